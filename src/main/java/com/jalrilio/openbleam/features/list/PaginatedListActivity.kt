/*
 * A base activity for paged lists that shows a toolbar with an optional title and subtitle header
 * and a search box, and passes search text to the hosted fragment's presenter. onCreate reads
 * hasSubTitle and includeSearchLayout once, so subclasses set them before calling super.onCreate.
 * Each edit restarts a 500 ms timer. When the timer fires, the activity resets paging and reloads
 * data with the current text on the UI thread. onDestroy cancels the pending timer and disposes
 * the subscriptions.
 */
package com.jalrilio.openbleam.features.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar

import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.core.R
import com.jalrilio.openbleam.features.image.ImageUtils
import com.jalrilio.openbleam.features.utils.EXPORT_LIST_FEATURE_REQUEST_CODE
import com.jalrilio.openbleam.features.utils.getPx
import com.jalrilio.openbleam.features.utils.hideKeyboard
import com.jalrilio.openbleam.features.utils.openKeyboard

import io.reactivex.disposables.CompositeDisposable

import java.util.Timer
import java.util.TimerTask

/**
 * Each of these properties calls findViewById on every read and caches nothing, so they only work
 * after setContentView.
 */
private val Activity.toolbar get() = findViewById<Toolbar>(R.id.toolbar)
private val Activity.toolbar_custom_header_layout get() = findViewById<LinearLayout>(R.id.toolbar_custom_header_layout)
private val Activity.toolbar_search_layout get() = findViewById<LinearLayout>(R.id.toolbar_search_layout)
private val Activity.toolbar_search_button get() = findViewById<ImageButton>(R.id.toolbar_search_button)
private val Activity.toolbar_search_editText get() = findViewById<EditText>(R.id.toolbar_search_editText)
private val Activity.toolbar_custom_title_textView get() = findViewById<TextView>(R.id.toolbar_custom_title_textView)
private val Activity.toolbar_custom_subtitle_textView get() = findViewById<TextView>(R.id.toolbar_custom_subtitle_textView)

    @Suppress("MemberVisibilityCanBePrivate")
    open class PaginatedListActivity<T>: AppCompatActivity() {
        companion object{
            /**
             * Inside the companion, this is the companion object itself, so the logger is named
             * after its toString value.
             */
            private val LOG: Logger = Adele.getLogger(this.toString())
        }
        // setCompatVectorFromResourcesEnabled is a static AppCompatDelegate switch, so this
        // affects the whole process and not only this activity.
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
        // This must be assigned before the first debounced search fires, because reading it
        // earlier throws UninitializedPropertyAccessException.
        protected lateinit var fragment: PaginatedListFragment<T>
        // mDisposable is disposed in onDestroy; a disposed CompositeDisposable disposes anything
        // added to it afterwards straight away.
        protected var mDisposable = CompositeDisposable()
        // This tracks the text watcher's current timer so onDestroy can cancel a pending search.
        private var searchTimer: Timer? = null

        protected var hasSubTitle = false
        protected var includeSearchLayout = true
        protected var parameterFilter: String? = null
        protected var parameterSort: String? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.paginated_list_act)
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            title = ""
            if(hasSubTitle){
                // The cast requires the toolbar's parent to be a LinearLayout; getPx converts 128
                // to pixels for the taller header.
                val params = toolbar.layoutParams as LinearLayout.LayoutParams
                params.height = getPx(128)
                toolbar.layoutParams = params
            }
            else{
                toolbar_custom_header_layout.visibility = View.GONE
            }
            initToolbar()
        }

        override fun onDestroy() {
            searchTimer?.cancel()
            mDisposable.dispose()
            super.onDestroy()
        }

        private fun initToolbar(){
            // Both views start hidden, and the search button comes back only when
            // includeSearchLayout is true.
            toolbar_search_layout.visibility = View.GONE
            toolbar_search_button.visibility = View.GONE
            if(includeSearchLayout){
                toolbar_search_button.visibility = View.VISIBLE
                toolbar_search_button.setOnClickListener {
                    toolbar_search_layout.visibility = View.VISIBLE
                    toolbar_search_button.visibility = View.INVISIBLE
                    openKeyboard(toolbar_search_editText, this)
                }
                toolbar_search_editText.addTextChangedListener(object : TextWatcher {
                    // The Timer is created as soon as the watcher is built, before any typing, and
                    // is also stored in searchTimer.
                    private var timer: Timer = Timer().also { searchTimer = it }
                    private val DELAY = 500L
                    override fun afterTextChanged(s: Editable?) { LOG.d();
                        // A cancelled Timer cannot schedule again, so each edit needs a new one.
                        // For example, if "a" is typed at 0 ms and "b" at 200 ms, the first task
                        // is dropped and a single load runs with "ab" at 700 ms.
                        timer.cancel()
                        timer = Timer()
                        searchTimer = timer
                        timer.schedule(object : TimerTask() {
                            override fun run() {
                                // The TimerTask runs on the timer's background thread, so the
                                // presenter calls are moved onto the UI thread.
                                runOnUiThread {
                                    // s is the live Editable, read when the task fires, so it
                                    // holds the text as it is at that moment.
                                    val searchText = s.toString()
                                    // resetPaging runs before loadData so the new query starts
                                    // from reset paging state.
                                    fragment.presenter?.resetPaging()
                                    fragment.presenter?.loadData(searchText)
                                }
                            }
                        }, DELAY)
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { LOG.d() }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { LOG.d() }
                })
                toolbar_search_editText.setOnTouchListener { view, event ->
                    if (event != null && event.action == MotionEvent.ACTION_UP) {
                        // An ACTION_UP at or beyond the point that is the right drawable's width
                        // in from the field's right edge counts as a tap on that icon and clears
                        // the search.
                        if (event.rawX >= (toolbar_search_editText.right - toolbar_search_editText.compoundDrawables[ImageUtils.DRAWABLE_RIGHT].bounds.width())) {
                            clearToolbarSearch()
                        }
                    }
                    // The event is still passed to the view so normal cursor placement keeps
                    // working.
                    view?.onTouchEvent(event) ?: true
                }
            }
        }

        override fun onBackPressed() {
            // While the search box is open, back closes it instead of leaving; super is never
            // called here.
            if(isSearching() && includeSearchLayout) clearToolbarSearch()
            else finish()
        }

        override fun onOptionsItemSelected(item: MenuItem): Boolean {
            return when (item.itemId) {
                android.R.id.home -> {
                    finish()
                    true
                }
                else -> super.onOptionsItemSelected(item)
            }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // Only a successful result for the export request is passed on to write the downloaded
            // file.
            if(resultCode == Activity.RESULT_OK
                && requestCode == EXPORT_LIST_FEATURE_REQUEST_CODE)
                ExportListFeature.writeInDownloadedFile(this, data)
        }

        // setText fires the text watcher, so calling this also schedules a reload after the 500 ms
        // delay, including when the text is cleared to "".
        fun setSearchEditText(nameFilter: String?){
            if(nameFilter != null){
                toolbar_search_editText.setText(nameFilter)
                toolbar_search_layout.visibility = View.VISIBLE
                toolbar_search_button.visibility = View.INVISIBLE
            }
            else{
                toolbar_search_editText.setText("")
                toolbar_search_layout.visibility = View.GONE
                toolbar_search_button.visibility = View.VISIBLE
            }
        }

        protected fun setSearchEditTextHint(textId: Int){
            toolbar_search_editText.setHint(textId)
        }

        // Search counts as active exactly when its layout is VISIBLE, the state set by the search
        // button and setSearchEditText.
        private fun isSearching(): Boolean{
            return toolbar_search_layout.visibility == View.VISIBLE
        }

        fun setCustomTitle(title: String){
            toolbar_custom_title_textView.text = title
        }

        fun setCustomSubTitle(subtitle: String){
            toolbar_custom_subtitle_textView.text = subtitle
        }

        protected fun showInitError(errorMessage: String?){
            LOG.w("An error occurs to retrieve uri parameters. Error message: $errorMessage")
            // The toast is shown before finish, so the user sees the message after the screen
            // closes.
            Toast.makeText(this, "An error occurs to open this screen (Error message: $errorMessage)", Toast.LENGTH_LONG).show()
            finish()
        }

        private fun clearToolbarSearch(){
            toolbar_search_layout.visibility = View.GONE
            toolbar_search_button.visibility = View.VISIBLE
            hideKeyboard(toolbar_search_editText)
            // Clearing the text fires the watcher, so 500 ms later the list reloads with an empty
            // query.
            toolbar_search_editText.text.clear()
        }
}
