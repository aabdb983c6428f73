/*
 * Drives HomeFragment inside a bare host activity against the stub server and checks what the home
 * page shows and where its taps lead. Each test first sets up the user prefs through the rule, by
 * logging in or not. It then calls open(), which builds the host and settles, so every request the
 * fragment sent on creation is answered before any assertion. tapBanner and row reach into a
 * Banner's ViewPager2 to click the current page's item view, and count reads a RecyclerView
 * adapter's item count. Started activities are read back in order from the host's shadow, and each
 * getNextStartedActivity call consumes one intent.
 */
package com.example.totomohiro.hnstudy.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.example.totomohiro.hnstudy.ui.main.home.HomeFragment;
import com.example.totomohiro.hnstudy.ui.news.NewsListActivity;
import com.example.totomohiro.hnstudy.ui.web.ShopWebActivity;
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Browsing the home page: every block filled from the stand-in, its links, and the login gate. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * A new rule instance per test starts each test from the seed tables, so edits such as the ad
     * inserted in the second test do not carry over.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /** Hosts the home tab as MainActivity does. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate because AppCompat reads it when it builds the
            // window's decor for the fragment's views.
            setTheme(R.style.BaseAppTheme);
            super.onCreate(savedInstanceState);
            // commitNow attaches the fragment synchronously, so its views exist and its first
            // requests have been sent by the time setup() returns.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        }
    }

    private Host open() throws Exception {
        // setup() runs create, start, resume and visible; settle then runs the main looper until
        // the fragment's requests are answered.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        server.settle();
        return host;
    }

    @Test
    public void homePageFillsEveryBlockAndReportsAdClicks() throws Exception {
        // Logged in as a seed user, so the personal blocks are filled too; the logged-out test
        // below expects them hidden.
        server.login("13800000001");
        Host host = open();
        assertEquals(2, ((Banner<?, ?>) host.findViewById(R.id.banner_top)).getRealCount());
        assertEquals(2, ((Banner<?, ?>) host.findViewById(R.id.banner_shop)).getRealCount());
        assertEquals(1, ((Banner<?, ?>) host.findViewById(R.id.banner_live)).getRealCount());
        assertEquals(View.VISIBLE, host.findViewById(R.id.cl_live).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.cl_my_course).getVisibility());
        assertEquals("最近在学 (共1门课程)", ((TextView) host.findViewById(R.id.tv_recently_studying)).getText().toString());
        assertEquals("2课时", ((TextView) row(host.findViewById(R.id.rv_my_course), 0).findViewById(R.id.tv_class_hour)).getText().toString());
        assertEquals(2, count(host, R.id.rv_audition_course));
        assertEquals("校园风采", ((TextView) host.findViewById(R.id.tv_news_sub_title)).getText().toString());
        assertEquals(View.VISIBLE, host.findViewById(R.id.banner_wd_ad).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.cl_lecture).getVisibility());
        assertEquals(2, count(host, R.id.rv_lecture));
        assertEquals(3, count(host, R.id.rv_news));

        // The see-more intent is consumed here, so the next getNextStartedActivity returns the
        // banner tap's intent and not this one.
        host.findViewById(R.id.tv_news_see_more).performClick();
        assertEquals(NewsListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // the first top-banner ad is a link: it opens in the web view and its click is counted
        tapBanner(host, R.id.banner_top);
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://user.example/agreement", web.getStringExtra("url"));
        // The click is reported by a separate request after the tap, so the server is settled
        // again before ad 11's click count is read.
        server.settle();
        assertEquals(1, StubServer.num(server.get().find("ads", "adId", 11), "clicks"));

        // the first shop banner opens its own page in the shop
        tapBanner(host, R.id.banner_shop);
        // The shop intent is fed into a real ShopWebActivity so the URL its WebView loaded can be
        // compared with the url of the first shopBanners row.
        ShopWebActivity shop = Robolectric.buildActivity(ShopWebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(StubServer.str(server.get().rows("shopBanners").get(0), "url"),
                shadowOf((WebView) shop.findViewById(R.id.shop_web_view)).getLastLoadedUrl());
    }

    @Test
    public void anAdWithoutAPictureIsSkippedAndTheShownAdOpensItsOwnLink() throws Exception {
        // An ad with a url but no picture is placed first in groupAds; the banner is expected to
        // skip it, so its current page still opens the agreement link.
        JsonObject bare = new JsonObject();
        bare.addProperty("url", "https://user.example/privacyPolicy");
        server.get().table("groupAds").asList().add(0, bare);
        Host host = open();
        tapBanner(host, R.id.banner_wd_ad);
        assertEquals("https://user.example/agreement", shadowOf(host).getNextStartedActivity().getStringExtra("url"));
    }

    /** Taps the banner's current page. */
    private static void tapBanner(Host host, int id) {
        Banner<?, ?> banner = host.findViewById(id);
        // ViewPager2's first child is its internal RecyclerView, and the item view at the current
        // page position is what receives the click.
        row(banner.getViewPager2().getChildAt(0), banner.getViewPager2().getCurrentItem()).performClick();
    }

    private static View row(View list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not bound, so
        // callers may only ask for rows that are already laid out.
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aLoggedOutUserSeesNoPersonalBlocksAndIsSentToLogin() throws Exception {
        // Without login, both personal blocks are GONE, and the search box and the live see-more
        // each route to LoginActivity.
        Host host = open();
        assertEquals(View.GONE, host.findViewById(R.id.cl_my_course).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.cl_lecture).getVisibility());
        // Each click's intent is consumed inside the loop, so every check looks at the intent from
        // that click.
        for (int id : new int[]{R.id.tv_search, R.id.tv_live_see_more}) {
            host.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static int count(Host host, int id) {
        // Counts adapter items rather than laid-out children, so rows that are off screen still
        // count.
        return ((RecyclerView) host.findViewById(id)).getAdapter().getItemCount();
    }
}
