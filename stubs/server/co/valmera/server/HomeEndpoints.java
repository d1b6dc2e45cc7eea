package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.Map;

/**
 * Homes: the bottom tabs of the signed-in user's home, by role, in the server's order.
 * The tutor's dashboard: figures counted from the records they are of.
 */
final class HomeEndpoints {
    private HomeEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("GET", "v1/home/tabs", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            JsonArray tabs = new JsonArray();
            s.query("homeTabs", Map.of("userType", session.get("userType").getAsString())).stream()
                    .sorted(Comparator.comparingInt(t -> t.get("order").getAsInt()))
                    .forEach(tabs::add);
            JsonObject data = new JsonObject();
            data.add("tabs", tabs);
            return data;
        });
        s.handle("GET", "v1/tutor/dashboard", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            String tutorId = session.get("userId").getAsString();
            String orgId = session.get("orgId").getAsString();
            java.util.Set<String> students = new java.util.HashSet<>();
            java.util.List<JsonObject> batches = s.query("batches", Map.of("tutorId", tutorId));
            for (JsonObject b : batches) {
                if (b.has("studentIds")) b.getAsJsonArray("studentIds").forEach(id -> students.add(id.getAsString()));
            }
            JsonObject data = new JsonObject();
            data.addProperty("batches", batches.size());
            data.addProperty("students", students.size());
            data.addProperty("signedUpStudents", students.stream().filter(id -> s.query("students", Map.of("id", id)).stream().anyMatch(st -> AppEndpoints.signedUp(st) == 1)).count());
            // classes: the batches' class slots; conducted: the classes whose attendance was taken (a class on a date)
            int classes = 0, tests = 0;
            java.util.Set<String> conducted = new java.util.HashSet<>();
            for (JsonObject b : batches) {
                String id = b.get("id").getAsString();
                classes += s.count("timings", Map.of("batchId", id));
                if (b.has("batchCode")) tests += s.count("batchTests", Map.of("batchCode", b.get("batchCode").getAsString()));
                s.query("attendances", Map.of("batchId", id)).forEach(a -> conducted.add(a.get("classId") + "@" + a.get("attendanceDate")));
            }
            data.addProperty("classes", classes);
            data.addProperty("attendances", conducted.size());
            data.addProperty("tests", tests);
            // SMS: the units spent by what the app sent, of those bought (recharges and redeemed coins)
            data.addProperty("sms", NotificationEndpoints.smsSpent(s, orgId));
            data.addProperty("totalSMS", AppEndpoints.units(s, "smsRecharges", orgId));
            // coins: the balance of the coin history, those earned last month, and this month's earnings at their pace
            java.time.LocalDate today = java.time.LocalDate.now(java.time.ZoneOffset.UTC);
            String thisMonth = java.time.YearMonth.from(today).toString();
            String lastMonth = java.time.YearMonth.from(today).minusMonths(1).toString();
            long earnedLast = 0, earnedNow = 0;
            for (JsonObject c : s.query("coinHistory", Map.of("userId", tutorId))) {
                int amount = c.get("amount").getAsInt();
                String at = c.has("createdAt") ? c.get("createdAt").getAsString() : "";
                if (amount > 0 && at.startsWith(lastMonth)) earnedLast += amount;
                if (amount > 0 && at.startsWith(thisMonth)) earnedNow += amount;
            }
            double projected = (double) earnedNow * today.lengthOfMonth() / today.getDayOfMonth();
            data.addProperty("totalCoins", String.valueOf(CreditEndpoints.balance(s, tutorId)));
            data.addProperty("lastMonthCoins", String.valueOf(earnedLast));
            data.addProperty("projectedCoins", projected);
            data.addProperty("projectedTrend", projected >= earnedLast ? 1 : 0);
            // live hours: the org's live plan and the hours its live recharges bought, as the live recharge shows
            data.addProperty("isLiveClassEnabled", s.count("livePlans", Map.of("orgId", orgId)) > 0 ? 1 : 0);
            data.addProperty("liveVideoCreditLeft", AppEndpoints.units(s, "liveRecharges", orgId) + " hrs");
            return data;
        });
    }
}
