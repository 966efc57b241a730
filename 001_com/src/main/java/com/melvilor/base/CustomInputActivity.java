/*
 * The small pickers the survey screens pop up: SelectionDialogBuilder offers a list to choose one
 * entry from (style 2 marks the current entry with a radio button), CustomInputBuilder asks for a
 * value that may be typed (input type 1, a number) or picked from preset entries (input type 2,
 * pick only). Listeners get the text and the index of the chosen entry; a typed value comes with
 * index -1.
 */
package com.melvilor.base;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; each nested builder is filled through its setters and then shown, and
 * every show builds a new dialog from the builder's fields as they are at that moment.
 */
public class CustomInputActivity {

    public interface SelectionListener {
        void onSelected(String text, int selectedIndex);
    }

    public interface CustomInputListener {
        /**
         * flag is the index of the tapped preset entry, or -1 when the value was typed and
         * confirmed with OK.
         */
        void onInput(String result, int flag);
    }

    public static class SelectionDialogBuilder {
        private final Context context;
        private String title = "";
        /**
         * Only the value 2 is tested; any other style gives a plain tappable list without radio
         * buttons.
         */
        private int style = 0;
        private final ArrayList<String> items = new ArrayList<>();
        /**
         * Passed as the checked radio row in style 2; -1 leaves every row unchecked.
         */
        private int selectedIndex = -1;
        private SelectionListener listener;

        public SelectionDialogBuilder(Context context) {
            this.context = context;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public void setItems(List<String> values) {
            // Clearing first makes a second call replace the entries rather than append to them.
            items.clear();
            items.addAll(values);
        }

        public void setSelectedIndex(int index) {
            selectedIndex = index;
        }

        public void setListener(SelectionListener listener) {
            this.listener = listener;
        }

        public void show() {
            // The listener reads the text from this array, so an entry set after show does not
            // change a dialog already open.
            String[] texts = items.toArray(new String[0]);
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
            android.content.DialogInterface.OnClickListener click = (d, which) -> {
                // A plain item list closes itself on a tap, but a single-choice list does not, so
                // the explicit dismiss is what closes the style 2 dialog.
                d.dismiss();
                if (listener != null) {
                    listener.onSelected(texts[which], which);
                }
            };
            if (style == 2) {
                builder.setSingleChoiceItems(texts, selectedIndex, click);
            } else {
                builder.setItems(texts, click);
            }
            builder.show();
        }
    }

    public static class CustomInputBuilder {
        private final Context context;
        private String title = "";
        /**
         * Only 2 is tested in show; 1 and every other value give the typed form with presets.
         */
        private int inputType = 1;
        private final ArrayList<String> items = new ArrayList<>();
        private String defaultValue = "";
        private int selectedIndex = -1;
        private CustomInputListener listener;

        public CustomInputBuilder(Context context) {
            this.context = context;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setInputType(int inputType) {
            this.inputType = inputType;
        }

        public void setItems(List<String> values) {
            items.clear();
            items.addAll(values);
        }

        public void setDefaultValue(String value) {
            defaultValue = value;
        }

        public void setSelectedIndex(int index) {
            selectedIndex = index;
        }

        public void setListener(CustomInputListener listener) {
            this.listener = listener;
        }

        public void show() {
            String[] texts = items.toArray(new String[0]);
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
            if (inputType == 2) {
                // Pick-only form: it has no text box and no buttons, so closing it without a
                // choice never calls the listener.
                builder.setSingleChoiceItems(texts, selectedIndex, (d, which) -> {
                    d.dismiss();
                    if (listener != null) {
                        listener.onInput(texts[which], which);
                    }
                });
                builder.show();
                return;
            }
            final EditText edit = new EditText(context);
            edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            edit.setText(defaultValue);
            builder.setView(edit);
            // Tapping a preset closes the dialog on its own and reports that entry and its index;
            // the text in the box is ignored.
            builder.setItems(texts, (d, which) -> {
                if (listener != null) {
                    listener.onInput(texts[which], which);
                }
            });
            builder.setPositiveButton(android.R.string.ok, (d, which) -> {
                if (listener != null) {
                    // The typed text is trimmed and may be empty; it is not checked as a number
                    // here.
                    listener.onInput(edit.getText().toString().trim(), -1);
                }
            });
            // A null listener here means Cancel just closes the dialog without calling the input
            // listener.
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
        }
    }
}
