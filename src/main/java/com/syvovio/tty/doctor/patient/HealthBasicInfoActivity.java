/*
 * Renders a patient's basic health record from the intent as five label and value rows: marriage
 * and fertility, family disease, drug allergy, operations and food allergy. Every value comes from
 * the same formatter, which joins the selected option names and any free text of each detail into
 * one comma-separated string. With no record in the intent the screen closes at once.
 */
package com.syvovio.tty.doctor.patient;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.BaseInfo;
import com.syvovio.tty.doctor.db.domain.DetailList;
import com.syvovio.tty.doctor.db.domain.MarriageAndFertility;
import com.syvovio.tty.doctor.db.domain.OptionList;

import java.util.List;

public class HealthBasicInfoActivity extends BaseActivity {

    private BaseInfo baseInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_baci_info);

        setTitle(R.string.basic_info);
        // A missing extra yields null, and the screen closes below.
        baseInfo = (BaseInfo) getIntent().getSerializableExtra("basic_info");
        if (baseInfo == null) {
            finish();
        } else {
            setTitle(getString(R.string.basic_info));

            // Each row is an included layout with its own item_desc and item_value, so those ids
            // are looked up inside the row view rather than the activity.
            View marriageIllness = findViewById(R.id.marriage_and_reproductive);

            TextView textViewdesc = (TextView) marriageIllness.findViewById(R.id.item_desc);
            textViewdesc.setText(getResources().getString(R.string.marriage_and_ilness));

            TextView textViewvalue = (TextView) marriageIllness.findViewById(R.id.item_value);
            // Each of the five values goes through the same formatter, so all rows share one
            // joining rule.
            String marriage = formatMarriageAndFertility(baseInfo.getMarriageAndFertility());
            textViewvalue.setText(marriage);

            View mFamilyIllness = findViewById(R.id.family_sickness);

            TextView textViewdesc1 = (TextView) mFamilyIllness.findViewById(R.id.item_desc);
            textViewdesc1.setText(getResources().getString(R.string.family_ilness));

            TextView textViewvalue1 = (TextView) mFamilyIllness.findViewById(R.id.item_value);
            String illness = formatMarriageAndFertility(baseInfo.getFamilyDisease());
            textViewvalue1.setText(illness);


            View medcineAlleryIllness = findViewById(R.id.medcine_allery);

            TextView textViewdesc2 = (TextView) medcineAlleryIllness.findViewById(R.id.item_desc);
            textViewdesc2.setText(getResources().getString(R.string.medicine_allery));

            TextView textViewvalue2 = (TextView) medcineAlleryIllness.findViewById(R.id.item_value);
            String allery = formatMarriageAndFertility(baseInfo.getDrugAllergy());
            textViewvalue2.setText(allery);

            View surgery = findViewById(R.id.surgery);

            TextView textViewdesc3 = (TextView) surgery.findViewById(R.id.item_desc);
            textViewdesc3.setText(getResources().getString(R.string.surgery));

            TextView textViewvalue3 = (TextView) surgery.findViewById(R.id.item_value);
            String operation = formatMarriageAndFertility(baseInfo.getOperation());
            textViewvalue3.setText(operation);

            View foodAllerty = findViewById(R.id.food_allery);

            TextView textViewdesc4 = (TextView) foodAllerty.findViewById(R.id.item_desc);
            textViewdesc4.setText(getResources().getString(R.string.food_allery));

            TextView textViewvalue4 = (TextView) foodAllerty.findViewById(R.id.item_value);
            String fido = formatMarriageAndFertility(baseInfo.getFoodAllergy());
            textViewvalue4.setText(fido);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Walks every detail in order, adding first the names of options whose isSelect is 1 and then
     * the detail's content if it is non-empty, joined by commas. Example: options A (1), B (0) and
     * C (1) with content "x" give "A,C,x". A null record, a null or empty detail list, or no
     * selections give an empty string.
     */
    private static String formatMarriageAndFertility(MarriageAndFertility marriageAndFertility) {
        String result = "";
        if (marriageAndFertility != null) {
            List<DetailList> detailLists = marriageAndFertility.getDetailList();
            if (detailLists != null && detailLists.size() > 0) {
                for (DetailList detaillist : detailLists) {
                    List<OptionList> optionLists = detaillist.getOptionList();
                    if (optionLists != null && optionLists.size() > 0) {
                        for (OptionList optionList : optionLists) {
                            if (optionList.getIsSelect() == 1) {
                                // The separator depends on result being empty, so an option whose
                                // name is empty leaves result empty and the next item gets no
                                // leading comma; a null name is appended as the text "null".
                                if (result.equals("")) {
                                    result += optionList.getOptionName();
                                } else {
                                    result += "," + optionList.getOptionName();
                                }
                            }
                        }
                    }
                    // Free text follows the selected options of the same detail, before the next
                    // detail's options.
                    if (detaillist.getDetailContent() != null && (detaillist.getDetailContent()).length() != 0) {
                        if (result.equals("")) {
                            result += detaillist.getDetailContent();
                        } else {
                            result += "," + detaillist.getDetailContent();
                        }
                    }
                }
            }
        }
        return result;
    }
}
