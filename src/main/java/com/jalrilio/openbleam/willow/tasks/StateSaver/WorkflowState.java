/*
 * Pairs the current task, as entryPoint, with the engine context, which StateSaver serializes
 * together as JSON.
 */
package com.jalrilio.openbleam.willow.tasks.StateSaver;

import com.jalrilio.openbleam.willow.WillowContext;

import lombok.Data;

@Data
public class WorkflowState {

    private String entryPoint;
    private WillowContext context;

    public WorkflowState(String entryPoint, WillowContext context) {
        this.entryPoint = entryPoint;
        this.context = context;
    }

}
