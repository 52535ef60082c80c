package oracle.sysman.eml.metrics.template;

import java.util.ListResourceBundle;

/**
 * Texts of the monitoring template pages.
 */
public class TemplateMsg extends ListResourceBundle
{
    private static final Object[][] contents =
    {
        {"APPLY_OPERATION_DETAILS_BREADCRUMBS", "Apply Operation Details: {0}"},
    };

    protected Object[][] getContents()
    {
        return contents;
    }
}
