/*
 * A Runnable that refreshes the phone service adapter's list when run, so the refresh can be
 * posted to a handler or view.
 */
package com.syvovio.tty.doctor.workspace;

/**
 * 通知适配器刷新列表.
 */
final class NotifyAdapterRunnable implements Runnable {

    NotifyAdapterRunnable(PhoneServiceActivity.PhoneServiceAdapter a) {
        adapter = a;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }

    private final PhoneServiceActivity.PhoneServiceAdapter adapter;
}
