/*
 * Plain holder of one geocoded fix, filled by LocationManager. String getters never return null,
 * so callers can join place names without checks, and the POI list is created on first read.
 */
package com.dorvalia.wmcamera.orm.bo.location;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次定位结果：经纬度、海拔、逆地理信息与附近的POI
 */
public class LocationBO {

    private double lat;
    private double lon;
    private double altitude;
    private String province;
    private String city;
    private String district;
    private String poiname;
    /**
     * Kept as an ArrayList; setPoiList copies into it and getPoiList hands back the live list.
     */
    private ArrayList<PoiBean> poiList;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public String getProvince() {
        // An unset or null province reads as an empty string; city, district and poiname follow
        // the same rule.
        return province == null ? "" : province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district == null ? "" : district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getPoiname() {
        return poiname == null ? "" : poiname;
    }

    public void setPoiname(String poiname) {
        this.poiname = poiname;
    }

    public List<PoiBean> getPoiList() {
        // Created on first read and returned itself, so items a caller adds stay in this object.
        if (poiList == null) poiList = new ArrayList<>();
        return poiList;
    }

    public void setPoiList(List<PoiBean> poiList) {
        // Copies the given list, so later changes to the caller's list do not reach this object;
        // null clears it until the next get.
        this.poiList = poiList == null ? null : new ArrayList<>(poiList);
    }

    @Override
    public String toString() {
        // Prints the raw fields, so unset strings show as null here even though their getters
        // return empty strings.
        return "LocationBO{lat=" + lat + ", lon=" + lon + ", altitude=" + altitude + ", province='" + province
                + "', city='" + city + "', district='" + district + "', poiname='" + poiname
                + "', poiList=" + poiList + "}";
    }

    /**
     * One nearby place: title is the feature name and snippet the first address line, and both
     * read as empty when null.
     */
    public static class PoiBean {

        private String title;
        private String snippet;

        public PoiBean() {
        }

        public PoiBean(String title, String snippet) {
            this.title = title;
            this.snippet = snippet;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSnippet() {
            return snippet == null ? "" : snippet;
        }

        public void setSnippet(String snippet) {
            this.snippet = snippet;
        }

        @Override
        public String toString() {
            return "PoiBean{title='" + title + "', snippet='" + snippet + "'}";
        }
    }
}
