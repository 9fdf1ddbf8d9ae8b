/*
 * One task's id and texts, plus properties gathered from its configuration class hierarchy.
 */
package com.jalrilio.openbleam.willow.meta.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class Task {
    private String id;
    private String description;
    private String prettyName;
    private List<Property> properties;
}
