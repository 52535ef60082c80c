/*
 * Holds the state of a cluster database's pages in public and private fields that are set from
 * outside, with getters that the pages read. A bit set records which parts have been loaded.
 * Version checks compare the database and agent version strings against release thresholds.
 * Several getters read the current servlet request: the tab, rate and I/O parameters fall back to
 * defaults. The request's repository connection is also used to look up server pools, and to read
 * the monitoring properties of the first instance when opening a direct connection to the
 * database.
 */
package oracle.sysman.emo.rac;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Vector;

import oracle.sysman.db.rac.RacBaseController;
import oracle.sysman.db.rac.util.ClusterUtil;
import oracle.sysman.db.rac.util.RacGenericChart;
import oracle.sysman.db.util.DBLoginUtil;
import oracle.sysman.emo.smap.BaseSVGChart;
import oracle.sysman.emo.smap.DBInstance;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdk.VersionUtil;

/**
 * The data of a cluster database's pages, loaded by RacDBInitializer: the overview, the
 * instances, storage, alerts, problem services, the agent's home tab figures and the
 * performance charts.
 */
public class RacDB extends DBInstance
{
  /** The console administers only the database it runs in (no repository). */
  public static boolean m_isDBAdminOnly = false;

  /**
   * Bit set of loaded parts: setInitFlag ORs a flag in and initialized tests it, so each flag must
   * be a distinct bit; e.g. after setInitFlag(1) and setInitFlag(4) the value is 5, initialized(4)
   * is true and initialized(2) is false. No method here clears a bit.
   */
  private int m_initFlags;

  // overview
  public String m_displayType;
  public Timestamp m_lastUpdatedTime;
  public short m_currentStatus;
  public double m_availPct;
  public String m_oracleHome;
  public String m_clusterName;
  public String m_dbVersion;
  public String m_dbName;
  public String m_serviceName;
  public String m_timezone;
  public String m_targetGuid;
  public String m_agentVersion;
  public String m_instanceName;
  public String m_host;
  public String m_dbStatus;
  public String m_startupTime;
  // storage
  public short m_tbspSeverity;
  public int m_tbspCount;
  public int m_stgPerfCount;
  public short m_stgPerfSeverity;
  // instances
  public ArrayList m_comps;
  public Vector m_compCols;
  public ArrayList m_insts;
  public String m_upInsts;
  public int m_upInstCount;
  public int m_totalInstCount;
  // alerts, services, interconnects
  public ArrayList m_alerts;
  public ArrayList m_relatedAlerts;
  public ArrayList m_racdbList;
  public short m_intrconnSeverity;
  public int m_intrconnAlerts;
  private String m_criticalProblemServices;
  private String m_warningProblemServices;
  private int m_servicesDefined;
  private boolean m_isOLSEnabled;
  private boolean m_svrMan;
  public boolean m_dbmsJobStatusReady;
  // agent home tab figures
  public Boolean m_hasLoad;
  private boolean m_homeTabMetricLoading;
  public double m_userCpuTime;
  public double m_userioWait;
  public double m_otherWait;
  public double m_activeSessCount;
  public float m_cpuUsagePct;
  public float m_actInstCPU;
  public float m_runQueue;
  public int m_maxCpu;
  public String m_incident_meter_severity;
  public int m_incident_meter_count;
  /**
   * Overwritten with the SQLException message when getDbNPoolInfo's property lookup fails.
   */
  public String m_errorMsg;
  // charts
  public RacGenericChart m_hostChart;
  public RacGenericChart m_coherencySVGChart;
  public RacGenericChart m_waitsChart;
  public RacGenericChart m_countChart;
  public RacGenericChart m_blockChart;
  public RacGenericChart m_IOLatencyChart;
  public RacGenericChart m_IOThroughputChart;
  public RacGenericChart m_IORateChart;
  public RacGenericChart m_PQParSessChart;
  public RacGenericChart m_PQQCSlavesChart;
  public RacGenericChart m_PQDdlDmlChart;
  public RacGenericChart m_PQDowngradesChart;
  public RacGenericChart m_servicesChart;
  public RacGenericChart m_instanceChart;
  private BaseSVGChart m_hostsSVGDetailChart;
  private BaseSVGChart m_minMaxAvgChart;
  private ArrayList m_tileChartDataList;
  private double m_flexTileChartYAxisMaxValue;
  /**
   * Both name lists start empty, but their setters store whatever they are given, including null.
   */
  public ArrayList m_instTgtNames = new ArrayList();
  public ArrayList m_instDispNames = new ArrayList();

  /** Whether the part with this flag bit was loaded. */
  public boolean initialized(int flag)
  {
    return (m_initFlags & flag) != 0;
  }

  public void setInitFlag(int flag)
  {
    m_initFlags |= flag;
  }

  public boolean getInstanceVersion_gte10iR1()
  {
    // Each of these three checks passes when VersionUtil.compareVersion ranks m_dbVersion at or
    // above the threshold string, so the result for a null or odd version string rests on
    // compareVersion.
    return VersionUtil.compareVersion(m_dbVersion, "10.1") >= 0;
  }

  public boolean getInstanceVersion_gte10gR2()
  {
    return VersionUtil.compareVersion(m_dbVersion, "10.2") >= 0;
  }

  public boolean getInstanceVersion_gte11()
  {
    return VersionUtil.compareVersion(m_dbVersion, "11") >= 0;
  }

  public boolean getInstanceVersion_below11()
  {
    // Tests for null first, so an unknown database version counts as not below 11, even though the
    // gte11 check alone might also be false for it.
    return m_dbVersion != null && !getInstanceVersion_gte11();
  }

  /** Interconnect figures come from agents of release 10.2 and later. */
  public boolean isShowRacInterconnects()
  {
    return VersionUtil.compareVersion(m_agentVersion, "10.2") >= 0;
  }

  /** The performance page's tab (request parameter perfTab): throughput, io, pq, services or instances. */
  private String getPerfTab()
  {
    // Read from the current request on every call, so the tab getters follow the page being
    // rendered; a missing parameter means throughput, and an unrecognized value makes all five tab
    // getters false.
    String tab = getServletRequest().getParameter("perfTab");
    return (tab == null) ? "throughput" : tab;
  }

  public boolean getOnThroughputTab() { return "throughput".equals(getPerfTab()); }
  public boolean getOnIOTab() { return "io".equals(getPerfTab()); }
  public boolean getOnPQTab() { return "pq".equals(getPerfTab()); }
  public boolean getOnServicesTab() { return "services".equals(getPerfTab()); }
  public boolean getOnInstancesTab() { return "instances".equals(getPerfTab()); }

  /** The throughput rate (request parameter rateType): statPerSec, perTransaction ... */
  public String getRacRateType()
  {
    String rate = getServletRequest().getParameter("rateType");
    return (rate == null) ? "statPerSec" : rate;
  }

  /** 0 for rates per second, 1 otherwise. */
  public int getRateType()
  {
    // Example: rateType absent gives statPerSec and so 0; rateType=perTransaction, or any other
    // value, gives 1.
    return "statPerSec".equals(getRacRateType()) ? 0 : 1;
  }

  /** The I/O breakdown (request parameter ioType): 0 by function, 1 by I/O type, 2 by consumer group. */
  public String getRacIOType()
  {
    String type = getServletRequest().getParameter("ioType");
    // Returned as the raw string, not a number; a missing parameter gives "0", the breakdown by
    // function.
    return (type == null) ? "0" : type;
  }

  public boolean getShowThroughputHeader()
  {
    return true;
  }

  /** The database's server pools: it is policy managed when it has any. */
  public DbNPoolInfo getDbNPoolInfo()
  {
    try
    {
      // A SQLException here is not thrown to the page: the message goes into m_errorMsg and the
      // returned info reports a database that is not policy managed.
      EMConnection conn = RacBaseController.getRepConnection(getServletRequest());
      return new DbNPoolInfo(ClusterUtil.getPropValue(conn, getTargetName(), getTargetType(), "ServerPoolNames"));
    }
    catch (SQLException e)
    {
      m_errorMsg = e.getMessage();
      return new DbNPoolInfo(null);
    }
  }

  public static class DbNPoolInfo
  {
    private final String m_serverPools;

    DbNPoolInfo(String serverPools)
    {
      m_serverPools = serverPools;
    }

    public boolean isPolicyManagedDB()
    {
      // Example: null, "" or "  " give false; " pool1 " gives true, since only blank values are
      // rejected.
      return m_serverPools != null && m_serverPools.trim().length() > 0;
    }
  }

  /**
   * A connection to the database itself, at the Machine, Port and SID of its first instance,
   * as the instance's monitoring account (UserName, password): its repository properties.
   */
  public EMConnection getTargetDBConnection() throws SQLException
  {
    EMConnection rep = RacBaseController.getRepConnection(getServletRequest());
    // Uses the first element of the first m_comps row as the instance target name; while m_comps
    // is null or empty, the cluster target's own name is used instead.
    String inst = (m_comps == null || m_comps.isEmpty()) ? getTargetName() : (String)((Object[])m_comps.get(0))[0];
    // Properties of the oracle_database target type; a key missing from the returned Hashtable
    // yields null, which is passed on into the URL or the login as is.
    java.util.Hashtable p = ClusterUtil.getPropValues(rep, inst, "oracle_database");
    return new EMConnection(DBLoginUtil.getURL((String)p.get("Machine"), (String)p.get("Port"), (String)p.get("SID")),
                            (String)p.get("UserName"), (String)p.get("password"));
  }

  public String getClusterName() { return m_clusterName; }
  public String getDisplayType() { return m_displayType; }
  public Timestamp getLastUpdatedTime() { return m_lastUpdatedTime; }
  public short getCurrentStatus() { return m_currentStatus; }
  public double getAvailPct() { return m_availPct; }
  public String getOracleHome() { return m_oracleHome; }
  public String getDbVersion() { return m_dbVersion; }
  public String getDbName() { return m_dbName; }
  public String getServiceName() { return m_serviceName; }
  public String getTimezone() { return m_timezone; }
  public short getTbspSeverity() { return m_tbspSeverity; }
  public int getTbspCount() { return m_tbspCount; }
  public int getStgPerfCount() { return m_stgPerfCount; }
  public short getStgPerfSeverity() { return m_stgPerfSeverity; }
  public ArrayList getComps() { return m_comps; }
  public Vector getCompCols() { return m_compCols; }
  public ArrayList getInsts() { return m_insts; }
  public String getUpInsts() { return m_upInsts; }
  public ArrayList getAlerts() { return m_alerts; }
  public ArrayList getRelatedAlerts() { return m_relatedAlerts; }
  public ArrayList getRacdbList() { return m_racdbList; }
  public short getIntrconnSeverity() { return m_intrconnSeverity; }
  public int getIntrconnAlerts() { return m_intrconnAlerts; }
  public Boolean getHasLoad() { return m_hasLoad; }
  public double getActiveSessCount() { return m_activeSessCount; }
  public float getCpuUsagePct() { return m_cpuUsagePct; }
  public float getRunQueue() { return m_runQueue; }
  public int getMaxCpu() { return m_maxCpu; }
  public String getErrorMsg() { return m_errorMsg; }
  /**
   * The class only stores this flag; it is set and cleared from outside around loading the home
   * tab figures.
   */
  public boolean isHomeTabMetricLoading() { return m_homeTabMetricLoading; }
  public void setHomeTabMetricLoading(boolean loading) { m_homeTabMetricLoading = loading; }
  public String getCriticalProblemServices() { return m_criticalProblemServices; }
  public void setCriticalProblemServices(String count) { m_criticalProblemServices = count; }
  public String getWarningProblemServices() { return m_warningProblemServices; }
  public void setWarningProblemServices(String count) { m_warningProblemServices = count; }
  public int getServicesDefined() { return m_servicesDefined; }
  public void setServicesDefined(int count) { m_servicesDefined = count; }
  public boolean getIsOLSEnabled() { return m_isOLSEnabled; }
  public void setIsOLSEnabled(boolean enabled) { m_isOLSEnabled = enabled; }
  public boolean getSvrMan() { return m_svrMan; }
  public void setSvrMan(boolean svrMan) { m_svrMan = svrMan; }
  public void setInstTgtNames(ArrayList names) { m_instTgtNames = names; }
  public void setInstdispNames(ArrayList names) { m_instDispNames = names; }
  public BaseSVGChart getHostsSVGDetailChart() { return m_hostsSVGDetailChart; }
  public BaseSVGChart getMinMaxAvgChart() { return m_minMaxAvgChart; }
  public ArrayList getTileChartDataList() { return m_tileChartDataList; }
  public double getFlexTileChartYAxisMaxValue() { return m_flexTileChartYAxisMaxValue; }
}
