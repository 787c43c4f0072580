// Stand-in for the Play billing library: the listener of the connection to the store.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    /** Connected, with the result code. */
    void onBillingSetupFinished(BillingResult billingResult);

    /** The connection was lost. */
    void onBillingServiceDisconnected();
}
