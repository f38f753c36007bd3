/*
 * Read-only view of one store product: its identifiers, amount and currency, display texts, image
 * URL and its list of rewards. Every getter except getRewards returns a String.
 */
package net.zalvovan.m.billing.raven;

import java.util.List;

import net.zalvovan.m.billing.raven.refer.IAPSku;

public interface Sku {

	public abstract String getProductId();

	public abstract String getMarketId();

	public abstract String getItemId();

	public abstract String getAmount();

	public abstract String getCurrencyCd();

	public abstract String getCurrencySymbol();

	public abstract String getDispAmount();

	public abstract String getDispName();

	public abstract String getDispNote();

	public abstract String getDsntRate();

	public abstract String getImgUrl();

	public abstract List<IAPSku.Reward> getRewards();

}
