package com.jalrilio.openbleam.services.common.data.model;

import java.net.URI;
import java.util.Objects;

/**
 * Used as a map key, so two workspaces are equal when their ids and names are.
 */
public class Workspace {

    private URI id;
    private String name;

    public Workspace(URI id, String name) {
        this.id = id;
        this.name = name;
    }

    public URI getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Workspace workspace = (Workspace) o;
        return Objects.equals(id, workspace.id) && Objects.equals(name, workspace.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }
}
