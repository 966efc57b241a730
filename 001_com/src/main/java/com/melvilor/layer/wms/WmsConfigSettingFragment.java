/*
 * Lists the WMS server configurations held in the WmsConfigList singleton, lets the user enable,
 * add, edit, delete and share them, and sets the modified flag on each change. Adding launches
 * WmsLayerSelectActivity with request code 196 and editing with 225; both results arrive with
 * result code 998 and are written into the singleton before the view is refreshed. refreshList
 * copies the singleton into serverList and mirrors each entry's enabled flag into the adapter's
 * check state, and positions from the adapter are used as singleton indices when checking,
 * deleting and updating.
 */
package com.melvilor.layer.wms;

import android.content.Intent;
import android.view.View;

import com.example.surveyor.R;
import com.melvilor.base.CommonGridBaseFragment;
import com.melvilor.base.StringUtils;
import com.melvilor.base.custom.SelectableListAdapter;
import com.melvilor.cloud.ShareDataUploadActivity;
import com.melvilor.cloud.ShareFunctionType;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.settings.SystemConfig;

import java.util.ArrayList;

public class WmsConfigSettingFragment extends CommonGridBaseFragment {

    /**
     * Set by every add, edit, delete and enable toggle and never cleared here; callers read it
     * through isModified.
     */
    private boolean                     modified = false;
    
    private ArrayList<WmsServerConfig>  serverList = new ArrayList<WmsServerConfig>();

    @Override
    public String                       getTitle() {
        return "WMS";
    }
    
    @Override
    public boolean isMultiSelectable() {
        return true;
    }

    public boolean                      isModified() {
        return modified;
    }
    
    
    @Override
    protected void initAdapter() {
        // The fragment is marked initialized before adapter setup, so a failure in the try block
        // leaves it flagged but with no adapter attached to the list.
        initialized = true;

        try {
            if (null == adapter) {
                adapter = new SelectableListAdapter(getContext(), this);
            }
            ((SelectableListAdapter) adapter)
                    .setMapType(SystemConfig.getInstance().getNetworkMapType().getCode());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        this.listView.setAdapter(adapter);
        this.listView.setOnTouchListener(null);

        refreshList();
    }    
    
    @Override
    protected int getLayoutResId() {
        return R.layout.layout_common_list_fragment;
    }    

    @Override
    public void updateButtons() {
        super.updateButtons();

        // The button bar is hidden while in selection mode and shown otherwise.
        setViewVisibility(R.id.linearLayout_Button, false == adapter.isSelectMode() ? View.VISIBLE : View.GONE);
    }
    
    @Override
    public void onAddClick() {
        startActivityForResult(new Intent(getHostActivity(), WmsLayerSelectActivity.class), 196);
    }

    @Override
    public void onDataChanged() {

    }


    @Override
    public void onItemClick(int position) {
        if (adapter.isSelectMode()) {
            adapter.toggleSelected(position);
        } else {
            if (position < 0) {
                return;
            }

            // 获取服务器配置信息
            WmsServerConfig serverConfig = (WmsServerConfig) adapter.getItem(position);
            if (null == serverConfig) {
                return;
            }

            // Entries with an empty layer value string are not opened for editing on a click.
            if (!serverConfig.extra.isEmpty()) {
                editItem(position);
            }
        }
    }

    @Override
    public void determineSelection() {
        adapter.setSelectedIndex(-1);
    }

    @Override
    public void onItemCheck(int position) {
        modified = true;
        // The position is used directly as an index into the singleton, which matches the adapter
        // only while refreshList has copied entries in the same order.
        boolean bEnabled = WmsConfigList.getInstance().get(position).enabled;
        WmsConfigList.getInstance().get(position).enabled = !bEnabled;
        
        determineSelection();
    }

    @Override
    protected void deleteItem(int position) {
        this.modified = true;
        WmsConfigList.getInstance().remove(position);
    }

    @Override
    protected void deleteItems(ArrayList<Integer> selectedPositions) {
        // Removal runs from the last selected position to the first so each removal leaves the
        // earlier indices unchanged; for selected positions [1, 3], index 3 is removed before
        // index 1, which relies on the positions being in ascending order.
        for (int i = selectedPositions.size() - 1; i >= 0; --i) {
            this.modified = true;
            WmsConfigList.getInstance().remove(selectedPositions.get(i).intValue());
        }
        resetSelection();
        refreshList();
    }
    
    @Override
    protected void editItem(int position) {
        if (position < 0) {
            return;
        }
        // 获取服务器配置信息
        WmsServerConfig serverConfig = (WmsServerConfig) adapter.getItem(position);

        Intent intent = new Intent(getContext(), WmsLayerSelectActivity.class);
        // The position is sent out and comes back in the result, which tells the 225 branch of
        // onActivityResult which entry to update.
        intent.putExtra("Position", position);
        intent.putExtra("ServerName", serverConfig.label);
        intent.putExtra("ConfigUrl", serverConfig.unit);
        intent.putExtra("AllLayerValue", serverConfig.extra);
        startActivityForResult(intent, 225);
    }
    
    @Override
    protected void uploadSelected() {
        ArrayList<Integer> selectedItems = adapter.getSelectedPositions();
        if (selectedItems.size() <= 0) {
            return;
        }
        
        WmsConfigList configList = new WmsConfigList();
        
        String m_strName = "";
        // Selected labels are joined with commas, for example "A" and "B" give "A,B", and that
        // string names both the temp file and the shared content.
        for(int i = 0; i < selectedItems.size(); ++i) {
            WmsServerConfig serverConfig = (WmsServerConfig) adapter.getItem(selectedItems.get(i));
            if (i != 0) {
                m_strName += ",";
            }
            m_strName += serverConfig.label;
            
            configList.add(serverConfig);
        }
        
        // The joined names pass through toValidFileName before being used as a file name in the
        // project's temp folder.
        String strFileName = StringUtils.format("%s/%s", ProjectManager2.getInstance().getTempPath(), StringUtils.toValidFileName(m_strName));

        configList.save(strFileName);            

        Intent newIntent = new Intent();
        newIntent.setClass(getHostActivity(), ShareDataUploadActivity.class);
        newIntent.putExtra("ShareFunctionType", ShareFunctionType.TYPE_FUNCTION_WMS_CONFIG_LIST.getCode());
        newIntent.putExtra("ShareContent", m_strName);
        if (strFileName.length() > 0) {
            newIntent.putExtra("ShareFilePath", strFileName);
        }

        startActivityForResult(newIntent, 282);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (998 == resultCode && null != data) {
            // Only the low 16 bits are compared, so 196 still matches when higher bits are set;
            // for example 0x000100C4 & 0xFFFF is 196.
            int requestCodeBase = requestCode & 0x0000FFFF;
            if (requestCodeBase == 196) {
                // 添加服务器
                WmsServerConfig serverConfig = new WmsServerConfig();
                // Result extras map onto the config fields: name to label, BaseUrl to code,
                // AllLayerValue to extra, ConfigUrl to unit, UserName to owner and Password to
                // source.
                serverConfig.label = data.getStringExtra("ServerName");
                serverConfig.remark = data.getStringExtra("Remark");

                serverConfig.code = data.getStringExtra("BaseUrl");
                serverConfig.extra = data.getStringExtra("AllLayerValue");
                serverConfig.unit = data.getStringExtra("ConfigUrl");
                serverConfig.owner = data.getStringExtra("UserName");
                serverConfig.source = data.getStringExtra("Password");

                this.modified = true;
                WmsConfigList.getInstance().add(serverConfig);
                refreshList();
            }
            else if (requestCodeBase == 225) {
                // 更新
                int serverIndex = data.getIntExtra("Position", -1);
                // A missing "Position" extra gives -1, which is passed to the singleton's get
                // unchanged.
                WmsServerConfig serverConfig = WmsConfigList.getInstance().get(serverIndex);

                serverConfig.label = data.getStringExtra("ServerName");
                serverConfig.unit = data.getStringExtra("ConfigUrl");

                this.modified = true;

                // Only label and unit are updated in place, so a redraw is enough and serverList
                // is not rebuilt.
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    public void                         refreshList() {
        serverList.clear();
        for (int i = 0; i < WmsConfigList.getInstance().size(); ++i) {
            WmsServerConfig serverConfig = WmsConfigList.getInstance().get(i);
            serverList.add(serverConfig);

            // Check state is set by index as the list is rebuilt, so adapter position i always
            // shows singleton entry i's enabled flag.
            adapter.setChecked(i, serverConfig.enabled);
        }
        
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onRefresh() {

    }
}
