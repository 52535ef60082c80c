package oracle.sysman.eml.mntr.metrics;

/**
 * What the repository knows of a metric column: its GUID, label and label NLS id, the number
 * of key columns of its metric and, by key order (from 1), the metadata of each key column.
 */
public class MetricColumnMetadata
{
    private final String m_guid;
    private final String m_label;
    private final String m_labelNLSId;
    private final int m_numKeys;
    private final MetricColumnMetadata[] m_keyColumns;

    public MetricColumnMetadata(String guid, String label, String labelNLSId, int numKeys,
                                MetricColumnMetadata[] keyColumns)
    {
        m_guid = guid;
        m_label = label;
        m_labelNLSId = labelNLSId;
        m_numKeys = numKeys;
        m_keyColumns = keyColumns;
    }

    public String getGuid() { return m_guid; }
    public String getLabel() { return m_label; }
    public String getLabelNLSId() { return m_labelNLSId; }
    public int getNumKeys() { return m_numKeys; }

    /** The key column of the given key order (1 for the first key), or null. */
    public MetricColumnMetadata getKeyColumnMetadata(int keyOrder)
    {
        if (m_keyColumns == null || keyOrder < 1 || keyOrder > m_keyColumns.length)
            return null;
        return m_keyColumns[keyOrder - 1];
    }
}
