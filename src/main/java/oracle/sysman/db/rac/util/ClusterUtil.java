package oracle.sysman.db.rac.util;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Repository lookups about cluster targets and their members. A failed lookup is logged
 * and answers as if the repository had no row.
 */
public class ClusterUtil
{
  private static Category s_log = Category.getInstance("db.rac");

  /** The target's properties by name. */
  public static Hashtable getPropValues(EMConnection conn, String target, String type)
  {
    Hashtable props = new Hashtable();
    List rows = query(conn, "select property_name, property_value from mgmt$target_properties "
                            + "where target_name = ? and target_type = ?", new String[] {target, type}, 2);
    for (int i = 0; i < rows.size(); i++)
    {
      String[] r = (String[])rows.get(i);
      if (r[0] != null && r[1] != null)
        props.put(r[0], r[1]);
    }
    return props;
  }

  /** One property of the target, or null. */
  public static String getPropValue(java.sql.Connection conn, String target, String type, String propName)
  {
    return (String)getPropValues((EMConnection)conn, target, type).get(propName);
  }

  /** The cluster database that a database instance belongs to, or null. */
  public static String isRacInstanceOrHost(EMConnection conn, String target, String type)
  {
    return first(query(conn, "select composite_target_name from mgmt_target_memberships "
                             + "where member_target_name = ? and member_target_type = ? and composite_target_type = ?",
                       new String[] {target, type, "rac_database"}, 1));
  }

  /** The URL of the agent that monitors the target, or null. */
  public static String getEMD(EMConnection conn, String target, String type)
  {
    return first(query(conn, "select emd_url from mgmt$target where target_name = ? and target_type = ?",
                       new String[] {target, type}, 1));
  }

  /** Names of the targets of the type that were deleted because an event said so. */
  public static ArrayList getEventBasedDeletedTargetNames(EMConnection conn, String type)
  {
    ArrayList names = new ArrayList();
    List rows = query(conn, "select target_name from mgmt_deleted_targets where target_type = ? and delete_mode = ?",
                      new String[] {type, "EVENT"}, 1);
    for (int i = 0; i < rows.size(); i++)
      names.add(((String[])rows.get(i))[0]);
    return names;
  }

  static List query(EMConnection conn, String sql, String[] binds, int columns)
  {
    try
    {
      return conn.executeQuery(sql, binds, columns);
    }
    catch (SQLException e)
    {
      s_log.error("ClusterUtil: " + e.getMessage(), e);
      return new ArrayList();
    }
  }

  static String first(List rows)
  {
    return rows.isEmpty() ? null : ((String[])rows.get(0))[0];
  }
}
