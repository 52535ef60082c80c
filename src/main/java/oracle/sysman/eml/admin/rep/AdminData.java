/*
 * Builds the Setup pages' navigation as one link, labelled from the monitoring resource bundle and
 * pointing at the monitoring templates page.
 */
package oracle.sysman.eml.admin.rep;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.resources.MntrResourceBundle;
import oracle.sysman.util.servlet.ServletUtil;

/**
 * Navigation of the console's Setup pages.
 */
public class AdminData
{
    /** The tabs of the Setup pages that hold monitoring templates. */
    public static Link[] getSetupTabs(HttpServletRequest request)
    {
        // The bundle is looked up for this request, so the label text is chosen per request.
        ResourceBundle mntrRB = NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);
        Link templates = new Link();
        templates.setName("templates");
        templates.setText(mntrRB.getString("MONITORING_TEMPLATES"));
        // The destination is built from the request's servlet context path plus the template page
        // path.
        templates.setDestination(ServletUtil.getServletContextPath(request, "metrics/template/templates"));
        return new Link[] {templates};
    }
}
