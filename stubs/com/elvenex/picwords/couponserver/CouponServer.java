// Stand-in for the outside shop server (old Backendless server code): redeems coupon codes kept in memory and verifies purchases.
package com.elvenex.picwords.couponserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Small HTTP server for ShopService on this machine. Start:
 * {@code java -cp <classes>:<gson.jar> com.elvenex.picwords.couponserver.CouponServer [port] [CODE=type:amount[:operation]]...},
 * e.g. {@code 8089 WELCOME=coins:100 NOADS=premium:50 JUMP=level:10:s}. Types: coins, premium,
 * level; operation i (add, default), s (set), d (subtract). Each code can be redeemed once; codes
 * are matched trimmed and case-insensitively.
 */
public class CouponServer
{
    public static final int DEFAULT_PORT = 8089;
    /**
     * Error code the game reads as an invalid coupon code.
     */
    static final int INVALID_COUPON = 303;
    /**
     * Error code the game reads as a rejected transaction.
     */
    static final int TRANSACTION_REJECTED = 301;

    private final Map<String, JsonObject> coupons = new HashMap<>();
    private final HttpServer server;

    public CouponServer(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/servercode/events/redeemCoupon", exchange -> handle(exchange, this::redeemCoupon));
        server.createContext("/servercode/events/verifyPurchase", exchange -> handle(exchange, this::verifyPurchase));
    }

    public static void main(String[] args) throws IOException
    {
        int first = args.length > 0 && !args[0].contains("=") ? 1 : 0;
        CouponServer server = new CouponServer(first == 1 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        for (int i = first; i < args.length; i++) {
            String[] codeAndCoupon = args[i].split("=", 2);
            String[] parts = codeAndCoupon[1].split(":");
            server.addCoupon(codeAndCoupon[0], parts[0], Integer.parseInt(parts[1]), parts.length > 2 ? parts[2] : null);
        }
        server.start();
    }

    private static String normalize(String code)
    {
        return code == null ? "" : code.trim().toUpperCase(Locale.ENGLISH);
    }

    private static JsonObject error(int code, String message)
    {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        return error;
    }

    public synchronized void addCoupon(String code, String type, int amount, String operation)
    {
        JsonObject coupon = new JsonObject();
        coupon.addProperty("type", type);
        coupon.addProperty("amount", amount);
        if (operation != null) {
            coupon.addProperty("operation", operation);
        }
        coupons.put(normalize(code), coupon);
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    public void start()
    {
        server.start();
        System.out.println("Coupon server listening on http://127.0.0.1:" + getPort() + "/ with " + coupons.size() + " code(s)");
    }

    public void stop()
    {
        server.stop(0);
    }

    /**
     * Answers 200 with the coupon, or 400 with error 303 for an unknown or used code.
     */
    private synchronized Response redeemCoupon(JsonObject request)
    {
        String code = request.has("code") && !request.get("code").isJsonNull() ? request.get("code").getAsString() : null;
        JsonObject coupon = coupons.remove(normalize(code));
        if (coupon == null) {
            return new Response(400, error(INVALID_COUPON, "Invalid coupon code"));
        }
        System.out.println("Coupon " + normalize(code) + " redeemed: " + coupon);
        return new Response(200, coupon);
    }

    /**
     * A purchase with a transaction and product id is accepted and echoed back; one without is
     * rejected with error 301.
     */
    private Response verifyPurchase(JsonObject purchase)
    {
        String transactionId = purchase.has("transactionId") ? purchase.get("transactionId").getAsString() : "";
        String productId = purchase.has("productId") ? purchase.get("productId").getAsString() : "";
        if (transactionId.trim().isEmpty() || productId.trim().isEmpty()) {
            return new Response(400, error(TRANSACTION_REJECTED, "Transaction rejected"));
        }

        JsonObject verified = new JsonObject();
        for (String field : new String[] {"bundleId", "transactionId", "productId", "purchaseDate"}) {
            if (purchase.has(field)) {
                verified.add(field, purchase.get(field));
            }
        }
        return new Response(200, verified);
    }

    private void handle(HttpExchange exchange, java.util.function.Function<JsonObject, Response> handler) throws IOException
    {
        Response response;
        try (InputStream in = exchange.getRequestBody()) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                response = new Response(405, error(405, "POST only"));
            } else {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                response = handler.apply(JsonParser.parseString(body).getAsJsonObject());
            }
        } catch (RuntimeException e) {
            response = new Response(400, error(400, "Bad request: " + e.getMessage()));
        }

        byte[] bytes = response.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(response.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static class Response
    {
        final int status;
        final JsonObject body;

        Response(int status, JsonObject body)
        {
            this.status = status;
            this.body = body;
        }
    }
}
