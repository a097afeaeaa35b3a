/*
 * Logs an OkHttp call as two messages through Logger under the tag given at construction: one
 * before the request goes on, and one after the response or the failure. The level decides how
 * much each message carries. intercept reads the level once, so one call logs consistently even if
 * setPrintLevel runs during it. Bodies are logged only for text content types: request bodies in
 * their declared charset, response bodies through a copy.
 */
package com.common.helper.http;

import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each request and its response under the tag: BASIC the request line and the response status with its time,
 * HEADERS also the headers, BODY also the text bodies. NONE logs nothing.
 */
public class HttpLoggerInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String tag;
    /**
     * Volatile so that a level set on one thread is seen by calls running on other threads;
     * setPrintLevel stores null as NONE.
     */
    private volatile Level printLevel = Level.NONE;

    public HttpLoggerInterceptor(String tag) {
        this.tag = tag;
    }

    public void setPrintLevel(Level level) {
        printLevel = level == null ? Level.NONE : level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Level level = printLevel;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        // BODY implies HEADERS, so HEADERS gives headers true and body false.
        boolean headers = level == Level.HEADERS || level == Level.BODY;
        boolean body = level == Level.BODY;

        StringBuilder out = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (headers) {
            out.append('\n').append(request.headers());
        }
        RequestBody requestBody = request.body();
        if (body && requestBody != null && isText(requestBody.contentType())) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            out.append('\n').append(buffer.readString(charset(requestBody.contentType())));
        }
        log(out.toString());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        // The time covers only chain.proceed, and toMillis truncates, so 1,999,999 ns logs as 1ms.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);

        out = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message()).append(' ')
                .append(response.request().url()).append(" (").append(tookMs).append("ms)");
        if (headers) {
            out.append('\n').append(response.headers());
        }
        ResponseBody responseBody = response.body();
        if (body && responseBody != null && isText(responseBody.contentType())) {
            // peekBody copies the body, so the caller still reads all of it
            out.append('\n').append(response.peekBody(Long.MAX_VALUE).string());
        }
        log(out.toString());
        return response;
    }

    private void log(String message) {
        Logger.t(tag).i(message);
    }

    /**
     * A null content type counts as not text; a subtype such as vnd.api+json counts because it
     * contains json.
     */
    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype().toLowerCase();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("html") || subtype.contains("x-www-form-urlencoded") || subtype.contains("plain");
    }

    /**
     * UTF-8 when there is no type or the type carries no charset parameter.
     */
    private static Charset charset(MediaType type) {
        return type == null ? UTF8 : type.charset(UTF8);
    }
}
