/*
 * Describes an image block that shows a list of URLs; it has the IMAGE type and an empty name, and
 * no editable value.
 */
package com.jalrilio.openbleam.services.common.data.model.form.component;

import java.util.List;

/**
 * Form component definition to display an image info
 */
public class ImageFormComponent extends BaseFormComponent {

    private List<String> urls;

    public ImageFormComponent(List<String> urls) {
        super(FormComponentType.IMAGE, "");
        this.urls = urls;
    }

    public List<String> getUrls() {
        return urls;
    }
}
