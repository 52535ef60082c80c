package oracle.sysman.emSDK.nav;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The navigation context a page carries along in its properties: the entries whose names
 * begin with "ctx" (e.g. ctxName, ctxType of the target the user came from).
 */
public class ContextUtil
{
    private static final String PREFIX = "ctx";

    /** The navigation context entries of the properties. */
    public static Map getContext(Map properties)
    {
        Map context = new HashMap();
        for (Iterator it = properties.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry)it.next();
            if (String.valueOf(e.getKey()).startsWith(PREFIX))
                context.put(e.getKey(), e.getValue());
        }
        return context;
    }

    /** Adds the navigation context to the properties. */
    public static void setContext(Map properties, Map context)
    {
        if (context != null)
            properties.putAll(context);
    }
}
