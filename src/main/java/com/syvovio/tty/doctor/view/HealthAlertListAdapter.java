/*
 * Lists plain strings in the alert dialog, one per row, using the one_line_list_item layout. Each
 * bound row gets the item_selector background, and its string is put into the view with id text.
 */
package com.syvovio.tty.doctor.view;

import android.content.Context;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.adapter.ViewHolderAdapter;

import java.util.List;

final class HealthAlertListAdapter extends ViewHolderAdapter<String> {

    final HealthAlertDialog.DialogContentBuilder holder;

    HealthAlertListAdapter(HealthAlertDialog.DialogContentBuilder holder, Context context,
                           List<String> resource, int textViewResourceId) {
    	super(context, resource, R.layout.one_line_list_item);
        this.holder = holder;
    }

    @Override
    public final void convert(ViewHolder helper, String item) {
    	helper.getConvertView().setBackgroundResource(R.drawable.item_selector);
    	helper.setText(R.id.text, item);
    }
}
