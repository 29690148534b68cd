/*
 * Applies a city the user confirmed in a dialog: it saves the city to AppConfig, updates the home
 * label, reloads the home content, broadcasts the change to other screens and re-uploads the
 * installation data before closing the dialog.
 */
package com.ralbemex.credit;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralbemex.data.CityInfoData;
import com.ralbemex.util.AppConfig;

/** 城市切换确认监听器 */
class CityChangeConfirmListener implements DialogInterface.OnClickListener {

  CityChangeConfirmListener(FragmentMain fragment, String cityName, CityInfoData cityInfo, String cityCode) {
    this.fragment = fragment;
    this.cityName = cityName;
    this.cityInfo = cityInfo;
    this.cityCode = cityCode;
  }

  final FragmentMain fragment;
  final String cityName;
  final CityInfoData cityInfo;
  final String cityCode;

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The stored name has every 市 character removed, while the label set below shows the name
    // unchanged.
    AppConfig.getInstance(fragment.getActivity()).setCityName(cityName.replaceAll("市", ""));
    AppConfig.getInstance(fragment.getActivity()).setCityId(cityInfo.getCityId());
    AppConfig.getInstance(fragment.getActivity()).setCityGps(cityInfo.getCityGps());
    AppConfig.getInstance(fragment.getActivity()).setCityCode(cityCode);

    fragment.cityTextView.setText(cityName);
    fragment.refreshHome();

    // Two separate broadcasts go out, one for the card-application city change and one for voucher
    // refresh, so receivers registered for either action can react.
    Intent intent = new Intent("com.ralbemex.action.BC.BC_APPLYCARD_CITYCHANGE");
    fragment.getActivity().sendBroadcast(intent);
    fragment.getActivity().sendBroadcast(new Intent("com.ralbemex.Action.BC_VOUCHER_REFRESH"));
    fragment.uploadInstallation(fragment.getActivity());
    dialog.dismiss();
  }
}
