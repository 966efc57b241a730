/*
 * The base of the screens that work over the CAD engine: it takes the engine's surface, text box
 * and layout from the screen's layout, and gives the screen the view helpers the app's other
 * screens have (text, check state, visibility, clicks, toasts) and a waiting layout.
 */
package com.melvilor.cad.mxcad;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.LandaRex.LandaRexActivity;
import com.example.surveyor.R;
import com.melvilor.base.widget.CustomCheckButton;
import com.melvilor.base.widget.TextHolder;

import org.cocos2dx.lib.Cocos2dxEditBox;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.ResizeLayout;

public class MxCADBaseActivity extends LandaRexActivity {

    protected ResizeLayout cadLayout;
    protected Cocos2dxEditBox cadEditBox;
    protected Cocos2dxGLSurfaceView cadSurface;

    /** Keeps the engine's views; the engine draws into the surface and types into the box. */
    public void initInterfaceLayout(ResizeLayout layout, Cocos2dxEditBox editBox, Cocos2dxGLSurfaceView surface) {
        cadLayout = layout;
        cadEditBox = editBox;
        cadSurface = surface;
        MxCadProjector.cadActive = true;
    }

    @Override
    protected void onDestroy() {
        MxCadProjector.cadActive = false;
        super.onDestroy();
    }

    /** Shows or hides the screen's waiting layout (R.id.waittingLayout). */
    public void setWaiting(boolean waiting) {
        setViewVisibility(R.id.waittingLayout, waiting ? View.VISIBLE : View.GONE);
    }

    public void showToast(int resId) {
        Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
    }

    public void setViewText(int id, String text) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        } else if (view instanceof TextHolder) {
            ((TextHolder) view).setText(text);
        }
    }

    public String getViewText(int id) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        } else if (view instanceof TextHolder) {
            return ((TextHolder) view).getText();
        }
        return "";
    }

    public void setViewChecked(int id, boolean checked) {
        View view = findViewById(id);
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(checked);
        } else if (view instanceof CustomCheckButton) {
            ((CustomCheckButton) view).setChecked(checked);
        }
    }

    public boolean isViewChecked(int id) {
        View view = findViewById(id);
        if (view instanceof CompoundButton) {
            return ((CompoundButton) view).isChecked();
        } else if (view instanceof CustomCheckButton) {
            return ((CustomCheckButton) view).isChecked();
        }
        return false;
    }

    public void setViewVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public int getViewVisibility(int id) {
        View view = findViewById(id);
        return view == null ? View.GONE : view.getVisibility();
    }

    public void setViewEnabled(int id, boolean enabled) {
        View view = findViewById(id);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public void setViewClickListener(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
