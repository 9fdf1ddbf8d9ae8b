/*
 * Empty interface, used as the return type of JalrilioScanner.getScanListener.
 */
package com.jalrilio.mdk;

public interface ScanListener {

}
