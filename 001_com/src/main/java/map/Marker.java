/*
 * Declares no members and only marks the types that implement it.
 */
package map;

public interface Marker {
}
