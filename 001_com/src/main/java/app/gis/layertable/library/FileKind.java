/*
 * What a file attribute names: a file in the project's files folder, or a photo or sketch in its
 * photo folder. Exports copy each into a folder of its own beside the output.
 */
package app.gis.layertable.library;

public enum FileKind {
    PATH(0),
    PHOTO_SKETCH(1);

    private final int value;

    FileKind(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The kind with this value, or null for none. */
    public static FileKind fromValue(int value) {
        for (FileKind kind : values()) {
            if (kind.value == value) {
                return kind;
            }
        }
        return null;
    }
}
