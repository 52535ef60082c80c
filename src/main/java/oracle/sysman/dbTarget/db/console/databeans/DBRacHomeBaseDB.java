/*
 * Loads a cluster database's current alerts and hands them out row by row. After init sets the
 * request, target and type, populate calls emd_rac.get_alerts_info and copies each row of the
 * returned cursor into m_alerts. Then each AlertData from getAlertData walks that shared list with
 * its own position. A second populate call appends the rows again, since the list is never
 * cleared.
 */
package oracle.sysman.dbTarget.db.console.databeans;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.DatabeanBase;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * The databean of a cluster database home page's alerts: the current alerts of the
 * database and its members, from the repository's alert cursor (the 16 columns of
 * emd_rac.get_alerts_info).
 */
public class DBRacHomeBaseDB extends DatabeanBase
{
  /**
   * All instances share this logger.
   */
  private static Category s_log = Category.getInstance("db.rac");
  /**
   * Each element is an Object[16] whose index i holds cursor column i + 1.
   */
  private List m_alerts = new ArrayList();

  /** A databean for the page parts (32: alerts) in the mode; the NONE arguments select no sub-page. */
  public static DatabeanBase construct(ServletContext context, HttpServletRequest request, String page,
                                       String subPage, String region, String item, int parts, int mode)
  {
    // Ignores every argument; the new bean has no request or target until init is called.
    return new DBRacHomeBaseDB();
  }

  public boolean populate()
  {
    OracleCallableStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = (OracleCallableStatement)new ConnectionService().getConnection(m_request)
               .prepareCall("begin emd_rac.get_alerts_info(?,?,?); end;");
      stmt.setString(1, m_target);
      stmt.setString(2, m_type);
      // Parameter 3 returns a ref cursor, read back by getCursor after execute.
      stmt.registerOutParameter(3, OracleTypes.CURSOR);
      stmt.execute();
      rs = stmt.getCursor(3);
      // The null check ends the loop at once when no cursor is returned.
      while (rs != null && rs.next())
      {
        Object[] row = new Object[16];
        // Index 5 (cursor column 6) is kept as a Timestamp and all others as Strings: for i = 5,
        // rs.getTimestamp(6) goes to row[5], which getTimestamp() reads.
        for (int i = 0; i < 16; i++)
          row[i] = (i == 5) ? rs.getTimestamp(6) : rs.getString(i + 1);
        m_alerts.add(row);
      }
      // True even when the cursor held no rows.
      return true;
    }
    catch (SQLException e)
    {
      // Rows read before the failure stay in m_alerts.
      s_log.error("Cannot load the alerts of " + m_target + ": " + e.getMessage());
      return false;
    }
    finally
    {
      // Closes the statement and cursor on both the success and the failure paths.
      JDBCUtil.close(stmt, rs);
    }
  }

  /**
   * Each call gives a fresh cursor starting before the first alert.
   */
  public AlertData getAlertData()
  {
    return new AlertData();
  }

  /** A cursor over the loaded alerts: next() moves to the next alert. */
  public class AlertData
  {
    /**
     * Starting at -1 means a getter called before the first next() asks the list for index -1 and
     * throws IndexOutOfBoundsException.
     */
    private int m_pos = -1;

    public boolean next()
    {
      // With two alerts: true (position 0), true (1), false (2); further calls keep advancing and
      // stay false.
      return ++m_pos < m_alerts.size();
    }

    private String col(int column)
    {
      // Column is 1-based; col(6) would throw ClassCastException because that slot holds a
      // Timestamp.
      return (String)((Object[])m_alerts.get(m_pos))[column - 1];
    }

    public String getTargetName() { return col(1); }
    public String getTargetType() { return col(2); }
    public String getTargetDisplayType() { return col(3); }
    /**
     * Integer.parseInt throws NumberFormatException when column 4 is null or not a whole number.
     */
    public int getSeverity() { return Integer.parseInt(col(4)); }
    public String getMessage() { return col(5); }
    public Timestamp getTimestamp() { return (Timestamp)((Object[])m_alerts.get(m_pos))[5]; }
    public String getMetricName() { return col(9); }
    public String getMetricCol() { return col(10); }
    public String getKeyVal() { return col(11); }
    public String getMetLabel() { return col(12); }
    public String getColLabel() { return col(13); }
    public String getMessageId() { return col(14); }
    public String getMessageParams() { return col(15); }
    public String getImpact() { return col(16); }
  }
}
