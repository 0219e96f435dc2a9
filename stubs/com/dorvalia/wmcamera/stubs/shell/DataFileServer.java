// Shared starter of the shell's stand-in servers: on localhost, GET path answers the current
// content of one JSON data file.
package com.dorvalia.wmcamera.stubs.shell;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class DataFileServer {

    private DataFileServer() {
    }

    /** Starts on the port (0: any free one) and returns "http://localhost:PORT". */
    public static String start(int port, String path, String dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext(path, ex -> {
            byte[] body = Files.readAllBytes(Paths.get(dataFile));
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort();
    }
}
