/*
 * Holds the settings of the ubcode reader task. Each field is an unevaluated script or text that
 * UbcodeReaderInstance evaluates through the engine while it builds its view, and a field left
 * null falls back to a default there. Lombok generates the accessors, and equals, hashCode and
 * toString include the superclass fields.
 */
package com.jalrilio.openbleam.willow.tasks.UbcodeReader;

import com.jalrilio.openbleam.willow.annotations.Type;
import com.jalrilio.openbleam.willow.annotations.Version;
import com.jalrilio.openbleam.willow.annotations.WillowProperty;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class UbcodeReaderConfiguration extends TaskConfiguration {

    /**
     * Evaluated as HTML, and the instruction text view is hidden when this is null or evaluates to
     * null.
     */
    @WillowProperty(description = "Optional instruction to be displayed in the top of the scanner screen",
                    introducedIn = Version.V_0_0_2,
                    optional = true,
                    prettyName = "Instructions",
                    type = Type.SMART_TEXT)
    private String instructions;
    /**
     * Kept as a String rather than a boolean because it is evaluated as a boolean script; a null
     * value or a null evaluation result leaves the settings shown.
     */
    @WillowProperty(description = "Indicate whether the setting button shall be displayed. Default to true.",
                    introducedIn = Version.V_1_2_0,
                    optional = true,
                    prettyName = "Show settings",
                    type = Type.SMART_BOOLEAN)
    private String showSettings;
    /**
     * When null, the instance passes null and its own string resource to evaluateAsHtmlOrDefault
     * for this label; the three text fields below are handled the same way with their own
     * resources.
     */
    @WillowProperty(description = "Text to display beside the flash button to turn *on* the flash. Default to String " +
                                  "resource `str_tur_turn_on_flash`.",
                    introducedIn = Version.V_1_2_0,
                    optional = true,
                    prettyName = "Turn on flash text",
                    type = Type.SMART_TEXT)
    private String turnOnFlashText;
    @WillowProperty(description = "Text to display beside the flash button to turn *off* the flash. Default to String " +
                                  "resource `str_tur_turn_off_flash`.",
                    introducedIn = Version.V_1_2_0,
                    optional = true,
                    prettyName = "Turn off flash text",
                    type = Type.SMART_TEXT)
    private String turnOffFlashText;
    @WillowProperty(description = "Text to display beside the flip button to flip *back* the camera. Default to " +
                                  "String resource `str_tur_flip_to_back`.",
                    introducedIn = Version.V_1_2_0,
                    optional = true,
                    prettyName = "Flip to back camera text",
                    type = Type.SMART_TEXT)
    private String flipToBackText;
    @WillowProperty(description = "Text to display beside the flip button to flip *front* the camera. Default to " +
                                  "String resource `str_tur_flip_to_front`.",
                    introducedIn = Version.V_1_2_0,
                    optional = true,
                    prettyName = "Flip to front camera text",
                    type = Type.SMART_TEXT)
    private String flipToFrontText;
}
