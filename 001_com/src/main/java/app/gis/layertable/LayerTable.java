/*
 * Keeps the GIS layers of the current work mode and their point, polyline and polygon entities in
 * step between memory and the project SQLite database. Each layer is an EntityLibrary in the
 * inherited libraries list, paired by index with an EntityLayer in layerItems that holds the
 * loaded entities for drawing and hit testing; findLayerItem and applyCoordinateOffsets depend on
 * that parallel order. layerMode and modeName choose which dictionary, entity and backup tables
 * are used, so setWorkMode must run before loadLayers. Every database change is also logged to
 * BackupManager. Edits flow through beginEdit or reloadEditValues, addPointToEdit,
 * setDisplayValues and commitEdit, and the export methods stream each layer's table into
 * Shapefile, Excel, CSV, KML or KMZ files.
 */
package app.gis.layertable;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;

import com.example.surveyor.R;
import com.map.shapelib.CDbfReader;
import com.map.shapelib.CDbfWriter;
import com.melvilor.base.AngleFormat;
import com.melvilor.base.AppUtils;
import com.melvilor.base.FileUtils;
import com.melvilor.base.NumberParser;
import com.melvilor.base.PointType;
import com.melvilor.base.StringUtils;
import com.melvilor.base.TextFileWriter;
import com.melvilor.base.UnitType;
import com.melvilor.coordconvert.DatumTransformType;
import com.melvilor.coordconvert.HorizontalTransformType;
import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.coordconvert.tagCoordinateSystemParameter;
import com.melvilor.coordconvert.tagEllipsoidParameter;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.device.location.LocationManager;
import com.melvilor.device.location.LocationService;
import com.melvilor.layer.ProjectionWriter;
import com.melvilor.nmeaparse.FixType;
import com.melvilor.nmeaparse.tagDateTime;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.backup.BackupManager;
import com.melvilor.project.backup.BackupRecord;
import com.melvilor.project.backup.BackupType;
import com.melvilor.project.backup.EntityBackupRecord;
import com.melvilor.project.backup.LayerBackupRecord;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.SqlTemplates;
import com.melvilor.project.format.FormatVariant;
import com.melvilor.project.format.excel.XlsWriter;
import com.melvilor.project.format.kml.KmlWriter;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.software.CustomFunction;
import com.melvilor.software.CustomFunctionManager;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.SurveyManager;
import com.melvilor.survey.WorkMode;
import com.melvilor.survey.function.DisplayItemType;
import com.melvilor.survey.record.GnssObservation;
import com.melvilor.survey.record.PointRecord2;

import app.gis.geometry.DrawableLayer;
import cad.export.model.GeoPoint2;
import app.gis.geometry.HitTarget;
import cad.export.model.PointInfo;
import cad.export.model.VertexNode;
import cad.export.model.EntityType;
import app.gis.geometry.config.CadConfig;
import app.survey.entity.Entity;
import app.survey.entity.EntityItem;
import app.survey.entity.EntityLayer;
import app.survey.entity.PointEntityList;
import app.survey.entity.PolygonEntity;
import app.gis.layertable.library.AttributeStyle;
import app.gis.layertable.library.DateTimeAttribute;
import app.gis.layertable.library.DoubleAttribute;
import app.gis.layertable.library.EntityAttribute;
import app.gis.layertable.library.EntityLibrary;
import app.gis.layertable.library.FieldDefaultType;
import app.gis.layertable.library.FileAttribute;
import app.gis.layertable.library.FileKind;
import app.gis.layertable.library.IntAttribute;
import app.gis.layertable.library.LayerFactory;
import app.gis.layertable.library.LayerListBase;
import app.gis.layertable.library.TextAttribute;
import app.measure.tools.MapProjector;
import app.ui.progress.ProgressReporter;
import app.shapefile.writer.PointPart;
import app.shapefile.writer.ShapeFileWriter;
import app.shapefile.writer.ShapeObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.exception.ShapeFormatException;
import app.shape.AbstractShape;
import app.shape.PointData;
import app.shape.PointShape;
import app.shape.ShapeFileReader;
import app.shape.polyline.PolylineBase;
import app.shape.polyline.PolylineShape;
import app.shape.polyline.PolylineZShape;
import app.shape.polyline.ZPolylineBase;

/**
 * Manages GIS layer definitions, their entity collections, and related backups.
 */
public class LayerTable extends LayerListBase {
    /**
     * Single shared instance, created on the first getInstance call; all per-mode state lives in
     * it, so a mode change through setWorkMode affects every caller.
     */
    private static LayerTable instance;

    /**
     * Selects the table family: 1 for polyline survey, 2 for polygon survey, 16 for a custom
     * function and 0 for any other work mode, as set by setWorkMode. Starting at -1 matches none
     * of these, so the first setWorkMode call with a non-null mode always differs, applies and
     * resets.
     */
    private int layerMode = -1;
    /**
     * Name of the current custom function; it only appears in table names when layerMode is 16, so
     * two functions get separate tables.
     */
    private String modeName = "";
    /**
     * Guards loadLayers so the tables are read once per mode; reset clears it so the next
     * loadLayers reads again.
     */
    private boolean loaded = false;
    /**
     * Index of the single library to export, or -1 to export every library; set together with the
     * id list by setFilter and also returned by getFilterIndex.
     */
    private int selectedIndex = -1;
    /**
     * Entity IDs allowed in the exports; an empty list lets every row through, a non-empty one
     * skips any row whose ID is not listed.
     */
    private ArrayList<Long> filterIds = new ArrayList<>();

    /**
     * Red stroke for the entity being edited, built on the first draw that has one; its text size
     * is fixed from the zoom of that first draw.
     */
    private Paint highlightPaint = null;
    /**
     * Last result of hitTestLayer; cleared whenever its layer or entity is removed or the edit
     * state is reset, so drawLayers never outlines an item that is gone.
     */
    HitTarget hitTarget = null;
    /**
     * Stroke for the hit item, created lazily; drawLayers switches its color between blue for the
     * outline and red for the close-point cross on every draw.
     */
    private Paint secondaryPaint = null;

    /**
     * Attribute values of the entity being edited, indexed like the selected layer's attributes;
     * saveEntity later reads value j for Field_j.
     */
    private ArrayList<String> displayValues = new ArrayList<>();
    /**
     * Working entity being drawn and edited; null when no edit is in progress. It is always a
     * fresh object, never one held by a layer.
     */
    private EntityItem currentEntities = null;
    /**
     * The stored entity being re-edited, or null when the working entity is new; commitEdit copies
     * the working vertices back into it so the layer's own object changes.
     */
    private EntityItem editEntities = null;
    /**
     * Layer that new or edited entities belong to; null until selected, and getActiveLayer then
     * falls back to the first library.
     */
    private EntityLibrary selectedLayer = null;
    /**
     * Drawable layers, kept at the same index as the library of the same layer; addLibrary and
     * loadLayers append in library order to keep that pairing.
     */
    private List<EntityLayer> layerItems = new ArrayList<>();

    /**
     * Returns false when no coordinate system is active, otherwise whatever the writer returns.
     * Shapefile export uses it when vertices are written in local plane coordinates, so the .prj
     * matches the numbers in the .shp.
     */
    public static boolean writeCurrentProjection(String fileName) {
        // Writes the active coordinate system as a projection file.
        ProjectionWriter projectionWriter = new ProjectionWriter();

        tagCoordinateSystemParameter csParameter = CoordSystemManager.getInstance().getCoordinateSystemParameter();
        if (csParameter == null) {
            return false;
        }

        projectionWriter.setName(csParameter.getName());

        projectionWriter.setEllipsoid(csParameter.getEllipsoidParameter());

        projectionWriter.setProjection(csParameter.getProjectParameter());

        // A datum part is written only when a datum transform is actually set; a null datum type
        // leaves it out.
        if (csParameter.getDatumTransformParameter().getDatumType() != DatumTransformType.TYPE_DATUM_NULL) {
            projectionWriter.setDatum(csParameter.getDatumTransformParameter());
        }

        // Horizontal parameters are included when a horizontal transform is set, or when a model
        // file is given while the projection type is not positive.
        if (csParameter.getHorizontalTransformParameter().getHorizontalType() != HorizontalTransformType.TYPE_HORIZONTAL_NULL
                || (!csParameter.getHorizontalTransformParameter().getGridFile().isEmpty() && csParameter.getProjectParameter().getCoordinateType() <= 0)) {
            projectionWriter.setHorizontal(csParameter.getHorizontalTransformParameter());
        }

        // Vertical parameters are only written with a model file under the same non-positive
        // projection type test used for the horizontal part.
        if (!csParameter.getVerticalTransformParameter().getGeoidFile().isEmpty() && csParameter.getProjectParameter().getCoordinateType() <= 0) {
            projectionWriter.setVertical(csParameter.getVerticalTransformParameter());
        }

        return projectionWriter.write(fileName);
    }

    /**
     * Maps layerMode to the table that holds the raw observations behind entity vertices; e.g.
     * mode 16 with modeName Road gives BackupTable_Road, and every mode other than 1, 2 or 16
     * shares GISCoordinateBackupTable. Rows hold the serialized point in column 1 and the type
     * code in column 2.
     */
    private String getBackupTableName() {
        switch (layerMode) {
            case 1:
                return "GisPolylineBackupTable";
            case 2:
                return "GisPolygonBackupTable";
            case 16: {
                return StringUtils.format("BackupTable_%s", modeName);
            }
            default:
                return "GISCoordinateBackupTable";
        }
    }

    /**
     * Builds the observation used to fill real-valued display fields. Returns null unless the
     * selected layer is a point layer with at least one vertex and has an attribute whose default
     * type is real and whose display item is set; only the first such attribute triggers the
     * lookup, then the loop breaks, because the result does not depend on the attribute.
     */
    private GnssObservation getFirstPointRecord() {
        if (selectedLayer.getEntityType() != EntityType.ENTITY_TYPE_POINT
                || currentEntities.getVertexCount() < 1) {
            return null;
        }

        GnssObservation firstRecord = null;
        for (int i = 0; i < selectedLayer.getAttributeCount(); ++i) {
            if (selectedLayer.getAttribute(i).getDefaultType() != FieldDefaultType.DEFAULT_TYPE_REAL
                    || selectedLayer.getAttribute(i).getDisplayItem() == DisplayItemType.DISPLAY_ITEM_TYPE_NULL) {
                continue;
            }
            firstRecord = new GnssObservation();
            Cursor cursor = null;

            // Only the first vertex is used, so a point list with several points shows values of
            // its first point.
            VertexNode vertex = currentEntities.getVertex(0);
            // A non-negative pointId refers to a row in the mode's backup table; a failed query
            // leaves the cursor null and the code falls back to the vertex coordinates below.
            if (vertex.pointId >= 0) {
                try {
                    String tableName = getBackupTableName();
                    String sqlSentence = StringUtils.format("select * from [%s] where ID==%d;", tableName, vertex.pointId);

                    SQLiteDatabase db = PointDataManager2.getInstance().getDatabase();
                    cursor = db.rawQuery(sqlSentence, null);
                } catch (Exception e) {
                }
            }

            // Column 1 of a backup row holds the serialized observation, as written by
            // insertPointRecord.
            if (cursor != null && cursor.moveToFirst()) {
                firstRecord.fromBytes(cursor.getBlob(1));
            } else {
                // Without a stored row only the local and geodetic coordinates are filled, from
                // the vertex and its BLH conversion through the active coordinate system; DOP, RMS
                // and time fields keep their defaults.
                firstRecord.getLocalCoord().setNorth(vertex.north);
                firstRecord.getLocalCoord().setEast(vertex.east);
                firstRecord.getLocalCoord().setHeight(vertex.height);
                tagBLHCoord blhCoord;
                blhCoord = CoordSystemManager.getInstance().nehToBlh(vertex.north, vertex.east, vertex.height);
                firstRecord.getBlhCoord().setLatitude(blhCoord.getLatitude());
                firstRecord.getBlhCoord().setLongitude(blhCoord.getLongitude());
                firstRecord.getBlhCoord().setHeight(blhCoord.getHeight());
            }

            if (cursor != null) {
                cursor.close();
            }
            break;
        }

        return firstRecord;
    }

    /**
     * Dictionary table of the current mode's layer definitions, with columns ID, Name, Note,
     * Style, Label1, Label2 and Description in the order loadLayers reads them.
     */
    private String getDicTableName() {
        switch (layerMode) {
            case 1:
                return "GisDicPolylineTable";
            case 2:
                return "GisDicPolygonTable";
            case 16:
                return StringUtils.format("DicTable_%s", modeName);
            default:
                return "GisDicLayerTable";
        }
    }

    /**
     * Prefix of the per-layer entity tables; the full name appends the layer id, e.g. mode 2 and
     * layer 5 give GisPolygonEntityTable_5, and mode 16 with function Road and layer 5 gives
     * EntityTable_Road_5.
     */
    private String getEntityTableName() {
        switch (layerMode) {
            case 1:
                return "GisPolylineEntityTable";
            case 2:
                return "GisPolygonEntityTable";
            case 16:
                return StringUtils.format("EntityTable_%s", modeName);
            default:
                return "GisEntityTable";
        }
    }

    /**
     * Creates the shared instance on the first call and returns the same object afterwards.
     */
    public static LayerTable getInstance() {
        if (instance == null) {
            instance = new LayerTable();
        }
        return instance;
    }

    /**
     * Used by shapefile export when vertices are written as longitude and latitude, so the .prj
     * describes geographic WGS84 coordinates.
     */
    public static boolean writeWgs84Projection(String fileName) {
        // Writes a plain WGS84 projection file.
        ProjectionWriter projectionWriter = new ProjectionWriter();

        projectionWriter.setName("WGS84");

        {
            // Standard WGS84 ellipsoid: semi-major axis 6378137 m and inverse flattening
            // 298.257223563.
            tagEllipsoidParameter ellipsoidParameter = new tagEllipsoidParameter();
            ellipsoidParameter.setName("WGS84");
            ellipsoidParameter.setSemiMajorAxis(6378137.000000);
            ellipsoidParameter.setInverseFlattening(298.257223563);
            projectionWriter.setEllipsoid(ellipsoidParameter);
        }

        // No projection is set, leaving only name and ellipsoid in the file.
        projectionWriter.setProjection(null);

        return projectionWriter.write(fileName);
    }

    /**
     * Writes one shapefile set (.shp, .shx, .dbf, .prj) per exported layer into a folder named
     * after fileName minus its last four characters, e.g. /data/out.shp with a layer Roads gives
     * /data/out/Roads.shp. Honors selectedIndex and filterIds. With coordTypeLocal the points are
     * east, north and height and the .prj describes the active system; otherwise longitude,
     * latitude and ellipsoidal height with a WGS84 .prj. Returns true when at least one layer
     * completed.
     */
    public boolean exportShapefile(String fileName, final String charset, boolean coordTypeLocal) {
        SQLiteDatabase db = PointDataManager2.getInstance().getDatabase();
        if (db == null || !db.isOpen()) {
            return false;
        }

        boolean success = false;
        // Strips the four-character extension; the rest becomes the output folder and the parent
        // of the Files and Images folders for attached files.
        String shapeFileName = fileName.substring(0, fileName.length() - 4);
        for (int i = 0; i < libraries.size(); ++i) {
            if (selectedIndex >= 0 && i != selectedIndex) {
                continue;
            }
            EntityLibrary entityLib = libraries.get(i);
            String fileBaseName = StringUtils.format("%s/%s", shapeFileName, entityLib.getName());
            String tempShapeFileBaseName = fileBaseName;
            // For a restricted target every layer is written under the cache as cacheShpFile.* and
            // moved at the end of its own iteration, so each layer reuses the same temporary names
            // only after the previous one is moved.
            if (FileUtils.isRestrictedPath(shapeFileName)) {
                // 转缓存目录
                tempShapeFileBaseName = ProjectManager2.getInstance().getCachePath() + "/cacheShpFile";
            }

            ArrayList<String> tempFileNameList = new ArrayList<>();

            tempFileNameList.add(tempShapeFileBaseName + ".shp");
            tempFileNameList.add(tempShapeFileBaseName + ".shx");
            tempFileNameList.add(tempShapeFileBaseName + ".dbf");
            tempFileNameList.add(tempShapeFileBaseName + ".prj");

            // Old files with the same names are deleted first so the writers start from empty
            // files.
            for (int j = 0; j < tempFileNameList.size(); ++j) {
                File file = new File(tempFileNameList.get(j));
                if (file.exists()) {
                    file.delete();
                }
            }

            ShapeFileWriter shapeFileWriter = null;
            // The writer's shape code follows the layer's geometry; layers of any other type
            // produce no files and are skipped.
            if (entityLib.getEntityType() == EntityType.ENTITY_TYPE_POINT) {
                shapeFileWriter = new ShapeFileWriter(11);
            } else if (entityLib.getEntityType() == EntityType.ENTITY_TYPE_POLYLINE) {
                shapeFileWriter = new ShapeFileWriter(13);
            } else if (entityLib.getEntityType() == EntityType.ENTITY_TYPE_POLYGON) {
                shapeFileWriter = new ShapeFileWriter(15);
            } else {
                continue;
            }

            // Layers that never saved an entity have no table and are skipped without creating a
            // folder.
            String tableName = StringUtils.format("%s_%d", getEntityTableName(), entityLib.getId());
            if (!PointDataManager2.getInstance().tableExists(tableName)) {
                continue;
            }

            String strSentence = StringUtils.format("select * from [%s];", tableName);

            Cursor sqlCursor;
            try {
                sqlCursor = db.rawQuery(strSentence, null);
                if (sqlCursor == null) {
                    continue;
                }
            } catch (Exception ex) {
                continue;
            }

            FileUtils.createDir(shapeFileName);

            String strFileFolder = shapeFileName + File.separator + "Files";
            String strImagesFolder = shapeFileName + File.separator + "Images";

            // Creates the attribute table beside the shapes; fields are added in attribute order
            // so dbf column j matches attribute j in the rows below.
            CDbfWriter dbfWriter = new CDbfWriter();
            dbfWriter.create(tempShapeFileBaseName + ".dbf");

            byte[] charBytes = null;
            for (int j = 0; j < entityLib.getAttributeCount(); ++j) {
                String columnName = entityLib.getAttribute(j).getName();
                // Field names are encoded with the export charset, the same one used for the text
                // values.
                try {
                    charBytes = columnName.getBytes(charset);
                } catch (UnsupportedEncodingException e) {
                }
                // Integer and check-box attributes use field type 1 and doubles type 2, the same
                // codes importShapefile maps to IntAttribute and DoubleAttribute; every other
                // style becomes a type 0 text field sized by the attribute length.
                switch (entityLib.getAttribute(j).getStyle()) {
                    case ENTITY_ATTRIBUTE_STYLE_INT32:
                    case ENTITY_ATTRIBUTE_STYLE_CHECK_BOX:
                        dbfWriter.addField(charBytes, charBytes.length, 1, 10, 8);
                        break;
                    case ENTITY_ATTRIBUTE_STYLE_DOUBLE:
                        dbfWriter.addField(charBytes, charBytes.length, 2, 10, 8);
                        break;
                    case ENTITY_ATTRIBUTE_STYLE_TEXT:
                    case ENTITY_ATTRIBUTE_STYLE_DATETIME:
                    case ENTITY_ATTRIBUTE_STYLE_FILE:
                    default:
                        dbfWriter.addField(charBytes, charBytes.length, 0, entityLib.getAttribute(j).getLength(), 8);
                        break;
                }
            }

            StringUtils.format("Latitude,Longitude,Altitude,x,y,h,UTCDate,UTCTime\r\n");

            // Row index in the dbf; it only advances for entities that pass the filter, keeping
            // dbf rows aligned with the shapes added in the same order.
            int iRow = 0;

            try {
                while (sqlCursor.moveToNext()) {
                    int id = sqlCursor.getInt(0);
                    // With a non-empty filter, rows whose ID is not listed are skipped before any
                    // shape or dbf row is written.
                    if (filterIds.size() > 0 && filterIds.indexOf((long) id) < 0) {
                        continue;
                    }

                    // 启动新的多边形对象
                    EntityItem entity = null;
                    // Column 2 holds the Boundary blob and column 3 the Coordinates blob, as
                    // created by saveEntity; the layer's entity type decides which class decodes
                    // them.
                    switch (entityLib.getEntityType()) {
                        case ENTITY_TYPE_POINT:
                            entity = new PointEntityList();
                            break;
                        case ENTITY_TYPE_POLYLINE:
                            entity = new Entity();
                            break;
                        case ENTITY_TYPE_POLYGON:
                            entity = new PolygonEntity();
                            break;
                    }
                    entity.setId(id);
                    entity.setBoundaryData(sqlCursor.getBlob(2));
                    entity.setCoordinateData(sqlCursor.getBlob(3));

                    // 保存形状文件
                    ShapeObject shapeObject = new ShapeObject(shapeFileWriter.getShapeType());

                    // Every vertex becomes a point of one shape, so a polyline or polygon row
                    // gives one shape with all its vertices and a point row one shape.
                    for (int n = 0; n < entity.getVertexCount(); n++) {
                        VertexNode v = entity.getVertex(n);

                        int dataId = v.pointId;
                        // Local output writes x as east and y as north; otherwise x is longitude
                        // and y latitude from the active system's BLH conversion, matching the
                        // .prj chosen after the loop.
                        if (coordTypeLocal) {
                            PointPart pt = new PointPart(v.east, v.north, v.height);
                            shapeObject.addPoint(pt);
                        } else {
                            tagBLHCoord blhCoord;
                            blhCoord = CoordSystemManager.getInstance().nehToBlh(v.north, v.east, v.height);
                            PointPart pt = new PointPart(blhCoord.getLongitude(), blhCoord.getLatitude(), blhCoord.getHeight());
                            shapeObject.addPoint(pt);
                        }

                    }

                    shapeFileWriter.addShape(shapeObject);

                    // Attribute j lives in column 4 + j, after ID, EntityColor, Boundary and
                    // Coordinates.
                    int nMax = Math.min(entityLib.getAttributeCount(), sqlCursor.getColumnCount());

                    for (int j = 0; j < nMax; ++j) {
                        switch (entityLib.getAttribute(j).getStyle()) {
                            case ENTITY_ATTRIBUTE_STYLE_INT32:
                            case ENTITY_ATTRIBUTE_STYLE_CHECK_BOX:
                                dbfWriter.writeInt(iRow, j, sqlCursor.getInt(4 + j));
                                break;
                            case ENTITY_ATTRIBUTE_STYLE_DOUBLE:
                                dbfWriter.writeDouble(iRow, j, sqlCursor.getDouble(4 + j));
                                break;
                            // File attributes store a name relative to the project's files or
                            // images folder; non-empty names are copied into Files or Images next
                            // to the export, and the name itself goes into the dbf.
                            case ENTITY_ATTRIBUTE_STYLE_FILE: {
                                FileKind kindSub = FileKind.fromValue(((FileAttribute) entityLib.getAttribute(j)).getFileKind());
                                String strFile = sqlCursor.getString(4 + j);
                                if (!strFile.isEmpty()) {
                                    if (kindSub == FileKind.PATH) {
                                        FileUtils.createDir(strFileFolder);
                                        FileUtils.copyFile(ProjectManager2.getInstance().getFilesPath() + File.separator + strFile,
                                                strFileFolder + File.separator + strFile);
                                    } else if (kindSub == FileKind.PHOTO_SKETCH) {
                                        FileUtils.createDir(strImagesFolder);
                                        FileUtils.copyFile(ProjectManager2.getInstance().getPhotoPath() + File.separator + strFile,
                                                strImagesFolder + File.separator + strFile);
                                    }
                                }
                                if (!strFile.isEmpty()) {
                                    try {
                                        byte[] bytes = strFile.getBytes(charset);
                                        dbfWriter.writeString(iRow, j, bytes, bytes.length);
                                    } catch (UnsupportedEncodingException e) {
                                    }
                                }
                                break;
                            }
                            case ENTITY_ATTRIBUTE_STYLE_TEXT:
                            case ENTITY_ATTRIBUTE_STYLE_DATETIME:
                            // Empty text values leave the dbf cell unwritten; the continue here
                            // moves to the next attribute, not to the next row.
                            default: {
                                String FieldValue = sqlCursor.getString(4 + j);
                                if (FieldValue.isEmpty()) {
                                    continue;
                                }
                                try {
                                    charBytes = FieldValue.getBytes(charset);
                                } catch (UnsupportedEncodingException e) {
                                    continue;
                                }
                                dbfWriter.writeString(iRow, j, charBytes, charBytes.length);
                                break;
                            }
                        }
                    }

                    iRow++;

                }
                // The cursor and dbf are closed before the shapes are saved and the .prj written,
                // so all four files exist before the move loop.
                sqlCursor.close();

                dbfWriter.close();

                try {
                    shapeFileWriter.save(tempShapeFileBaseName);
                } catch (IOException e) {
                    continue;
                }

                // The .prj must describe the coordinates written into the shapes above.
                if (coordTypeLocal) {
                    writeCurrentProjection(tempShapeFileBaseName + ".prj");
                } else {
                    writeWgs84Projection(tempShapeFileBaseName + ".prj");
                }

                // Moves each temporary file to its final name when the cache was used, then
                // announces the final path so it shows up to other apps.
                for (int n = 0; n < tempFileNameList.size(); ++n) {
                    String strFile = tempFileNameList.get(n);

                    // 将文件移到目标文件夹
                    if (!tempShapeFileBaseName.equals(fileBaseName)) {
                        strFile = tempFileNameList.get(n).replace(tempShapeFileBaseName, fileBaseName);
                        FileUtils.moveFile(tempFileNameList.get(n), strFile);
                    }

                    AppUtils.notifyFileChanged(strFile);
                }

            } catch (Exception ex) {
                if (!sqlCursor.isClosed()) {
                    sqlCursor.close();
                    dbfWriter.close();
                }
                continue;
            }

            // Reached only when this layer finished without an exception; success from earlier
            // layers stays set even if a later layer fails.
            success = true;

        }

        return success;
    }

    /**
     * Writes every exported layer as its own sheet of one workbook, one row per vertex when either
     * coordinate flag is set, otherwise one row per entity, with headers in row 0. Returns false
     * with no database, no layers or a blank name; on success the workbook is moved out of the
     * cache when needed and announced.
     */
    public boolean exportXls(String fileName, boolean coordTypeGlobal, boolean coordTypeLocal) {
        SQLiteDatabase db = PointDataManager2.getInstance().getDatabase();
        if (db == null || !db.isOpen()) {
            return false;
        }

        if (libraries.size() <= 0 || fileName == null || fileName.trim().isEmpty()) {
            return false;
        }

        // Attached files go to folders beside the workbook, e.g. out.xlsx gives out_Files and
        // out_Images.
        String baseName = fileName.trim().replace(".xlsx", "");
        String strFileFolder = baseName + "_Files";
        String strImagesFolder = baseName + "_Images";

        boolean success = false;

        String xlsFileName = fileName;
        // A restricted target is written to a cache file of the same name, which is deleted first
        // and moved to the target once the workbook is closed.
        if (FileUtils.isRestrictedPath(fileName)) {
            // 转缓存目录
            xlsFileName = ProjectManager2.getInstance().getCachePath() + "/" + new File(fileName).getName();

            File file = new File(xlsFileName);
            if (file.exists()) {
                file.delete();
            }
        }

        AngleFormat coordFormatter = ProjectManager2.getInstance().getAngleFormat();
        UnitType coordUnit = ProjectManager2.getInstance().getLengthUnit();

        XlsWriter xlsWriter = new XlsWriter();
        l1:
        {
            try {
                // An empty file is created at the real target before writing starts.
                File file = new File(fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }

                xlsWriter.open(xlsFileName);

                for (int i = 0; i < libraries.size(); ++i) {
                    if (selectedIndex >= 0 && i != selectedIndex) {
                        continue;
                    }
                    EntityLibrary entityLib = libraries.get(i);
                    String tableName = StringUtils.format("%s_%d", getEntityTableName(), entityLib.getId());
                    if (!PointDataManager2.getInstance().tableExists(tableName)) {
                        continue;
                    }

                    String strSentence = StringUtils.format("select * from [%s];", tableName);

                    Cursor sqlCursor = null;
                    try {
                        sqlCursor = db.rawQuery(strSentence, null);
                    } catch (Exception ex) {
                    }
                    if (sqlCursor == null) {
                        continue;
                    }

                    xlsWriter.addSheet(entityLib.getName());

                    // Running column index for the header row; with both coordinate flags the
                    // layout is FID, VID, latitude, longitude, altitude, two plane coordinates and
                    // elevation, so the first attribute lands in column 8; with only the global
                    // flag it lands in column 5.
                    int colOffOrder = 0;
                    if (coordTypeGlobal || coordTypeLocal) {
                        xlsWriter.setText(0, colOffOrder, "FID");
                        xlsWriter.setColumnWidth(colOffOrder++, 1000);
                        xlsWriter.setText(0, colOffOrder, "VID");
                        xlsWriter.setColumnWidth(colOffOrder++, 1000);

                        if (coordTypeGlobal) {
                            xlsWriter.setText(0, colOffOrder++, AppUtils.getString(R.string.label_point_detail_latitude));
                            xlsWriter.setColumnWidth(colOffOrder - 1, 4000);
                            xlsWriter.setText(0, colOffOrder++, AppUtils.getString(R.string.label_point_detail_longitude));
                            xlsWriter.setColumnWidth(colOffOrder - 1, 4000);
                            xlsWriter.setText(0, colOffOrder++, AppUtils.getString(R.string.label_point_detail_altitude));
                            xlsWriter.setColumnWidth(colOffOrder - 1, 3000);
                       }
                        if (coordTypeLocal) {
                            // North and east order follows the system setting, and the data rows
                            // use the same test so headers and values line up.
                            if (SystemConfig.getInstance().isDisplayNorthFirstEnabled()) {
                                xlsWriter.setText(0, colOffOrder++, AppUtils.getString(R.string.label_point_detail_north));
                                xlsWriter.setColumnWidth(colOffOrder - 1, 3000);
                                xlsWriter.setText(0, colOffOrder++, AppUtils.getString(R.string.label_point_detail_east));
                                xlsWriter.setColumnWidth(colOffOrder - 1, 3000);
                            } else {
                                xlsWriter.setText(0, colOffOrder++, AppUtils.getString(R.string.label_point_detail_east));
                                xlsWriter.setColumnWidth(colOffOrder - 1, 3000);
                                xlsWriter.setText(0, colOffOrder++, AppUtils.getString(R.string.label_point_detail_north));
                                xlsWriter.setColumnWidth(colOffOrder - 1, 3000);
                                }
                            xlsWriter.setText(0, colOffOrder++, AppUtils.getString(R.string.label_point_detail_elevation));
                            xlsWriter.setColumnWidth(colOffOrder - 1, 3000);
                        }
                    }

                    // Attribute headers follow the coordinate columns; colOffOrder is not advanced
                    // here, since each data row recomputes it.
                    for (int j = 0; j < entityLib.getAttributeCount(); ++j) {
                        xlsWriter.setText(0, colOffOrder + j, entityLib.getAttribute(j).getName());
                        xlsWriter.setColumnWidth(colOffOrder + j, 3000);
                    }

                    // iRow counts written data rows, placed at sheet row 1 + iRow; iEntity counts
                    // written entities and becomes the FID.
                    int iRow = 0;
                    int iEntity = 0;

                    try {
                        int nMax = Math.min(entityLib.getAttributeCount(), sqlCursor.getColumnCount());

                        while (sqlCursor.moveToNext()) {
                            int id = sqlCursor.getInt(0);
                            if (filterIds.size() > 0 && filterIds.indexOf((long) id) < 0) {
                                continue;
                            }

                            EntityItem entity = null;
                            switch (entityLib.getEntityType()) {
                                case ENTITY_TYPE_POINT:
                                    entity = new PointEntityList();
                                    break;
                                case ENTITY_TYPE_POLYLINE:
                                    entity = new Entity();
                                    break;
                                case ENTITY_TYPE_POLYGON:
                                    entity = new PolygonEntity();
                                    break;
                            }
                            entity.setId(id);
                            entity.setBoundaryData(sqlCursor.getBlob(2));
                            entity.setCoordinateData(sqlCursor.getBlob(3));

                            // Entities without vertices are skipped and do not use up an FID.
                            if (entity.getVertexCount() <= 0) {
                                continue;
                            }

                            for (int n = 0; n < entity.getVertexCount(); n++) {

                                // Reset for each row so it starts at column 0; after the
                                // coordinate block it holds the offset of the first attribute.
                                colOffOrder = 0;
                                if (coordTypeGlobal || coordTypeLocal) {
                                    VertexNode v = entity.getVertex(n);

                                    // FID is the 1-based position among exported entities and VID
                                    // the 1-based vertex number, e.g. the third vertex of the
                                    // second exported entity gives 2 and 3.
                                    xlsWriter.setNumber(1 + iRow, colOffOrder++, 1 + iEntity);
                                    xlsWriter.setNumber(1 + iRow, colOffOrder++, n + 1);

                                    if (coordTypeGlobal) {
                                        tagBLHCoord blhCoord = null;
                                        // Prefers the BLH stored with the vertex's observation;
                                        // any exception during the lookup falls back to converting
                                        // the vertex's plane coordinates.
                                        if (v.pointId >= 0) {
                                            try {
                                                String tableName2 = getBackupTableName();
                                                String strSentence2 = StringUtils.format("select * from [%s] where ID==%d;", tableName2, v.pointId);

                                                Cursor sqlCursor2 = db.rawQuery(strSentence2, null);
                                                try {
                                                    sqlCursor2.moveToFirst();

                                                    GnssObservation firstRecord = new GnssObservation();
                                                    firstRecord.fromBytes(sqlCursor2.getBlob(1));

                                                    blhCoord = firstRecord.getBlhCoord();
                                                } finally {
                                                    sqlCursor2.close();
                                                }
                                            } catch (Exception ex) {
                                                blhCoord = null;
                                            }
                                        }
                                        if (blhCoord == null) {
                                            blhCoord = CoordSystemManager.getInstance().nehToBlh(v.north, v.east, v.height);
                                        }
                                        // Angles use the project angle format and heights the
                                        // project unit, the same settings used in the CSV export.
                                        xlsWriter.setText(1 + iRow, colOffOrder++, coordFormatter.format(blhCoord.getLatitude()));
                                        xlsWriter.setText(1 + iRow, colOffOrder++, coordFormatter.format(blhCoord.getLongitude()));
                                        xlsWriter.setNumber(1 + iRow, colOffOrder++, coordUnit.convertFromMeters(blhCoord.getHeight()));
                                   }

                                    if (coordTypeLocal) {
                                        if (SystemConfig.getInstance().isDisplayNorthFirstEnabled()) {
                                            xlsWriter.setNumber(1 + iRow, colOffOrder++, coordUnit.convertFromMeters(v.north));
                                            xlsWriter.setNumber(1 + iRow, colOffOrder++, coordUnit.convertFromMeters(v.east));
                                        } else {
                                            xlsWriter.setNumber(1 + iRow, colOffOrder++, coordUnit.convertFromMeters(v.east));
                                            xlsWriter.setNumber(1 + iRow, colOffOrder++, coordUnit.convertFromMeters(v.north));
                                        }
                                        xlsWriter.setNumber(1 + iRow, colOffOrder++, coordUnit.convertFromMeters(v.height));
                                     }
                                }

                                // Attribute values repeat on every vertex row of the entity.
                                for (int j = 0; j < nMax; ++j) {
                                    switch (entityLib.getAttribute(j).getStyle()) {
                                        // Check boxes store 1 for checked; any other stored value
                                        // prints false.
                                        case ENTITY_ATTRIBUTE_STYLE_CHECK_BOX:
                                            xlsWriter.setText(1 + iRow, j + colOffOrder, sqlCursor.getInt(4 + j) == 1 ? "true" : "false");
                                            break;
                                        case ENTITY_ATTRIBUTE_STYLE_DOUBLE:
                                            xlsWriter.setNumber(1 + iRow, j + colOffOrder, sqlCursor.getDouble(4 + j));
                                            break;
                                        case ENTITY_ATTRIBUTE_STYLE_FILE: {
                                            FileKind kindSub = FileKind.fromValue(((FileAttribute) entityLib.getAttribute(j)).getFileKind());
                                            String strFile = sqlCursor.getString(4 + j);
                                            if (strFile.isEmpty()) {
                                                break;
                                            }

                                            if (kindSub == FileKind.PATH) {
                                                FileUtils.createDir(strFileFolder);
                                                String oldSrcFile = ProjectManager2.getInstance().getFilesPath() + File.separator + strFile;
                                                String newSrcFile = strFileFolder + File.separator + strFile;
                                                FileUtils.copyFile(oldSrcFile, newSrcFile);

                                                xlsWriter.setText(1 + iRow, j + colOffOrder, strFile);
                                            } else if (kindSub == FileKind.PHOTO_SKETCH) {
                                                String fileName2 = ProjectManager2.getInstance().getPhotoPath() + File.separator + strFile;
                                                xlsWriter.setImage(1 + iRow, j + colOffOrder, new File(fileName2));
                                            } else {
                                                xlsWriter.setText(1 + iRow, j + colOffOrder, strFile);
                                            }
                                            break;
                                        }
                                        case ENTITY_ATTRIBUTE_STYLE_INT32:
                                        case ENTITY_ATTRIBUTE_STYLE_TEXT:
                                        case ENTITY_ATTRIBUTE_STYLE_DATETIME:
                                        default:
                                            xlsWriter.setText(1 + iRow, j + colOffOrder, sqlCursor.getString(4 + j));
                                            break;
                                    }
                                }

                                iRow++;
                                // Without coordinate columns the vertex loop stops after its first
                                // pass, giving one row per entity.
                                if (!coordTypeGlobal && !coordTypeLocal) {
                                    break;
                                }
                            }

                            iEntity++;
                        }

                        sqlCursor.close();
                    } catch (Exception ex) {
                        // A failure inside one sheet is only logged, and the next layer is still
                        // written into the workbook.
                        Log.d("debugd", "exportXls: " + ex.toString());
                    }
                }

                // Closing the writer completes the workbook; success is only set if nothing above
                // threw.
                xlsWriter.close();
                success = true;

            } catch (Exception ex) {
                ex.printStackTrace();
                break l1;
            }
        }

        if (success) {
            if (!xlsFileName.equals(fileName)) {
                FileUtils.moveFile(xlsFileName, fileName);
            }

            AppUtils.notifyFileChanged(fileName);
        }

        return success;
    }

    /**
     * Stores the edited geometry and field values. Does nothing without a working entity or when
     * it has no unsaved changes. When re-editing, the working vertices replace the stored entity's
     * vertices and that object is saved, so its non-negative id makes saveEntity update the row; a
     * new entity still has an id below 0 and is inserted and added to its layer. The edit state is
     * cleared afterwards.
     */
    public void commitEdit() {
        if (currentEntities == null) {
            return;
        }

        if (!hasSelection()) {
            return;
        }

        if (editEntities != null) {
            editEntities.clearVertices();
            for (int i = 0; i < currentEntities.getVertexCount(); i++) {
                editEntities.addVertex(currentEntities.getVertex(i));
            }
            editEntities.updateBounds();
            currentEntities = editEntities;
        } else {
            currentEntities.updateBounds();
        }

        // getDisplayValues refreshes the real-valued fields, such as length or area, from the
        // final geometry just before saving.
        saveEntity(selectedLayer, currentEntities, getDisplayValues());

        clearEditState();
    }

    /**
     * Falls back to the first library when nothing is selected and keeps that choice; returns null
     * only when there are no libraries.
     */
    public EntityLibrary getActiveLayer() {
        if (selectedLayer == null && libraries.size() > 0) {
            selectedLayer = libraries.get(0);
        }
        return selectedLayer;
    }

    public EntityItem getEditEntities() {
        return editEntities;
    }

    /**
     * Counts vertices of the working entity, not entities stored in the layer.
     */
    public int getEntityCount() {
        if (currentEntities == null) {
            return 0;
        }
        return currentEntities.getVertexCount();
    }

    /**
     * Returns the shared displayValues list, not a copy. Missing slots are filled with attribute
     * defaults; then every attribute with a real default type and a display item is overwritten
     * with a value measured from the working geometry or from the first point's observation. Other
     * slots keep what was entered. Returns a new empty list when no layer is selected or no edit
     * is running.
     */
    public ArrayList<String> getDisplayValues() {
        if (selectedLayer == null || currentEntities == null) {
            return new ArrayList<>();
        }

        // Null for non-point layers and for layers without real-valued fields, so only length and
        // area items are filled below.
        GnssObservation firstRecord = getFirstPointRecord();

        UnitType unitType = ProjectManager2.getInstance().getLengthUnit();
        AngleFormat angleFormat = ProjectManager2.getInstance().getAngleFormat();

        for (int i = 0; i < selectedLayer.getAttributeCount(); ++i) {
            EntityAttribute attribute = selectedLayer.getAttribute(i);

            // Grows the list to the attribute count when it holds fewer values.
            if (displayValues.size() <= i) {
                displayValues.add(attribute.getDefaultValue());
            }
            if (attribute.getDefaultType() != FieldDefaultType.DEFAULT_TYPE_REAL
                    || attribute.getDisplayItem() == DisplayItemType.DISPLAY_ITEM_TYPE_NULL) {
                continue;
            }

            String strText = "";
            // Decimal places come from the system setting unless the attribute is a double with
            // its own decimals.
            int nPoint = SystemConfig.getInstance().getDistanceDecimal();
            if (attribute.getStyle() == AttributeStyle.ENTITY_ATTRIBUTE_STYLE_DOUBLE) {
                nPoint = ((DoubleAttribute) attribute).getDecimals();
            }
            if (firstRecord != null) {
                switch (attribute.getDisplayItem()) {
                    case DISPLAY_ITEM_TYPE_LON:
                        // A double field gets the raw degrees with nPoint decimals; any other
                        // style gets the project's formatted angle text.
                        strText = attribute.getStyle() == AttributeStyle.ENTITY_ATTRIBUTE_STYLE_DOUBLE ? StringUtils.formatDouble(firstRecord.getBlhCoord().getLongitude(), nPoint) : angleFormat.format(firstRecord.getBlhCoord().getLongitude(), AngleFormat.TYPE_LONGITUDE);
                        break;
                    case DISPLAY_ITEM_TYPE_LAT:
                        strText = attribute.getStyle() == AttributeStyle.ENTITY_ATTRIBUTE_STYLE_DOUBLE ? StringUtils.formatDouble(firstRecord.getBlhCoord().getLatitude(), nPoint) : angleFormat.format(firstRecord.getBlhCoord().getLatitude(), AngleFormat.TYPE_LATITUDE);
                        break;
                    case DISPLAY_ITEM_TYPE_ALT:
                        strText = StringUtils.formatDouble(unitType.convertFromMeters(firstRecord.getBlhCoord().getHeight()), nPoint);
                        break;
                    case DISPLAY_ITEM_TYPE_NORTH:
                        strText = StringUtils.formatDouble(unitType.convertFromMeters(firstRecord.getLocalCoord().getNorth()), nPoint);
                        break;
                    case DISPLAY_ITEM_TYPE_EAST:
                        strText = StringUtils.formatDouble(unitType.convertFromMeters(firstRecord.getLocalCoord().getEast()), nPoint);
                        break;
                    case DISPLAY_ITEM_TYPE_ELEVATION:
                        strText = StringUtils.formatDouble(unitType.convertFromMeters(firstRecord.getLocalCoord().getHeight()), nPoint);
                        break;
                    case DISPLAY_ITEM_TYPE_AntennaHeight:
                        strText = StringUtils.formatDouble(unitType.convertFromMeters(firstRecord.getPhaseHeight()), nPoint);
                        break;
                    case DISPLAY_ITEM_TYPE_RefStationDist:
                        strText = StringUtils.formatDouble(unitType.convertFromMeters(firstRecord.getRefStationDist()), nPoint);
                        break;
                    case DISPLAY_ITEM_TYPE_RefStationDist_3D:
                        strText = StringUtils.formatDouble(unitType.convertFromMeters(firstRecord.getRefStationDist3D()), nPoint);
                        break;
                    case DISPLAY_ITEM_TYPE_HRMS:
                        strText = StringUtils.formatDouble(unitType.convertFromMeters(firstRecord.getHrms()), nPoint);
                        break;
                    case DISPLAY_ITEM_TYPE_VRHS:
                        strText = StringUtils.formatDouble(unitType.convertFromMeters(firstRecord.getVrms()), nPoint);
                        break;
                    case DISPLAY_ITEM_TYPE_NRMS:
                        strText = StringUtils.formatDouble(unitType.convertFromMeters(firstRecord.getNrms()), nPoint);
                        break;
                    case DISPLAY_ITEM_TYPE_ERMS:
                        strText = StringUtils.formatDouble(unitType.convertFromMeters(firstRecord.getErms()), nPoint);
                        break;
                    // DOP values are ratios and skip the unit conversion applied to the distances
                    // above.
                    case DISPLAY_ITEM_TYPE_PDOP:
                        strText = StringUtils.formatDouble(firstRecord.getPdop(), nPoint);
                        break;
                    case DISPLAY_ITEM_TYPE_HDOP:
                        strText = StringUtils.formatDouble(firstRecord.getHdop(), nPoint);
                        break;
                    case DISPLAY_ITEM_TYPE_VDOP:
                        strText = StringUtils.formatDouble(firstRecord.getVdop(), nPoint);
                        break;
                    case DISPLAY_ITEM_TYPE_LOCAL_DATETIME: {
                        tagDateTime dateTime = firstRecord.getLocalDateTime();
                        // Date fields format only the date through the attribute's pattern;
                        // java.util.Date takes the year minus 1900 and a zero-based month, so a
                        // month of 3 becomes setMonth(2).
                        if (attribute.getStyle() == AttributeStyle.ENTITY_ATTRIBUTE_STYLE_DATETIME) {
                            Date date = new Date();
                            date.setYear(dateTime.getYear() - 1900);
                            date.setMonth(dateTime.getMonth() - 1);
                            date.setDate(dateTime.getDay());
                            String formatStr = ((DateTimeAttribute) attribute).getFormat().getPattern();

                            SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.ENGLISH);
                            strText = sdf.format(date);
                        } else {
                            // Other styles get year-month-day and hour:minute:second with
                            // two-digit padding.
                            strText = StringUtils.format("%02d-%02d-%02d %02d:%02d:%02d", dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(), dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond());
                        }
                        break;
                    }
                    // Same handling as above, using the observation's UTC time instead of local
                    // time.
                    case DISPLAY_ITEM_TYPE_UTC_DATETIME: {
                        tagDateTime dateTime = firstRecord.getDateTime();
                        if (attribute.getStyle() == AttributeStyle.ENTITY_ATTRIBUTE_STYLE_DATETIME) {
                            Date date = new Date();
                            date.setYear(dateTime.getYear() - 1900);
                            date.setMonth(dateTime.getMonth() - 1);
                            date.setDate(dateTime.getDay());
                            String formatStr = ((DateTimeAttribute) attribute).getFormat().getPattern();

                            SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.ENGLISH);
                            strText = sdf.format(date);
                        } else {
                            strText = StringUtils.format("%02d-%02d-%02d %02d:%02d:%02d", dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(), dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond());
                        }
                        break;
                    }
                    // Length and area come from the working entity itself and use the generic
                    // value format instead of nPoint.
                    case DISPLAY_ITEM_TYPE_LENGTH:
                    case DISPLAY_ITEM_TYPE_POLYGON_LENGTH:
                        strText = StringUtils.formatDouble(unitType.convertFromMeters(currentEntities.getLength()));
                        break;
                    case DISPLAY_ITEM_TYPE_POLYGON_AREA:
                        strText = StringUtils.formatDouble(unitType.convertAreaFromMeters(currentEntities.getArea()));
                        break;
                    case DISPLAY_ITEM_TYPE_LENGTH_3D:
                    case DISPLAY_ITEM_TYPE_POLYGON_LENGTH_3D:
                        strText = StringUtils.formatDouble(unitType.convertFromMeters(currentEntities.getPerimeter()));
                        break;
                    case DISPLAY_ITEM_TYPE_POLYGON_AREA_3D:
                        strText = StringUtils.formatDouble(unitType.convertAreaFromMeters(currentEntities.getTriangulatedArea()));
                        break;
                    default:
                        break;
                }
            } else {
                // Without an observation only geometric measures are available; every other
                // real-valued item becomes empty.
                switch (attribute.getDisplayItem()) {
                    case DISPLAY_ITEM_TYPE_LENGTH:
                    case DISPLAY_ITEM_TYPE_POLYGON_LENGTH:
                        strText = StringUtils.formatDouble(unitType.convertFromMeters(currentEntities.getLength()));
                        break;
                    case DISPLAY_ITEM_TYPE_LENGTH_3D:
                    case DISPLAY_ITEM_TYPE_POLYGON_LENGTH_3D:
                        strText = StringUtils.formatDouble(unitType.convertFromMeters(currentEntities.getPerimeter()));
                        break;
                    case DISPLAY_ITEM_TYPE_POLYGON_AREA:
                        strText = StringUtils.formatDouble(unitType.convertAreaFromMeters(currentEntities.getArea()));
                        break;
                    case DISPLAY_ITEM_TYPE_POLYGON_AREA_3D:
                        strText = StringUtils.formatDouble(unitType.convertAreaFromMeters(currentEntities.getTriangulatedArea()));
                        break;
                    default:
                        break;
                }
            }

            // Real-valued slots are always overwritten, and become empty when the item has no
            // value in this case.
            displayValues.set(i, strText);
        }
        return displayValues;
    }

    /**
     * Finds the layer at the same index as the library, compared by reference. Returns null when
     * the library is not listed or no layer exists at its index yet, as during loadLayers before
     * the loop appends one.
     */
    public EntityLayer findLayerItem(EntityLibrary entityLib) {
        for (int i = 0; i < super.getCount(); ++i) {
            if (entityLib == super.getLibrary(i) && i < layerItems.size()) {
                return layerItems.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the live list, so changes made by the caller affect later exports.
     */
    public ArrayList<Long> getFilterIds() {
        return filterIds;
    }

    /**
     * Same value as the export index set by setFilter.
     */
    public int getFilterIndex() {
        return selectedIndex;
    }

    /**
     * Number of loaded entities in the library's layer; 0 when it has no layer.
     */
    public int getItemCount(EntityLibrary entityLib) {
        EntityLayer layer = findLayerItem(entityLib);
        if (layer == null) {
            return 0;
        }
        return layer.getEntityCount();
    }

    public int indexOfLayer(EntityLayer layer) {
        return layerItems.indexOf(layer);
    }

    /**
     * Reads one row of the layer's entity table and returns the attribute values as text in
     * attribute order: integers and check boxes plainly, doubles with the attribute's decimals,
     * other styles as stored. Returns an empty list with no database, a failed query, a missing
     * table or no such row.
     */
    public ArrayList<String> queryRecordValues(EntityLibrary layer, long entityId) {
        ArrayList<String> values = new ArrayList<>();

        SQLiteDatabase db = PointDataManager2.getInstance().getDatabase();
        if (db == null || !db.isOpen()) {
            return values;
        }

        String tableName = StringUtils.format("%s_%d", getEntityTableName(), layer.getId());

        Cursor cursor = null;
        try {
            String sqlSentence = StringUtils.format("select * from [%s] where ID==%d;", tableName, entityId);

            cursor = db.rawQuery(sqlSentence, null);
        } catch (Exception e) {
        }
        if (cursor == null) {
            return values;
        }

        try {
            if (cursor.moveToNext()) {
                // Capped by the fields present in the table, e.g. 3 attributes on a table with 6
                // columns give 2 values.
                int columnCount = Math.min(layer.getAttributeCount(), cursor.getColumnCount() - 4);
                for (int i = 0; i < columnCount; ++i) {
                    String text;
                    switch (layer.getAttribute(i).getStyle()) {
                        case ENTITY_ATTRIBUTE_STYLE_CHECK_BOX:
                        case ENTITY_ATTRIBUTE_STYLE_INT32:
                            text = StringUtils.valueOf(cursor.getInt(4 + i));
                            break;
                        case ENTITY_ATTRIBUTE_STYLE_DOUBLE:
                            text = StringUtils.formatDouble(cursor.getDouble(4 + i), ((DoubleAttribute) layer.getAttribute(i)).getDecimals());
                            break;
                        case ENTITY_ATTRIBUTE_STYLE_TEXT:
                        case ENTITY_ATTRIBUTE_STYLE_DATETIME:
                        case ENTITY_ATTRIBUTE_STYLE_FILE:
                        default:
                            text = cursor.getString(4 + i);
                            break;
                    }
                    values.add(text);
                }
            }
        } catch (Exception e) {
        }

        try {
            cursor.close();
        } catch (Exception e) {
        }

        return values;
    }

    /**
     * Passes the flag through every layer in index order; each layer's intersect receives the
     * previous result and returns the new one, so the outcome is what the last layer returns, or
     * the input flag when there are no layers.
     */
    public boolean testIntersections(
            double[] pointBLH,
            double[] pVertexPtsWgs84,
            double[] pVertexPtsProject,
            double[] pVertexElev,
            boolean showFullPart) {
        boolean intersection = showFullPart;
        for (int i = 0; i < layerItems.size(); ++i) {
            intersection = layerItems.get(i).intersect(pointBLH, pVertexPtsWgs84, pVertexPtsProject, pVertexElev, intersection);
        }
        return intersection;
    }

    public EntityItem getCurrentEntities() {
        return currentEntities;
    }

    /**
     * Creates a new layer from a shapefile and the .dbf beside it, named after the file, and
     * stores every record as entities. The attribute list comes from the dbf fields: type 1
     * becomes an integer attribute, 2 a double and anything else text, with label1 set to the
     * first field. The layer is only added when the first record is read, so an empty file adds
     * nothing and returns false.
     */
    public boolean importShapefile(String shapefilePath) {
        FileInputStream inputStream;

        try {
            inputStream = new FileInputStream(shapefilePath);
        } catch (FileNotFoundException e) {
            return false;
        }

        ShapeFileReader shapeReader = null;
        try {
            shapeReader = new ShapeFileReader(inputStream);
        } catch (ShapeFormatException | IOException e) {
            try {
                inputStream.close();
            } catch (IOException e1) {
            }
            return false;
        }

        // The .dbf is found by replacing the last four characters, e.g. /maps/parcels.shp gives
        // /maps/parcels.dbf, and the layer name is the part after the last slash.
        String shapeBaseName = shapefilePath.substring(0, shapefilePath.length() - 4);
        String strDbfFile = shapeBaseName + ".dbf";

        CDbfReader dbfReader = new CDbfReader();
        if (!dbfReader.open(strDbfFile)) {
            try {
                inputStream.close();
            } catch (IOException e1) {
            }
            return false;
        }

        EntityLibrary entityLib = new EntityLibrary();
        entityLib.setName(shapeBaseName.substring(shapeBaseName.lastIndexOf('/') + 1));
        entityLib.setLabel1(0);

        // Field names are decoded with the system charset, as are the values below.
        for (int i = 0; i < dbfReader.getFieldCount(); ++i) {
            String columnName = "";
            try {
                columnName = new String(dbfReader.getFieldName(i), SystemConfig.getInstance().getTextEncodingForUse());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            int fieldType = dbfReader.getFieldType(i);

            EntityAttribute fieldAttribute = null;
            switch (fieldType) {
                case 1:
                    fieldAttribute = new IntAttribute();
                    break;
                case 2:
                    fieldAttribute = new DoubleAttribute();
                    break;
                default:
                    fieldAttribute = new TextAttribute();
                    break;
            }

            fieldAttribute.setName(columnName);

            entityLib.addAttribute(fieldAttribute);
        }

        // iRow counts shape records, so dbf row n is paired with the n-th record.
        int iRow = 0;
        AbstractShape shapeRecord = null;
        ArrayList<String> mFields = new ArrayList<>();
        boolean librarySaved = false;
        try {
            while ((shapeRecord = shapeReader.next()) != null) {
                mFields.clear();
                // Field values are read once per record, so every entity built from one record
                // gets the same values.
                String charset = SystemConfig.getInstance().getTextEncodingForUse();
                for (int i = 0; i < dbfReader.getFieldCount(); ++i) {
                    String text = "";
                    try {
                        text = new String(dbfReader.readField(iRow, i), charset);
                    } catch (UnsupportedEncodingException e) {
                    }
                    mFields.add(text);
                }

                // The entity type comes from the first record; addLibrary then writes the layer to
                // the dictionary table and creates its EntityLayer before the first saveEntity
                // needs its id and layer.
                if (!librarySaved) {
                    switch (shapeRecord.getShapeType()) {
                        case POINT:
                        case POINT_Z:
                            entityLib.setEntityType(EntityType.ENTITY_TYPE_POINT);
                            break;
                        case POLYLINE:
                        case POLYLINE_Z:
                            entityLib.setEntityType(EntityType.ENTITY_TYPE_POLYLINE);
                            break;
                        case POLYGON:
                        case POLYGON_Z:
                            entityLib.setEntityType(EntityType.ENTITY_TYPE_POLYGON);
                            break;
                        default:
                            break;
                    }
                    addLibrary(entityLib);
                    librarySaved = true;
                }

                switch (shapeRecord.getShapeType()) {
                    // Each point record becomes one single-vertex point entity; without a Z value
                    // the height keeps the VertexNode default.
                    case POINT: {
                        PointShape shp = (PointShape) shapeRecord;
                        EntityItem entity = new PointEntityList();

                        VertexNode v = new VertexNode();
                        v.north = shp.getY();
                        v.east = shp.getX();
                        entity.addVertex(v);
                        entity.updateBounds();

                        saveEntity(entityLib, entity, mFields);
                        break;
                    }
                    case POINT_Z: {
                        PointShape shp = (PointShape) shapeRecord;
                        EntityItem entity = new PointEntityList();

                        VertexNode v = new VertexNode();
                        v.north = shp.getY();
                        v.east = shp.getX();
                        v.height = shp.getZ();
                        entity.addVertex(v);
                        entity.updateBounds();

                        saveEntity(entityLib, entity, mFields);
                        break;
                    }
                    // Each outer iteration builds a separate entity and saves it with the same
                    // field values, so one record can produce several rows.
                    case POLYLINE: {
                        PolylineShape shp = (PolylineShape) shapeRecord;

                        for (int i = 0; i < shp.getNumberOfParts(); ++i) {
                            PointData[] points = shp.getPointsOfPart(i);

                            EntityItem entity = new Entity();

                            for (int n = 0; n < points.length; ++n) {
                                PointData pt = points[n];

                                VertexNode v = new VertexNode();
                                v.north = pt.getY();
                                v.east = pt.getX();
                                entity.addVertex(v);
                            }
                            entity.updateBounds();

                            saveEntity(entityLib, entity, mFields);
                        }
                        break;
                    }
                    case POLYLINE_Z: {
                        PolylineZShape shp = (PolylineZShape) shapeRecord;

                        for (int i = 0; i < shp.getNumberOfParts(); ++i) {
                            PointData[] points = shp.getPointsOfPart(i);
                            double[] pointsZ = shp.getZOfPart(i);

                            EntityItem entity = new Entity();

                            for (int n = 0; n < points.length; ++n) {
                                PointData pt = points[n];

                                VertexNode v = new VertexNode();
                                v.north = pt.getY();
                                v.east = pt.getX();
                                // Heights are taken only where the Z array has a value for that
                                // vertex index.
                                if (pointsZ != null && n < pointsZ.length) {
                                    v.height = pointsZ[n];
                                }
                                entity.addVertex(v);
                            }
                            entity.updateBounds();

                            saveEntity(entityLib, entity, mFields);
                        }
                        break;
                    }
                    // Only points from the first outer iteration (i == 0) are added; later
                    // iterations run but add nothing, so one entity per record holds just that
                    // first point set.
                    case POLYGON: {
                        // 启动新的多边形对象
                        EntityItem entity = new Entity();

                        PolylineBase shp = (PolylineBase) shapeRecord;

                        for (int i = 0; i < shp.getNumberOfParts(); ++i) {
                            PointData[] points = shp.getPointsOfPart(i);

                            for (int n = 0; n < points.length; ++n) {
                                PointData pt = points[n];

                                VertexNode v = new VertexNode();
                                v.north = pt.getY();
                                v.east = pt.getX();
                                if (i == 0) {
                                    entity.addVertex(v);
                                }
                            }
                        }
                        entity.updateBounds();

                        saveEntity(entityLib, entity, mFields);
                        break;
                    }
                    case POLYGON_Z: {
                        // 启动新的多边形对象
                        EntityItem entity = new Entity();

                        ZPolylineBase shp = (ZPolylineBase) shapeRecord;

                        for (int i = 0; i < shp.getNumberOfParts(); ++i) {
                            PointData[] points = shp.getPointsOfPart(i);
                            double[] pointsZ = shp.getZOfPart(i);

                            for (int n = 0; n < points.length; ++n) {
                                PointData pt = points[n];

                                VertexNode v = new VertexNode();
                                v.north = pt.getY();
                                v.east = pt.getX();
                                if (pointsZ != null && n < pointsZ.length) {
                                    v.height = pointsZ[n];
                                }
                                if (i == 0) {
                                    entity.addVertex(v);
                                }
                            }
                        }
                        entity.updateBounds();

                        saveEntity(entityLib, entity, mFields);
                        break;
                    }
                    default:
                        break;
                }

                iRow++;
            }
        } catch (IOException | ShapeFormatException e) {
        }

        // A read error ends the loop early; entities saved before it stay in the database.
        dbfReader.close();

        try {
            inputStream.close();
        } catch (IOException e) {
        }

        // True once the layer was added, even if a later record failed.
        return librarySaved;
    }

    /**
     * Appends an observation to the current mode's backup table, creating the table on first use,
     * and logs both the creation and the record to BackupManager. Returns the new row id, or -1
     * without an open database; SQLiteDatabase.insert also returns -1 when the insert fails. Other
     * methods look up a vertex's observation in this table by its pointId.
     */
    public long insertPointRecord(GnssObservation point, PointType pointType) {
        // Stores the observation in the backup table.
        SQLiteDatabase db = PointDataManager2.getInstance().getDatabase();
        if (db == null || !db.isOpen()) {
            return -1;
        }

        String tableName = getBackupTableName();

        if (!PointDataManager2.getInstance().tableExists(tableName)) {
            String strSentence = StringUtils.format(SqlTemplates.CREATE_BACKUP_TABLE_SQL, tableName);
            db.execSQL(strSentence);
            BackupManager.getInstance().addSql(BackupType.TYPE_BACKUP_EXEC_SQL, strSentence);
        }

        BackupRecord backupRecord = new BackupRecord();
        backupRecord.tableName = tableName;
        backupRecord.pointType = pointType;
        backupRecord.pointData = point.toBytes();

        ContentValues values = new ContentValues();
        // PointType is stored beside the blob so queryRecordObject knows which class to decode it
        // into.
        values.put("PointData", backupRecord.pointData);
        values.put("PointType", pointType.getCode());

        long id = db.insert(tableName, null, values);

        backupRecord.id = id;
        BackupManager.getInstance().addRecord(backupRecord);

        return id;
    }

    /**
     * Same steps as insertPointRecord for a PointRecord2; the stored type code lets
     * queryRecordObject return it as a PointRecord2.
     */
    public long insertRecord(PointRecord2 point, PointType pointType) {
        SQLiteDatabase db = PointDataManager2.getInstance().getDatabase();
        if (db == null || !db.isOpen()) {
            return -1;
        }

        String tableName = getBackupTableName();

        if (!PointDataManager2.getInstance().tableExists(tableName)) {
            String strSentence = StringUtils.format(SqlTemplates.CREATE_BACKUP_TABLE_SQL, tableName);
            db.execSQL(strSentence);
            BackupManager.getInstance().addSql(BackupType.TYPE_BACKUP_EXEC_SQL, strSentence);
        }

        BackupRecord backupRecord = new BackupRecord();
        backupRecord.tableName = tableName;
        backupRecord.pointType = pointType;
        backupRecord.pointData = point.toBytes();

        ContentValues values = new ContentValues();
        values.put("PointData", backupRecord.pointData);
        values.put("PointType", pointType.getCode());

        long id = db.insert(tableName, null, values);

        backupRecord.id = id;
        BackupManager.getInstance().addRecord(backupRecord);

        return id;
    }

    /**
     * True while re-editing a stored entity, or when the working entity has at least one vertex.
     */
    public boolean hasEditEntities() {
        if (editEntities != null) {
            return true;
        }
        return hasEntities();
    }

    /**
     * True when a working entity exists and reports itself valid, the same test saveEntity applies
     * before storing.
     */
    public boolean hasCurrentEntities() {
        if (currentEntities == null) {
            return false;
        }
        return currentEntities.isValid();
    }

    /**
     * Stores or updates the layer in the mode's dictionary table, then registers it in memory and
     * appends a matching EntityLayer, keeping libraries and layerItems at the same index. In mode
     * 0 every call inserts a new row; in other modes an existing row with the record's id is
     * updated and that id reused. Returns true whenever the database is open.
     */
    @Override
    public boolean addLibrary(EntityLibrary record) {
        SQLiteDatabase db = PointDataManager2.getInstance().getDatabase();
        if (db == null || !db.isOpen()) {
            return false;
        }

        String tableName = getDicTableName();

        if (!PointDataManager2.getInstance().tableExists(tableName)) {
            String strSentence = StringUtils.format(SqlTemplates.CREATE_DIC_TABLE_SQL, tableName);
            db.execSQL(strSentence);
            BackupManager.getInstance().addSql(BackupType.TYPE_BACKUP_EXEC_SQL, strSentence);
        }

        ContentValues values = new ContentValues();
        values.put("Name", record.getName());
        values.put("Note", record.getNote());
        values.put("Style", record.getStyle());
        values.put("Label1", record.getLabel1());
        values.put("Label2", record.getLabel2());
        values.put("Description", record.getDescription());

        // -1 means no stored row was found and an insert is needed.
        long layerId = -1;
        if (layerMode != 0) {
            Cursor c = null;

            try {
                String sqlSentence = StringUtils.format("select * from %s where ID==%d;", getDicTableName(), record.getId());
                c = db.rawQuery(sqlSentence, null);
            } catch (Exception ex) {
            }
            if (c != null) {
                try {
                    // Reuse the stored id if the layer already exists.
                    if (c.moveToFirst()) {
                        layerId = c.getInt(0);
                    }
                    c.close();
                } catch (Exception ex) {
                }
            }
        }

        LayerBackupRecord backupRecord = new LayerBackupRecord();
        backupRecord.tableName = tableName;
        backupRecord.name = record.getName();
        backupRecord.oldName = record.getName();
        backupRecord.style = record.getStyle();
        backupRecord.label1 = record.getLabel1();
        backupRecord.label2 = record.getLabel2();
        backupRecord.description = record.getDescription();

        // The new row id becomes the layer id, which also names its entity table.
        if (layerId < 0) {
            layerId = db.insert(StringUtils.format("[%s]", tableName), null, values);

            backupRecord.id = layerId;
            BackupManager.getInstance().addRecord(backupRecord);

            record.setId(layerId);
        } else {
            // The existing row is matched by the record's id.
            db.update(StringUtils.format("[%s]", tableName), values, "ID = ?", new String[]{StringUtils.valueOf(record.getId())});

            BackupManager.getInstance().addUpdate(BackupType.TYPE_BACKUP_GIS_LAYER_UPDATE, backupRecord.toBytes());
        }

        // Memory lists are updated only after the database write.
        super.addLibrary(record);

        EntityLayer layerItem = new EntityLayer();
        layerItem.setId(layerId);
        layerItem.setName(record.getName());
        layerItem.setStyle(record.getDisplayStyle());
        layerItems.add(layerItem);

        return true;
    }

    /**
     * True when a working entity exists and has at least one vertex.
     */
    public boolean hasEntities() {
        if (currentEntities == null) {
            return false;
        }
        return currentEntities.getVertexCount() > 0;
    }

    /**
     * True when no entity was ever saved for this layer, or its table was dropped.
     */
    public boolean isTableMissing(EntityLibrary record) {
        String tableName = StringUtils.format("%s_%d", getEntityTableName(), record.getId());
        return !PointDataManager2.getInstance().tableExists(tableName);
    }

    /**
     * True when no loaded layer holds entities, including when there are no layers.
     */
    public boolean allItemsEmpty() {
        for (int i = 0; i < layerItems.size(); ++i) {
            if (layerItems.get(i).getEntityCount() > 0) {
                return false;
            }
        }
        return true;
    }

    public boolean hasCurrentEntityList() {
        return currentEntities != null;
    }

    /**
     * Loads the current mode's layers once until reset. Modes 1 and 2 delegate to LayerFactory,
     * mode 16 adds the custom function's layers through addLibrary, and other modes read the
     * dictionary table. Afterwards every library gets an EntityLayer filled with the entities from
     * its table, with labels read from the label columns.
     */
    public void loadLayers() {
        if (loaded) {
            return;
        }
        // Set before the database check, so with a closed database nothing is loaded until reset.
        loaded = true;

        SQLiteDatabase db = PointDataManager2.getInstance().getDatabase();
        if (db == null || !db.isOpen()) {
            return;
        }

        // The factory is given layerMode plus 128 and this instance to add its layers to.
        if (layerMode == 1 || layerMode == 2) {
            final int nLayerMode = layerMode + 128;
            LayerFactory.loadLayers(nLayerMode, this);
        } else if (layerMode == 16) {
            CustomFunction customFunction = CustomFunctionManager.getInstance().getCurrent();
            if (customFunction != null) {
                for (int i = 0; i < customFunction.getLayerCount(); ++i) {
                    addLibrary(customFunction.getLayer(i));
                }
            }
        } else {
            String strSentence = StringUtils.format("select * from %s;", getDicTableName());

            Cursor sqlCursor = null;
            try {
                sqlCursor = db.rawQuery(strSentence, null);
            } catch (Exception ex) {
            }
            if (sqlCursor != null) {
                while (sqlCursor.moveToNext()) {
                    EntityLibrary record = new EntityLibrary();

                    record.setId(sqlCursor.getInt(0));
                    record.setName(sqlCursor.getString(1));
                    record.setNote(sqlCursor.getString(2));
                    record.setStyle(sqlCursor.getBlob(3));
                    record.setLabel1(sqlCursor.getInt(4));
                    record.setLabel2(sqlCursor.getInt(5));
                    record.setDescription(sqlCursor.getBlob(6));

                    // The base addLibrary is used so rows just read are not written back; their
                    // layers are created in the loop below.
                    super.addLibrary(record);
                }
                sqlCursor.close();
            }
        }

        for (int i = 0; i < libraries.size(); ++i) {
            EntityLibrary entityLib = libraries.get(i);

            String tableName = StringUtils.format("%s_%d", getEntityTableName(), entityLib.getId());

            // Reuses the layer made by addLibrary, otherwise appends one; since libraries are
            // walked in order, a new layer takes the same index.
            EntityLayer layer = findLayerItem(entityLib);
            if (layer == null) {
                layer = new EntityLayer();
                layer.setId(entityLib.getId());
                layer.setName(entityLib.getName());
                layer.setStyle(entityLib.getDisplayStyle());
                layerItems.add(layer);
            }

            try {
                // A missing table throws and is swallowed, leaving that layer empty.
                Cursor sqlCursor = db.rawQuery(StringUtils.format("select * from [%s];", tableName), null);
                if (sqlCursor == null) {
                    continue;
                }

                while (sqlCursor.moveToNext()) {
                    EntityItem entity = null;
                    switch (entityLib.getEntityType()) {
                        case ENTITY_TYPE_POINT:
                            entity = new PointEntityList();
                            break;
                        case ENTITY_TYPE_POLYLINE:
                            entity = new Entity();
                            break;
                        case ENTITY_TYPE_POLYGON:
                            entity = new PolygonEntity();
                            break;
                    }

                    entity.setId(sqlCursor.getInt(0));

                    entity.setBoundaryData(sqlCursor.getBlob(2));
                    entity.setCoordinateData(sqlCursor.getBlob(3));

                    // A label index picks the attribute whose column 4 + index supplies the text;
                    // out-of-range indices such as -1 leave the label unset.
                    if (entityLib.getLabel1() >= 0 && entityLib.getLabel1() < entityLib.getAttributeCount()) {
                        entity.setLabel1(sqlCursor.getString(4 + entityLib.getLabel1()));
                    }
                    if (entityLib.getLabel2() >= 0 && entityLib.getLabel2() < entityLib.getAttributeCount()) {
                        entity.setLabel2(sqlCursor.getString(4 + entityLib.getLabel2()));
                    }

                    layer.addEntity(entity);
                }

                sqlCursor.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Starts a fresh entity for the selected layer. Each attribute's initial value depends on its
     * default type: entered defaults use the stored default, last-value types take the value from
     * the layer's most recently loaded entity, optionally incremented, and other types start
     * empty. Labels are then set from those values.
     */
    public void reloadEditValues() {
        // Rebuild currentEntities and the default field values of the selected layer.
        if (selectedLayer == null) {
            return;
        }

        // Drops any re-edit, so commitEdit will insert a new row.
        clearEditState();

        EntityType layerType = getActiveLayer().getEntityType();
        // Unknown types fall back to a point list.
        switch (layerType) {
            case ENTITY_TYPE_POLYLINE:
                currentEntities = new Entity();
                break;
            case ENTITY_TYPE_POLYGON:
                currentEntities = new PolygonEntity();
                break;
            case ENTITY_TYPE_POINT:
            default:
                currentEntities = new PointEntityList();
                break;
        }

        displayValues.clear();

        EntityLayer layerItem = findLayerItem(selectedLayer);
        ArrayList<String> previousData = null;
        if (layerItem != null) {
            // The last row is read only if some attribute needs it, and only once for all of them.
            if (layerItem.getEntityCount() > 0) {
                for (int i = 0; i < selectedLayer.getAttributeCount(); ++i) {
                    if (selectedLayer.getAttribute(i).getDefaultType() == FieldDefaultType.DEFAULT_TYPE_LAST) {
                        previousData = queryRecordValues(selectedLayer, layerItem.getEntity(layerItem.getEntityCount() - 1).getId());
                        break;
                    }
                }
            }
        }

        for (int i = 0; i < selectedLayer.getAttributeCount(); ++i) {
            EntityAttribute attribute = selectedLayer.getAttribute(i);
            String displayValue = "";
            if (attribute.getDefaultType() == FieldDefaultType.DEFAULT_TYPE_ENTER) {
                displayValue = attribute.getDefaultValue();
            } else if (attribute.getDefaultType() == FieldDefaultType.DEFAULT_TYPE_LAST) {
                String previousValue;
                if (previousData != null && i < previousData.size()) {
                    previousValue = previousData.get(i);
                } else {
                    previousValue = "";
                }

                switch (attribute.getStyle()) {
                    case ENTITY_ATTRIBUTE_STYLE_INT32: {
                        IntAttribute intAttribute = (IntAttribute) attribute;
                        // Integer increment, e.g. previous text 7 with increment 1 gives 8; a zero
                        // increment copies the previous text.
                        if (intAttribute.getIncrement() != 0) {
                            displayValue = StringUtils.valueOf(NumberParser.parseInt(previousValue) + intAttribute.getIncrement());
                        } else {
                            displayValue = previousValue;
                        }
                        break;
                    }
                    case ENTITY_ATTRIBUTE_STYLE_DOUBLE: {
                        DoubleAttribute doubleAttribute = (DoubleAttribute) attribute;
                        // Increments of 0.0001 or less count as none; e.g. previous 1.25 with
                        // increment 0.5 and 2 decimals gives 1.75.
                        if (Math.abs(doubleAttribute.getIncrement()) > 0.0001) {
                            displayValue = StringUtils.formatDouble(NumberParser.parseDouble(previousValue) + doubleAttribute.getIncrement(), doubleAttribute.getDecimals());
                        } else {
                            displayValue = previousValue;
                        }
                        break;
                    }
                    case ENTITY_ATTRIBUTE_STYLE_TEXT: {
                        TextAttribute textAttribute = (TextAttribute) attribute;
                        // Text is only stepped when there is a previous value;
                        // StringUtils.incrementText does the stepping.
                        if (textAttribute.getIncrement() != 0 && !previousValue.isEmpty()) {
                            displayValue = StringUtils.incrementName(previousValue, textAttribute.getIncrement());
                        } else {
                            displayValue = previousValue;
                        }
                        break;
                    }
                    // File attributes always start empty.
                    case ENTITY_ATTRIBUTE_STYLE_FILE:
                        break;
                    default:
                        displayValue = previousValue;
                        break;
                }
            }

            displayValues.add(displayValue);
        }

        if (selectedLayer == null || currentEntities == null) {
            return;
        }

        // Labels take the values at the layer's label indices, or are cleared when an index is out
        // of range.
        if (selectedLayer.getLabel1() >= 0 && selectedLayer.getLabel1() < displayValues.size()) {
            currentEntities.setLabel1(displayValues.get(selectedLayer.getLabel1()));
        } else {
            currentEntities.setLabel1("");
        }
        if (selectedLayer.getLabel2() >= 0 && selectedLayer.getLabel2() < displayValues.size()) {
            currentEntities.setLabel2(displayValues.get(selectedLayer.getLabel2()));
        } else {
            currentEntities.setLabel2("");
        }
    }

    /**
     * Draws every layer in index order, then the working entity in red with the live position,
     * then the hit item. Layers drawn later appear on top, which matches hitTestLayer searching
     * from the last layer down.
     */
    public void drawLayers(Canvas canvas, MapProjector projectZone, float magnifyZoom) {
        // The map bounds of the canvas clip area are passed to every layer's draw.
        double[] mapBox = projectZone.getWorldBounds(canvas.getClipBounds());

        for (int i = 0; i < layerItems.size(); ++i) {
            layerItems.get(i).draw(canvas, projectZone, magnifyZoom, mapBox);
        }

        // Drawing the working entity can be switched off in the CAD settings.
        if (currentEntities != null && !CadConfig.getInstance().isEditingHidden()) {
            if (highlightPaint == null) {
                highlightPaint = new Paint();
                highlightPaint.setColor(Color.RED);
                highlightPaint.setAntiAlias(false);
                highlightPaint.setStyle(Paint.Style.STROKE);
                highlightPaint.setTextSize(magnifyZoom * 12);
                highlightPaint.setStrokeWidth(AppUtils.dpToPx(2));
            }

            GeoPoint2 pointXYZ = null;
            // While surveying a polyline or polygon the current position is passed along for
            // drawing; simulation mode takes the simulated coordinate, a real receiver only when
            // connected with a valid fix.
            if (currentEntities.getType() != EntityType.ENTITY_TYPE_SHP_POINT) {
                // 如果正在测量线或面, 显示当前实时位置
                if (SurveyManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_SURVEY_POLYLINE
                        || SurveyManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_SURVEY_POLYGON) {
                    tagNEhCoord pointCoord = null;
                    if (AppUtils.isSimulationMode()) {
                        pointCoord = LocationService.getInstance().getCurrentCoord();
                    } else if (LocationManager.getInstance().isConnected()
                            && LocationManager.getInstance().getSolutionType() != FixType.FIX_TYPE_INVALID) {
                        pointCoord = LocationManager.getInstance().getLocalCoord();
                    }

                    if (pointCoord != null) {
                        pointXYZ = new GeoPoint2();
                        pointXYZ.north = pointCoord.getNorth();
                        pointXYZ.east = pointCoord.getEast();
                        pointXYZ.height = pointCoord.getHeight();
                    }
                }
            }

            currentEntities.drawLabel(canvas, projectZone, highlightPaint, pointXYZ);

            currentEntities.drawSelected(canvas, projectZone, highlightPaint);

            // Length up to the live position is shown for polylines only; values of 0.0001 or less
            // are not drawn.
            double lengthValue = 0.0;
            if (currentEntities.getType() == EntityType.ENTITY_TYPE_SHP_POLYLINE) {
                lengthValue = currentEntities.getLengthTo(pointXYZ);
            }

            if (lengthValue > 0.0001) {
                Paint paint = new Paint();
                paint.setColor(projectZone.getForegroundColor());
                paint.setTextSize((int) (14 * magnifyZoom));
                paint.setTextAlign(Paint.Align.CENTER);

                UnitType unitType = ProjectManager2.getInstance().getLengthUnit();

                // Drawn centered at the top, with its baseline one text height down.
                canvas.drawText(
                        StringUtils.format(
                                "%s:%s%s",
                                AppUtils.getString(R.string.string_length),
                                StringUtils.formatDouble(unitType.convertFromMeters(lengthValue)),
                                unitType.getSymbol()),
                        canvas.getWidth() / 2,
                        0 + paint.getTextSize(),
                        paint);
            }
        }

        // Nothing more to draw without a hit item.
        if (hitTarget == null || hitTarget.item == null) {
            return;
        }

        if (secondaryPaint == null) {
            secondaryPaint = new Paint();
            secondaryPaint.setStyle(Paint.Style.STROKE);
            secondaryPaint.setAntiAlias(false);
            secondaryPaint.setStrokeWidth(AppUtils.dpToPx(2));
            secondaryPaint.setTextSize(magnifyZoom * 12);
        }

        // The color is set on every draw because the same paint turns red for the cross below.
        secondaryPaint.setColor(Color.BLUE);
        hitTarget.item.draw(canvas, projectZone, secondaryPaint);

        GeoPoint2 closePoint = hitTarget.item.getClosePoint();
        if (closePoint != null) {
            secondaryPaint.setColor(Color.RED);
            float[] pointX = new float[1];
            float[] pointY = new float[1];
            projectZone.projectTo(closePoint.north, closePoint.east, pointX, pointY);

            // Cross arm length in pixels by integer division, e.g. a 1080-pixel-wide canvas gives
            // 9.
            float crossLineLength = (canvas.getWidth() / 120);
            canvas.drawLine(pointX[0], pointY[0] - crossLineLength, pointX[0], pointY[0] + crossLineLength, secondaryPaint);
            canvas.drawLine(pointX[0] - crossLineLength, pointY[0], pointX[0] + crossLineLength, pointY[0], secondaryPaint);
        }
    }

    /**
     * Loads a backup row by id and decodes column 1 by the type code in column 2: record types as
     * PointRecord2, GNSS types as GnssObservation. Returns null for a negative id, a failed query
     * or any other type.
     */
    public Object queryRecordObject(long id) {
        Cursor cursor = null;
        if (id >= 0) {
            try {
                String tableName = getBackupTableName();
                String sqlSentence = StringUtils.format("select * from [%s] where ID==%d;", tableName, id);

                SQLiteDatabase db = PointDataManager2.getInstance().getDatabase();
                cursor = db.rawQuery(sqlSentence, null);
                cursor.moveToFirst();
            } catch (Exception e) {
                cursor = null;
            }
        }

        if (cursor != null) {
            PointType pointType = PointType.fromCode(cursor.getInt(2));
            if (pointType.isSurveyPoint()) {
                PointRecord2 pointRecord2 = new PointRecord2();
                pointRecord2.fromBytes(cursor.getBlob(1));

                cursor.close();
                return pointRecord2;
            } else if (pointType.isGnss()) {
                GnssObservation gnssObservation = new GnssObservation();
                gnssObservation.fromBytes(cursor.getBlob(1));

                cursor.close();
                return gnssObservation;
            }
            cursor.close();
        }

        return null;
    }

    /**
     * Recomputes the plane coordinates of every vertex that has a stored observation: the
     * observation's BLH is converted by the active system with its own date, its stored offset is
     * added, and the result is written to the observation, the vertex and the entity's table, each
     * logged. Progress is reported per entity as a percentage of all entities.
     */
    public void applyCoordinateOffsets() {
        SQLiteDatabase mDb = PointDataManager2.getInstance().getDatabase();
        if (mDb == null || !mDb.isOpen()) {
            return;
        }

        int nCount = 0;
        for (int i = 0; i < layerItems.size(); ++i) {
            nCount += layerItems.get(i).getEntityCount();
        }

        if (nCount <= 0) {
            return;
        }

        int nPointCount = 0;

        for (int i = 0; i < layerItems.size(); ++i) {
            EntityLayer layerItem = layerItems.get(i);
            for (int j = 0; j < layerItem.getEntityCount(); ++j) {
                nPointCount++;
                // Integer percent, e.g. entity 3 of 8 reports 37.
                ProgressReporter.setProgress(nPointCount * 100 / nCount);

                EntityItem entity = layerItem.getEntity(j);
                boolean entityDataChanged = false;
                for (int n = 0; n < entity.getVertexCount(); n++) {
                    VertexNode v = entity.getVertex(n);
                    // Vertices without an observation keep their coordinates.
                    if (v.pointId < 0) {
                        continue;
                    }

                    Cursor cursor = null;
                    try {
                        String tableName = getBackupTableName();
                        String strSentence = StringUtils.format(
                                "select * from [%s] where ID==%d;", tableName, v.pointId);
                        cursor = mDb.rawQuery(strSentence, null);
                    } catch (Exception e) {
                    }
                    if (cursor == null || !cursor.moveToFirst()) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        continue;
                    }

                    GnssObservation point = new GnssObservation();
                    point.fromBytes(cursor.getBlob(1));

                    tagDateTime dateTime = point.getDateTime();

                    tagNEhCoord coord = new tagNEhCoord();
                    CoordSystemManager.getInstance().blhToNeh(point.getBlhCoord(), coord, dateTime.getYear(), dateTime.getMonth(), dateTime.getDay());

                    // The offset is added after conversion, so the vertex becomes the converted
                    // position shifted by that offset.
                    coord.setNorth(coord.getNorth() + point.offset.getNorth());
                    coord.setEast(coord.getEast() + point.offset.getEast());
                    coord.setHeight(coord.getHeight() + point.offset.getHeight());

                    point.setLocalCoord(coord);

                    String strBackupTableName = getBackupTableName();
                    BackupRecord backupRecord = new BackupRecord();
                    backupRecord.id = v.pointId;
                    backupRecord.tableName = strBackupTableName;
                    // The type code is copied only when the row has a column after PointData.
                    if (cursor.getColumnCount() > 2) {
                        backupRecord.pointType = PointType.fromCode(cursor.getInt(2));
                    }
                    backupRecord.pointData = point.toBytes();
                    BackupManager.getInstance().addUpdate(BackupType.TYPE_BACKUP_GIS_COORDINATE_UPDATE, backupRecord.toBytes());

                    ContentValues values = new ContentValues();
                    values.put("PointData", backupRecord.pointData);
                    if (cursor.getColumnCount() > 2) {
                        values.put("PointType", backupRecord.pointType.getCode());
                    }
                    mDb.update(strBackupTableName, values, "ID = ?", new String[]{StringUtils.valueOf(v.pointId)});

                    v.north = coord.getNorth();
                    v.east = coord.getEast();
                    v.height = coord.getHeight();

                    entityDataChanged = true;

                    cursor.close();
                }

                // Only entities with a changed vertex get new bounds and a rewritten row; the
                // table comes from libraries.get(i), relying on layerItems sharing the library
                // index.
                if (entityDataChanged) {
                    entity.updateBounds();

                    String tableName = StringUtils.format(
                            "%s_%d", getEntityTableName(), libraries.get(i).getId());

                    ContentValues values = new ContentValues();
                    values.put("Boundary", entity.getBoundaryData());
                    values.put("Coordinates", entity.getCoordinateData());

                    mDb.update(tableName, values, "ID = ?", new String[]{StringUtils.valueOf(entity.getId())});
                }
            }
        }
    }

    /**
     * Empties a layer without removing its definition: clears the edit if it belongs to this
     * layer, forgets a hit on it, clears the loaded entities and drops its entity table. Returns
     * false when the library has no layer.
     */
    public boolean dropLayerTable(EntityLibrary entityLib) {
        EntityLayer layerItem = findLayerItem(entityLib);
        if (layerItem == null) {
            return false;
        }

        if (entityLib == selectedLayer) {
            clearEditState();
        }

        if (hitTarget != null && hitTarget.layer == layerItem) {
            hitTarget = null;
        }

        layerItem.clearEntities();

        String tableName = StringUtils.format("%s_%d", getEntityTableName(), entityLib.getId());
        PointDataManager2.getInstance().dropTable(tableName);
        BackupManager.getInstance().addSql(BackupType.TYPE_BACKUP_DROP_TABLE, tableName);

        return true;
    }

    /**
     * Deletes everything of the current mode from the database: each layer's entity table and then
     * the dictionary table, logging each drop, before clearing memory. Backup tables are left in
     * place.
     */
    @Override
    public void clear() {
        // Runs before super.clear, which empties the list being read.
        for (int i = 0; i < super.getCount(); ++i) {
            EntityLibrary entityLib = super.getLibrary(i);
            String tableName = StringUtils.format("%s_%d", getEntityTableName(), entityLib.getId());
            PointDataManager2.getInstance().dropTable(tableName);
            BackupManager.getInstance().addSql(BackupType.TYPE_BACKUP_DROP_TABLE, tableName);
        }

        {
            String tableName = getDicTableName();
            PointDataManager2.getInstance().dropTable(tableName);
            BackupManager.getInstance().addSql(BackupType.TYPE_BACKUP_DROP_TABLE, tableName);
        }

        hitTarget = null;

        selectedLayer = null;
        currentEntities = null;
        editEntities = null;

        layerItems.clear();

        super.clear();
    }

    /**
     * Deletes one entity from memory and from its table. If it is the working entity, the
     * selection and edit state are dropped first. When the layer becomes empty, its whole entity
     * table is dropped instead of deleting one row, and the mode's backup table too once no layer
     * holds entities.
     */
    public void removeEntity(EntityLibrary entityLib, EntityItem entity) {
        SQLiteDatabase mDb = PointDataManager2.getInstance().getDatabase();
        if (mDb == null || !mDb.isOpen()) {
            return;
        }

        if (entity == currentEntities) {
            selectedLayer = null;
            clearEditState();
        }

        EntityLayer layerItem = findLayerItem(entityLib);
        // The edit state was already cleared above, so even an unknown layer leaves a matching
        // working entity dropped.
        if (entityLib == null || layerItem == null) {
            return;
        }

        layerItem.removeEntity(entity);

        if (hitTarget != null && hitTarget.layer == layerItem && hitTarget.item == entity) {
            hitTarget = null;
        }

        String tableName = StringUtils.format("%s_%d", getEntityTableName(), entityLib.getId());

        if (layerItem.getEntityCount() <= 0) {
            PointDataManager2.getInstance().dropTable(tableName);
            BackupManager.getInstance().addSql(BackupType.TYPE_BACKUP_DROP_TABLE, tableName);
            if (allItemsEmpty()) {
                PointDataManager2.getInstance().dropTable(getBackupTableName());
                BackupManager.getInstance().addSql(BackupType.TYPE_BACKUP_DROP_TABLE, getBackupTableName());
            }
        } else {
            String strSentence = StringUtils.format("DELETE FROM [%s] WHERE ID= %d", tableName, entity.getId());
            mDb.execSQL(strSentence);
            BackupManager.getInstance().addSql(BackupType.TYPE_BACKUP_EXEC_SQL, strSentence);
        }
    }

    /**
     * Writes an entity and its field values to the layer's table, creating the table on first use.
     * Invalid entities and a null layer or entity are ignored. Labels are set from mFields at the
     * layer's label indices. A negative id means a new row: it is inserted, the id assigned and
     * the entity added to its layer; otherwise the row is updated. Each write is logged, and the
     * entity is marked saved.
     */
    public void saveEntity(EntityLibrary entityLib, EntityItem entity, List<String> mFields) {
        if (entityLib == null || entity == null) {
            return;
        }

        if (!entity.isValid()) {
            return;
        }

        if (entityLib.getLabel1() >= 0 && entityLib.getLabel1() < mFields.size()) {
            entity.setLabel1(mFields.get(entityLib.getLabel1()));
        } else {
            entity.setLabel1("");
        }
        if (entityLib.getLabel2() >= 0 && entityLib.getLabel2() < mFields.size()) {
            entity.setLabel2(mFields.get(entityLib.getLabel2()));
        } else {
            entity.setLabel2("");
        }

        SQLiteDatabase db = PointDataManager2.getInstance().getDatabase();
        if (db == null || !db.isOpen()) {
            return;
        }

        String tableName = StringUtils.format("%s_%d", getEntityTableName(), entityLib.getId());

        // Columns are ID, EntityColor, Boundary, Coordinates, then one Field_i per attribute; e.g.
        // an int and a text attribute of length 20 give [Field_0] int and [Field_1] CHAR(20).
        // Other methods read attribute i from column 4 + i.
        if (!PointDataManager2.getInstance().tableExists(tableName)) {
            String strExtendField = "";
            for (int i = 0; i < entityLib.getAttributeCount(); ++i) {
                strExtendField += ", ";
                switch (entityLib.getAttribute(i).getStyle()) {
                    case ENTITY_ATTRIBUTE_STYLE_INT32:
                        strExtendField += StringUtils.format("[Field_%d] int", i);
                        break;
                    case ENTITY_ATTRIBUTE_STYLE_CHECK_BOX:
                        strExtendField += StringUtils.format("[Field_%d] int", i);
                        break;
                    case ENTITY_ATTRIBUTE_STYLE_DOUBLE:
                        strExtendField += StringUtils.format("[Field_%d] DOUBLE", i);
                        break;
                    case ENTITY_ATTRIBUTE_STYLE_TEXT:
                    case ENTITY_ATTRIBUTE_STYLE_DATETIME:
                    case ENTITY_ATTRIBUTE_STYLE_FILE:
                    default:
                        strExtendField += StringUtils.format(
                                "[Field_%d] CHAR(%d)", i, entityLib.getAttribute(i).getLength());
                        break;
                }
            }

            String strSentence = StringUtils.format(
                    "CREATE TABLE [%s] ([ID] INTEGER PRIMARY KEY AUTOINCREMENT, [EntityColor] int, [Boundary] BLOB, [Coordinates] BLOB%s)",
                    tableName,
                    strExtendField);
            db.execSQL(strSentence);
            BackupManager.getInstance().addSql(BackupType.TYPE_BACKUP_EXEC_SQL, strSentence);
        }

        // New rows get a value for every attribute, using the attribute default where mFields is
        // shorter.
        if (entity.getId() < 0) {
            EntityBackupRecord backupRecord = new EntityBackupRecord();
            backupRecord.tableName = tableName;
            backupRecord.boundary = entity.getBoundaryData();
            backupRecord.coordinates = entity.getCoordinateData();

            ContentValues values = new ContentValues();
            values.put("EntityColor", 0);
            values.put("Boundary", backupRecord.boundary);
            values.put("Coordinates", backupRecord.coordinates);

            for (int j = 0; j < entityLib.getAttributeCount(); ++j) {
                final String strUpdateField = j < mFields.size() ? mFields.get(j) : entityLib.getAttribute(j).getDefaultValue();
                backupRecord.fieldTypes.add(entityLib.getAttribute(j).getStyle());
                backupRecord.fieldValues.add(strUpdateField);

                switch (entityLib.getAttribute(j).getStyle()) {
                    case ENTITY_ATTRIBUTE_STYLE_INT32:
                    case ENTITY_ATTRIBUTE_STYLE_CHECK_BOX:
                        // Numeric styles are parsed from text with NumberParser before storing.
                        values.put(StringUtils.format("[Field_%d]", j), NumberParser.parseInt(strUpdateField));
                        break;
                    case ENTITY_ATTRIBUTE_STYLE_DOUBLE:
                        values.put(StringUtils.format("[Field_%d]", j), NumberParser.parseDouble(strUpdateField));
                        break;
                    case ENTITY_ATTRIBUTE_STYLE_TEXT:
                    case ENTITY_ATTRIBUTE_STYLE_DATETIME:
                    case ENTITY_ATTRIBUTE_STYLE_FILE:
                    default:
                        values.put(StringUtils.format("[Field_%d]", j), strUpdateField);
                        break;
                }
            }

            // The row id becomes the entity id, so later saves update this row.
            long id = db.insert(tableName, null, values);

            entity.setId(id);

            backupRecord.id = id;
            BackupManager.getInstance().addRecord(backupRecord);

            // Added to the loaded layer so it draws without a reload.
            EntityLayer layerItem = findLayerItem(entityLib);
            if (layerItem != null) {
                layerItem.addEntity(entity);
            }
        } else {
            EntityBackupRecord backupRecord = new EntityBackupRecord();
            backupRecord.id = entity.getId();
            backupRecord.tableName = tableName;
            backupRecord.boundary = entity.getBoundaryData();
            backupRecord.coordinates = entity.getCoordinateData();

            ContentValues values = new ContentValues();
            values.put("Boundary", backupRecord.boundary);
            values.put("Coordinates", backupRecord.coordinates);

            // Updates only change fields present in mFields; the rest keep their stored values.
            for (int j = 0; j < entityLib.getAttributeCount(); ++j) {
                if (j >= mFields.size()) {
                    continue;
                }

                final String strUpdateField = mFields.get(j);
                backupRecord.fieldTypes.add(entityLib.getAttribute(j).getStyle());
                backupRecord.fieldValues.add(strUpdateField);

                switch (entityLib.getAttribute(j).getStyle()) {
                    case ENTITY_ATTRIBUTE_STYLE_INT32:
                    case ENTITY_ATTRIBUTE_STYLE_CHECK_BOX:
                        values.put(StringUtils.format("[Field_%d]", j), NumberParser.parseInt(strUpdateField));
                        break;
                    case ENTITY_ATTRIBUTE_STYLE_DOUBLE:
                        values.put(StringUtils.format("[Field_%d]", j), NumberParser.parseDouble(strUpdateField));
                        break;
                    case ENTITY_ATTRIBUTE_STYLE_TEXT:
                    case ENTITY_ATTRIBUTE_STYLE_DATETIME:
                    case ENTITY_ATTRIBUTE_STYLE_FILE:
                    default:
                        values.put(StringUtils.format("[Field_%d]", j), strUpdateField);
                        break;
                }
            }

            // Update errors are swallowed.
            try {
                db.update(tableName, values, "ID = ?", new String[]{StringUtils.valueOf(entity.getId())});
            } catch (Exception ex) {
            }

            BackupManager.getInstance().addUpdate(BackupType.TYPE_BACKUP_GIS_ENTITY_UPDATE, backupRecord.toBytes());
        }
        entity.markSaved();
    }

    /**
     * Removes a layer entirely. The layer is looked up before super.removeLibrary because
     * findLayerItem matches by library index, which changes once the library is gone. Its entity
     * table is dropped, its layer and hit are removed and its dictionary row deleted and logged.
     * Returns false for null, a negative id, a closed database or when the base removal fails.
     */
    @Override
    public boolean removeLibrary(EntityLibrary deleteItem) {
        if (deleteItem == null || deleteItem.getId() < 0) {
            return false;
        }

        SQLiteDatabase db = PointDataManager2.getInstance().getDatabase();
        if (db == null || !db.isOpen()) {
            return false;
        }

        EntityLayer layerItem = findLayerItem(deleteItem);
        dropLayerTable(deleteItem);

        if (!super.removeLibrary(deleteItem)) {
            return false;
        }

        if (deleteItem == selectedLayer) {
            selectedLayer = null;
        }

        if (hitTarget != null && hitTarget.layer == layerItem) {
            hitTarget = null;
        }

        layerItems.remove(layerItem);

        String strSentence = StringUtils.format(
                "DELETE FROM %s WHERE ID=%d", getDicTableName(), deleteItem.getId());
        db.execSQL(strSentence);

        BackupManager.getInstance().addSql(BackupType.TYPE_BACKUP_EXEC_SQL, strSentence);

        return true;
    }

    /**
     * Searches layers from last to first so the topmost drawn layer wins, and stores and returns
     * the first hit. Returns null, with any previous hit cleared, when nothing lies in range or no
     * zone is set.
     */
    public HitTarget hitTestLayer(PointF point, MapProjector currentZone) {
        hitTarget = null;
        if (currentZone == null || currentZone.getViewBounds() == null) {
            return null;
        }

        float hitboxRange = currentZone.getPickRadius();
        // Box around the tapped screen point, sized by the projector's hit range.
        double[] mapBox = currentZone.screenToMapRect(point.x, point.y, hitboxRange);

        for (int i = layerItems.size() - 1; i >= 0; --i) {
            DrawableLayer layerItem = layerItems.get(i);
            PointInfo closePoint =
                    layerItem.hitTest(mapBox[0], mapBox[2], mapBox[1], mapBox[3]);
            if (closePoint != null) {
                hitTarget = new HitTarget();
                hitTarget.layer = layerItem;
                hitTarget.item = closePoint;
                return hitTarget;
            }
        }

        return null;
    }

    /**
     * Out-of-range indices are ignored.
     */
    public void selectLayerIndex(int index) {
        if (index < 0 || index >= libraries.size()) {
            return;
        }
        selectedLayer = libraries.get(index);
    }

    /**
     * Libraries not in the list are ignored.
     */
    public void setSelectedLayer(EntityLibrary entityLib) {
        if (!libraries.contains(entityLib)) {
            return;
        }

        selectedLayer = entityLib;
    }

    /**
     * Starts re-editing a stored entity: its field values are read from the database, and a new
     * working entity of the layer's type receives the same id and its vertices. commitEdit later
     * copies the edited vertices back into the stored entity.
     */
    public void beginEdit(EntityLibrary entityLib, EntityItem entity) {
        if (entityLib == null || entity == null) {
            return;
        }

        clearEditState();

        selectedLayer = entityLib;
        editEntities = entity;

        // Load the stored field values of the entity.
        displayValues.clear();
        ArrayList<String> odlValues = queryRecordValues(entityLib, entity.getId());
        displayValues.addAll(odlValues);

        EntityType layerType = getActiveLayer().getEntityType();
        switch (layerType) {
            case ENTITY_TYPE_POLYLINE:
                currentEntities = new Entity();
                break;
            case ENTITY_TYPE_POLYGON:
                currentEntities = new PolygonEntity();
                break;
            case ENTITY_TYPE_POINT:
            default:
                currentEntities = new PointEntityList();
                break;
        }

        // The same id makes the later save an update of the existing row.
        currentEntities.setId(editEntities.getId());
        for (int i = 0; i < entity.getVertexCount(); ++i) {
            currentEntities.addVertex(entity.getVertex(i));
        }
    }

    /**
     * Returns false without a working entity or when the entity refuses the vertex.
     */
    public boolean addPointToEdit(VertexNode point) {
        if (currentEntities == null) {
            return false;
        }

        if (!currentEntities.addVertex(point)) {
            return false;
        }

        return true;
    }

    public void setDisplayValues(List<String> values) {
        // Store the values and update the label texts of the current entity.
        displayValues.clear();
        displayValues.addAll(values);

        if (selectedLayer == null || currentEntities == null) {
            return;
        }

        // Label indices beyond the list, such as -1, clear the label.
        if (selectedLayer.getLabel1() >= 0 && selectedLayer.getLabel1() < values.size()) {
            currentEntities.setLabel1(values.get(selectedLayer.getLabel1()));
        } else {
            currentEntities.setLabel1("");
        }
        if (selectedLayer.getLabel2() >= 0 && selectedLayer.getLabel2() < values.size()) {
            currentEntities.setLabel2(values.get(selectedLayer.getLabel2()));
        } else {
            currentEntities.setLabel2("");
        }
    }

    public boolean canEditCurrent() {
        if (currentEntities == null) {
            return false;
        }
        return currentEntities.canEdit();
    }

    /**
     * A negative index also clears the id list, so exports then include every row of every layer.
     */
    public void setFilter(int filterIndex, ArrayList<Long> filterIds) {
        selectedIndex = filterIndex;

        this.filterIds.clear();
        if (filterIds != null && filterIndex >= 0) {
            this.filterIds.addAll(filterIds);
        }
    }

    /**
     * True only when the working entity has unsaved changes; commitEdit needs this.
     */
    public boolean hasSelection() {
        if (currentEntities == null) {
            return false;
        }
        return currentEntities.isModified();
    }

    /**
     * Maps the work mode to layerMode and resets when the mode or custom function name changes. A
     * null work mode is ignored unless a polyline or polygon mode is active, which then falls back
     * to mode 0. Switching custom functions keeps mode 16 but still resets because the name
     * differs.
     */
    public void setWorkMode(WorkMode workMode) {
        if (workMode == WorkMode.WORK_MODE_NULL) {
            if (layerMode != 1 && layerMode != 2) {
                return;
            }
        }

        int newMode = 0;
        String newModeName = "";
        switch (workMode) {
            case WORK_MODE_SURVEY_POLYLINE:
                newMode = 1;
                break;
            case WORK_MODE_SURVEY_POLYGON:
                newMode = 2;
                break;
            case WORK_MODE_CUSTOM_FUNCTION: {
                newMode = 16;
                CustomFunction customFunction =
                        CustomFunctionManager.getInstance().getCurrent();
                if (customFunction != null) {
                    newModeName = customFunction.getName();
                }
                break;
            }
            default:
                break;
        }

        // Same mode and name keeps the loaded layers.
        if (layerMode == newMode && newModeName.equals(modeName)) {
            return;
        }

        layerMode = newMode;
        modeName = newModeName;

        // reset clears loaded, so the next loadLayers reads the new mode's tables.
        reset();
    }

    /**
     * Used before starting and after finishing an edit; the selected layer stays.
     */
    public void clearEditState() {
        currentEntities = null;
        editEntities = null;
        hitTarget = null;
    }

    /**
     * Saves changed layer settings to the dictionary table and renames and restyles its drawn
     * layer. When the entity table exists, attributes beyond its fields become new columns with
     * zero or empty defaults; e.g. a table with 6 columns holds 2 fields, so a layer with 4
     * attributes adds Field_2 and Field_3. Returns false for a negative id or closed database.
     */
    public boolean updateLayerInfo(EntityLibrary layerInfo) {
        if (layerInfo == null || layerInfo.getId() < 0) {
            return false;
        }

        SQLiteDatabase db = PointDataManager2.getInstance().getDatabase();
        if (db == null || !db.isOpen()) {
            return false;
        }

        EntityLayer deliverItem = null;
        // The layer is matched by id here, not by library index.
        for (int i = 0; i < layerItems.size(); ++i) {
            if (layerInfo.getId() == layerItems.get(i).getId()) {
                deliverItem = layerItems.get(i);
                break;
            }
        }

        deliverItem.setName(layerInfo.getName());
        deliverItem.setStyle(layerInfo.getDisplayStyle());

        ContentValues values = new ContentValues();
        values.put("Name", layerInfo.getName());
        values.put("Note", layerInfo.getNote());
        values.put("Style", layerInfo.getStyle());
        values.put("Label1", layerInfo.getLabel1());
        values.put("Label2", layerInfo.getLabel2());
        values.put("Description", layerInfo.getDescription());

        String tableName = getDicTableName();
        db.update(StringUtils.format("[%s]", tableName), values, "ID = ?", new String[]{StringUtils.valueOf(layerInfo.getId())});

        LayerBackupRecord backupRecord = new LayerBackupRecord();
        backupRecord.id = layerInfo.getId();
        backupRecord.tableName = tableName;
        backupRecord.name = layerInfo.getName();
        backupRecord.oldName = layerInfo.getName();
        backupRecord.style = layerInfo.getStyle();
        backupRecord.label1 = layerInfo.getLabel1();
        backupRecord.label2 = layerInfo.getLabel2();
        backupRecord.description = layerInfo.getDescription();
        BackupManager.getInstance().addUpdate(BackupType.TYPE_BACKUP_GIS_LAYER_UPDATE, backupRecord.toBytes());

        if (!isTableMissing(layerInfo)) {
            String tableCustomerName = StringUtils.format("%s_%d", getEntityTableName(), layerInfo.getId());

            try {
                Cursor sqlCursor = db.rawQuery(StringUtils.format("select * from [%s];", tableCustomerName), null);

                // Fields start at column 4, so the column count minus 4 is the first missing field
                // index.
                for (int n = sqlCursor.getColumnCount() - 4; n < layerInfo.getAttributeCount(); ++n) {
                    String strDefineField = "";
                    switch (layerInfo.getAttribute(n).getStyle()) {
                        case ENTITY_ATTRIBUTE_STYLE_INT32:
                            strDefineField = StringUtils.format("[Field_%d] int DEFAULT 0", n);
                            break;
                        case ENTITY_ATTRIBUTE_STYLE_CHECK_BOX:
                            strDefineField = StringUtils.format("[Field_%d] int DEFAULT 0", n);
                            break;
                        case ENTITY_ATTRIBUTE_STYLE_DOUBLE:
                            strDefineField = StringUtils.format("[Field_%d] DOUBLE DEFAULT 0", n);
                            break;
                        case ENTITY_ATTRIBUTE_STYLE_TEXT:
                        case ENTITY_ATTRIBUTE_STYLE_DATETIME:
                        case ENTITY_ATTRIBUTE_STYLE_FILE:
                        default:
                            strDefineField = StringUtils.format("[Field_%d] CHAR(%d) DEFAULT ''", n, layerInfo.getAttribute(n).getLength());
                            break;
                    }

                    String strSentence = StringUtils.format("ALTER TABLE [%s] ADD %s;", tableCustomerName, strDefineField);
                    try {
                        db.execSQL(strSentence);
                    } catch (Exception ex) {
                    }

                    BackupManager.getInstance().addSql(BackupType.TYPE_BACKUP_EXEC_SQL, strSentence);
                }
                sqlCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Forgets loaded layers, display values, the hit and the working entity without touching the
     * database, so loadLayers reads again.
     */
    public void reset() {
        loaded = false;

        libraries.clear();

        layerItems.clear();

        displayValues.clear();

        hitTarget = null;
        currentEntities = null;
        selectedLayer = null;
    }

    /**
     * Writes each exported layer as text with the format's separator: a header line, then one line
     * per vertex when either coordinate flag is set, otherwise one line per entity. Attached files
     * are copied into folders beside the output. Returns true if any layer finished.
     */
    public boolean exportCsv(String fileName, String charset, FormatVariant formatVariant, boolean coordTypeGlobal, boolean coordTypeLocal) {
        SQLiteDatabase db = PointDataManager2.getInstance().getDatabase();
        if (db == null || !db.isOpen()) {
            return false;
        }

        if (libraries.size() <= 0) {
            return false;
        }

        // fileName minus its four-character extension is the folder for per-layer files and the
        // base of the Files and Images folders.
        String csvBaseName = fileName.substring(0, fileName.length() - 4);
        String strFileFolder = csvBaseName + "_Files";
        String strImagesFolder = csvBaseName + "_Images";

        AngleFormat coordFormatter = ProjectManager2.getInstance().getAngleFormat();
        UnitType coordUnit = ProjectManager2.getInstance().getLengthUnit();

        boolean success = false;

        for (int i = 0; i < libraries.size(); ++i) {
            if (selectedIndex >= 0 && i != selectedIndex) {
                continue;
            }
            EntityLibrary entityLib = libraries.get(i);
            String tableName = StringUtils.format("%s_%d", getEntityTableName(), entityLib.getId());
            if (!PointDataManager2.getInstance().tableExists(tableName)) {
                continue;
            }

            Cursor sqlCursor;
            try {
                sqlCursor = db.rawQuery(StringUtils.format("select * from [%s];", tableName), null);
                if (sqlCursor == null) {
                    continue;
                }
            } catch (Exception ex) {
                continue;
            }

            // one file per layer when more than one layer is exported
            String layerFileName = selectedIndex < 0 && libraries.size() > 1 ? StringUtils.format("%s/%s.csv", csvBaseName, entityLib.getName()) : fileName;
            // Each layer opens its own writer, closed at the end of the iteration.
            TextFileWriter textWriter = new TextFileWriter(layerFileName);
            textWriter.open();

            String separator = formatVariant.getSeparator();

            String strHeader = "";
            // The header mirrors the line layout below; every column, including the last, is
            // followed by the separator.
            if (coordTypeGlobal || coordTypeLocal) {
                strHeader = StringUtils.format("FID%sVID%s", separator, separator);
                if (coordTypeGlobal) {
                    strHeader = strHeader + StringUtils.format("%s%s%s%s%s%s",
                            AppUtils.getString(R.string.label_point_detail_latitude), separator,
                            AppUtils.getString(R.string.label_point_detail_longitude), separator,
                            AppUtils.getString(R.string.label_point_detail_altitude), separator);
                }
                if (coordTypeLocal) {
                    if (SystemConfig.getInstance().isDisplayNorthFirstEnabled()) {
                        strHeader = strHeader + StringUtils.format("%s%s%s%s%s%s",
                                AppUtils.getString(R.string.label_point_detail_north), separator,
                                AppUtils.getString(R.string.label_point_detail_east), separator,
                                AppUtils.getString(R.string.label_point_detail_elevation), separator);
                    } else {
                        strHeader = strHeader + StringUtils.format("%s%s%s%s%s%s",
                                AppUtils.getString(R.string.label_point_detail_east), separator,
                                AppUtils.getString(R.string.label_point_detail_north), separator,
                                AppUtils.getString(R.string.label_point_detail_elevation), separator);
                    }
                }
            }
            for (int j = 0; j < entityLib.getAttributeCount(); ++j) {
                strHeader = strHeader + StringUtils.format("%s%s", entityLib.getAttribute(j).getName(), separator);
            }
            textWriter.write(strHeader + "\r\n", charset);

            int iRow = 0;
            try {
                while (sqlCursor.moveToNext()) {
                    // iRow counts exported entities and becomes the FID.
                    long id = sqlCursor.getInt(0);
                    if (filterIds.size() > 0 && filterIds.indexOf(id) < 0) {
                        continue;
                    }

                    EntityItem entity = null;
                    switch (entityLib.getEntityType()) {
                        case ENTITY_TYPE_POINT:
                            entity = new PointEntityList();
                            break;
                        case ENTITY_TYPE_POLYLINE:
                            entity = new Entity();
                            break;
                        case ENTITY_TYPE_POLYGON:
                            entity = new PolygonEntity();
                            break;
                    }
                    entity.setId(id);
                    entity.setBoundaryData(sqlCursor.getBlob(2));
                    entity.setCoordinateData(sqlCursor.getBlob(3));

                    if (entity.getVertexCount() <= 0) {
                        continue;
                    }

                    // Attribute text is built once per entity and appended to each of its vertex
                    // lines.
                    int nMax = Math.min(entityLib.getAttributeCount(), sqlCursor.getColumnCount());
                    String strFieldText = "";
                    for (int j = 0; j < nMax; ++j) {
                        switch (entityLib.getAttribute(j).getStyle()) {
                            case ENTITY_ATTRIBUTE_STYLE_INT32:
                            case ENTITY_ATTRIBUTE_STYLE_CHECK_BOX:
                                strFieldText = strFieldText + StringUtils.format("%d%s", sqlCursor.getInt(4 + j), separator);
                                break;
                            case ENTITY_ATTRIBUTE_STYLE_DOUBLE: {
                                DoubleAttribute definition = (DoubleAttribute) entityLib.getAttribute(j);
                                strFieldText = strFieldText + StringUtils.format("%s%s",
                                        StringUtils.formatDouble(sqlCursor.getDouble(4 + j), definition.getDecimals()), separator);
                                break;
                            }
                            case ENTITY_ATTRIBUTE_STYLE_FILE: {
                                String strFile = sqlCursor.getString(4 + j);
                                FileKind kindSub = FileKind.fromValue(((FileAttribute) entityLib.getAttribute(j)).getFileKind());
                                if (!strFile.isEmpty()) {
                                    if (kindSub == FileKind.PATH) {
                                        FileUtils.createDir(strFileFolder);
                                        FileUtils.copyFile(ProjectManager2.getInstance().getFilesPath() + File.separator + strFile,
                                                strFileFolder + File.separator + strFile);
                                    } else if (kindSub == FileKind.PHOTO_SKETCH) {
                                        FileUtils.createDir(strImagesFolder);
                                        FileUtils.copyFile(ProjectManager2.getInstance().getPhotoPath() + File.separator + strFile,
                                                strImagesFolder + File.separator + strFile);
                                    }
                                }
                                strFieldText = strFieldText + StringUtils.format("%s%s", strFile, separator);
                                break;
                            }
                            default:
                                strFieldText = strFieldText + StringUtils.format("%s%s", sqlCursor.getString(4 + j), separator);
                                break;
                        }
                    }

                    if (coordTypeGlobal || coordTypeLocal) {
                        for (int n = 0; n < entity.getVertexCount(); n++) {
                            VertexNode v = entity.getVertex(n);
                            // Line starts with FID and 1-based VID, e.g. 1,3, for the third vertex
                            // of the first entity with a comma separator.
                            String strLineText = StringUtils.format("%d%s%d%s", iRow + 1, separator, n + 1, separator);

                            if (coordTypeGlobal) {
                                tagBLHCoord blhCoord = null;
                                if (v.pointId >= 0) {
                                    try {
                                        String strSentence2 = StringUtils.format("select * from [%s] where ID==%d;", getBackupTableName(), v.pointId);
                                        Cursor sqlCursor2 = db.rawQuery(strSentence2, null);
                                        try {
                                            sqlCursor2.moveToFirst();

                                            GnssObservation record = new GnssObservation();
                                            record.fromBytes(sqlCursor2.getBlob(1));

                                            blhCoord = record.getBlhCoord();
                                        } finally {
                                            sqlCursor2.close();
                                        }
                                    } catch (Exception ex) {
                                        blhCoord = null;
                                    }
                                }
                                if (blhCoord == null) {
                                    blhCoord = CoordSystemManager.getInstance().nehToBlh(v.north, v.east, v.height);
                                }
                                // Heights and plane coordinates are written in the project unit
                                // with four decimals.
                                strLineText = strLineText + StringUtils.format("%s%s%s%s%.4f%s",
                                        coordFormatter.format(blhCoord.getLatitude()), separator,
                                        coordFormatter.format(blhCoord.getLongitude()), separator,
                                        coordUnit.convertFromMeters(blhCoord.getHeight()), separator);
                            }

                            if (coordTypeLocal) {
                                if (SystemConfig.getInstance().isDisplayNorthFirstEnabled()) {
                                    strLineText = strLineText + StringUtils.format("%.4f%s%.4f%s%.4f%s",
                                            coordUnit.convertFromMeters(v.north), separator, coordUnit.convertFromMeters(v.east), separator,
                                            coordUnit.convertFromMeters(v.height), separator);
                                } else {
                                    strLineText = strLineText + StringUtils.format("%.4f%s%.4f%s%.4f%s",
                                            coordUnit.convertFromMeters(v.east), separator, coordUnit.convertFromMeters(v.north), separator,
                                            coordUnit.convertFromMeters(v.height), separator);
                                }
                            }

                            textWriter.write(strLineText + strFieldText + "\r\n", charset);
                        }
                    } else {
                        textWriter.write(strFieldText + "\r\n", charset);
                    }

                    iRow++;
                }

                sqlCursor.close();
                // Set per finished layer; earlier layers stay successful if a later one fails.
                success = true;
            } catch (Exception ex) {
                ex.printStackTrace();
                sqlCursor.close();
            }

            textWriter.close();
        }

        return success;
    }

    /**
     * Writes all exported layers as placemarks of one KML file: coordinates from each vertex's
     * stored observation when present, otherwise converted from plane coordinates; name from the
     * entity label; description an escaped HTML table of attribute names and values. A failed
     * write deletes the output file.
     */
    public boolean exportKmlFile(String fileName) {
        SQLiteDatabase db = PointDataManager2.getInstance().getDatabase();
        if (db == null || !db.isOpen()) {
            return false;
        }

        if (libraries.size() <= 0) {
            return false;
        }

        String csvFileName = fileName;

        if (FileUtils.isRestrictedPath(fileName)) {
            // 转缓存目录
            csvFileName = ProjectManager2.getInstance().getCachePath() + "/" + new File(fileName).getName();

            File file = new File(csvFileName);
            if (file.exists()) {
                file.delete();
            }
        }

        boolean success = false;

        KmlWriter kmlWriter = new KmlWriter();

        l1:
        {
            try {
                // Returns early if the file cannot be opened.
                if (!kmlWriter.open(csvFileName, true)) {
                    return false;
                }

                for (int i = 0; i < libraries.size(); ++i) {
                    if (selectedIndex >= 0 && i != selectedIndex) {
                        continue;
                    }
                    EntityLibrary entityLib = libraries.get(i);
                    String tableName = StringUtils.format("%s_%d", getEntityTableName(), entityLib.getId());
                    if (!PointDataManager2.getInstance().tableExists(tableName)) {
                        continue;
                    }

                    String strSentence = StringUtils.format("select * from [%s];", tableName);

                    Cursor sqlCursor;
                    try {
                        sqlCursor = db.rawQuery(strSentence, null);
                    } catch (Exception ex) {
                        continue;
                    }
                    if (sqlCursor == null) {
                        continue;
                    }

                    try {
                        while (sqlCursor.moveToNext()) {
                            long id = sqlCursor.getInt(0);
                            if (filterIds.size() > 0 && filterIds.indexOf(id) < 0) {
                                continue;
                            }

                            // Placemark type 0, 1 or 2 follows point, polyline or polygon.
                            KmlWriter.Placemark placemark = kmlWriter.new Placemark();

                            EntityItem entity = null;
                            switch (entityLib.getEntityType()) {
                                case ENTITY_TYPE_POINT:
                                    entity = new PointEntityList();
                                    placemark.setType(0);
                                    break;
                                case ENTITY_TYPE_POLYLINE:
                                    entity = new Entity();
                                    placemark.setType(1);
                                    break;
                                case ENTITY_TYPE_POLYGON:
                                    entity = new PolygonEntity();
                                    placemark.setType(2);
                                    break;
                            }
                            entity.setId(id);
                            entity.setBoundaryData(sqlCursor.getBlob(2));
                            entity.setCoordinateData(sqlCursor.getBlob(3));

                            for (int n = 0; n < entity.getVertexCount(); n++) {
                                VertexNode v = entity.getVertex(n);

                                int dataId = v.pointId;
                                Cursor sqlCursor2 = null;
                                // A failing lookup leaves the cursor null and falls back to
                                // conversion.
                                if (dataId >= 0) {
                                    try {
                                        String tableName2 = getBackupTableName();
                                        String strSentence2 = StringUtils.format("select * from [%s] where ID==%d;", tableName2, dataId);

                                        sqlCursor2 = db.rawQuery(strSentence2, null);
                                        sqlCursor2.moveToFirst();
                                    } catch (Exception ex) {
                                        sqlCursor2 = null;
                                    }
                                }

                                tagBLHCoord blhCoord;
                                if (sqlCursor2 != null) {
                                    GnssObservation firstRecord = new GnssObservation();
                                    firstRecord.fromBytes(sqlCursor2.getBlob(1));

                                    blhCoord = new tagBLHCoord();
                                    blhCoord.set(firstRecord.getBlhCoord());
                                } else {
                                    blhCoord = CoordSystemManager.getInstance().nehToBlh(v.north, v.east, v.height);
                                }

                                placemark.addCoord(blhCoord);

                                if (sqlCursor2 != null) {
                                    sqlCursor2.close();
                                }
                            }

                            {
                                // Labels are read from the row at the layer's label columns.
                                if (entityLib.getLabel1() >= 0 && entityLib.getLabel1() < entityLib.getAttributeCount()) {
                                    entity.setLabel1(sqlCursor.getString(4 + entityLib.getLabel1()));
                                }
                                if (entityLib.getLabel2() >= 0 && entityLib.getLabel2() < entityLib.getAttributeCount()) {
                                    entity.setLabel2(sqlCursor.getString(4 + entityLib.getLabel2()));
                                }

                                // Ampersands are escaped for XML.
                                placemark.setName(entity.getLabel().replace("&", "&amp;"));
                            }

                            String strDescription = "";
                            int nMax = Math.min(entityLib.getAttributeCount(), sqlCursor.getColumnCount());

                            for (int j = 0; j < nMax; ++j) {
                                String strName = entityLib.getAttribute(j).getName();
                                String strValue = "";
                                switch (entityLib.getAttribute(j).getStyle()) {
                                    case ENTITY_ATTRIBUTE_STYLE_INT32:
                                        strValue = StringUtils.valueOf(sqlCursor.getInt(4 + j));
                                        break;
                                    case ENTITY_ATTRIBUTE_STYLE_CHECK_BOX:
                                        strValue = sqlCursor.getInt(4 + j) == 1 ? "true" : "false";
                                        break;
                                    case ENTITY_ATTRIBUTE_STYLE_DOUBLE: {
                                        DoubleAttribute definition = (DoubleAttribute) entityLib.getAttribute(j);
                                        strValue = StringUtils.trimNumber(StringUtils.formatDouble(sqlCursor.getDouble(4 + j), definition.getDecimals()));
                                        break;
                                    }
                                    case ENTITY_ATTRIBUTE_STYLE_TEXT:
                                    case ENTITY_ATTRIBUTE_STYLE_DATETIME:
                                    case ENTITY_ATTRIBUTE_STYLE_FILE:
                                    default:
                                        strValue = sqlCursor.getString(4 + j);
                                        break;
                                }
                                // Tags are written already escaped, so the description text holds
                                // an HTML table; names and values get their ampersands escaped
                                // first.
                                strDescription += StringUtils.format(
                                        "&lt;tr&gt;&lt;th&gt;%s&lt;/th&gt;&lt;td&gt;%s&lt;/td&gt;&lt;/tr&gt;",
                                        strName.replace("&", "&amp;"),
                                        strValue.replace("&", "&amp;"));
                            }

                            placemark.setDescription(StringUtils.format(
                                    "&lt;table&gt;%s&lt;/table&gt;", strDescription));

                            kmlWriter.addPlacemark(placemark);
                        }

                        sqlCursor.close();
                    } catch (Exception ex) {
                    }
                }

                kmlWriter.close();

                success = true;
            } catch (Exception e) {
                break l1;
            }
        }

        // A cached file is moved to the target; a file written in place is announced.
        if (success) {
            if (!csvFileName.equals(fileName)) {
                FileUtils.moveFile(csvFileName, fileName);
            } else {
                AppUtils.notifyFileChanged(fileName);
            }
        } else {
            try {
                File file = new File(csvFileName);
                file.delete();
            } catch (Exception ex) {
            }
        }

        return success;
    }

    /**
     * Builds a KMZ as a zip holding the KML under the entry name doc.kml. The KML is first written
     * to a temporary file named after the output plus .kml, copied into the archive in 4 KB chunks
     * and then deleted.
     */
    public boolean exportKmzFile(String fileName) {
        String csvFileName = fileName;

        if (FileUtils.isRestrictedPath(fileName)) {
            // 转缓存目录
            csvFileName = ProjectManager2.getInstance().getCachePath() + "/" + new File(fileName).getName();

            File file = new File(csvFileName);
            if (file.exists()) {
                file.delete();
            }
        }

        // e.g. target out.kmz writes out.kmz.kml first.
        String kmlFileName = csvFileName + ".kml";

        if (!exportKmlFile(kmlFileName)) {
            return false;
        }

        boolean success = false;

        try {
            String kmzFileName = csvFileName;

            FileOutputStream fout = new FileOutputStream(kmzFileName);
            ZipOutputStream gzOut = new ZipOutputStream(fout);
            try {
                ZipEntry entry = new ZipEntry("doc.kml");
                gzOut.putNextEntry(entry);

                FileInputStream fin = new FileInputStream(kmlFileName);
                try {
                    byte[] bs = new byte[0x1000];
                    int nLen = 0;
                    while ((nLen = fin.read(bs)) != -1) {
                        gzOut.write(bs, 0, nLen);
                    }
                } finally {
                    fin.close();
                }

                gzOut.closeEntry();

                gzOut.finish();

                try {
                    // Flushes the file to storage before closing; failures here are ignored.
                    fout.getFD().sync();
                } catch (Exception ex) {
                    // ignore
                }

                gzOut.close();

                success = true;
            } finally {
                gzOut.close();
            }
        } catch (Exception e) {
            // 如果失败, 删除文件
            try {
                File file = new File(csvFileName);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception ex) {
            }

            e.printStackTrace();
        } finally {
            // The temporary KML is removed whether zipping worked or not.
            try {
                File file = new File(kmlFileName);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception ex) {
            }
        }

        if (success) {
            if (!csvFileName.equals(fileName)) {
                FileUtils.moveFile(csvFileName, fileName);
            } else {
                AppUtils.notifyFileChanged(fileName);
            }
        }

        return success;
    }

    public void refresh() {}
}
