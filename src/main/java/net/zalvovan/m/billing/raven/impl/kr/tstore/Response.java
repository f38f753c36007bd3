/*
 * Mutable holder that ConverterFactory fills from a T store response.
 */
package net.zalvovan.m.billing.raven.impl.kr.tstore;

import org.json.JSONArray;

/**
 * A T store response: {"result":{"code","message","txid","receipt","product":[...]}}.
 */
public class Response {
	/**
	 * Non-null on a new Response, so the converter sets fields directly.
	 */
	public Result result = new Result();

	public static class Result {
		public String code;
		public String message;
		public String txid;
		public String receipt;
		/**
		 * Starts empty, so callers iterate product without a null check.
		 */
		public JSONArray product = new JSONArray();
	}
}
