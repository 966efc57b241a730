/*
 * Builds three stacked text lines in code, without a layout file. Each updateViews call rewrites
 * all three lines. The constructor shows the dashed placeholder state until a report is passed in.
 */
package com.qx.wz.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qx.wz.device.bean.QxImuReport;
import com.qx.wz.sdk.R;

import java.util.Locale;

/** The receiver's tilt (IMU) state on the device screen: status, tilt and heading, estimated pole height. */
public class DeviceTiltMeasureView extends LinearLayout {
    private final TextView status;
    private final TextView angles;
    private final TextView height;

    public DeviceTiltMeasureView(Context context) {
        this(context, null);
    }

    public DeviceTiltMeasureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        status = line(context);
        angles = line(context);
        height = line(context);
        updateViews(null);
    }

    private TextView line(Context context) {
        TextView v = new TextView(context);
        v.setTextColor(ContextCompat.getColor(context, R.color.qx_gray_333333));
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return v;
    }

    /** Shows the latest IMU report; null (none received yet) shows dashes. */
    public void updateViews(QxImuReport report) {
        if (report == null) {
            status.setText("倾斜测量: --");
            angles.setText("倾角: --  航向: --");
            height.setText("估算杆高: --");
            return;
        }
        // Locale.US keeps the digits and the decimal point in ASCII whatever the device language;
        // %% prints a literal percent sign after the calibration progress.
        status.setText(String.format(Locale.US, "倾斜测量: %d (%d%%)", report.getStatus(), report.getCalibrationProgress()));
        angles.setText(String.format(Locale.US, "倾角: %.2f°  航向: %.2f°", report.getTilt(), report.getYaw()));
        // The estimate is divided by 1000 and printed as metres with three decimals, so a value of
        // 1523.0 shows as 1.523 m.
        height.setText(String.format(Locale.US, "估算杆高: %.3f m", report.getEstimatedHeight() / 1000));
    }
}
