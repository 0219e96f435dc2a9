// Stand-in for the remote switch SPActivity asks ({"Flag":bool,"market":url}): serves switch.json
// beside this file, or the file named by wmcamera.switch.data.
package com.dorvalia.wmcamera.stubs.shell;

import java.io.IOException;

public class SwitchServer {

    public static final String DATA_PROPERTY = "wmcamera.switch.data";
    public static final String DEFAULT_DATA = "stubs/com/dorvalia/wmcamera/stubs/shell/switch.json";

    /** Starts on the port (0: any free one) and returns the URL to put in wmcamera.switch.url. */
    public static String start(int port) throws IOException {
        return DataFileServer.start(port, "/bdyyb", System.getProperty(DATA_PROPERTY, DEFAULT_DATA)) + "/bdyyb";
    }
}
