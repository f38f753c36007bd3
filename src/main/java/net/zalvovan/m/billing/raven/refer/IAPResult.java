/*
 * Pairs an integer code with a message. The codes come from IAPResponse, or from the int
 * constructor, which lets a caller keep a stock code with text of its own.
 */
package net.zalvovan.m.billing.raven.refer;

/**
 * Outcome of a billing call: a response code and its message.
 */
public class IAPResult {
	/**
	 * Codes run from 0 to 7; only RESPONSE_OK, code 0, counts as success.
	 */
	public enum IAPResponse {
		RESPONSE_OK(0, "OK"),
		PARAMETER_INVALIDATE(1, "Invalid parameter"),
		INITIALIZE_FAIL(2, "Initialize failed"),
		NO_DATA(3, "No data"),
		MARKET_ERROR(4, "Market error"),
		SKU_ENVIRONMENT_ERROR(5, "Unknown SKU environment"),
		NETWORK_ERROR(6, "Network error"),
		SERVER_ERROR(7, "Server error");

		private final int response;
		private final String message;

		IAPResponse(int response, String message) {
			this.response = response;
			this.message = message;
		}

		public int getResponse() {
			return response;
		}

		public String getMessage() {
			return message;
		}
	}

	private final int response;
	private final String message;

	public IAPResult(IAPResponse response) {
		this(response.getResponse(), response.getMessage());
	}

	/**
	 * Used where the text is not the stock one: for example, SERVER_ERROR's code 7 with the
	 * message the server returned.
	 */
	public IAPResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Compares codes only, so IAPResult(0, "anything") is still a success.
	 */
	public boolean isSuccess() {
		return response == IAPResponse.RESPONSE_OK.getResponse();
	}
}
