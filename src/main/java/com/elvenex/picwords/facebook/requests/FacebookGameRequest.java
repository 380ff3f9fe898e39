/*
 * Carries the settings for a game request (action type, recipient filter, title, message, data
 * payload, object id, recipients, suggestions and a result listener) and exposes them through
 * getters. The nested Builder writes into one instance and build returns that instance, so later
 * builder calls still change a request already handed out. Data can be given as a plain string or
 * produced by a JsonContentWriter. That writer writes into a JsonWriter backed by a StringWriter.
 */
package com.elvenex.picwords.facebook.requests;

import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

/**
 * Filled through its Builder. Action type and filter default to
 * None; the other fields stay null until set.
 */
public class FacebookGameRequest {

	ActionType actionType = ActionType.None;
	Filter filter = Filter.None;
	FacebookGameRequestListener listener;
	String data;
	String message;
	String objectID;
	List<String> recipients;
	List<String> suggestions;
	String title;

	public ActionType getActionType() {
		return actionType;
	}

	public String getData() {
		return data;
	}

	public Filter getFilter() {
		return filter;
	}

	public FacebookGameRequestListener getListener() {
		return listener;
	}

	public String getMessage() {
		return message;
	}

	public String getObjectID() {
		return objectID;
	}

	public List<String> getRecipients() {
		return recipients;
	}

	public List<String> getSuggestions() {
		return suggestions;
	}

	public String getTitle() {
		return title;
	}

	public enum ActionType {
		None, Send, AskFor, Turn
	}

	public enum Filter {
		None, AppUsers, AppNonUsers
	}

	public static class Builder {

		private final FacebookGameRequest content = new FacebookGameRequest();

		public Builder() {
		}

		/**
		 * Collects what the writer emits into a string. On IOException the stack trace is printed
		 * and whatever reached the StringWriter is returned. The JsonWriter is closed quietly in
		 * every case.
		 */
		private String jsonWriterToString(final JsonContentWriter contentWriter) {
			final StringWriter stringWriter = new StringWriter();
			final JsonWriter jsonWriter = new JsonWriter(stringWriter);
			try {
				contentWriter.write(jsonWriter);
			} catch (final IOException e) {
				e.printStackTrace();
			} finally {
				StreamUtils.closeQuietly(jsonWriter);
			}
			return stringWriter.toString();
		}

		public Builder actionType(final ActionType actionType) {
			content.actionType = actionType;
			return this;
		}

		public FacebookGameRequest build() {
			return content;
		}

		public Builder data(final JsonContentWriter contentWriter) {
			content.data = jsonWriterToString(contentWriter);
			return this;
		}

		public Builder data(final String data) {
			content.data = data;
			return this;
		}

		public Builder filter(final Filter filter) {
			content.filter = filter;
			return this;
		}

		public Builder listener(final FacebookGameRequestListener listener) {
			content.listener = listener;
			return this;
		}

		public Builder message(final String message) {
			content.message = message;
			return this;
		}

		public Builder objectID(final String objectID) {
			content.objectID = objectID;
			return this;
		}

		/**
		 * Stores the caller's list itself, so later changes to that list show in the request.
		 */
		public Builder recipients(final List<String> recipients) {
			content.recipients = recipients;
			return this;
		}

		public Builder recipients(final String... recipients) {
			// Arrays.asList gives a fixed-size list backed by the given array, so adding to or
			// removing from the stored recipients throws.
			content.recipients = Arrays.asList(recipients);
			return this;
		}

		public Builder suggestions(final List<String> suggestions) {
			content.suggestions = suggestions;
			return this;
		}

		public Builder suggestions(final String... suggestions) {
			content.suggestions = Arrays.asList(suggestions);
			return this;
		}

		public Builder title(final String title) {
			content.title = title;
			return this;
		}

		/**
		 * Writes the data payload. It may throw IOException, which jsonWriterToString catches.
		 */
		public interface JsonContentWriter {
			void write(JsonWriter writer) throws IOException;
		}

	}

}
