/*
 * Holds one district or sub-area of a city: its own id, the id of the place containing it, its
 * name, an area code and a position. Fields are set and read through plain accessors with no
 * checks.
 */
package com.ralbemex.data;

/**
 * District or sub-area of a city; parentId is the city or district it lies in.
 */
public class CityAreaData {
    private String id;
    private String parentId;
    private String name;
    private String adCode;
    /**
     * Latitude and longitude are Strings. Converting them with Double.parseDouble throws on null
     * or non-numeric text.
     */
    private String lat;
    private String lng;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
