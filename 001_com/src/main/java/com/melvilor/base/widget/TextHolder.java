/*
 * A Custom* layout that carries a text of its own (a label with an edit box or a picker), so the
 * base screens' setViewText and getViewText reach it by id like a TextView.
 */
package com.melvilor.base.widget;

public interface TextHolder {
    void setText(String text);

    String getText();
}
