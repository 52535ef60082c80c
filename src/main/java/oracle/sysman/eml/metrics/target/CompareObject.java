package oracle.sysman.eml.metrics.target;

/**
 * One compared value: its text on the source side, on the destination side, and whether the two
 * differ. A side that has no value holds null.
 */
public class CompareObject
{
    private String m_src;
    private String m_dest;
    private boolean m_isDiff;

    public CompareObject(String src, String dest, boolean isDiff)
    {
        m_src = src;
        m_dest = dest;
        m_isDiff = isDiff;
    }

    public String getSrc()
    {
        return m_src;
    }

    public void setSrc(String src)
    {
        m_src = src;
    }

    public String getDest()
    {
        return m_dest;
    }

    public void setDest(String dest)
    {
        m_dest = dest;
    }

    public boolean getIsDiff()
    {
        return m_isDiff;
    }

    public void setIsDiff(boolean isDiff)
    {
        m_isDiff = isDiff;
    }
}
