package oracle.sysman.eml.metrics.template;

import java.sql.Connection;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.eml.metrics.target.MonitoringSettings;

import org.apache.log4j.Category;

/**
 * Loads the monitoring settings of a template or a target from the repository. The context
 * picks what is loaded, as in MonitoringSettings.init: 0 a target, 1 a template, and the other
 * contexts init names. The mode is the caller's access mode ("view" for a side that is only
 * read); both modes load the same settings. A failed load is logged and leaves the settings
 * empty.
 */
public class MonitoringSettingsFactory
{
    private static final Category m_log = Category.getInstance(MonitoringSettingsFactory.class);

    /** Loads on the request's repository connection, in the client's language. */
    public static MonitoringSettings getInstance(ServletContext context, HttpServletRequest request,
                                                 String name, String type, String mode,
                                                 int theContext)
    {
        MonitoringSettings ms = new MonitoringSettings();
        log(ms.init(context, request, name, type, theContext), name, type, mode, theContext);
        return ms;
    }

    /** Loads on the caller's connection, which stays open, in the given language and country. */
    public static MonitoringSettings getInstance(ServletContext context, String country,
                                                 String language, Connection conn,
                                                 String contextPath, String name, String type,
                                                 String mode, int theContext)
    {
        MonitoringSettings ms = new MonitoringSettings();
        log(ms.init(conn, name, type, theContext, language, country), name, type, mode, theContext);
        return ms;
    }

    private static void log(Exception ex, String name, String type, String mode, int theContext)
    {
        if (ex != null)
            m_log.error("MonitoringSettingsFactory:getInstance:" + name + "/" + type + " mode=<" + mode
                        + "> context=" + theContext + ": " + ex.getMessage(), ex);
    }
}
