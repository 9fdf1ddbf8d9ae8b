/*
 * Walks the picture path of the sniper feature end to end. The picker's choice dialog sends a pick
 * intent, a generated grey PNG comes back as its result, and the viewer started from it is
 * recreated and driven until its detection result appears. Native graphics mode lets the PNG
 * decode as on a device. The animator's listeners are called by hand because the result waits for
 * a second repeat of the sweep. The test ends by pressing the retake action, found by its text,
 * which must start the picker again.
 */
package com.jalrilio.openbleam.features.sniper

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.www.reader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File

// Native graphics decode the picked picture as the device does.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SniperImageViewerActivityTest : AppTestBase() {

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given
     * string; it returns null when none matches, so the caller's !! fails if the action is absent.
     * The retake action is located by its label, not by an id.
     */
    private fun find(v: View, text: String): View? =
        if ((v as? TextView)?.text?.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    @Test
    fun pickedPictureMeetsTheLicenceRefusalAndOffersARetake() {
        val picker = Robolectric.buildActivity(SniperImagePickerActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, 1, 1) }
        val gallery = shadowOf(picker).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, gallery.intent.action)
        val picture = File(context.cacheDir, "tag.png")
        // A 64 by 64 grey bitmap, written as PNG into the cache directory, supplies the file URI
        // returned as the gallery result.
        picture.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        val viewerIntent = shadowOf(picker).nextStartedActivity
        assertTrue(picker.isFinishing)

        // Turned, the viewer carries on with its one picture.
        val viewer = Robolectric.buildActivity(SniperImageViewerActivity::class.java, viewerIntent).setup().recreate().get()
        // The detector refuses the licence; the result waits for the sweep's second pass, which the device's
        // endless animation reaches and Robolectric's (played once) does not: the test makes both passes.
        val sweep = viewer.supportFragmentManager.fragments.filterIsInstance<SniperImageViewerFragment>().single()
        // The listeners are only driven once the fragment's detection callback has been set.
        idleUntil { sweep.responseDetectionCallback != null }
        // The animator is a private field, so it is read by reflection; renaming that field breaks
        // this test.
        val animator = ReflectionHelpers.getField<ValueAnimator>(sweep, "animator")
        // Two onAnimationRepeat calls per listener make the two sweep passes; the main looper is
        // then idled so anything they posted runs before the snackbar is searched.
        repeat(2) { animator.listeners.forEach { it.onAnimationRepeat(animator) } }
        shadowOf(Looper.getMainLooper()).idle()
        val retake = context.getString(R.string.sniper_snackbar_action)
        find(viewer.window.decorView, retake)!!.performClick()
        assertEquals(SniperImagePickerActivity::class.java.name, shadowOf(context).nextStartedActivity.component!!.className)
    }
}
