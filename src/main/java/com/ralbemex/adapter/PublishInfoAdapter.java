/*
 * Lists published items with a rounded image, a title and a view count, and opens each item's web
 * page on tap. Rows animate as they are bound, except while a pending scroll target is set; then
 * only that target row animates, and doing so clears the pending flag.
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ralbemex.data.PublishInfo;
import com.ralbemex.util.CommonUtils;
import com.ralbemex.util.ViewAnimator;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

public class PublishInfoAdapter extends BaseAdapter {

    /**
     * Static, so the flag is shared by every instance of this adapter, not held per list.
     */
    public static boolean needsScroll = false;
    private int scrollPosition;
    private ArrayList<PublishInfo> items;
    Context context;
    private TextView titleView;
    private ImageView imageView;
    private TextView viewCountView;
    private DisplayImageOptions displayOptions;
    /**
     * Corner radius in dp, converted to pixels for the rounded image displayer.
     */
    private int cornerRadius = 10;

    public PublishInfoAdapter(Context context) {
        super();
        this.context = context;
        items = new ArrayList<PublishInfo>();

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_mid)
                .showImageOnFail(R.drawable.default_mid)
                .showImageForEmptyUri(R.drawable.default_mid)
                .cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(CommonUtils.dpToPx(context, cornerRadius))).build();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * For example, scrollTo(true, 5) keeps rows bound before row 5 still. Row 5 animates and
     * clears the flag, and after that every bound row animates again.
     */
    public void scrollTo(boolean shouldScroll, int position) {
        needsScroll = shouldScroll;
        scrollPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_youhuilist, parent, false);
        }
        final PublishInfo info = items.get(position);
        imageView = ViewFinder.find(convertView, R.id.youhui_item_img);
        titleView = ViewFinder.find(convertView, R.id.youhui_item_title);
        viewCountView = ViewFinder.find(convertView, R.id.youhui_item_look);

        CommonUtils.loadImage(context, imageView, info.getPicUrl(), R.drawable.default_mid, displayOptions);
        titleView.setText(info.getTitle());
        viewCountView.setText(info.getViewcount());

        convertView.setOnClickListener(new PublishInfoClickListener(this, info));

        if (needsScroll) {
            if (position == scrollPosition) {
                ViewAnimator.playAnimation(convertView);
                needsScroll = false;
            }
        } else {
            ViewAnimator.playAnimation(convertView);
        }

        return convertView;
    }

    /**
     * Both list updates leave the view unrefreshed, so callers need to call notifyDataSetChanged
     * afterwards.
     */
    public void appendItems(ArrayList<PublishInfo> items) {
        this.items.addAll(items);
    }

    public void setItems(ArrayList<PublishInfo> items) {
        this.items.clear();
        this.items.addAll(items);
    }
}
