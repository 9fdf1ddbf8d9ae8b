/*
 * Builds a MetaModel of all task definitions by reading annotations through reflection. generate
 * hands each definition to handleTask, which reads the WillowTaskDefinition on the definition's
 * class and collects WillowProperty fields from its configuration class and that class's
 * superclasses. annotationToProperty turns each field into a Property whose Nature describes
 * struct members or list elements. A MetaException is thrown when a LIST annotation is
 * inconsistent.
 */
package com.jalrilio.openbleam.willow.meta;

import android.util.Log;

import com.jalrilio.openbleam.willow.annotations.Type;
import com.jalrilio.openbleam.willow.annotations.WillowProperty;
import com.jalrilio.openbleam.willow.annotations.WillowTaskDefinition;
import com.jalrilio.openbleam.willow.meta.model.MetaModel;
import com.jalrilio.openbleam.willow.meta.model.Nature;
import com.jalrilio.openbleam.willow.meta.model.Property;
import com.jalrilio.openbleam.willow.meta.model.Task;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;
import com.jalrilio.openbleam.willow.tasks.TaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskDefinitions;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

public class Meta {
	private final TaskDefinitions taskDefinitions;

	public Meta(final TaskDefinitions taskDefinitions) {
		this.taskDefinitions = taskDefinitions;
	}

	/**
	 * Yields one Task per definition, in the iteration order of the definitions' values; an empty
	 * collection gives a model with an empty task list.
	 */
	public MetaModel generate() {
		List<Task> tasksModel = new LinkedList<>();
		for (TaskDefinition taskDefinition : this.taskDefinitions.values()) {
			tasksModel.add(handleTask(taskDefinition));
		}
		return new MetaModel(tasksModel);
	}

	private Task handleTask(final TaskDefinition task) {
		// The annotation is read from the definition's runtime class, so that exact class must
		// carry WillowTaskDefinition.
		WillowTaskDefinition taskAnn = task.getClass().getAnnotation(WillowTaskDefinition.class);

		Log.i("willow", taskAnn.toString());

		List<Property> propertiesModel = extractPropertiesWithInheritance(taskAnn.configurationClass());
		for (Property p : propertiesModel) {
			Log.i("willow", p.toString());
		}

		return new Task(
			taskAnn.id(),
            taskAnn.description(),
            taskAnn.prettyName(),
			propertiesModel
		);
	}

	private List<Property> extractPropertiesWithInheritance(Class<?> clazz) {
		List<Property> properties = new LinkedList<>();

		// Subclass fields come before superclass ones; Object contributes nothing, and a null
		// superclass also ends the walk.
		while (clazz != null && clazz != Object.class) {
			properties.addAll(extractProperties(clazz));
			clazz = clazz.getSuperclass();
		}

		return properties;
	}

	private List<Property> extractProperties(final Class<?> configurationClass) {
		List<Property> properties = new LinkedList<>();

		// Only fields declared directly on this class are read, so struct and list element classes
		// contribute no inherited fields.
		for (Field f : configurationClass.getDeclaredFields()) {
			WillowProperty pn = f.getAnnotation(WillowProperty.class);
			if (pn != null) {
				properties.add(annotationToProperty(configurationClass, f, pn));
			}
		}

		return properties;
	}

	private Property annotationToProperty(Class<?> clazz, final Field f, final WillowProperty pn) {
		Nature nature = new Nature();
		nature.setType(pn.type());
		if (pn.type() == Type.STRUCT) {
			Class<?> structClass = pn.structClass();
			// without an explicit struct class, the field's own type describes the struct
			nature.setStructProperties(extractProperties(structClass != void.class ? structClass : f.getType()));
		} else if (pn.type() == Type.LIST) {
			Nature listElementsNature = new Nature();

			Type elementsType = pn.listElementsType();
			Class<?> elementsClass = pn.listElementsClass();

			// Exactly one must be set: NONE with void fails the first check, and a type together
			// with a class fails the second.
			if (elementsType == Type.NONE && elementsClass == void.class) {
				throw new MetaException("When the type of a property is LIST, either 'listElementsType' or"
						+ " 'listElementsClass' must be provided");
			} else if (elementsType != Type.NONE && elementsClass != void.class) {
				throw new MetaException("When the type of a property is LIST, "
						+ "only *one* of 'listElementsType' and 'listElementsClass' must be provided");
			}

			if (elementsType != Type.NONE) {
				listElementsNature.setType(elementsType);
			} else if (elementsClass != void.class) {
				listElementsNature.setType(Type.STRUCT);
				listElementsNature.setStructProperties(extractProperties(elementsClass));
			}

			nature.setListElementsNature(listElementsNature);
		}

		// prettyName falls back to the field name when empty; common is true only for fields
		// declared on TaskConfiguration itself.
		return new Property(
			f.getName(),
			pn.prettyName().length() > 0 ? pn.prettyName() : f.getName(),
			pn.description(),
			nature,
			pn.optional(),
			pn.introducedIn(), pn.deprecatedSince(),
			clazz == TaskConfiguration.class
		);
	}
}
