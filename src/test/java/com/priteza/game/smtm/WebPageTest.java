/*
 * Tests the WebViewDialog that openWebPage shows. The dialog must load the URL, its buttons must
 * react to presses, refresh must reload and back must close it. A page starting at an apk URL must
 * close the dialog and go to DownloadManager. When the download completes successfully, the apk
 * must be offered for install. The open helper also checks that the newest dialog is a
 * WebViewDialog, so each test works on that instance.
 */
package com.priteza.game.smtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import com.priteza.android.webview.WebViewDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

/** The web page dialog, and an apk link downloaded and installed. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
    }

    @After
    public void stop() {
        controller.pause();
    }

    private Dialog open(String url) {
        main.openWebPage(url);
        // Idling lets a dialog shown from the main thread appear before getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WebViewDialog);
        return dialog;
    }

    private int id(String name) {
        // Looks up a view id by name in Main's package; getIdentifier gives 0 when no such id
        // exists.
        return main.getResources().getIdentifier(name, "id", main.getPackageName());
    }

    @Test
    public void opensLoadsRefreshesAndCloses() {
        Dialog dialog = open("http://127.0.0.1:8080/news.html");
        assertTrue(dialog.isShowing());
        ShadowWebView web = shadowOf((WebView) dialog.findViewById(id("web_content")));
        assertEquals("http://127.0.0.1:8080/news.html", web.getLastLoadedUrl());

        for (String button : new String[] {"web_back", "web_update"}) {
            ImageView image = (ImageView) dialog.findViewById(id(button));
            // getCurrent returns the drawable for the view's current state, so a different object
            // after setPressed shows that the button has a pressed image; the button name serves
            // as the failure message.
            Drawable idle = image.getDrawable().getCurrent();
            image.setPressed(true);
            assertNotSame(button, idle, image.getDrawable().getCurrent());
            // Released again so the clicks below start from the normal state.
            image.setPressed(false);
        }

        dialog.findViewById(id("web_update")).performClick();
        assertEquals(1, web.getReloadInvocations());
        dialog.findViewById(id("web_back")).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void apkLinkIsDownloadedThenInstalled() {
        Dialog dialog = open("http://127.0.0.1:8080/");
        WebView webView = (WebView) dialog.findViewById(id("web_content"));
        // Calls the dialog's WebViewClient directly, as if the page had moved to an apk; the
        // dialog must then close.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://127.0.0.1:8080/game.apk", null);
        assertFalse(dialog.isShowing());

        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        // Exactly one download request must be made, titled game.apk, the last part of the URL.
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals("game.apk", shadowOf(request).getTitle());
        assertEquals("http://127.0.0.1:8080/game.apk", shadowOf(request).getUri().toString());

        // Marked successful so that the completion broadcast finds a finished download.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Idling delivers the broadcast, after which an install activity must have been started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent is an ACTION_VIEW with the Android package archive MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
