package com.jalrilio.openbleam.services.auth.inputs;

import java.net.URI;

/**
 * Adds the id of the user to update; a null id means the persisted user.
 */
public class UpdateUserInputs extends UserInputs {

    private URI id;

    public UpdateUserInputs(URI id, String firstName, String lastName) {
        super(firstName, lastName);
        this.id = id;
    }

    public URI getId() {
        return id;
    }
}
