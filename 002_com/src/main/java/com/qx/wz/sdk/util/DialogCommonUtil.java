/*
 * Builds and shows Android alert dialogs. In each one the positive button calls
 * DialogListener.afterDilog, and the negative button, where there is one, only cancels. The short
 * overloads take the title and button captions from string resources read through Static.CONTEXT,
 * then forward to one of three full builders: a two-button dialog, a one-button dialog, or a
 * two-button submit dialog that leaves a blank title unset. Only the one-button and submit
 * builders return early unless the context is an Activity that is not finishing; the two-button
 * builder shows with whatever context it is given. Every builder colours its buttons only after
 * show(), because AlertDialog creates its buttons when the dialog is first shown.
 */
package com.qx.wz.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import com.qx.wz.sdk.R;
import com.qx.wz.sdk.Static;
import com.qx.wz.xutils.StringUtil;

public class DialogCommonUtil {

    /**
     * Uses the qx_info resource as the title and forwards to the two-button builder, with qx_sure
     * and qx_cancle as the button captions.
     */
    public static void dialog(String message, Context context, final DialogListener listener) {
        dialog(Static.CONTEXT.getString(R.string.qx_info), message, context, listener);
    }

    /**
     * Forwards to the one-button builder, so this dialog has no cancel button and shows nothing
     * unless the context is a live Activity.
     */
    public static void confrimDialog(String message, Context context, final DialogListener listener) {
        dialog(Static.CONTEXT.getString(R.string.qx_info), message, context, Static.CONTEXT.getString(R.string.qx_sure), listener);
    }

    /**
     * Adds the qx_sure and qx_cancle captions and forwards to the two-button builder, which does
     * not check the context.
     */
    public static void dialog(String title, String message, Context context, final DialogListener listener) {
        dialog(title, message, context, Static.CONTEXT.getString(R.string.qx_sure), Static.CONTEXT.getString(R.string.qx_cancle), listener);
    }

    /**
     * Uses qx_feedback_submit as the positive caption and forwards to sumitdialog, which skips a
     * blank title.
     */
    public static void submitdialog(String title, String message, Context context, final DialogListener listener) {
        sumitdialog(title, message, context, Static.CONTEXT.getString(R.string.qx_feedback_submit), Static.CONTEXT.getString(R.string.qx_cancle), listener);
    }


    /**
     * Tapping outside the dialog, pressing back or tapping the negative button all cancel it
     * without telling the listener; only the positive button reaches afterDilog. A null listener
     * is allowed, and then the positive button only closes the dialog.
     */
    public static void dialog(String title, String message, Context context, String positiveText, String negativeText, final DialogListener listener) {
        AlertDialog builder = new AlertDialog.Builder(context).create();
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCanceledOnTouchOutside(true);
        builder.setCancelable(true);
        builder.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.afterDilog();
                }
            }
        });
        // show() must come before getButton, which returns null until the dialog has been shown,
        // so the colour calls below would throw.
        builder.show();
        Button yesbutton = builder.getButton(AlertDialog.BUTTON_POSITIVE);
        Button nobutton = builder.getButton(AlertDialog.BUTTON_NEGATIVE);
        nobutton.setTextColor(context.getResources().getColor(R.color.qx_blue_00A0E9));
        yesbutton.setTextColor(context.getResources().getColor(R.color.qx_blue_00A0E9));
    }

    public static void dialog(String title, String message, Context context, String positiveText, final DialogListener listener) {
        // Returns without showing anything for a null context, a non-Activity context or a
        // finishing Activity, so callers get no dialog and no callback.
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing())
        {
            return;
        }

        AlertDialog builder = new AlertDialog.Builder(context).create();
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCanceledOnTouchOutside(true);
        builder.setCancelable(true);
        builder.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.afterDilog();
                }
            }
        });
        // Repeats the finishing check immediately before show().
        if (activity.isFinishing())
        {
            return;
        }
        builder.show();
        Button yesbutton = builder.getButton(AlertDialog.BUTTON_POSITIVE);
        yesbutton.setTextColor(context.getResources().getColor(R.color.qx_blue_00A0E9));
    }

    public static void sumitdialog(String title, String message, Context context, String positiveText, String negativeText, final DialogListener listener) {
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing())
        {
            return;
        }
        AlertDialog builder = new AlertDialog.Builder(context).create();
        // A blank title is not set at all, unlike the other builders, which pass it on unchanged.
        if (StringUtil.isNotBlank(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCanceledOnTouchOutside(true);
        builder.setCancelable(true);
        builder.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.afterDilog();
                }
            }
        });
        if (activity.isFinishing())
        {
            return;
        }

        builder.show();
        Button yesbutton = builder.getButton(AlertDialog.BUTTON_POSITIVE);
        Button nobutton = builder.getButton(AlertDialog.BUTTON_NEGATIVE);
        nobutton.setTextColor(context.getResources().getColor(R.color.qx_blue_00A0E9));
        yesbutton.setTextColor(context.getResources().getColor(R.color.qx_blue_00A0E9));
    }



}
