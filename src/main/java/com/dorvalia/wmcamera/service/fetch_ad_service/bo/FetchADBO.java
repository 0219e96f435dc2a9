package com.dorvalia.wmcamera.service.fetch_ad_service.bo;

/**
 * Ad config body, {"data":{"screenRecording":...}}, as read by the fetch services.
 */
public class FetchADBO {
    private Data data;

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "FetchADBO{data=" + data + "}";
    }

    public static class Data {
        private String screenRecording;

        public String getScreenRecording() {
            return screenRecording;
        }

        @Override
        public String toString() {
            return "Data{screenRecording=" + screenRecording + "}";
        }
    }
}
