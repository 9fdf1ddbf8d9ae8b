/*
 * Empty bindings struct, because the trial pager takes no task-specific settings.
 */
package com.jalrilio.openbleam.willow.tasks.TrialPager;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class TrialPagerBindings {
}
