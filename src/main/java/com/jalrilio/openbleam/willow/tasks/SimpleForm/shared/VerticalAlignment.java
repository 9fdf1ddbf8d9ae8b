/*
 * Vertical alignment options; FormUtil matches config strings to these names exactly.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleForm.shared;

public enum VerticalAlignment {
    TOP,
    MIDDLE,
    BOTTOM,
}
