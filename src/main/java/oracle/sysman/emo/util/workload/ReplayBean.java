package oracle.sysman.emo.util.workload;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * A workload replay: the capture it replays (id, name and start time, read from the
 * repository) and the calibration of its replay directory.
 */
public class ReplayBean extends CaptureReplayBaseBean
{
  private final long m_captureId;
  private String m_captureName;
  private Timestamp m_captureStartTime;

  public ReplayBean(long captureId)
  {
    m_captureId = captureId;
  }

  public long getCaptureId()
  {
    return m_captureId;
  }

  public String getCaptureName()
  {
    return m_captureName;
  }

  public Timestamp getCaptureStartTime()
  {
    return m_captureStartTime;
  }

  /** Reads the capture's name and start time from the repository. */
  public void populateCaptureSummary(PageInfo pageInfo) throws SQLException
  {
    ConnectionService connSrv = (ConnectionService)ServiceUtil.getService(pageInfo.getServletContext(),
                                                                           ConnectionService.class.getName());
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = connSrv.getConnection(pageInfo.getServletRequest()).prepareStatement(
        "select capture_name, capture_start from mgmt_workload_captures where capture_id = ?");
      stmt.setLong(1, m_captureId);
      rs = stmt.executeQuery();
      if (rs.next())
      {
        m_captureName = rs.getString(1);
        m_captureStartTime = rs.getTimestamp(2);
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /**
   * Calibrates the replay of the capture in the directory on the database of the connection;
   * returns the calibration report (XML, root replay_calibration).
   */
  public static String calibrate(Connection conn, String directory) throws SQLException
  {
    CallableStatement stmt = null;
    try
    {
      stmt = conn.prepareCall("begin ? := dbms_workload_replay.calibrate(?); end;");
      stmt.registerOutParameter(1, Types.CLOB);
      stmt.setString(2, directory);
      stmt.execute();
      return stmt.getString(1);
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }
}
