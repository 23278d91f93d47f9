/*
 * Stand-in for the app's servers (stubs/): the endpoints of the patient jobs, answering from the Store.
 * Tables: signedPatients (doctorId, userId, group 0 my VIP / 1 team VIP / 2 general, and the doctor's
 * mark), baseInfos and healthHabits (one archive document per userId), patientStatus (userId, jztx,
 * yyzd), outpatientRecords, hospitalStays, hospitalExams, stationExams (userId plus the fields the
 * app reads), monitorReadings (userId, monitorType 0 BP / 1 GLU / 2 UA / 3 CHOL / 4 fetal heart,
 * detectTime and the reading's fields). Shared: patients, consults and serviceRecords (a text
 * follow-up is a chat consult of type 14, a phone follow-up a service record of type 7), drugRecords
 * (what a patient took, kept by the medication routes).
 */
package stubserver;

import static stubserver.AppServer.error;
import static stubserver.AppServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PatientRoutes {

    private PatientRoutes() {
    }

    static void register(AppServer server) {
        Store store = server.store;

        // The doctor's signed patients in three groups, each with the doctor's latest consult.
        server.route("doctor/get_my_patient", r -> {
            String[] groups = {"myVIPPatients", "teamVIPPatients", "generalPatients"};
            JSONObject data = new JSONObject(true);
            for (String group : groups) {
                data.put(group, new JSONArray());
            }
            for (JSONObject signed : store.where("signedPatients", "doctorId", r.doctor.get("id"))) {
                JSONObject patient = store.find("patients", "id", signed.get("userId"));
                if (patient == null) {
                    continue;
                }
                JSONObject row = new JSONObject(true);
                row.put("id", patient.get("id"));
                row.put("name", signed.getString("mark") != null ? signed.getString("mark") : patient.getString("name"));
                row.put("portrait", patient.get("portrait"));
                JSONObject last = null;
                for (JSONObject consult : store.where("consults", "userId", patient.get("id"))) {
                    if (consult.getIntValue("doctorId") == r.doctor.getIntValue("id")
                            && (last == null || consult.getLongValue("createTime") > last.getLongValue("createTime"))) {
                        last = consult;
                    }
                }
                if (last != null) {
                    JSONObject item = last.getJSONObject("consultRecordItem");
                    row.put("activeTime", last.getLongValue("createTime"));
                    row.put("chatType", item == null ? null : item.getString("chatType"));
                    row.put("chatMsg", item == null ? null : item.getString("chatMsg"));
                }
                data.getJSONArray(groups[signed.getIntValue("group")]).add(row);
            }
            return ok(data);
        });

        server.route("doctor/edit_patient_notes", r -> {
            JSONObject signed = signed(store, r);
            if (signed == null) {
                return error(1401, "not one of your patients");
            }
            if (r.get("name") == null || r.get("name").trim().isEmpty()) {
                return error(1402, "the mark is empty");
            }
            signed.put("mark", r.get("name"));
            return ok(null);
        });

        server.route("doctor/patient_status", r -> {
            JSONObject status = store.find("patientStatus", "userId", r.get("userId"));
            JSONObject data = new JSONObject(true);
            data.put("jztx", status == null ? 0 : status.getIntValue("jztx"));
            data.put("yyzd", status == null ? 0 : status.getIntValue("yyzd"));
            return ok(data);
        });

        // How often the patient measured, and the latest reading.
        server.route("user/monitor/get_recent_info", r -> {
            List<JSONObject> readings = newestFirst(store.where("monitorReadings", "userId", r.get("userId")), "detectTime");
            JSONObject data = new JSONObject(true);
            data.put("measureTimes", readings.size());
            if (!readings.isEmpty()) {
                JSONObject latest = readings.get(0);
                data.put("measureDate", latest.getLongValue("detectTime"));
                data.put("measureType", MONITOR_NAMES[latest.getIntValue("monitorType")]);
                data.put("measureResult", describe(latest));
            }
            return ok(data);
        });

        // The archive. A patient who has filled in none yet has its header from the patient's row
        // and every section empty (the workspace's evaluation screen reads the header too).
        server.route("user/archive/base_info_get", r -> {
            JSONObject archive = store.find("baseInfos", "userId", r.get("userId"));
            if (archive != null) {
                return ok(archive);
            }
            JSONObject patient = store.find("patients", "id", r.get("userId"));
            if (patient == null) {
                return error(2001, "no such patient");
            }
            JSONObject info = new JSONObject(true);
            info.put("userId", patient.get("id"));
            info.put("userName", patient.get("name"));
            info.put("userGender", patient.getIntValue("gender") == 1 ? "Male" : "Female");
            info.put("userAge", String.valueOf(patient.get("age")));
            for (String section : new String[] {"bodyInfo", "personDisease", "marriageAndFertility", "operation",
                    "familyDisease", "drugAllergy", "foodAllergy", "habits"}) {
                JSONObject empty = new JSONObject(true);
                empty.put("detailList", new JSONArray());
                info.put(section, empty);
            }
            return ok(info);
        });
        server.route("user/archive/health_habit_get", r -> {
            JSONObject habits = store.find("healthHabits", "userId", r.get("userId"));
            JSONObject data = new JSONObject(true);
            data.put("normalHabitList", habits == null ? new JSONArray() : habits.getJSONArray("normalHabitList"));
            return ok(data);
        });

        // Outpatient visits and hospital stays, newest first, and one visit's detail.
        server.route("user/archive/clinic_history", r ->
                ok(newestFirst(store.where("outpatientRecords", "userId", r.get("userId")), "checkDate")));
        server.route("user/archive/clinic_detail", r -> record(store, "outpatientRecords", r.get("diagnosisId")));
        server.route("user/archive/hospital_history", r ->
                ok(newestFirst(store.where("hospitalStays", "userId", r.get("userId")), "checkinDate")));

        // Examinations at hospitals and at health stations, and one examination's detail.
        server.route("user/archive/hospital_medical_list", r ->
                ok(newestFirst(store.where("hospitalExams", "userId", r.get("userId")), "checkDate")));
        server.route("user/archive/hospital_medical_detail", r -> record(store, "hospitalExams", r.get("diagnosisId")));
        server.route("user/archive/house_medical_list", r ->
                ok(newestFirst(store.where("stationExams", "userId", r.get("userId")), "checkTime")));
        server.route("user/archive/house_medical_detail", r -> record(store, "stationExams", r.get("id")));

        // What the patient took, one group a day, newest day first, paged by offset/size over the days.
        server.route("user/drug/my_drug_record_list", r ->
                ok(Store.slice(drugDays(store, r.get("userId")), r.getInt("offset", 0), r.getInt("size", 5))));

        // Follow-ups are the doctor's records of one type with the patient, newest first: text ones
        // (type 14) are chat consults, phone ones (type 7) service records (see WorkspaceRoutes).
        server.route("doctor/consult/get_followup_list", r -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject record : WorkspaceRoutes.records(store)) {
                if (record.getIntValue("doctorId") == r.doctor.getIntValue("id")
                        && record.getString("userId").equals(r.get("userId"))
                        && record.getJSONObject("consultType").getIntValue("id") == r.getInt("consultTypeId", -1)) {
                    found.add(withPatient(store, record));
                }
            }
            return ok(Store.page(newestFirst(found, "createTime"), r.getInt("page", 1), r.getInt("size", 10)));
        });
        // A record the doctor starts: a text follow-up names its type, a phone follow-up ("dhsf_") is type 7.
        server.route("doctor/consult/create_consult_record", r -> {
            if (store.find("patients", "id", r.get("userId")) == null) {
                return error(1403, "no such patient");
            }
            String session = String.valueOf(r.get("session"));
            int typeId = r.getInt("consultTypeId", session.startsWith("dhsf_") ? 7 : 1);
            long now = System.currentTimeMillis();
            int id = 0;
            for (JSONObject record : WorkspaceRoutes.records(store)) {
                id = Math.max(id, record.getIntValue("id"));
            }
            JSONObject type = new JSONObject(true);
            type.put("id", typeId);
            type.put("activityName", typeId == 14 ? "Text follow-up" : typeId == 7 ? "Phone follow-up" : "Consult");
            JSONObject item = new JSONObject(true);
            item.put("id", (id + 1) * 10 + 1);
            item.put("chatMsg", "");
            item.put("chatType", typeId == 7 ? "phone" : "txt");
            item.put("createTime", now);
            item.put("chatDirection", "0");
            JSONObject record = new JSONObject(true);
            record.put("id", id + 1);
            record.put("userId", r.getInt("userId", 0));
            record.put("doctorId", r.doctor.getIntValue("id"));
            record.put("session", session);
            record.put("createTime", now);
            record.put("consultState", 0);
            record.put("isComment", 0);
            record.put("unReadMsgCount", 0);
            record.put("consultType", type);
            record.put("consultRecordItem", item);
            store.table(typeId == 7 ? "serviceRecords" : "consults").add(record);
            return ok(withPatient(store, record));
        });
        server.route("doctor/consult/del_consult", r -> {
            List<String> ids = Arrays.asList(String.valueOf(r.get("recordIds")).split(","));
            int deleted = 0;
            for (String table : new String[] {"consults", "serviceRecords"}) {
                List<JSONObject> gone = new ArrayList<>();
                for (JSONObject record : store.where(table, "doctorId", r.doctor.get("id"))) {
                    if (ids.contains(record.getString("id"))) {
                        gone.add(record);
                    }
                }
                store.table(table).removeAll(gone);
                deleted += gone.size();
            }
            return deleted == 0 ? error(1404, "no such record") : ok(null);
        });

        // Readings of one kind (blood sugar also of one status), newest first, paged by offset/size;
        // the reply also gives the total and echoes the offset. A fetal-heart reading's sound is kept
        // as a file the first time it is listed and served back from this server's own address.
        server.route("user/monitor/get_report_info", r -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject reading : store.where("monitorReadings", "userId", r.get("userId"))) {
                if (reading.getString("monitorType").equals(r.get("monitorType"))
                        && (r.get("bloodglucoseStatus") == null
                        || r.get("bloodglucoseStatus").equals(reading.getString("retBloodglucoseStatus")))) {
                    found.add(reading);
                }
            }
            int offset = r.getInt("offset", 0);
            List<JSONObject> page = Store.slice(newestFirst(found, "detectTime"), offset, r.getInt("size", 10));
            for (JSONObject reading : page) {
                if (reading.getIntValue("monitorType") == 4) {
                    if (reading.getString("voicePath") == null) {
                        reading.put("voicePath", store.keepFile("heartbeat-" + reading.get("id") + ".wav", heartbeatWav(reading)));
                    }
                    reading.put("retFetusvoiceUrl", "http://127.0.0.1:" + server.port() + reading.getString("voicePath"));
                }
            }
            JSONObject reply = ok(page);
            reply.put("total", found.size());
            reply.put("offset", offset);
            return reply;
        });
    }

    static final String[] MONITOR_NAMES = {"Blood pressure", "Blood sugar", "Uric acid", "Cholesterol", "Fetal heart"};

    /** A reading as the patient sees it, e.g. "128/82 mmHg". */
    static String describe(JSONObject reading) {
        switch (reading.getIntValue("monitorType")) {
            case 0:
                return reading.get("retSystolic") + "/" + reading.get("retDiastolic") + " mmHg";
            case 1:
                return reading.get("retBloodglucose") + " mmol/L";
            case 2:
                return reading.get("retBlooduricacid") + " mmol/L";
            case 3:
                return reading.get("retBloodFat") + " mmol/L";
            default:
                return reading.get("retFetusvoiceDuration") + " s";
        }
    }

    /** The session doctor's signing of the request's userId, or null. */
    static JSONObject signed(Store store, AppServer.Request r) {
        for (JSONObject signed : store.where("signedPatients", "doctorId", r.doctor.get("id"))) {
            if (signed.getString("userId").equals(r.get("userId"))) {
                return signed;
            }
        }
        return null;
    }

    static Object record(Store store, String table, String id) {
        JSONObject found = store.find(table, "id", id);
        return found == null ? error(1405, "no such record") : ok(found);
    }

    static List<JSONObject> newestFirst(List<JSONObject> rows, String timeField) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue(timeField)).reversed());
        return sorted;
    }

    /** A copy of the consult with its patient as user and as person. */
    static JSONObject withPatient(Store store, JSONObject consult) {
        JSONObject row = consult.clone();
        JSONObject patient = store.find("patients", "id", consult.get("userId"));
        // Copies: one object under two keys would go out as a "$ref" to the first.
        row.put("user", patient == null ? null : patient.clone());
        row.put("person", patient == null ? null : patient.clone());
        return row;
    }

    /**
     * The recording of a fetal-heart reading as the device uploads it: an 8-bit mono PCM WAV at
     * 4000 Hz as long as the reading, with a short beat at each of its heart rates in turn.
     */
    static byte[] heartbeatWav(JSONObject reading) {
        int rate = 4000;
        String[] rates = String.valueOf(reading.getString("retFetusvoice")).split(",");
        byte[] samples = new byte[Math.max(1, reading.getIntValue("retFetusvoiceDuration")) * rate];
        Arrays.fill(samples, (byte) 128);
        int at = 0;
        for (int beat = 0; at < samples.length; beat++) {
            int bpm = Integer.parseInt(rates[beat % rates.length].trim());
            for (int i = 0; i < rate / 25 && at + i < samples.length; i++) {
                samples[at + i] = (byte) (128 + (int) (100 * Math.sin(i * 2 * Math.PI * 80 / rate)));
            }
            at += rate * 60 / Math.max(1, bpm);
        }
        ByteBuffer wav = ByteBuffer.allocate(44 + samples.length).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes()).putInt(samples.length).put(samples);
        return wav.array();
    }

    /** The patient's drug records, one group a day, newest day first, each row with its drugTime. */
    static List<JSONObject> drugDays(Store store, Object userId) {
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        List<JSONObject> records = store.where("drugRecords", "userId", userId);
        records.sort(Comparator.comparing((JSONObject o) -> o.getString("day")).reversed()
                .thenComparing(o -> o.getString("hour") + o.getString("minute")));
        for (JSONObject record : records) {
            JSONObject group = groups.computeIfAbsent(record.getString("day"), day -> {
                JSONObject g = new JSONObject(true);
                g.put("userId", record.get("userId"));
                g.put("groupDay", day);
                g.put("records", new JSONArray());
                return g;
            });
            JSONObject row = record.clone();
            row.put("drugTime", LocalDate.parse(record.getString("day"))
                    .atTime(LocalTime.of(record.getIntValue("hour"), record.getIntValue("minute")))
                    .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            group.getJSONArray("records").add(row);
        }
        return new ArrayList<>(groups.values());
    }
}
