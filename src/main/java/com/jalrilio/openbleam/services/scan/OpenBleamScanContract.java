package com.jalrilio.openbleam.services.scan;

import com.jalrilio.openbleam.services.common.data.model.Scan;

import io.reactivex.Single;

import java.net.URI;
import java.util.List;

/**
 * Scan history kept in the local database. Writes and deletes emit
 * OpenBleamServices.IrrelevantType.INSTANCE on success and report failures through the Single's
 * error path. getByUbcode signals a missing scan as UbcodeNotExistingInDatabaseException, not as
 * an empty value.
 */
public interface OpenBleamScanContract {

	/**
	 * Save or update asynchronously if needed the specified scan in local database and expose the result through Single observer.
	 *
	 * @param scan
	 *            scan that need to be persisted or updated in local database.
	 * @return a Single which can emit {@link OpenBleamServices.IrrelevantType#INSTANCE} object when success and a throwable object when error is occurred.
	 */
	Single<Object> saveOrUpdate(Scan scan);

	/**
	 * Return all scans as a list from the local database.
	 *
	 * @return list of scans.
	 */
	Single<List<Scan>> getAllScans();

	/**
	 * Delete a scan using an ubcode.
	 *
	 * @param ubcode
	 *            unique code of the scan to delete in local database.
	 * @return a Single which can emit {@link OpenBleamServices.IrrelevantType#INSTANCE} object when success and a throwable object when error is occurred.
	 */
	Single<Object> deleteByUbcode(String ubcode);

	/**
	 * Delete scans using a thing id.
	 *
	 * @param id
	 *            thing id of the scans to delete in local database.
	 * @return a Single which can emit {@link OpenBleamServices.IrrelevantType#INSTANCE} object when success and a throwable object when error is occurred.
	 */
	Single<Object> delete(URI id);

	/**
	 * Delete an existing scan.
	 *
	 * @param scan
	 *            scan to delete to local database.
	 * @return a Single which can emit {@link OpenBleamServices.IrrelevantType#INSTANCE} object when success and a throwable object when error is occurred.
	 */
	Single<Object> delete(Scan scan);

	/**
	 * Delete all scans to local database.
	 *
	 * @return a Single which can emit {@link OpenBleamServices.IrrelevantType#INSTANCE} object when success and a throwable object when error is occurred.
	 */
	Single<Object> deleteAll();

	/**
	 * Returns a {@link Single<Scan>} that contains a scan object.
	 *
	 * @param ubcode
	 *            unique code of the scan to search in database.
	 * @return a Single which can emit the found scan object or {@link UbcodeNotExistingInDatabaseException} object when a scan could not be found for specified ubcode.
	 */
	public Single<Scan> getByUbcode(String ubcode);

}
