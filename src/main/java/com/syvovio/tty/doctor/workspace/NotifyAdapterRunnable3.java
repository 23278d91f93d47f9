package com.syvovio.tty.doctor.workspace;

final class NotifyAdapterRunnable3 implements Runnable {

    NotifyAdapterRunnable3(PhoneServiceActivity.PhoneServiceAdapter a) {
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
