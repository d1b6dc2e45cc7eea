package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The store's coupon endpoints of the server stand-in: a coupon's history, the students and
 * courses it applies to and its redemptions, read from the store's "coupons", "couponHistory",
 * "couponStudents", "couponCourses" and "couponRedemptions" records (by couponCode); and the
 * tutor's coupon list, creation and editing, details, (de)activation and deletion, with the
 * students and store courses a coupon can be given to.
 */
final class CouponEndpoints {
    private CouponEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("GET", "v1/store/coupons/{code}/history", req -> {
            AppEndpoints.session(s, req);
            String code = req.params().get("code");
            JsonObject data = new JsonObject();
            List<JsonObject> coupons = s.query("coupons", Map.of("code", code));
            if (!coupons.isEmpty() && coupons.get(0).has("amount")) data.add("amount", coupons.get(0).get("amount"));
            JsonArray history = new JsonArray();
            List<JsonObject> found = s.query("couponHistory", Map.of("couponCode", code));
            for (int i = found.size() - 1; i >= 0; i--) history.add(found.get(i));
            data.add("historyList", history);
            return data;
        });
        s.handle("GET", "v1/store/coupons/{code}/students", req -> eligible(s, req, "couponStudents", "users", "userCount"));
        s.handle("GET", "v1/store/coupons/{code}/courses", req -> eligible(s, req, "couponCourses", "courses", "courseCount"));
        s.handle("GET", "v1/store/coupons/{code}/redemptions", req -> {
            JsonObject data = eligible(s, req, "couponRedemptions", "redemptions", "count");
            JsonObject page = new JsonObject();
            page.add("redemptions", data.getAsJsonObject("couponData").get("redemptions"));
            page.add("totalCount", data.get("totalCount"));
            return page;
        });
        registerManagement(s);
    }

    // ---- the tutor's coupons: list, create, edit, details, status, delete ----

    private static void registerManagement(StubServer s) {
        s.handle("GET", "v1/store/coupons", req -> {
            AppEndpoints.session(s, req);
            String search = req.query().getOrDefault("search", "").toLowerCase(Locale.ROOT);
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject c : s.list("coupons")) {
                if (search.isEmpty() || text(c, "code").toLowerCase(Locale.ROOT).contains(search)
                        || text(c, "name").toLowerCase(Locale.ROOT).contains(search)) all.add(c);
            }
            int page = Math.max(parse(req.query().get("page"), 1), 1);
            int size = Math.max(parse(req.query().get("pageSize"), 20), 1);
            int from = (int) Math.min((long) (page - 1) * size, all.size());
            JsonArray list = new JsonArray();
            for (int i = all.size() - 1 - from; i >= Math.max(all.size() - from - size, 0); i--) {
                list.add(card(s, all.get(i)));
            }
            JsonObject data = new JsonObject();
            data.addProperty("totalCount", all.size());
            data.add("list", list);
            return data;
        });
        s.handle("POST", "v1/store/coupons", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonObject coupon = req.json();
            String code = text(coupon, "code").trim().toUpperCase(Locale.ROOT);
            if (code.length() < 5) throw new StubServer.ApiError(400, "A coupon code has at least 5 characters");
            if (!s.query("coupons", Map.of("code", code)).isEmpty()) throw new StubServer.ApiError(409, "Coupon code taken");
            coupon.addProperty("code", code);
            if (!coupon.has("isActive") || coupon.get("isActive").isJsonNull()) coupon.addProperty("isActive", true);
            coupon.add("createdBy", session.get("userId"));
            coupon.addProperty("createdAt", System.currentTimeMillis());
            JsonObject saved = s.create("coupons", coupon);
            select(s, code, coupon.get("appliedFiltersCourses"), "courses");
            select(s, code, coupon.get("appliedFiltersUsers"), "students");
            history(s, code, "Coupon created");
            return wrap(saved);
        });
        s.handle("GET", "v1/store/coupons/{code}/availability", req -> {
            AppEndpoints.session(s, req);
            String code = req.params().get("code").trim().toUpperCase(Locale.ROOT);
            boolean free = s.query("coupons", Map.of("code", code)).isEmpty();
            JsonObject body = new JsonObject();
            body.addProperty("success", free);
            body.addProperty("message", free ? "Coupon code available" : "Coupon code taken");
            body.add("data", new JsonObject());
            return new StubServer.Raw(200, body);
        });
        s.handle("GET", "v1/store/coupons/{code}/details", req -> {
            AppEndpoints.session(s, req);
            return details(s, find(s, req.params().get("code")));
        });
        s.handle("PATCH", "v1/store/coupons/{code}/status", req -> {
            AppEndpoints.session(s, req);
            JsonObject coupon = find(s, req.params().get("code"));
            JsonObject changes = new JsonObject();
            changes.add("isActive", req.json().get("isActive"));
            s.update("coupons", text(coupon, "id"), changes);
            history(s, text(coupon, "code"), changes.get("isActive").getAsBoolean() ? "Coupon made active" : "Coupon made inactive");
            JsonObject data = new JsonObject();
            data.addProperty("updated", true);
            return data;
        });
        s.handle("PUT", "v1/store/coupons/{code}/courses", req -> applied(s, req, "appliedFiltersCourses", "Courses changed"));
        s.handle("PUT", "v1/store/coupons/{code}/students", req -> applied(s, req, "appliedFiltersUsers", "Students changed"));
        s.handle("GET", "v1/store/coupons/{code}", req -> {
            AppEndpoints.session(s, req);
            return wrap(find(s, req.params().get("code")));
        });
        s.handle("PUT", "v1/store/coupons/{code}", req -> {
            AppEndpoints.session(s, req);
            JsonObject coupon = find(s, req.params().get("code"));
            JsonObject changes = req.json();
            changes.remove("code");
            JsonObject saved = s.update("coupons", text(coupon, "id"), changes);
            history(s, text(coupon, "code"), "Coupon edited");
            return wrap(saved);
        });
        s.handle("PATCH", "v1/store/coupons/{code}", req -> {
            AppEndpoints.session(s, req);
            JsonObject coupon = find(s, req.params().get("code"));
            JsonObject changes = new JsonObject();
            for (String field : new String[]{"totalLimit", "userLimit", "minimumCartValueAllowed"}) {
                if (req.json().has(field)) changes.add(field, req.json().get(field));
            }
            s.update("coupons", text(coupon, "id"), changes);
            history(s, text(coupon, "code"), "Changed " + String.join(", ", changes.keySet()));
            JsonObject data = new JsonObject();
            data.addProperty("baseHttpStatus", 200);
            return data;
        });
        s.handle("DELETE", "v1/store/coupons/{code}", req -> {
            AppEndpoints.session(s, req);
            JsonObject coupon = find(s, req.params().get("code"));
            boolean deletable = !"ACTIVE".equals(status(s, coupon));
            if (deletable) s.delete("coupons", text(coupon, "id"));
            JsonObject data = new JsonObject();
            data.addProperty("deleted", deletable);
            return data;
        });
        s.handle("GET", "v1/store/coupon-students", req -> {
            AppEndpoints.session(s, req);
            Map<String, String> filters = new HashMap<>();
            String batchIds = req.query().get("batchId");
            List<JsonObject> all = new ArrayList<>();
            String search = req.query().getOrDefault("search", "").toLowerCase(Locale.ROOT);
            for (JsonObject st : s.query("students", filters)) {
                if (!search.isEmpty() && !text(st, "name").toLowerCase(Locale.ROOT).contains(search)
                        && !text(st, "mobile").contains(search)) continue;
                if (batchIds != null && !inAnyBatch(st, batchIds)) continue;
                all.add(st);
            }
            int page = Math.max(parse(req.query().get("page"), 1), 1);
            int size = Math.max(parse(req.query().get("pageSize"), 20), 1);
            int from = (int) Math.min((long) (page - 1) * size, all.size());
            JsonArray students = new JsonArray();
            for (JsonObject st : all.subList(from, Math.min(from + size, all.size()))) {
                JsonObject row = new JsonObject();
                row.add("id", st.get("id"));
                row.add("name", st.get("name"));
                row.add("mobile", st.get("mobile"));
                JsonArray batches = new JsonArray();
                if (st.has("batchIds")) {
                    for (JsonElement id : st.getAsJsonArray("batchIds")) {
                        List<JsonObject> b = s.query("batches", Map.of("id", id.getAsString()));
                        if (!b.isEmpty()) batches.add(b.get(0).get("name"));
                    }
                }
                row.add("batches", batches);
                row.add("courses", new JsonArray());
                students.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("totalCount", all.size());
            data.add("students", students);
            return data;
        });
        s.handle("GET", "v1/store/coupon-student-filters", req -> {
            AppEndpoints.session(s, req);
            JsonObject batch = new JsonObject();
            batch.addProperty("key", "batchId");
            batch.addProperty("title", "Batches");
            batch.addProperty("type", "multi");
            JsonArray options = new JsonArray();
            for (JsonObject b : s.list("batches")) {
                JsonObject o = new JsonObject();
                o.addProperty("id", text(b, "id"));
                o.add("name", b.get("name"));
                options.add(o);
            }
            batch.add("options", options);
            JsonArray filters = new JsonArray();
            filters.add(batch);
            JsonObject data = new JsonObject();
            data.add("filters", filters);
            return data;
        });
        s.handle("GET", "v1/store/coupon-courses", req -> {
            AppEndpoints.session(s, req);
            double min = 0;
            double max = Double.MAX_VALUE;
            String range = req.query().get("priceRange");
            if (range != null && range.matches("\\[\\d+(\\.\\d+)?,\\d+(\\.\\d+)?]")) {
                String[] parts = range.substring(1, range.length() - 1).split(",");
                min = Double.parseDouble(parts[0]);
                max = Double.parseDouble(parts[1]);
            }
            String search = req.query().getOrDefault("search", "").toLowerCase(Locale.ROOT);
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject c : s.list("courses")) {
                double price = c.has("price") ? c.get("price").getAsDouble() : 0;
                if (price < min || price > max) continue;
                if (!search.isEmpty() && !text(c, "name").toLowerCase(Locale.ROOT).contains(search)) continue;
                all.add(c);
            }
            int page = Math.max(parse(req.query().get("page"), 1), 1);
            int size = Math.max(parse(req.query().get("pageSize"), 20), 1);
            int from = (int) Math.min((long) (page - 1) * size, all.size());
            JsonArray courses = new JsonArray();
            all.subList(from, Math.min(from + size, all.size())).forEach(courses::add);
            JsonObject data = new JsonObject();
            data.add("courses", courses);
            data.addProperty("totalCount", all.size());
            return data;
        });
        s.handle("GET", "v1/store/course-filters", req -> {
            AppEndpoints.session(s, req);
            int top = 0;
            for (JsonObject c : s.list("courses")) {
                if (c.has("price")) top = Math.max(top, (int) Math.ceil(c.get("price").getAsDouble()));
            }
            JsonObject price = new JsonObject();
            price.addProperty("key", "priceRange");
            price.addProperty("title", "PRICE RANGE");
            price.addProperty("type", "range");
            price.addProperty("minValue", 0);
            price.addProperty("maxValue", top);
            JsonArray options = new JsonArray();
            JsonObject option = new JsonObject();
            option.addProperty("id", "price");
            option.addProperty("name", "0," + top);
            options.add(option);
            price.add("options", options);
            JsonArray filters = new JsonArray();
            filters.add(price);
            JsonObject data = new JsonObject();
            data.add("filters", filters);
            return data;
        });
    }

    private static JsonObject applied(StubServer s, StubServer.Request req, String field, String change) throws StubServer.ApiError {
        AppEndpoints.session(s, req);
        JsonObject coupon = find(s, req.params().get("code"));
        JsonObject changes = new JsonObject();
        changes.add(field, req.json().get(field));
        JsonObject saved = s.update("coupons", text(coupon, "id"), changes);
        select(s, text(coupon, "code"), req.json().get(field), "appliedFiltersCourses".equals(field) ? "courses" : "students");
        history(s, text(coupon, "code"), change);
        return wrap(saved);
    }

    /**
     * The coupon's courses or students ("couponCourses"/"couponStudents" records) after the screen's selection events
     * (CHECK/UNCHECK an id, SELECT_ALL/DESELECT_ALL) replayed from none: the screen sends its whole history and starts
     * with none checked.
     */
    private static void select(StubServer s, String code, JsonElement events, String from) throws StubServer.ApiError {
        if (events == null || !events.isJsonArray()) return;
        boolean courses = "courses".equals(from);
        String records = courses ? "couponCourses" : "couponStudents";
        java.util.LinkedHashSet<String> ids = new java.util.LinkedHashSet<>();
        List<JsonObject> current = s.query(records, Map.of("couponCode", code));
        for (JsonElement e : events.getAsJsonArray()) {
            String event = text(e.getAsJsonObject(), "event");
            String id = text(e.getAsJsonObject(), "data");
            if ("SELECT_ALL".equals(event)) s.list(from).forEach(c -> ids.add(text(c, "id")));
            else if ("DESELECT_ALL".equals(event)) ids.clear();
            else if ("CHECK".equals(event)) ids.add(id);
            else if ("UNCHECK".equals(event)) ids.remove(id);
        }
        for (JsonObject c : current) s.delete(records, text(c, "id"));
        for (String id : ids) {
            List<JsonObject> found = s.query(from, Map.of("id", id));
            if (found.isEmpty()) continue;
            JsonObject row = new JsonObject();
            row.addProperty("couponCode", code);
            row.addProperty(courses ? "courseId" : "studentId", id);
            row.add("name", found.get(0).get("name"));
            row.addProperty("subText", courses ? "\u20b9" + number(found.get(0), "price", 0) : text(found.get(0), "mobile"));
            s.create(records, row);
        }
    }

    private static JsonObject find(StubServer s, String code) throws StubServer.ApiError {
        List<JsonObject> found = s.query("coupons", Map.of("code", code == null ? "" : code.toUpperCase(Locale.ROOT)));
        if (found.isEmpty()) throw new StubServer.ApiError(404, "No coupon " + code);
        return found.get(0);
    }

    private static JsonObject wrap(JsonObject coupon) {
        JsonObject data = new JsonObject();
        data.add("coupon", coupon);
        return data;
    }

    private static void history(StubServer s, String code, String change) {
        JsonObject entry = new JsonObject();
        entry.addProperty("couponCode", code);
        entry.addProperty("title", change);
        entry.addProperty("time", System.currentTimeMillis());
        entry.addProperty("description", change);
        entry.addProperty("updatedBy", "You");
        entry.addProperty("updatedAt", java.time.LocalDate.now().toString());
        s.create("couponHistory", entry);
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long number(JsonObject o, String field, long dflt) {
        try {
            String t = text(o, field);
            return t.isEmpty() ? dflt : (long) Double.parseDouble(t);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static boolean inAnyBatch(JsonObject student, String batchIds) {
        String ids = batchIds.replace("[", "").replace("]", "");
        if (!student.has("batchIds")) return false;
        for (String id : ids.split(",")) {
            for (JsonElement b : student.getAsJsonArray("batchIds")) {
                if (b.getAsString().equals(id.trim())) return true;
            }
        }
        return false;
    }

    /** INACTIVE, COMING SOON, EXPIRED, EXHAUSTED or ACTIVE, in that order of precedence. */
    private static String status(StubServer s, JsonObject c) {
        long now = System.currentTimeMillis();
        if (c.has("isActive") && !c.get("isActive").isJsonNull() && !c.get("isActive").getAsBoolean()) return "INACTIVE";
        if (number(c, "startDateTime", 0) > now) return "COMING SOON";
        long end = number(c, "endDateTime", -1);
        if (end != -1 && end < now) return "EXPIRED";
        long limit = number(c, "totalLimit", -1);
        if (limit != -1 && s.count("couponRedemptions", Map.of("couponCode", text(c, "code"))) >= limit) return "EXHAUSTED";
        return "ACTIVE";
    }

    private static String discount(JsonObject c) {
        String amount = String.valueOf(Math.round(c.has("amount") && !c.get("amount").isJsonNull() ? c.get("amount").getAsDouble() : 0));
        if ("PERCENTAGE".equals(text(c, "discountType"))) {
            long max = number(c, "maxAmount", -1);
            return amount + "% off" + (max > 0 ? " up to \u20b9" + max : "");
        }
        return "\u20b9" + amount + " off";
    }

    private static JsonObject label(String title, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("value", value);
        return o;
    }

    private static JsonObject card(StubServer s, JsonObject c) {
        JsonObject row = new JsonObject();
        row.add("code", label("Code", text(c, "code")));
        row.add("status", label(status(s, c), status(s, c)));
        String type = "PRIVATE".equals(text(c, "couponType")) ? "Private" : "Public";
        row.add("type", label(type, type));
        row.addProperty("name", text(c, "name"));
        row.addProperty("description", discount(c));
        row.addProperty("isEditable", 1);
        return row;
    }

    private static String limit(JsonObject c, String field) {
        long v = number(c, field, -1);
        return v == -1 ? "No limit" : String.valueOf(v);
    }

    private static JsonObject details(StubServer s, JsonObject c) {
        String code = text(c, "code");
        JsonObject d = new JsonObject();
        d.addProperty("name", text(c, "name"));
        JsonObject codeRow = new JsonObject();
        codeRow.addProperty("title", "Code");
        codeRow.addProperty("couponCode", code);
        d.add("code", codeRow);
        d.addProperty("planName", discount(c));
        d.addProperty("cartValue", number(c, "minimumCartValueAllowed", 0));
        d.addProperty("creator", text(c, "createdBy"));
        d.addProperty("createdBy", "Created by you");
        String type = "PRIVATE".equals(text(c, "couponType")) ? "Private" : "Public";
        d.add("visibilityType", label(type, type));
        String status = status(s, c);
        JsonObject statusRow = label(status, status);
        statusRow.addProperty("color", "ACTIVE".equals(status) ? "#52B062" : "#9E9E9E");
        d.add("status", statusRow);
        if ("EXHAUSTED".equals(status)) d.add("usageExpired", label("Usage limit reached", null));
        d.addProperty("startDate", String.valueOf(number(c, "startDateTime", 0)));
        d.addProperty("endDate", String.valueOf(number(c, "endDateTime", -1)));
        JsonArray rows = new JsonArray();
        rows.add(label("Usage till date", String.valueOf(s.count("couponRedemptions", Map.of("couponCode", code)))));
        boolean allStudents = !"PRIVATE".equals(text(c, "couponType"));
        rows.add(label("Total students", allStudents ? "All" : String.valueOf(s.count("couponStudents", Map.of("couponCode", code)))));
        boolean allCourses = c.has("isApplicableToAllCourses") && !c.get("isApplicableToAllCourses").isJsonNull()
                && c.get("isApplicableToAllCourses").getAsBoolean();
        rows.add(label("Assigned courses", allCourses ? "All" : String.valueOf(s.count("couponCourses", Map.of("couponCode", code)))));
        rows.add(label("Minimum order value", String.valueOf(number(c, "minimumCartValueAllowed", 1))));
        rows.add(label("Coupon usage limit", limit(c, "totalLimit")));
        rows.add(label("Usage per student", limit(c, "userLimit")));
        d.add("overallDetails", rows);
        return d;
    }

    /**
     * One page (page from 1, pageSize) of a coupon's students or courses under couponData, with
     * their count and the coupon's minimum cart value.
     */
    private static JsonObject eligible(StubServer s, StubServer.Request req, String collection, String listName, String countName) throws StubServer.ApiError {
        AppEndpoints.session(s, req);
        String code = req.params().get("code");
        List<JsonObject> all = s.query(collection, Map.of("couponCode", code));
        int page = Math.max(parse(req.query().get("page"), 1), 1);
        int size = Math.max(parse(req.query().get("pageSize"), 20), 1);
        int from = (int) Math.min((long) (page - 1) * size, all.size());
        JsonArray list = new JsonArray();
        all.subList(from, Math.min(from + size, all.size())).forEach(list::add);
        JsonObject couponData = new JsonObject();
        couponData.addProperty(countName, all.size());
        couponData.add(listName, list);
        List<JsonObject> coupons = s.query("coupons", Map.of("code", code));
        if (!coupons.isEmpty() && coupons.get(0).has("minimumCartValueAllowed")) {
            couponData.add("minimumCartValue", coupons.get(0).get("minimumCartValueAllowed"));
        }
        JsonObject data = new JsonObject();
        data.add("couponData", couponData);
        data.addProperty("totalCount", all.size());
        return data;
    }

    private static int parse(String value, int dflt) {
        try {
            return value == null ? dflt : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
