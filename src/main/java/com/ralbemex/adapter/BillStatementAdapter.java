/*
 * Feeds an expandable list with one group per month and that month's spending types as its
 * children, both read from the adapter's own copy that setData fills. Groups show the month and
 * the total; children show the type name and the amount. Ids are positions, so hasStableIds
 * answers false.
 */
package com.ralbemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ralbemex.data.BillStatementData;
import com.ralbemex.data.BillStatementItemData;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

/**
 * One group per month with its total spending, and the spending by type as its children.
 */
public class BillStatementAdapter extends BaseExpandableListAdapter {

	Context context;
	private ArrayList<BillStatementData> statements = new ArrayList<BillStatementData>();

	public BillStatementAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Copies the statements. The caller must notify the change.
	 */
	public void setData(ArrayList<BillStatementData> statements) {
		// Clearing first makes each call a full replacement rather than an append.
		this.statements.clear();
		this.statements.addAll(statements);
	}

	@Override
	public int getGroupCount() {
		return statements.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every statement must carry a non-null type list; an empty one gives a group with no
		// children.
		return statements.get(groupPosition).getTypeList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return statements.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return statements.get(groupPosition).getTypeList().get(childPosition);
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
		// Children are not selectable, so type rows raise no child click.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_statement_group, parent, false);
		}
		TextView month = ViewFinder.find(convertView, R.id.adapter_statement_month);
		TextView total = ViewFinder.find(convertView, R.id.adapter_statement_total);
		BillStatementData statement = statements.get(groupPosition);
		// The month is shown with the 月 suffix, so a month value of 11 reads 11月.
		month.setText(statement.getMonth() + "月");
		// The total is shown as the statement gives it, with no formatting here.
		total.setText(statement.getTotalMoney());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_statement_child, parent, false);
		}
		TextView name = ViewFinder.find(convertView, R.id.adapter_statement_type);
		TextView money = ViewFinder.find(convertView, R.id.adapter_statement_money);
		BillStatementItemData item = statements.get(groupPosition).getTypeList().get(childPosition);
		// Both fields are set on each bind, so a recycled row keeps nothing from the type it
		// showed before.
		name.setText(item.getTypeName());
		money.setText(item.getMoney());
		return convertView;
	}
}
