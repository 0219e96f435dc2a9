// Stand-in for the ad-config service that FetchADJobService and FetchAdService read
// (GET json/conf.json): serves adconfig.json beside this file, or the file named by
// wmcamera.adconfig.data.
package com.dorvalia.wmcamera.stubs.shell;

import java.io.IOException;

public class AdConfigServer {

    public static final String DATA_PROPERTY = "wmcamera.adconfig.data";
    public static final String DEFAULT_DATA = "stubs/com/dorvalia/wmcamera/stubs/shell/adconfig.json";

    /** Starts on the port (0: any free one) and returns the base URL to put in wmcamera.adconfig.url. */
    public static String start(int port) throws IOException {
        return DataFileServer.start(port, "/json/conf.json", System.getProperty(DATA_PROPERTY, DEFAULT_DATA)) + "/";
    }
}
