/*
 * The kind of file an export format writes, with the name ending(s) the file picker offers.
 */
package com.melvilor.project.format;

public enum FileType {
    TYPE_DAT("dat"),
    TYPE_TXT("txt"),
    TYPE_CSV("csv"),
    TYPE_DAT_TXT_CSV("dat", "txt", "csv"),
    TYPE_XLS("xls"),
    TYPE_DXF("dxf"),
    TYPE_DWG("dwg"),
    TYPE_SHP("shp"),
    TYPE_KML("kml"),
    TYPE_KMZ("kmz"),
    TYPE_GPX("gpx"),
    TYPE_CRD("crd"),
    TYPE_CST("cst"),
    TYPE_SDR("sdr"),
    TYPE_JXL("jxl"),
    TYPE_NCN("ncn"),
    TYPE_PXY("pxy"),
    TYPE_PD("pd"),
    TYPE_MUC("muc"),
    TYPE_HTML("html"),
    TYPE_JPEG("jpg"),
    TYPE_PDF("pdf");

    private final String[] extensions;

    FileType(String... extensions) {
        this.extensions = extensions;
    }

    public String[] getExtensions() {
        return extensions;
    }
}
