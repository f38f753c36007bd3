package net.zalvovan.m.billing.raven.impl.factory;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.impl.DummyIAP;
import net.zalvovan.m.billing.raven.impl.kr.TStoreIAP;
import net.zalvovan.m.billing.raven.refer.StoreType;

/**
 * Creates the store implementation of a store type; null for a type it has none for.
 */
public class IAPFactory {
	public static IIAP create(StoreType type) {
		if (type == StoreType.Dummy) {
			return new DummyIAP();
		} else if (type == StoreType.TStore) {
			return new TStoreIAP();
		}
		// Reached for a null type, or for any StoreType value without a branch above.
		return null;
	}
}
