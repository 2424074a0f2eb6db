/*
 * Stand-in for the MSA OAID SDK's IIdentifierListener (a device service, not served): where the
 * ids are handed to the app.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
