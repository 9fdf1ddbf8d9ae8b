/*
 * Backend stand-in (tests and the start command only): the GraphQL part. graphql-java executes the
 * app's documents against schema.graphqls; every answer is computed from the in-memory Data, and
 * mutations change it. Errors carry the {type: "...#<kind>-exception"} extensions the app reads.
 */
package backend;

import graphql.ExecutionInput;
import graphql.GraphQL;
import graphql.GraphqlErrorBuilder;
import graphql.execution.CoercedVariables;
import graphql.execution.DataFetcherExceptionHandler;
import graphql.execution.DataFetcherExceptionHandlerParameters;
import graphql.execution.DataFetcherExceptionHandlerResult;
import graphql.language.ArrayValue;
import graphql.language.BooleanValue;
import graphql.language.FloatValue;
import graphql.language.IntValue;
import graphql.language.ObjectField;
import graphql.language.ObjectValue;
import graphql.language.StringValue;
import graphql.language.Value;
import graphql.language.VariableReference;
import graphql.schema.Coercing;
import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;
import graphql.schema.GraphQLScalarType;
import graphql.schema.GraphQLTypeUtil;
import graphql.schema.TypeResolver;
import graphql.schema.idl.FieldWiringEnvironment;
import graphql.schema.idl.InterfaceWiringEnvironment;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;
import graphql.schema.idl.WiringFactory;

import java.math.BigInteger;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import static backend.Data.obj;

/**
 * Answers every field from the in-memory tables of one process: nothing is written anywhere else,
 * and each search, sort and page is done by scanning and sorting the whole list on every request.
 */
final class Graph {

    /** One request: where it came in (for URLs), who sent it, and its multipart file parts. */
    static final class Call {
        final String base;
        final Map<String, Object> user;
        final Map<String, Part> parts;

        Call(String base, Map<String, Object> user, Map<String, Part> parts) {
            this.base = base;
            this.user = user;
            this.parts = parts;
        }
    }

    static final class Part {
        String filename;
        String type;
        byte[] bytes;
    }

    /** A business error: its kind becomes extensions.type "nx:error#<kind>". */
    static final class Fail extends RuntimeException {
        final String kind;
        final Map<String, Object> extensions;

        Fail(String kind, String message, Object... extensions) {
            super(message);
            this.kind = kind;
            this.extensions = obj(extensions);
        }
    }

    private static final String[] SCALARS = {"NXRN", "URI", "DateTime", "Long", "JSON", "JSONPath", "Language",
        "Label", "Email", "Country", "Token", "JWT", "Ubcode", "Version", "CURIE", "Mime", "UUID", "Currency",
        "Duration", "Opaque"};
    private static final int PAGE_COUNT = 20;

    private final Data data;
    private final Identity identity;
    private final GraphQL graphQL;
    private final Map<String, DataFetcher<?>> fetchers = new HashMap<>();

    Graph(Data data, Identity identity, String sdl) {
        this.data = data;
        this.identity = identity;
        queries();
        types();
        thingMutations();
        otherMutations();
        RuntimeWiring.Builder wiring = RuntimeWiring.newRuntimeWiring().wiringFactory(new Factory());
        for (String name : SCALARS) {
            wiring.scalar(GraphQLScalarType.newScalar().name(name).coercing(new Plain()).build());
        }
        graphQL = GraphQL.newGraphQL(new SchemaGenerator().makeExecutableSchema(new SchemaParser().parse(sdl), wiring.build()))
                .defaultDataFetcherExceptionHandler(new DataFetcherExceptionHandler() {
                    @Override
                    public CompletableFuture<DataFetcherExceptionHandlerResult> handleException(DataFetcherExceptionHandlerParameters p) {
                        Throwable t = p.getException();
                        Map<String, Object> extensions = map(error(t instanceof Fail ? ((Fail) t).kind : "unspecified-exception", null)
                                .get("extensions"));
                        if (t instanceof Fail) {
                            extensions.putAll(((Fail) t).extensions);
                        } else {
                            t.printStackTrace();
                        }
                        return CompletableFuture.completedFuture(DataFetcherExceptionHandlerResult.newResult(GraphqlErrorBuilder.newError()
                                .message(String.valueOf(t.getMessage())).path(p.getPath()).location(p.getSourceLocation())
                                .extensions(extensions).build()).build());
                    }
                }).build();
    }

    Map<String, Object> execute(String query, String operationName, Map<String, Object> variables, Call call) {
        Map<String, Object> context = new HashMap<>();
        context.put("call", call);
        return graphQL.execute(ExecutionInput.newExecutionInput().query(query).operationName(operationName)
                .variables(variables == null ? new HashMap<String, Object>() : variables)
                .graphQLContext(context).build()).toSpecification();
    }

    static Map<String, Object> error(String kind, String message) {
        return obj("message", message, "extensions", obj("type", "nx:error#" + kind,
                "executionId", UUID.randomUUID().toString(), "datetime", Data.now()));
    }

    // ---- Queries -------------------------------------------------------------------------------

    private void queries() {
        on("Query.application", e -> data.get("applications", e.getArgument("id")));
        on("Query.matchingAppMessage", e -> {
            Map<String, Object> context = e.getArgument("context");
            for (Map<String, Object> message : data.table("appMessages")) {
                if (message.get("applicationId").equals(context.get("applicationId"))
                        && (message.get("ubcode") == null || message.get("ubcode").equals(context.get("ubcode")))) {
                    return message;
                }
            }
            return null;
        });
        on("Query.matchingScenario", this::matchingScenario);
        on("Query.formDatas", e -> page(e.getArgument("query"), data.table("formDatas"), this::formDataView, "items"));
        on("Query.formData", e -> data.get("formDatas", e.getArgument("id")));
        on("Query.formTemplates", e -> {
            List<Map<String, Object>> templates = new ArrayList<>();
            for (Map<String, Object> template : data.table("formTemplates")) {
                if (e.getArgument("workspace") == null || e.getArgument("workspace").equals(template.get("workspace"))) {
                    templates.add(template);
                }
            }
            return templates;
        });
        on("Query.resolvedFormTemplate", this::resolvedFormTemplate);
        on("Query.resources", this::resources);
        on("Query.things", e -> page(e.getArgument("query"), data.table("things"), this::thingView, "items"));
        on("Query.thing", e -> data.get("things", e.getArgument("id")));
        on("Query.thingShapes", e -> page(e.getArgument("query"), data.table("shapes"), this::thingView, "items"));
        on("Query.bleams", e -> page(e.getArgument("query"), data.table("bleams"), b -> b, "items"));
        on("Query.me", this::user);
        on("Query.user", e -> {
            user(e);
            return data.get("users", e.getArgument("id"));
        });
    }

    private Object matchingScenario(DataFetchingEnvironment e) {
        Call call = call(e);
        String ubcode = e.getArgument("ubcode");
        Map<String, Object> bleam = data.find("bleams", "ubcode", ubcode);
        if (bleam == null) {
            throw new Fail("bleam-not-recognize-exception", "Bleam not recognized: " + ubcode);
        }
        Map<String, Object> thing = data.find("things", "ubcode", ubcode);
        Map<String, Object> scenario = data.find("scenarios", "ubcode", ubcode);
        if (scenario == null) {
            scenario = data.find("scenarios", "when", thing != null ? "paired" : "unpaired");
        }
        data.table("scans").add(obj("ubcode", ubcode, "userId", e.getArgument("userId"), "date", e.getArgument("date"),
                "applicationId", e.getArgument("applicationId"), "scenario", scenario.get("id"), "location", e.getArgument("location")));
        Map<String, Object> scope = scope(thing, bleam, call.user);
        Map<String, Object> bindings = new LinkedHashMap<>();
        for (Map.Entry<String, Object> binding : map(scenario.get("bindings")).entrySet()) {
            bindings.put(binding.getKey(), resolve(scope, binding.getValue().toString()));
        }
        List<Object> sources = new ArrayList<>();
        if (thing != null) {
            String folder = thing.get("id") + "/";
            for (Map<String, Object> r : data.table("resources")) {
                if (r.get("bucket").equals("#asset-document") && r.get("name").toString().startsWith(folder)) {
                    sources.add(obj("name", basename(r.get("name")), "href", fileUrl(call, "#asset-document", r.get("name"))));
                }
            }
        }
        Map<String, Object> parameters = obj("coverTemplate", ref(scenario.get("coverTemplate")),
                "coverDesign", ref(scenario.get("coverDesign")), "bindings", bindings);
        return obj("scenario", obj("id", scenario.get("id"), "name", scenario.get("name"), "parameters", parameters),
                "coverSources", sources,
                "bleam", obj("id", bleam.get("id"), "ubcode", ubcode, "externalId", bleam.get("externalId"),
                        "image", bleam.get("image") == null ? null : obj("href", imageUrl(call, bleam.get("image")))),
                "thing", thing == null ? null : obj("id", thing.get("id"), "name", thing.get("name"),
                        "workspaceId", thing.get("workspace"), "uniqueId", thing.get("uniqueId"),
                        "image", thing.get("image") == null ? null : imageUrl(call, thing.get("image")),
                        "attributes", attributes(thing)));
    }

    /** A form template with "{{thing.name}}"-style values filled in for the given thing and user. */
    private Object resolvedFormTemplate(DataFetchingEnvironment e) {
        Map<String, Object> template = data.get("formTemplates", e.getArgument("id"));
        if (template == null) {
            return null;
        }
        Map<String, Object> context = e.getArgument("context");
        Map<String, Object> user = context.get("userId") != null ? data.get("users", context.get("userId")) : call(e).user;
        Map<String, Object> thing = data.get("things", context.get("thingId"));
        Map<String, Object> scope = scope(thing, thing == null ? null : data.find("bleams", "ubcode", thing.get("ubcode")), user);
        Map<String, Object> resolved = map(Data.GSON.fromJson(Data.GSON.toJson(template), Map.class));
        for (Object component : list(resolved.get("components"))) {
            Object value = map(component).get("value");
            if (value instanceof String && value.toString().contains("{{")) {
                String text = value.toString();
                for (int i = text.indexOf("{{"); i >= 0; i = text.indexOf("{{")) {
                    int end = text.indexOf("}}", i);
                    if (end < 0) {
                        break;
                    }
                    Object found = resolve(scope, text.substring(i + 2, end));
                    text = text.substring(0, i) + (found == null ? "" : found) + text.substring(end + 2);
                }
                map(component).put("value", text);
            }
        }
        return resolved;
    }

    private Object resources(DataFetchingEnvironment e) {
        String bucket = bucket(e.getArgument("bucketId"));
        Map<String, Object> query = e.getArgument("query") == null ? new HashMap<String, Object>() : e.getArgument("query");
        String within = query.get("within") == null ? "" : query.get("within").toString().replaceFirst("^/+", "");
        if (!within.isEmpty() && !within.endsWith("/")) {
            within += "/";
        }
        Object ignoreFolders = query.get("filter") == null ? null : map(query.get("filter")).get("ignoreFolders");
        List<Map<String, Object>> rows = new ArrayList<>();
        Set<String> folders = new LinkedHashSet<>();
        for (Map<String, Object> r : data.table("resources")) {
            String name = r.get("name").toString();
            if (!r.get("bucket").equals(bucket) || !name.startsWith(within)) {
                continue;
            }
            int slash = name.indexOf('/', within.length());
            // Without within (a search), the whole bucket's files are listed, not folded into folders.
            if (slash < 0 || ignoreFolders != null || query.get("within") == null) {
                rows.add(r);
            } else {
                folders.add(name.substring(0, slash + 1));
            }
        }
        // The filter matches names as the app writes paths, with the leading "/".
        Map<String, Object> page = page(query, rows, r -> {
            Map<String, Object> view = resourceView(r);
            view.put("name", "/" + r.get("name"));
            return view;
        }, "resources");
        List<Object> folderList = new ArrayList<>();
        if (ignoreFolders == null && ((Number) map(page.get("page")).get("start")).intValue() == 0) {
            for (String folder : folders) {
                folderList.add(obj("name", folder, "basename", basename(folder.substring(0, folder.length() - 1))));
            }
        }
        page.put("folders", folderList);
        return page;
    }

    private Map<String, Object> user(DataFetchingEnvironment e) {
        Map<String, Object> user = call(e).user;
        if (user == null) {
            throw new Fail("access-denied-exception", "Authentication required");
        }
        if (Boolean.TRUE.equals(user.get("disabled"))) {
            throw new Fail("account-disabled-exception", "Account disabled");
        }
        return user;
    }

    // ---- Computed fields -----------------------------------------------------------------------

    private void types() {
        on("Application.activeLicense", e -> {
            Object key = src(e).get("license");
            return key == null || key.toString().isEmpty() ? null : obj("key", key);
        });
        on("AppMessageContent.text", e -> inLanguage(src(e).get("text"), e.getArgument("language")));
        on("AppMessageContent.action", e -> inLanguage(src(e).get("action"), e.getArgument("language")));
        on("AppMessageContent.icon", e -> ref(src(e).get("icon")));
        for (String type : new String[] {"Thing", "ThingShape"}) {
            on(type + ".nameAttribute", e -> attribute(src(e).get("nameAttributeKey"), "nx:name", src(e).get("name")));
            on(type + ".image", e -> src(e).get("image") == null ? null
                    : attribute(src(e).get("imageAttributeKey"), "nx:image", imageUrl(call(e), src(e).get("image"))));
        }
        on("Thing.uniqueId", e -> src(e).get("uniqueId") == null ? null
                : attribute(src(e).get("uniqueIdAttributeKey"), "nx:uniqueId", src(e).get("uniqueId")));
        on("Thing.metadata", e -> obj("attributes", attributes(src(e))));
        on("Thing.bleam", e -> src(e).get("ubcode") == null ? null : obj("ubcode", src(e).get("ubcode")));
        on("ResourceRef.node", e -> {
            String ref = (String) src(e).get("ref");
            int slash = ref.indexOf('/');
            return data.resource(ref.substring(0, slash), ref.substring(slash + 1));
        });
        on("Resource.id", e -> "nx:resource:" + data.tenant + src(e).get("bucket") + "/" + String.valueOf(src(e).get("name")).replace("#", "%23"));
        on("Resource.basename", e -> basename(src(e).get("name")));
        on("Resource.md5", e -> Data.md5((byte[]) src(e).get("bytes")));
        on("Resource.displaySize", e -> displaySize(((byte[]) src(e).get("bytes")).length));
        on("Resource.metadata", e -> obj("attributes", list(src(e).get("metadata"))));
        on("Resource.link", e -> {
            Map<String, Object> options = e.getArgument("options");
            boolean download = options != null && "DOWNLOAD".equals(options.get("downloadMode"));
            return obj("href", fileUrl(call(e), src(e).get("bucket"), src(e).get("name")) + (download ? "?download=true" : ""));
        });
        on("User.avatar", e -> avatar(call(e), src(e).get("avatar")));
        on("User.organization", e -> {
            Map<String, Object> organization = new LinkedHashMap<>(data.organization);
            organization.put("avatar", avatar(call(e), organization.get("avatar")));
            return organization;
        });
        on("User.preferences", e -> obj("language", src(e).get("language")));
        on("User.bleam", e -> obj("ubcode", src(e).get("ubcode")));
        on("User.roles", e -> roles(src(e).get("roles")));
        on("User.workspaceRoles", e -> {
            List<Object> workspaceRoles = new ArrayList<>();
            for (Object o : list(src(e).get("workspaceRoles"))) {
                workspaceRoles.add(obj("workspace", data.get("workspaces", map(o).get("workspace")), "roles", roles(map(o).get("roles"))));
            }
            return workspaceRoles;
        });
        on("User.additionalProperties", e -> obj("dataMergedView",
                src(e).get("additionalProperties") == null ? obj() : src(e).get("additionalProperties"), "edges", new ArrayList<>()));
        for (String type : new String[] {"WorkspaceRole", "OrganizationRole"}) {
            on(type + ".privileges", e -> {
                List<Object> privileges = new ArrayList<>();
                BigInteger mask = BigInteger.ZERO;
                for (Object name : list(src(e).get("privileges"))) {
                    Map<String, Object> privilege = data.find("privileges", "name", name);
                    privileges.add(privilege);
                    mask = mask.setBit(((Number) privilege.get("ordinal")).intValue());
                }
                return obj("privileges", privileges, "mask", mask.toString(16));
            });
        }
        on("FormData.formTemplate", e -> data.get("formTemplates", src(e).get("formTemplate")));
        on("FormData.user", e -> obj("node", data.get("users", src(e).get("user"))));
        on("FormData.links", e -> src(e));
        on("FormDataLinks.link", e -> obj("href", call(e).base + "/forest/formdata/" + encode(local(src(e).get("id")))
                + "/report?rel=" + encode(e.getArgument("rel"))));
    }

    // ---- Thing mutations -----------------------------------------------------------------------

    private void thingMutations() {
        on("Mutation.createThing", e -> {
            Map<String, Object> in = e.getArgument("input");
            Map<String, Object> user = user(e);
            Map<String, Object> shape = existing("shapes", in.get("thingShapeId"));
            Map<String, Object> thing = obj("id", data.newId("thing"), "name", shape.get("name"),
                    "workspace", in.get("workspace"), "labels", new ArrayList<>(list(shape.get("labels"))),
                    "image", shape.get("image"), "uniqueId", null, "ubcode", null,
                    "attributes", Data.GSON.fromJson(Data.GSON.toJson(list(shape.get("attributes"))), List.class),
                    "createdBy", user.get("id"), "creationDate", Data.now());
            touch(thing, user);
            if (in.get("ubcode") != null) {
                pair(thing, in.get("ubcode").toString(), user, "resource-conflict-exception");
            }
            data.table("things").add(thing);
            return obj("thing", thing);
        });
        on("Mutation.pairThing", e -> {
            Map<String, Object> in = e.getArgument("input");
            Map<String, Object> thing = existing("things", in.get("id"));
            pair(thing, in.get("ubcode").toString(), user(e), "resource-conflict-exception");
            return obj("thing", thing);
        });
        on("Mutation.unpairThing", e -> {
            Map<String, Object> in = e.getArgument("input");
            Map<String, Object> thing = existing("things", in.get("id"));
            if (thing.get("ubcode") == null) {
                throw new Fail("resource-conflict-exception", "Thing is not paired");
            }
            unpair(thing, user(e));
            return obj("thing", thing);
        });
        on("Mutation.putMetadataAttributeValues", e -> {
            Map<String, Object> in = e.getArgument("input");
            Map<String, Object> thing = existing("things", in.get("id"));
            List<Object> attributes = list(thing.get("attributes"));
            Map<String, Object> attribute = null;
            for (Object o : attributes) {
                if (map(o).get("key").equals(in.get("key"))) {
                    attribute = map(o);
                }
            }
            if (attribute == null) {
                attribute = obj("key", in.get("key"));
                attributes.add(attribute);
            }
            attribute.put("values", new ArrayList<>(list(in.get("values"))));
            thing.put("attributes", attributes);
            touch(thing, user(e));
            return obj("item", thing);
        });
        on("Mutation.removeMetadataAttribute", e -> {
            Map<String, Object> in = e.getArgument("input");
            Map<String, Object> thing = existing("things", in.get("id"));
            List<Object> attributes = list(thing.get("attributes"));
            if (!attributes.removeIf(o -> map(o).get("key").equals(in.get("key")))) {
                throw new Fail("unspecified-exception", "No attribute " + in.get("key"));
            }
            touch(thing, user(e));
            return obj("item", thing);
        });
        String[][] updates = {{"updateThingName", "name", "nameAttributeKey"},
            {"updateThingImage", "image", "imageAttributeKey"}, {"updateThingUniqueId", "uniqueId", "uniqueIdAttributeKey"}};
        for (String[] update : updates) {
            on("Mutation." + update[0], e -> {
                Map<String, Object> in = e.getArgument("input");
                Map<String, Object> thing = existing("things", in.get("id"));
                // A key without a value takes the value of the thing's attribute of that key.
                Object value = in.get("value") != null || in.get(update[2]) == null ? in.get("value")
                        : first(metadataValues(thingView(thing), obj("key", in.get(update[2]))));
                if (update[1].equals("name") && (value == null || value.toString().trim().isEmpty())) {
                    throw new Fail("unspecified-exception", "A thing needs a name");
                }
                if (update[1].equals("uniqueId") && value != null) {
                    for (Map<String, Object> other : data.table("things")) {
                        if (other != thing && value.equals(other.get("uniqueId"))) {
                            throw new Fail("resource-conflict-exception", "Unique id already used");
                        }
                    }
                }
                thing.put(update[1], value);
                if (in.get(update[2]) != null) {
                    thing.put(update[2], in.get(update[2]));
                }
                touch(thing, user(e));
                return thing;
            });
        }
        on("Mutation.pushThingEvent", e -> {
            Map<String, Object> event = map(e.getArgument("input")).get("event") instanceof Map
                    ? map(map(e.getArgument("input")).get("event")) : null;
            Map<String, Object> user = user(e);
            Map<String, Object> thing = event == null ? null : data.get("things", map(event.get("object")).get("id"));
            if (thing == null) {
                throw new Fail("unspecified-exception", "Unknown thing in event");
            }
            if ("ThingPairedEvent".equals(event.get("@type"))) {
                pair(thing, event.get("with").toString(), user, "sync-conflict-exception");
            } else if ("ThingUnpairedEvent".equals(event.get("@type"))) {
                unpair(thing, user);
            } else {
                throw new Fail("unspecified-exception", "Unknown event type " + event.get("@type"));
            }
            return obj("event", event);
        });
    }

    private void pair(Map<String, Object> thing, String ubcode, Map<String, Object> user, String conflict) {
        if (data.find("bleams", "ubcode", ubcode) == null) {
            throw new Fail("bleam-not-recognize-exception", "Bleam not recognized: " + ubcode);
        }
        Map<String, Object> holder = data.find("things", "ubcode", ubcode);
        if ((holder != null && holder != thing) || (thing.get("ubcode") != null && !ubcode.equals(thing.get("ubcode")))) {
            throw new Fail(conflict, "Bleam or thing already paired");
        }
        thing.put("ubcode", ubcode);
        thing.put("lastPairedBy", user.get("id"));
        thing.put("lastPairDate", Data.now());
        touch(thing, user);
    }

    private void unpair(Map<String, Object> thing, Map<String, Object> user) {
        thing.put("ubcode", null);
        thing.put("lastUnpairedBy", user.get("id"));
        thing.put("lastUnpairDate", Data.now());
        touch(thing, user);
    }

    // ---- Other mutations -----------------------------------------------------------------------

    private void otherMutations() {
        on("Mutation.submitFormData", e -> {
            Map<String, Object> in = e.getArgument("input");
            Map<String, Object> user = user(e);
            Map<String, Object> template = existing("formTemplates", in.get("formTemplateId"));
            existing("things", in.get("thingId"));
            String id = data.newId("form-data");
            List<Object> values = new ArrayList<>();
            Set<Object> given = new LinkedHashSet<>();
            for (Object o : list(in.get("data"))) {
                Map<String, Object> value = new LinkedHashMap<>(map(o));
                value.put("stringValue", asset(call(e), id, value.get("stringValue")));
                if (value.get("stringArrayValue") != null) {
                    List<Object> strings = new ArrayList<>();
                    for (Object s : list(value.get("stringArrayValue"))) {
                        strings.add(asset(call(e), id, s));
                    }
                    value.put("stringArrayValue", strings);
                }
                values.add(value);
                if (value.get("stringValue") != null || value.get("boolValue") != null || value.get("intValue") != null
                        || value.get("floatValue") != null || value.get("stringArrayValue") != null) {
                    given.add(value.get("name"));
                }
            }
            for (Object component : list(template.get("components"))) {
                if (Boolean.TRUE.equals(map(component).get("mandatory")) && !given.contains(map(component).get("name"))) {
                    throw new Fail("unspecified-exception", "Missing value for " + map(component).get("name"));
                }
            }
            Map<String, Object> formData = obj("id", id, "formTemplate", template.get("id"), "thing", in.get("thingId"),
                    "user", user.get("id"), "draft", false, "data", values, "location", in.get("location"),
                    "createdBy", user.get("id"), "creationDate", Data.now());
            touch(formData, user);
            data.table("formDatas").add(formData);
            return obj("formData", formData);
        });
        on("Mutation.pushFormEvent", e -> {
            Map<String, Object> event = map(map(e.getArgument("input")).get("event"));
            Map<String, Object> user = user(e);
            Map<String, Object> object = map(event.get("object"));
            if (data.get("formDatas", object.get("id")) != null) {
                throw new Fail("sync-conflict-exception", "Form data already submitted");
            }
            Map<String, Object> context = map(event.get("context"));
            Map<String, Object> formData = obj("id", object.get("id"), "formTemplate", object.get("formTemplateId"),
                    "thing", map(context.get("thing")).get("id"), "user", user.get("id"), "draft", false,
                    "data", object.get("data"), "createdBy", user.get("id"), "creationDate", object.get("creationDate"));
            touch(formData, user);
            data.table("formDatas").add(formData);
            return obj("event", event);
        });
        on("Mutation.registerInstallation", e -> {
            Map<String, Object> in = e.getArgument("input");
            Map<String, Object> installation = null;
            for (Map<String, Object> i : data.table("installations")) {
                if (i.get("deviceId").equals(in.get("deviceId")) && i.get("applicationId").equals(in.get("applicationId"))) {
                    installation = i;
                }
            }
            if (installation == null) {
                installation = obj("id", data.newId("installation"));
                data.table("installations").add(installation);
            }
            installation.putAll(in);
            installation.put("userId", call(e).user == null ? null : call(e).user.get("id"));
            return obj("installation", installation);
        });
        on("Mutation.removeTokenFromInstallation", e -> {
            Map<String, Object> in = e.getArgument("input");
            Map<String, Object> installation = existing("installations", in.get("installationId"));
            if (in.get("type").equals(installation.get("type"))) {
                installation.put("token", null);
            }
            return obj("installation", installation);
        });
        on("Mutation.deleteResources", e -> {
            Map<String, Object> in = e.getArgument("input");
            user(e);
            String bucket = bucket(in.get("bucketId"));
            int before = data.table("resources").size();
            data.table("resources").removeIf(r -> r.get("bucket").equals(bucket) && matches(resourceView(r), map(in.get("filter"))));
            return obj("total", (long) (before - data.table("resources").size()));
        });
        on("Mutation.storeResource", e -> {
            Map<String, Object> in = e.getArgument("input");
            Map<String, Object> user = user(e);
            Part part = call(e).parts.get(String.valueOf(in.get("partName")));
            if (part == null) {
                throw new Fail("unspecified-exception", "No file part named " + in.get("partName"));
            }
            String bucket = bucket(in.get("bucketId"));
            String name = part.filename.replaceFirst("^/+", "");
            Map<String, Object> resource = data.resource(bucket, name);
            if (resource != null && !Boolean.TRUE.equals(in.get("overwrite"))) {
                throw new Fail("resource-conflict-exception", "Resource exists: " + name);
            }
            if (resource == null) {
                resource = obj("bucket", bucket, "name", name, "createdBy", user.get("id"), "creationDate", Data.now());
                data.table("resources").add(resource);
            }
            String guessed = URLConnection.guessContentTypeFromName(name);
            resource.put("type", Boolean.TRUE.equals(in.get("detectMediaType")) && guessed != null ? guessed
                    : part.type != null ? part.type : "application/octet-stream");
            resource.put("bytes", part.bytes);
            touch(resource, user);
            return obj("resource", resource);
        });
        userMutations();
    }

    private void userMutations() {
        on("Mutation.checkSignupEmail", e -> {
            checkEmail(map(e.getArgument("input")).get("email"));
            return obj("success", true);
        });
        on("Mutation.checkSignupPassword", e -> {
            checkPassword(map(e.getArgument("input")).get("password"));
            return obj("success", true);
        });
        on("Mutation.registerUser", e -> {
            Map<String, Object> in = e.getArgument("input");
            checkEmail(in.get("email"));
            checkPassword(in.get("password"));
            List<Object> organizationRoles = new ArrayList<>();
            List<Object> workspaceRoles = new ArrayList<>();
            for (Map<String, Object> role : data.table("roles")) {
                if (Boolean.TRUE.equals(role.get("default")) && role.get("kind").equals("OrganizationRole")) {
                    organizationRoles.add(role.get("id"));
                }
            }
            for (Object workspace : list(in.get("workspaceIds"))) {
                existing("workspaces", workspace);
                List<Object> roles = new ArrayList<>();
                for (Map<String, Object> role : data.table("roles")) {
                    if (Boolean.TRUE.equals(role.get("default")) && role.get("kind").equals("WorkspaceRole")) {
                        roles.add(role.get("id"));
                    }
                }
                workspaceRoles.add(obj("workspace", workspace, "roles", roles));
            }
            Map<String, Object> user = new LinkedHashMap<>(in);
            user.remove("workspaceIds");
            user.put("id", data.newId("user"));
            user.put("labels", in.get("labels") == null ? new ArrayList<>() : in.get("labels"));
            user.putAll(obj("roles", organizationRoles, "workspaceRoles", workspaceRoles, "disabled", false, "verified", false,
                    "emailVerificationStatus", "UNVERIFIED", "creationDate", Data.now(), "lastVerificationEmailSentDate", Data.now()));
            touch(user, user);
            data.table("users").add(user);
            return obj("user", user);
        });
        on("Mutation.generateTokenToResetUserForgottenPassword", e -> {
            Object email = map(e.getArgument("input")).get("email");
            if (data.find("users", "email", email) != null) {
                data.table("passwordResets").add(obj("email", email, "token", UUID.randomUUID().toString(), "date", Data.now()));
            }
            return obj("success", true);
        });
        on("Mutation.changeEmail", e -> {
            Map<String, Object> user = user(e);
            Object email = map(e.getArgument("input")).get("email");
            checkEmail(email);
            user.putAll(obj("email", email, "verified", false, "emailVerificationStatus", "UNVERIFIED",
                    "lastVerificationEmailSentDate", Data.now()));
            touch(user, user);
            return obj("user", user);
        });
        on("Mutation.changePassword", e -> {
            Map<String, Object> user = user(e);
            Map<String, Object> in = e.getArgument("input");
            if (!in.get("oldPassword").equals(user.get("password"))) {
                throw new Fail("bad-credentials-exception", "Wrong password");
            }
            checkPassword(in.get("password"));
            user.putAll(obj("password", in.get("password"), "lastPasswordChangedBy", user.get("id"),
                    "lastPasswordChangeDate", Data.now()));
            touch(user, user);
            return obj("success", true);
        });
        on("Mutation.updateUser", e -> {
            Map<String, Object> user = user(e);
            Map<String, Object> in = e.getArgument("input");
            if (!user.get("id").equals(in.get("id"))) {
                throw new Fail("access-denied-exception", "Only your own profile can be changed");
            }
            for (Map.Entry<String, Object> field : in.entrySet()) {
                if (field.getKey().equals("additionalProperties") && field.getValue() instanceof Map) {
                    Map<String, Object> merged = new LinkedHashMap<>();
                    if (user.get("additionalProperties") instanceof Map) {
                        merged.putAll(map(user.get("additionalProperties")));
                    }
                    merged.putAll(map(field.getValue()));
                    user.put("additionalProperties", merged);
                } else if (field.getValue() != null && !field.getKey().equals("id")) {
                    user.put(field.getKey(), field.getValue());
                }
            }
            touch(user, user);
            return obj("user", user);
        });
        on("Mutation.refreshToken", e -> {
            String token = map(e.getArgument("input")).get("token").toString();
            Map<String, Object> user = data.get("users", identity.userOfRefreshToken(token));
            Map<String, Object> tokens = identity.token(obj("grant_type", "refresh_token", "refresh_token", token), user);
            if (tokens == null) {
                throw new Fail("token-invalid-exception", "Invalid refresh token");
            }
            return obj("auth", obj("accessToken", tokens.get("access_token"), "refreshToken", tokens.get("refresh_token")));
        });
    }

    private void checkEmail(Object email) {
        if (email == null || !email.toString().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail("invalid-email-exception", "Invalid email: " + email);
        }
        if (data.find("users", "email", email) != null) {
            throw new Fail("not-available-email-exception", "Email already used: " + email);
        }
    }

    private static void checkPassword(Object password) {
        String text = String.valueOf(password);
        if (text.length() < 8 || text.length() > 64) {
            throw new Fail("invalid-password-length-exception", "Password length must be 8 to 64",
                    "minimumLength", 8, "maximumLength", 64, "passwordLength", text.length());
        }
        String format = "(?=.*[0-9])(?=.*[A-Za-z]).*";
        if (!text.matches(format)) {
            throw new Fail("invalid-password-format-exception", "Password needs letters and digits", "format", format);
        }
    }

    // ---- Filters, sorting and pages ------------------------------------------------------------

    private Map<String, Object> page(Map<String, Object> query, List<Map<String, Object>> rows,
                                     Function<Map<String, Object>, Map<String, Object>> view, String itemsKey) {
        query = query == null ? new HashMap<String, Object>() : query;
        List<Map<String, Object>> views = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> v = new HashMap<>(view.apply(row));
            v.put("_row", row);
            if (matches(v, map(query.get("filter")))) {
                views.add(v);
            }
        }
        Comparator<Map<String, Object>> order = (a, b) -> 0;
        for (Object sort : list(query.get("sort"))) {
            for (Map.Entry<String, Object> by : map(sort).entrySet()) {
                if (by.getValue() == null) {
                    continue;
                }
                boolean metadata = by.getKey().equals("metadata");
                Object direction = metadata ? map(by.getValue()).get("direction") : by.getValue();
                Map<String, Object> key = metadata ? map(by.getValue()) : null;
                Comparator<Map<String, Object>> one = (a, b) -> compare(
                        metadata ? first(metadataValues(a, key)) : a.get(by.getKey()),
                        metadata ? first(metadataValues(b, key)) : b.get(by.getKey()));
                order = order.thenComparing("DESC".equals(direction) ? one.reversed() : one);
            }
        }
        views.sort(order);
        Map<String, Object> page = query.get("page") == null ? new HashMap<String, Object>() : map(query.get("page"));
        int start = page.get("start") == null ? 0 : ((Number) page.get("start")).intValue();
        int count = page.get("count") == null ? PAGE_COUNT : ((Number) page.get("count")).intValue();
        List<Object> items = new ArrayList<>();
        // start is a page index (the app asks for page start + 1 next), not an item offset.
        for (int i = start * count; i < Math.min(views.size(), (start + 1) * count); i++) {
            items.add(views.get(i).get("_row"));
        }
        int total = views.size();
        return obj("page", obj("start", start, "total", (long) total, "totalPages", count <= 0 ? 0 : (total + count - 1) / count,
                "hasNext", (start + 1) * count < total), itemsKey, items);
    }

    /** A filter: keys are field[_operator], plus AND/OR lists; every given key must hold. */
    private static boolean matches(Map<String, Object> view, Map<String, Object> filter) {
        if (filter == null) {
            return true;
        }
        for (Map.Entry<String, Object> entry : filter.entrySet()) {
            String key = entry.getKey();
            Object want = entry.getValue();
            if (want == null) {
                continue;
            }
            if (key.equals("AND") || key.equals("_and2") || key.equals("OR") || key.equals("_or2")) {
                boolean and = key.equals("AND") || key.equals("_and2");
                boolean any = false;
                for (Object part : list(want)) {
                    boolean hit = matches(view, map(part));
                    if (and && !hit) {
                        return false;
                    }
                    any |= hit;
                }
                if (!and && !any && !list(want).isEmpty()) {
                    return false;
                }
                continue;
            }
            int underscore = key.indexOf('_');
            String field = underscore < 0 ? key : key.substring(0, underscore);
            String op = underscore < 0 ? "eq" : key.substring(underscore + 1);
            Object have = view.get(field);
            if (field.equals("ignoreFolders")) {
                op = "like";
                have = basename(view.get("name"));
            } else if (field.equals("metadata")) {
                have = metadataValues(view, map(want));
                want = map(want).get("value");
            } else if (field.equals("data")) {
                have = null;
                for (Object d : list(view.get("data"))) {
                    if (map(d).get("name").equals(map(want).get("name"))) {
                        have = firstValue(map(d), "stringValue", "intValue", "floatValue", "boolValue", "stringArrayValue");
                    }
                }
                want = op.equals("exists") ? map(want).get("exists") : firstValue(map(want), "stringValue", "intValue",
                        "floatValue", "booleanValue", "value", "stringValues", "intValues", "floatValues", "booleanValues");
            }
            if (!test(op, have, want)) {
                return false;
            }
        }
        return true;
    }

    private static boolean test(String op, Object have, Object want) {
        switch (op) {
            case "eq":
                if (have instanceof List) {
                    for (Object h : list(have)) {
                        if (same(h, want)) {
                            return true;
                        }
                    }
                    return false;
                }
                return same(have, want);
            case "ne":
                return !test("eq", have, want);
            case "eq_insensitive":
                return have != null && have.toString().equalsIgnoreCase(want.toString());
            case "like":
                return have != null && have.toString().toLowerCase(Locale.ROOT).matches(".*" + java.util.regex.Pattern
                        .quote(want.toString().toLowerCase(Locale.ROOT)).replace("%", "\\E.*\\Q").replace("*", "\\E.*\\Q") + ".*");
            case "in":
            case "nin":
                boolean in = false;
                for (Object w : list(want)) {
                    in |= test("eq", have, w);
                }
                return in == op.equals("in");
            case "all":
                for (Object w : list(want)) {
                    if (!test("eq", have, w)) {
                        return false;
                    }
                }
                return true;
            case "exists":
                boolean present = have != null && !(have instanceof List && list(have).isEmpty());
                return present == Boolean.TRUE.equals(want);
            case "inRange":
            case "ninRange":
                boolean inside = have != null && compare(have, map(want).get("first")) >= 0 && compare(have, map(want).get("last")) <= 0;
                return inside == op.equals("inRange");
            default:
                int c = have == null ? 0 : compare(have, want);
                return have != null && (op.equals("lt") ? c < 0 : op.equals("lte") ? c <= 0 : op.equals("gt") ? c > 0 : c >= 0);
        }
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return String.valueOf(a).equals(String.valueOf(b));
    }

    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a.toString().compareToIgnoreCase(b.toString());
    }

    private static List<Object> metadataValues(Map<String, Object> view, Map<String, Object> key) {
        List<Object> values = new ArrayList<>();
        for (Object attribute : list(view.get("metadata"))) {
            if (map(attribute).get("key").equals(key.get("key"))) {
                for (Object value : list(map(attribute).get("values"))) {
                    if (key.get("language") == null || key.get("language").equals(map(value).get("language"))) {
                        values.add(map(value).get("value"));
                    }
                }
            }
        }
        return values;
    }

    private static Object firstValue(Map<String, Object> map, String... keys) {
        for (String key : keys) {
            if (map.get(key) != null) {
                return map.get(key);
            }
        }
        return null;
    }

    private static Object first(List<Object> values) {
        return values.isEmpty() ? null : values.get(0);
    }

    // ---- Views used by filters and sorts -------------------------------------------------------

    private Map<String, Object> thingView(Map<String, Object> thing) {
        Map<String, Object> view = new HashMap<>(thing);
        view.put("metadata", thing.get("attributes"));
        return view;
    }

    private Map<String, Object> resourceView(Map<String, Object> resource) {
        Map<String, Object> view = new HashMap<>(resource);
        view.put("size", (long) ((byte[]) resource.get("bytes")).length);
        view.put("md5", Data.md5((byte[]) resource.get("bytes")));
        return view;
    }

    private Map<String, Object> formDataView(Map<String, Object> formData) {
        Map<String, Object> view = new HashMap<>(formData);
        Map<String, Object> template = data.get("formTemplates", formData.get("formTemplate"));
        Map<String, Object> thing = data.get("things", formData.get("thing"));
        Map<String, Object> user = data.get("users", formData.get("user"));
        view.putAll(obj("thingId", formData.get("thing"), "formTemplateId", formData.get("formTemplate"),
                "workspace", template.get("workspace"), "formTemplateWorkspace", template.get("workspace"),
                "formTemplateName", template.get("name"), "formTemplateRevision", template.get("revision"),
                "formTemplateLabels", template.get("labels")));
        if (thing != null) {
            view.putAll(obj("thingName", thing.get("name"), "thingUniqueId", thing.get("uniqueId")));
        }
        if (user != null) {
            view.putAll(obj("userFirstName", user.get("firstName"), "userLastName", user.get("lastName")));
        }
        return view;
    }

    /** What scenario bindings and template values may name: thing.*, bleam.*, user.*. */
    private static Map<String, Object> scope(Map<String, Object> thing, Map<String, Object> bleam, Map<String, Object> user) {
        Map<String, Object> thingScope = thing == null ? null : new HashMap<>(thing);
        if (thingScope != null) {
            Map<String, Object> attributes = new HashMap<>();
            for (Object attribute : attributes(thing)) {
                attributes.put((String) map(attribute).get("key"), map(attribute).get("value"));
            }
            thingScope.put("attributes", attributes);
        }
        return obj("thing", thingScope, "bleam", bleam, "user", user);
    }

    private static Object resolve(Map<String, Object> scope, String path) {
        Object value = scope;
        for (String step : path.trim().split("\\.")) {
            value = value instanceof Map ? map(value).get(step) : null;
        }
        return value;
    }

    // ---- Small helpers -------------------------------------------------------------------------

    private static List<Object> attributes(Map<String, Object> thing) {
        List<Object> attributes = new ArrayList<>();
        for (Object o : list(thing.get("attributes"))) {
            List<Object> values = list(map(o).get("values"));
            attributes.add(obj("key", map(o).get("key"), "value", values.isEmpty() ? null : map(values.get(0)).get("value"),
                    "values", values));
        }
        return attributes;
    }

    private static Map<String, Object> attribute(Object key, String defaultKey, Object value) {
        return obj("key", key == null ? defaultKey : key, "value", value, "values", new ArrayList<>());
    }

    private List<Object> roles(Object ids) {
        List<Object> roles = new ArrayList<>();
        for (Object id : list(ids)) {
            roles.add(data.get("roles", id));
        }
        return roles;
    }

    /** Stores a form data file part (value "formDataAsset_<name>") and answers its URL instead. */
    private Object asset(Call call, String formDataId, Object value) {
        Part part = value == null ? null : call.parts.get(value.toString());
        if (part == null) {
            return value;
        }
        String name = local(formDataId) + "/" + part.filename;
        data.table("resources").add(obj("bucket", "#form-data-asset", "name", name, "type", part.type, "bytes", part.bytes,
                "creationDate", Data.now(), "lastUpdateDate", Data.now()));
        return fileUrl(call, "#form-data-asset", name);
    }

    private Map<String, Object> existing(String table, Object id) {
        Map<String, Object> row = data.get(table, id);
        if (row == null) {
            throw new Fail("unspecified-exception", "Not found: " + id);
        }
        return row;
    }

    private static void touch(Map<String, Object> row, Map<String, Object> user) {
        row.put("lastUpdatedBy", user.get("id"));
        row.put("lastUpdateDate", Data.now());
    }

    private static Map<String, Object> ref(Object ref) {
        return ref == null ? null : obj("ref", ref);
    }

    private static Object inLanguage(Object texts, Object language) {
        if (!(texts instanceof Map)) {
            return texts;
        }
        Map<String, Object> byLanguage = map(texts);
        Object text = byLanguage.get(String.valueOf(language));
        return text != null ? text : byLanguage.containsKey("en") ? byLanguage.get("en")
                : byLanguage.isEmpty() ? null : byLanguage.values().iterator().next();
    }

    private Object avatar(Call call, Object name) {
        return name == null ? null : obj("href", fileUrl(call, "#avatar", name));
    }

    /** Thing and shape images are names in #asset-picture, or full URLs kept as given. */
    private static Object imageUrl(Call call, Object image) {
        return image.toString().startsWith("https://") ? image : fileUrl(call, "#asset-picture", image);
    }

    static String fileUrl(Call call, Object bucket, Object name) {
        StringBuilder url = new StringBuilder(call.base).append("/store/data/").append(bucket.toString().substring(1)).append("/name");
        for (String segment : name.toString().split("/")) {
            url.append('/').append(encode(segment).replace("+", "%20"));
        }
        return url.toString();
    }

    /** "#document" and "nx:bucket:<tenant>#document" both name the bucket "#document". */
    private static String bucket(Object id) {
        String text = id.toString();
        return text.substring(text.indexOf('#'));
    }

    private static String local(Object id) {
        String text = id.toString();
        return text.substring(text.indexOf('#') + 1);
    }

    private static String basename(Object name) {
        String text = name.toString();
        return text.substring(text.lastIndexOf('/') + 1);
    }

    private static String displaySize(long bytes) {
        return bytes < 1024 ? bytes + " B" : bytes < 1024 * 1024 ? String.format(Locale.US, "%.1f KB", bytes / 1024.0)
                : String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024));
    }

    private static String encode(Object text) {
        try {
            return URLEncoder.encode(String.valueOf(text), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void on(String field, DataFetcher<?> fetcher) {
        fetchers.put(field, fetcher);
    }

    private static Call call(DataFetchingEnvironment e) {
        return e.getGraphQlContext().get("call");
    }

    private static Map<String, Object> src(DataFetchingEnvironment e) {
        return map(e.getSource());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Object>) o;
    }

    /** Fields without a fetcher read the map key of their name; NodeRef fields wrap an id. */
    private final class Factory implements WiringFactory {
        @Override
        public boolean providesDataFetcher(FieldWiringEnvironment env) {
            return true;
        }

        @Override
        public DataFetcher getDataFetcher(FieldWiringEnvironment env) {
            String field = env.getFieldDefinition().getName();
            DataFetcher<?> fetcher = fetchers.get(env.getParentType().getName() + "." + field);
            if (fetcher != null) {
                return fetcher;
            }
            boolean nodeRef = GraphQLTypeUtil.simplePrint(env.getFieldType()).equals("NodeRef");
            return e -> {
                Object value = e.getSource() instanceof Map ? map(e.getSource()).get(field) : null;
                return nodeRef && value != null ? obj("nodeId", value) : value;
            };
        }

        @Override
        public boolean providesTypeResolver(InterfaceWiringEnvironment env) {
            return true;
        }

        /** Roles carry their type in "kind"; components get it from their ComponentType. */
        @Override
        public TypeResolver getTypeResolver(InterfaceWiringEnvironment env) {
            return e -> {
                Map<String, Object> o = map(e.getObject());
                if (o.get("kind") != null) {
                    return e.getSchema().getObjectType(o.get("kind").toString());
                }
                StringBuilder name = new StringBuilder();
                for (String word : o.get("type").toString().toLowerCase(Locale.ROOT).split("_")) {
                    name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
                }
                return e.getSchema().getObjectType(name.toString());
            };
        }
    }

    /** The custom scalars pass values through as the JSON gives them. */
    private static final class Plain implements Coercing<Object, Object> {
        @Override
        public Object serialize(Object value) {
            return value;
        }

        @Override
        public Object parseValue(Object input) {
            return input;
        }

        @Override
        public Object parseLiteral(Value<?> input, CoercedVariables variables, graphql.GraphQLContext context, Locale locale) {
            if (input instanceof StringValue) {
                return ((StringValue) input).getValue();
            } else if (input instanceof IntValue) {
                return ((IntValue) input).getValue().longValue();
            } else if (input instanceof FloatValue) {
                return ((FloatValue) input).getValue().doubleValue();
            } else if (input instanceof BooleanValue) {
                return ((BooleanValue) input).isValue();
            } else if (input instanceof VariableReference) {
                return variables.get(((VariableReference) input).getName());
            } else if (input instanceof ArrayValue) {
                List<Object> values = new ArrayList<>();
                for (Value<?> value : ((ArrayValue) input).getValues()) {
                    values.add(parseLiteral(value, variables, context, locale));
                }
                return values;
            } else if (input instanceof ObjectValue) {
                Map<String, Object> fields = new LinkedHashMap<>();
                for (ObjectField field : ((ObjectValue) input).getObjectFields()) {
                    fields.put(field.getName(), parseLiteral(field.getValue(), variables, context, locale));
                }
                return fields;
            }
            return null;
        }
    }
}
