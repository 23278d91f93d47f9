/*
 * Drives the doctor app's self-test screens against a stub server restarted before each test,
 * reaching them as a user would: log in, open the seeded patient's service records, then tap
 * through. One test loads a patient's self-test list after a failed first request, pages it and
 * opens an evaluated test read-only. Another switches between scale tabs and submits an
 * evaluation, refusing an empty one. The third edits, adds and saves templates, then picks one
 * into the evaluation text. Each test checks both the screens and what the server's store holds
 * afterwards.
 */
package com.syvovio.tty.doctor.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.PatientSelfTestDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.AppServer;
import stubserver.Store;

/** A patient's self-tests, the doctor's evaluation of one, and the evaluation templates. */
@RunWith(RobolectricTestRunner.class)
public class SelfTestTest {

    /**
     * The stub server's data, replaced on every restart, so each test starts from the same seed
     * and can add rows or read back what the app wrote.
     */
    private Store store;

    @Before
    public void startServer() throws Exception {
        // The server restarts first so every test sees fresh seed data; the chat reset then clears
        // singletons that would otherwise carry a logged-in chat user and cached messages into the
        // next test.
        store = AppServer.restart().store;
        Ui.resetChat();
    }

    /** From Wang Fang's records, her health-evaluation record. */
    private static Activity evaluation() throws Exception {
        Activity records = ServiceRecordsTest.wangFangsRecords();
        // Tapping the "Anxiety scale" row starts the evaluation screen, and AppDriver.follow
        // builds the activity that tap started.
        Ui.tapRow((ListView) records.findViewById(R.id.lv_services), "Anxiety scale");
        Activity evaluate = AppDriver.follow(records);
        // The first scale's first question appearing means the self-test detail has loaded, so
        // callers can read its tabs and questions at once.
        AppDriver.waitUntil(() -> Ui.shown(evaluate).contains("1、Do you feel nervous?"));
        return evaluate;
    }

    /** Starts the screen the activity started last, the way the app would. */
    private static Activity follow(Activity from, Class<? extends Activity> screen) {
        // Ui.started consumes the next started intent and asserts its class, so this fails the
        // test if the tap started another screen or none; setup takes the new activity through
        // create, start and resume.
        return Robolectric.buildActivity(screen, Ui.started(from, screen)).setup().get();
    }

    @Test
    public void aPatientsSelfTestsLoadOnARetryPageByTenAndOpenReadOnly() throws Exception {
        // Ten extra tests for patient 101, each a minute older than the last and all older than
        // the seeded ones, make 12 in all: the first page of 10 is full and "load more" brings the
        // last 2. For example, n=3 gets commitTime 1764000000000 minus 180000.
        for (int n = 1; n <= 10; n++) {
            store.insert("selfTests", JSONObject.parseObject("{\"userId\":101,\"status\":1,\"commitTime\":"
                    + (1764000000000L - n * 60000L) + ",\"uttis\":[{\"topicName\":\"Scale " + n + "\",\"total\":\"" + n + "\"}]}"));
        }
        Activity records = ServiceRecordsTest.wangFangsRecords();
        Ui.tap(records, "Patient info");
        Activity info = AppDriver.follow(records);
        // Setting the HTTP proxy port to 1 makes the results screen's first request fail, as the
        // wait for the "Request error" toast confirms. The finally block restores the old port so
        // the retry and later tests reach the stub server.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        Activity results;
        try {
            info.findViewById(R.id.health_valuate).performClick();
            results = AppDriver.follow(info);
            AppDriver.waitUntil(() -> "Request error".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // The empty-state text works as a retry control: tapping it reloads the list, now with the
        // network back.
        Ui.tap(results, "No self-test results");
        ListView tests = (ListView) results.findViewById(R.id.list);
        // Ten rows is the first page; Ui.rows leaves out the list's header and footer views.
        AppDriver.waitUntil(() -> Ui.rows(tests) == 10);
        // An evaluated row shows the evaluating doctor and its score, while the not-evaluated one
        // shows the scores of both its scales.
        assertTrue(Ui.texts(Ui.row(tests, "Mild anxiety")).containsAll(Arrays.asList(
                "Evaluated", "Li Ming", "Cardiology", "Chief physician", "Anxiety scale", "9分")));
        assertTrue(Ui.texts(Ui.row(tests, "Sleep scale")).containsAll(Arrays.asList("Not evaluated", "Anxiety scale", "12分", "7分")));

        Ui.tapLoadMore(tests);
        AppDriver.waitUntil(() -> Ui.rows(tests) == 12);

        // Opening a test passes its id twice, once as the topic-id extra and once inside the
        // serialized record.
        Ui.tapRow(tests, "Mild anxiety");
        Intent open = Ui.started(results, HeathEvaluate.class);
        assertEquals(402, open.getIntExtra("EXTRA_TEST_RESULT_TOPIC_ID", -1));
        assertEquals(402, ((PatientSelfTestDetail) open.getSerializableExtra("TAG_TEST_RECORD")).getId());
        Activity detail = Robolectric.buildActivity(HeathEvaluate.class, open).setup().get();
        AppDriver.waitUntil(() -> Ui.shown(detail).contains("Mild anxiety, keep a regular routine."));
        // Because this test already has an evaluation, the reply area stays hidden and the doctor
        // can read it but not write another.
        assertFalse(detail.findViewById(R.id.reply_layout).isShown());
    }

    @Test
    public void aSelfTestShowsATabPerScaleAndTakesTheDoctorsEvaluationButNotAnEmptyOne() throws Exception {
        Activity evaluate = evaluation();
        // The header shows the patient, the status and one score per scale; the next two checks
        // cover the first tab's answers and its scoring guide.
        assertTrue(Ui.texts(evaluate.findViewById(R.id.detail_layout)).containsAll(Arrays.asList(
                "Wang Fang", "Female", "34 years", "Not evaluated", "Anxiety scale", "12分", "Sleep scale", "7分")));
        assertTrue(Ui.shown(evaluate).contains("Often (3 points)"));
        assertTrue(Ui.shown(evaluate).contains("0-7 normal, 8-14 mild, 15+ severe"));

        // Tapping a tab title swaps the shown questions; the first scale's question disappearing
        // proves the tabs replace rather than stack.
        Ui.tap(evaluate, "Sleep scale");
        assertTrue(Ui.shown(evaluate).contains("1、How long to fall asleep?"));
        assertFalse(Ui.shown(evaluate).contains("1、Do you feel nervous?"));
        Ui.tap(evaluate, "Anxiety scale");
        assertTrue(Ui.shown(evaluate).contains("1、Do you feel nervous?"));

        // Submitting asks for confirmation first, and confirming with empty text only brings the
        // warning toast.
        Ui.tap(evaluate, "Submit evaluation");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("Please write the evaluation", ShadowToast.getTextOfLatestToast());

        ((EditText) evaluate.findViewById(R.id.doctor_evaluate_content)).setText("Mild anxiety, sleep is fine.");
        Ui.tap(evaluate, "Submit evaluation");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // A successful submit hides the submit button and disables the text field, so the
        // evaluation can't be edited again on this screen.
        AppDriver.waitUntil(() -> !evaluate.findViewById(R.id.submit_valuate_report).isShown());
        assertFalse(evaluate.findViewById(R.id.doctor_evaluate_content).isEnabled());
        // On the server side, self-test 401 now has status 2 and the submitted text as its result.
        JSONObject test = store.find("selfTests", "id", 401);
        assertEquals(2, test.getIntValue("status"));
        assertEquals("Mild anxiety, sleep is fine.", test.getString("result"));
    }

    @Test
    public void templatesAreListedEditedAddedSavedAndOnePickedIntoTheEvaluation() throws Exception {
        Activity evaluate = evaluation();
        // "My templates" starts the template screen, whose result is later handed back to this
        // screen so the picked text lands in the evaluation.
        Ui.tap(evaluate, "My templates");
        Intent opened = Ui.started(evaluate, HeathEvaluateTemplate.class);
        Activity templates = Robolectric.buildActivity(HeathEvaluateTemplate.class, opened).setup().get();
        AppDriver.waitUntil(() -> Ui.shown(templates).contains("Mild risk"));
        // The list opens in view mode, and "Add template" only appears after tapping "Edit".
        assertFalse(Ui.shown(templates).contains("Add template"));

        Ui.tap(templates, "Edit");
        // In edit mode, tapping a row opens that template's detail filled in rather than picking
        // it.
        Ui.tapRow((ListView) templates.findViewById(R.id.template_list), "Mild risk");
        Activity edit = follow(templates, HealthEvaluateTemplateDetail.class);
        assertEquals("Mild risk", ((EditText) edit.findViewById(R.id.health_template_title)).getText().toString());
        ((EditText) edit.findViewById(R.id.health_template_title)).setText("Raised scores");
        Ui.tap(edit, "Save");
        // Activities built separately don't pass results to each other, so the test hands the
        // detail's result code and intent to the list itself.
        shadowOf(templates).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        Ui.idle();
        assertTrue(Ui.shown(templates).contains("Raised scores"));

        Ui.tap(templates, "Add template");
        Activity add = follow(templates, HealthEvaluateTemplateDetail.class);
        ((EditText) add.findViewById(R.id.health_template_content)).setText("Please come in for a talk.");
        Ui.tap(add, "Save");
        // Saving without a title is refused with a toast, so the title is set and Save is tapped
        // again.
        assertEquals("Please enter a title", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.health_template_title)).setText("See me");
        Ui.tap(add, "Save");
        shadowOf(templates).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        // The list's Save sends all templates together; the store then holds 3 for doctor 1, with
        // the edited one second.
        Ui.tap(templates, "Save");
        AppDriver.waitUntil(() -> store.where("evaluationTemplates", "doctorId", 1).size() == 3);
        assertEquals("Raised scores", store.where("evaluationTemplates", "doctorId", 1).get(1).getString("title"));

        // Outside edit mode, a row tap picks the template: the screen finishes, and its result
        // carries the content into the evaluation field.
        Ui.tapRow((ListView) templates.findViewById(R.id.template_list), "See me");
        assertTrue(templates.isFinishing());
        shadowOf(evaluate).receiveResult(opened, shadowOf(templates).getResultCode(), shadowOf(templates).getResultIntent());
        assertEquals("Please come in for a talk.",
                ((EditText) evaluate.findViewById(R.id.doctor_evaluate_content)).getText().toString());
    }
}
