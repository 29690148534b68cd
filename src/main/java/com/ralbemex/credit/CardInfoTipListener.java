/*
 * Reads the tapped row's title text, picks a fixed explanation for four terms, and shows it in the
 * detail activity's loadingPopup. The term and its colon get one text style and the explanation
 * gets another.
 */
package com.ralbemex.credit;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.huishuakapa33.credit.R;

import java.util.Collections;

/**
 * A tap on an info row of OpenCardDetailActivity whose term has a help icon (卡种, 币种, 滞纳金比例,
 * 溢缴款取回手续费) explains the term in the screen's tips popup; other rows do nothing.
 */
class CardInfoTipListener implements View.OnClickListener {
    final OpenCardDetailActivity.CardInfoAdapter adapter;
    final TextView titleView;

    CardInfoTipListener(OpenCardDetailActivity.CardInfoAdapter adapter, TextView titleView) {
        this.adapter = adapter;
        this.titleView = titleView;
    }

    @Override
    public void onClick(View v) {
        String term = titleView.getText().toString();
        String tip;
        if ("卡种".equals(term)) {
            tip = "卡种：信用卡按等级分为普卡、金卡、白金卡等，等级越高额度与权益越多，申请门槛和年费也越高。";
        } else if ("币种".equals(term)) {
            tip = "币种：单币卡只能以人民币结算；双币卡还可以在境外以美元等外币结算。";
        } else if ("滞纳金比例".equals(term)) {
            tip = "滞纳金比例：到期还款日未还足最低还款额时，按最低还款额未还部分的这个比例收取滞纳金。";
        } else if ("溢缴款取回手续费".equals(term)) {
            tip = "溢缴款取回手续费：多还进卡里的钱（溢缴款）取现或转出时，银行收取的手续费。";
        } else {
            return;
        }
        // The adapter's context is cast to OpenCardDetailActivity, so the adapter must be built
        // with that activity or the cast throws ClassCastException.
        OpenCardDetailActivity activity = (OpenCardDetailActivity) adapter.getContext();
        SpannableString span = new SpannableString(tip);
        // split is the index just past the full-width colon '：'. For "币种：单币卡…" indexOf gives 2, so
        // split is 3 and "币种：" gets richtext_style1 while the rest gets richtext_style2.
        int split = tip.indexOf("：") + 1;
        span.setSpan(new TextAppearanceSpan(activity, R.style.richtext_style1), 0, split, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new TextAppearanceSpan(activity, R.style.richtext_style2), split, tip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.loadingPopup.setTips(Collections.singletonList(span));
        activity.loadingPopup.show();
    }
}
