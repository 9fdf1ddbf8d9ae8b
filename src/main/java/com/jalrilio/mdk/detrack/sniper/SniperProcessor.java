/*
 * Scans an image URI for codes on its own thread while keeping each decoded bitmap within a pixel
 * budget and the whole scan within a time budget. run reads the image size and first decodes a
 * working region around the centre. If that region is not the whole image, it decodes the whole
 * image subsampled, then walks a square spiral of overlapping tiles outward from the centre. Every
 * decoded bitmap goes to DeTrack.processBitmap, and the first detection, error or timeout is
 * reported through a callback and ends the scan. countPositionsInSpiral replays the same spiral
 * without decoding, so that progress can be reported as a share of tiles.
 */
package com.jalrilio.mdk.detrack.sniper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.net.Uri;

import com.jalrilio.mdk.detrack.DeTrack;

import java.io.IOException;
import java.io.InputStream;

public class SniperProcessor extends Thread {
    /**
     * Tiles advance by three quarters of their side, so neighbouring tiles overlap by a quarter: a
     * side of 1000 gives a step of 750 and an overlap of 250.
     */
    public static final double OVERLAP_FACTOR = 0.75;

    public final Context context;
    public final String license;
    public final Uri bitmapUri;
    public final int maxPixels;
    public final int maxSide;
    public final long maxTime;
    public final FinishCallback finishCallback;
    public final ErrorCallback errorCallback;
    public final ProgressCallback progressCallback;

    public SniperProcessor(Context context,
                    String license,
                    Uri bitmapUri,
                    int maxPixels,
                    long maxTime,
                    FinishCallback finishCallback,
                    ErrorCallback errorCallback,
                    ProgressCallback progressCallback) {

        this.context = context;
        this.license = license;
        this.bitmapUri = bitmapUri;
        // maxPixels is rounded down to a perfect square so that a square tile of side maxSide fits
        // it exactly: 1,500,000 gives a side of 1224 and 1,498,176 pixels.
        maxSide = (int)Math.floor(Math.sqrt(maxPixels));
        this.maxPixels = maxSide*maxSide; // ensure to work with the area, i.e. U^2
        this.maxTime = maxTime;
        this.finishCallback = finishCallback;
        this.errorCallback = errorCallback;
        this.progressCallback = progressCallback;
    }

    /**
     * STOP means processSub has already reported through a callback, and the caller must only
     * close progress and return.
     */
    public enum WhatNext {CONTINUE, STOP};

    /**
     * Mirrors the spiral in run, with the same start, step and turns: legs alternate horizontal
     * and vertical, and the leg length grows by one each ring. Only centres strictly inside the
     * image are counted. For example, w = h = 2000 and maxSide 1000 give a step of 750 and 8
     * positions, after which a full ring lands outside the image and ends the loop.
     */
    public final int countPositionsInSpiral(final int w, final int h) {
        final int uSize = (int)Math.floor(Math.min(maxSide, Math.min(w, h))*OVERLAP_FACTOR);
        int cx = w/2, cy = h/2;
        boolean hasFinished = false;
        int count = 0;
        for(int n=1, dx=1, dy=1; !hasFinished; ++n) {
            hasFinished = true;
            // Horizontal progression
            for(int m=0; m < n; ++m) {
                cx += dx*uSize;
                if(cx <= 0 || cx >= w-1 || cy <= 0 || cy >= h-1)
                    continue;
                ++count;
                hasFinished = false;
            }
            dx *= -1;
            // Vertical progression
            for(int m=0; m < n; ++m) {
                cy += dy*uSize;
                if(cx <= 0 || cx >= w-1 || cy <= 0 || cy >= h-1)
                    continue;
                ++count;
                hasFinished = false;
            }
            dy *= -1;
        }
        return count;
    }

    /**
     * Forces area progress to 100% (now equals max) while still reporting the real elapsed time
     * share.
     */
    public final void endProgress(final long start,
                             final long timeBudget) {

        updateProgress(1, 1, start, timeBudget);
    }

    /**
     * Opens a fresh stream each call and decodes only a newW by newH rectangle centred on (cx,
     * cy), clipped to the image. With w = 3000, cx = 2750 and newW = 1000, the rectangle spans x
     * 2250 to 3000, so edge tiles are smaller. Timeout is checked only after a decoded tile has
     * been examined and has yielded nothing.
     */
    public final WhatNext processSub(final int w,
                            final int h,
                            final long end,
                            final int cx,
                            final int cy,
                            final int newW,
                            final int newH) {

        try (InputStream in = context.getContentResolver().openInputStream(bitmapUri)) {
            BitmapRegionDecoder brd = BitmapRegionDecoder.newInstance(in, true);

            // Sub-image dimensions
            int lx = Math.max(cx - newW/2, 0);
            int ly = Math.max(cy - newH/2, 0);
            int rx = Math.min(cx - newW/2 + newW, w);
            int ry = Math.min(cy - newH/2 + newH, h);
            Rect subRect = new Rect(lx, ly, rx, ry);
            // We create a new bitmap in memory corresponding to picked region
            Bitmap subBitmap = brd.decodeRegion(subRect, null);
            // Releases the decoder as soon as the region is decoded, so the decoder and detection
            // do not hold memory at the same time.
            brd.recycle();
            final SniperResults results = new SniperResults();
            // Any nonzero status ends the whole scan as an error. Results from different tiles are
            // never merged.
            int status = DeTrack.processBitmap(context, license, subBitmap, results);
            if(status != 0) {
                errorCallback.onError(new RuntimeException("DeTrack has failed with error code "+status));
                return WhatNext.STOP;
            }
            if(results.getResults().size() >= 1) {
                finishCallback.onFinish(FinishReason.BLEAM_DETECTED, results);
                return WhatNext.STOP;
            } else if(System.currentTimeMillis() > end) {
                finishCallback.onFinish(FinishReason.TIME_OUT, SniperResults.empty());
                return WhatNext.STOP;
            }
        } catch (IOException e) {
            errorCallback.onError(e);
            return WhatNext.STOP;
        }
        return WhatNext.CONTINUE;
    }

    @Override
    public void run() {
        // Elapsed time stopper
        final long start = System.currentTimeMillis();
        // A negative budget means no deadline. A zero budget makes any stage that finds nothing
        // report TIME_OUT once the clock has moved.
        final long end = (maxTime >= 0 ? start + maxTime : Long.MAX_VALUE);

        startProgress(start, maxTime);

        // We count the width and height
        final int w, h;
        try (InputStream in = context.getContentResolver().openInputStream(bitmapUri))
        {
            // Decode dimensions
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            w = options.outWidth;
            h = options.outHeight;

        } catch (IOException e) {
            errorCallback.onError(e);
            return;
        }
        // The extra two steps are the centre region and the subsampled pass, so the progress index
        // reaches max after the last spiral tile.
        int max = countPositionsInSpiral(w, h)+2;

        // Working region dimensions
        final int newW, newH;
        // Narrow but tall images keep their full width and take as many rows as the budget allows:
        // maxSide 1000, w = 800 and h = 3000 give 800 by 1250. When both sides reach maxSide, the
        // region is a maxSide square. When both are smaller, the region is the whole image.
        if(maxSide > w && maxSide <= h) {
            newW = w;
            newH = Math.min(maxPixels / w, h);
        } else if(maxSide <= w && maxSide > h) {
            newW = Math.min(maxPixels / h, w);
            newH = h;
        } else if (maxSide <= w && maxSide <= h) {
            newW = maxSide;
            newH = maxSide;
        } else {
            newW = w;
            newH = h;
        }

        int cx = w/2, cy = h/2;
        // We pick a first area -- the center of the image
        if(processSub(w, h, end, cx, cy, newW, newH) == WhatNext.STOP) {
            endProgress(start, maxTime);
            return;
        }
        updateProgress(1, max, start, maxTime);

        // If the whole image is taken into account, nothing else to verify
        if(newW == w && newH == h) {
            finishCallback.onFinish(FinishReason.NOTHING_DETECTED, SniperResults.empty());
            endProgress(start, maxTime);
            return;
        }

        // Subsampled dimensions, the original ones are kept for the brute force pass
        int subW = w, subH = h;
        int subsampling = 1;
        // Doubles inSampleSize and rereads only the header until the scaled area fits. For
        // example, 4000 by 3000 with 1,000,000 pixels fails at 2 (2000 by 1500) and fits at 4
        // (1000 by 750).
        while(subW*subH > maxPixels) {
            try (InputStream in = context.getContentResolver().openInputStream(bitmapUri))
            {
                subsampling *= 2;
                // Decode dimensions
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                options.inSampleSize = subsampling;
                BitmapFactory.decodeStream(in, null, options);
                subW = options.outWidth;
                subH = options.outHeight;
            } catch (IOException e) {
                errorCallback.onError(e);
                endProgress(start, maxTime);
                return;
            }
        }

        try (InputStream in = context.getContentResolver().openInputStream(bitmapUri))
        {
            // Subsampled bitmap to fit in the memory budget
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = subsampling;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            final SniperResults results = new SniperResults();
            int status = DeTrack.processBitmap(context, license, bitmap, results);
            if(status != 0) {
                errorCallback.onError(new RuntimeException("DeTrack has failed with error code "+status));
                endProgress(start, maxTime);
                return;
            }
            if(results.getResults().size() >= 1) {
                finishCallback.onFinish(FinishReason.BLEAM_DETECTED, results);
                endProgress(start, maxTime);
                return;
            } else if(subsampling == 1) {
                finishCallback.onFinish(FinishReason.NOTHING_DETECTED, SniperResults.empty());
                endProgress(start, maxTime);
                return;
            } else if(System.currentTimeMillis() > end) {
                finishCallback.onFinish(FinishReason.TIME_OUT, SniperResults.empty());
                endProgress(start, maxTime);
                return;
            }
        } catch (IOException e) {
            errorCallback.onError(e);
            endProgress(start, maxTime);
            return;
        }

        // We will now brute force the original image within the specified elapsed time and memory budgets
        updateProgress(2, max, start, maxTime);
        // Spiral tiles are squares of side min(maxSide, w, h), which can differ from the centre
        // region's size. The spiral starts from the unchanged image centre cx, cy. The side and
        // step must stay equal to those in countPositionsInSpiral, or the progress count will not
        // reach max.
        int uSize = Math.min(maxSide, Math.min(w, h));
        final int shift = (int)Math.floor(uSize*OVERLAP_FACTOR);
        boolean hasFinished = false;
        int count = 2;
        // The loop ends after a full ring in which no centre falls strictly inside the image.
        // Centres on the border rows or columns are skipped.
        for(int n=1, dx=1, dy=1; !hasFinished; ++n) {
            hasFinished = true;
            // Horizontal progression
            for(int m=0; m < n; ++m) {
                cx += dx*shift;
                if(cx <= 0 || cx >= w-1 || cy <= 0 || cy >= h-1)
                    continue;
                if(processSub(w, h, end, cx, cy, uSize, uSize) == WhatNext.STOP) {
                    endProgress(start, maxTime);
                    return;
                }
                updateProgress(++count, max, start, maxTime);
                hasFinished = false;
            }
            dx *= -1;
            // Vertical progression
            for(int m=0; m < n; ++m) {
                cy += dy*shift;
                if(cx <= 0 || cx >= w-1 || cy <= 0 || cy >= h-1)
                    continue;
                if(processSub(w, h, end, cx, cy, uSize, uSize) == WhatNext.STOP) {
                    endProgress(start, maxTime);
                    return;
                }
                updateProgress(++count, max, start, maxTime);
                hasFinished = false;
            }
            dy *= -1;
        }

        // We nowhere found what we were looking for
        finishCallback.onFinish(FinishReason.NOTHING_DETECTED, SniperResults.empty());
        endProgress(start, maxTime);
    }

    /**
     * Reports zero area progress before any decoding.
     */
    public final void startProgress(final long start,
                               final long timeBudget) {

        updateProgress(0, 1, start, timeBudget);
    }

    /**
     * Area progress uses integer division capped at 100: now = 3 with max = 10 gives 30. Time
     * progress is elapsed over budget, capped at 100, and stays 0 when the budget is not positive:
     * 1500 ms of 2000 gives 75. Nothing is sent without a progressCallback.
     */
    public final void updateProgress(final int now,
                                final int max,
                                final long start,
                                final long timeBudget) {

        if(progressCallback != null) {
            int time = 0;
            if(timeBudget > 0) {
                time = (int)Math.min(100L*(System.currentTimeMillis()-start)/timeBudget, 100L);
            }
            progressCallback.onProgress(Math.min(100*now/max, 100), time);
        }
    }
}
