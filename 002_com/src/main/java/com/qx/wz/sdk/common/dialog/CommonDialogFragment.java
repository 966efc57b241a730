/*
 * Shows a centered alert dialog whose title, body, button labels, close icon, size and
 * cancelability come from a Builder. Builder.create() builds the fragment around itself and shows
 * it when the context is a FragmentActivity that is not finishing. The fragment reads the builder
 * in initialParams, after the view is inflated, and again in onStart to size the window. Button
 * and close-icon clicks dismiss the dialog first and then forward to the builder's
 * OnButtonClickListener. onDestroyView drops the builder, and an instance made through the
 * no-argument constructor never has one, so those instances skip all builder-driven setup and show
 * only the layout's defaults.
 */
package com.qx.wz.sdk.common.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.qx.wz.sdk.R;
import com.qx.wz.sdk.util.ScreenUtil;
import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.StringUtil;

public class CommonDialogFragment extends DialogFragment implements View.OnClickListener{

    private TextView mTitleTv;
    private TextView mTvContentView;
    private TextView mTvNegTv, mTvPosTv;
    private Builder mBuilder;
    private ImageView mIvDialogLine;
    private ImageView mIvClose;
    private FrameLayout mFlTitle;

    /**
     * The framework needs this constructor to re-create the fragment. An instance made this way
     * has no builder, so onStart and initialParams return early.
     */
    public CommonDialogFragment() {
    }

    private CommonDialogFragment(Builder builder) {
        mBuilder = builder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.qx_frag_dialog_common_alert, container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is created, which is why this call sits in
        // onCreate and not in onViewCreated.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.qx_dialog_bottom_full);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDialog(view);
    }

    public void onStart() {
        super.onStart();
        // Without a builder the window keeps the style's own size and background.
        if (ObjectUtil.isNull(mBuilder)) return;
        Window window = getDialog().getWindow();
        // Color 0 is fully transparent, so only the inflated layout's own background is visible.
        ColorDrawable colorDrawable = new ColorDrawable(0);
        window.setBackgroundDrawable(colorDrawable);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;

        // Only a scale strictly between 0 and 1 is used as a fraction of the screen height; 0, or
        // 1 and above, gives MATCH_PARENT. With the default 0.9 on a screen 2000 px tall, the
        // height becomes (int)(2000 * 0.9) = 1800.
        if ((mBuilder.getHeightScale() < 1.0f) && (mBuilder.getHeightScale() != 0f)) {
            params.height = (int) (ScreenUtil.getScreenHeight(getActivity()) * mBuilder.getHeightScale());
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        }

        // Width follows the same rule as height: with 0.9 on a screen 1080 px wide, the width is
        // 972.
        if ((mBuilder.getWidthScale() < 1.0f) && (mBuilder.getWidthScale() != 0f)) {
            params.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * mBuilder.getWidthScale());
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        window.setAttributes((WindowManager.LayoutParams) params);
    }


    /**
     * All three clickable views route to this fragment's onClick before the builder values are
     * applied. Each of these IDs must exist in qx_frag_dialog_common_alert, or the
     * setOnClickListener calls below fail on a null view.
     */
    private void initDialog(View view) {
        mTitleTv = view.findViewById(R.id.title_tv);
        mTvContentView = view.findViewById(R.id.content_tv);
        mTvPosTv = view.findViewById(R.id.pos_tv);
        mTvNegTv = view.findViewById(R.id.neg_tv);
        mIvDialogLine = view.findViewById(R.id.iv_dialog_line);
        mIvClose = view.findViewById(R.id.iv_dialog_close);
        mFlTitle = view.findViewById(R.id.fl_title);

        mTvNegTv.setOnClickListener(this);
        mTvPosTv.setOnClickListener(this);
        mIvClose.setOnClickListener(this);

        initialParams();
    }

    private void initialParams() {
        if (ObjectUtil.isNull(mBuilder)) return;

        if (StringUtil.isNotBlank(mBuilder.getTitle())) {
            mTitleTv.setText(mBuilder.getTitle());
            // Title size is applied only when it is positive, while the body size below is applied
            // whenever it is nonzero.
            if (mBuilder.getTitleSize() > 0) {
                mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mBuilder.getTitleSize());
            }

            // A color of 0 counts as not set, so the layout's color is kept.
            if (mBuilder.getTitleColor() != 0) {
                mTitleTv.setTextColor(mBuilder.getTitleColor());
            }
            // The whole title frame is hidden when there is no title, so a body-only dialog has no
            // empty header.
            mFlTitle.setVisibility(View.VISIBLE);
        } else {
            mFlTitle.setVisibility(View.GONE);
        }

        // A blank body leaves the content view with whatever text the layout gives it.
        if (StringUtil.isNotBlank(mBuilder.getBody())) {
            mTvContentView.setText(mBuilder.getBody());

            if (mBuilder.getBodySize() != 0) {
                mTvContentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mBuilder.getBodySize());
            }

            if (mBuilder.getBodyColor() != 0) {
                mTvContentView.setTextColor(mBuilder.getBodyColor());
            }
        }

        // The buttons and the close icon are only ever switched to visible here, never hidden, so
        // their default visibility comes from the layout.
        if (StringUtil.isNotBlank(mBuilder.getPositive())) {
            mTvPosTv.setText(mBuilder.getPositive());
            mTvPosTv.setVisibility(View.VISIBLE);
        }

        if (StringUtil.isNotBlank(mBuilder.getNegative())) {
            mTvNegTv.setText(mBuilder.getNegative());
            mTvNegTv.setVisibility(View.VISIBLE);
        }

        if (mBuilder.isHasCloseIcon()) {
            mIvClose.setVisibility(View.VISIBLE);
        }

        // The divider appears only when both labels are set; a single button gets none.
        if (StringUtil.isNotBlank(mBuilder.getNegative()) && StringUtil.isNotBlank(mBuilder.getPositive())) { // 显示竖线
            mIvDialogLine.setVisibility(View.VISIBLE);
        }

        // This runs on every view creation, so it always follows the builder's flag, which
        // defaults to true.
        if (mBuilder.IsCancelable()) {
            setCancelable(true);
        }else {
            setCancelable(false);
        }
    }

    /**
     * Each branch dismisses before calling the listener. The null checks cover a fragment with no
     * builder and a builder with no listener; in either case a click only closes the dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.neg_tv) {
            dismiss();
            if (ObjectUtil.nonNull(mBuilder) && ObjectUtil.nonNull(mBuilder.getOnClickListener())) {
                mBuilder.getOnClickListener().onNegativeClick();
            }

        } else if (id == R.id.pos_tv) {
            dismiss();
            if (ObjectUtil.nonNull(mBuilder) && ObjectUtil.nonNull(mBuilder.getOnClickListener())) {
                mBuilder.getOnClickListener().onPositiveClick();
            }
        } else if (id == R.id.iv_dialog_close) {
            dismiss();
            if (ObjectUtil.nonNull(mBuilder) && ObjectUtil.nonNull(mBuilder.getOnClickListener())) {
                mBuilder.getOnClickListener().onCloseClick();
            }
        }
    }

    /**
     * Holds the dialog's configuration, and every setter returns this for chaining. A size or
     * color left at 0 means initialParams keeps the layout default. Width and height scales start
     * at 0.9 and cancelable starts at true. The context is used only by create() to show the
     * dialog.
     */
    public static class Builder {
        private String mBody;
        private float mBodySize;
        private int mBodyColor;
        private String mNegative;
        private String mPositive;
        private OnButtonClickListener mOnClickListener;
        private int mGravity = Gravity.CENTER;
        private String mTitle;
        private float mTitleSize;

        private int mTitleColor;
        private float mWidthScale = .9f;
        private float mHeightScale = .9f;
        private boolean mIsCancelable = true;
        private Context context;

        private boolean hasCloseIcon;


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

        public String getNegative() {
            return mNegative;
        }

        public String getTitle() {
            return mTitle;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public float getTitleSize() {
            return mTitleSize;
        }

        public Builder setTitleSize(float titleSize) {
            mTitleSize = titleSize;
            return this;
        }

        public int getTitleColor() {
            return mTitleColor;
        }

        public Builder setTitleColor(int titleColor) {
            mTitleColor = titleColor;
            return this;
        }

        public float getBodySize() {
            return mBodySize;
        }

        public Builder setBodySize(float size) {
            mBodySize = size;
            return this;
        }

        public int getBodyColor() {
            return mBodyColor;
        }

        public Builder setBodyColor(int color) {
            mBodyColor = color;
            return this;
        }


        public boolean isHasCloseIcon() {
            return hasCloseIcon;
        }

        public Builder setHasCloseIcon(boolean hasCloseIcon) {
            this.hasCloseIcon = hasCloseIcon;
            return this;
        }

        public boolean IsCancelable() {
            return mIsCancelable;
        }

        public Builder setIsCancelable(boolean isCancelable) {
            mIsCancelable = isCancelable;
            return this;
        }

        public String getBody() {
            return mBody;
        }

        public Builder setBody(String body) {
            mBody = body;
            return this;
        }

        public Builder setNegative(String negative) {
            mNegative = negative;
            return this;
        }

        public String getPositive() {
            return mPositive;
        }

        public Builder setPositive(String positive) {
            mPositive = positive;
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
         * Returns null and creates nothing when both title and body are blank. Otherwise the
         * fragment is returned even if it was not shown, which happens when the context is null,
         * not a FragmentActivity, or finishing; the caller can then show it. The class name serves
         * as the fragment tag.
         */
        public CommonDialogFragment create() {
            if (StringUtil.isBlank(mTitle) && StringUtil.isBlank(mBody))
                return null;
            CommonDialogFragment dialogFragment = new CommonDialogFragment(this);
            if (ObjectUtil.nonNull(context) && context instanceof FragmentActivity && !((FragmentActivity) context).isFinishing()) {
                dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), CommonDialogFragment.class.getName());
            }
            return dialogFragment;
        }

        public interface OnButtonClickListener {
            void onPositiveClick();
            void onNegativeClick();

            void onCloseClick();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // An IllegalStateException from the fragment transaction, for example once the activity
        // has saved its state, is printed and swallowed, so the dialog simply does not appear.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the builder releases the context it holds. Because onStart and initialParams
        // both check for null, a later view re-creation on this instance falls back to layout
        // defaults.
        mBuilder = null;
    }
}
