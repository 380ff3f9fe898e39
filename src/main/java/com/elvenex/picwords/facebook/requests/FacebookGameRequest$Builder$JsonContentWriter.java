package com.elvenex.picwords.facebook.requests;

import com.badlogic.gdx.utils.am;

import java.io.IOException;

/**
 * Writes the request data; the builder keeps the written text.
 */
public interface FacebookGameRequest$Builder$JsonContentWriter {
	void write(am writer) throws IOException;
}
