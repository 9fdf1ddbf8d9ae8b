/*
 * HTTP methods the REST requester accepts; currently only GET.
 */
package com.jalrilio.openbleam.willow.tasks.RestRequester;

public enum Method
{
    GET,
    ;
}
