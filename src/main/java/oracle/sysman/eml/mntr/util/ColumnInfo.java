package oracle.sysman.eml.mntr.util;

import java.util.Comparator;

/**
 * A column of a GenDataObjectList table: its header text, the comparator that sorts the rows
 * by it (null when the column does not sort) and whether it sorts ascending by default.
 */
public class ColumnInfo
{
    private final String m_header;
    private final Comparator m_comparator;
    private final boolean m_ascending;

    public ColumnInfo(String header, Comparator comparator, boolean ascending)
    {
        m_header = header;
        m_comparator = comparator;
        m_ascending = ascending;
    }

    public String getHeader() { return m_header; }
    public Comparator getComparator() { return m_comparator; }
    public boolean getAscending() { return m_ascending; }
}
