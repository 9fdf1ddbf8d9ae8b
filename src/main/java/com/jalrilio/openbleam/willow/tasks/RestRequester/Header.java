package com.jalrilio.openbleam.willow.tasks.RestRequester;

import lombok.Data;

/**
 * One request header; key and value are evaluated by the engine before sending.
 */
@Data
public class Header {
    private String key;
    private String value;
}
