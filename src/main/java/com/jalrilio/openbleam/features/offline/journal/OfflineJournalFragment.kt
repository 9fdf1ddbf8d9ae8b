/*
 * Shows the locally stored offline events as a list, reloads it whenever the offline mode state
 * changes or offline data is mutated, and marks rows when a sync conflict is reported. The
 * event-bus subscriptions are registered at construction into mDisposable. onCreate then builds
 * the adapter and an inline presenter. The presenter's loadData fetches every event on an IO
 * thread, updates the title and empty state on the main thread, hands the rows to notifyList and
 * publishes the row count. Its paging, search and delete methods do nothing.
 */
package com.jalrilio.openbleam.features.offline.journal

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.list.GenericAdapter
import com.jalrilio.openbleam.features.list.ListFilter
import com.jalrilio.openbleam.features.list.PaginatedListContract
import com.jalrilio.openbleam.features.list.PaginatedListFragment
import com.jalrilio.openbleam.features.offline.OnOfflineDataMutatedEvent
import com.jalrilio.openbleam.features.offline.R
import com.jalrilio.openbleam.features.offline.sync.OfflineModeStateEvent
import com.jalrilio.openbleam.features.offline.sync.OfflineSyncConflictEvent
import com.jalrilio.openbleam.services.common.data.response.Page
import com.jalrilio.openbleam.services.common.exception.SyncConflictException
import com.jalrilio.openbleam.services.offline.OpenBleamOffline
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OfflineJournalFragment : PaginatedListFragment<OfflineJournalListItem>() {

  init {
    // These subscriptions exist before onCreate, so an event that arrives before initPresenter
    // runs finds presenter null and triggers no reload.
    mDisposable.addAll(
        RxBus.listen(OfflineModeStateEvent::class.java)
            .subscribe {
              presenter?.loadData()
            },
        RxBus.listen(OnOfflineDataMutatedEvent::class.java)
            .subscribe {
              presenter?.loadData()
            },
        RxBus.listen(OfflineSyncConflictEvent::class.java)
            .subscribe {
              showItemsInConflict(it.exception)
            }
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // requireContext() inside initAdapter needs the fragment to be attached, which holds once
    // onCreate runs.
    initAdapter()
    initPresenter()
  }

  private fun initAdapter() {
    adapter = object : GenericAdapter<OfflineJournalListItem>(requireContext()) {

      override fun getLayoutId(position: Int, obj: OfflineJournalListItem): Int = R.layout.event_list_item

      override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder =
          JournalViewHolderFactory.create(view, viewType, this@OfflineJournalFragment.requireActivity())

      override fun onItemClick(position: Int) {}
    }
  }

  private fun initPresenter() {
    presenter = object : PaginatedListContract.Presenter<OfflineJournalListItem> {

      override var lastPage: Page? = null

      // The whole journal is loaded in one call, so the page count stays 0 and lastPage is never
      // assigned here.
      override val pageLoaded: Int = 0

      override fun loadData(nameText: String) = Unit

      override fun loadData(filters: List<ListFilter>?) {
        // Filters are ignored; every stored event is fetched each time.
        OpenBleamOffline().getAllEvent()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { setLoadingIndicator(true) }
            .doOnSuccess {
              Log.d("Offline", "update data")
              setListTitle(it.size, R.string.offline_journal_list_title)
              setEmptyListVisibility(it.isEmpty())
              if (it.isEmpty()) {
                setEmptyLayoutVisibility(View.GONE)
              }
              // Each row is rebuilt with the default CLEAR status, so a reload drops any conflict
              // marks set earlier.
              notifyList(it.map { OfflineJournalListItem(it) }.toMutableList())
              RxBus.publish(OfflineJournalFetchDataEvent(it.size))
            }
            .doFinally { setLoadingIndicator(false) }
            .subscribe()
      }

      override fun resetPaging() = Unit

      override fun deleteItems(items: List<OfflineJournalListItem>) = Unit
    }
  }

  override fun onStart() {
    super.onStart()
    setShareButtonVisibility(true)
  }

  // Marks the guilty event and the events sharing its relation as conflicting
  private fun showItemsInConflict(exception: SyncConflictException) {
    // blockingGet holds the calling thread until the relation query returns the events with this
    // relation id.
    val guiltyAndPartner = OpenBleamOffline().getByRelation(exception.relationId).blockingGet()
    // The guilty check runs first, so it wins even though that event is also in the relation
    // result. Example: guilty id 7, relation ids 7 and 9, so row 7 becomes GUILTY, row 9 becomes
    // PARTNER and other rows keep their status.
    adapter?.listItems?.forEach { item ->
      if (item.data.id == exception.guiltyEventId) {
        item.hasConflictStatus = ConflictErrorStatus.GUILTY
      } else {
        guiltyAndPartner.find { partnerEvent -> partnerEvent.id == item.data.id }?.let {
          item.hasConflictStatus = ConflictErrorStatus.PARTNER
        }
      }
    }
    // Statuses are changed in place on existing items, so the whole list is redrawn.
    adapter?.notifyDataSetChanged()
  }
}
