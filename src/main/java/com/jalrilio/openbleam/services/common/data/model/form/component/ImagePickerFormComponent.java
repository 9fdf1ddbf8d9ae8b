/*
 * Describes an image picker field whose value is a list of String entries, with the allowed
 * sources (CAMERA, GALLERY) and a maximum image count.
 */
package com.jalrilio.openbleam.services.common.data.model.form.component;

import java.util.List;

/**
 * Form component definition to display an image picker field
 */
public class ImagePickerFormComponent extends EditableFormComponent<List<String>> {

    private List<ImagePickerSource> sources;
    /**
     * Not checked against the size of value here, nor against zero or negative numbers; the limit
     * is only carried for whoever reads it.
     */
    private int maxImages;

    public ImagePickerFormComponent(String name, boolean mandatory, boolean readOnly, List<String> value,
                                    List<ImagePickerSource> sources, int maxImages) {
        super(FormComponentType.IMAGE_PICKER, name, mandatory, readOnly, value);
        this.sources = sources;
        this.maxImages = maxImages;
    }

    public List<ImagePickerSource> getSources() {
        return sources;
    }

    public int getMaxImages() {
        return maxImages;
    }

    public enum ImagePickerSource {
        CAMERA,
        GALLERY
    }
}
