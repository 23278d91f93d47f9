/*
 * Stand-in for the app's servers (stubs/): the endpoints of the workspace jobs, answering from the Store.
 * A patient's service records are the chat consults ("consults") and the other records
 * ("serviceRecords": phone, warnings, video, medication advice, health evaluation); the items of a
 * record (calls, intervention messages) are in "consultItems"; self-tests in "selfTests";
 * evaluation templates in "evaluationTemplates".
 */
package stubserver;

import static stubserver.AppServer.error;
import static stubserver.AppServer.ok;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class WorkspaceRoutes {

    /** The consult types that are chats (the app opens their chat). */
    static final List<Integer> CHAT_TYPES = Arrays.asList(1, 2, 3, 5, 14);

    private WorkspaceRoutes() {
    }

    static void register(AppServer server) {
        Store store = server.store;

        // My consults to handle: the doctor's chat consults still going on (type=1), newest first.
        server.route("doctor/consult/get_consult_list", r -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject c : Routes.consults(store, r.doctor.getIntValue("id"))) {
                if (CHAT_TYPES.contains(c.getJSONObject("consultType").getIntValue("id"))
                        && c.getIntValue("consultState") < 2) {
                    mine.add(c);
                }
            }
            return ok(Store.page(mine, r.getInt("page", 1), r.getInt("size", 10)));
        });

        // Service-list rows for patients found by their chat account names ("a,b,").
        server.route("doctor/consult/get_consult_user_by_name", r -> {
            List<JSONObject> items = new ArrayList<>();
            for (String name : String.valueOf(r.get("names")).split(",")) {
                JSONObject patient = store.find("patients", "twAccount", name.trim());
                JSONObject last = patient == null ? null : lastConsult(store, r.doctor, patient);
                if (last != null) {
                    items.add(serviceItem(patient, last));
                }
            }
            return ok(items);
        });

        // Claiming a free question makes it the doctor's consult; it leaves the pool.
        server.route("doctor/consult/claim_free_consult", r -> {
            JSONObject consult = store.find("consults", "id", r.get("recordId"));
            if (consult == null) {
                return error(2001, "no such question");
            }
            if (consult.getIntValue("doctorId") != 0) {
                return error(2002, "this question has been claimed");
            }
            consult.put("doctorId", r.doctor.getIntValue("id"));
            return ok(null);
        });

        // One patient's service records, newest first.
        server.route("doctor/consult/get_user_consult_list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : records(store)) {
                if (c.getIntValue("doctorId") == r.doctor.getIntValue("id")
                        && String.valueOf(c.get("userId")).equals(r.get("userId"))) {
                    JSONObject row = c.clone();
                    row.put("user", copy(store.find("patients", "id", c.get("userId"))));
                    row.put("person", copy(store.find("patients", "id", c.get("userId"))));
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("createTime")).reversed());
            return ok(Store.page(rows, r.getInt("page", 1), r.getInt("size", 20)));
        });

        // A record's detail: its calls (recordItemList for the phone screen, phoneItemList for
        // the warning screen), its intervention messages (twItemList) and its remark.
        server.route("doctor/consult/get_consult_detail", r -> {
            JSONObject record = record(store, r.get("recordId"));
            if (record == null) {
                return error(2001, "no such record");
            }
            List<JSONObject> calls = Store.page(items(store, record, "phone"), r.getInt("page", 1), r.getInt("size", 20));
            return ok(detail(store, record, calls));
        });
        server.route("doctor/consult/get_warning_consult_detail", r -> {
            JSONObject record = record(store, r.get("recordId"));
            if (record == null) {
                return error(2001, "no such record");
            }
            return ok(detail(store, record, items(store, record, "phone")));
        });

        // A not-connected call is ignored (type 1) or the patient is notified (type 2).
        server.route("doctor/consult/handle_cousult", r -> {
            JSONObject item = store.find("consultItems", "id", r.get("recordItemId"));
            int type = r.getInt("type", 0);
            if (item == null || item.getIntValue("status") != -1 || (type != 1 && type != 2)) {
                return error(2003, "this call can not be handled");
            }
            item.put("status", type);
            item.put("dealTime", System.currentTimeMillis());
            return ok(null);
        });

        server.route("doctor/consult/mark_cousult", r -> {
            JSONObject record = record(store, r.get("recordId"));
            String content = r.get("content");
            if (record == null) {
                return error(2001, "no such record");
            }
            if (content == null || content.isEmpty()) {
                return error(2004, "the remark is empty");
            }
            record.put("remark", content);
            record.put("remarkTime", System.currentTimeMillis());
            return ok(null);
        });

        // Reading a yellow warning handles it.
        server.route("doctor/consult/read_yellow_warning", r -> {
            JSONObject record = record(store, r.get("recordId"));
            if (record == null) {
                return error(2001, "no such record");
            }
            if (record.getJSONObject("warningInfo") != null) {
                record.getJSONObject("warningInfo").put("dealingStatus", "02");
            }
            return ok(null);
        });

        // Starting to handle a red warning by phone (type 1) or text (type 2); a way already
        // started answers 3327.
        server.route("doctor/consult/start_deal_warning", r -> {
            JSONObject record = record(store, r.get("recordId"));
            if (record == null || record.getJSONObject("warningInfo") == null) {
                return error(2001, "no such warning");
            }
            String type = String.valueOf(r.getInt("type", 0));
            String ways = record.getString("warningType");
            if (ways != null && Arrays.asList(ways.split(",")).contains(type)) {
                return error(3327, "this warning is already being handled");
            }
            record.put("warningType", ways == null || ways.isEmpty() ? type : ways + "," + type);
            record.getJSONObject("warningInfo").put("dealingStatus", "02");
            return ok(null);
        });

        // A patient's self-tests, from offset, newest first.
        server.route("user/self_testing/get_user_test_topic", r -> {
            List<JSONObject> tests = store.where("selfTests", "userId", r.get("userId"));
            tests.sort(Comparator.comparingLong((JSONObject t) -> t.getLongValue("commitTime")).reversed());
            return ok(Store.slice(tests, r.getInt("offset", 0), r.getInt("size", 10)));
        });
        server.route("doctor/self_testing/get_user_test_topic_detail", r -> {
            JSONObject test = store.find("selfTests", "id", r.get("userTestTopicId"));
            return test == null ? error(2001, "no such self-test") : ok(test);
        });
        // The doctor's evaluation of a self-test: the test becomes evaluated (status 2), and the
        // health-evaluation record that points at it becomes handled.
        server.route("doctor/self_testing/save_test_result", r -> {
            JSONObject test = store.find("selfTests", "id", r.get("userTestTopicId"));
            String result = r.get("result");
            if (test == null) {
                return error(2001, "no such self-test");
            }
            if (result == null || result.trim().isEmpty()) {
                return error(2004, "the evaluation is empty");
            }
            if (test.getIntValue("status") == 2) {
                return error(2005, "this self-test has been evaluated");
            }
            test.put("status", 2);
            test.put("result", result);
            test.put("resultTime", System.currentTimeMillis());
            test.put("doctorId", r.doctor.get("id"));
            test.put("doctorName", r.doctor.get("name"));
            test.put("deptName", r.doctor.get("deptName"));
            test.put("rank", r.doctor.get("rank"));
            for (JSONObject c : store.where("serviceRecords", "userTestTopicId", test.get("id"))) {
                c.getJSONObject("consultRecordItem").put("status", 0);
            }
            return ok(null);
        });

        // The doctor's evaluation templates; saving replaces them all.
        server.route("doctor/self_testing/get_template", r -> {
            List<JSONObject> templates = new ArrayList<>();
            for (JSONObject t : store.where("evaluationTemplates", "doctorId", r.doctor.get("id"))) {
                JSONObject row = new JSONObject(true);
                row.put("title", t.get("title"));
                row.put("content", t.get("content"));
                templates.add(row);
            }
            return ok(templates);
        });
        server.route("doctor/self_testing/save_template", r -> {
            JSONArray templates = JSON.parseArray(r.get("templateJson"));
            if (templates == null) {
                return error(2004, "no templates");
            }
            store.table("evaluationTemplates").removeIf(t -> r.doctor.get("id").equals(((JSONObject) t).get("doctorId")));
            for (Object o : templates) {
                JSONObject t = (JSONObject) o;
                JSONObject row = new JSONObject(true);
                row.put("doctorId", r.doctor.get("id"));
                row.put("title", t.get("title"));
                row.put("content", t.get("content"));
                store.table("evaluationTemplates").add(row);
            }
            return ok(null);
        });
    }

    /** Every record: the consults and the other service records. */
    static List<JSONObject> records(Store store) {
        List<JSONObject> all = new ArrayList<>();
        for (String table : new String[] {"consults", "serviceRecords"}) {
            for (Object o : store.table(table)) {
                all.add((JSONObject) o);
            }
        }
        return all;
    }

    static JSONObject record(Store store, String id) {
        for (JSONObject c : records(store)) {
            if (String.valueOf(c.get("id")).equals(id)) {
                return c;
            }
        }
        return null;
    }

    /**
     * A record's items of one chat type, newest first. A call's recording is kept as a file the
     * first time it is asked for (seeded calls give their length in 20 ms AMR frames).
     */
    static List<JSONObject> items(Store store, JSONObject record, String chatType) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : store.where("consultItems", "recordId", record.get("id"))) {
            if (chatType.equals(item.getString("chatType"))) {
                if (item.getIntValue("voiceFrames") > 0 && item.getString("voiceUrl") == null) {
                    byte[] amr = silentAmr(item.getIntValue("voiceFrames"));
                    item.put("voiceUrl", "http://api.example" + store.keepFile("record-" + item.get("id") + ".amr", amr));
                    item.put("voiceFileSize", (amr.length / 1024) + "KB");
                }
                found.add(item);
            }
        }
        found.sort(Comparator.comparingLong((JSONObject i) -> i.getLongValue("createTime")).reversed());
        return found;
    }

    static JSONObject detail(Store store, JSONObject record, List<JSONObject> calls) {
        JSONObject data = new JSONObject(true);
        data.put("id", record.get("id"));
        data.put("remark", record.get("remark"));
        data.put("remarkTime", record.get("remarkTime"));
        data.put("recordItemList", copy(calls));
        data.put("phoneItemList", copy(calls));
        data.put("twItemList", items(store, record, "txt"));
        return data;
    }

    /** A copy, so that no row appears twice in a reply (the reply would hold "$ref"s then). */
    static Object copy(Object o) {
        return JSON.parse(JSON.toJSONString(o));
    }

    /** An AMR-NB file of silent 12.2 kbit/s frames. */
    static byte[] silentAmr(int frames) {
        byte[] header = "#!AMR\n".getBytes();
        byte[] out = new byte[header.length + frames * 32];
        System.arraycopy(header, 0, out, 0, header.length);
        for (int i = 0; i < frames; i++) {
            out[header.length + i * 32] = 0x3C;
        }
        return out;
    }

    static JSONObject lastConsult(Store store, JSONObject doctor, JSONObject patient) {
        JSONObject last = null;
        for (JSONObject consult : store.where("consults", "userId", patient.get("id"))) {
            if (consult.getIntValue("doctorId") == doctor.getIntValue("id")
                    && (last == null || consult.getLongValue("createTime") > last.getLongValue("createTime"))) {
                last = consult;
            }
        }
        return last;
    }

    /** A row of the special-service list, as get_consult_user_list gives it. */
    static JSONObject serviceItem(JSONObject patient, JSONObject last) {
        JSONObject record = last.getJSONObject("consultRecordItem");
        JSONObject item = new JSONObject(true);
        item.put("userId", patient.get("id"));
        item.put("name", patient.get("name"));
        item.put("portrait", patient.get("portrait"));
        item.put("twAccount", patient.get("twAccount"));
        item.put("vip", patient.getBooleanValue("vip"));
        item.put("lastMsgType", record.getString("chatType"));
        item.put("lastMsg", record.getString("chatMsg"));
        item.put("lastMsgTime", record.getLongValue("createTime"));
        item.put("unReadMsgCount", last.getIntValue("unReadMsgCount"));
        return item;
    }
}
