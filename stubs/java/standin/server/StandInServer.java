/*
 * Stand-in for the app's backend, for running and testing the app here (the real one can't be
 * reached). JDK HttpServer + Gson, serving the endpoints of CalviTraApiService with real state kept
 * in Shop and a seed catalogue from seed.json. Wire rules: a success object carries
 * "status":"success"; an error is {"status":"error","status_code":N,"error":{"code":N,"message":..}}
 * with the same HTTP status; no 2xx body is empty. Image URLs point at this server, which answers
 * /images/<name>.png with a generated one-colour PNG.
 * Start: java standin.server.StandInServer [port], or under Maven:
 *   mvn -q compile exec:java -Dexec.mainClass=standin.server.StandInServer -Dstandin.port=8080
 * Tests: StandInServer.start() runs a fresh one on a free port and returns its base URL.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import standin.server.Shop.ApiError;
import standin.server.Shop.BundlePart;
import standin.server.Shop.Coupon;
import standin.server.Shop.Inspiration;
import standin.server.Shop.LineItem;
import standin.server.Shop.Order;
import standin.server.Shop.Product;
import standin.server.Shop.Tag;
import standin.server.Shop.Taxon;
import standin.server.Shop.User;
import standin.server.Shop.Variant;

public class StandInServer {

    private static final Gson GSON = new Gson();
    private static final Set<String> URL_KEYS = Set.of("url", "target_url", "deeplink", "share_url");

    final Shop shop = new Shop();
    private final HttpServer server;
    private final Map<String, byte[]> images = new HashMap<>();

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", 8080));
        System.out.println("Stand-in backend at " + server.baseUrl() + " (set it as server_url in app_prefs)");
    }

    /** Starts a fresh server (fresh state) on a free localhost port; returns its base URL. */
    public static String start() {
        try {
            return new StandInServer(0).baseUrl();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ---- HTTP ----

    /** One request: method, raw path, query and form parameters, JSON body, token. */
    static class Req {
        String method, path, token, base;
        Map<String, List<String>> params = new LinkedHashMap<>();
        JsonObject json;
        String[] groups = new String[0];
        boolean setCookie;

        boolean is(String m, String regex) {
            if (!method.equals(m)) return false;
            Matcher matcher = Pattern.compile(regex).matcher(path);
            if (!matcher.matches()) return false;
            groups = new String[matcher.groupCount() + 1];
            for (int i = 0; i <= matcher.groupCount(); i++) groups[i] = decode(matcher.group(i));
            return true;
        }

        String g(int i) {
            return groups[i];
        }

        int gi(int i) {
            return toInt("id", groups[i]);
        }

        String p(String key) {
            List<String> values = params.get(key);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> all(String key) {
            return params.getOrDefault(key, Collections.emptyList());
        }

        int i(String key, int otherwise) {
            String value = p(key);
            return value == null || value.isEmpty() ? otherwise : toInt(key, value);
        }

        static int toInt(String key, String value) {
            try {
                return (int) Double.parseDouble(value);
            } catch (NumberFormatException e) {
                throw new ApiError(422, key + " must be a number");
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Req r = new Req();
        r.method = exchange.getRequestMethod();
        r.path = exchange.getRequestURI().getRawPath();
        r.token = exchange.getRequestHeaders().getFirst("X-Spree-Token");
        String host = exchange.getRequestHeaders().getFirst("Host");
        r.base = host != null ? "http://" + host : baseUrl();
        parseParams(exchange.getRequestURI().getRawQuery(), r.params);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (r.method.equals("GET") && r.path.matches("/images/[\\w.-]+\\.png")) {
            send(exchange, 200, "image/png", image(r.path.substring(8, r.path.length() - 4)));
            return;
        }
        if (r.method.equals("GET") && r.path.equals("/icofont/icons.ttf")) {
            // A placeholder for the icon font file: a font header with no glyphs.
            send(exchange, 200, "font/ttf", new byte[] {0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
            return;
        }
        int status = 200;
        JsonElement answer;
        try {
            if (type != null && type.contains("json") && !body.isEmpty()) {
                r.json = JsonParser.parseString(body).getAsJsonObject();
            } else {
                parseParams(body, r.params);
            }
            Object result;
            synchronized (shop) {
                result = route(r);
            }
            answer = GSON.toJsonTree(result);
        } catch (ApiError e) {
            status = e.status;
            answer = GSON.toJsonTree(error(e.status, e.getMessage()));
        } catch (RuntimeException e) {
            status = 500;
            answer = GSON.toJsonTree(error(500, "Something went wrong: " + e));
        }
        if (r.setCookie) {
            exchange.getResponseHeaders().add("Set-Cookie", "_shop_session=" + UUID.randomUUID() + "; path=/; HttpOnly");
        }
        send(exchange, status, "application/json; charset=utf-8", absolute(answer, null, r.base).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseParams(String raw, Map<String, List<String>> params) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        return s == null ? null : URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Server-relative image paths and link URLs become absolute URLs on this server. */
    private static JsonElement absolute(JsonElement e, String key, String base) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(absolute(entry.getValue(), entry.getKey(), base));
            }
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) array.set(i, absolute(array.get(i), key, base));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/images/") || (key != null && URL_KEYS.contains(key) && s.startsWith("/"))) return new JsonPrimitive(base + s);
        }
        return e;
    }

    private byte[] image(String name) throws IOException {
        synchronized (images) {
            byte[] png = images.get(name);
            if (png == null) {
                BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.85f);
                for (int y = 0; y < 240; y++) for (int x = 0; x < 320; x++) image.setRGB(x, y, rgb);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                images.put(name, png = out.toByteArray());
            }
            return png;
        }
    }

    // ---- JSON helpers ----

    static Map<String, Object> o(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    static Map<String, Object> ok(Object... keysAndValues) {
        Map<String, Object> map = o("status", "success");
        map.putAll(o(keysAndValues));
        return map;
    }

    static Map<String, Object> error(int status, String message) {
        return o("status", "error", "status_code", status, "error", o("code", status, "message", message));
    }

    static String money(double amount) {
        return "\u20B9" + String.format(Locale.ENGLISH, "%,d", Math.round(amount));
    }

    static String img(String name) {
        return "/images/" + name + ".png";
    }

    static <T> List<T> page(List<T> list, int page, int perPage) {
        int from = Math.max(0, (page - 1) * perPage);
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + perPage));
    }

    static int pages(int total, int perPage) {
        return perPage <= 0 ? 1 : (total + perPage - 1) / perPage;
    }

    // ---- routes ----

    private Object route(Req r) {
        // D. devices, users, profile
        if (r.is("POST", "/api/app_registration")) {
            return ok("api_key", shop.registerDevice(r.p("device_id")));
        }
        if (r.is("POST", "/api/app_registrations/register_third_party_token")) {
            shop.owner(r.token);
            if (r.p("third_party_token") == null) throw new ApiError(422, "third_party_token is missing");
            shop.pushTokens.put(r.p("device_id"), r.p("third_party_token"));
            return ok();
        }
        if (r.is("POST", "/api/login")) {
            User user = r.p("auth[provider]") != null
                    ? shop.socialLogin(r.p("auth[provider]"), r.p("auth[access_token]"), r.p("auth[info][email]"), r.p("auth[info][name]"), r.p("order_number"))
                    : shop.login(r.p("user[email]"), r.p("user[password]"), r.p("order_number"));
            return session(r, user);
        }
        if (r.is("POST", "/api/users")) {
            return session(r, shop.signUp(r.p("user[email]"), r.p("user[password]"), r.p("order_number")));
        }
        if (r.is("POST", "/api/forgot_password")) {
            if (r.p("user[email]") == null || shop.userByEmail(r.p("user[email]")) == null) {
                throw new ApiError(422, "We couldn't find an account with that email.");
            }
            return ok();
        }
        if (r.is("GET", "/api/profile")) return profile(shop.user(r.token));
        if (r.is("POST", "/api/edit_profile")) {
            User user = shop.user(r.token);
            shop.updateProfile(user, r.p("user[name]"), r.p("user[mobile]"), r.p("user[password]"));
            return profile(user);
        }
        if (r.is("GET", "/api/user_session")) {
            return ok("data", o("location", o("postal_code", "560001", "city", "Bengaluru")));
        }

        // A. catalogue
        if (r.is("GET", "/api/explore_categories")) {
            List<Object> categories = new ArrayList<>();
            for (Taxon root : shop.seed.taxons) categories.add(category(root));
            return ok("categories", categories);
        }
        if (r.is("GET", "/api/taxonomies/(\\d+)/taxons")) {
            List<Object> taxons = new ArrayList<>();
            for (Taxon root : shop.seed.taxons) taxons.add(taxon(root, true));
            return ok("taxons", taxons);
        }
        if (r.is("GET", "/api/family_pages")) return familyPage(r);
        if (r.is("GET", "/api/variants/best-sellers/taxons/(.+)")) {
            Taxon taxon = requireTaxon(shop.taxon(r.g(1)));
            List<Variant> variants = shop.variantsIn(taxon);
            variants.sort(Comparator.comparingInt((Variant v) -> -v.product.popularity));
            return listing(r, variants, taxon, false);
        }
        if (r.is("GET", "/api/variants/available-stores")) return availableStores(r);
        if (r.is("GET", "/api/variants/([^/]+)/related_bundles")) return relatedBundles(r);
        if (r.is("GET", "/api/variants/(\\d+)/recommendation")) {
            Taxon taxon = requireTaxon(shop.taxonById(r.i("taxon_id", 0)));
            List<Object> products = new ArrayList<>();
            List<Variant> variants = shop.variantsIn(taxon);
            int page = r.i("page[number]", 1), size = r.i("page[size]", 10);
            for (Variant v : page(variants, page, size)) {
                if (v.id != r.gi(1)) products.add(api2Product(v));
            }
            return ok("data", o("products", products),
                    "meta", o("current_page", page, "total_size", variants.size(), "total_pages", pages(variants.size(), size)));
        }
        if (r.is("GET", "/api/variants/(\\d+)")) return ok("data", o("variant", comparatorVariant(shop.variant(r.gi(1)))));
        if (r.is("GET", "/api/variants")) return variants(r);
        if (r.is("GET", "/api/v1/variants/?")) {
            List<Object> variants = new ArrayList<>();
            for (String id : r.all("filter[id][]")) {
                Variant v = shop.variants.get(Req.toInt("filter[id][]", id));
                if (v != null) variants.add(v1Variant(v));
            }
            return ok("data", o("variants", variants));
        }
        if (r.is("GET", "/api/products/([^/]+)/related")) {
            Product product = shop.product(r.g(1));
            List<Variant> variants = shop.variantsIn(product.leaf);
            variants.removeAll(product.variants);
            return listing(r, variants, product.leaf, false);
        }
        if (r.is("GET", "/api/products/([^/]+)")) return ok("data", productDetail(r, shop.product(r.g(1))));
        if (r.is("GET", "/api/taxons/(\\d+)/recommended")) return recommendedBundles(r);
        if (r.is("GET", "/api/services/checkout_price")) {
            int price = 0, discountPrice = 0;
            for (Map.Entry<String, List<String>> entry : r.params.entrySet()) {
                Variant v = requireVariantKey(entry.getKey());
                int quantity = Req.toInt(entry.getKey(), entry.getValue().get(0));
                price += v.price * quantity;
                discountPrice += v.sellPrice() * quantity;
            }
            return ok("data", o("price", price, "discount_price", discountPrice));
        }

        // B. search
        if (r.is("GET", "/api/search/suggestions")) return suggestions(r.p("prefix"));

        // C. carts, orders, coupons, payments
        // A cart is named by its number (orders/<number>/...) or, under user_orders, by the user's token.
        if (r.is("GET", "/api/(?:user_orders/view_cart|orders/([^/]+))")) return order(cart(r, r.g(1)));
        if (r.is("POST", "/api/orders")) {
            Order order = shop.cartForCreate(r.token);
            if (r.json != null) {
                for (JsonElement e : r.json.getAsJsonObject("order").getAsJsonArray("line_items")) addLine(order, e.getAsJsonObject());
            } else {
                shop.addItem(order, shop.variant(r.i("order[line_items][0][variant_id]", 0)), r.i("order[line_items][0][quantity]", 1), new ArrayList<>());
            }
            return order(order);
        }
        if (r.is("POST", "/api/(?:user_orders/update_line_item|orders/([^/]+)/line_items.json)")) return updateCart(r, cart(r, r.g(1)));
        if (r.is("PUT", "/api/(?:orders/([^/]+)/)?line_items/(\\d+)")) {
            return updated(shop.setQuantity(cart(r, r.g(1)), r.gi(2), r.i("line_item[quantity]", 0)), null);
        }
        if (r.is("DELETE", "/api/(?:user_orders/delete_line_item|orders/([^/]+)/line_items)/(\\d+)")) {
            shop.setQuantity(cart(r, r.g(1)), r.gi(2), 0);
            return ok();
        }
        if (r.is("PUT", "/api/(?:user_orders/apply_coupon_code|orders/([^/]+)/apply_coupon_code.json)")) return applyCoupon(r, cart(r, r.g(1)));
        if (r.is("POST", "/api/orders/remove_coupon")) {
            shop.removeAdjustment(cart(r, r.p("id")), r.i("adjustment_id", 0));
            return ok();
        }
        if (r.is("POST", "/api/populate_line_items")) {
            Order order = r.p("id") != null ? shop.order(r.token, r.p("id")) : shop.cartForCreate(r.token);
            for (Map.Entry<String, List<String>> entry : r.params.entrySet()) {
                if (!entry.getKey().equals("id")) {
                    shop.addItem(order, requireVariantKey(entry.getKey()), Req.toInt(entry.getKey(), entry.getValue().get(0)), new ArrayList<>());
                }
            }
            return ok("data", o("number", order.number));
        }
        if (r.is("GET", "/api/order_status.json")) {
            Order order = shop.order(r.token, r.p("order_number"));
            return ok("data", o("is_order_successful", false, "email", order.email, "order_status", "payment_pending",
                    "message", "We haven't received the payment for order " + order.number + " yet.",
                    "order_success_page_url", "/orders/" + order.number));
        }
        if (r.is("POST", "/api/wishlists/guest_wishlist")) {
            Order order = shop.order(r.token, r.p("order_number"));
            return ok("data", o("share_url", "/wishlists/guest/" + order.token));
        }
        if (r.is("GET", "/api/vouchers")) {
            shop.user(r.token);
            List<Object> vouchers = new ArrayList<>();
            for (Coupon c : shop.vouchers()) {
                vouchers.add(o("name", c.title, "code", c.code, "total_worth", money(c.value), "amount_remaining", money(c.value),
                        "expiry_date", c.expiry, "tnc_url", "/pages/voucher-terms", "usage_limit", 1));
            }
            return ok("data", o("vouchers", vouchers));
        }
        if (r.is("GET", "/api/offers")) {
            double amount = r.p("amount_payable") == null ? Double.MAX_VALUE : Double.parseDouble(r.p("amount_payable"));
            List<Object> offers = new ArrayList<>();
            for (Shop.Offer offer : shop.seed.offers) {
                if (amount >= offer.minAmount || amount < 0) offers.add(o("snippet", offer.snippet, "context", offer.context, "priority", offer.priority));
            }
            return ok("data", o("offers", offers));
        }
        if (r.is("GET", "/api/payments/emi_options")) return emiOptions(r.i("amount", 0));
        if (r.is("GET", "/api/services/config/razorpay_offers")) return shop.seed.razorpayOffers;

        // E. wishlists
        if (r.is("GET", "/api/wishlists/default")) {
            List<Object> variants = new ArrayList<>();
            for (int id : shop.wishlist(r.token)) variants.add(wishlistVariant(shop.variant(id)));
            return ok("data", o("access_hash", Integer.toHexString(r.token.hashCode()), "is_default", true, "is_private", true,
                    "name", "My wishlist", "variants", variants));
        }
        if (r.is("POST", "/api/wishlists/default/wished_products")) {
            shop.wishlist(r.token).add(shop.variant(r.i("variant_id", 0)).id);
            return wished(r);
        }
        if (r.is("DELETE", "/api/wishlists/default/wished_products/null")) {
            if (!shop.wishlist(r.token).remove(r.i("variant_id", 0))) throw new ApiError(404, "That product isn't in your wishlist.");
            return wished(r);
        }

        // F. looks / inspirations
        if (r.is("GET", "/api/inspirations.json")) return inspirations(r);
        if (r.is("POST", "/api/inspirations.json")) {
            return ok("data", inspiration(shop.createInspiration(r.token, r.p("option_types[inspiration_contentType]")), r.token, false));
        }
        if (r.is("POST", "/api/inspirations/(\\d+)/background.json")) {
            Inspiration inspiration = shop.ownInspiration(r.token, r.gi(1));
            Shop.Upload upload = shop.seed.uploads.stream().filter(u -> u.id == r.i("background[id]", 0)).findFirst()
                    .orElseThrow(() -> new ApiError(404, "The background you were looking for could not be found."));
            inspiration.backgroundId = upload.id;
            inspiration.image = upload.image;
            inspiration.updated = System.currentTimeMillis();
            return ok();
        }
        if (r.is("POST", "/api/inspirations/(\\d+)/save.json")) {
            Inspiration inspiration = shop.ownInspiration(r.token, r.gi(1));
            JsonObject values = r.json == null ? new JsonObject() : r.json.getAsJsonObject("inspiration");
            boolean publish = values.has("publish") && values.get("publish").getAsBoolean();
            inspiration.status = publish ? "published" : "draft";
            if (values.has("description")) inspiration.description = values.get("description").getAsString();
            inspiration.updated = System.currentTimeMillis();
            return ok("data", inspiration(inspiration, r.token, false));
        }
        if (r.is("POST", "/api/inspirations/(\\d+)/object_tags.json")) {
            Inspiration inspiration = shop.ownInspiration(r.token, r.gi(1));
            Tag tag = new Tag();
            tag.id = shop.newId();
            readTag(tag, r);
            inspiration.tags.add(tag);
            return ok("data", tag(tag));
        }
        if (r.is("PUT", "/api/inspirations/(\\d+)/object_tags/(\\d+).json")) {
            Tag tag = shop.tag(shop.ownInspiration(r.token, r.gi(1)), r.gi(2));
            readTag(tag, r);
            return ok("data", tag(tag));
        }
        if (r.is("DELETE", "/api/inspirations/(\\d+)/object_tags/(\\d+).json")) {
            Inspiration inspiration = shop.ownInspiration(r.token, r.gi(1));
            Tag tag = shop.tag(inspiration, r.gi(2));
            inspiration.tags.remove(tag);
            return ok("data", tag(tag));
        }
        if (r.is("DELETE", "/api/inspirations/(\\d+).json")) {
            shop.inspirations.remove(shop.ownInspiration(r.token, r.gi(1)).id);
            return ok();
        }
        if (r.is("POST", "/api/inspirations/(\\d+)/likes.json")) {
            shop.inspiration(r.gi(1)).likedBy.add(shop.owner(r.token));
            return ok();
        }
        if (r.is("DELETE", "/api/inspirations/(\\d+)/likes.json")) {
            shop.inspiration(r.gi(1)).likedBy.remove(shop.owner(r.token));
            return ok();
        }

        // G. uploads and content
        if (r.is("GET", "/api/uploads")) return uploads(r, r.p("q[relative_path_eq]"), r.p("q[id_eq]"));
        if (r.is("GET", "/api/page_content")) {
            JsonObject page = shop.seed.pages.get(r.p("slug"));
            if (page == null) throw new ApiError(404, "The page you were looking for could not be found.");
            return ok("title", page.get("title"), "body", page.get("body"));
        }
        if (r.is("GET", "/api/personalized-content-blocks")) {
            JsonObject contents = shop.seed.contentBlocks.getAsJsonObject(r.p("page_type"));
            return ok("data", o("contents", contents == null ? new JsonObject() : contents.deepCopy()));
        }
        if (r.is("GET", "/api/content_blocks_by_resource")) {
            shop.product(r.p("resource_id"));
            return ok("data", o("contents", shop.seed.story.deepCopy()));
        }
        if (r.is("GET", "/api/testimonials/related")) return testimonials(r);

        // I. configuration, experiments, serviceability, subscriptions
        if (r.is("GET", "/api/client_configurations")) {
            JsonObject config = shop.seed.clientConfiguration.deepCopy();
            config.addProperty("base_image_url", r.base + "/images/");
            config.addProperty("wardrobe_consultation_url", r.base + "/consultation/wardrobe");
            config.addProperty("kitchen_consultation_url", r.base + "/consultation/kitchen");
            config.addProperty("icofont_mapping_url", r.base + "/icofont/mapping.json");
            return ok("data", config);
        }
        if (r.is("POST", "/api/v1/experiments/assignment")) return experiments(r);
        if (r.is("GET", "/icofont/mapping.json")) {
            return o("icofont_file", r.base + "/icofont/icons.ttf",
                    "icofont_mapping", List.of(o("name", "delivery", "value", "\ue900"), o("name", "assembly", "value", "\ue901")));
        }
        if (r.is("GET", "/api/v1/serviceability")) return serviceability(r);
        if (r.is("GET", "/subscribe")) return subscribe(r.p("email_id"), r.p("sub_source"));
        if (r.is("POST", "/api/subscribe")) return subscribe(r.p("email"), r.p("sub_source") + ":" + r.p("sku"));

        throw new ApiError(404, "No route matches " + r.method + " " + r.path);
    }

    // ---- users ----

    private Object session(Req r, User user) {
        r.setCookie = true;
        return ok("spree_api_key", user.apiKey, "session_cookie", "_shop_session", "user_id", String.valueOf(user.id));
    }

    private static Object profile(User user) {
        return ok("name", user.name, "email", user.email, "mobile", user.mobile);
    }

    // ---- catalogue views ----

    private Object category(Taxon taxon) {
        List<Object> children = new ArrayList<>();
        for (Taxon child : taxon.children) children.add(category(child));
        return o("taxon", taxon(taxon, false), "image_url", img("taxon-" + taxon.id), "text", taxon.name, "categories", children);
    }

    private Map<String, Object> taxon(Taxon taxon, boolean withChildren) {
        List<Object> children = new ArrayList<>();
        if (withChildren) for (Taxon child : taxon.children) children.add(taxon(child, true));
        List<Variant> variants = shop.variantsIn(taxon);
        int minPrice = variants.stream().mapToInt(Variant::sellPrice).min().orElse(0);
        return o("id", taxon.id, "name", taxon.name, "pretty_name", taxon.parent == null ? taxon.name : taxon.parent.name + " -> " + taxon.name,
                "permalink", taxon.permalink, "deeplink", "/" + taxon.permalink, "parent_id", taxon.parent == null ? null : taxon.parent.id,
                "taxonomy_id", 2, "icon_file_url", img("icon-" + taxon.id), "lft", taxon.lft, "rgt", taxon.rgt, "depth", taxon.depth,
                "render_as", taxon.renderAs, "products_count", variants.size(), "min_price", minPrice, "is_leaf", taxon.children.isEmpty(),
                "image", image(taxon.name, "taxon-" + taxon.id, "Base"), "taxons", children);
    }

    private static Map<String, Object> image(String title, String name, String tag) {
        return o("url", img(name), "tag_name", tag, "name", title, "description", title, "tags", List.of(tag),
                "additional_sizes", List.of(o("zoom_level", 2.0, "url", img(name + "-zoom"))));
    }

    private static List<Object> images(Variant v) {
        String name = v.sku.toLowerCase(Locale.ROOT);
        return List.of(image(v.product.name, name + "-1", "Base"), image(v.product.name, name + "-2", "Lifestyle"));
    }

    private static String optionsText(Variant v) {
        List<String> parts = new ArrayList<>();
        for (Map.Entry<String, String> e : v.options.entrySet()) parts.add(e.getValue());
        return String.join(", ", parts);
    }

    private static String detailedName(Variant v) {
        return v.product.name + " (" + optionsText(v) + ")";
    }

    private static int discountPercent(Variant v) {
        return v.discountPrice > 0 ? Math.round(100f * (v.price - v.discountPrice) / v.price) : 0;
    }

    private static String emiFrom(Variant v) {
        return "EMI from " + money(v.sellPrice() / 12.0) + "/month";
    }

    private static String availability(Variant v) {
        return v.stock <= 0 ? "Out of stock" : v.stock < 5 ? "Only " + v.stock + " left" : "In stock";
    }

    private static String category(Variant v) {
        Taxon t = v.product.leaf;
        while (t.parent != null) t = t.parent;
        return t.name;
    }

    /** A variant as a listing item (data.search.Product). */
    private static Map<String, Object> listingProduct(Variant v) {
        Product p = v.product;
        int off = discountPercent(v);
        return o("id", v.id, "name", p.name, "sku", v.sku, "product_id", String.valueOf(p.id), "product_name", p.name,
                "display_detailed_name", detailedName(v), "brand_name", p.brand, "price_prefix", "",
                "display_price", money(v.price), "display_discount_price", money(v.sellPrice()),
                "price", v.price, "discount_price", v.sellPrice(), "in_stock", v.stock > 0,
                "subscription_source", v.stock > 0 ? null : "notify_me", "tag", v.stock > 0 && v.stock < 5 ? "Only a few left" : null,
                "discount_percentage", off > 0 ? off + "% Off" : null, "emi_from", emiFrom(v), "discount_tag", off > 0 ? off + "% Off" : null,
                "pre_order_status", false, "product_template", p.template, "images", images(v).get(0),
                "look_creator_images", List.of(o("id", v.id, "url", img(v.sku.toLowerCase(Locale.ROOT) + "-cutout"))),
                "category", category(v), "sub_category", p.leaf.name, "model", p.name, "availability_text", availability(v));
    }

    private Object variants(Req r) {
        List<Variant> variants;
        Taxon taxon = null;
        boolean inputOrder = false;
        if (r.p("q[product_taxons_permalink_eq]") != null) {
            variants = shop.variantsIn(taxon = requireTaxon(shop.taxon(r.p("q[product_taxons_permalink_eq]"))));
        } else if (r.p("q[product_taxons_name_eq]") != null) {
            variants = shop.variantsIn(taxon = requireTaxon(shop.taxonByName(r.p("q[product_taxons_name_eq]"))));
        } else if (r.p("sku_group") != null || r.p("id_group") != null) {
            variants = new ArrayList<>();
            boolean bySku = r.p("sku_group") != null;
            for (String key : (bySku ? r.p("sku_group") : r.p("id_group")).split(",")) {
                Variant v = bySku ? shop.variantsBySku.get(key.trim()) : shop.variants.get(Req.toInt("id_group", key.trim()));
                if (v != null && !variants.contains(v)) variants.add(v);
            }
            inputOrder = true;
        } else {
            variants = shop.search(r.p("q[product_taxons_name_cont]") == null ? "" : r.p("q[product_taxons_name_cont]"));
        }
        if ("true".equals(r.p("look_creator"))) variants.removeIf(v -> v.stock <= 0);
        if (!inputOrder) variants.sort(Comparator.comparingInt(v -> v.id));
        return listing(r, variants, taxon, true);
    }

    /** Filters (filters[<option>][], filters[price][min|max]), sorts and pages a listing. */
    private Object listing(Req r, List<Variant> all, Taxon taxon, boolean facets) {
        List<Variant> variants = new ArrayList<>(all);
        if (facets) {
            for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
                Matcher m = Pattern.compile("filters\\[(\\w+)\\]\\[\\]").matcher(e.getKey());
                if (m.matches()) variants.removeIf(v -> !e.getValue().contains(v.options.get(m.group(1))));
            }
            List<String> mins = r.all("filters[price][min]"), maxs = r.all("filters[price][max]");
            if (!mins.isEmpty()) {
                variants.removeIf(v -> {
                    for (int i = 0; i < mins.size() && i < maxs.size(); i++) {
                        if (v.sellPrice() >= Req.toInt("min", mins.get(i)) && v.sellPrice() <= Req.toInt("max", maxs.get(i))) return false;
                    }
                    return true;
                });
            }
        }
        String sort = r.p("sort") == null ? "" : r.p("sort").toLowerCase(Locale.ROOT);
        if (sort.contains("price")) {
            Comparator<Variant> byPrice = Comparator.comparingInt(Variant::sellPrice);
            variants.sort(sort.startsWith("-") || sort.contains("desc") || sort.contains("reverse") || sort.contains("high") ? byPrice.reversed() : byPrice);
        } else if (sort.contains("popular")) {
            variants.sort(Comparator.comparingInt((Variant v) -> -v.product.popularity));
        } else if (sort.contains("avail") || sort.contains("stock")) {
            variants.sort(Comparator.comparing((Variant v) -> v.stock <= 0));
        }
        int perPage = r.i("per_page", 10), page = r.i("page", 1);
        List<Object> products = new ArrayList<>();
        for (Variant v : page(variants, page, perPage)) products.add(listingProduct(v));
        return ok("category", taxon == null ? null : (taxon.parent == null ? taxon : taxon.parent).name,
                "sub_category", taxon == null ? null : taxon.name, "products", products, "total_count", variants.size(),
                "current_page", page, "per_page", perPage, "pages", pages(variants.size(), perPage),
                "seo_meta_info", taxon == null ? null : seo(taxon), "filters", filters(all),
                "meta", o("current_page", page, "total_size", variants.size(), "total_pages", pages(variants.size(), perPage)));
    }

    private static Object seo(Taxon taxon) {
        List<Object> crumbs = new ArrayList<>();
        for (Taxon t = taxon; t != null; t = t.parent) crumbs.add(0, o("name", t.name, "permalink", t.permalink, "url", "/" + t.permalink));
        return o("title_name", taxon == null ? "Search results" : taxon.name, "breadcrumb_info", crumbs);
    }

    /** Facets over the unfiltered set: one property filter per option type, with counts, and price ranges. */
    private Object filters(List<Variant> variants) {
        Map<String, Map<String, Integer>> counts = new LinkedHashMap<>();
        for (Variant v : variants) {
            for (Map.Entry<String, String> e : v.options.entrySet()) {
                counts.computeIfAbsent(e.getKey(), k -> new LinkedHashMap<>()).merge(e.getValue(), 1, Integer::sum);
            }
        }
        List<Object> properties = new ArrayList<>();
        for (Map.Entry<String, Map<String, Integer>> e : counts.entrySet()) {
            List<Object> options = new ArrayList<>();
            for (Map.Entry<String, Integer> option : e.getValue().entrySet()) {
                options.add(o("name", option.getKey(), "count", option.getValue(), "enabled", true,
                        "hexcode", "color".equals(e.getKey()) ? String.format("#%06X", Color.HSBtoRGB((option.getKey().hashCode() & 0xff) / 255f, 0.5f, 0.8f) & 0xFFFFFF) : null));
            }
            properties.add(o("name", e.getKey(), "presentation_name", shop.seed.optionPresentations.getOrDefault(e.getKey(), e.getKey()),
                    "options", options, "enabled", true));
        }
        List<Object> ranges = new ArrayList<>();
        int[][] bounds = {{0, 9999}, {10000, 29999}, {30000, 100000}};
        for (int[] b : bounds) {
            if (variants.stream().anyMatch(v -> v.sellPrice() >= b[0] && v.sellPrice() <= b[1])) ranges.add(o("min", b[0], "max", b[1]));
        }
        return o("properties_filters", properties,
                "range_filters", List.of(o("presentation_name", "Price", "name", "price", "values", ranges)));
    }

    private Object familyPage(Req r) {
        Taxon taxon = requireTaxon(shop.taxon(r.p("q[product_taxons_permalink_eq]")));
        List<Taxon> families = taxon.children.isEmpty() ? List.of(taxon) : taxon.children;
        int perPage = r.i("per_page", 10), page = r.i("page", 1);
        List<Object> permalinks = new ArrayList<>();
        for (Taxon family : page(families, page, perPage)) permalinks.add(family(family));
        return ok("count", permalinks.size(), "total_count", families.size(), "current_page", page, "pages", pages(families.size(), perPage),
                "seo_meta_info", seo(taxon), "permalinks", permalinks, "filters", filters(shop.variantsIn(taxon)));
    }

    private Object family(Taxon taxon) {
        List<Object> products = new ArrayList<>();
        for (Variant v : page(shop.variantsIn(taxon), 1, 4)) products.add(listingProduct(v));
        return o("taxon", taxon(taxon, false), "products", products);
    }

    private Object relatedBundles(Req r) {
        // The product pages pass the shown variant's id here; a product id or slug works too.
        Variant shown = r.g(1).matches("\\d+") ? shop.variants.get(r.gi(1)) : null;
        Product product = shown != null ? shown.product : shop.product(r.g(1));
        List<Variant> sets = new ArrayList<>();
        for (Variant v : shop.variants.values()) {
            for (Variant part : shop.parts(v)) if (part.product == product && !sets.contains(v)) sets.add(v);
        }
        return listing(r, sets, null, false);
    }

    private Object recommendedBundles(Req r) {
        Taxon taxon = requireTaxon(shop.taxonById(r.gi(1)));
        shop.variant(r.i("variant_id", 0));
        Taxon root = taxon.parent == null ? taxon : taxon.parent;
        List<Object> taxons = new ArrayList<>();
        for (Taxon t : root.children) {
            if (t == taxon) continue;
            List<Variant> variants = shop.variantsIn(t);
            int discount = variants.stream().mapToInt(StandInServer::discountPercent).max().orElse(0);
            taxons.add(o("id", t.id, "name", t.name, "permalink", t.permalink, "image_url", img("taxon-" + t.id),
                    "product_count", variants.size(), "discount_percentage", discount));
        }
        return ok("data", o("taxons", taxons));
    }

    private Object productDetail(Req r, Product p) {
        List<Variant> variants = new ArrayList<>(p.variants);
        for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
            Matcher m = Pattern.compile("filter\\[(\\w+)\\]\\[\\]").matcher(e.getKey());
            if (m.matches()) {
                Variant match = variants.stream().filter(v -> e.getValue().contains(v.options.get(m.group(1)))).findFirst()
                        .orElseThrow(() -> new ApiError(422, "This combination of options isn't available."));
                variants.remove(match);
                variants.add(0, match);
            }
        }
        if (r.p("sku") != null && !r.p("sku").isEmpty()) {
            Variant chosen = variants.stream().filter(v -> v.sku.equals(r.p("sku"))).findFirst()
                    .orElseThrow(() -> new ApiError(404, "The product you were looking for could not be found."));
            variants.remove(chosen);
            variants.add(0, chosen);
        }
        if ("Configurable Sofa".equals(p.template)) return configurableSofa(p, variants.get(0).options.get("color"));
        List<Object> variantJson = new ArrayList<>(), sets = new ArrayList<>(), colours = new ArrayList<>();
        for (Variant v : variants) {
            Map<String, Object> json = variantDetail(v);
            variantJson.add(json);
            if (v.parts != null || "Sofa".equals(p.template)) sets.add(json);
            if (v.options.containsKey("color")) {
                colours.add(o("id", v.id, "product_id", String.valueOf(p.id), "name", v.options.get("color"), "sku", v.sku,
                        "swatch_url", img("swatch-" + v.options.get("color").toLowerCase(Locale.ROOT)), "description", v.options.get("color") + " fabric"));
            }
        }
        Variant master = variants.get(0);
        return o("id", p.id, "name", p.name, "description", p.description, "url", "/products/" + p.slug, "slug", p.slug,
                "master_sku", master.sku, "brand_name", p.brand, "display_detailed_name", detailedName(master), "master_variant_id", master.id,
                "primary_taxon", taxon(p.leaf, false), "product_template", p.template, "option_types", optionPresentations(p), "images", images(master),
                "variants", variantJson, "sets", sets, "product_properties", productProperties(p), "non_displayable_product_properties", List.of(),
                "fabric", "Sofa".equals(p.template) ? List.of(o("name", "fabric", "display_name", "Fabric", "description", "Upholstery", "colours", colours)) : null,
                "product_info_slugs", o("warranty_slug", "warranty", "care_slug", "care-guide", "faqs_slug", "faqs",
                        "returns_slug", "returns-policy", "quality_promise_slug", "quality-promise"),
                "dynamic_bundle_enabled", p.leaf.permalink.startsWith("furniture/dining"));
    }

    /** The product's properties, shown in both the page's top and its "Product details" table. */
    private List<Object> productProperties(Product p) {
        List<Object> properties = new ArrayList<>();
        for (Map.Entry<String, String> e : p.properties.entrySet()) {
            properties.add(o("name", e.getKey().toLowerCase(Locale.ROOT), "presentation", e.getKey(), "value", e.getValue(), "property_visible", true,
                    "layout", o("pdp_atf", o("hidden", false), "pdp_btf", o("hidden", false))));
        }
        return properties;
    }

    private List<String> optionPresentations(Product p) {
        List<String> names = new ArrayList<>();
        for (String type : p.optionTypes) names.add(shop.seed.optionPresentations.getOrDefault(type, type));
        return names;
    }

    /**
     * A configurable sofa (mivadex.model.MivaDexDetailResponse.Data) in one colour: its single seats are the
     * components, its variants with parts the sets; the colour is the one configuration option.
     */
    private Object configurableSofa(Product p, String colour) {
        List<Object> components = new ArrayList<>(), sets = new ArrayList<>(), colours = new ArrayList<>();
        Variant first = null;
        for (Variant v : p.variants) {
            String c = v.options.get("color");
            Map<String, Object> value = o("name", c, "presentation", c, "images", List.of(image(c, "swatch-" + c.toLowerCase(Locale.ROOT), "Base")));
            if (!colours.contains(value)) colours.add(value);
            if (!c.equals(colour)) continue;
            int seats = 0;
            List<Object> parts = new ArrayList<>();
            for (Shop.Part part : v.parts == null ? List.<Shop.Part>of() : v.parts) {
                seats += part.quantity;
                parts.add(o("variant_id", shop.variantsBySku.get(part.sku).id, "quantity", part.quantity, "sku", part.sku));
            }
            if (v.parts == null) parts.add(o("variant_id", v.id, "quantity", 1, "sku", v.sku));
            String name = v.sku.toLowerCase(Locale.ROOT);
            Map<String, Object> set = o("id", v.id, "sku", v.sku, "name", Math.max(seats, 1) + " Seater", "presentation", Math.max(seats, 1) + " Seater",
                    "price_breakup", priceBreakup(v), "parts", parts, "discount_tag", discountPercent(v) > 0 ? discountPercent(v) + "% Off" : null,
                    "images", List.of(image(p.name, name + (v.parts == null ? "-dimensions" : "-floorplan"), v.parts == null ? "Product_Dimensions" : "Floorplan")));
            (v.parts == null ? components : sets).add(set);
            if (v.parts == null && first == null) first = v;
        }
        return o("id", p.id, "product_id", p.id, "name", p.name, "display_product_name", p.name, "brand_name", p.brand,
                "display_detailed_name", p.name + " (" + colour + ")", "sku", first.sku, "product_template", p.template,
                "url", "/products/" + p.slug, "slug", p.slug, "primary_taxon", taxon(p.leaf, false),
                "option_types", List.of(o("name", "color", "presentation", "Colour", "configurable", true, "hidden", false,
                        "option_value", o("name", colour, "presentation", colour))),
                "images", List.of(image(p.name, first.sku.toLowerCase(Locale.ROOT) + "-1", "Slide")), "videos", List.of(),
                "product_properties", productProperties(p), "components", components, "sets", sets,
                "product_info_slugs", o("warranty_slug", "warranty", "care_slug", "care-guide", "faqs_slug", "faqs",
                        "returns_slug", "returns-policy", "quality_promise_slug", "quality-promise"),
                "configuration_options", o("option_types", List.of(o("name", "color", "presentation", "Colour", "configurable", true,
                        "hidden", false, "option_values", colours))));
    }

    /** A variant on the product page (data.taxon.Variant). */
    private Map<String, Object> variantDetail(Variant v) {
        Product p = v.product;
        List<Object> optionValues = new ArrayList<>(), parts = new ArrayList<>(), components = new ArrayList<>();
        for (Map.Entry<String, String> e : v.options.entrySet()) {
            optionValues.add(o("name", e.getValue(), "presentation", e.getValue(), "swatch_url", img("swatch-" + e.getValue().toLowerCase(Locale.ROOT)),
                    "option_type_presentation", shop.seed.optionPresentations.getOrDefault(e.getKey(), e.getKey())));
        }
        if (v.parts != null) {
            for (Shop.Part part : v.parts) {
                Variant pv = shop.variantsBySku.get(part.sku);
                parts.add(o("variant_id", pv.id, "quantity", part.quantity, "sku", pv.sku));
                components.add(part.quantity + " x " + pv.product.name);
            }
        }
        int off = discountPercent(v);
        return o("id", v.id, "name", p.name, "sku", v.sku, "price", v.price, "display_price", money(v.price), "options_text", optionsText(v),
                "in_stock", v.stock > 0, "has_saleable_stock", v.stock > 0, "set?", v.parts != null, "pre_order_status", false,
                "brand_name", p.brand, "display_detailed_name", detailedName(v), "prebook_status", false,
                "tag", v.stock > 0 && v.stock < 5 ? "Only a few left" : null, "discount_price", v.sellPrice(),
                "display_discount_price", money(v.sellPrice()), "emi_from", emiFrom(v),
                "discount_tag", off > 0 ? off + "% Off" : null, "subscription_source", v.stock > 0 ? null : "notify_me",
                "option_values", optionValues, "images", images(v), "product_id", p.id, "product_template", p.template,
                "ViewInRoom_images", List.of(image(p.name, v.sku.toLowerCase(Locale.ROOT) + "-room", "ViewInRoom")),
                "ViewInRoom_Dimensions_images", List.of(image(p.name, v.sku.toLowerCase(Locale.ROOT) + "-room-dimensions", "ViewInRoom_Dimensions")),
                "Product_Dimensions_images", List.of(image(p.name, v.sku.toLowerCase(Locale.ROOT) + "-dimensions", "Dimensions")),
                "parts", parts, "presentation", optionsText(v), "components", components,
                "thumbnail_image", img(v.sku.toLowerCase(Locale.ROOT) + "-1"), "category", category(v), "sub_category", p.leaf.name,
                "model", p.name, "availability_text", availability(v), "product_properties", List.of(), "variant_properties", List.of());
    }

    private static Map<String, Object> priceBreakup(Variant v) {
        return o("price", v.price, "discounted_price", v.sellPrice(), "display_price", money(v.price),
                "display_discounted_price", money(v.sellPrice()), "emi_from", emiFrom(v));
    }

    /** A variant for /api/v1/variants/ (api2.model2.Variant). */
    private static Object v1Variant(Variant v) {
        List<Object> images = new ArrayList<>();
        for (Object image : images(v)) {
            Map<?, ?> m = (Map<?, ?>) image;
            images.add(o("tag_name", m.get("tag_name"), "attachment_urls", o("product", m.get("url"))));
        }
        return o("id", v.id, "sku", v.sku, "complete_product_name", detailedName(v), "is_sold_out?", v.stock <= 0,
                "price_breakup", priceBreakup(v), "product_id", String.valueOf(v.product.id), "images", images, "enabled", true);
    }

    /** A variant as api2.model.Product (recommendations). */
    private static Object api2Product(Variant v) {
        return o("id", v.id, "product_id", v.product.id, "name", v.product.name, "sku", v.sku, "display_detailed_name", detailedName(v),
                "price_breakup", priceBreakup(v), "images", images(v), "availability_text", availability(v), "category", category(v),
                "sub_category", v.product.leaf.name, "model", v.product.name);
    }

    private Object comparatorVariant(Variant v) {
        List<Object> properties = new ArrayList<>();
        for (Map.Entry<String, String> e : v.product.properties.entrySet()) {
            properties.add(o("filterable", false, "name", e.getKey().toLowerCase(Locale.ROOT), "presentation", e.getKey(), "value", e.getValue()));
        }
        List<Object> filterable = new ArrayList<>();
        for (Map.Entry<String, String> e : v.options.entrySet()) {
            filterable.add(o("filterable", true, "name", e.getKey(), "presentation", shop.seed.optionPresentations.getOrDefault(e.getKey(), e.getKey()), "value", e.getValue()));
        }
        return o("variant_id", v.id, "product_id", String.valueOf(v.product.id), "product_name", v.product.name, "name", v.product.name,
                "sku", v.sku, "display_detailed_name", detailedName(v), "in_stock", v.stock > 0, "pre_order_status", false,
                "tag", null, "price_breakup", priceBreakup(v), "primary_taxon", taxon(v.product.leaf, false), "images", images(v),
                "variant_images", images(v), "dimension_images", List.of(), "properties", properties, "filterable_properties", filterable);
    }

    private Object availableStores(Req r) {
        requireSku(r.p("sku"));
        Shop.Pin pin = shop.pincode(r.p("pincode"));
        List<Object> stores = new ArrayList<>();
        for (Shop.Store store : shop.seed.stores) {
            if (pin != null && store.region.equals(pin.region)) stores.add(o("permalink", store.permalink, "display_name", store.displayName));
        }
        return ok("data", o("region", o("total_stores", stores.size(), "name", pin == null ? "" : pin.city, "permalink", pin == null ? "" : pin.region),
                "available_stores", stores));
    }

    private Object suggestions(String prefix) {
        if (prefix == null || prefix.trim().isEmpty()) throw new ApiError(422, "prefix is missing");
        String needle = prefix.trim().toLowerCase(Locale.ROOT);
        List<Object> suggestions = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Taxon t : shop.allTaxons) names.add(t.name);
        for (Product p : shop.seed.products) names.add(p.name);
        for (String name : names) {
            int at = name.toLowerCase(Locale.ROOT).indexOf(needle);
            if (at >= 0) suggestions.add(o("name", name, "score", at == 0 ? 100 : 50, "highlight", o("start", at, "end", at + needle.length() - 1)));
        }
        return ok("data", o("prefix", prefix, "suggestions", suggestions));
    }

    /** A form key naming a variant: "variants[<id>]" as the app's bundles send it, else a SKU. */
    private Variant requireVariantKey(String key) {
        Matcher m = Pattern.compile("variants\\[(\\d+)\\]").matcher(key);
        return m.matches() ? shop.variant(Integer.parseInt(m.group(1))) : requireSku(key);
    }

    private Variant requireSku(String sku) {
        Variant v = sku == null ? null : shop.variantsBySku.get(sku);
        if (v == null) throw new ApiError(404, "The product you were looking for could not be found.");
        return v;
    }

    private static Taxon requireTaxon(Taxon taxon) {
        if (taxon == null) throw new ApiError(404, "The category you were looking for could not be found.");
        return taxon;
    }

    // ---- carts ----

    private LineItem addLine(Order order, JsonObject line) {
        Variant v = shop.variant(line.get("variant_id").getAsInt());
        List<BundlePart> parts = new ArrayList<>();
        if (line.has("bundle_parts")) {
            for (JsonElement e : line.getAsJsonArray("bundle_parts")) {
                BundlePart part = new BundlePart();
                part.variant = shop.variant(e.getAsJsonObject().get("variant_id").getAsInt());
                part.quantity = e.getAsJsonObject().has("quantity") ? e.getAsJsonObject().get("quantity").getAsInt() : 1;
                parts.add(part);
            }
        }
        return shop.addItem(order, v, line.has("quantity") ? line.get("quantity").getAsInt() : 1, parts);
    }

    private Order cart(Req r, String number) {
        return number != null ? shop.order(r.token, number) : shop.userCart(r.token);
    }

    private Object updateCart(Req r, Order order) {
        if (r.json != null) {
            return updated(addLine(order, r.json.getAsJsonObject("line_item")), null);
        }
        LineItem line = shop.addItem(order, shop.variant(r.i("line_item[variant_id]", 0)), r.i("line_item[quantity]", 1), new ArrayList<>());
        return updated(line, line.variant.product.name + " was added to your cart.");
    }

    private Object updated(LineItem line, String message) {
        return ok("message", message, "variant", cartVariant(line.variant), "quantity", line.quantity);
    }

    private Object applyCoupon(Req r, Order order) {
        String message = shop.applyCoupon(order, r.p("coupon_code"), shop.owner(r.token).startsWith("u:"));
        return ok("successful", true, "success", message);
    }

    /** The order as OrderDetails / CreateCart, with totals computed from the variant prices. */
    private static Object order(Order order) {
        int itemTotal = order.itemTotal(), adjustmentTotal = order.adjustmentTotal(), total = itemTotal + adjustmentTotal;
        List<Object> items = new ArrayList<>(), adjustments = new ArrayList<>();
        for (LineItem item : order.items) {
            int unit = item.unitPrice(), listUnit = item.unitListPrice();
            List<Object> parts = new ArrayList<>();
            for (BundlePart part : item.parts) parts.add(o("variant_id", part.variant.id, "quantity", part.quantity, "sku", part.variant.sku));
            items.add(o("id", item.id, "quantity", item.quantity, "variant_id", item.variant.id, "variant", cartVariant(item.variant),
                    "price", (double) listUnit, "discounted_price", (double) unit,
                    "single_display_amount", money(listUnit), "display_amount", money((double) unit * item.quantity),
                    "total", (double) unit * item.quantity, "is_discounted", unit < listUnit,
                    "bundle_parts", parts, "adjustments", List.of(), "tag", null));
        }
        for (Shop.Adjustment a : order.adjustments) {
            adjustments.add(o("id", a.id, "label", "Promotion (" + a.coupon.code + ")", "eligible", a.eligible, "is_removable", true,
                    "amount", String.valueOf((double) a.amount), "display_amount", (a.amount < 0 ? "-" : "") + money(-a.amount),
                    "code", a.coupon.code));
        }
        String created = new java.sql.Timestamp(order.created).toInstant().toString(), updated = new java.sql.Timestamp(order.updated).toInstant().toString();
        return ok("id", order.id, "number", order.number, "state", "cart", "token", order.token, "email", order.email, "channel", "android",
                "currency", "INR", "user_id", order.owner.startsWith("u:") ? Integer.valueOf(order.owner.substring(2)) : null,
                "created_at", created, "updated_at", updated, "completed_at", null,
                "item_total", String.valueOf((double) itemTotal), "display_item_total", money(itemTotal),
                "adjustment_total", String.valueOf((double) adjustmentTotal), "ship_total", "0.0", "display_ship_total", money(0),
                "included_tax_total", "0.0", "additional_tax_total", "0.0", "display_included_tax_total", money(0),
                "display_additional_tax_total", money(0), "display_tax_total", money(0), "payment_total", "0.0",
                "total", String.valueOf((double) total), "display_total", money(total), "display_item_adjusted_total", money(itemTotal),
                "total_quantity", order.quantity(), "emi_from", "EMI from " + money(total / 12.0) + "/month",
                "display_pay_while_ordering", money(total), "display_pay_on_delivery", money(0),
                "shipment_state", null, "payment_state", null, "special_instructions", null,
                "checkout_steps", List.of("address", "delivery", "payment", "complete"),
                "extra_info", o("text", "Free delivery and assembly on this order", "target_url", "/pages/delivery"),
                "bill_address", null, "ship_address", null, "line_items", items, "payments", List.of(), "shipments", List.of(),
                "adjustments", adjustments, "credit_cards", List.of());
    }

    /** A variant in the cart (data.cart.Variant: prices as strings). */
    private static Map<String, Object> cartVariant(Variant v) {
        List<Object> images = new ArrayList<>();
        for (Object image : images(v)) images.add(o("tag_name", ((Map<?, ?>) image).get("tag_name"), "url", ((Map<?, ?>) image).get("url")));
        return o("id", v.id, "product_id", v.product.id, "name", v.product.name, "sku", v.sku, "price", String.valueOf((double) v.price),
                "discount_price", String.valueOf((double) v.sellPrice()), "emi_from", emiFrom(v),
                "in_stock", v.stock > 0, "pre_order_status", false, "tag", v.stock > 0 && v.stock < 5 ? "Only a few left" : null,
                "quantity_left", v.stock, "images", images, "category", category(v), "sub_category", v.product.leaf.name, "model", v.product.name);
    }

    private Object emiOptions(int amount) {
        if (amount <= 0) throw new ApiError(422, "amount must be greater than 0");
        List<Object> lenders = new ArrayList<>();
        for (Shop.Lender lender : shop.seed.emiLenders) {
            List<Object> options = new ArrayList<>();
            for (int tenure : new int[] {3, 6, 9, 12}) {
                double monthly = lender.rate / 1200;
                int emi = (int) Math.round(amount * monthly * Math.pow(1 + monthly, tenure) / (Math.pow(1 + monthly, tenure) - 1));
                int interest = emi * tenure - amount;
                boolean noCost = lender.noCost.contains(tenure);
                options.add(o("emi", noCost ? Math.round(amount / (float) tenure) : emi, "rate", lender.rate, "tenure", tenure, "downpayment", 0,
                        "minimum", 3000, "processing_fee", 0, "discount", noCost ? interest : 0, "interest_amount", interest,
                        "total_payment", noCost ? amount : amount + interest));
            }
            lenders.add(o("lender", lender.lender, "message", "No cost EMI on " + lender.noCost + " months", "options", options));
        }
        return ok("data", o("no_cost_emi_active", true, "emi_options", lenders));
    }

    // ---- wishlists ----

    private Object wishlistVariant(Variant v) {
        return o("id", v.id, "name", v.product.name, "sku", v.sku, "product_id", v.product.id, "product_template", v.product.template,
                "display_detailed_name", detailedName(v), "price", (double) v.price, "discounted_price", (double) v.sellPrice(),
                "display_price", money(v.price), "display_discount_price", v.discountPrice > 0 ? money(v.discountPrice) : null,
                "price_prefix", "", "in_stock", v.stock > 0, "allow_add_to_cart", v.stock > 0, "pre_order_status", false,
                "images", o("url", img(v.sku.toLowerCase(Locale.ROOT) + "-1")), "image_url", img(v.sku.toLowerCase(Locale.ROOT) + "-1"));
    }

    private Object wished(Req r) {
        List<Object> wished = new ArrayList<>();
        for (int id : shop.wishlist(r.token)) wished.add(o("variant_id", id));
        return ok("data", List.of(o("name", "My wishlist", "wished_products", wished)));
    }

    // ---- looks ----

    private Object inspirations(Req r) {
        String owner = "me".equals(r.p("filter[liked_by]")) || "me".equals(r.p("filter[created_by]")) ? shop.owner(r.token) : null;
        List<String> types = new ArrayList<>(r.all("q[option_values_name_in][]"));
        if (r.p("q[option_values_name_eq]") != null) types.add(r.p("q[option_values_name_eq]"));
        List<Integer> halves = new ArrayList<>();
        for (Inspiration i : shop.inspirations.values()) halves.addAll(List.of(i.left, i.right));
        List<Inspiration> found = new ArrayList<>();
        for (Inspiration i : shop.inspirations.values()) {
            if (r.p("filter[created_by]") != null ? !owner.equals(i.owner) : !"published".equals(i.status)) continue;
            if (r.p("filter[liked_by]") != null && !i.likedBy.contains(owner)) continue;
            if (r.p("page_type") != null && !r.p("page_type").equals(i.pageType)) continue;
            if (!types.isEmpty() && !types.contains(i.type) && Collections.disjoint(types, i.options)) continue;
            if (types.isEmpty() && r.p("page_type") == null && halves.contains(i.id)) continue;
            found.add(i);
        }
        int perPage = r.i("per_page", 10), page = r.i("page", 1);
        List<Object> list = new ArrayList<>();
        for (Inspiration i : page(found, page, perPage)) list.add(inspiration(i, r.token, true));
        return ok("data", o("count", list.size(), "current_page", page, "pages", pages(found.size(), perPage), "per_page", perPage,
                "total_count", found.size(), "inspirations", list));
    }

    private Map<String, Object> inspiration(Inspiration i, String token, boolean withBanners) {
        String image = i.image == null ? null : img(i.image);
        List<Object> tags = new ArrayList<>();
        for (Tag tag : i.tags) tags.add(tag(tag));
        Map<String, Object> json = o("id", i.id, "type", i.type, "title", i.title, "card_size", i.cardSize, "is_seen", false,
                "status", "published".equals(i.status) ? "Published" : "Draft", "description", i.description, "title_header", i.title, "inspiration_cta", i.cta,
                "url", "/inspirations/" + i.id, "published_at", i.updated / 1000, "temp_client_id", null,
                "creator", o("name", i.owner == null ? "Calvitra Studio" : ownerName(i.owner)),
                "liked_by", o("count", i.likedBy.size()),
                "image", o("title", i.title, "target_url", i.target, "object_tags", tags, "url", image,
                        "background_id", i.backgroundId, "last_update_time", i.updated));
        Taxon taxon = i.taxon == null ? null : shop.taxon(i.taxon);
        if (taxon != null) {
            List<Object> products = new ArrayList<>(), families = new ArrayList<>();
            if (taxon.children.isEmpty()) {
                for (Variant v : page(shop.variantsIn(taxon), 1, 6)) products.add(listingProduct(v));
            } else {
                for (Taxon child : taxon.children) families.add(family(child));
            }
            json.put("template_data", o("parent_taxon", taxon(taxon, false), "products", products, "permalinks", families));
        }
        if (withBanners && i.left != 0) json.put("left_banner", inspiration(shop.inspiration(i.left), token, false));
        if (withBanners && i.right != 0) json.put("right_banner", inspiration(shop.inspiration(i.right), token, false));
        return json;
    }

    private String ownerName(String owner) {
        User user = owner.startsWith("u:") ? shop.users.get(Integer.parseInt(owner.substring(2))) : null;
        return user != null && user.name != null ? user.name : "You";
    }

    private static Object tag(Tag tag) {
        return o("id", tag.id, "tag_type", tag.tagType == null ? "product" : tag.tagType,
                "entity_type", tag.entityType == null ? "Variant" : tag.entityType, "entity_id", tag.variant,
                "temp_tag_id", tag.tempTagId, "last_update_time", tag.lastUpdateTime,
                "coordinates", List.of(o("x", tag.x, "y", tag.y, "z", tag.z, "s", tag.s, "rz", tag.rz)));
    }

    private void readTag(Tag tag, Req r) {
        JsonObject t = r.json == null ? null : r.json.getAsJsonObject("object_tag");
        if (t == null) throw new ApiError(422, "object_tag is missing");
        boolean upload = t.has("entity_type") && "Upload".equals(t.get("entity_type").getAsString());
        if (t.has("entity_id")) tag.variant = upload ? t.get("entity_id").getAsInt() : shop.variant(t.get("entity_id").getAsInt()).id;
        if (t.has("tag_type")) tag.tagType = t.get("tag_type").getAsString();
        if (t.has("entity_type")) tag.entityType = t.get("entity_type").getAsString();
        if (t.has("temp_tag_id")) tag.tempTagId = t.get("temp_tag_id").getAsString();
        if (t.has("last_update_time")) tag.lastUpdateTime = t.get("last_update_time").getAsLong();
        if (t.has("coordinates") && t.getAsJsonArray("coordinates").size() > 0) {
            JsonObject c = t.getAsJsonArray("coordinates").get(0).getAsJsonObject();
            tag.x = c.has("x") ? c.get("x").getAsInt() : 0;
            tag.y = c.has("y") ? c.get("y").getAsInt() : 0;
            tag.z = c.has("z") ? c.get("z").getAsInt() : 0;
            tag.s = c.has("s") ? c.get("s").getAsFloat() : 1;
            tag.rz = c.has("rz") ? c.get("rz").getAsFloat() : 0;
        }
    }

    // ---- uploads, content, misc ----

    private Object uploads(Req r, String relativePath, String id) {
        List<Shop.Upload> found = new ArrayList<>();
        for (Shop.Upload u : shop.seed.uploads) {
            if ((relativePath == null || relativePath.equals(u.relativePath)) && (id == null || String.valueOf(u.id).equals(id))) found.add(u);
        }
        int perPage = r.i("per_page", 25), page = r.i("page", 1);
        List<Object> uploads = new ArrayList<>();
        for (Shop.Upload u : page(found, page, perPage)) {
            uploads.add(o("id", u.id, "title", u.title, "image_url", img(u.image), "target_url", u.targetUrl, "relative_path", u.relativePath));
        }
        return ok("current_page", page, "pages", pages(found.size(), perPage), "count", uploads.size(), "total_count", found.size(),
                "per_page", perPage, "uploads", uploads);
    }

    private Object testimonials(Req r) {
        String sku = r.p("sku");
        List<Shop.Testimonial> found = new ArrayList<>();
        for (Shop.Testimonial t : shop.seed.testimonials) if (sku == null || t.skus.contains(sku)) found.add(t);
        int perPage = r.i("per_page", 10), page = r.i("page", 1);
        List<Object> list = new ArrayList<>();
        for (Shop.Testimonial t : page(found, page, perPage)) {
            String photo = "customer-" + t.customerName.toLowerCase(Locale.ROOT).replaceAll("\\W+", "");
            List<Object> variants = new ArrayList<>();
            for (String s : t.skus) {
                Variant v = shop.variantsBySku.get(s);
                variants.add(o("id", v.id, "product_id", String.valueOf(v.product.id), "name", v.product.name, "sku", s));
            }
            list.add(o("customer_name", t.customerName, "customer_photo", img(photo), "text", t.text, "source", t.source,
                    "image_small", img(photo + "-s"), "image_medium", img(photo + "-m"), "image_large", img(photo + "-l"), "variants", variants));
        }
        return ok("count", list.size(), "testimonials", list, "total_count", found.size(), "current_page", page, "per_page", perPage,
                "pages", pages(found.size(), perPage));
    }

    private Object experiments(Req r) {
        List<String> slugs = r.all("slugs[]");
        List<Object> experiments = new ArrayList<>();
        for (JsonElement e : shop.seed.experiments) {
            JsonObject experiment = e.getAsJsonObject();
            if (!slugs.contains(experiment.get("slug").getAsString())) continue;
            JsonArray variants = experiment.getAsJsonArray("variants");
            String wanted = r.p("context[" + experiment.get("slug").getAsString() + "]");
            int pick = Math.floorMod(String.valueOf(r.p("device_id")).hashCode(), variants.size());
            for (int i = 0; i < variants.size(); i++) if (variants.get(i).getAsString().equals(wanted)) pick = i;
            experiments.add(o("id", experiment.get("id").getAsString(), "slug", experiment.get("slug").getAsString(), "is_assigned", true,
                    "assigned_variant", o("id", pick + 1, "slug", variants.get(pick).getAsString())));
        }
        return ok("is_default", false, "data", o("experiments", experiments));
    }

    private Object serviceability(Req r) {
        String pincode = r.p("pincode");
        Shop.Pin pin = shop.pincode(pincode);
        Variant v = requireSku(r.p("items[][sku]"));
        int quantity = r.i("items[][quantity]", 1);
        boolean serviceable = pin != null && v.stock >= quantity;
        LocalDate today = LocalDate.now();
        List<Object> conditions = new ArrayList<>();
        if (serviceable) conditions.add(o("type", "info", "message", "Free delivery and assembly",
                "more_content", o("title", "Delivery", "body", "We deliver and assemble at no extra cost.")));
        Map<String, Object> item = o("sku", v.sku, "is_serviceable", serviceable, "service_conditions", conditions,
                "delivery_timeline", pin == null ? null : o("actual_date", today.plusDays(pin.days + 2).toString(),
                        "best_date", today.plusDays(pin.days).toString(), "expected_date", today.plusDays(pin.days + 2).toString(),
                        "reason_for_delay", null));
        return ok("data", o("pincode", pincode, "city", pin == null ? "" : pin.city, "is_serviceable", serviceable,
                "messages", List.of(), "state", o("name", pin == null ? "" : pin.state),
                "serviceability", o("order", o("service_conditions", conditions), "items", List.of(item)),
                "unserviceable_message", pin == null ? "We don't deliver to " + pincode + " yet."
                        : serviceable ? null : "Only " + v.stock + " of " + v.product.name + " left in stock."));
    }

    private Object subscribe(String email, String source) {
        if (email == null || !email.contains("@")) throw new ApiError(422, "Please enter a valid email address.");
        shop.subscriptions.add(email + " " + source);
        return ok();
    }
}
