/*
 * Shows a dialog that walks the user through the four steps of IMU tilt-measure initialization and
 * then offers to adopt the measured antenna height. After its view is built, the fragment
 * registers with QxDeviceManager and receives QxImuReport updates through the method marked with
 * the REPORT attribute. Each report whose status or codes differ from the last one drawn moves the
 * step indicators, the hint text and the animation. When status 4 arrives, the estimated height is
 * compared with the stored tilt-measure height; a positive click then writes the new height into
 * the device config, the moving-station antenna and WorkManager. Builder holds the size scales and
 * the button listener, and create() shows the dialog at once.
 */
package com.qx.wz.sdk.imu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qx.wz.device.QxDeviceManager;
import com.qx.wz.device.annotion.Attr;
import com.qx.wz.device.annotion.AttrName;
import com.qx.wz.device.bean.QxImuReport;
import com.qx.wz.loggerx.BLogger;
import com.qx.wz.sdk.R;
import com.qx.wz.sdk.util.AntennaUtil;
import com.qx.wz.sdk.util.AppUtil;
import com.qx.wz.sdk.util.DeviceConfigUtil;
import com.qx.wz.sdk.util.ScreenUtil;
import com.qx.wz.sdk.view.VerticalTextTabView;
import com.qx.wz.sdk.work.WorkManager;
import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.StringUtil;

import java.math.BigDecimal;

public class DeviceConnectDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView mBtnRestart;
    private TextView mBtnFinish;
    private TextView mBtnClose;
    private ImageView mIvClose;
    private FrameLayout mFlTitle;
    private TextView mTitleTv;
    private ImageView mIvTiltMeasure;
    private TextView mTvTiltMeasureTips;
    private Builder mBuilder;
    private VerticalTextTabView mVttvFixed, mVttvBeforeafterShaking,
            mVttvLeftrightShaking, mVttvInitialFinished;
    /**
     * The last report actually drawn by refreshUi; incoming reports are compared against it to
     * skip repeated redraws.
     */
    private QxImuReport mLastQxImuStatus;
    /**
     * The most recent non-null report, taken first from the arguments JSON and then from device
     * callbacks.
     */
    private QxImuReport mQxImuStatus;
    /**
     * Running trace of every drawn status, appended as "status--" on each refresh.
     */
    private StringBuffer stringBuffer = new StringBuffer();
    private StringBuffer stringBufferss = new StringBuffer();
    private LinearLayout ll_finish_update;
    private LinearLayout ll_close_restart;
    /**
     * Height from the last status-4 report after dividing by 1000; stays 0.0 until such a report
     * has been drawn, and is the value the positive button stores.
     */
    private double measureHeightM;
    private Context context;
    private TextView tv_tilt_finish_tips;
    private TextView neg_tv;
    private TextView pos_tv;

    /**
     * Instances are made through Builder. The no-arg constructor is used when the system re-creates
     * the fragment.
     */
    public DeviceConnectDialogFragment() {
    }

    /**
     * Only Builder.create() uses this constructor, so only instances made that way carry the size
     * scales and listener.
     */
    private DeviceConnectDialogFragment(Builder builder) {
        mBuilder = builder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.qx_frag_dialog_device_connect_alert, container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is created, for the style and no-title flag to
        // take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.qx_dialog_bottom_full);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration lets QxDeviceManager deliver reports to getQxImuReport; it is undone in
        // onDestroyView.
        QxDeviceManager.getInstance().register(this);
        initDialog(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a Builder, for example after onDestroyView cleared it or when the system
        // re-created the fragment, the window keeps its default size.
        if (ObjectUtil.isNull(mBuilder))
            return;
        Window window = getDialog().getWindow();//窗口
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        // Only a scale below 1 that is not zero sizes the window as a fraction of the screen; with
        // the default 0.9 and a 2000-pixel-high screen the height becomes 1800, while 0 or
        // anything from 1 up fills the screen.
        if (mBuilder.getHeightScale() < 1 && (mBuilder.getHeightScale() != 0))
            attributes.height = (int) (ScreenUtil.getScreenHeight(getActivity()) * mBuilder.getHeightScale());
        else
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;

        if (mBuilder.getWidthScale() < 1.f && (mBuilder.getWidthScale() != 0))
            attributes.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * mBuilder.getWidthScale());
        else
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
    }

    private void initDialog(View view) {
        context = getContext();
        // An optional starting report may arrive as JSON under the QX_IMU_STATUS argument; a blank
        // or absent value leaves mQxImuStatus null, so the first refresh draws nothing.
        String stringExtra = getArguments() == null ? null : getArguments().getString("QX_IMU_STATUS");
        if (StringUtil.isNotBlank(stringExtra)) {
            mQxImuStatus = JSON.parseObject(stringExtra, QxImuReport.class);
        }

        ll_finish_update = view.findViewById(R.id.ll_finish_update);
        ll_close_restart = view.findViewById(R.id.ll_close_restart);
        tv_tilt_finish_tips = view.findViewById(R.id.tv_tilt_finish_tips);
        neg_tv = view.findViewById(R.id.neg_tv);
        pos_tv = view.findViewById(R.id.pos_tv);

        mTitleTv = view.findViewById(R.id.title_tv);
        mBtnRestart = view.findViewById(R.id.btn_restart);
        mBtnFinish = view.findViewById(R.id.btn_finish);
        mBtnClose = view.findViewById(R.id.btn_close);
        mIvClose = view.findViewById(R.id.iv_dialog_close);
        mFlTitle = view.findViewById(R.id.fl_title);

        mVttvFixed = view.findViewById(R.id.vttv_fixed);
        mVttvBeforeafterShaking = view.findViewById(R.id.vttv_beforeafter_shaking);
        mVttvLeftrightShaking = view.findViewById(R.id.vttv_leftright_shaking);
        mVttvInitialFinished = view.findViewById(R.id.vttv_initial_finished);

        mTvTiltMeasureTips = view.findViewById(R.id.tv_tilt_measure_tips);
        mIvTiltMeasure = view.findViewById(R.id.iv_tilt_measure);

        mBtnRestart.setOnClickListener(this);
        mBtnFinish.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        neg_tv.setOnClickListener(this);
        pos_tv.setOnClickListener(this);

        // Must run last, because it labels the step views and calls refreshUi, which uses every
        // view found above.
        initialParams();
    }

    @Attr(attrName = AttrName.REPORT)
    public void getQxImuReport(QxImuReport mQxImuStatus) {
        if (ObjectUtil.nonNull(mQxImuStatus)) {
            this.mQxImuStatus = mQxImuStatus;
        }
        if (ObjectUtil.nonNull(mLastQxImuStatus) && ObjectUtil.nonNull(this.mQxImuStatus) &&
                (mLastQxImuStatus.getStatus() == this.mQxImuStatus.getStatus()) &&
                (mLastQxImuStatus.getCodes() == this.mQxImuStatus.getCodes())) {
            return;
        }
        refreshUi(mQxImuStatus);
    }

    /**
     * Draws one of the four steps: the indicators are selected cumulatively, so status 3 marks
     * steps 1 to 3 and leaves step 4 normal. Any status outside 1 to 4 is recorded as the last
     * drawn report but changes no view.
     */
    private void refreshUi(QxImuReport mQxImuStatus) {
        if (ObjectUtil.isNull(mQxImuStatus))
            return;
        if (ObjectUtil.nonNull(stringBuffer)) {
            stringBuffer.append(mQxImuStatus.getStatus() + "--");
        }
        // Recorded before the switch, so an unknown status also counts as drawn for the duplicate
        // check.
        mLastQxImuStatus = mQxImuStatus;
        switch (mQxImuStatus.getStatus()) {
            case 1:
                clearViews();
                mTvTiltMeasureTips.setText("等待固定");
                mVttvFixed.setTvNumberBgSelected();
                mVttvBeforeafterShaking.setTvNumberBgNormal();
                mVttvLeftrightShaking.setTvNumberBgNormal();
                mVttvInitialFinished.setTvNumberBgNormal();
                Glide.with(getActivity()).load(R.drawable.qx_fixed).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(mIvTiltMeasure);

                ll_close_restart.setVisibility(View.VISIBLE);
                ll_finish_update.setVisibility(View.GONE);
                mBtnFinish.setVisibility(View.GONE);
                break;
            case 2:
                clearViews();
                mTvTiltMeasureTips.setText("请前后摇晃设备");
                mVttvFixed.setTvNumberBgSelected();
                mVttvBeforeafterShaking.setTvNumberBgSelected();
                mVttvLeftrightShaking.setTvNumberBgNormal();
                mVttvInitialFinished.setTvNumberBgNormal();
                Glide.with(getActivity()).load(R.drawable.qx_left_right).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(mIvTiltMeasure);
                ll_close_restart.setVisibility(View.VISIBLE);
                ll_finish_update.setVisibility(View.GONE);
                mBtnFinish.setVisibility(View.GONE);
                break;
            case 3:
                clearViews();
                mTvTiltMeasureTips.setText("请旋转90度并前后晃动设备");
                mVttvFixed.setTvNumberBgSelected();
                mVttvBeforeafterShaking.setTvNumberBgSelected();
                mVttvLeftrightShaking.setTvNumberBgSelected();
                mVttvInitialFinished.setTvNumberBgNormal();
                Glide.with(getActivity()).load(R.drawable.qx_xuanzhuan).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(mIvTiltMeasure);
                ll_close_restart.setVisibility(View.VISIBLE);
                ll_finish_update.setVisibility(View.GONE);
                mBtnFinish.setVisibility(View.GONE);
                break;
            case 4:
                clearViews();
                mTvTiltMeasureTips.setText("初始化完成");
                mVttvFixed.setTvNumberBgSelected();
                mVttvBeforeafterShaking.setTvNumberBgSelected();
                mVttvLeftrightShaking.setTvNumberBgSelected();
                mVttvInitialFinished.setTvNumberBgSelected();
                Glide.with(getActivity()).load(R.drawable.qx_finish_icon).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(mIvTiltMeasure);
                // On completion both button rows are hidden here; updateQxAntenna then shows
                // either the update row or the Finish button.
                ll_close_restart.setVisibility(View.GONE);
                ll_finish_update.setVisibility(View.GONE);
                mBtnFinish.setVisibility(View.GONE);
                BLogger.e("estimatedHeight  " + mQxImuStatus.getEstimatedHeight() + "     " + mQxImuStatus.toString());
                updateQxAntenna(mQxImuStatus.getEstimatedHeight());
                break;
            default:
                break;
        }
    }

    /**
     * Fills the step numbers and titles once; the first step hides its leading line and the last
     * hides its trailing line, so the connector only runs between steps.
     */
    private void initialParams() {
        clearViews();
        QxDeviceManager.getInstance().register(this);
        stringBufferss.append("getQxDevAntenna()");
        mVttvFixed.getTvNumberView().setText("1");
        mVttvFixed.getTvTitleView().setText("固定");
        mVttvFixed.getIvLine().setVisibility(View.INVISIBLE);
        mVttvBeforeafterShaking.getTvNumberView().setText("2");
        mVttvBeforeafterShaking.getTvTitleView().setText("前后晃动");
        mVttvLeftrightShaking.getTvNumberView().setText("3");
        mVttvLeftrightShaking.getTvTitleView().setText("旋转90度\n并前后晃动");
        mVttvInitialFinished.getTvNumberView().setText("4");
        mVttvInitialFinished.getTvTitleView().setText("完成初始化");
        mVttvInitialFinished.getIvLineEnd().setVisibility(View.INVISIBLE);

        // Draws the starting report from the arguments, if one was given, before any device
        // callback arrives.
        refreshUi(mQxImuStatus);


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_restart) {
            // Restart sends IMU work code 4 to the device without changing the dialog; the next
            // report redraws the steps.
            QxDeviceManager.getInstance().getNoCacheSendHandler().exeQxImuWork(4);
        } else if (id == R.id.btn_close) {
            dismiss();
            if (ObjectUtil.nonNull(mBuilder) && ObjectUtil.nonNull(mBuilder.getOnClickListener())) {
                // Code 0 is only sent when a listener is set, so closing without a listener just
                // dismisses the dialog.
                QxDeviceManager.getInstance().getNoCacheSendHandler().exeQxImuWork(0);
                mBuilder.getOnClickListener().onCloseClick();
            }
        } else if (id == R.id.btn_finish) {
            dismiss();
        } else if (id == R.id.iv_dialog_close) {
            dismiss();
            if (ObjectUtil.nonNull(mBuilder) && ObjectUtil.nonNull(mBuilder.getOnClickListener())) {
                mBuilder.getOnClickListener().onCloseClick();
            }
        } else if (id == R.id.neg_tv) {
            dismiss();
            if (ObjectUtil.nonNull(mBuilder) && ObjectUtil.nonNull(mBuilder.getOnClickListener())) {
                mBuilder.getOnClickListener().onNegativeClick();
            }
        } else if (id == R.id.pos_tv) {
            dismiss();
            if (ObjectUtil.nonNull(mBuilder) && ObjectUtil.nonNull(mBuilder.getOnClickListener())) {
                mBuilder.getOnClickListener().onPositiveClick();
            }
            // These three writes run even without a listener and use the height from the last
            // status-4 report.
            DeviceConfigUtil.setAntennHeight(measureHeightM);
            AntennaUtil.updateMovingStationAntennaHeight(measureHeightM);
            WorkManager.INSTANCE.setAntennHeight(measureHeightM);
        }
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // An IllegalStateException from the FragmentManager is caught and printed, so a failed
        // show leaves the dialog unshown instead of crashing the caller.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops report delivery once the view is gone, so refreshUi is not called on released
        // views; clearing mBuilder makes a later onStart keep the default window size.
        QxDeviceManager.getInstance().unregister(this);
        mBuilder = null;
    }

    private void updateTiltMeasureFinishTips() {
        tv_tilt_finish_tips.setVisibility(View.VISIBLE);

    }

    private void updateQxAntenna(double estimatedHeight) {
        // Example: an estimated height of 1850 gives 1.85.
        measureHeightM = (estimatedHeight) / (1000);
        double tiltMeasureHeight = AppUtil.getTiltMeasureHeight();
        // Offer to update the antenna height when the measured value differs from the stored one
        BigDecimal estimated = new BigDecimal(measureHeightM);
        BigDecimal tilt = new BigDecimal(tiltMeasureHeight);
        if (!(estimated.compareTo(tilt) == 0)) {
            ll_finish_update.setVisibility(View.VISIBLE);
            tv_tilt_finish_tips.setVisibility(View.VISIBLE);
            // The tip shows the measured height, the stored height, then the measured height
            // again, in the order the format string expects.
            tv_tilt_finish_tips.setText(context.getString(R.string.qx_tiltmeasure_finish_tips, String.valueOf(measureHeightM),
                    String.valueOf(tiltMeasureHeight), String.valueOf(measureHeightM)));
        }else {
            // When the heights already match, only Finish is offered, since there is nothing to
            // update.
            mBtnFinish.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Runs at the start of every drawn step, so a height tip from an earlier completion never
     * stays on screen during a new initialization.
     */
    private void clearViews() {
        tv_tilt_finish_tips.setVisibility(View.GONE);
        tv_tilt_finish_tips.setText("");
    }

    public static class Builder {
        private Context context;
        private int mGravity = Gravity.CENTER;
        /**
         * The 0.9 defaults make the dialog 90 percent of the screen width and height unless
         * changed.
         */
        private float mWidthScale = 0.9F;
        private float mHeightScale = 0.9F;
        private OnButtonClickListener mOnClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public float getWidthScale() {
            return mWidthScale;
        }

        public Builder setWidthScale(float widthScale) {
            mWidthScale = widthScale;
            return this;
        }

        public float getHeightScale() {
            return mHeightScale;
        }

        public Builder setHeightScale(float heightScale) {
            mHeightScale = heightScale;
            return this;
        }

        public Builder setOnClickListener(OnButtonClickListener onClickListener) {
            mOnClickListener = onClickListener;
            return this;
        }

        public OnButtonClickListener getOnClickListener() {
            return mOnClickListener;
        }

        /**
         * Shows the dialog immediately, but only when the context is a FragmentActivity that is
         * not finishing; otherwise the fragment is returned unshown and the caller must show it
         * itself.
         */
        public DeviceConnectDialogFragment create() {
            DeviceConnectDialogFragment fragment = new DeviceConnectDialogFragment(this);
            if (ObjectUtil.nonNull(context) && context instanceof FragmentActivity && !((FragmentActivity) context).isFinishing()) {
                fragment.show(((FragmentActivity) context).getSupportFragmentManager(), DeviceConnectDialogFragment.class.getName());
            }
            return fragment;

        }

        public interface OnButtonClickListener {

            void onCloseClick();

            void onUpdateClick();

            void onNegativeClick();

            void onPositiveClick();

        }

    }


}
