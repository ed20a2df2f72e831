/*
 * Tests the update download service against a local HTTP server that serves a fixed byte array at
 * one path. Each run calls the intent handler directly with a URL in the "upDateUrl" extra, drains
 * the main looper, then destroys the service. The success test checks the saved file, the
 * notification and the installer intent. The failure test checks that no installer activity
 * starts.
 */
package com.melrovio.kuyiyun.kuyicloud.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.melrovio.kuyiyun.kuyicloud.App;
import com.melrovio.kuyiyun.kuyicloud.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyIntentsServiceTest {
    private final byte[] apk = "apk-bytes".getBytes();
    private HttpServer server;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and download reads it back from getAddress, so
        // tests never clash over a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", ex -> {
            // The length is the exact byte count, 9 for "apk-bytes", so the client receives a
            // complete body.
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        server.start();
    }

    private void download(String path) {
        MyIntentsService service = Robolectric.setupService(MyIntentsService.class);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        service.onHandleIntent(new Intent().putExtra("upDateUrl", url));
        // Runs any work queued on the main thread before the service is destroyed and the
        // assertions read results.
        shadowOf(Looper.getMainLooper()).idle();
        service.onDestroy();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void downloadsNotifiesAndInstalls() throws Exception {
        download("/app.apk");
        // 私有目录，别的应用写不进
        File file = new File(App.getInstance().getFilesDir(), "file.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        NotificationManager nm = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals(R.layout.downloadfile_layout, n.contentView.getLayoutId());
        assertEquals(R.mipmap.icon, n.getSmallIcon().getResId());

        Intent install = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(file), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void failedDownloadStartsNoInstaller() {
        // 文件建不成
        File dir = new File(App.getInstance().getFilesDir(), "file.apk");
        assertTrue(dir.mkdirs());
        download("/app.apk");
        assertNull(shadowOf(App.getInstance()).getNextStartedActivity());
        assertTrue(dir.delete());
        // No context matches this path, so the server answers 404 and the failure comes from HTTP
        // rather than the file system.
        download("/missing.apk");
        assertNull(shadowOf(App.getInstance()).getNextStartedActivity());
    }
}
