/*
 * Shows cards in swipeable rows with bank name, logo and remaining limit. It wires the text_data
 * view to BillSyncClickListener and the preview view to CardPreviewClickListener. BillDeleteTask
 * sends the bill id with the user's name and access token. On a result of "1" it deletes the bill
 * from CardStore; on any result that is not an error it reloads all cards and sends them to the
 * handler with what 0. Error replies send the log text, also with what 0, so the handler tells
 * them apart by the type of obj.
 */
package com.ralbemex.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.ralbemex.util.AppConfig;
import com.ralbemex.dao.CardStore;
import com.ralbemex.data.CardData;
import com.ralbemex.data.RalbemexMap;
import com.ralbemex.network.BaseApiRequest;
import com.huishuakapa33.credit.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CardManagerAdapter extends BaseSwipeAdapter {

	Context context;

	/**
	 * The caller's list is used directly. A null list gives getCount 0 and getItem null.
	 */
	List<CardData> cards;
	private CardStore store;
	/**
	 * Static, so every instance shares it; BillSyncClickListener writes the tapped position here
	 * before starting the request.
	 */
	static int clickedPosition;

	/**
	 * Receives the BillDeleteTask results and runs its toast.
	 */
	Handler handler;

	public CardManagerAdapter(Context context, List<CardData> cards,
			Handler handler) {
		this.context = context;
		this.cards = cards;
		this.handler = handler;
		store = CardStore.getInstance(context);
	}

	@Override
	public int getCount() {
		return cards == null ? 0 : cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards == null ? null : cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.item_card_manager,
				null);
	}

	@Override
	public void fillValues(int position, View convertView) {
		CardData card = cards.get(position);
		ImageView backLogo = ViewFinder.find(convertView,
				R.id.back_logo);
		TextView bankInfoName = ViewFinder.find(convertView,
				R.id.bank_info_name);
		if (endsWithFourDigits(card.getBankName())) {
			bankInfoName.setText(RalbemexMap.getBankNameById(card.getBankId())
					+ " " + card.getCardNum());
		}
		else {
			bankInfoName.setText(card.getBankName() + " " + card.getCardNum());
		}
		backLogo
				.setImageResource(RalbemexMap.getBankLogoById(card.getBankId()));
		TextView personAbout = ViewFinder.find(convertView,
				R.id.person_about);
		if (!TextUtils.isEmpty(card.getLeftLimit())) {
			personAbout.setText("额度" + card.getLeftLimit());
		} else {
			personAbout.setText("");
		}
		// Hidden on every fill because the same layout is reused for each row.
		ViewFinder.find(convertView, R.id.bank_info_num).setVisibility(View.GONE);
		ViewFinder.find(convertView, R.id.person_num).setVisibility(View.GONE);
		// Set again on each fill because views are recycled across positions; the bill listener
		// keeps the position and the preview listener keeps the card.
		convertView.findViewById(R.id.text_data).setOnClickListener(
				new BillSyncClickListener(this,position));
		convertView.findViewById(R.id.preview).setOnClickListener(
				new CardPreviewClickListener(this,card));
	}
	
	/**
	 * 提交卡片的账单ID，成功后重新读取卡片列表并发送给handler
	 */
	class BillDeleteTask extends BaseApiRequest {
		private String billId;

		public BillDeleteTask(Context context, Handler handler, String url,
				String billId) {
			super(context, handler, url);
			this.billId = billId;
		}

		@Override
		protected HttpEntity createEntity()
				throws UnsupportedEncodingException {
			@SuppressWarnings("unchecked")
			ArrayList<NameValuePair> nameValuePairs = getRequestParams();
			String userId = AppConfig.getInstance(getContext()).getUserName();
			String accessToken = AppConfig.getInstance(getContext()).getAccessToken();
			nameValuePairs.add(new BasicNameValuePair("", userId));
			nameValuePairs.add(new BasicNameValuePair("acceappIdssToken",
					accessToken));
			nameValuePairs.add(new BasicNameValuePair("billId", billId));
			return new UrlEncodedFormEntity(
					nameValuePairs, "UTF-8");
		}

		@Override
		protected void parseBody(XmlPullParser parser, String head, String log)
				throws XmlPullParserException, IOException {
			super.parseBody(parser, head, log);

			// A non-empty head other than "1" is an error: the log text goes to the handler as
			// obj, with what left at 0.
			if (!TextUtils.isEmpty(head) && !"1".equals(head)) {
				Message message = Message.obtain();
				message.obj = log;
				getHandler().sendMessage(message);
			}
			else {
				// Only a head of "1" deletes the bill locally; an empty head still shows the toast
				// and reloads.
				if(!TextUtils.isEmpty(head) && "1".equals(head)){
					store.deleteBill(billId);
				}
				// Posted so the toast runs on the handler's thread.
				getHandler().post(new Runnable() {
					public void run() {
						Toast.makeText(getContext(), "同步撤销。",
								Toast.LENGTH_SHORT).show();
					}
				});
				// Read after the delete, so the reloaded list no longer holds the bill.
				ArrayList<CardData> list = store.getCards();
				Message message = Message.obtain(getHandler());
				message.obj = list;
				message.what = 0;
				getHandler().sendMessage(message);
			}
		}

	}
	/**
	 * Same check as in CardListAdapter: true only when the name is longer than four characters and
	 * its last four parse as an int.
	 */
	private boolean endsWithFourDigits(String cardName) {
		if (TextUtils.isEmpty(cardName) || cardName.length() <= 4) {
			return false;
		}
		try {
			// 尝试字符串转数字，若成功返回true
			String endDigits = cardName.substring(cardName.length() - 4,
					cardName.length());
			Integer.parseInt(endDigits);
			return true;
		} catch (Exception e) {
			// 字符串转数字失败，没有以4位数字结尾，返回false
		}
		return false;
	}

}
