/*
 * Records one scan event: who scanned, when, the bleam and thing it resolved to if any, and its
 * cover design, template, source and binding data. The id inherited from BaseEntity is the event
 * URI. isWrongScan and hasCoverable derive their answers purely from which fields are null, so any
 * setter call can change them.
 */
package com.jalrilio.openbleam.services.common.data.model;

import java.net.URI;
import java.util.Date;

public final class Scan extends BaseEntity {

    private Date createdDate;
    private Date updatedDate;

    private String coverDesignUrl;
    private String coverDesignMd5;
    private String coverTemplateUrl;
    private String coverTemplateMd5;
    private String bindings;
    private String coverSources;
    private URI userId;
    private URI eventId;

    private Thing thing;
    private Bleam bleam;

    /**
     * The event URI goes both to BaseEntity's id and to the eventId field, and updatedDate starts
     * equal to createdDate, so a fresh scan reads as never updated.
     */
    public Scan(Date createdDate, String coverDesignUrl, String coverDesignMd5, String coverTemplateUrl, String coverTemplateMd5, String bindings, String coverSources, URI userId, URI eventId, Bleam bleam, Thing thing) {
        super(eventId);
        this.createdDate = createdDate;
        this.updatedDate = createdDate;
        this.coverDesignUrl = coverDesignUrl;
        this.coverDesignMd5 = coverDesignMd5;
        this.coverTemplateUrl = coverTemplateUrl;
        this.coverTemplateMd5 = coverTemplateMd5;
        this.bindings = bindings;
        this.coverSources = coverSources;
        this.userId = userId;
        this.eventId = eventId;
        // A null bleam or thing leaves that field null; a null thing makes isWrongScan true.
        if (null != bleam)
            this.bleam = bleam;
        if (null != thing)
            this.thing = thing;
    }

    /**
     * Here createdDate, every cover field, thing and the eventId field all stay null. So
     * getEventId returns null while getId returns the URI, and isWrongScan is true until setThing
     * is called.
     */
    public Scan(URI eventId, Date updatedDate, URI userId, Bleam bleam) {
        super(eventId);
        this.updatedDate = updatedDate;
        this.userId = userId;
        this.bleam = bleam;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getCoverDesignUrl() {
        return coverDesignUrl;
    }

    public void setCoverDesignUrl(String coverDesignUrl) {
        this.coverDesignUrl = coverDesignUrl;
    }

    public String getCoverDesignMd5() {
        return coverDesignMd5;
    }

    public void setCoverDesignMd5(String coverDesignMd5) {
        this.coverDesignMd5 = coverDesignMd5;
    }

    public String getCoverTemplateUrl() {
        return coverTemplateUrl;
    }

    public void setCoverTemplateUrl(String coverTemplateUrl) {
        this.coverTemplateUrl = coverTemplateUrl;
    }

    public String getCoverTemplateMd5() {
        return coverTemplateMd5;
    }

    public void setCoverTemplateMd5(String coverTemplateMd5) {
        this.coverTemplateMd5 = coverTemplateMd5;
    }

    public String getBindings() {
        return bindings;
    }

    public void setBindings(String bindings) {
        this.bindings = bindings;
    }

    public String getCoverSources() {
        return coverSources;
    }

    public void setCoverSources(String coverSources) {
        this.coverSources = coverSources;
    }

    public URI getUserId() {
        return userId;
    }

    public void setUserId(URI userId) {
        this.userId = userId;
    }

    public URI getEventId() {
        return eventId;
    }

    /**
     * Changes only this field; the id inherited from BaseEntity keeps its constructor value unless
     * setId is called too.
     */
    public void setEventId(URI eventId) {
        this.eventId = eventId;
    }

    public Bleam getBleam() {
        return bleam;
    }

    public void setBleam(Bleam bleam) {
        this.bleam = bleam;
    }

    public Thing getThing() {
        return thing;
    }

    public void setThing(Thing thing) {
        this.thing = thing;
    }

    /**
     * A scan counts as wrong exactly when no thing is attached, whatever the bleam holds.
     */
    public boolean isWrongScan() {
        return thing == null;
    }

	/**
	 * True when any one of the six cover fields is non-null; empty strings count as present, so
	 * bindings "" alone gives true.
	 */
	public boolean hasCoverable() {
		return (getCoverTemplateUrl() != null || getCoverTemplateMd5() != null || getCoverDesignUrl() != null || getCoverDesignMd5() != null || getCoverSources() != null || getBindings() != null);
	}

    /**
     * Nested thing and bleam print through their own toString.
     */
    @Override
    public String toString() {
        return "Scan{" +
                "createdDate=" + createdDate +
                ", updatedDate=" + updatedDate +
                ", coverDesignUrl='" + coverDesignUrl + '\'' +
                ", coverDesignMd5='" + coverDesignMd5 + '\'' +
                ", coverTemplateUrl='" + coverTemplateUrl + '\'' +
                ", coverTemplateMd5='" + coverTemplateMd5 + '\'' +
                ", bindings='" + bindings + '\'' +
                ", coverSources='" + coverSources + '\'' +
                ", userId=" + userId +
                ", eventId=" + eventId +
                ", thing=" + thing +
                ", bleam=" + bleam +
                '}';
    }
}
