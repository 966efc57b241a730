/*
 * Shows a waiting layout that sends the TpsCommandSession queue and closes itself when the
 * commands finish or fail. onCreate binds the layout to the session singleton and a listener, and
 * both listener callbacks post message 0 to finishHandler, which calls finish. finish refuses to
 * close while the waiting layout is visible, and it detaches the listener before closing so no
 * later callback reaches this screen.
 */
package com.melvilor.device.tps.command;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.widget.CustomCommandWaittingLayout;

public class TpsCommandSendActivity extends CommonBaseActivity {

	private boolean	connectSuccess = false;

	@Override
	public void finish() {
		CustomCommandWaittingLayout layout = findViewById(R.id.commandWaittingLayout);
		if (layout.getVisibility() == View.VISIBLE) {
			return;
		}

		layout.setOnCommandListener(null);
		
		super.finish();
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_command_send);

		// Defaults to false when the extra is absent. The value decides whether the sender is
		// stopped on finish, and it is also passed to layout.start.
		connectSuccess = getIntent().getBooleanExtra("ConnectSuccess", false);
		
		CustomCommandWaittingLayout layout = findViewById(R.id.commandWaittingLayout);

		layout.setCommandSendManage(TpsCommandSession.getInstance());
		layout.setOnCommandListener(new CustomCommandWaittingLayout.CommandWaitListener() {
			@Override
			public void onCommandFinished(boolean success) {
				// Only a session that started connected stops and disables the sender here;
				// onError skips this step and just closes.
				if (connectSuccess) {
					TpsCommandSender.getInstance().stop();
					TpsCommandSender.getInstance().setEnabled(false);
				}
				
				// Closing goes through the handler, not a direct call to finish from the callback.
				if (finishHandler != null) {
					finishHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onCommandCancel() {
				if (finishHandler != null) {
					finishHandler.sendEmptyMessage(0);
				}
			}
		});
		layout.startWaiting(true);
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
	    // On API level 26 exactly, orientation requests are dropped instead of being passed to the
	    // superclass.
	    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
	        //do nothing
	        return;
	    }
	    super.setRequestedOrientation(requestedOrientation);
	}

	@Override
    public boolean isTitleVisible() {
        return true;
    }

	@SuppressLint("HandlerLeak")
	private Handler	finishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:
				finish();
				break;

			default:
				break;
			}
		};
	};
}
