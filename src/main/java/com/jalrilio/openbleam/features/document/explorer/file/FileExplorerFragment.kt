/*
 * Lists the contents of one folder and lets the user pick a file, returning its absolute path to
 * the calling activity. Each fragment instance shows a single folder. The presenter's loadData
 * fills the shared files list, and the adapter's click handler indexes into that same list, so
 * both depend on the order passed to notifyList. Opening a subfolder asks FileExplorerActivity to
 * push a new instance, and the ".." entry pops back to the previous one.
 */
package com.jalrilio.openbleam.features.document.explorer.file

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.document.R
import com.jalrilio.openbleam.features.list.GenericAdapter
import com.jalrilio.openbleam.features.list.ListFilter
import com.jalrilio.openbleam.features.list.PaginatedListContract
import com.jalrilio.openbleam.features.list.PaginatedListFragment
import com.jalrilio.openbleam.features.utils.DialogUtils
import com.jalrilio.openbleam.services.common.data.response.Page
import java.io.File

class FileExplorerFragment : PaginatedListFragment<File>() {

    /**
     * Shared between the presenter and the adapter. Adapter positions are positions in this list.
     */
    var files: MutableList<File> = ArrayList()
    /**
     * Used as the starting folder when none is given, and marks the folder where no ".." entry is
     * added.
     */
    var rootDevicePath: String = Environment.getExternalStorageDirectory().absolutePath

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var parentFolder: String? = arguments?.getString("parentFolder")
        if (parentFolder.isNullOrEmpty()) {
            parentFolder = rootDevicePath
        }
        val context = requireContext()
        adapter = object : GenericAdapter<File>(context) {
            override fun getLayoutId(position: Int, obj: File): Int {
                // The layout id also serves as the view type that FileViewHolderFactory.create
                // switches on.
                val resource = if (obj.isDirectory) R.layout.document_explorer_folder_view else R.layout.document_explorer_resource_view
                return resource
            }

            override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
                return FileViewHolderFactory.create(view, viewType)
            }

            override fun onItemClick(position: Int) {
                val file = files[position]
                // The ".." entry is matched by name. Popping the back stack returns to the parent
                // folder's fragment.
                if (FILE_PARENT_NAME == file.name) {
                    fragmentManager?.popBackStack()
                } else if (file.isDirectory) {
                    // Assumes the host is FileExplorerActivity, and the cast throws for any other
                    // host.
                    val activity = activity as FileExplorerActivity
                    val fragment = newInstance(file.absolutePath)
                    activity.addFragment(fragment, file.absolutePath)
                } else {
                    DialogUtils.showAlert(requireContext(),
                            R.string.document_file_explorer_dialog_title,
                            resources.getString(R.string.document_file_explorer_dialog_message, file.name),
                            R.string.common_confirm_button,
                            DialogInterface.OnClickListener { di, id ->
                                di.dismiss()
                                // Only the confirm button picks the file, while cancel just
                                // dismisses the dialog.
                                onFilePicked(file)
                            }, R.string.common_button_cancel,
                            DialogInterface.OnClickListener { di, _ -> di.dismiss() })
                }
            }

            private fun onFilePicked(file: File) {
                val returnIntent = Intent()
                returnIntent.putExtra(FILE_PATH_PICKED, file.absolutePath)
                val activity = activity
                // The path travels under FILE_PATH_PICKED with RESULT_OK, and finishing the
                // activity hands the result back to the caller.
                activity?.setResult(Activity.RESULT_OK, returnIntent)
                activity?.finish()
            }
        }
        presenter = object : PaginatedListContract.Presenter<File> {
            override var lastPage: Page? = null

            override fun loadData(filters: List<ListFilter>?) {
                files.clear()
                files.addAll(getFilesFromPath(parentFolder!!))
                val currentFolder = File(parentFolder)
                // Offer a way back up unless we are already at the device root
                if (currentFolder.isDirectory && currentFolder.absolutePath != rootDevicePath) {
                    files.add(0, File(FILE_PARENT_NAME))
                }
                // Checked after ".." may have been added, so the empty view shows only when no
                // ".." entry was added and the folder listed nothing.
                setEmptyListVisibility(files.isEmpty())
                // The title count includes only entries whose isFile is true, so folders are left
                // out of it.
                val fileList = ArrayList<File>()
                for (f in files) {
                    if (f.isFile) {
                        fileList.add(f)
                    }
                }
                setListTitle(fileList.size, R.string.document_explorer_count_title)
                activity?.setTitle(parentFolder)
                notifyList(files)
            }

            // Search, deletion and paging do nothing, and the whole folder is loaded as a single
            // page.
            override fun loadData(nameText: String) {}

            override fun deleteItems(items: List<File>) {}

            override val pageLoaded: Int = 1

            override fun resetPaging() {

            }
        }
    }

    fun getFilesFromPath(path: String, showHiddenFiles: Boolean = false, onlyFolders: Boolean = false): List<File> {
        // listFiles returns null when the path is not a readable directory, and orEmpty turns that
        // into an empty list. Names starting with "." are dropped unless showHiddenFiles is true.
        val files = File(path).listFiles().orEmpty().filter { f -> !(!showHiddenFiles && f.name.startsWith(".")) }
        // With onlyFolders true, only directories remain. With the defaults, ".cache" is removed
        // while "notes.txt" and "docs" are kept.
        return files.filter { f -> !(onlyFolders && !f.isDirectory) }
    }

    companion object {
        private val LOG: Logger = Adele.getLogger(this.toString())

        const val FILE_PATH_PICKED = "FILE_PATH_PICKED"
        const val FILE_PARENT_NAME = ".."

        @JvmStatic
        fun newInstance(parentFolder: String?): FileExplorerFragment {
            val fragment = FileExplorerFragment()
            val args = Bundle()
            args.putString("parentFolder", parentFolder)
            args.putBoolean("EXTRA_MULTI_SELECT_ENABLED", false)
            fragment.arguments = args
            return fragment
        }
    }
}
