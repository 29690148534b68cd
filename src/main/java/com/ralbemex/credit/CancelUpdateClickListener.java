/*
 * Cancel button of the e-bank dialog: resets the selected card's update state to -1, redraws the
 * card list and closes the dialog.
 */
package com.ralbemex.credit;

import android.view.View;

class CancelUpdateClickListener implements View.OnClickListener
{
    final FragmentCard card;

    CancelUpdateClickListener(FragmentCard fragment)
    {
        card = fragment;
    }

    @Override
    public void onClick(View view)
    {
        card.cardList.get(card.selectedIndex).setUpdateState(-1);
        card.cardAdapter.notifyDataSetChanged();
        card.ebankDialog.dismiss();
    }
}
