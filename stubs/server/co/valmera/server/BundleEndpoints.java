package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the server stand-in for buying a store course with recommended courses: the
 * recommendations ("bundleCourses" records by courseId, each naming a recommended course id, name
 * and price), the price of a selection (the course's price from "bundleCourses" records with
 * recommendedCourseId equal to the course, else 0, plus the selected ones), the bundle orders
 * ("bundleOrders") and their payment verification.
 */
final class BundleEndpoints {
    private BundleEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("GET", "v1/store/courses/{courseId}/bundle", req -> {
            AppEndpoints.session(s, req);
            JsonArray courses = new JsonArray();
            for (JsonObject r : s.query("bundleCourses", Map.of("courseId", req.params().get("courseId")))) {
                JsonObject c = new JsonObject();
                c.add("id", r.get("recommendedCourseId"));
                c.add("name", r.get("name"));
                c.add("price", r.get("price"));
                courses.add(c);
            }
            JsonObject data = new JsonObject();
            data.add("courses", courses);
            return data;
        });
        s.handle("POST", "v1/store/courses/{courseId}/bundle/price", req -> {
            AppEndpoints.session(s, req);
            String courseId = req.params().get("courseId");
            List<String> ids = new ArrayList<>();
            ids.add(courseId);
            JsonElement selected = req.json().get("courseIds");
            if (selected != null && selected.isJsonArray()) selected.getAsJsonArray().forEach(e -> ids.add(e.getAsString()));
            JsonArray rows = new JsonArray();
            long total = 0;
            for (String id : ids) {
                long price = priceOf(s, id);
                total += price;
                JsonObject row = new JsonObject();
                row.addProperty("title", nameOf(s, id));
                row.addProperty("amount", String.valueOf(price));
                rows.add(row);
            }
            JsonObject totalRow = new JsonObject();
            totalRow.addProperty("title", "Total");
            totalRow.addProperty("amount", String.valueOf(total));
            rows.add(totalRow);
            JsonObject coupon = new JsonObject();
            coupon.add("priceDetails", rows);
            JsonArray coupons = new JsonArray();
            coupons.add(coupon);
            JsonObject button = new JsonObject();
            button.addProperty("text", "Pay " + total);
            button.addProperty("value", total);
            JsonObject label = new JsonObject();
            label.add("submitButton", button);
            JsonObject data = new JsonObject();
            data.add("couponsList", coupons);
            data.add("label", label);
            return data;
        });
        s.handle("POST", "v1/store/bundle/orders", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonObject record = req.json().deepCopy();
            record.remove("orderId");
            if (session.has("userId")) record.add("userId", session.get("userId"));
            record.addProperty("status", "created");
            JsonObject created = s.create("bundleOrders", record);
            created.add("orderId", created.get("id"));
            return created;
        });
        s.handle("POST", "v1/store/bundle/orders/{orderId}/verify", req -> {
            AppEndpoints.session(s, req);
            String razorpayId = req.field("razorpayId");
            if (razorpayId == null || razorpayId.isEmpty()) throw new StubServer.ApiError(400, "Payment id is required");
            JsonObject changes = new JsonObject();
            changes.addProperty("status", "paid");
            changes.addProperty("razorpayId", razorpayId);
            changes.add("state", req.json().get("state"));
            return s.update("bundleOrders", req.params().get("orderId"), changes);
        });
    }

    private static long priceOf(StubServer s, String courseId) {
        for (JsonObject r : s.query("bundleCourses", Map.of("recommendedCourseId", courseId))) {
            if (r.has("price") && !r.get("price").isJsonNull()) return Math.round(r.get("price").getAsDouble());
        }
        return 0;
    }

    private static String nameOf(StubServer s, String courseId) {
        for (JsonObject r : s.query("bundleCourses", Map.of("recommendedCourseId", courseId))) {
            if (r.has("name") && !r.get("name").isJsonNull()) return r.get("name").getAsString();
        }
        return "Course " + courseId;
    }
}
