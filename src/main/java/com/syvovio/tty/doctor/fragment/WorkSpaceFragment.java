/*
 * Switches the work-desk area between three child pages, one per radio button: list, questions and
 * to-handle. Each page is created on first use, stored in pages, and shown by a child-fragment
 * transaction that hides the page at currentIndex. onReload forwards to that page. The list page
 * is shown while the view is being created.
 */
package com.syvovio.tty.doctor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.workspace.WorkSpaceServiceFragment;

/**
 * 工作窗口管理
 */
public class WorkSpaceFragment extends BaseFragment implements View.OnClickListener {

    private RadioButton listTab;
    private RadioButton questionTab;
    private RadioButton handleTab;
    private RadioGroup workdeskGroup;
    /**
     * Index 0 is the list page, 1 the questions page and 2 the to-handle page; currentIndex only
     * ever names a slot that has been filled.
     */
    private BaseFragment[] pages = new BaseFragment[3]; //按钮对应的Fragment列表
    private int currentIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.main_fragment, container, false);
        workdeskGroup = (RadioGroup) view.findViewById(R.id.rad_workdesk);
        listTab = (RadioButton) view.findViewById(R.id.workdesk_list);
        questionTab = (RadioButton) view.findViewById(R.id.workdesk_question);
        handleTab = (RadioButton) view.findViewById(R.id.workdesk_tohandle);

        listTab.setOnClickListener(this);
        questionTab.setOnClickListener(this);
        handleTab.setOnClickListener(this);

        // commit schedules the transaction rather than running it at once, so the container in the
        // returned view is in place when it executes.
        showListFragment();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.workdesk_list:
                showListFragment();
                break;
            case R.id.workdesk_question:
                if (pages[1] == null) {
                    pages[1] = new WorkSpaceQuesFragment();
                }
                showFragment(pages[1], 1);
                break;
            case R.id.workdesk_tohandle:
                if (pages[2] == null) {
                    pages[2] = new WokSpaceConfirmedFragment();
                }

                showFragment(pages[2], 2);
                break;
            default:
                break;
        }
    }

    /**
     * 显示标签对应的页面
     */
    private void showFragment(Fragment fragment, int index) {
        if (fragment != null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // On the first call currentIndex is 0 and the page hidden here is the same one being
            // shown; later calls hide the previously shown page.
            ft.hide(pages[currentIndex]); //隐藏当前页面
            // A page is added to the container only once; later switches just hide and show it, so
            // it keeps its state.
            if (!fragment.isAdded()) {
                ft.add(R.id.workdesk_mainfragment, fragment);
            }
            ft.show(fragment).commit();
            // Updated only after a non-null page was shown, so onReload never reaches an empty
            // slot.
            currentIndex = index;
        }
    }

    @Override
    public void onReload() {
        // currentIndex is only ever 0, 1 or 2, so this bounds check always passes.
        if (currentIndex >= 0 && currentIndex < pages.length) {
            pages[currentIndex].onReload();
        }
    }

    /**
     * 显示首个界面
     */
    private void showListFragment() {
        if (pages[0] == null) {
            pages[0] = new WorkSpaceServiceFragment();
        }

        showFragment(pages[0], 0);
    }

}
