/*
 * English texts of the monitoring template pages, keyed by message id and served through the
 * standard ResourceBundle lookup. getContents hands the key/text table to ListResourceBundle,
 * which builds its lookup from it on first use. Texts with {n} placeholders are filled by the
 * caller with MessageFormat. For example, CompareSettingsUIController formats INVALID_TARGET with
 * templateName, target and type as {0}, {1} and {2}, so target h1 of type host gives "Target h1 of
 * type host does not exist."
 */
package oracle.sysman.eml.metrics.template;

import java.util.ListResourceBundle;

/**
 * Texts of the monitoring template pages.
 */
public class TemplateMsg extends ListResourceBundle
{
    /**
     * Each row is a key and its text, and keys match only as exact strings; getString on a key
     * that no bundle in the lookup chain holds throws MissingResourceException. ListResourceBundle
     * rejects a null key or text with a NullPointerException when it loads the table. In texts
     * passed to MessageFormat a single quote starts quoted text, so an apostrophe there must be
     * doubled. Placeholder numbers follow the caller's argument order, which is why
     * INVALID_TEMPLATE skips {1}: the second argument is the target.
     */
    private static final Object[][] contents =
    {
        {"APPLY_OPERATION_DETAILS_BREADCRUMBS", "Apply Operation Details: {0}"},
        {"ALL_METRICS_CHOICE", "All metrics"},
        {"ALL_POLICIES", "All policies"},
        {"APPLIED_BY_HEADER", "Applied By"},
        {"APPLIED_ON_HEADER", "Applied On"},
        {"APPLY_TEMPLATE", "Apply Template"},
        {"COMMON_OPTION_SHORT", "Common"},
        {"COMPARE_COMMON_RADIO_NEW", "Only the settings of keys present on both sides are compared; the other keys of the target stay as they are."},
        {"COMPARE_DIFF_COLUMN", "Comparison"},
        {"COMPARE_FULLY_RADIO_NEW", "Keys of the template missing on the target are differences; keys only on the target stay as they are."},
        {"COMPARE_METRIC_SETTINGS", "Compare Metric Settings"},
        {"COMPARE_MNTR_SETTINGS_DESC_1", "The monitoring settings of the template and of the destination target side by side."},
        {"COMPARE_POLICY_SETTINGS", "Compare Policy Settings"},
        {"COMPARE_SETTINGS_UI_HEADER", "Comparison of monitoring settings"},
        {"COPY_OPTION_HEADER", "Apply Option"},
        {"DELETED_TEMPLATE_STRING", "(deleted template)"},
        {"DIFF_METRICS", "Metrics with differences"},
        {"DIFF_POLICIES", "Policies with differences"},
        {"DIFF_SETTINGS_DESC", "Settings differ"},
        {"DISABLE_ALERTS_TABLE3", "Alerts Disabled"},
        {"DUPLICATE_OPTION_SHORT", "Replace all"},
        {"EMPTY_TEMPLATE_FIELD_MSG", "Leave the template field empty to see the operations of all templates."},
        {"ERROR_MESSAGE", "Error Message"},
        {"EXECUTION_STATUS_ABORTED", "Aborted"},
        {"EXECUTION_STATUS_COMPLETED", "Completed"},
        {"EXECUTION_STATUS_EXECUTING", "Executing"},
        {"EXECUTION_STATUS_FAILED", "Failed"},
        {"EXECUTION_STATUS_SCHEDULED", "Scheduled"},
        {"EXECUTION_STATUS_STOPPED", "Stopped"},
        {"EXECUTION_STATUS_SUSPENDED", "Suspended"},
        {"INVALID_TARGET", "Target {1} of type {2} does not exist."},
        {"INVALID_TEMPLATE", "Template {0} of type {2} does not exist."},
        {"JOB_ABORTED", "Aborted"},
        {"JOB_COMPLETED", "Completed"},
        {"JOB_EXECUTING", "Executing"},
        {"JOB_FAILED", "Failed"},
        {"JOB_SCHEDULED", "Scheduled"},
        {"JOB_STATUS", "Status"},
        {"JOB_STOPPED", "Stopped"},
        {"JOB_SUSPENDED", "Suspended"},
        {"METRIC_ADDITIONAL_KEYS_DESC", "Only in the template: added to the target"},
        {"METRIC_MISSING_KEYS_DESC", "Only on the target: removed from the target"},
        {"PENDING_CHANGES_SHORT_DESC_ENABLED", "Show the template settings applied to {0}"},
        {"REPLACE_ALL_RADIO_NEW", "The template replaces all the settings of the target, keys only on the target included."},
        {"RETAIN_OPTION_SHORT", "Compare fully"},
        {"SELECT_TARGET_LOV_FIELD_LABEL", "Target"},
        {"TEMPLATE", "Template"},
        {"TEMPLATE_NAME_PROMPT", "Template Name"},
        {"UDM_DEFINITION_TIP_TEXT", "Follow the link of a user-defined metric to compare its definitions."},
        {"UDM_DEFN_MISMATCH", "The user-defined metric definitions of the {0} and the {1} differ."},
        {"UDM_DEFN_NO_MISMATCH", "The user-defined metric definitions of the {0} and the {1} are the same."},
        {"UDM_MARKED_FOR_DELETE_DESC", "Marked for delete"},
        {"WILD_CARD_AND_PURGE_TIP", "Use % as a wildcard. Operations are kept for {0} days."},
        {"ADVANCED_EDIT_COLUMN_HEADER", "Edit"},
        {"COLLECTION_SCHEDULE_COLUMN_HEADER", "Collection Schedule"},
        {"CORRECTIVE_ACTIONS_COLUMN_HEADER", "Corrective Actions"},
        {"EDIT_KEY_BASED_METRIC", "Edit the thresholds of each object"},
        {"METRICS_WITH_THRESHOLDS_CHOICE", "Metrics with thresholds"},
    };

    /**
     * Returns the shared static table itself, not a copy. ListResourceBundle reads it when the
     * bundle is first queried, so changes to the array at run time are not reliably seen.
     */
    protected Object[][] getContents()
    {
        return contents;
    }
}
