package co.valmera.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The profile rules of the server stand-in: a student's profile has the student tabs and a
 * parent's only the info tab, a tutor's edit of a student's section is kept, and only staff may
 * remove a student.
 */
public class ProfileEndpointsTest {

    private static final String TUTOR_TOKEN = "profile-tutor-token";
    private static final String STUDENT_TOKEN = "profile-student-token";
    private final HttpClient http = HttpClient.newHttpClient();
    private StubServer server;

    @Before
    public void setUp() {
        server = new StubServer();
        server.setLog(line -> { });
        ProfileEndpoints.register(server);
        server.start(0);
        session(TUTOR_TOKEN, 3001);
        session(STUDENT_TOKEN, 2002);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tabsFollowTheUsersRole() throws Exception {
        JsonObject student = call(TUTOR_TOKEN, "GET", "v1/users/2001/profile", null).getAsJsonObject("data");
        assertEquals(2, student.getAsJsonObject("metaData").get("type").getAsInt());
        assertEquals(6, student.getAsJsonArray("tabs").size());
        JsonArray parentTabs = call(TUTOR_TOKEN, "GET", "v1/users/4001/profile", null).getAsJsonObject("data").getAsJsonArray("tabs");
        assertEquals(1, parentTabs.size());
        assertEquals("info", parentTabs.get(0).getAsJsonObject().get("tabName").getAsString());
    }

    @Test
    public void tutorEditOfAStudentSectionIsKept() throws Exception {
        call(TUTOR_TOKEN, "PUT", "v1/users/2001/profile", "{\"fields\":{\"name\":\"Arjun M\",\"ifsc_code\":\"HDFC0001\"}}");

        JsonArray sections = call(TUTOR_TOKEN, "GET", "v1/users/2001/profile/info", null).getAsJsonArray("data");
        assertEquals("Arjun M", value(sections, "Personal Details", "name"));
        assertEquals("HDFC0001", value(sections, "Bank Details", "ifsc_code"));
        assertEquals(0, call(STUDENT_TOKEN, "GET", "v1/users/2001/profile/info", null).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("isEditable").getAsInt());
    }

    @Test
    public void onlyStaffRemoveAStudent() throws Exception {
        assertFalse(call(STUDENT_TOKEN, "DELETE", "v1/users/2003/student", null).get("success").getAsBoolean());
        assertTrue(call(TUTOR_TOKEN, "DELETE", "v1/users/2003/student", null).get("success").getAsBoolean());
        assertEquals(2, server.list("batches").get(0).getAsJsonArray("studentIds").size());
    }

    private static String value(JsonArray sections, String section, String key) {
        for (var s : sections) {
            if (!section.equals(s.getAsJsonObject().get("sectionName").getAsString())) continue;
            for (var f : s.getAsJsonObject().getAsJsonArray("subSections")) {
                if (key.equals(f.getAsJsonObject().get("key").getAsString())) return f.getAsJsonObject().get("value").getAsString();
            }
        }
        return null;
    }

    private void session(String token, int userId) {
        JsonObject session = new JsonObject();
        session.addProperty("token", token);
        session.addProperty("userId", userId);
        server.create("sessions", session);
    }

    private JsonObject call(String token, String method, String path, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
                .header("Authorization", "Bearer " + token)
                .header("Content-Type", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        HttpResponse<String> response = http.send(request.build(), HttpResponse.BodyHandlers.ofString());
        return JsonParser.parseString(response.body()).getAsJsonObject();
    }
}
