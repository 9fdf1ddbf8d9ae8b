package com.jalrilio.openbleam.willow.tasks.RestRequester;

import java.util.List;

import lombok.Data;

/**
 * Request settings; uniqueId names the cached entry when a caching strategy is set.
 */
@Data
public class RestRequesterBindings
{
    // HTTP METHOD
    private Method method;

    // ENDPOINT
    private String endpoint;

    // HEADERS
    private List<Header> headers;

    // CACHING STRATEGY
    private CachingStartegy cachingStartegy;

    // UNIQUE IDENTIFIER FOR CACHING PURPOSES
    private String uniqueId;

    // PROGRESS TEXT
    private String progressText;
}
