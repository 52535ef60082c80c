/*
 * Keeps a table of replay client hosts as a list of 24-column Object[] rows and serves it through
 * the two-dimensional data source interface for display, sorting and editing. populate(PageInfo,
 * String, boolean) fills rows from repository queries with host status, hardware, utilization,
 * default credentials and a connect identifier, and refresh later re-reads only status and
 * utilization. Selected rows can be cloned into a second instance given by setSelectedDataSource,
 * and populate then hides the hosts that instance already holds. The per-row accessors and bulk
 * setters edit the configuration columns, which isConfigured and validate check. startClients
 * turns each configured row into a Perl script run through the host's EMDClient, and the client
 * and CPU estimates come from capture attributes or from a calibration report.
 */
package oracle.sysman.emo.util.workload;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.db.rsc.workload.ReplayMsg;
import oracle.sysman.db.rsc.workload.WorkloadMsg;
import oracle.sysman.db.util.DBLoginUtil;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.RemoteOperationResult;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.eml.creds.CredsUtil;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.sysman.util.logging.log4j.Log4jLogger;

import org.xml.sax.InputSource;

/**
 * Table data source holding the replay client hosts, one row per host.
 */
public class ReplayClientHostsDataSource extends AbstractTwoDDataSource
{
   /**
    * Every row array is created with this length, isConfigured rejects rows of any other length,
    * and the row accessors reject longer rows.
    */
   public static final int COLUMN_SIZE=24;
   private static final Log4jLogger s_logger=Log4jLogger.getLogger("util.workload");
   /**
    * Each non-null entry holds a resource key and the bundle class that resolves it;
    * getColumnNames turns null entries into empty headers, so only columns 1 to 9 get labels.
    */
   private static final String[][] s_columnNames=new String[][]
   {
      null,
      {
         "TARGET",
         WorkloadMsg.class.getName()
      },
      {
         "NUMBER_OF_REPLAY_CLIENTS",
         ReplayMsg.class.getName()
      },
      {
         "CONFIGURED",
         WorkloadMsg.class.getName()
      },
      {
         "REPLAY_CLIENT_VERSION",
         ReplayMsg.class.getName()
      },
      {
         "STATUS",
         WorkloadMsg.class.getName()
      },
      {
         "NUMBER_OF_CPUS",
         WorkloadMsg.class.getName()
      },
      {
         "MEMORY_SIZE",
         WorkloadMsg.class.getName()
      },
      {
         "PERCENT_CPU_UTILIZATION",
         WorkloadMsg.class.getName()
      },
      {
         "PERCENT_MEMORY_UTILIZATION",
         WorkloadMsg.class.getName()
      },
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null,
      null
   };

   /**
    * Returned by getColumnType for the matching column index; indexes outside the array fall back
    * to the superclass.
    */
   private static final int[] s_columnTypes=
   {
      0,   // selected
      0,   // target name
      108, // client count
      108, // configure
      0,   // client version
      101, // status
      1,   // cpu count
      1,   // memory size
      1,   // cpu utilization
      1,   // memory utilization
      0,   // host name
      0,   // emd url
      0,   // os type
      0,   // host username
      0,   // host password
      0,   // database username
      0,   // database password
      0,   // oracle home
      0,   // connect identifier
      0,   // replay directory
      0,   // work directory
      0,   // additional parameters
      0,   // messages
      0    // messages timestamp
   };
   
   /**
    * Positions inside each row array; every accessor and query mapping in this class depends on
    * these values staying in step with s_columnNames, s_columnTypes, s_valueRequired and
    * m_sortingStatus.
    */
   public static final int COLUMN_INDEX_SELECTED=0;
   public static final int COLUMN_INDEX_TARGET_NAME=1;
   public static final int COLUMN_INDEX_CLIENT_COUNT=2;
   public static final int COLUMN_INDEX_CONFIGURE=3;
   public static final int COLUMN_INDEX_CLIENT_VERSION=4;
   public static final int COLUMN_INDEX_STATUS=5;
   public static final int COLUMN_INDEX_CPU_COUNT=6;
   public static final int COLUMN_INDEX_MEMORY_SIZE=7;
   public static final int COLUMN_INDEX_CPU_UTIL=8;
   public static final int COLUMN_INDEX_MEMORY_UTIL=9;
   public static final int COLUMN_INDEX_HOST_NAME=10;
   public static final int COLUMN_INDEX_EMD_URL=11;
   public static final int COLUMN_INDEX_OS_TYPE=12;
   public static final int COLUMN_INDEX_HOST_USERNAME=13;
   public static final int COLUMN_INDEX_HOST_PASSWORD=14;
   public static final int COLUMN_INDEX_DB_USERNAME=15;
   public static final int COLUMN_INDEX_DB_PASSWORD=16;
   public static final int COLUMN_INDEX_ORACLE_HOME=17;
   public static final int COLUMN_INDEX_CONNECT_IDENTIFIER=18;
   public static final int COLUMN_INDEX_REPLAY_DIRECTORY=19;
   public static final int COLUMN_INDEX_WORK_DIRECTORY=20;
   public static final int COLUMN_INDEX_ADDITIONAL_PARAMETERS=21;
   /**
    * Derived from COLUMN_SIZE so the message list and its timestamp always take the last two
    * slots: 24-2=22 and 24-1=23.
    */
   public static final int COLUMN_INDEX_MESSAGES=COLUMN_SIZE-2;
   public static final int COLUMN_INDEX_MESSAGES_TIMESTAMP=COLUMN_SIZE-1;

   /**
    * isConfigured walks this array through isValueRequired, so the eight true entries (client
    * count, host and database credentials, oracle home, connect identifier, replay directory)
    * decide whether a row may be started.
    */
   private static final boolean[] s_valueRequired= // for detecting whether a row is configured
   {
      false, // selected
      false, // target name
      true,  // client count
      false, // configure
      false, // client version
      false, // status
      false, // cpu count
      false, // memory size
      false, // cpu util
      false, // memory util
      false, // host name
      false, // emd url
      false, // os type
      true,  // host username
      true,  // host password
      true,  // db username
      true,  // db password
      true,  // oracle home
      true,  // connect identifier
      true,  // replay directory
      false, // working directory is optional
      false, // additional parameters are optional
      false, // messages
      false  // messages timestamp
   };

   // 0 = not sortable, 1 = sortable, 2 = sorted ascending, 3 = sorted descending
   private int[] m_sortingStatus=
   {
      0,             // selected
      1,             // target name
      1,             // client count
      0,             // configure
      1,             // client version
      1,             // status
      1,             // cpu count
      1,             // memory size
      1,             // cpu utilization
      1,             // memory utilization
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0
   };
   
   /**
    * Each element is one Object[] row of COLUMN_SIZE cells; list order is display order, and sort
    * reorders the list in place.
    */
   private List m_dataSource=new java.util.ArrayList();
   /**
    * Mirrors the target-name column of the rows so targetExists can answer without scanning; every
    * method that adds or removes rows updates both collections.
    */
   private Set m_targetNames=new java.util.TreeSet();
   /**
    * Receives cloned selected rows in addSelections, and populate skips any host whose target name
    * it already contains; null disables both.
    */
   private ReplayClientHostsDataSource m_selectedDataSource;
   /**
    * Null means not determined yet; populate(PageInfo, ReplayBean) queries the capture only while
    * this or the CPU estimate is still null.
    */
   private Integer m_estimatedClientCount=null;
   private Integer m_estimatedCpuCount=null;
   /**
    * Index of a single row chosen for editing, or -1; getSelectedRow returns it in preference to
    * merging the selected rows.
    */
   private int m_chosenRow=-1;
   /**
    * When non-null, getDefaultConnectIdentifier returns this value without querying.
    */
   private String m_defaultConnectIdentifier=null;
   /**
    * Once assigned, getDefaultDbCredentials returns this same array on every later call, so every
    * row populated afterwards gets identical database credentials.
    */
   private String[] m_defaultDbCredentials=null;

   // XPath expression to evaluate estimated number of clients
   SAXExpressionSimulator m_xmlExpEstimatedClientCount=null;
   
   // XPath expression to evaluate estimated number of CPUs
   SAXExpressionSimulator m_xmlExpEstimatedCpuCount=null;

   /**
    * Compiles both calibration-report expressions once; on a SAXException the error is logged and
    * the expression fields stay null.
    */
   public ReplayClientHostsDataSource()
   {
      super();
      try
      {
         m_xmlExpEstimatedClientCount=SAXExpressionSimulator.compile("/replay_calibration/output/replay_clients");
         m_xmlExpEstimatedCpuCount=SAXExpressionSimulator.compile("/replay_calibration/output/replay_cpus");
      }
      catch(org.xml.sax.SAXException saxx)
      {
         s_logger.error(saxx);
      }
   }

   public int getColumnCount()
   {
      return COLUMN_SIZE;
   }

   /**
    * Indexes 0 to 23 use the static type table; anything else is delegated to the superclass.
    */
   public int getColumnType(int columnIndex)
   {
      if(columnIndex >= 0 && columnIndex < s_columnTypes.length)
         return s_columnTypes[columnIndex];
      else
         return super.getColumnType(columnIndex);
   }
   
   /**
    * Builds a fresh array on each call, resolving labels in the locale returned by getLocale.
    */
   public String[] getColumnNames()
   {
      String[] columnNames=new String[s_columnNames.length];
      
      for(int i=0; i<columnNames.length; i++)
      {
         if(s_columnNames[i]==null)
            columnNames[i]="";
         else if(s_columnNames[i][1]!=null)
         {
            // get message from resource bundle
            ResourceBundle resourceBundle=getResourceBundle(s_columnNames[i][1]);
            // ResourceBundle.getString throws MissingResourceException when the key is absent, so
            // each key must exist in the named bundle.
            columnNames[i]=resourceBundle.getString(s_columnNames[i][0]);
         }
         else
            columnNames[i]=s_columnNames[i][0];
      }

      return columnNames;
   }

   /**
    * Reads the instance sorting state kept by sort and resetSortingStatus; out-of-range indexes go
    * to the superclass.
    */
   public int getColumnSortingStatus(int columnIndex)
   {
      if(columnIndex >= 0 && columnIndex < m_sortingStatus.length)
         return m_sortingStatus[columnIndex];
      else
         return super.getColumnSortingStatus(columnIndex);
   }

   public int getRowCount()
   {
      return m_dataSource.size();
   }

   /**
    * @return the value of the specified cell
    */
   public Object getDataAt(int rowIndex, int columnIndex)
   {
      // Out-of-range row or column indexes yield null rather than an exception.
      if(rowIndex >= 0 && rowIndex < getRowCount())
      {
         Object[] row=(Object[])m_dataSource.get(rowIndex);
         
         if(columnIndex >= 0 && columnIndex < row.length)
            return row[columnIndex];
      }
      
      return null;
   }

   /**
    * Out-of-range indexes are ignored silently, leaving the table unchanged.
    */
   public void setDataAt(int rowIndex, int columnIndex, Object obj)
   {
      if(rowIndex < 0 || rowIndex >= m_dataSource.size())
         return;
      
      Object[] row=(Object[])m_dataSource.get(rowIndex);
      
      if(row != null)
      {
         if(columnIndex < 0 || columnIndex >= row.length)
            return;

         // The client count cell only accepts a String, which is parsed into an Integer, for
         // example "3" becomes Integer 3; any other object type is ignored for this column.
         if(columnIndex == COLUMN_INDEX_CLIENT_COUNT)
         {
            if(obj instanceof String)
            {
               try
               {
                  int value=Integer.parseInt((String)obj);

                  row[columnIndex]=new Integer(value);
               }
               catch(NumberFormatException nfe)
               {
                  // An unparsable string such as "abc" is logged and the cell keeps its previous
                  // value.
                  s_logger.error(nfe);
               }
            }
         }
         else
         {
            row[columnIndex]=obj;
         }
      }
   }

   /**
    * @param rowIndex
    * @return row
    */
   public Object[] getRow(int rowIndex)
   {
      Object[] row=null;
      
      if(rowIndex >= 0 && rowIndex < getRowCount())
         row=(Object[])m_dataSource.get(rowIndex);

      return row;
   }
   
   /**
    * List.remove throws IndexOutOfBoundsException for a bad index; the removed row's target name
    * is then dropped from m_targetNames.
    */
   public void removeRowAt(int index)
   {
      Object[] row=(Object[])m_dataSource.remove(index);

      m_targetNames.remove(row[COLUMN_INDEX_TARGET_NAME]);
   }

   public void removeAllRows()
   {
      // Both collections are cleared together so targetExists stays consistent with the rows.
      m_dataSource.clear();
      m_targetNames.clear();
   }

   /**
    * Add selected rows to the selected data source
    */
   public void addSelections()
   {
      // Without a target data source there is nowhere to copy to, so nothing happens.
      if(m_selectedDataSource == null)
         return;

      Iterator rowIter=m_dataSource.iterator();
      
      while(rowIter.hasNext())
      {
         Object[] row=(Object[])rowIter.next();
         
         if(Boolean.TRUE.equals(row[COLUMN_INDEX_SELECTED]))
         {
            // clone row
            Object[] newRow=row.clone();
            // The clone is shallow, so the copy shares its message list with the source row; its
            // selection flag is cleared so it appears unselected in the target table.
            newRow[COLUMN_INDEX_SELECTED]=Boolean.FALSE;
            
            m_selectedDataSource.addReplayClientHost(newRow);
         }
      }
      
      // The target's current sort column and direction are reapplied so the appended rows land in
      // order.
      m_selectedDataSource.resort();
   }

   public void sort(int columnIndex, boolean ascending)
   {
      // Columns whose status is 0 are not sortable and the call is ignored for them.
      if(columnIndex >= 0 && columnIndex < m_sortingStatus.length) // don't accept any other column indexes
      {
         if(m_sortingStatus[columnIndex] != 0)
         {
            // Sorts m_dataSource in place; the status update afterwards makes this column the only
            // one marked 2 (ascending) or 3 (descending).
            Collections.sort(m_dataSource, new RowComparator(columnIndex, ascending));
            // reset all other columns to unsorted
            resetSortingStatus();
            // mark the sorted column
            m_sortingStatus[columnIndex]=(ascending ? 2 : 3);
         }
      }
   }
   
   /**
    * To be called when table content changes to preserve sorting order
    */
   public void resort()
   {
      // find out which column is sorted
      int sortColumn=-1;
      boolean ascending=false;
      
      // Takes the first column marked 2 or 3; with none marked the table keeps its current order.
      for(int i=0; i<m_sortingStatus.length; i++)
      {
         if(m_sortingStatus[i] == 2)
         {
            sortColumn=i;
            ascending=true;
            break;
         }
         else if(m_sortingStatus[i] == 3)
         {
            sortColumn=i;
            break;
         }
      }
   
      if(sortColumn != -1)
         sort(sortColumn, ascending);
   
      return;
   }

   /**
    * Every sortable column goes back to 1, while non-sortable columns stay 0.
    */
   public void resetSortingStatus()
   {
      for(int i=0; i<m_sortingStatus.length; i++)
      {
         if(m_sortingStatus[i] != 0)
            m_sortingStatus[i]=1;
      }
   }

   /**
    * Get host targets matching the search name and add them to the data source,
    * skipping hosts already in the selected data source.
    */
   public void populate(PageInfo pageInfo, String searchTargetName, boolean detectedClientHostsOnly) throws SQLException
   {
      // Without page context nothing is queried and no rows are added.
      if(pageInfo == null)
         return;

      // get connection service
      ConnectionService connSrv=(ConnectionService)ServiceUtil.getService(pageInfo.getServletContext(),
                                       ConnectionService.class.getName());

      HttpServletRequest request=pageInfo.getServletRequest();
      // get connection
      Connection conn=connSrv.getConnection(request);
      
      // No connection means the table is left as it is, without an exception.
      if(conn == null)
         return;

      // Get replay client hosts
      PreparedStatement stmt=null;
      ResultSet result=null;
      
      // transactional usage
      try
      {
         // The innermost query finds, per host, the newest timestamp among the client component
         // and its patches; the middle query keeps the version and container location at that
         // timestamp; missing status, CPU count and memory become -1 through NVL. The first
         // statement joins those versions as a required match, so only hosts with that component
         // appear; the second outer-joins them, so hosts without it get null version and oracle
         // home.
         stmt=conn.prepareStatement(detectedClientHostsOnly ?
                                    // only hosts with a detected oracle.client installation
                                    "SELECT DISTINCT t.target_name, v.version, NVL(a.current_status, -1) status, NVL(h.cpu_count, -1) cpu_count, NVL(h.memory_size_in_mb, -1) memory_size, (SELECT NVL(TO_NUMBER(m.value), -1.0d) FROM mgmt$metric_current m WHERE m.metric_name = 'Load' AND m.metric_column = 'cpuUtil' AND m.target_guid = t.target_guid) cpu_util, (SELECT NVL(TO_NUMBER(m.value), -1.0d) FROM mgmt$metric_current m WHERE m.metric_name = 'Load' AND m.metric_column = 'memUsedPct' AND m.target_guid = t.target_guid) memory_util, t.host_name, t.category_prop_1, v.container_location, t.emd_url FROM mgmt_targets t, mgmt_current_availability a,  mgmt_ecm_snapshot s, mgmt_hc_hardware_master h,  (SELECT DISTINCT s_.target_name,  CASE WHEN p_.timestamp is not null AND p_.timestamp >= n_.timestamp  THEN p_.version ELSE n_.version END version, c_.container_location  FROM mgmt_ecm_snapshot s_, mgmt_inv_container c_,   mgmt_inv_component n_, mgmt_inv_versioned_patch p_,   (SELECT target_name, MAX(timestamp) timestamp FROM    (SELECT DISTINCT s__.target_name,    CASE WHEN p__.timestamp is not null AND p__.timestamp >= n__.timestamp    THEN p__.timestamp ELSE n__.timestamp END timestamp    FROM mgmt_ecm_snapshot s__, mgmt_inv_container c__,     mgmt_inv_component n__, mgmt_inv_versioned_patch p__    WHERE s__.target_type = 'host'    AND s__.is_current = 'Y'    AND s__.snapshot_type = 'host_configuration'    AND n__.is_top_level = 'Y'    AND n__.name = 'oracle.client'    AND UPPER(s__.target_name) LIKE ?    AND s__.snapshot_guid = c__.snapshot_guid    AND n__.container_guid = c__.container_guid    AND p__.component_guid (+) = n__.component_guid)   GROUP BY target_name) t_  WHERE s_.target_type = 'host'  AND s_.is_current = 'Y'  AND s_.snapshot_type = 'host_configuration'  AND n_.is_top_level = 'Y'  AND n_.name = 'oracle.client'  AND UPPER(s_.target_name) LIKE ?  AND s_.snapshot_guid = c_.snapshot_guid  AND n_.container_guid = c_.container_guid  AND p_.component_guid (+) = n_.component_guid  AND t_.target_name = s_.target_name  AND t_.timestamp =   CASE WHEN p_.timestamp is not null AND p_.timestamp >= n_.timestamp   THEN p_.timestamp ELSE n_.timestamp END) v WHERE t.target_type = 'host' AND UPPER(t.target_name) LIKE ? AND s.snapshot_type (+) = 'host_configuration' AND s.is_current (+) = 'Y' AND a.target_guid (+) = t.target_guid AND s.target_name (+) = t.target_name AND s.target_type (+) = t.target_type AND h.snapshot_guid (+) = s.snapshot_guid AND v.target_name = s.target_name ORDER BY t.target_name"
                                    :
                                    // all hosts, with oracle.client details where available
                                    "SELECT DISTINCT t.target_name, v.version, NVL(a.current_status, -1) status, NVL(h.cpu_count, -1) cpu_count, NVL(h.memory_size_in_mb, -1) memory_size, (SELECT NVL(TO_NUMBER(m.value), -1.0d) FROM mgmt$metric_current m WHERE m.metric_name = 'Load' AND m.metric_column = 'cpuUtil' AND m.target_guid = t.target_guid) cpu_util, (SELECT NVL(TO_NUMBER(m.value), -1.0d) FROM mgmt$metric_current m WHERE m.metric_name = 'Load' AND m.metric_column = 'memUsedPct' AND m.target_guid = t.target_guid) memory_util, t.host_name, t.category_prop_1, v.container_location, t.emd_url FROM mgmt_targets t, mgmt_current_availability a,  mgmt_ecm_snapshot s, mgmt_hc_hardware_master h,  (SELECT DISTINCT s_.target_name,  CASE WHEN p_.timestamp is not null AND p_.timestamp >= n_.timestamp  THEN p_.version ELSE n_.version END version, c_.container_location  FROM mgmt_ecm_snapshot s_, mgmt_inv_container c_,   mgmt_inv_component n_, mgmt_inv_versioned_patch p_,   (SELECT target_name, MAX(timestamp) timestamp FROM    (SELECT DISTINCT s__.target_name,    CASE WHEN p__.timestamp is not null AND p__.timestamp >= n__.timestamp    THEN p__.timestamp ELSE n__.timestamp END timestamp    FROM mgmt_ecm_snapshot s__, mgmt_inv_container c__,     mgmt_inv_component n__, mgmt_inv_versioned_patch p__    WHERE s__.target_type = 'host'    AND s__.is_current = 'Y'    AND s__.snapshot_type = 'host_configuration'    AND n__.is_top_level = 'Y'    AND n__.name = 'oracle.client'    AND UPPER(s__.target_name) LIKE ?    AND s__.snapshot_guid = c__.snapshot_guid    AND n__.container_guid = c__.container_guid    AND p__.component_guid (+) = n__.component_guid)   GROUP BY target_name) t_  WHERE s_.target_type = 'host'  AND s_.is_current = 'Y'  AND s_.snapshot_type = 'host_configuration'  AND n_.is_top_level = 'Y'  AND n_.name = 'oracle.client'  AND UPPER(s_.target_name) LIKE ?  AND s_.snapshot_guid = c_.snapshot_guid  AND n_.container_guid = c_.container_guid  AND p_.component_guid (+) = n_.component_guid  AND t_.target_name = s_.target_name  AND t_.timestamp =   CASE WHEN p_.timestamp is not null AND p_.timestamp >= n_.timestamp   THEN p_.timestamp ELSE n_.timestamp END) v WHERE t.target_type = 'host' AND UPPER(t.target_name) LIKE ? AND s.snapshot_type (+) = 'host_configuration' AND s.is_current (+) = 'Y' AND a.target_guid (+) = t.target_guid AND s.target_name (+) = t.target_name AND s.target_type (+) = t.target_type AND h.snapshot_guid (+) = s.snapshot_guid AND v.target_name (+) = s.target_name ORDER BY t.target_name");
                              
         int index=1;
         
         if(stmt != null)
         {
            // The same pattern fills all three placeholders, and it is compared with
            // UPPER(target_name), so it must be upper case with its own wildcards, for example
            // "DB%" matches a host named "db01".
            stmt.setString(index++, searchTargetName);
            stmt.setString(index++, searchTargetName);
            stmt.setString(index++, searchTargetName);
            
            result=stmt.executeQuery();
            
            if(result != null)
            {
               while(result.next())
               {
                  String targetName=result.getString(1);
                  // if user already selected them for replay, don't show them anymore
                  boolean showTarget=true;
                  
                  if(m_selectedDataSource != null)
                  {
                     // Hosts already moved to the selected table are not offered again.
                     if(m_selectedDataSource.targetExists(targetName))
                        showTarget=false;
                  }
                  
                  if(showTarget)
                  {
                     ReplayClientHost clientHost=new ReplayClientHost();
                     
                     clientHost.m_targetName=targetName;
                     clientHost.m_version=result.getString(2);
                     clientHost.m_status=result.getInt(3);
                     clientHost.m_cpuCount=result.getInt(4);
                     clientHost.m_memorySize=result.getInt(5);
                     clientHost.m_cpuUtil=result.getDouble(6);
                     clientHost.m_memoryUtil=result.getDouble(7);
                     clientHost.m_hostName=result.getString(8);
                     clientHost.m_osType=result.getString(9);
                     // The container location of the component fills the oracle home column.
                     clientHost.m_oracleHome=result.getString(10);
                     clientHost.m_emdUrl=result.getString(11);
                     // The connect identifier comes from the database target of the request, so
                     // every row gets the same value.
                     clientHost.m_connectIdentifier=getDefaultConnectIdentifier(conn, pageInfo);
                     // host credentials are looked up per host
                     String[] credentials=getDefaultHostCredentials(conn, targetName, pageInfo);

                     if(credentials != null && credentials.length > 1)
                     {
                        clientHost.m_hostUsername=credentials[0];
                        clientHost.m_hostPassword=credentials[1];
                     }

                     // The database target comes from the request parameters "target" and "type",
                     // the same for every host.
                     String dbTargetName=request.getParameter("target");
                     String dbTargetType=request.getParameter("type");
                     // always get same values for db username and db password
                     credentials=getDefaultDbCredentials(conn, dbTargetName, dbTargetType, pageInfo);

                     if(credentials != null && credentials.length > 1)
                     {
                        clientHost.m_dbUsername=credentials[0];
                        clientHost.m_dbPassword=credentials[1];
                     }

                     // Rows are appended in query order (by target name) without applying the
                     // current sort column.
                     addReplayClientHost(clientHost);
                  }
               }
            }
         }
      }
      // cleanup
      finally
      {
         // Runs even when a query or credential lookup throws, and the SQLException then reaches
         // the caller.
         JDBCUtil.close(stmt, result);
      }
   }
   
   /**
    * Get information needed to estimate
    *
    * transactional usage
    */
   public void populate(PageInfo pageInfo, ReplayBean replayBean) throws SQLException
   {
      if(pageInfo == null)
         return;
   
      // get connection service
      ConnectionService connSrv=(ConnectionService)ServiceUtil.getService(pageInfo.getServletContext(),
                                                                          ConnectionService.class.getName());
   
      HttpServletRequest request=pageInfo.getServletRequest();
      // get connection
      Connection conn=connSrv.getConnection(request);
      
      if(conn == null)
         return;
   
      // Get details to estimate how many replay clients are needed
      PreparedStatement stmt=null;
      ResultSet result=null;
      
      // The capture query runs only for a capture id of 0 or more and while an estimate is still
      // missing, so once both are set repeated calls do nothing.
      if(replayBean!=null&&replayBean.getCaptureId() >= 0 && (m_estimatedClientCount==null||m_estimatedCpuCount==null))
      {
         // get some information from capture if not available yet
         String captureName=replayBean.getCaptureName();
         java.sql.Timestamp captureStartTime=replayBean.getCaptureStartTime();

         if(captureName==null||captureStartTime==null)
         {
            // Loads the capture summary once when name or start time are missing, then reads them
            // again.
            replayBean.populateCaptureSummary(pageInfo);
            captureName=replayBean.getCaptureName();
            captureStartTime=replayBean.getCaptureStartTime();
         }
         if(captureName==null||captureStartTime==null)
         {
            s_logger.warn(new StringBuffer().append("unable to get capture details for ").append(replayBean.getCaptureId()).toString());
            // Returning before the query leaves both estimates null, so a later call tries again.
            return;
         }

         int replayClients=-1;
         int replayCpus=-1;
         
         // transactional usage
         try
         {
            // Each estimate is a capture attribute stored as text; TO_NUMBER converts it and NVL
            // turns a missing attribute into -1.
            stmt=conn.prepareStatement(
            "select "+
               "NVL(TO_NUMBER((select clients.attribute_value from mgmt_workload_capture_attrs clients where clients.capture_id = c.capture_id and clients.attribute_name = 'REPLAY_CLIENTS'), 'FM9999999999999999'), -1) replay_clients, "+
               "NVL(TO_NUMBER((select cpus.attribute_value from mgmt_workload_capture_attrs cpus where cpus.capture_id = c.capture_id and cpus.attribute_name = 'REPLAY_CPUS'), 'FM9999999999999999'), -1) replay_cpus "+
            "from mgmt_workload_captures c "+
            "where c.capture_name = ? and c.capture_start = ?");
            if(stmt != null)
            {
               stmt.setString(1, captureName);
               stmt.setTimestamp(2, captureStartTime);

               result=stmt.executeQuery();
               
               if(result != null)
               {
                  if(result.next())
                  {
                     replayClients=result.getInt(1);
                     replayCpus=result.getInt(2);
                     
                     // A second matching capture makes the values ambiguous, so both are reset to
                     // -1.
                     if(result.next())
                     {
                        // too many capture details for same capture, then ignore them all instead of potentially ignoring the correct ones
                        java.text.SimpleDateFormat df=new java.text.SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
                        s_logger.warn(new StringBuffer().append("multiple capture details for capture \"").append(captureName).append("\" (started at ").append(df.format(captureStartTime)).append("): ").append("ignoring all").toString());
                        
                        replayClients=-1;
                        replayCpus=-1;
                     }
                  }
               }
            }
         }
         catch(java.sql.SQLException sqlx)
         {
            // A query failure is logged rather than thrown, leaving the values at -1.
            s_logger.error(new StringBuffer().append("unable to populate estimations: ").append(sqlx.toString()).toString());
         }
         finally
         {
            JDBCUtil.close(stmt, result);
            // Set in finally, so even after a failure both estimates become non-null (-1), and the
            // query is not repeated by later calls.
            setEstimatedClientCount(replayClients);
            setEstimatedCpuCount(replayCpus);
         }
      }
   }
   
   /**
    * Refresh status and utilization of all rows
    *
    * @param pageInfo
    * @throws SQLException
    *
    * transactional usage
    */
   public void refresh(PageInfo pageInfo) throws SQLException
   {
      // An empty table needs no connection or queries.
      if(getRowCount() < 1)
         return;

      // sanity check
      if(pageInfo == null)
         return;

      // get connection service
      ConnectionService connSrv=(ConnectionService)ServiceUtil.getService(pageInfo.getServletContext(),
                                       ConnectionService.class.getName());

      HttpServletRequest request=pageInfo.getServletRequest();
      // get connection
      Connection conn=connSrv.getConnection(request);
      
      if(conn == null)
         return;

      PreparedStatement stmt=null;
      ResultSet result=null;
      Iterator rowIter=m_dataSource.iterator();
      
      while(rowIter.hasNext())
      {
         Object[] row=(Object[])rowIter.next();
         
         // as usual, transactional usage
         try
         {
            // One statement per row, prepared and closed inside the loop; an SQLException stops
            // the loop and the remaining rows keep their old values.
            stmt=conn.prepareStatement("SELECT NVL(a.current_status, -1) status, (SELECT NVL(TO_NUMBER(m.value), -1.0d) FROM mgmt$metric_current m WHERE m.metric_name = 'Load' AND m.metric_column = 'cpuUtil' AND m.target_guid = t.target_guid) cpu_util, (SELECT NVL(TO_NUMBER(m.value), -1.0d) FROM mgmt$metric_current m WHERE m.metric_name = 'Load' AND m.metric_column = 'memUsedPct' AND m.target_guid = t.target_guid) memory_util FROM mgmt_targets t, mgmt_current_availability a WHERE t.target_type = 'host' AND t.target_name = ? AND a.target_guid (+) = t.target_guid");
                              
            if(stmt != null)
            {
               stmt.setString(1, (String)row[COLUMN_INDEX_TARGET_NAME]);
               
               result=stmt.executeQuery();
               
               if(result != null)
               {
                  // A target no longer found leaves status and utilization of that row unchanged;
                  // missing values come back as -1 through NVL.
                  if(result.next())
                  {
                     row[COLUMN_INDEX_STATUS]=new Integer(result.getInt(1));
                     row[COLUMN_INDEX_CPU_UTIL]=new Double(result.getDouble(2));
                     row[COLUMN_INDEX_MEMORY_UTIL]=new Double(result.getDouble(3));
                  }
               }
            }
         }
         // cleanup
         finally
         {
            JDBCUtil.close(stmt, result);
         }
      }

      return;
   }

   /**
    * @return connect identifier (machine:port/service) of the current database target, or null
    *
    * transactional usage
    */
   public String getDefaultConnectIdentifier(Connection conn, PageInfo pageInfo) throws java.sql.SQLException
   {
      // A non-null field value is returned directly, without a query.
      if(m_defaultConnectIdentifier != null)
         return m_defaultConnectIdentifier;
      // sanity check
      if(pageInfo == null || conn == null)
         return null;
      HttpServletRequest request=pageInfo.getServletRequest();
      // grab target name and target type
	  String targetName=request.getParameter("target");
	  String targetType=request.getParameter("type");
	  // use the parent target for RAC
	  boolean rac=RacTargetUtil.isRac(pageInfo, targetName, targetType);

	  // For a cluster target the properties are read from the parent, and only when a non-empty
	  // parent name is found.
	  if(rac)
	  {
         String parent=RacTargetUtil.getParent(pageInfo, targetName, targetType);

         if(parent != null && parent.length()>0)
         {
            targetName=parent;
            targetType=RacTargetUtil.getParentType(targetType);
         }
	  }
      
      // now transactional usage
      PreparedStatement stmt=null;
      ResultSet result=null;
      Map properties=new java.util.HashMap();

      try
      {
         // Collects up to five properties into a map keyed by property name; an absent property
         // simply has no entry.
         stmt=conn.prepareStatement("SELECT property_name, property_value FROM mgmt$target_properties WHERE target_name = ? AND target_type = ? AND property_name IN ('MachineName', 'Port', 'ServiceName', 'SID', 'DBDomain')");

         if(stmt != null)
         {
            stmt.setString(1, targetName);
            stmt.setString(2, targetType);
            result=stmt.executeQuery();

            if(result != null)
            {
               while(result.next())
                  properties.put(result.getString(1), result.getString(2));
            }
         }
      }
      // cleanup
      finally
      {
         JDBCUtil.close(stmt, result);
      }

      String machineName=(String)properties.get("MachineName");

      // Machine name and port are required; without either there is no identifier.
      if(machineName == null || machineName.length() < 1)
         return null;
      
      String port=(String)properties.get("Port");

      if(port == null || port.length() < 1)
         return null;

      String sid=(String)properties.get("SID");
      String serviceName=(String)properties.get("ServiceName");
      
      // Either a service name or a SID is needed; a row missing both gets a null connect
      // identifier.
      if((sid == null || sid.length() < 1) && (serviceName == null || serviceName.length() < 1))
         return null;
      
      StringBuffer buffer=new StringBuffer();

      buffer.append(machineName);
      buffer.append(":");
      buffer.append(port);
      buffer.append("/");

      // A service name wins over the SID; only the SID form gets the domain, for example
      // MachineName "h1", Port "1521", SID "s1", DBDomain "d1" gives "h1:1521/s1.d1".
      if(serviceName != null && serviceName.length() > 0)
         buffer.append(serviceName);
      else
      {
         buffer.append(sid);
         // add domain
         String dbDomain=(String)properties.get("DBDomain");

         if(dbDomain != null && dbDomain.length() > 0)
         {
            buffer.append(".");
            buffer.append(dbDomain);
         }
      }

      return buffer.toString();
   }
   
   /**
    * @return saved host credentials (element 0 = username, element 1 = password), or null
    *
    * transactional usage
    */
   public String[] getDefaultHostCredentials(Connection conn, String targetName, PageInfo pageInfo) throws java.sql.SQLException
   {
      // sanity check
      if(targetName == null || targetName.length() < 1 || conn == null || pageInfo == null)
         return null;
      
      // otherwise
      return CredsUtil.getCreds(conn, targetName, "host", "HostCredsNormal", pageInfo.getServletRequest());
   }

   /**
    * @param pageInfo
    *
    * @return database credentials
    * @throws SQLException
    *
    * transactional usage
    */
   public String[] getDefaultDbCredentials(Connection conn, String targetName, String targetType, PageInfo pageInfo) throws java.sql.SQLException
   {
      // After the first call this always returns the stored array, whatever target is passed.
      if(m_defaultDbCredentials != null)
         return m_defaultDbCredentials;

      // sanity check
      if(pageInfo == null)
         return null;

      // otherwise
      m_defaultDbCredentials=new String[2];

      // first try the credentials of the current database login
      String dbUsername=DBLoginUtil.getUsername(pageInfo);
      String dbPassword=null;
      // SYS is not used
      if("SYS".equalsIgnoreCase(dbUsername))
         dbUsername=null;
      if(dbUsername != null && dbUsername.length() > 0)
      {
         dbPassword=DBLoginUtil.getPassword(pageInfo);

         if(dbPassword != null && dbPassword.length() > 0)
         {
            m_defaultDbCredentials[0]=dbUsername;
            m_defaultDbCredentials[1]=dbPassword;

            return m_defaultDbCredentials;
         }
      }

      // otherwise: try to get saved db credentials
      String[] savedCredentials=CredsUtil.getCreds(conn, targetName, targetType, "DBCredsNormal", pageInfo.getServletRequest());

      // When nothing usable is saved, the stored array keeps two null elements and later calls
      // return that.
      if(savedCredentials != null && savedCredentials.length > 1)
         m_defaultDbCredentials=savedCredentials;

      return m_defaultDbCredentials;
   }

   /**
    * Removing through the iterator keeps the traversal valid while selected rows are dropped from
    * the list and their names from m_targetNames.
    */
   public void removeSelections()
   {
      Iterator it=m_dataSource.iterator();
      
      while(it.hasNext())
      {
         Object[] row=(Object[])it.next();
         
         if(row != null)
         {
            if(Boolean.TRUE.equals(row[COLUMN_INDEX_SELECTED]))
            {
               it.remove();
               
               m_targetNames.remove(row[COLUMN_INDEX_TARGET_NAME]);
            }
         }
      }
   }

   /**
    * @return the chosen row, or the selected rows merged into one whose
    *         differing columns are cleared
    */
   public Object[] getSelectedRow()
   {
      // A chosen row index within range takes precedence over the selection flags.
      if(getChosenRow()>-1&&getChosenRow()<getRowCount())
         return (Object[])m_dataSource.get(getChosenRow());

      Object[] selectedRow=null;
      boolean copied=false;

      Iterator rowIter=m_dataSource.iterator();
      while(rowIter.hasNext())
      {
         Object[] row=(Object[])rowIter.next();

         if(!Boolean.TRUE.equals(row[COLUMN_INDEX_SELECTED]))
            continue;

         // With exactly one selected row that row array itself is returned, so edits to it change
         // the table directly.
         if(selectedRow==null)
            selectedRow=row;
         else
         {
            // copy before clearing columns
            if(!copied)
            {
               // The merge works on a clone from the second selected row on, so clearing cells
               // never alters a table row.
               selectedRow=selectedRow.clone();
               // target names differ between selected rows
               selectedRow[COLUMN_INDEX_TARGET_NAME]=null;

               copied=true;
            }

            for(int i=0; i<COLUMN_SIZE; i++)
            {
               // Only client count and columns from OS type on are compared; columns 3 to 11 keep
               // the first selected row's values.
               if(i==COLUMN_INDEX_CLIENT_COUNT||i>=COLUMN_INDEX_OS_TYPE)
               {
                  Object selectedColumn=selectedRow[i];
                  // Differing Integer or String cells become null, for example host usernames "a"
                  // and "b" merge to null; once null, or when holding another type such as the
                  // message List or timestamp Long, a cell keeps the first row's value.
                  if(selectedColumn instanceof Integer)
                  {
                     if(!((Integer)selectedColumn).equals(row[i]))
                        selectedRow[i]=null;
                  }
                  else if(selectedColumn instanceof String)
                  {
                     if(!((String)selectedColumn).equals(row[i]))
                        selectedRow[i]=null;
                  }
               }
            }
         }
      }

      return selectedRow;
   }

   public ResourceBundle getResourceBundle(String bundleName)
   {
      // Uses the locale supplied by the superclass, so labels follow the page's locale.
      return ResourceBundle.getBundle(bundleName, getLocale());
   }
   
   public boolean targetExists(String targetName)
   {
      // Exact, case-sensitive lookup in the name set kept in step with the rows.
      return m_targetNames.contains(targetName);
   }

   public void setSelectedDataSource(ReplayClientHostsDataSource dataSource)
   {
      m_selectedDataSource=dataSource;
   }

   public void setChosenRow(int chosenRow)
   {
      m_chosenRow=chosenRow;
   }

   public int getChosenRow()
   {
      return m_chosenRow;
   }

   /**
    * @return estimated replay client count
    */
   public int getEstimatedClientCount()
   {
      // -1 stands for an estimate not determined yet.
      return m_estimatedClientCount==null ? -1 : m_estimatedClientCount.intValue();
   }

   /**
    * @param estimatedClientCount
    */
   public void setEstimatedClientCount(int estimatedClientCount)
   {
      m_estimatedClientCount=new Integer(estimatedClientCount);
   }

   /**
    * @return estimated number of CPUs needed by client hosts
    */
   public int getEstimatedCpuCount()
   {
      return m_estimatedCpuCount==null ? -1 : m_estimatedCpuCount.intValue();
   }

   /**
    * @param estimatedCpuCount
    */
   public void setEstimatedCpuCount(int estimatedCpuCount)
   {
      m_estimatedCpuCount=new Integer(estimatedCpuCount);
   }

   /**
    * Carries one query row's values from populate to getRow; replay directory, work directory and
    * additional parameters are never set there, so those cells start null.
    */
   private static class ReplayClientHost
   {
      String m_targetName;
      String m_version;
      int m_status;
      int m_cpuCount;
      int m_memorySize;
      double m_cpuUtil;
      double m_memoryUtil;
      String m_hostName;
      String m_osType;
      String m_emdUrl;
      String m_hostUsername;
      String m_hostPassword;
      String m_dbUsername;
      String m_dbPassword;
      String m_oracleHome;
      String m_connectIdentifier;
      String m_replayDirectory;
      String m_workDirectory;
      String m_additionalParameters;
   }

   public String getEstimatedClientCountFormatted()
   {
      // Unset or -1 estimates show the localized UNKNOWN text instead of a number.
      if(getEstimatedClientCount()>-1)
         return CaptureReplayBaseBean.formatNumber(getEstimatedClientCount(), getLocale());
      else
         return getUnknownValue();
   }

   public String getEstimatedCpuCountFormatted()
   {
      if(getEstimatedCpuCount()>-1)
         return CaptureReplayBaseBean.formatNumber(getEstimatedCpuCount(), getLocale());
      else
         return getUnknownValue();
   }
   
   public String getUnknownValue()
   {
      // Looks up the UNKNOWN key of the workload message bundle in the current locale.
      ResourceBundle bundle=ResourceBundle.getBundle(WorkloadMsg.class.getName(), getLocale());
      
      return bundle.getString("UNKNOWN");
   }

   /**
    * Copies the client count of the given row into every row when all is true, otherwise only into
    * selected rows; rows shorter than COLUMN_SIZE are ignored.
    */
   public void setClientCount(boolean all, Object[] row)
   {
      if(row == null)
         return;
   
      if(row.length < COLUMN_SIZE)
         return;
      
      setValue(COLUMN_INDEX_CLIENT_COUNT, row[COLUMN_INDEX_CLIENT_COUNT], all);
   }
   
   /**
    * Sets one row's cell only; unlike setDataAt no String parsing happens here.
    */
   public void setClientCount(Object[] row, Object value)
   {
      setValue(row, COLUMN_INDEX_CLIENT_COUNT, value);
   }

   /**
    * @param row
    * @return client count, or -1 if not set
    */
   public int getClientCount(Object[] row)
   {
      // A cell holding anything but an Integer, such as an unparsed String, counts as not set.
      Integer value=getIntegerValue(row, COLUMN_INDEX_CLIENT_COUNT);

      if(value!=null)
         return value.intValue();

      return -1;
   }

   public void setTargetName(Object[] row, Object value)
   {
      setValue(row, COLUMN_INDEX_TARGET_NAME, value);
   }
   
   /**
    * @param row
    * @return target name
    */
   public String getTargetName(Object[] row)
   {
      return getStringValue(row, COLUMN_INDEX_TARGET_NAME);
   }

   public void setOsType(Object[] row, Object value)
   {
      setValue(row, COLUMN_INDEX_OS_TYPE, value);
   }
   
   /**
    * @param row
    * @return OS type
    */
   public String getOsType(Object[] row)
   {
      return getStringValue(row, COLUMN_INDEX_OS_TYPE);
   }
   
   /**
    * Like setClientCount(boolean, Object[]), spreads this row's host username to all or the
    * selected rows.
    */
   public void setHostUsername(boolean all, Object[] row)
   {
      if(row == null)
         return;
   
      if(row.length < COLUMN_SIZE)
         return;
      
      setValue(COLUMN_INDEX_HOST_USERNAME, row[COLUMN_INDEX_HOST_USERNAME], all);
   }
   
   public void setHostUsername(Object[] row, Object value)
   {
      setValue(row, COLUMN_INDEX_HOST_USERNAME, value);
   }

   public String getHostUsername(Object[] row)
   {
      return getStringValue(row, COLUMN_INDEX_HOST_USERNAME);
   }
   
   /**
    * Spreads this row's host password the same way.
    */
   public void setHostPassword(boolean all, Object[] row)
   {
      if(row == null)
         return;
   
      if(row.length < COLUMN_SIZE)
         return;
      
      setValue(COLUMN_INDEX_HOST_PASSWORD, row[COLUMN_INDEX_HOST_PASSWORD], all);
   }
   
   public void setHostPassword(Object[] row, Object value)
   {
      setValue(row, COLUMN_INDEX_HOST_PASSWORD, value);
   }

   public String getHostPassword(Object[] row)
   {
      return getStringValue(row, COLUMN_INDEX_HOST_PASSWORD);
   }
   
   /**
    * Spreads this row's database username to all or the selected rows.
    */
   public void setDbUsername(boolean all, Object[] row)
   {
      if(row == null)
         return;
   
      if(row.length < COLUMN_SIZE)
         return;
      
      setValue(COLUMN_INDEX_DB_USERNAME, row[COLUMN_INDEX_DB_USERNAME], all);
   }
   
   public void setDbUsername(Object[] row, Object value)
   {
      setValue(row, COLUMN_INDEX_DB_USERNAME, value);
   }

   public String getDbUsername(Object[] row)
   {
      return getStringValue(row, COLUMN_INDEX_DB_USERNAME);
   }
   
   /**
    * Spreads this row's database password the same way.
    */
   public void setDbPassword(boolean all, Object[] row)
   {
      if(row == null)
         return;
   
      if(row.length < COLUMN_SIZE)
         return;
      
      setValue(COLUMN_INDEX_DB_PASSWORD, row[COLUMN_INDEX_DB_PASSWORD], all);
   }
   
   public void setDbPassword(Object[] row, Object value)
   {
      setValue(row, COLUMN_INDEX_DB_PASSWORD, value);
   }

   public String getDbPassword(Object[] row)
   {
      return getStringValue(row, COLUMN_INDEX_DB_PASSWORD);
   }
   
   /**
    * Spreads this row's oracle home to all or the selected rows.
    */
   public void setOracleHome(boolean all, Object[] row)
   {
      if(row == null)
         return;
   
      if(row.length < COLUMN_SIZE)
         return;
      
      setValue(COLUMN_INDEX_ORACLE_HOME, row[COLUMN_INDEX_ORACLE_HOME], all);
   }
   
   public void setOracleHome(Object[] row, Object value)
   {
      setValue(row, COLUMN_INDEX_ORACLE_HOME, value);
   }

   public String getOracleHome(Object[] row)
   {
      return getStringValue(row, COLUMN_INDEX_ORACLE_HOME);
   }

   /**
    * Spreads this row's connect identifier the same way.
    */
   public void setConnectIdentifier(boolean all, Object[] row)
   {
      if(row == null)
         return;
   
      if(row.length < COLUMN_SIZE)
         return;
      
      setValue(COLUMN_INDEX_CONNECT_IDENTIFIER, row[COLUMN_INDEX_CONNECT_IDENTIFIER], all);
   }
   
   public void setConnectIdentifier(Object[] row, Object value)
   {
      setValue(row, COLUMN_INDEX_CONNECT_IDENTIFIER, value);
   }

   public String getConnectIdentifier(Object[] row)
   {
      return getStringValue(row, COLUMN_INDEX_CONNECT_IDENTIFIER);
   }
   
   /**
    * Spreads this row's replay directory to all or the selected rows.
    */
   public void setReplayDirectory(boolean all, Object[] row)
   {
      if(row == null)
         return;
   
      if(row.length < COLUMN_SIZE)
         return;
      
      setValue(COLUMN_INDEX_REPLAY_DIRECTORY, row[COLUMN_INDEX_REPLAY_DIRECTORY], all);
   }
   
   public void setReplayDirectory(Object[] row, Object value)
   {
      setValue(row, COLUMN_INDEX_REPLAY_DIRECTORY, value);
   }

   public String getReplayDirectory(Object[] row)
   {
      return getStringValue(row, COLUMN_INDEX_REPLAY_DIRECTORY);
   }

   /**
    * Spreads this row's work directory the same way.
    */
   public void setWorkDirectory(boolean all, Object[] row)
   {
      if(row == null)
         return;
   
      if(row.length < COLUMN_SIZE)
         return;
      
      setValue(COLUMN_INDEX_WORK_DIRECTORY, row[COLUMN_INDEX_WORK_DIRECTORY], all);
   }
   
   public void setWorkDirectory(Object[] row, Object value)
   {
      setValue(row, COLUMN_INDEX_WORK_DIRECTORY, value);
   }

   public String getWorkDirectory(Object[] row)
   {
      return getStringValue(row, COLUMN_INDEX_WORK_DIRECTORY);
   }

   /**
    * Spreads this row's additional parameters to all or the selected rows.
    */
   public void setAdditionalParameters(boolean all, Object[] row)
   {
      if(row == null)
         return;
   
      if(row.length < COLUMN_SIZE)
         return;
      
      setValue(COLUMN_INDEX_ADDITIONAL_PARAMETERS, row[COLUMN_INDEX_ADDITIONAL_PARAMETERS], all);
   }
   
   public void setAdditionalParameters(Object[] row, Object value)
   {
      setValue(row, COLUMN_INDEX_ADDITIONAL_PARAMETERS, value);
   }

   public String getAdditionalParameters(Object[] row)
   {
      return getStringValue(row, COLUMN_INDEX_ADDITIONAL_PARAMETERS);
   }

   /**
    * @param row
    * @return EMD url
    */
   public String getEmdUrl(Object[] row)
   {
      return getStringValue(row, COLUMN_INDEX_EMD_URL);
   }

   public String getHostName(Object[] row)
   {
      return getStringValue(row, COLUMN_INDEX_HOST_NAME);
   }
   
   public void setMessages(Object[] row, Object value)
   {
      // replace current messages with new ones
      setValue(row, COLUMN_INDEX_MESSAGES, value);
      // if there is something
      if(value!=null)
         // also change timestamp
         setMessagesTimestamp(row, new Long(System.currentTimeMillis()));
   }
   
   public List getMessages(Object[] row)
   {
      return (List)getObjectValue(row, COLUMN_INDEX_MESSAGES);
   }
   
   public void addMessage(Object[] row, String message)
   {
      if(message==null||message.length()<1)
         return;
         
      // The list is created lazily and stored in the row, so later calls append to the same list.
      List messages=getMessages(row);
      
      if(messages==null)
      {
         messages=new java.util.ArrayList();
         setValue(row, COLUMN_INDEX_MESSAGES, messages);
      }
      
      messages.add(message);
      // Every added message refreshes the timestamp to the current time in milliseconds.
      setMessagesTimestamp(row, new Long(System.currentTimeMillis()));
   }

   public void setMessagesTimestamp(Object[] row, Object value)
   {
      setValue(row, COLUMN_INDEX_MESSAGES_TIMESTAMP, value);
   }

   public long getMessagesTimestamp(Object[] row)
   {
      // -1 means no timestamp has been recorded.
      Long value=getLongValue(row, COLUMN_INDEX_MESSAGES_TIMESTAMP);
      
      if(value!=null)
         return value.longValue();

      return -1;
   }

   /**
    * @param row row to add
    */
   public void addReplayClientHost(Object[] row)
   {
      // Appends without checking whether the target is already present.
      m_dataSource.add(row);
      
      m_targetNames.add((String)row[COLUMN_INDEX_TARGET_NAME]);
   }

   /**
    * @param clientHost
    */
   private void addReplayClientHost(ReplayClientHost clientHost)
   {
      // Converts the query holder into a row and records its name.
      m_dataSource.add(getRow(clientHost));
      
      m_targetNames.add(clientHost.m_targetName);
   }
   
   /**
    * @param replayClientHost
    * @return table row built from the host
    */
   private Object[] getRow(ReplayClientHost replayClientHost)
   {
      Object[] row=new Object[COLUMN_SIZE];
      
      row[COLUMN_INDEX_SELECTED]=Boolean.FALSE;
      row[COLUMN_INDEX_TARGET_NAME]=replayClientHost.m_targetName;
      // New rows start with one client and unselected; status and hardware values may be -1 from
      // the query defaults.
      row[COLUMN_INDEX_CLIENT_COUNT]=new Integer(1);
      row[COLUMN_INDEX_CLIENT_VERSION]=replayClientHost.m_version;
      row[COLUMN_INDEX_STATUS]=new Integer(replayClientHost.m_status);
      row[COLUMN_INDEX_CPU_COUNT]=new Integer(replayClientHost.m_cpuCount);
      row[COLUMN_INDEX_MEMORY_SIZE]=new Integer(replayClientHost.m_memorySize);
      row[COLUMN_INDEX_CPU_UTIL]=new Double(replayClientHost.m_cpuUtil);
      row[COLUMN_INDEX_MEMORY_UTIL]=new Double(replayClientHost.m_memoryUtil);
      row[COLUMN_INDEX_HOST_NAME]=replayClientHost.m_hostName;
      row[COLUMN_INDEX_OS_TYPE]=replayClientHost.m_osType;
      row[COLUMN_INDEX_EMD_URL]=replayClientHost.m_emdUrl;
      row[COLUMN_INDEX_HOST_USERNAME]=replayClientHost.m_hostUsername;
      row[COLUMN_INDEX_HOST_PASSWORD]=replayClientHost.m_hostPassword;
      row[COLUMN_INDEX_DB_USERNAME]=replayClientHost.m_dbUsername;
      row[COLUMN_INDEX_DB_PASSWORD]=replayClientHost.m_dbPassword;
      row[COLUMN_INDEX_ORACLE_HOME]=replayClientHost.m_oracleHome;
      row[COLUMN_INDEX_CONNECT_IDENTIFIER]=replayClientHost.m_connectIdentifier;
      row[COLUMN_INDEX_REPLAY_DIRECTORY]=replayClientHost.m_replayDirectory;
      row[COLUMN_INDEX_WORK_DIRECTORY]=replayClientHost.m_workDirectory;
      row[COLUMN_INDEX_ADDITIONAL_PARAMETERS]=replayClientHost.m_additionalParameters;
      
      return row;
   }

   /**
    * @param row
    * @return Perl script that starts the replay clients of the row, or null
    */
   public String getStartClientScript(Object[] row)
   {
      if(row==null)
         return null;

      // oracle home is mandatory
      String oracleHome=getOracleHome(row);
      
      // Without an oracle home, replay directory, positive client count and non-empty arguments no
      // script is produced and startClient reports a failure.
      if(oracleHome==null||oracleHome.length()<1)
         return null;

      // One trailing separator is stripped before trimming, for example "/u01/app/" becomes
      // "/u01/app".
      if(oracleHome.endsWith("/")||oracleHome.endsWith("\\"))
         oracleHome=oracleHome.substring(0, oracleHome.length()-1);

      oracleHome=oracleHome.trim();

      // replay directory is mandatory
      String replayDirectory=getReplayDirectory(row);
      
      if(replayDirectory==null||replayDirectory.length()<1)
         return null;
      
      if(replayDirectory.endsWith("/")||replayDirectory.endsWith("\\"))
         replayDirectory=replayDirectory.substring(0, replayDirectory.length()-1);
      
      replayDirectory=replayDirectory.trim();

      // client count is mandatory as well
      int clientCount=getClientCount(row);
      
      // A count of 0 or -1 (not set) means no script.
      if(clientCount<1)
         return null;

      // OK now, build client start script
      String clientCommandArgsString=getClientCommandArgsString(row);
      
      if(clientCommandArgsString==null||clientCommandArgsString.length()<1)
         return null;

      StringBuffer buffer=new StringBuffer();

      // The script changes into the replay directory or dies with Perl's error text; every
      // inserted value goes through quotePerlLiteral so braces or backslashes cannot end the q{}
      // literal.
      buffer.append("chdir q{");
      buffer.append(quotePerlLiteral(replayDirectory));
      buffer.append("} or die q{");
      buffer.append(quotePerlLiteral(replayDirectory));
      buffer.append("}.qq{: $!\\n};\n");
      buffer.append("$ENV{'ORACLE_HOME'}=q{");
      buffer.append(quotePerlLiteral(oracleHome));
      buffer.append("};\n");
      // determine whether we are running on Windows or UNIX
      buffer.append("my $winOs = $^O =~ m/MSWin32/ ? 1 : 0;\n");
      buffer.append("my $separator = $winOs ? q{\\\\} : q{/};\n");
      // if windows prepend ORACLE_HOME\bin to PATH, otherwise set the library path
      buffer.append("if ($winOs) { $ENV{'PATH'}=$ENV{'ORACLE_HOME'}.$separator.'bin;'.$ENV{'PATH'}; }\n");
      buffer.append("else {\n");
      buffer.append("$ENV{'LD_LIBRARY_PATH'}=$ENV{'ORACLE_HOME'}.$separator.'lib:'.$ENV{'LD_LIBRARY_PATH'};\n");
      buffer.append("if ($^O =~ m/aix/) { $ENV{'LIBPATH'}=$ENV{'ORACLE_HOME'}.$separator.'lib:'.$ENV{'LIBPATH'}; }\n");
      buffer.append("elsif ($^O =~ m/hpux/) { $ENV{'SHLIB_PATH'}=$ENV{'ORACLE_HOME'}.$separator.'lib:'.$ENV{'SHLIB_PATH'}; }\n");
      buffer.append("elsif ($^O =~ m/solaris/) { $ENV{'LD_LIBRARY_PATH_64'}=$ENV{'ORACLE_HOME'}.$separator.'lib:'.$ENV{'LD_LIBRARY_PATH_64'}; }\n");
      buffer.append("}\n");
      // $wrc is the full executable name and only feeds the error message; $cmd is the command
      // line that is actually run.
      buffer.append("my $wrc = $ENV{'ORACLE_HOME'}.$separator.'bin'.$separator. eval(qq{$winOs ? q{wrc.exe} : q{wrc}});\n");
      buffer.append("my $cmd = $ENV{'ORACLE_HOME'}.$separator.'bin'.$separator. q{wrc ");
      buffer.append(quotePerlLiteral(clientCommandArgsString));
      buffer.append("};\n");
      // fork once, then fork one process per client
      buffer.append("unless (my $pid=fork) { foreach (1..");
      buffer.append(String.valueOf(clientCount));
      buffer.append(") { unless (fork) {\n");
      // On Windows system 1 starts the command without waiting; on UNIX exec replaces the process,
      // and die is only reached if exec fails.
      buffer.append("if ($winOs) { system 1, $cmd; exit 0; } else { exec $cmd; die qq{$wrc: $!\\n}; }\n"); // system 1, command is asynchronous
      buffer.append("} sleep 1; } sleep 5; exit 0; }\n");
      buffer.append("waitpid($pid,0);\n");

      return buffer.toString();
   }

   /**
    * @param value text to place inside a Perl q{} literal
    * @return the text with backslashes and braces escaped
    */
   private static String quotePerlLiteral(String value)
   {
      // Prefixes each backslash and brace with a backslash, for example "a{b}" becomes "a\{b\}";
      // the extra capacity of 8 is only a sizing hint.
      StringBuffer quoted=new StringBuffer(value.length()+8);

      for(int i=0; i<value.length(); i++)
      {
         char c=value.charAt(i);

         if(c=='\\'||c=='{'||c=='}')
            quoted.append('\\');

         quoted.append(c);
      }

      return quoted.toString();
   }

   /**
    * @param row
    * @return Client command args String
    */
   public String getClientCommandArgsString(Object[] row)
   {
      // Builds the argument text appended after wrc; a null or short row gives null, an empty
      // configuration gives an empty string.
      String value;

      if(row == null)
         return null;

      if(row.length < COLUMN_SIZE)
         return null;

      StringBuffer buffer=new StringBuffer();

      String dbUsername=getDbUsername(row);
      String dbPassword=getDbPassword(row);
      // username and password are added only when both are set
      if(dbUsername!=null&&dbUsername.length()>0&&dbPassword!=null&&dbPassword.length()>0)
      {
         buffer.append(dbUsername);
         buffer.append("/");
         buffer.append(dbPassword);
      }

      // connect identifier is not mandatory
      value=getConnectIdentifier(row);
      
      // The connect identifier follows directly after "@" with no space, even when no credentials
      // precede it.
      if(value!=null)
      {
         value=value.trim();
         
         if(value.length()>0)
         {
            buffer.append("@");
            buffer.append(value.trim());
         }
      }

      value=getReplayDirectory(row);
      
      if(value!=null)
      {
         value=value.trim();
         
         if(value.length()>0)
         {
            // A single space separates each later part from anything already written.
            if(buffer.length()>0)
               buffer.append(" ");

            buffer.append("replaydir=");
            buffer.append(value);
         }
      }

      value=getWorkDirectory(row);
      
      if(value!=null)
      {
         value=value.trim();
         
         if(value.length()>0)
         {
            if(buffer.length()>0)
               buffer.append(" ");

            buffer.append("workdir=");
            buffer.append(value);
         }
      }

      value=getAdditionalParameters(row);
      
      if(value!=null)
      {
         value=value.trim();
         
         if(value.length()>0)
         {
            if(buffer.length()>0)
               buffer.append(" ");

            // Additional parameters are appended verbatim after trimming, so they must already use
            // the client's own syntax.
            buffer.append(value);
         }
      }

      // For example user "u", password "p", identifier "h1:1521/s1" and replay directory "/r" give
      // "u/p@h1:1521/s1 replaydir=/r".
      return buffer.toString();
   }

   public boolean isValueRequired(int columnIndex)
   {
      // Indexes outside the table count as not required.
      if(columnIndex > -1 && columnIndex < s_valueRequired.length)
         return s_valueRequired[columnIndex];
      else
         return false;
   }

   /**
    * @return true if the specified row is configured correctly
    */
   public boolean isConfigured(int rowIndex)
   {
      if(rowIndex>=0&&rowIndex<getRowCount())
         return isConfigured((Object[])m_dataSource.get(rowIndex));
      else
         return false;
   }

   /**
    * @param row
    * @return true if the specified row is configured correctly
    */
   public boolean isConfigured(Object[] row)
   {
      if(row==null)
         return false;

      // Only full-length rows can be configured.
      if(row.length!=COLUMN_SIZE)
         return false;
      
      for(int i=0; i<COLUMN_SIZE; i++)
      {
         if(isValueRequired(i))
         {
            Object column=row[i];

            // A required cell fails when null, an empty String or a negative Integer, for example
            // a client count of -1.
            if(column==null)
               return false;
            if(column instanceof String&&((String)column).length()<1)
               return false;
            if(column instanceof Integer&&((Integer)column).intValue()<0)
               return false;
         }
      }
      
      return true;
   }

   /**
    * Run the replay calibration and take the estimated client and CPU counts from its report
    *
    * @param conn connection used to calibrate
    * @param directory replay directory to calibrate
    */
   public void estimateClients(Connection conn, String directory) throws java.sql.SQLException
   {
      // Without a connection or directory nothing is calibrated and the estimates stay as they
      // were.
      if(conn==null||directory==null)
         return;

      // An empty or null report leaves both estimates unchanged.
      String calibrateReport=ReplayBean.calibrate(conn, directory);
      if(calibrateReport==null||calibrateReport.length()<1)
         return;

      StringReader reportReader=new StringReader(calibrateReport);
      InputSource reportSource=new InputSource(reportReader);

      try
      {
         // retrieve estimated client count
         try
         {
            // The expression result is parsed as an integer; parse or evaluation failures are
            // logged and the previous estimate is kept.
            setEstimatedClientCount(Integer.parseInt(m_xmlExpEstimatedClientCount.evaluate(reportSource)));
         }
         catch(org.xml.sax.SAXException saxx)
         {
            s_logger.error("Failed to get estimated client count", saxx);
         }
         catch(NumberFormatException nfe)
         {
            s_logger.error("Failed to get estimated client count", nfe);
         }
         
         // The StringReader was never marked, so reset rewinds it to the start and the second
         // evaluation reads the whole report again through the same InputSource.
         reportReader.reset();
         
         // retrieve estimated cpu count
         try
         {
            setEstimatedCpuCount(Integer.parseInt(m_xmlExpEstimatedCpuCount.evaluate(reportSource)));
         }
         catch(org.xml.sax.SAXException saxx)
         {
            s_logger.error("Failed to get estimated CPU count", saxx);
         }
         catch(NumberFormatException nfe)
         {
            s_logger.error("Failed to get estimated CPU count", nfe);
         }
      }
      catch(java.io.IOException ioe)
      {
         s_logger.error("Failed to read calibrate report", ioe);
      }
      finally
      {
         // Closing the reader is done in finally so it happens on every path.
         reportReader.close();
      }

      return;
   }

   /**
    * Start the replay clients of all configured rows; failures are added to the row messages
    */
   public void startClients()
   {
      // Rows that fail isConfigured are skipped without any message.
      Iterator rowIter=m_dataSource.iterator();
      
      while(rowIter.hasNext())
      {
         Object[] row=(Object[])rowIter.next();
         
         if(!isConfigured(row))
            continue;
         
         if(!startClient(row))
         {
            // display same predefined message
            ResourceBundle bundle=getResourceBundle(ReplayMsg.class.getName());

            // Every failed start gets the same localized message appended to that row's messages.
            addMessage(row, bundle.getString("FAILED_TO_START_CLIENT"));
         }
      }

      return;
   }
   
   /**
    * @param errors
    */
   public void validate(java.util.Hashtable errors)
   {
      // Each unconfigured row puts the same "mainText" key, so at most one entry is added whatever
      // the number of such rows.
      Iterator rowIter=m_dataSource.iterator();
      
      while(rowIter.hasNext())
      {
         Object[] row=(Object[])rowIter.next();
         
         if(isConfigured(row))
            continue;
         
         if(errors==null)
            errors=new java.util.Hashtable();
         
         ResourceBundle bundle=getResourceBundle(ReplayMsg.class.getName());

         errors.put("mainText", bundle.getString("NOT_ALL_CLIENT_HOSTS_CONFIGURED"));
      }
   }

   /**
    * @param row
    * @return false if the start script could not be sent
    */
   private boolean startClient(Object[] row)
   {
      // clear current list of messages explicitly
      setMessages(row, null);
      
      // evaluate emd client
      String emdUrl=getEmdUrl(row);
      
      // The old messages are cleared first, so after this call the row holds only messages from
      // this attempt.
      if(emdUrl==null)
      {
         s_logger.error(new StringBuffer().append("No EMD URL found for target: ").append(getTargetName(row)).toString());
      
         return false;
      }
      
      // The agent at the row's EMD URL runs the script; failing to create a client counts as a
      // failed start.
      EMDClient emdClient=EMDClient.createRemoteEMDClient(emdUrl);
         
      if(emdClient==null)
      {
         s_logger.error(new StringBuffer().append("Failed to create EMD client for target: ").append(getTargetName(row)).toString());
      
         return false;
      }
         
      String startClientScript=getStartClientScript(row);
         
      if(startClientScript==null)
      {
         s_logger.error(new StringBuffer().append("Failed to create script to start replay client on target: ").append(getTargetName(row)).toString());
      
         return false;
      }
      
      // The command is perl resolved through the agent's %perlbin% placeholder, with no arguments;
      // the generated script is passed as the final argument of remoteOperation.
      String command="%perlbin%/perl";
      String[] commandArgs=new String[]{};
      RemoteOperationResult result=null;
      
      try
      {
         result=emdClient.remoteOperation(getHostUsername(row), getHostPassword(row), command, commandArgs, startClientScript);
      }
      catch(Exception e)
      {
         // The exception message becomes a row message and false lets startClients add its
         // standard failure text.
         addMessage(row, e.getMessage());
         s_logger.error(new StringBuffer().append("Failed to execute script to start replay client on target ").append(getTargetName(row)).append(": ").append(e.getMessage()).toString(), e);

         return false;
      }

      String output=(result==null ? null : result.getOutput());
      
      // Any output from the script is kept as a row message; true means the script was sent, not
      // that the clients are running.
      if(output!=null&&output.length()>0)
      {
         addMessage(row, output);
         if(s_logger.isEnabledFor(oracle.sysman.util.logging.log4j.Log4jLevel.DEBUG))
            s_logger.debug(new StringBuffer().append("Output from script to start replay client on target ").append(getTargetName(row)).append(": ").append(output).toString());
      }

      return true;
   }

   /**
    * @param row
    * @param columnIndex
    * @param value
    */
	private void setValue(Object[] row, int columnIndex, Object value)
	{
		// Writes nothing for a null row, a row longer than COLUMN_SIZE or an index of COLUMN_SIZE
		// or more.
		if(!(row != null && row.length <= COLUMN_SIZE && columnIndex < COLUMN_SIZE))
			return;

		row[columnIndex] = value;
	}
	
	/**
	 * Set a column of all rows, or of the selected rows only
	 *
	 * @param columnIndex
	 * @param value
	 * @param all
	 */
	private void setValue(int columnIndex, Object value, boolean all)
	{
		// Assigns the same value object to each targeted row, so a mutable value such as a List
		// would be shared between rows.
		if(!(columnIndex >= 0 && columnIndex < COLUMN_SIZE))
			return;

		Iterator rowIter = m_dataSource.iterator();
		
		while(rowIter.hasNext())
		{
			Object[] row = (Object[])rowIter.next();
		
			if(!(all || Boolean.TRUE.equals(row[COLUMN_INDEX_SELECTED])))
				continue;
			
			row[columnIndex] = value;
		}
	}
	
	/**
	 * @param row
	 * @param columnIndex
	 * @return value
	 */
	private String getStringValue(Object[] row, int columnIndex)
	{
		// Returns null when the cell holds another type, for example an Integer in a String
		// column.
		if(row != null && row.length <= COLUMN_SIZE && columnIndex < COLUMN_SIZE)
		{
			Object column = row[columnIndex];

			if(column instanceof String)
				return (String)column;
		}

		return null;
	}
	
	/**
	 * @param row
	 * @param columnIndex
	 * @return value
	 */
	private Integer getIntegerValue(Object[] row, int columnIndex)
	{
		// Returns null unless the cell is an Integer.
		if(row != null && row.length <= COLUMN_SIZE && columnIndex < COLUMN_SIZE)
		{
			Object column = row[columnIndex];

			if(column instanceof Integer)
				return (Integer)column;
		}

		return null;
	}
	
	/**
	 * @param row
	 * @param columnIndex
	 * @return value
	 */
	private Long getLongValue(Object[] row, int columnIndex)
	{
		// Returns null unless the cell is a Long, such as the messages timestamp.
		if(row != null && row.length <= COLUMN_SIZE && columnIndex < COLUMN_SIZE)
		{
			Object column = row[columnIndex];

			if(column instanceof Long)
				return (Long)column;
		}

		return null;
	}
	
   /**
    * @param row
    * @param columnIndex
    * @return value
    */
   private Object getObjectValue(Object[] row, int columnIndex)
   {
      // Returns the cell as stored, of any type, under the same row checks.
      if(row!=null&&row.length<=COLUMN_SIZE&&columnIndex<COLUMN_SIZE)
         return row[columnIndex];

      return null;
   }
}
