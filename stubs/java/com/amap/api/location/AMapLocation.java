// Stand-in for the old AMap location SDK's AMapLocation: a device fix plus the city it lies in.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	private final String city;
	private final String cityCode;
	private final AMapLocException error;

	AMapLocation(String provider, String city, String cityCode, AMapLocException error) {
		super(provider);
		this.city = city;
		this.cityCode = cityCode;
		this.error = error;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public AMapLocException getAMapException() {
		return error;
	}
}
