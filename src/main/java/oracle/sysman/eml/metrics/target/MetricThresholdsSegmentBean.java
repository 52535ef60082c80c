package oracle.sysman.eml.metrics.target;

import oracle.sysman.emSDK.util.error.ErrorData;
import oracle.sysman.eml.mntr.util.GenDataObjectList;

/**
 * The state of a metric thresholds table kept across requests: its type
 * (targetMetricThresholdsSegment, templateMetricThresholdsSegment or
 * templateMetricThresholdsSearchSegment), the model it shows (TargetSettings or Template), the
 * rows built from it, the filter mode now and when the rows were built, the errors of the last
 * edit, and the search filters of the search segment.
 */
public class MetricThresholdsSegmentBean
{
    private String m_type;
    private Object m_modelBean;
    private GenDataObjectList m_tableData;
    /** The table starts with the metrics that have thresholds. */
    private String m_newFilterMode = "metricsWithThresholdsMode";
    private String m_previousFilterMode;
    private ErrorData[] m_errorData;
    private String m_formName;
    private Boolean m_showKeyNotation = Boolean.FALSE;
    private String m_metricNameFilter;
    private String m_metricNameString;
    private Boolean m_showEnabledCollectionsOnly = Boolean.FALSE;

    public String getType() { return m_type; }
    public void setType(String type) { m_type = type; }
    public Object getModelBean() { return m_modelBean; }
    public void setModelBean(Object modelBean) { m_modelBean = modelBean; }
    public GenDataObjectList getTableData() { return m_tableData; }
    public void setTableData(GenDataObjectList tableData) { m_tableData = tableData; }
    public String getNewFilterMode() { return m_newFilterMode; }
    public void setNewFilterMode(String newFilterMode) { m_newFilterMode = newFilterMode; }
    public String getPreviousFilterMode() { return m_previousFilterMode; }
    public void setPreviousFilterMode(String previousFilterMode) { m_previousFilterMode = previousFilterMode; }
    public ErrorData[] getErrorData() { return m_errorData; }
    public void setErrorData(ErrorData[] errorData) { m_errorData = errorData; }
    public void clearErrorData() { m_errorData = null; }
    public String getFormName() { return m_formName; }
    public void setFormName(String formName) { m_formName = formName; }
    public Boolean getShowKeyNotation() { return m_showKeyNotation; }
    public void setShowKeyNotation(Boolean showKeyNotation) { m_showKeyNotation = showKeyNotation; }
    public String getMetricNameFilter() { return m_metricNameFilter; }
    public String getMetricNameString() { return m_metricNameString; }
    public Boolean getShowEnabledCollectionsOnly() { return m_showEnabledCollectionsOnly; }
}
