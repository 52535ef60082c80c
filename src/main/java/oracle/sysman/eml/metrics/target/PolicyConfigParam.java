/*
 * Holds one threshold parameter of a policy config, stored under its name in that config's
 * parameter map. Policy.configStruct sends only the warning, critical and info thresholds; the
 * defaults, display name and type stay on this object for reading.
 */
package oracle.sysman.eml.metrics.target;

/**
 * One threshold parameter of a policy config: its name, display name and type, the critical,
 * warning and info thresholds and their defaults. The metric thresholds use the parameter " ".
 */
public class PolicyConfigParam implements Cloneable
{
    private String m_paramName;
    private String m_paramNameDisplay;
    private int m_paramType;
    private String m_critThreshold;
    private String m_warnThreshold;
    private String m_infoThreshold;
    private String m_defaultCritThreshold;
    private String m_defaultWarnThreshold;
    private String m_defaultInfoThreshold;

    /**
     * Leaves every threshold null and the type 0; a null threshold is sent as null when the config
     * is saved.
     */
    public PolicyConfigParam()
    {
    }

    public PolicyConfigParam(String paramName, String paramNameDisplay, int paramType,
                             String critThreshold, String warnThreshold, String infoThreshold,
                             String defaultCritThreshold, String defaultWarnThreshold,
                             String defaultInfoThreshold)
    {
        m_paramName = paramName;
        m_paramNameDisplay = paramNameDisplay;
        m_paramType = paramType;
        m_critThreshold = critThreshold;
        m_warnThreshold = warnThreshold;
        m_infoThreshold = infoThreshold;
        m_defaultCritThreshold = defaultCritThreshold;
        m_defaultWarnThreshold = defaultWarnThreshold;
        m_defaultInfoThreshold = defaultInfoThreshold;
    }

    public String getParamName() { return m_paramName; }
    public String getParamNameDisplay() { return m_paramNameDisplay; }
    public int getParamType() { return m_paramType; }
    public String getCritThreshold() { return m_critThreshold; }
    public void setCritThreshold(String critThreshold) { m_critThreshold = critThreshold; }
    public String getWarnThreshold() { return m_warnThreshold; }
    public void setWarnThreshold(String warnThreshold) { m_warnThreshold = warnThreshold; }
    public String getInfoThreshold() { return m_infoThreshold; }
    public String getDefaultCritThreshold() { return m_defaultCritThreshold; }
    public String getDefaultWarnThreshold() { return m_defaultWarnThreshold; }
    public String getDefaultInfoThreshold() { return m_defaultInfoThreshold; }

    /**
     * A field-by-field copy is enough here: every field is a String or int, so setting a threshold
     * on the copy leaves the original unchanged.
     */
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }
}
