/*
 * Backs a Wi-Fi scan list in a RecyclerView. build creates the BaseRecyclerAdapter, and
 * addAllDevice, clear and getItem work on a local list of WifiScan that is passed to refresh.
 * build must run before addAllDevice or clear. addAllDevice also copies the connection state from
 * QxDeviceManager into selMacAddress and isMacConn, which the bind step reads to decide whether a
 * row shows its mark.
 */
package com.qx.wz.sdk.devicesearch;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lee.wifiscan.bean.WifiScan;
import com.qx.wz.device.QxDeviceManager;
import com.qx.wz.sdk.R;
import com.qx.wz.sdk.view.BaseRecyclerAdapter;
import com.qx.wz.sdk.view.RTextView;
import com.qx.wz.sdk.view.SmartViewHolder;
import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class WifiDevicesAdapter {

    private BaseRecyclerAdapter mBaseRecyclerAdapter;

    private ArrayList<WifiScan> list = new ArrayList<>();

    private Context mContext;

    private String selMacAddress;

    private boolean isMacConn;


    public WifiDevicesAdapter(Context context) {
        this.mContext = context;
    }

    public BaseRecyclerAdapter build() {
        mBaseRecyclerAdapter = new BaseRecyclerAdapter<WifiScan>(new ArrayList<WifiScan>(),
                R.layout.qx_item_wifi_key_value_layout) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, WifiScan model, int position) {
                if (ObjectUtil.isNull(model)) return;

                RTextView tvLeftText = (RTextView) holder.findViewById(R.id.tv_left_text);

                ImageView im_paired = (ImageView) holder.findViewById(R.id.im_paired);
                // Reset first, since holders are recycled and could otherwise keep an earlier
                // row's mark.
                im_paired.setVisibility(View.GONE);

                if (StringUtil.isNotBlank(selMacAddress) && selMacAddress.equalsIgnoreCase(model.getName()) && isMacConn) {
                    im_paired.setVisibility(View.VISIBLE);
                }

                tvLeftText.setText(getStr(model.getName()));
            }


        };

        return mBaseRecyclerAdapter;
    }

    private String getStr(String value) {
        if (StringUtil.isNotBlank(value)) {
            return value;
        }
        return "--";
    }


    /**
     * Replaces the whole list with the elements of models. Connection state is read once per
     * batch, and selMacAddress is cleared when not connected so that no row stays marked.
     */
    public void addAllDevice(List<WifiScan> models) {
        if (list != null) {
            list.clear();
        }
        for (WifiScan device : models) {
            list.add(device);
        }
        if (QxDeviceManager.getInstance().isConnected()) {
            isMacConn = true;
            selMacAddress = QxDeviceManager.getInstance().getOption().getMac();
        } else {
            isMacConn = false;
            selMacAddress = null;
        }
        mBaseRecyclerAdapter.refresh(list);
    }


    /**
     * position must be in range, or list.get throws.
     */
    public WifiScan getItem(int position) {
        if (list == null) return null;
        return list.get(position);
    }

    /**
     * Empties the list and redraws; the connection state is left unchanged.
     */
    public void clear() {
        if (list != null) {
            list.clear();
        }
        mBaseRecyclerAdapter.refresh(list);
    }

}
