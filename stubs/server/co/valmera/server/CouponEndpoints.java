package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * The store's coupon endpoints of the server stand-in: a coupon's history, the students and
 * courses it applies to and its redemptions, read from the store's "coupons", "couponHistory",
 * "couponStudents", "couponCourses" and "couponRedemptions" records (by couponCode).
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
        if (!coupons.isEmpty() && coupons.get(0).has("minimumCartValue")) {
            couponData.add("minimumCartValue", coupons.get(0).get("minimumCartValue"));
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
