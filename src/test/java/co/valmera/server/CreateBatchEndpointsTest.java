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
 * The create-batch rules of the server stand-in: a batch code in use (in any letter case) is not
 * free, and added courses and subjects are listed under their own category or course only.
 */
public class CreateBatchEndpointsTest {

    private static final String TOKEN = "create-batch-tutor-token";
    private final HttpClient http = HttpClient.newHttpClient();
    private StubServer server;

    @Before
    public void setUp() {
        server = new StubServer();
        server.setLog(line -> { });
        CreateBatchEndpoints.register(server);
        server.start(0);
        JsonObject session = new JsonObject();
        session.addProperty("token", TOKEN);
        session.addProperty("userId", 3001);
        server.create("sessions", session);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void usedBatchCodeIsNotFree() throws Exception {
        assertFalse(call("GET", "v1/batch-codes/math10a", null).getAsJsonObject("data").get("available").getAsBoolean());
        assertTrue(call("GET", "v1/batch-codes/physics11", null).getAsJsonObject("data").get("available").getAsBoolean());
    }

    @Test
    public void coursesAndSubjectsListUnderTheirParent() throws Exception {
        int course = call("POST", "v1/batch-courses", "{\"name\":\" CBSE \",\"categoryId\":1}")
                .getAsJsonObject("data").get("id").getAsInt();
        call("POST", "v1/batch-courses", "{\"name\":\"JEE\",\"categoryId\":3}");
        call("POST", "v1/batch-subjects", "{\"name\":\"Maths\",\"courseId\":" + course + "}");

        JsonArray school = call("GET", "v1/batch-courses?categoryId=1", null).getAsJsonArray("data");
        assertEquals(1, school.size());
        assertEquals("CBSE", school.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(1, call("GET", "v1/batch-subjects?courseId=" + course, null).getAsJsonArray("data").size());
        assertFalse(call("POST", "v1/batch-subjects", "{\"name\":\" \",\"courseId\":1}").get("success").getAsBoolean());
    }

    private JsonObject call(String method, String path, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
                .header("Authorization", "Bearer " + TOKEN)
                .header("Content-Type", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        HttpResponse<String> response = http.send(request.build(), HttpResponse.BodyHandlers.ofString());
        return JsonParser.parseString(response.body()).getAsJsonObject();
    }
}
