/*
 * Drives the replay client hosts page through ConsoleClient events (search, add, edit, validate,
 * start, calibrate) and checks both the page body and the commands an AgentStandIn logs. The class
 * setup starts the agent, rewrites the agent URL in a copy of workload.txt, sets stub.jdbc.data
 * and then calls ConsoleClient.port(). Before each test the cookies and the agent log are cleared,
 * so host lists built up within one test's requests do not carry over and each test reads only its
 * own commands.
 */
package oracle.sysman.emo.util.workload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standins.AgentStandIn;

/**
 * The replay client hosts page in the console, on the start data (stubs/data/jdbc/workload.txt)
 * with an agent stand-in of the test's own.
 */
public class ReplayClientHostsPageTest
{
  private static final File DIR = new File("target/workload-test");
  private static final File AGENT_LOG = new File(DIR, "agent.log");
  private static final String PAGE = "database/workload/replayClientHosts?event=";
  private static AgentStandIn s_agent;

  @BeforeClass
  public static void startStandIns() throws Exception
  {
    DIR.mkdirs();
    s_agent = new AgentStandIn(new File("src/test/resources/jobs/agent-metrics.txt"), AGENT_LOG);
    // The fixed agent URL in the start data is replaced with one on the port that start(0)
    // returned.
    String repo = new String(Files.readAllBytes(new File("stubs/data/jdbc/workload.txt").toPath()), StandardCharsets.UTF_8)
                    .replace("http://127.0.0.1:3872/emd/main", "http://127.0.0.1:" + s_agent.start(0) + "/emd/main");
    File repoFile = new File(DIR, "repo.txt");
    Files.write(repoFile.toPath(), repo.getBytes(StandardCharsets.UTF_8));
    System.setProperty("stub.jdbc.data", repoFile.getPath());
    ConsoleClient.port();
  }

  @AfterClass
  public static void stopStandIns()
  {
    s_agent.stop();
  }

  /**
   * Emptying the default CookieManager's store drops the console session, so hosts added by one
   * test are unknown to the next.
   */
  @Before
  public void newSession()
  {
    ((CookieManager)CookieHandler.getDefault()).getCookieStore().removeAll();
    AGENT_LOG.delete();
  }

  private static String agentLog() throws Exception
  {
    // A missing log means no command reached the agent, and it reads as an empty string.
    return AGENT_LOG.exists() ? new String(Files.readAllBytes(AGENT_LOG.toPath()), StandardCharsets.UTF_8) : "";
  }

  @Test
  public void searchedHostsWithClientCountsValidateAndStart() throws Exception
  {
    String body = ConsoleClient.get(PAGE + "search&name=replay&target=proddb&type=oracle_database").body;
    assertTrue(body, body.contains("replayhost1.example.com") && body.contains("replayhost3.example.com")
                     && body.contains("dbhost.example.com:1521/proddb.example.com"));
    // The add and edit requests build the host list; their bodies are not checked.
    ConsoleClient.get(PAGE + "add&host=replayhost1.example.com&host=replayhost2.example.com");
    ConsoleClient.get(PAGE + "edit&host=replayhost1.example.com&clients=2&replayDir=/u01/replay&workDir=/tmp/wrc");
    ConsoleClient.get(PAGE + "edit&host=replayhost2.example.com&clients=3&replayDir=/u01/replay");
    body = ConsoleClient.get(PAGE + "validate").body;
    // Validation passes without a mainText block. Each host row lists its name, client count and a
    // true flag.
    assertFalse(body, body.contains("mainText"));
    assertTrue(body, body.contains("<li>replayhost1.example.com</li>\n<li>2</li>\n<li>true</li>"));

    body = ConsoleClient.get(PAGE + "start").body;
    assertFalse(body, body.contains("mainText"));
    String log = agentLog();
    // Splitting gives one more piece than there are occurrences, so length - 1 = 2 means one perl
    // command per added host.
    assertEquals(log, 2, log.split("remoteCommand user=oracle command=%perlbin%/perl").length - 1);
    assertTrue(log, log.contains("q{wrc system/manager@dbhost.example.com:1521/proddb.example.com replaydir=/u01/replay workdir=/tmp/wrc}"));
    // Each host's client count becomes its loop range: 2 for replayhost1 and 3 for replayhost2.
    assertTrue(log, log.contains("foreach (1..2)") && log.contains("foreach (1..3)"));
  }

  @Test
  public void hostWithoutCredentialsFailsValidation() throws Exception
  {
    ConsoleClient.get(PAGE + "search&name=replay&target=proddb&type=oracle_database");
    ConsoleClient.get(PAGE + "add&host=replayhost3.example.com");
    String body = ConsoleClient.get(PAGE + "edit&host=replayhost3.example.com&replayDir=/u01/replay").body;
    assertTrue(body, body.contains("/u01/app/oracle/client_2"));
    // With no clients given, the host shows a count of 1 and false; start refuses and no command
    // reaches the agent.
    body = ConsoleClient.get(PAGE + "start").body;
    assertTrue(body, body.contains("Not all replay client hosts are configured."));
    assertTrue(body, body.contains("<li>replayhost3.example.com</li>\n<li>1</li>\n<li>false</li>"));
    assertEquals("", agentLog());
  }

  @Test
  public void pageShowsTheCapturesEstimatesAndTheCalibrations() throws Exception
  {
    // With captureId the page shows the capture's estimates, 12 clients and 3 CPUs. Calibrating
    // with a replay directory replaces them with 4 and 2.
    String body = ConsoleClient.get("database/workload/replayClientHosts?target=proddb&type=oracle_database&captureId=101").body;
    assertTrue(body, body.contains("<h2>estimatedClientCount</h2>\n12<h2>estimatedCpuCount</h2>\n3<"));
    body = ConsoleClient.get(PAGE + "calibrate&replayDir=/u01/replay&target=proddb&type=oracle_database").body;
    assertTrue(body, body.contains("<h2>estimatedClientCount</h2>\n4<h2>estimatedCpuCount</h2>\n2<"));
  }
}
