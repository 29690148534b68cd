/*
 * Builds an Intent from the supermarket favourites fragment that carries the collected list and
 * the tapped index.
 */
package com.ralbemex.credit;

import android.content.Intent;

import com.ralbemex.adapter.CollectSupermarketAdapter;
import com.ralbemex.data.SupermarketCollectData;

import java.util.ArrayList;

/**
 * Opens ScanPhotosActivity at the tapped position in the collected list.
 */
class SupermarketItemClickCallback
    implements CollectSupermarketAdapter.SupermarketItemClickListener
{
    final FragmentCollectSupermarket fragment;

    SupermarketItemClickCallback(FragmentCollectSupermarket fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSupermarketItemClick(ArrayList<SupermarketCollectData> collectDatas, int position)
    {
        Intent intent = new Intent(fragment.getActivity(), ScanPhotosActivity.class);
        intent.putExtra("collectDatas", collectDatas);
        // Both puts use the key "collectDatas", so the parcelable list written here replaces the
        // value set on the line above.
        intent.putParcelableArrayListExtra("collectDatas", collectDatas);
        intent.putExtra("currentPos", position);
        fragment.startActivity(intent);
    }
}
