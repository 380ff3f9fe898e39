// Stand-in for the outside robopods analytics library: no analytics service here, so each event is recorded in memory and written to the log with its parameters.
package org.robovm.pods.analytics;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robovm.pods.Log;

public class EventTracker
{
    private static final List<String> trackedEvents = new CopyOnWriteArrayList<>();

    /**
     * Every event tracked so far, as "name {parameter=value, ...}", oldest first.
     */
    public static List<String> getTrackedEvents()
    {
        return trackedEvents;
    }

    /**
     * The parameters are the payload's public instance fields that are not transient, named by
     * their {@link EventParameterName} or else by the field name. A null payload has none.
     */
    public void trackEvent(String name, Object payload)
    {
        Map<String, Object> parameters = new LinkedHashMap<>();
        if (payload != null)
        {
            for (Field field : payload.getClass().getFields())
            {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers))
                {
                    continue;
                }
                EventParameterName parameterName = field.getAnnotation(EventParameterName.class);
                try
                {
                    // Event classes may be package-private, which blocks access to their public fields.
                    field.setAccessible(true);
                    parameters.put(parameterName != null ? parameterName.value() : field.getName(), field.get(payload));
                }
                catch (IllegalAccessException e)
                {
                    Log.err("Event %s: cannot read %s", name, field.getName());
                }
            }
        }
        trackedEvents.add(name + " " + parameters);
        Log.log("Event %s %s", name, parameters);
    }
}
