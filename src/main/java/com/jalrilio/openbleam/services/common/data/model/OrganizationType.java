/*
 * Lists four organization kinds, with no fields or behaviour of their own.
 */
package com.jalrilio.openbleam.services.common.data.model;

/**
 * Type of organization.
 */
public enum OrganizationType {
    Public,
    Customer,
    Jalrilio,
    Partner;
}
