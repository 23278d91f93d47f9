/*
 * Runs the fragment's delayed refresh. It pushes the model's current service set into the adapter
 * when there is one, then requests special services for the cached user and the collected chat
 * names.
 */
package com.syvovio.tty.doctor.workspace;

import android.os.Handler;
import android.os.Message;

import com.syvovio.tty.doctor.cache.Cache;

import java.util.HashSet;

final class RefreshHandler extends Handler {
    final WorkSpaceServiceFragment fragment;

    RefreshHandler(WorkSpaceServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        HashSet<ServiceItem> serviceItems = fragment.serviceModel
                .getData();

        if (serviceItems != null) {
            fragment.serviceAdapter.setData(serviceItems);
        }
        // Integer.valueOf throws NumberFormatException if the cached user id is not numeric.
        fragment.serviceModel.getSpecialService(
                Integer.valueOf(Cache.getInstance().getUserId()),
                fragment.hxUserNames);
    }
}
