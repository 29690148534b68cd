/*
 * Builds a fixed seven-row table of social-insurance amounts from a single detail object. Row 0 is
 * a header, and each later row shows one category with person, company and combined columns. The
 * constructor flags choose whether the sum column shows, and whether the amount fields take focus
 * and show their markers.
 */
package com.ralbemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbemex.data.WuXianDetailData;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

public class InsuranceDetailAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Defaults apply only until the constructor, which overwrites all three fields.
	 */
	private boolean showSum = true;
	private boolean editable = true;
	private WuXianDetailData detail = new WuXianDetailData();

	public InsuranceDetailAdapter(Context context, boolean showSum, boolean editable, WuXianDetailData detail) {
		super();
		this.showSum = showSum;
		this.editable = editable;
		this.detail = detail;
		this.context = context;
	}

	@Override
	public int getCount() {
		// One header row plus six categories; this must match the cases in getView.
		return 7;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no backing objects, so callers cannot look up data by item.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.safe_list_item, parent, false);
		}
		EditText detailView = ViewFinder.find(convertView, R.id.detail_item);
		EditText personView = ViewFinder.find(convertView, R.id.person_item);
		EditText unitView = ViewFinder.find(convertView, R.id.unit_item);
		EditText sumView = ViewFinder.find(convertView, R.id.sum_item);
		TextView personSigView = ViewFinder.find(convertView, R.id.person_item_sig);
		TextView unitSigView = ViewFinder.find(convertView, R.id.unit_item_sig);
		
		// Every visibility and focus setting is reapplied on each call because a recycled view may
		// come from either the header row or a data row.
		if (showSum) {
			sumView.setVisibility(View.VISIBLE);
		} else {
			sumView.setVisibility(View.GONE);
		}
		if (editable) {
			unitSigView.setVisibility(View.VISIBLE);
		} else {
			unitSigView.setVisibility(View.GONE);
		}
		if (editable) {
			personSigView.setVisibility(View.VISIBLE);
		} else {
			personSigView.setVisibility(View.GONE);
		}
		// Turning off focus and clicks makes the EditTexts read-only when editable is false.
		personView.setFocusable(editable);
		personView.setClickable(editable);
		unitView.setFocusable(editable);
		unitView.setClickable(editable);
		sumView.setFocusable(editable);
		sumView.setClickable(editable);
		
		switch (position) {
			case 0: 
				detailView.setText("明   细");
				personView.setText("个人");
				unitView.setText("单位");
				sumView.setText("合计");
				// The header row hides the markers after the editable settings above. INVISIBLE
				// keeps their space so the columns stay aligned with the data rows.
				personSigView.setVisibility(View.INVISIBLE);
				unitSigView.setVisibility(View.INVISIBLE);
				break;
			case 1: 
				detailView.setText("养   老");
				// Each data row reads its person and company getters, and the third column is
				// built from the same two values.
				personView.setText(CommonUtils.formatMoney(detail.getYanglaoPerson()));
				unitView.setText(CommonUtils.formatMoney(detail.getYanglaoCompany()));
				sumView.setText(CommonUtils.formatMoney(detail.getYanglaoPerson() + detail.getYanglaoCompany()));
				break;
			case 2:
				detailView.setText("医   疗");
				personView.setText(CommonUtils.formatMoney(detail.getMedicalPerson()));
				unitView.setText(CommonUtils.formatMoney(detail.getMedicalCompany()));
				sumView.setText(CommonUtils.formatMoney(detail.getMedicalPerson() + detail.getMedicalCompany()));
				break;
			case 3:
				detailView.setText("失   业");
				personView.setText(CommonUtils.formatMoney(detail.getUnemploymentPerson()));
				unitView.setText(CommonUtils.formatMoney(detail.getUnemploymentCompany()));
				sumView.setText(CommonUtils.formatMoney(detail.getUnemploymentPerson() + detail.getUnemploymentCompany()));
				break;
			case 4:
				detailView.setText("工   伤");
				personView.setText(CommonUtils.formatMoney(detail.getGongShangPerson()));
				unitView.setText(CommonUtils.formatMoney(detail.getGongShangCompany()));
				sumView.setText(CommonUtils.formatMoney(detail.getGongShangCompany() + detail.getGongShangPerson()));
				break;
			case 5:
				detailView.setText("生   育");
				personView.setText(CommonUtils.formatMoney(detail.getBirthPerson()));
				unitView.setText(CommonUtils.formatMoney(detail.getBirthCompany()));
				sumView.setText(CommonUtils.formatMoney(detail.getBirthPerson() + detail.getBirthCompany()));
				break;
			case 6:
				detailView.setText("公积金");
				personView.setText(CommonUtils.formatMoney(detail.getJiJinPerson()));
				unitView.setText(CommonUtils.formatMoney(detail.getJiJinCompany()));
				sumView.setText(CommonUtils.formatMoney(detail.getJiJinPerson() + detail.getJiJinCompany()));
				break;
		}
		return convertView;
	}

}
