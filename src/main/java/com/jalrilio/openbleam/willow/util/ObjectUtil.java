/*
 * Reflective helpers that copy an object's declared fields into a name-to-value map and read
 * string values back out of such maps by dotted path.
 */
package com.jalrilio.openbleam.willow.util;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * A class for working with Objects
 */

public final class ObjectUtil {
    private ObjectUtil() {
        throw new RuntimeException("ObjectUtil must not be instantiated");
    }

    public static Map<String, Object> objectFieldsToMap(Object object) {
        Map<String, Object> properties = new HashMap<>();
        // Only fields declared on the runtime class are read, not inherited ones; a field that
        // cannot be read is logged and left out.
        Field[] fields = object.getClass().getDeclaredFields();
        for (Field field : fields) {
            try {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                properties.put(field.getName(), field.get(object));
            } catch (IllegalAccessException e) {
                Log.e("willow", e.getMessage(), e);
            }
        }

        return properties;
    }

    public static String getStringValueFromProperty(Map<String, Object> properties, String property) {
        if (property.contains(".")) {
            // For "a.b.c", "a" is looked up as a nested map and the call recurses with "b.c"; the
            // final segment's value is cast to String.
            String secondProp = property.split("\\.")[0];
            return getStringValueFromProperty((Map<String, Object>) properties.get(secondProp),
                    property.substring(secondProp.length() + 1));
        } else return (String) properties.get(property);
    }
}
