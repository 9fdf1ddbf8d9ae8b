package com.jalrilio.mdk.cassandra.camera.standard;

import com.jalrilio.mdk.adele.Adele;
import com.jalrilio.mdk.adele.Logger;
import com.jalrilio.mdk.cassandra.camera.CameraFactory;
import com.jalrilio.mdk.cassandra.camera.CassandraCamera;

import java.util.concurrent.CountDownLatch;

/**
 * Creates a StandardCamera and waits until it has started.
 * 
 */
public class StandardCameraFactory implements CameraFactory {
    
    /** The logger object. */
    public static final Logger LOGGER = Adele.getLogger("cassandra");
    
    /**
     * {@inheritDoc}
     */
    @Override
    public CassandraCamera createCamera() {
        LOGGER.v();
        CountDownLatch startLock = new CountDownLatch(1);
        StandardCamera camera = new StandardCamera(startLock);
        camera.start();
        // An interrupt does not end the wait: the camera is returned only once started, and the
        // interrupt status is restored afterwards.
        boolean interrupted = false;
        while (startLock.getCount() > 0) {
            try {
                startLock.await();
            } catch (InterruptedException e) {
                LOGGER.e(e);
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return camera;
    }
    
}
