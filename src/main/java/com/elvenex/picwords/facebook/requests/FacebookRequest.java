package com.elvenex.picwords.facebook.requests;

import java.util.Map;

/**
 * Built by FacebookRequest$Builder. The method defaults to GET; path, parameters and listener stay
 * null until set.
 */
public class FacebookRequest {

	String httpMethod = "GET";
	FacebookRequestListener listener;
	Map<String, String> parameters;
	String path;

	public String getHttpMethod() {
		return httpMethod;
	}

	public FacebookRequestListener getListener() {
		return listener;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	public String getPath() {
		return path;
	}

	public void setListener(final FacebookRequestListener listener) {
		this.listener = listener;
	}

}
