package oracle.sysman.db.rac.util;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.beans.BaseWebBean;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.layout.FlowLayoutBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.nav.LinkBean;
import oracle.sysman.db.rac.RacBaseController;
import oracle.sysman.emSDK.intg.IntegrationManager;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.mtrx.MetricUtil;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Member lookups, formatting and the status rows of the cluster pages.
 */
public class RacTargetUtil
{
  public static void logStackTrace(Category log, String message, Throwable t)
  {
    log.error(message, t);
  }

  /** The value with at most the given number of fraction digits, e.g. 12.345, 2 gives 12.35. */
  public static String formatDouble(double value, int digits)
  {
    DecimalFormat f = new DecimalFormat("0");
    f.setMaximumFractionDigits(digits);
    return f.format(value);
  }

  /** The type of a composite's members: instances of a cluster database, hosts of a cluster. */
  public static String getCompType(String type)
  {
    if ("rac_database".equals(type))
      return "oracle_database";
    if ("cluster".equals(type))
      return "host";
    return type;
  }

  /** The type of a member's composite: the cluster database of an instance, the cluster of a host. */
  public static String getParentType(String type)
  {
    if ("oracle_database".equals(type))
      return "rac_database";
    if ("host".equals(type))
      return "cluster";
    return type;
  }

  /** The cluster database that the database instance belongs to, or null. */
  public static String getParent(PageInfo pageInfo, String target, String type)
  {
    return ClusterUtil.isRacInstanceOrHost(RacBaseController.getRepConnection(pageInfo), target, type);
  }

  /** Whether the database is an instance of a cluster database. */
  public static boolean isRac(PageInfo pageInfo, String target, String type)
  {
    return getParent(pageInfo, target, type) != null;
  }

  /** The number of instances configured for the connected database (its redo threads). */
  public static int getTotalInsts(EMConnection conn) throws SQLException
  {
    List rows = conn.executeQuery("select count(*) from v$thread", new String[0], 1);
    return Integer.parseInt(((String[])rows.get(0))[0]);
  }

  /** The agent URL of each member of the composite, mapped to the member's host. */
  public static Hashtable locateRacEMDNHosts(EMConnection conn, String target, String type)
  {
    Hashtable hosts = new Hashtable();
    List rows = ClusterUtil.query(conn, "select t.emd_url, t.host_name from mgmt_target_memberships m, mgmt_targets t "
                                        + "where m.composite_target_name = ? and m.composite_target_type = ? "
                                        + "and t.target_name = m.member_target_name and t.target_type = m.member_target_type",
                                  new String[] {target, type}, 2);
    for (int i = 0; i < rows.size(); i++)
    {
      String[] r = (String[])rows.get(i);
      if (r[0] != null && r[1] != null)
        hosts.put(r[0], r[1]);
    }
    return hosts;
  }

  /** Whether the database takes part in a Streams replication. */
  public static boolean isStreamsSetup(EMConnection conn, String target, String type)
  {
    String count = ClusterUtil.first(ClusterUtil.query(conn,
        "select count(*) from mgmt$db_streams_processes where target_name = ? and target_type = ?",
        new String[] {target, type}, 1));
    return count != null && Integer.parseInt(count.trim()) > 0;
  }

  /** The composite's member names (the hosts of a cluster), sorted. */
  public static Vector getComps(java.sql.Connection conn, String target, String type)
  {
    Vector comps = new Vector();
    List rows = ClusterUtil.query((EMConnection)conn, "select member_target_name from mgmt_target_memberships "
                                        + "where composite_target_name = ? and composite_target_type = ? and member_target_type = ? "
                                        + "order by member_target_name",
                                  new String[] {target, type, getCompType(type)}, 1);
    for (int i = 0; i < rows.size(); i++)
      comps.add(((String[])rows.get(i))[0]);
    return comps;
  }

  /** The cluster's hosts, sorted by target name, each mapped to its clusterware node name. */
  public static TreeMap getTgtToHostnameBinding(java.sql.Connection conn, String target, String type)
  {
    TreeMap binding = new TreeMap();
    List rows = ClusterUtil.query((EMConnection)conn,
        "select m.member_target_name, p.property_value from mgmt_target_memberships m, mgmt_targets t, "
        + "mgmt_target_properties p where m.composite_target_name = ? and m.composite_target_type = ? "
        + "and m.member_target_type = ? and t.target_name = m.member_target_name "
        + "and t.target_type = m.member_target_type and p.target_guid = t.target_guid and p.property_name = ?",
        new String[] {target, type, getCompType(type), "NodeName"}, 2);
    for (int i = 0; i < rows.size(); i++)
    {
      String[] r = (String[])rows.get(i);
      binding.put(r[0], r[1] == null ? "" : r[1]);
    }
    return binding;
  }

  /** The clusterware status icon, then the members' clusterware counts by state. */
  public static FlowLayoutBean getCRSMembersRow(PageInfo pageInfo, String target, String type, int status, int up,
                                                int down, int error, int unreachable, int blackout, int agentDown,
                                                int unknown)
  {
    FlowLayoutBean row = new FlowLayoutBean();
    row.setAttributeValue("statusIcon", pageInfo.getServletRequest().getContextPath() + MetricUtil.getAvailShortIconSource(status));
    addCounts(row, up, down, error, unreachable, blackout, agentDown, unknown);
    return row;
  }

  /** The cluster's status text with a link that refreshes the page. */
  public static RowLayoutBean getOneRow(HttpServletRequest request, String target, String type, String status,
                                        String refreshDest)
  {
    RowLayoutBean row = new RowLayoutBean();
    LinkBean link = new LinkBean();
    link.setText(status);
    link.setDestination(refreshDest);
    row.addIndexedChild(link);
    return row;
  }

  /** The number of members, then their counts by state. */
  public static RowLayoutBean getMembersRow(PageInfo pageInfo, String target, String type, String refreshDest,
                                            int total, int up, int down, int error, int unreachable, int blackout,
                                            int agentDown, int unknown)
  {
    RowLayoutBean row = new RowLayoutBean();
    row.addIndexedChild(new StyledTextBean("Total: " + total, "OraDataText"));
    addCounts(row, up, down, error, unreachable, blackout, agentDown, unknown);
    return row;
  }

  /** The critical and warning alert counts, each linking to the current alerts of that severity. */
  public static RowLayoutBean getAlertsRow(HttpServletRequest request, String target, String type, int warning,
                                           int critical)
  {
    RowLayoutBean row = new RowLayoutBean();
    row.addIndexedChild(alertLink(request, target, type, "critical", critical));
    row.addIndexedChild(alertLink(request, target, type, "warning", warning));
    return row;
  }

  private static LinkBean alertLink(HttpServletRequest request, String target, String type, String alertType,
                                    int count)
  {
    HashMap props = new HashMap();
    props.put("target", target);
    props.put("type", type);
    props.put("memberStatus", "true");
    props.put("timePeriod", "current");
    props.put("alertType", alertType);
    LinkBean link = new LinkBean();
    link.setText(String.valueOf(count));
    link.setDestination(IntegrationManager.getPageURL(request.getSession().getServletContext(), request, "ALERT_DETAILS", props));
    return link;
  }

  private static void addCounts(BaseWebBean row, int up, int down, int error, int unreachable, int blackout,
                                int agentDown, int unknown)
  {
    String[] names = {"Up", "Down", "Error", "Unreachable", "Blackout", "Agent Down", "Unknown"};
    int[] counts = {up, down, error, unreachable, blackout, agentDown, unknown};
    for (int i = 0; i < names.length; i++)
    {
      if (counts[i] > 0 || i < 2)
        row.addIndexedChild(new StyledTextBean(names[i] + ": " + counts[i], "OraDataText"));
    }
  }

  /**
   * The instance target named by a "cluster database_[INST]instance" key: instances of a
   * cluster database are named database_instance, e.g. racdb_[INST]racdb1 gives racdb_racdb1.
   */
  public static String getRacInstTargetName(ServletContext context, HttpServletRequest request, String key,
                                            String type)
  {
    return key.replace("_[INST]", "_");
  }

  /** The text inside the first parentheses, e.g. "racdb1 (node1)" gives node1; else the text. */
  public static String getInBracket(String s)
  {
    int open = s.indexOf('(');
    int close = s.indexOf(')', open + 1);
    return (open < 0 || close < 0) ? s : s.substring(open + 1, close);
  }

  /** The host target of the cluster database's instance, or null. */
  public static String getHostTargetFromInstName(ServletContext context, HttpServletRequest request, String target,
                                                 String type, String instName)
  {
    String instTarget = getRacInstTargetName(context, request, target + "_[INST]" + instName, getCompType(type));
    try
    {
      EMConnection conn = RacBaseController.getRepConnection(request);
      return ClusterUtil.first(ClusterUtil.query(conn, "select host_name from mgmt_targets where target_name = ? and target_type = ?",
                                                 new String[] {instTarget, getCompType(type)}, 1));
    }
    catch (SQLException e)
    {
      return null;
    }
  }
}
