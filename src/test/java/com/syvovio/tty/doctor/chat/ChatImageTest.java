/*
 * Tests picture messages in a consult chat. Camera captures are tried cancelled and then
 * completed, and gallery picks are tried with a missing file and then a real one. A sent picture
 * is opened full size, and a patient's picture is downloaded while the network is held. Pictures
 * are real 64×48 PNGs, either written where the app reads them or kept by the store. A row counts
 * as showing the picture only when its ImageView holds a bitmap 64 pixels wide. Setup rebuilds
 * static state, restarts the server and reports external storage as mounted.
 */
package com.syvovio.tty.doctor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import stubserver.AppServer;
import stubserver.Store;

/** Sending pictures from the camera and the gallery, and seeing pictures full size. */
@RunWith(RobolectricTestRunner.class)
public class ChatImageTest {

    private Store store;

    @Before
    public void startServer() throws Exception {
        ChatDriver.newProcess();
        store = AppServer.restart().store;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888); // the app's placeholder is smaller
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect; the bytes decode back to a
        // 64-pixel-wide bitmap.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static void write(File file, byte[] content) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
    }

    static boolean showsPicture(View row) {
        Drawable shown = ((ImageView) row.findViewById(R.id.iv_sendPicture)).getDrawable();
        // Any other drawable, or a bitmap of another width such as the placeholder, counts as not
        // showing the picture.
        return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 64;
    }

    @Test
    public void picturesFromTheCameraAndTheGalleryAreSentAndOpenFullSize() throws Exception {
        Activity main = AppDriver.logIn();
        ChatActivity chat = ChatDriver.openFromToHandle(main, "Zhao Lei");
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.btn_take_picture).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled capture adds nothing: the count stays at the three rows loaded from history.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(3, chat.adapter.getCount());

        chat.findViewById(R.id.btn_take_picture).performClick();
        camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The app names the file the camera should write, and the test writes a PNG there just as
        // a camera would.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(output.getPath()), png(0xff3366cc));
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        // The new picture is the fourth row, index 3.
        AppDriver.waitUntil(() -> chat.adapter.getCount() == 4 && showsPicture(ChatDriver.layOut(chat.listView).getChildAt(3)));

        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.btn_picture).performClick();
        Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
        // This file is never written, so picking it shows the cant_find_pictures toast and adds no
        // row.
        File missing = new File(chat.getFilesDir(), "gone.png");
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(missing)));
        assertTrue(ShadowToast.showedToast(chat.getString(R.string.cant_find_pictures)));
        File picked = new File(chat.getFilesDir(), "ecg.png");
        write(picked, png(0xffcc3333));
        // The more panel is still open, so the gallery button can be tapped again without
        // reopening it.
        chat.findViewById(R.id.btn_picture).performClick();
        gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The progress bar must also be gone, which means the send has finished and not merely
        // been queued.
        AppDriver.waitUntil(() -> chat.adapter.getCount() == 5 && showsPicture(ChatDriver.layOut(chat.listView).getChildAt(4))
                && !ChatDriver.shown(chat.listView.getChildAt(4), R.id.progressBar));

        chat.listView.getChildAt(4).findViewById(R.id.iv_sendPicture).performClick();
        ChatShowFullScaleImage viewer = (ChatShowFullScaleImage) AppDriver.follow(chat);
        assertTrue(viewer.imageView.getDrawable() instanceof BitmapDrawable);
        // Tapping the full-size image closes the viewer.
        viewer.imageView.performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aPatientsPictureDownloadsWithItsProgress() throws Exception {
        // keepFile stores the bytes and returns the path under which the server serves them, used
        // for both the full and the small image.
        String path = store.keepFile("scan.png", png(0xff33aa55));
        JSONObject row = new JSONObject();
        row.put("recordId", 202);
        row.put("chatType", "img");
        row.put("sourceImage", "http://consult.example" + path);
        row.put("smallImage", "http://consult.example" + path);
        row.put("createTime", 1765260300000L);
        // chatDirection 1 marks the row as coming from the patient, as patientSends does.
        row.put("chatDirection", 1);
        store.insert("chat_messages", row);
        Activity main = AppDriver.logIn();
        TextView percentage;
        ChatActivity chat;
        // SlowNetwork holds the chat SDK's single worker while the chat opens, so the picture row
        // is caught with its progress bar showing. Closing the socket at the end of the block
        // releases the worker, and the download goes on.
        try (ChatDriver.SlowNetwork slow = new ChatDriver.SlowNetwork()) {
            chat = ChatDriver.openFromToHandle(main, "Zhao Lei");
            View picture = ChatDriver.layOut(chat.listView).getChildAt(3);
            assertTrue(ChatDriver.shown(picture, R.id.progressBar));
            // The percentage view is kept from the held row so its final text can be read after
            // the download.
            percentage = (TextView) picture.findViewById(R.id.percentage);
        }
        final ChatActivity opened = chat;
        AppDriver.waitUntil(() -> showsPicture(ChatDriver.layOut(opened.listView).getChildAt(3)));
        assertEquals("100%", percentage.getText().toString());
        assertFalse(ChatDriver.shown(chat.listView.getChildAt(3), R.id.progressBar));

        chat.listView.getChildAt(3).findViewById(R.id.iv_sendPicture).performClick();
        ChatShowFullScaleImage viewer = (ChatShowFullScaleImage) AppDriver.follow(chat);
        // The viewer loads the full picture on its own, so the test waits for the 64-pixel bitmap
        // before checking that its progress dialog is hidden.
        AppDriver.waitUntil(() -> viewer.imageView.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) viewer.imageView.getDrawable()).getBitmap().getWidth() == 64);
        assertFalse(viewer.progressDialog.isShowing());
    }
}
