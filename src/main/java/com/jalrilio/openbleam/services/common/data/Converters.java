/*
 * Room type converters, in to-string and from-string pairs for each type stored as one TEXT
 * column. Every converter maps null to null in both directions. Lists and maps become JSON through
 * the shared Gson instance from OpenBleamServices. Date and JSONObject parse failures are printed
 * and yield null instead of throwing.
 */
package com.jalrilio.openbleam.services.common.data;

import androidx.room.TypeConverter;

import com.google.gson.reflect.TypeToken;
import com.jalrilio.openbleam.services.common.OpenBleamServices;
import com.jalrilio.openbleam.services.common.data.model.Role;
import com.jalrilio.openbleam.services.common.data.model.Workspace;

import java.lang.reflect.Type;
import java.net.URI;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Converters {

    /**
     * One formatter is shared by both date converters, which are synchronized because it is not
     * thread-safe. The Z is a literal, so the zone is set to UTC before every use. For example,
     * epoch 0 becomes 1970-01-01T00:00:00.000Z.
     */
    private static DateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    @TypeConverter
    public static String fromURIToString(URI value) {
        return (value == null) ? null : value.toString();
    }

    @TypeConverter
    public static URI fromStringToURI(String value) {
        // URI.create throws IllegalArgumentException on a malformed stored string; it is not
        // turned into null.
        return (value == null) ? null : URI.create(value);
    }

    @TypeConverter
    public static synchronized Date fromTimestamp(String value) {
        if(value != null) {
            try {
                // The zone is set again on each call, so every stored string is read as UTC.
                sDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                return sDateFormat.parse(value);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @TypeConverter
    public static synchronized String dateToTimestamp(Date date) {
        // The zone is set even when date is null, which is harmless because the null check only
        // guards format.
        sDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return (date == null) ? null : sDateFormat.format(date);
    }

    @TypeConverter
    public static Map<String, String> fromStringToMapOfStringString(String value) {
        if (value == null) {
            return null;
        }

        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a Map of
        // strings rather than losing the element types.
        Type type = new TypeToken<Map<String, String>>() {}.getType();
        return OpenBleamServices.gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromMapOfStringStringToString (Map<String, String> map) {
        if (map == null) {
            return null;
        }
        return OpenBleamServices.gson().toJson(map);
    }

    @TypeConverter
    public static Map<String, Object> fromStringToMapOfStringObject(String value) {
        if (value == null) {
            return null;
        }

        // With Object values, Gson reads JSON numbers as Double, so a stored {"n":1} comes back
        // with the value 1.0.
        Type type = new TypeToken<Map<String, Object>>() {}.getType();
        return OpenBleamServices.gson().fromJson(value, type);
    }

    @TypeConverter
    public static String fromMapOfStringObjectToString (Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        return OpenBleamServices.gson().toJson(map);
    }

    @TypeConverter
    public static JSONObject fromStringToJSONObject(String value) {
        if(value != null) {
            try {
                // Text that is not a JSON object throws JSONException, which is caught and turned
                // into null.
                return new JSONObject(value);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @TypeConverter
    public static String fromJSONObjectToString(JSONObject json) {
        return (json == null) ? null : json.toString();
    }

    @TypeConverter
    public static String fromRolesToString(List<Role> roles) {
        if (roles == null) {
            return null;
        }
        return OpenBleamServices.gson().toJson(roles);
    }

    @TypeConverter
    public static List<Role> fromStringToRoles(String json) {
        if (json == null) {
            return null;
        }
        // The token keeps Role as the element type, so the elements are rebuilt as Role objects.
        Type type = new TypeToken<List<Role>>() {}.getType();
        return OpenBleamServices.gson().fromJson(json, type);
    }

    @TypeConverter
    public static String fromWorkspaceRolesToString(Map<Workspace, List<Role>> workspaceRoles) {
        if (workspaceRoles == null) {
            return null;
        }
        return OpenBleamServices.gson().toJson(workspaceRoles);
    }

    @TypeConverter
    public static Map<Workspace, List<Role>> fromStringToWorkspaceRoles(String json) {
        if (json == null) {
            return null;
        }
        // Map keys must read back from the same form that fromWorkspaceRolesToString wrote, since
        // both go through the same Gson instance.
        Type type = new TypeToken<Map<Workspace, List<Role>>>() {}.getType();
        return OpenBleamServices.gson().fromJson(json, type);
    }


    /**
     * Stored as a JSON array, so ["a","b"] is written and read back as that same text.
     */
    @TypeConverter
    public static String fromStringList(List<String> value) {
        if (value == null) {
            return null;
        }
        return OpenBleamServices.gson().toJson(value);
    }

    @TypeConverter
    public static List<String> fromString(String value) {
        if (value == null) {
            return null;
        }
        Type type = new TypeToken<List<String>>() {}.getType();
        return OpenBleamServices.gson().fromJson(value, type);
    }
}
