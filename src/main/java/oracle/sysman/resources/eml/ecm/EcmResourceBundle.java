/*
 * English texts of the configuration management pages, looked up by key through
 * ListResourceBundle.
 */
package oracle.sysman.resources.eml.ecm;

import java.util.ListResourceBundle;

/**
 * Texts of the configuration management pages (English).
 */
public class EcmResourceBundle extends ListResourceBundle
{
    /**
     * Entries are key and text pairs; a key missing from this table makes a lookup throw
     * MissingResourceException.
     */
    private static final Object[][] CONTENTS =
    {
        { "ERROR_CAPTURING", "The host configuration could not be collected." },
        { "ERRPREFIX", "Error:" },
        { "PDL_METALINK_AUTH_FAILED", "The support site did not accept the account" },
    };

    /**
     * Returns the shared table itself.
     */
    protected Object[][] getContents()
    {
        return CONTENTS;
    }
}
