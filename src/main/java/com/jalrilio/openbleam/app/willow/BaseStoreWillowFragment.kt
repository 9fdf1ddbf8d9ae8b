/*
 * Downloads a workflow's configuration file and its translation files from the store, then
 * launches the workflow once the configuration and every translation have arrived. Download
 * callbacks fill configurationFile and translationFiles, and the overridden BaseWillowFragment
 * hooks read them: the workflow is parsed from the YAML file, English and French translations
 * build the Babel, and the access token and server endpoint go into the Willow context. Arguments
 * must be read in onCreate before downloads start.
 */
package com.jalrilio.openbleam.app.willow

import android.os.Bundle
import com.jalrilio.filedownloader.Callback
import com.jalrilio.filedownloader.FileDownloadError
import com.jalrilio.filedownloader.Result
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.data.model.store.Resource
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.jalrilio.openbleam.services.store.OpenBleamStore
import com.jalrilio.openbleam.willow.WillowUtil
import com.jalrilio.openbleam.willow.Workflow
import com.jalrilio.openbleam.willow.i18n.Babel
import com.jalrilio.openbleam.willow.i18n.Translation
import com.jalrilio.openbleam.willow.tasks.TaskDefinitions
import java.io.File
import java.io.FileReader
import java.util.Locale

open class BaseStoreWillowFragment : BaseWillowFragment() {

    companion object {
        internal val LOG: Logger = Adele.getLogger(this::class.java.name)
    }

    /**
     * One entry is the configuration file; every other entry is counted as a translation.
     */
    private var resources: ArrayList<Resource>? = null
    private var workflowBasename: String? = null

    /**
     * Duplicates are skipped, since onUpdate and onFinish can deliver the same file and the launch
     * check compares counts.
     */
    private val translationFiles: MutableList<File> = mutableListOf()
    private lateinit var configurationFile: File

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        resources = arguments?.getParcelableArrayList("RESOURCES")
        workflowBasename = arguments?.getString("BASENAME")

        downloadFiles()
    }

    private fun downloadFiles() {
        // Runs for each delivered file. Example: with 3 resources the workflow launches once the
        // configuration is set and 2 translations are held; with 1 resource the configuration
        // alone is enough. isWorkflowLaunched keeps it from launching twice.
        val checkDownloadedFiles: (File?) -> Unit = {
            it?.let { file ->
                if (isConfigurationFile(file)) configurationFile = file
                else if (file !in translationFiles) translationFiles.add(file)

                val isAloneConfigurationFile = resources!!.size <= 1
                val isLastTranslationFile =
                    translationFiles.size == resources!!.size - 1

                if (!isWorkflowLaunched && ::configurationFile.isInitialized && (isAloneConfigurationFile or isLastTranslationFile)) {
                    launchWorkflow()
                }
            }
        }

        // Download configuration and translation files.
        resources?.forEach { resource ->
            val resourceName = "Willow${resource.name}"
            OpenBleamStore.getInstance().download(resource, resourceName, object : Callback {
                override fun onUpdateStart() {}
                override fun onUpdate(oldFile: File?) = checkDownloadedFiles(oldFile)

                override fun onFinish(result: Result?) {
                    LOG.d("name: ${result?.name}")
                    LOG.d("file: ${result?.file?.absolutePath}")

                    checkDownloadedFiles(result?.file)
                }

                // Failures are ignored, so a file that fails is simply not counted toward the
                // launch condition.
                override fun onFailure(error: FileDownloadError?) {}
                override fun onFirstDownloadStart() {}
                override fun onProgressUpdate(size: Long, currentlyDownloaded: Long) {}
            })
        }
    }

    fun deleteFiles() {
        if (::configurationFile.isInitialized) configurationFile.delete()
        translationFiles.forEach {
            it.delete()
        }
    }

    override fun initTasksDefinitions() {
        taskDefinitions = TaskDefinitions()
    }

    override fun initWorkflow() {
        // Any read or parse error, including a configuration never downloaded, falls back to an
        // empty Workflow.
        workflow = try {
            FileReader(configurationFile).use { WillowUtil.readWorkflow(taskDefinitions, it) }
        } catch (e: Exception) {
            LOG.e(e)

            Workflow()
        }
    }

    override fun initBabel() {
        try {
            // With no translations, babel is left as it was.
            if (translationFiles.isNotEmpty()) {
                // first throws when no file matches, which the catch below logs; both an English
                // and a French file are needed.
                val enTranslation: Translation = FileReader(translationFiles
                    .first { it.name.contains("$workflowBasename-en") }).use { Translation.load(it, "en") }
                val frTranslation: Translation = FileReader(
                    translationFiles
                        .first { it.name.contains("$workflowBasename-fr") }).use { Translation.load(it, "fr") }

                val deviceLocale: Locale = Locale.getDefault()
                // Exact locale equality: fr_FR, fr and fr_CA match, while fr_BE gets English.
                val isSystemFrench: Boolean =
                    deviceLocale == Locale.FRANCE || deviceLocale == Locale.FRENCH || deviceLocale == Locale
                        .CANADA_FRENCH

                // English is passed as the first translation in both cases.
                babel = Babel(enTranslation, if (isSystemFrench) frTranslation else enTranslation)
            }
        } catch (e: Exception) {
            LOG.e(e)
        }
    }

    override fun doCustomWillowContext() {
        val authService: OpenBleamAuth? = OpenBleamAuth.getInstance()

        // The token is added only when present; the endpoint is always set.
        if (!authService?.currentUser?.accessToken.isNullOrEmpty())
            willowContext.put("bearer", authService?.currentUser?.accessToken)

        willowContext.put("fusionEndpoint", OpenBleamServices.getServerEndpoint())
    }

    private fun isConfigurationFile(file: File) =
        file.name.endsWith("$workflowBasename.yaml")
}
