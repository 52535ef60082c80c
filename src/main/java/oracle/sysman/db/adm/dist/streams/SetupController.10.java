/*
 * Drives the Streams replication setup wizard's pages. It maps each page's file name to a help
 * topic and supplies the list-of-values JavaScript targets for the configRepln form. It picks the
 * UIX data source for multi-selection tables from the request's "source" and "pageName"
 * parameters, and validates host credentials before copying them into the session's
 * StreamSetupBean. It also launches the remote file selector for directory objects or redo file
 * locations. The StreamSetupBean from getBean is the shared state: credential validation writes
 * host login details into it, and handleLaunch reads the bean's host user name and password when
 * the chosen host matches the source host. Failures are reported by setting request attributes,
 * not by throwing.
 */
package oracle.sysman.db.adm.dist.streams;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.streams.StrmSetupMsg;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.creds.DBHostCredsBean;
import oracle.sysman.emSDK.page.rfs.RfsMsgBean;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.eml.host.admin.HostAdminUtils;
import oracle.sysman.emo.dist.streams.CreateStrmAdminBean;
import oracle.sysman.emo.dist.streams.StreamSetupBean;
import oracle.sysman.emo.dist.streams.StreamSetupCommandHandler;
import oracle.sysman.util.servlet.ServletUtil;

/**
 * Controller Class for Streams Replication Setup Job wizard.
 */

public class SetupController extends StreamsController
{
	/**
         * URL to the Wizard's first page
         */
        private static String WIZARD_PAGE1       =
          "/console/database/dist/streams/setup?event=showOptions";



        /**
         * Unlike WIZARD_PAGE1, this path and the ones below carry no "/console" prefix or query
         * string, and getHelpTopic matches them against the page file name with exact equals.
         */
        private static String CREATE_USER        =
          "/database/dist/streams/setup/sourceDBCreateAdmin";

        private static String CREATE_STRM_ADMN_PAGE =
         "/database/dist/streams/setup/createStrmAdmin";

        private static String CONFIRMATION_PAGE    =
          "/database/dist/streams/setup/confirmation";

        private static String GLOBAL_PAGE        =
          "/database/dist/streams/setup/globalRule";

        private static String SUMMARY_PAGE    =
          "/database/dist/streams/setup/summaryPage";

        private static String SCHEDULE_PAGE    =
          "/database/dist/streams/setup/schedule";

        private static String SAVE_COMMANDS_PAGE    =
          "/database/dist/streams/setup/saveScripts";

	private static String SRC_DIR_OBJ_PAGE	=
	  "/database/dist/streams/setup/createDirObj";

	private static String DEST_DIR_OBJ_PAGE	=
	  "/database/dist/streams/setup/createDestDirObj";

        private static String SHOW_OPTIONS_PAGE  =
          "/database/dist/streams/setup/showSetupOptions";

        private static String WIZARD_PAGE2DBC	=
          "/database/dist/streams/setup/destDBControl";

	/**
         * URL to the Wizard's second page for downstream target database selection
         */
        private static String WIZARD_PAGE2      =
          "/database/dist/streams/setup/destDB";

 
        private static String CONFIG_DOWNSTREAM_PAGE     =
          "/database/dist/streams/setup/configdownstream";
      
  	/**
         * URL to the wizard's page for selecting the schema and table rules.
         */
        private static String SCHEMA_PAGE     =
          "/database/dist/streams/setup/schemaRule";

	private static String TABLE_PAGE      =
	  "/database/dist/streams/setup/tableRule";

	private static String REPLN_OPT_PAGE =
	  "/database/dist/streams/setup/configRepln";

	private static String TTS_PAGE  = "/database/dist/streams/setup/ts";

	/**
	 * Selects which configRepln form field the LOV getters target; they call equals on it, so it
	 * must be non-null before any of them runs.
	 */
	private String processType = null;

	/**
     * get the destination dir object page 
     * @return the destination page.
     */
	public String getDirectoryObjectDestination () {

		String src = "javascript:lovSelect(window.opener.document.configRepln.src_dir_obj)";
		String dest = "javascript:lovSelect(window.opener.document.configRepln.dest_dir_obj)";

		// Only "src_dir_obj" yields the source field; "dest_dir_obj" and any other value both fall
		// through to the destination field script.
		if (processType.equals("src_dir_obj"))
			return src;
		else if (processType.equals("dest_dir_obj"))
			return dest;
		else 
			return dest;
	}

	/**
	 * Returns the same script on every call, regardless of processType.
	 */
	public String getSelectPropagateDestination () {

		String prop 	= "javascript:lovSelect(window.opener.document.configRepln.prop_name)";

		return prop;
	}

	public String getSelectProcessDestination () {

		String cap 	= "javascript:lovSelect(window.opener.document.configRepln.capture_name)";
		String app 	= "javascript:lovSelect(window.opener.document.configRepln.apply_name)";

		// "apply" selects the apply_name field; every other value, including "capture", targets
		// capture_name.
		if (processType.equals("capture"))
			return cap;
		else if (processType.equals("apply"))
			return app;
		else 
			return cap;
	}

	/**
	 * Returns null when the credentials pass, or the "pageName" request parameter so the caller
	 * redisplays the current page. Form binding is checked first and the credentials themselves
	 * second. Only after both pass are they saved and copied into the setup bean.
	 */
	private String validateHostCredentials(PageInfo pageInfo, Hashtable errors)
    {
        HttpServletRequest req = pageInfo.getServletRequest();
        ResourceBundle srb = NLSUtil.getBundle(StrmSetupMsg.class.getName(),
            req);
        //validate the input form
        DBHostCredsBean credsBean = this.getHostCredsBean(pageInfo);
        Vector checkboxNames = new Vector();
        checkboxNames.add("savePrefCreds");
        BeanUtils.setPropertiesFromRequest(credsBean, req, errors,
            checkboxNames);
        // Binding problems are collected into the caller's errors table, so a non-empty table here
        // means the form itself was invalid and the credential check is never reached.
        if (!errors.isEmpty())
        {
            setErrorMessage(req, "", "error", srb.getString("ERROR"),
                errors);
            return getReqParameter(req, "pageName");
        }

        //validate the credentials
        String errorMsg = credsBean.validateCreds(pageInfo);
        // A non-null message from validateCreds means the login failed; it is shown under a title
        // from the DBObjectMsg bundle, not StrmSetupMsg, via the titleText and mainText keys.
        if (errorMsg != null)
        {
            ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), req);
            Hashtable credErrors = new Hashtable();
            credErrors.put("titleText", rb.getString("ERRORS"));
            credErrors.put("mainText", errorMsg);
            setReqAttribute(req, "errors", credErrors);
            return getReqParameter(req, "pageName");
        }

        StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
        
        //the credentials have been passed, save them.
        credsBean.saveCreds(pageInfo);

        // With no setup bean in the session, the credentials are still saved but nothing is copied
        // into a bean.
        if (bean != null)
        {
            bean.setHostUsername(credsBean.getUserName());
            bean.setHostSecretPassword(credsBean.getPassword());

            // PDP values are copied only when PDP is used, so otherwise the bean keeps whatever
            // PDP settings it already had.
            if(credsBean.isPdpUsed())
            {
                bean.setIsPdpUsed(credsBean.isPdpUsed());
                bean.setPdpValues(credsBean.getPdpValues());
            }
        }

        return null;
    }

    /**
     * returns true if the page is running in GridControl
     */
    private boolean isGridControl(PageInfo pageInfo)
    {
        // Anything not running in embedded DB Console mode counts as Grid Control.
        return ( !EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()) );
    }
    /**
     * returns the topic(let+variable name) of the help topic for the current page
     * @return String the help topic's file name
     */
    public String getHelpTopic(PageInfo pageInfo)
    {
        // Compares the page file name against each page constant in turn and returns null for any
        // page not listed.
        String pageName = pageInfo.getFileName();
        String topic = null;
	if (pageName.equals(SHOW_OPTIONS_PAGE))
		topic = "strms_cs_setup_options";
  	else if (pageName.equals(WIZARD_PAGE1))
        	topic = "strms_cs_setup_source_db";
	else if (pageName.equals(CREATE_USER))
        	topic = "strms_cs_setup_create_admin_source";
	else if (pageName.equals(WIZARD_PAGE2))
        	topic = "strms_cs_setup_dest_db";
	else if (pageName.equals(WIZARD_PAGE2DBC))
		topic = "strms_cs_setup_dbc_dest_db";
	else if (pageName.equals(CREATE_STRM_ADMN_PAGE))
		topic = "strms_cs_setup_create_admin_dest";
	else if (pageName.equals(REPLN_OPT_PAGE))
		topic = "strms_cs_setup_configure_replication";
	else if (pageName.equals(SAVE_COMMANDS_PAGE))
		topic = "strms_cs_setup_save_scripts";
	else if (pageName.equals(SUMMARY_PAGE))
		topic = "strms_cs_setup_review";
	else if (pageName.equals(GLOBAL_PAGE))
		topic = "strms_cs_setup_object_selection";
	else if (pageName.equals(SCHEMA_PAGE))
		topic = "strms_cs_setup_object_selection_schema";
	else if (pageName.equals(TABLE_PAGE))
		topic = "strms_cs_setup_object_selection_tables";
	else if (pageName.equals(SRC_DIR_OBJ_PAGE) || pageName.equals(DEST_DIR_OBJ_PAGE))
		topic = "strms_cs_setup_create_directory_object";
        else if (pageName.equals(SCHEDULE_PAGE))
        	topic = "strms_cs_setup_schedule_job";
	else if (pageName.equals(CONFIG_DOWNSTREAM_PAGE)) 
                topic = "strms_cs_setup_downstream_capture";
	else if (pageName.equals(TTS_PAGE)) 
		topic = "strms_cs_rep_tspace_tablespaces";
        else if (pageName.equals(CONFIRMATION_PAGE))
        	topic = "strms_cs_setup_job_confirmation";
        else
            topic = null;

        return topic;
    }
  
    /**
     * Examples: "5" gives true, and "-3" gives false. "0" gives true only when nonZero is false.
     * Null or blank input gives !nonZero. "abc" makes parseInt throw, giving false. " 7 " gives
     * false too, because only the emptiness test trims; parseInt receives the untrimmed string.
     */
    public static boolean isValidPositiveInt(String val, boolean nonZero)
    {
	    boolean ret = false;
	    if((val != null) && (val.trim().length() > 0))
        	    try {
                	int intValue = (Integer.parseInt(val));
	                if (intValue > 0)
        	            ret = true;
                	else if (0 == intValue && !nonZero)
	                    ret = true;
        	    } catch (Exception ex) {
                	ret = false;
	            }
	    else
	        ret = !nonZero;
	    return ret;
     }
	/**
     * The following methods have been inherited from the superclass StreamsController
     * These methods overridden here to make them specific to this controller
     * For details refer to the javadoc of these methods of StreamsController class
     */

    public Object getUIXDataSource(PageInfo pageInfo)
    {
     	HttpServletRequest req = pageInfo.getServletRequest();
        try
        {
	    Object ds = null;	
	    // The "source" parameter names the requested table and is tested first; "pageName" only
	    // decides among table or schema sources.
	    String pageName = getReqParameter(req, "pageName");        
	    String tableName      = pageInfo.getServletRequest().getParameter("source");
	    StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
	    // LOV and target lists are checked before the table lists, so these names win even when a
	    // page name is present.
	    if (tableName != null && tableName.equals("tableLOVList") && bean != null)
	    	ds =  bean.getTableLOVList();
	    else if (tableName != null && tableName.equals("targetLOVList"))
	      	ds = getCreateStrmAdminBean(pageInfo).getListOfTargets(pageInfo);
	    else if (tableName != null && tableName.equals("targetList"))
	      	ds = getCreateStrmAdminBean(pageInfo).getTargetsSelected();
	    else if (pageName != null && tableName != null && bean != null && 
			(tableName.equals("tablesList") || tableName.equals("excludeTableList")))
	    {
	    	// For tablesList or excludeTableList on a page other than these three, ds stays null.
	    	if(GLOBAL_PAGE.equals(pageName)){
	    		ds = bean.getExcludeTableGlobalRuleDataSource();
	    	}
	    	else if(SCHEMA_PAGE.equals(pageName)){
	    		ds = bean.getExcludeTableSchemaRuleDataSource();
	    	}
	    	else if(TABLE_PAGE.equals(pageName)){
	    		ds = bean.getIncludeTableDataSource();
	    	}
	    } 
	    else if (bean != null && pageName != null)
	    	{
	    	// The global rule page lists schemas to exclude; every other page, including a page
	    	// with no source parameter, lists schemas to include.
	    	ds = pageName.equals(GLOBAL_PAGE)? bean.getExcludeSchemaDataSource()
			 			: bean.getIncludeSchemaDataSource();
	     	}
		// The multiple-selection flags are set only when a data source was found under a named
		// source; the schema fallback with no "source" parameter leaves them unset.
		if (ds != null && tableName != null)
		{
			// The attribute name is spelled as shown, and readers must use that exact key.
			setReqAttribute(req, "mulitipleselectionUIDS", "true");
			setReqAttribute(req, "uixDSName", tableName);
		}
		return ds;
        } catch (AdminObjectException ex) {
	  // Both failure kinds are turned into an error table in the client's locale and reported
	  // through setErrorMessage, and null is returned so no data is rendered.
	  ResourceBundle rb1 = ResourceBundle.getBundle(
                StrmSetupMsg.class.getName(),
            NLSUtil.getClientLocale(req));
          Hashtable errors = new Hashtable();
          errors.put(rb1.getString("ERROR"), ex.toString());
          setErrorMessage(req, "", "error", "ERROR", errors);
          return null;
	} catch (SQLException se)
	{
          ResourceBundle rb1 = ResourceBundle.getBundle(
                StrmSetupMsg.class.getName(),
            NLSUtil.getClientLocale(req));
          Hashtable errors = new Hashtable();
          errors.put(rb1.getString("ERROR"), se.toString());
          setErrorMessage(req, "", "error", "ERROR", errors);
          return null;

	}	

    }

    /**
     * Keeps one bean per EM connection user in the cache, under "CREATE_STRM_ADMIN_" plus the user
     * name; for a user named SYSTEM the key is "CREATE_STRM_ADMIN_SYSTEM". A new bean is seeded
     * with that connection's user name and password before being cached.
     */
    public CreateStrmAdminBean getCreateStrmAdminBean(PageInfo pageInfo)
    {
        pageInfo.getServletRequest();


        // Look for the existing Create Streams Admin Bean in the session
        CreateStrmAdminBean strmAdminBean =
              (CreateStrmAdminBean)getCachedObject(pageInfo, "CREATE_STRM_ADMIN_" + getEMConnection(pageInfo).getUsername());
        // If no Bean, create one and put it in session
        if (strmAdminBean == null)
        {
            strmAdminBean = new CreateStrmAdminBean();
	    strmAdminBean.setSysUserName(getEMConnection(pageInfo).getUsername());
	    strmAdminBean.setSysUserPass(getEMConnection(pageInfo).getPassword());
	    setCachedObject(pageInfo, "CREATE_STRM_ADMIN_" + getEMConnection(pageInfo).getUsername(), strmAdminBean);
        }

	return strmAdminBean;
    }

    private String handleLaunch(PageInfo pageInfo)  throws IOException, ServletException
  {
     HttpServletRequest req = pageInfo.getServletRequest();
    StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
    String hostName    = "";
    String username    = "";
    String password    = "";
    String startDir    = "";
    String lovName     = getReqParameter(req, "lovName");
    String fetchType   = getReqParameter(req,"fetchType");
    // Maps the request's fetchType to the file selector's mode: "dir" gives RFS_DIRS and "file"
    // gives RFS_FILES; null or any other value gives RFS_ALL.
    if(fetchType == null)
    {
      fetchType = "RFS_ALL";
    }
    else if(fetchType.equals("dir"))
    {
      fetchType = "RFS_DIRS";
    }
    else if(fetchType.equals("file"))
    {
      fetchType = "RFS_FILES";
    }
    else
    {
      fetchType = "RFS_ALL";
    }

    // The source directory, or a destination directory on the source's host, reuses the bean's
    // stored host login. A destination on another host gets blank credentials.
    if(("src_dir_obj".equals(lovName)) ||
      ("dest_dir_obj".equals(lovName) && bean.getSourceDescriptor().getHostName() !=  null && 
       bean.getDestHost() != null &&
       bean.getSourceDescriptor().getHostName().equals(bean.getDestHost())))  {
      hostName = bean.getSourceDescriptor().getHostName();
      username = bean.getHostUsername();
      password = bean.getHostPassword();
      startDir = "";
    } else if ("dest_dir_obj".equals(lovName)) {
      hostName = bean.getDestHost();
      username = "";
      password = "";
      startDir = "";
    } else if (lovName != null && ("redofileloc".equals(lovName))) {
      // For redo file locations the host comes from the target named in "dwnsrctarget"; a quoted
      // name such as "db1" in quotes is reduced to db1 before lookup.
      String targetName = getReqParameter(req, "dwnsrctarget");
      if (targetName != null && !targetName.equals(""))
	{
      if(targetName.startsWith("\"") && targetName.endsWith("\""))
	{
	  // strip the surrounding quotes
	  targetName = targetName.substring(1,targetName.length()-1);
	}	       
	StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
	String[] connectInfo = handler.getTargetInfo(targetName, 
                                                  bean.getTargetType(targetName), 
                                                  pageInfo);
	// The first element of the connect info is taken as the host name.
	hostName = connectInfo[0];

    // Stored credentials are reused only when this host equals the source host; otherwise they are
    // blanked.
    if( hostName != null && bean.getSourceDescriptor() != null &&
        bean.getSourceDescriptor().getHostName().equals(hostName))  {
	    username = bean.getHostUsername();
	    password = bean.getHostPassword();
	    startDir = "";
	  }
	else
	  {
	    username = "";
	    password = "";
	    startDir = "";
	  }	
	}
    }

    // This action method launches the remoteFileSelector page.

	//Construct a message bean with the data which should be
	//passed to the remoteFileSelector page.
	RfsMsgBean rfsmsgBean = new RfsMsgBean();

	// These are the parameters declared in the properties file
	// for the remoteFileSelector page
	Hashtable props = new Hashtable();
	Hashtable event = new Hashtable();

    // An unrecognised lovName or a missing or unresolvable target leaves hostName empty. The
    // selector then shows this error box, and props stays empty, so the URL carries no target.
    if((hostName == null) || hostName.equals("")) {
        Hashtable msgBoxData = new Hashtable();
        msgBoxData.put("text", "Couldnot connect to Host");
        msgBoxData.put("messageType","error");
        msgBoxData.put("message", "The target selected for downstream database is either invalid or not available currently");
        msgBoxData.put("rendered","true");
        rfsmsgBean.setMsgBoxData(msgBoxData);
    } else {
        //Set the data we want to use in the RfsMsgBean
        rfsmsgBean.setHostName(hostName);
        rfsmsgBean.setHostUserName(username);
        rfsmsgBean.setHostPassword(password);
        rfsmsgBean.setCurDir(startDir);
        rfsmsgBean.setLovName(lovName);
        rfsmsgBean.setFetchFileType(fetchType);
        // Setting CacheKey to the java component name + lovName
        rfsmsgBean.setCacheKey(this.getClass().getName() + lovName);

        //Set the properties for this page
        props.put("target", rfsmsgBean.getHostName());
        props.put("type", "host");
        props.put("event", "launch");
    }

    //Build the URL for the remoteFileSelector page.
    String remoteFileSelectorURL = URLUtil.getURL( ServletUtil.getServletContextPath( req,
            "page/rfs/remoteFileSelector"),
            props,
            event );

    //To support IPM, we need to set the rfsmsgBean to the cache and return the URL with the cacheKey
    remoteFileSelectorURL = HostAdminUtils.setIpmData(pageInfo, rfsmsgBean, true, remoteFileSelectorURL, this.getClass().getName());

	// The selector page is reached by the registered forward; null is returned after setting it.
	setPageForward( pageInfo, new PageForward(remoteFileSelectorURL, true));

    return null;
  }

    /**
     * Overrides the superclass hook with an empty body, so this controller sets nothing here.
     */
    protected void setIsPrivilegedUser(PageInfo pageInfo) {
    }
}
