/*
 * Runs a device-picker screen with three connection modes: Wi-Fi, Bluetooth and a demo (mock)
 * position. In Wi-Fi and Bluetooth modes it lists nearby devices whose names match the QX pattern.
 * When the user picks a device, it hands the matching option to QxDeviceManager, saves it to
 * shared preferences and finishes the hosting Activity with a result. Callers construct the object
 * and then call initView, which binds the views, picks the starting mode from any existing
 * connection and registers one broadcast receiver. They may then call setDeviceConfigStr, and must
 * call onStop and onDestroy at the end of the lifecycle. A Handler orders the Bluetooth discovery
 * start, the scan timeouts and the connecting guard, and Wi-Fi results arrive through resultSuc.
 * Methods share scanType, isConnected and the static isConnecting.
 */
package com.qx.wz.sdk.devicesearch;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lee.wifiscan.Utils.WifiUtil;
import com.lee.wifiscan.Utils.YueWifiHelper;
import com.lee.wifiscan.bean.WifiScan;
import com.lee.wifiscan.listener.ScanResultListener;
import com.qx.wz.device.QxDeviceManager;
import com.qx.wz.xutils.StringUtil;
import com.qx.wz.device.bean.BluetoothOption;
import com.qx.wz.device.bean.MockOption;
import com.qx.wz.device.bean.Option;
import com.qx.wz.device.bean.WifiOption;
import com.qx.wz.device.util.ControllerModel;
import com.qx.wz.device.util.FunctionUtil;
import com.qx.wz.magic.receiver.Commad;
import com.qx.wz.sdk.R;
import com.qx.wz.sdk.bean.CoordinateSystemType;
import com.qx.wz.sdk.bean.DeviceConfig;
import com.qx.wz.sdk.bean.Point;
import com.qx.wz.sdk.util.AppToast;
import com.qx.wz.sdk.util.DFUtil;
import com.qx.wz.sdk.util.DialogCommonUtil;
import com.qx.wz.sdk.util.DialogListener;
import com.qx.wz.sdk.util.HorizontalTextViewUtil;
import com.qx.wz.sdk.util.ScreenUtil;
import com.qx.wz.sdk.util.SharedUtil;
import com.qx.wz.sdk.view.AngleInputView;
import com.qx.wz.sdk.view.BaseRecyclerAdapter;
import com.qx.wz.sdk.view.HorizontalTextView;
import com.qx.wz.sdk.view.RadioTextView;
import com.qx.wz.sdk.view.SimpleDividerDecoration;
import com.qx.wz.sdk.view.TopLinearSmoothScroller;
import com.qx.wz.xutils.CollectionUtil;
import com.qx.wz.xutils.ObjectUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 检索界面具体实现类
 */
public class DeviceSearchListView implements ScanResultListener,  View.OnClickListener {

    /**
     * Message codes handled by mHandler. RECONNECT starts Bluetooth discovery,
     * SCAN_BT_CONNECT_TIMEOUT ends it, SCAN_WIFI_FINISHED ends the Wi-Fi loading state, and
     * CONNETING_TIMEOUT clears the isConnecting guard.
     */
    private static final int MSG_SCAN_BT_CONNECT_TIMEOUT = 1;
    private static final int MSG_SCAN_BT_RECONNECT = 2;
    private static final int MSG_SCAN_WIFI_FINISHED = 3;
    private static final int MSG_CONNETING_TIMEOUT = 4;

    /**
     * Mode values stored in scanType and compared with Option.getConntectType() in initView. In
     * scanTypeSelect, any value other than 0 or 1 falls into mock mode.
     */
    public static final int SCAN_TYPE_BT = 0;
    public static final int SCAN_TYPE_WIFI = 1;
    public static final int SCAN_TYPE_MOCK = 100;
    /**
     * Static, so the last mock coordinates are shared by every instance in the process and are
     * used to prefill the mock inputs when nothing has been saved yet.
     */
    private static Point mMockPoint = new Point();
    /**
     * Keys for the result Intent that the two setSelectResult overloads build before finishing the
     * Activity.
     */
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    public static String EXTRA_SCANTYPE = "scan_type";
    public static String EXTRA_DEVICENAME = "device_name";

    //蓝牙扫描 60秒时默认超时
    private static final int BLUETOOTH_SEARCH_TIMEOUT = 60000;
    private final String TAG = "DeviceSearchListView";
    private Context mContext;

    private TextView mConnectedDevice;
    private TextView mConnectDisconnect;

    private DeviceSearchListPresenter mPresenter;

    private DeviceConfig mDeviceConfig;

    private AngleInputView mMockLatAngle;
    private AngleInputView mMockLonAngle;
    private HorizontalTextView mMockHeight;
    private RadioTextView mRtvWifi;
    private RadioTextView mRtvMock;
    private RadioTextView mRtvBluetooth;

    private LinearLayout mMockLayout;

    /**
     * Current mode. It decides what doSearch, disConnect and the receiver's auto-resume do, and it
     * is only set inside scanTypeSelect.
     */
    private int scanType;
    private TextView mTvSearch;
    private FrameLayout fl_scan_device;
    private FrameLayout fl_close_window;
    /**
     * Accumulates Wi-Fi devices across successive resultSuc callbacks during one search.
     * initialDatas empties it before each new Wi-Fi search.
     */
    private List<WifiScan> wifiScansAllList = new ArrayList<>();
    private YueWifiHelper helper;
    /**
     * Static guard against overlapping Wi-Fi connection attempts. A Wi-Fi item click sets it, and
     * MSG_CONNETING_TIMEOUT, deviceConnect or a connected initView clears it. Because it is
     * static, its value carries over to a new instance.
     */
    private static boolean isConnecting = false;
    private boolean isConnected = false;
    /**
     * Set when a search was requested while the radio was off. The receiver clears the flag and
     * clicks search again once the matching radio reports it is on.
     */
    private boolean doBtSearchTemp;
    private boolean doWifiSearchTemp;

    private String mDeviceConfigStr;

    private BluetoothAdapter mBtAdapter;

    /**
     * Anchored pattern, so find() accepts only "QX" followed by exactly eight digits. For example,
     * "QX12345678" passes, while "QX1234567" and "xQX12345678" fail.
     */
    private String regex = "^QX\\d{8}$";
    private Pattern pattern = Pattern.compile(regex);
    private String selMacAddress;
    private boolean isMacConn;
    private BaseRecyclerAdapter mWifiBaseRecyclerAdapter;
    private WifiDevicesAdapter lvWifiAdapter;
    private BaseRecyclerAdapter mBaseRecyclerAdapter;
    private RecyclerView wifiListView;
    private RecyclerView btListView;
    private TextView tv_select_option, tv_start;
    private BtDevicesAdapter lvBtAdapter;

    /**
     * Created without a looper argument, so it runs on the thread that constructs this object and
     * can touch views directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Ends the connecting guard so a new Wi-Fi item can be tried.
                case MSG_CONNETING_TIMEOUT:
                    isConnecting = false;
                    break;

                case MSG_SCAN_BT_CONNECT_TIMEOUT:
                    // Reached BLUETOOTH_SEARCH_TIMEOUT (60000 ms) after discovery began. It
                    // cancels discovery and restores the search button.
                    doStopSearchBt();
                    hideLoading();
                    break;

                case MSG_SCAN_BT_RECONNECT:
                    // Clears any pending messages first, so only one timeout is queued per
                    // discovery run.
                    removeMessage();
                    mBtAdapter.startDiscovery();
                    mHandler.sendEmptyMessageDelayed(MSG_SCAN_BT_CONNECT_TIMEOUT, BLUETOOTH_SEARCH_TIMEOUT);
                    break;

                case MSG_SCAN_WIFI_FINISHED:
                    hideLoading();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Cancels the scan-related messages but leaves MSG_CONNETING_TIMEOUT queued, so a pending
     * connecting guard still expires.
     */
    private void removeMessage() {
        mHandler.removeMessages(MSG_SCAN_BT_RECONNECT);
        mHandler.removeMessages(MSG_SCAN_BT_CONNECT_TIMEOUT);
        mHandler.removeMessages(MSG_SCAN_WIFI_FINISHED);
    }

    /**
     * The BroadcastReceiver that listens for discovered devices and
     * restores the search button when discovery is finished
     */
    private final BroadcastReceiver mBtReceiver = new BroadcastReceiver() {
        // Handles Bluetooth discovery, bonding and radio-state broadcasts, plus Wi-Fi state
        // broadcasts, all through the filter built in registerDevice.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("BTSearch", "## BTSearch ## action---->" + action);
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only devices whose major class is uncategorized or phone are considered for the
                // list.
                int deviceBtClass = device.getBluetoothClass().getMajorDeviceClass();
                if ((BluetoothClass.Device.Major.UNCATEGORIZED == deviceBtClass) ||
                        (BluetoothClass.Device.Major.PHONE == deviceBtClass)) {
                    intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                    // The name must also match the QX pattern before the device is added to the
                    // Bluetooth list.
                    if (isQXDevice(device.getName())) { // 过滤掉其它设备
                        lvBtAdapter.addDevice(device);
                    }
                }
                // When discovery is finished, restore the search button
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Discovery can end on its own before the 60 s timeout, so the button is restored
                // here as well.
                hideLoading();
            }else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A bond reaching BONDED goes straight to setSelectResult, which starts the
                // Bluetooth connection and finishes the Activity.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) { //蓝牙已经绑定
                    setSelectResult(device);
                    Toast.makeText(mContext, "蓝牙连接成功", Toast.LENGTH_SHORT).show();
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int aState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                // The radio came on after doDiscovery deferred the search. Clicking search again
                // reruns doSearch, and this time tryOpenBt returns true, so discovery starts.
                if (BluetoothAdapter.STATE_ON == aState && scanType == SCAN_TYPE_BT && doBtSearchTemp) {
                    doBtSearchTemp = false;
                    mTvSearch.performClick();
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) { //wifi打开监听
                int aState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                // Same resume path for Wi-Fi: the deferred search reruns once the Wi-Fi state
                // becomes ENABLED, as long as Wi-Fi mode is still selected.
                if (WifiManager.WIFI_STATE_ENABLED== aState && scanType == SCAN_TYPE_WIFI && doWifiSearchTemp) {
                    doWifiSearchTemp = false;
                    mTvSearch.performClick();
                }
            }
        }
    };


    /**
     * Stores only the context and presenter. No views are bound until initView runs, so
     * view-touching methods must not be called before it.
     */
    public DeviceSearchListView(Context context, View viewGroup, DeviceSearchListPresenter presenter) {
        this.mContext = context;
        this.mPresenter = presenter;
    }

    public void initView() {
        // With a null or non-Activity context, every view field stays null and the receiver is
        // never registered.
        if(ObjectUtil.isNull(mContext)) return;
        if (mContext instanceof Activity) {
            mConnectedDevice = ((Activity) mContext).findViewById(R.id.connected_device);
            mConnectDisconnect = ((Activity) mContext).findViewById(R.id.connect_disconnect);
            mMockLatAngle = ((Activity) mContext).findViewById(R.id.latitude_angle_layout);
            mMockLonAngle = ((Activity) mContext).findViewById(R.id.lontitude_angle_layout);
            mMockHeight = ((Activity) mContext).findViewById(R.id.htv_height);
            mRtvMock = ((Activity) mContext).findViewById(R.id.rtv_mock);
            mRtvWifi = ((Activity) mContext).findViewById(R.id.rtv_wifi);
            mMockLayout = ((Activity) mContext).findViewById(R.id.mock_layout);
            mRtvBluetooth = ((Activity) mContext).findViewById(R.id.rtv_bluetooth);

            mTvSearch = ((Activity) mContext).findViewById(R.id.tv_search);
            btListView = ((Activity) mContext).findViewById(R.id.bt_recycleview);
            wifiListView = ((Activity) mContext).findViewById(R.id.wifi_recycleview);

            tv_select_option = ((Activity) mContext).findViewById(R.id.tv_select_option);
            tv_start = ((Activity) mContext).findViewById(R.id.tv_start);
            fl_scan_device = ((Activity) mContext).findViewById(R.id.fl_scan_device);
            fl_close_window = ((Activity) mContext).findViewById(R.id.fl_close_window);

            mMockHeight.setTvRightTextDigits(3);
            mRtvMock.getRadioText().setText("演示");
            mRtvWifi.getRadioText().setText("WIFI");
            mRtvBluetooth.getRadioText().setText("蓝牙");
            // The Bluetooth choice is made visible only when FunctionUtil.isBtEnable() is true.
            // Otherwise it keeps whatever visibility the layout gives it.
            if (FunctionUtil.isBtEnable()) {
                mRtvBluetooth.setVisibility(View.VISIBLE);
            }

            mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            //如果已经连接设备，解决状态不一致问题,处理界面显示的默认值
            if (QxDeviceManager.getInstance().isConnected()) {
                isConnected = true;
                isConnecting = false;
                Option option = QxDeviceManager.getInstance().getOption();
                Log.w(TAG,"initView option: "+ option.toString());
                if (option.getConntectType() == SCAN_TYPE_WIFI) {
                    scanTypeSelect(1);
                } else if (option.getConntectType() == SCAN_TYPE_BT) {
                    scanTypeSelect(0);
                } else if (option.getConntectType() == SCAN_TYPE_MOCK) {
                    scanTypeSelect(100);
                }else{
                    scanTypeSelect(1);
                }
            } else {
                isConnected = false;
                scanTypeSelect(1);
            }

            // Overrides smoothScrollToPosition so scrolling uses TopLinearSmoothScroller. The
            // Wi-Fi list gets its own manager instance below, because one layout manager cannot
            // serve two RecyclerViews.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext) {
                @Override
                public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                    TopLinearSmoothScroller scroller = new TopLinearSmoothScroller(recyclerView.getContext());
                    scroller.setTargetPosition(position);
                    startSmoothScroll(scroller);
                }
            };
            //设置RecyclerView的布局方式
            btListView.setLayoutManager(layoutManager);
            btListView.setItemAnimator(new DefaultItemAnimator());
            //设置RecyclerView的分割线
            btListView.addItemDecoration(new SimpleDividerDecoration(mContext, R.color.qx_line_e1e1e1, (int) ScreenUtil.dp2Px(mContext, 0.8f)));
            // Nested scrolling is turned off so the list scrolls together with its parent instead
            // of on its own.
            btListView.setNestedScrollingEnabled(false);
            lvBtAdapter = new BtDevicesAdapter(mContext);
            mBaseRecyclerAdapter = lvBtAdapter.build();
            //设置RecyclerView的adapter
            btListView.setAdapter(mBaseRecyclerAdapter);
            // 给item添加点击监听
            mBaseRecyclerAdapter.setOnItemClickListener(mBtClickListener);


            RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(mContext) {
                @Override
                public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                    TopLinearSmoothScroller scroller = new TopLinearSmoothScroller(recyclerView.getContext());
                    scroller.setTargetPosition(position);
                    startSmoothScroll(scroller);
                }
            };
            //设置RecyclerView的布局方式
            wifiListView.setLayoutManager(layoutManager2);
            wifiListView.setItemAnimator(new DefaultItemAnimator());
            //设置RecyclerView的分割线
            wifiListView.addItemDecoration(new SimpleDividerDecoration(mContext, R.color.qx_line_e1e1e1, (int) ScreenUtil.dp2Px(mContext, 0.8f)));
            wifiListView.setNestedScrollingEnabled(false);
            lvWifiAdapter = new WifiDevicesAdapter(mContext);
            mWifiBaseRecyclerAdapter = lvWifiAdapter.build();
            //设置RecyclerView的adapter
            wifiListView.setAdapter(mWifiBaseRecyclerAdapter);
            // 给item添加点击监听
            mWifiBaseRecyclerAdapter.setOnItemClickListener(mWifiClickListener);

            // Registered after both adapters exist, because ACTION_FOUND handling writes into
            // lvBtAdapter.
            registerDevice();

            //事件设置
            mRtvMock.setOnClickListener(this);
            tv_start.setOnClickListener(this);
            mRtvWifi.setOnClickListener(this);
            mRtvBluetooth.setOnClickListener(this);
            mTvSearch.setOnClickListener(this);
            mConnectDisconnect.setOnClickListener(this);
            fl_scan_device.setOnClickListener(this);
            fl_close_window.setOnClickListener(this);
        }
    }

    /**
     * One filter covers both the Bluetooth and Wi-Fi broadcasts. onDestroy unregisters the
     * receiver.
     */
    private void registerDevice() {
        IntentFilter filter = new IntentFilter();
        // Register for broadcasts when discovery has started
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        // Register for broadcasts when discovery has finished
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Register for broadcasts when a device is discovered
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        // Register for broadcasts when a device has been bonded
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED); //蓝牙打开广播接收
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); //wifi打开广播接收
        mContext.registerReceiver(mBtReceiver, filter);
    }


    /**
     * Builds an SR6 MockOption (mock type 0) from the three inputs and mirrors the values into
     * mMockPoint. It saves both to preferences, switches the manager to the mock connection and
     * closes the window.
     */
    public void startMock() {
        MockOption mockOption = new MockOption();
        mockOption.setDevice(com.qx.wz.magic.receiver.Commad.Device.SR6.getName());
        mockOption.setMockType(0);
        // If reading any input fails, the error is printed and nothing is saved or sent.
        try {
            // getDegree or tvViewToDouble can throw on bad input. The catch then prints the error
            // and returns before anything is saved or sent.
            mockOption.setLat(mMockLatAngle.getDegree());
            mockOption.setLon(mMockLonAngle.getDegree());
            mockOption.setHeight(HorizontalTextViewUtil.tvViewToDouble(mMockHeight));
            mockOption.setName("演示");
            mMockPoint.latitude84 = mMockLatAngle.getDegree();
            mMockPoint.longitude84 = mMockLonAngle.getDegree();
            mMockPoint.altitude84 = HorizontalTextViewUtil.tvViewToDouble(mMockHeight);
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        // scanTypeSelect reads this key later to prefill the mock inputs.
        SharedUtil.setPreferStr("QX_DEVICE_CONNECT_MOCKOPTION", JSON.toJSONString(mockOption));
        SharedUtil.setPreferStr("QX_DEVICE_CONNECT_TYPE", "QX_DEVICE_CONNECT_MOCK");
        QxDeviceManager.getInstance().getSendHandler().switchToMockConnent(mockOption);
        doCloseWindow();
    }


    /**
     * Stops any Wi-Fi scan before switching, so Wi-Fi results stop arriving while Bluetooth is
     * shown.
     */
    public void doBluetooth() {
        doStopSearchWifi();
        scanTypeSelect(0);
    }

    public void doWifi() {
        scanTypeSelect(1);
    }

    //选择连接方式 0:蓝牙 1:WIFI 100 Mock
    private void scanTypeSelect(int type) {
        //连接状态
        if (!isConnected) {
            // The search button state follows the connection: enabled and blue when disconnected,
            // disabled and gray when connected.
            mTvSearch.setEnabled(true);
            mTvSearch.setBackgroundColor(mContext.getResources().getColor(R.color.qx_color_296AFD));
        } else {
            mTvSearch.setEnabled(false);
            mTvSearch.setBackgroundColor(mContext.getResources().getColor(R.color.qx_color_b1b1b1));
        }
        if (SCAN_TYPE_WIFI == type) {
            // Requests that Wi-Fi be turned on. The return value is ignored here, and doDiscovery
            // checks the radio again later.
            tryOpenWifi();
            mRtvWifi.setSelectedStyles();
            mRtvBluetooth.setNormalStyles();
            mRtvMock.setNormalStyles();
            scanType = SCAN_TYPE_WIFI;
            mMockLayout.setVisibility(View.GONE);
            mTvSearch.setVisibility(View.VISIBLE);
            btListView.setVisibility(View.GONE);
            wifiListView.setVisibility(View.VISIBLE);
            tv_select_option.setText("选取网络");
            mTvSearch.setText("搜索");
        } else if (type == SCAN_TYPE_BT) {
            // Requests that Bluetooth be turned on. As with Wi-Fi, the result matters only when a
            // search starts.
            tryOpenBt();
            mRtvWifi.setNormalStyles();
            mRtvMock.setNormalStyles();
            mRtvBluetooth.setSelectedStyles();
            scanType = SCAN_TYPE_BT;
            mMockLayout.setVisibility(View.GONE);
            btListView.setVisibility(View.VISIBLE);
            wifiListView.setVisibility(View.GONE);
            mTvSearch.setVisibility(View.VISIBLE);
            tv_select_option.setText("选取设备");
            mTvSearch.setText("搜索");
        } else {
            // Mock mode hides the search button and both lists, and shows the coordinate inputs
            // only when disconnected.
            scanType = SCAN_TYPE_MOCK;
            mRtvWifi.setNormalStyles();
            mRtvMock.setSelectedStyles();
            mRtvBluetooth.setNormalStyles();
            mTvSearch.setVisibility(View.GONE);
            wifiListView.setVisibility(View.GONE);
            btListView.setVisibility(View.GONE);

            if (!isConnected) {
                mMockLayout.setVisibility(View.VISIBLE);
            } else {
                mMockLayout.setVisibility(View.GONE);
            }
            tv_select_option.setText("模拟坐标");

            // A saved MockOption overrides mMockPoint. With nothing saved, the inputs show
            // mMockPoint's current values, either defaults or those from an earlier startMock.
            String mockOptionJson = SharedUtil.getPreferStr("QX_DEVICE_CONNECT_MOCKOPTION");
            MockOption mockOption = null;
            if (StringUtil.isNotBlank(mockOptionJson)) {
                mockOption = JSON.parseObject(mockOptionJson, MockOption.class);
            }
            if(mockOption != null){
                mMockPoint.latitude84 = mockOption.getLat();
                mMockPoint.longitude84 = mockOption.getLon();
                mMockPoint.altitude84 = mockOption.getHeight();
            }
            updateMockLayoutView(mMockPoint);
        }
    }

    /**
     * Marks the screen connected and clears the connecting guard. updateRadioValidStatus(true)
     * then locks mode switching, search and start.
     */
    public void deviceConnect(String deviceName) {
        isConnected = true;
        isConnecting = false;
        mConnectedDevice.setText(deviceName);
        mConnectDisconnect.setVisibility(View.VISIBLE);
        mTvSearch.setEnabled(false);
        mTvSearch.setBackgroundColor(mContext.getResources().getColor(R.color.qx_color_b1b1b1));
        updateRadioValidStatus(isConnected);
    }

    /**
     * Reverses deviceConnect but leaves isConnecting untouched. The mock inputs reappear only in
     * mock mode.
     */
    public void deviceDisconnect() {
        isConnected = false;
        mConnectedDevice.setText("无");
        mConnectDisconnect.setVisibility(View.GONE);
        mTvSearch.setEnabled(true);
        mTvSearch.setBackgroundColor(mContext.getResources().getColor(R.color.qx_color_296AFD));
        if (scanType == SCAN_TYPE_MOCK) {
            mMockLayout.setVisibility(View.VISIBLE);
        }
        updateRadioValidStatus(isConnected);
    }

    /**
     * Asks the manager to switch the current mode's transport to a null option. Nothing happens if
     * scanType holds some other value.
     */
    public void disConnect() {
        if (scanType == SCAN_TYPE_BT) {
            QxDeviceManager.getInstance().getSendHandler().switchToBtConnent(null);
        } else if (scanType == SCAN_TYPE_WIFI) {
            QxDeviceManager.getInstance().getSendHandler().switchToWifiConnent(null);
        } else if (scanType == SCAN_TYPE_MOCK) {
            QxDeviceManager.getInstance().getSendHandler().switchToMockConnent(null);
        }
    }

    private Context getContext() {
        return mContext;
    }

    /**
     * Returns true when Wi-Fi is already on or no WifiManager is available. It returns false after
     * requesting Wi-Fi on, so the caller defers the search until WIFI_STATE_CHANGED_ACTION
     * arrives.
     */
    private boolean tryOpenWifi() {
        WifiManager manager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean wifiOpened = true;
        if (manager != null && !manager.isWifiEnabled()) {
            manager.setWifiEnabled(true);
            wifiOpened = false;
        }
        return wifiOpened;
    }

    /**
     * Returns false when there is no adapter or after requesting enable, and true only when the
     * radio is already on.
     */
    private boolean tryOpenBt() {
        if (mBtAdapter == null) {
            return false;
        }
        if (mBtAdapter.isEnabled()) {
            return true;
        }
        mBtAdapter.enable();
        return false;
    }

    /**
     * In mock mode the search button acts as start. Otherwise the old results are cleared and a
     * new discovery begins.
     */
    public void doSearch() {
        if (scanType == SCAN_TYPE_MOCK) {
            startMock();
        } else {
            initialDatas();
            doDiscovery();
        }
    }

    /**
     * Sets the coordinate type on mMockPoint, not on the argument, then writes the argument's
     * latitude, longitude and height (formatted by DFUtil.formatDist) into the inputs.
     */
    public void updateMockLayoutView(Point mockpoint) {
        mMockPoint.coordinateSystemType = CoordinateSystemType.GEODETIC_COORDINATE.getCode();
        mMockLatAngle.setBodyForDegree(mockpoint.latitude84);
        mMockLonAngle.setBodyForDegree(mockpoint.longitude84);
        mMockHeight.setTvRightText(DFUtil.formatDist(mockpoint.altitude84));
    }

    /**
     * Resets the list for the current mode. For Bluetooth, a missing adapter only shows a toast.
     */
    private void initialDatas() {
        if (scanType == SCAN_TYPE_BT) {
            if (ObjectUtil.nonNull(lvBtAdapter)) {
                lvBtAdapter.clear();
            }
            if (mBtAdapter == null) {
                Toast.makeText(mContext, "当前设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            }

        } else if (scanType == SCAN_TYPE_WIFI) {
            // The Wi-Fi helper is created lazily on the first Wi-Fi search and requires an
            // Activity context. Until then helper is null, which is why the other methods check it
            // before use.
            if (helper == null)
                helper = new YueWifiHelper((Activity) mContext, this);
            if (ObjectUtil.nonNull(lvWifiAdapter)) {
                lvWifiAdapter.clear();
            }
            if (CollectionUtil.notEmpty(wifiScansAllList)) {
                wifiScansAllList.clear();
            }
        }
    }

    /**
     * Either the GPS or the network location provider being on counts as enabled.
     */
    private boolean checkGpsIsOpen() {
        LocationManager locationManager = ((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE));
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return true;
        }
        return false;
    }

    /**
     * If the radio was off, the search is deferred by setting the matching flag. The receiver then
     * restarts it when the radio turns on.
     */
    private void doDiscovery() {
        if (scanType == SCAN_TYPE_BT) {
            if (tryOpenBt()) {
                doSearchBt();
            }else{
                doBtSearchTemp = true;
            }
        } else if (scanType == SCAN_TYPE_WIFI) {
            if (tryOpenWifi()) {
                doSearchWifi();
            } else{
                doWifiSearchTemp = true;
            }
        }
    }

    /**
     * Stops any running discovery and clears pending messages, then queues RECONNECT after 1000
     * ms. Discovery starts about 1 s later and times out 60 s after that, roughly 61 s in total.
     */
    private void doSearchBt() {
        doStopSearchBt();
        removeMessage();

        Message msg = mHandler.obtainMessage(MSG_SCAN_BT_RECONNECT);
        mHandler.sendMessageDelayed(msg, 1000);
        showLoading();
    }

    private void doStopSearchBt() {
        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
        hideLoading();
    }

    private void doStopSearchWifi() {
        if (ObjectUtil.nonNull(helper)) {
            helper.stop();
        }
        hideLoading();
    }

    private void doSearchWifi() {
        //检查GPS是不是打开
        if (!checkGpsIsOpen()) {
            DialogCommonUtil.dialog("提示", "连接wifi需要打开gps权限，是否前往？", getContext(), "是", "否", new DialogListener() {
                @Override
                public void afterDilog() {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    ((Activity) getContext()).startActivityForResult(intent, 40010); // 此为设置完成后返回到获取界面
                }
            });
            return;
        }
        // On MIUI, when checkMIwifiPermission returns true, the search is aborted with a toast.
        if(WifiUtil.isMIUI() && ObjectUtil.nonNull(mContext) && (mContext instanceof Activity) && WifiUtil.checkMIwifiPermission((Activity)mContext)){
            AppToast.showToast(getContext(), "无网络权限,请先到设置页面进行网络权限设置");
            return;
        }
        helper.startScan();
        showLoading();
        // Only the loading state ends after 14500 ms. The helper keeps running until stop() is
        // called elsewhere.
        mHandler.sendEmptyMessageDelayed(MSG_SCAN_WIFI_FINISHED, 14500);
    }


    /**
     * Keeps results with a non-empty SSID, capabilities exactly "[ESS]" and a QX name, and groups
     * them by SSID in first-seen order. For example, results QX00000001, QX00000001 and QX00000002
     * tagged [WPA2-PSK-CCMP][ESS] give one WifiScan holding two results.
     */
    @Override
    public void resultSuc(List<ScanResult> scanResults, boolean needScroll) {
        //定义一个map的key为说ssid，value为net,进行分类
        Map<String, List<ScanResult>> map = new LinkedHashMap<>();
        for (ScanResult wifiAmount : scanResults) {
            if (ObjectUtil.nonNull(wifiAmount) && !TextUtils.isEmpty(wifiAmount.SSID) && wifiAmount.capabilities.equals("[ESS]") && isQXDevice(wifiAmount.SSID)) {
                if (map.containsKey(wifiAmount.SSID)) {
                    map.get(wifiAmount.SSID).add(wifiAmount);
                } else {
                    List<ScanResult> list = new ArrayList<>();
                    list.add(wifiAmount);
                    map.put(wifiAmount.SSID, list);
                }
            }
        }
        for (Map.Entry<String, List<ScanResult>> entry : map.entrySet()) {
            WifiScan wifiScan = new WifiScan(entry.getKey(), entry.getValue());
            // A group is added only when a presenter exists and reports it absent. The whole
            // accumulated list is then pushed to the adapter on every callback.
            if (ObjectUtil.nonNull(mPresenter) && mPresenter.noContaint(wifiScansAllList, wifiScan)) {
                wifiScansAllList.add(wifiScan);
            }
        }
        lvWifiAdapter.addAllDevice(wifiScansAllList);
    }

    /**
     * No action is taken when the helper reports the connected network.
     */
    @Override
    public void connectedWifiCallback(WifiInfo wifiInfo) {

    }

    /**
     * No action is taken when the helper reports a filter failure.
     */
    @Override
    public void filterFailure() {
    }

    /**
     * Stops an ongoing Wi-Fi scan when the host stops. A later search restarts it.
     */
    public void onStop() {
        if (helper != null) {
            helper.stop();
        }
    }

    /**
     * Drops queued messages and releases the helper. It then unregisters the receiver, with any
     * exception ignored (Android throws when the receiver was never registered), and cancels
     * discovery.
     */
    public void onDestroy() {
        removeMessage();
        if (helper != null) {
            helper.destroy();
        }
        try {
            mContext.unregisterReceiver(mBtReceiver);
        } catch (Exception e) {
        }
        // Make sure we're not doing discovery anymore
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }
        // After this, the Bluetooth paths that use mBtAdapter directly must not run.
        mBtAdapter = null;
    }

    /**
     * Stops scanning and switches the manager to Wi-Fi with a fixed IP and port, the SSID from the
     * chosen group and the device type from ControllerModel. It then saves the option and finishes
     * with SCAN_TYPE_WIFI.
     */
    private void setSelectResult(WifiScan wifiScan) {
        if (ObjectUtil.nonNull(helper)) {
            helper.stop();
        }
        WifiOption wifiOpt = new WifiOption();
        wifiOpt.setIp("1.1.1.1");
        wifiOpt.setPort(15158);
        wifiOpt.setSsid(wifiScan.getName());
        wifiOpt.setDeviceType(ControllerModel.getWifiDeviceType());
        QxDeviceManager.getInstance().getSendHandler().switchToWifiConnent(wifiOpt);

        try {
            SharedUtil.setPreferStr("QX_DEVICE_CONNECT_WIFIOPTION", JSON.toJSONString(wifiOpt));
            SharedUtil.setPreferStr("QX_DEVICE_CONNECT_TYPE", "QX_DEVICE_CONNECT_WIFI");
            // The device config is updated only if setDeviceConfigStr previously parsed a
            // non-blank value.
            if (ObjectUtil.nonNull(mContext) && ObjectUtil.nonNull(mDeviceConfig)) {
                mDeviceConfig.deviceNumber = wifiScan.getName();
                mDeviceConfig.deviceName = wifiScan.getName();
                SharedUtil.setPreferStr("QX_DEVICE_CONFIG", ObjectUtil.nonNull(mDeviceConfig) ? JSON.toJSONString(mDeviceConfig) : null);
            }
        } catch (Exception ex) {
            // Save failures are swallowed, so the connection switch and the Activity result still
            // happen.
            ex.getMessage();
        }


        Intent intent = new Intent();
        // Set result and finish this Activity
        // Create the result Intent and include the device name
        intent.putExtra(EXTRA_SCANTYPE, SCAN_TYPE_WIFI);
        if (ObjectUtil.nonNull(wifiScan)) {
            intent.putExtra(EXTRA_DEVICENAME, wifiScan.getName());
        }

        if (mContext instanceof Activity) {
            ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
            ((Activity) mContext).finish();
        }
    }


    /**
     * Reached from a Bluetooth list click and from the bond-state broadcast. It cancels discovery,
     * switches the manager to the device's name and MAC, saves the option and remembers the MAC in
     * selMacAddress.
     */
    private void setSelectResult(BluetoothDevice device) {
        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
        BluetoothOption btOpt = new BluetoothOption();
        btOpt.setName(device.getName());
        btOpt.setMac(device.getAddress());
        selMacAddress = device.getAddress();
        QxDeviceManager.getInstance().getSendHandler().switchToBtConnent(btOpt);
        try {
            SharedUtil.setPreferStr("QX_DEVICE_CONNECT_BLUETOOTHOPTION", JSON.toJSONString(btOpt));
            SharedUtil.setPreferStr("QX_DEVICE_CONNECT_TYPE", "QX_DEVICE_CONNECT_BT");
            SharedUtil.getPreferStr("QX_DEVICE_CONNECT_TYPE");

            // As with Wi-Fi, the config is updated only when one was supplied. Here the device
            // number is the MAC address.
            if (ObjectUtil.nonNull(mContext) && ObjectUtil.nonNull(mDeviceConfig)) {
                mDeviceConfig.deviceNumber = device.getAddress();
                mDeviceConfig.deviceName = device.getName();
                SharedUtil.setPreferStr("QX_DEVICE_CONFIG", ObjectUtil.nonNull(mDeviceConfig) ? JSON.toJSONString(mDeviceConfig) : null);
            }
        } catch (Exception ex) {
            ex.getMessage();
        }

        // Set result and finish this Activity
        Intent intent = new Intent();
        // Create the result Intent and include the device
        if (ObjectUtil.nonNull(device)) {
            // The result carries the BluetoothDevice parcelable under EXTRA_DEVICE_ADDRESS, its
            // name, and the scan type value 2.
            intent.putExtra(EXTRA_DEVICE_ADDRESS, device);
            intent.putExtra(EXTRA_DEVICENAME, device.getName());
        }
        intent.putExtra(EXTRA_SCANTYPE, 2);
        if (mContext instanceof Activity) {
            ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
            ((Activity) mContext).finish();
        }
    }

    /**
     * Restores the search button before finishing. With a non-Activity context, only the button is
     * reset.
     */
    public void doCloseWindow() {
        hideLoading();
        if (ObjectUtil.nonNull(mContext) && (mContext instanceof Activity)) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * Bluetooth clicks skip the isConnecting guard and go straight to setSelectResult, which also
     * finishes the screen.
     */
    private AdapterView.OnItemClickListener mBtClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            showLoading();
            if (ObjectUtil.nonNull(mBtAdapter) && ObjectUtil.nonNull(lvBtAdapter)) {
                BluetoothDevice dBluetoothDevice = lvBtAdapter.getItem(position);
                if (dBluetoothDevice != null) {
                    AppToast.showToast(getContext(), "连接中");
                    setSelectResult(dBluetoothDevice);
                }
            }

        }
    };


    private AdapterView.OnItemClickListener mWifiClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stops scanning first, so late results do not reorder the list under the click.
            if (ObjectUtil.nonNull(helper)) {
                helper.stop();
            }
            // Refuses a second Wi-Fi attempt while one is pending or a device is connected.
            if (isConnecting || isConnected) {
                AppToast.showToast(getContext(), "已有设备处于连接中，请先断开");
                return;
            }
            isConnecting = true;
            Log.w(TAG,"onItemClick mHandler:"+ mHandler);
            if (mHandler != null) {
                mHandler.removeMessages(MSG_CONNETING_TIMEOUT);
                // 500 * 10 = 5000 ms. The guard releases itself after 5 s if no connect callback
                // arrives.
                mHandler.sendEmptyMessageDelayed(MSG_CONNETING_TIMEOUT, 500 * 10);
            }

            if (ObjectUtil.nonNull(lvWifiAdapter)) {
                WifiScan wifiScan = lvWifiAdapter.getItem(position);
                if (wifiScan != null) {
                    wifiScan.getName();
                    AppToast.showToast(getContext(), "连接中");
                    setSelectResult(wifiScan);
                }
            }
        }
    };

    /**
     * Disables the search button while a scan runs, so doSearch cannot be started twice.
     */
    public void showLoading() {
        mTvSearch.setText("搜索中");
        mTvSearch.setEnabled(false);
        mTvSearch.setBackgroundColor(mContext.getResources().getColor(R.color.qx_color_b1b1b1));
    }

    public void hideLoading() {
        mTvSearch.setText("搜索");
        // When connected, the button stays disabled and gray even after a search ends.
        if (!isConnected) {
            mTvSearch.setEnabled(true);
            mTvSearch.setBackgroundColor(mContext.getResources().getColor(R.color.qx_color_296AFD));
        }
    }

    /**
     * A blank string leaves any previously parsed mDeviceConfig in place.
     */
    public void setDeviceConfigStr(String deviceConfig) {
        mDeviceConfigStr = deviceConfig;
        if (StringUtil.isNotBlank(mDeviceConfigStr)) {
            mDeviceConfig = JSON.parseObject(mDeviceConfigStr, DeviceConfig.class);
        }
    }

    /**
     * 根据传入名称检测是否为QX设备
     */
    private boolean isQXDevice(String name) {
        // Empty or null names are rejected before the regex runs.
        return !TextUtils.isEmpty(name) && pattern.matcher(name).find();
    }


    /**
     * Routes each registered view id to its action. The start button runs the mock path directly,
     * and the search button goes through doSearch.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rtv_mock) {
            scanTypeSelect(SCAN_TYPE_MOCK);
        } else if (id == R.id.tv_start) {
            startMock();
        } else if (id == R.id.rtv_bluetooth) {
            doBluetooth();
        } else if (id == R.id.rtv_wifi) {
            doWifi();
        } else if (id == R.id.tv_search) {
            doSearch();
        } else if (id == R.id.connect_disconnect) {
            disConnect();
        } else if (id == R.id.fl_close_window) {
            doCloseWindow();
        }
    }

    /**
     * True means connected: the three mode choices, search and start become invalid or disabled
     * and gray. False restores them to enabled and blue.
     */
    private void updateRadioValidStatus(boolean status) {
        mRtvWifi.updateRadioValidStatus(!status);
        mRtvBluetooth.updateRadioValidStatus(!status);
        mRtvMock.updateRadioValidStatus(!status);
        mTvSearch.setEnabled(!status);
        tv_start.setEnabled(!status);
        if (!status) {
            tv_start.setBackgroundColor(mContext.getResources().getColor(R.color.qx_color_296AFD));
            mTvSearch.setBackgroundColor(mContext.getResources().getColor(R.color.qx_color_296AFD));
        } else {
            tv_start.setBackgroundColor(mContext.getResources().getColor(R.color.qx_color_b1b1b1));
            mTvSearch.setBackgroundColor(mContext.getResources().getColor(R.color.qx_color_b1b1b1));
        }

    }
}
