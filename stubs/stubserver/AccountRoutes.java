/*
 * Stand-in for the app's servers (stubs/): the endpoints of the account jobs, answering from the Store.
 * Accounts are the rows of "doctors" (the login phone, the password's MD5); "agreements" holds the
 * agreement texts by type, "appReleases" the published app versions, "feedback" what doctors sent.
 * A doctor's real-name certification is kept on their row (zgStatus, name, identity, zgzh and the
 * three image paths).
 */
package stubserver;

import static stubserver.AppServer.error;
import static stubserver.AppServer.ok;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Registers the account endpoints on the server, each answering a form with ok or error from the
 * shared Store. Registration, agreements, password reset and upgrade checks are open routes; the
 * rest act on the session's doctor row, which they change in place. Verification codes are read
 * from store.codes under the phone and the code type, such as "/4" for reset and "/5" for a new
 * login phone. The upgrade check picks the highest release by compareVersions. On its first answer
 * it keeps a package made from the version name as a file, and stores the file's url and MD5 on
 * the release row. Certification images are uploaded first; auth then needs all three stored paths
 * before it sets zgStatus to 1.
 */
final class AccountRoutes {

    /** Where the server's files (uploads, app packages) are served from. */
    static final String FILE_HOST = "http://file.doctorapp.example";

    private AccountRoutes() {
    }

    static void register(AppServer server) {
        Store store = server.store;

        server.openRoute("doctor/register", r -> {
            String phone = r.get("phone");
            if (phone == null || store.find("doctors", "login", phone) != null) {
                return error(1101, "this phone number is already registered");
            }
            if (r.get("password") == null || !r.get("password").equals(r.get("repassword"))) {
                return error(1102, "the two passwords differ");
            }
            JSONObject doctor = new JSONObject(true);
            doctor.put("login", phone);
            doctor.put("mobile", phone);
            doctor.put("passwordMd5", r.get("password"));
            doctor.put("name", "");
            doctor.put("status", 1);
            doctor.put("zgStatus", 0);
            store.insert("doctors", doctor);
            doctor.put("twAccount", "doctor" + doctor.get("id"));
            doctor.put("twPwd", md5(("tw" + phone).getBytes(StandardCharsets.UTF_8)));
            doctor.put("ytxAccount", "ytx-doctor" + doctor.get("id"));
            return ok(Routes.user(doctor));
        });

        server.route("doctor/update_person_info", r -> {
            JSONObject doctor = store.find("doctors", "id", r.get("doctorId"));
            if (doctor == null || doctor != r.doctor) {
                return error(1103, "no such doctor");
            }
            doctor.put("name", r.get("name"));
            doctor.put("identity", r.get("identity"));
            doctor.put("gender", r.getInt("gender", 1));
            doctor.put("mobile", r.get("mobile"));
            return ok(null);
        });

        server.openRoute("common/get_agreement", r -> {
            JSONObject agreement = store.find("agreements", "type", r.get("type"));
            return agreement == null ? error(1104, "no such agreement") : ok(agreement);
        });

        server.openRoute("doctor/reset_password", r -> {
            JSONObject doctor = store.find("doctors", "login", r.get("phone"));
            String sent = store.codes.get(r.get("phone") + "/4");
            if (doctor == null || sent == null || !sent.equals(r.get("validateCode"))) {
                return error(1002, "wrong verification code");
            }
            doctor.put("passwordMd5", r.get("password"));
            return ok(null);
        });

        server.route("doctor/logout", r -> {
            r.endSession();
            return ok(null);
        });

        server.route("doctor/check_pwd", r -> samePassword(r.doctor, r.get("password"))
                ? ok(null) : error(1105, "wrong password"));

        server.route("doctor/change_password", r -> {
            if (!samePassword(r.doctor, r.get("oldPassword"))) {
                return error(1106, "the old password is wrong");
            }
            r.doctor.put("passwordMd5", r.get("password"));
            return ok(null);
        });

        // Changing the login phone needs the password and the code sent to the new phone (type 5).
        server.route("doctor/update_login", r -> {
            String phone = r.get("phone");
            String sent = store.codes.get(phone + "/5");
            if (!samePassword(r.doctor, r.get("password"))) {
                return error(1105, "wrong password");
            }
            if (sent == null || !sent.equals(r.get("validateCode"))) {
                return error(1002, "wrong verification code");
            }
            if (store.find("doctors", "login", phone) != null) {
                return error(1101, "this phone number is already registered");
            }
            r.doctor.put("login", phone);
            r.doctor.put("mobile", phone);
            return ok(null);
        });

        server.route("doctor/feedback", r -> {
            if (r.get("content") == null || r.get("content").trim().isEmpty()) {
                return error(1107, "empty feedback");
            }
            JSONObject row = new JSONObject(true);
            row.put("doctorId", r.doctor.get("id"));
            for (String key : new String[] {"content", "version", "termFactory", "termType", "termVersion", "os"}) {
                row.put(key, r.get(key));
            }
            row.put("createTime", System.currentTimeMillis());
            store.insert("feedback", row);
            return ok(null);
        });

        // The newest release when it is newer than the asking app's version; its package is kept
        // as a server file, served with the MD5 of its bytes.
        server.openRoute("common/app/upgrade", r -> {
            JSONObject newest = null;
            for (Object o : store.table("appReleases")) {
                JSONObject release = (JSONObject) o;
                if (newest == null || compareVersions(release.getString("versionName"), newest.getString("versionName")) > 0) {
                    newest = release;
                }
            }
            if (newest == null || compareVersions(newest.getString("versionName"), r.get("version")) <= 0) {
                return ok(null);
            }
            if (newest.getString("url") == null) {
                byte[] apk = apk(newest.getString("versionName"));
                newest.put("url", FILE_HOST + store.keepFile("doctor-" + newest.getString("versionName") + ".apk", apk));
                newest.put("md5", md5(apk));
            }
            JSONObject version = new JSONObject(true);
            version.put("url", newest.getString("url"));
            version.put("md5", newest.getString("md5"));
            version.put("forceUpgrade", newest.getBooleanValue("forceUpgrade"));
            return ok(version);
        });

        server.route("doctor/get_auth_state", r -> {
            JSONObject state = new JSONObject(true);
            for (String key : new String[] {"zgStatus", "name", "identity", "zgzh"}) {
                state.put(key, r.doctor.get(key));
            }
            for (String key : new String[] {"idcardImage", "personIdcardImage", "zgzhImage"}) {
                String path = r.doctor.getString(key);
                state.put(key, path);
                state.put(key + "Http", path == null ? "" : FILE_HOST + path);
            }
            return ok(state);
        });

        server.route("user/upload/doctor/zgrz", r -> {
            // The form's one file part (the app names it "file").
            byte[] file = r.files.isEmpty() ? null : r.files.values().iterator().next();
            if (file == null || file.length == 0) {
                return error(1108, "no file");
            }
            JSONObject upload = new JSONObject(true);
            String path = store.keepFile("zgrz-" + r.doctor.get("id") + ".jpg", file);
            upload.put("storagePath", path);
            upload.put("url", FILE_HOST + path);
            return ok(upload);
        });

        // Submitting the certification puts it under review (zgStatus 1).
        server.route("doctor/auth", r -> {
            for (String key : new String[] {"idcardImage", "personIdcardImage", "zgzhImage"}) {
                if (r.get(key) == null || store.file(r.get(key)) == null) {
                    return error(1109, "an image is missing");
                }
            }
            for (String key : new String[] {"name", "identity", "zgzh", "idcardImage", "personIdcardImage", "zgzhImage"}) {
                r.doctor.put(key, r.get(key));
            }
            r.doctor.put("zgStatus", 1);
            return ok(null);
        });
    }

    static boolean samePassword(JSONObject doctor, String md5) {
        return md5 != null && md5.equalsIgnoreCase(doctor.getString("passwordMd5"));
    }

    /** Compares dotted version names by their numbers: "1.10" is newer than "1.9". */
    static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\.");
        String[] y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The package of a release: bytes made from its version name. */
    static byte[] apk(String versionName) {
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < 4096; i++) {
            content.append("doctor app ").append(versionName).append(" block ").append(i).append('\n');
        }
        return content.toString().getBytes(StandardCharsets.UTF_8);
    }

    static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
