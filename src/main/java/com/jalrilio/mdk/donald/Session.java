/*
 * Runs a script or template through native evaluation tied to one numeric session id. The caller's
 * context map is sent as JSON, and on success the returned JSON context is copied back into that
 * same map. Each typed public method goes through doEvaluation. doEvaluation picks the native
 * entry by EvaluationType, checks the returned code and unpacks the matching field of a fresh
 * ReturnValues. Failures are logged and come back as null, so a null from a typed method may mean
 * either an error or an empty result.
 */
package com.jalrilio.mdk.donald;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class Session {

    /**
     * Passed to every native call; Donald releases the native side by this same id.
     */
    public final int sessionId;

    public Session(int sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Gson target type for decoding the updated context, so a JSON object comes back as a HashMap
     * of String to Object.
     */
    public static final Type MAP_TYPE = new TypeToken<HashMap<String, Object>>() {}.getType();
    /**
     * Shared by every session, both for encoding the context and for decoding results.
     */
    public static final Gson GSON = new Gson();

    public enum EvaluationType {
        STRING,
        TEMPLATE,
        BOOLEAN,
        INT,
        DOUBLE,
        VOID,
        OBJECT
    }

    /**
     * The context map is both input and output. On success, all its entries are replaced by what
     * the native side returns, so keys the script removed disappear and changes become visible to
     * the caller.
     */
    public final Object doEvaluation(EvaluationType evaluation, String content, Map<String, Object> context) {
        String contextAsJson = GSON.toJson(context);
        // Starts at -1 so that an evaluation type with no matching case falls through to the
        // fatal-error log below.
        int errorCode = -1;
        // A fresh holder for each call, so fields from an earlier evaluation never carry over.
        ReturnValues ret = new ReturnValues();

        // Call the correct evaluation method with NDK
        switch (evaluation) {
            case STRING:
                errorCode = evaluateAsStringNat(sessionId, content, contextAsJson, ret);
                break;
            case BOOLEAN:
                errorCode = evaluateAsBooleanNat(sessionId, content, contextAsJson, ret);
                break;
            case VOID:
                errorCode = evaluateAsVoidNat(sessionId, content, contextAsJson, ret);
                break;
            case INT:
                errorCode = evaluateAsIntNat(sessionId, content, contextAsJson, ret);
                break;
            case DOUBLE:
                errorCode = evaluateAsDoubleNat(sessionId, content, contextAsJson, ret);
                break;
            case OBJECT:
                errorCode = evaluateAsObjectNat(sessionId, content, contextAsJson, ret);
                break;
            case TEMPLATE:
                errorCode = evaluateTemplateNat(sessionId, content, contextAsJson, ret);
                break;
            default:
                break;
        }

        // Check return value of the eval
        if (errorCode == 0) {
            // Reached only when the native call returned 0.
            Log.i("duk", "return updated json=" + ret.updatedContextAsJson);
    
            // Update the context from the C++ returned json
            Map<String, Object> updatedCtx = GSON.fromJson(ret.updatedContextAsJson, MAP_TYPE);
            // Cleared and refilled in place rather than replaced, because the caller holds this
            // same map instance.
            context.clear();
            context.putAll(updatedCtx);
    
            // Primitive results are autoboxed here, which is what lets the typed wrappers test
            // them with instanceof.
            switch (evaluation) {
                case STRING:
                case TEMPLATE:
                    return ret.stringValue;
                case BOOLEAN:
                    return ret.booleanValue;
                case VOID:
                    return null;
                case INT:
                    return ret.intValue;
                case DOUBLE:
                    return ret.doubleValue;
                case OBJECT:
                    // OBJECT results arrive as JSON text and Gson decodes them into generic values
                    // (maps, lists, strings, doubles or booleans); missing JSON yields null.
                    if (ret.objectAsJsonValue != null) {
                        return GSON.fromJson(ret.objectAsJsonValue, Object.class);
                    }
                    return null;
            }
        } else if (ret.hasError) {
            Log.e("duk", "Problem while executing the script. Message: \"" + ret.errorMessage + "\"");
        } else {
            Log.e("duk", "Other fatal problem - code=" + errorCode);
        }
        return null;
    }

    private static native int evaluateAsBooleanNat(int sessionId, String content, String contextAsJson, ReturnValues ret);

    private static native int evaluateAsVoidNat(int sessionId, String content, String contextAsJson, ReturnValues ret);

    private static native int evaluateAsIntNat(int sessionId, String content, String contextAsJson, ReturnValues ret);

    private static native int evaluateAsDoubleNat(int sessionId, String content, String contextAsJson, ReturnValues ret);

    private static native int evaluateAsStringNat(int sessionId, String content, String contextAsJson, ReturnValues ret);

    private static native int evaluateAsObjectNat(int sessionId, String content, String contextAsJson, ReturnValues ret);

    private static native int evaluateTemplateNat(int sessionId, String content, String contextAsJson, ReturnValues ret);

    public Boolean evaluateAsBoolean(String content, Map<String, Object> context) {
        Object result = doEvaluation(EvaluationType.BOOLEAN, content, context);
        // Any non-Boolean result, including the null from a failure, maps to null.
        return (result instanceof  Boolean ? (Boolean)result : null);
    }

    /**
     * The result is discarded, but on success the context map is still updated.
     */
    public void evaluateAsVoid(String content, Map<String, Object> context) {
        doEvaluation(EvaluationType.VOID, content, context);
    }
    
    public Integer evaluateAsInt(String content, Map<String, Object> context) {
        Object result = doEvaluation(EvaluationType.INT, content, context);
        // Relies on the autoboxed Integer produced for INT; anything else becomes null.
        return (result instanceof Integer ? (Integer)result : null);
    }

    public Double evaluateAsDouble(String content, Map<String, Object> context) {
        Object result = doEvaluation(EvaluationType.DOUBLE, content, context);
        return (result instanceof Double ? (Double)result : null);
    }

    public String evaluateAsString(String content, Map<String, Object> context) {
        Object result = doEvaluation(EvaluationType.STRING, content, context);
        return (result instanceof String ? (String)result : null);
    }

    /**
     * Uses the same string result path as STRING; only the native entry differs.
     */
    public String evaluateTemplate(String content, Map<String, Object> context) {
        Object result = doEvaluation(EvaluationType.TEMPLATE, content, context);
        return (result instanceof String ? (String)result : null);
    }

    /**
     * Returns whatever Gson decoded, for example a Map for a JSON object, or null.
     */
    public Object evaluateAsObject(String content, Map<String, Object> context) {
        return doEvaluation(EvaluationType.OBJECT, content, context);
    }
    

    public int getSessionId() {
        return sessionId;
    }

}
