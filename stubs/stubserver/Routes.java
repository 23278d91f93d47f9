/*
 * Stand-in for the app's servers (stubs/): the endpoints, each answering from the Store. Paths are
 * what follows "rest/" in the app's URLs.
 */
package stubserver;

import static stubserver.AppServer.error;
import static stubserver.AppServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Routes {

    private Routes() {
    }

    static void register(AppServer server) {
        Store store = server.store;

        server.openRoute("doctor/login", r -> {
            JSONObject doctor = store.find("doctors", "login", r.get("phone"));
            if (doctor == null || !doctor.getString("passwordMd5").equalsIgnoreCase(String.valueOf(r.get("password")))) {
                return error(1001, "wrong phone or password");
            }
            doctor.put("baiduChannelId", r.get("baiduChannelId"));
            r.startSession(doctor);
            return ok(user(doctor));
        });

        // The workspace tab: the special-service patients, the free-question pool, my consults.
        server.route("doctor/consult/get_consult_user_list", r -> {
            List<JSONObject> items = new ArrayList<>();
            for (Object o : store.table("patients")) {
                JSONObject patient = (JSONObject) o;
                JSONObject last = WorkspaceRoutes.lastConsult(store, r.doctor, patient);
                if (last != null) {
                    items.add(WorkspaceRoutes.serviceItem(patient, last));
                }
            }
            items.sort(Comparator.comparingLong((JSONObject i) -> i.getLongValue("lastMsgTime")).reversed());
            return ok(Store.page(items, r.getInt("page", 1), r.getInt("size", 30)));
        });
        server.route("doctor/consult/get_free_consult_list", r ->
                ok(Store.page(consults(store, 0), r.getInt("page", 1), r.getInt("size", 10))));

        // SMS codes: the phone that would get the SMS is a device, so the code goes to the log.
        server.openRoute("doctor/get_validate_code", r -> {
            String code = String.format("%06d", new java.util.Random().nextInt(1000000));
            store.codes.put(r.get("phone") + "/" + r.get("validateType"), code);
            System.out.println("stub server: SMS code for " + r.get("phone") + " is " + code);
            return ok(null);
        });
        server.openRoute("doctor/check_validate_code", r -> code(store, r)
                ? ok(null) : error(1002, "wrong verification code"));

        AccountRoutes.register(server);
        ChatRoutes.register(server);
        WorkspaceRoutes.register(server);
        PatientRoutes.register(server);
        ClinicRoutes.register(server);
        MedicationRoutes.register(server);
        MediaRoutes.register(server);
        CallRoutes.register(server);
    }

    /** Whether the request's validateCode is the one last sent to its phone for its validateType. */
    static boolean code(Store store, AppServer.Request r) {
        String sent = store.codes.get(r.get("phone") + "/" + r.get("validateType"));
        return sent != null && sent.equals(r.get("validateCode"));
    }

    /** What the app reads of a logged-in doctor: the row less the password. */
    static JSONObject user(JSONObject doctor) {
        JSONObject user = new JSONObject(true);
        user.putAll(doctor);
        user.remove("passwordMd5");
        return user;
    }

    /** The doctor's consults (0: the unclaimed pool), newest first, each with its patient. */
    static List<JSONObject> consults(Store store, int doctorId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject consult : store.where("consults", "doctorId", doctorId)) {
            JSONObject row = consult.clone();
            JSONObject patient = store.find("patients", "id", consult.get("userId"));
            row.put("user", patient);
            found.add(row);
        }
        found.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("createTime")).reversed());
        return found;
    }

    static JSONArray array(List<?> rows) {
        return new JSONArray(new ArrayList<Object>(rows));
    }
}
