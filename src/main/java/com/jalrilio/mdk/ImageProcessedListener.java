/*
 * JalrilioScannerView calls this on each frame it runs detection on, passing that frame's tags.
 */
package com.jalrilio.mdk;

import com.jalrilio.mdk.tag.Tag;

import java.util.List;

public interface ImageProcessedListener {

	void onImageProcessed(List<Tag> tags);
}
