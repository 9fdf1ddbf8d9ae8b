/*
 * Task configuration for the REST requester, adding its request bindings to the shared
 * TaskConfiguration fields.
 */
package com.jalrilio.openbleam.willow.tasks.RestRequester;

import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class RestRequesterConfiguration extends TaskConfiguration
{
    // BINDINGS
    private RestRequesterBindings bindings;
}
