/*
 * Handles a tap in the bank list: it copies the chosen bank's name into the owner's bank text
 * view, stores the bank's id on the owner, and closes the bank dialog.
 */
package com.syvovio.tty.doctor.diagnose;

import android.view.View;
import android.widget.AdapterView;

import com.syvovio.tty.doctor.db.domain.BankName;

final class BankNameItemClickListener implements AdapterView.OnItemClickListener {
    final BankAccountActivity owner;

    BankNameItemClickListener(BankAccountActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> p, View itemView, int position, long id) {
        BankName bankName = owner.bankNameAdapter.getItem(position);
        owner.bankNameView.setText(bankName.getName());
        owner.bankId = bankName.getId();

        owner.bankDialog.dismiss();
    }
}
