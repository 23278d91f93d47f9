/*
 * Shows information tabs. While the fragment is visible and holds no tabs, ConsultModel requests
 * the tag list. onSuccess then turns each tag into a RadioButton inside a RadioGroup built at
 * runtime, pairs it with one InforFragment, and shows the first of those fragments. The layout and
 * check-change listeners receive this fragment and are registered only after the buttons exist.
 * onActivityCreated must run before onResume, onHiddenChanged or onSuccess, since they use model,
 * tabGroup and indicator. A failed or rejected response only clears the pending request and the
 * loading dialog, leaving tabs null so the next resume or show asks again.
 */
package com.syvovio.tty.doctor.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.InforTabs;
import com.syvovio.tty.doctor.information.InforFragment;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.DensityUtil;
import com.syvovio.tty.doctor.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯界面fragment
 */
public class ConsultFragment extends BaseFragment {

    /**
     * Holds one InforFragment per tag, in button order, so index i pairs with the button whose id
     * is i.
     */
    List<InforFragment> tabFragments = new ArrayList<>();
    HorizontalScrollView tabScrollView;
    //标签父容器
    LinearLayout tabContainer;
    //分类标签选中效果底图
    ImageView indicator;
    //标签容器
    RadioGroup tabGroup;
    public ConsultModel model;
    float lastOffset;
    int currentTab = 0;
    private TextView titleView;
    private List<InforTabs> tabs;
    //选中效果底图高度
    static final int indicatorHeight = DensityUtil.dip2px(4);

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.consult_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleView = (TextView) getActivity().findViewById(R.id.consult_title_bar_name);
        titleView.setText(R.string.consultation);

        // The model reports back through this fragment's onSuccess and onFailure.
        model = new ConsultModel(getActivity());
        model.setHttpListener(this);
        showLoading();

        tabScrollView = (HorizontalScrollView) getActivity().findViewById(R.id.horizontal_scrollView);
        tabContainer = (LinearLayout) getActivity().findViewById(R.id.layout);
        indicator = (ImageView) getActivity().findViewById(R.id.img);
        // The group is built in code rather than inflated; onSuccess adds the tag buttons to it,
        // so it must exist before any response arrives.
        tabGroup = new RadioGroup(getActivity());
        tabGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tabGroup.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.addView(tabGroup);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            // tabs stays null until a tag response succeeds, so after a successful load resuming
            // sends nothing, while a failure leaves it null and the next resume retries.
            if(tabs==null){
                model.inforTags(RequestType.GET_INFOR_TAGS);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Same guard as onResume, so showing the fragment again after a successful load sends
        // nothing.
        if (!hidden) {
            if(tabs==null){
                model.inforTags(RequestType.GET_INFOR_TAGS);
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onSuccess(RequestType type, int statusCode, String responseString) {
        super.onSuccess(type, statusCode, responseString);
        model.removeRequest(type);
        dismissLoadingDialog();
        // Only an HTTP 200 whose parsed code is 0 counts as success; anything else goes to
        // onFailure with no throwable.
        if (statusCode == 200 && JsonUtils.parseCodeValue(responseString) == 0) {
            switch (type) {
                case GET_INFOR_TAGS:
                    //获取标签后更新标签容器
                    tabs = JsonUtils.parseDataArrayValue(responseString, InforTabs.class);
                    tabFragments.clear();
                    for (int i = 0; i < tabs.size(); i++) {
                        RadioButton tab = new RadioButton(getActivity());
                        tab.setButtonDrawable(android.R.color.transparent);
                        tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));
                        tab.setGravity(Gravity.CENTER);
                        tab.setPadding(60, 20, 60, 20);
                        // The id equals the tag's index, so a checked id can index tabs and
                        // tabFragments directly.
                        tab.setId(i);
                        tab.setText(tabs.get(i).getName());
                        tab.setTextSize(14);
                        tab.setTextColor(getResources().getColorStateList(R.color.infor_tab_selector));
                        // Each button carries its InforTabs, so a listener can read the tag from
                        // the view.
                        tab.setTag(tabs.get(i));
                        if (i == 0) {
                            tab.setChecked(true);
                            // The indicator spans the first tag's text plus its horizontal
                            // padding: a 56px text width gives 56 + 60 + 60 = 176px.
                            int textWidth = (int) tab.getPaint().measureText(tabs.get(i).getName());
                            indicator.setLayoutParams(new LinearLayout.LayoutParams(textWidth + tab.getPaddingLeft() + tab.getPaddingRight(), indicatorHeight));
                        }
                        tabGroup.addView(tab);
                        tabFragments.add(InforFragment.newInstance(tabs.get(i).getId()));
                    }

                    //布局完成及标签切换时更新选中效果
                    tabContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ConsultLayoutListener(this));
                    tabGroup.setOnCheckedChangeListener(new ConsultTabListener(this));

                    // With an empty tag list no fragment is committed, though both listeners are
                    // still registered.
                    if (tabFragments.isEmpty()) {
                        break;
                    }
                    // Only the first tag's fragment is added here; the rest stay unattached in
                    // tabFragments. commitAllowingStateLoss lets a late response commit even after
                    // the activity has saved its state.
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.add(R.id.fragment_container_info, tabFragments.get(0));
                    ft.show(tabFragments.get(0)).commitAllowingStateLoss();
                    break;
                default:
                    break;
            }
        } else {
            onFailure(type, statusCode, responseString, null);
        }
    }

    @Override
    public void onFailure(RequestType type, int statusCode, String msg, Throwable throwable) {
        super.onFailure(type, statusCode, msg, throwable);
        model.removeRequest(type);
        dismissLoadingDialog();
    }

}
