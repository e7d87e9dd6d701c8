/*
 * Hands out one shared, mutable ConfigEntity per name. Callers change fields on the returned
 * object, then call saveConfig to store it as JSON.
 */
package com.drabefen.manager.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名字读写配置：每个名字一份实体，读过后缓存在内存中，saveConfig 把缓存的实体写回存储。
 */
public class ConfigService {

    private static final String PREFS_NAME = "ConfigService";
    // 名字为 null 时的默认配置
    private static final String DEFAULT_NAME = "default_config";

    /**
     * Static cache shared by every caller; once loaded, an entity stays here for the life of the
     * process.
     */
    private static final Map<String, ConfigEntity> entities = new HashMap<>();

    public static synchronized ConfigEntity loadConfig(String name, Context context) {
        String key = keyOf(name);
        ConfigEntity entity = entities.get(key);
        if (entity == null) {
            String json = prefs(context).getString(key, null);
            // A missing or empty stored value gives a fresh entity with the field defaults instead
            // of null.
            entity = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, ConfigEntity.class);
            if (entity == null) {
                entity = new ConfigEntity();
            }
            entities.put(key, entity);
        }
        return entity;
    }

    public static synchronized void saveConfig(String name, Context context) {
        String key = keyOf(name);
        ConfigEntity entity = entities.get(key);
        if (entity == null) {
            // Saving a name that was never loaded writes nothing.
            return;
        }
        prefs(context).edit().putString(key, new Gson().toJson(entity)).apply();
    }

    private static String keyOf(String name) {
        // A null name and the literal name default_config map to the same entity.
        return name == null ? DEFAULT_NAME : name;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
