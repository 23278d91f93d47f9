/*
 * Notifies the user of one phone consultation: shows the loading dialog, then asks the activity's
 * model to notify using the bound bean's id.
 */
package com.syvovio.tty.doctor.workspace;

import android.view.View;

/**
 * 通知用户按钮监听器.
 */
final class NotifyUserClickListener implements View.OnClickListener {

    NotifyUserClickListener(PhoneServiceActivity.PhoneServiceAdapter a, PhoneServiceBean phoneServiceBean) {
        adapter = a;
        bean = phoneServiceBean;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.showLoadingDialog();
        // Each row's listener holds its own bean, so the id sent is always that row's.
        adapter.activity.model.notityUser(bean.getId());
    }

    private final PhoneServiceBean bean;
    private final PhoneServiceActivity.PhoneServiceAdapter adapter;
}
