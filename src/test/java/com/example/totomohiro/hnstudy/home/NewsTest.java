/*
 * Exercises the news list and news details screens against the stub server. The list tests call
 * onLoadMore directly rather than scrolling. They read SmartRefreshLayout's private
 * mEnableLoadMore flag and the adapter's footer to see whether paging goes on, and failOnce makes
 * one list request fail. The details tests open cms item 103 and drive its WebView through the
 * Robolectric shadow: onPageFinished and the recorded JavaScript callback feed in image lists, and
 * the registered jsCallJavaObj interface is invoked by reflection, as page script would call it.
 * After each action, settle waits for the HTTP replies.
 */
package com.example.totomohiro.hnstudy.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.example.totomohiro.hnstudy.ui.news.NewsDetailsActivity;
import com.example.totomohiro.hnstudy.ui.news.NewsListActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.List;

import stubserver.StubServer;

/** Reading news: the list pages until totalCount, an item opens its details with related news. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void listPagesUntilTotalCountAndOpensDetails() throws Exception {
        // Building the activity sends the request for the first page; settle waits for its reply.
        NewsListActivity activity = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        server.settle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        SmartRefreshLayout refresh = activity.findViewById(R.id.smart_refresh_layout);
        // The first page brings 10 of the 12 items, so load-more stays enabled and no footer
        // layout is shown yet.
        assertEquals(10, adapter.getData().size());
        assertTrue(loadMore(refresh));
        assertFalse(adapter.hasFooterLayout());

        // onLoadMore is called directly instead of through a scroll gesture.
        activity.onLoadMore(refresh);
        server.settle();
        // 12 news in the seed: the second page brings the last two, then loading more stops
        assertEquals(12, adapter.getData().size());
        // Once 12 are loaded, load-more is switched off and a footer layout is shown instead.
        assertFalse(loadMore(refresh));
        assertTrue(adapter.hasFooterLayout());

        // The list is measured and laid out at 1080x1920 so its first row exists as a child view
        // that can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The first row is expected to carry cmsId 101 into the details screen.
        assertEquals(101, next.getIntExtra("cmsId", 0));
    }

    /** A load-more that fails is asked again by the next one, which brings the last two news. */
    @Test
    public void aFailedLoadMoreIsAskedAgain() throws Exception {
        NewsListActivity activity = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        server.settle();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
        // Only the next list request fails: the first pass of the loop gets the failure, and the
        // second pass must ask for that page again, giving 12 in total.
        server.get().failOnce("/haip-biz/cms/list");
        for (int i = 0; i < 2; i++) {
            activity.onLoadMore(activity.findViewById(R.id.smart_refresh_layout));
            server.settle();
        }
        assertEquals(12, adapter.getData().size());
    }

    @Test
    public void detailsShowTheNewsCountAClickAndListRelatedNews() throws Exception {
        // Item 103 is chosen by its cmsId extra; opening it counts a click, so the screen and the
        // server's row both read 31.
        Intent intent = new Intent().putExtra("cmsId", 103);
        NewsDetailsActivity activity = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
        server.settle();
        assertEquals("期末考试安排通知", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("31", ((TextView) activity.findViewById(R.id.tv_clicks)).getText().toString());
        assertEquals(31, StubServer.num(server.get().find("cms", "cmsId", 103), "clicks"));
        RecyclerView related = activity.findViewById(R.id.recycler_view_news);
        // Related news come from their own request; five are expected, with their section title
        // visible.
        assertEquals(5, ((BaseQuickAdapter<?, ?>) related.getAdapter()).getData().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_recycler_title).getVisibility());
    }

    private NewsDetailsActivity details() throws Exception {
        NewsDetailsActivity activity = Robolectric.buildActivity(NewsDetailsActivity.class, new Intent().putExtra("cmsId", 103)).setup().get();
        server.settle();
        return activity;
    }

    @Test
    public void aTappedImageOpensAmongTheImagesOfTheContentShownOnly() throws Exception {
        NewsDetailsActivity activity = details();
        WebView web = activity.findViewById(R.id.web_view);
        // Two rounds of page content: first one image, then two joined by ---. Each value is a
        // JSON string literal with quotes, the form in which evaluateJavascript hands results
        // back.
        for (String images : new String[] {"\"https://cdn.example/a.png\"", "\"https://cdn.example/b.png---https://cdn.example/c.png\""}) {
            // Calling onPageFinished again stands for new content loaded into the same view, so
            // the second image list should replace the first.
            shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank"); // new content in the same view
            shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(images);
        }
        Object page = shadowOf(web).getJavascriptInterface("jsCallJavaObj");
        // setAccessible lets the call through even when the interface object's class is not
        // public.
        Method showBigImg = page.getClass().getMethod("showBigImg", String.class);
        showBigImg.setAccessible(true);
        showBigImg.invoke(page, "https://cdn.example/c.png");
        // Only b and c, from the content shown last, are expected; a from the earlier content must
        // not remain.
        assertEquals(List.of("https://cdn.example/b.png", "https://cdn.example/c.png"),
                shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("urlList"));
    }

    @Test
    public void aLinkThatNoAppOpensIsDropped() throws Exception {
        WebView web = details().findViewById(R.id.web_view);
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // the mailto link has no handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // true means the WebView does not load the URL itself, and no exception escaping means the
        // failed start was absorbed.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:news@example.com"));
    }

    private static boolean loadMore(SmartRefreshLayout refresh) {
        // Reads the layout's private load-more flag by reflection, since no public getter is used
        // for it.
        return ReflectionHelpers.getField(refresh, "mEnableLoadMore");
    }
}
