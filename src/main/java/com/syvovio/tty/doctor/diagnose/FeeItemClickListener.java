/*
 * Applies the price picked from the fee list: the item text, minus its 元/次 suffix, is parsed into
 * picTextPrice, the full text is shown, and the price dialog is closed if it is still showing.
 */
package com.syvovio.tty.doctor.diagnose;

import android.view.View;
import android.widget.AdapterView;

final class FeeItemClickListener implements AdapterView.OnItemClickListener {
    final ConsultWithPicAndTextActivity owner;

    FeeItemClickListener(ConsultWithPicAndTextActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> p, View itemView, int position, long id) {
        String feeItem = owner.priceAdapter.getItem(position);
        try {
            String feeInt = feeItem.replace("元/次", "");
            owner.picTextPrice = Integer.parseInt(feeInt.trim());
            owner.picConsultValueView.setText(feeItem);
        } catch (NumberFormatException e) {
            // Text that is not a whole number, such as a label with no digits, sets the price to
            // -1 but still shows the raw text.
            owner.picTextPrice = -1;
            e.printStackTrace();
            owner.picConsultValueView.setText(feeItem);
        }


        if (owner.priceDialog.isShowing()) {
            owner.priceDialog.dismiss();
        }
    }
}
