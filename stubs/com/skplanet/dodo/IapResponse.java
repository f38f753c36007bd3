// Stand-in for the T store billing SDK (a billing service, not rebuilt): a response's JSON text.
package com.skplanet.dodo;

public class IapResponse {
	private final String content;

	IapResponse(String content) {
		this.content = content;
	}

	public int getContentLength() {
		return content.length();
	}

	public String getContentToString() {
		return content;
	}
}
