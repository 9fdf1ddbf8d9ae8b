/*
 * Describes a thing with an optional URI id, display name, image URL, labels, linked bleam, unique
 * id and workspace, plus a string-to-string metadata map. Every field is a plain stored value with
 * a getter and setter. The only derived answer is hasMetadataAttributes, which tests the map for
 * content.
 */
package com.jalrilio.openbleam.services.common.data.model;

import java.net.URI;
import java.util.List;
import java.util.Map;

public class Thing {

    public static final String NX_NAME = "nx:name";
    public static final String NX_IMAGE = "nx:image";
    public static final String NX_UNIQUE_ID = "nx:uniqueId";

    private URI id;
    private String name;
    private String image_url;
    private List<String> labels;
    private Bleam bleam;
    private String uniqueId;
    private Map<String, String> metadataAttributes;
    private URI workspaceId;

    /**
     * Plain string settings with no link to metadataAttributes in this class; setting one neither
     * checks nor changes the map.
     */
    private String nameAttributeKey;
    private String imageAttributeKey;
    private String uniqueIdAttributeKey;


    /**
     * Only the id is set; every other field starts null, including labels and metadataAttributes.
     */
    public Thing(URI id) {
        this.id=id;
    }

    public Thing(URI id, String name) {
        this(id);
        this.name = name;
    }

    /**
     * Builds a thing with a name but a null id.
     */
    public Thing(String name){
        this.name = name;
    }

    public Thing(URI id, String name, List<String> labels) {
        this(id);
        this.name = name;
        this.labels = labels;
    }

    public URI getId() {
        return id;
    }

    public void setId(URI id) {
        this.id = id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    /**
     * Stores the given list itself, so later changes by the caller show through getLabels.
     */
    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getLabels() {
        return labels;
    }

    public Bleam getBleam() {
        return bleam;
    }

    public void setBleam(Bleam bleam) {
        this.bleam = bleam;
    }

    public Map<String, String> getMetadataAttributes() {
        return metadataAttributes;
    }

    public void setMetadataAttributes(Map<String, String> metadataAttributes) {
        this.metadataAttributes = metadataAttributes;
    }

    /**
     * False for both a null and an empty map, so callers can test it before iterating
     * getMetadataAttributes.
     */
    public boolean hasMetadataAttributes() {
        return metadataAttributes != null && !metadataAttributes.isEmpty();
    }

    public URI getWorkspaceId() {
        return workspaceId;
    }

    public void setWorkspaceId(URI workspaceId) {
        this.workspaceId = workspaceId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getNameAttributeKey() {
        return nameAttributeKey;
    }

    public void setNameAttributeKey(String nameAttributeKey) {
        this.nameAttributeKey = nameAttributeKey;
    }

    public String getImageAttributeKey() {
        return imageAttributeKey;
    }

    public void setImageAttributeKey(String imageAttributeKey) {
        this.imageAttributeKey = imageAttributeKey;
    }

    public String getUniqueIdAttributeKey() {
        return uniqueIdAttributeKey;
    }

    public void setUniqueIdAttributeKey(String uniqueIdAttributeKey) {
        this.uniqueIdAttributeKey = uniqueIdAttributeKey;
    }

    /**
     * Leaves out workspaceId and the three attribute-key fields.
     */
    @Override
    public String toString() {
        return "Thing{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", image_url='" + image_url + '\'' +
                ", labels=" + labels +
                ", bleam=" + bleam +
                ", uniqueId=" + uniqueId +
                ", metadataAttributes=" + metadataAttributes +
                '}';
    }
}
