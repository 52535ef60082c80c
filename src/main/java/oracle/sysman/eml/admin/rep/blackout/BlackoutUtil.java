package oracle.sysman.eml.admin.rep.blackout;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Blackouts of targets, for the pages that start and stop them.
 */
public class BlackoutUtil
{
  /** Session attributes of the blackout pages start with this. */
  public static final String SESSION_PREFIX = "oracle.sysman.eml.admin.rep.blackout.";

  private static final String ACTIVE_BLACKOUT_SQL =
    "select b.blackout_name, b.created_by from mgmt_blackout_flat_targets f, mgmt_blackouts b, mgmt_targets t "
    + "where f.blackout_guid = b.blackout_guid and f.target_guid = t.target_guid "
    + "and t.target_name = ? and t.target_type = ? and b.blackout_status = ?";

  /**
   * The target's active blackout as the properties of the stop blackout page (blackoutName,
   * createdBy, target, type); null when the target has no single active blackout.
   */
  public static HashMap getBlackoutForTarget(String target, String type, HttpServletRequest request,
                                             ServletContext context)
  {
    try
    {
      EMConnection conn = (EMConnection)new ConnectionService().getConnection(request);
      List rows = conn.executeQuery(ACTIVE_BLACKOUT_SQL, new String[] {target, type, "1"}, 2);
      if (rows.size() != 1)
        return null;
      String[] row = (String[])rows.get(0);
      HashMap details = new HashMap();
      details.put("blackoutName", row[0]);
      details.put("createdBy", row[1]);
      details.put("target", target);
      details.put("type", type);
      return details;
    }
    catch (SQLException e)
    {
      return null;
    }
  }

  /** Forgets what the blackout pages kept in the session. */
  public static void clearSessionProperties(HttpSession session)
  {
    if (session == null)
      return;
    List names = new ArrayList(Collections.list(session.getAttributeNames()));
    for (Iterator it = names.iterator(); it.hasNext();)
    {
      String name = (String)it.next();
      if (name.startsWith(SESSION_PREFIX))
        session.removeAttribute(name);
    }
  }
}
