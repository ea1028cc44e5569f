/*
 * Tests the About screen's taps. Each link must start WebViewActivity with its page in the "URL"
 * extra, and that page must then be shown. The subscription entry must open the upgrade screen and
 * close About.
 */
package com.aldara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.aldara.AppTest;
import com.aldara.R;

import org.junit.Test;

public class AboutActivityTest extends AppTest {

    @Test
    public void linksOpenTheirPagesSubscriptionOpensUpgradeAndCloseEnds() {
        AboutActivity about = start(AboutActivity.class, new Intent());
        about.findViewById(R.id.tv_trms_condition).performClick();
        assertPageOpened("http://203.0.113.10/terms.html");
        about.findViewById(R.id.tv_policy).performClick();
        assertPageOpened("http://203.0.113.10/privacy.html");

        about.findViewById(R.id.tv_subscription).performClick();
        waitForStart(UpgradeActivity.class);
        assertTrue(about.isFinishing());

        // A new screen is started, because the first one is already finishing after the
        // subscription tap.
        AboutActivity closed = start(AboutActivity.class, new Intent());
        shadowOf(closed).clickMenuItem(android.R.id.home);
        assertTrue(closed.isFinishing());
    }

    private static void assertPageOpened(String url) {
        Intent page = waitForStart(WebViewActivity.class);
        assertEquals(url, page.getStringExtra("URL"));
        // Starting the captured intent checks that the page reaches the WebView, not only the
        // extra.
        WebView view = start(WebViewActivity.class, page).findViewById(R.id.web_view);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }
}
