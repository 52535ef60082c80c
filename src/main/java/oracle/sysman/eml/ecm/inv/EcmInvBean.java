package oracle.sysman.eml.ecm.inv;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.nav.LinkBean;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The software inventory of a page: the Oracle homes of a host (optionally one home
 * location) and the critical patch advisories of a group of targets.
 */
public class EcmInvBean
{
  private String m_name;
  private String m_formName;
  private String m_homeLocation;
  private String m_hostName;
  private List m_inventory = new ArrayList();

  public void register(String name)
  {
    m_name = name;
  }

  public void setFormName(String formName)
  {
    m_formName = formName;
  }

  public void setOracleHomeLocation(String location)
  {
    m_homeLocation = location;
  }

  public void setHostName(String hostName)
  {
    m_hostName = hostName;
  }

  public List getInventory()
  {
    return m_inventory;
  }

  /**
   * Loads the homes [location, name] of the host (of the home location, when set); none without a
   * host, null when they cannot be read.
   */
  public void createInventoryTable(PageInfo pageInfo)
  {
    m_inventory = new ArrayList();
    if (m_hostName == null)
      return;
    try
    {
      EMConnection conn = (EMConnection)new ConnectionService().getConnection(pageInfo.getServletRequest());
      List rows = conn.executeQuery("select home_location, home_name from mgmt$oh_home_info where host_name = ?",
                                    new String[] {m_hostName}, 2);
      for (int i = 0; i < rows.size(); i++)
      {
        String[] r = (String[])rows.get(i);
        if (m_homeLocation == null || m_homeLocation.equals(r[0]))
          m_inventory.add(r);
      }
    }
    catch (SQLException e)
    {
      m_inventory = null;
    }
  }

  /**
   * The group's critical patch advisories: a link to the advisories page (destUrl) saying how
   * many advisories apply and to how many of the group's targets; null when unknown.
   */
  public UINode getGroupCPFData(ServletContext context, HttpServletRequest request, String target, String type,
                                String destUrl)
  {
    try
    {
      EMConnection conn = (EMConnection)new ConnectionService().getConnection(request);
      List rows = conn.executeQuery("select count(distinct a.advisory_name), count(distinct a.target_name) "
                                    + "from mgmt$cpf_advisories a, mgmt_target_memberships m "
                                    + "where m.composite_target_name = ? and m.composite_target_type = ? "
                                    + "and a.target_name = m.member_target_name and a.target_type = m.member_target_type",
                                    new String[] {target, type}, 2);
      String[] r = rows.isEmpty() ? new String[] {"0", "0"} : (String[])rows.get(0);
      LinkBean link = new LinkBean();
      link.setText("Critical patch advisories: " + r[0] + ", affected targets: " + r[1]);
      link.setDestination(destUrl);
      return link;
    }
    catch (SQLException e)
    {
      return null;
    }
  }
}
