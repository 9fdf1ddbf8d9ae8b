/*
 * Stand-in, tests only: Robolectric shadows for the natives of the "donald" library (libdonald, a
 * JavaScript engine) behind com.jalrilio.mdk.donald.Donald and Session, handing evaluation to Rhino.
 * The context JSON's members are the script's globals, and the globals the script leaves are the
 * updated context. A template is its text with each {{expression}} replaced by the expression's
 * value as a string (nothing for null or undefined), evaluated in order against the context.
 */
package nativestubs;

import com.jalrilio.mdk.donald.Donald;
import com.jalrilio.mdk.donald.ReturnValues;
import com.jalrilio.mdk.donald.Session;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.json.JsonParser;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DonaldShadows {

    private static final Set<Integer> SESSIONS = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    @Implements(Donald.class)
    public static class ShadowDonald {

        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected static int createSessionNat() {
            int id = NEXT_ID.getAndIncrement();
            SESSIONS.add(id);
            return id;
        }

        @Implementation
        protected static void releaseSessionNat(int sessionId) {
            SESSIONS.remove(sessionId);
        }
    }

    @Implements(Session.class)
    public static class ShadowSession {

        @Implementation
        protected static int evaluateAsBooleanNat(int id, String content, String contextAsJson, ReturnValues ret) {
            return evaluate(id, content, contextAsJson, ret, 'b');
        }

        @Implementation
        protected static int evaluateAsVoidNat(int id, String content, String contextAsJson, ReturnValues ret) {
            return evaluate(id, content, contextAsJson, ret, 'v');
        }

        @Implementation
        protected static int evaluateAsIntNat(int id, String content, String contextAsJson, ReturnValues ret) {
            return evaluate(id, content, contextAsJson, ret, 'i');
        }

        @Implementation
        protected static int evaluateAsDoubleNat(int id, String content, String contextAsJson, ReturnValues ret) {
            return evaluate(id, content, contextAsJson, ret, 'd');
        }

        @Implementation
        protected static int evaluateAsStringNat(int id, String content, String contextAsJson, ReturnValues ret) {
            return evaluate(id, content, contextAsJson, ret, 's');
        }

        @Implementation
        protected static int evaluateAsObjectNat(int id, String content, String contextAsJson, ReturnValues ret) {
            return evaluate(id, content, contextAsJson, ret, 'o');
        }

        @Implementation
        protected static int evaluateTemplateNat(int id, String content, String contextAsJson, ReturnValues ret) {
            return evaluate(id, content, contextAsJson, ret, 't');
        }
    }

    private static int evaluate(int id, String content, String contextAsJson, ReturnValues ret, char kind) {
        ret.updatedContextAsJson = contextAsJson;
        Context cx = Context.enter();
        try {
            if (!SESSIONS.contains(id)) {
                throw new IllegalStateException("no session " + id);
            }
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(Context.VERSION_ES6);
            ScriptableObject standard = cx.initStandardObjects();
            Object parsed = new JsonParser(cx, standard).parseValue(contextAsJson == null ? "{}" : contextAsJson);
            Scriptable globals = parsed instanceof Scriptable ? (Scriptable) parsed : cx.newObject(standard);
            globals.setPrototype(standard);
            globals.setParentScope(null);
            if (kind == 't') {
                ret.stringValue = template(cx, globals, content);
            } else {
                Object value = cx.evaluateString(globals, content, "script", 1, null);
                switch (kind) {
                    case 'b': ret.booleanValue = Context.toBoolean(value); break;
                    case 'i': ret.intValue = ScriptRuntime.toInt32(value); break;
                    case 'd': ret.doubleValue = Context.toNumber(value); break;
                    case 's': ret.stringValue = text(value); break;
                    case 'o': ret.objectAsJsonValue = json(cx, globals, value); break;
                    default: break;
                }
            }
            ret.updatedContextAsJson = json(cx, globals, globals);
            return 0;
        } catch (RuntimeException | JsonParser.ParseException e) {
            ret.hasError = true;
            ret.errorMessage = e instanceof RhinoException ? ((RhinoException) e).details() : String.valueOf(e.getMessage());
            return 1;
        } finally {
            Context.exit();
        }
    }

    private static String template(Context cx, Scriptable globals, String content) {
        StringBuilder out = new StringBuilder();
        int at = 0;
        for (int open = content.indexOf("{{"); open >= 0; open = content.indexOf("{{", at)) {
            int close = content.indexOf("}}", open + 2);
            if (close < 0) {
                break;
            }
            String value = text(cx.evaluateString(globals, content.substring(open + 2, close), "template", 1, null));
            out.append(content, at, open).append(value == null ? "" : value);
            at = close + 2;
        }
        return out.append(content.substring(at)).toString();
    }

    private static String text(Object value) {
        return value == null || value instanceof Undefined ? null : Context.toString(value);
    }

    private static String json(Context cx, Scriptable scope, Object value) {
        Object json = NativeJSON.stringify(cx, scope, value, null, null);
        return json instanceof String ? (String) json : null;
    }
}
