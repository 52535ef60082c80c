/*
 * Builds the data behind a per-key threshold table for one metric column, in either a target flow
 * or a template flow, chosen by the page file name. The constructor reads the page properties,
 * resolves the column and key labels, and composes a session cache key. setModelBean then supplies
 * the monitoring settings and privilege. init must run after both: it reuses the session map
 * stored under that key, or clones the policy, builds the table with createTable and caches the
 * result. The page reads the table, tips and flags through the getters. checkMetricParentage and
 * checkForWarnCritTip call stored database functions to set two more tip flags.
 */
package oracle.sysman.eml.metrics.target;

import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DictionaryData;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.VersionUtil;
import oracle.sysman.emSDK.util.mtrx.TargetMetricUtil;
import oracle.sysman.eml.admin.rep.AdminData;
import oracle.sysman.eml.ecm.search.util.SearchResourceBundle;
import oracle.sysman.eml.metrics.template.Template;
import oracle.sysman.eml.mntr.metrics.MetricColumnMetadata;
import oracle.sysman.eml.mntr.metrics.MetricDetailUtil;
import oracle.sysman.eml.mntr.util.GenDataObjectList;
import oracle.sysman.resources.MntrResourceBundle;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.sysman.util.servlet.ServletUtil;

import org.apache.log4j.Category;

/**
 * Each instance is bound to the request and servlet context of the PageInfo it was built from, and
 * all its state is derived from that one request.
 */
public class AdvancedSettingsTableViewBean
{
  /**
   * Logger used only by the two stored-function checks, for debug traces and for SQLException
   * reports.
   */
  private static final Category m_log = Category.getInstance(AdvancedSettingsTableViewBean.class);

  /**
   * When the metric name equals this value, createTable adds an alert-log suppress-pattern field,
   * read from the collection properties under the key that follows.
   */
  public static final String GENERIC_ALERT_LOG_METRIC = "alertLog";
  public static final String GENERIC_ALERT_LOG_METRIC_SUPPRESS_PATTERN = "ignorePattern";

  private ServletContext m_context = null;
  private HttpServletRequest m_request = null;
  /**
   * Page name compared against literal paths throughout; the target and template paths select
   * different property keys, cache keys and row rules.
   */
  private String m_fileName = null;
  private Map m_prop = null;
  private ResourceBundle m_mntrRB = null;
  /**
   * Session cache key built by plain concatenation with no separators; e.g. target "db1", type
   * "t1", metric "m", column "c" gives "metrics/target/advancedSettingsTabledb1t1mc".
   */
  private String m_cacheName = null;
  private String m_targetName = null;
  private String m_targetType = null;
  private String m_templateName = null;
  private String m_mode = null;  
  private String m_metricName = null;
  private String m_metricColumn = null;
  private String m_metricColumnGuid = null;
  private String m_metricColumnLabel = null;
  private String m_keyColumnLabel = null;
  /**
   * Five slots of localized key labels, indexed by key number minus one; a slot stays null when
   * that key has no metadata.
   */
  private String[] m_keyColumnLabelPart = null;
  private String m_nodeValue = null;
  private String m_errorMessage = null;
  private String m_warningMessage = null;
  /**
   * Page flags kept as the strings "true" or "false" rather than booleans.
   */
  private String m_warningOccurred = "false";
  private String m_tip_NoWcForPush = "false";
  private String m_header = null;
  private String m_displayTipPart = "";
  private String m_displayTipForExistingTbsp = "";
  private Boolean m_showKeyNotation = Boolean.FALSE;
  private Boolean m_hasPriv = Boolean.FALSE;
  private Boolean m_supportedAgent = Boolean.TRUE;
  private Boolean m_hideTipPart = Boolean.FALSE;
  /**
   * Despite its name, it is TRUE exactly when m_displayTipForExistingTbsp holds tip text.
   */
  private Boolean m_hideTipPartForExistingTbsp = Boolean.FALSE;
  private Boolean m_showKeyValueTip = Boolean.FALSE;
	private Boolean m_showWarnCritTip = Boolean.FALSE;
  /**
   * Overwritten by every rendered row in createTable, so it ends with the last rendered row's push
   * value, which init stores in the cache under "isPush".
   */
  private int m_isPush;
  private String m_colName = "";         /*New columnName passed for searching collection  */
  /**
   * "N" or "Y"; it becomes "Y" in the target flow when the policy has push, and the tip methods
   * pick their text from it.
   */
  private String m_hideTip = "N";
  private boolean m_showHealthHeader = false;
  private Object m_modelBean = null;
  private MonitoringSettings m_MSBean = null;
  private DictionaryData m_tableData = null;
  private DictionaryData m_errorData = null;
  /**
   * Stays 1 unless a transposed multi-key UDM policy sets it from keyColumnRenderPart[0]; a value
   * of 0 makes createTable drop the first of its five key slots.
   */
  private int m_displayFirstKeyColumn = 1;
  /**
   * 0 for a TargetSettings model and 1 for a Template model; createTable uses it to decide whether
   * mark-for-delete is displayed.
   */
  private int m_accessContext = 0;
 
  public AdvancedSettingsTableViewBean(PageInfo pageInfo)
  {
    m_context = pageInfo.getServletContext();
    m_request = pageInfo.getServletRequest();
    m_fileName = pageInfo.getFileName();    
    m_prop = pageInfo.getProperties();
    m_mntrRB = NLSUtil.getBundle(MntrResourceBundle.class.getName(), m_request);
    String cacheName = null;

    // The target flow keys its cache by target name and type; the template flow uses
    // template-specific properties instead.
    if (m_fileName.equals("metrics/target/advancedSettingsTable"))
    {
      m_targetName = (String)m_prop.get("target");
      m_targetType = (String)m_prop.get("type");
      cacheName = "metrics/target/advancedSettingsTable" + m_targetName + m_targetType;
    }
    else if (m_fileName.equals("metrics/template/advancedSettingsTable"))
    {
      m_templateName = (String)m_prop.get("templateName");
      m_targetType = (String)m_prop.get("templateTargetType");
      m_mode = (String)m_prop.get("mode");
      // An existing template in a non-create mode includes its name in the cache key; create and
      // createLike leave it out. The mode property must be present whenever templateName is,
      // because it is dereferenced here.
      if ((m_templateName != null) && !(m_mode.equals("create") || m_mode.equals("createLike")))
      {
        cacheName = "metrics/template/advancedSettingsTable" + m_templateName + m_targetType + m_mode;
      }
      else
      {
        cacheName = "metrics/template/advancedSettingsTable" + m_targetType + m_mode;
      }
      // Only the template page gets the setup tabs and the health header.
      Link[] links = AdminData.getSetupTabs(m_request);
      m_request.setAttribute("setupLinks", links);
      m_showHealthHeader = true;      
    }
    m_metricName = (String)m_prop.get("metric");
    m_metricColumn = (String)m_prop.get("metricColumn");
    /* Appending metricColumn to cacheName so that we have unique cache for Column Advance Settings */
    m_cacheName = cacheName + m_metricName + m_metricColumn;
	// Collection name used together with the column guid to look up the policy and, for UDMs, the
	// collection config.
	m_colName = (String)m_prop.get("collName");    /* New columnName Parameter */
                        
    /* get the metric column metadata */
    MetricColumnMetadata metricCol = MetricDetailUtil.getMetricColumnMetadata(m_context, m_request, null, m_targetType, m_metricName, m_metricColumn);
    // If metadata is missing, the guid stays null, which is flagged as noMetricErr below.
    if (metricCol != null) 
    {
      m_metricColumnGuid = metricCol.getGuid();
      m_metricColumnLabel = TargetMetricUtil.getLocalizedLabel(m_request, m_targetType, metricCol.getLabel(), metricCol.getLabelNLSId());
      m_keyColumnLabelPart = new String[5];
      int keyNumBase = 1;
      // Key numbers are 1-based, so key 2's label lands in slot 1.
      int i = keyNumBase;
      for (; i <= metricCol.getNumKeys(); ++i)
      {
        MetricColumnMetadata keyCol = metricCol.getKeyColumnMetadata(i);
        if (keyCol != null) 
        {
          m_keyColumnLabelPart[i - 1] = TargetMetricUtil.getLocalizedLabel(m_request, m_targetType, keyCol.getLabel(), keyCol.getLabelNLSId());
        }
      }
    } // if (metricCol != null)
  
    if (m_metricColumnGuid == null)
    {
      m_request.setAttribute("noMetricErr", Boolean.TRUE);
    }
  }

  /**
   * Must be called before init and createTable, because both read m_MSBean and m_hasPriv set here.
   */
  public void setModelBean(Object bean) 
  {
    m_modelBean = bean;
    if (bean instanceof TargetSettings)
    {
      TargetSettings model = (TargetSettings)bean;
      m_MSBean = model.getMonitoringSettings();
      setHasPriv(model.getHasPriv());
      m_accessContext = 0;
      // An empty agent version is not compared
      String agentVersion = model.getAgentVersion();
      // A non-empty agent version that compares below "10.2" marks the agent unsupported. That
      // turns off all tip text, since the tip setters and getTipDisplay check m_supportedAgent.
      if (agentVersion.trim().equals("") == false) 
      {
        if (VersionUtil.compareVersions(agentVersion, "10.2") < 0) 
        {
          m_supportedAgent = Boolean.FALSE;
        }
      } // if (agentVersion.equals("") == false)
    } // if (bean instanceof TargetSettings)
    else if (bean instanceof Template)
    {
      //Model is of type Template
      Template model = (Template)bean;
      m_MSBean = model.getMonitoringSettings();
      m_accessContext = 1;
      String mode = model.getMode();
      // A template grants edit privilege only in the create, edit and createLike modes; any other
      // mode, such as view, is read-only.
      if (mode.equals("create") || mode.equals("edit") || mode.equals("createLike"))
      {
        setHasPriv(Boolean.TRUE);
      }
      else
      {
        setHasPriv(Boolean.FALSE);
      }
    }
  }

  public Object getModelBean() 
  {
    return m_modelBean;
  }

  /**
   * Requires setModelBean first. If the model has no matching policy, it sets noMetricDataErr and
   * returns with m_tableData still null, without caching anything.
   */
  public void init()
  {
    HttpSession userSession = m_request.getSession();
    CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(m_context, "oracle.sysman.emSDK.svc.cache.CacheManager");
    // The map under m_cacheName holds the policy clone, table, "map", isPush, supportedAgent,
    // hasPriv and keyColumnLabel between requests of the same session.
    HashMap cachedMap = (HashMap) cacheMgr.getCachedObject(userSession, m_cacheName);
    if (cachedMap == null)
    {
      cachedMap = new HashMap();
    }

    m_tableData = (DictionaryData)cachedMap.get("table");
    Policy policy = (Policy)cachedMap.get("policy");
    m_keyColumnLabel = (String)cachedMap.get("keyColumnLabel");
    int numKeyColumns = 0;
    int[] keyColumnRenderPart = null;
    // m_displayFirstKeyColumn is recomputed from the cached policy, because each new bean starts
    // at the default of 1.
    if (policy != null)
    {
      numKeyColumns = policy.getNumKeyColumns();
      keyColumnRenderPart = policy.getKeyColumnRenderPart();
      if (numKeyColumns > 1  && policy.getIsTransposed() == 1 && policy.getMetricName().indexOf("UDM") >= 0)
        m_displayFirstKeyColumn = keyColumnRenderPart[0];
    }
    // A missing table means a first visit; a policy found in the map without a table is reused
    // rather than fetched again.
    if (m_tableData == null)
    {
      if (policy == null) // Not in cache
      {
        policy = m_MSBean.getPolicy(m_metricColumnGuid, m_colName);
        if (policy == null)
        {
          m_request.setAttribute("noMetricDataErr", Boolean.TRUE);
          return;
        }
        // Cloning keeps later edits to the cached copy from reaching the model's own policy
        // object.
        policy = (Policy)policy.clone();                      // Clone the cached policy before update
      }
      numKeyColumns = policy.getNumKeyColumns();
      keyColumnRenderPart = policy.getKeyColumnRenderPart();
      if (numKeyColumns > 1  && policy.getIsTransposed() == 1 && policy.getMetricName().indexOf("UDM") >= 0)
        m_displayFirstKeyColumn = keyColumnRenderPart[0];

      m_keyColumnLabel = MonitoringSettingsUtil.getKeyColumnLabel(m_keyColumnLabelPart, keyColumnRenderPart, numKeyColumns);
      m_tableData = new DictionaryData();
      createTable(policy, m_tableData);
      // An existing "map" entry is kept as is; an empty one is created only when absent.
      HashMap m_map = (HashMap)cachedMap.get("map");
      if (m_map == null)
      {
        m_map = new HashMap();
      }
      // These entries reflect the privilege and agent support at first build; later requests read
      // the table from here and skip rebuilding.
      cachedMap.put("policy", policy);
      cachedMap.put("table", m_tableData);
      cachedMap.put("map", m_map);
      cachedMap.put("isPush", new Integer(m_isPush));
      cachedMap.put("supportedAgent", m_supportedAgent);
      cachedMap.put("hasPriv", m_hasPriv);
      cachedMap.put("keyColumnLabel", m_keyColumnLabel);
    }
    
    /* Set the warning messages */
    setWarningOccurred("false");
    // Flags are reset before being recomputed. setHideTip must run before the tip setters below,
    // because they read m_hideTip.
    setTip_NoWildcardForPushMetric("false");
    setHideTip("N");
    // In the target flow a push policy switches the tips to "Y". It adds a warning when any config
    // uses a key operator, which hasWildCard detects.
    if ((m_fileName.equals("metrics/target/advancedSettingsTable")) && policy != null && policy.getHasPush() == 1)
    {
      setHideTip("Y");
      if (hasWildCard(policy))
      {
        setWarningMessage(m_mntrRB.getString("WARN_WILL_REMOVE_BAD_KEY"));
        setWarningOccurred("true");
      }
    }
    
    // The key-part tip is set only in the template flow or for policies without push.
    if (m_fileName.equals("metrics/template/advancedSettingsTable") || policy.getHasPush() == 0) 
    {
      setTipDisplayPart();
    }

    setTipDisplayForExistingTbsp();

    // The delete mark is refreshed from the policy on every call, even when the table came from
    // the cache.
    if (policy.getToDelete() == 1) 
    {
      m_tableData.put("markForDelete", Boolean.TRUE);                
    } 
    else 
    {
      m_tableData.put("markForDelete", Boolean.FALSE);
    }

    setShowKeyNotation(policy);
    // Re-stores the map with Long.MAX_VALUE as the last argument, so the entries put above are
    // kept for the session.
    cacheMgr.setCachedObject(userSession, m_cacheName, cachedMap, Long.MAX_VALUE);
  }

  /* Checks whether any policy config of the policy uses a wildcard key operator */
  private boolean hasWildCard(Policy policy)
  {
    // A null policy counts as having no wildcard.
    if (policy == null)
    {
      return false;
    }

    Map configs = policy.getPolicyConfigMap();
    Iterator configsIter = configs.keySet().iterator();
    while (configsIter.hasNext())
    {
     PolicyConfig config = (PolicyConfig)configs.get(configsIter.next());
      // Returns at the first config whose key operator is positive; a policy with no configs
      // yields false.
      if (config.getKeyOperator() > 0)
      {
        return true;
      }
    }

    return false;
  }
   
  /* Builds the table data for the policy */
  private void createTable(Policy policy, DictionaryData tableData)
  {
    GenDataObjectList rows = new GenDataObjectList();
    DictionaryData row = null;
    
    ResourceBundle searchRb = NLSUtil.getBundle(SearchResourceBundle.class.getName(), m_request);

    int numKeyColumns = policy.getNumKeyColumns();
    int[] keyColumnRenderPart = policy.getKeyColumnRenderPart();
    int numKeyColumnsRendered = 0;

    // Without privilege the delete checkbox is read-only; the thresholds are made read-only per
    // row further down.
    if (m_hasPriv == false) 
    {
      tableData.put("markForDeleteReadOnly", Boolean.TRUE);
    } 
    else 
    {
      tableData.put("markForDeleteReadOnly", Boolean.FALSE);
    }

    // Each key column with a nonzero render part gets a visibility flag and is counted. E.g.
    // render parts {1,0,1} show parts 0 and 2, giving a count of 2.
    for (int i=0; i < numKeyColumns; i++) 
    {
      if (keyColumnRenderPart[i] != 0) 
      { 
        tableData.put("showKeyValuePart"+i, Boolean.TRUE);
        numKeyColumnsRendered++;
      }
    }

    Map policyConfigMap = policy.getPolicyConfigMap();

    PolicyConfig[] policyConfigs = new PolicyConfig[policyConfigMap.size()];
    policyConfigMap.values().toArray(policyConfigs);
    
    // The configs are sorted with EvalOrderComparator, so rows appear in the order it defines
    // rather than in map order.
    Arrays.sort(policyConfigs, new EvalOrderComparator());
    // Ends as the first non-null message among the rendered rows.
    String alertMessage = null;
    for (int i=0; i < policyConfigs.length; i++) 
    {
      String keyValue = policyConfigs[i].getKeyValue();

      // Do not render Row 0 if keyOnly Thresholds are in effect and we are in the Target launched flow
      if (policy.getKeyonlyThresholds() == 0 || m_fileName.equals("metrics/target/advancedSettingsTable") == false || keyValue.equals(" ") == false) 
      {
        if (alertMessage == null)
        {
          alertMessage = policyConfigs[i].getMessage();
        }
        row = new DictionaryData();
        String[] keyValuePart = policyConfigs[i].getKeyValuePart();
        int[] keyOperatorPart = policyConfigs[i].getKeyOperatorPart();

        // Each row fills one cell per key column; the catch-all row (key value " ") shows the
        // ALL_OTHERS label in every key cell instead of encoded parts.
        String[] encodedKeyValuePart = MonitoringSettingsUtil.getEncodedKeyValuePart(keyValuePart, keyOperatorPart, numKeyColumns);
        for (int j=0; j < numKeyColumns; j++) 
        {
          // the keyValue " " is for Row 0 Catch All ALL_OTHERS if that row is included
          if (keyValue.equals(" ") == false) 
          {
            row.put("keyValuePart"+j, encodedKeyValuePart[j]);
          } 
          else 
          {
            row.put("keyValuePart"+j, m_mntrRB.getString("ALL_OTHERS_LABEL"));
          }
        }

        //Flag rows with a key operator if policy has push metrics and file is metrics/target/advancedSettingsTable
        if (policy.getHasPush() == 1 &&		 
            (policyConfigs[i].getKeyOperator() != 0) &&
            (m_fileName.equals("metrics/target/advancedSettingsTable"))) 
        {	
          //This row to be shown with error icon		 
          row.put("incorrectData", Boolean.TRUE);
        } 
        else 
        {	
          //This row to be shown as normal		 
          row.put("incorrectData", Boolean.FALSE);
        } 
		  	
        // In the target flow, a row with an active baseline gets the info icon, and its thresholds
        // become read-only below.
        if (policyConfigs[i].getHasActiveBaseline() != 0 && m_fileName.equals("metrics/target/advancedSettingsTable")) 
        {
           row.put("showInfoIcon", Boolean.TRUE);
        }
        String comp_op = MonitoringSettingsUtil.getConditionOperatorString(m_request, policyConfigs[i].getConditionOperator());
        row.put("comparisionOp", comp_op);
        // Thresholds come from the config parameter stored under the single-space key; if it is
        // missing, the warning and critical cells stay unset.
        PolicyConfigParam configParam = policyConfigs[i].getPolicyConfigParam(" ");

        if (configParam != null) 
        {
          String warnThreshold = configParam.getWarnThreshold();
          String critThreshold = configParam.getCritThreshold();
          if (warnThreshold != null)
          {
            row.put("warning", warnThreshold);
          }
          if (critThreshold != null)
          {
            row.put("critical", critThreshold);
          }
        }

        //Thresholds are read only if marked for delete, without privilege or with an active baseline in the target flow
        if ((policy.getToDelete() == 1) || ((m_hasPriv == false) || ((policyConfigs[i].getHasActiveBaseline() != 0) && m_fileName.equals("metrics/target/advancedSettingsTable"))))
        {
          row.put("thresholdReadOnly", Boolean.TRUE);
        }

        String fixitJob = policyConfigs[i].getFixitJob();
        CorrectiveAction warnCA = policyConfigs[i].getWarnCA();
        CorrectiveAction critCA = policyConfigs[i].getCritCA();
        row.put("correctiveAction", MonitoringSettingsUtil.getCorrectiveActionString(m_request, fixitJob, warnCA, critCA));

        row.put("keyValue", keyValue);
        // The evaluation order is stored as a string through concatenation with "".
        row.put("evalOrder", policyConfigs[i].getEvalOrder() + "");
		  
		    m_isPush = policyConfigs[i].getIsPush();
		  
        rows.addItem(row);
      }
    }	

    // Headers are laid out as five key-column slots, then the four fixed columns. For transposed
    // multi-key UDMs, only slot 1 gets the combined key label; when m_displayFirstKeyColumn is 0,
    // slot 0 is skipped and four slots remain.
    GenDataObjectList columns = new GenDataObjectList(false);
    if (numKeyColumns > 1 && policy.getIsTransposed() == 1 && policy.getMetricName().indexOf("UDM") >= 0)
    {
      int i = 0;
      if (m_displayFirstKeyColumn == 0)
        i = 1;
      for (; i < 5; i++)
      {
        row = new DictionaryData();
        if (i == 1)
        {
          row.put("sortable", "no");
          row.put("text", m_keyColumnLabel);
        }
        columns.addItem(row);
      }
    }
    else
    {
      // For other metrics, the first numKeyColumns slots are labelled from m_keyColumnLabelPart,
      // e.g. two keys label slots 0 and 1 and leave 2 to 4 blank.
      for (int i=0; i < 5; i++)
      {
        row = new DictionaryData();
        if (i < numKeyColumns)
        {
          row.put("sortable", "no");
          row.put("text", m_keyColumnLabelPart[i]);
        }
        columns.addItem(row);
      }
    }
  
    row = new DictionaryData();
    row.put("sortable", "no");
    row.put("text", m_mntrRB.getString("COMPARISION_OP_COLHDR_LABEL"));
    columns.addItem(row);
	
    row = new DictionaryData();
    row.put("sortable", "no");
    row.put("text", m_mntrRB.getString("WARNING_THRESHOLD_COLHDR_LABEL"));
    columns.addItem(row);
	
    row = new DictionaryData();
    row.put("sortable", "no");
    row.put("text", m_mntrRB.getString("CRITICAL_THRESHOLD_COLHDR_LABEL"));
    columns.addItem(row);

    row = new DictionaryData();
    row.put("sortable", "no");
    row.put("text", m_mntrRB.getString("CORRECTIVE_ACTION"));
    columns.addItem(row);

    String width = null;

    // With exactly one rendered key column, the key value size is 33 and the width 25%; any other
    // count, zero included, gives 15 and 15%.
    if (numKeyColumnsRendered == 1) 
    {
      tableData.put("keyValueColumnSize", new Integer(33));	
      width = "25%";
    } 
    else 
    {
      tableData.put("keyValueColumnSize", new Integer(15));
      width = "15%";
    }
    // The formats must line up with the columns one to one, so the key slots use the same starting
    // index as the headers above.
    GenDataObjectList columnFormats = new GenDataObjectList(false);
    if (numKeyColumns > 1 && policy.getIsTransposed() == 1 && policy.getMetricName().indexOf("UDM") >= 0)
    {
      int i = 0;
      if (m_displayFirstKeyColumn == 0)
        i = 1;
      for (; i < 5; i++)
      {
        row = new DictionaryData();
        row.put("width", width);
        columnFormats.addItem(row);
      }
    }
    else
    {
      for (int i=0; i < 5; i++)
      {
        row = new DictionaryData();
        row.put("width", width);
        columnFormats.addItem(row);
      }
    }
    // These four formats match, in order, the comparison, warning, critical and corrective-action
    // headers; the last has no width.
    row = new DictionaryData();
    row.put("columnDataFormat", "iconButtonFormat");
    row.put("width", "10%");
    columnFormats.addItem(row);
    row = new DictionaryData();
    row.put("width", "10%");
    columnFormats.addItem(row);
    row = new DictionaryData();
    row.put("width", "12%");
    columnFormats.addItem(row);

    row = new DictionaryData();
    columnFormats.addItem(row);

    tableData.put("column", columns);
    tableData.put("columnFormats", columnFormats);
	  
    tableData.put("row", rows);
    // Paging keys are added only when there are more rows than one block; "value" is the 1-based
    // start row.
    if (rows.getMax() > rows.getBlockSize()) 
    {
      tableData.put("blockSize", new Integer(rows.getBlockSize()));
      tableData.put("minValue", new Integer(1));
      tableData.put("maxValue", new Integer(rows.getMax()));
      tableData.put("value", new Integer(rows.getStart()+1));
    }

    HashMap props = null;
    // The UDM details need the collection properties, found by metric guid and collection name.
    if (policy.getIsTransposed() == 1 && policy.getNumKeyColumns() > 1  && policy.getMetricName().indexOf("UDM") >= 0)
    {
      CollectionConfig collConfig = m_MSBean.getCollectionConfig(policy.getMetricGuid(), policy.getCollName());
      if (collConfig == null)
      {
        m_request.setAttribute("noMetricDataErr", Boolean.TRUE);
        return;
      }
      props = (HashMap)collConfig.getPropertyMap();
    }

    if (props != null)
    {
      tableData.put("displayUDMDetails", Boolean.TRUE);
      tableData.put("hideKeyDetails", Boolean.FALSE);
      tableData.put("displayOutputType", Boolean.TRUE);
      String valueType = (String)props.get("valuetype");
      if (valueType != null)
      {
        if (valueType.equalsIgnoreCase("Number"))
          tableData.put("valueType", m_mntrRB.getString("NUMBER"));
        else
          tableData.put("valueType", m_mntrRB.getString("STRING"));
      }
      String id = (String)props.get("ID");
      if (id != null)
        tableData.put("id", id);
      // For the two database target types, the SQL statement from the properties is also shown,
      // with a two-column output type.
      if ("oracle_database".equals(m_targetType) || "rac_database".equals(m_targetType))
      {
        String sqlstmt = (String)props.get("sqlstmt");
        tableData.put("targetType", "database");
        tableData.put("displayOutputType", Boolean.TRUE);
        tableData.put("outputType", m_mntrRB.getString("TWO_COLUMNS"));
        if (sqlstmt != null)
        {
          tableData.put("statement", searchRb.getString("HDR_SQLQUERY"));
          tableData.put("command", sqlstmt);
        }
      }
    }

    // In the template flow, the delete mark is displayed only for transposed multi-key UDMs, and
    // left unset for other metrics; the target flow always sets it FALSE.
    if (1 == m_accessContext)
    {
      if (policy.getIsTransposed() == 1 && policy.getNumKeyColumns() > 1 && policy.getMetricName().indexOf("UDM") >= 0)
        tableData.put("displayMarkedForDelete", Boolean.TRUE);
    }
    else
      tableData.put("displayMarkedForDelete", Boolean.FALSE);

    if (policy.getIsTransposed() == 1)
    {
      // Among transposed policies, only multi-key metrics whose name contains "SQLUDM" show the
      // alert message; other transposed policies leave the key unset.
      if (policy.getNumKeyColumns() > 1 && policy.getMetricName().indexOf("SQLUDM") >= 0)
        tableData.put("displayAlertMessage", Boolean.TRUE);
    }
    else // This is important. For non UDM metric, it is possible a policy has null message
      tableData.put("displayAlertMessage", Boolean.FALSE);
    
    if (alertMessage != null)
      tableData.put("alertMessage", alertMessage);

    if ((policy.getToDelete() == 1) || m_hasPriv == false)
    {
      tableData.put("alertMessageReadOnly", Boolean.TRUE);
    }

    // Reads the session map afresh. On a first build, init has not stored its map yet, so this is
    // a new empty map and the pattern comes from the model.
    HttpSession userSession = m_request.getSession();
    CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(m_context, "oracle.sysman.emSDK.svc.cache.CacheManager");
    HashMap cachedMap = (HashMap) cacheMgr.getCachedObject(userSession, m_cacheName);
    if (cachedMap == null)
    {
      cachedMap = new HashMap();
    }


    if (GENERIC_ALERT_LOG_METRIC.equals(m_metricName))
    {
      tableData.put("displayAlertLogPattern", Boolean.TRUE);
      if (m_hasPriv == false)
      {
        tableData.put("displayAlertLogPatternReadOnly", Boolean.TRUE);
      } 
      else
      {
        tableData.put("displayAlertLogPatternReadOnly", Boolean.FALSE);
      }
      
      // A pattern already in the cached map takes precedence over the collection property.
      String alertLogPattern = (String)cachedMap.get("alertLogPattern");

      if (alertLogPattern == null) 
      { //if content is not present chk for the same in the monitoring settings model
        // Unlike the UDM branch, this looks up the collection config by metric guid alone.
        CollectionConfig collectionConfig = m_MSBean.getCollectionConfig(policy.getMetricGuid());

        if (collectionConfig == null)
        {
          m_request.setAttribute("noMetricDataErr", Boolean.TRUE);
          return;
        }

        props = (HashMap)collectionConfig.getPropertyMap();
        if (props != null)
        {
          alertLogPattern = (String)props.get(GENERIC_ALERT_LOG_METRIC_SUPPRESS_PATTERN);
          if (alertLogPattern != null)
          {
            tableData.put("alertLogPattern", alertLogPattern);
          }
        }
      }
      else
      {
        tableData.put("alertLogPattern", alertLogPattern);
      }
      
    }
  }

  public String getNodeValue()
  {
    return m_nodeValue;
  }

  public void setNodeValue(String value)
  {
    m_nodeValue = value;
  }

  public String getErrorMessage()
  {
    return m_errorMessage;
  }

  public void setErrorMessage(String errMsg)
  {
    m_errorMessage = errMsg;
  }

  public void setHideTip(String tip)
  {
    m_hideTip = tip;
  }

  public String getWarningMessage()
  {
    return m_warningMessage;
  }

  public void setWarningMessage(String errMsg)
  {
    m_warningMessage = errMsg;
  }

  public String getTip_NoWildcardForPushMetric()
  {
    return m_tip_NoWcForPush;
  }

  public void setTip_NoWildcardForPushMetric(String errMsg)
  {
    m_tip_NoWcForPush = errMsg;
  }
  public String getWarningOccurred()
  {
    return m_warningOccurred;
  }
  
  public void setWarningOccurred(String errMsg)
  {
    m_warningOccurred = errMsg;
  }

  public String getHeader()
  {
    return m_header;
  }

  public void setHeader(String header)
  {
    m_header = header;
  }

  /**
   * Fetches the policy from the model on each call; without a model or a policy the column label
   * is shown. Transposed multi-key UDMs show the collection name instead of the column label.
   */
  public String getMetricColumnLabel()
  {
    Policy policy = (m_MSBean == null) ? null : m_MSBean.getPolicy(m_metricColumnGuid, m_colName);
    if (policy != null && policy.getIsTransposed() == 1 && policy.getNumKeyColumns() > 1 && policy.getMetricName().indexOf("UDM") >= 0)
      return m_colName;
    else
      return m_metricColumnLabel;
  }
  /**
   * For non-UDM metrics, both placeholders in the instruction are filled with the combined key
   * label.
   */
  public String getInstruction()
  {
    Policy policy = m_MSBean.getPolicy(m_metricColumnGuid, m_colName);
    if (policy.getIsTransposed() == 1 && policy.getNumKeyColumns() > 1 && policy.getMetricName().indexOf("UDM") >= 0)
      return m_mntrRB.getString("UDM_MONITORED_OBJECTS_INSTRUCTION");
    else
      return MessageFormat.format(m_mntrRB.getString("MONITORED_OBJECTS_INSTRUCTION"), new Object[]{m_keyColumnLabel, m_keyColumnLabel});
  }

  /**
   * Sets the notation flag once any config has an active baseline; it is never cleared within an
   * instance.
   */
  private void setShowKeyNotation(Policy policy)
  {
    if (m_fileName.equals("metrics/target/advancedSettingsTable") == false) 
      return;                        // only in the target flow is the key notation displayed
    Iterator iter = policy.getPolicyConfigMap().entrySet().iterator();
    PolicyConfig policyConfig;
    Map.Entry entry;
    while (iter.hasNext()) 
    {
      entry = (Map.Entry)iter.next();
      policyConfig = (PolicyConfig)entry.getValue();
      if (policyConfig.getHasActiveBaseline() != 0) 
      {
        m_showKeyNotation = Boolean.TRUE;
        break;
      }
    }
  }

  public Boolean getShowKeyNotation()
  {
    return m_showKeyNotation; 
  }

  public DataObject getTableData()
  {
    return m_tableData;
  }

  /**
   * Resolves the info icon against the request's context path.
   */
  public String getInfoIcon()
  {
    return ServletUtil.getContextPath(m_request, "images/bullseye_inlinestatus.gif");
  }

  /**
   * Tips are shown only for supported agents; this returns the flag set from the agent version
   * check.
   */
  public Boolean getShowTip()
  {
    return m_supportedAgent;
  }

  public Boolean getShowTipPart()
  {
    return m_hideTipPart;
  }

  /**
   * Computed on each call: "N" gives KEY_TIP_3, "Y" gives KEY_TIP_2, and an unsupported agent
   * gives an empty string.
   */
  public String getTipDisplay()
  {
    String displayTip = "";
    if (m_supportedAgent == Boolean.TRUE) 
    {
      if (m_hideTip.equals("N"))
      {
        displayTip = m_mntrRB.getString("KEY_TIP_3");
      }
      else if (m_hideTip.equals("Y"))
      {
        displayTip = m_mntrRB.getString("KEY_TIP_2");
      }
    }
    return displayTip;
  }

  public Boolean getShowTipPartForExistingTbsp()
  {
    return m_hideTipPartForExistingTbsp;
  }

  /**
   * "Y" sets KEY_TIP_5 and raises the flag, while "N" clears both. With an unsupported agent, the
   * previous values are left as they are.
   */
  public void setTipDisplayForExistingTbsp()
  {
    if (m_supportedAgent == Boolean.TRUE) 
    {
      if (m_hideTip.equals("N"))
      {
        m_displayTipForExistingTbsp = "";
        m_hideTipPartForExistingTbsp = Boolean.FALSE;
      } 
      else if (m_hideTip.equals("Y"))
      {
		m_displayTipForExistingTbsp = m_mntrRB.getString("KEY_TIP_5");
        m_hideTipPartForExistingTbsp = Boolean.TRUE;
      }
    }
  }

  public String getTipDisplayForExistingTbsp()
  {
    return m_displayTipForExistingTbsp;
  }

  /**
   * The reverse of setTipDisplayForExistingTbsp: "N" sets KEY_TIP_4 and raises m_hideTipPart,
   * while "Y" clears both.
   */
  public void setTipDisplayPart()
  {
    if (m_supportedAgent == Boolean.TRUE) 
    {
      if (m_hideTip.equals("N"))
      {
        m_displayTipPart = m_mntrRB.getString("KEY_TIP_4");
	    m_hideTipPart = Boolean.TRUE;
      }
      else if (m_hideTip.equals("Y"))
      {
        m_displayTipPart = "";
        m_hideTipPart = Boolean.FALSE;
      }
    }
  }

  public String getTipDisplayPart()
  {
    return m_displayTipPart;
  }

  public void setErrData(DictionaryData tableData)
  {
    m_errorData = tableData;
  }

  public DataObject getErrData()
  {
    return m_errorData;
  }

  public Boolean getHasPriv()
  {
    return m_hasPriv;
  }

  public String getHasPrivString()
  {
    return m_hasPriv.toString();
  }

  /**
   * Buttons are hidden without privilege, or when the cached policy is a UDM-named transposed
   * policy marked for delete. Before init has cached a policy, only the privilege applies.
   */
  public Boolean getDisplayEditButtons()
  {
    Boolean displayEditBtns = Boolean.TRUE; // initialize to T

    HttpSession userSession = m_request.getSession();
    CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(m_context, "oracle.sysman.emSDK.svc.cache.CacheManager");
    HashMap cachedMap = (HashMap) cacheMgr.getCachedObject(userSession, m_cacheName);
    if (cachedMap == null)
    {
      cachedMap = new HashMap();
    }

    if (m_hasPriv == false) 
    {
      displayEditBtns = Boolean.FALSE;
    }
    Policy policy = (Policy)cachedMap.get("policy");
    if(policy!= null && (policy.getToDelete() == 1)&& (policy.getIsTransposed() == 1 && policy.getMetricName().indexOf("UDM") >= 0))
	    displayEditBtns = Boolean.FALSE; 
    return displayEditBtns;
  }

  public String getDisplayEditButtonsString() 
  {
    Boolean displayEditBtns = getDisplayEditButtons();
    return displayEditBtns.toString();
  }

  private void setHasPriv(Boolean priv)
  {
    m_hasPriv = priv;
  }

  /**
   * Zero maps to FALSE and any other value to TRUE.
   */
  private void setHasPriv(int anInt)
  {
    if (anInt == 0) 
    {
      m_hasPriv = Boolean.FALSE;
    } 
    else 
    {
      m_hasPriv = Boolean.TRUE;
    }
  }

  public boolean getShowHealthHeader()
  {
    return m_showHealthHeader;
  }

   /**
    * Returns a fixed script that opens a 500 by 430 dialog window on the relative postback URL.
    */
   public String getOnClickScript() 
   {
    String url = "../../pref/postBackWithEvent";
    String onClickScript = "openWindow(window, '" + url + "'," + 
    		"'lovWindow',{width:500, height:430}, true, 'dialog', null);";
    return onClickScript;

 }
   /** 
    * Returns the flag controlling the display of the first Key column.
    * Has some significance for transposed UDM metrics.
    */
   public int getDisplayFirstKeyColumn() 
   {
	   return m_displayFirstKeyColumn;	
   }

  public Boolean getShowKeyValueTip()
  {
    return m_showKeyValueTip;

  }

  /* Enables/disables the "KeyValue" column TIP on Templates
   */
  public void  checkMetricParentage()
  {
    if(m_fileName.equals("metrics/template/advancedSettings") )
    {
      m_mode = (String)m_prop.get("mode");
      if("view".equals(m_mode))
      {
        m_showKeyValueTip = Boolean.FALSE;
        return;
      }
    }

    ConnectionService connSrv = (ConnectionService) ServiceUtil.getService(m_context, ConnectionService.class.getName());
    OracleConnection dbConn = null;
    OracleCallableStatement stmt = null;
    String sql = null;
    int numOfOccurrences = 0;
      
    try 
    {  
      m_log.debug("m_targetName :" + m_targetName);
      m_log.debug("m_targetType :"+ m_targetType);
      m_log.debug("m_metricName :"+ m_metricName);
      m_log.debug("m_metricColumn :"+ m_metricColumn);
      		  
      sql = "begin ? := emd_mntr.check_metric_parent( l_target_name_in => ?, " +
                                                      "l_target_type_in => ?, " +
                                                      "l_metric_name_in => ?, " +
                                                      "l_metric_column_in => ?); end;";    
                                                                 
      dbConn = (OracleConnection)connSrv.getConnection(m_request);
      stmt = (OracleCallableStatement)dbConn.prepareCall(sql);
      stmt.clearParameters();
      // The return value is registered at position 1; positions 2 to 5 bind in the order of the
      // named arguments in the call text.
      stmt.registerOutParameter(1, Types.NUMERIC);
      stmt.setString(2, m_targetName);
      stmt.setString(3, m_targetType);
      stmt.setString(4, m_metricName);
      stmt.setString(5, m_metricColumn);
      stmt.execute();

      numOfOccurrences = stmt.getInt(1);
    } 
    catch (SQLException e) 
    { 
      // On SQLException the count stays 0, so the tip ends up off. The finally block closes the
      // connection and statement either way.
      m_log.error(e.getMessage(), e);
    }
    finally
    {
      JDBCUtil.close(dbConn, stmt);
    }

    if(numOfOccurrences > 0)
    {
      m_showKeyValueTip = Boolean.TRUE;
      m_log.debug("MetricName and metricColumn have Tablespace in their parentage");
    }
    else
    {
      m_showKeyValueTip = Boolean.FALSE;
      m_log.debug("MetricName and metricColumn do not have Tablespace in their parentage");
    }
  }

  private void setShowWarnCritTip(Boolean tip)
  {
    m_showWarnCritTip = tip;

  }

  public Boolean getShowWarnCritTip()
  {
    return m_showWarnCritTip;
  }  

  /**
   * This method is used to enable/disable the WarnCritTip Tip on Page
   */

  public void checkForWarnCritTip()
  {

    if(m_fileName.equals("metrics/template/advancedSettings") )
    {
      m_mode = (String)m_prop.get("mode");
      if("view".equals(m_mode))
      {
        m_showWarnCritTip = Boolean.FALSE;
        return;
      }
    }

    ConnectionService connSrv = (ConnectionService) ServiceUtil.getService(m_context, ConnectionService.class.getName());
    OracleConnection dbConn = null;
    OracleCallableStatement stmt = null;
    String sql = null;
    int numOfOccurrences = 0;
      
    try 
    {  
      m_log.debug("m_targetName :" + m_targetName);
      m_log.debug("m_targetType :"+ m_targetType);
      m_log.debug("m_metricName :"+ m_metricName);
      m_log.debug("m_metricColumn :"+ m_metricColumn);
      		  
      sql = "begin ? := emd_mntr.check_for_warn_crit_tip( l_target_name_in => ?, " +
                                                         "l_target_type_in => ?, " +
                                                         "l_metric_name_in => ?, " +
                                                         "l_metric_column_in => ?); end;";    
      dbConn = (OracleConnection)connSrv.getConnection(m_request);
      stmt = (OracleCallableStatement)dbConn.prepareCall(sql);
      stmt.clearParameters();
      // The return value is registered at position 1; positions 2 to 5 match the named arguments
      // in the call text.
      stmt.registerOutParameter(1, Types.NUMERIC);
      stmt.setString(2, m_targetName);
      stmt.setString(3, m_targetType);
      stmt.setString(4, m_metricName);
      stmt.setString(5, m_metricColumn);
      stmt.execute();

      numOfOccurrences = stmt.getInt(1);
    }
    catch (SQLException e) 
    { 
      m_log.error(e.getMessage(), e);
    }
    finally
    {
      JDBCUtil.close(dbConn, stmt);
    }

    if(numOfOccurrences > 0)
    {
      m_showWarnCritTip = Boolean.TRUE;
      m_log.debug("MetricName and metricColumn have Tablespace Space Used (%) as column label");
    }
    else
    {
      m_showWarnCritTip = Boolean.FALSE;
      m_log.debug("MetricName and metricColumn do not have Tablespace Space Used (%) as column label ");
    }
  }


}
