package co.valmera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The endpoints the app calls that do more than the generic store: sessions and their tokens, org
 * settings, and the start-up calls. Part of the server stand-in; each area adds its lines here.
 */
final class AppEndpoints {
    private AppEndpoints() {
    }

    static void register(StubServer s) {
        s.handle("GET", "v1/org/settings", req -> first(s, "orgSettings", Map.of("orgId", orgId(req.query().get("orgId")))));
        s.handle("GET", "v1/org/details", req -> {
            JsonObject session = session(s, req);
            JsonObject data = new JsonObject();
            data.add("organization", orgFor(s.get("orgs", session.get("orgId").getAsString()), session.get("userType").getAsInt()));
            return data;
        });
        s.handle("POST", "v1/auth/refresh-token", req -> {
            List<JsonObject> found = s.query("sessions", Map.of("refreshToken", String.valueOf(req.field("refreshToken"))));
            if (found.isEmpty()) throw new StubServer.ApiError(401, "Session ended");
            JsonObject changes = new JsonObject();
            changes.addProperty("token", UUID.randomUUID().toString());
            changes.addProperty("tokenExpiryTime", System.currentTimeMillis() + 3_600_000L);
            JsonObject updated = s.update("sessions", found.get(0).get("id").getAsString(), changes);
            JsonObject token = new JsonObject();
            token.add("token", updated.get("token"));
            token.add("tokenExpiryTime", updated.get("tokenExpiryTime"));
            return token;
        });
        s.handle("POST", "v1/auth/logout", req -> s.delete("sessions", session(s, req).get("id").getAsString()));
        s.handle("POST", "v1/users/device-token", req -> s.create("deviceTokens", withUser(session(s, req), req.json())));
        s.handle("POST", "v1/tracking/events", req -> s.create("trackingEvents", req.json()));
        s.handle("POST", "v1/deeplinks/opened", req -> s.create("deeplinkEvents", withUser(session(s, req), req.json())));
        s.handle("GET", "v1/fees/settings", req -> {
            JsonObject session = session(s, req);
            String tutorId = req.query().getOrDefault("caretakerTutorId", session.get("userId").getAsString());
            return first(s, "feeSettings", Map.of("tutorId", tutorId));
        });
        s.handle("POST", "v1/fees/credit-leads", req -> {
            JsonObject lead = s.create("creditLeads", withUser(session(s, req), req.json()));
            lead.addProperty("lead_link", s.baseUrl() + "creditLeads/" + lead.get("id").getAsString());
            return lead;
        });
        // Login, OTP and sign-up (login area)
        s.handle("POST", "v1/auth/otp", req -> sendOtp(s, req));
        s.handle("POST", "v1/auth/login", req -> loginWithOtp(s, req));
        s.handle("POST", "v1/auth/guest", req -> guestLogin(s, req));
        s.handle("POST", "v1/auth/signup", req -> signUp(s, req));
        s.handle("POST", "v1/tutors/appointments", req -> s.create("appointments", req.json()));
        // ---- the topics of a chapter, the signed-in tutor's own apart ----
        s.handle("GET", "v1/tests/topics", req -> {
            String userId = session(s, req).get("userId").getAsString();
            Map<String, String> filters = Map.of("chapterId", String.valueOf(req.query().get("chapterId")));
            JsonArray all = new JsonArray();
            JsonArray own = new JsonArray();
            for (JsonObject topic : s.query("v1/tests/topics", filters)) {
                all.add(topic);
                if (topic.has("tutorId") && topic.get("tutorId").getAsString().equals(userId)) own.add(topic);
            }
            JsonObject data = new JsonObject();
            data.add("tutorTopics", own);
            data.add("allTopics", all);
            return data;
        });
        s.handle("GET", "v1/sms/details", req -> {
            JsonObject session = session(s, req);
            JsonObject data = credits(s, session, "smsPlans", "smsRecharges", "smsLeft");
            data.addProperty("smsLeft", data.get("smsLeft").getAsLong() - NotificationEndpoints.smsSpent(s, session.get("orgId").getAsString()));
            return data;
        });
        s.handle("POST", "v1/sms/recharge", req -> recharge(s, session(s, req), "smsRecharges", req));
        s.handle("GET", "v1/live/details", req -> {
            JsonObject data = credits(s, session(s, req), "livePlans", "liveRecharges", "hoursLeft");
            data.addProperty("durationLeft", data.remove("hoursLeft").getAsLong() + " hrs");
            return data;
        });
        s.handle("POST", "v1/live/recharge", req -> recharge(s, session(s, req), "liveRecharges", req));
        CouponEndpoints.register(s);
        StoreEndpoints.register(s);
        NotificationEndpoints.register(s);
        RecommendEndpoints.register(s);
        CreditEndpoints.register(s);
        CreditEndpoints.registerParents(s);
        StudentsEndpoints.register(s);
        StudentEndpoints.register(s);
        ProfileEndpoints.register(s);
        ResourceEndpoints.register(s);
        FeeEndpoints.register(s);
        EnquiryEndpoints.register(s);
        GrowEndpoints.register(s);
        BundleEndpoints.register(s);
        TestsEndpoints.register(s);
        CmsTestEndpoints.register(s);
        TestUpdateEndpoints.register(s);
        CreateBatchEndpoints.register(s);
        TimetableEndpoints.register(s);
        AttendanceEndpoints.register(s);
        ChatEndpoints.register(s);
        BatchEndpoints.register(s);
        // File uploads (base64 JSON, their bytes served at the returned url) and new announcements
        s.handle("POST", "v1/files", req -> {
            JsonObject session = session(s, req);
            String fileName = req.field("fileName");
            String content = req.field("content");
            if (fileName == null || fileName.isBlank() || content == null) throw new StubServer.ApiError(400, "File is required");
            JsonObject file = new JsonObject();
            file.addProperty("fileName", fileName);
            file.addProperty("mimeType", req.field("mimeType"));
            file.addProperty("content", content);
            try {
                file.addProperty("size", java.util.Base64.getDecoder().decode(content).length);
            } catch (IllegalArgumentException e) {
                throw new StubServer.ApiError(400, "File content is not base64");
            }
            JsonObject stored = s.create("v1/files", withUser(session, file));
            JsonObject data = new JsonObject();
            data.addProperty("url", s.baseUrl() + "v1/files/" + stored.get("id").getAsString());
            data.addProperty("fileName", fileName);
            return data;
        });
        s.handle("GET", "v1/files/{fileId}", req -> {
            JsonObject file = s.get("v1/files", req.params().get("fileId"));
            String type = file.has("mimeType") ? file.get("mimeType").getAsString() : "application/octet-stream";
            return new StubServer.Bytes(type, java.util.Base64.getDecoder().decode(file.get("content").getAsString()));
        });
        s.handle("POST", "v1/notices", req -> {
            JsonObject session = session(s, req);
            JsonObject notice = req.json();
            boolean noText = notice.get("description") == null || notice.get("description").getAsString().isBlank();
            boolean noFiles = !notice.has("attachments") || notice.getAsJsonArray("attachments").isEmpty();
            if ((!notice.has("batchId") || notice.get("batchId").getAsInt() == 0) && notice.has("batchCode")) // the batch by its code
                s.query("batches", Map.of("batchCode", notice.get("batchCode").getAsString())).forEach(b -> notice.add("batchId", b.get("id")));
            if (!notice.has("batchId") || notice.get("batchId").getAsInt() == 0) throw new StubServer.ApiError(400, "Batch is required");
            if (noText && noFiles) throw new StubServer.ApiError(400, "Announcement is empty");
            notice.addProperty("createdAt", System.currentTimeMillis());
            notice.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            notice.addProperty("isEditable", 1);
            notice.addProperty("status", 1);
            notice.add("createdByUser", session.get("userId"));
            s.query("tutors", Map.of("id", session.get("userId").getAsString())).forEach(t -> notice.add("tutorName", t.get("name")));
            JsonObject created = s.create("v1/notices", withUser(session, notice));
            if (NotificationEndpoints.smsAsked(notice, "sendSms")) { // its text to each student of its batch
                NotificationEndpoints.sendSms(s, session, NotificationEndpoints.batchStudents(s, Map.of("id", notice.get("batchId").getAsString())),
                        noText ? null : notice.get("description").getAsString());
            }
            return created;
        });
        s.handle("GET", "v1/batches/{batchCode}/tabs", req -> {
            session(s, req);
            String code = req.params().get("batchCode");
            if (s.query("batches", Map.of("batchCode", code)).isEmpty()) throw new StubServer.ApiError(404, "No batch " + code);
            JsonArray tabs = new JsonArray();
            s.query("batchTabs", Map.of("batchCode", code)).stream()
                    .sorted(java.util.Comparator.comparingInt(t -> t.get("order").getAsInt()))
                    .forEach(tabs::add);
            JsonObject data = new JsonObject();
            data.add("tabs", tabs);
            return data;
        });
        s.handle("PUT", "v1/batches/{batchCode}/tabs", req -> {
            session(s, req);
            String code = req.params().get("batchCode");
            JsonArray changes = req.json().has("tabsColl") ? req.json().getAsJsonArray("tabsColl") : new JsonArray();
            if (changes.isEmpty()) throw new StubServer.ApiError(400, "No tabs to update");
            for (com.google.gson.JsonElement e : changes) {
                JsonObject change = e.getAsJsonObject();
                String id = change.get("id").getAsString();
                if (!code.equals(s.get("batchTabs", id).get("batchCode").getAsString())) {
                    throw new StubServer.ApiError(400, "Tab " + id + " is not in batch " + code);
                }
                change.remove("id");
                s.update("batchTabs", id, change);
            }
            return s.query("batchTabs", Map.of("batchCode", code));
        });
        // Live classes
        registerLive(s);
        registerTestsArea(s);
        registerHomeworkApproval(s);
        LiveEndpoints.register(s);
        HomeEndpoints.register(s);
        PageEndpoints.register(s);
        HomeworkEndpoints.register(s);
        ResourceEndpoints.registerMaterial(s);
        BatchResourceEndpoints.register(s);
    }

    /**
     * Starts a session for a user and returns its token and refresh token.
     */
    /** The org as a user of this type sees it: the drawer keeps the items of that role (an item without a role is everyone's). */
    static JsonObject orgFor(JsonObject org, int userType) {
        if (org == null || !org.has("drawer")) return org;
        JsonObject copy = org.deepCopy();
        JsonArray drawer = new JsonArray();
        for (JsonElement item : org.getAsJsonArray("drawer")) {
            if (!item.getAsJsonObject().has("role") || item.getAsJsonObject().get("role").getAsInt() == userType) drawer.add(item);
        }
        copy.add("drawer", drawer);
        return copy;
    }

    static JsonObject openSession(StubServer s, JsonObject user, int userType) {
        JsonObject session = new JsonObject();
        session.addProperty("token", UUID.randomUUID().toString());
        session.addProperty("refreshToken", UUID.randomUUID().toString());
        session.addProperty("tokenExpiryTime", System.currentTimeMillis() + 3_600_000L);
        session.add("userId", user.get("id"));
        session.add("orgId", user.get("orgId"));
        session.addProperty("userType", userType);
        return s.create("sessions", session);
    }

    /**
     * The session of the request's bearer token; an unknown token is refused as expired, the way
     * the app expects to refresh it.
     */
    static JsonObject session(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        List<String> header = req.headers().get("Authorization");
        String token = header == null || header.isEmpty() ? "" : header.get(0).replaceFirst("^Bearer ", "");
        List<JsonObject> found = s.query("sessions", Map.of("token", token));
        if (token.isEmpty() || found.isEmpty()) {
            JsonObject expired = new JsonObject();
            expired.addProperty("tokenExpired", 1);
            JsonArray data = new JsonArray();
            data.add(expired);
            throw new StubServer.ApiError(401, "Session expired", data);
        }
        return found.get(0);
    }

    private static JsonObject withUser(JsonObject session, JsonObject record) {
        record.add("userId", session.get("userId"));
        return record;
    }

    /** The org as a user of the role gets it: the drawer items of that role ("userType") only. */
    private static String orgId(String value) {
        return value == null ? "" : value;
    }

    private static JsonObject first(StubServer s, String collection, Map<String, String> filters) throws StubServer.ApiError {
        List<JsonObject> found = s.query(collection, filters);
        if (found.isEmpty()) throw new StubServer.ApiError(404, "Not found");
        return found.get(0);
    }

    // ---- login, OTP and sign-up (login area) ----

    /** The role collections and their AppConstants.UserRole values. */
    private static final String[] ROLE_COLLECTIONS = {"tutors", "students", "parents"};

    /** Sends the OTP (printed to the log) and opens a numbered OTP session for it. */
    private static Object sendOtp(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        JsonObject data = (JsonObject) s.sendOtp(req);
        JsonObject otpSession = new JsonObject();
        otpSession.add("contact", data.get("contact"));
        data.add("sessionId", s.create("otpSessions", otpSession).get("id"));
        return data;
    }

    /**
     * Verifies the OTP; an account with that mobile number or email in the org gets a session and
     * its login details, an unknown contact gets the verified OTP token for its sign-up.
     */
    private static Object loginWithOtp(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        String contact = req.field("contact");
        JsonObject verified;
        try {
            verified = (JsonObject) s.verifyOtp(req);
        } catch (StubServer.ApiError e) {
            throw new StubServer.ApiError(400, e.getMessage(), flag("otpInvalid"));
        }
        String orgId = req.field("orgId");
        for (int i = 0; i < ROLE_COLLECTIONS.length; i++) {
            JsonObject user = findByContact(s, ROLE_COLLECTIONS[i], contact, orgId);
            if (user != null) {
                return loginDetails(s, user, i + 1);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("isNewUser", 1);
        data.add("otpToken", verified.get("token"));
        String sessionId = req.field("sessionId");
        data.addProperty("sessionId", sessionId == null ? 0L : Long.parseLong(sessionId));
        JsonObject newUser = new JsonObject();
        newUser.addProperty(contact != null && contact.contains("@") ? "email" : "mobile", contact);
        data.add("newUser", newUser);
        return data;
    }

    /** A guest of the org: a guest record and a session of type GUEST (4). */
    private static Object guestLogin(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        String orgId = req.field("orgId");
        JsonObject org = s.get("orgs", orgId == null ? "" : orgId);
        JsonObject guest = new JsonObject();
        guest.add("orgId", org.get("id"));
        guest.addProperty("name", "Guest");
        guest = s.create("guests", guest);
        JsonObject data = loginDetails(s, guest, 4);
        JsonObject guestDetails = new JsonObject();
        guestDetails.add("guestId", guest.get("id"));
        guestDetails.add("organization", orgFor(org, 4));
        data.add("guestDetails", guestDetails);
        return data;
    }

    /**
     * Creates the account of a contact whose OTP was verified (the login's otpToken) and logs it in.
     * The role is the userType sent: 1 tutor, 2 student, 3 parent.
     */
    private static Object signUp(StubServer s, StubServer.Request req) throws StubServer.ApiError {
        if (!s.isToken(req.field("otpToken"))) {
            throw new StubServer.ApiError(400, "Please verify your mobile number or email again", flag("otpInvalid"));
        }
        int userType;
        try {
            userType = Integer.parseInt(String.valueOf(req.field("userType")));
        } catch (NumberFormatException e) {
            throw new StubServer.ApiError(400, "Unknown user type");
        }
        if (userType < 1 || userType > ROLE_COLLECTIONS.length) throw new StubServer.ApiError(400, "Unknown user type");
        String name = req.field("name");
        if (name == null || name.isBlank()) throw new StubServer.ApiError(400, "Name is required");
        String orgId = req.field("orgId");
        String mobile = blankToNull(req.field("mobile"));
        String email = blankToNull(req.field("email"));
        for (String collection : ROLE_COLLECTIONS) {
            if ((mobile != null && findByContact(s, collection, mobile, orgId) != null)
                    || (email != null && findByContact(s, collection, email, orgId) != null)) {
                throw new StubServer.ApiError(409, "An account with this mobile number or email already exists");
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("orgId", Long.parseLong(orgId == null ? "0" : orgId));
        user.addProperty("name", name.trim());
        if (mobile != null) user.addProperty("mobile", mobile);
        if (email != null) user.addProperty("email", email);
        user.addProperty("countryCode", req.field("countryCode"));
        user.addProperty("role", new String[]{"tutor", "student", "parent"}[userType - 1]);
        user.add(userType == 3 ? "studentIds" : "batchIds", new JsonArray());
        user = s.create(ROLE_COLLECTIONS[userType - 1], user);
        return loginDetails(s, user, userType);
    }

    /** The record of the collection whose mobile or email is the contact, in the org; null if none. */
    private static JsonObject findByContact(StubServer s, String collection, String contact, String orgId) {
        if (contact == null || contact.isBlank()) return null;
        for (JsonObject r : s.list(collection)) {
            boolean inOrg = orgId == null || !r.has("orgId") || r.get("orgId").getAsString().equals(orgId);
            boolean mobile = r.has("mobile") && !r.get("mobile").isJsonNull() && r.get("mobile").getAsString().equals(contact);
            boolean email = r.has("email") && !r.get("email").isJsonNull() && r.get("email").getAsString().equalsIgnoreCase(contact);
            if (inOrg && (mobile || email)) return r;
        }
        return null;
    }

    /** The org as a user of this role sees it: the drawer items of that role (userType) only. */
    /**
     * A session for the user and what the app saves of a login (UserLoginDetails): tokens, user,
     * settings, org, and the details of the user's role.
     */
    private static JsonObject loginDetails(StubServer s, JsonObject user, int userType) throws StubServer.ApiError {
        JsonObject session = openSession(s, user, userType);
        if (userType <= ROLE_COLLECTIONS.length && signedUp(user) == 0) { // the first login: the user is on the app
            JsonObject change = new JsonObject();
            change.addProperty("signedUp", 1);
            s.update(ROLE_COLLECTIONS[userType - 1], user.get("id").getAsString(), change);
        }
        JsonObject data = new JsonObject();
        data.add("token", session.get("token"));
        data.add("refreshToken", session.get("refreshToken"));
        data.add("tokenExpiryTime", session.get("tokenExpiryTime"));
        JsonObject u = new JsonObject();
        u.add("id", user.get("id"));
        u.add("name", user.get("name"));
        if (user.has("email")) u.add("email", user.get("email"));
        if (user.has("mobile")) u.add("mobile", user.get("mobile"));
        u.addProperty("type", userType);
        data.add("user", u);
        JsonObject settings = new JsonObject();
        settings.addProperty("sms", 1);
        settings.addProperty("emails", 1);
        settings.addProperty("notifications", 1);
        data.add("userSettings", settings);
        JsonObject org = user.has("orgId") ? orgFor(s.get("orgs", user.get("orgId").getAsString()), userType) : new JsonObject();
        data.add("organization", org);
        String id = user.get("id").getAsString();
        if (userType == 1) {
            JsonObject tutor = new JsonObject();
            tutor.add("tutorId", user.get("id"));
            tutor.add("organization", org);
            for (JsonObject plan : s.query("tutorPremium", Map.of("tutorId", id))) {
                for (String k : new String[]{"premiumStatus", "premiumExpiry", "premiumType"}) tutor.add(k, plan.get(k));
            }
            data.add("tutorDetails", tutor);
        } else if (userType == 2) {
            JsonObject student = new JsonObject();
            student.add("studentId", user.get("id"));
            JsonArray parents = new JsonArray();
            for (JsonObject p : s.list("parents")) {
                if (contains(p.get("studentIds"), id)) parents.add(userOf(p, 3));
            }
            student.add("parents", parents);
            data.add("studentDetails", student);
        } else if (userType == 3) {
            JsonObject parent = new JsonObject();
            parent.add("parentId", user.get("id"));
            JsonArray children = new JsonArray();
            if (user.has("studentIds")) {
                for (JsonElement sid : user.getAsJsonArray("studentIds")) {
                    JsonObject st = s.get("students", sid.getAsString());
                    JsonObject child = new JsonObject();
                    child.add("studentId", st.get("id"));
                    child.add("name", st.get("name"));
                    children.add(child);
                }
            }
            parent.add("children", children);
            data.add("parentDetails", parent);
        }
        return data;
    }

    /** 1 once the user has logged in (signed up), as their record says; else 0. */
    static int signedUp(JsonObject user) {
        return user.has("signedUp") ? user.get("signedUp").getAsInt() : 0;
    }

    private static JsonObject userOf(JsonObject record, int userType) {
        JsonObject u = new JsonObject();
        u.add("id", record.get("id"));
        u.add("name", record.get("name"));
        if (record.has("email")) u.add("email", record.get("email"));
        if (record.has("mobile")) u.add("mobile", record.get("mobile"));
        u.addProperty("type", userType);
        return u;
    }

    private static boolean contains(JsonElement array, String id) {
        if (array == null || !array.isJsonArray()) return false;
        for (JsonElement e : array.getAsJsonArray()) if (e.getAsString().equals(id)) return true;
        return false;
    }

    /** An error's data [{"name":1}], as the app reads flags such as otpInvalid. */
    private static JsonArray flag(String name) {
        JsonObject f = new JsonObject();
        f.addProperty(name, 1);
        JsonArray data = new JsonArray();
        data.add(f);
        return data;
    }

    private static String blankToNull(String value) {
        return value == null || value.isBlank() ? null : value.trim();
    }

    /**
     * The org's pack price (from the plans collection) with the units it has bought so far
     * (the sum of its recharges) under the given key.
     */
    private static JsonObject credits(StubServer s, JsonObject session, String plans, String recharges, String leftKey)
            throws StubServer.ApiError {
        String orgId = session.get("orgId").getAsString();
        JsonObject data = first(s, plans, Map.of("orgId", orgId)).deepCopy();
        data.addProperty(leftKey, units(s, recharges, orgId));
        return data;
    }

    /** The units the org's recharges of this kind ("smsRecharges", "liveRecharges") bought. */
    static long units(StubServer s, String recharges, String orgId) {
        long units = 0;
        for (JsonObject r : s.query(recharges, Map.of("orgId", orgId))) {
            units += r.get("units").getAsLong();
        }
        return units;
    }

    /**
     * Records a paid recharge: the gateway's payment id, the amount (in paise) and the units.
     */
    private static JsonObject recharge(StubServer s, JsonObject session, String recharges, StubServer.Request req)
            throws StubServer.ApiError {
        JsonObject body = req.json();
        if (body.get("transactionId") == null || body.get("units") == null || body.get("units").getAsLong() <= 0) {
            throw new StubServer.ApiError(400, "Payment id and units are required");
        }
        JsonObject record = withUser(session, body);
        record.add("orgId", session.get("orgId"));
        return s.create(recharges, record);
    }

    /** Live classes: the tutor's Zoom live link is saved for the org and confirmed. */
    static void registerLive(StubServer s) {
        s.handle("POST", "v1/live/zoom-link", req -> {
            JsonObject session = session(s, req);
            String link = req.field("zoomLink");
            if (link == null || link.isBlank()) throw new StubServer.ApiError(400, "Zoom link is required");
            JsonObject record = new JsonObject();
            record.addProperty("zoomLink", link);
            record.add("orgId", session.get("orgId"));
            record.add("userId", session.get("userId"));
            s.create("zoomLinks", record);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "success");
            reply.addProperty("message", "Zoom link saved");
            // the app reads status and message at the top of the reply
            return new StubServer.Raw(200, reply);
        });
    }

    /** Tests area: the institute's custom grading, one record per org, replaced on save. */
    static void registerTestsArea(StubServer s) {
        s.handle("GET", "v1/org/grading", req -> {
            JsonObject session = session(s, req);
            List<JsonObject> found = s.query("gradingSettings", Map.of("orgId", session.get("orgId").getAsString()));
            JsonObject data = new JsonObject();
            if (!found.isEmpty()) data.add("grades", found.get(0).get("grades"));
            return data;
        });
        s.handle("PUT", "v1/org/grading", req -> {
            JsonObject session = session(s, req);
            JsonElement grades = req.json().get("grades");
            if (grades == null || !grades.isJsonObject() || grades.getAsJsonObject().get("A") == null) {
                throw new StubServer.ApiError(400, "Grade A is required");
            }
            String orgId = session.get("orgId").getAsString();
            JsonObject record = new JsonObject();
            record.add("grades", grades);
            List<JsonObject> found = s.query("gradingSettings", Map.of("orgId", orgId));
            if (!found.isEmpty()) return s.update("gradingSettings", found.get(0).get("id").getAsString(), record);
            record.add("orgId", session.get("orgId"));
            return s.create("gradingSettings", record);
        });
        // A student starts a batch test: the attempt is recorded and the test's link returned.
        s.handle("POST", "v1/batch-tests/{batchTestId}/attempt", req -> {
            JsonObject session = session(s, req);
            JsonObject test = s.get("batchTests", req.params().get("batchTestId"));
            JsonObject attempt = withUser(session, new JsonObject());
            attempt.addProperty("batchTestId", req.params().get("batchTestId"));
            s.create("testAttempts", attempt);
            JsonObject link = new JsonObject();
            for (String key : new String[] {"onlineTestType", "url", "isNative", "testId", "cmsAccessToken"}) {
                if (test.has(key)) link.add(key, test.get(key));
            }
            return link;
        });
    }

    /**
     * Homework approval: a homework's submissions ("homeworkSubmissions" records with
     * homeworkId, studentId, name, status), paged and searched by name, with the total; and the
     * bulk approval of all of them but the unselected ids, or of the selected ids only.
     */
    static void registerHomeworkApproval(StubServer s) {
        s.handle("GET", "v1/homeworks/{homeworkId}/student-details", req -> {
            session(s, req);
            String search = req.query().get("search");
            List<JsonObject> all = new java.util.ArrayList<>();
            for (JsonObject o : s.query("homeworkSubmissions", Map.of("homeworkId", req.params().get("homeworkId")))) {
                String name = o.has("name") ? o.get("name").getAsString() : "";
                if (search == null || name.toLowerCase().contains(search.toLowerCase())) all.add(o);
            }
            int skip = Math.min(parseIntOr(req.query().get("skip"), 0), all.size());
            int limit = parseIntOr(req.query().get("limit"), all.size());
            JsonArray students = new JsonArray();
            for (JsonObject o : all.subList(skip, Math.min(skip + limit, all.size()))) students.add(o);
            JsonObject data = new JsonObject();
            data.addProperty("totalStudents", all.size());
            data.add("students", students);
            return data;
        });
        s.handle("POST", "v1/homeworks/{homeworkId}/bulk-approve", req -> {
            JsonObject session = session(s, req);
            JsonObject body = req.json();
            boolean all = body.has("isAllSelected") && body.get("isAllSelected").getAsInt() == 1;
            java.util.Set<Integer> selected = new java.util.HashSet<>();
            java.util.Set<Integer> unselected = new java.util.HashSet<>();
            if (body.has("selectedStudentIds")) body.getAsJsonArray("selectedStudentIds").forEach(e -> selected.add(e.getAsInt()));
            if (body.has("unselectedStudentIds")) body.getAsJsonArray("unselectedStudentIds").forEach(e -> unselected.add(e.getAsInt()));
            List<String> approved = new java.util.ArrayList<>();
            for (JsonObject o : s.query("homeworkSubmissions", Map.of("homeworkId", req.params().get("homeworkId")))) {
                int studentId = o.has("studentId") ? o.get("studentId").getAsInt() : -1;
                if (all ? !unselected.contains(studentId) : selected.contains(studentId)) {
                    JsonObject change = new JsonObject();
                    change.addProperty("status", "approved");
                    s.update("homeworkSubmissions", o.get("id").getAsString(), change);
                    approved.add(String.valueOf(studentId));
                }
            }
            if (NotificationEndpoints.smsAsked(body, "sendSms")) NotificationEndpoints.sendSms(s, session, approved, null);
            JsonObject data = new JsonObject();
            data.addProperty("approved", approved.size());
            return data;
        });
    }

    private static int parseIntOr(String value, int dflt) {
        try {
            return value == null ? dflt : Math.max(Integer.parseInt(value), 0);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
