/*
 * Shows the Shape list screen: onCreate sets its title from a string resource, and addFragment
 * puts a ThingShapeListFragment into the content frame, built from the tenant, workspace id,
 * ubCode and filters held by the base list activity.
 */
package com.jalrilio.openbleam.features.thing.shape.list

import android.os.Bundle
import com.jalrilio.openbleam.features.thing.R
import com.jalrilio.openbleam.features.thing.base.BaseThingListActivity
import com.jalrilio.openbleam.services.common.data.model.Shape

/**
 * UI Controller for the list of Thing shape.
 */
class ThingShapeListActivity : BaseThingListActivity<Shape>() {

    // ============================================================================================
    // Activity methods
    // ============================================================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = resources.getString(R.string.thing_shape_list_title)
    }

    // ============================================================================================
    // BaseListActivity methods
    // ============================================================================================

    override fun addFragment() {
        // Stored in the inherited fragment field before the transaction, so that field refers to
        // the fragment now on screen.
        fragment = ThingShapeListFragment.newInstance(tenant, workspaceId, ubCode, filters)
        val transaction = supportFragmentManager.beginTransaction()
        // Replace drops any fragment already in contentFrame, so a second call swaps the fragment
        // instead of stacking another.
        transaction.replace(R.id.contentFrame, fragment)
        transaction.commit()
    }

}
