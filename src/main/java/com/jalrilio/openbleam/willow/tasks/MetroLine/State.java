package com.jalrilio.openbleam.willow.tasks.MetroLine;

import lombok.Data;

/**
 * One name/value pair of the "s" context map.
 */
@Data
public class State {

	private String name;

	private String value;
}
