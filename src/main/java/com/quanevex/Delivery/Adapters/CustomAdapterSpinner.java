/*
 * Spinner adapter whose rows are plain TextViews showing names[position] with icons[position]
 * drawn to the left. The arrays are parallel: getCount uses names, so icons must be at least as
 * long.
 */
package com.quanevex.Delivery.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanevex.Delivery.extras.Util;

/**
 * Spinner rows that show each icon beside its name.
 */
public class CustomAdapterSpinner extends BaseAdapter {
    private final Context mContext;
    private final int[] icons;
    private final String[] names;

    public CustomAdapterSpinner(Context context, int[] icons, String[] names) {
        mContext = context;
        this.icons = icons;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused, but every property is set again below, so no earlier row's
        // icon or text remains.
        TextView row = convertView == null ? new TextView(mContext) : (TextView) convertView;
        row.setText(names[position]);
        row.setTextColor(0xFF212121);
        // icons holds drawable resource ids, and 0 for the other three sides means no drawable
        // there.
        row.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
        // 8 dp, converted to pixels by Util, separates the icon from the text and pads every side.
        row.setCompoundDrawablePadding(Util.getDpsToPixels(8));
        row.setPadding(Util.getDpsToPixels(8), Util.getDpsToPixels(8), Util.getDpsToPixels(8), Util.getDpsToPixels(8));
        return row;
    }
}
