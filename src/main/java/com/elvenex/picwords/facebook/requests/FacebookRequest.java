/*
 * Describes one request by path, HTTP method, string parameters and a result listener. The Builder
 * fills a single instance and build returns it, so further builder calls still alter it.
 */
package com.elvenex.picwords.facebook.requests;

import java.util.Map;

/**
 * Built by its Builder. The method defaults to GET; path, parameters and listener stay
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

	/**
	 * This is the only setter outside the Builder, letting the listener be replaced after build.
	 */
	public void setListener(final FacebookRequestListener listener) {
		this.listener = listener;
	}

	public static class Builder {

		private final FacebookRequest request = new FacebookRequest();

		public FacebookRequest build() {
			return request;
		}

		public Builder httpMethod(final String httpMethod) {
			request.httpMethod = httpMethod;
			return this;
		}

		public Builder listener(final FacebookRequestListener listener) {
			request.listener = listener;
			return this;
		}

		/**
		 * Keeps the given map itself, not a copy.
		 */
		public Builder parameters(final Map<String, String> parameters) {
			request.parameters = parameters;
			return this;
		}

		public Builder path(final String path) {
			request.path = path;
			return this;
		}
	}

}
