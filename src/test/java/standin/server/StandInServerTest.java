package standin.server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;

/** The stand-in backend's own rules that the app's cart and login screens rest on. */
public class StandInServerTest {

    private String base;
    private String token;
    private int status;

    @Before
    public void setUp() throws IOException {
        base = StandInServer.start();
        token = call("POST", "/api/app_registration", "device_id=test").get("api_key").getAsString();
    }

    private JsonObject call(String method, String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) connection.setRequestProperty("X-Spree-Token", token);
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    public void cartTotalsFollowVariantPricesAndQuantities() throws IOException {
        String number = call("POST", "/api/orders", "order[line_items][0][variant_id]=101&order[line_items][0][quantity]=1")
                .get("number").getAsString();
        call("POST", "/api/orders/" + number + "/line_items.json", "line_item[variant_id]=141&line_item[quantity]=2");
        JsonObject order = call("GET", "/api/orders/" + number, null);
        assertEquals("37997.0", order.get("item_total").getAsString()); // 27999 + 2 x 4999 (discounted prices)

        int lampLine = order.getAsJsonArray("line_items").get(1).getAsJsonObject().get("id").getAsInt();
        call("PUT", "/api/orders/" + number + "/line_items/" + lampLine, "line_item[quantity]=21");
        assertEquals(422, status); // only 20 in stock
        call("PUT", "/api/orders/" + number + "/line_items/" + lampLine, "line_item[quantity]=1");
        assertEquals("32998.0", call("GET", "/api/orders/" + number, null).get("total").getAsString());
    }

    @Test
    public void couponChangesTotalsAndIsRefusedBelowItsMinimum() throws IOException {
        String number = call("POST", "/api/orders", "order[line_items][0][variant_id]=143&order[line_items][0][quantity]=1")
                .get("number").getAsString();
        JsonObject refused = call("PUT", "/api/orders/" + number + "/apply_coupon_code.json", "coupon_code=WELCOME10");
        assertEquals(422, status);
        assertEquals("This coupon code can't be applied to orders less than \u20B910,000.",
                refused.getAsJsonObject("error").get("message").getAsString());

        call("POST", "/api/orders/" + number + "/line_items.json", "line_item[variant_id]=101&line_item[quantity]=1");
        call("PUT", "/api/orders/" + number + "/apply_coupon_code.json", "coupon_code=WELCOME10");
        JsonObject order = call("GET", "/api/orders/" + number, null);
        assertEquals("26999.0", order.get("total").getAsString()); // 29998 less 10% (2999)
        int adjustment = order.getAsJsonArray("adjustments").get(0).getAsJsonObject().get("id").getAsInt();
        call("POST", "/api/orders/remove_coupon", "id=" + number + "&adjustment_id=" + adjustment);
        assertEquals("29998.0", call("GET", "/api/orders/" + number, null).get("total").getAsString());
    }

    @Test
    public void loginRefusesAWrongPasswordWithTheErrorEnvelope() throws IOException {
        JsonObject refused = call("POST", "/api/login", "user[email]=demo@example.com&user[password]=wrong");
        assertEquals(401, status);
        assertEquals(401, refused.get("status_code").getAsInt());
        assertEquals("Invalid email or password.", refused.getAsJsonObject("error").get("message").getAsString());

        token = call("POST", "/api/login", "user[email]=demo@example.com&user[password]=secret123").get("spree_api_key").getAsString();
        assertEquals("Demo User", call("GET", "/api/profile", null).get("name").getAsString());
    }
}
