/*
 * Holds one filled-in form: its id, template, link and a list of named typed answers, plus
 * creator, thing, workspace and update metadata, mostly as strings. getAdvancedName resolves a
 * display name by falling back from the form's own name to the template's name, then to its
 * localized title. The nested Data type carries one answer, whose value sits in whichever typed
 * field applies.
 */
package com.jalrilio.openbleam.services.common.data.model.form;

import android.text.TextUtils;

import com.jalrilio.openbleam.services.common.data.model.BaseEntity;

import java.net.URI;
import java.util.List;

public class FormData extends BaseEntity {
    private FormTemplate formTemplate;
    private String linkHref;
    private List<Data> data;
    private String creationDate;
    private String userFirstName;
    private String userLastName;
    private String thingId;
    private String thingName;
    private String workspaceId;
    private String createdByUserId;
    private String lastUpdatedByUserId;
    private String lastUpdateDate;
    private String name;
    /**
     * Defaults to true; only the fourteen-argument constructor can set it false, and this class
     * has no setter to change it afterwards.
     */
    private boolean synced = true;

    /**
     * Leaves the creation, user, thing, workspace and update fields and name null.
     */
    public FormData(URI id, FormTemplate formTemplate, String linkHref, List<Data> data) {
        super(id);
        this.formTemplate = formTemplate;
        this.linkHref = linkHref;
        this.data = data;
    }

    /**
     * Summary form with no template, link or data, so getAdvancedName depends on name alone and
     * returns it even when null or empty.
     */
    public FormData(URI id, String creationDate, String name, String userFirstName, String userLastName) {
        super(id);
        this.creationDate = creationDate;
        this.name = name;
        this.userFirstName = userFirstName;
        this.userLastName = userLastName;
    }

    /**
     * Like the four-argument form plus creation date and creator names. Name stays null here and
     * in the next constructor, so getAdvancedName goes straight to the template fallback.
     */
    public FormData(URI id, FormTemplate formTemplate, String linkHref, List<Data> data, String creationDate, String userFirstName, String userLastName) {
        super(id);
        this.formTemplate = formTemplate;
        this.linkHref = linkHref;
        this.data = data;
        this.creationDate = creationDate;
        this.userFirstName = userFirstName;
        this.userLastName = userLastName;
    }

    public FormData(URI id, FormTemplate formTemplate, String linkHref, List<Data> data, String creationDate, String userFirstName, String userLastName, String thingId, String thingName, String workspaceId, String createdByUserId, String lastUpdatedByUserId, String lastUpdateDate, boolean synced) {
        super(id);
        this.formTemplate = formTemplate;
        this.linkHref = linkHref;
        this.data = data;
        this.creationDate = creationDate;
        this.userFirstName = userFirstName;
        this.userLastName = userLastName;
        this.thingId = thingId;
        this.thingName = thingName;
        this.workspaceId = workspaceId;
        this.createdByUserId = createdByUserId;
        this.lastUpdatedByUserId = lastUpdatedByUserId;
        this.lastUpdateDate = lastUpdateDate;
        this.synced = synced;
    }

    public FormTemplate getFormTemplate() {
        return formTemplate;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getLinkHref() {
        return linkHref;
    }

    public String getName() {
        return name;
    }

    /**
     * Return the form name or if this one null the form template name, otherwise the translation of this title.
     */
    public String getAdvancedName() {
        // TextUtils.isEmpty treats null and "" alike, so either triggers the fallback. The
        // template name is tried first, then its localized title, each only when the template is
        // non-null. Example: name "", template name null and title {"en":"Inspection"} gives
        // "Inspection". With a null template the original null or "" comes back, and a template
        // without a title yields "".
        String name = this.name;
        if (TextUtils.isEmpty(name)){
            if (getFormTemplate() != null)
                name = getFormTemplate().getName();
            if (TextUtils.isEmpty(name) && getFormTemplate() != null)
                name = getFormTemplate().getTitleByLocale();
        }
        return name;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public List<Data> getData() {
        return data;
    }

    public String getThingId() {
        return thingId;
    }

    public String getThingName() {
        return thingName;
    }

    public String getWorkspaceId() {
        return workspaceId;
    }

    public String getCreatedByUserId() {
        return createdByUserId;
    }

    public String getLastUpdatedByUserId() {
        return lastUpdatedByUserId;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public boolean isSynced() {
        return synced;
    }

    /**
     * One answer; the constructor accepts every typed value and leaves which ones are non-null to
     * the caller, so readers must check each getter for null.
     */
    public static class Data {
        private String name;
        private String stringValue;
        private Integer intValue;
        private Double floatValue;
        private Boolean boolValue;
        private List<String> stringArrayValue;

        public Data(String name, String stringValue, Integer intValue, Double floatValue, Boolean boolValue, List<String> stringArrayValue) {
            this.name = name;
            this.stringValue = stringValue;
            this.intValue = intValue;
            this.floatValue = floatValue;
            this.boolValue = boolValue;
            this.stringArrayValue = stringArrayValue;
        }

        public String getName() {
            return name;
        }

        public String getStringValue() {
            return stringValue;
        }

        public Integer getIntValue() {
            return intValue;
        }

        public Double getFloatValue() {
            return floatValue;
        }

        public Boolean getBoolValue() {
            return boolValue;
        }

        public List<String> getStringArrayValue() {
            return stringArrayValue;
        }
    }
}
