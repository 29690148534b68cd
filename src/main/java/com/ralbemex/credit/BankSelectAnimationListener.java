/*
 * Drives the selected-bank header from an animation played for each listed bank. Animation starts
 * are counted, and the header resets once every item has started. Each end writes that item's
 * name, icon and size into the header. Only the item whose index equals the fragment's
 * selectedIndex hides the picker, parses the id and calls selectBank. The static flags
 * reselectVisible, bankChosen and canReselect carry state between this class and
 * ReselectClickListener.
 */
package com.ralbemex.credit;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.huishuakapa33.credit.R;

import java.util.List;

class BankSelectAnimationListener implements Animation.AnimationListener {
    final int height;
    final int imageResId;
    final String idText;
    final List items;
    final EbankImportFragment fragment;
    final int index;
    final int width;

    BankSelectAnimationListener(EbankImportFragment fragment, List items, int index, int imageResId, int width, int height, String idText) {
        this.fragment = fragment;
        this.items = items;
        this.index = index;
        this.imageResId = imageResId;
        this.width = width;
        this.height = height;
        this.idText = idText;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // animatingCount lives on the fragment, so all listeners of one fragment share it. With 5
        // items, the fifth start makes it 5, which equals items.size(): the header goes back to
        // its prompt and the counter back to 0 for the next round.
        fragment.animatingCount += 1;
        if (EbankImportFragment.reselectVisible) {
            fragment.selectedBankName.setText("");
            fragment.setBackground(fragment.selectedBankLayout, null);
            fragment.loadingView.setVisibility(View.GONE);
        }
        if (fragment.animatingCount == items.size()) {
            fragment.selectedBankName.setText("选择银行");
            fragment.selectedBankIcon.setImageDrawable(null);
            fragment.setBackground(fragment.selectedBankLayout, null);
            EbankImportFragment.reselectVisible = false;
            fragment.animatingCount = 0;
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Each ending animation writes its own bank into the header while bankChosen is set. Once
        // the selected item's animation ends, the flags are cleared below, so items that end after
        // it no longer write.
        if (EbankImportFragment.bankChosen) {
            fragment.selectedBankName.setText((CharSequence) items.get(index));
            fragment.selectedBankIcon.setVisibility(View.VISIBLE);
            fragment.selectedBankIcon.setImageResource(imageResId);
            fragment.selectedBankLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            fragment.setBackground(fragment.selectedBankLayout, fragment.getResources().getDrawable(R.drawable.ebank_import_reselect_border));
            if (fragment.selectedIndex == index) {
                fragment.bankSelectLayout.setVisibility(View.GONE);
                EbankImportFragment.canReselect = true;
                fragment.loadingView.setVisibility(View.VISIBLE);
                // idText must hold a decimal integer, or Integer.parseInt throws
                // NumberFormatException.
                fragment.selectedItemId = Integer.parseInt(idText);
                fragment.selectBank(index, 0, 0);
            }
        }
        // Clears both flags whenever the selected item's animation ends, even if bankChosen was
        // already false.
        if (fragment.selectedIndex == index) {
            EbankImportFragment.reselectVisible = false;
            EbankImportFragment.bankChosen = false;
        }
    }
}
