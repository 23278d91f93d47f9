/*
 * A Robolectric test of reply templates reached from the clinic tab. It reads the stub server's
 * two templates from the list, then adds one through the new-template screen; text that is only
 * spaces is refused first. It edits an existing template by clicking its row, then deletes the
 * first row with its right-hand button. The final list and the server's row count for doctor 1 are
 * checked. The save helper clicks without waiting, and each call is followed by a toast wait.
 */
package com.syvovio.tty.doctor.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.syvovio.tty.doctor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ReplyTemplateTest {

    @Before
    public void startServer() throws Exception {
        AppServer.restart();
    }

    /**
     * Fills the template field and presses save. The caller waits for the toast, which is either a
     * success or a refusal.
     */
    private static void save(Activity edit, String content) throws Exception {
        ((EditText) edit.findViewById(R.id.et_edit_template)).setText(content);
        Clinic.click(edit.findViewById(R.id.titlebar_right_layout));
    }

    @Test
    public void templatesAreListedAddedEditedAndDeleted() throws Exception {
        Activity main = Clinic.openTab();
        Activity templates = Clinic.open(main, Clinic.tab(main).findViewById(R.id.reply_template_bag));
        Clinic.settle(templates);
        ListView list = (ListView) templates.findViewById(R.id.template_list);
        Clinic.rowCount(list);
        assertEquals("Please measure your blood pressure twice a day.|删除|Please send a photo of your latest test report.|删除|",
                Clinic.texts(list));

        Activity edit = Clinic.open(templates, templates.findViewById(R.id.btn_new_template));
        // Text that is only spaces counts as empty: a toast appears and the screen stays open.
        save(edit, "   ");
        Clinic.waitToast("请输入内容");
        assertFalse(edit.isFinishing());
        save(edit, "Take the tablets after meals.");
        Clinic.waitToast("回复模板操作成功");
        Clinic.back(edit, templates);
        Clinic.settle(templates);
        Clinic.rowCount(list);
        // After the add, the list holds 3 templates.
        assertEquals(3, list.getAdapter().getCount());

        Clinic.clickRow(list, "Please send a photo");
        edit = Clinic.follow(templates);
        assertEquals("Please send a photo of your latest test report.",
                ((EditText) edit.findViewById(R.id.et_edit_template)).getText().toString());
        save(edit, "Please send a photo of your blood test.");
        Clinic.waitToast("回复模板操作成功");
        Clinic.back(edit, templates);
        Clinic.settle(templates);

        Clinic.rowCount(list);
        // Deletes the first row, the blood pressure template, using its item_right button.
        list.getChildAt(0).findViewById(R.id.item_right).performClick();
        Clinic.waitToast("删除模板成功");
        Clinic.rowCount(list);
        assertEquals("Please send a photo of your blood test.|删除|Take the tablets after meals.|删除|", Clinic.texts(list));
        // The server keeps 2 templates for doctor 1: the edited one and the added one.
        assertEquals(2, AppServer.start().store.where("replyTemplates", "doctorId", 1).size());
    }
}
