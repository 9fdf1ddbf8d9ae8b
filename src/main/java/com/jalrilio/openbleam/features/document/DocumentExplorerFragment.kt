/*
 * Lists the folders and files of one store bucket path, a page at a time, and lets the user open
 * folders, download files, delete a selection and upload a new file. onCreate reads tenant, bucket
 * and path from the arguments and installs an adapter and a presenter. The presenter fetches from
 * OpenBleamStore on an IO thread, fills the shared resources list on the main thread, and the
 * adapter's click handler reads that same list by position. Uploads start from the floating
 * button, go through a permission check and a source chooser, and come back through
 * onActivityResult or the image picker callback before reaching uploadToStore.
 */
package com.jalrilio.openbleam.features.document

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.apollographql.apollo.api.Input
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.document.explorer.file.FileExplorerActivity
import com.jalrilio.openbleam.features.image.ImagePicker
import com.jalrilio.openbleam.features.image.ImagePickerCallback
import com.jalrilio.openbleam.features.image.ImageUtils
import com.jalrilio.openbleam.features.list.GenericAdapter
import com.jalrilio.openbleam.features.list.ListFilter
import com.jalrilio.openbleam.features.list.MainNameFilter
import com.jalrilio.openbleam.features.list.PaginatedListContract
import com.jalrilio.openbleam.features.list.PaginatedListFragment
import com.jalrilio.openbleam.features.utils.CAMERA_REQUEST_CODE
import com.jalrilio.openbleam.features.utils.DialogUtils
import com.jalrilio.openbleam.features.utils.GALLERY_REQUEST_CODE
import com.jalrilio.openbleam.features.utils.PICK_FILE_REQUEST_CODE
import com.jalrilio.openbleam.graphql.mobile.openbleam.store.type.Pagination
import com.jalrilio.openbleam.graphql.mobile.openbleam.store.type.ResourceFilter
import com.jalrilio.openbleam.graphql.mobile.openbleam.store.type.ResourceQuery
import com.jalrilio.openbleam.graphql.mobile.openbleam.store.type.ResourceSort
import com.jalrilio.openbleam.graphql.mobile.openbleam.store.type.SortDirection
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.data.model.store.Resource
import com.jalrilio.openbleam.services.common.data.response.Page
import com.jalrilio.openbleam.services.store.OpenBleamStore
import com.jalrilio.openbleam.services.store.OpenBleamStore.BucketIds
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.URLEncoder

open class DocumentExplorerFragment : PaginatedListFragment<Resource>() {
    /**
     * Holds the rows of the most recent successful page only; it is cleared and refilled on each
     * load, and onItemClick indexes into it by adapter position.
     */
    var resources: MutableList<Resource> = ArrayList()

    var tenant: String? = null
    /**
     * Assigned in onCreate before the adapter or presenter can run, so every later use sees a
     * value.
     */
    lateinit var bucket: BucketIds

    /**
     * Always ends with "/" when present, so a file or folder name can be appended directly; null
     * when no path argument was given, which also disables uploads from the floating button.
     */
    var pathRoot: String? = null
    /**
     * Starts equal to pathRoot and nothing in this class reassigns it; opening a subfolder goes
     * through a URI instead of changing this value.
     */
    var pathCurrent: String? = null

    private var imagePicker: ImagePicker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tenant = arguments?.getString(EXTRA_TENANT)
        // A missing bucket argument falls back to BucketIds.documents.
        bucket = toBucketId(arguments?.getString(EXTRA_BUCKET))
        pathRoot = arguments?.getString(EXTRA_PATH)?.let { toWithinPath(it) }
        pathCurrent = pathRoot

        adapter = object : GenericAdapter<Resource>(requireContext()) {
            override fun getLayoutId(positionViewType: Int, obj: Resource): Int {
                // Folders and resources use different layouts, and the view type passed to
                // ResourceViewHolderFactory follows from that choice.
                return if (obj.isFolder) R.layout.document_explorer_folder_view else R.layout.document_explorer_resource_view
            }

            override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
                return ResourceViewHolderFactory.create(view, viewType)
            }

            override fun onItemClick(position: Int) {
                val resource = resources[position]
                if (resource.isFolder) {
                    // The child folder path is the current path plus the folder's basename and a
                    // trailing slash, URL-encoded as a whole so it fits in the query string; for
                    // example current "docs/" and folder "a" give the encoded form of "docs/a/".
                    val basename = URLEncoder.encode("$pathCurrent${resource.basename}/", "UTF-8")
                    val path = basename.replace("\\+", "%20")
                    val url = String.format("%s://%s?tenant=%s&bucket=%s&path=%s", "fusion", "folder", tenant, URLEncoder.encode(bucket.bucketName, "UTF-8"), path)
                    val uri = Uri.parse(url)

                    StoreActionHandler.get((activity as AppCompatActivity)).execute(uri)
                } else {
                    // For a file, the download dialog is given the resource link and basename, its
                    // transfer is started, and then it is shown.
                    val dialog = DocumentDownloadFragment.newInstance()
                    dialog.initTargetFile(activity, resource.linkHref, resource.basename)
                    dialog.execute()
                    dialog.show(activity!!.supportFragmentManager, "document_download_fragment")
                }
            }
        }

        presenter = object : PaginatedListContract.Presenter<Resource> {
            override var lastPage: Page? = null
            override var pageLoaded = 0

            override fun resetPaging() {
                pageLoaded = 0
                lastPage = null
            }

            // Replaces the text of any existing MainNameFilter among the user filters, dropping it
            // when the new text is empty, and adds a fresh one if none existed. The list is copied
            // first so removing while iterating stays valid. If filtersFromUser is null nothing is
            // added and the reload runs with null filters.
            override fun loadData(nameText: String) {
                LOG.i("nameText: $nameText")
                var isNameRemoved = false
                filtersFromUser?.toList()?.forEach { filter ->
                    if (filter is MainNameFilter) {
                        isNameRemoved = filtersFromUser?.remove(filter)!!
                        if (nameText.isNotEmpty()) filtersFromUser?.add(MainNameFilter(nameText))
                    }
                }
                if (!isNameRemoved) {
                    filtersFromUser?.add(MainNameFilter(nameText))
                }
                loadData(filtersFromUser)
            }

            override fun loadData(filters: List<ListFilter>?) {
                // Once a page reports no next page, further calls do nothing until resetPaging
                // clears lastPage.
                if (lastPage != null && !lastPage!!.hasNext) {
                    return
                }

                var nameLikeFilterText = ""
                // When several MainNameFilter entries exist, the last one's text wins.
                filters?.forEach { if (it is MainNameFilter) nameLikeFilterText = it.text!! }
                var currentPath: String? = pathCurrent
                var filterIn: ArrayList<ResourceFilter> = arrayListOf(ResourceFilter(name_like = Input.fromNullable(nameLikeFilterText)))

                // With search text, the query is no longer limited by within; it instead combines
                // name_like filters for the current path and for the text, so matches can come
                // from below the current folder.
                if (nameLikeFilterText.isNotBlank()) {
                    filterIn.addAll(arrayOf(ResourceFilter(name_like = Input.fromNullable(pathCurrent)), ResourceFilter(name_like = Input.fromNullable(nameLikeFilterText))).asList())
                    currentPath = null
                } else {
                    // Without search text, the listing stays under the current prefix and adds a
                    // name_ne filter built from the current path joined with EMPTY_FILE.
                    filterIn.addAll(listOf(ResourceFilter(name_ne = Input.fromNullable("$pathCurrent$EMPTY_FILE"))))
                }

                // Requests up to PAGINATION_COUNT items starting at pageLoaded, with all filters
                // joined by AND and results sorted ascending; the subscription is not kept, so it
                // runs until it finishes.
                OpenBleamStore.getInstance().getResources(
                        tenant,
                        bucket,
                        ResourceQuery(
                                page = Input.fromNullable(Pagination(start = Input.fromNullable(pageLoaded), count = Input.fromNullable(PAGINATION_COUNT))),
                                within = Input.fromNullable(currentPath),
                                filter = Input.fromNullable(ResourceFilter(aND = Input.fromNullable(filterIn))),
                                sort = Input.fromNullable(arrayListOf(ResourceSort(Input.fromNullable(SortDirection.ASC))))))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { setLoadingIndicator(true) }
                        .doOnError {
                            LOG.e(it)
                            // On failure the list is shown as empty through a new empty list and
                            // an error dialog; the resources field keeps its previous contents.
                            val resources: MutableList<Resource>? = ArrayList()
                            setEmptyListVisibility(resources!!.isEmpty())
                            notifyList(resources)
                            showDialogOnError(it)
                        }
                        .doOnSuccess { response ->
                            lastPage = response.page
                            setListTitle(lastPage!!, R.string.document_explorer_count_title)

                            // Folders are added before files, so folders always come first in the
                            // displayed order.
                            resources.clear()
                            if (response.folders != null) {
                                resources.addAll(response.folders)
                            }
                            if (response.resources != null) {
                                resources.addAll(response.resources)
                            }
                            LOG.d("resources: %d", resources.size)

                            // The empty-list message depends on whether a search was active: the
                            // folder-empty text without search text, the search-empty text with
                            // it.
                            if (nameLikeFilterText.isBlank()) {
                                setEmptyListText(R.string.document_explorer_folder_empty)
                            } else {
                                setEmptyListText(R.string.document_explorer_search_empty)
                            }

                            setEmptyListVisibility(resources.isEmpty())
                            activity?.title = getCurrentFolderName()
                            notifyList(resources)

                            // The next request starts at the returned page's start plus one; an
                            // empty page leaves pageLoaded unchanged.
                            if (resources.isNotEmpty()) pageLoaded = response.page!!.start + 1
                        }
                        .doFinally { setLoadingIndicator(false) }
                        .subscribe()
            }

            // Builds one exact-name filter per selected item and joins them with OR, so a single
            // request deletes the whole selection, but only after the user confirms in the alert.
            override fun deleteItems(items: List<Resource>) {
                LOG.d()
                var deleteFilters: ArrayList<ResourceFilter> = arrayListOf()

                items.forEach { deleteFilters.add(ResourceFilter(name = Input.fromNullable(it.name))) }

                DialogUtils.showAlert(context,
                        R.string.document_delete_dialog_title,
                        R.string.document_delete_dialog_message,
                        R.string.common_button_confirm,
                        { _: DialogInterface?, _: Int ->
                            OpenBleamStore.getInstance().deleteResources(bucket, ResourceFilter(oR = Input.fromNullable(deleteFilters)), true)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnSubscribe { setLoadingIndicator(true) }
                                    .doOnError {
                                        LOG.e(it)
                                        showDialogOnError(it)
                                    }
                                    .doOnSuccess {
                                        // After a successful delete, paging restarts from zero so
                                        // the reloaded list reflects the removal, and
                                        // multi-selection mode is left.
                                        presenter?.resetPaging()
                                        presenter?.loadData()
                                        undoMultiSelection()
                                    }
                                    .doFinally { setLoadingIndicator(false) }
                                    .subscribe()
                        },
                        R.string.common_button_cancel,
                        { dialog: DialogInterface, _: Int ->
                            dialog.dismiss()
                        })
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The branches are checked in order: an unauthenticated user only gets an alert, and an
        // authenticated user with a null pathRoot gets no reaction because the when has no else.
        onFabClick {
            when {
                !OpenBleamServices.isUserAuthenticated() -> {
                    DialogUtils.showAlert(context,
                            com.jalrilio.openbleam.features.core.R.string.error_unauthorized_title,
                            com.jalrilio.openbleam.features.core.R.string.error_unauthorized_message)
                }
                pathRoot != null -> {
                    Dexter.withContext(activity)
                            .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                                             Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .withListener(object : MultiplePermissionsListener {
                                // The report is not inspected, so the source chooser opens once
                                // the check completes whatever the grant outcome.
                                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                                    LOG.d()
                                    showSelectionFilesDialog(activity)
                                }

                                override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken?) {
                                    LOG.d()
                                    // Continuing the token lets the system permission prompt
                                    // appear after the rationale callback instead of stalling the
                                    // request.
                                    token?.continuePermissionRequest()
                                }
                            })
                            .check()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        setFabButtonVisibility(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                CAMERA_REQUEST_CODE, GALLERY_REQUEST_CODE -> {
                    // Camera and gallery results are passed to the image picker, which reports
                    // back through the callback set in showSelectionFilesDialog.
                    imagePicker?.onActivityResult(requestCode, resultCode, data)
                }
                // The file explorer returns the chosen path in the FILE_PATH_PICKED extra; a
                // missing extra becomes null and uploadToStore then does nothing.
                PICK_FILE_REQUEST_CODE -> uploadToStore(data?.getStringExtra("FILE_PATH_PICKED"))
            }
        }
    }

    /**
     * A null path is ignored silently and a path to a missing file shows a generic error toast.
     * Otherwise the file is stored as pathRoot plus its own name, so "docs/" and "report.pdf"
     * become "docs/report.pdf".
     */
    private fun uploadToStore(filePath: String?) {
        if (filePath != null) {
            val file = File(filePath)
            if (!file.exists()) {
                Toast.makeText(activity, R.string.error_unknown_message, Toast.LENGTH_LONG).show()
            } else {
                val fileFullName = pathRoot + file.name
                LOG.d("fileFullName: $fileFullName")
                val dialog = DocumentDownloadFragment.newInstance()
                dialog.initForUpload(activity, file.name)
                OpenBleamStore.getInstance().upload(bucket, file, fileFullName)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe {
                            LOG.d()
                            // The progress dialog is shown when the upload subscription starts,
                            // before any progress arrives.
                            dialog.show(activity!!.supportFragmentManager, "document_download_fragment")
                        }
                        .doOnNext { progress ->
                            LOG.d()
                            // Only Float progress values are used; they are truncated, and only 1
                            // to 99 update the dialog, so 0 and 100 are skipped while 42.7 shows
                            // as 42 and "42%".
                            if (progress is Float) {
                                val progressInt = progress.toInt()
                                if (progressInt in 1..99) {
                                    dialog.onStateDownloading(progressInt, progressInt.toString() + "%")
                                }
                            }
                        }
                        .doOnComplete {
                            LOG.d()
                            dialog.hide()
                            Toast.makeText(activity, file.name + " uploaded!", Toast.LENGTH_LONG).show()
                            // A finished upload restarts paging from zero so the new file appears
                            // after the reload.
                            presenter?.resetPaging()
                            presenter?.loadData()
                        }
                        .doOnError {
                            LOG.e(it)
                            dialog.onError(it)
                        }
                        .subscribe()
            }
        }
    }

    /**
     * Splits pathCurrent on "/" and drops the first and last pieces. With "/a/b/c/d/" that leaves
     * [a, b, c, d]; more than two pieces gives the last one, "d", while "/a/b/" gives [a, b] and
     * falls back to the default explorer title, as does a null path.
     */
    fun getCurrentFolderName(): String {
        val title = pathCurrent?.split("/")?.let {
            val pathArray = it.drop(1).dropLast(1)
            if (pathArray.size > 2) {
                pathArray.last()
            } else {
                getString(com.jalrilio.openbleam.services.store.R.string.document_explorer_title)
            }
        } ?: getString(com.jalrilio.openbleam.services.store.R.string.document_explorer_title)
        return title
    }

    private fun showSelectionFilesDialog(activity: Activity?) {
        if (activity != null) {
            val builder = MaterialAlertDialogBuilder(activity)
            builder.setTitle(R.string.file_picker_dialog_title)
            val items = arrayOf<CharSequence>(activity.getString(R.string.file_picker_select_document),
                                              activity.getString(R.string.file_picker_select_camera),
                                              activity.getString(R.string.file_picker_select_gallery))
            // The picker is created on the first dialog and then reused, so its callback and
            // request codes stay the same for later selections.
            if (imagePicker == null) {
                imagePicker = ImagePicker(activity, CAMERA_REQUEST_CODE, GALLERY_REQUEST_CODE).apply {
                    setCallback(object : ImagePickerCallback {
                        override fun onUrisSelected(uris: List<Uri>) {
                            (uris[0]).let { uri ->
                                uploadToStore(ImageUtils.getRealPathFromContentURI(requireContext(), uri))
                            }
                        }

                        override fun onBase64ImageEncoded(position: Int, image: String) {}
                    })
                }
            }
            // The item indexes follow the order of the items array: 0 opens the file explorer, 1
            // the camera and 2 the gallery.
            builder.setItems(items) { _, item ->
                when (item) {
                    // The file explorer is started from the activity, so its result arrives
                    // through the activity's onActivityResult.
                    0 -> activity.startActivityForResult(Intent(requireContext(), FileExplorerActivity::class.java), PICK_FILE_REQUEST_CODE)
                    1 -> imagePicker?.takePhotoFromCamera()
                    2 -> imagePicker?.choosePhotoFromGallery()
                }
            }

            // Showing a dialog on a finishing activity is skipped.
            if (!activity.isFinishing) builder.show()
        }
    }

    /**
     * Appends "/" when missing, so "docs" becomes "docs/" and "docs/" stays as is; an empty string
     * makes last() throw NoSuchElementException.
     */
    private fun toWithinPath(within: String): String {
        return if (within.last().toString() == "/") {
            within
        } else {
            within + "/"
        }
    }

    private fun toBucketId(name: String?): BucketIds {
        return when {
            name == null -> BucketIds.documents
            else -> BucketIds.getByName(name)
        }
    }

    companion object {
        /**
         * The logger tag comes from the companion object's toString.
         */
        private val LOG: Logger = Adele.getLogger(this.toString())

        const val EXTRA_TENANT = "tenant"
        const val EXTRA_PATH = "path"
        const val EXTRA_BUCKET = "bucket"

        /**
         * Page size sent with every list request.
         */
        const val PAGINATION_COUNT = 500
        /**
         * Name of the placeholder entry excluded from folder listings through the name_ne filter.
         */
        const val EMPTY_FILE = "blank"
        const val UPLOAD_FILE_NAME_PREFIX = "filename"

        /**
         * Create a new instance of DocumentExplorerFragment.
         * @param tenant the store tenant from which the bucket is part of.
         * @param within the path of the folder explored.
         * @return A new instance of the fragment.
         */
        @JvmStatic
        fun newInstance(tenant: String?, within: String, bucket: String?): DocumentExplorerFragment {
            val docFragment = DocumentExplorerFragment()
            val args = Bundle()
            args.putString(EXTRA_TENANT, tenant)
            // The path is stored as given; onCreate adds the trailing slash, and a null bucket
            // leads to the documents bucket there.
            args.putString(EXTRA_PATH, within)
            args.putString(EXTRA_BUCKET, bucket)
            docFragment.arguments = args
            return docFragment
        }
    }
}
