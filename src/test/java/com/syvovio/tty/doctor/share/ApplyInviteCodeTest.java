/*
 * Applies a colleague's invite code from the settings screen. It checks that the apply button is
 * enabled only while a code is typed, that an unknown code brings up the server's message in a
 * dialog with no application stored, and that a known code stores exactly one application.
 * `dialogText` reads the content view of the latest dialog, or null when none is showing.
 */
package com.syvovio.tty.doctor.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppServer;

/** Applying a colleague's invite code. */
@RunWith(RobolectricTestRunner.class)
public class ApplyInviteCodeTest {

    /**
     * Lets the test count the applications stored on the server.
     */
    AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.restart();
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was dismissed counts as no dialog, so an old message cannot satisfy a
        // later wait.
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void aKnownCodeIsAcceptedAndAnUnknownOneRefusedWithTheServersMessage() throws Exception {
        Activity apply = InviteFriendTest.openFromSettings(R.id.apply_code);
        EditText code = (EditText) apply.findViewById(R.id.invite_code_value);
        // The apply button starts disabled while the field is empty.
        assertFalse(apply.findViewById(R.id.apply_invite_code).isEnabled());
        code.setText("ZZ0000");
        assertTrue(apply.findViewById(R.id.apply_invite_code).isEnabled());

        apply.findViewById(R.id.apply_invite_code).performClick();
        // The dialog shows the server's own refusal text.
        AppDriver.waitUntil(() -> "invite code not found".equals(dialogText()));
        // A refused code leaves no application behind.
        assertEquals(0, server.store.table("inviteApplications").size());

        code.setText("");
        // Clearing the field disables the button again.
        assertFalse(apply.findViewById(R.id.apply_invite_code).isEnabled());
        code.setText("ZW3158");
        apply.findViewById(R.id.apply_invite_code).performClick();
        AppDriver.waitUntil(() -> "Apply success".equals(dialogText()));
        // The stored application carries the code that was typed.
        assertEquals(1, server.store.where("inviteApplications", "inviteCode", "ZW3158").size());
    }
}
