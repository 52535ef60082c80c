package oracle.sysman.eml.mntr.util;

import java.util.Comparator;
import java.util.Date;

import oracle.cabo.ui.data.DataObject;

/**
 * Orders data objects by the date under one key, earliest first; missing values first.
 */
public class TimestampComparator implements Comparator
{
    private final String m_key;

    public TimestampComparator(String key)
    {
        m_key = key;
    }

    public int compare(Object o1, Object o2)
    {
        Date d1 = (Date)((DataObject)o1).selectValue(null, m_key);
        Date d2 = (Date)((DataObject)o2).selectValue(null, m_key);
        if (d1 == null || d2 == null)
            return (d1 == null ? 0 : 1) - (d2 == null ? 0 : 1);
        return d1.compareTo(d2);
    }
}
