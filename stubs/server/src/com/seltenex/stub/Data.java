package com.seltenex.stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data file (stubs/server/data.json): one JSON object whose keys are list names and whose
 * values are lists of rows (objects of strings). Lookup handlers serve these lists; an area adds
 * its lists as new keys. Keys starting with "_" are comments.
 */
public final class Data {
    private final Map<String, List<Map<String, Object>>> lists = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public Data(File file) throws IOException {
        Object root = Json.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        for (Map.Entry<String, Object> e : ((Map<String, Object>) root).entrySet()) {
            if (e.getKey().startsWith("_") || !(e.getValue() instanceof List)) {
                continue;
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object o : (List<Object>) e.getValue()) {
                rows.add(Collections.unmodifiableMap((Map<String, Object>) o));
            }
            lists.put(e.getKey(), Collections.unmodifiableList(rows));
        }
    }

    /** The rows of a list (empty when the file has no such list). */
    public List<Map<String, Object>> list(String name) {
        List<Map<String, Object>> l = lists.get(name);
        return l == null ? Collections.<Map<String, Object>>emptyList() : l;
    }

    /** The first row of a list whose column equals value, or null. */
    public Map<String, Object> row(String name, String column, String value) {
        for (Map<String, Object> r : list(name)) {
            if (value != null && value.equals(r.get(column))) {
                return r;
            }
        }
        return null;
    }

    /** One column of the first row of a list whose key column equals value ("" when none). */
    public String value(String name, String keyColumn, String key, String column) {
        Map<String, Object> r = row(name, keyColumn, key);
        Object v = r == null ? null : r.get(column);
        return v == null ? "" : String.valueOf(v);
    }
}
