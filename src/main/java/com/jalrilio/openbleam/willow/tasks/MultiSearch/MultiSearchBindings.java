/*
 * Lombok @Data holder for the texts and the validation rule used by the scanner, camera, preview
 * and abort-dialog stages, grouped here by stage as the inline comments show.
 */
package com.jalrilio.openbleam.willow.tasks.MultiSearch;

import lombok.Data;

@Data
public class MultiSearchBindings {
	// Scanner step
	private String scannerInstructions;
	private String cancelScannerText;

	private String correctUbcodes;

	// Camera step
	private String takePictureText;
	private String doNotMoveText;

	// Preview step
	private String previewTitleText;
	private String retakePictureText;
	private String validationRule;
	private String failureButtonText;
	private String successButtonText;

	// Abort dialog
	private String abortPromptText;
	private String abortNoText;
	private String abortYesText;
}
