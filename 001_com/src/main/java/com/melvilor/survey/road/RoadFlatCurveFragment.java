/*
 * Edits the plane alignment of the road held by the RoadDesignHolder singleton, in one of three
 * forms: elements, intersect points or coordinate items. A type selector stores the chosen form in
 * the holder, sets the list header's right button and rebuilds the list adapter over the matching
 * local list. refreshList copies only the active form's items out of the holder into these lists,
 * so every handler reads the design type again from the holder. Add, insert and edit open an
 * editor activity with request code 196 (insert) or 225 (replace); onActivityResult parses the
 * returned item string, writes it into the holder and reloads the list.
 */
package com.melvilor.survey.road;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CommonGridBaseFragment;
import com.melvilor.base.custom.CoordinateListAdapter;
import com.melvilor.base.custom.ElementListAdapter;
import com.melvilor.base.custom.IntersectListAdapter;
import com.melvilor.base.widget.ConfirmDialog;
import com.melvilor.base.widget.CustomLabelLayout;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.lineroadlib.CRoadDesignManage;
import com.melvilor.lineroadlib.DesignType;
import com.melvilor.lineroadlib.tagCoordinateItem;
import com.melvilor.lineroadlib.tagElementItem;
import com.melvilor.lineroadlib.tagIntersectItem;

import java.util.ArrayList;

public class RoadFlatCurveFragment extends CommonGridBaseFragment
{
	/**
	 * Local copies of the holder's items, one list per design type; refreshList fills only the
	 * list of the current type and leaves the other two empty, and the adapters are constructed
	 * over these list objects.
	 */
	private ArrayList<tagIntersectItem> intersectItems = new ArrayList<>();
	private ArrayList<tagElementItem> elementItems = new ArrayList<>();
	private ArrayList<tagCoordinateItem> coordinateItems = new ArrayList<>();

	private void createListAdapter()
	{
		// If an adapter constructor throws, the method returns before binding, so the list view
		// keeps whatever adapter it had.
		try
		{
			switch (RoadDesignHolder.getInstance().getDesignType())
			{
				case DESIGN_TYPE_ELEMENT:
					adapter = new ElementListAdapter(getContext(), this, elementItems);
					break;

				case DESIGN_TYPE_INTERSECT:
					adapter = new IntersectListAdapter(getContext(), this, intersectItems);
					break;

				case DESIGN_TYPE_COORDINATE:
					adapter = new CoordinateListAdapter(getContext(), this, coordinateItems);
					break;

				default:
					adapter = new ElementListAdapter(getContext(), this, elementItems);
					return;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return;
		}

		// 加载ListView
		this.listView.setAdapter(adapter);

		// Fills the local list that the new adapter was given.
		this.refreshList();
	}

	@Override
	public void onShow() {
	}

	/**
	 * Sets the type selector to the given type; does nothing before the fragment's view exists,
	 * since rootView is still null then.
	 */
	public void updateDesignTypeLabel(DesignType designType) {
		if (null == this.rootView)
		{
			return;
		}

		CustomTextViewLayoutSelect select = this.rootView.findViewById(R.id.linearLayout_Type);

		select.setSelectedId(designType.getValue());
	}

	@Override
	protected void initCustomView() {
		CustomTextViewLayoutSelect select = this.rootView.findViewById(R.id.linearLayout_Type);

		select.setVisibility(View.VISIBLE);
		select.setTitle(this.getContext().getString(R.string.label_road_design_type));
		// Items are added in the order element, intersect, coordinate; the listener below maps the
		// chosen index straight to a DesignType, so this order has to match the enum values.
		DesignType tempDesignType = DesignType.DESIGN_TYPE_ELEMENT;
		select.addItem(RoadDesignItem.getDesignTypeName(tempDesignType), tempDesignType.getValue());

		tempDesignType = DesignType.DESIGN_TYPE_INTERSECT;
		select.addItem(RoadDesignItem.getDesignTypeName(tempDesignType), tempDesignType.getValue());

		tempDesignType = DesignType.DESIGN_TYPE_COORDINATE;
		select.addItem(RoadDesignItem.getDesignTypeName(tempDesignType), tempDesignType.getValue());

		select.setOnItemSelectedListener(new CustomTextViewLayoutSelect.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(View view, String szValue, int nIndex)
			{
				DesignType designType = DesignType.fromValue(nIndex);

				// Must be stored before createListAdapter below, which, like refreshList, reads
				// the type back from the holder rather than taking it as an argument.
				RoadDesignHolder.getInstance().setDesignType(designType);
				CustomLabelLayout labelList = rootView.findViewById(R.id.labelList);

				// Element lists get a refresh button that resets element azimuths; intersect and
				// coordinate lists get a switch button that swaps north and east; any other type
				// has its right-button listener removed.
				if (designType == DesignType.DESIGN_TYPE_ELEMENT)
				{
					labelList.setRightBackground(R.drawable.icon_refresh);
					labelList.setOnRightClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							showResetAzimuthDialog();
						}
					});
				} else if (designType == DesignType.DESIGN_TYPE_INTERSECT || designType == DesignType.DESIGN_TYPE_COORDINATE)
				{
					labelList.setRightBackground(R.drawable.icon_switch);
					labelList.setOnRightClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							showSwitchNorthEastDialog();
						}
					});
				} else
				{
					labelList.setOnRightClickListener(null);
				}

				createListAdapter();
			}
		});

		// Runs after the listener is registered, so the selector shows the type already stored in
		// the holder when the view is built.
		select.setSelectedId(RoadDesignHolder.getInstance().getDesignType().getValue());
	}

	@Override
	public void onItemClick(int nPosition)
	{
		// In element mode a tap on the first row, outside check mode, goes straight to the editor
		// for the start point instead of the base class handling; every other tap is passed on.
		if (!super.adapter.isSelectMode() && RoadDesignHolder.getInstance().getDesignType() == DesignType.DESIGN_TYPE_ELEMENT && nPosition == 0)
		{
			this.onEditItem(nPosition);
		}
		else
		{
			super.onItemClick(nPosition);
		}
	}

	private void showResetAzimuthDialog()
	{
		ConfirmDialog dlg = new ConfirmDialog(getContext(), R.string.string_prompt, R.string.toast_reset_road_element_azimuth, R.string.button_ok, R.string.button_cancel);
		dlg.setListener(new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onConfirm(View view, DialogInterface dialogInterface, int i) {
				// The holder recomputes the element azimuths; refreshList then re-reads the
				// elements so the rows show the new values.
				RoadDesignHolder.getInstance().resetElementAzimuth();
				refreshList();
			}

			@Override
			public void onCancel(View view, DialogInterface dialogInterface, int i) {
			}
		});
		dlg.show();
	}

	private void showSwitchNorthEastDialog()
	{
		ConfirmDialog dlg = new ConfirmDialog(getContext(), R.string.string_prompt, R.string.toast_switch_north_east, R.string.button_ok, R.string.button_cancel);
		dlg.setListener(new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onConfirm(View view, DialogInterface dialogInterface, int i) {
				// swap the two plane coordinates of every intersect and coordinate item
				for (int n = 0; n < RoadDesignHolder.getInstance().getIntersectCount(); ++n)
				{
					// Each item is read into a fresh object, its north and east swapped and the
					// whole item written back at the same index; e.g. N 100, E 200 becomes N 200,
					// E 100.
					tagIntersectItem intersectItem = new tagIntersectItem();
					RoadDesignHolder.getInstance().getIntersectItem(n, intersectItem);

					double temp = intersectItem.getNorth();
					intersectItem.setNorth(intersectItem.getEast());
					intersectItem.setEast(temp);

					RoadDesignHolder.getInstance().setIntersectItem(n, intersectItem);
				}

				for (int n = 0; n < RoadDesignHolder.getInstance().getCoordinateCount(); ++n)
				{
					tagCoordinateItem coordinateItem = new tagCoordinateItem();
					RoadDesignHolder.getInstance().getCoordinateItem(n, coordinateItem);

					double temp = coordinateItem.getNorth();
					coordinateItem.setNorth(coordinateItem.getEast());
					coordinateItem.setEast(temp);

					RoadDesignHolder.getInstance().setCoordinateItem(n, coordinateItem);
				}

				// Reloads only the list of the current type, which picks up the swapped values.
				refreshList();
			}

			@Override
			public void onCancel(View view, DialogInterface dialogInterface, int i) {
			}
		});
		dlg.show();
	}

	@Override
	public void onInsertItem()
	{
		// Insert works relative to the selected row, so nothing happens with no selection (-1).
		int nPosition = adapter.getSelectedIndex();
		if (nPosition < 0)
		{
			return;
		}

		switch (RoadDesignHolder.getInstance().getDesignType())
		{
			case DESIGN_TYPE_ELEMENT:
			{
				// The editor needs the element before the insertion point, so row 0 cannot take an
				// insert; e.g. selecting row 3 passes the azimuth and serialized text of element
				// 2, and StartPoint is always false here.
				if (nPosition < 1)
				{
					return;
				}

				Intent intent = new Intent(getContext(), EditElementActivity.class);
				intent.putExtra("StartPoint", false);
				intent.putExtra("Position", nPosition);
				CRoadDesignManage designManage = RoadDesignHolder.getInstance();
				intent.putExtra("Azimuth", designManage.getElementAzimuth(nPosition - 1));
				intent.putExtra("PreElementItem", elementItems.get(nPosition - 1).toString());
				// Code 196 makes onActivityResult insert the returned item at its Position rather
				// than replace one.
				getRequestFragment().startActivityForResult(intent, 196);
			}
			break;

			case DESIGN_TYPE_INTERSECT:
			{
				Intent intent = new Intent(getContext(), EditCrossPointActivity.class);
				// StartPoint is true only when inserting ahead of the first item.
				intent.putExtra("StartPoint", nPosition == 0);
				intent.putExtra("Position", nPosition);
				getRequestFragment().startActivityForResult(intent, 196);
			}
			break;

			case DESIGN_TYPE_COORDINATE:
			{
				Intent intent = new Intent(getContext(), EditCoordinateElementActivity.class);
				intent.putExtra("StartPoint", nPosition == 0);
				intent.putExtra("Position", nPosition);
				getRequestFragment().startActivityForResult(intent, 196);
			}
			break;

			default:
				break;
		}
	}

	@Override
	public void refreshList()
	{
		// Returns before the view exists, so the lists and adapter are left untouched then.
		if (null == this.rootView)
		{
			return;
		}

		// All three lists are cleared first, so after a type switch the lists of other types do
		// not keep stale rows.
		this.intersectItems.clear();
		this.elementItems.clear();
		this.coordinateItems.clear();

		switch (RoadDesignHolder.getInstance().getDesignType())
		{
			case DESIGN_TYPE_ELEMENT:
				for (int i = 0; i < RoadDesignHolder.getInstance().getElementCount(); ++i)
				{
					tagElementItem elementItem = new tagElementItem();
					RoadDesignHolder.getInstance().getElementItem(i, elementItem);
					this.elementItems.add(elementItem);
				}
				break;

			case DESIGN_TYPE_INTERSECT:
				for (int i = 0; i < RoadDesignHolder.getInstance().getIntersectCount(); ++i)
				{
					tagIntersectItem intersectItem = new tagIntersectItem();
					RoadDesignHolder.getInstance().getIntersectItem(i, intersectItem);
					this.intersectItems.add(intersectItem);
				}
				break;

			case DESIGN_TYPE_COORDINATE:
				for (int i = 0; i < RoadDesignHolder.getInstance().getCoordinateCount(); ++i)
				{
					tagCoordinateItem coordinateItem = new tagCoordinateItem();
					RoadDesignHolder.getInstance().getCoordinateItem(i, coordinateItem);
					this.coordinateItems.add(coordinateItem);
				}
				break;

			default:
				break;
		}

		// Clears the row selection after every reload, so an insert needs a new selection.
		adapter.setSelectedIndex(-1);
	}

	@Override
	public String getTitle()
	{
		return AppUtils.getString(R.string.string_design_data);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only results with code 998 and data are applied; any other result leaves the holder
		// unchanged.
		if (resultCode != 998 || data == null)
		{
			return;
		}

		if (requestCode == 196 || requestCode == 225)
		{
			// onAddItem sends no Position, so for appends this is whatever the editor returns, or
			// -1 if it returns none.
			int position = data.getIntExtra("Position", -1);

			switch (RoadDesignHolder.getInstance().getDesignType())
			{
				case DESIGN_TYPE_ELEMENT:
				{
					tagElementItem elementItem = new tagElementItem();
					elementItem.parse(data.getStringExtra("ElementItem"));
					if (requestCode == 196)
					{
						// An insert into an empty element list makes the new element the start
						// point, so its mileage becomes the road's start mileage; later inserts
						// leave the start mileage as it is.
						if (RoadDesignHolder.getInstance().getElementCount() <= 0)
						{
							RoadDesignHolder.getInstance().setStartMileage(elementItem.getMileage());
						}

						RoadDesignHolder.getInstance().insertElementItem(elementItem, position);
					} else if (requestCode == 225)
					{
						// Replacing element 0 also moves the start mileage to the edited element's
						// mileage.
						if (position == 0)
						{
							RoadDesignHolder.getInstance().setStartMileage(elementItem.getMileage());
						}

						RoadDesignHolder.getInstance().setElementItem(position, elementItem);
					}
				}
				break;

				case DESIGN_TYPE_INTERSECT:
				{
					tagIntersectItem intersectItem = new tagIntersectItem();
					intersectItem.parse(data.getStringExtra("IntersectItem"));
					if (requestCode == 196)
					{
						RoadDesignHolder.getInstance().insertIntersectItem(intersectItem, position);
					} else if (requestCode == 225)
					{
						RoadDesignHolder.getInstance().setIntersectItem(position, intersectItem);
					}
				}
				break;

				case DESIGN_TYPE_COORDINATE:
				{
					tagCoordinateItem coordinateItem = new tagCoordinateItem();
					coordinateItem.parse(data.getStringExtra("CoordinateItem"));
					// For coordinate items position 0 sets the start mileage on both insert and
					// replace; intersect items never change it.
					if (position == 0)
					{
						RoadDesignHolder.getInstance().setStartMileage(coordinateItem.getMileage());
					}
					if (requestCode == 196)
					{
						RoadDesignHolder.getInstance().insertCoordinateItem(coordinateItem, position);
					} else if (requestCode == 225)
					{
						RoadDesignHolder.getInstance().setCoordinateItem(position, coordinateItem);
					}
				}
				break;

				default:
					break;
			}

			// Reload before chaining so that onAddItem sees the new item count when it sets
			// StartPoint and picks the preceding element.
			this.refreshList();

			// NextItem asks for the editor to open again at once for another appended item.
			if (data.getBooleanExtra("NextItem", false))
			{
				this.onAddItem();
			}
		}
	}

	@Override
	public boolean hasCustomView()
	{
		return true;
	}

	@Override
	public void onAddItem()
	{
		switch (RoadDesignHolder.getInstance().getDesignType())
		{
			case DESIGN_TYPE_ELEMENT:
			{
				Intent intent = new Intent(getContext(), EditElementActivity.class);
				// StartPoint is true only for the first item; otherwise the last element's azimuth
				// and serialized text go along as the predecessor of the new one. These sizes come
				// from the local lists, so they match the holder only after refreshList.
				intent.putExtra("StartPoint", elementItems.size() == 0);
				if (elementItems.size() > 0)
				{
					intent.putExtra("Azimuth", RoadDesignHolder.getInstance().getElementAzimuth(elementItems.size() - 1));
					intent.putExtra("PreElementItem", elementItems.get(elementItems.size() - 1).toString());
				}

				getRequestFragment().startActivityForResult(intent, 196);
			}
			break;

			case DESIGN_TYPE_INTERSECT:
			{
				Intent intent = new Intent(getContext(), EditCrossPointActivity.class);
				intent.putExtra("StartPoint", intersectItems.size() == 0);
				getRequestFragment().startActivityForResult(intent, 196);
			}
			break;

			case DESIGN_TYPE_COORDINATE:
			{
				Intent intent = new Intent(getContext(), EditCoordinateElementActivity.class);
				intent.putExtra("StartPoint", coordinateItems.size() == 0);
				getRequestFragment().startActivityForResult(intent, 196);
			}
			break;

			default:
				break;
		}
	}

	@Override
	protected void onDeleteItem(int nPosition)
	{
		switch (RoadDesignHolder.getInstance().getDesignType())
		{
			case DESIGN_TYPE_ELEMENT:
			{
				// The holder and the local list drop the same index so the rows stay aligned with
				// the holder without a reload.
				RoadDesignHolder.getInstance().removeElementItem(nPosition);
				this.elementItems.remove(nPosition);
			}
			break;

			case DESIGN_TYPE_INTERSECT:
			{
				RoadDesignHolder.getInstance().removeIntersectItem(nPosition);
				this.intersectItems.remove(nPosition);
			}
			break;

			case DESIGN_TYPE_COORDINATE:
			{
				RoadDesignHolder.getInstance().removeCoordinateItem(nPosition);
				this.coordinateItems.remove(nPosition);
			}
			break;

			default:
				break;
		}
	}

	@Override
	protected void onDeleteItems(ArrayList<Integer> listPosition)
	{
		switch (RoadDesignHolder.getInstance().getDesignType())
		{
			case DESIGN_TYPE_ELEMENT:
				// Positions are walked from last to first so each removal does not shift the
				// indices still to be removed, assuming the list is ascending. Row 0 of the
				// element list is kept unless it is the only element left at that moment; e.g.
				// with elements 0..2 and rows {0, 2} selected, row 2 goes, two remain, and row 0
				// stays.
				for (int i = listPosition.size() - 1; i >= 0; --i)
				{
					if (listPosition.get(i) != 0 || elementItems.size() <= 1)
					{
						RoadDesignHolder.getInstance().removeElementItem(listPosition.get(i));
						// The int cast selects remove(int index) instead of remove(Object), which
						// would look for an equal Integer.
						this.elementItems.remove((int) listPosition.get(i));
					}
				}
				break;

			case DESIGN_TYPE_INTERSECT:
				for (int i = listPosition.size() - 1; i >= 0; --i)
				{
					RoadDesignHolder.getInstance().removeIntersectItem(listPosition.get(i));
					this.intersectItems.remove((int) listPosition.get(i));
				}
				break;

			case DESIGN_TYPE_COORDINATE:
				for (int i = listPosition.size() - 1; i >= 0; --i)
				{
					RoadDesignHolder.getInstance().removeCoordinateItem(listPosition.get(i));
					this.coordinateItems.remove((int) listPosition.get(i));
				}
				break;

			default:
				break;
		}

		// Clears the selection because the remaining rows have shifted.
		adapter.setSelectedIndex(-1);
	}

	@Override
	protected void onEditItem(int nPosition)
	{
		if (nPosition < 0)
		{
			return;
		}

		switch (RoadDesignHolder.getInstance().getDesignType())
		{
			case DESIGN_TYPE_ELEMENT:
			{
				// The row object is serialized with toString and sent with its Position; code 225
				// tells onActivityResult to replace the item at that Position with the returned
				// one.
				tagElementItem elementItem = (tagElementItem) adapter.getItem(nPosition);

				Intent intent = new Intent(this.getContext(), EditElementActivity.class);
				intent.putExtra("StartPoint", nPosition == 0);
				intent.putExtra("Position", nPosition);
				intent.putExtra("ElementItem", elementItem.toString());
				getRequestFragment().startActivityForResult(intent, 225);
			}
			break;

			case DESIGN_TYPE_INTERSECT:
			{
				tagIntersectItem intersectItem = (tagIntersectItem) adapter.getItem(nPosition);

				Intent intent = new Intent(this.getContext(), EditCrossPointActivity.class);
				intent.putExtra("StartPoint", nPosition == 0);
				intent.putExtra("Position", nPosition);
				intent.putExtra("IntersectItem", intersectItem.toString());
				getRequestFragment().startActivityForResult(intent, 225);
			}
			break;

			case DESIGN_TYPE_COORDINATE:
			{
				tagCoordinateItem coordinateItem = (tagCoordinateItem) adapter.getItem(nPosition);

				Intent intent = new Intent(this.getContext(), EditCoordinateElementActivity.class);
				intent.putExtra("StartPoint", nPosition == 0);
				intent.putExtra("Position", nPosition);
				intent.putExtra("CoordinateItem", coordinateItem.toString());
				getRequestFragment().startActivityForResult(intent, 225);
			}
			break;

			default:
				break;
		}
	}

	@Override
	protected void onExport()
	{
	}
}
