package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Endpoints of the server stand-in for a user's coins: the history ("coinHistory" records by
 * userId, newest first, paged) with the balance (their sum), the ways to earn coins
 * ("creditInfo", by orgId), and redeeming coins for the org's SMS credits (one SMS a coin, added
 * to "smsRecharges"). The seed's users hold no coins. Also unlinking a parent from a student
 * (the student's parentId and the parent's studentIds).
 */
final class CreditEndpoints {
    private CreditEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("GET", "v1/credits/history", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            String userId = session.get("userId").getAsString();
            List<JsonObject> history = s.query("coinHistory", Map.of("userId", userId));
            int pageSize = parse(req.query().get("pageSize"), 20);
            int from = (parse(req.query().get("page"), 1) - 1) * pageSize;
            JsonArray page = new JsonArray();
            for (int i = history.size() - 1 - from; i >= 0 && page.size() < pageSize; i--) page.add(history.get(i));
            JsonObject data = new JsonObject();
            data.addProperty("credits", String.valueOf(balance(s, userId)));
            data.addProperty("isRedeemEnabled", 1);
            data.addProperty("userId", session.get("userId").getAsInt());
            data.addProperty("name", name(s, userId));
            data.add("history", page);
            return data;
        });
        s.handle("GET", "v1/credits/info", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            List<JsonObject> info = s.query("creditInfo", Map.of("orgId", session.get("orgId").getAsString()));
            if (info.isEmpty()) throw new StubServer.ApiError(404, "Not found");
            return info.get(0);
        });
        s.handle("POST", "v1/credits/redeem", req -> {
            JsonObject session = AppEndpoints.session(s, req);
            String userId = session.get("userId").getAsString();
            int coins = parse(req.field("coins"), 0);
            int balance = balance(s, userId);
            if (coins < 1 || coins > balance) throw new StubServer.ApiError(400, "Not enough coins");
            JsonObject debit = new JsonObject();
            debit.addProperty("userId", session.get("userId").getAsInt());
            debit.addProperty("amount", -coins);
            debit.addProperty("type", "debit");
            debit.addProperty("action", "Redeemed for SMS");
            debit.addProperty("createdAt", java.time.Instant.now().toString().replaceFirst("(\\.\\d{3})?\\d*Z$", ".000Z"));
            s.create("coinHistory", debit);
            JsonObject sms = new JsonObject();
            sms.add("orgId", session.get("orgId"));
            sms.add("userId", session.get("userId"));
            sms.addProperty("units", coins);
            s.create("smsRecharges", sms);
            JsonObject data = new JsonObject();
            data.addProperty("credits", balance - coins);
            data.addProperty("smsCredits", coins);
            return data;
        });
    }

    static void registerParents(StubServer s) {
        s.handle("DELETE", "v1/students/{studentId}/parents/{parentId}", req -> {
            AppEndpoints.session(s, req);
            String studentId = req.params().get("studentId");
            String parentId = req.params().get("parentId");
            // Student 0 (a parent removed from the org's users list, no student given) unlinks every
            // child; a parent left without children is deleted.
            JsonObject parent = s.get("parents", parentId);
            JsonArray children = new JsonArray();
            JsonObject studentChanges = new JsonObject();
            studentChanges.add("parentId", com.google.gson.JsonNull.INSTANCE);
            if (parent.has("studentIds")) for (JsonElement id : parent.getAsJsonArray("studentIds")) {
                if (!studentId.equals("0") && !id.getAsString().equals(studentId)) children.add(id);
                else if (!s.query("students", Map.of("id", id.getAsString())).isEmpty()) s.update("students", id.getAsString(), studentChanges);
            }
            if (children.size() == 0) {
                s.delete("parents", parentId);
                return new JsonObject();
            }
            JsonObject parentChanges = new JsonObject();
            parentChanges.add("studentIds", children);
            s.update("parents", parentId, parentChanges);
            return new JsonObject();
        });
    }

    static int balance(StubServer s, String userId) {
        return s.query("coinHistory", Map.of("userId", userId)).stream().mapToInt(r -> r.get("amount").getAsInt()).sum();
    }

    private static String name(StubServer s, String userId) {
        for (String collection : new String[]{"tutors", "students", "parents"}) {
            for (JsonObject user : s.list(collection)) {
                if (user.get("id").getAsString().equals(userId) && user.has("name")) return user.get("name").getAsString();
            }
        }
        return "";
    }

    private static int parse(String value, int dflt) {
        try {
            return value == null ? dflt : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
