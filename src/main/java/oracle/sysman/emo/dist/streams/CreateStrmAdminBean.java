package oracle.sysman.emo.dist.streams;

import java.sql.SQLException;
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
    int[] selected = m_allTargets.getSelected();
    m_allTargets.populate(new Vector(rows));
    m_allTargets.setSelected(selected);
    return m_allTargets;
  }
}
