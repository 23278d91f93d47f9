/*
 * Stand-in for the app's servers (stubs/): the endpoints of the chat jobs, answering from the Store.
 * Tables: "chat_messages" (a consult's chat history: recordId, chatMsg, chatType txt/img/audio,
 * createTime, chatDirection 1 patient to doctor / 2 doctor to patient, voiceDuration, voiceUrl,
 * sourceImage, smallImage, msgId, displayMode) and "consult_comments" (a patient's comment on a
 * consult: recordId, score 0-10, content, createTime); consults, serviceRecords (a red warning's
 * texts are a chat too) and patients are shared tables.
 */
package stubserver;

import static stubserver.AppServer.error;
import static stubserver.AppServer.ok;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class ChatRoutes {

    private ChatRoutes() {
    }

    static void register(AppServer server) {
        Store store = server.store;

        // A consult's chat history: page 1 holds the newest messages, later pages earlier ones;
        // each page is in time order.
        server.route("user/consult/get_consult_detail", r -> {
            if (record(store, r.get("recordId")) == null) {
                return error(3001, "no such consult");
            }
            List<JSONObject> rows = store.where("chat_messages", "recordId", r.get("recordId"));
            rows.sort(Comparator.comparingLong((JSONObject m) -> m.getLongValue("createTime")).reversed());
            List<JSONObject> page = Store.page(rows, r.getInt("page", 1), r.getInt("size", 50));
            Collections.reverse(page);
            return ok(Routes.array(page));
        });

        // A consult's details for a chat opened from a message notification.
        server.route("user/consult/get_consult_record_info", r -> {
            JSONObject consult = record(store, r.get("recordId"));
            if (consult == null) {
                return error(3001, "no such consult");
            }
            JSONObject patient = store.find("patients", "id", consult.get("userId"));
            JSONObject user = new JSONObject(true);
            JSONObject person = new JSONObject(true);
            if (patient != null) {
                user.put("id", patient.get("id"));
                user.put("twAccount", patient.get("twAccount"));
                user.put("portrait", patient.get("portrait"));
                person.put("name", patient.get("name"));
                person.put("login", patient.get("mobile"));
                person.put("mobile", patient.get("mobile"));
            }
            JSONObject type = consult.getJSONObject("consultType");
            JSONObject record = new JSONObject(true);
            record.put("id", consult.get("id"));
            record.put("consultTypeId", type == null ? 0 : type.getIntValue("id"));
            JSONObject data = new JSONObject(true);
            data.put("user", user);
            data.put("person", person);
            data.put("consultState", consult.getIntValue("consultState"));
            data.put("isComment", consult.getIntValue("isComment"));
            data.put("isquestioned", consult.getIntValue("isquestioned"));
            data.put("consult", record);
            return ok(data);
        });

        // The doctor's first reply starts a new consult (state 0 to 1).
        server.route("doctor/consult/active_consult", r -> {
            JSONObject consult = store.find("consults", "session", r.get("session"));
            if (consult == null || consult.getIntValue("doctorId") != r.doctor.getIntValue("id")) {
                return error(3001, "no such consult");
            }
            if (consult.getIntValue("consultState") != 0) {
                return error(3019, "the consult is already active");
            }
            consult.put("consultState", 1);
            return ok(null);
        });

        // The doctor ends a consult: it waits for the patient's comment (state 2).
        server.route("doctor/consult/stop_consult", r -> {
            JSONObject consult = record(store, r.get("recordId"));
            if (consult == null || consult.getIntValue("doctorId") != r.doctor.getIntValue("id")) {
                return error(3001, "no such consult");
            }
            if (consult.getIntValue("consultState") >= 2) {
                return error(3302, "the consult has already ended");
            }
            consult.put("consultState", 2);
            consult.put("stopTime", System.currentTimeMillis());
            JSONObject data = new JSONObject(true);
            data.put("stopTime", consult.getLongValue("stopTime"));
            data.put("consultState", 2);
            return ok(data);
        });

        // The doctor's first text on a follow-up (type 14) or a red warning (type 8).
        server.route("doctor/consult/twsf_sendmsg_to_user", r -> firstText(store, r, "isquestioned"));
        server.route("doctor/consult/warning_sendmsg_to_user", r -> firstText(store, r, "textIntervened"));

        // The patient's comment on a consult.
        server.route("user/comment/get_consult_comment", r -> {
            JSONObject comment = store.find("consult_comments", "recordId", r.get("recordId"));
            return comment == null ? error(3003, "no comment on this consult") : ok(comment);
        });
    }

    /** A consult, or another service record with a chat (a warning's texts), by its id. */
    private static JSONObject record(Store store, String id) {
        JSONObject record = store.find("consults", "id", id);
        return record != null ? record : store.find("serviceRecords", "id", id);
    }

    /** Marks the doctor's first text on the consult, which must be the doctor's and the patient's. */
    private static Object firstText(Store store, AppServer.Request r, String flag) {
        JSONObject consult = record(store, r.get("recordId"));
        if (consult == null || !String.valueOf(consult.get("userId")).equals(r.get("userId"))
                || !String.valueOf(r.doctor.get("id")).equals(r.get("doctorId"))) {
            return error(3001, "no such consult");
        }
        consult.put(flag, 1);
        return ok(null);
    }
}
