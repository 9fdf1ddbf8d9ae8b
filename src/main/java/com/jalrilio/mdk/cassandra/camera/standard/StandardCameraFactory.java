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
        try {
            startLock.await();
        } catch (InterruptedException e) {
            LOGGER.e(e);
        }
        return camera;
    }
    
}
