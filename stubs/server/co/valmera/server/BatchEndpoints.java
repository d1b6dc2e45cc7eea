package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Endpoints of the server stand-in for one batch as its details screens get it (tutor and
 * student): the "batches" record in the app's batch shape (name, subject, course, owner and the
 * owner's premium status, archive flag), with its timings ("timings" by batchId), students,
 * faculties (owner first, then "coOwnerIds"), latest announcements ("v1/notices" by batchCode) and
 * counts; creating and editing a batch; adding a faculty; archiving and deleting; the announcement list.
 */
final class BatchEndpoints {
    private BatchEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("GET", "v1/batches/{batchCode}", req -> {
            AppEndpoints.session(s, req);
            return details(s, req.params().get("batchCode"));
        });
        s.handle("GET", "v1/student/batches/{batchCode}", req -> {
            AppEndpoints.session(s, req);
            return details(s, req.params().get("batchCode"));
        });
        // A new batch of the signed-in tutor with the code the app checked (or, when none is sent, one
        // from the name); a duplicate carries the source batch's code and the students to copy.
        s.handle("POST", "v1/batches", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonObject body = req.json();
            String name = body.has("name") ? body.get("name").getAsString().trim() : "";
            if (name.isEmpty()) throw new StubServer.ApiError(400, "Batch name is required");
            JsonObject b = new JsonObject();
            b.add("orgId", session.get("orgId"));
            b.add("tutorId", session.get("userId"));
            b.addProperty("batchName", name);
            b.add("subject", body.get("subjectName"));
            b.add("course", body.get("courseName"));
            b.add("category", body.get("categoryName"));
            b.add("startDate", body.get("createdDate"));
            b.addProperty("isArchive", 0);
            b.add("studentIds", body.has("studentIds") ? body.get("studentIds") : new JsonArray());
            String sent = body.has("batchCode") ? body.get("batchCode").getAsString().trim() : "";
            String code = name.replaceAll("[^A-Za-z0-9]", "").toUpperCase(java.util.Locale.ROOT);
            code = sent.isEmpty() ? code.substring(0, Math.min(6, code.length())) : sent;
            String unique = code;
            for (int n = 2; !s.query("batches", Map.of("batchCode", unique)).isEmpty(); n++) unique = code + n;
            b.addProperty("batchCode", unique);
            s.create("batches", b);
            return details(s, unique);
        });
        // Edited details of a batch: its name, and course, category, subjects and start date when sent.
        s.handle("PUT", "v1/batches/{batchCode}", req -> {
            AppEndpoints.session(s, req);
            JsonObject b = record(s, req.params().get("batchCode"));
            JsonObject body = req.json();
            String name = body.has("name") ? body.get("name").getAsString().trim() : "";
            if (name.isEmpty()) throw new StubServer.ApiError(400, "Batch name is required");
            JsonObject changes = new JsonObject();
            changes.addProperty("batchName", name);
            if (body.has("subjectName")) changes.add("subject", body.get("subjectName"));
            if (body.has("subjects")) changes.add("subjects", body.get("subjects"));
            if (body.has("courseName")) changes.add("course", body.get("courseName"));
            if (body.has("categoryName")) changes.add("category", body.get("categoryName"));
            if (body.has("createdDate")) changes.add("startDate", body.get("createdDate"));
            s.update("batches", b.get("id").getAsString(), changes);
            return details(s, b.get("batchCode").getAsString());
        });
        // A faculty (co-owner) added to a batch by name and mobile: the org's tutor with that mobile,
        // or a new one; answered with {id, name}.
        s.handle("POST", "v1/batches/{batchCode}/cowners", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonObject b = record(s, req.params().get("batchCode"));
            String mobile = req.field("mobile");
            JsonObject tutor = null;
            for (JsonObject t : s.query("tutors", Map.of("mobile", String.valueOf(mobile)))) tutor = t;
            if (tutor == null) {
                JsonObject t = new JsonObject();
                t.add("orgId", session.get("orgId"));
                t.addProperty("name", req.field("name"));
                t.addProperty("mobile", mobile);
                t.addProperty("countryCode", "91");
                t.addProperty("role", "tutor");
                tutor = s.create("tutors", t);
            }
            JsonArray owners = b.has("coOwnerIds") ? b.getAsJsonArray("coOwnerIds").deepCopy() : new JsonArray();
            if (!owners.contains(tutor.get("id"))) owners.add(tutor.get("id"));
            JsonObject changes = new JsonObject();
            changes.add("coOwnerIds", owners);
            s.update("batches", b.get("id").getAsString(), changes);
            JsonObject added = new JsonObject();
            added.add("id", tutor.get("id"));
            added.add("name", tutor.get("name"));
            return added;
        });
        // The batch settings screen: owner, co-owners, the co-owners' permissions (batch field
        // "coownerSettings", {type: value}; absent types are on) and the archive flag.
        s.handle("GET", "v1/batches/{batchCode}/settings", req -> {
            AppEndpoints.session(s, req);
            JsonObject b = record(s, req.params().get("batchCode"));
            JsonArray owner = new JsonArray();
            owner.add(person(s, b.get("tutorId")));
            JsonArray cowners = new JsonArray();
            if (b.has("coOwnerIds")) for (JsonElement id : b.getAsJsonArray("coOwnerIds")) cowners.add(person(s, id));
            JsonObject values = b.has("coownerSettings") ? b.getAsJsonObject("coownerSettings") : new JsonObject();
            JsonArray settings = new JsonArray();
            String[][] types = {{"BATCH", "Edit batch"}, {"TEST", "Tests"}, {"ATTENDANCE", "Attendance"},
                    {"STUDENT", "Student management"}, {"STUDYMATERIAL", "Study material"}, {"ASSIGNMENT", "Homework"},
                    {"ANNOUNCEMENT", "Announcements"}, {"VIDEO", "Resources"}};
            for (String[] t : types) {
                JsonObject row = new JsonObject();
                row.addProperty("type", t[0]);
                row.addProperty("name", t[1]);
                row.addProperty("value", values.has(t[0]) ? values.get(t[0]).getAsInt() : 1);
                settings.add(row);
            }
            JsonObject info = new JsonObject();
            info.add("isArchive", b.get("isArchive"));
            JsonObject data = new JsonObject();
            data.add("owner", owner);
            data.add("cowners", cowners);
            data.add("batchCoownerSettings", settings);
            data.add("info", info);
            return data;
        });
        s.handle("PUT", "v1/batches/{batchCode}/coowner-settings", req -> {
            AppEndpoints.session(s, req);
            JsonObject b = record(s, req.params().get("batchCode"));
            String[][] names = {{"BATCH_EDIT", "BATCH"}, {"TEST", "TEST"}, {"ATTENDANCE", "ATTENDANCE"},
                    {"STUDENT_MANAGEMENT", "STUDENT"}, {"STUDY_MATERIAL_MANAGEMENT", "STUDYMATERIAL"},
                    {"HOMEWORK_MANAGEMENT", "ASSIGNMENT"}, {"ANNOUNCEMENT", "ANNOUNCEMENT"}, {"RESOURCE_MANAGEMENT", "VIDEO"}};
            String type = null;
            for (String[] n : names) if (n[0].equals(req.field("permission"))) type = n[1];
            if (type == null) throw new StubServer.ApiError(400, "Unknown permission");
            JsonObject values = b.has("coownerSettings") ? b.getAsJsonObject("coownerSettings").deepCopy() : new JsonObject();
            values.addProperty(type, "1".equals(req.field("value")) ? 1 : 0);
            JsonObject changes = new JsonObject();
            changes.add("coownerSettings", values);
            s.update("batches", b.get("id").getAsString(), changes);
            JsonObject done = new JsonObject();
            done.addProperty("message", "Permission updated");
            return done;
        });
        s.handle("PUT", "v1/batches/{batchCode}/archive", req -> {
            AppEndpoints.session(s, req);
            JsonObject b = record(s, req.params().get("batchCode"));
            // The settings screen first asks with confirm 0: the answer is the batch's pending work
            // (batch fields "assignmentCount", "offlineTestCount", "onlineTestCount") and isArchive 0.
            if ("0".equals(req.field("confirm"))) {
                JsonObject pending = new JsonObject();
                pending.addProperty("isArchive", 0);
                for (String k : new String[]{"assignmentCount", "offlineTestCount", "onlineTestCount"})
                    pending.addProperty(k, b.has(k) ? b.get(k).getAsInt() : 0);
                return pending;
            }
            JsonObject changes = new JsonObject();
            changes.addProperty("isArchive", "1".equals(req.field("isArchive")) ? 1 : 0);
            return s.update("batches", b.get("id").getAsString(), changes);
        });
        s.handle("DELETE", "v1/batches/{batchCode}", req -> {
            AppEndpoints.session(s, req);
            JsonObject b = record(s, req.params().get("batchCode"));
            s.delete("batches", b.get("id").getAsString());
            JsonObject done = new JsonObject();
            done.addProperty("message", "Batch deleted");
            return done;
        });
        // The announcement list is read as a bare array (not in "data"), newest first, by batch or course.
        s.handle("GET", "v1/notices", req -> {
            AppEndpoints.session(s, req);
            Map<String, String> filters = new java.util.HashMap<>();
            if (req.query().get("batchCode") != null) filters.put("batchCode", req.query().get("batchCode"));
            if (req.query().get("courseId") != null) filters.put("courseId", req.query().get("courseId"));
            String search = req.query().getOrDefault("search", "").toLowerCase(java.util.Locale.ROOT);
            java.util.List<JsonObject> all = new java.util.ArrayList<>(s.query("v1/notices", filters));
            all.removeIf(n -> !search.isEmpty() && !n.get("description").getAsString().toLowerCase(java.util.Locale.ROOT).contains(search));
            all.sort(java.util.Comparator.comparing((JsonObject n) -> n.get("id").getAsLong()).reversed());
            int page = Integer.parseInt(req.query().getOrDefault("page", "1"));
            int size = Integer.parseInt(req.query().getOrDefault("pageSize", "20"));
            JsonArray rows = new JsonArray();
            all.stream().skip((long) Math.max(0, page - 1) * size).limit(size).forEach(rows::add);
            return new StubServer.Raw(200, rows);
        });
    }

    private static JsonObject person(StubServer s, JsonElement tutorId) {
        JsonObject p = new JsonObject();
        p.add("tutorId", tutorId);
        for (JsonObject t : s.query("tutors", Map.of("id", tutorId.getAsString()))) {
            p.add("id", t.get("id"));
            p.add("name", t.get("name"));
            p.add("mobile", t.get("mobile"));
        }
        return p;
    }

    static JsonObject record(StubServer s, String batchCode) throws StubServer.ApiError {
        for (JsonObject b : s.query("batches", Map.of("batchCode", batchCode))) return b;
        throw new StubServer.ApiError(404, "No batch " + batchCode);
    }

    private static JsonObject details(StubServer s, String batchCode) throws StubServer.ApiError {
        JsonObject b = record(s, batchCode);
        String id = b.get("id").getAsString();
        JsonObject d = new JsonObject();
        d.add("id", b.get("id"));
        d.add("batchId", b.get("id"));
        d.add("batchCode", b.get("batchCode"));
        d.add("name", b.get("batchName"));
        d.add("subjectName", b.get("subject"));
        d.add("subjects", b.get("subjects"));
        d.add("courseName", b.get("course"));
        d.add("categoryName", b.get("category"));
        d.add("createdDate", b.get("startDate"));
        d.add("ownerId", b.get("tutorId"));
        d.addProperty("isArchive", b.has("isArchive") ? b.get("isArchive").getAsInt() : 0);
        JsonObject owner = s.get("tutors", b.get("tutorId").getAsString());
        int ownerPremium = 0; // the owner's plan, as the login reads it
        for (JsonObject plan : s.query("tutorPremium", Map.of("tutorId", b.get("tutorId").getAsString()))) ownerPremium = plan.get("premiumStatus").getAsInt();
        d.addProperty("ownerPremiumStatus", ownerPremium);
        d.addProperty("shareMessage", "Join " + b.get("batchName").getAsString() + " with code " + batchCode);
        JsonArray timings = new JsonArray();
        s.query("timings", Map.of("batchId", id)).forEach(timings::add);
        d.add("timings", timings);
        JsonArray students = new JsonArray();
        JsonArray studentIds = b.has("studentIds") ? b.getAsJsonArray("studentIds") : new JsonArray();
        for (JsonElement sid : studentIds) {
            JsonObject st = s.get("students", sid.getAsString());
            JsonObject row = new JsonObject();
            row.add("id", st.get("id"));
            row.add("studentId", st.get("id"));
            row.add("name", st.get("name"));
            row.add("mobile", st.get("mobile"));
            row.add("email", st.get("email"));
            row.addProperty("imageUrl", "");
            row.addProperty("signedUp", AppEndpoints.signedUp(st));
            boolean inactive = b.has("inactiveStudentIds") && b.getAsJsonArray("inactiveStudentIds").contains(sid);
            row.addProperty("isStudentActive", inactive ? 0 : 1);
            students.add(row);
        }
        d.add("students", students);
        d.addProperty("currentStudentsCount", students.size());
        JsonArray faculties = new JsonArray();
        faculties.add(faculty(owner));
        if (b.has("coOwnerIds")) for (JsonElement t : b.getAsJsonArray("coOwnerIds")) faculties.add(faculty(s.get("tutors", t.getAsString())));
        d.add("faculties", faculties);
        d.addProperty("currentFacultiesCount", faculties.size());
        d.addProperty("requestedStudentsCount", b.has("requestedStudentIds") ? b.getAsJsonArray("requestedStudentIds").size() : 0);
        JsonArray notices = new JsonArray();
        s.query("v1/notices", Map.of("batchCode", batchCode)).forEach(notices::add);
        d.add("announcements", notices);
        return d;
    }

    private static JsonObject faculty(JsonObject tutor) {
        JsonObject f = new JsonObject();
        f.add("id", tutor.get("id"));
        f.add("tutorId", tutor.get("id"));
        f.add("name", tutor.get("name"));
        f.add("mobile", tutor.get("mobile"));
        f.add("email", tutor.get("email"));
        f.addProperty("imageUrl", "");
        return f;
    }
}
