package com.elvenex.picwords.facebook.requests;

import com.badlogic.gdx.utils.am;
import com.badlogic.gdx.utils.cc;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

/**
 * Every setter writes into one shared instance, and build returns that same instance. Setter calls
 * after build still change an already built request.
 */
public class FacebookGameRequest$Builder {

	private final FacebookGameRequest content = new FacebookGameRequest();

	public FacebookGameRequest$Builder() {
	}

	/**
	 * An IOException is printed and swallowed, and whatever was written before it is still
	 * returned.
	 */
	private String jsonWriterToString(final FacebookGameRequest$Builder$JsonContentWriter cntWriter) {
		String result;
		final StringWriter stringWriter = new StringWriter();
		final am jsonWriter = new am(stringWriter);
		try {
			cntWriter.write(jsonWriter);
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			cc.a(jsonWriter);
		}
		result = stringWriter.toString();
		return result;
	}

	public FacebookGameRequest$Builder actionType(final FacebookGameRequest$ActionType actionType) {
		content.actionType = actionType;
		return this;
	}

	public FacebookGameRequest build() {
		return content;
	}

	/**
	 * Overwrites any data set earlier, including through the String overload.
	 */
	public FacebookGameRequest$Builder data(final FacebookGameRequest$Builder$JsonContentWriter cntWriter) {
		content.data = jsonWriterToString(cntWriter);
		return this;
	}

	public FacebookGameRequest$Builder data(final String data) {
		content.data = data;
		return this;
	}

	public FacebookGameRequest$Builder filter(final FacebookGameRequest$Filter filter) {
		content.filter = filter;
		return this;
	}

	public FacebookGameRequest$Builder listener(final FacebookGameRequestListener listener) {
		content.listener = listener;
		return this;
	}

	public FacebookGameRequest$Builder message(final String message) {
		content.message = message;
		return this;
	}

	public FacebookGameRequest$Builder objectID(final String objectID) {
		content.objectID = objectID;
		return this;
	}

	public FacebookGameRequest$Builder recipients(final List<String> recipients) {
		content.recipients = recipients;
		return this;
	}

	/**
	 * Arrays.asList gives a fixed-size list backed by the given array.
	 */
	public FacebookGameRequest$Builder recipients(final String... recipients) {
		content.recipients = Arrays.asList(recipients);
		return this;
	}

	public FacebookGameRequest$Builder suggestions(final List<String> suggestions) {
		content.suggestions = suggestions;
		return this;
	}

	/**
	 * Fixed-size and backed by the array, as for recipients.
	 */
	public FacebookGameRequest$Builder suggestions(final String... suggestions) {
		content.suggestions = Arrays.asList(suggestions);
		return this;
	}

	public FacebookGameRequest$Builder title(final String title) {
		content.title = title;
		return this;
	}

}
