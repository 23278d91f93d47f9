/*
 * Stand-in for the app's servers (stubs/): the endpoints of the clinic jobs, answering from the Store.
 * The doctor's record is the "doctors" row; consult settings, profile fields, online status and bank
 * account are fields of it. The other clinic tables: hospitals (each with its departments), provinces,
 * cities, banks, medicBags and bagDoctors (the doctors a bag can be assigned to), doctorComments,
 * incomes, scoreRecords, freeDiagnoses, replyTemplates.
 */
package stubserver;

import static stubserver.AppServer.error;
import static stubserver.AppServer.ok;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class ClinicRoutes {

    /** The doctor fields that update_doctor_info takes as numbers; the others are kept as text. */
    private static final List<String> INT_FIELDS = Arrays.asList("hospitalId", "deptId", "twzxFlag", "twzxPrice",
            "dhzxFlag", "dhzxPrice", "zgStatus", "spzxFlag", "spzxPrice", "status");
    private static final List<String> TEXT_FIELDS = Arrays.asList("rank", "intro", "major", "zgzh", "zgzhExpired",
            "skills", "zgzhImage", "consultPeroid", "identity", "spzxPeriod");

    private ClinicRoutes() {
    }

    static void register(AppServer server) {
        Store store = server.store;

        // The clinic tab and the profile: the doctor's record, with hospital and department names,
        // the consults received and the score earned, counted from their tables.
        server.route("doctor/get_doctor_info", r -> {
            JSONObject doctor = doctor(store, r);
            JSONObject info = Routes.user(doctor);
            JSONObject hospital = store.find("hospitals", "id", doctor.get("hospitalId"));
            info.put("hospital", hospital == null ? null : hospital.getString("name"));
            JSONObject dept = hospital == null ? null : childDept(hospital, doctor.getIntValue("deptId"));
            info.put("department", dept == null ? null : dept.getString("deptName"));
            info.put("reception", store.where("consults", "doctorId", doctor.get("id")).size());
            info.put("exchangeScore", (int) sum(store.where("scoreRecords", "doctorId", doctor.get("id")), "score"));
            info.put("portraitUrl", doctor.getString("portrait"));
            return ok(info);
        });

        server.route("doctor/update_doctor_info", r -> {
            JSONObject doctor = doctor(store, r);
            if (r.get("status") != null && !Arrays.asList("0", "1", "2").contains(r.get("status"))) {
                return error(1101, "unknown online status " + r.get("status"));
            }
            JSONObject hospital = store.find("hospitals", "id",
                    r.get("hospitalId") != null ? r.get("hospitalId") : doctor.get("hospitalId"));
            if (r.get("hospitalId") != null && hospital == null) {
                return error(1102, "no such hospital");
            }
            if (r.get("deptId") != null && (hospital == null || childDept(hospital, r.getInt("deptId", 0)) == null)) {
                return error(1103, "no such department in this hospital");
            }
            for (String field : INT_FIELDS) {
                if (r.get(field) != null) {
                    doctor.put(field, r.getInt(field, 0));
                }
            }
            for (String field : TEXT_FIELDS) {
                if (r.get(field) != null) {
                    doctor.put(field, r.get(field));
                }
            }
            if (r.get("hospitalId") != null && r.get("deptId") == null) {
                doctor.remove("deptId");
            }
            if (r.get("portrait") != null) {
                doctor.put("portraitPath", r.get("portrait"));
                doctor.put("portrait", fileUrl(r.get("portrait")));
            }
            return ok(null);
        });

        server.route("user/upload/doctor/portrait", r -> {
            // The one file of the form (the app names its part "file").
            byte[] file = r.files.isEmpty() ? null : r.files.values().iterator().next();
            if (file == null || file.length == 0) {
                return error(1104, "no file uploaded");
            }
            String path = store.keepFile("portrait-" + r.doctor.get("id") + ".jpg", file);
            JSONObject data = new JSONObject(true);
            data.put("httpUrl", fileUrl(path));
            data.put("storagePath", path);
            return ok(data);
        });

        // Hospitals by city, the departments of one, provinces and their cities.
        server.route("doctor/hospital/hospital_list", r -> {
            List<JSONObject> found = new ArrayList<>();
            for (Object o : store.table("hospitals")) {
                JSONObject hospital = (JSONObject) o;
                if (r.get("cityCode") == null || r.get("cityCode").equals(hospital.getString("cityCode"))) {
                    found.add(hospital);
                }
            }
            return ok(found);
        });
        server.route("user/reservation/department", r -> {
            JSONObject hospital = store.find("hospitals", "id", r.get("hospitalId"));
            return hospital == null ? error(1102, "no such hospital") : ok(hospital.getJSONArray("depts"));
        });
        server.route("common/area/province", r -> ok(store.table("provinces")));
        server.route("common/area/city", r -> ok(store.where("cities", "parentCode", r.get("provinceCode"))));

        // The free clinic: one record a doctor, made (type 1), changed (2) or ended (0).
        server.route("doctor/activity/get_free_diagnosis", r ->
                ok(store.find("freeDiagnoses", "doctorId", r.doctor.get("id"))));
        server.route("doctor/activity/handle_free_diagnosis", r -> {
            JSONObject record = store.find("freeDiagnoses", "doctorId", r.doctor.get("id"));
            String type = String.valueOf(r.get("type"));
            if (!"1".equals(type) && (record == null || !record.getString("id").equals(r.get("consultId")))) {
                return error(1201, "no such free clinic");
            }
            if ("0".equals(type)) {
                store.table("freeDiagnoses").remove(record);
                return ok(null);
            }
            if ("1".equals(type) && record != null) {
                return error(1202, "a free clinic is already open");
            }
            long start;
            try {
                start = new SimpleDateFormat("yyyy-M-d").parse(r.get("time")).getTime();
            } catch (ParseException | NullPointerException e) {
                return error(1203, "no date given");
            }
            int total = r.getInt("consultTotal", 0);
            if (total <= 0) {
                return error(1204, "no count given");
            }
            if (record == null) {
                record = new JSONObject(true);
                record.put("doctorId", r.doctor.get("id"));
                record.put("consultUsed", 0);
                store.insert("freeDiagnoses", record);
            }
            record.put("startDate", start);
            record.put("endDate", start + 24L * 3600 * 1000);
            record.put("consultTotal", total);
            return ok(null);
        });

        // Medicine bags and the doctors each bag is assigned to.
        server.route("doctor/assign/get_bag_list", r -> {
            List<JSONObject> bags = new ArrayList<>();
            for (JSONObject bag : store.where("medicBags", "doctorId", r.get("id"))) {
                JSONObject row = bag.clone();
                int assigned = 0;
                for (JSONObject d : store.where("bagDoctors", "bagId", bag.get("medicBagId"))) {
                    assigned += d.getIntValue("isAssign") != 0 ? 1 : 0;
                }
                row.put("assignNumber", assigned);
                bags.add(row);
            }
            return ok(bags);
        });
        server.route("doctor/assign/get_assign_list", r -> {
            if (ownBag(store, r) == null) {
                return error(1301, "no such medicine bag");
            }
            List<JSONObject> doctors = new ArrayList<>();
            for (JSONObject d : store.where("bagDoctors", "bagId", r.get("medicBagId"))) {
                JSONObject row = d.clone();
                row.put("assignId", d.get("id"));
                doctors.add(row);
            }
            return ok(doctors);
        });
        server.route("doctor/assign/edit_assign", r -> {
            if (ownBag(store, r) == null) {
                return error(1301, "no such medicine bag");
            }
            List<String> chosen = new ArrayList<>();
            for (Object o : JSON.parseArray(r.get("assignList"))) {
                chosen.add(((JSONObject) o).getString("id"));
            }
            for (JSONObject d : store.where("bagDoctors", "bagId", r.get("medicBagId"))) {
                int at = chosen.indexOf(d.getString("id"));
                d.put("isAssign", at >= 0 ? 1 : 0);
                d.put("sequence", Math.max(at, 0));
            }
            return ok(null);
        });

        // The doctor's records: comments by page, income and score by offset, newest first.
        server.route("user/comment/get_doctor_comment_list", r -> ok(Store.page(
                newest(store.where("doctorComments", "doctorId", r.get("doctorId"))),
                r.getInt("page", 1), r.getInt("size", 20))));
        server.route("doctor/get_income_info", r -> {
            List<JSONObject> rows = newest(store.where("incomes", "doctorId", r.get("did")));
            JSONObject data = new JSONObject(true);
            data.put("balance", sum(rows, "amount"));
            data.put("incomeList", Store.slice(rows, r.getInt("offset", 0), r.getInt("size", 10)));
            return ok(data);
        });
        server.route("doctor/doctor_score_detail", r -> {
            List<JSONObject> rows = newest(store.where("scoreRecords", "doctorId", r.doctor.get("id")));
            JSONObject data = new JSONObject(true);
            data.put("maxScore", (int) sum(rows, "score"));
            data.put("detail", Store.slice(rows, r.getInt("offset", 0), r.getInt("size", 10)));
            return ok(data);
        });

        // The bank account: the banks, and the doctor's bank and card number.
        server.route("common/bank_list", r -> ok(store.table("banks")));
        server.route("doctor/update_bank_info", r -> {
            JSONObject bank = store.find("banks", "id", r.get("bankId"));
            if (bank == null) {
                return error(1401, "choose a bank");
            }
            String cardNo = String.valueOf(r.get("cardNo")).replace(" ", "");
            if (!cardNo.matches("\\d{12,19}")) {
                return error(1402, "the card number must have 12 to 19 digits");
            }
            r.doctor.put("bank", bank.getIntValue("id"));
            r.doctor.put("bankName", bank.getString("name"));
            r.doctor.put("bankCardNo", cardNo);
            return ok(null);
        });

        // Reply templates of the doctor.
        server.route("doctor/get_reply_template", r -> ok(store.where("replyTemplates", "doctorId", r.doctor.get("id"))));
        server.route("doctor/add_reply_template", r -> {
            if (r.get("content") == null || r.get("content").trim().isEmpty()) {
                return error(1501, "the template is empty");
            }
            JSONObject row = new JSONObject(true);
            row.put("doctorId", r.doctor.get("id"));
            row.put("content", r.get("content"));
            return ok(store.insert("replyTemplates", row));
        });
        server.route("doctor/update_reply_template", r -> {
            JSONObject row = ownTemplate(store, r);
            if (row == null) {
                return error(1502, "no such template");
            }
            row.put("content", r.get("content"));
            return ok(row);
        });
        server.route("doctor/del_reply_template", r -> {
            JSONObject row = ownTemplate(store, r);
            if (row == null) {
                return error(1502, "no such template");
            }
            store.table("replyTemplates").remove(row);
            return ok(null);
        });
    }

    /** The doctor the request names by doctorId, or else the session's. */
    private static JSONObject doctor(Store store, AppServer.Request r) {
        JSONObject doctor = store.find("doctors", "id", r.get("doctorId"));
        return doctor != null ? doctor : r.doctor;
    }

    private static JSONObject childDept(JSONObject hospital, int deptId) {
        JSONArray depts = hospital.getJSONArray("depts");
        for (int i = 0; depts != null && i < depts.size(); i++) {
            JSONArray children = depts.getJSONObject(i).getJSONArray("childDepts");
            for (int j = 0; children != null && j < children.size(); j++) {
                if (children.getJSONObject(j).getIntValue("id") == deptId) {
                    return children.getJSONObject(j);
                }
            }
        }
        return null;
    }

    private static JSONObject ownBag(Store store, AppServer.Request r) {
        JSONObject bag = store.find("medicBags", "medicBagId", r.get("medicBagId"));
        return bag != null && bag.getIntValue("doctorId") == r.doctor.getIntValue("id") ? bag : null;
    }

    private static JSONObject ownTemplate(Store store, AppServer.Request r) {
        JSONObject row = store.find("replyTemplates", "id", r.get("id"));
        return row != null && row.getIntValue("doctorId") == r.doctor.getIntValue("id") ? row : null;
    }

    /** The URL a kept file is served back under, whatever the host. */
    private static String fileUrl(String path) {
        return path.startsWith("http") ? path : "http://files.example" + path;
    }

    private static double sum(List<JSONObject> rows, String field) {
        double total = 0;
        for (JSONObject row : rows) {
            total += row.getDoubleValue(field);
        }
        return total;
    }

    private static List<JSONObject> newest(List<JSONObject> rows) {
        rows.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("createTime")).reversed());
        return rows;
    }
}
