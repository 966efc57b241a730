/*
 * The point-code box of the survey screens; its drop-down offers the project's codes.
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.melvilor.project.ProjectCodeLibrary;
import com.melvilor.project.ProjectManager2;

public class CustomEditTextCodeSpinner extends CustomTextViewLayout {

    public CustomEditTextCodeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEditable(true);
    }

    /** Offers the project's codes anew (after the code library changed). */
    public void reload() {
        clearItems();
        ProjectCodeLibrary library = ProjectManager2.getInstance().getCodeLibrary();
        for (int i = 0; i < library.getCount(); i++) {
            addItem(library.get(i).code);
        }
    }
}
