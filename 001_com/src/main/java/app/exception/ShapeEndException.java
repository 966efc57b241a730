/*
 * The stream ended where the next record would begin; readers take it as the normal end of the
 * records.
 */
package app.exception;

public class ShapeEndException extends Exception {
}
