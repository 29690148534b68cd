package com.ralbemex.credit;

import android.content.Intent;

import com.ralbemex.adapter.CollectSupermarketAdapter;
import com.ralbemex.data.SupermarketCollectData;

import java.util.ArrayList;

/**
 * Opens ScanPhotosActivity at the tapped position, i, in the collected list.
 */
class SupermarketItemClickCallback
    implements CollectSupermarketAdapter.SupermarketItemClickListener
{
    final FragmentCollectSupermarket supermarket;

    SupermarketItemClickCallback(FragmentCollectSupermarket fragmentcollectsupermarket)
    {
        supermarket = fragmentcollectsupermarket;
    }

    @Override
    public void onSupermarketItemClick(ArrayList<SupermarketCollectData> arraylist, int i)
    {
        Intent intent = new Intent(supermarket.getActivity(), ScanPhotosActivity.class);
        intent.putExtra("collectDatas", arraylist);
        // The same key is written twice. This parcelable-list write replaces the earlier putExtra
        // value.
        intent.putParcelableArrayListExtra("collectDatas", arraylist);
        intent.putExtra("currentPos", i);
        supermarket.startActivity(intent);
    }
}
