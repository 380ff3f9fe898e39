// Stand-in for the outside Firebase core FirebaseApp (obfuscated z7.f_2): keeps the apps, their options and the data-collection flag.
package z7;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class f_2
{
    private static final String DEFAULT_APP_NAME = "[DEFAULT]";
    private static final Map<String, f_2> apps = new HashMap<>();

    private final String name;
    private final n_2 options;
    private boolean dataCollectionDefaultEnabled = true;

    private f_2(String name, n_2 options)
    {
        this.name = name;
        this.options = options;
    }

    /**
     * The default app. On Android the SDK sets it up from the app's resources; here it is made
     * on first use, with empty options.
     */
    public static synchronized f_2 m()
    {
        f_2 app = apps.get(DEFAULT_APP_NAME);
        if (app == null) {
            app = new f_2(DEFAULT_APP_NAME, new n_2.b_2().a());
            apps.put(DEFAULT_APP_NAME, app);
        }
        return app;
    }

    public static synchronized f_2 n(String name)
    {
        f_2 app = apps.get(name);
        if (app == null) {
            throw new IllegalStateException("FirebaseApp with name " + name + " doesn't exist.");
        }
        return app;
    }

    public static synchronized f_2 u(Context context, n_2 options, String name)
    {
        if (apps.containsKey(name)) {
            throw new IllegalStateException("FirebaseApp name " + name + " already exists!");
        }
        f_2 app = new f_2(name, options);
        apps.put(name, app);
        return app;
    }

    public void B(boolean enabled)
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

    public n_2 getOptions()
    {
        return options;
    }
}
