/*
 * Sends analytics events to a Colette server. Each public post method starts from buildBaseData,
 * which makes an ordered map holding a fresh event id, the type, a timestamp and any non-null
 * context fields, then adds its own fields and passes the map to postEvent. postEvent posts the
 * map as hand-built JSON to the base URL plus "/event", moving the bearer token out of the body
 * and into an Authorization header. A 2xx status yields a Result without error. Any other status
 * parses id, message and code from the error body with regular expressions, and an I/O failure
 * yields status -1.
 */
package com.jalrilio.lib.colette.client;

import com.jalrilio.lib.colette.client.data.ColetteContextData;
import com.jalrilio.lib.colette.client.data.Device;
import com.jalrilio.lib.colette.client.data.Geolocation;
import com.jalrilio.lib.colette.client.data.Network;
import com.jalrilio.lib.colette.client.data.Os;
import com.jalrilio.lib.colette.client.data.User;
import com.jalrilio.lib.colette.client.model.Environment;
import com.jalrilio.lib.colette.client.model.EventType;
import com.jalrilio.lib.colette.client.model.Request;
import com.jalrilio.lib.colette.client.model.Result;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Colette {

  /**
   * Each string pattern captures the raw text between the quotes of the first matching value,
   * allowing backslash-escaped characters such as \" inside; escapes are kept, not decoded.
   */
  private final static Pattern MESSAGE_PATTERN = Pattern.compile("\"message\"\\s*:\\s*\\\"((?:[^\"\\\\]|\\\\.)*)\\\"");
  private final static Pattern ID_PATTERN      = Pattern.compile("\"id\"\\s*:\\s*\\\"((?:[^\"\\\\]|\\\\.)*)\\\"");
  /**
   * Only an unsigned run of digits is captured, so a negative code does not match.
   */
  private final static Pattern CODE_PATTERN    = Pattern.compile("\"code\"\\s*:\\s*([0-9]+)");

  /**
   * postEvent appends "/event" directly, so a base URL ending in a slash gives a double slash.
   */
  private final String baseUrl;

  /**
   * Constructor.
   *
   * @param environment   The {@link Environment} where your Colette server is hosted.
   */
  public Colette(Environment environment) {
    baseUrl = environment.getBaseUrl();
  }


  /**
   * Constructor.
   * The default environment is {@link Environment#PRODUCTION}.
   */
  public Colette() {
    this(Environment.PRODUCTION);
  }


  /**
   * Sends an {@link EventType#ELEMENT_CLICKED_EVENT} event.
   *
   * @param elementId       The name (or id) of the clicked element.
   * @param elementAction   The action (or value) of the click (ex: "OK" for the 'OK' button of a dialog).
   * @param values          Any additional values.
   * @param contextData     The generic context data that is added to all events sent through this method.
   * @return the {@link Result} of the request
   */
  public Result postElementClickedEvent(
      final String elementId,
      final String elementAction,
      final Map<String, Object> values,
      final ColetteContextData contextData
  ) {
    Map<String, Object> data = buildBaseData(EventType.ELEMENT_CLICKED_EVENT, contextData);
    data.put("elementId", elementId);
    data.put("elementAction", elementAction);

    // Extra values are copied last, so a key shared with a base or element field replaces that
    // value while keeping its original position in the LinkedHashMap. A "bearer" key here would be
    // sent as the Authorization header instead of in the body.
    if (values != null) {
      for (Map.Entry<String, Object> entry : values.entrySet()) {
        data.put(entry.getKey(), entry.getValue());
      }
    }

    return postEvent(data);
  }


  /**
   * Sends an {@link EventType#UBCODE_SCANNED_EVENT} event.
   *
   * @param ubcode          The customer ubcode that has been scanned by the user.
   * @param contextData     The generic context data that is added to all events sent through this method.
   * @return the {@link Result} of the request
   */
  public Result postUbcodeScannedEvent(final String ubcode, final ColetteContextData contextData) {
    Map<String, Object> data = buildBaseData(EventType.UBCODE_SCANNED_EVENT, contextData);
    data.put("ubcode", ubcode);
    return postEvent(data);
  }


  private Result postEvent(Map<String, Object> data) {
    Request request = new Request("POST", "application/json; charset=UTF-8");
    HttpURLConnection conn = null;
    int statusCode;
    String responseBody;
    com.jalrilio.lib.colette.client.model.Error error;
    Result result;
    OutputStreamWriter out = null;
    InputStreamReader in = null;

    try {
      URL url = new URL(baseUrl + "/event");
      request.setUrl(url.toString());
      conn = (HttpURLConnection) url.openConnection();
      conn.setRequestMethod("POST");
      HashMap<String, String> headers = new HashMap<>();
      headers.put("Content-Type", "application/json; charset=UTF-8");
      headers.put("Accept", "application/json");
      headers.put("User-Agent", getUserAgent());
      headers.put("Date", getCurrentHttpDate());
      // Always 1; this method sends each event once and has no retry.
      headers.put("X-Attempt-Count", "1");

      // Only set when the context data carried a user bearer; serializeToJson skips this key, so
      // the token travels in the header alone.
      String bearer = (String) data.get("bearer");
      if (bearer != null) {
        headers.put("Authorization", String.format("Bearer %s", bearer));
      }

      for (Map.Entry<String, String> entry : headers.entrySet()) {
        conn.setRequestProperty(entry.getKey(), entry.getValue());
      }

      request.setHeaders(headers);

      conn.setDoOutput(true);

      String payload = serializeToJson(data, Arrays.asList("bearer"));

      // Records the sent body for the Result.
      request.setBody(payload.getBytes(StandardCharsets.UTF_8));

      out = new OutputStreamWriter(conn.getOutputStream());

      out.write(payload);
      out.flush();

      // getResponseCode sends the request if needed and blocks until the status line arrives; on
      // network failure it throws IOException, handled below.
      statusCode = conn.getResponseCode();

      if (statusCode >= 200 && statusCode <= 299) {
        result = new Result(statusCode, null, request);
      } else {
        in = new InputStreamReader(conn.getErrorStream() != null ? conn.getErrorStream() : new ByteArrayInputStream(new byte[0]));

        responseBody = "";
        char[] buffer = new char[1024];
        int read;
        // Reads up to 1024 chars at a time until read returns -1 at end of stream.
        while ((read = in.read(buffer)) > 0) {
          responseBody += new String(buffer, 0, read);
        }

        error = errorFromJson(responseBody);
        result = new Result(statusCode, error, request);
      }
    } catch (IOException e) {
      String id = null;
      // The event's own UUID is reported as the error id so a failed send can be matched to its
      // event. A refused connection, for example, gives Result(-1, Error(eventId, exception
      // message, -1), request).
      Object idVal = data.get("id");
      if (idVal != null && idVal instanceof String) {
        id = (String) idVal;
      }
      error = new com.jalrilio.lib.colette.client.model.Error(id, e.getMessage(), -1);
      result = new Result(-1, error, request);
    } finally {
      // Closing errors are swallowed so they cannot replace the result already built.
      if (out != null) {
        try {
          out.close();
        } catch (IOException ignored) {
        }
      }

      if (in != null) {
        try {
          in.close();
        } catch (IOException ignored) {
        }
      }

      if (conn != null) {
        conn.disconnect();
      }
    }

    return result;
  }



  private com.jalrilio.lib.colette.client.model.Error errorFromJson(String json) {
    String message = null;
    String id = null;
    Integer code = null;

    // Each pattern takes its first match anywhere in the text, nested objects included. For
    // {"id":"e1","message":"Bad \"x\"","code":400} this gives id e1, message Bad \"x\" with
    // backslashes kept, and code 400; a missing key leaves its field null.
    if (json != null) {
      Matcher m;

      m = ID_PATTERN.matcher(json);
      if (m.find() && m.groupCount() >= 1) {
        id = m.group(1);
      }

      m = MESSAGE_PATTERN.matcher(json);
      if (m.find() && m.groupCount() >= 1) {
        message = m.group(1);
      }

      m = CODE_PATTERN.matcher(json);
      if (m.find() && m.groupCount() >= 1) {
        String codeStr = m.group(1);
        try {
          // Digits beyond int range throw NumberFormatException, which leaves code null.
          code = Integer.valueOf(codeStr);
        } catch (NumberFormatException ignored) {
        }
      }
    }

    return new com.jalrilio.lib.colette.client.model.Error(id, message, code);
  }


  private Map<String, Object> buildBaseData(EventType eventType, ColetteContextData contextData) {
    // LinkedHashMap keeps insertion order, so the JSON always begins with id, @type and timestamp,
    // followed by context fields in the order added here.
    Map<String, Object> data = new LinkedHashMap<>();
    long currentTimestamp = System.currentTimeMillis();

    data.put("id", UUID.randomUUID().toString());
    data.put("@type", eventType.toString());
    data.put("timestamp", currentTimestamp);

    // Each context field is added only when non-null, so absent values are left out of the JSON
    // rather than sent as null.
    if (contextData != null) {
      com.jalrilio.lib.colette.client.data.Module module = contextData.getModule();
      if (module != null) {
        if (module.getName() != null) {
          data.put("moduleName", module.getName());
        }
        if (module.getVersionName() != null) {
          data.put("moduleVersionName", module.getVersionName());
        }
        if (module.getVersionCode() != null) {
          data.put("moduleVersionCode", module.getVersionCode());
        }
        if (module.getInstallId() != null) {
          data.put("moduleInstallId", module.getInstallId());
        }
        if (module.getLicenseId() != null) {
          data.put("licenseId", module.getLicenseId());
        }
      }

      Device device = contextData.getDevice();
      if (device != null) {
        if (device.getManufacturer() != null) {
          data.put("deviceManufacturer", device.getManufacturer());
        }
        if (device.getModel() != null) {
          data.put("deviceModel", device.getModel());
        }
        if (device.getId() != null) {
          data.put("deviceId", device.getId());
        }
      }

      Os os = contextData.getOs();
      if (os != null) {
        if (os.getName() != null) {
          data.put("osName", os.getName());
        }
        if (os.getVersion() != null) {
          data.put("osVersion", os.getVersion());
        }
        if (os.getSdkInt() != null) {
          data.put("osSdkInt", os.getSdkInt());
        }
      }

      Geolocation geolocation = contextData.getGeolocation();
      if (geolocation != null) {
        if (geolocation.getLatitude() != null) {
          data.put("geoLatitude", geolocation.getLatitude());
        }
        if (geolocation.getLongitude() != null) {
          data.put("geoLongitude", geolocation.getLongitude());
        }
        if (geolocation.getAltitude() != null) {
          data.put("geoAltitude", geolocation.getAltitude());
        }
        if (geolocation.getHorizontalAccuracy() != null) {
          data.put("geoHorizontalAccuracy", geolocation.getHorizontalAccuracy());
        }
        if (geolocation.getVerticalAccuracy() != null) {
          data.put("geoVerticalAccuracy", geolocation.getVerticalAccuracy());
        }
        if (geolocation.getProvider() != null) {
          data.put("geoProvider", geolocation.getProvider());
        }
      }

      Network network = contextData.getNetwork();
      if (network != null) {
        if (network.getNetworkType() != null) {
          data.put("networkType", network.getNetworkType());
        }
        if (network.getNetworkIsp() != null) {
          data.put("networkIsp", network.getNetworkIsp());
        }
        if (network.getNetworkExtraInfo() != null) {
          data.put("networkExtraInfo", network.getNetworkExtraInfo());
        }
      }

      User user = contextData.getUser();
      // Stored in the map only to be read back by postEvent for the Authorization header.
      if (user != null && user.getBearer() != null) {
        data.put("bearer", user.getBearer());
      }
    }

    return data;
  }


  private String serializeToJson(Map<String, Object> data, List<String> excludedKeys) {
    StringBuilder builder = new StringBuilder();
    Object currentValue;
    String currentKey;

    builder.append("{");

    for (Iterator<Map.Entry<String, Object>> iter = data.entrySet().iterator(); iter.hasNext(); ) {
      Map.Entry<String, Object> entry = iter.next();
      currentKey = entry.getKey();
      currentValue = entry.getValue();

      if (!excludedKeys.contains(currentKey)) {
        // A length above 1 means a pair already follows the opening brace, so commas go only
        // between written pairs, even when an excluded key comes first.
        if (builder.length() > 1) {
          builder.append(",");
        }
        // Numbers and Booleans are written bare. Every other value, including null, a nested map
        // or a list, is turned into its string form and quoted, so null becomes the string "null".
        if (currentValue instanceof Number || currentValue instanceof Boolean) {
          builder.append('"').append(escapeJson(String.valueOf(currentKey))).append('"');
          builder.append(':');
          builder.append(currentValue);
        } else {
          builder.append('"').append(escapeJson(String.valueOf(currentKey))).append('"');
          builder.append(':');
          builder.append('"').append(escapeJson(String.valueOf(currentValue))).append('"');
        }
      }
    }

    builder.append("}");

    return builder.toString();
  }


  // Escapes quotes, backslashes and control characters so values cannot break out of a JSON string.
  private String escapeJson(String value) {
    StringBuilder escaped = new StringBuilder();
    for (char c : value.toCharArray()) {
      if (c == '"' || c == '\\') {
        escaped.append('\\').append(c);
      } else if (c < 0x20) {
        escaped.append(String.format("\\u%04x", (int) c));
      } else {
        escaped.append(c);
      }
    }
    return escaped.toString();
  }


  /**
   * Formatted in GMT, with English day and month names.
   */
  private String getCurrentHttpDate() {
    Calendar calendar = Calendar.getInstance();
    // z prints the zone's short name, GMT here, giving the layout of the HTTP Date header.
    SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

    return sdf.format(calendar.getTime());
  }


  private String getUserAgent() {
    return String.format("%s", "Colette Java Client");
  }
}
