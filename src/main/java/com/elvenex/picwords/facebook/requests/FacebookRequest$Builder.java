package com.elvenex.picwords.facebook.requests;

import java.util.Map;

/**
 * Setters write straight into one request, and build returns that instance, so use after build
 * alters it.
 */
public class FacebookRequest$Builder {

	private final FacebookRequest request = new FacebookRequest();

	public FacebookRequest build() {
		return request;
	}

	public FacebookRequest$Builder httpMethod(final String httpMethod) {
		request.httpMethod = httpMethod;
		return this;
	}

	public FacebookRequest$Builder listener(final FacebookRequestListener listener) {
		request.listener = listener;
		return this;
	}

	public FacebookRequest$Builder parameters(final Map<String, String> parameters) {
		request.parameters = parameters;
		return this;
	}

	public FacebookRequest$Builder path(final String path) {
		request.path = path;
		return this;
	}
}
