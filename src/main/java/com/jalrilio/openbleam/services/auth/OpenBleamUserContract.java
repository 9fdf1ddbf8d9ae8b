package com.jalrilio.openbleam.services.auth;

import com.jalrilio.mdk.uv.JalrilioView;
import com.jalrilio.openbleam.common.security.data.PrivilegeEnum;
import com.jalrilio.openbleam.services.auth.inputs.UpdateUserInputs;
import com.jalrilio.openbleam.services.common.data.model.OrganizationType;
import com.jalrilio.openbleam.services.common.data.model.Role;
import com.jalrilio.openbleam.services.common.data.model.Workspace;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.net.URI;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Operations on the authenticated user. The getters return data of the user the implementation
 * currently holds, except getAccessToken, which comes from the token manager. The privilege checks
 * answer false on null arguments instead of throwing. hasOfflineOrganizationPrivilege looks only
 * at locally known roles. hasAtLeastOnePrivilegeOnTenant is true only when the tenant matches and
 * one listed privilege appears in an organization role or in a role of any workspace. update,
 * changePassword and changeEmail return a Single that does nothing until subscribed. It emits
 * IrrelevantType.INSTANCE on success and fails with the error from the database read or the
 * request. updateAvatar returns an Observable that starts the upload on subscription. In the
 * implementation, sendAuthCookiesToJalrilioView is deprecated and logs failures instead of
 * rethrowing them.
 */
public interface OpenBleamUserContract {

    /**
     * @return the user's id.
     */
    URI getId();

    /**
     * @return the user's email.
     */
    String getEmail();

    /**
     * @return the user's first name.
     */
    String getFirstName();

    /**
     * @return the user's last name.
     */
    String getLastName();

    /**
     * @return the complete user's name.
     */
    String getFullName();

    /**
     * @return the URL to the user's avatar.
     */
    String getAvatarUrl();

    /**
     * @return the user's country.
     */
    String getCountry();

    /**
     * @return the user's phone.
     */
    String getPhone();

    /**
     * @return the user's organization type.
     */
    OrganizationType getOrganizationType();

    /**
     * @return the URL to the organization's logo.
     */
    String getOrganizationLogoUrl();

    /**
     * @return the current access token.
     */
    String getAccessToken();

    /**
     * @return the user's external ID.
     */
    String getExternalId();

    /**
     * @return true if the user is disabled on the application, false otherwise.
     */
    boolean isDisabled();

    /**
     * @return true if the user is verified on the application, false otherwise.
     */
    boolean isVerified();

    /**
     * @return the user's additional properties.
     */
    JSONObject getAdditionalProperties();

    /**
     * @return the organization {@link Role}.
     */
    List<Role> getOrganizationRoles();

    /**
     * @return the user's workspaces {@link Role}.
     */
    Map<Workspace, List<Role>> getWorkspaceRoles();

    /**
     * Determines if the user has a specific Workspace privilege.
     *
     * @param workspaceId Workspace ID (required)
     * @param privilege   Required privilege (required)
     * @return True if the user has the specified privilege on the workspace
     */
    boolean hasWorkspacePrivilege(URI workspaceId, PrivilegeEnum privilege);

    /**
     * Determines if the user has a specific Organization privilege, using the locally known roles.
     *
     * @param privilege Required privilege (required)
     * @return True if the user has the specified privilege on any of the organization.
     */
    boolean hasOfflineOrganizationPrivilege(PrivilegeEnum privilege);

    /**
     * Determines if the user has at least one from the privileges on the Organization or on
     * a workspace of the organization.
     *
     * @param subDomain  The organization where the test must be done (required)
     * @param privileges Required privileges (one must match) (required)
     * @return True if the organization matches and the user has one of the privileges from the list.
     */
    boolean hasAtLeastOnePrivilegeOnTenant(String subDomain, PrivilegeEnum... privileges);

    /**
     * @return user's labels.
     */
    List<String> getLabels();

    /**
     * Update the authenticated user's avatar.
     *
     * @param avatarBase64 The avatar to update in Base64 format.
     * @return An {@code Observable} emitting the upload result.
     */
    Observable<Object> updateAvatar(String avatarBase64);

    /**
     * Update the authenticated user.
     * <p>
     * If no Id is provided in the inputs, the persisted user's Id is used.
     *
     * @param updateUserInputs The User inputs to update. Only firstName and lastName are required.
     * @return A {@code Single} of type {@code Object} that will emit an object and then complete or
     *     emit a {@code OpenBleamServicesException}.
     */
    Single<Object> update(final UpdateUserInputs updateUserInputs);

    /**
     * Updates logged user's password.
     *
     * @param oldPassword Old password
     * @param password    New password
     * @return A {@code Single} that will emit an object and then complete or emit a {@link
     *     OpenBleamServicesException}.
     */
    Single<Object> changePassword(final String oldPassword, final String password);

    /**
     * Updates logged user's email.
     *
     * @param email New email
     * @return A {@code Single} that will emit an object and then complete or emit a {@link
     *     OpenBleamServicesException}.
     */
    Single<Object> changeEmail(final String email);

    /**
     * Sends the authentication cookies to the given JalrilioView.
     *
     * @param jalrilioView The JalrilioView to work on.
     */
    void sendAuthCookiesToJalrilioView(JalrilioView jalrilioView);
}
