/*
 * Collects an account, email, password and four boolean flags into one value object through a
 * fluent builder. Callers chain the builder's setters in any order and then call build, which
 * copies the builder's current values into a new input. The fields stay public and non-final, so
 * code holding an input can still reassign them.
 */
package com.jalrilio.openbleam.services.auth.inputs;

public class AuthenticateUserInput
{
    public String account;
    public String email;
    public String password;
    public boolean rememberMe;
    public boolean withAdditionalProperties;
    public boolean withWorkspaceRoles;
    public boolean withOrganizationRoles;

    /**
     * Copies each field from the builder once, so later builder calls never change an input
     * already built.
     */
    private AuthenticateUserInput(Builder builder)
    {
        this.account = builder.account;
        this.email = builder.email;
        this.password = builder.password;
        this.rememberMe = builder.rememberMe;
        this.withAdditionalProperties = builder.withAdditionalProperties;
        this.withWorkspaceRoles = builder.withWorkspaceRoles;
        this.withOrganizationRoles = builder.withOrganizationRoles;
    }

    public static final class Builder
    {
        /**
         * Unset string fields stay null, and neither the setters nor build check for null or empty
         * values.
         */
        private String account;
        private String email;
        private String password;
        /**
         * Defaults to true, unlike the other flags, which default to false; a caller must pass
         * false explicitly to turn it off.
         */
        private boolean rememberMe = true;
        private boolean withAdditionalProperties;
        private boolean withWorkspaceRoles;
        private boolean withOrganizationRoles;

        public Builder()
        {
        }

        /**
         * Each setter returns this so calls can be chained.
         */
        public Builder account(String account)
        {
            this.account = account;
            return this;
        }

        public Builder email(String email)
        {
            this.email = email;
            return this;
        }

        public Builder password(String password)
        {
            this.password = password;
            return this;
        }

        public Builder rememberMe(boolean rememberMe)
        {
            this.rememberMe = rememberMe;
            return this;
        }

        public Builder withAdditionalProperties(boolean withAdditionalProperties)
        {
            this.withAdditionalProperties = withAdditionalProperties;
            return this;
        }

        public Builder withWorkspaceRoles(boolean withWorkspaceRoles)
        {
            this.withWorkspaceRoles = withWorkspaceRoles;
            return this;
        }

        public Builder withOrganizationRoles(boolean withOrganizationRoles)
        {
            this.withOrganizationRoles = withOrganizationRoles;
            return this;
        }

        public AuthenticateUserInput build()
        {
            // Each call makes a separate instance, so one builder can be reused and tweaked
            // between builds.
            return new AuthenticateUserInput(this);
        }
    }
}
