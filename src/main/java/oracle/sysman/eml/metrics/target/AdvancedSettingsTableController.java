/*
 * Drives a servlet page that edits per-key threshold rows for one metric column, in a target
 * variant and a template variant told apart by the page file name. Shared state lives in a session
 * cache map chosen by getCacheName: the cached Policy, the table data with its row list, a map of
 * not-yet-keyed rows by evaluation order, and flags such as supportedAgent and showKeyValueTip.
 * handleEvent routes the request's event to a handler; most handlers first run updateForm to copy
 * submitted rows into the cached policy, and stop when it reports an error. prepareData then
 * builds the view bean and turns error attributes left on the request into page messages.
 */
package oracle.sysman.eml.metrics.target;

import java.io.IOException;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.ServletRequestDataSet;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sysman.emSDK.emd.dtd.KeyColumn;
import oracle.sysman.emSDK.nav.ContextUtil;
import oracle.sysman.emSDK.page.msg.InformationMessage;
import oracle.sysman.emSDK.page.msg.InterPageMessage;
import oracle.sysman.emSDK.page.msg.MessageManager;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.error.ErrorData;
import oracle.sysman.emSDK.util.error.ErrorUtil;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emSDK.util.mtrx.MetricUtil;
import oracle.sysman.eml.metrics.template.Template;
import oracle.sysman.eml.metrics.template.TemplateMsg;
import oracle.sysman.eml.metrics.template.TemplatesWizardController;
import oracle.sysman.eml.mntr.metrics.MetricColumnMetadata;
import oracle.sysman.eml.mntr.metrics.MetricDetailUtil;
import oracle.sysman.eml.mntr.util.GenDataObjectList;
import oracle.sysman.eml.util.MsgUtil;
import oracle.sysman.resources.MntrResourceBundle;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.sysman.util.servlet.ServletUtil;

import org.apache.log4j.Category;

/**
 * Each handler reloads its state from the session cache through getCacheName, so every method that
 * touches the cache must see the same target, template, mode, metric and metricColumn properties.
 */
public class AdvancedSettingsTableController extends PageHandler
{
  /**
   * Shared log4j category for the debug and error output of this handler.
   */
  private static Category m_log = Category.getInstance(AdvancedSettingsTableController.class.getName());
  private String hasPush       = "N";

  /**
   * Carries selected request parameters forward as page properties, on top of what the base class
   * keeps. These keys feed getCacheName and getReturnUrl, so dropping one would make later
   * requests look up a different cache entry or return to an incomplete URL. Only non-null values
   * are copied, so an absent parameter leaves any base property untouched.
   */
  public Map filterPageProperties(java.lang.String fileName, java.util.Map map)
    throws java.lang.IllegalArgumentException
  {
    Map prop = super.filterPageProperties(fileName, map);

    // Template-only keys: the template name, its target type and the wizard mode, plus the target
    // name when the template is being applied in copyMode.
    if (fileName.equals("metrics/template/advancedSettingsTable")) {
      String templateName = (String)map.get("templateName");
      String templateTargetType = (String)map.get("templateTargetType");
      String mode = (String)map.get("mode");

      if (templateName != null) {
        prop.put("templateName", templateName);
      }

      if (templateTargetType != null) {
        prop.put("templateTargetType", templateTargetType);
      }

      if (mode != null) {
        prop.put("mode", mode);

        if (mode.equals("copyMode")) {
          String targetName = (String)map.get("target");
          if (targetName != null) {
            prop.put("target", targetName);
          }
        }
      }
    }

    // These keys apply to both variants; metric and metricColumn complete the cache name, while
    // returnUrl and viewOption shape where the page returns to.
    String metricName = (String)map.get("metric");
    String metricColumn = (String)map.get("metricColumn");
    String returnUrl = (String)map.get("returnUrl");
    String collName = (String)map.get("collName");
    String viewOption = (String)map.get("viewOption");

    if (metricName != null)
    {
      prop.put("metric", metricName);
    }

    if (metricColumn != null)
    {
      prop.put("metricColumn", metricColumn);
    }

    if (returnUrl != null)
    {
      prop.put("returnUrl", returnUrl);
    }

    if (collName != null)
    {
      prop.put("collName", collName);
    }

    if (viewOption != null)
    {
      prop.put("viewOption", viewOption);
    }

    return prop;
  }

  /**
   * Routes the event parameter to one handler by exact, case-sensitive match. Add, Remove, goto
   * and markForDelete always return null after changing cached state or setting error attributes;
   * the other handlers return a redirect unless they stop early. A null result, an unknown event
   * or a missing event falls through to the base class handling.
   */
  protected PageForward handleEvent(PageInfo pageInfo)
          throws ServletException, IOException
  {

    ServletContext context = pageInfo.getServletContext();
    HttpServletRequest request = pageInfo.getServletRequest();
    String fileName = pageInfo.getFileName();
    Map prop = pageInfo.getProperties();

    String event = request.getParameter("event");

    if (event == null)
    {
      // if the event is null, pass control to base class
      return super.handleEvent(pageInfo);
    }

    PageForward newPage = null;

    if (event.equals("Add"))
    {
      newPage = handleAddEvent(context, request, fileName, prop);
    }
    else if (event.equals("Edit"))
    {
      newPage = handleEditEvent(context, request, fileName, prop);
    }
    else if (event.equals("Remove"))
    {
      newPage = handleRemoveEvent(context, request, fileName, prop);
    }
    else if (event.equals("Reorder"))
    {
      newPage = handleReorderEvent(context, request, fileName, prop);
    }
    else if (event.equals("Continue"))
    {
      newPage = handleContinueEvent(context, request, fileName, prop);
    }
    else if (event.equals("Cancel"))
    {
      newPage = handleCancelEvent(context, request, fileName, prop);
    }
    else if (event.equals("Error"))
    {
      newPage = handleErrorEvent(context, request, fileName, prop);
    }
    else if (event.equals("goto"))
    {
      newPage = handleGotoEvent(context, request, fileName, prop);
    }
    else if ("handleLaunch".equals(event))
    {
      newPage = handlePopupLaunch(context, request, fileName, prop);
    }
    else if (event.equals("markForDelete"))
    {
      newPage = handleMarkForDelete(context, request, fileName, prop);
    }

    return (newPage == null) ? super.handleEvent(pageInfo) : newPage;
  }

  /**
   * Prepares the render: ensures a cache map exists, creates the view bean, applies any popup
   * selections, then checks error conditions in a fixed order (missing metric, missing model bean,
   * missing metric data) and returns early with the error node for the first one found. Only when
   * all pass does it attach validation messages, the push-metric tip for templates and the help
   * topic, and select the ok node.
   */
  protected PageForward prepareData(PageInfo pageInfo)
          throws ServletException, IOException
  {
    ServletContext context = pageInfo.getServletContext();
    HttpServletRequest request = pageInfo.getServletRequest();
    String fileName = pageInfo.getFileName();
    Map prop = pageInfo.getProperties();

    ResourceBundle mntrRB = NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);

    Object modelBean = getModelBean(context, request, fileName, prop);

    CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(context, CacheManager.class.getName());
    String cacheName = getCacheName(fileName, prop);
    HashMap cacheMap = (HashMap)cacheMgr.getCachedObject(request.getSession(), cacheName);
    // The map is created empty when absent so the showKeyValueTip flag can be stored even before
    // other page state exists; it is written back with the longest possible lifetime.
    if (cacheMap == null)
    {
      cacheMap = new HashMap();
    }

    AdvancedSettingsTableViewBean viewBean = new AdvancedSettingsTableViewBean(pageInfo);

    // Both checks run before the tip flag is read below; the flag is kept as a string because
    // updateForm compares it with "true".
    viewBean.checkMetricParentage();
    viewBean.checkForWarnCritTip();

    String showKeyValueTip = viewBean.getShowKeyValueTip ().toString();
    cacheMap.put ("showKeyValueTip", showKeyValueTip);
    cacheMgr.setCachedObject(request.getSession(), cacheName, cacheMap, Long.MAX_VALUE);

    request.setAttribute("viewBean", viewBean);

    // check for a message from the launched popup that contains the key value selections
    // InterPageMessage contains the following key-value pairs:
    //     Key: metricNameColumn    Value: the metric of the metricColumn
    //     Key: keyValuesWithSelection    Value: the key values selected by the user
    InterPageMessage ipm = MessageManager.consumeMessage(request);
    // Popup selections are applied before the error checks, so they reach the cached row even when
    // the page then shows an error node.
    if (ipm != null)
    {
      processSelectedValuesFromPopup(ipm, viewBean, fileName, context, request, prop);
    }

    // Each of these error attributes, when present, ends preparation with the error node and skips
    // the remaining setup.
    Boolean noMetricErr = (Boolean)request.getAttribute("noMetricErr");
    if (noMetricErr != null)
    {
      viewBean.setErrorMessage(mntrRB.getString("NO_METRIC_ERR"));
      viewBean.setNodeValue("errNode");
      return super.prepareData(pageInfo);
    }

    // A null model bean means the cached target or template settings were not found, which is
    // reported with the cache expiry message.
    if (modelBean == null)
    {
      viewBean.setErrorMessage(mntrRB.getString("CACHE_EXPIRE_MESSAGE"));
      viewBean.setNodeValue("errNode");
      return super.prepareData(pageInfo);
    }

    // The model bean is attached before init, and the metric-data check only runs after init.
    viewBean.setModelBean(modelBean);
    viewBean.init();

    Boolean noMetricDataErr = (Boolean)request.getAttribute("noMetricDataErr");
    if (noMetricDataErr != null)
    {
      viewBean.setErrorMessage(mntrRB.getString("NO_METRIC_DATA_ERR"));
      viewBean.setNodeValue("errNode");
      return super.prepareData(pageInfo);
    }

    // error handling
    DictionaryData errorData = getErrorData(request);
    // Messages from handlers in this request (format, duplicate key, remove, edit, pending-row and
    // wildcard errors) reach the view only when some attribute was set.
    if (errorData != null)
    {
      viewBean.setErrData(errorData);
    }

    // Only template pages ask whether the metric pushes data for this target type; when it does,
    // the view shows the tip about wildcard key values.
    if (fileName.equals("metrics/template/advancedSettingsTable")) {
      String targetType = (String) prop.get ("templateTargetType");
      String metricName = (String) prop.get ("metric");
      boolean isPushMetricOnTarget = isPushMetricOnTarget (cacheMap, context, request, targetType, metricName);
         if ( isPushMetricOnTarget ){
         viewBean.setTip_NoWildcardForPushMetric ("true");
        }
      }
    Help.setHelpTopic(request,"alert_cs_monitoring_settings_edit_adv_set_key");

    viewBean.setNodeValue("okNode");
    return super.prepareData(pageInfo);
  }

  /**
   * Answers whether the metric's row with a single-space metric column has has_push set for the
   * target type. A cached "true" or "false" string in the cache map short-circuits the query;
   * otherwise it counts matching rows, stores the answer and returns count > 0. Any exception is
   * logged and yields false without caching, so the next call queries again.
   */
  private boolean isPushMetricOnTarget (HashMap cacheMap, ServletContext context,
      HttpServletRequest request, String targetType, String metricName)
  {

    int count = 0;
    if (cacheMap != null)
      {
        String isPushOnTarget = (String) cacheMap.get ("isPushOnTarget");
        if (isPushOnTarget != null)
          {
            return isPushOnTarget.equals ("true");
          }
      }

    ConnectionService connSrv = (ConnectionService)ServiceUtil.getService(context, ConnectionService.class.getName());

    OracleConnection conn = null;
    OraclePreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      m_log.debug ("AdvancedSettingsTableController: isPushMetricOnTarget() : metricName="+metricName+ " ; targetType="+targetType);

      // Metric name and target type are bound parameters; the metric column is matched against a
      // single space literally.
      String query = "select count(1) from mgmt_metrics where metric_name=? and metric_column = ' ' and target_type=? and has_push=1";

      conn = (OracleConnection)connSrv.getConnection(request);
      stmt = (OraclePreparedStatement)conn.prepareStatement (query);
      stmt.clearParameters();
      stmt.setString(1, metricName);
      stmt.setString(2, targetType);
      rs = stmt.executeQuery();
      // An aggregate count returns one row, so count stays 0 only when no rows match or the query
      // fails.
      if (rs.next())
      {
        count = rs.getInt(1);
      }

      // Example: a count of 3 stores "true", a count of 0 stores "false".
      if (cacheMap != null)
      {
        String isPushOnTarget = count > 0 ? "true" : "false";
        cacheMap.put ("isPushOnTarget", isPushOnTarget);
      }

    } catch(Exception e)
    {
      m_log.error ("AdvancedSettingsTableController: isPushMetricOnTarget() : "+e.getMessage(), e);
    }finally
    {
      // Closes the connection, statement and result set on every path, including after an
      // exception.
      JDBCUtil.close(conn, stmt, rs);
    }

    return (count > 0);
  }

  /**
   * Builds the page title and stores it on the view bean. It reads the viewBean request attribute
   * that prepareData sets, so prepareData must have run for this request. Privilege comes from the
   * model bean when one is attached, otherwise from MonitoringSettingsUtil with context 1 for
   * template pages and 0 for the rest.
   */
  protected String getPageHeader(PageInfo pageInfo)
    {
      ServletContext context = pageInfo.getServletContext();
      HttpServletRequest request = pageInfo.getServletRequest();
      String fileName = pageInfo.getFileName();
      Map prop = pageInfo.getProperties();

      ResourceBundle mntrRB = NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);

      AdvancedSettingsTableViewBean viewBean = (AdvancedSettingsTableViewBean)request.getAttribute("viewBean");

      boolean hasPriv;

      if (viewBean.getModelBean() != null)
      {
        hasPriv = viewBean.getHasPriv();
      }
      else
      {
        int theContext = 0;
        if (fileName.equals("metrics/template/advancedSettingsTable"))
        {
          theContext = 1;
        }

        hasPriv = MonitoringSettingsUtil.getHasPriv(context, request, prop, theContext);
      }

      String header = null;

      // Example: with privilege and a column label of CPU, the header is the
      // EDIT_ADVANCED_SETTINGS text followed by ": CPU"; without privilege the
      // VIEW_ADVANCED_SETTINGS text is used instead.
      if (hasPriv)
      {
        header = mntrRB.getString("EDIT_ADVANCED_SETTINGS");
      }
      else
      {
        header = mntrRB.getString("VIEW_ADVANCED_SETTINGS");
      }

      // Add metric label
      String metricColumnLabel = viewBean.getMetricColumnLabel();
      if (metricColumnLabel != null && metricColumnLabel.trim().length() > 0)
      {
        header += (": " + metricColumnLabel);
      }

      // In copyMode the built header is substituted as argument 0 into the apply-operation
      // breadcrumb pattern.
      if (fileName.equals("metrics/template/advancedSettingsTable"))
      {
        String mode = (String)prop.get("mode");
        if (mode.equals("copyMode"))
        {
          ResourceBundle tmplRB = NLSUtil.getBundle(TemplateMsg.class.getName(), request);
          header = MessageFormat.format(tmplRB.getString("APPLY_OPERATION_DETAILS_BREADCRUMBS"), header);
        }
      }

      viewBean.setHeader(header);

      return header;
    }

	/**
	 * Handles the markForDelete event: updateForm records the submitted markForDelete flag on the
	 * policy along with the row edits. On success the cached table entry is removed from the map
	 * and the policy is put back before the map is written to the cache. A missing cache or a
	 * validation error returns before these map changes.
	 */
	private PageForward handleMarkForDelete(ServletContext context, HttpServletRequest request, String fileName, Map prop)
	{
	  CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(context, CacheManager.class.getName());
            String cacheName = getCacheName(fileName, prop);
            HashMap cacheMap = (HashMap)cacheMgr.getCachedObject(request.getSession(), cacheName);
            if (cacheMap == null)
            {
                  return null;
            }
            Policy policy = (Policy)cacheMap.get("policy");
            DictionaryData tableData = (DictionaryData)cacheMap.get("table");
            HashMap newKeyMap = (HashMap)cacheMap.get("map");
            Boolean supportedAgent = (Boolean)cacheMap.get("supportedAgent");
            GenDataObjectList list = (GenDataObjectList)tableData.selectValue(null, "row");
            PolicyConfig policyConfig = (PolicyConfig)cacheMap.get("policyConfig");
            DictionaryData data = (DictionaryData) cacheMap.get ("data");

            if (updateForm(request, policy, list, newKeyMap, supportedAgent, (String) cacheMap.get ("showKeyValueTip"), cacheMap, fileName) == 1)
            {
                  return null;
            }

		    cacheMap.remove("table");


            cacheMap.put("policy", policy);


            cacheMgr.setCachedObject(request.getSession(), cacheName, cacheMap, Long.MAX_VALUE);
            return null;
	}


  /**
   * Handles table paging. Submitted edits are applied only when the hasPriv parameter is "true",
   * so read-only users' form values are ignored. value is either "all" or a one-based row start;
   * anything non-numeric, including a missing value, parses to 0 and leaves the list position
   * unchanged.
   */
  private PageForward handleGotoEvent(ServletContext context, HttpServletRequest request, String fileName, Map prop)
    {
      String hasPriv = request.getParameter("hasPriv");
      CacheManager cacheMgr = (CacheManager) ServiceUtil.getService(context, CacheManager.class.getName());
      String cacheName = getCacheName(fileName, prop);
      HashMap cacheMap = (HashMap) cacheMgr.getCachedObject(request.getSession(), cacheName);
      if (cacheMap == null) {
        return null;
      }
      Policy policy = (Policy) cacheMap.get("policy");
      DictionaryData tableData = (DictionaryData) cacheMap.get("table");
      HashMap newKeyMap = (HashMap) cacheMap.get("map");
      Boolean supportedAgent = (Boolean) cacheMap.get("supportedAgent");
      String showKeyValueTip = (String) cacheMap.get ("showKeyValueTip");
      GenDataObjectList list = (GenDataObjectList)tableData.selectValue(null, "row");
      if (hasPriv.equals("true"))
      {
        if (updateForm(request, policy, list, newKeyMap, supportedAgent, showKeyValueTip, cacheMap, fileName) == 1)
        {
          return null;
        }
      }

      String value = request.getParameter("value");
      int start = 0;
      boolean showAll = false;
      if ((value != null) && (value.equals("all")))
      {
        showAll = true;
      }
      else try
      {
        start = Integer.parseInt(value);
      }
      catch (NumberFormatException nfe)
      {
        start = 0;
      }

      // Example: value "11" sets the zero-based start to 10 and switches the list to piecemeal
      // paging.
      if (start > 0)
      {
        list.setStart(start - 1);
        list.setPieceMeal(true);
      }
      else if (showAll)
      {
        list.setShowAll(true);
      }

      // The navigation data mirrors the list: value is the one-based start of the shown block and
      // maxValue the row count.
      tableData.put("blockSize", new Integer(list.getBlockSize()));
      tableData.put("minValue", new Integer(1));
      tableData.put("maxValue", new Integer(list.getMax()));
      tableData.put("value", new Integer(list.getStart() + 1));

      return null;
    }

  /**
   * Adds one blank row for a new key. It refuses when a pending row already exists in the new-key
   * map, so at most one unkeyed row exists at a time. The default row, whose keyValue is a single
   * space, is kept last: if it ends the table, the new row is inserted before it and the default
   * row's evaluation order moves up by one. The new row gets a fresh PolicyConfig stored in the
   * new-key map under its evaluation order, which updateForm later moves into the policy.
   */
  private PageForward handleAddEvent(ServletContext context, HttpServletRequest request, String fileName, Map prop)
  {

    CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(context,
            CacheManager.class.getName());

    String cacheName = getCacheName(fileName, prop);

    HashMap cacheMap = (HashMap) cacheMgr.getCachedObject(request.getSession(),
                                                          cacheName);
    if (cacheMap == null)
    {
      return null;
    }

    Policy policy = (Policy) cacheMap.get("policy");
    DictionaryData tableData = (DictionaryData) cacheMap.get("table");
    HashMap newKeyMap = (HashMap) cacheMap.get("map");
    Boolean supportedAgent = (Boolean)cacheMap.get("supportedAgent");
    String showKeyValueTip = (String) cacheMap.get ("showKeyValueTip");
    GenDataObjectList list = (GenDataObjectList)tableData.selectValue(null,
            "row");

    if (updateForm(request, policy, list, newKeyMap, supportedAgent, showKeyValueTip, cacheMap, fileName) == 1)
    {
      return null;
    }

    // can only add one row at a time
    if (newKeyMap.size() > 0)
    {
      return null;
    }

    // should add new row to the end, we need to check whether the last row is
    // a default row or not
    boolean hasDefaultRow = true;
    DictionaryData lastRow = null;

    int newRowIndex = 0;
    // An empty table leaves evalOrder at -1, which the else branch below raises to 0 for the first
    // row.
    int lastIndex = list.getMax() - 1;
    int evalOrder = -1;
    if (lastIndex >= 0)
    {
      lastRow = (DictionaryData)list.getActualItem(lastIndex);
      String keyValue = (String)lastRow.selectValue(null, "keyValue");
      evalOrder = Integer.parseInt((String)lastRow.selectValue(null, "evalOrder"));
      if (!keyValue.equals(" "))
      {
        hasDefaultRow = false;
      }
    }
    else
    {
      hasDefaultRow = false;
    }

    DictionaryData oneRow = null;
    // Example: rows with eval orders 0 and 1 plus a default row at 2; the default row and its
    // policy config become 3, and the new row takes 2 at the default row's old index.
    if (hasDefaultRow)
    {
      // this row is default row, adjust the evalorder of this row
      lastRow.put("evalOrder", (evalOrder + 1) + "");
      PolicyConfig theConfig = policy.getPolicyConfig(" ");
      theConfig.setEvalOrder(evalOrder + 1);

      oneRow = createEmptyRow(request, policy, evalOrder);

      list.insertActualItem(oneRow, lastIndex);
      newRowIndex = lastIndex;
    }
    else
    {
      // Without a default row the new row takes the next eval order after the last row and is
      // appended.
      evalOrder ++;

      oneRow = createEmptyRow(request, policy, evalOrder);
      list.addItem(oneRow);
      newRowIndex = list.getMax() - 1;
    }

    // isPush must already be in the cache map as an Integer; it seeds the new config along with
    // the policy's condition operator. The config starts with an empty key value, and the fresh
    // PolicyConfigParam under the single-space key is where updateForm writes thresholds.
    int isPush = ((Integer)cacheMap.get("isPush")).intValue();
    // create a new policyConfig
    PolicyConfig policyConfig = new PolicyConfig("",
                                                 new String[5],
                                                 0,
                                                 evalOrder, 0, isPush, null, null, null,
                                                 null, 1, 0, 1, 0, 0,
                                                 policy.getConditionOperator(), null,
                                                 null, null, null);
    PolicyConfigParam policyConfigParam = new PolicyConfigParam();
    policyConfig.setPolicyConfigParam(" ", policyConfigParam);

    // The map key is the eval order as text, the same text createEmptyRow puts in the row's
    // evalOrder field, which is how updateForm and Remove find this pending config.
    newKeyMap.put(evalOrder + "", policyConfig);

    int blockSize = list.getBlockSize();
    // Unless all rows are shown, the list jumps to the block holding the new row; for example
    // index 23 with block size 10 gives start 20.
    if (!list.getShowAll())
    {
      // move to new row
      int start = newRowIndex / blockSize * blockSize;

      list.setStart(start);
      list.setPieceMeal(true);
    }

    tableData.put("blockSize", new Integer(blockSize));
    tableData.put("minValue", new Integer(1));
    tableData.put("maxValue", new Integer(list.getMax()));
    tableData.put("value", new Integer(list.getStart() + 1));

    return null;

  }

  /**
   * Removes the row picked by the table:selected index after applying submitted edits. How depends
   * on the row's keyValue: a single space is the default row, an empty string is a pending row
   * held only in the new-key map, and any other value is an existing key whose config is dropped
   * and whose key count is decremented. Refusals set removeLastErr or removeDefaultErr for
   * getErrorData.
   */
  private PageForward handleRemoveEvent(ServletContext context, HttpServletRequest request, String fileName, Map prop)
  {
    HttpSession session = request.getSession();
    CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(context, CacheManager.class.getName());

    String cacheName = getCacheName(fileName, prop);
    HashMap cacheMap = (HashMap) cacheMgr.getCachedObject(session, cacheName);
    if (cacheMap == null)
      return null;

    Policy policy = (Policy) cacheMap.get("policy");
    DictionaryData tableData = (DictionaryData) cacheMap.get("table");
    HashMap newKeyMap = (HashMap) cacheMap.get("map");
    Boolean supportedAgent = (Boolean)cacheMap.get("supportedAgent");
    String showKeyValueTip = (String) cacheMap.get ("showKeyValueTip");
    GenDataObjectList list = (GenDataObjectList)tableData.selectValue(null, "row");

    if (updateForm(request, policy, list, newKeyMap, supportedAgent, showKeyValueTip, cacheMap, fileName) == 1)
    {
      return null;
    }

    String selected = request.getParameter("table:selected");
    if (selected != null)
    {
      // An empty selection means nothing was chosen, so nothing changes.
      if (selected.trim().length() == 0) return null;

      int index = Integer.parseInt(selected);

      DictionaryData theRow = (DictionaryData)list.getItem(index);
      String keyValue = (String)theRow.selectValue(null, "keyValue");
      String evalOrder = (String)theRow.selectValue(null, "evalOrder");

      // Template tables keep at least one row.
      if (list.getMax() == 1 && fileName.equals("metrics/template/advancedSettingsTable"))
      {
        // If last row, don't(shouldn't) remove
        request.setAttribute("removeLastErr", Boolean.TRUE);
        return null;
      }

      // Default row: target pages refuse, template pages drop its config without changing the key
      // count.
      if (keyValue.equals(" "))
      {
        if (fileName.equals("metrics/target/advancedSettingsTable"))
        {
          // if the target setting, default row cannot be removed
          request.setAttribute("removeDefaultErr", Boolean.TRUE);
          return null;
        }
        else if (fileName.equals("metrics/template/advancedSettingsTable"))
        {
          // default row
          policy.removePolicyConfig(keyValue);
        }
      }
      else if (keyValue.equals(""))
      {
        // new row, not yet in the policy
        newKeyMap.remove(evalOrder);
      }
      else
      {
        policy.removePolicyConfig(keyValue);
        policy.setNumKeyValues(policy.getNumKeyValues() - 1);
      }

      // The row leaves the table in every branch that reaches here.
      list.removeItem(index);

      int start = list.getStart();
      int blockSize = list.getBlockSize();

      // the current page is empty now, so we have to scroll up
      if (list.getLength() == 0 && start > 0)
      {
        // Example: start 20 with block size 10 and the page's only row removed moves start to 10,
        // and value becomes 11.
        start -= blockSize;
        list.setStart(start);
      }

      tableData.put("blockSize", new Integer(blockSize));
      tableData.put("minValue", new Integer(1));
      tableData.put("maxValue", new Integer(list.getMax()));
      tableData.put("value", new Integer(start + 1));
      return null;
    }

    return null;
  }

  /**
   * Opens the single-key settings page for the selected row. Edits are applied first only for
   * privileged users, and a pending row without a key is refused with editEmptyErr. The page
   * properties gain returnUrl (this page's file name) and keyValue before the redirect URL is
   * built from them; target tables go to the target page and template tables to the template page.
   */
  private PageForward handleEditEvent(ServletContext context, HttpServletRequest request, String fileName, Map prop)
  {
    String hasPriv = request.getParameter("hasPriv");
    HttpSession session = request.getSession();
    CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(context, CacheManager.class.getName());

    String cacheName = getCacheName(fileName, prop);
    HashMap cacheMap = (HashMap) cacheMgr.getCachedObject(session, cacheName);
    if (cacheMap == null)
      return null;

    Policy policy = (Policy) cacheMap.get("policy");
    DictionaryData tableData = (DictionaryData) cacheMap.get("table");
    HashMap newKeyMap = (HashMap) cacheMap.get("map");
    Boolean supportedAgent = (Boolean)cacheMap.get("supportedAgent");
    String showKeyValueTip = (String) cacheMap.get ("showKeyValueTip");
    GenDataObjectList list = (GenDataObjectList)tableData.selectValue(null, "row");

    if (hasPriv.equals("true"))
    {
      if (updateForm(request, policy, list, newKeyMap, supportedAgent, showKeyValueTip, cacheMap, fileName) == 1)
      {
        return null;
      }
    }

    String selected = request.getParameter("table:selected");
    if (selected != null)
    {
      if (selected.trim().length() == 0) return null;

      int index = Integer.parseInt(selected);

      DictionaryData theRow = (DictionaryData)list.getItem(index);
      String keyValue = (String)theRow.selectValue(null, "keyValue");
      if (keyValue.equals(""))
      {
        // empty row
        request.setAttribute("editEmptyErr", Boolean.TRUE);
        return null;
      }

      // prop is changed in place, so these keys stay visible to anything reading the properties
      // later in this request.
      prop.put("returnUrl", fileName);
      prop.put("keyValue", keyValue);

      String newPage = null;
      if (fileName.equals("metrics/target/advancedSettingsTable"))
      {
        newPage = "metrics/target/advancedSettings";
      }
      else if (fileName.equals("metrics/template/advancedSettingsTable"))
      {
        newPage = "metrics/template/advancedSettings";
      }

      String redirectURL = URLUtil.getURL(ServletUtil.getServletContextPath(request, newPage), prop, null);

      return new PageForward(redirectURL, true);
    }

    return null;
  }

  /**
   * Sends the user to the reorder page of the matching variant after applying edits. Pending rows
   * block reordering with hasEmptyRowsErr, since they have no key in the policy to order.
   */
  private PageForward handleReorderEvent(ServletContext context, HttpServletRequest request, String fileName, Map prop)
  {
    HttpSession session = request.getSession();
    CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(context, CacheManager.class.getName());

    String cacheName = getCacheName(fileName, prop);
    HashMap cacheMap = (HashMap) cacheMgr.getCachedObject(
             session,
             cacheName);
           if (cacheMap == null)
             return null;

    Policy policy = (Policy) cacheMap.get("policy");
    DictionaryData tableData = (DictionaryData) cacheMap.get("table");
           HashMap newKeyMap = (HashMap) cacheMap.get("map");
           Boolean supportedAgent = (Boolean)cacheMap.get("supportedAgent");
    String showKeyValueTip = (String) cacheMap.get ("showKeyValueTip");
           GenDataObjectList list = (GenDataObjectList)tableData.selectValue(null, "row");

    if (updateForm(request, policy, list, newKeyMap, supportedAgent, showKeyValueTip, cacheMap, fileName) == 1)
    {
      return null;
    }

           if (newKeyMap.size() > 0)
           {
             // do not allow to reorder rows when some rows are in edit mode
             request.setAttribute("hasEmptyRowsErr", Boolean.TRUE);
             return null;
           }

    String newPage = null;
    if (fileName.equals("metrics/target/advancedSettingsTable"))
    {
      newPage = "metrics/target/reorderObject";
    }
    else if (fileName.equals("metrics/template/advancedSettingsTable"))
    {
      newPage = "metrics/template/reorderObject";
    }

    String redirectURL = URLUtil.getURL(ServletUtil.getServletContextPath(request, newPage), prop, null);

    return new PageForward(redirectURL, true);
  }

  /**
   * Saves the table into the monitoring settings model and leaves the page. Users without
   * privilege only discard the cache and return. Otherwise edits are applied, and saving stops on
   * a validation error, a pending row, a wildcard error attribute or a missing model bean. An
   * empty policy is removed from the model; a non-empty one gets renumbered eval orders and is
   * stored under the metric column GUID with its corrective actions. Then the parent page's cached
   * segment is cleared, this cache reset and a confirmation message sent with the return URL.
   */
  private PageForward handleContinueEvent(ServletContext context, HttpServletRequest request, String fileName, Map prop)
  {
    String hasPriv = request.getParameter("hasPriv");
    HttpSession session = request.getSession();
    CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(context, CacheManager.class.getName());

    String cacheName = getCacheName(fileName, prop);

    String metricName = (String)prop.get("metric");
    String metricColumn = (String)prop.get("metricColumn");
    String colName = (String)prop.get ("collName");
    String targetType = null;

    // The target type property name differs between the variants; it is needed for the metric
    // column metadata lookup.
    if (fileName.equals("metrics/target/advancedSettingsTable"))
    {
      targetType = (String)prop.get("type");
    }
    else if (fileName.equals("metrics/template/advancedSettingsTable"))
    {
      targetType = (String)prop.get("templateTargetType");
    }

    // The hasPriv check runs before the cache lookup, so read-only users return even when the
    // cache has expired.
    if (hasPriv.equals("false"))
    {
      cacheMgr.resetCachedObject(session, cacheName);
      return getReturnUrl(request, fileName, prop, null);
    }

    HashMap cacheMap = (HashMap) cacheMgr.getCachedObject(session, cacheName);
    if (cacheMap == null)
    {
      return null;
    }

    Policy policy = (Policy) cacheMap.get("policy");
    DictionaryData tableData = (DictionaryData) cacheMap.get("table");
    HashMap newKeyMap = (HashMap) cacheMap.get("map");
    Boolean supportedAgent = (Boolean)cacheMap.get("supportedAgent");
    String showKeyValueTip = (String) cacheMap.get ("showKeyValueTip");
    GenDataObjectList list = (GenDataObjectList)tableData.selectValue(null, "row");

    if (updateForm(request, policy, list, newKeyMap, supportedAgent, showKeyValueTip, cacheMap, fileName) == 1)
    {
      return null;
    }

    // Pending rows live only in the new-key map, not in the policy, so they would not be saved;
    // Continue refuses until they are keyed or removed.
    if (newKeyMap.size() > 0)
    {
      request.setAttribute("hasEmptyRowsErr", Boolean.TRUE);
      return null;
    }
    // errors
    {
      Boolean hasErr = (Boolean)request.getAttribute("hasPerctStringErr");
      if (hasErr != null)
      {
        return null;
      }

      hasErr = (Boolean)request.getAttribute("hasPerctSlashErr");
      if (hasErr != null)
      {
        return null;
      }
    }

    MonitoringSettings MSBean = getMSBean(context, request, fileName, prop);
    if (MSBean == null)
    {
      return null;
    }

    // A policy left without any key config is removed from the model by its GUID rather than saved
    // empty.
    if (policy.getPolicyConfigMap().size() == 0)
    {
      // remove the policy
      MSBean.removePolicy(policy.getPolicyGuid());
    }
    else
    {
      // there are key-values in table
      // reset the evalOrder
      resetEvalOrder(policy, list);

      // The metadata lookup supplies the metric column GUID; when none is found an empty string is
      // passed instead.
      MetricColumnMetadata metadata = MetricDetailUtil.getMetricColumnMetadata(context, request, null, targetType, metricName, metricColumn);
      String metricColumnGuid = "";
      if (metadata != null)
      {
        metricColumnGuid = metadata.getGuid();
      }

      MSBean.setPolicy(metricColumnGuid, colName, policy);
      // The model receives both created and modified corrective actions, then the policy's own
      // maps are refreshed with its created ones and an empty map.
      MSBean.updateCorrectiveActionMaps(policy.getCreatedCAs(), policy.getModifiedCAs());
      policy.updateCorrectiveActionMaps(policy.getCreatedCAs(), new HashMap());
    }

    // for the alert log metric, update the ignore pattern of the matching collection configs
    if ("alertLog".equals(metricName))
    {
      String alertLogPattern = (String) cacheMap.get("alertLogPattern");
      CollectionConfig collectionConfig = MSBean.getCollectionConfig(policy.getMetricGuid());
      HashMap msBeanCollectionMap =  (HashMap)MSBean.getCollectionMap();
      // Every collection config in the model whose collection name equals that of the policy's
      // metric gets the ignore pattern that updateForm cached, an empty string when none was
      // submitted.
      Iterator iter = msBeanCollectionMap.entrySet().iterator();
      while(iter.hasNext())
      {
        Map.Entry entry = (Map.Entry) iter.next();
        CollectionConfig cConfig = (CollectionConfig) entry.getValue();
        if(cConfig != null)
        {
          if(cConfig.getCollName().equals(collectionConfig.getCollName()))
          {
            cConfig.setProperty("ignorePattern",alertLogPattern);
          }
        }
      }
    }

    /*
     * When Continue is clicked, clear the metric thresholds segment in the
     * cache object of the MetricThresholds page.
     * Note: The metrics/target pages and metrics/template pages use different cache names.
     */
    String theCacheName = null;
    if (fileName.equals("metrics/target/advancedSettingsTable"))
    {
      theCacheName = MonitoringSettingsController.getCacheName(prop);
    }
    else if (fileName.equals("metrics/template/advancedSettingsTable"))
    {
      theCacheName = TemplatesWizardController.getCacheName(prop);
    }

    // The parent page's cache may be gone; only an existing map has its segment nulled.
    HashMap theCacheMap = (HashMap)cacheMgr.getCachedObject(session, theCacheName);
    if (theCacheMap != null)
    {
      theCacheMap.put("metricThresholdsSegment", null);
    }

    ResourceBundle mntrRB = NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);

    InformationMessage infoMsg = new InformationMessage();
    infoMsg.setText(mntrRB.getString("SETTINGS_CHANGE_MESSAGE"));

    InterPageMessage interPageMsg = new InterPageMessage();
    interPageMsg.setBody(infoMsg);

    // This table's own cache is reset last, after everything it held has been copied into the
    // model.
    cacheMgr.resetCachedObject(session, cacheName);

    return getReturnUrl(request, fileName, prop, interPageMsg);
  }

  /**
   * Discards the table's cached state and returns to the caller without saving anything.
   */
  private PageForward handleCancelEvent(ServletContext context, HttpServletRequest request, String fileName, Map prop)
  {
    CacheManager cacheMgr = (CacheManager) ServiceUtil.getService(context,
                                                                  CacheManager.
                                                                  class.
                                                                  getName());
    String cacheName = getCacheName(fileName, prop);
    cacheMgr.resetCachedObject(request.getSession(), cacheName);

    return getReturnUrl(request, fileName, prop, null);
  }

  /**
   * Handles the Error event the same way as Cancel: drops the cache and returns without saving.
   */
  private PageForward handleErrorEvent(ServletContext context, HttpServletRequest request, String fileName, Map prop)
  {
    CacheManager cacheMgr = (CacheManager) ServiceUtil.getService(context,
                                                                  CacheManager.
                                                                  class.
                                                                  getName());
    String cacheName = getCacheName(fileName, prop);
    cacheMgr.resetCachedObject(request.getSession(), cacheName);

    return getReturnUrl(request, fileName, prop, null);
  }

  /**
   * Builds the redirect back to the caller from a fresh property map, so page-local keys such as
   * keyValue or singleSelection are not carried over. The navigation context is copied, then
   * variant keys: target name and type for targets; template name, target type, mode and, in
   * copyMode, target for templates. returnUrl defaults to the variant's metricThresholds page. A
   * non-null message is attached to the URL through the session's MessageManager.
   */
  private PageForward getReturnUrl(HttpServletRequest request, String fileName, Map prop, InterPageMessage interPageMsg)
  {
    String returnUrl = (String)prop.get("returnUrl");
    Map newProp = new HashMap();
    ContextUtil.setContext(newProp, ContextUtil.getContext(prop));

    if (fileName.equals("metrics/target/advancedSettingsTable"))
    {
      if (returnUrl == null)
      {
        returnUrl = "metrics/target/metricThresholds";
      }

      newProp.put("target", (String)prop.get("target"));
      newProp.put("type", (String)prop.get("type"));
    }
    else if (fileName.equals("metrics/template/advancedSettingsTable"))
    {
      if (returnUrl == null)
      {
        returnUrl = "metrics/template/metricThresholds";
      }

      String templateName = (String)prop.get("templateName");
      if (templateName != null)
      {
        newProp.put("templateName", templateName);
      }

      newProp.put("templateTargetType", (String)prop.get("templateTargetType"));
      String mode = (String)prop.get("mode");
      newProp.put("mode", mode);
      if (mode.equals("copyMode"))
      {
        String targetName = (String)prop.get("target");
        if (targetName != null)
        {
          newProp.put("target", targetName);
        }
      }
    }

    String viewOption = (String)prop.get("viewOption");
    if (viewOption != null)
    {
      newProp.put("viewOption", viewOption);
    }

    String redirectURL = URLUtil.getURL(ServletUtil.getServletContextPath(request, returnUrl), newProp, null);

    if (interPageMsg != null)
    {
      MessageManager messageManager = MessageManager.getInstance(request.getSession());
      redirectURL = messageManager.appendToURL(redirectURL, interPageMsg);
    }

    return new PageForward(redirectURL, true);
  }

  /**
   * Updates the policy from the submitted table rows and records any errors
   * as request attributes.
   * @return 1 if an error was found, otherwise 0
   */
  private int updateForm(HttpServletRequest request, Policy policy, GenDataObjectList list, HashMap newKeyMap, Boolean supportedAgent, String showKeyValueTip, HashMap cacheMap, String fileName)
  {
    int code = 0;

    int metricType = policy.getMetricType();

    // The presence of markForDelete, whatever its value, sets the policy's delete flag to 1; its
    // absence resets it to 0, so every call rewrites the flag.
    String markForDelete = request.getParameter("markForDelete");

    if(markForDelete == null)
    {
      policy.setToDelete(0);
    }
    else
    {
      policy.setToDelete(1);
    }

    String alertmessage = request.getParameter ("alertMessage");
    String alertLogPattern = request.getParameter("alertLogPattern");

    // Submitted rows are read from the table data set, and row i is paired with list.getItem(i),
    // so the submitted rows must line up with the list's current items.
    ServletRequestDataSet dataSet = new ServletRequestDataSet(request, "table");

    for (int i = 0; i < dataSet.getLength(); i ++)
    {
      DataObject dataSetRow = dataSet.getItem(i);

      String keyValue = (String)dataSetRow.selectValue(null, "keyValue");
      String evalOrder = (String)dataSetRow.selectValue(null, "evalOrder");

      String warnThreshold = (String)dataSetRow.selectValue(null, "warning");
      String critThreshold = (String)dataSetRow.selectValue(null, "critical");

      // Numeric checks run only for metric type 0 policies. Blank thresholds count as 0, and any
      // unparsable value sets formatErr.
      if (metricType == 0)
      {
        double warningThresholdDouble = 0;
        double criticalThresholdDouble = 0;

        //check for limit case values
        try
        {
          if (warnThreshold != null && warnThreshold.trim().length() > 0 )
          {
            warningThresholdDouble = Double.parseDouble(warnThreshold);
          }
          if (critThreshold != null && critThreshold.trim().length() > 0 )
          {
            criticalThresholdDouble = Double.parseDouble(critThreshold);
          }

          // Stricter rules apply to the tablespace used-percent policy: when either threshold is
          // non-zero, both must lie from 0 up to below 100 and warning must be below critical.
          // Example: warning 90 with critical 85 fails; 80 with 95 passes.
          if ("problemTbsp".equals (policy.getMetricName ()) &&
          "Tablespace Space Used (%)".equals (policy.getPolicyLabel ()) )
          {
            if ( (!"".equals (warnThreshold)) || (! "".equals (critThreshold)))
            {
              if((warningThresholdDouble != 0 || criticalThresholdDouble != 0 ) && ( (!(0<=warningThresholdDouble && warningThresholdDouble  < 100) ||
                  ! (0<=criticalThresholdDouble && criticalThresholdDouble  < 100) || !(warningThresholdDouble < criticalThresholdDouble)))   )
              {
                request.setAttribute("formatErr", Boolean.TRUE);
                code = 1;
              }
            }

            // Second rule set for the same policy: one threshold blank while the other is filled,
            // or one zero while the other is not, is an error. Example: blank warning with
            // critical 95 fails; both blank passes.
            if (code != 1)
            {
              //check for nulls, one value null and other not is erronous, both are fine
              //also either one value is 0 and other is not 0 is erronous, both are 0 is fine
              if(  (  "".equals (warnThreshold.trim ()) && ! "".equals (critThreshold.trim ()))  ||
                    ("".equals (critThreshold.trim ()) && ! "".equals(warnThreshold.trim())) ||
                  ( warningThresholdDouble == 0 && criticalThresholdDouble != 0 )||
                (criticalThresholdDouble == 0 && warningThresholdDouble != 0 )
              )
              {
                request.setAttribute("formatErr", Boolean.TRUE);
                code = 1;
              }
            }
          }
        }
        catch(NumberFormatException nfe)
        {
          request.setAttribute("formatErr", Boolean.TRUE);
          code = 1;
        }
      }

      // Submitted threshold text is copied onto the cached row even when it failed validation, so
      // the page redisplays what the user typed.
      DictionaryData oneRow = (DictionaryData)list.getItem(i);

      if (warnThreshold != null)
      {
        oneRow.put("warning", warnThreshold);
      }

      if (critThreshold != null)
      {
        oneRow.put("critical", critThreshold);
      }

      // A keyValue not found in the policy marks a row that has no key yet; pending rows carry an
      // empty keyValue.
      PolicyConfig policyConfig = policy.getPolicyConfig(keyValue);

      if (policyConfig == null)
      {
        // the policyConfig is not in the list, which means it is a new row

        // check whether the key-parts are all empty or not
        boolean isEmpty = true;
        int numKeyColumns = policy.getNumKeyColumns();
        int[] keyColumnRenderPart = policy.getKeyColumnRenderPart();
        // Five slots start as a single space; only the first numKeyColumns are overwritten below.
        String[] encodedKeyValuePart = new String[5];  // initialized with the default values
        for (int j = 0; j < 5; j++) {
          encodedKeyValuePart[j] = " ";
        }

        for (int j = 0; j < numKeyColumns; j ++)
        {


          // Rendered key columns take the user's trimmed input; an entry that is blank or only %
          // keeps the row counted as empty.
          if (keyColumnRenderPart[j] != 0)
          {
            encodedKeyValuePart[j] = ((String)dataSetRow.selectValue(null, "keyValuePart" + j)).trim();
            if (!"".equals(encodedKeyValuePart[j])
                 && !"%".equals(encodedKeyValuePart[j]) ) {
              isEmpty = false;
            }
            // Check if the user has entered wildcard character other than %
            int keyOperator = KeyColumn.parseInputForOperator(encodedKeyValuePart[j]);
            // These attributes are request-wide, so a wildcard error in one row also stops later
            // rows from being keyed below.
            if (keyOperator == -1) {
              request.setAttribute("hasPerctSlashErr", Boolean.TRUE);
              code = 1;
            }

            else if ((keyOperator == 1) && (policy.getHasPush() ==1) && (fileName.equals("metrics/target/advancedSettingsTable"))){
              request.setAttribute("hasPerctStringErr", Boolean.TRUE);
              code = 1;
            }

            // With the key-value tip on, input is upper-cased unless wrapped in double quotes, in
            // which case the quotes are stripped and case kept. Example: "abc" in quotes becomes
            // abc, while abc becomes ABC. The substring bounds come from the upper-cased copy,
            // which has the same length as the trimmed input.
            if ("true".equals(showKeyValueTip))
            {
              m_log.debug("updateForm method : showKeyValueTip value is "+showKeyValueTip);
              m_log.debug("updateForm method : encodedKeyValuePart is "+encodedKeyValuePart[j]);
              String tempKeyValuePart = encodedKeyValuePart[j].trim().toUpperCase();
              if (tempKeyValuePart.length() > 1 && tempKeyValuePart.startsWith("\"") && (tempKeyValuePart.endsWith("\"")))
              {
                encodedKeyValuePart[j] = encodedKeyValuePart[j].substring(1, tempKeyValuePart.length()-1);
              } else
              {
                encodedKeyValuePart[j] = tempKeyValuePart;
              }
              m_log.debug("updateForm method : final encodedKeyValuePart "+encodedKeyValuePart[j]);
            }
          } else						// putting wildcard character for keyColumn which are filtered using filter constraint.
          {
            // Unrendered columns get the % wildcard, except that transposed UDM metrics with
            // several key columns use the policy's collection name.
            if (numKeyColumns > 1 && (policy.getIsTransposed () ==1 && policy.getMetricName ().indexOf ("UDM")>=0))
              encodedKeyValuePart[j] = policy.getCollName ();
            else
            encodedKeyValuePart[j] = "%";
          }
          // Modify the DictionaryData to update keyValuePart in the table
          oneRow.put("keyValuePart" + j, encodedKeyValuePart[j]);
        }

        // Only a row with some real key input becomes a key; an all-blank row stays pending in the
        // new-key map.
        if (!isEmpty)
        {
          String key = null;
          String[] keyValuePart = null;
          // For supported agents MonitoringSettingsUtil derives the stored parts and the key
          // operator from the encoded input; otherwise the encoded parts are stored as typed with
          // operator 0.
          if( supportedAgent)
          {
            keyValuePart = MonitoringSettingsUtil.getKeyValuePart(encodedKeyValuePart, numKeyColumns);
          }
          else
          {
            keyValuePart = encodedKeyValuePart;
          }

          // Several key columns collapse into one composite GUID; a single column uses its part
          // directly as the key.
          if (numKeyColumns > 1) {
            key = MetricUtil.getCompositeKeyGuid(keyValuePart);
          }
          else {
            key = keyValuePart[0];
          }

          // this key already exists!
          if (policy.getPolicyConfig(key) != null)
          {
            // The duplicate is reported with a display string of the rendered parts, and the
            // pending config stays in the new-key map so its thresholds are still updated below.
            request.setAttribute("metricIndexExistErr", Boolean.TRUE);
            request.setAttribute("metricIndexExistName", MonitoringSettingsUtil.getEncodedKeyValueString(encodedKeyValuePart, keyColumnRenderPart, numKeyColumns));
            request.setAttribute("keyPartValue", key);
            code = 1;

            policyConfig = (PolicyConfig)newKeyMap.get(evalOrder);
          }
          else                             // only add the key when no wildcard character error was found
          {
            if ( !Boolean.TRUE.equals(request.getAttribute("hasPerctStringErr")) && !Boolean.TRUE.equals(request.getAttribute("hasPerctSlashErr"))) {
              // Removing the config from the new-key map and adding it under the real key moves it
              // into the policy and raises the key count by one. The row turns read-only, its
              // torchlight entry flag is cleared and its keyValue becomes the key, so later
              // requests treat it as an existing row.
              policyConfig = (PolicyConfig)newKeyMap.remove(evalOrder);
              // Add the new policyConfig to the policy
              policyConfig.setKeyValue(key);
              policyConfig.setKeyValuePart(keyValuePart);
              if(supportedAgent)
              {
                policyConfig.setKeyOperator(MonitoringSettingsUtil.getKeyOperator(encodedKeyValuePart, numKeyColumns));
              }
              else
              {
                policyConfig.setKeyOperator(0);
              }

              policy.setPolicyConfig(key, policyConfig);  // Add it to the HashMap

              policy.setNumKeyValues(policy.getNumKeyValues() + 1);
              oneRow.put("keyValueReadOnly", Boolean.TRUE);
              oneRow.put("keyValuePartComp" + getTorchlightColumn(policy), Boolean.FALSE);
              oneRow.put("keyValue", policyConfig.getKeyValue());
            } else {
              request.setAttribute("keyPartValue", key);
              code = 1;
              policyConfig = (PolicyConfig)newKeyMap.get(evalOrder);
            }


          }
        }
        else
        {
          // Empty rows keep their pending config, so the threshold updates below still apply to
          // it.
          policyConfig = (PolicyConfig)newKeyMap.get(evalOrder);
        }
      }
       // The alert message applies only to transposed UDM policies with more than one key column;
       // a missing parameter becomes an empty string.
       if(alertmessage == null)
         alertmessage = "";
      if ((policy.getIsTransposed () ==1 && policy.getNumKeyColumns() > 1) && (policy.getMetricName ().indexOf ("UDM")>=0))
        policyConfig.setMessage(alertmessage);
      // Thresholds are kept in the config's parameter under the single-space key; a null submitted
      // value leaves the stored one unchanged.
      PolicyConfigParam policyConfigParam = policyConfig.getPolicyConfigParam(" ");

      if(warnThreshold != null)
        policyConfigParam.setWarnThreshold(warnThreshold);
      if(critThreshold != null)
        policyConfigParam.setCritThreshold(critThreshold);
    }

    // The alert log pattern is cached for handleContinueEvent, as an empty string when not
    // submitted.
    if(alertLogPattern == null)
      alertLogPattern = "";
    cacheMap.put("alertLogPattern", alertLogPattern);
    // code is 1 if any row failed any check, even though all rows were still processed.
    return code;
  }

  /**
   * Turns error attributes set earlier in the request into one error data object. Format and
   * duplicate-key errors take precedence and are handled together by getUpdateFormErrorData;
   * otherwise only the first present of removeLastErr, removeDefaultErr, editEmptyErr,
   * hasEmptyRowsErr, hasPerctStringErr and hasPerctSlashErr is reported. Returns null when none is
   * present.
   */
  private DictionaryData getErrorData(HttpServletRequest request)
  {
    Boolean formatErr = (Boolean)request.getAttribute("formatErr");
    Boolean metricIndexExistErr = (Boolean)request.getAttribute("metricIndexExistErr");

    if (formatErr == null && metricIndexExistErr == null)
    {
      ResourceBundle mntrRB = NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);
      ErrorData[] errorDataObj = null;

      Boolean removeLastErr = (Boolean)request.getAttribute("removeLastErr");
      if (removeLastErr != null)
      {
        errorDataObj = new ErrorData[1];
        errorDataObj[0] = new ErrorData(false, mntrRB.getString("LAST_OBJECT"), mntrRB.getString("REMOVE_LAST_OBJECT"), "tableAnchor", "table", "tableInlineMsg", mntrRB.getString("REMOVE_LAST_OBJECT_FROM"), "tableMsgType");
      }
      else
      {
        Boolean removeDefaultErr = (Boolean)request.getAttribute("removeDefaultErr");
        if (removeDefaultErr != null)
        {
          errorDataObj = new ErrorData[1];
          errorDataObj[0] = new ErrorData(false, mntrRB.getString("DEFAULT_OBJECT"), mntrRB.getString("REMOVE_DEFAULT_OBJECT"), "tableAnchor", "table", "tableInlineMsg", mntrRB.getString("CHOOSE_OBJECT_REMOVE"), "tableMsgType");
        }
        else
        {
          Boolean editEmptyErr = (Boolean)request.getAttribute("editEmptyErr");
          if (editEmptyErr != null)
          {
            errorDataObj = new ErrorData[1];
            errorDataObj[0] = new ErrorData(false, mntrRB.getString("EMPTY_OBJECT"), mntrRB.getString("EDIT_EMPTY_OBJECT"), "tableAnchor", "table", "tableInlineMsg", mntrRB.getString("CHOOSE_OBJECT_EDIT"), "tableMsgType");
          }
          else
          {
            Boolean hasEmptyRowsErr = (Boolean)request.getAttribute("hasEmptyRowsErr");
            if (hasEmptyRowsErr != null)
            {
              errorDataObj = new ErrorData[1];
              errorDataObj[0] = new ErrorData(false, mntrRB.getString("EMPTY_OBJECTS"), mntrRB.getString("HAS_EMPTY_OBJECTS"), "tableAnchor", "table", "tableInlineMsg", mntrRB.getString("REMOVE_SPECIFY_OBJECTS"), "tableMsgType");
            }
            else
            {
              Boolean hasPerctStringErr = (Boolean)request.getAttribute("hasPerctStringErr");
              if (hasPerctStringErr != null)
              {
                errorDataObj = new ErrorData[1];
                errorDataObj[0] = new ErrorData(false, mntrRB.getString("WILD_CARD_CHARACTER"), mntrRB.getString("HAS_WILD_CARD_STR"), "tableAnchor", "table", "tableInlineMsg", mntrRB.getString("REMOVE_WILD_CARD_STR"), "tableMsgType");
              }
              else
              {
                Boolean hasPerctSlashErr = (Boolean)request.getAttribute("hasPerctSlashErr");
                if (hasPerctSlashErr != null)
                {
                  errorDataObj = new ErrorData[1];
                  errorDataObj[0] = new ErrorData(false, mntrRB.getString("IMPROPER_WILD_CARD_CHARACTER"), mntrRB.getString("IMPROPER_WILD_CARD_STR"), "tableAnchor", "table", "tableInlineMsg", mntrRB.getString("ADD_IMPR_WILD_CARD_STR"), "tableMsgType");
                }
              }
            }
          }
        }
      }

      if (errorDataObj != null)
      {
        return MsgUtil.getErrorData(errorDataObj, "errorData", "errorOccurred");
      }

      return null;
    }

    return getUpdateFormErrorData(request);
  }

  /**
   * Builds both the threshold-format entry and the duplicate-name entry and passes them, with
   * their attribute names, to ErrorUtil. When both errors occurred, each inline message becomes
   * one combined text built from the two messages. The duplicate entry's text includes the display
   * name stored by updateForm.
   */
  private DictionaryData getUpdateFormErrorData(HttpServletRequest request) {
    DictionaryData errorData = new DictionaryData();

    ResourceBundle mntrRB = NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);
    String[] errorPropertyKeyArray = {"formatErr", "metricIndexExistErr"};
    String formatMsg = mntrRB.getString("ENTER_VALUES_CORRECT_FORMAT");
    String objectNameMsg = mntrRB.getString("ENTER_OBJECT_NAME");
    if (request.getAttribute("formatErr") != null && request.getAttribute("metricIndexExistErr") != null) {
      // two messages should be combined into one
      formatMsg = MessageFormat.format(mntrRB.getString("COMBINED_MESSAGE"), formatMsg, objectNameMsg);
      objectNameMsg = formatMsg;
    }
    String name = (String)request.getAttribute("metricIndexExistName");
    ErrorData[] errorDataObj = new ErrorData[2];
    errorDataObj[0] = new ErrorData(false, mntrRB.getString("THRESHOLD_VALUES"), mntrRB.getString("FORMAT_INCORRECT"), "tableAnchor", "table", "tableInlineMsg", formatMsg, "tableMsgType");
    errorDataObj[1] = new ErrorData(false, mntrRB.getString("OBJECT_NAMES"), MessageFormat.format(mntrRB.getString("OBJECT_NAME_EXIST"), name), "tableAnchor", "table", "tableInlineMsg", objectNameMsg, "tableMsgType");
    ErrorUtil.getErrorData(errorData, request, errorPropertyKeyArray, errorDataObj, "errorData", "errorOccurred");

    return errorData;
  }

  /**
   * Builds a row for a pending key: the first key part starts blank and the others as %, the
   * torchlight entry flag is on, the operator and empty corrective action text come from
   * MonitoringSettingsUtil, and keyValue is the empty string that marks the row as pending.
   * evalOrder is stored as text and must match the new-key map key.
   */
  private DictionaryData createEmptyRow(HttpServletRequest request, Policy policy, int evalOrder)
  {
    int numKeyColumns = policy.getNumKeyColumns();

    DictionaryData oneRow = new DictionaryData();

    int torchColumn = 0;

    for (int i = 0; i < numKeyColumns; i ++)
    {

      if (i == 0) {
        oneRow.put("keyValuePart" + i, "");
      }
      else {
        oneRow.put("keyValuePart" + i, "%");
      }
    }
    torchColumn = getTorchlightColumn(policy);

    oneRow.put("keyValuePartComp" + torchColumn, Boolean.TRUE);

    oneRow.put("comparisionOp", MonitoringSettingsUtil.getConditionOperatorString(request, policy.getConditionOperator()));
    oneRow.put("correctiveAction", MonitoringSettingsUtil.getCorrectiveActionString(request, null, null, null));
    oneRow.put("keyValue", "");
    oneRow.put("evalOrder", evalOrder + "");
    oneRow.put("keyValueReadOnly", Boolean.FALSE);

    return oneRow;
  }

  /**
   * Renumbers eval orders from the table's row order: each non-default row gets the next number
   * from 0, and the default config, if present, comes last. Example: rows A, B and default give 0,
   * 1 and 2. Every non-default keyValue must exist in the policy, which handleContinueEvent
   * ensures by refusing while pending rows remain.
   */
  private void resetEvalOrder(Policy policy, GenDataObjectList list)
  {
    int evalOrder = 0;
    for (int i = 0; i < list.getMax(); i ++)
    {
      DictionaryData oneRow = (DictionaryData)list.getActualItem(i);
      String keyValue = (String)oneRow.selectValue(null, "keyValue");
      if (!keyValue.equals(" "))
      {
        policy.getPolicyConfig(keyValue).setEvalOrder(evalOrder);
        evalOrder ++;
      }
    }

    PolicyConfig defaultPolicyConfig = policy.getPolicyConfig(" ");

    if (defaultPolicyConfig != null)
    {
      defaultPolicyConfig.setEvalOrder(evalOrder);
    }
  }

  /**
   * Looks up the cached target or template model by the identifying properties; the result is null
   * when nothing is cached and for any other file name.
   */
  private Object getModelBean(ServletContext context, HttpServletRequest request, String fileName, Map prop)
  {
    Object modelBean = null;

    if (fileName.equals("metrics/target/advancedSettingsTable"))
    {
      String targetName = (String)prop.get("target");
      String targetType = (String)prop.get("type");
      modelBean = MonitoringSettingsUtil.getCachedTargetModelBean(context, request, targetName, targetType);
    }
    else if (fileName.equals("metrics/template/advancedSettingsTable"))
    {
      String templateName = (String)prop.get("templateName");
      String templateTargetType = (String)prop.get("templateTargetType");
      String mode = (String)prop.get("mode");
      modelBean = MonitoringSettingsUtil.getCachedTemplateModelBean(context, request, templateName, templateTargetType, mode);
    }

    return modelBean;
  }

  /**
   * Unwraps the monitoring settings from a target or template model; null when the model is
   * missing or of another type.
   */
  private MonitoringSettings getMSBean(ServletContext context, HttpServletRequest request, String fileName, Map prop)
  {
    MonitoringSettings MSBean = null;

    Object modelBean = getModelBean(context, request, fileName, prop);
    if (modelBean != null)
    {
      if (modelBean instanceof TargetSettings)
      {
        TargetSettings model = (TargetSettings)modelBean;
        MSBean = model.getMonitoringSettings();
      }
      else if (modelBean instanceof Template)
      {
        Template model = (Template)modelBean;
        MSBean = model.getMonitoringSettings();
      }
    }

    return MSBean;
  }

  /**
   * Copies an edited config back into the cached table row with the same keyValue: non-null
   * thresholds and a corrective action summary built from the fix-it job and the warning and
   * critical actions. Only the first matching row changes; without a match nothing happens. The
   * cache map must hold the table entry.
   */
  public static void updateTableRow(HttpServletRequest request, HashMap cacheMap, PolicyConfig policyConfig)
  {
    DictionaryData tableData = (DictionaryData) cacheMap.get("table");
    GenDataObjectList list = (GenDataObjectList) tableData.selectValue(null, "row");

    String theKeyValue = policyConfig.getKeyValue();
    for (int i = 0; i < list.getMax(); i ++)
    {
      DictionaryData oneRow = (DictionaryData)list.getActualItem(i);
      String keyValue = (String)oneRow.selectValue(null, "keyValue");
      if (keyValue.equals(theKeyValue))
      {
        PolicyConfigParam policyConfigParam = policyConfig.getPolicyConfigParam(" ");
        String warnThreshold = policyConfigParam.getWarnThreshold();
        String critThreshold = policyConfigParam.getCritThreshold();

        if (warnThreshold != null)
        {
          oneRow.put("warning", warnThreshold);
        }

        if (critThreshold != null)
        {
          oneRow.put("critical", critThreshold);
        }

        // update the corrective action data
        String fixitJob = policyConfig.getFixitJob();
        CorrectiveAction warnCA = policyConfig.getWarnCA();
        CorrectiveAction critCA = policyConfig.getCritCA();
        oneRow.put("correctiveAction", MonitoringSettingsUtil.getCorrectiveActionString(request, fixitJob, warnCA, critCA));

        return;
      }
    }
  }

  /**
   * Builds the session cache key from the page variant, its identifying properties, metric and
   * metricColumn, concatenated without separators. Example: target t1 of type host, metric Load,
   * column cpu gives metrics/target/advancedSettingsTablet1hostLoadcpu. Template keys leave out
   * the template name when it is null or the mode is create or createLike. Any null property is
   * appended as the text null.
   */
  public static String getCacheName(String fileName, Map prop)
  {
    String cacheName = null;

    if (fileName.equals("metrics/target/advancedSettingsTable"))
    {
      String targetName = (String)prop.get("target");
      String targetType = (String)prop.get("type");
      cacheName = "metrics/target/advancedSettingsTable" + targetName + targetType;
    }
    else if (fileName.equals("metrics/template/advancedSettingsTable"))
    {
      String templateName = (String)prop.get("templateName");
      String templateTargetType = (String)prop.get("templateTargetType");
      String mode = (String)prop.get("mode");

      if (templateName == null || mode.equals("create") || mode.equals("createLike"))
      {
        cacheName = "metrics/template/advancedSettingsTable" + templateTargetType + mode;
      }
      else
      {
        cacheName = "metrics/template/advancedSettingsTable" + templateName + templateTargetType + mode;
      }
    }

    String metricName = (String)prop.get("metric");
    String metricColumn = (String)prop.get("metricColumn");
    cacheName += metricName + metricColumn;

    return cacheName;
  }

  /**
   * Prepares the key selection popup: keeps submitted thresholds on the cached rows so they
   * survive the round trip, and for a pending row records each key part as searchName plus its
   * index, or % when blank. The popup URL carries the page properties with singleSelection set and
   * a returnUrl back to this page, and the data travels as an inter-page message appended to the
   * URL.
   */
  private PageForward handlePopupLaunch(ServletContext context, HttpServletRequest request, String fileName, Map prop)
  {
    CacheManager cacheMgr = (CacheManager) ServiceUtil.getService(context, CacheManager.class.getName());

    String cacheName = getCacheName(fileName, prop);

    HashMap cacheMap = (HashMap) cacheMgr.getCachedObject(request.getSession(), cacheName);
    if (cacheMap == null)
    {
      return null;
    }

    Policy policy = (Policy) cacheMap.get("policy");
    DictionaryData tableData = (DictionaryData) cacheMap.get("table");
    GenDataObjectList list = (GenDataObjectList) tableData.selectValue(null, "row");
    HashMap newKeyMap = (HashMap) cacheMap.get("map");
    Boolean supportedAgent = (Boolean)cacheMap.get("supportedAgent");

    ServletRequestDataSet dataSet = new ServletRequestDataSet(request, "table");

    // The popup path is built relative to the console servlet path.
    String consoleServletPath = EMServletUtil.getConsoleServletPath(context)+"/";
    String redirectURL = consoleServletPath+"notif/selectKeyValues";

    HashMap dataForPopup = new HashMap();     //save the search names and selected keyValues
    ArrayList selectValuesList = new ArrayList();
    dataForPopup.put("keyValuesWithSelection", selectValuesList);

    for (int i = 0; i < dataSet.getLength(); i ++)
    {
      DataObject dataSetRow = dataSet.getItem(i);

      String keyValue = (String)dataSetRow.selectValue(null, "keyValue");
      String evalOrder = (String)dataSetRow.selectValue(null, "evalOrder");

      String warnThreshold = (String)dataSetRow.selectValue(null, "warning");
      String critThreshold = (String)dataSetRow.selectValue(null, "critical");
      DictionaryData oneRow = (DictionaryData)list.getItem(i);

      if (warnThreshold != null)
      {
        oneRow.put("warning", warnThreshold);
      }

      if (critThreshold != null)
      {
        oneRow.put("critical", critThreshold);
      }

      //For the new row, save each keyValuePart as searchName for the popup window, "%" if it is empty
      if ("".equals(keyValue))
      {
        for (int j=0; j<policy.getNumKeyColumns(); j++)
        {
          String searchName = (String)dataSetRow.selectValue(null, "keyValuePart" + j);
          if (searchName != null && searchName.trim().length()>0)
          {
            dataForPopup.put("searchName"+j, searchName);
          }
          else
          {
            dataForPopup.put("searchName"+j, "%");
          }
        }
      }

    }

    InterPageMessage ipm = new InterPageMessage();
    ipm.setBody(dataForPopup);

    String returnUrl = null;
    // The template page passes its template target type as type, so the popup sees the same
    // property name as on target pages; prop is changed in place.
    if (fileName.equals("metrics/template/advancedSettingsTable"))
    {
      prop.put("type", prop.get("templateTargetType"));
      returnUrl = URLUtil.getURL("metrics/template/advancedSettingsTable", prop, null);
    }
    else
    {
      returnUrl = URLUtil.getURL("metrics/target/advancedSettingsTable", prop, null);
    }

    prop.put("returnUrl", returnUrl);
    prop.put("singleSelection", "true");

    redirectURL = URLUtil.getURL(redirectURL, prop, null);
    MessageManager mm = MessageManager.getInstance(request);

    redirectURL = mm.appendToURL(redirectURL, ipm);

    return new PageForward(redirectURL, true);
  }

	// Process the information for the InterPageMessage from the launched popup
  // to process the keyValue.
	// The InterPageMessage contains the following key-value pairs:
  //     Key: metricNameColumn    Value: the metric of the metricColumn
  //     Key: keyValuesWithSelection    Value: the key values selected by the user
  private void processSelectedValuesFromPopup(InterPageMessage ipm, AdvancedSettingsTableViewBean viewBean, String fileName, ServletContext context, HttpServletRequest request, Map prop)
  {
    // Applies popup selections to the pending row: each selected value is split on ; into key
    // parts written to the row's keyValuePart fields. Each selection overwrites the same row, so
    // with several selections the last one remains. Nothing happens for a non-map body, a cache
    // map without a policy, or when no editable row exists.
    if (ipm == null || viewBean == null) return;

    Object body = ipm.getBody();
    if (body instanceof HashMap)
    {
      HashMap dataFromPopup = (HashMap)body;
      String metricNameColumn = (String)dataFromPopup.get("metricNameColumn");
      ArrayList keyValuesWithSelection = (ArrayList)dataFromPopup.get("keyValuesWithSelection");

      CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(context,  CacheManager.class.getName());

      String cacheName = getCacheName(fileName, prop);
      HashMap cacheMap = (HashMap) cacheMgr.getCachedObject(request.getSession(), cacheName);
      Policy policy = (Policy) cacheMap.get("policy");
      if (policy == null) return;
      Boolean supportedAgent = (Boolean)cacheMap.get("supportedAgent");

      int numKeyColumns = policy.getNumKeyColumns(); // the number of keyColumn for this metric

      //assign the selected values to the newly added row
      DictionaryData oneRow = getEditableRow(cacheMap);
      HashMap newKeyMap = (HashMap) cacheMap.get("map");
      if (oneRow != null)
      {
        int ipmEvalOrder = (new Integer((String)oneRow.selectValue(null, "evalOrder"))).intValue();

        int[] keyPartRenderPart = policy.getKeyColumnRenderPart();

        for (int i=0; i<keyValuesWithSelection.size(); i++)
        {
          String keyValue = (String)keyValuesWithSelection.get(i);
          String[] keyParts = this.parseKeyParts(keyValue);
          String key = null;
          if (numKeyColumns > 1)
            key = MetricUtil.getCompositeKeyGuid(keyParts);
          else
            key = keyParts[0];
          // fill the selected key parts into the row
          for (int j = 0; j < numKeyColumns; j ++)
          {
            oneRow.put("keyValuePart" + j, keyParts[j]);
          }
        }
      }
    }
  }

  /**
   * Finds the row popup selections go to: the last row, or the one before it when the last is the
   * single-space default row. Example: rows A, pending, default return the pending row; an empty
   * table, or one holding only the default row, gives null.
   */
  private DictionaryData getEditableRow(HashMap cacheMap)
  {
    DictionaryData oneRow = null;
    DictionaryData tableData = (DictionaryData) cacheMap.get("table");
    GenDataObjectList list = (GenDataObjectList) tableData.selectValue(null, "row");

    int lastIndex = list.getMax () - 1;
    if (lastIndex >= 0 && " ".equals(((DictionaryData) list.getActualItem(lastIndex)).selectValue(null, "keyValue")))
    {
      lastIndex--;
    }
    if (lastIndex >= 0)
    {
      oneRow = (DictionaryData) list.getActualItem(lastIndex);
    }

    return oneRow;
  }

  /**
   * Splits a selected key value on ; into five slots that default to a single space.
   * StringTokenizer skips empty tokens, so a;;b fills only two slots. Example: a;b gives a, b and
   * three single spaces; null or blank input keeps all five defaults.
   */
  private String[] parseKeyParts(String multipleKeyParts)
  {
    String[] keyParts = new String[5];
    for ( int i = 0 ;i < 5; i ++)
      keyParts[i] = " ";

    if (multipleKeyParts != null && multipleKeyParts.trim().length() >  0)
    {
      String token;
      StringTokenizer tokenizer= new StringTokenizer(multipleKeyParts, ";");
      int index = 0;
      while (tokenizer.hasMoreTokens())
      {
        token = tokenizer.nextToken();
        keyParts[index] = token;
        index ++;
      }
    }

    return keyParts;
  }

  /**
   * Gives the torchlight suffix for the keyValuePartComp flag: the number of rendered key columns
   * minus one, never below 0. Example: render parts 1, 0, 1 give two rendered columns and index 1.
   */
  private int getTorchlightColumn(Policy policy){

    int[] keyColumnRenderPart = policy.getKeyColumnRenderPart();
    // for getting the correct key part (torchlight column)
         int numKeyColumns = policy.getNumKeyColumns();
         int numKeyColumnsRendered = 0;
         for (int i = 0; i < numKeyColumns;i++) {
           if (keyColumnRenderPart[i] != 0) {
             numKeyColumnsRendered++;
           }
         }

         if (numKeyColumnsRendered > 0) numKeyColumnsRendered--;

    return numKeyColumnsRendered;
  }
}
