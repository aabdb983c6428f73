/*
 * Checks that the store activity's JavaScript bridge, registered as "haip", hands out the
 * logged-in user's token only while the WebView is on a store page. The test logs in through the
 * server rule and builds the activity. It then takes the bridge from the WebView's shadow and
 * calls the client's page-start callback with a foreign URL and then with a store URL.
 */
package com.example.totomohiro.hnstudy.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The store page: its bridge "haip" gives the store's pages the user's token. */
@RunWith(RobolectricTestRunner.class)
public class ShopWebActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theBridgeGivesTheTokenToTheStoresPagesOnly() {
        // login returns the token that the bridge is expected to hand back later.
        String token = server.login("13800000001");
        WebView web = Robolectric.buildActivity(ShopWebActivity.class).setup().get().findViewById(R.id.shop_web_view);
        ShopWebActivity.MyWebAppInterface bridge = (ShopWebActivity.MyWebAppInterface) shadowOf(web).getJavascriptInterface("haip");
        assertEquals(token, bridge.getToken());
        // Calling onPageStarted on the registered WebViewClient imitates a navigation without
        // loading anything, and after a foreign host the bridge must answer null.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://news.example/", null); // a link out of the store
        assertNull(bridge.getToken());
        // Coming back to a store path restores the token, so the check follows the current page
        // instead of staying off.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://shop.example/pages/goods/goods_list/index", null);
        assertEquals(token, bridge.getToken());
    }
}
