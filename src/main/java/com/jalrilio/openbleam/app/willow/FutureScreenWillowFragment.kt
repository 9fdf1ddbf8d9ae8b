/*
 * Gives a factory for a store workflow fragment. It passes the resource list under RESOURCES and
 * the basename future_screen as fragment arguments. All other behaviour comes from
 * BaseStoreWillowFragment.
 */
package com.jalrilio.openbleam.app.willow

import android.os.Bundle
import com.jalrilio.openbleam.services.common.data.model.store.Resource

class FutureScreenWillowFragment : BaseStoreWillowFragment() {

    companion object {

        fun newInstance(resources: ArrayList<Resource>):FutureScreenWillowFragment {
            val args = Bundle()
            args.putParcelableArrayList("RESOURCES", resources)
            args.putString("BASENAME", "future_screen")
            val fragment = FutureScreenWillowFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
