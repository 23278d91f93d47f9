/*
 * Stand-in for the app's servers (stubs/): the endpoints of the medication jobs, answering from the Store.
 * Tables: drugGroups (catalogue levels one and two), drugs (level three, by twoId), drugRecords (what a
 * patient took: one row per dosing time of a day), drugAdvice (the doctors' advice, newest last),
 * adviceTemplates (each doctor's advice templates); a medication-advice application is a service record
 * (consults or serviceRecords) of type 18 whose drugAdviceApplyId names it and whose
 * consultRecordItem.status is -1 until advised.
 */
package stubserver;

import static stubserver.AppServer.error;
import static stubserver.AppServer.ok;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MedicationRoutes {

    private MedicationRoutes() {
    }

    static void register(AppServer server) {
        Store store = server.store;

        // Last month's drugs: for each drug, on how many days of the 30 up to the patient's latest
        // record it was taken.
        server.route("doctor/drug_advice/month_drug_recod", r -> {
            List<JSONObject> records = store.where("drugRecords", "userId", r.get("userId"));
            String latest = "";
            for (JSONObject record : records) {
                latest = record.getString("day").compareTo(latest) > 0 ? record.getString("day") : latest;
            }
            Map<String, Set<String>> days = new LinkedHashMap<>();
            for (JSONObject record : records) {
                if (LocalDate.parse(record.getString("day")).isAfter(LocalDate.parse(latest).minusDays(30))) {
                    for (Object o : record.getJSONArray("details")) {
                        days.computeIfAbsent(((JSONObject) o).getString("drugName"), k -> new HashSet<>())
                                .add(record.getString("day"));
                    }
                }
            }
            JSONArray data = new JSONArray();
            for (Map.Entry<String, Set<String>> e : days.entrySet()) {
                JSONObject row = new JSONObject(true);
                row.put("drugName", e.getKey());
                row.put("days", e.getValue().size());
                data.add(row);
            }
            return ok(data);
        });

        // The taking history, one group a day, newest day first, paged by offset/size over the days.
        server.route("doctor/drug_advice/drug_record_detail", r -> {
            List<JSONObject> days = PatientRoutes.drugDays(store, r.get("userId"));
            JSONObject reply = ok(Store.slice(days, r.getInt("offset", 0), r.getInt("size", 6)));
            reply.put("total", days.size());
            return reply;
        });

        // The patient's advice, newest first.
        server.route("doctor/drug_advice/drug_advice_list", r -> {
            List<JSONObject> advice = store.where("drugAdvice", "userId", r.get("userId"));
            advice.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("createTime")).reversed());
            return ok(Store.slice(advice, r.getInt("offset", 0), r.getInt("size", 10)));
        });

        // The advice given on one application.
        server.route("doctor/drug_advice/get_deal_advice", r -> {
            JSONObject found = null;
            for (JSONObject advice : store.where("drugAdvice", "applyId", r.get("applyId"))) {
                found = advice;
            }
            return found == null ? error(1302, "no advice on this application") : ok(found);
        });

        // Saves the advice; with an applyId it also marks that application as advised.
        server.route("doctor/drug_advice/add_drug_advice", r -> {
            if (store.find("patients", "id", r.get("userId")) == null) {
                return error(1301, "no such patient");
            }
            JSONObject sent = JSON.parseObject(r.get("drugAdvice"));
            JSONObject advice = new JSONObject(true);
            advice.put("applyId", r.getInt("applyId", 0));
            advice.put("doctorId", r.doctor.getIntValue("id"));
            advice.put("userId", r.getInt("userId", 0));
            advice.put("createTime", System.currentTimeMillis());
            advice.put("advice", sent.getString("advice"));
            advice.put("doctorName", r.doctor.getString("name"));
            advice.put("detailList", sent.getJSONArray("detailList"));
            store.insert("drugAdvice", advice);
            for (String table : new String[] {"consults", "serviceRecords"}) {
                for (JSONObject record : store.where(table, "drugAdviceApplyId", r.get("applyId"))) {
                    record.getJSONObject("consultRecordItem").put("status", 0);
                }
            }
            return ok(null);
        });

        // Drug catalogue: levels one and two together, level three by twoId, and search by name.
        server.route("user/drug/get_drug_list_first_two", r -> ok(store.table("drugGroups")));
        server.route("user/drug/get_drug_list_third", r -> ok(store.where("drugs", "twoId", r.get("twoId"))));
        server.route("user/drug/search_drug_list", r -> {
            List<JSONObject> found = new ArrayList<>();
            for (Object o : store.table("drugs")) {
                if (((JSONObject) o).getString("name").toLowerCase().contains(String.valueOf(r.get("name")).toLowerCase())) {
                    found.add((JSONObject) o);
                }
            }
            return ok(found);
        });

        // The doctor's advice templates, read and saved as a whole list.
        server.route("doctor/drug_advice/get_advice_template", r ->
                ok(store.where("adviceTemplates", "doctorId", r.doctor.get("id"))));
        server.route("doctor/drug_advice/save_advice_template", r -> {
            JSONArray templates = JSON.parseArray(r.get("templateJson"));
            store.table("adviceTemplates").removeAll(store.where("adviceTemplates", "doctorId", r.doctor.get("id")));
            for (Object o : templates == null ? new JSONArray() : templates) {
                JSONObject template = new JSONObject(true);
                template.put("doctorId", r.doctor.getIntValue("id"));
                template.put("title", ((JSONObject) o).getString("title"));
                template.put("content", ((JSONObject) o).getString("content"));
                store.table("adviceTemplates").add(template);
            }
            return ok(null);
        });
    }
}
