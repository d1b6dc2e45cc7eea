package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The tutor's batch-members endpoints of the server stand-in: a batch's students tab (active and
 * inactive members, join requests) kept on the batch record ("studentIds", "inactiveStudentIds",
 * "requestedStudentIds"), an online course's buyers (students whose "courseIds" hold the course),
 * the tutor's batches list (all or archived, "isArchive" 1), and the org's registered students
 * and parents with their deletion.
 */
final class StudentsEndpoints {
    private StudentsEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("GET", "v1/tutor/batches/{batchCode}/students", req -> {
            AppEndpoints.session(s, req);
            JsonObject batch = batch(s, req.params().get("batchCode"));
            List<Long> members = ids(batch, "studentIds");
            List<Long> inactive = ids(batch, "inactiveStudentIds");
            List<Long> requested = ids(batch, "requestedStudentIds");
            List<Long> active = new ArrayList<>(members);
            active.removeAll(inactive);
            List<Long> shown;
            if ("requested".equals(req.query().get("type"))) shown = requested;
            else shown = "0".equals(req.query().get("isActive")) ? inactive : active;
            JsonObject data = students(s, shown, inactive, req.query());
            data.addProperty("activeStudentsCount", active.size());
            data.addProperty("inactiveStudentsCount", inactive.size());
            data.addProperty("joinRequestsCount", requested.size());
            return data;
        });
        s.handle("GET", "v1/tutor/courses/{courseId}/students", req -> {
            AppEndpoints.session(s, req);
            List<Long> buyers = new ArrayList<>();
            for (JsonObject st : s.query("students", Map.of("courseIds", req.params().get("courseId")))) {
                buyers.add(st.get("id").getAsLong());
            }
            JsonObject data = students(s, buyers, List.of(), req.query());
            data.addProperty("activeStudentsCount", buyers.size());
            data.addProperty("inactiveStudentsCount", 0);
            data.addProperty("joinRequestsCount", 0);
            return data;
        });
        s.handle("DELETE", "v1/tutor/batches/{batchCode}/students/{studentId}", req -> {
            AppEndpoints.session(s, req);
            JsonObject batch = batch(s, req.params().get("batchCode"));
            long studentId = Long.parseLong(req.params().get("studentId"));
            if (!ids(batch, "studentIds").contains(studentId)) throw new StubServer.ApiError(404, "Not a student of the batch");
            JsonObject changes = new JsonObject();
            changes.add("studentIds", without(ids(batch, "studentIds"), studentId));
            changes.add("inactiveStudentIds", without(ids(batch, "inactiveStudentIds"), studentId));
            s.update("batches", batch.get("id").getAsString(), changes);
            return message("Student removed from batch");
        });
        s.handle("PUT", "v1/tutor/batches/{batchCode}/students/{studentId}/status", req -> {
            AppEndpoints.session(s, req);
            JsonObject batch = batch(s, req.params().get("batchCode"));
            long studentId = Long.parseLong(req.params().get("studentId"));
            if (!ids(batch, "studentIds").contains(studentId)) throw new StubServer.ApiError(404, "Not a student of the batch");
            JsonElement flag = req.json().get("isActive");
            boolean makeActive = flag != null && !flag.isJsonNull() && flag.getAsInt() == 1;
            List<Long> inactive = ids(batch, "inactiveStudentIds");
            inactive.remove(studentId);
            if (!makeActive) inactive.add(studentId);
            JsonObject changes = new JsonObject();
            changes.add("inactiveStudentIds", toArray(inactive));
            s.update("batches", batch.get("id").getAsString(), changes);
            return message(makeActive ? "Student made active" : "Student made inactive");
        });
        s.handle("POST", "v1/tutor/batches/{batchCode}/join-requests", req -> {
            AppEndpoints.session(s, req);
            JsonObject batch = batch(s, req.params().get("batchCode"));
            JsonObject body = req.json();
            boolean accept = body.has("accept") && body.get("accept").getAsBoolean();
            boolean acceptAll = body.has("acceptAll") && body.get("acceptAll").getAsBoolean();
            List<Long> requested = ids(batch, "requestedStudentIds");
            List<Long> answered = new ArrayList<>();
            if (acceptAll) {
                answered.addAll(requested);
                accept = true;
            } else {
                long studentId = body.has("studentId") ? body.get("studentId").getAsLong() : -1;
                if (!requested.contains(studentId)) throw new StubServer.ApiError(404, "No such join request");
                answered.add(studentId);
            }
            List<Long> members = ids(batch, "studentIds");
            for (Long id : answered) {
                requested.remove(id);
                if (accept && !members.contains(id)) members.add(id);
            }
            JsonObject changes = new JsonObject();
            changes.add("requestedStudentIds", toArray(requested));
            changes.add("studentIds", toArray(members));
            s.update("batches", batch.get("id").getAsString(), changes);
            return message(accept ? "Join request accepted" : "Join request declined");
        });
        s.handle("GET", "v1/tutor/batches", req -> {
            AppEndpoints.session(s, req);
            boolean archived = "1".equals(req.query().get("type"));
            String search = req.query().getOrDefault("search", "").toLowerCase(Locale.ROOT);
            List<JsonObject> all = new ArrayList<>();
            int archivedCount = 0;
            for (JsonObject b : s.list("batches")) {
                boolean isArchived = b.has("isArchive") && b.get("isArchive").getAsInt() == 1;
                if (isArchived) archivedCount++;
                if (isArchived != archived) continue;
                if (!search.isEmpty() && !text(b, "batchName").toLowerCase(Locale.ROOT).contains(search)) continue;
                all.add(b);
            }
            String sortBy = req.query().getOrDefault("sortBy", "");
            if (sortBy.equals("batchName")) all.sort(Comparator.comparing(b -> text(b, "batchName").toLowerCase(Locale.ROOT)));
            if (sortBy.equals("createdAt")) all.sort(Comparator.comparing((JsonObject b) -> b.get("id").getAsLong()).reversed());
            JsonArray rows = new JsonArray();
            for (JsonObject b : pageOf(all, req.query())) {
                JsonObject row = new JsonObject();
                row.add("id", b.get("id"));
                row.addProperty("batchCode", text(b, "batchCode"));
                row.addProperty("batchName", text(b, "batchName"));
                row.addProperty("subject", text(b, "subject"));
                row.addProperty("studentsCount", ids(b, "studentIds").size());
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("batchList", rows);
            data.addProperty("totalBatchesCount", s.list("batches").size() - archivedCount);
            data.addProperty("archivedBatchesCount", archivedCount);
            return data;
        });
        s.handle("GET", "v1/tutor/users", req -> {
            AppEndpoints.session(s, req);
            String role = req.query().get("role");
            String search = req.query().getOrDefault("search", "").toLowerCase(Locale.ROOT);
            List<JsonObject> all = new ArrayList<>();
            if (role == null || role.equals("2")) all.addAll(users(s, "students", 2, search));
            if (role == null || role.equals("3")) all.addAll(users(s, "parents", 3, search));
            JsonArray rows = new JsonArray();
            for (JsonObject u : pageOf(all, req.query())) rows.add(u);
            JsonObject data = new JsonObject();
            data.addProperty("count", all.size());
            data.add("users", rows);
            return data;
        });
        s.handle("POST", "v1/tutor/users/delete", req -> {
            AppEndpoints.session(s, req);
            JsonArray ids = req.json().has("userIds") ? req.json().getAsJsonArray("userIds") : new JsonArray();
            int deleted = 0;
            for (JsonElement id : ids) {
                for (String collection : List.of("students", "parents")) {
                    if (!s.query(collection, Map.of("id", id.getAsString())).isEmpty()) {
                        s.delete(collection, id.getAsString());
                        deleted++;
                    }
                }
            }
            if (deleted == 0) throw new StubServer.ApiError(404, "No such users");
            return message(deleted + " users deleted");
        });
        // A student's or parent's name and mobile saved from the app: the mobile comes with the
        // country code in front (as the users list sends it) and is kept without it.
        for (String collection : List.of("students", "parents")) {
            s.handle("PUT", collection + "/{id}", req -> {
                AppEndpoints.session(s, req);
                JsonObject record = s.get(collection, req.params().get("id"));
                JsonObject changes = req.json().deepCopy();
                String code = text(record, "countryCode");
                String mobile = text(changes, "mobile");
                if (!code.isEmpty() && mobile.length() > 10 && mobile.startsWith(code)) {
                    changes.addProperty("mobile", mobile.substring(code.length()));
                }
                return s.update(collection, req.params().get("id"), changes);
            });
        }
        // Students added to a batch by name and mobile (e.g. from the phone's contacts): a known
        // mobile joins as it is, a new one becomes a student record first.
        s.handle("POST", "v1/batches/{batchCode}/students", req -> {
            AppEndpoints.session(s, req);
            JsonObject batch = batch(s, req.params().get("batchCode"));
            JsonArray given = req.json().has("students") ? req.json().getAsJsonArray("students") : new JsonArray();
            if (given.size() == 0) throw new StubServer.ApiError(400, "No students given");
            List<Long> members = ids(batch, "studentIds");
            for (JsonElement e : given) {
                JsonObject person = e.getAsJsonObject();
                String mobile = text(person, "mobile").replace(" ", "");
                List<JsonObject> known = s.query("students", Map.of("mobile", mobile));
                JsonObject student = known.isEmpty() ? null : known.get(0);
                if (student == null) {
                    JsonObject record = new JsonObject();
                    record.addProperty("name", text(person, "name"));
                    record.addProperty("mobile", mobile);
                    record.addProperty("countryCode", "91");
                    record.addProperty("role", "student");
                    record.addProperty("isActive", 1);
                    student = s.create("students", record);
                }
                long id = student.get("id").getAsLong();
                if (!members.contains(id)) members.add(id);
            }
            JsonObject changes = new JsonObject();
            changes.add("studentIds", toArray(members));
            s.update("batches", batch.get("id").getAsString(), changes);
            return message(given.size() + " students added");
        });
    }

    private static JsonObject batch(StubServer s, String batchCode) throws StubServer.ApiError {
        List<JsonObject> found = s.query("batches", Map.of("batchCode", batchCode));
        if (found.isEmpty()) throw new StubServer.ApiError(404, "No batch " + batchCode);
        return found.get(0);
    }

    private static JsonObject students(StubServer s, List<Long> ids, List<Long> inactive, Map<String, String> q) {
        String search = q.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        List<JsonObject> all = new ArrayList<>();
        for (Long id : ids) {
            List<JsonObject> found = s.query("students", Map.of("id", String.valueOf(id)));
            if (found.isEmpty()) continue;
            JsonObject st = found.get(0);
            if (!search.isEmpty() && !text(st, "name").toLowerCase(Locale.ROOT).contains(search)) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("studentId", id);
            row.addProperty("name", text(st, "name"));
            row.addProperty("mobile", text(st, "mobile"));
            row.addProperty("email", text(st, "email"));
            row.addProperty("imageUrl", text(st, "imageUrl"));
            row.addProperty("signedUp", AppEndpoints.signedUp(st));
            row.addProperty("isStudentActive", inactive.contains(id) ? 0 : 1);
            all.add(row);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject r : pageOf(all, q)) rows.add(r);
        JsonObject data = new JsonObject();
        data.add("students", rows);
        data.addProperty("totalCount", all.size());
        return data;
    }

    private static List<JsonObject> users(StubServer s, String collection, int type, String search) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : s.list(collection)) {
            if (!search.isEmpty() && !text(u, "name").toLowerCase(Locale.ROOT).contains(search)) continue;
            JsonObject row = new JsonObject();
            row.add("id", u.get("id"));
            row.addProperty("name", text(u, "name"));
            row.addProperty("mobile", text(u, "countryCode") + text(u, "mobile"));
            row.addProperty("email", text(u, "email"));
            row.addProperty("type", type);
            row.addProperty("signedUp", AppEndpoints.signedUp(u));
            if (type == 3) row.add("parentId", u.get("id"));
            out.add(row);
        }
        return out;
    }

    private static List<JsonObject> pageOf(List<JsonObject> all, Map<String, String> q) {
        int page = Math.max(parse(q.get("page"), 1), 1);
        int size = Math.max(parse(q.get("pageSize"), 20), 1);
        int from = (int) Math.min((long) (page - 1) * size, all.size());
        return all.subList(from, Math.min(from + size, all.size()));
    }

    private static List<Long> ids(JsonObject record, String field) {
        List<Long> out = new ArrayList<>();
        if (record.has(field) && record.get(field).isJsonArray()) {
            for (JsonElement e : record.getAsJsonArray(field)) out.add(e.getAsLong());
        }
        return out;
    }

    private static JsonArray without(List<Long> ids, long id) {
        List<Long> copy = new ArrayList<>(ids);
        copy.remove(id);
        return toArray(copy);
    }

    private static JsonArray toArray(List<Long> ids) {
        JsonArray a = new JsonArray();
        for (Long id : ids) a.add(id);
        return a;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static int parse(String value, int dflt) {
        try {
            return value == null ? dflt : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
