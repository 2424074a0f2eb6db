/*
 * Stand-in for the MSA OAID SDK's IdSupplier (a device service, not served): the ids it hands over.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
