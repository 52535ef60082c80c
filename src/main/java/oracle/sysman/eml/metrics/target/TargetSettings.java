/*
 * Reads and writes one target's monitoring settings through the emd_mntr stored procedures. Both
 * init overloads run get_target_settings, copy its six scalar outputs into fields and hand its
 * eight cursors to a MonitoringSettings instance. save writes that instance back, pushes a
 * reloaded copy to an agent URL if the procedure returns one, and then commits, or rolls back on
 * any error. Every public operation returns its failure as an Exception instead of throwing it.
 * The request-based overloads get a connection from ConnectionService and close it; the last init
 * uses the caller's connection and leaves it open.
 */
package oracle.sysman.eml.metrics.target;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleResultSet;
import oracle.jdbc.OracleTypes;
import oracle.sql.ARRAY;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.SetCollectionException;
import oracle.sysman.emSDK.emd.comm.UnsupportedAPIException;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.eml.ecm.policy.util.PolicyJspUtil;
import oracle.sysman.eml.gensvc.GenSvcException;
import oracle.sysman.eml.gensvc.test.data.ui.MonitoringTestsBean;
import oracle.sysman.eml.metrics.template.PropagateMetricsData;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Holds state that init fills and save reads back, so a caller normally runs init, edits
 * getMonitoringSettings(), then calls save on the same instance.
 */
public class TargetSettings {
	// Log Category
	private static final Category m_log = Category.getInstance(TargetSettings.class);

	private String m_targetName= null;
	private String m_targetType= null;
	private int m_hasPriv= 0;
	private int m_hasUpdateExecution= 0;
	/**
	 * Keeps 6 until an init copies out parameter 8 into it.
	 */
	private int m_agentStatus = 6;
	private String m_agentVersion = "";
	/**
	 * Parsed with Boolean.valueOf, so any value other than "true" in any letter case, including
	 * null, gives false.
	 */
	private boolean m_isBaselineable = false;
	
	private MonitoringSettings m_monitoringSettings= null;
	/**
	 * Created only when init finds hasRemote set; otherwise it stays null, which save checks for.
	 */
	private MonitoringTestsBean m_monitoringTestsBean= null;
	
	/**
	 * The settings object is created here so getMonitoringSettings never returns null, even before
	 * init.
	 */
	public TargetSettings(String targetName, String targetType) {
		m_targetName= targetName;
		m_targetType= targetType;
		
		m_monitoringSettings= new MonitoringSettings();
	}

	public String getTargetName() {
		return m_targetName;
	}

	public String getTargetType() {
		return m_targetType;
	}

	public int getHasPriv() {
		return m_hasPriv;
	}
	
	public int getHasUpdateExecution() {
	    return m_hasUpdateExecution;
	}

	public int getAgentStatus() {
		return m_agentStatus;
	}

	public String getAgentVersion() {
		return m_agentVersion;
	}
	
	public boolean getIsBaselineable() {
	    return m_isBaselineable;
	}
	
	public MonitoringSettings getMonitoringSettings() {
		return m_monitoringSettings;
	}

	public MonitoringTestsBean getMonitoringTestsBean() {
		return m_monitoringTestsBean;
	}

	/**
	 * Only SQLException and GenSvcException are caught and returned; fields already copied before
	 * a failure keep their new values.
	 */
	public Exception init(final ServletContext context,
			final HttpServletRequest request) {
		// Fetch the service
		ConnectionService connSrv= (ConnectionService) ServiceUtil.getService(
				context, ConnectionService.class.getName());
		
		// Get the connection, prepare and execute the callable statement
		OracleConnection conn= null;
		OracleCallableStatement stmt= null;
		Exception ex= null;
		ResultSet caMultitaskCur = null;
		OracleResultSet  caParamCur = null;
		ResultSet  caCredCur = null;
		ResultSet jobTypeCur = null;
		ResultSet policyCtxtCur = null;
		ResultSet  policyCur = null;
		OracleResultSet  collCur = null;
		ResultSet  keyRenderCur = null;
        Locale locale= NLSUtil.getClientLocale(request, 1); 
		try {
			// Calling the service in the DB
			String query= "begin emd_mntr.get_target_settings(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?); end;";
			conn= (OracleConnection) connSrv.getConnection(request);
			stmt= (OracleCallableStatement) conn.prepareCall(query);
			stmt.clearParameters();
			stmt.setString(1, m_targetName);
			stmt.setString(2, m_targetType);
			stmt.setString(3, locale.getLanguage());
			stmt.setString(4, PolicyJspUtil.getCountry(locale));
			stmt.registerOutParameter(5, Types.NUMERIC);
			stmt.registerOutParameter(6, Types.NUMERIC);
			stmt.registerOutParameter(7, Types.NUMERIC);
			stmt.registerOutParameter(8, Types.NUMERIC);
			stmt.registerOutParameter(9, Types.VARCHAR);
			stmt.registerOutParameter(10, Types.VARCHAR);
			stmt.registerOutParameter(11, OracleTypes.CURSOR);
			stmt.registerOutParameter(12, OracleTypes.CURSOR);
			stmt.registerOutParameter(13, OracleTypes.CURSOR);
			stmt.registerOutParameter(14, OracleTypes.CURSOR);
			stmt.registerOutParameter(15, OracleTypes.CURSOR);
			stmt.registerOutParameter(16, OracleTypes.CURSOR);
			stmt.registerOutParameter(17, OracleTypes.CURSOR);
			stmt.registerOutParameter(18, OracleTypes.CURSOR);
			// Every out parameter must be registered before execute, or its value cannot be read
			// afterwards.
			stmt.execute();
			
			// Init from the scalar out parameters
			m_hasPriv= stmt.getInt(5);
            m_monitoringSettings.setHasRemote(stmt.getInt(6));
            m_hasUpdateExecution = stmt.getInt(7);
            m_agentStatus = stmt.getInt(8);
            m_agentVersion = stmt.getString(9);
            // A null version becomes an empty string, so getAgentVersion never returns null after
            // a successful init.
            m_agentVersion = (m_agentVersion != null)? m_agentVersion : "";
            m_isBaselineable = Boolean.valueOf(stmt.getString(10));
			
	        // Initalize the system CAs
			caMultitaskCur = stmt.getCursor(15);
			caParamCur = (OracleResultSet) stmt.getCursor(16);
			caCredCur = stmt.getCursor(17);
			jobTypeCur = stmt.getCursor(18);
			m_monitoringSettings.initCA(conn, caMultitaskCur, caParamCur,
					caCredCur, jobTypeCur, m_targetType);
			
	        // Initialize the Policies
			policyCur = stmt.getCursor(11);
			keyRenderCur = stmt.getCursor(13);
			m_monitoringSettings.initPolicy(policyCur, keyRenderCur,
					m_targetName, m_targetType);

	        // Initialize the Policy Violations Context Bean
			policyCtxtCur = stmt.getCursor(14);
			m_monitoringSettings.initPolicyViolationCtxt(policyCtxtCur);
			
			// Initialize the Collections
			collCur = (OracleResultSet) stmt.getCursor(12);
			m_monitoringSettings.initCollection(collCur);
			
		    // Init the MonTests Bean if required
	    		if (m_monitoringSettings.getHasRemote()) {
	    			m_monitoringTestsBean= new MonitoringTestsBean();
	    			m_monitoringTestsBean.load(request, conn, m_targetName,
	    					m_targetType);
	    		}
		} catch (SQLException e) {
			ex= e;

		} catch (GenSvcException e) {
			ex= e;
			
		} finally {
			// Closing
			JDBCUtil.close(policyCur);
			JDBCUtil.close(collCur);
			JDBCUtil.close(keyRenderCur);
			JDBCUtil.close(policyCtxtCur);
			JDBCUtil.close(caMultitaskCur);
			JDBCUtil.close(caParamCur);
			JDBCUtil.close(caCredCur);
			JDBCUtil.close(jobTypeCur);
			// Releases the connection this method obtained from ConnectionService.
			JDBCUtil.close(conn, stmt);
		}
		
		return ex;
	}

	/**
	 * Catches every Exception, so callers see failures only through the return value; any error
	 * also rolls back everything done on this connection.
	 */
	public Exception save(final ServletContext context,
			final HttpServletRequest request) {
		// Fetch the service
		ConnectionService connSrv= (ConnectionService) ServiceUtil.getService(
				context, ConnectionService.class.getName());
		
		// Get the connection, prepare and execute the callable statement
		OracleConnection conn= null;
		OracleCallableStatement stmt= null;
		Exception ex= null;
        SetCollectionException[] scException = null;
		
		// Becomes 1 only when the request parameter is exactly "Yes" (case-sensitive); a missing
		// parameter or "yes" gives 0.
		int forceCADelete = 0;
		String forceCADeleteText = request.getParameter("forceCADelete");
		if ("Yes".equals(forceCADeleteText)) {
			forceCADelete = 1;
		}
		if (m_log.isDebugEnabled()) {
			m_log.debug(" Force delete CA:" + forceCADelete);
		}

		try {
			// Save System Correctness CAs
			conn= (OracleConnection) connSrv.getConnection(request);
			// The CAs are saved on the same connection before the procedure runs, so the final
			// commit or the rollback in finally covers them too.
			m_monitoringSettings.saveCAs(request, conn, m_targetName,
					m_targetType, 0, false);
			
			// Call the set method
			String query= "begin emd_mntr.save_target_settings(?,?,?,?,?,?,?); end;";
			stmt= (OracleCallableStatement) conn.prepareCall(query);
			// The first three arrays are bound, in order, to parameters 3, 4 and 5.
			ARRAY[] array= m_monitoringSettings.toArray(conn, 0);
			
			stmt.clearParameters();
			stmt.setString(1, m_targetName);
			stmt.setString(2, m_targetType);
			stmt.setArray(3, array[0]);
			stmt.setArray(4, array[1]);
			stmt.setArray(5, array[2]);
		    stmt.setInt(6, forceCADelete);
			stmt.registerOutParameter(7, Types.VARCHAR);
			stmt.execute();

			// Save the MonTests if requested
			if (m_monitoringSettings.getHasRemote() && 
					m_monitoringTestsBean != null) {
				m_monitoringTestsBean.save(conn);
			}

			// Send then received the messages from the EMD to sync up the
			// collection
			String emdUrl= stmt.getString(7);
			// A null or blank URL skips the agent push entirely.
			if (emdUrl != null && emdUrl.trim().length() > 0) {
				if (m_log.isDebugEnabled()) {
					// The timestamps are computed only when debug logging is on, so they cost
					// nothing otherwise.
					long start= System.currentTimeMillis();
					m_log.debug("Start Reload MS Object: " + start);
				}
				
				// A fresh object is reloaded on the same uncommitted connection, so it sees the
				// rows just written; language and country are fixed to "en" and "us" here.
				MonitoringSettings targetSettings= new MonitoringSettings();
				targetSettings.init(conn, m_targetName, m_targetType, 0, "en", "us");
				if (m_log.isDebugEnabled()) {
					long end= System.currentTimeMillis();
					m_log.debug("End Reload MS Object: " + end);
				}

				scException= PropagateMetricsData.saveMonitoringSettingsToEmd(
					EMDClient.createRemoteEMDClient(emdUrl), targetSettings,
					m_targetName, m_targetType);
			}
			
            // Propagate the SetCollection Exception
            if (scException != null && scException.length != 0) {
				// The item names and messages are joined with single spaces; for example, two
				// failures on items A and B give the item name "A B" and the two messages joined
				// the same way.
				StringBuffer itemName = new StringBuffer();
				StringBuffer message = new StringBuffer();
				for (int i = 0; i < scException.length; i++) {
					itemName.append( scException[i].getItemName());
					message.append( scException[i].getMessage());
					if (i != scException.length-1) {
						itemName.append(" ");
						message.append(" ");
					}
				}
				ex = new SetCollectionException(itemName.toString(), message.toString());
				// The throw is caught by the SetCollectionException handler below, which skips the
				// commit and leaves ex set, so finally rolls back the whole save.
				throw ex;
            }
			// Reached only when nothing above failed, so partial saves are never committed.
			conn.commit();

		} catch (SQLException e) {
			ex= e;
			m_log.error("Exception in target settings", ex);
			
		} catch (IOException e) {
			ex= e;
			m_log.error("Exception in target settings", ex);
			
		} catch (UnsupportedAPIException e) {
            m_log.error("Exception in target settings", e);
            // The original exception type is replaced by a plain Exception that carries the
            // message in the client's locale.
            String errorMessage = e.getTranslatedMessage(
                    NLSUtil.getClientLocale(request));
            ex = new Exception(errorMessage);
			
		} catch (GenSvcException e) {
			ex= e;
			m_log.error("Exception in target settings", ex);
			
		} catch (SetCollectionException e) {
			ex= e;
			m_log.error("Exception in target settings", ex);
			
		} catch (Exception e) {
			ex= e;
			m_log.error("Exception in target settings", ex);
			
		} finally {
			// Closing
			if (ex != null) {
				// Rollback happens only when an exception was recorded; a successful run has
				// already committed.
				JDBCUtil.forceTransactionRollback(conn);
			}
			JDBCUtil.close(conn, stmt);
		}
		
		return ex;
	}

	/**
	 * Same as the request-based init, but language, country and connection come from the caller,
	 * and the caller keeps ownership of the connection.
	 */
	public Exception init(final ServletContext context, String availableCountry,
			String availableLang, Connection availableConn, String availableContextPath) {
		// Get the connection, prepare and execute the callable statement
		OracleConnection conn= null;
		OracleCallableStatement stmt= null;
		Exception ex= null;
		ResultSet caMultitaskCur = null;
		OracleResultSet  caParamCur = null;
		ResultSet  caCredCur = null;
		ResultSet jobTypeCur = null;
		ResultSet policyCtxtCur = null;
		ResultSet  policyCur = null;
		OracleResultSet  collCur = null;
		ResultSet  keyRenderCur = null;
		try {
			// Calling the service in the DB
			String query= "begin emd_mntr.get_target_settings(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?); end;";
			// A connection that is not an OracleConnection raises ClassCastException, which
			// neither catch handles, so it propagates to the caller.
			conn= (OracleConnection) availableConn;
			stmt= (OracleCallableStatement) conn.prepareCall(query);
			stmt.clearParameters();
			stmt.setString(1, m_targetName);
			stmt.setString(2, m_targetType);
			stmt.setString(3, availableLang);
			stmt.setString(4, availableCountry);
			stmt.registerOutParameter(5, Types.NUMERIC);
			stmt.registerOutParameter(6, Types.NUMERIC);
			stmt.registerOutParameter(7, Types.NUMERIC);
			stmt.registerOutParameter(8, Types.NUMERIC);
			stmt.registerOutParameter(9, Types.VARCHAR);
			stmt.registerOutParameter(10, Types.VARCHAR);
			stmt.registerOutParameter(11, OracleTypes.CURSOR);
			stmt.registerOutParameter(12, OracleTypes.CURSOR);
			stmt.registerOutParameter(13, OracleTypes.CURSOR);
			stmt.registerOutParameter(14, OracleTypes.CURSOR);
			stmt.registerOutParameter(15, OracleTypes.CURSOR);
			stmt.registerOutParameter(16, OracleTypes.CURSOR);
			stmt.registerOutParameter(17, OracleTypes.CURSOR);
			stmt.registerOutParameter(18, OracleTypes.CURSOR);
			stmt.execute();
			
			// Init from the scalar out parameters
			m_hasPriv= stmt.getInt(5);
            m_monitoringSettings.setHasRemote(stmt.getInt(6));
            m_hasUpdateExecution = stmt.getInt(7);
            m_agentStatus = stmt.getInt(8);
            m_agentVersion = stmt.getString(9);
            m_agentVersion = (m_agentVersion != null)? m_agentVersion : "";
            m_isBaselineable = Boolean.valueOf(stmt.getString(10));
			
	        // Initalize the system CAs
			caMultitaskCur = stmt.getCursor(15);
			caParamCur = (OracleResultSet) stmt.getCursor(16);
			caCredCur = stmt.getCursor(17);
			jobTypeCur = stmt.getCursor(18);
			m_monitoringSettings.initCA(conn, caMultitaskCur, caParamCur,
					caCredCur, jobTypeCur, m_targetType);
			
	        // Initialize the Policies
			policyCur = stmt.getCursor(11);
			keyRenderCur = stmt.getCursor(13);
			m_monitoringSettings.initPolicy(policyCur, keyRenderCur,
					m_targetName, m_targetType);

	        // Initialize the Policy Violations Context Bean
			policyCtxtCur = stmt.getCursor(14);
			m_monitoringSettings.initPolicyViolationCtxt(policyCtxtCur);
			
			// Initialize the Collections
			collCur = (OracleResultSet) stmt.getCursor(12);
			m_monitoringSettings.initCollection(collCur);
			
		    // Init the MonTests Bean if required
	    		if (m_monitoringSettings.getHasRemote()) {
	    			m_monitoringTestsBean= new MonitoringTestsBean();
	    			// Uses the overload that takes country and language directly, since no request
	    			// is available here.
	    			m_monitoringTestsBean.load(availableCountry, availableLang, conn, m_targetName,
	    					m_targetType);
	    		}
		} catch (SQLException e) {
			ex= e;

		} catch (GenSvcException e) {
			ex= e;
			
		} finally {
			// Closing; the connection belongs to the caller
			JDBCUtil.close(policyCur);
			JDBCUtil.close(collCur);
			JDBCUtil.close(keyRenderCur);
			JDBCUtil.close(policyCtxtCur);
			JDBCUtil.close(caMultitaskCur);
			JDBCUtil.close(caParamCur);
			JDBCUtil.close(caCredCur);
			JDBCUtil.close(jobTypeCur);
			// Only the statement is closed, unlike the request-based init, because the caller
			// still owns the connection.
			JDBCUtil.close(stmt);
		}
		
		return ex;
	}

}
