/*
 * Stand-in for the app's backend, for running and testing the app here: the state and the rules
 * (catalogue from seed.json, device registrations and tokens, users, carts and their totals,
 * coupons and vouchers, wishlists, looks and their likes and tags). StandInServer serves it over HTTP.
 */
package standin.server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Carts, users, tokens and looks live only in this object's maps and are rebuilt from seed.json on
 * each construction, so they don't outlast it, unlike the app's real backend.
 */
class Shop {

    /** An answer the server gives as the error envelope with this HTTP status. */
    static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static class Taxon {
        int id;
        String name, permalink, renderAs;
        List<Taxon> children = new ArrayList<>();
        transient Taxon parent;
        transient int lft, rgt, depth;
    }

    static class Product {
        int id, popularity;
        String slug, name, taxon, template, brand, description;
        Map<String, String> properties;
        List<String> optionTypes;
        List<Variant> variants;
        transient Taxon leaf;
    }

    static class Variant {
        int id, price, discountPrice, stock;
        String sku;
        Map<String, String> options;
        List<Part> parts;
        transient Product product;

        int sellPrice() {
            return discountPrice > 0 ? discountPrice : price;
        }
    }

    static class Part {
        String sku;
        int quantity;
    }

    static class Coupon {
        String code, title, description, kind;
        int value, minTotal, maxDiscount;
        long expiry;
    }

    static class User {
        int id;
        String email, password, name, mobile;
        transient String apiKey;
    }

    static class Inspiration {
        int id, left, right, backgroundId, ageHours;
        String type, pageType, cardSize, title, description, image, target, cta, taxon, status = "published";
        List<String> options = new ArrayList<>();
        List<Tag> tags = new ArrayList<>();
        transient String owner;
        transient Set<String> likedBy = new HashSet<>();
        transient long updated;
    }

    static class Tag {
        int id, variant, x, y, z;
        float s = 1, rz;
        String tagType, entityType, tempTagId;
        long lastUpdateTime;
    }

    static class Upload {
        int id;
        String relativePath, title, image, targetUrl;
    }

    static class Offer {
        String snippet, context;
        int priority, minAmount;
    }

    static class Lender {
        String lender;
        double rate;
        List<Integer> noCost;
    }

    static class Pin {
        String city, state, region;
        int days;
    }

    static class Store {
        String permalink, displayName, region;
    }

    static class Testimonial {
        String customerName, text, source;
        List<String> skus;
    }

    /** The shape of seed.json. */
    static class Seed {
        List<Taxon> taxons;
        Map<String, String> optionPresentations;
        List<Product> products;
        List<Coupon> coupons;
        List<User> users;
        List<Offer> offers;
        List<String> razorpayOffers;
        List<Lender> emiLenders;
        Map<String, Pin> pincodes;
        List<Store> stores;
        List<Inspiration> inspirations;
        List<Upload> uploads;
        List<Testimonial> testimonials;
        Map<String, JsonObject> pages;
        JsonArray story;
        JsonObject contentBlocks;
        JsonObject clientConfiguration;
        JsonArray experiments;
    }

    static class BundlePart {
        Variant variant;
        int quantity;
    }

    static class LineItem {
        int id, quantity;
        Variant variant;
        List<BundlePart> parts = new ArrayList<>();

        int unitPrice() {
            int unit = variant.sellPrice();
            for (BundlePart part : parts) unit += part.variant.sellPrice() * part.quantity;
            return unit;
        }

        int unitListPrice() {
            int unit = variant.price;
            for (BundlePart part : parts) unit += part.variant.price * part.quantity;
            return unit;
        }
    }

    static class Adjustment {
        int id;
        Coupon coupon;
        transient int amount;
        transient boolean eligible;
    }

    static class Order {
        int id;
        String number, token, owner, email;
        List<LineItem> items = new ArrayList<>();
        List<Adjustment> adjustments = new ArrayList<>();
        long created = System.currentTimeMillis(), updated = created;

        int itemTotal() {
            int total = 0;
            for (LineItem item : items) total += item.unitPrice() * item.quantity;
            return total;
        }

        /** Re-evaluates every promotion against the current item total; returns their sum (<= 0). */
        int adjustmentTotal() {
            int itemTotal = itemTotal(), sum = 0;
            for (Adjustment adjustment : adjustments) {
                Coupon c = adjustment.coupon;
                adjustment.eligible = itemTotal > 0 && itemTotal >= c.minTotal;
                int off = "percent".equals(c.kind) ? itemTotal * c.value / 100 : c.value;
                if (c.maxDiscount > 0) off = Math.min(off, c.maxDiscount);
                adjustment.amount = adjustment.eligible ? -Math.min(off, itemTotal + sum) : 0;
                sum += adjustment.amount;
            }
            return sum;
        }

        int quantity() {
            int quantity = 0;
            for (LineItem item : items) quantity += item.quantity;
            return quantity;
        }
    }

    final Seed seed;
    final List<Taxon> allTaxons = new ArrayList<>();
    final Map<Integer, Variant> variants = new LinkedHashMap<>();
    final Map<String, Variant> variantsBySku = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();          // token -> owner ("d:<token>" or "u:<id>")
    final Map<String, String> deviceTokens = new HashMap<>();    // device id -> guest token
    final Map<String, String> pushTokens = new HashMap<>();      // device id -> push token
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<Integer, String> userCarts = new HashMap<>();      // user id -> order number
    final Map<String, Set<Integer>> wishlists = new HashMap<>(); // owner -> variant ids
    final Map<Integer, Inspiration> inspirations = new LinkedHashMap<>();
    final Set<String> subscriptions = new LinkedHashSet<>();
    private int nextId = 5000;

    Shop() {
        seed = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                .fromJson(new InputStreamReader(Shop.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8), Seed.class);
        int[] counter = {1};
        for (Taxon root : seed.taxons) index(root, null, 0, counter);
        for (Product product : seed.products) {
            product.leaf = taxon(product.taxon);
            for (Variant variant : product.variants) {
                variant.product = product;
                variants.put(variant.id, variant);
                variantsBySku.put(variant.sku, variant);
            }
        }
        for (User user : seed.users) addUser(user);
        for (Inspiration inspiration : seed.inspirations) {
            inspiration.updated = System.currentTimeMillis() - inspiration.ageHours * 3600_000L;
            for (Tag tag : inspiration.tags) tag.id = newId();
            inspirations.put(inspiration.id, inspiration);
        }
    }

    private void index(Taxon taxon, Taxon parent, int depth, int[] counter) {
        taxon.parent = parent;
        taxon.depth = depth;
        taxon.lft = counter[0]++;
        allTaxons.add(taxon);
        for (Taxon child : taxon.children) index(child, taxon, depth + 1, counter);
        taxon.rgt = counter[0]++;
    }

    int newId() {
        return nextId++;
    }

    // ---- catalogue ----

    Taxon taxon(String permalink) {
        for (Taxon taxon : allTaxons) if (taxon.permalink.equals(permalink)) return taxon;
        return null;
    }

    Taxon taxonById(int id) {
        for (Taxon taxon : allTaxons) if (taxon.id == id) return taxon;
        return null;
    }

    /** By name, or by the last segment of its permalink ("wall-art"), which the look creator sends as the name. */
    Taxon taxonByName(String name) {
        for (Taxon taxon : allTaxons) if (taxon.name.equalsIgnoreCase(name) || taxon.permalink.endsWith("/" + name)) return taxon;
        return null;
    }

    static boolean within(Taxon taxon, Taxon ancestor) {
        for (Taxon t = taxon; t != null; t = t.parent) if (t == ancestor) return true;
        return false;
    }

    List<Variant> variantsIn(Taxon taxon) {
        List<Variant> result = new ArrayList<>();
        for (Variant variant : variants.values()) if (within(variant.product.leaf, taxon)) result.add(variant);
        return result;
    }

    /** Every word of the text must appear in the product's name, taxon names, SKU or option values. */
    List<Variant> search(String text) {
        List<Variant> result = new ArrayList<>();
        String[] words = text.toLowerCase(Locale.ROOT).trim().split("\\s+");
        for (Variant variant : variants.values()) {
            StringBuilder hay = new StringBuilder(variant.product.name).append(' ').append(variant.sku);
            for (Taxon t = variant.product.leaf; t != null; t = t.parent) hay.append(' ').append(t.name);
            hay.append(' ').append(variant.options.values());
            String haystack = hay.toString().toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) all &= haystack.contains(word);
            if (all) result.add(variant);
        }
        return result;
    }

    Product product(String idOrSlug) {
        for (Product product : seed.products) {
            if (product.slug.equals(idOrSlug) || String.valueOf(product.id).equals(idOrSlug)) return product;
        }
        throw new ApiError(404, "The product you were looking for could not be found.");
    }

    Variant variant(int id) {
        Variant variant = variants.get(id);
        if (variant == null) throw new ApiError(404, "The product you were looking for could not be found.");
        return variant;
    }

    List<Variant> parts(Variant set) {
        List<Variant> result = new ArrayList<>();
        if (set.parts != null) for (Part part : set.parts) result.add(variantsBySku.get(part.sku));
        return result;
    }

    Pin pincode(String pincode) {
        if (pincode == null || !pincode.matches("\\d{6}")) throw new ApiError(422, "Please enter a valid 6 digit pincode");
        return seed.pincodes.get(pincode);
    }

    // ---- devices, tokens, users ----

    String registerDevice(String deviceId) {
        String token = deviceId == null ? null : deviceTokens.get(deviceId);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, "d:" + token);
            if (deviceId != null) deviceTokens.put(deviceId, token);
        }
        return token;
    }

    private User addUser(User user) {
        user.apiKey = UUID.randomUUID().toString().replace("-", "");
        users.put(user.id, user);
        tokens.put(user.apiKey, "u:" + user.id);
        return user;
    }

    User userByEmail(String email) {
        for (User user : users.values()) if (user.email.equalsIgnoreCase(email)) return user;
        return null;
    }

    String owner(String token) {
        String owner = token == null ? null : tokens.get(token);
        if (owner == null) throw new ApiError(401, "You are not authorized to perform that action.");
        return owner;
    }

    User user(String token) {
        String owner = owner(token);
        if (!owner.startsWith("u:")) throw new ApiError(401, "Please log in to continue.");
        return users.get(Integer.parseInt(owner.substring(2)));
    }

    User login(String email, String password, String orderNumber) {
        User user = email == null ? null : userByEmail(email);
        if (user == null || !user.password.equals(password)) throw new ApiError(401, "Invalid email or password.");
        adoptGuestCart(user, orderNumber);
        return user;
    }

    /** A provider token can't be checked here; any non-empty one signs in (or up) the email it names. */
    User socialLogin(String provider, String accessToken, String email, String name, String orderNumber) {
        if (accessToken == null || accessToken.isEmpty() || provider == null) throw new ApiError(401, "Could not sign you in with " + provider + ".");
        if (email == null || !email.contains("@")) throw new ApiError(422, "Your " + provider + " account has no email address.");
        User user = userByEmail(email);
        if (user == null) {
            user = signUp(email, UUID.randomUUID().toString(), null);
            user.name = name;
        }
        adoptGuestCart(user, orderNumber);
        return user;
    }

    User signUp(String email, String password, String orderNumber) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(422, "Email is invalid");
        if (userByEmail(email) != null) throw new ApiError(422, "Email has already been taken");
        if (password == null || password.length() < 6) throw new ApiError(422, "Password is too short (minimum is 6 characters)");
        User user = new User();
        user.id = newId();
        user.email = email;
        user.password = password;
        addUser(user);
        adoptGuestCart(user, orderNumber);
        return user;
    }

    void updateProfile(User user, String name, String mobile, String password) {
        if (mobile != null && !mobile.matches("\\d{10}")) throw new ApiError(422, "Mobile number must have 10 digits");
        if (password != null && password.length() < 6) throw new ApiError(422, "Password is too short (minimum is 6 characters)");
        if (name != null) user.name = name;
        if (mobile != null) user.mobile = mobile;
        if (password != null) user.password = password;
    }

    /** A guest cart named at login becomes the user's cart, or is merged into the one they have. */
    private void adoptGuestCart(User user, String orderNumber) {
        Order guest = orderNumber == null ? null : orders.get(orderNumber);
        if (guest == null || !guest.owner.startsWith("d:")) return;
        Order own = userCarts.containsKey(user.id) ? orders.get(userCarts.get(user.id)) : null;
        if (own == null) {
            guest.owner = "u:" + user.id;
            guest.email = user.email;
            userCarts.put(user.id, guest.number);
        } else {
            for (LineItem item : guest.items) addItem(own, item.variant, item.quantity, item.parts);
            orders.remove(guest.number);
        }
    }

    // ---- carts ----

    Order newOrder(String owner, User user) {
        Order order = new Order();
        order.id = newId();
        order.number = "R" + (100000000 + order.id);
        order.token = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        order.owner = owner;
        order.email = user == null ? null : user.email;
        orders.put(order.number, order);
        if (user != null) userCarts.put(user.id, order.number);
        return order;
    }

    /** The logged-in user's cart (made when they have none). */
    Order userCart(String token) {
        User user = user(token);
        Order order = userCarts.containsKey(user.id) ? orders.get(userCarts.get(user.id)) : null;
        return order != null ? order : newOrder("u:" + user.id, user);
    }

    /** A cart named by its number: a guest cart, or the caller's own. */
    Order order(String token, String number) {
        String owner = owner(token);
        Order order = number == null ? null : orders.get(number);
        if (order == null) throw new ApiError(404, "The order you were looking for could not be found.");
        if (!order.owner.startsWith("d:") && !order.owner.equals(owner)) throw new ApiError(401, "You are not authorized to perform that action.");
        return order;
    }

    /** A cart for a create call: the user's own cart, or a new guest cart. */
    Order cartForCreate(String token) {
        String owner = owner(token);
        return owner.startsWith("u:") ? userCart(token) : newOrder(owner, null);
    }

    LineItem addItem(Order order, Variant variant, int quantity, List<BundlePart> parts) {
        if (quantity <= 0) throw new ApiError(422, "Quantity must be greater than 0");
        LineItem line = null;
        for (LineItem item : order.items) if (item.variant == variant && sameParts(item.parts, parts)) line = item;
        int wanted = quantity + (line == null ? 0 : line.quantity);
        checkStock(variant, wanted);
        if (line == null) {
            line = new LineItem();
            line.id = newId();
            line.variant = variant;
            line.parts.addAll(parts);
            order.items.add(line);
        }
        line.quantity = wanted;
        order.updated = System.currentTimeMillis();
        return line;
    }

    private static boolean sameParts(List<BundlePart> a, List<BundlePart> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i).variant != b.get(i).variant || a.get(i).quantity != b.get(i).quantity) return false;
        }
        return true;
    }

    static void checkStock(Variant variant, int quantity) {
        if (variant.stock <= 0) throw new ApiError(422, variant.product.name + " is out of stock.");
        if (quantity > variant.stock) throw new ApiError(422, "Only " + variant.stock + " of " + variant.product.name + " left in stock.");
    }

    LineItem line(Order order, int lineItemId) {
        for (LineItem item : order.items) if (item.id == lineItemId) return item;
        throw new ApiError(404, "The line item you were looking for could not be found.");
    }

    /** Sets a line item's quantity; zero or less removes it. */
    LineItem setQuantity(Order order, int lineItemId, int quantity) {
        LineItem line = line(order, lineItemId);
        if (quantity <= 0) {
            order.items.remove(line);
        } else {
            checkStock(line.variant, quantity);
            line.quantity = quantity;
        }
        order.updated = System.currentTimeMillis();
        return line;
    }

    // ---- coupons and vouchers ----

    String applyCoupon(Order order, String code, boolean loggedIn) {
        if (code == null || code.trim().isEmpty()) throw new ApiError(422, "Please enter a coupon code.");
        Coupon coupon = null;
        for (Coupon c : seed.coupons) if (c.code.equalsIgnoreCase(code.trim())) coupon = c;
        if (coupon == null) throw new ApiError(422, "The coupon code you entered doesn't exist. Please try again.");
        if (coupon.expiry * 1000 < System.currentTimeMillis()) throw new ApiError(422, "The coupon code is expired.");
        if ("voucher".equals(coupon.kind) && !loggedIn) throw new ApiError(422, "Please log in to use a voucher.");
        for (Adjustment a : order.adjustments) {
            if (a.coupon == coupon) throw new ApiError(422, "The coupon code has already been applied to this order.");
        }
        int itemTotal = order.itemTotal();
        if (itemTotal == 0) throw new ApiError(422, "Your cart is empty.");
        if (itemTotal < coupon.minTotal) {
            throw new ApiError(422, "This coupon code can't be applied to orders less than " + StandInServer.money(coupon.minTotal) + ".");
        }
        Adjustment adjustment = new Adjustment();
        adjustment.id = newId();
        adjustment.coupon = coupon;
        order.adjustments.add(adjustment);
        order.updated = System.currentTimeMillis();
        return "The coupon code was successfully applied to your order.";
    }

    void removeAdjustment(Order order, int adjustmentId) {
        for (Iterator<Adjustment> it = order.adjustments.iterator(); it.hasNext(); ) {
            if (it.next().id == adjustmentId) {
                it.remove();
                return;
            }
        }
        throw new ApiError(404, "The promotion you were looking for could not be found.");
    }

    /** The logged-in user's vouchers: each one not used on their cart is worth its full value. */
    List<Coupon> vouchers() {
        List<Coupon> result = new ArrayList<>();
        for (Coupon c : seed.coupons) if ("voucher".equals(c.kind)) result.add(c);
        return result;
    }

    // ---- wishlists ----

    Set<Integer> wishlist(String token) {
        return wishlists.computeIfAbsent(owner(token), k -> new LinkedHashSet<>());
    }

    // ---- looks ----

    Inspiration inspiration(int id) {
        Inspiration inspiration = inspirations.get(id);
        if (inspiration == null) throw new ApiError(404, "The inspiration you were looking for could not be found.");
        return inspiration;
    }

    Inspiration ownInspiration(String token, int id) {
        Inspiration inspiration = inspiration(id);
        if (!owner(token).equals(inspiration.owner)) throw new ApiError(403, "You can only change your own looks.");
        return inspiration;
    }

    Inspiration createInspiration(String token, String contentType) {
        Inspiration inspiration = new Inspiration();
        inspiration.id = newId();
        inspiration.owner = owner(token);
        inspiration.type = contentType == null ? "contentType_QuabeTec" : contentType;
        inspiration.status = "draft";
        inspiration.title = "My look";
        inspiration.cardSize = "Large";
        inspiration.updated = System.currentTimeMillis();
        inspirations.put(inspiration.id, inspiration);
        return inspiration;
    }

    Tag tag(Inspiration inspiration, int tagId) {
        for (Tag tag : inspiration.tags) if (tag.id == tagId) return tag;
        throw new ApiError(404, "The tag you were looking for could not be found.");
    }
}
