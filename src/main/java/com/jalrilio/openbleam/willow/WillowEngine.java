/*
 * Drives one Execution on screen, keeping its task and context stacks in step with the task that
 * is shown and resolving the prefixed strings that task configurations use. resume() starts at the
 * entry point or resumes the shown task. next() runs the post script, picks an action from error
 * rules or conditional links, and then launches a task or ends the run. back() lets the task
 * handle the press first and otherwise pops history. Every switch goes through showCurrentTask(),
 * and scripts run in a lazily created Donald session against the top context.
 */
package com.jalrilio.openbleam.willow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;

import com.jalrilio.mdk.donald.Donald;
import com.jalrilio.mdk.donald.Session;
import com.jalrilio.openbleam.willow.i18n.Babel;
import com.jalrilio.openbleam.willow.tasks.Link;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;
import com.jalrilio.openbleam.willow.tasks.TaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskDefinitions;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class WillowEngine {

    /**
     * Prefixes recognised by evaluate(); the substring offsets there equal these lengths, so
     * changing a prefix means changing its offset too.
     */
    private static final String I18N_PREFIX = "i18n:";
    private static final String RESOURCES_PREFIX = "res:";
    private static final String TEMPLATE_PREFIX = "tpl:";
    private static final String STR_SCRIPT_PREFIX = "script(str):";
    private static final String BOOL_SCRIPT_PREFIX = "script(bool):";
    private static final String INT_SCRIPT_PREFIX = "script(int):";
    private static final String DBL_SCRIPT_PREFIX = "script(dbl):";
    private static final String OBJ_SCRIPT_PREFIX = "script(obj):";

    /**
     * Shared run state; the engine mutates its task and context stacks directly through the live
     * lists its getters return.
     */
    private final Execution execution;
    private final WillowView willowView;
    private final TaskDefinitions taskDefinitions;

    /**
     * Optional; when null, 'i18n:' strings match no branch of evaluate() and come back unchanged.
     */
    private Babel babel;
    /**
     * The task instance that showCurrentTask() built last; it is paused before being replaced and
     * receives resume, pause and back calls.
     */
    private TaskInstance currentInstance;
    /**
     * Created on first use by getDonaldSession() and released and set to null by pause().
     */
    private Session dSession;

    private WillowListener listener;

    public WillowEngine(TaskDefinitions taskDefinitions,
                        Execution execution,
                        WillowView willowView,
                        Babel babel) {
        this.taskDefinitions = taskDefinitions;
        this.execution = execution;
        this.willowView = willowView;
        this.babel = babel;
    }

    public WillowEngine(TaskDefinitions taskDefinitions,
                        Execution execution,
                        WillowView willowView) {
        this(taskDefinitions, execution, willowView, null);
    }

    public void setListener(WillowListener listener) {
        this.listener = listener;
    }

    public void setBabel(Babel babel) {
        this.babel = babel;
    }

    /**
     * Creates the session lazily, so an evaluation after pause() starts a new one.
     */
    private synchronized Session getDonaldSession() {
        if (dSession == null) {
            dSession = Donald.createSession();
        }
        return dSession;
    }

    public synchronized void resume() {
        if (!execution.isStarted()) {

            // 1st use case. Execution has just started. Switching to first task

            String entryPoint = execution.getWorkflow().getEntryPoint();
            // The entry point is pushed only on the first call; the started flag set below sends
            // later calls to the second branch.
            execution.getTasksStack().add(entryPoint);

            // The entry task works on a copy of any context given to the Execution, leaving that
            // initial context below it on the stack; with no context, an empty one is pushed.
            WillowContext context = execution.getCurrentContext();
            if (context != null) {
                execution.getContextsStack().add(context.deepCopy());
            } else {
                execution.getContextsStack().add(new WillowContext());
            }

            execution.setStarted(true);

            showCurrentTask();
        } else if (currentInstance != null) {

            // 2nd use case. Execution already started. Task is simply resumed.

            currentInstance.resume();
        }
    }

    /**
     * Pauses the shown task and frees the script session; the next evaluation recreates the
     * session.
     */
    public synchronized void pause() {
        if (currentInstance != null) {
            currentInstance.pause();
        }
        if (dSession != null) {
            Donald.releaseSession(dSession);
            dSession = null;
        }
    }

    /**
     * Rebuilds the screen from the top of the task stack, pausing the previous instance first so
     * that only one instance is active.
     */
    private synchronized void showCurrentTask() {
        if (currentInstance != null) {
            currentInstance.pause();
        }

        String currentTaskName = execution.getCurrentTask();
        if (currentTaskName != null) {
            // The task name must be a key of the workflow's tasks, and its type must name a
            // registered TaskDefinition; getView is called on every switch, including returns
            // through back().
            TaskConfiguration configuration = execution.getWorkflow().getTasks().get(currentTaskName);
            TaskDefinition taskDefinition = taskDefinitions.get(configuration.getType());
            TaskInstance taskInstance = taskDefinition.getView(this, willowView.getContext(), configuration);
            currentInstance = taskInstance;

            // Padding is a 'dp' string taken from the configuration; see dimStrToPixels().
            int paddingPix = dimStrToPixels(configuration.getPadding());
            View view = taskInstance.getAndroidView();
            // replaceContent posts the swap to the main thread, so the new view appears after this
            // method has run.
            willowView.replaceContent(view, paddingPix);

            if (listener != null) {
                listener.backButtonVisibility(!configuration.isNoBackButton());
            }

            if (listener != null) {
                listener.onTitleChange(taskInstance.getTitle());
            }
            currentInstance.resume();
        } else {
            // An empty task stack ends the run: the view is emptied, the title is reset and done()
            // reports the final context.
            willowView.clear();
            if (listener != null) {
                listener.onTitleChange(null);
            }

            done();
        }
    }

    /**
     * Converts a padding such as '11dp' to pixels, rounding to nearest: at density 1.5, 11 * 1.5 +
     * 0.5 = 17.0 gives 17. Null or a value without 'dp' gives 0, and the part before 'dp' must
     * parse as an integer.
     */
    private int dimStrToPixels(String paddingDp) {
        if (paddingDp == null) {
            return 0;
        }
        if (paddingDp.endsWith("dp")) {
            float scale = willowView.getContext().getResources().getDisplayMetrics().density;
            return (int) ((Integer.valueOf(paddingDp.substring(0, paddingDp.length() - 2)) * scale) + 0.5f);
        } else {
            return 0;
        }
    }

    /**
     * Hands the top context to the listener; it is reached when the stack empties or when next()
     * picks 'control:end'.
     */
    public synchronized void done() {
        if (listener != null) {
            listener.onDone(execution.getCurrentContext());
        }
    }

    /**
     * Chooses and performs the transition out of the current task; the current task name must
     * resolve to a configuration, so the run must have started.
     */
    public synchronized void next() {
        // Used when no error rule matches and no link condition is true.
        String action = "control:end";

        String currentTaskName = execution.getCurrentTask();
        TaskConfiguration configuration = execution.getWorkflow().getTasks().get(currentTaskName);
        WillowContext context = execution.getCurrentContext();

        boolean jumped = false;

        // Evaluate post script, if any

        String postScript = configuration.getPostScript();
        // Evaluated before the error rules and link conditions below, against the same current
        // context.
        if (postScript != null) {
            evaluateScriptAsVoid(postScript);
        }

        // Check for errors

        List<com.jalrilio.openbleam.willow.tasks.Error> errors = configuration.getErrors();
        if (errors != null && !errors.isEmpty()) {
            for (com.jalrilio.openbleam.willow.tasks.Error error : errors) {
                if (!jumped) {
                    // Rules are tried in list order and the first match wins; the jumped flag
                    // skips the rest.
                    String code = evaluateAsString(error.getCode());

                    Map<String, String> taskContext = null;
                    // The error code is read from the per-task map that the context holds under
                    // the task name, the same map addToContext() writes; if there is no map or no
                    // 'error_code', no rule matches.
                    if (context.get(currentTaskName) != null) {
                        taskContext = (Map<String, String>) context.get(currentTaskName);
                    }
                    Object errorCodeObject = taskContext != null ? taskContext.get("error_code") : null;

                    if (errorCodeObject != null) {
                        // A rule matches when its evaluated code is null, which matches any
                        // recorded code, or when it equals the code's string form: a recorded 404
                        // matches code '404'.
                        jumped |= code == null | errorCodeObject.toString().equals(code);
                        if (jumped) {
                            String message = evaluateAsString(error.getMessage());
                            // Stores the message in the top context under the evaluated variable
                            // name; both must be non-null, since a ConcurrentHashMap rejects null
                            // keys and values.
                            addToGlobalContext(evaluateAsString(error.getVariable()), message);

                            action = error.getAction();
                        }
                    }
                }
            }
        }

        // Evaluate list of conditionals links

        if (!jumped && configuration.getLinks() != null) {
            // Consulted only when no error rule matched; the first link whose condition is true
            // supplies the action.
            for (Link link : configuration.getLinks()) {
                if (evaluateAsBoolean(link.getCondition())) {
                    action = link.getAction();
                    break;
                }
            }
        }

        // Execute chosen action

        Log.i(Willow.TAG, "next() - action=" + action);

        // Actions take the form 'kind:value': 'task:B' launches task B and 'control:end' ends the
        // run; any other kind does nothing beyond the log line.
        String[] actionElements = action.split(":");
        if (Objects.equals(actionElements[0], "task")) {
            String nextTask = actionElements[1];
            launchNewTask(nextTask);
        } else if (Objects.equals(actionElements[0], "control") && Objects.equals(actionElements[1], "end")) {
            done();
        }

    }

    /**
     * Pushes a context copy and the new task, first unwinding the stack if the task was already
     * visited, then shows it on the main thread.
     */
    private void launchNewTask(String nextTask) {
        List<String> tasksStack = execution.getTasksStack();

        // The copy is taken before any unwinding, so a revisited task starts from the context as
        // it stands now, not from the one it had earlier.
        execution.getContextsStack().add(execution.getCurrentContext().deepCopy());

        if (tasksStack.contains(nextTask)) {
            // Going back to a task already performed. Removing all tasks launched after that one

            String item;
            do {
                item = tasksStack.get(tasksStack.size() - 1);
                tasksStack.remove(tasksStack.size() - 1);
                // Each popped task drops the context just below the fresh copy, keeping the copy
                // on top. With tasks [A, B, C] and a jump to B, C and B are popped along with two
                // older contexts, then B is pushed again; tasks end as [A, B] and the context
                // stack is one entry shorter.
                execution.getContextsStack().remove(execution.getContextsStack().size() - 2);
            } while (!Objects.equals(item, nextTask));
        }
        tasksStack.add(nextTask);

        // Runs showCurrentTask() directly when already on the main thread; otherwise it runs
        // later, after next() has returned.
        runOnUiThread(this::showCurrentTask);
    }

    /**
     * Runs the runnable at once on the main looper; otherwise it posts it there through a Handler
     * built on the view's context.
     */
    private void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            Context context = willowView.getContext();
            Handler mainHandler = new Handler(context.getMainLooper());
            mainHandler.post(runnable);
        }
    }

    /**
     * The shown task gets the back press first and keeps it when its back() returns true;
     * otherwise the top task and its context are popped.
     */
    public synchronized void back() {
        if (currentInstance == null || !currentInstance.back()) {
            List<String> tasksStack = execution.getTasksStack();
            List<WillowContext> contextsStack = execution.getContextsStack();
            if (tasksStack.size() > 0) {
                tasksStack.remove(tasksStack.size() - 1);
                contextsStack.remove(contextsStack.size() - 1);

                // Tasks marked noHistory are popped as well, each with one context, so back never
                // lands on them.
                while (tasksStack.size() > 0 && execution.getWorkflow().getTasks().get(tasksStack.get(tasksStack.size() - 1)).isNoHistory()) {
                    tasksStack.remove(tasksStack.size() - 1);
                    contextsStack.remove(contextsStack.size() - 1);
                }
            }

            // If the stack is now empty, showCurrentTask() clears the view and calls done().
            showCurrentTask();
        }
    }

    /**
     * Resolves a configuration string by its prefix; null gives null and an unprefixed string
     * comes back as is. The results of 'i18n:', 'tpl:' and 'script(str):' are evaluated again, so
     * a translation may itself be a template or a script.
     */
    public Object evaluate(String string) {
        if (string == null) {
            return null;
        }
        if (babel != null && string.startsWith(I18N_PREFIX)) {
            // 'i18n: title' yields the trimmed key 'title' for the babel lookup.
            String key = string.substring(5).trim();
            String translation = babel.getString(key);
            return evaluate(translation);
        } else if (string.startsWith(RESOURCES_PREFIX)) {
            // Expects 'res:name:type', such as 'res:app_name:string', looked up by name in the
            // app's own package; a type not listed below yields null.
            String resString = string.substring(4);
            String name = resString.split(":")[0];
            String type = resString.split(":")[1];
            String packageName = getAndroidContext().getPackageName();
            int id = getAndroidContext().getResources().getIdentifier(name, type, packageName);
            switch (type) {
                case "color":
                    return getAndroidContext().getResources().getColor(id);
                case "integer":
                    return getAndroidContext().getResources().getInteger(id);
                case "xml":
                    return getAndroidContext().getResources().getXml(id);
                case "string":
                    return getAndroidContext().getResources().getString(id);
                case "drawable":
                    return getAndroidContext().getResources().getDrawable(id);
                case "layout":
                    return getAndroidContext().getResources().getLayout(id);
                default:
                    return null;
            }
        } else if (string.startsWith(TEMPLATE_PREFIX)) {
            // The template output goes back through evaluate(), so it can expand to another
            // prefixed string.
            String templateString = string.substring(4);
            String result = getDonaldSession().evaluateTemplate(templateString, execution.getCurrentContext());
            return evaluate(result);
        } else if (string.startsWith(STR_SCRIPT_PREFIX)) {
            String script = string.substring(12);
            String result = getDonaldSession().evaluateAsString(script, execution.getCurrentContext());
            return evaluate(result);
        } else if (string.startsWith(BOOL_SCRIPT_PREFIX)) {
            // Boolean, int, double and object script results are returned as they are, with no
            // second evaluation.
            String script = string.substring(13);
            return getDonaldSession().evaluateAsBoolean(script, execution.getCurrentContext());
        } else if (string.startsWith(INT_SCRIPT_PREFIX)) {
            String script = string.substring(12);
            return getDonaldSession().evaluateAsInt(script, execution.getCurrentContext());
        } else if (string.startsWith(DBL_SCRIPT_PREFIX)) {
            String script = string.substring(12);
            return getDonaldSession().evaluateAsDouble(script, execution.getCurrentContext());
        } else if (string.startsWith(OBJ_SCRIPT_PREFIX)) {
            String script = string.substring(12);
            return getDonaldSession().evaluateAsObject(script, execution.getCurrentContext());
        }
        return string;
    }

    /**
     * Runs raw script text against the current context with no prefix handling, as do the two
     * methods below.
     */
    public Object evaluateScript(String string) {
        return getDonaldSession().evaluateAsObject(string, execution.getCurrentContext());
    }

    public void evaluateScriptAsVoid(String string) {
        getDonaldSession().evaluateAsVoid(string, execution.getCurrentContext());
    }

    public boolean evaluateScriptAsBoolean(String string) {
        return getDonaldSession().evaluateAsBoolean(string, execution.getCurrentContext());
    }

    /**
     * Casts the evaluated value, so the input must resolve to a String, such as plain text or an
     * i18n, template, string script or string resource; 'res:x:color' yields an Integer and fails
     * the cast.
     */
    public String evaluateAsString(String string) {
        if (string == null) {
            return null;
        }
        return (String) evaluate(string);

    }

    public Spanned evaluateAsHtml(String string) {
        if (string == null) {
            return null;
        }
        // Parses the evaluated string as HTML; it has the same String requirement as
        // evaluateAsString().
        return Html.fromHtml((String) evaluate(string));
    }

    /**
     * Falls back to defaultValue, also parsed as HTML, when the input is null or evaluates to
     * null.
     */
    public Spanned evaluateAsHtmlOrDefault(String string, String defaultValue) {
        if (string == null) {
            return Html.fromHtml(defaultValue);
        }
        String defaultValueString = (String) evaluate(string);
        if (defaultValueString == null) {
            return Html.fromHtml(defaultValue);
        }
        Spanned result = Html.fromHtml(defaultValueString);
        if (result == null) {
            return Html.fromHtml(defaultValue);
        } else {
            return result;
        }
    }

    /**
     * Same fallback, with the default read from a string resource id.
     */
    public Spanned evaluateAsHtmlOrDefault(String string, int stringId) {
        return evaluateAsHtmlOrDefault(string, getAndroidContext().getString(stringId));
    }

    /**
     * Booleans pass through, and 'true' or 'false' in any case with surrounding spaces are parsed
     * directly. Other strings are evaluated and must yield a Boolean, as 'script(bool):' does;
     * null and other types give null.
     */
    public Boolean evaluateAsBoolean(Object object) {
        if (object == null) {
            return null;
        }
        if (object instanceof Boolean) {
            return (Boolean) object;
        } else if (object instanceof String) {
            String string = (String) object;
            if (string.trim().compareToIgnoreCase("true") == 0) {
                return true;
            } else if (string.trim().compareToIgnoreCase("false") == 0) {
                return false;
            } else {
                return (Boolean) evaluate((String) object);
            }
        }
        return null;
    }

    /**
     * Needs a current task, since the context rejects null keys. Creates an empty HashMap under
     * the task's name on first use, so that later writes persist in the top context.
     */
    private Map<String, Object> getContextOfCurrentTask() {
        String currentTaskName = execution.getCurrentTask();
        WillowContext context = execution.getCurrentContext();

        Object currentContext = context.get(currentTaskName);
        if (currentContext == null) {
            currentContext = new HashMap<>();
            context.put(currentTaskName, currentContext);
        }

        return (Map<String, Object>) currentContext;
    }

    /**
     * Writes to the current task's own map; addToGlobalContext() writes to the top context itself.
     */
    public void addToContext(String key, Object value) {
        getContextOfCurrentTask().put(key, value);
    }

    public void addToGlobalContext(String key, Object value) {
        getCurrentContext().put(key, value);
    }

    public void removeFromContext(String key) {
        getContextOfCurrentTask().remove(key);
    }

    public void clearContextOfCurrentTask() {
        getContextOfCurrentTask().clear();
    }

    public WillowContext getCurrentContext() {
        return execution.getCurrentContext();
    }

    public String getCurrentTask() {
        return execution.getCurrentTask();
    }

    /**
     * The view's context, also used for resources and the main looper.
     */
    public Context getAndroidContext() {
        return willowView.getContext();
    }

    public Execution getExecution() {
        return execution;
    }

    public TaskInstance getCurrentInstance() {
        return currentInstance;
    }
}
