/*
 * Starts ProvisioningDaemon once for the class, reads the JDBC log it produces, and checks the
 * order of saved states, instance rows and responses. runDaemon polls the log until the response
 * to R5 appears, so the tests assume R5 is the last request handled. events turns matching log
 * lines into a space-separated event string for one instance.
 */
package oracle.sysman.pp.paf.dal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The daemon the console starts, on the start data: what each state saved and each response
 * said, in order, as the repository stand-in logged it.
 */
public class ProvisioningDaemonTest
{
  /**
   * Group 1 is the state GUID, group 2 the instance it belongs to, and group 3 its status, taken
   * from logged parameters 1, 2 and 7.
   */
  private static final Pattern SAVE = Pattern.compile("save_state\\].* 1=(\\S+) 2=(\\S+) .* 7=(\\S+) 8=");
  /**
   * Group 1 is the instance GUID and group 2 its status from parameter 5.
   */
  private static final Pattern INSTANCE = Pattern.compile("save_instance\\].* 1=(\\S+) 2=.* 5=(\\S+) 6=");
  /**
   * Captures the request id and status of a response; responses for every instance match.
   */
  private static final Pattern RESPONSE = Pattern.compile("response request=\"(\\w+)\".* status=\"(\\w+)\"");
  private static List<String> s_log;

  @BeforeClass
  public static void runDaemon() throws Exception
  {
    File log = new File("target/paf-daemon-test.log");
    // The old log is deleted first so the poll cannot see R5 from an earlier run.
    log.delete();
    System.setProperty("stub.jdbc.data", "stubs/data/jdbc/paf.txt");
    System.setProperty("stub.jdbc.log", log.getPath());
    ProvisioningDaemon.start();
    // s_log is null until the first read. The loop sleeps at most 300 × 100 ms = 30 s, stops as
    // soon as R5's response appears, and keeps the last read either way.
    for (int i = 0; i < 300 && (s_log == null || !s_log.toString().contains("request=\"R5\"")); i++)
    {
      Thread.sleep(100);
      s_log = Files.readAllLines(log.toPath());
    }
  }

  /** The saved states and instance rows (GUID:status) of the instance and the daemon's responses (request:status). */
  private static String events(String instance)
  {
    StringBuilder b = new StringBuilder();
    // Each line is tried against all three patterns in turn. Save and instance lines add
    // GUID:status, such as I1-S1:RUNNING, only for the given instance, while response lines are
    // added whatever instance they name.
    for (String line : s_log)
    {
      Matcher m = SAVE.matcher(line);
      if (m.find() && m.group(2).equals(instance))
        b.append(m.group(1)).append(':').append(m.group(3)).append(' ');
      m = INSTANCE.matcher(line);
      if (m.find() && m.group(1).equals(instance))
        b.append(m.group(1)).append(':').append(m.group(2)).append(' ');
      m = RESPONSE.matcher(line);
      if (m.find())
        b.append(m.group(1)).append(':').append(m.group(2)).append(' ');
    }
    return b.toString().trim();
  }

  @Test
  public void aStartRequestRunsTheInstanceToCompleted()
  {
    // Responses R2 to R4 belong to I2 and are stripped, leaving R1:RUNNING right after I1 starts
    // running.
    assertEquals("I1:SCHEDULED I1-ROOT:RUNNING I1-PHASE1:SCHEDULED I1-ROOT:RUNNING I1-PHASE1:RUNNING I1-S1:SCHEDULED " +
                 "I1-PHASE1:RUNNING I1-S1:RUNNING I1:RUNNING R1:RUNNING I1-S1:COMPLETED I1-S2:SCHEDULED I1-PHASE1:RUNNING " +
                 "I1-S2:SKIPPED I1-PHASE1:COMPLETED I1-PHASE2:SCHEDULED I1-ROOT:RUNNING I1-PHASE2:RUNNING " +
                 "I1-S3:SCHEDULED I1-PHASE2:RUNNING I1-S3:RUNNING I1-S3:COMPLETED I1-S4:SCHEDULED " +
                 "I1-PHASE2:RUNNING I1-S4:RUNNING I1-S4:COMPLETED I1-PHASE2:COMPLETED I1-ROOT:COMPLETED I1:COMPLETED",
                 events("I1").replaceAll(" R[234]:\\w+", ""));
  }

  @Test
  public void aPauseRequestLeavesItPausedAndAResumeCompletesIt()
  {
    // R1 belongs to I1 and is removed; R2 to R4 stay to show where the start, pause and resume
    // arrive among I2's states.
    String events = events("I2").replaceAll("R1:\\w+ ", "");
    assertTrue(events, events.contains("R2:RUNNING I2-ROOT:PAUSED I2-PHASE1:PAUSED I2:PAUSED R3:PAUSED I2-S1:COMPLETED I2-ROOT:RUNNING"));
    assertTrue(events, events.contains("I2-S2:SKIPPED"));
    assertTrue(events, events.contains("I2:RUNNING R4:RUNNING"));
    assertTrue(events, events.endsWith("I2-PHASE2:COMPLETED I2-ROOT:COMPLETED I2:COMPLETED"));
  }

  /**
   * One of two phases done gives progress 1 / 2 = 0.5.
   */
  @Test
  public void responsesCarryTheProgress()
  {
    // on resume the first phase is done, the second just started
    assertTrue(s_log.toString().contains("<response request=\"R4\" instance=\"I2\" status=\"RUNNING\" progress=\"0.5\"/>"));
  }

  @Test
  public void aStartOfAnUnknownProcedureGetsAnErrorResponse()
  {
    // For an unknown procedure the response carries the exception class as an error attribute
    // instead of a status.
    assertTrue(s_log.toString().contains("<response request=\"R5\" instance=\"I3\" error=\"java.lang.NullPointerException"));
  }
}
