/*
 * Drives the monitoring settings pages through ConsoleClient for host myhost and database db1,
 * against an AgentStandIn that starts with empty data. Setup joins the shipped start data with the
 * test's own repository file, retargets its agent URL to the started agent, and names a JDBC log.
 * Most tests first send doLoad for the target, then post edits as table-row query parameters built
 * by row and keyRow. They read the outcome from the plain view through attr, from redirect
 * locations, and from the JDBC and agent logs. The saves counter lets a test prove that a rejected
 * edit wrote nothing.
 */
package oracle.sysman.eml.metrics.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standins.AgentStandIn;

/**
 * The monitoring settings pages through the console, on the start data
 * (stubs/data/jdbc/monitoring.txt: host myhost) and src/test/resources/monitoring/repo.txt
 * (database db1), with an agent stand-in of the test's own.
 */
public class MonitoringSettingsPagesTest
{
  private static final String HOST = "target=myhost&type=host";
  private static final String DB = "target=db1&type=oracle_database";
  private static final String THRESHOLDS = "metrics/target/metricThresholds?";
  /**
   * Per-key table request for the Filesystems metric's pctAvailable column on myhost. Tests append
   * events and rows to it.
   */
  private static final String KEY_TABLE = "metrics/target/advancedSettingsTable?" + HOST
                                          + "&metric=Filesystems&metricColumn=pctAvailable&hasPriv=true";
  private static AgentStandIn s_agent;
  private static File s_dir;

  @BeforeClass
  public static void setUp() throws Exception
  {
    // A fresh temporary directory for each run keeps both logs free of lines from earlier runs.
    s_dir = Files.createTempDirectory("monitoring").toFile();
    File agentData = new File(s_dir, "agent.txt");
    // The agent data starts empty, so the agent log only records what the console pushes.
    Files.write(agentData.toPath(), new byte[0]);
    s_agent = new AgentStandIn(agentData, new File(s_dir, "agent.log"));
    String agentUrl = "http://127.0.0.1:" + s_agent.start(0) + "/emd/main";
    File repo = new File(s_dir, "repo.txt");
    // read returns "" for a missing file, so without the start data the repository is only the
    // test's own file. The fixed port 3872 URL inside it is rewritten to the started agent.
    Files.write(repo.toPath(), (read("stubs/data/jdbc/monitoring.txt") + read("src/test/resources/monitoring/repo.txt"))
                                 .replace("http://127.0.0.1:3872/emd/main", agentUrl).getBytes(StandardCharsets.UTF_8));
    System.setProperty("stub.jdbc.data", repo.getPath());
    System.setProperty("stub.jdbc.log", new File(s_dir, "jdbc.log").getPath());
  }

  @AfterClass
  public static void tearDown()
  {
    s_agent.stop();
  }

  private static String read(String path) throws Exception
  {
    File f = new File(path);
    // A missing file yields an empty string rather than an exception. saves relies on this before
    // any JDBC log has been written.
    return f.exists() ? new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8) : "";
  }

  /** The text the plain view shows under the request attribute's heading. */
  private static String attr(ConsoleClient page, String name)
  {
    // Cuts from this heading up to the next <h2> or the end of the body. Tags become spaces, &gt;
    // becomes >, and whitespace runs collapse. For example, "<h2>formatErr</h2><p>true</p>"
    // becomes "formatErr true", heading name included. Searching from i + 4 skips the current
    // heading's own opening tag.
    int i = page.body.indexOf("<h2>" + name + "</h2>");
    assertTrue("no attribute " + name, i >= 0);
    int end = page.body.indexOf("<h2>", i + 4);
    return page.body.substring(i, end < 0 ? page.body.length() : end).replaceAll("<[^>]+>", " ")
                    .replaceAll("&gt;", ">").replaceAll("\\s+", " ").trim();
  }

  /** The query of a thresholds row edit: row i's id and thresholds. */
  private static String row(int i, String rowID, String warning, String critical) throws Exception
  {
    // Every field is prefixed with the table name and suffixed with the row index. row(0, "P1",
    // "85", "97") yields
    // &metricThresholdsTable:rowID:0=P1&metricThresholdsTable:isTransposed:0=false&metricThresholdsTable:warningThreshold:0=85&metricThresholdsTable:criticalThreshold:0=97.
    // Only rowID is URL-encoded.
    String p = "&metricThresholdsTable:";
    return p + "rowID:" + i + "=" + URLEncoder.encode(rowID, "UTF-8") + p + "isTransposed:" + i + "=false"
           + p + "warningThreshold:" + i + "=" + warning + p + "criticalThreshold:" + i + "=" + critical;
  }

  /** The query of a row of the per-key table. */
  private static String keyRow(int i, String keyValue, int evalOrder, String part, String warning, String critical)
    throws Exception
  {
    // keyValue and the first key part are URL-encoded, so "/u01" is sent as %2Fu01 and a key value
    // of " " as "+". The thresholds and evalOrder go in as given.
    return "&table:keyValue:" + i + "=" + URLEncoder.encode(keyValue, "UTF-8") + "&table:evalOrder:" + i + "=" + evalOrder
           + "&table:keyValuePart0:" + i + "=" + URLEncoder.encode(part, "UTF-8")
           + "&table:warning:" + i + "=" + warning + "&table:critical:" + i + "=" + critical;
  }

  private static int saves() throws Exception
  {
    // Counts calls to emd_mntr.save_target_settings in the log. The limit -1 keeps trailing empty
    // pieces, so a log with two calls splits into 3 pieces and gives 2. An empty or missing log
    // splits into one piece and gives 0.
    return read(new File(s_dir, "jdbc.log").getPath()).split("emd_mntr.save_target_settings\\(", -1).length - 1;
  }

  @Test
  public void thresholdsPageShowsTheRows() throws Exception
  {
    ConsoleClient page = ConsoleClient.get(THRESHOLDS + HOST + "&event=doLoad");
    assertEquals(200, page.status);
    String rows = attr(page, "mtViewBean");
    // The plain view flattens each row into name-value pairs, so one contains call checks the
    // label, operator and both thresholds together.
    assertTrue(rows.contains("metricLabel CPU Utilization (%) comparisonOperator > warningThreshold 80 criticalThreshold 95"));
    assertTrue(rows.contains("keyValue /u01 metricLabel /u01"));
    assertTrue(rows.contains("metricLabel All others"));
    assertTrue(rows.contains("collectionSchedule Every 60 Minutes"));
    // The advanced-settings link must submit the named MSForm with row source 1; a form name
    // rendered as null is rejected.
    assertTrue(page.body.contains("submitForm('MSForm', true, {'event':'goToAdvancedSettings',source:1})"));
    assertFalse(page.body.contains("submitForm('null'"));
    assertTrue(attr(page, "viewBean").contains("nodeValue okNode"));
  }

  @Test
  public void okSavesTheChangedThresholdAndPushesItToTheAgent() throws Exception
  {
    ConsoleClient.get(THRESHOLDS + HOST + "&event=doLoad");
    // Only warning and critical change, from 80/95 to 85/97. Success is a 302 to the confirm page.
    ConsoleClient ok = ConsoleClient.get(THRESHOLDS + HOST + "&event=OK&hasPriv=true&metricThresholdsTable:length=1"
                                         + row(0, "P1", "85", "97"));
    assertEquals(302, ok.status);
    assertTrue(ok.location, ok.location.contains("/em/console/metrics/target/confirm?"));
    String log = read(new File(s_dir, "jdbc.log").getPath());
    // The third bind of the save must carry the Load/cpuUtil metric with the new thresholds 85 and
    // 97. A commit and the agent push must follow.
    assertTrue(log, log.matches("(?s).*save_target_settings.*3=\\[\\{M1,Load,cpuUtil,LoadColl,.*\\[\\{' ',85,97,null\\}\\].*"));
    assertTrue(log.contains("commit"));
    String agentLog = read(new File(s_dir, "agent.log").getPath());
    assertTrue(agentLog.contains("setMetricSettings host myhost threshold\tLoad\tcpuUtil"));
  }

  @Test
  public void nonNumericThresholdShowsTheFormatErrorAndSavesNothing() throws Exception
  {
    ConsoleClient.get(THRESHOLDS + HOST + "&event=doLoad");
    int saves = saves();
    // A non-numeric warning keeps the page at 200 and sets formatErr. The save count taken
    // beforehand must not move.
    ConsoleClient ok = ConsoleClient.get(THRESHOLDS + HOST + "&event=OK&hasPriv=true&metricThresholdsTable:length=1"
                                         + row(0, "P1", "abc", "97"));
    assertEquals(200, ok.status);
    assertEquals("formatErr true", attr(ok, "formatErr"));
    assertTrue(attr(ok, "viewBean").contains("message The format of a threshold is incorrect."));
    assertEquals(saves, saves());
  }

  @Test
  public void keyTableAddsARowAndContinueReturnsToTheThresholds() throws Exception
  {
    ConsoleClient.get(THRESHOLDS + HOST + "&event=doLoad");
    ConsoleClient table = ConsoleClient.get(KEY_TABLE);
    assertTrue(attr(table, "viewBean").contains("keyValuePart0 /u01"));
    // Add appends an empty row. In the view it has evalOrder 2, default comparison > and no
    // corrective action.
    ConsoleClient add = ConsoleClient.get(KEY_TABLE + "&event=Add" + keyRow(0, "/u01", 1, "/u01", "30", "10")
                                          + keyRow(1, " ", 2, "", "20", "5"));
    assertTrue(attr(add, "viewBean").contains("keyValuePart0 keyValuePartComp0 true comparisionOp > correctiveAction None keyValue evalOrder 2"));
    // Continue submits three rows, the new /u02 row between /u01 and the catch-all " " row. The
    // page redirects back to the thresholds page.
    ConsoleClient cont = ConsoleClient.get(KEY_TABLE + "&event=Continue" + keyRow(0, "/u01", 1, "/u01", "30", "10")
                                           + keyRow(1, "", 2, "/u02", "40", "15") + keyRow(2, " ", 3, "", "20", "5"));
    assertEquals(302, cont.status);
    assertTrue(cont.location, cont.location.contains("/metrics/target/metricThresholds?"));
    // The redirect location is absolute, while ConsoleClient.get takes the path from metrics/
    // onward, so the location is cut there.
    ConsoleClient back = ConsoleClient.get(cont.location.substring(cont.location.indexOf("metrics/")));
    assertTrue(attr(back, "mtViewBean").contains("keyValue /u02 metricLabel /u02"));
    assertTrue(attr(back, "mtViewBean").contains("warningThreshold 40 criticalThreshold 15"));
    assertTrue(attr(back, "viewBean").contains("messageType info"));
  }

  @Test
  public void keyTableRejectsAnImproperWildcardAndAKeyThatHasThresholds() throws Exception
  {
    ConsoleClient.get(THRESHOLDS + HOST + "&event=doLoad");
    ConsoleClient.get(KEY_TABLE);
    ConsoleClient.get(KEY_TABLE + "&event=Add" + keyRow(0, "/u01", 1, "/u01", "30", "10") + keyRow(1, " ", 2, "", "20", "5"));
    // Java's "/u0\\2" sends /u0\2 as the key part; the page answers with Improper Wildcard instead
    // of redirecting.
    ConsoleClient bad = ConsoleClient.get(KEY_TABLE + "&event=Continue" + keyRow(0, "/u01", 1, "/u01", "30", "10")
                                          + keyRow(1, "", 2, "/u0\\2", "40", "15") + keyRow(2, " ", 3, "", "20", "5"));
    assertEquals(200, bad.status);
    assertTrue(attr(bad, "viewBean").contains("Improper Wildcard"));
    // A new row reusing /u01, which already has a row, is refused with its own message and status
    // 200.
    ConsoleClient exists = ConsoleClient.get(KEY_TABLE + "&event=Continue" + keyRow(0, "/u01", 1, "/u01", "30", "10")
                                             + keyRow(1, "", 2, "/u01", "40", "15") + keyRow(2, " ", 3, "", "20", "5"));
    assertEquals(200, exists.status);
    assertTrue(attr(exists, "viewBean").contains("The object /u01 already has thresholds."));
  }

  @Test
  public void keyTableReturnFromThePopupAfterCancelShowsThePage() throws Exception
  {
    ConsoleClient.get(THRESHOLDS + HOST + "&event=doLoad");
    ConsoleClient.get(KEY_TABLE);
    // handleLaunch redirects to the key value chooser, and that location carries an ipmsgid
    // parameter.
    ConsoleClient launch = ConsoleClient.get(KEY_TABLE + "&event=handleLaunch" + keyRow(0, "/u01", 1, "/u01", "30", "10")
                                             + keyRow(1, " ", 2, "", "20", "5"));
    assertTrue(launch.location, launch.location.contains("/notif/selectKeyValues?"));
    ConsoleClient.get(KEY_TABLE + "&event=Cancel");
    // Sending the ipmsgid back after the Cancel event must still render the key table with its
    // /u01 row.
    ConsoleClient back = ConsoleClient.get(KEY_TABLE + "&" + launch.location.substring(launch.location.indexOf("ipmsgid=")));
    assertEquals(200, back.status);
    assertTrue(attr(back, "viewBean").contains("keyValuePart0 /u01"));
  }

  @Test
  public void tablespaceWarningMustStayBelowCritical() throws Exception
  {
    ConsoleClient.get(THRESHOLDS + DB + "&event=doLoad");
    int saves = saves();
    // For tablespace row T1 on db1, warning 97 above critical 85 is rejected. The 0/95 pair is
    // rejected as well, and neither request adds a save.
    ConsoleClient ok = ConsoleClient.get(THRESHOLDS + DB + "&event=OK&hasPriv=true&metricThresholdsTable:length=1"
                                         + row(0, "T1", "97", "85"));
    assertEquals("formatErr true", attr(ok, "formatErr"));
    ConsoleClient pairing = ConsoleClient.get(THRESHOLDS + DB + "&event=OK&hasPriv=true&metricThresholdsTable:length=1"
                                              + row(0, "T1", "0", "95"));
    assertEquals("formatErr true", attr(pairing, "formatErr"));
    assertEquals(saves, saves());
  }

  @Test
  public void lockedSettingsShowTheLockErrorAndRollBack() throws Exception
  {
    ConsoleClient.get(THRESHOLDS + DB + "&event=doLoad");
    // For db1 the 80/90 save is refused with the lock message. The page stays at 200 and the log
    // shows a rollback.
    ConsoleClient ok = ConsoleClient.get(THRESHOLDS + DB + "&event=OK&hasPriv=true&metricThresholdsTable:length=1"
                                         + row(0, "T1", "80", "90"));
    assertEquals(200, ok.status);
    assertTrue(attr(ok, "viewBean").contains("message Another user is changing the monitoring settings of this target."));
    assertTrue(read(new File(s_dir, "jdbc.log").getPath()).contains("rollback"));
  }

  @Test
  public void filterShowsMetricsWithoutThresholdsOnlyForAllMetrics() throws Exception
  {
    ConsoleClient page = ConsoleClient.get(THRESHOLDS + DB + "&event=doLoad");
    // The default view lists only metrics that have thresholds, and Session Count appears only
    // under the allMetrics filter.
    assertFalse(attr(page, "mtViewBean").contains("metricLabel Session Count"));
    ConsoleClient all = ConsoleClient.get(THRESHOLDS + DB + "&event=filterMetrics&metricFilter=allMetrics");
    assertTrue(attr(all, "mtViewBean").contains("metricLabel Session Count"));
  }

  @Test
  public void policiesTabIsReachedByRedirect() throws Exception
  {
    ConsoleClient.get(THRESHOLDS + HOST + "&event=doLoad");
    ConsoleClient tab = ConsoleClient.get(THRESHOLDS + HOST + "&event=onTabPolicies");
    assertEquals(302, tab.status);
    assertTrue(tab.location, tab.location.contains("/metrics/target/policies?") && tab.location.contains("initPolicies=true"));
    // The redirect to the policies page asks for initPolicies=true and must not carry the event
    // parameter along.
    assertFalse(tab.location.contains("event="));
    ConsoleClient policies = ConsoleClient.get(tab.location.substring(tab.location.indexOf("metrics/")));
    assertTrue(attr(policies, "viewBean").contains("text Policies selected true"));
  }

  @Test
  public void rowLinksLeadToTheKeyTableAndTheCollectionSettings() throws Exception
  {
    ConsoleClient.get(THRESHOLDS + HOST + "&event=doLoad");
    String p = "&metricThresholdsTable:";
    // source picks the row whose parameters are read. Here it is row 1 for the Filesystems key
    // table and row 0 for Load's collection settings.
    ConsoleClient key = ConsoleClient.get(THRESHOLDS + HOST + "&event=goToAdvancedSettings&source=1" + p + "metricName:1=Filesystems"
                                          + p + "metricColumn:1=pctAvailable" + p + "isKeyMetric:1=true" + p + "isTransposed:1=false");
    assertTrue(key.location, key.location.contains("/metrics/target/advancedSettingsTable?") && key.location.contains("metric=Filesystems"));
    ConsoleClient coll = ConsoleClient.get(THRESHOLDS + HOST + "&event=goToCollectionSettings&source=0" + p + "metricName:0=Load"
                                           + p + "metricColumn:0=cpuUtil" + p + "isTransposed:0=false");
    assertTrue(coll.location, coll.location.contains("/metrics/target/collectionSettings?") && coll.location.contains("metric=Load"));
  }

  @Test
  public void cancelDropsTheEditsAndGoesToTheTargetHome() throws Exception
  {
    ConsoleClient.get(THRESHOLDS + HOST + "&event=doLoad");
    // The filter event carries an unsaved 70/95 edit for P1. After Cancel, a fresh load must still
    // show the stored 80/95.
    ConsoleClient.get(THRESHOLDS + HOST + "&event=filterMetrics&metricFilter=metricsWithThresholds"
                      + "&metricThresholdsTable:length=1" + row(0, "P1", "70", "95"));
    ConsoleClient cancel = ConsoleClient.get(THRESHOLDS + HOST + "&event=Cancel");
    assertEquals(302, cancel.status);
    assertTrue(cancel.location, cancel.location.contains("/em/console/target/homepage?"));
    ConsoleClient again = ConsoleClient.get(THRESHOLDS + HOST);
    assertTrue(attr(again, "mtViewBean").contains("warningThreshold 80 criticalThreshold 95"));
  }
}
