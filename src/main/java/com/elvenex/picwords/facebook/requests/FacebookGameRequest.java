package com.elvenex.picwords.facebook.requests;

import java.util.List;

/**
 * Filled through FacebookGameRequest$Builder in this package. Action type and filter default to
 * None; the other fields stay null until set.
 */
public class FacebookGameRequest {

	FacebookGameRequest$ActionType actionType = FacebookGameRequest$ActionType.None;
	FacebookGameRequest$Filter filter = FacebookGameRequest$Filter.None;
	FacebookGameRequestListener listener;
	String data;
	String message;
	String objectID;
	List<String> recipients;
	List<String> suggestions;
	String title;

	public FacebookGameRequest$ActionType getActionType() {
		return actionType;
	}

	public String getData() {
		return data;
	}

	public FacebookGameRequest$Filter getFilter() {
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

}
