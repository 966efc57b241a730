/*
 * Lists several road designs and lets the user build them into the RoadDesignHolder singleton as
 * one multi-road design, or, in the mode set by the ReturnToSurveyMain extra, pick one road from
 * RoadManager. stakeManages holds the road objects and designItems holds one summary row per road,
 * rebuilt from stakeManages for the adapter. Editing goes through the holder: a road is copied
 * into it before RoadDesignActivity opens, and the holder is copied back into the road when that
 * activity returns code 998. Imports run on a worker thread that reports back through
 * messageHandler.
 */
package com.melvilor.survey.road;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CommonGridBaseActivity;
import com.melvilor.base.custom.RoadDesignListAdapter;
import com.melvilor.lineroadlib.CRoadDesignManage;
import com.melvilor.lineroadlib.CStakeRoadManage;
import com.melvilor.project.format.DataFormatImportActivity;
import com.melvilor.project.format.DataFormatImportActivityV2;
import com.melvilor.project.format.DataFormatManager;

import java.io.File;
import java.util.ArrayList;

public class RoadMultiDesignActivity extends CommonGridBaseActivity
{
	/**
	 * Summary rows shown by the adapter, kept index-aligned with stakeManages.
	 */
	private ArrayList<RoadDesignItem> designItems = new ArrayList<RoadDesignItem>();
	private ArrayList<CStakeRoadManage> stakeManages = new ArrayList<>();
	/**
	 * True in selection mode: roads come from RoadManager, the normal function bar is hidden, rows
	 * are not editable and a tap picks a road.
	 */
	private boolean returnToSurveyMain = false;

	/**
	 * Rebuilds every summary row from stakeManages; in selection mode RoadManager's selected index
	 * is passed to updateList, otherwise -1.
	 */
	private void refreshDesignList()
	{
		designItems.clear();
		for (int i = 0; i < stakeManages.size(); ++i)
		{
			CRoadDesignManage roadDesignManage = stakeManages.get(i);
			RoadDesignItem roadDesignItem = new RoadDesignItem();

			roadDesignItem.name = roadDesignManage.getName();
			roadDesignItem.startMileage = roadDesignManage.getStartMileage();
			roadDesignItem.designType = roadDesignManage.getDesignType();
			roadDesignItem.endMileage = roadDesignManage.getEndMileage();

			roadDesignItem.verticalCurveCount = roadDesignManage.getVerticalCurveCount();
			roadDesignItem.crossSectionCount = roadDesignManage.getCrossSectionCount();
			roadDesignItem.superElevationCount = roadDesignManage.getSuperElevationCount();
			roadDesignItem.wideningCount = roadDesignManage.getWideningCount();

			roadDesignItem.slopeCount = roadDesignManage.getSlopeCount();
			roadDesignItem.structureCount = roadDesignManage.getStructureCount();
			roadDesignItem.brokenChainCount = roadDesignManage.getBrokenChainCount();
			roadDesignItem.stakeCount = roadDesignManage.getStakeCount();
			designItems.add(roadDesignItem);
		}

		if (returnToSurveyMain)
		{
			updateList(RoadManager.getInstance().getSelectedIndex());
		}
		else
		{
			updateList(-1);
		}
	}

	@Override
	public void onSelectionChanged()
	{
	}

	@Override
	public void onInsertItem()
	{
	}

	@Override
	public void onItemClick(int nPosition)
	{
		if (this.returnToSurveyMain)
		{
			this.onSelectItem(nPosition);
		}
		else
		{
			this.onEditItem(nPosition);
		}
	}

	@Override
	protected void onDeleteItem(int nPosition) {
	}

	@Override
	protected void initView()
	{
		setTitleText(this.getString(R.string.string_road_design_data));

		Intent intent = getIntent();
		this.returnToSurveyMain = intent.getBooleanExtra("ReturnToSurveyMain", false);

		this.stakeManages.clear();
		if (this.returnToSurveyMain)
		{
			for(int i = 0; i < RoadManager.getInstance().getRoadCount(); ++i)
			{
				this.stakeManages.add(RoadManager.getInstance().getRoad(i));
			}
			setViewVisibility(R.id.layout_function_normal, View.GONE);
		}
		else
		{
			for(int i = 0; i < RoadDesignHolder.getInstance().getRoadCount(); ++i)
			{
				this.stakeManages.add(RoadDesignHolder.getInstance().getRoad(i));
			}
			setViewText(R.id.button_Add, getString(R.string.button_new));
			setViewVisibility(R.id.button_Import, View.VISIBLE);
		}

		try
		{
			// 设置ListView列表资源
			if (adapter == null)
			{
				adapter = new RoadDesignListAdapter(this, this, designItems);
				adapter.setEditable(!this.returnToSurveyMain);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return;
		}

		// 加载ListView
		this.listView.setAdapter(adapter);

		this.refreshDesignList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != 998 || data == null)
		{
			return;
		}

		if (requestCode == R.id.button_Add)
		{
			// A new road takes a copy of what RoadDesignActivity left in the holder, and the
			// holder is then cleared.
			CRoadDesignManage roadDesignManage = new CStakeRoadManage();
			roadDesignManage.copyFrom(RoadDesignHolder.getInstance());

			RoadDesignHolder.getInstance().clear();

			RoadDesignItem roadDesignItem = new RoadDesignItem();

			roadDesignItem.name = roadDesignManage.getName();
			roadDesignItem.startMileage = roadDesignManage.getStartMileage();
			roadDesignItem.designType = roadDesignManage.getDesignType();
			roadDesignItem.endMileage = roadDesignManage.getEndMileage();

			roadDesignItem.verticalCurveCount = roadDesignManage.getVerticalCurveCount();
			roadDesignItem.crossSectionCount = roadDesignManage.getCrossSectionCount();
			roadDesignItem.superElevationCount = roadDesignManage.getSuperElevationCount();
			roadDesignItem.wideningCount = roadDesignManage.getWideningCount();

			roadDesignItem.slopeCount = roadDesignManage.getSlopeCount();
			roadDesignItem.structureCount = roadDesignManage.getStructureCount();
			roadDesignItem.brokenChainCount = roadDesignManage.getBrokenChainCount();
			roadDesignItem.stakeCount = roadDesignManage.getStakeCount();

			((ArrayList) this.stakeManages).add(roadDesignManage);
			// The row is appended directly instead of rebuilding all rows with refreshDesignList.
			designItems.add(roadDesignItem);

			adapter.setSelectedPosition(-1);
		}
		else if (requestCode == R.id.button_Edit)
		{
			int position = data.getIntExtra("Position", -1);

			// Position comes from the editor's result; out-of-range values are ignored so neither
			// list is indexed past its end.
			if (position < 0 || position >= stakeManages.size() || position >= designItems.size())
			{
				return;
			}

			CRoadDesignManage roadDesignManage = stakeManages.get(position);
			// Writes the edited holder contents back into the stored road object in place, then
			// refreshes that road's summary row.
			roadDesignManage.copyFrom(RoadDesignHolder.getInstance());

			RoadDesignItem roadDesignItem = designItems.get(position);

			roadDesignItem.name = roadDesignManage.getName();
			roadDesignItem.startMileage = roadDesignManage.getStartMileage();
			roadDesignItem.designType = roadDesignManage.getDesignType();
			roadDesignItem.endMileage = roadDesignManage.getEndMileage();

			roadDesignItem.verticalCurveCount = roadDesignManage.getVerticalCurveCount();
			roadDesignItem.crossSectionCount = roadDesignManage.getCrossSectionCount();
			roadDesignItem.superElevationCount = roadDesignManage.getSuperElevationCount();
			roadDesignItem.wideningCount = roadDesignManage.getWideningCount();

			roadDesignItem.slopeCount = roadDesignManage.getSlopeCount();
			roadDesignItem.structureCount = roadDesignManage.getStructureCount();
			roadDesignItem.brokenChainCount = roadDesignManage.getBrokenChainCount();
			roadDesignItem.stakeCount = roadDesignManage.getStakeCount();

			adapter.setSelectedPosition(-1);
		}
		else if (requestCode == R.id.button_Import)
		{
			int formatKeyId = data.getIntExtra("FormatKeyId", -1);
			String rootPath = data.getStringExtra("RootPath");

			// The import runs off the UI thread; messages 0, 1 and 2 ask messageHandler to show
			// the loading view, report failure, or report success and rebuild the rows.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// A missing path ends the thread before any message, so no loading view or
					// toast appears.
					if (!new File(rootPath).exists())
					{
						return;
					}

					messageHandler.sendEmptyMessage(0);

					if (!(DataFormatManager.getInstance().importData(formatKeyId, rootPath)))
					{
						messageHandler.sendEmptyMessage(1);
						return;
					}

					// An import that yields more than one road is copied road by road; otherwise
					// the holder's own single design becomes one new road.
					if (RoadDesignHolder.getInstance().getRoadCount() > 1)
					{
						for(int i = 0; i < RoadDesignHolder.getInstance().getRoadCount(); ++i)
						{
							CRoadDesignManage roadDesignManage = new CStakeRoadManage();
							roadDesignManage.copyFrom(RoadDesignHolder.getInstance().getRoad(i));

							((ArrayList) stakeManages).add(roadDesignManage);
						}
					}
					else
					{
						CRoadDesignManage roadDesignManage = new CStakeRoadManage();
						roadDesignManage.copyFrom(RoadDesignHolder.getInstance());

						((ArrayList) stakeManages).add(roadDesignManage);
					}

					// The holder is emptied once its contents were copied out.
					RoadDesignHolder.getInstance().clear();

					messageHandler.sendEmptyMessage(2);
				}
			}).start();
		}
	}

	@Override
	protected void onEditItem(int position)
	{
		if (position < 0 || position >= stakeManages.size())
		{
			return;
		}

		// The holder is cleared and loaded with a copy of the chosen road so RoadDesignActivity
		// edits the holder; Position travels with the intent and returns in the result to pick
		// which road gets the changes.
		RoadDesignHolder.getInstance().clear();

		CRoadDesignManage roadDesignManage = stakeManages.get(position);
		RoadDesignHolder.getInstance().copyFrom(roadDesignManage);

		Intent intent = new Intent();
		intent.setClass(this, RoadDesignActivity.class);
		intent.putExtra("Position", position);
		startActivityForResult(intent, R.id.button_Edit);
	}

	@Override
	protected void onAdd()
	{
		Intent intent = new Intent();
		intent.setClass(this, RoadDesignActivity.class);
		// Starts the designer on an empty holder; the result is handled under R.id.button_Add.
		RoadDesignHolder.getInstance().clear();

		startActivityForResult(intent, R.id.button_Add);
	}

	@Override
	protected void onExport()
	{
	}

	@Override
	protected void onImport()
	{
		Intent intent = new Intent();
		intent.setClass(this, (AppUtils.getAppProduct().useImportV2() ? DataFormatImportActivityV2.class : DataFormatImportActivity.class));
		intent.putExtra("DataFormatType", DataFormatManager.getInstance().getCurrentFormat().getDataFormatType());
		startActivityForResult(intent, R.id.button_Import);
	}

	@Override
	protected void onDeleteItems(ArrayList<Integer> listPosition)
	{
		// Removes from the highest position down so earlier removals do not shift later ones, then
		// rebuilds all rows.
		for(int i = listPosition.size() - 1; i >= 0; --i)
		{
			this.stakeManages.remove((int)listPosition.get(i));
		}

		this.refreshDesignList();
	}

	@Override
	protected void onConfirm() {
		if (this.returnToSurveyMain)
		{
			return;
		}

		// A multi-road design needs at least two roads; with fewer a toast is shown and the
		// activity stays open.
		if (stakeManages.size() < 2)
		{
			this.showToast(R.string.string_prompt_input_value_error);
			return;
		}

		// The holder is replaced by the listed roads in list order, and the Position this activity
		// was opened with goes back with result code 998.
		RoadDesignHolder.getInstance().clear();

		for(int i = 0; i < stakeManages.size(); ++i)
		{
			RoadDesignHolder.getInstance().addRoad(stakeManages.get(i));
		}

		Intent intent = new Intent();
		intent.putExtra("Position", getIntent().getIntExtra("Position", -1));
		this.setResult(998, intent);
		this.finish();
	}

	@Override
	protected void onSetting()
	{
	}

	@Override
	protected void onSelectAll() {
	}

	/**
	 * Created with the activity, so its messages are handled on the thread that created it, where
	 * the views may be updated.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					showWaiting(true);
					break;

				case 1:
					showWaiting(false);
					showToast(R.string.note_import_fail);
					break;

				case 2:
					showWaiting(false);
					showToast(R.string.string_prompt_import_file_succeed);
					refreshDesignList();
					break;
			}
		}
	};

	@Override
	protected void onSelectItem(int position)
	{
		// Stores the tapped index as RoadManager's selected road and closes without setting a
		// result.
		RoadManager.getInstance().setSelectedIndex(position);
		finish();
	}
}
