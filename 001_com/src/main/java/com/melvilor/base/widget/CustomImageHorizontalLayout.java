/*
 * Shows a horizontal strip of image buttons that scrolls sideways when there are more buttons than
 * fit. addFrontImage decodes a bitmap at once and inserts its button at the front. appendImagePath
 * only records a path, and setSelectIndex later decodes the images within ten positions of the
 * selection and recycles cached images that lie farther away. The buttons list holds the display
 * order, and updateChildViews re-adds it as children whenever the counts differ. onMeasure derives
 * visibleCount and maxScrollX, which the touch, fling and computeScroll paths use to bound the
 * scroll offset; a maxScrollX of -1 means every button fits and scrolling is turned off.
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Scroller;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CustomImageHorizontalLayout extends ViewGroup implements View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener {
    public CustomImageHorizontalLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The Scroller runs flings that computeScroll reads back, and the touch slop is the drag
     * threshold for onInterceptTouchEvent. The popup is built once here so the touch handlers can
     * always dismiss it.
     */
    public CustomImageHorizontalLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        createPopupWindow();
    }

    private PopupWindow popupWindow;
    private View popupContentView;

    /**
     * The popup is created focusable (last argument true) and touchable; within this class it is
     * only ever dismissed.
     */
    private void createPopupWindow() {
        //使用布局装载器，将编写好的布局资源文件装载Layout
        popupContentView = LayoutInflater.from(getContext()).
                inflate(R.layout.layout_popup_content_view, null);
        //建立弹窗
        popupWindow = new PopupWindow(popupContentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popupWindow.setTouchable(true);
    }

    /**
     * Starts at 6 and is recomputed in onMeasure whenever the width spec is EXACTLY.
     */
    private int visibleCount = 6;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;

    /**
     * Buttons in display order; each button's tag is read back by onClick as its index.
     */
    private ArrayList<View> buttons = new ArrayList<>();

    /**
     * Filled only by appendImagePath, so its positions match button positions for strips built
     * that way.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Parallel to bitmaps: bitmaps.get(j) is the cached image shown on button
     * bitmapIndexes.get(j).
     */
    private ArrayList<Integer> bitmapIndexes = new ArrayList<>();
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();

    private ItemClickListener toolMenuClickListener = null;

    /**
     * Largest allowed scrollX; onMeasure sets it to -1 when all children fit, and the touch
     * handlers then reset the scroll to 0 and decline events.
     */
    private float maxScrollX = 0;
    private int selectedIndex = -1;

    private float lastTouchX = 0;

    /**
     * Keeps x within 0..maxScrollX; for example, with maxScrollX 300, x 350 scrolls to 300 and x
     * -20 scrolls to 0.
     */
    private void scrollToClamped(int x, int y) {
        x = (x < 0) ? 0 : (x > maxScrollX ? (int) maxScrollX : x);
        scrollTo(x, y);
    }

    /**
     * The old first button gets the unselected background, and the new button is inserted at index
     * 0 with the selected background. When more than 10 bitmaps are held, the last one is unset
     * from its button, recycled and dropped first. The scroll then returns to the start and the
     * children are rebuilt. Always returns true.
     */
    public boolean addFrontImage(String filePath) {
        if (buttons.size() > 0) {
            buttons.get(0).setBackgroundResource(R.drawable.selector_main_button);
        }
        if (bitmaps.size() > 10) {
            ((ImageButton) buttons.get(bitmaps.size() - 1)).setImageBitmap(null);
            if (!bitmaps.get(bitmaps.size() - 1).isRecycled()) {
                bitmaps.get(bitmaps.size() - 1).recycle();
            }
            bitmaps.remove(bitmaps.size() - 1);
        }
        ImageButton childView = new ImageButton(getContext());
        int buttonSize = AppUtils.dpToPx(80);
        // Width is 1.25 times the height; for example, a buttonSize of 100 gives a 125 by 100
        // button.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams((int)(buttonSize * 1.25f), buttonSize);
        layoutParams.setMargins(4, 4, 4, 4);
        childView.setPadding(2,2,2,2);
        childView.setLayoutParams(layoutParams);
        childView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // If the file is missing, the button is still added with no image and bitmaps stays
        // unchanged.
        try (FileInputStream in = new FileInputStream(filePath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) bitmaps.add(0, bitmap);
            childView.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

        childView.setBackgroundResource(R.drawable.selector_main_button_select);
        childView.setTag(buttons.size());
        childView.setOnClickListener(this);
        childView.setOnTouchListener(this);
        buttons.add(0, childView);
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setTag(i);
        }

        scrollToClamped(0, 0);
        updateChildViews();

        return true;
    }

    /**
     * Only records the path and appends an empty button. Nothing is decoded and updateChildViews
     * is not called, so the button appears only after setSelectIndex or updateChildViews runs.
     */
    public boolean appendImagePath(String filePath) {
        imagePaths.add(filePath);

        ImageButton childView = new ImageButton(getContext());
        int buttonSize = AppUtils.dpToPx(80);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams((int) (buttonSize * 1.25f), buttonSize);

        layoutParams.setMargins(4, 4, 4, 4);
        childView.setPadding(2, 2, 2, 2);
        childView.setLayoutParams(layoutParams);
        childView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        childView.setTag(buttons.size());
        childView.setOnClickListener(this);
        childView.setOnTouchListener(this);
        buttons.add(childView);

        return true;
    }

    /**
     * Bitmaps are recycled before the lists are dropped so their pixel memory is released at once
     * rather than left to the garbage collector.
     */
    public void clearAll() {
        imagePaths.clear();

        buttons.clear();
        for (int i = 0; i < bitmaps.size(); i++) {
            if (!bitmaps.get(i).isRecycled()) {
                bitmaps.get(i).recycle();
            }
        }
        bitmaps.clear();
        bitmapIndexes.clear();

        removeAllViews();
        requestLayout();
    }

    /**
     * Runs during drawing; while a fling is still animating, it applies the scroller's bounded
     * position and invalidates to get the next frame.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollToClamped(
                    mScroller.getCurrX(),
                    mScroller.getCurrY());
            invalidate();
        }
    }

    /**
     * Children are rebuilt only when the counts differ, so a reorder with the same count is not
     * reflected.
     */
    public void updateChildViews() {
        if (buttons.size() != getChildCount()) {
            removeAllViews();
            requestLayout();
            for (View v : buttons) addView(v);
        }
        requestLayout();
    }

    /**
     * Makes XML-declared children carry MarginLayoutParams, which onMeasure and onLayout cast to.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Acts only when a listener is set. The selection is updated first, so the images around the
     * clicked index are loaded before the listener receives the index from the tag.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof ImageButton) {
            if (toolMenuClickListener != null) {
                this.setSelectIndex((Integer) v.getTag());
                toolMenuClickListener.onItemClick(this, (Integer) v.getTag());
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (maxScrollX < 0) {
            scrollTo(0, 0);
        }

        super.onDraw(canvas);
    }

    /**
     * With scrolling enabled, this stores the raw X on down and takes over the gesture once a move
     * exceeds the touch slop. Taps therefore still reach the buttons, while drags scroll the
     * strip. lastTouchX becomes the drag anchor.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (maxScrollX < 0) {
            scrollTo(0, 0);
            invalidate();

            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                break;

            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getRawX() - downRawX) > mTouchSlop) {
                    lastTouchX = ev.getX();
                    return true;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Each child takes a slot of its width plus its left and right margins, and the i-th child
     * starts at i times the slot. For example, width 125 with margins of 4 gives a
     * slot of 133, so i=2 starts at 266. Only ImageButton and CustomImageButton
     * children are placed, but i counts every child.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);

            if (childView instanceof ImageButton || childView instanceof CustomImageButton) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) childView.getLayoutParams();
                int slotWidth = childView.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
                int childHeight = childView.getMeasuredHeight();
                int childTop = layoutParams.topMargin;
                int childLeft = i * slotWidth;
                int childRight = childView.getMeasuredWidth() + childLeft;
                childView.layout(childLeft, childTop, childRight, childHeight + childTop);
            }
        }
    }

    /**
     * The first child sets the slot size for all children. For example, an EXACTLY width of 800
     * with a slot of 133 gives visibleCount 6. With 10 children, viewWidth is 798 and maxScrollX
     * is 10*133-798=532; with 4 children, viewWidth is 532 and maxScrollX is -1. The height is
     * always the first child's height plus its vertical margins, whatever the height mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        // 测量孩子View
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int viewWidth = 0;
        int viewHeight = 0;
        if (getChildCount() > 0) {
            View view = getChildAt(0);
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
            int slotWidth = view.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            viewHeight = view.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;

            if (widthMode == MeasureSpec.EXACTLY)
                visibleCount = (int) Math.floor((double) specWidth / slotWidth);

            if (getChildCount() >= visibleCount)
                viewWidth = visibleCount * slotWidth;
            else
                viewWidth = getChildCount() * slotWidth;

            // 从新计算maxScrollX
            if (getChildCount() > visibleCount)
                maxScrollX = getChildCount() * slotWidth - viewWidth;
            else
                maxScrollX = -1;

        }

        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? specWidth : viewWidth, viewHeight);
    }

    /**
     * Screen X at ACTION_DOWN, which onInterceptTouchEvent compares against later raw X values.
     */
    private float downRawX;  //点下时的X坐标

    /**
     * Registered on every button. On release it dismisses the popup and ConfirmDialog, then
     * returns false so the button's own click handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                ConfirmDialog.dismissAll();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }

        return false;
    }

    /**
     * The velocity tracker is obtained only after the first handled down or move, so that first
     * event is not added to it. On up, the strip flings from getScrollX with the velocity negated,
     * so a leftward swipe raises scrollX, bounded to 0..maxScrollX, and the tracker is recycled.
     * Any other action returns true without scrolling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            ConfirmDialog.dismissAll();
        }

        //过滤不需要滚动处理的情况
        if (maxScrollX < 0) {
            scrollTo(0, 0);
            invalidate();

            return false;
        }

        //需要滚动的情况下才创建滚动相关控件和资源
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(event);
        }


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //按下
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                //移动
                break;
            case MotionEvent.ACTION_UP:
                // 抬起时惯性滑动
                if (mVelocityTracker != null) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    mScroller.fling(getScrollX(), 0, (int) (-mVelocityTracker.getXVelocity()), 0, 0, (int) maxScrollX,
                            0, 0);
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                return true;
            default:
                return true;
        }

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        //getScrollX() 表示当前距离屏幕最左边View的距离，而maxScrollX表示滑动的最大距离，当mScroller.getCurrX() == maxScrollX
        //表示滑动到最后的视图了
        mVelocityTracker.computeCurrentVelocity(1000);
        // The new scroll equals the scroller's current X plus how far the finger has moved left of
        // lastTouchX, which moves stay anchored to. For example, currX 200, lastTouchX 300 and
        // event X 250 give 250.
        int deltaX = (int) (mScroller.getCurrX() + lastTouchX - event.getX());

        scrollToClamped(deltaX, 0);
        invalidate();

        return true;
    }

    /**
     * Swaps the selected background, then, when paths were recorded, loads the images for indexes
     * index-10 through index+9, reusing cached bitmaps and decoding the missing ones. Cached
     * entries below index-10 or above index+10 are then unset, recycled and removed. For example,
     * index 15 loads 5 to 24 and evicts indexes below 5 or above 25.
     */
    public void setSelectIndex(int index) {
        if (selectedIndex >= 0 && selectedIndex < buttons.size()) {
            buttons.get(selectedIndex).setBackgroundResource(R.drawable.selector_main_button);
        }
        selectedIndex = index;
        if (index >= 0 && index < buttons.size()) {
            buttons.get(index).setBackgroundResource(R.drawable.selector_main_button_select);
        }

        // 显示预览图,预读前后10张图,删除远于这个范围的图
        if (imagePaths.size() > 0) {
            int showMinIndex = index - 10;
            int showMaxIndex = index + 10;
            for (int i = showMinIndex; i < showMaxIndex; i++) {
                if (i < 0 || i >= buttons.size()) {
                    continue;
                }

                // 读取图
                Bitmap bitmap = null;
                for (int j = 0; j < bitmapIndexes.size(); j++) {
                    if (bitmapIndexes.get(j) == i) {
                        bitmap = bitmaps.get(j);
                        break;
                    }
                }
                if (bitmap == null) {
                    try (FileInputStream in = new FileInputStream(imagePaths.get(i))) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (bitmap != null) {
                        bitmaps.add(bitmap);
                        bitmapIndexes.add(i);
                    }
                }

                // 设置到view上
                ((ImageButton) buttons.get(i)).setImageBitmap(bitmap);
            }

            // 删除在范围外的图
            for (int i = bitmapIndexes.size() - 1; i >= 0; i--) {
                if (bitmapIndexes.get(i) < showMinIndex || bitmapIndexes.get(i) > showMaxIndex) {
                    ((ImageButton) buttons.get(bitmapIndexes.get(i))).setImageBitmap(null);
                    if (!bitmaps.get(i).isRecycled()) {
                        bitmaps.get(i).recycle();
                    }
                    bitmaps.remove(i);
                    bitmapIndexes.remove(i);
                }
            }
        }

        updateChildViews();
    }

    public void setToolMenuClickListener(ItemClickListener listener) {
        toolMenuClickListener = listener;
    }
}
