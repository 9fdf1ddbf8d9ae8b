package com.jalrilio.openbleam.willow.meta.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Meta model describing the available tasks.
 */
@Data
@AllArgsConstructor
public class MetaModel {
	/**
	 * One entry per task definition, in the order generate() iterated them.
	 */
	private List<Task> tasks;
}
