/*
 * Reports one city button's tap to the CityListAdapter's CityPickListener, with the name and code
 * captured when the button was made.
 */
package com.ralbemex.adapter;

import android.view.View;

class CityClickListener implements View.OnClickListener {

	final CityListAdapter adapter;
	final String cityName;
	final String gdCityCode;

	CityClickListener(CityListAdapter adapter, String cityName, String gdCityCode) {
		this.adapter = adapter;
		this.cityName = cityName;
		this.gdCityCode = gdCityCode;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onCitySelected(cityName, gdCityCode);
	}
}
