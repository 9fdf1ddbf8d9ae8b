/*
 * Picks the form's root layout; any value other than FILL gets the scroll layout.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleForm;

public enum Disposition
{
    FILL, SCROLL
}
