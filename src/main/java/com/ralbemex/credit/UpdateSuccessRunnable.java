/*
 * Completes a delayed successful update for CardHandler's fragment: clears updating, shows a fixed
 * toast, then sets the selected card to state 4 and redraws the list.
 */
package com.ralbemex.credit;

class UpdateSuccessRunnable
    implements Runnable
{
    final CardHandler handler;

    UpdateSuccessRunnable(CardHandler cardHandler)
    {
        handler = cardHandler;
    }

    @Override
    public void run()
    {
        handler.card.updating = false;
        handler.card.showToast("\u8d26\u5355\u66f4\u65b0\u6210\u529f");
        handler.card.cardList.get(handler.card.selectedIndex).setUpdateState(4);
        handler.card.cardAdapter.notifyDataSetChanged();
    }
}
