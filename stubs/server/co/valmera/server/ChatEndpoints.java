package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The chat window's endpoints that do more than the generic store: the one-to-one conversation
 * with a user (made on first use), a conversation's messages newest first (paged before a
 * message), a sent message stored with its sender, message states, deleting messages, leaving a
 * group, the report reasons and a report. Part of the server stand-in.
 */
final class ChatEndpoints {
    private ChatEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("GET", "v1/chat/conversations", req -> conversations(s, req));
        s.handle("GET", "v1/chat/conversations/with/{userId}", req -> withUser(s, req));
        s.handle("GET", "v1/chat/conversations/{id}", req -> asMember(s, s.get("v1/chat/conversations", req.params().get("id")),
                AppEndpoints.session(s, req).get("userId").getAsString()));
        s.handle("GET", "v1/chat/conversations/{id}/messages", req -> messages(s, req));
        s.handle("POST", "v1/chat/conversations/{id}/messages", req -> send(s, req));
        s.handle("POST", "v1/chat/conversations/{id}/messages/status", req -> status(s, req));
        s.handle("POST", "v1/chat/conversations/{id}/messages/delete", req -> deleteMessages(s, req));
        s.handle("POST", "v1/chat/conversations/{id}/leave", req -> leave(s, req));
        s.handle("POST", "v1/chat/categories/join", req -> {
            JsonObject body = req.json();
            body.add("userId", AppEndpoints.session(s, req).get("userId"));
            s.create("chatCategoryJoins", body);
            JsonObject data = new JsonObject();
            data.addProperty("initialMessage", "You have joined " + body.getAsJsonArray("categoryIds").size() + " community groups.");
            return data;
        });
        s.handle("GET", "v1/chat/report-reasons", req -> {
            AppEndpoints.session(s, req);
            return s.list("chatReportReasons").get(0);
        });
        s.handle("POST", "v1/chat/reports", req -> {
            JsonObject body = req.json();
            body.add("userId", AppEndpoints.session(s, req).get("userId"));
            JsonObject report = s.create("chatReports", body);
            report.addProperty("message", "Reported. We will look into it.");
            return report;
        });
    }

    private static String messagesPath(StubServer.Request req) {
        return "v1/chat/conversations/" + req.params().get("id") + "/messages";
    }

    /**
     * The signed-in user's conversations (type 2: groups only), page 1 only, with the add button's options; "unreplied": those
     * whose newest message is not the user's; "disappearing": groups with an expiry.
     */
    private static Object conversations(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        JsonObject session = AppEndpoints.session(s, req);
        int me = session.get("userId").getAsInt();
        String filter = req.query().get("filter");
        boolean groupsOnly = "2".equals(req.query().get("conversationType"));
        String search = req.query().get("search");
        JsonArray list = new JsonArray();
        if ("1".equals(req.query().getOrDefault("page", "1"))) {
            for (JsonObject c : s.list("v1/chat/conversations")) {
                if (!c.has("memberIds") || !c.getAsJsonArray("memberIds").contains(new com.google.gson.JsonPrimitive(me))) continue;
                if (groupsOnly && c.get("conversationType").getAsInt() != 2) continue;
                if (search != null && !search.isEmpty() && !(c.has("conversationName")
                        && c.get("conversationName").getAsString().toLowerCase().contains(search.toLowerCase()))) continue;
                if ("unreplied".equals(filter)) {
                    List<JsonObject> messages = new ArrayList<>(s.list("v1/chat/conversations/" + c.get("id").getAsString() + "/messages"));
                    messages.sort(Comparator.comparing((JsonObject m) -> m.get("messageTime").getAsString()).reversed());
                    if (messages.isEmpty() || messages.get(0).get("userId").getAsInt() == me) continue;
                }
                if ("disappearing".equals(filter) && !c.has("expiresAt")) continue;
                list.add(asMember(s, c, String.valueOf(me)));
            }
        }
        JsonObject data = new JsonObject();
        data.add("conversations", list);
        // a tutor's full list leads to their student groups
        if (!groupsOnly && session.get("userType").getAsInt() == 1 && s.list("v1/chat/conversations").stream().anyMatch(c -> c.has("conversationType") && c.get("conversationType").getAsInt() == 2
                && c.has("memberIds") && c.getAsJsonArray("memberIds").contains(new com.google.gson.JsonPrimitive(me)))) {
            JsonObject groups = new JsonObject();
            groups.addProperty("title", "Student groups");
            JsonObject link = new JsonObject();
            link.addProperty("screen", "SCREEN_STUDENT_GROUPS");
            groups.add("deeplink", link);
            data.add("studentGroups", groups);
        }
        // the options of the chats' add button for the user's role ("chatOptions" by userType)
        JsonArray options = new JsonArray();
        s.query("chatOptions", Map.of("userType", session.get("userType").getAsString())).forEach(options::add);
        data.add("bottomSheetOptions", options);
        return data;
    }

    /** The conversation with the permissions of this member's part in it (a group's participant record), where it has one. */
    private static JsonObject asMember(StubServer s, JsonObject c, String userId) {
        for (JsonObject p : s.query("v1/chat/conversations/" + c.get("id").getAsString() + "/participants", Map.of("userId", userId))) {
            if (!p.has("permissions")) continue;
            JsonObject permissions = c.has("permissions") ? c.getAsJsonObject("permissions") : new JsonObject();
            p.getAsJsonObject("permissions").entrySet().forEach(e -> permissions.add(e.getKey(), e.getValue()));
            c.add("permissions", permissions);
        }
        return c;
    }

    /** The one-to-one conversation of the signed-in user and this user; made when there is none. */
    private static Object withUser(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        JsonObject session = AppEndpoints.session(s, req);
        String me = session.get("userId").getAsString();
        String other = req.params().get("userId");
        for (JsonObject c : s.query("v1/chat/conversations", Map.of("conversationType", "1"))) {
            if (c.has("memberIds") && c.getAsJsonArray("memberIds").contains(new com.google.gson.JsonPrimitive(Integer.parseInt(me)))
                    && c.getAsJsonArray("memberIds").contains(new com.google.gson.JsonPrimitive(Integer.parseInt(other)))) {
                return c;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("conversationType", 1);
        body.addProperty("conversationSource", 2);
        JsonArray members = new JsonArray();
        members.add(Integer.parseInt(me));
        members.add(Integer.parseInt(other));
        body.add("memberIds", members);
        JsonObject permissions = new JsonObject();
        for (String p : new String[]{"canReply", "canMute", "canTurnOffReply", "canDeleteChat", "canClearChat"}) {
            permissions.addProperty(p, 1);
        }
        body.add("permissions", permissions);
        JsonObject created = s.create("v1/chat/conversations", body);
        JsonObject changes = new JsonObject();
        changes.add("conversationId", created.get("id"));
        return s.update("v1/chat/conversations", created.get("id").getAsString(), changes);
    }

    /** Newest first; with "before", those older than that message. */
    private static Object messages(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        AppEndpoints.session(s, req);
        List<JsonObject> all = new ArrayList<>(s.list(messagesPath(req)));
        all.removeIf(m -> m.has("isDeleted") && m.get("isDeleted").getAsInt() == 1);
        all.sort(Comparator.comparing((JsonObject m) -> m.get("messageTime").getAsString()).reversed());
        String before = req.query().get("before");
        int from = 0;
        if (before != null) {
            for (int i = 0; i < all.size(); i++) if (all.get(i).get("id").getAsString().equals(before)) from = i + 1;
        }
        int size = req.query().containsKey("pageSize") ? Integer.parseInt(req.query().get("pageSize")) : 20;
        JsonArray page = new JsonArray();
        all.subList(from, Math.min(from + size, all.size())).forEach(page::add);
        return page;
    }

    /** The sender's message, stored sent (2), with the server's time. */
    private static Object send(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        JsonObject session = AppEndpoints.session(s, req);
        s.get("v1/chat/conversations", req.params().get("id"));
        JsonObject message = req.json();
        message.add("userId", session.get("userId"));
        message.addProperty("_conversationId", req.params().get("id"));
        message.addProperty("messageStatus", 2);
        message.addProperty("messageTime", Instant.now().toString());
        return s.create(messagesPath(req), message);
    }

    private static Object status(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        AppEndpoints.session(s, req);
        JsonObject changes = new JsonObject();
        changes.addProperty("messageStatus", "seen".equals(req.field("status")) ? 4 : 3);
        return s.update(messagesPath(req), req.field("messageId"), changes);
    }

    private static Object deleteMessages(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        AppEndpoints.session(s, req);
        JsonObject deleted = new JsonObject();
        deleted.addProperty("isDeleted", 1);
        for (JsonElement id : req.json().getAsJsonArray("messageIds")) s.update(messagesPath(req), id.getAsString(), deleted);
        return new JsonObject();
    }

    /** The signed-in user is no longer a participant of the group. */
    private static Object leave(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        String me = AppEndpoints.session(s, req).get("userId").getAsString();
        String path = "v1/chat/conversations/" + req.params().get("id") + "/participants";
        for (JsonObject p : s.query(path, Map.of("userId", me))) s.delete(path, p.get("id").getAsString());
        return new JsonObject();
    }
}
