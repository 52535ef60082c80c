/*
 * English texts of the patching setup pages, served by ListResourceBundle from one static key to
 * text table. Most are labels and status messages for testing and saving the support site and
 * agent connections, direct or through a proxy; the rest name or report the patch data refresh
 * jobs and the software library. Texts with placeholders are MessageFormat patterns, so the caller
 * must pass as many arguments as the highest index needs.
 */
package oracle.sysman.resources.eml.ecm.patch;

import java.util.ListResourceBundle;

/**
 * Texts of the patching setup pages: the connections to the support site (metalink) and the
 * agents (English). Texts with {n} are MessageFormat patterns.
 */
public class PatchResourceBundle extends ListResourceBundle
{
    /**
     * Argument counts follow the highest index: HTTP_EX_RESPONSE and the MSG_APPLY texts need
     * three, ERR_PXY_TEST and DIR_PROXY_APPLY_SUCCESS two. EXCEPTION_MESSAGE shows only its second
     * argument, {1}, so argument {0} is passed but never shown. A key listed twice would make
     * lookups return only one of its texts.
     */
    private static final Object[][] CONTENTS =
    {
        { "METALINK_NAME", "Support site" },
        { "AGENT_NAME", "Agent" },
        { "DIR_MSG_TEST_SUCCESS", "The direct connection to {0} was tested successfully." },
        { "MSG_TEST_SUCCESS", "The proxy connection to {0} was tested successfully." },
        { "HTTP_EX_UHOST", "The host {0} is unknown." },
        { "HTTP_EX_UNKNOWN", "The connection test failed." },
        { "HTTP_EX_MALFORMED", "The URL {0} is not a valid http or https URL." },
        { "HTTP_EX_RESPONSE", "The server answered {0} {1} for {2}." },
        { "EXCEPTION_MESSAGE", "Cause: {1}" },
        { "EXCEPTION", "The connection settings could not be changed." },
        { "BAD_PASSWORD_1", "The support site did not accept the user name or password." },
        { "MORE_PROXYNEEDED", "The support site could not be reached. Check the proxy settings." },
        { "METALINK_PATCH_DWNLD_ERROR", "The test download from the support site failed." },
        { "MSG_APPLY_SUCCESS_PER_PROT", "{0}: the {1} proxy reached {2}." },
        { "MSG_APPLY_FAIL_PER_PROT", "{0}: the {1} proxy did not reach {2}." },
        { "MSG_APPLY_FAIL_DIFF_PROT", "{0}: the {1} proxy did not reach {2}; it is not saved." },
        { "ERR_PXY_TEST", "{0} {1} proxy test" },
        { "ERR_NO_PROXY_DEF", "{0}: no working proxy is given." },
        { "DIR_PROXY_APPLY_SUCCESS", "{0}: the direct connection reached {1}." },
        { "DIR_MSG_APPLY_SUCCESS", "Agent: the connection reached {0}." },
        { "ERR_PROT_NOT_SUPPORTED", "{0}: the protocol of the URL is not supported." },
        { "DIR_CONN_FAILURE", "{0}: the connection failed." },
        { "INVALID_URL", "The URL {0} is not valid." },
        { "ERR_METALINK_PXY", "Support site connection" },
        { "ERR_AGENT_PXY", "Agent connection" },
        { "WARN_METALINK_PXY", "Support site proxy" },
        { "WARN_AGENT_PXY", "Agent proxy" },
        { "MSG_METALINK_APPLY_SUCCESS", "The connection settings are saved." },
        { "STATUS_FAILED_APPLY", "The settings could not be saved:" },
        { "ERRHDR_INVALIDDATA", "Invalid data" },
        { "MSG_CONFIG_DEFAULT", "The timeout and retry count are set to their defaults." },
        { "DIR_MSG_EXCEPTION_THROWN", "The direct connection settings could not be saved." },
        { "MSG_EXCEPTION_THROWN", "The proxy connection settings could not be saved." },
        { "RFM_OPATCH_JOBS_BEING_RUN", "Jobs are refreshing the patch data from the support site." },
        { "RFM_JOB", "Refresh From Support Site" },
        { "RFM_JOB_DESC", "Refreshes the patch data from the support site." },
        { "OPATCH_UPD_JOB", "OPatch Update" },
        { "OPATCH_JOB_DESC", "Updates OPatch in the software library." },
        { "FIRE_JOB_SUCC", "The job is submitted." },
        { "SWLIB_NOT_SET", "No software library is set up." },
    };

    /**
     * Returns the table itself, not a copy.
     */
    protected Object[][] getContents()
    {
        return CONTENTS;
    }
}
