/*
 * Holds string keys and fixed values shared across the SDK: preference keys, defaults for
 * language, encoding, timeout, paging and timestamp format, a token refresh ratio, and URI query
 * parameter names. SystemUtils.getInstallationId reads SHARED_PREFERENCES_INSTALLATION_ID and,
 * when nothing is stored, saves a new random UUID under it, so later calls return the same value.
 */
package com.jalrilio.openbleam.services.common.utils;

/**
 * Defines SDK constants.
 */
public class Constants {
    // Preferences
    public static final String SHARED_PREFERENCES_SERVER_ENDPOINT = "serverUrl";
    /**
     * Preferences are looked up by these exact strings. Editing a value leaves any data saved
     * under the old text unread; renaming a constant does not.
     */
    public static final String SHARED_PREFERENCES_TENANT = "tenant";
    public static final String SHARED_PREFERENCES_LICENSE = "license";
    public static final String SHARED_PREFERENCES_INSTALLATION_ID = "installationId";
    public static final String SHARED_PREFERENCES_INSTALLATION_SID_ID = "installationSidId";
    public static final String SHARED_PREFERENCES_USER_ID = "userId";
    public static final String SHARED_PREFERENCES_ACCESS_TOKEN = "accessToken";
    public static final String SHARED_PREFERENCES_EXPIRES_TIME = "expiresTime";
    /**
     * The stored key text differs from the constant name, so searching stored preferences for the
     * constant name will not find it.
     */
    public static final String SHARED_PREFERENCES_IN_APP_UPDATE_ASK_STOP = "doNotAskAgainForUpdate";
    public static final String SHARED_PREFERENCES_FCM_TOKEN = "fcmToken";

    // Others
    public static final String DEFAULT_LANGUAGE = "en";
    /**
     * Names the same charset as StandardCharsets.UTF_8, for APIs that take a charset name as a
     * string.
     */
    public static final String DEFAULT_CHARACTER_ENCODING = "UTF-8";
    public static final int SOCKET_TIMEOUT = 60;
    public static final int ITEMS_PAGINATION_COUNT = 50;
    /**
     * SimpleDateFormat pattern with a 24-hour clock and no zone or milliseconds, giving 19
     * characters.
     */
    public static final String TIME_STAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

    // Others internal
    public static final double ACCESS_TOKEN_REFRESH_RATIO = 0.8;

    // Query parameters
    public static final String URI_PARAMETER_ID = "id";
    public static final String URI_PARAMETER_UBCODE = "ubcode";
    public static final String URI_PARAMETER_TITLE = "title";
    public static final String URI_PARAMETER_DESCRIPTION = "description";
    public static final String URI_PARAMETER_THING_ID = "thingId";
    public static final String URI_PARAMETER_THING_NAME = "thingName";
    public static final String URI_PARAMETER_WORKSPACE_ID = "workspaceId";
    public static final String URI_PARAMETER_PARENT_FOLDER = "parentFolder";
    /**
     * Has the same text as SHARED_PREFERENCES_TENANT but is used as a query parameter name, not a
     * preference key.
     */
    public static final String URI_PARAMETER_TENANT = "tenant";
    public static final String URI_PARAMETER_FORM_LABELS = "formLabels";
    public static final String URI_PARAMETER_THING_LABELS = "thingLabels";
    public static final String URI_PARAMETER_FILTER = "filter";
    public static final String URI_PARAMETER_SORT = "sort";
    public static final String URI_PARAMETER_BUCKET = "bucket";
    public static final String URI_PARAMETER_CALLBACK = "callback";
}
