/*
 * Holds string-keyed form values of any Object type, tied by URI to a form template, a thing and a
 * user. Every field is settable, and nothing here validates the ids or the map contents.
 */
package com.jalrilio.openbleam.services.common.data.model.form;

import java.net.URI;
import java.util.Map;

public class FormTemplateDraft {
    private URI formTemplateId;
    private URI thingId;
    private URI userId;
    private Map<String, Object> values;

    /**
     * The values map is kept as given, not copied, so edits made through getValues or by the
     * caller affect this draft.
     */
    public FormTemplateDraft(URI formTemplateId, URI thingId, URI userId, Map<String, Object> values) {
        this.formTemplateId = formTemplateId;
        this.thingId = thingId;
        this.userId = userId;
        this.values = values;
    }

    public URI getFormTemplateId() {
        return formTemplateId;
    }

    public void setFormTemplateId(URI formTemplateId) {
        this.formTemplateId = formTemplateId;
    }

    public URI getThingId() {
        return thingId;
    }

    public void setThingId(URI thingId) {
        this.thingId = thingId;
    }

    public URI getUserId() {
        return userId;
    }

    public void setUserId(URI userId) {
        this.userId = userId;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public void setValues(Map<String, Object> values) {
        this.values = values;
    }
}
