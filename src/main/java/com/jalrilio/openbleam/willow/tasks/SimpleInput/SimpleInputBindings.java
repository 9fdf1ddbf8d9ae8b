/*
 * Holds the three smart-text templates of the Simple Input task. SimpleInputInstance evaluates
 * each one through the engine before showing it: title as the heading, caption as the field hint,
 * button as the label.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleInput;

import com.jalrilio.openbleam.willow.annotations.Type;
import com.jalrilio.openbleam.willow.annotations.WillowProperty;

import lombok.Data;

@Data
public class SimpleInputBindings {
    @WillowProperty(description = "Title of the task", type = Type.SMART_TEXT)
    private String title;

    @WillowProperty(description = "Prompt above the field", type = Type.SMART_TEXT)
    private String caption;

    @WillowProperty(description = "Text of the validation button", type = Type.SMART_TEXT)
    private String button;
}
