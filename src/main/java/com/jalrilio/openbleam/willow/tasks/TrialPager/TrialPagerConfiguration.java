/*
 * Task configuration for the trial pager, which adds an empty bindings struct to the shared
 * TaskConfiguration fields; Lombok's equality and toString include the parent.
 */
package com.jalrilio.openbleam.willow.tasks.TrialPager;

import com.jalrilio.openbleam.willow.annotations.Type;
import com.jalrilio.openbleam.willow.annotations.WillowProperty;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@NoArgsConstructor
@Data
public class TrialPagerConfiguration extends TaskConfiguration {
    /**
     * structClass names the empty TrialPagerBindings type as the shape of this struct property.
     */
    @WillowProperty(description = "Specific configuration of the Trial Pager", structClass = TrialPagerBindings.class, type = Type.STRUCT)
    private TrialPagerBindings bindings;
}
