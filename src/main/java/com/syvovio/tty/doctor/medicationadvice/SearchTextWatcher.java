/*
 * Turns each edit of the medication search field into a search request, passing the full current
 * text with RequestType.GET_MEDICATION_SEARCH; clearing the field empties the result list instead.
 * Only afterTextChanged acts, through the activity's package-visible medicationRequest and
 * searchAdapter.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.syvovio.tty.doctor.net.RequestType;

/**
 * 搜索输入事件
 */
final class SearchTextWatcher implements TextWatcher {

    final MedicationSearchActivity activity;

    SearchTextWatcher(MedicationSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s.toString())) {
            // Fires on every change, e.g. typing abc sends three requests, for a, ab and abc.
            activity.medicationRequest.getMedicationSearch(RequestType.GET_MEDICATION_SEARCH, s.toString());
        } else {
            // Empty text sends no request and passes null to the adapter.
            activity.searchAdapter.setData(null);
        }
    }
}
