/*
 * Handles a click on a consult row's checkbox. In edit mode it stores the row as checked (2) or
 * unchecked (1) in the adapter's editSelections and reports the change with the selected count.
 * Outside edit mode it clears the box and may show a tip that depends on the row type.
 */
package com.syvovio.tty.doctor.workspace;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.syvovio.tty.doctor.R;

/**
 * 条目选择监听器.
 */
final class SelectCheckClickListener implements View.OnClickListener {

    SelectCheckClickListener(final ConsultAdapter adapter, boolean editing, CheckBox checkBox, int position, int type) {
        this.owner = adapter;
        this.editing = editing;
        this.checkBox = checkBox;
        this.position = position;
        this.type = type;
    }

    @Override
    public void onClick(View v) {

        if (editing) {
            // The checkbox state is read after the click, so the stored value follows what the
            // user now sees.
            if (checkBox.isChecked())
                owner.editSelections.put(position, 2);
            else
                owner.editSelections.put(position, 1);

            if (owner.listener != null)
                owner.listener.OnEditItemSelectChange(owner.getItem(position), ConsultAdapter.getSelectedCount(owner, 2));
            return;
        }

        // Outside edit mode the checkbox is always reset to unchecked, so no row can be selected
        // there.
        checkBox.setChecked(false);

        String endTip = null;

        // Only types 7 and 14 have a tip string; any other type leaves endTip null and shows no
        // toast.
        switch (type) {
            case 7:
                endTip = owner.context.getString(R.string.str_dh_follow_up_delete_select_tip);
                break;
            case 14:
                endTip = owner.context.getString(R.string.str_tw_follow_up_delete_select_tip);
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(endTip)) {
            Toast.makeText(owner.context, endTip, Toast.LENGTH_SHORT).show();
        }
    }

    private final CheckBox checkBox;
    private final ConsultAdapter owner;
    private final int position;
    private final int type;
    private final boolean editing;
}
