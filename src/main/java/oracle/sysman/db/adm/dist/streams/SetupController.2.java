/*
 * Drives the Streams setup wizard's page events. These events cover building an editable
 * replication script, preparing the summary and schedule page, submitting the setup job on finish,
 * and routing the first options page to the chosen setup flow. Every step works on the
 * StreamSetupBean returned by getBean. That bean must have its target databases populated and be
 * prepared for SQL generation before the shared sqlGen generator can build a script from it. The
 * scriptEdited flag links the edit step to onFinish, which regenerates the script only while that
 * flag is false. onShowOptions clears cached connections and objects, shows any recovery error
 * left in the session, and can recover an earlier script before redirecting.
 */
package oracle.sysman.db.adm.dist.streams;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import oracle.sysman.db.adm.LovController;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.streams.StreamsMsg;
import oracle.sysman.db.rsc.streams.StrmSetupMsg;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.dist.streams.StreamSetupBean;
import oracle.sysman.emo.dist.streams.StreamSetupCommandHandler;
import oracle.sysman.emo.dist.streams.StreamSetupSQLGenerator;
import oracle.sysman.emo.dist.streams.StreamsCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdk.VersionUtil;
import oracle.sysman.util.logging.log4j.Log4jLogger;

/** 
  * Controller for the streams setup pages.
  */
public class SetupController extends StreamsController {

  private static final Log4jLogger s_log = Log4jLogger.getInstance("eml.streams");
  
  /**
   * Wizard page names returned as the next page; the error paths instead return the page named by
   * the request's pageName parameter.
   */
  private static String CONFIRMATION_PAGE = "/database/dist/streams/setup/confirmation";
  private static String SUMMARY_PAGE = "/database/dist/streams/setup/summaryPage";
  private static String EDIT_SCRIPTS_PAGE = "/database/dist/streams/setup/editScripts";
  private static String SHOW_OPTIONS_PAGE = "/database/dist/streams/setup/showSetupOptions";
  
  /**
   * onFinish locks on this single static string object, so the running-setup check and job
   * submission are serialized across all requests in the JVM, not just per controller.
   */
  private static String FINISH = "finish";

  /**
   * Generator shared by the methods below and obtained lazily on first use; generatePre10gScript
   * always reassigns it.
   */
  StreamSetupSQLGenerator sqlGen = null;
  
  /**
   * Set from request parameters by onShowOptions and overwritten on each call.
   */
  private String target = null;
  private String type = null;

  /**
   * Builds the setup script for the edit page and stores it in the bean; on success it returns the
   * edit page with a warning banner, otherwise it returns to the calling page with the collected
   * errors.
   */
  private String onEditScript(PageInfo pageInfo) {
    String pageName = EDIT_SCRIPTS_PAGE;
    String content = null;
    Hashtable errors = new Hashtable();
    HttpServletRequest request =(HttpServletRequest) pageInfo.getServletRequest();
    ResourceBundle srb = NLSUtil.getBundle(StrmSetupMsg.class.getName(), request);

    StreamSetupCommandHandler.getInstance();
    StreamSetupBean bean = null;
    
    try {
        bean = (StreamSetupBean) getBean(pageInfo);
        boolean isSrc10gR2 = false;
        // Clearing scriptEdited means onFinish will try generatePre10gScript again unless the flag
        // is set later.
        bean.setPerformAction("FALSE");
        bean.setScriptEdited(false);
        if(sqlGen == null) {
            sqlGen = StreamSetupSQLGenerator.getInstance();
        }

        if(getEMConnection(request).isVersionEqualOrHigher("10.2.0")) {
          isSrc10gR2=true;
        }
        if(bean != null) {
            bean.populateTargetDatabases(pageInfo, bean.getDBName());
            bean.prepareDataForSQLGeneration(pageInfo);
            bean.setPageInfo(pageInfo);
			if(isSrc10gR2 && sqlGen.isVersionEqualOrHigherTo10g(bean.getDestVersion()))
				content = sqlGen.getReplicationSetupScript(bean);
			else
				content = sqlGen.getReplicateSQLFor101OrBelow(bean, pageInfo, false);
            bean.setSetupScript(content);
        }
    } catch(Exception e) {
        if(s_log.isDebugEnabled()) {
            s_log.debug("Exception ", e);
        }
        // The generator signals an oversized remote script only through this exact message text,
        // and the error then names the local script file path instead of the raw message.
        if("REMOTE SCRIPT TOO BIG 32000".equals(e.getMessage())) {
            String error = srb.getString("SCRIPT_TOO_LARGE");
            String file = sqlGen.getScriptPath(bean, bean.getSetupScriptName());
            errors.put(srb.getString("ERROR"), error+file);
        } else {
            errors.put(srb.getString("ERROR"), e.getMessage());
        }
    }

    // A null script with no errors, such as when getBean returned null, still takes the error
    // branch.
    if(content != null && errors.isEmpty()) {
      Hashtable warnings = new Hashtable();
	  String warning = srb.getString("EDIT_SCRIPT_WARNING_HEADER");
	  ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
	  warnings.put("titleText", rb.getString("WARNING"));
	  warnings.put("mainText", warning);
	  setReqAttribute(request, "warning", warnings);
    } else {
            // Returns to whichever page submitted the request, as named by its pageName parameter.
            pageName = getReqParameter(request, "pageName");
            setErrorMessage(request, srb.getString("SCRIPT_GEN_ERROR") , "error", srb.getString("ERROR"), errors);
    }
	return pageName;
  }

  /**
   * Prepares the summary page by copying request values into the schedule bean, refreshing source
   * and destination versions, and preparing SQL data. Failures while preparing are only logged,
   * and the summary page is always returned.
   */
  private String handleSchedulePage(PageInfo pageInfo) {
    String pageName = SUMMARY_PAGE;
    StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
    HttpServletRequest request =(HttpServletRequest) pageInfo.getServletRequest();
        
    ScheduleBean schBean = (ScheduleBean) getScheduleBean(pageInfo); 
    Hashtable errors = new Hashtable();
    BeanUtils.setPropertiesFromRequest(schBean, request, errors);
    if(bean != null) {
      bean.setPageInfo(pageInfo); 
            
      StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
      // Grid Control and single-database control modes look up target versions through different
      // handler methods.
      if (bean.isGridControl()) {
        handler.populateTargetVersions(pageInfo, bean);
      } else {
        handler.populateTargetVersionsForDBCMode(pageInfo, bean);
      }
  
      if(bean.getSrcVersion() != null && bean.getSrcVersion().equals(bean.getDestVersion())) 
        bean.setSameVersion(true);
      else
        bean.setSameVersion(false);  
      try {
        bean.populateTargetDatabases(pageInfo, bean.getDBName());
        bean.prepareDataForSQLGeneration(pageInfo);
      } catch(Exception e) {
        if(s_log.isDebugEnabled()) {
          s_log.debug("Exception ", e);
        }
      }
    }
    return pageName;
  }
  
  /**
   * Regenerates and post-processes the setup script only when the source is 10.2 or later and the
   * destination is at least 10g but below 10.2. Any error is added to the caller's errors table.
   */
  private boolean generatePre10gScript(StreamSetupBean bean, PageInfo pageInfo, Hashtable errors) {
    boolean yes = false;
                
    String srcVersion = bean.getSrcVersion();
    String dstVersion = bean.getDestVersion();
   
	boolean is10g = false;
    boolean is10gR2 = false;
	boolean is10gR2orAbove = true;

	sqlGen = StreamSetupSQLGenerator.getInstance();

	// Destinations below 10g return false at once without touching the bean.
	if(!sqlGen.isVersionEqualOrHigherTo10g(dstVersion)) {
		return false;
	}
        
	int sCompareVersion = VersionUtil.compareVersion(srcVersion, "10.2");
	int dCompareVersion = VersionUtil.compareVersion(dstVersion, "10.2");
	if(sCompareVersion >= 0 && dCompareVersion<0 && bean != null) {
		HttpServletRequest request =(HttpServletRequest) pageInfo.getServletRequest();
		ResourceBundle srb = NLSUtil.getBundle(StrmSetupMsg.class.getName(), request);
		try {
			if(sqlGen == null) {
				sqlGen = StreamSetupSQLGenerator.getInstance();
			}
                
			bean.populateTargetDatabases(pageInfo, bean.getDBName());
			bean.prepareDataForSQLGeneration(pageInfo);
			bean.setPageInfo(pageInfo);
			  
			String content = sqlGen.getReplicationSetupScript(bean);
			if(content == null) {
				errors.put(srb.getString("ERROR"), srb.getString("SCRIPT_GEN_ERROR"));
			} else {
				// The generated script is post-processed by updateSetupScript and marked as
				// edited, so later calls keep this version.
				String newScript = sqlGen.updateSetupScript(content, bean);
				bean.setSetupScript(newScript);
				bean.setScriptEdited(true);
			}
			// Reached even when content was null, so true means generation was attempted, not that
			// it succeeded; only an exception leaves the result false.
			yes = true;
		} catch(Exception e) {
			if(s_log.isDebugEnabled()) {
					s_log.debug("Exception ", e);
			}
			if("REMOTE SCRIPT TOO BIG 32000".equals(e.getMessage())) {
				String error = srb.getString("SCRIPT_TOO_LARGE");
				String file = sqlGen.getScriptPath(bean, bean.getSetupScriptName());
				errors.put(srb.getString("ERROR"), error+file);
			} else {
				errors.put(srb.getString("ERROR"), e.getMessage());
			}
		}
	}
	return yes;
   }

  /**
   * Submits the setup job. On success it stores the execution id and the job results URL as
   * request attributes and returns the confirmation page. Any collected error sends the user back
   * to the page named by pageName.
   */
  public String onFinish(PageInfo pageInfo) {
  
    HttpServletRequest request =(HttpServletRequest) pageInfo.getServletRequest();
    ResourceBundle rb = null;
    NLSUtil.getBundle(StrmSetupMsg.class.getName(), request);
        
    ScheduleBean schBean = (ScheduleBean) getScheduleBean(pageInfo);
    Hashtable errors = new Hashtable();
    StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);

    boolean is10g = true;
    String destUser = null;
    String destPwd = null;
    String[] jobID = null;
    HashMap map = new HashMap();
    boolean isdownstream = false;
	// An empty or missing target database marks a downstream setup, which never regenerates the
	// script here.
	if(bean.getTarDB() == null || bean.getTarDB().equals("")) {
		isdownstream = true;
	}
	if(bean != null){
            try {
                synchronized (FINISH) {
                    // The return value of generatePre10gScript is ignored; its failures surface
                    // only through the errors table checked after the lock.
                    if(!bean.isScriptEdited() && !isdownstream) {
                            //generate 10g replication script.
                      generatePre10gScript(bean, pageInfo, errors);
                    }
                    // Only one setup may run at a time. When an earlier one is still running, a
                    // localized error is added and nothing is executed.
                    if(!isPreviousSetupRunning(pageInfo)) {
                    	jobID = bean.executeScriptsNow(pageInfo, schBean);
                    	// Element 2 of the returned array is the execution id and element 1 goes
                    	// into the job results URL; a null array adds no attributes and no error.
                    	if(jobID != null) {
                    		map.put("runsOrExecutionsChoice", "run");
                        	map.put("execId", jobID[2]);
                        	request.getContextPath();

                            String destURL = "/console/jobs/results"+"$ctxType=ctxSummary$execId="+jobID[1];
                            setReqAttribute(request, "EXEC_ID", jobID[2]);
                            setReqAttribute(request, "destJob", destURL);
                    	}
                    } else {
                        rb = ResourceBundle.getBundle(StreamsMsg.class.getName(), NLSUtil.getClientLocale(request));
                        errors.put(rb.getString("ERROR"), rb.getString("ALREADY_SETUP_RUNNING_ERROR"));
                    }
                 }
            } catch(Exception sqe) {
                rb = ResourceBundle.getBundle(StrmSetupMsg.class.getName(), NLSUtil.getClientLocale(request));
                errors.put(rb.getString("ERROR"), sqe.toString());
                if(s_log.isDebugEnabled()) {
                    s_log.debug("Exception ", sqe);
                 }
            }
            // Errors from script generation, the running-setup check or an exception all route
            // back to the submitting page instead of the confirmation page.
            if(errors != null && errors.size() > 0) {                            
                setErrorMessage(request, "", "error", "ERROR", errors);
                return getReqParameter(request, "pageName");
            }
    }
    return CONFIRMATION_PAGE;
  }

  /**
   * Handles the first wizard page. It clears per-user cached state, shows any recovery error left
   * in the session, and on the continue event optionally recovers a prior script before
   * redirecting to the flow for the chosen setup type.
   */
  private String onShowOptions(PageInfo pageInfo) throws IOException {
		
	  HttpServletRequest request =(HttpServletRequest) pageInfo.getServletRequest();
	  HttpServletResponse response = (HttpServletResponse) pageInfo.getServletResponse();
	  String pageName = SHOW_OPTIONS_PAGE;
	  String target = getReqParameter(request, "target");
	  String type = getReqParameter(request, "type");
	  String event = getReqParameter(request, "event");
	  String setupType = getReqParameter(request, "setup_type");
	  String action = getReqParameter(request, "repl_type");
	  this.target = target;
	  this.type = type;
	  // Stays empty when there is no connection, so the cache keys below then become the bare
	  // prefixes.
	  String userName = "";
	  
		EMConnection conn = getEMConnection(pageInfo);
	    if(conn != null) {
            userName = conn.getUsername();
        }
        
		//Close the cached special connection.
		if(pageInfo != null) {
			EMConnection repconn = LovController.getSpecialEMConnection((PageInfo)pageInfo);
			if(repconn != null) {
				// Close failures are ignored so the page still renders.
				try{repconn.close();}catch(SQLException se){}
			}
		
		}
	    removeCachedObject(pageInfo, "objectBean_" + userName);
	    removeCachedObject(pageInfo, "CREATE_STRM_ADMIN_" + userName);

	  if(s_log.isDebugEnabled())
	  {
		  s_log.debug("+++++####### StreamsController : session: " + request.getSession());
		  s_log.debug("+++++####### StreamsController : onShowOptions: ERRORINFO => " + ((String)request.getSession().getAttribute("ERRORINFO")));
	  }
	  // The session error is shown once and then cleared, so a reload does not repeat it.
	  String recoveryErrors = (String)(String)request.getSession().getAttribute("ERRORINFO"); 
	  if (recoveryErrors != null && !(recoveryErrors.trim()).equalsIgnoreCase(""))
	  {
		Hashtable errors=new Hashtable();

		ResourceBundle rb = NLSUtil.getBundle(StreamsMsg.class.getName(),pageInfo.getServletRequest());
		setErrorMessage(pageInfo.getServletRequest(),recoveryErrors, "error", rb.getString("ERROR"),errors);
		request.getSession().setAttribute("ERRORINFO",null);
			  
		return SHOW_OPTIONS_PAGE;
	  }
	  
	  if(event != null && event.equals("continue")) {
		  boolean berror = false;
		  String scriptID = getReqParameter(request, "script_id");
		  // Recovery is skipped for messaging setups.
		  boolean isMessaging = false;
		  // The messaging replication type or the createq setup type skips recovery.
		  if( (action != null && action.trim().equalsIgnoreCase("messaging")) || (setupType != null && setupType.equals("createq")))
		  {
			isMessaging = true;
		  }
		  if(scriptID != null && !scriptID.equals("") && !isMessaging)
		  {
			displayProgressPageForRecovery(pageInfo, scriptID, action);
			try
			{
				StreamsCommandHandler handler = StreamsCommandHandler.getInstance();
				int i = handler.recoverOperation(getEMConnection(pageInfo), scriptID, action);
				// Any recovery result other than 1 counts as failure. Failure suppresses the
				// redirect, and the options page is returned without an error message.
				if (i != 1)
				{
					berror = true;
				}
			}	
			catch (Exception ex)
			{
				berror = true;
				Hashtable errors=new Hashtable();

				ResourceBundle rb = NLSUtil.getBundle(StreamsMsg.class.getName(),pageInfo.getServletRequest());
				setErrorMessage(pageInfo.getServletRequest(),ex.getMessage(), "error", rb.getString("ERROR"),errors);
				
				return SHOW_OPTIONS_PAGE;
			}
		  }
		  if(!berror && setupType != null)
		  {
			String redirectURL = "";
			Hashtable errors = new Hashtable();
			if(setupType != null && setupType.equals("replication"))
			{
				  // A non-null page from host credential validation means the credentials need
				  // attention, and that page is returned instead of continuing.
				  String pageName2 = validateHostCredentials(pageInfo, errors);
				  if(pageName2 != null)
					  return pageName2;

				  // Replication needs archive log mode. Without it, an error is shown with a link
				  // to the instance recovery page for the same target and type.
				  if(!isArchiveLogMode((PageInfo) pageInfo))
				  {
					ResourceBundle rb = NLSUtil.getBundle(StrmSetupMsg.class.getName(), request);
					errors.put("titleText", rb.getString("ERROR"));
					errors.put("mainText", rb.getString("CONFIG_PROBLEM_MSG"));
					setReqAttribute(request, "errors",errors);
				
					String link = rb.getString("ENABLE_ARCHIVE_LOG_MODE");
					HashMap parameter = new HashMap();
					parameter.put("target",  target);
					parameter.put("type", type);
					Hashtable urls = new Hashtable();
					String url = URLUtil.getURL(request.getContextPath()+"/console/database/instance/recovery", parameter);
					urls.put(link, url);

					// The same errors table was already stored as a request attribute, so this
					// link entry is also visible to the page.
					errors.put(link, "");
					setReqAttribute(request, "msgUrls",urls);
					return getReqParameter(request, "pageName");
				  }
				  else 
				  {
						Hashtable hash = new Hashtable();
						hash.put("type", type);
						hash.put("target",  target);
						hash.put("previousPage", "setupMain");
						hash.put("replType", action);
						hash.put("event", "configStrm");
						redirectURL = request.getContextPath()+URLUtil.getURL("/console/database/dist/streams/setup", hash);
				  }
			}
			else if(setupType.equals("downstream"))
			{
							  String pageName2 = validateHostCredentials(pageInfo, errors);
							  if(pageName2 != null)
								  return pageName2;

					Hashtable hash = new Hashtable();
					hash.put("type", type);
					hash.put("target",  target);
					hash.put("event", "configure_downstream");
					hash.put("previousPage", "setupMain");
                    redirectURL = request.getContextPath()+URLUtil.getURL("/console/database/dist/streams/setup", hash);
			}
			else if(setupType.equals("createStrmAdmin"))
			{
				Hashtable hash = new Hashtable();
				hash.put("type", type);
				hash.put("target",  target);
                                hash.put("event", "createStrmAdmin");
				hash.put("previousPage", "setupMain");
				redirectURL = request.getContextPath()+URLUtil.getURL("/console/database/dist/streams/setup", hash);

			}
			else if(setupType.equals("createq"))
			{
				Hashtable hash = new Hashtable();
				hash.put("type", type);
				hash.put("target",  target);
				hash.put("otype", "schema");
				hash.put("objectType", "QUEUE");
				hash.put("event", "create");
				redirectURL = request.getContextPath()+URLUtil.getURL("/console/database/dist/streams/queue", hash);	
			}

			// An unrecognized setup type leaves the URL empty, and the options page is shown
			// again.
			if (redirectURL != null && !redirectURL.equals(""))
			{
					response.sendRedirect(response.encodeRedirectURL(redirectURL));
			}
		  }	
	  }
          // Returned even after a redirect has been sent.
          return pageName;
  }
}
