/*
 * Drives the compare settings page through ConsoleClient and checks cells of the returned HTML,
 * then calls CompareSettingsUIBean.initJob directly on a repository connection. The class setup
 * joins two data files into one under target and points stub.jdbc.data at it, so every test reads
 * both data sets; the property has to be set before the first request. Each test builds its own
 * request, adding currentViewModeFilter or showMetrics to switch the view, and matches fragments
 * of the body.
 */
package oracle.sysman.eml.metrics.template;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.util.regex.Pattern;

import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The compare settings page and the comparison without a page, on stubs/data/jdbc/compare.txt:
 * template tmplA and target host1 differ in the CPU warning threshold and agree on memory; the
 * policy Open Ports is enabled in the template only. src/test/resources/compare/repo.txt adds
 * template tmplB, whose one metric does not apply to host1.
 */
public class CompareSettingsUITest
{
    private static final String PAGE =
        "metrics/template/compareSettingsUI?templateName=tmplA&templateTargetType=host&targetName=host1";

    @BeforeClass
    public static void data() throws Exception
    {
        // The first write creates or truncates the file and the second appends to it, so the
        // repo.txt rows follow the compare.txt rows and tmplB exists next to tmplA.
        File data = new File("target/compare-data.txt");
        Files.write(data.toPath(), Files.readAllBytes(Paths.get("stubs/data/jdbc/compare.txt")));
        Files.write(data.toPath(), Files.readAllBytes(Paths.get("src/test/resources/compare/repo.txt")),
                    StandardOpenOption.APPEND);
        // Set only once the combined file is complete, so the JDBC layer reads both data sets.
        System.setProperty("stub.jdbc.data", data.getPath());
    }

    /** The row of the label is marked different (Diff is put right before the label). */
    private static boolean marked(String body, String label, boolean diff)
    {
        // The Diff cell must end its row and the metricLabel row must follow it with only
        // whitespace between, which ties each Diff value to the label after it. The label is
        // quoted so that parentheses and % match literally.
        return Pattern.compile("<th>Diff</th><td>" + diff + "</td></tr>\\s*<tr><th>metricLabel</th><td>"
                               + Pattern.quote(label) + "</td>").matcher(body).find();
    }

    @Test
    public void metricViewAndDifferencesFilter() throws Exception
    {
        String body = ConsoleClient.get(PAGE).body;
        assertTrue(body, marked(body, "CPU Utilization (%)", true));
        assertTrue(body, marked(body, "Memory Utilization (%)", false));
        assertTrue(body, body.contains("<th>templateWarningThreshold</th><td>80</td>"));
        assertTrue(body, body.contains("<th>targetWarningThreshold</th><td>70</td>"));

        // With the diffMetrics filter only differing rows remain: CPU stays, and no cell ending in
        // the Memory label is rendered.
        body = ConsoleClient.get(PAGE + "&currentViewModeFilter=diffMetrics").body;
        assertTrue(body, marked(body, "CPU Utilization (%)", true));
        assertFalse(body, body.contains("Memory Utilization (%)</td>"));
    }

    @Test
    public void metricThatDoesNotApplyIsNoDifference() throws Exception
    {
        String page = "metrics/template/compareSettingsUI?templateName=tmplB&templateTargetType=host&targetName=host1";
        String body = ConsoleClient.get(page).body;
        // A metric that does not apply to host1 shows Diff false and is hidden by the differences
        // filter, just like a matching metric.
        assertTrue(body, marked(body, "Disk Busy (%)", false));
        body = ConsoleClient.get(page + "&currentViewModeFilter=diffMetrics").body;
        assertFalse(body, body.contains("Disk Busy (%)</td>"));
    }

    @Test
    public void policyView() throws Exception
    {
        String body = ConsoleClient.get(PAGE + "&showMetrics=policies").body;
        assertTrue(body, marked(body, "Open Ports", true));
        assertTrue(body, body.contains("<th>templateIsEnabled</th><td>Enabled</td>"));
        assertTrue(body, body.contains("<th>targetIsEnabled</th><td>Disabled</td>"));
        // In the policies view, metric rows are not rendered.
        assertFalse(body, body.contains("CPU Utilization (%)</td>"));
    }

    @Test
    public void unknownTemplateIsInvalid() throws Exception
    {
        String body = ConsoleClient.get(
            "metrics/template/compareSettingsUI?templateName=nosuch&templateTargetType=host&targetName=host1").body;
        assertTrue(body, body.contains("Template nosuch of type host does not exist."));
    }

    @Test
    public void comparesWithoutPage() throws Exception
    {
        Connection conn = ConnectionService.getRepositoryConnection();
        try
        {
            CompareSettingsUIBean bean = new CompareSettingsUIBean("tmplA", "host");
            // Comparing tmplA with host1 gives "diff" as the first result, and comparing tmplA
            // with itself gives "same"; the second element is "metrics" in both cases.
            assertArrayEquals(new String[] {"diff", "metrics"},
                              bean.initJob(null, "US", "en", "/em", conn, "tmplA", 1, "host1", 0, "1"));
            assertArrayEquals(new String[] {"same", "metrics"},
                              bean.initJob(null, "US", "en", "/em", conn, "tmplA", 1, "tmplA", 1, "x"));
        }
        finally
        {
            // Closed in finally so the connection is released even when an assertion fails.
            conn.close();
        }
    }
}
