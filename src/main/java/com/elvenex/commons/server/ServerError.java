package com.elvenex.commons.server;

import c.bj;

import com.badlogic.gdx.utils.ag;
import com.badlogic.gdx.utils.ah;

import java.io.IOException;

/**
 * Error built from a server reply that may be plain text, numeric text or JSON. code stays 0 when
 * no code can be found.
 */
public class ServerError extends Throwable {

    private String message;
    private int code;

    /**
     * If reading the body throws, message stays null and code stays 0, and getLocalizedMessage
     * falls back to the superclass.
     */
    public ServerError(bj response) {
        try {
            setup(response.string());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ServerError(ah value) {
        setup(value);
    }

    public ServerError(String value) {
        setup(value);
    }

    private void setup(ah value) {
        if (value != null) {
            if (value.n()) {
                message = value.a();
            } else {
                // "error" takes precedence over "message". An "error" text containing "{" is
                // parsed again as nested JSON, and that result replaces this one.
                message = value.a("error", null);
                if (message == null) {
                    message = value.a("message", "");
                } else if (message.contains("{")) {
                    try {
                        ag parser = new ag();
                        ah converted = parser.a(message);
                        setup(converted);
                        return;
                    } catch (Exception ex) {
                        // this is not a json string, just treat it like a regular one
                    }
                }
                // A numeric message is itself used as the code. Otherwise the "code" field is
                // used, with 0 when it is absent.
                try {
                    code = Integer.valueOf(message);
                } catch (NumberFormatException ex) {
                    // not a number
                    ah aCode = value.a("code");
                    if (aCode != null && aCode.n()) {
                        code = Integer.valueOf(aCode.a());
                    } else {
                        code = value.a("code", 0);
                    }
                }
            }
        } else {
            message = "";
            code = 0;
        }
    }

    /**
     * Text that does not parse is kept verbatim as the message, and code becomes its integer value
     * or 0.
     */
    private void setup(String value) {
        try {
            ag parser = new ag();
            ah converted = parser.a(value);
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
        return message;
    }

    @Override
    public String toString() {
        String str;
        // A code of 0 means no code, so it is left out of the text.
        if (code != 0) {
            str = String.format("Error: %s (Code: %s)", message, code);
        } else {
            str = "Error: " + message;
        }
        return str;
    }
}
