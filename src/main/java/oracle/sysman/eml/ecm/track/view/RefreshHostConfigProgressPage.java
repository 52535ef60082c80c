package oracle.sysman.eml.ecm.track.view;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.servlet.BajaContext;
import oracle.cabo.servlet.Page;
import oracle.cabo.servlet.event.EventResult;
import oracle.cabo.servlet.event.PageEvent;
import oracle.sysman.emSDK.page.prog.ProcessBean;
import oracle.sysman.eml.ecm.track.Constants;
import oracle.sysman.eml.ecm.track.SnapshotDesc;
import oracle.sysman.eml.ecm.util.EcmUtil;

/**
 * The progress page of a host configuration refresh: refreshes the host that the event names
 * (parameters target and type) and then shows its new snapshot, or the error page.
 */
public class RefreshHostConfigProgressPage implements Constants
{
    public void initialize(BajaContext context, Page page, PageEvent event, ProcessBean process)
    {
        // The refresh runs within the request: there is no background process to follow.
    }

    public EventResult refreshHostConfiguration(BajaContext context, Page page, PageEvent event)
    {
        HttpServletRequest request = context.getServletRequest();
        ResourceBundle rb = EcmUtil.getEcmResourceBundle(request);
        Locale locale = request.getLocale();
        // Back to the page the refresh was asked from.
        String returnURL = request.getHeader("Referer");
        try
        {
            return SnapshotDesc.refreshHostConfig(context, page, event, event.getParameter(TARGET_NAME_PARAM),
                                                  event.getParameter(TARGET_TYPE_PARAM), HOST_CONFIG_PAGE,
                                                  rb, returnURL, locale);
        }
        catch (Throwable t)
        {
            return EcmUtil.displayError(rb.getString("ERROR_CAPTURING"), returnURL, t, locale);
        }
    }
}
