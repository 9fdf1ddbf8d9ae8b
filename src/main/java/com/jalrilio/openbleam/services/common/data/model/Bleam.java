/*
 * Holds a ubcode with an optional image link and external id; the ubcode is fixed at construction,
 * while the other two may be set later.
 */
package com.jalrilio.openbleam.services.common.data.model;

public class Bleam {

    private String ubcode;
    private String imageHref;
    private String externalId;

    /**
     * Leaves imageHref and externalId null until their setters are called.
     */
    public Bleam(String ubcode) {
        this.ubcode = ubcode;
    }

    public Bleam(String ubcode, String imageHref, String externalId) {
        this.ubcode = ubcode;
        this.imageHref = imageHref;
        this.externalId = externalId;
    }

    public String getUbcode() {
        return ubcode;
    }

    public void setImageHref(String imageHref) {
        this.imageHref = imageHref;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getImageHref() {
        return imageHref;
    }

    public String getExternalId() {
        return externalId;
    }

    /**
     * A null field prints as the text null between the quotes.
     */
    @Override
    public String toString() {
        return "Bleam{" +
                "ubcode='" + ubcode + '\'' +
                ", imageHref='" + imageHref + '\'' +
                ", externalId='" + externalId + '\'' +
                '}';
    }
}
