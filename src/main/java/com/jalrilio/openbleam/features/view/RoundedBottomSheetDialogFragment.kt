/*
 * Open BottomSheetDialogFragment subclass that adds no members of its own.
 */
package com.jalrilio.openbleam.features.view

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class RoundedBottomSheetDialogFragment : BottomSheetDialogFragment()
