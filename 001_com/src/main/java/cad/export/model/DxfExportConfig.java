/*
 * The CAD export's options: what goes into the drawing (CAD layers, the point library, WFS layers)
 * and how lines and points are labelled, coloured and placed (2D or 3D, text height, height
 * decimals, point symbol). Kept between exports as one text in the "CADExport_Config" settings.
 */
package cad.export.model;

public class DxfExportConfig {
    public boolean exportCadMap = true;
    public boolean lineName = false;
    public boolean lineCode = false;
    public boolean lineLength = false;
    public boolean lineArea = false;
    public boolean exportPointLibrary = true;
    public boolean pointName = true;
    public boolean pointCode = false;
    public boolean pointCoordinate = false;
    public boolean pointHeight = false;
    public boolean cad3d = false;
    public boolean wfs3d = false;
    public boolean codeLayer = false;
    public boolean exportWfsMap = false;
    public boolean useElevation = false;
    public boolean attributeLayer = false;
    /** CAD colour indexes of the name, code and height text layers. */
    public int nameLayerColor = 7;
    public int codeLayerColor = 7;
    public int heightLayerColor = 7;
    public int heightDigit = 3;
    /** Text height in metres. */
    public double textHeight = 1.0;
    public boolean exportBlock = false;
    public int pointStyle = 0;
    public boolean codeSymbol = false;
    public boolean wfsLabel = false;
}
