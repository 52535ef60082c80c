/*
 * Supplies the search pages' texts as a ListResourceBundle, keyed by the names in its contents
 * table.
 */
package oracle.sysman.eml.ecm.search.util;

import java.util.ListResourceBundle;

/**
 * Texts of the search pages.
 */
public class SearchResourceBundle extends ListResourceBundle
{
    private static final Object[][] contents =
    {
        {"HDR_SQLQUERY", "SQL Query"},
    };

    protected Object[][] getContents()
    {
        return contents;
    }
}
