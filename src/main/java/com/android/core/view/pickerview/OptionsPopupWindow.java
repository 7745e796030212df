/*
 * Popup window built in code: a confirm button above two equal-width WheelViews, each fed a string
 * list through a private adapter. setPicker loads the lists and, when linkage is on, swaps the
 * second wheel's list each time the first wheel's current item changes. Confirm reports both
 * wheels' current items, with 0 as the third option, then dismisses the window. Call setPicker
 * before setSelectOptions, because setting an adapter puts a wheel back on item 0.
 */
package com.android.core.view.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.core.R;
import com.android.core.view.pickerview.lib.OnWheelChangedListener;
import com.android.core.view.pickerview.lib.WheelAdapter;
import com.android.core.view.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 两级选项选择窗: two wheels (the second one's items follow the first's choice when linked) and
 * a confirm button that reports the chosen positions and closes the window.
 */
public class OptionsPopupWindow extends PopupWindow {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final WheelView wv_option1;
    private final WheelView wv_option2;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the shown window takes input focus, including key events.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        Button btn_submit = new Button(context);
        btn_submit.setText(R.string.core_widgets_confirm);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionsSelectListener != null) {
                    // The third value is always 0, as there are only two wheels.
                    optionsSelectListener.onOptionsSelect(wv_option1.getCurrentItem(), wv_option2.getCurrentItem(), 0);
                }
                dismiss();
            }
        });
        LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        submitParams.gravity = Gravity.END;
        content.addView(btn_submit, submitParams);
        LinearLayout wheels = new LinearLayout(context);
        wv_option1 = new WheelView(context);
        wv_option2 = new WheelView(context);
        wheels.addView(wv_option1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(wv_option2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        content.addView(wheels);
        setContentView(content);
    }

    /**
     * @param linkage when true, the second wheel shows options2Items.get(first wheel's position)
     */
    public void setPicker(final ArrayList<String> options1Items,
                          final ArrayList<ArrayList<String>> options2Items, boolean linkage) {
        wv_option1.setAdapter(new ListWheelAdapter(options1Items));
        // With no second-level lists the second wheel gets an empty list; otherwise it starts on
        // the list for the first wheel's item 0.
        wv_option2.setAdapter(new ListWheelAdapter(options2Items.isEmpty() ? new ArrayList<String>() : options2Items.get(0)));
        // With linkage false the listener is cleared, so the second wheel keeps its starting list
        // whatever the first wheel shows.
        wv_option1.setOnWheelChangedListener(!linkage ? null : new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // options2Items needs one list for every first-level position, e.g. a first list
                // of 3 items needs 3 sublists; the new adapter also moves the second wheel back to
                // item 0.
                wv_option2.setAdapter(new ListWheelAdapter(options2Items.get(newValue)));
            }
        });
    }

    public void setSelectOptions(int option1, int option2) {
        // With linkage on, moving the first wheel fires onChanged and resets the second wheel's
        // list before option2 is applied, so this order keeps option2 in the right list; both
        // values are clamped into range.
        wv_option1.setCurrentItem(option1);
        wv_option2.setCurrentItem(option2);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    /**
     * Holds the given list itself, so later changes to that list appear on the wheel's next draw.
     */
    private static class ListWheelAdapter implements WheelAdapter {
        private final List<String> items;

        ListWheelAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public String getItem(int index) {
            return items.get(index);
        }

        @Override
        public int getMaximumLength() {
            // Length in chars of the longest item, or 0 for an empty list.
            int max = 0;
            for (String item : items) {
                max = Math.max(max, item.length());
            }
            return max;
        }
    }
}
