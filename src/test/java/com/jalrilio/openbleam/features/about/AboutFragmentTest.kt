/*
 * Checks the About screen: its version line, and that the contact, website and three social views
 * each start an activity carrying the expected email address or URL.
 */
package com.jalrilio.openbleam.features.about

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.www.reader.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AboutFragmentTest : AppTestBase() {

    @Test
    fun aboutShowsTheVersionAndOpensContactWebsiteAndSocialLinks() {
        // A mail activity answering ACTION_SENDTO for mailto data is registered, so the contact
        // click has an app to resolve to.
        val mail = ComponentName("mail.example", "mail.example.Compose")
        shadowOf(context.packageManager).addActivityIfNotPresent(mail)
        shadowOf(context.packageManager).addIntentFilterForActivity(mail,
            IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertTrue(about.findViewById<TextView>(R.id.textView_about_version).text.startsWith("Version 3.42.0"))

        about.findViewById<View>(R.id.textView_about_contact).performClick()
        // The contact intent carries the address as a one-element EXTRA_EMAIL array.
        assertArrayEquals(arrayOf("contact@jalrilio.example"), shadowOf(context).nextStartedActivity.getStringArrayExtra(Intent.EXTRA_EMAIL))
        // Each pair clicks one view and then reads the next started activity's data, so every
        // click must start exactly one activity, in this order.
        for ((id, url) in listOf(R.id.textView_about_website to "https://www.jalrilio.example",
                R.id.imageButton_about_linkedin to "https://www.linkedin.com/company/jalrilio.example",
                R.id.imageButton_about_twitter to "https://twitter.com/jalrilio.example",
                R.id.imageButton_about_youtube to "https://www.youtube.com/c/jalrilio.example")) {
            about.findViewById<View>(id).performClick()
            assertEquals(url, shadowOf(context).nextStartedActivity.dataString)
        }
    }
}
