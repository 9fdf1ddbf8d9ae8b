/*
 * Thread-safe map of workflow variables, keyed by name.
 */
package com.jalrilio.openbleam.willow;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.ConcurrentHashMap;

public class WillowContext extends ConcurrentHashMap<String, Object> {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Copies through a Gson JSON round trip, so nested values come back as plain maps and lists.
     */
    public WillowContext deepCopy() {
        return GSON.fromJson(GSON.toJson(this), WillowContext.class);
    }

}
