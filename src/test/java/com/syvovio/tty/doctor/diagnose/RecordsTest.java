/*
 * Robolectric tests of three paged record lists opened from the clinic tab: patient comments,
 * income and score details. Each test inserts older rows into a stub server table before the tab
 * opens. It then checks the first page size, a formatted row, and the totals after loading more. A
 * second load-more at the end must add nothing. The store is kept from restart so that addRows can
 * insert into it.
 */
package com.syvovio.tty.doctor.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * The restarted server's store; addRows inserts into it.
     */
    private Store store;

    @Before
    public void startServer() throws Exception {
        store = AppServer.restart().store;
    }

    /** Adds rows to a table of the doctor's records, older than the seeded ones. */
    private void addRows(String table, int count, String field, Object value) {
        // Row i gets createTime 1700000000000 minus i minutes, a userAccount from 13700000100
        // upward, and numbered names. Larger i is therefore older.
        for (int i = 0; i < count; i++) {
            JSONObject row = new JSONObject();
            row.put("doctorId", 1);
            row.put("createTime", 1700000000000L - i * 60000L);
            row.put("score", 6);
            row.put("userAccount", "13700000" + (100 + i));
            row.put("amount", 1);
            row.put("typeName", "Old income " + i);
            row.put("description", "Old score " + i);
            // Put last, so that field overrides any default set above, for example score 2 in the
            // score test.
            row.put(field, value);
            store.insert(table, row);
        }
    }

    /** The list's rows, less the load-more footer. */
    private static int rows(ListView list) {
        // Adapter count minus header and footer views, so only data rows are counted.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static ListView openList(Activity main, int row) throws Exception {
        Activity screen = Clinic.open(main, Clinic.tab(main).findViewById(row));
        Clinic.settle(screen);
        return (ListView) screen.findViewById(R.id.list);
    }

    @Test
    public void patientCommentsShowTwentyAPageAndLoadMoreOnce() throws Exception {
        // 22 added rows plus the stub comments give 25 in total after loading more. With a page of
        // 20, the second page adds 5.
        addRows("doctorComments", 22, "content", "Old comment");
        Activity main = Clinic.openTab();
        ListView list = openList(main, R.id.patients_assessment);
        assertEquals(20, rows(list));
        Clinic.rowCount(list);
        String first = Clinic.texts(list);
        // The newest comment, dated three days after 1764547200000 ms, is expected on the first
        // page with its masked phone number.
        assertTrue(first, first.contains("139****0101|" + DateUtil.msecToDate(1764547200000L + 3 * 86400000L)
                + "|Clear and patient answers.|问题:High blood pressure in the morning|"));

        Clinic.loadMore(list);
        assertEquals(25, rows(list));
        Clinic.loadMore(list);
        assertEquals("the same last page again adds nothing", 25, rows(list));
    }

    @Test
    public void incomeShowsTheBalanceAndTenRowsAPage() throws Exception {
        // 10 added rows plus the stub incomes give 13, so the first page holds 10 and load-more
        // adds 3.
        addRows("incomes", 10, "amount", 1);
        Activity main = Clinic.openTab();
        ListView list = openList(main, R.id.benefits_record);
        Activity screen = (Activity) list.getContext();
        assertEquals("50.0", Clinic.text(screen, R.id.tv_money_values));
        assertEquals(10, rows(list));
        Clinic.rowCount(list);
        assertTrue(Clinic.texts(list), Clinic.texts(list).contains("Picture-text consult|"
                + DateUtil.msecToDateTime(1764547200000L + 3 * 86400000L) + "|+20.0|Phone consult|"));
        Clinic.loadMore(list);
        assertEquals(13, rows(list));
        Clinic.loadMore(list);
        assertEquals(13, rows(list));
    }

    @Test
    public void scoreDetailsShowTheTotalAndTenRowsAPage() throws Exception {
        // Ten added scores of 2 add 20, so the tab's month code moves from 12 in the clinic tab
        // test to 32.
        addRows("scoreRecords", 10, "score", 2);
        Activity main = Clinic.openTab();
        assertEquals("32", Clinic.text(Clinic.tab(main), R.id.month_code));
        ListView list = openList(main, R.id.ll_month_code);
        Activity screen = (Activity) list.getContext();
        assertEquals("32", Clinic.text(screen, R.id.tv_score_values));
        assertEquals(10, rows(list));
        Clinic.rowCount(list);
        assertTrue(Clinic.texts(list), Clinic.texts(list).contains("|+10|Good comment|"));
        Clinic.loadMore(list);
        assertEquals(13, rows(list));
        Clinic.rowCount(list);
        // A negative entry is shown with a minus sign, such as -3 for the late reply one day after
        // 1764547200000 ms.
        assertTrue(Clinic.texts(list), Clinic.texts(list).contains("Late reply|"
                + DateUtil.msecToDateTime(1764547200000L + 86400000L) + "|-3|"));
    }
}
