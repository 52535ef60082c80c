/*
 * Checks how PAFDataSource reads through the connection of the context installed on
 * ProcedureManager. Under a PAFDepot.AutoPAFContext, a read failing with code 17002 closes the
 * connection and is retried once on a new one; a second such failure comes out as a DALException
 * whose cause is the SQLException. Other codes, and 17002 under a plain PAFContext, are thrown as
 * the SQLException itself, and in the plain case the connection stays open.
 */
package oracle.sysman.pp.paf.dal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;

import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.pp.paf.api.PAFContext;
import oracle.sysman.pp.paf.api.ProcedureManager;
import oracle.sysman.pp.paf.impl.PAFDepot;

import org.junit.BeforeClass;
import org.junit.Test;

/** Reads through PAFDataSource: a lost connection is retried once, only under an automatic context. */
public class PAFDataSourceTest
{
  @BeforeClass
  public static void repository()
  {
    System.setProperty("stub.jdbc.data", "src/test/resources/paf/repo.txt");
    System.setProperty("stub.jdbc.log", "target/paf-repo-test.log");
  }

  /**
   * Installs a new AutoPAFContext as the current context and returns it, so the test can read its
   * connection.
   */
  private static PAFDepot.AutoPAFContext auto()
  {
    PAFDepot.AutoPAFContext ctx = new PAFDepot.AutoPAFContext();
    ProcedureManager.instance().setPAFContext(ctx);
    return ctx;
  }

  @Test
  public void aLostConnectionIsRetriedOnceOnANewConnection() throws Exception
  {
    PAFDepot.AutoPAFContext ctx = auto();
    Connection first = ctx.getRepositoryConnection();
    // LOST fails once in the data. The retry returns version 2.0, the first connection is closed,
    // and the context hands out a different one.
    assertEquals("2.0", PAFDataSource.instance().getProcedure("LOST").getVersion());
    assertTrue(first.isClosed());
    assertNotSame(first, ctx.getRepositoryConnection());
    // the retry of getTextualData returns the bytes
    assertEquals("Hello", new String(PAFDataSource.instance().getTextualData("T1"), "US-ASCII"));
    try
    {
      // TWICE fails on the retry as well, and that failure is thrown wrapped in a DALException
      // whose cause carries 17002.
      PAFDataSource.instance().getProcedure("TWICE");
      fail();
    }
    catch (DALException e)
    {
      assertEquals(17002, ((SQLException) e.getCause()).getErrorCode());
    }
  }

  @Test
  public void otherErrorsAndOtherContextsAreNotRetried() throws Exception
  {
    auto();
    try
    {
      PAFDataSource.instance().getProcedure("BAD");
      fail();
    }
    catch (SQLException e)
    {
      assertEquals(942, e.getErrorCode());
      assertFalse(e instanceof DALException);
    }
    final Connection conn = ConnectionService.getRepositoryConnection();
    // A plain context that always returns the same connection: a 17002 failure under it is not
    // retried and does not close that connection.
    ProcedureManager.instance().setPAFContext(new PAFContext()
    {
      public Connection getRepositoryConnection()
      {
        return conn;
      }
    });
    try
    {
      PAFDataSource.instance().getProcedure("PLAIN");
      fail();
    }
    catch (SQLException e)
    {
      assertEquals(17002, e.getErrorCode());
      assertFalse(conn.isClosed());
    }
  }

  @Test
  public void theScheduledDateIsShownAsScheduledInTheJobsTimeZone() throws Exception
  {
    auto();
    String date = PAFDataSource.instance().getInstanceScheduledDateString("J1", Locale.US);
    assertTrue(date, date.startsWith("Mar 1, 2026") && date.contains("10:00:00"));
  }
}
