/*
 * Requests the cluster and cluster database pages through ConsoleClient and checks the request
 * attributes they render. setUp runs first: it starts the AgentStandIn, writes a copy of rac.txt
 * whose agent URL points at the live port and publishes that copy as a system property. Most tests
 * build their requests from CLUSTER, adding pageNum, event or drillDown, and read the results with
 * attr, which turns one attribute's section of the plain view into single-spaced text. Choices
 * saved through the console persist across later requests, as the customize test checks. One test
 * calls RacDBInitializer.initComps directly with a repository connection.
 */
package oracle.sysman.db.rac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.ConsoleClient;
import oracle.sysman.emSDK.util.mtrx.TargetMetricUtil;
import oracle.sysman.emo.rac.RacDBInitializer;
import oracle.sysman.util.jdbc.EMConnection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standins.AgentStandIn;

/**
 * The cluster pages and the cluster database page through the console, on the start data
 * (stubs/data/jdbc/rac.txt, stubs/data/agent/metrics.txt), with an agent stand-in of the test's own.
 */
public class RacClusterPagesTest
{
  /**
   * Requests for cluster crs1; the tests add pageNum 2 for charts, 3 for targets, 4 for
   * interconnects, 5 for topology and 6 for administration.
   */
  private static final String CLUSTER = "rac/cluster/racClusterSitemap?target=crs1&type=cluster";
  private static AgentStandIn s_agent;

  @BeforeClass
  public static void setUp() throws Exception
  {
    // A fresh temporary directory each run keeps repo.txt and agent.log apart from earlier runs.
    File dir = Files.createTempDirectory("rac").toFile();
    s_agent = new AgentStandIn(new File("stubs/data/agent/metrics.txt"), new File(dir, "agent.log"));
    String agentUrl = "http://127.0.0.1:" + s_agent.start(0) + "/emd/main";
    File repo = new File(dir, "repo.txt");
    // The fixed agent URL in the start data is rewritten so console calls reach this agent.
    Files.write(repo.toPath(), read("stubs/data/jdbc/rac.txt").replace("http://127.0.0.1:3872/emd/main", agentUrl)
                                 .getBytes(StandardCharsets.UTF_8));
    // Set before any request, so every page reads the rewritten copy.
    System.setProperty("stub.jdbc.data", repo.getPath());
  }

  @AfterClass
  public static void tearDown()
  {
    s_agent.stop();
  }

  private static String read(String path) throws Exception
  {
    return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
  }

  /** The text the plain view shows under the request attribute's heading. */
  private static String attr(ConsoleClient page, String name)
  {
    // A missing heading fails at once with the attribute's name instead of slicing from -1.
    int i = page.body.indexOf("<h2>" + name + "</h2>");
    assertTrue("no attribute " + name, i >= 0);
    // The search starts past the current "<h2>", so it finds the next section; the last section
    // runs to the end of the body.
    int end = page.body.indexOf("<h2>", i + 4);
    // Tags become spaces and runs of whitespace one space, so the result starts with the name; for
    // example, "<h2>pageFile</h2><p>/rac/cluster/admin</p>" becomes "pageFile /rac/cluster/admin".
    return page.body.substring(i, end < 0 ? page.body.length() : end).replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim();
  }

  @Test
  public void homePageShowsOverviewDatabasesWithServicesAndAlerts() throws Exception
  {
    ConsoleClient home = ConsoleClient.get(CLUSTER + "&event=doLoad");
    assertEquals(200, home.status);
    String bean = attr(home, "racClusterBean");
    // The trailing space keeps a longer value such as 99.55 from passing.
    assertTrue(bean.contains("AvailPct 99.5 "));
    assertTrue(bean.contains("CRSVersion 11.2.0.1.0 "));
    assertTrue(bean.contains("UpNodes 2/2 "));
    // the database's node holds both services (the problem service batch too)
    assertTrue(bean.matches(".*name racdb .*name oltp .*name batch .*"));
    assertTrue(bean.contains("Filesystem /u01 has 3% available space"));
    assertEquals("alertCriticalCount 1", attr(home, "alertCriticalCount"));
    assertEquals("alertWarningCount 1", attr(home, "alertWarningCount"));
    assertEquals("changeStateButtonLabel Shutdown", attr(home, "changeStateButtonLabel"));
  }

  /** An alert message with an apostrophe keeps it and has all its parameters filled in. */
  @Test
  public void alertMessageWithAnApostropheIsFilledIn()
  {
    // The parameters come from the comma-separated string, {0} as /u01 and {1} as 3, and the
    // apostrophe stays in the result.
    assertEquals("Filesystem /u01's space is 3% available",
                 TargetMetricUtil.getLocalizedSeverityMessage(null, "host", "Filesystem {0}'s space is {1}% available",
                                                              "fs_space", "/u01,3"));
  }

  @Test
  public void performancePageShowsHostsMetricsFromTheAgent() throws Exception
  {
    ConsoleClient perf = ConsoleClient.get(CLUSTER + "&pageNum=2");
    // node2 is listed first with the higher value, 31.0 before 12.5.
    assertEquals("cpuChart GroupLabels node2.example.com node1.example.com SeriesLabels cpuUtil Values 31.0 12.5",
                 attr(perf, "cpuChart"));
    assertTrue(attr(perf, "memChart").contains("Values 61.2 48.7"));
    assertTrue(attr(perf, "ioChart").contains("Values 140.0 95.5"));
  }

  @Test
  public void customizeChartsChecksTheChoices() throws Exception
  {
    String update = CLUSTER + "&drillDown=customizeDetails&event=updateCustomizeDetails";
    // Manual selection with two rows and none checked is refused.
    ConsoleClient none = ConsoleClient.get(update + "&topChartSelectionOption=manual&racTopChartInstsDSWork:length=2");
    assertTrue(attr(none, "msgBox").contains("No hosts have been selected."));
    // A count of zero is refused with its own message.
    ConsoleClient zero = ConsoleClient.get(update + "&topChartNumItemsInChart=0");
    assertTrue(attr(zero, "msgBox").contains("Specify an integer greater than zero."));
    ConsoleClient.get(CLUSTER + "&pageNum=2");
    // A count of 1 is accepted and answered with a redirect.
    ConsoleClient saved = ConsoleClient.get(update + "&topChartNumItemsInChart=1");
    assertEquals(302, saved.status);
    // With the count at 1, only the highest value, 31.0, is left in the chart.
    assertTrue(attr(ConsoleClient.get(CLUSTER + "&pageNum=2"), "cpuChart").endsWith("cpuUtil Values 31.0"));
    // another cluster keeps its own choices
    assertEquals("topChartNumItemsInChart 4", attr(ConsoleClient.get(CLUSTER.replace("crs1", "crs2")
                                                   + "&drillDown=customizeDetails"), "topChartNumItemsInChart"));
  }

  @Test
  public void topologySwitchesToTheClusterDatabasePage() throws Exception
  {
    // The topology list offers the database racdb as well as the cluster.
    assertTrue(attr(ConsoleClient.get(CLUSTER + "&pageNum=5&event=doLoad"), "racdbList").contains("racdb Cluster"));
    // Choosing Cluster leads back to the cluster sitemap.
    ConsoleClient cluster = ConsoleClient.get(CLUSTER + "&pageNum=5&event=switchRacDB&racdbChoice=Cluster");
    assertTrue(cluster.location.contains("/em/console/rac/cluster/racClusterSitemap?"));
    ConsoleClient db = ConsoleClient.get(CLUSTER + "&pageNum=5&event=switchRacDB&racdbChoice=racdb");
    assertEquals(302, db.status);
    assertTrue(db.location.contains("/em/console/rac/racSitemap?"));
    // The location is cut at rac/racSitemap, giving a path in the form the other requests use.
    ConsoleClient dbPage = ConsoleClient.get(db.location.substring(db.location.indexOf("rac/racSitemap")));
    String bean = attr(dbPage, "racDBBean");
    // Each member is listed with the host it runs on.
    assertTrue(bean.matches(".*Comps racdb_racdb1 1 node1.example.com .* racdb_racdb2 1 node2.example.com .*"));
    assertTrue(bean.contains("UpInsts 2/2 "));
  }

  /** The shorter initComps overloads pass no page context and still read the members. */
  @Test
  public void membersAreReadWithoutAPageContext() throws Exception
  {
    ArrayList comps = new ArrayList();
    EMConnection conn = ConnectionService.getRepositoryConnection();
    try
    {
      // The return value is the member count, and comps receives one Object[] row per member.
      assertEquals(2, RacDBInitializer.initComps(comps, "racdb", "rac_database", Locale.ENGLISH, new Vector(), conn));
      // The first element of a row is the member name; the second row is racdb2.
      assertEquals("racdb_racdb2", ((Object[]) comps.get(1))[0]);
    }
    finally
    {
      // Closed in finally, so a failed assertion still releases the connection.
      conn.close();
    }
  }

  @Test
  public void clusterDatabaseHomeLoadsServicesAlertsAndAgentFigures() throws Exception
  {
    // pageNum=1 is the home page of the cluster database racdb.
    String bean = attr(ConsoleClient.get("rac/racSitemap?target=racdb&type=rac_database&pageNum=1"), "racDBBean");
    // oltp warning then critical counts in both totals; batch critical then warning only as critical
    assertTrue(bean.contains("CriticalProblemServices 2 "));
    assertTrue(bean.contains("WarningProblemServices 1 "));
    assertTrue(bean.contains("ServicesDefined 4 "));
    assertTrue(bean.contains("Archiver is hung"));
    assertTrue(bean.contains("TbspCount 6 "));
    // 1.234 + 0.5 (the negative wait is left out); the host's Load has cpuLoad_1min
    assertTrue(bean.contains("ActiveSessCount 1.73 "));
    assertTrue(bean.contains("HasLoad true "));
    // The bean text has no TargetDBConnection entry.
    assertFalse(bean.contains("TargetDBConnection"));
  }

  @Test
  public void interconnectsMarkOldRatesAndBlankDownHosts() throws Exception
  {
    String bean = attr(ConsoleClient.get(CLUSTER + "&pageNum=4&event=doLoad"), "racClusterBean");
    // node2's row ends after NO, with no rate figures.
    assertTrue(bean.contains("node1.example.com eth1 192.168.10.0 NO 1.5 * 0 * 0.75 node2.example.com eth1 192.168.10.0 NO"));
    assertTrue(bean.contains("PrivateTraffic 0.75 * "));
  }

  @Test
  public void theDatabaseInterconnectsGridKeepsItsStateWhenTheTabIsOpenedAgain() throws Exception
  {
    // Expands node 1 of the database interconnects grid, leaving it in state 0.1.
    ConsoleClient.get(CLUSTER + "&pageNum=4&event=expand&source=racClusterDBInterconnsHgrid&state=0.1&root=0&node=1");
    // Opening tab 4 again without an event still shows that state under proxy2.
    assertTrue(attr(ConsoleClient.get(CLUSTER + "&pageNum=4"), "proxy2").contains("State 0.1 "));
  }

  @Test
  public void targetsAdminAndPropertiesPages() throws Exception
  {
    // The targets page lists each instance with its host and home directory.
    assertTrue(attr(ConsoleClient.get(CLUSTER + "&pageNum=3&event=doLoad"), "racClusterBean")
                 .contains("racdb_racdb2 node2.example.com /u01/app/oracle/db 1 0|0"));
    ConsoleClient admin = ConsoleClient.get(CLUSTER + "&pageNum=6&event=doLoad");
    // The administration tab renders the page file /rac/cluster/admin.
    assertEquals("pageFile /rac/cluster/admin", attr(admin, "pageFile"));
    assertTrue(attr(admin, "wlmPolicy").contains("/em/console/wlm/wlmpolicy?"));
    ConsoleClient props = ConsoleClient.get(CLUSTER + "&event=viewProperties");
    // The properties view names node1 as the host of the master agent.
    assertEquals("masterAgentHost node1.example.com", attr(props, "masterAgentHost"));
    assertTrue(attr(props, "masterAgentSince").contains("2026"));
  }
}
