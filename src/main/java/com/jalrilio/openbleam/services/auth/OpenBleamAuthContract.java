/*
 * Declares the authentication operations: a synchronous lookup of the stored user, the identity
 * authorizer factory, and network or cleanup calls returned as RxJava Singles. For the
 * Object-typed Singles, the implementation shown emits IrrelevantType.INSTANCE, so only success or
 * failure matters.
 */
package com.jalrilio.openbleam.services.auth;

import com.jalrilio.openbleam.services.auth.inputs.MeInput;
import com.jalrilio.openbleam.services.auth.inputs.RegisterUserInput;
import com.jalrilio.openbleam.services.common.auth.identity.IdentityAuthorizerConfigurationBuilder;
import com.jalrilio.openbleam.services.common.auth.identity.OpenBleamIdentityAuthorizer;

import io.reactivex.Single;

public interface OpenBleamAuthContract {
    OpenBleamUser getCurrentUser(boolean update);
    OpenBleamIdentityAuthorizer getIdentityAuthorizer(IdentityAuthorizerConfigurationBuilder config);
    Single<OpenBleamUser> me(MeInput input);
    Single<Object> checkSignUpCredentials(String account, String email, String password);
    Single<Object> register(RegisterUserInput userInput);
    Single<Object> resetForgottenPassword(String account, String email);
    Single<Object> clearUserSessionData();
}
