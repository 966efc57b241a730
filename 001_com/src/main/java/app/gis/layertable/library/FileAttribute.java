/*
 * An attribute that names an attached file; its kind (FileKind value) says which project folder
 * holds the file.
 */
package app.gis.layertable.library;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FileAttribute extends EntityAttribute {
    private int fileKind = FileKind.PATH.getValue();

    public FileAttribute() {
        super(AttributeStyle.ENTITY_ATTRIBUTE_STYLE_FILE);
    }

    public int getFileKind() {
        return fileKind;
    }

    @Override
    protected void writeOwn(DataOutputStream out) throws IOException {
        out.writeInt(fileKind);
    }

    @Override
    protected void readOwn(DataInputStream in) throws IOException {
        fileKind = in.readInt();
    }
}
