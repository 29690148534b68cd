/*
 * Runs FragmentCard's bill-update flow on the handler's thread, reacting to codes from loader
 * tasks and to its own delayed messages. A start reply stores taskId and schedules timerRunnable
 * after 5000 ms. Progress codes 0, 1 and 2 mark the selected card and poll again. Code 4 ends in
 * success, while 3 and 5 end in failure and are followed 2000 ms later by -1, which resets the
 * card. Other codes open the SMS or image-code dialogs, run the SMS countdown, or load the cards
 * and the supported banks. Many branches read cardList at selectedIndex, so a card must be
 * selected first.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ralbemex.data.CardData;
import com.ralbemex.util.AppConfig;

import java.util.Iterator;
import java.util.List;

class CardHandler extends Handler
{
    final FragmentCard card;

    CardHandler(FragmentCard fragment)
    {
        card = fragment;
    }

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        // The progress dialog is closed for every message, including one that arrives after the
        // fragment is detached.
        if(card.progressDialog != null)
            card.progressDialog.dismiss();
        if(!card.isAdded())
            return;
        switch(message.what)
        {
        case AppConfig.RSL_LOAD_DATA_SUCCESS:
            // This is a static field, so the supported-bank list outlives this fragment instance
            // and is checked again on network errors.
            FragmentCard.supportBanks = (List)message.obj;
            return;

        // Code 405 defers the success display by 2000 ms through UpdateSuccessRunnable, which sets
        // state 4 but does not reset pollCount or refresh the list as case 4 does.
        case 405:
            card.isSmsFlow = false;
            card.handler.postDelayed(new UpdateSuccessRunnable(this), 2000L);
            return;

        case 0: 
            card.updating = true;
            card.cardList.get(card.selectedIndex).setUpdateState(0);
            card.cardAdapter.notifyDataSetChanged();
            // give up once polling has gone on for more than two minutes
            if(card.pollCount * 5000L > 120000L)
            {
                // Worked example: at pollCount 24 the product is 120000, which is not above the
                // limit, so a 25th poll is scheduled. At 25 the product is 125000, so code 3 is
                // sent with a null obj and shows its fixed fallback toast.
                sendEmptyMessage(3);
                return;
            } else
            {
                card.pollCount = 1 + card.pollCount;
                card.handler.postDelayed(card.timerRunnable, 5000L);
                return;
            }

        // Sets the card back to -1, the same value the cancel and dismiss listeners use; cases 3
        // and 5 send it after 2000 ms so their state stays visible first.
        case -1: 
            card.cardList.get(card.selectedIndex).setUpdateState(-1);
            card.cardAdapter.notifyDataSetChanged();
            return;

        case 1048604: 
            card.updating = false;
            card.showToast(String.valueOf(message.obj));
            return;

        case 1048598: 
            card.isSmsFlow = true;
            // The dialog first: requestSmsCode writes to its phone_num view.
            card.showSendCodeDialog();
            card.requestSmsCode();
            return;

        case 1048605: 
            card.isSmsFlow = true;
            card.showImageCodeDialog();
            return;

        // Shows the countdown in place of the request button and writes a fixed prefix followed by
        // message.obj, which must be non-null because toString is called on it.
        case 1048601: 
            card.countDownText.setVisibility(View.VISIBLE);
            card.requestCodeButton.setVisibility(View.GONE);
            String sentHint = (new StringBuilder("验证码已发送到：")).append(message.obj.toString()).toString();
            card.phoneNumText.setText(sentHint);
            return;

        // Brings the request button back for another try and shows obj's text with a fixed suffix;
        // obj must be non-null here too.
        case 1048602: 
            card.updating = false;
            card.countDownText.setVisibility(View.GONE);
            card.requestCodeButton.setVisibility(View.VISIBLE);
            card.requestCodeButton.setText("重新获取");
            card.phoneNumText.setText((new StringBuilder(String.valueOf(message.obj.toString()))).append("!请重新发送").toString());
            return;

        case 1048610: 
            // taskId must be set before the poll runs, because StartTaskRunnable sends it as
            // taskid.
            card.taskId = String.valueOf(message.obj);
            card.handler.postDelayed(card.timerRunnable, 5000L);
            card.imageCodeDialog.dismiss();
            return;

        // The SMS counterpart of 1048610: taskId is stored before the 5000 ms poll, then the
        // send-code dialog closes.
        case 1048603: 
            card.taskId = String.valueOf(message.obj);
            card.handler.postDelayed(card.timerRunnable, 5000L);
            card.sendCodeDialog.dismiss();
            return;

        // Countdown tick: arg1 holds the seconds left and is shown with an "S" suffix; at zero or
        // below, the countdown hides and the request button returns.
        case 60:
            int i = message.arg1;
            if(i > 0)
            {
                card.countDownText.setText((new StringBuilder(String.valueOf(i))).append("S").toString());
                return;
            } else
            {
                card.countDownText.setVisibility(View.GONE);
                card.requestCodeButton.setVisibility(View.VISIBLE);
                card.requestCodeButton.setText("重新获取");
                return;
            }

        case 1048611: 
            card.updating = false;
            card.showToast(String.valueOf(message.obj));
            card.refreshImageCode();
            return;

        case 2:
            // Codes 1 and 2 restart the poll counter, so case 0's two-minute limit counts only
            // from the last such code.
            card.pollCount = 0L;
            card.updating = true;
            card.cardList.get(card.selectedIndex).setUpdateState(2);
            card.cardAdapter.notifyDataSetChanged();
            card.handler.postDelayed(card.timerRunnable, 5000L);
            return;

        // Code 4 clears the SMS and updating flags and the poll counter, then startRefresh
        // restarts the card list view's refresh.
        case 4:
            card.isSmsFlow = false;
            card.pollCount = 0L;
            card.updating = false;
            card.cardList.get(card.selectedIndex).setUpdateState(4);
            card.cardAdapter.notifyDataSetChanged();
            card.showToast("账单更新成功");
            card.cardListView.startRefresh();
            return;

        // Code 5 also marks the card's password as saved with "1" and persists the list through
        // saveCardList, then shows obj or a fixed fallback toast and state 5.
        case 5:
            card.isSmsFlow = false;
            card.pollCount = 0L;
            card.updating = false;
            card.passwordNotSaved = false;
            card.cardList.get(card.selectedIndex).setIsSavePwd("1");
            card.saveCardList();
            if(message.obj != null)
                card.showToast((String)message.obj);
            else
                card.showToast("密码错误请重试");
            card.cardList.get(card.selectedIndex).setUpdateState(5);
            card.cardAdapter.notifyDataSetChanged();
            sendEmptyMessageDelayed(-1, 2000L);
            return;

        // arg1 is written to tipTextOne, and a value of 0 also calls fetchBankInfo.
        case 300: 
            int j = message.arg1;
            card.tipTextOne.setText((new StringBuilder()).append(j).toString());
            if(j == 0)
                card.fetchBankInfo();
            return;

        case 1:
            card.pollCount = 0L;
            card.updating = true;
            card.cardList.get(card.selectedIndex).setUpdateState(1);
            card.cardAdapter.notifyDataSetChanged();
            card.handler.postDelayed(card.timerRunnable, 5000L);
            return;

        // Code 3 matches case 5 except that it neither marks the password as saved nor calls
        // saveCardList.
        case 3:
            card.isSmsFlow = false;
            card.pollCount = 0L;
            card.updating = false;
            card.passwordNotSaved = false;
            if(message.obj != null)
            {
                card.showToast((String)message.obj);
            } else
            {
                card.showToast("解析异常请重试");
            }
            card.cardList.get(card.selectedIndex).setUpdateState(3);
            card.cardAdapter.notifyDataSetChanged();
            sendEmptyMessageDelayed(-1, 2000L);
            return;

        case AppConfig.NETWORK_ERROR: 
            card.isSmsFlow = false;
            // A selectedIndex below 0 means there is no card to reset, so only this part is
            // skipped and the rest of the error handling still runs.
            if(card.selectedIndex >= 0)
            {
                card.updating = false;
                card.cardList.get(card.selectedIndex).setUpdateState(-1);
                card.cardAdapter.notifyDataSetChanged();
            }
            // Text containing "Exception" is not toasted, which keeps raw exception messages off
            // the screen.
            if(message.obj != null && !((String)message.obj).contains("Exception"))
                Toast.makeText(card.getActivity(), (CharSequence)message.obj, Toast.LENGTH_SHORT).show();
            card.cardListView.stopRefresh();
            if(FragmentCard.supportBanks == null || FragmentCard.supportBanks.size() == 0)
                card.showEmptyState();
            return;

        case 400: 
            card.taskId = (String)message.obj;
            card.updating = true;
            card.handler.postDelayed(card.timerRunnable, 5000L);
            return;

        // Replaces the card list with obj; a null or empty result shows an example card instead.
        case 333: 
            card.cardListView.stopRefresh();
            List list = (List)message.obj;
            card.cardList.clear();
            if(list != null && list.size() != 0)
            {
                card.cardList.addAll(list);
                // Any failure while recording ids is swallowed, so the cards already added are
                // still shown.
                try
                {
                    // Appends each card's bankId to the '#'-joined saved ids unless it is already
                    // present. For example, saved "a#b" with bankId "c" becomes "a#b#c", while "b"
                    // leaves it unchanged. The saved ids are reread on every pass, so duplicates
                    // within this list are caught too.
                    for(Iterator iterator = list.iterator(); iterator.hasNext();)
                    {
                        CardData cardData = (CardData)iterator.next();
                        String savedIds = AppConfig.getInstance(card.getActivity()).getSavedBankIds();
                        String bankId = cardData.getBankId();
                        if(TextUtils.isEmpty(savedIds))
                        {
                            AppConfig.getInstance(card.getActivity()).setSavedBankIds(bankId);
                        } else
                        {
                            String ids[] = savedIds.split("#");
                            boolean saved = false;
                            for(int k = 0; k < ids.length; k++)
                                if(bankId.equals(ids[k]))
                                    saved = true;

                            if(!saved)
                            {
                                AppConfig.getInstance(card.getActivity()).setSavedBankIds(savedIds + "#" + bankId);
                            }
                        }
                    }

                }
                catch(Exception e) { }
            } else
            {
                card.addExampleCard();
            }
            card.cardAdapter.setCards(card.cardList);
            card.cardAdapter.notifyDataSetChanged();
            return;

        default:
            return;
        }
    }
}
