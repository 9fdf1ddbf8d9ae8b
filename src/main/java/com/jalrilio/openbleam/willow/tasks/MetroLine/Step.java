/*
 * Lombok @Data holder for one step: an id, a title, a validation flag, string conditions for when
 * it is visible, current, in error or validated, and button settings.
 */
package com.jalrilio.openbleam.willow.tasks.MetroLine;

import lombok.Data;

@Data
public class Step {

	private String id;

	private String title;

	private boolean requireValidation;

	private String visibleWhen;

	private String currentWhen;

	private String errorWhen;

	private String validatedWhen;

	private String showButtonWhen;

	private String buttonText;
}
