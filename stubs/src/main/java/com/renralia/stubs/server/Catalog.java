package com.renralia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the recycling service's model catalogue: the brands and models of the data file
 * (recycle-data.json), and the identification of a phone from the device JSON the app sends.
 */
public class Catalog {

    private final JsonObject data;

    public Catalog(JsonObject data) {
        this.data = data;
    }

    /** Reads a data file of the form of recycle-data.json; null reads the one shipped in this jar. */
    public static Catalog load(InputStream in) throws IOException {
        if (in == null) {
            in = Catalog.class.getResourceAsStream("/recycle-data.json");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Catalog(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    public JsonArray models() {
        return data.getAsJsonArray("models");
    }

    public JsonArray brands() {
        return data.getAsJsonArray("brands");
    }

    public JsonArray categories() {
        return data.getAsJsonArray("categories");
    }

    public JsonObject brand(String id) {
        for (JsonElement e : brands()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject model(int id) {
        for (JsonElement e : models()) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A web page of the service (title, body), or null. */
    public JsonObject page(String name) {
        JsonObject pages = data.getAsJsonObject("pages");
        return pages.has(name) ? pages.getAsJsonObject(name) : null;
    }

    /** What a device reports about itself, gathered from any level of its JSON. */
    public static class Reported {
        public final List<String> models = new ArrayList<>();
        public final List<String> brands = new ArrayList<>();
        public final List<String> devices = new ArrayList<>();

        public String modelName() {
            return models.isEmpty() ? "" : models.get(0);
        }
    }

    /**
     * Collects the values of the keys model; brand, manufacturer; device, product, board (any case, any
     * depth) from the device JSON.
     */
    public static Reported read(JsonElement device) {
        Reported reported = new Reported();
        collect(device, reported);
        return reported;
    }

    private static void collect(JsonElement element, Reported reported) {
        if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) {
                collect(e, reported);
            }
        } else if (element.isJsonObject()) {
            for (java.util.Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonPrimitive()) {
                    String text = value.getAsString().trim();
                    if (text.isEmpty()) {
                        continue;
                    }
                    String key = entry.getKey().toLowerCase(Locale.ROOT);
                    if (key.equals("model")) {
                        reported.models.add(text);
                    } else if (key.equals("brand") || key.equals("manufacturer")) {
                        reported.brands.add(text);
                    } else if (key.equals("device") || key.equals("product") || key.equals("board")) {
                        reported.devices.add(text);
                    }
                } else {
                    collect(value, reported);
                }
            }
        }
    }

    /**
     * The catalogue model the device is: a model code (Build.MODEL) match first, then a device code
     * (Build.DEVICE) match; when the device names a brand, only that brand's models count. Null when
     * unknown.
     */
    public JsonObject identify(Reported reported) {
        JsonObject byDevice = null;
        for (JsonElement e : models()) {
            JsonObject model = e.getAsJsonObject();
            if (!reported.brands.isEmpty() && !brandMatches(brand(model.get("brandId").getAsString()), reported.brands)) {
                continue;
            }
            if (anyEqual(model.getAsJsonArray("codes"), reported.models)) {
                return model;
            }
            if (byDevice == null && anyEqual(model.getAsJsonArray("devices"), reported.devices)) {
                byDevice = model;
            }
        }
        return byDevice;
    }

    private static boolean brandMatches(JsonObject brand, List<String> reported) {
        for (String name : reported) {
            if (brand.get("name").getAsString().equalsIgnoreCase(name)) {
                return true;
            }
            for (JsonElement alias : brand.getAsJsonArray("aliases")) {
                if (alias.getAsString().equalsIgnoreCase(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean anyEqual(JsonArray codes, List<String> reported) {
        for (JsonElement code : codes) {
            for (String value : reported) {
                if (code.getAsString().equalsIgnoreCase(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The device classes, each with the brands that have models in it (the app's TypeBrandModel). */
    public JsonArray types() {
        JsonArray types = new JsonArray();
        for (JsonElement c : categories()) {
            String classId = c.getAsJsonObject().get("id").getAsString();
            JsonArray brandList = new JsonArray();
            for (JsonElement b : brands()) {
                String brandId = b.getAsJsonObject().get("id").getAsString();
                if (!products(classId, brandId, null).isEmpty()) {
                    JsonObject brand = new JsonObject();
                    brand.addProperty("brandid", brandId);
                    brand.addProperty("brandname", b.getAsJsonObject().get("name").getAsString());
                    brandList.add(brand);
                }
            }
            JsonObject type = new JsonObject();
            type.addProperty("classid", classId);
            type.addProperty("classname", c.getAsJsonObject().get("name").getAsString());
            type.add("brandlist", brandList);
            types.add(type);
        }
        return types;
    }

    /**
     * The models of a class and brand whose name holds the keyword (each null = any), with the best
     * price the evaluation can give (the app's ProductListBean).
     */
    public List<JsonObject> products(String classId, String brandId, String keyword) {
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement e : models()) {
            JsonObject model = e.getAsJsonObject();
            if ((classId == null || classId.equals(model.get("categoryId").getAsString()))
                    && (brandId == null || brandId.equals(model.get("brandId").getAsString()))
                    && (keyword == null || fullName(model).toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT)))) {
                JsonObject product = new JsonObject();
                product.addProperty("id", model.get("id").getAsInt());
                product.addProperty("name", fullName(model));
                product.addProperty("maxPrice", bestPrice(model));
                products.add(product);
            }
        }
        return products;
    }

    /**
     * The evaluation form (the app's EvaluateOption): one option group per model, each with the
     * questions of the data file, no answer chosen.
     */
    public JsonObject evaluationForm(List<JsonObject> models) {
        JsonArray groups = new JsonArray();
        for (JsonObject model : models) {
            JsonArray options = new JsonArray();
            for (JsonElement o : data.getAsJsonArray("options")) {
                JsonObject question = o.getAsJsonObject();
                JsonObject option = new JsonObject();
                option.addProperty("id", question.get("id").getAsInt());
                option.addProperty("title", question.get("title").getAsString());
                option.addProperty("type", question.get("type").getAsString());
                option.addProperty("hidden", false);
                option.addProperty("selectedIndex", -1);
                JsonArray items = new JsonArray();
                for (JsonElement i : question.getAsJsonArray("items")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", i.getAsJsonObject().get("id").getAsInt());
                    item.addProperty("text", i.getAsJsonObject().get("text").getAsString());
                    items.add(item);
                }
                option.add("items", items);
                options.add(option);
            }
            JsonObject group = new JsonObject();
            group.addProperty("productId", model.get("id").getAsInt());
            group.addProperty("name", fullName(model));
            group.add("options", options);
            groups.add(group);
        }
        JsonObject form = new JsonObject();
        form.addProperty("categoryId", Integer.parseInt(models.get(0).get("categoryId").getAsString()));
        form.add("groups", groups);
        return form;
    }

    /**
     * The price in yuan for the answers (question id to answer id): the model's base price times the
     * rate (percent) of each answer; every question of type "1" needs an answer, type "3" may have none.
     * -1 for a model the service does not take.
     */
    public int price(JsonObject model, java.util.Map<Integer, Integer> answers) {
        double price = model.get("basePrice").getAsInt() / 100.0;
        for (JsonElement o : data.getAsJsonArray("options")) {
            JsonObject question = o.getAsJsonObject();
            Integer answer = answers.get(question.get("id").getAsInt());
            if (answer == null) {
                if (question.get("type").getAsString().equals("1")) {
                    throw new IllegalStateException("no answer to " + question.get("title").getAsString());
                }
                continue;
            }
            JsonObject item = null;
            for (JsonElement i : question.getAsJsonArray("items")) {
                if (i.getAsJsonObject().get("id").getAsInt() == answer) {
                    item = i.getAsJsonObject();
                }
            }
            if (item == null) {
                throw new IllegalStateException("no answer " + answer + " to " + question.get("title").getAsString());
            }
            price = price * item.get("rate").getAsInt() / 100.0;
        }
        return model.get("available").getAsBoolean() ? (int) Math.round(price) : -1;
    }

    /** The price with the best answer to every question that needs one. */
    private int bestPrice(JsonObject model) {
        java.util.Map<Integer, Integer> best = new java.util.HashMap<>();
        for (JsonElement o : data.getAsJsonArray("options")) {
            JsonObject question = o.getAsJsonObject();
            if (question.get("type").getAsString().equals("1")) {
                JsonObject top = null;
                for (JsonElement i : question.getAsJsonArray("items")) {
                    if (top == null || i.getAsJsonObject().get("rate").getAsInt() > top.get("rate").getAsInt()) {
                        top = i.getAsJsonObject();
                    }
                }
                best.put(question.get("id").getAsInt(), top.get("id").getAsInt());
            }
        }
        return price(model, best);
    }

    /** Brand name and model name, as the app shows a model. */
    public String fullName(JsonObject model) {
        return brand(model.get("brandId").getAsString()).get("name").getAsString() + " " + model.get("name").getAsString();
    }
}
