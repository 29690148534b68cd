/*
 * Closes the image-code dialog and abandons the update: the selected card returns to state -1, and
 * both the SMS-flow and updating flags are cleared.
 */
package com.ralbemex.credit;

import android.view.View;

class DismissCaptchaDialogListener implements View.OnClickListener
{
    final FragmentCard card;

    DismissCaptchaDialogListener(FragmentCard fragment)
    {
        card = fragment;
    }

    @Override
    public void onClick(View view)
    {
        card.cardList.get(card.selectedIndex).setUpdateState(-1);
        card.cardAdapter.notifyDataSetChanged();
        card.imageCodeDialog.dismiss();
        card.isSmsFlow = false;
        card.updating = false;
    }
}
