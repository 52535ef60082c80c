package oracle.sysman.eml.mntr.target;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.sysman.emSDK.intg.IntegrationManager;
import oracle.sysman.emSDK.intg.URLGenerator;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.util.servlet.ServletUtil;

/**
 * Links to targets.
 */
public class TargetUtil
{
    /**
     * The URL of a target's home page, with the given properties and the target's name and type
     * as parameters: the page a URL generator registered for the target type names, else the
     * generic target home page. The response, when given, encodes the URL.
     */
    public static String getTargetDest(ServletContext context, HttpServletRequest request,
                                       HttpServletResponse response, String targetName,
                                       String targetType, Map properties)
    {
        properties.put("target", targetName);
        properties.put("type", targetType);
        URLGenerator ug = IntegrationManager.getInstance(context).getTargetURLGenerator(targetType);
        String url = (ug != null) ? ug.getURL(context, request, properties)
            : URLUtil.getURL(ServletUtil.getServletContextPath(request, "target/homepage"), properties);
        return (response == null) ? url : response.encodeURL(url);
    }
}
