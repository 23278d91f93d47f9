/*
 * Applies the fee picked from the list: the text minus its 元/次 suffix is parsed into price, and
 * the price dialog is closed if it is showing.
 */
package com.syvovio.tty.doctor.diagnose;

import android.view.View;
import android.widget.AdapterView;

final class ZxFeeItemClickListener implements AdapterView.OnItemClickListener {
    final ConsultWithZxActivity owner;

    ZxFeeItemClickListener(ConsultWithZxActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> p, View itemView, int position, long id) {
        String feeItem = owner.priceAdapter.getItem(position);
        try {
            String feeInt = feeItem.replace("元/次", "");
            owner.price = Integer.parseInt(feeInt.trim());
            // A parsed price of zero or less is still stored but leaves priceView as it was, so
            // "0元/次" gives price 0 with the old text kept.
            if (owner.price > 0) {
                owner.priceView.setText(feeItem);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Text that cannot be parsed sets the price to -1 and empties the view.
            owner.price = -1;
            owner.priceView.setText("");
        }

        if (owner.priceDialog.isShowing()) {
            owner.priceDialog.dismiss();
        }
    }
}
