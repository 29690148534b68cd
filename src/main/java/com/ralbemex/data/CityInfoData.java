/*
 * Holds one city of the city list: its id, name, position string and AMap city code, set and read
 * through plain accessors.
 */
package com.ralbemex.data;

/**
 * City of the city list; cityGps is "lat,lng" and GDCityCode the AMap city code.
 */
public class CityInfoData {
    private String cityId;
    private String cityName;
    /**
     * Splitting on the comma yields latitude first, so "30.5,114.3" gives 30.5 and 114.3.
     */
    private String cityGps;
    private String gdCityCode;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityGps() {
        return cityGps;
    }

    public void setCityGps(String cityGps) {
        this.cityGps = cityGps;
    }

    /**
     * The accessors use GDCityCode while the field is gdCityCode, so bean introspection reports
     * the property as GDCityCode.
     */
    public String getGDCityCode() {
        return gdCityCode;
    }

    public void setGDCityCode(String gdCityCode) {
        this.gdCityCode = gdCityCode;
    }
}
