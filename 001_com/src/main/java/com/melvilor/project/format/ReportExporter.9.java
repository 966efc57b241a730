/*
 * Exports a chosen set of survey point records, given as record ids and looked up through
 * getProjectData().getRecord, to a GPX track, an XML point list, a folder of photo copies, a JPEG
 * map image or shapefiles. Every writer follows the same pattern: when the destination needs
 * document access, output goes first to a file of the same name under the project temp path and is
 * moved to the real destination at the end; otherwise the finished file is reported through
 * AppUtils.notifyFileChanged. Loops report percent progress through ExportProgress and poll the
 * shared cancel flag, and on cancel the partial output is deleted and false is returned.
 */
package com.melvilor.project.format;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.example.surveyor.R;
import com.map.shapelib.CDbfWriter;
import com.melvilor.base.AppUtils;
import com.melvilor.base.FileUtils;
import com.melvilor.base.FileUtils2;
import com.melvilor.base.StringUtils;
import com.melvilor.base.widget.StakeoutPainter;
import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager;
import com.melvilor.project.data.PointDataStore;
import com.melvilor.project.format.xml.GpxPoint;
import com.melvilor.project.format.xml.GpxSegment;
import com.melvilor.project.format.xml.GpxTrack;
import com.melvilor.project.format.xml.GpxWriter;
import com.melvilor.project.format.xml.XmlPointWriter;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.software.config.ConfigFileHelper;
import com.melvilor.survey.record.PointRecord;
import cad.export.model.CadEntity;
import cad.export.model.GeoPoint2;
import cad.export.model.LayerData;
import cad.export.model.PolylineEntity;
import cad.export.progress.ExportProgress;
import cad.export.projection.PrjWriter;
import app.measure.tools.DefaultLayer;
import app.measure.tools.MapProjector;
import cad.shape.writer.Shape;
import cad.shape.writer.ShapeFileWriter;
import cad.shape.writer.ShapePoint;
import cad.storage.document.api.model.DocumentDirectory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Exports survey point records to GPX, XML, photo folders, map images and shapefiles.
 */
public class ReportExporter extends ExportFormat {
	/**
	 * Static slot for the shared exporter instance; no code in this class assigns it.
	 */
	protected static ReportExporter	m_pInstance	= null;
	/**
	 * Polled inside every export loop; once it is true each export stops, deletes what it wrote
	 * and returns false.
	 */
	private boolean m_bExportCancel = false;

	/**
	 * Writes the records as one GPX track with one segment, in list order. It makes two passes
	 * over the records: the first finds the latitude and longitude bounds the GpxWriter needs
	 * before the header is written, and the second writes the points.
	 */
	private boolean exportGnssFile(ArrayList<Long> listData, String strOutputFile) {
        String out = strOutputFile;
        // Any stale temp file with the same name is removed first, so the final move never carries
        // leftover content.
        if (FileUtils.isRestrictedPath(out)) {
            out = ProjectManager2.getInstance().getTempPath() + "/" + new File(out).getName();
            File f = new File(out);
            if (f.exists())
                f.delete();
        }

        // Sentinels that the first record always replaces; with an empty list they stay as they
        // are and are passed to the writer unchanged.
        double minLat = 1e10, maxLat = -1e10, minLon = 1e10, maxLon = -1e10;

        try {
            for (int i = 0; i < listData.size(); i++) {
                // A cancel during the bounds pass returns before any output file has been created.
                if (m_bExportCancel)
                    return false;
                tagBLHCoord blh = getProjectData().getRecord(listData.get(i)).getBLH();
                minLat = Math.min(minLat, blh.getLatitude());
                maxLat = Math.max(maxLat, blh.getLatitude());
                minLon = Math.min(minLon, blh.getLongitude());
                maxLon = Math.max(maxLon, blh.getLongitude());
            }

            GpxWriter gw = new GpxWriter(out, "gnss", false, minLat, maxLat, minLon, maxLon);
            gw.writeHeader();
            GpxTrack session = gw.addTrack();
            String name = new File(strOutputFile).getName();
            // The track name is the output file name with its last extension removed, so
            // "route.v2.gpx" gives "route.v2". Because the test is indexOf > 0, a name such as
            // ".gpx" keeps its leading dot and is used whole.
            if (name.indexOf('.') > 0)
                name = name.substring(0, name.lastIndexOf("."));
            if (!name.isEmpty())
                session.setName(name);
            session.begin();
            GpxSegment pathWriter = session.addSegment();
            int percent = 0;
            for (int i = 0; i < listData.size() && !m_bExportCancel; i++) {
                // Progress is reported only when the integer percent changes; with 3 records it
                // goes 33, 66, 100.
                if (percent != (i + 1) * 100 / listData.size()) {
                    percent = (i + 1) * 100 / listData.size();
                    ExportProgress.setProgress(percent);
                }

                PointRecord data = getProjectData().getRecord(listData.get(i));
                tagBLHCoord pt = data.getBLH();
                pathWriter.addPoint(pt.getLatitude(), pt.getLongitude());
                GpxPoint w = pathWriter.getLastPoint();
                w.setElevation(getValueFormatter().formatHeight(pt.getHeight()));
                // The space between the date and time in the record time text is replaced by T and
                // Z is appended, giving an ISO 8601 timestamp marked as UTC.
                w.setTime(data.getRecordTime().toString().replace(" ", "T") + "Z");
            }
            gw.close();
        } catch (Exception e) {
            return false;
        }

        // On cancel the partial file is deleted. Otherwise the temp file is moved to the
        // destination, or a file written in place is announced.
        if (m_bExportCancel) {
            try {
                new File(out).delete();
            } catch (Exception ignored) {
            }
        } else {
            if (!out.equals(strOutputFile)) {
                FileUtils.moveFile(out, strOutputFile);
            } else
                AppUtils.notifyFileChanged(strOutputFile);
        }

		return !m_bExportCancel;
	}

	/**
	 * Writes one XML point item per record, holding its name, code and BLH position, in list
	 * order.
	 */
	private boolean exportXmlList(ArrayList<Long> listData, String strOutputFile) {
        String out = strOutputFile;
        if (FileUtils.isRestrictedPath(out)) {
            out = ProjectManager2.getInstance().getTempPath() + "/" + new File(out).getName();
            File f = new File(out);
            if (f.exists())
                f.delete();
        }

        XmlPointWriter writer = new XmlPointWriter();
        try {
            // If the writer cannot open the file, nothing is written and false is returned.
            if (!writer.open(out, true))
                return false;
            int percent = 0;
            for (int i = 0; i < listData.size() && !m_bExportCancel; i++) {
                if (percent != (i + 1) * 100 / listData.size()) {
                    percent = (i + 1) * 100 / listData.size();
                    ExportProgress.setProgress(percent);
                }
                PointRecord data = getProjectData().getRecord(listData.get(i));
                XmlPointWriter.Item item = writer.new Item();
                // Only the ampersand is escaped in names and codes; other characters pass through
                // unchanged.
                item.setName(data.name.replace("&", "&amp;"));
                item.setCode(data.code.replace("&", "&amp;"));
                item.markAsPoint();
                item.setPosition(data.getBLH());
                writer.addItem(item);
            }
            writer.close();
        } catch (Exception e) {
            // A failure part way through deletes the output file before returning false.
            try {
                new File(out).delete();
            } catch (Exception ignored) {
            }
            return false;
        }

        if (m_bExportCancel) {
            try {
                new File(out).delete();
            } catch (Exception ignored) {
            }
        } else {
            if (!out.equals(strOutputFile)) {
                FileUtils.moveFile(out, strOutputFile);
            } else
                AppUtils.notifyFileChanged(strOutputFile);
        }

		return !m_bExportCancel;
	}

	/**
	 * Copies each record's photos from the project photo folder into a folder beside the output
	 * file, with each photo renamed after its point name.
	 */
	private boolean copyPhotos(ArrayList<Long> listData, String strOutputFile) {
        String outRoot = strOutputFile;
        // The folder name cuts the path at its first dot and appends "mark", so "/sdcard/job.csv"
        // becomes "/sdcard/jobmark". The cut is at the first dot anywhere in the path, so a dot in
        // a directory name truncates the path there.
        if (outRoot.indexOf('.') > 0)
            outRoot = outRoot.substring(0, outRoot.indexOf('.'));
        outRoot += "mark";
        DocumentDirectory docDir = null;
        // A document path gets its directory through FileUtils2 with creation requested. A plain
        // path has any existing folder deleted and recreated, and a .nomedia file is added so
        // Android media scanning skips the copies.
        if (FileUtils.isRestrictedPath(outRoot)) {
            docDir = FileUtils2.getDocumentDirectory(outRoot, true);
        } else {
            File f = new File(outRoot);
            if (f.exists())
                FileUtils.deleteRecursively(f);
            FileUtils.createDir(outRoot);
            File nm = new File(outRoot + "/" + ".nomedia");
            if (!nm.exists()) {
                try {
                    nm.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        int percent = 0;
        for (int i = 0; i < listData.size() && !m_bExportCancel; i++) {
            if (percent != (1 + i) * 100 / listData.size()) {
                percent = (1 + i) * 100 / listData.size();
                ExportProgress.setProgress(percent);
            }
            PointRecord data = getProjectData().getRecord(listData.get(i));
            boolean isIndexPhoto = false;
            // Indexed photos named id_2 to id_9 are copied as name-2 to name-9 with
            // FileUtils.copyFile. For a record with id 7 named P1 that has 7.jpg and 7_3.jpg, the
            // result is P1-3.jpg plus P1-1.jpg.
            for (int index = 9; index >= 2; --index) {
                String inputFileName = StringUtils.format("%s/%d_%d.jpg", ProjectManager2.getInstance().getPhotoPath(), data.id, index);
                if (new File(inputFileName).exists()) {
                    String outPath = StringUtils.format("%s/%s-%d.jpg", outRoot, data.name, index);
                    FileUtils.copyFile(inputFileName, outPath);
                    isIndexPhoto = true;
                }
            }
            // The base photo becomes name-1 when any indexed photo was found, and plain name.jpg
            // otherwise, so it never clashes with the numbered copies.
            String inputFileName = StringUtils.format("%s/%d.jpg", ProjectManager2.getInstance().getPhotoPath(), data.id);
            if (new File(inputFileName).exists()) {
                if (docDir != null) {
                    String outPath = isIndexPhoto ? StringUtils.format("%s/%s-%d.jpg", outRoot, data.name, 1)
                            : StringUtils.format("%s/%s.jpg", outRoot, data.name);
                    FileUtils2.copyToDocument(new File(inputFileName), docDir, outPath);
                } else {
                    String outPath = isIndexPhoto ? StringUtils.format("%s/%s-%d.jpg", outRoot, data.name, 1)
                            : StringUtils.format("%s/%s.jpg", outRoot, data.name);
                    FileUtils.copyFile(inputFileName, outPath);
                }
            }
        }

        // On cancel the whole photo folder is deleted, including photos already copied.
        if (m_bExportCancel) {
            File f = new File(outRoot);
            FileUtils.deleteRecursively(f);
        }

		return !m_bExportCancel;
	}

	/**
	 * Draws all project data into an off-screen bitmap, writes the project name centred at the top
	 * and saves the bitmap as a JPEG.
	 */
	private boolean saveMapImage(String strOutputFile) {
        boolean bSuccess = true;
        Bitmap bitmap = null;

        // 获取外边框的逻辑坐标值
        double[] xMin = {0};
        double[] yMin = {0};
        double[] xMax = {0};
        double[] yMax = {0};
        // getBounds takes its arrays in the order xMin, yMin, xMax, yMax, but extendBounds takes
        // xMin, xMax, yMin, yMax, so the argument order differs between the two calls. A false
        // result from extendBounds aborts the method before any bitmap is created.
        boolean bE = PointDataManager.getInstance().getBounds(xMin, yMin, xMax, yMax, false);
        if (!PointDataStore.getInstance().extendBounds(xMin, xMax, yMin, yMax, bE))
            return false;

        int width = 4200;
        int height = 2970;
        // When the x span is at least the y span, the image is 2970 wide by 4200 tall; otherwise
        // it is 4200 by 2970.
        if (!((xMax[0] - xMin[0]) < (yMax[0] - yMin[0]))) {
            width = 2970;
            height = 4200;
        }

        // 创建图片
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        // 创建绘图画布
        Canvas canvas = new Canvas(bitmap);

        // 创建图层投影管理器
        MapProjector layer = new DefaultLayer();
        // The projector's view is the full canvas, and it is then zoomed onto the combined bounds.
        layer.setViewRect(canvas.getClipBounds());
        layer.zoomToBounds(xMin[0], xMax[0], yMin[0], yMax[0], 0.80, false);

        // 创建画笔
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // 绘制背景
        paint.setColor(layer.getBackgroundColor());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(canvas.getClipBounds(), paint);

        // 绘制图画
        StakeoutPainter.shouldDraw = true;
        // Both canvas sizes are ints, so this is integer division: min(4200, 2970) / 480 gives 6,
        // so fZoomRate is 6.0.
        float fZoomRate = Math.min(canvas.getWidth(), canvas.getHeight()) / 480;
        // The store is drawn first and the point manager second, so points appear on top. The
        // static StakeoutPainter.shouldDraw flag is set to true only around these draw calls.
        PointDataStore.getInstance().draw(canvas, layer, fZoomRate);
        PointDataManager.getInstance().draw(canvas, layer, fZoomRate);

        float fTextScale = fZoomRate;
        // A configured point text height above 0.0001 sets the text scale to the screen length of
        // one tenth of that height. Otherwise the zoom rate is used, which gives a title of 6 × 16
        // = 96 px with its baseline at 115.2 px.
        if (ConfigFileHelper.getInstance().getPointTextHeight() > 0.0001) {
            fTextScale = layer.toScreenLength(ConfigFileHelper.getInstance().getPointTextHeight() * 0.1f);
        }
        StakeoutPainter.shouldDraw = false;

        // 绘制项目名称
        paint.setColor(layer.getTextColor());
        paint.setTextSize(fTextScale * 16.0f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(ProjectManager2.getInstance().getProjectName(), width / 2, paint.getTextSize() * 1.20f, paint);

        if (bitmap == null)
            return false;
        String out = strOutputFile;
        if (FileUtils.isRestrictedPath(out)) {
            out = ProjectManager2.getInstance().getTempPath() + "/" + new File(out).getName();
            File f = new File(out);
            if (f.exists())
                f.delete();
        }

        try {
            BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(out));
            // The image is always JPEG at quality 100, whatever extension the output name has.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
            bSuccess = false;
        }

        // The bitmap's pixel memory is released before the move, whether or not the write
        // succeeded.
        if (!bitmap.isRecycled())
            bitmap.recycle();

        // The file is moved or announced only after a successful write.
        if (bSuccess) {
            if (!out.equals(strOutputFile)) {
                FileUtils.moveFile(out, strOutputFile);
            } else
                AppUtils.notifyFileChanged(strOutputFile);
        }

		return bSuccess;
	}

	/**
	 * Writes the records as a point shapefile set (.shp, .shx, .dbf, .prj), then writes every
	 * valid polyline from every layer to a second set whose name ends in "(Line)". Points take
	 * progress from 0 to 90 and lines take 90 to 100. With outWithNE the geometry is projected
	 * east, north and height; otherwise it is longitude, latitude and height.
	 */
	public boolean exportShapefile(ArrayList<Long> listData, String fileName, String encode, boolean outWithNE) {
        int count = listData.size();
        // An empty list writes nothing and returns false.
        if (count <= 0)
            return false;
        // The last four characters are taken as the extension, so "/data/pts.shp" gives the base
        // "/data/pts". Document destinations use a fixed temp base named cacheShpFile instead.
        String shpFile = fileName.substring(0, fileName.length() - 4);
        if (FileUtils.isRestrictedPath(shpFile))
            shpFile = ProjectManager2.getInstance().getTempPath() + "/cacheShpFile";
        ArrayList<String> list = new ArrayList<String>();
        list.add(shpFile + ".shp");
        list.add(shpFile + ".shx");
        list.add(shpFile + ".dbf");
        list.add(shpFile + ".prj");

        // Any old files in the set are deleted so that nothing stale is mixed with the new output.
        for (int i = 0; i < list.size(); i++) {
            File f = new File(list.get(i));
            if (f.exists())
                f.delete();
        }

        int nType = 11;
        ShapeFileWriter writer = new ShapeFileWriter(nType);

        // DBF fields are added in order: name, code, then three double fields, which are northing,
        // easting and elevation or latitude, longitude and altitude. That order fixes the column
        // indexes 0 to 4 used by the attribute writes below.
        CDbfWriter attributeWriter = new CDbfWriter();
        attributeWriter.open(shpFile + ".dbf");

        byte[] bName = null;
        String name = AppUtils.getString(R.string.string_point_name);
        try {
            bName = name.getBytes(encode);
        } catch (UnsupportedEncodingException e) {
        }
        attributeWriter.addField(bName, bName.length, 0, 50, 8);

        name = AppUtils.getString(R.string.string_point_code);
        try {
            bName = name.getBytes(encode);
        } catch (UnsupportedEncodingException e) {
        }
        attributeWriter.addField(bName, bName.length, 0, 50, 8);

        if (outWithNE) {
            name = AppUtils.getString(R.string.string_northing);
            try {
                bName = name.getBytes(encode);
            } catch (UnsupportedEncodingException e) {
            }
            attributeWriter.addField(bName, bName.length, 2 /* n_double*/, 10, 8);
            name = AppUtils.getString(R.string.string_easting);
            try {
                bName = name.getBytes(encode);
            } catch (UnsupportedEncodingException e) {
            }
            attributeWriter.addField(bName, bName.length, 2 /* n_double*/, 10, 8);
            name = AppUtils.getString(R.string.string_elevation);
            try {
                bName = name.getBytes(encode);
            } catch (UnsupportedEncodingException e) {
            }
            attributeWriter.addField(bName, bName.length, 2 /* n_double*/, 10, 8);
        } else {
            name = AppUtils.getString(R.string.string_latitude);
            try {
                bName = name.getBytes(encode);
            } catch (UnsupportedEncodingException e) {
            }
            attributeWriter.addField(bName, bName.length, 2 /* n_double*/, 10, 8);
            name = AppUtils.getString(R.string.string_longitude);
            try {
                bName = name.getBytes(encode);
            } catch (UnsupportedEncodingException e) {
            }
            attributeWriter.addField(bName, bName.length, 2 /* n_double*/, 10, 8);
            name = AppUtils.getString(R.string.string_altitude);
            try {
                bName = name.getBytes(encode);
            } catch (UnsupportedEncodingException e) {
            }
            attributeWriter.addField(bName, bName.length, 2 /* n_double*/, 10, 8);
        }

        int nIndex = 0;
        StringUtils.format("Latitude,Longitude,Altitude,x,y,h,UTCDate,UTCTime\r\n");
        int percent = 0;
        for (int i = 0; i < listData.size() && !m_bExportCancel; i++) {
            // Progress is scaled to 90; with 45 records the first record reports 2 and the last
            // reports 90.
            if (percent != (1 + i) * 90 / listData.size()) {
                percent = (1 + i) * 90 / listData.size();
                ExportProgress.setProgress(percent);
            }
            PointRecord data = getProjectData().getRecord(listData.get(i));

            // Every record adds exactly one shape and one DBF row, so this running index keeps
            // attribute rows aligned with the shapes.
            int nIndexShape = nIndex++;
            Shape shape = new Shape(writer.getShapeType());
            // The geometry puts east or longitude in x, but the attribute columns list north or
            // latitude first.
            if (outWithNE) {
                tagNEhCoord ne = data.getNEh();
                ShapePoint point = new ShapePoint(ne.getEast(), ne.getNorth(), ne.getHeight());
                shape.addPoint(point);
            } else {
                tagBLHCoord pt = data.getBLH();
                ShapePoint point = new ShapePoint(pt.getLongitude(), pt.getLatitude(), pt.getHeight());
                shape.addPoint(point);
            }

            writer.addShape(shape);

            // An unsupported encoding skips the rest of that row's attributes, but its shape has
            // already been added.
            try {
                bName = data.name.getBytes(encode);
                attributeWriter.writeStringAttribute(nIndexShape, 0, bName, bName.length);
                bName = data.code.getBytes(encode);
                attributeWriter.writeStringAttribute(nIndexShape, 1, bName, bName.length);

                if (outWithNE) {
                    tagNEhCoord point = data.getNEh();
                    attributeWriter.writeDoubleAttribute(nIndexShape, 2, point.getNorth());
                    attributeWriter.writeDoubleAttribute(nIndexShape, 3, point.getEast());
                    attributeWriter.writeDoubleAttribute(nIndexShape, 4, point.getHeight());
                } else {
                    tagBLHCoord blh = data.getBLH();
                    attributeWriter.writeDoubleAttribute(nIndexShape, 2, blh.getLatitude());
                    attributeWriter.writeDoubleAttribute(nIndexShape, 3, blh.getLongitude());
                    attributeWriter.writeDoubleAttribute(nIndexShape, 4, blh.getHeight());
                }

            } catch (UnsupportedEncodingException e) {
            }
        }

        // The DBF is closed before the writer is given the base path, which it uses to produce the
        // .shp and .shx files. An IOException from that write is ignored.
        attributeWriter.close();

        try {
            writer.write(shpFile);
        } catch (IOException e) {
        }
        // Cancelling after the point loop deletes all four point files, and the line export is
        // never reached.
        if (m_bExportCancel) {
            for (int i = 0; i < list.size(); i++) {
                File f = new File(list.get(i));
                if (f.exists())
                    f.delete();
            }
            return false;
        }

        // 生成坐标系统
        if (outWithNE) {
            PrjWriter.writeProjectedPrj(shpFile + ".prj");
        } else {
            PrjWriter.writeGeographicPrj(shpFile + ".prj");
        }

        for (int i = 0; i < list.size(); i++) {
            String outFile = list.get(i);
            // Files written to the temp base are moved to the real base; every file is then
            // announced at its final path.
            if (!shpFile.equals(fileName.substring(0, fileName.length() - 4))) {
                outFile = list.get(i).replace(shpFile, fileName.substring(0, fileName.length() - 4));
                FileUtils.moveFile(list.get(i), outFile);
            }
            AppUtils.notifyFileChanged(outFile);
        }

        // 收集图层中的多段线
        ArrayList<PolylineEntity> listLayerNavi = new ArrayList<PolylineEntity>();
        // Collects polylines from every layer. A cancel breaks only the inner loop, so each
        // remaining layer's scan stops at its first entity.
        for (int i = 0; i < PointDataStore.getInstance().getLayerCount(); i++) {
            LayerData layer = PointDataStore.getInstance().getLayer(i);
            for (int j = 0; j < layer.getEntityCount(); j++) {
                if (m_bExportCancel)
                    break;

                CadEntity navi = layer.getEntity(j);
                if (navi instanceof PolylineEntity)
                    listLayerNavi.add((PolylineEntity) navi);
            }
        }

        if (listLayerNavi.size() > 0 && !m_bExportCancel) {
            // The line set is named after the same base plus "(Line)", as in
            // "/data/pts(Line).shp". Document destinations reuse the cacheShpFile temp base, whose
            // point files have already been moved away by then.
            shpFile = fileName.substring(0, fileName.length() - 4) + "(Line)";
            if (FileUtils.isRestrictedPath(fileName.substring(0, fileName.length() - 4)))
                shpFile = ProjectManager2.getInstance().getTempPath() + "/cacheShpFile";
            list.clear();
            list.add(shpFile + ".shp");
            list.add(shpFile + ".shx");
            list.add(shpFile + ".dbf");
            list.add(shpFile + ".prj");
            for (int i = 0; i < list.size(); i++) {
                File f = new File(list.get(i));
                if (f.exists())
                    f.delete();
            }

            int nLineType = 13;
            ShapeFileWriter lineShapeWriter = new ShapeFileWriter(nLineType);

            CDbfWriter lineAttributeWriter = new CDbfWriter();
            lineAttributeWriter.open(shpFile + ".dbf");

            // The line DBF has four string fields: name, code, length and 3D length. The lengths
            // are stored as text formatted by StringUtils.formatNumber.
            name = AppUtils.getString(R.string.string_name);
            try {
                bName = name.getBytes(encode);
            } catch (UnsupportedEncodingException e) {
            }
            lineAttributeWriter.addField(bName, bName.length, 0, 50, 8);

            name = AppUtils.getString(R.string.string_code);
            try {
                bName = name.getBytes(encode);
            } catch (UnsupportedEncodingException e) {
            }
            lineAttributeWriter.addField(bName, bName.length, 0, 50, 8);

            name = AppUtils.getString(R.string.string_length);
            try {
                bName = name.getBytes(encode);
            } catch (UnsupportedEncodingException e) {
            }
            lineAttributeWriter.addField(bName, bName.length, 0, 50, 8);

            name = AppUtils.getString(R.string.string_length_3d);
            try {
                bName = name.getBytes(encode);
            } catch (UnsupportedEncodingException e) {
            }
            lineAttributeWriter.addField(bName, bName.length, 0, 50, 8);

            int nIndexLine = 0;
            int nLinePercent = 0;
            for (int i = 0; i < listLayerNavi.size() && !m_bExportCancel; i++) {
                // Line progress runs from 90 to 100; with 5 polylines it reports 92, 94, 96, 98
                // and 100.
                if (nLinePercent != (1 + i) * 10 / listLayerNavi.size() + 90) {
                    nLinePercent = (1 + i) * 10 / listLayerNavi.size() + 90;
                    ExportProgress.setProgress(nLinePercent);
                }
                PolylineEntity data = listLayerNavi.get(i);
                // Invalid polylines are skipped, and nIndexLine advances only for shapes actually
                // added, so DBF rows stay aligned with line shapes.
                if (data.isValid()) {
                    Shape shape = new Shape(lineShapeWriter.getShapeType());
                    for (int j = 0; j < data.getPointCount(); j++) {
                        // Polyline vertices hold north, east and height. For BLH output each
                        // vertex is converted through CoordSystemManager before it is written as
                        // longitude, latitude and height.
                        GeoPoint2 point = (GeoPoint2) data.getPoint(j);

                        if (outWithNE) {
                            ShapePoint geoPoint = new ShapePoint(point.east, point.north, point.height);
                            shape.addPoint(geoPoint);
                        } else {
                            tagBLHCoord blh = CoordSystemManager.getInstance().toBLH(point.north, point.east, point.height);
                            ShapePoint geoPoint = new ShapePoint(blh.getLongitude(), blh.getLatitude(), blh.getHeight());
                            shape.addPoint(geoPoint);
                        }
                    }
                    lineShapeWriter.addShape(shape);

                    try {
                        bName = data.getName().getBytes(encode);
                        lineAttributeWriter.writeStringAttribute(nIndexLine, 0, bName, bName.length);
                        bName = data.getCode().getBytes(encode);
                        lineAttributeWriter.writeStringAttribute(nIndexLine, 1, bName, bName.length);
                        bName = StringUtils.formatDouble(data.getLength()).getBytes(encode);
                        lineAttributeWriter.writeStringAttribute(nIndexLine, 2, bName, bName.length);
                        bName = StringUtils.formatDouble(data.getLength3D()).getBytes(encode);
                        lineAttributeWriter.writeStringAttribute(nIndexLine, 3, bName, bName.length);
                    } catch (UnsupportedEncodingException e) {
                    }

                    nIndexLine++;
                }
            }

            lineAttributeWriter.close();

            try {
                lineShapeWriter.write(shpFile);
            } catch (IOException e) {
            }
            // Cancelling here removes only the line files; the point files have already been
            // delivered and are kept.
            if (m_bExportCancel) {
                for (int i = 0; i < list.size(); i++) {
                    File f = new File(list.get(i));
                    if (f.exists())
                        f.delete();
                }
                return false;
            }

            // 生成坐标系统
            if (outWithNE) {
                PrjWriter.writeProjectedPrj(shpFile + ".prj");
            } else {
                PrjWriter.writeGeographicPrj(shpFile + ".prj");
            }

            for (int i = 0; i < list.size(); i++) {
                String outFile = list.get(i);
                // The comparison uses the "(Line)" base, so only temp-written line files are
                // moved.
                if (!shpFile.equals(fileName.substring(0, fileName.length() - 4) + "(Line)")) {
                    outFile = list.get(i).replace(shpFile, fileName.substring(0, fileName.length() - 4) + "(Line)");
                    FileUtils.moveFile(list.get(i), outFile);
                }
                AppUtils.notifyFileChanged(outFile);
            }
        }

        // The result is true unless a cancel occurred.
        return !m_bExportCancel;
    }

    @Override
    public boolean isEnabled(int index) {
        // The index argument is ignored; the result is always getInstance().hasNoRecords().
        return getInstance().hasNoRecords();
    }
}
