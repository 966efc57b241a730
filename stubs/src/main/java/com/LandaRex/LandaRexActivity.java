// Stand-in for the MxCAD engine's host activity: it builds the screen, starts the engine once (kInitAppMsg) and passes the engine's events to its callbacks.
package com.LandaRex;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LandaRexActivity extends Cocos2dxActivity {

    public static final int kInitAppMsg = 1;

    private static boolean engineStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MxFunction.attach(this);
        createInterfaceLayout();
        if (!engineStarted) {
            engineStarted = true;
            mcrxEntryPoint(kInitAppMsg);
        }
    }

    public void setEnableVirtualButton(boolean enable) {
    }

    public boolean createInterfaceLayout() {
        return false;
    }

    public void mcrxEntryPoint(int msg) {
    }

    public void openComplete(boolean state) {
    }

    public void commandEvent(int commandType) {
    }

    public void commandEnded(String commandName) {
    }

    public void displayScaleChange() {
    }

    public void regenComplete() {
    }

    public boolean returnStart() {
        return false;
    }

    public void onKeyReleased(int keyCode) {
    }
}
