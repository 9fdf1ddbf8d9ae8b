/*
 * Base for entities identified by a URI id, which the no-argument constructor leaves null and
 * setId may later replace.
 */
package com.jalrilio.openbleam.services.common.data.model;

import java.net.URI;

public abstract class BaseEntity {

    private URI id;

    protected BaseEntity() {

    }

    protected BaseEntity(URI id) {
        this.id = id;
    }

    public URI getId() {
        return id;
    }

    public void setId(URI mId) {
        this.id = mId;
    }
}
