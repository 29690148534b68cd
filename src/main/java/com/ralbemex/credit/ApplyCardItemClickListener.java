/*
 * Opens OpenCardDetailActivity for the tapped row and passes the matching entry of the fragment's
 * openCardList under the "OpenCardDetailData" extra.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ApplyCardItemClickListener implements AdapterView.OnItemClickListener {
    final FragmentApplyCard card;

    ApplyCardItemClickListener(FragmentApplyCard fragment) {
        this.card = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this.card.getActivity(), OpenCardDetailActivity.class);
        // position is used as-is, so each row must line up with the same index in openCardList.
        intent.putExtra("OpenCardDetailData", this.card.openCardList.get(position));
        this.card.startActivity(intent);
    }
}
