// Stand-in for the Play billing library: the two ids that a purchase was made with.
package com.android.billingclient.api;

public class AccountIdentifiers {
    private final String accountId;
    private final String profileId;

    public AccountIdentifiers(String accountId, String profileId) {
        this.accountId = accountId;
        this.profileId = profileId;
    }

    /** The id set with BillingFlowParams.Builder.setObfuscatedAccountId. */
    public String getObfuscatedAccountId() {
        return accountId;
    }

    /** The id set with BillingFlowParams.Builder.setObfuscatedProfileId. */
    public String getObfuscatedProfileId() {
        return profileId;
    }
}
