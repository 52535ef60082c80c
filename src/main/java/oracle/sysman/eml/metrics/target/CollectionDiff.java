package oracle.sysman.eml.metrics.target;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

/**
 * Compares one collection of the source with its counterpart in the destination: the enabled
 * flag, the schedule, the upload frequency and, for user-defined metrics, the command and the
 * value type. A collection the destination lacks is no difference (the policy's presence and
 * applicability decide). A side without a value shows "".
 */
public class CollectionDiff
{
    private CollectionConfig m_src;
    private CollectionConfig m_dest;
    private boolean m_isDiff;

    public CollectionDiff(CollectionConfig src, CollectionConfig dest)
    {
        m_src = src;
        m_dest = dest;
        m_isDiff = (dest != null)
            && (src.getIsEnabled() != dest.getIsEnabled()
            || src.getFrequencyCode() != dest.getFrequencyCode()
            || src.getInterval() != dest.getInterval()
            || src.getExecutionHours() != dest.getExecutionHours()
            || src.getExecutionMinutes() != dest.getExecutionMinutes()
            || !Arrays.equals(src.getMonths(), dest.getMonths())
            || !Arrays.equals(src.getDays(), dest.getDays())
            || src.getUploadFrequency() != dest.getUploadFrequency()
            || getCommand().getIsDiff()
            || getValuetype().getIsDiff());
    }

    public boolean getIsDiff()
    {
        return m_isDiff;
    }

    public void setIsDiff(boolean isDiff)
    {
        m_isDiff = isDiff;
    }

    public String getMetricGuid()
    {
        return m_src.getMetricGuid();
    }

    /** The schedules as shown to the request's user. */
    public CompareObject getCollSchedule(HttpServletRequest request)
    {
        return compare(MonitoringSettingsUtil.getCollectionScheduleString(request, m_src),
                       MonitoringSettingsUtil.getCollectionScheduleString(request, m_dest));
    }

    public CompareObject getUploadFrequency()
    {
        return compare(Integer.toString(m_src.getUploadFrequency()),
                       (m_dest == null) ? "" : Integer.toString(m_dest.getUploadFrequency()));
    }

    /** The command of a user-defined metric: its SQL statement, else its OS command. */
    public CompareObject getCommand()
    {
        return compare(getCommand(m_src), getCommand(m_dest));
    }

    public CompareObject getValuetype()
    {
        return compare(getProperty(m_src, "valuetype"), getProperty(m_dest, "valuetype"));
    }

    private static String getCommand(CollectionConfig cc)
    {
        String sql = getProperty(cc, "sqlstmt");
        return (sql.length() > 0) ? sql : getProperty(cc, "command");
    }

    private static String getProperty(CollectionConfig cc, String name)
    {
        String value = (cc == null) ? null : cc.getProperty(name);
        return (value == null) ? "" : value;
    }

    private static CompareObject compare(String src, String dest)
    {
        return new CompareObject(src, dest, !src.trim().equals(dest.trim()));
    }
}
