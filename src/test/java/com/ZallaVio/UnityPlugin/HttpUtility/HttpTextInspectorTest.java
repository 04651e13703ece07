/*
 * Runs HttpTextInspector against a loopback server from UnityRunner.replyServer, which records
 * each request body and answers a fixed text. The cases cover a multipart upload when a file is
 * added, a URL-encoded form when none is, and a refused connection. The refused connection's
 * ConnectException reaches the caller wrapped in HttpLoaderException, with isResponsed still
 * false.
 */
package com.ZallaVio.UnityPlugin.HttpUtility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ZallaVio.UnityPlugin.UnityRunner;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;

public class HttpTextInspectorTest {

    @Test
    public void postsFieldsAndFileAndReturnsTheReplyText() throws Exception {
        File file = File.createTempFile("upload", ".jpg");
        Files.write(file.toPath(), "JPEG-BYTES-42".getBytes("UTF-8"));
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        HttpServer server = UnityRunner.replyServer("{\"valid\":true}", received);
        try {
            HttpLoaderSetup setup = new HttpLoaderSetup();
            // The server binds port 0, so its real port is read back for the URL.
            setup.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
            setup.addPost("mid", "m7");
            setup.addFile("img", file.getAbsolutePath());
            HttpTextInspector loader = new HttpTextInspector(setup);

            assertEquals("{\"valid\":true}", loader.get());
            // The server sends a fixed length, so after all 14 bytes of {"valid":true} are read,
            // progress is 14/14, exactly 1.
            assertEquals(1f, loader.progress(), 0f);
            String body = received.toString("UTF-8");
            // Multipart parts are matched by their name attribute and their content, not by exact
            // layout.
            assertTrue(body, body.contains("name=\"mid\"") && body.contains("m7"));
            assertTrue(body, body.contains("name=\"img\"") && body.contains("JPEG-BYTES-42"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void postsFieldsAsAFormWithoutFiles() throws Exception {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        HttpServer server = UnityRunner.replyServer("ok", received);
        try {
            HttpLoaderSetup setup = new HttpLoaderSetup();
            setup.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            setup.addPost("mid", "m 7");
            setup.addPost("type", "2");

            assertEquals("ok", new HttpTextInspector(setup).get());
            // The form encoder turns the space into + and joins the fields with & in the order
            // LinkedHashMap kept.
            assertEquals("mid=m+7&type=2", received.toString("UTF-8"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aRefusedConnectionReachesTheCallerAsHttpLoaderException() throws Exception {
        // Binds a free port and closes it at once, so nothing listens there when the loader
        // connects.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        HttpLoaderSetup setup = new HttpLoaderSetup();
        setup.baseUrl = "http://127.0.0.1:" + port + "/";
        HttpTextInspector loader = new HttpTextInspector(setup);
        try {
            loader.get();
            fail("no exception");
        } catch (HttpLoaderException e) {
            assertTrue(e.getCause() instanceof java.net.ConnectException);
            // execute threw before the flag could be set.
            assertEquals(false, loader.isResponsed());
        }
    }
}
