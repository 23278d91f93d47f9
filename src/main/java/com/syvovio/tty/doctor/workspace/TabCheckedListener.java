/*
 * Switches the visible fragment when a tab radio button is checked. It hides the current fragment
 * and adds the new one the first time it is used. It then scrolls the tab strip to the checked
 * button when the strip is wider than the screen minus 20dp.
 */
package com.syvovio.tty.doctor.workspace;

import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.util.DimenUtil;

/**
 * Listener for RadioGroup checked change.
 */
final class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {

    TabCheckedListener(HeathEvaluate heathEvaluate) {
        evaluate = heathEvaluate;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The id is read again from the group, then used both as a view id and as the key into
        // fragments and selectedIndex.
        checkedId = group.getCheckedRadioButtonId();
        RadioButton checkedButton = (RadioButton) evaluate.findViewById(checkedId);

        FragmentTransaction tran = evaluate.getSupportFragmentManager().beginTransaction();
        tran.hide(evaluate.fragments.get(evaluate.selectedIndex));

        // A fragment is added to frag_container only once; later switches just show it again.
        if (!evaluate.fragments.get(checkedId).isAdded()) {
            tran.add(R.id.frag_container, evaluate.fragments.get(checkedId));
        }
        tran.show(evaluate.fragments.get(checkedId)).commit();
        evaluate.selectedIndex = checkedId;

        // scroll to the checked item
        if (evaluate.rootLayout.getWidth() > DimenUtil.getScreenSize(evaluate)[0] - DimenUtil.dip2px(evaluate, 20)) {
            // As in the layout listener, the scroll x is the button's left edge minus
            // rdo_scrollto; no scroll happens when the strip fits.
            evaluate.scaleFactor = checkedButton.getLeft();
            evaluate.scrollView.smoothScrollTo((int) evaluate.scaleFactor - (int) evaluate.getResources().getDimension(R.dimen.rdo_scrollto), 0);
        }
    }

    private final HeathEvaluate evaluate;
}
