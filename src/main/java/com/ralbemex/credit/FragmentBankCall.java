/*
 * Shows the service phone entries for one bank. The bank id arrives through the arguments, and
 * onCreateView reads the bundled bank.json asset, picks the entry with that bid and hands its info
 * list to a BankCallAdapter.
 */
package com.ralbemex.credit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralbemex.adapter.BankCallAdapter;
import com.ralbemex.data.BankCallData;
import com.ralbemex.ui.InnerListView;
import com.huishuakapa33.credit.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBankCall extends Fragment {

	/**
	 * 传递的Bank id值,在fragment中的key
	 */
	private static final String BANK_VALUE_KEY = "BANKID_KEY";
	private InnerListView bankListView;
	private String bankId;
	private BankCallAdapter bankAdapter;

	/**
	 * Keeping bankId in the arguments lets the framework restore it when it recreates the
	 * fragment.
	 */
	public static final FragmentBankCall newInstance(String bankId) {
		FragmentBankCall fragment = new FragmentBankCall();
		Bundle bundle = new Bundle();
		bundle.putString(BANK_VALUE_KEY, bankId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reads the arguments set by newInstance, so the fragment must be created through that
		// method.
		bankId = getArguments().getString(BANK_VALUE_KEY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bankcall, null);
		bankListView = (InnerListView) view.findViewById(R.id.fragment_bankcall_list);
		bankListView.setFocusable(false);
		bankAdapter = new BankCallAdapter(getActivity());
		// The asset is read and parsed again on each view creation, on the main thread.
		BankCallData data = loadBankData(bankId);
		// If no entry matches or reading fails, infos was never set on data.
		bankAdapter.setData(data.getInfos());
		bankListView.setAdapter(bankAdapter);
		return view;
	}

	private BankCallData loadBankData(String bankId) {
		BankCallData data = new BankCallData();
		InputStream in = null;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Reads the asset in 1024-byte chunks; on a read error the bytes gathered so far are kept,
		// and the parse below still runs on them.
		byte[] bytes = new byte[1024];
		try {
			in = getActivity().getAssets().open("bank.json");
			int count = 0;
			while ((count = in.read(bytes)) != -1) {
				buffer.write(bytes, 0, count);
			}
		} catch (IOException e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		try {
			// toString decodes the bytes with the platform default charset.
			JSONArray arr = new JSONArray(buffer.toString());
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				// Each entry with a matching bid overwrites data, so the last match wins. Example:
				// with bankId 13 and entries 21 and 13, data is filled from the second entry.
				if (obj.getString("bid").equals(bankId)) {
					data.setBid(obj.getString("bid"));
					data.setName(obj.getString("name"));
					JSONArray jsonArray = obj.getJSONArray("info");
					ArrayList<BankCallData.BankInfo> infos = new ArrayList<BankCallData.BankInfo>();
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject jsonObj = (JSONObject)jsonArray.get(j);
						BankCallData.BankInfo info = new BankCallData.BankInfo();
						// A missing key makes getInt or getString throw, which ends the whole
						// parse; data keeps whatever had been set before that point.
						int type = jsonObj.getInt("type");
						info.setPhonenum(jsonObj.getString("phonenum"));
						info.setType(type);
						info.setTitle(jsonObj.getString("title"));
						if (type == 1) {//只有type为1时才读取content和msg
							info.setContent(jsonObj.getString("content"));
							info.setMsg(jsonObj.getString("msg"));
						}
						infos.add(info);
					}
					data.setInfos(infos);
				}
			}
		} catch (JSONException e) {
		}
		return data;
	}
}
