package com.android.core.view.popupfilter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * Rows of a filter popup: each text on the normal background, the chosen row on the pressed one.
 */
public class PopupAdapter extends ArrayAdapter<String> {

    private final int normalBg;
    private final int pressBg;
    private int pressPostion = -1;

    /**
     * @param resource row layout whose root is a TextView
     */
    public PopupAdapter(Context context, int resource, String[] data, int normalBg, int pressBg) {
        super(context, resource, data);
        this.normalBg = normalBg;
        this.pressBg = pressBg;
    }

    public void setPressPostion(int position) {
        pressPostion = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setBackgroundResource(position == pressPostion ? pressBg : normalBg);
        return view;
    }
}
