package oracle.sysman.eml.ecm.policy.util;

import java.util.Locale;

/**
 * Helpers of the policy pages.
 */
public class PolicyJspUtil
{
    /** The country of a locale as the repository's message lookups take it: lower case. */
    public static String getCountry(Locale locale)
    {
        return locale.getCountry().toLowerCase(Locale.ENGLISH);
    }
}
