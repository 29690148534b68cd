/*
 * Opens FontaListActivity from FragmentFonta and passes the fragment's bankId under the "bankId"
 * extra; the id is read at click time, so it reflects any later change.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.view.View;

class FontaClickListener implements View.OnClickListener
{
    final FragmentFonta fonta;

    FontaClickListener(FragmentFonta fragment)
    {
        fonta = fragment;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent();
        intent.setClass(fonta.getActivity(), FontaListActivity.class);
        intent.putExtra("bankId", fonta.bankId);
        fonta.startActivity(intent);
    }
}
