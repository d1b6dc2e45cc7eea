package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Endpoints of the server stand-in for a user's profile: who the user is and which tabs the
 * profile shows (by the user's role), the info sections (details kept on the user's record, in
 * "profileFields" apart from name, email and mobile) and saving them, the batches tab (from
 * "batches"), the other list tabs (records of "profileCourses", "profileAssignments",
 * "profilePayments" and "profilePerformance" by userId), changing the picture, a student's
 * active status, and removing a student (staff only).
 */
final class ProfileEndpoints {
    private static final String[] USER_COLLECTIONS = {"students", "tutors", "parents"};
    private static final int TUTOR = 1;
    private static final int STUDENT = 2;
    private static final int PARENT = 3;
    // AppConstants.TabType values
    private static final int INFO = 9;
    private static final int BATCHES = 10;
    private static final int COURSES = 11;
    private static final int PERFORMANCE = 12;
    private static final int PAYMENTS = 13;
    private static final int ASSIGNMENTS = 4;

    private ProfileEndpoints() {
    }

    static void register(StubServer s) {
        // Routes registered later are matched first, so the generic list tab comes first.
        s.handle("GET", "v1/users/{userId}/profile/{tab}", req -> {
            AppEndpoints.session(s, req);
            String collection = switch (req.params().get("tab")) {
                case "courses" -> "profileCourses";
                case "assignments" -> "profileAssignments";
                case "payments" -> "profilePayments";
                case "performance" -> "profilePerformance";
                default -> throw new StubServer.ApiError(404, "Not found");
            };
            userOf(s, req.params().get("userId"));
            return s.query(collection, Map.of("userId", req.params().get("userId")));
        });
        s.handle("GET", "v1/users/{userId}/profile", req -> {
            AppEndpoints.session(s, req);
            Found user = userOf(s, req.params().get("userId"));
            JsonObject data = new JsonObject();
            data.add("metaData", metaData(user));
            JsonArray tabs = new JsonArray();
            tabs.add(tab(INFO, "info"));
            if (user.type != PARENT) {
                tabs.add(tab(BATCHES, "batches"));
                tabs.add(tab(COURSES, "courses"));
            }
            if (user.type == STUDENT) {
                tabs.add(tab(PERFORMANCE, "performance"));
                tabs.add(tab(PAYMENTS, "payments"));
                tabs.add(tab(ASSIGNMENTS, "assignments"));
            }
            data.add("tabs", tabs);
            return data;
        });
        s.handle("GET", "v1/users/{userId}/profile/info", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            Found user = userOf(s, req.params().get("userId"));
            int editable = canEdit(s, session, user) ? 1 : 0;
            JsonArray sections = new JsonArray();
            sections.add(section("Personal Details", editable,
                    field(user, "name", "Name", "text", 1),
                    field(user, "email", "Email", "email", 0),
                    field(user, "mobile", "Mobile", "mobile", 1)));
            if (user.type != PARENT) {
                sections.add(section("Documents", editable,
                        field(user, "aadhar_number", "Aadhaar Number", "text", 0),
                        field(user, "id_proof", "ID Proof", "file", 0)));
                sections.add(section("Bank Details", editable,
                        field(user, "account_holder_name", "Account Holder Name", "text", 0),
                        field(user, "account_number", "Account Number", "text", 0),
                        field(user, "ifsc_code", "IFSC Code", "text", 0),
                        field(user, "pan_number", "PAN Number", "text", 0)));
            }
            return sections;
        });
        s.handle("PUT", "v1/users/{userId}/profile", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            Found user = userOf(s, req.params().get("userId"));
            if (!canEdit(s, session, user)) throw new StubServer.ApiError(403, "Not allowed");
            JsonObject fields = req.json().has("fields") ? req.json().getAsJsonObject("fields") : new JsonObject();
            JsonObject changes = new JsonObject();
            JsonObject profileFields = user.record.has("profileFields")
                    ? user.record.getAsJsonObject("profileFields").deepCopy() : new JsonObject();
            for (Map.Entry<String, JsonElement> f : fields.entrySet()) {
                if (List.of("name", "email", "mobile").contains(f.getKey())) changes.add(f.getKey(), f.getValue());
                else profileFields.add(f.getKey(), f.getValue());
            }
            changes.add("profileFields", profileFields);
            return s.update(user.collection, user.id, changes);
        });
        s.handle("GET", "v1/users/{userId}/profile/batches", req -> {
            AppEndpoints.session(s, req);
            Found user = userOf(s, req.params().get("userId"));
            JsonArray rows = new JsonArray();
            for (JsonObject batch : s.list("batches")) {
                boolean member = user.type == TUTOR
                        ? user.id.equals(str(batch.get("tutorId")))
                        : contains(batch.getAsJsonArray("studentIds"), user.id);
                if (!member) continue;
                JsonObject row = new JsonObject();
                row.add("batchCode", batch.get("batchCode"));
                row.add("batchName", batch.get("batchName"));
                row.add("subject", batch.get("subject"));
                row.addProperty("tutorName", tutorName(s, str(batch.get("tutorId"))));
                rows.add(row);
            }
            return rows;
        });
        s.handle("PUT", "v1/users/{userId}/profile-picture", req -> {
            AppEndpoints.session(s, req);
            Found user = userOf(s, req.params().get("userId"));
            JsonObject changes = new JsonObject();
            String imageUrl = req.field("imageUrl");
            changes.addProperty("imageUrl", imageUrl == null ? "" : imageUrl);
            return s.update(user.collection, user.id, changes);
        });
        s.handle("PUT", "v1/students/{studentId}/status", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            requireStaff(s, session);
            JsonObject changes = new JsonObject();
            changes.addProperty("isActive", "1".equals(req.field("isActive")) ? 1 : 0);
            return s.update("students", req.params().get("studentId"), changes);
        });
        s.handle("DELETE", "v1/users/{userId}/student", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            requireStaff(s, session);
            String studentId = req.params().get("userId");
            for (JsonObject batch : s.list("batches")) {
                JsonArray ids = batch.getAsJsonArray("studentIds");
                if (!contains(ids, studentId)) continue;
                JsonArray kept = new JsonArray();
                ids.forEach(id -> {
                    if (!id.getAsString().equals(studentId)) kept.add(id);
                });
                JsonObject changes = new JsonObject();
                changes.add("studentIds", kept);
                s.update("batches", str(batch.get("id")), changes);
            }
            return s.delete("students", studentId);
        });
        // A tutor adds a parent to a student: a new "parents" record linked both ways (renaming is the generic PUT).
        s.handle("POST", "students/{studentId}/parents", req -> {
            requireStaff(s, AppEndpoints.session(s, req));
            JsonObject student = s.get("students", req.params().get("studentId"));
            JsonObject parent = new JsonObject();
            parent.add("orgId", student.get("orgId"));
            parent.add("name", req.json().get("name"));
            parent.add("mobile", req.json().get("mobile"));
            parent.add("countryCode", req.json().get("countryCode"));
            parent.addProperty("role", "parent");
            JsonArray children = new JsonArray();
            children.add(student.get("id"));
            parent.add("studentIds", children);
            JsonObject created = s.create("parents", parent);
            JsonObject link = new JsonObject();
            link.add("parentId", created.get("id"));
            s.update("students", req.params().get("studentId"), link);
            return created;
        });
    }

    private record Found(String collection, String id, JsonObject record, int type) {
    }

    private static Found userOf(StubServer s, String userId) throws StubServer.ApiError {
        for (int i = 0; i < USER_COLLECTIONS.length; i++) {
            for (JsonObject r : s.list(USER_COLLECTIONS[i])) {
                if (userId.equals(str(r.get("id")))) {
                    int type = i == 0 ? STUDENT : i == 1 ? TUTOR : PARENT;
                    return new Found(USER_COLLECTIONS[i], userId, r, type);
                }
            }
        }
        throw new StubServer.ApiError(404, "User not found");
    }

    /** Staff (tutors) edit anyone's profile; others only their own. */
    private static boolean canEdit(StubServer s, JsonObject session, Found user) {
        String me = str(session.get("userId"));
        if (user.id.equals(me)) return true;
        try {
            return userOf(s, me).type == TUTOR;
        } catch (StubServer.ApiError e) {
            return false;
        }
    }

    private static void requireStaff(StubServer s, JsonObject session) throws StubServer.ApiError {
        if (userOf(s, str(session.get("userId"))).type != TUTOR) throw new StubServer.ApiError(403, "Not allowed");
    }

    private static JsonObject metaData(Found user) {
        JsonObject meta = new JsonObject();
        meta.addProperty("userId", Integer.parseInt(user.id));
        if (user.type == STUDENT) {
            meta.addProperty("studentId", Integer.parseInt(user.id));
            meta.addProperty("isActive", user.record.has("isActive") ? user.record.get("isActive").getAsInt() : 1);
        }
        meta.add("name", user.record.get("name"));
        meta.add("mobile", user.record.get("mobile"));
        meta.add("email", user.record.get("email"));
        meta.addProperty("imageUrl", user.record.has("imageUrl") ? user.record.get("imageUrl").getAsString() : "");
        meta.addProperty("type", user.type);
        return meta;
    }

    private static JsonObject tab(int id, String name) {
        JsonObject tab = new JsonObject();
        tab.addProperty("tabId", id);
        tab.addProperty("tabName", name);
        return tab;
    }

    private static JsonObject section(String name, int editable, JsonObject... fields) {
        JsonObject section = new JsonObject();
        section.addProperty("sectionName", name);
        section.addProperty("isEditable", editable);
        JsonArray list = new JsonArray();
        for (JsonObject f : fields) list.add(f);
        section.add("subSections", list);
        return section;
    }

    private static JsonObject field(Found user, String key, String label, String type, int mandatory) {
        JsonElement value = user.record.get(key);
        if (value == null && user.record.has("profileFields")) value = user.record.getAsJsonObject("profileFields").get(key);
        JsonObject field = new JsonObject();
        field.addProperty("key", key);
        field.addProperty("subSectionName", label);
        field.addProperty("value", value == null || value.isJsonNull() ? "" : value.getAsString());
        field.addProperty("type", type);
        field.addProperty("isValueEditable", 1);
        field.addProperty("isMandatory", mandatory);
        return field;
    }

    private static String tutorName(StubServer s, String tutorId) {
        for (JsonObject t : s.list("tutors")) if (tutorId.equals(str(t.get("id")))) return str(t.get("name"));
        return "";
    }

    private static boolean contains(JsonArray ids, String id) {
        if (ids == null) return false;
        for (JsonElement e : ids) if (e.getAsString().equals(id)) return true;
        return false;
    }

    private static String str(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
