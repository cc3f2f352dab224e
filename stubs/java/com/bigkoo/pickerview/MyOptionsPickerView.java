/*
 * Stand-in for bigkoo's MyOptionsPickerView (com.bigkoo.pickerview; a source-module fork, not
 * published): a popup listing the options with the selected one checked; confirming reports
 * the checked option as onOptionsSelect(index, 0, 0).
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;

public class MyOptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private ArrayList<String> items = new ArrayList<>();
    private String title;
    private int selectedOption;
    private OnOptionsSelectListener listener;

    public MyOptionsPickerView(Context context) {
        this.context = context;
    }

    public void setPicker(ArrayList<String> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A list does not wrap around, so this changes nothing.
     */
    public void setCyclic(boolean cyclic) {
    }

    public void setSelectOptions(int option) {
        selectedOption = option;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(items.toArray(new String[0]), selectedOption,
                        (dialog, which) -> selectedOption = which)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Confirm", (dialog, which) -> {
                    if (listener != null) {
                        listener.onOptionsSelect(selectedOption, 0, 0);
                    }
                })
                .show();
    }
}
