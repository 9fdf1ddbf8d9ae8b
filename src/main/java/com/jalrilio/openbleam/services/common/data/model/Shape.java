/*
 * Holds a thing shape as a plain data object. The id is fixed by the constructor, while name,
 * external id, labels and image URL start null and are filled through setters.
 */
package com.jalrilio.openbleam.services.common.data.model;

import java.net.URI;
import java.util.List;

/**
 * A thing shape: the model a thing can be created from.
 */
public class Shape {

    private URI id;
    private String name;
    private String externalId;
    private List<String> labels;
    private String image_url;

    /**
     * Only the id is required, and there is no setter for it, so a shape keeps the id it was built
     * with.
     */
    public Shape(URI id) {
        this.id = id;
    }

    public URI getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
