package oracle.sysman.eml.metrics.target;

/**
 * The warning and critical thresholds of one policy config parameter on the source and the
 * destination side. A missing parameter or threshold shows as an empty text. The parameter
 * differs when either threshold differs once both sides are known (populateDiff).
 */
public class PolicyConfigParamDiff
{
    private CompareObject m_warnThreshold;
    private CompareObject m_critThreshold;
    private boolean m_isDiff = false;

    /**
     * Either side may be null. With a destination the diff is worked out at once; without one
     * only the source side is filled until populateDiff runs.
     */
    public PolicyConfigParamDiff(PolicyConfigParam src, PolicyConfigParam dest)
    {
        m_warnThreshold = new CompareObject(getText(src == null ? null : src.getWarnThreshold()), "", false);
        m_critThreshold = new CompareObject(getText(src == null ? null : src.getCritThreshold()), "", false);
        if (dest != null)
            populateDiff(dest);
    }

    /**
     * Adds the destination side; thresholds compare as trimmed text.
     */
    public void populateDiff(PolicyConfigParam dest)
    {
        m_warnThreshold.setDest(getText(dest == null ? null : dest.getWarnThreshold()));
        m_critThreshold.setDest(getText(dest == null ? null : dest.getCritThreshold()));
        m_warnThreshold.setIsDiff(!m_warnThreshold.getSrc().trim().equals(m_warnThreshold.getDest().trim()));
        m_critThreshold.setIsDiff(!m_critThreshold.getSrc().trim().equals(m_critThreshold.getDest().trim()));
        m_isDiff = m_warnThreshold.getIsDiff() || m_critThreshold.getIsDiff();
    }

    private static String getText(String threshold)
    {
        return (threshold == null) ? "" : threshold;
    }

    public boolean getIsDiff()
    {
        return m_isDiff;
    }

    public CompareObject getWarnThreshold()
    {
        return m_warnThreshold;
    }

    public CompareObject getCritThreshold()
    {
        return m_critThreshold;
    }
}
