/*
 * The survey map panel of the CAD screens: the same click modes and switches as DrawPanelView, over
 * a drawing the CAD engine renders. refreshView has the engine draw the drawing again (after the
 * function menu changed the coordinate system it is shown in).
 */
package com.melvilor.cad.mxcad;

import android.content.Context;
import android.util.AttributeSet;

import com.LandaRex.MxFunction;
import com.melvilor.survey.DrawPanelView;

public class MxCadDrawPanelView extends DrawPanelView {

    public MxCadDrawPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshView() {
        MxFunction.doCommand(MxCadCommandType.COMMAND_TYPE_CAD_REGEN_EX.getCommandName());
        invalidate();
    }
}
