/*
 * Selects whether REST responses are cached: not at all, or simply.
 */
package com.jalrilio.openbleam.willow.tasks.RestRequester;

public enum CachingStartegy
{
    NONE,
    SIMPLE,
    ;
}
