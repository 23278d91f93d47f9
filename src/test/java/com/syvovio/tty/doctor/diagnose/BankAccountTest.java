/*
 * Opens the bank account screen from the clinic tab and checks that it shows the seeded doctor's
 * name, bank and card number. It also checks that a blank card number is refused, and that a
 * picked bank and a new number reach the server's doctor row. Reopening the screen shows the saved
 * values, and saving only a new card number keeps the picked bank's id and name.
 */
package com.syvovio.tty.doctor.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.syvovio.tty.doctor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class BankAccountTest {

    @Before
    public void startServer() throws Exception {
        AppServer.restart();
    }

    @Test
    public void theChosenBankAndCardAreSavedAndTheNextSaveSendsThatBank() throws Exception {
        Activity main = Clinic.openTab();
        Activity bank = Clinic.open(main, Clinic.tab(main).findViewById(R.id.bank_account));
        assertEquals("Li Ming", Clinic.text(bank, R.id.tv_peison_name));
        assertEquals("Pine Savings Bank", Clinic.text(bank, R.id.tv_bank_name));
        EditText card = (EditText) bank.findViewById(R.id.et_bank_number);
        assertEquals("6222000000000001", card.getText().toString());

        bank.findViewById(R.id.tv_bank_name).performClick();
        Clinic.settle(bank);
        // Picks the other bank from the dialog's list.
        Clinic.clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list), "Harbour Bank");
        assertEquals("Harbour Bank", Clinic.text(bank, R.id.tv_bank_name));
        // An empty card number is refused with a toast, and nothing is saved.
        card.setText("");
        Clinic.click(bank.findViewById(R.id.titlebar_right_layout));
        Clinic.waitToast("请输入您本人对应银行的卡号");
        card.setText("6222000000000099");
        Clinic.click(bank.findViewById(R.id.titlebar_right_layout));
        Clinic.waitToast("操作成功");
        assertTrue(bank.isFinishing());
        // The store now holds bank id 2 and the new card number.
        assertEquals(2, Clinic.doctor().getIntValue("bank"));
        assertEquals("6222000000000099", Clinic.doctor().getString("bankCardNo"));

        bank = Clinic.open(main, Clinic.tab(main).findViewById(R.id.bank_account));
        assertEquals("Harbour Bank", Clinic.text(bank, R.id.tv_bank_name));
        card = (EditText) bank.findViewById(R.id.et_bank_number);
        assertEquals("6222000000000099", card.getText().toString());
        // Only the number changes, yet the save still sends the bank chosen before, both its id
        // and its name.
        card.setText("6222000000000100");
        Clinic.click(bank.findViewById(R.id.titlebar_right_layout));
        Clinic.waitToast("操作成功");
        assertEquals(2, Clinic.doctor().getIntValue("bank"));
        assertEquals("Harbour Bank", Clinic.doctor().getString("bankName"));
    }
}
