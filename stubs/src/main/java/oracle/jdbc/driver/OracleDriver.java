package oracle.jdbc.driver;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for the vendor's JDBC driver and, behind it, the repository database
 * (with the console's stored procedures) and the monitored databases. It accepts
 * jdbc:oracle: URLs (e.g. jdbc:oracle:thin:@127.0.0.1:1521:emrep). It does not
 * interpret SQL: each executed statement is answered from plain-text data.
 *
 * <h3>Where the data comes from</h3>
 * System property stub.jdbc.data: a file, or a directory whose *.txt files are all
 * read, sorted by name (default stubs/data/jdbc). Every executed statement, commit
 * and rollback is logged, one line each (key, database, SQL, bound values, the
 * entry that answered), to the file named by stub.jdbc.log (default
 * target/stub-jdbc.log), appended and flushed at each line.
 *
 * <h3>Which entry answers a statement</h3>
 * The statement's key is, case-insensitively:
 * <ul>
 * <li>for a call (SQL starting with begin, { or call): the routine, e.g.
 *     mgmt_blackout_ui.stop_blackout for "begin mgmt_blackout_ui.stop_blackout(?,?); end;",
 *     mgmt_target.get_target_guid for "begin ? := mgmt_target.get_target_guid(?,?); end;";</li>
 * <li>otherwise the first name after FROM, INTO or UPDATE (e.g. mgmt_targets,
 *     v$instance, sysman.mgmt_targets as written); for FROM TABLE(f(...)) the function f;</li>
 * <li>else the statement's first word (create, alter, grant ...).</li>
 * </ul>
 * The log shows each statement's key. An entry starts with a header line
 * <pre>
 *   [key]                      any database
 *   [key 2=host1 3=host]       only when bound parameter 2 is host1 and 3 is host
 *   [key db=orcl]              only on connections to database orcl (the SID or service
 *                              at the end of the URL, e.g. ...:1521:orcl)
 * </pre>
 * Of the entries whose conditions hold, the one with most conditions (db= counts
 * as one) answers; on a tie the first. A bound value is compared in the form the log
 * shows it (numbers as digits, RAW as hex, null as null, arrays as [..]).
 *
 * <h3>The answer</h3>
 * Lines after the header, until the next header:
 * <pre>
 *   out 1 some text            out parameter 1 (a cell, see below)
 *   out 5 cursor               out parameter 5 is a cursor: a table follows
 *     blackout_status|job_status     (table lines are indented: a header line,
 *     1|0                             then one line per row, cells split by |)
 *   rows                       the statement's result set: a table follows
 *     target_name|target_type
 *     host1|host
 *   update 3                   the update count
 *   error 20703 ORA-20703: Blackout does not exist
 *                              throw an SQLException with this vendor code and message
 *   ---                        starts the next answer: successive executions get
 *                              successive answers, the last one repeats
 * </pre>
 * A cell is a bare text (trimmed), 'quoted text' ('' for a quote), null or an
 * empty cell (SQL NULL), an array [a,b,c] or a struct {x,y}; arrays and structs
 * nest, e.g. [{host1,host},{db1,oracle_database}]. Values are kept as text and
 * converted when read (getInt, getTimestamp from yyyy-mm-dd[ hh:mm:ss], getRAW and
 * getBytes from hex ...). Blank lines and lines starting with # are ignored.
 *
 * <h3>No entry</h3>
 * A statement no entry answers is logged with "no entry matched": a query gives
 * an empty result, a call gives null out parameters (an empty cursor for a
 * registered cursor), an update 0 rows.
 */
public class OracleDriver implements Driver
{
  private static StubData s_data;
  private static String s_dataPath;
  private static PrintWriter s_log;
  private static String s_logPath;

  public Connection connect(String url, Properties info) throws SQLException
  {
    if (!acceptsURL(url))
      return null;
    return StubConnection.create(url, info.getProperty("user"));
  }

  public boolean acceptsURL(String url)
  {
    return url != null && url.startsWith("jdbc:oracle:");
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
  {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion()
  {
    return 1;
  }

  public int getMinorVersion()
  {
    return 0;
  }

  public boolean jdbcCompliant()
  {
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException
  {
    throw new SQLFeatureNotSupportedException();
  }

  /** The data named by stub.jdbc.data, read again when the property changes. */
  static synchronized StubData data() throws SQLException
  {
    String path = System.getProperty("stub.jdbc.data", "stubs/data/jdbc");
    if (!path.equals(s_dataPath))
    {
      try
      {
        s_data = StubData.load(new File(path));
      }
      catch (IOException | IllegalArgumentException e)
      {
        throw new SQLException("stand-in data " + path + ": " + e.getMessage(), e);
      }
      s_dataPath = path;
      log("data from " + new File(path).getAbsolutePath() + ": " + s_data.size() + " entries");
    }
    return s_data;
  }

  /** Appends one line to the file named by stub.jdbc.log. */
  static synchronized void log(String line)
  {
    String path = System.getProperty("stub.jdbc.log", "target/stub-jdbc.log");
    try
    {
      if (!path.equals(s_logPath))
      {
        if (s_log != null)
          s_log.close();
        File f = new File(path).getAbsoluteFile();
        f.getParentFile().mkdirs();
        s_log = new PrintWriter(new FileWriter(f, true));
        s_logPath = path;
      }
      s_log.println(line);
      s_log.flush();
    }
    catch (IOException e)
    {
      System.err.println("stub-jdbc: " + line);
    }
  }
}
