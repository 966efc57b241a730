/*
 * A labelled choice: the label (android:text) and the chosen item's text; a tap offers the items
 * in a list. Each item carries an id (a code, a frequency, an enum value), which is what the
 * screens read and set; an item added without id gets its position.
 */
package com.melvilor.base.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.survey.styleable.Styleables;

import java.util.ArrayList;

public class CustomTextViewLayoutSelect extends LinearLayout implements TextHolder {

    public interface OnItemSelectedListener {
        void onItemSelected(View view, String value, int id);
    }

    private final TextView labelView;
    private final TextView valueView;
    private final ArrayList<String> texts = new ArrayList<>();
    private final ArrayList<Integer> ids = new ArrayList<>();
    private int selectedIndex = -1;
    private OnItemSelectedListener listener;
    private int requestCode = -1;

    public CustomTextViewLayoutSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        labelView = new TextView(context);
        valueView = new TextView(context);
        addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
        addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.viewAttrs);
        labelView.setText(a.getText(3));
        a.recycle();
        setOnClickListener(v -> choose());
    }

    public void setTitle(String title) {
        labelView.setText(title);
    }

    public void setLabelVisibility(int visibility) {
        labelView.setVisibility(visibility);
    }

    public void addItem(String text, int id) {
        texts.add(text);
        ids.add(id);
        if (selectedIndex < 0) {
            setSelectedIndex(0);
        }
    }

    public void addItem(String text) {
        addItem(text, texts.size());
    }

    public void addItems(String[] values) {
        for (String text : values) {
            addItem(text);
        }
    }

    public void clearItems() {
        texts.clear();
        ids.clear();
        setSelectedIndex(-1);
    }

    public int getItemCount() {
        return texts.size();
    }

    /** The chosen item's id, -1 when none is chosen. */
    public int getSelectedId() {
        return selectedIndex >= 0 ? ids.get(selectedIndex) : -1;
    }

    /**
     * Chooses the item with the id and tells the listener, as a choice by hand does, so that the
     * screen shows what goes with it; an unknown id leaves the choice as it was.
     */
    public void setSelectedId(int id) {
        int index = ids.indexOf(id);
        if (index >= 0) {
            setSelectedIndex(index);
            if (listener != null) {
                listener.onItemSelected(this, texts.get(index), id);
            }
        }
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index >= 0 && index < texts.size() ? index : -1;
        valueView.setText(selectedIndex >= 0 ? texts.get(selectedIndex) : "");
    }

    /** Chooses the item with the text, when there is one. */
    public void setSelectedText(String text) {
        int index = texts.indexOf(text);
        if (index >= 0) {
            setSelectedIndex(index);
        }
    }

    @Override
    public String getText() {
        return valueView.getText().toString();
    }

    @Override
    public void setText(String text) {
        setSelectedText(text);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * With a request code, a choice is also handed as a result of that code ("SelectedId") to the
     * fragment of the screen that holds this view, which takes it with handleActivityResult.
     */
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /** Chooses the item that the result names; no result leaves the choice as it was. */
    public void handleActivityResult(Intent data) {
        if (data != null) {
            setSelectedId(data.getIntExtra("SelectedId", getSelectedId()));
        }
    }

    private void sendResult(int id) {
        if (requestCode < 0 || !(getContext() instanceof FragmentActivity)) {
            return;
        }
        for (Fragment fragment : ((FragmentActivity) getContext()).getSupportFragmentManager().getFragments()) {
            View root = fragment.getView();
            if (root != null && root.findViewById(getId()) == this) {
                fragment.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("SelectedId", id));
            }
        }
    }

    private void choose() {
        if (texts.isEmpty() || !isEnabled()) {
            return;
        }
        new AlertDialog.Builder(getContext()).setTitle(labelView.getText())
                .setSingleChoiceItems(texts.toArray(new String[0]), selectedIndex, (d, which) -> {
                    setSelectedIndex(which);
                    d.dismiss();
                    if (listener != null) {
                        listener.onItemSelected(this, texts.get(which), ids.get(which));
                    }
                    sendResult(ids.get(which));
                }).show();
    }
}
