/*
 * Holds one collection's settings as read from or written to the repository, and turns them into
 * Oracle object values for a database call. After construction, only the property and credential
 * maps change, through their setters; toStruct reads them together with the schedule fields,
 * flattening each credential record into one object per row and wrapping the metric, or the given
 * metrics, into a nested array. The two-argument toStruct builds its single metric through
 * createMetricStruct, so both forms share the collection layout.
 */
package oracle.sysman.eml.metrics.target;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;
import oracle.sysman.emSDK.creds.CredRecord;
import oracle.sysman.emSDK.creds.CredRowRecord;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The collection of one metric (or agent-side metric) of a target or template: its schedule
 * (frequency code, interval, start and end, execution time, months and days), upload frequency,
 * flags, collection properties (e.g. valuetype, sqlstmt, ignorePattern) and credentials by
 * credential set name.
 */
public class CollectionConfig
{
    private String m_metricGuid;
    private String m_metricName;
    private String m_metricLabel;
    private String m_metricLabelNLSID;
    private int m_metricType;
    private String m_collName;
    /**
     * Zero marks the collection disabled; MonitoringSettingsUtil then shows it as disabled instead
     * of its schedule, and CollectionDiff counts any change of this value as a difference.
     */
    private int m_isEnabled;
    private String m_scheduleEx;
    private int m_storeMetric;
    private int m_uploadFrequency;
    /**
     * Chooses the schedule text MonitoringSettingsUtil shows: 1 once, 2 interval, 3 daily, 4
     * weekly, 5 monthly; any other code shows an empty schedule.
     */
    private int m_frequencyCode;
    private Timestamp m_startTime;
    private Timestamp m_endTime;
    private int m_executionHours;
    private int m_executionMinutes;
    private int m_interval;
    /**
     * Kept as the arrays given, not copies: getMonths and getDays hand back the same objects, so a
     * caller changing them changes this config and what toStruct sends.
     */
    private int[] m_months;
    private int[] m_days;
    private int m_isRequired;
    private int m_isRepository;
    private int m_isTransposed;
    private int m_hasPush;
    private int m_hasPull;
    private int m_remote;
    private int m_nonThresholdedAlerts;
    /**
     * Property name to value; setProperty replaces an existing value of the same name, and
     * getPropertyMap hands out this live map rather than a copy.
     */
    private HashMap m_propertyMap = new HashMap();
    /**
     * Credential set name to its CredRecord; a later setCredRecord for the same set replaces the
     * earlier one.
     */
    private HashMap m_credRecordMap = new HashMap();

    public CollectionConfig(String metricGuid, String metricName, String metricLabel,
                            String metricLabelNLSID, int metricType, String collName, int isEnabled,
                            String scheduleEx, int storeMetric, int uploadFrequency,
                            int frequencyCode, Timestamp startTime, Timestamp endTime,
                            int executionHours, int executionMinutes, int interval, int[] months,
                            int[] days, int isRequired, int isRepository, int isTransposed,
                            int hasPush, int hasPull, int remote, int nonThresholdedAlerts)
    {
        m_metricGuid = metricGuid;
        m_metricName = metricName;
        m_metricLabel = metricLabel;
        m_metricLabelNLSID = metricLabelNLSID;
        m_metricType = metricType;
        m_collName = collName;
        m_isEnabled = isEnabled;
        m_scheduleEx = scheduleEx;
        m_storeMetric = storeMetric;
        m_uploadFrequency = uploadFrequency;
        m_frequencyCode = frequencyCode;
        m_startTime = startTime;
        m_endTime = endTime;
        m_executionHours = executionHours;
        m_executionMinutes = executionMinutes;
        m_interval = interval;
        m_months = months;
        m_days = days;
        m_isRequired = isRequired;
        m_isRepository = isRepository;
        m_isTransposed = isTransposed;
        m_hasPush = hasPush;
        m_hasPull = hasPull;
        m_remote = remote;
        m_nonThresholdedAlerts = nonThresholdedAlerts;
    }

    public String getMetricGuid() { return m_metricGuid; }
    public String getMetricName() { return m_metricName; }
    public String getMetricLabel() { return m_metricLabel; }
    public String getMetricLabelNLSID() { return m_metricLabelNLSID; }
    public int getMetricType() { return m_metricType; }
    public String getCollName() { return m_collName; }
    public int getIsEnabled() { return m_isEnabled; }
    public String getScheduleEx() { return m_scheduleEx; }
    public int getStoreMetric() { return m_storeMetric; }
    public int getUploadFrequency() { return m_uploadFrequency; }
    public int getFrequencyCode() { return m_frequencyCode; }
    public Timestamp getStartTime() { return m_startTime; }
    public Timestamp getEndTime() { return m_endTime; }
    public int getExecutionHours() { return m_executionHours; }
    public int getExecutionMinutes() { return m_executionMinutes; }
    public int getInterval() { return m_interval; }
    public int[] getMonths() { return m_months; }
    public int[] getDays() { return m_days; }
    public int getIsRequired() { return m_isRequired; }
    public int getIsRepository() { return m_isRepository; }
    public int getIsTransposed() { return m_isTransposed; }
    public int getHasPush() { return m_hasPush; }
    public int getHasPull() { return m_hasPull; }
    public int getRemote() { return m_remote; }
    public int getNonThresholdedAlerts() { return m_nonThresholdedAlerts; }

    public void setProperty(String name, String value)
    {
        m_propertyMap.put(name, value);
    }

    public String getProperty(String name)
    {
        return (String)m_propertyMap.get(name);
    }

    public Map getPropertyMap()
    {
        return m_propertyMap;
    }

    public CredRecord getCredRecord(String credSetName)
    {
        return (CredRecord)m_credRecordMap.get(credSetName);
    }

    public void setCredRecord(String credSetName, CredRecord credRecord)
    {
        m_credRecordMap.put(credSetName, credRecord);
    }

    /** The collection as a repository object carrying this metric only. */
    public STRUCT toStruct(Connection conn, int theContext) throws SQLException
    {
        // Wraps the single metric struct in a one-element array, so this collection is sent as
        // collecting only its own metric.
        return toStruct(conn, theContext, new STRUCT[] {createMetricStruct(conn)});
    }

    /**
     * The collection as a repository object (MGMT_MNTR_COLLECTION): schedule, upload
     * frequency, properties and credentials of this config, with the given metric objects of
     * every metric collected by it.
     */
    public STRUCT toStruct(Connection conn, int theContext, STRUCT[] metrics) throws SQLException
    {
        // One MGMT_MNTR_PROPERTY per map entry, as a (name, value) pair; their order follows
        // HashMap iteration, so it is not the order in which the properties were set.
        Object[] props = new Object[m_propertyMap.size()];
        int n = 0;
        for (Iterator it = m_propertyMap.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry)it.next();
            props[n++] = new STRUCT(StructDescriptor.createDescriptor("MGMT_MNTR_PROPERTY", conn), conn,
                                    new Object[] {e.getKey(), e.getValue()});
        }

        // Credentials are flattened: each row of each record becomes its own MGMT_MNTR_CREDENTIAL
        // tagged with the set name, e.g. a set with two rows yields two structs, and a record
        // whose rows are null adds none.
        java.util.List creds = new java.util.ArrayList();
        for (Iterator it = m_credRecordMap.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry)it.next();
            CredRowRecord[] rows = ((CredRecord)e.getValue()).getValues();
            for (int i = 0; rows != null && i < rows.length; i++)
                creds.add(new STRUCT(StructDescriptor.createDescriptor("MGMT_MNTR_CREDENTIAL", conn), conn,
                          new Object[] {e.getKey(), rows[i].getColumn(), rows[i].getValue()}));
        }

        // Attributes are positional and must follow the attribute order of the
        // MGMT_MNTR_COLLECTION type; moving one shifts every later value into the wrong attribute.
        // The metric guid and name are not here; they reach the database only through the metrics
        // array.
        Object[] attrs = {
            m_collName, new Integer(m_isEnabled), new Integer(m_storeMetric),
            new Integer(m_uploadFrequency), new Integer(m_frequencyCode), m_startTime, m_endTime,
            new Integer(m_executionHours), new Integer(m_executionMinutes), new Integer(m_interval),
            JDBCUtil.getArray(conn, "MGMT_INTEGER_ARRAY", toObjects(m_months)),
            JDBCUtil.getArray(conn, "MGMT_INTEGER_ARRAY", toObjects(m_days)),
            JDBCUtil.getArray(conn, "MGMT_MNTR_PROPERTY_ARRAY", props),
            JDBCUtil.getArray(conn, "MGMT_MNTR_CREDENTIAL_ARRAY", creds.toArray()),
            JDBCUtil.getArray(conn, "MGMT_MNTR_COLL_METRIC_ARRAY", metrics) };
        return new STRUCT(StructDescriptor.createDescriptor("MGMT_MNTR_COLLECTION", conn), conn, attrs);
    }

    /** The metric collected by this config, as a repository object (MGMT_MNTR_COLL_METRIC). */
    public STRUCT createMetricStruct(Connection conn) throws SQLException
    {
        // The metric struct reuses the collection's enabled flag and its transposed flag, in the
        // attribute order of the MGMT_MNTR_COLL_METRIC type.
        Object[] attrs = {m_metricGuid, m_metricName, new Integer(m_isEnabled), new Integer(m_isTransposed)};
        return new STRUCT(StructDescriptor.createDescriptor("MGMT_MNTR_COLL_METRIC", conn), conn, attrs);
    }

    /**
     * Boxes each int for the integer array, e.g. {1, 15} becomes two Integer objects 1 and 15; a
     * null array becomes an empty one, so a schedule without months or days is sent as an empty
     * array rather than null.
     */
    private static Object[] toObjects(int[] values)
    {
        if (values == null)
            return new Object[0];
        Object[] objs = new Object[values.length];
        for (int i = 0; i < values.length; i++)
            objs[i] = new Integer(values[i]);
        return objs;
    }
}
