/*
 * Like ImageProcessedListener, but also receives the frame's raw bytes and its width and height.
 */
package com.jalrilio.mdk;

import com.jalrilio.mdk.tag.Tag;

import java.util.List;

public interface ImageProcessedWithRawDataListener {

	void onImageProcessedWithRawData(List<Tag> tags, byte[] image, Integer imageWidth, Integer imageHeight);
}
