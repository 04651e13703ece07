/*
 * Starts a MediaWebServer over a temp folder holding one ten-byte file and checks over plain HTTP
 * that the file is served whole with the right token, in part for a Range request, and refused
 * with a wrong token. The server is stopped in a finally block even if an assert fails.
 */
package com.ZallaVio.UnityPlugin.WebServer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

public class MediaWebServerTest {

    @Test
    public void servesTheFolderOnlyWithTheToken() throws Exception {
        File folder = Files.createTempDirectory("media").toFile();
        Files.write(new File(folder, "a.mp4").toPath(), "0123456789".getBytes("UTF-8"));
        MediaWebServer server = new MediaWebServer(folder);
        server.start();
        try {
            String base = "http://" + Setup.host + ":" + server.getListeningPort() + "/a.mp4?token=";

            HttpURLConnection whole = (HttpURLConnection) new URL(base + Setup.token).openConnection();
            assertEquals(200, whole.getResponseCode());
            assertEquals("0123456789", read(whole));

            HttpURLConnection range = (HttpURLConnection) new URL(base + Setup.token).openConnection();
            // The range is inclusive: bytes 4 to 6 of "0123456789" are "456", sent as 206 Partial
            // Content.
            range.setRequestProperty("Range", "bytes=4-6");
            assertEquals(206, range.getResponseCode());
            assertEquals("456", read(range));

            // A wrong token value is refused with 403 Forbidden.
            HttpURLConnection wrong = (HttpURLConnection) new URL(base + "guess").openConnection();
            assertEquals(403, wrong.getResponseCode());
        } finally {
            server.stop();
        }
    }

    /**
     * Reads the body as UTF-8 and closes the stream; getInputStream throws for error codes, so it
     * is used here only for 2xx responses.
     */
    private static String read(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
