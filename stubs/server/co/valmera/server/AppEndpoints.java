package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The endpoints the app calls that do more than the generic store: sessions and their tokens, org
 * settings, and the start-up calls. Part of the server stand-in; each area adds its lines here.
 */
final class AppEndpoints {
    private AppEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("GET", "v1/org/settings", req -> first(s, "orgSettings", Map.of("orgId", orgId(req.query().get("orgId")))));
        s.handle("GET", "v1/org/details", req -> {
            JsonObject session = session(s, req);
            JsonObject data = new JsonObject();
            data.add("organization", s.get("orgs", session.get("orgId").getAsString()));
            return data;
        });
        s.handle("POST", "v1/auth/refresh-token", req -> {
            List<JsonObject> found = s.query("sessions", Map.of("refreshToken", String.valueOf(req.field("refreshToken"))));
            if (found.isEmpty()) throw new StubServer.ApiError(401, "Session ended");
            JsonObject changes = new JsonObject();
            changes.addProperty("token", UUID.randomUUID().toString());
            changes.addProperty("tokenExpiryTime", System.currentTimeMillis() + 3_600_000L);
            JsonObject updated = s.update("sessions", found.get(0).get("id").getAsString(), changes);
            JsonObject token = new JsonObject();
            token.add("token", updated.get("token"));
            token.add("tokenExpiryTime", updated.get("tokenExpiryTime"));
            return token;
        });
        s.handle("POST", "v1/auth/logout", req -> s.delete("sessions", session(s, req).get("id").getAsString()));
        s.handle("POST", "v1/users/device-token", req -> s.create("deviceTokens", withUser(session(s, req), req.json())));
        s.handle("POST", "v1/tracking/events", req -> s.create("trackingEvents", req.json()));
        s.handle("POST", "v1/deeplinks/opened", req -> s.create("deeplinkEvents", withUser(session(s, req), req.json())));
        s.handle("GET", "v1/fees/settings", req -> {
            JsonObject session = session(s, req);
            String tutorId = req.query().getOrDefault("caretakerTutorId", session.get("userId").getAsString());
            return first(s, "feeSettings", Map.of("tutorId", tutorId));
        });
        s.handle("POST", "v1/fees/credit-leads", req -> {
            JsonObject lead = s.create("creditLeads", withUser(session(s, req), req.json()));
            lead.addProperty("lead_link", s.baseUrl() + "creditLeads/" + lead.get("id").getAsString());
            return lead;
        });
        // batches (issue 6): file uploads (base64 JSON) and new announcements
        s.handle("POST", "v1/files", req -> {
            JsonObject session = session(s, req);
            String fileName = req.field("fileName");
            String content = req.field("content");
            if (fileName == null || fileName.isBlank() || content == null) throw new StubServer.ApiError(400, "File is required");
            JsonObject file = new JsonObject();
            file.addProperty("fileName", fileName);
            file.addProperty("mimeType", req.field("mimeType"));
            try {
                file.addProperty("size", java.util.Base64.getDecoder().decode(content).length);
            } catch (IllegalArgumentException e) {
                throw new StubServer.ApiError(400, "File content is not base64");
            }
            JsonObject stored = s.create("v1/files", withUser(session, file));
            JsonObject data = new JsonObject();
            data.addProperty("url", s.baseUrl() + "v1/files/" + stored.get("id").getAsString());
            data.addProperty("fileName", fileName);
            return data;
        });
        s.handle("POST", "v1/notices", req -> {
            JsonObject session = session(s, req);
            JsonObject notice = req.json();
            boolean noText = notice.get("description") == null || notice.get("description").getAsString().isBlank();
            boolean noFiles = !notice.has("attachments") || notice.getAsJsonArray("attachments").isEmpty();
            if (!notice.has("batchId")) throw new StubServer.ApiError(400, "Batch is required");
            if (noText && noFiles) throw new StubServer.ApiError(400, "Announcement is empty");
            notice.addProperty("createdAt", System.currentTimeMillis());
            return s.create("v1/notices", withUser(session, notice));
        });
        s.handle("GET", "v1/batches/{batchCode}/tabs", req -> {
            session(s, req);
            String code = req.params().get("batchCode");
            if (s.query("batches", Map.of("batchCode", code)).isEmpty()) throw new StubServer.ApiError(404, "No batch " + code);
            JsonArray tabs = new JsonArray();
            s.query("batchTabs", Map.of("batchCode", code)).stream()
                    .sorted(java.util.Comparator.comparingInt(t -> t.get("order").getAsInt()))
                    .forEach(tabs::add);
            JsonObject data = new JsonObject();
            data.add("tabs", tabs);
            return data;
        });
        s.handle("PUT", "v1/batches/{batchCode}/tabs", req -> {
            session(s, req);
            String code = req.params().get("batchCode");
            JsonArray changes = req.json().has("tabsColl") ? req.json().getAsJsonArray("tabsColl") : new JsonArray();
            if (changes.isEmpty()) throw new StubServer.ApiError(400, "No tabs to update");
            for (com.google.gson.JsonElement e : changes) {
                JsonObject change = e.getAsJsonObject();
                String id = change.get("id").getAsString();
                if (!code.equals(s.get("batchTabs", id).get("batchCode").getAsString())) {
                    throw new StubServer.ApiError(400, "Tab " + id + " is not in batch " + code);
                }
                change.remove("id");
                s.update("batchTabs", id, change);
            }
            return s.query("batchTabs", Map.of("batchCode", code));
        });
    }

    /**
     * Starts a session for a user and returns its token and refresh token.
     */
    static JsonObject openSession(StubServer s, JsonObject user, int userType) {
        JsonObject session = new JsonObject();
        session.addProperty("token", UUID.randomUUID().toString());
        session.addProperty("refreshToken", UUID.randomUUID().toString());
        session.addProperty("tokenExpiryTime", System.currentTimeMillis() + 3_600_000L);
        session.add("userId", user.get("id"));
        session.add("orgId", user.get("orgId"));
        session.addProperty("userType", userType);
        return s.create("sessions", session);
    }

    /**
     * The session of the request's bearer token; an unknown token is refused as expired, the way
     * the app expects to refresh it.
     */
    static JsonObject session(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        List<String> header = req.headers().get("Authorization");
        String token = header == null || header.isEmpty() ? "" : header.get(0).replaceFirst("^Bearer ", "");
        List<JsonObject> found = s.query("sessions", Map.of("token", token));
        if (token.isEmpty() || found.isEmpty()) {
            JsonObject expired = new JsonObject();
            expired.addProperty("tokenExpired", 1);
            JsonArray data = new JsonArray();
            data.add(expired);
            throw new StubServer.ApiError(401, "Session expired", data);
        }
        return found.get(0);
    }

    private static JsonObject withUser(JsonObject session, JsonObject record) {
        record.add("userId", session.get("userId"));
        return record;
    }

    private static String orgId(String value) {
        return value == null ? "" : value;
    }

    private static JsonObject first(StubServer s, String collection, Map<String, String> filters) throws StubServer.ApiError {
        List<JsonObject> found = s.query(collection, filters);
        if (found.isEmpty()) throw new StubServer.ApiError(404, "Not found");
        return found.get(0);
    }
}
