/*
 * One entry of an exporter's format catalogue: its type code, name, columns (stored as encoded
 * field codes), line layout, file kind, and whether a header line is written.
 */
package com.melvilor.project.format;

import java.util.ArrayList;

public class ExportFormat2 {

    public int typeId = -1;
    public String name = "";
    public String fields = "";
    public FormatVariant variant = FormatVariant.TYPE_0;
    public FileType fileType = FileType.TYPE_TXT;
    public boolean isDefault = false;
    public boolean hasHeader = false;

    /** The columns as field codes separated by commas, e.g. "0,5,6". */
    public static String encodeFields(ArrayList<FormatField> list) {
        StringBuilder text = new StringBuilder();
        for (FormatField field : list) {
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(field.getCode());
        }
        return text.toString();
    }

    /** The columns, in order; codes that name no field are left out. */
    public ArrayList<FormatField> getFieldList() {
        ArrayList<FormatField> list = new ArrayList<>();
        for (String code : fields.split(",")) {
            try {
                FormatField field = FormatField.fromCode(Integer.parseInt(code.trim()));
                if (field != null) {
                    list.add(field);
                }
            } catch (NumberFormatException e) {
                // an empty or damaged entry holds no column
            }
        }
        return list;
    }
}
