/*
 * Adds an account string to the first and last names that are passed through to the UserInputs
 * constructor.
 */
package com.jalrilio.openbleam.services.auth.inputs;

public class RegisterUserInput extends UserInputs {

    private String account;

    public RegisterUserInput(String account, String firstName, String lastName) {
        super(firstName, lastName);
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
