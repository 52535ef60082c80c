/*
 * Runs the stop_blackout command through EmCLI.run with captured output and error streams, against
 * the repository data file set before any test, and checks each exit code together with the exact
 * text written. Each emcli call overwrites the out and err fields, so an assertion on them refers
 * only to the most recent call. CommandOptions is also tested on its own, to show how option
 * specs, defaults and parse errors combine.
 */
package oracle.sysman.emCLI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/** emcli stop_blackout through the emcli start, on src/test/resources/blackout/repo.txt. */
public class EmCLITest
{
  /**
   * Text the last emcli call wrote to standard output; replaced on every call, as is err below.
   */
  private String out;
  private String err;

  @BeforeClass
  public static void data()
  {
    // @BeforeClass runs once before all tests, so every command in this class reads the repository
    // from this data file.
    System.setProperty("stub.jdbc.data", "src/test/resources/blackout/repo.txt");
  }

  private int emcli(String... args) throws Exception
  {
    ByteArrayOutputStream o = new ByteArrayOutputStream();
    ByteArrayOutputStream e = new ByteArrayOutputStream();
    // Autoflush streams make each line reach the byte buffers before they are read; the exit code
    // comes back as a value instead of ending the process.
    int rc = EmCLI.run(args, new PrintStream(o, true), new PrintStream(e, true));
    out = o.toString();
    err = e.toString();
    return rc;
  }

  @Test
  public void stopsBlackout() throws Exception
  {
    // err is the assertion message, so a failure shows what the command reported.
    assertEquals(err, 0, emcli("stop_blackout", "-name=b1"));
    assertEquals("Blackout \"b1\" stopped successfully\n", out);
  }

  @Test
  public void syntaxErrors() throws Exception
  {
    // 223 is the exit code for option syntax errors, both for an invalid value and for a missing
    // required option.
    assertEquals(223, emcli("stop_blackout", "-createdby=1bad", "-name=b1"));
    assertTrue(err, err.startsWith("Syntax Error: User name \"1bad\" is not valid"));
    assertEquals(223, emcli("stop_blackout", "-async"));
    assertEquals("Syntax Error: Required option \"-name\" is missing\n", err);

    HashMap defaults = new HashMap();
    defaults.put("sleep", 7);
    // As the assertions show, = marks a required value, : an optional one and ! a flag, while s
    // and i stand for string and integer; the defaults map supplies sleep.
    CommandOptions co = new CommandOptions("name=s,createdby:s,async!,sleep:i,verbose!", defaults);
    // -createdby without a value reads as an empty string, -sleep= with an empty value falls back
    // to the default 7, and async, never given, reads false.
    assertEquals(0, co.readOptions(new String[]{"-name=b", "-createdby", "-sleep="}, Locale.ENGLISH));
    assertEquals("", co.getStringArg("createdby"));
    assertEquals(7, co.getIntegerArg("sleep"));
    assertEquals(false, co.getBooleanArg("async"));
    co = new CommandOptions("name=s,async!,sleep:i", new HashMap());
    // Parsing goes on after each bad argument, so all five messages are collected in argument
    // order and the required-option check comes last; "verbose" without a dash is not an option.
    assertEquals(223, co.readOptions(new String[]{"-name", "-async=y", "-sleep=x", "verbose"}, Locale.ENGLISH));
    assertEquals("Syntax Error: Option \"-name\" needs a value\n"
      + "Syntax Error: Option \"-async\" takes no value\n"
      + "Syntax Error: Value \"x\" of option \"-sleep\" is not an integer\n"
      + "Syntax Error: Unrecognized option \"verbose\"\n"
      + "Syntax Error: Required option \"-name\" is missing\n", co.getOptionMessages());
  }

  @Test
  public void ownerCheckAndDatabaseErrors() throws Exception
  {
    // Stopping a blackout created by someone else needs SUPER_USER, which the caller JOE lacks,
    // giving 219.
    assertEquals(219, emcli("stop_blackout", "-name=b9", "-createdby=scott"));
    assertTrue(err, err.contains("You (\"JOE\") do not have the SUPER_USER privilege"));
    // Each name picks one repository case, and each outcome has its own code: 1 for missing, 3 for
    // agent-side, 218 for a start in progress and 221 for a database failure.
    assertEquals(1, emcli("stop_blackout", "-name=gone"));
    assertEquals("Error: Blackout \"gone\" created by user \"JOE\" does not exist\n", err);
    assertEquals(3, emcli("stop_blackout", "-name=agentside"));
    assertTrue(err, err.startsWith("Error: Agent-side blackouts"));
    assertEquals(218, emcli("stop_blackout", "-name=starting", "-async"));
    assertEquals("Error: The start of the blackout is currently being processed\n", err);
    assertEquals(221, emcli("stop_blackout", "-name=broken"));
    assertEquals("Error: Repository operation failed: ORA-20999: internal\n", err);
  }

  @Test
  public void pollingOutcomes() throws Exception
  {
    // States reported after the stop request: an agent communication failure gives 5, already
    // pending stop gives 218, the same code as a start in progress, and already ended gives 2.
    assertEquals(5, emcli("stop_blackout", "-name=agentdown"));
    assertEquals("Error: Stop blackout failed: Error communicating with agent\n", err);
    assertEquals(218, emcli("stop_blackout", "-name=pending"));
    assertEquals("Error: The blackout is already pending stop\n", err);
    assertEquals(2, emcli("stop_blackout", "-name=ended"));
    assertEquals("Error: The blackout has already ended or stopped\n", err);

    // Stoppable after a refused first stop: stopped again, then traced once per state.
    assertEquals(err, 0, emcli("stop_blackout", "-name=restop", "-verbose"));
    // With -verbose each polled state is traced, and the stoppable state must be followed directly
    // by the result of the second stop.
    assertTrue(out, out.contains("Trace: BLACKOUT_STOPPABLE_STATE\nTrace: stopBlackout() returned 0\n"));
    // Equal first and last index means the transition state was traced once, or not at all if both
    // are -1.
    assertEquals(out, out.indexOf("BLACKOUT_TRANSITION_STATE"), out.lastIndexOf("BLACKOUT_TRANSITION_STATE"));
    assertTrue(out, out.endsWith("Blackout \"restop\" stopped successfully\n"));

    try
    {
      // An unknown state is not mapped to an exit code; run throws an Error that reaches the
      // caller.
      emcli("stop_blackout", "-name=weird");
      fail();
    }
    catch (Error e)
    {
      assertEquals("Internal Error: unknown blackout state in stop_blackout", e.getMessage());
    }
  }
}
