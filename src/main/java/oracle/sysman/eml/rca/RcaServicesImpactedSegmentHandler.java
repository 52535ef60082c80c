package oracle.sysman.eml.rca;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * The services whose root cause analysis names a target as a cause.
 */
public class RcaServicesImpactedSegmentHandler
{
  private static final Category s_log = Category.getInstance(RcaServicesImpactedSegmentHandler.class);

  /** The impacted services, service name to service type; null when there are none or the query fails. */
  public static HashMap getServicesImpacted(HttpServletRequest request, String target, String type)
  {
    try
    {
      EMConnection conn = (EMConnection)new ConnectionService().getConnection(request);
      List rows = conn.executeQuery("select service_name, service_type from mgmt$rca_impacted_services "
                                    + "where cause_target_name = ? and cause_target_type = ?",
                                    new String[] {target, type}, 2);
      if (rows.isEmpty())
        return null;
      HashMap services = new HashMap();
      for (int i = 0; i < rows.size(); i++)
        services.put(((String[])rows.get(i))[0], ((String[])rows.get(i))[1]);
      return services;
    }
    catch (SQLException e)
    {
      s_log.error("Unable to query the services impacted by " + target, e);
      return null;
    }
  }
}
