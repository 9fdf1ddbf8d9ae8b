/*
 * Contract for a view that shows covers: listeners receive view-readiness and cover events, and
 * methods place covers by homography or in a splash layout, set their content, loader and cookies,
 * and close or hide them.
 */
package com.jalrilio.mdk.cover;

public interface CoverView {

    void setCoverEventListener(CoverEventListener coverEventListener);

    void setCoverViewListener(CoverViewListener coverViewListener);

    void setLoader(String loader);

    boolean isReady();

    void setDefaultCoverGeometry(double sizePercent, double edgeOffsetXPercent, double edgeOffsetYPercent, double angleDegree);

    void setCoverSizeRatio(double ratio);

    void setCoverHomography(String cover, double[] homography, int index);

    void initCoverOnBleam(String cover, double[] homography);

    void setCoverContent(String id, String stateId, String image, String textColor, String bleamColor);

    void setCoverInSplash(String cover, int index);

    void initCoverInSplash(String cover);

    void setCookie(String key, String value);

    void closeAll();

    void hideCover(String cover);

}
