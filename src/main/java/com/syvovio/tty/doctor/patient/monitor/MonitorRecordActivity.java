/*
 * Hosts the monitor record screen: a row of five title radio buttons, a sliding indicator under
 * them, and one fragment per monitor type in a shared container. The patient id and the first
 * selected type come from the launching intent. The id is kept in a static field that the
 * fragments read. Each button's id equals its index into titles and fragments, so a check change
 * maps straight to the fragment to show and to the indicator's offset.
 */
package com.syvovio.tty.doctor.patient.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @category 监测记录界面
 */
public class MonitorRecordActivity extends BaseActivity {
    /**
     * Static and overwritten by each onCreate, so every fragment reads the id of the most recently
     * opened patient; it is 0 when the intent carries none.
     */
    public static int patientId = 0;
    HorizontalScrollView horizontalScrollView;
    RadioGroup titleRadioGroup;
    RelativeLayout rootLayout;
    float slideOffset;
    RelativeLayout reGaiSmall;
    RelativeLayout reGaiBig;
    List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * The titles double as fragment tags, which is how restored fragments are found again.
     */
    private String[] titles = { "血压", "血糖", "血尿酸", "血脂", "胎心"};
    /**
     * Same order as titles; index i of each array belongs to the same tab.
     */
    private Fragment[] pageFragments = {new BPMonitorRecordFragment(), new GLUMonitorRecordFragment(),
            new UAMonitorRecordFragment(), new CHOLMonitorRecordFragment(), new FHMonitorRecordFragment()};

    
    /**
     * Index into titles and fragments; it must be 0 to 4, because the initial fragment is fetched
     * with it.
     */
    int monitorType = 0; //当前正在监测的类型
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_record);
        setTitle(getString(R.string.monitor_record));
        Intent intent = getIntent();
        patientId = intent.getIntExtra("PATIENT_ID", 0);
        monitorType = intent.getIntExtra("MONITOR_TYPE", 0);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scrollView);
        rootLayout = (RelativeLayout) findViewById(R.id.layout);
        titleRadioGroup = (RadioGroup) findViewById(R.id.rg);
        reGaiSmall = (RelativeLayout) findViewById(R.id.re_gai_small);
        reGaiBig = (RelativeLayout) findViewById(R.id.re_gai_big);
        initTitleBar();
    }

    private void initTitleBar(){
        //顶部标题栏按钮
        List<String> listtitle = Arrays.asList(titles);
        fragments.clear();
        for (int i = 0; i < listtitle.size(); i++) {
            RadioButton rb = new RadioButton(this);
            rb.setButtonDrawable(android.R.color.transparent);
            LayoutParams rb_lp = new LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f);
            rb.setLayoutParams(rb_lp);
            rb.setGravity(Gravity.CENTER);
            rb.setPadding(60, 20, 60, 20);
            // The id is the index, so checkedId can be used directly as the fragment index and as
            // the indicator's multiplier.
            rb.setId(i);
            rb.setSingleLine(true);
            rb.setText(listtitle.get(i));
            rb.setTextSize(14f);
            rb.setBackgroundResource(R.drawable.monitor_record_title_selector);
            rb.setTextColor(getResources().getColorStateList(R.color.monitor_record_title_color_selector));
            rb.setTag(listtitle.get(i));
            // The button is checked before the change listener is set, so no callback runs here;
            // the transaction at the end shows the initial fragment instead.
            if (i == monitorType) {
                rb.setChecked(true);// 设置初始为选中状态
            }
            titleRadioGroup.addView(rb);
            // After recreation the fragment manager already holds fragments under these tags;
            // reusing them keeps a second instance from being added.
            Fragment restored = getSupportFragmentManager().findFragmentByTag(titles[i]);
            if (restored != null) {
                pageFragments[i] = restored;
            }
            fragments.add(pageFragments[i]);
        }
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Once is enough: new layout params on every pass would lay the screen out without end.
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // 当前滑动的光标的偏移量
                slideOffset = rootLayout.getWidth() / 3;
                // slideOffset is a third of the root width, so three tabs fit at once. With a
                // width of 1080, each tab and the indicator get 360 px, and the group is 5 × 360 =
                // 1800 px wide.
                LayoutParams rbgs = new LayoutParams((int)slideOffset, 10);
                reGaiSmall.setLayoutParams(rbgs);
                LayoutParams rbgb = new LayoutParams((int)slideOffset, LayoutParams.MATCH_PARENT);
                reGaiBig.setLayoutParams(rbgb);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int)slideOffset * titles.length, LayoutParams.MATCH_PARENT);
                titleRadioGroup.setLayoutParams(param);
            }
        });

        titleRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioId = group.getCheckedRadioButtonId();
                View radioButton = group.findViewById(checkedId);
                monitorType = radioButton.getId();


                // The large indicator slides from 0 to slideOffset × index over 200 ms and stays
                // there, while the small one jumps back to 0 within 1 ms. For index 2 with a 360
                // px offset, the target is 720 px.
                TranslateAnimation translateAnimation = new TranslateAnimation(0.0f,
                        slideOffset * (radioId), 0, 0);
                translateAnimation.setFillAfter(true);
                translateAnimation.setDuration(200);
                TranslateAnimation ra = new TranslateAnimation(slideOffset * (radioId), 0.0f, 0, 0);
                ra.setFillAfter(true);
                ra.setDuration(1);
                reGaiSmall.startAnimation(ra);
                reGaiBig.startAnimation(translateAnimation);
                android.view.ViewGroup.LayoutParams lp = reGaiBig.getLayoutParams();
                lp.width = (int)slideOffset;
                reGaiBig.setLayoutParams(lp);

                int fragmentLayoutTag = R.id.fragment_container_info;
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                int showFragmentIndex = checkedId;

                // Every added fragment is hidden, the chosen one is added on first use with its
                // title as tag, and then it is shown, all in one commit.
                for (Fragment fragment : fragments) {
                    if (fragment.isAdded()) {
                        trans.hide(fragment);
                    }
                }
                if (fragments.get(showFragmentIndex).isAdded() == false) {
                    trans.add(fragmentLayoutTag,
                            fragments.get(showFragmentIndex), titles[showFragmentIndex]);
                }
                trans.show(fragments.get(showFragmentIndex)).commit();
            }
        });

        // 显示初始选中项
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // The same hide, add and show steps display the tab chosen by the intent when the screen
        // opens.
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                trans.hide(fragment);
            }
        }
        if (!fragments.get(monitorType).isAdded()) {
            trans.add(R.id.fragment_container_info, fragments.get(monitorType), titles[monitorType]);
        }
        trans.show(fragments.get(monitorType)).commit();
    }
}
