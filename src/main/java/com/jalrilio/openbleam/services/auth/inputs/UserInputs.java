/*
 * Holds the user fields sent on registration or update, with the first and last name fixed by the
 * constructor. UpdateUserInputs adds the id of the user to update and passes both names through to
 * this constructor.
 */
package com.jalrilio.openbleam.services.auth.inputs;

import org.json.JSONObject;

import java.net.URI;
import java.util.List;

/**
 * The fields of a user sent on registration or update. Only the first and last names are required.
 */
public class UserInputs {

    private String firstName;
    private String lastName;
    private String email;
    private String password;
    private String externalId;
    private String phone;
    private String country;
    private JSONObject additionalProperties;
    private List<String> labels;
    private List<URI> workspaceIds;

    public UserInputs(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountry() {
        return country;
    }

    /**
     * The JSON object and both lists are returned as held, so a caller that changes the returned
     * object sees that change on later getter calls.
     */
    public JSONObject getAdditionalProperties() {
        return additionalProperties;
    }

    public List<String> getLabels() {
        return labels;
    }

    public List<URI> getWorkspaceIds() {
        return workspaceIds;
    }
}
