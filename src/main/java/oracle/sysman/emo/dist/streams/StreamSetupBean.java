package oracle.sysman.emo.dist.streams;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sysman.db.util.DBLoginUtil;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.job.JobManager;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emSDK.job.dtd.Target;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.check.CheckFailedException;
import oracle.sysman.emSDK.util.check.SQLCheckUtil;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.sysman.util.jdk.VersionUtil;

/**
 * The state of one user's streams replication setup wizard, kept in the session: what to
 * replicate (global, schema, table or tablespace rules, with their lists), the source (the
 * logged-in database) and the destination, the streams administrators, the capture, propagation
 * and apply processes, the options, the downstream capture, and the setup script.
 */
public class StreamSetupBean
{
  /** The directory object the wizard creates for directory paths and drops after the setup. */
  public static final String DEFAULT_DIR_OBJECT = "ORA_EM_STRM_DPUMP_10205";
  /** Where the script file goes when no source directory was chosen (downstream capture). */
  public static final String DEFAULT_SCRIPT_DIR = "DATA_PUMP_DIR";
  /** The job type that runs a SQL script on a database. */
  public static final String JOB_TYPE = "SQLScript";
  /** The name of the setup jobs (the jobs table filters on it). */
  public static final String JOB_NAME = "STREAM_SETUP_JOB";

  private static final Pattern DESCRIPTOR =
    Pattern.compile("HOST=([^)]*)\\)\\(PORT=([^)]*)\\).*\\((SID|SERVICE_NAME)=([^)]*)\\)");

  /** Connect details of a database: host, port, SID or service name, and a connect string. */
  public static class DBDescriptor
  {
    private final String m_host;
    private final String m_port;
    private final String m_service;
    private final String m_connectString;

    public DBDescriptor(String host, String port, String service, String connectString)
    {
      m_host = host;
      m_port = port;
      m_service = service;
      m_connectString = connectString;
    }

    public String getHostName() { return m_host; }
    public String getPort() { return m_port; }
    public String getServiceName() { return m_service; }
    /** A full connect string when a service name is used, else null. */
    public String getConnectString() { return m_connectString; }
  }

  /**
   * A capture, propagation or apply process: new (to be created) or existing, with its queue
   * (for a propagation the source queue), and for a propagation its destination queue and link.
   */
  public static class ProcessObject
  {
    private final boolean m_new;
    private final String[] m_row;

    ProcessObject(String[] row)
    {
      m_new = (row == null);
      m_row = (row == null) ? new String[6] : row;
    }

    public boolean isNew() { return m_new; }
    public String getQueueOwner() { return m_row[1]; }
    public String getQueueName() { return m_row[2]; }
    public String getSourceQueueOwner() { return m_row[1]; }
    public String getSourceQueueName() { return m_row[2]; }
    public String getDestQueueOwner() { return m_row[3]; }
    public String getDestQueueName() { return m_row[4]; }
    public String getDestDBLink() { return m_row[5]; }
  }

  private final EMConnection m_conn;
  private PageInfo m_pageInfo;
  private Locale m_locale;
  private boolean m_gridControl;
  private String m_path;
  private String m_destination;
  private String m_eventName;
  private int m_currentPage = 1;

  // what to replicate
  private String m_replicationMode;
  private final SchemaList m_includeSchemas = new SchemaList();
  private final SchemaList m_excludeSchemas = new SchemaList();
  private boolean m_schemasRead;
  private Vector m_includedSchemas = new Vector();
  private Vector m_excludedSchemas = new Vector();
  private final TableList m_excludeTablesGlobal = new TableList();
  private final TableList m_excludeTablesSchema = new TableList();
  private final TableList m_includeTables = new TableList();
  private final TableList m_tableLOV = new TableList();
  private Vector m_includedTables = new Vector();
  private Vector m_includedSubset = new Vector();
  private Vector m_excludedSchemaTables = new Vector();
  private Vector m_originalTS;
  private Vector m_availableTS;
  private Vector m_selectedTS;
  private boolean m_unsupportedErrorShown;

  // source
  private String m_sourceName;
  private String m_srcTargetName;
  private String m_targetName;
  private String m_targetType;
  private final String m_dbName;
  private String m_srcVersion;
  public DBDescriptor sourceDescriptor;
  private String m_srcStrmUser;
  private String m_srcStrmPwd;
  private String m_srcSYSUser;
  private String m_srcSYSPwd;
  private boolean m_createSrcStrmUser;
  private String m_hostUsername;
  private String m_hostPassword;
  private boolean m_pdpUsed;
  private Map m_pdpValues;

  // destination
  private String m_tarDB;
  private String m_destTargetName;
  private String m_destTargetType = "oracle_database";
  private String m_destHost = "";
  private String m_destPort = "";
  private String m_destSid = "";
  private String m_destVersion;
  private String m_destGlobalName;
  public DBDescriptor destDescriptor = new DBDescriptor(null, null, null, null);
  private boolean m_serviceNameUsed;
  private String m_destStrmUser;
  private String m_destStrmPwd;
  private String m_destSYSUser;
  private String m_destSYSPwd;
  private boolean m_createDestStrmUser;
  private boolean m_sameVersion;

  // processes and options
  private String m_captureName;
  private String m_propagateName;
  private String m_applyName;
  private String m_srcQueueName;
  private String m_destQueueName;
  public ProcessObject captureObj = new ProcessObject(null);
  public ProcessObject propagateObj = new ProcessObject(null);
  public ProcessObject applyObj = new ProcessObject(null);
  private boolean m_oldUserNewQueue;
  private boolean m_dmlChanges = true;
  private boolean m_ddlChanges;
  private boolean m_bidirectional;
  private boolean m_copyData = true;
  private boolean m_usingDirObject = true;
  private String m_sourceDirectoryObject;
  private String m_destDirectoryObject;
  private final ProcsUIDataSource m_procs = new ProcsUIDataSource(new ProcsDataSource());
  private final PropagateUIDataSource m_props = new PropagateUIDataSource(new PropagateDataSource());
  private final DOUIDataSource m_dirs = new DOUIDataSource(new DODataSource());

  // downstream capture
  private boolean m_configDownstream;
  private boolean m_realTime;
  private boolean m_implicitLogFile = true;
  private boolean m_configLogParams;
  private String m_logArchiveDestParam;
  private String m_standbyRedoLoc;
  private boolean m_srcDbATarget = true;
  private String m_dwnSrcTarget;
  private String m_dwnSrcUser;
  private String m_dwnSrcPass;
  private String m_dwnSrcHost;
  private String m_dwnSrcPort;
  private String m_dwnSrcSid;
  private String m_dwnSrcGlobalName;
  public DBDescriptor dwnSrcDescriptor = new DBDescriptor(null, null, null, null);
  private String m_dwnSrcDBUniqueName;
  private String m_dwnDBUniqueName;
  private int m_onlineLogFileGroups;
  private String m_logFileBytes;

  // the script
  private boolean m_prepared;
  private String m_setupScript;
  private boolean m_scriptEdited;
  private String m_performAction;
  private String m_setupScriptName;
  private String m_dmpFile;
  private String m_logFile;

  /**
   * A wizard on the logged-in database.
   * @throws CheckFailedException when the database's global name is not a supported SQL name
   */
  public StreamSetupBean(PageInfo pageInfo, EMConnection conn) throws CheckFailedException
  {
    m_pageInfo = pageInfo;
    m_conn = conn;
    m_dbName = SQLCheckUtil.QualifiedSQLName(queryOne(conn, "select global_name from global_name"));
    m_srcVersion = conn.getDBVersion();
    sourceDescriptor = describe(conn.getConnectionDescriptor());
  }

  private static DBDescriptor describe(String descriptor)
  {
    Matcher m = DESCRIPTOR.matcher(descriptor);
    if (!m.find())
      return new DBDescriptor(null, null, null, null);
    boolean service = m.group(3).equals("SERVICE_NAME");
    return new DBDescriptor(m.group(1), m.group(2), m.group(4),
                            service ? StreamSetupSQLGenerator.getInstance().getTNSName(m.group(1), m.group(2), m.group(4)) : null);
  }

  /** The first column of the query's first row; null when there is none or the query fails. */
  static String queryOne(Connection conn, String sql)
  {
    try
    {
      List rows = ((EMConnection) conn).executeQuery(sql, new String[0], 1);
      return rows.isEmpty() ? null : ((String[]) rows.get(0))[0];
    }
    catch (SQLException e)
    {
      return null;
    }
  }

  /** The logged-in connection to the source database. */
  public EMConnection getEMConnection() { return m_conn; }
  PageInfo getPageInfo() { return m_pageInfo; }
  public void setPageInfo(PageInfo pageInfo) { m_pageInfo = pageInfo; }
  public Locale getLocale() { return m_locale; }
  public void setLocale(Locale locale) { m_locale = locale; }
  public boolean isGridControl() { return m_gridControl; }
  public void setGridControl(boolean gridControl) { m_gridControl = gridControl; }
  public String getPath() { return m_path; }
  public void setPath(String path) { m_path = path; }
  public String getDestination() { return m_destination; }
  public void setDestination(String destination) { m_destination = destination; }
  public String getEventName() { return m_eventName; }
  public void setEventName(String eventName) { m_eventName = eventName; }
  /** The wizard step shown: 1 objects, 2 destination, 3 options, 4 schedule, 5 review. */
  public int getCurrentPage() { return m_currentPage; }
  public void setCurrentPageIndex(int page) { m_currentPage = page; }

  // --- what to replicate -------------------------------------------------------------------

  /** global, schema, table or tts. */
  public String getReplicationMode() { return m_replicationMode; }
  public void setReplicationMode(String mode) { m_replicationMode = mode; }
  public boolean isGlobalRule() { return "global".equals(m_replicationMode); }
  public boolean isSchemaRule() { return "schema".equals(m_replicationMode); }
  public boolean isTableRule() { return "table".equals(m_replicationMode); }
  public boolean isTTS() { return "tts".equals(m_replicationMode); }

  /** The schemas to replicate to choose from: the source's schemas, read on first use. */
  public SchemaList getIncludeSchemaDataSource() throws AdminObjectException
  {
    readSchemas();
    return m_includeSchemas;
  }

  /** The schemas to leave out of a global replication to choose from. */
  public SchemaList getExcludeSchemaDataSource() throws AdminObjectException
  {
    readSchemas();
    return m_excludeSchemas;
  }

  private void readSchemas() throws AdminObjectException
  {
    if (m_schemasRead)
      return;
    Vector schemas = StreamSetupCommandHandler.getInstance().populateSchemaList(m_conn, null);
    m_includeSchemas.populate(schemas);
    m_excludeSchemas.populate(schemas);
    m_schemasRead = true;
  }

  public Vector getIncludedSchemas() { return m_includedSchemas; }
  public void setIncludedSchemas(Vector schemas) { m_includedSchemas = schemas; }
  public Vector getExcludedSchemas() { return m_excludedSchemas; }
  public void setExcludedSchemas(Vector schemas) { m_excludedSchemas = schemas; }
  /** The tables left out of a global replication. */
  public TableList getExcludeTableGlobalRuleDataSource() { return m_excludeTablesGlobal; }
  /** The tables of the replicated schemas left out. */
  public TableList getExcludeTableSchemaRuleDataSource() { return m_excludeTablesSchema; }
  /** The tables of a table replication, with their subset conditions. */
  public TableList getIncludeTableDataSource() { return m_includeTables; }
  /** The tables found by the table search. */
  public TableList getTableLOVList() { return m_tableLOV; }
  /** The tables replicated whole, as owner.table (prepared for the script). */
  public Vector getIncludedTables() { return m_includedTables; }
  /** The tables replicated in part, each a String[] {owner.table, condition}. */
  public Vector getIncludedSubset() { return m_includedSubset; }
  /** The tables left out (of the schemas or the whole database), as owner.table. */
  public Vector getExcludedSchemaTables() { return m_excludedSchemaTables; }
  public Vector getOriginalTS() { return m_originalTS; }
  public void setOriginalTS(Vector ts) { m_originalTS = ts; }
  public Vector getAvailableTS() { return m_availableTS; }
  public void setAvailableTS(Vector ts) { m_availableTS = ts; }
  public Vector getSelectedTS() { return m_selectedTS; }
  public void setSelectedTS(Vector ts) { m_selectedTS = ts; }
  public boolean getUnsupportedErrorShown() { return m_unsupportedErrorShown; }
  public void setUnsupportedErrorShown(boolean shown) { m_unsupportedErrorShown = shown; }

  /** The review page's list of what is replicated: schemas, or tables. */
  public SimpleTableUIDataSource getSelectedObjectPane()
  {
    return pane(isTableRule() ? m_includeTables.getTables() : m_includedSchemas);
  }

  public SimpleTableUIDataSource getExcludedSchemasPane()
  {
    return pane(m_excludedSchemas);
  }

  public SimpleTableUIDataSource getExcludedTablesPane()
  {
    return pane((isGlobalRule() ? m_excludeTablesGlobal : m_excludeTablesSchema).getTables());
  }

  private static SimpleTableUIDataSource pane(Vector names)
  {
    List rows = new Vector();
    for (int i = 0; names != null && i < names.size(); i++)
      rows.add(new Object[] {names.elementAt(i)});
    return new SimpleTableUIDataSource(rows);
  }

  // --- source ------------------------------------------------------------------------------

  /** The source target's name. */
  public String getSourceName() { return m_sourceName; }
  public void setSourceName(String name) { m_sourceName = name; }
  public String getSrcTargetName() { return m_srcTargetName; }
  public void setSrcTargetName(String name) { m_srcTargetName = name; }
  public String getTargetName() { return m_targetName; }
  public void setTargetName(String name) { m_targetName = name; }
  public String getTargetType() { return m_targetType; }
  public void setTargetType(String type) { m_targetType = type; }

  /** The type of the named target: the source's or destination's, else as the repository has it. */
  public String getTargetType(String target)
  {
    if (target != null && target.equals(m_sourceName) && m_targetType != null)
      return m_targetType;
    if (target != null && target.equals(m_tarDB) && m_destTargetType != null)
      return m_destTargetType;
    return StreamSetupCommandHandler.getInstance().getTargetType(target, m_pageInfo);
  }

  /** The source's global name. */
  public String getDBName() { return m_dbName; }
  public String getSrcVersion() { return m_srcVersion; }
  public void setSrcVersion(String version) { m_srcVersion = version; }
  public DBDescriptor getSourceDescriptor() { return sourceDescriptor; }
  public String getSrcStrmUser() { return m_srcStrmUser; }
  public void setSrcStrmUser(String user) { m_srcStrmUser = user; }
  public String getSrcStrmPwd() { return m_srcStrmPwd; }
  public void setSrcStrmPwd(String pwd) { m_srcStrmPwd = pwd; }
  /** Sets the password without showing it back on the pages. */
  public void setSrcStrmSecretPwd(String pwd) { m_srcStrmPwd = pwd; }
  public String getSrcSYSUser() { return m_srcSYSUser; }
  public void setSrcSYSUser(String user) { m_srcSYSUser = user; }
  public String getSrcSYSPwd() { return m_srcSYSPwd; }
  public boolean getCreateSrcStrmUser() { return m_createSrcStrmUser; }
  public void setCreateSrcStrmUser(boolean create) { m_createSrcStrmUser = create; }
  public String getHostUsername() { return m_hostUsername; }
  public void setHostUsername(String user) { m_hostUsername = user; }
  public String getHostPassword() { return m_hostPassword; }
  public void setHostSecretPassword(String pwd) { m_hostPassword = pwd; }
  public boolean isPdpUsed() { return m_pdpUsed; }
  public void setIsPdpUsed(boolean used) { m_pdpUsed = used; }
  public Map getPdpValues() { return m_pdpValues; }
  public void setPdpValues(Map values) { m_pdpValues = values; }

  // --- destination -------------------------------------------------------------------------

  /** The destination target's name. */
  public String getTarDB() { return m_tarDB; }
  public void setTarDB(String tarDB) { m_tarDB = tarDB; }
  public String getDestTargetName() { return m_destTargetName; }
  public void setDestTargetName(String name) { m_destTargetName = name; }
  public String getDestTargetType() { return m_destTargetType; }
  public void setDestTargetType(String type) { m_destTargetType = type; }
  public String getDestHost() { return m_destHost; }
  public void setDestHost(String host) { m_destHost = host; }
  public String getDestPort() { return m_destPort; }
  public void setDestPort(String port) { m_destPort = port; }
  public String getDestSid() { return m_destSid; }
  public void setDestSid(String sid) { m_destSid = sid; }
  public String getDestVersion() { return m_destVersion; }
  public void setDestVersion(String version) { m_destVersion = version; }
  public String getDestGlobalName() { return m_destGlobalName; }
  public boolean isServiceNameUsed() { return m_serviceNameUsed; }
  public String getDestStrmUser() { return m_destStrmUser; }
  public void setDestStrmUser(String user) { m_destStrmUser = user; }
  public String getDestStrmPwd() { return m_destStrmPwd; }
  public void setDestStrmSecretPwd(String pwd) { m_destStrmPwd = pwd; }
  public String getDestSYSUser() { return m_destSYSUser; }
  public void setDestSYSUser(String user) { m_destSYSUser = user; }
  public String getDestSYSPwd() { return m_destSYSPwd; }
  public boolean getCreateDestStrmUser() { return m_createDestStrmUser; }
  public void setCreateDestStrmUser(boolean create) { m_createDestStrmUser = create; }
  public boolean isSameVersion() { return m_sameVersion; }
  public void setSameVersion(boolean same) { m_sameVersion = same; }

  /**
   * Completes the destination from its host, port and SID: its connect details, and its global
   * name and version as the destination database gives them.
   */
  public void prepareTargetInfo(PageInfo pageInfo)
  {
    destDescriptor = new DBDescriptor(m_destHost, m_destPort, m_destSid, null);
    Connection conn = null;
    try
    {
      conn = StreamSetupCommandHandler.getInstance().getDestConnection(this, pageInfo);
      if (conn != null)
      {
        String name = queryOne(conn, "select global_name from global_name");
        if (name != null)
          m_destGlobalName = SQLCheckUtil.QualifiedSQLName(name);
        if (((EMConnection) conn).getDBVersion() != null)
          m_destVersion = ((EMConnection) conn).getDBVersion();
      }
    }
    catch (SQLException e)
    {
      throw new RuntimeException(e);
    }
    finally
    {
      JDBCUtil.close(conn);
    }
  }

  /**
   * Reads the source and destination databases of the setup again: the source's connect details
   * and version from its connection (whose global name is dbName), the destination's host, port,
   * SID and version from the repository.
   */
  public void populateTargetDatabases(PageInfo pageInfo, String dbName)
  {
    m_pageInfo = pageInfo;
    sourceDescriptor = describe(m_conn.getConnectionDescriptor());
    m_srcVersion = m_conn.getDBVersion();
    if (m_tarDB == null || m_tarDB.equals(""))
      return;
    String[] dest = StreamSetupCommandHandler.getInstance().getTargetInfo(m_tarDB, m_destTargetType, pageInfo);
    if (dest[0] == null)
      return;
    m_destHost = dest[0];
    m_destPort = dest[1];
    m_destSid = dest[2];
    if (dest[3] != null)
      m_destVersion = dest[3];
    prepareTargetInfo(pageInfo);
  }

  /** SID or SERVICE_NAME: how the destination's connect data names it. */
  public String retToken()
  {
    return m_serviceNameUsed ? "SERVICE_NAME" : "SID";
  }

  // --- processes and options ---------------------------------------------------------------

  public String getCaptureName() { return m_captureName; }
  public void setCaptureName(String name) { m_captureName = name; }
  public String getPropagateName() { return m_propagateName; }
  public void setPropagateName(String name) { m_propagateName = name; }
  public String getApplyName() { return m_applyName; }
  public void setApplyName(String name) { m_applyName = name; }
  public String getSrcQueueName() { return m_srcQueueName; }
  public void setSrcQueueName(String name) { m_srcQueueName = name; }
  public String getDestQueueName() { return m_destQueueName; }
  public void setDestQueueName(String name) { m_destQueueName = name; }
  public boolean getOldUserNewQueue() { return m_oldUserNewQueue; }
  public void setOldUserNewQueue(boolean newQueue) { m_oldUserNewQueue = newQueue; }
  public boolean getDMLChanges() { return m_dmlChanges; }
  public void setDMLChanges(boolean dml) { m_dmlChanges = dml; }
  public boolean getDDLChanges() { return m_ddlChanges; }
  public void setDDLChanges(boolean ddl) { m_ddlChanges = ddl; }
  public boolean getBidirectional() { return m_bidirectional; }
  public void setBidirectional(boolean bidirectional) { m_bidirectional = bidirectional; }
  /** Whether the destination gets the existing rows too (else the definitions only). */
  public boolean getCopyData() { return m_copyData; }
  /** Directory objects (true) or directory paths (false) name where the export goes. */
  public boolean isUsingDirObject() { return m_usingDirObject; }
  public void setIsUsingDirObject(boolean using) { m_usingDirObject = using; }
  public String getSourceDirectoryObject() { return m_sourceDirectoryObject; }
  public void setSourceDirectoryObject(String dir) { m_sourceDirectoryObject = dir; }
  public String getDestDirectoryObject() { return m_destDirectoryObject; }
  public void setDestDirectoryObject(String dir) { m_destDirectoryObject = dir; }
  /** The capture or apply processes of the list of values. */
  public ProcsUIDataSource getDataSource() { return m_procs; }
  public PropagateUIDataSource getPropDataSource() { return m_props; }
  public DOUIDataSource getDirectoryDataSource() { return m_dirs; }

  /**
   * In directory path mode, creates the wizard's directory object at the source and the
   * destination for the paths given, and uses it from then on.
   */
  public void generateDirObjs()
  {
    if (m_usingDirObject)
      return;
    StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
    Connection destConn = null;
    try
    {
      if (m_sourceDirectoryObject != null && !DEFAULT_DIR_OBJECT.equals(m_sourceDirectoryObject))
      {
        handler.createDirectoryObject(m_conn, DEFAULT_DIR_OBJECT, m_sourceDirectoryObject);
        m_sourceDirectoryObject = DEFAULT_DIR_OBJECT;
      }
      if (m_destDirectoryObject != null && !DEFAULT_DIR_OBJECT.equals(m_destDirectoryObject))
      {
        destConn = handler.getDestConnection(this, m_pageInfo);
        if (destConn != null)
        {
          handler.createDirectoryObject(destConn, DEFAULT_DIR_OBJECT, m_destDirectoryObject);
          m_destDirectoryObject = DEFAULT_DIR_OBJECT;
        }
      }
    }
    catch (SQLException e)
    {
      throw new RuntimeException(e);
    }
    finally
    {
      JDBCUtil.close(destConn);
    }
  }

  // --- downstream capture ------------------------------------------------------------------

  public boolean getConfigDownstream() { return m_configDownstream; }
  public void setConfigDownstream(boolean configure) { m_configDownstream = configure; }
  public boolean isRealTime() { return m_realTime; }
  public void setRealTime(boolean realTime) { m_realTime = realTime; }
  public boolean isImplicitLogFile() { return m_implicitLogFile; }
  public void setImplicitLogFile(boolean implicit) { m_implicitLogFile = implicit; }
  public boolean isConfigLogParams() { return m_configLogParams; }
  public void setConfigLogParams(boolean configure) { m_configLogParams = configure; }
  public String getLogArchiveDestParam() { return m_logArchiveDestParam; }
  public void setLogArchiveDestParam(String param) { m_logArchiveDestParam = param; }
  public String getStandbyRedoLoc() { return m_standbyRedoLoc; }
  public void setStandbyRedoLoc(String location) { m_standbyRedoLoc = location; }
  public boolean isSrcDbATarget() { return m_srcDbATarget; }
  public void setSrcDbATarget(boolean isTarget) { m_srcDbATarget = isTarget; }
  public String getDwnSrcTarget() { return m_dwnSrcTarget; }
  public void setDwnSrcTarget(String target) { m_dwnSrcTarget = target; }
  public String getDwnSrcUser() { return m_dwnSrcUser; }
  public void setDwnSrcUser(String user) { m_dwnSrcUser = user; }
  public String getDwnSrcPass() { return m_dwnSrcPass; }
  public void setDwnSrcPass(String pass) { m_dwnSrcPass = pass; }
  public String getDwnSrcHost() { return m_dwnSrcHost; }
  public String getDwnSrcPort() { return m_dwnSrcPort; }
  public String getDwnSrcSid() { return m_dwnSrcSid; }
  public String getDwnSrcGlobalName() { return m_dwnSrcGlobalName; }
  public void setDwnSrcGlobalName(String name) { m_dwnSrcGlobalName = name; }
  /** The DB_UNIQUE_NAME of the downstream database. */
  public String getDwnSrcDBUniqueName() { return m_dwnSrcDBUniqueName; }
  /** The DB_UNIQUE_NAME of the source database. */
  public String getDwnDBUniqueName() { return m_dwnDBUniqueName; }
  public int getOnlineLogFileGroups() { return m_onlineLogFileGroups; }
  public String getLogFileBytes() { return m_logFileBytes; }

  public void setDwnSrcHost(String host)
  {
    m_dwnSrcHost = host;
    dwnSrcDescriptor = new DBDescriptor(m_dwnSrcHost, m_dwnSrcPort, m_dwnSrcSid, null);
  }

  public void setDwnSrcPort(String port)
  {
    m_dwnSrcPort = port;
    dwnSrcDescriptor = new DBDescriptor(m_dwnSrcHost, m_dwnSrcPort, m_dwnSrcSid, null);
  }

  public void setDwnSrcSid(String sid)
  {
    m_dwnSrcSid = sid;
    dwnSrcDescriptor = new DBDescriptor(m_dwnSrcHost, m_dwnSrcPort, m_dwnSrcSid, null);
  }

  // --- the script --------------------------------------------------------------------------

  public boolean getPrepareForSQLGeneration() { return m_prepared; }
  public String getSetupScript() { return m_setupScript; }
  public void setSetupScript(String script) { m_setupScript = script; }
  public boolean isScriptEdited() { return m_scriptEdited; }
  public void setScriptEdited(boolean edited) { m_scriptEdited = edited; }
  /** TRUE: the MAINTAIN procedures set up the replication; FALSE: they only write the script. */
  public String getPerformAction() { return m_performAction; }
  public void setPerformAction(String performAction) { m_performAction = performAction; }
  public String getSetupScriptName() { return m_setupScriptName; }
  public void setSetupScriptName(String name) { m_setupScriptName = name; }
  public String getDmpFile() { return m_dmpFile; }
  public void setDmpFile(String file) { m_dmpFile = file; }
  public String getLogFile() { return m_logFile; }
  public void setLogFile(String file) { m_logFile = file; }

  /**
   * Prepares what the script generator reads: the tables replicated whole and in part, the
   * tables left out, the existing processes of the chosen names (new ones have no queue yet),
   * and for a downstream capture the unique names and online log groups of the databases.
   */
  public void prepareDataForSQLGeneration(PageInfo pageInfo)
  {
    m_pageInfo = pageInfo;
    m_includedTables = m_includeTables.getTables();
    m_includedSubset = new Vector();
    for (Iterator it = m_includeTables.getTablesWithSubsets().entrySet().iterator(); it.hasNext();)
    {
      Map.Entry e = (Map.Entry) it.next();
      m_includedSubset.add(new String[] {(String) e.getKey(), (String) e.getValue()});
    }
    m_excludedSchemaTables = (isGlobalRule() ? m_excludeTablesGlobal : m_excludeTablesSchema).getTables();

    StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
    captureObj = new ProcessObject(find(m_conn, "select capture_name, queue_owner, queue_name from dba_capture "
                                        + "where capture_name = ?", m_captureName, 3));
    propagateObj = new ProcessObject(find(m_conn, "select propagation_name, source_queue_owner, source_queue_name, "
        + "destination_queue_owner, destination_queue_name, destination_dblink from dba_propagation "
        + "where propagation_name = ?", m_propagateName, 6));
    Connection destConn = null;
    try
    {
      destConn = handler.getDestConnection(this, pageInfo);
      applyObj = new ProcessObject(destConn == null ? null : find(destConn, "select apply_name, queue_owner, queue_name "
                                                                  + "from dba_apply where apply_name = ?", m_applyName, 3));
    }
    catch (SQLException e)
    {
      applyObj = new ProcessObject(null);
    }
    finally
    {
      JDBCUtil.close(destConn);
    }

    if (m_configDownstream)
    {
      m_dwnDBUniqueName = queryOne(m_conn, "select value from v$parameter where name = 'db_unique_name'");
      try
      {
        String[] logs = (String[]) m_conn.executeQuery("select count(*), max(bytes) from v$log", new String[0], 2).get(0);
        m_onlineLogFileGroups = Integer.parseInt(logs[0].trim());
        m_logFileBytes = logs[1];
      }
      catch (Exception e)
      {
      }
      Connection dwn = null;
      try
      {
        dwn = new EMConnection(DBLoginUtil.getURL(m_dwnSrcHost, m_dwnSrcPort, m_dwnSrcSid),
                               m_dwnSrcUser, m_dwnSrcPass);
        m_dwnSrcDBUniqueName = queryOne(dwn, "select value from v$parameter where name = 'db_unique_name'");
      }
      catch (SQLException e)
      {
      }
      finally
      {
        JDBCUtil.close(dwn);
      }
    }
    m_prepared = true;
  }

  private static String[] find(Connection conn, String sql, String name, int columns)
  {
    if (name == null)
      return null;
    try
    {
      List rows = ((EMConnection) conn).executeQuery(sql, new String[] {name}, columns);
      return rows.isEmpty() ? null : (String[]) rows.get(0);
    }
    catch (SQLException e)
    {
      return null;
    }
  }

  /**
   * Submits the setup as a job on the source database: the script (as edited, else generated to
   * run at once: the MAINTAIN procedures from 10.2 on both sides, the step-by-step script
   * otherwise, the downstream capture script for a downstream setup) is written to its file on
   * the source host and run by the job on the schedule.
   * @return the job's name, id and first execution id
   */
  public String[] executeScriptsNow(PageInfo pageInfo, ScheduleBean schedule) throws Exception
  {
    m_pageInfo = pageInfo;
    StreamSetupSQLGenerator gen = StreamSetupSQLGenerator.getInstance();
    gen.setFileParameters(this);
    if (m_sourceDirectoryObject == null)
      m_sourceDirectoryObject = DEFAULT_SCRIPT_DIR;
    String script = m_setupScript;
    if (!m_scriptEdited || script == null)
    {
      populateTargetDatabases(pageInfo, m_dbName);
      prepareDataForSQLGeneration(pageInfo);
      if (m_tarDB == null || m_tarDB.equals(""))
        script = gen.getDownstreamCaptureSetupSQL(this, pageInfo);
      else if (m_conn.isVersionEqualOrHigher("10.2.0") && m_destVersion != null
               && VersionUtil.compareVersion(m_destVersion, "10.2") >= 0)
      {
        m_performAction = "TRUE";
        script = gen.getReplicateSQL(this, pageInfo, true);
      }
      else
        script = gen.getReplicateSQLFor101OrBelow(this, pageInfo, true);
      m_setupScript = script;
    }
    String file = StreamSetupCommandHandler.getInstance().updateRemoteScriptFile(this, script);

    Connection repConn = DBLoginUtil.getRepositoryConnection(pageInfo.getServletRequest());
    String name = JOB_NAME + "_" + System.currentTimeMillis();
    String[] ids = JobManager.instance().scheduleJob(repConn, name, JOB_TYPE,
        "Streams replication setup from " + m_dbName + (m_destGlobalName == null ? "" : " to " + m_destGlobalName),
        new Target[] {new Target(m_sourceName, m_targetType == null ? "oracle_database" : m_targetType)},
        new Parameter[] {new Parameter("script_file", file), new Parameter("host_username", m_hostUsername)},
        schedule.getSchedule(), null);
    repConn.commit();
    return new String[] {name, ids[0], ids[1]};
  }
}
