/*
 * Handles the events of a page that sets how the console reaches two endpoints, the metalink URL
 * and an agent test URL: directly, through a proxy per protocol, or (for the agent only) the same
 * way as metalink. Each handler first copies the submitted form into the session's cached
 * ProxyBean through bindEvent. Tests run through testProxy, which returns null when the probe
 * passes. doApply tests both sides before it writes proxies, credentials and the search URL to the
 * repository and schedules follow-up jobs. It leaves the results in static fields that
 * getCredsStatus passes to the renderer.
 */
package oracle.sysman.eml.admin.rep.proxy;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import oracle.cabo.servlet.BajaContext;
import oracle.cabo.servlet.Page;
import oracle.cabo.servlet.event.EventResult;
import oracle.cabo.servlet.event.PageEvent;
import oracle.cabo.servlet.ui.UIEventResult;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.MessageData;
import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.job.JobManager;
import oracle.sysman.emSDK.job.dtd.Target;
import oracle.sysman.emSDK.sch.Schedule;
import oracle.sysman.emSDK.sch.TimeZoneInfo;
import oracle.sysman.emSDK.util.logging.Logger;
import oracle.sysman.eml.ecm.OnlineHelp;
import oracle.sysman.eml.ecm.patch.ARUAuthException;
import oracle.sysman.eml.ecm.patch.ARUConnection;
import oracle.sysman.eml.ecm.patch.repaccess.ParametersSql;
import oracle.sysman.eml.ecm.patch.repaccess.TargetsSql;
import oracle.sysman.eml.ecm.patch.util.GetSWLibDir;
import oracle.sysman.eml.ecm.util.EcmSessionUtil;
import oracle.sysman.eml.ecm.util.EcmUtil;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * All members are static, so the class has no per-instance state. Per-user settings live in the
 * ProxyBean returned by ProxyBean.getCached, while the static fields below are shared by every
 * request and session in the JVM.
 */
public class ProxyHandler
{
	/* --- V A R I A B L E S -------------------------------------------------------*/
	
	/** Proxy Connection Value**/
	private static final String VV_CONNECTION_TYPE_DIRECT = "Direct";
	/**
	 * isDirectConn, isProxy and isSame match these values case-insensitively against the atype and
	 * mtype request parameters. In the bean the same choices are stored as the integers 1
	 * (direct), 2 (proxy) and 3 (same as metalink, agent only).
	 */
	private static final String VV_CONNECTION_TYPE_PROXY = "Proxy";
	private static final String VV_CONNECTION_TYPE_SAME = "Same";
	
	/**
	 * Text of the HTTP OK status code, kept as a public string constant.
	 */
	public static final String HTTP_CODE_OK = "200";
	
	/**
	 * Prefixes of the two proxy tables' form fields. A parameter name is the table, the column and
	 * the row index joined by colons, so the host of the agent table's first row is read from
	 * agentProxyTable:proxyHost:0. The row index is the position of the protocol in
	 * ProxyBean.SUPPORTED_PROTOCOLS.
	 */
	private static final String AGENT_PROXY_TABLE = "agentProxyTable";
	private static final String METALINK_PROXY_TABLE = "metalinkProxyTable";
	/**
	 * Column names within each proxy table row; joined with the table prefixes they form the names
	 * that bindAgentValueFromEvent and bindMetalinkValueFromEvent read.
	 */
	private static final String PROXY_HOST_NAME = "proxyHost";
	private static final String PROXY_PORT_NAME = "proxyPort";
	private static final String PROXY_DONT_NAME = "dontProxy";
	private static final String PROXY_REALM_NAME = "proxyRealm";
	private static final String PROXY_USER_NAME = "proxyUser";
	private static final String PROXY_PASSWD_NAME = "proxyPasswd";
	
	
	/**
	The verified flag is used to determine whether we must refresh the auto update page or not.
	 It is set here to true after metalink credentials are verified.
	 Once the auto update tab is refreshed and the updated values are displayed,
	 it is reset back to false.
	 */
	 public static String CredsVerified = "false";
	 /**
	  * doApply fills in these texts and job links after a successful apply, and getCredsStatus
	  * reads them. Because they are static, every session sees the same values, and they keep them
	  * until the next successful apply overwrites them.
	  */
	 private static String messageR = "";
	 /**
	  * The rfm fields describe the RefreshFromMetalink job: a run-details link built from its
	  * execution id, a status text and the job label.
	  */
	 private static String rfmDest  = "";
	 private static String rfmDesc  = "";
	 private static String rfmText  = "";
	 /**
	  * The opu fields do the same for the OPatch update job. When no software library is found
	  * only opuDesc is set, so opuDest keeps whatever value it had before.
	  */
	 private static String opuDest  = "";
	 private static String opuDesc  = "";
	 private static String opuText  = "";
	 
	 private static final Logger logger = Logger.getLogger("eml.admin.rep.proxy.ProxyHandler");
	 
	 
	 /* --- C O N S T R U C T O R ---------------------------------------------------*/
	 
	 /* -----------------------------------------------------------------------------
	 The constructor has not been provided, since the pages we execute do not
	 instantiate this class and the methods in this class need not be
	 instance methods.
	 ----------------------------------------------------------------------------- */
	
	
	/* --- M E T H O D S -----------------------------------------------------------*/
	
	// --------------------------------------------------------------------- //
	// Pageflow event handlers
	// --------------------------------------------------------------------- //
	
	
	/* -----------------------------------------------------------------------------
	 Load
	 The page flow uses flow to determine entry into this page.
	 ----------------------------------------------------------------------------- */
	/**
	* The page flow uses flow to determine entry into this page. If a host and
	* port are passed with the event, the stored agent and metalink proxies
	* are loaded into the cached bean.
	*
	* @param bc
	* The <code>BajaContext</code> instance representing this
	* transaction's context.
	* @param page
	* The <code>Page</code> instance representing the entering page.
	* @param pe
	* The <code>PageEvent</code> instance responsible for this entry event.
		*/
	public static EventResult load(BajaContext bc,
		Page page, PageEvent pe)
	{
		// Names of the request parameters that trigger loading of the stored proxies. Both must be
		// present; otherwise the page keeps whatever the cached bean already holds.
		String Q_HOST = "loadHost" ;
		String Q_PORT = "loadPort" ;
		if (pe != null)
		{
			String host = pe.getParameter(Q_HOST);
			String port = pe.getParameter(Q_PORT);
			// Both values must pass Util.isValid before any database access happens.
			if (Util.isValid(host) && Util.isValid(port)) {
				Connection conn = null;
				try {
					// Validate the port number.
					Integer.parseInt(port);
					conn = Util.getConnection(bc);
					ProxyBean bean = ProxyBean.getCached(bc);
					// Each supported protocol is fetched separately for both sides. Finding a
					// stored proxy for any protocol switches that side to type 2 (proxy), while a
					// protocol with no stored proxy leaves the bean's entry unchanged.
					for (int i = 0; i < ProxyBean.SUPPORTED_PROTOCOLS.length; i++) {
						String protocol = ProxyBean.SUPPORTED_PROTOCOLS[i];
						Proxy agentProxy = Util.fetchAgentProxy(conn, protocol);
						if (agentProxy != null) {
							bean.setAgentConnectionType(2);
							bean.setAgentProxy(agentProxy);
						}
						Proxy metalinkProxy = Util.fetchMetalinkProxy(conn, protocol);
						if (metalinkProxy != null) {
							bean.setMetalinkConnectionType(2);
							bean.setMetalinkProxy(metalinkProxy);
						}
					}
				} catch (Exception e) {
					// A non-numeric port throws NumberFormatException before any connection is
					// opened. That error, or a database error, is only logged: loading stops at
					// the failing step, protocols already processed keep their loaded values, and
					// the page still renders.
					logger.severe("EM_01885", e);
				}finally{
					// Runs on every path; conn is still null when the port check failed.
					JDBCUtil.close(conn);
				}
			}
		}
		
		// A failure to set the help topic is logged at fine level and never keeps the page from
		// loading.
		try
		{
			/* Set the help topic of this page. */
			OnlineHelp.setPatchHelpTopic(bc, page);
		}
		catch(Exception e)
		{
			logger.fine("Exception encountered while setting the help topic" , e);
		}
		
		// The result carries only the page, so the flow stays on this page.
		EventResult result = new EventResult(page);
		
		// Everything is ready. Move on.
		
		return result;
	}
	
	
	/* -----------------------------------------------------------------------------
	 Test
	 If the 'Test' button has been pressed to verify agent connectivity,
	 we make that test possible.
	 ----------------------------------------------------------------------------- */
	/**
	* If the 'Test' button has been pressed to verify agent connectivity,
	* we make that test possible, display a message declaring whether or
	* not the test was successful
	* @param bc
	* The <code>BajaContext</code> instance representing this
	* transaction's context.
	* @param page
	* The <code>Page</code> instance representing the current page.
	* @param pe
	* The <code>PageEvent</code> instance responsible for this event.
	* @return EventResult
	*/
	public static EventResult doTestAgent(BajaContext bc, Page page, PageEvent pe){
		// Scratch buffer handed through testAgent and testProxy to Proxy.doUIAction; this method
		// does not read it afterwards.
		String[] response = new String[3] ;
		// testAgent binds the form into the bean and probes the agent test URL. A null return
		// means the probe passed; any other result is an error page and is returned unchanged.
		EventResult result = testAgent(bc, page, pe, response);
		if (result == null){
			ResourceBundle rb = Util.getPatchResourceBundle(bc);
			String urlStr = null;			
			
			try
			{
				// testAgent has already bound the test URL into the cached bean, so it is only
				// read back here for the success message.
				ProxyBean bean = ProxyBean.getCached(bc);
				urlStr = bean.m_agentTestURL;
				
			}
			catch (UnknownHostException e)
			{
				// The message of an UnknownHostException is the host name that could not be
				// resolved, and it fills the HTTP_EX_UHOST pattern.
				String patternMsg = rb.getString("HTTP_EX_UHOST");
				String host = e.getMessage() ;
				Object[] args = new Object[] { host };
				String msg = MessageFormat.format(patternMsg, args);
				logger.severe("EM_01885", e);
				result = EcmSessionUtil.createErrorMessage(bc, page, msg, null);
				return result ;
			}
			
			catch (Exception e)
			{
				logger.severe("EM_01885", e);
				result = EcmSessionUtil.createErrorMessage(bc, page, rb.getString("HTTP_EX_UNKNOWN"), e);
				return result ;
			}
			
			// The success wording depends on the agent type. Direct and proxy each pick their own
			// text; for Same the metalink type in mtype decides, because the agent then connects
			// the way metalink does. The helpers return the shared Boolean constants, so the ==
			// comparison works.
			String conn = pe.getParameter("atype") ;
			String patternMsg = null ;
			if( isDirectConn(conn) == Boolean.TRUE){
				patternMsg = rb.getString("DIR_MSG_TEST_SUCCESS");
			}else if( isProxy(conn) == Boolean.TRUE ){
				patternMsg = rb.getString("MSG_TEST_SUCCESS");
			}else if( isSame(conn) == Boolean.TRUE ){
				String metaConn = pe.getParameter("mtype") ;
				if( isDirectConn(metaConn) == Boolean.TRUE){
					patternMsg = rb.getString("DIR_MSG_TEST_SUCCESS");
				}else if( isProxy(metaConn) == Boolean.TRUE ){
					patternMsg = rb.getString("MSG_TEST_SUCCESS");
				}
			}
			// The tested URL fills placeholder {0} of the chosen pattern.
			Object[] args = new Object[] { urlStr };
			String msg = MessageFormat.format(patternMsg, args);
			
			if( logger.isFineEnabled() ) logger.fine("The Proxy test was successful. "+ msg);
			result = EcmSessionUtil.createInfoMessage(page, null,null, msg, null);		
		}
		return result ;
	}
	
	
	/* -----------------------------------------------------------------------------
	 Test
	 If the 'Test' button has been pressed to verify metalink connectivity,
	 we make that test possible.
	 ----------------------------------------------------------------------------- */
	/**
	* If the 'Test' button has been pressed to verify metalink connectivity,
	* we make that test possible, display a message declaring whether or
	* not the test was successful and finally Validate Metalink Credentials
	* also.
	* @param bc
	* The <code>BajaContext</code> instance representing this
	* transaction's context.
	* @param page
	* The <code>Page</code> instance representing the current page.
	* @param pe
	* The <code>PageEvent</code> instance responsible for this event.
	* @return EventResult
	*/
	public static EventResult doTestMetalink(BajaContext bc, Page page, PageEvent pe){
		EventResult result = null ;
		String[] response = new String[3] ;
		
		// Binds the form and probes the metalink URL. Credentials are checked only when this probe
		// passes, that is, when it returns null.
		result = testMetalink(bc, page, pe, response);
		Connection conn = null ;
		if (result == null){
			ResourceBundle rb = Util.getPatchResourceBundle(bc);
			ProxyBean bean = null ;
			String urlStr = null;
			
			try
			{
				bean = ProxyBean.getCached(bc);
				conn = Util.getConnection(bc);
				// The URL is read using a live connection, and the finally block closes that
				// connection as soon as this block ends, before any authentication over the
				// network.
				urlStr = bean.getMetalinkURL(conn);
				
			}
			catch (UnknownHostException e)
			{
				String patternMsg = rb.getString("HTTP_EX_UHOST");
				String host = e.getMessage() ;
				Object[] args = new Object[] { host };
				String msg = MessageFormat.format(patternMsg, args);
				logger.severe("EM_01885", e);
				result = EcmSessionUtil.createErrorMessage(bc, page, msg, null);
				return result ;
				
			}
			catch( SQLException e ){
				logger.severe("EM_01885", e);
				result = EcmSessionUtil.createErrorMessage(bc, page, rb.getString("HTTP_EX_UNKNOWN"), e);
				return result ;
			}
			finally{
				JDBCUtil.close(conn);
			}
			
			// Only direct and proxy have meaning for metalink. The same value chooses both the
			// success text and how credentials are checked below.
			String connType = pe.getParameter("mtype") ;
			String patternMsg = null ;
			if( isDirectConn(connType) == Boolean.TRUE){
				patternMsg = rb.getString("DIR_MSG_TEST_SUCCESS");
			}else if( isProxy(connType) == Boolean.TRUE ){
				patternMsg = rb.getString("MSG_TEST_SUCCESS");
			}
			Object[] args = new Object[] { urlStr };
			String msg = MessageFormat.format(patternMsg, args);
			// The info message is built before authentication so that it can be returned when
			// authentication succeeds; an authentication failure replaces it with an error.
			result = EcmSessionUtil.createInfoMessage(page, null,null, msg, null);
			if( logger.isFineEnabled() ){
				logger.fine( "The Proxy test was successful. "+ msg);
				logger.fine( "Testing the metalink authentication.");
			}
			try{
				if( isDirectConn(connType) == Boolean.TRUE ){
					// Direct authentication passes no proxy: a null host, port -1, and null realm,
					// user and password.
					ARUConnection.authenticate( bean.getMetalinkUser(), bean.getMetalinkPasswd(), urlStr,null ,-1, null, null,null);
					return result ;
				} else if( isProxy(connType) == Boolean.TRUE ){
					try
					{
						// Only the proxy for the URL's own protocol is used. For example, an https
						// metalink URL uses the https row even when an http proxy is also set.
						String protocol = new URL(urlStr).getProtocol();
						Proxy proxy = bean.getMetalinkProxy(protocol);
						if(Util.isValid(proxy)){
							ARUConnection.authenticate(bean.getMetalinkUser(), bean.getMetalinkPasswd(), urlStr, proxy.getHost(), proxy.getPort(), proxy.getProxyRealm(), proxy.getProxyUser(), proxy.getProxyPasswd());
						}else{
							if( logger.isFineEnabled())	logger.fine("Manual Proxy Option Selected for Metalink test but to Valid Proxy Provided.");
							// When no usable proxy exists for that protocol, the credentials are
							// still checked, over a direct connection.
							ARUConnection.authenticate(bean.getMetalinkUser(), bean.getMetalinkPasswd(), urlStr,null ,-1, null, null,null);
						}
					}
					catch (java.net.MalformedURLException e)
					{
						if( logger.isFineEnabled())
							logger.fine( "MalformedURLException while testing My Oracle Support Connection.");
						logger.severe("EM_01885", e);
						// A URL that cannot be parsed produces an HTTP_EX_MALFORMED error naming
						// that URL.
						result = EcmSessionUtil.createErrorMessage(bc, page,MessageFormat.format(rb.getString("HTTP_EX_MALFORMED"), new Object[] {urlStr}), e);
					}
				}
			}catch (ARUAuthException e){
				// Every ARUAuthException, whatever its error code, is shown here as
				// BAD_PASSWORD_1; doApply maps the codes to separate messages.
				logger.severe("EM_01883" );
				result = EcmSessionUtil.createErrorMessage(bc, page, rb.getString("BAD_PASSWORD_1"), e);
				return result ;
			}
		}
		return result ;
	}
	
	/* -----------------------------------------------------------------------------
	 Apply
	 If the "apply" button has been pressed, we validate the user-entered information.
	 If no errors are encountered the new values are updated in the database
	 and the collected messages are returned with the result.
	 ----------------------------------------------------------------------------- */
	/**
	* If the "Apply" button has been pressed, we validate the metalink user-entered information.
	* If information does not appear OK, we indicate that an error has occurred.
	* If no errors are encountered the new values are updated in the database
	* by calling ProxyBean.applyMetalink() and ProxyBean.applyAgent()
	* @param bc
	* The <code>BajaContext</code> instance representing this
	* transaction's context.
	* @param page
	* The <code>Page</code> instance representing the current page.
	* @param pe
	* The <code>PageEvent</code> instance responsible for this event.
	* @return EventResult
	*/
	public static EventResult doApply(BajaContext bc, Page page, PageEvent pe)
	{
		logger.entering("oracle.sysman.eml.admin.rep.proxy.ProxyHandler", "doApply");
		
		String[] response = new String[3] ;
		Connection conn = null ;
		// UIEventResult lets the collected MessageData be attached as a data provider at the end;
		// only one of msg and errMsg is shown.
		UIEventResult result = new UIEventResult(page);
		EventResult rtemp = null;
		// msg gathers the info and warnings shown when everything succeeds. errMsg gathers the
		// errors plus copies of the warnings and is shown when any step fails, so warnings appear
		// in both outcomes.
		MessageData msg = new MessageData();
		MessageData errMsg = new MessageData() ;
		// success starts true. A failed required test, an invalid URL, an authentication error or
		// an exception clears it. It decides whether proxies are saved and which message set is
		// returned.
		boolean success = true;
		// count tracks how many configured proxies still count toward a side's test. A proxy whose
		// failure is tolerated is subtracted again, and a final zero means that side has no usable
		// proxy.
		int count = 0 ;
		// Both arrays are indexed by Util.getProtocolIdx. A true entry keeps that protocol's proxy
		// for that side from being applied and saved at the end.
		boolean[] skipMetalinkSave = new boolean[ProxyBean.SUPPORTED_PROTOCOLS.length];
		boolean[] skipAgentSave = new boolean[ProxyBean.SUPPORTED_PROTOCOLS.length];
		
		
		for (int i = 0; i < ProxyBean.SUPPORTED_PROTOCOLS.length; i++) {
			skipMetalinkSave[i] = false;
			skipAgentSave[i] = false;
		}
		
		if( logger.isFineEnabled()) logger.fine("Applying Proxy Configuration. First step is testing the proxy Configuration.");
		String protocol = null;
		URL url = null;
		String urlString = null;
		String message = null;
		String errTag = null;
		Proxy proxy = null;
		// ecm_rb supplies the generic error prefix and header texts, and patch_rb supplies tags
		// and display names; Util.getPatchResource supplies the message patterns.
		ResourceBundle ecm_rb = EcmUtil.getEcmResourceBundle(bc.getServletRequest());
		ResourceBundle patch_rb = EcmUtil.getPatchResourceBundle(bc.getServletRequest());
		
		try {
			// Metalink Testing.
			if( logger.isFineEnabled()) logger.fine("Testing 'My Oracle Support' Proxy Connection.");
			
			conn = Util.getConnection(bc);
			ProxyBean bean = ProxyBean.getCached(bc);
			// Copies the whole form into the cached bean before testing, so both the tests and the
			// saves use what the user just entered.
			bindEvent(pe, bean);
			
			try{
				
				urlString = bean.getMetalinkURL(conn);
				String metalinkName = patch_rb.getString("METALINK_NAME");
				// The metalink connection configuration is saved before any test runs, so it is
				// stored even when the apply fails later. The proxies themselves are saved only at
				// the end, when success still holds.
				bean.saveMetalinkConfig(conn);
				// Handling the "/" part of the urlString.
				if (Util.isValidURL(urlString))
				{
					
					// Remove the "/" if the last character
					if (urlString.endsWith("/"))
					{
						int length = urlString.length() - 1;
						urlString
						= urlString.substring(0,length);
					}
					
					if( logger.isFineEnabled()) logger.fine("My Oracle Support URL := "+urlString);
					url = new URL(urlString);
					boolean metalinkSucc = false ;
					// Type 2 tests every configured proxy row. Any other type tests the URL once,
					// without a configured proxy.
					if (bean.getMetalinkConnectionType() == 2) {
						// MANUAL PROXY CONNECTION FOR METALINK
						if( logger.isFineEnabled()) logger.fine("Testing proxy configuration for 'My Oracle Support' connection.");
						count = 0 ;
						for (int i = 0; i < ProxyBean.SUPPORTED_PROTOCOLS.length; i++) {
							protocol = ProxyBean.SUPPORTED_PROTOCOLS[i];
							proxy = bean.getMetalinkProxyAt(protocol);
							// Rows that fail Util.isValid are neither tested nor counted.
							if (Util.isValid(proxy)) {
								count++;
								rtemp = testProxy(protocol, bc, page, url, true, bean, response);
								if( rtemp == null ){
									metalinkSucc = true ;
									if( logger.isFineEnabled()) logger.fine("Successfully Tested proxy for Protocol := " + protocol );
									Object[] args = new Object[]{metalinkName, protocol, urlString};
									
									message = MessageFormat.format(Util.getPatchResource(bc, "MSG_APPLY_SUCCESS_PER_PROT"),  args);
									msg.addInfo( null, message, null );
									
								}else{
									if( logger.isFineEnabled()) logger.fine("Failed Testing proxy for Protocol := " + protocol );
									Object[] args = new Object[]{metalinkName, protocol, urlString};
									if (protocol.equalsIgnoreCase(url.getProtocol())) {
										if( logger.isFineEnabled()){
											logger
											.fine("Provided Test URL(My Oracle Support) protocol and failed protocol matches.");
											logger.fine("Proxy Test for My Oracle Support Failed. ");
										}
										success = false;
										message = MessageFormat.format(Util.getPatchResource( bc, "MSG_APPLY_FAIL_PER_PROT") , args);
										Object[] targs = new Object[] { metalinkName, protocol };
										errTag = MessageFormat.format(patch_rb.getString("ERR_PXY_TEST"), targs);
										errMsg.addError(errTag, message, null);
										
									} else {
										// Takes this proxy back out of the count, so a tolerated
										// failure is not counted as a usable proxy.
										count--;
										if( logger.isFineEnabled()){
											logger.fine("My Oracle Support URL protocol and failed protocol test are different");
											logger.fine("Proxy Configuration marked skipped for saving.");
										}
										skipMetalinkSave[Util.getProtocolIdx(protocol)] = true;
										
										message = MessageFormat.format(Util.getPatchResource( bc, "MSG_APPLY_FAIL_DIFF_PROT") , args);
										msg.addWarning(patch_rb.getString("WARN_METALINK_PXY"), message, null);
										errMsg.addWarning(patch_rb.getString("WARN_METALINK_PXY"), message, null);
										
									}
								}
							}
						}
						
						// Zero means there were no valid rows or every valid row was skipped; a
						// proxy setup with nothing usable is an error.
						if (count == 0) {
							if( logger.isFineEnabled()){
								logger
								.fine("All Proxy Configuration for 'My Oracle Support' is marked skipped. Test failed.");
							}
							success = false;
							Object[] args = new Object[] {metalinkName};
							
							message = MessageFormat.format( Util.getPatchResource( bc, "ERR_NO_PROXY_DEF"), args );
							
							errMsg.addError(patch_rb.getString("ERR_METALINK_PXY"), message, null);
						}
						
					} else {
						// DIRECT CONNECTION FOR METALINK
						if( logger.isFineEnabled()) logger.fine("Testing direct connection for 'My Oracle Support'." );
						
						// The test uses the URL's own protocol. testProxy falls back to the
						// default proxy for that protocol when the bean has no valid one.
						protocol = url.getProtocol();
						rtemp = testProxy(protocol, bc, page, url, true, bean, response);
						
						if( rtemp == null ){
							// Successful Test
							if( logger.isFineEnabled()) logger.fine("'My Oracle Support' direct connection test succeeded.");
							Object[] args	= new Object[]{ metalinkName, urlString };
							
							message = MessageFormat.format( Util.getPatchResource( bc, "DIR_PROXY_APPLY_SUCCESS"), args );
							msg.addInfo(null,message,null) ;
							
						} else{
							// Failed Test
							if( logger.isFineEnabled()) logger.fine("'My Oracle Support' direct connection test failed.");
							success = false;
							Object[] args = new Object[]{ metalinkName };
							// A scheme that Util.isSupportedProtocol rejects gets its own error
							// text instead of the generic connection failure.
							if( ! Util.isSupportedProtocol(protocol) ){
								message = MessageFormat.format( Util.getPatchResource( bc, "ERR_PROT_NOT_SUPPORTED") , args);
								
								errMsg.addError(patch_rb.getString("ERR_METALINK_PXY"),message,null) ;
							}else{
								message = MessageFormat.format( Util.getPatchResource( bc, "DIR_CONN_FAILURE") , args);
								
								errMsg.addError(patch_rb.getString("ERR_METALINK_PXY"),message,null) ;
							}
						}
					}
				}else {
					// Invalid URL String for Metalink
					Object[] args = new Object[]{ urlString };
					// A URL that fails Util.isValidURL is reported as INVALID_URL and never
					// tested.
					success = false;
					message = MessageFormat.format(Util.getPatchResource( bc, "INVALID_URL"), args );
					
					errMsg.addError(patch_rb.getString("ERR_METALINK_PXY"), message, null);
				}
				
			}
			catch (java.net.MalformedURLException e){
				// A malformed metalink URL clears success but adds no message; the agent part
				// still runs.
				success = false;
				if( logger.isFineEnabled()) logger.fine( "MalformedURLException while testing My Oracle Support Connection.");
				logger.severe("EM_01885", e);
			}
			
			
			try{
				// Agent Testing.
				if( logger.isFineEnabled() ) logger.fine("Testing Agent Connection.. ");
				// The agent part reuses the variables url, protocol, message and count from the
				// metalink part, and reassigns each before use.
				urlString = Util.strValid(bean.m_agentTestURL);
				// As with metalink, the agent connection configuration is saved before its test.
				bean.saveAgentConfig(conn);
				int agentConnType = bean.getAgentConnectionType() ;
				String agentName = patch_rb.getString("AGENT_NAME");
				// For Same (3) the agent is tested the way metalink connects. Type 2 runs the
				// per-protocol loop with the agent proxies that bindEvent copied from metalink;
				// any other type tests directly.
				agentConnType = agentConnType == 3 ? bean.getMetalinkConnectionType() : agentConnType ;
				if (Util.isValidURL(urlString))	{
					// Valid Test String for Agent ...
					url = new URL(urlString);
					if( logger.isFineEnabled()) logger.fine( "Agent URL for proxy testing := "+urlString);
					if (agentConnType == 2) {
						// MANUAL PROXY CONNECTION FOR AGENT ..
						if( logger.isFineEnabled()) logger.fine("Testing Agent Proxy Connection.");
						count = 0;
						for (int i = 0; i < ProxyBean.SUPPORTED_PROTOCOLS.length; i++) {
							// Testing all proxies in the agent proxy table.
							protocol = ProxyBean.SUPPORTED_PROTOCOLS[i];
							proxy = bean.getAgentProxyAt(protocol);
							if (Util.isValid(proxy)) {
								count++;
								rtemp = testProxy(protocol, bc, page, url, false,bean, response);
								if( rtemp == null ){
									if( logger.isFineEnabled()) logger.fine("Agent proxy testing for protocol " +protocol + " succeeded. ");
									Object[] args = new Object[]{agentName, protocol , urlString};
									message = MessageFormat.format(Util.getPatchResource( bc, "MSG_APPLY_SUCCESS_PER_PROT") ,  args );
									msg.addInfo(null,message,null);
								}else{
									// Agent Proxy test failed.
									logger.fine("Agent proxy testing for protocol " +protocol + " encountered error." );
									Object[] args = new Object[]{agentName, protocol, urlString};
									// Same rule as for metalink: only a failure on the URL's own
									// protocol fails the apply, and any other failure is skipped
									// with a warning.
									if (protocol.equalsIgnoreCase(url.getProtocol())) {
										if( logger.isFineEnabled()) logger.fine("URL protocol matches failed test protocol.");
										// Protocol for Test String matches protocol of the failed test.
										
										if( logger.isFineEnabled()) logger.fine("Agent connection test failed." );
										success = false;
										message = MessageFormat.format(Util.getPatchResource( bc, "MSG_APPLY_FAIL_PER_PROT") , args );
										Object[] targs = new Object[] { agentName, protocol };
										errTag = MessageFormat.format(patch_rb.getString("ERR_PXY_TEST"), targs);
										errMsg.addError( errTag, message, null );
									} else {	
										if( logger.isFineEnabled()){
											logger.fine("URL protocol does not match failed test protocol." );
											logger.fine("Agent proxy configuration for protocol "+protocol + " marked for skip save"  );
										}
										count--;
										skipAgentSave[Util.getProtocolIdx( protocol )] = true;
										
										message= MessageFormat.format(Util.getPatchResource( bc, "MSG_APPLY_FAIL_DIFF_PROT") , args);
										msg.addWarning(patch_rb.getString("WARN_AGENT_PXY"), message, null);
										errMsg.addWarning(patch_rb.getString("WARN_AGENT_PXY"), message, null);
										
									}
								}
							}
						}
						// No valid agent proxy rows, or all of them skipped, is an error for a
						// proxy setup.
						if (count == 0) {
							if( logger.isFineEnabled()){
								logger.fine("All Agent proxy marked for skip save.");
								logger.fine("Agent connection test failed.");
							}
							success = false;
							Object[] args =	new Object[] { agentName };
							message = MessageFormat.format(Util.getPatchResource( bc, "ERR_NO_PROXY_DEF"), args);
							errMsg.addError(patch_rb.getString("ERR_AGENT_PXY"), message, null);
						}
						
						
					} else {
						//DIRECT CONNECTION
						if( logger.isFineEnabled()) logger.fine("Testing Agent connection for direct connection." );
						// A direct agent test probes the URL once using its own protocol.
						protocol = url.getProtocol();
						rtemp = testProxy( protocol, bc, page, url, false, bean, response );
						if( rtemp == null ){
							// Success Direct Connection
							Object[] args = new Object[]{urlString};
							message = MessageFormat.format( Util.getPatchResource( bc, "DIR_MSG_APPLY_SUCCESS"), args );
							msg.addInfo(null,message,null);
						}else{
							// Failed direct Connection.
							success = false;
							Object[] args = new Object[]{ agentName };
							// As on the metalink side, an unsupported scheme gets its own error
							// text.
							if( ! Util.isSupportedProtocol(protocol) ){
								message = MessageFormat.format( Util.getPatchResource( bc, "ERR_PROT_NOT_SUPPORTED"), args );
								errMsg.addError(patch_rb.getString("ERR_AGENT_PXY"), message, null);
							}else{
								message = MessageFormat.format( Util.getPatchResource( bc, "DIR_CONN_FAILURE"), args );
								errMsg.addError(patch_rb.getString("ERR_AGENT_PXY"), message, null);
							}
						}
					}
					
				}
				else{
					// Invalid Test String for Agent ...
					if( logger.isFineEnabled() ) logger.fine("Invalid URL String :="+urlString);
					Object[] args = new Object[]{urlString};
					// An agent test URL that fails Util.isValidURL is reported as INVALID_URL, and
					// success is cleared.
					success = false;
					message = MessageFormat.format(Util.getPatchResource( bc, "INVALID_URL"), args );
					errMsg.addError(patch_rb.getString("ERR_AGENT_PXY"), message, null);
				}
				
			} catch (java.net.MalformedURLException e) {
				success = false;
				logger.fine( "MalformedURLException encountered while testing the Agent Proxy Connection.");
				logger.severe("EM_01885", e);
			}
			
			// Saving happens only when both sides passed. Each protocol is applied and saved per
			// side unless marked skipped, so a proxy that failed for a protocol the URL does not
			// use is left out of the repository.
			if( success ){
				// Everything Succeeded .
				for (int i = 0; i < ProxyBean.SUPPORTED_PROTOCOLS.length; i++) {
					protocol = ProxyBean.SUPPORTED_PROTOCOLS[i];
					// count is reused here to hold the array index.
					count = Util.getProtocolIdx(protocol);
					if( ! skipMetalinkSave[count] ){
						bean.applyMetalink(conn, protocol);
						bean.saveMetalinkProxy(conn, protocol);
					}
					if( ! skipAgentSave[count] ){
						bean.applyAgent(conn, protocol);
						bean.saveAgentProxy(conn, protocol);
					}
				}
				
				// Read again from the bean, so the trailing-slash trim done for testing does not
				// apply to the stored search URL.
				urlString = bean.getMetalinkURL(conn);
				message = Util.getPatchResource( bc, "MSG_METALINK_APPLY_SUCCESS");
				msg.addInfo(null,message,null);
				try {
					
					// Metalink validation depends on a parameter in emoms.properties.
					ConfigManager cm = ConfigManager.getInstance(EcmSessionUtil.getHttpSession(bc).getServletContext());
					// Only the exact value false turns validation off; a missing value or any
					// other value keeps it on.
					String validateML = cm.getProperty("patchingSetupValidation");
					
					if( Util.isValid(validateML) && validateML.equals("false") ){
						logger.fine("No authentication validation Done. As Specified in emoms.properties.");
					} else if (!Util.isValid(bean.getMetalinkUser())
						&& !Util.isValid(bean.getMetalinkPasswd())) {
						// Validation is skipped only when both user and password are empty. If
						// either one is given, both are sent to authenticate.
						logger
						.fine("No authentication validation Done. User Specified NULL or empty Metalink credentials.");
					} else {
						// An ARUAuthException from these calls jumps to the handler below, so the
						// credentials are not stored and no jobs are scheduled.
						ARUConnection.authenticate(bean.getMetalinkUser(), bean.getMetalinkPasswd(), urlString);
						ARUConnection.testURL( EcmSessionUtil.getHttpSession(bc).getServletContext(), bean.getMetalinkUser(), bean.getMetalinkPasswd(),urlString );
					}
					
					// The credentials and Patch_Search_URL are stored even when validation was
					// skipped.
					TargetsSql.setMetalinkCredentials(conn, bean.getMetalinkUser(),bean.getMetalinkPasswd());
					ParametersSql.setParameterValue(conn,"Patch_Search_URL",urlString);
					
					// Database updated, now it's time to refresh both the ML and AU Links
					ProxyHandler.CredsVerified = "true";
					// Setting variables for info..
					messageR = patch_rb.getString("RFM_OPATCH_JOBS_BEING_RUN");
					// These labels and the link fields set below are what getCredsStatus returns
					// next; CredsVerified is set just before them.
					rfmText = patch_rb.getString("RFM_JOB");
					opuText = patch_rb.getString("OPATCH_UPD_JOB");
					// currDate is the basis for both job names and for the OPatch job's start
					// time.
					Calendar cal         = new GregorianCalendar(); // default timezone
					Date currDate        = cal.getTime();
					SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy H:mm:ss");
					String appendDate    = formatter.format( currDate );
					String jobName       = "";
					String jobDesc       = "";
					// Refresh From Metalink Job Submit
					try{
						// The job is submitted with no targets and a null schedule. scheduleJob
						// returns an array whose second element is the execution id used in the
						// run-details link.
						Target[] targets = new Target[0];
						jobName   = patch_rb.getString("RFM_JOB") + " " + appendDate;
						jobDesc   = patch_rb.getString("RFM_JOB_DESC");
						String[] rfm_job = JobManager.instance().scheduleJob(conn, jobName, "RefreshFromMetalink", jobDesc, targets, null, null, null);
						// Making URL for redirection
						rfmDest = "/em/console/jobs/runDetails?runsOrExecutionsChoice=run&execId=" + rfm_job[1];
						rfmDesc = patch_rb.getString("FIRE_JOB_SUCC");
					}catch(Exception e){
						// A failed submission is reported in rfmDesc with the error prefix. It
						// neither stops the OPatch job nor clears success.
						rfmDesc = ecm_rb.getString("ERRPREFIX") +" "+ e.getMessage();
						logger.severe("EM_01885", new Object[]{jobName}, e);
					}
					// Opatch Metadata Update Job submit
					try{
						// Check whether a software library is configured.
						// A null or empty directory list means no software library, so the OPatch
						// job is not scheduled and opuDesc holds the SWLIB_NOT_SET text.
						String[] SoftLibDirs = GetSWLibDir.getSoftwareLibraryDirectories(conn);
						if(SoftLibDirs!=null && SoftLibDirs.length!=0){
							// Schedule the OPatch update job three minutes from now.
							Date newDate = new Date( currDate.getTime() + 180000);
							// The OPatch job name carries its scheduled start time rather than the
							// current time.
							appendDate  = formatter.format(newDate);
							// The time zone is given as an offset in minutes. Calendar.ZONE_OFFSET
							// is in milliseconds, so a zone at UTC+05:30 gives 19800000 / 60000 =
							// 330.
							Schedule when = new Schedule(new Timestamp(newDate.getTime()),
							new TimeZoneInfo(3, cal.get(Calendar.ZONE_OFFSET) / 60000));
							Target[] targets = new Target[0];
							jobName  = patch_rb.getString("OPATCH_UPD_JOB") + " " + appendDate;
							jobDesc  = patch_rb.getString("OPATCH_JOB_DESC");
							String[] opatch_job = JobManager.instance().scheduleJob(conn, jobName, "OpatchPatchUpdate_PA", jobDesc, targets, null, when, null);
							opuDest = "/em/console/jobs/runDetails?runsOrExecutionsChoice=run&execId=" + opatch_job[1];
							opuDesc = patch_rb.getString("FIRE_JOB_SUCC");
						}
						else{
							String swlibErr = patch_rb.getString("SWLIB_NOT_SET");
							opuDesc =  ecm_rb.getString("ERRPREFIX") +" "+ swlibErr;
						}
					}catch(Exception e){
						opuDesc =  ecm_rb.getString("ERRPREFIX")+" "+ e.getMessage();
						logger.severe("EM_01885", new Object [] {jobName}, e);
					}
					
				}catch (oracle.sysman.eml.ecm.patch.ARUAuthException ae){
					success = false;
					logger.severe("EM_01885",ae);
					// Error codes map to message keys: 0 to BAD_PASSWORD_1, 2 to 4 to
					// MORE_PROXYNEEDED, and 5 to METALINK_PATCH_DWNLD_ERROR. Any other code clears
					// success without adding a message.
					if (ae.getErrorCode() == 0) {
						message = Util.getPatchResource( bc, "BAD_PASSWORD_1");
						
						// The error is tagged with the field name metalinkUsername and given the
						// PDL_METALINK_AUTH_FAILED header.
						errMsg.addError( "metalinkUsername", message, null,  ecm_rb.getString("PDL_METALINK_AUTH_FAILED"), null);
						
					} else if (	( ae.getErrorCode() == 2)
						|| 	(ae.getErrorCode() == 3)
						|| (ae.getErrorCode() == 4)) {
							message = Util.getPatchResource( bc, "MORE_PROXYNEEDED");
							errMsg.addError( "metalinkUsername", message, null, ecm_rb.getString("PDL_METALINK_AUTH_FAILED"), null);
							
						} else if (ae.getErrorCode() == 5) {
							message = Util.getPatchResource( bc, "METALINK_PATCH_DWNLD_ERROR");
							errMsg.addError("metalinkUsername", message, null, ecm_rb.getString("PDL_METALINK_AUTH_FAILED"), null);
							
						}
				}
				catch(Exception e){
					// Catching any random exceptions.
					success = false;
					// Other failures after the save, including database errors while storing the
					// credentials, are shown under the metalinkPassword tag with the exception
					// text appended.
					logger.severe("EM_01885", e);
					message = Util.getPatchResource( bc, "STATUS_FAILED_APPLY") + " "+ e.getMessage() ;
					
					errMsg.addError("metalinkPassword",message,null,Util.getPatchResource( bc, "ERRHDR_INVALIDDATA"), null) ;
				}
				catch(Throwable t){
					// Catching Throwable turns errors as well as exceptions into a message instead
					// of letting them leave the handler.
					success = false;
					logger.severe("EM_01885", t);
					message = Util.getPatchResource( bc, "STATUS_FAILED_APPLY") + " "+ t.getMessage() ;
					errMsg.addError("metalinkPassword",message,null,Util.getPatchResource( bc, "ERRHDR_INVALIDDATA"), null) ;
				}
			}
			
		}catch (Exception e){
			// Failures outside the inner blocks, such as getting the connection or the bean, clear
			// success and add a failure message to errMsg as collected so far.
			success = false;
			logger.severe("EM_01885", e);
			message = Util.getPatchResource( bc, "STATUS_FAILED_APPLY") + " "+ e.getMessage() ;
			errMsg.addError("metalinkPassword",message,null,Util.getPatchResource( bc, "ERRHDR_INVALIDDATA"), null) ;
		}finally{
			// Runs on every path, including early failures where conn is still null.
			JDBCUtil.close(conn);
			logger.exiting("oracle.sysman.eml.admin.rep.proxy.ProxyHandler", "doApply");
		}
		
		// Only one of the two message sets reaches the page.
		if( success ){
			result.setDataProvider(msg.toDataProvider());
		}else{
			result.setDataProvider(errMsg.toDataProvider());
		}
		return result;
	}
	
	/**
	* Helper method that logs all HTTP Configuration Parameters
	* to the debug stream.
	*
	*/
	private static void _logHTTPConfigParams(int timeout, int retryCount) {
		// The text is built only when fine logging is on. The pieces have no space between them,
		// so timeout 300000 and retry 2 give ...configuration
		// parameters.Timeout=300000.RetryCount=2.
		if (logger.isFineEnabled()) {
			StringBuffer msg = new StringBuffer();
			msg.append("Setting HTTP Connection configuration parameters.");
			msg.append( "Timeout=" ).append(timeout).append(".");
			msg.append("RetryCount=").append(retryCount).append(".");
			logger.fine(msg.toString());
		}
	}
	
	/**
	* <code>doMetalinkConfigDefault<code> stores the default retry and timeout values
	* into the repository in an individual fashion.
	* @param bc
	* The <code>BajaContext</code> instance representing this
	* transaction's context.
	* @param page
	* The <code>Page</code> instance representing the current page.
	* @param pe
	* The <code>PageEvent</code> instance responsible for this event.
	*/
	public static EventResult doMetalinkConfigDefault(BajaContext bc, Page page, PageEvent pe){
		EventResult result = null ;
		Connection conn = null ;
		ResourceBundle rb = Util.getPatchResourceBundle(bc);
		// The defaults are written to the repository first and then to the bean, so the
		// redisplayed page shows them.
		_logHTTPConfigParams(ProxyBean.DEFAULT_TIMEOUT, ProxyBean.DEFAULT_RETRY_COUNT);
		try{
			conn = Util.getConnection(bc);
			ProxyBean bean = ProxyBean.getCached(bc);
			Util.setMetalinkConfigTimeout( conn, ProxyBean.DEFAULT_TIMEOUT);
			Util.setMetalinkConfigRetryCount (conn, ProxyBean.DEFAULT_RETRY_COUNT);
			bean.setMetalinkConfigTimeout(ProxyBean.DEFAULT_TIMEOUT);
			bean.setMetalinkConfigRetryCount(ProxyBean.DEFAULT_RETRY_COUNT);
			
			
		}catch( Exception e ){
			// The error text depends on mtype. When mtype is neither direct nor proxy, result
			// stays null and null is returned.
			String connStr = pe.getParameter("mtype");
			if( isDirectConn(connStr) == Boolean.TRUE){
				result = EcmSessionUtil.createErrorMessage(bc, page, rb.getString("DIR_MSG_EXCEPTION_THROWN"), e);
				return result ;
			}else if( isProxy(connStr) == Boolean.TRUE ){
				result = EcmSessionUtil.createErrorMessage(bc, page, rb.getString("MSG_EXCEPTION_THROWN"), e);
			}
			return result ;
		}
		finally{
			JDBCUtil.close(conn);
		}
		// Reached only when both the repository and the bean were updated.
		result = EcmSessionUtil.createInfoMessage(page, null, null, rb.getString("MSG_CONFIG_DEFAULT"), null);
		return result ;
	}
	
	/**
	* <code>doAgentConfigDefault<code> stores the default retry and timeout values
	* into the repository in an individual fashion.
	* @param bc
	* The <code>BajaContext</code> instance representing this
	* transaction's context.
	* @param page
	* The <code>Page</code> instance representing the current page.
	* @param pe
	* The <code>PageEvent</code> instance responsible for this event.
	*/
	public static EventResult doAgentConfigDefault(BajaContext bc, Page page, PageEvent pe){
		EventResult result = null;
		Connection conn = null ;
		ResourceBundle rb = Util.getPatchResourceBundle(bc);
		_logHTTPConfigParams(ProxyBean.DEFAULT_TIMEOUT, ProxyBean.DEFAULT_RETRY_COUNT);
		try{
			conn = Util.getConnection(bc);
			ProxyBean bean = ProxyBean.getCached(bc);
			// The same defaults as for metalink, written to the agent's repository settings and
			// bean fields; on failure the error text is chosen from atype.
			Util.setAgentConfigTimeout( conn, ProxyBean.DEFAULT_TIMEOUT);
			Util.setAgentConfigRetryCount (conn, ProxyBean.DEFAULT_RETRY_COUNT);
			bean.setAgentConfigTimeout(ProxyBean.DEFAULT_TIMEOUT);
			bean.setAgentConfigRetryCount(ProxyBean.DEFAULT_RETRY_COUNT);
		}catch( Exception e ){
			String connStr =  pe.getParameter("atype");
			if( isDirectConn(connStr) == Boolean.TRUE){
				result = EcmSessionUtil.createErrorMessage(bc, page, rb.getString("DIR_MSG_EXCEPTION_THROWN"), e);
				return result ;
			}else if( isProxy(connStr) == Boolean.TRUE ){
				result = EcmSessionUtil.createErrorMessage(bc, page, rb.getString("MSG_EXCEPTION_THROWN"), e);
			}
			return result ;
		}finally{
			JDBCUtil.close(conn);
		}
		result = EcmSessionUtil.createInfoMessage(page, null, null, rb.getString("MSG_CONFIG_DEFAULT"), null);
		return result ;
	}
	/* -----------------------------------------------------------------------------
	 Use Direct Connection
	 If the user selected the "Direct Connection" option in the HTML page this
	 method will actually delete information about the proxies already existing.
	 This method is operated at runtime and the results are not committed to database
	 until the Apply button is pressed.
	 ----------------------------------------------------------------------------- */
	/**
	* If the user selected the <code>"Direct Connection"</code> option in the HTML page this
	* method will actually delete information about the proxies already existing.
	* This method is operated at runtime and the results are not committed to database
	* until the Apply button is pressed.
	* @param bc
	* The <code>BajaContext</code> instance representing this
	* transaction's context.
	* @param page
	* The <code>Page</code> instance representing the current page.
	* @param pe
	* The <code>PageEvent</code> instance responsible for this event.
	* @return EventResult
	*/
	public static EventResult useMetalinkDirectConnection(BajaContext bc, Page page,PageEvent pe){
		EventResult result = null ;
		try{
			ProxyBean bean = ProxyBean.getCached(bc);
			// bindEvent keeps the other values the user typed. The metalink type is then forced to
			// 1 and every metalink proxy row is cleared in the bean only.
			bindEvent(pe, bean);
			bean.setMetalinkConnectionType(1);
			for (int i=0; i<ProxyBean.SUPPORTED_PROTOCOLS.length; i++){
				bean.setMetalinkProxyNull(ProxyBean.SUPPORTED_PROTOCOLS[i]);
			}
		}catch( Exception e){
			result = EcmSessionUtil.createErrorMessage(bc, page, Util.getPatchResource( bc, "EXCEPTION"), e);
			return result ;
		}
		result = new EventResult(page);
		return result ;
	}
	
	
	/* -----------------------------------------------------------------------------
	 Use Proxy Connection
	 If the user selected the "Proxy Connection" option in the HTML page this
	 method will actually retrieve information about the proxies already existing.
	 This method is operated at runtime and the results are not committed to database
	 until the Apply button is pressed.
	 ----------------------------------------------------------------------------- */
	/**
	* If the user selected the <code>"Proxy Connection"</code> option in the HTML page this
	* method will actually retrieve information about the proxies already existing.
	* This method is operated at runtime and the results are not committed to database
	* until the Apply button is pressed.
	* @param bc
	* The <code>BajaContext</code> instance representing this
	* transaction's context.
	* @param page
	* The <code>Page</code> instance representing the current page.
	* @param pe
	* The <code>PageEvent</code> instance responsible for this event.
	* @return EventResult
	*/
	public static EventResult useMetalinkProxyConnection(BajaContext bc, Page page, PageEvent pe){
		EventResult result = null;
		Connection conn = null ;
		try{
			ProxyBean bean = ProxyBean.getCached(bc);
			conn = Util.getConnection(bc);
			bindEvent(pe,bean);
			bean.setMetalinkConnectionType(2);
			String protocol = null ;
			for (int i=0; i<ProxyBean.SUPPORTED_PROTOCOLS.length; i++){
				protocol = ProxyBean.SUPPORTED_PROTOCOLS[i] ;
				// Stored proxies are reloaded from the repository for each protocol. A protocol
				// with none stored gets the default proxy entry, so the table shows a row for
				// every protocol.
				Proxy p = Util.fetchMetalinkProxy(conn, protocol);
				if (!Util.isValid(p)){
					bean.setDefaultMetalinkProxy(protocol);
				} else{
					JDBCUtil.close(conn);
					conn = Util.getConnection(bc);
					bean.setMetalinkProxy(p);
				}
			}
		}catch( Exception e){
			result = EcmSessionUtil.createErrorMessage(bc, page, Util.getPatchResource( bc, "EXCEPTION"), e);
			return result ;
		}
		finally{
			JDBCUtil.close(conn);
		}
		result = new EventResult(page);
		return result ;
	}
	
	/* -----------------------------------------------------------------------------
	 Use Same Proxy Connection
	 If the user selected the "Same as Metalink" option for the agent in the HTML page
	 this method copies the metalink connection settings to the agent.
	 This method is operated at runtime and the results are not committed to database
	 until the Apply button is pressed.
	 ----------------------------------------------------------------------------- */
	/**
	* If the user selected the <code>"Same"</code> option for the agent in the HTML page this
	* method copies the metalink proxies, retry count and timeout to the agent.
	* This method is operated at runtime and the results are not committed to database
	* until the Apply button is pressed.
	* @param bc
	* The <code>BajaContext</code> instance representing this
	* transaction's context.
	* @param page
	* The <code>Page</code> instance representing the current page.
	* @param pe
	* The <code>PageEvent</code> instance responsible for this event.
	* @return EventResult
	*/
	public static EventResult useSameProxyConnection(BajaContext bc, Page page, PageEvent pe){
		EventResult result = null ;
		Connection conn = null ;
		
		try{
			conn = Util.getConnection(bc);
			ProxyBean bean = ProxyBean.getCached(bc);
			bean.setAgentConnectionType(3);
			bindEvent(pe,bean);
			
			// With metalink direct (1), the agent gets no proxies. Otherwise each protocol's agent
			// proxy is cleared and then replaced by metalink's proxy or by a default entry.
			if( bean.getMetalinkConnectionType() == 1){
				for (int i=0; i<ProxyBean.SUPPORTED_PROTOCOLS.length; i++){
					bean.setAgentProxyNull(ProxyBean.SUPPORTED_PROTOCOLS[i]);
				}
			}
			else{
				for( int i=0; i<ProxyBean.SUPPORTED_PROTOCOLS.length; i++ ){
					bean.setAgentProxyNull(ProxyBean.SUPPORTED_PROTOCOLS[i]);
					Proxy p = bean.getMetalinkProxy(ProxyBean.SUPPORTED_PROTOCOLS[i]);
					if( Util.isValid(p)){
						bean.setAgentProxy(p);
					}else{
						bean.setDefaultAgentProxy(ProxyBean.SUPPORTED_PROTOCOLS[i]);
					}
				}
			}
			
			// Retry count and timeout are copied from the repository's metalink values through the
			// connection, not from the form.
			bean.setAgentConfigRetryCount(bean.getConfigMetalinkRetryCount(conn));
			bean.setAgentConfigTimeout(bean.getConfigMetalinkTimeout(conn));
		}catch( Exception e){
			result = EcmSessionUtil.createErrorMessage(bc, page, Util.getPatchResource( bc, "EXCEPTION"), e);
			return result ;
		}
		finally{
			JDBCUtil.close(conn);
		}
		result = new EventResult(page);
		return result ;
	}
	
	/* -----------------------------------------------------------------------------
	 Use Agent Direct Connection
	 If the user selected the "Agent Direct Connection" option in the HTML page this
	 method will actually delete information about the proxies already existing.
	 This method is operated at runtime and the results are not committed to database
	 until the Apply button is pressed.
	 ----------------------------------------------------------------------------- */
	/**
	* If the user selected the <code>"Agent Direct Connection"</code> option in the HTML page this
	* method will actually delete information about the proxies already existing.
	* This method is operated at runtime and the results are not committed to database
	* until the Apply button is pressed.
	* @param bc
	* The <code>BajaContext</code> instance representing this
	* transaction's context.
	* @param page
	* The <code>Page</code> instance representing the current page.
	* @param pe
	* The <code>PageEvent</code> instance responsible for this event.
	* @return EventResult
	*/
	public static EventResult useAgentDirectConnection(BajaContext bc, Page page, PageEvent pe){
		EventResult result = null;
		try{
			ProxyBean bean = ProxyBean.getCached(bc);
			bean.setAgentConnectionType(1);
			// The form is bound, and then every agent proxy row is cleared in the bean only.
			bindEvent(pe, bean);
			for (int i=0; i<ProxyBean.SUPPORTED_PROTOCOLS.length; i++){
				bean.setAgentProxyNull(ProxyBean.SUPPORTED_PROTOCOLS[i]);
			}
		}catch(Exception e){
			result = EcmSessionUtil.createErrorMessage(bc, page, Util.getPatchResource(bc, "EXCEPTION"), e);
			return result ;
		}
		result = new EventResult(page);
		return result ;
	}
	
	/* -----------------------------------------------------------------------------
	 Use Agent Manual Proxy Configuration
	 If the user selected the "Agent Manual Proxy Configuration" option in the HTML page this
	 method will actually display information about the proxies already existing.
	 This method is operated at runtime and the results are not committed to database
	 until the Apply button is pressed.
	 ----------------------------------------------------------------------------- */
	/**
	* If the user selected the <code>"Agent Manual Proxy Configuration"</code> option in the HTML page this
	* method will actually display information about the proxies already existing.
	* This method is operated at runtime and the results are not committed to database
	* until the Apply button is pressed.
	* @param bc
	* The <code>BajaContext</code> instance representing this
	* transaction's context.
	* @param page
	* The <code>Page</code> instance representing the current page.
	* @param pe
	* The <code>PageEvent</code> instance responsible for this event.
	* @return EventResult
	*/
	public static EventResult useAgentProxyConnection(BajaContext bc, Page page, PageEvent pe){
		EventResult result = null;
		Connection conn = null ;
		
		try{
			ProxyBean bean = ProxyBean.getCached(bc);
			bindEvent(pe,bean);
			bean.setAgentConnectionType(2);
			String protocol = null ;
			for (int i=0; i<ProxyBean.SUPPORTED_PROTOCOLS.length; i++){
				protocol = ProxyBean.SUPPORTED_PROTOCOLS[i] ;
				// Unlike metalink, agent proxies are reloaded from the system networking settings.
				// A protocol with a current proxy host gets the proxy that fetchProxyFromSystem
				// reads; any other protocol gets a default entry.
				String proxyHost = Util.getCurrProxyHost( protocol );
				if (!Util.isValid( proxyHost )){
					bean.setDefaultAgentProxy(protocol);
				} else{
					JDBCUtil.close(conn);
					conn = Util.getConnection(bc);
					Proxy proxy = Util.fetchProxyFromSystem(conn, protocol);
					bean.setAgentProxy( proxy );
				}
			}
		}
		catch( Exception e ){
			result = EcmSessionUtil.createErrorMessage(bc, page, Util.getPatchResource( bc, "EXCEPTION"), e);
			return result ;
		}finally{
			JDBCUtil.close(conn);
		}
		result = new EventResult(page);
		return result ;
	}
	
	/**
	 * Clears one agent proxy row. The event name selects http or https; for any other name
	 * protocol stays null, and the clear runs only if Util.isSupportedProtocol accepts that. The
	 * system proxy properties and the agent table rows for the protocol are removed right away,
	 * not on Apply, and the bean row is reset to the default proxy.
	 */
	public static EventResult doClearAgent( BajaContext bc, Page page, PageEvent pe ){
		EventResult result  = null ;
		Connection conn = null ;
		
		try{
			String eventName = pe.getName();
			String protocol = null;
			if( eventName.equals("clearHttpAgent") ){
				protocol = "http" ;
			} else if( eventName.equals("clearHttpsAgent") ){
				protocol = "https" ;
			}
			
			if( Util.isSupportedProtocol(protocol) ){
				conn = Util.getConnection(bc);
				ProxyBean bean = ProxyBean.getCached(bc);
				//Update System Settings tab to clear stored networking properties :
				Util.removeProxyDetailsFromSystem( protocol );
				//Delete rows from Proxy Tables
				ProxySelector ps = new ProxySelector();
				ps.deleteAgentTable( conn, protocol );
				Proxy proxy = Util.getDefaultProxy(protocol);
				bean.setAgentProxy(proxy);
			}
		}
		catch( Exception e ){
			result = EcmSessionUtil.createErrorMessage(bc, page, Util.getPatchResource( bc, "EXCEPTION"), e);
			return result ;
		}finally{
			JDBCUtil.close(conn);
		}
		result = new EventResult(page);
		return result ;
	}
	
	/**
	 * Works like doClearAgent for metalink, but leaves the system settings alone: it deletes only
	 * the metalink table rows for the protocol, right away, and resets the bean row to the
	 * default.
	 */
	public static EventResult doClearMetalink(BajaContext bc, Page page,PageEvent pe){
		EventResult result = null ;
		Connection conn = null;
		try{
			String eventName = pe.getName();
			String protocol = null ;
			if( eventName.equals("clearHttpMetalink") ){
				protocol = "http";
			} else if( eventName.equals("clearHttpsMetalink") ){
				protocol = "https";
			}
			
			if( Util.isSupportedProtocol(protocol) ){
				conn = Util.getConnection(bc);
				ProxyBean bean = ProxyBean.getCached(bc);
				ProxySelector ps = new ProxySelector();
				ps.deleteMetalinkTable( conn, protocol );
				Proxy proxy = Util.getDefaultProxy(protocol);
				bean.setMetalinkProxy(proxy);
			}
		}
		catch( Exception e){
			result = EcmSessionUtil.createErrorMessage(bc, page, Util.getPatchResource( bc, "EXCEPTION"), e);
			return result ;
		}
		finally{
			JDBCUtil.close(conn);
		}
		result = new EventResult(page);
		return result ;
	}
	/**
	* Method is used to bind data that is always binded in every request.
	* @param pageEvent
	* The PageEvent instance representing the current request.
	* @param bean
	* The ProxyBean instance in which the value is to be set.
	*/
	private static void bindMetalinkDetails(PageEvent pageEvent, ProxyBean bean){
		// A submitted password equal to this mask leaves the bean's password unchanged; any other
		// value, including an empty one, replaces it.
		String secret = "******";
		if (pageEvent != null){
			
			String metalinkUser = pageEvent.getParameter("metalinkUsername");
			String metalinkPasswd = pageEvent.getParameter("metalinkPassword");
			String metalinkURL = pageEvent.getParameter("metalinkURL");
			
			if (bean != null){
				// The user name is always overwritten with the submitted value.
				bean.setMetalinkUser(Util.strValid(metalinkUser));
				if( ! secret.equals(metalinkPasswd) ){
					bean.setMetalinkPasswd(Util.strValid(metalinkPasswd));
				}
				
				// metalinkURL is trimmed before Util.strValid, so the parameter must be present in
				// every request that binds the form.
				bean.setMetalinkURL(Util.strValid(metalinkURL.trim()));
			}
		}
	}
	
	/**
	* Method is used to bind the value of Agent according to
	* the value fetched from the current request, the fetched value is set in the Bean.
	* @param pageEvent
	* The PageEvent instance representing the current request.
	* @param bean
	* The ProxyBean instance in which the value is to be set.
	*/
	private static void  bindAgentValueFromEvent(PageEvent pageEvent, ProxyBean bean){	
		String secret = "******";
		Proxy proxy = null ;
		// atype must be present, because the isX helpers call equalsIgnoreCase on it.
		String connType = pageEvent.getParameter("atype");
		
		String protocol = null;
		String host = null ;
		String port = null ;
		String dont = null ;
		String realm = null ;
		String user = null ;
		String pass = null ;
		int portNo = 0;
		
			if( isProxy(connType) == Boolean.TRUE ){
				// AGENT SET AS PROXY
				bean.setAgentConnectionType(2);
				for (int i=0; i<ProxyBean.SUPPORTED_PROTOCOLS.length; i++){
					protocol = ProxyBean.SUPPORTED_PROTOCOLS[i];
					
					// Row i of the agent table belongs to SUPPORTED_PROTOCOLS[i].
					host = Util.strValid(pageEvent.getParameter(AGENT_PROXY_TABLE+":"+PROXY_HOST_NAME+":"+i)) ;
					port = Util.strValid(pageEvent.getParameter(AGENT_PROXY_TABLE+":"+PROXY_PORT_NAME+":"+i)) ;				
					// A missing or non-integer port falls back to Util.getDefaultPort for the
					// protocol; an entered value such as 8080 is used as given.
					portNo = 	Util.getDefaultPort( protocol );
					if (Util.isValidInt(port)){
						portNo = Integer.parseInt(port);
					}
					dont = Util.strValid(pageEvent.getParameter(AGENT_PROXY_TABLE+":"+PROXY_DONT_NAME+":"+i)) ;				
					realm = Util.strValid(pageEvent.getParameter(AGENT_PROXY_TABLE+":"+PROXY_REALM_NAME+":"+i)) ;				
					user = Util.strValid(pageEvent.getParameter(AGENT_PROXY_TABLE+":"+PROXY_USER_NAME+":"+i)) ;				
					pass = Util.strValid(pageEvent.getParameter(AGENT_PROXY_TABLE+":"+PROXY_PASSWD_NAME+":"+i)) ;
					// The mask means: keep the password the bean already holds for this protocol.
					if( pass.equals(secret) ){
						pass = bean.getAgentProxy(protocol).m_proxyPassword;
					}
					proxy = Util.getProxy( protocol, host, portNo, dont, realm, user, pass );
					// When Util.getProxy returns null, the bean's row for this protocol is left as
					// it was.
					if( proxy != null ){
						bean.setAgentProxy(proxy);
					}
				}
			}else if( isSame(connType) == Boolean.TRUE ){
				//AGENT SET AS SAME AS METALINK CONFIGURATION
				bean.setAgentConnectionType(3);
				// Depends on bindMetalinkValueFromEvent having already set the metalink type and
				// proxies.
				int metalinkConnType = bean.getMetalinkConnectionType();
				if( metalinkConnType == 2 ){
					for (int i=0; i<ProxyBean.SUPPORTED_PROTOCOLS.length; i++){
						protocol = ProxyBean.SUPPORTED_PROTOCOLS[i] ;
						proxy = bean.getMetalinkProxyAt(protocol);
						if (Util.isValid(proxy)){
							bean.setAgentProxy(proxy);
						}else{
							bean.setDefaultAgentProxy(protocol);
						}
					}
				}else{
					for( int i=0 ; i< ProxyBean.SUPPORTED_PROTOCOLS.length; i++){
						protocol = ProxyBean.SUPPORTED_PROTOCOLS[i];
						bean.setAgentProxyNull(protocol);
					}
				}
				// Takes the bean's metalink timeout and retry fields, which
				// bindMetalinkValueFromEvent has just set from the form.
				bean.setAgentConfigTimeout(bean.m_metalinkTimeout);
				bean.setAgentConfigRetryCount(bean.m_metalinkRetry);
			}else{
				//DIRECT CONNCTION
				bean.setAgentConnectionType(1);
				// Any value other than Proxy or Same, including an unknown one, is treated as
				// direct.
				for (int i=0; i<ProxyBean.SUPPORTED_PROTOCOLS.length; i++){
					protocol = ProxyBean.SUPPORTED_PROTOCOLS[i] ;
					bean.setAgentProxyNull(protocol) ;
				}
			}
		
	
		
		String testURL = pageEvent.getParameter("testURL");
		
		// testURL must be present. It is trimmed and stored for testAgent, doTestAgent and
		// doApply.
		bean.m_agentTestURL = Util.strValid( testURL.trim() );
		
		// For Same, timeout and retry were just copied from metalink, so the agent's own fields in
		// the form are ignored.
		if( isSame(connType) == Boolean.FALSE ){
			String timeoutStr = pageEvent.getParameter("agentTimeout");
			String retryStr = pageEvent.getParameter("agentRetry");
			bean.setAgentConfigTimeout(Util.intValid(timeoutStr));
			bean.setAgentConfigRetryCount(Util.intValid(retryStr));
		}
	}
	
	/**
	* Method is used to bind the value of Metalink according to
	* the value fetched from the current request, the fetched value is set in the Bean.
	* @param pageEvent
	* The PageEvent instance representing the current request.
	* @param bean
	* The ProxyBean instance in which the value is to be set.
	*/
	private static void bindMetalinkValueFromEvent(PageEvent pageEvent, ProxyBean bean){
		String secret = "******";

		Proxy proxy = null ;
		String connType = pageEvent.getParameter("mtype");
		
		String protocol = null;
		String host = null ;
		String port = null ;
		String dont = null ;
		String realm = null ;
		String user = null ;
		String pass = null ;
		int portNo = 0 ;
		
		
		// Any mtype other than Proxy, including Same, counts as direct.
		if ( isProxy(connType) == Boolean.TRUE ){
			// METALINK SET AS PROXY
			bean.setMetalinkConnectionType(2);
			for (int i=0; i<ProxyBean.SUPPORTED_PROTOCOLS.length; i++){
				protocol = ProxyBean.SUPPORTED_PROTOCOLS[i];
				
				host = Util.strValid(pageEvent.getParameter(METALINK_PROXY_TABLE+":"+PROXY_HOST_NAME+":"+i)) ;
				port = Util.strValid(pageEvent.getParameter(METALINK_PROXY_TABLE+":"+PROXY_PORT_NAME+":"+i)) ;	
				portNo = 	Util.getDefaultPort( protocol );
				if (Util.isValidInt(port)){
					portNo = Integer.parseInt(port);
				}
				dont = Util.strValid(pageEvent.getParameter(METALINK_PROXY_TABLE+":"+PROXY_DONT_NAME+":"+i)) ;				
				realm = Util.strValid(pageEvent.getParameter(METALINK_PROXY_TABLE+":"+PROXY_REALM_NAME+":"+i)) ;				
				user = Util.strValid(pageEvent.getParameter(METALINK_PROXY_TABLE+":"+PROXY_USER_NAME+":"+i)) ;				
				pass = Util.strValid(pageEvent.getParameter(METALINK_PROXY_TABLE+":"+PROXY_PASSWD_NAME+":"+i)) ;						
				if( pass.equals(secret) ){
					pass = bean.getMetalinkProxy(protocol).m_proxyPassword;
				}
				proxy = Util.getProxy(  protocol, host, portNo, dont, realm, user, pass);
				if( proxy != null ){
					bean.setMetalinkProxy(proxy);
				}
			}
		}else{
		//	METALINK SET AS DIRECT CONNECTION	
			bean.setMetalinkConnectionType(1);
			for (int i=0; i<ProxyBean.SUPPORTED_PROTOCOLS.length; i++){
				protocol = ProxyBean.SUPPORTED_PROTOCOLS[i];
				bean.setMetalinkProxyNull(protocol) ;
			}
		}
		
		// Util.intValid converts the text fields. They are read for both connection types.
		String timeoutStr = pageEvent.getParameter("metalinkTimeout");
		String retryStr = pageEvent.getParameter("metalinkRetry");
		bean.setMetalinkConfigTimeout(Util.intValid(timeoutStr));
		bean.setMetalinkConfigRetryCount(Util.intValid(retryStr));
	}
	
	/**
	* Method is used to bind data that is always binded in every request.
	* @param pageEvent
	* The PageEvent instance representing the current request.
	* @param bean
	* The ProxyBean instance in which the value is to be set.
	*/
	private static void bindEvent( PageEvent pageEvent, ProxyBean bean )
	{
		logger.entering("oracle.sysman.eml.admin.rep.proxy.ProxyHandler", "bindEvent");
		// Order matters: the agent's Same branch reads the metalink type and proxies, so the
		// metalink values must be bound first.
		bindMetalinkDetails( pageEvent, bean );
		bindMetalinkValueFromEvent(pageEvent,bean) ;
		bindAgentValueFromEvent(pageEvent, bean) ;
		logger.exiting("oracle.sysman.eml.admin.rep.proxy.ProxyHandler", "bindEvent");
		
	}
	
	
	/* -----------------------------------------------------------------------------
	 Test Agent
	 ----------------------------------------------------------------------------- */
	/**
	* This is a helper method for doTestAgent.
	* It actually tests the agent for HTTP Connectivity.
	* @param bc
	* The <code>BajaContext</code> instance representing this
	* transaction's context.
	* @param page
	* The <code>Page</code> instance representing the current page.
	* @param pe
	* The <code>PageEvent</code> instance responsible for this event.
	* @return EventResult
	* @see oracle.sysman.eml.admin.rep.proxy.ProxyHandler.doTestAgent()
	*/
	private static EventResult testAgent( BajaContext bc, Page page, PageEvent pe,String[] response){
		logger.entering("oracle.sysman.eml.admin.rep.proxy.ProxyHandler", "testAgent");
		EventResult result = null ;
		Connection conn = null ;
		
		ResourceBundle rb = Util.getPatchResourceBundle(bc);
		String urlStr = null ;
		
		try{
			
			conn = Util.getConnection(bc);
			ProxyBean bean = ProxyBean.getCached(bc);
			bindEvent(pe,bean);
			
			// The test URL comes from the form that was just bound, not from the repository.
			urlStr = bean.m_agentTestURL;
			// Try to access the URL and fetch the HTTP Response code.
			URL url = new URL(urlStr);
			String protocol = url.getProtocol();
			// A URL that parses but uses a scheme rejected by Util.isSupportedProtocol is reported
			// as malformed without any network access.
			if( ! Util.isSupportedProtocol( protocol )){
				String pMsg	 = rb.getString("HTTP_EX_MALFORMED") + "  "+rb.getString("EXCEPTION_MESSAGE");
				Object[] arguments = new Object[] { urlStr };
				String message = MessageFormat.format(pMsg, arguments);
				
				result = EcmSessionUtil.createErrorMessage(bc,page,message,null);
				return result ;
			}
			if( logger.isFineEnabled() ){
				logger.fine("Testing the following Proxy Configuration:");
				bean.logBeanAgentState();
				logger.fine("TestURL to test Proxy: "+urlStr);
			}
			// ready for testing ... .
			result = testProxy(protocol  ,bc, page, url, false, bean, response);
		}
		catch (java.net.MalformedURLException e){
			String patternMsg = null ;
			patternMsg = rb.getString("HTTP_EX_MALFORMED")+ " "+rb.getString("EXCEPTION_MESSAGE");
			// The pattern receives the URL as argument 0 and the parser's message as argument 1.
			Object[] args = new Object[] { urlStr, e.getMessage() };
			String msg = MessageFormat.format(patternMsg, args);
			logger.severe("EM_01884", new Object[] { urlStr }) ;
			result = EcmSessionUtil.createErrorMessage(bc, page, msg, null);
			return result ;
			
		}
		catch (UnknownHostException e){
			String patternMsg = rb.getString("HTTP_EX_UHOST");
			String host = e.getMessage() ;
			Object[] args = new Object[] { host };
			String msg = MessageFormat.format(patternMsg, args);
			result = EcmSessionUtil.createErrorMessage(bc, page, msg, null);
			return result ;
		}
		catch( SQLException  e ){
			logger.severe("EM_01885", e);
			result = EcmSessionUtil.createErrorMessage(bc, page, rb.getString("HTTP_EX_UNKNOWN"), e);
			return result ;
		}
		finally{
			JDBCUtil.close(conn);
			logger.exiting("oracle.sysman.eml.admin.rep.proxy.ProxyHandler", "testAgent");
		}
		
		return result ;
	}
	
	/**
	* This is a helper method for doTestAgent, doTestMetalink and doApply.
	* It actually tests the given URL for HTTP Connectivity.
	* @param protocol
	* Specifies the protocol(HTTP/HTTPS) to be tested.
	* @param bc
	* The <code>BajaContext</code> instance representing this
	* transaction's context.
	* @param page
	* The <code>Page</code> instance representing the current page.
	* @param url
	* The url to be tested.
	* @param isMetalink
	* Specifies whether the is testing the Metalink URL or Agent URL.
	* @param bean
	* The <code>ProxyBean</code> instance containing all connection information.
	* @param response
	* The back buffer to fetch Http Response Code and variable name.
	* @return EventResult
	*/
	private static EventResult testProxy(String protocol,BajaContext bc, Page page,URL url,boolean isMetalink,ProxyBean bean, String[] response)
	{
		logger.entering("oracle.sysman.eml.admin.rep.proxy.ProxyHandler", "testProxy");
		EventResult result = null;
		Proxy proxy = null ;
		Proxy pxy = null ;
		// Picks the given side's proxy for the protocol, and Util.getProxy rebuilds it from its
		// fields.
		if (isMetalink)
			pxy = bean.getMetalinkProxy(protocol) ;
		else
			pxy = bean.getAgentProxy(protocol) ;
		if( Util.isValid(pxy) ){
			proxy = Util.getProxy( protocol, pxy.getHost(), pxy.getPort(), pxy.getDontProxyFor(), pxy.getProxyRealm(),pxy.getProxyUser(), pxy.getProxyPasswd() );
		}
		try{
			// Without a valid configured proxy, the test goes through Util.getDefaultProxy for the
			// protocol; this is also how direct connections are tested.
			if( Util.isValid(proxy)){
				// doUIAction gets the URL and the response buffer. Callers treat a null result as
				// a passed test and any other result as a failure.
				result = proxy.doUIAction(bc, page, url, null, null, response);
			}else{
				proxy = Util.getDefaultProxy(protocol);
				result = proxy.doUIAction(bc,page,url,null,null,response) ;
			}
		}catch( Exception e ){					
			logger.severe("EM_01885", e);
			result = EcmSessionUtil.createErrorMessage(bc, page, Util.getPatchResourceBundle(bc).getString("HTTP_EX_UNKNOWN"), e);
		}
		
		logger.exiting("oracle.sysman.eml.admin.rep.proxy.ProxyHandler", "testProxy");
		return result;
	}
	
	/* -----------------------------------------------------------------------------
	 Test Metalink
	 ----------------------------------------------------------------------------- */
	/**
	* This is a helper method for doTestMetalink.
	* It actually tests the Metalink for HTTP Connectivity.
	* @param bc
	* The <code>BajaContext</code> instance representing this
	* transaction's context.
	* @param page
	* The <code>Page</code> instance representing the current page.
	* @param pe
	* The <code>PageEvent</code> instance responsible for this event.
	* @return EventResult
	* @see oracle.sysman.eml.admin.rep.proxy.ProxyHandler.doTestMetalink()
	* @see ProxyHandler.testProxy()
	*/
	private static EventResult testMetalink(BajaContext bc, Page page, PageEvent pe,String[] response){
		logger.entering("oracle.sysman.eml.admin.rep.proxy.ProxyHandler", "testMetalink");
		EventResult result = null;
		Connection conn = null;
		ResourceBundle rb = Util.getPatchResourceBundle(bc);
		String urlStr = null ;
		
		try{
			
			conn = Util.getConnection(bc);
			ProxyBean bean = ProxyBean.getCached(bc);
			bindEvent(pe,bean);
			// Unlike testAgent, the URL comes from getMetalinkURL, which needs a database
			// connection.
			urlStr = bean.getMetalinkURL(conn);
			// Try to access the URL and fetch the HTTP Response code.
			URL url = new URL(urlStr);
			String protocol = url.getProtocol();
			if( ! Util.isSupportedProtocol(protocol))
			{
				String pMsg	 = rb.getString("HTTP_EX_MALFORMED") + "  "+rb.getString("EXCEPTION_MESSAGE");
				Object[] arguments = new Object[] { urlStr };
				String message = MessageFormat.format(pMsg, arguments);
				result = EcmSessionUtil.createErrorMessage(bc,page,message,null);
				return result ;
			}
			result = testProxy(protocol, bc, page, url, true, bean, response );
		}
		catch (java.net.MalformedURLException e){
			String patternMsg = null ;
			patternMsg = rb.getString("HTTP_EX_MALFORMED")+ " "+rb.getString("EXCEPTION_MESSAGE");
			Object[] args = new Object[] { urlStr, e.getMessage() };
			String msg = MessageFormat.format(patternMsg, args);
			
			result = EcmSessionUtil.createErrorMessage(bc, page, msg, null);
			return result ;
			
		}
		catch( SQLException e ){
			result = EcmSessionUtil.createErrorMessage(bc, page, rb.getString("HTTP_EX_UNKNOWN"), e);
			return result ;
		}
		catch (UnknownHostException e){
			String patternMsg = rb.getString("HTTP_EX_UHOST");
			String host = e.getMessage() ;
			Object[] args = new Object[] { host };
			String msg = MessageFormat.format(patternMsg, args);
			result = EcmSessionUtil.createErrorMessage(bc, page, msg, null);
			return result ;
		}
		finally{
			JDBCUtil.close(conn);
			logger.exiting("oracle.sysman.eml.admin.rep.proxy.ProxyHandler", "testMetalink");
		}
		return result ;
	}
	/**
	* Method returns true if connection as Direct Connection else returns false.
	* @param conn
	* The connection type identifying Direct/Proxy/Same.
	* @return Boolean
	*/
	private static Boolean isDirectConn( String conn ){
		// conn must not be null. The comparison ignores case, so direct and DIRECT also match.
		if( conn.equalsIgnoreCase(VV_CONNECTION_TYPE_DIRECT) ){
			return Boolean.TRUE ;
		}
		return Boolean.FALSE ;
	}
	
	/**
	* Method returns true if connection as Proxy Connection else returns false.
	* @param conn
	* The connection type identifying Direct/Proxy/Same.
	* @return Boolean
	*/
	private static Boolean isProxy( String conn ){
		if( conn.equalsIgnoreCase( VV_CONNECTION_TYPE_PROXY)){
			return Boolean.TRUE ;
		}
		return Boolean.FALSE ;
	}
	
	/**
	* Method returns true if connection for Agent is set to be
	* same as Metalink else returns false.
	* @param conn
	* The connection type identifying Direct/Proxy/Same.
	* @return Boolean
	*/
	private static Boolean isSame( String conn ){
		if( conn.equalsIgnoreCase( VV_CONNECTION_TYPE_SAME)){
			return Boolean.TRUE ;
		}
		return Boolean.FALSE ;
	}
	

	
	// --------------------------------------------------------------------- //
	// Data providers
	// --------------------------------------------------------------------- //

		/**
		* Data provider that returns information about the
		* current credentials status
		* @return info a DataObject instance that will be used
		* by the rendering system
		*/
	public static DataObject getCredsStatus(RenderingContext rcontext, String or, String dc){
		// Reading resets CredsVerified, so only the first render after a successful apply sees
		// true. The other entries keep their values across calls and sessions.
		DictionaryData info = new DictionaryData();
		info.put("verified",CredsVerified);
		CredsVerified = "false";
		info.put("message", messageR);
		info.put("rfmDest", rfmDest);
		info.put("rfmDesc", rfmDesc);
		info.put("rfmText", rfmText);

		info.put("opuDest", opuDest);
		info.put("opuDesc", opuDesc);
		info.put("opuText", opuText);
		return info;
	}
	
}
