/*
 * Stores the current user's scans in the local database and exposes each DAO operation as an
 * RxJava Single that emits IrrelevantType.INSTANCE on success. One shared instance is created
 * lazily by getInstance. saveOrUpdate looks up scans by ubcode and user id, then either inserts
 * through persist, which publishes OnScanAddedEvent, or copies the incoming fields onto the first
 * stored match and publishes OnScanUpdatedEvent. The delete methods wrap DAO failures in
 * OpenBleamServicesException.
 */
package com.jalrilio.openbleam.services.scan;

import android.annotation.SuppressLint;

import com.jalrilio.mdk.adele.Adele;
import com.jalrilio.mdk.adele.Logger;
import com.jalrilio.openbleam.services.common.OpenBleamServices;
import com.jalrilio.openbleam.services.common.data.model.Scan;
import com.jalrilio.openbleam.services.common.event.ServiceRxBus;
import com.jalrilio.openbleam.services.common.exception.OpenBleamServicesException;
import com.jalrilio.openbleam.services.scan.event.OnScanAddedEvent;
import com.jalrilio.openbleam.services.scan.event.OnScanUpdatedEvent;
import com.jalrilio.openbleam.services.scan.exception.UbcodeNotExistingInDatabaseException;

import io.reactivex.Single;

import java.net.URI;
import java.util.List;

public class OpenBleamScan extends OpenBleamServices implements OpenBleamScanContract {

	private static final Logger LOG = Adele.getLogger(OpenBleamScan.class.getName());

	@SuppressLint("StaticFieldLeak")
	protected static OpenBleamScan INSTANCE;

	// Package-private constructor; use getInstance() instead
	OpenBleamScan() {
		super();
	}

	/**
	 * Returns the singleton OpenBleamScan
	 */
	public static synchronized OpenBleamScan getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new OpenBleamScan();
		}
		return INSTANCE;
	}

	@Override
	public Single<Object> saveOrUpdate(Scan scan) {
		LOG.i();
		// Nothing is queried until the returned Single is subscribed; the inner lookup is then
		// subscribed separately and completes the outer emitter from its callbacks.
		return Single.create(emitter -> {
			sDatabase.getScanDao().getByUbcodeAndUserId(scan.getBleam().getUbcode(), getUserId().toString())
					.doOnSuccess(existingScans -> {
						LOG.d();
						if (existingScans == null || existingScans.isEmpty()) {
							// No stored scan for this ubcode and user: insert it, forwarding the
							// insert's success or error to the outer emitter.
							persist(scan)
									.doOnError(emitter::onError)
									.doOnSuccess(emitter::onSuccess)
									.subscribe();
						} else {
							// With several matches only the first is updated; fields not copied
							// below keep their stored values, so the stored row itself is reused.
							Scan existingScan = existingScans.get(0);
							existingScan.setUpdatedDate(scan.getUpdatedDate());
							existingScan.setCoverDesignUrl(scan.getCoverDesignUrl());
							existingScan.setCoverDesignMd5(scan.getCoverDesignMd5());
							existingScan.setCoverTemplateUrl(scan.getCoverTemplateUrl());
							existingScan.setCoverTemplateMd5(scan.getCoverTemplateMd5());
							existingScan.setBindings(scan.getBindings());
							existingScan.setCoverSources(scan.getCoverSources());
							existingScan.setEventId(scan.getEventId());
							existingScan.setBleam(scan.getBleam());
							existingScan.setThing(scan.getThing());
							sDatabase.getScanDao().update(existingScan);
							// The caller's Single succeeds before bus listeners hear of the
							// update, and the event carries the incoming scan rather than the
							// merged row.
							emitter.onSuccess(IrrelevantType.INSTANCE);
							ServiceRxBus.INSTANCE.publish(new OnScanUpdatedEvent(scan));
						}
					})
					.doOnError(emitter::onError)
					.subscribe();
		});
	}

	@Override
	public Single<List<Scan>> getAllScans() {
		LOG.d();
		if (sDatabase != null && sDatabase.getScanDao() != null) {
			return sDatabase.getScanDao().getAllByUserOrderByUpdateDate(getUserId());
		}
		return null;
	}

	@Override
	public Single<Object> deleteAll() {
		LOG.i();
		return Single.create(emitter -> {
			try {
				// Only rows of the current user are removed.
				sDatabase.getScanDao().deleteAll(getUserId());
				emitter.onSuccess(IrrelevantType.INSTANCE);
			} catch (Exception e) {
				// Only the message of the DAO failure is kept in the wrapped exception.
				emitter.onError(new OpenBleamServicesException(e.getMessage()));
			}
		});
	}

	@Override
	public Single<Object> delete(Scan scan) {
		LOG.i();
		return Single.create(emitter -> {
			try {
				sDatabase.getScanDao().delete(scan);
				emitter.onSuccess(IrrelevantType.INSTANCE);
			} catch (Exception e) {
				emitter.onError(new OpenBleamServicesException(e.getMessage()));
			}
		});
	}

	@Override
	public Single<Object> delete(URI id) {
		LOG.i();
		return Single.create(emitter -> {
			try {
				// Rows are matched by thing id only; no user id is passed here.
				sDatabase.getScanDao().deleteByThingId(id);
				emitter.onSuccess(IrrelevantType.INSTANCE);
			} catch (Exception e) {
				emitter.onError(new OpenBleamServicesException(e.getMessage()));
			}
		});
	}

	@Override
	public Single<Object> deleteByUbcode(String ubcode) {
		LOG.i();
		return Single.create(emitter -> {
			try {
				// Unlike getByUbcode, this passes only the ubcode to the DAO, not the user id.
				sDatabase.getScanDao().deleteByUbcode(ubcode);
				emitter.onSuccess(IrrelevantType.INSTANCE);
			} catch (Exception e) {
				emitter.onError(new OpenBleamServicesException(e.getMessage()));
			}
		});
	}

	@Override
	public Single<Scan> getByUbcode(String ubcode) {
		LOG.i();
		return Single.create(emitter ->
				sDatabase.getScanDao().getByUbcodeAndUserId(ubcode, getUserId().toString())
						.doOnError(emitter::onError)
						.doOnSuccess(scans -> {
							LOG.d();
							// No match yields UbcodeNotExistingInDatabaseException; with several
							// matches the first one is emitted.
							if (scans == null || scans.isEmpty()) {
								emitter.onError(new UbcodeNotExistingInDatabaseException());
							} else {
								emitter.onSuccess(scans.get(0));
							}
						})
						.subscribe());
	}

	Single<Object> persist(Scan scan) {
		LOG.i();
		return Single.create(emitter -> {
			// An insert result greater than zero counts as success and the added event is
			// published after the emitter succeeds; zero or less fails the Single.
			if (sDatabase.getScanDao().insert(scan) > 0) {
				emitter.onSuccess(IrrelevantType.INSTANCE);
				ServiceRxBus.INSTANCE.publish(new OnScanAddedEvent(scan));
			} else {
				emitter.onError(new OpenBleamServicesException("Error during scan persistence"));
			}
		});
	}

	@Override
	protected void addCustomTypeAdapters() {
		// unused in this implementation
	}

	@Override
	protected String getSubDomain() {
		// unused in this implementation
		return null;
	}

}
