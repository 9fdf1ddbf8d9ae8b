/*
 * Type of a property; structProperties is filled for STRUCT and listElementsNature for LIST.
 */
package com.jalrilio.openbleam.willow.meta.model;

import com.jalrilio.openbleam.willow.annotations.Type;

import java.util.List;

import lombok.Data;

@Data
public class Nature {
	private Type type;
	private List<Property> structProperties;
	private Nature listElementsNature;
}
