/*
 * Drives the articles tab end to end under Robolectric, against a stub server that is restarted
 * before each test, so every test starts from the seeded rows plus whatever it inserts itself.
 * openArticlesTab logs in, taps the consultation button and waits for a seeded title.
 * ReadArticleTest reuses it together with shownList. Views are found by the text they show, list
 * rows are counted without the list's headers and footers, and pullDown imitates a finger with raw
 * touch events.
 */
package com.syvovio.tty.doctor.information;

import static com.syvovio.tty.doctor.information.MediaSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.InforList;
import com.syvovio.tty.doctor.view.SimpleImageBanner;
import com.syvovio.tty.doctor.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppServer;
import stubserver.Store;

/** The articles tab: the server's tags as tabs, each tag's list, and the banner that turns by itself. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTabTest {

    /**
     * Set in startServer; tests insert extra articles here before the tab fetches them.
     */
    Store store;

    @Before
    public void startServer() throws Exception {
        // Restarting resets the store, so rows inserted by one test never reach another.
        store = AppServer.restart().store;
    }

    /**
     * Waiting on a seeded title means the tags and the first tag's articles have loaded before any
     * caller inspects the screen.
     */
    static Activity openArticlesTab() throws Exception {
        final Activity main = AppDriver.logIn();
        main.findViewById(R.id.btn_consultation).performClick();
        AppDriver.waitUntil(() -> AppDriver.describe(main).contains("Measuring blood pressure at home"));
        return main;
    }

    @Test
    public void tagsBecomeTabsEachWithItsListAndTheBannerTurns() throws Exception {
        final Activity main = openArticlesTab();
        String shown = AppDriver.describe(main);
        // Only the first tag's list is shown on opening; an article of another tag stays absent
        // until its tab is chosen.
        assertTrue(shown.contains("Hypertension") && shown.contains("Diabetes") && shown.contains("Heart health"));
        assertTrue(shown.contains("Less salt, lower pressure"));
        assertFalse(shown.contains("Eating well with type 2 diabetes"));

        // The banner shows the recommended articles, newest first, and turns on by itself.
        assertTrue(shown.contains("Walking for a stronger heart"));
        // The banner's pages are added in turn, so child i shows item i; a tap opens the article.
        final ViewPager pager = MediaSteps.shown(main.getWindow().getDecorView(), SimpleImageBanner.class).getViewPager();
        // The banner moves from page 0 to page 1 with no touch, so the tap lands on the second
        // page, whose article id must be 2.
        AppDriver.waitUntil(() -> pager.getCurrentItem() == 1);
        pager.getChildAt(pager.getCurrentItem()).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(InforContentActivity.class.getName(), opened.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check instead of matching.
        assertEquals(2, opened.getIntExtra("INFOR_ID", 0));

        // Choosing another tag replaces the list rather than adding to it, so the first tag's
        // article disappears.
        withText(main, "Diabetes").performClick();
        AppDriver.waitUntil(() -> AppDriver.describe(main).contains("Eating well with type 2 diabetes"));
        assertFalse(AppDriver.describe(main).contains("Less salt, lower pressure"));
    }

    @Test
    public void theFooterLoadsTheNextPageAndPullingDownRereadsTheList() throws Exception {
        // Each note's createTime is one lower than the one before, so "Heart note 21" is the
        // oldest and sorts last; with the seeded heart article the tag has 22 rows, served as a
        // page of 20 and then a page of 2.
        for (int i = 1; i <= 21; i++) {
            store.insert("articles", article(3, "Heart note " + i, 1764000000000L - i));
        }
        final Activity main = openArticlesTab();
        withText(main, "Heart health").performClick();
        // The seeded heart article's text appearing shows that this tag's list has replaced the
        // first tag's.
        AppDriver.waitUntil(() -> AppDriver.describe(main).contains("Walking for a stronger heart, Thirty minutes"));
        final XListView list = shownList(main);
        // Only the first page of 20 has arrived, so the two oldest notes are not shown yet.
        assertEquals(20, rows(list));

        // The footer sits at the adapter's last position, after every row.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        AppDriver.waitUntil(() -> rows(list) == 22);
        // Rows start at position 2, as the check at the end of this test also shows, so rows+1,
        // here 23, is the last row and holds the oldest note.
        assertEquals("Heart note 21", ((InforList) list.getItemAtPosition(rows(list) + 1)).getTitle());
        TextView hint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        // Once the second page is in, the footer's hint changes to the no-more-data text.
        assertEquals(main.getString(R.string.xlistview_header_hint_no_more_data), hint.getText().toString());

        // Everything is loaded: another tap on the footer asks the server nothing more.
        footer.performClick();
        // There is no event to wait for here, so a fixed wait gives any request time to land
        // before the count is checked again.
        AppDriver.waitFor(500);
        assertEquals(22, rows(list));

        // A new article on the server shows at the top after pulling the list down, with no repeats.
        store.insert("articles", article(3, "Stairs instead of the lift", 1766000000000L));
        // Pulling down fetches the first page again, so the count falls from 22 back to 20 instead
        // of rising to 23, and the newest createTime heads the list.
        pullDown(list);
        AppDriver.waitUntil(() -> rows(list) == 20);
        assertEquals("Stairs instead of the lift", ((InforList) list.getItemAtPosition(2)).getTitle());
    }

    @Test
    public void withNoTagsOnTheServerTheArticlesTabOpensWithoutTabs() throws Exception {
        // With the infoTags table emptied, the tag request returns nothing to show.
        store.table("infoTags").clear();
        final Activity main = AppDriver.logIn();
        main.findViewById(R.id.btn_consultation).performClick();
        // The short wait lets the request start and its loading dialog appear before the test
        // waits for that dialog to close.
        AppDriver.waitFor(100);
        // The tag request ends with the loading dialog closed.
        AppDriver.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // An empty tag list must not close the screen.
        assertFalse(main.isFinishing());
        // The layout's first child is the tag bar and it holds no buttons; no tag was chosen, so
        // no list fragment was added to the container.
        assertEquals(0, ((RadioGroup) ((ViewGroup) main.findViewById(R.id.layout)).getChildAt(0)).getChildCount());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.fragment_container_info)).getChildCount());
    }

    /**
     * Holds only tag, title, brief and createTime, and the brief is built from the title, for
     * example "Brief of Heart note 1".
     */
    static JSONObject article(int tagId, String title, long createTime) {
        JSONObject row = new JSONObject();
        row.put("tagId", tagId);
        row.put("title", title);
        row.put("brief", "Brief of " + title);
        row.put("createTime", createTime);
        return row;
    }

    static XListView shownList(Activity main) {
        return MediaSteps.shown(main.getWindow().getDecorView(), XListView.class);
    }

    static int rows(XListView list) {
        // The adapter's count includes header and footer views, so both are subtracted to leave
        // article rows only.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Drags the list down from its top and lets go, as a finger does. */
    static void pullDown(XListView list) {
        // Every event shares down time t, and each event's time is t plus the y it reaches, so the
        // eleven moves from 100 to 600 arrive in order; the 20 ms waits let the list handle each
        // move before the next one.
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 600; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            AppDriver.waitFor(20);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
    }
}
