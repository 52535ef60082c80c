/*
 * Backs a page that lists template apply operations. It reads search filters from the request,
 * fetches rows either from a per-session cache or from the repository, and exposes the table, its
 * headers, formats, paging values and dropdown choice lists through getters. getPendingChangesData
 * is the entry point. On a cache miss it calls get_template_apply_operations and passes the two
 * cursors it returns to createTable, which joins them into table rows and stores a cache entry.
 * getTargetTypesApplicableForTemplates then loads the target-type and execution-status choice
 * lists and adds them to that same entry. Failures are recorded in m_nodeValue ("errNode") and a
 * message field rather than thrown, and the table getters assume getPendingChangesData has already
 * run.
 */
package oracle.sysman.eml.metrics.template;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleTypes;
import oracle.sysman.emSDK.job.ui.JobUIUtil;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emSDK.util.mtrx.TargetMetricUtil;
import oracle.sysman.eml.mntr.target.TargetUtil;
import oracle.sysman.eml.mntr.util.ColumnInfo;
import oracle.sysman.eml.mntr.util.GenDataObjectList;
import oracle.sysman.eml.mntr.util.NamedStringComparator;
import oracle.sysman.eml.mntr.util.TimestampComparator;
import oracle.sysman.resources.CommonResourceBundle;
import oracle.sysman.resources.MntrResourceBundle;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.sysman.util.servlet.ServletUtil;

import org.apache.log4j.Category;

/**
 * One instance serves one page request. The constructor captures the filters, and
 * getPendingChangesData fills in the result fields that the remaining getters read.
 */
public class PendingChangesData {
	// -------------------------------------------------------------------------
	//
	// Fields
	//
	// -------------------------------------------------------------------------

	private static final Category m_log = Category
			.getInstance(PendingChangesData.class);

	/**
	 * Source of every filter parameter and of the client locale used for dates; the URL helpers
	 * also build context paths from it.
	 */
	private HttpServletRequest m_request = null;

	private ServletContext m_context = null;

	private HttpServletResponse m_response = null;

	/**
	 * Holds the row list under the key "tableDataKey". getTableColumnHeaders, getMaxValue,
	 * getTableValue and getSelection all read it back through that key, so it must be set before
	 * they are called.
	 */
	private DataObject m_tableData = null;
	
	/**
	 * Target-type dropdown choices, each a text/value pair, sorted by localized text with an All
	 * entry first; restored from the cache on a hit.
	 */
	private GenDataObjectList m_templateList = null;
	/**
	 * Execution-status dropdown choices built like m_templateList; restored from the cache on a
	 * hit.
	 */
	private GenDataObjectList m_execStatusList = null;

	/**
	 * Template name filter; a blank parameter becomes null, so setString binds SQL NULL for
	 * p_temp_name.
	 */
	private String m_templateName = null;

	/**
	 * Target type filter; a blank parameter becomes "All", but an absent one stays null and is
	 * bound as NULL.
	 */
	private String m_templateTargetType = null;
	
	/**
	 * Execution status filter, either "All" or a numeric status code as text such as "4", which is
	 * bound to the procedure as an integer.
	 */
	private String m_applyExecStatus = "All";

	private String m_targetName = null;
	
	/**
	 * Copied into its own cache entry, "cache_for_url", by createTable, separate from the table
	 * entry.
	 */
	private String m_returnURLInRequest = null;

	private GenDataObjectList m_columnFormatsData = null;

	/**
	 * "okNode" by default; set to "errNode" whenever fetching or reading rows fails.
	 */
	private String m_nodeValue = null;

	/**
	 * Set when the repository call in getPendingChangesData fails, formatted from ERR_RETRIEVING
	 * with the exception text.
	 */
	private String m_tableErrorMessage = null;

	/**
	 * Set by createTable when reading cursor rows throws, formatted from ERR_QUERY_RESULTS.
	 */
	private String m_errorMessage = null;

	private Boolean m_showErrorMessage = Boolean.FALSE;

	private String m_confirmationMessage = null;

	private Boolean m_showConfirmationMessage = Boolean.FALSE;
	
	/**
	 * TRUE once any joined row has run status 1; restored from the cache on a hit.
	 */
	private Boolean m_hasScheduled = Boolean.FALSE;
	/**
	 * TRUE once any joined row has run status 3, 4, 5 or 8; restored from the cache on a hit.
	 */
	private Boolean m_hasPast = Boolean.FALSE;
	
	/**
	 * Error messages starting with this prefix are blanked by hideNonUserError before they reach
	 * the table.
	 */
	private String NON_USER_ERROR = "ORA-20751";
	/**
	 * Passed to both procedures as p_mode; a blank parameter becomes "past", while an absent one
	 * stays null.
	 */
	private String m_view = null;
	
	/**
	 * This default is always overwritten in the constructor, possibly with null. Only the exact
	 * text "is_exactly_TemplateName" selects operator 1; anything else, including null, selects 0.
	 */
	private String m_operatorTemplateName = "contains_TemplateName";
	
	/**
	 * Same rule as m_operatorTemplateName: only "is_exactly_TargetName" maps to operator 1.
	 */
	private String m_operatorTargetName = "contains_TargetName";

	
	/**
	 * Key of the row list inside the cached map.
	 */
	protected static final String PENDING_CHANGES_KEY = "pendingChanges";

	// ----------------------------------------------------------------------------------
	// 
	// Text shown on the page when the query results in an empty table.
	// 
	// ---------------------------------------------------------------------------------
	
	private String m_searchTip = "";

	/**
	 * Normalizes each request parameter. Blank names and operators become null, a blank target
	 * type and a blank or missing exec status become "All", and a blank view becomes "past". Other
	 * missing parameters stay null, and non-blank values are trimmed.
	 */
	public PendingChangesData(PageInfo pageInfo) {
		m_request = pageInfo.getServletRequest();
		m_templateName = m_request.getParameter("templateName");
		m_templateTargetType = m_request.getParameter("templateTargetType");
		m_targetName = m_request.getParameter("target");

		// Was the ledger link set to error?
		m_nodeValue = "okNode";// this is the default

		m_view = m_request.getParameter("view");

		// A missing choice parameter leaves null here, which getPendingChangesData treats the same
		// as a contains match.
		m_operatorTemplateName = m_request.getParameter("choiceTemplateName");
		
		m_operatorTargetName = m_request.getParameter("choiceTargetName");
		
		m_returnURLInRequest = m_request.getParameter("returnURLInReq");
		m_applyExecStatus = m_request.getParameter("applyExecStatus");

		if (m_templateName != null) {
			if (m_templateName.equals(""))
				m_templateName = null;
			else
				m_templateName = m_templateName.trim();
		}
		if (m_templateTargetType != null) {
			if (m_templateTargetType.equals(""))
				m_templateTargetType = "All";
			else
				m_templateTargetType = m_templateTargetType.trim();

			setTemplateTargetType(m_templateTargetType);
		}
		if (m_targetName != null) {
			if (m_targetName.equals(""))
				m_targetName = null;
			else
				m_targetName = m_targetName.trim();
		}
		
		if (m_view != null) {
			if (m_view.equals(""))
				m_view = "past";
			else
				m_view = m_view.trim();
		}
		
		if (m_operatorTemplateName != null) {
			if (m_operatorTemplateName.equals(""))
				m_operatorTemplateName = null;
			else
				m_operatorTemplateName = m_operatorTemplateName.trim();
		}
		
		if (m_operatorTargetName != null) {
			if (m_operatorTargetName.equals(""))
				m_operatorTargetName = null;
			else
				m_operatorTargetName = m_operatorTargetName.trim();
		}
		
		// This is the only filter with a default for a missing parameter. The procedure therefore
		// gets NULL for p_exec_status unless the request names a specific status.
		if (m_applyExecStatus != null){
			if (m_applyExecStatus.equals(""))
				m_applyExecStatus = "All";
			else
				m_applyExecStatus = m_applyExecStatus.trim();
		} else {
			m_applyExecStatus = "All";
		}

		if (m_log.isDebugEnabled()) {
			m_log.debug("PendingChangesData constructor " + m_templateName + " : " + m_templateTargetType + " : " + m_targetName + " : "
					+ m_view + " : " + m_operatorTemplateName + " : " + m_operatorTargetName + " : " + m_returnURLInRequest + " : " + m_applyExecStatus);
		}
	}

	public String getReturnURLInRequest() {
		return m_returnURLInRequest;
	}

	public void setReturnURLInRequest(String returnURLInRequest) {
		m_returnURLInRequest = returnURLInRequest;
	}

	public String getTemplateName() {
		return m_templateName;
	}

	public void setTemplateName(String templateName) {
		m_templateName = templateName;
	}

	public String getTarget() {
		return m_targetName;
	}

	public void setTarget(String targetName) {
		m_targetName = targetName;
	}

	public String getTemplateTargetType() {
		return m_templateTargetType;
	}

	public void setTemplateTargetType(String templateTargetType) {
		m_templateTargetType = templateTargetType;
	}
	
	public String getOperatorTemplateName() {
		return m_operatorTemplateName;
	}

	public void setOperatorTemplateName(String operatorTemplateName) {
		m_operatorTemplateName = operatorTemplateName;
	}

	public String getOperatorTargetName(){
		return m_operatorTargetName;
	}
	public void setOperatorTargetName(String operatorTargetName) {
		m_operatorTargetName = operatorTargetName;
	}

	public String getApplyExecStatus(){
		return m_applyExecStatus;
	}
	
	public void setApplyExecStatus(String applyExecStatus){
		m_applyExecStatus = applyExecStatus;
	}
	
	public String getView(){
		return m_view;
	}
	
	public void setView(String view){
		m_view = view;
	}
	
	
	public String getNodeValue() {
		return m_nodeValue;
	}

	public void setNodeValue(String nodeValue) {
		m_nodeValue = nodeValue;
	}

	public Boolean getShowErrorMessage() {
		return m_showErrorMessage;
	}

	public void setShowErrorMessage(Boolean showErrorMessage) {
		m_showErrorMessage = showErrorMessage;
	}

	public String getErrorMessage() {
		return m_errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		m_errorMessage = errorMessage;
	}

	public Boolean getShowConfirmationMessage() {
		return m_showConfirmationMessage;
	}

	public void setShowConfirmationMessage(Boolean showConfirmationMessage) {
		m_showConfirmationMessage = showConfirmationMessage;
	}

	public String getConfirmationMessage() {
		return m_confirmationMessage;
	}

	public void setConfirmationMessage(String confirmationMessage) {
		m_confirmationMessage = confirmationMessage;
	}

	public String getTableErrorMessage() {
		return m_tableErrorMessage;
	}

	public void setTableErrorMessage(String tableErrorMessage) {
		m_tableErrorMessage = tableErrorMessage;
	}

	// ---------------------------------------------------------------
	//
	// populateTableHeaderData
	//
	// ---------------------------------------------------------------

	/**
	 * Populate the Table Header
	 * 
	 * @param tableData
	 *            Table Data
	 * @param request
	 *            HTTP servlet request info.
	 */
	private void populateTableHeaderData(GenDataObjectList tableData, HttpServletRequest request) {
		// A null list is ignored. Bundles are resolved per request, so the header texts follow the
		// client's language.
		if (tableData == null)
			return;
		ResourceBundle tmplBundle = NLSUtil.getBundle(TemplateMsg.class.getName(), request);
		ResourceBundle mntrBundle = NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);
		NLSUtil.getBundle(CommonResourceBundle.class.getName(), request);

		// Column order here fixes the column indexes used by sort. A cached sort value of "6", for
		// example, sorts by appliedOn with the only TimestampComparator, while the others compare
		// the string each row stores under the named key.
		ColumnInfo[] columnInfoArray = new ColumnInfo[10];
		columnInfoArray[0] = new ColumnInfo(tmplBundle.getString("TEMPLATE_NAME_PROMPT"), new NamedStringComparator("templateNameKey"), false);
		columnInfoArray[1] = new ColumnInfo(mntrBundle.getString("TARGET_NAME"), new NamedStringComparator("targetName"), false);
		columnInfoArray[2] = new ColumnInfo(mntrBundle.getString("TARGET_TYPE"), new NamedStringComparator("templateTargetType"), false);
		columnInfoArray[3] = new ColumnInfo(tmplBundle.getString("COPY_OPTION_HEADER"), new NamedStringComparator("applyOption"), false);
		columnInfoArray[4] = new ColumnInfo(tmplBundle.getString("DISABLE_ALERTS_TABLE3"), new NamedStringComparator("disableAlerts"), false);
		columnInfoArray[5] = new ColumnInfo(tmplBundle.getString("APPLIED_BY_HEADER"), new NamedStringComparator("appliedBy"), false);
		columnInfoArray[6] = new ColumnInfo(tmplBundle.getString("APPLIED_ON_HEADER"), new TimestampComparator("appliedOn"), false);
		columnInfoArray[7] = new ColumnInfo(tmplBundle.getString("JOB_STATUS"), new NamedStringComparator("runStatus"), false);
		columnInfoArray[8] = new ColumnInfo(tmplBundle.getString("ERROR_MESSAGE"), new NamedStringComparator("errorMessage"), false);
		// Details is the icon column and has no comparator.
		columnInfoArray[9] = new ColumnInfo(mntrBundle.getString("DETAILS"), null, false);
		tableData.setColumnInfo(columnInfoArray);
	}

	/**
	 * Builds a metricThresholds URL in copyMode for one row. With a deleted template, templateName
	 * is null and its parameter is omitted, while the other values are put even when null.
	 */
	private String getIconDestination(String targetName, String templateName, String templateTargetType, String templateCopyGuid) {
		String iconDestination = null;
		HashMap pageProperties = new HashMap(5);
		pageProperties.put("target", targetName);
		if (templateName != null) {
			pageProperties.put("templateName", templateName);
		}		
		pageProperties.put("templateTargetType", templateTargetType);
		pageProperties.put("templateCopyGuid", templateCopyGuid);
		pageProperties.put("mode", "copyMode");
		iconDestination = URLUtil.getURL(ServletUtil.getServletContextPath(m_request, "metrics/template/metricThresholds"), pageProperties, null);
		return iconDestination;
	}

	/**
	 * getTableColumnHeaders getter method
	 * 
	 * @return Table column headers.
	 */
	public DataObjectList getTableColumnHeaders() {
		// Returns null until a table has been built or restored from the cache.
		if (m_tableData != null) {
			GenDataObjectList tableData = (GenDataObjectList) m_tableData.selectValue(null, "tableDataKey");
			return tableData.getColumnData();
		} else
			return null;
	}

	/**
	 * @return TableColumnFormats
	 */
	public DataObjectList getTableColumnFormats() {
		// Builds ten formats, one per header from populateTableHeaderData and in the same order:
		// nine text columns, then the icon button for Details. Adding a column needs an entry in
		// both methods.
		m_columnFormatsData = new GenDataObjectList(false);

		DictionaryData column = new DictionaryData();
		column.put("columnDataFormat", "textFormat");
		m_columnFormatsData.addItem(column);

		column = new DictionaryData();
		column.put("columnDataFormat", "textFormat");
		m_columnFormatsData.addItem(column);

		column = new DictionaryData();
		column.put("columnDataFormat", "textFormat");
		m_columnFormatsData.addItem(column);

		column = new DictionaryData();
		column.put("columnDataFormat", "textFormat");
		m_columnFormatsData.addItem(column);

		column = new DictionaryData();
		column.put("columnDataFormat", "textFormat");
		m_columnFormatsData.addItem(column);

		column = new DictionaryData();
		column.put("columnDataFormat", "textFormat");
		m_columnFormatsData.addItem(column);

		column = new DictionaryData();
		column.put("columnDataFormat", "textFormat");
		m_columnFormatsData.addItem(column);

		column = new DictionaryData();
		column.put("columnDataFormat", "textFormat");
		m_columnFormatsData.addItem(column);

		column = new DictionaryData();
		column.put("columnDataFormat", "textFormat");
		m_columnFormatsData.addItem(column);

		// Tenth entry, matching the Details column that carries iconSource and iconDestination.
		column = new DictionaryData();
		column.put("columnDataFormat", "iconButtonFormat");
		m_columnFormatsData.addItem(column);

		return m_columnFormatsData;
	}

	/**
	 * getMinValue getter method
	 * 
	 * @return minValue
	 */
	public long getMinValue() {
		// Paging on the page is one-based, matching the +1 applied in getTableValue.
		return 1;
	}

	/**
	 * getMaxValue getter method
	 * 
	 * @return Maximum value
	 */
	public long getMaxValue() {
		// Upper paging bound taken from the list; getSelection treats this value as the first
		// index past the rows. Fails with a NullPointerException if no table has been built.
		GenDataObjectList list = (GenDataObjectList) m_tableData.selectValue(null, "tableDataKey");
		return list.getMax();
	}

	/**
	 * getTableValue getter method
	 * 
	 * @return Table value
	 */
	public long getTableValue() {
		// Converts the list's zero-based start to the one-based value the page shows; a start of 0
		// is reported as 1, matching getMinValue.
		GenDataObjectList list = (GenDataObjectList) m_tableData.selectValue(null, "tableDataKey");
		long start = list.getStart() + 1;
		if (m_log.isDebugEnabled()) {
			m_log.debug("in getTableValue(), list.getStart() + 1 = " + start);
		}

		return start;
	}

	/**
	 * getTableData getter method
	 * 
	 * @return tabledata
	 */
	public DataObject getTableData() {
		return m_tableData;
	}

	/**
	 * Looks through the table data for checked items.
	 * 
	 * @return: array list is containing HashMap which contains the selected values.
	 */
	public ArrayList getSelection() {
		// Walks only the current page, indexes start to start + blockSize - 1, and stops early at
		// getMax. With start 25, block size 25 and getMax 30 it reads indexes 25 to 29 and returns
		// five maps.
		ArrayList selections = new ArrayList();

		GenDataObjectList list = (GenDataObjectList) m_tableData.selectValue(null, "tableDataKey");

		for (int i = 0; i < list.getBlockSize(); ++i) {
			HashMap map = new HashMap();
			int index = i + list.getStart();
			if (index == list.getMax())
				break;
			DictionaryData data = (DictionaryData) list.getActualItem(index);
			String selection = (String) data.selectValue(null, "selected");
			// The Boolean(String) constructor yields TRUE only for "true" ignoring case, so a
			// missing or other value gives FALSE.
			map.put("selected", new Boolean(selection));
			// TRUE only for rows whose run status was 2, as set by createTable through
			// getHasStartedExecuting.
			Boolean disableRow = (Boolean) data.selectValue(null, "disableRow");
			map.put("disableRow", disableRow);
			selections.add(map);
		}
		return selections;
	}

	/**
	 * Gets the cache name
	 * 
	 * @param templateName
	 *            Template Name
	 * @param templateTargetType
	 *            Template Target Type
	 * @param targetName
	 *            Target Name
	 */
	protected static String getCacheName(String templateName, String templateTargetType, String targetName) {
		// Returns the same constant whatever the arguments. Every search in a session therefore
		// shares one cache entry, which holds the results of the last query together with the
		// filters that produced it.
		if (templateName == null) {
			templateName = "";
		}
		if (templateTargetType == null) {
			templateTargetType = "";
		}
		if (targetName == null) {
			targetName = "";
		}
		return "metrics/template/pendingChanges";
	}

	public String getTimestamp() {
		Locale locale = NLSUtil.getClientLocale(m_request);
		// Current time, formatted for the client's locale in the server's default time zone.
		return NLSUtil.getFormattedDateWithTZ(locale, new Date(), TimeZone.getDefault().getID(), 0);
	}
	
	public Boolean getHasScheduled() {
		return m_hasScheduled;
	}
	
	public Boolean getHasPast() {
		return m_hasPast;
	}
	
	public GenDataObjectList getTemplateList(){
		return m_templateList;
	}
	
	public GenDataObjectList getExecStatusList(){
		return m_execStatusList;
	}	
	
	public void setSearchTip(String searchTip){
		m_searchTip = searchTip;
	}
	
	public String getSearchTip(){
		return m_searchTip;
	}
	
	
	/**
	 * This method fetches pending change operation details from the cache or from the repository.
	 *  
	 * @param context HttpServletContext
	 * @param request HttpServletRequest
	 * @param searchQuery String String to search from pending change operation list (currently contains template name) 
	 */
	protected void getPendingChangesData(ServletContext context,
			HttpServletRequest request, String searchQuery) {
		// A cached table is re-sorted and reused; otherwise the repository is queried and
		// createTable rebuilds both the table and the cache entry.
		HttpSession session = request.getSession();
		GenDataObjectList list = null;
		HashMap cacheData = null;
		int columnIndex = -1;
		String sortValue = "";
		String sortState = "";
		int operatorTemplateName = 0;
		int operatorTargetName = 0;
		
		// Translates the operator texts into the integer flags the procedure takes: 1 for an exact
		// match, 0 otherwise.
		if(m_operatorTemplateName!=null && "is_exactly_TemplateName".equals(m_operatorTemplateName)) {
			operatorTemplateName = 1;
		}
		
		if(m_operatorTargetName!=null && "is_exactly_TargetName".equals(m_operatorTargetName)) {
			operatorTargetName = 1;
		}
		if (m_log.isDebugEnabled()) {
			m_log.debug("PendingChangesData getPendingChangesData " + m_templateName + " : " + m_templateTargetType + " : " + m_targetName + " : "
					+ m_view + " : " + m_operatorTemplateName + " : " + m_operatorTargetName + " : " + operatorTemplateName + " : " + operatorTargetName  + " : " + m_returnURLInRequest + " : " + m_applyExecStatus);
		}
		
		String cacheName = getCacheName(m_templateName, m_templateTargetType,
				m_targetName);

		if (m_log.isDebugEnabled()) {
			m_log.debug("cacheName: " + cacheName);
			m_log.debug("searchQuery: " + searchQuery);
		}

		ResourceBundle mntrBundle = NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);
		
		CacheManager cacheManager = (CacheManager) ServiceUtil.getService(
				context, "oracle.sysman.emSDK.svc.cache.CacheManager");

		// A hit restores sort state, flags, choice lists, exec status and search tip. While a
		// cached table exists, no query runs, so the request's filters do not change the rows
		// returned.
		cacheData = (HashMap) cacheManager.getCachedObject(session, cacheName);

		if (cacheData != null) {
			list = (GenDataObjectList) cacheData
					.get(PENDING_CHANGES_KEY);
			sortValue = (String) cacheData.get("value");
			sortState = (String) cacheData.get("state");
			m_hasScheduled = (Boolean) cacheData.get("hasScheduled");
			m_hasPast = (Boolean) cacheData.get("hasPast");
			m_templateList = (GenDataObjectList) cacheData.get("templateList");
			m_execStatusList = (GenDataObjectList) cacheData.get("execStatusList");
			// Replaces the exec status read from the request with the one saved when the cached
			// table was built.
			m_applyExecStatus = (String) cacheData.get("applyExecStatus");
			m_searchTip = (String) cacheData.get("pendingTemplateSearchTip");
		}

		else {
			if (m_log.isDebugEnabled()) {
				m_log.debug("cacheData is null!!");
			}
			
			cacheData = new HashMap();
		}

		// Only a cached row list skips the repository; an entry that lacks one still falls through
		// to a fresh query.
		if (list != null) {
			if (m_log.isDebugEnabled()) {
				m_log.debug("Using cached data for destination targets table");
			}
			
			// With value "3" and state "ascending" this calls sort(3, false); any other non-blank
			// state passes true. A non-numeric value keeps index -1, and with no stored value the
			// list is sorted as createTable sorts it, sort(0, false).
			if (sortValue != null) {
				try {
					columnIndex = Integer.parseInt(sortValue);
				}
				catch (NumberFormatException ex) {
					// blank sortValue keeps the default columnIndex of -1
				}
				if ((sortState != null) && !sortState.trim().equals("")) {
					boolean ascending = false;
					if (sortState.equals("ascending")) {
						ascending = true;
					}

					list.sort(columnIndex, !ascending);
				} else {
					list.sort(columnIndex);
				}
			} else {
				list.sort(0, false);
			}
			// Re-wrapping under "tableDataKey" is what the paging and selection getters look up.
			m_tableData = new DictionaryData("tableDataKey", list);
		} 
		else {

			if (m_log.isDebugEnabled()) {
				m_log.debug("Calling createTable with DB connection");
			}

			OracleConnection connection = null;
			OracleCallableStatement stmt = null;
			ConnectionService connectionService = (ConnectionService) ServiceUtil.getService(context, ConnectionService.class.getName());
			ResultSet applyOperationsInfo1 = null;
			ResultSet applyOperationsInfo2 = null;
			try {	
				connection = (OracleConnection) connectionService
						.getConnection(request);
				
				// The call uses named notation, so positions 1 to 9 below follow the placeholder
				// order in this string. Positions 7 and 8 are cursor outputs, and position 9 is
				// the exec status input.
				stmt = (OracleCallableStatement) connection
						.prepareCall("begin em_monitoring_std_ui.get_template_apply_operations  (p_temp_name_op => ?,  p_temp_name => ?,  p_tgt_name_op => ?,   p_tgt_name => ? ,  p_tgt_type => ? ,  p_mode => ? ,   apply_operation1_cur_out => ? ,   apply_operation2_cur_out => ? ,   p_exec_status => ?); end;");
				stmt.clearParameters();
				if (m_log.isDebugEnabled()) {
					m_log.debug("PendingChangesData get data from repos " + m_templateName + " : " + m_templateTargetType + " : " + m_targetName + " : "
							+ m_view + " : " + m_operatorTemplateName + " : " + m_operatorTargetName + " : " + operatorTemplateName + " : " + operatorTargetName  + " : " + m_returnURLInRequest + " : " + m_applyExecStatus);
				}
				// p_temp_name_op
				stmt.setInt(1, operatorTemplateName);
				// p_temp_name							
				stmt.setString(2, m_templateName);
				// p_tgt_name_op
				stmt.setInt(3, operatorTargetName);				
				// p_tgt_name
				stmt.setString(4, m_targetName);
				// p_tgt_type
				stmt.setString(5, m_templateTargetType);
				// p_mode
				stmt.setString(6, m_view);
				
				// Both outputs are ref cursors read with getCursor after execute; 7 feeds the
				// execution-level map and 8 the per-target rows.
				stmt.registerOutParameter(7, OracleTypes.CURSOR);
				stmt.registerOutParameter(8, OracleTypes.CURSOR);
				// Set execution status(p_exec_status) input parameter for procedure get_template_apply_operations
				if(m_applyExecStatus != null && m_applyExecStatus.trim().length()>0 && !m_applyExecStatus.equals("All")) {
					try {
						int execStatus = Integer.parseInt(m_applyExecStatus);
						stmt.setInt(9, execStatus);
					} catch ( Exception exe) {
						String errorMessage = exe.getMessage();
						m_log.error(errorMessage, exe);
					}
				} else {
					stmt.setNull(9, Types.INTEGER);
				}

				stmt.execute();
				
				// The cursors stay open until the finally block, after createTable has consumed
				// them.
				applyOperationsInfo1 = stmt.getCursor(7);
				applyOperationsInfo2 = stmt.getCursor(8);
				
				// Must run before getTargetTypesApplicableForTemplates, which reads back the cache
				// entry stored here and adds the choice lists to it.
				createTable(applyOperationsInfo1, applyOperationsInfo2, context, request);
				

				m_templateList = getTargetTypesApplicableForTemplates(request);
				
			} catch (Exception e) {
				// Any exception marks the node "errNode" and sets the table error from
				// ERR_RETRIEVING. If it came before createTable, m_tableData is left as it was.
				m_nodeValue = "errNode";
				String errorMessage = e.getMessage();
				m_log.error(errorMessage, e);
				setTableErrorMessage(MessageFormat.format(mntrBundle
						.getString("ERR_RETRIEVING"), errorMessage));
			} 
			finally {
				// Closes the cursors first, then the statement and connection together.
				JDBCUtil.close(applyOperationsInfo1);
				JDBCUtil.close(applyOperationsInfo2);
				JDBCUtil.close(connection, stmt);
			}

		}
	}

	// ----------------------------------------------------------------------
	// 
	// This method fetches list of supported target types and list of execution status to show at 'pending changes' page.
	// 
	// ----------------------------------------------------------------------

	private GenDataObjectList getTargetTypesApplicableForTemplates(
			HttpServletRequest request) {

		// Calls get_template_apply_ttypes for the current view. It builds the target-type and
		// exec-status choice lists and a search tip, then stores them in the session cache entry
		// and returns the type list; m_execStatusList is set as a side effect.
		DictionaryData row = null;		
		GenDataObjectList templateList = null;
		GenDataObjectList execStatusList = null;
		
		ServletContext svltCtx = request.getSession().getServletContext();
		ConnectionService connSrv = (ConnectionService) ServiceUtil.getService(
				svltCtx, ConnectionService.class.getName());
		OracleCallableStatement stmt=null;
		OracleConnection conn=null;
		ResultSet resultSet=null;
		ResultSet execStatusRS = null;
		int purgePeriod = 0;
		ResourceBundle mntrBundle = NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);
		ResourceBundle tmplBundle = NLSUtil.getBundle(TemplateMsg.class.getName(), request);
		// if list is set on cache from getPendingChangesData then 
		// it is required to set data related to new search field and execution status at cache. 
		
		String cacheName = PendingChangesData.getCacheName(m_templateName, m_templateTargetType, m_targetName);

		CacheManager cacheManager = (CacheManager) ServiceUtil.getService(svltCtx,"oracle.sysman.emSDK.svc.cache.CacheManager");
		// Expects the map createTable has just stored. The lists are put into this same map, and
		// the map is stored again at the end.
		HashMap cacheData = (HashMap) cacheManager.getCachedObject(request.getSession(), cacheName);
		
		try {	
			conn = (OracleConnection) connSrv.getConnection(request);
			// One input, p_mode, then two ref-cursor outputs and a numeric purge period.
			stmt = (OracleCallableStatement) conn.prepareCall("begin em_monitoring_std_ui.get_template_apply_ttypes( p_mode => ?,                                           p_c_tgt_types => ?,                                           p_c_exec_status => ?,                                           p_purge_period => ?); end; ");
			stmt.clearParameters();
			
				
			stmt.setString(1,m_view);

			stmt.registerOutParameter(2, OracleTypes.CURSOR);
			stmt.registerOutParameter(3, OracleTypes.CURSOR);
			stmt.registerOutParameter(4, Types.NUMERIC);
			
			stmt.execute();

			resultSet = stmt.getCursor(2);
			execStatusRS = stmt.getCursor(3);
			purgePeriod = stmt.getInt(4);
			
			
			// Dynamic purge period and template search field instructions
			String m_searchTip = tmplBundle.getString("EMPTY_TEMPLATE_FIELD_MSG");
			// Passing the period as text keeps MessageFormat from applying locale number grouping,
			// so 1000 appears as "1000" rather than "1,000".
			String purgeTip = MessageFormat.format(tmplBundle.getString("WILD_CARD_AND_PURGE_TIP"), Integer.toString(purgePeriod));
			
			// The combined tip is used only when the purge period is positive; otherwise the tip
			// keeps its previous value.
			if(purgeTip!=null && purgePeriod>0) {
				// The two messages are joined with an HTML line break, so the tip is rendered as
				// markup.
				this.setSearchTip(m_searchTip + "<br>" + purgeTip);
			}			
		
			templateList = new GenDataObjectList(false);
			// Each row's value is the raw target type sent back as the filter, and its text is the
			// localized label, falling back to the raw type when none exists.
			while (resultSet!=null && resultSet.next()){
				row = new DictionaryData();
				String targetType = resultSet.getString(1);
				
				String localizedTargetLabel = TargetMetricUtil.getLocalizedTargetTypeLabel(request, targetType);
				
				if(localizedTargetLabel == null)
					localizedTargetLabel=targetType;

				row.put("text", localizedTargetLabel);
				row.put("value", targetType);
				if (m_log.isDebugEnabled()) {
					m_log.debug("PendingChangesData get data from repos " + localizedTargetLabel + " : " + targetType);
				}
				templateList.addItem(row);
			}
			
			execStatusList = new GenDataObjectList(false);
			// Codes 1 to 6 and 8 get localized labels. Any other code, such as 7, keeps the label
			// "All" while its value stays "7".
			while (execStatusRS!=null && execStatusRS.next()){
				row = new DictionaryData();
				int execStatus = execStatusRS.getInt(1);
				
				String  execStatusLabel= "All";
				switch (execStatus){
		           case 1 : execStatusLabel=tmplBundle.getString("EXECUTION_STATUS_SCHEDULED");
		                    break;		
		           case 2 : execStatusLabel=tmplBundle.getString("EXECUTION_STATUS_EXECUTING");
		                    break;		
		           case 3 : execStatusLabel=tmplBundle.getString("EXECUTION_STATUS_ABORTED");
		                    break;		
		           case 4 : execStatusLabel=tmplBundle.getString("EXECUTION_STATUS_FAILED");
		                    break;
		           case 5 : execStatusLabel=tmplBundle.getString("EXECUTION_STATUS_COMPLETED");
                            break;
		           case 6 : execStatusLabel=tmplBundle.getString("EXECUTION_STATUS_SUSPENDED");
                            break;		
		           case 8 :	execStatusLabel=tmplBundle.getString("EXECUTION_STATUS_STOPPED");
                            break;           				
				}

				row.put("text", execStatusLabel);
				row.put("value", execStatus+"");
				if (m_log.isDebugEnabled()) {
					m_log.debug("PendingChangesData get data execStatus from repos  " + execStatusLabel + " : " + execStatus);
				}
				execStatusList.addItem(row);
			}
			

		}catch (SQLException e) {
			e.printStackTrace();
			String errorMessage = e.getMessage();
			m_log.error(errorMessage, e);
		} finally {	
			JDBCUtil.close(resultSet);
			JDBCUtil.close(execStatusRS);
			JDBCUtil.close(conn, stmt);
		} 
	
		// If the query failed before the list was created, a list holding only an All row is built
		// instead.
		if(templateList == null) {
			templateList = new GenDataObjectList(false);			   
			row = new DictionaryData();
			row.put("text",mntrBundle.getString("ALL_LABEL"));
			row.put("value", "All");
			templateList.insertActualItem(row,0);	
		}
		//sort the templateList
		ColumnInfo [] colArray = new ColumnInfo[1];
		// Sorts by the displayed text, so the choices read alphabetically in the user's language.
		colArray [0] = new ColumnInfo("Type",new NamedStringComparator("text"),true);

		templateList.setColumnInfo(colArray);
		templateList.sort(0);

		// All is inserted after sorting so it always stays first, whatever its translated label.
		row = new DictionaryData();
		row.put("text", mntrBundle.getString("ALL_LABEL"));
		row.put("value", "All");
		templateList.insertActualItem(row,0);		
		
		//Will set updated templateList
		cacheData.put("templateList", templateList);
		
		// Same fallback as for the type list when the status query did not run.
		if(execStatusList == null) {
			execStatusList = new GenDataObjectList(false);			   
			row = new DictionaryData();
			row.put("text",mntrBundle.getString("ALL_LABEL"));
			row.put("value", "All");
			execStatusList.insertActualItem(row,0);
		}
		//sort the execStatusList
		ColumnInfo [] colArrayStatus = new ColumnInfo[1];
		colArrayStatus [0] = new ColumnInfo("Type",new NamedStringComparator("text"),true);

		execStatusList.setColumnInfo(colArrayStatus);
		execStatusList.sort(0);

		// Inserted after the sort for the same reason as in the type list.
		row = new DictionaryData();
		row.put("text", mntrBundle.getString("ALL_LABEL"));
		row.put("value", "All");
		execStatusList.insertActualItem(row,0);	
		//Will set updated execStatusList 
		cacheData.put("execStatusList", execStatusList);
		//Will update searchTip
		cacheData.put("pendingTemplateSearchTip", m_searchTip);
			
		// set execStatuslist at instance level.
		m_execStatusList = execStatusList;

		// Stores the updated map under the shared constant name, so the next getPendingChangesData
		// call finds the table and these lists together.
		cacheManager.setCachedObject(request.getSession(), cacheName ,cacheData,java.lang.Long.MAX_VALUE);
		
		return templateList;
	}

	
	
	/**
	 * Builds the pending changes table data and stores it in the cache.
	 * 
	 * @param applyOperationsInfo1
	 *            result set with execution id, template name and agent name.
	 * @param applyOperationsInfo2
	 *            result set with the details of each apply operation.
	 * @param context
	 *            servlet context
	 * @param request
	 *            HTTP servlet request
	 */
	private void createTable(ResultSet applyOperationsInfo1, ResultSet applyOperationsInfo2, ServletContext context,  HttpServletRequest request) {
		// Joins the two cursors on execution_id. The first gives a template name and agent name
		// per execution, and the second gives one row per target. Only second-cursor rows whose id
		// occurs in the first become table rows, and the result replaces the cached entry.
		GenDataObjectList tableData = new GenDataObjectList();

		DictionaryData rowData = null;

		HttpSession session = request.getSession();

		// Local flags are copied to the fields and the cache only after both loops finish.
		Boolean hasScheduled = Boolean.FALSE;
		Boolean hasPast = Boolean.FALSE;
		
		// Set of execution ids that produced at least one row, stored in the cache as
		// "allExecutionIDsMap".
		HashMap allExecutionIDs = new HashMap();
		
		// Maps an execution id to {templateName, agentName}; a repeated id in the first cursor
		// keeps its last row.
		HashMap applyOperationsMap = new HashMap();
		
		String iconSource = ServletUtil.getContextPath(m_request, "images/eyeglasses.gif");
		ResourceBundle mntrBundle = NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);
		ResourceBundle tmplBundle = NLSUtil.getBundle(TemplateMsg.class.getName(), request);
		ResourceBundle commonBundle =  NLSUtil.getBundle(CommonResourceBundle.class.getName(), request);

		// Headers must be set before the sort at the end, since sort uses their comparators.
		populateTableHeaderData(tableData, request);

		String cacheName = getCacheName(m_templateName, m_templateTargetType, m_targetName);
		
		// A new map is built, so this call replaces any earlier entry wholesale, including the
		// choice lists until they are added again.
		HashMap cacheData = new HashMap();
		HashMap cacheDataForReturnURL = new HashMap();
		
		CacheManager cacheManager = (CacheManager) ServiceUtil.getService(
				context, "oracle.sysman.emSDK.svc.cache.CacheManager");
		boolean rowsComplete = true;
		
		try {
			
			// Columns are looked up by name, so the cursor's column order does not matter.
			int executionIDIdx = applyOperationsInfo1.findColumn("execution_id");
			int templateNameIdx = applyOperationsInfo1.findColumn("template_name");
			int agentNameIdx = applyOperationsInfo1.findColumn("agent_name");			
			
			while (applyOperationsInfo1 != null && applyOperationsInfo1.next()) {
				String [] names = new String [2];
			
				rowData = new DictionaryData();
				
				String executionID = applyOperationsInfo1.getString(executionIDIdx);
				String templateName = applyOperationsInfo1.getString(templateNameIdx);
				String agentName = applyOperationsInfo1.getString(agentNameIdx);
				
				// An empty name is treated as a deleted template: it is shown as
				// DELETED_TEMPLATE_STRING and omitted from the icon URL.
				if ("".equals(templateName)) {
					templateName = null;
				}
				
				// A missing agent gets the localized not-available text rather than an empty cell.
				if ((agentName == null) || "".equals(agentName)) {
					agentName = mntrBundle.getString("DATA_NOT_AVAILABLE_STRING");
				}
				
				names[0] = templateName;
				names[1] = agentName;
				
				applyOperationsMap.put(executionID, names);				
			}
			
			executionIDIdx = applyOperationsInfo2.findColumn("execution_id");
			int targetTypeIdx = applyOperationsInfo2.findColumn("target_type");
			int targetNameIdx = applyOperationsInfo2.findColumn("target_name");
			int jobOwnerIdx = applyOperationsInfo2.findColumn("job_owner");
			int submissionTimestampIdx = applyOperationsInfo2.findColumn("submission_timestamp");
			int executionStatusIdx = applyOperationsInfo2.findColumn("execution_status");
			int errorMessageIdx = applyOperationsInfo2.findColumn("error_message");
			int templateCopyGuidIdx = applyOperationsInfo2.findColumn("template_copy_guid");
			int applyOptionIdx = applyOperationsInfo2.findColumn("apply_option");
			int disableAlertsIdx = applyOperationsInfo2.findColumn("disable_alerts");
			
			while (applyOperationsInfo2 != null && applyOperationsInfo2.next()) {				
				int counter = 0;
				
				rowData = new DictionaryData();
				
				String executionID = applyOperationsInfo2.getString(executionIDIdx);
				String templateTargetType = applyOperationsInfo2.getString(targetTypeIdx);
				String targetName = applyOperationsInfo2.getString(targetNameIdx);
				String appliedBy = applyOperationsInfo2.getString(jobOwnerIdx);
				Timestamp appliedOn = applyOperationsInfo2.getTimestamp(submissionTimestampIdx);
				int runStatus = applyOperationsInfo2.getInt(executionStatusIdx);
				// Prefixed internal errors are blanked first, and the result may then be replaced
				// by an active corrective-action message for the target type.
				String errorMessage = hideNonUserError(applyOperationsInfo2.getString(errorMessageIdx));
				errorMessage = processErrorMessageForActiveCAs(request,templateTargetType,errorMessage);
				String templateCopyGuid = applyOperationsInfo2.getString(templateCopyGuidIdx);
				int applyOption = applyOperationsInfo2.getInt(applyOptionIdx);
				int disableAlerts = applyOperationsInfo2.getInt(disableAlertsIdx);	
				
				// Rows whose execution id is not in the first cursor are skipped entirely and do
				// not affect the flags.
				if (applyOperationsMap.containsKey(executionID)) {
					String [] names = (String[])applyOperationsMap.get(executionID);
					String templateName = names[0];
					String agentName = names[1];
					
					// Status 1 marks scheduled work and 3, 4, 5 or 8 mark finished work; 2 and 6
					// set neither flag.
					if (runStatus == 1) {
						hasScheduled = Boolean.TRUE;
					}
					else if (runStatus == 3 || runStatus == 4 || runStatus == 5 || runStatus == 8) {
						hasPast = Boolean.TRUE;
					}
					
					if (templateName != null) {
						putData(rowData, "templateNameKey", templateName);
					} else {
						putData(rowData, "templateNameKey", tmplBundle.getString("DELETED_TEMPLATE_STRING"));
					}
					
					putData(rowData, "iconSource", iconSource);
					putData(rowData, "iconDestination", getIconDestination(targetName, templateName, templateTargetType, templateCopyGuid));
					putData(rowData, "shortDescription", MessageFormat.format(tmplBundle.getString("PENDING_CHANGES_SHORT_DESC_ENABLED"), targetName));
					
					putData(rowData, "targetName", targetName);
					putData(rowData, "applyOption", getApplyOptionLabel(applyOption, tmplBundle));
					putData(rowData, "disableAlerts", getDisableAlertsLabel(disableAlerts, commonBundle));

					putData(rowData, "agentName", agentName);
					
					// Only the displayed type is localized; the raw type is still used for the
					// icon URL and the destination lookup.
					String localizedTargetType = TargetMetricUtil.getLocalizedTargetTypeLabel(m_request, templateTargetType);
					if (localizedTargetType == null)
						localizedTargetType = templateTargetType;

					// data shown to the user, so put the localized value
					putData(rowData, "templateTargetType", localizedTargetType);
					HashMap dMap = null;
					dMap = new HashMap();

					// The destination is looked up with an empty property map.
					putData(rowData, "destination", TargetUtil.getTargetDest(context, request, null, targetName, templateTargetType, dMap));
					
					
					putData(rowData, "appliedBy", appliedBy);
					// The raw Timestamp is kept for the appliedOn column's TimestampComparator;
					// the display string goes under timeStampDate.
					putData(rowData, "appliedOn", appliedOn);

					Locale locale = NLSUtil.getClientLocale(m_request);
					String timezone = TimeZone.getDefault().getID();
					// The timestamp is formatted, parsed back with a MEDIUM date-time pattern in
					// the client locale, then formatted again with the server's default zone ID.
					// The parse succeeds only if the first format matches that pattern, and
					// otherwise dateWithTimestamp stays null.
					String dateToString = NLSUtil.getFormattedDate(locale, appliedOn);
					DateFormat formatter = DateFormat.getDateTimeInstance(
							DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
					Date dateWithTimestamp = null;

					try {
						dateWithTimestamp = formatter
								.parse(dateToString);
					} catch (Exception e) {
						e.printStackTrace();
					}

					String startDateString = NLSUtil.getFormattedDateWithTZ(
							locale, dateWithTimestamp, timezone);

					putData(rowData, "timeStampDate", startDateString);

					putData(rowData, "runStatus", getRunStatusLabel(runStatus, tmplBundle));
					// Rows whose run status is 2 are flagged as disabled for selection.
					putData(rowData, "disableRow", getHasStartedExecuting(runStatus));
					putData(rowData, "errorMessage", errorMessage);
					putData(rowData, "executionID", executionID);

					tableData.addItem(rowData);	
					
					// Each execution id is recorded once, however many target rows it produced.
					if(!allExecutionIDs.containsKey(executionID)) {
						allExecutionIDs.put(executionID, executionID);
					}				
					
					counter++;
				} 
			}
		} catch (SQLException e) {
			// Rows added before the failure are kept and sorted for this page, but the partial
			// row list is not cached below.
			rowsComplete = false;
			m_nodeValue = "errNode";
			String errorMessage = e.getMessage();
			m_log.error(errorMessage, e);
			m_errorMessage = MessageFormat.format(mntrBundle.getString("ERR_QUERY_RESULTS"), errorMessage);
		}
		
		// Pages hold 25 rows, and the initial order is column 0, the template name, with false as
		// the second argument, matching the default re-sort on a cache hit.
		tableData.setBlockSize(25);
		tableData.sort(0, false);
		m_tableData = new DictionaryData("tableDataKey", tableData);
		
		if (rowsComplete) {
			cacheData.put(PENDING_CHANGES_KEY, tableData);
		}
		cacheData.put("allExecutionIDsMap", allExecutionIDs);
		
		m_hasScheduled = hasScheduled;
		m_hasPast = hasPast;
		cacheData.put("hasScheduled", hasScheduled);
		cacheData.put("hasPast", hasPast);
		
		// The filters that produced this table are saved alongside it under field-named keys.
		cacheData.put("m_templateName", m_templateName);
		cacheData.put("m_templateTargetType", m_templateTargetType);
		cacheData.put("m_targetName" ,m_targetName);
		cacheData.put("m_view", m_view);
		cacheData.put("m_operatorTemplateName", m_operatorTemplateName);
		cacheData.put("m_operatorTargetName", m_operatorTargetName);

		// The return URL goes into a separate entry, "cache_for_url", so it survives apart from
		// the table entry.
		cacheDataForReturnURL.put("returnURLInReq", m_returnURLInRequest);
		
		cacheData.put("applyExecStatus", m_applyExecStatus);		
		
		cacheManager.setCachedObject(session, cacheName, cacheData,java.lang.Long.MAX_VALUE);
		cacheManager.setCachedObject(session, "cache_for_url", cacheDataForReturnURL, java.lang.Long.MAX_VALUE);
	}

	// Hides non-user errors from the error message column.
	private String hideNonUserError(String errTxt){
		// For example, a message beginning with the NON_USER_ERROR prefix becomes ""; null and all
		// other messages are returned unchanged.
		String retStr = errTxt;
		if(errTxt != null) {
			if(errTxt.startsWith(NON_USER_ERROR)) {
				retStr = "";
			}
		}
		return retStr;
	}
	
	/**
	 * Returns TRUE for run status 2 and FALSE for every other code.
	 */
	private Boolean getHasStartedExecuting(int runStatus) {
		Boolean disableRow = Boolean.FALSE;

		if (runStatus == 2) {
			disableRow = Boolean.TRUE;
		}

		return disableRow;
	}

	/**
	 * Codes 0, 1 and 2 map to localized labels; any other code yields "" and a debug line.
	 */
	private String getApplyOptionLabel(int applyOption, ResourceBundle tmplBundle) {
		String applyOptionLabel = "";

		switch (applyOption) {
		case 0:
			applyOptionLabel = tmplBundle.getString("DUPLICATE_OPTION_SHORT");
			break;
		case 1:
			applyOptionLabel = tmplBundle.getString("COMMON_OPTION_SHORT");
			break;
		case 2:
			applyOptionLabel = tmplBundle.getString("RETAIN_OPTION_SHORT");
			break;
		default:
			if (m_log.isDebugEnabled()) {
				m_log.debug("Invalid apply Option");
			}
			break;
		}

		return applyOptionLabel;
	}

	/**
	 * 0 shows the common NO text and 1 shows YES; any other value yields "".
	 */
	private String getDisableAlertsLabel(int disableAlerts, ResourceBundle commonBundle) {
		String disableAlertsLabel = "";

		switch (disableAlerts) {
		case 0:
			disableAlertsLabel = commonBundle.getString("NO");
			break;
		case 1:
			disableAlertsLabel = commonBundle.getString("YES");
			break;
		default:
			if (m_log.isDebugEnabled()) {
				m_log.debug("Invalid disableAlerts value");
			}
			break;
		}

		return disableAlertsLabel;
	}

	/**
	 * These labels use the JOB_* keys, while the status dropdown uses EXECUTION_STATUS_* keys for
	 * the same codes; 7 or any unknown code yields "".
	 */
	private String getRunStatusLabel(int runStatus, ResourceBundle tmplBundle) {
		if (m_log.isDebugEnabled()) {
			m_log.debug("MetricThresholdsPendingChanges.getRunStatusLabel: IN");
		}

		String runStatusLabel = "";

		switch (runStatus){
		   case 1 : runStatusLabel=tmplBundle.getString("JOB_SCHEDULED");
		            break;		
		   case 2 : runStatusLabel=tmplBundle.getString("JOB_EXECUTING");
		           break;		
		   case 3 : runStatusLabel=tmplBundle.getString("JOB_ABORTED");
		           break;		
		   case 4 : runStatusLabel=tmplBundle.getString("JOB_FAILED");
		           break;
		   case 5 : runStatusLabel=tmplBundle.getString("JOB_COMPLETED");
		            break;
		   case 6 : runStatusLabel=tmplBundle.getString("JOB_SUSPENDED");
		            break;		
		   case 8 :	runStatusLabel=tmplBundle.getString("JOB_STOPPED");
		            break;						
		   default: if(m_log.isDebugEnabled()) {			   	  
			          m_log.debug("Invalid job status");
			        }
		  } 

		return runStatusLabel;
	}

	/**
	 * This Method puts given non-null data <code>value</code> into the
	 * <code>data</code> with key <code>key</code>. If <code>value</code> is
	 * null for a given <code>key</code>, then it is replaced by empty string ""
	 * in the data.
	 * 
	 * @param data
	 *            dataObject
	 * @param key
	 *            table field name
	 * @param value
	 *            table field value
	 */
	void putData(DictionaryData data, String key, Object value) {
		// A null data object or key is silently ignored. A null value is stored as "", so
		// comparators and renderers never receive null from this path.
		if ((data == null) || (key == null))
			return;

		if (value == null)
			data.put(key, "");
		else
			data.put(key, value);
	}

	/**
	 * Keeps the original message when the helper returns null or throws; exceptions are logged,
	 * not propagated.
	 */
	private String processErrorMessageForActiveCAs(HttpServletRequest request,
			String targetType, String errorMessage) {
		String message = null;
		try {
			message = JobUIUtil.getActiveCAMessageForTemplate(request,
					targetType, errorMessage);
		} catch (Exception e) {
			m_log.error(e.getMessage(), e);
		}
		if (message == null) {
			message = errorMessage;
		}
		return message;
	}
}
