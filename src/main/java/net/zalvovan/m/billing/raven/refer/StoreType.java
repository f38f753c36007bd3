package net.zalvovan.m.billing.raven.refer;

/**
 * The stores that IAPFactory can create, each with its implementation's version.
 */
public enum StoreType {
	Dummy("1.0.0"),
	TStore("1.0.0");

	private final String version;

	StoreType(String version) {
		this.version = version;
	}

	public String getType() {
		return name();
	}

	public String getVersion() {
		return version;
	}

	/**
	 * The store type of that name, matched without case; null for any other name.
	 */
	public static StoreType getType(String type) {
		for (StoreType storeType : values()) {
			// A null name matches nothing, and any case matches, so "tstore" gives TStore.
			if (storeType.name().equalsIgnoreCase(type)) {
				return storeType;
			}
		}
		return null;
	}
}
