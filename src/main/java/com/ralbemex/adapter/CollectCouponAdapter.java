/*
 * Backs an expandable list of collected coupons: one group per shop, showing its logo and title,
 * and one child per coupon, showing its picture, title, date and price. The shops are copied in at
 * construction and again by setData, so later changes to the caller's list do not show. Each child
 * row gets a CouponCollectClickListener built with this adapter and that coupon.
 */
package com.ralbemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbemex.data.CouponData;
import com.ralbemex.data.MainQuickData;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

/**
 * Collected coupons grouped by shop: each group is a shop and its children are the shop's coupons.
 * Tapping a coupon hands it to the CouponSelectListener.
 */
public class CollectCouponAdapter extends BaseExpandableListAdapter {

	Context context;
	private ArrayList<MainQuickData> shops = new ArrayList<MainQuickData>();
	/**
	 * Package-visible, and null until setCallback is called.
	 */
	CouponSelectListener callback;

	public CollectCouponAdapter(Context context, ArrayList<MainQuickData> shops) {
		this.context = context;
		// The constructor goes through setData, so the adapter keeps its own copy from the start.
		setData(shops);
	}

	/**
	 * Copies the shops. The caller must notify the change.
	 */
	public void setData(ArrayList<MainQuickData> shops) {
		this.shops.clear();
		this.shops.addAll(shops);
	}

	public void setCallback(CouponSelectListener callback) {
		this.callback = callback;
	}

	@Override
	public int getGroupCount() {
		return shops.size();
	}

	/**
	 * A shop without a coupon list has no children.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<CouponData> coupons = shops.get(groupPosition).getSubListData();
		return coupons == null ? 0 : coupons.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return shops.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return shops.get(groupPosition).getSubListData().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are selectable, unlike the detail rows of the bill adapters.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The group layout is shared with the supermarket collection, which fills the same
			// logo and name views.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_collect_group, parent, false);
		}
		ImageView logo = ViewFinder.find(convertView, R.id.adapter_collect_group_logo);
		TextView name = ViewFinder.find(convertView, R.id.adapter_collect_group_name);
		MainQuickData shop = shops.get(groupPosition);
		// poi_default_logo is passed as the placeholder for the shop logo.
		CommonUtils.loadImage(logo, shop.getPicUrl(), R.drawable.poi_default_logo, null);
		name.setText(shop.getTitle());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_coupon_item, parent, false);
		}
		ImageView pic = ViewFinder.find(convertView, R.id.adapter_coupon_pic);
		TextView title = ViewFinder.find(convertView, R.id.adapter_coupon_title);
		TextView date = ViewFinder.find(convertView, R.id.adapter_coupon_date);
		TextView price = ViewFinder.find(convertView, R.id.adapter_coupon_price);
		// The coupon is looked up through the shop's list, so any group that reports children must
		// have a non-null list.
		CouponData coupon = shops.get(groupPosition).getSubListData().get(childPosition);
		CommonUtils.loadImage(pic, coupon.getPicUrl(), R.drawable.poi_default_logo, null);
		title.setText(coupon.getTitle());
		date.setText(coupon.getDate());
		price.setText(coupon.getPrice());
		// A fresh listener on every bind keeps a recycled row tied to the coupon it now shows.
		convertView.setOnClickListener(new CouponCollectClickListener(this, coupon));
		return convertView;
	}

	public interface CouponSelectListener {
		void onCouponSelected(CouponData coupon);
	}
}
