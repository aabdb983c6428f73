/*
 * Checks three views that work without the home page: ShowImageActivity opened on a URL list at
 * the tapped URL, the festival ad popup that PopupUtils fills from the stub server, and the
 * sign-in popup. Popups are found through the application shadow's latest popup window. Comparing
 * that reference tells whether a new popup appeared. ShowImageActivity also serves as a plain host
 * activity for the popup tests.
 */
package com.example.totomohiro.hnstudy.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.example.totomohiro.hnstudy.ui.image.ShowImageActivity;
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity;
import com.example.totomohiro.hnstudy.utils.PopupUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The full-screen image viewer, the festival ad popup and the sign-in popup. */
@RunWith(RobolectricTestRunner.class)
public class ImageAndPopupTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void imageViewerOpensOnTheTappedImage() {
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("https://cdn.example/a.png", "https://cdn.example/b.png", "https://cdn.example/c.png"));
        // The tapped URL is the second of three, so the pager should open at index 1 and the
        // counter should read 2/3, which is index + 1 over the list size.
        Intent intent = new Intent().putExtra("url", urls.get(1)).putStringArrayListExtra("urlList", urls);
        ShowImageActivity activity = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void festivalAdShowsWhileOnAndItsPictureOpensTheLink() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(ShowImageActivity.class).setup().get();
        // The popup appears only once the ad request is answered, so the looper is settled before
        // the popup is looked up.
        PopupUtils.ShowFestivalAdPopup(activity);
        server.settle();
        PopupWindow popup = latestPopup();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.iv_img).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://user.example/agreement", next.getStringExtra("url"));

        // an ad that is off shows nothing
        server.get().find("festivalAds", "id", 1).addProperty("status", 0);
        AppCompatActivity other = Robolectric.buildActivity(ShowImageActivity.class).setup().get();
        PopupUtils.ShowFestivalAdPopup(other);
        server.settle();
        // No new popup window was created, so the latest popup is still the one from the first
        // call.
        assertSame(popup, latestPopup());
    }

    @Test
    public void signInPopupShowsTheCount() {
        AppCompatActivity activity = Robolectric.buildActivity(ShowImageActivity.class).setup().get();
        // The count is passed as a string and placed into the popup's message text.
        PopupUtils.signInShow(activity, "5");
        PopupWindow popup = latestPopup();
        assertEquals("已累计签到5天", ((TextView) popup.getContentView().findViewById(R.id.tv_content)).getText().toString());
        // Confirm must dismiss the popup.
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        assertFalse(popup.isShowing());
    }

    private static PopupWindow latestPopup() {
        // assertNotNull in the festival test guards against the case where no popup was shown at
        // all.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
