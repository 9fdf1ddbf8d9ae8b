package com.jalrilio.openbleam.features.thing.detail

import android.content.Intent

/**
 * Carries an image picker result forwarded by the activity.
 */
class OnThingImagePickedEvent(val requestCode: Int, val resultCode: Int, val data: Intent?)
