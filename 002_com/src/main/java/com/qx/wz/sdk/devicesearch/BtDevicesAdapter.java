/*
 * Backs a Bluetooth device list in a RecyclerView. build creates the underlying
 * BaseRecyclerAdapter, and the add, clear and status methods change a local list of
 * BluetoothDevice and pass it to that adapter's refresh. build must run first, since every
 * refreshing method uses the adapter it creates. Connection state lives in selMacAddress and
 * isMacConn: addDevice reads it from QxDeviceManager and updateDeviceConntectStatus sets it
 * directly. The bind step reads that state to mark the connected row and to record it as
 * bondedDevice.
 */
package com.qx.wz.sdk.devicesearch;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.qx.wz.device.QxDeviceManager;
import com.qx.wz.sdk.R;
import com.qx.wz.sdk.view.BaseRecyclerAdapter;
import com.qx.wz.sdk.view.RTextView;
import com.qx.wz.sdk.view.SmartViewHolder;
import com.qx.wz.xutils.CollectionUtil;
import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BtDevicesAdapter {

    private BaseRecyclerAdapter mBaseRecyclerAdapter;

    /**
     * Rows shown by the adapter; the same list object is passed to refresh after each change, and
     * setList swaps in another one.
     */
    private ArrayList<BluetoothDevice> list = new ArrayList<>();

    private ArrayList<BluetoothDevice> pairedDevicesList = new ArrayList<>();

    private Context mContext;

    /**
     * Address of the connected device, compared ignoring case during binding, so lower-case and
     * upper-case forms of the same address both match.
     */
    private String selMacAddress;

    private boolean isMacConn;

    /**
     * Set as a side effect of binding: it holds the last drawn row whose address matched while
     * isMacConn was true, so it depends on which rows the list has actually bound.
     */
    private BluetoothDevice bondedDevice;


    public BtDevicesAdapter(Context context) {
        this.mContext = context;
    }

    public BaseRecyclerAdapter build() {
        mBaseRecyclerAdapter = new BaseRecyclerAdapter<BluetoothDevice>(new ArrayList<BluetoothDevice>(),
                R.layout.qx_item_device_paired) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, BluetoothDevice model,
                                            int position) {
                if (ObjectUtil.isNull(model)) return;

                RTextView tvLeftText = (RTextView) holder.findViewById(R.id.tv_left_text);

                ImageView im_paired = (ImageView) holder.findViewById(R.id.im_paired);
                // Hide the mark first because holders are reused; otherwise a recycled row would
                // keep the mark of the device it showed before.
                im_paired.setVisibility(View.GONE);

                if (StringUtil.isNotBlank(selMacAddress) && selMacAddress.equalsIgnoreCase(model.getAddress()) && isMacConn) {
                    im_paired.setVisibility(View.VISIBLE);
                    bondedDevice = model;
                }

                tvLeftText.setText(getStr(model.getName()));
            }
        };

        return mBaseRecyclerAdapter;
    }

    /**
     * Null or blank names fall back to "--", so a row never shows empty text.
     */
    private String getStr(String value) {
        if (StringUtil.isNotBlank(value)) {
            return value;
        }
        return "--";
    }

    public void addAllPairedDevices(List<BluetoothDevice> models) {
        if (pairedDevicesList != null) {
            pairedDevicesList.clear();
        }
        for (BluetoothDevice device : models) {
            pairedDevicesList.add(device);
        }

    }

    /**
     * Copies the elements of models into the local list instead of keeping the caller's list, then
     * redraws.
     */
    public void addAllDevice(List<BluetoothDevice> models) {
        if (list != null) {
            list.clear();
        }
        for (BluetoothDevice device : models) {
            list.add(device);
        }
        mBaseRecyclerAdapter.refresh(list);
    }

    public void addDevice(BluetoothDevice device) {
        if (list == null) return;

        // Scan results without a name or address are dropped before any state or list change.
        if (TextUtils.isEmpty(device.getName()) || TextUtils.isEmpty(device.getAddress())) {

            return;
        }

        // Connection state is read again for every added device, so the mark follows the manager's
        // current connection.
        if (QxDeviceManager.getInstance().isConnected()) {
            isMacConn = true;
            selMacAddress = QxDeviceManager.getInstance().getOption().getMac();
        } else {
            isMacConn = false;
        }

        // BluetoothDevice equality is by address, so a device found again replaces its earlier
        // entry in place instead of being added twice.
        int index = list.indexOf(device);
        if (index >= 0) {
            list.set(index, device);
            mBaseRecyclerAdapter.refresh(list);
        } else {
            list.add(device);
            mBaseRecyclerAdapter.refresh(list);
        }
    }

    /**
     * position must be in range, or list.get throws.
     */
    public BluetoothDevice getItem(int position) {
        if (list == null) return null;
        return list.get(position);
    }

    public void clear() {
        if (list != null) {
            list.clear();
        }
        mBaseRecyclerAdapter.refresh(list);
    }

    public BluetoothDevice getBondedDevice() {
        return bondedDevice;
    }

    public void notifyListDataSetChanged() {
        mBaseRecyclerAdapter.notifyListDataSetChanged();
    }

    /**
     * Overrides the state that addDevice took from the manager and redraws every row, so the mark
     * moves to the row whose address matches macAddress.
     */
    public void updateDeviceConntectStatus(boolean isConnect, String macAddress) {
        this.selMacAddress = macAddress;
        this.isMacConn = isConnect;
        mBaseRecyclerAdapter.refresh(list);
        mBaseRecyclerAdapter.notifyListDataSetChanged();
    }

    public ArrayList<BluetoothDevice> getList() {
        return list;
    }

    public void setList(ArrayList<BluetoothDevice> list) {
        this.list = list;
    }

    public BluetoothDevice getScanedDevice(String mac) {
        if (StringUtil.isBlank(mac)) return null;

        BluetoothDevice bluetoothDevice = null;
        if (ObjectUtil.nonNull(list) && CollectionUtil.notEmpty(list)) {
            for (BluetoothDevice wifiScans : list) {
                if (ObjectUtil.nonNull(wifiScans) && StringUtil.isNotBlank(wifiScans.getAddress())) {
                    // This match is case-sensitive, unlike the binding check, so mac must use the
                    // same case that getAddress returns.
                    if (mac.equals(wifiScans.getAddress())) {
                        bluetoothDevice = wifiScans;
                        break;
                    }
                }
            }
        }

        return bluetoothDevice;
    }

}
