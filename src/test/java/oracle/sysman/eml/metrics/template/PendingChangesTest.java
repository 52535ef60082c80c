/*
 * Requests the pending changes page in its past view and counts targetName cells in the HTML to
 * check paging, filtering and sorting over the compare.txt operations. The data property is set
 * once for the class, before any request is made.
 */
package oracle.sysman.eml.metrics.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The pending changes page on stubs/data/jdbc/compare.txt: 27 apply operations of template
 * tmplA on host01 to host27, 25 to a page.
 */
public class PendingChangesTest
{
    @BeforeClass
    public static void data()
    {
        System.setProperty("stub.jdbc.data", "stubs/data/jdbc/compare.txt");
    }

    private static int count(String body, String regex)
    {
        // Counts successive non-overlapping matches of the regex in the body; the result is 0 when
        // nothing matches.
        int n = 0;
        for (Matcher m = Pattern.compile(regex).matcher(body); m.find();)
            n++;
        return n;
    }

    @Test
    public void listsAndPagesOperations() throws Exception
    {
        String body = ConsoleClient.get("metrics/template/pendingChanges?view=past").body;
        // 25 of the 27 operations fit on the first page.
        assertEquals(body, 25, count(body, "<th>targetName</th><td>host\\d\\d</td>"));
        assertTrue(body, body.contains("<th>runStatus</th><td>Completed</td>"));
        assertTrue(body, body.contains("<th>errorMessage</th><td>Agent unreachable</td>"));
        // The page must show the error message text without the ORA-20751 code.
        assertFalse(body, body.contains("ORA-20751"));
        assertTrue(body, body.contains("<th>HasScheduled</th><td>true</td>"));

        // Going to row 26 shows the last page: 27 - 25 = 2 rows, and TableValue echoes the
        // starting row 26.
        body = ConsoleClient.get("metrics/template/pendingChanges?view=past&event=goto&value=26").body;
        assertEquals(body, 2, count(body, "<th>targetName</th><td>host\\d\\d</td>"));
        assertTrue(body, body.contains("<th>TableValue</th><td>26</td>"));

        // Other filters: the cached rows are dropped and the repository asked again.
        body = ConsoleClient.get("metrics/template/pendingChanges?view=past&templateTargetType=oracle_database").body;
        assertEquals(body, 0, count(body, "<th>targetName</th><td>host\\d\\d</td>"));
    }

    @Test
    public void sortsByTargetAscending() throws Exception
    {
        // Loads the past view first, so the sort event that follows acts on a list the page has
        // already shown.
        ConsoleClient.get("metrics/template/pendingChanges?view=past");
        String body = ConsoleClient.get("metrics/template/pendingChanges?view=past&event=sort&value=1&state=ascending").body;
        Matcher first = Pattern.compile("<th>targetName</th><td>(host\\d\\d)</td>").matcher(body);
        assertTrue(body, first.find());
        // Ascending on column 1 puts host01 first.
        assertEquals("host01", first.group(1));
    }
}
