/*
 * Provides a singleton authentication service that talks to the "user" GraphQL subdomain through
 * Apollo and wraps each request in an RxJava Single that does nothing until subscribed. The me
 * query maps the server response into a User, then stores it in the local Room database, saves its
 * id as a preference, publishes an OnUserMeEvent and tags Crashlytics with it. getCurrentUser
 * reads that stored user back synchronously, and clearUserSessionData undoes each of those steps.
 * getInstance wires clearUserSessionData to every OnKeycloakLogoutEvent on the service bus. A
 * static identity authorizer is cached and handed to TokenManager.
 */
package com.jalrilio.openbleam.services.auth;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;
import androidx.room.EmptyResultSetException;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.rx2.Rx2Apollo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jalrilio.mdk.adele.Adele;
import com.jalrilio.mdk.adele.Logger;
import com.jalrilio.openbleam.common.graphql.ApolloCustomTypeAdapters;
import com.jalrilio.openbleam.common.security.data.PrivilegeEnum;
import com.jalrilio.openbleam.graphql.mobile.openbleam.user.CheckAuthenticateParametersMutation;
import com.jalrilio.openbleam.graphql.mobile.openbleam.user.GenerateTokenToResetUserForgottenPasswordMutation;
import com.jalrilio.openbleam.graphql.mobile.openbleam.user.MeQuery;
import com.jalrilio.openbleam.graphql.mobile.openbleam.user.RegisterFullUserMutation;
import com.jalrilio.openbleam.graphql.mobile.openbleam.user.fragment.MobileUserFieldsFragment;
import com.jalrilio.openbleam.graphql.mobile.openbleam.user.type.CustomType;
import com.jalrilio.openbleam.services.auth.event.OnUserMeEvent;
import com.jalrilio.openbleam.services.auth.inputs.MeInput;
import com.jalrilio.openbleam.services.auth.inputs.RegisterUserInput;
import com.jalrilio.openbleam.services.common.OpenBleamResponseObserver;
import com.jalrilio.openbleam.services.common.OpenBleamServices;
import com.jalrilio.openbleam.services.common.auth.OnKeycloakLogoutEvent;
import com.jalrilio.openbleam.services.common.auth.TokenManager;
import com.jalrilio.openbleam.services.common.auth.identity.IdentityAuthorizerConfigurationBuilder;
import com.jalrilio.openbleam.services.common.auth.identity.OpenBleamIdentityAuthorizer;
import com.jalrilio.openbleam.services.common.data.model.Role;
import com.jalrilio.openbleam.services.common.data.model.User;
import com.jalrilio.openbleam.services.common.data.model.Workspace;
import com.jalrilio.openbleam.services.common.event.ServiceRxBus;
import com.jalrilio.openbleam.services.common.exception.OpenBleamServicesException;
import com.jalrilio.openbleam.services.common.utils.Utils;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigInteger;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenBleamAuth extends OpenBleamServices implements OpenBleamAuthContract {

    private static final Logger LOG = Adele.getLogger(OpenBleamAuth.class.getName());

    // STATICS
    @SuppressLint("StaticFieldLeak")
    private static OpenBleamAuth INSTANCE = null;
    /**
     * The cached authorizer is shared by every caller until the client id changes or
     * clearUserSessionData sets it to null; both writers lock the single instance, so they cannot
     * interleave.
     */
    @SuppressLint("StaticFieldLeak")
    private static OpenBleamIdentityAuthorizer sOpenBleamIdentityAuthorizer = null;

    /**
     * Private, so getInstance is the only place an instance is created.
     */
    private OpenBleamAuth() {
        // Necessary for singleton pattern (unique constructor)
    }

    /**
     * Synchronized, so only one instance is built, and the logout subscription below is registered
     * exactly once; its Disposable is not kept, so it lasts as long as the process.
     */
    public static synchronized OpenBleamAuth getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new OpenBleamAuth();

            // Each logout event clears the session on a new thread and observes the result on the
            // main thread; the emitted value is ignored.
            ServiceRxBus.INSTANCE.listen(OnKeycloakLogoutEvent.class)
                    .subscribe(event -> INSTANCE.clearUserSessionData()
                            .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe());
        }

        return INSTANCE;
    }

    /**
     * Registers adapters on the shared Apollo builder for the NXRN and JSON custom scalars, so
     * responses containing them, such as additional properties, can be parsed.
     */
    @Override
    protected void addCustomTypeAdapters() {
        mApolloClientBuilder.addCustomTypeAdapter(CustomType.NXRN, ApolloCustomTypeAdapters.INSTANCE.NXRN());
        mApolloClientBuilder.addCustomTypeAdapter(CustomType.JSON, ApolloCustomTypeAdapters.INSTANCE.JSON());
    }

    @Override
    public @Nullable OpenBleamUser getCurrentUser(boolean update) {
        LOG.i();

        OpenBleamUser openBleamUser = null;

        try {
            if (sDatabase != null) {
                // blockingGet blocks the calling thread until the DAO query completes.
                User user = sDatabase.getUserDao().getUser().blockingGet();
                if (user != null) {
                    if (update)
                        me(MeInput.withAllTrue()).subscribe();
                    openBleamUser = new OpenBleamUser(user);
                }
            }
        } catch (EmptyResultSetException ex){
            LOG.w(ex.getMessage());
        } catch (Exception ex) {
            LOG.e(ex.getMessage());
        }
        return openBleamUser;
    }

    public @Nullable OpenBleamUser getCurrentUser() {
        return getCurrentUser(false);
    }

    /**
     * Returns the cached authorizer, creating a new one when none exists or the client id changed.
     */
    @Override
    public synchronized OpenBleamIdentityAuthorizer getIdentityAuthorizer(IdentityAuthorizerConfigurationBuilder config) {
        if (sOpenBleamIdentityAuthorizer == null
                        || !config.getClientId().equals(sOpenBleamIdentityAuthorizer.getClientId())) {
            sOpenBleamIdentityAuthorizer = new OpenBleamIdentityAuthorizer(sAppContext, config);
        }
        // TokenManager is pointed at the returned authorizer on every call, including when the
        // cached one is reused.
        TokenManager.INSTANCE.setIdentityAuthorizer(sOpenBleamIdentityAuthorizer);
        return sOpenBleamIdentityAuthorizer;
    }

    /**
     * Builds the User from the user fields fragment, attaches additional properties, then adds
     * organization roles and, per workspace, that workspace's roles. When the fragment is null the
     * user is null and the role steps are skipped.
     */
    private static User fromMeQueryResponse(MeQuery.Data data) {
        MobileUserFieldsFragment mobileUserFieldsFragment = data.getMe().getFragments().getMobileUserFieldsFragment();
        User user = fromMobileUserFieldsFragment(mobileUserFieldsFragment);
        if (data.getMe().getAdditionalProperties() != null)
            retrieveAdditionalProperties(data.getMe().getAdditionalProperties().getDataMergedView(), user);
        if (user != null) {
            if (data.getMe().getRoles() != null && !data.getMe().getRoles().isEmpty()) {
                for (MeQuery.Role1 role : data.getMe().getRoles()) {
                    // Privilege masks arrive as hexadecimal strings, so they are parsed in base
                    // 16; for example "1f" becomes 31, whose set bits
                    // PrivilegeEnum.privilegesFromMask turns into the privilege list.
                    BigInteger bigInteger = new BigInteger(role.getPrivileges().getFragments().getPrivilegesFragment().getMask(), 16);
                    user.addOrganizationRoles(new Role(role.getName(), new ArrayList<>(PrivilegeEnum.privilegesFromMask(bigInteger))));
                }
            }
            if (data.getMe().getWorkspaceRoles() != null && !data.getMe().getWorkspaceRoles().isEmpty()) {
                for (MeQuery.WorkspaceRole workspaceRole : data.getMe().getWorkspaceRoles()) {
                    URI workspaceId = workspaceRole.getWorkspace().getId();
                    String workspaceName = workspaceRole.getWorkspace().getName();
                    Workspace workspace = new Workspace(workspaceId, workspaceName);
                    List<Role> roles = new ArrayList<>();
                    // A workspace with a null or empty role list is still added to the user, with
                    // an empty role list.
                    if (workspaceRole.getRoles() != null && !workspaceRole.getRoles().isEmpty()) {
                        for (MeQuery.Role role : workspaceRole.getRoles()) {
                            BigInteger bigInteger = new BigInteger(role.getPrivileges().getFragments().getPrivilegesFragment().getMask(), 16);
                            roles.add(new Role(role.getName(), new ArrayList<>(PrivilegeEnum.privilegesFromMask(bigInteger))));
                        }
                    }
                    user.addWorkspaceRoles(workspace, roles);
                }
            }
        }
        return user;
    }

    @Override
    @CheckResult
    public Single<OpenBleamUser> me(MeInput input) {
        LOG.i();

        // Validated when me is called, not when the returned Single is subscribed.
        Utils.checkNotNull(input, "input parameter cannot be null");

        // Each subscription builds a fresh client and sends a new query.
        return Single.create(subscriber -> {
            ApolloCall<MeQuery.Data> meCall = getApolloClientBuilder(subscriber, getSubDomain()).build().query(
                    new MeQuery(Input.fromNullable(input.withAdditionalProperties),
                            Input.fromNullable(input.withWorkspaces),
                            Input.fromNullable(input.withRoles)));
            Rx2Apollo.from(meCall).subscribe(new OpenBleamResponseObserver<MeQuery.Data, OpenBleamUser>(subscriber, OpenBleamServicesException.class) {
                @Override
                public void onResponseSuccess(MeQuery.Data data) {
                    User user = fromMeQueryResponse(data);
                    OpenBleamUser openBleamUser = new OpenBleamUser(user);
                    if (!user.getId().equals(User.ANONYMOUS_ID)) {
                        // The insert runs asynchronously, so the subscriber can receive success
                        // before the row is written, and a getCurrentUser call made immediately
                        // afterwards may still see the old user.
                        OpenBleamAuth.this.persistUserToLocalDatabase(user);
                        OpenBleamAuth.this.saveUserPreferences(user.getId().toString());
                        ServiceRxBus.INSTANCE.publish(new OnUserMeEvent(openBleamUser));
                    }
                    OpenBleamAuth.this.customizeCrashlyticsReport(user);
                    subscriber.onSuccess(openBleamUser);
                }
            });
        });
    }

    /**
     * Converts the Gson element to an org.json JSONObject by round-tripping its string form.
     * Non-object JSON, such as an array, raises JSONException, which is logged, and the user's
     * additional properties are left unset.
     */
    private static void retrieveAdditionalProperties(JsonElement jsonElement, User user) {
        if (user != null && jsonElement != null) {
            try {
                JSONObject additionalProperties = new JSONObject(jsonElement.toString());
                user.setAdditionalProperties(additionalProperties);
            } catch (JSONException e) {
                LOG.e(e);
            }
        }
    }

    @Nullable
    private static User fromMobileUserFieldsFragment(MobileUserFieldsFragment mobileUserFieldsFragment) {
        User user = null;

        if (mobileUserFieldsFragment != null) {

            String avatar;
            String organizationAvatarURI;
            avatar = mobileUserFieldsFragment.getAvatar() != null ? mobileUserFieldsFragment.getAvatar().getHref() : null;
            organizationAvatarURI = mobileUserFieldsFragment.getOrganization().getAvatar() != null ? mobileUserFieldsFragment.getOrganization().getAvatar().getHref() : null;

            user = new User(mobileUserFieldsFragment.getEmail(), mobileUserFieldsFragment.getLastName(), mobileUserFieldsFragment.getFirstName());
            user.setId(mobileUserFieldsFragment.getId());
            user.setAvatar(avatar);
            user.setOrganizationName(mobileUserFieldsFragment.getOrganization().getName());
            user.setOrganizationLogo(organizationAvatarURI);
            user.setExternalId(mobileUserFieldsFragment.getExternalId());
            user.setCountry(mobileUserFieldsFragment.getCountry());
            user.setPhone(mobileUserFieldsFragment.getPhone());
            user.setLabels(mobileUserFieldsFragment.getLabels());
            user.setDisabled(mobileUserFieldsFragment.getDisabled());
            user.setVerified(mobileUserFieldsFragment.getVerified());
        }

        return user;
    }

    @Override
    @CheckResult
    public Single<Object> checkSignUpCredentials(String account, String email, String password) {
        LOG.i();

        Utils.checkNotNull(account, "account parameter cannot be null");
        Utils.checkNotNull(email, "email parameter cannot be null");
        Utils.checkNotNull(password, "password parameter cannot be null");

        return  Single.create((SingleOnSubscribe<Object>) subscriber -> {
            ApolloCall<CheckAuthenticateParametersMutation.Data> apolloCall = getApolloClientBuilder(subscriber, getSubDomain()).build()
                    .mutate(new CheckAuthenticateParametersMutation(email, password));
            Rx2Apollo.from(apolloCall).subscribe(new OpenBleamResponseObserver<CheckAuthenticateParametersMutation.Data, Object>(subscriber, OpenBleamServicesException.class) {
                @Override
                public void onResponseSuccess(CheckAuthenticateParametersMutation.Data data) {
                    // Succeeds only when both the email check and the password check report
                    // success; a null at any level counts as failure and goes to
                    // onResponseSuccessDataError.
                    if (data != null && data.getCheckSignupEmail() != null && data.getCheckSignupEmail().getSuccess() && data.getCheckSignupPassword() != null && data.getCheckSignupPassword().getSuccess())
                        subscriber.onSuccess(IrrelevantType.INSTANCE);
                    else
                        OpenBleamAuth.this.onResponseSuccessDataError(subscriber);
                }
            });
        });
    }

    @Override
    @CheckResult
    public Single<Object> register(RegisterUserInput input) {
        LOG.i();

        Utils.checkNotNull(input, "registerUserInput parameter cannot be null");

        JsonElement jsonElement = null;
        // The JSONObject is converted to a Gson element through its string form, since the
        // mutation takes a Gson JSON value.
        if (input.getAdditionalProperties() != null)
            jsonElement = new JsonParser().parse(input.getAdditionalProperties().toString());
        // Workspace ids are copied into a fresh list, so when none are given an empty list is sent
        // rather than an absent value.
        List<URI> workspaceIds = new ArrayList<>();
        if (input.getWorkspaceIds() != null && !input.getWorkspaceIds().isEmpty())
            workspaceIds.addAll(input.getWorkspaceIds());
        RegisterFullUserMutation registerFullUserMutation = new RegisterFullUserMutation(input.getEmail(), input.getPassword(),
                input.getFirstName(), input.getLastName(),
                Input.fromNullable(input.getExternalId()), Input.fromNullable(input.getPhone()),
                Input.fromNullable(null), Input.fromNullable(input.getCountry()),
                Input.fromNullable(jsonElement), Input.fromNullable(input.getLabels()),
                Input.fromNullable(workspaceIds));

        return Single.create((SingleOnSubscribe<Object>) subscriber -> {
            ApolloCall<RegisterFullUserMutation.Data> apolloCall = getApolloClientBuilder(subscriber, getSubDomain(), input.getAccount()).build()
                    .mutate(registerFullUserMutation);
            Rx2Apollo.from(apolloCall).subscribe(new OpenBleamResponseObserver<RegisterFullUserMutation.Data, Object>(subscriber, OpenBleamServicesException.class) {
                @Override
                public void onResponseSuccess(RegisterFullUserMutation.Data data) {
                    // Any returned user object counts as success; its contents are not read.
                    if (data != null && data.getRegisterUser() != null && data.getRegisterUser().getUser() != null) {
                        subscriber.onSuccess(IrrelevantType.INSTANCE);
                    } else {
                        OpenBleamAuth.this.onResponseSuccessDataError(subscriber);
                    }
                }
            });
        });
    }

    @Override
    @CheckResult
    public Single<Object> resetForgottenPassword(String account, String email) {
        LOG.i("resetForgottenPassword()");

        Utils.checkNotNull(account, "account parameter cannot be null");
        Utils.checkNotNull(email, "email parameter cannot be null");

        return  Single.create((SingleOnSubscribe<Object>) subscriber ->{
            // Unlike checkSignUpCredentials, the account selects the client that the request goes
            // to.
            ApolloClient apolloClient = getApolloClientBuilder(subscriber, getSubDomain(), account).build();
            ApolloCall<GenerateTokenToResetUserForgottenPasswordMutation.Data> apolloCall = apolloClient
                    .mutate(new GenerateTokenToResetUserForgottenPasswordMutation(email));
            Rx2Apollo.from(apolloCall).subscribe(new OpenBleamResponseObserver<GenerateTokenToResetUserForgottenPasswordMutation.Data, Object>(subscriber, OpenBleamServicesException.class) {
                @Override
                public void onResponseSuccess(GenerateTokenToResetUserForgottenPasswordMutation.Data data) {
                    if (data != null && data.getGenerateTokenToResetUserForgottenPassword() != null && data.getGenerateTokenToResetUserForgottenPassword().getSuccess())
                        subscriber.onSuccess(IrrelevantType.INSTANCE);
                    else
                        OpenBleamAuth.this.onResponseSuccessDataError(subscriber);
                }
            });
        });
    }

    /**
     * Clears the local user, tokens, user preferences, tenant and the cached identity authorizer.
     * @return A {@link Single} that succeeds once the session data is cleared.
     */
    @CheckResult
    @Override
    public Single<Object> clearUserSessionData() {
        // The steps run on the subscribing thread. getCurrentUser blocks on the database and
        // returns null when nothing is stored, so deletion is skipped in that case. Tokens, the
        // userId preference and the tenant are cleared, and Crashlytics is set to the anonymous
        // id.
        return Single.create((SingleOnSubscribe<Object>) subscriber -> {
            // Clearing user data
            LOG.i("Clearing user session data...");
            OpenBleamUser openBleamUser = getCurrentUser();
            if (openBleamUser != null)
                openBleamUser.deleteUserFromLocalDatabase();
            TokenManager.INSTANCE.clearAll();
            clearUserPreferences();
            clearTenant();
            customizeCrashlyticsReport(null);
            // Locks the same monitor as getIdentityAuthorizer, so the next call to
            // getIdentityAuthorizer always builds a new authorizer.
            synchronized (OpenBleamAuth.this) {
                sOpenBleamIdentityAuthorizer = null;
            }
            subscriber.onSuccess(IrrelevantType.INSTANCE);
        });
    }

    @Override
    protected String getSubDomain() {
        return "user";
    }

    /**
     * Runs the insert on AsyncTask's executor; the caller gets no completion signal.
     */
    private void persistUserToLocalDatabase(User user) {
        AsyncTask.execute(() -> sDatabase.getUserDao().insert(user));
    }

    /**
     * Stored under the "userId" key, which is the same key clearUserPreferences removes.
     */
    public void saveUserPreferences(String userId) {
        savePreference("userId", userId);
    }

    private void clearUserPreferences() {
        removePreference("userId");
    }

    /**
     * A null user maps to the anonymous id, so crash reports after a logout are not tagged with
     * the previous user's id.
     */
    private void customizeCrashlyticsReport(@Nullable User user) {
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        if (user == null)
            firebaseCrashlytics.setUserId(User.ANONYMOUS_ID.toString());
        else {
            firebaseCrashlytics.setUserId(user.getId().toString());
        }
    }
}
