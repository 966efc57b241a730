/*
 * The waiting screen of a command list: starts the commands given to CommandSender2
 * (setCommands), shows the waiting overlay while the receiver answers them, and closes when they
 * are all sent, with RESULT_OK when every one was answered.
 */
package com.melvilor.device.command;

import android.os.Bundle;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.widget.CustomCommandWaittingLayout;

public class CommandSendActivity extends CommonBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_command_send);

        CustomCommandWaittingLayout layout = findViewById(R.id.commandWaittingLayout);
        layout.setOnCommandListener(new CustomCommandWaittingLayout.CommandWaitListener() {
            @Override
            public void onCommandFinished(boolean success) {
                setResult(success ? RESULT_OK : RESULT_CANCELED);
                finish();
            }

            @Override
            public void onCommandCancel() {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        CommandSender2.getInstance().start();
        layout.startWaiting(false);
    }
}
