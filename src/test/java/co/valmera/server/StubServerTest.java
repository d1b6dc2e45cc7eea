package co.valmera.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StubServerTest {

    private final HttpClient http = HttpClient.newHttpClient();
    private final List<String> log = new CopyOnWriteArrayList<>();
    private StubServer server;
    private int status;

    @Before
    public void setUp() {
        server = new StubServer();
        server.setLog(log::add);
        server.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void seedIsLoaded() throws Exception {
        JsonObject org = call("GET", "orgs/1001", null).getAsJsonObject("data");
        assertEquals("stdy", org.get("code").getAsString());
        JsonObject batch = call("GET", "batches/5001", null).getAsJsonObject("data");
        assertEquals(3, batch.getAsJsonArray("studentIds").size());
        assertEquals(1, call("GET", "parents?studentIds=2001", null).getAsJsonArray("data").size());
    }

    @Test
    public void crudRoundTrip() throws Exception {
        JsonObject created = call("POST", "notes", "{\"title\":\"Algebra\",\"batchId\":5001}").getAsJsonObject("data");
        String id = created.get("id").getAsString();
        assertEquals("Algebra", call("GET", "notes/" + id, null).getAsJsonObject("data").get("title").getAsString());

        JsonObject updated = call("PATCH", "notes/" + id, "{\"title\":\"Geometry\"}").getAsJsonObject("data");
        assertEquals("Geometry", updated.get("title").getAsString());
        assertEquals(5001, updated.get("batchId").getAsInt());

        call("DELETE", "notes/" + id, null);
        JsonObject missing = call("GET", "notes/" + id, null);
        assertEquals(404, status);
        assertFalse(missing.get("success").getAsBoolean());
        assertEquals(404, missing.get("errorCode").getAsInt());

        call("POST", "notes", "{not json");
        assertEquals(400, status);
    }

    @Test
    public void listPagesSearchesAndFilters() throws Exception {
        for (int i = 1; i <= 5; i++) call("POST", "tests", "{\"name\":\"Unit Test " + i + "\",\"batchId\":" + (i % 2) + "}");

        JsonObject page2 = call("GET", "tests?page=2&pageSize=2", null);
        assertEquals(5, page2.get("total").getAsInt());
        JsonArray items = page2.getAsJsonArray("data");
        assertEquals(2, items.size());
        assertEquals("Unit Test 3", items.get(0).getAsJsonObject().get("name").getAsString());

        assertEquals(1, call("GET", "tests?skip=4&limit=10", null).getAsJsonArray("data").size());
        assertEquals(2, call("GET", "tests?offset=1&limit=2", null).getAsJsonArray("data").size());
        assertEquals(1, call("GET", "tests?search=unit%20TEST%204", null).getAsJsonArray("data").size());
        assertEquals(2, call("GET", "tests?batchId=0", null).getAsJsonArray("data").size());
        assertEquals(3, call("GET", "tests/count?batchId=1", null).getAsJsonObject("data").get("count").getAsInt());
    }

    @Test
    public void otpIsLoggedAndOnlyThatCodeVerifies() throws Exception {
        call("POST", "otp", "{\"mobile\":\"9876500011\"}");
        assertEquals(200, status);
        String code = null;
        for (String line : log) {
            Matcher m = Pattern.compile("OTP for 9876500011: (\\d{4})").matcher(line);
            if (m.matches()) code = m.group(1);
        }
        assertNotNull(code);

        String wrong = code.equals("0000") ? "1111" : "0000";
        JsonObject refused = call("POST", "otp/verify", "{\"mobile\":\"9876500011\",\"otp\":\"" + wrong + "\"}");
        assertEquals(400, status);
        assertFalse(refused.get("success").getAsBoolean());

        JsonObject ok = call("POST", "otp/verify", "{\"mobile\":\"9876500011\",\"otp\":\"" + code + "\"}");
        assertEquals(200, status);
        assertNotNull(ok.getAsJsonObject("data").get("sessionId"));
        assertTrue(server.isToken(ok.getAsJsonObject("data").get("token").getAsString()));
    }

    @Test
    public void customHandlerGetsPathParams() throws Exception {
        server.handle("GET", "v1/batches/{batchId}/students", req -> server.query("students",
                Map.of("batchIds", req.params().get("batchId"))));
        assertEquals(3, call("GET", "v1/batches/5001/students", null).getAsJsonArray("data").size());
    }

    private JsonObject call(String method, String path, String json) throws Exception {
        HttpRequest.BodyPublisher body = json == null
                ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json);
        HttpRequest req = HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
                .header("Content-Type", "application/json").method(method, body).build();
        HttpResponse<String> res = http.send(req, HttpResponse.BodyHandlers.ofString());
        status = res.statusCode();
        return JsonParser.parseString(res.body()).getAsJsonObject();
    }
}
