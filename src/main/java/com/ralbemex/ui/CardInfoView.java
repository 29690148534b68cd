package com.ralbemex.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.huishuakapa33.credit.R;

/** One open-card bank row: logo, bank name, offer count and person count. */
public class CardInfoView extends FrameLayout {

	public CardInfoView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.cardinfoview, this);
	}
}
