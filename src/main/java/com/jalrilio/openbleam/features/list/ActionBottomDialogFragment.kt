/*
 * A bottom sheet that offers two actions on an exported JSON file: sharing it, or saving it
 * through the system document picker. show() writes the file through ExportListFeature before the
 * sheet is displayed. The file path survives recreation through the saved-state bundle. Each click
 * hands the file to ExportListFeature and then dismisses the sheet.
 */
package com.jalrilio.openbleam.features.list

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.jalrilio.openbleam.features.core.R
import com.jalrilio.openbleam.features.view.RoundedBottomSheetDialogFragment

import java.io.File

class ActionBottomDialogFragment: RoundedBottomSheetDialogFragment() {

    private lateinit var file: File

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation the bundle is null, so file keeps the value set by show(). After
        // recreation, the path saved in onSaveInstanceState is wrapped in a File again.
        savedInstanceState?.getString("export_file_path")?.let { file = File(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.export_actions_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.textView_share).setOnClickListener { share() }
        requireView().findViewById<TextView>(R.id.textView_download).setOnClickListener { download(requireActivity()) }
    }

    fun show(context: Context,
             fragmentManager: FragmentManager,
             localeList: List<*>,
             filename: String?) {
        // The JSON file is written here, before showing. `file` is assigned by this method and
        // restored after recreation, so share() and download() need the sheet shown through it.
        file = ExportListFeature.getFile(context, ExportListFeature.getJsonContent(localeList), "json", filename)
        show(fragmentManager, "EXPORT_LIST_FEATURE")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The guard skips saving when no file was ever assigned, since reading an unset lateinit
        // would throw.
        if (::file.isInitialized) outState.putString("export_file_path", file.path)
    }

    private fun share() {
        ExportListFeature.shareFileViaIntent(requireContext(), file)
        dismiss()
    }

    private fun download(activity: Activity) {
        // The picker's result goes to the activity under EXPORT_LIST_FEATURE_REQUEST_CODE, not to
        // this sheet, which dismisses at once.
        ExportListFeature.createDocumentViaIntent(activity, file)
        dismiss()
    }
}
