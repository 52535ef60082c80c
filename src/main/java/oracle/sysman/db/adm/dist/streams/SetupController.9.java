/*
 * Fills the request attributes that each page of the Streams setup wizard needs before it renders.
 * setRequestAttributes first lets the parent class set its attributes, then builds navigation
 * links from the encoded target and type parameters and records whether the connected database is
 * version 10.1 or later. It then picks the branch whose page file name matches the current page.
 * Each branch puts the session's StreamSetupBean, localized titles and display flags into the
 * request, often reading or seeding per-page UI state through the cached-object store. Every page
 * that gets past the early returns ends by recording its wizard step on the bean.
 */
package oracle.sysman.db.adm.dist.streams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import oracle.sysman.db.adm.LovController;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.streams.StreamsMsg;
import oracle.sysman.db.rsc.streams.StrmSetupMsg;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.dist.streams.StreamSetupBean;
import oracle.sysman.emo.dist.streams.TargetListDataSource;
import oracle.sysman.emo.dist.streams.tts.TTSCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.logging.log4j.Log4jLogger;

/**
 * Controller for the setup wizard pages; it relies on StreamsController for bean lookup,
 * connections, request attribute helpers and the cached-object store used below.
 */
public class SetupController extends StreamsController
{
  /**
   * Shared logger for the streams area; every debug call below is guarded by isDebugEnabled so
   * that message strings are only built when debug logging is on.
   */
  private static final Log4jLogger s_log = Log4jLogger.getInstance("eml.streams");

  private static String WIZARD_PAGE1 = "/console/database/dist/streams/setup?event=showOptions";
  /**
   * Page file names, compared with PageInfo.getFileName() to choose the branch in
   * setRequestAttributes; a page whose name matches none of these still gets the common links and
   * version attributes.
   */
  private static String CREATE_USER = "/database/dist/streams/setup/sourceDBCreateAdmin";
  private static String CREATE_STRM_ADMN_PAGE = "/database/dist/streams/setup/createStrmAdmin";
  private static String CONFIRMATION_PAGE = "/database/dist/streams/setup/confirmation";
  private static String CONFIG_REP_LOV_PAGE = "/database/dist/streams/setup/configReplnLOV";
  private static String PROPAGATE_LOV_PAGE = "/database/dist/streams/setup/propagateLOV";
  private static String CONFIG_REP_DO_PAGE = "/database/dist/streams/setup/configReplnDO";
  private static String GLOBAL_PAGE = "/database/dist/streams/setup/globalRule";
  private static String TABLE_RULE_SUBSET_TABLE = "/database/dist/streams/setup/tableRuleSubsetTable";
  private static String SUMMARY_PAGE = "/database/dist/streams/setup/summaryPage";
  private static String SCHEDULE_PAGE = "/database/dist/streams/setup/schedule";
  private static String SAVE_COMMANDS_PAGE = "/database/dist/streams/setup/saveScripts";
  private static String TARGET_LOV_PAGE = "/database/dist/streams/setup/targetListLOV";
  private static String SHOW_OPTIONS_PAGE ="/database/dist/streams/setup/showSetupOptions";
  private static String ERROR_RECOVERY_PAGE = "/database/dist/streams/setup/errorRecovery";
  private static String WIZARD_PAGE2DBC = "/database/dist/streams/setup/destDBControl";
  private static String WIZARD_PAGE2 = "/database/dist/streams/setup/destDB";
  private static String CONFIG_DOWNSTREAM_PAGE ="/database/dist/streams/setup/configdownstream";
  private static String SCHEMA_PAGE ="/database/dist/streams/setup/schemaRule";
  private static String TABLE_PAGE = "/database/dist/streams/setup/tableRule";
  private static String REPLN_OPT_PAGE = "/database/dist/streams/setup/configRepln";
  private static String TTS_PAGE = "/database/dist/streams/setup/ts";
  /**
   * Event names put into generated LOV links; SELECT_TABLE drives the table picker on the global,
   * schema and table rule pages, and the two target events drive the target list LOV.
   */
  private static String SELECT_TABLE = "selectTable";
  private static String TARGET_LOV_EVENT = "showTargetDBs";
  private static String TARGET_SEARCH_EVENT = "searchTargets";
  /**
   * Holds the target and type request parameters from the most recent setRequestAttributes call;
   * they are overwritten on every call and are used to build the links.
   */
  private String target = null;
  private String type = null;

   /**
    * Sets up the request attributes for the streams setup pages.
    * @param pageInfo
    */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    // Runs before the page-specific branches, so every setup page gets the attributes that the
    // parent class sets.
    if(s_log.isDebugEnabled())
      s_log.debug("SetupController:setRequestAttributes -> IN");

    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    // HttpServletRequest.getSession() with no argument creates a session if none exists, so the
    // session-scoped bean and cached objects used below have somewhere to live.
    request.getSession();
    String pageName =  pageInfo.getFileName();
    // With no page file name there is no branch to choose, so the method stops after the parent
    // attributes; setCurrentPageIndex is not called in that case.
    if(pageName == null)
    {
      return;
    }

    // Two resource bundles are needed: StrmSetupMsg supplies most titles and messages, while
    // StreamsMsg supplies only the schedule page title.
    ResourceBundle res = NLSUtil.getBundle(StrmSetupMsg.class.getName(), request);
    ResourceBundle streamsRes = NLSUtil.getBundle(StreamsMsg.class.getName(), request);
    StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
    this.target = getReqParameter(request, "target");
    this.type = getReqParameter(request, "type");
    // If either bundle or the setup bean is missing, the method returns before any links, version
    // flags or page attributes are set.
    if(res == null || streamsRes == null  || bean == null)
    {
      return;
    }

    // Target and type are URL-encoded once and reused in all four links; a null value is passed
    // through String.valueOf and so becomes the literal text null before encoding.
    String encTarget = encodeParam(target);
    String encType = encodeParam(type);

    // Example: with context path /em, target orcl and type oracle_database, this gives
    // /em/console/database/dist/streams/queue?target=orcl&type=oracle_database&otype=schema&objectType=QUEUE.
    String msgDest =
      request.getContextPath()+"/console/database/dist/streams/queue?"
         + "target" + "=" + encTarget
         + "&"+"type" + "=" + encType
         + "&otype=schema&objectType=QUEUE";

    String setupDest =
      request.getContextPath()+"/console/database/dist/streams/setup?event=configStrm&previousPage=setupMain&"
        + "target=" + encTarget + "&type=" + encType;
    String ttsDest =
      request.getContextPath()+"/console/database/dist/streams/tts?event=replicateTTS&previousPage=setupMain&"
        + "target=" + encTarget + "&type=" + encType;
    // The cancel link returns to the instance sitemap with pageNum=7, keeping the same target and
    // type.
    String cancelUrl = request.getContextPath()+"/console/database/instance/sitemap?event=doLoad&"
        + "target" + "=" + encTarget + "&"
        + "type" + "=" + encType + "&pageNum=7";

    setReqAttribute(request,"SETUPLINK", setupDest);
    setReqAttribute(request,"TTSLINK", ttsDest);
    setReqAttribute(request,"MESGLINK", msgDest);
    setReqAttribute(request,"CANCELURL", cancelUrl);

    // A null connection is treated the same as a pre-10.1 database, giving dbVersion 9i and is10g
    // false; for example, a 10.2 connection gives 10g and true.
    EMConnection conn = getEMConnection(pageInfo);
    String version = null;
    Boolean is10g = new Boolean(true);
    if ((conn != null) && conn.isVersionEqualOrHigher("10.1.0"))
    {
      version = "10g";
    }
    else
    {
      version = "9i";
      is10g = new Boolean(false);
    }
    setReqAttribute(request, "is10g", is10g);
    setReqAttribute(request, "dbVersion", version);

    // Stored unencoded, unlike the links above, so pages can show or repost the raw values.
    setReqAttribute(request, "target", target);
    setReqAttribute(request, "type", type);


    if(pageName.equals(SHOW_OPTIONS_PAGE))
    {
      setShowOptionsRequestAttributes(pageInfo);
    }
    else if(pageName.equals(ERROR_RECOVERY_PAGE))
    {
      setRecoveryPageRequestAttributes(pageInfo);
    }
    else if(pageName.equals(WIZARD_PAGE1))
    {
      try
      {
        if(bean != null)
        {
          // The source target name is set on the bean before getDBName is read, so the instance
          // name shown reflects the target in this request.
          bean.setSrcTargetName(getReqParameter(request, "target"));
          String instanceName = bean.getDBName();
          setReqAttribute(request,"instanceName", instanceName);
          setReqAttribute(request,"objectBean", bean);
          setReqAttribute(request,"defaultBean", bean);
          // Any exception from the bean calls in this block is logged at debug level only and the
          // page still renders; the cancel URL below is set either way.
          setReqAttribute(request,"title", super.getWindowTitleText(pageInfo)+res.getString("CSSD"));

        }
      }
      catch(Exception e)
      {
        if (s_log.isDebugEnabled())
          s_log.debug("**** Exception getting instance name from EMConnection");
      }

      setCancelURL(pageInfo);
    }
    else if(pageName.equals(WIZARD_PAGE2) || pageName.equals(WIZARD_PAGE2DBC))
    {
        // Shared by the standard destination page and its DB Control variant; the clone link lets
        // the user clone a database for the destination, passing target, type and a reset event.
        if(bean != null)
        {
           setReqAttribute(request,"objectBean", bean);
           setReqAttribute(request,"defaultBean", bean);
           setReqAttribute(request,"title",super.getWindowTitleText(pageInfo)+ res.getString("CSDD"));
          // isNotGlobal is the inverse of the bean's global-rule flag, so pages can hide controls
          // that only apply to schema or table rules.
          boolean isNotGlobal = !bean.isGlobalRule();
          setReqAttribute(request,"isNotGlobal", new Boolean(isNotGlobal));
          HashMap map = new HashMap();
          map.put("target",getReqParameter(request,"target"));
          map.put("type",getReqParameter(request,"type"));
          map.put("event","reset");
          String cloneUrl = URLUtil.getURL(request.getContextPath()+"/console/database/dbclone/dBClone",map);
          setReqAttribute(request, "cloneUrl", cloneUrl);

          try
          {
            // Any earlier special repository connection is closed before a new private connection
            // is stored, so at most one is held through LovController at a time; a failing close
            // is ignored so that the replacement still happens.
            EMConnection repconn=LovController.getSpecialEMConnection( pageInfo);
            if(repconn != null)
            {
              try
              {
                repconn.close();
              }
              catch(SQLException e)
              {
              }
            }

            // The new private connection from the ConnectionService is registered with
            // LovController, where the LOV pages of this session use it for repository queries.
            ConnectionService connSrvc = (ConnectionService) ServiceUtil.getService(pageInfo.getServletContext(), ConnectionService.class.getName());
            EMConnection repConn = (EMConnection)connSrvc.getPrivateConnection(request);
            LovController.setSpecialEMConnection(pageInfo,repConn);
          }
          catch(Exception e)
          {
            if (s_log.isDebugEnabled())
              s_log.debug("SQLException ",e);
            if (s_log.isDebugEnabled())
              s_log.error("**** Exception getting Repository Connection", e);
          }
       }

      // Host credentials are set whether or not the repository connection step succeeded.
      setReqAttribute(request, "credsBean",   getHostCredsBean(pageInfo));
      setCancelURL(pageInfo);
    }
    else if(pageName.equals(CREATE_USER))
    {
      setReqAttribute(request, "title", super.getWindowTitleText(pageInfo)+ res.getString("SDB_CSA"));
    }
    else if(pageName.equals(CREATE_STRM_ADMN_PAGE))
    {
      // The create-admin page uses a separate bean from getCreateStrmAdminBean rather than the
      // setup bean.
      setReqAttribute(request, "defaultBean", getCreateStrmAdminBean(pageInfo));
      setReqAttribute(request, "title", super.getWindowTitleText(pageInfo)+ res.getString("DDB_CSA"));

      HashMap map = new HashMap();
      map.put("target", getReqParameter(request,"target"));
      map.put("type", getReqParameter(request,"type"));
      map.put("event", TARGET_LOV_EVENT);

      String lovURL = URLUtil.getURL(request.getContextPath()+"/console/database/dist/streams/setup",map);
      // The attribute holds a JavaScript call string, for example startUsersLov('<url with
      // event=showTargetDBs>');, which the page runs to open the target list LOV handled by the
      // TARGET_LOV_PAGE branch.
      setReqAttribute(request, "showTargetLOV", "startUsersLov('"+lovURL+"');" );

      setCancelURL(pageInfo);
    }
    else if (pageName.equals(REPLN_OPT_PAGE))
    {
      //lov destinations
      setModalLOVDest(pageInfo, "capturelovdest", "capture_name", "/database/dist/streams/setup", "showCaptureProc", CONFIG_REP_LOV_PAGE, "&lovName=capture", "callBackLov");
      // The five LOV calls differ only in attribute name, field, event, LOV page and lovName
      // suffix; capture and apply share CONFIG_REP_LOV_PAGE, and both directory-object pickers
      // share CONFIG_REP_DO_PAGE.
      setModalLOVDest(pageInfo, "propagatelovdest", "prop_name", "/database/dist/streams/setup", "showPropagateProc", PROPAGATE_LOV_PAGE, "&lovName=propagate", "callBackLov");
      setModalLOVDest(pageInfo, "applylovdest", "apply_name", "/database/dist/streams/setup", "showApplyProc", CONFIG_REP_LOV_PAGE, "&lovName=apply", "callBackLov");
      setModalLOVDest(pageInfo, "srcdirobjdest", "src_dir", "/database/dist/streams/setup", "showSrcDirObj", CONFIG_REP_DO_PAGE, "&lovName=srcDir", "callBackLov");
      setModalLOVDest(pageInfo, "destdirobjdest", "dest_dir", "/database/dist/streams/setup", "showDestDirObj", CONFIG_REP_DO_PAGE, "&lovName=destDir", "callBackLov");

      if(bean != null)
      {
        setReqAttribute(request,"objectBean", bean);
        setReqAttribute(request,"defaultBean", bean);
      }
      setReqAttribute(request,"title",super.getWindowTitleText(pageInfo)+ res.getString("CSCR"));
      EMConnection connR = getEMConnection(request);
      // is10gR2 is true for databases at 10.2.0 or later, which lets the page show options that
      // depend on that release.
      if (connR.isVersionEqualOrHigher("10.2.0"))
        setReqAttribute(request, "is10gR2", new Boolean(true));
      else
        setReqAttribute(request, "is10gR2", new Boolean(false));

      // The bean's downstream flag chooses both whether downstream options are shown and which
      // capture type value the page preselects.
      if(bean != null && bean.getConfigDownstream())
      {
        setReqAttribute(request, "showDownstreamOptions", new Boolean(true));
        setReqAttribute(request, "capture_type", "downstream_capture");
      }
      else
      {
        setReqAttribute(request, "showDownstreamOptions", new Boolean(false));
        setReqAttribute(request, "capture_type", "local_capture");
      }

      setCancelURL(pageInfo);

      if(bean != null)
      {
        boolean isNotGlobal = !bean.isGlobalRule();
        setReqAttribute(request,"isNotGlobal", new Boolean(isNotGlobal));
        // Unlike the rule and summary pages, a missing showAdvRepOpt value defaults to false for
        // this request only and is not written back to the cache.
        Boolean state = (Boolean)getCachedObject(pageInfo,"showAdvRepOpt");
        if(state == null)
        {
          state = new Boolean(false);
        }
        setReqAttribute(request, "showAdvRepOpt",state);

        // The two flags are always opposites, so the page shows exactly one of directory path
        // entry or directory object selection.
        setReqAttribute(request,"showDirPath", new Boolean(!bean.isUsingDirObject()));
        setReqAttribute(request,"showDirObj", new Boolean(bean.isUsingDirObject()));

        try
        {
          setReqAttribute(request,"loggedUser", getEMConnection(pageInfo).getUserName());
          //getting warning messages
          Hashtable warnings = (Hashtable)getCachedObject( pageInfo, "DestCredsWarning");
          if(warnings != null )
          {
            ResourceBundle dbrb = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
            //set title text
            warnings.put("titleText",dbrb.getString("WARNING"));
            //set the main text
            String message = res.getString("DST_STRM_ADMIN");
            warnings.put("mainText",message);
            //set attribute
            setReqAttribute(request, "warning", warnings);
          }
        }
        catch(SQLException se)
        {
          //send error back to the site
          ResourceBundle errorBundle = ResourceBundle.getBundle(StrmSetupMsg.class.getName(), NLSUtil.getClientLocale(request));
          // A SQLException from reading the user name or the warnings is turned into a one-entry
          // error table, keyed by the localized ERROR text and holding the exception string,
          // rather than failing the page.
          Hashtable errors = new Hashtable();
          errors.put( errorBundle.getString("ERROR"), se.toString());
          setErrorMessage(request, "", "error", "ERROR",   errors);
        }

      }
    }
    else if (pageName.equals(CONFIG_REP_LOV_PAGE))
    {
      if(bean != null)
      {
        setReqAttribute(request,"objectBean", bean);
        setReqAttribute(request,"defaultBean", bean);
      }
      // The three LOV popup branches only expose the bean and the destination from their matching
      // getter, which the popup uses to return its selection.
      setReqAttribute(request, "selectProcessDestination", getSelectProcessDestination());
    }
    else if (pageName.equals(PROPAGATE_LOV_PAGE))
    {
      if(bean != null)
      {
        setReqAttribute(request,"objectBean", bean);
        setReqAttribute(request,"defaultBean", bean);
      }
      setReqAttribute(request, "selectPropagateDestination", getSelectPropagateDestination());
    }
    else if (pageName.equals(CONFIG_REP_DO_PAGE))
    {
      if(bean != null)
      {
        setReqAttribute(request,"objectBean", bean);
        setReqAttribute(request,"defaultBean", bean);
      }
      setReqAttribute(request, "selectDirectoryObjectDestination", getDirectoryObjectDestination());
    }
    else if(pageName.equals(GLOBAL_PAGE))
    {
      try
      {
        if(bean != null)
        {
          setReqAttribute(request,"objectBean", bean);
          setReqAttribute(request,"defaultBean", bean);

          // The table LOV link carries event=selectTable with the current target and type, wrapped
          // in the same startUsersLov JavaScript call as the other pickers.
          HashMap map = new HashMap();
          map.put("target", getReqParameter(request,"target"));
          map.put("type", getReqParameter(request,"type"));
          map.put("event", SELECT_TABLE);

          String lovURL = URLUtil.getURL(request.getContextPath()+"/console/database/dist/streams/setup",map);

          // On the global rule page both lists are exclusion lists: schemas to leave out and
          // tables to leave out of the global rule.
          setReqAttribute(request,"schemaList", bean.getExcludeSchemaDataSource());
          setReqAttribute(request,"tablesList", bean.getExcludeTableGlobalRuleDataSource());
          setReqAttribute(request,"pageName", GLOBAL_PAGE);
          setReqAttribute(request,"showSchemas", new Boolean(true));
          setReqAttribute(request, "showTableLOV", "startUsersLov('"+lovURL+"');" );

        }
        setReqAttribute(request,"title",super.getWindowTitleText(pageInfo)+res.getString("CSOS"));
        setReqAttribute(request, "schemaHeader", res.getString("EXLSCHM"));
        setReqAttribute(request, "tableHeader", res.getString("EXLTABLE"));
        setReqAttribute(request, "pageStatus",  res.getString("CSOSMSG"));
        setReqAttribute(request, "tableMsg", res.getString("EXLTABLEMSG"));
        setReqAttribute(request, "subsetCol",new Boolean(false));

        // Header expand states default to collapsed and are stored back so they survive later
        // requests; showSchemaExcHeader and showExcludeTableHeader are shared with the schema and
        // table pages, so whichever page first seeds a key sets it for the others.
        Boolean state = (Boolean)getCachedObject(pageInfo,"showSchemaExcHeader");
        if(state == null)
        {
          state = new Boolean(false);
          setCachedObject(pageInfo, "showSchemaExcHeader",state);
        }
        setReqAttribute(request, "showSchemaExcHeader",state);

        state = (Boolean)getCachedObject(pageInfo,"showExcludeTableHeader");
        if(state == null)
        {
          state = new Boolean(false);
          setCachedObject(pageInfo, "showExcludeTableHeader",state);
        }
        setReqAttribute(request,"showExcludeTableHeader",state);
      }
      catch(AdminObjectException e)
      {
          //send error back to the site
          ResourceBundle errorBundle = ResourceBundle.getBundle(StrmSetupMsg.class.getName(), NLSUtil.getClientLocale(request));
          // An AdminObjectException from the bean's data sources is shown as a page error;
          // setCancelURL after the catch still runs in both outcomes.
          Hashtable errors = new Hashtable();
          errors.put( errorBundle.getString("ERROR"), e.toString());
          setErrorMessage(request, "", "error", "ERROR",   errors);
      }
      setCancelURL(pageInfo);
    }
    else if (pageName.equals(TARGET_LOV_PAGE))
    {
      try
      {
        String event = getReqParameter(request, "event");
        TargetListDataSource tds = null;
        // Only the searchTargets event applies the name, version and host filters, which are also
        // echoed back so the search fields stay filled; any other event lists all targets without
        // filters.
        if ((event != null) && event.equals(TARGET_SEARCH_EVENT) )
        {
          String targetName = getReqParameter(request, "targetName");
          String targetVersion = getReqParameter(request, "targetVersion");
          String host = getReqParameter(request, "host");
          setReqAttribute( request, "targetName", targetName);
          setReqAttribute( request, "version", targetVersion);
          setReqAttribute( request, "host", host);

          tds = getCreateStrmAdminBean(pageInfo).getListOfTargets(pageInfo, targetName, targetVersion, host);
        }
        else
          tds = getCreateStrmAdminBean(pageInfo).getListOfTargets(pageInfo);
        setReqAttribute( request, "targetLOVList", tds);
      }
      catch(SQLException se)
      {
        // On a SQLException the error table uses the fixed key All targets with the exception
        // message, and the localized ERROR text is passed as the title argument.
        Hashtable errors = new Hashtable();
        ResourceBundle errorBundle = ResourceBundle.getBundle(StrmSetupMsg.class.getName(), NLSUtil.getClientLocale(request));
        errors.put("All targets",se.getMessage());
        setErrorMessage( request,  "", "error",  errorBundle.getString("ERROR"), errors);
      }
    }
    else if(pageName.equals(TABLE_RULE_SUBSET_TABLE))
    {
        if(bean != null)
        {
          // The subset-table page only needs the bean, pointed at the resolved setup URL so its
          // form posts back to this controller.
          bean.setDestination(resolveURLPrefix(pageInfo, "/database/dist/streams/setup") );
          setReqAttribute(request,"defaultBean", bean);
        }
    }
    else if(pageName.equals(SUMMARY_PAGE))
    {
      if(bean != null)
      {
        setReqAttribute(request,"objectBean", bean);
        setReqAttribute(request,"defaultBean", bean);
      }
      // Both summary toggles default to collapsed and are cached on first view, so a later state
      // stored under these keys is kept when the page is shown again.
      Boolean state = (Boolean)getCachedObject(pageInfo,"showAdvSumOpt");
      if(state == null)
      {
        state = new Boolean(false);
        setCachedObject(pageInfo,"showAdvSumOpt",state);
      }
      setReqAttribute(request, "showAdvSumOpt",state);
      state = (Boolean)getCachedObject(pageInfo,"showObjList");
      if(state == null)
      {
        state = new Boolean(false);
        setCachedObject(pageInfo, "showObjList",state);
      }
      setReqAttribute(request, "showObjList",state);

      setReqAttribute(request,"title",super.getWindowTitleText(pageInfo)+ res.getString("CSR"));
      setCancelURL(pageInfo);

      EMConnection conn10gR2 = getEMConnection(request);
      if (conn10gR2.isVersionEqualOrHigher("10.2.0"))
      {
        setReqAttribute(request, "is10gR2", new Boolean(true));
      }
      else
      {
        setReqAttribute(request, "is10gR2", new Boolean(false));
      }

      if(bean != null)
      {

        boolean isNotGlobal = !bean.isGlobalRule();
        setReqAttribute(request,"isNotGlobal", new Boolean(isNotGlobal));
        // Each flag is true only when the bean's vector has at least one entry; null and empty
        // both give false.
        Vector v = bean.getExcludedSchemas();
        if(v != null && v.size() > 0)
        {
          setReqAttribute(request, "excludedSchemas", new Boolean(true));
        }
        else
        {
          setReqAttribute(request, "excludedSchemas", new Boolean(false));
        }
        v = bean.getExcludedSchemaTables();
        if(v != null && v.size() > 0)
        {
          setReqAttribute(request, "excludedTables", new Boolean(true));
        }
        else
        {
          setReqAttribute(request, "excludedTables", new Boolean(false));
        }
        // validate the information entered
        validateSetupData(pageInfo);
      }
    }
    else if(pageName.equals(SCHEMA_PAGE))
    {
      try
      {
        if(bean != null)
        {
          setReqAttribute(request,"objectBean", bean);
          setReqAttribute(request,"defaultBean", bean);

          // Same selectTable LOV link as the global page, but the schema list here holds included
          // schemas and the table list holds tables excluded from those schemas.
          HashMap map = new HashMap();
          map.put("target",getReqParameter(request,"target"));
          map.put("type",getReqParameter(request,"type"));
          map.put("event", SELECT_TABLE);

          String lovURL = URLUtil.getURL(request.getContextPath()+"/console/database/dist/streams/setup",map);
          setReqAttribute( request, "schemaList", bean.getIncludeSchemaDataSource());
          setReqAttribute( request, "tablesList", bean.getExcludeTableSchemaRuleDataSource());
          setReqAttribute( request, "showTableLOV", "startUsersLov('"+lovURL+"');" );
          setReqAttribute( request, "showSchemas", new Boolean(true));
          // Stored as the string false rather than a Boolean, as the page expects; it also appears
          // on the table page.
          setReqAttribute( request, "unsupportedErrorShown","false");
        }
        setReqAttribute(request,"title",super.getWindowTitleText(pageInfo)+ res.getString("CSOS"));
        setReqAttribute(request, "schemaHeader", res.getString("INCSCHM"));
        setReqAttribute(request, "tableHeader", res.getString("EXLTABLE"));
        setReqAttribute(request, "pageStatus",  res.getString("SCHEMAMESG"));
        setReqAttribute(request, "tableMsg",res.getString("EXTTABLEMESG"));
        setReqAttribute(request, "subsetCol",new Boolean(false));
        setReqAttribute(request, "pageName", SCHEMA_PAGE);

        // Unlike the global page, a first visit here seeds showSchemaExcHeader as expanded; it is
        // the same cache key, so the stored value carries over between the two pages.
        Boolean state = (Boolean)getCachedObject(pageInfo,"showSchemaExcHeader");
        if(state == null)
        {
          state = new Boolean(true);
          setCachedObject(pageInfo,"showSchemaExcHeader",state);
        }
        setReqAttribute(request,"showSchemaExcHeader", state);

        state = (Boolean)getCachedObject(pageInfo,"showExcludeTableHeader");
        if(state == null)
        {
          state = new Boolean(false);
          setCachedObject(pageInfo,"showExcludeTableHeader",state);
        }
        setReqAttribute(request, "showExcludeTableHeader",state);

        setCancelURL(pageInfo);
      }
      catch(AdminObjectException e)
      {
          //send error back to the site
          ResourceBundle errorBundle = ResourceBundle.getBundle(StrmSetupMsg.class.getName(), NLSUtil.getClientLocale(request));
          Hashtable errors = new Hashtable();
          errors.put( errorBundle.getString("ERROR"), e.toString());
          setErrorMessage(request, "", "error", "ERROR",   errors);
      }
    }
    else if(pageName.equals(TABLE_PAGE))
    {
      if(bean != null)
      {
        setReqAttribute(request,"objectBean", bean);
        setReqAttribute(request,"defaultBean", bean);
        HashMap map = new HashMap();
        map.put("target",getReqParameter(request,"target"));
        map.put("type",getReqParameter(request,"type"));
        map.put("event",SELECT_TABLE);

        String lovURL = URLUtil.getURL(request.getContextPath()+"/console/database/dist/streams/setup",map);
        setReqAttribute(request, "showTableLOV","startUsersLov('"+lovURL+"');" );
        setReqAttribute(request, "tablesList", bean.getIncludeTableDataSource());
        setReqAttribute(request, "unsupportedErrorShown","false");
      }

      setReqAttribute(request,"title",super.getWindowTitleText(pageInfo)+ res.getString("CSOS"));
      setReqAttribute(request, "pageStatus",  res.getString("INCTABLEMESG"));
      setReqAttribute(request, "tableHeader", res.getString("INCTABLE"));
      setReqAttribute(request, "tableMsg", res.getString("INCTABLEPAGEMESG"));
      setReqAttribute(request, "showSchemas", new Boolean(false));

      // The subset column is offered only when the connection is at 10.1.0 or later, matching the
      // version test used for is10g above.
      boolean isThis10g = (getEMConnection(pageInfo)).isVersionEqualOrHigher("10.1.0");

      if (isThis10g == true)
        setReqAttribute(request, "subsetCol",new Boolean(true));
      else
        setReqAttribute(request, "subsetCol",new Boolean(false));
      setReqAttribute(request, "pageName", TABLE_PAGE);

      Boolean state = (Boolean)getCachedObject(pageInfo,"showExcludeTableHeader");
      if(state == null)
      {
        // The table page seeds showExcludeTableHeader as expanded on first visit, whereas the
        // global and schema pages seed it collapsed; all three share the key.
        state = new Boolean(true);
        setCachedObject(pageInfo,"showExcludeTableHeader",state);
      }
      setReqAttribute(request, "showExcludeTableHeader",state);

      setCancelURL(pageInfo);
    }
    else if (pageName.equals(CONFIRMATION_PAGE))
    {
      if(bean != null)
      {
        setReqAttribute(request,"objectBean", bean);
        setReqAttribute(request,"defaultBean", bean);
      }
      setCancelURL(pageInfo);
    }
    else if(pageName.equals(SCHEDULE_PAGE))
    {
      if(bean != null)
      {
        setReqAttribute(request,"objectBean", bean);
        setReqAttribute(request,"defaultBean", bean);
      }

      // The schedule bean is set to format dates with the client's locale before it is exposed, so
      // dates shown and parsed follow the user's settings.
      ScheduleBean schBean = (ScheduleBean)getScheduleBean(pageInfo);
      if(schBean != null)
      {
        schBean.setUseLocaleDateFormat(true);
        Locale locale = NLSUtil.getClientLocale(request);
        schBean.setLocale(locale);
        setReqAttribute(request, "scheduleBean", schBean);
      }

      setReqAttribute(request, "title",super.getWindowTitleText(pageInfo)+ streamsRes.getString("SETUP_TITLE"));

      String srcVersion = bean.getSrcVersion();
      bean.getDestVersion();
      // Applies only when a source version is known and the test on it returns false; in that case
      // dbVersion, set earlier from the connection, is overwritten with 10g.
      if( srcVersion != null && !isVersionEqualOrHigherTo10g(srcVersion))
        setReqAttribute(request, "dbVersion", "10g");
      setCancelURL(pageInfo);
      // if there is no target db, set as donw stream setup
      if(bean.getTarDB() != null && !bean.getTarDB().equals(""))
      {
        setReqAttribute(request, "isdownstream", "false");
      }
      else
      {
        setReqAttribute(request, "isdownstream", "true");
      }
    }
    else if(pageName.equals(SAVE_COMMANDS_PAGE))
    {
      setReqAttribute(request,"title",super.getWindowTitleText(pageInfo)+ res.getString("RSS"));
      EMConnection conn10gR2 = getEMConnection(request);
      // isLT10gR2 is the inverse of the is10gR2 test used elsewhere: false for 10.2.0 and later,
      // true for older releases.
      if (conn10gR2.isVersionEqualOrHigher("10.2.0"))
      {
        setReqAttribute(request, "isLT10gR2", new Boolean(false));
      }
      else
      {
        setReqAttribute(request, "isLT10gR2", new Boolean(true));
      }
    }
    else if(pageName.equals(CONFIG_DOWNSTREAM_PAGE))
    {
      // Bean flags become the values of the page's choices: realtime or archivedlog, implicitlog
      // or explicitlog, and targetdb or otherdb for where the source database comes from.
      String dwnmode =
          (bean.isRealTime()) ? "realtime" : "archivedlog";
      setReqAttribute(request,"dwnmode", dwnmode);
      String assignlogmode =
          bean.isImplicitLogFile() ? "implicitlog" : "explicitlog";
      setReqAttribute(request,"assignlogmode", assignlogmode);
      setReqAttribute(request,"configlogparams", new Boolean(bean.isConfigLogParams()));
      String srcdbtype =
         bean.isSrcDbATarget() ? "targetdb" : "otherdb";
      setReqAttribute(request,"srcdbtype", srcdbtype);
      // The standby redo location and downstream source connection details are copied from the
      // bean so the form shows what the user entered before.
      setReqAttribute(request,"redofileloc", bean.getStandbyRedoLoc());
      setReqAttribute(request,"dwnsrchost", bean.getDwnSrcHost());
      setReqAttribute(request,"dwnsrcport", bean.getDwnSrcPort());
      setReqAttribute(request,"dwnsrcsid", bean.getDwnSrcSid());
      setReqAttribute(request,"dwnsrcuser", bean.getDwnSrcUser());
      setReqAttribute(request,"dwnsrctarget", bean.getDwnSrcTarget());
      setReqAttribute(request,"logparamname", bean.getLogArchiveDestParam());
      setCancelURL(pageInfo);

      //create a persistent oem connection that will be used throughout this session for performing various operations on the repository

      try
      {
        // Same replace-and-register step as on the destination pages: close any earlier special
        // connection, ignore a failing close, then store a new private connection for the LOV
        // queries of this session.
        EMConnection repconn=LovController.getSpecialEMConnection(pageInfo);
        if(repconn != null)
        {
         try
         {
          repconn.close();
         }
         catch(SQLException e)
        {
        }
      }

      ConnectionService connSrvc = (ConnectionService) ServiceUtil.getService(pageInfo.getServletContext(), ConnectionService.class.getName());
      EMConnection repConn = (EMConnection)connSrvc.getPrivateConnection(request);
      LovController.setSpecialEMConnection(pageInfo,repConn);
    }
    catch(Exception e)
    {
      if (s_log.isDebugEnabled())
        s_log.debug("SQLException ",e);
      if (s_log.isDebugEnabled())
        s_log.error("**** Exception getting Repository Connection", e);
    }
  }
  else if(pageName.equals(TTS_PAGE))
  {
      // Tablespaces are loaded into the bean from the current connection before the page renders.
      TTSCommandHandler handler = TTSCommandHandler.getInstance();
      handler.populateTablespaces(getEMConnection(pageInfo), bean);
      setCancelURL(pageInfo);

      HashMap map = new HashMap();
      map.put("target",getReqParameter(request,"target"));
      map.put("type",getReqParameter(request,"type"));
      map.put("event","create");
      map.put("otype","TABLESPACE");
      map.put("objectType","TABLESPACE");
      // The cancelURL attribute is read after setCancelURL has run, so any value that call stores
      // is passed on to the tablespace creation page as its cancel target.
      map.put("cancelURL",request.getAttribute("cancelURL"));
      String tblspc = URLUtil.getURL(request.getContextPath()+"/console/database/storage/tablespace",map);
      setReqAttribute(request, "tblspc", tblspc);
  }

  // record the current wizard step for the page
  setCurrentPageIndex(pageName,bean);
 }

  private static String encodeParam(String value)
  {
    try
    {
      // String.valueOf turns null into the text null, and UTF-8 encoding turns spaces into plus
      // signs and reserved characters into percent escapes, so db 1 becomes db+1.
      return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }
    catch(UnsupportedEncodingException e)
    {
      // UTF-8 is a charset every Java platform must support, so this fallback to an empty string
      // is not reached in practice.
      return "";
    }
  }

}
