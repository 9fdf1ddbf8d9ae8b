/*
 * Chooses and shows the pager's "future" page for the signed-in user. On each start, a signed-in
 * user triggers a store query for "future_screen" resources in the willow bucket. The result
 * becomes a web view of the first ".html" resource, a willow file list, or the upgrade-account
 * page. With no user or an exception, the upgrade page is shown directly. An RxBus subscription
 * deletes the willow files on sign-out, and willowDisposable tracks the one in-flight query so it
 * can be cancelled.
 */
package com.jalrilio.openbleam.app.main

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.apollographql.apollo.api.Input
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.app.willow.FutureScreenWillowFragment
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.event.UserChangedEvent
import com.jalrilio.openbleam.features.scanner.MainPagerFragment
import com.jalrilio.openbleam.features.upgrade_account.UpgradeAccountContract
import com.jalrilio.openbleam.features.upgrade_account.UpgradeAccountFragment
import com.jalrilio.openbleam.features.upgrade_account.UpgradeAccountPresenter
import com.jalrilio.openbleam.features.utils.AppUtils
import com.jalrilio.openbleam.features.view.FusionWebviewFragment
import com.jalrilio.openbleam.graphql.mobile.openbleam.store.type.ResourceFilter
import com.jalrilio.openbleam.graphql.mobile.openbleam.store.type.ResourceQuery
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.jalrilio.openbleam.services.auth.OpenBleamUser
import com.jalrilio.openbleam.services.common.data.model.store.Resource
import com.jalrilio.openbleam.services.store.OpenBleamStore
import com.jalrilio.openbleam.services.store.data.response.ResourcesResponse
import com.jalrilio.www.reader.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MainScannerPagerFragment : MainPagerFragment() {

    companion object {
        val LOG: Logger = Adele.getLogger(this::class.java.name)
    }

    /**
     * Set by resolveWillowFiles once the query succeeds, then handed to replaceFutureFragment; the
     * sign-out listener also reads it.
     */
    override var futureFragment: Fragment? = null

    private val smartMenuAvaillable: Boolean = true

    /**
     * Holds the pending store query; onStop disposes it so a response arriving after stop cannot
     * replace the page.
     */
    private var willowDisposable: Disposable? = null

    init {
        // Subscribed at construction and collected into mDisposable; it acts only when the user
        // becomes null while the current future page is the willow file list.
        val userChangedEvent = RxBus.listen(UserChangedEvent::class.java)
        mDisposable.addAll(userChangedEvent.subscribe { event ->
            // Si l'utilisateur se déconnecte, il faudra supprimer les éventuels fichiers
            if (event.user == null && futureFragment is FutureScreenWillowFragment) {
                (futureFragment as FutureScreenWillowFragment).deleteFiles()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("Fusion", "Create MaineScannerPager")
        // The flag is written before navigating so later launches skip this; popping up to
        // main_screen inclusively removes this screen from the back stack.
        if (AppUtils.isFirstLaunch(requireContext())) {
            AppUtils.setFirstLaunch(requireContext())
            val options = NavOptions.Builder().setPopUpTo(R.id.main_screen, true).build()
            findNavController().navigate(R.id.action_main_screen_to_home_screen, null, options)
        }
    }

    override fun onStart() {
        super.onStart()
        // Running on every start recomputes the future page whenever the fragment becomes visible
        // again, for example after the user signs in elsewhere.
        setFutureFragment()
    }

    override fun onStop() {
        willowDisposable?.dispose()
        willowDisposable = null
        super.onStop()
    }

    /**
     * On va venir setter le fragment du futur écran
     */
    private fun setFutureFragment() {
        // Any exception while reading the current user falls back to the upgrade page instead of
        // leaving the page unset.
        try {
            val user = OpenBleamAuth.getInstance().currentUser
            if (user != null) {
                resolveWillowFiles(user)
            } else {
                replaceFutureFragment(getUpgradeAccountFragment())
            }
        } catch (exception: Exception) {
            LOG.e(exception)
            replaceFutureFragment(getUpgradeAccountFragment())
        }
    }

    /**
     * Retourne le fragment de mise à niveau du compte
     */
    private fun getUpgradeAccountFragment(): Fragment {
        val fragment = UpgradeAccountFragment.newInstance()
        // The listener lets the upgrade page send the view pager back to presentPageIndex.
        UpgradeAccountPresenter(fragment, object : UpgradeAccountContract.PresenterListener {
            override fun goToPresentPage() {
                viewPager?.currentItem = presentPageIndex
            }
        })
        return fragment
    }

    /**
     * Recherche les ressources 'future_screen' du bucket 'willow', dans le dossier de l'espace
     * de travail ayant le rôle 'Workflow' (sinon à la racine), puis en déduit le fragment du futur écran
     */
    private fun resolveWillowFiles(user: OpenBleamUser) {
        LOG.d("resolveWillowFiles: ${user.email}")
        // companyId toggles on each workspace holding a role named "Workflow": one match gives
        // "/w1/", two give null (root "/"), three give "/w3/". Only an odd count selects a
        // workspace, the last one in map iteration order.
        var companyId: String? = null
        val workspaceRoles = user.workspaceRoles
        if (workspaceRoles != null) {
            for ((workspace, roles) in workspaceRoles) {
                if (roles.firstOrNull { it.name == "Workflow" } != null) {
                    // Chaque nouvel espace ayant le rôle 'Workflow' bascule le chemin : le suivant l'annule
                    companyId = if (companyId != null) null else "/${workspace.id}/"
                }
            }
        }
        // Disposing any earlier query first means only the latest response can set the future
        // page.
        willowDisposable?.dispose()
        willowDisposable = findResourcesIntoWillowBucket(companyId ?:
        "/"
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { response ->
                    LOG.d("doOnSuccess : Paths " + response.resources.size)
                    Log.d("Fusion", "nbRes : "+response.resources.size)
                    // An empty result means nothing to show, so the upgrade page is used.
                    if (response.resources.isNotEmpty() ) {
                        // Il y a des resources (dossiers ou fichiers)
                        response.resources.firstOrNull { it.basename.endsWith(".html") }?.apply {
                            Log.d("Fusion", "link: "+linkHref)
                            // On retire les paramètres de l'URL
                            futureFragment = FusionWebviewFragment.newInstance(linkHref!!.split("?")[0], true)
                        } ?: kotlin.run {
                            // Reached only when no resource is HTML, so the whole result list is
                            // shown as files.
                            futureFragment = FutureScreenWillowFragment.newInstance(response.resources as ArrayList<Resource>)
                        }
                    } else {
                        futureFragment = getUpgradeAccountFragment()
                    }
                    replaceFutureFragment(futureFragment)
                }
                .doOnError {
                    LOG.e(it)
                }
                .subscribe()
    }

    /**
     * Restricts the willow bucket listing to the given path and to resource names matching
     * "future_screen".
     */
    private fun findResourcesIntoWillowBucket(within: String): Single<ResourcesResponse> =
            OpenBleamStore.getInstance().getResources(OpenBleamStore.BucketIds.willow, ResourceQuery(within = Input.fromNullable(within), filter = Input.fromNullable(ResourceFilter(name_like = Input.fromNullable("future_screen")))))

}
