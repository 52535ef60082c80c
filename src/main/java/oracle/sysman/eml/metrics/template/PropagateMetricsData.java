package oracle.sysman.eml.metrics.template;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.sysman.emSDK.emd.comm.CommException;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.SetCollectionException;
import oracle.sysman.emSDK.emd.comm.UnsupportedAPIException;
import oracle.sysman.eml.metrics.target.CollectionConfig;
import oracle.sysman.eml.metrics.target.MonitoringSettings;
import oracle.sysman.eml.metrics.target.Policy;
import oracle.sysman.eml.metrics.target.PolicyConfig;
import oracle.sysman.eml.metrics.target.PolicyConfigParam;

/**
 * Pushes the monitoring settings of a target to the target's agent, which collects the
 * metrics and evaluates their thresholds: every collection and every metric threshold the
 * agent handles (not those evaluated in the repository, nor the remote ones another target
 * provides).
 */
public class PropagateMetricsData
{
    /**
     * Sends the settings; returns the items the agent refused (none: an empty array).
     * An item is a tab-separated line: "collection", collection name, metric, enabled,
     * frequency code, interval, upload frequency; or "threshold", metric, column, key value,
     * key operator, warning, critical, occurrences.
     */
    public static SetCollectionException[] saveMonitoringSettingsToEmd(EMDClient emdClient, MonitoringSettings ms,
                                                                       String targetName, String targetType)
        throws UnsupportedAPIException, CommException
    {
        List items = new ArrayList();
        for (Iterator it = ms.getCollectionMap().values().iterator(); it.hasNext();)
        {
            CollectionConfig cc = (CollectionConfig)it.next();
            if (cc.getIsRepository() != 0 || cc.getRemote() != 0)
                continue;
            items.add(join(new Object[] {"collection", cc.getCollName(), cc.getMetricName(),
                new Integer(cc.getIsEnabled()), new Integer(cc.getFrequencyCode()),
                new Integer(cc.getInterval()), new Integer(cc.getUploadFrequency())}));
        }
        for (Iterator it = ms.getPolicyMap().values().iterator(); it.hasNext();)
        {
            Policy policy = (Policy)it.next();
            if (policy.getPolicyType() != 1 || policy.getIsRepository() != 0 || policy.getRemote() != 0)
                continue;
            for (Iterator ci = policy.getPolicyConfigMap().values().iterator(); ci.hasNext();)
            {
                PolicyConfig pc = (PolicyConfig)ci.next();
                PolicyConfigParam param = pc.getPolicyConfigParam(" ");
                items.add(join(new Object[] {"threshold", policy.getMetricName(), policy.getPolicyName(),
                    pc.getKeyValue(), new Integer(pc.getKeyOperator()),
                    param == null ? null : param.getWarnThreshold(),
                    param == null ? null : param.getCritThreshold(),
                    new Integer(pc.getNumOccurrences())}));
            }
        }
        return emdClient.setMetricSettings(targetType, targetName, (String[])items.toArray(new String[items.size()]));
    }

    private static String join(Object[] cells)
    {
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < cells.length; i++)
        {
            if (i > 0)
                line.append('\t');
            line.append(cells[i] == null ? "" : cells[i].toString());
        }
        return line.toString();
    }
}
