// Stand-in for the outside robopods mobile library: hands a mail to the system mail app as a mailto: link and keeps the last one.
package org.robovm.pods.mobile;

import com.badlogic.gdx.Gdx;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MailComposer
{
    private static volatile String lastMail;

    private String to = "";
    private String subject = "";
    private String message = "";

    public MailComposer setTo(String to)
    {
        this.to = to != null ? to : "";
        return this;
    }

    public MailComposer setSubject(String subject)
    {
        this.subject = subject != null ? subject : "";
        return this;
    }

    public MailComposer setMessage(String message)
    {
        this.message = message != null ? message : "";
        return this;
    }

    /**
     * Opens the mailto: link through libGDX when it runs; the link is kept either way.
     */
    public void show()
    {
        String uri = "mailto:" + to + "?subject=" + encode(subject) + "&body=" + encode(message);
        lastMail = uri;
        if (Gdx.net != null)
        {
            Gdx.net.openURI(uri);
        }
    }

    /**
     * The mailto: link of the last mail shown, or null.
     */
    public static String getLastMail()
    {
        return lastMail;
    }

    private static String encode(String text)
    {
        try
        {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
