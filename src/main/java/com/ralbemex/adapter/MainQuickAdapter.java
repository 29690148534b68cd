/*
 * Shows a grid of quick-entry tiles, each with a title, a subtitle and an image. The image is a
 * bundled drawable when the URL carries a local marker and is loaded remotely otherwise. Title
 * colours cycle through a fixed palette, and each tile opens the card list for its target.
 */
package com.ralbemex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralbemex.data.MainQuickData;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

public class MainQuickAdapter extends BaseAdapter {

    private ArrayList<MainQuickData> items;
    Context context;
    private DisplayImageOptions displayOptions;
    /**
     * Eight title colours used in turn by position; position 9 takes 9 % 8 = 1, the second colour.
     */
    private int[] colors = new int[] {R.color.opencard_apply_type1_color, R.color.opencard_apply_type2_color, R.color.opencard_apply_type3_color,
            R.color.opencard_apply_type4_color, R.color.opencard_apply_type7_color, R.color.opencard_apply_type8_color, R.color.opencard_apply_type5_color,
            R.color.opencard_apply_type6_color};

    public MainQuickAdapter(Context context) {
        super();
        this.context = context;
        items = new ArrayList<MainQuickData>();

        // One placeholder covers loading, failure and empty URLs. Images are cached in memory and
        // on disk and decoded as RGB_565.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.poi_default_logo)
                .showImageOnFail(R.drawable.poi_default_logo)
                .showImageForEmptyUri(R.drawable.poi_default_logo)
                .cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the data object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.applycard_mainclass_item, parent, false);
        }
        TextView title = ViewFinder.find(convertView, R.id.applycard_mainclass_item_title);
        TextView subTitle = ViewFinder.find(convertView, R.id.applycard_mainclass_item_desc);
        ImageView image = ViewFinder.find(convertView, R.id.applycard_mainclass_item_img);
        final MainQuickData data = items.get(position);
        title.setText(data.getTitle());
        title.setTextColor(context.getResources().getColor(colors[position % colors.length]));
        subTitle.setText(data.getSubTitle());
        String url = data.getPicUrl();
        // local images carry a drawable resource id after the marker prefix
        if (url.contains("RALBEMEX.LOCAL.IMG")) {
            // Everything except the marker must parse as an integer resource id.
            try {
                image.setImageResource(Integer.valueOf(url.replaceAll("RALBEMEX.LOCAL.IMG", "")));
            } catch (Exception e) {
                // A remainder that does not parse as an integer falls back to a fixed default
                // drawable.
                image.setImageResource(R.drawable.voucher_quick_default);
            }
        } else {
            CommonUtils.loadImage(context, image, url, R.drawable.poi_default_logo, displayOptions);
        }
        // A new listener is bound on every call so that a recycled row opens its current item's
        // target.
        convertView.setOnClickListener(new MainQuickClickListener(this, data));
        return convertView;
    }

    /**
     * The list is copied into the adapter's own list. The view is not refreshed, so callers need
     * to call notifyDataSetChanged afterwards.
     */
    public void setItems(ArrayList<MainQuickData> items) {
        this.items.clear();
        this.items.addAll(items);
    }
}
