package com.ralbemex.credit;

import android.view.View;

/**
 * The add-card footer of FragmentCard: opens the account entry when clicked.
 */
class AddCardFooterClickListener implements View.OnClickListener
{
    final FragmentCard card;

    AddCardFooterClickListener(FragmentCard fragment)
    {
        card = fragment;
    }

    @Override
    public void onClick(View view)
    {
        card.openAccountEntry();
    }
}
