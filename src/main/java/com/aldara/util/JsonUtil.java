package com.aldara.util;

import com.google.gson.Gson;

public class JsonUtil {

    /**
     * Parses a server reply into the given response model; the caller casts the result.
     */
    public static Object convertJsonToModel(String json, Class<?> modelClass) {
        return new Gson().fromJson(json, modelClass);
    }
}
