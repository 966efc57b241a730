/*
 * An angle box: the angle is typed and shown in the open project's angle format and held in
 * decimal degrees.
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.melvilor.base.AngleFormat;
import com.melvilor.project.ProjectManager2;

public class CustomAngleEditTextLayout extends EditText {

    public CustomAngleEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public double getValue() {
        return ProjectManager2.getInstance().getAngleFormat().parseAngle(getText().toString());
    }

    public void setValue(double degrees) {
        setText(ProjectManager2.getInstance().getAngleFormat().format(degrees, AngleFormat.TYPE_ANGLE));
    }
}
