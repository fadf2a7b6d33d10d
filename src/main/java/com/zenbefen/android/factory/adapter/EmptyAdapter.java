/*
 * Supplies a list with a single placeholder row, a fixed-height container with an empty-state
 * image centred in it.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.modmixmediastyle5.R;
import com.zenbefen.android.factory.util.Util;

public class EmptyAdapter extends DataListAdapter {
    private Context mContext;
    private static final String TAG = "EmptyAdapter";

    public EmptyAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Always one row, whatever the data, so the placeholder appears even with nothing else to
        // list.
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The placeholder is built in code once; a recycled view is returned unchanged because its
        // content never varies.
        if (convertView == null) {

            RelativeLayout relativeLayout = new RelativeLayout(mContext);
            // The width fills the parent and the height comes from Util.toDip(300), so the image
            // centres within that band.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.toDip(300));
            relativeLayout.setLayoutParams(params);

            ImageView emptyImg = new ImageView(mContext);
            emptyImg.setImageResource(R.drawable.favor_nodata_2x);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativeLayout.addView(emptyImg, imageParams);

            convertView = relativeLayout;
        }
        return convertView;
    }
}
