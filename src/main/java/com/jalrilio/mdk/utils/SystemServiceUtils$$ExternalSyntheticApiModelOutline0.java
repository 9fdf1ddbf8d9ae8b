/*
 * Declares an empty final class with no fields or methods.
 */
package com.jalrilio.mdk.utils;

public final /* synthetic */ class SystemServiceUtils$$ExternalSyntheticApiModelOutline0 {
}
