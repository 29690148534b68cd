package com.ralbemex.credit;

import android.view.View;

/**
 * Opens the account entry from FragmentCard when clicked.
 */
class RefreshClickListener2 implements View.OnClickListener
{
    final FragmentCard card;

    RefreshClickListener2(FragmentCard fragmentcard)
    {
        card = fragmentcard;
    }

    @Override
    public void onClick(View view)
    {
        card.openAccountEntry();
    }
}
