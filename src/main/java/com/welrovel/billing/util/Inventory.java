package com.welrovel.billing.util;

import java.util.HashMap;
import java.util.Map;

/** The owned purchases, keyed by sku. */
public final class Inventory {
	public final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
}
