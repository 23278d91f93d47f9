/*
 * Stand-in for the app's servers (stubs/): the endpoints of the media jobs, answering from the Store.
 * Articles: the tags (table infoTags), each tag's articles paged by offset/size, the recommended
 * ones for the banner, one article's detail (table articles). Invites: each doctor's invite code
 * (table inviteCodes) and the codes applied (table inviteApplications).
 */
package stubserver;

import static stubserver.AppServer.error;
import static stubserver.AppServer.ok;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class MediaRoutes {

    private MediaRoutes() {
    }

    static void register(AppServer server) {
        Store store = server.store;

        server.route("doctor/medicinfo/tags", r -> ok(store.table("infoTags")));

        // One page of a tag's articles, newest first, with the total and the offset asked for.
        server.route("doctor/medicinfo/list", r -> {
            List<JSONObject> rows = articles(store.where("articles", "tagId", r.get("tagId")));
            int offset = r.getInt("offset", 0);
            List<JSONObject> page = new ArrayList<>();
            for (JSONObject article : Store.slice(rows, offset, r.getInt("size", 20))) {
                page.add(pick(article, "id", "title", "icon1", "brief"));
            }
            JSONObject reply = ok(page);
            reply.put("total", rows.size());
            reply.put("offset", offset);
            return reply;
        });

        server.route("doctor/medicinfo/recommend", r -> {
            List<JSONObject> banner = new ArrayList<>();
            for (JSONObject article : articles(store.where("articles", "recommend", true))) {
                banner.add(pick(article, "id", "title", "icon2"));
            }
            return ok(banner);
        });

        server.route("doctor/medicinfo/detail", r -> {
            JSONObject article = store.find("articles", "id", r.get("id"));
            if (article == null) {
                return error(1301, "the article does not exist");
            }
            return ok(pick(article, "id", "title", "source", "author", "createTime", "content", "icon2", "shareCode"));
        });

        // The doctor's own code, the link it is shared under, and how many colleagues used it.
        server.route("doctor/get_invite_code", r -> {
            JSONObject code = store.find("inviteCodes", "doctorId", r.get("did"));
            if (code == null) {
                return error(1401, "no invite code for this doctor");
            }
            String inviteCode = code.getString("inviteCode");
            JSONObject doctor = store.find("doctors", "id", r.get("did"));
            JSONObject data = new JSONObject(true);
            data.put("inviteCode", inviteCode);
            data.put("inviteUrl", "http://app.example/tty-web/share/invite/" + inviteCode);
            data.put("inviteMessage", "Colleagues who join with your code: "
                    + store.where("inviteApplications", "inviteCode", inviteCode).size());
            data.put("shareMessage", (doctor == null ? "A colleague" : doctor.getString("name"))
                    + " invites you to join. Invite code: " + inviteCode);
            return ok(data);
        });

        server.route("doctor/check_invite_code", r -> {
            if (store.find("inviteCodes", "inviteCode", r.get("inviteCode")) == null) {
                return error(1402, "invite code not found");
            }
            JSONObject applied = new JSONObject(true);
            applied.put("doctorId", r.getInt("did", 0));
            applied.put("inviteCode", r.get("inviteCode"));
            store.insert("inviteApplications", applied);
            return ok(null);
        });
    }

    private static List<JSONObject> articles(List<JSONObject> rows) {
        rows.sort(Comparator.comparingLong((JSONObject a) -> a.getLongValue("createTime")).reversed());
        return rows;
    }

    private static JSONObject pick(JSONObject row, String... fields) {
        JSONObject out = new JSONObject(true);
        for (String field : fields) {
            out.put(field, row.get(field));
        }
        return out;
    }
}
