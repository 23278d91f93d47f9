/*
 * Retry listener for the service fragment: it requests special services again for the fragment's
 * user id with the flag true, and meanwhile shows the loading text in the empty view.
 */
package com.syvovio.tty.doctor.workspace;

import android.view.View;

import com.syvovio.tty.doctor.R;

final class RetryClickListener implements View.OnClickListener {
    final WorkSpaceServiceFragment fragment;

    RetryClickListener(WorkSpaceServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.serviceModel.getSpecialService(fragment.userId, true);
        fragment.emptyView.setText(R.string.loading);
    }
}
