/*
 * Receives the adapter's notice that a collected supermarket group has emptied, with its remaining
 * pieces and group position; the fragment takes no action on it.
 */
package com.ralbemex.credit;

import com.ralbemex.adapter.CollectSupermarketAdapter;
import com.ralbemex.data.SupermarketCollectData;

import java.util.ArrayList;

class SupermarketEmptyCallback
    implements CollectSupermarketAdapter.SupermarketListener
{
    final FragmentCollectSupermarket fragment;

    SupermarketEmptyCallback(FragmentCollectSupermarket fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSupermarketEmpty(ArrayList<SupermarketCollectData> pieces, int groupPosition)
    {
    }
}
