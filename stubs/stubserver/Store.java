/*
 * Stand-in for the app's servers (stubs/): the server's in-memory state, seeded from
 * stubs/server-data.json. Each top-level array of the data file is a table of JSON rows; uploaded
 * files are kept in memory and served back under /files/.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    /** The data file, found from the working directory (the project's root under Maven). */
    static final File DATA = new File("stubs/server-data.json");

    private final String seed;
    private JSONObject data;
    private final Map<String, byte[]> files = new HashMap<>();
    /** The SMS codes sent, by phone and validate type ("phone/type"). */
    public final Map<String, String> codes = new HashMap<>();

    private Store(String seed) {
        this.seed = seed;
        reset();
    }

    static Store load() throws IOException {
        return new Store(new String(Files.readAllBytes(DATA.toPath()), "UTF-8"));
    }

    synchronized void reset() {
        data = JSON.parseObject(seed, Feature.OrderedField);
        files.clear();
        codes.clear();
    }

    public JSONObject object(String name) {
        return data.getJSONObject(name);
    }

    public JSONArray table(String name) {
        JSONArray rows = data.getJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            data.put(name, rows);
        }
        return rows;
    }

    /** The first row of the table whose field equals the value (compared as text), or null. */
    public JSONObject find(String table, String field, Object value) {
        for (Object row : table(table)) {
            JSONObject o = (JSONObject) row;
            if (value != null && String.valueOf(value).equals(o.getString(field))) {
                return o;
            }
        }
        return null;
    }

    /** Every row of the table whose field equals the value (compared as text). */
    public List<JSONObject> where(String table, String field, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (Object row : table(table)) {
            JSONObject o = (JSONObject) row;
            if (value != null && String.valueOf(value).equals(o.getString(field))) {
                found.add(o);
            }
        }
        return found;
    }

    /** Adds the row under a new id, one past the table's highest. */
    public JSONObject insert(String table, JSONObject row) {
        int id = 0;
        for (Object o : table(table)) {
            id = Math.max(id, ((JSONObject) o).getIntValue("id"));
        }
        row.put("id", id + 1);
        table(table).add(row);
        return row;
    }

    /** Keeps an uploaded file and gives the path it is served under. */
    public String keepFile(String name, byte[] content) {
        String path = "/files/" + (files.size() + 1) + "-" + name;
        files.put(path, content);
        return path;
    }

    synchronized byte[] file(String path) {
        return files.get(path);
    }

    /** Rows from offset, at most size of them. */
    public static <T> List<T> slice(List<T> rows, int offset, int size) {
        int from = Math.max(0, Math.min(offset, rows.size()));
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + Math.max(0, size))));
    }

    /** One page of rows; pages count from 1. */
    public static <T> List<T> page(List<T> rows, int page, int size) {
        return slice(rows, (Math.max(page, 1) - 1) * size, size);
    }
}
