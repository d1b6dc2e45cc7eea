package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * The video store's endpoints of the server stand-in that the generic store cannot serve:
 * deleting an online batch by its code, and the categories under a tab category (the store's
 * "storeCategories" records, by tabCategoryId).
 */
final class StoreEndpoints {
    private StoreEndpoints() {
    }

    /** A paid order's receipt: when and where. */
    private static void receipt(JsonObject order, String courseId, String razorpayId) {
        order.addProperty("receiptDate", java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS).toString());
        order.addProperty("receiptUrl", "https://example.com/receipts/" + courseId + "-" + razorpayId + ".pdf");
    }

    static void register(StubServer s) {
        s.handle("DELETE", "v1/store/batches/{batchCode}", req -> {
            AppEndpoints.session(s, req);
            String code = req.params().get("batchCode");
            List<JsonObject> found = s.query("batches", Map.of("batchCode", code));
            if (found.isEmpty()) throw new StubServer.ApiError(404, "No batch " + code);
            return s.delete("batches", found.get(0).get("id").getAsString());
        });
        s.handle("GET", "v1/store/tab-categories/{tabCategoryId}/categories", req -> {
            AppEndpoints.session(s, req);
            JsonArray categories = new JsonArray();
            s.query("storeCategories", Map.of("tabCategoryId", req.params().get("tabCategoryId"))).forEach(categories::add);
            JsonObject data = new JsonObject();
            data.add("categoryList", categories);
            return data;
        });
        // A store course's overview ("storeCourseOverviews" record by the course id, sent as data.course),
        // its coupon label ("courseCoupons" by courseId), its orders ("storeOrders") and their completion,
        // which the server accepts only with a payment id: a paid order is the user's purchase of the course.
        s.handle("GET", "v1/store/courses/{courseId}/overview", req -> {
            AppEndpoints.session(s, req);
            JsonObject data = new JsonObject();
            data.add("course", s.get("storeCourseOverviews", req.params().get("courseId")));
            return data;
        });
        s.handle("GET", "v1/store/courses/{courseId}/coupons", req -> {
            AppEndpoints.session(s, req);
            List<JsonObject> found = s.query("courseCoupons", Map.of("courseId", req.params().get("courseId")));
            JsonObject data = new JsonObject();
            if (!found.isEmpty()) data.add("label", found.get(0).get("label"));
            return data;
        });
        s.handle("POST", "v1/store/courses/{courseId}/orders", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonObject record = req.json().deepCopy();
            record.addProperty("courseId", Integer.parseInt(req.params().get("courseId")));
            if (session.has("userId")) record.add("userId", session.get("userId"));
            record.addProperty("status", "created");
            JsonObject created = s.create("storeOrders", record);
            JsonObject data = new JsonObject();
            data.addProperty("orderId", created.get("id").getAsString());
            return data;
        });
        s.handle("POST", "v1/store/orders/{orderId}/complete", req -> {
            AppEndpoints.session(s, req);
            String razorpayId = req.field("razorpayId");
            if (razorpayId == null || razorpayId.isEmpty()) throw new StubServer.ApiError(400, "Payment id is required");
            JsonObject changes = req.json().deepCopy();
            changes.addProperty("status", "paid");
            receipt(changes, s.get("storeOrders", req.params().get("orderId")).get("courseId").getAsString(), razorpayId);
            return s.update("storeOrders", req.params().get("orderId"), changes);
        });
        // The values of one store filter ("storeFilterValues" by typeId), searched by name, paged by skip/limit.
        s.handle("GET", "v1/store/filters/{typeId}/values", req -> {
            AppEndpoints.session(s, req);
            Map<String, String> filters = new java.util.HashMap<>();
            filters.put("typeId", req.params().get("typeId"));
            String search = req.query().get("search");
            if (search != null && !search.isEmpty()) filters.put("search", search);
            List<JsonObject> found = s.query("storeFilterValues", filters);
            int skip = Integer.parseInt(req.query().getOrDefault("skip", "0"));
            int limit = Integer.parseInt(req.query().getOrDefault("limit", "20"));
            JsonArray list = new JsonArray();
            for (int i = skip; i < found.size() && i < skip + limit; i++) list.add(found.get(i));
            return list;
        });
        // A student's report of a store-course test ("storeTestStats" by courseId, batchTestId and the user).
        s.handle("GET", "v1/store/courses/{courseId}/tests/{batchTestId}/stats", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            List<JsonObject> found = s.query("storeTestStats", Map.of("courseId", req.params().get("courseId"),
                    "batchTestId", req.params().get("batchTestId"), "userId", session.get("userId").getAsString()));
            if (found.isEmpty()) throw new StubServer.ApiError(404, "No report for this test yet");
            return found.get(0);
        });
        // The store's course list ("courses": by tabCategoryId, categoryId list "[a,b]", priceRange "[min,max]",
        // name search; paged), one course with the user's purchase (a paid "storeOrders" record) and its receipt, the
        // payment check (only with a payment id) and the owner's course edit (the course and its overview).
        s.handle("GET", "v1/store/courses", req -> {
            AppEndpoints.session(s, req);
            String tab = req.query().getOrDefault("tabCategoryId", "-1");
            String cats = req.query().getOrDefault("categoryId", "").replaceAll("[\\[\\] ]", "");
            String range = req.query().getOrDefault("priceRange", "").replaceAll("[\\[\\] ]", "");
            String search = req.query().getOrDefault("search", "").toLowerCase(java.util.Locale.ROOT);
            List<String> catIds = cats.isEmpty() ? List.of() : List.of(cats.split(","));
            List<JsonObject> all = new java.util.ArrayList<>();
            for (JsonObject c : s.list("courses")) {
                if (!tab.equals("-1") && !(c.has("tabCategoryId") && c.get("tabCategoryId").getAsString().equals(tab))) continue;
                if (!catIds.isEmpty() && !(c.has("categoryId") && catIds.contains(c.get("categoryId").getAsString()))) continue;
                double price = c.has("price") ? c.get("price").getAsDouble() : 0;
                if (range.matches("\\d+,\\d+") && (price < Double.parseDouble(range.split(",")[0]) || price > Double.parseDouble(range.split(",")[1]))) continue;
                if (!search.isEmpty() && !(c.has("name") && c.get("name").getAsString().toLowerCase(java.util.Locale.ROOT).contains(search))) continue;
                all.add(c);
            }
            int page = Math.max(Integer.parseInt(req.query().getOrDefault("page", "1")), 1);
            int size = Math.max(Integer.parseInt(req.query().getOrDefault("pageSize", "20")), 1);
            int from = (int) Math.min((long) (page - 1) * size, all.size());
            JsonArray courses = new JsonArray();
            all.subList(from, Math.min(from + size, all.size())).forEach(courses::add);
            JsonObject data = new JsonObject();
            data.add("courses", courses);
            data.addProperty("totalCount", all.size());
            return data;
        });
        s.handle("GET", "v1/store/courses/{courseId}", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            String id = req.params().get("courseId");
            JsonObject course = s.get("courses", id);
            String user = session.has("userId") ? session.get("userId").getAsString() : "";
            List<JsonObject> bought = s.query("storeOrders", Map.of("courseId", id, "userId", user, "status", "paid"));
            if (!bought.isEmpty()) {
                course.addProperty("isPurchased", 1);
                course.add("receiptDate", bought.get(0).get("receiptDate"));
                course.add("receiptUrl", bought.get(0).get("receiptUrl"));
            }
            return course;
        });
        s.handle("POST", "v1/store/courses/{courseId}/payment/verify", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            String id = req.params().get("courseId");
            s.get("courses", id);
            String razorpayId = req.field("razorpayId");
            // Any non-empty razorpayId is enough to record a paid order and its receipt. No
            // payment signature or payment lookup with Razorpay is made, whereas a Razorpay
            // payment is normally confirmed by checking its signature.
            if (razorpayId == null || razorpayId.isEmpty()) throw new StubServer.ApiError(400, "Payment id is required");
            JsonObject purchase = req.json().deepCopy();
            purchase.addProperty("courseId", Integer.parseInt(id));
            if (session.has("userId")) purchase.add("userId", session.get("userId"));
            purchase.addProperty("status", "paid");
            receipt(purchase, id, razorpayId);
            return s.create("storeOrders", purchase);
        });
        s.handle("PUT", "v1/store/courses", req -> {
            AppEndpoints.session(s, req);
            String id = req.field("courseId");
            if (id == null) throw new StubServer.ApiError(400, "courseId is required");
            JsonObject body = req.json();
            JsonObject changes = new JsonObject();
            for (String k : new String[]{"name", "description", "price", "discount", "lifetime", "imageUrl", "dateValue", "videoRestrictions"}) {
                if (body.has(k)) changes.add(k, body.get(k));
            }
            // the amount checkout charges and the validity, in the record's and the overview's names
            if (body.has("price")) changes.addProperty("totalPayableAmount", body.get("price").getAsDouble()
                    - (body.has("discount") ? body.get("discount").getAsDouble() : 0));
            if (body.has("dateValue")) changes.add("expiryDateValue", body.get("dateValue"));
            if (body.has("dateType")) changes.add("expiryDateType", body.get("dateType"));
            JsonObject overview = s.get("storeCourseOverviews", id);
            JsonObject prices = overview.getAsJsonObject("priceDetails");
            if (prices != null && changes.has("totalPayableAmount")) {
                prices.add("coursePrice", body.get("price"));
                prices.add("discount", body.get("discount"));
                prices.add("totalPayableAmount", changes.get("totalPayableAmount"));
                prices.add("totalAmount", changes.get("totalPayableAmount"));
            }
            JsonObject duration = overview.has("duration") ? overview.getAsJsonObject("duration") : new JsonObject();
            for (String[] k : new String[][]{{"lifetime", "isLifetime"}, {"isExpiryFixed", "isExpiryFixed"}, {"fixedExpiryDate", "fixedExpiryDate"},
                    {"dateValue", "expiryDateValue"}, {"dateType", "expiryDateType"}}) {
                if (body.has(k[0])) duration.add(k[1], body.get(k[0]));
            }
            JsonObject details = overview.getAsJsonObject("details");
            details.add("name", body.get("name"));
            details.add("description", body.get("description"));
            JsonObject meta = overview.getAsJsonObject("metadata");
            meta.add("price", body.get("price"));
            meta.add("discount", body.get("discount"));
            JsonObject edit = new JsonObject();
            edit.add("details", details);
            edit.add("metadata", meta);
            edit.add("categoryMap", body.get("categoryMap"));
            if (prices != null) edit.add("priceDetails", prices);
            edit.add("duration", duration);
            s.update("storeCourseOverviews", id, edit);
            return s.update("courses", id, changes);
        });
    }
}
