/*
 * Extends the base task configuration with a bindings object and five optional settings. Each
 * setting carries WillowProperty metadata: a display name, a description, a smart type, the
 * version that introduced it and an optional flag. Lombok generates the accessors.
 */
package com.jalrilio.openbleam.willow.tasks.MultiSearch;

import com.jalrilio.openbleam.willow.annotations.Type;
import com.jalrilio.openbleam.willow.annotations.Version;
import com.jalrilio.openbleam.willow.annotations.WillowProperty;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * callSuper=true makes equals, hashCode and toString include the inherited TaskConfiguration
 * fields. Without it, two configurations that differ only in base fields would compare equal.
 */
@EqualsAndHashCode(callSuper=true)
@ToString(callSuper=true)
@Data
public class MultiSearchConfiguration extends TaskConfiguration {
	
	/**
	 * Unlike the fields below, this has no WillowProperty annotation, so it carries no display
	 * metadata.
	 */
	private MultiSearchBindings bindings;
	
	/**
	 * Kept as a String rather than a boolean because its type is SMART_BOOLEAN. The description
	 * gives true when it is absent.
	 */
	@WillowProperty(prettyName = "Show settings", description = "Indicate whether the setting button shall be displayed. Default to true.", type = Type.SMART_BOOLEAN, introducedIn = Version.V_1_2_0, optional = true)
	private String showSettings;
	
	/**
	 * This and the three text fields below are SMART_TEXT. Per their descriptions, each falls back
	 * to a named string resource when left unset.
	 */
	@WillowProperty(prettyName = "Turn on flash text", description = "Text to display beside the flash button to turn *on* the flash. Default to String resource `str_tur_turn_on_flash`.", type = Type.SMART_TEXT, introducedIn = Version.V_1_2_0, optional = true)
	private String turnOnFlashText;
	
	@WillowProperty(prettyName = "Turn off flash text", description = "Text to display beside the flash button to turn *off* the flash. Default to String resource `str_tur_turn_off_flash`.", type = Type.SMART_TEXT, introducedIn = Version.V_1_2_0, optional = true)
	private String turnOffFlashText;

	@WillowProperty(prettyName = "Flip to back camera text", description = "Text to display beside the flip button to flip *back* the camera. Default to String resource `str_tur_flip_to_back`.", type = Type.SMART_TEXT, introducedIn = Version.V_1_2_0, optional = true)
	private String flipToBackText;
	
	@WillowProperty(prettyName = "Flip to front camera text", description = "Text to display beside the flip button to flip *front* the camera. Default to String resource `str_tur_flip_to_front`.", type = Type.SMART_TEXT, introducedIn = Version.V_1_2_0, optional = true)
	private String flipToFrontText;
}
