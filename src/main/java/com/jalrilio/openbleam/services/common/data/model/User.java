/*
 * Holds the signed-in user's profile and roles as a Room entity for t_user, with a primary key on
 * id and a unique index on email. Plain fields map to columns by their own names or by ColumnInfo.
 * The DAO converts roles, labels, the JSON properties and the id to text. Helper methods build a
 * display name, grow the role collections on first use, and take the tenant out of the id.
 */
package com.jalrilio.openbleam.services.common.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;

import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user, kept in t_user. Its id is an NXRN such as "nx:user:tenant#id".
 */
@Entity(tableName = "t_user", primaryKeys = "id", indices = {@Index(value = {"email"}, unique = true)})
public class User extends BaseEntity {

    // Fixed id for a user without an account. getTenant returns null for it: the scheme-specific
    // part is "user", which has no second segment.
    public static final URI ANONYMOUS_ID = URI.create("nx:user#anonymous");

    private String email;
    @ColumnInfo(name = "first_name")
    private String firstName;
    @ColumnInfo(name = "last_name")
    private String lastName;
    private String avatar;
    @ColumnInfo(name = "organization_name")
    private String organizationName;
    @ColumnInfo(name = "organization_logo")
    private String organizationLogo;
    private String language;
    private String country;
    private String phone;
    private String externalId;
    // Stored as 1 or 0 by the DAO; false until set.
    private boolean disabled;
    private boolean verified;
    // Persisted as one JSON text column through Converters.
    private JSONObject additionalProperties;
    private List<Role> organizationRoles;
    // Keys rely on Workspace's equals and hashCode, so two equal workspaces share one entry.
    private Map<Workspace, List<Role>> workspaceRoles;
    private List<String> labels;
    // Room leaves this field out of t_user.
    @Ignore
    private OrganizationType organizationType;

    // Parameters run email, last name, first name, unlike the field order; UserDao_Impl.getUser
    // passes them in this order.
    public User(String email, String lastName, String firstName) {
        this.email = email;
        this.lastName = lastName;
        this.firstName = firstName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * First and last names joined by a space, leaving out a missing one.
     */
    public String getFullName() {
        // "Ada" and "Lee" give "Ada Lee", and both null gives null. Empty strings count as
        // present, so "" and "Lee" give " Lee".
        if (firstName == null) return lastName;
        if (lastName == null) return firstName;
        return firstName + " " + lastName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getOrganizationLogo() {
        return organizationLogo;
    }

    public void setOrganizationLogo(String organizationLogo) {
        this.organizationLogo = organizationLogo;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public JSONObject getAdditionalProperties() {
        return additionalProperties;
    }

    public void setAdditionalProperties(JSONObject additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    public List<Role> getOrganizationRoles() {
        return organizationRoles;
    }

    public void setOrganizationRoles(List<Role> organizationRoles) {
        this.organizationRoles = organizationRoles;
    }

    // Creates the list on first use, so no list has to be set beforehand; the same role can be
    // added more than once.
    public void addOrganizationRoles(Role role) {
        if (organizationRoles == null) {
            organizationRoles = new ArrayList<>();
        }
        organizationRoles.add(role);
    }

    public Map<Workspace, List<Role>> getWorkspaceRoles() {
        return workspaceRoles;
    }

    public void setWorkspaceRoles(Map<Workspace, List<Role>> workspaceRoles) {
        this.workspaceRoles = workspaceRoles;
    }

    // Creates the map on first use. A workspace already present has its role list replaced, not
    // merged.
    public void addWorkspaceRoles(Workspace workspace, List<Role> roles) {
        if (workspaceRoles == null) {
            workspaceRoles = new HashMap<>();
        }
        workspaceRoles.put(workspace, roles);
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public OrganizationType getOrganizationType() {
        return organizationType;
    }

    /**
     * The tenant part of the id, e.g. "tenant" for "nx:user:tenant#id"; null when the id has none.
     */
    public String getTenant() {
        if (getId() == null) return null;
        // The scheme-specific part excludes the scheme and the fragment: "nx:user:tenant#id" gives
        // "user:tenant", which splits into ["user", "tenant"]. Further segments are ignored, so
        // "user:a:b" yields "a".
        String[] parts = getId().getSchemeSpecificPart().split(":");
        return parts.length > 1 ? parts[1] : null;
    }
}
