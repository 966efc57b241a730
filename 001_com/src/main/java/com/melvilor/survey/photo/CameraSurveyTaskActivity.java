/*
 * Runs an image-based survey for one named task. It loads the task's JPG images and project data
 * into one of two image-survey engines, lets the user pick a target on a base image and then on
 * further images, and computes a position from those picks. All screen updates and most engine
 * calls go through one Handler keyed by message codes, and background threads mostly just post
 * codes to it. The pick set in progress lives in cameraRecord, which is null until the first pick
 * and is cleared by Cancel or a successful save. Each call picks the engine again from the device
 * command type, so init, load, compute and exit always go to the same engine.
 */
package com.melvilor.survey.photo;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.surveyor.R;
import com.fmi.theia.LibISCore;
import com.prirara.lib.imagesurvey.TxImageSurveyManager;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.CsvParser;
import com.melvilor.base.FileUtils;
import com.melvilor.base.IniFile;
import com.melvilor.base.PointType;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.base.widget.CustomImageHorizontalLayout;
import com.melvilor.base.widget.ItemClickListener;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.project.data.PointDataManager;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointLibraryActivityV2;
import com.melvilor.project.data.PointQueryType;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.settings.ProjectSettings;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.survey.record.PointRecord;
import com.melvilor.survey.record.CameraPositionRecord;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CameraSurveyTaskActivity extends CommonBaseActivity {
    /**
     * One entry per image file in the task's Images folder. observations holds the labelled image
     * coordinates of saved camera points found on this image, and they are handed to the drawing
     * view together with the bitmap.
     */
    class ImageItem {
        public ImageItem(String fileName) {
            this.fileName = fileName;
        }

        /**
         * Bare file name, not a path; every caller joins it as <project>/<task>/Images/<fileName>.
         */
        String fileName = "";
        ArrayList<PhotoPointLayer.LabeledPoint> observations = new ArrayList<PhotoPointLayer.LabeledPoint>();
    }


    /**
     * Set from the "TaskName" intent extra in onCreate. It names the task folder under the project
     * path and decides which saved records belong here; finish clears it.
     */
    private String taskName = "";

    /**
     * Index into photoList of the image on screen. It is -1 until images load, and every handler
     * case that reads the current image returns early while it is negative.
     */
    private int currentIndex = -1;

    /**
     * Filled on the loader thread and then sorted by file name, so list order matches the strip
     * built in message 1 and the positions its tap listener reports.
     */
    private ArrayList<ImageItem> photoList = new ArrayList<>();

    /**
     * The pick set being built: base image and point, secondary picks on other images, and the
     * engine result stored through setParams. Null means nothing is picked yet, so the next pick
     * starts a new record on the current image.
     */
    private CameraPositionRecord cameraRecord = null;

    /**
     * True while the drag-preview thread is computing; message 3 ignores further drags until it
     * clears, so only one preview compute from that path runs at a time.
     */
    private boolean positioning = false;

    // 静态字段
    public static boolean pointLibraryChanged;

    /**
     * Created with the no-argument Handler constructor as a field initialiser, so it is bound to
     * the looper of the thread that builds the activity. Messages posted from worker threads are
     * therefore handled there in order.
     */
    private Handler messageHandler = new Handler() {

        //定义处理消息的方法
        @Override
        public void handleMessage(Message msg) {
            // 0 shows the loading indicator, 1 fills the image strip after loading, 2 commits a
            // pick, 3 previews a drag, 4 shows the current image, 5 refreshes overlay, coordinates
            // and buttons, and -1 hides loading and redraws.
            switch (msg.what) {
                case 0: {
                    // show process dialog
                    showWaiting(true);
                }
                break;
                case 1: {
                    // load current folder and files to list
                    CustomImageHorizontalLayout layout = findViewById(R.id.imageHorizontalLayout);
                    // Clearing first means a repeated load does not add duplicate thumbnails to
                    // the strip.
                    layout.clearAll();
                    // dir view list
                    for (int i = 0; i < photoList.size(); i++) {
                        layout.appendImagePath(StringUtils.format("%s/%s/Images/%s",
                                ProjectManager2.getInstance().getImageSurveyPath(), taskName, photoList.get(i).fileName));
                    }

                    layout.updateChildViews();

                    // With images present, the first one is selected and message 4 is chained to
                    // decode and show it. With none, currentIndex stays -1 and later cases do
                    // nothing.
                    if (photoList.size() > 0) {
                        currentIndex = 0;
                        layout.setSelectIndex(currentIndex);

                        CameraSurveyTaskActivity.this.messageHandler.sendEmptyMessage(4);
                    }

                    showWaiting(false);

                    DrawImageSurveyView imageView = (DrawImageSurveyView) findViewById(R.id.imageView_PhotoImage);
                    imageView.invalidate();
                }
                break;

                case 2: {
                    // Commits a point on the current image. When Select had no centre point, the
                    // message carries no "Point" array and nothing changes.
                    if (currentIndex < 0) {
                        return;
                    }
                    Bundle bundle = msg.getData();
                    float[] pointData = bundle.getFloatArray("Point");
                    if (pointData == null) {
                        return;
                    }

                    String cParams = "";
                    // First pick: the current image becomes the base image and only its single x,y
                    // pair is sent to the engine with that one image name.
                    if (cameraRecord == null) {
                        // create new record
                        cameraRecord = new CameraPositionRecord();
                        cameraRecord.taskName = taskName;
                        cameraRecord.baseImageName = photoList.get(currentIndex).fileName;

                        cameraRecord.baseX = pointData[0];
                        cameraRecord.baseY = pointData[1];

                        // Both engines take a flat array of x,y pairs plus a comma-separated image
                        // name list and return a parameter string, which is stored on the record
                        // below.
                        if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX)
                            cParams = TxImageSurveyManager.getInstance().positionCompute(pointData, photoList.get(currentIndex).fileName);
                        else
                            cParams = LibISCore.getInstance().positionCompute(pointData, photoList.get(currentIndex).fileName);
                    } else {
                        // A pick on a non-base image first removes any earlier pick on that same
                        // image, so each image keeps at most one secondary point. A pick on the
                        // base image only moves the base point.
                        if (!cameraRecord.baseImageName.equals(photoList.get(currentIndex).fileName)) {
                            // remove old record
                            for (int i = 0; i < cameraRecord.secondaryPoints.size(); i++) {
                                if (cameraRecord.secondaryPoints.get(i).imageName.equals(photoList.get(currentIndex).fileName)) {
                                    cameraRecord.secondaryPoints.remove(i);
                                    break;
                                }
                            }

                            CameraPositionRecord.RecordPoint recordPoint = new CameraPositionRecord.RecordPoint();
                            recordPoint.imageName = photoList.get(currentIndex).fileName;
                            recordPoint.x = pointData[0];
                            recordPoint.y = pointData[1];

                            cameraRecord.secondaryPoints.add(recordPoint);
                        } else {
                            cameraRecord.baseX = pointData[0];
                            cameraRecord.baseY = pointData[1];
                        }


                        // Flattens all picks with the base pair first, then one pair per secondary
                        // in list order, matching the name order in imageList. Example: base A at
                        // (10,20) and secondaries B (30,40) and C (50,60) give [10,20,30,40,50,60]
                        // and "A,B,C".
                        float[] pointList = new float[(1+ cameraRecord.secondaryPoints.size())*2];
                        pointList[0] = (float)cameraRecord.baseX;
                        pointList[1] = (float)cameraRecord.baseY;

                        String imageList = cameraRecord.baseImageName;
                        for(int i = 0; i < cameraRecord.secondaryPoints.size(); ++i)
                        {
                            CameraPositionRecord.RecordPoint point = cameraRecord.secondaryPoints.get(i);
                            pointList[2 + 2*i] = (float)point.x;
                            pointList[2+ 2*i + 1] = (float)point.y;

                            imageList += StringUtils.format(",%s", point.imageName);
                        }

                        if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX)
                            cParams = TxImageSurveyManager.getInstance().positionCompute(pointList, imageList);
                        else
                            cParams = LibISCore.getInstance().positionCompute(pointList, imageList);
                    }

                    // The parameter string replaces the previous result; message 5 then redraws
                    // from the record's imagePoints, coord and rms.
                    cameraRecord.setParams(cParams);

                    CameraSurveyTaskActivity.this.messageHandler.sendEmptyMessage(5);
                }
                break;

                case 3: {
                    // Live preview while dragging. A missing point clears the target marker. Once
                    // a record exists, the marker just follows the finger and nothing is computed.
                    if (currentIndex < 0) {
                        return;
                    }
                    Bundle bundle = msg.getData();
                    float[] pointData = bundle.getFloatArray("Point");

                    final DrawImageSurveyView imageView = (DrawImageSurveyView) findViewById(R.id.imageView_PhotoImage);
                    if (pointData == null) {
                        imageView.setTargetData(null, null);
                        return;
                    }

                    if (cameraRecord != null) {
                        imageView.setTargetData(pointData, null);
                        return;
                    }

                    if (positioning) {
                        return;
                    }
                    positioning = true;
                    // Final copy so the worker thread below can capture the dragged point.
                    final float[] point = pointData;

                    // position temp point
                    new Thread(new Runnable() {
                        // The compute runs off the handler thread with the current image as the
                        // only image. The view gets the target directly from this thread, and -1
                        // is then posted so the redraw happens on the handler thread.
                        @Override
                        public void run() {
                            // get param string

                            String cParams = "";
                            if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX)
                                cParams = TxImageSurveyManager.getInstance().positionCompute(point, photoList.get(currentIndex).fileName);
                            else
                                cParams = LibISCore.getInstance().positionCompute(point, photoList.get(currentIndex).fileName);

                            CsvParser param = new CsvParser();
                            // The preview is applied only when the result splits into more than 8
                            // comma fields; fields 1 to 3 go to CoordSystemManager.toNEhCoord. On
                            // a shorter result the marker is left as it was and no redraw is
                            // posted.
                            if (param.split(cParams, ",") > 8) {
                                tagNEhCoord pointENh = CoordSystemManager.getInstance().convertToNEh(param.getDouble(1), param.getDouble(2), param.getDouble(3));
                                imageView.setTargetData(point, pointENh);

                                CameraSurveyTaskActivity.this.messageHandler.sendEmptyMessage(-1);
                            }

                            positioning = false;
                        }
                    }).start();
                }
                break;
                case 4: {
                    if (currentIndex < 0) {
                        return;
                    }

                    // The counter is one-based: index 0 of 5 images reads "1/5".
                    setViewText(R.id.textView_Count, StringUtils.format("%d/%d", currentIndex+1, photoList.size()));

                    final DrawImageSurveyView imageView = (DrawImageSurveyView) findViewById(R.id.imageView_PhotoImage);

                    FileInputStream input;
                    try {
                        input = new FileInputStream(StringUtils.format("%s/%s/Images/%s",
                                ProjectManager2.getInstance().getImageSurveyPath(), taskName, photoList.get(currentIndex).fileName));
                        // The bitmap is shown with this image's saved observations so existing
                        // camera points are drawn on it. If the file is missing, the view is
                        // cleared instead.
                        imageView.setImage(BitmapFactory.decodeStream(input), photoList.get(currentIndex).observations);
                        input.close();
                    } catch (FileNotFoundException e) {
                        imageView.setImage(null, null);
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Chains message 5 so the overlay and buttons match the image just shown.
                    CameraSurveyTaskActivity.this.messageHandler.sendEmptyMessage(5);
                }
                break;
                case 5: {
                    // Rebuilds the overlay array for setPrePositionData and the coordinate and
                    // button state. The length of that array tells the view which case applies.
                    if (currentIndex < 0) {
                        return;
                    }

                    // With no record, the current image is registered with the engine as the base
                    // image, so the next pick and any later epipolar compute refer to it.
                    if (cameraRecord == null) {
                        if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX)
                            TxImageSurveyManager.getInstance().setBaseImage(photoList.get(currentIndex).fileName);
                        else
                            LibISCore.getInstance().setBaseImage(photoList.get(currentIndex).fileName);
                    }
                    DrawImageSurveyView view = findViewById(R.id.imageView_PhotoImage);
                    // whether a point can still be selected on the current image
                    boolean canSelect = true;

                    // Stays null when there is no record, so no overlay is drawn.
                    float[] viewPoints = null;
                    if (cameraRecord != null) {
                        // On the base image the overlay is [baseX, baseY], or [baseX, baseY, imgX,
                        // imgY] when the record has an image point for this image. Select is not
                        // offered here.
                        if (cameraRecord.baseImageName.equals(photoList.get(currentIndex).fileName)) {
                            canSelect = false;
                            CameraPositionRecord.RecordPoint imagePoint = null;
                            for(int i = 0; i < cameraRecord.imagePoints.size(); ++i )
                            {
                                if (cameraRecord.imagePoints.get(i).imageName.equals(photoList.get(currentIndex).fileName))
                                {
                                    imagePoint = cameraRecord.imagePoints.get(i);
                                    break;
                                }
                            }
                            if (imagePoint != null)
                            {
                                viewPoints = new float [4];
                                viewPoints[2] = (float) imagePoint.x;
                                viewPoints[3] = (float) imagePoint.y;
                            }
                            else {
                                viewPoints = new float [2];
                            }
                            viewPoints[0] = (float) cameraRecord.baseX;
                            viewPoints[1] = (float) cameraRecord.baseY;

                        } else {
                            // On any other image, Select comes back only if this image has no
                            // secondary pick yet.
                            canSelect = false;
                            CameraPositionRecord.RecordPoint mainPoint = null;
                            for(int i = 0; i < cameraRecord.secondaryPoints.size(); ++i )
                            {
                                if (cameraRecord.secondaryPoints.get(i).imageName.equals(photoList.get(currentIndex).fileName))
                                {
                                    mainPoint = cameraRecord.secondaryPoints.get(i);
                                    break;
                                }
                            }
                            if (mainPoint == null) {
                                canSelect = true;
                            }

                            CameraPositionRecord.RecordPoint imagePoint = null;
                            for(int i = 0; i < cameraRecord.imagePoints.size(); ++i )
                            {
                                if (cameraRecord.imagePoints.get(i).imageName.equals(photoList.get(currentIndex).fileName))
                                {
                                    imagePoint = cameraRecord.imagePoints.get(i);
                                    break;
                                }
                            }
                            // epipolarCompute fills the three mPoints values for the current image
                            // from the base point. On success those values sit at indexes 2 to 4
                            // of the overlay.
                            float[] mPoints = new float[3];
                            float[] bPoints = new float[2];
                            bPoints[0] = (float) cameraRecord.baseX;
                            bPoints[1] = (float) cameraRecord.baseY;

                            if ((CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) ?
                                    TxImageSurveyManager.getInstance().epipolarCompute(mPoints, bPoints, photoList.get(currentIndex).fileName) :
                                    LibISCore.getInstance().epipolarCompute(mPoints, bPoints, photoList.get(currentIndex).fileName)) {
                                // Lengths after a successful epipolar compute: 7 holds pick,
                                // epipolar values and image point; 5 holds pick and epipolar
                                // values; 7 with zeros at 0 and 1 has no pick but an image point;
                                // 3 holds the epipolar values alone. On failure only the pick,
                                // length 2, is shown.
                                if (mainPoint != null) {
                                    if (imagePoint != null)
                                    {
                                        viewPoints = new float [7];
                                        viewPoints[5] = (float) imagePoint.x;
                                        viewPoints[6] = (float) imagePoint.y;
                                    }
                                    else
                                    {
                                        viewPoints = new float [5];
                                    }

                                    viewPoints[0] = (float) mainPoint.x;
                                    viewPoints[1] = (float) mainPoint.y;
                                    viewPoints[2] = mPoints[0];
                                    viewPoints[3] = mPoints[1];
                                    viewPoints[4] = mPoints[2];
                                } else if (imagePoint != null) {
                                    viewPoints = new float [7];
                                    viewPoints[0] = 0;
                                    viewPoints[1] = 0;
                                    viewPoints[2] = mPoints[0];
                                    viewPoints[3] = mPoints[1];
                                    viewPoints[4] = mPoints[2];
                                    viewPoints[5] = (float) imagePoint.x;
                                    viewPoints[6] = (float) imagePoint.y;
                                } else {
                                    viewPoints = mPoints;
                                }
                            } else if (mainPoint != null) {
                                viewPoints = new float[2];
                                viewPoints[0] = (float) mainPoint.x;
                                viewPoints[1] = (float) mainPoint.y;
                            }
                        }
                    }
                    view.setPrePositionData(viewPoints);

                    // update coordinate display
                    if (cameraRecord != null && cameraRecord.imagePoints.size() > 0) {
                        // Coordinates and RMS are shown only once the record has at least one
                        // image point, each converted from meters to the project distance unit
                        // with its symbol. Otherwise every field shows "?".
                        UnitType unit = ProjectManager2.getInstance().getLengthUnit();
                        // 北
                        setViewText(R.id.textView_North, StringUtils.format("%s:%s", getString(R.string.string_n), StringUtils.formatDouble(unit.convertFromMeters(cameraRecord.nehCoord.getNorth())) + unit.getSymbol()));

                        // 东
                        setViewText(R.id.textView_East, StringUtils.format("%s:%s", getString(R.string.string_e), StringUtils.formatDouble(unit.convertFromMeters(cameraRecord.nehCoord.getEast())) + unit.getSymbol()));

                        // 高程
                        setViewText(R.id.textView_Height, StringUtils.format("%s:%s", getString(R.string.string_h), StringUtils.formatDouble(unit.convertFromMeters(cameraRecord.nehCoord.getHeight())) + unit.getSymbol()));

                        // RMS
                        setViewText(R.id.textView_RMS, StringUtils.format("H:%s V:%s",
                                StringUtils.formatDouble(unit.convertFromMeters(Math.hypot(cameraRecord.nRms, cameraRecord.eRms)), 3, true) + unit.getSymbol(),
                                StringUtils.formatDouble(unit.convertFromMeters(cameraRecord.vRms), 3, true) + unit.getSymbol()));
                    } else {
                        // 北
                        setViewText(R.id.textView_North, StringUtils.format("%s:?", getString(R.string.string_n)));

                        // 东
                        setViewText(R.id.textView_East, StringUtils.format("%s:?", getString(R.string.string_e)));

                        // 高程
                        setViewText(R.id.textView_Height, StringUtils.format("%s:?", getString(R.string.string_h)));

                        // RMS
                        setViewText(R.id.textView_RMS, "?");
                    }

                    // Save is enabled under the same condition openSaveActivity checks, so a tap
                    // never opens the save screen without a result.
                    setViewEnabled(R.id.button_Save, (cameraRecord != null && cameraRecord.imagePoints.size() > 0));

                    // With the crosshair on, Select and Cancel swap according to canSelect. With
                    // it off, Select is hidden and Cancel is shown but enabled only while a record
                    // exists.
                    if (view.isCrosshairEnabled()) {
                        setViewVisibility(R.id.button_Select, canSelect ? View.VISIBLE : View.GONE);
                        setViewVisibility(R.id.button_Cancel, canSelect ? View.GONE : View.VISIBLE);
                    }
                    else {
                        setViewVisibility(R.id.button_Select, View.GONE);
                        setViewVisibility(R.id.button_Cancel, View.VISIBLE);
                        setViewEnabled(R.id.button_Cancel, cameraRecord == null ? false : true);
                    }
                }
                break;
                case -1: {
                    // Closing step for background work such as loading records or a preview
                    // compute: hides the loading indicator and redraws the image.
                    showWaiting(false);

                    DrawImageSurveyView imageView = (DrawImageSurveyView) findViewById(R.id.imageView_PhotoImage);
                    imageView.invalidate();
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the loader thread started in onCreate, after the engine is initialised. It loads the
     * first ".dat" file found in the task folder into the active engine, then lists the task's
     * JPGs. If listing returns null, photoList stays empty and saved records are not attached.
     */
    private void loadTaskImages() {
        final String strFileName = FileUtils.findFile(ProjectManager2.getInstance().getImageSurveyPath() + "/" + taskName, "dat");

        if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
            TxImageSurveyManager.getInstance().loadProjectData(strFileName);
        } else {
            LibISCore.getInstance().loadProjectData(strFileName);
        }

        final String[] imageList = FileUtils.listFileNames(ProjectManager2.getInstance().getImageSurveyPath() + "/" + taskName + "/Images", "jpg");
        if (imageList != null) {
            for (int i = 0; i < imageList.length; i++) {
                ImageItem item = new ImageItem(imageList[i]);
                photoList.add(item);
            }

            // Sorts by String.compareTo, which is case-sensitive and character by character, so
            // "img10.jpg" comes before "img2.jpg".
            class ImageNameComparator implements Comparator {
                public int compare(Object object1, Object object2) {// 实现接口中的方法
                    ImageItem p1 = (ImageItem) object1; // 强制转换
                    ImageItem p2 = (ImageItem) object2;
                    return p1.fileName.compareTo(p2.fileName);
                }
            }
            Collections.sort(photoList, new ImageNameComparator());

            // load existing record
            loadCameraRecords();
        }
    }

    /**
     * Every listener posts a handler message instead of changing the record itself, so picks,
     * cancels and redraws are all applied on the handler thread in order.
     */
    private void initListeners() {
        CustomImageHorizontalLayout layout = (CustomImageHorizontalLayout) findViewById(R.id.imageHorizontalLayout);
        layout.setToolMenuClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // Positions outside the list are ignored, and tapping the image already shown does
                // not reload it.
                if (pos < 0 || pos >= photoList.size()) {
                    return;
                }
                if (currentIndex != pos) {
                    currentIndex = pos;

                    CameraSurveyTaskActivity.this.messageHandler.sendEmptyMessage(4);
                }
            }
        });

        setViewClickListener(R.id.button_Library, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppUtils.context, PointLibraryActivityV2.class);

                // The button id doubles as the request code, so onActivityResult can tell the
                // library screen from the save screen.
                startActivityForResult(intent, R.id.button_Library);
            }
        });

        // 保存
        setViewClickListener(R.id.button_Save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSaveActivity();
            }
        });

        // Uses the view's centre point as the pick and sends the same message 2 as releasing a
        // dragged point; with no centre point nothing is committed.
        setViewClickListener(R.id.button_Select, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawImageSurveyView imageView = (DrawImageSurveyView) findViewById(R.id.imageView_PhotoImage);
                float[] point = imageView.getCenterPoint();
                if (point != null) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putFloatArray("Point", point);
                    msg.what = 2;
                    msg.setData(bundle);
                    CameraSurveyTaskActivity.this.messageHandler.sendMessage(msg);
                } else {
                    CameraSurveyTaskActivity.this.messageHandler.sendEmptyMessage(2);
                }
            }
        });

        // Drops the whole pick set. Message 5 then registers the current image with the engine as
        // the new base image and resets the overlay and buttons.
        setViewClickListener(R.id.button_Cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraRecord = null;
                CameraSurveyTaskActivity.this.messageHandler.sendEmptyMessage(5);
            }
        });

        DrawImageSurveyView imageView = (DrawImageSurveyView) findViewById(R.id.imageView_PhotoImage);
        // Dragging posts message 3 for a preview only, and releasing posts message 2 to commit the
        // pick.
        imageView.setViewTouchListener(new DrawImageSurveyView.PointTouchListener() {
            @Override
            public void onDragPoint(float[] point) {
                if (point != null) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putFloatArray("Point", point);
                    msg.what = 3;
                    msg.setData(bundle);
                    CameraSurveyTaskActivity.this.messageHandler.sendMessage(msg);
                } else {
                    CameraSurveyTaskActivity.this.messageHandler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onReleasePoint(float[] point) {
                if (point != null) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putFloatArray("Point", point);
                    msg.what = 2;
                    msg.setData(bundle);
                    CameraSurveyTaskActivity.this.messageHandler.sendMessage(msg);
                } else {
                    CameraSurveyTaskActivity.this.messageHandler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * Rebuilds every image's observations from all saved camera-type points and resets
     * pointLibraryChanged. Clearing the lists first stops a reload from adding duplicate labels.
     * Points whose record is not a CameraPositionRecord are skipped. It runs on background
     * threads, both during the first load and after returning from the library.
     */
    private void loadCameraRecords() {
        // mark record position in database
        pointLibraryChanged = false;
        for (int i = 0; i < photoList.size(); i++) {
            photoList.get(i).observations.clear();
        }
        ArrayList<Long> pIDList = PointDataManager2.getInstance().queryPointIds(PointQueryType.TYPE_QUERY_ALL, "", new PointType[]{PointType.POINT_TYPE_CAMERA});
        for (int index = 0; index < pIDList.size(); index++) {
            PointRecord pointRecord = PointDataManager2.getInstance().getPointRecord(pIDList.get(index));
            if (pointRecord.record instanceof CameraPositionRecord) {
                addRecordToImages(pointRecord.name, ((CameraPositionRecord) pointRecord.record));
            }
        }
    }

    /**
     * Does nothing unless the record has an image point. It proposes the next point name by
     * incrementing the last stored name by the project's increment, and hands the serialized
     * record to CameraPointSaveActivity under the save request code.
     */
    private void openSaveActivity() {
        if (cameraRecord != null && cameraRecord.imagePoints.size() > 0) {
            StringUtils.incrementName(PointDataManager.getInstance().getLastPointName(), ProjectSettings.getInstance().getNameIncrement());

            Intent intent = new Intent();
            intent.putExtra("PointName", StringUtils.incrementName(PointDataManager.getInstance().getLastPointName(), ProjectSettings.getInstance().getNameIncrement()));
            intent.putExtra("PointCode", "");
            intent.putExtra("CameraPositionData", cameraRecord.serialize());
            intent.setClass(this, CameraPointSaveActivity.class);
            startActivityForResult(intent, R.id.button_Save);
        }
    }

    /**
     * A record with an empty taskName is shown in every task; otherwise it must match this task.
     * For each image, the first image point whose name matches becomes one label. Example: point
     * "P1" with image point (120.5, 340.0) on "a.jpg" adds a label P1 with easting 120.5 and
     * northing 340.0 to a.jpg.
     */
    private void addRecordToImages(String pointName, CameraPositionRecord record) {
        if (!record.taskName.isEmpty() && !record.taskName.equals(taskName))
            return;

        for (int index = 0; index < photoList.size(); index++) {
            ImageItem item = photoList.get(index);
            for (int i = 0; i < record.imagePoints.size(); i++) {
                CameraPositionRecord.RecordPoint imagePoint = record.imagePoints.get(i);
                if (imagePoint.imageName.equals(item.fileName)) {

                    PhotoPointLayer.LabeledPoint labeledPoint = new PhotoPointLayer.LabeledPoint();
                    labeledPoint.label = pointName;
                    labeledPoint.easting = (float) imagePoint.x;
                    labeledPoint.northing = (float) imagePoint.y;

                    item.observations.add(labeledPoint);
                    break;
                }
            }
        }
    }

    /**
     * Clears the task name and LibISCore log file and shuts down the active engine before closing.
     * onCreate also lands here when the task name is missing, before any engine init.
     */
    @Override
    public void finish() {
        taskName = "";
        LibISCore.getInstance().setLogFile("");
        if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX)
            TxImageSurveyManager.getInstance().exit();
        else
            LibISCore.getInstance().exit();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 998 with data is handled. The saved point is looked up by its
        // "ObjectID" extra and labelled on matching images, then the pick set is cleared so
        // message 5 starts a fresh measurement.
        if (resultCode == 998) {
            if (data != null) {
                if (requestCode == R.id.button_Save) {
                    long nPointID = data.getLongExtra("ObjectID", -1);
                    PointRecord record = PointDataManager2.getInstance().getPointRecord(nPointID);
                    if (record != null && record.record instanceof CameraPositionRecord) {
                        addRecordToImages(record.name, (CameraPositionRecord) record.record);
                    }

                    cameraRecord = null;
                    CameraSurveyTaskActivity.this.messageHandler.sendEmptyMessage(5);
                }
            }
        }

        if (requestCode == R.id.button_Library) {
            // Returning from the library reloads labels only when the static pointLibraryChanged
            // flag is set. The reload runs off the main thread between messages 0 and -1.
            if (pointLibraryChanged) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CameraSurveyTaskActivity.this.messageHandler.sendEmptyMessage(0);

                        // mark photo has data
                        loadCameraRecords();

                        CameraSurveyTaskActivity.this.messageHandler.sendEmptyMessage(-1);
                    }
                }).start();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Order matters: layout, task-name check, log file, engine setup and camera parameters,
     * listeners, then background loading. The engine must be initialised before loadTaskImages
     * loads project data into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera_survey_task);

        Intent intent = getIntent();
        taskName = intent.getStringExtra("TaskName");
        if (taskName == null || taskName.isEmpty()) {
            finish();
            return;
        }

        // A per-project debug log is set only when AppUtils.debugFilePath is non-empty; an empty name
        // turns logging off. The TX engine's debug flag follows the same choice.
        String logFileName = !AppUtils.debugFilePath.isEmpty() ? ProjectManager2.getInstance().getLogPath() + StringUtils.format("/Task_Debug_%s.txt", ProjectManager2.getInstance().getProjectName()) : "";
        LibISCore.getInstance().setLogFile(logFileName);

        if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
            TxImageSurveyManager.getInstance().initContext(this);
            TxImageSurveyManager.getInstance().setDebug(!logFileName.isEmpty());
        }


        String iniFileName = ProjectManager2.getInstance().getImageSurveyPath() + "/ConfigImageSurveyParam.ini";
        IniFile iniFile = new IniFile();
        iniFile.load(iniFileName);
        // Camera parameters come from this task's "[taskName]" key in the project's
        // ConfigImageSurveyParam.ini. When that value is empty, the device's camera parameters are
        // used instead.
        String dMatrixValue = iniFile.getString(StringUtils.format("[%s]", taskName));
        if (dMatrixValue.isEmpty()) {
            dMatrixValue = DeviceManager.getInstance().getConfigLine();
        }

        // get param string
        CsvParser param = new CsvParser();
        // "|" is escaped because the separator is treated as a pattern. Field 0 is read as a
        // string, fields 1 to 8 as numbers, and fields 9 to 23 fill changyong.
        param.split(dMatrixValue, "\\|");

        double[] changyong = new double[15];
        for (int i = 0; i < changyong.length; ++i) {
            changyong[i] = param.getDouble(9 + i);
        }
        // The TX engine gets field 0 and fields 1 to 8 as separate arguments. LibISCore gets
        // fields 1 to 3, 4 to 5 and 6 to 8 as three arrays. Both also get changyong.
        if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX)
            TxImageSurveyManager.getInstance().intCorsParams(param.getInt(0), param.getDouble(1), param.getDouble(2), param.getDouble(3), param.getDouble(4), param.getDouble(5),
                    param.getDouble(6), param.getDouble(7), param.getDouble(8), changyong);
        else
            LibISCore.getInstance().init3(
                    new double[]{param.getDouble(1), param.getDouble(2), param.getDouble(3)},
                    new double[]{param.getDouble(4), param.getDouble(5)},
                    new double[]{param.getDouble(6), param.getDouble(7), param.getDouble(8)},
                    changyong);

        // Listeners are attached before images load; until then taps and picks do nothing, because
        // photoList is empty and currentIndex is -1.
        initListeners();

        // load all photos in the background
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Shows the loading indicator, loads images, engine data and saved labels off the
                // main thread, then posts 1 to fill the strip and select the first image.
                CameraSurveyTaskActivity.this.messageHandler.sendEmptyMessage(0);

                // get image list
                loadTaskImages();

                CameraSurveyTaskActivity.this.messageHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
