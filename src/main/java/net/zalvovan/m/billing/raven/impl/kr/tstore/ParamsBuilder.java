package net.zalvovan.m.billing.raven.impl.kr.tstore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The T store payment parameters, written as "key=value&key=value" in the order they were put.
 */
public class ParamsBuilder {
	/**
	 * Output follows insertion order; putting a key again replaces its value but keeps its first
	 * position. Nothing is escaped.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public ParamsBuilder put(String key, String value) {
		params.put(key, value);
		return this;
	}

	public String build() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}
}
