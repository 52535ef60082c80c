package oracle.sysman.emo.dist.streams;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.List;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/** Streams operations on a database that are not part of one setup page. */
public class StreamsCommandHandler
{
  private static final StreamsCommandHandler s_instance = new StreamsCommandHandler();

  public static StreamsCommandHandler getInstance()
  {
    return s_instance;
  }

  /**
   * Recovers a failed setup script: action FORWARD (runs the script on from the failed block),
   * ROLLBACK (undoes it) or PURGE (forgets it). Returns 1 when the recovery ran.
   */
  public int recoverOperation(EMConnection conn, String scriptId, String action) throws SQLException
  {
    CallableStatement stmt = null;
    try
    {
      stmt = conn.prepareCall("begin dbms_streams_adm.recover_operation(script_id => ?, operation_mode => ?); end;");
      stmt.setString(1, scriptId);
      stmt.setString(2, action == null ? "FORWARD" : action.toUpperCase());
      stmt.execute();
      return 1;
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  /** Whether a setup script is being generated or run on the database. */
  public boolean isSetupInProgress(EMConnection conn) throws SQLException
  {
    List rows = conn.executeQuery("select count(*) from dba_recoverable_script where status in (?, ?)",
                                  new String[] {"GENERATING", "EXECUTING"}, 1);
    return !rows.isEmpty() && Integer.parseInt(((String[]) rows.get(0))[0].trim()) > 0;
  }
}
