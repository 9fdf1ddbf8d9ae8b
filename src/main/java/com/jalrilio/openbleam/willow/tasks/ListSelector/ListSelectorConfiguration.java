/*
 * Extends the shared task configuration with a bindings block holding the List Selector settings;
 * Lombok builds equals, hashCode and toString that also cover the superclass fields.
 */
package com.jalrilio.openbleam.willow.tasks.ListSelector;

import com.jalrilio.openbleam.willow.annotations.Type;
import com.jalrilio.openbleam.willow.annotations.WillowProperty;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
public class ListSelectorConfiguration extends TaskConfiguration {
    @WillowProperty(
            description = "Specific part configuration of the List Selector task",
            type = Type.STRUCT
    )
    protected ListSelectorBindings bindings;
}
