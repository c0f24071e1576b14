/*
 * A dialog with a NumberPicker whose values are the list's indices, each labelled with the list's
 * string at that index. OK passes the selected index to OnSaveListener and then dismisses the
 * dialog. The private constructors leave the public five-argument one as the only way to build it
 * from outside.
 */
package com.pelsarel.apps.ClaroViajes.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pelsarel.apps.ClaroViajes.R;

import java.util.List;

/**
 * Dialog that shows a picker for the given data. It behaves differently from the system one as
 * you can pass a dynamic List of Strings.
 */
public class StringPickerDialog extends Dialog {
    /**
     * Receives the selected index into the list, not the string itself.
     */
    private StringPickerDialog.OnSaveListener onSaveListener;

    public interface OnSaveListener {
        void onSave(int value);
    }

    private StringPickerDialog(Context context) {
        super(context);
    }

    private StringPickerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private StringPickerDialog(Context context, int theme) {
        super(context, theme);
    }

    public StringPickerDialog(Context context, String title, final List<String> list,
                              StringPickerDialog.OnSaveListener onSaveListener, int defaultSelected) {
        super(context, R.style.PickerDialog);
        this.onSaveListener = onSaveListener;
        this.setContentView(R.layout.dialog_string_picker);
        ((TextView) this.findViewById(R.id.title)).setText(title);
        final NumberPicker picker = (NumberPicker) this.findViewById(R.id.picker);
        // The range is 0 to size - 1, so the list must be non-empty; a list of 3 gives indices
        // 0..2.
        picker.setMaxValue(list.size() - 1);
        picker.setMinValue(0);
        // defaultSelected is an index into the list and must fall within the range set above.
        picker.setValue(defaultSelected);
        // The label array has exactly one entry per index in the picker's range.
        picker.setDisplayedValues(list.toArray(new String[list.size()]));

        this.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onSave runs only from OK; closing the dialog any other way never calls it.
                StringPickerDialog.this.onSaveListener.onSave(picker.getValue());
                dismiss();
            }
        });
    }
}
