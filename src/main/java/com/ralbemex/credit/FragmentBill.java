/*
 * Shows a card's bills as an expandable list of monthly groups with their transactions. The card
 * comes from the arguments. When the card is marked as an example, onCreateView fills bills with
 * built-in sample data. Otherwise it shows a progress dialog and starts a BillDetailRequest that
 * answers through the fragment's handler. A selection listener is set by newInstance or, after a
 * restore, taken from the host activity in onAttach.
 */
package com.ralbemex.credit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralbemex.adapter.BillAdapter;
import com.ralbemex.data.BillData;
import com.ralbemex.data.BillDetailData;
import com.ralbemex.data.BillTitleData;
import com.ralbemex.data.CardData;
import com.ralbemex.network.BillDetailRequest;
import com.ralbemex.ui.InnerExpandableListView;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

/**
 * 账单明细fragment
 *
 */
public class FragmentBill extends Fragment {
	InnerExpandableListView expandableListView;
	/**
	 * Not saved with the arguments; it stays null when the host does not implement the interface.
	 */
	CardSelectListener listener;
	BillAdapter billAdapter;
	/**
	 * Created once and reused across view recreations; it is not dismissed here, since results
	 * arrive through handler.
	 */
	ProgressDialog progressDialog;

	private CardData card;
	private Handler handler = new BillHandler(this);
	/**
	 * Kept so requestBills can skip starting a second request while one is still running.
	 */
	private BillDetailRequest billTask;
	/**
	 * Created in onCreate; the sample path clears it and refills it.
	 */
	ArrayList<BillData> bills;

	/**
	 * Each fragment keeps its own listener. Only the card travels in the arguments.
	 */
	public static final FragmentBill newInstance(CardData card,
			CardSelectListener selectListener) {
		FragmentBill fragment = new FragmentBill();
		fragment.listener = selectListener;
		Bundle bundle = new Bundle();
		bundle.putParcelable("CARDINFO_KEY", card);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A fragment restored by the framework takes its host as the listener.
		if (listener == null && activity instanceof CardSelectListener) {
			listener = (CardSelectListener) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bills = new ArrayList<BillData>();
		// Reads the card stored by newInstance; a fragment built any other way has no arguments.
		this.card = getArguments().getParcelable("CARDINFO_KEY");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bill, null);
		expandableListView = (InnerExpandableListView) view.findViewById(R.id.fragment_bill_list);
		expandableListView.setFocusable(false);
		billAdapter = new BillAdapter(getActivity());
		expandableListView.setAdapter(billAdapter);
		// Cards whose example flag is 1 never reach the network.
		if ("1".equals(card.getIsExample())) {// 假数据
			// Clearing first keeps a recreated view from doubling the sample months in a list that
			// survives from onCreate.
			bills.clear();
			loadSampleBills();
			billAdapter.setData(bills);
			billAdapter.notifyDataSetChanged();
			// Group 0 exists because loadSampleBills always adds two months.
			expandableListView.expandGroup(0); //展开第一个列表
		} else {
			if (progressDialog == null) {
				progressDialog = CommonUtils.createProgressDialog(getActivity(), "正在获取数据");
				// Cancelable, so back dismisses the dialog; the request itself is not stopped.
				progressDialog.setCancelable(true);
			}
			progressDialog.show();
			requestBills();
		}
		return view;
	}

	private void requestBills() {
		// A request still running is not restarted; a finished or absent one is replaced by a new
		// request for this card's id using the saved bill token.
		if (billTask == null || !billTask.isRunning()) {
			String token = AppConfig.getInstance(getActivity()).getBillToken();
			billTask = new BillDetailRequest(getActivity(), handler, token, card.getId());
			billTask.start();
		}
	}

	private void loadSampleBills() {
		// Card type 0 gets a statement period, and its older month also gets a due day; any other
		// type gets only a month and a total. Both branches add the newer month first.
		if ("0".equals(card.getCardType())) {
			BillData data = new BillData();
			BillTitleData title = new BillTitleData();
			title.setMonth("07");
			title.setStartDay("6.18");
			title.setEndDay("7.18");
			title.setMoney("888.8");
			data.setTitleData(title);
			
			BillDetailData detailData = new BillDetailData();
			detailData.setDay("18");
			detailData.setDesc("刷卡消费");
			detailData.setType("普通消费");
			// Amounts are display strings, with a minus sign for spending and a plus sign for
			// repayments or transfers in.
			detailData.setMoney("-88.88");
			data.addDetailItemToList(detailData);
			
			detailData = new BillDetailData();
			detailData.setDay("08");
			detailData.setDesc("刷卡消费");
			detailData.setType("普通消费");
			detailData.setMoney("-888.88");
			data.addDetailItemToList(detailData);
			
			bills.add(data);
			
			data = new BillData();
			title = new BillTitleData();
			title.setMonth("06");
			title.setStartDay("5.18");
			title.setEndDay("6.18");
			title.setPayDay("6.28");
			title.setMoney("888.8");
			data.setTitleData(title);
			
			detailData = new BillDetailData();
			detailData.setDay("18");
			detailData.setDesc("一卡通还款");
			detailData.setType("还款");
			detailData.setMoney("+888.88");
			data.addDetailItemToList(detailData);
			
			detailData = new BillDetailData();
			detailData.setDay("08");
			detailData.setDesc("刷卡消费");
			detailData.setType("普通消费");
			detailData.setMoney("-888.88");
			data.addDetailItemToList(detailData);
			
			bills.add(data);
		} else {
			BillData data = new BillData();
			BillTitleData title = new BillTitleData();
			title.setMonth("08");
			title.setMoney("888.8");
			data.setTitleData(title);
			
			BillDetailData detailData = new BillDetailData();
			detailData.setDay("18");
			detailData.setDesc("刷卡消费");
			// This item has no type set, unlike the other sample items.
			detailData.setMoney("-88.88");
			data.addDetailItemToList(detailData);
			
			detailData = new BillDetailData();
			detailData.setDay("08");
			detailData.setDesc("刷卡消费");
			detailData.setType("普通消费");
			detailData.setMoney("-888.88");
			data.addDetailItemToList(detailData);
			
			bills.add(data);
			
			data = new BillData();
			title = new BillTitleData();
			title.setMonth("06");
			title.setMoney("888.8");
			data.setTitleData(title);
			
			detailData = new BillDetailData();
			detailData.setDay("18");
			detailData.setDesc("尾号8888转入");
			detailData.setType("转入");
			detailData.setMoney("+888.88");
			data.addDetailItemToList(detailData);
			
			detailData = new BillDetailData();
			detailData.setDay("08");
			detailData.setDesc("刷卡消费");
			detailData.setType("普通消费");
			detailData.setMoney("-888.88");
			data.addDetailItemToList(detailData);
			
			bills.add(data);
		}
	}

	/**
	 * Needs the fragment attached, since getActivity() supplies the toast's context.
	 */
	final void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Callback for a host that receives the chosen card; onAttach accepts the activity as one.
	 */
	public interface CardSelectListener {
		void onCardSelected(CardData data);
	}
}
