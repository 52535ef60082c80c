/*
 * Supplies the link target and the localized label for the baseline administration page of a
 * target.
 */
package oracle.sysman.eml.metrics.bsln.ctlr;

import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.intg.URLGenerator;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.resources.MntrResourceBundle;
import oracle.sysman.util.servlet.ServletUtil;

/**
 * The link to the baseline administration page of a baselineable target.
 */
public class EmBaselineURLGenerator implements URLGenerator
{
    public String getURL(ServletContext context, HttpServletRequest request, Map properties)
    {
        // Resolves the metrics/bsln/adminBaselines page against the request's context path and
        // combines it with the caller's properties through URLUtil.
        return URLUtil.getURL(ServletUtil.getServletContextPath(request, "metrics/bsln/adminBaselines"), properties);
    }

    public String getLinkLabel(ServletContext context, HttpServletRequest request, Map properties)
    {
        // The label comes from the monitoring resource bundle chosen for this request, looked up
        // again on each call.
        ResourceBundle mntrRB = NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);
        return mntrRB.getString("METRIC_BASELINES");
    }
}
