package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app-notification and chat-group endpoints that do more than the generic store: who a
 * notification can go to (the tutor's batches and courses, the app's users), the screens it can
 * open, SMS units of a text, a notification sent or edited (kept as the app reads it), the SMS the app asks
 * to send (spending the org's units), and a conversation's participants. Part of the server stand-in.
 */
final class NotificationEndpoints {
    /** Characters in one SMS unit (GSM-7, one part). */
    private static final int SMS_UNIT = 160;

    private NotificationEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("GET", "v1/notifications/recipients", req -> recipients(s, AppEndpoints.session(s, req)));
        s.handle("GET", "v1/notifications/landing-screens", req -> landingScreens(s, AppEndpoints.session(s, req)));
        s.handle("POST", "v1/sms/count", req -> smsCount(req.json()));
        s.handle("POST", "v1/chat/conversations", req -> createConversation(s, req));
        s.handle("GET", "v1/chat/conversations/{id}/participants", req -> participants(s, req));
        s.handle("POST", "v1/chat/conversations/{id}/participants", req -> addParticipants(s, req));
        s.handle("DELETE", "v1/chat/conversations/{id}/participants/{userId}", req -> removeParticipant(s, req));
        s.handle("PUT", "v1/chat/conversations/{id}/participants/{userId}", req -> updateParticipant(s, req));
        s.handle("GET", "v1/chat/users", req -> chatUsers(s, req));
        s.handle("GET", "v1/chat/filters", req -> filters(s, req));
        s.handle("POST", "v1/notifications", req -> {
            // kept and answered (a list of one) as the notifications are read: type (its title), message (its text)
            JsonObject session = AppEndpoints.session(s, req);
            JsonObject notification = asRead(req.json().deepCopy());
            JsonObject tutor = findUser(s, session.get("userId").getAsString());
            if (tutor != null) notification.add("tutorName", tutor.get("name"));
            notification.addProperty("createdAt", java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    .withZone(java.time.ZoneOffset.UTC).format(java.time.Instant.now()));
            boolean scheduled = notification.has("scheduledAt") && !notification.get("scheduledAt").getAsString().isEmpty();
            notification.add("notificationDate", scheduled ? notification.get("scheduledAt") : notification.get("createdAt"));
            JsonArray sent = new JsonArray();
            sent.add(s.create("v1/notifications", notification));
            if (!scheduled && smsAsked(notification, "sendSMS")) {
                sendSms(s, session, smsRecipients(s, session, notification), notification.has("message") ? notification.get("message").getAsString() : null);
            }
            return sent;
        });
        s.handle("PUT", "v1/notifications/{id}", req -> {
            AppEndpoints.session(s, req);
            return s.update("v1/notifications", req.params().get("id"), asRead(req.json().deepCopy()));
        });
    }

    /** The app sends a notification's title and text as notificationType and notificationText. */
    private static JsonObject asRead(JsonObject body) {
        if (body.has("notificationType")) body.add("type", body.remove("notificationType"));
        if (body.has("notificationText")) body.add("message", body.remove("notificationText"));
        return body;
    }

    private static JsonObject recipient(String name, JsonElement value) {
        JsonObject r = new JsonObject();
        r.addProperty("name", name);
        r.add("value", value);
        return r;
    }

    /** The tutor's batches and the store's courses; the app's users as one audience. */
    private static Object recipients(StubServer s, JsonObject session) {
        String tutorId = session.get("userId").getAsString();
        JsonArray batches = new JsonArray();
        for (JsonObject b : s.query("batches", Map.of("tutorId", tutorId))) {
            batches.add(recipient(b.get("batchName").getAsString(), b.get("id")));
        }
        JsonArray courses = new JsonArray();
        for (JsonObject c : s.list("courses")) {
            courses.add(recipient(c.has("name") ? c.get("name").getAsString() : c.get("id").getAsString(), c.get("id")));
        }
        int users = s.list("students").size() + s.list("parents").size();
        JsonArray appDownloads = new JsonArray();
        JsonObject all = recipient("All app users (" + users + ")", new com.google.gson.JsonPrimitive(1));
        appDownloads.add(all);
        JsonObject responseData = new JsonObject();
        responseData.add("appDownloads", appDownloads);
        responseData.add("batchData", batches);
        responseData.add("courseData", courses);
        JsonObject data = new JsonObject();
        data.add("responseData", responseData);
        return data;
    }

    private static JsonObject screen(String name, String value, JsonObject paramOne) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("value", value);
        if (paramOne != null) o.add("paramOne", paramOne);
        return o;
    }

    /** The app's deep-link screens a notification can open; batch details takes one of the tutor's batches. */
    private static Object landingScreens(StubServer s, JsonObject session) {
        String tutorId = session.get("userId").getAsString();
        JsonArray batchValues = new JsonArray();
        for (JsonObject b : s.query("batches", Map.of("tutorId", tutorId))) {
            JsonObject v = new JsonObject();
            v.add("id", b.get("id"));
            v.add("name", b.get("batchName"));
            batchValues.add(v);
        }
        JsonObject batchParam = new JsonObject();
        batchParam.addProperty("label", "Batch");
        batchParam.add("values", batchValues);
        JsonArray pages = new JsonArray();
        pages.add(screen("Home", "HOME", null));
        pages.add(screen("Batch details", "SCREEN_BATCH_DETAILS", batchParam));
        pages.add(screen("Study material", "SCREEN_MATERIAL", null));
        pages.add(screen("Store", "SCREEN_DYNAMIC_STORE", null));
        JsonObject data = new JsonObject();
        data.add("landingPages", pages);
        data.addProperty("totalNotificationsSent", s.list("v1/notifications").size());
        return data;
    }

    /** Whether the app asked for an SMS: the key is true or 1. */
    static boolean smsAsked(JsonObject body, String key) {
        JsonElement v = body.get(key);
        return v != null && v.isJsonPrimitive() && (v.getAsJsonPrimitive().isBoolean() ? v.getAsBoolean() : "1".equals(v.getAsString()));
    }

    /**
     * SMS the app asked to send for the session's org: the text (none: one unit) to each recipient, its units as
     * v1/sms/count counts them, while the org's units last (none once none are left); kept in "smsSent".
     */
    static void sendSms(StubServer s, JsonObject session, java.util.Collection<String> recipients, String text) {
        String orgId = session.get("orgId").getAsString();
        int units = Math.max(smsUnits(text), 1);
        long left = AppEndpoints.units(s, "smsRecharges", orgId) - smsSpent(s, orgId);
        JsonArray to = new JsonArray();
        recipients.stream().limit(Math.max(left, 0) / units).forEach(to::add);
        if (to.isEmpty()) return;
        JsonObject record = new JsonObject();
        record.add("orgId", session.get("orgId"));
        record.add("userId", session.get("userId"));
        record.addProperty("text", text);
        record.add("recipientIds", to);
        record.addProperty("units", to.size() * units);
        s.create("smsSent", record);
    }

    /** The students of the batches that match the filters. */
    static List<String> batchStudents(StubServer s, Map<String, String> filters) {
        List<String> ids = new java.util.ArrayList<>();
        s.query("batches", filters).stream().filter(b -> b.has("studentIds"))
                .forEach(b -> b.getAsJsonArray("studentIds").forEach(id -> ids.add(id.getAsString())));
        return ids;
    }

    /** The SMS units the org's SMS have spent. */
    static long smsSpent(StubServer s, String orgId) {
        return AppEndpoints.units(s, "smsSent", orgId);
    }

    /** The students of the notification's batches and courses (those picked, or all but the unselected); all users for app downloads. */
    private static Set<String> smsRecipients(StubServer s, JsonObject session, JsonObject n) {
        Set<String> ids = new java.util.LinkedHashSet<>();
        for (JsonObject b : s.query("batches", Map.of("tutorId", session.get("userId").getAsString()))) {
            if (picked(n, "batchIdArr", "allBatches", "unselectedBatchIdArr", b.get("id")) && b.has("studentIds"))
                b.getAsJsonArray("studentIds").forEach(id -> ids.add(id.getAsString()));
        }
        for (JsonObject st : s.list("students")) {
            if (st.has("courseIds")) for (JsonElement c : st.getAsJsonArray("courseIds"))
                if (picked(n, "courseIdArr", "allCourses", "unselectCourseIdArr", c)) ids.add(st.get("id").getAsString());
        }
        if (smsAsked(n, "appDownloads")) for (String users : List.of("students", "parents")) s.list(users).forEach(u -> ids.add(u.get("id").getAsString()));
        return ids;
    }

    private static boolean picked(JsonObject n, String list, String all, String unselected, JsonElement id) {
        return holds(n, list, id) || (smsAsked(n, all) && !holds(n, unselected, id));
    }

    private static boolean holds(JsonObject n, String list, JsonElement id) {
        if (n.has(list)) for (JsonElement e : n.getAsJsonArray(list)) if (e.getAsString().equals(id.getAsString())) return true;
        return false;
    }

    /** The 160-character units of a text (none for no text). */
    private static int smsUnits(String text) {
        return text == null || text.isEmpty() ? 0 : (text.length() + SMS_UNIT - 1) / SMS_UNIT;
    }

    /** Units of 160 characters; the percentage is how full the last unit is. */
    private static Object smsCount(JsonObject body) {
        String text = body.has("text") && !body.get("text").isJsonNull() ? body.get("text").getAsString() : "";
        int units = smsUnits(text);
        int inLast = text.isEmpty() ? 0 : text.length() - (units - 1) * SMS_UNIT;
        JsonObject data = new JsonObject();
        data.addProperty("smsLength", units);
        data.addProperty("smsPercentage", text.isEmpty() ? 0f : inLast * 100f / SMS_UNIT);
        JsonArray info = new JsonArray();
        info.add("1 SMS unit = " + SMS_UNIT + " characters.");
        info.add("Each SMS sent to a recipient uses the units of its text.");
        data.add("infoMessageList", info);
        return data;
    }

    private static String participantsPath(StubServer.Request req) {
        return "v1/chat/conversations/" + req.params().get("id") + "/participants";
    }

    /** A user of the store as chat lists them. */
    private static JsonObject chatUser(JsonObject user, int userType) {
        JsonObject u = new JsonObject();
        u.add("userId", user.get("id"));
        u.addProperty("userType", userType);
        u.add("name", user.get("name"));
        return u;
    }

    private static int intParam(StubServer.Request req, String name, int dflt) {
        String v = req.query().get(name);
        try {
            return v == null ? dflt : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static JsonObject page(List<JsonObject> all, StubServer.Request req, int pageSize) {
        int page = Math.max(intParam(req, "page", 1), 1);
        int from = Math.min((page - 1) * pageSize, all.size());
        int to = Math.min(from + pageSize, all.size());
        JsonArray list = new JsonArray();
        all.subList(from, to).forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("participantList", list);
        data.addProperty("totalCount", all.size());
        data.addProperty("nextPage", to < all.size() ? page + 1 : -1);
        return data;
    }

    private static boolean matches(JsonObject user, String search) {
        return search == null || search.isEmpty()
                || (user.has("name") && user.get("name").getAsString().toLowerCase().contains(search.toLowerCase()));
    }

    private static Object participants(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        AppEndpoints.session(s, req);
        String search = req.query().get("search");
        List<JsonObject> all = s.list(participantsPath(req)).stream().filter(u -> matches(u, search)).toList();
        return page(all, req, 20);
    }

    private static Object addParticipants(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        AppEndpoints.session(s, req);
        Set<String> present = new HashSet<>();
        for (JsonObject p : s.list(participantsPath(req))) present.add(p.get("userId").getAsString());
        JsonArray ids = req.json().getAsJsonArray("participantIds");
        for (JsonElement id : ids) {
            if (present.contains(id.getAsString())) continue;
            JsonObject user = findUser(s, id.getAsString());
            if (user != null) s.create(participantsPath(req), user);
        }
        return new JsonObject();
    }

    private static JsonObject findUser(StubServer s, String id) {
        String[] collections = {"tutors", "students", "parents"};
        for (int i = 0; i < collections.length; i++) {
            for (JsonObject u : s.query(collections[i], Map.of("id", id))) return chatUser(u, i + 1);
        }
        return null;
    }

    private static JsonObject participantRecord(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        AppEndpoints.session(s, req);
        for (JsonObject p : s.list(participantsPath(req))) {
            if (p.get("userId").getAsString().equals(req.params().get("userId"))) return p;
        }
        throw new StubServer.ApiError(404, "Not a participant");
    }

    private static Object removeParticipant(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        return s.delete(participantsPath(req), participantRecord(s, req).get("id").getAsString());
    }

    private static Object updateParticipant(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        JsonObject record = participantRecord(s, req);
        JsonObject permissions = record.has("permissions") ? record.getAsJsonObject("permissions").deepCopy() : new JsonObject();
        if (req.json().has("canReply")) permissions.add("canReply", req.json().get("canReply"));
        JsonObject changes = new JsonObject();
        changes.add("permissions", permissions);
        return s.update(participantsPath(req), record.get("id").getAsString(), changes);
    }

    /** Students, parents and tutors of the store, less the conversation's participants. */
    private static Object chatUsers(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        JsonObject session = AppEndpoints.session(s, req);
        Set<String> excluded = new HashSet<>();
        excluded.add(session.get("userId").getAsString());
        String conversationId = req.query().get("conversationId");
        if (conversationId != null) {
            for (JsonObject p : s.list("v1/chat/conversations/" + conversationId + "/participants")) {
                excluded.add(p.get("userId").getAsString());
            }
        }
        String search = req.query().get("search");
        String[] collections = {"tutors", "students", "parents"};
        List<JsonObject> all = new java.util.ArrayList<>();
        for (int i = 0; i < collections.length; i++) {
            for (JsonObject u : s.list(collections[i])) {
                if (!excluded.contains(u.get("id").getAsString()) && matches(u, search)) all.add(chatUser(u, i + 1));
            }
        }
        return page(all, req, intParam(req, "pageSize", 20));
    }

    /**
     * A group conversation; its id is its conversationId; the creator (admin) and the given users
     * join it as its members, each with the permissions of their part (the conversation carries the creator's).
     */
    private static Object createConversation(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        JsonObject session = AppEndpoints.session(s, req);
        JsonObject body = req.json();
        body.add("createdBy", session.get("userId"));
        // a group made by a user (not a batch's or a course's): the app offers its admin adding and removing members
        if (!body.has("conversationSource")) body.addProperty("conversationSource", 2);
        JsonArray members = new JsonArray();
        members.add(session.get("userId").getAsInt());
        if (body.has("participantIds")) {
            for (JsonElement userId : body.getAsJsonArray("participantIds")) {
                if (!members.contains(new JsonPrimitive(userId.getAsInt()))) members.add(userId.getAsInt());
            }
        }
        body.add("memberIds", members);
        body.add("permissions", groupPermissions(true));
        JsonObject created = s.create("v1/chat/conversations", body);
        String id = created.get("id").getAsString();
        JsonObject changes = new JsonObject();
        changes.addProperty("conversationId", id);
        created = s.update("v1/chat/conversations", id, changes);
        String path = "v1/chat/conversations/" + id + "/participants";
        for (JsonElement userId : members) {
            JsonObject user = findUser(s, userId.getAsString());
            if (user == null) continue;
            user.add("permissions", groupPermissions(userId.getAsString().equals(session.get("userId").getAsString())));
            s.create(path, user);
        }
        return created;
    }

    /** What a group's admin (its creator) or other member may do in it. */
    private static JsonObject groupPermissions(boolean admin) {
        JsonObject permissions = new JsonObject();
        permissions.addProperty("isAdmin", admin ? 1 : 0);
        permissions.addProperty("isMute", 0);
        for (String p : new String[]{"canReply", "canMute", "canLeave", "canClearChat"}) permissions.addProperty(p, 1);
        for (String p : new String[]{"canDeleteChat", "canAddMembers", "canDeleteMembers", "canDeleteMessage"}) permissions.addProperty(p, admin ? 1 : 0);
        return permissions;
    }

    /** Type 1: the tutor's batches; other types: the store's courses; as {id, name}. */
    private static Object filters(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        JsonObject session = AppEndpoints.session(s, req);
        String search = req.query().get("search");
        boolean batches = "1".equals(req.query().get("type"));
        List<JsonObject> source = batches
                ? s.query("batches", Map.of("tutorId", session.get("userId").getAsString()))
                : s.list("courses");
        List<JsonObject> all = new java.util.ArrayList<>();
        for (JsonObject r : source) {
            JsonObject f = new JsonObject();
            f.add("id", r.get("id"));
            f.add("name", batches ? r.get("batchName") : r.get("name"));
            if (matches(f, search)) all.add(f);
        }
        int pageSize = intParam(req, "pageSize", 20);
        int page = Math.max(intParam(req, "page", 1), 1);
        int from = Math.min((page - 1) * pageSize, all.size());
        JsonArray list = new JsonArray();
        all.subList(from, Math.min(from + pageSize, all.size())).forEach(list::add);
        JsonObject data = new JsonObject();
        JsonObject batchData = new JsonObject();
        batchData.add("batchesList", batches ? list : new JsonArray());
        JsonObject courseData = new JsonObject();
        courseData.add("coursesList", batches ? new JsonArray() : list);
        data.add("batchData", batchData);
        data.add("courseData", courseData);
        return data;
    }
}
