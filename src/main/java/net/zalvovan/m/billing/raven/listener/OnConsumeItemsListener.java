/*
 * Callback for consumeItems; it carries only the outcome.
 */
package net.zalvovan.m.billing.raven.listener;

import net.zalvovan.m.billing.raven.refer.IAPResult;

public interface OnConsumeItemsListener {
	public abstract void onConsumeItems(IAPResult result);
}
