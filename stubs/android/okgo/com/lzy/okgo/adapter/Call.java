// Stand-in for OkGo's Call (com.lzy.okgo.adapter, not served): runs the request on OkGo's OkHttpClient, sending it
// again up to the retry count when the connection fails; 404 and 5xx count as failures.
package com.lzy.okgo.adapter;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Request;

public class Call<T> {

    private final Request request;
    private final Converter<T> converter;

    public Call(Request request, Converter<T> converter) {
        this.request = request;
        this.converter = converter;
    }

    /** Blocks until the response is read; a failure gives a Response whose body is null. */
    public Response<T> execute() {
        int retries = OkGo.getInstance().getRetryCount();
        for (int attempt = 0; ; attempt++) {
            try (okhttp3.Response raw = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
                if (raw.code() == 404 || raw.code() >= 500) {
                    return Response.error();
                }
                return Response.success(converter.convertResponse(raw));
            } catch (IOException e) {
                if (attempt >= retries) {
                    return Response.error();
                }
            } catch (Throwable e) {
                return Response.error();
            }
        }
    }
}
