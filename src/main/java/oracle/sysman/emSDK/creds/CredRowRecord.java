package oracle.sysman.emSDK.creds;

/**
 * One column of a credential set and its value, e.g. HostUsername = oracle.
 */
public class CredRowRecord
{
    private final String m_column;
    private final String m_value;

    public CredRowRecord(String column, String value)
    {
        m_column = column;
        m_value = value;
    }

    public String getColumn() { return m_column; }
    public String getValue() { return m_value; }
}
