/*
 * Handles the delete action on a reply template row: it stores the row position on the activity,
 * shows a loading dialog, then asks the activity's clinic model to delete that template by its id.
 */
package com.syvovio.tty.doctor.diagnose;

import android.view.View;

import com.syvovio.tty.doctor.adapter.ReplyTemplateAdapter;

final class ReplyTemplateDeleteListener implements ReplyTemplateAdapter.OnRightClickListener {

    final ReplyTemplateActivity activity;

    ReplyTemplateDeleteListener(ReplyTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick(View v, final int pos) {

        //在真正删除之前 先保存一下要删除的位置
        activity.deletePosition = pos;

        //显示加载进度框
        activity.showLoadingDialog();

        //真正调用删除方法
        activity.clinicModel.deleteReplyTemplate(activity.templates.get(pos).getId());

    }
}
