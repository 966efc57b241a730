/*
 * Shows a dialog where the user enters an antenna pole height and picks an IMU report rate of 1, 2
 * or 5 Hz from a three-column grid. On start it asks the device for its current report interval,
 * and the device manager later delivers the reply to getImuReport, which moves the highlight to
 * the matching rate. Confirming saves the height, sends the chosen rate as an interval in
 * milliseconds, starts IMU work and reports back through the Builder's listener. selPosition and
 * mList are shared by the adapter, the click handlers and the device callback, so the list must be
 * filled before any of them runs.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qx.wz.device.QxDeviceManager;
import com.qx.wz.device.annotion.Attr;
import com.qx.wz.device.annotion.AttrName;
import com.qx.wz.device.bean.QxImuReport;
import com.qx.wz.loggerx.BLogger;
import com.qx.wz.sdk.R;
import com.qx.wz.sdk.bean.DeviceConfig;
import com.qx.wz.sdk.interfaces.TextWatcherDigitsImp;
import com.qx.wz.sdk.util.AntennaUtil;
import com.qx.wz.sdk.util.AppToast;
import com.qx.wz.sdk.util.AppUtil;
import com.qx.wz.sdk.util.DFUtil;
import com.qx.wz.sdk.util.DeviceConfigUtil;
import com.qx.wz.sdk.util.ScreenUtil;
import com.qx.wz.sdk.util.StrParserUtil;
import com.qx.wz.sdk.view.BaseRecyclerAdapter;
import com.qx.wz.sdk.view.GridSpacingItemDecoration;
import com.qx.wz.sdk.view.SmartViewHolder;
import com.qx.wz.xutils.CollectionUtil;
import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.StringUtil;

import java.util.ArrayList;

public class DeviceFrequencyDialogFragment extends DialogFragment implements View.OnClickListener  , AdapterView.OnItemClickListener {


    private TextView mBtnClose;
    private ImageView mIvClose;
    /**
     * Set only through the private constructor, so a fragment built with the public no-arg
     * constructor has none; cleared again in onDestroyView.
     */
    private Builder mBuilder;
    private RecyclerView mRecyclerView;
    private BaseRecyclerAdapter<Integer> mAdapter;
    private ArrayList<Integer> mList;
    /**
     * Index into mList of the highlighted rate; the adapter compares it with each row position to
     * choose the blue or grey background.
     */
    private int selPosition;
    public DeviceConfig mDeviceConfig;
    private LinearLayout ll_frequency;
    private TextView pos_tv;
    private EditText mEtHeight;
    /**
     * Raw text of the height field, captured on confirm and parsed again in setStationSetting.
     */
    private String height;
    /**
     * Rate in Hz matching selPosition; the send step divides 1000 by it.
     */
    private Integer selectedFrequency ;
    private TextWatcherDigitsImp mTextWatcherDigitsImp;

    public DeviceFrequencyDialogFragment() {
    }

    private DeviceFrequencyDialogFragment(Builder builder) {
        mBuilder = builder;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout inflates into the dialog's container; the view is returned rather than
        // attached here.
        View view = inflater.inflate(R.layout.qx_frag_dialog_frequency_alert,container);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.qx_dialog_bottom_full);
        // Registering makes this fragment a receiver of device attributes, which is how the
        // annotated getImuReport gets called; onDestroy undoes it.
        QxDeviceManager.getInstance().register(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDialog(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a Builder there are no scale values, so the window keeps its default size and no
        // report is requested.
        if (ObjectUtil.isNull(mBuilder)) {
            return;
        }
        Window dialogWindow = getDialog().getWindow();
        // A transparent background lets the layout's own shape show instead of the default dialog
        // frame.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Only a scale strictly between 0 and 1 sizes the window from the screen; for example 0.9
        // on a 2000 px tall screen gives 1800 px. A scale of 0 or 1 and above falls back to wrap
        // content for height and match parent for width.
        if (mBuilder.getHeightScale() < 1.0f && mBuilder.getHeightScale() != 0.0f) {
            lp.height = (int) (ScreenUtil.getScreenHeight(getActivity()) * mBuilder.getHeightScale());
        } else {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        if (mBuilder.getWidthScale() < 1.0f && mBuilder.getWidthScale() != 0.0f) {
            lp.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * mBuilder.getWidthScale());
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        dialogWindow.setAttributes(lp);
        // Asked on every start, so the highlight follows the device's current setting each time
        // the dialog becomes visible.
        getIMUReport();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QxDeviceManager.getInstance().unregister(this);
    }

    private void getIMUReport() {
        QxDeviceManager.getInstance().getSendHandler().getQxImuReport();
    }

    private void initDialog(View view) {
        ll_frequency = view.findViewById(R.id.ll_frequency);
        pos_tv = view.findViewById(R.id.pos_tv);
        mBtnClose = view.findViewById(R.id.neg_tv);
        mIvClose = view.findViewById(R.id.iv_dialog_close);
        mEtHeight = view.findViewById(R.id.et_height);
        // Prefills the field with the stored antenna height, formatted by the D3 formatter.
        mEtHeight.setText(DFUtil.D3.format(DeviceConfigUtil.getAntennHeight()));
        mRecyclerView = view.findViewById(R.id.rv_recyclerview);

        mBtnClose.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        pos_tv.setOnClickListener(this);
        // Runs after mEtHeight is found, since the helper does nothing when the field is null.
        setEtHeightTextDigits(3);
        // Builds the grid and fills the rate list; this must finish before a device reply or item
        // click reads mList.
        initialParams();

    }

    private void initialParams(){
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),3,GridLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtil.dp2PxInt(getContext(), 10.0f),false));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts empty; initialData swaps in the rates through refresh.
        mAdapter = new BaseRecyclerAdapter<Integer>(new ArrayList(), R.layout.qx_item_frequencydialog) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, Integer model, int position) {
                if (ObjectUtil.isNull(model)) {
                    return;
                }
                TextView view = (TextView) holder.findViewById(R.id.name_tv);
                view.setText(model+"Hz");
                // A refresh after selPosition changes redraws every row, so exactly one row
                // carries the highlight background.
                if (selPosition == position) {
                    view.setBackground(DeviceFrequencyDialogFragment.this.getContext().getResources().getDrawable(R.drawable.qx_rectangle_bg_296afd));
                } else {
                    view.setBackground(DeviceFrequencyDialogFragment.this.getContext().getResources().getDrawable(R.drawable.qx_rectangle_bg_909090));
                }
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        initialData();
    }

    private void initialData() {
        ArrayList<Integer> temp = new ArrayList<>();
        temp.add(1);
        temp.add(2);
        temp.add(5);
        mList = temp;
        mAdapter.refresh(mList);
        // Index 2 is 5 Hz, the default until the device reports otherwise or the user taps another
        // rate.
        selPosition = 2;
        selectedFrequency = mList.get(selPosition);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.iv_dialog_close) {
            // Both close paths dismiss first and then notify, each calling its own listener
            // method.
            dismiss();
            if (ObjectUtil.nonNull(mBuilder) && ObjectUtil.nonNull(mBuilder.getOnClickListener())) {
                mBuilder.getOnClickListener().onCloseClick();
            }
        }else if(id == R.id.neg_tv){
            dismiss();
            if (ObjectUtil.nonNull(mBuilder) && ObjectUtil.nonNull(mBuilder.getOnClickListener())) {
                mBuilder.getOnClickListener().onNegativeClick();
            }
        }else if(id == R.id.pos_tv){
            // A blank or missing height only shows a toast and keeps the dialog open.
            if(!ObjectUtil.isNull(mEtHeight) && !ObjectUtil.isNull(mEtHeight.getText()) && !StringUtil.isBlank(mEtHeight.getText().toString())) {
                height = mEtHeight.getText().toString();
                try {
                    // A parse failure shows the input-error toast and returns before anything is
                    // sent or saved, so the device and stored settings stay unchanged.
                    DeviceConfigUtil.setAntennHeight(StrParserUtil.parserDouble(height));
                } catch (Exception e) {
                    AppToast.showToast(getContext(), getContext().getString(R.string.qx_input_error, "杆高"));
                    return;
                }
                setStationSetting();
                // Sent after the new report interval, so IMU work starts with the rate just
                // chosen.
                QxDeviceManager.getInstance().getSendHandler().exeQxImuWork(1);
                if (ObjectUtil.nonNull(mBuilder) && ObjectUtil.nonNull(mBuilder.getOnClickListener())) {
                    // The second argument is always an empty string.
                    mBuilder.getOnClickListener().onPositiveClick(height,"");
                }
                dismiss();
            }else{
                Toast.makeText(getContext(), "请输入杆高", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // FragmentManager throws IllegalStateException when showing after the activity's state is
        // saved; here it is only printed, so the dialog silently does not appear.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the Builder means later clicks skip the listener calls and a later onStart
        // returns early.
        mBuilder = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Called from the adapter's item listener; the position indexes mList directly.
        selPosition = position;
        selectedFrequency = mList.get(selPosition);
        mAdapter.refresh(mList);
    }

    public static class Builder {

        private Context context;
        /**
         * Stored but never read by the fragment; onStart always centers the window.
         */
        private int mGravity = Gravity.CENTER;
        private float mWidthScale = 0.9f;
        private float mHeightScale = 0.9f;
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

        public DeviceFrequencyDialogFragment create() {
            DeviceFrequencyDialogFragment dialog = new DeviceFrequencyDialogFragment(this);
            // Shows only for a FragmentActivity that is not finishing; otherwise the dialog is
            // still returned, unshown, and the caller may show it later.
            if (ObjectUtil.nonNull(context) && context instanceof FragmentActivity && !((FragmentActivity) context).isFinishing()) {
                dialog.show(((FragmentActivity) context).getSupportFragmentManager(), DeviceFrequencyDialogFragment.class.getName());
            }
            return dialog;
        }

        /**
         * Callbacks for the three ways the dialog closes; only the confirm path passes data.
         */
        public interface OnButtonClickListener {
            /**
             * 取消按钮点击回调
             */
            void onNegativeClick();

            /**
             * 确定按钮点击回调
             */
            void onPositiveClick(String device,String station);

            void onCloseClick();
        }

    }

    private void setStationSetting(){
        // Re-reads the rate from selPosition so the value sent always matches the highlighted row.
        if(CollectionUtil.notEmpty(mList)){
            selectedFrequency = mList.get(selPosition);
        }
        double h;
        try {
            // height already parsed in onClick, so the fallback to 0 is reached only if parsing
            // now fails.
            h = StrParserUtil.parserDouble(height);
        } catch (Exception e) {
            h = 0;
        }
        // Both the tilt-measure height and the moving station antenna height receive the same
        // value.
        AppUtil.saveTiltMeasureHeight(h);
        AntennaUtil.updateMovingStationAntennaHeight(h);
        // the chosen rate goes to the receiver as its report interval (ms), the unit getImuReport reads back
        QxDeviceManager.getInstance().getSendHandler().setQxImuReport(1000 / selectedFrequency);
    }


    /**
     * Limits the height field to the given number of digits, which the dialog sets to 3.
     */
    public void setEtHeightTextDigits(int et_height_text_digits) {
        if (ObjectUtil.nonNull(mEtHeight)) {
            getTextWatcherDigitsImp().setTextWatcherDigitsImp(mEtHeight,et_height_text_digits);
            // Removing before adding keeps a single watcher attached when this is called more than
            // once.
            mEtHeight.removeTextChangedListener(getTextWatcherDigitsImp());
            mEtHeight.addTextChangedListener(getTextWatcherDigitsImp());
        }
    }

    /**
     * Created lazily and reused, so the remove call above matches the instance added earlier.
     */
    private TextWatcherDigitsImp getTextWatcherDigitsImp(){
        if(ObjectUtil.isNull(mTextWatcherDigitsImp)){
            mTextWatcherDigitsImp = new TextWatcherDigitsImp();
        }
        return mTextWatcherDigitsImp;
    }

    /**
     * Reached through the device manager registration rather than called directly; the annotation
     * ties it to the report-interval attribute.
     */
    @Attr(attrName = AttrName.REPORTINTERVAL)
    public void getImuReport(QxImuReport report){
        if(report!=null){
            BLogger.d("imuinterval : "+report.getInterval());
            // Turns the interval in milliseconds back into Hz: 200 ms gives 5, 500 ms gives 2,
            // 1000 ms gives 1.
            int value = 1000/report.getInterval();
            BLogger.d("imuinterval : value"+value);
            // Integer.MAX_VALUE marks a rate outside the three shown, such as 250 ms giving 4 Hz;
            // the selection then stays where it was.
            int index = Integer.MAX_VALUE;
            switch (value){
                case 1 :
                    index =0;
                    break;
                case 2 :
                    index = 1;
                    break;
                case 5 :
                    index = 2;
                    break;
            }
            // The switch cases follow the order of mList, so each index picks the same rate the
            // device reported.
            if(index != Integer.MAX_VALUE){
                selPosition = index;
                selectedFrequency = mList.get(selPosition);
                mAdapter.refresh(mList);
            }
        }
    }
}
