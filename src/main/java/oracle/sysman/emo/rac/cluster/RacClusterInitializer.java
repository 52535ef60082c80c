/*
 * Loads the data shown on the cluster pages of a RAC console into a RacCluster bean, mostly
 * through emd_rac PL/SQL procedures, table functions and repository queries over an EMConnection.
 * initialize picks a set of private init methods by page number; each one resets or fills specific
 * bean fields, logs its own failures and returns, so one failed query leaves the other sections
 * filled. Some steps depend on earlier ones: initAllTargets needs m_comps from initComps, and
 * initTopoClusterTargets reads the m_allTargets rows and the m_allAlerts list. Several helpers
 * also build UIX tree nodes, link beans, URLs and chart XML. These read static state (context
 * path, locale bundle, servlet context and request) that must be set through the static setters
 * first, and that state is shared by every caller.
 */
package oracle.sysman.emo.rac.cluster;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.style.CSSStyle;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.layout.FlowLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.nav.LinkBean;
import oracle.cabo.ui.data.DictionaryData;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.sql.ARRAY;
import oracle.sql.STRUCT;
import oracle.sysman.db.rac.topo.RacTarget;
import oracle.sysman.db.rac.util.ClusterUtil;
import oracle.sysman.db.rac.util.RacHostsSVGChart;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.db.rsc.rac.RacCommonMsg;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.emSDK.emd.dtd.TargetInstance;
import oracle.sysman.emSDK.intg.IntegrationManager;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emSDK.util.mtrx.MetricUtil;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTimeoutException;
import oracle.sysman.emo.rac.RacDBInitializer;
import oracle.sysman.emo.rac.mbrfrsh.MemberRefreshREPUtil;
import oracle.sysman.has.util.HASUtil;
import oracle.sysman.util.cabo.PageUtil;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class RacClusterInitializer
{
  /**
   * Property names read from the cluster TargetInstance in initConfiguration and getTargetVersion;
   * they are public static and not final, so any caller can change which property is read.
   */
  public static String OSInfoPropKey = "OSInfo";
  public static String CWVersionPropKey = "Version";
  public static String HWInfoPropKey = "Platform";
  public static String CRSVersionPropKey = "CRSVersion";
  public static String CRSHomePropKey = "OracleHome";
  public static String IsVendorCWKey = "isVendorCW";
  public static String ClusterNameKey = "ClusterName";

  /**
   * Static and shared by all callers: the context path is the prefix of icon URLs, and locale and
   * rb hold the message bundle that tree labels and "not available" texts come from.
   * setContextPath and setLocale must have run before any tree or node helper is used.
   */
  public static String contextPath;
  public static Locale locale;
  public static ResourceBundle rb;

  private static Category s_log = Category.getInstance("db.rac");
  /**
   * Inline text styles, created on first use by the get...Style methods and then reused by every
   * link bean the class builds.
   */
  private static CSSStyle s_informationalStyle = null;
  private static CSSStyle s_warningStyle = null;
  private static CSSStyle s_criticalStyle = null;

  /**
   * Servlet context and request, held statically so the policy-violation and alert URL builders
   * can call IntegrationManager without taking them as parameters; the most recent setter call
   * wins: the context's for all callers, the request's for the callers on its thread.
   */
  private static ServletContext m_sc;
  private static final ThreadLocal m_req = new ThreadLocal();

  /**
   * Delegates as page 1 with component loading turned on, whatever incComp is.
   */
  public static void initialize(RacCluster cluster, EMConnection conn, boolean incComp)
  {
    initialize(cluster, conn, 1, true);
  }

  /**
   * Loads only the sections the given page needs. Page numbers other than 1, 3, 4, 5 and 6 load
   * nothing beyond the optional components. initComps runs first because initAllTargets returns an
   * empty list when m_comps is null.
   */
  public static void initialize(RacCluster cluster, EMConnection conn, int pagenum, boolean incComp)
  {
    if (incComp == true)
    {
      initComps(cluster, conn);
    }

    if (pagenum == 1)
    {
      // Page 1 loads the overview, configuration, resource counts, database tree, OFS list, alerts
      // and interconnect severity.
      initOverview(cluster, conn);
      initConfiguration(cluster, conn);
      initResourceSummary(cluster, conn);
      initRacDBList(cluster, conn);
      initRacOFSList(cluster, conn);
      initAlerts(cluster, conn);
      initRelatedAlerts(cluster, conn);
      initIntrconnectServerity(cluster, conn);
    }
    else if (pagenum == 5)
    {
      // Page 5 is the topology page. initAllAlerts runs before initTopoClusterTargets because each
      // topology target receives m_allAlerts, and initAllTargets must run before it because the
      // topology is built from the m_allTargets rows.
      initOverview(cluster, conn);
      initAlerts(cluster, conn);
      initAllAlerts(cluster, conn);
      initResourceSummary(cluster, conn);
      initRacDBList(cluster, conn);
      initAllTargets(cluster, conn);
      initTopoClusterTargets(cluster, conn);
      initInterconnects(cluster, conn);
      initConfiguration(cluster, conn);
    }
    else if (pagenum == 3)
    {
      // Page 3 needs only the overview and the member-target table.
      initOverview(cluster, conn);
      initAllTargets(cluster, conn);
    }
    else if (pagenum == 4)
    {
      // Page 4 is the interconnect page, so the configuration is loaded with it.
      initOverview(cluster, conn);
      initConfiguration(cluster, conn);
      initInterconnects(cluster, conn);
    }
    else if (pagenum == 6)
    {
      initOverview(cluster, conn);
      initConfiguration(cluster, conn);
    }
  }

  private static void initOverview(RacCluster cluster, EMConnection conn)
  {
    // Preset so that, when the call below fails before out parameter 6 is read, the availability
    // still has the "-1" marker instead of a previous value.
    cluster.m_availPct = "-1";

    OracleCallableStatement stmt=null;
    Exception ex = null;
    String errMsg = "";
    long startTime = 0, endTime = 0;

    try
    {
      /****************************************************************/
      /* Retrieve and set the Overview stats                          */
      /****************************************************************/
      String query = "";

      startTime = System.currentTimeMillis();

      // Parameters 1 and 2 are the target name and the fixed type "cluster"; 3 to 8 are out
      // values, of which this method reads 4 (time), 5 (status), 6 (availability) and 7 (GUID).
      query = "begin emd_rac.get_overview_info(?,?,?,?,?,?,?,?); end;";
      stmt = (OracleCallableStatement)conn.prepareCall(query);
      s_log.info("Query: " + query);
      stmt.clearParameters();
      stmt.setString(1, cluster.getTargetName());
      stmt.setString(2, "cluster");
      stmt.registerOutParameter(3, Types.VARCHAR);
      stmt.registerOutParameter(4, Types.DATE);
      stmt.registerOutParameter(5, Types.INTEGER);
      stmt.registerOutParameter(6, Types.NUMERIC);
      stmt.registerOutParameter(7, Types.VARCHAR);
      stmt.registerOutParameter(8, Types.VARCHAR);
      stmt.execute();

      // The latest load time from RacDBInitializer is preferred; the procedure's out date is only
      // the fallback when that returns null.
      cluster.m_lastUpdatedTime = RacDBInitializer.getLatestLoadTime(conn, "cluster", cluster.getTargetName());
      if(cluster.m_lastUpdatedTime == null)
        cluster.m_lastUpdatedTime = stmt.getTimestamp(4);

      // The integer status and the double availability are kept as strings, for example 1 and 99.5
      // become "1" and "99.5".
      cluster.m_currentStatus = String.valueOf(stmt.getInt(5));
      cluster.m_availPct = String.valueOf(stmt.getDouble(6));

      cluster.m_targetGuid = stmt.getString(7);

    }
    catch (Exception e)
    {
      ex = e;
      // The exception is logged and swallowed, so fields read before the failure keep their new
      // values and the rest keep old ones.
      RacTargetUtil.logStackTrace(s_log,
          "ERROR in RacDBInitializer.initOverview(): " + e.toString(), e);
    }
    finally
    {
      JDBCUtil.close(conn, stmt);
    }

    // Runs after the finally block, so the agent version is looked up even when the overview call
    // failed.
    cluster.m_agentVersion = getAgentVersionFromRep(conn, cluster.getTargetName(),
        cluster.getTargetType());
  }

  /**
   * Finds the agent that runs on the same host as the given target by joining mgmt_targets to
   * itself on host_name with type oracle_emd, and returns that agent's Version property. Returns
   * null when no row matches or the query fails; when several rows match, the first one returned
   * wins.
   */
  public static String getAgentVersionFromRep(EMConnection conn, String target, String type)
  {
    PreparedStatement stmt1 = null;
    ResultSet result = null;
    String ver = null;

    try
    {
      stmt1 = conn.prepareStatement( "select property_value from mgmt_targets t1, "
          + "mgmt_targets t2, mgmt_target_properties p where t1.target_name=? "
          + "and t1.target_type=? and t1.host_name = t2.host_name and "
          + "t2.target_type='oracle_emd' and t2.target_guid = p.target_guid and "
          + "p.property_name='Version' ");
      stmt1.setString(1, target);
      stmt1.setString(2, type);
      result = stmt1.executeQuery();

      if (result.next())
        ver = result.getString(1);
    }
    catch (Exception e)
    {
      s_log.error(e, e);
    }
    finally
    {
      JDBCUtil.close(stmt1, result);
    }
    return ver;
  }

  private static void initAlerts(RacCluster cluster, EMConnection conn)
  {
    // A fresh list each time, filled by RacDBInitializer for this cluster and the request taken
    // from the bean's Baja context.
    cluster.m_alerts = new ArrayList();
    HttpServletRequest request = cluster.getBajaContext().getServletRequest();
    RacDBInitializer.initAlertsList(cluster.m_alerts, cluster.getTargetName(), cluster.getTargetType(), conn, request);
  }
  /**
   * Has no body, so it adds nothing to the bean.
   */
  private static void initRelatedAlerts(RacCluster cluster, EMConnection conn)
  {
  }

  private static void initRacDBList(RacCluster cluster, EMConnection conn)
  {
    // The flat list and the tree are rebuilt together; the root node is attached to the bean
    // before it is filled, so the bean sees the same root that the overload adds database nodes
    // to.
    cluster.m_racDBs = new ArrayList();
    DictionaryData rootNode = createRootNode("expanded", true);
    cluster.setRacDBsTree(rootNode);
    initRacDBList(cluster.m_racDBs, rootNode, cluster.getTargetName(), cluster.getTargetType(), conn, cluster.getTargetName(), cluster.getFocusRacDB(), cluster.isGCMode());
  }

  /**
   * Initializes the DB list only, without a service tree.
   */
  public static void initRacDBList(ArrayList racDBs, String target, String type, EMConnection conn)
  {
    // Passes no cluster name, no focus database and non-GC mode, so only the flat rows are of use
    // to the caller and every database node is created as expanded.
    initRacDBList(racDBs, new DictionaryData(), target, type, conn, null, null, false);
  }

  /**
   * Runs emd_rac.get_cluster_db_list for the target and adds one six-element row per cluster
   * database to racDBs: name, status Integer, "critical:warning" alerts,
   * "critical:warning:informational" policy violations, compliance text and version. It also
   * builds a tree node per database with status icon, alert and policy beans. When a usable
   * cluster name is given, it fetches that database's services, adds them as child nodes, and
   * attaches the database node to treeRootNode. Failures are logged; rows and nodes added before
   * the failure stay.
   */
  public static void initRacDBList(ArrayList racDBs, DictionaryData treeRootNode, String target, String type, EMConnection conn, String clusterName, String focusDB, boolean isGC)
  {

    ResultSet resultSet = null;
    OracleCallableStatement stmt = null;
    CallableStatement cServicesStmt = null, cServicesStmt2 = null;
    ResultSet servicesResult = null, servicesResult2 = null;
    Exception ex = null;
    String errMsg = "";
    long startT = 0, endT = 0;
    ResourceBundle rb = RacClusterInitializer.getRacBundle();

    try
    {
      /****************************************************************/
      /* Retrieve and set the RacDBList                               */
      /****************************************************************/
      String query = "";

      startT = System.currentTimeMillis();

      query = "begin emd_rac.get_cluster_db_list(?,?,?,?); end;";
      stmt = (OracleCallableStatement)conn.prepareCall(query);
      stmt.clearParameters();
      stmt.setString(1, target);
      stmt.setString(2, type);
      stmt.setString(3, "rac_database");
      stmt.registerOutParameter(4, OracleTypes.CURSOR);
      stmt.execute();
      resultSet = stmt.getCursor(4);

      while(resultSet != null && resultSet.next())
      {
        int i = 0;
        Object[] row = new Object[6];
        String targetName = "";
        String targetType = "";
        String typeDisplayName = "";
        int targetAvail = 0;
        int targetStatus = 2;
        int warningAlert = 0;
        int criticalAlert = 0;
        String targetOracleHome = "";
        String lastLoadTime = "";
        String hostName = "";
        int policyViolationInformational = 0;
        int policyViolationWarning = 0;
        int policyViolationCritical = 0;
        int policyComplianceScore = -1;

        targetName = resultSet.getString(1);
        row[i++] = targetName;

        DictionaryData dbNode = null;
        String expandedKey = "collapsed";
        // Outside GC mode every database node is expanded; in GC mode only the node whose name
        // equals focusDB is, and all others start collapsed.
        if(!isGC)
          expandedKey = "expanded";
        else
        {
          if(HASUtil.isProperString(focusDB) && targetName.equals(focusDB))
            expandedKey = "expanded";
        }

        dbNode = createParentNode(targetName, expandedKey, true);

        targetType = resultSet.getString(2);
        typeDisplayName = resultSet.getString(3);
        hostName = resultSet.getString(4);
        targetAvail = resultSet.getInt(5);
        targetStatus = resultSet.getInt(6);
        // The status goes into the row and into the node as an Integer, and also decides the
        // status icon, whose link opens the availability page for this database.
        row[i++] = new Integer(targetStatus);

        dbNode.put("status", new Integer(targetStatus));
        dbNode.put("statusIconUri", getStatusIcon(targetStatus));
        dbNode.put("statusIconUrl", getStatusIconDest(targetName));

        warningAlert = resultSet.getInt(7);
        lastLoadTime = resultSet.getString(8);

        // A null time becomes the literal "Not available"; otherwise the column is read again as a
        // timestamp and formatted in medium date and time style for the JVM default locale.
        if(lastLoadTime == null)
          lastLoadTime = "Not available";
        else
          lastLoadTime = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault()).format(resultSet.getTimestamp(8));

        criticalAlert = resultSet.getInt(9);
        // For example 2 critical and 5 warning alerts give "2:5"; critical comes first although it
        // is read after the warning count.
        row[i++] = "" + criticalAlert + ":" + warningAlert;

        dbNode.put("alerts", RacClusterInitializer.getDBAlertsNode(criticalAlert, warningAlert, targetName, targetType));

        targetOracleHome = resultSet.getString(10);
        if(targetOracleHome == null)
          targetOracleHome = "";

        policyViolationInformational = resultSet.getInt(11);
        policyViolationWarning = resultSet.getInt(12);
        policyViolationCritical = resultSet.getInt(13);
        // For example 1 critical, 0 warning and 3 informational violations give "1:0:3".
        row[i++] = "" + policyViolationCritical + ":" + policyViolationWarning + ":" + policyViolationInformational;

        dbNode.put("policy_violations", RacClusterInitializer.getDBPolicyViolationBean(policyViolationCritical, policyViolationWarning, policyViolationInformational, targetName, targetType));

        policyComplianceScore = resultSet.getInt(14);
        // Only a positive score is shown: 87 gives "87", while 0 or the -1 default give an empty
        // string.
        String policyComplianceString = policyComplianceScore >  0 ? String.valueOf(policyComplianceScore) : "";
        row[i++] = policyComplianceString;

        dbNode.put("compliance", policyComplianceString);

        String version = resultSet.getString(15);
        if(version == null)
          version = "";
        row[i++] = version;
        dbNode.put("version", version);

        racDBs.add(row);

        // Services are only looked up for a real cluster name; the literal "unavailable" counts as
        // no name.
        if (HASUtil.isProperString(clusterName) && !"unavailable".equalsIgnoreCase(clusterName))
        {
          Hashtable criticalHT = new Hashtable();
          Hashtable warningHT = new Hashtable();

          // Get the problem services and the service details of the database
          cServicesStmt = conn.prepareCall("begin emd_rac.get_problemsrv_srvperf_for_db(?,?,?,?); end;");
          cServicesStmt.setString(1, targetName);
          cServicesStmt.setString(2, clusterName);
          cServicesStmt.registerOutParameter(3, OracleTypes.CURSOR);
          cServicesStmt.registerOutParameter(4, OracleTypes.CURSOR);
          cServicesStmt.execute();
          servicesResult = ((OracleCallableStatement)cServicesStmt).getCursor(3);
          servicesResult2 = ((OracleCallableStatement)cServicesStmt).getCursor(4);

          while (servicesResult != null && servicesResult.next())
          {
            String serviceName = servicesResult.getString(1);
            String serviceStatus = servicesResult.getString(5);
            // Counts are stored as strings and parsed back on each hit, so two "critical" rows for
            // the same service give "2"; status matching ignores case.
            int existing = 0;
            if("critical".equalsIgnoreCase(serviceStatus))
            {
              if (criticalHT.containsKey(serviceName))
              {
                existing = Integer.parseInt((String)criticalHT.get(serviceName));
              }
              existing++;
              criticalHT.put(serviceName, String.valueOf(existing));
            }

            // The counter is reset before the warning check, so a row counts towards at most one
            // of the two tables.
            existing = 0;
            if("warning".equalsIgnoreCase(serviceStatus))
            {
              if (warningHT.containsKey(serviceName))
              {
                existing = Integer.parseInt((String)warningHT.get(serviceName));
              }
              existing++;
              warningHT.put(serviceName, String.valueOf(existing));
            }
          }

          //add the services under the db
          Hashtable addedServices = new Hashtable();
          while (servicesResult2 != null && servicesResult2.next())
          {

            String serviceName = servicesResult2.getString(2);
            if(!addedServices.containsKey(serviceName)) //skip services already added, the query can return duplicated rows for a service
            {
              String serviceStatus = servicesResult2.getString(6);
              String runningLists = servicesResult2.getString(7);
              String prefLists = servicesResult2.getString(3); //use servicesResult2 since each node in the preferred list has one row in there.
              // The comma-separated lists, for example "inst1,inst2", become vectors so
              // getServiceStatusIcon can check that every preferred instance is running.
              Vector vPrefList = HASUtil.constructVectorFromString(prefLists, ",");
              Vector vRunningLists = HASUtil.constructVectorFromString(runningLists, ",");

              DictionaryData serviceNode = createChildNode(targetName, serviceName, "no", true, clusterName);

              serviceNode.put("statusIconUri", RacClusterInitializer.getServiceStatusIcon(serviceStatus, vPrefList, vRunningLists));
              // Missing counts are passed as null, which getServiceAlertsNode turns into "0".
              serviceNode.put("alerts", RacClusterInitializer.getServiceAlertsNode((String)criticalHT.get(serviceName), (String)warningHT.get(serviceName), targetName, serviceName, clusterName));
              serviceNode.put("policy_violations", RacClusterInitializer.getNAUINode());
              serviceNode.put("compliance", rb.getString("NOT_AVALIABLE"));
              serviceNode.put("version", "");
              // A service with a blank name gets no tree node, but it is still recorded below, so
              // later rows with the same name are skipped as well.
              if(HASUtil.isProperString(serviceName))
                addChildToParent(dbNode, serviceNode);

              addedServices.put(serviceName, "dummy");
            }
          }

          // The database node joins the tree only in this branch, so without a usable cluster name
          // the tree holds only the root.
          addChildToParent(treeRootNode, dbNode);

        }

        // the service cursors stay null when no cluster name is available
        JDBCUtil.close(servicesResult);
        // Closing inside the loop frees each database's service statement before the next database
        // prepares its own; the finally block repeats the closes for a failure in the middle of a
        // row.
        JDBCUtil.close(servicesResult2);
        JDBCUtil.close(cServicesStmt);

      }
    }
    catch (Exception e)
    {
      // Any failure stops the loop; the stack trace is printed and logged, and nothing is
      // rethrown.
      e.printStackTrace();
      ex = e;
      RacTargetUtil.logStackTrace(s_log,
          "ERROR in RacClusterInitializer.initRacDBList(): " + e.toString(), e);
    }
    finally
    {
      JDBCUtil.close(resultSet);
      JDBCUtil.close(servicesResult);
      JDBCUtil.close(servicesResult2);
      JDBCUtil.close(cServicesStmt);
      // Closes the outer cursor and the list statement along with any service cursors still open.
      JDBCUtil.close(conn, stmt);
    }

  }

  /****************************************************************/
  /* Retrieve and set the Cluster OFS list                        */
  /****************************************************************/
  private static void initRacOFSList(RacCluster cluster, EMConnection conn)
  {
    OracleCallableStatement stmt = null;


    // create list of cluster ofs
    try
    {
      // A missing connection is turned into an SQLException so that it goes through the same
      // debug-only logging as a database error.
      if(conn == null)
      {
        throw new SQLException();
      }
      // Get cluster ofs details from OSM tables
      String plSql = "begin emd_osm.getClusteredOFSInfo(?,?); end;";

      stmt = (OracleCallableStatement)conn.prepareCall(plSql);
      stmt.setString(1, cluster.getTargetName());
      // The out value is a database collection of the named object type; each element arrives as a
      // STRUCT.
      stmt.registerOutParameter (2, Types.ARRAY, "SMP_EMD_CLUSTER_OFS_OBJ_ARRAY");
      stmt.execute();
      ARRAY ofsList = stmt.getARRAY(2);
      Object[] ofsListAttributes = (Object[])ofsList.getArray();

      // m_racOFSs is only replaced once the call has succeeded, so on any failure it keeps
      // whatever it held before.
      initializeClusterOFSAttributes(ofsListAttributes,cluster);
    }
    catch(SQLException e)
    {
      if (s_log.isDebugEnabled())
      {
        s_log.debug("Failed general initialize of object: " + e.getMessage());
      }
    }
    catch(Exception e)
    {
      if (s_log.isDebugEnabled())
      {
        s_log.debug("Failed general initialize of object: " + e.getMessage());
      }
    }
    finally
    {
      try {if (stmt != null) stmt.close();} catch (SQLException ignore) { }
    }
  }

  /**
   * Turns each STRUCT in the array into a String[] of its attributes, in attribute order, with
   * null attributes as "". An element whose attributes cannot be read is left out, and the loop
   * carries on with the next one.
   */
  private static void initializeClusterOFSAttributes(Object[] ofsListAttributes, RacCluster cluster)
  {
    cluster.m_racOFSs = new ArrayList();

    for (int i=0; i< ofsListAttributes.length; i++)
    {
      try
      {
        STRUCT attrStruct = (STRUCT)ofsListAttributes[i];
        Object[] ofsAttr = attrStruct.getAttributes();

        String[] oneRow = new String[ofsAttr.length];

        for (int j=0; j <ofsAttr.length; j++)
        {
          if ( ofsAttr[j] != null)
            oneRow[j] = ofsAttr[j].toString();
          else
            oneRow[j] = "";
        }

        cluster.m_racOFSs.add(oneRow);
      }
      catch (SQLException ignore){}
    }
  }

  /****************************************************************/
  /* Retrieve and set Cluster components (nodes)                  */
  /****************************************************************/
  private static void initComps(RacCluster cluster, EMConnection conn)
  {
    // The column vector and component list are recreated, and the clusterware status map is loaded
    // first because RacDBInitializer.initComps takes it as a parameter.
    cluster.m_comps = new ArrayList();
    cluster.m_compCols = new Vector();

    // initCRSStatus returns the map already held by the bean when there is one, so the clusterware
    // status is queried at most once per bean.
    cluster.m_crsStatusMap = initCRSStatus(cluster, cluster.getTargetName(), conn);

    int count = RacDBInitializer.initComps(cluster.m_comps,
        cluster.getTargetName(), cluster.getTargetType(), cluster.getLocale(),
        cluster.m_compCols, conn, false, cluster.getBajaContext(), null, true,
        cluster.m_crsStatusMap);

    // Up count over component count, for example 3 of 4 nodes up gives "3/4".
    cluster.m_upNodes = new Integer(count).toString() + "/" + cluster.m_comps.size();
  }

  /**
   * Loads the cluster's repository properties into a TargetInstance, then copies OS, clusterware,
   * CRS version, CRS home and cluster name onto the bean. The hardware platform comes from the
   * first child target only. Scan name and port are copied only when getCrsVersion11gTBOrHigher is
   * true. Any exception is logged; fields set before it keep their values.
   */
  public static void initConfiguration(RacCluster cluster, EMConnection conn)
  {
    try
    {
      TargetInstance tgt = new TargetInstance(cluster.getTargetType(),
          cluster.getTargetName());
      MemberRefreshREPUtil.getPropertiesOfTarget(conn, tgt, null);

      // The child targets are taken as host TargetInstances, and only element 0 supplies the
      // platform property.
      Vector hosts = MemberRefreshREPUtil.getChildTargetsFromRep(conn,
          tgt.getType(), tgt.getName());

      cluster.m_OSInfo = tgt.getProperty(OSInfoPropKey);
      cluster.m_CWVersion = tgt.getProperty(CWVersionPropKey);
      cluster.m_CRSVersion = tgt.getProperty(CRSVersionPropKey);

      if (!cluster.isCRSVersion102OrHigher()) // use the ALL filter if the CRS version is lower than 10.2
      {
        cluster.m_filterType = "ALL";
      }

      cluster.m_CRSHome = tgt.getProperty(CRSHomePropKey);
      cluster.m_clusterName = tgt.getProperty(ClusterNameKey);

      String v = tgt.getProperty(IsVendorCWKey);
      // "1" gives TRUE and any other value gives FALSE; when the property is absent the bean's
      // previous value is left as it was.
      if (v != null)
      {
        if ("1".equals(v))
          cluster.m_isVendorCW = Boolean.TRUE;
        else
          cluster.m_isVendorCW = Boolean.FALSE;
      }

      if (hosts.size() > 0)
      {
        TargetInstance hst = (TargetInstance)hosts.elementAt(0);
        cluster.m_HWInfo = hst.getProperty(HWInfoPropKey);
      }

      if(cluster.getCrsVersion11gTBOrHigher())
      {
        String scanName = tgt.getProperty("scanName");
        String scanPort = tgt.getProperty("scanPort");
        cluster.setScanName(scanName);
        cluster.setScanPort(scanPort);
      }

    }
    catch (Exception e)
    {
      RacTargetUtil.logStackTrace(s_log,
          "ERROR in RacDBInitializer.initConfiguration(): " + e.toString(), e);
    }
  }

  private static void initResourceSummary(RacCluster cluster, EMConnection conn)
  {
    OracleCallableStatement stmt = null;
    ResultSet resourceSummaryCursor = null;

    try
    {
      // Returning here still runs the finally block, which then closes statement and cursor while
      // both are still null.
      if(!cluster.getCrsVersion11gTBOrHigher())
        return;     // the resource summary is only loaded for CRS 11g TB or higher

      /****************************************************************/
      /* Retrieve and set the Resource details                               */
      /****************************************************************/
      String query = "";
      // The out cursor is expected to hold the counts in the order total, online, offline,
      // unknown, intermediate, critical and warning.
      query = "begin emd_rac.get_cluster_resources_summary(?,?); end;";
      stmt = (OracleCallableStatement)conn.prepareCall(query);
      s_log.debug("Query: " + query);
      stmt.clearParameters();
      stmt.setString(1, cluster.getTargetName());
      stmt.registerOutParameter(2, OracleTypes.CURSOR);

      boolean ignore = stmt.execute();
      s_log.debug("ignore: " + ignore);

      resourceSummaryCursor = stmt.getCursor(2);
      // Each row overwrites all seven counts, so with several rows the last one wins; with no rows
      // the counts keep their previous values.
      while(resourceSummaryCursor != null && resourceSummaryCursor.next())
      {
        cluster.m_resource_total_count = resourceSummaryCursor.getInt(1);
        cluster.m_resource_online_count = resourceSummaryCursor.getInt(2);
        cluster.m_resource_offline_count = resourceSummaryCursor.getInt(3);
        cluster.m_resource_unknown_count = resourceSummaryCursor.getInt(4);
        cluster.m_resource_intermediate_count = resourceSummaryCursor.getInt(5);
        cluster.m_resource_critical_count = resourceSummaryCursor.getInt(6);
        cluster.m_resource_warning_count = resourceSummaryCursor.getInt(7);
      }

    }
    catch (Exception e)
    {
      RacTargetUtil.logStackTrace(s_log, "ERROR in RacDBInitializer.initResourceSummary(): " + e.toString(), e);
    }
    finally
    {
      JDBCUtil.close(stmt, resourceSummaryCursor);
    }
  }

  /*
   Returns the CRS version of the target
   */
  public static String getTargetVersion(EMConnection conn, String targetName, String targetType)
  {
    try
    {
      TargetInstance tgt =
          new TargetInstance(targetType, targetName);
      MemberRefreshREPUtil.getPropertiesOfTarget(conn, tgt, null);

      MemberRefreshREPUtil.getChildTargetsFromRep(conn,
          tgt.getType(), tgt.getName());

     return tgt.getProperty(CRSVersionPropKey);

    }
    catch (Exception e)
    {
      RacTargetUtil.logStackTrace(s_log,
          "ERROR in RacDBInitializer.getTargetVersion(): " + e.toString(), e);
      return null;
    }
  }

  /**
   * Fills m_allTargets with one ten-element row per member target: 0 name, 1 host, 2 Oracle home,
   * 3 status Integer, 4 "critical|warning", 5 "critical|warning|informational", 6 compliance, 7
   * type display name, 8 last load time, 9 type. initTopoClusterTargets reads these positions, so
   * the order must stay in step with it. The list is emptied first and stays empty when m_comps is
   * null.
   */
  private static void initAllTargets(RacCluster cluster, EMConnection conn)
  {
    cluster.m_allTargets = new ArrayList();
    if (cluster.m_comps == null)
      return;

    OracleCallableStatement stmt=null;
    ResultSet memberDetailsResult = null;
    Exception ex = null;
    String errMsg = "";

    try
    {
      /****************************************************************/
      /* Retrieve and set the Cluster details                               */
      /****************************************************************/
      String query = "";
      query = "begin emd_rac.getAllTargetsInCluster(?,?,?,?); end;";
      stmt = (OracleCallableStatement)conn.prepareCall(query);
      s_log.debug("Query: " + query);
      stmt.clearParameters();
      stmt.setString(1, cluster.getTargetName());
      // Out parameter 3 is registered but never read; only the member cursor in parameter 4 is
      // used.
      stmt.setString(2, "cluster");
      stmt.registerOutParameter(3, Types.VARCHAR);
      stmt.registerOutParameter(4, OracleTypes.CURSOR);
      boolean ignore = stmt.execute();
      s_log.debug("ignore: " + ignore);

      memberDetailsResult = stmt.getCursor(4);

      while(memberDetailsResult != null && memberDetailsResult.next())
      {
        Vector oneRow = new Vector();

        String targetName = "";
        String targetType = "";
        String typeDisplayName = "";
        String hostName = "";
        int targetAvail = 0;
        int targetStatus = 2;
        int warningAlert = 0;
        int criticalAlert = 0;
        String targetOracleHome = "";
        int policyViolationInformational = 0;
        int policyViolationWarning = 0;
        int policyViolationCritical = 0;
        int policyComplianceScore = -1;
        String lastLoadTime = "";

        targetName = memberDetailsResult.getString(1);
        targetType = memberDetailsResult.getString(2);
        typeDisplayName = memberDetailsResult.getString(3);
        hostName = memberDetailsResult.getString(4);
        targetAvail = memberDetailsResult.getInt(5);
        targetStatus = memberDetailsResult.getInt(6);
        warningAlert = memberDetailsResult.getInt(7);
        lastLoadTime = memberDetailsResult.getString(8);
        // Unlike the database list, the time is formatted in the cluster bean's locale, and a null
        // time stays null in the row.
        if(lastLoadTime != null)
          lastLoadTime = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, cluster.getLocale()).format(memberDetailsResult.getTimestamp(8));

        criticalAlert = memberDetailsResult.getInt(9);
        targetOracleHome = memberDetailsResult.getString(10);

        policyViolationInformational = memberDetailsResult.getInt(11);
        policyViolationWarning = memberDetailsResult.getInt(12);
        policyViolationCritical = memberDetailsResult.getInt(13);

        policyComplianceScore = memberDetailsResult.getInt(14);
        String policyComplianceString = policyComplianceScore >  0 ? String.valueOf(policyComplianceScore) : "";

        oneRow.addElement(targetName);
        oneRow.addElement(hostName);
        oneRow.addElement(targetOracleHome);
        oneRow.addElement(new Integer(targetStatus));
        // "|" separates the counts here, for example "2|5", where the database list uses ":";
        // initTopoClusterTargets splits on "|".
        oneRow.addElement(criticalAlert + "|" + warningAlert);
        oneRow.addElement(policyViolationCritical + "|" + policyViolationWarning + "|" +
            policyViolationInformational);
        oneRow.addElement(policyComplianceString);

        oneRow.addElement(typeDisplayName);
        oneRow.addElement(lastLoadTime);
        oneRow.addElement(targetType);

        Object[] row = oneRow.toArray();
        cluster.m_allTargets.add(row);
      }
    }
    catch (Exception e)
    {
      // Errors are logged and swallowed; rows added before the failure stay in m_allTargets.
      s_log.error(e, e);
    }
    finally
    {
      JDBCUtil.close(memberDetailsResult);
      JDBCUtil.close(stmt);
    }
  }

  /**
   * Turns each m_allTargets row into a RacTarget and sorts it: hosts go to m_topoHostList,
   * instances, listeners and ASM instances are grouped by host name in m_topoHostTargetList, and
   * databases, instances, ASM and listeners go to m_topoTargetList, so one target can sit in two
   * collections. The lists are reset first and stay empty when m_allTargets is null. Cluster and
   * per-target properties are fetched with one repository call per target.
   */
  private static void initTopoClusterTargets(RacCluster cluster, EMConnection conn)
  {
    cluster.m_topoTargetList = new ArrayList();
    cluster.m_topoHostList = new ArrayList();
    cluster.m_topoHostTargetList = new HashMap();

    RacTarget target;
    Hashtable props;

    if (cluster.m_allTargets == null)
      return;

    // get cluster properties
    props = ClusterUtil.getPropValues(conn, cluster.getTargetName(), cluster.getTargetType());
    cluster.setProperties(props);
    // Database-to-ASM names for the whole cluster, fetched once so each instance target only needs
    // a map lookup.
    HashMap asmDBMap = getASMDBTargetMap(conn,cluster.getTargetName());

    for (int i = 0; i < cluster.m_allTargets.size(); i++)
    {
      Object[] row = (Object[])cluster.m_allTargets.get(i);
      String targetName = (String)row[0];
      String targetType = (String)row[9];
      String hostName = (String)row[1];
      String typeDisplayName = (String)row[7];
      Integer targetStatus = (Integer)row[3];
      int iTargetStatus = targetStatus.intValue();

      String alerts = (String)row[4];

      // Splits "critical|warning" at the first "|", for example "2|5" gives 2 critical and 5
      // warning alerts; a row without "|" would make substring throw.
      int ind = alerts.indexOf("|");
      String criticalAlerts = alerts.substring(0, ind);
      String warningAlerts = alerts.substring(ind+1);
      int iWarningAlerts = (Integer.parseInt(warningAlerts));
      int iCriticalAlerts = (Integer.parseInt(criticalAlerts));

      target = new RacTarget();
      target.setName(targetName);
      target.setDisplayName(targetName);
      target.setType(targetType);
      target.setHostName(hostName);
      target.setTypeDisplayName(typeDisplayName);
      // The GUID here is the name and type joined, for example "db1" and "rac_database" give
      // "db1rac_database", not a repository GUID.
      target.setGuid(targetName + targetType);
      target.setCurrentStatus(iTargetStatus);
      target.setWarningCount(iWarningAlerts);
      target.setCriticalCount(iCriticalAlerts);
      // Every target gets the same cluster-wide alert list, which is null when initAllAlerts has
      // not run on this bean.
      target.setAlerts(cluster.m_allAlerts);

      props = ClusterUtil.getPropValues(conn, targetName,
          targetType);
      target.setProperties(props);

      // hosts go into the host list, instance, ASM and listener targets into the per-host map
      if (targetType.equals("host"))
      {
        cluster.m_topoHostList.add(target);
      }
      else if (targetType.equals("oracle_database") ||
          targetType.equals("oracle_listener") ||
          targetType.equals("osm_instance"))
      {
    	  
        String parent;
        if (targetType.equals("oracle_database"))
        {
          // The parent name is set only when the lookup returns a non-empty string.
          parent = ClusterUtil.isRacInstanceOrHost(conn, targetName, targetType);
          if (parent != null && !parent.equals(""))
            target.setParent(parent);

          if(asmDBMap != null && asmDBMap.get(targetName) != null)
            target.setASMTarget((String)asmDBMap.get(targetName));
        }

        ArrayList hostTargetList = (ArrayList)
            cluster.m_topoHostTargetList.get(hostName);
        if (hostTargetList == null)
        {
          hostTargetList = new ArrayList();
        }

        hostTargetList.add(target);
        // Putting the list back is needed only for a host seen for the first time; for a known
        // host it puts back the same list.
        cluster.m_topoHostTargetList.put(hostName,hostTargetList);
      }

      // database, instance, ASM and listener targets go into the target list
      if (targetType.equals("oracle_database") ||
          targetType.equals("rac_database") || targetType.equals("osm_instance") ||
          targetType.equals("oracle_listener"))
      {
        if (targetType.equals("oracle_database"))
        {
          String parent = ClusterUtil.isRacInstanceOrHost(conn,
              targetName, targetType);

          if (parent != null && !parent.equals(""))
            target.setParent(parent);
        }
        if (targetType.equals("oracle_database") ||
            targetType.equals("rac_database"))
        {
          // Only databases and instances are checked for a Streams setup, with one call per
          // target.
          boolean isStreams = RacTargetUtil.isStreamsSetup(conn,
              targetName, targetType);

          target.setIsStreams(isStreams);
        }

        cluster.m_topoTargetList.add(target);
      }
    }
  }

  /**
   * Builds two tables. m_clsInterconns holds per-host interfaces (host, interface, subnet, public
   * flag, total rate, error rate, incoming rate). m_clsDBInterconns holds per-instance
   * interconnects (database, SID, interface, host, IP, public flag, source, transfer rate,
   * database target, instance target). Rates collected more than ten minutes ago are blanked when
   * the host or instance is down and otherwise marked with " *". Then "|severity" is appended to
   * values that have a current metric severity. It also sums private incoming traffic into
   * m_privateTraffic.
   */
  private static void initInterconnects(RacCluster cluster, EMConnection conn)
  {

    PreparedStatement stmt = null;
    ResultSet result = null;

    cluster.m_clsInterconns = new ArrayList();

    boolean hasOldData = false;
    try
    {
      stmt = conn.prepareStatement(
          "select host_name, if_name, if_subnet, if_public, totrate_5min, toterr_5min, inrate_5min, latest_collection_timestamp, host_status " +
              "from TABLE ( EMD_RAC.CLS_INTERCONNECTS(?) ) " +
              "order by host_name, if_name");
      stmt.setString(1, cluster.getTargetName());

      result = stmt.executeQuery();

      //Each row becomes an array of the first 7 columns
      long TEN_MIN_AGO_MILLISEC = (System.currentTimeMillis() - 10*60*1000);
      while (result.next())
      {
        int i;
        String[] s = new String[7];
        for (i = 0; i < 7; i++)
        {
          s[i] = result.getString(i+1);
        }

        //Check the latest_collection_timestamp
        Timestamp colTime = result.getTimestamp(8);
        int status = result.getInt(9);
        // A missing collection time counts as stale just like an old one.
        if(colTime == null || colTime.getTime() < TEN_MIN_AGO_MILLISEC)
        {
          if(s_log.isDebugEnabled())
            s_log.debug("Collection of " + s[0] + " " + s[1] + " is too old: "  + colTime);

          // Status 0 blanks all three rates. Any other status keeps them and appends " *" to
          // non-empty totals, for example "12.5" becomes "12.5 *", and records that old data was
          // shown. The incoming rate at index 6 never gets the marker.
          if(status == 0) //The host is down
          {
            if(s_log.isDebugEnabled())
              s_log.debug("The status of host " + s[0] + " is DOWN. Don't display the data.");

            s[4] = "";
            s[5] = "";
            s[6] = "";
          }
          else
          {
            if(s_log.isDebugEnabled())
              s_log.debug("The status of host: " + status + ". Append * to totalrate and total error rate if they are not empty");
            //Append * to the rates
            if(s[4] != null && !s[4].equals(""))
            {
              s[4] += " *";
              hasOldData = true;
            }

            if(s[5] != null && !s[5].equals(""))
            {
              s[5] += " *";
              hasOldData = true;
            }
          }

        }

        cluster.m_clsInterconns.add(s);

      }

      // Adds up the incoming rates of interfaces whose public flag is exactly "NO", for example
      // 1.5 and 2.25 give 3.75. Values that do not parse as a double are skipped. This runs before
      // the severity suffixes are added, so they never reach the parse.
      double privRate = 0;
      for(int i=0; i<cluster.m_clsInterconns.size(); i++)
      {
        String[] r = (String[])cluster.m_clsInterconns.get(i);
        if("NO".equals(r[3]) && r[6] != null && !r[6].equals(""))
        {
          try
          {
            double d = Double.parseDouble(r[6]) ;
            privRate += d;
          }
          catch (Exception e) {}
        }
      }

      // Formats with up to eight fraction digits in the cluster's locale, with locale grouping and
      // decimal signs; a formatting failure leaves m_privateTraffic unchanged.
      NumberFormat doubleFormat = DecimalFormat.getInstance(cluster.getLocale());
      doubleFormat.setMaximumFractionDigits(8);
      try
      {
        cluster.m_privateTraffic = doubleFormat.format(privRate);
      }
      catch (Exception e) {}

      // The stale marker is added only to a non-empty, non-zero sum, so "0" and "" never get " *".
      if(hasOldData && cluster.m_privateTraffic != null && !cluster.m_privateTraffic.equals("") && !cluster.m_privateTraffic.equals("0"))
      {
        cluster.m_privateTraffic += " *";
      }

      // Assigned before the database section runs, so this flag reflects only the host interface
      // rows.
      cluster.m_hasOldData = hasOldData;
      /*
        Get the severity
       */
      String queryV = "SELECT thr.target_guid, t2.member_target_name target_name, thr.metric_guid, metric_name, metric_column, "+
          "sev.key_value, NVL(sev.severity_code,0) severity_code "+
          "FROM mgmt_metric_thresholds thr, mgmt_current_severity sev, "+
          "( " +
          "select metric_guid, metric_name, metric_column "+
          "from mgmt_metrics "+
          "where (metric_name, metric_column) in "+
          "( "+
          "('Network', 'totalRate'), "+
          "('Network', 'totalErrorRate') "+
          ") "+
          ") t1, mgmt_target_memberships t2 "+
          "where thr.target_guid = sev.target_guid "+
          "AND thr.metric_guid = sev.metric_guid "+
          "AND thr.metric_guid = t1.metric_guid "+
          "AND thr.target_guid = t2.member_target_guid "+
          "AND t2.composite_target_type = 'cluster' "+
          "AND t2.composite_target_name = ? ";


      List sevRows = conn.executeQuery(queryV, new String[]{cluster.getTargetName()}, 7 );
      Hashtable sevTable = new Hashtable();
      for(int i=0; i<sevRows.size(); i++)
      {
        String[] r = (String[])sevRows.get(i);
        // The key joins target name, metric name, metric column and key value with no separator,
        // for example host "h1" and interface "eth0" give "h1NetworktotalRateeth0"; the lookups
        // below must build the same strings.
        String k = r[1]+r[3]+r[4]+r[5];
        sevTable.put(k, r[6]); //targetname+metricname+metriccol+keyvalue -> severity
      }

      for(int i=0; i<cluster.m_clsInterconns.size(); i++)
      {
        String[] r = (String[])cluster.m_clsInterconns.get(i);

        String k = r[0]+"Network"+"totalRate"+r[1];
        String v = (String)sevTable.get(k);
        if(v != null)
        {
           // The severity code is appended after a "|", for example "12.5 *" with code 20 gives
           // "12.5 *|20", and a null rate gives "|20".
           r[4] = (r[4] == null ? ("|"+v) : (r[4]+"|"+v));
        }

        k = r[0]+"Network"+"totalErrorRate"+r[1];
        v = (String)sevTable.get(k);
        if(v != null)
        {
          r[5] = (r[5] == null ? ("|"+v) : (r[5]+"|"+v));
        }
      }
      /*
      End severity
      */


    }
    catch (SQLException e)
    {
      s_log.error(e, e);
    }
    finally
    {
      // The statement and result variables are reused by the second query, which runs even when
      // the first section failed.
      JDBCUtil.close(stmt, result);
    }

    cluster.m_clsDBInterconns = new ArrayList();
    try
    {
      stmt = conn.prepareStatement(
          "select db_name, sid, if_name, host_name, if_ip, if_public, if_source, xferrate_5min, db_target, instance_target, " +
              "latest_collection_timestamp, instance_status " +
              "from TABLE ( EMD_RAC.RACDB_INTERCONNECTS(?) ) " +
              "order by db_name, sid");
      stmt.setString(1, cluster.getTargetName());

      result = stmt.executeQuery();

      //Each row becomes an array of the first 10 columns
      long TEN_MIN_AGO_MILLISEC = (System.currentTimeMillis() - 10*60*1000);
      while (result.next())
      {
        int i;
        String[] s = new String[10];
        for (i = 0; i < 10; i++)
        {
          s[i] = result.getString(i+1);
        }

        //Check the latest_collection_timestamp
        Timestamp colTime = result.getTimestamp(11);
        int status = result.getInt(12);
        if(colTime == null || colTime.getTime() < TEN_MIN_AGO_MILLISEC)
        {
          if(s_log.isDebugEnabled())
            s_log.debug("Transfer rate of instance " + s[9] + " " + s[7] + " is too old: "  + colTime);

          // A down instance loses only its transfer rate at index 7; otherwise a non-empty rate
          // gets " *" and sets the local old-data flag.
          if(status == 0) //The instance is down
          {
            if(s_log.isDebugEnabled())
              s_log.debug("The status of instance " + s[9] + " is DOWN. Don't show the transfer rate. ");
            s[7] = "";
          }
          else
          {
            if(s_log.isDebugEnabled())
              s_log.debug("The status of instance: " + status + ". Append * to transfer rate if it's not empty");

            //Append * to the xfer rate
            if(s[7] != null && !s[7].equals(""))
            {
              s[7] += " *";
              hasOldData = true;
            }
          }
        }
         cluster.m_clsDBInterconns.add(s);
      }

      /*
       Get the severity
      */
      String queryV2 = "SELECT thr.target_guid, t2.member_target_name target_name, thr.metric_guid, metric_name, metric_column, "+
          "sev.key_value, NVL(sev.severity_code,0) severity_code "+
          "FROM mgmt_metric_thresholds thr, mgmt_current_severity sev, "+
          "( " +
          "select metric_guid, metric_name, metric_column "+
          "from mgmt_metrics "+
          "where (metric_name, metric_column) in "+
          "( "+
          "('ha_rac_intrconn_traffic', 'interconnect_rate'), "+
          "('ha_rac_intrconn_type', 'if_type') "+
          ") "+
          ") t1, mgmt_target_memberships t2 "+
          "where thr.target_guid = sev.target_guid "+
          "AND thr.metric_guid = sev.metric_guid "+
          "AND thr.metric_guid = t1.metric_guid "+
          "AND thr.target_guid = t2.member_target_guid "+
          "AND composite_target_guid in ( "+
          "select target_guid from mgmt_targets "+
          "where target_type = 'rac_database' and host_name in "+
          "(select member_target_name from mgmt_target_memberships where member_target_type = 'host' and composite_target_type = 'cluster' and composite_target_name=? ))";

      List sevRows = conn.executeQuery(queryV2, new String[]{cluster.getTargetName()}, 7 );
      Hashtable sevTable = new Hashtable();
      for(int i=0; i<sevRows.size(); i++)
      {
        String[] r = (String[])sevRows.get(i);
        String k = r[1]+r[3]+r[4]+r[5];
        sevTable.put(k, r[6]); //targetname+metricname+metriccol+keyvalue -> severity
      }


      for(int i=0; i<cluster.m_clsDBInterconns.size(); i++)
      {
        String[] r = (String[])cluster.m_clsDBInterconns.get(i);

        // The interface-type severity is looked up by instance target and interface name and
        // appended to the public flag at index 5; the traffic severity below uses instance target
        // and SID and goes onto the transfer rate at index 7.
        String k = r[9]+"ha_rac_intrconn_type"+"if_type"+r[2];

        String v = (String)sevTable.get(k);
        if(v != null)
        {
          r[5] = (r[5] == null ? ("|"+v) : (r[5]+"|"+v));
        }

        k = r[9]+"ha_rac_intrconn_traffic"+"interconnect_rate"+r[1];
        v = (String)sevTable.get(k);
        if(v != null)
        {
          r[7] = (r[7] == null ? ("|"+v) : (r[7]+"|"+v));
        }
      }
      /*
      End severity
      */

    }
    catch (SQLException e)
    {
      s_log.error(e, e);
    }
    finally
    {
      JDBCUtil.close(stmt, result);
    }

  }

  /*
  Get all the alerts in the cluster
 */
  private static void initAllAlerts(RacCluster cluster, EMConnection conn)
  {
    // Uses the cluster-wide alert procedure instead of the default one, so the list covers member
    // targets too; initTopoClusterTargets hands this list to each topology target.
    cluster.m_allAlerts = new ArrayList();
    HttpServletRequest request = cluster.getBajaContext().getServletRequest();
    RacDBInitializer.initAlertsList(cluster.m_allAlerts, cluster.getTargetName(),
        cluster.getTargetType(), conn, "begin emd_rac.get_all_alerts_in_cluster(?,?,?); end;", request);
    }

  /*
  Get the highest interconnect severity and the number of interconnect alerts
   */
  public static void initIntrconnectServerity(RacCluster cluster, EMConnection conn)
  {
    PreparedStatement stmt = null;
    ResultSet result = null;
    try
    {
      if (conn == null)
      {
        throw new SQLException();
      }

      stmt = conn.prepareCall(
      " SELECT MAX(NVL(severity_code,0)) severity_code, count (*) "+
          "FROM  "+
          " ("+
          " SELECT sev.severity_code severity_code "+
          " from   mgmt_current_severity sev, "+
          " ( "+
          " select m.metric_guid, m.metric_name, m.metric_column, t.target_guid "+
          " from mgmt_metrics m, mgmt_targets t "+
          " where (metric_name, metric_column) in "+
          " ( "+
          " ('ha_rac_intrconn_traffic', 'interconnect_rate'), "+
          " ('ha_rac_intrconn_type', 'if_type') "+
          " ) "+
          " AND m.type_meta_ver = t.type_meta_ver AND "+
          " (m.category_prop_1 = t.category_prop_1 OR " +
          " m.category_prop_1 = ' ') AND "+
          " (m.category_prop_2 = t.category_prop_2 OR " +
          " m.category_prop_2 = ' ') AND "+
          " (m.category_prop_3 = t.category_prop_3 OR " +
          " m.category_prop_3 = ' ') AND "+
          " (m.category_prop_4 = t.category_prop_4 OR " +
          " m.category_prop_4 = ' ') AND "+
          " (m.category_prop_5 = t.category_prop_5 OR " +
          " m.category_prop_5 = ' ')  AND t.target_guid in "+
          " ( "+
          " select member_target_guid "+
          " from mgmt_target_memberships, mgmt_target_properties "+
          " where composite_target_type = 'rac_database' "+
          " AND composite_target_guid=target_guid "+
          " AND property_name='ClusterName' "+
          " AND property_value= ? "+
          " ) "+
          " ) t1 "+
          " where  "+
          " sev.metric_guid = t1.metric_guid "+
          "   AND sev.target_guid = t1.target_guid "+
          "   AND sev.severity_code >= 20 "+
          " UNION ALL "+
          " SELECT sev.severity_code severity_code "+
          " FROM  "+
          " ( "+
          " select metric_guid from mgmt_metrics "+
          " where (metric_name, metric_column) in "+
          " ( "+
          " ('Network', 'totalRate'), "+
          " ('Network', 'totalErrorRate') "+
          " ) "+
          " ) t1, "+
          " mgmt_current_severity sev "+
          " where "+
          " t1.metric_guid = sev.metric_guid "+
          " AND sev.target_guid in "+
          " ( "+
          " select member_target_guid from mgmt_target_memberships "+
          " where composite_target_type = 'cluster' "+
          " and composite_target_name = ? "+
          " ) "+
          " and sev.severity_code >= 20 "+
          " ) "
      );
      // Both placeholders take the cluster target name; the first stands for the ClusterName
      // property value and the second for the cluster membership name.
      stmt.setString(2, cluster.getTargetName());
      stmt.setString(1, cluster.getTargetName());

      result = stmt.executeQuery();
      if (result != null && result.next())
      {
        cluster.m_intrconnSeverity = result.getShort(1);

        cluster.m_intrconnAlerts = result.getInt(2);
      }
    }
    catch (SQLException e)
    {
      s_log.error("Failed to initialize rac interconnect: " + e.getMessage());
    }
    finally
    {
      JDBCUtil.close(stmt, result);
    }
  }

  /*
   Get the clusterware status of the cluster and its members
  */

  public static HashMap initCRSStatus(RacCluster crs, String target, EMConnection conn)
  {

    if(crs.m_crsStatusMap != null)
      return crs.m_crsStatusMap;

    PreparedStatement stmt = null;
    ResultSet result = null;
    try
    {
      if (conn == null)
        return null;

      if(crs.m_crsStatusMap == null)
        crs.m_crsStatusMap = new HashMap();


      stmt = conn.prepareCall(
      "SELECT a.target_name,"+ "      a.target_type,"+
          "       a.status "+
          "       FROM TABLE( EMD_RAC.CLUSTERWARE_STATUS(?)) a "
      );

      stmt.setString(1, target);

      result = stmt.executeQuery();
      while (result != null && result.next())
      {
        String host = result.getString(1);
        String type = result.getString(2);
        if(host == null || type == null)
          continue;

        int status = result.getInt(3);
        crs.m_crsStatusMap.put(host+"|"+type, new Integer(status));
        if(crs.getTargetType().equals(type) && target.equals(host))
          crs.m_crsStatus = new Integer(status);
      }
    }
    catch (SQLException e)
    {
      s_log.error("Failed to initialize crs status: " + e.getMessage());
    }
    finally
    {
      JDBCUtil.close(stmt, result);
    }
    return crs.m_crsStatusMap;
  }

  /*
   * Get the ASM-DB map list
   */
  private static HashMap getASMDBTargetMap (EMConnection conn, String clusterTarget)
  {
    HashMap asmDBMap = new HashMap();
    PreparedStatement stmt = null;
    ResultSet result = null;

    try
    {
      if (conn == null)
        return asmDBMap;

      stmt = conn.prepareCall
          ("select db.target_name, osm.target_name, upper(db.property_value) " +
              "from mgmt$target_properties db, mgmt$target_properties osm, mgmt_targets t "+
              "where db.property_name = 'OSMInstance' "+
              "and db.target_type = 'oracle_database' " +
              "and upper(db.property_value) = upper(osm.property_value) " +
              "and osm.property_name='SID' " +
              "and osm.target_type='osm_instance'  " +
              "and db.property_value != ' ' " +
              "and t.target_guid=db.target_guid and "+
              "     (t.host_name IN "+
              "     (SELECT mt.host_name host_name "+
              "      FROM mgmt_target_assocs a, mgmt_target_assoc_defs d, "+
              "         mgmt_targets ct, mgmt_targets mt "+
              "         WHERE d.assoc_def_name = 'contains' "+
              "         AND d.scope_target_type = ' ' "+
              "         AND a.assoc_guid = d.assoc_guid "+
              "         AND ct.target_guid = a.source_target_guid "+
              "         AND mt.target_guid = a.assoc_target_guid "+
              "         AND ct.target_name = ? and ct.target_type='cluster'))" );

      stmt.setString(1, clusterTarget);
      result = stmt.executeQuery();
      while(result != null && result.next())
      {
        String db = result.getString(1);
        String asm = result.getString(2);
        if(db != null && asm != null)
          asmDBMap.put(db, asm);
      }
    }
    catch(SQLException e)
    {
      s_log.error("Failed to get the db asm map list: " + e.getMessage());
      return asmDBMap;
    }
    finally
    {
      JDBCUtil.close(stmt, result);
    }
    return asmDBMap;

  }

  /**
   * Builds a service tree node with the same keys as a database node, except that its link opens
   * the service details page for this database, service and cluster; the service name serves as
   * both label and uid.
   */
  private static DictionaryData createChildNode(String dbName, String serviceName, String expandKey, boolean disabled, String clusterName)
  {
    DictionaryData data = new DictionaryData();
    data.put("name", serviceName);
    data.put("uid", serviceName);
    data.put("name_url", createServiceLink(dbName, serviceName, clusterName));
    if(expandKey != null)
      data.put("expandable", expandKey);
    data.put("nodes", new GenDataObjectList(false));
    data.put("disabled", new Boolean(disabled));
    return data;

  }

  private static DictionaryData createParentNode(String parentName, String expandKey, boolean disabled)
  {
    return createParentNode(parentName, expandKey, disabled, true);
  }

  /**
   * addURL is false only for the root node, which has no page to open; expandKey null leaves the
   * "expandable" key out.
   */
  private static DictionaryData createParentNode(String parentName, String expandKey, boolean disabled, boolean addURL)
  {
    DictionaryData data = new DictionaryData();
    data.put("name", parentName);
    data.put("uid", parentName);
    if(addURL)
    data.put("name_url", createDBLink(parentName));
    if(expandKey != null)
      data.put("expandable", expandKey);
    data.put("nodes", new GenDataObjectList(false));
    data.put("disabled", new Boolean(disabled));
    return data;
  }

  private static DictionaryData createRootNode(String expandKey, boolean disabled)
  {
    // The root label comes from the static bundle, so setLocale must have run before, or rb is
    // null and getString throws.
    ResourceBundle rb = RacClusterInitializer.getRacBundle();
    DictionaryData rootNode = createParentNode(rb.getString("CLUSTER_DATABASE_LIST"), expandKey, disabled, false);
    rootNode.put("policy_violations", RacClusterInitializer.getEmptyNode());
    rootNode.put("alerts", RacClusterInitializer.getEmptyNode());
    return rootNode;
  }

  /**
   * Appends the child to the "nodes" list stored on the parent, which createParentNode and
   * createChildNode always set.
   */
  private static void addChildToParent(DictionaryData parentNode, DictionaryData childNode)
  {
    GenDataObjectList childList = (GenDataObjectList)parentNode.selectValue(null, "nodes");
    if(childList == null)
      childList = new GenDataObjectList(false);
    childList.addItem(childNode);
  }

  /**
   * Builds the link that opens the RAC database home page with event doLoad.
   */
  private static String createDBLink(String db)
  {
    Hashtable params = new Hashtable();
    params.put("target", db);
    params.put("type", "rac_database");
    params.put("event", "doLoad");

    return URLUtil.getURL("/console/rac/racSitemap", params);
  }

  private static String createServiceLink(String db, String service, String clusterName)
  {
    Hashtable params = new Hashtable();
    params.put("target", db);
    params.put("type", "rac_database");
    params.put("event", "loadDetails");
    params.put("service", service);
    params.put("detailCallPage", "main");
    params.put("clusterName", clusterName);
    return URLUtil.getURL("/console/rac/racServices", params);
  }

  /**
   * Prefixes the context path to the clickable availability icon for this status; before
   * setContextPath runs, the StringBuffer appends the text "null".
   */
  private static String getStatusIcon(int state) {
    return new StringBuffer().append(RacClusterInitializer.getContextPath()).append(MetricUtil.getAvailClickableShortIconSource(state)).toString();
  }

  /**
   * Destination of the status icon: the by-day availability overview of the given RAC database.
   */
  private static String getStatusIconDest(String target)
  {
    Hashtable props = new Hashtable();
    props.put("pageType", "byDay");
    props.put("type", "rac_database");
    props.put("target", target);

    Hashtable events = new Hashtable();
    events.put("event", "doLoad");


    return PageUtil.getDestination("/console/monitoring/availOverview", props, events);
  }

  public static void setContextPath(String cp)
  {
    contextPath = cp;
  }

  public static String getContextPath()
  {
    return contextPath;
  }

  /**
   * Sets the shared locale and loads the RacCommonMsg bundle for it, so the new language applies
   * to every later caller of getRacBundle.
   */
  public static void setLocale(Locale l)
  {
    locale = l;
    rb = ResourceBundle.getBundle(RacCommonMsg.class.getName(), locale);
  }

  public static ResourceBundle getRacBundle()
  {
    return rb;
  }

  /**
   * Picks the status image for a service from its status and
   * its preferred and running instance lists.
   */
  public static String getServiceStatusIcon( String     serviceStatus,
      Vector     vPrefList,
                                             Vector     vRunningLists)
  {
    if("up".equalsIgnoreCase(serviceStatus) )
    {
      if ( vRunningLists.containsAll(vPrefList) )
      {
        return new StringBuffer().append(getContextPath()).append(MetricUtil.getAvailShortIconSource(1)).toString();	// all up
      }
      else
      {
        return "/em/images/partially_up.gif";
      }
    }
    else
    {
      return new StringBuffer().append(getContextPath()).append(MetricUtil.getAvailShortIconSource(0)).toString();	// all down
    }
  }



  /**
   * Warning color used for warning counts in alert and policy beans; one shared instance is
   * created on first call.
   */
  public static CSSStyle getWarningStyle()
  {

    if (s_warningStyle == null)
    {
      CSSStyle style = new CSSStyle();
      style.setProperty("color","#ff9900");
      s_warningStyle = style;
    }
    return s_warningStyle;
  }

  /**
   * Critical color for critical counts, created once and shared like the warning style.
   */
  public static CSSStyle getCriticalStyle()
  {
    if (s_criticalStyle == null)
    {
      CSSStyle style = new CSSStyle();
      style.setProperty("color","#ff0000");
      s_criticalStyle = style;
    }
    return s_criticalStyle;
  }

  public static CSSStyle getInformationalStyle()
  {
    if (s_informationalStyle == null)
    {
      CSSStyle style = new CSSStyle();
      style.setProperty("color","#6699cc");
      s_informationalStyle = style;
    }
    return s_informationalStyle;
  }

  /**
   * A link bean with no text or destination, used to fill the root node's alert and policy
   * columns.
   */
  public static UINode getEmptyNode()
  {
    return new LinkBean();
  }

  /**
   * Link text comes from the shared bundle under the key spelled NOT_AVALIABLE, so setLocale must
   * have run first.
   */
  public static UINode getNAUINode()
  {
    LinkBean lb = new LinkBean();
    lb.setText(RacClusterInitializer.getRacBundle().getString("NOT_AVALIABLE"));
    return lb;
  }

  /**
   * Builds three colored count links (critical, warning, informational) separated by a spacer five
   * units wide. Only counts above zero get a destination, so a 0 shows as plain text. The same
   * spacer bean is added twice as a child.
   */
  public static UINode getDBPolicyViolationBean(int critical, int warning,
      int info, String target, String type)
  {
    SpacerBean sb = new SpacerBean();
    sb.setWidth("5");
    FlowLayoutBean fb = new FlowLayoutBean();
    LinkBean criticalPV = new LinkBean();
    criticalPV.setText(String.valueOf(critical));
    criticalPV.setInlineStyle(RacClusterInitializer.getCriticalStyle());
    if (critical > 0)
    {
      criticalPV.setDestination(getPolicyViolationsUrl(target,type,"critical"));
    }

    LinkBean warningPV = new LinkBean();
    warningPV.setText(String.valueOf(warning));
    warningPV.setInlineStyle(RacClusterInitializer.getWarningStyle());
    if (warning > 0)
    {
      warningPV.setDestination(getPolicyViolationsUrl(target,type,"warning"));
    }

    LinkBean informationalPV = new LinkBean();
    informationalPV.setText(String.valueOf(info));
    informationalPV.setInlineStyle(RacClusterInitializer.getInformationalStyle());
    if (info > 0)
    {
      informationalPV.setDestination(getPolicyViolationsUrl(target,type,"information"));
    }
    fb.addIndexedChild(criticalPV);
    fb.addIndexedChild(sb);
    fb.addIndexedChild(warningPV);
    fb.addIndexedChild(sb);
    fb.addIndexedChild(informationalPV);

    return fb;
  }

  protected static String getPolicyViolationsUrl(String target, String type,
      String severityLevel)
  {
    HashMap urlMap = new HashMap();
    urlMap.put("target",target);
    urlMap.put("type",type);
    urlMap.put("severityType", severityLevel);
    // The page comes from IntegrationManager's POLICY_VIOLATIONS entry, using the statically held
    // servlet context and request, and event=doSearch is appended to the returned URL.
    String url = IntegrationManager.getPageURL(RacClusterInitializer.getServletContext(),
        RacClusterInitializer.getServletRequest(), "POLICY_VIOLATIONS",
        urlMap) + "&event=" + "doSearch";
    return url;
  }

  /**
   * Static setters and getters: one servlet context is shared by all callers and one request by
   * the callers on the same thread, until the next set.
   */
  public static void setServletContext(ServletContext sContext)
  {
    m_sc = sContext;
  }

  public static ServletContext getServletContext()
  {
    return m_sc;
  }

  public static void setServletRequest(HttpServletRequest request)
  {
    m_req.set(request);
  }

  public static HttpServletRequest getServletRequest()
  {
    return (HttpServletRequest) m_req.get();
  }

  /**
   * Same layout as the policy bean but with only critical and warning links; each non-zero count
   * links to the current alert details for the target, members included.
   */
  public static UINode getDBAlertsNode(int critical, int warning, String target, String type)
  {
    SpacerBean sb = new SpacerBean();
    sb.setWidth("5");
    FlowLayoutBean fb = new FlowLayoutBean();
    LinkBean criticalAlerts = new LinkBean();
    criticalAlerts.setText(String.valueOf(critical));
    criticalAlerts.setInlineStyle(RacClusterInitializer.getCriticalStyle());
    if (critical > 0)
    {
      criticalAlerts.setDestination(getDBAlertsUrl(target,type,"critical"));
    }
    LinkBean warningAlerts = new LinkBean();
    warningAlerts.setText(String.valueOf(warning));
    warningAlerts.setInlineStyle(RacClusterInitializer.getWarningStyle());
    if (warning > 0)
    {
      warningAlerts.setDestination(getDBAlertsUrl(target,type,"warning"));
    }
    fb.addIndexedChild(criticalAlerts);
    fb.addIndexedChild(sb);
    fb.addIndexedChild(warningAlerts);
    return fb;

  }
  public static String getDBAlertsUrl(String target, String type, String alertType)
  {
    HashMap props = new HashMap();
    props.put("target",target);
    props.put("type",type);
    props.put("memberStatus", "true");
    props.put("timePeriod", "current");
    props.put("alertType", alertType);
    return IntegrationManager.getPageURL(RacClusterInitializer.getServletContext(),
        RacClusterInitializer.getServletRequest(), "ALERT_DETAILS", props);

  }

  /**
   * Takes counts as strings because initRacDBList keeps them that way; a null becomes "0", and the
   * text must parse as an int, or parseInt throws. Both non-zero links open the same service
   * details page rather than an alert page.
   */
  public static UINode getServiceAlertsNode(String critical, String warning, String target, String serviceName, String clusterName)
  {
    if(critical == null)
      critical = "0";
    if(warning == null)
      warning = "0";
    SpacerBean sb = new SpacerBean();
    sb.setWidth("5");
    FlowLayoutBean fb = new FlowLayoutBean();
    LinkBean criticalAlerts = new LinkBean();
    criticalAlerts.setText(critical);
    criticalAlerts.setInlineStyle(RacClusterInitializer.getCriticalStyle());
    int icritical = Integer.parseInt(critical);
    if (icritical > 0)
    {
      criticalAlerts.setDestination(createServiceLink(target, serviceName, clusterName));
    }
    LinkBean warningAlerts = new LinkBean();
    warningAlerts.setText(warning);
    warningAlerts.setInlineStyle(RacClusterInitializer.getWarningStyle());
    int iwarning = Integer.parseInt(warning);
    if (iwarning > 0)
    {
      warningAlerts.setDestination(createServiceLink(target, serviceName, clusterName));
    }
    fb.addIndexedChild(criticalAlerts);
    fb.addIndexedChild(sb);
    fb.addIndexedChild(warningAlerts);
    return fb;
  }

  public static void initializeMetricCharts(RacCluster bean, HttpServletRequest request
      , ServletContext context)
  {
    try
    {
      // Builds the CPU, memory and I/O host charts from the bean's chart data source in that
      // order, with names, headers and axis titles from the shared bundle. Any exception other
      // than a memory-chart timeout stops the remaining charts and is only logged.
      ResourceBundle racrb = RacClusterInitializer.getRacBundle();

      // cpu charts
      RacHostsSVGChart chart =
          bean.getRacChartDataSource().getHostsSVGChartByMetric(context, request,
              "cpuUtil");
      chart.setChartName("cpuChart");
      chart.setChartHeader(racrb.getString("CPU_UTIL_HEADER"));
      chart.setYAxisTitle(racrb.getString("CPU_UTIL_UNIT"));
      bean.setCpuUtilChart(chart);

      // memory charts, retried on collector timeouts
      int x = 0;
      // Asks for the memory chart at most five times, trying again only after a
      // MetricCollectorTimeoutException; other exceptions go to the outer catch.
      while(x < 5)
      {
        try
        {
          chart = bean.getRacChartDataSource().getHostsSVGChartByMetric(context, request,
              "memUsedPct");
        }
        catch (MetricCollectorTimeoutException e)
        {
          x++;
          continue;
        }
        break;
      }

      // After five timeouts chart is still the CPU chart: there is no memory chart.
      if (x < 5)
      {
        chart.setChartName("memoryChart");
        chart.setChartHeader(racrb.getString("MEM_UTIL_HEADER"));
        chart.setYAxisTitle(racrb.getString("MEM_UTIL_UNIT"));
        bean.setMemUtilChart(chart);
      }

      // disk charts
      chart = bean.getRacChartDataSource().getHostsSVGChartByMetric(context, request,
          "totIO");
      chart.setChartName("ioChart");
      chart.setChartHeader(racrb.getString("IO_UTIL_HEADER"));
      chart.setYAxisTitle(racrb.getString("IO_UTIL_UNIT"));
      bean.setDiskUtilChart(chart);
    }
    catch(Exception e)
    {
      s_log.error("Failed to initialize cluster metric charts " + e.getMessage());
    }
  }

  /**
   * Writes the localized CPU, memory and disk chart headers as <cpuH>, <memH> and <diskH>
   * elements, using the bundle for the request's locale rather than the static one.
   */
  public static void outputXMLMetadata(StringBuffer buf, HttpServletRequest request)
  {
    try
    {
      ResourceBundle racrb = NLSUtil.getBundle(RacCommonMsg.class.getName(),
          request);

      buf.append("<cpuH>"+racrb.getString("CPU_UTIL_HEADER")+"</cpuH>\n");
      buf.append("<memH>"+racrb.getString("MEM_UTIL_HEADER") + "</memH>\n");
      buf.append("<diskH>"+racrb.getString("IO_UTIL_HEADER")+"</diskH>\n");
    }
    catch(Exception e)
    {
      s_log.error("Failed to initialize  metric charts header" + e.getMessage());
    }
  }

  /**
   * Wraps the three chart XML blocks in <data>. A failure in one chart, for example one that was
   * never built, stops the later charts, but the headers and the closing tag are still written, so
   * the output is always well formed at the outer level.
   */
  public static String outputXML(RacCluster bean, HttpServletRequest request)
  {
    StringBuffer buf = new StringBuffer();

    buf.append("<data>\n");

    try
    {
      bean.getCpuUtilChart().outputXML("cpu", buf);
      bean.getMemUtilChart().outputXML("mem", buf);
      bean.getDiskUtilChart().outputXML("disk", buf);
    }
    catch (Exception e)
    {
    }

    outputXMLMetadata(buf, request);
    buf.append("</data>\n");

    return buf.toString();
  }

  /**
   * The first chart in the tile list writes XML for the whole list with the bean's Y-axis maximum.
   * An empty or null list gives just the <data> element, and an exception can leave the element
   * unclosed.
   */
  public static String outputXMLForTilechart(RacCluster bean)
  {
    StringBuffer buf = new StringBuffer();
    try
    {
      buf.append("<data>\n");
    // output cluster 5min status tile chart
      ArrayList tileChartList = bean.getTileChartList();
      if(tileChartList != null  && tileChartList.size() > 0)
      {
        RacHostsSVGChart chart = (RacHostsSVGChart)tileChartList.get(0);
        chart.outputXMLForTilechart("tile", buf, tileChartList, bean.getFlexTileChartYAxisMaxValue());
      }
      buf.append("</data>\n");
    }
    catch(Exception e)
    {}
    return buf.toString();
  }

  /**
   * Returns the target name and type inside <data>, placed in the XML as they are without
   * escaping.
   */
  public static String outputXMLMetadataForTilechart(RacCluster bean)
  {
    StringBuffer buf = new StringBuffer();
    try
    {
      buf.append("<data>\n");
      buf.append(" <target>" + bean.getTargetName() + "</target>\n");
      buf.append(" <type>" + bean.getTargetType() + "</type>\n");
      buf.append("</data>\n");
    }
    catch(Exception e){}
    return buf.toString();
  }
}
