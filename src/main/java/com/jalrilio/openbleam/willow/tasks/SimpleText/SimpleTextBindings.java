/*
 * Holds the two text settings of the SimpleText task; Lombok's @Data generates their getters and
 * setters, which the instance reads when it builds its view.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleText;

import com.jalrilio.openbleam.willow.annotations.Type;
import com.jalrilio.openbleam.willow.annotations.WillowProperty;

import lombok.Data;

@Data
public class SimpleTextBindings {

    @WillowProperty(description = "Text which is displayed in the task",
            type = Type.SMART_TEXT)
    private String mainText;

    @WillowProperty(description = "Text of the button to close the task",
            type = Type.SMART_TEXT)
    private String buttonText;

}
