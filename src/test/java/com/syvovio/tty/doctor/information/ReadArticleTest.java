/*
 * Reads an article from the articles tab and shares it through the share panel, against a stub
 * server restarted before each test. It reuses ArticlesTabTest's helpers to open the tab and find
 * the list. It uses PushTest.tap to open an article id that the server has no row for.
 */
package com.syvovio.tty.doctor.information;

import static com.syvovio.tty.doctor.information.MediaSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.share.SharePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import stubserver.AppServer;

/** Reading an article from the list, and sharing it through the share panel. */
@RunWith(RobolectricTestRunner.class)
public class ReadArticleTest {

    @Before
    public void startServer() throws Exception {
        AppServer.restart();
    }

    @Test
    public void aTappedRowShowsTheArticleWhichSharesToAChosenPlatform() throws Exception {
        Activity main = ArticlesTabTest.openArticlesTab();
        // withText returns the title's text view; climbing parents until the list is the direct
        // parent yields the row view, whose position performItemClick needs.
        View row = withText(main, "Less salt, lower pressure");
        ListView list = ArticlesTabTest.shownList(main);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        list.performItemClick(row, list.getPositionForView(row), 0);
        final Activity article = AppDriver.follow(main);
        // Waits on a field that arrives with the article's details, then checks the title, author
        // and time together.
        AppDriver.waitUntil(() -> AppDriver.describe(article).contains("Heart Health Weekly"));
        String shown = AppDriver.describe(article);
        assertTrue(shown, shown.contains("Less salt, lower pressure") && shown.contains("Dr. Sun Hao")
                && shown.contains(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(1765000000000L)));
        WebView content = (WebView) article.findViewById(R.id.wv_content);
        // The body is handed to the web view as HTML through loadDataWithBaseURL, not set as plain
        // text.
        assertEquals("<p>Adults with hypertension should keep salt under 5 g a day.</p>",
                shadowOf(content).getLastLoadDataWithBaseURL().data);

        article.findViewById(R.id.titlebar_right_layout).performClick();
        final Activity panel = AppDriver.follow(article);
        assertEquals(SharePageActivity.class, panel.getClass());
        assertTrue(AppDriver.describe(panel).contains("Wechat"));
        ((View) withText(panel, "Wechat").getParent()).performClick();
        AppDriver.waitUntil(() -> "Share completed".equals(ShadowToast.getTextOfLatestToast()));
        // The panel closes itself after the toast; the extra wait gives it time to finish.
        AppDriver.waitFor(500);
        assertTrue(panel.isFinishing());
    }

    @Test
    public void anArticleTheServerLacksShowsItsMessageAndCannotBeShared() throws Exception {
        AppDriver.logIn();
        // No article with id 99 exists on the server.
        Activity article = AppDriver.follow(PushTest.tap("{\"type\":\"info\",\"infoId\":99}"));
        AppDriver.waitUntil(() -> "the article does not exist".equals(ShadowToast.getTextOfLatestToast()));
        // With no article loaded, the share button starts nothing.
        article.findViewById(R.id.titlebar_right_layout).performClick();
        assertNull(shadowOf(article).getNextStartedActivity());
    }
}
