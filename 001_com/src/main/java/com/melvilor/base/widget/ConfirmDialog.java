/*
 * A question box: a title, a message or a content view the caller inflated, and OK / Cancel
 * buttons (no Cancel button when its text is null or 0). The listener gets the content view with
 * the button, so it can read what was typed. Every box shown is tracked, so dismissAll can close
 * those still open when a screen's flow ends.
 */
package com.melvilor.base.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;

public class ConfirmDialog {

    public interface ConfirmDialogListener {
        void onConfirm(View view, DialogInterface dialog, int which);

        void onCancel(View view, DialogInterface dialog, int which);
    }

    /**
     * The boxes shown and not yet dismissed; show adds each one and its dismiss listener removes
     * it, so they stay reachable until closed.
     */
    private static final ArrayList<ConfirmDialog> shown = new ArrayList<>();

    private final Context context;
    private final View contentView;
    private final String title;
    private final String message;
    private final String okText;
    private final String cancelText;
    private boolean cancelable;
    /**
     * Counts only while cancelable is true, as show combines the two.
     */
    private boolean cancelableOutside = true;
    private ConfirmDialogListener listener;
    private AlertDialog dialog;

    public ConfirmDialog(Context context, String title, String message, String okText, String cancelText) {
        // contentView is null here, so show uses the message.
        this(context, null, title, message, okText, cancelText, true);
    }

    public ConfirmDialog(Context context, View contentView, String title, String okText, String cancelText) {
        // The content view constructors leave message null, because show puts in a content view
        // instead of the message.
        this(context, contentView, title, null, okText, cancelText, true);
    }

    public ConfirmDialog(Context context, View contentView, String title, String okText, String cancelText,
            boolean cancelable) {
        this(context, contentView, title, null, okText, cancelText, cancelable);
    }

    public ConfirmDialog(Context context, int titleId, int messageId, int okId, int cancelId) {
        this(context, titleId, messageId, okId, cancelId, true);
    }

    public ConfirmDialog(Context context, int titleId, int messageId, int okId, int cancelId, boolean cancelable) {
        // An id of 0 becomes null, so cancelId 0 leaves out the Cancel button.
        this(context, null, text(context, titleId), text(context, messageId), text(context, okId), text(context, cancelId),
                cancelable);
    }

    private ConfirmDialog(Context context, View contentView, String title, String message, String okText,
            String cancelText, boolean cancelable) {
        this.context = context;
        this.contentView = contentView;
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText;
        this.cancelable = cancelable;
    }

    private static String text(Context context, int id) {
        return id == 0 ? null : context.getString(id);
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        this.cancelableOutside = cancel;
    }

    public void show() {
        // Each show builds a new AlertDialog from the current fields, so setCancelable or
        // setCanceledOnTouchOutside called after show only takes effect on the next show.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setCancelable(cancelable);
        if (contentView != null) {
            builder.setView(contentView);
        } else {
            builder.setMessage(message);
        }
        // The listener is read when the button is pressed, so a setListener after show still takes
        // effect.
        builder.setPositiveButton(okText, (d, which) -> {
            if (listener != null) {
                // The content view is passed so the listener can read its fields; for message
                // boxes it is null.
                listener.onConfirm(contentView, d, which);
            }
        });
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, (d, which) -> {
                if (listener != null) {
                    listener.onCancel(contentView, d, which);
                }
            });
        }
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable && cancelableOutside);
        // This runs on every way the box closes (a button, back, outside touch, dismiss,
        // dismissAll), keeping shown to the boxes still open.
        dialog.setOnDismissListener(d -> shown.remove(this));
        shown.add(this);
        dialog.show();
    }

    /**
     * Before show there is no dialog, so this does nothing.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Closes every box still open. */
    public static void dismissAll() {
        // Iterates a copy because each dismiss removes entries from shown through the dismiss
        // listener.
        for (ConfirmDialog item : new ArrayList<>(shown)) {
            item.dismiss();
        }
        // Empties the list at once instead of waiting for each dismiss listener.
        shown.clear();
    }
}
