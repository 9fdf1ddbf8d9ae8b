package com.jalrilio.mdk.tag;

/**
 * Abstract with no members, so only subclasses such as Bleam are instantiated.
 */
public abstract class Tag {
    // Generic class of tag, must be extended!
}
