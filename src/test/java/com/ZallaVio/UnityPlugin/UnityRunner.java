package com.ZallaVio.UnityPlugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The Android host for tests and the example: Robolectric, with Apache HttpClient loaded as the
 * plug-in's own library rather than the stale copy inside android-all; and the parts that other
 * apps, Unity and a remote server play.
 */
public class UnityRunner extends RobolectricTestRunner {

    public UnityRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Left to the normal class loader, org.apache.http resolves to the plug-in's HttpClient
        // rather than android-all's.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquireClass("org.apache.http.conn.ssl.AllowAllHostnameVerifier").build();
    }

    /**
     * Answers the activity's pending startActivityForResult as the camera, album or crop app would:
     * on RESULT_OK the photo is written to the intent's EXTRA_OUTPUT, if any. Returns the intent.
     */
    public static Intent answer(Activity activity, int resultCode, Intent data, File photo) throws Exception {
        // Takes the oldest pending request, so answers must follow the order the steps were
        // started. Fails when none is pending.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Written before the result is delivered, because onActivityResult runs inside
        // receiveResult.
        if (resultCode == Activity.RESULT_OK && output != null)
            Files.copy(photo.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        // Returned so tests can check the action, type, data and extras that were requested.
        return request.intent;
    }

    /** What Unity received, one "object.method(message)" each. */
    public static List<String> unityReceived() {
        List<String> messages = new ArrayList<>();
        // Every log line under the tag "Unity" counts as one message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            messages.add(item.msg);
        return messages;
    }

    /** The named field of an object, as the object holds it. */
    @SuppressWarnings("unchecked")
    public static <V> V field(Object object, String name) throws Exception {
        // Only the object's own class is searched; a superclass field throws NoSuchFieldException.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (V) field.get(object);
    }

    /** A loopback HTTP server that keeps each request's body in received and answers reply. */
    public static HttpServer replyServer(String reply, ByteArrayOutputStream received) throws Exception {
        // Port 0 picks a free port; callers read it from getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // The body is read fully before replying and appended, so several requests pile up
                // in received.
                in.transferTo(received);
            }
            byte[] body = reply.getBytes("UTF-8");
            // A fixed length sends a Content-Length, so a reader's progress can reach 1.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
