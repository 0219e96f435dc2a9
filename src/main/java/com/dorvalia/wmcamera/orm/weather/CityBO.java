/*
 * Gson model of the city lookup response, with one DataBean per city entry in the data array.
 */
package com.dorvalia.wmcamera.orm.weather;

import java.util.List;

/**
 * 按经纬度查到的城市：{"data":[{"key":..,"localizedName":..,"rank":..}]}
 */
public class CityBO {

    /**
     * Null when the response omits data; an empty JSON array gives an empty list, so check both
     * before indexing.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CityBO{data=" + data + "}";
    }

    public static class DataBean {

        private String key;
        private String localizedName;
        /**
         * Primitive, so an absent rank reads as 0 rather than null.
         */
        private int rank;

        public String getKey() {
            // Unlike localizedName, a missing key stays null.
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getLocalizedName() {
            return localizedName == null ? "" : localizedName;
        }

        public void setLocalizedName(String localizedName) {
            this.localizedName = localizedName;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        @Override
        public String toString() {
            return "DataBean{key='" + key + "', localizedName='" + localizedName + "', rank=" + rank + "}";
        }
    }
}
