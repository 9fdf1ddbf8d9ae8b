package com.jalrilio.openbleam.services.auth;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Base64;

import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.rx2.Rx2Apollo;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jalrilio.mdk.adele.Adele;
import com.jalrilio.mdk.adele.Logger;
import com.jalrilio.mdk.uv.JalrilioView;
import com.jalrilio.openbleam.common.graphql.ApolloCustomTypeAdapters;
import com.jalrilio.openbleam.common.security.data.PrivilegeEnum;
import com.jalrilio.openbleam.graphql.mobile.openbleam.user.ChangeEmailMutation;
import com.jalrilio.openbleam.graphql.mobile.openbleam.user.ChangePasswordMutation;
import com.jalrilio.openbleam.graphql.mobile.openbleam.user.UpdateFullUserMutation;
import com.jalrilio.openbleam.graphql.mobile.openbleam.user.fragment.MobileUserFieldsFragment;
import com.jalrilio.openbleam.graphql.mobile.openbleam.user.type.CustomType;
import com.jalrilio.openbleam.services.auth.inputs.UpdateUserInputs;
import com.jalrilio.openbleam.services.common.OpenBleamResponseObserver;
import com.jalrilio.openbleam.services.common.OpenBleamServices;
import com.jalrilio.openbleam.services.common.auth.TokenManager;
import com.jalrilio.openbleam.services.common.data.model.OrganizationType;
import com.jalrilio.openbleam.services.common.data.model.Role;
import com.jalrilio.openbleam.services.common.data.model.User;
import com.jalrilio.openbleam.services.common.data.model.Workspace;
import com.jalrilio.openbleam.services.common.exception.OpenBleamServicesException;
import com.jalrilio.openbleam.services.common.utils.Utils;
import com.jalrilio.openbleam.services.store.utils.UploadResourceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;

import java.net.URI;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entrypoint to open-Bleam services authenticated user.
 */
public class OpenBleamUser extends OpenBleamServices implements OpenBleamUserContract {

    /**
     * The shared {@link OpenBleamUser} instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static OpenBleamUser INSTANCE;

    /**
     * Shared logger for this class and its callbacks.
     */
    private static final Logger LOG = Adele.getLogger(OpenBleamUser.class.getName());

    /**
     * The authenticated {@link User}.
     */
    @SuppressLint("StaticFieldLeak")
    private User mAuthenticatedUser;

    /*
     * Constructors.
     */

    OpenBleamUser() {
    }

    /**
     * Wraps a user that is already loaded. The shared instance from getInstance starts with no
     * user.
     */
    OpenBleamUser(User authenticatedUser) {
        this();
        this.mAuthenticatedUser = authenticatedUser;
    }

    /**
     * @return the shared instance, created on first call.
     */
    public static synchronized OpenBleamUser getInstance() {
        // Created lazily under the class lock, so concurrent first calls still share one instance.
        // It starts with no authenticated user, and the user getters below need one assigned
        // before they are called.
        if (INSTANCE == null) {
            INSTANCE = new OpenBleamUser();
        }
        return INSTANCE;
    }

    @Override
    protected void addCustomTypeAdapters() {
        // Registers adapters for the NXRN and JSON custom scalars, so mutation variables and
        // responses of those types, such as additionalProperties, can be converted.
        mApolloClientBuilder.addCustomTypeAdapter(CustomType.NXRN, ApolloCustomTypeAdapters.INSTANCE.NXRN());
        mApolloClientBuilder.addCustomTypeAdapter(CustomType.JSON, ApolloCustomTypeAdapters.INSTANCE.JSON());
    }

    /*
     * Authenticated user getters.
     */

    /**
     * @return the user's id.
     */
    @Override
    public URI getId() {
        // Every getter that reads mAuthenticatedUser needs it set first. On the bare shared
        // instance they throw NullPointerException.
        return mAuthenticatedUser.getId();
    }

    /**
     * @return the user's email.
     */
    @Override
    public String getEmail() {
        return mAuthenticatedUser.getEmail();
    }

    /**
     * @return the user's first name.
     */
    @Override
    public String getFirstName() {
        return mAuthenticatedUser.getFirstName();
    }

    /**
     * @return the user's last name.
     */
    @Override
    public String getLastName() {
        return mAuthenticatedUser.getLastName();
    }

    /**
     * @return the complete user's name.
     */
    @Override
    public String getFullName() {
        return mAuthenticatedUser.getFullName();
    }

    /**
     * @return the URL to the user's avatar.
     */
    @Override
    public String getAvatarUrl() {
        return mAuthenticatedUser.getAvatar();
    }

    /**
     * @return the user's country.
     */
    @Override
    public String getCountry() {
        return mAuthenticatedUser.getCountry();
    }

    /**
     * @return the user's phone.
     */
    @Override
    public String getPhone() {
        return mAuthenticatedUser.getPhone();
    }

    /**
     * @return the user's organization type.
     */
    @Override
    public OrganizationType getOrganizationType() {
        return mAuthenticatedUser.getOrganizationType();
    }

    /**
     * @return the URL to the organization's logo.
     */
    @Override
    public String getOrganizationLogoUrl() {
        return mAuthenticatedUser.getOrganizationLogo();
    }

    /**
     * @return the current access token.
     */
    @Override
    public String getAccessToken() {
        // Read from TokenManager rather than from the user, so it does not depend on
        // mAuthenticatedUser.
        return TokenManager.INSTANCE.accessToken();
    }

    /**
     * @return the user's external ID.
     */
    @Override
    public String getExternalId() {
        return mAuthenticatedUser.getExternalId();
    }

    /**
     * @return true if the user is disabled on the application, false otherwise.
     */
    @Override
    public boolean isDisabled() {
        return mAuthenticatedUser.isDisabled();
    }

    /**
     * @return true if the user is verified on the application, false otherwise.
     */
    @Override
    public boolean isVerified() {
        return mAuthenticatedUser.isVerified();
    }

    /**
     * @return the user's additional properties.
     */
    @Override
    public JSONObject getAdditionalProperties() {
        return mAuthenticatedUser.getAdditionalProperties();
    }

    /**
     * @return the organization {@link Role}.
     */
    @Override
    public List<Role> getOrganizationRoles() {
        return mAuthenticatedUser.getOrganizationRoles();
    }

    /**
     * @return the user's workspaces {@link Role}.
     */
    @Override
    public Map<Workspace, List<Role>> getWorkspaceRoles() {
        return mAuthenticatedUser.getWorkspaceRoles();
    }

    /**
     * Determines if the user has a specific Workspace privilege.
     *
     * @param workspaceId Workspace ID (required)
     * @param privilege   Required privilege (required)
     * @return True if the user has the specified privilege on the workspace
     */
    @Override
    public boolean hasWorkspacePrivilege(URI workspaceId, PrivilegeEnum privilege) {
        // Null arguments or missing workspace roles give false instead of an exception. Null Role
        // entries are skipped.
        if (workspaceId == null || privilege == null) return false;
        if (getWorkspaceRoles() != null) {
            for (Map.Entry<Workspace, List<Role>> entry : getWorkspaceRoles().entrySet()) {
                // Workspaces are matched by the id of the map key. Any other field of the key
                // plays no part.
                if (workspaceId.equals(entry.getKey().getId())) {
                    for (Role rolePrivilege : entry.getValue()) {
                        if (rolePrivilege != null && rolePrivilege.getPrivileges().contains(privilege))
                            return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Determines if the user has a specific Organization privilege, using the locally known roles.
     *
     * @param privilege Required privilege (required)
     * @return True if the user has the specified privilege on any of the organization.
     */
    @Override
    public boolean hasOfflineOrganizationPrivilege(PrivilegeEnum privilege) {
        // Checks only the cached organization roles; no request is made.
        if (privilege == null) return false;

        if (getOrganizationRoles() != null) {
            for (Role rolePrivilege : getOrganizationRoles()) {
                if (rolePrivilege != null && rolePrivilege.getPrivileges().contains(privilege))
                    return true;
            }
        }
        return false;
    }

    /**
     * Determines if the user has at least one from the privileges on the Organization or on
     * a workspace of the organization.
     *
     * @param subDomain  The organization where the test must be done (required)
     * @param privileges Required privileges (one must match) (required)
     * @return True if the organization matches and the user has one of the privileges from the list.
     */
    @Override
    public boolean hasAtLeastOnePrivilegeOnTenant(String subDomain, PrivilegeEnum... privileges) {
        // An empty privileges array gives false. The tenant check ignores case, so tenant "Demo"
        // matches subDomain "demo".
        if (subDomain == null || privileges == null) return false;
        if (mAuthenticatedUser == null) return false;
        if (mAuthenticatedUser.getTenant() != null && mAuthenticatedUser.getTenant().equalsIgnoreCase(subDomain)) {
            // For each privilege, organization roles are tried first and then the roles of every
            // workspace, not one chosen workspace. The first match returns true.
            for (PrivilegeEnum privilege : privileges) {
                if (getOrganizationRoles() != null) {
                    for (Role rolePrivilege : getOrganizationRoles()) {
                        if (rolePrivilege != null && rolePrivilege.getPrivileges().contains(privilege))
                            return true;
                    }
                }
                if (getWorkspaceRoles() != null) {
                    for (Map.Entry<Workspace, List<Role>> entry : getWorkspaceRoles().entrySet()) {
                        for (Role rolePrivilege : entry.getValue()) {
                            if (rolePrivilege != null && rolePrivilege.getPrivileges().contains(privilege))
                                return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * @return user's labels.
     */
    @Override
    public List<String> getLabels() {
        return mAuthenticatedUser.getLabels();
    }

    /*
     * Other methods.
     */

    /**
     * Update the authenticated user's avatar.
     *
     * @param avatarBase64 The avatar to update in Base64 format.
     * @return An {@code Observable} emitting the upload result.
     */
    @Override
    public Observable<Object> updateAvatar(String avatarBase64) {
        LOG.i();

        // Nothing runs until subscription. An exception thrown inside, such as a Base64 decode
        // failure, reaches the emitter as onError through Observable.create.
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                MultipartBody.Builder builder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);

                // The file name is the last path segment of the current avatar URL, so
                // ".../avatars/u42.png" gives "u42.png". This needs a non-null avatar URL. The
                // part name must match partName in the mutation below, and the bytes are sent as
                // PNG.
                builder.addFormDataPart("avatar",
                        getAvatarUrl().substring(getAvatarUrl().lastIndexOf('/') + 1),
                        RequestBody.create(UploadResourceUtils.MEDIA_TYPE_PNG, Base64.decode(avatarBase64, Base64.DEFAULT)));

                // A GraphQL mutation wrapped in a JSON request body, hence the escaped quotes.
                // overwrite: true replaces the existing avatar resource.
                String storeMutation = "{ \"query\": \"mutation " +
                        "{ storeResource(input: " +
                        "{ bucketId: \\\"#avatar\\\" partName: \\\"avatar\\\" " +
                        "detectMediaType: true overwrite: true }) " +
                        "{ resource { name } } }\" }";

                LOG.d("mutation: %s", storeMutation);

                // The uploader is given the emitter so it can report the result to the caller. It
                // targets the store endpoint of the current tenant.
                new UploadResourceUtils.Builder()
                        .okHttpClient(getOkHttpClient())
                        .graphQlUrl(getGraphQlUrl("store", getTenant()))
                        .mutation(storeMutation)
                        .multipartBody(builder)
                        .subscriber(emitter)
                        .build()
                        .upload();
            }
        });
    }

    /**
     * Update the authenticated user.
     * <p>
     * If no Id is provided in the inputs, the persisted user's Id is used.
     *
     * @param updateUserInputs The User inputs to update. Only firstName and lastName are required.
     * @return A {@code Single} of type {@code Object} that will emit an object and then complete or
     *     emit a {@code OpenBleamServicesException}.
     */
    @Override
    public Single<Object> update(final UpdateUserInputs updateUserInputs) {
        LOG.i();
        Utils.checkNotNull(updateUserInputs, "updateUserInputs parameter cannot be null");

        // The persisted user is read first. Its id is the fallback when the inputs carry none, and
        // it is the object updated from the response. A database error goes straight to the
        // caller.
        return Single.create(subscriber -> sDatabase.getUserDao().getUser()
                .doOnError(ex -> {
                    subscriber.onError(ex);
                })
                .doOnSuccess(userPersisted -> {
                    URI userId = updateUserInputs.getId();
                    if (userId == null) {
                        userId = userPersisted.getId();
                    }

                    JsonElement additionalProperties = null;
                    if (updateUserInputs.getAdditionalProperties() != null) {
                        // Converts the JSONObject to a Gson tree through its string form, because
                        // the mutation takes a JsonElement for the JSON scalar.
                        additionalProperties = sJsonParser.parse(updateUserInputs.getAdditionalProperties().toString());
                    }

                    // Input.fromNullable marks each optional field as set, so a null input is sent
                    // as an explicit null rather than left out.
                    UpdateFullUserMutation mutation = new UpdateFullUserMutation(userId,
                            updateUserInputs.getFirstName(),
                            updateUserInputs.getLastName(),
                            Input.fromNullable(updateUserInputs.getExternalId()),
                            Input.fromNullable(null),
                            Input.fromNullable(updateUserInputs.getCountry()),
                            Input.fromNullable(updateUserInputs.getPhone()),
                            Input.fromNullable(additionalProperties),
                            Input.fromNullable(Boolean.FALSE)
                    );

                    // A client is built for each call, using this caller's subscriber and the user
                    // sub-domain.
                    ApolloClient.Builder apolloClientBuilder = getApolloClientBuilder(subscriber, getSubDomain());
                    ApolloClient apolloClient = apolloClientBuilder.build();

                    Rx2Apollo.from(apolloClient.mutate(mutation))
                            .subscribe(new OpenBleamResponseObserver<UpdateFullUserMutation.Data, Object>(subscriber, OpenBleamServicesException.class) {
                                @Override
                                public void onResponseSuccess(UpdateFullUserMutation.Data data) {
                                    // Order matters: the response is merged into the persisted
                                    // user before that user replaces the in-memory one and is
                                    // written back, before onSuccess, so that callers reading the
                                    // stored user see the update.
                                    fromUpdateFullUserMutation(userPersisted, data);
                                    mAuthenticatedUser = userPersisted;
                                    sDatabase.getUserDao().update(mAuthenticatedUser);
                                    subscriber.onSuccess(IrrelevantType.INSTANCE);
                                }
                            });
                }).subscribe());
    }

    /**
     * Shared Gson parser that turns additional properties into a JsonElement.
     */
    private static JsonParser sJsonParser = new JsonParser();

    /**
     * Copies server values onto the given user. When the user or the data is missing, the user is
     * left untouched. Fragment fields are copied as returned, nulls included.
     */
    private void fromUpdateFullUserMutation(User user, UpdateFullUserMutation.Data data) {
        if (user == null || data == null || data.getUpdateUser() == null) {
            return;
        }

        UpdateFullUserMutation.User dataUser = data.getUpdateUser().getUser();
        if (dataUser != null && dataUser.getFragments() != null) {
            MobileUserFieldsFragment mobileUserFields = dataUser.getFragments().getMobileUserFieldsFragment();

            user.setEmail(mobileUserFields.getEmail());
            user.setExternalId(mobileUserFields.getExternalId());
            user.setFirstName(mobileUserFields.getFirstName());
            user.setLastName(mobileUserFields.getLastName());
            user.setCountry(mobileUserFields.getCountry());
            user.setPhone(mobileUserFields.getPhone());

            if (dataUser.getAdditionalProperties() != null) {
                // Stores the merged view of the additional properties. If it cannot be parsed as a
                // JSON object, the error is logged and the previous properties stay.
                JsonElement additionalProperties = dataUser.getAdditionalProperties().getDataMergedView();

                if (additionalProperties != null) {
                    try {
                        user.setAdditionalProperties(new JSONObject(additionalProperties.toString()));
                    } catch (JSONException e) {
                        LOG.e(e);
                    }
                }
            }
        }
    }

    /**
     * Updates logged user's password.
     *
     * @param oldPassword Old password
     * @param password    New password
     * @return A {@code Single} that will emit an object and then complete or emit a {@link
     *     OpenBleamServicesException}.
     */
    @Override
    public Single<Object> changePassword(final String oldPassword, final String password) {
        LOG.i();
        Utils.checkNotNull(oldPassword, "oldPassword parameter cannot be null");
        Utils.checkNotNull(password, "password parameter cannot be null");

        return Single.create(subscriber -> sDatabase.getUserDao().getUser()
                .doOnError(ex -> {
                    subscriber.onError(ex);
                })
                .doOnSuccess(user -> {
                    // Runs only after the local user read succeeds.
                    ChangePasswordMutation mutation = new ChangePasswordMutation(
                            oldPassword,
                            password
                    );

                    ApolloClient.Builder apolloClientBuilder = getApolloClientBuilder(subscriber, getSubDomain());
                    ApolloClient apolloClient = apolloClientBuilder.build();

                    Rx2Apollo.from(apolloClient.mutate(mutation))
                            .subscribe(new OpenBleamResponseObserver<ChangePasswordMutation.Data, Object>(subscriber, OpenBleamServicesException.class) {
                                @Override
                                @SuppressLint("CheckResult")
                                public void onResponseSuccess(ChangePasswordMutation.Data data) {
                                    // A missing payload or success false is reported as a data
                                    // error, not as success. The local user is never changed here.
                                    if (data == null || data.getChangePassword() == null || !data.getChangePassword().getSuccess()) {
                                        OpenBleamUser.this.onResponseSuccessDataError(subscriber);
                                    } else {
                                        subscriber.onSuccess(IrrelevantType.INSTANCE);
                                    }
                                }
                            });
                }).subscribe());
    }

    /**
     * Updates logged user's email.
     *
     * @param email New email
     * @return A {@code Single} that will emit an object and then complete or emit a {@link
     *     OpenBleamServicesException}.
     */
    @Override
    public Single<Object> changeEmail(final String email) {
        LOG.i();
        Utils.checkNotNull(email, "email parameter cannot be null");

        return Single.create(subscriber -> sDatabase.getUserDao().getUser()
                .doOnError(ex -> {
                    subscriber.onError(ex);
                })
                .doOnSuccess(user -> {
                    ChangeEmailMutation mutation = new ChangeEmailMutation(email);

                    ApolloClient.Builder apolloClientBuilder = getApolloClientBuilder(subscriber, getSubDomain());
                    ApolloClient apolloClient = apolloClientBuilder.build();

                    Rx2Apollo.from(apolloClient.mutate(mutation))
                            .subscribe(new OpenBleamResponseObserver<ChangeEmailMutation.Data, Object>(subscriber, OpenBleamServicesException.class) {
                                @Override
                                @SuppressLint("CheckResult")
                                public void onResponseSuccess(ChangeEmailMutation.Data data) {
                                    // Only the presence of a payload is checked. On success the
                                    // local email takes the requested value, not one from the
                                    // response, and is saved asynchronously.
                                    if (data == null || data.getChangeEmail() == null) {
                                        OpenBleamUser.this.onResponseSuccessDataError(subscriber);
                                    } else {
                                        user.setEmail(email);
                                        mAuthenticatedUser = user;
                                        updateLocallyUser();
                                        subscriber.onSuccess(IrrelevantType.INSTANCE);
                                    }
                                }
                            });
                }).subscribe());
    }

    /**
     * Sends the authentication cookies to the given JalrilioView.
     * <p>
     * Failures are logged and otherwise ignored.
     *
     * @param jalrilioView The JalrilioView to work on.
     */
    @Override
    @Deprecated
    public void sendAuthCookiesToJalrilioView(JalrilioView jalrilioView) {
        LOG.i();

        try {
            // For an unparsable endpoint HttpUrl.parse returns null. The resulting exception is
            // caught and only logged, so the view gets no cookie.
            HttpUrl httpUrl = HttpUrl.parse(getServerEndpoint());
            String cookieUrl = httpUrl.url().toString();
            String domain = httpUrl.host();
            // The auth-jalrilio cookie carries the current access token and is scoped to the
            // endpoint's host.
            jalrilioView.setCookie(
                    cookieUrl,
                    String.format("%s=%s; Domain=%s;",
                            "auth-jalrilio",
                            getAccessToken(),
                            domain));
        } catch (Exception ex) {
            LOG.w(ex);
        }
    }

    protected void updateLocallyUser() {
        // Runs on AsyncTask's serial background executor. The lambda reads mAuthenticatedUser when
        // it runs, not when it is scheduled, so it saves whichever user is current at that moment.
        AsyncTask.execute(() -> sDatabase.getUserDao().update(mAuthenticatedUser));
    }

    /**
     * Deletes user from local database.
     */
    void deleteUserFromLocalDatabase() {
        // Reads the field with the same delay as updateLocallyUser, so it deletes the user that is
        // current when the task runs.
        AsyncTask.execute(() -> sDatabase.getUserDao().deleteUser(mAuthenticatedUser));
    }

    @Override
    protected String getSubDomain() {
        // Passed as the sub-domain when the Apollo client is built for the user mutations above.
        // The avatar upload uses the store endpoint instead.
        return "user";
    }
}
