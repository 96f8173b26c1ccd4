package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Payments in the stand-in for the app's back end (BackendServer): orders, coupons and delivery
 * addresses. The products, the coupons every user holds, the course prefixes and the agreement pages
 * are the seed's (stubs/seed/pay.json), and so are the community's question products
 * (stubs/seed/moment.json); what a user makes is kept per user: addresses (add, edit, delete, list;
 * the first one is the default) and orders. An order is created and stored, and can be cancelled,
 * but is never paid: its status stays unpaid, and nothing here marks one paid.
 * Memberships are Members'; the region tree is Catalog's.
 */
public class Pay {

    private static final long ORDER_LIFETIME_MS = 30 * 60_000;

    private final Accounts accounts;
    private final JsonObject seed;
    private final JsonArray questionProducts;
    private final AtomicInteger lastId = new AtomicInteger(5000);
    private final Map<Integer, List<Map<String, Object>>> addresses = new ConcurrentHashMap<>();
    private final Map<Integer, List<Map<String, Object>>> orders = new ConcurrentHashMap<>();

    Pay(BackendServer server, Accounts accounts) throws IOException {
        this.accounts = accounts;
        this.seed = BackendServer.seed("pay");
        this.questionProducts = BackendServer.seed("moment").getAsJsonArray("questionProducts");
        String v3 = "ke\\.acme(-dev)?\\.example/android/v3/";
        String line = "ke\\.acme(-dev)?\\.example/android/([^/]+)/v3/";
        server.route("GET", v3 + "my/addresses", this::addresses);
        server.route("GET", v3 + "my/addresses/default", this::defaultAddress);
        server.route("POST", v3 + "my/addresses/add", this::addAddress);
        server.route("POST", v3 + "my/addresses/(\\d+)/update", this::updateAddress);
        server.route("POST", v3 + "my/addresses/(\\d+)/delete", this::deleteAddress);
        server.route("GET", v3 + "coupon/user_coupons", this::userCoupons);
        server.route("GET", v3 + "user_orders/my", this::myOrders);
        server.route("GET", v3 + "user_orders/(\\d+)/detail", this::orderDetail);
        server.route("POST", v3 + "user_orders/(\\d+)/cancel", this::cancelOrder);
        server.route("GET", v3 + "orders/logistics/list", this::logistics);
        server.route("POST", line + "orders/unpaid_order", this::unpaidOrder);
        server.route("POST", line + "orders/pre(_best)?", this::preOrder);
        server.route("POST", line + "orders/content_coupons", this::contentCoupons);
        server.route("GET", line + "orders/uni", this::createOrder);
        server.route("GET", line + "orders/(\\d+)/status", this::orderStatus);
        server.route("POST", line + "pay/alipay/mobile", this::alipayInfo);
        server.route("GET", line + "lectures/(\\d+)/agreementurl", this::agreement);
    }

    /**
     * GET /v3/orders/logistics/list (start, len): the user's parcels, a list page {code, msg, total,
     * datas}: none, as no order is ever paid here (so nothing is shipped); 401 without a session.
     */
    private BackendServer.Reply logistics(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        return BackendServer.Reply.page(0, new ArrayList<>());
    }

    /** GET /v3/my/addresses: {code, msg, datas: the user's addresses}; 401 without a session. */
    private BackendServer.Reply addresses(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Map<String, Object> page = new HashMap<>();
        page.put("code", 1);
        page.put("msg", "");
        page.put("datas", addressesOf(user));
        return BackendServer.Reply.json(page);
    }

    /** GET /v3/my/addresses/default: {code, msg, data: the user's first address, or null}. */
    private BackendServer.Reply defaultAddress(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        List<Map<String, Object>> list = addressesOf(user);
        synchronized (list) {
            return BackendServer.Reply.coded(1, "", list.isEmpty() ? null : list.get(0));
        }
    }

    /** POST /v3/my/addresses/add (form: name, phone, province, city, county, address): {status, data: the stored address}. */
    private BackendServer.Reply addAddress(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Map<String, Object> address = new LinkedHashMap<>();
        address.put("id", lastId.incrementAndGet());
        address.put("userId", user.id);
        if (!fill(address, call)) {
            Map<String, Object> refused = new HashMap<>();
            refused.put("status", "fail");
            refused.put("errorMessage", "地址信息不完整");
            return BackendServer.Reply.json(refused);
        }
        List<Map<String, Object>> list = addressesOf(user);
        synchronized (list) {
            list.add(address);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("status", "success");
        result.put("data", address);
        return BackendServer.Reply.json(result);
    }

    /** POST /v3/my/addresses/{id}/update (the add form): {code, msg, data: null}; 404 for another's or a missing id. */
    private BackendServer.Reply updateAddress(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Map<String, Object> address = address(user, Integer.parseInt(call.group(2)));
        if (address == null) {
            return BackendServer.Reply.status(404);
        }
        Map<String, Object> changed = new LinkedHashMap<>(address);
        if (!fill(changed, call)) {
            return BackendServer.Reply.status(400);
        }
        address.putAll(changed);
        return BackendServer.Reply.coded(1, "", null);
    }

    /** POST /v3/my/addresses/{id}/delete: {code, msg, data: null}; 404 for another's or a missing id. */
    private BackendServer.Reply deleteAddress(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Map<String, Object> address = address(user, Integer.parseInt(call.group(2)));
        if (address == null) {
            return BackendServer.Reply.status(404);
        }
        List<Map<String, Object>> list = addressesOf(user);
        synchronized (list) {
            list.remove(address);
        }
        return BackendServer.Reply.coded(1, "", null);
    }

    /** GET /v3/coupon/user_coupons (status, start, len): {code, msg, datas: the seed's coupons of that status}. */
    private BackendServer.Reply userCoupons(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        int status = Integer.parseInt(String.valueOf(call.param("status")));
        List<JsonElement> coupons = new ArrayList<>();
        for (JsonElement coupon : seed.getAsJsonArray("coupons")) {
            if (coupon.getAsJsonObject().get("status").getAsInt() == status) {
                coupons.add(coupon);
            }
        }
        return BackendServer.Reply.json(page(coupons, call, true));
    }

    /** GET /v3/user_orders/my (max_id: 0 for the newest, len): {code, msg, datas: the user's orders, newest first, nextId}. */
    private BackendServer.Reply myOrders(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        long maxId = Long.parseLong(String.valueOf(call.param("max_id")));
        int len = Integer.parseInt(String.valueOf(call.param("len")));
        List<Object> page = new ArrayList<>();
        long nextId = 0;
        List<Map<String, Object>> list = ordersOf(user);
        synchronized (list) {
            for (int i = list.size() - 1; i >= 0 && page.size() < len; i--) {
                Map<String, Object> order = list.get(i);
                long id = ((Number) order.get("id")).longValue();
                if (maxId <= 0 || id < maxId) {
                    page.add(order);
                    nextId = id;
                }
            }
        }
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", 1);
        reply.put("msg", "");
        reply.put("datas", page);
        reply.put("nextId", nextId);
        return BackendServer.Reply.json(reply);
    }

    /** GET /v3/user_orders/{id}/detail: {code, msg, data: the order}; 404 for another's or a missing id. */
    private BackendServer.Reply orderDetail(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Map<String, Object> order = order(user, Long.parseLong(call.group(2)));
        return order == null ? BackendServer.Reply.status(404) : BackendServer.Reply.coded(1, "", order);
    }

    /** POST /v3/user_orders/{id}/cancel: cancels an unpaid order (status -1): {code, msg, data: true}; 404 for another's. */
    private BackendServer.Reply cancelOrder(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Map<String, Object> order = order(user, Long.parseLong(call.group(2)));
        if (order == null) {
            return BackendServer.Reply.status(404);
        }
        if (((Number) order.get("status")).intValue() != 0) {
            return BackendServer.Reply.coded(-1, "订单不可取消", null);
        }
        order.put("status", -1);
        return BackendServer.Reply.coded(1, "", true);
    }

    /** POST /{line}/v3/orders/unpaid_order (JSON: the order's contents): {code, msg, data: {orderId, createNew}}: the user's open unpaid order for the same product, or createNew. */
    private BackendServer.Reply unpaidOrder(BackendServer.Call call) throws IOException {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        long productId = productId(new JsonParser().parse(call.body()).getAsJsonObject().get("contents"));
        Map<String, Object> unpaid = new HashMap<>();
        unpaid.put("orderId", 0);
        unpaid.put("createNew", true);
        List<Map<String, Object>> list = ordersOf(user);
        synchronized (list) {
            for (Map<String, Object> order : list) {
                if (((Number) order.get("status")).intValue() == 0
                        && ((Number) order.get("expiredTime")).longValue() > System.currentTimeMillis()
                        && ((Number) order.get("productId")).longValue() == productId) {
                    unpaid.put("orderId", order.get("id"));
                    unpaid.put("createNew", false);
                }
            }
        }
        return BackendServer.Reply.coded(1, "", unpaid);
    }

    /** POST /{line}/v3/orders/pre and pre_best (JSON: contents, couponId): {code, msg, data: the discount: totalFee, couponFee, payFee, userCoupon}; the coupon (one of the seed's unused ones) takes its cash off; pre_best with no coupon given takes the usable one that takes most off; 404 for an unknown product. */
    private BackendServer.Reply preOrder(BackendServer.Call call) throws IOException {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        JsonObject request = new JsonParser().parse(call.body()).getAsJsonObject();
        JsonObject product = product(productId(request.get("contents")));
        if (product == null) {
            return BackendServer.Reply.status(404);
        }
        JsonElement couponId = request.get("couponId");
        String coupon = couponId == null || couponId.isJsonNull() ? null : couponId.getAsString();
        if (coupon == null && "_best".equals(call.group(3))) {
            coupon = bestCoupon(product);
        }
        return BackendServer.Reply.coded(1, "", discount(product.get("price").getAsDouble(), coupon));
    }

    /** POST /{line}/v3/orders/content_coupons (available, start, len; JSON: the order): {code, msg, data: {datas: coupons}}. */
    private BackendServer.Reply contentCoupons(BackendServer.Call call) {
        if (accounts.session(call) == null) {
            return BackendServer.Reply.status(401);
        }
        boolean available = Boolean.parseBoolean(call.param("available"));
        List<JsonElement> coupons = new ArrayList<>();
        for (JsonElement coupon : seed.getAsJsonArray("coupons")) {
            if ((coupon.getAsJsonObject().get("status").getAsInt() == 0) == available) {
                JsonObject copy = coupon.getAsJsonObject().deepCopy();
                copy.addProperty("available", available);
                coupons.add(copy);
            }
        }
        return BackendServer.Reply.coded(1, "", page(coupons, call, false));
    }

    /** GET /{line}/v3/orders/uni (contents, couponId, userAddressId...): creates the user's order, unpaid, of an item per content with its quantity, the coupon taken off the sum of price x quantity: {code, msg, data: {id}}; 404 for an unknown product. */
    private BackendServer.Reply createOrder(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        JsonElement contents = call.param("contents") == null ? null : new JsonParser().parse(call.param("contents"));
        long productId = productId(contents);
        JsonObject product = product(productId);
        if (product == null) {
            return BackendServer.Reply.status(404);
        }
        List<Map<String, Object>> items = new ArrayList<>();
        double total = 0;
        for (JsonElement content : contents.getAsJsonArray()) {
            JsonObject line = content.getAsJsonObject();
            JsonObject lineProduct = product(line.get("id").getAsLong());
            if (lineProduct == null) {
                return BackendServer.Reply.status(404);
            }
            int quantity = line.get("quantity").getAsInt();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("contentTitle", lineProduct.get("title").getAsString());
            item.put("contentThumbUrl", lineProduct.get("thumbUrl").getAsString());
            item.put("quantity", quantity);
            item.put("payFee", lineProduct.get("price").getAsDouble() * quantity);
            item.put("contentType", 0);
            item.put("status", 0);
            items.add(item);
            total += (double) item.get("payFee");
        }
        Map<String, Object> discount = discount(total, call.param("couponId"));
        for (Map<String, Object> item : items) { // each item's share of the coupon comes off its fee
            item.put("payFee", total == 0 ? 0 : (double) item.get("payFee") * (double) discount.get("payFee") / total);
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", lastId.incrementAndGet());
        order.put("productId", productId);
        order.put("courseId", product.get("courseId").getAsInt());
        order.put("status", 0);
        order.put("totalFee", discount.get("totalFee"));
        order.put("couponFee", discount.get("couponFee"));
        order.put("payFee", discount.get("payFee"));
        order.put("expiredTime", System.currentTimeMillis() + ORDER_LIFETIME_MS);
        order.put("items", items);
        String addressId = call.param("userAddressId");
        Map<String, Object> address = addressId == null ? null : address(user, (int) Double.parseDouble(addressId));
        if (address != null) {
            Map<String, Object> orderAddress = new HashMap<>();
            orderAddress.put("name", address.get("name"));
            orderAddress.put("phone", address.get("phone"));
            orderAddress.put("address", address.get("province") + " " + address.get("city") + " "
                    + address.get("county") + " " + address.get("address"));
            order.put("orderAddress", orderAddress);
        }
        List<Map<String, Object>> list = ordersOf(user);
        synchronized (list) {
            list.add(order);
        }
        Map<String, Object> payOrder = new HashMap<>();
        payOrder.put("id", order.get("id"));
        return BackendServer.Reply.coded(1, "", payOrder);
    }

    /** GET /{line}/v3/orders/{id}/status: {code, msg, data: the order's status, "0" (unpaid) or "-1"}; 404 for another's. */
    private BackendServer.Reply orderStatus(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Map<String, Object> order = order(user, Long.parseLong(call.group(3)));
        return order == null ? BackendServer.Reply.status(404)
                : BackendServer.Reply.coded(1, "", String.valueOf(order.get("status")));
    }

    /** POST /{line}/v3/pay/alipay/mobile (order_id): {code, msg, data: the unpaid order's payment request for the payment SDK}, unsigned: the SDK stand-in pays nothing, and nothing here marks the order paid; 404 for another's order, 409 for one that is not unpaid. */
    private BackendServer.Reply alipayInfo(BackendServer.Call call) {
        Accounts.User user = accounts.session(call);
        if (user == null) {
            return BackendServer.Reply.status(401);
        }
        Map<String, Object> order = order(user, Long.parseLong(String.valueOf(call.param("order_id"))));
        if (order == null) {
            return BackendServer.Reply.status(404);
        }
        if (((Number) order.get("status")).intValue() != 0) {
            return BackendServer.Reply.status(409);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("_input_charset", "utf-8");
        info.put("body", ((Map<?, ?>) ((List<?>) order.get("items")).get(0)).get("contentTitle"));
        info.put("subject", info.get("body"));
        info.put("out_trade_no", String.valueOf(order.get("id")));
        info.put("total_fee", String.valueOf(order.get("payFee")));
        info.put("service", "mobile.securitypay.pay");
        info.put("payment_type", "1");
        return BackendServer.Reply.coded(1, "", info);
    }

    /** GET /{line}/v3/lectures/{id}/agreementurl: {code, msg, data: the agreement page's address}; 404 when the lecture has none. */
    private BackendServer.Reply agreement(BackendServer.Call call) {
        JsonElement url = seed.getAsJsonObject("agreements").get(call.group(3));
        return url == null ? BackendServer.Reply.status(404) : BackendServer.Reply.coded(1, "", url.getAsString());
    }

    private List<Map<String, Object>> addressesOf(Accounts.User user) {
        return addresses.computeIfAbsent(user.id, id -> new ArrayList<>());
    }

    private List<Map<String, Object>> ordersOf(Accounts.User user) {
        return orders.computeIfAbsent(user.id, id -> new ArrayList<>());
    }

    private Map<String, Object> address(Accounts.User user, int id) {
        List<Map<String, Object>> list = addressesOf(user);
        synchronized (list) {
            for (Map<String, Object> address : list) {
                if (((Number) address.get("id")).intValue() == id) {
                    return address;
                }
            }
        }
        return null;
    }

    private Map<String, Object> order(Accounts.User user, long id) {
        List<Map<String, Object>> list = ordersOf(user);
        synchronized (list) {
            for (Map<String, Object> order : list) {
                if (((Number) order.get("id")).longValue() == id) {
                    return order;
                }
            }
        }
        return null;
    }

    /** Copies the address form into the address; false when a field is missing. */
    private static boolean fill(Map<String, Object> address, BackendServer.Call call) {
        for (String field : new String[]{"name", "phone", "province", "city", "county", "address"}) {
            String value = call.param(field);
            if (value == null || value.trim().isEmpty()) {
                if (!address.containsKey(field)) {
                    return false;
                }
                continue;
            }
            address.put(field, value);
        }
        return true;
    }

    /** The product id of an order's first content (contents: a JSON array of {contentType, id, quantity}); -1 when there is none. */
    private static long productId(JsonElement contents) {
        if (contents == null || !contents.isJsonArray() || contents.getAsJsonArray().size() == 0) {
            return -1;
        }
        JsonElement id = contents.getAsJsonArray().get(0).getAsJsonObject().get("id");
        return id == null ? -1 : id.getAsLong();
    }

    /** The seed's product, or a question to a community answerer (Moment's seed, questionProducts) as a product of no course. */
    private JsonObject product(long id) {
        JsonObject product = BackendServer.byId(seed.getAsJsonArray("products"), id);
        JsonObject question = product == null ? BackendServer.byId(questionProducts, id) : null;
        if (question != null) {
            product = new JsonObject();
            product.addProperty("id", id);
            product.add("title", question.get("title"));
            product.add("price", question.get("price"));
            product.addProperty("courseId", 0);
            product.addProperty("thumbUrl", "");
        }
        return product;
    }

    /** The id of the seed's coupon usable for the product that takes most off its price, or null for none. */
    private String bestCoupon(JsonObject product) {
        double total = product.get("price").getAsDouble();
        String best = null;
        double most = 0;
        for (JsonElement coupon : seed.getAsJsonArray("coupons")) {
            JsonObject c = coupon.getAsJsonObject();
            double off = Math.min(total, c.get("cashAmount").getAsDouble());
            if (usable(c, total) && off > most) {
                best = c.get("couponId").getAsString();
                most = off;
            }
        }
        return best;
    }

    /** Whether a coupon is unused, in its valid time and reached by the price. */
    private static boolean usable(JsonObject coupon, double total) {
        long now = System.currentTimeMillis();
        return coupon.get("status").getAsInt() == 0 && total >= coupon.get("priceBreakAmount").getAsDouble()
                && coupon.get("validStartTime").getAsLong() <= now && now <= coupon.get("validEndTime").getAsLong();
    }

    /** The total less the cash of the coupon (one of the seed's usable coupons), never below 0, with that coupon (userCoupon). */
    private Map<String, Object> discount(double total, String couponId) {
        double couponFee = 0;
        Map<String, Object> discount = new HashMap<>();
        for (JsonElement coupon : seed.getAsJsonArray("coupons")) {
            JsonObject c = coupon.getAsJsonObject();
            if (c.get("couponId").getAsString().equals(couponId) && usable(c, total)) {
                couponFee = Math.min(total, c.get("cashAmount").getAsDouble());
                discount.put("userCoupon", c);
            }
        }
        discount.put("totalFee", total);
        discount.put("couponFee", couponFee);
        discount.put("dealFee", 0);
        discount.put("payFee", total - couponFee);
        return discount;
    }

    /** A page (start, len) of a list: {total, datas}, with the envelope's code and msg when asked. */
    private static Map<String, Object> page(List<JsonElement> all, BackendServer.Call call, boolean envelope) {
        int start = Integer.parseInt(String.valueOf(call.param("start")));
        int len = Integer.parseInt(String.valueOf(call.param("len")));
        JsonArray datas = new JsonArray();
        for (int i = start; i < all.size() && i < start + len; i++) {
            datas.add(all.get(i));
        }
        Map<String, Object> page = new HashMap<>();
        if (envelope) {
            page.put("code", 1);
            page.put("msg", "");
        }
        page.put("total", all.size());
        page.put("datas", datas);
        return page;
    }
}
