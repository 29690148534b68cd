/*
 * Applies user-centre network replies to FragmentUserCenter, only while the fragment is added:
 * errors become toasts, a session renewal shows the logged-out state, 9001 clears the static
 * needRefresh flag, and a successful load fills the profile views and AppConfig.
 */
package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.huishuakapa33.credit.R;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;

import java.util.HashMap;

class UserCenterHandler extends Handler {

  UserCenterHandler(FragmentUserCenter fragment) {
    this.fragment = fragment;
  }

  final FragmentUserCenter fragment;

  @Override
  public void handleMessage(Message msg) {
    if (fragment.isAdded()) {

      switch (msg.what) {
        case AppConfig.NETWORK_ERROR:
          Toast.makeText(fragment.getActivity(), "请求出错", Toast.LENGTH_SHORT).show();
          break;
        case AppConfig.NETWORK_SESSION_RENEW:
          fragment.showLoggedOutState();
          break;
        case 9001:
          FragmentUserCenter.needRefresh = false;
          break;
        case AppConfig.RSL_LOAD_DATA_SUCCESS:
          // msg.obj must be a map holding the username, phone, nickname, avatarurl and cardcount
          // keys; a missing key yields null.
          HashMap<String, String> userData = (HashMap<String, String>) msg.obj;
          AppConfig.getInstance(fragment.getActivity()).setUserName(userData.get("username"));
          AppConfig.getInstance(fragment.getActivity()).setPhone(userData.get("phone"));
          String userNickName = userData.get("nickname");
          fragment.nicknameText.setText(userNickName);
          AppConfig.getInstance(fragment.getActivity()).setNickName(userNickName);
          String userAvatar = userData.get("avatarurl");
          fragment.avatarImage.setTag(userAvatar);

          CommonUtils.loadImage(fragment.avatarImage, userAvatar, R.drawable.default_avatar, null);
          AppConfig.getInstance(fragment.getActivity()).setAvatarUrl(userAvatar);
          String cardCount = userData.get("cardcount");
          // A null or empty cardcount shows 0 rather than a blank.
          if (TextUtils.isEmpty(cardCount)) {
            fragment.cardNumText.setText("0");
          } else {
            fragment.cardNumText.setText(cardCount);
          }
          break;
        case 1048589:
          // For 1048589, msg.obj must be the error text to toast.
          String errStr = (String) msg.obj;
          Toast.makeText(fragment.getActivity(), errStr, Toast.LENGTH_SHORT).show();
          break;
      }

    }
  }
}
