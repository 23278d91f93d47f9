/*
 * Stand-in for the app's servers (stubs/): the endpoints of the call jobs, answering from the Store.
 * Phone calls go through the server's call-back: the server rings the doctor's phone and then the
 * patient's, so the app only asks for a call to start (a row in "calls", state "calling") or to be
 * cancelled. When a call ends, the server pushes a pass-through message to the doctor's push channel
 * (callEnded builds it and keeps the call as an item of its record). The record a phone follow-up
 * call starts with comes from doctor/consult/create_consult_record (PatientRoutes). A video
 * consult's detail is its record's state and items ("consultItems").
 */
package stubserver;

import static stubserver.AppServer.error;
import static stubserver.AppServer.ok;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class CallRoutes {

    private CallRoutes() {
    }

    static void register(AppServer server) {
        Store store = server.store;

        server.route("doctor/update_doctor_channelid", r -> {
            if (r.get("channelId") == null || r.get("channelId").isEmpty()) {
                return error(1, "channelId is empty");
            }
            r.doctor.put("baiduChannelId", r.get("channelId"));
            return ok(null);
        });

        server.route("user/call/start", r -> {
            JSONObject record = WorkspaceRoutes.record(store, r.get("recordId"));
            if (record == null || !String.valueOf(record.get("userId")).equals(r.get("userId"))) {
                return error(1, "no such consult record");
            }
            JSONObject patient = store.find("patients", "id", record.get("userId"));
            if (patient.getString("mobile") == null || patient.getString("mobile").isEmpty()) {
                return error(2, "the patient has no phone number");
            }
            if (calling(store, record.getIntValue("id")) != null) {
                return error(3, "a call is already in progress");
            }
            JSONObject call = new JSONObject(true);
            call.put("recordId", record.get("id"));
            call.put("userId", record.get("userId"));
            call.put("doctorId", r.getInt("doctorId", 0));
            call.put("direction", r.getInt("direction", 0));
            call.put("type", r.getInt("type", 0));
            call.put("state", "calling");
            call.put("createTime", System.currentTimeMillis());
            return ok(store.insert("calls", call));
        });

        server.route("user/call/cancel_call", r -> {
            JSONObject call = calling(store, r.getInt("recordId", -1));
            if (call == null) {
                return error(1, "no call in progress");
            }
            call.put("state", "cancelled");
            return ok(null);
        });

        server.route("doctor/consult/get_video_consult_record_info", r -> {
            JSONObject record = WorkspaceRoutes.record(store, r.get("recordId"));
            if (record == null || record.getIntValue("doctorId") != r.doctor.getIntValue("id")
                    || record.getJSONObject("consultType") == null
                    || (record.getJSONObject("consultType").getIntValue("id") != 12
                    && record.getJSONObject("consultType").getIntValue("id") != 13)) {
                return error(1, "no such video consult");
            }
            List<JSONObject> items = new ArrayList<>(store.where("consultItems", "recordId", record.get("id")));
            items.sort(Comparator.comparingLong((JSONObject i) -> i.getLongValue("createTime")));
            JSONObject data = new JSONObject(true);
            data.put("consultState", record.get("consultState"));
            data.put("recordItemList", items);
            return ok(data);
        });
    }

    /**
     * The end of the call in progress for the record, as the call-back service reports it: the
     * call, its record's state and a new call item of the record are updated, and the pass-through
     * message the server pushes to the doctor is given back (null when no call is in progress).
     */
    public static String callEnded(int recordId, boolean answered, int seconds) throws Exception {
        Store store = AppServer.start().store;
        synchronized (store) {
            JSONObject call = calling(store, recordId);
            if (call == null) {
                return null;
            }
            call.put("state", answered ? "ended" : "failed");
            String duration = String.format("%02d:%02d", seconds / 60, seconds % 60);
            JSONObject item = new JSONObject(true);
            item.put("recordId", recordId);
            item.put("chatType", "phone");
            item.put("chatMsg", "通话时长：" + duration);
            item.put("status", answered ? 0 : -1);
            item.put("createTime", call.get("createTime"));
            item.put("voiceDuration", answered ? seconds : 0);
            store.insert("consultItems", item);
            JSONObject record = WorkspaceRoutes.record(store, String.valueOf(recordId));
            if (answered) {
                record.put("consultState", 2);
            }
            record.put("consultRecordItem", item);

            JSONObject custom = new JSONObject(true);
            custom.put("type", "callend");
            custom.put("state", answered ? 0 : 1);
            custom.put("createTime", call.get("createTime"));
            custom.put("duration", duration);
            JSONObject message = new JSONObject(true);
            message.put("title", "");
            message.put("description", "");
            message.put("custom_content", custom);
            return message.toJSONString();
        }
    }

    static JSONObject calling(Store store, int recordId) {
        for (JSONObject call : store.where("calls", "recordId", recordId)) {
            if ("calling".equals(call.getString("state"))) {
                return call;
            }
        }
        return null;
    }
}
