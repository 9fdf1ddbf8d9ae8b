/*
 * The two action kinds, read from the "task" or "control" prefix.
 */
package com.jalrilio.openbleam.willow.tasks;

public enum LinkType {
    TASK,
    CONTROL
}
