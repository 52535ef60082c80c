package oracle.sysman.eml.mntr.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;

/**
 * A list of table rows shown a block at a time. getLength and getItem see the current block,
 * which begins at getStart and holds up to getBlockSize rows (all rows when show-all is on);
 * getMax, getActualItem, setItem and insertActualItem work on the whole list. The columns
 * (ColumnInfo) say how the rows sort.
 */
public class GenDataObjectList implements DataObjectList
{
    private static final int DEFAULT_BLOCK_SIZE = 25;

    private final List m_items = new ArrayList();
    private final boolean m_showAll;
    private boolean m_showAllRows = false;
    private boolean m_pieceMeal = false;
    private int m_start = 0;
    private int m_blockSize = DEFAULT_BLOCK_SIZE;
    private ColumnInfo[] m_columnInfo = null;
    private int m_sortColumn = -1;
    private boolean m_sortAscending = true;

    /** A list shown in blocks. */
    public GenDataObjectList()
    {
        this(true);
    }

    /** @param paged false for a list shown whole (e.g. tabs or choices) */
    public GenDataObjectList(boolean paged)
    {
        m_showAll = !paged;
    }

    public void addItem(DataObject item)
    {
        m_items.add(item);
    }

    /** The number of rows in the current block. */
    public int getLength()
    {
        if (getShowAll())
            return m_items.size();
        return Math.max(0, Math.min(m_blockSize, m_items.size() - m_start));
    }

    /** Row index of the current block. */
    public DataObject getItem(int index)
    {
        return (DataObject)m_items.get(getShowAll() ? index : m_start + index);
    }

    /** The rows of the current block. */
    public List getItems()
    {
        int start = getStart();
        return Collections.unmodifiableList(m_items.subList(start, start + getLength()));
    }

    /** Row index of the whole list. */
    public DataObject getActualItem(int index)
    {
        return (DataObject)m_items.get(index);
    }

    /** Replaces the row at an index of the whole list. */
    public void setItem(DataObject item, int index)
    {
        m_items.set(index, item);
    }

    /** Inserts a row at an index of the whole list. */
    public void insertActualItem(DataObject item, int index)
    {
        m_items.add(index, item);
    }

    /** Removes the row at an index of the current block. */
    public void removeItem(int index)
    {
        m_items.remove(getShowAll() ? index : m_start + index);
    }

    /** The number of rows in the whole list. */
    public int getMax()
    {
        return m_items.size();
    }

    public int getStart()
    {
        return getShowAll() ? 0 : m_start;
    }

    public void setStart(int start)
    {
        m_start = Math.max(0, start);
    }

    public int getBlockSize()
    {
        return m_blockSize;
    }

    public void setBlockSize(int blockSize)
    {
        m_blockSize = blockSize;
    }

    /** Whether every row is shown at once. */
    public boolean getShowAll()
    {
        return m_showAll || m_showAllRows;
    }

    public void setShowAll(boolean showAll)
    {
        m_showAllRows = showAll;
    }

    /** Whether the rows are fetched a block at a time. */
    public boolean getPieceMeal()
    {
        return m_pieceMeal;
    }

    public void setPieceMeal(boolean pieceMeal)
    {
        m_pieceMeal = pieceMeal;
    }

    public void setColumnInfo(ColumnInfo[] columnInfo)
    {
        m_columnInfo = columnInfo;
    }

    /** The column headers as rows: text, sortable, and sortOrder on the sorted column; null without columns. */
    public DataObjectList getColumnData()
    {
        if (m_columnInfo == null)
            return null;
        GenDataObjectList headers = new GenDataObjectList(false);
        for (int i = 0; m_columnInfo != null && i < m_columnInfo.length; i++)
        {
            if (m_columnInfo[i] == null)
                continue;
            DictionaryData header = new DictionaryData();
            header.put("text", m_columnInfo[i].getHeader());
            header.put("sortable", Boolean.valueOf(m_columnInfo[i].getComparator() != null));
            if (i == m_sortColumn)
                header.put("sortOrder", m_sortAscending ? "ascending" : "descending");
            headers.addItem(header);
        }
        return headers;
    }

    /** Sorts by a column in its default direction. */
    public void sort(int column)
    {
        sort(column, !m_columnInfo[column].getAscending());
    }

    /** Sorts by a column's comparator; a column without one leaves the order as it is. */
    public void sort(int column, boolean descending)
    {
        Comparator comparator = m_columnInfo[column].getComparator();
        if (comparator == null)
            return;
        Collections.sort(m_items, descending ? Collections.reverseOrder(comparator) : comparator);
        m_sortColumn = column;
        m_sortAscending = !descending;
    }
}
