/*
 * Opens the video consult with id 214 from the service records and checks its detail screen. The
 * first test expects the completed state and each item's formatted time and text; the second
 * expects a toast when the server no longer has the record.
 */
package com.syvovio.tty.doctor.video;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.util.DateUtil;
import com.syvovio.tty.doctor.voip.PhoneCallTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

    private Store store;

    @Before
    public void startServer() throws Exception {
        store = AppServer.restart().store;
        CallHost.reset();
    }

    @Test
    public void aVideoConsultFromTheServiceRecordsShowsItsStateAndItems() throws Exception {
        Activity records = PhoneCallTest.serviceRecords();
        PhoneCallTest.tapRecord(records, 214);
        final Activity detail = AppDriver.follow(records);
        // The detail loads from the server in the background, so the test waits for the state
        // label before reading the items.
        AppDriver.waitUntil(() -> AppDriver.describe(detail).contains("咨询完成"));
        String shown = AppDriver.describe(detail);
        assertTrue(shown, shown.contains(DateUtil.msecToFullDateTime(1765269400000L) + ", Could you look at the rash on my arm again?"));
        assertTrue(shown, shown.contains(DateUtil.msecToFullDateTime(1765270000000L) + ", 发起视频咨询,视频时长:03:05"));
    }

    @Test
    public void aVideoConsultGoneFromTheServerShowsItsMessage() throws Exception {
        Activity records = PhoneCallTest.serviceRecords();
        // The record is removed after the list has loaded, so only the detail screen's own request
        // finds it missing.
        store.table("serviceRecords").remove(store.find("serviceRecords", "id", 214));
        PhoneCallTest.tapRecord(records, 214);
        AppDriver.follow(records);
        AppDriver.waitUntil(() -> "no such video consult".equals(ShadowToast.getTextOfLatestToast()));
    }
}
