/*
 * Holds a cluster's page data, the user's view choices and the chart customization work state.
 * init sets RacClusterInitializer's static request context and then hands this bean to
 * RacClusterInitializer.initialize. Most data fields have package access, so code in this package
 * can fill them. The member counts and the overall clusterware status are derived from the member
 * rows on each call. The table data sources are cached and rebuilt only when the list behind them
 * is replaced, and the tile and top chart choices are kept as saved ("Orig") and edited ("Work")
 * copies that the copy methods build from each other.
 */
package oracle.sysman.emo.rac.cluster;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.tree.ClientStateHGridDataProxy;
import oracle.sysman.db.rac.util.RacChartDataSource;
import oracle.sysman.db.rac.util.RacHostsSVGChart;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.rac.RacBaseDataSource;
import oracle.sysman.emo.rac.RacTileChartInstsDS;
import oracle.sysman.emo.rac.RacTopChartInstsDS;
import oracle.sysman.emo.smap.DBInstance;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdk.VersionUtil;

/**
 * The data of a cluster's pages, loaded section by section by RacClusterInitializer, and
 * the user's view choices and chart customization work state.
 */
public class RacCluster extends DBMonitoringObject
{
  // overview and configuration
  String m_currentStatus;
  String m_availPct;
  Timestamp m_lastUpdatedTime;
  String m_targetGuid;
  String m_agentVersion;
  String m_OSInfo;
  String m_CWVersion;
  String m_CRSVersion;
  String m_CRSHome;
  String m_HWInfo;
  String m_clusterName;
  Boolean m_isVendorCW;
  String m_upNodes;
  // members, clusterware, resources
  ArrayList m_comps;
  Vector m_compCols;
  HashMap m_crsStatusMap;
  /**
   * Null when the clusterware has no status of its own; getComputedCRSStatus then works the status
   * out from the member rows.
   */
  Integer m_crsStatus;
  int m_resource_total_count;
  int m_resource_online_count;
  int m_resource_offline_count;
  int m_resource_unknown_count;
  int m_resource_intermediate_count;
  int m_resource_critical_count;
  int m_resource_warning_count;
  // databases, file systems, alerts, targets
  ArrayList m_racDBs;
  ArrayList m_racOFSs;
  ArrayList m_alerts;
  ArrayList m_allAlerts;
  ArrayList m_allTargets;
  ArrayList m_topoTargetList;
  ArrayList m_topoHostList;
  HashMap m_topoHostTargetList;
  // interconnects
  ArrayList m_clsInterconns;
  ArrayList m_clsDBInterconns;
  String m_privateTraffic;
  boolean m_hasOldData;
  /**
   * Passed to DBInstance.getSeverityImage, where 25 gives the critical icon, 20 the warning icon
   * and any other value the clear one.
   */
  short m_intrconnSeverity;
  int m_intrconnAlerts;
  String m_filterType;

  private DictionaryData m_racDBsTree;
  private Hashtable m_properties;
  private String m_scanName;
  private String m_scanPort;
  private boolean m_repDown;
  private boolean m_gcMode;
  private String m_focusRacDB;
  private String m_filterRacDB;
  private String m_dbServicesView;
  private String m_alertsFilter;
  private String m_viewChoice;
  /**
   * Starts as Boolean.FALSE rather than null, so callers that unbox it see false until it is set.
   */
  private Boolean m_contentChoice = Boolean.FALSE;
  private ClientStateHGridDataProxy m_proxy;
  private RacAlertsDataSource m_alertsDS;
  /**
   * The alerts list that m_alertsDS was built from, compared by reference to notice when m_alerts
   * has been replaced.
   */
  private ArrayList m_alertsDSRows;
  private RacClusterDBDataSource m_dbDS;
  private RacBaseDataSource m_compDS;
  // performance charts and their customization
  private transient RacChartDataSource m_chartDS;
  private RacHostsSVGChart m_cpuUtilChart;
  private RacHostsSVGChart m_memUtilChart;
  private RacHostsSVGChart m_diskUtilChart;
  private ArrayList m_tileChartList;
  private double m_flexTileChartYAxisMaxValue;
  private int m_tileNoOfChartsPerRow;
  private String m_customizeCancelURL;
  private RacTopChartInstsDS m_topOrig;
  private RacTopChartInstsDS m_topWork;
  private RacTileChartInstsDS m_tileOrig;
  private RacTileChartInstsDS m_tileWork;
  private RacTileChartInstsDS m_tileOrigWoMove;
  private RacTileChartInstsDS m_tileWorkWoMove;

  /** Loads the page's sections; the initializer's shared request state is set first. */
  public void init(EMConnection conn, int pagenum, boolean incComp)
  {
    // These setters are static, so every RacCluster shares the context they hold; they must run
    // before initialize, which is called last.
    RacClusterInitializer.setContextPath(getContextPath());
    RacClusterInitializer.setLocale(getLocale());
    RacClusterInitializer.setServletContext(getBajaContext().getServletContext());
    RacClusterInitializer.setServletRequest(getBajaContext().getServletRequest());
    RacClusterInitializer.initialize(this, conn, pagenum, incComp);
  }

  public String getHeader()
  {
    return "Cluster: " + getTargetName();
  }

  public String getCurrentStatus() { return m_currentStatus; }
  public String getAvailPct() { return m_availPct; }
  public Timestamp getLastUpdatedTime() { return m_lastUpdatedTime; }
  public String getOSInfo() { return m_OSInfo; }
  public String getCWVersion() { return m_CWVersion; }
  public String getCRSVersion() { return m_CRSVersion; }
  public String getCRSHome() { return m_CRSHome; }
  public String getHWInfo() { return m_HWInfo; }
  public String getClusterName() { return m_clusterName; }
  public Boolean getIsVendorCW() { return m_isVendorCW; }
  public String getUpNodes() { return m_upNodes; }
  public ArrayList getComps() { return m_comps; }
  public ArrayList getRacOFSs() { return m_racOFSs; }
  public ArrayList getAllTargets() { return m_allTargets; }
  public ArrayList getTopoTargetList() { return m_topoTargetList; }
  public ArrayList getTopoHostList() { return m_topoHostList; }
  public HashMap getTopoHostTargetList() { return m_topoHostTargetList; }
  public ArrayList getClsInterconns() { return m_clsInterconns; }
  public ArrayList getClsDBInterconns() { return m_clsDBInterconns; }
  public String getPrivateTraffic() { return m_privateTraffic; }
  public boolean getHasOldData() { return m_hasOldData; }
  public int getIntrconnAlerts() { return m_intrconnAlerts; }
  public String getFilterType() { return m_filterType; }
  public void setFilterType(String filterType) { m_filterType = filterType; }

  public int[] getResourceCounts()
  {
    // Index order is fixed: 0 total, 1 online, 2 offline, 3 unknown, 4 intermediate, 5 critical, 6
    // warning. Callers read the counts by position.
    return new int[] {m_resource_total_count, m_resource_online_count, m_resource_offline_count,
                      m_resource_unknown_count, m_resource_intermediate_count, m_resource_critical_count,
                      m_resource_warning_count};
  }

  public boolean isCRSVersion102OrHigher()
  {
    // True when VersionUtil ranks the clusterware version at or above "10.2". For example, "11.1"
    // gives true and "10.1" gives false.
    return VersionUtil.compareVersion(m_CRSVersion, "10.2") >= 0;
  }

  /** Clusterware 11g Release 2 or later, which has resources and a SCAN. */
  public boolean getCrsVersion11gTBOrHigher()
  {
    return VersionUtil.compareVersion(m_CRSVersion, "11.2") >= 0;
  }

  public boolean isAgentVersion110000OrHigher()
  {
    return VersionUtil.compareVersion(m_agentVersion, "11.0.0.0.0") >= 0;
  }

  // The members (hosts) by availability status: 0 down, 1 up, 2 metric error, 3 agent down,
  // 4 unreachable, 5 blackout, other unknown; the host's own status is in column 1 of a member
  // row, its clusterware status in column 3 (-1 unknown).

  private int countStatus(int column, int status)
  {
    // The column must hold a non-null Integer in each member row, or the cast and unboxing below
    // throw. A null member list counts as no rows and gives 0.
    int count = 0;
    for (int i = 0; m_comps != null && i < m_comps.size(); i++)
    {
      int s = ((Integer)((Object[])m_comps.get(i))[column]).intValue();
      // A status of 6 is a catch-all for any value outside 0..5. A clusterware status of -1
      // (unknown), or a host status of 7, is counted under 6.
      if (s == status || (status == 6 && (s < 0 || s > 5)))
        count++;
    }
    return count;
  }

  /**
   * A null member list gives 0 rather than an exception.
   */
  public int getTotalInstanceCount() { return m_comps == null ? 0 : m_comps.size(); }
  public int getUpInstCount() { return countStatus(1, 1); }
  public int getDownInstCount() { return countStatus(1, 0); }
  public int getErrorInstCount() { return countStatus(1, 2); }
  public int getAgentDownInstCount() { return countStatus(1, 3); }
  public int getUnreachableInstCount() { return countStatus(1, 4); }
  public int getBlackoutInstCount() { return countStatus(1, 5); }
  /**
   * Counts host statuses outside 0..5, since countStatus treats 6 as "anything else".
   */
  public int getUnknownInstCount() { return countStatus(1, 6); }
  public int getUpCrsCount() { return countStatus(3, 1); }
  public int getDownCrsCount() { return countStatus(3, 0); }
  public int getErrorCrsCount() { return countStatus(3, 2); }
  public int getAgentDownCrsCount() { return countStatus(3, 3); }
  public int getUnreachableCrsCount() { return countStatus(3, 4); }
  public int getBlackoutCrsCount() { return countStatus(3, 5); }
  public int getUnknownCrsCount() { return countStatus(3, 6); }

  /** The clusterware's own status; without one, up when a member's clusterware is up, else down or unknown. */
  public int getComputedCRSStatus()
  {
    // The clusterware's own status always wins, even when the member rows disagree.
    if (m_crsStatus != null)
      return m_crsStatus.intValue();
    // Example with no own status: one member up and two down gives 1, no member up and two down
    // gives 0, and all members unknown gives 6.
    if (getUpCrsCount() > 0)
      return 1;
    return getDownCrsCount() > 0 ? 0 : 6;
  }

  /** The clusterware status is shown for clusterware 10.2 and later when its statuses are known. */
  public boolean isCrsStatusShowing()
  {
    return isCRSVersion102OrHigher() && m_crsStatusMap != null && !m_crsStatusMap.isEmpty();
  }

  /** The cluster's status as a traffic light word. */
  public String getTrafficStatusStr()
  {
    // Any other code, such as "2", "3" or "4", and null all fall through to "Unknown".
    if ("1".equals(m_currentStatus))
      return "Up";
    if ("0".equals(m_currentStatus))
      return "Down";
    if ("5".equals(m_currentStatus))
      return "Blackout";
    return "Unknown";
  }

  /** The icon of the highest interconnect alert severity. */
  public String getRacIntrconnSeverity()
  {
    // The short severity is widened to int for the lookup.
    return DBInstance.getSeverityImage(m_intrconnSeverity);
  }

  public RacBaseDataSource getRacAlertsDataSource()
  {
    // The cache is rebuilt when there is no source yet or m_alerts now refers to a different list.
    // Adding rows to the same list in place does not trigger a rebuild.
    if (m_alertsDS == null || m_alertsDSRows != m_alerts)
    {
      // The new source shows only the rows that match the current filter, but its severity counts
      // cover all alerts in m_alerts.
      m_alertsDS = new RacAlertsDataSource(m_alerts, m_alertsFilter);
      // Recorded so the next call can tell whether m_alerts has since been replaced.
      m_alertsDSRows = m_alerts;
    }
    return m_alertsDS;
  }

  public RacBaseDataSource getRacClusterCompDataSource()
  {
    // Compared by reference, like the alerts cache: a new source is made only when m_comps has
    // been replaced by another list.
    if (m_compDS == null || m_compDS.getRows() != m_comps)
      m_compDS = new RacBaseDataSource(m_comps);
    return m_compDS;
  }

  public RacClusterDBDataSource getRacDBDataSource()
  {
    // Rebuilt only when m_racDBs refers to a different list than the one the cached source returns
    // from getRows.
    if (m_dbDS == null || m_dbDS.getRows() != m_racDBs)
      m_dbDS = new RacClusterDBDataSource(m_racDBs);
    return m_dbDS;
  }

  public DictionaryData getRacDBsTree() { return m_racDBsTree; }
  public void setRacDBsTree(DictionaryData tree) { m_racDBsTree = tree; }
  public Hashtable getProperties() { return m_properties; }
  public void setProperties(Hashtable properties) { m_properties = properties; }
  public String getScanName() { return m_scanName; }
  public void setScanName(String scanName) { m_scanName = scanName; }
  public String getScanPort() { return m_scanPort; }
  public void setScanPort(String scanPort) { m_scanPort = scanPort; }
  public boolean getRepDown() { return m_repDown; }
  public void setRepDown(boolean repDown) { m_repDown = repDown; }
  public boolean isGCMode() { return m_gcMode; }
  public void setGCMode(boolean gcMode) { m_gcMode = gcMode; }
  public String getFocusRacDB() { return m_focusRacDB; }
  public void setFocusRacDB(String db) { m_focusRacDB = db; }
  public String getFilterRacDB() { return m_filterRacDB; }
  public void setFilterRacDB(String db) { m_filterRacDB = db; }
  public String getDbServicesView() { return m_dbServicesView; }
  public void setDbServicesView(String view) { m_dbServicesView = view; }
  public String getAlertsFilter() { return m_alertsFilter; }

  public void setAlertsFilter(String filter)
  {
    m_alertsFilter = filter;
    // Drops the cached source so the next getRacAlertsDataSource call filters again with the new
    // value. Without this the old filter would stay until m_alerts was replaced.
    m_alertsDS = null;
  }

  public String getViewChoice() { return m_viewChoice; }
  public void setViewChoice(String viewChoice) { m_viewChoice = viewChoice; }
  public Boolean getContentChoice() { return m_contentChoice; }
  public void setContentChoice(Boolean contentChoice) { m_contentChoice = contentChoice; }
  public ClientStateHGridDataProxy getProxy() { return m_proxy; }
  public void setProxy(ClientStateHGridDataProxy proxy) { m_proxy = proxy; }

  /** The session key under which the chart plug-in finds this bean. */
  public String getFlexKey()
  {
    // Built from the target name alone, so two beans for the same cluster target produce the same
    // key.
    return "racClusterFlex@@" + getTargetName();
  }

  public RacChartDataSource getRacChartDataSource() { return m_chartDS; }
  public void setRacChartDataSource(RacChartDataSource ds) { m_chartDS = ds; }
  public RacHostsSVGChart getCpuUtilChart() { return m_cpuUtilChart; }
  public void setCpuUtilChart(RacHostsSVGChart chart) { m_cpuUtilChart = chart; }
  public RacHostsSVGChart getMemUtilChart() { return m_memUtilChart; }
  public void setMemUtilChart(RacHostsSVGChart chart) { m_memUtilChart = chart; }
  public RacHostsSVGChart getDiskUtilChart() { return m_diskUtilChart; }
  public void setDiskUtilChart(RacHostsSVGChart chart) { m_diskUtilChart = chart; }
  public ArrayList getTileChartList() { return m_tileChartList; }
  public void setTileChartList(ArrayList list) { m_tileChartList = list; }
  public double getFlexTileChartYAxisMaxValue() { return m_flexTileChartYAxisMaxValue; }
  public void setFlexTileChartYAxisMaxValue(double value) { m_flexTileChartYAxisMaxValue = value; }
  public int getTileNoOfChartsPerRow() { return m_tileNoOfChartsPerRow; }
  public void setTileNoOfChartsPerRow(int n) { m_tileNoOfChartsPerRow = n; }
  public String getCustomizeCancelURL() { return m_customizeCancelURL; }
  public void setCustomizeCancelURL(String url) { m_customizeCancelURL = url; }

  // Customization work state: the "Orig" sources hold the choices as saved, the "Work"
  // ones the user's edits; the "WoMove" pair is for orders that are not set by moving rows.

  public void initRacTopChartInstsDSOrig(ArrayList rows) { m_topOrig = new RacTopChartInstsDS(rows); }
  /**
   * Needs initRacTopChartInstsDSOrig to have run first; unlike setTileChartSelInstsOrig there is
   * no null check here.
   */
  public void setTopChartSelInstsOrig(Vector names) { m_topOrig.setSelectedNames(names); }

  public void copyRacTopChartInstsDSOrigToWork()
  {
    // The Work source is built from the Orig rows as returned by copyRows. The selected names are
    // then set on the new source, since the constructor takes only rows.
    m_topWork = new RacTopChartInstsDS(m_topOrig.copyRows());
    m_topWork.setSelectedNames(m_topOrig.getSelectedNames());
  }

  public RacTopChartInstsDS getRacTopChartInstsDSWork() { return m_topWork; }

  public void initRacTileChartInstsDSOrig(ArrayList rows) { m_tileOrig = new RacTileChartInstsDS(rows); }
  public void initRacTileChartInstsDSOrigWoMove(ArrayList rows) { m_tileOrigWoMove = new RacTileChartInstsDS(rows); }
  public RacTileChartInstsDS getRacTileChartInstsDSOrig() { return m_tileOrig; }
  public RacTileChartInstsDS getRacTileChartInstsDSOrigWoMove() { return m_tileOrigWoMove; }
  public RacTileChartInstsDS getRacTileChartInstsDSWork() { return m_tileWork; }
  public RacTileChartInstsDS getRacTileChartInstsDSWorkWoMove() { return m_tileWorkWoMove; }

  public void setTileChartSelInstsOrig(Vector names)
  {
    // Before initRacTileChartInstsDSOrig has run this does nothing, so selections passed in
    // earlier are lost.
    if (m_tileOrig != null)
      m_tileOrig.setSelectedNames(names);
  }

  /**
   * Needs initRacTileChartInstsDSOrigWoMove to have run first, since m_tileOrigWoMove is used
   * without a null check.
   */
  public void setTileChartSelInstsOrigWoMove(Vector names) { m_tileOrigWoMove.setSelectedNames(names); }

  public void setTileChartSelInstsWork(Vector names)
  {
    // Ignored until a Work source exists, that is until copyRacTileChartInstsDSOrigToWork has run
    // with a non-null Orig.
    if (m_tileWork != null)
      m_tileWork.setSelectedNames(names);
  }

  /**
   * Copying before Orig has been initialized leaves Work null, because copy returns null for a
   * null source.
   */
  public void copyRacTileChartInstsDSOrigToWork() { m_tileWork = copy(m_tileOrig); }
  /**
   * Saves the user's edits as the new Orig choices; if Work is null, Orig becomes null too.
   */
  public void copyRacTileChartInstsDSWorkToOrig() { m_tileOrig = copy(m_tileWork); }
  public void copyRacTileChartInstsDSOrigToWorkWoMove() { m_tileWorkWoMove = copy(m_tileOrigWoMove); }

  /**
   * Builds a new source from the rows returned by copyRows and gives it the same selected names
   * object that the source being copied returns. A null source gives null.
   */
  private static RacTileChartInstsDS copy(RacTileChartInstsDS from)
  {
    if (from == null)
      return null;
    RacTileChartInstsDS to = new RacTileChartInstsDS(from.copyRows());
    to.setSelectedNames(from.getSelectedNames());
    return to;
  }
}
