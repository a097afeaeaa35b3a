/*
 * Checks that a GET sent through OkGo reaches a local HTTP server carrying the header and the
 * parameter that the test application's two hooks supply. The server writes the X-Device header
 * and the query string back as "header?query", so one string comparison covers both. The test
 * expects ApplicationHelper to register the hooks' results as OkGo's defaults before the test
 * runs.
 */
package com.common.helper.http;

import static org.junit.Assert.assertEquals;

import com.common.helper.ApplicationHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = HttpHelperTest.App.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class HttpHelperTest {

    public static class App extends ApplicationHelper {
        @Override
        protected HttpHeaders initHttpHeaders() {
            HttpHeaders headers = new HttpHeaders();
            headers.put("X-Device", "detect");
            return headers;
        }

        @Override
        protected HttpParams initHttpParams() {
            HttpParams params = new HttpParams();
            params.put("channel", "store");
            return params;
        }
    }

    @Test
    public void requestThroughOkGoCarriesTheCommonHeadersAndParams() throws Exception {
        // Binding to port 0 lets the system choose a free loopback port, which is read back when
        // the url is built; a backlog of 0 leaves the queue length to the system.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/status", exchange -> {
            // With the url's own id=1 and the common channel=store appended after it, the body
            // becomes "detect?id=1&channel=store"; a missing header would show as "null?…".
            byte[] body = (exchange.getRequestHeaders().getFirst("X-Device") + "?" + exchange.getRequestURI().getQuery())
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/status?id=1";
            // adapt().execute() blocks on the test thread until the response arrives, so no looper
            // has to be pumped for the result.
            String body = OkGo.<String>get(url).converter(new StringConvert()).adapt().execute().body();
            assertEquals("detect?id=1&channel=store", body);
        } finally {
            // stop(0) closes the server at once, whether or not the assertion failed.
            server.stop(0);
        }
    }
}
