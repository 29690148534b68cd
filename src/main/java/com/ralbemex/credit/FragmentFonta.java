/*
 * Shows a list for one bank id. newInstance puts the id in the arguments, and onCreate reads it
 * back. onCreateView builds the list with a clickable footer and at once requests data through
 * FontaPageLoader. The loader reports back on the handler, which is built with this fragment.
 */
package com.ralbemex.credit;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbemex.adapter.FontaAdapter;
import com.ralbemex.data.FontaData;
import com.ralbemex.network.FontaPageLoader;
import com.ralbemex.ui.InnerListView;
import com.ralbemex.util.AppConfig;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentFonta extends Fragment {

	private FontaPageLoader requestTask;
	private Handler handler = new FontaHandler(this);
	String bankId;
	TextView loadHintText;
	InnerListView listView;
	ArrayList<FontaData> items;
	FontaAdapter adapter;

	/**
	 * Create instances only through this method: onCreate calls getArguments() without a null
	 * check, so a fragment made with the plain constructor throws there.
	 */
	public static FragmentFonta newInstance(String bankid) {
		FragmentFonta fragment = new FragmentFonta();
		Bundle args = new Bundle();
		args.putString("KEY_BANKID", bankid);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bankId = getArguments().getString("KEY_BANKID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params are not taken from the
		// container.
		View v = inflater.inflate(R.layout.fragment_fonta, null);
		loadHintText = (TextView) v.findViewById(R.id.fragment_fonta_loadhint);
		listView = (InnerListView) v.findViewById(R.id.fragment_fonta_list);
		// The footer is added before setAdapter, as ListView requires on older platform versions.
		listView.addFooterView(createFooterView());
		listView.setFocusable(false);
		adapter = new FontaAdapter(getActivity());

		listView.setAdapter(adapter);
		// A request is sent each time the view is created, so rebuilding the view fetches the data
		// again.
		requestData();
		return v;
	}

	private void requestData() {
		String url = AppConfig.getInstance(getActivity()).getFontaUrl();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ibankid", bankId);
		// These values are fixed: each request here sends an empty "ccategory", "pn" 1 and "ps"
		// 10.
		params.put("ccategory", "");
		params.put("pn", "1");
		params.put("ps", "10");
		// There is no running check, and a new loader replaces the reference to any earlier one.
		requestTask = new FontaPageLoader(getActivity(), handler, url, params);
		requestTask.start();
	}
	
	public View createFooterView() {
		View footer = LayoutInflater.from(getActivity()).inflate(
				R.layout.pointslife_footer, null);
		// Taps on the footer go to FontaClickListener, which is built with this fragment.
		footer.setOnClickListener(new FontaClickListener(this));
		return footer;
	}
}
