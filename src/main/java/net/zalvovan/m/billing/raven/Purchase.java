/*
 * Gives a read-only view of one purchase: transaction, store, application and product ids, the
 * market's transaction id, currency and amount in micros, raw purchase data, signature, receipt,
 * promo flag, and toJSONString for its serialized form.
 */
package net.zalvovan.m.billing.raven;

/**
 * A completed store purchase, as stored by DataManager and reported to the game.
 */
public interface Purchase {

	public abstract long getTransactionId();

	public abstract String getStoreType();

	public abstract String getApplicationId();

	public abstract String getProductId();

	public abstract String getTransactionIdOnMarket();

	public abstract String getCurrencyCodeOnMarket();

	public abstract long getAmountMicrosOnMarket();

	public abstract String getIpaddr();

	public abstract String getPurchaseData();

	public abstract String getSignature();

	public abstract String getReceipt();

	public abstract int getPromoFlag();

	public abstract String toJSONString();
}
