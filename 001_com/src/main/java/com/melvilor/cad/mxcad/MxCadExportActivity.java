/*
 * Builds a DXF drawing from survey data over an LandaRex CAD view and writes it to a file. The data
 * can be point records, project CAD layers and visible WFS layers. Pressing Export first opens
 * either a chosen base map or a generated empty template. When that open completes, the options
 * are saved to preferences, and the target path comes from the intent or a file chooser. A worker
 * thread then copies the on-screen options into exportConfig, draws every entity through MxLibDraw
 * and posts progress. Every cross-thread step is a numbered message on messageHandler, and closing
 * always runs a CAD close command before the activity really finishes.
 */
package com.melvilor.cad.mxcad;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.LandaRex.McDbBlockReference;
import com.LandaRex.McDbBlockTable;
import com.LandaRex.McDbBlockTableRecord;
import com.LandaRex.McDbLayerTableRecord;
import com.LandaRex.McDbMText;
import com.LandaRex.McDbPoint;
import com.LandaRex.McDbText;
import com.LandaRex.McGePoint3d;
import com.LandaRex.LandaRexActivity;
import com.LandaRex.MxFunction;
import com.LandaRex.MxLibDraw;
import com.example.surveyor.R;
import com.melvilor.base.AppProduct;
import com.melvilor.base.AppUtils;
import com.melvilor.base.DxfCodec;
import com.melvilor.base.FileUtils;
import com.melvilor.base.NumberParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.TextFileWriter;
import com.melvilor.base.UnitType;
import com.melvilor.base.custom.FileSelectActivity;
import com.melvilor.base.widget.CommonDialog;
import com.melvilor.base.widget.ConfirmDialog;
import com.melvilor.base.widget.CustomCheckButton;
import com.melvilor.base.widget.CustomTextViewLayoutColor;
import com.melvilor.base.widget.CustomTextViewLayoutFilePath;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.base.widget.CustomTextViewLayoutSelectEdit;
import com.melvilor.base.widget.CustomWaittingLayout;
import com.melvilor.cad.symbol.PointStyleView;
import com.melvilor.layer.WfsGroup;
import com.melvilor.layer.wfs.WfsBlockItem;
import com.melvilor.layer.wfs.WfsLayer;
import com.melvilor.layer.wfs.WfsManager;
import com.melvilor.layer.wfs.WfsPointItem;
import com.melvilor.layer.wfs.WfsTextItem;
import com.melvilor.project.CodeEntry;
import com.melvilor.project.PointStyleInfo;
import com.melvilor.project.ProjectCodeLibrary;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager;
import com.melvilor.project.data.PointDataStore;
import com.melvilor.project.format.ReportExporter;
import com.melvilor.project.settings.PointStyleSettings;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.MainCadStakeoutActivity;

import cad.export.model.CadEntity;
import cad.export.model.DxfExportConfig;
import cad.export.model.GeoCenter;
import cad.export.model.GeoPoint2;
import cad.export.model.LayerData;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditBox;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.ResizeLayout;

public class MxCadExportActivity extends MxCADBaseActivity implements View.OnClickListener {
    /**
     * Raised in onCreate before super.onCreate; createInterfaceLayout builds nothing while this is
     * false.
     */
    protected boolean layoutReady = false;

    // 指定的导出文件路径
    private String            rootPath     = "";

	/**
	 * Holds the options for one export. initExportOptions fills it from the saved preference
	 * string and the intent, and the export thread overwrites it from the views just before
	 * drawing. rootPath above is the caller's RootPath extra; when it is empty the user picks a
	 * target in a file chooser.
	 */
	private DxfExportConfig exportConfig = new DxfExportConfig();

    // 是否已请求关闭CAD
    boolean            cadCloseRequested = false;

    // 是否取消过程
    private boolean cancelled = false;

    /**
     * Runs on the main thread and acts on message codes. 1 shows the cancellable waiting layout, 3
     * shows progress and 4 ends cancelling. 7 writes the file and returns; 8 and 51 report
     * failure. 48 builds and opens the empty template, 50 continues after a successful open, 52
     * and 63 finish the close sequence, and 58 asks to finish. The cancelled flag reset here is
     * read by reportProgress on the export thread.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 1:
                    cancelled = false;

                    {
                        // 显示waiting 小界面
                        CustomWaittingLayout waittingLayout = (CustomWaittingLayout) findViewById(R.id.waittingLayout);
                        // Clears any earlier cancel so a new export starts uncancelled; a tap on
                        // the waiting layout then sets the flag, and the next reportProgress call
                        // stops the export.
                        waittingLayout.setLabel(getString(R.string.toast_wait));
                        waittingLayout.setVisibility(View.VISIBLE);
                        waittingLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                cancelled = true;
                            }
                        });
                    }
                    break;

                case 2:
                    setWaiting(false);
                    cancelled = false;
                    break;

                case 3:
                    {
                        // 更新等待界面进度
                        CustomWaittingLayout waittingLayout = (CustomWaittingLayout) findViewById(R.id.waittingLayout);
                        // The label becomes the wait text followed by the percentage; progress 37
                        // shows the wait text, then 37 and a percent sign.
                        waittingLayout.setLabel(StringUtils.format("%s%d", getString(R.string.toast_wait), msg.getData().getInt("Progress")) + "%");
                    }
                    break;

                case 4:
                    {
                        {
                            // 恢复等待界面提示
                            CustomWaittingLayout waittingLayout = (CustomWaittingLayout) findViewById(R.id.waittingLayout);
                            waittingLayout.setLabel(getString(R.string.toast_wait));
                            // Drawing has finished by now, so the tap-to-cancel listener is
                            // removed and the write in message 7 can no longer be interrupted.
                            waittingLayout.setOnClickListener(null);
                        }
                    }
                    break;

                case 7:
                    {
                        String filePath = msg.getData().getString("FilePath");
                        String writePath;
                        // Paths that need a temp write are written under the project temp folder
                        // with the same file name and copied over afterwards; a stale temp file
                        // with that name is deleted first.
                        if (FileUtils.isRestrictedPath(filePath)) {
                            // 先写入临时目录
                            writePath = ProjectManager2.getInstance().getTempPath() + "/" + new File(filePath).getName();
                            File tempFile = new File(writePath);
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                        } else {
                            writePath = filePath;
                        }

                        // MxFunction.writeFile saves the drawing that writeEntities built; a
                        // failed write goes to message 8 and the activity stays open.
                        if (!MxFunction.writeFile(writePath)) {
                            messageHandler.sendEmptyMessage(8);
                            return;
                        }

                        if (!writePath.equals(filePath)) {
                            FileUtils.copyFile(writePath, filePath);
                        }

                        // The refresh runs only after the copy, so the final path is refreshed,
                        // not the temp one.
                        AppUtils.notifyFileChanged(filePath);

                        // The waiting state is cleared before finish(), which returns early while
                        // the waiting layout is still visible.
                        setWaiting(false);

                        Intent intent = new Intent();
                        // A caller that gave a RootPath gets result 998 with that same path;
                        // otherwise the path picked in the chooser comes back with result 100.
                        if (rootPath != null && !rootPath.isEmpty()) {
                            intent.putExtra("RootPath", rootPath);
                            setResult(998, intent);
                        } else {
                            intent.putExtra("RootPath", filePath);
                            setResult(100, intent);
                        }
                        finish();
                    }
                    break;
                case 8:
                    // 提示导出失败
                    showToast(R.string.string_prompt_export_file_failed);

                    setWaiting(false);
                    cancelled = false;
                    break;
                case 48:
                    {
                        // With no base map selected, this builds a drawing from the empty.dxf
                        // asset and opens it. Its extents and limits are replaced with bounds from
                        // PointDataManager and PointDataStore, and openComplete continues the flow
                        // with message 50 or 51.
                        String filePathName = ProjectManager2.getInstance().getTempPath() + "/empty.dxf";

                        // 根据设定的文字格式编码
                        String textEncoding = SystemConfig.getInstance().getTextEncodingForUse();

                        try {
                            double[] ltdMinX = new double[1];
                            double[] ltdMaxX = new double[1];
                            double[] ltdMinY = new double[1];
                            double[] ltdMaxY = new double[1];
                            // getBounds fills the arrays in the order minX, minY, maxX, maxY and
                            // reports whether points exist. The same arrays and that flag then go
                            // to mergeBounds in the order minX, maxX, minY, maxY.
                            boolean isGpsPointExist = PointDataManager.getInstance().getBounds(ltdMinX, ltdMinY, ltdMaxX, ltdMaxY, false);
                            PointDataStore.getInstance().extendBounds(ltdMinX, ltdMaxX, ltdMinY, ltdMaxY, isGpsPointExist);

                            //空图范围过小时向两侧各扩展1米
                            if (ltdMaxX[0] - ltdMinX[0] < 0.1)
                            {
                                // A span below 0.1 is widened by 1.0 on each side, so the empty
                                // drawing never has zero size. A single point at X 500.0 gives
                                // extents from 499.0 to 501.0.
                                ltdMinX[0] -= 1.0;
                                ltdMaxX[0] += 1.0;
                            }
                            if (ltdMaxY[0] - ltdMinY[0] < 0.1)
                            {
                                ltdMinY[0] -= 1.0;
                                ltdMaxY[0] += 1.0;
                            }

                            TextFileWriter textFileWriter = new TextFileWriter(filePathName);
                            if (textFileWriter.open()) {

                                // The template is read line by line and copied to the temp file in
                                // the configured text encoding, with CRLF line endings.
                                InputStreamReader inputReader = new InputStreamReader(AppUtils.context.getResources().getAssets().open("empty.dxf"));
                                BufferedReader bufReader = new BufferedReader(inputReader);
                                String line = "";

                                while ((line = bufReader.readLine()) != null) {

                                    // The template's code-page placeholder is replaced with the
                                    // DXF code page for the chosen encoding, so the header matches
                                    // the encoding the file is written in.
                                    if (line.equals("ANSI_936")) {
                                        line = DxfCodec.getCodePage(textEncoding);
                                    }

                                    textFileWriter.write(line + "\r\n", textEncoding);

                                    // After an extents or limits header name, the four template
                                    // lines that follow are skipped and rewritten: group code 10,
                                    // its value, group code 20, its value. The codes print as 010
                                    // and 020, with the Y bound under 10 and the X bound under 20.
                                    if (line.equals("$EXTMIN") || line.equals("$LIMMIN")) {
                                        bufReader.readLine();
                                        bufReader.readLine();
                                        bufReader.readLine();
                                        bufReader.readLine();
                                        textFileWriter.write(StringUtils.format("%03d\r\n%s\r\n%03d\r\n%s\r\n", 10, ltdMinY[0], 20, ltdMinX[0]), textEncoding);
                                    } else if (line.equals("$EXTMAX") || line.equals("$LIMMAX")) {
                                        bufReader.readLine();
                                        bufReader.readLine();
                                        bufReader.readLine();
                                        bufReader.readLine();
                                        textFileWriter.write(StringUtils.format("%03d\r\n%s\r\n%03d\r\n%s\r\n", 10, ltdMaxY[0], 20, ltdMaxX[0]), textEncoding);
                                    }
                                }

                                textFileWriter.close();
                            }
                        } catch (Exception e) {
                        }

                        // This open runs even if an exception ended the template write early; its
                        // outcome arrives through openComplete.
                        MxFunction.asyncOpenFile(filePathName);
                    }
                    break;

                case 50:
                    setWaiting(false);
                    // The wait state is dropped before the options are saved, because the next
                    // step may open the file chooser; exportFile raises its own waiting layout
                    // later.
                    saveConfigAndChooseFile();
                    break;

                case 51:
                    // 提示导出失败
                    showToast(R.string.string_prompt_export_file_failed);

                    setWaiting(false);
                    break;

                case 52:
                    {
                        // Message 52 comes from openComplete after the close command's newFile; it
                        // forwards to 63, which deletes the template and really finishes.
                        if (messageHandler != null)
                            messageHandler.sendEmptyMessage(63);
                    }
                    break;

                case 58:
                    // This goes through the overridden finish(), so it is ignored while the
                    // waiting layout shows or an async LandaRex operation runs.
                    finish();
                    break;

                case 63:
                    setWaiting(false);
                    removeTemplateAndFinish();
                    break;
            }

            super.handleMessage(msg);
        }
    };
    
    /**
     * Fills the option views from the saved preference string and the intent, and wires the
     * listeners that show or hide dependent panels. It also applies product-mode restrictions. It
     * must run after the layout exists, because it looks up every view by id.
     */
    private void initExportOptions() {
        ((CustomTextViewLayoutFilePath) findViewById(R.id.layoutFilePath_LayerMap)).setText("");
        // Picking a base map uses request code 1361. onActivityResult only puts the chosen path
        // into this view, and onClick then opens that file instead of the empty template.
        setViewClickListener(R.id.layoutFilePath_LayerMap, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MxCadExportActivity.this, FileSelectActivity.class);

                ArrayList<String> fileFormatList = new ArrayList<String>();

                fileFormatList.add(StringUtils.format("%s(*.dxf,*.dwg)", AppUtils.getString(R.string.label_format_export_name_cad)));

                intent.putExtra("RootPath", ProjectManager2.getInstance().getCadPath());
                intent.putStringArrayListExtra("FileFormatList", fileFormatList);

                startActivityForResult(intent, 1361);
            }
        });

        //测量单位标识
        CustomTextViewLayoutSelect lengthSelect = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_Length_Unit);
        lengthSelect.clearItems();
        // Every UnitType constant is offered, keyed by its unit code. collectAndWrite reads the
        // choice back to set the output unit that roundToPrecision uses.
        UnitType[] allCustomTypes = UnitType.class.getEnumConstants();
        for (int i = 0; i < allCustomTypes.length; ++i) {
            UnitType unit = allCustomTypes[i];
            lengthSelect.addItem(unit.getDisplayName(), unit.getUnitCode());
        }

        lengthSelect.setSelectedId(ProjectManager2.getInstance().getLengthUnit().getUnitCode());

        //CAD地图
        SharedPreferences settings = getSharedPreferences("CADExport_Config", 0);
        // The saved string is pipe-separated, in the field order that saveConfigAndChooseFile
        // writes; an empty or short string leaves exportConfig at its defaults.
        String exportParamString = settings.getString("ExportDxfConfig", "");
        String[] params = exportParamString.split("\\|");
        if (params != null && params.length >= 13) {
        	exportConfig.exportCadMap = NumberParser.parseInt(params[0]) == 1;

            int lineAttribute = NumberParser.parseInt(params[1]);
            // Field 1 is a line label bit mask: 0x01 name, 0x02 code, 0x04 length, 0x08 area. A
            // stored 5, for example, turns on name and length.
            exportConfig.lineName = (lineAttribute & 0x01) > 0;
            exportConfig.lineCode = (lineAttribute & 0x02) > 0;
            exportConfig.lineLength = (lineAttribute & 0x04) > 0;
            exportConfig.lineArea = (lineAttribute & 0x08) > 0;

            exportConfig.exportPointLibrary = NumberParser.parseInt(params[2]) == 1;
            
            int pointAttribute = NumberParser.parseInt(params[3]);
            // Field 3 packs point labels the same way: 0x01 name, 0x02 code, 0x04 coordinate, 0x08
            // height.
            exportConfig.pointName = (pointAttribute & 0x01) > 0;
            exportConfig.pointCode = (pointAttribute & 0x02) > 0;
            exportConfig.pointCoordinate = (pointAttribute & 0x04) > 0;
            exportConfig.pointHeight = (pointAttribute & 0x08) > 0;
            exportConfig.cad3d = NumberParser.parseInt(params[4]) == 1;

            exportConfig.wfs3d = NumberParser.parseInt(params[5]) == 1;
            exportConfig.codeLayer = NumberParser.parseInt(params[6]) == 1;

            //WFS地图
            exportConfig.exportWfsMap = NumberParser.parseInt(params[8]) == 1;

            exportConfig.useElevation = NumberParser.parseInt(params[9]) == 1;
            exportConfig.attributeLayer = NumberParser.parseInt(params[10]) == 1;
            exportConfig.nameLayerColor = NumberParser.parseInt(params[11]);
            exportConfig.codeLayerColor = NumberParser.parseInt(params[12]);
            exportConfig.heightLayerColor = NumberParser.parseInt(params[13]);

            exportConfig.heightDigit = NumberParser.parseInt(params[14]);

            //注记高度
            exportConfig.textHeight = NumberParser.parseDouble(params[15]);

            //块输出
            if (params.length > 16)
                exportConfig.exportBlock = NumberParser.parseInt(params[16]) == 1;

            //点符号参数
            if (params.length > 17) {
            	// Point style and the code-symbol flag are read as a pair when field 17 exists.
            	// Block output (field 16) and the WFS label bit (field 19) are likewise read only
            	// when the string is long enough.
            	exportConfig.pointStyle = NumberParser.parseInt(params[17]);
            	exportConfig.codeSymbol = NumberParser.parseInt(params[18]) == 1;
            }

            if (params.length > 19) {
                int wfsLabelAttribute = NumberParser.parseInt(params[19]);
                exportConfig.wfsLabel = (wfsLabelAttribute & 0x01) > 0;
            }
            
            if ((params.length == 20) || (params.length == 21)) {
            }
        }
        // A TextHeight extra from the caller overrides the saved annotation height.
        exportConfig.textHeight = getIntent().getDoubleExtra("TextHeight", exportConfig.textHeight);

        ((CustomCheckButton) findViewById(R.id.checkButton_PointLibrary)).setOnCheckedChangeListener(new CustomCheckButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(Button view, boolean isChecked) {
                setViewVisibility(R.id.linearLayout_PointParam, isChecked ? View.VISIBLE : View.GONE);
            }
        });
        ((CustomCheckButton) findViewById(R.id.checkButton_CadMap)).setOnCheckedChangeListener(new CustomCheckButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(Button view, boolean isChecked) {
                setViewVisibility(R.id.linearLayout_CadParam, isChecked ? View.VISIBLE : View.GONE);
            }
        });

        
        setViewChecked(R.id.checkButton_CadMap, exportConfig.exportCadMap);

        setViewChecked(R.id.checkButton_LineName, exportConfig.lineName);
        setViewChecked(R.id.checkButton_LineCode, exportConfig.lineCode);
        setViewChecked(R.id.checkButton_Length, exportConfig.lineLength);
        setViewChecked(R.id.checkButton_Area, exportConfig.lineArea);
        setViewChecked(R.id.radio_button_3d, exportConfig.cad3d);

        setViewChecked(R.id.checkButton_PointLibrary, exportConfig.exportPointLibrary);

        // When the report exporter holds records, point data is always exported: the check is
        // forced on and disabled so the user cannot clear it.
        if(!ReportExporter.getInstance().hasNoRecords())
        {
            setViewEnabled(R.id.checkButton_PointLibrary, false);
            setViewChecked(R.id.checkButton_PointLibrary, true);
        }

        setViewChecked(R.id.checkButton_Name, exportConfig.pointName);
        setViewChecked(R.id.checkButton_Code, exportConfig.pointCode);
        setViewChecked(R.id.checkButton_Coordinate, exportConfig.pointCoordinate);
        setViewChecked(R.id.checkButton_Height, exportConfig.pointHeight);
        setViewChecked(R.id.checkButton_CodeLayer, exportConfig.codeLayer);
        setViewChecked(R.id.checkButton_CodeSymbol, exportConfig.codeSymbol);
        setViewChecked(R.id.checkButton_Elevation, exportConfig.useElevation);

        // Outside standard mode only point export remains. The base map, unit, CAD map, code
        // symbol and WFS options are hidden, the CAD map is unchecked and the point library is
        // forced on.
        if (!AppUtils.getAppProduct().isStandardMode()) {
            setViewVisibility(R.id.layoutFilePath_LayerMap, View.GONE);

            setViewVisibility(R.id.layoutSelect_Length_Unit, View.GONE);

            setViewVisibility(R.id.checkButton_CadMap, View.GONE);
            setViewVisibility(R.id.linearLayout_CadParam, View.GONE);

            setViewVisibility(R.id.checkButton_CodeSymbol, View.GONE);

            setViewVisibility(R.id.checkButton_WfsMap, View.GONE);

            setViewChecked(R.id.checkButton_CadMap, false);

            setViewVisibility(R.id.checkButton_PointLibrary, View.GONE);
            setViewChecked(R.id.checkButton_PointLibrary, true);
        } else {
            // In standard mode the WFS option appears only when the WFS manager is enabled;
            // exportFile also treats a checked but hidden WFS box as off.
            if (!WfsManager.getInstance().isEnabled()) {
                setViewVisibility(R.id.checkButton_WfsMap, View.GONE);
            }
        }
        //点图形参数
        ((PointStyleView) findViewById(R.id.symbolView_PointStyle)).setPointStyle(exportConfig.pointStyle, true);
        // The style shown in symbolView_PointStyle is the one exported; showPointStyleDialog
        // changes it, and exportFile and saveConfigAndChooseFile read it back from the view.
        setViewClickListener(R.id.linearLayout_PointStyle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPointStyleDialog();
            }
        });

        ((CheckBox) findViewById(R.id.checkButton_Name)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each per-attribute layer colour row is shown only when both that attribute and
                // the attribute-layer option are checked. These three listeners and the one on
                // checkButton_Attribute_Layer keep both sides in step.
                setViewVisibility(R.id.textView_layer_color_name,
                        (isChecked && isViewChecked(R.id.checkButton_Attribute_Layer)) ? View.VISIBLE : View.GONE);
            }
        });

        ((CheckBox) findViewById(R.id.checkButton_Code)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setViewVisibility(R.id.textView_layer_color_code,
                        (isChecked && isViewChecked(R.id.checkButton_Attribute_Layer)) ? View.VISIBLE : View.GONE);
            }
        });

        ((CheckBox) findViewById(R.id.checkButton_Height)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setViewVisibility(R.id.textView_layer_color_height,
                        (isChecked && isViewChecked(R.id.checkButton_Attribute_Layer)) ? View.VISIBLE : View.GONE);
            }
        });

        ((CustomCheckButton) findViewById(R.id.checkButton_Attribute_Layer))
                .setOnCheckedChangeListener(new CustomCheckButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(Button view, boolean isChecked) {
                        setViewVisibility(
                                R.id.textView_layer_color_name,
                                (isChecked && isViewChecked(R.id.checkButton_Name)) ? View.VISIBLE : View.GONE);
                        setViewVisibility(
                                R.id.textView_layer_color_code,
                                (isChecked && isViewChecked(R.id.checkButton_Code)) ? View.VISIBLE : View.GONE);
                        setViewVisibility(
                                R.id.textView_layer_color_height,
                                (isChecked && isViewChecked(R.id.checkButton_Height)) ? View.VISIBLE : View.GONE);
                    }
                });

        ((CustomCheckButton) findViewById(R.id.checkButton_WfsMap)).setOnCheckedChangeListener(new CustomCheckButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(Button view, boolean isChecked) {
                // The WFS panel follows the check button's own visibility, so a hidden WFS option
                // keeps its panel hidden even when it is checked.
                setViewVisibility(R.id.linearLayout_WfsMap, isChecked ? getViewVisibility(R.id.checkButton_WfsMap) : View.GONE);
            }
        });
        setViewChecked(R.id.checkButton_WfsMap, exportConfig.exportWfsMap);
        setViewChecked(R.id.checkButton_WfsLabel, exportConfig.wfsLabel);
        setViewChecked(R.id.radio_button_wfs_3d, exportConfig.wfs3d);

        setViewChecked(R.id.checkButton_Attribute_Layer, exportConfig.attributeLayer);
        // Layer colours are stored in their views as decimal text and parsed back with
        // NumberParser on export and on save.
        setViewText(R.id.textView_layer_color_name, StringUtils.valueOf(exportConfig.nameLayerColor));
        setViewText(R.id.textView_layer_color_code, StringUtils.valueOf(exportConfig.codeLayerColor));
        setViewText(R.id.textView_layer_color_height, StringUtils.valueOf(exportConfig.heightLayerColor));

        ((CustomTextViewLayoutColor) findViewById(R.id.textView_layer_color_name)).setTitle(getString(R.string.title_layer_color)
                + "[" + getString(R.string.label_point_detail_name) + "]");
        ((CustomTextViewLayoutColor) findViewById(R.id.textView_layer_color_code)).setTitle(getString(R.string.title_layer_color)
                + "[" + getString(R.string.label_point_detail_code) + "]");
        ((CustomTextViewLayoutColor) findViewById(R.id.textView_layer_color_height)).setTitle(getString(R.string.title_layer_color)
                + "[" + getString(R.string.label_point_detail_elevation) + "]");

        ((CustomCheckButton) findViewById(R.id.checkButton_Block)).setOnCheckedChangeListener(new CustomCheckButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(Button view, boolean isChecked) {
                // Block output puts labels inside blocks, so the attribute-layer section is
                // hidden. The coordinate label is offered only with blocks, and only in the
                // cloud-map product.
                setViewVisibility(R.id.linearLayout_AttributeLayer, isChecked ? View.GONE : View.VISIBLE);
                setViewVisibility(R.id.checkButton_Coordinate, ((isChecked) && AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_CLOUD_MAP) ? View.VISIBLE : View.GONE);
            }
        });
        setViewChecked(R.id.checkButton_Block, exportConfig.exportBlock);

        CustomTextViewLayoutSelect selectHeightDigit = (CustomTextViewLayoutSelect) findViewById(R.id.viewLayoutSelect_HeightDigit);
        selectHeightDigit.addItem("1", 1);
        selectHeightDigit.addItem("2", 2);
        selectHeightDigit.addItem("3", 3);
        selectHeightDigit.addItem("4", 4);

        // Values outside 1 to 4, such as 0 from an unset field, fall back to 3, so the selector
        // always has an entry to select.
        if (exportConfig.heightDigit <= 0 || exportConfig.heightDigit > 4)
            exportConfig.heightDigit = 3;

        selectHeightDigit.setSelectedId(exportConfig.heightDigit);
        
        UnitType nUnit = ProjectManager2.getInstance().getLengthUnit();

        CustomTextViewLayoutSelectEdit textHeightEdit = (CustomTextViewLayoutSelectEdit) findViewById(R.id.editText_TextHeight);
        String[] contentList = new String[] {
                "0.5",
                "1.0",
                "2.0",
                "3.0",
                "5.0",
                "8.0",
                "10.0"
        };

        textHeightEdit.clearItems();
        textHeightEdit.addItems(contentList);
        // textHeight is kept in meters and converted to the project's length unit for display.
        textHeightEdit.setText(StringUtils.formatDouble(nUnit.convertFromMeters(exportConfig.textHeight), true));

        //确定
    	setViewClickListener(R.id.button_Export, this);
    }

    /**
     * Runs the export for a chosen target path. An existing file is refused with the failure toast
     * instead of being overwritten. Otherwise a worker thread copies every option view into
     * exportConfig and draws through collectAndWrite. It then passes the path to message 7 for
     * writing, or sends message 8 on failure or cancel.
     */
    private void exportFile(final String filePath) {
        if ((new File(filePath)).exists()) {
            // 提示导出失败
            showToast(R.string.string_prompt_export_file_failed);
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Message 1 shows the tap-to-cancel waiting layout before any drawing starts.
                messageHandler.sendEmptyMessage(1);

                exportConfig.exportCadMap = isViewChecked(R.id.checkButton_CadMap);
                // An option whose view is hidden counts as off even when checked, so a box left
                // checked by saved preferences cannot enable an option the user cannot see.
                exportConfig.exportWfsMap = isViewChecked(R.id.checkButton_WfsMap) && (getViewVisibility(R.id.checkButton_WfsMap) == View.VISIBLE);
                exportConfig.lineName = isViewChecked(R.id.checkButton_LineName);
                exportConfig.lineCode = isViewChecked(R.id.checkButton_LineCode);
                exportConfig.lineLength = isViewChecked(R.id.checkButton_Length);
                exportConfig.lineArea = isViewChecked(R.id.checkButton_Area);
                exportConfig.cad3d = isViewChecked(R.id.radio_button_3d);
                exportConfig.wfsLabel = isViewChecked(R.id.checkButton_WfsLabel);
                exportConfig.wfs3d = isViewChecked(R.id.radio_button_wfs_3d);

                exportConfig.exportPointLibrary = isViewChecked(R.id.checkButton_PointLibrary);

                exportConfig.pointName = isViewChecked(R.id.checkButton_Name);
                exportConfig.pointCode = isViewChecked(R.id.checkButton_Code);
                exportConfig.pointCoordinate = isViewChecked(R.id.checkButton_Coordinate) && (getViewVisibility(R.id.checkButton_Coordinate) == View.VISIBLE);
                exportConfig.pointHeight = isViewChecked(R.id.checkButton_Height);
                exportConfig.codeLayer = isViewChecked(R.id.checkButton_CodeLayer);
                exportConfig.codeSymbol = isViewChecked(R.id.checkButton_CodeSymbol);
                exportConfig.useElevation = isViewChecked(R.id.checkButton_Elevation);

                PointStyleView symbolView = ((PointStyleView) findViewById(R.id.symbolView_PointStyle));
                exportConfig.pointStyle = symbolView.getPointStyle();

                exportConfig.attributeLayer = isViewChecked(R.id.checkButton_Attribute_Layer);
                exportConfig.nameLayerColor = NumberParser.parseInt(getViewText(R.id.textView_layer_color_name));
                exportConfig.codeLayerColor = NumberParser.parseInt(getViewText(R.id.textView_layer_color_code));
                exportConfig.heightLayerColor = NumberParser.parseInt(getViewText(R.id.textView_layer_color_height));

                CustomTextViewLayoutSelect selectHeightDigit = (CustomTextViewLayoutSelect) findViewById(R.id.viewLayoutSelect_HeightDigit);

                exportConfig.heightDigit = selectHeightDigit.getSelectedId();

                exportConfig.exportBlock = isViewChecked(R.id.checkButton_Block);

                CustomTextViewLayoutSelectEdit textHeightEdit = (CustomTextViewLayoutSelectEdit) findViewById(R.id.editText_TextHeight);
                // The edit box value is stored as textHeight, which writeEntities uses as the base
                // label and symbol scale.
                exportConfig.textHeight = textHeightEdit.getUnitDoubleValue();

                if (collectAndWrite(exportConfig)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FilePath", filePath);

                    Message msg = new Message();
                    msg.what = 7;
                    msg.setData(bundle);
                    messageHandler.sendMessage(msg);
                }
                else {
                    messageHandler.sendEmptyMessage(8);
                }
            }
        }).start();
    }

    /**
     * Opens a dialog of point style samples 0 to 6, with sample 1 hidden. The sample matching the
     * current style is marked selected, and tapping one copies its style into
     * symbolView_PointStyle.
     */
    private void showPointStyleDialog() {
        View selectView = LayoutInflater.from(Cocos2dxActivity.getContext()).inflate(R.layout.layout_point_style_select, null);
        final CommonDialog dialog = new CommonDialog(Cocos2dxActivity.getContext(), R.style.CommonDialog);
        dialog.addContentView(selectView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // 取消时关闭对话框
                dialog.dismiss();
                // Cancelling and picking both dismiss the dialog and then call
                // ConfirmDialog.onDialogDismissed, so every exit path does the same two steps.
                ConfirmDialog.dismissAll();
            }
        });

        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Only a tap on a PointStyleView changes the style; the dialog closes either way.
                if (v instanceof PointStyleView) {
                    PointStyleView symbolViewDialog = (PointStyleView)v;

                    PointStyleView symbolView = ((PointStyleView) findViewById(R.id.symbolView_PointStyle));
                    int style  = symbolViewDialog.getPointStyle();
                    symbolView.setPointStyle(style, true);
                }

                dialog.dismiss();
                ConfirmDialog.dismissAll();
            }
        };

        PointStyleView symbolView = ((PointStyleView) findViewById(R.id.symbolView_PointStyle));
        PointStyleView symbolViewDialog = (PointStyleView)selectView.findViewById(R.id.pointStyleView0);
        symbolViewDialog.setPointStyle(0, true);
        symbolViewDialog.setSelected(symbolView.getPointStyle() == 0);

        symbolViewDialog.setOnClickListener(clickListener);

        symbolViewDialog = (PointStyleView)selectView.findViewById(R.id.pointStyleView1);
        // Style 1 is prepared like the others, but its sample is hidden, so it cannot be picked
        // here; a saved style of 1 still shows in the main view.
        symbolViewDialog.setVisibility(View.GONE);
        symbolViewDialog.setPointStyle(1, true);
        symbolViewDialog.setSelected(symbolView.getPointStyle() == 1);
        symbolViewDialog.setOnClickListener(clickListener);

        symbolViewDialog = (PointStyleView)selectView.findViewById(R.id.pointStyleView2);
        symbolViewDialog.setPointStyle(2, true);
        symbolViewDialog.setSelected(symbolView.getPointStyle() == 2);
        symbolViewDialog.setOnClickListener(clickListener);

        symbolViewDialog = (PointStyleView)selectView.findViewById(R.id.pointStyleView3);
        symbolViewDialog.setPointStyle(3, true);
        symbolViewDialog.setSelected(symbolView.getPointStyle() == 3);
        symbolViewDialog.setOnClickListener(clickListener);

        symbolViewDialog = (PointStyleView)selectView.findViewById(R.id.pointStyleView4);
        symbolViewDialog.setPointStyle(4, true);
        symbolViewDialog.setSelected(symbolView.getPointStyle() == 4);
        symbolViewDialog.setOnClickListener(clickListener);

        symbolViewDialog = (PointStyleView)selectView.findViewById(R.id.pointStyleView5);
        symbolViewDialog.setPointStyle(5, true);
        symbolViewDialog.setSelected(symbolView.getPointStyle() == 5);
        symbolViewDialog.setOnClickListener(clickListener);

        symbolViewDialog = (PointStyleView)selectView.findViewById(R.id.pointStyleView6);
        symbolViewDialog.setPointStyle(6, true);
        symbolViewDialog.setSelected(symbolView.getPointStyle() == 6);
        symbolViewDialog.setOnClickListener(clickListener);

        dialog.show();
    }

    /**
     * Saves the current options, then gets the target path. Nothing happens when no export source
     * is checked. initExportOptions parses the string written here on the next start, so the field
     * order must stay fixed. The caller's rootPath is then exported directly; otherwise a chooser
     * opens with request code 0x00e5 (229), and onActivityResult continues.
     */
    private void saveConfigAndChooseFile() {
        if (!isViewChecked(R.id.checkButton_CadMap) && !isViewChecked(R.id.checkButton_WfsMap) && !isViewChecked(R.id.checkButton_PointLibrary)) {
            return;
        }

        CustomTextViewLayoutSelect selectHeightDigit = (CustomTextViewLayoutSelect) findViewById(R.id.viewLayoutSelect_HeightDigit);
        CustomTextViewLayoutSelectEdit textHeightEdit = (CustomTextViewLayoutSelectEdit) findViewById(R.id.editText_TextHeight);

        PointStyleView symbolView = ((PointStyleView) findViewById(R.id.symbolView_PointStyle));

        //保存导出属性配置
        int nPointAttri = 0;
        // Uses the same bit layout that initExportOptions decodes from field 3.
        if (isViewChecked(R.id.checkButton_Name))
            nPointAttri |= 0x01;
        if (isViewChecked(R.id.checkButton_Code))
            nPointAttri |= 0x02;
        if (isViewChecked(R.id.checkButton_Coordinate))
            nPointAttri |= 0x04;
        if (isViewChecked(R.id.checkButton_Height))
            nPointAttri |= 0x08;

        // Line bits are 0x01 name, 0x02 code, 0x04 length and 0x08 area; writeEntities passes line
        // options to entities in a different bit order.
        int nLineAttri = 0;
        if (isViewChecked(R.id.checkButton_LineName))
            nLineAttri |= 0x01;
        if (isViewChecked(R.id.checkButton_LineCode))
            nLineAttri |= 0x02;
        if (isViewChecked(R.id.checkButton_Length))
            nLineAttri |= 0x04;
        if (isViewChecked(R.id.checkButton_Area))
            nLineAttri |= 0x08;
        int nLineAttri1 = 0;
        if (isViewChecked(R.id.checkButton_LineName))
            nLineAttri1 |= 0x01;

        // Field order: 0 CAD map, 1 line bits, 2 point library, 3 point bits, 4 CAD 3D, 5 WFS 3D,
        // 6 code layer, 7 written as 0, 8 WFS map, 9 elevation, 10 attribute layer, 11 to 13 name,
        // code and height layer colours, 14 height digits, 15 text height as text, 16 block, 17
        // point style, 18 code symbol, 19 line-name bit, 20 to 22 written as 0.
        String strConfig = StringUtils.format("%d|%d|%d|%d|%d|%d|%d|%d|%d|%d|%d|%d|%d|%d|%d|%s|%d|%d|%d|%d|%d|%d|%d", isViewChecked(R.id.checkButton_CadMap) ? 1 : 0,
                nLineAttri,
                isViewChecked(R.id.checkButton_PointLibrary) ? 1 : 0,
                nPointAttri,
                isViewChecked(R.id.radio_button_3d) ? 1 : 0,
                isViewChecked(R.id.radio_button_wfs_3d) ? 1 : 0,
                isViewChecked(R.id.checkButton_CodeLayer) ? 1 : 0,
                0,
                isViewChecked(R.id.checkButton_WfsMap) ? 1 : 0,
                isViewChecked(R.id.checkButton_Elevation) ? 1 : 0,
                isViewChecked(R.id.checkButton_Attribute_Layer) ? 1 : 0,
                NumberParser.parseInt(getViewText(R.id.textView_layer_color_name)),
                NumberParser.parseInt(getViewText(R.id.textView_layer_color_code)),
                NumberParser.parseInt(getViewText(R.id.textView_layer_color_height)),
                selectHeightDigit.getSelectedId(),
                StringUtils.formatDouble(textHeightEdit.getUnitDoubleValue()),
                isViewChecked(R.id.checkButton_Block) ? 1 : 0,
                symbolView.getPointStyle(),
                isViewChecked(R.id.checkButton_CodeSymbol) ? 1 : 0,
                nLineAttri1,
                0, 0, 0);
        SharedPreferences settings = getSharedPreferences("CADExport_Config", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("ExportDxfConfig", strConfig);
        // commit writes synchronously, so the options are stored before the export starts.
        editor.commit();

        if (rootPath != null && !rootPath.isEmpty())
            // 已经指定了文件输出路径
            exportFile(rootPath);
        else {
            ArrayList<String> fileFormatList = new ArrayList<String>();
            fileFormatList.add(StringUtils.format("%s(*.%s)", getString(R.string.label_format_export_name_cad), "dxf"));

            Intent intent = new Intent();

            // The chooser starts in the GEO export folder for the GEO product and in the project
            // export folder otherwise, and it accepts a typed file name.
            if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_FOR_GEO) {
                intent.putExtra("RootPath", ProjectManager2.getInstance().getExportPath());
            } else {
                intent.putExtra("RootPath", ProjectManager2.getInstance().getExportPath());
            }
            intent.putStringArrayListExtra("FileFormatList", fileFormatList);
            // 可以输入文件名
            intent.putExtra("InputNameEnable", true);

            intent.setClass(MxCadExportActivity.this, FileSelectActivity.class);
            startActivityForResult(intent, 0x00e5);
        }
    }

    /**
     * Closing is deferred. While the waiting layout shows or LandaRex runs an async task, the
     * request is ignored. Otherwise returnStart issues the CAD close command, and the real finish
     * happens in removeTemplateAndFinish after openComplete reports back.
     */
    @Override
    public void finish() {
        // 如果等待界面还在显示
        View waittingLayout = MxCadExportActivity.this.findViewById(R.id.waittingLayout);
        if (waittingLayout != null && waittingLayout.getVisibility() == View.VISIBLE)
            return;

        // 如果当前正在异步操作没有完成,不能退出
        if (MxFunction.isAsyncRunning())
            return;

        returnStart();
    }

    /**
     * Last step of closing: deletes the generated empty.dxf template and calls the base finish
     * directly, which skips the guard in the override.
     */
    private void removeTemplateAndFinish() {
        FileUtils.deleteRecursively(new File(ProjectManager2.getInstance().getTempPath() + "/empty.dxf"));

        super.finish();
    }

    /**
     * Request codes are compared on their low 16 bits. A base map pick (1361) only fills the path
     * view and returns before the base class sees it. For the export chooser (229), result 998
     * with a RootPath extra starts exportFile, and any other result leads to finish().
     */
    @Override
    protected void onActivityResult(int requestCode, int resCode, Intent data) {
        // 选择底图文件
        if ((requestCode & 0x0000ffff) == 1361 && data != null) {
            // 获取选择的文件路径
            String filePath = data.getStringExtra("RootPath");

            ((CustomTextViewLayoutFilePath) findViewById(R.id.layoutFilePath_LayerMap)).setText(filePath);

            return;
        }

        super.onActivityResult(requestCode, resCode, data);

        if (resCode == 998) //导出文件输出路径
        {
            if (229 == (requestCode & 0x0000ffff)) {
                if (data == null)
                    return;

                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    exportFile(bundle.getString("RootPath"));
                }
            }
        } else if (229 == (requestCode & 0x0000ffff)) {
            finish();
        }
    }

    /**
     * kInitAppMsg sets up the LandaRex engine once: CAD environment, refresh, toolbars, selection, Z
     * handling, text encoding and TTF use. It then sets MxCadProjector.initialized, which tells
     * later onCreate calls to reapply only the encoding settings.
     */
    @Override
    public void mcrxEntryPoint(int msg) {
        super.mcrxEntryPoint(msg);
        switch (msg) {
        case LandaRexActivity.kInitAppMsg:
            // 初始化资源
        	MainCadStakeoutActivity.initCadEnvironment();

            MxFunction.setAnimationInterval(0.05000000074505806);// 设置刷新频率
            MxFunction.enableIdleStopRefresh(true);// 开启鼠标静止不刷新功能
            MxFunction.setAutoCreateCommentLayer(false);
            MxFunction.setShowUpToolBar(false);// 显示上标签
            MxFunction.setShowDownToolBar(false);// 显示下标签
            MxFunction.setShowReturnButton(false);// 显示返回按钮
            MxFunction.enableSelect(true);// 启用拾取功能
            MxFunction.enableGridEdit(false);// 启用夹点编辑
            MxFunction.setShowTip(false); // 文字提示
            MxFunction.enableBlockInstance(true);
            MxFunction.setMaxDrawTextNum(600000L);
            MxFunction.enablePopToolbar(false);
            MxFunction.disabledCommandToolbar(true);
        	MxFunction.setReadFileContent(68432);
            MxFunction.setShowTitle(false);
            MxFunction.setOsnapZValue(true);
            MxFunction.setSaveZValue(true);
            MxFunction.setSaveDwgVersion(27);
            //is64Bit
            if (MxFunction.is64Bit())
            {
            }
            //is32Bit
            else {
            }

            // UTF-8 strings, and TTF in place of SHX when point style settings enable it, are
            // switched on only when local encoding is not used; otherwise nothing is changed here.
            if (!SystemConfig.getInstance().isCustomTextEncoding()) {
                //开启UTF8文字转换
                MxFunction.useUtf8StringFormat(true);

                //矢量化文字地图
                if (PointStyleSettings.getInstance().isTtfEnabled()) {
                    //开启tff
                    MxFunction.enableTTF(true);
                    //开启TTF 替换shx
                    MxFunction.useTTFReplaceShx(true);
                }
            }

            MxFunction.setAutoRegen(true);

            //使用高精度选择
            MxFunction.setHighPrecisionSelect(false);

            //触摸释放时选择
            MxFunction.setTouchReleaseSelect(true);

            MxCadProjector.initialized = true;

            break;
        default:
            break;
        }
    }

    @Override
    public void commandEnded(String strCommandName) {
    }

    @Override
    public void displayScaleChange() {

    }

    @Override
    public void regenComplete() {

    }

    /**
     * Always returns true after queuing the close command; commandEvent receives it as
     * COMMAND_TYPE_CAD_CLOSE.
     */
    @Override
    public boolean returnStart() {
        MxFunction.doCommand(MxCadCommandType.COMMAND_TYPE_CAD_CLOSE.getCode());
        return true;
    }

    /**
     * After the close command, an open completion only ends the close sequence, through message
     * 52. Otherwise it reports the base map or template open: 50 on success, 51 on failure.
     */
    @Override
    public void openComplete(boolean state) {
        if (cadCloseRequested) {
            if (messageHandler != null) {
            	//结束关闭流程
            	messageHandler.sendEmptyMessage(52);
            }
        }
        else if (messageHandler != null) {
        	//通知打开完成
        	messageHandler.sendEmptyMessage(state ? 50 : 51);
        }
    }

    @Override
    public void onKeyReleased(int keyCode) {
        switch (keyCode) {
        // 返回键释放
            case 6:
                // Sends message 58, so this key goes through the same finish() guard as every
                // other exit.
                if (messageHandler != null) {
                	//退出
                	messageHandler.sendEmptyMessage(58);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns false until onCreate has raised layoutReady. After that it inflates the export
     * layout and passes its resize layout, edit box and GL surface to initInterfaceLayout.
     */
    @Override
    public boolean createInterfaceLayout() {
		if (!layoutReady)
			return false;

        setContentView(R.layout.activity_mxcad_export);
        
    	ResizeLayout layout = (ResizeLayout) findViewById(R.id.landarexResizeLayout);
    	final Cocos2dxGLSurfaceView glSurfaceView = (Cocos2dxGLSurfaceView) findViewById(R.id.landarexSurfaceView);
    	Cocos2dxEditBox edittext = (Cocos2dxEditBox) findViewById(R.id.landarexEditText);

    	initInterfaceLayout(layout, edittext, glSurfaceView);

        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Must come before super.onCreate so that createInterfaceLayout builds the layout.
    	layoutReady = true;

    	super.setEnableVirtualButton(true);

    	super.onCreate(savedInstanceState);

        // Encoding options are reapplied only after the engine has been initialised once, matching
        // the kInitAppMsg setup; when local encoding is used they are switched off explicitly.
        if (MxCadProjector.initialized) {
            if (SystemConfig.getInstance().isCustomTextEncoding()) {
                //关闭UTF8文字转换
                MxFunction.useUtf8StringFormat(false);
                //矢量化文字地图
                MxFunction.enableTTF(false);
                //关闭TTF 替换shx
                MxFunction.useTTFReplaceShx(false);
            } else {
                //开启UTF8文字转换
                MxFunction.useUtf8StringFormat(true);


                //矢量化文字地图
                boolean isTTFMap = PointStyleSettings.getInstance().isTtfEnabled();

                //开启tff
                MxFunction.enableTTF(isTTFMap);
                //开启TTF 替换shx
                MxFunction.useTTFReplaceShx(isTTFMap);
            }
        }

        // Runs before rootPath is read from the intent; it does not use rootPath.
        initExportOptions();

        // A non-empty RootPath means the caller fixed the target. The CAD map and point check
        // boxes are then hidden and set from ExportCadMap and ExportPointData, and the button
        // reads OK. Without it, the CAD map option is hidden and always checked.
        rootPath = getIntent().getStringExtra("RootPath");

        if (rootPath != null && !rootPath.isEmpty()) {
            setViewVisibility(R.id.checkButton_CadMap, View.GONE);
            setViewChecked(R.id.checkButton_CadMap, getIntent().getBooleanExtra("ExportCadMap", false));
            
            setViewText(R.id.labelLayout_TextMark, getString(R.string.title_cad_layer));

            setViewVisibility(R.id.checkButton_PointLibrary, View.GONE);
            setViewChecked(R.id.checkButton_PointLibrary, getIntent().getBooleanExtra("ExportPointData", false));
            setViewVisibility(R.id.labelLayout_PointLibrary, isViewChecked(R.id.checkButton_PointLibrary) ? View.VISIBLE : View.GONE);

            // Point-data exports also hide the WFS option, which exportFile then treats as off.
            if (getIntent().getBooleanExtra("ExportPointData", false)) {
                setViewVisibility(R.id.checkButton_WfsMap, View.GONE);
            }

            //ok
            setViewText(R.id.button_Export, getString(R.string.button_ok));
        } else {
            setViewVisibility(R.id.checkButton_CadMap, View.GONE);
            setViewChecked(R.id.checkButton_CadMap, true);
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Export starts only when a source is checked. With no base map chosen, message 48 builds and
     * opens the empty template; otherwise the chosen file opens asynchronously. Either way,
     * openComplete continues the flow.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_Export:
                if (isViewChecked(R.id.checkButton_CadMap) || isViewChecked(R.id.checkButton_WfsMap) || isViewChecked(R.id.checkButton_PointLibrary)) {
                    setWaiting(true);

                    CustomTextViewLayoutFilePath layoutFilePath = (CustomTextViewLayoutFilePath) findViewById(R.id.layoutFilePath_LayerMap);
                    if (layoutFilePath.getText().isEmpty()) {
                        messageHandler.sendEmptyMessage(48);
                    } else {
                        MxFunction.asyncOpenFile(layoutFilePath.getText());
                    }
                }
                break;
        }
    }

    /**
     * The close command sets cadCloseRequested and starts a new file, so the next openComplete
     * ends the close instead of starting an export.
     */
    @Override
    public void commandEvent(int commandType) {
        switch (MxCadCommandType.fromValue(commandType)) {
            case COMMAND_TYPE_CAD_CLOSE:

                cadCloseRequested = true;

                MxFunction.newFile();
                break;
            default:
                break;
        }
    }

    /**
     * Draws the collected data into the open LandaRex database on the export thread. It first
     * registers layers, the point display mode and linetypes, then draws point records, WFS items
     * and CAD layer entities in that order, posting progress for each. It returns false when all
     * three lists are null or reportProgress sees a cancel, and true when drawing ends.
     */
    public boolean writeEntities(ArrayList<LayerData> layerList, ArrayList<WfsLayer> pointList, ArrayList<GeoCenter> itemList, DxfExportConfig param) {
        if (layerList == null && pointList == null && itemList == null)
            return false;

        ArrayList<String> existedLayerlist = new ArrayList<String>();
        // Layers already in the open drawing, such as those of a loaded base map, are remembered
        // so they are not added again.
        long[] layerIds = MxFunction.getAllLayer();
        if (layerIds != null) {
            for (int i = 0; i < layerIds.length; i++) {
                existedLayerlist.add(new McDbLayerTableRecord(layerIds[i]).getName());
            }
        }

        //提取图层名称列表
        ArrayList<String> layerNameList = new ArrayList<String>();
        ArrayList<Integer> layerColorList = new ArrayList<Integer>();
        //默认设置
        layerNameList.add("0");
        // Index 0 holds layer 0 with a black placeholder colour. Names and colours are parallel
        // lists, and the creation loop starts at index 1, so layer 0 is never added.
        layerColorList.add(0xFF000000);
        if (layerList != null) {
            for (int i = 0; i < layerList.size(); ++i) {
                // Only layers that have entities get a drawing layer; a repeated name keeps the
                // colour of its first occurrence.
                if (layerList.get(i).getEntityCount() > 0) {
                    String layerName = layerList.get(i).getName();
                    if (!layerNameList.contains(layerName)) {
                        layerNameList.add(layerName);
                        layerColorList.add(layerList.get(i).getColor());
                    }
                }
            }
        }
        if (pointList != null) {
            for (int i = 0; i < pointList.size(); ++i) {
                if (pointList.get(i).getItemCount() > 0) {
                    String layerName = pointList.get(i).getName();
                    if (!layerNameList.contains(layerName)) {
                        layerNameList.add(layerName);
                        layerColorList.add(pointList.get(i).getColor());
                    }
                }
            }
        }
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); ++i) {
                GeoCenter pointItem = itemList.get(i);
                String layerName = pointItem.getLayerName();
                //是否设置图层按地物编码输出
                if (param.codeLayer && !pointItem.code.isEmpty())
                    layerName = pointItem.code;
                // With codeLayer on, a point that has a code goes on a layer named after the code,
                // but its colour still comes from the point style of its original layer name.
                if (!layerNameList.contains(layerName)) {
                    PointStyleInfo pointStyleInfo = PointDataStore.getInstance().getPointStyle(pointItem.getLayerName());
                    layerNameList.add(layerName);
                    layerColorList.add(pointStyleInfo.color);
                }
            }

            //是否设置特征信息到统一图层里
            if (param.attributeLayer && !param.exportBlock) {
                //点名
                if (param.pointName && !layerNameList.contains("Name")) {
                    // Shared Name, Code and Height layers exist only in attribute-layer mode,
                    // which block output excludes; each takes its colour from the options.
                    layerNameList.add("Name");
                    layerColorList.add(param.nameLayerColor);
                }
                //点编码
                if (param.pointCode && !layerNameList.contains("Code")) {
                    layerNameList.add("Code");
                    layerColorList.add(param.codeLayerColor);
                }
                //高程
                if (param.pointHeight && !layerNameList.contains("Height")) {
                    layerNameList.add("Height");
                    layerColorList.add(param.heightLayerColor);
                }
            }
        }

        //创建图层
        for (int i = 1; i < layerNameList.size(); ++i) {
            String layerName = layerNameList.get(i);

            if (existedLayerlist.contains(layerName))
                continue;

            // Colours are ARGB ints split into red, green and blue; 0xFF336699 gives 51, 102 and
            // 153. The draw colour set here is used by the following addLayer.
            int color = (i < layerColorList.size()) ? layerColorList.get(i) : 0xFF000000;
            MxLibDraw.setDrawColor(new long[] {(color >> 16) & 0x000000FF, (color >> 8) & 0x000000FF, color & 0x000000FF});
            MxLibDraw.addLayer(layerName);
        }

        int nPDMODE = 0;
        // Maps the chosen point style to the PDMODE system variable. Styles 1 and 2 give 32, 3
        // gives 2, 4 gives 3, 5 gives 34 and 6 gives 35; 0 or any other value gives 0.
        switch (param.pointStyle) {
        case 1:
        case 2:
            nPDMODE = 32;
            break;
        case 3:
            nPDMODE = 2;
            break;
        case 4:
            nPDMODE = 3;
            break;
        case 5:
            nPDMODE = 34;
            break;
        case 6:
            nPDMODE = 35;
            break;
        default:
            nPDMODE = 0;
            break;
        }

        MxFunction.setSysVarLong("PDMODE", nPDMODE);

        //添加线型
        MxLibDraw.addLinetype("DASHED", "20,-8", 0.1f);
        // Linetype patterns list dashes as positive lengths and gaps as negative ones, so DASHED
        // draws 20 and skips 8. All three are defined before any entity is drawn.
        MxLibDraw.addLinetype("DOT", "4,-4", 0.1f);
        MxLibDraw.addLinetype("CENTER", "10,-5,30,-5", 0.1f);

        //批量导出记录
        int nProgress = 0;
        // nCount totals the items of all three sources, and nProgress is never reset, so one
        // percentage runs across all three drawing loops. With 10 points and 30 layer entities,
        // the 20th item overall reports 20*100/40 = 50. When nCount is 0 no loop body runs, so the
        // division is never reached.
        int nCount = 0;
        //统计对象
        if (itemList != null) {
            nCount += itemList.size();
        }
        if (layerList != null) {
            for (int i = 0; i < layerList.size(); ++i)
                nCount += layerList.get(i).getEntityCount();
        }
        if (pointList != null) {
            for (int i = 0; i < pointList.size(); ++i)
                nCount += pointList.get(i).getItemCount();
        }

        // Records the codes whose symbol block is already defined, so each code's symbol is drawn
        // once per export.
        ArrayList<String> symbolNameList = new ArrayList<String>();

        if (itemList != null && itemList.size() > 0) {
            nProgress = 0;
            for (int i = 0; i < itemList.size(); ++i) {
                ++nProgress;
                if (!reportProgress(nProgress * 100 / nCount))
                    return false;

                GeoCenter pointItem = itemList.get(i);
                String layerName = pointItem.getLayerName();
                //是否设置图层按地物编码输出
                if (param.codeLayer && !pointItem.code.isEmpty())
                    layerName = pointItem.code;

                // Each point is drawn on its own layer or its code's layer; in attribute-layer
                // mode the label texts below switch layer and colour for each text.
                MxLibDraw.setLayerName(layerName);

                PointStyleInfo pointStyleInfo = PointDataStore.getInstance().getPointStyle(pointItem.getLayerName());
                int nColor = pointStyleInfo.color;

                MxLibDraw.setDrawColor(new long[] {(nColor >> 16) & 0x000000FF, (nColor >> 8) & 0x000000FF, nColor & 0x000000FF});

                // The label and symbol scale starts from the configured text height, and becomes
                // 1.0 when that height is zero or negative.
                double fScale = param.textHeight;
                if (fScale <= 0.0)
                    fScale = 1.0;

                //计算点符号缩放倍数
                if (param.codeSymbol && !pointItem.code.isEmpty()) {
                    boolean isExistRec = false;

                    for (int j = 0; j < symbolNameList.size(); ++j) {
                        if (symbolNameList.get(j).equals(pointItem.code)) {
                            isExistRec = true;
                            break;
                        }
                    }

                    ProjectCodeLibrary currentPointStyleLibrary = ProjectManager2.getInstance().getCodeLibrary();
                    if (currentPointStyleLibrary != null) {
                        CodeEntry codeStyle = currentPointStyleLibrary.findCode(pointItem.code);
                        if (codeStyle != null && codeStyle.symbol != null) {
                            double minXValue[] = new double[1];
                            double maxXValue[] = new double[1];
                            double minYValue[] = new double[1];
                            double maxYValue[] = new double[1];

                            // With code symbols on, a symbol that reports bounds sets the scale to
                            // a third of its width, overriding the text height for this point; a
                            // width of 6 gives 2.
                            if (codeStyle.symbol.getBounds(minXValue, maxXValue, minYValue, maxYValue, false))
                                fScale = (maxXValue[0] - minXValue[0]) / 3.0;

                            // The symbol block is named after the code and drawn only the first
                            // time that code appears in this export.
                            if (!isExistRec) {
                                codeStyle.symbol.setBlockName(pointItem.code);

                                codeStyle.symbol.drawToCad(0, fScale);

                                symbolNameList.add(pointItem.code);
                            }
                        }
                    }
                }

                // The point itself is drawn first. 0x80 is passed when elevations are kept, the
                // same bit that the CAD layer loop sets for cad3d.
                pointItem.drawToCad((param.useElevation ? 0x80 : 0), fScale);

                // Three label modes follow: labels grouped in a block per point, each label on a
                // shared attribute layer, or one multiline text at the point.
                if (param.exportBlock) {
                    //绘制点
                    long drawPointId = MxLibDraw.drawPoint(roundToPrecision(pointItem.east), roundToPrecision(pointItem.north), roundToPrecision(pointItem.height));
                    // The point is drawn at rounded, unit-converted coordinates, and colour index
                    // 256 makes it ByLayer.
                    McDbPoint m_point = new McDbPoint(drawPointId);
                    if (m_point != null)
                        m_point.setColorIndex(256);

                    //创建块
                    String blockName = StringUtils.format("block%d_%s", pointItem.getId(), pointItem.name);
                    // Block names combine id, point name and code; id 12, name P1 and code TREE
                    // give block12_P1_TREE.
                    if (!pointItem.code.isEmpty())
                        blockName += "_" + pointItem.code;
                    McDbBlockTable blockTable = MxFunction.getCurrentDatabase().getBlockTable();

                    //创建块记录
                    if (blockTable.getAt(blockName) == 0) {
                        // A record is added only when the name is not yet in the block table. If
                        // it already exists, nothing more is drawn for this point, not even the
                        // block reference.
                        long recordId = blockTable.add(blockName);
                        McDbBlockTableRecord blockRecord = new McDbBlockTableRecord(recordId);

                        ArrayList<Long> idArray = new ArrayList<Long>();

                        //点名
                        if (param.pointName && !pointItem.name.isEmpty()) {
                            //绘制文字
                            long drawText = MxLibDraw.drawText(fScale * 0.2, fScale * 0.5, 0.0, pointItem.name);
                            // Labels are drawn at block-local offsets. x is 0.2 times fScale, and
                            // each line's y is fScale times (0.5 minus 1.1·n), where n counts
                            // labels already added. With fScale 2 the lines sit at y 1.0, −1.2 and
                            // −3.4.
                            McDbText mcDbText = new McDbText(drawText);
                            if (mcDbText != null) {
                                mcDbText.setPosition(mcDbText.position());
                                mcDbText.setHeight(roundToPrecision(fScale));
                                mcDbText.setWidthFactor(1.0);
                                mcDbText.setRotation(0.0);
                                int nTextColor = pointStyleInfo.nameColor;
                                mcDbText.setColor((nTextColor >> 16) & 0x000000FF, (nTextColor >> 8) & 0x000000FF, nTextColor & 0x000000FF);

                                idArray.add(drawText);
                            }
                        }
                        //编码
                        if (param.pointCode && !pointItem.code.isEmpty()) {
                            //绘制文字
                            long drawText = MxLibDraw.drawText(fScale * 0.2, fScale * (-1.1 * idArray.size() + 0.5), 0.0, pointItem.code);
                            McDbText mcDbText = new McDbText(drawText);
                            if (mcDbText != null) {
                                mcDbText.setPosition(mcDbText.position());
                                mcDbText.setHeight(fScale);
                                mcDbText.setWidthFactor(1.0);
                                mcDbText.setRotation(0.0);
                                int nTextColor = pointStyleInfo.codeColor;
                                mcDbText.setColor((nTextColor >> 16) & 0x000000FF, (nTextColor >> 8) & 0x000000FF, nTextColor & 0x000000FF);

                                idArray.add(drawText);
                            }
                        }
                        //坐标
                        if (param.pointCoordinate) {
                            // Coordinates take two lines, north first and then east, each
                            // formatted with the height decimal count.
                            String coordinate = StringUtils.formatDouble(pointItem.north, param.heightDigit);
                            //绘制文字
                            long drawText = MxLibDraw.drawText(roundToPrecision(fScale * 0.2), roundToPrecision(fScale * (-1.1 * idArray.size() + 0.5)), 0.0, coordinate);
                            McDbText mcDbText = new McDbText(drawText);
                            if (mcDbText != null) {
                                mcDbText.setPosition(mcDbText.position());
                                mcDbText.setHeight(roundToPrecision(fScale));
                                mcDbText.setWidthFactor(1.0);
                                mcDbText.setRotation(0.0);
                                int nTextColor = pointStyleInfo.valueColor;
                                mcDbText.setColor((nTextColor >> 16) & 0x000000FF, (nTextColor >> 8) & 0x000000FF, nTextColor & 0x000000FF);

                                idArray.add(drawText);
                            }
                            coordinate = StringUtils.formatDouble(pointItem.east, param.heightDigit);
                            //绘制文字
                            long drawText2 = MxLibDraw.drawText(roundToPrecision(fScale * 0.2), roundToPrecision(fScale * (-1.1 * idArray.size() + 0.5)), 0.0, coordinate);
                            McDbText mcDbText2 = new McDbText(drawText2);
                            if (mcDbText2 != null) {
                                mcDbText2.setPosition(mcDbText2.position());
                                mcDbText2.setHeight(roundToPrecision(fScale));
                                mcDbText2.setWidthFactor(1.0);
                                mcDbText2.setRotation(0.0);
                                int nTextColor = pointStyleInfo.valueColor;
                                mcDbText2.setColor((nTextColor >> 16) & 0x000000FF, (nTextColor >> 8) & 0x000000FF, nTextColor & 0x000000FF);

                                idArray.add(drawText2);
                            }
                        }
                        //高程
                        if (param.pointHeight) {
                            String height = StringUtils.formatDouble(pointItem.height, param.heightDigit);
                            //绘制文字
                            long drawText = MxLibDraw.drawText(roundToPrecision(fScale * 0.2), roundToPrecision(fScale * (-1.1 * idArray.size() + 0.5)), 0.0, height);
                            McDbText mcDbText = new McDbText(drawText);
                            if (mcDbText != null) {
                                mcDbText.setPosition(mcDbText.position());
                                mcDbText.setHeight(roundToPrecision(fScale));
                                mcDbText.setWidthFactor(1.0);
                                mcDbText.setRotation(0.0);
                                int nTextColor = pointStyleInfo.valueColor;
                                mcDbText.setColor((nTextColor >> 16) & 0x000000FF, (nTextColor >> 8) & 0x000000FF, nTextColor & 0x000000FF);

                                idArray.add(drawText);
                            }
                        }

                        // Labels are drawn into model space, cloned into the block record and then
                        // deleted, so only the block's copies remain.
                        for (int t = 0; t < idArray.size(); ++t)
                            blockRecord.addCloneEntity(idArray.get(t));

                        for (int t = 0; t < idArray.size(); ++t)
                            MxFunction.deleteObject(idArray.get(t));

                        //插入块
                        long drawId = MxLibDraw.drawBlockReference2(roundToPrecision(pointItem.east), roundToPrecision(pointItem.north), recordId, 1.0, 0.0);
                        McDbBlockReference blockReference = new McDbBlockReference(drawId);
                        if (blockReference != null) {
                            McGePoint3d position = blockReference.position();
                            if (param.useElevation)
                                position.z = roundToPrecision(pointItem.height);
                            blockReference.setPosition(position);
                            blockReference.setColorIndex(256);
                        }
                    }
                }
                else if (param.attributeLayer) {
                    //点名
                    if (param.pointName && !pointItem.name.isEmpty()) {
                        //绘制文字
                        MxLibDraw.setLayerName("Name");

                        // Each attribute text goes on its shared layer in that layer's colour,
                        // anchored at the point's rounded coordinates.
                        nColor = param.nameLayerColor;
                        MxLibDraw.setDrawColor(new long[] {(nColor >> 16) & 0x000000FF, (nColor >> 8) & 0x000000FF, nColor & 0x000000FF});

                        long drawText = MxLibDraw.drawText(roundToPrecision(pointItem.east), roundToPrecision(pointItem.north), roundToPrecision(fScale), pointItem.name);
                        McDbText mcDbText = new McDbText(drawText);
                        if (mcDbText != null) {
                            McGePoint3d position = mcDbText.position();
                            if (param.useElevation)
                                position.z = roundToPrecision(pointItem.height);

                            mcDbText.setPosition(position);
                            mcDbText.setHeight(roundToPrecision(fScale));
                            mcDbText.setWidthFactor(1.0);
                            mcDbText.setRotation(0.0);

                            mcDbText.setHorizontalMode(0);
                            mcDbText.setVerticalMode(1);
                        }
                    }
                    //高程
                    if (param.pointHeight) {
                        //绘制文字
                        MxLibDraw.setLayerName("Height");

                        nColor = param.heightLayerColor;
                        MxLibDraw.setDrawColor(new long[] {(nColor >> 16) & 0x000000FF, (nColor >> 8) & 0x000000FF, nColor & 0x000000FF});

                        String height = StringUtils.formatDouble(pointItem.height, param.heightDigit);
                        long drawText = MxLibDraw.drawText(roundToPrecision(pointItem.east), roundToPrecision(pointItem.north), roundToPrecision(fScale), height);
                        McDbText mcDbText = new McDbText(drawText);
                        if (mcDbText != null) {
                            McGePoint3d position = mcDbText.position();
                            if (param.useElevation)
                                position.z = roundToPrecision(pointItem.height);

                            mcDbText.setPosition(position);
                            mcDbText.setHeight(roundToPrecision(fScale));
                            mcDbText.setWidthFactor(1.0);
                            mcDbText.setRotation(0.0);

                            //编码
                            if (param.pointCode && !pointItem.code.isEmpty()) {
                                // The height text's alignment depends on whether a code text will
                                // also be drawn at the same point.
                                mcDbText.setHorizontalMode(2);
                                mcDbText.setVerticalMode(2);
                            } else {
                                mcDbText.setHorizontalMode(0);
                                mcDbText.setVerticalMode(3);
                            }
                        }
                    }

                    //编码
                    if (param.pointCode && !pointItem.code.isEmpty()) {
                        //绘制文字
                        MxLibDraw.setLayerName("Code");

                        nColor = param.codeLayerColor;
                        MxLibDraw.setDrawColor(new long[] {(nColor >> 16) & 0x000000FF, (nColor >> 8) & 0x000000FF, nColor & 0x000000FF});

                        long drawText = MxLibDraw.drawText(roundToPrecision(pointItem.east), roundToPrecision(pointItem.north), roundToPrecision(fScale), pointItem.code);
                        McDbText mcDbText = new McDbText(drawText);
                        if (mcDbText != null) {
                            McGePoint3d position = mcDbText.position();
                            if (param.useElevation)
                                position.z = roundToPrecision(pointItem.height);

                            mcDbText.setPosition(position);
                            mcDbText.setHeight(roundToPrecision(fScale));
                            mcDbText.setWidthFactor(1.0);
                            mcDbText.setRotation(0.0);

                            mcDbText.setHorizontalMode(0);
                            mcDbText.setVerticalMode(3);
                        }
                    }
                }
                else {
                    // Default mode joins the chosen labels into one MText, separated by the \P
                    // paragraph code, giving for example name, height and code on three lines.
                    String textInfo = "";
                    int maxHeightLen = 0;

                    //点名
                    if (param.pointName) {
                        textInfo = pointItem.name;
                        // maxHeightLen tracks the longest line, counting name and code one
                        // character longer, and sets the MText width. Name P12 (4), height 105.230
                        // (7) and code TR (3) give 7, so fScale 2 gives width 14 before unit
                        // conversion.
                        maxHeightLen = pointItem.name.length() + 1;
                    }
                    //高程
                    if (param.pointHeight) {
                        if (!textInfo.isEmpty())
                            textInfo += "\\P";
                        String height = StringUtils.formatDouble(pointItem.height, param.heightDigit);
                        textInfo += height;
                        maxHeightLen = Math.max(maxHeightLen, height.length());
                    }
                    //编码
                    if (param.pointCode && !pointItem.code.isEmpty()) {
                        if (!textInfo.isEmpty())
                            textInfo += "\\P";
                        textInfo += pointItem.code;
                        maxHeightLen = Math.max(maxHeightLen, pointItem.code.length() + 1);
                    }

                    if (!textInfo.isEmpty()) {
                        //绘制文字
                        textInfo = textInfo.replace("\n", "_");
                        // Newlines in the values become underscores, so only the \P separators
                        // break lines.
                        long drawMText = MxLibDraw.drawMText(roundToPrecision(pointItem.east), roundToPrecision(pointItem.north), textInfo, roundToPrecision(fScale));
                        McDbMText mcDbMText = new McDbMText(drawMText);
                        if (mcDbMText != null) {
                            McGePoint3d position = mcDbMText.location();
                            if (param.useElevation)
                                position.z = roundToPrecision(pointItem.height);
                            mcDbMText.setLocation(position);

                            mcDbMText.setTextHeight(roundToPrecision(fScale));
                            mcDbMText.setWidth(roundToPrecision(fScale * maxHeightLen));
                            mcDbMText.setRotation(0.0);

                            mcDbMText.setAttachment(4);
                        }
                    }
                }
            }
        }

        //批量导出WFS图层
        if (pointList != null) {
            for (int i = 0; i < pointList.size(); ++i) {
                WfsLayer pointLayer = pointList.get(i);
                if (pointLayer.getItemCount() > 0) {
                    // WFS items are drawn on a layer named after their WFS layer; invalid items
                    // are skipped but still advance progress.
                    MxLibDraw.setLayerName(pointLayer.getName());

                    for (int j = 0; j < pointLayer.getItemCount(); ++j) {
                        ++nProgress;
                        if (!reportProgress(nProgress * 100 / nCount))
                            return false;

                        CadEntity pointItem = pointLayer.getItem(j);
                        if (!pointItem.isValid()) {
                            continue;
                        }

                        // WFS geometry takes the 0x80 bit from wfs3d and uses the configured text
                        // height unchanged.
                        pointItem.drawToCad((param.wfs3d ? 0x80 : 0), param.textHeight);

                        //注记
                        if (param.wfsLabel) {
                            String textInfo = "";
                            GeoPoint2 textPosition = null;
                            // Label text and position depend on the item type; block and point
                            // items without a label get no position, so no text is drawn.
                            if (pointItem instanceof WfsTextItem) {
                                WfsTextItem wfsTextItem = (WfsTextItem) pointItem;
                                textInfo = wfsTextItem.getText();

                                textPosition = wfsTextItem.getTextPosition();
                            } else if (pointItem instanceof WfsBlockItem) {
                                WfsBlockItem wfsBlockItem = (WfsBlockItem) pointItem;
                                textInfo = wfsBlockItem.getBlockLabel();

                                if (!textInfo.isEmpty())
                                    textPosition = wfsBlockItem.getBlockLabelPosition();
                            } else if (pointItem instanceof WfsPointItem) {
                                WfsPointItem wfsPointItem = (WfsPointItem) pointItem;
                                textInfo = wfsPointItem.getPointLabel();

                                if (!textInfo.isEmpty()) {
                                    textPosition = wfsPointItem.getPointLabelPosition();
                                }
                            }

                            if (textPosition != null && !textInfo.isEmpty()) {
                                //绘制文字
                                double fScale = param.textHeight;
                                // With no fixed text height, the label is scaled to a tenth of the
                                // distance between the item's first two points, so 25.0 apart
                                // gives 2.5; items with fewer than two points use 1.0.
                                if (fScale <= 0.0) {
                                    if (pointItem.getPointCount() >= 2) {
                                        fScale = ((GeoPoint2) pointItem.getPoint(0)).distanceTo(pointItem.getPoint(1)) / 10.0;
                                    } else
                                        fScale = 1.0;
                                }

                                int nColor = pointLayer.textColor;
                                MxLibDraw.setDrawColor(new long[] {(nColor >> 16) & 0x000000FF, (nColor >> 8) & 0x000000FF, nColor & 0x000000FF});

                                long drawText = MxLibDraw.drawText(roundToPrecision(textPosition.east), roundToPrecision(textPosition.north), roundToPrecision(fScale),
                                        textInfo);
                                McDbText mcDbText = new McDbText(drawText);
                                if (mcDbText != null) {
                                    McGePoint3d position = mcDbText.position();
                                    // The label's z comes from its position only when cad3d is
                                    // set.
                                    if (param.cad3d)
                                        position.z = roundToPrecision(textPosition.height);
                                    mcDbText.setPosition(position);
                                    mcDbText.setHeight(roundToPrecision(fScale));
                                    mcDbText.setWidthFactor(1.0);
                                    mcDbText.setRotation(0.0);
                                    mcDbText.setHorizontalMode(1);
                                    mcDbText.setVerticalMode(1);
                                }
                            }
                        }
                    }
                }
            }
        }

        //批量导出CAD图层
        if (layerList != null) {
            //导出CAD对象约束
            int flag = 0;
            // Entity flags are 0x01 line name, 0x02 length, 0x04 area, 0x08 code and 0x80 3D; this
            // order differs from the line bit mask saved in preferences.
            if (param.lineName)
                flag |= 0x01;
            if (param.lineLength)
                flag |= 0x02;
            if (param.lineArea)
                flag |= 0x04;
            if (param.lineCode)
                flag |= 0x08;
            if (param.cad3d)
                flag |= 0x80;
            for (int i = 0; i < layerList.size(); ++i) {
                LayerData layerData = layerList.get(i);
                if (layerData.getEntityCount() > 0) {
                    MxLibDraw.setLayerName(layerData.getName());

                    for (int j = 0; j < layerData.getEntityCount(); ++j) {
                        ++nProgress;
                        if (!reportProgress(nProgress * 100 / nCount))
                            return false;

                        CadEntity item = layerData.getEntity(j);
                        if (!item.isValid()) {
                            continue;
                        }

                        item.drawToCad(flag, param.textHeight);

                        if (!param.lineName || !param.lineCode) {
                        }
                    }
                }
            }
        }
        
        // Drawing is complete, so message 4 turns off tap-to-cancel before the write.
        if (messageHandler != null)
            messageHandler.sendEmptyMessage(4);

        //自适应显示范围
        CustomTextViewLayoutFilePath layoutFilePath = (CustomTextViewLayoutFilePath) findViewById(R.id.layoutFilePath_LayerMap);

        // Only a drawing built from the empty template gets INSUNITS set to 6 and a zoom to all; a
        // loaded base map keeps its own settings and view.
        if (layoutFilePath.getText().isEmpty()) {
            MxFunction.setSysVarLong("INSUNITS", 6L);

            MxFunction.zoomAll();
        }

        return true;
    }

    /**
     * Collects the three sources for writeEntities from the export options, and returns false when
     * none is selected.
     */
    public boolean collectAndWrite(DxfExportConfig param) {
        if (!param.exportCadMap && !param.exportWfsMap && !param.exportPointLibrary)
            return false;

        ArrayList<LayerData> layerList = null;
        ArrayList<WfsLayer> pointList = null;
        ArrayList<GeoCenter> itemList = null;

        if (param.exportCadMap) {
            //CAD地图
            //检查图层过滤器
            String layerFilter = getIntent().getStringExtra("LayerFilter");

            // LayerFilter is a comma-separated list of exact layer names. Without it, every data
            // store layer is taken, including empty ones, which writeEntities skips.
            String STR_LAYERFILTER[] = null;
            if (layerFilter != null && !layerFilter.isEmpty())
                STR_LAYERFILTER = layerFilter.split(",");

            layerList = new ArrayList<LayerData>();

            for (int i = 0; i < PointDataStore.getInstance().getLayerCount(); ++i) {
                LayerData layerData = PointDataStore.getInstance().getLayer(i);

                if (STR_LAYERFILTER != null) {
                    for (int j = 0; j < STR_LAYERFILTER.length; ++j) {
                        if (STR_LAYERFILTER[j].equals(layerData.getName())) {
                            layerList.add(layerData);
                            break;
                        }
                    }
                } else
                    layerList.add(layerData);
            }
        }

        if (param.exportWfsMap) {
            //检查WFS地图
            pointList = new ArrayList<WfsLayer>();

            // Only layers in visible WFS groups are taken, each group contributing all its layers.
            for (int i = 0; i < WfsManager.getInstance().getGroupCount(); ++i) {
                WfsGroup wfsGroup = WfsManager.getInstance().getGroup(i);
                if (!wfsGroup.visible)
                    continue;

                for (int j = 0; j < wfsGroup.getLayerCount(); ++j) {
                    pointList.add(wfsGroup.getLayer(j));
                }
            }
        }

        if (param.exportPointLibrary) {
            //点集合
            itemList = ReportExporter.getInstance().getRecordItems();
            // Report records take precedence, and the full point list is used only when there are
            // none. An empty result becomes null, so writeEntities treats it as absent.
            if (itemList == null || itemList.size() <= 0)
                itemList = PointDataManager.getInstance().getPointList();

            if (itemList.size() <= 0)
                itemList = null;
        }

        //输出单位
        CustomTextViewLayoutSelect lengthSelect = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_Length_Unit);
        // The output unit must be set before writeEntities, because roundToPrecision reads it for
        // every coordinate and size.
        PointStyleSettings.getInstance().setOutputUnit(UnitType.fromCode(lengthSelect.getSelectedId()));

        return writeEntities(layerList, pointList, itemList, param);
    }

    /**
     * Called once per drawn item on the export thread. It returns false once the waiting layout
     * has been tapped, which stops writeEntities; otherwise it posts the percentage as message 3.
     */
    private boolean reportProgress(int progress) {
        if (cancelled)
            return false;

        Bundle bundle = new Bundle();
        bundle.putInt("Progress", progress);

        Message msg = new Message();
        msg.what = 3;
        msg.setData(bundle);
        messageHandler.sendMessage(msg);

        return true;
    }

    /**
     * Converts a meter value to the output unit and rounds it half away from zero. The decimal
     * count is the distance decimals plus the unit's extra precision, with a minimum of one.
     */
    protected double roundToPrecision(double value) {
        UnitType outputUnit = PointStyleSettings.getInstance().getOutputUnit();
        value = outputUnit.convertFromMeters(value);

        int nDecimal = SystemConfig.getInstance().getDistanceDecimal() + outputUnit.getPrecision();
        int sign = 1;

        if (nDecimal < 1) {
            nDecimal = 1;
        }

        // 按绝对值四舍五入后恢复符号
        double rounded;
        // With 3 decimals, 1.23456 becomes (long)(1234.56 + 0.5) = 1235, times 0.001 = 1.235;
        // −1.23456 gives −1.235 once the sign is restored.
        if (nDecimal == 1) {
            rounded = ((long) (Math.abs(value) * 10.0 + 0.5)) * 0.1;
        } else if (nDecimal == 2) {
            rounded = ((long) (Math.abs(value) * 100.0 + 0.5)) * 0.01;
        } else if (nDecimal == 3) {
            rounded = ((long) (Math.abs(value) * 1000.0 + 0.5)) * 0.001;
        } else if (nDecimal == 4) {
            rounded = ((long) (Math.abs(value) * 10000.0 + 0.5)) * 0.0001;
        } else if (nDecimal == 6) {
            rounded = ((long) (Math.abs(value) * 100000.0 + 0.5)) * 0.00001;
        } else if (nDecimal == 7) {
            rounded = ((long) (Math.abs(value) * 1000000.0 + 0.5)) * 0.000001;
        } else {
            // A decimal count with no case here returns the converted value unrounded.
            return value;
        }

        // The sign comes from the converted value, so positive and negative values round
        // symmetrically around zero.
        if (value < 0.0) {
            sign = -1;
        }

        return rounded * sign;
    }

}
