package com.libapi.recycle;

import android.content.Context;
import android.util.Log;

import com.libapi.LibApiConfig;
import com.libapi.recycle.bean.AppVersion;
import com.libapi.recycle.bean.EvaluateOption;
import com.libapi.recycle.bean.OrderListResponse;
import com.libapi.recycle.bean.EvaluationOption;
import com.libapi.recycle.callback.SelectCallback;
import com.libapi.recycle.config.ApiConfig;
import com.libapi.recycle.model.CheckResults;
import com.libapi.recycle.model.ModelInfo;
import com.libapi.recycle.model.TouchCheckItem;
import com.libapi.recycle.model.UserInfo;
import com.libapi.recycle.modelreflact.FeedbackTypeModel;
import com.libapi.recycle.modelreflact.NotifyListModel;
import com.libapi.recycle.modelreflact.OrderDetailResponseModel;
import com.libapi.recycle.modelreflact.OrderStatusResponseModel;
import com.libapi.recycle.modelreflact.DiscoveryContentModel;
import com.libapi.recycle.modelreflact.EvaluateResultModel;
import com.libapi.recycle.modelreflact.Payway;
import com.libapi.recycle.modelreflact.PostSFRequestModel;
import com.libapi.recycle.modelreflact.ProductListBean;
import com.libapi.recycle.modelreflact.ProvinceListModel;
import com.libapi.recycle.modelreflact.RegionListModel;
import com.libapi.recycle.modelreflact.RegionVisitTimeDateModel;
import com.libapi.recycle.modelreflact.SubmitOrderRequestModel;
import com.libapi.recycle.modelreflact.SubmitOrderResponseModel;
import com.libapi.recycle.modelreflact.SubwayStationModel;
import com.libapi.recycle.modelreflact.TypeBrandModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of the recycling service (one per process): identifies the phone from its device information,
 * reports models the service does not know, and keeps this phone's check results. The calls that go
 * to the server block: callers run them off the main thread.
 */
public class RecycleApi {
    private static final String TAG = "RecycleApi";
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 15000;

    private static final RecycleApi instance = new RecycleApi();

    private boolean debug;
    private volatile String deviceInfo;
    private volatile ModelInfo modelInfo;
    private volatile boolean available;
    private volatile UserInfo userInfo = new UserInfo(null);
    private final Map<String, String> checkResults = new LinkedHashMap<>();
    private volatile SelectCallback selectCallback;

    public static RecycleApi getInstance() {
        return instance;
    }

    /** Starts the session of this phone: forgets an earlier phone's state. */
    public void init(Context context) {
        deviceInfo = null;
        modelInfo = null;
        available = false;
        synchronized (checkResults) {
            checkResults.clear();
        }
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Sends the device information (the JSON built on the device) to the server and keeps the model it
     * identifies; an unknown phone gets ModelInfo.UNKNOWN_ID. Throws when the server can't be reached or
     * refuses, leaving no model.
     */
    public void load(String deviceInfo) throws IOException, JSONException {
        this.deviceInfo = deviceInfo;
        modelInfo = null;
        available = false;
        JSONObject data = (JSONObject) call("POST", "/api/model/identify", deviceInfo);
        modelInfo = new ModelInfo(data.optInt("modelId", ModelInfo.UNKNOWN_ID), data.optString("modelName", null));
        available = data.optBoolean("available", false);
    }

    /** The model the last load identified, or null when none loaded. */
    public ModelInfo getModelInfo() {
        return modelInfo;
    }

    /** True when the last load found a model the service takes for recycling. */
    public boolean isAvailable() {
        return available;
    }

    /** The device information JSON of the last load. */
    public String getDeviceInfo() {
        return deviceInfo;
    }

    /** The signed-in user: logged in after a login. */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /** Reports a model the service does not know or does not take; false when the report did not arrive. */
    public boolean uploadModel(String brand, String model, String device) {
        try {
            JSONObject report = new JSONObject();
            report.put("brand", brand);
            report.put("model", model);
            report.put("device", device);
            call("POST", "/api/model/upload", report.toString());
            return true;
        } catch (IOException | JSONException e) {
            log("uploadModel failed: " + e);
            return false;
        }
    }

    /** Saves a way of payment on the server and gives it the server's id; false when that failed. */
    public boolean addPayway(Payway payway) {
        try {
            JSONObject data = (JSONObject) call("POST", "/api/payway/add", JsonUtils.toJson(payway));
            payway.setId(data.getLong("id"));
            return true;
        } catch (IOException | JSONException e) {
            log("addPayway failed: " + e);
            return false;
        }
    }

    /** Who is told when the user has answered the evaluation questions; null for no one. */
    public SelectCallback getSelectCallback() {
        return selectCallback;
    }

    public void setSelectCallback(SelectCallback callback) {
        selectCallback = callback;
    }

    /** Stores a check result ("ok" or "no") under the check's key, replacing an earlier one. */
    public void putResult(String type, String result) {
        synchronized (checkResults) {
            checkResults.put(type, result);
        }
    }

    /** The same as putResult. */
    public void record(String type, String result) {
        putResult(type, result);
    }

    /** The same as putResult. */
    public void putCheckResult(String type, String result) {
        putResult(type, result);
    }

    /** A copy of the stored check results. */
    public CheckResults getCheckResults() {
        List<TouchCheckItem> items = new ArrayList<>();
        synchronized (checkResults) {
            for (Map.Entry<String, String> entry : checkResults.entrySet()) {
                items.add(new TouchCheckItem(entry.getKey(), entry.getValue()));
            }
        }
        return new CheckResults(items);
    }

    /** The evaluation form of the catalogue's model with this id. */
    public EvaluateOption getEvaluateOption(int modelId) throws IOException, JSONException {
        return JsonUtils.fromJson(call("GET", "/api/evaluate/options?modelId=" + modelId, null).toString(), EvaluateOption.class);
    }

    /** The evaluation form for a model name: one option group per model of the catalogue that the name fits. */
    public EvaluateOption getEvaluateOption(String modelName) throws IOException, JSONException {
        return JsonUtils.fromJson(call("GET", "/api/evaluate/options?modelName=" + URLEncoder.encode(modelName, "UTF-8"), null).toString(),
                EvaluateOption.class);
    }

    // main screen: banners, high prices, catalogue, discovery, personal centre

    /** The latest version of the app, with hasUpdate when it is newer than versionCode. */
    public AppVersion getLatestVersion(int versionCode) throws IOException, JSONException {
        return JsonUtils.fromJson(call("GET", "/api/app/version?versionCode=" + versionCode, null).toString(), AppVersion.class);
    }

    /** The home banners, as the service gives them: title, imageUrl, and a url or an action {type, ...}. */
    public JSONArray getBanners() throws IOException, JSONException {
        return (JSONArray) call("GET", "/api/banner/list", null);
    }

    /** The high-price campaign: remainSeconds and its items (productId, productName, price). */
    public JSONObject getHighPrice() throws IOException, JSONException {
        return (JSONObject) call("GET", "/api/highprice", null);
    }

    /** The device classes with their brands. */
    public List<TypeBrandModel> getTypeBrands() throws IOException, JSONException {
        return new ArrayList<>(Arrays.asList(JsonUtils.fromJson(call("GET", "/api/catalog/types", null).toString(), TypeBrandModel[].class)));
    }

    /** One page (from 1) of the models of a class and brand; an empty list past the last page. */
    public List<ProductListBean> getProducts(String classId, String brandId, int page, int size) throws IOException, JSONException {
        return new ArrayList<>(Arrays.asList(JsonUtils.fromJson(call("GET", "/api/catalog/products/page?classid=" + URLEncoder.encode(classId, "UTF-8")
                + "&brandid=" + URLEncoder.encode(brandId, "UTF-8") + "&page=" + page + "&size=" + size, null).toString(), ProductListBean[].class)));
    }

    /** The entries at the top of the discovery tab. */
    public List<DiscoveryContentModel> getDiscoveryHeader() throws IOException, JSONException {
        return new ArrayList<>(Arrays.asList(JsonUtils.fromJson(call("GET", "/api/discovery/header", null).toString(), DiscoveryContentModel[].class)));
    }

    /** One page (from 1) of the discovery articles; an empty list past the last page. */
    public List<DiscoveryContentModel> getDiscoveryContent(int page, int size) throws IOException, JSONException {
        return new ArrayList<>(Arrays.asList(JsonUtils.fromJson(call("GET", "/api/discovery/content?page=" + page + "&size=" + size, null).toString(),
                DiscoveryContentModel[].class)));
    }

    // search, price page and cart

    /** One page (from 1) of pageSize models whose name holds the keyword; empty past the last page. */
    public List<ProductListBean> search(String keyword, int page, int pageSize) throws IOException, JSONException {
        JSONArray data = (JSONArray) call("GET", "/api/search?keyword=" + URLEncoder.encode(keyword, "UTF-8") + "&page=" + page
                + "&pageSize=" + pageSize, null);
        List<ProductListBean> products = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            products.add(JsonUtils.fromJson(data.getJSONObject(i).toString(), ProductListBean.class));
        }
        return products;
    }

    /** The words most searched for, most first. */
    public List<String> getHotWords() throws IOException, JSONException {
        JSONArray data = (JSONArray) call("GET", "/api/search/hot", null);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            words.add(data.getString(i));
        }
        return words;
    }

    /** The evaluation form under which a phone of any make is recycled in the community. */
    public EvaluateOption getCommunityEvaluateOption() throws IOException, JSONException {
        JSONObject data = (JSONObject) call("GET", "/api/search/community", null);
        return getEvaluateOption(data.getInt("modelId"));
    }

    /** Whether the service offers recycling at the door or at a metro station besides the post. */
    public boolean isVisitRecycleShown() throws IOException, JSONException {
        return ((JSONObject) call("GET", "/api/recycle/visit", null)).getBoolean("showVisit");
    }

    /**
     * The price of the chosen model for the answers given in the form (the chosen answer of each
     * question of the chosen model; questions left open are not sent).
     */
    public EvaluateResultModel evaluate(EvaluateOption option) throws IOException, JSONException {
        JSONArray answers = new JSONArray();
        for (EvaluationOption question : option.getOptions()) {
            if (question.getSelectedIndex() >= 0) {
                answers.put(new JSONObject().put("optionId", question.getOptionId()).put("answerId", question.getAnswerId()));
            }
        }
        JSONObject body = new JSONObject();
        body.put("productId", option.getProductId());
        body.put("answers", answers);
        return JsonUtils.fromJson(call("POST", "/api/evaluate", body.toString()).toString(), EvaluateResultModel.class);
    }

    // order submission

    /** The ways of payment saved on the server, oldest first. */
    public List<Payway> getPayways() throws IOException, JSONException {
        return list(call("GET", "/api/payway/list", null), Payway[].class);
    }

    /** Places an order (the cart's items, payway, and for a visit or metro hand-over its place and time); throws when refused. */
    public SubmitOrderResponseModel submitOrder(SubmitOrderRequestModel request) throws IOException, JSONException {
        return JsonUtils.fromJson(call("POST", "/api/order/submit", JsonUtils.toJson(request)).toString(), SubmitOrderResponseModel.class);
    }

    /** The regions served by type "visit" (door-to-door) or "metro" (hand-over at a subway station). */
    public List<RegionListModel> getRegionList(String type) throws IOException, JSONException {
        return list(call("GET", "/api/region/list?type=" + URLEncoder.encode(type, "UTF-8"), null), RegionListModel[].class);
    }

    /** The days open in a region, each with its time slots. */
    public List<RegionVisitTimeDateModel> getRegionVisitTime(String regionId) throws IOException, JSONException {
        return list(call("GET", "/api/region/times?regionId=" + URLEncoder.encode(regionId, "UTF-8"), null), RegionVisitTimeDateModel[].class);
    }

    /** The subway lines and stations of a region (one entry, its id the region's). */
    public List<SubwayStationModel> getSubwayStations(String regionId) throws IOException, JSONException {
        return list(call("GET", "/api/metro/stations?regionId=" + URLEncoder.encode(regionId, "UTF-8"), null), SubwayStationModel[].class);
    }

    /** The provinces, cities and counties the SF courier picks up in. */
    public List<ProvinceListModel> getSfAreaList() throws IOException, JSONException {
        return list(call("GET", "/api/sf/areas", null), ProvinceListModel[].class);
    }

    /** Books the SF courier to pick up a post order's phone; throws when refused. */
    public void bookSfPickup(PostSFRequestModel request) throws IOException, JSONException {
        call("POST", "/api/sf/book", JsonUtils.toJson(request));
    }

    private static <T> List<T> list(Object data, Class<T[]> type) {
        return new ArrayList<>(Arrays.asList(JsonUtils.fromJson(data.toString(), type)));
    }

    // orders, messages and device info

    /** One page (from 1) of the user's orders in a list: ORDER_LIST_ALL, _PLACE, _RECEIVE, _FINISH or _CANCEL. */
    public OrderListResponse getOrderList(String type, int page) throws IOException, JSONException {
        return JsonUtils.fromJson(call("GET", "/api/order/list?type=" + URLEncoder.encode(type, "UTF-8") + "&page=" + page, null).toString(),
                OrderListResponse.class);
    }

    public OrderDetailResponseModel getOrderDetail(String orderId) throws IOException, JSONException {
        return JsonUtils.fromJson(call("GET", "/api/order/detail?orderId=" + URLEncoder.encode(orderId, "UTF-8"), null).toString(),
                OrderDetailResponseModel.class);
    }

    /** The steps the order went through, oldest first. */
    public OrderStatusResponseModel getOrderStatus(String orderId) throws IOException, JSONException {
        return JsonUtils.fromJson(call("GET", "/api/order/status?orderId=" + URLEncoder.encode(orderId, "UTF-8"), null).toString(),
                OrderStatusResponseModel.class);
    }

    /** Cancels a booked order; gives its detail with the new status, throws when the service refuses. */
    public OrderDetailResponseModel cancelOrder(String orderId) throws IOException, JSONException {
        JSONObject body = new JSONObject();
        body.put("orderId", orderId);
        return JsonUtils.fromJson(call("POST", "/api/order/cancel", body.toString()).toString(), OrderDetailResponseModel.class);
    }

    /** One page (from 1) of the user's messages, newest first; the service counts them read. */
    public List<NotifyListModel> getMessages(int page) throws IOException, JSONException {
        JSONObject data = (JSONObject) call("GET", "/api/message/list?page=" + page, null);
        return new ArrayList<>(Arrays.asList(JsonUtils.fromJson(data.getJSONArray("messages").toString(), NotifyListModel[].class)));
    }

    /** How many messages the user has not seen yet. */
    public int getUnreadMessageCount() throws IOException, JSONException {
        return ((JSONObject) call("GET", "/api/message/unread", null)).getInt("count");
    }

    /** The route of an SF waybill, newest first, as JSON: [{time (seconds), description}]. */
    public String queryLogistics(String number) throws IOException, JSONException {
        return ((JSONObject) call("GET", "/api/logistics/query?number=" + URLEncoder.encode(number, "UTF-8"), null)).getJSONArray("routes").toString();
    }

    // account, settings and help

    /** Has the service send a sign-in code by SMS to this mobile number; throws when it refuses. */
    public void sendVerifyCode(String phone) throws IOException, JSONException {
        JSONObject body = new JSONObject();
        body.put("phone", phone);
        call("POST", "/api/user/code", body.toString());
    }

    /** Signs in with the mobile number and the code sent to it; throws when the service refuses the code. */
    public UserInfo login(String phone, String code) throws IOException, JSONException {
        JSONObject body = new JSONObject();
        body.put("phone", phone);
        body.put("code", code);
        JSONObject data = (JSONObject) call("POST", "/api/user/login", body.toString());
        userInfo = new UserInfo(data.getString("token"));
        return userInfo;
    }

    /**
     * Signs in with the authorisation code WeChat handed the app's WeChat callback; throws when the service refuses
     * the code. The user's WeChat nickname and avatar come with the session.
     */
    public UserInfo loginWithWechat(String code) throws IOException, JSONException {
        JSONObject body = new JSONObject();
        body.put("code", code);
        JSONObject data = (JSONObject) call("POST", "/api/user/wxlogin", body.toString());
        userInfo = new UserInfo(data.getString("token"), data.optString("nickname"), data.optString("headimgurl"));
        return userInfo;
    }

    /** Signs in with the openid and access token of a QQ sign-in; throws when the service refuses them. */
    public UserInfo loginWithQq(String openId, String accessToken) throws IOException, JSONException {
        JSONObject body = new JSONObject();
        body.put("openid", openId);
        body.put("access_token", accessToken);
        JSONObject data = (JSONObject) call("POST", "/api/user/qqlogin", body.toString());
        userInfo = new UserInfo(data.getString("token"), data.optString("nickname"), data.optString("figureurl"));
        return userInfo;
    }

    /** Ends the session of the signed-in user on the service; the user is logged out here even when that fails. */
    public void logout() throws IOException, JSONException {
        String token = userInfo.getToken();
        userInfo = new UserInfo(null);
        if (token != null) {
            JSONObject body = new JSONObject();
            body.put("token", token);
            call("POST", "/api/user/logout", body.toString());
        }
    }

    /** The kinds of feedback the service takes. */
    public List<FeedbackTypeModel> getFeedbackTypes() throws IOException, JSONException {
        org.json.JSONArray data = (org.json.JSONArray) call("GET", "/api/feedback/types", null);
        List<FeedbackTypeModel> types = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            types.add(JsonUtils.fromJson(data.getJSONObject(i).toString(), FeedbackTypeModel.class));
        }
        return types;
    }

    /** Sends feedback: its text, a contact e-mail (may be empty) and the kinds chosen; throws when it is refused. */
    public void submitFeedback(String content, String contact, List<FeedbackTypeModel> types) throws IOException, JSONException {
        JSONObject body = new JSONObject();
        body.put("content", content);
        body.put("contact", contact);
        org.json.JSONArray typeIds = new org.json.JSONArray();
        for (FeedbackTypeModel type : types) {
            typeIds.put(type.getId());
        }
        body.put("types", typeIds);
        body.put("token", userInfo.getToken());
        call("POST", "/api/feedback/submit", body.toString());
    }

    /**
     * One call to the server: the JSON body (or none) to base URL + path, with the product and channel;
     * gives the answer's data, or throws when the answer's code is not 0.
     */
    private Object call(String method, String path, String body) throws IOException, JSONException {
        String base = ApiConfig.getBaseUrl();
        if (base == null) {
            throw new IOException("no server set (" + ApiConfig.SERVER_URL_PROPERTY + ")");
        }
        URL url = new URL(base + path + (path.contains("?") ? "&" : "?") + "productId=" + URLEncoder.encode(ApiConfig.getProductId(), "UTF-8")
                + "&channelId=" + URLEncoder.encode(ApiConfig.getChannelId(), "UTF-8"));
        log(method + " " + url + (body != null ? " " + body : ""));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            String text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            log(status + " " + text);
            JSONObject answer = new JSONObject(text);
            if (answer.optInt("code", -1) != 0) {
                throw new IOException("server refused " + path + ": " + answer.optString("msg"));
            }
            return answer.opt("data");
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private void log(String message) {
        if (debug || LibApiConfig.enabled) {
            Log.d(TAG, message);
        }
    }
}
