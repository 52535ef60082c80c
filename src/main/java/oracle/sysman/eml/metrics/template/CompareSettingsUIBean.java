/*
 * Builds a page that compares the monitoring settings of a source object and a destination object,
 * each a template or a target, and shows them as UIX tables with a legend. A request first sets
 * the view flags and calls setShowLink, then calls init. init loads both MonitoringSettings
 * objects or reuses them from a session cache, computes a MonitoringSettingsDiff and turns each
 * PolicyDiff into DictionaryData rows in one list. Rows pass through per-side instance fields: the
 * row builders reset them, setPolicyAttributes fills them, printRow picks status icons and
 * populateRowData copies them into the row. initJob works on a given connection and only reports
 * whether the sides differ.
 */
package oracle.sysman.eml.metrics.template;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.CollationKey;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.style.CSSStyle;
import oracle.cabo.ui.UIConstants;
import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.DataScopeBean;
import oracle.cabo.ui.beans.ImageBean;
import oracle.cabo.ui.beans.StyledTextBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.TableLayoutBean;
import oracle.cabo.ui.beans.nav.LinkBean;
import oracle.cabo.ui.beans.table.ColumnBean;
import oracle.cabo.ui.beans.table.ColumnGroupBean;
import oracle.cabo.ui.beans.table.SortableHeaderBean;
import oracle.cabo.ui.beans.table.TableBean;
import oracle.cabo.ui.beans.table.TableStyle;
import oracle.cabo.ui.data.DataBoundValue;
import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DictionaryData;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleTypes;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.STRUCT;
import oracle.sysman.emSDK.eml.SDKUIMsg;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.eml.ecm.policy.util.PolicyJspMsg;
import oracle.sysman.eml.metrics.target.CollectionDiff;
import oracle.sysman.eml.metrics.target.MonitoringSettings;
import oracle.sysman.eml.metrics.target.MonitoringSettingsDiff;
import oracle.sysman.eml.metrics.target.Policy;
import oracle.sysman.eml.metrics.target.PolicyConfigDiff;
import oracle.sysman.eml.metrics.target.PolicyConfigParamDiff;
import oracle.sysman.eml.metrics.target.PolicyDiff;
import oracle.sysman.eml.mntr.util.GenDataObjectList;
import oracle.sysman.resources.CommonResourceBundle;
import oracle.sysman.resources.MntrResourceBundle;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Holds one comparison for one page. Row building keeps intermediate values in instance fields, so
 * rows are built one at a time and those fields hold only the row in progress.
 */
public class CompareSettingsUIBean extends PageHandler
{
	private static final Category m_log = Category.getInstance(CompareSettingsUIBean.class);
	private String m_templateName = "";
	private String m_templateTargetType = "";
	private String m_templateOwner = "";
	private String m_localizedTemplateType = "";
	private String m_pageHeader = "";
	private String m_returnURL = "";
	private String m_target = "";
	private String m_sourceGuid = "";
	private String m_destGuid = "";
	private String m_showMetrics = "";
	private String m_showMetricLabel = "";
	private String m_showCurrentLabel = "";
	private String m_showLink = "";
	private String m_tipText = "";
	private String m_applyButtonText = "";
	private String m_cancelButtonText = "";
	private String m_pageContext = "";
	private String m_sourceWarnThreshStr = "";
	private String m_sourceCritThreshStr = "";
	private String m_sourceCollSched = ""; //just a string desc
	private String m_destWarnThreshStr = "";
	private String m_destCritThreshStr = "";
	private String m_destCollSched = ""; //just a string desc
	private String m_currentViewMode = ""; // action key of whatever view mode is selected 
	private String m_allChoices = "";     // translated string e.g "all metrics"
	private String m_choicePrompt = "";    // translated string e.g "differences metrics"
	private String m_sourceIsEnabled = "";
	private String m_destIsEnabled = "";
	private String m_applyOptionMsg = "";
	private String m_sourceMessage = "";
	private String m_destMessage = "";
	private int m_destCtx = 0;
	private int m_sourceCtx = 0;
	private int m_numberOfDestinationTargets = 0;
	private int m_destPreventOverride = 0;
	private int m_destNumOcc = 0;
	private int m_destUploadFreq = 0;
	private int m_isUDMDeleteInSource = 0;
	private int m_sourcePreventOverride = 0;
	private int m_sourceNumOcc = 0;
	private int m_sourceUploadFreq = 0;
    /**
     * Apply option passed to the diff and read by printRow and setShowApplyOption. With 0 the
     * missing-key icon can show and the replace-all message is chosen; 1 picks the compare-common
     * message and 2 the compare-fully message. The default is 1.
     */
    private int m_applyOption = 1;   
	private boolean m_UDMTypeMismatch = false;   
	private boolean m_preventOverrideFlag = false;
	private boolean m_overrideFlag = false;   // flags that we should override thresholds
	private boolean m_isMetricApplicable = true;
	private boolean m_UDMDefnMismatch = false;
	/**
	 * Set once any transposed UDM metric is turned into rows, and never cleared in this class.
	 * setShowTip reads it to decide whether the UDM definition tip is displayed.
	 */
	private boolean m_isTransposed = false;
    private boolean m_diffCheckRequired = false;
    private boolean m_showApplyOption = false;
	private boolean keysReq = true;
	private boolean m_isKeyThresholds = false;
	private boolean m_UDMMsgFormatMismatch = false;
	private boolean m_deletePrevented = false;
	private MonitoringSettings m_destMntrObj = null;
	private MonitoringSettings m_sourceMntrObj = null;
	private CollationKey []m_metricLabels = null;
	/**
	 * Destination targets as collation keys. getTargetsList reads the source strings of the first
	 * m_numberOfDestinationTargets entries.
	 */
	private CollationKey [] targetsList =  null;
	private Map m_sourceMetricObjectMap = null;
	private Map m_destMetricObjectMap = null;
	private Map m_sourcePolicyObjectMap = null;
	private Map m_destPolicyObjectMap = null;
	private Map m_destCollConfigMap = null;
	private Map m_sourceCollConfigMap = null;
	private HashMap m_targetPropsMap = null;
	private HashMap m_finalDestTargetsMap=null;
    private DataObject m_tableData = null;
    private GenDataObjectList m_targetsList = null;
    /**
     * Row list for the table being built. The create methods fill it only while it is null, so a
     * second call on the same instance reuses the rows from the first call.
     */
    private GenDataObjectList tableData = null;
    private GenDataObjectList m_choiceList = null;
	/**
	 * Request given at construction. GUID lookups, UDM links and collection schedule texts read
	 * this request rather than one passed to a method.
	 */
	private HttpServletRequest m_request = null;
	private ServletContext m_context = null;
	private TableBean m_compareSettingsTable = null;
	private TableLayoutBean m_tableLayout = null;
	private ResourceBundle m_mntrBundle = null;
	private ResourceBundle m_sdkBundle = null;
	private ResourceBundle m_templBundle = null;
	private ResourceBundle m_commonBundle = null;
	/**
	 * Number of inner column groups setTableData builds when grouping is requested. It must match
	 * the GRPSn and COL_GRP_NAMEn entries that getMetricTableUINode stores.
	 */
	private static int NUM_COLUMN_GRPS = 2;
	/**
	 * Exclusive upper bound of the flat column loop in setTableData. It is static, so the value
	 * set by getPolicyTableUINode is shared by every instance.
	 */
	private static int NUM_PARENT_COLS = 0;
	/**
	 * Separator between a target name and its type inside one entry of the encoded target list
	 * string.
	 */
	private static String SPECIAL_DELIMITER1 = "~@~~@~~@~~@~~@~~@~~@~~@~~@~~@~~@~~@~~@~~@~~@~";
	/**
	 * Separator between entries of that string. getFinalTargetsList splits on both delimiters and
	 * rebuilds its result with them.
	 */
	private static String SPECIAL_DELIMITER2 = "#############################################";
	/**
	 * Diff of the source against the destination. It is computed in init or taken from the cache,
	 * then read by both table builders and setShowApplyOption.
	 */
	MonitoringSettingsDiff msDiff = null;
	public CompareSettingsUIBean(){
		}

	/**
	 * Loads the four message bundles for the request's locale but sets no template name, type or
	 * servlet context.
	 */
	public CompareSettingsUIBean(HttpServletRequest request){
		m_request = request;
		m_mntrBundle = NLSUtil.getBundle(MntrResourceBundle.class.getName(), this.m_request);
		m_sdkBundle = NLSUtil.getBundle(SDKUIMsg.class.getName(), this.m_request);
		m_templBundle = NLSUtil.getBundle(TemplateMsg.class.getName(), this.m_request);
		m_commonBundle = NLSUtil.getBundle(CommonResourceBundle.class.getName(), m_request);
		}    

	/**
	 * Full constructor for page use: template identity, request, context and the bundles for the
	 * request's locale.
	 */
	public CompareSettingsUIBean(ServletContext context,HttpServletRequest request,String templateName,String templateTargetType){
		m_templateName = templateName;
		m_templateTargetType = templateTargetType;
		m_request = request;
		m_context = context;
		m_mntrBundle = NLSUtil.getBundle(MntrResourceBundle.class.getName(), this.m_request);
		m_sdkBundle = NLSUtil.getBundle(SDKUIMsg.class.getName(), this.m_request);
		m_templBundle = NLSUtil.getBundle(TemplateMsg.class.getName(), this.m_request);
		m_commonBundle = NLSUtil.getBundle(CommonResourceBundle.class.getName(), m_request);
		}





	/**
	 * Same as the four-argument constructor, taking the request and the context from the PageInfo.
	 */
	public CompareSettingsUIBean(PageInfo pageInfo,String templateName,String templateTargetType) 
    {
      m_templateName = templateName;
	  m_templateTargetType = templateTargetType;
	  m_request = pageInfo.getServletRequest();
      m_context = pageInfo.getServletContext();
	  m_mntrBundle = NLSUtil.getBundle(MntrResourceBundle.class.getName(), this.m_request);
	  m_sdkBundle = NLSUtil.getBundle(SDKUIMsg.class.getName(), this.m_request);
	  m_templBundle = NLSUtil.getBundle(TemplateMsg.class.getName(), this.m_request);
	  m_commonBundle = NLSUtil.getBundle(CommonResourceBundle.class.getName(), m_request);
        
    }


	/**
	 * Leaves the request, context and bundles unset. initJob reads none of them, but methods that
	 * read a bundle or m_request need one of the other constructors.
	 */
	public CompareSettingsUIBean(String templateName,String templateTargetType) 
    {
      m_templateName = templateName;
	  m_templateTargetType = templateTargetType;
	}



	public void setTemplateOwner(String templateOwner){
		m_templateOwner = templateOwner;
		}

	public void setLocalizedTemplateType(String localizedTemplateType){
		m_localizedTemplateType = localizedTemplateType;
		}


	public void setDestinationTargets(CollationKey []destinationTargets){
		targetsList = destinationTargets;
		}

	public void setPageHeader(String pageHeader){
		m_pageHeader = pageHeader;
		}


	public void setNumDestinationTargets(int numberOfDestinationTargets){
		m_numberOfDestinationTargets = numberOfDestinationTargets;
		}

	public String getTemplateOwner(){
		return m_templateOwner;
		}	

	public String getLocalizedTemplateType()
	{
		return m_localizedTemplateType;
	}

	public String getTemplateName(){
		return m_templateName;
		}


	public String getPageHeader(){
		return m_pageHeader;
		}

	public String getPromptString(){
		
		return m_templBundle.getString("COMPARE_MNTR_SETTINGS_DESC_1");	}

	public String getApplyButton(){
		return m_applyButtonText;	
		}

	public String getCancelButton(){
		return m_cancelButtonText;	
		}

	public boolean getShowApplyThresholdOption(){
		return m_showApplyOption;
		}

	public String getApplyOptionMsg(){
		return m_applyOptionMsg;
		}

        /**
         * Must be set before init computes the diff. A diff taken from the cache keeps the option
         * it was built with.
         */
        public void setApplyOption(int applyOption){
		   m_applyOption = applyOption;

        }    	

	/**
	 * Rebuilds the list on every call from the first m_numberOfDestinationTargets keys, so that
	 * count must not exceed the length of the array given to setDestinationTargets. Each row holds
	 * only a text entry.
	 */
	public GenDataObjectList getTargetsList(){
		m_targetsList = new GenDataObjectList(false);
		DictionaryData row = new DictionaryData();
		for(int numTargets=0;numTargets<m_numberOfDestinationTargets;numTargets++)
		{
			row = new DictionaryData();
			row.put("text", targetsList[numTargets].getSourceString());
			m_targetsList.addItem(row);
		}
		return m_targetsList;
		}


	private void setViewModes(String allChoices,String choicePrompt){
		m_allChoices= allChoices;
		m_choicePrompt = choicePrompt;
		}

	/**
	 * The values allMetrics and diffMetrics are what the view choice submits. The row builders
	 * compare m_currentViewMode with allMetrics and treat any other value as the differences-only
	 * view. The labels come from setShowLink, so it must run first.
	 */
	public GenDataObjectList getViewModes(){
		m_choiceList = new GenDataObjectList(false);
		DictionaryData row = new DictionaryData();
		row = new DictionaryData();
		row.put("text", m_allChoices);
		row.put("value", "allMetrics");
		m_choiceList.addItem(row);
		
		row = new DictionaryData();
		row.put("text", m_choicePrompt);
		row.put("value", "diffMetrics");
		m_choiceList.addItem(row);
		
		return m_choiceList;
		}

	public String getCurrentViewMode(){
		return m_currentViewMode;
		}

	public void setCurrentViewMode(String currentViewMode){
		m_currentViewMode = currentViewMode;
		}


	public void setTarget(String target){
		m_target = target;
		}

	public void setSourceContext(int sourceCtx){
		m_sourceCtx = sourceCtx;
		}

	public int getSourceContext(){
		return m_sourceCtx;
		}

	public void setDestContext(int destCtx){
		m_destCtx = destCtx;
		}

	public int getDestContext(){
		return m_destCtx;	
		}

	public void setFinalDestTargetsMap(HashMap finalDestinationTargetsMap){
		m_finalDestTargetsMap = finalDestinationTargetsMap;
	}

	public void setShowMetrics(String showMetrics){
		m_showMetrics = showMetrics;
		}	

	/**
	 * Only the ApplyTemplateGeneralPage context gets the Continue label. Every other context, null
	 * included, gets Apply Template. Both cases use the same cancel label.
	 */
	public void setPageContext(String pageContext){
		m_pageContext=pageContext;
		if ("ApplyTemplateGeneralPage".equals(pageContext)){
			m_applyButtonText = m_commonBundle.getString("CONTINUE");
			m_cancelButtonText = m_commonBundle.getString("CANCEL_BUTTON");
		}else{
			m_applyButtonText = m_templBundle.getString("APPLY_TEMPLATE");
			m_cancelButtonText = m_commonBundle.getString("CANCEL_BUTTON");
			}			
	}
 


	public String getShowCurrentLabel(){
		return m_showCurrentLabel;
		}

	public String getShowLabel(){
		return m_showMetricLabel;
		}

	public void setReturnURL(String returnURL){

		m_returnURL = returnURL;
		} 

	public String getShowLink(){
		return m_showLink;
		}


	public TableBean getCompareSettingsTable(){
		return m_compareSettingsTable;
		}

	public void setCompareSettingsTable(TableBean tableBean){
		m_compareSettingsTable = tableBean;
		}

	public String getTarget(){
		return m_target;
		}

	public TableLayoutBean getLegendTable(){
		return m_tableLayout;
		}

	public void setLegendTable(TableLayoutBean table){
		m_tableLayout = table;
		}

	public String getUdmTipText(){
		return m_tipText;
		}

	/**
	 * Restores exactly the entries getDataToStore writes. An object that is not a HashMap leaves
	 * every field untouched, and a missing key sets its field to null.
	 */
	public void setDataFromStore(Object obj){
	    if (obj instanceof HashMap)
        {
            HashMap hm = (HashMap)obj;
            m_targetsList = (GenDataObjectList)hm.get("TARGETS_LIST");
	        m_templateOwner = (String)hm.get("TEMPLATE_OWNER");
            m_localizedTemplateType = (String)hm.get("LOCALIZED_TEMPLATE");
            m_templateName = (String)hm.get("SELECTED_TEMPLATE");
            m_target =  (String)hm.get("SELECTED_TARGET");
            m_compareSettingsTable = (TableBean)hm.get("SETTINGS_TABLE");
            m_tableLayout = (TableLayoutBean)hm.get("LEGEND_TABLE");
        }
		}


	/**
	 * Saves the header values and the built table beans so the page can be drawn again without
	 * recomputing the diff. The keys must stay in step with setDataFromStore.
	 */
	public Serializable getDataToStore(){
	    HashMap hm = new HashMap();
        hm.put("TARGETS_LIST",m_targetsList);
	    hm.put("TEMPLATE_OWNER",m_templateOwner);
        hm.put("LOCALIZED_TEMPLATE",m_localizedTemplateType);
        hm.put("SELECTED_TEMPLATE",m_templateName);
        hm.put("SELECTED_TARGET",m_target);
		hm.put("SETTINGS_TABLE",m_compareSettingsTable);
		hm.put("LEGEND_TABLE",m_tableLayout);
		return hm;
		}

	/**
	 * Asks mgmt_template.get_targets_info which of the encoded targets are valid for the template
	 * type and returns those in the same encoding. Example, with D1 and D2 the two delimiter
	 * constants: the input A D1 host D2 B D1 host sends [[A,host],[B,host]]. If the fourth
	 * parameter returns only B, the result is B D1 host. A failed call returns null.
	 */
	public String getFinalTargetsList(ServletContext context, HttpServletRequest request, String templateTargetType, String convertedTable){
		String [][] membersArray = null;
		String retconvertedString = "";
		String targetNameType = "";
		int x= 0;
		int lengthStr = 0;
		
	    // Each entry must hold a name, the first delimiter and a type. Parsing happens before the
	    // try block, so a malformed entry throws to the caller.
	    if ((convertedTable != null) && (!"".equals(convertedTable))){
		    Pattern p = Pattern.compile(SPECIAL_DELIMITER2);
		    String []result = p.split(convertedTable);
			lengthStr = result.length;
			membersArray = new String [lengthStr][2];
		    for(x=0;x < lengthStr;x++)
		    {
			
			    DictionaryData row = new DictionaryData();
			    targetNameType = result[x];
			    if(m_log.isDebugEnabled())
				    m_log.debug("CompareSettingsUIBean:getFinalTargetsList targetNameType = "+targetNameType);

			    Pattern pattern = Pattern.compile(SPECIAL_DELIMITER1);
			    String []resultTargetNameType = pattern.split(targetNameType);
			    String targetName = resultTargetNameType[0];
			    String targetType = resultTargetNameType[1];
			    membersArray[x][0] = targetName;
			    membersArray[x][1] = targetType;
		    }
		}
		// The connection comes from the session's ConnectionService and is closed in finally
		// together with the statement.
		ServletContext svltCtx = request.getSession().getServletContext();
		ConnectionService connSrv = (ConnectionService) ServiceUtil.getService(svltCtx, ConnectionService.class.getName());
		OracleCallableStatement stmt = null;
		OracleConnection conn = null;
		ArrayDescriptor destinationTargetsArrayDesc;
		ARRAY destinationTargetsArray;
		ARRAY validTargets = null;


		try
		{
			conn = (OracleConnection)connSrv.getConnection(request );
			stmt = (OracleCallableStatement)conn
					.prepareCall("begin mgmt_template.get_targets_info(?,?,?,?,?,?,?); end;");

			destinationTargetsArrayDesc = ArrayDescriptor.createDescriptor("MGMT_TARGET_ARRAY",conn);
			destinationTargetsArray = new ARRAY( destinationTargetsArrayDesc, conn,membersArray );
			stmt.setString(1, templateTargetType);
			stmt.setArray(2, destinationTargetsArray);
			// Binds the literal 1 as the third argument. The four remaining parameters are array
			// outputs, and only the fourth is read.
			stmt.setString(3, "1");
			int param_index=4;
        	stmt.registerOutParameter(param_index++,OracleTypes.ARRAY, "MGMT_TARGET_ARRAY");
        	stmt.registerOutParameter(param_index++,OracleTypes.ARRAY, "MGMT_TARGET_ARRAY");
        	stmt.registerOutParameter(param_index++,OracleTypes.ARRAY, "MGMT_TARGET_ARRAY");
        	stmt.registerOutParameter(param_index++,OracleTypes.ARRAY, "MGMT_TARGET_ARRAY");

			stmt.execute();
	        // The first array output holds the valid targets. When it is null, the method returns
	        // an empty string.
	        validTargets = stmt.getARRAY(4);
			if (validTargets != null)
			{
				Object[] validElements = (Object[])validTargets.getArray();
				int validElementsLength = validElements.length;
				for(int i=0;i<validElementsLength;i++)
				{
					STRUCT validStruct = (STRUCT)validElements[i];
					Object []validFields = validStruct.getAttributes();
					String targetName = (String) validFields[0];
					String targetType = (String) validFields[1];
					// The first valid target starts the string without a leading separator. Each
					// later target appends the entry separator first.
					if ((retconvertedString.equals("")))
					{
						StringBuffer sb = new StringBuffer();
						sb.append(targetName);
						sb.append(SPECIAL_DELIMITER1);
						sb.append(targetType);
						retconvertedString = sb.toString();
					}
					else
					{
						StringBuffer sb = new StringBuffer();
						sb.append(retconvertedString);
						sb.append(SPECIAL_DELIMITER2);
						sb.append(targetName);
						sb.append(SPECIAL_DELIMITER1);
						sb.append(targetType);
						retconvertedString = sb.toString();
					}
				}
				if(m_log.isDebugEnabled())
				    m_log.debug("CompareSettingsUIBean:getFinalTargetsList:retconvertedString "+retconvertedString);
			}
		}
		catch (Exception e) 
		{ 
					// Any failure, including a SQL error, is logged as an error and returns null,
					// so a failed call never reads as a valid target list.
					validTargets = null;
					m_log.error("CompareSettingsUIBean:getFinalTargetsList:exception "+e, e);
			        return null;
		}
		finally{
				
				JDBCUtil.close(conn, stmt);
		}
	
	return retconvertedString;

	}

	/**
	 * The template is valid when a GUID comes back. A SQL error also yields null, so it reads as
	 * invalid. The lookup uses the connection service of the request given at construction.
	 */
	public boolean validateTemplate(HttpServletRequest request, String templateName,String templateTargetType){

		boolean isTemplateValid = true;
		String templateGuid = null;
		templateGuid = getTemplateGuid(templateName, templateTargetType);
		if(templateGuid == null)
			isTemplateValid = false;
		return isTemplateValid;
		}

	/**
	 * Same rule for a target: valid only when mgmt_target.get_target_guid returns a non-null GUID.
	 */
	public boolean validateTarget(HttpServletRequest request, String targetName,String templateTargetType){
		boolean isTargetValid = true;
		String targetGuid = null;
		targetGuid = getTargetGuid(targetName,templateTargetType);
		if(targetGuid == null)
			isTargetValid = false;
		return isTargetValid;
		}	


	/**
	 * Builds the link that flips between the metric view and the policy view. When metrics are
	 * shown, the link asks for policies and the two labels swap. It also sets the view choice
	 * labels for getViewModes and publishes the current view mode as a request attribute.
	 */
	public void setShowLink(ServletContext context, HttpServletRequest request){
		String newURL = "";
		String allChoices = "";
		String choicePrompt = "";
		HashMap prop = new HashMap();

		request.setAttribute("currentViewModeFilter",m_currentViewMode);	

		prop.put("targetName", m_target );
		if ("metrics".equals(m_showMetrics))
		{
			allChoices = m_templBundle.getString("ALL_METRICS_CHOICE");
			choicePrompt = m_templBundle.getString("DIFF_METRICS");
			prop.put("showMetrics", "policies");
			m_showMetricLabel = m_templBundle.getString("COMPARE_POLICY_SETTINGS");
			m_showCurrentLabel = m_templBundle.getString("COMPARE_METRIC_SETTINGS");
		}
		else
		{
			allChoices = m_templBundle.getString("ALL_POLICIES");
			choicePrompt = m_templBundle.getString("DIFF_POLICIES");
			prop.put("showMetrics", "metrics");
			m_showMetricLabel = m_templBundle.getString("COMPARE_METRIC_SETTINGS");
			m_showCurrentLabel = m_templBundle.getString("COMPARE_POLICY_SETTINGS");
		}

		prop.put("templateName", m_templateName);
		prop.put("templateTargetType", m_templateTargetType);
		prop.put("event", "fromMetricPolicy");

		// Inside a report, the link goes back to the report renderer with the same reportID
		// instead of to the compare page.
		String  reportId = request.getParameter( "reportID" );

		if (reportId != null)
		{
			prop.put("action", "generate");
			prop.put("reportID", reportId);
			newURL = URLUtil.getURL(EMServletUtil.getConsoleServletPath(m_context)
	              +"/"+"reports/render",prop);
		}
		else
		{
			newURL = URLUtil.getURL(EMServletUtil.getConsoleServletPath(m_context)
	              +"/"+"metrics/template/compareSettingsUI",prop);
		}

		setViewModes(allChoices,choicePrompt);						  
		m_showLink =newURL;
		}		



	/**
	 * Batch entry that works on a given connection instead of the request. It loads both sides
	 * through the factory, looks up their GUIDs by context (1 is a template, 0 a target) and
	 * returns the result of showConsolidatedResults. It builds no tables.
	 */
	public String[] initJob(ServletContext context,  String availableCountry, String availableLang, String availableContextPath, Connection availableConn,  String sourceObjectName,int theSourceContext, String destObjectName,int theDestContext,String applyOption){

		// An option that cannot be parsed, such as null or x, falls back to 2, not to the field
		// default of 1.
		try {
             m_applyOption = Integer.parseInt(applyOption);
                    }
		catch (Exception e) 
		{ 
             m_applyOption = 2;
        }

		if(m_log.isDebugEnabled())
			m_log.debug("CompareSettingsUIBean:initJob:m_applyOption=<"+m_applyOption+ ">;availableCountry=<" + availableCountry + ">;availableLang=<" + availableLang +">;sourceObjectName=<"+sourceObjectName+">;theSourceContext=<" 
			+theSourceContext + ">;destObjectName=<"
			+destObjectName+">;theDestContext=<"+theDestContext+">");
	    
		// The source is loaded with an empty mode and the destination with view, the same pairing
		// init uses.
		m_sourceMntrObj = MonitoringSettingsFactory.getInstance(context,availableCountry,availableLang,
                                       availableConn, availableContextPath,
                                       sourceObjectName, m_templateTargetType, 
                                       "", theSourceContext );

		m_destMntrObj = MonitoringSettingsFactory.getInstance(context,availableCountry,availableLang,
                                       availableConn, availableContextPath,
                                       destObjectName, m_templateTargetType, 
                                       "view", theDestContext );

		m_sourceGuid = getObjectGuid(sourceObjectName,m_templateTargetType,theSourceContext,availableConn);

	    m_destGuid = getObjectGuid(destObjectName,m_templateTargetType,theDestContext,availableConn);

        String []retVar = showConsolidatedResults(availableConn);
        return retVar;
	}        



	/**
	 * Must follow setShowMetrics and setCurrentViewMode, because both decide which table is built
	 * and which rows it gets.
	 */
	public void init(ServletContext context, HttpServletRequest request,  String sourceObjectName,int theSourceContext,String destObjectName,int theDestContext){
        boolean isDifferent = false;

		// The cache entry lives in the session under one fixed name. A hit reuses the stored
		// objects and diff whatever names, contexts or apply option are passed now, and only the
		// GUIDs are looked up again.
		HashMap cacheMap = getCache(context, request);

        if (cacheMap == null){
            
            
            m_destMntrObj = null;
            m_sourceMntrObj = null;

            m_sourceMntrObj = MonitoringSettingsFactory.getInstance(context, request, sourceObjectName,
                m_templateTargetType, "", theSourceContext);

            m_destMntrObj = MonitoringSettingsFactory.getInstance(context, request, destObjectName,
                m_templateTargetType, "view", theDestContext);

            m_sourceGuid = getObjectGuid(sourceObjectName,m_templateTargetType,theSourceContext);

            m_destGuid = getObjectGuid(destObjectName,m_templateTargetType,theDestContext);

	 	    // compareTo receives the destination GUID and the apply option. The diff it returns is
	 	    // what every row builder reads.
	 	    msDiff = m_sourceMntrObj.compareTo(m_request, null, m_destMntrObj,m_templateTargetType, m_destGuid,m_applyOption);

            cacheMap = new HashMap();

            cacheMap.put("destMntrObj", m_destMntrObj);
            cacheMap.put("sourceMntrObj", m_sourceMntrObj);
            cacheMap.put("diffMntrObj",msDiff);

           
            setCache(context, request, cacheMap);
        }
        else{
            
            m_sourceMntrObj =(MonitoringSettings)cacheMap.get("sourceMntrObj");
            m_destMntrObj = (MonitoringSettings)cacheMap.get("destMntrObj");
            msDiff = (MonitoringSettingsDiff)cacheMap.get("diffMntrObj");

            m_sourceGuid = getObjectGuid(sourceObjectName,m_templateTargetType,theSourceContext);

            m_destGuid = getObjectGuid(destObjectName,m_templateTargetType,theDestContext);
        }

		if(m_log.isDebugEnabled())
			m_log.debug("CompareSettingsUIBean:init:sourceObjectName=<"+sourceObjectName+">;theSourceContext=<" 
			+theSourceContext + ">;destObjectName=<"
			+destObjectName+">;theDestContext=<"+theDestContext+">;m_sourceGuid=<"+m_sourceGuid+">;m_destGuid=<"+m_destGuid
			+">;m_templateTargetType=<"+m_templateTargetType+">");

	    // Any m_showMetrics other than metrics, empty included, builds the policy table.
	    if ("metrics".equals(m_showMetrics))
		{
		  createMetricsTable(theSourceContext, theDestContext);	
		}
		else
		{
		   createPolicyTable(request);
		}
		// Runs after the table is built because row building is what sets m_isTransposed.
		setShowTip(request);
		setShowApplyOption(msDiff.getPolicyList());
	}

	
    /**
     * Puts diff or same in the first slot and always metrics in the second. equals is called
     * without a request and uses the given connection instead.
     */
    private String[] showConsolidatedResults(Connection availableConn){
        
        String []retVar = new String[2];
        boolean isDifferent = false;

        isDifferent = !m_sourceMntrObj.equals(null,availableConn, m_destMntrObj,m_templateTargetType,m_destGuid,m_applyOption);
        if(isDifferent){
            retVar[0] = "diff";
            retVar[1] = "metrics";
        }
        else{
            retVar[0] = "same";
            retVar[1] = "metrics";
        }
        if(m_log.isDebugEnabled())
			m_log.debug("CompareSettingsUIBean:showConsolidatedResults:retVar[0]=<"+retVar[0]+">;retVar[1]=<"+retVar[1]+">;isDifferent=<"+isDifferent+ ">");
        return retVar;
    }

    /**
     * Reads m_isTransposed, so it answers correctly only after a table builder has run. It always
     * sets displayTip to either TRUE or FALSE.
     */
    private void setShowTip(HttpServletRequest request){

		if (m_isTransposed){
			request.setAttribute("displayTip", Boolean.TRUE);
			m_tipText = m_templBundle.getString("UDM_DEFINITION_TIP_TEXT");
		}else{
			request.setAttribute("displayTip", Boolean.FALSE);
			}

		}
			
	/**
	 * Stores one column's header, key suffix, width and format under names ending in its column
	 * number, such as HEADER1 and KEY1. setTableData reads them back with the same number.
	 */
	private void setColumnHeaderInformation(DictionaryData rowData,String columnHeader, String columnKey, String columnFormat,String columnwidth,int placeHolder){
		rowData.put("HEADER" + placeHolder,columnHeader);
		rowData.put("KEY" + placeHolder,columnKey);
		rowData.put("WIDTH" + placeHolder,columnwidth);
		rowData.put("FORMAT" + placeHolder,columnFormat);
		}

	/**
	 * Header texts for the two top column groups. They are stored under template and target, which
	 * are also the key prefixes of the cell values.
	 */
	private void setTableHeader(DictionaryData rowData){
		rowData.put("template",(m_templBundle.getString("TEMPLATE")+ " "+ "("+m_templateName+")"));
		rowData.put("target",(m_localizedTemplateType + " "+ "("+ m_target+")"));
		}

	private String getTableHeader(DictionaryData rowData, String object){
		return (String)rowData.selectValue(null, object);
		}
	private String getColumnHeader(DictionaryData rowData,int placeHolder){
		return (String)rowData.selectValue(null, "HEADER" + placeHolder);	
		}

	private String getColumnKey(DictionaryData rowData,int placeHolder){
		return (String)rowData.selectValue(null, "KEY" + placeHolder);	
		}

	private String getColumnWidth(DictionaryData rowData,int placeHolder){
		return (String)rowData.selectValue(null, "WIDTH" + placeHolder);	
		}

	private String getColumnFormat(DictionaryData rowData,int placeHolder){
		return (String)rowData.selectValue(null, "FORMAT" + placeHolder);	
		}

	/**
	 * Stored as a string and parsed back by getNumColumnGrps. That method throws if the group
	 * number was never set.
	 */
	private void setNumColumnGrps(DictionaryData rowData,int numSubCols, int placeHolder){
		
		rowData.put("GRPS" + placeHolder,Integer.toString(numSubCols));
		}

	private int getNumColumnGrps(DictionaryData rowData, int placeHolder){
		int numColumnGrp = Integer.parseInt((String)rowData.selectValue(null, "GRPS" + placeHolder));
		return numColumnGrp;	
		}

	private void setColumnGrpName(DictionaryData rowData,String columnGroupName, int placeHolder){
		rowData.put("COL_GRP_NAME" + placeHolder,columnGroupName);	
		}

	private String getColumnGrpName(DictionaryData rowData,int placeHolder){
		return (String)rowData.selectValue(null, "COL_GRP_NAME" + placeHolder);	
		}
	
	/**
	 * Returns the policy map and, as a side effect, records the object's collection map as the
	 * source collection configuration.
	 */
	private Map getTemplateProperties(MonitoringSettings mntrStngsObj){
		Map policyMap = mntrStngsObj.getPolicyMap();
		m_sourceCollConfigMap = mntrStngsObj.getCollectionMap();
		return policyMap;
		}

	/**
	 * Same for the destination side, then reloads m_targetPropsMap through getTargetProps. That
	 * call reads m_destGuid, so m_destGuid must be set first.
	 */
	private Map getTargetProperties(MonitoringSettings mntrStngsObj, int theContext, Connection availableConn){
		Map policyMap = mntrStngsObj.getPolicyMap();	
		m_destCollConfigMap = mntrStngsObj.getCollectionMap();
		getTargetProps(theContext, availableConn);
		return policyMap;
		}


	/**
	 * Fills the row list only from policy-type diffs (type 2), then builds the policy table and
	 * its one-row legend.
	 */
	private void createPolicyTable(HttpServletRequest request){

		 if (tableData == null)
		{
		   tableData = new GenDataObjectList(false);
		   List policyList = msDiff.getPolicyList();
		   Iterator i = policyList.iterator();

		   while (i.hasNext())
           {
           	 PolicyDiff pDiff = (PolicyDiff)i.next();
			 if (pDiff.getPolicyType() == 2)
				getPolicyRowData(pDiff);
           }
		}
		// Wraps the row list under tableDataKey.
		m_tableData = new DictionaryData("tableDataKey", tableData);

		setCompareSettingsTable((TableBean) getPolicyTableUINode(m_request, tableData));
		setLegendTable((TableLayoutBean) getPolicyLegendsUINode(m_request));
		}

	private String getSummary(HttpServletRequest request){
		ResourceBundle templMsg = NLSUtil.getBundle(TemplateMsg.class.getName(), request);
		String summary = templMsg.getString("COMPARE_SETTINGS_UI_HEADER");
		return summary;
		}

	/**
	 * Builds the policy table: a rule label column, a status icon column, then template and target
	 * column groups. Each group holds the collection schedule and policy evaluation columns, bound
	 * to keys such as templateCollectionSchedule and targetIsEnabled.
	 */
	private UINode getPolicyTableUINode(HttpServletRequest request, GenDataObjectList list)
  {
	ResourceBundle policyBundle = NLSUtil.getBundle(PolicyJspMsg.class.getName(), m_request);
	request.getSession().getServletContext();
	request.getSession();
	DictionaryData rowData = new DictionaryData();
	// Evaluation is column 2 and the schedule is column 1. setTableData visits 1 and then 2, so
	// the schedule column comes first.
	setColumnHeaderInformation(rowData,policyBundle.getString("LBL_POLICYEVAL"),"IsEnabled","textFormat","15%",2);
	setColumnHeaderInformation(rowData,m_mntrBundle.getString("COLLECTION_SCHEDULE"),"CollectionSchedule","textFormat","15%",1);
	
	setTableHeader(rowData);

    TableBean newTable = null;
    newTable = new TableBean("COMPARE_UI_POLICY_TABLE", list);
    newTable.setSummary(getSummary(request));
    newTable.setID("COMPARE_UI_POLICY_TABLE");
    newTable.setAlternateText(m_mntrBundle.getString("NO_DATA_STR"));
    newTable.setFormSubmitted(true);
    newTable.setTableFormat(TableStyle.getRowBandingFormat());
    newTable.setPartialRenderMode("self");
	SortableHeaderBean header = new SortableHeaderBean();
    header.setTextBinding("text");
    header.setSortableBinding("sortable");
    newTable.setColumnHeaderStamp(header);

	
	ColumnBean cb = null;
	DataScopeBean dataScope  = null;
	StyledTextBean styledText= null;
	
	dataScope  = new DataScopeBean();
    cb = new ColumnBean();
	styledText = new StyledTextBean();
	styledText.setTextBinding("metricLabel");
	dataScope.addIndexedChild(styledText);
	cb.addIndexedChild(dataScope);
	DictionaryData column = new DictionaryData();
    column.put("columnDataFormat", "textFormat");
	column.put("width","37%");
	header = new SortableHeaderBean();
    header.setText(policyBundle.getString("LBL_POLICYRULE"));
    cb.setColumnHeader(header);
	cb.setColumnFormat(column);
    newTable.addIndexedChild(cb);

	ImageBean image = null;
    dataScope  = new DataScopeBean();
    cb = new ColumnBean();

	image = new ImageBean();
	image = new ImageBean();
	// Rendered only where the row's Diff value is true. The Add icon below works the same way with
	// its own key.
	image.setAttributeValue(UIConstants.RENDERED_ATTR, new DataBoundValue("Diff"));
	image.setSource("/em/ecm/images/compare/different_status.gif");
	image.setShortDesc(m_templBundle.getString("DIFF_SETTINGS_DESC"));
	dataScope.addIndexedChild(image);

	image = new ImageBean();
	image.setAttributeValue(UIConstants.RENDERED_ATTR, new DataBoundValue("Add"));
	image.setSource("/em/images/addedMetricStatus.gif");
	image.setShortDesc(m_templBundle.getString("METRIC_ADDITIONAL_KEYS_DESC"));
	dataScope.addIndexedChild(image);

	cb.addIndexedChild(dataScope);

	column = new DictionaryData();
    column.put("columnDataFormat", "iconButtonFormat");
	column.put("width","3%");
	column.put("cellNoWrapFormat", Boolean.TRUE);
	header = new SortableHeaderBean();
    header.setText(m_templBundle.getString("COMPARE_DIFF_COLUMN"));
    cb.setColumnHeader(header);
	cb.setColumnFormat(column);
    newTable.addIndexedChild(cb);

	// Without inner groups, setTableData walks columns 1 up to, but not including, this value. 3
	// therefore gives columns 1 and 2.
	NUM_PARENT_COLS=3;
	setTableData(newTable,rowData, "template",0);
	setTableData(newTable,rowData, "target",0);
	newTable.setWidth("100%");

	return newTable;
   
  }

	/**
	 * Fills the row list from every diff that is not policy-typed, then builds the metric table
	 * and its four-row legend.
	 */
	private void createMetricsTable(int theSourceContext, int theDestContext){

		if (tableData == null)
		{
			tableData = new GenDataObjectList(false);
		    List policyList = msDiff.getPolicyList();
		    Iterator i = policyList.iterator();

		while (i.hasNext())
        {
            PolicyDiff pDiff = (PolicyDiff)i.next();
			if (pDiff.getPolicyType() != 2)
			   getMetricsRowData(pDiff);
        }
		}
		m_tableData = new DictionaryData("tableDataKey", tableData);

		setCompareSettingsTable((TableBean) getMetricTableUINode(m_request, tableData));
		setLegendTable((TableLayoutBean) getMetricLegendsUINode(m_request));
		

		}

	/**
	 * For a UDM row, reads both definitions, sets m_UDMTypeMismatch and m_UDMDefnMismatch, and
	 * stores the UDM compare link under destination. The destination check sits inside the source
	 * check: presence 0 compares both sides, presence 1 reads only the source and presence 2 does
	 * nothing.
	 */
	private void getUDMDefinition(PolicyDiff pDiff, DictionaryData rowData){
	  String destMetricName = "";
	  String sourceMetricName = "";
	  String sourceMetricColumn = "";
	  String destMetricColumn = "";
      String sourcePropValue = "";
      String destPropValue = "";
      String collectionName = pDiff.getCollName();

      if ((pDiff.getPresence() == 0) || (pDiff.getPresence() == 1))
	{
	    Policy sourcePolicyObj = pDiff.getSrc();
	    sourcePropValue = getUDMDefinition(pDiff, true);
	    if (sourcePropValue == null)
			sourcePropValue = "";

		sourceMetricName = sourcePolicyObj.getMetricName();
	  	sourceMetricColumn = sourcePolicyObj.getPolicyName();

		if ((pDiff.getPresence() == 0) || (pDiff.getPresence() == 2))
		{
        m_UDMTypeMismatch = pDiff.getUdmTypeMismatch();

		Policy destPolicyObj = pDiff.getDest();
	  	destMetricName = destPolicyObj.getMetricName();
		destMetricColumn = destPolicyObj.getPolicyName();
		destPropValue = getUDMDefinition(pDiff, false);

		if (destPropValue == null)
			destPropValue = "";

		// A definition mismatch counts only while thresholds are not being overridden. Equal
		// texts, including two empty ones, clear the flag.
		if ( (!destPropValue.equals(sourcePropValue)) && (m_overrideFlag == false))
			m_UDMDefnMismatch = true;
		else
			m_UDMDefnMismatch = false;
		}
	
	    putData(rowData,"destination",getUDMURL(sourceMetricName, sourceMetricColumn,destMetricName, destMetricColumn,collectionName));
	
	    // Records the source's delete mark, which the debug line below reports.
	    m_isUDMDeleteInSource = sourcePolicyObj.getToDelete();

		if(m_log.isDebugEnabled())
	    	m_log.debug("CompareSettingsUIBean:getUDMDefinition:collectionName=<"+collectionName+">;m_UDMTypeMismatch=<"+m_UDMTypeMismatch+">;destMetricName=<"+
		    destMetricName+">;sourceMetricName=<"+sourceMetricName+">;sourceMetricColumn=<"+sourceMetricColumn+">;destMetricColumn=<"+
		    destMetricColumn+">;sourcePropValue=<"+ sourcePropValue+">;destPropValue=<"+destPropValue+">;m_UDMDefnMismatch=<"+
		    m_UDMDefnMismatch+">;m_overrideFlag=<"+m_overrideFlag+">;m_isUDMDeleteInSource=<"+m_isUDMDeleteInSource+">");
	}

	}

	/**
	 * Returns the collection command text for one side, or an empty string when the diff has no
	 * collection part. The caller also maps null to an empty string.
	 */
	private String getUDMDefinition(PolicyDiff pDiff, boolean src){

	CollectionDiff cDiff = pDiff.getCollectionDiff();
    String propValue = "";
	
	if (cDiff == null)
	   return propValue;

	if (src)
	{
	  cDiff.getValuetype().getSrc();
	  propValue = cDiff.getCommand().getSrc();
	}
	else
	{
  	  cDiff.getValuetype().getDest();
	  propValue = cDiff.getCommand().getDest();
	}

	if(m_log.isDebugEnabled())
		m_log.debug("CompareSettingsUIBean:getUDMDefinition:propValue=<" + propValue
    + ">");
    return propValue;
	}


	/**
	 * Copies one policy configuration's values into the per-side fields. Presence 0 fills both
	 * sides, 1 only the source and 2 only the destination. The caller must reset the fields first,
	 * or the side left untouched keeps the previous values.
	 */
	private void setPolicyAttributes(PolicyConfigDiff pcDiff){

		// Thresholds come from the parameter keyed by a single space. If there is none, the
		// threshold fields keep their reset values.
		PolicyConfigParamDiff paramDiff =pcDiff.getParam(" ");
		PolicyDiff pDiff = pcDiff.getPolicyDiff();
		CollectionDiff collDiff = pDiff.getCollectionDiff();

		   if ((pcDiff.getPresence() == 0) || (pcDiff.getPresence() == 1))
            {
				if (paramDiff != null)
                {
					m_sourceWarnThreshStr = paramDiff.getWarnThreshold().getSrc();
                    m_sourceCritThreshStr = paramDiff.getCritThreshold().getSrc();
				}
                // The source side never carries a prevent override value. Only the destination
                // side reads it from the configuration.
                m_sourcePreventOverride = 0;
                try 
                { 
                    // A missing or non-numeric count becomes 0, which populateRowData shows as an
                    // empty cell.
                    m_sourceNumOcc = Integer.parseInt(pcDiff.getNumOccurrences().getSrc());
                } 
                catch (Exception e) 
                { 
                    m_sourceNumOcc = 0;
                }
                // The stored value 0 means disabled. Any other value, null included, reads as
                // enabled.
                m_sourceIsEnabled = "0".equals(pDiff.getIsEnabled().getSrc()) ? m_mntrBundle.getString("DISABLED") : m_mntrBundle.getString("ENABLED");
                m_sourceMessage = pcDiff.getMessage ().getSrc();
                if (collDiff != null)
                {
                  m_sourceCollSched = collDiff.getCollSchedule(m_request).getSrc();
                  try 
                  { 
                      m_sourceUploadFreq = Integer.parseInt(collDiff.getUploadFrequency().getSrc());
                  } 
                  catch (Exception e) 
                  { 
                      m_sourceUploadFreq = 0;
                  }
                }
                if(m_log.isDebugEnabled())
					m_log.debug("CompareSettingsUIBean:setPolicyAttributes:sourcePolicyName=<" 
					    +pDiff.getPolicyName()+ ">;sourcePolicyLabel=<"+pDiff.getPolicyLabel() + ">;sourceCollectionName=<"+pDiff.getCollName() 
						+ ">;m_sourceWarnThreshStr=<"+m_sourceWarnThreshStr + ">;m_sourceCritThreshStr=<"+m_sourceCritThreshStr
                        + ">;m_sourcePreventOverride=<"+m_sourcePreventOverride+ ">;m_sourceNumOcc=<"+m_sourceNumOcc 
                        + ">;m_sourceCollSched=<"+m_sourceCollSched + ">;m_sourceUploadFreq=<"+m_sourceUploadFreq 
                        + ">;m_sourceIsEnabled=<"+m_sourceIsEnabled + ">");
            }
            if ((pcDiff.getPresence() == 0) ||(pcDiff.getPresence() == 2))
            {
				if (paramDiff != null)
                {
					m_destWarnThreshStr = paramDiff.getWarnThreshold().getDest();
                    m_destCritThreshStr = paramDiff.getCritThreshold().getDest();
				}
                // Only this side takes the prevent override value from the configuration.
                m_destPreventOverride = pcDiff.getPreventOverride();
                try 
                { 
                    m_destNumOcc = Integer.parseInt(pcDiff.getNumOccurrences().getDest());
                } 
                catch (Exception e) 
                { 
                    m_destNumOcc = 0;
                }
                m_destIsEnabled = "0".equals(pDiff.getIsEnabled().getDest()) ? m_mntrBundle.getString("DISABLED") : m_mntrBundle.getString("ENABLED");
                m_destMessage = pcDiff.getMessage ().getDest();
                if (collDiff != null)
                {
                  m_destCollSched = collDiff.getCollSchedule(m_request).getDest();
                  try 
                  { 
                      m_destUploadFreq = Integer.parseInt(collDiff.getUploadFrequency().getDest());
                  } 
                  catch (Exception e) 
                  { 
                      m_destUploadFreq = 0;
                  }
                }
                if(m_log.isDebugEnabled())
					m_log.debug("CompareSettingsUIBean:setPolicyAttributes:destPolicyName=<" 
					   + pDiff.getPolicyName()+ ">;destPolicyLabel=<"+pDiff.getPolicyLabel()+ ">;destCollectionName=<"+pDiff.getCollName()
					   + ">;m_destWarnThreshStr=<"+m_destWarnThreshStr + ">;m_destCritThreshStr=<"+m_destCritThreshStr
                       + ">;m_destPreventOverride=<"+m_destPreventOverride+ ">;m_destNumOcc=<"+m_destNumOcc 
                       + ">;m_destCollSched=<"+m_destCollSched + ">;m_destUploadFreq=<"+m_destUploadFreq
                       + ">;m_destIsEnabled=<"+ m_destIsEnabled + ">");
            }
	}

	

	/**
	 * Variant for policy rows, which have no thresholds or occurrence counts. It uses the same
	 * presence rule to fill each side's enabled label, collection schedule and upload frequency.
	 */
	private void setPolicyAttributes(PolicyDiff pDiff){
		CollectionDiff collDiff = pDiff.getCollectionDiff();

        if ((pDiff.getPresence() == 0) ||(pDiff.getPresence() == 1))
        {
            
            m_destWarnThreshStr = "";
            m_destCritThreshStr = "";
            m_sourcePreventOverride = 0;
            m_sourceNumOcc = 0;
            m_sourceIsEnabled = "0".equals(pDiff.getIsEnabled().getSrc()) ? m_mntrBundle.getString("DISABLED") : m_mntrBundle.getString("ENABLED");
            m_sourceMessage = "";
            if (collDiff != null)
            {
              m_sourceCollSched = collDiff.getCollSchedule(m_request).getSrc();
              try 
              { 
                  m_sourceUploadFreq = Integer.parseInt(collDiff.getUploadFrequency().getSrc());
              } 
              catch (Exception e) 
              { 
                  m_sourceUploadFreq = 0;
              }
           }
            if(m_log.isDebugEnabled())
				m_log.debug("CompareSettingsUIBean:setPolicyAttributes:sourcePolicyName=<" 
					    +pDiff.getPolicyName()+ ">;sourcePolicyLabel=<"+pDiff.getPolicyLabel() + ">;sourceCollectionName=<"+pDiff.getCollName() 
						+ ">;m_sourceWarnThreshStr=<"+m_sourceWarnThreshStr + ">;m_sourceCritThreshStr=<"+m_sourceCritThreshStr
                        + ">;m_sourcePreventOverride=<"+m_sourcePreventOverride+ ">;m_sourceNumOcc=<"+m_sourceNumOcc 
                        + ">;m_sourceCollSched=<"+m_sourceCollSched + ">;m_sourceUploadFreq=<"+m_sourceUploadFreq 
                        + ">;m_sourceIsEnabled=<"+m_sourceIsEnabled + ">");
        }
        if ((pDiff.getPresence() == 0) ||(pDiff.getPresence() == 2))
        {
            
            m_destWarnThreshStr = "";
            m_destCritThreshStr = "";
            m_destPreventOverride = 0;
            m_destNumOcc = 0;
            m_destIsEnabled = "0".equals(pDiff.getIsEnabled().getDest()) ? m_mntrBundle.getString("DISABLED") : m_mntrBundle.getString("ENABLED");
            m_destMessage = "";
            if (collDiff != null)
            {
              m_destCollSched = collDiff.getCollSchedule(m_request).getDest();
              try 
              { 
                  m_destUploadFreq = Integer.parseInt(collDiff.getUploadFrequency().getDest());
              } 
              catch (Exception e) 
              { 
                  m_destUploadFreq = 0;
              }
            }
            if(m_log.isDebugEnabled())
				m_log.debug("CompareSettingsUIBean:setPolicyAttributes:destPolicyName=<" 
					   + pDiff.getPolicyName()+ ">;destPolicyLabel=<"+pDiff.getPolicyLabel()+ ">;destCollectionName=<"+pDiff.getCollName()
					   + ">;m_destWarnThreshStr=<"+m_destWarnThreshStr + ">;m_destCritThreshStr=<"+m_destCritThreshStr
                       + ">;m_destPreventOverride=<"+m_destPreventOverride+ ">;m_destNumOcc=<"+m_destNumOcc 
                       + ">;m_destCollSched=<"+m_destCollSched + ">;m_destUploadFreq=<"+m_destUploadFreq
                       + ">;m_destIsEnabled=<"+ m_destIsEnabled + ">");
        }
	  
	  
	}

	/**
	 * Copies the per-side fields into the row under keys prefixed with template and target, then
	 * appends the row. Zero counts and frequencies become empty cells. It reads the row's Diff
	 * value, so printRow must store that value first.
	 */
	private void populateRowData(String metricName, String policyName,DictionaryData rowData)
    {
        // availability status has no warning threshold and is critical when down
        if(metricName.equals("Response") && policyName.equals("Status") ){
            m_sourceWarnThreshStr = "";
            m_sourceCritThreshStr = m_sdkBundle.getString("AVAIL_DOWN");
            m_destWarnThreshStr = "";
            m_destCritThreshStr = m_sdkBundle.getString("AVAIL_DOWN");
        }
        
      
		// isKeyMetric false marks configuration rows and single rows, as opposed to the key metric
		// header row.
		putData(rowData, "isKeyMetric", "false");
		putData(rowData, "metricName", metricName);
        putData(rowData, "metricColumn", policyName);
		// thresholds
		putData(rowData, "templateWarningThreshold", m_sourceWarnThreshStr);
		putData(rowData, "templateCriticalThreshold", m_sourceCritThreshStr);
		putData(rowData, "targetWarningThreshold", m_destWarnThreshStr);
		putData(rowData, "targetCriticalThreshold", m_destCritThreshStr);
        // num occurrences
        putData(rowData, "templateNumOccurances", (m_sourceNumOcc>0 ? String.valueOf(m_sourceNumOcc) : ""));
		putData(rowData, "targetNumOccurances", (m_destNumOcc>0 ? String.valueOf(m_destNumOcc) : ""));
        // collection attributes
        putData(rowData, "templateCollectionSchedule", m_sourceCollSched);
		putData(rowData, "targetCollectionSchedule", m_destCollSched);
        putData(rowData, "templateCollFreq", (m_sourceUploadFreq>0 ? String.valueOf(m_sourceUploadFreq) : ""));
		putData(rowData, "targetCollFreq", (m_destUploadFreq>0 ? String.valueOf(m_destUploadFreq) : ""));
		putData(rowData, "templateIsEnabled", m_sourceIsEnabled);
		putData(rowData, "targetIsEnabled", m_destIsEnabled);

        // Only rows flagged as different get the per-cell style entries. Other rows get no style
        // values at all.
        Boolean isDifferent = (Boolean)rowData.selectValue(null,"Diff");   
        if(isDifferent){
            setColor(rowData);
        }

        tableData.addItem(rowData);
    }	

	/**
	 * Ignores a null row or key and stores a null value as an empty string, so bound text never
	 * receives null.
	 */
	void putData(DictionaryData data, String key, Object value){
        if (data == null || key == null){
                return;
        }
        if (value == null)
                data.put(key, "");
        else
                data.put(key, value);
	}

	/**
	 * Four legend rows whose icons and texts match the metric table's status column: different,
	 * added, missing and marked for delete.
	 */
	private UINode getMetricLegendsUINode(HttpServletRequest request){
		TableLayoutBean table = new TableLayoutBean();
		RowLayoutBean row = null;
		ImageBean image = null;
		DataScopeBean dataScope = null;
		StyledTextBean styledText = null;
		SpacerBean spacer = null;

		image = new ImageBean();
		row = new RowLayoutBean();
		dataScope = new DataScopeBean();
		spacer = new SpacerBean();
		
		image.setSource("/em/ecm/images/compare/different_status.gif");
        image.setShortDesc(m_templBundle.getString("DIFF_SETTINGS_DESC"));
		dataScope.addIndexedChild(image);
		
		spacer.setWidth("8");
		dataScope.addIndexedChild(spacer);
		
		styledText = new StyledTextBean();
		styledText.setText(m_templBundle.getString("DIFF_SETTINGS_DESC"));
		styledText.setStyleClass("OraInstructionText");
		dataScope.addIndexedChild(styledText);
		row.addIndexedChild(dataScope);
		table.addRowLayout(row);
		
		image = new ImageBean();
		row = new RowLayoutBean();
		dataScope = new DataScopeBean();
		spacer = new SpacerBean();
		
		image.setSource("/em/images/addedMetricStatus.gif");
        image.setShortDesc(m_templBundle.getString("METRIC_ADDITIONAL_KEYS_DESC"));
		dataScope.addIndexedChild(image);
		
		spacer.setWidth("8");
		dataScope.addIndexedChild(spacer);
		
		styledText = new StyledTextBean();
		styledText.setText(m_templBundle.getString("METRIC_ADDITIONAL_KEYS_DESC"));
		styledText.setStyleClass("OraInstructionText");
		dataScope.addIndexedChild(styledText);
		row.addIndexedChild(dataScope);
		table.addRowLayout(row);
		
		image = new ImageBean();
		row = new RowLayoutBean();
		dataScope = new DataScopeBean();
		spacer = new SpacerBean();
		
		image.setSource("/em/images/missingMetricStatus.gif");
        image.setShortDesc(m_templBundle.getString("METRIC_MISSING_KEYS_DESC"));
		dataScope.addIndexedChild(image);
		
		spacer.setWidth("8");
		dataScope.addIndexedChild(spacer);
		
		styledText = new StyledTextBean();
		styledText.setText(m_templBundle.getString("METRIC_MISSING_KEYS_DESC"));
		styledText.setStyleClass("OraInstructionText");
		dataScope.addIndexedChild(styledText);
		row.addIndexedChild(dataScope);
		table.addRowLayout(row);
		
		image = new ImageBean();
		row = new RowLayoutBean();
		dataScope = new DataScopeBean();
		spacer = new SpacerBean();
		
		image.setSource("/em/images/markedForDeleteStatus.gif");
        image.setShortDesc(m_templBundle.getString("UDM_MARKED_FOR_DELETE_DESC"));
		dataScope.addIndexedChild(image);
		
		spacer.setWidth("8");
		dataScope.addIndexedChild(spacer);
		
		styledText = new StyledTextBean();
		styledText.setText(m_templBundle.getString("UDM_MARKED_FOR_DELETE_DESC"));
		styledText.setStyleClass("OraInstructionText");
		dataScope.addIndexedChild(styledText);
		row.addIndexedChild(dataScope);
		table.addRowLayout(row);
		
		return table;
	}

	/**
	 * Single legend row for the policy table, showing only the difference icon.
	 */
	private UINode getPolicyLegendsUINode(HttpServletRequest request){
		TableLayoutBean table = new TableLayoutBean();
		RowLayoutBean row = new RowLayoutBean();
		ImageBean image = new ImageBean();
		StyledTextBean styledText = new StyledTextBean();
		DataScopeBean dataScope = new DataScopeBean();
		SpacerBean spacer = new SpacerBean();
		
		image.setSource("/em/ecm/images/compare/different_status.gif");
        image.setShortDesc(m_templBundle.getString("DIFF_SETTINGS_DESC"));
		dataScope.addIndexedChild(image);
		
		spacer.setWidth("8");
		dataScope.addIndexedChild(spacer);
		
		styledText.setText(m_templBundle.getString("DIFF_SETTINGS_DESC"));
		styledText.setStyleClass("OraInstructionText");
		dataScope.addIndexedChild(styledText);
		row.addIndexedChild(dataScope);
		table.addRowLayout(row);
		
		return table;
	}

	/**
	 * Builds the metric table: a label column linking to the row's destination, a status icon
	 * column, then template and target groups. Each group splits into thresholds (warning,
	 * critical, occurrences) and collection schedule (frequency, upload interval). A cell binds to
	 * its group prefix plus its column key, for example templateWarningThreshold.
	 */
	private UINode getMetricTableUINode(HttpServletRequest request,GenDataObjectList list)
    {
	    request.getSession().getServletContext();
        request.getSession();
	DictionaryData rowData = new DictionaryData();
	
	setColumnHeaderInformation(rowData,m_mntrBundle.getString("WARNING"),"WarningThreshold","numberFormat","5%",1);
	setColumnHeaderInformation(rowData,m_mntrBundle.getString("CRITICAL"),"CriticalThreshold","numberFormat","5%",2);
	setColumnHeaderInformation(rowData,m_mntrBundle.getString("NUMBER_OF_OCCURRENCES"),"NumOccurances","numberFormat","5%",3);
	setColumnHeaderInformation(rowData,m_mntrBundle.getString("COLLECTION_FREQUENCY"),"CollectionSchedule","numberFormat","10%",4);
	setColumnHeaderInformation(rowData,m_mntrBundle.getString("UPLOAD_INTERVAL"),"CollFreq","numberFormat","5%",5);
	// Group 1 spans columns 1 to 3 and group 2 spans columns 4 and 5. setTableData walks them in
	// that order, so group sizes and column numbers must agree.
	setNumColumnGrps(rowData,3,1);
	setNumColumnGrps(rowData,2,2);
	setColumnGrpName(rowData,m_mntrBundle.getString("THRESHOLDS"),1);
	setColumnGrpName(rowData,m_mntrBundle.getString("COLLECTION_SCHEDULE"),2); 	
	setTableHeader(rowData);
    TableBean newTable = null;
    newTable = new TableBean("COMPARE_UI_METRICS_TABLE", list);
    newTable.setSummary(getSummary(request));
    newTable.setID("COMPARE_UI_METRICS_TABLE");
    newTable.setAlternateText(m_mntrBundle.getString("NO_DATA_STR"));
    newTable.setFormSubmitted(true);
    
    newTable.setTableFormat(TableStyle.getRowBandingFormat());
    newTable.setPartialRenderMode("self");
	SortableHeaderBean header = new SortableHeaderBean();
    header.setTextBinding("text");
    header.setSortableBinding("sortable");
    newTable.setColumnHeaderStamp(header);
	
	ColumnBean cb = null;
	DataScopeBean dataScope  = null;
	DataScopeBean dataScopeMain  = null;
	SpacerBean spacer = new SpacerBean();
	StyledTextBean styledText1= null;
	StyledTextBean styledText= null;
    ColumnGroupBean cgb = null;
	
	dataScope  = new DataScopeBean();
    cb = new ColumnBean();
	spacer = new SpacerBean();
	spacer.setWidth(20);
	// The spacer indents configuration rows, whose offsetMetricLabel is true, under their key
	// metric header row.
	spacer.setAttributeValue(UIConstants.RENDERED_ATTR, new DataBoundValue("offsetMetricLabel"));
    dataScope.addIndexedChild(spacer);
	LinkBean metricLabelLink = new LinkBean();
	metricLabelLink.setTextBinding("metricLabel");
	// For UDM rows, destination holds the link to the UDM compare page. Other rows leave it unset.
	metricLabelLink.setDestinationBinding("destination");
	dataScope.addIndexedChild(metricLabelLink);
	cb.addIndexedChild(dataScope);
	DictionaryData column = new DictionaryData();
    column.put("columnDataFormat", "textFormat");
	column.put("width","27%");
	column.put("cellNoWrapFormat", Boolean.TRUE);
	header = new SortableHeaderBean();
    header.setText(m_mntrBundle.getString("METRIC"));
    cb.setColumnHeader(header);
	cb.setColumnFormat(column);
    newTable.addIndexedChild(cb);
	
	ImageBean image = null;
    dataScope  = new DataScopeBean();
    cb = new ColumnBean();

	// Each icon shows only when its row value is true. printRow stores UDMDelete, Add, Miss and
	// Diff for every row it handles.
	image = new ImageBean();
	image.setAttributeValue(UIConstants.RENDERED_ATTR, new DataBoundValue("UDMDelete"));
	image.setSource("/em/images/markedForDeleteStatus.gif");
	image.setShortDesc(m_templBundle.getString("UDM_MARKED_FOR_DELETE_DESC"));
	dataScope.addIndexedChild(image);

	image = new ImageBean();
	image.setAttributeValue(UIConstants.RENDERED_ATTR, new DataBoundValue("Diff"));
	image.setSource("/em/ecm/images/compare/different_status.gif");
	image.setShortDesc(m_templBundle.getString("DIFF_SETTINGS_DESC"));
	dataScope.addIndexedChild(image);

	image = new ImageBean();
	image.setAttributeValue(UIConstants.RENDERED_ATTR, new DataBoundValue("Miss"));
	image.setSource("/em/images/missingMetricStatus.gif");
	image.setShortDesc(m_templBundle.getString("METRIC_MISSING_KEYS_DESC"));
	dataScope.addIndexedChild(image);

	image = new ImageBean();
	image.setAttributeValue(UIConstants.RENDERED_ATTR, new DataBoundValue("Add"));
	image.setSource("/em/images/addedMetricStatus.gif");
	image.setShortDesc(m_templBundle.getString("METRIC_ADDITIONAL_KEYS_DESC"));
	dataScope.addIndexedChild(image);

	
	cb.addIndexedChild(dataScope);

	column = new DictionaryData();
    column.put("columnDataFormat", "iconButtonFormat");
	column.put("width","3%");
	column.put("cellNoWrapFormat", Boolean.TRUE);
	header = new SortableHeaderBean();
    header.setText(m_templBundle.getString("COMPARE_DIFF_COLUMN"));
    cb.setColumnHeader(header);
	cb.setColumnFormat(column);
    newTable.addIndexedChild(cb);

   setTableData(newTable,rowData, "template",1);
	setTableData(newTable,rowData, "target",1);
	newTable.setWidth("100%");

	return newTable;
   
  }
 
  /**
   * Chooses the mismatch or the no-mismatch message from the two UDM flags. It fills in the
   * template and target field labels.
   */
  private String getUDMDefnShortDesc(){
	String shortDesc = "";

	if ( (m_UDMDefnMismatch == false) && (m_UDMTypeMismatch == false) )
		shortDesc=MessageFormat.format(m_templBundle.getString("UDM_DEFN_NO_MISMATCH"),
														    m_templBundle.getString("TEMPLATE"), 
															m_templBundle.getString("SELECT_TARGET_LOV_FIELD_LABEL"));
	else
		shortDesc=MessageFormat.format(m_templBundle.getString("UDM_DEFN_MISMATCH"), 
														    m_templBundle.getString("TEMPLATE"), 
															m_templBundle.getString("SELECT_TARGET_LOV_FIELD_LABEL"));
	
	return shortDesc;
	}  

 
    /**
     * Adds one top column group for template or target. With inner groups, sizes come from GRPSn:
     * for 3 and 2, j=1 gives k=3 and columns 1 to 3, i steps back to 3, and j=2 gives k=5 and
     * columns 4 and 5. Without inner groups, it adds columns iStart up to NUM_PARENT_COLS minus
     * one directly.
     */
    private void setTableData(TableBean newTable, DictionaryData rowData,String object, int isInnerGrpColsReq){
	   DictionaryData column = new DictionaryData();
	   SortableHeaderBean header = new SortableHeaderBean();
       ColumnBean cb = null;
       DataScopeBean dataScopeMain  = null;
       SpacerBean spacer = new SpacerBean();
       StyledTextBean styledText1= null;
       StyledTextBean styledText= null;
       ColumnGroupBean cgb = null;
       ColumnGroupBean cgbInner = null;
       ImageBean image = null;
	   int i=0, j=0, k=0, prevI = 1;
	   int iStart = 1;
	   int iEnd = NUM_PARENT_COLS;

	   cgb = new ColumnGroupBean();
	   cgb.setID("ColGrp"+object);
	   styledText = new StyledTextBean();
	   styledText.setText(getTableHeader(rowData, object));
	   cgb.setColumnHeader(styledText);
        
	   if (isInnerGrpColsReq == 1)
	   {
	     for (j=1; j<= NUM_COLUMN_GRPS; j++)
	     {
		    cgbInner = new ColumnGroupBean();
		    cgbInner.setID("COL_GRP_HEADER"+object+j);
		    styledText = new StyledTextBean();
	        styledText.setText(getColumnGrpName(rowData, j));
	        cgbInner.setColumnHeader(styledText);
		    k = getNumColumnGrps(rowData, j) + i;  
		    for (i = prevI; i <= k; i++)
		    {
                 cb = new ColumnBean();
                 dataScopeMain  = new DataScopeBean();
                 styledText1 = new StyledTextBean();
	             styledText1.setTextBinding(object+getColumnKey(rowData, i));
                 styledText1.setStyleClass("OraInstructionText");
				 // Only grouped columns get a color binding, so only the metric table highlights
				 // cells that differ.
				 setInlineStyleBinding(styledText1,i);
                 dataScopeMain.addIndexedChild(styledText1);
                 cb.addIndexedChild(dataScopeMain);
                 column = new DictionaryData();
                 column.put("columnDataFormat", getColumnFormat(rowData, i));
                 column.put("width",getColumnWidth(rowData, i));
				 column.put("cellNoWrapFormat", Boolean.FALSE);
                 header = new SortableHeaderBean();
			     header.setText(getColumnHeader(rowData, i));
                 cb.setColumnHeader(header);
		         cb.setColumnFormat(column);
                 cgbInner.addIndexedChild(cb);
			}
		    cgb.addIndexedChild(cgbInner);
		    // i points at the last column of this group, the next group continues after it
		    i--;
	        prevI = k+1;
             }  
		    // Zeroing both bounds skips the flat loop once the grouped columns exist.
		    iStart = 0;
		    iEnd = 0;
		}
	    
       for (i=iStart; i<iEnd; i++)
	   {
		  cb = new ColumnBean();
          dataScopeMain  = new DataScopeBean();
          styledText1 = new StyledTextBean();
	      styledText1.setTextBinding(object+getColumnKey(rowData, i));
          styledText1.setStyleClass("OraInstructionText");
          dataScopeMain.addIndexedChild(styledText1);
          cb.addIndexedChild(dataScopeMain);
          column = new DictionaryData();
          column.put("columnDataFormat", getColumnFormat(rowData, i));
          column.put("width",getColumnWidth(rowData, i));
		  column.put("cellNoWrapFormat", Boolean.FALSE);
          header = new SortableHeaderBean();
		  header.setText(getColumnHeader(rowData, i));
          cb.setColumnHeader(header);
		  cb.setColumnFormat(column);
          cgb.addIndexedChild(cb);
          
	   }
	   newTable.addIndexedChild(cgb);
    }

 /**
  * Maps column numbers 1 to 5 to the style keys setColor writes. Any other number binds to an
  * empty key.
  */
 private void setInlineStyleBinding(StyledTextBean styledText, int column){

 String boundValue = "";

 switch ( column )
 {
	    case 1:
	    boundValue = "diffWarning";
		break;
	    case 2:
	    boundValue = "diffCritical";
		break;
	    case 3:
	    boundValue = "diffOccurrences";
		break;
	    case 4:
	    boundValue = "diffCollectionFreq";
		break;
  	    case 5:
	    boundValue = "diffUploadInterval";
		break;
	   default:
		break;
  }
  styledText.setAttributeValue(UIConstants.INLINE_STYLE_ATTR, new DataBoundValue(boundValue));	
}

/**
 * Builds the link to the UDM compare page with both sides' metric and column names. It adds a
 * return URL to the current compare page, or to the report renderer when a reportID is present.
 * Without a request it returns an empty string.
 */
private String getUDMURL(String templateMetricName,String templateMetricColumn,String targetMetricName,String targetMetricColumn,String collectionName){

	String returnURL = "";
	String newURL = "";
	HashMap prop = null;
	String  reportId = null;

	if (m_request != null)
    {
	    prop = new HashMap();
	    reportId = m_request.getParameter( "reportID" );
		
        if (reportId != null)
        {
		  prop.put("action", "generate");
		  prop.put("reportID", reportId);
		  prop.put("event", "fromUDMDefn");
		  returnURL = URLUtil.getURL(EMServletUtil.getConsoleServletPath(m_context)
               +"/"+"reports/render",prop);
		  // A fresh map keeps the return URL's own parameters out of the outer link.
		  prop = new HashMap();
        }
        else
        {
			prop.put("templateName", m_templateName);
            prop.put("templateTargetType", m_templateTargetType);
			prop.put("event", "fromUDMDefn");
            returnURL = URLUtil.getURL(EMServletUtil.getConsoleServletPath(m_context)
               +"/"+"metrics/template/compareSettingsUI",prop);
			prop = new HashMap();
        }

		prop.put("returnURL", returnURL);
		prop.put("templateName", m_templateName);
		prop.put("templateTargetType", m_templateTargetType);
		prop.put("localizedTargetType", m_localizedTemplateType);
		prop.put("targetName", m_target);
		prop.put("templateMetricName", templateMetricName);
		prop.put("targetMetricName", targetMetricName);
		prop.put("templateMetricColumn", templateMetricColumn);
		prop.put("targetMetricColumn", targetMetricColumn);
		prop.put("collectionName", collectionName);
	
		newURL = URLUtil.getURL(EMServletUtil.getConsoleServletPath(m_context)
                +"/"+"metrics/template/UDMCompareSettingsPage",prop);
	}		

	return newURL;
	

	}

/**
 * Context 1 looks up a template and 0 a target. Any other context returns an empty string, not
 * null.
 */
private String getObjectGuid(String objectName, String objectType, int theContext){
	String objectGuid ="";
	if (theContext == 1)
		objectGuid = getTemplateGuid(objectName,  objectType);
	else if (theContext == 0)
		objectGuid = getTargetGuid(objectName, objectType);

	return objectGuid;
  }


/**
 * Same dispatch, but the lookups run on the caller's connection.
 */
private String getObjectGuid(String objectName, String objectType, int theContext, Connection availableConn){
	String objectGuid ="";
	if (theContext == 1)
		objectGuid = getTemplateGuid(objectName,  objectType, availableConn);
	else if (theContext == 0)
		objectGuid = getTargetGuid(objectName, objectType, availableConn);

	return objectGuid;
  }


/**
 * Uses the caller's connection and closes only the statement, so the caller keeps ownership of the
 * connection. Returns null when no GUID comes back or the call fails.
 */
public String getTargetGuid(String targetName, String targetType, Connection availableConn)
 {
    OracleCallableStatement stmt = null;
    String targetGuid = null;        

    try
    {
        stmt = (OracleCallableStatement)availableConn
                   .prepareCall("begin ? := mgmt_target.get_target_guid(?,?); end;");
        // The GUID comes back as RAW and is read with getString.
        stmt.registerOutParameter(1,OracleTypes.RAW);
        stmt.setString(2, targetName);
        stmt.setString(3, targetType);   
        stmt.execute();
        
        if ((stmt.getString(1)) != null)
        {
            targetGuid = stmt.getString(1);
                
        }  
    }
    catch (SQLException e) 
    { 
        if(m_log.isDebugEnabled())
            m_log.debug("CompareSettingsUIBean:getTargetGuid:exception " +e);
        targetGuid = null; 
        return targetGuid;
    }
    finally
    {
        JDBCUtil.close(stmt);
    }
    return targetGuid; 
}



 /**
  * Same lookup on a connection from the session's ConnectionService. That connection is closed
  * here together with the statement.
  */
 public String getTargetGuid(String targetName, String targetType)
 {
    ServletContext svltCtx = m_request.getSession().getServletContext();
    ConnectionService connSrv = (ConnectionService) ServiceUtil.getService(svltCtx, ConnectionService.class.getName());
    OracleCallableStatement stmt = null;
    OracleConnection conn = null;
    String targetGuid = null;        

    try
    {
        conn = (OracleConnection)connSrv.getConnection(m_request );
        stmt = (OracleCallableStatement)conn
                    .prepareCall("begin ? := mgmt_target.get_target_guid(?,?); end;");
        stmt.registerOutParameter(1,OracleTypes.RAW);
        stmt.setString(2, targetName);
        stmt.setString(3, targetType);   
        stmt.execute();
        
        if ((stmt.getString(1)) != null)
        {
            targetGuid = stmt.getString(1);
                
        }  
    }
    catch (SQLException e) 
    { 
        if(m_log.isDebugEnabled())
            m_log.debug("CompareSettingsUIBean:getTargetGuid:exception " +e);
        targetGuid = null; 
        return targetGuid;
    }
    finally
    {
        JDBCUtil.close(conn, stmt);
    }
    return targetGuid; 

 }

	

	/**
	 * Binds the target type to the second placeholder and the template name to the third. The
	 * connection stays open for the caller, and null means not found or failed.
	 */
	private String getTemplateGuid(String templateName, String templateTargetType,Connection availableConn){
	
    OracleCallableStatement stmt = null;
    String templateGuid = null; 
	
	try
    {
        stmt = (OracleCallableStatement)availableConn
                   .prepareCall("begin ? := mgmt_template.get_template_guid(?,?); end;");
        stmt.registerOutParameter(1,OracleTypes.RAW);
        stmt.setString(3, templateName);
        stmt.setString(2, templateTargetType);   
        stmt.execute();
        if ((stmt.getString(1)) != null)
        {
                templateGuid = stmt.getString(1);
                
        }  
	}
	catch (SQLException e) 
    { 
        if(m_log.isDebugEnabled())
            m_log.debug("CompareSettingsUIBean:getTemplateGuid:exception " +e);
        templateGuid = null; 
        return templateGuid;
    }
	finally{
        
        JDBCUtil.close(stmt);
	}
	return templateGuid; 
	}

	

	/**
	 * Same binding on a connection taken from the ConnectionService, closed in finally.
	 */
	private String getTemplateGuid(String templateName, String templateTargetType){

	ServletContext svltCtx = m_request.getSession().getServletContext();
ConnectionService connSrv = (ConnectionService) ServiceUtil.getService(svltCtx, ConnectionService.class.getName());
    OracleCallableStatement stmt = null;
    OracleConnection conn = null;
    String templateGuid = null; 
	
	try
    {
        conn = (OracleConnection)connSrv.getConnection(m_request );
        stmt = (OracleCallableStatement)conn
                    .prepareCall("begin ? := mgmt_template.get_template_guid(?,?); end;");
        stmt.registerOutParameter(1,OracleTypes.RAW);
        stmt.setString(3, templateName);
        stmt.setString(2, templateTargetType);   
        stmt.execute();
        if ((stmt.getString(1)) != null)
        {
                templateGuid = stmt.getString(1);
                
        }  
	}
	catch (SQLException e) 
    { 
        if(m_log.isDebugEnabled())
            m_log.debug("CompareSettingsUIBean:getTemplateGuid:exception " +e);
        templateGuid = null; 
        return templateGuid;
    }
	finally{
        
        JDBCUtil.close(conn, stmt);
	}
	return templateGuid; 
	}

	/**
	 * Reloads m_targetPropsMap with the destination target's type metadata version and five
	 * category properties. It does so only when the context is 0, a target. With a request it
	 * opens and closes its own connection; otherwise it uses the given connection and leaves it
	 * open. If several rows match, the last one wins. On a SQL error the map keeps whatever was
	 * read.
	 */
	private void getTargetProps(int theContext, Connection availableConn){

	

    String PROPERTY_QUERY = "SELECT type_meta_ver,category_prop_1,category_prop_2," +
                     "category_prop_3,category_prop_4,category_prop_5 " +
                     " FROM mgmt_targets WHERE target_guid =?";

    ResultSet resultSet = null;
    OracleCallableStatement stmt = null;
	// A fresh map on every call, so a template context leaves it empty.
	m_targetPropsMap = new HashMap();
	

	if (m_request != null)
	{
		if (theContext ==0){
			ServletContext svltCtx = m_request.getSession().getServletContext();
			ConnectionService connSrv = (ConnectionService) ServiceUtil.getService(svltCtx, ConnectionService.class.getName());
			OracleConnection conn = null;
			try
			{
          	  conn = (OracleConnection)connSrv.getConnection(m_request );
          	  stmt = (OracleCallableStatement)conn.prepareCall(PROPERTY_QUERY);
        	  stmt.clearParameters();
          	  stmt.setString(1, m_destGuid);
          	  resultSet = stmt.executeQuery();
          	  while (resultSet != null && resultSet.next())
          	  {
               	  m_targetPropsMap.put("type_meta_ver", resultSet.getString(1));
               	  m_targetPropsMap.put("category_prop_1", resultSet.getString(2));
               	  m_targetPropsMap.put("category_prop_2", resultSet.getString(3));
               	  m_targetPropsMap.put("category_prop_3", resultSet.getString(4));
               	  m_targetPropsMap.put("category_prop_4", resultSet.getString(5));
               	  m_targetPropsMap.put("category_prop_5", resultSet.getString(6));
          	  }
			}
			catch (SQLException e) 
        	{ 
                if(m_log.isDebugEnabled())
            	    m_log.debug("CompareSettingsUIBean:getTargetProps:exception " + e);
			
				return;

        	}
			finally
			{
          		JDBCUtil.close(resultSet);
          		JDBCUtil.close(conn, stmt);
			}
		}
	}
	else
	{
		if ((theContext ==0) && (availableConn != null))
		{
			try
			{
          	  	stmt = (OracleCallableStatement)availableConn.prepareCall(PROPERTY_QUERY);
        	  	stmt.clearParameters();
          	  	stmt.setString(1, m_destGuid);
          	  	resultSet = stmt.executeQuery();
          	  	while (resultSet != null && resultSet.next())
          	  	{
               	  	m_targetPropsMap.put("type_meta_ver", resultSet.getString(1));
               	  	m_targetPropsMap.put("category_prop_1", resultSet.getString(2));
               	  	m_targetPropsMap.put("category_prop_2", resultSet.getString(3));
               	  	m_targetPropsMap.put("category_prop_3", resultSet.getString(4));
               	  	m_targetPropsMap.put("category_prop_4", resultSet.getString(5));
               	  	m_targetPropsMap.put("category_prop_5", resultSet.getString(6));
          	  	}
			}
			catch (SQLException e) 
        	{ 
                if(m_log.isDebugEnabled())
            	    m_log.debug("CompareSettingsUIBean:getTargetProps:exception " + e);
			
				return;

        	}
			finally
			{
          		JDBCUtil.close(resultSet);
          		JDBCUtil.close(stmt);
			}
			
		}

	}

	
	

	}


	/**
	 * Stores the map in the session cache under UDMCACHE and passes Long.MAX_VALUE as the expiry
	 * argument.
	 */
	private void setCache(ServletContext context, HttpServletRequest request, HashMap cacheMap){
    
        CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(context,
                              "oracle.sysman.emSDK.svc.cache.CacheManager");
       String cacheName = "UDMCACHE";
       cacheMgr.setCachedObject(request.getSession(), cacheName, cacheMap, Long.MAX_VALUE); 
    }


/**
 * Returns null when nothing has been cached for this session. init then builds the comparison from
 * scratch.
 */
private HashMap getCache(ServletContext context, HttpServletRequest request){

    CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(context,
                              "oracle.sysman.emSDK.svc.cache.CacheManager");
    String cacheName = "UDMCACHE";
    return (HashMap)cacheMgr.getCachedObject(request.getSession(),cacheName);

  }


/**
 * Adds the rows of one metric diff. A metric with key values gets a header row followed by one row
 * per visible configuration. A metric with exactly one plain configuration gets a single row. A
 * metric with no configurations adds nothing.
 */
private void getMetricsRowData(PolicyDiff pDiff)
{
	DictionaryData rowData = null;
	PolicyConfigDiff pcDiff = null;
	PolicyConfigParamDiff paramDiff = null;
	// These flags are instance fields that the previous metric may have set, so they are reset for
	// each metric.
	m_UDMTypeMismatch = false;
	m_preventOverrideFlag = false;
	m_isMetricApplicable = true;
	String rowID = "";
	int[] columnDetails = pDiff.getKeyColumnRenderPart();
	int isTransposed = pDiff.getIsTransposed();
	m_UDMMsgFormatMismatch = false;
    m_deletePrevented = pDiff.getDeletePrevented();
	List policyConfigs = null;
	m_isKeyThresholds = false;
	boolean showMCDiff = false;

	policyConfigs = pDiff.getPolicyConfigList();

		
	// Example: one configuration with key value " " on a non-transposed metric is not keyed and
	// takes the single-row branch. With key value disk1 it gets a header row. A transposed metric
	// counts as keyed only for a UDM with more than one key column.
	int size = policyConfigs.size();
       	
   // metrics with key values get a header row followed by one row per policy config
   if((size > 1) || ((size == 1) && (isTransposed == 0) && (!((PolicyConfigDiff) policyConfigs.get(0)).getKeyValue().equals(" "))) ||  ((size == 1) && (isTransposed == 1) && (pDiff.getNumKeyColumns() > 1) && (!( (PolicyConfigDiff) policyConfigs.get(0)).getKeyValue().equals(" "))  && (pDiff.getMetricName().indexOf("UDM") >= 0)  )   ) 
       {
		// The header row is added only for a differing metric or in the all-metrics view. Its
		// configurations are still filtered one by one in printRow.
		if ( (pDiff.getIsDiff()) || ("allMetrics".equals(m_currentViewMode)) )
		{
		  rowData = new DictionaryData();
		// Check for UDM types and get the source and destination definitions for those UDM types
		  if ((pDiff.getIsTransposed() != 0) && (pDiff.getMetricName().indexOf("UDM") >= 0))
		  {
			  // Sets the UDM mismatch flags and the link before the icon flags below read
			  // m_UDMTypeMismatch.
			  getUDMDefinition(pDiff, rowData);
			  m_isTransposed = true;
		  }

		  // The header shows a difference only for a transposed UDM whose message differs and that
		  // is neither marked for delete nor protected by prevent override.
		  if (pDiff.getIsTransposed() == 1  && pDiff.getMetricName().indexOf("UDM") >= 0 && pDiff.getMessage().getIsDiff() &&  pDiff.getToDelete() != 1 && pDiff.getPreventOverride() != 1)
			showMCDiff = true;
    	  
		  putData(rowData, "rowID", rowID);
		  putData(rowData, "isTransposed", Integer.toString(pDiff.getIsTransposed()));
		  putData(rowData, "offsetMetricLabel", Boolean.FALSE);
		  putData(rowData, "metricName", pDiff.getMetricName());
		  putData(rowData, "metricColumn",pDiff.getPolicyName());
           
		  putData(rowData, "isKeyMetric", "true");
		  putData(rowData, "isKeyValue", "false");
		   // metric label
		  putData(rowData, "metricLabel", pDiff.getDisplayName(m_request));
            
			// The header row carries no values of its own, so every value cell is empty.
			putData(rowData, "areThresholdsReadOnly", Boolean.TRUE);
			putData(rowData, "comparisonOperator", "");
			//diff values
			putData(rowData, "templateWarningThreshold", "");
			putData(rowData, "templateCriticalThreshold", "");
			putData(rowData, "targetWarningThreshold", "");
			putData(rowData, "targetCriticalThreshold", "");
            // num occurrences
            putData(rowData, "templateNumOccurances", "");
		    putData(rowData, "targetNumOccurances", "");
            // collection attributes
			putData(rowData, "targetCollectionSchedule", "");
            putData(rowData, "templateCollectionSchedule", "");
            putData(rowData, "templateCollFreq", "");
			putData(rowData, "targetCollFreq", "");

			putData(rowData, "rowID", rowID);

		// status icons for the key metric row

			putData(rowData, "UDMDelete",new Boolean((pDiff.getToDelete() == 1 )&& (pDiff.getPresence() != 1) && (m_UDMTypeMismatch==false))); 
			// The header never shows the missing icon. Its delete icon needs the delete mark,
			// presence other than source-only, and no UDM type mismatch.
			putData(rowData, "Miss", Boolean.FALSE);
			 
			putData(rowData, "Diff", new Boolean(showMCDiff));
			putData(rowData, "Add", new Boolean(pDiff.getPresence() == 1 && pDiff.getToDelete() != 1 && pDiff.getIsApplicable()));

		   
			tableData.addItem(rowData);
		   
	// config rows only when both sides have the metric or the source marks it for deletion
	if ((pDiff.getPresence() == 0) || (pDiff.getPresence() == 1 && pDiff.getToDelete() == 1))
       {
		    Iterator j = policyConfigs.iterator();
            while (j.hasNext())
            {
                pcDiff = (PolicyConfigDiff)j.next ();
				// Hidden configurations produce no row.
				if (pcDiff.isHidden()) continue;
				
				paramDiff = pcDiff.getParam(" "); 

				
				// Clears every per-side field, so a side that setPolicyAttributes does not fill
				// shows empty instead of the previous configuration's value.
				m_sourceWarnThreshStr = "";
				m_sourceCritThreshStr = "";
				m_sourceIsEnabled = "";
				m_sourceMessage = "";
				m_sourcePreventOverride = 0;
				m_sourceCollSched = ""; //just a string desc
				m_sourceNumOcc = 0;
				m_sourceUploadFreq = 0;
				m_destWarnThreshStr = "";
				m_destCritThreshStr = "";
				m_destIsEnabled = "";
				m_destPreventOverride = 0;
				m_destCollSched = ""; // just a string desc
				m_destMessage = "";
				m_destNumOcc = 0;
				m_destUploadFreq = 0;
				m_preventOverrideFlag = false;

				rowData = new DictionaryData();
				
				setPolicyAttributes(pcDiff);

				// Configuration rows are indented. Added needs a source-only configuration on an
				// applicable metric that is neither deleted nor delete-prevented. Missing needs a
				// destination-only configuration, and different needs a configuration diff. Each
				// also requires that the configuration applies.
				printRow(rowData,Boolean.TRUE, pcDiff.getDisplayName(m_request),pDiff.getMetricName(),pDiff.getPolicyName(), 
					  Boolean.FALSE, new Boolean((pcDiff.getPresence() == 1) && (pDiff.getToDelete() == 0) && (m_deletePrevented == false) && (pDiff.getIsApplicable()) && (pcDiff.getIsApplicable())), new Boolean((pcDiff.getPresence() == 2) && (pDiff.getToDelete() == 0) && (m_deletePrevented == false) && (pcDiff.getIsApplicable())),
					   new Boolean(pcDiff.getIsDiff() && (m_deletePrevented == false) && (pcDiff.getIsApplicable())));
		   }
		  
        }
		}
    }
	else if (size == 1)
	    {
				// Single-configuration branch. It does the same reset and clears the UDM flags
				// before getUDMDefinition may set them again.
				rowData = new DictionaryData();
				pDiff.getDisplayName();
				m_isKeyThresholds = false;
				m_preventOverrideFlag = false;
				m_overrideFlag = false;
				m_sourceWarnThreshStr = "";
				m_sourceCritThreshStr = "";
				m_sourceIsEnabled = "";
				m_sourcePreventOverride = 0;
				m_sourceMessage = "";
				m_sourceCollSched = ""; 
				m_sourceNumOcc = 0;
				m_sourceUploadFreq = 0;
				m_destWarnThreshStr = "";
				m_destCritThreshStr = "";
				m_destIsEnabled = "";
				m_destPreventOverride = 0;
				m_destMessage = "";
				m_destCollSched = ""; // just a string desc
				m_destNumOcc = 0;
				m_destUploadFreq = 0;
				m_isUDMDeleteInSource = 0;
				m_UDMTypeMismatch = false;

				pcDiff = (PolicyConfigDiff) pDiff.getPolicyConfigList().get(0);

				if ( (pDiff.getIsDiff())|| ("allMetrics".equals(m_currentViewMode)))
				{
					if ((pDiff.getIsTransposed() != 0) && (pDiff.getMetricName().indexOf("UDM") >= 0))
					{
						getUDMDefinition(pDiff, rowData);
						m_isTransposed = true;
					}

					setPolicyAttributes(pcDiff);

					// Unlike configuration rows, the delete icon here follows the metric's delete
					// mark and the difference follows the metric diff.
					printRow(rowData, Boolean.FALSE,pDiff.getDisplayName(m_request),pDiff.getMetricName(),pDiff.getPolicyName(), 
							   new Boolean((pDiff.getToDelete() == 1) && (m_UDMTypeMismatch == false)),
							   new Boolean((pcDiff.getPresence() == 1) && (m_deletePrevented == false) && (pDiff.getIsApplicable())),
							   new Boolean((pcDiff.getPresence() == 2) && (m_deletePrevented == false)),
							   new Boolean(pDiff.getIsDiff() && (m_deletePrevented == false))); 
			    
			   }
	      
	   }
}


/**
 * Writes one CSS style per value column: black by default, and the highlight color where the
 * trimmed template and target values differ. Schedule and upload interval differences are
 * highlighted only while m_overrideFlag is false.
 */
private void setColor(DictionaryData rowData){

	CSSStyle inlineStyle = new CSSStyle();
	inlineStyle.setProperty("color", "rgb(0, 0, 0)");

	if (!m_destWarnThreshStr.trim().equals(m_sourceWarnThreshStr.trim()))
		inlineStyle.setProperty("color", "rgb(250, 50, 0)");
	
	putData(rowData, "diffWarning", inlineStyle);

	inlineStyle = new CSSStyle();
	inlineStyle.setProperty("color", "#000000");

	if (!m_destCritThreshStr.trim().equals(m_sourceCritThreshStr.trim()))
		inlineStyle.setProperty("color", "rgb(250, 50, 0)");

	putData(rowData, "diffCritical", inlineStyle);

	inlineStyle = new CSSStyle();
	inlineStyle.setProperty("color", "#000000");

	// Counts compare as numbers, so 0 on both sides is equal even though each shows as an empty
	// cell.
	if ( m_destNumOcc != m_sourceNumOcc)
		inlineStyle.setProperty("color", "rgb(250, 50, 0)");
	
	putData(rowData, "diffOccurrences", inlineStyle);

	inlineStyle = new CSSStyle();
	inlineStyle.setProperty("color", "#000000");

	if ( !m_destCollSched.trim().equals(m_sourceCollSched.trim()) && (m_overrideFlag == false))
		inlineStyle.setProperty("color", "rgb(250, 50, 0)");

	putData(rowData, "diffCollectionFreq", inlineStyle);

	inlineStyle = new CSSStyle();
	inlineStyle.setProperty("color", "#000000");
	if ( ( m_destUploadFreq != m_sourceUploadFreq) && (m_overrideFlag == false) )
		inlineStyle.setProperty("color", "rgb(250, 50, 0)");
	
	putData(rowData, "diffUploadInterval", inlineStyle);

	inlineStyle = new CSSStyle();   // enabled state differences are not highlighted
	inlineStyle.setProperty("color", "#000000");
	if (!m_destIsEnabled.trim().equals(m_sourceIsEnabled.trim()))
	{
	}

}


/**
 * Sets the four status flags and adds the row only when it differs or every metric is shown.
 * Example: added and delete both true clears both icons. The Diff icon needs added, missing and
 * delete all false, yet the row still counts as different for the view filter.
 */
private void printRow(DictionaryData rowData, Boolean offSetSpace, String metricLabel, String metricName, String policyName,Boolean udmDelete, Boolean additional, Boolean missing, Boolean different){
	
	boolean difference = false;                     

	// A metric that does not apply shows no icons and counts as not different, so the differences
	// view drops it.
	if (m_isMetricApplicable)
	{
		if( (additional.booleanValue() == true) && (udmDelete.booleanValue()== true))
		{
			putData(rowData,"UDMDelete",Boolean.FALSE);
			putData(rowData,"Add",Boolean.FALSE);
		}
		else
		{
			putData(rowData,"UDMDelete",udmDelete);
			putData(rowData,"Add",additional); 
		}

		// The missing icon can appear only with apply option 0.
		if (m_applyOption != 0)
			putData(rowData,"Miss",Boolean.FALSE);
		else
			putData(rowData,"Miss",missing); 

		if ((additional.booleanValue() == false) && (missing.booleanValue() == false) && (udmDelete.booleanValue()== false))
			putData(rowData,"Diff",different); 
		else
		  	putData(rowData,"Diff",Boolean.FALSE);
		difference = different.booleanValue();
	}
	else
	{
    	putData(rowData,"UDMDelete",Boolean.FALSE);
	  	putData(rowData,"Add",Boolean.FALSE);
	  	putData(rowData,"Miss",Boolean.FALSE);
	  	putData(rowData,"Diff",Boolean.FALSE);
	}

	if ( difference || ("allMetrics".equals(m_currentViewMode)))
	{
		// The label and indent are set before populateRowData, which appends the finished row.
		putData(rowData, "metricLabel", metricLabel);
		putData(rowData,"offsetMetricLabel",offSetSpace);
		populateRowData(metricName,policyName,rowData);
	}
		

}

	
/**
 * Adds one row for a policy diff. The enabled fields start as the raw source and destination
 * values and become labels only on the sides setPolicyAttributes fills. The added icon follows
 * presence 1, and applicability comes from the diff.
 */
private void getPolicyRowData(PolicyDiff pDiff)
    {
		m_isKeyThresholds = false;
		DictionaryData rowData = null;
		String policyName = pDiff.getPolicyName() == null ? "" : pDiff.getPolicyName();
		String metricName = pDiff.getMetricName() == null ? "" : pDiff.getMetricName();
		String policyNameDisplay = pDiff.getPolicyNameDisplay() == null ? "" : pDiff.getPolicyNameDisplay();
		String templateMetricGuid = pDiff.getMetricGuid();

		m_UDMDefnMismatch = false;
		m_preventOverrideFlag = false;
		m_isUDMDeleteInSource = 0;
		m_overrideFlag = false;
		m_sourceWarnThreshStr = "";
		m_sourceCritThreshStr = "";
		m_sourceIsEnabled = pDiff.getIsEnabled().getSrc();
		m_sourcePreventOverride = 0;
		m_sourceCollSched = ""; //just a string desc
		m_sourceNumOcc = 0;
		m_sourceUploadFreq = 0;
		m_destWarnThreshStr = "";
		m_destCritThreshStr = "";
		m_destIsEnabled = pDiff.getIsEnabled().getDest();
		m_destPreventOverride = 0;
		m_destCollSched = ""; // just a string desc
		m_destNumOcc = 0;
		m_destUploadFreq = 0;
		boolean diff = pDiff.getIsDiff();
		// printRow reads this flag, so it must be set before the call.
		m_isMetricApplicable = pDiff.getIsApplicable();

		if(m_log.isDebugEnabled())
            m_log.debug("CompareSettingsUIBean:getPolicyRowData:m_isMetricApplicable=<" + m_isMetricApplicable + ">;diff=<" + diff + ">;templateMetricGuid=<" + templateMetricGuid+ ">;policyName=<"
			    + policyName +">;metricName=<"+metricName+">;policyNameDisplay=<" + policyNameDisplay + ">;m_currentViewMode=<"+ m_currentViewMode + ">");

		if (diff || ("allMetrics".equals(m_currentViewMode)))
		{
			rowData = new DictionaryData();
			setPolicyAttributes(pDiff);

			printRow(rowData, Boolean.FALSE, policyNameDisplay, metricName, policyName, Boolean.FALSE, new Boolean(pDiff.getPresence()== 1), Boolean.FALSE, new Boolean(diff));

		}
		
     }   



/**
 * The apply option choice shows only on the metric view, and only when some metric has key values.
 * The message then names the current option. Any option other than 0, 1 or 2 keeps the previous
 * message.
 */
private void setShowApplyOption(List policyList){

     m_showApplyOption = false;

	 if ("metrics".equals(m_showMetrics))
	   {
		if (hasKeyValueMetrics(policyList))
		 {
			m_showApplyOption = true;
			if (m_applyOption == 1)
		        m_applyOptionMsg = m_templBundle.getString("COMPARE_COMMON_RADIO_NEW");
            else if (m_applyOption == 0)
				m_applyOptionMsg = m_templBundle.getString("REPLACE_ALL_RADIO_NEW");
			else if (m_applyOption == 2)
		          m_applyOptionMsg = m_templBundle.getString("COMPARE_FULLY_RADIO_NEW");
		} 
		
	}
  }


/**
 * Skips policy entries (type 2). A transposed metric needs more than one key column and a plain
 * metric at least one: transposed with 1 key column is not keyed, but plain with 1 is, which ends
 * the scan.
 */
private boolean hasKeyValueMetrics(List policyList)
   {
    Iterator iterator = policyList.iterator();
	boolean hasKeyValueMetrics = false;
	while (iterator.hasNext())
     {
     	PolicyDiff policy = (PolicyDiff)iterator.next();
	 if (policy.getPolicyType() == 2)
		continue;
     	int numberOfKeyColumns = policy.getNumKeyColumns();
	 int transposed = policy.getIsTransposed(); 
	
        if ( ( ( transposed > 0 ) && ( numberOfKeyColumns > 1 ) )||
			 ( ( transposed == 0 ) && ( numberOfKeyColumns > 0 ) ) )
         {
           hasKeyValueMetrics = true;
         break;
         }
     }
    return hasKeyValueMetrics;
   }


}
