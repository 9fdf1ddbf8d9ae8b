/*
 * Holds three boolean switches (additional properties, workspaces and roles). They are set through
 * the nested Builder and copied into public fields by the private constructor, so instances come
 * only from Builder.build or withAllTrue. Each builder switch starts false, so any switch left
 * unset stays off.
 */
package com.jalrilio.openbleam.services.auth.inputs;

public class MeInput {
    public boolean withAdditionalProperties;
    public boolean withWorkspaces;
    public boolean withRoles;

    private MeInput(Builder builder) {
        withAdditionalProperties = builder.withAdditionalProperties;
        withWorkspaces = builder.withWorkspaces;
        withRoles = builder.withRoles;
    }

    /**
     * Turns every switch on; the call order does not matter, since each call sets only its own
     * field.
     */
    public static MeInput withAllTrue() {
        return new MeInput.Builder()
                .withAdditionalProperties(true)
                .withRoles(true)
                .withWorkspaces(true)
                .build();
    }

    public static final class Builder {
        private boolean withAdditionalProperties;
        private boolean withRoles;
        private boolean withWorkspaces;

        public Builder() {
        }

        public MeInput.Builder withAdditionalProperties(boolean val) {
            withAdditionalProperties = val;
            return this;
        }

        public MeInput.Builder withWorkspaces(boolean val) {
            withWorkspaces = val;
            return this;
        }

        public MeInput.Builder withRoles(boolean val) {
            withRoles = val;
            return this;
        }

        /**
         * Each build copies the builder's current values, so the same builder can be reused, and
         * later changes do not reach instances already built.
         */
        public MeInput build() {
            return new MeInput(this);
        }
    }
}
