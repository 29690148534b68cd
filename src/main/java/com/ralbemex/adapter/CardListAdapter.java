/*
 * Binds each CardData to a card_item row. It picks a credit layout when the card type is empty or
 * "0" and a debit layout otherwise, then sets the sync-button state and the bank colours. Rows
 * come from a private list filled by setCards. The sync button passes its position to
 * OnItemActionListener through UpdateButtonListener, and a tap on the row goes to
 * CardItemClickListener.
 */
package com.ralbemex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralbemex.data.BankInfo;
import com.ralbemex.data.CardData;
import com.ralbemex.data.RalbemexMap;
import com.ralbemex.ui.RoundImageView;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

public class CardListAdapter extends BaseAdapter {

	/**
	 * Package-private so the click listeners can start activities and show toasts with it.
	 */
	Context context;
	/**
	 * The adapter's own list; setCards copies the given elements into it, so later changes to the
	 * caller's list are not seen until setCards runs again.
	 */
	private ArrayList<CardData> cards;
	/**
	 * Set to true in the constructor and never changed here, so every row gets a
	 * CardItemClickListener.
	 */
	private boolean clickable;
	/**
	 * Package-private so UpdateButtonListener can call onUpdateRequested on it.
	 */
	OnItemActionListener listener;

	public CardListAdapter(Context context, OnItemActionListener listener) {
		this.context = context;
		cards = new ArrayList<CardData>();
		clickable = true;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the CardData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view keeps whatever the previous row set, so every field below must be set on
		// each branch; that is why the debit branch clears freeTime and the bill-date title.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.card_item, parent, false);
		}
		
		RoundImageView bankLogo = ViewFinder.find(convertView, R.id.card_item_banklogo);
		TextView cardCode = ViewFinder.find(convertView, R.id.card_item_bankname);
		TextView cardType = ViewFinder.find(convertView, R.id.card_item_banktype);
		TextView freeTime = ViewFinder.find(convertView, R.id.card_item_freetime);
		TextView leftTopTitle = ViewFinder.find(convertView, R.id.card_item_lefttop_title);
		TextView leftTopValue = ViewFinder.find(convertView, R.id.card_item_lefttop_value);
		TextView leftBtmTitle = ViewFinder.find(convertView, R.id.card_item_leftbtm_title);
		TextView leftBtmValue = ViewFinder.find(convertView, R.id.card_item_leftbtm_value);
		TextView rightTopTitle = ViewFinder.find(convertView, R.id.card_item_righttop_title);
		TextView rightTopValue = ViewFinder.find(convertView, R.id.card_item_righttop_value);
		TextView rightBtmTitle = ViewFinder.find(convertView, R.id.card_item_rightbtm_title);
		TextView rightBtmValue = ViewFinder.find(convertView, R.id.card_item_rightbtm_value);
		TextView remindDate = ViewFinder.find(convertView, R.id.card_item_btm_msg);
		TextView leftPayTime = ViewFinder.find(convertView, R.id.card_item_leftpay_time);
		TextView leftPayDesc = ViewFinder.find(convertView, R.id.card_item_leftpay_desc);
		ImageView example = ViewFinder.find(convertView, R.id.card_item_example);
		
		View updateView = ViewFinder.find(convertView, R.id.card_item_update);
		TextView updateDesc = ViewFinder.find(convertView, R.id.card_item_update_hint);
		ImageView updatePic = ViewFinder.find(convertView, R.id.card_item_update_preimg);
		ProgressBar updateProgress = ViewFinder.find(convertView, R.id.card_item_update_progress);

		View cardDivider = ViewFinder.find(convertView, R.id.card_item_mid_divider);
		View remindDivider = ViewFinder.find(convertView, R.id.card_item_btm_divider);
		
		// These four lookups return the same views as leftTopTitle, leftBtmTitle, rightTopTitle
		// and rightBtmTitle; they are used below only to apply the bank's title colour.
		TextView cardCodeTitle = ViewFinder.find(convertView, R.id.card_item_lefttop_title);
		
		TextView cardNumTitle = ViewFinder.find(convertView, R.id.card_item_leftbtm_title);
		
		TextView cardTypeTitle = ViewFinder.find(convertView, R.id.card_item_righttop_title);		
		
		TextView cardWayTitle = ViewFinder.find(convertView, R.id.card_item_rightbtm_title);

		TextView remindDateTitle = ViewFinder.find(convertView, R.id.card_item_btm_msg_title);
		
		CardData card = cards.get(position);

		// Example cards show the badge and hide the sync button; real cards do the reverse.
		if ("1".equals(card.getIsExample())) {
			example.setVisibility(View.VISIBLE);
			updateView.setVisibility(View.GONE);
		}
		else {
			example.setVisibility(View.GONE);
			updateView.setVisibility(View.VISIBLE);
		}
		bankLogo.setImageResource(RalbemexMap.getBankLogoById(card.getBankId()));
		// If the stored name ends in four digits, the shown name comes from RalbemexMap by bank
		// id. For example, "Bank1234" with card number 5678 shows the mapped name followed by "
		// 5678".
		if (endsWithFourDigits(card.getBankName())) {
			cardCode.setText(RalbemexMap.getBankNameById(card.getBankId())+ " "
					+ card.getCardNum());
		}
		else {
			cardCode.setText(card.getBankName() + " "
					+ card.getCardNum());
		}
		
		//判断储蓄卡信用卡的样式
		if (TextUtils.isEmpty(card.getCardType()) || "0".equals(card.getCardType())) {
			// 信用卡样式
			cardType.setBackgroundResource(R.drawable.card_type_credit_bg);
			cardType.setText("信用卡");
			if (!TextUtils.isEmpty(card.getFreeDays())) {
				freeTime.setText(card.getFreeDays()+"天免息期");
			}
			else {
				freeTime.setText("  -  "+"天免息期");
			}
			leftTopTitle.setText("应还");
			setTextOrDash(card.getNeedPay(),leftTopValue);
			leftBtmTitle.setText("最低");
			setTextOrDash(card.getMinPay(),leftBtmValue);
			rightTopTitle.setText("未出账单");
			setTextOrDash(card.getUnsettledBills(),rightTopValue);
			rightBtmTitle.setText("剩余额度");
			setTextOrDash(card.getLeftLimit(),rightBtmValue);
			remindDateTitle.setText("账单日期：");
			if (!TextUtils.isEmpty(card.getBillDate())) {
				remindDate.setText(card.getBillDate());
			}
			else {
				remindDate.setText("  -  ");
			}
			
			
			// A missing or unparseable amount leaves needPayMoney at 0. So "0.00" or "" shows the
			// days until the next bill, while "120.5" shows the days left to pay.
			double needPayMoney = 0;
			try {
				needPayMoney = Double.valueOf(card.getNeedPay());
			}
			catch (Exception e){
			}
			if (needPayMoney > 0) {
				leftPayDesc.setText(R.string.card_list_leftpaydays);
				leftPayTime.setText(card.getLeftDays());
			} else {
				leftPayDesc.setText(R.string.card_list_leftbilldays);
				leftPayTime.setText(card.getLeftBillDays());
			}
			
		}
		else {
			// 储蓄卡样式
			cardType.setBackgroundResource(R.drawable.card_type_common_bg);
			cardType.setText("储蓄卡");
			freeTime.setText("");
			if (!TextUtils.isEmpty(card.getCurrentMonth())) {
				leftPayTime.setText(card.getCurrentMonth());
				leftPayDesc.setText("月");
			}
			else {
				leftPayTime.setText("");
				leftPayDesc.setText("");
			}
			
			leftTopTitle.setText("转入");
			setTextOrDash(card.getInValue(),leftTopValue);
			leftBtmTitle.setText("转出");
			setTextOrDash(card.getOutValue(),leftBtmValue);
			rightTopTitle.setText("总消费");
			setTextOrDash(card.getAllConsume(),rightTopValue);
			rightBtmTitle.setText("总剩余");
			setTextOrDash(card.getLeftMoney(),rightBtmValue);
			
			// Cleared so a recycled credit row does not keep its bill-date label.
			remindDateTitle.setText("");
			setTextOrDash(card.getLastBill(),remindDate);
		}
		
		// -1 is the only state with a clickable button and the static icon. States 0 to 5 show a
		// progress bar with a label; any other value keeps the label the recycled view already
		// had.
		if (-1 == card.getUpdateState()) {
			updateView.setClickable(true);
			updateDesc.setText("同步账单");
			updatePic.setVisibility(View.VISIBLE);
			updateProgress.setVisibility(View.GONE);
		} else {
			updatePic.setVisibility(View.GONE);
			updateProgress.setVisibility(View.VISIBLE);
			updateView.setClickable(false);
			switch (card.getUpdateState()) {
			case 0: // 登录中
				updateDesc.setText("登录中....");
				break;
			case 1: // 登录成功
				updateDesc.setText("登录成功");
				break;
			case 2: // 账单解析中
				updateDesc.setText("正在解析");
				break;
			case 3: // 账单解析失败
				updateDesc.setText("解析失败");
				break;
			case 4: // 全部更新成功
				updateDesc.setText("更新成功");				
				break;
			case 5: // 密码错误
				updateDesc.setText("密码错误");
				break;
				
			default:
				break;
			}
		}
		// Listeners are replaced on every bind because the view may have been recycled from
		// another position.
		updateView.setOnClickListener(new UpdateButtonListener(this, position));
		if (clickable) {
			convertView.setOnClickListener(new CardItemClickListener(this, card));
		}
		BankInfo bankInfo;
		// An empty bank id falls back to the bank info for id "21".
		if (TextUtils.isEmpty(card.getBankId())) {
			bankInfo = RalbemexMap.getBankInfoById("21");
		}
		else {
			bankInfo = RalbemexMap.getBankInfoById(card.getBankId());
		}
		// If no BankInfo is found, the colours stay as inflated or as a recycled row last set
		// them.
		if (bankInfo != null) {
			convertView.setBackgroundResource(bankInfo.getCardColor());
			cardDivider.setBackgroundResource(bankInfo.getDividerColor());
			remindDivider.setBackgroundResource(bankInfo.getDividerColor());
			cardCodeTitle.setTextColor(context.getResources().getColor(bankInfo.getTitleColor()));
			cardNumTitle.setTextColor(context.getResources().getColor(bankInfo.getTitleColor()));
			cardTypeTitle.setTextColor(context.getResources().getColor(bankInfo.getTitleColor()));
			cardWayTitle.setTextColor(context.getResources().getColor(bankInfo.getTitleColor()));
			remindDateTitle.setTextColor(context.getResources().getColor(bankInfo.getTitleColor()));
			cardType.setTextColor(context.getResources().getColor(bankInfo.getFreeColor()));
		}
		return convertView;
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must do that for the list to redraw.
	 */
	public void setCards(ArrayList<CardData> cards) {
		this.cards.clear();
		this.cards.addAll(cards);
	}

	/**
	 * True only when the name is longer than four characters and its last four parse as an int.
	 * "Bank1234" gives true; "1234" (length 4) and "BankAB12" give false.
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
	
	/**
	 * Null or empty text shows the placeholder "  -  ".
	 */
	private void setTextOrDash(String str, TextView textView) {
		if (TextUtils.isEmpty(str)) {
			textView.setText("  -  ");
		}
		else {
			textView.setText(str);
		}
	}

	/**
	 * Called by UpdateButtonListener with the position of the tapped row.
	 */
	public interface OnItemActionListener {
		/**
		 * 回调：点击更新按钮
		 * @param position 被点击的卡片在cards列表中的位置
		 */
		void onUpdateRequested(int position);
	}

}
