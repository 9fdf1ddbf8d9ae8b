/*
 * Task configuration for the document task, adding the document bindings to the shared
 * TaskConfiguration fields.
 */
package com.jalrilio.openbleam.willow.tasks.OpenDocument;

import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class OpenDocumentConfiguration extends TaskConfiguration
{
    // BINDINGS
    private OpenDocumentBindings bindings;
}
