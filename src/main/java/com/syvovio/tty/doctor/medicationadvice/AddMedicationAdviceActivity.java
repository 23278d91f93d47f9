/*
 * Lets a user create or edit one medication entry, a DrugDetailEntity, and hands it back to the
 * calling screen as an activity result. onCreate picks edit mode when an entry arrives in the
 * intent, and create mode otherwise. The time and duration rows open an OptionsPickerView, and the
 * weekday row opens MedicationScheduleDialog; their callbacks write into the shared drugDetail and
 * the row texts. Drugs are added by starting MedicationChooseActivity, after which onResume takes
 * the chosen item from the MedicationChooseHolder singleton, appends it to drugList and rebuilds
 * the drug rows with initTitleBar. Save validates everything before returning the entry, while
 * delete returns it with a delete flag.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.picker.OptionsPickerView;
import com.syvovio.tty.doctor.util.JsonUtils;

import java.util.ArrayList;

public class AddMedicationAdviceActivity extends BaseActivity implements View.OnClickListener, MedicationScheduleDialog.ScheduleChangeListener, OptionsPickerView.OnOptionsSelectListener {
    /**
     * Intent key for an existing DrugDetailEntity; its presence switches onCreate into edit mode.
     */
    public static String DRUG_LIST_EXTRA = "MOD_DRUG_LIST_EXTRA";
    /**
     * Intent key for the edited entry's index. It is read with a default of -1 and echoed back in
     * the result on save or delete.
     */
    public static String DRUG_LIST_EXTRA_POSITION = "MOD_DRUG_LIST_EXTRA_POSITION";
    final String TAG = AddMedicationAdviceActivity.class.getSimpleName();
    private RelativeLayout timeLayout;
    private RelativeLayout frequencyLayout;
    private RelativeLayout lastLayout;
    // 靠左的文字描述
    private TextView timeDesc;
    private TextView frequencyDesc;
    private TextView lastDesc;
    // 靠右的文字显示
    private TextView timeText;
    private TextView frequencyText;
    private TextView lastText;

    /**
     * First picker column. pickerOptions2.get(i) holds the second column shown for first-column
     * index i, and pickerOptions3.get(i).get(j) holds the third column for that pair.
     * onOptionsSelect reads the chosen labels back through these same indexes, so they must match
     * the picker that is currently open.
     */
    private ArrayList<String> pickerOptions1;
    private ArrayList<ArrayList<String>> pickerOptions2;
    private ArrayList<ArrayList<ArrayList<String>>> pickerOptions3;
    private OptionsPickerView<String> optionsPicker;
    private int pickerType; // 0:用药时间 1:服药周期 2:用药时长
    private String pickerTitle = "选择";

    /**
     * Index of the edited entry, meaningful only when hasPosition is true, which happens only in
     * edit mode.
     */
    private int drugPosition;
    private boolean hasPosition = false;

    private String[] circleNames;
    private DrugDetailEntity drugDetail;
    private DrugEntity chosenDrug;
    private String[] lastNames;
    /**
     * Comma-separated weekday indices from the schedule dialog; the empty string means not chosen
     * and blocks saving.
     */
    private String cycle = ""; //服药周期
    private LinearLayout drugListContainer;
    /**
     * In edit mode this is the same list object that drugDetail holds. In create mode it stays
     * null until onResume adds the first drug.
     */
    ArrayList<DrugEntity> drugList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_medic_advice_activity);
        setTitle(R.string.mecidation_advice_add);
        timeLayout = (RelativeLayout) findViewById(R.id.time_layout);
        frequencyLayout = (RelativeLayout) findViewById(R.id.fraquence_layout);
        lastLayout = (RelativeLayout) findViewById(R.id.last_layout);
        drugListContainer = (LinearLayout) findViewById(R.id.drug_list_ll);
        findViewById(R.id.add_drug_layout).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.del_btn).setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        frequencyLayout.setOnClickListener(this);
        lastLayout.setOnClickListener(this);
        timeDesc = (TextView) timeLayout.findViewById(R.id.item_desc);
        frequencyDesc = (TextView) frequencyLayout.findViewById(R.id.item_desc);
        lastDesc = (TextView) lastLayout.findViewById(R.id.item_desc);
        timeDesc.setText(R.string.mecidation_time);
        frequencyDesc.setText(R.string.mecidation_frequency);
        lastDesc.setText(R.string.mecidation_time_last);
        timeText = (TextView) timeLayout.findViewById(R.id.item_right_text);
        frequencyText = (TextView) frequencyLayout.findViewById(R.id.item_right_text);
        lastText = (TextView) lastLayout.findViewById(R.id.item_right_text);
        // In edit mode the row texts are filled from the incoming entry and the delete button is
        // shown. Create mode starts from a new DrugDetailEntity whose int fields are 0, which the
        // save checks treat as unset.
        if (getIntent() != null && getIntent().getSerializableExtra(DRUG_LIST_EXTRA) != null) {
            hasPosition = true;
            drugPosition = getIntent().getIntExtra(DRUG_LIST_EXTRA_POSITION, -1);
            findViewById(R.id.del_btn).setVisibility(View.VISIBLE);
            //编辑用药
            drugDetail = (DrugDetailEntity) getIntent().getSerializableExtra(DRUG_LIST_EXTRA);
            drugList = drugDetail.getDrugList();
            circleNames = getResources().getStringArray(R.array.drug_circle);
            lastNames = getResources().getStringArray(R.array.drug_last);
            // drugLast is stored as the picker index plus one, so a value of 3 shows lastNames[2];
            // 0 means unset and shows the first label for display only.
            if (drugDetail.getDrugLast() == 0) {
                lastText.setText(lastNames[0]);
            } else {
                lastText.setText(lastNames[drugDetail.getDrugLast() - 1]);
            }
            //服药周期
            cycle = drugDetail.getDrugCycle();
            frequencyText.setText(formatCycle(drugDetail.getDrugCycle()));
            timeText.setText(drugDetail.getDrugZoneTime());
            initTitleBar();

        } else {
            findViewById(R.id.del_btn).setVisibility(View.GONE);
            drugDetail = new DrugDetailEntity();

        }
    }


    @Override
    protected void onResume() {
        // Picks up a drug chosen in MedicationChooseActivity, which is started from the add-drug
        // row; id and drugId both take the chosen item's id.
        MedicationChooseHolder selection = MedicationChooseHolder.getInstance();
        MedicineItem data = selection.getMedicationChooseThreeData();
        if (data != null) {
            chosenDrug = new DrugEntity();
            chosenDrug.setDrugName(data.getName());
            chosenDrug.setId(data.getId());
            chosenDrug.setDrugId(data.getId());
            chosenDrug.setUnit(data.getUnit());
            if (drugList == null) {
                drugList = new ArrayList<>();
            }
            drugList.add(chosenDrug);
            initTitleBar();
        }

        // Clearing the holder keeps a later resume from appending the same drug a second time.
        selection.setMedicationChooseThreeData(null);
        super.onResume();
    }


    /**
     * Rebuilds every drug row from drugList, and is called after each change to the list in this
     * class so the rows match it. Each row's dose field and remove icon carry their DrugEntity as
     * a tag. DrugDoseWatcher and DrugRemoveListener are given this activity, so they can reach
     * both the entity and the screen.
     */
    final void initTitleBar() {
        drugListContainer.removeAllViews();
        if (drugList != null) {
            for (final DrugEntity drugEntity : drugList) {
                View v = LayoutInflater.from(this).inflate(R.layout.item_add_medication, null);
                ImageView remove = (ImageView) v.findViewById(R.id.iv_delete);
                TextView mName = (TextView) v.findViewById(R.id.tv_name);
                TextView unit = (TextView) v.findViewById(R.id.tv_unit);
                EditText drugDose = (EditText) v.findViewById(R.id.et_dose);
                // A drug without a drugId gets no unit or dose inputs, so its row shows only the
                // name.
                if (drugEntity.getDrugId() == null) {
                    unit.setVisibility(View.GONE);
                    drugDose.setVisibility(View.GONE);
                }
                mName.setText(drugEntity.getDrugName());
                unit.setText(drugEntity.getUnit());
                drugDose.setText(drugEntity.getDrugDose());
                drugDose.setTag(drugEntity);
                drugDose.addTextChangedListener(new DrugDoseWatcher(this, drugDose));
                remove.setTag(drugEntity);
                remove.setOnClickListener(new DrugRemoveListener(this));
                drugListContainer.addView(v);
            }
        }
    }

    /**
     * Builds a single-column picker over the drug_last labels; onOptionsSelect stores the chosen
     * index plus one as drugLast.
     */
    private void setupLastPicker() {
        String[] pickerLasts = getResources().getStringArray(R.array.drug_last);
        pickerOptions1 = new ArrayList<>();
        for (String oneLast : pickerLasts) {
            pickerOptions1.add(oneLast);
        }
        optionsPicker.setTitle(pickerTitle);
        optionsPicker.setPicker(pickerOptions1);
        optionsPicker.setCyclic(false, false, false);
        optionsPicker.setOnOptionsSelectListener(this);
    }


    @Override
    public void onClick(View v) {
        // A new picker is created on every click, so options and listeners from an earlier opening
        // never carry over.
        optionsPicker = new OptionsPickerView<>(this);
        optionsPicker.setCancelable(true);
        switch (v.getId()) {
            case R.id.time_layout:
                pickerType = 0;
                pickerTitle = "用药时间";

                Resources resources = getResources();
                String[] strPickerTimes = resources.getStringArray(R.array.drug_frequency_with_myslf);
                String[] strPickerFrequency = resources.getStringArray(R.array.drug_field);
                String[] strPickerFrequencyWithMyself = resources.getStringArray(R.array.drug_field_2);
                String[] strPickerTimingLeft = resources.getStringArray(R.array.hours_left);
                String[] strPickerTimingRight = resources.getStringArray(R.array.hours_right);
                String[] strPickerCustomMinutes = resources.getStringArray(R.array.minutes);
                pickerOptions1 = new ArrayList<>();
                pickerOptions2 = new ArrayList<>();
                pickerOptions3 = new ArrayList<>();
                ArrayList<String> optionsFrequency = new ArrayList<>();
                ArrayList<String> optionsFrequencyWithMyself = new ArrayList<>();
                ArrayList<String> leftOptionsTiming = new ArrayList<>();
                ArrayList<String> rightOptionsTiming = new ArrayList<>();
                ArrayList<String> optionsCustomMinutes = new ArrayList<>();
                ArrayList<String> optionsAnotherMinutes = new ArrayList<>();
                for (String oneFrequency : strPickerTimes) {
                    pickerOptions1.add(oneFrequency);
                }

                for (String oneFrequency : strPickerFrequency) {
                    optionsFrequency.add(oneFrequency);
                }
                for (String oneFrequency : strPickerFrequencyWithMyself) {
                    optionsFrequencyWithMyself.add(oneFrequency);
                }
                for (String oneTiming : strPickerTimingLeft) {
                    leftOptionsTiming.add(oneTiming);
                }
                for (String oneTiming : strPickerTimingRight) {
                    rightOptionsTiming.add(oneTiming);
                }
                for (String customMinute : strPickerCustomMinutes) {
                    optionsCustomMinutes.add(customMinute);
                    optionsAnotherMinutes.add("");
                }
                //为二级菜单添加选项
                for (int i = 0; i < pickerOptions1.size(); i++) {
                    // Second column: the last two first-column entries get the hour lists
                    // hours_left and hours_right, and every other entry gets the drug_field
                    // options.
                    if (i == pickerOptions1.size() - 2) {
                        pickerOptions2.add(leftOptionsTiming);
                    } else if (i == pickerOptions1.size() - 1) {
                        pickerOptions2.add(rightOptionsTiming);
                    } else {
                        pickerOptions2.add(optionsFrequency);
                    }
                }
                //为三级列表添加选项
                int counter = 0;
                // Third column: counter is 1 for the first second-column list. Lists 5 onward get
                // the minute options, and earlier lists get a blank-string list of the same
                // length, which gives those entries an empty third column. With six first-column
                // entries, indexes 0 to 3 are presets with blank minutes, and 4 and 5 are hour
                // columns with minutes. onOptionsSelect relies on the same split through its
                // options1 < 4 test.
                for (ArrayList<String> list : pickerOptions2
                        ) {
                    counter++;
                    ArrayList<ArrayList<String>> listItem = new ArrayList<>();
                    for (String item : list
                            ) {
                        //处理自选时间单独的三级菜单
                        if (counter >= 5) {
                            listItem.add(optionsCustomMinutes);
                        } else {
                            listItem.add(optionsAnotherMinutes);
                        }
                    }
                    pickerOptions3.add(listItem);
                }
                optionsPicker.setTitle(pickerTitle);
                optionsPicker.setPicker(pickerOptions1, pickerOptions2, pickerOptions3, true);
                optionsPicker.setCyclic(false, false, false);
                optionsPicker.setOnOptionsSelectListener(this);


                optionsPicker.show();
                break;
            case R.id.fraquence_layout:
                pickerType = 1;
                // The schedule dialog is seeded with the current cycle. Its result arrives through
                // onOnScheduleChanged, which this activity implements as the dialog's
                // ScheduleChangeListener.
                MedicationScheduleDialog.newInstance(cycle).show(getSupportFragmentManager(), "MedicationScheduleDialog");

                break;
            case R.id.last_layout:
                pickerType = 2;
                pickerTitle = "用药时长";
                setupLastPicker();
                optionsPicker.show();
                break;
            case R.id.add_drug_layout:
                startActivity(new Intent(this, MedicationChooseActivity.class));
                break;
            // The checks run in a fixed order and only the first failure is shown: time, then
            // weekday schedule, then duration, then a non-empty drug list.
            case R.id.save_btn:
                //required fields
                if (drugDetail.getDrugZoneFrequency() == 0 || drugDetail.getDrugZoneSection() == 0) {
                    showToast(R.string.take_medicine_time_cannot_be_null);
                } else if ((TextUtils.isEmpty(cycle) || cycle.equals(""))) {
                    showToast(R.string.repeat_schedule_cannot_be_null);
                } else if (drugDetail.getDrugLast() == 0) {
                    showToast(R.string.drug_last_cannot_be_empty);
                } else if (!(drugList != null && drugList.size() != 0)) {
                    showToast(R.string.drug_list_info_cannot_be_empty);
                } else {
                    boolean isDrugItemValid = true;
                    boolean hasWrongDrugItem = false;
                    // For drugs with a unit, a missing dose clears isDrugItemValid, and a dose
                    // that is not a number or is at most 0 sets hasWrongDrugItem. The missing-dose
                    // message takes priority. Drugs with a null unit skip both checks. For example
                    // "0.5" passes, while "0" and "abc" fail.
                    for (int i = 0; i < drugList.size(); i++) {
                        if (drugList.get(i).getUnit() != null && (drugList.get(i).getDrugDose() == null || drugList.get(i).getDrugDose().equals(""))) {
                            isDrugItemValid = false;
                        }
                        if (drugList.get(i).getUnit() != null && drugList.get(i).getDrugDose() != null && drugList.get(i).getDrugDose().length() > 0) {
                            try {
                                if (Double.parseDouble(drugList.get(i).getDrugDose()) <= 0) {
                                    hasWrongDrugItem = true;
                                }
                            } catch (NumberFormatException e) {
                                hasWrongDrugItem = true;
                            }
                        }
                    }
                    if (!isDrugItemValid) {
                        showToast(R.string.drug_list_cannot_be_nodose);
                    } else if (hasWrongDrugItem) {
                        showToast(R.string.drug_dose_invalid);
                    } else {
                        // The result carries the whole entry under addMedicationResultKey, and
                        // also carries the edit position only in edit mode.
                        drugDetail.setDrugList(drugList);
                        JsonUtils.toJson(drugDetail);
                        Intent intent = new Intent();
                        intent.putExtra(MedicationAdviceListActivity.addMedicationResultKey, drugDetail);
                        if (hasPosition) {
                            intent.putExtra(MedicationAdviceListActivity.editPositionKey, drugPosition);
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            // The delete button is visible only in edit mode. Its result carries the entry, its
            // position and editDeleteItemKey set to true.
            case R.id.del_btn:
                Intent intent = new Intent();
                intent.putExtra(MedicationAdviceListActivity.addMedicationResultKey, drugDetail);
                intent.putExtra(MedicationAdviceListActivity.editPositionKey, drugPosition);
                intent.putExtra(MedicationAdviceListActivity.editDeleteItemKey, true);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3) {
        // pickerType 1 has no case because the weekday schedule is set by the dialog, not by this
        // picker.
        switch (pickerType) {
            case 0:
                String tx = "options1 : " + options1 + pickerOptions1.get(options1) + " option2 : " + options2 + pickerOptions2.get(options1).get(options2) + "option3:" + options3 + pickerOptions3.get(options1).get(options2).get(options3);
                //用药时间
                if (options1 < 4) {
                    // Preset time: options1 values 0 to 3 become drugZoneFrequency 1 to 4, and
                    // options2 becomes drugZoneSection starting at 1. The label comes from
                    // drug_time at index 2*(frequency-1), or from the next index when the section
                    // is anything other than 1. For example, options1 = 2 and options2 = 0 give
                    // frequency 3, section 1 and whichHalfText[4].
                    customTime = false;
                    drugDetail.setDrugZoneFrequency(options1 + 1);
                    drugDetail.setDrugZoneSection(options2 + 1);
                    int fourWhich = options2 + 1;

                    String[] whichHalfText = getResources().getStringArray(R.array.drug_time);
                    String drugFrequency = "";
                    switch (options1 + 1) {
                        case 1:
                            drugFrequency = (fourWhich == 1) ? whichHalfText[0] : whichHalfText[1];
                            break;
                        case 2:
                            drugFrequency = (fourWhich == 1) ? whichHalfText[2] : whichHalfText[3];
                            break;
                        case 3:
                            drugFrequency = (fourWhich == 1) ? whichHalfText[4] : whichHalfText[5];
                            break;
                        case 4:
                            drugFrequency = (fourWhich == 1) ? whichHalfText[6] : whichHalfText[7];
                            break;
                        default:
                            break;
                    }
                    timeText.setText(drugFrequency);
                    drugDetail.setDrugZoneTime(drugFrequency);
                } else {//自选时间  xx:xx
                    // Custom time: the label is "hour:minute" built from the chosen second- and
                    // third-column values. Frequency is fixed at 5 and section is options1 - 1, so
                    // first-column index 4 stores 3 and index 5 stores 4.
                    String drugFrequency = pickerOptions2.get(options1).get(options2) + ":" + pickerOptions3.get(options1).get(options2).get(options3);
                    customTime = true;
                    drugDetail.setDrugZoneFrequency(5);
                    drugDetail.setDrugZoneSection(options1 - 1);
                    drugDetail.setDrugZoneTime(drugFrequency);
                    timeText.setText(drugFrequency);

                }
                break;
            case 2:
                //用药时长
                String itemLast = pickerOptions1.get(options1);
                lastText.setText(itemLast);
                // Duration: the index plus one is stored, which keeps 0 free to mean unset for the
                // save check.
                drugDetail.setDrugLast(options1 + 1);
                break;
            default:
                break;
        }
    }

    private boolean customTime;

    @Override
    public void onOnScheduleChanged(String weekSchedules) {
        StringBuilder b = new StringBuilder();
        b.append("schedules : ");
        b.append(weekSchedules);
        // The schedule string is kept in both cycle and drugDetail, so the save check and the next
        // dialog opening both see it.
        cycle = weekSchedules;
        drugDetail.setDrugCycle(cycle);
        frequencyText.setText(formatCycle(weekSchedules));

    }

    /**
     * 格式化服药周期
     */
    private String formatCycle(String cycle) {
        // Turns comma-separated weekday indices into display text. Exactly seven entries show as
        // every day. Otherwise each entry is parsed as an int, looked up in the weekday array, and
        // the names are joined with commas. For example, "1,3" gives weekday[1] + "," +
        // weekday[3], and null or empty input gives "". Each entry must be an integer inside the
        // array's range.
        StringBuilder sb = new StringBuilder();
        if (cycle != null && cycle.length() > 0) {
            String[] weekdays = cycle.split(",");
            if (weekdays.length == 7) {
                sb.append("每天");
            } else {
                for (String day : weekdays) {
                    String[] formatedWeekday = getResources().getStringArray(R.array.weekday);
                    int i = Integer.parseInt(day);
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(formatedWeekday[i]);
                }
            }
        }


        return sb.toString();
    }

}
