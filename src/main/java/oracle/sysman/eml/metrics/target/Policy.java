/*
 * Holds one policy loaded for a target or template and turns it into the repository objects that
 * save it. Per-key-value settings live in a map of PolicyConfig objects, and each config holds its
 * own PolicyConfigParam thresholds. The getters return the live maps and lists, so changes made
 * through them reach the next toStruct. clone gives an editing copy whose configs and parameters
 * are separate objects, while agent-side metrics and corrective actions stay shared. toStruct
 * sorts the configs, builds one threshold object per config via configStruct, and wraps the array
 * in a metric-threshold or policy object depending on the policy type.
 */
package oracle.sysman.eml.metrics.target;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * One policy of a target or template: a metric column threshold (policy type 1) or an
 * operation-class policy, with its configs keyed by key value (" " for all other key values,
 * composite keys by MetricUtil.getCompositeKeyGuid), its agent-side metrics and the corrective
 * actions created or modified for it in the current edit.
 */
public class Policy implements Cloneable
{
    private String m_policyGuid;
    private String m_policyName;
    private String m_policyLabel;
    private String m_policyLabelNLSID;
    private String m_policyNameDisplay;
    private String m_metricGuid;
    private String m_metricName;
    private String m_keyColumn;
    /**
     * May be null until getKeyColumnRenderPart fills in its default; it is stored as passed, so
     * the caller's array is shared.
     */
    private int[] m_keyColumnRenderPart;
    /**
     * toStruct uses 1 to build an MGMT_MNTR_METRIC_THR object; every other value builds an
     * MGMT_MNTR_POLICY object.
     */
    private int m_policyType;
    private int m_metricType;
    private String m_description;
    private int m_violationLevel;
    private String m_collName;
    private int m_isEnabled;
    private int m_conditionType;
    private String m_condition;
    private int m_conditionOperator;
    private int m_numKeyColumns;
    private int m_numKeyValues;
    private int m_isRepository;
    private int m_isTransposed;
    private int m_hasPush;
    private int m_hasPull;
    private int m_remote;
    private int m_nonThresholdedAlerts;
    private int m_keyonlyThresholds;
    private String m_detailedUrlLink;
    private String m_owner;
    private String m_category;
    private String m_categoryDisplay;

    /**
     * Both start at 0; m_toDelete is sent only in the metric-threshold object built by toStruct.
     */
    private int m_selectionType = 0;
    private int m_toDelete = 0;
    private String m_targetName;
    private String m_targetType;
    /**
     * Kept in the order added, duplicates included, since it is a plain list.
     */
    private List m_violationCtxtColumns = new ArrayList();
    /**
     * Keyed by key value; a second setPolicyConfig with the same key replaces the earlier config,
     * and toStruct sends one threshold object per entry.
     */
    private HashMap m_policyConfigMap = new HashMap();
    /**
     * Keyed by the name passed to setPolicyAgentSideMetric; toStruct does not send these.
     */
    private HashMap m_policyAgentSideMetricMap = new HashMap();
    /**
     * Start empty; updateCorrectiveActionMaps swaps in copies rather than the caller's maps.
     */
    private Map m_createdCAs = new HashMap();
    private Map m_modifiedCAs = new HashMap();

    /**
     * Stores every argument as given, with no checks and no copying of arrays; selection type,
     * delete flag, target name and target type keep their defaults.
     */
    public Policy(String policyGuid, String policyName, String policyLabel, String policyLabelNLSID,
                  String policyNameDisplay, String metricGuid, String metricName, String keyColumn,
                  int[] keyColumnRenderPart, int policyType, int metricType, String description,
                  int violationLevel, String collName, int isEnabled, int conditionType,
                  String condition, int conditionOperator, int numKeyColumns, int numKeyValues,
                  int isRepository, int isTransposed, int hasPush, int hasPull, int remote,
                  int nonThresholdedAlerts, int keyonlyThresholds, String detailedUrlLink,
                  String owner, String category, String categoryDisplay)
    {
        m_policyGuid = policyGuid;
        m_policyName = policyName;
        m_policyLabel = policyLabel;
        m_policyLabelNLSID = policyLabelNLSID;
        m_policyNameDisplay = policyNameDisplay;
        m_metricGuid = metricGuid;
        m_metricName = metricName;
        m_keyColumn = keyColumn;
        m_keyColumnRenderPart = keyColumnRenderPart;
        m_policyType = policyType;
        m_metricType = metricType;
        m_description = description;
        m_violationLevel = violationLevel;
        m_collName = collName;
        m_isEnabled = isEnabled;
        m_conditionType = conditionType;
        m_condition = condition;
        m_conditionOperator = conditionOperator;
        m_numKeyColumns = numKeyColumns;
        m_numKeyValues = numKeyValues;
        m_isRepository = isRepository;
        m_isTransposed = isTransposed;
        m_hasPush = hasPush;
        m_hasPull = hasPull;
        m_remote = remote;
        m_nonThresholdedAlerts = nonThresholdedAlerts;
        m_keyonlyThresholds = keyonlyThresholds;
        m_detailedUrlLink = detailedUrlLink;
        m_owner = owner;
        m_category = category;
        m_categoryDisplay = categoryDisplay;
    }

    public String getPolicyGuid() { return m_policyGuid; }
    public String getPolicyName() { return m_policyName; }
    public String getPolicyLabel() { return m_policyLabel; }
    public String getPolicyLabelNLSID() { return m_policyLabelNLSID; }
    public String getPolicyNameDisplay() { return m_policyNameDisplay; }
    public String getMetricGuid() { return m_metricGuid; }
    public String getMetricName() { return m_metricName; }
    public String getKeyColumn() { return m_keyColumn; }

    /** One flag per key part, 0 where the part is not rendered; all 1 when no row said otherwise. */
    public int[] getKeyColumnRenderPart()
    {
        // The default is stored, not just returned, so later callers and clone see the same
        // five-entry array, and changes to the returned array change this policy.
        if (m_keyColumnRenderPart == null)
            m_keyColumnRenderPart = new int[] {1, 1, 1, 1, 1};
        return m_keyColumnRenderPart;
    }

    public int getPolicyType() { return m_policyType; }
    public int getMetricType() { return m_metricType; }
    public String getDescription() { return m_description; }
    public int getViolationLevel() { return m_violationLevel; }
    public String getCollName() { return m_collName; }
    public int getIsEnabled() { return m_isEnabled; }
    public void setIsEnabled(int isEnabled) { m_isEnabled = isEnabled; }
    public int getConditionType() { return m_conditionType; }
    public String getCondition() { return m_condition; }
    public int getConditionOperator() { return m_conditionOperator; }
    public int getNumKeyColumns() { return m_numKeyColumns; }
    public int getNumKeyValues() { return m_numKeyValues; }
    public void setNumKeyValues(int numKeyValues) { m_numKeyValues = numKeyValues; }
    public int getIsRepository() { return m_isRepository; }
    public int getIsTransposed() { return m_isTransposed; }
    public int getHasPush() { return m_hasPush; }
    public int getHasPull() { return m_hasPull; }
    public int getRemote() { return m_remote; }
    public int getNonThresholdedAlerts() { return m_nonThresholdedAlerts; }
    public int getKeyonlyThresholds() { return m_keyonlyThresholds; }
    public String getDetailedUrlLink() { return m_detailedUrlLink; }
    public String getOwner() { return m_owner; }
    public String getCategory() { return m_category; }
    public String getCategoryDisplay() { return m_categoryDisplay; }

    /** 0 none, 1 add, 2 remove, 3 add by key value, 4 remove by key value. */
    public int getSelectionType() { return m_selectionType; }
    public void setSelectionType(int selectionType) { m_selectionType = selectionType; }
    public int getToDelete() { return m_toDelete; }
    public void setToDelete(int toDelete) { m_toDelete = toDelete; }
    public String getTargetName() { return m_targetName; }
    public void setTargetName(String targetName) { m_targetName = targetName; }
    public String getTargetType() { return m_targetType; }
    public void setTargetType(String targetType) { m_targetType = targetType; }

    public void addViolationCtxtColumn(String columnName)
    {
        m_violationCtxtColumns.add(columnName);
    }

    /**
     * Returns the live list, so additions through it change this policy.
     */
    public List getViolationCtxtColumns()
    {
        return m_violationCtxtColumns;
    }

    /**
     * Looks up by exact string match, so the key must be in the same form it was stored under,
     * such as " " or the composite key GUID.
     */
    public PolicyConfig getPolicyConfig(String keyValue)
    {
        return (PolicyConfig)m_policyConfigMap.get(keyValue);
    }

    public void setPolicyConfig(String keyValue, PolicyConfig policyConfig)
    {
        m_policyConfigMap.put(keyValue, policyConfig);
    }

    /**
     * Removing a key drops its threshold object from the next toStruct; a missing key is ignored.
     */
    public void removePolicyConfig(String keyValue)
    {
        m_policyConfigMap.remove(keyValue);
    }

    /**
     * The live map: puts and removes through it act as setPolicyConfig and removePolicyConfig do.
     */
    public Map getPolicyConfigMap()
    {
        return m_policyConfigMap;
    }

    public PolicyAgentSideMetric getPolicyAgentSideMetric(String name)
    {
        return (PolicyAgentSideMetric)m_policyAgentSideMetricMap.get(name);
    }

    public void setPolicyAgentSideMetric(String name, PolicyAgentSideMetric metric)
    {
        m_policyAgentSideMetricMap.put(name, metric);
    }

    public Map getPolicyAgentSideMetricMap()
    {
        return m_policyAgentSideMetricMap;
    }

    /** Corrective actions created for this policy in the current edit, by name. */
    public Map getCreatedCAs() { return m_createdCAs; }

    /** Corrective actions modified for this policy in the current edit, by name. */
    public Map getModifiedCAs() { return m_modifiedCAs; }

    /** Replaces the created and modified corrective action maps. */
    public void updateCorrectiveActionMaps(Map created, Map modified)
    {
        // Copies the given maps, so later changes to the caller's maps don't reach this policy; a
        // null argument throws NullPointerException from the HashMap constructor.
        m_createdCAs = new HashMap(created);
        m_modifiedCAs = new HashMap(modified);
    }

    /**
     * A copy that can be edited without touching this policy: its own configs (with their
     * parameters), agent-side metrics and corrective action maps.
     */
    public Object clone()
    {
        try
        {
            // super.clone copies every scalar and reference field; the lines below replace the
            // mutable containers so edits to the copy stay off this policy.
            Policy copy = (Policy)super.clone();
            // A null array stays null in the copy; getKeyColumnRenderPart then supplies a separate
            // default for each.
            if (m_keyColumnRenderPart != null)
                copy.m_keyColumnRenderPart = (int[])m_keyColumnRenderPart.clone();
            copy.m_violationCtxtColumns = new ArrayList(m_violationCtxtColumns);
            copy.m_policyConfigMap = new HashMap();
            // Each config is cloned, which in turn clones its parameters, so threshold edits on
            // the copy do not reach the original.
            for (Iterator it = m_policyConfigMap.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry e = (Map.Entry)it.next();
                copy.m_policyConfigMap.put(e.getKey(), ((PolicyConfig)e.getValue()).clone());
            }
            // New maps holding the same elements: agent-side metric objects and corrective actions
            // are shared by both policies.
            copy.m_policyAgentSideMetricMap = new HashMap(m_policyAgentSideMetricMap);
            copy.m_createdCAs = new HashMap(m_createdCAs);
            copy.m_modifiedCAs = new HashMap(m_modifiedCAs);
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            // Cannot happen while the class implements Cloneable; InternalError keeps clone free
            // of a checked exception.
            throw new InternalError(e.toString());
        }
    }

    /**
     * The policy as a repository object: MGMT_MNTR_METRIC_THR for a metric threshold
     * (policy type 1), else MGMT_MNTR_POLICY; each carries its configs in evaluation order,
     * each config its parameters. The context (0 target, 1 template) adds the template-only
     * override flag to each config.
     */
    public STRUCT toStruct(Connection conn, int theContext) throws SQLException
    {
        // The array is sized to the map, so toArray fills it in place; an empty map gives an empty
        // threshold array rather than null.
        PolicyConfig[] ordered = new PolicyConfig[m_policyConfigMap.size()];
        m_policyConfigMap.values().toArray(ordered);
        // Sorting here decides the array order sent to the repository; HashMap iteration order
        // alone has no defined sequence.
        Arrays.sort(ordered, new EvalOrderComparator());
        Object[] configs = new Object[ordered.length];
        for (int i = 0; i < ordered.length; i++)
            configs[i] = configStruct(conn, ordered[i], theContext);

        // STRUCT attributes are positional, so each attrs array must list its values in the order
        // the repository object type declares them; adding a field means changing both.
        if (m_policyType == 1)
        {
            // Only this shape carries the metric GUID, metric name, key column count and delete
            // flag; ints are boxed because STRUCT takes an Object array.
            Object[] attrs = {
                m_metricGuid, m_metricName, m_policyName, m_collName, new Integer(m_isEnabled),
                new Integer(m_numKeyColumns), new Integer(m_toDelete),
                JDBCUtil.getArray(conn, "MGMT_MNTR_THRESHOLD_ARRAY", configs) };
            return new STRUCT(StructDescriptor.createDescriptor("MGMT_MNTR_METRIC_THR", conn), conn, attrs);
        }
        // The policy shape sends the policy GUID in place of the metric fields and has no key
        // column count or delete flag.
        Object[] attrs = {
            m_policyGuid, m_policyName, m_collName, new Integer(m_isEnabled),
            JDBCUtil.getArray(conn, "MGMT_MNTR_POLICY_CFG_ARRAY", configs) };
        return new STRUCT(StructDescriptor.createDescriptor("MGMT_MNTR_POLICY", conn), conn, attrs);
    }

    private STRUCT configStruct(Connection conn, PolicyConfig pc, int theContext) throws SQLException
    {
        // Always five key parts: a null part array or a null entry becomes " ", e.g. parts {"db1",
        // null, null, null, null} send "db1" then " " four times. A non-null array must have at
        // least five entries or indexing throws.
        String[] part = new String[5];
        for (int i = 0; i < 5; i++)
            part[i] = (pc.getKeyValuePart() == null || pc.getKeyValuePart()[i] == null) ? " " : pc.getKeyValuePart()[i];

        // One MGMT_MNTR_PARAM per map entry in HashMap iteration order; the map key, not
        // getParamName, is sent as the parameter name, and the values go as warning, critical,
        // info.
        Object[] params = new Object[pc.getPolicyConfigParamMap().size()];
        int n = 0;
        for (Iterator it = pc.getPolicyConfigParamMap().entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry)it.next();
            PolicyConfigParam p = (PolicyConfigParam)e.getValue();
            params[n++] = new STRUCT(StructDescriptor.createDescriptor("MGMT_MNTR_PARAM", conn), conn,
                new Object[] {e.getKey(), p.getWarnThreshold(), p.getCritThreshold(), p.getInfoThreshold()});
        }

        // Corrective actions go as job IDs through jobId; prevent-override is sent only in
        // template context 1, so context 0 with preventOverride 1 sends 0. Active baseline and the
        // config's condition operator are not sent.
        Object[] attrs = {
            pc.getKeyValue(), part[0], part[1], part[2], part[3], part[4],
            new Integer(pc.getKeyOperator()), new Integer(pc.getEvalOrder()),
            new Integer(pc.getIsException()), new Integer(pc.getIsPush()),
            jobId(pc.getCritCA()), jobId(pc.getWarnCA()), jobId(pc.getInfoCA()), pc.getFixitJob(),
            new Integer(pc.getSimultaneousActions()), new Integer(pc.getImportance()),
            new Integer(pc.getNumOccurrences()),
            new Integer(theContext == 1 ? pc.getPreventOverride() : 0),
            pc.getMessage(), pc.getMessageNLSID(), pc.getClearMessage(), pc.getClearMessageNLSID(),
            JDBCUtil.getArray(conn, "MGMT_MNTR_PARAM_ARRAY", params) };
        return new STRUCT(StructDescriptor.createDescriptor("MGMT_MNTR_THRESHOLD", conn), conn, attrs);
    }

    /**
     * Returns null when the config has no corrective action at that level, so the attribute is
     * sent as null.
     */
    private static String jobId(CorrectiveAction ca)
    {
        return ca == null ? null : ca.getJobID();
    }
}
