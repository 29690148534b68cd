/*
 * Closes the send-code dialog and resets the selected card to state -1, clearing the SMS-flow flag
 * but leaving updating as it was.
 */
package com.ralbemex.credit;

import android.view.View;

class DismissLoginDialogListener
    implements View.OnClickListener
{
    final FragmentCard card;

    DismissLoginDialogListener(FragmentCard fragment)
    {
        card = fragment;
    }

    @Override
    public void onClick(View view)
    {
        card.cardList.get(card.selectedIndex).setUpdateState(-1);
        card.cardAdapter.notifyDataSetChanged();
        card.sendCodeDialog.dismiss();
        card.isSmsFlow = false;
    }
}
