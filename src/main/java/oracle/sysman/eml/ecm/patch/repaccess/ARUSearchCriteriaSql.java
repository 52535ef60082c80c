/*
 * Looks up the patch service's release id for a product's release name in mgmt_aru_releases, using
 * a prepared statement bound by position and closed in a finally block.
 */
package oracle.sysman.eml.ecm.patch.repaccess;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Repository look-ups for patch searches.
 */
public class ARUSearchCriteriaSql
{
  private static final String RELEASE_ID =
    "SELECT release_id FROM mgmt_aru_releases WHERE release_name = ? AND product_id = ?";

  /** The patch service's release id of the product's version; SQLException when unknown. */
  public static long getReleaseId(Connection conn, String version, long productId)
    throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(RELEASE_ID);
      stmt.setString(1, version);
      stmt.setLong(2, productId);
      rs = stmt.executeQuery();
      // A missing release is reported as an SQLException rather than a sentinel value, so callers
      // handle it along with their other repository errors. If the name occurs twice, the first
      // row wins.
      if (!rs.next())
        throw new SQLException("No release " + version + " of product " + productId + " is known");
      return rs.getLong(1);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }
}
