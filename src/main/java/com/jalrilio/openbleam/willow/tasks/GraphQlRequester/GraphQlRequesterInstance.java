/*
 * Shows a loading view while a background thread posts a GraphQL query and records the outcome in
 * the engine context. The constructor sets the progress text, sets success to false and starts a
 * Requester, which evaluates the endpoint, query and authentication on the calling thread. run
 * builds the JSON body and sends it synchronously with OkHttp. It turns transport failures and
 * HTTP 400, 401 and 403 into a "problem" value. Otherwise it parses data and errors, derives
 * error_code, evaluates the success rule and sets success and problem. Each handled outcome ends
 * with a single engine.next call.
 */
package com.jalrilio.openbleam.willow.tasks.GraphQlRequester;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GraphQlRequesterInstance extends TaskInstance<GraphQlRequesterConfiguration> {

    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    /**
     * One shared instance both serializes request bodies and parses responses. Parsing yields
     * LinkedTreeMap for objects and ArrayList for arrays, which the casts in addErrorToContext
     * rely on.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final View view;

    public GraphQlRequesterInstance(WillowEngine engine, Context context, GraphQlRequesterConfiguration configuration) {
        super(engine, context, configuration);
        view = LayoutInflater.from(context).inflate(R.layout.task_progress_loading, null);
        TextView txtMessage = view.findViewById(R.id.tgr_txt_progress);
        txtMessage.setText(engine.evaluateAsString(configuration.getProgressText()));

        // Set before the thread starts, so success stays false on every early-return failure path
        // in run.
        engine.addToContext("success",false);

        Requester requester = new Requester(configuration);
        requester.start();
    }

    @Override
    public View getAndroidView() {
        return view;
    }

    /**
     * Expects errors to be a list whose first element may hold an extensions map with a "type"
     * string. It keeps the part after the first '#': for example, "Errors#NOT_FOUND" gives
     * error_code "NOT_FOUND". If extensions is missing, nothing is added. An empty list, a
     * non-list value, a missing type or a type without '#' throws, gets logged, and leaves
     * error_code unset.
     */
    private void addErrorToContext(Object errors) {
        if (errors != null)
            try {
                LinkedTreeMap firstError = (LinkedTreeMap) ((ArrayList) errors).get(0);
                LinkedTreeMap extensions = (LinkedTreeMap) firstError.get("extensions");
                if (extensions != null) {
                    String type = ((String) extensions.get("type")).split("#")[1];
                    engine.addToContext("error_code",type);
                }
            } catch (Exception e) {
                Log.e("willow", e.toString(), e);
            }
    }

    private class Requester extends Thread{

        private final String url;
        private final String query;
        private final List<Variable> variables;
        private final String authentication;
        private final String successRule;

        private Requester(GraphQlRequesterConfiguration configuration){
            this.url = engine.evaluateAsString(configuration.getEndpoint());
            this.query = engine.evaluateAsString(configuration.getRequest());
            // Kept raw, because each value is evaluated only when run builds the body.
            this.variables = configuration.getVariables();
            this.authentication = engine.evaluateAsString(configuration.getAuthentication());
            this.successRule = configuration.getSuccessRule();
        }

        @Override
        public void run() {
            Map<String, Object> bodyData = new HashMap<>();
            bodyData.put("query", query);

            if (variables != null) {
                final Map<String, Object> variablesObject = new HashMap<>();
                for (Variable variable : variables) {
                    // String values are evaluated as engine expressions, so the result can be a
                    // typed value rather than text. Other values are sent as given.
                    if (variable.getValue() instanceof String) {
                        String value = variable.getValue().toString();
                        variablesObject.put(variable.getName(), engine.evaluate(value));
                    } else {
                        variablesObject.put(variable.getName(), variable.getValue());
                    }
                }

                // The "variables" key is present only when the list is non-null. An empty list
                // sends an empty object.
                bodyData.put("variables", variablesObject);
            }

            RequestBody body = RequestBody.create(JSON_TYPE, GSON.toJson(bodyData));

            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .post(body);

            if (authentication != null && authentication.trim().length() > 0) {
                builder.header("Authorization", authentication);
            }

            Request request = builder.build();

            OkHttpClient client = new OkHttpClient();
            Response response;
            try {
                // This call blocks, which is why it runs on its own thread. Any exception here is
                // reported as NETWORK.
                response = client.newCall(request).execute();
            } catch (Exception e) {
                engine.addToContext("problem","NETWORK");
                engine.next();
                return;
            }

            // Only 400, 401 and 403 stop early, closing the unread response. Other statuses,
            // including 5xx, go on to body parsing.
            switch (response.networkResponse().code()) {
                case 400:
                    response.close();
                    engine.addToContext("problem","BAD_REQUEST");
                    engine.next();
                    return;
                case 401:
                    response.close();
                    engine.addToContext("problem","UNAUTHORIZED");
                    engine.next();
                    return;
                case 403:
                    response.close();
                    engine.addToContext("problem","FORBIDDEN");
                    engine.next();
                    return;
                default:
                    break;
            }

            String data;
            try {
                // string() reads the whole body and closes it.
                data = response.body().string();
            } catch (Exception e) {
                engine.addToContext("problem","NETWORK");
                engine.next();
                return;
            }

            try {
                Log.i("willow", data);
                Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                // Gson returns null for an empty body, which leads to the NO_CONTENT branch.
                Map<String, Object> result = GSON.fromJson(data, type);
                if (result == null) {
                    Log.e("willow", "No result for this query");
                    // Success keeps the false value set in the constructor.
                    engine.addToContext("errors", "NO_CONTENT");
                    engine.addToContext("problem","NO_CONTENT");
                } else {
                    Log.i("willow", result.toString());

                    //Content of <data> (and <errors>) key(s)
                    engine.addToContext("data", result.get("data"));
                    engine.addToContext("errors", result.get("errors"));

                    //Add <error_code> field if any
                    addErrorToContext(result.get("errors"));

                    //Add <success> boolean field (following the rule or everything going fine if no rule is defined)
                    boolean success=true;
                    // Evaluated after data and errors are in the context, so the rule can refer to
                    // them. Without a rule, a response carrying errors still counts as a success.
                    if(successRule!=null){
                        success=engine.evaluateAsBoolean(successRule);
                    }
                    engine.addToContext("success",success);
                    if(success){
                        engine.addToContext("problem","NONE");
                    } else {
                        engine.addToContext("problem","CUSTOM");
                    }
                }
            } catch (Exception e) {
                // Any failure while parsing or evaluating the rule ends up here as UNKNOWN. The
                // finally block still advances the engine.
                Log.e("willow", e.toString(), e);
                engine.addToContext("problem","UNKNOWN");
            }
            finally {
                //Move on to the next task whatever the outcome
                engine.next();
            }

        }
    }
}
