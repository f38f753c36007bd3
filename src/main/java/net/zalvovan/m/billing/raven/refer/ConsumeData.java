package net.zalvovan.m.billing.raven.refer;

import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;

/**
 * The purchases that a consume call hands to the store.
 */
public class ConsumeData {
	private final List<Purchase> purchases;

	public ConsumeData(List<Purchase> purchases) {
		// The list is kept by reference, not copied, so later changes to it show through.
		this.purchases = purchases;
	}

	public List<Purchase> getConsumeData() {
		return purchases;
	}
}
