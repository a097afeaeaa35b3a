package com.libapi.recycle.model;

/**
 * The phone model the server identified from the device information. An unknown phone has
 * UNKNOWN_ID and the model name it reported.
 */
public class ModelInfo {
    public static final int UNKNOWN_ID = -1000;

    private final int modelId;
    private final String modelName;

    public ModelInfo(int modelId, String modelName) {
        this.modelId = modelId;
        this.modelName = modelName;
    }

    public int getModelId() {
        return modelId;
    }

    public String getModelName() {
        return modelName;
    }
}
