/*
 * Configuration for the context-debugging task; it adds no properties beyond the inherited base
 * settings.
 */
package com.jalrilio.openbleam.willow.tasks.ContextDebugger;

import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class ContextDebuggerConfiguration extends TaskConfiguration {
}
