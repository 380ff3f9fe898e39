// Stand-in for the outside Firebase core FirebaseApp: keeps the apps, their options and the data-collection flag.
package com.google.firebase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FirebaseApp
{
    private static final String DEFAULT_APP_NAME = "[DEFAULT]";
    private static final Map<String, FirebaseApp> apps = new HashMap<>();

    private final String name;
    private final FirebaseOptions options;
    private boolean dataCollectionDefaultEnabled = true;

    private FirebaseApp(String name, FirebaseOptions options)
    {
        this.name = name;
        this.options = options;
    }

    /**
     * The default app. On Android the SDK sets it up from the app's resources; here it is made
     * on first use, with empty options.
     */
    public static synchronized FirebaseApp getInstance()
    {
        FirebaseApp app = apps.get(DEFAULT_APP_NAME);
        if (app == null) {
            app = new FirebaseApp(DEFAULT_APP_NAME, new FirebaseOptions.Builder().build());
            apps.put(DEFAULT_APP_NAME, app);
        }
        return app;
    }

    public static synchronized FirebaseApp getInstance(String name)
    {
        FirebaseApp app = apps.get(name);
        if (app == null) {
            throw new IllegalStateException("FirebaseApp with name " + name + " doesn't exist.");
        }
        return app;
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options, String name)
    {
        if (apps.containsKey(name)) {
            throw new IllegalStateException("FirebaseApp name " + name + " already exists!");
        }
        FirebaseApp app = new FirebaseApp(name, options);
        apps.put(name, app);
        return app;
    }

    public void setDataCollectionDefaultEnabled(boolean enabled)
    {
        dataCollectionDefaultEnabled = enabled;
    }

    public boolean isDataCollectionDefaultEnabled()
    {
        return dataCollectionDefaultEnabled;
    }

    public String getName()
    {
        return name;
    }

    public FirebaseOptions getOptions()
    {
        return options;
    }
}
