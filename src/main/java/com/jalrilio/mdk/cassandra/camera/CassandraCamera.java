package com.jalrilio.mdk.cassandra.camera;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.jalrilio.mdk.cassandra.configurator.orientation.DisplayOrientationConfigurator;
import com.jalrilio.mdk.cassandra.configurator.resolution.ResolutionConfigurator;

/**
 * Interface managing Android cameras.
 */
public interface CassandraCamera {

    /**
     * Prepares the camera to display a preview view.
     * @param previewView the view in which the preview will be streamed.
     */
    void prepare(TextureView previewView);

    /**
     * Terminates the camera.
     *
     * @param previewView the view
     */
    void terminate(TextureView previewView);

    /**
     * Sets the frame resolution.
     * @param previewView the view to stream
     * @param resolutionConfigurator the resolution configurator
     */
    void setResolution(TextureView previewView, ResolutionConfigurator resolutionConfigurator);

    /**
     * Sets the picture resolution.
     * @param previewView the view to stream
     * @param resolutionConfigurator the resolution configurator
     */
    void setPictureResolution(TextureView previewView, ResolutionConfigurator resolutionConfigurator);

    /**
     * Returns the camera side.
     * @return camera side
     */
    CameraSide getSide();

    /**
     * Sets the camera to display the frame captured from the given side.
     * @param previewView the view to stream
     * @param side the camera side
     */
    void setSide(TextureView previewView, CameraSide side);

    /**
     * Sets the frame callback.
     * @param frameCallback the callback
     */
    void setFrameCallback(FrameCallback frameCallback);

    /**
     * Sets the preview output surface.
     *
     * @param previewView the view to stream
     * @param output the output
     */
    void setPreviewOutput(TextureView previewView, SurfaceTexture output);

    /**
     * Set the picture flash status.
     * @param flash true if flash must be enabled
     */
    void setFlash(boolean flash);

    /**
     * Sets the physical orientation of the displayed image.
     * @param configurator the configurator
     */
    void setDisplayOrientation(DisplayOrientationConfigurator configurator);

    /**
     * Returns the physical orientation of the displayed view.
     * @return the physical orientation of the displayed view
     */
    int getDisplayOrientation();

    /**
     * Sets the focus mode.
     * @param focusStrategy the focus mode
     */
    void setFocusStrategy(FocusStrategy focusStrategy);

    /**
     * Takes a picture.
     *
     * @param pictureCallback the callback called when picture is ready
     */
    void takePicture(PictureCallback pictureCallback);
}
