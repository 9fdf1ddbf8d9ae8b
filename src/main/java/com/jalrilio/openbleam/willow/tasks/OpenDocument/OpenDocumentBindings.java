/*
 * Holds the path expression for the document-opening task.
 */
package com.jalrilio.openbleam.willow.tasks.OpenDocument;

import lombok.Data;
import lombok.ToString;

@Data
@ToString(callSuper = true)
public class OpenDocumentBindings
{
    // PATH STRING
    private String path;
}
