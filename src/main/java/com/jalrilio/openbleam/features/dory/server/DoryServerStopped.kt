/*
 * Class with no fields, so instances carry nothing beyond their type.
 */
package com.jalrilio.openbleam.features.dory.server

class DoryServerStopped
