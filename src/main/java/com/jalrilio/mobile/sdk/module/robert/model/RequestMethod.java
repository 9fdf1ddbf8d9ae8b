/*
 * The HTTP verbs that RequestMapper maps onto OkHttp calls.
 */
package com.jalrilio.mobile.sdk.module.robert.model;

public enum RequestMethod {

    GET     ,
    POST    ,
    PUT     ,
    DELETE
}
