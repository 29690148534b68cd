/*
 * Screen that hosts FragmentCard under the activity's own header, passing hideHeader as true in
 * its arguments; the header's back button closes the activity.
 */
package com.ralbemex.credit;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.huishuakapa33.credit.R;

public class CardActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card);
        showCardFragment();
	}

    public void showCardFragment(){
        findViewById(R.id.header_back).setOnClickListener(this);
        TextView titleView=(TextView)findViewById(R.id.header_title);
        titleView.setText("卡小秘");
        FragmentCard fragmentCard=new FragmentCard();
        Bundle bundle=new Bundle();
        bundle.putBoolean("hideHeader", true);
        fragmentCard.setArguments(bundle);
        // replace swaps whatever sits in card_fragment for this one fragment, with its arguments
        // already set before the commit.
        FragmentTransaction trans=getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.card_fragment, fragmentCard);
        trans.commit();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		}
	}

}
