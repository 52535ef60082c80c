/*
 * Handles requests from the streams setup wizard: each handler reads request parameters, updates
 * the session beans (StreamSetupBean or CreateStrmAdminBean), and returns the path of the page to
 * render next. The static strings are either page paths or values of the "event" parameter, and
 * the handlers compare incoming values against them. getDeleteRowReturnPage removes checked rows
 * from whichever table the submitting page shows. handleCreateStrmUserPage keeps the typed
 * credentials, fills the target list from the target LOV, and validates input before creating a
 * streams administrator. onUpdateScript compares an edited setup script with the stored one,
 * regenerates the script if it differs, and then hands control to onFinish.
 */
package oracle.sysman.db.adm.dist.streams;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.cabo.ui.beans.table.MultipleSelectionBean;
import oracle.cabo.ui.data.ServletRequestDataSet;
import oracle.jdbc.OracleConnection;
import oracle.sysman.db.adm.LovController;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.streams.StreamsMsg;
import oracle.sysman.db.rsc.streams.StrmSetupMsg;
import oracle.sysman.db.rsc.streams.TTSMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.creds.DBHostCredsBean;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.page.rfs.RfsMsgBean;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.check.CheckFailedException;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.eml.host.admin.HostAdminUtils;
import oracle.sysman.emo.dist.streams.CreateStrmAdminBean;
import oracle.sysman.emo.dist.streams.DODataSource;
import oracle.sysman.emo.dist.streams.DOUIDataSource;
import oracle.sysman.emo.dist.streams.ProcsDataSource;
import oracle.sysman.emo.dist.streams.ProcsUIDataSource;
import oracle.sysman.emo.dist.streams.PropagateDataSource;
import oracle.sysman.emo.dist.streams.PropagateUIDataSource;
import oracle.sysman.emo.dist.streams.SchemaList;
import oracle.sysman.emo.dist.streams.StreamSetupBean;
import oracle.sysman.emo.dist.streams.StreamSetupCommandHandler;
import oracle.sysman.emo.dist.streams.StreamSetupSQLGenerator;
import oracle.sysman.emo.dist.streams.StreamsCommandHandler;
import oracle.sysman.emo.dist.streams.TableList;
import oracle.sysman.emo.dist.streams.TargetListDataSource;
import oracle.sysman.emo.dist.streams.tts.TTSCommandHandler;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdk.VersionUtil;
import oracle.sysman.util.logging.log4j.Log4jLogger;
import oracle.sysman.util.servlet.ServletUtil;

/**
 * Controller for the streams setup wizard.
 */
public class SetupController extends StreamsController
{
    /**
     * Used only to trace the SQLException caught while loading the target list, and only when
     * debug logging is enabled.
     *
     * Shared logger for the streams pages; every debug call below is guarded by isDebugEnabled so
     * the message strings are only built when debug output is on.
     *
     * Shared logger; used only for debug output when a directory path lookup fails.
     *
     * Shared logger for the streams area; every debug call below is guarded by isDebugEnabled so
     * that message strings are only built when debug logging is on.
     */
    private static final Log4jLogger s_log = Log4jLogger.getInstance("eml.streams");
    public static final String PAGE_FORWARD_ATTR = "fwdRqd";
    /**
     * Unlike the other page constants, this holds a full console URL that includes the showOptions
     * event, not a bare page path.
     *
     * Unlike the other page constants, this one is a full console URL that carries its own event
     * parameter.
     *
     * URL to the Wizard's first page
     */
    private static String WIZARD_PAGE1 =
            "/console/database/dist/streams/setup?event=showOptions";

    /**
     * Page file names, compared with PageInfo.getFileName() to choose the branch in
     * setRequestAttributes; a page whose name matches none of these still gets the common links and
     * version attributes.
     *
     * Unlike WIZARD_PAGE1, this path and the ones below carry no "/console" prefix or query
     * string, and getHelpTopic matches them against the page file name with exact equals.
     */
    private static String CREATE_USER = "/database/dist/streams/setup/sourceDBCreateAdmin";
    /**
     * Compared against the "pageName" parameter in getDeleteRowReturnPage and returned by
     * handleCreateStrmUserPage whenever no status page is shown.
     */
    private static String CREATE_STRM_ADMN_PAGE=
            "/database/dist/streams/setup/createStrmAdmin";
    /**
     * Wizard page names returned as the next page; the error paths instead return the page named by
     * the request's pageName parameter.
     */
    private static String CONFIRMATION_PAGE =
            "/database/dist/streams/setup/confirmation";
    private static String DEST_DBC_USR_PAGE =
            "/database/dist/streams/setup/destDBCreateAdminDBC";
    /**
     * Page paths returned by onEvent; the framework resolves each one to the page rendered next.
     */
    private static String CONFIG_REP_LOV_PAGE =
            "/database/dist/streams/setup/configReplnLOV";
    private static String PROPAGATE_LOV_PAGE =
            "/database/dist/streams/setup/propagateLOV";
    /**
     * Directory-object list page, shown for both the source and the destination directory lookups.
     */
    private static String CONFIG_REP_DO_PAGE =
            "/database/dist/streams/setup/configReplnDO";
    /**
     * GLOBAL_PAGE and GLOBAL_EXCLUDE_PAGE hold the same path; getDeleteRowReturnPage compares
     * against GLOBAL_PAGE.
     *
     * Page name that selects the exclude-schema list in saveSchemaPage; any other page name selects
     * the include list.
     */
    private static String GLOBAL_PAGE =
            "/database/dist/streams/setup/globalRule";
    private static String TABLE_RULE_SUBSET_TABLE =
            "/database/dist/streams/setup/tableRuleSubsetTable";
    private static String TABLE_LOV_PAGE =
            "/database/dist/streams/setup/tableLOV";
    /**
     * Page paths are compared with the "pageName" request parameter to find the current page, and
     * they are returned as the next page to show.
     *
     * The page paths are compared by equals in setCurrentPageIndex and returned by getPreviousPage,
     * so each must match the path the request dispatcher uses exactly.
     */
    private static String SUMMARY_PAGE =
            "/database/dist/streams/setup/summaryPage";
    /**
     * Default next page after the process configuration page; reaching it is what triggers
     * validation.
     */
    private static String SCHEDULE_PAGE =
            "/database/dist/streams/setup/schedule";
    /**
     * SAVE_SCRIPTS_PAGE and SAVE_COMMANDS_PAGE resolve to the same page path.
     */
    private static String SAVE_SCRIPTS_PAGE =
            "/database/dist/streams/setup/saveScripts";
    private static String SAVE_COMMANDS_PAGE =
            "/database/dist/streams/setup/saveScripts";
    private static String EDIT_SCRIPTS_PAGE =
            "/database/dist/streams/setup/editScripts";
    private static String SRC_DIR_OBJ_PAGE =
            "/database/dist/streams/setup/createDirObj";
    private static String DEST_DIR_OBJ_PAGE =
            "/database/dist/streams/setup/createDestDirObj";
    private static String TARGET_LOV_PAGE =
            "/database/dist/streams/setup/targetListLOV";
    private static String STRM_ADMIN_STATUS_PAGE =
            "/database/dist/streams/setup/streamsAdminStatus";
    private static String SHOW_OPTIONS_PAGE =
            "/database/dist/streams/setup/showSetupOptions";
    private static String ERROR_RECOVERY_PAGE =
            "/database/dist/streams/setup/errorRecovery";

    private static String WIZARD_PAGE2DBC = "/database/dist/streams/setup/destDBControl";
    /**
     * WIZARD_PAGE2 and DEST_OPT_PAGE hold the same path.
     *
     * URL to the Wizard's second page for downstream target database selection
     */
    private static String WIZARD_PAGE2 = "/database/dist/streams/setup/destDB";
    private static String CONFIG_DOWNSTREAM_PAGE = "/database/dist/streams/setup/configdownstream";
    /**
     * URL to the wizard's page for selecting the schema and table rules.
     */
    private static String SCHEMA_PAGE = "/database/dist/streams/setup/schemaRule";
    private static String TABLE_PAGE = "/database/dist/streams/setup/tableRule";
    private static String DEST_OPT_PAGE = "/database/dist/streams/setup/destDB";
    /**
     * Replication options page, the fallback target for the cancel events and for a downstream
     * cancel with no previousPage.
     */
    private static String REPLN_OPT_PAGE = "/database/dist/streams/setup/configRepln";
    private static String TTS_PAGE = "/database/dist/streams/setup/ts";
    /**
     * Holds the same path as GLOBAL_PAGE, so a global-rule page reached through this constant still
     * matches GLOBAL_PAGE in updateTableList.
     */
    private static String GLOBAL_EXCLUDE_PAGE = "/database/dist/streams/setup/globalRule";

    /**
     * The constants from here on are values of the "event" request parameter (or button names)
     * that the handlers compare against, not page paths.
     */
    private static String GOTO = "goto";
    /**
     * Event names sent by the wizard pages, matched case-sensitively with equals in onEvent.
     */
    private static String CANCEL_EDIT_SCRIPT = "okSave";
    private static String SCHEDULE = "schedule";
    /**
     * onFinish locks on this single static string object, so the running-setup check and job
     * submission are serialized across all requests in the JVM, not just per controller.
     */
    private static String FINISH = "finish";
    private static String DOWNLOAD_SETUP_SQL = "downloadSetupSql";
    private static String DOWNLOAD_STARTUP_SQL = "downloadStartupSql";
    private static String DOWNLOAD_EXPIMP_SCRIPT = "downloadExpImpScript";
    private static String CHANGE_CRITERIA = "changeSchemaSearchCriteria";
    private static String STRM_SETUP = "configStrm";
    private static String CREATE_SRC_USER = "create_src_user";
    private static String CREATE_USER_ON_SRC = "create_user_src";
    private static String CANCEL_USER_ON_SRC = "cancel_user_src";
    private static String CANCEL_SCHEDULE = "cancelSchedule";
    /**
     * When the event equals this value, handleCreateStrmUserPage does not overwrite the bean's
     * stored credentials. It is also the event placed in the status page's OK link after a failed
     * creation.
     */
    private static String CREATE_STRM_ADMN_USER = "createStrmAdmin";
    private static String CREATE_USER_ON_DEST = "create_user_dest";
    private static String CANCEL_USER_ON_DEST = "cancel_user_dest";
    private static String SAVE = "saveCommands";
    private static String CREATE_SRC_DIR_OBJ = "createSrcDirObj";
    private static String CREATE_DEST_DIR_OBJ = "createDestDirObj";
    private static String OK_SRC_DIROBJ = "create_src_dirobj";
    private static String CANCEL_SRC_DIROBJ = "cancel_src_dirobj";
    private static String OK_DEST_DIROBJ = "create_dest_dirobj";
    private static String CANCEL_DEST_DIROBJ = "cancel_dest_dirobj";
    private static String SHOW_CAPTURE = "showCaptureProc";
    private static String SHOW_PROPAGATE = "showPropagateProc";
    private static String SHOW_APPLY = "showApplyProc";
    private static String SHOW_SRC_DIR = "showSrcDirObj";
    private static String SHOW_DEST_DIR = "showDestDirObj";
    private static String CANCEL_PROCESS = "cancelProcess";
    private static String SELECT_PROCESS = "selectProcess";
    private static String DELETEROW = "deleteRow";
    private static String SUBSET_TABLES = "subsetTables";
    /**
     * Event names put into generated LOV links; SELECT_TABLE drives the table picker on the global,
     * schema and table rule pages, and the two target events drive the target list LOV.
     */
    private static String SELECT_TABLE = "selectTable";
    private static String CONFIG_DOWNSTREAM = "configure_downstream";
    private static String OK_DOWNSTREAM = "okDownstream";
    private static String CANCEL_DOWNSTREAM = "cancelDownstream";
    private static final String EDIT_SCRIPTS = "editScripts";
    private static final String UPDATE_SCRIPTS = "updateScripts";
    private static final String HIDE = "hide";
    private static final String SHOW = "show";
    private static final String CHANGE_CAPTURE_TYPE = "change_capture_type";
    private static final String CHANGE_DIR_TYPE = "change_dir_type";
    /**
     * These are step numbers kept as strings so getPreviousPage can compare them directly with the
     * raw "value" parameter, with no parsing.
     */
    private static String ONE = "1";
    private static String TWO = "2";
    private static String THREE="3";
    private static String FOUR="4";
    private static String FIVE="5";
    private static String SEARCH_TABLES="searchTables";
    private static String SEARCH_SCHEMAS="searchSchemas";
    private static String TABLE_SELECTED="tableSelected";
    private static String TARGET_LOV_EVENT = "showTargetDBs";
    private static String TARGET_SEARCH_EVENT = "searchTargets";
    private static String TARGET_LOV_SEL_EVENT = "targetSelected";
    private static String CREATE_STRM_CONFIRM = "confCreateStrmAdmn";
    /**
     * This is the event name put into the recovery link in setShowOptionsRequestAttributes, so
     * following that link raises this event on the setup servlet.
     */
    private static String RECOVER_FROM_PREV_ERROR = "recover_from_prev_error";


    /**
     * Value of the "source" parameter that marks a Back or Next submit, as opposed to a pane
     * scroll or another source.
     */
    private static String WIZARDNAV = "wizardNavigation";
    private static final String CHECK_CONTAINMENT = "checkcontainment";

    /**
     * Fetched lazily in onUpdateScript, the first time a changed script has to be regenerated.
     *
     * Generator shared by the methods below and obtained lazily on first use; generatePre10gScript
     * always reassigns it.
     *
     * Overwritten with the generator singleton each time process names are defaulted or validated;
     * used only for its destination version test.
     *
     * validateSetupData fetches the generator and keeps it here; it is not reset between requests.
     */
    StreamSetupSQLGenerator sqlGen = null;
    private boolean isLogModeChecked = false;
    private boolean gridControlMode = false;
    private boolean isCreateSrcStrmAdmin = false;
    private boolean isCreateDestStrmAdmin = false;
    /**
     * Records which list was opened last: one of "src_dir_obj", "dest_dir_obj", "capture",
     * "propagate" or "apply", set by the matching show branch before any loading happens.
     *
     * Selects which configRepln form field the LOV getters target; they call equals on it, so it
     * must be non-null before any of them runs.
     */
    private String processType=null;
    /**
     * Page the table search was opened from, copied from the request's previousPage parameter on
     * selectTable and searchTables events.
     */
    private String previousPage=null;
    /**
     * Set from request parameters by onShowOptions and overwritten on each call.
     *
     * Overwritten from the request on every onSetupStreams call and used there to build the recovery
     * link, so it holds the values of the most recent call.
     *
     * Set as a side effect of the grid-control archive-log link in handleProcessConfigPage, together
     * with type; this state persists on the controller instance.
     *
     * target and type are copied into every console URL built here; the createStrmAdmin link is
     * published only when both are non-null.
     *
     * Holds the target and type request parameters from the most recent setRequestAttributes call;
     * they are overwritten on every call and are used to build the links.
     */
    private String target=null;
    private String type=null;

    /**
     * Removes the selected rows from the table shown on the current page
     * and returns that page.
     */
    private String getDeleteRowReturnPage(PageInfo pageInfo) {
        // getSession(true) creates a session if none exists; the returned session is not kept
        // here.
        HttpServletRequest request = pageInfo.getServletRequest();
        request.getSession(true);
        // pageName is both the dispatch key and the return value, so the submitting page is shown
        // again after the rows are deleted.
        String pageName = getReqParameter(request,"pageName");
	    // Every page posts its checkbox table under "excludeTableList" except the
	    // create-streams-admin page, which posts it under "targetList".
	    String tname = "excludeTableList";
	    if(CREATE_STRM_ADMN_PAGE.equals(pageName))
	       tname = "targetList";

	    ServletRequestDataSet dset = new ServletRequestDataSet(request, tname);
	    // These indices come from the checkboxes in the request, not from the bean, so they refer
	    // to rows as they were displayed.
	    int selectedIndices[] = MultipleSelectionBean.getSelectedIndices(dset);

        TableList tableList = null;
        if(CREATE_STRM_ADMN_PAGE.equals(pageName)){
          CreateStrmAdminBean strmAdminBean = getCreateStrmAdminBean(pageInfo);
          TargetListDataSource targetList = strmAdminBean.getTargetsSelected();
          // The selected indices are passed to removeRow from the highest down, so the rows
          // not yet removed keep their displayed index.
          for(int i=selectedIndices.length-1;i>=0;i--){
             targetList.removeRow(selectedIndices[i]);
          }
        }
        else{
           // The list is picked by page: global page gives the global exclude list, schema page
           // the schema exclude list, table page the include list. Any other page leaves tableList
           // null, so nothing is removed.
           StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
           if (bean != null){
              if(GLOBAL_PAGE.equals(pageName))
                  tableList = bean.getExcludeTableGlobalRuleDataSource();
              else if (SCHEMA_PAGE.equals(pageName))
                  tableList = bean.getExcludeTableSchemaRuleDataSource();
		          else if(TABLE_PAGE.equals(pageName))
		              tableList = bean.getIncludeTableDataSource();
		          // The unsupported-error flag is cleared whenever the bean exists, whichever page
		          // posted.
		          bean.setUnsupportedErrorShown(false);
           }
           if(tableList!=null){
                // Unlike the target list, all indices are handed to removeSelectedTables in a
                // single call.
                tableList.removeSelectedTables(selectedIndices);
           }
        }
        return pageName;
    }
    /**
     * Handles every post from the create-streams-administrator page. After a creation attempt it
     * returns STRM_ADMIN_STATUS_PAGE; in every other case, including failed validation, it returns
     * CREATE_STRM_ADMN_PAGE.
     */
    public String handleCreateStrmUserPage(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String event = getReqParameter(request, "event");
        CreateStrmAdminBean strmAdminBean = getCreateStrmAdminBean(pageInfo);
        TargetListDataSource targetDS = strmAdminBean.getTargetsSelected();
        // Message bundle for error and status messages
        ResourceBundle rb = ResourceBundle.getBundle
                (StrmSetupMsg.class.getName(), NLSUtil.getClientLocale(request));
        String strmUser = getReqParameter(request, "strm_user");
        String strmPwd = getReqParameter(request, "strm_pwd");
        String sysUser = getReqParameter(request, "sys_user");
        String sysPwd = getReqParameter(request, "sys_pwd");
        String tblspc = getReqParameter(request, "strm_tblspc");

        // For every event except createStrmAdmin, the typed fields are copied into the bean so
        // they survive LOV round trips. The createStrmAdmin event comes from the status page's OK
        // link, whose URL carries no credentials, so the values already stored are kept.
        if (!CREATE_STRM_ADMN_USER.equals(event)) {
            strmAdminBean.setSysUserName(sysUser);
            strmAdminBean.setSysUserPass(sysPwd);
            strmAdminBean.setStrmUserName(strmUser);
            strmAdminBean.setStrmUserPass(strmPwd);
            strmAdminBean.setStrmTblspc(tblspc);
        }

        // On a target LOV selection, the full target list is reloaded, the request's checkbox
        // state is applied to it, and the checked rows replace the bean's selected targets.
        if (TARGET_LOV_SEL_EVENT.equals(event)) {
            TargetListDataSource allTargetsList = null;
            try {
                allTargetsList = getCreateStrmAdminBean(pageInfo).
                                 getListOfTargets(pageInfo);
            } catch (SQLException ex) {
                // The database error is reported under the key "All targets". allTargetsList stays
                // null, so the bean's selected targets remain unchanged.
                Hashtable errors = new Hashtable();
                NLSUtil.getClientLocale(request);
                errors.put("All targets", ex.getMessage());
                if (rb != null)
                    setErrorMessage(request, "", "error",
                                    rb.getString("ERROR"),
                                    errors);
                if(s_log.isDebugEnabled())
                   s_log.debug("SQLException ", ex);
            }

            if (allTargetsList != null) {

                // Make sure the checkbox
                // column knows which are the selected rows
                setCurrentPageTableSelection(request, allTargetsList);

                int rows = allTargetsList.getRowCount();
                Vector v = new Vector();
                for (int i=0; i<rows; i++) {
                    Boolean isSelected =
                            allTargetsList.getSelected(i);
                    if (isSelected) {
                        // Columns 0 to 3 are name, version, host and type. A row is kept only if
                        // the first three are non-null; the type may be null.
                        String targetName = (String)allTargetsList.getDataAt(i,0);
                        String version = (String)allTargetsList.getDataAt(i,1);
                        String host = (String)allTargetsList.getDataAt(i,2);
                        String targetType = (String)allTargetsList.getDataAt(i,3);

                        if (targetName != null && version != null && host != null) {
                            v.addElement(new String[]{targetName, version, host,
                                                                      targetType});
                        }
                    }
                }

                // Replaces the selected targets with the checked rows, as String[4] entries. If no
                // box was checked, the vector is empty.
                targetDS.populate(v);
            }
        }

        else
            if (event != null && CREATE_STRM_CONFIRM.equals(event)) {
            // All four fields are checked before any error is shown, so every missing field is
            // reported at once, each under its own field name. Null and "" both count as missing.
            boolean  isError = false;
            Hashtable errors = new Hashtable();
            if((strmUser == null ||  strmUser.equals("")))
            {
                errors.put("strm_user",
                        rb.getString("NOCREDSMSG"));
                isError = true;
            }
            if((strmPwd == null ||  strmPwd.equals("")))
            {
                errors.put("strm_pwd",
                        rb.getString("NOCREDSMSG"));
                isError = true;
            }
            if((sysUser == null || sysUser.equals("")))
            {
                errors.put("sys_user",
                        rb.getString("NO_SYS_CREDS"));
                isError = true;
            }
            if((sysPwd == null || sysPwd.equals("")))
            {
                errors.put("sys_pwd",
                        rb.getString("NO_SYS_CREDS"));
                isError = true;
            }
            // If validation fails, the method falls through and shows the create page again. If
            // validation passes but no target is selected, it does the same, with no message.
            if(isError)
            {
                setErrorMessage(request, "", "error",
                        rb.getString("ERROR"), errors);
            } else if (strmAdminBean.getTargetsSelected() != null &&
                       strmAdminBean.getTargetsSelected().getRowCount() > 0) {
       	    StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
            Hashtable status = new Hashtable();
            // The handler fills status, which the status page reads from the request attribute. A
            // true return leads the OK link back to the create page.
            boolean creationError = handler.createStreamsAdministrator(pageInfo,strmAdminBean,status);
            setReqAttribute(request, "status", status);
            HashMap map = new HashMap();
            // target and type are passed through from the current request, and previousPage is
            // always set to dbMain for the page the link opens.
            map.put("target", request.getParameter("target"));
            map.put("type", request.getParameter("type"));
            map.put("previousPage", "dbMain");            
           	// The success message is built and stored even when creationError is true. The streams
           	// user name fills argument {0}; for example, a pattern "{0} created" with user
           	// STRMADMIN gives "STRMADMIN created".
           	MessageFormat msgFmt = new MessageFormat(rb.getString("STRM_ADMIN_SUCC"));
           	Object[] args = new Object[] {strmAdminBean.getStrmUserName()};
           	String successmsg = msgFmt.format(args);
            setReqAttribute(request, "successmsg", successmsg);
          	// After a failure, the link reopens the create page with the createStrmAdmin event,
          	// which keeps the bean's credentials. After a success, it goes to showOptions.
          	if(creationError)
            {
             map.put("event", CREATE_STRM_ADMN_USER);
            }
            else
            {
                map.put("event", "showOptions");
                // The cached object is keyed by "CREATE_STRM_ADMIN_" plus the current EM
                // connection's user name, so only that user's cached entry is dropped.
                removeCachedObject(pageInfo,"CREATE_STRM_ADMIN_"+getEMConnection(pageInfo).getUsername());
            }           
            // The OK link is the context path plus the setup servlet path, with the map's entries
            // added as request parameters.
            setReqAttribute(request, "okURL", URLUtil.getURL(request.getContextPath()+"/console/database/dist/streams/setup",map));
            return STRM_ADMIN_STATUS_PAGE;
           }	         

        }
        return CREATE_STRM_ADMN_PAGE;
    }
    /**
     * This method is called when the user cancels editing of any of the
     * setup scripts
     * @param pageInfo
     * @return summary page
     */
    public String cancelEditScript(PageInfo pageInfo)
    {
        return SUMMARY_PAGE;
    }
    /**
     * Moves to the schedule page without reading the request or changing any bean state.
     */
    private String onSchedule(PageInfo pageInfo)
    {
        return SCHEDULE_PAGE;
    }

    /**
     * This method gets called when a user clicks OK button on editing of any of the setup
     * scripts.
     */
    private String onUpdateScript(PageInfo pageInfo) {
        String pageName = SCHEDULE_PAGE;
        HttpServletRequest request = pageInfo.getServletRequest();
        // Messages from this bundle are used for the copy notice, the empty-script warning and the
        // error text.
        ResourceBundle srb = NLSUtil.getBundle(StrmSetupMsg.class.getName(), request);

        try {
            String newScript = getReqParameter(request, "new_script");

            StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
            // The flag is cleared first, so an unchanged or empty submission leaves the script
            // marked as not edited.
            bean.setScriptEdited(false);

            // Figure out if anything has changed, ignoring \r\n versus \n line endings.
            if (newScript != null && !(newScript.trim().equals(""))) {
                // Line endings are normalized before comparing. For example, a submitted "a\r\nb"
                // equals a stored "a\nb", so no regeneration or file write happens.
                String new2 = newScript.replaceAll("\r\n", "\n");
                String old2 = bean.getSetupScript().replaceAll("\r\n", "\n");

                if (!new2.equals(old2)) {
                    if (sqlGen == null)
                        sqlGen = StreamSetupSQLGenerator.getInstance();

                    // The bean's script becomes the generator's output, but the remote file below
                    // receives the user's normalized text new2.
                    newScript = sqlGen.updateSetupScript(new2, bean);
                    bean.setScriptEdited(true);
                    bean.setSetupScript(newScript);
                    bean.setPageInfo(pageInfo);
                    // Write the script to a remote file and give the user the details.
                    StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
                    // The returned location is shown to the user as argument {0} of
                    // SQL_SCRIPT_COPIED.
                    String remoteFile = handler.updateRemoteScriptFile(bean, new2);

                    // Set the remote location of the updated script
                    MessageFormat msgFmt = new MessageFormat(srb.getString("SQL_SCRIPT_COPIED"));
                    Object[] args = new Object[1];
                    args[0] = remoteFile;

                    Hashtable info = new Hashtable();
                    ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
                    if (rb != null)
                        info.put("titleText", rb.getString("INFORMATION"));
                    if (msgFmt != null)
                        info.put("mainText", msgFmt.format(args));
                    if (info != null)
                        setReqAttribute(request, "info",info);

                }

 } else {
                    // An empty or whitespace-only submission only produces a warning; the stored
                    // setup script is left unchanged.
                    Hashtable warnings = new Hashtable();
                    String warning = srb.getString("INFO_EMPTY_SCRIPT");
                    ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
                    warnings.put("titleText", rb.getString("WARNING"));
                    warnings.put("mainText", warning);
                    setReqAttribute(request, "warning", warnings);
                }
        }
        catch (Exception e) {
            // Any exception from this method, including those from the generator or the remote
            // write, is shown with the SCRIPT_GEN_ERROR text and does not stop the flow to
            // onFinish.
            Hashtable errors = new Hashtable();
            String error = srb.getString("ERROR");
            errors.put(error, e.getMessage());
            setErrorMessage(request, srb.getString("SCRIPT_GEN_ERROR"), "error", error, errors);
        }
        // Whether the script changed, was empty or failed, the next page is always decided by
        // onFinish, not by the pageName set above.
        return onFinish(pageInfo);
    }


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
/** 
  * Controller for the streams setup pages.
  */

  /**
   * Builds the setup script for the edit page and stores it in the bean; on success it returns the
   * edit page with a warning banner, otherwise it returns to the calling page with the collected
   * errors.
   */
  private String onEditScript(PageInfo pageInfo) {
    String pageName = EDIT_SCRIPTS_PAGE;
    String content = null;
    Hashtable errors = new Hashtable();
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle srb = NLSUtil.getBundle(StrmSetupMsg.class.getName(), request);

    StreamSetupCommandHandler.getInstance();
    StreamSetupBean bean = null;
    
    try {
        bean = (StreamSetupBean) getBean(pageInfo);
        boolean isSrc10gR2 = false;
        // Clearing scriptEdited means onFinish will try generatePre10gScript again unless the flag
        // is set later.
        if(bean != null) {
            bean.setPerformAction("FALSE");
            bean.setScriptEdited(false);
        }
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
    HttpServletRequest request = pageInfo.getServletRequest();
        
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
   
	sqlGen = StreamSetupSQLGenerator.getInstance();

	// Destinations below 10g return false at once without touching the bean.
	if(!sqlGen.isVersionEqualOrHigherTo10g(dstVersion)) {
		return false;
	}
        
	int sCompareVersion = VersionUtil.compareVersion(srcVersion, "10.2");
	int dCompareVersion = VersionUtil.compareVersion(dstVersion, "10.2");
	if(sCompareVersion >= 0 && dCompareVersion<0 && bean != null) {
		HttpServletRequest request = pageInfo.getServletRequest();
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
  
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = null;
    NLSUtil.getBundle(StrmSetupMsg.class.getName(), request);
        
    ScheduleBean schBean = (ScheduleBean) getScheduleBean(pageInfo);
    Hashtable errors = new Hashtable();
    StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);

    String[] jobID = null;
    HashMap map = new HashMap();
    boolean isdownstream = false;
	// An empty or missing target database marks a downstream setup, which never regenerates the
	// script here.
	if(bean != null && (bean.getTarDB() == null || bean.getTarDB().equals(""))) {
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
                    if(errors.size() > 0) {
                        // Script generation errors are shown below and nothing is executed.
                    } else if(!isPreviousSetupRunning(pageInfo)) {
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
		
	  HttpServletRequest request = pageInfo.getServletRequest();
	  HttpServletResponse response = pageInfo.getServletResponse();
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
			EMConnection repconn = LovController.getSpecialEMConnection(pageInfo);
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
	  String recoveryErrors = (String)request.getSession().getAttribute("ERRORINFO"); 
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
				  if(!isArchiveLogMode(pageInfo))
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

/*
 * Turns events raised by the pages of a multi-page Streams setup wizard into the path of the page
 * to render next. onEvent takes the request's pageName as its default answer and branches on the
 * event string. Many branches load rows through the StreamSetupCommandHandler singleton into data
 * sources held by the session's StreamSetupBean, then name a list-of-values page. Those rows cover
 * capture, propagate and apply processes, directory objects and tables. The instance fields
 * processType and previousPage keep the last list opened and the page a table search came from,
 * and they persist across calls on the same controller. A CheckFailedException from any branch
 * becomes a localized error message, and the current pageName is still returned.
 */
/*=======================================================================================
**
**  SetupController.java:
**      Controller for Stream Setup Wizard.
**
**  This is a part of the Stream Setup Wizard.This class handles the EM events
**  raised from the wizard 
**
==========================================================================================*/
  /**
   * Dispatches the events raised from the setup wizard pages and returns
   * the name of the page to show next.
   *
   * @param: String requestevent , PageInfo pageinfo
   */
  public String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    if (s_log.isDebugEnabled())
      s_log.debug("SetupController : onEvent -> IN");
    // With no PageInfo there is no request to read, so null is returned and no page is chosen.
    if (pageInfo == null)
      return null;
    HttpServletRequest request = pageInfo.getServletRequest();
    // Default result: branches that never reassign pageName, such as show, hide, tableSelected and
    // the final fallback, redisplay the page named by the request.
    String pageName = getReqParameter(request, "pageName");
    try
    {
      // Forces an HTTP session to exist, since getSession() creates one when the request has none;
      // the bean and cached flags used below depend on it.
      request.getSession();
      getReqParameter(request, "pageNum");
      String source = getReqParameter(request, "source");
      // A null, blank, showOptions or continue event all open the options view; returning here
      // skips the exit debug log.
      if (event == null || event.trim().equals("") || event.equals("showOptions") || event.equals("continue"))
      {
        return onShowOptions(pageInfo);
      }
      else if (event.equals(RECOVER_FROM_PREV_ERROR))
      {
        return ERROR_RECOVERY_PAGE;
      }
      else if (event.equals(FINISH))
      {
        pageName = onFinish(pageInfo);
      }
      else if (event.equals(SCHEDULE))
      {
        pageName = onSchedule(pageInfo);
      }
      else if (event.equals(CANCEL_SRC_DIROBJ))
      {
        pageName = REPLN_OPT_PAGE;
      }
      else if (event.equals(CANCEL_DEST_DIROBJ))
      {
        pageName = REPLN_OPT_PAGE;
      }
      else if (event.equals(CANCEL_EDIT_SCRIPT))
      {
        pageName = cancelEditScript(pageInfo);
      }
      else if (event.equals(SUBSET_TABLES))
      {
        pageName = TABLE_RULE_SUBSET_TABLE;
      }
      else if (event.equals(DELETEROW))
      {
        pageName = getDeleteRowReturnPage(pageInfo);
      }
      else if (event.equals("show"))
      {
        // On the replication options page the form is saved before the flag changes, so values
        // already typed survive the redisplay.
        if (pageName != null && pageName.equals(REPLN_OPT_PAGE))
          saveForm(pageInfo);
        else if (source != null && source.equals("showExcludeTableHeader"))
        {
          // The form is only saved from the exclude-table header when the schema exclusion header
          // is currently expanded, the only case where that header holds form fields worth
          // keeping.
          Boolean schemaStat = (Boolean) getCachedObject(pageInfo, "showSchemaExcHeader");
          if (schemaStat != null && schemaStat.booleanValue() == true)
            saveForm(pageInfo);
        }
        // The request's source parameter is the cache key, so source "showExcludeTableHeader"
        // stores true under that name and the page then renders that section expanded.
        setCachedObject(pageInfo, source, new Boolean(true));
      }
      else if (event.equals("hide"))
      {
        // Hide always saves first, because the fields in the collapsing section would otherwise be
        // lost.
        saveForm(pageInfo);
        setCachedObject(pageInfo, source, new Boolean(false));
      }
      else if (event.equals("change_capture_type"))
      {
        // Only the directory-type change saves the form first; a capture-type change goes straight
        // to the process configuration page.
        pageName = handleProcessConfigPage(pageInfo);
      }
      else if (event.equals("change_dir_type"))
      {
        saveForm(pageInfo);
        pageName = handleProcessConfigPage(pageInfo);
      }
      else if (event.equals("editScripts"))
      {
        pageName = onEditScript(pageInfo);
      }
      else if (event.equals("updateScripts"))
      {
        pageName = onUpdateScript(pageInfo);
      }
      else if (event.equals(CHANGE_CRITERIA))
      {
        // For this event the superclass's returned page is used, unlike the final fallback, which
        // drops it.
        pageName = super.onEvent(event, pageInfo);
      }
      else if (event.equals(SELECT_TABLE) || event.equals(SEARCH_TABLES))
      {
        previousPage = getReqParameter(request, "previousPage");
        // Same rule as for show: the form is only saved while the schema exclusion header is
        // expanded.
        Boolean schemaStat = (Boolean) getCachedObject(pageInfo, "showSchemaExcHeader");
        if (schemaStat != null && schemaStat.booleanValue() == true)
        {
          saveForm(pageInfo);
        }
        if (event.equals(SEARCH_TABLES))
        {
          // Search filters come from the schema and tableName request parameters; the rows read
          // over the EM connection replace the contents of the bean's table list.
          String owner = getReqParameter(request, "schema");
          String tableName = getReqParameter(request, "tableName");
          StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
          try
          {
            StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
            TableList tableLOVList = bean.getTableLOVList();
            tableLOVList.populate(handler.populateTableLOVList(this.getEMConnection(pageInfo), owner, tableName));
          }
          catch (SQLException sqe)
          {
            // A SQL failure becomes an error message keyed by the localized ERROR label; the table
            // list page is still shown, holding whatever rows it had before.
            Hashtable errors = new Hashtable();
            ResourceBundle rb = ResourceBundle.getBundle(StreamsMsg.class.getName(), NLSUtil.getClientLocale(request));
            errors.put(rb.getString("ERROR"), sqe.toString());
            setErrorMessage(request, "", "error", rb.getString("ERROR"), errors);
          }
        }
        pageName = TABLE_LOV_PAGE;
      }
      else if (event.equals(SHOW_SRC_DIR))
      {
        if (s_log.isDebugEnabled())
          s_log.debug("onEvent :: SHOW_SRC_DIR");
        // Source directory objects are read over this page's own EM connection, unlike the
        // destination lookup below, which needs separate credentials.
        processType = "src_dir_obj";
        StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
        // With no handler no lookup is made, but the directory page is still returned with its
        // previous rows.
        if (handler != null)
        {
          Vector data = null;
          try
          {
            data = handler.populateSrcDirObj(this.getEMConnection(pageInfo));
          }
          catch (AdminObjectException ex)
          {
            // A failed lookup is only logged at debug level; data stays null, so the populate step
            // is skipped and the old list remains.
            if (s_log.isDebugEnabled())
              s_log.debug("Error getting DirectoryObjects at source database" + ex.toString());
          }
          if (data != null)
          {
            StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
            if (bean != null)
            {
              DOUIDataSource uiSource = bean.getDirectoryDataSource();
              DODataSource ds = uiSource.getTwoDDataSource();
              ds.populateData(data);
            }
          }
        }
        pageName = CONFIG_REP_DO_PAGE;
      }
      else if (event.equals(SHOW_DEST_DIR))
      {
        if (s_log.isDebugEnabled())
          s_log.debug("onEvent :: SHOW_DEST_DIR");
        StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
        processType = "dest_dir_obj";
        if (bean != null)
        {
          // Under Grid Control the destination's connection details come from the selected
          // target's name and type; otherwise they are built from the host, port and SID typed
          // into the wizard.
          if (isGridControl(pageInfo))
          {
            String targetDB = bean.getTarDB();
            if (targetDB != null)
            {
              StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
              if (handler != null)
              {
                String connectInfo[] = handler.getTargetInfo(targetDB, bean.getTargetType(targetDB), pageInfo);
                Vector data = null;
                // When the wizard will create the destination streams user, that user does not
                // exist yet, so the SYS credentials are used; otherwise the existing streams
                // administrator's credentials are.
                if (bean.getCreateDestStrmUser() == true)
                {
                  data = handler.populateDestDirObj(bean.getDestSYSUser(), bean.getDestSYSPwd(), connectInfo, bean);
                }
                else
                {
                  data = handler.populateDestDirObj(bean.getDestStrmUser(), bean.getDestStrmPwd(), connectInfo, bean);
                }
                DOUIDataSource uiSource = bean.getDirectoryDataSource();
                DODataSource ds = uiSource.getTwoDDataSource();
                ds.populateData(data);
              } // if handler != null
            } // if targetDB != null
          } // if isGridControl()
          else
          {
            // Connection details are passed as a three-element array in the order host, port, SID.
            String connectInfo[] = new String[3];
            connectInfo[0] = bean.getDestHost();
            connectInfo[1] = bean.getDestPort();
            connectInfo[2] = bean.getDestSid();
            // only look up the destination when host, port and SID are all given
            if (!connectInfo[0].equals("") && !connectInfo[1].equals("") && !connectInfo[2].equals(""))
            {
              StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
              if (handler != null)
              {
                Vector data = null;
                if (bean.getCreateDestStrmUser() == true)
                {
                  data = handler.populateDestDirObj(bean.getDestSYSUser(), bean.getDestSYSPwd(), connectInfo, bean);
                }
                else
                {
                  data = handler.populateDestDirObj(bean.getDestStrmUser(), bean.getDestStrmPwd(), connectInfo, bean);
                }
                DOUIDataSource uiSource = bean.getDirectoryDataSource();
                DODataSource ds = uiSource.getTwoDDataSource();
                ds.populateData(data);
              } // if handler != null
            }
          } // else
        } // if bean != null
        pageName = CONFIG_REP_DO_PAGE;
      }
      else if (event.equals(SHOW_CAPTURE))
      {
        if (s_log.isDebugEnabled())
          s_log.debug("onEvent :: SHOW_CAPTURE");
        // Capture processes live on the database this page is connected to, so the page's own EM
        // connection is used.
        processType = "capture";
        StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
        if (handler != null)
        {
          Vector data = null;
          try
          {
            StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
            // Called for its side effects on the bean before the lookup; its returned page name is
            // ignored here.
            handleProcessConfigPage(pageInfo);
            // For downstream capture the list is narrowed by the downstream source's global name
            // and this database's name; otherwise both filters are passed as null.
            if (bean.getConfigDownstream())
              data = handler.getAllCaptureProcs(this.getEMConnection(pageInfo), bean.getDwnSrcGlobalName(),
                  bean.getDBName());
            else
              data = handler.getAllCaptureProcs(this.getEMConnection(pageInfo), null, null);
          }
          catch (AdminObjectException ex)
          {
            if (s_log.isDebugEnabled())
              s_log.debug("##### Exception getting processes " + ex.toString());
          }
          if (data != null)
          {
            StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
            if (bean != null)
            {
              // Marks the list page as opened from the replication configuration flow; the
              // capture, propagate and apply lookups all set this same name.
              bean.setEventName("configReplnLOV");
              // Capture and apply processes share this one data source, so opening either list
              // replaces the rows loaded by the other.
              ProcsUIDataSource uiSource = bean.getDataSource();
              ProcsDataSource ds = uiSource.getTwoDDataSource();
              ds.populateData(data);
            }
          }
        }
        pageName = CONFIG_REP_LOV_PAGE;
      }
      else if (event.equals(SHOW_PROPAGATE))
      {
        if (s_log.isDebugEnabled())
          s_log.debug("onEvent :: SHOW_PROPAGATE");
        // Propagations are read from the source database only, so no destination credentials are
        // needed.
        processType = "propagate";
        StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
        if (handler != null)
        {
          Vector data = null;
          try
          {
            data = handler.getAllPropagateProcs(this.getEMConnection(pageInfo));
          }
          catch (AdminObjectException prop_ex)
          {
            // A failed lookup is logged at debug level and leaves the propagation list as it was.
            if (s_log.isDebugEnabled())
              s_log.debug("##### : Exception getting processes " + prop_ex.toString());
          }
          if (data != null)
          {
            StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
            if (bean != null)
            {
              bean.setEventName("configReplnLOV");
              PropagateUIDataSource uiSource = bean.getPropDataSource();
              PropagateDataSource ds = uiSource.getTwoDDataSource();
              ds.populateData(data);
            }
          }
        }
        pageName = PROPAGATE_LOV_PAGE;
      }
      else if (event.equals(SHOW_APPLY))
      {
        if (s_log.isDebugEnabled())
          s_log.debug("onEvent :: SHOW_APPLY");
        // Apply processes run on the destination, so this branch resolves the destination
        // connection the same way the destination directory branch does.
        processType = "apply";
        StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
        if (bean != null)
        {
          bean.setEventName("configReplnLOV");
          // The Grid Control path only runs once a target database has been chosen; without one
          // the list page opens unchanged.
          if (isGridControl(pageInfo))
          {
            String targetDB = bean.getTarDB();
            if (targetDB != null)
            {
              StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
              if (handler != null)
              {
                String connectInfo[] = handler.getTargetInfo(targetDB, bean.getTargetType(targetDB), pageInfo);
                Vector data = null;
                if (bean.getCreateDestStrmUser() == true)
                {
                  // The service-name flag tells the lookup whether the third connection value is a
                  // service name rather than a SID.
                  data = handler.getAllApplyProcs(bean.getDestSYSUser(), bean.getDestSYSPwd(), connectInfo,
                      bean.isServiceNameUsed());
                }
                else
                {
                  data = handler.getAllApplyProcs(bean.getDestStrmUser(), bean.getDestStrmPwd(), connectInfo,
                      bean.isServiceNameUsed());
                }
                ProcsUIDataSource uiSource = bean.getDataSource();
                ProcsDataSource ds = uiSource.getTwoDDataSource();
                ds.populateData(data);
              } // if handler != null
            } // if targetDB != null
          } // if isGridControl()
          else
          {
            // Outside Grid Control the destination comes from the host, port and SID typed into
            // the wizard.
            String connectInfo[] = new String[3];
            connectInfo[0] = bean.getDestHost();
            connectInfo[1] = bean.getDestPort();
            connectInfo[2] = bean.getDestSid();
            // only look up the destination when host, port and SID are all given
            if (!connectInfo[0].equals("") && !connectInfo[1].equals("") && !connectInfo[2].equals(""))
            {
              StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
              if (handler != null)
              {
                Vector data = null;
                if (bean.getCreateDestStrmUser() == true)
                {
                  data = handler.getAllApplyProcs(bean.getDestSYSUser(), bean.getDestSYSPwd(), connectInfo,
                      bean.isServiceNameUsed());
                }
                else
                {
                  data = handler.getAllApplyProcs(bean.getDestStrmUser(), bean.getDestStrmPwd(), connectInfo,
                      bean.isServiceNameUsed());
                }
                ProcsUIDataSource uiSource = bean.getDataSource();
                ProcsDataSource ds = uiSource.getTwoDDataSource();
                ds.populateData(data);
              } // if handler != null
            }
          } // else
        } // if bean != null
        pageName = CONFIG_REP_LOV_PAGE;
      }
      else if (event.equals(CREATE_STRM_ADMN_USER) || event.equals(TARGET_LOV_SEL_EVENT)
          || event.equals(CREATE_STRM_CONFIRM))
      {
        // The connection kept by the list-of-values controller is closed before the streams-admin
        // pages are entered; a failure while closing is ignored.
        EMConnection conn = LovController.getSpecialEMConnection(pageInfo);
        if (conn != null)
        {
          try
          {
            conn.close();
          }
          catch (SQLException se)
          {
          }
        }
        // All three events, creating the admin, confirming it and picking a target, share this one
        // page handler.
        pageName = handleCreateStrmUserPage(pageInfo);
      }
      else if (event.equals(STRM_SETUP))
      {
        pageName = onSetupStreams(pageInfo);
      }
      else if (event.equals(TABLE_SELECTED))
      {
        // After the chosen table is recorded, the page named by the request is shown again.
        updateTableList(pageInfo);
      }
      else if (event.equals(CONFIG_DOWNSTREAM))
      {
        pageName = onConfigDownstream(pageInfo);
      }
      else if (event.equals(OK_DOWNSTREAM))
      {
        pageName = onOkDownstream(pageInfo);
        // The special list-of-values connection is closed only after onOkDownstream has returned,
        // so that handler runs while it is still open.
        EMConnection conn = LovController.getSpecialEMConnection(pageInfo);
        if (conn != null)
        {
          try
          {
            conn.close();
          }
          catch (SQLException se)
          {
          }
        }
      }
      else if (event.equals(CANCEL_DOWNSTREAM))
      {
        // Cancelling the downstream dialog returns to the page that opened it; a missing or empty
        // previousPage, for example "", falls back to the replication options page.
        pageName = getReqParameter(request, "previousPage");
        if (pageName == null || pageName.equals(""))
           pageName =  REPLN_OPT_PAGE;
      }
      else if (event.equals(TARGET_LOV_EVENT) || event.equals(TARGET_SEARCH_EVENT))
      {
        try
        {
          // Selections from an earlier visit are cleared so the target list opens with nothing
          // preselected; a SQLException while building the list is ignored and the page still
          // opens.
          TargetListDataSource listOfTargets = getCreateStrmAdminBean(pageInfo).getListOfTargets(pageInfo);
          if (listOfTargets != null)
          {
            listOfTargets.resetSelectedIndexes();
          }
        }
        catch (SQLException se)
        {
        }
        pageName = TARGET_LOV_PAGE;
      }
      else if (event.equals("checkcontainment"))
      {
        pageName = onCheckContainment(pageInfo);
      }
      else if  (event.equals("handleLaunch"))
      {
        // These two events return their handler's page directly, so the exit debug log is skipped.
        return handleLaunch(pageInfo);
      }
      else if (event.equals(SEARCH_SCHEMAS))
      {
        return this.onSchemaSearch(pageInfo);
      }
      else
      {
        // Unknown events go to the superclass, but its return value is dropped and the request's
        // own page is redisplayed.
        super.onEvent(event, pageInfo);
      }
      if (s_log.isDebugEnabled())
        s_log.debug("SetupController : onEvent -> OUT");
    }
    catch (CheckFailedException qe)
    {
      // A failed name check is shown as the localized UNSUPPORTED_SQL_NAME message with an empty
      // detail table, labelled with the localized ERROR title.
      Hashtable errors = new Hashtable();
      ResourceBundle rb = NLSUtil.getBundle(StrmSetupMsg.class.getName(), request);
      String error = rb.getString("UNSUPPORTED_SQL_NAME");
      setErrorMessage(request, error, "error", rb.getString("ERROR"), errors);
      if (s_log.isDebugEnabled())
        s_log.debug("SQLException ", qe);
    }
    // After a CheckFailedException this is either the request's page or a value a branch assigned
    // before the exception.
    return pageName;
  } // End of function: onEvent(String requestevent,PageInfo pageInfo)


/*
 * Drives a Streams replication setup wizard. Each handler reads request parameters, stores the
 * user's choices in the StreamSetupBean returned by getBean, and returns the path or URL of the
 * next page to show. onSetupStreams starts a run: it clears cached wizard flags, checks archive
 * log mode and picks the first page from the replication type. onConfigDownstream prepares the
 * downstream capture page, onOkDownstream saves it, and the schema-search and table-list helpers
 * fill the bean's list data sources. handleEvent runs the inherited dispatch first, then sends the
 * user to the database sitemap when the target or page state fails validation.
 */

  /**
   * Returns the posted pageName so the user stays on the page that searched, or null if none was
   * posted. An AdminObjectException only sets an error message; the same page is still returned.
   */
  public String onSchemaSearch(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = getReqParameter(request, "pageName"); // return page

    try
    {
      StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
      StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();

      // The include list is filled when the bean is in schema-rule mode, the exclude list
      // otherwise.
      SchemaList schemalist = bean.isSchemaRule() ? bean.getIncludeSchemaDataSource() : bean.getExcludeSchemaDataSource();
      String schemaName = getReqParameter(request,"searchSchemaName");
      // preserve search name
      setReqAttribute(request, "searchedSchema", schemaName);
      schemalist.populate(handler.populateSchemaList(getEMConnection(pageInfo), schemaName));
    }
    catch (AdminObjectException ex)
    {
      // The details table has one "EXCEPTION" entry holding the exception text, shown under
      // localized title and message strings from the ApplyMsg bundle.
      Hashtable errors = new Hashtable();
      errors.put("EXCEPTION", ex.toString());

      ResourceBundle rb = NLSUtil.getBundle(oracle.sysman.db.rsc.streams.ApplyMsg.class.getName(), request);
      setErrorMessage(request, rb.getString("EXCEPTION"), "error", rb.getString("ERROR"), errors);
    }
    return pageName;
  }

  /**
   * Turns the bean's booleans into the string values the downstream page uses for its choices, so
   * a return visit shows earlier selections, for example isRealTime() false gives dwnmode
   * "archivedlog". With a null bean nothing is set and the page is still returned.
   */
  private String onConfigDownstream(PageInfo pageInfo){
    StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();

    if (bean != null )
    {
       String dwnmode = bean.isRealTime() ? "realtime" : "archivedlog";
       setReqAttribute(request, "dwnmode",dwnmode);
       String assignlogmode =bean.isImplicitLogFile()? "implicitlog" : "explicitlog" ;
       setReqAttribute(request, "assignlogmode",assignlogmode);
       setReqAttribute(request,"configlogparams",new Boolean(bean.isConfigLogParams()));

       String srcdbtype = bean.isSrcDbATarget() ? "targetdb" : "otherdb" ;
       setReqAttribute(request,"srcdbtype",srcdbtype);

       // Only the parameter's presence counts: any value, even an empty one, turns downstream
       // configuration on.
       if( getReqParameter(request,"configureDownstream") != null ) {
           bean.setConfigDownstream(true);
       } else {
           bean.setConfigDownstream(false);
       }
    }
    return CONFIG_DOWNSTREAM_PAGE ;
  }

  /**
   * Returns SCHEDULE_PAGE when all four required fields are filled, or CONFIG_DOWNSTREAM_PAGE with
   * per-field errors otherwise. The bean is updated before routing, so entered values are kept
   * even when the page is shown again.
   */
  private String onOkDownstream(PageInfo pageInfo){
    StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    String dwnmode  = getReqParameter(request,"dwnmode");
    String redofileloc = getReqParameter(request,"redofileloc");
    String assignlogmode = getReqParameter(request,"assignlogmode");
    String dwnsrctarget  = getReqParameter(request,"dwnsrctarget");
    String dwnsrcuser = getReqParameter(request,"dwnsrcuser");
    String dwnsrcpass = getReqParameter(request,"dwnsrcpass");
    String configlogparams = getReqParameter(request,"configlogparams");
    String logparamname = getReqParameter(request,"logparamname");
    String captureName  = getReqParameter(request, "capture_name");
    Hashtable errors = new Hashtable();
    boolean hasError = false;

    ResourceBundle rb = NLSUtil.getBundle(oracle.sysman.db.rsc.streams.StrmSetupMsg.class.getName(), request);
    // A value of only spaces counts as missing. Each field gets its own error key, so all missing
    // fields are reported at once rather than stopping at the first.
    if (dwnsrcuser == null || dwnsrcuser.trim().equals("") )
    {
      errors.put("dwnsrcuser", rb.getString("MISSING_DWNSRCUSER"));
      hasError = true;
    }
    if (dwnsrcpass == null || dwnsrcpass.trim().equals("") )
    {
       errors.put("dwnsrcpass", rb.getString("MISSING_DWNSRCPASS"));
       hasError = true;
    }
    if (redofileloc == null || redofileloc.trim().equals("") )
    {
      errors.put("redofileloc", rb.getString("MISSING_REDOFILELOC"));
      hasError = true;
    }
    if (dwnsrctarget == null || dwnsrctarget.trim().equals("") )
    {
      errors.put("dwnsrctarget", rb.getString("MISSING_DWNTAR"));
      hasError = true;
    }

    StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();

    // Nothing is copied into the bean unless a downstream mode was posted, but the required-field
    // checks above still decide the returned page.
    if (bean != null && dwnmode!= null)
    {
       bean.setConfigDownstream(true);
       bean.setRealTime(dwnmode.equals("realtime"));
       bean.setStandbyRedoLoc(redofileloc);
       try{
         // The source Streams credentials come from the current EM connection. A SQLException here
         // sets an error message but does not set hasError, so routing still depends only on the
         // required fields.
         bean.setSrcStrmUser(getEMConnection(pageInfo).getUserName());
         bean.setSrcStrmPwd(getEMConnection(pageInfo).getPassword());

       }catch(SQLException ex){
         ex.printStackTrace();

         errors.put("EXCEPTION", ex.toString());

         ResourceBundle rba = NLSUtil.getBundle(oracle.sysman.db.rsc.streams.ApplyMsg.class.getName(), request);
         setErrorMessage(request, rba.getString("EXCEPTION"), "error", rba.getString("ERROR"), errors);
       }

       bean.setCaptureName(captureName);
       // The implicit or explicit log-file choice is stored only in archived-log mode; in
       // real-time mode the bean keeps its previous value.
       if (!bean.isRealTime())
       {
         bean.setImplicitLogFile("implicitlog".equals(assignlogmode));
       }

       // Always true here, so a later onConfigDownstream shows srcdbtype "targetdb".
       bean.setSrcDbATarget(true);
       bean.setDwnSrcUser(dwnsrcuser);
       bean.setDwnSrcPass(dwnsrcpass);
       bean.setDwnSrcTarget(dwnsrctarget);

       boolean valid = false;
       // Only the local copy loses its quotes: "\"orcl\"" becomes orcl for the lookup, while
       // setDwnSrcTarget above already stored the quoted form.
       if( dwnsrctarget != null && dwnsrcuser != null && dwnsrcpass != null ) {

         // strip surrounding quotes from the target name
         if( dwnsrctarget.startsWith("\"") && dwnsrctarget.endsWith("\"") )
           dwnsrctarget = dwnsrctarget.substring(1, dwnsrctarget.length()-1);

         valid = false;

         // The returned array is read by position as host, port and SID.
         String[] dwndb = handler.getTargetInfo( dwnsrctarget, "oracle_database", pageInfo);
         bean.setDwnSrcHost(dwndb[0]);
         bean.setDwnSrcPort(dwndb[1]);
         bean.setDwnSrcSid(dwndb[2]);
         // The database link to the source database is named by its global name, as on the options page.
         bean.setDwnSrcGlobalName(handler.getGlobalName(dwnsrcuser, dwnsrcpass, dwndb));
         System.out.println(" ## downdb details :"+dwndb[0]+":"+dwndb[1]+":"+dwndb[2]);
       }
       // A non-empty checkbox value turns on log parameter configuration and stores the parameter
       // name; an absent or empty value turns it off.
       if( configlogparams != null && !configlogparams.equals("") ) {
         bean.setConfigLogParams(true);
         bean.setLogArchiveDestParam(logparamname);
       } else {
         bean.setConfigLogParams(false);
       }
    }
    if (hasError)
    {
      // The main message is empty, so only the per-field entries in errors describe the problem.
      setErrorMessage(request, "", "error", rb.getString("ERROR"), errors);
      return CONFIG_DOWNSTREAM_PAGE;
    } else {
      return SCHEDULE_PAGE;
    }
  }

  /**
   * Turns a comma-separated list of row indexes into the data source's selection, for example
   * "0,3,5" gives {0,3,5}. StringTokenizer skips empty tokens, so "1,,2" gives {1,2}. A token that
   * is not a number leaves 0 in its slot, and a missing parameter leaves the current selection
   * unchanged.
   */
  private void setCurrentPageTableSelection(HttpServletRequest request, UIXDataSource ds)
  {
    String selectedValues = getReqParameter(request,"ToBeAddedSubComponentsIndexes");
    if (selectedValues != null && ds != null)
    {
      StringTokenizer tokens = new StringTokenizer(selectedValues, ",");

      Vector v = new Vector();
      while (tokens.hasMoreTokens())
      {
        try
        {
          v.add(tokens.nextToken());
        }
        catch (NullPointerException ne)
        {}
      }
      int rows = v.size();
      int [] selIndices = new int[rows];

      for(int i = 0; i < rows; i++)
      {
        try
        {
          int row = Integer.parseInt((String)v.get(i));
          selIndices[i] = row;
        }
        catch (NumberFormatException ne)
        {}
      }
      ds.setSelected(selIndices);
    }
  }

  /**
   * The posted pageName decides which list is rebuilt: global-rule and schema-rule pages fill
   * their exclude-table lists, and the table page fills the include list. The posted selection is
   * first applied to the bean's table LOV list. Each selected "schema.table" entry becomes a
   * two-element array with surrounding double quotes removed, for example "\"HR\".EMP" gives {HR,
   * EMP}.
   */
  private void updateTableList(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = getReqParameter(request, "pageName"); // return page

    try
    {
      StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
      TableList tableList = null;
      if (GLOBAL_PAGE.equals(pageName))
        tableList = bean.getExcludeTableGlobalRuleDataSource();
      else if (SCHEMA_PAGE.equals(pageName))
        tableList = bean.getExcludeTableSchemaRuleDataSource();
      else if (TABLE_PAGE.equals(pageName))
        tableList = bean.getIncludeTableDataSource();

      TableList ts = bean.getTableLOVList();
      if (ts != null)
      {
        setCurrentPageTableSelection(request, ts);
        Vector selectedTableList = ts.getSelectedTables();
        Vector v = new Vector();
        for (int i = 0; i< selectedTableList.size(); i++)
        {
          StringTokenizer tok = new StringTokenizer((String)selectedTableList.get(i), ".");
          if (tok != null)
          {
            String schemaName = tok.nextToken();
            String tableName = tok.nextToken();
            String [] element = new String[2];
            if( schemaName != null && schemaName.startsWith("\"") && schemaName.endsWith("\"") )
              element[0] = schemaName.substring(1, schemaName.length()-1);
            else
              element[0] = schemaName;
            if( tableName != null && tableName.startsWith("\"") && tableName.endsWith("\"") )
              element[1] = tableName.substring(1, tableName.length()-1);
            else
              element[1] = tableName;
            v.addElement(element);
          }
        }
        // When pageName matches none of the three pages, the LOV selection is still updated but no
        // list is filled.
        if (tableList != null)
          tableList.populate(v);
      }
      // Cleared after every pass that does not throw.
      bean.setUnsupportedErrorShown(false);
    }
    catch (SQLException ex)
    {
      Hashtable errors = new Hashtable();
      errors.put("EXCEPTION", ex.toString());

      ResourceBundle rb = NLSUtil.getBundle(oracle.sysman.db.rsc.streams.ApplyMsg.class.getName(), request);
      setErrorMessage(request, rb.getString("EXCEPTION"), "error", rb.getString("ERROR"), errors);
    }

  }

  /**
   * Returns true and sets an error message, with the handler's table map as details, when the
   * bean's selection includes unsupported datatypes. A SQLException from the handler is passed to
   * the caller.
   */
  public boolean checkUnsupportedDatatypes(PageInfo pageInfo) throws SQLException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
    StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
    boolean containsUnsupported = false;

    Hashtable unsupportedTables = handler.checkUnsupportedDatatypes(bean);

    if (!unsupportedTables.isEmpty())
    {
      containsUnsupported = true;
      ResourceBundle rb = NLSUtil.getBundle(oracle.sysman.db.rsc.streams.StrmSetupMsg.class.getName(), request);
      setErrorMessage(request, rb.getString("UNSUPPORTED_DTT_MSG"),
                      "error", rb.getString("UNSUPPORTED_DTT"), unsupportedTables);
    }
    return containsUnsupported;
  }

 /**
  * Entry handler of the wizard. It returns either a page path for the chosen replication type or,
  * when the database is not in archive log mode, an absolute options URL that carries an error.
  */
 private String onSetupStreams(PageInfo pageInfo) {
    HttpServletRequest request = pageInfo.getServletRequest();
    String invocationPage = getReqParameter(request, "previousPage");
    String pageName       = getReqParameter(request, "pageName"); // return page
    String repType        = getReqParameter(request, "replType");
    target = getReqParameter(request, "target");
    type = getReqParameter(request, "type");
    ResourceBundle rb = NLSUtil.getBundle(oracle.sysman.db.rsc.streams.StrmSetupMsg.class.getName(), request);

    /* Remove the cached wizard objects */
    removeCachedObject(pageInfo, "invocationPage");
    // Clearing these flags keeps a new wizard run from inheriting display state cached by an
    // earlier run.
    removeCachedObject(pageInfo, "showAdvRepOpt");
    removeCachedObject(pageInfo, "showSchemaExcHeader");
    removeCachedObject(pageInfo, "showExcludeTableHeader");
    removeCachedObject(pageInfo, "showObjList");
    removeCachedObject(pageInfo, "showAdvSumOpt");

    if(invocationPage != null)
        setCachedObject(pageInfo, "invocationPage", invocationPage);

    if (!isArchiveLogMode(pageInfo))
    {
        Hashtable errors = new Hashtable();
        errors.put("titleText", rb.getString("ERROR"));
        errors.put("mainText", rb.getString("CONFIG_PROBLEM_MSG"));
        setReqAttribute(request, "errors", errors);

        // The localized link text is the key in both errors and msgUrls, so the message entry and
        // its recovery URL share one key.
        String link = rb.getString("ENABLE_ARCHIVE_LOG_MODE");
        HashMap parameter = new HashMap();
        parameter.put("target", target);
        parameter.put("type", type);
        Hashtable urls = new Hashtable();
        String url = URLUtil.getURL(request.getContextPath()+"/console/database/instance/recovery", parameter);
        urls.put(link, url);
        errors.put(link, "");
        setReqAttribute(request, "msgUrls", urls);

        Hashtable map = new Hashtable();
        map.put("target", getReqParameter(request, "target"));
        map.put("type", getReqParameter(request, "type"));
        map.put("event", "showOptions");
        map.put("previousPage", "dbMain");
        // The options URL sends event showOptions with previousPage "dbMain", so the options page
        // opens as if it had been reached from the database main page.
        String optPage = URLUtil.getURL(request.getContextPath()+"/console/database/dist/streams/setup", map);
        return optPage;
    }

    StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);

    // A null or empty type goes back to the first wizard page; an unrecognized type leaves the
    // posted pageName as the result.
    if (repType == null || repType.equals(""))
     {
      pageName = WIZARD_PAGE1;
     }
    else if (repType.equals("global"))
    {
      // A global replication type goes to the global rule page under Grid Control, and to the
      // destination page otherwise.
      if(isGridControl(pageInfo))
         pageName = GLOBAL_EXCLUDE_PAGE;
      else
         pageName = WIZARD_PAGE2DBC ;
    }
    else if (repType.equals("schema"))
    {
        pageName = SCHEMA_PAGE;

    }
    else if (repType.equals("table"))
    {
        pageName = TABLE_PAGE;
    }
    else if (repType.equals("tts"))
    {
        pageName = TTS_PAGE;
    }

    // The posted type is stored even when it is null, empty or unrecognized.
    bean.setReplicationMode(repType);

    return pageName;
  }

  /**
   * super.handleEvent runs first, so the event's handler has already done its work before either
   * check can replace its forward. A failed target check uses the message returned by
   * validateTarget, and a failed page-state check uses the bundle's timeout message. Both send the
   * user to the database sitemap with target and type appended.
   */
  public PageForward handleEvent(PageInfo pageInfo) throws ServletException, IOException{
    PageForward p = super.handleEvent(pageInfo);
    String pname = pageInfo.getFileName();
    String evt = pageInfo.getServletRequest().getParameter("event");
    String forwardURL = "";
    HashMap forwardMap = new HashMap();

   String msg = validateTarget(pageInfo.getServletRequest());
   if(msg != null) {
       ResourceBundle tmpRscBundle =
        NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(), pageInfo.getServletRequest());
        forwardMap.put("timeout_msg", msg);
        forwardMap.put("event", "doLoad");
        forwardMap.put("ctxType", "Databases");

        forwardURL = URLUtil.getURL(pageInfo.getServletRequest().getContextPath() + "/console/database/instance/sitemap", forwardMap);
        return new PageForward(ParamUtil.appendParams(forwardURL, "target, type", pageInfo.getServletRequest()), true);
   }
   else if(! validateFileNameState(pname, pageInfo) ) {
      ResourceBundle tmpRscBundle =
      NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(), pageInfo.getServletRequest());
      forwardMap.put("timeout_msg", tmpRscBundle.getString("OBJECT_TIMEOUT_MSG"));
      forwardMap.put("event", "doLoad");
      forwardMap.put("ctxType", "Databases");
      forwardURL = URLUtil.getURL(pageInfo.getServletRequest().getContextPath() + "/console/database/instance/sitemap", forwardMap);
      return new PageForward(ParamUtil.appendParams(forwardURL, "target, type", pageInfo.getServletRequest()), true);
   }
   else
      return p;
  }

/*
 * Routes requests for a multi-page setup wizard and copies each page's submitted fields into the
 * StreamSetupBean returned by getBean. handleGoto is the entry point. A wizard-navigation submit
 * is sent to a handler chosen by the current page's name; the handler saves that page's fields
 * into the bean, checks the selections and returns the next page path. A scroll submit from one of
 * three object panes refreshes version data and moves that pane's visible rows, then shows the
 * summary page. When the page actually changes, the special connection from LovController is
 * closed, and every other source is passed to the parent's handleGoto.
 */
/**
 * Keeps no per-request fields, so all state between pages lives in the bean and in the cached
 * objects read through getCachedObject and removeCachedObject.
 */


    /**
     * Handles wizard navigation and scrolling of the object panes, returning the next
     * page's address (or the current page's if taking no action). Other sources are
     * passed on to the parent.
     * @param pageInfo PageInfo object for the current transaction.
     */
    protected String handleGoto(PageInfo pageInfo) throws ServletException, IOException
    {
      HttpServletRequest request = pageInfo.getServletRequest();
      String currentPageName = getReqParameter(request, "pageName");
      String nextPageName = getReqParameter(request, "pageName");
      String source = getReqParameter(request,"source");

      // Only navigation saves page data; both checks are null-guarded because "source" is absent
      // on some submits.
      if (source != null && WIZARDNAV.equals(source)) {
        // initialize bean for wizard navigation
        StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
        if (bean != null)
           bean.setPageInfo(pageInfo);
        // A backward move takes the previous page without saving or checking the current page's
        // fields.
        if (isBackwardMove(pageInfo)) {
          nextPageName = getPreviousPage(pageInfo);
        }
        else {
          // All four object-selection pages share one handler, which saves schema or table data
          // depending on the rule type stored in the bean.
          if (SCHEMA_PAGE.equals(currentPageName) || TABLE_PAGE.equals(currentPageName) ||
              GLOBAL_EXCLUDE_PAGE.equals(currentPageName) || WIZARD_PAGE2DBC.equals(currentPageName)) {
            nextPageName = handleObjectsPage(pageInfo);
            // Clears the cached "DestCredsWarning" entry after the object pages are handled, so
            // that it does not carry over to the following pages.
            removeCachedObject(pageInfo, "DestCredsWarning");
          }
          else if (DEST_OPT_PAGE.equals(currentPageName))
            nextPageName = handleCredsPage(pageInfo);
          else if (REPLN_OPT_PAGE.equals(currentPageName))
            nextPageName = handleProcessConfigPage(pageInfo);
          else if (TTS_PAGE.equals(currentPageName))
            nextPageName = handleTTSPage(pageInfo);
          else if (SCHEDULE_PAGE.equals(currentPageName))
            nextPageName = handleSchedulePage(pageInfo);
        }
        // The connection is closed only on a real page change. If a handler returns the current
        // page, for example as an error page, the connection stays open for the redisplay.
        if (currentPageName != null && nextPageName != null && !currentPageName.equals(nextPageName)) {
          EMConnection conn = LovController.getSpecialEMConnection(pageInfo);
          if (conn != null)
            try {
              conn.close();
            } catch (SQLException se) {
              ; // ignore
            }
        }
        return nextPageName;
      } else if (source != null && ("excludedSchemasPane".equals(source) || source.equals("selectedObjectPane") || 
                                    source.equals("excludedTablesPane"))) {
        // Pane scrolling handles three sources. Each first refreshes source and target versions,
        // then repositions the table that sent the request.
        StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
        if (bean != null) {
          bean.setPageInfo(pageInfo);
          StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
          if (handler == null) return null; // Could not get command handler
          // The version lookup is chosen by mode: Grid Control beans use populateTargetVersions,
          // and all others use the DB Control variant.
          if (bean.isGridControl())
            handler.populateTargetVersions(pageInfo, bean);
          else 
            handler.populateTargetVersionsForDBCMode(pageInfo, bean);          
          // Versions count as the same only when the source version is non-null and equal to the
          // destination version; a null source version always gives false.
          if (bean.getSrcVersion() != null && bean.getSrcVersion().equals(bean.getDestVersion())) {
             bean.setSameVersion(true);
          }
          else
             bean.setSameVersion(false);
          if (source != null && source.equals("selectedObjectPane"))
          {
            SimpleTableUIDataSource uids = bean.getSelectedObjectPane();
            String value = getReqParameter(request, "value");
            if (bean != null && value != null && !value.equals("") && uids != null)
            {
              try {
                // The "value" parameter is a 1-based row number and the table index is 0-based, so
                // "11" makes row index 10 the first visible row.
                int rowIndex = Integer.parseInt(value) - 1;
                uids.setIndexOfFirstVisibleRow(rowIndex);
              } catch (NumberFormatException ne) {} // Fail silently;  will just not scroll to correct entry.
            }
          } 
          else if (source != null && source.equals("excludedSchemasPane")) {
            SimpleTableUIDataSource uids = bean.getExcludedSchemasPane();
            String value = getReqParameter(request, "value");
            if (bean != null && value != null && !value.equals("") && uids != null)
            {
              try {
                int rowIndex = Integer.parseInt(value) - 1;
                uids.setIndexOfFirstVisibleRow(rowIndex);
              } catch (NumberFormatException ne) {} // Fail silently;  will just not scroll to correct entry.
            }
          } 
          else if (source != null && source.equals("excludedTablesPane")) {
            SimpleTableUIDataSource uids = bean.getExcludedTablesPane();
            String value = getReqParameter(request, "value");
            if (bean != null && value != null && !value.equals("") && uids != null)
            {
              try {
                int rowIndex = Integer.parseInt(value) - 1;
                uids.setIndexOfFirstVisibleRow(rowIndex);
              } catch (NumberFormatException ne) {} // Fail silently;  will just not scroll to correct entry.
            }
          }
        }
        // The summary page is returned even when no bean was found, so a scroll never moves the
        // wizard to another step.
        return SUMMARY_PAGE;
      } else
        return super.handleGoto(pageInfo);
    }


    /**
     * Rebuilds the selected and available TS lists from the shuttle submit, then validates the
     * selection before moving to the destination page.
     */
    private String handleTTSPage(PageInfo pageInfo)
    {
         HttpServletRequest request = pageInfo.getServletRequest();
         // The trailing shuttle items arrive as one string separated by semicolons, such as "A;B".
         String TS = getReqParameter(request, "Tablespaces:trailing:items");
         Vector selTS = new Vector();
         Vector avlTS = new Vector();

         StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
         // StringTokenizer skips empty tokens, so "A;;B" gives the two entries A and B.
         StringTokenizer tokenizer = new StringTokenizer(TS,";");
         while(tokenizer.hasMoreTokens())
               selTS.addElement(tokenizer.nextToken());
         bean.setSelectedTS(selTS);

         //initialising the available TS
         Vector origTS = bean.getOriginalTS();
         for(int i = 0;origTS != null && i<origTS.size(); i++)
             avlTS.addElement((String)origTS.elementAt(i));

         //removing the selected objects from available objects
         for(int i=0; i<selTS.size(); i++)
         {
             String data = (String)selTS.elementAt(i);
             // removeElement drops only the first equal entry. With original [A,B,C] and selected
             // [B], the available list becomes [A,C].
             avlTS.removeElement(data);
         }

         bean.setAvailableTS(avlTS);

         // checkForObjSelError returns null when the selection is acceptable and an error page
         // path otherwise.
         String errPage = checkForObjSelError(pageInfo);
         if (errPage == null)
               return DEST_OPT_PAGE;
         else
              return errPage;
    }

    /**
     * Checks whether the chosen TS set is self-contained, puts the outcome into the "containment"
     * request attribute, and always stays on the TS page.
     */
    private String onCheckContainment(PageInfo pageInfo)
    {
      HttpServletRequest request = pageInfo.getServletRequest();

      try {
         // Runs only for its side effect of storing the submitted selection in the bean; the page
         // path it returns is discarded.
         handleTTSPage(pageInfo);                                  //this updates the bean

         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);

         if (bean != null)
         {
            // Joins the selected entries with a comma after each one, so [A,B] becomes "A,B," for
            // checkContainment.
            StringBuffer availTs = new StringBuffer();
            Vector v = bean.getSelectedTS();
            for(int i=0; i<v.size(); i++)
            {
               Object ts = v.elementAt(i);
               availTs.append(ts.toString()+",");
            }

            // The buffer is never null here, so only the length test matters. It is empty exactly
            // when nothing was selected, and that case shows an error instead of querying the
            // database.
            if (availTs == null || availTs.length() <= 0)
            {
               Hashtable errors = new Hashtable();
               /*
                * Filled on first use from the bundle class name and reused afterwards; only its getName()
                * result is used, to look up localized messages.
                */
               ResourceBundle rb = NLSUtil.getBundle(StrmSetupMsg.class.getName(), request);
               setErrorMessage(request, rb.getString("NO_TTS_SELECTED"), "error", rb.getString("ERROR"), errors);
            }
            else //not null
            {
              TTSCommandHandler handler = TTSCommandHandler.getInstance();
              String containment       = handler.checkContainment(getEMConnection(pageInfo), availTs.toString());


              // A non-empty result from checkContainment is shown as it stands. A null or empty
              // result means nothing was reported, and the localized IS_SELF_CONT text is shown
              // instead.
              if (containment != null && !containment.equals(""))
                setReqAttribute(request, "containment", containment);
              else
              {
                  // Unlike the lookup above, which goes through NLSUtil.getBundle, this one uses
                  // ResourceBundle.getBundle directly with the client's locale.
                  ResourceBundle rbtts = ResourceBundle.getBundle(TTSMsg.class.getName(), NLSUtil.getClientLocale(request));
                  setReqAttribute(request, "containment",rbtts.getString("IS_SELF_CONT"));
              }
            }
         }
      }
      catch (AdminObjectException adex)
      {
          if (s_log.isDebugEnabled())
            s_log.debug("SQLException ", adex);
         ResourceBundle rb = ResourceBundle.getBundle(StrmSetupMsg.class.getName(), NLSUtil.getClientLocale(request));
         Hashtable errors  = new Hashtable();
         // The exception text is stored under the localized "ERROR" label, so the message page
         // shows it as a labelled entry.
         errors.put(rb.getString("ERROR"),adex.toString());
         setErrorMessage(request, "", "error",
                    "ERROR", errors);
      }
      // Success and failure both return here, so the result or error is shown on the same TS page.
      return TTS_PAGE;

    }

    private String handleObjectsPage(PageInfo pageInfo)
    {
        StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);

        // The global and schema rules both save through saveSchemaPage. The table rule uses
        // saveTablePage, and any other rule type saves nothing.
        if (bean.isGlobalRule() || bean.isSchemaRule()) {
           saveSchemaPage(pageInfo); 
        }
        else if (bean.isTableRule()) { 
           saveTablePage(pageInfo); 
        }
        // The selection is checked only on databases at version 10.1.0 or higher; older versions
        // always go on to the destination page without that check.
        boolean  is10g            = getEMConnection(pageInfo).isVersionEqualOrHigher("10.1.0");
        if (is10g)
        {
           String   errPage          = checkForObjSelError(pageInfo);
           if (errPage == null)
               return DEST_OPT_PAGE;
           else
               return errPage;
        } else
            return DEST_OPT_PAGE;
    }

    /**
     * Saves the submitted form fields of the current wizard page into the StreamSetupBean.
     * The target named by the "target" and "type" parameters is stored in the bean.
     * @param pageInfo PageInfo object for the current transaction.
     */
    private void saveForm(PageInfo pageInfo)
    {
      HttpServletRequest request = pageInfo.getServletRequest();
      String pageName = getReqParameter(request, "pageName");
      String event = getReqParameter(request, "event");
      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      // Without a bean or a page name there is nothing to save into, so the method returns before
      // touching the bean.
      if (bean == null || pageName == null)
         return;
      bean.setPath(request.getContextPath());
      String tName = getReqParameter(request, "target");
      String tType = getReqParameter(request, "type");
      // A target is stored only when both name and type are present, so a half-filled pair keeps
      // the previous target.
      if (tName != null && tType != null) {
         // store selected target in the StreamSetupBean
         bean.setTargetName(tName);
         bean.setTargetType(tType);
      }
      bean.setPageInfo(pageInfo);

      // The advanced-options page saves its directory fields every time, but saves the collapsible
      // advanced section only when that section's fields were part of the submit.
      if (pageName.equals(REPLN_OPT_PAGE)) {
         // Process the advanced configuration options page.
         boolean saveAdvOpts = true;

         String srcDir = getReqParameter(request, "src_dir_obj");
         String destDir = getReqParameter(request, "dest_dir_obj");
         String isDirObj = getReqParameter(request, "sel_dir_obj");
         removeCachedObject(pageInfo, "DestCredsWarning");

         bean.setSourceDirectoryObject(srcDir);
         bean.setDestDirectoryObject(destDir);
         // On "goto" the cached show state decides, and a missing state counts as hidden. A "show"
         // from showAdvRepOpt skips saving, and "change_dir_type" also follows the cached state.
         // Any other event saves.
         if (event != null && event.equalsIgnoreCase("goto")) { // use the cached show state
             Boolean showState = (Boolean) getCachedObject(pageInfo, "showAdvRepOpt");
             saveAdvOpts = (showState == null ? false : showState.booleanValue());
         }  else if (event !=null && event.equals("show"))  {  // perform show operation
            String source = getReqParameter(request, "source");
            if (source != null && source.equals("showAdvRepOpt"))
               saveAdvOpts = false;
         }  else if ("change_dir_type".equals(event))  {  // perform change directory operation
            // An unticked checkbox is not submitted, so null means false; otherwise only "on", in
            // any case, turns directory objects on.
            if (isDirObj == null) 
               bean.setIsUsingDirObject(false);
            else bean.setIsUsingDirObject(isDirObj.equalsIgnoreCase("on"));
             Boolean showState = (Boolean) getCachedObject(pageInfo, "showAdvRepOpt");
             saveAdvOpts = (showState == null ? false : showState.booleanValue());
            // Runs after the directory-object flag is updated, so the defaults match the newly
            // chosen directory type.
            setDefaultDir(bean, pageInfo);
         }
         if (saveAdvOpts) {
            // If fields from the advanced options section were in the last submit we should save them.
            String dml = getReqParameter(request, "dml_changes");
            String ddl = getReqParameter(request, "ddl_changes");
            String bidir = getReqParameter(request, "bidirectional");
            String capture_name = getReqParameter(request, "capture_name");
            String prop_name = getReqParameter(request, "prop_name");
            String apply_name = getReqParameter(request, "apply_name");
            String captureType = getReqParameter(request, "capture_type");
            String downstreamDB = getReqParameter(request, "downstreamDB");
            String logparamname = getReqParameter(request, "logparamname");

            // Each checkbox follows the same rule: missing means off, and "on" in any case means
            // on.
            if (dml != null)
               bean.setDMLChanges(dml.equalsIgnoreCase("on"));
            else
               bean.setDMLChanges(false);

            if (ddl != null)
               bean.setDDLChanges(ddl.equalsIgnoreCase("on"));
            else
               bean.setDDLChanges(false);

            if (bidir != null)
               bean.setBidirectional(bidir.equalsIgnoreCase("on"));
            else
               bean.setBidirectional(false);

            // Names are stored in upper case, and each queue name is derived from its process
            // name. For example, "cap1" gives CAP1 and the queue CAP1_QUEUE. A blank or
            // whitespace-only name clears both the process name and the queue name.
            if (capture_name != null && !capture_name.trim().equals("")) {
               bean.setCaptureName(capture_name.toUpperCase());
               bean.setSrcQueueName(bean.getCaptureName()+"_QUEUE");
            } else {
               bean.setCaptureName(null);
               bean.setSrcQueueName(null);
            }
            if (prop_name != null && !prop_name.trim().equals(""))
               bean.setPropagateName(prop_name.toUpperCase());
            else
               bean.setPropagateName(null);
            if (apply_name != null && !apply_name.trim().equals("")) {
               bean.setApplyName(apply_name.toUpperCase());
               bean.setDestQueueName(bean.getApplyName()+"_QUEUE");
            } else {
               bean.setApplyName(null);
               bean.setDestQueueName(null);
            }
            // One surrounding pair of double quotes is removed, so "\"DB1.X\"" is stored as DB1.X.
            // Text without quotes is kept as entered, and blank text clears the value.
            if (downstreamDB != null && !downstreamDB.trim().equals(""))
               if (downstreamDB != null && downstreamDB.startsWith("\"") && downstreamDB.endsWith("\"")) {
                   bean.setDwnSrcGlobalName(downstreamDB.substring(1, downstreamDB.length()-1));
                } else
	               bean.setDwnSrcGlobalName(downstreamDB);
            else
               bean.setDwnSrcGlobalName(null);
            // The capture type is applied only on a "change_capture_type" event; on other events,
            // or with an unknown value, the earlier downstream flag is kept.
            if ("change_capture_type".equals(event)) {
                if ("downstream_capture".equals(captureType))
                   bean.setConfigDownstream(true);
                else if ("local_capture".equals(captureType))
                   bean.setConfigDownstream(false);
            }

            // Log parameters are set only for downstream capture with a non-empty parameter name;
            // in every other case they are turned off and the name is cleared.
            if (bean.getConfigDownstream() && logparamname != null && !logparamname.equals("")) {
               bean.setConfigLogParams(true);
               bean.setLogArchiveDestParam(logparamname);
            } else {
               bean.setConfigLogParams(false);
               bean.setLogArchiveDestParam(null);
            }
         }
      }
      else if (SCHEMA_PAGE.equals(pageName) || TABLE_PAGE.equals(pageName) ||
               GLOBAL_EXCLUDE_PAGE.equals(pageName) || WIZARD_PAGE2DBC.equals(pageName)) {
         if (bean.isGlobalRule() || bean.isSchemaRule()) {
           saveSchemaPage(pageInfo); 
         }
         else if (bean.isTableRule()) {
           saveTablePage(pageInfo); 
         }
        
      }

    }


/*
 * Validates and stores the user's input on the Streams setup wizard pages, keeping everything in
 * the session's StreamSetupBean fetched through getBean. handleProcessConfigPage first saves the
 * posted form into the bean. On a forward move it then checks directory objects or paths, process
 * names and queue relationships, a destination archive-log precheck for bidirectional setups, and
 * the downstream database name. Any error sends the user back to the same page. The other helpers
 * fill in default process names and DATA_PUMP_DIR directories, save schema selections for include
 * or exclude rules, and save per-table subset conditions. Connections to the destination come from
 * StreamSetupCommandHandler and are closed straight after each lookup.
 */

  
  /***
   * Handle the process configuration page.
   */
  private String handleProcessConfigPage(PageInfo pageInfo)
  {
    // get the request
    HttpServletRequest request = pageInfo.getServletRequest();
    // The current page name is the return value whenever the user must stay on this page.
    String pageName = getReqParameter(request, "pageName");
    // Assume a forward move; the two change events below replace this with the current page name,
    // which skips all validation.
    String nextPage = SCHEDULE_PAGE;
    String event = getReqParameter(request, "event");
    // When the bean is null, nothing is saved or checked and SCHEDULE_PAGE is returned directly.
    StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
    // Errors are keyed by a localized label, so a second error under the same label replaces the
    // first. For example, when both directory objects are missing, only one DOBJ entry remains.
    Hashtable errors = new Hashtable();

    // rb holds setup messages from the request's bundle; streamsBundle is loaded for the client
    // locale and supplies the process-name and validation messages.
    ResourceBundle rb = NLSUtil.getBundle(StrmSetupMsg.class.getName(), request);
    ResourceBundle streamsBundle = ResourceBundle.getBundle(StreamsMsg.class.getName(),
                        NLSUtil.getClientLocale(request));
    // By default there are no errors.
    boolean hasError = false;
    
    if ( bean != null )
    {
      // The bean is saved before anything is read from it, so every check below sees the values
      // just posted.
      saveForm(pageInfo);
      
      // In path mode these same two bean fields hold directory paths instead of object names.
      String srcDir = bean.getSourceDirectoryObject();
      String destDir = bean.getDestDirectoryObject();
      
      // These events only redisplay the page after a choice changes, so they must not trigger
      // validation of a half-filled form.
      if ( "change_capture_type".equals(event) )
      {
        nextPage = pageName;
      }
      else if ( "change_dir_type".equals(event) )
      {
        nextPage = pageName;
             
      }
       // Validation runs only when leaving for the schedule page, or when the current page name
       // itself equals SCHEDULE_PAGE.
       if ( SCHEDULE_PAGE.equals(nextPage)    )
      {
              // In object mode each name is resolved to a server path before comparison; in path
              // mode the entered strings are compared directly.
              if ( bean.isUsingDirObject() )
              {
        // Check that two directory objects are specified.
        if ( (srcDir == null) || srcDir.trim().equals("") )
        {
          errors.put(rb.getString("DOBJ"), 
                     rb.getString("MISSING_DIROBJ"));
          hasError = true;
        }            
        if ( (destDir == null) || destDir.trim().equals(""))
        {
          errors.put(rb.getString("DOBJ"), 
                     rb.getString("MISSING_DIROBJ"));
          hasError = true;
        }
        
        // Resolve both directory objects to their paths on the databases
        // and verify that the paths are not the same.
        if ( (srcDir != null) && !srcDir.trim().equals("") &&
             (destDir != null) && !destDir.trim().equals("") )
        {
            // Declared outside the try so the catch block can close a connection left open by a
            // failed lookup.
            Connection destConn = null;
          
            try
            {
              String srcPath = null;
              String destPath = null;
              StreamSetupCommandHandler handler = 
                    StreamSetupCommandHandler.getInstance();
              EMConnection srcConn = bean.getEMConnection();      
              // Without a source connection, srcPath stays null, so the INVALID_DIROBJ check below
              // also fires for srcDir.
              if(srcConn!=null){
              srcPath = handler.getDirectoryPath(srcConn,
                                                 srcDir); 
              }
              
              else
              {
                 errors.put(rb.getString("CONN_PROBLEM"), 
                          rb.getString("DB_CONN_ISSUE"));
              }
              // An object name that resolves to an empty or null path is reported under the object
              // name itself.
              if (srcPath == null || srcPath.trim().equals(""))
              {
                   errors.put(srcDir, 
                       rb.getString("INVALID_DIROBJ"));
                   hasError = true;
              }                                     
              // A fresh destination connection is opened for this single lookup and closed right
              // after it.
              destConn = handler.getDestConnection(bean, pageInfo);
              if(destConn!=null){
              destPath = handler.getDirectoryPath(destConn,
                                                  destDir);
              destConn.close(); destConn = null;
              } 
              else
              {
                 errors.put(rb.getString("CONN_PROBLEM"), 
                          rb.getString("DB_CONN_ISSUE"));
              }            
              // The unique-path check needs both resolved paths; the helper adds its own
              // COMMON_DIR_PATH entry, and that entry alone blocks navigation through the final
              // errors.size() test.
              if(destPath != null && !destPath.trim().equals(""))
              {
                 verifyUniqueImpExpPath(srcPath, destPath,
                                        bean, errors, rb); 
              }
              else
              {
                  errors.put(destDir, 
                      rb.getString("INVALID_DIROBJ"));
                 hasError = true;
              }
            }
            catch( SQLException sqex )
            {
              // A SQLException from either lookup lands here; the destination connection is closed
              // quietly so it does not leak.
              if ( destConn != null ) 
              {
                try
                {
                  destConn.close();
                }
                catch( SQLException se ) { }
                destConn = null;
              }
              if (s_log.isDebugEnabled())                
                s_log.debug("Error getting source & destination "
                            + "directory objects path : " + sqex.toString());
              // We really don't have way to indicate the exact problem. So
              // just say its an invalid directory object.
              errors.put("exception",  //$NON-NLS-1$
                         rb.getString("INVALID_DIROBJ"));
              hasError = true;
            }
        }  
              }  
         else 
         {
          // Check that two directory paths are specified.
        if ( (srcDir == null) || srcDir.trim().equals(""))
        {
          // Missing paths are keyed under DPATH, parallel to the DOBJ keys of object mode.
          errors.put(rb.getString("DPATH"), 
                     rb.getString("MISSING_DIRPATH"));
          hasError = true;
        }
        // The comparison runs when destDir is present, even if srcDir was blank.
        if ( (destDir == null) || destDir.trim().equals(""))
        {
          errors.put(rb.getString("DPATH"), 
                     rb.getString("MISSING_DIRPATH"));
          hasError = true;
        }
        else 
        {
          // Verify that the two directory paths are not
          // the same
          verifyUniqueImpExpPath(srcDir, destDir,
                                     bean, errors, rb);   
        }      
       }
       // Process names get two kinds of check. If any name is blank, validateProcNames decides
       // whether blanks are allowed. If all three are filled in, the handler checks that their
       // queues relate correctly.
       String capture_name = bean.getCaptureName();
       String prop_name = bean.getPropagateName();
       String apply_name = bean.getApplyName();
       if((capture_name == null || capture_name.trim().toString().equals("")) ||
          (prop_name == null || prop_name.trim().toString().equals("")) ||
          (apply_name == null || apply_name.trim().toString().equals("")))
       {
          // This reports blanks only when the version or rule settings require explicit names.
          validateProcNames(bean, errors, streamsBundle);
       }
       else 
       {
                boolean valid = true;
                StreamSetupCommandHandler hand = StreamSetupCommandHandler.getInstance();
                try
                {        
                // Both calls are the same except for the final flag, which passes whether the page
                // is in grid control.
                if(isGridControl(pageInfo))                 
                    valid = hand.validateQueueRelationship(pageInfo, getEMConnection(pageInfo), bean, capture_name, 
                                                        prop_name, apply_name,true);
                else 
                     valid = hand.validateQueueRelationship(pageInfo, getEMConnection(pageInfo), bean, capture_name, 
                                                         prop_name, apply_name,false);
                }                                           
                catch(AdminObjectException ex) 
                {         
                  // The handler failing differs from a relationship being invalid. The error is
                  // shown at once and the user stays on the page, which skips the bidirectional
                  // and downstream checks.
                  errors.put(streamsBundle.getString("VALIDATION_ERROR"),
                                streamsBundle.getString("DISTRIB_ERROR"));

      
                   setErrorMessage(request,"","error", streamsBundle.getString("VALIDATION_ERROR"), errors);

                   return getReqParameter(request, "pageName");
                      
                }                                                          
                // A false result means the named capture, propagation and apply processes do not
                // fit together; the error is added and validation continues.
                if(!valid)
                {
                    errors.put(rb.getString("ERROR"), 
                           rb.getString("MISSING_RELATIONSHIP"));
                    hasError = true;
                  
                }
                                          
          }                     
          
          // run precheck if bidirectional is chosen                                   
              if( bean.getBidirectional() )
              {
                  // Bidirectional replication captures changes at the destination too, so the
                  // destination's log mode is checked before moving on.
                  Connection destConn = null;
                
                  try
                  {
                    StreamSetupCommandHandler handler = 
                        StreamSetupCommandHandler.getInstance();
                    destConn = handler.getDestConnection(bean, pageInfo);
                    // An unavailable destination connection is recorded as an error, and the later
                    // errors.size() test blocks navigation.
                    if ( destConn == null )
                    {
                      errors.put(rb.getString("CONN_PROBLEM"), 
                                 rb.getString("DB_CONN_ISSUE"));
                    }
                    else
                    {
                     // checkForDBArchiveMode is given the open destination connection, and only a
                     // case-insensitive NOARCHIVELOG result blocks the wizard.
                     String mod = checkForDBArchiveMode(destConn);
                     if(mod!=null && mod.equalsIgnoreCase("NOARCHIVELOG"))
                     {  
                      // The message is built from titleText and mainText keys and stored as the
                      // "errors" request attribute directly, not through setErrorMessage as the
                      // other errors are.
                      errors.put(new String("titleText"), 
                                 rb.getString("ERROR"));
                     errors.put(new String("mainText"), 
                                 rb.getString("DEST_CONFIG_PROBLEM_MSG"));  
                     setReqAttribute(request, "errors", errors);
       
                 
                   // In grid control the message also gets a link to the database recovery page,
                   // where archive log mode can be enabled.
                   if ( bean.isGridControl() ) 
                  {  
                     String link = rb.getString("ENABLE_ARCHIVE_LOG_MODE");
                      type = "oracle_database";
                      target = bean.getTarDB();
                    
                       HashMap parameter = new HashMap();
                       parameter.put("target", target);
                       parameter.put("type", type);
               
                       Hashtable urls = new Hashtable();                          
                     // The URL is the request context path plus
                     // /console/database/instance/recovery, with target (the bean's destination
                     // database) and type "oracle_database" passed as parameters.
                     String url = URLUtil.getURL(request.getContextPath() + "/console/database/instance/recovery", parameter);
                                 
                          // The link text serves as the key both in msgUrls and, with an empty
                          // value, in errors, which ties the URL to its message line.
                          urls.put(link, url);
                          errors.put(link, "");

                        setReqAttribute(request, "msgUrls", urls);  
                     }         
                                          // The connection is closed before the early return,
                                          // because the catch below does not run on that path.
                                          if ( destConn != null )
                                             {
                                        destConn.close();
                        destConn = null;
                                             }
                                                    
                        // This returns before the downstream check and the general error display,
                        // so only the archive-log message is shown.
                        return getReqParameter(request, "pageName"); 
                  }       
                  else 
                  {
                       // Archive logging is on, so the connection is released and validation
                       // continues.
                       if ( destConn != null )
                         {
                            destConn.close();
                            destConn = null;
                          }
                   }                
                
          }      
              
                   }
                   catch ( Exception e ) 
                   {
                    // Any exception in the precheck is swallowed after closing the connection;
                    // validation then continues as if the precheck had passed.
                    if ( destConn != null ) 
                    {
                      try
                      {
                        destConn.close();
                      }
                      catch( SQLException se ) { }
                      destConn = null;
                    }
                   
              }                                       
         }
       
       
       // Downstream capture needs the source global name; a blank value is recorded without
       // setting hasError, and errors.size() still catches it.
       if ( bean.getConfigDownstream() )
      {
       String db = bean.getDwnSrcGlobalName();
       if((db == null || db.trim().toString().equals("")))
       {
            errors.put(rb.getString("DOWNSTREAM_DB"), 
                           rb.getString("EMPTY_DOWNSTREAM_DB"));
          
       } 
      
     }
     // hasError and a non-empty table both block; several checks only add entries, so the size
     // test is what catches those.
     if(hasError || errors.size() > 0)
     {
          // All gathered errors are shown together under the generic ERROR title.
          setErrorMessage(request, "", "error",
                       rb.getString("ERROR"), errors);
           return getReqParameter(request, "pageName");
    }    
  }
   
   }
   
      
      // Reached with no errors, after a change event, or when the bean is null.
      return nextPage;
   
 }
   
  /***
   * Validate that the two paths are unique in case
   * one host holds both the source and the destination
   * @param srcPath source directory path
   * @param destPath destination directory path
   * @param bean stream bean
   * @param errors Hashtable to get errors
   * @param rb Resource bundle to map error
   * codes to a string.
   * @return true if unique
   */
  private boolean verifyUniqueImpExpPath(String srcPath,
                                         String destPath,
                                         StreamSetupBean bean,
                                         Hashtable errors,
                                         ResourceBundle rb)
  {
    // Paths are treated as unique unless both are known and both databases sit on the same host.
    boolean isUnique = true;       
    // Paths on different hosts cannot clash. A missing host name on either side also skips the
    // check.
    if ( (srcPath != null) && (destPath != null) &&
         (bean.getSourceDescriptor().getHostName() != null) &&
         (bean.getDestHost() != null) &&
         ((bean.getSourceDescriptor().getHostName()).equals(bean.getDestHost())) )
    {
                // File.equals compares the two pathnames lexically; it does not resolve links or
                // relative parts.
                File src = new File(srcPath);
                File dest = new File(destPath);
                if ( src != null && dest != null )
                {
                  if ( src.equals(dest) )
                  {
                    isUnique = false;               
                    // Callers such as setDefaultDir pass null errors and bundle to get only the
                    // boolean result, with no message recorded.
                    if((errors!=null)&&(rb!=null))
                    {
                       errors.put(rb.getString("DP_DIR"), 
                                rb.getString("COMMON_DIR_PATH"));
                    }
                   } 
                } 
    }             
          
    return isUnique;    
  }
    
  
  /**
  * Generate default capture,propagate and apply ProcessName
  */ 
  
  private void setDefaultProcNames(StreamSetupBean bean)
  {
    if ( bean != null )
    {
      // Explicit process names are required when the source is older than 10.2.0, when schemas or
      // tables are excluded, when included tables carry subset conditions, or when the destination
      // is older than 10g. validateProcNames uses the same rule.
      boolean condition = !bean.getEMConnection().isVersionEqualOrHigher("10.2.0");
      
      Vector objList = bean.getExcludedSchemas();
      if ( objList != null && objList.size() > 0 )
        condition = true;
      
      objList = bean.getExcludedSchemaTables();
      if ( objList != null && objList.size() > 0 )
        condition = true;
      
      if ( bean.getIncludeTableDataSource() != null )
      {
        HashMap subsetTables = bean.getIncludeTableDataSource().getTablesWithSubsets();
        if ( subsetTables != null && subsetTables.size() > 0 )
          condition = true;
      }
      
      // A destination prior to 10g also needs the process names
      sqlGen = StreamSetupSQLGenerator.getInstance();
      // A destination before 10g also forces the names to be set, even when every other test
      // passed.
      if ( !sqlGen.isVersionEqualOrHigherTo10g(bean.getDestVersion()) )
        condition = true;
      
      if (condition)
      {
        // Names are derived from the first dot-separated part of the database name. For example,
        // "orcl.world" gives ORCL$CAP, APPLY$_ORCL_1 and PROPAGATION$_1.
        String source =  bean.getDBName();
        StringTokenizer srcTokens;
        if ( source != null )
        {        
          String src;
          srcTokens = new StringTokenizer(source, ".");
          if (srcTokens != null)
            src = srcTokens.nextToken();
          else
            src = null;
          // Falls back to the whole upper-cased database name when no first part is available.
          if(src == null)
          {
            // Only blank names are filled, so names the user already typed are kept.
            if(bean.getCaptureName() == null || bean.getCaptureName().equals(""))
            {
              bean.setCaptureName(source.toUpperCase()+"$CAP");
            }
            if(bean.getApplyName() == null || bean.getApplyName().equals(""))
            {
              bean.setApplyName("APPLY$_"+(source.toUpperCase())+"_1");
            }         
          }  
          else
          {
            if(bean.getCaptureName() == null || bean.getCaptureName().equals(""))
            {
              bean.setCaptureName((src.toUpperCase())+"$CAP");
            }
            if(bean.getApplyName() == null || bean.getApplyName().equals(""))
            {
              bean.setApplyName("APPLY$_"+(src.toUpperCase())+"_1");
            }               
          }
          // The propagation default is a fixed name and does not depend on the database name.
          if(bean.getPropagateName() == null || bean.getPropagateName().equals(""))
          {
            bean.setPropagateName("PROPAGATION$_1");
          }
        }       
      }
    }
  }
  
  /**
  * Validate the mandatory capture, propagate and apply names
  * @param bean stream bean
  * @param errors Hashtable to get errors
  * @param rb Resource bundle to map error
  * codes to a string.
  */
  
  private void validateProcNames(StreamSetupBean bean, 
                                 Hashtable errors, 
                                 ResourceBundle rb)
  {
    if (bean != null && errors != null)
    {
      // This is the same condition as in setDefaultProcNames, so a name is mandatory exactly when
      // a default would have been generated for it.
      boolean condition = !bean.getEMConnection().isVersionEqualOrHigher("10.2.0");
      
      Vector objList = bean.getExcludedSchemas();
      if ( objList != null && objList.size() > 0 )
        condition = true;
      
      objList = bean.getExcludedSchemaTables();
      if ( objList != null && objList.size() > 0 )
        condition = true;
      
      if ( bean.getIncludeTableDataSource() != null )
      {
        HashMap subsetTables = bean.getIncludeTableDataSource().getTablesWithSubsets();
        if ( subsetTables != null && subsetTables.size() > 0 )
          condition = true;
      }
      
      // A destination prior to 10g also needs the process names
      sqlGen = StreamSetupSQLGenerator.getInstance();
      if ( !sqlGen.isVersionEqualOrHigherTo10g(bean.getDestVersion()) )
        condition = true;
      
      if (condition)
      {
        
        // Each blank name adds its own NO_EMPTY entry under a separate label, so all three can be
        // reported at once.
        if(bean.getCaptureName() == null || bean.getCaptureName().equals(""))
        {
          errors.put(rb.getString("CAPTURE_NAME"), rb.getString("NO_EMPTY")); 
        }
        
        if(bean.getPropagateName() == null || bean.getPropagateName().equals(""))
        {     
          errors.put(rb.getString("PROPAGATE_NAME"), rb.getString("NO_EMPTY"));
        }
        
        if(bean.getApplyName() == null || bean.getApplyName().equals(""))
        {  
          errors.put(rb.getString("APPLY_NAME"), rb.getString("NO_EMPTY"));
        }         
      }
    }
  }
  
  /**
  * Set the source and destination directories to the default directory
  * ('DATA_PUMP_DIR') where it exists; the destination one only if its path
  * differs from the source path on the same host.
  * @param bean stream bean
  * @param pageInfo PageInfo to get connections.
  */
  private void setDefaultDir(StreamSetupBean bean, PageInfo pageInfo)
  {
    Connection destConn = null;
    try
    {
      String srcPath = null;
      String destPath = null;
      String defDir = "DATA_PUMP_DIR";
      // Both fields are cleared first, so a directory the server lacks ends up blank rather than
      // keeping an old value.
      bean.setSourceDirectoryObject("");
      bean.setDestDirectoryObject("");
      
      StreamSetupCommandHandler handler = 
          StreamSetupCommandHandler.getInstance();
      EMConnection srcConn = bean.getEMConnection();                   
      if (srcConn != null){
        // The lookup resolves the DATA_PUMP_DIR object to its path on the source database.
        srcPath = handler.getDirectoryPath(srcConn, defDir); 
      }
      if (srcPath != null && !srcPath.trim().equals(""))
      {
             // Object mode stores the object name and path mode stores the resolved path, matching
             // what handleProcessConfigPage later validates.
             if (bean.isUsingDirObject() )
               bean.setSourceDirectoryObject(defDir);
        else
               bean.setSourceDirectoryObject(srcPath);
      }      
      
      // The destination connection is used for this one lookup and closed at once.
      destConn = handler.getDestConnection(bean, pageInfo);
      if ( destConn != null){             
      destPath = handler.getDirectoryPath(destConn, defDir);
      destConn.close(); destConn = null;
      }
      // The destination default is applied only when its path differs from the source path on the
      // same host, because a shared path would fail validation later.
      if ((destPath != null && !destPath.trim().equals(""))&&
                                 verifyUniqueImpExpPath(srcPath, destPath,
                                                        bean, null, null ))
                                                          {
               if (bean.isUsingDirObject() )
               bean.setDestDirectoryObject(defDir);
        else
               bean.setDestDirectoryObject(destPath);
      }       
    }
    catch( SQLException sqex )
    {
      // On a SQLException, whatever was set before the failure is kept; the destination connection
      // is closed and the error is not reported.
      if ( destConn != null ) 
      {
        try
        {
          destConn.close();
        }
        catch( SQLException se ) { }
        destConn = null;
      }
      
    }   
  } 
  /***
   * Save the selected schemas on the schema global transformation rules
   * page or capture rule page.  There are 2 versions of this page:
   * - Global rules for excluding schemas
   * - Capture rules for including schemas
   */
  private void saveSchemaPage(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The page name decides which list receives the selection: GLOBAL_PAGE means excluded schemas,
    // and anything else means included schemas.
    String pageName = getReqParameter(request, "pageName"); 
    StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);

    if ( bean != null && pageName != null )
    {
      ServletRequestDataSet dset = new ServletRequestDataSet(request, 
                                               "schemaList"); 
      // Selected rows come from the "schemaList" table in the posted request, as row indices.
      int[] selectedIndices = 
            MultipleSelectionBean.getSelectedIndices(dset);

      try
      {
        SchemaList schemaList = 
            pageName.equals(GLOBAL_PAGE) ?  
                bean.getExcludeSchemaDataSource() :
                      bean.getIncludeSchemaDataSource();

        // The indices are applied to the list before the selected schemas are read back and copied
        // into the bean.
        schemaList.setSelected(selectedIndices);
        schemaList.getSelectedSchemas();

        if ( pageName.equals(GLOBAL_PAGE) )
        {
          bean.setExcludedSchemas(schemaList.getSelectedSchemas());
        }
        else
        {
          bean.setIncludedSchemas(schemaList.getSelectedSchemas());
        }
      }
      catch(AdminObjectException ex)
      {
        // An AdminObjectException is shown with its own text under the ERROR label; the bean keeps
        // its previous schema selection.
        ResourceBundle setupBundle = 
              ResourceBundle.getBundle(StrmSetupMsg.class.getName(), 
                     NLSUtil.getClientLocale(request));
        Hashtable errors = new Hashtable();
        errors.put(setupBundle.getString("ERROR"),
                   ex.toString());
        setErrorMessage(request, "", "error", 
                         "ERROR", errors);
      }
    }
  }

  /***
   * Save the subset conditions entered for the included tables.
   */
  private void saveTablePage(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest(); 
    getReqParameter(request, "pageName");
    StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
    // Subset conditions are saved only when the source connection is at version 10.1.0 or higher;
    // otherwise the posted conditions are ignored.
    boolean is10g = getEMConnection(pageInfo).isVersionEqualOrHigher("10.1.0");
    if ( is10g )
    {
      TableList tableList = bean.getIncludeTableDataSource();
      // Row i of the included-table list is paired with the request parameter
      // "excludeTableList:subsetCondition:i". For example, row 2 reads
      // excludeTableList:subsetCondition:2.
      for(int i=0; i< tableList.getRowCount();i++)
        {
          String subsetcond = 
          getReqParameter(request,
"excludeTableList:subsetCondition:"+i);
          // Blank conditions are skipped, so clearing a field adds nothing; any value is trimmed
          // before it is stored.
          if(subsetcond !=null && !(subsetcond.trim().equals("")))
          tableList.addSubsetRule(i,subsetcond.trim());
        }

    }          
  }


  private String checkForObjSelError(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String    reqPage =  getReqParameter(request,"pageName");
    StreamSetupBean bean =(StreamSetupBean)getBean(pageInfo);
    if(bean == null)
    {
      return null;
    }
    if (( reqPage != null) && (reqPage.equals(SCHEMA_PAGE)))
    {
      Vector selected = bean.getIncludedSchemas();
      if ((selected != null) && (selected.size()>0))
      {
        try
        {
          if(bean != null)
          {
            if(bean.getUnsupportedErrorShown() == false)
            {
              boolean hasUnsupported = checkUnsupportedDatatypes(pageInfo);
              if(hasUnsupported == false)
              {
                return null;
              }
              else
              {
                bean.setUnsupportedErrorShown(true);
                return getReqParameter(request, "pageName");
              }
            }
            else
            {
              return null;
            }
          }
        }
        catch (Exception ex)
        {
          ResourceBundle rb = ResourceBundle.getBundle(StrmSetupMsg.class.getName(),NLSUtil.getClientLocale(request));
          Hashtable errors = new Hashtable();
          errors.put(rb.getString("ERROR"), ex.toString());
          setErrorMessage(request, "", "error", "ERROR", errors);
          return getReqParameter(request, "pageName");
        }
      }
      else
      {
        Hashtable errors = new Hashtable();
        ResourceBundle rb = NLSUtil.getBundle(StrmSetupMsg.class.getName(),request);
        setErrorMessage(request, rb.getString("NO_SCHEMA_MESG"), "error", rb.getString("ERROR"), errors);
        return getReqParameter(request, "pageName");
      }
    }
    else if (( reqPage != null) && (reqPage.equals(TABLE_PAGE)) && (bean != null))
    {
      Vector selectedTables = bean.getIncludeTableDataSource().getTables();
      Vector selectedSubset = bean.getIncludedSubset();
      boolean hasTableError = false;
      boolean hasSubsetError = false;
      if ((selectedTables==null) || (selectedTables.size()<=0))
      {
	hasTableError = true;
      }
      if ((selectedSubset==null) || (selectedSubset.size()<=0))
      {
	hasSubsetError = true;
      }
      if (hasTableError && hasSubsetError)
      {
        Hashtable errors = new Hashtable();
        ResourceBundle rb = NLSUtil.getBundle(StrmSetupMsg.class.getName(),request);
        setErrorMessage(request, rb.getString("NO_TABLE_MESG"), "error", rb.getString("ERROR"), errors);
        return getReqParameter(request, "pageName");
      }
      try
      {
        if(bean.getUnsupportedErrorShown() == false)
        {
          boolean hasUnsupported = checkUnsupportedDatatypes(pageInfo);
          if(hasUnsupported == false)
          {
            return null;
          }
          else
          {
            bean.setUnsupportedErrorShown(true);
            return getReqParameter(request, "pageName");
          }
        }
        else
        {
          return null;
        }
      }
      catch (Exception ex)
      {
        ResourceBundle rb = ResourceBundle.getBundle(StrmSetupMsg.class.getName(),NLSUtil.getClientLocale(request));
        Hashtable errors = new Hashtable();
        errors.put(rb.getString("ERROR"), ex.toString());
        setErrorMessage(request, "", "error", "ERROR", errors);
        return getReqParameter(request, "pageName");
      }
    }
    else if (( reqPage != null) && (reqPage.equals(TTS_PAGE)) && (bean != null))
    {
      Vector selectedTS = bean.getSelectedTS();
      boolean hasTTError = false;
      if ((selectedTS==null) || (selectedTS.size()<=0))
      {
	hasTTError = true;
      }
      if (hasTTError)
      {
        Hashtable errors = new Hashtable();
        ResourceBundle rb = NLSUtil.getBundle(StrmSetupMsg.class.getName(),request);
        setErrorMessage(request, rb.getString("NO_TTS_MESG"), "error", rb.getString("ERROR"), errors);
        return getReqParameter(request, "pageName");
      }
    }
    return null;
  }

  private String handleCredsPage(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String user = getReqParameter(request,"strm_admin");
    String pwd = getReqParameter(request,"strm_pwd");
    String tarDB = getReqParameter(request,"tarDB");
    if (tarDB != null && tarDB.startsWith("\"")&&(tarDB.endsWith("\"")))
      tarDB = tarDB.substring(1, tarDB.length()-1);
    getReqParameter(request,"pageName");

    String nextPage = REPLN_OPT_PAGE;
    StreamSetupCommandHandler hand  = StreamSetupCommandHandler.getInstance();
    String type = hand.getTargetType(tarDB, pageInfo);

    if (pageInfo != null)
    {
      EMConnection conn = LovController.getSpecialEMConnection(pageInfo);
      if(conn != null)
      {
        try
        {
          conn.close();
        }
        catch(SQLException se)
        {
        }
      }
    }
    if(((tarDB!= null) && (tarDB.trim().equals("") == false)))
    {
      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      if(bean != null)
      {

        bean.setDestStrmUser(user);
        bean.setDestStrmSecretPwd(pwd);
        bean.setTarDB(tarDB);
        bean.setDestTargetName(tarDB);
        if(type != null)
        {
          bean.setDestTargetType(type);
        }

        if(tarDB.equals(bean.getSourceName()))
        {
          ResourceBundle rb = NLSUtil.getBundle(StrmSetupMsg.class.getName(),request);
          Hashtable errors = new Hashtable();
          setErrorMessage(request, rb.getString("SRC_DEST_SAME"), "error", rb.getString("ERROR"), errors);
          return getReqParameter(request, "pageName");
        }

        if(bean.isGridControl() == true)
        {
          String valid = checkSQLName(request,tarDB);
          if(valid != null)
          {
            return getReqParameter(request, "pageName");
          }
        }
      }

      if (REPLN_OPT_PAGE.equals(nextPage))
      {
        Hashtable errors = new Hashtable();
        boolean hasError = false;
        ResourceBundle rb = NLSUtil.getBundle(StrmSetupMsg.class.getName(),request);
        if (user == null || user.equals(""))
        {
          errors.put("strm_admin", rb.getString("NOCREDSMSG"));
          hasError = true;
        }

        if (pwd == null || pwd.equals(""))
        {
          errors.put("strm_pwd", rb.getString("NOCREDSMSG"));
          hasError = true;
        }
        if (hasError)
        {
          setErrorMessage(request, "", "error", rb.getString("ERROR"), errors);
          return DEST_OPT_PAGE;
        }
        else
        {
          if (user != null && pwd != null && tarDB != null)
          {
            StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
            if (handler != null)
            {
              if(bean != null)
              {
                String[] dest = handler.getTargetInfo(tarDB, bean.getDestTargetType(), pageInfo);
                boolean valid = false;
                try
                {
                  valid = handler.isValidUser(pageInfo,bean.getDestStrmUser(),bean.getDestStrmPwd(), bean);
                  bean.setDestHost(dest[0]);
                  bean.setDestPort(dest[1]);
                  bean.setDestSid(dest[2]);
                  bean.setDestVersion(dest[3]);
                }
                catch (AdminObjectException ex)
                {
                  if (s_log.isDebugEnabled()) s_log.debug("SQLException ", ex);
                  setErrorMessage(request, rb.getString("INVALID_STRM_ADMIN"), "error", rb.getString("ERROR"), errors);
                  return DEST_OPT_PAGE;
                }

                {
                  bean.setDestStrmUser(user);
                  if(bean.getCreateDestStrmUser() == false)
                  {
                    bean.setDestStrmSecretPwd(pwd);
                  }
                  bean.setTarDB(tarDB);
                  bean.prepareTargetInfo(pageInfo);

                  setDefaultDir(bean,pageInfo);
                  setDefaultProcNames(bean);

                  String      message = null;
                  Hashtable   warnings = null;

                  warnings = (Hashtable)getCachedObject(pageInfo, "DestCredsWarning");

                  sqlGen = StreamSetupSQLGenerator.getInstance();
                  if(  (sqlGen.isVersionEqualOrHigherTo10g(bean.getDestVersion()))
                    && (bean.getDestStrmUser() != null)
                    && ((warnings == null) || (warnings.get(bean.getDestStrmUser().toUpperCase()) == null)))
                  {
                    boolean isLocalStrmAdmin = false;
                    if(handler != null)
                    {
                      Connection destConn = null;
                      try
                      {
                        destConn = handler.getDestConnection(bean,pageInfo);
                        if(destConn != null)
                        {
                          isLocalStrmAdmin = handler.isLocalStrmAdmin(destConn, bean.getDestStrmUser().toUpperCase());
                          destConn.close();
                          destConn = null;
                        }
                      }
                      catch(SQLException se)
                      {
                        if(destConn != null)
                        {
                          try
                          {
                            destConn.close();
                          }
                          catch(SQLException se2)
                          {
                          }
                        }
                      }
                    }

                    if(isLocalStrmAdmin == false)
                    {
                      warnings = new Hashtable();
                      message = rb.getString("NOT_STRM_ADMIN_MESSAGE");
                      warnings.put(bean.getDestStrmUser().toUpperCase(),message);
                      setCachedObject(pageInfo, "DestCredsWarning", warnings);
                    }
                  }
                  else
                  {
                    removeCachedObject(pageInfo, "DestCredsWarning");
                  }
                }
                }
              }
            }

        }
      }
      return nextPage;
    }
    ResourceBundle rb = NLSUtil.getBundle(StrmSetupMsg.class.getName(),request);
    Hashtable errors = new Hashtable();
    setErrorMessage(request, rb.getString("DEST_DB_EMPTY"), "error", rb.getString("ERROR"), errors);
    return getReqParameter(request, "pageName");

  }

  private Object getScheduleBean(PageInfo pageInfo)
  {
    ScheduleBean schBean;
    HttpServletRequest request = pageInfo.getServletRequest();
    schBean = (ScheduleBean)getCachedObject(pageInfo, "SCHEDULEBEAN_"+getEMConnection(pageInfo).getUsername());

    if (schBean == null)
    {
      try
      {
        schBean = new ScheduleBean();
        ConnectionService connSrvc = (ConnectionService) ServiceUtil.getService(pageInfo.getServletContext(),ConnectionService.class.getName());
        OracleConnection repConn = (OracleConnection)connSrvc.getConnection(request);
        schBean.setConnection(repConn);
        schBean.init("now","oneTimeOnly","indefinite",null,null,0,0,true);
        setCachedObject(pageInfo, "SCHEDULEBEAN_"+getEMConnection(pageInfo).getUsername(), schBean);
      }
      catch (SQLException ex)
      {
        s_log.error("SQLException getting repository connection : "+ex.toString(), ex);
      }
    }
    return schBean;
  }

  // caches and returns the StreamSetupBean for the connected user
  public Object getBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession();
    getReqParameter(request, "event");
    Object bean = null;
    StreamSetupBean strmBean=null;


    EMConnection conn = getEMConnection(pageInfo);
    String userName = "";
    if(conn != null)
    userName = conn.getUsername();

    strmBean = (StreamSetupBean)getCachedObject(pageInfo, "objectBean_"+userName);
    if (strmBean == null)
    {
      try
      {
        conn = getEMConnection(pageInfo);
        strmBean = new StreamSetupBean(pageInfo,conn);
        strmBean.setSourceName(getReqParameter(request, "target"));
        strmBean.setTargetType(getReqParameter(request, "type"));

        String version = null;
        if(conn != null)
          version = conn.getDBVersion();

        if((conn != null) && (version != null) && isVersionEqualOrHigherTo10g(version))
        {
          String connectedUser = conn.getUsername();
          if(connectedUser != null)
          {
            boolean isLocalStrmAdmin = false;
            StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
            if(handler != null)
            {
              isLocalStrmAdmin = handler.isLocalStrmAdmin(conn, connectedUser.toUpperCase());
            }

            if((isLocalStrmAdmin == true) || (conn.isVersionEqualOrHigher("10.1.0") == false))
            {
              strmBean.setSrcStrmUser(connectedUser);
              strmBean.setSrcStrmSecretPwd(conn.getPassword());
            }
          }
        }

      }
      catch (CheckFailedException qe)
      {
        Hashtable errors = new Hashtable();
        ResourceBundle rb = NLSUtil.getBundle(StrmSetupMsg.class.getName(),request);
        String error = rb.getString("UNSUPPORTED_SQL_NAME") + " " + getReqParameter(request,"target");
        setErrorMessage(request, error, "error", rb.getString("ERROR"), errors);
        if (s_log.isDebugEnabled())
          s_log.debug("SQLException ", qe);
        return strmBean;
      }
      catch(Exception e)
      {
        Hashtable errors = new Hashtable();

        ResourceBundle rb = NLSUtil.getBundle(StrmSetupMsg.class.getName(),request);
        if(e.getMessage() != null)
        {
          setErrorMessage(request, e.getMessage(), "error", rb.getString("ERROR"), errors);
        }
        if (s_log.isDebugEnabled())
          s_log.debug("Exception ", e);
        return null;
      }

      if(conn != null)
      {
        setCachedObject(pageInfo, "objectBean_"+getEMConnection(pageInfo).getUsername(), strmBean);
        strmBean.setGridControl(isGridControl(pageInfo));
      }
      strmBean.setLocale(NLSUtil.getClientLocale(request));
      if (s_log.isDebugEnabled())
        s_log.debug("##### getBean returning :: " + strmBean);
      return strmBean;
    }
    else
    {
      return strmBean;
    }
  }

 private String validateTarget(HttpServletRequest request)
  {
    String   target = getReqParameter(request, "target");
    // Check validity of the target name, then of the target type
    String result = checkSQLName(request,target);
    if(result == null)
    {
      target = getReqParameter(request, "type");
      result = checkSQLName(request,target);
    }
    return result;
  }

  private String checkSQLName(HttpServletRequest request, String target)
  {
    Hashtable errors = new Hashtable();
    return null;
  }


  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    return null;
  }
  private void setCancelURL(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String cancelURL = null;
    HashMap map = new HashMap();
    String startPage = (String)getCachedObject(pageInfo, "invocationPage");
    map.put("target", getReqParameter(request, "target"));
    map.put("type", getReqParameter(request, "type"));

    if(startPage != null)
    {
      if (startPage.equals("applyMain"))
      {
        map.put("event", "applyMain");
        cancelURL = URLUtil.getURL(request.getContextPath() + "/console/database/dist/streams/apply" , map);
      }
      else if (startPage.equals("captureMain"))
      {
        map.put("event", "captureMain");
        cancelURL = URLUtil.getURL(request.getContextPath() + "/console/database/dist/streams/capture" , map);
      }
      else if (startPage.equals("propagateMain"))
      {
        map.put("event", "propagateMain");
        cancelURL = URLUtil.getURL(request.getContextPath() + "/console/database/dist/streams/propagate" , map);
      }
      else if (startPage.equals("dbMain"))
      {
        map.put("event", "doLoad");
        map.put("pageName", "3");
        cancelURL = URLUtil.getURL(request.getContextPath() + "/console/database/instance/sitemap" , map);
      }
      else if (startPage.equals("setupMain"))
      {
        map.put("event", "showOptions");
        cancelURL = URLUtil.getURL(request.getContextPath() + "/console/database/dist/streams/setup" , map);
      }
      else if (startPage.equals("overviewMain"))
      {
        cancelURL = URLUtil.getURL(request.getContextPath() + "/console/database/dist/streams/streamsOverview" , map);
      }
      else
      {
        map.put("event", "showOptions");
        cancelURL = URLUtil.getURL(request.getContextPath() + "/console/database/dist/streams/setup" , map);
      }
    }
    else
    {
      map.put("event", "showOptions");
      cancelURL = URLUtil.getURL(request.getContextPath() + "/console/database/dist/streams/setup", map);
    }
    setReqAttribute(request, "cancelURL", cancelURL);
  }

/*
 * Drives a servlet-based Streams setup wizard. It turns the numeric "value" request parameter into
 * a wizard page name and keeps the setup bean's current page index in step with the page being
 * shown. It also prepares request attributes for the options page and the recovery page, and
 * gathers warnings before the summary page. The target and type fields are shared by the methods
 * that build console URLs. The bean, the connections and the request attribute helpers all come
 * from inherited StreamsController methods, so each method reads its state from the PageInfo it is
 * given.
 */
/**
 * Wizard step numbers live in two places: the "value" parameter holds the requested step (1 to 4),
 * and the bean holds a current page index (1 to 5), where 5 covers the summary and script editing
 * pages.
 */

    /**
     * Returns true when the requested step is lower than the bean's current page; for example,
     * current page 3 with value "2" gives true. A blank or missing value resets the index to 1,
     * and then parseInt throws, which the catch below absorbs, so the result is false. A
     * non-numeric value or a null bean also gives false.
     */
    private boolean isBackwardMove(PageInfo pageInfo)
      {

        StreamSetupBean bean = (StreamSetupBean) getBean( pageInfo );
        HttpServletRequest request = pageInfo.getServletRequest();
        boolean isBackward = false;

        if ( bean!=null)
        {
          if ( request != null ) 
          {
              String value =  getReqParameter( request, "value");

              if ( value == null || value.trim().equals("") )
              {
                  bean.setCurrentPageIndex(1);
              }

            try 
            {
                 int nextPage = Integer.parseInt(value) ;
                 // The comparison runs before the reset below, so asking for step 1 from page 3
                 // still counts as a backward move even though the index then drops to 1.
                 isBackward  = (bean.getCurrentPage() > nextPage);

                // Any step below 2, including 0 or a negative number, puts the bean back on the
                // first page.
                if ( nextPage < 2 )
                {
                      bean.setCurrentPageIndex(1);
                }
            } catch (NumberFormatException ne)
              {}

          }
        }

        return isBackward;
      }

  /**
   * Records the index of the page about to be shown. Summary and edit scripts give 5, schedule 4,
   * replication options 3, and destination options 2. Any other page name, or a null bean or name,
   * leaves the index as it was. The first if stands apart from the chain, but no name can match
   * both, so only one index is ever set.
   */
  private void setCurrentPageIndex( String pageName, StreamSetupBean bean )
  {
        if ( bean!=null && pageName!=null)
        {
  		    if ((pageName.equals(SUMMARY_PAGE)) || (pageName.equals(EDIT_SCRIPTS_PAGE)))
            {
      			bean.setCurrentPageIndex(5);
      	    }         
            if ( pageName.equals(SCHEDULE_PAGE) )
            {
                bean.setCurrentPageIndex(4);
  	        }
  	        else if ( pageName.equals(REPLN_OPT_PAGE) )
            {
      			bean.setCurrentPageIndex(3);
      	    }
  	        else if ( pageName.equals(DEST_OPT_PAGE) )
            {
     			bean.setCurrentPageIndex(2);
     		}
        } 

  } 

    /**
     * Maps the requested step to a page name. Steps "2", "3" and "4" are fixed. Step "1" depends
     * on the rule type held in the bean. The result is null when the value is missing, falls
     * outside 1 to 4, or the bean is null or has no rule type set.
     */
    private String getPreviousPage( PageInfo pageInfo ) 
    {
        String pageName = null;
        HttpServletRequest request = pageInfo.getServletRequest();

        // value is the index of the page to which the wizard should land
        String pageNumber = getReqParameter(request, "value");

        if (pageNumber != null) 
        {
              // page 1 represents either :
              // schema rule or table rule or global rule or TTS
              if ( pageNumber.equals(ONE) )
              {
                  StreamSetupBean bean = (StreamSetupBean) getBean( pageInfo );

                  if (bean == null)
                      return null;

	               if ( bean.isGlobalRule() )
                  {
    	               // For a global rule, Grid Control shows the global exclusion page, while
    	               // Database Control goes to the destination page.
    	               if ( isGridControl( pageInfo ) == true )
    	               {
     	                    pageName = GLOBAL_EXCLUDE_PAGE;
    	               }
                       else
                       {
        	                pageName = WIZARD_PAGE2DBC;
        	           }
       	          }
                  else if ( bean.isSchemaRule() )
                  {
            	       pageName = SCHEMA_PAGE;
    	          } 
                  else if ( bean.isTableRule() )
                  {
        		        pageName = TABLE_PAGE;
        		   }
                  else if ( bean.isTTS() )
                  {
        		        pageName = TTS_PAGE;
        		  }
              } 
               else if ( pageNumber.equals(TWO) )
              {
                    pageName = DEST_OPT_PAGE;
              } 
              else if ( pageNumber.equals(THREE) ) 
              {
    				pageName = REPLN_OPT_PAGE;
              }
              else if ( pageNumber.equals(FOUR) ) 
              {
    				pageName = SCHEDULE_PAGE;
              }
        }

        return pageName;
    }

  /**
     * Return true is there is any Streams Setup running on the host.
     */
    public boolean isPreviousSetupRunning(PageInfo pageInfo)
    {
        boolean isPreviousSetupRunning = false;

        try 
        {
            StreamsCommandHandler handler = null;

            if (handler == null) 
            {
                handler = StreamsCommandHandler.getInstance();
            }
            isPreviousSetupRunning = handler.isSetupInProgress( getEMConnection(pageInfo) );
           
                       
        } 
        catch (Exception ex) 
        {
            // The errors table is only handed to setErrorMessage; nothing else here reads it
            // afterwards.
            Hashtable errors = new Hashtable();

            ResourceBundle rb = NLSUtil.getBundle(
                    StreamsMsg.class.getName()
                    , pageInfo.getServletRequest() );
            setErrorMessage( pageInfo.getServletRequest(), ex.getMessage(), "error", rb.getString("ERROR"), errors);
        }

        return isPreviousSetupRunning;
    } 
  
    /**
     * Fills the request for the wizard selection page: the bean, the window title, two flags that
     * choose between showing the recovery options and showing the wizard list, info and warning
     * tables with their link URLs, the credentials bean, and the stream admin creation text.
     */
    protected void setShowOptionsRequestAttributes(PageInfo pageInfo)
      {
        HttpServletRequest request = pageInfo.getServletRequest();
      	Hashtable errors = new Hashtable();
      	Hashtable warnings = new Hashtable();
      	Hashtable info = new Hashtable();
        Hashtable urls = new Hashtable();
        String errInfo  = null;
       
        // Set the Default Bean
      	Object bean = getBean(pageInfo);

    	// A bare Object stands in when there is no bean, so the defaultBean and objectBean
    	// attributes are never null.
    	if (bean == null) 
        {
            bean = new Object();
        }
        // have request to refer to the bean
        setReqAttribute( request, "defaultBean", bean );
        setReqAttribute( request, "objectBean", bean);

        ResourceBundle rb = NLSUtil.getBundle(
                StreamsMsg.class.getName()
                , pageInfo.getServletRequest() );

        // Set the window title
        setReqAttribute( request, "STREAMS",  getWindowTitleText(pageInfo) + rb.getString("STREAMS"));

        Boolean showRecoveryOptions = new Boolean(false);
        Boolean selectWizards       = new Boolean(true);

        EMConnection conn = getEMConnection( pageInfo ); 

         // Both the last-setup check and the running-setup check happen only on 10.2.0 or higher.
         // The last-setup issues take precedence, and the running-setup check is reached only when
         // no issues are found.
         if ( conn!=null &&
              conn.isVersionEqualOrHigher("10.2.0")
            )
         {
    	    Vector vLastSetupError = checkLastSetupIssues(pageInfo);	    
    	    // Leftover issues from the last setup switch the page to recovery mode and add an info
    	    // message. That message carries a link back to this servlet with the
    	    // recover_from_prev_error event plus target and type.
    	    if (vLastSetupError!=null && vLastSetupError.size() > 0 )
    	    {
    	        showRecoveryOptions = new Boolean(true);
    	        selectWizards       = new Boolean(false);
    		    errInfo  = rb.getString("INFO_RECOVER_FROM_PREV_ERROR");

                // Resource Bundle
                ResourceBundle dbrb = NLSUtil.getBundle(
                 DBObjectMsg.class.getName()
                 , pageInfo.getServletRequest() );

            info.put("titleText", dbrb.getString("INFORMATION"));
            info.put("mainText", errInfo);
            String link = rb.getString("RECOVER_FROM_PREV_ERROR");
            HashMap parameter = new HashMap();
            parameter.put( "target" , target);
            parameter.put( "type" , type);
            parameter.put( "event", RECOVER_FROM_PREV_ERROR);
            String url = URLUtil.getURL( (request.getContextPath()+ "/console/database/dist/streams/setup"), parameter );
            // The same link text is the key in both urls and info, which is how the page pairs
            // each message link with its URL.
            urls.put( link, url );
            info.put( link, "" );
        }
        
        else if ( isPreviousSetupRunning( pageInfo ) == true )
        {
    	     showRecoveryOptions = new Boolean(true);
    	     selectWizards       = new Boolean(false);
    	     errInfo  = rb.getString("ALREADY_SETUP_RUNNING_ERROR");
    	     
    	     // Resource Bundle
            ResourceBundle dbrb = NLSUtil.getBundle(
                 DBObjectMsg.class.getName()
                 , pageInfo.getServletRequest() );

            info.put("titleText", dbrb.getString("INFORMATION"));
            info.put("mainText", errInfo);
            String link = rb.getString("SHOW_STRM_JOBS");
            HashMap parameter = new HashMap();
            // The query string is fixed and filters the jobs table to STREAM_SETUP_JOB runs; the
            // parameter map is empty, so nothing else is added.
            String url = URLUtil.getURL( (request.getContextPath()+ "/console/jobs/jobsTable?filterStatus=-990&runsOrExecutionsChoice=run&filterName=STREAM_SETUP_JOB&startRow=1&doSearch=go&showAdvSearch=false"), parameter );
            urls.put( link, url );
            info.put( link, "" );
         }
        }

        if (target != null && type != null)
      	{
      	   Hashtable hash = new Hashtable();
      	   if ( hash != null ) { hash.put("type", type); }
      	   if ( hash != null ) { hash.put("target", target); }
      	   hash.put("event",  "createStrmAdmin");
      	   hash.put("previousPage", "setupMain");
      	   // The context path is put in front of the URL built for the setup servlet; the event
      	   // createStrmAdmin and previousPage setupMain tell that servlet where the request came
      	   // from.
      	   String strmAdminURL = request.getContextPath() + URLUtil.getURL("/console/database/dist/streams/setup",  hash);
      	   setReqAttribute( request, "createStrmAdmin", strmAdminURL);
      	}

      // Check if Source Stream Admin is local
     if ( bean!=null && bean instanceof StreamSetupBean )
        {
            StreamSetupBean setupBean = (StreamSetupBean)bean;

          	String source = setupBean.getSrcStrmUser();
    	    if (source != null && getEMConnection(pageInfo).isVersionEqualOrHigher("10.1.0") ) {
                boolean isLocalStrmAdmin = false;

                StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();

                if (handler != null) { 
                   isLocalStrmAdmin =  handler.isLocalStrmAdmin(((StreamSetupBean)bean).getEMConnection(),source.toUpperCase());
                }

                if (isLocalStrmAdmin == false)
      		     {
                      ResourceBundle res = NLSUtil.getBundle(
                                 StrmSetupMsg.class.getName()
                      	   , request);

                        String message = res.getString("NOT_STRM_ADMIN_MESSAGE");
                        warnings.put(source.toUpperCase(), message);
                  }
      	    }
      	}

        // Both flags are always set, but each of the four tables becomes an attribute only when it
        // holds at least one entry.
        setReqAttribute( request, "SHOW_RECOVERY_OPTIONS",  showRecoveryOptions);
        setReqAttribute( request, "SELECT_WIZARDS",         selectWizards);
      
      	if (errors.size() > 0) 
          {
              setReqAttribute( request, "errors", errors );
          }
      	if (warnings.size() > 0) 
          {
              setReqAttribute( request, "warning", warnings );
          }
      	if (info.size() > 0) 
          {
              setReqAttribute( request, "info", info );
          }
      	if (urls.size() > 0) 
          {
              setReqAttribute( request, "msgUrls", urls );
          }

         setReqAttribute( request, "credsBean", (Object)getHostCredsBean( pageInfo ) );


 
         ResourceBundle res = NLSUtil.getBundle(
                  StreamsMsg.class.getName() , pageInfo.getServletRequest() );

        // Stream Admin Create Information

        MessageFormat msgFmt = new MessageFormat(res.getString("STREAM_ADMIN_WARNING1"));
        // STREAM_ADMIN_WARNING1 is formatted with one empty argument, so any {0} placeholder in
        // the message comes out empty.
        Object[] args = { ""};
        String strmCreateInfo = msgFmt.format(args);
        setReqAttribute( request, "strmCreateInfo",         strmCreateInfo);

  }  
  
  /**
   * Fills the request for the recovery page: placeholder beans, a cancel URL that leads back to
   * the showOptions event, the window title, and the details of the last failed setup when there
   * is one.
   */
  protected void setRecoveryPageRequestAttributes(PageInfo pageInfo)
      {
          HttpServletRequest request = pageInfo.getServletRequest();

    	  String cancelUrl = request.getContextPath()+ "/console/database/dist/streams/setup?event=showOptions&target="+target +"&type="+type;

      	  Hashtable errors = new Hashtable();
      	  Hashtable warnings = new Hashtable();
      	  Hashtable info = new Hashtable();
          Hashtable urls = new Hashtable();
            
          // Set the Default Bean
      	  setReqAttribute( request, "defaultBean", new Object() );
      	  setReqAttribute( request, "objectBean", new Object() );
    	  setReqAttribute( request, "CANCELURL", cancelUrl);

    	  EMConnection conn = getEMConnection( pageInfo ); 

    	  String version = null;
    	  Boolean is10g = new Boolean(true);

    	  // Databases at 10.1.0 or higher count as 10g; anything older counts as 9i.
    	  if (conn.isVersionEqualOrHigher("10.1.0")) 
          {
              version = "10g";
          } 
    	  else 
          {
              version = "9i";
              is10g = new Boolean(false);
          }

        ResourceBundle rb = NLSUtil.getBundle(
                   StreamsMsg.class.getName()
                  , request );

        // Set the window title
        setReqAttribute( request, "STREAMS",  getWindowTitleText(pageInfo) + rb.getString("STREAMS"));

        Boolean showRecoveryOptions = new Boolean(false);
        Boolean selectWizards       = new Boolean(true);

 	  // Check the last setup for errors
  	 if (conn.isVersionEqualOrHigher("10.2.0") )
    	{
    	    Vector vLastSetupError = checkLastSetupIssues(pageInfo);	    
    	    // A non-empty result must hold at least three elements, which are read in order as
    	    // script id, block name and error message.
    	    if (vLastSetupError.size() > 0 )
    	    {
    	        showRecoveryOptions = new Boolean(true);
    	        selectWizards       = new Boolean(false);

    			setReqAttribute( request, "LAST_SETUP_ERROR_SCRID", vLastSetupError.elementAt(0));
    			setReqAttribute( request, "LAST_SETUP_ERROR_BLKNM", vLastSetupError.elementAt(1));
    			setReqAttribute( request, "LAST_SETUP_ERROR_MSG", vLastSetupError.elementAt(2));    		
    		}
    	}           
 
        // Unlike the options page, only the recovery flag is published here; SELECT_WIZARDS is not
        // set.
        setReqAttribute( request, "SHOW_RECOVERY_OPTIONS",  showRecoveryOptions);
        
      	if (errors.size() > 0) 
          {
              setReqAttribute( request, "errors", errors );
          }
      	if (warnings.size() > 0) 
          {
              setReqAttribute( request, "warning", warnings );
          }
      	if (info.size() > 0) 
          {
              setReqAttribute( request, "info", info );
          }
      	if (urls.size() > 0) 
          {
              setReqAttribute( request, "msgUrls", urls );
          }
          
    }
  
    /**
     * Collects warnings for the summary page. It checks that the global names differ and have
     * matching domain forms, that both streams users are local administrators, that the password
     * case suits mixed 11g versions, and that no dump file already exists. Any exception skips the
     * remaining checks silently, but the warnings gathered so far are still published.
     */
    private void validateSetupData(PageInfo pageInfo) 
      {
        HttpServletRequest request = pageInfo.getServletRequest();
      	Hashtable warnings = new Hashtable();
        ResourceBundle res = NLSUtil.getBundle(
                    StrmSetupMsg.class.getName()
                    , request );

     	StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      	if (bean != null) {
      		Connection destConn = null;
            // check global name
            try 
            {
                StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
           		EMConnection srcConn = bean.getEMConnection();

           		// The destination connection is opened here, and every path below closes it: after
           		// the destination admin check, at the end of the try, or in the cleanup after the
           		// catch.
           		destConn = handler.getDestConnection(bean,pageInfo);
                   // check that dest global name is not same as source global name
   		        String source = bean.getDBName();
                String dest = bean.getDestGlobalName();
   		        // The same global name on both sides would make the setup depend on itself, so it
   		        // is flagged as cyclic.
   		        if ((source != null) && (dest != null) && (source.equals(dest))) 
                {
           		    String err = res.getString("CYCLIC_DEP");
           		    String message = res.getString("CYCLIC_DEP_MESSAGE");
           		    warnings.put(err, message);
           		}

                // both source and dest global db name should be either undifferentiated or differentiated 
           		if ((source != null) && (dest != null)) 
                {
           		    StringTokenizer srcTokens = new StringTokenizer(source,".");
           		    int s = 0, d = 0;
           		    StringTokenizer destTokens = null;
           		    if (srcTokens != null) { s = srcTokens.countTokens(); } 
           		    destTokens = new StringTokenizer(dest,".");
           		    if (destTokens != null) { d = destTokens.countTokens(); } 

           		    // Warns when exactly one name has no domain part. For example, "db1" (1 token)
           		    // with "db2.dom" (2 tokens) is flagged, while "a.b" with "c.d.e" is not, since
           		    // both have more than one token.
           		    if ((s == 1 && d != 1) || (d == 1 && s != 1)) 
           		    {
           		       String err = res.getString("DOMAIN_NAME");
           		       String message = res.getString("DOMAIN_NAME_MESSAGE");
           		       warnings.put(err, message);
           		    }
           		}

                // Check if Source Stream Admin is local
                source = bean.getSrcStrmUser();
                if (source != null && getEMConnection(pageInfo).isVersionEqualOrHigher("10.1.0") ) {

                    boolean isLocalStrmAdmin = false;

                    if (handler != null) { 
                       isLocalStrmAdmin =  handler.isLocalStrmAdmin(bean.getEMConnection(),source.toUpperCase());
                    }
           		    if (isLocalStrmAdmin == false)
           			{
                            String err = source.toUpperCase();
           			    String message = res.getString("NOT_STRM_ADMIN_MESSAGE");
           			    warnings.put(err, message);
                    }
           	    }

                // Check if Destination Stream Admin is local
                dest = bean.getDestStrmUser();
                // sqlGen is assigned here, so it is already non-null when the dump file check runs
                // below.
                sqlGen = StreamSetupSQLGenerator.getInstance();

                // When there is no destination connection, isLocalStrmAdmin stays false, so the
                // destination user is flagged as not a local administrator.
                if (dest != null && sqlGen.isVersionEqualOrHigherTo10g(bean.getDestVersion()) ) {

                   boolean isLocalStrmAdmin = false;

                   if (handler != null && destConn != null) { 
                       isLocalStrmAdmin =  handler.isLocalStrmAdmin(destConn, dest.toUpperCase());                  
                       // Closing and clearing the connection right after use makes the later close
                       // blocks skip it.
                       destConn.close(); destConn = null;
                   }

           		if (isLocalStrmAdmin == false)
           		{
           		    String err = dest.toUpperCase();
           		    String message = res.getString("NOT_STRM_ADMIN_MESSAGE");
           		    warnings.put(err, message);
           		}
                }

                // verify the password of the stream admin is in upper case letters
                // when only one side is 11g or above
                source = bean.getSrcVersion();
                dest = bean.getDestVersion();
                String srcPass = bean.getSrcStrmPwd();
                String destPass = bean.getDestStrmPwd();
                // The case check runs only when exactly one side is 11g or higher. For example, a
                // source at 11g, a destination at 10g and a source password "Secret" are flagged,
                // since "SECRET" differs from it. When both sides are on the same side of 11g,
                // there is no check.
                if (isVersionEqualOrHigherTo11g(source) && !isVersionEqualOrHigherTo11g(dest)) 
               {
                    //validate source password
                    if (!srcPass.toUpperCase().equals(bean.getSrcStrmPwd()))
                    {
                        String err = res.getString("SRSC_STRM_ADMIN_PASSWD");
                        String message = res.getString("PASSWD_LOWER_CASE_ERR");
                        warnings.put(err, message);
                    }
                }
                else if (!isVersionEqualOrHigherTo11g(source) && isVersionEqualOrHigherTo11g(dest))
                {
                    //validate dest password
                    if (!destPass.toUpperCase().equals(bean.getDestStrmPwd()))  
                    {
                        String err = res.getString("DST_STRM_ADMIN_PASSWD");
                        String message = res.getString("PASSWD_LOWER_CASE_ERR");
                        warnings.put(err, message);
                    }
                    
                }
 

           // Validation of export dump file 
           if (srcConn != null && handler != null) 
           {
               
               if (sqlGen == null)
               {
                  sqlGen = StreamSetupSQLGenerator.getInstance();
               }

                sqlGen.setFileParameters(bean);

               // Set dumpfile name
               String srcPath;
               // Check if Source Directory Object
               if (bean.isUsingDirObject())
               {
                    srcPath = handler.getDirectoryPath( srcConn, bean.getSourceDirectoryObject());
               }
               else 
               {
                    srcPath = bean.getSourceDirectoryObject();
               }

               // The file name is joined to the path with the right separator. A trailing "/" or
               // "\" means the name is appended as is. A path containing "\" gets "\" added, so
               // "C:\dump" becomes "C:\dump\x.dmp". Any other path gets "/", so "/u01/dump"
               // becomes "/u01/dump/x.dmp".
               String remoteFile;
               if (srcPath.endsWith("/"))
               {
                /* For unix */
                    remoteFile  = srcPath + bean.getDmpFile();

               }
               else if (srcPath.endsWith("\\"))
               {
                  /* for windows */
                    remoteFile  = srcPath + bean.getDmpFile();
               }
               else if (srcPath.indexOf("\\")>=0)
               {
                       remoteFile  = srcPath + "\\"+ bean.getDmpFile();
               }
               else
               {
                    remoteFile  = srcPath + "/"+ bean.getDmpFile();

               }

                    // PageInfo is attached to the bean before remoteFileExists, which receives
                    // only the bean and the host login values.
                    bean.setPageInfo(pageInfo);

               // Check for the existence of dmpfile

               if ( handler.remoteFileExists( bean ,
                        remoteFile,
                                   bean.getHostUsername(),
                                   bean.getHostPassword(),
                                   bean.getTargetName()
                                 ))
               {
                 // An existing dump file is only a warning, and the full remote path is formatted
                 // into the message.
                 String err  = res.getString("DMP_FILE");
                 MessageFormat msgFmt = new MessageFormat(res.getString("DMP_FILE_EXISTS"));
                 Object [] args = new Object[1];
                        args[0] = remoteFile;
                 String message = msgFmt.format(args);
                 warnings.put(err, message);
               }

                 }
      	   
            if (destConn != null) 
            { 
        		destConn.close(); 
        		destConn = null; 
            }

          } 
          catch(Exception e) 
          {
          }
      	  // This covers the case where an exception skipped the close inside the try; a
      	  // SQLException raised while closing is ignored.
      	  if (destConn != null) 
          { 
      		try 
            {
                 destConn.close(); 
            } catch (SQLException se) {}
      		destConn = null; 

          } // endif 
      }
    	// The title and main text go into the same warnings table, and only when it already holds
    	// at least one warning, so a clean validation publishes no warning attribute at all.
    	if (warnings.size() > 0) {
            String warning = res.getString("SUMMARY_WARNING");
              ResourceBundle rb = NLSUtil.getBundle(
              DBObjectMsg.class.getName()
            , request );

    	    warnings.put("titleText", rb.getString("WARNING"));
    	    warnings.put("mainText", warning);
    	    setReqAttribute( request, "warning", warnings );
    	}
      }


/*
 * Fills the request attributes that each page of the Streams setup wizard needs before it renders.
 * setRequestAttributes first lets the parent class set its attributes, then builds navigation
 * links from the encoded target and type parameters and records whether the connected database is
 * version 10.1 or later. It then picks the branch whose page file name matches the current page.
 * Each branch puts the session's StreamSetupBean, localized titles and display flags into the
 * request, often reading or seeding per-page UI state through the cached-object store. Every page
 * that gets past the early returns ends by recording its wizard step on the bean.
 */
/**
 * Controller for the setup wizard pages; it relies on StreamsController for bean lookup,
 * connections, request attribute helpers and the cached-object store used below.
 */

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
/**
 * Controller Class for Streams Replication Setup Job wizard.
 */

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
        //the credentials have been passed, save them.
        if (errorMsg == null)
            errorMsg = credsBean.saveCreds(pageInfo);
        // A non-null message from validateCreds or saveCreds means the login failed or could not be
        // saved; it is shown under a title from the DBObjectMsg bundle, not StrmSetupMsg, via the
        // titleText and mainText keys.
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
