/*
 * Reads the database's current time and returns it as a Timestamp.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Reads the repository's current time.
 */
public class GetSysDate extends DataAccessObject
{
  public Timestamp getSysDate(Connection conn) throws SQLException
  {
    String now = queryString(conn, "SELECT SYSDATE FROM dual", null);
    // Timestamp.valueOf accepts only the yyyy-mm-dd hh:mm:ss[.f] form and throws
    // IllegalArgumentException on other text.
    return now == null ? null : Timestamp.valueOf(now);
  }
}
