package oracle.sysman.emo.dist.streams.tts;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.dist.streams.StreamSetupBean;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/** Tablespace work of the tablespace replication: the tablespaces, their files and containment. */
public class TTSCommandHandler
{
  private static final TTSCommandHandler s_instance = new TTSCommandHandler();

  public static TTSCommandHandler getInstance()
  {
    return s_instance;
  }

  /**
   * Checks that the tablespaces (a comma list, trailing comma allowed) are self-contained and
   * returns the violations found, one a line; empty when there are none.
   */
  public String checkContainment(EMConnection conn, String tablespaces) throws AdminObjectException
  {
    String list = tablespaces.endsWith(",") ? tablespaces.substring(0, tablespaces.length() - 1) : tablespaces;
    CallableStatement stmt = null;
    try
    {
      stmt = conn.prepareCall("begin dbms_tts.transport_set_check(?, true); end;");
      stmt.setString(1, list);
      stmt.execute();
      List rows = conn.executeQuery("select violations from transport_set_violations", new String[0], 1);
      StringBuffer violations = new StringBuffer();
      for (int i = 0; i < rows.size(); i++)
        violations.append(((String[]) rows.get(i))[0]).append('\n');
      return violations.toString();
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage(), e);
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  /**
   * Reads the permanent user tablespaces into the bean (once per wizard run): they are all
   * available until chosen.
   */
  public void populateTablespaces(EMConnection conn, StreamSetupBean bean)
  {
    if (bean == null || bean.getOriginalTS() != null)
      return;
    Vector ts = new Vector();
    try
    {
      List rows = conn.executeQuery("select tablespace_name from dba_tablespaces where contents = ? "
          + "and tablespace_name not in ('SYSTEM', 'SYSAUX') order by tablespace_name", new String[] {"PERMANENT"}, 1);
      for (int i = 0; i < rows.size(); i++)
        ts.add(((String[]) rows.get(i))[0]);
    }
    catch (SQLException e)
    {
      return;
    }
    bean.setOriginalTS(ts);
    bean.setAvailableTS(new Vector(ts));
    bean.setSelectedTS(new Vector());
  }

  /** The data files of the tablespaces, each a String[] {tablespace, file path}. */
  public Vector getDataFiles(EMConnection conn, Vector tablespaces)
  {
    Vector files = new Vector();
    for (int i = 0; tablespaces != null && i < tablespaces.size(); i++)
    {
      try
      {
        List rows = conn.executeQuery("select tablespace_name, file_name from dba_data_files where tablespace_name = ?",
                                      new String[] {(String) tablespaces.elementAt(i)}, 2);
        files.addAll(rows);
      }
      catch (SQLException e)
      {
      }
    }
    return files;
  }
}
