/*
 * Holds the create streams administrator page's inputs and two database lists: the databases
 * chosen and all databases to choose from. getListOfTargets queries the repository again for the
 * name, version and host filters and carries the earlier selection over to the new rows by
 * content, not position. m_allRows must always be the rows that m_allTargets' selection indexes
 * into, so remapping happens before the list and m_allRows are replaced.
 */
package oracle.sysman.emo.dist.streams;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import oracle.sysman.db.util.DBLoginUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The create streams administrator page: the administrator to create (user, password, default
 * tablespace), the DBA login that creates it, and the databases to create it on.
 */
public class CreateStrmAdminBean
{
  /**
   * Each row is target name, Version property, host and type, ordered by name; the four bind
   * values are the type and the three filters.
   */
  private static final String TARGETS =
    "select t.target_name, p.property_value, t.host_name, t.target_type from mgmt_targets t, mgmt_target_properties p "
    + "where p.target_name = t.target_name and p.target_type = t.target_type and p.property_name = 'Version' "
    + "and t.target_type = ? and t.target_name like ? and p.property_value like ? and t.host_name like ? "
    + "order by t.target_name";

  private String m_sysUserName;
  private String m_sysUserPass;
  private String m_strmUserName;
  private String m_strmUserPass;
  private String m_strmTblspc;
  private final TargetListDataSource m_targetsSelected = new TargetListDataSource();
  private final TargetListDataSource m_allTargets = new TargetListDataSource();
  private List m_allRows;

  /**
   * A new query returns new row arrays, so rows are compared by element equality; two arrays with
   * the same name, version, host and type count as the same row.
   */
  private static boolean sameRow(Object a, Object b)
  {
    if (a instanceof Object[] && b instanceof Object[])
      return Arrays.equals((Object[]) a, (Object[]) b);
    return a == null ? b == null : a.equals(b);
  }

  /**
   * Translates indexes into oldRows to indexes of the first equal row in newRows. Example:
   * selected {2, 0}, old [A, B, C], new [C, D] gives {0}, since C is at 0 and A is gone.
   */
  private static int[] remap(int[] selected, List oldRows, List newRows)
  {
    // On the first load there are no old rows, so the selection is passed through unchanged.
    if (selected == null || oldRows == null)
      return selected;
    // Each selected index yields at most one new index, so selected.length is enough; the array is
    // trimmed to n below.
    int[] kept = new int[selected.length];
    int n = 0;
    for (int i = 0; i < selected.length; i++)
    {
      if (selected[i] < 0 || selected[i] >= oldRows.size())
        continue;
      Object row = oldRows.get(selected[i]);
      for (int j = 0; j < newRows.size(); j++)
      {
        if (sameRow(row, newRows.get(j)))
        {
          kept[n++] = j;
          break;
        }
      }
    }
    int[] result = new int[n];
    System.arraycopy(kept, 0, result, 0, n);
    return result;
  }

  public String getSysUserName() { return m_sysUserName; }
  public void setSysUserName(String sysUserName) { m_sysUserName = sysUserName; }
  public String getSysUserPass() { return m_sysUserPass; }
  public void setSysUserPass(String sysUserPass) { m_sysUserPass = sysUserPass; }
  public String getStrmUserName() { return m_strmUserName; }
  public void setStrmUserName(String strmUserName) { m_strmUserName = strmUserName; }
  public String getStrmUserPass() { return m_strmUserPass; }
  public void setStrmUserPass(String strmUserPass) { m_strmUserPass = strmUserPass; }
  public String getStrmTblspc() { return m_strmTblspc; }
  public void setStrmTblspc(String strmTblspc) { m_strmTblspc = strmTblspc; }

  /** The databases the administrator is created on. */
  public TargetListDataSource getTargetsSelected()
  {
    return m_targetsSelected;
  }

  /** The list of all databases to choose from, read again from the repository. */
  public TargetListDataSource getListOfTargets(PageInfo pageInfo) throws SQLException
  {
    return getListOfTargets(pageInfo, null, null, null);
  }

  /** The databases whose name, version and host start with the given texts (null: any). */
  public TargetListDataSource getListOfTargets(PageInfo pageInfo, String name, String version, String host)
    throws SQLException
  {
    EMConnection conn = DBLoginUtil.getRepositoryConnection(pageInfo.getServletRequest());
    List rows = conn.executeQuery(TARGETS, new String[] {"oracle_database", StreamSetupCommandHandler.like(name),
        StreamSetupCommandHandler.like(version), StreamSetupCommandHandler.like(host)}, 4);
    // This must come before populate and before m_allRows is reassigned, because it reads the old
    // selection and the old rows.
    int[] selected = remap(m_allTargets.getSelected(), m_allRows, rows);
    m_allTargets.populate(new Vector(rows));
    m_allTargets.setSelected(selected);
    // The next call remaps the selection against these rows.
    m_allRows = rows;
    return m_allTargets;
  }
}
