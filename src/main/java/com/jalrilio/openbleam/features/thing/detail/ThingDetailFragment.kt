/*
 * Shows one Thing's details and lets the user edit or browse them, acting as the view half of a
 * presenter contract. onViewCreated wires each button to a presenter call, hides the edit controls
 * and both main layouts, and then starts the presenter. The contract setters (name, image, unique
 * id, attributes, module visibility and edit mode) then fill and reshape the screen. Events posted
 * on RxBus after edits patch the shown values in place and ask the presenter to refresh the cover.
 * The label keys, the attribute adapter and the key-selection flag are kept as fields so that
 * later calls can reuse them.
 */
package com.jalrilio.openbleam.features.thing.detail

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.card.MaterialCardView
import com.google.android.material.snackbar.Snackbar
import com.jalrilio.openbleam.features.core.BaseFragment
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.image.FullScreenImageActivity
import com.jalrilio.openbleam.features.image.ImageLoader
import com.jalrilio.openbleam.features.image.load
import com.jalrilio.openbleam.features.thing.R
import com.jalrilio.openbleam.services.common.data.model.Thing
import com.jalrilio.openbleam.services.common.ext.addExtra

/**
 * UI component that displays a [Thing] detail.
 */
class ThingDetailFragment : BaseFragment<ThingDetailContract.Presenter>(),
        ThingDetailContract.View {

    /**
     * Built only by setAttributes when it receives a non-empty map. The deleted and updated event
     * handlers use it without checking, so a lateinit access before that point throws; the added
     * handler and canEditModules check isInitialized first.
     */
    private lateinit var attributesAdapter: AttributesAdapter

    /**
     * Set through canEditViaKeysSelection(). It is passed unchanged to the presenter's image, name
     * and unique id edit calls.
     */
    private var canEditViaKeysSelection: Boolean = false

    /**
     * These remember the labels last passed to setThingName and setUniqueId. canEditModules uses
     * them to decide whether to re-show the navigate buttons when edit mode is turned off.
     */
    private var thingKey: String? = null
    private var uniqueIdKey: String? = null


    init {
        // These subscriptions are made at construction, before any view exists, and each handler
        // calls requireView() or the adapter, so events must only arrive while the view is created
        // and, for deleted and updated attribute events, after setAttributes has built the adapter.
        mDisposable.addAll(
                RxBus.listen(OnThingNameUpdatedEvent::class.java).subscribe {
                    // This goes through setThingName, so thingKey, the action bar title and the
                    // navigate button are refreshed along with the text.
                    setThingName(it.label, it.newName)
                    mPresenter?.updateCover()
                    showToast(resources.getString(R.string.thing_name_edition_message_success),
                            Toast.LENGTH_SHORT)
                },
                RxBus.listen(OnThingImageUpdatedEvent::class.java).subscribe {
                    mPresenter?.fetchThingDetail(true)
                    mPresenter?.updateCover()
                    showToast(resources.getString(R.string.thing_image_edition_message_success),
                            Toast.LENGTH_SHORT)
                },
                RxBus.listen(OnThingUniqueIdUpdatedEvent::class.java).subscribe {
                    setUniqueId(it.label, it.value)
                    mPresenter?.updateCover()
                    showToast(resources.getString(R.string.thing_uniqueId_edition_message_success),
                            Toast.LENGTH_SHORT)
                },
                RxBus.listen(OnAttributeDeletedEvent::class.java).subscribe {
                    attributesAdapter.delete(it.key)
                    mPresenter?.updateCover()
                    showToast(resources.getString(
                            R.string.thing_attributes_deletion_message_success), Toast.LENGTH_SHORT)
                },
                RxBus.listen(OnAttributeUpdatedEvent::class.java).subscribe {
                    attributesAdapter.update(it.oldKey, it.newKey, it.value)
                    mPresenter?.updateCover()
                    showToast(resources.getString(
                            R.string.thing_attributes_edition_message_success), Toast.LENGTH_SHORT)
                },
                RxBus.listen(OnAttributeAddedEvent::class.java).subscribe {
                    // When the thing had no attributes, no adapter exists yet. The detail is
                    // fetched again instead, so setAttributes can build the list with the new
                    // entry.
                    if (this::attributesAdapter.isInitialized) {
                        attributesAdapter.add(it.key, it.value)
                    } else {
                        mPresenter?.fetchThingDetail(false)
                    }
                    mPresenter?.updateCover()
                    showToast(resources.getString(
                            R.string.thing_attributes_addition_message_success), Toast.LENGTH_SHORT)
                }
        )
    }


    /**
     * The presenter is torn down before the base class runs its own destroy steps.
     */
    override fun onDestroy() {
        mPresenter?.onDestroy()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.thing_detail_frag, container, false)
    }

    /**
     * Listeners are attached first, then everything is hidden. The presenter is started last, so
     * the callbacks it triggers find a fully wired view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageButton>(R.id.imageButton_edit_image).setOnClickListener {
            // activity!! throws if the click is handled while the fragment is detached.
            mPresenter?.editImage(activity!!, canEditViaKeysSelection)
        }
        requireView().findViewById<ImageButton>(R.id.imageButton_edit_name).setOnClickListener {
            // The name currently on screen is handed over as the starting value for the edit.
            mPresenter?.editThingName(
                    requireView().findViewById<TextView>(R.id.textView_thing_name).text.toString(),
                    canEditViaKeysSelection)
        }
        requireView().findViewById<ImageButton>(R.id.imageButton_edit_uniqueId)
                .setOnClickListener {
                    mPresenter?.editUniqueId(canEditViaKeysSelection)
                }
        requireView().findViewById<Button>(R.id.button_attribute_addition).setOnClickListener {
            mPresenter?.addAttribute()
        }

        requireView().findViewById<Button>(R.id.button_unpair).setOnClickListener {
            mPresenter?.unpair()
        }

        // Passing false, false hides the edit buttons and the attribute add button. thingKey and
        // uniqueIdKey are still null here, so the navigate buttons are not touched.
        canEditModules(false, false)
        setMainLayoutEmpty(false)
        setMainLayoutSuccess(false)

        // The presenter receives a Context that is valid while the fragment is attached.
        mPresenter?.start(requireContext())
    }


    override fun setLoadingIndicator(active: Boolean) {
        setCommonLoadingIndicator(active)
    }

    override fun setMainLayoutEmpty(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden layout takes no space and the other layout can
        // fill the screen.
        requireView().findViewById<LinearLayout>(R.id.layout_thing_empty).visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun setMainLayoutSuccess(visible: Boolean) {
        requireView().findViewById<NestedScrollView>(R.id.layout_thing_success).visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * The label is stored so canEditModules can later re-check whether the name is navigable. The
     * action bar title is changed only when the host is ThingDetailActivity.
     */
    override fun setThingName(label: String, name: String) {
        thingKey = label
        requireView().findViewById<TextView>(R.id.textView_name_label).text = label
        requireView().findViewById<TextView>(R.id.textView_thing_name).text = name
        if (activity is ThingDetailActivity) {
            (activity as ThingDetailActivity).supportActionBar?.title = name
        }

        // The `!!` on the result makes a missing presenter throw here. Every navigability check in
        // this class has the same precondition.
        if (mPresenter?.isAttributeNavigable(label)!!) {
            requireView().findViewById<ImageButton>(R.id.imageButton_navigate_name).visibility = View.VISIBLE
            // Each call replaces the listener, so a tap uses the label and name from the latest
            // call.
            requireView().findViewById<ImageButton>(R.id.imageButton_navigate_name)
                    .setOnClickListener {
                        mPresenter?.launchThingsListActivity(label, name)
                    }
        } else {
            requireView().findViewById<ImageButton>(R.id.imageButton_navigate_name).visibility = View.GONE
        }
    }

    /**
     * The label is always set, but loading happens only for a non-empty URL. With a null or empty
     * URL, any earlier image and its click listener stay as they were.
     */
    override fun setImage(label: String, imageUrl: String?) {
        requireView().findViewById<TextView>(R.id.textView_thing_image_label).text = label

        if (!TextUtils.isEmpty(imageUrl)) {
            // The load asks for authentication, uses the memory cache and an automatic disk cache,
            // crops the image to a circle and shows a placeholder until it arrives.
            requireView().findViewById<ImageView>(R.id.imageView_thing_image)
                    .load(imageUrl!!, ImageLoader.Builder()
                            .requiresAuthentication(true)
                            .onlyRetrieveFromCache(false)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .transformInCircle(true)
                            .placeholder(R.drawable.asset_placeholder)
                            .build()
                    )
            // A tap opens the full-screen viewer and passes the same URL under the "imageUrl"
            // extra.
            requireView().findViewById<ImageView>(R.id.imageView_thing_image)
                    .setOnClickListener {
                        activity?.let {
                            it.startActivity(
                                    Intent(it, FullScreenImageActivity::class.java)
                                            .addExtra(
                                                    "imageUrl",
                                                    imageUrl
                                            )
                            )
                        }
                    }
        }
    }

    /**
     * The value may be null, which leaves the text view empty. The navigate action passes "" in
     * that case, because launchThingsListActivity is called with a non-null string.
     */
    override fun setUniqueId(label: String, value: String?) {
        uniqueIdKey = label
        requireView().findViewById<TextView>(R.id.textView_thing_uniqueId_label).text = label
        requireView().findViewById<TextView>(R.id.textView_thing_uniqueId).text = value

        if (mPresenter?.isAttributeNavigable(label)!!) {
            requireView().findViewById<ImageButton>(R.id.imageButton_navigate_uniqueId).visibility = View.VISIBLE
            requireView().findViewById<ImageButton>(R.id.imageButton_navigate_uniqueId)
                    .setOnClickListener {
                        mPresenter?.launchThingsListActivity(label, value ?: "")
                    }
        } else {
            requireView().findViewById<ImageButton>(R.id.imageButton_navigate_uniqueId).visibility = View.GONE
        }
    }

    /**
     * For an empty map, only the visibility changes. An adapter built by an earlier call stays
     * initialized, and later attribute events still go to it.
     */
    override fun setAttributes(thing: Thing, att: Map<String, String>) {
        if (att.isEmpty()) {
            requireView().findViewById<TextView>(R.id.textView_attributes_empty).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recyclerView_thing_attributes).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.textView_attributes_empty).visibility = View.GONE
            requireView().findViewById<RecyclerView>(
                    R.id.recyclerView_thing_attributes).visibility = View.VISIBLE
            val layoutManager = LinearLayoutManager(context)
            // toMutableMap gives the adapter its own copy, so its add, update and delete calls
            // change that copy and not the map passed in.
            attributesAdapter = AttributesAdapter(mPresenter, activity, thing, att.toMutableMap())
            requireView().findViewById<RecyclerView>(
                    R.id.recyclerView_thing_attributes).apply {
                // This tells the RecyclerView that content changes do not change its own size,
                // which lets it skip a full layout pass when items change.
                setHasFixedSize(true)
                this.layoutManager = layoutManager
                adapter = attributesAdapter
            }
        }
    }

    /**
     * An empty list changes nothing. Otherwise every section is hidden and the listed ones are
     * shown again; for example, ["name", "attributes"] shows the name row with its divider and the
     * attributes, and hides the image card and the unique id row.
     */
    override fun setModulesVisibility(modules: List<String>) {
        if (modules.isNotEmpty()) {
            requireView().findViewById<MaterialCardView>(R.id.layout_image).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_name).visibility = View.GONE
            requireView().findViewById<View>(R.id.divider_name).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_uniqueId).visibility = View.GONE
            requireView().findViewById<View>(R.id.divider_unique_id).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_attributes).visibility = View.GONE

            if (modules.contains("image")) {
                requireView().findViewById<MaterialCardView>(R.id.layout_image).visibility = View.VISIBLE
            }
            if (modules.contains("name")) {
                requireView().findViewById<LinearLayout>(R.id.layout_name).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.divider_name).visibility = View.VISIBLE
            }
            if (modules.contains("uniqueId")) {
                requireView().findViewById<LinearLayout>(R.id.layout_uniqueId).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.divider_unique_id).visibility = View.VISIBLE
            }
            if (modules.contains("attributes")) {
                requireView().findViewById<LinearLayout>(R.id.layout_attributes).visibility = View.VISIBLE
            }
        }
    }

    /**
     * This does the same as closeView(). If the fragment is detached, the call does nothing.
     */
    override fun close() {
        activity?.finish()
    }

    /**
     * The edit menu item lives in the activity, so the request is forwarded only when the host is
     * ThingDetailActivity.
     */
    override fun menuEditActionVisibility(visible: Boolean) {
        if (activity is ThingDetailActivity) {
            (activity as ThingDetailActivity).setMenuItemVisibility(R.id.action_edit, visible)
        }
    }

    /**
     * Example: editable=true with hasPrivilege=false shows the three edit buttons, hides both
     * navigate buttons, puts an existing adapter into edit mode and hides the add button.
     */
    override fun canEditModules(editable: Boolean, hasPrivilege: Boolean) {
        val visibility = if (editable) View.VISIBLE else View.GONE
        requireView().findViewById<ImageButton>(
                R.id.imageButton_edit_image).visibility = visibility
        requireView().findViewById<ImageButton>(R.id.imageButton_edit_name).visibility = visibility
        requireView().findViewById<ImageButton>(
                R.id.imageButton_edit_uniqueId).visibility = visibility

        // The navigate buttons are first re-shown for navigable labels and then hidden again below
        // when editing. So navigation is offered only outside edit mode, and a label that was
        // never set leaves its button untouched.
        if (thingKey != null && mPresenter?.isAttributeNavigable(thingKey!!)!!) {
            requireView().findViewById<ImageButton>(R.id.imageButton_navigate_name).visibility = View.VISIBLE
        }
        if (uniqueIdKey != null && mPresenter?.isAttributeNavigable(uniqueIdKey!!)!!) {
            requireView().findViewById<ImageButton>(R.id.imageButton_navigate_uniqueId).visibility = View.VISIBLE
        }

        if (editable) {
            requireView().findViewById<ImageButton>(R.id.imageButton_navigate_name).visibility = View.GONE
            requireView().findViewById<ImageButton>(R.id.imageButton_navigate_uniqueId).visibility = View.GONE
        }

        // If the adapter is built after this call, this edit state is not applied to it.
        if (this::attributesAdapter.isInitialized) {
            attributesAdapter.editMode(editable, hasPrivilege)
        }
        // Adding attributes needs both edit mode and the privilege; if either is false, the button
        // is gone.
        requireView().findViewById<Button>(R.id.button_attribute_addition).visibility =
                if (!editable || !hasPrivilege) View.GONE else View.VISIBLE


    }

    /**
     * This only stores the flag. It takes effect on the next edit button tap.
     */
    override fun canEditViaKeysSelection(editable: Boolean) {
        canEditViaKeysSelection = editable
    }

    override fun showPairButton() {
        /* Show the view placed behind the Snackbar when the attributes are visible */
        if (requireView().findViewById<LinearLayout>(R.id.layout_attributes).visibility == View.VISIBLE) {
            requireView().findViewById<View>(R.id.snackbar_view_behind).visibility = View.VISIBLE
        }
        // LENGTH_INDEFINITE keeps the snackbar shown until it is dismissed or its action is
        // tapped. The action asks the presenter to pair.
        Snackbar.make(requireView(), R.string.thing_pair_snackbar_message, Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(resources.getColor(R.color.colorPrimary))
                .setAction(R.string.thing_pair_snackbar_action) {
                    mPresenter?.pair()
                }
                .show()
    }

    /**
     * Toast.makeText uses the fragment's context.
     */
    override fun showToast(msg: String, duration: Int) {
        Toast.makeText(context, msg, duration).show()
    }

    override fun closeView() {
        activity?.finish()
    }

    /**
     * Like the other section toggles, GONE means the hidden button takes no space.
     */
    override fun setButtonUnpairVisibility(visible: Boolean) {
        requireView().findViewById<Button>(R.id.button_unpair).visibility = if (visible) View.VISIBLE else View.GONE
    }


    companion object {

        /**
         * The fragment is created with no arguments bundle. Everything it shows comes from the
         * presenter after start.
         */
        @JvmStatic
        fun newInstance(): ThingDetailFragment {
            return ThingDetailFragment()
        }
    }
}
