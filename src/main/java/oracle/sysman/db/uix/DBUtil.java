package oracle.sysman.db.uix;

import java.net.SocketTimeoutException;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rac.RacBaseController;
import oracle.sysman.db.rac.util.ClusterUtil;
import oracle.sysman.emSDK.emd.comm.CommException;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.MetricGetException;
import oracle.sysman.emSDK.emd.comm.MetricQuery;
import oracle.sysman.emSDK.emd.comm.NoSuchMetricException;
import oracle.sysman.emSDK.emd.comm.NoSuchTargetException;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTimeoutException;

/**
 * Helpers of the database pages.
 */
public class DBUtil
{
  /**
   * The current values of a target's metric, asked of the agent that monitors the target
   * (its URL from the repository); null when the repository knows no agent for it.
   */
  public static MetricResult getMetricResult(HttpServletRequest request, String target, String type, String metric)
    throws MetricCollectorTimeoutException, NoSuchTargetException, NoSuchMetricException, MetricGetException,
           CommException, SQLException
  {
    String emdUrl = ClusterUtil.getEMD(RacBaseController.getRepConnection(request), target, type);
    EMDClient client = EMDClient.createRemoteEMDClient(emdUrl);
    if (client == null)
      return null;
    try
    {
      return client.getMetric(new MetricQuery(type, target, metric), true);
    }
    catch (CommException e)
    {
      if (e.getCause() instanceof SocketTimeoutException)
        throw new MetricCollectorTimeoutException(e.getMessage());
      throw e;
    }
  }
}
