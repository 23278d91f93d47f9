/*
 * Covers writing medication advice for a seeded patient: adding and editing regimens, picking
 * drugs in three ways, and submitting a draft to the stub server. Each test reaches the advice
 * list through adviceList, which opens the overview from the patient hub and then the list.
 * Screens are driven with MedSteps, whose open and back move activity lifecycles and deliver
 * results as a device would. Validation is checked through the toast each incomplete save or
 * submit shows, and outcomes through the text on the list, the overview, or the server's stored
 * rows.
 */
package com.syvovio.tty.doctor.medicationadvice;

import static com.syvovio.tty.doctor.medicationadvice.MedSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.AppServer;

/** Writing advice: regimens on the add screen, drugs from the catalogue, by hand or by search, and the list. */
@RunWith(RobolectricTestRunner.class)
public class MedicationAdviceWriteTest {

    @Before
    public void startServer() throws Exception {
        // Restarting resets the server's store, so drafts and submitted advice from one test never
        // reach another.
        AppServer.restart();
    }

    /**
     * The list is opened from the overview Screen, so a later back returns to the overview with
     * its lifecycle resumed.
     */
    static Screen adviceList() throws Exception {
        Screen overview = overviewFromHub();
        tap(overview, text(R.string.med_write_advice));
        Screen list = open(overview);
        assertEquals(MedicationAdviceListActivity.class, list.get().getClass());
        return list;
    }

    /** Types a dose into the dose field of the add screen's drug row at the index. */
    static void dose(Screen add, int row, String dose) {
        // Drug rows are children of drug_list_ll in the order the drugs were added, so index 2 is
        // the third drug.
        ViewGroup rows = (ViewGroup) add.get().findViewById(R.id.drug_list_ll);
        ((TextView) rows.getChildAt(row).findViewById(R.id.et_dose)).setText(dose);
    }

    @Test
    public void aRegimenTakesTimeCycleDurationAndDrugsFromTheCatalogueByHandAndBySearch() throws Exception {
        Screen list = adviceList();
        tap(list, text(R.string.med_add_regimen));
        Screen add = open(list);
        // Saving an empty regimen fails first on the missing time.
        tap(add, text(R.string.med_save));
        toasted(R.string.take_medicine_time_cannot_be_null);

        // A time of one's own: the PM column, 20 h, 30 min.
        tap(add, text(R.string.mecidation_time));
        // The chosen rows must produce the 20:30 checked below; changing any row changes that
        // text.
        spin(0, 5);
        spin(1, 8);
        spin(2, 6);
        tap(dialog(), text(R.string.str_sure));
        tap(add, text(R.string.mecidation_frequency));
        // Each tapped weekday joins the cycle, which is shown as Mon,Wed,Fri.
        tapRow(dialog(), "Mon");
        tapRow(dialog(), "Wed");
        tapRow(dialog(), "Fri");
        tap(dialog(), text(R.string.str_sure));
        tap(add, text(R.string.mecidation_time_last));
        // Row 1 of the duration wheel must read as 2 weeks.
        spin(0, 1);
        tap(dialog(), text(R.string.str_sure));
        String shown = AppDriver.describe(add.get());
        assertTrue(shown, shown.contains("20:30") && shown.contains("Mon,Wed,Fri") && shown.contains("2 weeks"));
        tap(add, text(R.string.med_save));
        // Time, cycle and duration are not enough: a regimen also needs at least one drug.
        toasted(R.string.drug_list_info_cannot_be_empty);

        // From the catalogue: group, class, drug.
        tap(add, text(R.string.med_add_drug));
        Screen choose = open(add);
        waitToShow(choose.get(), "Cardiovascular");
        tapRow(choose, "Cardiovascular");
        tapRow(choose, "Antihypertensives");
        waitToShow(choose.get(), "Valsartan");
        // Back inside the chooser goes up one level, from drugs to classes, without leaving the
        // screen.
        tap(choose, "Back");
        assertTrue(shows(choose.get(), "Lipid-lowering") && !shows(choose.get(), "Valsartan"));
        tapRow(choose, "Antihypertensives");
        waitToShow(choose.get(), "Valsartan");
        tapRow(choose, "Amlodipine");
        back(choose);
        // A catalogue drug arrives with its unit but no dose.
        assertTrue(shows(add.get(), "Amlodipine") && shows(add.get(), "mg"));
        tap(add, text(R.string.med_save));
        // Saving then fails for the missing dose and rejects 0; the dose of 5 is accepted later.
        toasted(R.string.drug_list_cannot_be_nodose);
        dose(add, 0, "0");
        tap(add, text(R.string.med_save));
        toasted(R.string.drug_dose_invalid);
        dose(add, 0, "5");

        // By hand: an empty name is refused.
        tap(add, text(R.string.med_add_drug));
        choose = open(add);
        // Confirming the hand-entry dialog with an empty name is refused, and the chooser stays
        // open, so the second attempt reuses it.
        tap(choose, text(R.string.med_add_by_hand));
        tap(dialog(), "确定");
        toasted("药品名称不能为空");
        tap(choose, text(R.string.med_add_by_hand));
        type(dialog(), R.id.et_medication_content, "Vitamin D");
        tap(dialog(), "确定");
        back(choose);

        // By search, which takes the catalogue's place.
        tap(add, text(R.string.med_add_drug));
        choose = open(add);
        tap(choose, text(R.string.med_search));
        // The chooser finishes as search opens, so back(search) returns straight to the add
        // screen.
        Screen search = open(choose);
        type(search.get().getWindow().getDecorView(), R.id.et_medication_search, "met");
        waitToShow(search.get(), "Metformin");
        tapRow(search, "Metformin");
        back(search);
        // Index 2 is Metformin, the third drug added.
        dose(add, 2, "1");
        tap(add, text(R.string.med_save));
        back(add);

        shown = AppDriver.describe(list.get());
        // The list row joins the drug names in the order they were added, shows a picked time as
        // Custom time, and repeats the duration and cycle chosen.
        assertTrue(shown, shown.contains("药品名称:Amlodipine，Vitamin D，Metformin, 用药频次:Custom time, 用药时长:2 weeks, 重复周期:Mon,Wed,Fri"));
    }

    @Test
    public void aSavedRegimenOpensForEditingLosesADrugAndIsDeleted() throws Exception {
        Screen list = adviceList();
        // addRegimen takes the first time and duration offered, on Mondays, which the edit screen
        // shows as Morning before meals and 1 week.
        addRegimen(list, "Vitamin D");
        addRegimen(list, "Fish oil");
        tapRow(list, "Vitamin D");
        Screen add = open(list);
        String shown = AppDriver.describe(add.get());
        assertTrue(shown, shown.contains("Morning before meals") && shown.contains("Mon") && shown.contains("1 week")
                && shown.contains(text(R.string.med_delete)));

        tap(add, text(R.string.med_add_drug));
        Screen choose = open(add);
        tap(choose, text(R.string.med_add_by_hand));
        type(dialog(), R.id.et_medication_content, "Zinc");
        tap(dialog(), "确定");
        back(choose);
        ((ViewGroup) add.get().findViewById(R.id.drug_list_ll)).getChildAt(0).findViewById(R.id.iv_delete).performClick();
        tap(add, text(R.string.med_save));
        back(add);
        shown = AppDriver.describe(list.get());
        // The edited regimen is replaced in place and the other regimen is left alone.
        assertTrue(shown, shown.contains("药品名称:Zinc") && shown.contains("药品名称:Fish oil") && !shown.contains("Vitamin D"));

        tapRow(list, "Zinc");
        add = open(list);
        // The delete button closes the add screen without a save; back then returns to the list.
        tap(add, text(R.string.med_delete));
        back(add);
        shown = AppDriver.describe(list.get());
        assertTrue(shown, !shown.contains("Zinc") && shown.contains("药品名称:Fish oil"));
    }

    @Test
    public void aDraftWithATemplatesAdviceSurvivesLeavingAndIsSubmittedToTheServer() throws Exception {
        Screen list = adviceList();
        // Submitting needs at least one regimen, and after that an advice text.
        tap(list, text(R.string.med_submit));
        toasted(R.string.drug_list_cannot_be_empty);
        addRegimen(list, "Vitamin D");
        tap(list, text(R.string.med_submit));
        toasted(R.string.drug_suggest_cannot_be_null);

        tap(list, text(R.string.str_template));
        Screen templates = open(list);
        waitToShow(templates.get(), "Low salt");
        // Choosing a template copies its advice text into the list's advice field.
        tapRow(templates, "Low salt");
        back(templates);
        String advice = "Keep to a low-salt diet and measure blood pressure every morning.";
        assertEquals(advice, ((TextView) list.get().findViewById(R.id.suggest_content)).getText().toString());

        // Leaving the list and opening it again shows the same regimen and text, so the draft is
        // kept between visits.
        Screen overview = back(list);
        tap(overview, text(R.string.med_write_advice));
        list = open(overview);
        assertTrue(shows(list.get(), "药品名称:Vitamin D"));
        assertEquals(advice, ((TextView) list.get().findViewById(R.id.suggest_content)).getText().toString());

        tap(list, text(R.string.med_submit));
        // Submission waits for a confirmation in a dialog.
        tap(dialog(), text(R.string.str_sure));
        AppDriver.waitUntil(list.get()::isFinishing);
        List<JSONObject> saved = AppServer.start().store.where("drugAdvice", "advice", advice);
        // Exactly one stored advice has this text, for user 101, and its first detail's first drug
        // is the one added by hand.
        assertEquals(1, saved.size());
        assertEquals(101, saved.get(0).getIntValue("userId"));
        assertEquals("Vitamin D", saved.get(0).getJSONArray("detailList").getJSONObject(0)
                .getJSONArray("drugList").getJSONObject(0).getString("drugName"));

        // The overview shows the advice now held by the server.
        back(list);
        // Back on the overview, the submitted advice is shown and the other text is no longer
        // there.
        waitToShow(overview.get(), advice);
        assertFalse(shows(overview.get(), "Keep the dose"));
    }
}
