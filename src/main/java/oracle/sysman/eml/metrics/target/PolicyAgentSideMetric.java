/*
 * Describes one agent-side metric a policy is evaluated on, as stored under its name in a Policy's
 * agent-side metric map. All four values are fixed by the constructor and there are no setters, so
 * Policy.clone can share these objects between a policy and its copy.
 */
package oracle.sysman.eml.metrics.target;

/**
 * An agent-side metric a policy is evaluated on: its name, GUID, label and label NLS id.
 */
public class PolicyAgentSideMetric
{
    private String m_agentSideMetricName;
    private String m_agentSideMetricGuid;
    private String m_agentSideMetricLabel;
    private String m_agentSideMetricLabelNLSID;

    public PolicyAgentSideMetric(String agentSideMetricName, String agentSideMetricGuid,
                                 String agentSideMetricLabel, String agentSideMetricLabelNLSID)
    {
        m_agentSideMetricName = agentSideMetricName;
        m_agentSideMetricGuid = agentSideMetricGuid;
        m_agentSideMetricLabel = agentSideMetricLabel;
        m_agentSideMetricLabelNLSID = agentSideMetricLabelNLSID;
    }

    public String getAgentSideMetricName() { return m_agentSideMetricName; }
    public String getAgentSideMetricGuid() { return m_agentSideMetricGuid; }
    public String getAgentSideMetricLabel() { return m_agentSideMetricLabel; }
    public String getAgentSideMetricLabelNLSID() { return m_agentSideMetricLabelNLSID; }
}
