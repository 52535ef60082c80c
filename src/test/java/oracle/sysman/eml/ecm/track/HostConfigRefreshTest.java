/*
 * Runs SnapshotCollectionCommand through JobRunner, and the console's refreshHostConfig event, for
 * hosts that an AgentStandIn describes. Before any test, the class-level setup starts the agent,
 * writes a repository data file that points at the agent's URL and names a shared JDBC log. The
 * tests then check the job's status pairs and output, the rendered snapshot page, and the SQL
 * lines found in that log. Because the log is shared and only appended to, the rollback test
 * compares just the lines that its own request added.
 */
package oracle.sysman.eml.ecm.track;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import oracle.sysman.emSDK.svlt.ConsoleClient;
import oracle.sysman.emdrep.jobs.CommandManager;
import oracle.sysman.emdrep.jobs.JobRunner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standins.AgentStandIn;

/**
 * The host configuration refresh: the job command as the job runner runs it, and the console's
 * refresh event, against the agent stand-in (src/test/resources/snapshot/agent.txt) and the
 * repository stand-in (repo.txt).
 */
public class HostConfigRefreshTest
{
    private static final File DIR = new File("target/snapshot-test");
    /**
     * Every SQL line that the tests check is read back from this log, once per call to logLines.
     */
    private static final File JDBC_LOG = new File(DIR, "jdbc.log");
    private static AgentStandIn s_agent;

    @BeforeClass
    public static void startAgent() throws Exception
    {
        DIR.mkdirs();
        // Deleting it here means the log holds only lines written during this class's run.
        JDBC_LOG.delete();
        s_agent = new AgentStandIn(new File("src/test/resources/snapshot/agent.txt"), new File(DIR, "agent.log"));
        // The agent's port is only known after start, so the repository data can't name it
        // statically.
        String agentUrl = "http://127.0.0.1:" + s_agent.start(0) + "/emd/main";
        String repo = new String(Files.readAllBytes(new File("src/test/resources/snapshot/repo.txt").toPath()),
                                 StandardCharsets.UTF_8).replace("@AGENT@", agentUrl);
        File repoFile = new File(DIR, "repo.txt");
        Files.write(repoFile.toPath(), repo.getBytes(StandardCharsets.UTF_8));
        // Both properties are set before any test issues a request, and the log path is the same
        // JDBC_LOG that logLines reads.
        System.setProperty("stub.jdbc.data", repoFile.getPath());
        System.setProperty("stub.jdbc.log", JDBC_LOG.getPath());
    }

    @AfterClass
    public static void stopAgent()
    {
        s_agent.stop();
    }

    /**
     * Parameters are parsed from index 0 as name=value strings. The returned status pair is what
     * the tests compare, such as {5, 0} for a successful collection.
     */
    private static int[] run(CommandManager manager, String... args) throws Exception
    {
        return JobRunner.run(SnapshotCollectionCommand.class.getName(), JobRunner.parseParameters(args, 0), manager);
    }

    /**
     * Returns the log's lines in file order. An empty prefix matches every line, which the
     * rollback test uses to count the whole log.
     */
    private static List<String> logLines(String prefix) throws Exception
    {
        List<String> lines = new ArrayList<String>();
        for (String line : Files.readAllLines(JDBC_LOG.toPath(), StandardCharsets.UTF_8))
        {
            if (line.startsWith(prefix))
                lines.add(line);
        }
        return lines;
    }

    @Test
    public void jobStoresOneVendorRowPerEntry() throws Exception
    {
        CommandManager manager = new CommandManager(1);
        assertArrayEquals(new int[] { 5, 0 }, run(manager, "targetName=web1", "targetType=host"));
        assertEquals("Starting collection..." + System.getProperty("line.separator")
                     + "Successfully collected configuration for Host web1.example.com.", manager.getOutput());
        // Only lines tagged with the vendor table are counted. Two entries on the agent side mean
        // exactly two inserts, one for bash and one for httpd.
        List<String> inserts = logLines("[mgmt_hc_vendor_software]");
        assertEquals(2, inserts.size());
        // The bind list shows the order the values are bound in: the snapshot GUID, then vendor,
        // software name and GMT offset 60.
        assertTrue(inserts.get(0), inserts.get(0).contains("(SNAPSHOT_GUID, VENDOR_NAME, VENDOR_SOFTWARE_NAME, GMT_OFFSET)"
                                                           + " VALUES (?, ?, ?, ?) -- binds 1=0A0B0C0D 2=Red Hat 3=bash 4=60"));
        assertTrue(inserts.get(1), inserts.get(1).contains("2=Apache 3=httpd 4=60"));
    }

    /** Runs the command on a new manager, checks its status and returns its error text. */
    private static String failure(int[] status, String... args) throws Exception
    {
        CommandManager manager = new CommandManager(2);
        assertArrayEquals(status, run(manager, args));
        return manager.getErrorText();
    }

    @Test
    public void jobFailuresGiveTheirStatus() throws Exception
    {
        // Without targetName, the command ends with {3, 1} and no error text at all.
        assertEquals("", failure(new int[] { 3, 1 }, "targetType=host"));
        assertEquals("No agent is known for host noagent",
                     failure(new int[] { 4, 4 }, "targetName=noagent", "targetType=host"));
        // An agent that doesn't know the target yields {4, 4}, the same pair as a host with no
        // agent. Only the message prefix is stable here.
        assertTrue(failure(new int[] { 4, 4 }, "targetName=unknown", "targetType=host")
                   .startsWith("Could not get the configuration of host unknown from its agent: No target unknown"));
        // A database error keeps its ORA- text unchanged as the error text, with status {3, 7}.
        assertEquals("ORA-20001: snapshot table full",
                     failure(new int[] { 3, 7 }, "targetName=dbdown", "targetType=host"));
        assertTrue(failure(new int[] { 4, 7 }, "targetName=badxml", "targetType=host")
                   .startsWith("Parsing of OS-registered software document failed"));
    }

    @Test
    public void consoleRefreshShowsTheSnapshotReadBack() throws Exception
    {
        ConsoleClient page = ConsoleClient.get("ecm/track/refreshHostConfig?event=createSnapshot&target=web1&type=host");
        assertEquals(200, page.status);
        assertTrue(page.body, page.body.contains("<h1>ecm/track/hostConfig</h1>"));
        assertTrue(page.body, page.body.contains("<tr><th>VENDOR_NAME</th><td>Red Hat</td></tr>\n"
                                                 + "<tr><th>VENDOR_SOFTWARE_NAME</th><td>bash</td></tr>"));
        assertTrue(page.body, page.body.contains("<tr><th>VENDOR_SOFTWARE_NAME</th><td>httpd</td></tr>"));
        // A successful console refresh calls the feature-usage counter exactly once.
        assertEquals(1, logLines("[ecm_fu.ecm_feature_usage_incr]").size());

        page = ConsoleClient.get("ecm/track/refreshHostConfig?event=createSnapshot&target=noagent&type=host");
        assertTrue(page.body, page.body.contains("<h1>ecm/error</h1>"));
        assertTrue(page.body, page.body.contains("The host configuration could not be collected."));
        assertTrue(page.body, page.body.contains("No agent is known for host noagent"));
    }

    @Test
    public void failedConsoleRefreshIsRolledBack() throws Exception
    {
        // The log keeps growing across tests, so its current length marks where this request's
        // lines begin.
        int from = logLines("").size();
        ConsoleClient page = ConsoleClient.get("ecm/track/refreshHostConfig?event=createSnapshot&target=badxml&type=host");
        assertTrue(page.body, page.body.contains("<h1>ecm/error</h1>"));
        List<String> lines = logLines("");
        lines = lines.subList(from, lines.size());
        // The request must have ended in a rollback and must never have reached a commit.
        assertTrue(lines.toString(), lines.contains("rollback emrep") && !lines.contains("commit emrep"));
    }
}
