/*
 * Replacement for the shop's REST server, which can't be had here: a small HTTP server (the JDK's
 * com.sun.net.httpserver and Gson) that serves the endpoints the app calls, from the seed data in
 * seed.json beside this file, with the shop's rules: logins and tokens, member and non-member
 * prices, promos, orders, points and redeems, messages and profiles. Every answer is
 * {success, message, data}; a request without a valid "token" header, where one is needed, gets
 * 401. Start it alone with: java ... shopserver.ShopServer [port] [seed file].
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ShopServer {

    public static final String DEFAULT_SEED = "stubs/shopserver/seed.json";

    private final HttpServer server;
    private final String seedPath;
    private JsonObject data;

    public ShopServer(int port, String seedPath) throws IOException {
        this.seedPath = seedPath;
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ShopServer shopServer = new ShopServer(port, args.length > 1 ? args[1] : DEFAULT_SEED);
        shopServer.start();
        System.out.println("Shop server on http://127.0.0.1:" + port + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Forgets every change and starts again from the seed file.
     */
    public synchronized void reset() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public synchronized JsonObject data() {
        return data;
    }

    /**
     * An answer with its HTTP status; 200 unless the request was refused as a whole.
     */
    static class Answer {
        final int status;
        final JsonObject body = new JsonObject();

        Answer(int status, boolean success, String message, JsonElement payload) {
            this.status = status;
            body.addProperty("success", success);
            body.addProperty("message", message);
            if (payload != null) {
                body.add("data", payload);
            }
        }
    }

    static Answer ok(String message, JsonElement payload) {
        return new Answer(200, true, message, payload);
    }

    static Answer fail(String message) {
        return new Answer(200, false, message, null);
    }

    /**
     * One request: its method, the path below /api/, the query and form fields, the JSON body and
     * the customer of its token.
     */
    class Request {
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final JsonObject json;
        final JsonObject customer;
        final String idHeader;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath().substring("/api/".length());
            parseFields(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            JsonObject parsed = null;
            if (contentType.contains("form-urlencoded")) {
                parseFields(body);
            } else if (body.trim().startsWith("{")) {
                parsed = JsonParser.parseString(body).getAsJsonObject();
            }
            json = parsed == null ? new JsonObject() : parsed;
            customer = findBy("customers", "token", exchange.getRequestHeaders().getFirst("token"));
            idHeader = exchange.getRequestHeaders().getFirst("id");
        }

        private void parseFields(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        String param(String name) {
            return params.get(name);
        }

        int intParam(String name) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return 0;
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        synchronized (this) {
            try {
                answer = route(new Request(exchange));
            } catch (RuntimeException e) {
                answer = new Answer(400, false, "Permintaan tidak valid", null);
            }
        }
        byte[] bytes = new Gson().toJson(answer.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Answer route(Request request) {
        String key = request.method + " " + request.path;
        switch (key) {
            case "POST login": return login(request);
            case "GET catalog": return catalog();
            case "GET products": return products(request);
            case "POST check_cart": return checkCart(request);
            case "GET rewards": return ok("OK", data.get("rewards"));
            case "GET getalldistrict": return ok("OK", data.get("districts"));
            case "GET outlets": return ok("OK", data.get("outlets"));
            case "GET settings": return ok("OK", data.get("settings"));
            case "GET ads": return ok("OK", data.get("ads"));
            case "POST suggestion": return suggestion(request);
            default:
                break;
        }
        if (request.customer == null) {
            return new Answer(401, false, "Sesi Anda telah berakhir, silakan login kembali", null);
        }
        switch (key) {
            case "POST checkout": return checkout(request);
            case "GET orders": return orders(request);
            case "POST orders/rejectItem": return rejectItem(request);
            case "GET points": return ok("OK", myPoints(request.customer));
            case "POST redeem_step_1": return redeemStep1(request);
            case "POST redeem_step_2": return redeemStep2(request);
            case "POST verify": return verify(request);
            case "GET messages": return ok("OK", filter("messages", "customer_id", request.customer.get("id").getAsInt()));
            case "POST messages": return sendMessage(request);
            case "POST editprofile": return editProfile(request, false);
            case "POST editprofiles": return editProfile(request, true);
            case "POST changepassword": return changePassword(request);
            default:
                break;
        }
        if (request.method.equals("GET") && request.path.startsWith("orders/")) {
            JsonObject order = findBy("orders", "id", request.path.substring("orders/".length()));
            if (order == null || order.get("customer_id").getAsInt() != request.customer.get("id").getAsInt()) {
                return new Answer(404, false, "Pesanan tidak ditemukan", null);
            }
            return ok("OK", order);
        }
        return new Answer(404, false, "Alamat tidak dikenal", null);
    }

    // ---- lookups ----

    private JsonObject findBy(String table, String field, Object value) {
        if (value == null) {
            return null;
        }
        for (JsonElement element : data.getAsJsonArray(table)) {
            JsonObject row = element.getAsJsonObject();
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    private JsonArray filter(String table, String field, int value) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(table)) {
            if (element.getAsJsonObject().get(field).getAsInt() == value) {
                rows.add(element);
            }
        }
        return rows;
    }

    private int nextId(String table) {
        int max = 0;
        for (JsonElement element : data.getAsJsonArray(table)) {
            max = Math.max(max, element.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : null;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    // ---- customers ----

    /**
     * The customer as the app sees it: everything but the password.
     */
    private static JsonObject publicCustomer(JsonObject customer) {
        JsonObject copy = customer.deepCopy();
        copy.remove("password");
        copy.remove("username");
        return copy;
    }

    private Answer login(Request request) {
        String username = request.param("username");
        JsonObject customer = findBy("customers", "username", username);
        if (customer == null) {
            customer = findBy("customers", "email", username);
        }
        if (customer == null || !customer.get("password").getAsString().equals(request.param("password"))) {
            return fail("Username atau password salah");
        }
        customer.addProperty("token", UUID.randomUUID().toString());
        customer.addProperty("firebase_token", request.param("firebase_token"));
        return ok("Login berhasil", publicCustomer(customer));
    }

    private static final String[] PROFILE_FIELDS = {"name", "birthday", "birthplace", "gender", "email", "phone", "address"};

    private Answer editProfile(Request request, boolean withCustomer) {
        JsonObject customer = request.customer;
        String email = text(request.json, "email");
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail("Email tidak valid");
        }
        String phone = text(request.json, "phone");
        if (phone != null && blank(phone)) {
            return fail("Nomor telepon wajib diisi");
        }
        for (String field : PROFILE_FIELDS) {
            String value = text(request.json, field);
            if (value != null) {
                customer.addProperty(field, value);
            }
        }
        if (request.json.has("district_id") && request.json.get("district_id").getAsInt() != 0) {
            customer.addProperty("district_id", request.json.get("district_id").getAsInt());
        }
        return ok("Profil berhasil diubah", withCustomer ? publicCustomer(customer) : null);
    }

    private Answer changePassword(Request request) {
        String newPassword = request.param("new_password");
        if (!request.customer.get("password").getAsString().equals(request.param("old_password"))) {
            return fail("Password lama salah");
        }
        if (newPassword == null || newPassword.length() < 8) {
            return fail("Password baru minimal 8 karakter");
        }
        if (!newPassword.equals(request.param("conf_password"))) {
            return fail("Konfirmasi password tidak sama");
        }
        request.customer.addProperty("password", newPassword);
        request.customer.remove("token");
        return ok("Password berhasil diubah, silakan login kembali", null);
    }

    private Answer verify(Request request) {
        if (findBy("outlets", "code", text(request.json, "outlet_code")) == null) {
            return fail("Kode outlet tidak dikenal");
        }
        request.customer.addProperty("status", 1);
        return ok("Selamat, Anda sekarang member", null);
    }

    private Answer sendMessage(Request request) {
        String text = text(request.json, "message");
        if (blank(text)) {
            return fail("Pesan tidak boleh kosong");
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", nextId("messages"));
        message.addProperty("customer_id", request.customer.get("id").getAsInt());
        message.addProperty("message", text.trim());
        message.addProperty("reply", 0);
        message.addProperty("created_at", now());
        data.getAsJsonArray("messages").add(message);
        return ok("Pesan terkirim", null);
    }

    private Answer suggestion(Request request) {
        if (blank(text(request.json, "suggestion"))) {
            return fail("Saran tidak boleh kosong");
        }
        JsonObject suggestion = request.json.deepCopy();
        suggestion.addProperty("created_at", now());
        data.getAsJsonArray("suggestions").add(suggestion);
        return ok("Terima kasih atas saran Anda", null);
    }

    // ---- products and prices ----

    /**
     * The price a non-member pays: the discount applies only between its start and end dates.
     */
    static int nonMemberPrice(JsonObject product, String today) {
        int price = product.get("price").getAsInt();
        String percent = text(product, "discount_percent");
        String start = text(product, "start_discount");
        String end = text(product, "end_discount");
        if (percent == null || start == null || end == null || today.compareTo(start) < 0 || today.compareTo(end) > 0) {
            return price;
        }
        return Math.round(price * (100 - Float.parseFloat(percent)) / 100);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * A product as the app reads it, priced for a member or not: members get the member price as
     * their base and discounted price, and the quantity tiers.
     */
    private JsonObject productView(JsonObject product, boolean member) {
        JsonObject view = product.deepCopy();
        JsonArray tiers = product.has("tiers") ? product.getAsJsonArray("tiers") : new JsonArray();
        view.remove("tiers");
        view.remove("member_price");
        boolean tiered = member && tiers.size() > 0;
        if (member) {
            view.add("price", product.get("member_price"));
        }
        view.addProperty("discount_price", member ? product.get("member_price").getAsInt() : nonMemberPrice(product, today()));
        view.addProperty("quantity_price", tiered ? 1 : 0);
        view.add("product_quantity_price", tiered ? tiers : new JsonArray());
        return view;
    }

    /**
     * A promo as a product line; each bundled product's quantity is its quantity in the bundle
     * times the number of bundles.
     */
    private JsonObject promoView(JsonObject promo, int bundles) {
        JsonObject view = promo.deepCopy();
        JsonArray items = new JsonArray();
        for (JsonElement element : promo.getAsJsonArray("promo_item")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            JsonObject product = productView(findBy("products", "id", item.get("product_id").getAsInt()), false);
            product.addProperty("quantity", item.get("quantity").getAsInt() * bundles);
            item.add("product", product);
            items.add(item);
        }
        view.add("promo_item", items);
        view.add("discount_price", promo.get("price"));
        view.addProperty("promo", true);
        view.addProperty("total_item", items.size());
        if (bundles > 0) {
            view.addProperty("quantity", bundles);
        }
        return view;
    }

    private List<JsonObject> liveProducts() {
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("products")) {
            if (element.getAsJsonObject().get("delete_status").getAsInt() == 0) {
                products.add(element.getAsJsonObject());
            }
        }
        return products;
    }

    private Answer catalog() {
        JsonObject catalog = new JsonObject();
        JsonArray perCategory = new JsonArray();
        for (JsonElement category : data.getAsJsonArray("categories")) {
            JsonArray products = new JsonArray();
            for (JsonObject product : liveProducts()) {
                if (product.get("category_id").getAsInt() == category.getAsJsonObject().get("id").getAsInt()) {
                    products.add(productView(product, false));
                }
            }
            perCategory.add(products);
        }
        JsonArray promos = new JsonArray();
        for (JsonElement promo : data.getAsJsonArray("promos")) {
            promos.add(promoView(promo.getAsJsonObject(), 0));
        }
        catalog.add("categories", data.get("categories"));
        catalog.add("products", perCategory);
        catalog.add("promo", promos);
        return ok("OK", catalog);
    }

    private Answer products(Request request) {
        List<String> ids = new ArrayList<>();
        if (request.param("ids") != null) {
            for (String id : request.param("ids").split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        int categoryId = request.intParam("category_id");
        String query = request.param("q") == null ? null : request.param("q").trim().toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject product : liveProducts()) {
            if (request.param("ids") != null && !ids.contains(product.get("id").getAsString())) {
                continue;
            }
            if (categoryId != 0 && product.get("category_id").getAsInt() != categoryId) {
                continue;
            }
            if (query != null && !(product.get("name").getAsString().toLowerCase().contains(query)
                    || String.valueOf(text(product, "keyword")).toLowerCase().contains(query))) {
                continue;
            }
            found.add(productView(product, false));
        }
        if ("price".equals(request.param("sort_by"))) {
            final int direction = "highest".equals(String.valueOf(request.param("order")).trim()) ? -1 : 1;
            found.sort((a, b) -> direction * Integer.compare(a.get("discount_price").getAsInt(), b.get("discount_price").getAsInt()));
        }
        JsonArray result = new JsonArray();
        found.forEach(result::add);
        return ok("OK", result);
    }

    /**
     * Prices the cart twice, for members and non-members; a line keeps its quantity and notes.
     */
    private Answer checkCart(Request request) {
        JsonArray member = new JsonArray();
        JsonArray nonMember = new JsonArray();
        for (JsonElement element : request.json.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            int quantity = item.has("quantity") ? item.get("quantity").getAsInt() : 1;
            boolean promo = item.has("promo") && item.get("promo").getAsBoolean();
            JsonObject source = findBy(promo ? "promos" : "products", "id", item.get("id").getAsInt());
            if (source == null) {
                return fail(promo ? "Promo sudah berakhir" : "Produk tidak tersedia lagi");
            }
            if (!promo && source.get("delete_status").getAsInt() != 0) {
                return fail("Produk tidak tersedia lagi");
            }
            for (boolean asMember : new boolean[]{true, false}) {
                JsonObject line = promo ? promoView(source, quantity) : productView(source, asMember);
                if (!promo) {
                    line.addProperty("quantity", quantity);
                }
                if (item.has("notes")) {
                    line.add("notes", item.get("notes"));
                }
                (asMember ? member : nonMember).add(line);
            }
        }
        JsonObject cart = new JsonObject();
        cart.add("member", member);
        cart.add("nonmember", nonMember);
        return ok("OK", cart);
    }

    /**
     * The unit price of a member line: the last quantity tier reached, else the member price.
     */
    static int tierPrice(JsonObject memberView, int quantity) {
        int price = memberView.get("discount_price").getAsInt();
        for (JsonElement element : memberView.getAsJsonArray("product_quantity_price")) {
            JsonObject tier = element.getAsJsonObject();
            if (quantity >= tier.get("min_quantity").getAsInt()) {
                price = tier.get("price").getAsInt();
            }
        }
        return price;
    }

    private Answer checkout(Request request) {
        JsonObject customer = request.customer;
        if (blank(request.idHeader) || !request.idHeader.equals(customer.get("id").getAsString())) {
            return fail("Data pelanggan tidak sesuai");
        }
        JsonObject body = request.json;
        JsonArray lines = body.has("products") ? body.getAsJsonArray("products") : new JsonArray();
        if (lines.size() == 0) {
            return fail("Keranjang belanja kosong");
        }
        if (blank(text(body, "payment_method"))) {
            return fail("Metode pembayaran wajib dipilih");
        }
        JsonObject outlet = findBy("outlets", "id", body.has("outlet_id") ? body.get("outlet_id").getAsInt() : null);
        if (outlet == null) {
            return fail("Outlet tidak ditemukan");
        }
        boolean verification = body.has("verification") && body.get("verification").getAsBoolean();
        boolean member = verification || customer.get("status").getAsInt() == 1;
        JsonArray items = new JsonArray();
        int totalItem = 0;
        int itemsPrice = 0;
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject();
            int quantity = line.get("quantity").getAsInt();
            boolean promo = line.has("promo") && line.get("promo").getAsBoolean();
            JsonObject source = findBy(promo ? "promos" : "products", "id", line.get("product_id").getAsInt());
            if (quantity < 1 || source == null) {
                return fail("Produk tidak tersedia lagi");
            }
            int price = promo ? source.get("price").getAsInt()
                    : member ? tierPrice(productView(source, true), quantity) : nonMemberPrice(source, today());
            JsonObject item = new JsonObject();
            item.addProperty("product_id", source.get("id").getAsInt());
            item.addProperty("promo", promo);
            item.addProperty("name", source.get("name").getAsString());
            item.add("image", source.get("image"));
            item.addProperty("price", price);
            item.addProperty("quantity", quantity);
            item.addProperty("total_price", price * quantity);
            item.add("notes", line.get("notes"));
            item.addProperty("reject_status", 0);
            items.add(item);
            totalItem += quantity;
            itemsPrice += price * quantity;
        }
        boolean useCustomerAddress = body.has("use_customer_address") && body.get("use_customer_address").getAsBoolean();
        JsonObject order = new JsonObject();
        order.addProperty("id", nextId("orders"));
        order.addProperty("customer_id", customer.get("id").getAsInt());
        order.addProperty("outlet_id", outlet.get("id").getAsInt());
        order.addProperty("status", 0);
        order.addProperty("use_customer_address", useCustomerAddress ? "1" : "0");
        JsonObject address = useCustomerAddress ? customer : body;
        for (String field : new String[]{"address", "address_latitude", "address_longitude", "district_id", "phone"}) {
            order.add(field, address.get(field));
        }
        order.addProperty("payment_method", text(body, "payment_method"));
        order.addProperty("verification", verification);
        int deliveryPrice = body.has("delivery_price") ? body.get("delivery_price").getAsInt() : 0;
        int verificationPrice = verification ? data.getAsJsonObject("settings").get("verification_price").getAsInt() : 0;
        order.addProperty("total_item", totalItem);
        order.addProperty("total_item_price", itemsPrice);
        order.addProperty("delivery_price", deliveryPrice);
        order.addProperty("verification_price", verificationPrice);
        order.addProperty("total_price", itemsPrice + deliveryPrice + verificationPrice);
        order.addProperty("created_at", now());
        order.addProperty("updated_at", now());
        order.add("order_items", items);
        data.getAsJsonArray("orders").add(order);
        return ok("Pesanan berhasil dibuat", null);
    }

    private Answer orders(Request request) {
        return ok("OK", filter("orders", "customer_id", request.customer.get("id").getAsInt()));
    }

    /**
     * The customer's answer to rejected items: 1 goes on without them, -1 rejects the order.
     */
    private Answer rejectItem(Request request) {
        JsonObject order = findBy("orders", "id", request.intParam("order_id"));
        if (order == null || order.get("customer_id").getAsInt() != request.customer.get("id").getAsInt()) {
            return fail("Pesanan tidak ditemukan");
        }
        if (order.get("status").getAsInt() != -2) {
            return fail("Pesanan ini tidak menunggu konfirmasi");
        }
        int answer = request.intParam("reject_item");
        if (answer == -1) {
            order.addProperty("status", -1);
            order.addProperty("reject_notes", "Dibatalkan oleh pelanggan");
        } else if (answer == 1) {
            JsonArray kept = new JsonArray();
            int totalItem = 0;
            int itemsPrice = 0;
            for (JsonElement element : order.getAsJsonArray("order_items")) {
                JsonObject item = element.getAsJsonObject();
                if (item.get("reject_status").getAsInt() == 0) {
                    kept.add(item);
                    totalItem += item.get("quantity").getAsInt();
                    itemsPrice += item.get("total_price").getAsInt();
                }
            }
            order.add("order_items", kept);
            order.addProperty("status", 1);
            order.addProperty("total_item", totalItem);
            order.addProperty("total_item_price", itemsPrice);
            order.addProperty("total_price", itemsPrice + order.get("delivery_price").getAsInt()
                    + (order.has("verification_price") ? order.get("verification_price").getAsInt() : 0));
        } else {
            return fail("Jawaban tidak dikenal");
        }
        order.addProperty("updated_at", now());
        return ok(answer == 1 ? "Pesanan dilanjutkan" : "Pesanan dibatalkan", null);
    }

    // ---- points and redeems ----

    /**
     * The history with the balance after each entry; earned points add, redeemed points take away.
     */
    private JsonObject myPoints(JsonObject customer) {
        int customerId = customer.get("id").getAsInt();
        JsonArray points = new JsonArray();
        int balance = 0;
        for (JsonElement element : filter("points", "customer_id", customerId)) {
            JsonObject point = element.getAsJsonObject().deepCopy();
            balance += "redeem".equals(text(point, "type")) ? -point.get("point").getAsInt() : point.get("point").getAsInt();
            point.addProperty("balance", balance);
            points.add(point);
        }
        JsonObject myPoint = new JsonObject();
        myPoint.addProperty("total_point", balance);
        myPoint.add("points", points);
        myPoint.add("redeems", filter("redeems", "customer_id", customerId));
        return myPoint;
    }

    private Answer redeemStep1(Request request) {
        JsonObject reward = findBy("rewards", "id", request.intParam("reward_id"));
        if (reward == null) {
            return fail("Hadiah tidak ditemukan");
        }
        if (request.customer.get("status").getAsInt() != 1) {
            return fail("Anda belum menjadi member");
        }
        if (myPoints(request.customer).get("total_point").getAsInt() < reward.get("point").getAsInt()) {
            return fail("Poin tidak cukup");
        }
        JsonObject redeem = new JsonObject();
        redeem.addProperty("id", nextId("redeems"));
        redeem.addProperty("success", 0);
        redeem.addProperty("customer_id", request.customer.get("id").getAsInt());
        redeem.addProperty("reward_id", reward.get("id").getAsInt());
        redeem.add("reward_name", reward.get("name"));
        redeem.add("reward_image", reward.get("image"));
        redeem.add("reward_description", reward.get("description"));
        redeem.add("reward_point", reward.get("point"));
        redeem.addProperty("created_at", now());
        data.getAsJsonArray("redeems").add(redeem);
        return ok("Silakan pindai kode outlet", redeem);
    }

    private Answer redeemStep2(Request request) {
        JsonObject redeem = findBy("redeems", "id", request.intParam("redeem_id"));
        if (redeem == null || redeem.get("customer_id").getAsInt() != request.customer.get("id").getAsInt()
                || redeem.get("success").getAsInt() == 1) {
            return fail("Penukaran tidak ditemukan");
        }
        JsonObject outlet = findBy("outlets", "code", request.param("outlet_code"));
        if (outlet == null) {
            return fail("Kode outlet tidak dikenal");
        }
        int cost = redeem.get("reward_point").getAsInt();
        if (myPoints(request.customer).get("total_point").getAsInt() < cost) {
            return fail("Poin tidak cukup");
        }
        JsonObject point = new JsonObject();
        point.addProperty("id", nextId("points"));
        point.addProperty("customer_id", request.customer.get("id").getAsInt());
        point.addProperty("type", "redeem");
        point.addProperty("point", cost);
        point.addProperty("notes", "Tukar " + redeem.get("reward_name").getAsString() + " di " + outlet.get("name").getAsString());
        data.getAsJsonArray("points").add(point);
        redeem.addProperty("success", 1);
        redeem.addProperty("outlet_id", outlet.get("id").getAsInt());
        redeem.add("outlet", outlet);
        redeem.addProperty("updated_at", now());
        return ok("Hadiah berhasil ditukar", redeem);
    }
}
