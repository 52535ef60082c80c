package oracle.sysman.emo.util.workload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;

import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standins.AgentStandIn;

/** The replay client hosts page in the console, on the repository and agent stand-ins. */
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
    String repo = new String(Files.readAllBytes(new File("src/test/resources/workload/repo.txt").toPath()),
                             StandardCharsets.UTF_8).replace("@AGENT@", "http://127.0.0.1:" + s_agent.start(0) + "/emd/main");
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

  @Before
  public void newSession()
  {
    ((CookieManager)CookieHandler.getDefault()).getCookieStore().removeAll();
    AGENT_LOG.delete();
  }

  private static String agentLog() throws Exception
  {
    return AGENT_LOG.exists() ? new String(Files.readAllBytes(AGENT_LOG.toPath()), StandardCharsets.UTF_8) : "";
  }

  @Test
  public void searchedHostsWithClientCountsValidateAndStart() throws Exception
  {
    String body = ConsoleClient.get(PAGE + "search&name=replay&target=proddb&type=oracle_database").body;
    assertTrue(body, body.contains("replayhost1") && body.contains("replayhost3")
                     && body.contains("dbhost:1521/proddb"));
    ConsoleClient.get(PAGE + "add&host=replayhost1&host=replayhost2");
    ConsoleClient.get(PAGE + "edit&host=replayhost1&clients=2&replayDir=/u01/replay&workDir=/tmp/wrc");
    ConsoleClient.get(PAGE + "edit&host=replayhost2&clients=3&replayDir=/u01/replay");
    body = ConsoleClient.get(PAGE + "validate").body;
    assertFalse(body, body.contains("mainText"));

    body = ConsoleClient.get(PAGE + "start").body;
    assertFalse(body, body.contains("mainText"));
    String log = agentLog();
    assertEquals(log, 2, log.split("remoteCommand user=oracle command=%perlbin%/perl").length - 1);
    assertTrue(log, log.contains("q{wrc system/manager@dbhost:1521/proddb replaydir=/u01/replay workdir=/tmp/wrc}"));
    assertTrue(log, log.contains("foreach (1..2)") && log.contains("foreach (1..3)"));
  }

  @Test
  public void hostWithoutCredentialsFailsValidation() throws Exception
  {
    ConsoleClient.get(PAGE + "search&name=replay&target=proddb&type=oracle_database");
    ConsoleClient.get(PAGE + "add&host=replayhost3");
    String body = ConsoleClient.get(PAGE + "edit&host=replayhost3&replayDir=/u01/replay").body;
    assertTrue(body, body.contains("/u01/client_2"));
    body = ConsoleClient.get(PAGE + "start").body;
    assertTrue(body, body.contains("Not all replay client hosts are configured."));
    assertEquals("", agentLog());
  }

  @Test
  public void calibrationGivesTheEstimates() throws Exception
  {
    ReplayClientHostsDataSource hosts = new ReplayClientHostsDataSource();
    Connection conn = ConnectionService.getRepositoryConnection();
    hosts.estimateClients(conn, "/u01/replay");
    conn.close();
    assertEquals(4, hosts.getEstimatedClientCount());
    assertEquals(2, hosts.getEstimatedCpuCount());
  }
}
