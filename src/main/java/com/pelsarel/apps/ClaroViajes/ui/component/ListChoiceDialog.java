/*
 * Shows a titled list of strings in the caller's choice mode and pre-checks the given positions.
 * It keeps its own record of chosen positions by toggling each clicked one in selectedItems.
 * Saving sorts that record, passes it to the OnSaveListener and dismisses the dialog. The caller's
 * list is kept by reference and changed in place, so the listener receives that same list rather
 * than a copy.
 */
package com.pelsarel.apps.ClaroViajes.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsarel.apps.ClaroViajes.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListChoiceDialog extends Dialog {

    public interface OnSaveListener {
        void onSave(List<Integer> selectedItems);
    }

    private final String title;
    private final Context context;
    private final OnSaveListener onSaveListener;
    private final List<String> list;
    /**
     * Not final because it is created on the first click, or on save, when the caller passed null,
     * so the listener never receives null.
     */
    private List<Integer> selectedItems;
    private final int choiceMode;

    public ListChoiceDialog(final Context context, final String title, final List<String> list, final OnSaveListener onSaveListener, final List<Integer> selectedItems, final int choiceMode) {
        super(context, R.style.claroViajesDialog);
        this.context = context;
        this.title = title;
        this.onSaveListener = onSaveListener;
        this.list = list;
        this.selectedItems = selectedItems;
        this.choiceMode = choiceMode;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_list_choice);

        ((TextView) (findViewById(R.id.title))).setText(title);

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.list_item_multiple_choice, list);
        ListView lv = (ListView) findViewById(R.id.list);
        lv.setAdapter(adapter);
        lv.setChoiceMode(choiceMode);

        if (selectedItems != null) {
            for (Integer item : selectedItems) {
                lv.setItemChecked(item, true);
            }
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (selectedItems == null) {
                    selectedItems = new ArrayList<Integer>();
                }

                // Removal goes through indexOf because remove(int) works by index. For example,
                // with [0, 3] selected, clicking position 3 finds index 1 and leaves [0], while
                // clicking 2 instead gives [0, 3, 2].
                if (selectedItems.contains(position)) {
                    selectedItems.remove(selectedItems.indexOf(position));
                } else {
                    selectedItems.add(position);
                }
            }
        });

        //force activation of button
        Button save = (Button) findViewById(R.id.save);
        save.setVisibility(View.VISIBLE);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (selectedItems == null) {
                    selectedItems = new ArrayList<Integer>();
                }
                // Sorting hands the listener ascending positions whatever the click order, so [0,
                // 3, 2] is saved as [0, 2, 3].
                Collections.sort(selectedItems);
                onSaveListener.onSave(selectedItems);
                dismiss();
            }
        });
    }
}
