package oracle.sysman.eml.metrics.template;

import java.util.Map;

import oracle.sysman.emSDK.svlt.PageHandler;

/**
 * The pages that create, edit and view a monitoring template. Its segments keep their state
 * in one session cache per template and mode.
 */
public class TemplatesWizardController extends PageHandler
{
    /** The session cache of a template's pages, e.g. propertyPageCachemetrics/template/templatesWizardT1hostedit. */
    public static String getCacheName(Map prop)
    {
        return "propertyPageCache" + "metrics/template/templatesWizard" + prop.get("templateName")
               + prop.get("templateTargetType") + prop.get("mode");
    }
}
