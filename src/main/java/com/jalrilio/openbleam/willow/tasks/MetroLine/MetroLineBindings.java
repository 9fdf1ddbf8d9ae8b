/*
 * Groups the metro line's named states and its ordered display steps.
 */
package com.jalrilio.openbleam.willow.tasks.MetroLine;

import java.util.List;

import lombok.Data;

@Data
public class MetroLineBindings {
    private List<State> states;
    private List<Step> steps;
}
