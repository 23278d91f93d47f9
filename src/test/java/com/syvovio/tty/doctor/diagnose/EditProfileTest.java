/*
 * Robolectric tests of the doctor profile editor, opened from the clinic tab. The photo test
 * answers the source picker and the crop screen through Robolectric's result shadows. It checks
 * that the cropped bitmap is shown, that the server and the cache hold the same portrait URL, and
 * that the URL serves bytes. It also checks that the camera path needs mounted external storage.
 * The second test walks hospital selection by province and city, then department, title, skills
 * and introduction. It then reopens the profile to confirm that every choice was saved.
 * Clinic.settle is called after each screen change before its views are read.
 */
package com.syvovio.tty.doctor.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @Before
    public void startServer() throws Exception {
        AppServer.restart();
    }

    /**
     * Opens the profile from the tab's edit_authed_info row and settles it so its fields are
     * filled before they are read.
     */
    private static Activity openProfile(Activity main) throws Exception {
        Activity edit = Clinic.open(main, Clinic.tab(main).findViewById(R.id.edit_authed_info));
        Clinic.settle(edit);
        return edit;
    }

    /** Picks the photo source in the dialog, answers the source screen, then the crop screen. */
    private static Bitmap takePhoto(Activity edit, String source, Intent picked) throws Exception {
        // Opens the photo source dialog and clicks the row whose text is source. The app then
        // starts a picker for result, which is answered with picked.
        edit.findViewById(R.id.modify_portrait).performClick();
        Clinic.clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list), source);
        IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, picked);
        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        // A successful pick must lead to a crop request with the standard camera crop action.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The fill colour depends on source.length(), so the two sources give different bitmaps.
        // The 5-character gallery label gives 5000 and the 2-character camera label gives 2000.
        Bitmap photo = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        photo.eraseColor(source.length() * 1000);
        // Toasts are cleared so that waitToast cannot match a success toast left by an earlier
        // call.
        ShadowToast.reset();
        // The crop result carries the bitmap in the "data" extra, and the app uploads it from
        // there.
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Clinic.waitToast(edit.getString(R.string.user_head_icon_success));
        return photo;
    }

    /**
     * Reads the whole response into memory in 4 KB chunks and stops when read returns 0 or -1. It
     * is used only to confirm that an uploaded portrait URL serves some bytes.
     */
    private static byte[] download(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    @Test
    public void aPhotoFromTheGalleryOrTheCameraIsCroppedUploadedAndShown() throws Exception {
        Activity main = Clinic.openTab();
        Activity edit = openProfile(main);
        // The gallery pick returns a content URI as its data.
        Bitmap fromGallery = takePhoto(edit, "从相册选择", new Intent().setData(Uri.parse("content://media/external/images/1")));
        ImageView portrait = (ImageView) edit.findViewById(R.id.iv_user_portrait);
        assertEquals(fromGallery, ((BitmapDrawable) portrait.getDrawable()).getBitmap());
        // The server's portrait field and the cached user's portrait must be the same URL.
        String url = Clinic.doctor().getString("portrait");
        assertEquals(url, Cache.getInstance().getUser().getPortrait());
        assertTrue(download(url).length > 0);

        // The camera needs a storage card for its photo; without one it says so.
        edit.findViewById(R.id.modify_portrait).performClick();
        Clinic.clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list), "拍照");
        // The camera result comes back with a null intent while storage is not mounted, so only
        // the no-storage toast appears.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("未找到存储卡，无法存储照片！", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // After mounting storage, the camera path is retried. picked is null because this path
        // sends no data intent.
        Bitmap fromCamera = takePhoto(edit, "拍照", null);
        assertEquals(fromCamera, ((BitmapDrawable) portrait.getDrawable()).getBitmap());
        String second = Clinic.doctor().getString("portrait");
        // The second upload must give a new URL, and the cache must follow it.
        assertTrue(!second.equals(url) && second.equals(Cache.getInstance().getUser().getPortrait()));
        assertTrue(download(second).length > 0);
    }

    @Test
    public void hospitalDepartmentTitleSkillsAndIntroAreSavedAndShownOnTheNextOpen() throws Exception {
        Activity main = Clinic.openTab();
        Activity edit = openProfile(main);
        assertEquals("Li Ming", Clinic.text(edit, R.id.doctor_nick));
        assertEquals(edit.getString(R.string.already_checked), Clinic.text(edit, R.id.certification_txt));
        assertEquals("North Lake Heart Hospital", Clinic.text(edit, R.id.hospital_name));
        assertEquals("Cardiology", Clinic.text(edit, R.id.department_name));

        // Hospital: by province and city.
        Activity hospitals = Clinic.open(edit, edit.findViewById(R.id.hospitals));
        Clinic.settle(hospitals);
        ListView hospitalList = (ListView) hospitals.findViewById(R.id.hospital_list);
        // Called before texts, as for each list read in this test; its return value is not used.
        Clinic.rowCount(hospitalList);
        // Clinic.texts joins the row texts with "|".
        assertTrue(Clinic.texts(hospitalList).contains("North Lake Heart Hospital|Grade 3A|Riverside General Hospital|"));
        Activity location = Clinic.open(hospitals, hospitals.findViewById(R.id.city_title));
        Clinic.settle(location);
        ListView cities = (ListView) location.findViewById(R.id.lv_city);
        Clinic.rowCount(cities);
        // Before any choice, the city list starts with Lake City.
        assertTrue(Clinic.texts(cities).startsWith("Lake City|"));
        // Choosing a province reloads the city list, so the screen is settled before the city row
        // is clicked.
        Clinic.clickRow((ListView) location.findViewById(R.id.lv_province), "East Province");
        Clinic.settle(location);
        Clinic.clickRow(cities, "River City");
        Clinic.back(location, hospitals);
        Clinic.settle(hospitals);
        assertEquals("City: River City", Clinic.text(hospitals, R.id.city_title));
        Clinic.rowCount(hospitalList);
        assertTrue(Clinic.texts(hospitalList).startsWith("Riverside General Hospital|Grade 2A|"));
        // After the city change, no North Lake hospital remains in the list.
        assertTrue(!Clinic.texts(hospitalList).contains("North Lake"));
        Clinic.clickRow(hospitalList, "Riverside General Hospital");
        Clinic.settle(hospitals);
        Clinic.back(hospitals, edit);
        Clinic.settle(edit);
        assertEquals("Riverside General Hospital", Clinic.text(edit, R.id.hospital_name));
        // Changing the hospital clears the department, which then shows empty_dept_choose.
        assertEquals(edit.getString(R.string.empty_dept_choose), Clinic.text(edit, R.id.department_name));

        // Department of that hospital, then the title.
        Activity depts = Clinic.open(edit, edit.findViewById(R.id.department));
        assertEquals("Pediatrics|", Clinic.texts(depts.findViewById(R.id.lv_department)).replace("\u2022|", ""));
        Clinic.clickRow((ListView) depts.findViewById(R.id.lv_deparment_child), "Neonatology");
        Clinic.settle(depts);
        Clinic.back(depts, edit);
        Clinic.settle(edit);
        assertEquals("Neonatology", Clinic.text(edit, R.id.department_name));
        Activity title = Clinic.open(edit, edit.findViewById(R.id.doctor_title));
        title.findViewById(R.id.chief_doctor).performClick();
        Clinic.settle(title);
        Clinic.back(title, edit);
        Clinic.settle(edit);
        assertEquals(edit.getString(R.string.chief_doctor), Clinic.text(edit, R.id.title_name));

        // Skills (an empty text is refused) and introduction.
        Activity skills = Clinic.open(edit, edit.findViewById(R.id.good_at));
        EditText text = (EditText) skills.findViewById(R.id.doctor_skill);
        assertEquals("Hypertension and heart disease", text.getText().toString());
        text.setText("");
        // The first save, with empty text, must show input_skill_info. The second, with text, must
        // show update_info_success.
        Clinic.click(skills.findViewById(R.id.titlebar_right_layout));
        Clinic.waitToast(skills.getString(R.string.input_skill_info));
        text.setText("Heart failure");
        Clinic.click(skills.findViewById(R.id.titlebar_right_layout));
        Clinic.waitToast(skills.getString(R.string.update_info_success));
        Clinic.back(skills, edit);
        Clinic.settle(edit);
        Activity intro = Clinic.open(edit, edit.findViewById(R.id.doctor_intro));
        ((EditText) intro.findViewById(R.id.doctor_skill)).setText("Twelve years in pediatrics.");
        // The introduction screen uses the same doctor_skill field id as the skills screen.
        Clinic.click(intro.findViewById(R.id.titlebar_right_layout));
        Clinic.waitToast(intro.getString(R.string.update_info_success));

        // The profile is reopened from the tab, so these values come from the server rather than
        // from the screen just edited.
        edit = openProfile(main);
        assertEquals("Riverside General Hospital", Clinic.text(edit, R.id.hospital_name));
        assertEquals("Neonatology", Clinic.text(edit, R.id.department_name));
        assertEquals(edit.getString(R.string.chief_doctor), Clinic.text(edit, R.id.title_name));
        skills = Clinic.open(edit, edit.findViewById(R.id.good_at));
        assertEquals("Heart failure", ((EditText) skills.findViewById(R.id.doctor_skill)).getText().toString());
        intro = Clinic.open(edit, edit.findViewById(R.id.doctor_intro));
        assertEquals("Twelve years in pediatrics.", ((EditText) intro.findViewById(R.id.doctor_skill)).getText().toString());
    }
}
