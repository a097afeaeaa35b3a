package com.renralia.phone_recycle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.libapi.recycle.config.ApiConfig;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Orders placed on the server stand-in as the submit screens place them, and waiting for the screens' workers. */
public final class Orders {
    private Orders() {
    }

    /** Prices a Xiaomi Mi 9 and places an order for it (recycle type 1 post, 2 visit); gives the order id. */
    public static String place(int recycleType) throws Exception {
        JSONObject quote = post("/api/evaluate", "{\"productId\":1201,\"answers\":[{\"optionId\":1,\"answerId\":12},"
                + "{\"optionId\":2,\"answerId\":21},{\"optionId\":3,\"answerId\":31},{\"optionId\":4,\"answerId\":41}]}");
        JSONObject order = post("/api/order/submit", "{\"evaluateId\":\"" + quote.getString("evaluateId") + "\",\"recycleType\":"
                + recycleType + ",\"tel\":\"13800000000\",\"address\":\"1 Road\",\"dateTime\":\"2026-12-18 10:00\","
                + "\"payway\":{\"type\":\"alipay\",\"account\":\"a@b.c\",\"realName\":\"Li\"}}");
        return order.getJSONObject("orderInfo").getString("orderId");
    }

    private static JSONObject post(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next()).getJSONObject("data");
        }
    }

    /** Runs the main looper until the condition holds (the workers' answers posted back); fails after 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
