package com.syvovio.tty.doctor.workspace;

final class NotifyAdapterRunnable5 implements Runnable {

    NotifyAdapterRunnable5(PhoneServiceActivity.PhoneServiceAdapter a) {
        adapter = a;
    }

    /**
     * Redraws the whole list; holds nothing but the adapter.
     */
    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }

    private final PhoneServiceActivity.PhoneServiceAdapter adapter;
}
