/*
 * Form settings from the task configuration: a title, a disposition and raw component description
 * maps, with accessors generated by Lombok.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleForm;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class SimpleFormBindings
{
    private String title;
    private Disposition disposition;
    private List<Map<String, Object>> components;
}
