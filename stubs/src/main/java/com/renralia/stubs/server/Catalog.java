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

    /** Brand name and model name, as the app shows a model. */
    public String fullName(JsonObject model) {
        return brand(model.get("brandId").getAsString()).get("name").getAsString() + " " + model.get("name").getAsString();
    }
}
