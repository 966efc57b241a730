/*
 * An attribute as a settings list holds it (the project's point attributes, a custom attribute
 * list): its settings travel as value bytes that start with the type code (big-endian int), so
 * an item of that type can be made (AttributeTypeMapper) and filled from them.
 */
package app.gis.data.layertable;

public interface AttributeItem {
    String getName();

    byte[] getValueBytes();

    void setValueBytes(byte[] value);

    AttributeTypeMapper getDefinition();
}
