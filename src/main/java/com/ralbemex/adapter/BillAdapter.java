/*
 * Feeds an expandable list with one group per bill and the bill's detail lines as its children,
 * both read from the adapter's own copy that setData fills. Groups show the month, an optional
 * statement period with the pay day, and the amount. Children show the day, description, type and
 * amount. Ids are just positions, so hasStableIds answers false.
 */
package com.ralbemex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ralbemex.data.BillData;
import com.ralbemex.data.BillDetailData;
import com.ralbemex.data.BillTitleData;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

/**
 * One group per monthly bill (month, statement period, pay day and amount), with the bill's
 * detail lines as its children.
 */
public class BillAdapter extends BaseExpandableListAdapter {

	Context context;
	private ArrayList<BillData> bills = new ArrayList<BillData>();

	public BillAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Copies the bills. The caller must notify the change.
	 */
	public void setData(ArrayList<BillData> bills) {
		this.bills.clear();
		this.bills.addAll(bills);
	}

	@Override
	public int getGroupCount() {
		return bills.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each bill must carry a non-null detail list; an empty one gives a group with no
		// children.
		return bills.get(groupPosition).getDetailList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return bills.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return bills.get(groupPosition).getDetailList().get(childPosition);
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
		// Children are not selectable, so detail rows raise no child click.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_bill_group, parent, false);
		}
		TextView month = ViewFinder.find(convertView, R.id.adapter_bill_month);
		TextView period = ViewFinder.find(convertView, R.id.adapter_bill_period);
		TextView money = ViewFinder.find(convertView, R.id.adapter_bill_money);
		BillTitleData title = bills.get(groupPosition).getTitleData();
		// The month is shown with the 月 suffix, so a month value of 3 reads 3月.
		month.setText(title.getMonth() + "月");
		// Savings cards have no statement period, so only the month and amount show.
		String range = "";
		// The text is built in two parts, and each part is skipped when its field is empty. With
		// start 01, end 31 and pay day 20, the text is "01-31  还款日20". An empty start day leaves
		// only the pay-day part, with its two leading spaces.
		if (!TextUtils.isEmpty(title.getStartDay())) {
			range = title.getStartDay() + "-" + title.getEndDay();
		}
		if (!TextUtils.isEmpty(title.getPayDay())) {
			range += "  还款日" + title.getPayDay();
		}
		period.setText(range);
		money.setText(title.getMoney());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_bill_child, parent, false);
		}
		TextView day = ViewFinder.find(convertView, R.id.adapter_bill_day);
		TextView desc = ViewFinder.find(convertView, R.id.adapter_bill_desc);
		TextView type = ViewFinder.find(convertView, R.id.adapter_bill_type);
		TextView money = ViewFinder.find(convertView, R.id.adapter_bill_detail_money);
		BillDetailData detail = bills.get(groupPosition).getDetailList().get(childPosition);
		// All four child fields are set on every bind, so a recycled row keeps nothing from the
		// line it showed before.
		day.setText(detail.getDay());
		desc.setText(detail.getDesc());
		type.setText(detail.getType());
		money.setText(detail.getMoney());
		return convertView;
	}
}
