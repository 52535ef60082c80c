/*
 * Drives a tabbed monitoring-settings page (metric thresholds, policies and, for some targets,
 * tests) for the one target named by the "target" and "type" properties. prepareData gets a
 * TargetSettings model through getModelBean, looks up pending changes in the database, and fills a
 * request-scoped "viewBean" map with sub-tabs, privilege flags, a message box and tab-specific
 * data. populatePageSegmentBeans keeps one segment bean per tab in a session cache map named by
 * getCacheName, so edits survive across requests for the same target. A "doLoad" event clears that
 * map and the cached model bean once per request, guarded by the "cache" request attribute.
 * handleEvent routes tab switches, OK (save), Cancel and Error, and the last three clear both
 * caches before redirecting.
 */
package oracle.sysman.eml.metrics.target;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.data.DictionaryData;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.sysman.emSDK.emd.comm.CommException;
import oracle.sysman.emSDK.emd.comm.UnsupportedAPIException;
import oracle.sysman.emSDK.eml.SDKUIMsg;
import oracle.sysman.emSDK.intg.IntegrationManager;
import oracle.sysman.emSDK.intg.URLGenerator;
import oracle.sysman.emSDK.job.ui.JobUIConstants;
import oracle.sysman.emSDK.job.ui.JobUIUtil;
import oracle.sysman.emSDK.nav.ContextUtil;
import oracle.sysman.emSDK.page.msg.ErrorMessage;
import oracle.sysman.emSDK.page.msg.InformationMessage;
import oracle.sysman.emSDK.page.msg.InterPageMessage;
import oracle.sysman.emSDK.page.msg.MessageManager;
import oracle.sysman.emSDK.page.seg.PageSegmentContext;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.error.ErrorData;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.eml.gensvc.test.data.ui.MonitoringTestsBean;
import oracle.sysman.eml.metrics.bsln.ctlr.EmBaselineURLGenerator;
import oracle.sysman.eml.mntr.util.GenDataObjectList;
import oracle.sysman.eml.util.MsgUtil;
import oracle.sysman.resources.MntrResourceBundle;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.sysman.util.servlet.ServletUtil;

import org.apache.log4j.Category;

/**
 * The overridden PageHandler hooks share state only through request attributes ("viewBean",
 * "cache", the warning flags, "saveDataErr") and through the session cache map plus the cached
 * model bean held by MonitoringSettingsUtil.
 */
public class MonitoringSettingsController 
   extends PageHandler
{

   /**
    * Logs failures from model initialisation, saving and the pending-changes query before they are
    * rethrown or turned into page messages.
    */
   private static final Category m_log = Category.getInstance(MonitoringSettingsController.class);

   /**
    * Attaches the current tab's segment bean to its page segment context, taking it from the
    * session cache map or creating it there. The map is always written back at the end, so later
    * steps in the session find a map under this target's cache name.
    */
   protected void populatePageSegmentBeans(HttpServletRequest request, boolean allowPrivateCache)
   {
      HttpSession session    = request.getSession();
      ServletContext context = session.getServletContext();

      String pageFileName = MonitoringSettingsUtil.getFileName(request);
	  Map prop = MonitoringSettingsUtil.getProperties(request);

                  CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(context, "oracle.sysman.emSDK.svc.cache.CacheManager");
                  String cacheName = this.getCacheName(prop);
                  // Null when nothing has been cached yet for this target in this session, or
                  // after a reset.
                  HashMap cacheMap = (HashMap)cacheMgr.getCachedObject(session, cacheName);

                  String event = request.getParameter("event");
                  String cache = (String)request.getAttribute("cache");
				  
                  // Resets only on a "doLoad" event when the request is not yet marked with
                  // cache="Yes". getModelBean uses the same test and also sets the mark, so
                  // whichever of the two runs first does the reset and the other skips it within
                  // the same request.
                  if (event != null && event.equals("doLoad")
                     && (cache == null || !cache.equals("Yes")))
                  {
                    // Clears both the segment-bean map and the cached TargetSettings, so the page
                    // starts again from the stored settings.
                    cacheMgr.resetCachedObject(session, cacheName);
                    String targetName = (String)prop.get("target");
                    String targetType = (String)prop.get("type");
                    MonitoringSettingsUtil.resetCachedTargetModelBean(context, request, targetName, targetType);
    
                    request.setAttribute("cache", "Yes");
                    // Drops the stale reference so a fresh empty map is built below and stored
                    // under the cache name.
                    cacheMap = null;
                  }

                  if (cacheMap == null) 
                  { 
                    cacheMap = new HashMap();
                  }
                  
                  // The thresholds bean is created once per cache map with type
                  // "targetMetricThresholdsSegment" and form "MSForm". handleEvent, prepareMetricThresholdsTabData
                  // and setMessageBox later read it back through the same segment context, so it
                  // must be attached here.
                  if (pageFileName.equals("metrics/target/metricThresholds")) 
                  {
                    // Per-metric Alert Thresholds tab
                    MetricThresholdsSegmentBean pageSegmentBean = (MetricThresholdsSegmentBean)cacheMap.get("metricThresholdsSegment");

                    if (pageSegmentBean == null)
		      { 
	                pageSegmentBean = new MetricThresholdsSegmentBean();
	                pageSegmentBean.setType("targetMetricThresholdsSegment");
	                pageSegmentBean.setFormName("MSForm");
			cacheMap.put("metricThresholdsSegment", pageSegmentBean);
		      }
		       PageSegmentContext pageSegmentContext = getPageSegmentContext(request, "metrics/target/metricThresholdsSegment", null);
		       pageSegmentContext.setPageSegmentBean(pageSegmentBean);
                  } 
                  else if (pageFileName.equals("metrics/target/policies")) 
                  {
                    // Policies tab
                    
                    try
                    {
                           // If getModelBean throws, the whole policies branch is skipped and no
                           // policies segment bean is attached for this request.
                           TargetSettings tModelBean = getModelBean(context, request, prop);
                          
                           PoliciesSegmentBean pageSegmentBean = (PoliciesSegmentBean)cacheMap.get("policiesSegmentBean");
                           if (pageSegmentBean == null)
                           {
                                   // The policies bean is built around the model bean and cached,
                                   // so later requests reuse it with the user's unsaved changes.
                                   pageSegmentBean = new PoliciesSegmentBean(tModelBean, "targetMetricThresholdsSegment");
                                   cacheMap.put("policiesSegmentBean", pageSegmentBean);
                           }
                            PageSegmentContext pageSegmentContext = getPageSegmentContext(request, "metrics/target/policiesSegment", null);
                            pageSegmentContext.setPageSegmentBean(pageSegmentBean);
                    }
                    catch(Exception e)
                    {
                            // no need to do anything here, these are already set in the MonitoringSettingsController prepareData() method
                    }
                  }
                  else if (pageFileName.equals("metrics/target/tests"))
                  {
                    // Tests tab
                    oracle.sysman.eml.gensvc.test.data.ui.MonitoringTestsBean pageSegmentBean = (oracle.sysman.eml.gensvc.test.data.ui.MonitoringTestsBean)cacheMap.get("testsSegment");
                    
                    // The tests bean is only attached once it is cached. prepareTestsTabData
                    // creates it from the model bean on the first visit to the tab and attaches it
                    // itself.
                    if (pageSegmentBean != null)
                    {
                            PageSegmentContext pageSegmentContext = getPageSegmentContext(request, "gensvc/test/segments/monitoringTests", null);
                            pageSegmentContext.setPageSegmentBean(pageSegmentBean); 
                    }
                  }

                  // Long.MAX_VALUE is passed as the lifetime argument, so the entry stays until a
                  // reset clears it or the session ends. prepareTestsTabData reads this map back
                  // under the same name and adds the tests bean to it.
                  cacheMgr.setCachedObject(session, cacheName, cacheMap, Long.MAX_VALUE);
   }

   /**
    * Routes the form event. Pending validation errors on the thresholds tab come first, then the
    * null event, then the "onTab" prefix and the exact event names, and last the current tab's own
    * handler. Any null result falls back to the superclass.
    */
   protected PageForward handleEvent(PageInfo pageInfo)
      throws ServletException, IOException
   {

      ServletContext context = pageInfo.getServletContext();
      HttpServletRequest request  = pageInfo.getServletRequest();
      String pageFileName = pageInfo.getFileName();
      Map prop               = pageInfo.getProperties();
      String event = request.getParameter("event");

      /* if the event is not Cancel and the filename is metricThresholds and it has error data stored in the segment bean,
               goto to super handleEvent() function. This ensure it has the correct event handler to deal with it. */
      if (!"Cancel".equals(event) && pageFileName.equals("metrics/target/metricThresholds")) {
         PageSegmentContext pageSegmentContext = getPageSegmentContext(request, "metrics/target/metricThresholdsSegment", null);
        MetricThresholdsSegmentBean pageSegmentBean = (MetricThresholdsSegmentBean)pageSegmentContext.getPageSegmentBean();
        if (pageSegmentBean.getErrorData() != null)
            return super.handleEvent(pageInfo);
      }
      
      // A request with no event parameter, such as a plain page load, is handled entirely by the
      // superclass.
      if (event == null)
         return super.handleEvent(pageInfo);

      PageForward newPage = null;

      // Any event starting with "onTab" switches tabs: "onTabPolicies" and "onTabTests" go to
      // their tabs, and every other value goes to the thresholds tab.
      if (event.startsWith("onTab"))              // Switch tab event
         newPage = handleSwitchTabEvent(request, prop, event);  
      else if (event.equals("OK"))          // OK event 
         newPage = handleOKEvent(context, request, prop);
      else if (event.equals("Cancel"))      // Cancel event 
         newPage = handleCancelEvent(context, request, prop);
      else if (event.equals("Error"))       // Error event 
         newPage = handleErrorEvent(context, request, prop);
      else if (pageFileName.equals("metrics/target/metricThresholds")) // Alert Threshold tab
         newPage = handleMetricThresholdsTabEvent(pageInfo, event);
      else if (pageFileName.equals("metrics/target/policies")) // Policies tab
         newPage = handlePoliciesTabEvent(pageInfo, event);
      else
         return super.handleEvent(pageInfo);

      // handleOKEvent returns null when there is no cached model bean or when saving failed. The
      // superclass then handles the request, and "saveDataErr" is left for setMessageBox to show.
      if(newPage == null)
         return super.handleEvent(pageInfo);
	   
      return(newPage);
   }

   /**
    * Builds the page data in order: model bean and pending changes, sub-tabs, related links,
    * privilege flags, message box, then the current tab's data. Ends with nodeValue "okNode", or
    * with "errNode" and an error message when the model or the pending-changes query fails.
    */
   protected PageForward prepareData(PageInfo pageInfo)
      throws ServletException, IOException
   {
      ServletContext context = pageInfo.getServletContext();
      HttpServletRequest request  = pageInfo.getServletRequest();
      HttpServletResponse response = pageInfo.getServletResponse();
      String pageFileName = pageInfo.getFileName();
      Map prop               = pageInfo.getProperties();

      HashMap viewBean         = new HashMap();
      // Set as a request attribute before anything can fail, so the error path and getPageHeader
      // still find the map.
      request.setAttribute("viewBean", viewBean);

      TargetSettings modelBean = null;
      try
      {
        // Both steps can throw. On failure the exception text goes into the viewBean and the rest
        // of the preparation is skipped, so nothing below runs with a null modelBean.
        modelBean = getModelBean(context, request, prop);
        setPendingChanges(context, request, prop, viewBean);
      }
      catch(Exception ex)
      {
        viewBean.put("errorMessage", ex.getMessage());
        viewBean.put("nodeValue", "errNode");
        return super.prepareData(pageInfo);
      }

      // Needs the model bean because the Tests sub-tab only appears when the target's monitoring
      // settings have remote settings.
      setupSubTabs(request, pageFileName, modelBean, viewBean);

      try
      {
              // Copies the properties so that adding "returnURLInReq", which points back to this
              // thresholds page, does not change the current page's own property map.
              Map newProp = new HashMap(pageInfo.getProperties());
              newProp.put("returnURLInReq",URLUtil.getURL(EMServletUtil.getConsoleServletPath(context) + "/" + "metrics/target/metricThresholds", prop));  
              PageInfo pageInfoNew = new oracle.sysman.emSDK.svlt.PageInfo(pageInfo.getPath(), newProp, pageInfo.getQueryParams(), pageInfo.getServletContext(), pageInfo.getServletRequest(), pageInfo.getServletResponse());
              // A failure here is only printed to the console, and the page renders without the
              // integrated links.
              addIntegratedRelatedLinks(pageInfoNew, "MANAGE_THRESHOLDS");
      }
      catch(Exception ex) 
      {
              ex.printStackTrace();
      }

      setHasPriv(viewBean, modelBean.getHasPriv());
      // Must run after getModelBean, because it reads the warning attributes that getModelBean
      // sets on the request when it builds a fresh model bean.
      setMessageBox(request, pageFileName, viewBean);

      // do stuff specific to each page
      if (pageFileName.equals("metrics/target/metricThresholds"))
      {
        prepareMetricThresholdsTabData(context, request, response, prop, modelBean);
      }
      else if (pageFileName.equals("metrics/target/policies"))
      {
        preparePoliciesTabData(pageInfo, modelBean);
      }
      else if (pageFileName.equals("metrics/target/tests"))
      {
        prepareTestsTabData(context, request, prop, modelBean);
      }

      // Reached only on the success path, so the page shows its normal content instead of the
      // error node.
      viewBean.put("nodeValue", "okNode");

      return super.prepareData(pageInfo);
   }

   /**
    * Relies on prepareData having stored the "viewBean" request attribute, and also copies the
    * localized header into it for the page.
    */
   protected String getPageHeader(PageInfo pageInfo)
   {
     HttpServletRequest request  = pageInfo.getServletRequest();
     ResourceBundle sdkRB = NLSUtil.getBundle(SDKUIMsg.class.getName(), request);
     String header = sdkRB.getString("MONITORING_SETTINGS");
     HashMap viewBean = (HashMap) request.getAttribute("viewBean");
     viewBean.put("header", header);
     return header;
   }

   /**
    * Same value as the policies file name compared as a literal elsewhere in this class.
    */
   private static final String POLICIES_NODE = "metrics/target/policies";

   /******************************************************************************************/
   /**
    * Sets up the sub tab list structure.
    * This list structure contains the sub tabs
    * Metric Thresholds, Policies, and (for targets with remote settings) Tests
    * for Monitoring Settings page.
    *
    * @param request Request object
    * @param nodeValue the node name of the currently selected tab
    * @param modelBean the target settings model bean
    * @param viewBean Map shared between the controller and jsp
    *
    ************************************************************************************************************/
   private void setupSubTabs(HttpServletRequest request, String nodeValue, 
                             TargetSettings modelBean, HashMap viewBean)
   {
      // The selected tab is marked with "selected" and gets no onClick. Every other tab submits
      // MSForm with an "onTab..." event, which handleEvent passes to handleSwitchTabEvent.
      ResourceBundle mntrRB = NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);
      GenDataObjectList subTabList = new GenDataObjectList(false);
      DictionaryData link;

      // create the Thresholds sub tab
      link = new DictionaryData();
      link.put("text", mntrRB.getString("METRIC_THRESHOLDS"));
      if(nodeValue.equals("metrics/target/metricThresholds"))
         link.put("selected", java.lang.Boolean.TRUE);
      else
         link.put("onClick", "submitForm('MSForm',1,{event:'onTabMetricThresholds'}, false); return false;");
      subTabList.addItem(link);

      // create the Policies sub tab
      link = new DictionaryData();
      link.put("text", mntrRB.getString("POLICIES"));      
      if(nodeValue.equals(POLICIES_NODE))
         link.put("selected", java.lang.Boolean.TRUE);
      else
         link.put("onClick", "submitForm('MSForm',1,{event:'onTabPolicies'}, false); return false;");
      subTabList.addItem(link);

      // create the Tests sub tab
      if(modelBean.getMonitoringSettings().getHasRemote())
      {
              link = new DictionaryData();
        link.put("text", mntrRB.getString("TESTS"));
              if(nodeValue.equals("metrics/target/tests"))
         link.put("selected", java.lang.Boolean.TRUE);
              else
         link.put("onClick", "submitForm('MSForm',1,{event:'onTabTests'}, false); return false;");
        subTabList.addItem(link);
      }

      // add the values to the ViewBean
      viewBean.put("subTabList", subTabList);
   }

   /**
    * Goto the appropriate tab based on the event value.
    */
   private PageForward handleSwitchTabEvent(HttpServletRequest request, Map prop, String event)
   {
        String page;
        // "onTabPolicies" also adds initPolicies=true to prop, which is the page's own property
        // map, so the flag goes into the redirect URL's parameters.
        if (event.equals("onTabPolicies"))
        {
            page = "metrics/target/policies";
            prop.put("initPolicies","true");
        } 
        else if (event.equals("onTabTests"))
        {
            page = "metrics/target/tests";
        }
        else
        {
          // Any other "onTab" value, including "onTabMetricThresholds", falls back to the
          // thresholds tab.
          page = "metrics/target/metricThresholds";
        } 

        // Passing true to PageForward requests a redirect, so the new tab loads with its own
        // request and re-runs prepareData.
        String redirectURL = URLUtil.getURL( ServletUtil.getServletContextPath(request, page), prop, (String) null);
        return new PageForward(redirectURL, true);

   }

   /**
    * Handles the OK Event 
    *
    */
   private PageForward handleOKEvent(ServletContext context, HttpServletRequest request, Map prop)
   {
      // Saves the cached model bean. On success it clears the caches and redirects to the confirm
      // page; on failure it stores a localized message in "saveDataErr" and returns null so the
      // same page is shown again with the edits still cached.
      String targetName = (String)prop.get("target");
      String targetType = (String)prop.get("type");
      String hasPriv    = request.getParameter("hasPriv");
      HttpSession session = request.getSession();
      CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(context, "oracle.sysman.emSDK.svc.cache.CacheManager");
      String cacheName = this.getCacheName(prop);
      ResourceBundle mntrRB = NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);

      // When the posted hasPriv parameter is "false", nothing is saved: the cached edits are
      // thrown away and the user goes back to the target's home page.
      if (hasPriv.equals("false") )
      {
        cacheMgr.resetCachedObject(session, cacheName);
        MonitoringSettingsUtil.resetCachedTargetModelBean(context, request, targetName, targetType);
        return getReturnUrl(context, request, prop);
      }

      TargetSettings modelBean = MonitoringSettingsUtil.getCachedTargetModelBean(context, request, targetName, targetType);
      // Without a cached model bean there is nothing to save, and the null result sends the event
      // to the superclass.
      if (modelBean == null)
        return(null);


      // save reports failure by returning the exception instead of throwing it.
      Exception ex = modelBean.save(context, request);
      if (ex != null)
      {
        // log the error.
        m_log.error(ex.getMessage(), ex);
        String error = null;
        if (ex instanceof SQLException)
        {
          SQLException excep = (SQLException)ex;
          int errorCode = excep.getErrorCode();
          // Check if we got the special exception indicating another user is editing this target.
          if(errorCode == 20751)
          {
                  error = mntrRB.getString("MONITORING_LOCK_ERROR");
          }
          else if(errorCode == JobUIConstants.JOB_ACTIVE_EXECUTION_EXISTS || errorCode == JobUIConstants.JOB_DELETE_JOB_COMPLETE)
          {
             error = excep.getLocalizedMessage();
             try {
                String activeCAMessage = JobUIUtil.getActiveCAMessageForTarget(request, targetType, error);
                request.setAttribute("forceCADelete","Yes");
                request.setAttribute("activeCAMessage",activeCAMessage);
                error = activeCAMessage;
             }catch (Exception exp){
             }
          }
          else if (JobUIUtil.isValidException(errorCode))
            error = JobUIUtil.getSQLExceptionMessage(excep, request);
        }
        else if (ex instanceof CommException)
        {
          CommException commException = (CommException)ex;
          error = mntrRB.getString("AGENT_DOWN_ERROR_MSG");
        }
        else if(ex instanceof UnsupportedAPIException)
          {
              UnsupportedAPIException unsupportedAPIException = (UnsupportedAPIException)ex;
              // Translated into the client's locale taken from the request.
              error = unsupportedAPIException.getTranslatedMessage(NLSUtil.getClientLocale(request));            
          }

        // Fallback for any exception type or SQL code not handled above, for example a
        // RuntimeException from save.
        if (error == null)
        {
          ResourceBundle sdkRB = NLSUtil.getBundle(SDKUIMsg.class.getName(), request);
          error = sdkRB.getString("GENERIC_EXCEPTION_MSG");
        }

        // setMessageBox reads this attribute in the same request and shows it, unless an
        // inter-page message or validation errors take priority.
        request.setAttribute("saveDataErr", error);
        return(null);
      }

      // The caches are cleared only after a successful save, so the next visit reloads the stored
      // settings.
      cacheMgr.resetCachedObject(session, cacheName);
      MonitoringSettingsUtil.resetCachedTargetModelBean(context, request, targetName, targetType);
      String redirectURL = URLUtil.getURL(ServletUtil.getServletContextPath(request, "metrics/target/confirm"), prop, (String) null);
      return new PageForward(redirectURL, true);
   }

   /**
    * Handles the cancel event
    *
    */
   private PageForward handleCancelEvent(ServletContext context, HttpServletRequest request, Map prop)
   {
      // Discards all unsaved edits for the target by clearing both caches, then sends the user to
      // the target's home page.
      String targetName = (String)prop.get("target");
      String targetType = (String)prop.get("type");
      CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(context, "oracle.sysman.emSDK.svc.cache.CacheManager");
      String cacheName = this.getCacheName(prop);
      HttpSession session = request.getSession();
      cacheMgr.resetCachedObject(session, cacheName);
      MonitoringSettingsUtil.resetCachedTargetModelBean(context, request, targetName, targetType);
      return getReturnUrl(context, request, prop);
   }

   /**
    * Handles the error event
    * In this case we will return to the home page of the target whose alert thresholds we were viewing
    *
    * @param request Request object
    */
   private PageForward handleErrorEvent(ServletContext context, HttpServletRequest request, Map prop)
   {
      // Same cleanup and destination as Cancel: both caches are cleared before returning to the
      // target's home page.
      String targetName = (String)prop.get("target");
      String targetType = (String)prop.get("type");
      CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(context, "oracle.sysman.emSDK.svc.cache.CacheManager");
      String cacheName = this.getCacheName(prop);
      HttpSession session = request.getSession();
      cacheMgr.resetCachedObject(session, cacheName);
      MonitoringSettingsUtil.resetCachedTargetModelBean(context, request, targetName, targetType);
      return getReturnUrl(context, request, prop);
   }

   /**
    * Handles the Metric Thresholds tab events 
    *
    * @param pageInfo PageInfo  - the info of the current page
    * @param event the event that is passed from jsp
    */
   private PageForward handleMetricThresholdsTabEvent(PageInfo pageInfo, String event)
   {
        // Returning null makes handleEvent defer to super.handleEvent.
        return(null);   
   }

   /**
    * Handles the Alert Policies tab events
    *
    * @param pageInfo PageInfo  - the info of the current page
    * @param event the event that is passed from jsp
    */
   private PageForward handlePoliciesTabEvent(PageInfo pageInfo, String event)
   {
    
      // Returning null makes handleEvent defer to super.handleEvent.
      return(null);
   }


   /**
    *  Prepares the data for the Metric Thresholds tab.
    **/
  private void prepareMetricThresholdsTabData(ServletContext context, HttpServletRequest request, HttpServletResponse response, Map prop, TargetSettings modelBean)
  {
      // Uses its own request attribute, separate from the main viewBean, for the thresholds tab's
      // links.
      HashMap metricThresholdsViewBean = new HashMap();

      request.setAttribute("metricThresholdsViewBean", metricThresholdsViewBean);  

      PageSegmentContext metricThresholdsSegmentContext = getPageSegmentContext(request, "metrics/target/metricThresholdsSegment", null);
      MetricThresholdsSegmentBean pageSegmentBean = (MetricThresholdsSegmentBean)metricThresholdsSegmentContext.getPageSegmentBean();
      // The model bean is attached only if the segment bean has none, so a cached segment bean
      // keeps the model it already points to.
      if (pageSegmentBean.getModelBean() == null)
        pageSegmentBean.setModelBean(modelBean);

      // Whether the target is baselineable decides which baselines link is built.
      addMetricThresholdsLinks(context, request, response, prop, metricThresholdsViewBean, modelBean.getIsBaselineable());
      Help.setHelpTopic(request, "alert_cs_monitoring_settings_metric_thresholds");
  }

  private void preparePoliciesTabData(PageInfo pageInfo, TargetSettings modelBean)
  {
          ServletContext context = pageInfo.getServletContext();
          HttpServletRequest request  = pageInfo.getServletRequest();
          HttpServletResponse response = pageInfo.getServletResponse();
          Map prop               = pageInfo.getProperties();

          // Unlike the thresholds tab, the type and the model bean are written into the policies
          // bean on every request. This relies on populatePageSegmentBeans having attached a bean
          // to this context.
          PageSegmentContext policiesSegmentContext = getPageSegmentContext(request, "metrics/target/policiesSegment", null);
          PoliciesSegmentBean pSegBean = (PoliciesSegmentBean)policiesSegmentContext.getPageSegmentBean();

          pSegBean.setType("targetMetricThresholdsSegment");
          pSegBean.setModelBean(modelBean); 

          policiesSegmentContext.setPageSegmentBean(pSegBean);

          Help.setHelpTopic(request, "alert_cs_monitoring_settings_policies");
   }

   private void prepareTestsTabData(ServletContext context, HttpServletRequest request, Map prop, 
                                          TargetSettings modelBean)
   {
      // Creates the tests segment bean from the model bean on the first visit only, names its form
      // "MSForm" to match the form submitted by the sub-tab links, and stores it in the session
      // cache map. populatePageSegmentBeans attaches it on later requests.
      HttpSession session    = request.getSession();
      CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(context, "oracle.sysman.emSDK.svc.cache.CacheManager");
      String cacheName = this.getCacheName(prop);
      HashMap cacheMap = (HashMap)cacheMgr.getCachedObject(session, cacheName);

      // Reads the map stored by populatePageSegmentBeans under the same cache name.
      oracle.sysman.eml.gensvc.test.data.ui.MonitoringTestsBean pageSegmentBean = (oracle.sysman.eml.gensvc.test.data.ui.MonitoringTestsBean)cacheMap.get("testsSegment");
      if (pageSegmentBean == null)
      {
        pageSegmentBean = modelBean.getMonitoringTestsBean();
        pageSegmentBean.setFormName("MSForm");
        cacheMap.put("testsSegment", pageSegmentBean);
        PageSegmentContext pageSegmentContext = getPageSegmentContext(request, "gensvc/test/segments/monitoringTests", null);
        pageSegmentContext.setPageSegmentBean(pageSegmentBean); 
      }

      Help.setHelpTopic(request, "generic_service_gc_cs_monitor_settings_tests");
   }

   /**
    * Builds the forward to the target's home page.
    */
   private PageForward getReturnUrl(ServletContext context, HttpServletRequest request, Map prop)
   {
      // Builds a fresh property map holding only the navigation context plus target and type, so
      // page-only entries such as initPolicies or returnURLInReq are not carried into the home
      // page URL.
      String targetName = (String)prop.get("target");
      String targetType = (String)prop.get("type");
      Map newProp = new HashMap();
      ContextUtil.setContext(newProp, ContextUtil.getContext(prop));
      newProp.put("target", targetName);
      newProp.put("type", targetType);
      IntegrationManager im = IntegrationManager.getInstance(context);
      // A URL generator registered for the target type takes precedence. Without one, the generic
      // "target/homepage" page is used.
      URLGenerator ug = im.getTargetURLGenerator(targetType);
      String redirectURL;
      if (ug != null)
      {
        redirectURL = ug.getURL(context, request, newProp);
      }
      else
      {
        redirectURL = URLUtil.getURL(ServletUtil.getServletContextPath(request, "target/homepage"), newProp, (String) null);
      }
      return new PageForward(redirectURL, true);
   }
          
   /**************************************  UTIL SECTION FROM HERE ONWARDS ********************************************************************************************************/ 
   public static String getCacheName(Map prop)
   {
     // The name is the same for every tab of a target, so all tabs share one session map. Example:
     // target "db1" of type "host" gives
     // "propertyPageCachemetrics/target/metricThresholdsdb1host".
     String targetName = (String)prop.get("target");
     String targetType = (String)prop.get("type");
     return "propertyPageCache"+"metrics/target/metricThresholds"+targetName+targetType;
   }
  
    /**
     * Returns the cached TargetSettings or builds, initialises and caches a new one. Only on a
     * fresh build does it set the agentUnreachableWarn, updateExecutionWarn and badKeysInSettings
     * request attributes that setMessageBox turns into warnings.
     */
    private TargetSettings getModelBean(ServletContext context, HttpServletRequest request, Map prop)
    throws Exception
    {
      String targetName = (String)prop.get("target");
      String targetType = (String)prop.get("type");
      TargetSettings modelBean = null;

      String event = request.getParameter("event");
      String cache = (String)request.getAttribute("cache");
      // Same once-per-request doLoad test as populatePageSegmentBeans. Here the reset leaves
      // modelBean null, so a fresh bean is built from the stored settings below.
      if (event != null && event.equals("doLoad")
                  && (cache == null || !cache.equals("Yes")))
       {
                    CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(context, "oracle.sysman.emSDK.svc.cache.CacheManager");
                    String cacheName = this.getCacheName(prop);
                    cacheMgr.resetCachedObject(request.getSession(), cacheName);
                    MonitoringSettingsUtil.resetCachedTargetModelBean(context, request, targetName, targetType);
                    request.setAttribute("cache", "Yes");
      }
      else {
        modelBean = MonitoringSettingsUtil.getCachedTargetModelBean(context, request, targetName, targetType);
      }

      if (modelBean ==  null)
      {
        modelBean = new TargetSettings(targetName, targetType);
        // init returns an exception instead of throwing. It is logged and rethrown, and
        // prepareData shows its message on the error node.
        Exception ex = modelBean.init(context, request);
        if (ex != null)
	{
	  m_log.error(ex.getMessage(), ex);
	  throw (ex);
	}

        // The warnings are only computed when hasPriv is non-zero. They are checked in a fixed
        // order, and only the first one that applies is set: agent status value 4, then a pending
        // update execution, then the policy key scan.
        if (modelBean.getHasPriv() != 0)
	{
          if(modelBean.getAgentStatus() == 4)
          {
             request.setAttribute("agentUnreachableWarn",  Boolean.TRUE);
          }
          else if(modelBean.getHasUpdateExecution() != 0)
          {
             request.setAttribute("updateExecutionWarn", Boolean.TRUE);
          }
          else
          {
                  // Starts as FALSE so the flag is always present once the scan runs, and the scan
                  // below only ever switches it to TRUE.
                  request.setAttribute("badKeysInSettings", Boolean.FALSE);
              
                  // Check if some of the PolicyConfig has at least one invalid Key Value.
                  MonitoringSettings ms = modelBean.getMonitoringSettings();
                  Map pMap = ms.getPolicyMap();
                  Iterator policyIterator = pMap.keySet().iterator();
                  while (policyIterator.hasNext()) 
                  {                 
                          Policy p = (Policy) pMap.get(policyIterator.next());
                  
                          // Only policies whose hasPush value is 1 are checked. A config with a
                          // key operator above 0, such as 1, flags the settings.
                          if (p.getHasPush() == 1) 
                          {
                                  Map pcMap = p.getPolicyConfigMap();
                                  Iterator policyConfigIterator = pcMap.keySet().iterator();
                                  while (policyConfigIterator.hasNext())
                                  {
                                          PolicyConfig pc = (PolicyConfig) pcMap.get(policyConfigIterator.next());

                                          if (pc.getKeyOperator() > 0) 
                                          {
                                                  request.setAttribute("badKeysInSettings", Boolean.TRUE);
                                                  // The break only leaves the inner config loop. The
                                                  // outer loop keeps going, but the attribute can only
                                                  // be set to TRUE again.
                                                  break;
                                          }
                                  }                                       
                          }
                  }
          }
	}
	  
        // Only a freshly built bean is stored. A bean that was reused came from this same cache.
        MonitoringSettingsUtil.setCachedTargetModelBean(context, request, targetName, targetType, modelBean); 
      }
    
      return(modelBean);
    }

    /**
     * Calls the emd_mntr.get_pending_changes database function for the target. When the count is
     * positive, it adds the count and a link to the pending-changes page to the viewBean.
     */
    private void setPendingChanges(ServletContext context, HttpServletRequest request, Map prop, HashMap viewBean)
    throws Exception
    {
        String targetName = (String)prop.get("target");
        String targetType = (String)prop.get("type");
        ConnectionService connSrv = 
               (ConnectionService)ServiceUtil.getService(context, ConnectionService.class.getName());

        int pendingChanges = 0;

        OracleConnection conn = null;
        OracleCallableStatement stmt = null; 
        Exception ex = null;

        try
        {

          String query = "begin ? := emd_mntr.get_pending_changes(?,?); end;";
          conn = (OracleConnection)connSrv.getConnection(request);
          stmt = (OracleCallableStatement)conn.prepareCall(query);
          stmt.clearParameters();
          // Position 1 is the function's numeric result, and positions 2 and 3 are the target name
          // and type.
          stmt.registerOutParameter(1, Types.NUMERIC);
          stmt.setString(2, targetName);
          stmt.setString(3, targetType);
          stmt.execute();

          pendingChanges = stmt.getInt(1);          
        }
        catch(SQLException excep)
        {
           // Only SQLException is captured here, to be logged and rethrown after the connection is
           // closed. Other exceptions propagate straight away, still passing through the finally
           // block.
           ex = excep;
        }
        finally
        {
           // Closes the connection and statement on both success and failure, before the exception
           // is rethrown.
           JDBCUtil.close(conn, stmt);
        }

        if(ex != null)
        {
           m_log.error(ex.getMessage(), ex);
           throw(ex);
        }


        // A count of zero leaves showPendingChanges unset in the viewBean.
        if (pendingChanges > 0)
        {
                Map newProp = new HashMap(prop);
                // Like prepareData, the pending-changes page gets a "returnURLInReq" pointing back
                // to the thresholds page, built in a copy so prop is left unchanged.
                newProp.put("returnURLInReq",URLUtil.getURL(EMServletUtil.getConsoleServletPath(context) + "/" + "metrics/target/metricThresholds", prop));
                viewBean.put("showPendingChanges", java.lang.Boolean.TRUE);
                viewBean.put("pendingChanges", new Integer(pendingChanges));
                viewBean.put("pendingChangesDest", 
                                IntegrationManager.getPageURL(context, request, "TEMPLATE_PENDING_CHANGES_PAGE", newProp));


        }
    }

    private void addMetricThresholdsLinks(ServletContext context, HttpServletRequest request, HttpServletResponse response, 
                                          Map properties, HashMap metricThresholdsViewBean, boolean isBaselinable)
    {
      String linkLabel = "";
      String linkDestination = "";

      ResourceBundle mntrRB = NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);

      // baselineable targets link to the baseline admin page, others to the target baselines page

      if (isBaselinable){
        IntegrationManager im = IntegrationManager.getInstance(context);
        EmBaselineURLGenerator baselineAdminUrlGenerator = (EmBaselineURLGenerator)im.getPageURLGenerator("BASELINE_ADMIN");
        linkLabel= baselineAdminUrlGenerator.getLinkLabel(context,request,properties);
        linkDestination = baselineAdminUrlGenerator.getURL(context,request,properties);
        
      }
      else {
        linkLabel = mntrRB.getString("METRIC_BASELINES");
        linkDestination = URLUtil.getUixURL(request, response, context, ServletUtil.getServletContextPath(request, "monitoring/targetBaselines"), properties,(String)null);
      }

      // Both branches overwrite the empty-string starting values, so the view bean always gets a
      // label and a destination.
      metricThresholdsViewBean.put("baselinesLinkLabel", linkLabel);
      metricThresholdsViewBean.put("baselinesLinkDestination", linkDestination);
    }

    private void setHasPriv(HashMap viewBean, int val)
    {
      // Only 0 counts as no privilege; any other value, such as 1, gives TRUE. The string form is
      // kept alongside the Boolean, and handleOKEvent compares a request parameter of the same
      // name to "false".
      if (val == 0)
      {
        viewBean.put("hasPriv", java.lang.Boolean.FALSE);
        viewBean.put("hasPrivString", "false");
      }
      else
      {
        viewBean.put("hasPriv", java.lang.Boolean.TRUE);
        viewBean.put("hasPrivString", "true");
      }
    }

    private void setMessageBox(HttpServletRequest request, String pageFileName, HashMap viewBean)
    {
      // Builds at most one messageData entry and returns at the first match, in this order:
      // inter-page message, validation errors, save error, agent unreachable, pending update, bad
      // keys.
      String messageType = "error";

      // Have the ability to display custom messages to the user.
      InterPageMessage interPageMsg = MessageManager.consumeMessage(request);
      if (interPageMsg != null)
      {
        DictionaryData messageData = new DictionaryData();
        Object body = interPageMsg.getBody();
        String message = null;

        if (body instanceof InformationMessage)
        {
          message = ((InformationMessage)body).getText();
          messageData.put("messageType", "info");
        }
        else if (body instanceof ErrorMessage)
        {
          message = ((ErrorMessage)body).getText();
          messageData.put("messageType", "error");
        }

        // A message body that is neither an InformationMessage nor an ErrorMessage still replaces
        // any later candidate, but with no "rendered" flag and no text.
        if (message != null)
        {
          messageData.put("rendered", java.lang.Boolean.TRUE);
          messageData.put("message", message);
        }
        viewBean.put("messageData", messageData);
        return;
    }

    // now check if there is input validation errors, if so, show them in the messagebox
    ErrorData[] errorData = null;

    // Thresholds validation errors are read but left in the bean. handleEvent checks the same
    // errors and passes every event except Cancel to the superclass while they remain.
    if (pageFileName.equals("metrics/target/metricThresholds"))
      {
        PageSegmentContext mtSegmentContext = getPageSegmentContext(request, "metrics/target/metricThresholdsSegment", null);
        MetricThresholdsSegmentBean pageSegmentBean = (MetricThresholdsSegmentBean)mtSegmentContext.getPageSegmentBean();
        errorData = pageSegmentBean.getErrorData();
      }
    else if (pageFileName.equals("metrics/target/policies"))
    {
      PageSegmentContext pSegmentContext = getPageSegmentContext(request, "metrics/target/policiesSegment", null);
      PoliciesSegmentBean pageSegmentBean = (PoliciesSegmentBean)pSegmentContext.getPageSegmentBean();
      errorData = pageSegmentBean.getErrorData();
      // The policies bean supplies its own message type, and its errors are cleared right after
      // reading, so they are shown only once.
      messageType = pageSegmentBean.getMessageType();
      pageSegmentBean.clearErrorData();
    }       

    if (errorData != null)
    {
      ResourceBundle mntrRB = NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);
      DictionaryData messageData = MsgUtil.getErrorData(errorData, "data", "errorOccurred");
      messageData.put("rendered", java.lang.Boolean.TRUE);

      // With two or more errors, the generic CORRECT_ERRORS_MSG text is set as the message. A
      // single error uses whatever MsgUtil placed in the data.
      if (errorData.length > 1)
        messageData.put("message", mntrRB.getString("CORRECT_ERRORS_MSG"));

      messageData.put("messageType", messageType);
      viewBean.put("messageData", messageData);
      return;
    }

    // now set the message if there was an error saving the data
    String saveErrorMsg = (String)request.getAttribute("saveDataErr");
    if (saveErrorMsg != null)
    {
      DictionaryData messageData = new DictionaryData();
      String forceCADelete = (String)request.getAttribute("forceCADelete");
      messageData.put("rendered", java.lang.Boolean.TRUE);
      messageData.put("message", saveErrorMsg);

      // handleOKEvent sets forceCADelete="Yes" only when it replaced the SQL error with the
      // getActiveCAMessageForTarget text, which is shown as a warning instead of an error.
      if("Yes".equals(forceCADelete))
      {
          messageData.put("messageType", "warning");
      }
      else
      {
          messageData.put("messageType",  "error");
      }
      viewBean.put("messageData", messageData);

      return;
    }

    // now set the message if the agent for the target is not reachable
    Boolean agentUnreachable = (Boolean)request.getAttribute("agentUnreachableWarn");
    // Set only by getModelBean when it builds a fresh model bean, so this warning appears on the
    // request that loaded the settings and not on later requests that reuse the cache.
    if (agentUnreachable != null)
    {
      ResourceBundle mntrRB = NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);
      DictionaryData messageData = new DictionaryData();
      messageData.put("rendered", java.lang.Boolean.TRUE);
      messageData.put("message", mntrRB.getString("AGENT_UNREACHABLE_MESSAGE"));
      messageData.put("messageType", "warning");
      viewBean.put("messageData", messageData);
      return;
    }
    
    // now set the message if the update operation was submitted for the target's agent
      Boolean updateExecutoin = (Boolean)request.getAttribute("updateExecutionWarn");
      // Also set only on a fresh model build, and never together with the agent-unreachable flag,
      // because getModelBean picks just one of them.
      if (updateExecutoin != null)
      {
        ResourceBundle mntrRB = NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);
        DictionaryData messageData = new DictionaryData();
        messageData.put("rendered", java.lang.Boolean.TRUE);
        messageData.put("message", mntrRB.getString("TARGET_PENDING_UPDATE_MESSAGE"));
        messageData.put("messageType", "warning");
        viewBean.put("messageData", messageData);
        return;
      }

    // now set the message if at least one invalid key has been detected in the existing metric's keys
      Boolean badKeysInSettings = (Boolean)request.getAttribute("badKeysInSettings");
      // The identity comparison works because getModelBean stores the Boolean.TRUE constant
      // itself. A FALSE value, which is set whenever the policy scan runs, shows no message.
      if (badKeysInSettings != null && badKeysInSettings == java.lang.Boolean.TRUE)
      {
              ResourceBundle mntrRB = NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);
              DictionaryData messageData = new DictionaryData();
              messageData.put("rendered", java.lang.Boolean.TRUE);
              messageData.put("message", mntrRB.getString("WARN_BAD_KEYS_IN_SETTINGS"));
              messageData.put("messageType", "warning");
              viewBean.put("messageData", messageData);
              return;
      }
    }
}
