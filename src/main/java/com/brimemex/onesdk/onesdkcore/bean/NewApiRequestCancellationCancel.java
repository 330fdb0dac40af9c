/*
 * Adds only cancellationId to the userId, tempToken and common fields of the check request; it
 * does nothing beyond setting fields.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * Withdraws the pending cancellation of the account.
 */
public class NewApiRequestCancellationCancel extends NewApiRequestCancellationCheck {
    private String cancellationId;

    public void setCancellationId(String cancellationId) {
        this.cancellationId = cancellationId;
    }
}
