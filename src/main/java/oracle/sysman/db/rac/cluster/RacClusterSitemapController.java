/*
 * Serves a cluster target's home page and its tabs (overview, performance, targets, interconnects,
 * topology and administration) from one controller, with the pageNum request parameter choosing
 * the page. A RacCluster bean is cached under a key built from the target and type, and it is
 * re-initialised for a page number only when that page has not been loaded yet; the loaded pages
 * are cached beside it as a digit string. setRequestAttributes fills request and session
 * attributes for the page being drawn, and onEvent handles UI events, many of which forward back
 * here. The chart-customization helpers keep original and working host data sources on the bean
 * and save preferences in a RacCustomization object.
 */
package oracle.sysman.db.rac.cluster;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.layout.FlowLayoutBean;
import oracle.cabo.ui.beans.layout.LabeledFieldLayoutBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.cabo.ui.data.BundleDataObject;
import oracle.cabo.ui.data.tree.ClientStateHGridDataProxy;
import oracle.sysman.db.rac.RacBaseController;
import oracle.sysman.db.rac.RacConstants;
import oracle.sysman.db.rac.RacLinkFactory;
import oracle.sysman.db.rac.RelocateTargetUtil;
import oracle.sysman.db.rac.util.ClusterUtil;
import oracle.sysman.db.rac.util.RacChartDataSource;
import oracle.sysman.db.rac.util.RacCustomization;
import oracle.sysman.db.rac.util.RacGenericChart;
import oracle.sysman.db.rac.util.RacHostsSVGChart;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.db.rac.util.TileChartLayout;
import oracle.sysman.db.rac.util.TileChartLayoutItem;
import oracle.sysman.db.rsc.impexp.LoadMsg;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.db.rsc.rac.RacCommonMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.chart.SimpleChartDataSource;
import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.eml.SDKUIMsg;
import oracle.sysman.emSDK.intg.IntegrationManager;
import oracle.sysman.emSDK.intg.URLGenerator;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.page.seg.PageSegmentContext;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.topo.Graph;
import oracle.sysman.emSDK.topo.TopoController;
import oracle.sysman.emSDK.topo.TopoManager;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.eml.admin.rep.blackout.BlackoutUtil;
import oracle.sysman.eml.ecm.inv.EcmInvBean;
import oracle.sysman.eml.rca.RcaServicesImpactedSegmentHandler;
import oracle.sysman.eml.rsc.target.MultiTargetMsg;
import oracle.sysman.eml.target.MultiTargetUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTimeoutException;
import oracle.sysman.emo.rac.RacBaseDataSource;
import oracle.sysman.emo.rac.RacTileChartInstsDS;
import oracle.sysman.emo.rac.RacTopChartInstsDS;
import oracle.sysman.emo.rac.cluster.RacCluster;
import oracle.sysman.emo.rac.cluster.RacClusterDBDataSource;
import oracle.sysman.emo.smap.DBInstance;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.has.util.HASUtil;
import oracle.sysman.util.cabo.PageUtil;
import oracle.sysman.util.gui.TimeUtil;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.sysman.util.jdk.VersionUtil;
import oracle.sysman.util.servlet.ServletUtil;

import org.apache.log4j.Category;

public class RacClusterSitemapController extends RacBaseController
{
  /**
   * Cache key for the cluster interconnects HGrid proxy. The same string is the source parameter
   * value that setHGridProxy uses to route expand or collapse state to this grid, so renaming it
   * changes the request contract.
   */
  private static final String	CLUSTER_INTR_HGRID_ID = "racClusterInterconnsHgrid";
  /**
   * Cache key and source parameter value for the per-database interconnects HGrid. onEvent's
   * filterByType clears this key and the one above, so both grids start collapsed after a filter
   * change.
   */
  private static final String 	CLUSTER_DB_INTR_HGRID_ID = "racClusterDBInterconnsHgrid";
  /**
   * Request attribute under which the topology branch stores the status summary layout built by
   * getSummaryUINode.
   */
  private static final String	SUMMARY_LIST_ATTRIBUTE_NAME = "summaryList";
  
  private static final int	MAX_RECORDS = 60;
  
  /**
   * Log category used by the logStackTrace calls in setRequestAttributes, getBean and
   * getTileChartUINode.
   */
  private static Category	s_log = Category.getInstance("db.rac");
  
  /**
   * Finds the host of the cluster target row that has an agent URL. The target name is bound from
   * the request, and getMasterAgent keeps the host from the last row it reads.
   */
  public String masterAgentSQL =            "select host_name from mgmt_targets where TARGET_TYPE = 'cluster'  and target_name = ?" +
                                            " and emd_url IS NOT NULL";
  
  /**
   * Reads the medProp property of the named cluster. getMasterAgent compares the last value read
   * with "AgentMediated", ignoring case, to decide whether to look up a master agent start time.
   */
  public String agentMediatedSQL =           "select property_value from mgmt$target_properties where target_name= ? and " +
                         "target_type='cluster'  and property_name='medProp'";
  
  /**
   * Start time of the master agent record that has no end timestamp and has an instance target,
   * joined to the named cluster target. getMasterAgent runs it only for agent-mediated clusters.
   */
  public String masterAgentSinceSQL = "select a.start_timestamp from sysman.mgmt_master_agent a,sysman.mgmt_targets t " +
                          " where a.target_guid=t.target_guid and a.end_timestamp is NULL and a.instance_target_guid is not NULL " +
                          "and t.target_name= ? and t.target_type='cluster'";
  
  /**
   * Request attribute that holds the topology legend URL, set at the end of the topology branch of
   * setRequestAttributes.
   */
  protected static final String LEGEND_KEY = "rac_legend_key";  
  /**
   * Constructor
   */
  //*************************************************************
  public RacClusterSitemapController()
  {
  }
  
  //*************************************************************
  public String getDefaultPage(PageInfo pageInfo)
  {
    HttpServletRequest     request = pageInfo.getServletRequest();
    // pageNum chooses the page file. A missing value counts as "1", "2" to "6" map to performance,
    // targets, interconnects, topology and administration, and any other value falls through to
    // the drillDown check and then to the overview.
    String pagenum = request.getParameter("pageNum");
    if (pagenum == null)
    {
      pagenum = "1";
    }
    if(pagenum.equals("2"))
    {
      return getPerformPage();
    }
    else
    if(pagenum.equals("3"))
    {
      return getTargetsPage();
    }
    else
    if(pagenum.equals("4"))
    {
      return getInterconnsPage();
    }
    else
    if(pagenum.equals("5"))
    {
      return getTopoPage();
    }
    else
    if(pagenum.equals("6"))
    {
      return getAdminPage();
    }
    // drillDown is looked at only when pageNum is not 2 to 6. For example,
    // pageNum=2&drillDown=customizeDetails still returns the performance page, which is why
    // onCustomizeCharts forwards with drillDown and no pageNum.
    String drilldown = request.getParameter("drillDown");
    if ("customizeDetails".equals(drilldown))
    {
      return getCustomizePage();
    }
    return "/rac/cluster/overview";
  }
  
  //*************************************************************
  public String getCompPage()
  {
    return "/rac/cluster/comp";
  }
  
  //*************************************************************
  public String getPerformPage()
  {
    return "/rac/cluster/perform";
  }
  
  //*************************************************************
  public String getAdminPage()
  {
    return "/rac/cluster/admin";
  }    
  
  //*************************************************************
  public String getTargetsPage()
  {
    return "/rac/cluster/targets";
  }
  
  //*************************************************************
  public String getInterconnsPage()
  {
    return "/rac/cluster/interconns";
  }
  
  public String getTopoPage()
  {
    return "/rac/cluster/topo";
  }
  
    
  /**
   * Unlike the tab pages, the customize page path sits under /rac rather than /rac/cluster.
   */
  public String getCustomizePage()
  {
    return "/rac/customizeDetails";
  }  
  
  //*************************************************************
  public String getPropertiesPage()
  {
    return "/rac/cluster/clusterProps";
  }    
  
  //*************************************************************
  public Class getBeanClass(PageInfo pageInfo)
  {
    // getBean builds the bean reflectively with newInstance, so this class must keep a public
    // no-argument constructor.
    return RacCluster.class;
  }
  
  //*************************************************************
  protected String getDefaultBeanName(PageInfo pageInfo)
  {
    // This name is used three ways: as the request attribute for the bean, as the suffix of the
    // cache key, and as the whole cache key when target or type is unknown.
    return "racClusterBean";
  }

  protected String getCacheName(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // Target and type come from request parameters first and from request attributes second, which
    // covers forwarded requests. For example, type=cluster and target=crs1 give
    // "cluster:crs1:racClusterBean".
    String target = request.getParameter("target");
    if (target == null)
    {
      target = (String)request.getAttribute("target");
    }
    String type = request.getParameter("type");
    if (type == null)
    {
      type = (String)request.getAttribute("type");
    }
    // Without both values every such request shares the bare bean-name key, so beans for different
    // clusters would overwrite one another.
    if (target == null || type == null)
    {
      return getDefaultBeanName(pageInfo);
    }
    return type + ":" + target + ":" + getDefaultBeanName(pageInfo);
  }

  protected Object getClusterBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // Makes sure a session exists before the cache lookup.
    request.getSession(true);
    
    // Returns the cached bean as it stands, without the per-page init, context path or focus
    // handling that getBean applies. Only when nothing is cached does it fall back to getBean,
    // which builds, initialises and caches a new bean.
    RacCluster  object = (RacCluster)getCachedObject(pageInfo, getCacheName(pageInfo));
    if (object == null)
    {
      object = (RacCluster)getBean(pageInfo);
    }
    return object;
  }

  private void setStateChangeURL(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // Link to the HAS state-change page for this target with event=doLoad. It is stored as
    // changeStateURL and set only for the overview page.
    Hashtable params = new Hashtable();
    params.put("target", request.getParameter("target"));
    params.put("type", request.getParameter("type"));
    params.put("event", "doLoad");

    String changeStateURL = URLUtil.getURL(request.getContextPath()+"/console/has/stateChange", params);
    request.setAttribute("changeStateURL", changeStateURL);
  }

  private void setStateChangeButtonLabel(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb =	NLSUtil.getBundle(DBMsg.class.getName(), request);
    // Uses getBean rather than the cache-only getClusterBean, so the counts come from a bean
    // initialised for the current page number.
    RacCluster s = (RacCluster) getBean(pageInfo);
    int allInstCnt = s.getTotalInstanceCount();
    int upInstCnt = s.getUpInstCount();
    String changeStateButtonLabel = "";
    // In embedded console mode the label follows the instance counts alone: none up gives STARTUP,
    // some up gives CHANGE_STATE, and all up gives SHUTDOWN. For example, 2 of 3 up gives
    // CHANGE_STATE.
    if (EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()))
    {
      if (upInstCnt == 0)
        changeStateButtonLabel = rb.getString("STARTUP");
      else
      if (upInstCnt < allInstCnt)
        changeStateButtonLabel = rb.getString("CHANGE_STATE");
      else
        changeStateButtonLabel = rb.getString("SHUTDOWN");
    }
    else
    {
      // Otherwise the current status string decides. Null gives CHANGE_STATE and returns at once,
      // "0" gives STARTUP, and any value other than "0" or "1" gives CHANGE_STATE.
      String currentStatus = s.getCurrentStatus();
      if (currentStatus == null)
      {
        request.setAttribute("changeStateButtonLabel",  rb.getString("CHANGE_STATE"));
        return;
      }
      // Status "1" never yields STARTUP. With 0 of 0 instances the comparison 0 < 0 fails, so the
      // label is SHUTDOWN.
      if (currentStatus.equals("1"))
      {
        if (upInstCnt < allInstCnt)
          changeStateButtonLabel = rb.getString("CHANGE_STATE");
        else
          changeStateButtonLabel = rb.getString("SHUTDOWN");
      }
      else
      if (currentStatus.equals("0"))
        changeStateButtonLabel = rb.getString("STARTUP");
      else
        changeStateButtonLabel = rb.getString("CHANGE_STATE");
    }
    request.setAttribute("changeStateButtonLabel",  changeStateButtonLabel);
  }

  //*************************************************************
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    // The superclass attributes are set first, so attributes set below replace any of the same
    // name.
    super.setRequestAttributes(pageInfo);
    
    // One try covers the whole body. An exception is logged and every attribute after the failing
    // step stays unset, while the page still renders.
    try
    {
      HttpServletRequest request = pageInfo.getServletRequest();
      HttpSession session = request.getSession(true);
  
      // The three message bundles are wrapped as BundleDataObject so the page can bind labels to
      // their keys.
      request.setAttribute("DBMsgBundle", new BundleDataObject(
                           NLSUtil.getBundle(DBMsg.class.getName(), request)));
                           
      request.setAttribute("racMsgBundle", new BundleDataObject(
                 NLSUtil.getBundle(RacCommonMsg.class.getName(), request)));
                 
      request.setAttribute("SDKBundle", new BundleDataObject(
                           NLSUtil.getBundle(SDKUIMsg.class.getName(),     
                           request)));
  
      
  		// Binds the cached bean to this request's PageInfo. The component data source is given the
  		// current context and request before the page reads it.
  		RacCluster s = (RacCluster) getClusterBean(pageInfo);
  		s.setPageInfo(pageInfo);
  		
  		
  		s.getRacClusterCompDataSource().setServletContext(pageInfo.getServletContext());
  	    s.getRacClusterCompDataSource().setServletRequest(request);
  		
  		
  		request.setAttribute(getDefaultBeanName(pageInfo), s);
  		
  		// The chart type saved in the customization decides both the customize setup below and the
  		// performance branch (top chart or tile chart).
  		RacCustomization customizationObj = RacCustomization.getObject(pageInfo);
  		String chartType = customizationObj.getChartType();
  		request.setAttribute("chartType", chartType);
  		//Use this "drillDown" parameter to decide whether this page is to be rendered in customize mode or not
  		String drilldown = request.getParameter("drillDown");
  		// In customize mode only one of the two setups runs. The top-chart setup rebuilds its host
  		// list, and the tile-chart setup rebuilds only when its data source is missing.
  		if ("customizeDetails".equals(drilldown))
  		{
  		  if (chartType.equals(RacCustomization.TOP_CHART))
	        setRequestAttrCustomizeTopChart(pageInfo);
	      else
	        setRequestAttrCustomizeTileChart(pageInfo);
  	    } 		  
 
  		
  		request.setAttribute("jobParentBean", s);
  		
  		ConfigManager mgr = ConfigManager.getInstance(pageInfo.getServletContext());

  		// Only the exact string "true" turns on SHOW_WLM. An absent or other value sets it to
  		// false.
  		String enableWLM = mgr.getProperty("ENABLE_WLM");
  		if("true".equals(enableWLM))
  		{
  		  request.setAttribute("SHOW_WLM", true);
  		}
  		
  		else
  		  request.setAttribute("SHOW_WLM", false);
  		
  		boolean repDown = s.getRepDown();
  		// This one params table is reused for every tab link, and each put replaces pageNum. For
  		// example, sitemapDest has no pageNum, overviewDest has pageNum=1, and so on.
  		Hashtable params = new Hashtable();
  		params.put("target", s.getTargetName());
  		params.put("type", s.getTargetType());
  		params.put("isRepDown", Boolean.toString(repDown));
  		
  		request.setAttribute("sitemapDest",
            URLUtil.getURL(request.getContextPath()+"/console/rac/cluster/racClusterSitemap", params));
  		
  		// Links to the overview, performance, targets and interconnects tabs are built before
  		// event is added, so they carry only target, type, isRepDown and pageNum.
  		params.put("pageNum", "1");
  		String overviewDest = URLUtil.getURL(request.getContextPath()+"/console/rac/cluster/racClusterSitemap", params);
  		request.setAttribute("overviewDest", overviewDest);
  		
  		params.put("pageNum", "2");
  		request.setAttribute("performDest",
  			URLUtil.getURL(request.getContextPath()+"/console/rac/cluster/racClusterSitemap", params));  // for perform page tab
  		
  		params.put("pageNum", "3");
  		request.setAttribute("targetsDest",
  			URLUtil.getURL(request.getContextPath()+"/console/rac/cluster/racClusterSitemap", params));   // for targets page tab
  		
  		params.put("pageNum", "4");
  		request.setAttribute("interconnsDest",
  			URLUtil.getURL(request.getContextPath()+"/console/rac/cluster/racClusterSitemap", params));  // for interconnects page tab
  		
  		params.put("pageNum", "5");
  		// event=doLoad is added here and is never removed, so the topology and administration
  		// links, and the refresh link built later from the same table, carry it.
  		params.put("event", "doLoad");
  		request.setAttribute("topologyDest",
  			URLUtil.getURL(request.getContextPath()+"/console/rac/cluster/racClusterSitemap", params));
  		
  		params.put("pageNum", "6");
  		request.setAttribute("adminDest",
  			URLUtil.getURL(request.getContextPath()+"/console/rac/cluster/racClusterSitemap", params));
  	
  		
  		
  		//the same controller serves the subpages, so pick the page number of the current file
  		String fileName = pageInfo.getFileName();
  		// The branch follows the resolved page file, not the pageNum parameter, so params ends up
  		// holding the current tab's number for the refresh link below.
  		if(getPerformPage().equals(fileName) )
  		{
  			params.put("pageNum", "2");
  		}
  		else
  		if(getTargetsPage().equals(fileName) )
  		{
  			params.put("pageNum", "3");
  		}
  		else
  		if(getInterconnsPage().equals(fileName) )
  		{
		  params.put("pageNum", "4");
  		  // On the interconnects page, filterDB is carried into the refresh link. A filterType
  		  // parameter is stored on the bean only when it comes with a doLoad event, and the bean's
  		  // remembered filterType is then added so a refresh keeps the filter.
  		  String filterDB = request.getParameter("filterDB");
  		  if (filterDB != null)
  		  {
		      params.put("filterDB", filterDB);
  		  }
  		  if ("doLoad".equals(request.getParameter("event")) && request.getParameter("filterType") != null)
  		  {
  		    s.setFilterType(request.getParameter("filterType"));
  		  }
  		  if (s.getFilterType() != null)
  		  {
  		    params.put("filterType", s.getFilterType());
  		  }
  		}
  		else
  		if(getTopoPage().equals(fileName))
  		{
  		  params.put("pageNum", "5");
  		}
  		else
  		if(getAdminPage().equals(fileName))
  		{
  		  params.put("pageNum", "6");
  		  // The administration page puts the CRS home in the session and sets the
  		  // workload-management links. Its cancel URL points back to the administration tab
  		  // itself.
  		  RacCluster bean = (RacCluster)getBean(pageInfo);
  		  HttpSession sess = request.getSession(true);
  		  sess.setAttribute("CRS_HOME", bean.getCRSHome());
  		  request.setAttribute("wlmPolicy",     getWLMPolicyLink(pageInfo));
  		  request.setAttribute("wlmBottleNexk", getWLMBottleNeckLink(pageInfo));
  		  request.setAttribute("wlmMetrics",    getWLMMetricLink(pageInfo));
  		  request.setAttribute("cancelURL",     getClusterAdminPage(pageInfo));
  		}
  		else //default page
  		{
  			// The overview page, or any page file that matches none of the tabs (for example the
  			// customize page), also gets the state-change button label and link.
  			params.put("pageNum", "1");
  			setStateChangeButtonLabel(pageInfo);
  			setStateChangeURL(pageInfo);
  		}
  		params.put("event", "doLoad");
  		// refreshDest reloads the current tab. refreshDest2 differs only in pageNum=2 and an
  		// optional refreshChoice, and serves as the performance tab's refresh link and its
  		// customize cancel URL.
  		String refreshDest = URLUtil.getURL(request.getContextPath()+"/console/rac/cluster/racClusterSitemap", params);
  		params.put("pageNum", "2");
  		String choice = request.getParameter("refreshChoice");
  		if (choice != null)
  		  params.put("refreshChoice", choice);
  		String refreshDest2 = URLUtil.getURL(request.getContextPath()+"/console/rac/cluster/racClusterSitemap", params);
  		// Availability link at the monitoring availOverview page for this target, opened in the
  		// byDay view with event=doLoad.
  		Hashtable props = new Hashtable();
  		props.put("pageType", "byDay");
  		props.put("type", s.getTargetType());
  		props.put("target", s.getTargetName());
  		Hashtable events = new Hashtable();
  		events.put("event", "doLoad");
  		String url = PageUtil.getDestination(
  		    request.getContextPath()+"/console/monitoring/availOverview",
  			props, events);
  		request.setAttribute("availDest",
  			url);
  		
  		
  		
  		
  		// The database filter on the bean is reset from the request every time, so it becomes null
  		// when filterDB is absent.
  		s.setFilterRacDB(request.getParameter("filterDB"));
  		
  		// The branches below follow the pageNum parameter, not the file. A request with no
  		// pageNum, such as the customize drill-down, counts as "1" and runs the overview branch.
  		String pagenum = request.getParameter("pageNum");
  		if (pagenum == null)
  		{
      		pagenum = "1";
    	}
    	
    	// Sets the latest-data time from the bean with a link that reloads the current tab. The
    	// performance branch replaces this with refreshDest2.
    	TimeUtil.setLatestFromTarget(request, s.getLastUpdatedTime(), refreshDest);
    	
    	if(pagenum.equals("1"))
  		{			
  			Help.setHelpTopic(request, "rac_cs_cluster_home_page");
  			s.getRacAlertsDataSource().setServletContext(pageInfo.getServletContext());
  	    	s.getRacAlertsDataSource().setServletRequest(request);
  			
			setupBlackoutButton(pageInfo,s);			
			// Severity 25 is counted and imaged as critical and 20 as warning. The flags are the
			// strings "true" or "false" rather than Booleans.
			int numCriticalAlerts = s.getRacAlertsDataSource().getSeverityCount(25);
		    int numWarningAlerts = s.getRacAlertsDataSource().getSeverityCount(20);
		    request.setAttribute("hasAlertWarning", 0 != numWarningAlerts ? "true" : "false");
  		    request.setAttribute("hasAlertCritical", 0 != numCriticalAlerts ? "true" : "false");
  			
  			request.setAttribute("warningImage", getImagePath(pageInfo,DBInstance.getSeverityImage(20)));
  			request.setAttribute("criticalImage", getImagePath(pageInfo,DBInstance.getSeverityImage(25)));
  			
  			request.setAttribute("alertCriticalCount", String.valueOf(numCriticalAlerts));
  			request.setAttribute("alertWarningCount", String.valueOf(numWarningAlerts));
  			
  			// Both alert links go to the ALERT_DETAILS integration page for current member alerts.
  			// The same map is reused, and only alertType changes between the critical and warning
  			// links.
  			HashMap alertProps = new HashMap();
		    alertProps.put("target", s.getTargetName());
		    alertProps.put("type", s.getTargetType());
		    alertProps.put("memberStatus", "true");
		    alertProps.put("timePeriod", "current");
		    alertProps.put("alertType", "critical");
			ServletContext context = pageInfo.getServletContext();
		    request.setAttribute("alertCriticalLink", IntegrationManager.getPageURL(context, request, "ALERT_DETAILS", alertProps));
		    alertProps.put("alertType", "warning");
		    request.setAttribute("alertWarningLink", IntegrationManager.getPageURL(context, request, "ALERT_DETAILS", alertProps));

  		   
  		    // Fetch the state of disclose/hide alerts table
			Object discloseAlertsTable = getCachedObject(pageInfo, "ClsDiscloseHideShowAlerts");
			// The first visit stores TRUE in the cache, so the show and hide events in onEvent
			// find a value to replace.
			if(discloseAlertsTable == null )
			{
				// Defaults to true
				 discloseAlertsTable = Boolean.TRUE;
				 setCachedObject(pageInfo, "ClsDiscloseHideShowAlerts", discloseAlertsTable);
			}
			
			request.setAttribute("ClsDiscloseHideShowAlerts", discloseAlertsTable );
			
			// Link that opens the interconnects tab with doLoad. The flag image next to it comes
			// from the bean's interconnect severity.
			HashMap propMap = new HashMap();
			propMap.put("target", s.getTargetName());
			propMap.put("type", "cluster");
			propMap.put("event", "doLoad");
			propMap.put("pageNum", "4");
			request.setAttribute("interconnDest",
			URLUtil.getURL(request.getContextPath()+"/console/rac/cluster/racClusterSitemap", propMap));
	
			request.setAttribute("intrconnFlag",  getImagePath(pageInfo,s.getRacIntrconnSeverity()));
						
						
			// The manage-resources link uses the raw target and type parameters. A missing or
			// blank isRepDown becomes "false", and crsHome is added only when the bean knows it.
			Hashtable resParams = new Hashtable();
  			resParams.put("target", request.getParameter("target"));
  			resParams.put("type", request.getParameter("type"));
  			resParams.put("event", "doLoad");
  			String isRepDown    = request.getParameter("isRepDown");
            if (isRepDown == null || "".equals(isRepDown.trim()))
            {
                isRepDown = "false";
            }
            resParams.put("isRepDown", isRepDown);
            if(s.getCRSHome() != null)
  				resParams.put("crsHome", s.getCRSHome());
  			String manageResUrl = URLUtil.getURL(request.getContextPath()+"/console/has/resources", resParams);
  			request.setAttribute("manageResUrl", manageResUrl);
  			// The view-properties link raises the viewProperties event, which onEvent answers with
  			// the master agent details and the properties page.
  			propMap = new HashMap();
  			propMap.put("target", s.getTargetName());
  			propMap.put("type", "cluster");
  			propMap.put("event", "viewProperties");  			
			request.setAttribute("viewPropDest",
			    URLUtil.getURL(request.getContextPath()+"/console/rac/cluster/racClusterSitemap", propMap));
			// The inventory bean is registered as "default" on form refForm with a null home and
			// host, then builds its inventory table before the patch node. The node drills into
			// the Configuration policy-violations search for this target.
			EcmInvBean bean = new EcmInvBean();
  			bean.register("default");
  			bean.setFormName("refForm");
  	
  		    bean.setOracleHomeLocation(null);
  		    bean.setHostName(null);
  	        String targetName = s.getTargetName();
  		    HashMap newparams = new HashMap();
  		    newparams.put("category", "Configuration");
  		    newparams.put("event", "doSearch");
  		    newparams.put("target", targetName);
  		    String destUrl = URLUtil.getURL(ServletUtil.getServletContextPath(request,"ecm/policy/policyViolations"),newparams);
   		    bean.createInventoryTable(pageInfo);
   		    UINode patchNode = bean.getGroupCPFData(pageInfo.getServletContext(),request, s.getTargetName(), s.getTargetType(), destUrl);
           	request.setAttribute("EcmPatch", patchNode);
           	HashMap svcImpBean=RcaServicesImpactedSegmentHandler.getServicesImpacted(request, s.getTargetName(), s.getTargetType());
        	// The services-impacted map is published only when one is returned, so the page must
        	// cope with the attribute being absent.
        	if(svcImpBean !=null)
          	{
            	request.setAttribute("svcImpBean",svcImpBean);
          	}
           	int crsStatus = s.getComputedCRSStatus();
            // Clusterware status row built from the computed CRS status and the per-state member
            // counts (up, down, error, unreachable, blackout, agent down and unknown).
            FlowLayoutBean hostsRow = RacTargetUtil.getCRSMembersRow(pageInfo,
    		       s.getTargetName(), s.getTargetType(), crsStatus,
				   s.getUpCrsCount(), s.getDownCrsCount(), s.getErrorCrsCount(), s.getUnreachableCrsCount(), s.getBlackoutCrsCount(), s.getAgentDownCrsCount(), s.getUnknownCrsCount());				   
  		    request.setAttribute("CRSStatusUINode",    hostsRow);
  		    // The overview also sets the HGrid proxies, since its databases grid takes expand
  		    // state through the "clusterDatabases" source.
  		    setHGridProxy(pageInfo);


            // Relocation activity is looked up only when the CRS version compares at or above
            // 11.2.0.0.0. For example, 11.1.0.7.0 sets relocationActivityExist to "false", while a
            // supported version with zero jobs leaves the attribute unset.
            boolean isVersionSupported = 
                VersionUtil.compareVersion(s.getCRSVersion(), "11.2.0.0.0") >= 0;
            if(isVersionSupported)
            {
                int relocationJobCount = RelocateTargetUtil.getReconfigActivityCountForCluster(pageInfo, s.getClusterName());
                if(relocationJobCount > 0)
                {
                    request.setAttribute("relocationActivityExist", "true");
                    request.setAttribute("relocationActivityCount", relocationJobCount + "");      
                    Hashtable parms = new Hashtable();
                    parms.put("target", s.getTargetName());
                    parms.put("type", s.getTargetType());
                    parms.put("event", "doLoad");
                    // The return URL repeats the current query string, so the relocation jobs page
                    // can send the user back to this exact view.
                    parms.put("returnUrl","rac/cluster/racClusterSitemap?" + request.getQueryString());
                    
                    request.setAttribute("relocationActivityPage",
                        URLUtil.getURL(request.getContextPath()+ "/console/rac/relocationJobs" , parms)); 
                        
                    NLSUtil.getBundle(RacCommonMsg.class.getName(), request);    
                    request.setAttribute("reconfigActivityPage", "Reconfiguration Activities");  
                    
                }
            }
            else
            {
                request.setAttribute("relocationActivityExist", "false");
            }
  		}
  		if(pagenum.equals("3")) //targets
  		{
  		  Help.setHelpTopic(request, "rac_cs_cluster_targets_page");
  		}
  		
  		if(pagenum.equals("4")) //interconnects
  		{
  		  setHGridProxy(pageInfo);
    		Help.setHelpTopic(request, "rac_cs_cluster_interconnects_page");
	  		
	  		// The interconnects tab refreshes with the value "60", and its refresh link rebuilds
	  		// the same filters: refreshChoice from the request attribute, filterDB from the
	  		// parameter, and filterType from the bean.
	  		setRefreshRequest(request, "60", true);
	  		
	  		Hashtable pms = new Hashtable();
  			pms.put("target", s.getTargetName());
  			pms.put("type", "cluster");
  			pms.put("event", "doLoad");
  			pms.put("pageNum", "4");
  			
  			if (request.getAttribute("refreshChoice") != null)
  				pms.put("refreshChoice", request.getAttribute("refreshChoice"));
  			if (request.getParameter("filterDB") != null)
  				pms.put("filterDB", request.getParameter("filterDB"));
			if (s.getFilterType() != null)
			    pms.put("filterType", s.getFilterType());  			
  			
  			String refreshURL = URLUtil.getURL(request.getContextPath()+"/console/rac/cluster/racClusterSitemap", pms);
  			request.setAttribute("ClusterIntrconnRefreshURL", refreshURL);
	  	}
  
  		if(pagenum.equals("2")) //for perform tab
  		{
  			Help.setHelpTopic(request, "rac_cs_cluster_performance_page");
  			
  			// The performance tab refreshes with the value "15". pageNum is also set as an
  			// attribute, and the latest-data link is pointed at refreshDest2.
  			setRefreshRequest(request, "15");
  			request.setAttribute("pageNum", "2");
  			TimeUtil.setLatestFromTarget(request, s.getLastUpdatedTime(), refreshDest2);
  			
  			
			Connection conn = getRepConnection(pageInfo);
			setRequestAttrForChartType(pageInfo, chartType);
			// The customize cancel URL is the performance refresh link. cancelCustomizeDetails and
			// onUpdateCustomizeDetails forward to it.
			s.setCustomizeCancelURL(refreshDest2);			        
  			
         	// The TreeMap gives display names in sorted order, mapped to node names, and an empty
         	// node name falls back to the display name. For example, {h1→"n1", h2→""} builds
         	// "n1,h2," and the trailing comma is removed below.
         	TreeMap tgtToHostNameBinding = RacTargetUtil.getTgtToHostnameBinding(conn,
                       s.getTargetName(), s.getTargetType());
            Iterator hostsIter = tgtToHostNameBinding.keySet().iterator();
            StringBuffer hostNameBuf = new StringBuffer();
            Vector hosts = new Vector();
            while(hostsIter.hasNext())
            {
                String displayName = (String) hostsIter.next();
                hosts.add(displayName);
                String nodeName = (String) tgtToHostNameBinding.get(displayName);
                if ((nodeName == null) || (nodeName.length() == 0))
                {
                    nodeName = displayName;
                }
                hostNameBuf.append(nodeName);
                hostNameBuf.append(",");
            }
            // && binds tighter than ||, so the test reads "no hosts or empty buffer". In that case
            // the cluster members from getComps fill both the list and the buffer.
            if (hosts!=null && hosts.size()==0 || hostNameBuf!=null &&hostNameBuf.length()==0){
                hosts = RacTargetUtil.getComps(conn, s.getTargetName(),
                        s.getTargetType());
                for(int i = 0; hosts!=null && i < hosts.size(); i++)
                {
                    hostNameBuf.append((String)hosts.get(i));
                    hostNameBuf.append(",");
                }
            }
            if ((hostNameBuf != null) && (hostNameBuf.length() > 0))
            {
		        hostNameBuf.deleteCharAt(hostNameBuf.length() - 1);
		    }
		    String instNumParam = request.getParameter("instNum");
	        // instNum defaults to DEFAULT_NUM. A non-numeric instNum throws, which the outer catch
	        // logs, and the rest of the page setup is skipped.
	        int instNum = RacConstants.DEFAULT_NUM;
	        if (instNumParam != null)
	        {
	             instNum = Integer.valueOf(instNumParam).intValue();
	        }
	        if (chartType.equals(RacCustomization.TOP_CHART))
            {
              // For a top chart the customization overrides instNum. Automatic selection uses its
              // item count. Manual selection sets instNum to 0 and replaces the host list with the
              // saved selection, or an empty Vector when none is saved.
              if (customizationObj.getSelectionOption().equals(RacCustomization.SELECTION_AUTOMATIC))
              {
                instNum = customizationObj.getNumItemsInChart();
              }
              else
              {
                instNum = 0;
                hosts = customizationObj.getSelectedItems();
                if (hosts == null)
                {
                  hosts = new Vector();
                }
              }
            }
            
			String[] metricCols = new String[] { "cpuUtil", "memUsedPct", "totIO" };
				
            s.isAgentVersion110000OrHigher();
            // Choosing the metric: the remote collection property is forced to "false" unless the
            // OS property contains "Linux". Then a non-empty value other than "true" picks "Load",
            // and null, empty or "true" picks "ClusterGeneric". For example, a non-Linux host
            // gives Load, and Linux with the property unset gives ClusterGeneric.
            String useRemoteCollection = mgr.getProperty("oracle.sysman.db.rac.useRemoteCollection");
            String os = ClusterUtil.getPropValue(conn, s.getTargetName(), s.getTargetType(), "OS");
            if(os == null || os.indexOf("Linux") == -1)
                useRemoteCollection = "false";
            String metricId = null;
            
            if(useRemoteCollection != null && !"".equals(useRemoteCollection) && 
                    !"true".equals(useRemoteCollection))
            {
                metricId = "Load";
            }
            else
                metricId = "ClusterGeneric";

            RacChartDataSource ds = new RacChartDataSource(s.getTargetName(),
                                          s.getTargetType(), hosts,
                                          metricId,
                                          metricCols, hostNameBuf,
                                          tgtToHostNameBinding, pageInfo);
            ds.setLocale(NLSUtil.getClientLocale(request));
            ds.setInstNum(instNum);			
            NLSUtil.getBundle(RacCommonMsg.class.getName(), request);
            if (chartType.equals(RacCustomization.TOP_CHART))
            {
              ServletContext context = pageInfo.getServletContext();
              // With SVG the bean and its data source go into the session under the flex key, and
              // the client fetches the charts. Otherwise three image chart data sources and their
              // image maps are set as attributes.
              if (usingSVG(pageInfo))
              {
                 session.setAttribute(s.getFlexKey(), s);
                 s.setRacChartDataSource(ds);
                 String chartKeys ="";
                 request.setAttribute("flexClusterMetricChartKeys",
              						"&metricChartKeys=" + chartKeys
              						+"&refreshChoice="+request.getAttribute("refreshChoice"));
              }
              else
              {
                request.setAttribute("cpuChart", ds.getHostsDataSourceByMetric(context, 
                   request, "cpuUtil"));
                request.setAttribute("cpuChartImageMap", ds.getHostImgMapDataSource(context, request));
                request.setAttribute("memChart", ds.getHostsDataSourceByMetric(context,
                   request, "memUsedPct"));
                request.setAttribute("memChartImageMap", ds.getHostImgMapDataSource(context, request));
                request.setAttribute("ioChart", ds.getHostsDataSourceByMetric(context, 
                   request, "totIO"));
                request.setAttribute("ioChartImageMap", ds.getHostImgMapDataSource(context, request));
              }
              // The top-chart data source is cached per bean key. onSwitchDetailsMetric removes
              // this entry when the metric changes.
              setCachedObject(pageInfo, getCacheName(pageInfo) + ":topChartRacChartDS", ds);
              
              // Top charts offer no customize button and no refresh, while the tile chart branch
              // below turns both on.
              request.setAttribute("renderCustomizeButton", Boolean.FALSE);
              request.setAttribute("needRefresh", Boolean.FALSE);
            }
            else
            {
              session.setAttribute(s.getFlexKey(), s);
  		      // The tile chart branch stores the bean under the flex key and under
  		      // "racTileChartBean@@" plus the target name before building the tile node.
  		      session.setAttribute("racTileChartBean@@" + s.getTargetName(), s);
              request.setAttribute("tileChartUINode", getTileChartUINode(pageInfo));

              request.setAttribute("renderCustomizeButton", Boolean.TRUE);
              request.setAttribute("needRefresh", Boolean.TRUE);
              
              // These flex keys pass the refreshChoice parameter and the saved charts-per-row
              // count to the client chart.
              request.setAttribute("flexClusterMetricChartKeys",
              		"&refreshChoice="+request.getParameter("refreshChoice")+
                    "&noOfChartsPerRow=" + customizationObj.getNumChartsPerRow());
            }
  		}
  		else if(pagenum.equals("5")) // topology
  		{
  			Help.setHelpTopic(request, "rac_cs_cluster_topology_page");
			setRefreshRequest(request, "60", true);
			
			// Add the summary link
			UINode	summaryList = getSummaryUINode(pageInfo);
			request.setAttribute(SUMMARY_LIST_ATTRIBUTE_NAME, summaryList);
			
			// Add links to all databases   
		    Vector racdbTargets = new Vector();
		    
		   	RacClusterDBDataSource ds = s.getRacDBDataSource();
			for (int i=0; i < ds.getRowCount(); i++) {
				String racdb = (String)ds.getDataAt(i,0);
				racdbTargets.addElement(racdb);
			} 
			racdbTargets.addElement("Cluster");
		  
	        request.setAttribute("racdbList", racdbTargets);
	        request.setAttribute("racdb", "Cluster");
	        
			// viewChoice is taken from the request, then the bean, then "0", and saved back on the
			// bean. Any value other than "0" turns on the hosts view. refreshGraph repeats the
			// same steps.
			String viewChoice = request.getParameter("viewChoice");
            if (viewChoice == null)
                viewChoice = s.getViewChoice();
			if (viewChoice == null)
                viewChoice = "0"; // Alternate viewChoice val = "1"
			s.setViewChoice(viewChoice);
			request.setAttribute("viewChoice", viewChoice);
			request.setAttribute("showHostsView", viewChoice.equals("0") ? new Boolean(false) : new Boolean(true));
			
			request.setAttribute("contentChoice", s.getContentChoice());
			
			// The topology refresh link is built by hand, with each value URL-encoded. For target
			// crs1 it starts "/rac/cluster/racClusterSitemap?pageNum=5&target=crs1&type=..." and
			// is then prefixed with the context path and "/console".
			StringBuffer refreshDestURL = new StringBuffer();
			refreshDestURL.append("/rac/cluster/racClusterSitemap?pageNum=");
			refreshDestURL.append(URLUtil.encode("5"));
			if (request.getParameter("target") != null)
			{
			  refreshDestURL.append("&target=");
			  refreshDestURL.append(URLUtil.encode(request.getParameter("target")));
			}
			
			if (request.getParameter("type") != null)
			{
			  refreshDestURL.append("&type=");
			  refreshDestURL.append(URLUtil.encode(request.getParameter("type")));
			}
			
			refreshDestURL.append("&event=");
			refreshDestURL.append(URLUtil.encode("doLoad"));

			if (request.getAttribute("contentChoice") != null)
			{
				refreshDestURL.append("&contentChoice=");
				refreshDestURL.append(URLUtil.encode(request.getAttribute("contentChoice").toString()));
			}
			if (request.getAttribute("viewChoice") != null)
			{
				refreshDestURL.append("&viewChoice=");
				refreshDestURL.append(URLUtil.encode(request.getAttribute("viewChoice").toString()));
			}

			if (request.getAttribute("refreshChoice") != null)
			{
				refreshDestURL.append("&refreshChoice=");
				refreshDestURL.append(URLUtil.encode(request.getAttribute("refreshChoice").toString()));
			}
			url = refreshDestURL.toString();
			String topoRefreshUrl = new StringBuffer().append(request.getContextPath()).append("/console")
	                            	       .append(url).toString();
			
			// The session keeps this link as cancelURL, and it is also the latest-data and page
			// refresh link.
			session.setAttribute("cancelURL",topoRefreshUrl);			
			
	        TimeUtil.setLatestFromTarget(request, s.getLastUpdatedTime(), topoRefreshUrl);
	        request.setAttribute("ClusterTopoRefreshURL", topoRefreshUrl);

	        String legendUrl = new StringBuffer ()
	                                .append(EMServletUtil.getConsoleServletPath(pageInfo.getServletContext()))
	                                .append("/rac/racTopoLegend").toString ();
            
            request.setAttribute(LEGEND_KEY, legendUrl);
  		}
  	}
  	catch(Exception e)
  	{
  	  RacTargetUtil.logStackTrace(s_log,
  	   "ERROR in RacClusterSitemapController.setRequestAttributes(): " +
  	   e.toString(), e);
  	}
  }

  //*************************************************************
  protected Object getBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession(true);

    // A non-numeric pageNum is logged and page 1 is used.
    String pageNumParam = request.getParameter("pageNum");
    int pagenum = 1;
    // A digit string of the page numbers already initialised for the cached bean, for example
    // "125". It is cached under getSecondCacheName.
    String storedPageParam = (String)getCachedObject(pageInfo, getSecondCacheName(pageInfo));
    
    
	try
	{
   		if (pageNumParam != null)
   		{
			pagenum = Integer.parseInt(pageNumParam);
		}
   	}
   	catch (Exception e)
   	{
     	 RacTargetUtil.logStackTrace(s_log, 
      	"ERROR in RacClusterSitemapController.getBean(): " + e.toString(), e);
    }
    
    
    EMConnection conn = getRepConnection(pageInfo);
    // Three paths follow. With no cached bean, one is created, given bean properties, fully
    // initialised with init(conn, pagenum, true) and given the isRepDown flag. A cached bean whose
    // page digit is stored is returned at once. Any other cached bean gets credentials and a
    // partial init for the page.
    RacCluster object = (RacCluster)getCachedObject(pageInfo, getCacheName(pageInfo));
    
    if (object == null)
    {
      try
      {
        object = (RacCluster)getBeanClass(pageInfo).newInstance();
      	setBeanProperties(pageInfo, object);
      	object.init(conn, pagenum, true);
      	// Boolean.valueOf on a missing parameter gives false, so repDown is false unless isRepDown
      	// is "true" in any case.
      	object.setRepDown(Boolean.valueOf(request.getParameter("isRepDown")));    
      	
      }
      catch(Exception e)
      {
        RacTargetUtil.logStackTrace(s_log, 
         "ERROR in RacClusterSitemapController.getBean(): " + e.toString(), e);
      } 
    }
    else 
    if(object != null && storedPageParam != null && storedPageParam.indexOf(new Integer(pagenum).toString()) != -1 )
    {
        return object;
    }
    else
    {
      try
      {
        setCredentials(pageInfo, object);
        object.init(conn, pagenum, false);
        if(storedPageParam != null)
        	storedPageParam = storedPageParam + new Integer(pagenum).toString();
        else
        	storedPageParam = new Integer(pagenum).toString();
      }
      catch(Exception e)
      {
        RacTargetUtil.logStackTrace(s_log, 
         "ERROR in RacClusterSitemapController.getBean(): " + e.toString(), e);
      } 
    }
    
    // Every path except the early return refreshes the context path and focus database, switches
    // to the services view when focusDB is a proper string, sets GC mode in enterprise mode, and
    // re-caches the bean and the page string.
    if (object != null)
    {
        object.setContextPath(request.getContextPath());
		String focusdb=request.getParameter("focusDB");
    	if(HASUtil.isProperString(focusdb))
    	{
        	object.setFocusRacDB(focusdb);
			object.setDbServicesView("SERVICES_VIEW");
    	}
    	if(EMServletUtil.isEnterpriseMode(pageInfo.getServletContext()))
    	  object.setGCMode(true);
        setCachedObject(pageInfo, getCacheName(pageInfo), object);
        // On the creation path an existing page string is cached as it is. Without one, the string
        // starts with the current page number.
        if(storedPageParam != null)
            setCachedObject(pageInfo, getSecondCacheName(pageInfo), storedPageParam);
        else
            setCachedObject(pageInfo, getSecondCacheName(pageInfo), new Integer(pagenum).toString());
    }
    
    return object;
  }

  //*************************************************************
  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    Vector path = new Vector();
    // Enterprise mode starts the breadcrumb path with the tab links.
    if(EMServletUtil.isEnterpriseMode(pageInfo.getServletContext()))
    {
      RacLinkFactory.addTabsInfo(pageInfo.getServletContext(), pageInfo.getServletRequest(), new Link(), path);
    }
    HttpServletRequest request = pageInfo.getServletRequest();
    String m_event = request.getParameter("event");
    Link tmpLink;
    
    // Only the properties view adds the cluster links and a VIEW_ALL crumb. Otherwise the path
    // holds only the tab links, or nothing.
    if("viewProperties".equals(m_event))
    {
      RacCluster s = (RacCluster)getBean(pageInfo);
      RacLinkFactory.addRacClusterLinks(pageInfo.getServletContext(), pageInfo.getServletRequest(), s.getTargetName(), path);
      ResourceBundle rb = ResourceBundle.getBundle(RacCommonMsg.class.getName(), request.getLocale());
      tmpLink = new Link();
      tmpLink.setName(rb.getString ("VIEW_ALL"));
      tmpLink.setText(rb.getString ("VIEW_ALL"));
      path.addElement(tmpLink);

    }
    
    Link[] pathArray = new Link[path.size()];
    path.copyInto(pathArray);
    return pathArray;
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException,
                                                         IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The bean comes from the cache without per-page init. Events that do not return early fall
    // through to super.onEvent at the end.
    RacCluster bean = (RacCluster)getClusterBean(pageInfo);

    if ("filterByType".equals(event))
    {
      // Both interconnect grid proxies are dropped so setHGridProxy recreates them collapsed for
      // the new filter type.
      setCachedObject(pageInfo, CLUSTER_DB_INTR_HGRID_ID, null);
      setCachedObject(pageInfo, CLUSTER_INTR_HGRID_ID, null);
      bean.setFilterType(request.getParameter("filterType"));
    }
    else
    if(event.equals("switchRacDB"))
    {
      	String target = request.getParameter("racdbChoice");		
   		// "Cluster" forwards to this controller's topology tab. Any other name forwards to the RAC
   		// database sitemap topology with type rac_database. A missing choice returns the default
   		// page and skips super.onEvent.
   		if(target != null && target.equals("Cluster")) {
   			Hashtable params = new Hashtable();
	  		params.put("target", bean.getTargetName());
	  		params.put("type", "cluster");
	  		params.put("event", "doLoad");  
	  		params.put("pageNum", "5");  
	  		String forwardURL = URLUtil.getURL(request.getContextPath()+"/console/rac/cluster/racClusterSitemap", params);
	  		setPageForward(pageInfo, new PageForward(forwardURL, true));
	  		return null;
	  	}
	  	else
	  	if(target != null) {
	  		Hashtable params = new Hashtable();
	  		params.put("target", target); 
	  		params.put("type", "rac_database");
	  		params.put("event", "doLoad");  
	  		params.put("pageNum", "5");  
	  		String forwardURL = URLUtil.getURL(request.getContextPath()+"/console/rac/racSitemap", params);
	  		setPageForward(pageInfo, new PageForward(forwardURL, true));
	  		return null;
	  	}
  	  	else
	  	{
	  	  return getDefaultPage(pageInfo);
	  	}           
    }
    else
    if(event.equals("switchContentChoice"))
    {
 	  
 	    RacCluster s = (RacCluster)getClusterBean(pageInfo);
 	    // Flips the stored content choice. On the topology page refreshGraph then rebuilds the
 	    // graph, and any contentChoice parameter it finds replaces the flipped value.
 	    Boolean cfgView = s.getContentChoice();
 	    s.setContentChoice(!cfgView);
 	    
 	    
 	    String pagenum = request.getParameter("pageNum");
		if (pagenum != null && pagenum.equals("5")) 
		{
		  	refreshGraph(pageInfo);
	  	}
 	  
	  	return getDefaultPage(pageInfo);
  	}
    else
 	if(event.equals("filterAlerts")) 
 	{
 	  RacCluster s = (RacCluster) getClusterBean(pageInfo);
        
        //filtering restarts at the first row
        s.getRacAlertsDataSource().setIndexOfFirstVisibleRow(0);
        // The filter value is stored as sent, including null.
        s.setAlertsFilter(request.getParameter("alertsFilter"));
     }
    else 
    if ("changeDbServiceView".equals(event))
    {
      RacCluster s = (RacCluster) getClusterBean(pageInfo);
      String selectedView = request.getParameter("dbServicesView");
      // The services view changes only for a proper string, so a blank value keeps the current
      // view.
      if(HASUtil.isProperString(selectedView))
      {
      	s.setDbServicesView(selectedView);
      }
    }
    else
    if(event.equals("show") || event.equals("hide"))
	{
		String source =request.getParameter("source");
		// Only the alerts table header toggles the cached show state that the overview page reads
		// back.
		if(source!=null && source.equals("clshideShowAlertsTableHeader")) {
			setCachedObject(pageInfo, "ClsDiscloseHideShowAlerts", (event.equals ("show"))? Boolean.TRUE : Boolean.FALSE);
		}
	
	}
	else
    if(event.equals("switchDetailsMetric"))
    {
        return onSwitchDetailsMetric(pageInfo);
    }
    else
    if(event.equals("switchChartType"))
    {
        return onSwitchChartType(pageInfo);
    }
    else
    if(event.equals("customizeDetails"))
    {
        return onCustomizeCharts(pageInfo);
    }
    else
    if(event.equals("updateCustomizeDetails"))
    {
        return onUpdateCustomizeDetails(pageInfo);
    }
    else
	if(event.equals("switchChartOrderMechanism"))
	{
    	// Unlike the handlers above, this one does not return, so super.onEvent also runs.
    	onSwitchChartOrderMechanism(pageInfo);
	}
    else
    if(event.equals("cancelCustomizeDetails"))
    {
      HttpSession session = request.getSession();
      // Clearing the session order means the next customize visit reads the order from the saved
      // customization. The forward goes to the cancel URL stored when the performance tab was
      // drawn.
      session.removeAttribute ("sessionClustercustChartOrder");
      setPageForward(pageInfo, new PageForward(
                                   ((RacCluster)getClusterBean(pageInfo)).getCustomizeCancelURL(),
                                   true));
      return null;
    }
    else
    if(event.equals("customizeTileChartMoveUp") || 
       event.equals("customizeTileChartMoveDown"))
    {
      // value holds the host name to move, and a blank value skips the move. The working tile data
      // source is reordered and copied to the original. The move URL carries
      // drillDown=customizeDetails, so getDefaultPage returns the customize page.
      String target = request.getParameter("value");
      if(target != null && !target.equals(""))
      {
        RacCluster racCluster = (RacCluster)getClusterBean(pageInfo);
    	RacTileChartInstsDS racTileChartInstsDS = racCluster.getRacTileChartInstsDSWork();
		racTileChartInstsDS.reorder ( target, event );
		racCluster.copyRacTileChartInstsDSWorkToOrig();				
      }
      return getDefaultPage(pageInfo);
    }
	else
	if(event.equals ("flexUpdateTileChartEvent"))
	{
		// The returned node is discarded. The call runs for its effects on the bean and the saved
		// selection, such as the tile chart list and the y-axis maximum in SVG mode, and then
		// super.onEvent runs.
		getTileChartUINode (pageInfo);		
	}
	else
    if("viewProperties".equals(event))
    {
      // Sets the home page link and the master agent attributes before returning the properties
      // page path.
      setHomePageURL(pageInfo);
      getMasterAgent(pageInfo);
      return getPropertiesPage();
    }
	
    return super.onEvent(event, pageInfo);
  }

  public boolean isLoginRequired(PageInfo pageInfo)
  {
    return false;
  } 
  
  //*************************************************************
  protected String getCompartmentKey(PageInfo pageInfo)
  {
    return getShareableCompartmentKey(pageInfo);
  }

  protected PageSegmentContext[] instantiatePageSegmentContexts(String path, 
					           HttpServletRequest request,
                                                   HttpServletResponse response)
  {
    PageSegmentContext[] 	pageSegmentContext = null;

    // A null, empty or "1" page number counts as the home page.
    String 			pagenum = request.getParameter("pageNum");
    // the home page gets only the job activity segment
    if(pagenum != null && !pagenum.equals("") && !pagenum.equals("1"))
	pageSegmentContext = super.instantiatePageSegmentContexts(path, request, response);
    else
    {
	pageSegmentContext = new PageSegmentContext[1];
	// The single segment is the job activity segment, created with null as its last argument.
	pageSegmentContext[0] = new PageSegmentContext(request, response, "JOB_ACTIVITY_SEGMENT", null);
    }

    return pageSegmentContext;
  }

  protected PageForward prepareData(PageInfo pageInfo) throws IOException, ServletException
  {
    // Related links are added after the superclass prepares its data. Returning null means no page
    // forward.
    super.prepareData(pageInfo);

    HttpServletRequest  request  = pageInfo.getServletRequest();
    HttpServletResponse response = pageInfo.getServletResponse();
    request.getSession(true);

    ServletContext context      = pageInfo.getServletContext();
    ResourceBundle sdkrb = NLSUtil.getBundle(SDKUIMsg.class.getName(), request);
    
    // Adds the integrated related links for the cluster home page, passing ALERT_DETAILS in the
    // extra name list.
    addIntegratedRelatedLinks(pageInfo, "racCluster_homepage", true, new String[] {"ALERT_DETAILS"});
      
    RacCluster s = (RacCluster)getClusterBean(pageInfo);
    String target = s.getTargetName();
    String type   = s.getTargetType();

    Link link = null;
    HashMap props=null;
    
    // Display the alert history
    link = new Link();
    // Alert history link: ALERT_DETAILS for member alerts in the byDay period.
    props = new HashMap ();
    props.put("target", target);
    props.put("type", type);
    props.put("memberStatus", "true");
    props.put("timePeriod", "byDay");
    link.setText(sdkrb.getString("ALERT_HISTORY"));
    link.setDestination(IntegrationManager.getPageURL(context, request, "ALERT_DETAILS", props));
    addRelatedLink(pageInfo, link);
    
    // Display the Tasks page
    link = new Link();
    // A fresh map with only target and type is used for the tasks link.
    props = new HashMap ();
    props.put("target", target);
    props.put("type", type);
    link.setText(sdkrb.getString("TASKS"));
    link.setDestination(IntegrationManager.getPageURL(context, request, "DEPLOYMENTS", props));
    addRelatedLink(pageInfo, link);
    
    // Display the Metric Collection Error page
    link = new Link();
    // The metric-errors link reuses the tasks map. Removing timePeriod does nothing here, since
    // that map never had one, and memberStatus is added.
    String pageName = request.getContextPath() + "/console/" + "target/targetMetricErrors";
    props.remove("timePeriod");
    props.put("memberStatus", "true");
    link.setText(sdkrb.getString("METRIC_COLLECTION_ERRORS"));
    link.setDestination(URLUtil.getUixURL(request, response, context, pageName,
                                                props, null));
    addRelatedLink(pageInfo, link);
    
    // Only enterprise mode offers the execute-host-command link for the cluster's hosts.
    if  ( EMServletUtil.isEnterpriseMode(context) )  
    {
       ResourceBundle mtrb =
                    NLSUtil.getBundle(MultiTargetMsg.class.getName(),
                    request);
                      
       Link linkExecuteCMD = new Link();
       linkExecuteCMD.setText(mtrb.getString("EXECUTE_CMD_CRUMB"));
       linkExecuteCMD.setDestination(MultiTargetUtil.getExecuteHostCommandURL(pageInfo,s.getTargetName(),s.getTargetType(),
                                                            "Hosts"));
       addRelatedLink(pageInfo, linkExecuteCMD);  
   }
    return null;
  }

  public String getPageHeader( PageInfo pageInfo )
  {
    RacCluster rc = ( RacCluster )getClusterBean( pageInfo );

    return rc.getHeader();

  }

  protected void resetBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession(true);

    // Clearing both the bean and its page string makes the next getBean fully re-initialise.
    // Dropping both grid proxies resets their expand state.
    setCachedObject(pageInfo, getCacheName(pageInfo), null);
    setCachedObject(pageInfo, getSecondCacheName(pageInfo), null);
    setCachedObject(pageInfo, CLUSTER_DB_INTR_HGRID_ID, null);
    setCachedObject(pageInfo, CLUSTER_INTR_HGRID_ID, null);
    
    String pagenum = request.getParameter("pageNum");
    // On the topology page refreshGraph runs after the clear, so its getClusterBean call builds a
    // new bean through getBean.
    if (pagenum !=null && pagenum.equals("5")) 
	{
		refreshGraph (pageInfo);
  	}
  }
  
  protected String getSecondCacheName(PageInfo pageInfo)
  {
    // For example "cluster:crs1:racClusterBean_pageNum".
    return getCacheName(pageInfo) + "_pageNum";
  }

  private void setHGridProxy(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String event = request.getParameter("event");
    String state = request.getParameter("state");
    // The root comes from "root", or from "_root" when "root" is missing.
    String root = request.getParameter("root");
    String node = request.getParameter("node");
    String source = request.getParameter("source");
    if (root == null)
    {
      root = request.getParameter("_root");
    }
    ClientStateHGridDataProxy proxy;
    // The new proxy follows the event: expand opens one node, focus moves to a root, expandAll and
    // collapseAll pass true or false, and any other event gives an empty proxy.
    if ("expand".equals(event))
      proxy = new ClientStateHGridDataProxy(state, root, node);
    else if ("focus".equals(event))
      proxy = new ClientStateHGridDataProxy(state, root);
    else if ("expandAll".equals(event))
      proxy = new ClientStateHGridDataProxy(state, root, true);
    else if ("collapseAll".equals(event))
      proxy = new ClientStateHGridDataProxy(state, root, false);
    else
      proxy = new ClientStateHGridDataProxy();
    proxy.setBreadCrumbsEnabled(false);

    ClientStateHGridDataProxy clusterInterconnectsProxy =
      (ClientStateHGridDataProxy)getCachedObject(pageInfo, CLUSTER_INTR_HGRID_ID);
    // Both cached proxies are created collapsed, without breadcrumbs, on first use, so the
    // attributes below are never null.
    if (clusterInterconnectsProxy == null)
    {
      clusterInterconnectsProxy = new ClientStateHGridDataProxy();
      clusterInterconnectsProxy.setBreadCrumbsEnabled(false);
      setCachedObject(pageInfo, CLUSTER_INTR_HGRID_ID, clusterInterconnectsProxy);
    }
    ClientStateHGridDataProxy clusterDbInterconnectsProxy =
      (ClientStateHGridDataProxy)getCachedObject(pageInfo, CLUSTER_DB_INTR_HGRID_ID);
    if (clusterDbInterconnectsProxy == null)
    {
      clusterDbInterconnectsProxy = new ClientStateHGridDataProxy();
      clusterDbInterconnectsProxy.setBreadCrumbsEnabled(false);
      setCachedObject(pageInfo, CLUSTER_DB_INTR_HGRID_ID, clusterDbInterconnectsProxy);
    }

    // the request's source decides which grid gets the new state
    if (CLUSTER_INTR_HGRID_ID.equals(source))
    {
      clusterInterconnectsProxy = proxy;
      setCachedObject(pageInfo, CLUSTER_INTR_HGRID_ID, clusterInterconnectsProxy);
    }
    else if ("clusterDatabases".equals(source))
    {
      ((RacCluster)getBean(pageInfo)).setProxy(proxy);
    }
    else if (CLUSTER_DB_INTR_HGRID_ID.equals(source))
    {
      clusterDbInterconnectsProxy = proxy;
      setCachedObject(pageInfo, CLUSTER_DB_INTR_HGRID_ID, clusterDbInterconnectsProxy);
    }
    request.setAttribute("proxy", clusterInterconnectsProxy);
    request.setAttribute("proxy2", clusterDbInterconnectsProxy);
  }
	
  public void refreshGraph(PageInfo pageInfo)
  {
	  HttpServletRequest request = pageInfo.getServletRequest();
	  
	  RacCluster s = (RacCluster) getClusterBean(pageInfo);
	  
	  String topoPageType = "clusterTopoPageType";
	  // Same fallback as the topology branch: request, then bean, then "0". A value other than "0"
	  // switches to the hosts topology page type.
	  String viewChoice = request.getParameter("viewChoice");
	  if (viewChoice == null)
	    viewChoice = s.getViewChoice();
	  if (viewChoice == null)
	    viewChoice = "0"; // Alternate viewChoice val = "1"
	  s.setViewChoice(viewChoice);
			request.setAttribute("viewChoice", viewChoice);
			request.setAttribute("showHostsView", viewChoice.equals("0") ? new Boolean(false) : new Boolean(true));
	  if (viewChoice != null && !viewChoice.equals("0")) 
	  {
	    topoPageType = "clusterHostsTopoPageType";
	  }
	  String contentChoice = request.getParameter("contentChoice");
	
	  if (contentChoice != null)
	  {
	      // "on" maps to TRUE. Any other value goes through the Boolean string constructor, so
	      // "true" in any case gives true and anything else gives false.
	      if(contentChoice.equals("on"))
	      {
	        s.setContentChoice(Boolean.TRUE);
	      }
	      else
	      {
	        s.setContentChoice(new Boolean(contentChoice));	
	      }
	      
	  }
	 
	  TopoManager topoManager = TopoManager.getInstance(pageInfo.getServletContext());
	  TopoController tc = topoManager.getTopoController(topoPageType);
	  Map keyParams = new HashMap();
	  keyParams.put("target",  s.getTargetName());
	  keyParams.put("type", s.getTargetType ());
	  keyParams.put("topoPageType", topoPageType);
	  // The graph ID comes from target, type and page type, so the cluster view and the hosts view
	  // keep separate graphs.
	  String graphID = topoManager.getGraphIDFromKeyParam(request, keyParams);
	  
	  if (tc != null)
	  {
		  Graph currentGraph = tc.getGraph(request, graphID, false);
		  try
		  {
			  // An existing graph is destroyed and re-initialised in place. With no controller or
			  // no graph nothing happens, and exceptions are only printed.
			  if (currentGraph != null)
			  {
		          currentGraph.destroy (request);
					currentGraph.init(request);
			  }
		  }catch (Exception e){e.printStackTrace();}
	  }
	  
   }

  //*************************************************************
  protected void onGoto(PageInfo pageInfo) throws ServletException, IOException
  {
    // The superclass handles the event first. This method then adjusts paging only for
    // UIXDataSource sources.
    super.onGoto(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();

    try
    {
      String source = request.getParameter("source");
      if (source == null || source.equals(""))
        return;
      Object sourceObject = getSourceObject(pageInfo, source);
      if (sourceObject != null)
      {
        if (sourceObject instanceof UIXDataSource)
        {
          UIXDataSource uixDataSource = (UIXDataSource)sourceObject;
          String value = request.getParameter("value");
          if (value == null || value.equals(""))
            return;
          else if (value.equals("all"))
          {
            uixDataSource.setShowAll(true);
            uixDataSource.setStartIndex(1);
            return;
          }
          int rowIndex = Integer.parseInt(value);
          uixDataSource.setStartIndex(rowIndex);
          uixDataSource.setShowAll(false);
          return;
         }
       }
     }
     catch(Exception e)
     {
       logException(e);
       throw new ServletException(e.toString());
     }
  }
  //*************************************************************
  protected void onSort(PageInfo pageInfo) throws ServletException, IOException
  {
    super.onSort(pageInfo);
    
    HttpServletRequest request = pageInfo.getServletRequest();
    

    try
    {
      String source = request.getParameter("source");
      if (source == null || source.equals(""))
        return;
      Object sourceObject = getSourceObject(pageInfo, source);
      if (sourceObject != null)
      {
        if (sourceObject instanceof UIXDataSource)
        {
          UIXDataSource uixDataSource = (UIXDataSource)sourceObject;
          String value = request.getParameter("value");
          if (value == null || value.equals(""))
            return;
          int columnIndex = Integer.parseInt(value);
          String state = uixDataSource.getColumnSortingStatusString(columnIndex);
          // The sort direction toggles. A column marked "ascending" sorts descending, and anything
          // else, including no status, sorts ascending. Paging then returns to the first row.
          uixDataSource.sort(columnIndex, state == null || !state.equals("ascending"));
          uixDataSource.setStartIndex(1); // reset back to first page upon column sort
          return;
         }
       }
     }
     catch(Exception e)
     {
       logException(e);
       throw new ServletException(e.toString());
     }
  }
  
  	protected UINode getSummaryUINode(PageInfo pageInfo)
	{
  		HttpServletRequest request  = pageInfo.getServletRequest();
  		pageInfo.getServletContext();
      
        RacCluster s = (RacCluster)getClusterBean(pageInfo);
  		String targetName = s.getTargetName();
  		String targetType = s.getTargetType();
	  	Hashtable params = new Hashtable();
	  	params.put("target", targetName);
	  	params.put("type", targetType);
	  	params.put("event", "doLoad");
	  	params.put("pageNum", "1");
	  		// Each summary row links back to the overview tab with doLoad.
	  		String refreshDest =
	  	    	URLUtil.getURL(request.getContextPath()+"/console/rac/cluster/racClusterSitemap", params);
	  	
	  	ResourceBundle rb = NLSUtil.getBundle(RacCommonMsg.class.getName(), request);
      	
    	// Rows in order: current status, host components with per-state counts, clusterware status
    	// (only when the bean shows it), then the alert counts.
    	LabeledFieldLayoutBean lfLayout = new LabeledFieldLayoutBean();
    	StyledTextBean statusText = new StyledTextBean(rb.getString ("CURRENT_STATUS"), "OraInstructionText");
    	RowLayoutBean statusRow = RacTargetUtil.getOneRow(request, targetName, targetType, s.getTrafficStatusStr(), 
    	           refreshDest);
    	
    	lfLayout.addIndexedChild(statusText);
    	lfLayout.addIndexedChild(statusRow);
    	StyledTextBean instancesText = new StyledTextBean(rb.getString ("HOST_COMPONENTS"), "OraInstructionText");
    	RowLayoutBean instancesRow = RacTargetUtil.getMembersRow(pageInfo, targetName, targetType, refreshDest,
      s.getTotalInstanceCount(), s.getUpInstCount(), s.getDownInstCount(), s.getErrorInstCount(), s.getUnreachableInstCount(), s.getBlackoutInstCount(), s.getAgentDownInstCount(), s.getUnknownInstCount());

	 	lfLayout.addIndexedChild(instancesText);
    	lfLayout.addIndexedChild(instancesRow);
   		if(s.isCrsStatusShowing())
		{
			// The label width widens to 70% only when the clusterware row is present.
			lfLayout.setLabelWidth("70%");
	   		StyledTextBean crsText = new StyledTextBean(rb.getString ("CLUSTERWARE_STATUS"), "OraInstructionText");
       		int crsStatus = s.getComputedCRSStatus();
	   		FlowLayoutBean crsRow = RacTargetUtil.getCRSMembersRow(pageInfo,
               s.getTargetName(), s.getTargetType(), crsStatus,
			   s.getUpCrsCount(), s.getDownCrsCount(), s.getErrorCrsCount(), s.getUnreachableCrsCount(), s.getBlackoutCrsCount(), s.getAgentDownCrsCount(), s.getUnknownCrsCount());
			lfLayout.addIndexedChild(crsText);
   			lfLayout.addIndexedChild(crsRow);
   		}
   		// Same severity codes as the overview branch: 25 for critical and 20 for warning.
   		int critAlerts = s.getRacAlertsDataSource().getSeverityCount(25);
  		int warnAlerts = s.getRacAlertsDataSource().getSeverityCount(20);
	  	StyledTextBean alertsText = new StyledTextBean(rb.getString ("NUM_OF_ALERTS"), "OraInstructionText");
    	RowLayoutBean alertsRow =     RacTargetUtil.getAlertsRow(request, targetName, targetType, warnAlerts, critAlerts);

		lfLayout.addIndexedChild(alertsText);    			
   		lfLayout.addIndexedChild(alertsRow);
   		
	  	return lfLayout;
  	}
  	
  	// Blackout methods
  	protected static void setupBlackoutButton(PageInfo pageInfo, RacCluster instance) 
  	{
		// Sets exactly one of isStopBlackout and isCreateBlackout to TRUE, and a blackoutsLinkDest
		// matching it.
		String targetName  = instance.getTargetName();
		String targetType  = instance.getTargetType();
		
		ServletContext servletContext = pageInfo.getServletContext();
		HttpServletRequest request = pageInfo.getServletRequest();
		
	    HashMap propertiesHashMap = new HashMap();
	    String strDestination = null;
	    IntegrationManager im = IntegrationManager.getInstance(servletContext);
	    URLGenerator ug = null;
	    
	    // status 5: the target is blacked out
	    if (instance.getCurrentStatus() != null && Integer.parseInt(instance.getCurrentStatus()) == 5) 
	    {
	      // Stop Blackout
	      request.setAttribute("isStopBlackout", Boolean.TRUE);
	      request.setAttribute("isCreateBlackout", Boolean.FALSE);
	      HashMap blackoutDetailsMap = BlackoutUtil.getBlackoutForTarget(targetName, targetType, request, servletContext);
	      // With no blackout details found, the link opens the STOP_BLACKOUT search filtered by
	      // type and name, in the active view, including member targets.
	      if (blackoutDetailsMap == null) 
	      {
				propertiesHashMap.put("selTargetType", targetType);
			  	propertiesHashMap.put("searchCriteria", targetName);
			  	propertiesHashMap.put("selView", "active");
	  		    propertiesHashMap.put("showIncludedTargets", "true");
	        ug = im.getPageURLGenerator(servletContext, request, "STOP_BLACKOUT", propertiesHashMap);
	        strDestination = ug.getURL(servletContext, request, propertiesHashMap);
	        request.setAttribute("blackoutsLinkDest", strDestination);
	      }
		  else
		  {
	        // With details found, the link stops that single blackout and marks the origin as
	        // homePage. The blackout session properties are cleared, using the existing session
	        // only.
	        blackoutDetailsMap.put("action", "stop");
	        blackoutDetailsMap.put("from"  , "homePage");
	        ug = im.getPageURLGenerator(servletContext, request, "STOP_SINGLE_BLACKOUT", blackoutDetailsMap);
	        strDestination = ug.getURL(servletContext, request, blackoutDetailsMap);
	        request.setAttribute("blackoutsLinkDest", strDestination);
	        BlackoutUtil.clearSessionProperties(request.getSession(false));
		  }
	    }
	    else 
	    {
	      // Create Blackout
	      request.setAttribute("isCreateBlackout", Boolean.TRUE);
	      request.setAttribute("isStopBlackout", Boolean.FALSE);
	      // Any other status, including null, offers CREATE_BLACKOUT for this target, coming from
	      // homePage.
	      propertiesHashMap.put("target", targetName);
	      propertiesHashMap.put("type", targetType);
	      propertiesHashMap.put("from", "homePage");
	      ug = im.getPageURLGenerator(servletContext, request, "CREATE_BLACKOUT", propertiesHashMap);
	      strDestination = ug.getURL(servletContext, request, propertiesHashMap);
	      request.setAttribute("blackoutsLinkDest", strDestination);
	    }
  }
  
  private void setRequestAttrCustomizeTopChart(PageInfo pageInfo)
  {
    RacCluster racCluster = (RacCluster)getClusterBean(pageInfo);
    if (racCluster == null)
    {
      return;
    }
    
    HttpServletRequest request = pageInfo.getServletRequest();
    request.setAttribute("customizeDetailsController", getControllerPath(pageInfo));
    request.setAttribute("customizeDetailsBean", getClusterBean(pageInfo));
    ResourceBundle racrb = NLSUtil.getBundle(RacCommonMsg.class.getName(), request);
    ResourceBundle sdkrb = NLSUtil.getBundle(SDKUIMsg.class.getName(), request);
    request.setAttribute("topChartNumItemsMsg", racrb.getString("SUMMARY_CHART_NUM_HOSTS"));
    request.setAttribute("topChartNumItemsTip", racrb.getString("SUMMARY_CHART_NUM_HOSTS_TIP2"));
    request.setAttribute("topChartSelItemsMsg", racrb.getString("SUMMARY_CHART_SEL_HOSTS"));
    request.setAttribute("topChartNumItemsTipRender", Boolean.FALSE);
    request.setAttribute("topChartSelectTipRender", Boolean.TRUE);
    String tip =
      new StringBuffer().append(sdkrb.getString("METRIC")).append(": ").
        append(sdkrb.getString("CPU_UTILIZATION")).toString();
    request.setAttribute("topChartSelectTip", tip);
    RacCustomization customizationObj = RacCustomization.getObject(pageInfo);
    // The item count and selection option come from the request when present, otherwise from the
    // saved customization. A blank count also falls back.
    String strNumItemsInChart = request.getParameter("topChartNumItemsInChart");    
    if (strNumItemsInChart == null || strNumItemsInChart.trim().equals(""))
    {
      int intNumItemsInChart = customizationObj.getNumItemsInChart();
      strNumItemsInChart = Integer.toString(intNumItemsInChart);
    }
    request.setAttribute("topChartNumItemsInChart", strNumItemsInChart);
    
    String selectionOption = request.getParameter("topChartSelectionOption");    
    if (selectionOption == null)
    {
      selectionOption = customizationObj.getSelectionOption();
    }
    request.setAttribute("topChartSelectionOption", selectionOption);
    
    // A sort request returns before the rebuild, so the working data source keeps the order the
    // user just sorted.
    String event = request.getParameter("event");
    if (event != null && event.equals("sort"))
    {
      // do not change the order when doing sort.
      return;
    }
    
    // Rows are [name, three metric values, host URL]. Each host with data is removed from the
    // member list, and the members left get zero values. For example, members {h1,h2,h3} with data
    // for h1 and h3 give rows h1, h3, then h2 at zero.
    Vector hosts = RacTargetUtil.getComps(getRepConnection(pageInfo), racCluster.getTargetName(),
                                                   racCluster.getTargetType());
    String metricKey = "cpuUtil";
    String[] metricColumn = new String[] {metricKey};
     
    RacChartDataSource racChartDS = new RacChartDataSource(hosts, "Load",
                                          metricColumn, pageInfo);
    racChartDS.setLocale(NLSUtil.getClientLocale(request));
    ArrayList dataArray = racChartDS.getHostsDataByMetric(pageInfo, metricKey);
    ArrayList dsArray = new ArrayList(dataArray.size());
    for(int i = 0; i < dataArray.size(); i++)
    {
      Object[] hostRow = (Object[])dataArray.get(i);
      Object[] dsRow = new Object[5];
      dsRow[0] = hostRow[0];
      dsRow[1] = hostRow[1];
      dsRow[2] = hostRow[2];
      dsRow[3] = hostRow[3];
      dsRow[4] = getHostDestinationURL(pageInfo, (String)dsRow[0]);
      dsArray.add(dsRow);
      hosts.remove(dsRow[0]);
    }
    
    for(int i = 0; i< hosts.size(); i++)
    {
      Object[] dsRow = new Object[5];
      dsRow[0] = hosts.elementAt(i);
      dsRow[1] = new Float(0);
      dsRow[2] = new Float(0);
      dsRow[3] = new Float(0);
      dsRow[4] = getHostDestinationURL(pageInfo, (String)dsRow[0]);
      dsArray.add(dsRow);
    }
    // The original data source and selection are set first and then copied to the working copy
    // that the customize form edits.
    racCluster.initRacTopChartInstsDSOrig(dsArray);   
    racCluster.setTopChartSelInstsOrig(customizationObj.getSelectedItems());
    racCluster.copyRacTopChartInstsDSOrigToWork();
  }
  
  private void setRequestAttrCustomizeTileChart(PageInfo pageInfo)
  {
    RacCluster racCluster = (RacCluster)getClusterBean(pageInfo);
    if (racCluster == null)
    {
      return;
    }
    
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession();
    ResourceBundle racrb = NLSUtil.getBundle(RacCommonMsg.class.getName(), request);  
    request.setAttribute("customizeDetailsController", getControllerPath(pageInfo));
    request.setAttribute("customizeDetailsBean", racCluster);
    request.setAttribute("tileChartCustomizeTip", racrb.getString("TILE_CHART_CSTMZ_TIP_HOSTS"));
    request.setAttribute("tileChartOrderByNameText", racrb.getString("TILE_CHART_ORDER_BY_HOST_NAME"));
    
    RacCustomization customizationObj = RacCustomization.getObject(pageInfo);
   
    // Charts per row come from the request, then the session on move-up and move-down (whose URLs
    // do not carry the value), then the customization. The value is saved in the session for the
    // next move.
    String strNumOfCharts = request.getParameter("tileChartNumChartsPerRow");

    if (strNumOfCharts == null || strNumOfCharts.trim().equals(""))
    {

      String event = request.getParameter("event");
      if (event != null && (event.equals("customizeTileChartMoveUp") || 
        event.equals("customizeTileChartMoveDown")))
      {
        strNumOfCharts = (String)session.getAttribute ("sesssionClustileChartNumChartsPerRow");
      }
      else
      {
        int intNumChartsPerRow = customizationObj.getNumChartsPerRow();
        strNumOfCharts = Integer.toString(intNumChartsPerRow);
      }
    }
    request.setAttribute("tileChartNumChartsPerRow", strNumOfCharts);
    session.setAttribute ("sesssionClustileChartNumChartsPerRow", strNumOfCharts);

    // The order option comes from the request, then the session, then the customization, then
    // order by average. It is saved in the session; cancel and update remove it.
    String orderOption = request.getParameter("custChartOrder");
    if (orderOption == null)
    {
      orderOption = (String)session.getAttribute ("sessionClustercustChartOrder");
      if (orderOption == null)
      {
        orderOption = customizationObj.getOrderOption();
        if (orderOption == null)
        {
          orderOption = RacCustomization.ORDER_BY_AVG_VALUE;
        }
      }
    }
    request.setAttribute ("tileChartOrderOption", orderOption);
    session.setAttribute ("sessionClustercustChartOrder", orderOption);

    String metric = (String)getCachedObject(pageInfo,
                                            getCacheName(pageInfo) + ":detailsMetric");
    
    if (metric == null)
    {
      metric = "CPU_UTIL_HEADER";
    }
    // Table order uses the "Orig" data source with move icons, and the other orders use
    // "OrigWoMove". A data source is built only when the one for the current order is missing.
    if ((racCluster.getRacTileChartInstsDSOrig() == null &&
        orderOption.equals(RacCustomization.ORDER_USING_TABLE)) ||
       (racCluster.getRacTileChartInstsDSOrigWoMove() == null &&
        !orderOption.equals(RacCustomization.ORDER_USING_TABLE)))
    {
      if (!orderOption.equals(RacCustomization.ORDER_USING_TABLE))
      {
        initTileChartDS(pageInfo, metric, orderOption);
        racCluster.copyRacTileChartInstsDSOrigToWorkWoMove();
      }
      else
      {
        initTileChartDS(pageInfo, metric, null);
        racCluster.copyRacTileChartInstsDSOrigToWork();
      }
    }
    else
    {
      String event = request.getParameter ("event");
      // With a data source already built, move and sort requests leave it as it is, so the user's
      // reordering or sort survives the page render.
      if (event != null && (event.equals ("customizeTileChartMoveUp") ||
          event.equals ("customizeTileChartMoveDown") || event.equals("sort")))
      {
        return;
      }

      // The selection comes from the submitted form when it has one, otherwise from the saved
      // customization. Non-table orders are re-sorted before copying to the working copy.
      Vector selectedTargets = getSelectedTileChartTargets(pageInfo);
      if (selectedTargets == null)
      {
        selectedTargets = customizationObj.getSelectedItems();
      }
      if (!orderOption.equals(RacCustomization.ORDER_USING_TABLE))
      {
        racCluster.setTileChartSelInstsOrigWoMove(selectedTargets);
        sortBasedonOption(racCluster, orderOption);
        racCluster.copyRacTileChartInstsDSOrigToWorkWoMove();
      }
      else
      {
        racCluster.setTileChartSelInstsOrig(selectedTargets);
        racCluster.copyRacTileChartInstsDSOrigToWork();
      }
    }
  }
  
  private void sortBasedonOption(RacCluster racCluster, String orderOption)
  {
    // Column layout of the no-move data source: 0 is the name and 1 to 3 are metric values.
    // Average is column 2 and maximum column 3, both sorted descending, and name sorts ascending.
    // Any other option leaves the order unchanged.
    if(orderOption.equals(RacCustomization.ORDER_BY_AVG_VALUE))
    {
      racCluster.getRacTileChartInstsDSOrigWoMove().sort((2), false);
    }
    else if(orderOption.equals(RacCustomization.ORDER_BY_MAX_VALUE))
    {
      racCluster.getRacTileChartInstsDSOrigWoMove().sort(3, false);
    }
    else if(orderOption.equals(RacCustomization.ORDER_BY_NAME))
    {
      racCluster.getRacTileChartInstsDSOrigWoMove().sort((0), true);
    }
  }
  
  private void setRequestAttrForChartType(PageInfo pageInfo, String chartType)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle racrb = NLSUtil.getBundle(RacCommonMsg.class.getName(), request);
    // The metric dropdown appears only for tile charts. Its selected value is the cached details
    // metric, or CPU_UTIL_HEADER when that is blank.
    if (chartType.equals(RacCustomization.TOP_CHART))
    {      
      request.setAttribute("renderDetailsMetricsDropdown", Boolean.FALSE);
    }
    else
    {
      String metric = (String)getCachedObject(pageInfo, getCacheName(pageInfo) + ":detailsMetric");
      
      if (metric == null || metric.trim().equals(""))
      {
        metric = "CPU_UTIL_HEADER";
      }
      // Three options pair a translated label with a fixed value. getTileChartUINode and
      // initTileChartDS map these values to metric keys.
      ArrayList metrics = new ArrayList();
      HashMap item = new HashMap(2);
      item.put("text", racrb.getString("CPU_UTIL_HEADER")); 
      item.put("value", "CPU_UTIL_HEADER");
      metrics.add(item);
      item = new HashMap(2);
      item.put("text", racrb.getString("MEM_UTIL_HEADER")); 
      item.put("value", "MEM_UTIL_HEADER");
      metrics.add(item);
      item = new HashMap(2);
      item.put("text", racrb.getString("IO_UTIL_HEADER")); 
      item.put("value", "IO_UTIL_HEADER");
      metrics.add(item);
      request.setAttribute("detailsMetric", metric);
      request.setAttribute("detailsMetrics", metrics);
      request.setAttribute("detailsMetricsLabel", racrb.getString("METRIC"));
      request.setAttribute("renderDetailsMetricsDropdown", Boolean.TRUE);
    }
  }
  
  private String onSwitchDetailsMetric(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    RacCluster racCluster = (RacCluster)getClusterBean(pageInfo);      
    String metric = request.getParameter("detailsMetric");
    if (metric == null)
    {
      metric = "CPU_UTIL_HEADER";
    }
    // The chosen metric is cached per bean key. The cached top-chart entries are removed so they
    // are rebuilt, and the forward returns to the performance tab.
    setCachedObject(pageInfo, getCacheName(pageInfo) + ":detailsMetric", metric);
    Hashtable params = new Hashtable();
    params.put("target", racCluster.getTargetName());
    params.put("type", racCluster.getTargetType());
    params.put("pageNum", "2");
    removeCachedObject(pageInfo, getCacheName(pageInfo) + ":topChartRacChartDS");
    removeCachedObject(pageInfo, getCacheName(pageInfo) + ":topChartSelectedTargets");
    removeCachedObject(pageInfo, getCacheName(pageInfo) + ":topChartNumTargetsInChart");
    String choice = request.getParameter("refreshChoice");
    if (choice != null)
      params.put("refreshChoice", choice);
    setPageForward(pageInfo, new PageForward(
                      URLUtil.getURL(getControllerPath(pageInfo), params),
                                     true));
    return null;
  }
  
  private String onSwitchChartType(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    RacCluster racCluster = (RacCluster)getClusterBean(pageInfo);
    RacCustomization customizationObj = RacCustomization.getObject(pageInfo);
    // The chart type is saved in the customization before forwarding to the performance tab, where
    // setRequestAttributes reads it back.
    customizationObj.setChartType(request.getParameter("chartType"));
    RacCustomization.saveObject(pageInfo, customizationObj);
    
    Hashtable params = new Hashtable();
    params.put("target", racCluster.getTargetName());
    params.put("type", racCluster.getTargetType());
    params.put("pageNum", "2");
    String choice = request.getParameter("refreshChoice");
    if (choice != null)
      params.put("refreshChoice", choice);
    
    setPageForward(pageInfo, new PageForward(
                     URLUtil.getURL(getControllerPath(pageInfo), params),
                                    true));
    return null;
  }
  
  private String onCustomizeCharts(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    RacCluster racCluster = (RacCluster)getClusterBean(pageInfo);
    
    // The forward carries drillDown=customizeDetails without pageNum, which makes getDefaultPage
    // choose the customize page.
    HashMap params = new HashMap();
    params.put("target", racCluster.getTargetName());
    params.put("type", racCluster.getTargetType());
    params.put("drillDown", "customizeDetails");
    String choice = request.getParameter("refreshChoice");
    if (choice != null)
      params.put("refreshChoice", choice);
    
    setPageForward(pageInfo, 
                   new PageForward(
                         URLUtil.getURL(getControllerPath(pageInfo), params),
                                        true));
    return null;
  }
  
  protected String getControllerPath(PageInfo pageInfo)
  {
    // Absolute console path of this controller, used by the forwards and by the customize move
    // links.
    return new StringBuffer().append(EMServletUtil.getConsoleServletPath(pageInfo.getServletContext()))
               .append("/rac/cluster/racClusterSitemap").toString();
  }
  
  public static void updateTileChart(ServletContext context, RacCluster bean)
  {
  }

  private UINode getTileChartUINode(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    
    RacCluster racCluster = (RacCluster)getClusterBean(pageInfo);
    ResourceBundle racrb = NLSUtil.getBundle(RacCommonMsg.class.getName(), request);
    
    RacCustomization customizationObj = RacCustomization.getObject(pageInfo);
    int intNumChartsPerRow = customizationObj.getNumChartsPerRow();
    racCluster.setTileNoOfChartsPerRow(intNumChartsPerRow);
    // A missing order option counts as order by average. The fill option goes to TileChartLayout
    // in the non-SVG branch at the end.
    String orderOption = customizationObj.getOrderOption();
    if (orderOption == null)
    {
      orderOption = RacCustomization.ORDER_BY_AVG_VALUE;
    }
    String fillOption = null;
    if(usingSVG(pageInfo))
    {
      fillOption = "false";
    }
    else
    {
      fillOption = "none";
    }

    String metric = (String)getCachedObject(pageInfo, getCacheName(pageInfo) + ":detailsMetric");
    
    if (metric == null)
    {
      metric = "CPU_UTIL_HEADER";
    }



    String yAxisLabel = null;
    String metricKey = null;
    String chartName = null;

    // Each metric header maps to a unit label, a metric key and a chart name. An unknown value
    // falls back to CPU.
    if(metric.equals("CPU_UTIL_HEADER"))
    {
      yAxisLabel = racrb.getString("CPU_UTIL_UNIT");
      metricKey = "cpuUtil";
      chartName = "cpuChart";
    }
    else if(metric.equals("MEM_UTIL_HEADER"))
    {
      yAxisLabel = racrb.getString("MEM_UTIL_UNIT");
      metricKey = "memUsedPct";
      chartName = "memoryChart";
    }
    else if(metric.equals("IO_UTIL_HEADER"))
    {
      yAxisLabel = racrb.getString("IO_UTIL_UNIT");
      metricKey = "totIO";
      chartName = "ioChart";
    }
    else
    {
      yAxisLabel = racrb.getString("CPU_UTIL_UNIT");
      metricKey = "cpuUtil";
      chartName = "cpuChart";
    }
    String[] metricColumn = new String[] {metricKey};
    Vector selectedTargets = customizationObj.getSelectedItems();
    // An empty saved selection is treated as no selection, which means every host.
    if (selectedTargets != null && selectedTargets.size() == 0)
    {
      selectedTargets = null;
    }
    double yAxisMaxValue = getYAxisMaxValue(pageInfo, metric);
    Vector orderedHosts;
    
    // For table order with a selection, the hosts keep the selection's own order. Otherwise the
    // data source from initTileChartDS (10-column layout) is sorted by name (column 0), average
    // (column 4) or maximum (column 5).
    if (orderOption.equals(RacCustomization.ORDER_USING_TABLE) &&
        selectedTargets != null)
    {
      orderedHosts = selectedTargets;
      RacBaseDataSource ds = initTileChartDS(pageInfo, metric, null);
      ds.sort((0), true);
    }
    else
    {
      RacBaseDataSource ds = initTileChartDS(pageInfo, metric, null);  
      if (orderOption.equals(RacCustomization.ORDER_BY_NAME))
      {
         ds.sort((0), true);
      }
      else if(orderOption.equals(RacCustomization.ORDER_BY_AVG_VALUE))
      {
        ds.sort((4), false);
      }
      else if(orderOption.equals(RacCustomization.ORDER_BY_MAX_VALUE))
      {
        ds.sort(5, false);
      }
      else
      {
        ds.sort((0), true);
      }
      if (selectedTargets == null)
      {
        orderedHosts = new Vector();
        for(int i = 0; i < ds.getRowCount(); i++)
        {
          orderedHosts.add(ds.getDataAt(i, 0));
        }
      }
      else
      {
        // The selection is filtered in data source order. For example, rows sorted by average h2,
        // h1, h3 with selection {h1,h3} give h1, h3.
        orderedHosts = new Vector();
        for(int i = 0; i< ds.getRowCount(); i++)
        {
          String name = (String)ds.getDataAt(i, 0); 
          // use order in the table, so as not to lose it.
          if (selectedTargets.contains(name))
          {
            orderedHosts.add(name);
          }
        }
      }
    }
    
    Vector vecTileChart = new Vector();
    ArrayList listTileChart = new ArrayList();
    
    Connection conn = getRepConnection(pageInfo);
    // Host and node names are collected exactly as on the performance tab, with the same member
    // fallback when none are found.
    TreeMap tgtToHostNameBinding = RacTargetUtil.getTgtToHostnameBinding(conn,
                   racCluster.getTargetName(), racCluster.getTargetType());
    
    Iterator hostsIter = tgtToHostNameBinding.keySet().iterator();
    StringBuffer hostNameBuf = new StringBuffer();
    Vector hosts = new Vector();
    while(hostsIter.hasNext())
    {
      String displayName = (String) hostsIter.next();
      hosts.add(displayName);
      String nodeName = (String) tgtToHostNameBinding.get(displayName);
      if ((nodeName == null) || (nodeName.length() == 0))
      {
        nodeName = displayName;
      }
      hostNameBuf.append(nodeName);
      hostNameBuf.append(",");
    }
    if (hosts!=null && hosts.size()==0 || hostNameBuf!=null&&hostNameBuf.length()==0){
        hosts = RacTargetUtil.getComps(conn, racCluster.getTargetName(),
        		racCluster.getTargetType());
        for(int i = 0; hosts!=null && i < hosts.size(); i++)
        {
        	hostNameBuf.append((String)hosts.get(i));
            hostNameBuf.append(",");
        }
    }
    if ((hostNameBuf != null) && (hostNameBuf.length() > 0))
    {
    	hostNameBuf.deleteCharAt(hostNameBuf.length() - 1);
    }
    racCluster.isAgentVersion110000OrHigher();
    ConfigManager mgr = ConfigManager.getInstance(pageInfo.getServletContext());
    // Same Load or ClusterGeneric choice as in the performance branch, driven by the property and
    // the OS.
    String useRemoteCollection = mgr.getProperty("oracle.sysman.db.rac.useRemoteCollection");
    
    String os = ClusterUtil.getPropValue(conn, racCluster.getTargetName(), racCluster.getTargetType(), "OS");
    if(os == null || os.indexOf("Linux") == -1)
        useRemoteCollection = "false";
    
    String metricId = null;
    
    if(useRemoteCollection != null && !"".equals(useRemoteCollection) && 
            !"true".equals(useRemoteCollection))
    {
        metricId = "Load";
    }
    else
        metricId = "ClusterGeneric";
    
    // ClusterGeneric with SVG fetches every host's chart from one data source, keyed by metric and
    // then by host. Only the first 16 ordered hosts are drawn, each named like
    // "cpuChart@h1@CPU_UTIL_HEADER".
    if("ClusterGeneric".equals(metricId) && usingSVG(pageInfo))
    {
      try
      {
    	RacChartDataSource racChartDS = new RacChartDataSource(racCluster.getTargetName(),
                                              racCluster.getTargetType(), hosts,
                                              metricId, metricColumn,
                                              hostNameBuf, tgtToHostNameBinding, pageInfo);
        racChartDS.setLocale(NLSUtil.getClientLocale(request));
        Hashtable charts = null;
        
        // retry the chart load up to 5 times on collector timeouts
        int x = 0;
        while(x < 5)
        {
        	try
        	{
        		charts = racChartDS.getHostsSVGChart(pageInfo.getServletContext(), request);
        	}
        	catch(MetricCollectorTimeoutException e)
        	{
        		x++;
        		continue;
        	}
        	break;
        }
        
        for(int i = 0; i < orderedHosts.size(); i++)
    	{
    	  String host = (String)orderedHosts.elementAt(i);
    	  if (i < 16)
    	  {
    		  Hashtable hostsChartTable = (Hashtable)charts.get(metricKey);
      		  RacGenericChart chartDS = (RacHostsSVGChart) hostsChartTable.get(host);
    		  chartDS.setChartName(chartName + "@" + host + "@" + metric);
    		  chartDS.setYAxisTitle(yAxisLabel);
    		  TileChartLayoutItem item = new TileChartLayoutItem(host, null, chartDS);
    		  vecTileChart.add(item);
    		  listTileChart.add(chartDS);
    	  }
    	}
      }
      catch(Exception e)
      {
    	  e.printStackTrace();
    	  RacTargetUtil.logStackTrace(s_log, 
    				  				  "RacClusterSitemapController.getTileChartUINode() exception " + e.toString(), e);
      }
    }
    else
    {
      // Otherwise each host gets its own Load data source. SVG draws up to 16 hosts and image
      // charts up to 8, and only the image charts carry a host link. A failure is logged and skips
      // that host only.
      for(int i = 0; i < orderedHosts.size(); i++)
      {
        try
        {
          String host = (String)orderedHosts.elementAt(i);
          Vector hostVec = new Vector();
          hostVec.add(host);
    	  RacChartDataSource racChartDS = new RacChartDataSource(hostVec,
                                                "Load", metricColumn, pageInfo);
          racChartDS.setLocale(NLSUtil.getClientLocale(request));
          if (usingSVG(pageInfo))
          {
    	    if (i < 16)
    	    {
    	      Hashtable charts = null;
    	      int x = 0;
    		  while(x < 5)
    		  {
    			try
    			{
    				charts = racChartDS.getHostsSVGChart(pageInfo.getServletContext(), request);
    			}
    			catch(MetricCollectorTimeoutException e)
    			{
    				x++;
    				continue;
    			}
    			break;
    		  }
    	      RacGenericChart chartDS = (RacHostsSVGChart)charts.get(metricKey);
    		  chartDS.setChartName(chartName + "@" + host + "@" + metric);
    		  chartDS.setYAxisTitle(yAxisLabel);
    		  TileChartLayoutItem item = new TileChartLayoutItem(host, null, chartDS);
    		  vecTileChart.add(item);
    		  listTileChart.add(chartDS);
    	    }
          }
          else
          {
    	    if (i < 8)
    	    {
    	      Hashtable charts = racChartDS.getHostsDataSource();
    	      SimpleChartDataSource chartDS = (SimpleChartDataSource)charts.get(metricKey);
    	      String dest = getHostDestinationURL(pageInfo, host);
    	      TileChartLayoutItem item = new TileChartLayoutItem(host, dest, chartDS);
              vecTileChart.add(item);
    	    }
          }
    	}
        catch(Exception e)
        {
        	RacTargetUtil.logStackTrace(s_log,
            		 "RacClusterSitemapController.getTileChartUINode() exception " + e.toString(), e);
     	  }
      }
    }
    // The ordered list is saved as the bean's selection and in the customization, so with no prior
    // selection every listed host becomes the saved selection.
    racCluster.setTileChartSelInstsOrig(orderedHosts);
    customizationObj.setSelectedItems(orderedHosts);
    RacCustomization.saveObject(pageInfo, customizationObj);
    // In SVG mode the chart list and y-axis maximum go on the bean for the client, and an empty
    // stack layout is returned.
    if(usingSVG(pageInfo))
    {
      racCluster.setTileChartList(listTileChart);
      racCluster.setFlexTileChartYAxisMaxValue(yAxisMaxValue);
      return new StackLayoutBean();
    }
    return TileChartLayout.getTileChart(pageInfo, vecTileChart, intNumChartsPerRow,
                                                yAxisLabel, yAxisMaxValue, usingSVG(pageInfo),
                                                fillOption);
  }
  
  private void onSwitchChartOrderMechanism(PageInfo pageInfo)
  {
    pageInfo.getServletRequest();
    // Loads the customization and saves it again unchanged.
    RacCustomization customizationObj = RacCustomization.getObject(pageInfo);
    RacCustomization.saveObject(pageInfo, customizationObj);
  }
  
  private String onUpdateCustomizeDetails(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession();
    RacCustomization customizationObj = RacCustomization.getObject(pageInfo);
    String chartType = customizationObj.getChartType();
    // For a top chart, a blank selection option means automatic. Automatic reads the item count,
    // using 4 when it is missing and 0 when it is not a number. A count below 1 shows an error and
    // returns the default page.
    if (chartType.equals(RacCustomization.TOP_CHART))
    {
      String selectionOption = request.getParameter("topChartSelectionOption");
      if (selectionOption == null || selectionOption.trim().equals(""))
      {
        selectionOption = RacCustomization.SELECTION_AUTOMATIC;
      }
      if (selectionOption.equals(RacCustomization.SELECTION_AUTOMATIC))
      {
        String strNumItemsInChart = request.getParameter("topChartNumItemsInChart");      
        if (strNumItemsInChart == null)
        {
          // default to 4 when no value is passed
          strNumItemsInChart = String.valueOf(4);
        }
        int intNumItemsInChart;
        try
        {
          intNumItemsInChart = Integer.parseInt(strNumItemsInChart.trim());
        }
        catch(Exception e)
        {
          intNumItemsInChart = 0;
        }
        if (intNumItemsInChart < 1)
        {
          ResourceBundle sdkrb = NLSUtil.getBundle(SDKUIMsg.class.getName(), request);
          NLSUtil.getBundle(RacCommonMsg.class.getName(), request);  
          ResourceBundle loadrb = NLSUtil.getBundle(
              LoadMsg.class.getName(), request);
          String msgType = "error";
          String msgTitle = sdkrb.getString("ERROR");
          String msgText = loadrb.getString("SPECIFY_INTEGER_GREATER_THAN_ZERO");
          Hashtable errors = setMessage( request, msgType, msgTitle, msgText);   
          request.setAttribute("showWarning", "true");
          request.setAttribute("msgBox", errors);
          return getDefaultPage(pageInfo);
        }
        customizationObj.setNumItemsInChart(intNumItemsInChart);
      }
      else
      {
        // Manual selection needs between 1 and 8 hosts ticked in the working data source. For
        // example, 9 ticked hosts give the error and nothing is saved.
        Vector selectedTargets = getSelectedTopChartTargets(pageInfo);
        if (selectedTargets == null || selectedTargets.size() == 0)
        {
          ResourceBundle sdkrb = NLSUtil.getBundle(SDKUIMsg.class.getName(), request);
          NLSUtil.getBundle(RacCommonMsg.class.getName(), request);  
          String msgType = "error";
          String msgTitle = sdkrb.getString("ERROR");
          String msgText = "No hosts have been selected. Select at least one host for the summary chart.";
          Hashtable errors = setMessage( request, msgType, msgTitle, msgText);   
          request.setAttribute("showWarning", "true");
          request.setAttribute("msgBox", errors);
          return getDefaultPage(pageInfo);
        }
        if (selectedTargets.size() > 8)
        {
          ResourceBundle sdkrb = NLSUtil.getBundle(SDKUIMsg.class.getName(), request);
          NLSUtil.getBundle(RacCommonMsg.class.getName(), request);  
          String msgType = "error";
          String msgTitle = sdkrb.getString("ERROR");
          String msgText = "More than 8 hosts have been selected. The summary chart can include up to 8 hosts only.";
          Hashtable errors = setMessage( request, msgType, msgTitle, msgText);
          request.setAttribute("showWarning", "true");
          request.setAttribute("msgBox", errors);
          return getDefaultPage(pageInfo);
        }
        customizationObj.setSelectedItems(selectedTargets);
      }
      customizationObj.setSelectionOption(selectionOption);
    }
    else
    {
      // For tile charts, charts per row default to 4 when missing and to 0 when not a number.
      // Below 1 is rejected, and with SVG anything above 4 is rejected too.
      String strNumChartsPerRow = request.getParameter("tileChartNumChartsPerRow");
      if (strNumChartsPerRow == null)
      {
        strNumChartsPerRow = String.valueOf(4);
      }
      int intNumChartsPerRow;
      try
      {
        intNumChartsPerRow = Integer.parseInt(strNumChartsPerRow);
      }
      catch (Exception e)
      {
        intNumChartsPerRow = 0;
      }
      if (intNumChartsPerRow < 1)
      {
        ResourceBundle sdkrb = NLSUtil.getBundle(SDKUIMsg.class.getName(), request);
        ResourceBundle racrb = NLSUtil.getBundle(RacCommonMsg.class.getName(), request);
        String msgType = "error";
        String msgTitle = sdkrb.getString("ERROR");
        String msgText;
        if(usingSVG(pageInfo))
        {
          msgText = racrb.getString("TILE_CHART_INV_PER_ROW_WITH_SVG");
        }
        else
        {
          msgText = racrb.getString("TILE_CHART_INV_PER_ROW_WITHOUT_SVG");
        }
        Hashtable errors = setMessage( request, msgType, msgTitle, msgText); 
        request.setAttribute("showWarning", "true");
        request.setAttribute("msgBox", errors);
        return getDefaultPage(pageInfo);
      }
      if (usingSVG(pageInfo) && intNumChartsPerRow > 4)
      {
        ResourceBundle sdkrb = NLSUtil.getBundle(SDKUIMsg.class.getName(), request);
        ResourceBundle racrb = NLSUtil.getBundle(RacCommonMsg.class.getName(), request);
        String msgType = "error";
        String msgTitle = sdkrb.getString("ERROR");
        String msgText = racrb.getString("TILE_CHART_INV_PER_ROW_WITH_SVG");  
        Hashtable errors = setMessage( request, msgType, msgTitle, msgText); 
        request.setAttribute("showWarning", "true");
        request.setAttribute("msgBox", errors);
        return getDefaultPage(pageInfo);
      }
      String orderOption = request.getParameter("tileChartOrderOption");
      if (orderOption == null || orderOption.trim().equals(""))
      {
        orderOption = RacCustomization.ORDER_BY_AVG_VALUE;
      }
      // At least one host must be selected, and with SVG at most 16, the same limit
      // getTileChartUINode draws.
      Vector selectedTargets = getSelectedTileChartTargets(pageInfo);
      if (selectedTargets == null || selectedTargets.size() == 0)
      {
        ResourceBundle sdkrb = NLSUtil.getBundle(SDKUIMsg.class.getName(), request);
        ResourceBundle racrb = NLSUtil.getBundle(RacCommonMsg.class.getName(), request); 
        String msgType = "error";
        String msgTitle = sdkrb.getString("ERROR");
        String msgText = racrb.getString("TILE_CHART_NO_HOSTS");  
        Hashtable errors = setMessage( request, msgType, msgTitle, msgText); 
        request.setAttribute("showWarning", "true");
        request.setAttribute("msgBox", errors);
        return getDefaultPage(pageInfo);
      }
      if (usingSVG(pageInfo) && selectedTargets.size() > 16)
      {
        ResourceBundle sdkrb = NLSUtil.getBundle(SDKUIMsg.class.getName(), request);
        ResourceBundle racrb = NLSUtil.getBundle(RacCommonMsg.class.getName(), request);
        String msgType = "error";
        String msgTitle = sdkrb.getString("ERROR");
        String msgText = 
          MessageFormat.format(racrb.getString("TILE_CHART_MAX_HOSTS"),
                               new Object[] {new Integer(16)});
        Hashtable errors = setMessage( request, msgType, msgTitle, msgText); 
        request.setAttribute("showWarning", "true");
        request.setAttribute("msgBox", errors);
        return getDefaultPage(pageInfo);
      }
      // On success the customization takes the row count, order and hosts, and the session order
      // is cleared. The working selection is copied to the original before saving and forwarding
      // to the cancel URL.
      customizationObj.setNumChartsPerRow(intNumChartsPerRow);
      customizationObj.setOrderOption(orderOption);
      customizationObj.setSelectedItems(selectedTargets);
      session.removeAttribute ("sessionClustercustChartOrder");
      RacCluster racCluster = (RacCluster)getClusterBean(pageInfo);
      racCluster.setTileChartSelInstsWork(selectedTargets);
      racCluster.copyRacTileChartInstsDSWorkToOrig();
    }
    RacCustomization.saveObject(pageInfo, customizationObj);
    setPageForward(pageInfo, new PageForward(
                                ((RacCluster)getClusterBean(pageInfo)).getCustomizeCancelURL(),
                                true));
    return null;
  }
  
  private Vector getSelectedTopChartTargets(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    RacCluster racCluster = (RacCluster)getClusterBean(pageInfo);
    RacTopChartInstsDS racTopChartInstsDS = racCluster.getRacTopChartInstsDSWork();
    
    Vector selectedTargets = new Vector();
    
    // The form posts a row count and a "selected:i" parameter for each ticked row. For example,
    // length 3 with selected:0 and selected:2 returns the names in rows 0 and 2 of the working
    // data source.
    int length = Integer.parseInt(request.getParameter("racTopChartInstsDSWork:length"));
    for(int i = 0; i < length; i++)
    {
      String strRowNum = request.getParameter("racTopChartInstsDSWork:selected:" + i);
      if(strRowNum != null)
        selectedTargets.add((String)racTopChartInstsDS.getDataAt(i, 0));
    }
    return selectedTargets;
  }
  
  private Vector getSelectedTileChartTargets(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String orderOption = request.getParameter("tileChartOrderOption");
    // A null result tells callers to fall back to the saved customization selection.
    if (orderOption == null)
    {
      // selected hosts are only read when an order option is passed
      return null;
    }
    RacCluster racCluster = (RacCluster)getClusterBean(pageInfo);
    RacBaseDataSource racTileChartInstsDS;
    String reqValue = null;
    String lengthStr = null;
    // The form fields for the current order are preferred. When their length field is missing,
    // those of the other data source are read. A missing or literal "null" length gives null.
    if (orderOption.equals(RacCustomization.ORDER_USING_TABLE))
    {
      racTileChartInstsDS = racCluster.getRacTileChartInstsDSWork();
      reqValue = "racTileChartInstsDSWork";
      lengthStr = request.getParameter(reqValue + ":length");
      if (lengthStr == null || lengthStr.trim().equals(""))
      {
        reqValue = "racTileChartInstsDSWorkWoMove";
        racTileChartInstsDS = racCluster.getRacTileChartInstsDSWorkWoMove();
        lengthStr = request.getParameter(reqValue + ":length");
      }
    }
    else
    {
      racTileChartInstsDS = racCluster.getRacTileChartInstsDSWorkWoMove();
      reqValue = "racTileChartInstsDSWorkWoMove";
      lengthStr = request.getParameter(reqValue + ":length");
      if (lengthStr == null || lengthStr.trim().equals(""))
      {
        reqValue = "racTileChartInstsDSWork";      
        racTileChartInstsDS = racCluster.getRacTileChartInstsDSWork();
        lengthStr = request.getParameter(reqValue + ":length");
      }
    }
    
    Vector selectedTargets = null;
    if (racTileChartInstsDS != null && 
        lengthStr != null && !lengthStr.equals ("null") )
    {
      int length = Integer.parseInt(lengthStr);
      selectedTargets = new Vector();
      for(int i = 0; i < length; i++)
      {
        String strRowNum = request.getParameter(reqValue + ":selected:" + i);
        if(strRowNum != null)
          selectedTargets.add((String)racTileChartInstsDS.getDataAt(i, 0));
      }
    }
    return selectedTargets;
  }

  private RacBaseDataSource initTileChartDS(PageInfo pageInfo, String metric, String orderOption)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    RacCluster racCluster = (RacCluster)getClusterBean(pageInfo);
    Vector hosts = RacTargetUtil.getComps(getRepConnection(pageInfo), racCluster.getTargetName(),
                                                   racCluster.getTargetType());
    String metricKey = "cpuUtil";
    if(metric.equals("CPU_UTIL_HEADER"))
    {
      metricKey = "cpuUtil";
    }
    else if(metric.equals("MEM_UTIL_HEADER"))
    {
      metricKey = "memUsedPct";
    }
    else if(metric.equals("IO_UTIL_HEADER"))
    {
      metricKey = "totIO";
    }
    String[] metricColumn = new String[] {metricKey};
    RacChartDataSource racChartDS = new RacChartDataSource(hosts, "Load",
                                                           metricColumn, pageInfo);
    racChartDS.setLocale(NLSUtil.getClientLocale(request));
    ArrayList dataArray = racChartDS.getHostsDataByMetric(pageInfo, metricKey);
    // With no order option, rows follow the 10-column table layout: name, move-up and move-down
    // icons, three values in 3 to 5, host URL, move-up and move-down links, and an Integer 0 in
    // column 9.
    if (orderOption == null)
    {
      String moveUpIcon = new StringBuffer().append(request.getContextPath()).append("/")
            .append("sdk/images/moveup_enabled.gif").toString();
      String moveDownIcon = new StringBuffer().append(request.getContextPath()).append("/")
            .append("sdk/images/movedown_enabled.gif").toString();
      ArrayList dsArray = new ArrayList(dataArray.size());
      for(int i = 0; i < dataArray.size(); i++)
      {
        Object[] hostRow = (Object[])dataArray.get(i);
        Object[] dsRow = new Object[10];
        dsRow[0] = hostRow[0];
        dsRow[3] = hostRow[1];
        dsRow[4] = hostRow[2];
        dsRow[5] = hostRow[3];
        dsRow[1] = moveUpIcon;
        dsRow[2] = moveDownIcon;
        dsRow[6] = getHostDestinationURL(pageInfo, (String)dsRow[0]);
        dsRow[7] = getCustomizeChartsDestinationURL(pageInfo, racCluster, "customizeTileChartMoveUp",
                                                    (String)dsRow[0]);
        dsRow[8] = getCustomizeChartsDestinationURL(pageInfo, racCluster, "customizeTileChartMoveDown",
                                                    (String)dsRow[0]);
        dsRow[9] = new Integer(0);
        dsArray.add(dsRow);
        // As in the top-chart setup, hosts without data are appended after the data rows with zero
        // values.
        hosts.remove(dsRow[0]);
      }
    
      for(int i = 0; i< hosts.size(); i++)
      {
        Object[] dsRow = new Object[10];
        dsRow[0] = hosts.elementAt(i);
        dsRow[3] = new Float(0);
        dsRow[4] = new Float(0);
        dsRow[5] = new Float(0);
        dsRow[1] = moveUpIcon;
        dsRow[2] = moveDownIcon;
        dsRow[6] = getHostDestinationURL(pageInfo, (String)dsRow[0]);
        dsRow[7] = getCustomizeChartsDestinationURL(pageInfo, racCluster, "customizeTileChartMoveUp",
                                                    (String)dsRow[0]);
        dsRow[8] = getCustomizeChartsDestinationURL(pageInfo, racCluster, "customizeTileChartMoveDown",
                                                    (String)dsRow[0]);
        dsRow[9] = new Integer(0);
        dsArray.add(dsRow);
      }
      racCluster.initRacTileChartInstsDSOrig(dsArray);
      return racCluster.getRacTileChartInstsDSOrig();
    }
    else
    {
      // With an order option, rows follow the 6-column layout: name, three values, host URL, and
      // an Integer 0. The result is sorted by that option.
      ArrayList dsArray = new ArrayList(dataArray.size());
      Vector addSelectedTargets = new Vector(dataArray.size());
      for(int i = 0; i < dataArray.size(); i++)
      {
        Object[] hostRow = (Object[])dataArray.get(i);
        Object[] dsRow = new Object[6];
        dsRow[0] = hostRow[0];
        dsRow[1] = hostRow[1];
        dsRow[2] = hostRow[2];
        dsRow[3] = hostRow[3];
        dsRow[4] = getHostDestinationURL(pageInfo, (String)hostRow[0]);
        dsRow[5] = new Integer(0);
        dsArray.add(dsRow);
        hosts.remove(dsRow[0]);
        addSelectedTargets.add(dsRow[0]);
      }
      
      for(int i = 0; i< hosts.size(); i++)
      {
        Object[] dsRow = new Object[6];
        dsRow[0] = hosts.elementAt(i);
        dsRow[1] = new Float(0);
        dsRow[2] = new Float(0);
        dsRow[3] = new Float(0);
        dsRow[4] = getHostDestinationURL(pageInfo, (String)dsRow[0]);
        dsRow[5] = new Integer(0);
        dsArray.add(dsRow);
      }
      racCluster.initRacTileChartInstsDSOrigWoMove(dsArray); 
            
      sortBasedonOption(racCluster, orderOption);
      // Without a submitted selection, the default selection is only the hosts that returned data,
      // so hosts appended with zero values start unselected.
      Vector selectedTargets = getSelectedTileChartTargets(pageInfo);
      if (selectedTargets == null)
      {
        selectedTargets = addSelectedTargets;
      }
      racCluster.setTileChartSelInstsOrigWoMove(selectedTargets);
      
      return racCluster.getRacTileChartInstsDSOrigWoMove();
    }
  }
  
  private double getYAxisMaxValue(PageInfo pageInfo, String metric)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    RacCluster racCluster = (RacCluster)getClusterBean(pageInfo);
    Vector hosts = RacTargetUtil.getComps(getRepConnection(pageInfo), racCluster.getTargetName(),
                                                   racCluster.getTargetType());
    String metricKey = "cpuUtil";
    if(metric.equals("CPU_UTIL_HEADER"))
    {
      metricKey = "cpuUtil";
    }
    else if(metric.equals("MEM_UTIL_HEADER"))
    {
      metricKey = "memUsedPct";
    }
    else if(metric.equals("IO_UTIL_HEADER"))
    {
      metricKey = "totIO";
    }
    String[] metricColumn = new String[] {metricKey};
    RacChartDataSource racChartDS = new RacChartDataSource(hosts, "Load",
                                          metricColumn, pageInfo);
    racChartDS.setLocale(NLSUtil.getClientLocale(request));
    // Loads the data for every cluster member so getMaxValue returns the largest value for the
    // metric. Every tile then shares one y-axis scale.
    racChartDS.getHostsDataByMetric(pageInfo, metricKey);
    return racChartDS.getMaxValue();
  }
  
  protected String getCustomizeChartsDestinationURL(PageInfo pageInfo, DBMonitoringObject monitoringObj, String event, String target)
  {
    pageInfo.getServletRequest();
    Hashtable params = new Hashtable();
    params.put("target", monitoringObj.getTargetName());
    params.put("type", monitoringObj.getTargetType());
    params.put("drillDown", "customizeDetails");
    params.put("event", event);
    params.put("value", target);
    // custChartOrder forces table order, so after a move the customize page keeps the moved order
    // instead of re-sorting.
    params.put("custChartOrder", RacCustomization.ORDER_USING_TABLE);

    return URLUtil.getURL(getControllerPath(pageInfo), params);
    
  }
  
  private String getWLMLink(PageInfo pageInfo, String type)
  {
    // For example, type "wlmpolicy" gives the console path plus "/wlm/wlmpolicy", with target,
    // type and event=doLoad taken from the request.
    String wlmURL =  new StringBuffer().
                     append(EMServletUtil.getConsoleServletPath(pageInfo.getServletContext()))
                     .append("/wlm/").append(type).toString();
    HttpServletRequest request = pageInfo.getServletRequest();
    Hashtable params = new Hashtable();
    params.put("target",  request.getParameter("target"));
    params.put("type",request.getParameter("type"));
    params.put("event", "doLoad");
    return URLUtil.getURL(wlmURL, params);
  }
  
  private String getWLMPolicyLink(PageInfo pageInfo)
  {
    return getWLMLink(pageInfo, "wlmpolicy");
  }

  private String getWLMBottleNeckLink(PageInfo pageInfo)
  {
    return getWLMLink(pageInfo, "wlmRecommendation");
  }

  private String getWLMMetricLink(PageInfo pageInfo)
  {
    return getWLMLink(pageInfo, "wlmMetrics");
  }
   
  private String getClusterAdminPage(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // Administration tab link, used as that page's cancel URL.
    Hashtable params = new Hashtable();
    params.put("target", request.getParameter("target"));
    params.put("type", request.getParameter("type"));
    params.put("pageNum", "6");
    params.put("event", "doLoad");
    return URLUtil.getURL(new StringBuffer().
                          append(EMServletUtil.getConsoleServletPath(pageInfo.getServletContext())).
                          append("/rac/cluster/racClusterSitemap").toString(), params);
                          
  }

private void getMasterAgent(PageInfo pageInfo){
	HttpServletRequest  request  = pageInfo.getServletRequest();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	String masterAgentHost = null;
	try {
		EMConnection conn = getRepConnection(pageInfo);
		// The master agent host is taken from the last row read, and its host overview link is set
		// as masterAgentURL.
		stmt = conn.prepareStatement(masterAgentSQL);
		stmt.setString(1, request.getParameter("target"));
		rs = stmt.executeQuery();
		while (rs.next() )
		{
		    masterAgentHost = rs.getString (1);
          	    String masterAgentURL = getDestUrl (masterAgentHost, pageInfo);
		    request.setAttribute("masterAgentURL",masterAgentURL);
		    request.setAttribute("masterAgentHost",masterAgentHost);
		}
		// Each statement is closed before the variable is reused. The finally block closes only
		// the last one.
		JDBCUtil.close(stmt, rs);
		//medProp AgentMediated
		stmt=conn.prepareStatement( agentMediatedSQL );
		stmt.setString(1, request.getParameter("target"));
		rs =stmt.executeQuery();
		 // The mediated flag defaults to "", so a cluster with no medProp row is not
		 // agent-mediated and gets "n/a".
		 String agentMediated="";
		 while( rs.next() )
		{
			agentMediated=rs.getString(1);
		}
		JDBCUtil.close(stmt, rs);
		
		  //Agent Mediated since date
         if (agentMediated.equalsIgnoreCase("AgentMediated"))
         {
             stmt =conn.prepareStatement( masterAgentSinceSQL );
             stmt.setString(1, request.getParameter("target"));
             rs= stmt.executeQuery();
             while(rs.next())
             {
             	String masterAgentSince="";
                 Timestamp masterAgentSinceTS=rs.getTimestamp(1);
                 // The start time is formatted in the request locale with medium date and time
                 // styles. A null timestamp gives "", and every row read overwrites
                 // masterAgentSince.
                 DateFormat formatter=DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM,request.getLocale());
                 if(masterAgentSinceTS !=null)
                 {
                 	masterAgentSince=formatter.format(masterAgentSinceTS);
                 }
                 request.setAttribute("masterAgentSince",masterAgentSince);
              }

         } else 
         	{
           	 request.setAttribute("masterAgentSince","n/a");
         	}
		
	} catch (SQLException e) {
		// SQL errors are only printed, so the attributes not yet set stay unset.
		e.printStackTrace();
	}    finally {
		JDBCUtil.close(stmt, rs);	
       } 
}
	private void setHomePageURL(PageInfo pageInfo)
	  {
	    HttpServletRequest request = pageInfo.getServletRequest();
	  
	    // Construct the URL of the Cluster Home Page
	    String dbHomePageURL = new StringBuffer().
	                           append(request.getContextPath()).
	                           append("/console/rac/cluster/racClusterSitemap").
	                           toString();
	    // The home page link keeps the target and type from the request and ends with the
	    // "#instances" anchor.
	    dbHomePageURL = ParamUtil.appendParams(dbHomePageURL, 
	    								       "target,type",
	    								       request);
	    dbHomePageURL = new StringBuffer().append(dbHomePageURL).
	    			    append("#instances").toString();
	    request.setAttribute("homePageURL", dbHomePageURL );
	  }
  
  protected String getDestUrl(String target,PageInfo pageInfo){
        HttpServletRequest request = pageInfo.getServletRequest();
        // Builds the host overview path by concatenation. For example, host node1 gives
        // "/ctx/console/monitoring/hostOverview$target=node1$type=host".
        String url = new StringBuffer().append(request.getContextPath()).append("/console/")
                .append("monitoring/hostOverview")
                .append("$target=").append(target)
                .append("$type=host").toString();
        return url;
}
}
