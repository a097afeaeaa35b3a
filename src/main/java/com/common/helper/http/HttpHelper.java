/*
 * Configures the shared OkGo client: an OkHttpClient with logging plus the caller's interceptors,
 * 60-second timeouts, a cookie jar persisted in shared preferences, optional custom SSL, a wider
 * dispatcher and the per-call HttpEventListener. Both init overloads end in httpConfig, which then
 * registers the optional common headers and params on OkGo.
 */
package com.common.helper.http;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.SPCookieStore;
import com.lzy.okgo.https.HttpsUtils;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class HttpHelper {
    /**
     * Request header name whose value HttpEventListener uses as the preference key for call
     * timestamps.
     */
    public static final String HTTP_CALL_NUMBER = "RequestSerial";

    public static void init(Application application, HttpLoggerInterceptor.Level level,Interceptor... interceptors) {
        init(application, null, null, null, level,interceptors);
    }

    public static void init(Application application, HttpHeaders commonHeaders, HttpParams commonParams,
                            HttpsUtils.SSLParams sslParams, HttpLoggerInterceptor.Level level,Interceptor... interceptors) {
        // A null array cannot be iterated, so this case calls httpConfig with no interceptors,
        // which Java passes as an empty array.
        if(interceptors == null){
            httpConfig(application,commonHeaders,commonParams,sslParams,level);
        }else{
            httpConfig(application,commonHeaders,commonParams,sslParams,level,interceptors);
        }

    }

    private static void httpConfig(Application application, HttpHeaders commonHeaders, HttpParams commonParams,
                                   HttpsUtils.SSLParams sslParams, HttpLoggerInterceptor.Level level,Interceptor... interceptors){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //log信息拦截器
        HttpLoggerInterceptor loggingInterceptor = new HttpLoggerInterceptor("HTTP");
        //打开该开关，可以看到所有请求的内容
        loggingInterceptor.setPrintLevel(level);
        // The logger is added first, so it runs before the caller's interceptors in the
        // application chain.
        builder.addInterceptor(loggingInterceptor);
        //所有自定义拦截器
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        //设置超时时间
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);//全局的读取超时时间
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);//全局的写入超时时间
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS);//全局的连接超时时间
        //使用sp保持cookie，如果cookie不过期，则一直有效
        builder.cookieJar(new CookieJarImpl(new SPCookieStore(application)));

        // Without SSL params, OkHttp's default socket factory and trust checks apply.
        if (null != sslParams) {
            builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        }

        Dispatcher dispatcher = new Dispatcher();
        // Raises OkHttp's concurrency limits to 256 requests in flight overall and 32 to any one
        // host.
        dispatcher.setMaxRequests(256);// 设置最大请求并发数
        dispatcher.setMaxRequestsPerHost(32);// 设置同一域名host最大请求并发数，默认为5
        builder.dispatcher(dispatcher);

        builder.eventListenerFactory(HttpEventListener.FACTORY);

        OkGo okGo = OkGo.getInstance().init(application)                      //必须调用初始化
                .setOkHttpClient(builder.build())               //建议设置OkHttpClient，不设置会使用默认的
                .setRetryCount(0);                                  //设置全局超时重试次数

        if (commonHeaders != null) {
            okGo.addCommonHeaders(commonHeaders);          //设置全局公共头
        }
        if (commonParams != null) {
            okGo.addCommonParams(commonParams);      //设置全局公共参数
        }
    }
}
