/*
 * One GraphQL variable, a name and a value. String values are evaluated by the engine before
 * sending, and other values go into the body unchanged.
 */
package com.jalrilio.openbleam.willow.tasks.GraphQlRequester;

import com.jalrilio.openbleam.willow.annotations.Type;
import com.jalrilio.openbleam.willow.annotations.WillowProperty;

import lombok.Data;

@Data
public class Variable {
    @WillowProperty(description = "Name of the variable",prettyName = "Name",type = Type.SMART_TEXT,optional = false)
    private String name;
    @WillowProperty(prettyName = "Value",type = Type.OBJECT,optional = false)
    private Object value;
}
