/*
 * Edits the project's list of point attributes shown in a grid. initData copies each stored
 * attribute from ProjectSettings into the local attributeList as a fresh item rebuilt from its
 * value bytes. saveAttributes does the reverse and then saves the settings. Adding, editing and
 * loading a custom list run through other activities, whose results arrive in onActivityResult and
 * change attributeList, the same list the adapter wraps.
 */
package com.melvilor.survey.setting;

import android.content.Intent;
import android.view.View;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.BigEndianCodec;
import com.melvilor.base.CommonGridBaseFragment;
import com.melvilor.base.custom.AttributeListAdapter;
import com.melvilor.base.widget.CustomLabelLayout;
import com.melvilor.gis.activity.DicAttributeEditActivity;
import com.melvilor.project.settings.ProjectSettings;
import com.melvilor.survey.custom.AttributeCustomList;
import com.melvilor.survey.custom.AttributeCustomManageActivity;

import app.gis.data.layertable.AttributeItem;
import app.gis.data.layertable.AttributeTypeMapper;
import cad.export.model.EntityType;

import java.util.ArrayList;

public class SettingAttributeFragment extends CommonGridBaseFragment
{
	/**
	 * Working copy shown by the adapter; project settings only change when saveAttributes runs.
	 */
	private ArrayList<AttributeItem> attributeList = new ArrayList<AttributeItem>();
	
	// 保存属性设置
	@Override
	public boolean saveAttributes()
	{
		ArrayList<AttributeItem> attributeSettings = ProjectSettings.getInstance().getPointAttributes();
		
		// The stored list is emptied and refilled in attributeList order.
		attributeSettings.clear();
		
		for (int i = 0; i < attributeList.size(); ++i)
		{
			byte[] bytValue = attributeList.get(i).getValueBytes();
			// The first four bytes hold the type code, read big-endian, so values that are missing
			// or shorter than four bytes are dropped.
			if ((null == bytValue) || (4 > bytValue.length))
			{
				continue;
			}

			// A new item of the decoded type receives the bytes; types for which createItem
			// returns null are skipped.
			AttributeItem item = AttributeTypeMapper.forType(BigEndianCodec.getInt(bytValue, 0)).createItem();
			if (null != item)
			{
				item.setValueBytes(bytValue);
				attributeSettings.add(item);
			}
		}

		ProjectSettings.getInstance().save();

		return false;		
	}

	@Override
	public void onItemClick(int row) 
	{
		// In select mode a tap toggles the row for deletion; otherwise the tap opens the editor.
		if (adapter.isSelectMode())
		{
			adapter.toggleSelected(row);
		}
		else
		{
			editAttribute(row);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Only result code 998 with data is handled; any other result leaves the list as it was.
    	if (resultCode == 998 && data != null)
		{
    		// keep only the lower 16 bits of the request code
    		int requestValue = 0xFFFF&requestCode;
    		
			// 196 is an add started by openAddAttribute and 225 is an edit started by
			// editAttribute. Both return a type code and value bytes.
			if (	(196 == requestValue)
				||	(225 == requestValue))
			{
				int attributeType = data.getIntExtra("AttrType", 0);
				AttributeItem item = AttributeTypeMapper.forType(attributeType).createItem();
				byte[] bytValue = data.getByteArrayExtra("ValueBytes");
				item.setValueBytes(bytValue);
				
				if (225 == requestValue)
				{
					int position = data.getIntExtra("Position", -1);
					// Position is the row that editAttribute sent, so the edited item replaces the
					// item it came from.
					attributeList.set(position, item);
				}
				else
				{
					attributeList.add(item);
					
					// NextItem reopens the editor straight away, so several attributes can be
					// added in a row.
					boolean isNextItem = data.getBooleanExtra("NextItem", false);
					if (isNextItem)
					{
						openAddAttribute();
					}
				}
				refreshAdapter();
			}
			else if (1291 == requestValue)
			{
				// 1291 comes from the custom-list manager, and its parsed items replace the whole
				// list.
				AttributeCustomList customList = new AttributeCustomList();
				customList.parse(data.getByteArrayExtra("AttributeCustomItem"));
				
				attributeList.clear();
				for (int i = 0; i < customList.size(); ++i)
				{
					attributeList.add(customList.get(i));
				}
				refreshAdapter();
			}
		}
    	
    	super.onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	protected void initData() 
	{
		selectable = false;
try{		
		// The adapter is created once and holds attributeList itself, so later changes to that
		// list show through it.
		if (null == adapter)
		{
			adapter = new AttributeListAdapter(getContext(), this, attributeList);
		}
}
catch(Exception e)
{
	e.printStackTrace();
	return;
}
		
		gridView.setAdapter(adapter);
		
		CustomLabelLayout title = (CustomLabelLayout) rootView.findViewById(R.id.labelList);
		title.setOnRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), AttributeCustomManageActivity.class);
				startActivityForResult(intent, 1291);
			}
		});

		ArrayList<AttributeItem> attributeSettings = ProjectSettings.getInstance().getPointAttributes();

		// On each call the list is rebuilt from project settings using the same type-code rule as
		// saveAttributes, which discards unsaved edits.
		attributeList.clear();
		for (int i = 0; i < attributeSettings.size(); ++i)
		{
			byte[] bytValue = attributeSettings.get(i).getValueBytes();
			if ((null == bytValue) || (4 > bytValue.length))
			{
				continue;
			}
			
			AttributeItem item = AttributeTypeMapper.forType(BigEndianCodec.getInt(bytValue, 0)).createItem();
			if (null != item)
			{
				item.setValueBytes(bytValue);
				attributeList.add(item);
			}
		}

		refreshAdapter();
	}
	
	@Override
	public String getTitle() 
	{
		return AppUtils.getString(R.string.string_point_attributes);
	}	
	
	@Override
	public void openAddAttribute()
	{
		Intent intent = new Intent();
        intent.putExtra("EntityType", EntityType.ENTITY_TYPE_POINT.getCode());
        intent.setClass(getContext(), DicAttributeEditActivity.class);
        startActivityForResult(intent, 196);
	}
	
	@Override
	protected void deleteSelected(ArrayList<Integer> rowList) 
	{
		// Removing from the last index backwards keeps the remaining indices valid when rowList is
		// in ascending order.
		for (int i = rowList.size()-1; i >= 0; --i)
		{
			// intValue() makes Java call remove(int index) rather than remove(Object).
			attributeList.remove(rowList.get(i).intValue());
		}
		refreshAdapter();
	}
	
	@Override
	protected void editAttribute(int row) 
	{
		// Negative rows are ignored.
		if (row < 0)
		{
			return;
		}
		
		AttributeItem item = attributeList.get(row);
		Intent intent = new Intent();
        intent.setClass(getContext(), DicAttributeEditActivity.class);
        intent.putExtra("EditMode", true); 
        intent.putExtra("EntityType", EntityType.ENTITY_TYPE_POINT.getCode());
        intent.putExtra("Position", row);
        intent.putExtra("AttrType", item.getDefinition().getTypeCode());
        intent.putExtra("ValueBytes", item.getValueBytes());
        startActivityForResult(intent, 225);

	}	
	
	// 刷新数据序列到界面
	@Override
	public void refreshAdapter()
	{
		// Passing -1 clears the selected row.
		adapter.setSelectedIndex(-1);
	}

	@Override
	protected int getLayoutResId() {
		
		return R.layout.layout_fragment_attribute;
	}

	@Override
	public void onItemSelected(int row) 
	{
	}

	@Override
	public void onItemDeselected(int row)
	{
	}

	@Override
	public void onItemLongClick(int row) 
	{
	}

	@Override
	protected void onSelectionCleared() 
	{
	}

	@Override
	public void onPageHidden() 
	{
	}

	@Override
	public void onRefresh()
	{
	}

}
