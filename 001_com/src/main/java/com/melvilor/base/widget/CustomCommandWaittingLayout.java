/*
 * The waiting overlay of a device command queue. startWaiting shows it while the receiver's
 * settings commands (CommandSender2), or the queue given to setCommandSendManage (the total
 * station's TpsCommandSession), still have commands to send; when they are all sent it hides and
 * tells the listener whether every command was answered. stopWaiting (or a tap, while stopping is
 * enabled) hides it and tells the listener the wait was cancelled.
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.melvilor.device.command.CommandQueue;
import com.melvilor.device.command.CommandSender2;

public class CustomCommandWaittingLayout extends LinearLayout {

    public interface CommandWaitListener {
        void onCommandFinished(boolean success);

        void onCommandCancel();
    }

    private static final long POLL_MS = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CommandWaitListener listener;
    private CommandQueue commandQueue;
    /** A command of the queue went unanswered since the wait began. */
    private volatile boolean queueFailed = false;
    private boolean stopEnabled = true;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            boolean busy = commandQueue != null ? commandQueue.getPendingCount() > 0 : CommandSender2.getInstance().isBusy();
            if (busy) {
                handler.postDelayed(this, POLL_MS);
                return;
            }
            setVisibility(GONE);
            if (listener != null) {
                listener.onCommandFinished(commandQueue != null ? !queueFailed : !CommandSender2.getInstance().hasFailed());
            }
        }
    };

    public CustomCommandWaittingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new ProgressBar(context));
        setOnClickListener(v -> {
            if (stopEnabled) {
                stopWaiting();
            }
        });
    }

    public void setOnCommandListener(CommandWaitListener listener) {
        this.listener = listener;
    }

    /** Waits on this queue instead of the receiver's settings commands. */
    public void setCommandSendManage(CommandQueue queue) {
        commandQueue = queue;
        queue.setListener((state, itemDesc) -> queueFailed |= state == CommandQueue.SendState.STATE_SEND_ITEM_TIMEOUT);
    }

    public void setStopEnabled(boolean enabled) {
        stopEnabled = enabled;
    }

    public void startWaiting() {
        handler.removeCallbacks(poll);
        queueFailed = false;
        setVisibility(VISIBLE);
        handler.postDelayed(poll, POLL_MS);
    }

    /** Waits, letting a tap stop the wait or not. */
    public void startWaiting(boolean stopEnabled) {
        setStopEnabled(stopEnabled);
        startWaiting();
    }

    public void stopWaiting() {
        handler.removeCallbacks(poll);
        if (commandQueue != null) {
            commandQueue.reset();
        }
        setVisibility(GONE);
        if (listener != null) {
            listener.onCommandCancel();
        }
    }
}
