/*
 * Opens the generic web page activity with "url" and "title" intent extras, then checks that the
 * WebView loaded exactly that URL and that the top bar shows that title.
 */
package com.example.totomohiro.hnstudy.ui.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /** An Office attachment as CourseAppendixListActivity opens it: the page and its title. */
    @Test
    public void showsThePageUnderTheGivenTitle() {
        // An Office online viewer address wrapping a document link, and the whole string, query
        // included, must reach the WebView unchanged.
        String url = "http://view.officeapps.live.com/op/view.aspx?src=https://cdn.example/a.docx";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", url).putExtra("title", "附件1");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The title TextView's id is taken from com.yz.base.R, not from the app's own R.
        assertEquals("附件1", ((TextView) activity.findViewById(com.yz.base.R.id.tv_top_bar_title)).getText().toString());
    }
}
