/*
 * Dialog-style screen that hosts the device search list. It reads an optional device configuration
 * string from its launch intent, wires a DeviceSearchListPresenter to a DeviceSearchListView, and
 * forwards resume, stop and destroy to them. On phones it shrinks its window to a fraction of the
 * screen; tablets keep the default size. The static starters launch it with or without the
 * configuration extra.
 */
package com.qx.wz.sdk.devicesearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.qx.wz.sdk.R;
import com.qx.wz.sdk.util.ScreenUtil;
import com.qx.wz.xutils.ObjectUtil;

public class DeviceSearchListActivity extends Activity {

    TextView mTvTitle;
    View mView;
    private DeviceSearchListPresenter mPresenter;
    private DeviceSearchListView mDeviceSearchListView;
    public String mDeviceConfigStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qx_act_device_searchlist);
        // Touching outside the window does not close the screen.
        setFinishOnTouchOutside(false);
        initialViews();


    }

    void initialViews() {
        mView = findViewById(R.id.view);
        mTvTitle = findViewById(R.id.tv_center);


        if (ObjectUtil.nonNull(getIntent())) {
            mDeviceConfigStr = getIntent().getStringExtra("QX_DEVICE_CONFIG");
        }


        mTvTitle.setText("设备连接");

        // Order matters: the view is attached before subscribe because subscribe calls into the
        // attached view at once, and the config string is handed to the view before that call.
        mPresenter = new DeviceSearchListPresenter();
        mDeviceSearchListView = new DeviceSearchListView(this, mView, mPresenter);
        mPresenter.attachView(mDeviceSearchListView);
        mDeviceSearchListView.setDeviceConfigStr(mDeviceConfigStr);
        mPresenter.subscribe();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (ScreenUtil.isTablet(getContext())) { //平板上显示默认大小
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 设置宽高
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Example: a 1080×2340 screen gives a 972×1989 window; the int casts drop any fraction.
        p.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.9);
        p.height = (int) (ScreenUtil.getScreenHeight(getContext()) * 0.85);
        getWindow().setAttributes(p);
    }

    /**
     * Application context, used here only for the tablet check and the screen size queries.
     */
    private Context getContext() {
        return getApplicationContext();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (ObjectUtil.nonNull(mDeviceSearchListView)) {
            mDeviceSearchListView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ObjectUtil.nonNull(mPresenter)) {
            // The presenter is torn down first, which unregisters it from the device manager
            // before the view is destroyed.
            mPresenter.onDestroy();
        }
        if (ObjectUtil.nonNull(mDeviceSearchListView)) {
            mDeviceSearchListView.onDestroy();
        }
    }

    public static void startRouterActivity(Context context) {
        Intent intent = new Intent(context, DeviceSearchListActivity.class);
        context.startActivity(intent);
    }


    /**
     * Same as startRouterActivity with a null config, so getStringExtra returns null in
     * initialViews.
     */
    public static void startActivity(Context context) {
        startRouterActivity(context, null);
    }

    public static void startRouterActivity(Context context, String deviceConfigStr) {
        Intent intent = new Intent(context, DeviceSearchListActivity.class);
        intent.putExtra("QX_DEVICE_CONFIG", deviceConfigStr);
        context.startActivity(intent);
    }
}
