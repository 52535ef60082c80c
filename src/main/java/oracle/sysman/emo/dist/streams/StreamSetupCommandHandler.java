package oracle.sysman.emo.dist.streams;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import oracle.sysman.db.util.DBLoginUtil;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.emd.comm.CommException;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.RemoteOperationException;
import oracle.sysman.emSDK.emd.comm.RemoteOperationResult;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.check.SQLCheckUtil;
import oracle.sysman.eml.host.admin.HostAdminUtils;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.sysman.util.logging.log4j.Log4jLogger;

/**
 * The database, repository and host work of the streams setup wizard: the lists it offers, the
 * checks it makes, the connections to the destination, the script files on the source host and
 * the creation of streams administrators.
 */
public class StreamSetupCommandHandler
{
  private static final Log4jLogger s_log = Log4jLogger.getInstance("emo.streams");
  private static final StreamSetupCommandHandler s_instance = new StreamSetupCommandHandler();
  /** The largest script the wizard reads back from the source host. */
  private static final int MAX_SCRIPT = 32000;

  public static StreamSetupCommandHandler getInstance()
  {
    return s_instance;
  }

  // --- lists -------------------------------------------------------------------------------

  /** The tables whose owner and name start with the given texts, each a String[] {owner, table}. */
  public Vector populateTableLOVList(EMConnection conn, String owner, String tableName) throws SQLException
  {
    return new Vector(conn.executeQuery("select owner, table_name from dba_tables where owner like ? "
        + "and table_name like ? order by owner, table_name",
        new String[] {like(owner).toUpperCase(), like(tableName).toUpperCase()}, 2));
  }

  /** The schemas whose name starts with the text, by name. */
  public Vector populateSchemaList(EMConnection conn, String schemaName) throws AdminObjectException
  {
    try
    {
      List rows = conn.executeQuery("select username from dba_users where username like ? order by username",
                                    new String[] {like(schemaName).toUpperCase()}, 1);
      Vector schemas = new Vector();
      for (int i = 0; i < rows.size(); i++)
        schemas.add(((String[]) rows.get(i))[0]);
      return schemas;
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage(), e);
    }
  }

  /** The directory objects of the source, each a String[] {name, path}. */
  public Vector populateSrcDirObj(EMConnection conn) throws AdminObjectException
  {
    try
    {
      return getDirectories(conn);
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage(), e);
    }
  }

  /** The directory objects of the destination (host, port, SID) seen by the user; empty on failure. */
  public Vector populateDestDirObj(String user, String pwd, String[] connectInfo, StreamSetupBean bean)
  {
    Connection conn = null;
    try
    {
      conn = connect(user, pwd, connectInfo, bean.isServiceNameUsed());
      return getDirectories(conn);
    }
    catch (SQLException e)
    {
      return new Vector();
    }
    finally
    {
      JDBCUtil.close(conn);
    }
  }

  /**
   * The capture processes, each a String[] {name, queue owner, queue name, status}; with a
   * downstream source only those capturing its changes (the database capturing is dbName).
   */
  public Vector getAllCaptureProcs(EMConnection conn, String dwnSrcGlobalName, String dbName)
    throws AdminObjectException
  {
    try
    {
      String sql = "select capture_name, queue_owner, queue_name, status from dba_capture";
      if (dwnSrcGlobalName == null)
        return new Vector(conn.executeQuery(sql, new String[0], 4));
      return new Vector(conn.executeQuery(sql + " where source_database = ?", new String[] {dwnSrcGlobalName}, 4));
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage(), e);
    }
  }

  /**
   * The propagations, each a String[] {name, source queue owner, source queue name, destination
   * queue owner, destination queue name, database link}.
   */
  public Vector getAllPropagateProcs(EMConnection conn) throws AdminObjectException
  {
    try
    {
      return new Vector(conn.executeQuery(PROPAGATIONS, new String[0], 6));
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage(), e);
    }
  }

  /** The apply processes of the destination, each a String[] {name, queue owner, queue name, status}. */
  public Vector getAllApplyProcs(String user, String pwd, String[] connectInfo, boolean serviceNameUsed)
  {
    Connection conn = null;
    try
    {
      conn = connect(user, pwd, connectInfo, serviceNameUsed);
      return new Vector(((EMConnection) conn).executeQuery(APPLIES, new String[0], 4));
    }
    catch (SQLException e)
    {
      return new Vector();
    }
    finally
    {
      JDBCUtil.close(conn);
    }
  }

  private static final String PROPAGATIONS = "select propagation_name, source_queue_owner, source_queue_name, "
    + "destination_queue_owner, destination_queue_name, destination_dblink from dba_propagation";
  private static final String APPLIES = "select apply_name, queue_owner, queue_name, status from dba_apply";

  // --- targets -----------------------------------------------------------------------------

  /** The host, port, SID and version of a database target; nulls when the repository has none. */
  public String[] getTargetInfo(String target, String type, PageInfo pageInfo)
  {
    try
    {
      return DBLoginUtil.getConnectInfo(DBLoginUtil.getRepositoryConnection(pageInfo.getServletRequest()), target, type);
    }
    catch (SQLException e)
    {
      return new String[4];
    }
  }

  /** The type of the database target of that name, null when there is none. */
  public String getTargetType(String target, PageInfo pageInfo)
  {
    try
    {
      List rows = DBLoginUtil.getRepositoryConnection(pageInfo.getServletRequest()).executeQuery(
          "select target_type from mgmt_targets where target_name = ?", new String[] {target}, 1);
      for (int i = 0; i < rows.size(); i++)
        if (((String[]) rows.get(i))[0].endsWith("_database"))
          return ((String[]) rows.get(i))[0];
      return null;
    }
    catch (SQLException e)
    {
      return null;
    }
  }

  /** The global name of the database (host, port, SID) as the user sees it; null when it cannot be read. */
  public String getGlobalName(String user, String pwd, String[] connectInfo)
  {
    Connection conn = null;
    try
    {
      conn = connect(user, pwd, connectInfo, false);
      return StreamSetupBean.queryOne(conn, "select global_name from global_name");
    }
    catch (SQLException e)
    {
      return null;
    }
    finally
    {
      JDBCUtil.close(conn);
    }
  }

  /** Reads the source's version from its connection and the destination's from the repository. */
  public void populateTargetVersions(PageInfo pageInfo, StreamSetupBean bean)
  {
    bean.setSrcVersion(bean.getEMConnection().getDBVersion());
    if (bean.getTarDB() != null && !bean.getTarDB().equals(""))
    {
      String version = getTargetInfo(bean.getTarDB(), bean.getDestTargetType(), pageInfo)[3];
      if (version != null)
        bean.setDestVersion(version);
    }
  }

  /** Reads both versions from the databases themselves (no repository in database control). */
  public void populateTargetVersionsForDBCMode(PageInfo pageInfo, StreamSetupBean bean)
  {
    bean.setSrcVersion(bean.getEMConnection().getDBVersion());
    Connection conn = null;
    try
    {
      conn = getDestConnection(bean, pageInfo);
      if (conn != null && ((EMConnection) conn).getDBVersion() != null)
        bean.setDestVersion(((EMConnection) conn).getDBVersion());
    }
    catch (SQLException e)
    {
    }
    finally
    {
      JDBCUtil.close(conn);
    }
  }

  /**
   * Whether the user can log in to the chosen destination with the password.
   * @throws AdminObjectException when the login fails
   */
  public boolean isValidUser(PageInfo pageInfo, String user, String pwd, StreamSetupBean bean)
    throws AdminObjectException
  {
    String[] info = getTargetInfo(bean.getTarDB(), bean.getDestTargetType(), pageInfo);
    Connection conn = null;
    try
    {
      conn = connect(user, pwd, info, bean.isServiceNameUsed());
      return true;
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage(), e);
    }
    finally
    {
      JDBCUtil.close(conn);
    }
  }

  // --- checks ------------------------------------------------------------------------------

  /** Whether the user is a streams administrator with local privileges on the database. */
  public boolean isLocalStrmAdmin(Connection conn, String user)
  {
    try
    {
      List rows = ((EMConnection) conn).executeQuery("select count(*) from dba_streams_administrator "
          + "where username = ? and local_privileges = ?", new String[] {user, "YES"}, 1);
      return !rows.isEmpty() && Integer.parseInt(((String[]) rows.get(0))[0].trim()) > 0;
    }
    catch (SQLException e)
    {
      return false;
    }
  }

  /**
   * The chosen tables (of the chosen schemas, or the tables themselves) that have columns
   * streams cannot replicate: owner.table to the reason.
   */
  public Hashtable checkUnsupportedDatatypes(StreamSetupBean bean) throws SQLException
  {
    Hashtable unsupported = new Hashtable();
    String sql = "select owner, table_name, reason from dba_streams_unsupported where owner = ?";
    if (bean.isSchemaRule())
    {
      Vector schemas = bean.getIncludedSchemas();
      for (int i = 0; schemas != null && i < schemas.size(); i++)
        addUnsupported(unsupported, bean.getEMConnection().executeQuery(sql, new String[] {(String) schemas.elementAt(i)}, 3));
    }
    else if (bean.isTableRule())
    {
      Vector tables = new Vector(bean.getIncludeTableDataSource().getTables());
      tables.addAll(bean.getIncludeTableDataSource().getTablesWithSubsets().keySet());
      for (int i = 0; i < tables.size(); i++)
      {
        String table = (String) tables.elementAt(i);
        int dot = table.lastIndexOf('.');
        addUnsupported(unsupported, bean.getEMConnection().executeQuery(sql + " and table_name = ?",
            new String[] {table.substring(0, dot), table.substring(dot + 1)}, 3));
      }
    }
    return unsupported;
  }

  private static void addUnsupported(Hashtable unsupported, List rows)
  {
    for (int i = 0; i < rows.size(); i++)
    {
      String[] row = (String[]) rows.get(i);
      unsupported.put(row[0] + "." + row[1], row[2] == null ? "" : row[2]);
    }
  }

  /**
   * Whether existing processes of the names fit together: the capture's queue is the
   * propagation's source queue, and the propagation's destination queue is the apply's queue.
   * Processes that do not exist yet are created to fit.
   * @throws AdminObjectException when the processes cannot be read
   */
  public boolean validateQueueRelationship(PageInfo pageInfo, EMConnection conn, StreamSetupBean bean,
                                           String capture, String propagation, String apply, boolean gridControl)
    throws AdminObjectException
  {
    Connection destConn = null;
    try
    {
      List cap = conn.executeQuery("select capture_name, queue_owner, queue_name from dba_capture where capture_name = ?",
                                   new String[] {capture}, 3);
      List prop = conn.executeQuery(PROPAGATIONS + " where propagation_name = ?", new String[] {propagation}, 6);
      destConn = getDestConnection(bean, pageInfo);
      List app = (destConn == null) ? new Vector()
        : ((EMConnection) destConn).executeQuery(APPLIES + " where apply_name = ?", new String[] {apply}, 4);
      String[] p = prop.isEmpty() ? null : (String[]) prop.get(0);
      if (p != null && !cap.isEmpty())
      {
        String[] c = (String[]) cap.get(0);
        if (!(c[1].equals(p[1]) && c[2].equals(p[2])))
          return false;
      }
      if (p != null && !app.isEmpty())
      {
        String[] a = (String[]) app.get(0);
        if (!(a[1].equals(p[3]) && a[2].equals(p[4])))
          return false;
      }
      return true;
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage(), e);
    }
    finally
    {
      JDBCUtil.close(destConn);
    }
  }

  /** Whether the database has the tablespace. */
  public boolean checkLogMnrTS(Connection conn, String tablespace)
  {
    try
    {
      List rows = ((EMConnection) conn).executeQuery("select count(*) from dba_tablespaces where tablespace_name = ?",
                                                     new String[] {tablespace}, 1);
      return !rows.isEmpty() && Integer.parseInt(((String[]) rows.get(0))[0].trim()) > 0;
    }
    catch (SQLException e)
    {
      return false;
    }
  }

  // --- source and destination databases ----------------------------------------------------

  /** The path of the directory object, null when there is none. */
  public String getDirectoryPath(Connection conn, String directory) throws SQLException
  {
    List rows = ((EMConnection) conn).executeQuery("select directory_path from all_directories where directory_name = ?",
                                                   new String[] {directory}, 1);
    return rows.isEmpty() ? null : ((String[]) rows.get(0))[0];
  }

  /** Creates (or moves) the directory object to the path. */
  public void createDirectoryObject(Connection conn, String name, String path) throws SQLException
  {
    execute(conn, "create or replace directory " + SQLCheckUtil.QualifiedSQLName(name)
                  + " as '" + path.replace("'", "''") + "'");
  }

  /** The current system change number of the source; 0 when it cannot be read. */
  public long getFlashbackSCN(EMConnection conn)
  {
    try
    {
      List rows = conn.executeQuery("select dbms_flashback.get_system_change_number from dual", new String[0], 1);
      return rows.isEmpty() ? 0 : Long.parseLong(((String[]) rows.get(0))[0].trim());
    }
    catch (SQLException e)
    {
      return 0;
    }
  }

  /** Builds the data dictionary into the redo log and returns the first SCN a capture can start at. */
  public long buildAndGetFirstSCN(EMConnection conn) throws SQLException
  {
    CallableStatement stmt = conn.prepareCall("begin dbms_capture_adm.build(first_scn => ?); end;");
    try
    {
      stmt.registerOutParameter(1, Types.NUMERIC);
      stmt.execute();
      return stmt.getLong(1);
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  /**
   * A new connection to the destination: as the SYS user when the wizard creates the destination
   * administrator, else as the administrator. Null without a destination.
   */
  public Connection getDestConnection(StreamSetupBean bean, PageInfo pageInfo) throws SQLException
  {
    if (bean.getDestHost() == null || bean.getDestHost().equals(""))
      return null;
    String[] info = {bean.getDestHost(), bean.getDestPort(), bean.getDestSid()};
    if (bean.getCreateDestStrmUser())
      return connect(bean.getDestSYSUser(), bean.getDestSYSPwd(), info, bean.isServiceNameUsed());
    return connect(bean.getDestStrmUser(), bean.getDestStrmPwd(), info, bean.isServiceNameUsed());
  }

  private static EMConnection connect(String user, String pwd, String[] info, boolean serviceName) throws SQLException
  {
    if (info == null || info[0] == null)
      throw new SQLException("The database is not known to the repository");
    String url = serviceName ? "jdbc:oracle:thin:@//" + info[0] + ":" + info[1] + "/" + info[2]
                             : DBLoginUtil.getURL(info[0], info[1], info[2]);
    return new EMConnection(url, user, pwd);
  }

  // --- script files on the source host ------------------------------------------------------

  /** Writes the script to the bean's setup script file on the source host; returns the file's path. */
  public String updateRemoteScriptFile(StreamSetupBean bean, String script)
    throws SQLException, RemoteOperationException, CommException
  {
    String file = StreamSetupSQLGenerator.getInstance().getScriptPath(bean, bean.getSetupScriptName());
    if (file == null)
      throw new SQLException("The source directory " + bean.getSourceDirectoryObject() + " has no path");
    RemoteOperationResult result = getSourceAgent(bean).remoteOperation(bean.getHostUsername(), bean.getHostPassword(),
        "/bin/sh", new String[] {"-c", "cat > \"$0\"", file}, script);
    if (result.getExitCode() != 0)
      throw new RemoteOperationException("Cannot write " + file + ": " + result.getOutput());
    return file;
  }

  /** Whether the file exists on the source host, looked at with the login. */
  public boolean remoteFileExists(StreamSetupBean bean, String file, String user, String pwd, String target)
    throws SQLException, RemoteOperationException, CommException
  {
    RemoteOperationResult result = getSourceAgent(bean).remoteOperation(user, pwd, "/bin/ls", new String[] {"-d", file}, null);
    return result.getExitCode() == 0 && file.equals(result.getOutput().trim());
  }

  /**
   * The text of a file on the source host.
   * @throws RemoteOperationException "REMOTE SCRIPT TOO BIG 32000" when it is too large to show
   */
  public String readRemoteFileAsString(StreamSetupBean bean, String file)
    throws SQLException, RemoteOperationException, CommException
  {
    RemoteOperationResult result = getSourceAgent(bean).remoteOperation(bean.getHostUsername(), bean.getHostPassword(),
        "/bin/cat", new String[] {file}, null);
    if (result.getExitCode() != 0)
      throw new RemoteOperationException("Cannot read " + file + ": " + result.getOutput());
    if (result.getOutput().length() > MAX_SCRIPT)
      throw new RemoteOperationException("REMOTE SCRIPT TOO BIG " + MAX_SCRIPT);
    return result.getOutput();
  }

  private EMDClient getSourceAgent(StreamSetupBean bean) throws SQLException, CommException
  {
    String host = bean.getSourceDescriptor().getHostName();
    EMDClient agent = HostAdminUtils.getAgent(DBLoginUtil.getRepositoryConnection(bean.getPageInfo().getServletRequest()), host);
    if (agent == null)
      throw new CommException("The host " + host + " has no agent");
    return agent;
  }

  // --- streams administrators --------------------------------------------------------------

  /**
   * Creates the streams administrator of the bean on each chosen database, logged in as the
   * bean's DBA user; status gets each database's outcome. Returns whether any creation failed.
   */
  public boolean createStreamsAdministrator(PageInfo pageInfo, CreateStrmAdminBean bean, Hashtable status)
  {
    boolean failed = false;
    TargetListDataSource targets = bean.getTargetsSelected();
    for (int i = 0; i < targets.getRowCount(); i++)
    {
      String target = (String) targets.getDataAt(i, 0);
      String type = (String) targets.getDataAt(i, 3);
      EMConnection conn = null;
      try
      {
        conn = connect(bean.getSysUserName(), bean.getSysUserPass(), getTargetInfo(target, type, pageInfo), false);
        if (conn.isVersionEqualOrHigher("10.1.0"))
          createStrmAdmin(conn, bean);
        else
          StreamSetupSQLGenerator.getInstance().createPre10gStrmAdmin(conn, bean.getStrmUserName(), bean.getStrmUserPass());
        status.put(target, "SUCCESS");
      }
      catch (Exception e)
      {
        if (s_log.isDebugEnabled())
          s_log.debug("Creating the streams administrator on " + target, e);
        status.put(target, String.valueOf(e.getMessage()));
        failed = true;
      }
      finally
      {
        JDBCUtil.close(conn);
      }
    }
    return failed;
  }

  /** From 10g on: the user with its default tablespace, DBA, and the streams administration privileges. */
  private static void createStrmAdmin(EMConnection conn, CreateStrmAdminBean bean) throws SQLException
  {
    String user = SQLCheckUtil.QualifiedSQLName(bean.getStrmUserName());
    String pwd = bean.getStrmUserPass();
    if (pwd.indexOf('"') >= 0)
      throw new SQLException("Invalid password for the streams administrator");
    String tablespace = bean.getStrmTblspc();
    execute(conn, "create user " + user + " identified by \"" + pwd + "\""
            + (tablespace == null || tablespace.trim().equals("") ? ""
               : " default tablespace " + SQLCheckUtil.QualifiedSQLName(tablespace.trim()) + " quota unlimited on "
                 + SQLCheckUtil.QualifiedSQLName(tablespace.trim())));
    execute(conn, "grant DBA to " + user);
    CallableStatement stmt = conn.prepareCall(
        "begin dbms_streams_auth.grant_admin_privilege(grantee => ?, grant_privileges => true); end;");
    try
    {
      stmt.setString(1, user.toUpperCase());
      stmt.execute();
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  private static void execute(Connection conn, String sql) throws SQLException
  {
    PreparedStatement stmt = conn.prepareStatement(sql);
    try
    {
      stmt.executeUpdate();
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  // --- helpers -----------------------------------------------------------------------------

  private static Vector getDirectories(Connection conn) throws SQLException
  {
    return new Vector(((EMConnection) conn).executeQuery(
        "select directory_name, directory_path from all_directories order by directory_name", new String[0], 2));
  }

  /** The LIKE pattern of the names that start with the text. */
  static String like(String prefix)
  {
    return (prefix == null ? "" : prefix.trim()) + "%";
  }
}
