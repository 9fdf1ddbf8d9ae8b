/*
 * Pager adapter that serves a fixed list of fragments, one page per entry, and labels the first
 * three pages from string resources.
 */
package com.jalrilio.openbleam.features.scanner.ar

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.jalrilio.openbleam.features.scanner.R

internal class OfflineCoverPagerAdapter(
    private val context: Context,
    fm: FragmentManager,
    private val fragments: List<Fragment>
) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // A position outside the list throws IndexOutOfBoundsException.
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        var title = ""
        // Positions 0 to 2 get the thing detail, form template and form data titles; any later
        // page, such as position 3 in a four-fragment list, gets an empty title.
        when (position) {
            0 -> title =
                context.resources.getString(R.string.offline_cover_tab_thing_detail)
            1 -> title =
                context.resources.getString(R.string.offline_cover_tab_form_template)
            2 -> title =
                context.resources.getString(R.string.offline_cover_tab_form_data)
        }
        return title
    }
}
