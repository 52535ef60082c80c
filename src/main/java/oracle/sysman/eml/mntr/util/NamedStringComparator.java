package oracle.sysman.eml.mntr.util;

import java.util.Comparator;

import oracle.cabo.ui.data.DataObject;

/**
 * Orders data objects by the text under one key, ignoring case; missing values first.
 */
public class NamedStringComparator implements Comparator
{
    private final String m_key;

    public NamedStringComparator(String key)
    {
        m_key = key;
    }

    public int compare(Object o1, Object o2)
    {
        Object v1 = ((DataObject)o1).selectValue(null, m_key);
        Object v2 = ((DataObject)o2).selectValue(null, m_key);
        if (v1 == null || v2 == null)
            return (v1 == null ? 0 : 1) - (v2 == null ? 0 : 1);
        return v1.toString().compareToIgnoreCase(v2.toString());
    }
}
