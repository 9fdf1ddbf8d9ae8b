/*
 * Declares DisabledViewPager as an empty class with no members.
 */
package com.jalrilio.openbleam.features.view

class DisabledViewPager
