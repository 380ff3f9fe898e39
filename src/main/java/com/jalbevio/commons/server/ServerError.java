/*
 * Turns a server error into a Throwable with a message and an integer code. A string is parsed as
 * JSON first. If parsing fails, the raw text becomes the message, and also the code when it is
 * numeric. In a JSON object, "error" is preferred over "message", and an "error" text that
 * contains "{" is parsed again as nested JSON. toString shows the code only when it is nonzero.
 */
package com.jalbevio.commons.server;

import okhttp3.ResponseBody;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.io.IOException;

public class ServerError extends Throwable {

    private String message;
    private int code;

    public ServerError(ResponseBody response) {
        try {
            // If reading the body throws, message stays null and code stays 0, so
            // getLocalizedMessage falls back to the superclass message.
            setup(response.string());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ServerError(JsonValue value) {
        setup(value);
    }

    public ServerError(String value) {
        setup(value);
    }

    private void setup(JsonValue value) {
        if (value != null) {
            // A bare JSON string becomes the message and leaves code at 0.
            if (value.isString()) {
                message = value.asString();
            } else {
                message = value.getString("error", null);
                if (message == null) {
                    message = value.getString("message", "");
                } else if (message.contains("{")) {
                    try {
                        JsonReader parser = new JsonReader();
                        JsonValue converted = parser.parse(message);
                        setup(converted);
                        return;
                    } catch (Exception ex) {
                        // this is not a json string, just treat it like a regular one
                    }
                }
                // A numeric message is itself used as the code. Otherwise the "code" field is
                // used, with 0 when it is absent or not a number.
                try {
                    code = Integer.valueOf(message);
                } catch (NumberFormatException ex) {
                    // not a number
                    JsonValue codeValue = value.get("code");
                    // A quoted code such as "code":"12" gives 12. A quoted code that is not a
                    // number gives 0.
                    if (codeValue != null && codeValue.isString()) {
                        try {
                            code = Integer.valueOf(codeValue.asString());
                        } catch (NumberFormatException ex2) {
                            // not a number either
                            code = 0;
                        }
                    } else {
                        // A numeric field such as "code":12 gives 12. A missing field gives 0.
                        code = value.getInt("code", 0);
                    }
                }
            }
        } else {
            message = "";
            code = 0;
        }
    }

    private void setup(String value) {
        try {
            JsonReader parser = new JsonReader();
            JsonValue converted = parser.parse(value);
            setup(converted);
        } catch (Exception ex) {
            this.message = value;
            try {
                code = Integer.valueOf(value);
            } catch (NumberFormatException ex2) {
                // not a number
                code = 0;
            }
        }
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getLocalizedMessage() {
        if (message != null) {
            return message;
        }
        return super.getLocalizedMessage();
    }

    @Override
    public String getMessage() {
        // Unlike getLocalizedMessage, this can return null when the body could not be read.
        return message;
    }

    @Override
    public String toString() {
        String str;
        // Example: message "bad" and code 12 give "Error: bad (Code: 12)". With code 0 the result
        // is just "Error: bad".
        if (code != 0) {
            str = String.format("Error: %s (Code: %s)", message, code);
        } else {
            str = "Error: " + message;
        }
        return str;
    }
}
