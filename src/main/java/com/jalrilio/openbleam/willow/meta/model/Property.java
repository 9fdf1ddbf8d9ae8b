/*
 * One annotated configuration field with its names, Nature, optionality and versions; common marks
 * fields declared on TaskConfiguration.
 */
package com.jalrilio.openbleam.willow.meta.model;

import com.jalrilio.openbleam.willow.annotations.Version;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class Property {
	private String name;
	private String prettyName;
	private String description;
	private Nature nature;
	private boolean optional;
	private Version since;
	private Version deprecatedSince;
    private boolean common;
}
