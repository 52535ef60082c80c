/*
 * Runs TestDBCloneCommand through JobRunner with a fixed set of source and destination parameters
 * plus each test's own, against an AgentStandIn that logs the commands it receives. The class
 * setup starts the agent, writes a copy of the workload repository data pointing at it and sets
 * stub.jdbc.data. Each test starts with the agent log deleted, then checks the returned status
 * pair and that expected fragments occur in the log in order.
 */
package oracle.sysman.emo.util.testdb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import oracle.sysman.emdrep.jobs.CommandManager;
import oracle.sysman.emdrep.jobs.JobRunner;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standins.AgentStandIn;

/** The test database clone job, run as the job runner runs it, against the stand-ins. */
public class TestDBCloneCommandTest
{
  private static final File DIR = new File("target/testdb-test");
  private static final File AGENT_LOG = new File(DIR, "agent.log");
  /**
   * Parameters shared by both tests; run puts each test's extra parameters after these.
   */
  private static final String[] SOURCE =
    {"sourceHost=srchost", "sourcePort=1521", "sourceSID=prod", "sourceTargetType=oracle_database",
     "sourceOracleHome=/u01/db_1", "sourceHostUser=srcuser", "sourceHostPassword=s1", "sourceDBUser=sys",
     "sourceDBPassword=prodpw", "sourceDBRole=sysdba", "sourceDBVersion=11.1.0.7.0", "sourceDBID=1234567890", "targetHostUser=dstuser",
     "targetHostPassword=d1", "targetOracleHome=/u02/db_1", "targetSID=testdb", "targetGdbName=testdb.example.com",
     "destWorkDir=/u02/clone"};
  private static AgentStandIn s_agent;

  @BeforeClass
  public static void startStandIns() throws Exception
  {
    DIR.mkdirs();
    s_agent = new AgentStandIn(new File("src/test/resources/jobs/agent-metrics.txt"), AGENT_LOG);
    // Every @AGENT@ in the repository text becomes the URL on the port returned by start(0), so
    // the job reaches this agent.
    String repo = new String(Files.readAllBytes(new File("src/test/resources/workload/repo.txt").toPath()),
                             StandardCharsets.UTF_8).replace("@AGENT@", "http://127.0.0.1:" + s_agent.start(0) + "/emd/main");
    File repoFile = new File(DIR, "repo.txt");
    Files.write(repoFile.toPath(), repo.getBytes(StandardCharsets.UTF_8));
    System.setProperty("stub.jdbc.data", repoFile.getPath());
  }

  @AfterClass
  public static void stopStandIns()
  {
    s_agent.stop();
  }

  @Before
  public void clearLog()
  {
    // Deleting the log before each test keeps one test's commands out of the next test's ordering
    // check.
    AGENT_LOG.delete();
  }

  private static int[] run(CommandManager manager, String... args) throws Exception
  {
    // The combined array is SOURCE followed by args; for the first test that is 18 + 8 = 26
    // entries.
    String[] all = new String[SOURCE.length + args.length];
    System.arraycopy(SOURCE, 0, all, 0, SOURCE.length);
    System.arraycopy(args, 0, all, SOURCE.length, args.length);
    // The command is passed by class name, as the job runner receives it.
    return JobRunner.run(TestDBCloneCommand.class.getName(), JobRunner.parseParameters(all, 0), manager);
  }

  /** The texts must appear in the log in this order. */
  private static void assertInOrder(String... texts) throws Exception
  {
    String log = new String(Files.readAllBytes(AGENT_LOG.toPath()), StandardCharsets.UTF_8);
    int at = 0;
    for (int i = 0; i < texts.length; i++)
    {
      // Each search starts just past the previous match, so a text listed several times, such as
      // remoteCommand user=dstuser, must occur that many times. A miss fails with the search start
      // in its message.
      int next = log.indexOf(texts[i], at);
      assertTrue(texts[i] + " after " + at + " in\n" + log, next >= 0);
      at = next + texts[i].length();
    }
  }

  @Test
  public void restoresOnAnotherHostWithTheScriptsInOrder() throws Exception
  {
    CommandManager manager = new CommandManager(1);
    int[] status = run(manager, "targetHost=testhost", "sourceWorkDir=/u01/clone", "SCN=9876543",
                       "dataFiles=/u01/prod/system01.dbf", "tempFiles=/u01/prod/temp01.dbf",
                       "redoFiles=/u01/prod/redo01.log", "dbCreateFileDest=/u02/oradata", "archiveLogs=1:100:104");
    // The status pair is compared whole, with the manager's error text as the failure message.
    assertArrayEquals(manager.getErrorText(), new int[] {5, 0}, status);
    // Expected sequence: source-host work (restore script, control file, archive log range),
    // copies to the destination work directory, then on the destination the password file, spfile
    // and nomount start, restore and recovery to the SCN, nid rename, the log wait loop and open,
    // and finally removal of the work directories on the destination and then the source.
    assertInOrder("remoteCommand user=srcuser", "$target_sid = q'prod'", "$dbid = q'1234567890'",
                  "restore controlfile to '/u01/clone/control.ctl'", "SEQUENCE BETWEEN 100 AND 104 THREAD 1",
                  "file=/u01/clone/control.ctl user=srcuser to=/u02/clone/control.ctl user=dstuser",
                  "to=/u02/clone/archivelog_backup1",
                  "remoteCommand user=dstuser", "br_createPasswordFile",
                  "remoteCommand user=dstuser", "CREATE SPFILE='/u02/db_1/dbs/spfiletestdb.ora'", "$startup_state = q'nomount'",
                  "remoteCommand user=dstuser", "RESTORE CONTROLFILE FROM '/u02/clone/control.ctl'",
                  "''/u01/prod/redo01.log'' TO ''/u02/oradata/TESTDB/onlinelog/redo01.log''",
                  "RECOVER DATABASE  until scn 9876543", "nid  TARGET=sys/prodpw dbname=testdb",
                  "remoteCommand user=dstuser", "from v\\$log", "if I >= retry then", "$startup_state = q'open'",
                  "remoteCommand user=dstuser", "$dirName = \"/u02/clone\"", "removeDir($dirName)",
                  "remoteCommand user=srcuser", "$dirName = \"/u01/clone\"", "removeDir($dirName)");
  }

  @Test
  public void duplicatesOnTheSameHostAndDropsTheDatabaseWhenAStepFails() throws Exception
  {
    CommandManager manager = new CommandManager(1);
    // targetHost equals sourceHost, so the duplicate path runs; a step fails here, giving {4, 6}
    // and an error that names db_clone_10_2.pl.
    int[] status = run(manager, "targetHost=srchost", "postCloneScriptExist=yes", "postCloneIsScriptFile=no");
    assertArrayEquals(new int[] {4, 6}, status);
    assertTrue(manager.getErrorText(), manager.getErrorText().contains("db_clone_10_2.pl"));
    // After the failure the log shows the new database dropped, its spfile and files removed, and
    // then the work directory.
    assertInOrder("br_createPasswordFile", "CREATE SPFILE",
                  "(HOST=srchost)(PORT=1521)))(CONNECT_DATA=(SID=prod))", "duplicate target database to 'testdb'",
                  "$startup_state = q'open'", "\"DROP DATABASE\"", "spfiletestdb.ora", "removeFile",
                  "removeDir($dirName)");
  }
}
