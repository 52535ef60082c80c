package oracle.sysman.emSDK.creds;

/**
 * Credentials a job uses in place of the preferred ones: the set for a target type at a
 * container location, the user, the column values and the privilege delegation values.
 */
public class JobCredRecord
{
    private final String m_targetName;
    private final String m_targetType;
    private final String m_containerLocation;
    private final String m_userName;
    private final String m_credSetName;
    private final CredRowRecord[] m_values;
    private final CredRowRecord[] m_pdpValues;

    public JobCredRecord(String targetName, String targetType, String containerLocation, String userName,
                         String credSetName, CredRowRecord[] values, CredRowRecord[] pdpValues)
    {
        m_targetName = targetName;
        m_targetType = targetType;
        m_containerLocation = containerLocation;
        m_userName = userName;
        m_credSetName = credSetName;
        m_values = values;
        m_pdpValues = pdpValues;
    }

    public String getTargetName() { return m_targetName; }
    public String getTargetType() { return m_targetType; }
    public String getContainerLocation() { return m_containerLocation; }
    public String getUserName() { return m_userName; }
    public String getCredSetName() { return m_credSetName; }
    public CredRowRecord[] getValues() { return m_values; }
    public CredRowRecord[] getPdpValues() { return m_pdpValues; }
}
