/*
 * Tests real-name certification: log in, open the clinic tab's doctor info editor and then the
 * certification form, fill in the ID card and qualification numbers, upload one generated PNG to
 * each of the three image areas, and submit. It then checks doctor 1 in the stub server's store
 * and reopens the form to see the state after submission. The certification helper repeats the
 * edit click until a start is recorded. pick answers the gallery request by sending a file Uri
 * back as the activity result.
 */
package com.syvovio.tty.doctor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.user.CertificationActivity;
import com.syvovio.tty.doctor.user.LoginBackgroudService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.AppServer;

/** Real-name certification, reached from the clinic tab's doctor info editor. */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

    @Before
    public void startServer() throws Exception {
        AppServer.restart();
        Steps.freshInstall(LoginBackgroudService.class);
    }

    @After
    public void leave() {
        Steps.freshInstall();
    }

    /** The clinic tab, its doctor info editor once the info has loaded, then its certification entry. */
    private static Activity certification(Activity main) throws Exception {
        main.findViewById(R.id.btn_personal_clinct).performClick();
        // The 100 ms wait lets the tab switch happen before the shown tab's view is searched.
        AppDriver.waitFor(100);
        View edit = Steps.shownTab(main).getView().findViewById(R.id.edit_authed_info);
        // The click is repeated inside the poll until one of them starts the editor, because
        // earlier clicks can come before the doctor info has loaded.
        AppDriver.waitUntil(() -> {
            edit.performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        Activity editor = AppDriver.follow(main);
        Activity certification = Steps.clickAndFollow(editor, R.id.check_in);
        assertEquals(CertificationActivity.class, certification.getClass());
        return certification;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks a photo from the gallery for the upload area, as the gallery answers the pick. */
    private static void pick(Activity certification, int area, File photo) throws Exception {
        certification.findViewById(area).performClick();
        // getNextStartedActivityForResult removes the request it returns, so each pick reads its
        // own request.
        Intent pick = shadowOf(certification).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Sends RESULT_OK with the photo's file Uri back to the form, as if the gallery had
        // answered.
        shadowOf(certification).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void threeImagesAreUploadedAndTheSubmissionAwaitsReview() throws Exception {
        Activity main = AppDriver.logIn();
        Activity form = certification(main);
        // Waiting for the passed status shows that the seeded certification info has loaded before
        // the name is compared.
        AppDriver.waitUntil(() -> text(form, R.id.certification_desc).equals(form.getString(R.string.certification_status_passed)));
        assertEquals("Li Ming", text(form, R.id.edv_real_name));

        // Clicked before the new ID card number is typed, the title bar's right area shows a
        // dialog holding the ID card hint.
        form.findViewById(R.id.titlebar_right_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(form.getString(R.string.id_card_desc_hint), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());

        Steps.type(form, R.id.edv_vertif_card, "11010519491231002X");
        Steps.type(form, R.id.career_card_content, "ZG-2024-0001");
        // An 8 by 8 PNG written to the app's external files dir is used as the photo for all three
        // areas.
        File photo = new File(form.getExternalFilesDir(null), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Each row pairs an upload area with its loading indicator. The loop waits until the
        // indicator is GONE before picking for the next area.
        int[][] areas = {{R.id.upload_id_card_image, R.id.id_card_loading},
                {R.id.upload_person_card_image, R.id.person_upload_image_loading},
                {R.id.upload_zgzh_image, R.id.upload_zgzh_image_loading}};
        for (int[] area : areas) {
            pick(form, area[0], photo);
            AppDriver.waitUntil(() -> form.findViewById(area[1]).getVisibility() == View.GONE);
        }
        // After the fields and images are filled, the same title bar click submits; the
        // waiting-check toast and the finishing form confirm it.
        form.findViewById(R.id.titlebar_right_layout).performClick();
        Steps.toast(R.string.update_auth_waiting_check);
        assertTrue(form.isFinishing());

        // Doctor 1's record must now hold zgStatus 1 and the typed qualification number.
        JSONObject doctor = AppServer.start().store.find("doctors", "id", 1);
        assertEquals(1, doctor.getIntValue("zgStatus"));
        assertEquals("ZG-2024-0001", doctor.getString("zgzh"));

        // Reopening the form shows the checking status and the ID card number just submitted.
        Activity again = certification(main);
        AppDriver.waitUntil(() -> text(again, R.id.certification_desc).equals(again.getString(R.string.certification_status_checking)));
        assertEquals("11010519491231002X", text(again, R.id.edv_vertif_card));
    }
}
