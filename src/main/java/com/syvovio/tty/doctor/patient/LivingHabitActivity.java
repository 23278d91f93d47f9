/*
 * Shows a patient's habits on three tabs, each backed by its own LivingHabitFragment in one shared
 * container, with only the selected fragment visible. The habit list arrives in the launching
 * intent, and the fragments read it back through getHabits. On first creation the three fragments
 * are made and added under fixed tags. After recreation they are looked up again by those tags,
 * and the saved tab index and edit flag are restored. Every tab change, from a click or from the
 * title bar, goes through setTabSelection, which needs tabViews and fragments to be filled first.
 */
package com.syvovio.tty.doctor.patient;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 生活习惯
 */
public class LivingHabitActivity extends BaseActivity implements View.OnClickListener {

    // tab标题
    private static final int[] tabTitles = {R.string.common_habit, R.string.food_habit, R.string.sports_habit};
    // tab标签
    private static final String[] tabTags = {"livinghabit", "eatinghabit", "sportshabit"};

    // 生活习惯列表
    private List<ResHealthNormalHabit> habits;

    // 编辑状态
    private boolean editStatus = false;
    // 被选中的tab索引
    private int selectedIndex = 0;
    // 各个tab视图
    private View[] tabViews;
    // Fragment事务
    private FragmentTransaction transaction;
    /**
     * One fragment per tab, each created with the matching tabTitles string as the name of the
     * habit category it shows.
     */
    private LivingHabitFragment livingFragment;
    private LivingHabitFragment foodFragment;
    private LivingHabitFragment sportsFragment;
    /**
     * Holds the same three fragments in tab order, so an index selects the same tab across
     * tabTitles, tabTags, tabViews and fragments.
     */
    private LivingHabitFragment[] fragments;
    // tab对应的Fragment容器Layout
    private View containerView;

    /**
     * The cast of the serializable extra to a typed list cannot be checked at runtime, hence the
     * suppression.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_living_habit);

        // Null when the intent carries no "livinghabits" extra; getHabits turns that into an empty
        // list for readers.
        habits = (List<ResHealthNormalHabit>) getIntent().getSerializableExtra("livinghabits");

        setTitle(R.string.living_habit);
        containerView = findViewById(R.id.container);

        // Slot order must match the tab indices that onClick produces and the order of the
        // fragments array.
        tabViews = new View[3];
        tabViews[0] = (TextView) findViewById(R.id.basic_habit);
        tabViews[0].setOnClickListener(this);
        tabViews[1] = (TextView) findViewById(R.id.food_habit);
        tabViews[1].setOnClickListener(this);
        tabViews[2] = (TextView) findViewById(R.id.sports_habit);
        tabViews[2].setOnClickListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // This transaction is committed only on the first-launch branch; setTabSelection always
        // begins a fresh one of its own.
        transaction = fragmentManager.beginTransaction();
        if (savedInstanceState != null) {
            // 恢复数据
            selectedIndex = savedInstanceState.getInt("PREV_SELINDEX", selectedIndex);
            editStatus = savedInstanceState.getBoolean("EADIT_STATUS", editStatus);
            if (editStatus) {
                titleBarView.setRightViewText(R.string.str_done);
            }

            // 恢复Fragment
            livingFragment = (LivingHabitFragment) fragmentManager.findFragmentByTag(tabTags[0]);
            foodFragment = (LivingHabitFragment) fragmentManager.findFragmentByTag(tabTags[1]);
            sportsFragment = (LivingHabitFragment) fragmentManager.findFragmentByTag(tabTags[2]);

            // After recreation the FragmentManager restores fragments under their tags. A new
            // instance is made for any tag not found, so the fragments array never holds null.
            if (livingFragment == null) {
                livingFragment = LivingHabitFragment.newInstance(getResources().getString(tabTitles[0]));
            }
            if (foodFragment == null) {
                foodFragment = LivingHabitFragment.newInstance(getResources().getString(tabTitles[1]));
            }
            if (sportsFragment == null) {
                sportsFragment = LivingHabitFragment.newInstance(getResources().getString(tabTitles[2]));
            }
            fragments = new LivingHabitFragment[]{livingFragment, foodFragment, sportsFragment};
        } else {
            livingFragment = LivingHabitFragment.newInstance(getResources().getString(tabTitles[0]));
            foodFragment = LivingHabitFragment.newInstance(getResources().getString(tabTitles[1]));
            sportsFragment = LivingHabitFragment.newInstance(getResources().getString(tabTitles[2]));
            fragments = new LivingHabitFragment[]{livingFragment, foodFragment, sportsFragment};
            // The tags let a recreated activity find these exact fragments again through
            // findFragmentByTag.
            transaction.add(R.id.container, fragments[0], tabTags[0]);
            transaction.add(R.id.container, fragments[1], tabTags[1]);
            transaction.add(R.id.container, fragments[2], tabTags[2]);
            transaction.commit();
        }
        // Hides the other two fragments and shows the chosen one; this is tab 0 on first launch or
        // the restored index otherwise.
        setTabSelection(selectedIndex);
    }

    @Override
    public void onClick(View view) {
        // Maps the clicked view to the same index order used by tabViews and fragments (basic 0,
        // food 1, sports 2).
        int tabIndex = -1;
        switch (view.getId()) {
            case R.id.basic_habit:
                tabIndex = 0;
                break;
            case R.id.food_habit:
                tabIndex = 1;
                break;
            case R.id.sports_habit:
                tabIndex = 2;
                break;
            default:
                break;
        }
        setTabSelection(tabIndex);
    }

    /**
     * 获取生活习惯信息
     */
    public List<ResHealthNormalHabit> getHabits() {
        // Returns a fresh empty list when no habits were passed, so fragments can iterate without
        // a null check. Changes made to that list are not kept.
        return habits == null ? new ArrayList<ResHealthNormalHabit>() : habits;
    }

    public void setHabits(List<ResHealthNormalHabit> habits) {
        this.habits = habits;
    }

    /**
     * 处理导航栏点击
     */
    public void titleBarClick() {
        // Enters edit mode, re-applies the current tab selection and changes the right title-bar
        // text to "done".
        editStatus = true;
        setTabSelection(selectedIndex);
        titleBarView.setRightViewText(R.string.str_done);
    }

    /**
     * 选择tab
     */
    public void setTabSelection(int index) {
        // A committed FragmentTransaction cannot be committed again, so each selection starts a
        // new one.
        transaction = getSupportFragmentManager().beginTransaction();
        // Clears the old tab before marking the new one. When index equals selectedIndex, the same
        // view is cleared and then set again.
        tabViews[selectedIndex].setSelected(false);
        tabViews[index].setSelected(true);
        // Example: moving from tab 0 to tab 2 hides fragments 0 and 1, shows fragment 2, deselects
        // view 0 and selects view 2.
        for (int i = 0; i < fragments.length; ++i) {
            if (i != index) {
                transaction.hide(fragments[i]);
            }
        }
        transaction.show(fragments[index]);
        transaction.commit();
        // Updated after the commit so that the next call knows which tab view to clear.
        selectedIndex = index;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys here are the same ones onCreate reads back when the activity is recreated.
        outState.putInt("PREV_SELINDEX", selectedIndex);
        outState.putBoolean("EADIT_STATUS", editStatus);
        super.onSaveInstanceState(outState);
    }
}
