package com.jalrilio.openbleam.features.servicebook

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
internal class ServiceBookPagerAdapter(
    private val context: Context,
    fm: FragmentManager,
    private val fragments: List<Fragment>
) : FragmentPagerAdapter(fm) {

    /**
     * Returns the prebuilt fragments, so position must be below the list size.
     */
    override fun getItem(position: Int): Fragment {
        // getItem is called to instantiate the fragment for the given page.

        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * Titles assume the report page comes first and the document page second; any further page
     * gets an empty title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> context.resources.getString(R.string.servicebook_tab_report)
            1 -> context.resources.getString(R.string.servicebook_tab_document)
            else -> ""
        }
    }
}
