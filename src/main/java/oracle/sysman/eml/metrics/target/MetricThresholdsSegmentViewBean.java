/*
 * Builds the view model for a metric-thresholds table shown in three contexts: a template, a
 * target, and a template search. The constructor reads the segment bean and the request once,
 * resolving the filter mode, the owning model bean and its mode or privilege level. createTable
 * must run before the table getters: it rebuilds rows from the monitoring settings' policies or
 * reuses rows cached in the segment bean. The rest are read-only getters the page binds to, and
 * most of them branch on the segment type, the mode and the privilege.
 */
package oracle.sysman.eml.metrics.target;

import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.emSDK.eml.SDKUIMsg;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.mtrx.TargetMetricUtil;
import oracle.sysman.eml.metrics.template.Template;
import oracle.sysman.eml.metrics.template.TemplateMsg;
import oracle.sysman.eml.mntr.util.ColumnInfo;
import oracle.sysman.eml.mntr.util.GenDataObjectList;
import oracle.sysman.resources.MntrResourceBundle;
import oracle.sysman.util.jdk.SortVector;
import oracle.sysman.util.servlet.ServletUtil;

import org.apache.log4j.Category;

public class MetricThresholdsSegmentViewBean
{

    /**
     * Logger keyed by this class.
     */
    private static final Category m_log =
                                  Category.getInstance(
                                                        MetricThresholdsSegmentViewBean.class);

    /**
     * Shared state holder that survives across requests; the cached table rows, the filter modes
     * and the key-notation flag are read from and written back to it.
     */
    private MetricThresholdsSegmentBean m_mtSegmentBean = null;
    /**
     * Set only for the template segment type; its mode decides whether the table is editable.
     */
    private Template m_template = null;
    /**
     * Set for the target and template-search segment types; supplies the privilege level and the
     * monitoring settings.
     */
    private TargetSettings m_targetSettings = null;
    /**
     * Segment type string, compared throughout against templateMetricThresholdsSegment,
     * targetMetricThresholdsSegment and templateMetricThresholdsSearchSegment.
     */
    private String m_type = null;
    /**
     * Template mode; copyMode is mapped to view in the constructor, so a copied template renders
     * read-only.
     */
    private String m_mode = null;
    /**
     * Privilege level from the target settings; stays -1 when no target settings exist. The code
     * treats 1 as edit rights and 0 as view only.
     */
    private int m_hasPriv = -1;
    private String m_formName = null;
    /**
     * Filter mode after this request's parameters have been applied; either allMetricsMode or
     * metricsWithThresholdsMode when set.
     */
    private String m_newFilterMode = null;
    /**
     * Filter mode the cached table was built with; createTable compares it with the new mode to
     * decide whether to rebuild.
     */
    private String m_previousFilterMode = null;
    private String m_metricNameFilter = null;
    private String m_metricNameString = null;
    /**
     * When TRUE, search results hide metrics whose collection is disabled; see showMetric.
     */
    private Boolean m_showEnabledCollectionsOnly = Boolean.FALSE;
    /**
     * Becomes TRUE while building rows if any target policy config has an active baseline; cached
     * in the segment bean so a reused table keeps it.
     */
    private Boolean m_showKeyNotation = Boolean.FALSE;
    private int m_blockSize = 0;
    private ResourceBundle m_sdkBundle = null;
    private ResourceBundle m_mntrBundle = null;
    private ResourceBundle m_templBundle = null;
    /**
     * Wrapper that holds the row list under the key tableDataKey; null until createTable runs, and
     * several getters dereference it without a check.
     */
    private DataObject m_tableData = null;
    private GenDataObjectList m_columnFormatsData = null;
    private HttpServletRequest m_request = null;
    private HttpServletResponse m_response = null;
    private DictionaryData m_errorData = null;

    /**
     * Passes through to the segment bean, so it returns either a Template or TargetSettings
     * depending on the segment type.
     */
    public Object getModelBean(
                                )
    {
        return m_mtSegmentBean.getModelBean();
    }

    /**
     * Captures the request and response for later icon paths and help links, loads three
     * locale-specific bundles, and applies any filter choice posted with the request before
     * reading the resulting modes back.
     */
    public MetricThresholdsSegmentViewBean(
                                            MetricThresholdsSegmentBean mtSegmentBean,
                                            HttpServletRequest request, HttpServletResponse response)
    {
        m_mtSegmentBean = mtSegmentBean;
        m_request = request;
        m_response = response;

        // The request is passed so the bundle matches the client locale.
        m_sdkBundle = NLSUtil.getBundle(SDKUIMsg.class.getName(),
                                        m_request);

        m_mntrBundle =
                NLSUtil.getBundle(MntrResourceBundle.class.getName(),
                                  m_request);

        m_templBundle =
                NLSUtil.getBundle(
                                   TemplateMsg.class.getName(),
                                   m_request);

        // The form name is later embedded in the submitForm JavaScript bindings.
        m_formName = m_mtSegmentBean.getFormName();
        m_type = mtSegmentBean.getType();
        // Either parameter may carry the filter choice; metricFilter wins when both are posted,
        // but neither is consulted unless viewOption is present.
        String filterOption = request.getParameter("viewOption");
        String metricFilter = request.getParameter("metricFilter");
        if (filterOption != null)
        {
            // Unknown values leave the bean's filter mode unchanged, so the previous choice stays
            // in effect.
            if (metricFilter == null)
            {
                if ("allMetrics".equals(filterOption))
                {
                    mtSegmentBean.setNewFilterMode("allMetricsMode");
                }
                else if ("metricsWithThresholds".equals(filterOption))
                {
                    mtSegmentBean.setNewFilterMode("metricsWithThresholdsMode");
                }
            }
            else
            {
                if ("allMetrics".equals(metricFilter))
                {
                    mtSegmentBean.setNewFilterMode("allMetricsMode");
                }
                else if ("metricsWithThresholds".equals(metricFilter))
                {
                    mtSegmentBean.setNewFilterMode("metricsWithThresholdsMode");
                }
            }
        }

        // Read after any update above, so the new mode reflects this request while the previous
        // mode reflects the cached table.
        m_newFilterMode = m_mtSegmentBean.getNewFilterMode();
        m_previousFilterMode = m_mtSegmentBean.getPreviousFilterMode();

        m_log.debug("In mt view bean constructor, m_type = " + m_type);
        // Cast depends on the segment type; a type outside the three known strings leaves both
        // model fields null.
        if ("templateMetricThresholdsSegment".equals(m_type))
        {
            m_template = (Template) mtSegmentBean.getModelBean();
            if (m_template != null)
            {
                m_mode = m_template.getMode();
                m_log.debug("In mt view bean constructor, m_mode = " + m_mode);
                // Copy mode is displayed like view mode, so every later check for view also covers
                // copies.
                if ("copyMode".equals(m_mode))
                    m_mode = "view";
            }
        }
        else if (("targetMetricThresholdsSegment".equals(m_type)) ||
                 ("templateMetricThresholdsSearchSegment".equals(m_type)))
        {
            // Both target and search segments hold TargetSettings; only the target type uses the
            // privilege level in its read-only checks.
            m_targetSettings = (TargetSettings) mtSegmentBean.getModelBean();
            if (m_targetSettings != null)
                m_hasPriv = m_targetSettings.getHasPriv();
            // Search-only filters; showEnabledCollectionsOnly feeds showMetric during row
            // building.
            if ("templateMetricThresholdsSearchSegment".equals(m_type))
            {
                m_metricNameFilter = mtSegmentBean.getMetricNameFilter();
                m_metricNameString = mtSegmentBean.getMetricNameString();
                m_showEnabledCollectionsOnly = mtSegmentBean.getShowEnabledCollectionsOnly();
            }
        }

    }

    public String getType(
                           )
    {
        return m_type;
    }

    public String getFormName(
                               )
    {
        return m_formName;
    }

    public MetricThresholdsSegmentBean getMTSegmentBean(
                                                         )
    {
        return m_mtSegmentBean;
    }

    /**
     * Returns the rows cached in the segment bean, which createTable reuses when the filter mode
     * has not changed.
     */
    public GenDataObjectList getMTSegmentBeanTableData(
                                                        )
    {
        return m_mtSegmentBean.getTableData();
    }

    /**
     * Stores rows in the segment bean so the next request can reuse them without rebuilding.
     */
    public void setMTSegmentBeanTableData(
                                           GenDataObjectList table)
    {
        m_mtSegmentBean.setTableData(table);
    }

    //--------------------------------------------------------------------------------------------
    // Error data is particular error data that we are posting into the MT table
    //--------------------------------------------------------------------------------------------
    public DictionaryData getErrorData(
                                        )
    {
        return m_errorData;
    }

    public void setErrorData(
                              DictionaryData data)
    {
        m_errorData = data;
    }

    /**
     * Plain holder; the code shown never reads it internally, and getSelection uses the list's own
     * block size instead.
     */
    public int getBlockSize(
                             )
    {
        return m_blockSize;
    }

    public void setBlockSize(
                              int size)
    {
        m_blockSize = size;
    }

    /**
     * Maps the internal filter mode back to the choice value used by getMetricChoices. Null or
     * unknown modes fall back to allMetrics, so the dropdown always has a valid selection.
     */
    public String getSelectedMetrics(
                                      )
    {
        if ("allMetricsMode".equals(m_newFilterMode))
            return "allMetrics";
        else if ("metricsWithThresholdsMode".equals(m_newFilterMode))
            return "metricsWithThresholds";
        else
            return "allMetrics";
    }

    /**
     * TRUE only for an editable template; target and search segments never show the button.
     */
    public Boolean getShowAddMetricsButton(
                                            )
    {
        Boolean thisBool = Boolean.FALSE;
        if ("templateMetricThresholdsSegment".equals(m_type))
        {
            if (!"view".equals(m_mode) && !"copyMode".equals(m_mode))
            {
                thisBool = Boolean.TRUE;
            }
        }
        return thisBool;
    }

    /**
     * Returns TRUE as soon as one template policy is transposed, marked for deletion and has UDM
     * in its metric name. For example, a transposed SQLUDMNUM policy with toDelete 1 yields TRUE;
     * non-template types and a missing or empty policy map give FALSE.
     */
    public Boolean getDisplayDeleteUDMInst(
                                            )
    {
        MonitoringSettings monSet = null;
        Boolean retVal = Boolean.FALSE;
        if (m_type == null)
        {
            return retVal;
        }
        if ("templateMetricThresholdsSegment".equals(m_type))
        {
            if (m_template != null)
                monSet = m_template.getMonitoringSettings();
            else
                return retVal;
            if (monSet == null)
                return retVal;
            Map m = monSet.getPolicyMap();
            if (m == null)
                return retVal;
            int size = m.size();
            if (size == 0)
                return retVal;
            // Values are copied into an array sized from the map, so the scan works on a snapshot
            // of the map's entries.
            Policy[] policies = new Policy[size];
            m.values().toArray(policies);
            for (int i = 0; i < size; i++)
            {
                Policy p = policies[i];
                if (p.getIsTransposed() == 1 && p.getToDelete() == 1)
                {
                    String mName = p.getMetricName();
                    if (mName.indexOf("UDM") >= 0)
                    {
                        retVal = Boolean.TRUE;
                        return retVal;
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Builds the two filter options; their values are the same strings the constructor recognises
     * in viewOption and metricFilter.
     */
    public DataObjectList getMetricChoices(
                                            )
    {
        GenDataObjectList metricList = new GenDataObjectList(false);

        DictionaryData dd = new DictionaryData();
        dd.put("text", m_templBundle.getString("ALL_METRICS_CHOICE"));
        dd.put("value", "allMetrics");
        metricList.addItem(dd);

        dd = new DictionaryData();
        dd.put("text", m_templBundle.getString("METRICS_WITH_THRESHOLDS_CHOICE"));
        dd.put("value", "metricsWithThresholds");
        metricList.addItem(dd);

        return metricList;
    }

    /**
     * TRUE only when rows exist and the table is editable in a way that shows the tip: a template
     * not in view mode, or any other non-target type. No data, an empty list, template view mode
     * or the target type give FALSE.
     */
    public Boolean getShowTableTip(
                                    )
    {
        Boolean showTableTip = Boolean.TRUE;

        if (m_tableData == null)
        {
            showTableTip = Boolean.FALSE;
            return showTableTip;
        }

        GenDataObjectList tableData = (GenDataObjectList) m_tableData.selectValue(null, "tableDataKey");

        if ((tableData == null) || (tableData.getMax() == 0))
        {
            showTableTip = Boolean.FALSE;
        }
        else if ("templateMetricThresholdsSegment".equals(m_type))
        {
            if ("view".equals(m_mode))
            {
                showTableTip = Boolean.FALSE;
            }
        }
        else if ("targetMetricThresholdsSegment".equals(m_type))
        {
            showTableTip = Boolean.FALSE;
        }

        return showTableTip;
    }

    /**
     * Meaningful only after createTable, which sets it from row data or restores it from the
     * segment bean.
     */
    public Boolean getShowKeyNotation(
                                       )
    {
        return m_showKeyNotation;
    }

    /**
     * Resolves the image path against the request's context path so the link works wherever the
     * application is deployed.
     */
    public String getInfoIcon()
    {
        return ServletUtil.getContextPath(m_request, "images/" + "bullseye_inlinestatus.gif");
    }

    public String getInlineInfoIcon()
    {
        return ServletUtil.getContextPath(m_request, "images/" + "infoicon_active.gif");
    }

    /**
     * Constant TRUE; no segment type or mode changes it.
     */
    public Boolean getShowCollectionScheduleColumn(
                                                    )
    {
        Boolean showCollColumn = Boolean.TRUE;

        return showCollColumn;
    }

    /**
     * Constant FALSE; template override text is still added to target rows but this flag does not
     * enable the column.
     */
    public Boolean getShowTemplateOverrideColumn(
                                                  )
    {
        Boolean showOverrideColumn = Boolean.FALSE;

        return showOverrideColumn;
    }

    /**
     * Produces a JavaScript call that submits the form with event filterMetrics. For form name f
     * the result is submitForm('f', true, {'event':'filterMetrics'}).
     */
    public String getChoiceOnChangeBinding(
                                            )
    {
        return new StringBuffer().append("submitForm('").append(
                                                                 m_formName) .append("', true, {'event':'")
                                 .append("filterMetrics") .append("'})").toString();
    }

    /**
     * The row index is inserted unquoted as the source value. For form f and row 3 the result is
     * submitForm('f', true, {'event':'goToCollectionSettings',source:3}), so rowIndex must be
     * numeric text.
     */
    public String getCollScheduleBinding(
                                          String rowIndex)
    {
        return new StringBuffer().append("submitForm('") .append(m_formName) .append("', true, {'event':'")
                                 .append("goToCollectionSettings") .append("',source:") .append(rowIndex).append
                                                                                                                  ("})").toString();
    }

    /**
     * Same shape as the collection-schedule binding but with event goToAdvancedSettings;
     * createTable passes the running row index so the server can find the clicked row.
     */
    public String getIconClickBinding(
                                       String rowIndex)
    {
        return new StringBuffer().append("submitForm('") .append(m_formName) .append("', true, {'event':'")
                                 .append(
                                          "goToAdvancedSettings") .append("',source:") .append(rowIndex) .append(
                                                                                                                    "})") .toString();
    }

    /**
     * Selections are off for template view mode and always off for target segments; every other
     * case, including search, allows them.
     */
    public Boolean getAllowSelections(
                                       )
    {
        Boolean selectionsAllowed = Boolean.TRUE;

        if ("templateMetricThresholdsSegment".equals(m_type))
        {
            if ("view".equals(m_mode))
            {
                selectionsAllowed = Boolean.FALSE;
            }
        }
        else if ("targetMetricThresholdsSegment".equals(m_type))
        {
            selectionsAllowed = Boolean.FALSE;
        }

        return selectionsAllowed;
    }

    /**
     * Only the template-search segment hides the icon column.
     */
    public Boolean getShowIconColumn(
                                      )
    {
        Boolean showIconColumn = Boolean.TRUE;

        if ("templateMetricThresholdsSearchSegment".equals(m_type))
        {
            showIconColumn = Boolean.FALSE;
        }

        return showIconColumn;
    }

    /**
     * Picks the edit icon first (a multi icon for key-based metrics, a single icon otherwise) and
     * then replaces it with eyeglasses for any read-only context: template view mode, the search
     * segment, or a target without privilege (m_hasPriv 0).
     */
    private String getIconSource(
                                  boolean isKeyMetric)
    {
        String iconPath = null;

        if (isKeyMetric)
        {
            iconPath =
                    ServletUtil.getContextPath(m_request, "images/" + "updateiconmulti_enabled.gif");
        }
        else
        {
            iconPath = ServletUtil.getContextPath(m_request, "images/" + "updateicon_enabled.gif");
        }

        // Read-only views use basic eye glasses
        if ("templateMetricThresholdsSegment".equals(m_type))
        {
            // Template RO - use basic eye glasses
            if ("view".equals(m_mode))
            {
                iconPath = ServletUtil.getContextPath(m_request, "images/" + "eyeglasses.gif");
            }
        }
        else if ("templateMetricThresholdsSearchSegment".equals(m_type) ||
                 (("targetMetricThresholdsSegment".equals(m_type)) && (m_hasPriv == 0)))
        {
            iconPath = ServletUtil.getContextPath(m_request, "images/" + "eyeglasses.gif");
        }

        return iconPath;
    }

    /**
     * Returns the same VIEW or EDIT label as the one-argument form, except that key-based metrics
     * are not given their own label here.
     */
    public String getIconShortDesc(
                                    )
    {
        if ("templateMetricThresholdsSegment".equals(m_type))
        {
            if ("view".equals(m_mode))
            {
                return m_sdkBundle.getString("VIEW");
            }
        }
        else if ("templateMetricThresholdsSearchSegment".equals(m_type) ||
                 (("targetMetricThresholdsSegment".equals(m_type)) && (m_hasPriv == 0)))
        {
            return m_sdkBundle.getString("VIEW");
        }

        return m_sdkBundle.getString("EDIT");
    }

    /**
     * The read-only checks match getIconSource, so the tooltip always agrees with the icon shown.
     * Only editable key-based metrics get the EDIT_KEY_BASED_METRIC text.
     */
    public String getIconShortDesc(
                                    boolean isKeyMetric)
    {
        if ("templateMetricThresholdsSegment".equals(m_type))
        {
            if ("view".equals(m_mode))
            {
                return m_sdkBundle.getString("VIEW");
            }
        }
        else if ("templateMetricThresholdsSearchSegment".equals(m_type) ||
                 (("targetMetricThresholdsSegment".equals(m_type)) && (m_hasPriv == 0)))
        {
            return m_sdkBundle.getString("VIEW");
        }

        if (isKeyMetric)
            return m_templBundle.getString("EDIT_KEY_BASED_METRIC");

        return m_sdkBundle.getString("EDIT");
    }

    /**
     * Starts from the segment-type rule and then applies overrides that can only turn read-only
     * on. The availability metric (Response/Status) is always read-only, target rows with an
     * active baseline are read-only, and a policy marked for deletion is read-only in every
     * segment type. m_type must be non-null; createTable returns early when it is null.
     */
    private Boolean areThresholdsReadOnly(
                                           String metricName, String metricColumn,
                                           int hasActiveBaseline, int toDelete)
    {
        Boolean thresholdReadOnly = Boolean.FALSE;
        if ("templateMetricThresholdsSegment".equals(m_type))
        {
            if ("view".equals(m_mode))
            {
                thresholdReadOnly = Boolean.TRUE;
            }
        }
        else if ("templateMetricThresholdsSearchSegment".equals(m_type))
        {
            thresholdReadOnly = Boolean.TRUE;
        }
        // target metric thresholds should be readonly only if privs are not present
        else if ("targetMetricThresholdsSegment".equals(m_type))
        {
            if (m_hasPriv == 0)
            {
                thresholdReadOnly = Boolean.TRUE;
            }
        }

        if (("Response".equals(metricName) && "Status".equals(metricColumn)) ||
            ((hasActiveBaseline == 1) && (m_type.equals("targetMetricThresholdsSegment"))))
            thresholdReadOnly = Boolean.TRUE;

        if (toDelete == 1)
            thresholdReadOnly = Boolean.TRUE;

        return thresholdReadOnly;
    }

    /**
     * Hides a metric only when the enabled-collections filter is on and a collection config is
     * found with isEnabled 0; a missing config keeps the metric visible.
     */
    private boolean showMetric(
                                MonitoringSettings monSet, Policy policy)
    {
        boolean showMetric = true;
        if (m_showEnabledCollectionsOnly == Boolean.TRUE)
        {
            CollectionConfig collCfg = null;
            // Transposed policies are looked up by metric GUID and collection name, since one
            // metric can have several collections; others are looked up by GUID alone.
            if (policy.getIsTransposed() == 1)
            {
                collCfg =
                        monSet.getCollectionConfig(policy.getMetricGuid(), policy.getCollName());
            }
            else
            {
                collCfg = monSet.getCollectionConfig(policy.getMetricGuid());
            }

            if ((collCfg != null) && (collCfg.getIsEnabled() == 0))
                showMetric = false;
        }

        return showMetric;
    }

    /**
     * Builds the seven column headers. The last column's label depends on context: Details for
     * read-only cases and advanced edit for editable ones.
     */
    private void populateTableHeaderData(
                                          GenDataObjectList tableData)
    {
        if (tableData == null)
            return;

        // Seven slots matching the seven entries built by getTableColumnFormats; slot 6 is left
        // null when no branch below assigns it, for example when m_hasPriv is still -1.
        ColumnInfo[] headers = new ColumnInfo[7];

        headers[0] = new ColumnInfo(m_mntrBundle.getString("METRIC"), null, false);
        headers[1] = new ColumnInfo(m_mntrBundle.getString("COMPARISON_OPERATOR"), null, false);
        headers[2] =
                new ColumnInfo(m_mntrBundle.getString("WARNING_THRESHOLD_COLHDR_LABEL"), null,
                               false);
        headers[3] =
                new ColumnInfo(m_mntrBundle.getString("CRITICAL_THRESHOLD_COLHDR_LABEL"), null,
                               false);
        headers[4] =
                new ColumnInfo(m_templBundle.getString("CORRECTIVE_ACTIONS_COLUMN_HEADER"), null,
                               false);
        headers[5] =
                new ColumnInfo(m_templBundle.getString("COLLECTION_SCHEDULE_COLUMN_HEADER"), null,
                               false);

        if ("templateMetricThresholdsSegment".equals(m_type))
        {
            if ("view".equals(m_mode))
            {
                headers[6] = new ColumnInfo(m_mntrBundle.getString("DETAILS"), null, false);
            }
            else
            {
                headers[6] =
                        new ColumnInfo(m_templBundle.getString("ADVANCED_EDIT_COLUMN_HEADER"),
                                       null, false);
            }
        }
        else if ("templateMetricThresholdsSearchSegment".equals(m_type))
        {
            headers[6] = new ColumnInfo(m_mntrBundle.getString("DETAILS"), null, false);
        }
        // Show Edit (priv) or View (no priv) icons
        else if ("targetMetricThresholdsSegment".equals(m_type))
        {
            if (m_hasPriv == 1)
            {
                headers[6] =
                        new ColumnInfo(m_templBundle.getString("ADVANCED_EDIT_COLUMN_HEADER"),
                                       null, false);
            }
            else
            {
                if (m_hasPriv == 0)
                    headers[6] = new ColumnInfo(m_mntrBundle.getString("DETAILS"), null, false);
            }
        }
        tableData.setColumnInfo(headers);
    }

    /**
     * Reads the header info attached by populateTableHeaderData; returns null before createTable
     * has run.
     */
    public DataObjectList getTableColumnHeaders(
                                                 )
    {
        GenDataObjectList tableData = null;

        if (m_tableData != null)
        {
            tableData = (GenDataObjectList) m_tableData.selectValue(null, "tableDataKey");
            return tableData.getColumnData();
        }
        else
            return null;
    }

    /**
     * Rebuilds the format list on every call. The seven widths 30, 10, 8, 8, 19, 19 and 6 percent
     * add up to 100 and line up by position with the seven headers.
     */
    public DataObjectList getTableColumnFormats(
                                                 )
    {
        m_columnFormatsData = new GenDataObjectList(false);

        DictionaryData colFormat = new DictionaryData();
        colFormat.put("columnDataFormat", "textFormat");
        colFormat.put("width", "30%");
        m_columnFormatsData.addItem(colFormat);

        colFormat = new DictionaryData();
        colFormat.put("columnDataFormat", "iconButtonFormat");
        colFormat.put("width", "10%");
        m_columnFormatsData.addItem(colFormat);

        colFormat = new DictionaryData();
        colFormat.put("columnDataFormat", "textFormat");
        colFormat.put("width", "8%");
        m_columnFormatsData.addItem(colFormat);

        colFormat = new DictionaryData();
        colFormat.put("columnDataFormat", "textFormat");
        colFormat.put("width", "8%");
        m_columnFormatsData.addItem(colFormat);

        colFormat = new DictionaryData();
        colFormat.put("columnDataFormat", "textFormat");
        colFormat.put("width", "19%");
        m_columnFormatsData.addItem(colFormat);

        colFormat = new DictionaryData();
        colFormat.put("columnDataFormat", "textFormat");
        colFormat.put("width", "19%");
        m_columnFormatsData.addItem(colFormat);

        colFormat = new DictionaryData();
        colFormat.put("columnDataFormat", "iconButtonFormat");
        colFormat.put("width", "6%");
        m_columnFormatsData.addItem(colFormat);

        return m_columnFormatsData;
    }

    /**
     * The table navigator counts from 1, while the list's start offset is zero-based.
     */
    public long getMinValue(
                             )
    {
        return 1;
    }

    /**
     * Total row count of the current list; requires createTable to have run first.
     */
    public long getMaxValue(
                             )
    {
        GenDataObjectList tableData = (GenDataObjectList) m_tableData.selectValue(null,
                                                                                   "tableDataKey");
        return tableData.getMax();
    }

    /**
     * Converts the zero-based start offset into the one-based value the navigator shows; a start
     * of 20 gives 21.
     */
    public long getTableValue(
                               )
    {
        GenDataObjectList tableData = (GenDataObjectList) m_tableData.selectValue(null,
                                                                                   "tableDataKey");

        long tableValue = tableData.getStart() + 1;

        if (m_log.isDebugEnabled())
            m_log.debug("in getTableValue(), list.getStart() + 1 = " + tableValue);
        return tableValue;
    }

    public DataObject getTableData(
                                    )
    {
        return m_tableData;
    }

    /**
     * The filter dropdown appears only when there is at least one row; a missing wrapper or an
     * empty list hides it.
     */
    public Boolean getShowDropDown(
                                    )
    {
        Boolean showDropDown = Boolean.TRUE;

        if (m_tableData == null)
        {
            showDropDown = Boolean.FALSE;
        }
        else
        {
            GenDataObjectList tableData = null;
            tableData = (GenDataObjectList) m_tableData.selectValue(null, "tableDataKey");
            if ((tableData == null) || (tableData.getMax() == 0))
            {
                showDropDown = Boolean.FALSE;
            }
        }

        return showDropDown;
    }

    /**
     * Collects the selected flag for each row of the visible block. With block size 10, start 20
     * and 25 rows in all, indexes 20 to 24 are read and the loop stops at 25, giving five entries.
     */
    public ArrayList getSelection(
                                   )
    {
        ArrayList selectionList = new ArrayList();
        GenDataObjectList tableData = (GenDataObjectList) m_tableData.selectValue(null,
                                                                                   "tableDataKey");

        for (int i = 0; i < tableData.getBlockSize(); i++)
        {
            HashMap selected = new HashMap();
            Object s;
            GenDataObjectList dataList = tableData;
            int index = i + dataList.getStart();
            if (index == dataList.getMax())
            {//reached end of list
                break;
            }

            DictionaryData dd = (DictionaryData) dataList.getActualItem(index);
            s = dd.selectValue(null, "selected");
            // The stored value is parsed as text, so only a case-insensitive true becomes TRUE; a
            // missing value becomes FALSE.
            selected.put("selected", new Boolean((String) s));//get if selected
            selectionList.add(selected);
        }

        return selectionList;
    }

    /**
     * Checks only each config's default parameter (key " ") and stops at the first non-blank
     * warning or critical threshold; whitespace-only values count as unset. An empty array returns
     * false.
     */
    private boolean isAnyThresholdSet(
                                       PolicyConfig[] policyConfigs)
    {
        boolean isAnyThresholdSet = false;
        String warningThreshold = null;
        String criticalThreshold = null;

        int i = 0;
        while (i < policyConfigs.length)
        {
            warningThreshold = policyConfigs[i].getPolicyConfigParam(" ").getWarnThreshold();
            if ((warningThreshold != null) && (warningThreshold.trim().length() > 0))
            {
                isAnyThresholdSet = true;
                break;
            }

            criticalThreshold = policyConfigs[i].getPolicyConfigParam(" ").getCritThreshold();
            if ((criticalThreshold != null) && (criticalThreshold.trim().length() > 0))
            {
                isAnyThresholdSet = true;
                break;
            }

            i++;
        }

        return isAnyThresholdSet;
    }

    /**
     * Either reuses the rows cached in the segment bean or rebuilds them from the monitoring
     * settings, then wraps them under tableDataKey. Must be called before the table getters, which
     * read m_tableData without checks.
     */
    public void createTable(
                             )
    {
        if (m_log.isDebugEnabled())
            m_log.debug("MetricThresholdsSegmentViewBean.createTable: IN");

        // A formatErr attribute set to TRUE on the request forces a rebuild, so rows are refreshed
        // from the model when a format error is reported.
        Boolean displayFormatErr = (Boolean) m_request.getAttribute("formatErr");

        MonitoringSettings monSet = null;
        String targetType = null;

        GenDataObjectList tableData = getMTSegmentBeanTableData();

        // The two mode references are compared directly; when they are not the same object, the
        // cache is dropped and the new mode is recorded as previous, so the next request with the
        // same mode reuses the rows.
        if (m_newFilterMode != m_previousFilterMode)
        {
            tableData = null;
            m_mtSegmentBean.setPreviousFilterMode(m_newFilterMode);
        }

        if (m_log.isDebugEnabled())
        {
            m_log.debug("m_newFilterMode = " + m_newFilterMode);
            m_log.debug("m_previousFilterMode = " + m_previousFilterMode);
        }

        if (displayFormatErr == Boolean.TRUE)
        {
            tableData = null;
        }

        // Rebuild path; everything below until the final else produces a new row list and stores
        // it back in the segment bean.
        if (tableData == null)
        {
            if (m_log.isDebugEnabled())
            {
                m_log.debug("tableData is null");
            }

            tableData = new GenDataObjectList(false);

            // Headers are attached before any early return, so even an empty table still has
            // column labels.
            populateTableHeaderData(tableData);

            // Without a segment type no rows or wrapper are produced, and m_tableData stays as it
            // was.
            if (m_type == null)
            {
                return;
            }

            if ("templateMetricThresholdsSegment".equals(m_type))
            {
                // A missing model bean yields an empty but wrapped table, so the getters that
                // dereference m_tableData still work.
                if (m_template == null)
                {
                    m_tableData = new DictionaryData("tableDataKey", tableData);
                    return;
                }
                monSet = m_template.getMonitoringSettings();
                targetType = m_template.getTargetType();
            }
            else if (("targetMetricThresholdsSegment".equals(m_type)) ||
                     ("templateMetricThresholdsSearchSegment".equals(m_type)))
            {
                if (m_targetSettings == null)
                {
                    m_tableData = new DictionaryData("tableDataKey", tableData);
                    return;
                }
                monSet = m_targetSettings.getMonitoringSettings();
                targetType = m_targetSettings.getTargetType();
            }

            // The collator follows the client locale, so the order of metric labels matches the
            // user's language.
            Locale currentLocale = NLSUtil.getClientLocale(m_request);
            Collator collator = Collator.getInstance(currentLocale);

            Map policyMap = monSet.getPolicyMap();
            int size = policyMap.size();
            int i;
            int j;

            Policy[] policies = new Policy[size];
            policyMap.values().toArray(policies);
            // Holds one sort key per policy; policies and keys are passed to the sort together,
            // and the row loop later reads keys[i] next to policies[i], so the two arrays must
            // stay index-aligned.
            CollationKey[] keys = new CollationKey[size];

            for (i = 0; i < size; i++)
            {
                Policy pi = policies[i];
                // Transposed policies have no label to localize, so they sort by collection name
                // or by a config key instead.
                if (pi.getIsTransposed() == 1)
                {
                    String tempMetricName = pi.getMetricName();
                    // For the SQL UDM metrics, sort on the Collection Name
                    if ("SQLUDMSTR".equals(tempMetricName) || "SQLUDMNUM".equals(tempMetricName))
                    {
                        keys[i] = collator.getCollationKey(pi.getCollName());
                    }
                    // Other transposed metrics sort on the last key of the policy config map
                    else
                    {
                        // The loop keeps overwriting keys[i], so the key actually used is the last
                        // one the iterator returns.
                        Map policyConfigMap = pi.getPolicyConfigMap();
                        Iterator it = policyConfigMap.keySet().iterator();
                        while (it.hasNext())
                        {
                            keys[i] = collator.getCollationKey((String) it.next());
                        }
                    }
                }
                else
                    keys[i] = collator.getCollationKey(
                                                        TargetMetricUtil.getLocalizedLabel(m_request,
                                                                                           targetType,
                                                                                           pi.getPolicyLabel(),
                                                                                           pi.getPolicyLabelNLSID()));
            }

            // first sort by the metric label
            SortVector.quickSortItemsByCollKey(keys, policies);

            // Localized event-driven text; collection schedules equal to it get a help link
            // instead of a schedule binding.
            String evntDrvn = m_mntrBundle.getString("EVENT_DRIVEN");

            DictionaryData dd = null;
            PolicyConfig policyConfig = null;
            int rowIndex = 0;

            // Builds rows in sorted order; rowIndex counts only the rows actually added, and it is
            // embedded in the click bindings.
            for (i = 0; i < size; i++)
            {
                Policy pi = policies[i];

                // Policies of type 2 and remote policies never produce rows.
                if (pi.getPolicyType() == 2)
                    continue;

                if (pi.getRemote() != 0)
                {
                    continue;
                }
                // The enabled-collection filter applies only to search results.
                if ("templateMetricThresholdsSearchSegment".equals(m_type))
                    if (showMetric(monSet, pi) == false)
                        continue;

                // Key column count and render parts are used to encode key-value labels for child
                // rows.
                int numKeys = pi.getNumKeyColumns();
                int[] keyColumnRenderParts = pi.getKeyColumnRenderPart();

                PolicyConfig[] policyCfgs = null;

                Map pcMap = pi.getPolicyConfigMap();
                // The config under key " " is the default that applies to all other key values.
                PolicyConfig dpc = pi.getPolicyConfig(" ");

                // With a default PolicyConfig (all others) and other entries, sort the others
                // by evaluation order and put the default PolicyConfig last
                if ((dpc != null) && (pcMap.size() > 1))
                {
                    // The default is removed so only the keyed configs are copied and sorted, then
                    // put back; the policy's own map is changed only for the duration of these
                    // lines.
                    pi.removePolicyConfig(" ");

                    PolicyConfig[] tmp = new PolicyConfig[pcMap.size()];
                    pcMap.values().toArray(tmp);
                    Arrays.sort(tmp, new EvalOrderComparator());
                    pi.setPolicyConfig(" ", dpc);

                    // now resize and make the last element the default threshold
                    policyCfgs = new PolicyConfig[pcMap.size()];
                    // tmp holds size-1 keyed configs in sorted order; they fill the first slots
                    // and the default takes the last. With a default plus keys A and B, policyCfgs
                    // becomes the sorted A and B followed by the default.
                    for (j = 0; j < tmp.length; j++)
                    {
                        policyCfgs[j] = tmp[j];
                    }
                    policyCfgs[pcMap.size() - 1] = dpc;
                }
                else if ((dpc == null) && (pcMap.size() >= 1))
                {
                    // With no default config, every entry is keyed and all of them are sorted.
                    policyCfgs = new PolicyConfig[pcMap.size()];
                    pcMap.values().toArray(policyCfgs);
                    Arrays.sort(policyCfgs, new EvalOrderComparator());
                }
                // If this is a metric with no Keys, then only the DPC will exist.
                // Although sorting won't be needed here, we must copy the DPC
                // into policyCfgs so that results will be rendered
                else if ((dpc != null) && (pcMap.size() == 1))
                {
                    policyCfgs = new PolicyConfig[pcMap.size()];
                    pcMap.values().toArray(policyCfgs);
                }
                // psSize decides between a single metric row and a parent row followed by one
                // child row per config.
                int psSize = policyCfgs.length;

                String rowID = "";

                // In all-metrics mode this stays true; in thresholds mode it is true only when
                // some config's default parameter has a warning or critical value.
                boolean isAnyThresholdSet = true;
                if ("metricsWithThresholdsMode".equals(m_newFilterMode))
                {
                    isAnyThresholdSet = isAnyThresholdSet(policyCfgs);
                }
                // A metric gets one row when it has exactly one config that is the default, or is
                // transposed and not a multi-key UDM. More than one config, a single keyed config
                // on a non-transposed metric, or a multi-key transposed UDM with a keyed config
                // produce a parent row plus child rows.
                if ("allMetricsMode".equals(m_newFilterMode) ||
                    (("metricsWithThresholdsMode".equals(m_newFilterMode)) && (isAnyThresholdSet)))
                {
                    // Policies with key value rows are rendered as a parent node followed by
                    // one row per policy config; all others get a single row
                    if (!((psSize > 1) ||
                        (psSize == 1 && pi.getIsTransposed() == 0 &&
                         !policyCfgs[0].getKeyValue().equals(" ")) ||
                        (psSize == 1 && pi.getMetricName().indexOf("UDM") > -1 &&
                         pi.getIsTransposed() == 1 && numKeys > 1 &&
                         !policyCfgs[0].getKeyValue().equals(" "))))
                    {
                        // render the metric node with the first policyCfgs threshold
                        if (psSize == 1)
                        {
                            // Single-row path; policyConfig keeps the metric's only config, and
                            // its baseline, corrective actions and override flag are read below.
                            policyConfig = policyCfgs[0];

                            dd = new DictionaryData();

                            // Any key columns mark the row as key-based, which picks the multi
                            // icon and the key-based edit tooltip.
                            if (numKeys > 0)
                            {
                                putData(dd, "isKeyMetric", "true");
                                putData(dd, "iconSource", getIconSource(true));
                                putData(dd, "iconShortDesc", getIconShortDesc(true));
                            }
                            else
                            {
                                putData(dd, "isKeyMetric", "false");
                                putData(dd, "iconSource", getIconSource(false));
                                putData(dd, "iconShortDesc", getIconShortDesc(false));
                            }
                            putData(dd, "isKeyValue", "false");
                            putData(dd, "offsetMetricLabel", Boolean.FALSE);

                            PolicyConfigParam thisPCP = null;

                            String policyGuid = pi.getPolicyGuid();
                            String metricName = pi.getMetricName();
                            String metricColumn = pi.getPolicyName();
                            // The label is the source string of the sort key, so a transposed
                            // metric shows its collection name or config key rather than a
                            // localized label.
                            String metricLabel = keys[i].getSourceString();

                            int isTransposed = pi.getIsTransposed();

                            PolicyConfig pc = null;

                            // Non-transposed rows are identified by the policy GUID alone.
                            if (isTransposed == 0)
                            {
                                putData(dd, "isTransposed", "false");
                                thisPCP = policyConfig.getPolicyConfigParam(" ");
                                pc = policyConfig;
                                rowID = policyGuid;
                            }
                            else if (isTransposed == 1)
                            {
                                String keyValue = null;
                                String collName;

                                collName = pi.getCollName();
                                PolicyConfig tempPC = null;
                                Map policyConfigMap = pi.getPolicyConfigMap();
                                Iterator it = policyConfigMap.keySet().iterator();
                                // Takes the last key the iterator returns, the same rule used when
                                // building sort keys.
                                while (it.hasNext())
                                {
                                    keyValue = (String) it.next();
                                }

                                // A blank key (the default " " trims to empty) on a metric with
                                // more than one key column gets a parent-node ID. For GUID G and
                                // collection C, key " " gives G|parentNode|C and key k gives
                                // G|k|C.
                                if ((pi.getNumKeyColumns() > 1) && ("".equals(keyValue.trim())))
                                    rowID =
                                            new StringBuffer() .append(policyGuid) .append("|")
                                                               .append("parentNode") .append("|") .append(pi
                                                                                                          .getCollName())
                                                               .toString();
                                else
                                    rowID =
                                            new StringBuffer() .append(policyGuid) .append("|")
                                                               .append(keyValue) .append("|")
                                                               .append(pi.getCollName()) .toString();

                                tempPC = pi.getPolicyConfig(keyValue);
                                thisPCP = tempPC.getPolicyConfigParam(" ");
                                putData(dd, "keyValue", keyValue);
                                putData(dd, "isTransposed", "true");
                                // The delete icon is shown for transposed metrics marked for
                                // deletion.
                                putData(dd, "displayDeleteUDMIcon",
                                        (pi.getToDelete() == 1) ? Boolean.TRUE : Boolean.FALSE);
                                // Transposed metrics need more than one key column to count as
                                // key-based, whereas non-transposed ones need only one.
                                if (numKeys > 1)
                                {
                                    putData(dd, "isKeyMetric", "true");
                                    putData(dd, "iconSource", getIconSource(true));
                                    putData(dd, "iconShortDesc", getIconShortDesc(true));
                                }
                                else
                                {
                                    putData(dd, "isKeyMetric", "false");
                                    putData(dd, "iconSource", getIconSource(false));
                                    putData(dd, "iconShortDesc", getIconShortDesc(false));
                                }
                                putData(dd, "collName", collName);
                                pc = tempPC;
                            }

                            putData(dd, "metricName", metricName);
                            putData(dd, "metricColumn", metricColumn);
                            putData(dd, "metricLabel", metricLabel);

                            // An active baseline matters only on target segments, where it adds an
                            // info icon and turns on the table's key notation.
                            if ((pc.getHasActiveBaseline() != 0) &&
                                (m_type.equals("targetMetricThresholdsSegment")))
                            {
                                m_showKeyNotation = Boolean.TRUE;
                                putData(dd, "showInfoIcon", Boolean.TRUE);
                            }

                            // For target policies with key-only thresholds, the default " " row
                            // has no thresholds of its own, so its values and corrective actions
                            // are shown as not applicable and it is read-only.
                            boolean isKeyonlyThrDefaultRow = false;
                            String notApplicable = m_sdkBundle.getString("NOT_APPLICABLE_SHORT");
                            if ((pi.getKeyonlyThresholds() != 0) &&
                                (m_type.equals("targetMetricThresholdsSegment")) &&
                                (pc.getKeyValue()).equals(" "))
                                isKeyonlyThrDefaultRow = true;

                            boolean isAvailMetric = false;
                            // The availability metric Response/Status has no operator or warning
                            // level; its critical column always reads as the down status.
                            if (metricName.equals("Response") && metricColumn.equals("Status"))
                            {
                                putData(dd, "comparisonOperator", "");
                                putData(dd, "warningThreshold", "");
                                putData(dd, "criticalThreshold",
                                        m_sdkBundle.getString("AVAIL_DOWN"));
                                isAvailMetric = true;
                            }
                            else
                            {
                                putData(dd, "comparisonOperator",
                                        MonitoringSettingsUtil.getConditionOperatorString(m_request,
                                                                                          pc.getConditionOperator()));
                                if (isKeyonlyThrDefaultRow == true)
                                {
                                    putData(dd, "warningThreshold", notApplicable);
                                    putData(dd, "criticalThreshold", notApplicable);
                                }
                                else
                                {
                                    putData(dd, "warningThreshold", thisPCP.getWarnThreshold());
                                    putData(dd, "criticalThreshold", thisPCP.getCritThreshold());
                                }
                            }

                            if (isKeyonlyThrDefaultRow == true)
                            {
                                putData(dd, "areThresholdsReadOnly", Boolean.TRUE);
                                putData(dd, "correctiveActions", notApplicable);
                            }
                            else
                            {
                                putData(
                                         dd,
                                         "areThresholdsReadOnly",
                                         areThresholdsReadOnly(metricName, metricColumn,
                                                               policyConfig.getHasActiveBaseline(),
                                                               pi.getToDelete()));
                                putData(dd, "correctiveActions",
                                        MonitoringSettingsUtil.getCorrectiveActionString(m_request,
                                                                                         policyConfig.getFixitJob(),
                                                                                         policyConfig.getWarnCA(),
                                                                                         policyConfig.getCritCA()));
                            }

                            // Availability rows on host or oracle_emd targets replace the computed
                            // schedule with fixed text and a help link.
                            String collectionSchedule =
                                    MonitoringSettingsUtil.getCollectionScheduleString(m_request,
                                                                                       monSet, pi);
                            if (((targetType.equals("host")) ||
                                 (targetType.equals("oracle_emd"))) && (isAvailMetric == true))
                            {
                                putData(dd, "collectionSchedule",
                                        m_mntrBundle.getString("HOST_STATUS_COLL_SCHEDULE"));
                                putData(dd, "showInlineInfoIcon", Boolean.TRUE);

                                putData(
                                         dd,
                                         "inlineInfoIconDest",
                                         Help.selectHelpTopicsValue(m_request, m_response,
                                                                    "oem_admin_cs_mon_temp_info"));
                            }
                            else
                            {
                                // Event-driven schedules get a help link and no schedule binding;
                                // other schedules get a clickable binding except in search
                                // results.
                                if ((collectionSchedule != null) &&
                                    (collectionSchedule.equals(evntDrvn)))
                                {
                                    putData(dd, "collectionSchedule", collectionSchedule);
                                    putData(dd, "showInlineInfoIcon", Boolean.TRUE);
                                    putData(
                                             dd,
                                             "inlineInfoIconDest",
                                             Help.selectHelpTopicsValue(m_request, m_response,
                                                                        "oem_admin_cs_mon_temp_event_driven"));
                                }
                                else
                                {
                                    putData(dd, "collectionSchedule", collectionSchedule);
                                    if (!("templateMetricThresholdsSearchSegment".equals(m_type)))
                                    {
                                        putData(
                                                 dd,
                                                 "collScheduleBinding",
                                                 getCollScheduleBinding(new StringBuffer()
                                                                                .append(rowIndex)
                                                                                .append("")
                                                                                .toString()));
                                    }
                                }
                            }

                            // The template override text is added only for target rows, using the
                            // row's config.
                            if ("targetMetricThresholdsSegment".equals(m_type))
                            {
                                putData(dd, "templateOverride",
                                        MonitoringSettingsUtil.getTemplateOverrideString(m_request,
                                                                                         policyConfig
                                                                                                .getPreventOverride()));
                            }

                            putData(dd, "rowID", rowID);

                            // Bound to the current rowIndex, which is incremented only after the
                            // row is added, so each binding matches its row position.
                            putData(dd, "iconClickBinding", getIconClickBinding(new Integer(
                                                                                             rowIndex)
                                                                                                      .toString()));

                            tableData.addItem(dd);
                            rowIndex++;
                        }
                    }
                    else
                    {
                        // Parent row for a keyed metric: it carries labels and icons but no
                        // thresholds, and it is always read-only.
                        dd = new DictionaryData();
                        putData(dd, "metricName", pi.getMetricName());
                        putData(dd, "metricColumn", pi.getPolicyName());

                        if (numKeys > 0)
                        {
                            putData(dd, "isKeyMetric", "true");
                            putData(dd, "iconSource", getIconSource(true));
                            putData(dd, "iconShortDesc", getIconShortDesc(true));
                        }
                        else
                        {
                            putData(dd, "isKeyMetric", "false");
                            putData(dd, "iconSource", getIconSource(false));
                            putData(dd, "iconShortDesc", getIconShortDesc(false));
                        }
                        putData(dd, "isKeyValue", "false");
                        putData(dd, "offsetMetricLabel", Boolean.FALSE);

                        putData(dd, "areThresholdsReadOnly", Boolean.TRUE);
                        putData(dd, "comparisonOperator", "");
                        putData(dd, "warningThreshold", "");
                        putData(dd, "criticalThreshold", "");
                        putData(dd, "correctiveActions", "");
                        // The schedule is computed here but left blank on the parent; the child
                        // rows below reuse it.
                        String collectionSchedule =
                                MonitoringSettingsUtil.getCollectionScheduleString(m_request,
                                                                                   monSet, pi);
                        putData(dd, "collectionSchedule", "");

                        putData(dd, "collName", pi.getCollName());
                        putData(dd, "metricLabel", keys[i].getSourceString());

                        // Parent row IDs end in parentNode, with the collection name added for
                        // transposed metrics; for GUID G this gives G|parentNode or
                        // G|parentNode|C.
                        if (pi.getIsTransposed() == 0)
                            rowID =
                                    new StringBuffer() .append(pi.getPolicyGuid()) .append("|")
                                                       .append("parentNode") .toString();
                        else
                            rowID =
                                    new StringBuffer() .append(pi.getPolicyGuid()) .append("|")
                                                       .append("parentNode") .append("|")
                                                       .append(pi.getCollName()) .toString();
                        putData(dd, "rowID", rowID);

                        if (pi.getIsTransposed() == 0)
                            putData(dd, "isTransposed", "false");
                        else
                        {
                            putData(dd, "isTransposed", "true");
                            putData(dd, "displayDeleteUDMIcon",
                                    (pi.getToDelete() == 1) ? Boolean.TRUE : Boolean.FALSE);
                        }

                        putData(dd, "iconClickBinding", getIconClickBinding(new Integer(rowIndex)
                                                                                               .toString()));

                        tableData.addItem(dd);
                        rowIndex++;

                        // Render a row for each policy config of the metric
                        for (j = 0; j < psSize; j++)
                        {
                            // Child rows follow the sorted config order, so the default All Others
                            // row comes last when present.
                            policyConfig = policyCfgs[j];

                            // The default config of a target policy with key-only thresholds is
                            // skipped entirely among the children.
                            if (!((pi.getKeyonlyThresholds() != 0) &&
                                  (m_type.equals("targetMetricThresholdsSegment")) &&
                                  ((policyConfig.getKeyValue()).equals(" "))))
                            {
                                dd = new DictionaryData();

                                // Target rows for push-enabled policies whose config has a
                                // non-zero key operator are flagged as incorrectData; all other
                                // rows get FALSE.
                                if ((pi.getHasPush() == 1) && (policyConfig.getKeyOperator() != 0) && ("targetMetricThresholdsSegment".equals(m_type)))
                                {
                                    putData(dd, "incorrectData", Boolean.TRUE);
                                }
                                else
                                {
                                    putData(dd, "incorrectData", Boolean.FALSE);
                                }

                                putData(dd, "collName", pi.getCollName());

                                PolicyConfigParam policyConfigParam = null;
                                policyConfigParam = policyConfig.getPolicyConfigParam(" ");

                                String warnThr, critThr;
                                warnThr = policyConfigParam.getWarnThreshold();
                                critThr = policyConfigParam.getCritThreshold();

                                if ("allMetricsMode".equals(m_newFilterMode) ||
                                    (("metricsWithThresholdsMode".equals(m_newFilterMode)) &&
                                     (((warnThr != null) && (warnThr.trim().length() > 0)) ||
                                      ((critThr != null) && (critThr.trim().length() > 0)))) ||
                                    (isAnyThresholdSet))
                                {
                                    String warningThreshold = warnThr;
                                    String criticalThreshold = critThr;

                                    String keyValue = policyConfig.getKeyValue();
                                    String[] keyValuePart = policyConfig.getKeyValuePart();
                                    int[] keyOperatorPart = policyConfig.getKeyOperatorPart();

                                    String labelValue = null;

                                    // The default key shows the All Others label; other keys are
                                    // shown as encoded text built from their parts, operators and
                                    // render settings.
                                    if (keyValue.equals(" "))
                                        labelValue = m_mntrBundle.getString("ALL_OTHERS_LABEL");
                                    else
                                    {
                                        labelValue =
                                                MonitoringSettingsUtil.getEncodedKeyValueString(keyValuePart,
                                                                                                keyOperatorPart,
                                                                                                keyColumnRenderParts,
                                                                                                numKeys);
                                    }

                                    putData(dd, "keyValue", keyValue);
                                    putData(dd, "metricLabel", labelValue);

                                    // Child rows with an active baseline turn on key notation the
                                    // same way single rows do.
                                    if ((policyConfig.getHasActiveBaseline() != 0) &&
                                        (m_type.equals("targetMetricThresholdsSegment")))
                                    {
                                        m_showKeyNotation = Boolean.TRUE;
                                        putData(dd, "showInfoIcon", Boolean.TRUE);
                                    }

                                    // Child rows are never key-based themselves; they are marked
                                    // as key values and indented under their parent.
                                    putData(dd, "isKeyMetric", "false");
                                    putData(dd, "iconSource", getIconSource(false));
                                    putData(dd, "iconShortDesc", getIconShortDesc(false));

                                    putData(dd, "isKeyValue", "true");
                                    putData(dd, "offsetMetricLabel", Boolean.TRUE);

                                    putData(dd, "metricName", pi.getMetricName());
                                    putData(dd, "metricColumn", pi.getPolicyName());
                                    putData(
                                             dd,
                                             "comparisonOperator",
                                             MonitoringSettingsUtil.getConditionOperatorString(m_request,
                                                                                               policyConfig.getConditionOperator()));
                                    putData(dd, "warningThreshold", warningThreshold);
                                    putData(dd, "criticalThreshold", criticalThreshold);

                                    // Read-only status is worked out per config, so one child can
                                    // be locked by a baseline while its siblings stay editable.
                                    Boolean isReadOnly =
                                            areThresholdsReadOnly(pi.getMetricName(),
                                                                  pi.getPolicyName(),
                                                                  policyConfig.getHasActiveBaseline(),
                                                                  pi.getToDelete());
                                    putData(dd, "areThresholdsReadOnly", isReadOnly);
                                    String fixitJob = policyConfig.getFixitJob();
                                    putData(dd, "correctiveActions",
                                            MonitoringSettingsUtil.getCorrectiveActionString(m_request,
                                                                                             fixitJob,
                                                                                             policyConfig.getWarnCA(),
                                                                                             policyConfig.getCritCA()));
                                    if ((collectionSchedule != null) &&
                                        (collectionSchedule.equals(evntDrvn)))
                                    {
                                        putData(dd, "collectionSchedule", collectionSchedule);
                                        putData(dd, "showInlineInfoIcon", Boolean.TRUE);
                                        putData(
                                                 dd,
                                                 "inlineInfoIconDest",
                                                 Help.selectHelpTopicsValue(m_request, m_response,
                                                                            "oem_admin_cs_mon_temp_event_driven"));
                                    }
                                    else
                                    {
                                        putData(dd, "collectionSchedule", collectionSchedule);
                                        if (!("templateMetricThresholdsSearchSegment".equals(m_type)))
                                        {
                                            putData(
                                                     dd,
                                                     "collScheduleBinding",
                                                     getCollScheduleBinding(new StringBuffer()
                                                                                    .append(rowIndex)
                                                                                    .append("")
                                                                                    .toString()));
                                        }
                                    }

                                    String rowID2 = "";
                                    // Child IDs combine GUID and key value, plus the collection
                                    // name when transposed; GUID G with key k gives G|k or G|k|C.
                                    if (pi.getIsTransposed() == 0)
                                        rowID2 =
                                                new StringBuffer() .append(pi.getPolicyGuid())
                                                                   .append("|") .append(keyValue)
                                                                   .toString();
                                    else
                                        rowID2 =
                                                new StringBuffer() .append(pi.getPolicyGuid())
                                                                   .append("|") .append(keyValue)
                                                                   .append("|")
                                                                   .append(pi.getCollName())
                                                                   .toString();

                                    if ("targetMetricThresholdsSegment".equals(m_type))
                                    {
                                        putData(dd, "templateOverride",
                                                MonitoringSettingsUtil.getTemplateOverrideString(m_request,
                                                                                                 policyConfig
                                                                                                        .getPreventOverride()));
                                    }

                                    putData(dd, "rowID", rowID2);

                                    if (pi.getIsTransposed() == 0)
                                        putData(dd, "isTransposed", "false");
                                    else
                                    {
                                        putData(dd, "isTransposed", "true");
                                        // Child rows carry the deletion mark under deleteUDMValue,
                                        // while parent and single rows use displayDeleteUDMIcon.
                                        putData(dd, "deleteUDMValue",
                                                (pi.getToDelete() == 1) ? Boolean.TRUE
                                                                        : Boolean.FALSE);
                                    }

                                    putData(
                                             dd,
                                             "iconClickBinding",
                                             getIconClickBinding(new Integer(rowIndex)
                                                                                      .toString()));

                                    tableData.addItem(dd);
                                    rowIndex++;
                                }
                            }
                        }
                    }
                }
            }

            m_log.debug("tableData.getMax() = " + tableData.getMax());

            // Cached in the segment bean so that a later request with the same filter mode skips
            // the rebuild.
            setMTSegmentBeanTableData(tableData);

            // Only target segments persist the key-notation flag, since only they can set it.
            if (m_type.equals("targetMetricThresholdsSegment"))
            {
                m_mtSegmentBean.setShowKeyNotation(m_showKeyNotation);
            }

            m_tableData = new DictionaryData("tableDataKey", tableData);
        }
        else
        {
            // Reuse path: the cached rows are wrapped as they are, keeping their start offset so
            // paging stays where it was.
            m_log.debug("tableData is NOT null");

            m_tableData = new DictionaryData("tableDataKey", tableData);

            // Restores the flag saved during the earlier build, since no rows were scanned this
            // time.
            if (m_type.equals("targetMetricThresholdsSegment"))
            {
                m_showKeyNotation = m_mtSegmentBean.getShowKeyNotation();
            }

            m_log.debug("tableData start = " + tableData.getStart());
        }

        if (m_log.isDebugEnabled())
            m_log.debug("MetricThresholdsSegmentViewBean.createTable: OUT");
    }

    /**
     * Stores the value under the key, turning null into an empty string so the page never sees a
     * null cell; a null dictionary or key is ignored.
     */
    void putData(DictionaryData d, String key, Object value)
    {
        if ((d == null) || (key == null))
            return;

        if (value == null)
            d.put(key, "");
        else
            d.put(key, value);
    }

}
