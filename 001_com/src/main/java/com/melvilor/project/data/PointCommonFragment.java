/*
 * Shows the project's points as a filtered, selectable grid and sends its buttons to the import,
 * export, point-library, restore and per-type edit screens. Subclasses fill pointIds in runQuery.
 * Queries, batch saves, restores and shared-list building run on new threads and report back only
 * through the PointListCallback given to the constructor. Editing passes a PointRecord out through
 * a static editingPoint field on the target activity, and onActivityResult reads that field back
 * and clears it. reloadPending holds back the first query from setupViews until refreshData runs.
 * NameComparator orders point names so that trailing numbers compare by value.
 */
package com.melvilor.project.data;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CommonGridBaseFragment;
import com.melvilor.base.PointType;
import com.melvilor.base.StringUtils;
import com.melvilor.base.TextFileWriter;
import com.melvilor.base.custom.PointListAdapter;
import com.melvilor.base.widget.CustomInputView;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.cloud.ShareDataUploadActivity;
import com.melvilor.cloud.ShareFunctionType;
import com.melvilor.coordconvert.CoordinateType;
import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.device.tps.setting.TpsSetupPointSaveActivity;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.database.ProjectDatabase;
import com.melvilor.project.format.DataFormatExportActivityV2;
import com.melvilor.project.format.DataFormatImportActivity;
import com.melvilor.project.format.DataFormatImportActivityV2;
import com.melvilor.project.format.PilingPointExporter;
import com.melvilor.project.format.PointImporter;
import com.melvilor.project.format.ReportExporter;
import com.melvilor.project.format.StakePointExporter;
import com.melvilor.project.settings.ProjectSettings;
import com.melvilor.survey.photo.CameraPointSaveActivity;
import com.melvilor.survey.record.PointRecord;
import com.melvilor.tools.ToolsCalculatePointSaveActivity;

import cad.export.model.GeoCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses must implement runQuery. The instanceof checks against particular library fragments
 * choose the exporter, export format and share type, so a subclass not named there gets the
 * generic report exporter and point-list share type.
 */
public abstract class PointCommonFragment extends CommonGridBaseFragment implements View.OnClickListener
{
    /**
     * Most of these methods are called from the worker threads this class starts, for example
     * onQueryFinished, onShareReady, onSaveFinished and onDuplicateFound. An implementation must
     * move any view work onto the Android main thread itself.
     */
    public interface PointListCallback
    {
        void showProgress(boolean visible);
        /**
         * Returning false stops the share-file, save, delete and restore loops early. In each case
         * the database transaction is still ended and the usual finish callback is still sent.
         */
        boolean reportProgress(int percent);
        void onRefreshFinished();
        void onSortFinished();
        void onQueryFinished();
        void onSaveFinished(boolean success);
        void onImportFinished();
        void onShareReady(ShareFunctionType functionType, String content, String shareFilePath);
        void onDataChanged();
        /**
         * saveAllPoints sends this instead of onSaveFinished when a name clash is found, and in
         * that case nothing is saved.
         */
        void onDuplicateFound();
        void onIdle();
    }

    /**
     * Static, so every instance shares the last chosen query mode and it outlives recreation of
     * the fragment. Only onActivityResult writes it, after the query selector returns, and
     * setupViews reads it to preselect the selector.
     */
    private static PointQueryType queryType = PointQueryType.TYPE_QUERY_NAME;
    /**
     * Set at the end of setupViews and by markReloadPending. refreshData starts a query only while
     * it is true, and reloadPoints clears it.
     */
    protected boolean reloadPending = false;

    protected PointListCallback listener = null;

    /**
     * Ids of the records on display, in display order. The same list object is handed to the
     * PointListAdapter constructor, and positions from the adapter and getSelectedPositions index
     * into it.
     */
    protected ArrayList<Long> pointIds = new ArrayList<Long>();

    public PointCommonFragment(PointListCallback callback)
    {
        listener = callback;
    }

    @Override
    public boolean isSearchEnabled() {
        return true;
    }

    @Override
    public void onClick(View v)
    {
        // Ids not matched here, such as button_Add, fall through to the superclass handler.
        switch (v.getId())
        {
        case R.id.button_Export:
            // Clears the exporter's record-id selection before the export screen opens. The
            // piling-point fragment resets PilingPointExporter, the stake-list fragment resets
            // StakePointExporter, and every other subclass resets ReportExporter.
            if (this instanceof PointLibraryPilingPointFragment) {
                PilingPointExporter.getInstance().setRecordIds(null);
            }
            else if (this instanceof PointLibrarySelectStakeListFragment) {
                StakePointExporter.getInstance().setRecordIds(null);
            }
            else {
                ReportExporter.getInstance().setRecordIds(null);
            }
            this.exportPoints();
            return;

        case R.id.button_Import:
            this.startImport();
            return;

        case R.id.button_Library:
            this.openPointLibrary();
            return;

        case R.id.button_OK:
            this.confirmSelection();
            return;

        case R.id.button_Restore:
            this.openRestoreDeleted();
            return;

        default:
            super.onClick(v);
            return;
        }
    }

    /**
     * With the default false, navigateToPoint defers to the superclass and the adapter is marked
     * not navigable. Subclasses override this to turn on map navigation.
     */
    protected boolean canNavigate()
    {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_point_library;
    }

    @Override
    public void onFragmentHidden() {
    }

    /**
     * navigateToPoint checks this, and so does the BLH choice in shareSelectedList.
     */
    public boolean isReadOnly() {
        return false;
    }

    public void onPointListChanged() {
    }

    /**
     * These bits are OR-ed into each record's flags before saving, in saveAllPoints,
     * savePointsWithMode and the add-point result. The default 0 leaves flags unchanged.
     */
    protected int getSaveFlags() {
        return 0;
    }

    /**
     * Request code handed to the query selector. onActivityResult checks it before anything else
     * and returns early, so it must differ from every other request code handled there.
     */
    protected int getQueryRequestCode()
    {
        return 0x000016FE;
    }

    @Override
    protected void setupViews()
    {
        initialized = true;

        // Item ids are PointQueryType codes, so applyQuery can map the selected id back with
        // fromCode. The selector starts on the shared static queryType.
        CustomTextViewLayoutSelect queryLayoutSelect = (CustomTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_Query);
        queryLayoutSelect.setLabelVisibility(View.GONE);
        queryLayoutSelect.clearItems();
        queryLayoutSelect.addItem(AppUtils.getString(R.string.string_all), PointQueryType.TYPE_QUERY_ALL.getCode());
        queryLayoutSelect.addItem(AppUtils.getString(R.string.string_name), PointQueryType.TYPE_QUERY_NAME.getCode());
        queryLayoutSelect.addItem(AppUtils.getString(R.string.string_code), PointQueryType.TYPE_QUERY_CODE.getCode());
        queryLayoutSelect.setSelectedId(queryType.getCode());
        queryLayoutSelect.setRequestCode(this.getQueryRequestCode());

        EditText editText = (EditText) rootView.findViewById(R.id.editText_Select);
        // Reruns the query whenever the search text differs from the last text this watcher saw.
        // lastText starts empty, so the first non-empty edit always triggers a query.
        editText.addTextChangedListener(new TextWatcher()
        {
            String lastText = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Returns early when the text is unchanged, so repeated afterTextChanged calls
                // with the same content do not start another query thread.
                if (lastText.equals(getViewText(R.id.editText_Select)))
                {
                    return;
                }

                lastText = getViewText(R.id.editText_Select);
                reloadPoints();
            }
        });

        this.setViewClickListener(R.id.button_Add, this);
        this.setViewClickListener(R.id.button_Restore, this);
        this.setViewClickListener(R.id.button_Library, this);

        this.setViewClickListener(R.id.button_Import, this);
        this.setViewClickListener(R.id.button_Export, this);

        this.setViewClickListener(R.id.button_OK, this);

        // The override below also binds this search view to editText_Select.
        this.bindSearchView(searchInputView);

        setupAdapter();

        // No query runs here. The flag makes the next refreshData call start one.
        reloadPending = true;
    }

    /**
     * Creates the adapter only once and reuses it afterwards, as when refreshList calls this
     * again. Later calls only update navigability and reattach the adapter to gridView. Any
     * exception is printed and swallowed, which can leave the grid without an adapter.
     */
    protected void setupAdapter()
    {
        try
        {
            if (adapter == null) {
                adapter = new PointListAdapter(this.getContext(), this, pointIds);
            }

            ((PointListAdapter) adapter).setNavigable(this.canNavigate());

            gridView.setAdapter(adapter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void bindSearchView(CustomInputView view)
    {
        super.bindSearchView(view);
        this.bindInputView(R.id.editText_Select, view);
    }

    /**
     * Clears the pending flag and sends showWaiting(false). It then runs applyQuery on a new
     * thread and sends onQueryFinished from that same thread when the query returns.
     */
    protected void reloadPoints() {
        reloadPending = false;

        if (listener != null) {
            listener.showProgress(false);
        }

        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                applyQuery();

                if (listener != null) {
                    listener.onQueryFinished();
                }
            }
        });
        thread.start();
    }

    /**
     * Reads the query mode from the selector and the text from editText_Select, then passes both
     * to runQuery. It is called on worker threads from reloadPoints and deletePointsByIds.
     */
    protected void applyQuery() {
        CustomTextViewLayoutSelect queryLayoutSelect = (CustomTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_Query);
        PointQueryType newQueryType = PointQueryType.fromCode(queryLayoutSelect.getSelectedId());
        runQuery(newQueryType, getViewText(R.id.editText_Select));
    }

    /**
     * Runs on a worker thread, and onQueryFinished is sent after it returns.
     */
    protected abstract void runQuery(PointQueryType newQueryType, String queryText);

    /**
     * Shares only the selected record, as one comma-separated line, through
     * ShareDataUploadActivity. It does nothing when no row is selected (index -1).
     */
    @Override
    public void sharePointList()
    {
        int index = adapter.getSelectedIndex();
        if (index < 0)
        {
            return;
        }

        long recordIndex = ((Long) adapter.getItem(index)).longValue();
        PointRecord pointRecord = PointDataManager2.getInstance().getPointRecord(recordIndex);

        String content = null;
        // Uses BLH when an input point is stored as BLH, or when the adapter shows BLH and the
        // point type code is below the TPS survey code; otherwise it uses NEh. A BLH line is name,
        // code, latitude and longitude to 10 decimals, height to 4 decimals, coordinate type code,
        // time. A NEh line leaves the type field empty, so both keep seven fields, for example
        // "P1,C1,100.0000,200.0000,5.0000,,time".
        if (   (pointRecord.getPointType().isInputPoint() && pointRecord.getCoordinateType() == CoordinateType.TYPE_COORD_BLH)
                || (((PointListAdapter) adapter).isDisplayBLH() && (pointRecord.getPointType().getCode() < PointType.POINT_TYPE_TPS_SURVEY.getCode()))){
            tagBLHCoord bPoint = pointRecord.getBLHCoord();
            content = StringUtils.format("%s,%s,%.10f,%.10f,%.4f,%d,%s",
                    pointRecord.name,
                    pointRecord.code,
                    bPoint.getLatitude(),
                    bPoint.getLongitude(),
                    bPoint.getHeight(),
                    pointRecord.getCoordinateType().getValue(),
                    pointRecord.getTime().toString() );
        }
        else {
            tagNEhCoord nePoint = pointRecord.getNEhCoord();
            content = StringUtils.format("%s,%s,%.4f,%.4f,%.4f,,%s",
                    pointRecord.name,
                    pointRecord.code,
                    nePoint.getNorth(),
                    nePoint.getEast(),
                    nePoint.getHeight(),
                    pointRecord.getTime().toString() );
        }

		Intent intent = new Intent();
		intent.setClass(this.getHostActivity(), ShareDataUploadActivity.class);
        // The share type comes from the subclass: piling point list, stake point list, or the
        // generic point list.
        if (this instanceof PointLibraryPilingPointFragment) {
            intent.putExtra("ShareFunctionType", ShareFunctionType.TYPE_FUNCTION_PILING_POINT_LIST.getCode());
        } else if (this instanceof PointLibrarySelectStakeListFragment) {
            intent.putExtra("ShareFunctionType", ShareFunctionType.TYPE_FUNCTION_STAKE_POINT_LIST.getCode());
        } else {
            intent.putExtra("ShareFunctionType", ShareFunctionType.TYPE_FUNCTION_POINT_LIST.getCode());
        }
		intent.putExtra("ShareContent", content);
		this.getHostActivity().startActivityForResult(intent, 0x0000011A);
    }

    @Override
    protected void shareSelectedList()
    {
        if (listener != null) {
            listener.showProgress(true);
        }

        // This method checks for PointLibrarySelectPilingListFragment, while sharePointList and
        // exportPoints check for PointLibraryPilingPointFragment.
        ShareFunctionType type = ShareFunctionType.TYPE_FUNCTION_POINT_LIST;
        if (this instanceof PointLibrarySelectPilingListFragment) {
            type = ShareFunctionType.TYPE_FUNCTION_PILING_POINT_LIST;
        } else if (this instanceof PointLibrarySelectStakeListFragment) {
            type = ShareFunctionType.TYPE_FUNCTION_STAKE_POINT_LIST;
        }
        final ShareFunctionType functionType = type;

        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Builds the text on a worker thread, so the progress dialog shown above stays up
                // until onShareReady.
                ArrayList<Integer> selectList = getSelectedPositions();
                String shareFilePath = "";
                String content = "";
                String filePath = "";

                // 内容超过256个字符时改为写入文件分享
                for (int i = 0; i < selectList.size(); ++i)
                {
                    if (content.length() > 256) {
                        // The file goes in the project folder, named by StringUtils.toFileName
                        // applied to the text gathered so far.
                        filePath = StringUtils.format("%s/%s", ProjectManager2.getInstance().getProjectPath(), StringUtils.toValidFileName(content));
                        break;
                    }

                    long pointId = pointIds.get(selectList.get(i)).longValue();
                    PointRecord pointRecord = PointDataManager2.getInstance().getPointRecord(pointId);
                    String line;
                    // Same BLH rule as sharePointList, except that the displayed-BLH branch also
                    // requires isReadOnly() to be false.
                    if (   (pointRecord.getPointType().isInputPoint() && pointRecord.getCoordinateType() == CoordinateType.TYPE_COORD_BLH)
                            || (((PointListAdapter) adapter).isDisplayBLH() && !isReadOnly()
                                && (pointRecord.getPointType().getCode() < PointType.POINT_TYPE_TPS_SURVEY.getCode()))) {
                        tagBLHCoord bPoint = pointRecord.getBLHCoord();
                        line = StringUtils.format("%s,%s,%.10f,%.10f,%.4f,%d,%s",
                                pointRecord.name,
                                pointRecord.code,
                                bPoint.getLatitude(),
                                bPoint.getLongitude(),
                                bPoint.getHeight(),
                                pointRecord.getCoordinateType().getValue(),
                                pointRecord.getTime().toString() );
                    }
                    else {
                        tagNEhCoord nePoint = pointRecord.getNEhCoord();
                        line = StringUtils.format("%s,%s,%.4f,%.4f,%.4f,,%s",
                                pointRecord.name,
                                pointRecord.code,
                                nePoint.getNorth(),
                                nePoint.getEast(),
                                nePoint.getHeight(),
                                pointRecord.getTime().toString() );
                    }

                    // Lines are joined with CRLF, and the last line gets no trailing separator.
                    if (!content.isEmpty()) {
                        content = content + "\r\n";
                    }
                    content = content + line;
                }

                if (filePath.length() > 0) {
                    TextFileWriter writer = new TextFileWriter(filePath);
                    if (writer.open()) {
                        // The text is kept as a short preview ending in two "......" lines. The
                        // file receives every selected record, including those already in the
                        // preview, each ending in CRLF.
                        content = content + "\r\n......\r\n......";
                        for (int i = 0; i < selectList.size(); ++i)
                        {
                            // Percent is (i + 1) * 100 / n, so item 4 of 8 reports 50. A false
                            // return stops writing, but the file is still closed and shared with
                            // the records written so far.
                            if (listener != null && !listener.reportProgress((i + 1) * 100 / selectList.size())) {
                                break;
                            }

                            long pointId = pointIds.get(selectList.get(i)).longValue();
                            PointRecord pointRecord = PointDataManager2.getInstance().getPointRecord(pointId);
                            String line;
                            if (   (pointRecord.getPointType().isInputPoint() && pointRecord.getCoordinateType() == CoordinateType.TYPE_COORD_BLH)
                                    || (((PointListAdapter) adapter).isDisplayBLH() && !isReadOnly()
                                        && (pointRecord.getPointType().getCode() < PointType.POINT_TYPE_TPS_SURVEY.getCode()))) {
                                tagBLHCoord bPoint = pointRecord.getBLHCoord();
                                line = StringUtils.format("%s,%s,%.10f,%.10f,%.4f,%d,%s\r\n",
                                        pointRecord.name,
                                        pointRecord.code,
                                        bPoint.getLatitude(),
                                        bPoint.getLongitude(),
                                        bPoint.getHeight(),
                                        pointRecord.getCoordinateType().getValue(),
                                        pointRecord.getTime().toString() );
                            }
                            else {
                                tagNEhCoord nePoint = pointRecord.getNEhCoord();
                                line = StringUtils.format("%s,%s,%.4f,%.4f,%.4f,,%s\r\n",
                                        pointRecord.name,
                                        pointRecord.code,
                                        nePoint.getNorth(),
                                        nePoint.getEast(),
                                        nePoint.getHeight(),
                                        pointRecord.getTime().toString() );
                            }
                            writer.write(line);
                        }
                        writer.close();
                        // shareFilePath is set only when the file opened. If open fails,
                        // onShareReady gets the partial text without the "......" marker and an
                        // empty path.
                        shareFilePath = filePath;
                    }
                }

                if (listener != null) {
                    listener.onShareReady(functionType, content, shareFilePath);
                }
            }
        });
        thread.start();
    }

    /**
     * 保存点列表到项目
     */
    public void saveAllPoints()
    {
        if (listener != null) {
            listener.showProgress(true);
        }

        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The duplicate check runs only for fewer than 500 records; larger lists are saved
                // without it. A record fails the check if the project already has its name, or if
                // a later record in the list has the same name. Example: [A, B, A] fails at i = 0
                // with j = 2, so onDuplicateFound is sent and nothing is saved.
                final int SAVE_POINT_BUFFER_MAX = 500;

                if (listener != null) {
                    // Progress 0 and 1 bracket the duplicate check. The save loop then reports (i
                    // + 1) * 98 / n + 2, so for n = 49 the first item reports 4 and the last
                    // reports 100.
                    listener.reportProgress(0);
                }

                ArrayList<PointRecord> list = PointImporter.getInstance().getPointList();
                boolean saveError = false;

                if (listener != null) {
                    listener.reportProgress(1);
                }

                if (list.size() < SAVE_POINT_BUFFER_MAX)
                {
                    for (int i = 0; i < list.size(); ++i)
                    {
                        PointRecord pointRecord = list.get(i);
                        if (PointDataManager.getInstance().containsName(pointRecord.name))
                        {
                            saveError = true;
                            break;
                        }

                        boolean isDuplicate = false;
                        for (int j = i + 1; j < list.size(); ++j)
                        {
                            if (pointRecord.name.equals(list.get(j).name))
                            {
                                saveError = true;
                                isDuplicate = true;
                                break;
                            }
                        }
                        if (isDuplicate) break;
                    }
                }

                if (!saveError)
                {
                    // All adds share one transaction. If reportProgress returns false the loop
                    // breaks, but endTransaction still runs and onSaveFinished(true) is still
                    // sent.
                    ProjectDatabase.getInstance().beginTransaction();
                    for (int i = 0; i < list.size(); ++i)
                    {
                        if (listener != null && !listener.reportProgress((i + 1) * (100 - 2) / list.size() + 2)) {
                            break;
                        }
                        PointRecord pointRecord = list.get(i);
                        // Changes the importer's own record objects in place.
                        pointRecord.flags |= getSaveFlags();
                        savePoint(pointRecord);
                    }
                    ProjectDatabase.getInstance().endTransaction();
                    if (listener != null) {
                        listener.onSaveFinished(true);
                    }
                }
                else {
                    if (listener != null) {
                        listener.onDuplicateFound();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Hook for subclasses. By default it adds the record through PointDataManager2 and returns the
     * new id, which the add-point result appends to pointIds.
     */
    protected long savePoint(PointRecord record) {
        return PointDataManager2.getInstance().addPoint(record);
    }

    /**
     * 保存点列表到项目(选择模式)
     */
    public void savePointsWithMode(final int duplicateMode)
    {
        if (listener != null) {
            listener.showProgress(true);
        }

        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                ArrayList<PointRecord> list = PointImporter.getInstance().getPointList();
                ProjectDatabase.getInstance().beginTransaction();
                for (int i = 0; i < list.size(); ++i)
                {
                    if (listener != null && !listener.reportProgress((i + 1) * (100 - 2) / list.size() + 2)) {
                        break;
                    }
                    PointRecord pointRecord = list.get(i);
                    pointRecord.flags |= getSaveFlags();
                    if (duplicateMode == 0)
                    {
                        savePoint(pointRecord);
                    }
                    else
                    {
                        savePointByMode(duplicateMode, pointRecord);
                    }
                }
                ProjectDatabase.getInstance().endTransaction();

                if (listener != null) {
                    listener.onSaveFinished(true);
                }
            }
        });
        thread.start();
    }

    /**
     * Looks for an existing point with the same name by a linear scan of PointDataManager's list,
     * taking the first match. Mode 1 puts the existing id on the record, updates that point and
     * returns the id. Mode 2 skips the record and returns -1. Mode 3 renames the record and adds
     * it. When there is no match, or the mode is any other value, the record is simply added.
     */
    protected long savePointByMode(int mode, PointRecord pointRecord) {
        GeoCenter geoCenter = null;
        if (mode != 0) {
            ArrayList<GeoCenter> GeoCenterlist = PointDataManager.getInstance().getPointList();
            for (int i = 0; i < GeoCenterlist.size(); ++i) {
                if (pointRecord.name.equals(GeoCenterlist.get(i).name)) {
                    geoCenter = GeoCenterlist.get(i);
                    break;
                }
            }
        }

        if (geoCenter != null) {
            if (mode == 1) { //替换已有点
                pointRecord.id = geoCenter.getId();
                PointDataManager2.getInstance().updatePoint(pointRecord);
                return geoCenter.getId();
            }
            else if (mode == 2) { //忽略
                return -1;
            }
            else if (mode == 3) { //保存副本(名称加后缀)
                // The new name starts from the project's last point name, not the imported name.
                // StringUtils.incrementName is applied again until containsPoint reports the name
                // free.
                String oldName = PointDataManager.getInstance().getLastPointName();
                String newName = StringUtils.incrementName(oldName);

                while (PointDataManager.getInstance().containsName(newName)) {
                    newName = StringUtils.incrementName(newName);
                }
                pointRecord.name = newName;
            }
        }

        return PointDataManager2.getInstance().addPoint(pointRecord);
    }

    /**
     * 删除点指定位置的点
     * 
     * @param index
     */
    @Override
    protected void deletePointAt(int index)
    {
        if (index < 0)
        {
            return;
        }

        long pointId = pointIds.get(index);

        PointDataManager2.getInstance().deletePoint(pointId);
        pointIds.remove(index);
    }

    /**
     * 删除指定点
     * 
     */
    @Override
    protected void deleteSelectedPoints(final ArrayList<Integer> indexList)
    {
        final ArrayList<Long> selectedList = new ArrayList<Long>();
        for (int i = 0; i < indexList.size(); ++i)
        {
            selectedList.add(pointIds.get(indexList.get(i)));
        }

        ProjectDatabase.getInstance().beginTransaction();
        for (int i = 0; i < selectedList.size(); ++i)
        {
            // A false return from reportProgress leaves the remaining ids in place. The
            // transaction is still ended and onDataChanged is still sent.
            if (listener != null && !listener.reportProgress((i + 1) * 100 / selectedList.size())) {
                break;
            }
            PointDataManager2.getInstance().deletePoint(selectedList.get(i));
            // The Long argument calls remove(Object), which deletes the first equal id rather than
            // a position.
            pointIds.remove(selectedList.get(i));
        }
        ProjectDatabase.getInstance().endTransaction();
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    @Override
    protected void editPointAt(int position)
    {
        if (position < 0)
        {
            return;
        }

        long pointId = pointIds.get(position);

        PointRecord pointRecord = PointDataManager2.getInstance().getPointRecord(pointId);
        Intent intent = new Intent();
        intent.putExtra("PointLibrary", true);
        intent.putExtra("Position", position);
        
        if (pointRecord.getPointType().isSurveyPoint())
        {
            if (pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_CONTROL)
            {
                ControlPointEditActivity.editingPoint = pointRecord;
                intent.setClass(this.getHostActivity(), ControlPointEditActivity.class);
            }
            else if (pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_BASE)
            {
                SaveBasePointActivity.editingPoint = pointRecord;
                intent.setClass(this.getHostActivity(), SaveBasePointActivity.class);
            }
            else
            {
                SurveyPointEditActivity.editingPoint = pointRecord;
                intent.setClass(this.getHostActivity(), SurveyPointEditActivity.class);
            }
        }
        else if (pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_AVERAGE)
        {
            AveragePointEditActivity.editingPoint = pointRecord;
            intent.setClass(this.getHostActivity(), AveragePointEditActivity.class);
        }
        else if (pointRecord.getPointType() == PointType.POINT_TYPE_LASER_INTERSECTION)
        {
            LaserIntersectionPointEditActivity.editingPoint = pointRecord;
            intent.setClass(this.getHostActivity(), LaserIntersectionPointEditActivity.class);
        }
        else if (pointRecord.getPointType() == PointType.POINT_TYPE_LASER_CROSS)
        {
            LaserCrossPointEditActivity.editingPoint = pointRecord;
            intent.setClass(this.getHostActivity(), LaserCrossPointEditActivity.class);
        }
        else if (pointRecord.getPointType() == PointType.POINT_TYPE_TPS_SETUP)
        {
            TpsSetupPointSaveActivity.editingPoint = pointRecord;
            intent.setClass(getHostActivity(), TpsSetupPointSaveActivity.class);
        }
        else if (pointRecord.getPointType().isTps())
        {
            TpsPointEditActivity.editingPoint = pointRecord;
            intent.setClass(this.getHostActivity(), TpsPointEditActivity.class);
        }
        else if (pointRecord.getPointType().isOffsetPoint())
        {
            OffsetPointEditActivity.editingPoint = pointRecord;
            intent.setClass(this.getHostActivity(), OffsetPointEditActivity.class);
        }
        else if (pointRecord.getPointType() == PointType.POINT_TYPE_CALCULATE)
        {
            ToolsCalculatePointSaveActivity.editingPoint = pointRecord;
            intent.setClass(this.getHostActivity(), ToolsCalculatePointSaveActivity.class);
        }
        else if (pointRecord.getPointType() == PointType.POINT_TYPE_CAMERA)
        {
            CameraPointSaveActivity.editingPoint = pointRecord;
            intent.setClass(this.getHostActivity(), CameraPointSaveActivity.class);
        }
        else
        {
            PointLibraryPointAddActivity.editingPoint = pointRecord;
            intent.setClass(this.getHostActivity(), PointLibraryPointAddActivity.class);
        }
        // Under this request code, onActivityResult writes the edited record back and then clears
        // every editingPoint field.
        this.getHostActivity().startActivityForResult(intent, 0x000000e1);
    }

    /**
     * Clears selectedIds before launching so a stale selection cannot be read back. The result is
     * delivered to onSelectPoints.
     */
    protected void openPointLibrary()
    {
        PointLibraryActivityV2.selectedIds = null;
        Intent intent = new Intent();
        intent.putExtra("PointLibraryMode", PointLibraryMode.MODE_SELECT_POINT_LIST.getCode());
        intent.setClass(this.getHostActivity(), PointLibraryActivityV2.class);
        this.getHostActivity().startActivityForResult(intent, 0x000000f5);
    }


    /**
     * Handler for button_OK; the default does nothing.
     */
    protected void confirmSelection()
    { }

    /**
     * Same launch pattern as openPointLibrary, in restore mode. The ids returned are passed to
     * deletePointsByIds, which restores them.
     */
    protected void openRestoreDeleted()
    {
        PointLibraryActivityV2.selectedIds = null;
        Intent intent = new Intent();
        intent.putExtra("PointLibraryMode", PointLibraryMode.MODE_SELECT_RESTORE_DELETE_POINT.getCode());
        intent.setClass(this.getHostActivity(), PointLibraryActivityV2.class);
        this.getHostActivity().startActivityForResult(intent, 0x0000010E);
    }

    /**
     * Receives PointLibraryActivityV2.selectedIds after a library selection; the default does
     * nothing.
     */
    protected void onSelectPoints(ArrayList<Long> ids)
    { }

    /**
     * Needs a loaded project. It passes whether this is a PointLibraryFragment and the importer's
     * current format, and the app config chooses between the V2 and the older import screen.
     */
    private void startImport() {
        if (!ProjectManager2.getInstance().isProjectLoaded()) {
            AppUtils.showToast(AppUtils.getString(R.string.string_prompt_load_project));
        }
        else {
            Intent intent = new Intent();
            intent.putExtra("PointLibrary", this instanceof PointLibraryFragment);
            intent.putExtra("DataFormatType", PointImporter.getInstance().getFormat().getCode());
            if (AppUtils.getAppProduct().useImportV2()) {
              intent.setClass(this.getHostActivity(), DataFormatImportActivityV2.class);
            }
            else {
                intent.setClass(this.getHostActivity(), DataFormatImportActivity.class);
            }
            getHostActivity().startActivityForResult(intent, 0x000000f1);
        }
    }

    /**
     * Started with startActivity, not for a result, so nothing comes back to onActivityResult. The
     * format passed is the current format of the exporter matching the subclass.
     */
    protected void exportPoints()
    {
        if (!ProjectManager2.getInstance().isProjectLoaded())
        {
            AppUtils.showToast(AppUtils.getString(R.string.string_prompt_load_project));
            return;
        }
        else
        {
            Intent intent = new Intent();
            intent.setClass(this.getHostActivity(), DataFormatExportActivityV2.class);
            intent.putExtra("PointLibrary", true);

            if (this instanceof PointLibraryPilingPointFragment) {
                intent.putExtra("DataFormatType", PilingPointExporter.getInstance().getFormatType().getCode());
            }
            else if (this instanceof PointLibrarySelectStakeListFragment) {
                intent.putExtra("DataFormatType", StakePointExporter.getInstance().getFormatType().getCode());
            }
            else {
                intent.putExtra("DataFormatType", ReportExporter.getInstance().getFormatType().getCode());
            }
            this.getHostActivity().startActivity(intent);
        }
    }

    /**
     * Only re-runs setupAdapter and does not query again.
     */
    @Override
    public void refreshList()
    {
        this.setupAdapter();
    }

    @Override
    public void addPoint()
    {
        if (!ProjectManager2.getInstance().isProjectLoaded())
        {
            AppUtils.showToast(AppUtils.getString(R.string.string_prompt_load_project));
        }
        else
        {
            String newName = StringUtils.incrementName(PointDataManager.getInstance().getLastPointName(), ProjectSettings.getInstance().getNameIncrement());
            
            PointLibraryPointAddActivity.editingPoint = null;
            Intent intent = new Intent();
            intent.setClass(this.getHostActivity(), PointLibraryPointAddActivity.class);
            intent.putExtra("PointLibrary", true);
            intent.putExtra("PointName", newName);

            getHostActivity().startActivityForResult(intent, 0x000000c4);
        }
    }

    @Override
    protected void sortPoints() {
        if (listener != null) {
            listener.showProgress(true);
        }

        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final NameComparator comparator = new NameComparator();
                final HashMap<Long, String> names = new HashMap<Long, String>();
                for (long pointId : pointIds)
                {
                    names.put(pointId, PointDataManager2.getInstance().getPointRecord(pointId, true, true).name);
                }

                Collections.sort(pointIds, (a, b) -> comparator.compareNames(names.get(a), names.get(b)));

                if (listener != null) {
                    listener.onSortFinished();
                }
            }
        });
        thread.start();
    }

    @Override
    public void refreshData() {

        if (reloadPending)
        {
            reloadPoints();
        }
        else
        {
            adapter.setSelectedIndex(-1);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        boolean needReload = reloadPending;
        reloadPending = false;
        super.onActivityCreated(savedInstanceState);
        reloadPending = needReload;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == getQueryRequestCode()) {
            CustomTextViewLayoutSelect queryLayoutSelect = (CustomTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_Query);
            queryLayoutSelect.handleActivityResult(data);

            queryType = PointQueryType.fromCode(queryLayoutSelect.getSelectedId());

            if (!this.getViewText(R.id.editText_Select).isEmpty()) {
                reloadPoints();
            }
            return;
        }

        // Every other request first goes to the superclass, then is dispatched on result code and
        // request code.
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode)
        {
            case 0x000003E6:
                if (0x000000c4 == requestCode) {
                    // The add screen leaves the new record in editingPoint. It is saved, its id is
                    // appended to pointIds, and the static is cleared.
                    PointRecord record = PointLibraryPointAddActivity.editingPoint;
                    record.flags |= getSaveFlags();
                    long newIndex = savePoint(record);
                    pointIds.add(newIndex);
                    PointLibraryPointAddActivity.editingPoint = null;
                    if (listener != null) {
                        listener.onDataChanged();
                    }
                }
                else if (0x000000e1 == requestCode) {
                    if (data != null) {
                        // The PointType extra (default 0) picks the static field by the same
                        // branch order as editPointAt. Each branch clears its field after reading
                        // it, and a null record is not updated.
                        PointType pointType = PointType.fromCode(data.getIntExtra("PointType", 0));
                        PointRecord pointRecord;
                        if (pointType.isSurveyPoint())
                        {
                            if (pointType == PointType.POINT_TYPE_SURVEY_CONTROL)
                            {
                                pointRecord = ControlPointEditActivity.editingPoint;
                                ControlPointEditActivity.editingPoint = null;
                            }
                            else if (pointType == PointType.POINT_TYPE_SURVEY_BASE)
                            {
                                pointRecord = SaveBasePointActivity.editingPoint;
                                SaveBasePointActivity.editingPoint = null;
                            }
                            else
                            {
                                pointRecord = SurveyPointEditActivity.editingPoint;
                                SurveyPointEditActivity.editingPoint = null;
                            }
                        }
                        else if (pointType == PointType.POINT_TYPE_SURVEY_AVERAGE)
                        {
                            pointRecord = AveragePointEditActivity.editingPoint;
                            AveragePointEditActivity.editingPoint = null;
                        }
                        else if (pointType == PointType.POINT_TYPE_LASER_INTERSECTION)
                        {
                            pointRecord = LaserIntersectionPointEditActivity.editingPoint;
                            LaserIntersectionPointEditActivity.editingPoint = null;
                        }
                        else if (pointType == PointType.POINT_TYPE_LASER_CROSS)
                        {
                            pointRecord = LaserCrossPointEditActivity.editingPoint;
                            LaserCrossPointEditActivity.editingPoint = null;
                        }
                        else if (pointType == PointType.POINT_TYPE_TPS_SETUP)
                        {
                            pointRecord = TpsSetupPointSaveActivity.editingPoint;
                            TpsSetupPointSaveActivity.editingPoint = null;
                        }
                        else if (pointType.isTps())
                        {
                            pointRecord = TpsPointEditActivity.editingPoint;
                            TpsPointEditActivity.editingPoint = null;
                        }
                        else if (pointType.isOffsetPoint())
                        {
                            pointRecord = OffsetPointEditActivity.editingPoint;
                            OffsetPointEditActivity.editingPoint = null;
                        }
                        else if (pointType == PointType.POINT_TYPE_CALCULATE)
                        {
                            pointRecord = ToolsCalculatePointSaveActivity.editingPoint;
                            ToolsCalculatePointSaveActivity.editingPoint = null;
                        }
                        else if (pointType == PointType.POINT_TYPE_CAMERA) {
                            pointRecord = CameraPointSaveActivity.editingPoint;
                            CameraPointSaveActivity.editingPoint = null;
                        }
                        else
                        {
                            pointRecord = PointLibraryPointAddActivity.editingPoint;
                            PointLibraryPointAddActivity.editingPoint = null;
                        }


                        if (pointRecord != null)
                        {
                            PointDataManager2.getInstance().updatePoint(pointRecord);
                        }
                    }
                }
                else if (0x000000f5 == requestCode) {  //选择点文件
                    // Passes whatever the library activity left in selectedIds.
                    onSelectPoints(PointLibraryActivityV2.selectedIds);
                }
                else if (0x0000010E == requestCode) {  //恢复已删除点
                    deletePointsByIds(PointLibraryActivityV2.selectedIds);
                }
                else if (0x000000f1 == (requestCode & 0x0000FFFF)) {
                    if (data != null) {
                        // FormatKeyId defaults to -1. The import runs on a worker thread: failure
                        // sends onSaveFinished(false) and success sends onImportFinished.
                        final int formatKeyId = data.getIntExtra("FormatKeyId", -1);
                        final String rootPath = data.getStringExtra("RootPath");

                        if (listener != null) {
                            listener.showProgress(true);
                        }

                        Thread thread = new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (!PointImporter.getInstance().importData(formatKeyId, rootPath)) {
                                    if (listener != null) {
                                        listener.onSaveFinished(false);
                                    }
                                }
                                else {
                                    if (listener != null) {
                                        listener.onImportFinished();
                                    }
                                }
                            }
                        });
                        thread.start();
                    }
                }
                break;

            case 100:
                // Result code 100 with request code 0x000000c6 starts saveAllPoints.
                if (0x000000c6 == requestCode) {
                    saveAllPoints();
                }
                break;

            default:
                break;
        }

        // Runs for every edit result, whatever the result code, including a cancel. All
        // editingPoint statics are cleared so that a later edit or add cannot pick up a stale
        // record.
        if (0x000000e1 == requestCode)
        {
            ControlPointEditActivity.editingPoint = null;
            SaveBasePointActivity.editingPoint = null;
            OffsetPointEditActivity.editingPoint = null;
            TpsPointEditActivity.editingPoint = null;
            TpsSetupPointSaveActivity.editingPoint = null;
            AveragePointEditActivity.editingPoint = null;
            LaserIntersectionPointEditActivity.editingPoint = null;
            LaserCrossPointEditActivity.editingPoint = null;
            ToolsCalculatePointSaveActivity.editingPoint = null;
            CameraPointSaveActivity.editingPoint = null;
            SurveyPointEditActivity.editingPoint = null;
            PointLibraryPointAddActivity.editingPoint = null;
        }
    }

    /**
     * The next refreshData call will rerun the query.
     */
    public void markReloadPending() {
        this.reloadPending = true;
    }

    @Override
    public void navigateToPoint() {
        if (canNavigate() && !isReadOnly()) {
            int index = getSelectedPosition();
            if (index < 0) {
                showToast(R.string.string_prompt_select_item);
                return;
            }

            long pointId = pointIds.get(index);
            PointRecord pointRecord = PointDataManager2.getInstance().getPointRecord(pointId);
            tagBLHCoord coord = pointRecord.getBLHCoord();

            try {
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + coord.getLatitude() + "," + coord.getLongitude());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Tries the google.navigation URI in the maps package unless that is disabled or
                // nothing resolves it. It then falls back to a plain geo: URI, and if that does
                // not resolve either, nothing opens. Exceptions are ignored.
                if (!AppUtils.isChinaRegion() && mapIntent.resolveActivity(getContext().getPackageManager()) != null) {
                    mapIntent.setPackage("com.google.android.apps.maps");
                    getContext().startActivity(mapIntent);
                }
                else {
                    gmmIntentUri = Uri.parse("geo:" + coord.getLatitude() + "," + coord.getLongitude());
                    mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    if (mapIntent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(mapIntent);
                    }
                }
            } catch (Exception ignore) {
            }

            // Afterwards it reloads if a reload is pending, and otherwise clears the selection.
            refreshData();
            return;
        }

        super.navigateToPoint();
    }

    /**
     * On a worker thread, passes each id to PointDataManager2.restorePoint inside one transaction.
     * It then reruns applyQuery so the list reflects the change, and sends onQueryFinished.
     */
    protected void deletePointsByIds(final ArrayList<Long> deleteIds) {
        if (listener != null)
        {
            listener.showProgress(true);
        }

        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                ProjectDatabase.getInstance().beginTransaction();
                for (int i = 0; i < deleteIds.size(); ++i)
                {
                    if (listener != null && !listener.reportProgress((i + 1) * 100 / deleteIds.size())) {
                        break;
                    }
                    PointDataManager2.getInstance().restorePoint(deleteIds.get(i));
                }
                ProjectDatabase.getInstance().endTransaction();

                applyQuery();

                if (listener != null) {
                    listener.onQueryFinished();
                }
            }
        });
        thread.start();
    }


    /**
     * Orders point names. All-digit names come before all others and compare by value. Names with
     * the same non-numeric prefix compare by their trailing number. Any other pair falls back to
     * String.compareTo.
     */
    protected class NameComparator {
        public NameComparator() {
            // Group 1 is word characters ending in at least one non-digit, and group 2 is the
            // trailing digits. "PT12" gives "PT" and "12", while "A1B" gives "A1B" and "".
            namePattern = Pattern.compile("^(\\w*[^\\d\\n]+)(\\d*)$");
            nameMatcher = namePattern.matcher("");

            digitsPattern = Pattern.compile("^\\d+$");
            digitsMatcher = namePattern.matcher("");
        }

        /**
         * Parses both strings as doubles and returns the sign of the difference, so "10" against
         * "9" gives 1, whereas string order puts "10" first. Digit runs longer than a double can
         * hold exactly lose precision: two 20-digit numbers differing only in the last digit
         * compare as 0.
         */
        private int compareNumeric(String left, String right) {
            final double result = Double.parseDouble(left) - Double.parseDouble(right);

            if (result == 0) {
                return 0;
            }
            else if (result > 0) {
                return 1;
            }

            return -1;
        }

        private Pattern namePattern = null;
        private Matcher nameMatcher = null;
        private Pattern digitsPattern = null;
        private Matcher digitsMatcher = null;

        /**
         * True only for a non-empty name made entirely of digits 0-9.
         */
        private boolean isNumeric(String name) {
            digitsMatcher.reset();
            digitsMatcher = digitsPattern.matcher(name);
            return digitsMatcher.matches();
        }

        public int compareNames(String name1, String name2) {
            // Null and empty names become a single space. That is not numeric and matches
            // namePattern with prefix " ", so such names sort by the prefix rules.
            if (name1 == null || name1.isEmpty()) name1 = " ";
            if (name2 == null || name2.isEmpty()) name2 = " ";

            boolean name1Numeric = isNumeric(name1);
            boolean name2Numeric = isNumeric(name2);

            // Example: "5" against "A" gives -1, and "12" against "3" gives 1.
            if (name1Numeric && name2Numeric) {
                return compareNumeric(name1, name2);
            }
            else if (name1Numeric) {
                return -1;
            }
            else if (name2Numeric) {
                return 1;
            }

            String cnt1Digit = "";
            String prefix1 = "";

            String cnt2Digit = "";
            String prefix2 = "";

            // A name that fails namePattern, such as "-1-", keeps an empty prefix and no digits,
            // so two such names compare as 0.
            nameMatcher.reset();
            nameMatcher = namePattern.matcher(name1);
            if (nameMatcher.matches()) {
                prefix1 = nameMatcher.group(1);
                cnt1Digit = nameMatcher.group(2);
            }

            nameMatcher.reset();
            nameMatcher = namePattern.matcher(name2);
            if (nameMatcher.matches()) {
                prefix2 = nameMatcher.group(1);
                cnt2Digit = nameMatcher.group(2);
            }

            // With equal prefixes, a name without a number comes first. Example: "P" against "P1"
            // gives -1, and "P2" against "P10" gives -1 by numeric comparison.
            if (prefix1.equals(prefix2)) {
                if (cnt1Digit.isEmpty() && cnt2Digit.isEmpty()) {
                    return 0;
                }
                else if (cnt1Digit.isEmpty()) {
                    return -1;
                }
                else if (cnt2Digit.isEmpty()) {
                    return 1;
                }
                else {
                    return compareNumeric(cnt1Digit, cnt2Digit);
                }
            }
            else {
                // With different prefixes the whole names compare as strings, so "B2" against
                // "AA10" is positive.
                return name1.compareTo(name2);
            }
        }

        /**
         * Descending order swaps the arguments instead of negating the result.
         */
        public int compareNamesOrdered(String name1, String name2, boolean ascending) {
            return ascending ? compareNames(name1, name2) : compareNames(name2, name1);
        }
    }


}
