/*
 * Builds and binds rows of the offline journal list. create always returns a ListViewHolder, and
 * bind fills the icon, title, subtitle and date by matching the event's type string against event
 * class simple names. bind also shows at most one conflict warning and sets up a per-row popup
 * menu. Confirming sync or delete in the dialog runs an OpenBleamOffline call on the io scheduler
 * and observes it on the main thread; on completion it publishes OnOfflineDataMutatedEvent and
 * dismisses the dialog. Every bind replaces the popup and all click listeners, so a recycled
 * holder acts on the id of the item it was last bound to.
 */
package com.jalrilio.openbleam.features.offline.journal

import android.app.Activity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.list.GenericAdapter
import com.jalrilio.openbleam.features.offline.OnOfflineDataMutatedEvent
import com.jalrilio.openbleam.features.offline.R
import com.jalrilio.openbleam.features.offline.sync.OfflineButtonStateEvent
import com.jalrilio.openbleam.features.utils.DialogUtils
import com.jalrilio.openbleam.features.utils.toToast
import com.jalrilio.openbleam.services.common.utils.DateUtils
import com.jalrilio.openbleam.services.offline.OpenBleamOffline
import com.jalrilio.openbleam.services.offline.data.event.FormDataSubmittedEvent
import com.jalrilio.openbleam.services.offline.data.event.ThingPairedEvent
import com.jalrilio.openbleam.services.offline.data.event.ThingUnpairedEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URI

object JournalViewHolderFactory {

    fun create(
        view: View,
        viewType: Int,
        activity: Activity,
    ): RecyclerView.ViewHolder {
        // Both branches build the same holder, so viewType does not change the result.
        return when (viewType) {
            R.layout.event_list_item -> ListViewHolder(view, activity)
            else -> ListViewHolder(view, activity)
        }
    }

    /**
     * activity supplies resources, toast context, the popup's context and dialog context.
     */
    class ListViewHolder(itemView: View, val activity: Activity) :
        RecyclerView.ViewHolder(itemView),
        GenericAdapter.Binder<OfflineJournalListItem> {

        private val imageViewIcon: ImageView = itemView.findViewById(R.id.imageView_icon)
        private val textViewTitle: TextView = itemView.findViewById(R.id.textView_title)
        private val textViewSubtitle1: TextView = itemView.findViewById(R.id.textView_subtitle1)
        private val textViewSubtitle2: TextView = itemView.findViewById(R.id.textView_subtitle2)
        private val imageWarningGuilty: ImageView = itemView.findViewById(R.id.image_warning_guilty)
        private val imageWarningPartner: ImageView =
            itemView.findViewById(R.id.image_warning_partner)
        private val imageViewMore: ImageView = itemView.findViewById(R.id.imageButton_more)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.progressbar)

        /**
         * Recreated on each bind; the more-button listener reads it with !! and relies on bind
         * having run first.
         */
        private var popup: PopupMenu? = null

        override fun bind(
            position: Int,
            data: OfflineJournalListItem,
        ) {

            // Type strings that match none of the three event class names fall back to the grey
            // thing icon.
            @DrawableRes val icon = when (data.data.type) {
                ThingPairedEvent::class.java.simpleName -> R.drawable.ic_baseline_add_link_24
                ThingUnpairedEvent::class.java.simpleName -> R.drawable.ic_baseline_link_off_24
                FormDataSubmittedEvent::class.java.simpleName -> R.drawable.ic_form_black_24dp
                else -> R.drawable.ic_thing_grey_24dp
            }

            imageViewIcon.setImageResource(icon)

            val title: String
            val subtitle: String
            when (data.data.type) {
                ThingPairedEvent::class.java.simpleName -> {
                    title = activity.resources.getString(R.string.offline_journal_item_pairing)
                    // The cast depends on the type string agreeing with the runtime class; if they
                    // disagree, a ClassCastException is thrown.
                    subtitle = (data.data as ThingPairedEvent).`object`.name
                }
                ThingUnpairedEvent::class.java.simpleName -> {
                    title = activity.resources.getString(R.string.offline_journal_item_unpairing)
                    subtitle = (data.data as ThingUnpairedEvent).`object`.name
                }
                FormDataSubmittedEvent::class.java.simpleName -> {
                    val formName = (data.data as FormDataSubmittedEvent).context.formTemplate.name
                    // The `as` on the previous line smart-casts data.data, so the form event's
                    // context and object are read here without a second cast.
                    subtitle = data.data.context.thing.name
                    // Takes the first field named "title". A null or empty value falls back to the
                    // generic form-data label. For example, form "Inspection" with title "Pump
                    // check" gives "[Inspection]  Pump check", with two spaces.
                    val formDataName = data.data.`object`.data
                        .find { it.name == "title" }?.stringValue
                    title =
                        "[$formName]  ${if (formDataName.isNullOrEmpty()) activity.resources.getString(R.string.offline_journal_item_form_data) else formDataName}"
                }
                else -> {
                    title = activity.resources.getString(R.string.offline_journal_item_unknown_event)
                    subtitle = ""
                }
            }
            textViewTitle.text = title
            textViewSubtitle1.text = subtitle
            // The third line shows the event's `when` timestamp, formatted by DateUtils with the
            // activity as context.
            textViewSubtitle2.text = DateUtils.getFormattedDate(activity, data.data.`when`)

            // Both warnings are reset to GONE on every bind so a recycled view does not keep the
            // previous item's icon; the when below re-shows at most one.
            imageWarningGuilty.visibility = GONE
            imageWarningGuilty.setOnClickListener {
                activity.resources.getString(R.string.offline_journal_toast_guilty_message)
                    .toToast(activity)
            }

            imageWarningPartner.visibility = GONE
            imageWarningPartner.setOnClickListener {
                activity.resources.getString(R.string.offline_journal_toast_partner_message)
                    .toToast(activity)
            }

            when (data.hasConflictStatus) {
                ConflictErrorStatus.CLEAR -> {
                }
                ConflictErrorStatus.GUILTY -> imageWarningGuilty.visibility = VISIBLE
                ConflictErrorStatus.PARTNER -> imageWarningPartner.visibility = VISIBLE
                // A null status leaves both warnings hidden, the same as CLEAR.
                null -> {
                }
            }

            // The popup is anchored to the more button and inflated fresh for this item.
            popup = PopupMenu(activity, imageViewMore)
            val inflater = popup!!.menuInflater
            inflater?.inflate(R.menu.item_action_popup_menu, popup!!.menu)

            popup?.setOnMenuItemClickListener { menuItem ->
                if (menuItem.itemId == R.id.action_sync) {
                    // The item id is captured from this bind's data, so the action targets the
                    // item currently shown.
                    sync(data.data.id)
                } else if (menuItem.itemId == R.id.action_delete) {
                    delete(data.data.id)
                }
                // Returning false reports the click as not consumed.
                false
            }

            // Replaced on every bind, so the button shows the popup built for the current item.
            imageViewMore.setOnClickListener {
                popup!!.show()
            }
        }

        /**
         * true means busy: the spinner is shown and the more button hidden. The event carries the
         * negated flag, so loading(true) publishes OfflineButtonStateEvent(false).
         */
        internal fun loading(visibility: Boolean) {
            if (visibility) {
                progressBar.visibility = VISIBLE
                imageViewMore.visibility = GONE
            } else {
                progressBar.visibility = GONE
                imageViewMore.visibility = VISIBLE
            }
            RxBus.publish(OfflineButtonStateEvent(!visibility))
        }

        /**
         * uri is the journal event's id, passed straight to syncEvent after confirmation.
         */
        private fun sync(uri: URI) {
            DialogUtils.showAlert(
                context = activity,
                titleResId = R.string.offline_journal_dialog_sync_title,
                messageResId = R.string.offline_journal_dialog_sync_message,
                positiveButtonTextId = R.string.common_button_confirm,
                positiveButtonListener = { di, _ ->
                    loading(true)

                    OpenBleamOffline().syncEvent(uri)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnError {
                            // On error the spinner is hidden and the more button returns, but the
                            // dialog stays open.
                            loading(false)
                        }
                        .doOnComplete {
                            // Publishing before dismissing lets subscribers refresh the list once
                            // the event has synced.
                            RxBus.publish(OnOfflineDataMutatedEvent())
                            di.dismiss()
                            loading(false)
                        }
                        .subscribe()
                },
                negativeButtonTextId = R.string.common_button_cancel,
                negativeButtonListener = { di, _ ->
                    di.dismiss()
                },

            )
        }

        /**
         * Unlike sync, delete shows no spinner and does not publish a button-state event.
         */
        private fun delete(uri: URI) {
            DialogUtils.showAlert(
                context = activity,
                titleResId = R.string.offline_journal_dialog_delete_title,
                messageResId = R.string.offline_journal_dialog_delete_message,
                positiveButtonTextId = R.string.common_button_confirm,
                positiveButtonListener = { di, _ ->
                    OpenBleamOffline().removeEvents(uri)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnComplete {
                            // Fired only on completion; on error the dialog stays open and no
                            // refresh event is sent.
                            RxBus.publish(OnOfflineDataMutatedEvent())
                            di.dismiss()
                        }
                        .subscribe()
                },
                negativeButtonTextId = R.string.common_button_cancel,
                negativeButtonListener = { di, _ ->
                    di.dismiss()
                },
            )
        }
    }
}
