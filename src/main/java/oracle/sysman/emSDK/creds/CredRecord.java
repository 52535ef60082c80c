package oracle.sysman.emSDK.creds;

/**
 * A credential set of a target: the set's name, its column values and the values of the
 * privilege delegation (pdp) settings that go with it.
 */
public class CredRecord
{
    private final String m_targetName;
    private final String m_credSetName;
    private CredRowRecord[] m_values;
    private final CredRowRecord[] m_pdpValues;

    public CredRecord(String targetName, String credSetName, CredRowRecord[] values, CredRowRecord[] pdpValues)
    {
        m_targetName = targetName;
        m_credSetName = credSetName;
        m_values = values;
        m_pdpValues = pdpValues;
    }

    public String getTargetName() { return m_targetName; }
    public String getCredSetName() { return m_credSetName; }
    public CredRowRecord[] getValues() { return m_values; }
    public void setValues(CredRowRecord[] values) { m_values = values; }
    public CredRowRecord[] getPdpValues() { return m_pdpValues; }
}
