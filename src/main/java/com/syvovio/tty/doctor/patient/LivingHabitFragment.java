/*
 * Shows one habit category as a read-only list. The category is picked by the title passed to
 * newInstance and matched against the habit names held by the hosting LivingHabitActivity.
 * onCreateView sets up the list and calls initData. initData builds a HabitDetailAdapter from the
 * matched category's detail habits, or from null when that category has no record. For each detail
 * habit the adapter draws one FlowLayout per option group, and how options are drawn depends on
 * the group's edit type.
 */
package com.syvovio.tty.doctor.patient;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.adapter.ViewHolderAdapter;
import com.syvovio.tty.doctor.fragment.BaseFragment;
import com.syvovio.tty.doctor.video.CameraUtils;
import com.syvovio.tty.doctor.view.XListView;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 生活习惯fragment
 */
public class LivingHabitFragment extends BaseFragment implements XListView.XListViewListener {
    // 生活习惯列表
    private XListView habitListView;
    // 适配器
    private HabitDetailAdapter adapter;
    // 空列表
    private LinearLayout emptyView;

    /**
     * The title stored under "habit" is compared for equality with getNormalHabitName, so this
     * fragment finds its data only when the title string equals the category name in the data.
     */
    public static LivingHabitFragment newInstance(String habit) {
        LivingHabitFragment fragment = new LivingHabitFragment();
        Bundle args = new Bundle();
        args.putString("habit", habit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_living_habit, container, false);

        habitListView = (XListView) view.findViewById(R.id.fragment_main);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);

        // The list shows emptyView when its adapter reports no rows.
        habitListView.setEmptyView(emptyView);
        // Pull-to-refresh and load-more are both off, which is why onRefresh and onLoadMore can
        // stay empty.
        habitListView.setPullLoadEnable(false);
        habitListView.setPullRefreshEnable(false);
        habitListView.setXListViewListener(this);

        // Runs after habitListView is assigned, so the new adapter can be attached to it.
        initData();

        return view;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Does nothing while the fragment is not attached to an activity, since getActivity is
        // needed both for the adapter and for the habit lookup.
        if (isAdded()) {
            // isHasRecord and getHabitType both return data from the first habit whose name
            // matches. So when isHasRecord is true, getHabitType finds that same habit and does
            // not return null.
            if (isHasRecord()) {
                adapter = new HabitDetailAdapter(getActivity(), getHabitType().getDetailHabitList());

            } else {
                adapter = new HabitDetailAdapter(getActivity(), null);
            }
            // The list is null if initData runs before onCreateView; the adapter is then built but
            // not attached.
            if (habitListView != null) {
                habitListView.setAdapter(adapter);


            }

        }


    }

    /**
     * Each row inflates living_habit_layout_edit and shows the habit name above its option groups.
     */
    final class HabitDetailAdapter extends ViewHolderAdapter<ResHealthDetailHabit> {
        public HabitDetailAdapter(Context context, List<ResHealthDetailHabit> data) {
            super(context, data, R.layout.living_habit_layout_edit);
        }

        @Override
        public final void convert(ViewHolder holder, ResHealthDetailHabit detailHabit) {

            LinearLayout optionLayout = (LinearLayout) holder.getConvertView().findViewById(R.id.habit_data);
            // Clears groups left from an earlier convert on the same row view, so that they do not
            // pile up when the view is filled again.
            optionLayout.removeAllViews();
            // Adds one FlowLayout per option group, in list order.
            for (ResHealthHabitOptionGroup option : detailHabit.getGroupList()) {
                View vw = creatView(option, LivingHabitFragment.this.getContext());
                optionLayout.addView(vw);
            }
            final String habitName = detailHabit.getHabitName();
            holder.setText(R.id.habit_name, habitName);
        }


        /**
         * Edit type 1 shows every option as name, value and unit, separated by commas. Type 2
         * shows the names of selected options with no separators. Type 3 shows selected names
         * separated by commas. Any other type returns an empty FlowLayout.
         */
        public final View creatView(ResHealthHabitOptionGroup detailOption, final Context context) {
            FlowLayout flowLayout = new FlowLayout(context);
            // The size is already in pixels, so every setTextSize below uses COMPLEX_UNIT_PX to
            // avoid scaling it twice.
            int textSize = context.getResources().getDimensionPixelSize(R.dimen.font_size_fourteen);
            // A 5 dp left margin, converted to pixels, is put before each option block.
            int margin = CameraUtils.dip2px(context, 5.0F);
            switch (detailOption.getEditType()) {
                case 1:
                    for (ResHealtHabitOption habit : detailOption.getOptionList()) {
                        LinearLayout linearLayout = new LinearLayout(context);
                        // Empty name, value or unit fields are skipped. An option with all three
                        // empty still adds an empty block and a comma.
                        if (!TextUtils.isEmpty(habit.getOptionName())) {
                            TextView textView = new TextView(context);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                            textView.setText(habit.getOptionName());
                            linearLayout.addView(textView);
                        }
                        if (!TextUtils.isEmpty(habit.getOptionValue())) {
                            TextView textView = new TextView(context);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                            textView.setText(habit.getOptionValue());
                            linearLayout.addView(textView);
                        }

                        if (!TextUtils.isEmpty(habit.getOptionUnit())) {
                            TextView textView = new TextView(context);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                            textView.setText(habit.getOptionUnit());
                            linearLayout.addView(textView);


                        }
                        // addView gives the child FlowLayout's default LayoutParams, so they are
                        // read back only after adding, and the margin is then set on them.
                        flowLayout.addView(linearLayout);
                        FlowLayout.LayoutParams layoutParams = (FlowLayout.LayoutParams) linearLayout.getLayoutParams();
                        layoutParams.setMargins(margin, 0, 0, 0);
                        linearLayout.setLayoutParams(layoutParams);

                        // Every option is followed by a comma view, so the last child is always a
                        // comma.
                        TextView textView = new TextView(context);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        textView.setText(",");
                        flowLayout.addView(textView);
                    }
                    // Drops the trailing comma. Example: 3 options give 6 children and 5 after
                    // removal; with no options nothing is removed.
                    if (flowLayout.getChildCount() > 0) {
                        flowLayout.removeViewAt(flowLayout.getChildCount() - 1);
                    }

                    break;
                case 2:
                    for (ResHealtHabitOption habit : detailOption.getOptionList()) {
                        LinearLayout linearLayout = new LinearLayout(context);

                        // Only selected options with a non-null name produce a block; the others
                        // leave nothing behind.
                        if (habit.getIsSelected() && habit.getOptionName() != null) {

                            TextView textView = new TextView(context);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                            textView.setText(habit.getOptionName());
                            linearLayout.addView(textView);

                            flowLayout.addView(linearLayout);
                            FlowLayout.LayoutParams layoutParams = (FlowLayout.LayoutParams) linearLayout.getLayoutParams();
                            layoutParams.setMargins(margin, 0, 0, 0);
                            linearLayout.setLayoutParams(layoutParams);

                        }
                    }
                    break;
                case 3:
                    for (ResHealtHabitOption habit : detailOption.getOptionList()) {
                        LinearLayout linearLayout = new LinearLayout(context);

                        // A selected option always adds a comma, even when its null name adds no
                        // text block.
                        if (habit.getIsSelected()) {
                            if (habit.getOptionName() != null) {
                                TextView textView = new TextView(context);
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                                textView.setText(habit.getOptionName());
                                linearLayout.addView(textView);

                                flowLayout.addView(linearLayout);

                                FlowLayout.LayoutParams layoutParams = (FlowLayout.LayoutParams) linearLayout.getLayoutParams();
                                layoutParams.setMargins(margin, 0, 0, 0);
                                linearLayout.setLayoutParams(layoutParams);
                            }

                            TextView textView = new TextView(context);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                            textView.setText(",");
                            flowLayout.addView(textView);
                        }
                    }
                    // Any selected option ends with a comma, so when children exist the last one
                    // is a comma and is removed here.
                    if (flowLayout.getChildCount() > 0) {
                        flowLayout.removeViewAt(flowLayout.getChildCount() - 1);
                    }
                    break;
                default:
                    break;
            }
            return flowLayout;
        }

    }

    /**
     * 获取生活习惯类型数据
     */
    public List<ResHealthNormalHabit> getHabits() {
        // Assumes the host is a LivingHabitActivity; returns null when the fragment is detached.
        LivingHabitActivity livingHabitActivity = (LivingHabitActivity) getActivity();
        if (livingHabitActivity != null) {
            return livingHabitActivity.getHabits();
        }
        return null;
    }

    /**
     * 获取生活习惯类型
     */
    public ResHealthNormalHabit getHabitType() {
        // Returns the first habit whose name equals the argument title, or null when the list is
        // null, empty or has no match.
        String name = getArguments().getString("habit");
        List<ResHealthNormalHabit> habits = getHabits();
        if (habits != null && habits.size() > 0) {
            for (ResHealthNormalHabit habit : habits) {
                if (habit.getNormalHabitName().equals(name)) {
                    return habit;
                }
            }
        }
        return null;
    }

    /**
     * 是否填写过习惯
     */
    public boolean isHasRecord() {
        // Reports getHaveRecord of the first matching habit, and false when nothing matches.
        String name = getArguments().getString("habit");
        List<ResHealthNormalHabit> habits = getHabits();
        if (habits != null && habits.size() > 0) {
            for (ResHealthNormalHabit habit : habits) {
                if (habit.getNormalHabitName().equals(name)) {
                    return habit.getHaveRecord();
                }
            }
        }
        return false;
    }

}
