/*
 * Holds the barcode scanner task's settings as properties described by WillowProperty annotations,
 * each marked optional, with Lombok generating accessors and an equals, hashCode and toString that
 * also cover the superclass fields. Flags are stored as strings typed SMART_BOOLEAN and texts as
 * strings typed SMART_TEXT, so turning them into values is left to whatever reads the
 * configuration; nothing here parses or checks them.
 */
package com.jalrilio.openbleam.willow.tasks.BarcodeScanner;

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
public class BarcodeScannerConfiguration extends TaskConfiguration {

    /**
     * Works together with formats: this value is the baseline activation for every format, and the
     * entries in formats override it one by one.
     */
    @WillowProperty(prettyName = "Default activation", type = Type.SMART_BOOLEAN, optional = true, description = "Indicates whether the barcode formats are activated by default or not. Default to true (i.e. by default, if nothing is overridden, all barcode formats are read).")
    private String defaultActivation;

    @WillowProperty(prettyName = "Formats", type = Type.STRUCT, optional = true, description = "Indicates for each supported barcode format whether it is activated or not", structClass = FormatSet.class)
    private FormatSet formats;

    @WillowProperty(prettyName = "Instructions", type = Type.SMART_TEXT, optional = true, description = "Text displayed in top of the view to give instructions to the user")
    private String instructions;

    /**
     * This and the next two flags are marked as introduced in V_0_3_0; like every property here
     * they are optional, so readers must handle a null string and apply the default named in the
     * description.
     */
    @WillowProperty(prettyName = "Advanced Preprocessing", introducedIn = Version.V_0_3_0, type = Type.SMART_BOOLEAN, optional = true, description = "Indicates whether the Jalrilio advanced preprocessing algorithms are to be used. Default: true.")
    private String advancedPreprocessing;

    @WillowProperty(prettyName = "Stream Enabled", introducedIn = Version.V_0_3_0, type = Type.SMART_BOOLEAN, optional = true, description = "Indicates whether the scanner tries to read barcodes from the live preview stream. Default: true.")
    private String streamEnabled;

    @WillowProperty(prettyName = "Picture Enabled", introducedIn = Version.V_0_3_0, type = Type.SMART_BOOLEAN, optional = true, description = "Indicates whether the scanner tries to read by taking pictures. Default: false.")
    private String pictureEnabled;

    /**
     * This property and the four texts below are marked as introduced in V_1_2_0; each text, when
     * unset, falls back to the string resource named in its own description.
     */
    @WillowProperty(prettyName = "Show settings", introducedIn = Version.V_1_2_0, type = Type.SMART_BOOLEAN, optional = true, description = "Indicate whether the setting button shall be displayed. Default to true.")
    private String showSettings;

    @WillowProperty(prettyName = "Turn on flash text", introducedIn = Version.V_1_2_0, type = Type.SMART_TEXT, optional = true, description = "Text to display beside the flash button to turn *on* the flash. Default to String resource `str_tur_turn_on_flash`.")
    private String turnOnFlashText;

    @WillowProperty(prettyName = "Turn off flash text", introducedIn = Version.V_1_2_0, type = Type.SMART_TEXT, optional = true, description = "Text to display beside the flash button to turn *off* the flash. Default to String resource `str_tur_turn_off_flash`.")
    private String turnOffFlashText;

    @WillowProperty(prettyName = "Flip to back camera text", introducedIn = Version.V_1_2_0, type = Type.SMART_TEXT, optional = true, description = "Text to display beside the flip button to flip *back* the camera. Default to String resource `str_tur_flip_to_back`.")
    private String flipToBackText;

    @WillowProperty(prettyName = "Flip to front camera text", introducedIn = Version.V_1_2_0, type = Type.SMART_TEXT, optional = true, description = "Text to display beside the flip button to flip *front* the camera. Default to String resource `str_tur_flip_to_front`.")
    private String flipToFrontText;
}
