/*
 * Lombok bean holding a single path string, with generated accessors and equality.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleForm.shared;

import lombok.Data;

@Data
public class SignaturePath {
    private String path;
}
