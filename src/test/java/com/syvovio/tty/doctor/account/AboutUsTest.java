/*
 * Checks the about screen, reached from settings after AppDriver.logIn: its version label, whether
 * the Wi-Fi auto-upgrade box keeps its state on a newly built screen, and the update check against
 * the stub server's appReleases table. The update test first expects the no-update toast. It then
 * publishes release 1.1 and gives the phone mounted storage with free space. Finally it walks
 * through the offer dialog, the download dialog and the install intent, and compares the release's
 * md5 with the MD5 of the downloaded file.
 */
package com.syvovio.tty.doctor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.user.AboutUsActivity;
import com.syvovio.tty.doctor.user.ApkDownloadTask;
import com.syvovio.tty.doctor.user.LoginBackgroudService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import stubserver.AppServer;

/** About us: the version, the Wi-Fi auto-upgrade switch, and checking for an update. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    @Before
    public void startServer() throws Exception {
        AppServer.restart();
        // Each test starts from a fresh install that is given LoginBackgroudService, and the after
        // step resets the install again so the next test does not see this one's state.
        Steps.freshInstall(LoginBackgroudService.class);
    }

    @After
    public void leave() {
        Steps.freshInstall();
    }

    @Test
    public void theVersionShowsAndTheWifiSwitchIsStored() throws Exception {
        Activity about = Steps.clickAndFollow(Steps.settings(AppDriver.logIn()), R.id.about_us);
        assertEquals(AboutUsActivity.class, about.getClass());
        // endsWith checks only the suffix, so the label can hold the app name before V1.0.
        assertTrue(((TextView) about.findViewById(R.id.app_name_version)).getText().toString().endsWith("V1.0"));
        CheckBox wifi = (CheckBox) about.findViewById(R.id.cb_wifi_auto_upgrade);
        assertEquals(false, wifi.isChecked());
        wifi.performClick();
        // A second AboutUsActivity built from scratch reads the box back, which shows that the
        // click was stored and not only held in the first screen's view.
        Activity again = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.cb_wifi_auto_upgrade)).isChecked());
    }

    @Test
    public void aNewerVersionIsDownloadedCheckedAndInstalled() throws Exception {
        Activity about = Steps.clickAndFollow(Steps.settings(AppDriver.logIn()), R.id.about_us);
        about.findViewById(R.id.check_upgrade).performClick();
        // While no release has been added, the check must find nothing newer than the installed
        // version.
        Steps.toast(R.string.str_no_update);

        // Version 1.1 is published; the phone has room in its public downloads folder.
        JSONObject release = new JSONObject();
        release.put("versionName", "1.1");
        AppServer.start().store.table("appReleases").add(release);
        // The download needs mounted external storage, an existing public Downloads folder and
        // free space. registerStats gives the storage root 100000 blocks, 50000 of them free and
        // 50000 available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);

        about.findViewById(R.id.check_upgrade).performClick();
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(text(offer, R.id.content).contains("new version"));
        offer.findViewById(R.id.ok).performClick();

        // The download dialog is told apart from the offer by identity, and its ok button becoming
        // visible marks the moment to continue.
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != offer
                && ShadowDialog.getLatestDialog().findViewById(R.id.ok).getVisibility() == View.VISIBLE);
        Dialog download = ShadowDialog.getLatestDialog();
        assertEquals(about.getString(R.string.str_updated_title), text(download, R.id.title));
        download.findViewById(R.id.ok).performClick();
        AppDriver.waitUntil(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The expected file in Downloads is named 1-doctor-1.1.apk and carries the version 1.1
        // published above; the install intent's data path must point at it.
        File apk = new File(downloads, "1-doctor-1.1.apk");
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // The md5 held in the release record must equal the MD5 that ApkDownloadTask computes for
        // the saved file.
        assertEquals(release.getString("md5"), ApkDownloadTask.getFileMD5String(apk));
    }

    /**
     * Reads the text of a TextView inside the dialog; an id that is missing or not a TextView
     * throws.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
