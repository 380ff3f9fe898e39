/*
 * Records one exception as a Gson-serializable value, capturing at construction the platform type,
 * app version, exception class name, message and full printed stack trace; EventAPI.logException
 * posts it.
 */
package com.elvenex.picwords.events;

import com.badlogic.gdx.Gdx;
import com.elvenex.commons.CommonsConfig;
import com.google.gson.annotations.SerializedName;

import java.io.PrintWriter;
import java.io.StringWriter;

class CrashInfo {
    public final boolean fixed = false;
    public final String platform;
    public final String appVersion;

    /**
     * Serialized under the key class, which cannot be a Java field name.
     */
    @SerializedName("class")
    public final String clazz;
    public final String message;
    public final String stackTrace;

    public CrashInfo(Throwable exception) {
        this.platform = Gdx.app.getType().name();
        this.appVersion = CommonsConfig.appVersion;
        this.clazz = exception.getClass().getName();
        this.message = exception.getMessage();

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        exception.printStackTrace(pw);
        pw.flush();
        this.stackTrace = sw.toString();
    }
}
