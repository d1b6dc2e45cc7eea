package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Endpoints of the server stand-in for the create/edit batch screens: the signed-in user's
 * organisation's courses of a batch category ("batchCourses" records with categoryId) and
 * subjects of a course ("batchSubjects" records with courseId), listed as plain arrays of
 * {id, name}; adding a course or a subject; and whether a batch code is free (no "batches"
 * record has it, in any letter case).
 */
final class CreateBatchEndpoints {
    private CreateBatchEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("GET", "v1/batch-courses", req -> list(s, req, "batchCourses", "categoryId"));
        s.handle("GET", "v1/batch-subjects", req -> list(s, req, "batchSubjects", "courseId"));
        s.handle("POST", "v1/batch-courses", req -> add(s, req, "batchCourses", "categoryId"));
        s.handle("POST", "v1/batch-subjects", req -> add(s, req, "batchSubjects", "courseId"));
        s.handle("GET", "v1/batch-codes/{batchCode}", req -> {
            AppEndpoints.session(s, req);
            String code = req.params().get("batchCode");
            boolean taken = s.list("batches").stream().anyMatch(b -> b.has("batchCode") && !b.get("batchCode").isJsonNull()
                    && b.get("batchCode").getAsString().toLowerCase(Locale.ROOT).equals(code.toLowerCase(Locale.ROOT)));
            JsonObject result = new JsonObject();
            result.addProperty("batchCode", code);
            result.addProperty("available", !taken);
            return result;
        });
    }

    /** The org's records whose parent field equals the query's value (required). */
    private static JsonArray list(StubServer s, StubServer.Request req, String collection, String parentKey)
            throws StubServer.ApiError {
        JsonObject session = AppEndpoints.session(s, req);
        String parentId = req.query().get(parentKey);
        if (parentId == null) throw new StubServer.ApiError(400, parentKey + " is required");
        Map<String, String> filters = new HashMap<>();
        filters.put(parentKey, parentId);
        if (session.has("orgId")) filters.put("orgId", session.get("orgId").getAsString());
        JsonArray items = new JsonArray();
        for (JsonObject r : s.query(collection, filters)) {
            items.add(r);
        }
        return items;
    }

    /** A new record of the org with a name and its parent id; a blank name or no parent is refused. */
    private static JsonObject add(StubServer s, StubServer.Request req, String collection, String parentKey)
            throws StubServer.ApiError {
        JsonObject session = AppEndpoints.session(s, req);
        JsonObject body = req.json();
        String name = body.has("name") && !body.get("name").isJsonNull() ? body.get("name").getAsString().trim() : "";
        if (name.isEmpty() || !body.has(parentKey)) {
            throw new StubServer.ApiError(400, "name and " + parentKey + " are required");
        }
        JsonObject record = body.deepCopy();
        record.addProperty("name", name);
        if (session.has("orgId")) record.add("orgId", session.get("orgId"));
        if (session.has("userId")) record.add("createdBy", session.get("userId"));
        return s.create(collection, record);
    }
}
