/*
 * Drives the streams setup wizard through ConsoleClient requests and checks the rendered pages,
 * the SQL log and the agent log. startAgent must run first: it starts the AgentStandIn, joins the
 * two repository data files into one, points their agent URL at the live port and publishes that
 * file and the JDBC log path as system properties. Every test builds its requests with setup,
 * which always adds the target and type parameters, and checks pages by their heading through
 * assertPage. The logs are deleted only once per class, so their contains checks see lines from
 * every test of the class that has run.
 */
package oracle.sysman.db.adm.dist.streams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standins.AgentStandIn;

/**
 * The streams replication setup wizard through the console, on two 10.2 databases (db1 with the
 * schema SALES, db2) and the 10.1 database db4 of the start data (stubs/data/jdbc/streams.txt) and
 * the entries of src/test/resources/streams/repo.txt, with an agent stand-in of the test's own on
 * the agent's start data.
 */
public class SetupControllerTest
{
  private static final File DIR = new File("target/streams-test");
  /**
   * Receives the logged repository calls with their binds, which the tests search as text.
   */
  private static final File JDBC_LOG = new File(DIR, "jdbc.log");
  /**
   * Receives the requests the agent got, such as the path of the script file and the command run
   * on it.
   */
  private static final File AGENT_LOG = new File(DIR, "agent.log");
  /**
   * Prefix of each page heading and of the pageName sent with each form event; for example,
   * assertPage looks for "<h1>/database/dist/streams/setup/schemaRule</h1>".
   */
  private static final String PAGE = "/database/dist/streams/setup/";
  private static AgentStandIn s_agent;

  @BeforeClass
  public static void startAgent() throws Exception
  {
    // The directory must exist before the logs and repo.txt are written into it.
    DIR.mkdirs();
    JDBC_LOG.delete();
    AGENT_LOG.delete();
    s_agent = new AgentStandIn(new File("stubs/data/agent/metrics.txt"), AGENT_LOG);
    // The value returned by start is used as the port, so the URL names wherever the agent
    // actually listens.
    String agentUrl = "http://127.0.0.1:" + s_agent.start(0) + "/emd/main";
    // Start data comes first, then the test's entries; the fixed agent URL in both is rewritten so
    // console calls reach this agent.
    String repo = (read(new File("stubs/data/jdbc/streams.txt")) + read(new File("src/test/resources/streams/repo.txt")))
                    .replace("http://127.0.0.1:3872/emd/main", agentUrl);
    File repoFile = new File(DIR, "repo.txt");
    Files.write(repoFile.toPath(), repo.getBytes(StandardCharsets.UTF_8));
    // Set here, before any test sends a request, so every request sees the joined data file and
    // the log path.
    System.setProperty("stub.jdbc.data", repoFile.getPath());
    System.setProperty("stub.jdbc.log", JDBC_LOG.getPath());
  }

  @AfterClass
  public static void stopAgent()
  {
    // Runs after all tests of the class; the agent is shared by all of them.
    s_agent.stop();
  }

  /** The setup page with the event's parameters, on the source db1. */
  private static ConsoleClient setup(String query) throws Exception
  {
    return setup(query, "db1");
  }

  private static ConsoleClient setup(String query, String source) throws Exception
  {
    // The query goes first and target and type follow; for example, setup("event=showOptions")
    // asks for "database/dist/streams/setup?event=showOptions&target=db1&type=oracle_database".
    return ConsoleClient.get("database/dist/streams/setup?" + query + "&target=" + source + "&type=oracle_database");
  }

  /** The wizard from the setup options to the review of a replication of the schema SALES to db2. */
  private static void toSummaryPage(String source) throws Exception
  {
    assertPage("showSetupOptions", setup("event=showOptions", source));
    // The continue event answers with a redirect and not a page, so its location is checked and
    // then followed by hand on the next request.
    ConsoleClient next = setup("event=continue&setup_type=replication&repl_type=schema&pageName=" + PAGE + "showSetupOptions",
                               source);
    assertEquals(302, next.status);
    assertTrue(next.location, next.location.contains("event=configStrm") && next.location.contains("replType=schema"));
    assertPage("schemaRule", setup("event=configStrm&replType=schema&previousPage=setupMain", source));
    // Step 2 of the wizard navigation, with the first row of the schema list checked.
    assertPage("destDB", setup("event=goto&source=wizardNavigation&value=2&schemaList:selected:0=on&pageName=" + PAGE
                               + "schemaRule", source));
    // Step 3 names db2 as destination together with its streams administrator login.
    assertPage("configRepln", setup("event=goto&source=wizardNavigation&value=3&tarDB=db2&strm_admin=STRMADMIN&strm_pwd=strm2"
                                    + "&pageName=" + PAGE + "destDB", source));
    // The directory objects are sent both with the advanced-options request and with the step-4
    // request.
    String dirs = "&src_dir_obj=DATA_PUMP_DIR&dest_dir_obj=DATA_PUMP_DIR&pageName=" + PAGE + "configRepln";
    // Opens the advanced replication options; its response is not checked, only the next step is.
    setup("event=show&source=showAdvRepOpt" + dirs, source);
    // The names are given in lower case; the finish test expects them upper-cased in the script
    // (CAP1, PROP1, APP1).
    assertPage("schedule", setup("event=goto&source=wizardNavigation&value=4&dml_changes=on&capture_name=cap1"
                                 + "&prop_name=prop1&apply_name=app1" + dirs, source));
    // A later start is chosen, so the finish test finds this start time among the binds of the
    // scheduled job.
    assertPage("summaryPage", setup("event=goto&source=wizardNavigation&value=5&startType=later"
                                    + "&startDate=2030-01-01%2010:00&pageName=" + PAGE + "schedule", source));
  }

  private static void assertPage(String page, ConsoleClient page2)
  {
    // The whole body is the failure message, so a wrong page shows what was rendered instead.
    assertTrue(page2.body, page2.body.contains("<h1>" + PAGE + page + "</h1>"));
  }

  private static String read(File f) throws Exception
  {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void schemaReplicationRunsToTheSetupJob() throws Exception
  {
    toSummaryPage("db1");
    // Uses the default source db1, the same one toSummaryPage was driven with.
    ConsoleClient done = setup("event=finish&pageName=" + PAGE + "summaryPage");
    assertPage("confirmation", done);
    assertTrue(done.body, done.body.contains("<h2>EXEC_ID</h2>\n5B2C3D4E5F60718293A4B5C6D7E8F90A"));
    // Whitespace is collapsed so that script text split over lines still matches the single-spaced
    // expectations.
    String script = done.body.replaceAll("\\s+", " ");
    // The script is shown HTML-escaped, hence &gt; and &quot; in the expected text.
    assertTrue(script, script.contains("DBMS_STREAMS_ADM.MAINTAIN_SCHEMAS( schema_names =&gt; schemas,"));
    assertTrue(script, script.contains("schemas(1) := '&quot;SALES&quot;';"));
    // The user chose db2, but the script names the destination by its global name.
    assertTrue(script, script.contains("destination_database =&gt; 'DB2.EXAMPLE.COM'"));
    assertTrue(script, script.contains("perform_actions =&gt; TRUE"));
    assertTrue(script, script.contains("capture_name =&gt; 'CAP1'"));
    assertTrue(script, script.contains("propagation_name =&gt; 'PROP1'"));
    assertTrue(script, script.contains("apply_name =&gt; 'APP1'"));
    // The agent was asked for a file under db1's dpdump directory whose name begins
    // streams_setup_.
    assertTrue(read(AGENT_LOG).contains("/u01/app/oracle/admin/db1/dpdump/streams_setup_"));
    // The schedule_job call carries sixteen binds; bind 1 is the job name, which begins with
    // STREAM_SETUP_JOB_.
    assertTrue(read(JDBC_LOG).contains("[mgmt_jobs.schedule_job] emrep: begin mgmt_jobs.schedule_job(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?); end; "
                                       + "-- binds 1=STREAM_SETUP_JOB_"));
    // Bind 7 is the start time given at the schedule step, now with seconds and a fraction.
    assertTrue(read(JDBC_LOG).contains(" 7=2030-01-01 10:00:00.0 "));
    // Bind 16 is the parameter list, whose script_file entry is the path the agent was asked
    // about.
    assertTrue(read(JDBC_LOG).contains(" 16=[{script_file,/u01/app/oracle/admin/db1/dpdump/streams_setup_"));
  }

  /** The edit page of the setup script of the schema SALES of the source, its spaces joined. */
  private static String editScripts(String source) throws Exception
  {
    toSummaryPage(source);
    // The edit event is sent from the summary page reached for the same source.
    ConsoleClient page = setup("event=editScripts&pageName=" + PAGE + "summaryPage", source);
    assertPage("editScripts", page);
    // Whitespace is collapsed for the same reason as in the finish test.
    return page.body.replaceAll("\\s+", " ");
  }

  /** For the 10.2 pair the edit page shows the script that db1 writes (the agent's start data). */
  @Test
  public void editScriptsShowsTheScriptTheSourceWrote() throws Exception
  {
    String script = editScripts("db1");
    assertTrue(script, script.contains("DBMS_STREAMS_ADM.ADD_SCHEMA_PROPAGATION_RULES("));
    // For db1 the script text came from the agent, which was asked to cat the file in the dpdump
    // directory.
    assertTrue(read(AGENT_LOG).contains("command=/bin/cat /u01/app/oracle/admin/db1/dpdump/streams_setup_"));
  }

  /** For the 10.1 source db4 the edit page shows the script the console makes. */
  @Test
  public void editScriptsShowsTheGeneratedScriptOfA101Source() throws Exception
  {
    String script = editScripts("db4");
    // For db4 no agent read is checked; the page shows a generated script that begins with set
    // echo on.
    assertTrue(script, script.contains("<tr><th>SetupScript</th><td>set echo on;"));
    assertTrue(script, script.contains("source_database =&gt; 'DB4.EXAMPLE.COM'"));
  }

  /** The downstream capture's script links db1 to db2 under db2's global name. */
  @Test
  public void downstreamScriptNamesTheDatabaseLinkByGlobalName() throws Exception
  {
    // The downstream path starts like the others but its first page is not checked.
    setup("event=showOptions");
    // The continue event redirects to configure_downstream instead of the schema rule step.
    ConsoleClient next = setup("event=continue&setup_type=downstream&pageName=" + PAGE + "showSetupOptions");
    assertTrue(next.location, next.location.contains("event=configure_downstream"));
    assertPage("configdownstream", setup("event=configure_downstream&previousPage=setupMain"));
    // The downstream form reads redo in real time from db2 and names the capture DCAP; on success
    // the wizard goes to the schedule step.
    assertPage("schedule", setup("event=okDownstream&dwnmode=realtime&redofileloc=/u01/standby/&dwnsrctarget=db2"
                                 + "&dwnsrcuser=STRMADMIN&dwnsrcpass=strm2&capture_name=DCAP&pageName=" + PAGE + "configdownstream"));
    // Jumps to step 5 without checking the page; the finish request below depends on reaching it.
    setup("event=goto&source=wizardNavigation&value=5&pageName=" + PAGE + "schedule");
    ConsoleClient done = setup("event=finish&pageName=" + PAGE + "summaryPage");
    // The link is named DB2.EXAMPLE.COM although db2 was chosen, and the two spaces after "to"
    // belong to the expected text.
    assertTrue(done.body, done.body.contains("CREATE DATABASE LINK DB2.EXAMPLE.COM connect to  STRMADMIN identified by strm2"));
  }

  @Test
  public void noSchemaSelectedKeepsTheSchemaPage() throws Exception
  {
    setup("event=showOptions");
    setup("event=configStrm&replType=schema&previousPage=setupMain");
    // No schemaList:selected parameter is sent, so the wizard stays on the schema page with its
    // message.
    ConsoleClient page = setup("event=goto&source=wizardNavigation&value=2&pageName=" + PAGE + "schemaRule");
    assertPage("schemaRule", page);
    assertTrue(page.body, page.body.contains("Select at least one schema to replicate."));
  }

  @Test
  public void createStrmAdminCreatesTheAdministrator() throws Exception
  {
    setup("event=showOptions");
    assertPage("createStrmAdmin", setup("event=createStrmAdmin&previousPage=setupMain"));
    String form = "&pageName=" + PAGE + "createStrmAdmin";
    // Index 1 of the target list is db2, the only database that gets the administrator.
    setup("event=targetSelected&ToBeAddedSubComponentsIndexes=1" + form);
    ConsoleClient status = setup("event=confCreateStrmAdmn&strm_user=STRMADM2&strm_pwd=secret2&sys_user=system"
                                 + "&sys_pwd=manager&strm_tblspc=USERS" + form);
    assertPage("streamsAdminStatus", status);
    // The status page has one row per database with the outcome.
    assertTrue(status.body, status.body.contains("<tr><th>db2</th><td>SUCCESS</td></tr>"));
    String log = read(JDBC_LOG);
    // The create statement runs on db2 with the given user, password and tablespace.
    assertTrue(log.contains("[create] db2: create user STRMADM2 identified by \"secret2\" default tablespace USERS"));
    // Granting the privilege binds the new user's name as parameter 1.
    assertTrue(log.contains("[dbms_streams_auth.grant_admin_privilege] db2: begin dbms_streams_auth.grant_admin_privilege("
                            + "grantee => ?, grant_privileges => true); end; -- binds 1=STRMADM2"));
  }

  @Test
  public void createStrmAdminWithoutTheDbaPasswordIsRefused() throws Exception
  {
    setup("event=showOptions");
    setup("event=createStrmAdmin&previousPage=setupMain");
    // sys_pwd is left out, so the form is refused and the message is shown under that field.
    ConsoleClient page = setup("event=confCreateStrmAdmn&strm_user=STRMADM3&strm_pwd=secret3&sys_user=system"
                               + "&pageName=" + PAGE + "createStrmAdmin");
    assertPage("createStrmAdmin", page);
    assertTrue(page.body, page.body.contains("<tr><th>sys_pwd</th><td>Give the user name and password of a user with DBA privileges.</td></tr>"));
  }

  /** Checked rows are removed as displayed, the later ones first (db1 and db2 of db1..db3). */
  @Test
  public void deleteRowRemovesTheCheckedTargets() throws Exception
  {
    setup("event=showOptions");
    setup("event=createStrmAdmin&previousPage=setupMain");
    String form = "&pageName=" + PAGE + "createStrmAdmin";
    // Indexes 0, 1 and 2 put db1, db2 and db3 in the selection.
    setup("event=targetSelected&ToBeAddedSubComponentsIndexes=0,1,2" + form);
    // Rows 0 and 1 are checked for deletion.
    ConsoleClient page = setup("event=deleteRow&targetList:selected:0=on&targetList:selected:1=on" + form);
    assertPage("createStrmAdmin", page);
    // The body is cut between the TargetsSelected and StartIndex headings so that only the
    // selection list is searched.
    String selected = page.body.substring(page.body.indexOf("<th>TargetsSelected</th>"));
    selected = selected.substring(0, selected.indexOf("<th>StartIndex</th>"));
    assertTrue(selected, selected.contains("<li>db3</li>"));
    // Both checked targets are gone while the unchecked db3 stays.
    assertTrue(selected, !selected.contains("<li>db1</li>") && !selected.contains("<li>db2</li>"));
  }
}
