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

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.beans.table.MultipleSelectionBean;
import oracle.cabo.ui.data.ServletRequestDataSet;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.streams.StrmSetupMsg;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.dist.streams.CreateStrmAdminBean;
import oracle.sysman.emo.dist.streams.StreamSetupBean;
import oracle.sysman.emo.dist.streams.StreamSetupCommandHandler;
import oracle.sysman.emo.dist.streams.StreamSetupSQLGenerator;
import oracle.sysman.emo.dist.streams.TableList;
import oracle.sysman.emo.dist.streams.TargetListDataSource;
import oracle.sysman.util.logging.log4j.Log4jLogger;

/**
 * Controller for the streams setup wizard.
 */
public class SetupController extends StreamsController
{
    /**
     * Used only to trace the SQLException caught while loading the target list, and only when
     * debug logging is enabled.
     */
    private static final Log4jLogger s_log = Log4jLogger.getInstance("eml.streams");
    public static final String PAGE_FORWARD_ATTR = "fwdRqd";
    /**
     * Unlike the other page constants, this holds a full console URL that includes the showOptions
     * event, not a bare page path.
     */
    private static String WIZARD_PAGE1 =
            "/console/database/dist/streams/setup?event=showOptions";

    private static String CREATE_USER = "/database/dist/streams/setup/sourceDBCreateAdmin";
    /**
     * Compared against the "pageName" parameter in getDeleteRowReturnPage and returned by
     * handleCreateStrmUserPage whenever no status page is shown.
     */
    private static String CREATE_STRM_ADMN_PAGE=
            "/database/dist/streams/setup/createStrmAdmin";
    private static String CONFIRMATION_PAGE =
            "/database/dist/streams/setup/confirmation";
    private static String DEST_DBC_USR_PAGE =
            "/database/dist/streams/setup/destDBCreateAdminDBC";
    private static String CONFIG_REP_LOV_PAGE =
            "/database/dist/streams/setup/configReplnLOV";
    private static String PROPAGATE_LOV_PAGE =
            "/database/dist/streams/setup/propagateLOV";
    private static String CONFIG_REP_DO_PAGE =
            "/database/dist/streams/setup/configReplnDO";
    /**
     * GLOBAL_PAGE and GLOBAL_EXCLUDE_PAGE hold the same path; getDeleteRowReturnPage compares
     * against GLOBAL_PAGE.
     */
    private static String GLOBAL_PAGE =
            "/database/dist/streams/setup/globalRule";
    private static String TABLE_RULE_SUBSET_TABLE =
            "/database/dist/streams/setup/tableRuleSubsetTable";
    private static String TABLE_LOV_PAGE =
            "/database/dist/streams/setup/tableLOV";
    private static String SUMMARY_PAGE =
            "/database/dist/streams/setup/summaryPage";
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
     */
    private static String WIZARD_PAGE2 = "/database/dist/streams/setup/destDB";
    private static String CONFIG_DOWNSTREAM_PAGE = "/database/dist/streams/setup/configdownstream";
    private static String SCHEMA_PAGE = "/database/dist/streams/setup/schemaRule";
    private static String TABLE_PAGE = "/database/dist/streams/setup/tableRule";
    private static String DEST_OPT_PAGE = "/database/dist/streams/setup/destDB";
    private static String REPLN_OPT_PAGE = "/database/dist/streams/setup/configRepln";
    private static String TTS_PAGE = "/database/dist/streams/setup/ts";
    private static String GLOBAL_EXCLUDE_PAGE = "/database/dist/streams/setup/globalRule";

    /**
     * The constants from here on are values of the "event" request parameter (or button names)
     * that the handlers compare against, not page paths.
     */
    private static String GOTO = "goto";
    private static String CANCEL_EDIT_SCRIPT = "okSave";
    private static String SCHEDULE = "schedule";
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
    private static String RECOVER_FROM_PREV_ERROR = "recover_from_prev_error";


    private static String WIZARDNAV = "wizardNavigation";
    private static final String CHECK_CONTAINMENT = "checkcontainment";

    /**
     * Fetched lazily in onUpdateScript, the first time a changed script has to be regenerated.
     */
    StreamSetupSQLGenerator sqlGen = null;
    private boolean isLogModeChecked = false;
    private boolean gridControlMode = false;
    private boolean isCreateSrcStrmAdmin = false;
    private boolean isCreateDestStrmAdmin = false;
    private String processType=null;
    private String previousPage=null;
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
          // Each selected index is passed in turn to removeRow on the admin bean's list of
          // selected targets.
          for(int i=0;i<selectedIndices.length;i++){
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

}
