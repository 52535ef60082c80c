/*
 * Loads and formats the data behind the RAC database pages by filling one RacDB object from
 * repository queries, PL/SQL procedures, gv$/v$ views and agent metrics. The initialize entry
 * chooses which loaders run, based on admin mode and page number. Every loader writes fields on
 * the same RacDB and logs its own failures instead of rethrowing, so one failed query only leaves
 * its own fields at their old or default values. Component rows built by initComps are read again
 * later, for example by getASMNames, and the alert loaders append 14-slot rows to shared lists on
 * the RacDB. The output methods turn chart objects already held by the RacDB into small XML
 * documents; the legend-mapping helpers refill the target and display name lists just before those
 * lists are written.
 */
package oracle.sysman.emo.rac;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.sysman.db.rac.util.ClusterUtil;
import oracle.sysman.db.rac.util.RacChartDataSource;
import oracle.sysman.db.rac.util.RacGenericChart;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.db.rsc.rac.RacCommonMsg;
import oracle.sysman.db.uix.DBUtil;
import oracle.sysman.dbTarget.db.console.databeans.DBRacHomeBaseDB;
import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.DatabeanBase;
import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.GetDataException;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.MetricGetException;
import oracle.sysman.emSDK.emd.comm.MetricQuery;
import oracle.sysman.emSDK.emd.comm.NoSuchMetricException;
import oracle.sysman.emSDK.emd.comm.NoSuchTargetException;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.mtrx.TargetMetricUtil;
import oracle.sysman.emo.adm.OurBajaContext;
import oracle.sysman.emo.adm.security.ols.PolicySQLUtil;
import oracle.sysman.emo.perf.bean.hdm.HDMResultsInitializer;
import oracle.sysman.emo.perf.bean.hdm.HDMTaskCommonAttributes;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTimeoutException;
import oracle.sysman.emo.rac.cluster.RacClusterInitializer;
import oracle.sysman.emo.smap.BaseSVGChart;
import oracle.sysman.emo.smap.DBInstance;
import oracle.sysman.emo.smap.DBInstanceInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class RacDBInitializer {
	/**
	 * Log category shared by every method; most failures end here and are never rethrown to the
	 * caller.
	 */
	private static Category s_log = Category.getInstance("db.rac");

	/**
	 * Default-locale date and time formatter, used only by timestampToTime.
	 */
	protected final static DateFormat df = DateFormat.getDateTimeInstance();

	/**
	 * Convenience entry that loads the page-1 data set through the four-argument overload.
	 */
	public static void initialize(RacDB attribute, EMConnection con,
			boolean incComp) {
		initialize(attribute, con, 1, incComp);
	}

	/**
	 * Entry point for every page. In DB-admin-only mode only the connected instance's views are
	 * read. Otherwise initOverview runs first for all pages and sets cluster name, version and
	 * other fields. Then a page-specific set of loaders runs, followed by the cluster's database
	 * list and, optionally, the member rows.
	 */
	public static void initialize(RacDB attribute, EMConnection conn,
			int pagenum, boolean incComp) {
		// Read as a class-level field of RacDB, so one value decides the mode for every RacDB in
		// the process.
		if (RacDB.m_isDBAdminOnly) {
			initDBAdminMode(attribute, conn);
			// Instance rows come straight from gv$instance, and only when components are
			// requested.
			if (incComp)
				initInsts(attribute, conn);
		} else {
			// Init for all pages.
			initOverview(attribute, conn);

			// Init for different pages.
			if (pagenum == 1) {

				// initHasLoad caches its answer in m_hasLoad, so on later page-1 loads for the
				// same RacDB it returns without querying.
				initHasLoad(attribute, conn);
				initializeFromAgent(attribute, conn);
				if (EMServletUtil.isEmbeddedDBConsoleMode(attribute
						.getBajaContext().getServletContext())) {
					// The job-queue readiness check runs only in embedded DB console mode.
					initJobStatus(attribute, conn);
				}

				// Runs after initOverview and overwrites the tablespace count and severity that
				// the overview procedure also returned.
				initStorageInfo(attribute, conn);
				initAlerts(attribute, conn);
				initIntrconnectServerity(attribute, conn);

				initProblemServices(attribute, conn);
				initializeDVStatus(attribute, conn);

			} else if (pagenum == 6) {
				// initRelatedAlerts replaces m_relatedAlerts with a new list and
				// initListenerAlerts appends to it. This order keeps both sets of rows; the other
				// way round, the listener alerts would be thrown away.
				initAlerts(attribute, conn);
				initRelatedAlerts(attribute, conn);
				initListenerAlerts(attribute, conn);
			} else if (pagenum == 4) {
				// This branch loads DV status and the OLS flag; an OLS lookup failure is logged
				// and leaves the flag at its previous value.
				initializeDVStatus(attribute, conn);
				try {
					attribute.setIsOLSEnabled(PolicySQLUtil.getInstance()
							.isOLSEnabled(conn));
				} catch (SQLException sqle) {
					s_log.error("Exception in isOLSEnabled: "
							+ sqle.getMessage());
				}
			}

			// Runs for every page; it falls back to a property lookup when initOverview left
			// m_clusterName null.
			initRacDBList(attribute, conn);
			if (incComp)
				initComps(attribute, conn);

			attribute.setSvrMan(conn.isFeatureEnabled(0));
		}
	}

	/**
	 * Returns the newest load time across a composite target and all its members. The join matches
	 * each target that is either the composite itself or one of its members, and MAX picks the
	 * latest. Returns null when conn is null, when nothing matches (MAX over no rows is NULL), or
	 * on any logged error.
	 */
	public static Timestamp getLatestLoadTime(EMConnection conn, String type,
			String name) {
		PreparedStatement stmt = null;
		ResultSet result = null;
		Timestamp t = null;
		try {
			if (conn == null)
				return null;

			stmt = conn
					.prepareCall("select max(l.last_load_time) from mgmt_targets a, mgmt_target_memberships b, mgmt_targets_load_times l where composite_target_type=? and composite_target_name=? and (a.target_guid = b.composite_target_guid or a.target_guid = b.member_target_guid) and l.target_guid = a.target_guid");
			stmt.setString(1, type);
			stmt.setString(2, name);
			result = stmt.executeQuery();
			if (result.next()) {
				t = result.getTimestamp(1);
			}
		} catch (Exception e) {
			s_log.error(e, e);
		} finally {
			JDBCUtil.close(stmt, result);
		}
		return t;
	}

	public static void initOverview(RacDB attribute, EMConnection conn) {
		// Flag 1 marks the overview as loaded, so repeated initialize calls on the same RacDB run
		// the procedure at most once.
		if (attribute.initialized(1)) {
			return;
		}

		OracleCallableStatement stmt = null;
		Exception ex = null;
		String errMsg = "";
		long startTime = 0L;
		long endTime = 0L;

		try {
			String query = "";

			startTime = System.currentTimeMillis();
			// Sixteen positions. Positions 1 and 2 are inputs: the target name and the fixed type
			// rac_database. Positions 3 through 16 are outputs, read back by position below.
			query = "begin emd_rac.get_db_overview_info(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?); end;";
			stmt = (OracleCallableStatement) conn.prepareCall(query);
			s_log.info("Query: " + query);
			stmt.clearParameters();
			stmt.setString(1, attribute.getTargetName());
			stmt.setString(2, "rac_database");
			stmt.registerOutParameter(3, Types.VARCHAR); // displaytype
			stmt.registerOutParameter(4, Types.DATE); // last load time
			stmt.registerOutParameter(5, Types.INTEGER); // availability
			stmt.registerOutParameter(6, Types.NUMERIC); // availability pct
			stmt.registerOutParameter(7, Types.VARCHAR); // oracle home
			stmt.registerOutParameter(8, Types.VARCHAR); // cluster name
			stmt.registerOutParameter(9, Types.VARCHAR); // version
			stmt.registerOutParameter(10, Types.VARCHAR); // dbname
			stmt.registerOutParameter(11, Types.VARCHAR); // servicename
			stmt.registerOutParameter(12, Types.VARCHAR); // status
			stmt.registerOutParameter(13, Types.NUMERIC); // tablespace
															// severity
			stmt.registerOutParameter(14, Types.NUMERIC); // tablespace
															// count
			stmt.registerOutParameter(15, Types.VARCHAR); // timezone
			stmt.registerOutParameter(16, Types.VARCHAR); // targetGuid

			stmt.execute();

			attribute.m_displayType = stmt.getString(3);
			// In embedded console mode the page shows the current time. Otherwise it uses the
			// newest repository load time of the database and its members, and falls back to the
			// procedure's own load time at position 4 when that lookup yields null.
			if (EMServletUtil.isEmbeddedDBConsoleMode(attribute
					.getBajaContext().getServletContext())) {
				// for Manage tab, we just set a new timestamp.
				attribute.m_lastUpdatedTime = new Timestamp(System
						.currentTimeMillis());
			} else {
				attribute.m_lastUpdatedTime = getLatestLoadTime(conn,
						"rac_database", attribute.getTargetName());
				if (attribute.m_lastUpdatedTime == null)
					attribute.m_lastUpdatedTime = stmt.getTimestamp(4);
			}
			attribute.m_currentStatus = stmt.getShort(5);
			attribute.m_availPct = stmt.getDouble(6);
			attribute.m_oracleHome = stmt.getString(7);
			attribute.m_clusterName = stmt.getString(8);
			attribute.m_dbVersion = stmt.getString(9);
			attribute.m_dbName = stmt.getString(10);
			attribute.m_serviceName = stmt.getString(11);
			// getShort and getInt return 0 for SQL NULL, so a missing severity or count reads as
			// 0.
			attribute.m_tbspSeverity = stmt.getShort(13);
			attribute.m_tbspCount = stmt.getInt(14);
			attribute.m_timezone = stmt.getString(15);
			attribute.m_targetGuid = stmt.getString(16);
		} catch (Exception e) {
			// A failure is logged only. Fields assigned before the failing call keep their new
			// values; later fields keep their old ones.
			ex = e;
			RacTargetUtil
					.logStackTrace(
							s_log,
							"ERROR in RacDBInitializer.initOverview(): "
									+ e.toString(), e);
		} finally {
			JDBCUtil.close(conn, stmt);
		}
		// Set outside the try, so the flag is raised even after a failure, and later calls on the
		// same RacDB will not run the procedure again.
		attribute.setInitFlag(1);
	}

	private static void initStorageInfo(RacDB attribute, EMConnection conn) {
		OracleCallableStatement stmt = null;
		Exception ex = null;
		long startTime = 0L, endTime = 0L;

		try {
			// Positions 1 and 2 are target name and type. Positions 3 to 6 return, in this order,
			// tablespace count, tablespace severity, storage performance count and storage
			// performance severity.
			String query = "begin emd_rac.getStorageInfo(?, ?, ?, ?, ?, ? ); end;";
			startTime = System.currentTimeMillis();
			stmt = (OracleCallableStatement) conn.prepareCall(query);
			stmt.clearParameters();

			stmt.setString(1, attribute.getTargetName());
			stmt.setString(2, attribute.getTargetType());
			stmt.registerOutParameter(3, Types.NUMERIC);
			stmt.registerOutParameter(4, Types.NUMERIC);
			stmt.registerOutParameter(5, Types.NUMERIC);
			stmt.registerOutParameter(6, Types.NUMERIC);
			stmt.execute();

			attribute.m_tbspCount = stmt.getInt(3);
			attribute.m_tbspSeverity = stmt.getShort(4);
			attribute.m_stgPerfCount = stmt.getInt(5);
			attribute.m_stgPerfSeverity = stmt.getShort(6);
			endTime = System.currentTimeMillis();
		} catch (Exception e) {
			ex = e;
			if (s_log.isDebugEnabled())
				s_log
						.debug("RacInstanceInitializer.initStorageInfo: failed to initialize: "
								+ e.getMessage());
			// On failure only a debug message is written, and the four fields keep whatever they
			// held before.
			return;
		} finally {
			JDBCUtil.close(conn, stmt);
		}
	}

	private static void initAlerts(RacDB attribute, EMConnection conn) {
		// Always starts a new list, so alerts from an earlier call on the same RacDB are dropped.
		attribute.m_alerts = new ArrayList();
		ServletContext context = attribute.getBajaContext()
				.getServletContext();
		HttpServletRequest request = attribute.getBajaContext()
				.getServletRequest();
		// Database alerts come through the databean path rather than through a PL/SQL cursor.
		initDBAlertsList(attribute.m_alerts, attribute.getTargetName(),
				attribute.getTargetType(), context, request);
	}

	private static void initRelatedAlerts(RacDB attribute, EMConnection conn) {
		// Replaces the related alerts with the cluster target's alerts, fetched through the
		// default emd_rac.get_alerts_info cursor.
		attribute.m_relatedAlerts = new ArrayList();
		HttpServletRequest request = attribute.getBajaContext()
				.getServletRequest();
		initAlertsList(attribute.m_relatedAlerts, attribute.getClusterName(),
				"cluster", conn, request);
	}

	/**
	 * Associate listener alerts with the cluster for display in the alerts
	 * tile frame
	 */
	public static void initListenerAlerts(RacDB attribute, EMConnection conn) {
		// Created only when absent, so rows already collected by initRelatedAlerts or
		// initASMAlerts are kept, and listener alerts are appended after them.
		if (attribute.m_relatedAlerts == null)
			attribute.m_relatedAlerts = new ArrayList();

		HttpServletRequest request = attribute.getBajaContext()
				.getServletRequest();
		initAlertsList(attribute.m_relatedAlerts, attribute.getClusterName(),
				"cluster", conn,
				"begin emd_rac.get_listener_alerts_info(?,?,?); end;", request);
	}

	public static void initASMAlerts(RacDB attribute, EMConnection conn) {
		// Form into a list.
		Vector asmNames = getASMNames(attribute);
		// Names come from slot 7 of m_comps, so initComps must already have built the rows with
		// OSM info enabled.
		String nameList = "";
		// Builds one bind marker per name; for example, three names give "?, ?, ?", which replaces
		// the quoted placeholder inside the IN list below.
		if (asmNames.size() > 0) {
			nameList = "?";
			for (int i = 1; i < asmNames.size(); i++)
				nameList = nameList + ", ?";
		}

		HttpServletRequest request = attribute.getBajaContext()
				.getServletRequest();
		ArrayList alerts = new ArrayList();
		PreparedStatement sqlStmt = null;
		ResultSet resultSet = null;

		try {
			if (conn == null) {
				throw new SQLException("conn is null");
			}
			String sqlString = "select severity_code, message, b.collection_timestamp, d.value, d.collection_timestamp, "
					+ "metric_name, metric_column, b.key_value, c.metric_label, c.column_label, "
					+ "a.target_name, b.message_nlsid, b.message_params, '' impact, c.metric_label_nlsid, c.column_label_nlsid "
					+ "from mgmt_targets a, mgmt_current_severity b, mgmt_metrics c, mgmt_current_metrics d "
					+ "where a.target_guid = b.target_guid and b.metric_guid = c.metric_guid "
					+ "and b.metric_guid = d.metric_guid(+) and b.target_guid = d.target_guid(+) and b.key_value = d.key_value(+) "
					+ "and a.target_name in ('ASM_INST_LIST') "
					+ "and a.target_type = 'osm_instance'"
					+ " AND c.type_meta_ver = a.type_meta_ver "
					+ " AND (c.category_prop_1 = a.category_prop_1 OR  "
					+ "          c.category_prop_1 = ' ') "
					+ "     AND (c.category_prop_2 = a.category_prop_2 OR  "
					+ "           c.category_prop_2 = ' ') "
					+ "     AND (c.category_prop_3 = a.category_prop_3 OR  "
					+ "           c.category_prop_3 = ' ') "
					+ "     AND (c.category_prop_4 = a.category_prop_4 OR  "
					+ "           c.category_prop_4 = ' ') "
					+ "     AND (c.category_prop_5 = a.category_prop_5 OR  "
					+ "     c.category_prop_5 = ' ') "
					+ "order by 1 desc";
			// The placeholder text has no regex metacharacters and the replacement has no $ or
			// backslash, so replaceFirst acts as a plain text swap.
			sqlString = sqlString.replaceFirst("'ASM_INST_LIST'", nameList);
			sqlStmt = conn.prepareStatement(sqlString);
			// Names are bound in the same order as their markers, starting at index 1.
			for (int i = 0; i < asmNames.size(); i++) {
				sqlStmt.setString(i + 1, (String) asmNames.elementAt(i));
			}
			resultSet = sqlStmt.executeQuery();
			// Each result row is converted by DBInstanceInitializer.initializeAlerts and appended
			// to the temporary list, not yet to the RacDB.
			while (resultSet.next()) {
				// add alerts to temporary list
				DBInstanceInitializer.initializeAlerts(resultSet, alerts,
						"osm_instance", attribute.getLocale(), attribute
								.getBajaContext().getServletRequest());
			}
		} catch (SQLException sqe) {
			// SQL failures, including a null connection, produce only a debug message. Rows
			// collected before the failure are still merged below.
			if (s_log.isDebugEnabled())
				s_log
						.debug("Failed to initialize osm alerts: "
								+ sqe.getMessage());
		} finally {
			JDBCUtil.close(sqlStmt, resultSet);
		}

		// Add onto the running list/table
		for (int i = 0; i < alerts.size(); i++) {
			Object[] alert = (Object[]) alerts.get(i);
			Object[] row = new Object[14];
			row[0] = alert[0];
			row[1] = alert[10];
			String dType = null;
			try {
				// If localization fails, the raw type name is used; a null label is also replaced
				// by the raw name on the next step.
				dType = TargetMetricUtil.getLocalizedTargetTypeLabel(attribute
						.getBajaContext().getServletRequest(), "osm_instance");
			} catch (Exception ex) {
				if (s_log.isDebugEnabled()) {
					s_log
							.debug("Failed to get localized name for osm_instance: "
									+ ex.getMessage());
				}
				dType = "osm_instance";
			}

			row[2] = (dType == null) ? "osm_instance" : dType;
			row[3] = alert[8];
			row[4] = alert[9];
			row[6] = alert[1];
			row[7] = alert[2];
			// A missing metric value is formatted as 0; a present value must be a Float, because
			// it is cast directly.
			Float value = new Float(0);
			if (alert[3] != null) {
				value = (Float) alert[3];
			}
			row[8] = RacTargetUtil.formatDouble(value.doubleValue(), 2);
			row[9] = alert[4];
			row[10] = "osm_instance";
			row[11] = alert[5];
			row[12] = alert[6];
			row[13] = alert[7];
			// Created only if absent, so rows already in the list are kept.
			if (attribute.m_relatedAlerts == null) {
				attribute.m_relatedAlerts = new ArrayList();
			}
			attribute.m_relatedAlerts.add(row);
		}
	}

	/**
	 * Returns the OSM instance names of the member rows. Each name is the text before the first
	 * "|" of the "name|status|critical|warning" string that getOsmTargetInfo stored in slot 7; for
	 * example, "asmA|1|0|2" gives "asmA". Empty strings are skipped, and releases below 10g R1
	 * give an empty vector, matching the flag that turns OSM info on in initComps.
	 */
	private static Vector getASMNames(RacDB attribute) {
		Vector asms = new Vector();
		if (attribute.getInstanceVersion_gte10iR1()) {
			for (int i = 0; i < attribute.m_comps.size(); i++) {
				Object[] row = (Object[]) attribute.m_comps.get(i);
				String asm = (String) row[7];
				if (!(asm.equals(""))) {
					int index = asm.indexOf("|");
					if (index != -1) {
						asm = asm.substring(0, index);
					}
					asms.addElement(asm);
				}
			}
		}
		return asms;
	}

	/**
	 * Default overload that reads alerts through emd_rac.get_alerts_info.
	 */
	public static void initAlertsList(ArrayList list, String target,
			String type, EMConnection conn, HttpServletRequest request) {
		initAlertsList(list, target, type, conn,
				"begin emd_rac.get_alerts_info(?,?,?); end;", request);
	}

	/**
	 * Fills list with 14-slot alert rows read through a DBRacHomeBaseDB databean instead of a SQL
	 * cursor; slots 8 and 9 stay null on this path. Failures during construction, populate or
	 * reading are logged, and rows already added stay in list.
	 */
	public static void initDBAlertsList(ArrayList list, String target,
			String type, ServletContext context, HttpServletRequest request) {
		if (s_log.isDebugEnabled()) {
			s_log.debug("retrieving alert list using new databeans for RAC");
		}
		ResultSet alertsResult = null;
		Exception ex = null;
		String errMsg = "";
		long startTime = 0L;
		long endTime = 0L;
		DBRacHomeBaseDB databean = null;

		try {
			startTime = System.currentTimeMillis();
			/*** get instance alerts***/
			databean = (DBRacHomeBaseDB) DBRacHomeBaseDB.construct(context,
					request, "NONE", "NONE", "NONE", "NONE", 32,
					DatabeanBase.getMode(context));
			// A null bean and a failed populate both become GetDataException, so they reach the
			// same logging path as other errors.
			if (databean == null) {
				throw new GetDataException();
			}

			databean.init(context, request, target, type);
			if (!databean.populate()) {
				databean.close();
				throw new GetDataException();

			}
			DBRacHomeBaseDB.AlertData alertData = databean.getAlertData();
			// A null AlertData is treated as no alerts.
			while (alertData != null && alertData.next()) {
				Object[] row = new Object[14];
				row[0] = new Integer(alertData.getSeverity());
				row[1] = alertData.getTargetName();
				row[2] = alertData.getTargetDisplayType();
				row[3] = alertData.getMetLabel();
				row[4] = alertData.getColLabel();
				row[5] = alertData.getImpact();
				row[6] = alertData.getMessage();
				row[7] = alertData.getTimestamp();
				row[10] = alertData.getTargetType();
				row[11] = alertData.getMetricName();
				row[12] = alertData.getMetricCol();
				row[13] = alertData.getKeyVal();
				String messageId = alertData.getMessageId();
				String messageParams = alertData.getMessageParams();
				// Localization uses the target type from slot 10 plus the message id and
				// parameters. On any Throwable the raw message already in slot 6 is kept.
				try {
					row[6] = TargetMetricUtil
					.getLocalizedSeverityMessage(
							request,
							(String) row[10],
							(String) row[6], // message
							messageId,
							messageParams);
					
				} catch (Throwable t) {
					if (s_log.isDebugEnabled())
						s_log.debug(t, t);
				}
				list.add(row);
			}
		} catch (GetDataException e) {
			ex = e;
			RacTargetUtil
					.logStackTrace(
							s_log,
							"ERROR in RacDBInitializer.initDBAlerts(): "
									+ e.toString(), e);
			if (s_log.isDebugEnabled())
				s_log.debug(e, e);
			
		} catch (Exception e) {
			ex = e;
			RacTargetUtil
					.logStackTrace(
							s_log,
							"ERROR in RacDBInitializer.initDBAlerts(): "
									+ e.toString(), e);
			if (s_log.isDebugEnabled())
				s_log.debug(e, e);
		} finally {
			// The bean is closed on every path, including after populate fails.
			if (databean != null) {
				databean.close();
			}
		}
		// Elapsed time is logged whether or not loading succeeded.
		endTime = System.currentTimeMillis();
		s_log.info("No.of milliseconds for executing " + "[RAC GET ALERTS] : "
				+ (endTime - startTime));
	}

	/**
	 * Runs a PL/SQL call that takes (target, type, out cursor) and turns each cursor row into a
	 * 14-slot Object array appended to list. Any call with the same three positions and the same
	 * cursor columns can be passed in, as initListenerAlerts does.
	 */
	public static void initAlertsList(ArrayList list, String target,
			String type, EMConnection conn, String query,
			HttpServletRequest request) {
		OracleCallableStatement stmt = null;
		ResultSet alertsResult = null;
		Exception ex = null;
		String errMsg = "";
		long startTime = 0L;
		long endTime = 0L;

		try {
			startTime = System.currentTimeMillis();

			stmt = (OracleCallableStatement) conn.prepareCall(query);
			stmt.clearParameters();
			stmt.setString(1, target);
			stmt.setString(2, type);
			stmt.registerOutParameter(3, OracleTypes.CURSOR);
			// The returned cursor is read 100 rows per round trip.
			stmt.setFetchSize(100);
			stmt.execute();
			alertsResult = stmt.getCursor(3);

			// Cursor columns map to slots as follows: 4 to 0, 1 to 1, 3 to 2, 12 and 13 to 3 and
			// 4, 16 to 5, 5 to 6, 6 to 7, 7 to 8, 8 to 9, 2 to 10, and 9 to 11 to slots 11 to 13.
			// Columns 14 and 15 carry the message id and parameters, which are used only for
			// localization.
			while (alertsResult != null && alertsResult.next()) {
				Object[] row = new Object[14];
				row[0] = new Integer(alertsResult.getInt(4));
				row[1] = alertsResult.getString(1);
				row[2] = alertsResult.getString(3);
				row[3] = alertsResult.getString(12);
				row[4] = alertsResult.getString(13);
				row[5] = alertsResult.getString(16);
				row[6] = alertsResult.getString(5);
				row[7] = alertsResult.getTimestamp(6);
				// getFloat returns 0 for SQL NULL, so a missing value is formatted like zero.
				row[8] = RacTargetUtil.formatDouble(
						alertsResult.getFloat(7), 2);
				row[9] = alertsResult.getString(8);
				row[10] = alertsResult.getString(2);
				row[11] = alertsResult.getString(9);
				row[12] = alertsResult.getString(10);
				row[13] = alertsResult.getString(11);
				String messageId = alertsResult.getString(14);
				String messageParams = alertsResult.getString(15);
				try {
					row[6] = TargetMetricUtil
					.getLocalizedSeverityMessage(
							request,
							(String) row[10],
							(String) row[6], // message
							messageId,
							messageParams);
				} catch (Throwable t) {
					// A localization failure is logged at error level, and the raw message stays
					// in slot 6.
					s_log.error(t, t);
				}
				list.add(row);
			}
			endTime = System.currentTimeMillis();
		} catch (Exception e) {
			ex = e;
			RacTargetUtil
					.logStackTrace(
							s_log,
							"ERROR in RacDBInitializer.initAlertsList(): "
									+ e.toString(), e);
		} finally {
			// Cursor and statement are closed here; the connection is not passed to close.
			JDBCUtil.close(alertsResult);
			JDBCUtil.close(stmt);
		}
		s_log.info("No.of milliseconds for executing " + query + " : "
				+ (endTime - startTime));
	}

	/**
	 * Reads the SID property of an oracle_database target by name. Returns null when no row
	 * matches or when the query fails, which is logged.
	 */
	private static String getSIDProperty(String targetName, EMConnection conn) {
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		String sid = null;
		try {
			stmt = conn
					.prepareStatement("SELECT property_value FROM mgmt_targets t, "
							+ "mgmt_target_properties p WHERE t.target_guid = p.target_guid AND "
							+ "target_type = 'oracle_database' "
							+ "AND target_name = ? AND property_name = 'SID'");
			stmt.setString(1, targetName);
			resultSet = stmt.executeQuery();
			if (resultSet.next()) {
				sid = resultSet.getString(1);
			}
		} catch (Exception e) {
			sid = null;
			s_log.error(e, e);
		} finally {
			JDBCUtil.close(stmt, resultSet);
		}
		return sid;
	}

	/**
	 * Copies DV_STATUS_CODE from the target's current configuration snapshot into m_DVStatus. The
	 * DBInstance parameter type also accepts the RacDB passed from initialize. A null status or no
	 * row leaves the field unchanged, and failures are logged at debug level only.
	 */
	private static void initializeDVStatus(DBInstance attribute,
			EMConnection con) {
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		try {
			// A null connection is turned into an exception so it takes the same quiet failure
			// path.
			if (con == null)
				throw new SQLException();

			String targetName = attribute.getTargetName();
			String targetType = attribute.getTargetType();
			
			stmt = con
					.prepareStatement(
                    "SELECT DV_STATUS_CODE FROM MGMT_DB_DBNINSTANCEINFO_ECM where ecm_snapshot_id in ( select ecm_snapshot_id from mgmt$ecm_current_snapshots where target_name = ? and target_type = ? )");
			stmt.setString(1, targetName);
			stmt.setString(2, targetType);

			resultSet = stmt.executeQuery();

			if (resultSet.next()) {
				String status = resultSet.getString(1);
				if (status != null) {
					attribute.m_DVStatus = status;
				}
			}
		} catch (Exception e) {
			if (s_log.isDebugEnabled())
				s_log.debug("Failed to initialize DV status: " + e.getMessage());
		} finally {
			JDBCUtil.close(stmt, resultSet);
		}
	}

	/**
	 * Rebuilds m_comps and m_compCols for the member instances, then sets the up and total counts
	 * shown on the page. Both lists are replaced before loading, so a failed load leaves them
	 * empty rather than stale.
	 */
	private static void initComps(RacDB attribute, EMConnection conn) {
		attribute.m_comps = new ArrayList();
		attribute.m_compCols = new Vector();
		Vector instStatusList = new Vector();

		// One version flag enables both HDM info and OSM info. On 10g R1 and later, each row
		// therefore holds the OSM string at slot 7 and an HDM object at slot 8, before the metric
		// columns. instStatusList receives one repository status per row added to m_comps, in the
		// same order.
		int count = initComps(attribute.m_comps, attribute.getTargetName(),
				attribute.getTargetType(), attribute.getLocale(),
				attribute.m_compCols, conn, attribute
						.getInstanceVersion_gte10iR1(), attribute
						.getBajaContext(), instStatusList, attribute
						.getInstanceVersion_gte10iR1());

		// hook to add instance status information to simulate member status
		if (EMServletUtil.isEmbeddedDBConsoleMode(attribute.getBajaContext()
				.getServletContext())) {
			// In embedded console mode the live gv$instance view overrides the repository's view
			// of which instances are up.
			PreparedStatement stmt = null;
			ResultSet resultSet = null;
			// Get a list of all instances from gv$instance
			// and compare it to the instances in attribute.m_comps
			// array. Value in each row of attribute.m_comps will be
			// updated to reflect the up/down instance status.

			HashMap upInstanceNames = new HashMap();
			try {
				// select instance_name
				stmt = conn
						.prepareStatement("SELECT instance_name, status FROM gv$instance");
				resultSet = stmt.executeQuery();
				// Reset before counting. Every gv$instance row counts as up here whatever its
				// status; OPEN is checked only later, for the per-row status.
				attribute.m_upInstCount = 0;
				while (resultSet.next()) {
					// Keys are upper-cased so the later lookup by upper-cased SID matches
					// regardless of case.
					upInstanceNames.put(resultSet.getString(1).toUpperCase(),
							resultSet.getString(2));
					attribute.m_upInstCount++;
				}

				// The total comes from RacTargetUtil rather than from m_comps.size(), so it can
				// differ from the number of rows.
				attribute.m_totalInstCount = RacTargetUtil.getTotalInsts(conn);
				// Check to see if database is policy managed db,
				// if it is, print number of instances running. If not,
				// print number of instances running out of actual
				// configured instances.
				if (attribute.getDbNPoolInfo().isPolicyManagedDB()) {
					// Policy-managed databases show only the running count, for example "3";
					// others show running over configured, for example "3/4".
					attribute.m_upInsts = String
							.valueOf(attribute.m_upInstCount);
				} else {
					attribute.m_upInsts = String
							.valueOf(attribute.m_upInstCount)
							+ "/"
							+ String.valueOf(attribute.m_totalInstCount);
				}
			} catch (Exception e) {
				s_log.error(e, e);
				// On failure the summary text is cleared to null, while the counts may hold
				// partial values.
				attribute.m_upInsts = null;
			} finally {
				JDBCUtil.close(stmt, resultSet);
			}

			int instStatus;
			Object[] aRow;
			// Walks m_comps and instStatusList together by index. This relies on initComps adding
			// exactly one status for each row it adds.
			for (int i = 0; i < attribute.m_comps.size(); i++) {
				instStatus = ((Integer) instStatusList.elementAt(i))
						.intValue();
				// rows with status 5 keep the status from the repository
				if (5 != instStatus) {
					// Only rows whose repository status is not 5 are recomputed.
					aRow = (Object[]) attribute.m_comps.get(i);
					String instTgtName = (String) aRow[0];
					// Slot 0 of each row is the oracle_database target name, and its SID property
					// gives the instance name. Rows with no SID keep their repository status.
					String instName = getSIDProperty(instTgtName, conn);
					if (instName != null) {
						int index;
						int status = 0;
						instName = instName.toUpperCase();
						//extract instancename from oracle_database target
						index = instName.indexOf(")");
						// Keeps the text before the first ")" when it is not at position 0; for
						// example, "ORCL1)" becomes "ORCL1". A leading ")" or no ")" leaves the
						// name unchanged.
						if (index > 0) {
							instName = instName.substring(0, index);
						}
						// Status 1 only when gv$instance lists the name with status OPEN. A listed
						// instance that is not OPEN, or an unlisted one, gets 0.
						if (upInstanceNames.containsKey(instName)
								&& "OPEN".equalsIgnoreCase((String) upInstanceNames.get(instName))){							
								status = 1;							
						}
						aRow[1] = new Integer(status);
					}
				}
			}
		} else {
			// count counts running instances in comps array
			attribute.m_upInsts = new Integer(count).toString() + "/"
					+ attribute.m_comps.size();
			// Outside embedded mode the repository count of status-1 rows is used; for example, 2
			// of 3 rows up gives "2/3".
			attribute.m_upInstCount = count;
			attribute.m_totalInstCount = attribute.m_comps.size();
		}
	}

	/**
	 * Initialize instance information: availability, performance, storage, E-
	 * health, HOME, etc.
	 */
	public static int initComps(ArrayList comps, String target, String type,
			Locale locale, Vector compCols, EMConnection conn) {
		// Delegates with HDM info off and no context.
		return initComps(comps, target, type, locale, compCols, conn, false,
				null);
	}

	public static int initComps(ArrayList comps, String target, String type,
			Locale locale, Vector compCols, EMConnection conn, boolean initHDM) {
		return initComps(comps, target, type, locale, compCols, conn, initHDM,
				null);
	}

	public static int initComps(ArrayList comps, String target, String type,
			Locale locale, Vector compCols, EMConnection conn, boolean initHDM,
			OurBajaContext context) {
		return initComps(comps, target, type, locale, compCols, conn, initHDM,
				context, null, false);
	}

	/**
	 * Passes no CRS status map, so slot 3 of every row is -1.
	 */
	public static int initComps(ArrayList comps, String target, String type,
			Locale locale, Vector compCols, EMConnection conn, boolean initHDM,
			OurBajaContext context, Vector instStatusList, boolean initOSM) {
		return initComps(comps, target, type, locale, compCols, conn, initHDM,
				context, instStatusList, initOSM, null);
	}

	/**
	 * Initialize instance information: availability, performance, storage,
	 * E-health, HOME, etc.
	 * 
	 * @return the number of members whose status is up
	 */
	public static int initComps(ArrayList comps, String target, String type,
			Locale locale, Vector compCols, EMConnection conn, boolean initHDM,
			OurBajaContext context, Vector instStatusList, boolean initOSM,
			HashMap crsStatusMap) {
		// Calls emd_mntr_host.getTypedGroupMembersInfo once and joins its four cursors in memory.
		// Cursor 5 defines the extra metric columns, cursors 6 and 7 give values and severities
		// keyed by member GUID and short name, and cursor 8 lists the members. Each member becomes
		// one Object[] appended to comps, and the return value counts rows whose status is 1.
		OracleCallableStatement stmt = null;
		ResultSet resultSet = null;
		ResultSet summaryColsResult = null;
		ResultSet summaryValsResult = null;
		ResultSet summarySevsResult = null;
		Vector newColNames = new Vector();
		Hashtable nlsShortNames = new Hashtable();
		Hashtable colMapping = new Hashtable();
		Hashtable metricValues = new Hashtable();
		Hashtable metricSevs = new Hashtable();
		Exception ex = null;
		long startTime = 0L;
		long endTime = 0L;
		int count = 0;

		try {
			String query = "";

			startTime = System.currentTimeMillis();

			// Positions 1 to 3 are group name, group type and the member type derived from it.
			// Position 4 returns the group display type, and 5 to 8 are the cursors read below.
			query = "begin emd_mntr_host.getTypedGroupMembersInfo(?,?,?,?,?,?,?,?); end;";

			stmt = (OracleCallableStatement) conn.prepareCall(query);
			stmt.clearParameters();

			stmt.setString(1, target);
			stmt.setString(2, type);
			stmt.setString(3, RacTargetUtil.getCompType(type));

			stmt.registerOutParameter(4, Types.VARCHAR); // group display type
			stmt.registerOutParameter(5, OracleTypes.CURSOR);
			stmt.registerOutParameter(6, OracleTypes.CURSOR);
			stmt.registerOutParameter(7, OracleTypes.CURSOR);
			stmt.registerOutParameter(8, OracleTypes.CURSOR);
			stmt.setFetchSize(100);
			stmt.execute();

			String clusterDType = stmt.getString(4);
			summaryColsResult = stmt.getCursor(5);
			String metName, metCol, metShortName, metShortNameNLSId, newCol;
			String memberType = RacTargetUtil.getCompType(type);
			// The overloads without a context pass null: then there is no request or servlet context.
			HttpServletRequest request = (context == null) ? null : context.getServletRequest();
			ServletContext servletContext = (context == null) ? null : context.getServletContext();

			// Each column row gives metric name, column, short name and an optional NLS id. The
			// short name is the key used in all three maps and in newColNames.
			while (summaryColsResult.next()) {
				metName = summaryColsResult.getString(1);
				metCol = summaryColsResult.getString(2);
				metShortName = summaryColsResult.getString(3);
				// Outside mode 2, a metric for which DatabeanBase.qualify returns true under AWR
				// is dropped from the columns; in mode 2 every column is kept.
				metShortNameNLSId = summaryColsResult.getString(4);

				// Qualify metrics for display by mode.
				if ((DatabeanBase.getMode(servletContext) != 2)
						&& (DatabeanBase.qualify(
								"AWR",
								metName, metCol,
								2,
								DatabeanBase.getMode(servletContext), false)))
					continue;

				// The display label falls back to the short name when there is no NLS id.
				String nlsShortName = metShortName;
				if (metShortNameNLSId != null) {
					nlsShortName = TargetMetricUtil.getLocalizedLabel(request,
							memberType, metShortName, metShortNameNLSId);
				}

				newColNames.addElement(metShortName);
				// Stored as "metric|column" so the row loop can split it again at the first "|".
				colMapping.put(metShortName, metName + "|" + metCol);
				nlsShortNames.put(metShortName, nlsShortName);
			}

			// Now get the metric values.
			summaryValsResult = stmt.getCursor(6);
			String tgtGUID, curValue;
			while (summaryValsResult.next()) {
				tgtGUID = summaryValsResult.getString(1);
				metShortName = summaryValsResult.getString(2);
				curValue = summaryValsResult.getString(4);

				// Null values are not stored, so they later read as an empty string.
				if (curValue != null)
					metricValues.put(tgtGUID + "|" + metShortName, curValue);
			}

			// Now get the metric severities.
			summarySevsResult = stmt.getCursor(7);
			int curSev;
			while (summarySevsResult.next()) {
				tgtGUID = summarySevsResult.getString(1);
				metShortName = summarySevsResult.getString(2);
				curSev = summarySevsResult.getInt(4);

				// Severities are stored even when the value is missing, which gives cells like
				// "|20".
				metricSevs.put(tgtGUID + "|" + metShortName,
						new Integer(curSev));
			}

			// Now get the comp target info.
			Vector rowVec = null;
			String targetName = "";
			String targetType = "";
			String targetGUID = "";
			String typeDisplayName = "";
			String targetHostName = "";
			int targetAvail = 0;
			// 6 is the default status until the cursor supplies one; the per-row reset below
			// restores it and the other defaults for each member.
			int targetStatus = 6; // default status
			int warningAlert = 0;
			int criticalAlert = 0;
			int policyViolationInformational = 0;
			int policyViolationWarning = 0;
			int policyViolationCritical = 0;
			int policyComplianceScore = -1;

			resultSet = stmt.getCursor(8);
			// Members deleted by event are skipped by name before anything is added for them, so
			// they affect neither the count nor instStatusList.
			ArrayList delTgtNames = ClusterUtil
					.getEventBasedDeletedTargetNames(conn,
							"oracle_database");
			while (resultSet != null && resultSet.next()) {
				rowVec = new Vector();
				targetName = "";
				targetType = "";
				targetGUID = "";
				typeDisplayName = "";
				targetHostName = "";
				targetAvail = 0;
				// default status
				targetStatus = 6;
				warningAlert = 0;
				criticalAlert = 0;
				policyViolationInformational = 0;
				policyViolationWarning = 0;
				policyViolationCritical = 0;
				policyComplianceScore = -1;

				targetName = resultSet.getString(1);
				if (delTgtNames.contains(targetName)) {
					continue;
				}
				rowVec.addElement(targetName);

				targetType = resultSet.getString(2);
				targetGUID = resultSet.getString(3);
				typeDisplayName = resultSet.getString(4);
				targetStatus = resultSet.getInt(5);

				// Only status 1 adds to the returned up count.
				if (targetStatus == 1) {
					count = count + 1;
				}

				// Row layout so far: slot 0 target name, 1 status, 2 host name, then slot 3 for
				// the CRS status.
				rowVec.addElement(new Integer(targetStatus));
				targetHostName = resultSet.getString(8);
				rowVec.addElement(targetHostName);

				// CRS status for up/down meter
				if (crsStatusMap != null) {
					// The CRS map is keyed "name|type". A missing entry, a non-Integer entry, or
					// no map at all becomes -1.
					Object crsStatus = crsStatusMap.get(targetName + "|"
							+ targetType);
					if (crsStatus == null || !(crsStatus instanceof Integer)) {
						rowVec.addElement(new Integer(-1));
					} else {
						rowVec.addElement((Integer) crsStatus);
					}
				} else {
					rowVec.addElement(new Integer(-1));
				}

				// ----- Alerts Metric
				warningAlert = resultSet.getInt(6);
				criticalAlert = resultSet.getInt(7);
				// Slot 4 is "critical|warning"; for example, 2 critical and 5 warning alerts give
				// "2|5".
				rowVec.addElement(criticalAlert + "|" + warningAlert);

				// ----- Policy Violation Metric (key order: critical|warning|informational)
				policyViolationInformational = resultSet.getInt(9);
				policyViolationWarning = resultSet.getInt(10);
				policyViolationCritical = resultSet.getInt(11);
				// Slot 5 holds the three policy counts in the order
				// critical|warning|informational.
				rowVec.addElement(policyViolationCritical + "|"
						+ policyViolationWarning + "|"
						+ policyViolationInformational);

				// ----- Policy Compliance Score
				policyComplianceScore = resultSet.getInt(12);
				// Slot 6 shows the score only when it is positive; 0 or the default -1 give an
				// empty string.
				String policyComplianceString = (policyComplianceScore > 0) ? String
						.valueOf(policyComplianceScore)
						: "";
				rowVec.addElement(policyComplianceString);

				// ----- Placeholder for OSM-related information
				if (initOSM) {
					// The next slot gets getOsmTargetInfo's "name|status|critical|warning", or ""
					// when no OSM instance is found.
					String osmInfo = getOsmTargetInfo(targetName, type, conn);
					if (osmInfo == null) {
						osmInfo = "";
					}
					rowVec.addElement(osmInfo);
				}

				// ----- Placeholder for HDM information
				if (initHDM) {
					// The next slot gets an HDMTaskCommonAttributes filled from the repository for
					// this member's GUID.
					HDMTaskCommonAttributes hdmAttr = new HDMTaskCommonAttributes();
					HDMResultsInitializer
							.initializeHDMTaskInfoFromRepository(hdmAttr,
									targetGUID, conn);
					rowVec.addElement(hdmAttr);
				}

				// Metric cells follow in column order. Each is the value, with "|sev" added when a
				// severity exists: for example "42|20", just "42" when there is no severity, and
				// "" when neither exists.
				int cSize = newColNames.size();
				for (int j = 0; j < cSize; j++) {
					newCol = (String) newColNames.elementAt(j);
					String nlsCol = (String) nlsShortNames.get(newCol);
					String newColLabel = (String) colMapping.get(newCol);
					String newTgtKey = targetGUID + "|" + newCol;

					// Splits the stored "metric|column" at its first "|".
					String nMetric = newColLabel.substring(0, newColLabel
							.indexOf("|"));
					String nMC = newColLabel.substring(newColLabel.indexOf("|")
							+ 1, newColLabel.length());
					// compCols is appended only while comps is empty, so a caller passing a
					// non-empty comps gets no column descriptions.
					String newVal = (String) metricValues.get(newTgtKey);

					Integer newSev = (Integer) metricSevs.get(newTgtKey);

					// The column descriptions are collected only on the first
					// row.
					if (comps.size() == 0)
						compCols.addElement(nlsCol + "|" + nMetric + "|" + nMC);

					if (newVal == null) {
						newVal = "";
					}

					if (newSev != null)
						newVal = newVal + "|" + newSev.toString();

					rowVec.addElement(newVal);
				}

				// Copied into a plain array because callers cast the list entries to Object[].
				Object[] row = new Object[rowVec.size()];
				for (int i = 0; i < rowVec.size(); i++) {
					row[i] = rowVec.elementAt(i);
				}

				// Add the instance target info to the list.
				comps.add(row);
				// Added only for rows that reached comps, which keeps the two lists aligned by
				// index.
				if (instStatusList != null) {
					instStatusList.addElement(new Integer(targetStatus));
				}
			}

			endTime = System.currentTimeMillis();
			if (s_log.isDebugEnabled())
				s_log
						.debug("No.of milliseconds for building RAC instance table: "
								+ (endTime - startTime));
		} catch (Exception e) {
			ex = e;
			s_log.error(e, e);
			if (s_log.isDebugEnabled())
				s_log.debug("RacInstanceInitializer.initComps: failed to initialize: " + e.getMessage());
			// On failure returns the count so far, and rows already added stay in comps.
			return count;
		} finally {
			JDBCUtil.close(summaryColsResult);
			JDBCUtil.close(summaryValsResult);
			JDBCUtil.close(summarySevsResult);
			JDBCUtil.close(resultSet);
			JDBCUtil.close(conn, stmt);
		}
		return count;
	}

	/**
	 * Builds "name|availability|critical count|warning count" for the OSM instance tied to a
	 * target, or returns null when no row matches or the query fails. The decode sums count
	 * severity code 25 as critical and 20 as warning, matching the column aliases.
	 */
	private static String getOsmTargetInfo(String targetName,
			String targetType, EMConnection con) {
		PreparedStatement stmt = null;
		ResultSet result = null;
		String osmTargetInfo = null;
		try {
			if (con == null) {
				throw new SQLException();
			}
			String sql = null;
			// For rac_database, targetName is a member database. The OSM instance is the one whose
			// SID matches that database's OSMInstance property and that runs on the database's
			// host, so both placeholders take the same name.
			if ("rac_database".equals(targetType)) {
				// if it is RAC_DB, then get the osm instance associated with it first
				// this information is from the property table of the database and normally, the
				// osm instance is on the same node as the database instance
				sql = "select target_name,"
						+ "       mgmt_target.get_avail_current_status(t.target_guid) as current_status,"
						+ "       sum(decode(sev.severity_code,25,1,0)) AS critical_count,"
						+ "       sum(decode(sev.severity_code,20,1,0)) AS warning_count"
						+ " from   mgmt_targets t,"
						+ "        mgmt_target_properties p,"
						+ "        mgmt_current_severity sev"
						+ " where t.target_type    = 'osm_instance'"
						+ " and   p.property_name  = 'SID'"
						+ " and   t.target_guid    = p.target_guid"
						+ " and   upper(p.property_value) = (select upper(property_value)"
						+ "                                 from   mgmt$target_properties"
						+ "                                 where  property_name = 'OSMInstance'"
						+ "                                 and    target_name = ?"
						+ "                                 and  target_type = 'oracle_database'"
						+ "                                 and property_value != ' ')"
						+ " and   t.host_name = (select host_name from mgmt_targets"
						+ "                      where  target_name = ?"
						+ "                      and    target_type = 'oracle_database')"
						+ " and   t.target_guid = sev.target_guid (+)"
						+ " group by t.target_guid, t.target_name";
			} else {
				// otherwise look up the osm instance on the host given by the name
				sql = "select target_name, mgmt_target.get_avail_current_status(t.target_guid) as current_status,"
						+ " sum(decode(sev.severity_code,25,1,0)) AS critical_count,"
						+ " sum(decode(sev.severity_code,20,1,0)) AS warning_count"
						+ " from   mgmt_targets t, "
						+ " mgmt_current_severity sev where t.target_type    = 'osm_instance' "
						+ " and   t.host_name = ? "
						+ " and   t.target_guid = sev.target_guid (+)"
						+ " group by t.target_guid, t.target_name";
			}
			// In the other branch the single placeholder is a host name; only the first grouped
			// row is used in either case.
			stmt = con.prepareCall(sql);
			stmt.setString(1, targetName);
			if ("rac_database".equals(targetType)) {
				// only bind the second parameter for RAC_DB
				stmt.setString(2, targetName);
			}
			result = stmt.executeQuery();
			if (result.next()) {
				osmTargetInfo = result.getString(1) + "|"
						+ result.getString(2) + "|" + result.getString(3) + "|"
						+ result.getString(4);
			}
		} catch (SQLException e) {
			// Errors are logged and give null, which initComps turns into "".
			s_log.error(e, e);
		} finally {
			JDBCUtil.close(stmt, result);
		}
		return osmTargetInfo;
	}

	/**
	 * DB-admin-only mode reads instance and database identity from v$instance and v$parameter on
	 * the connected database instead of from the repository.
	 */
	private static void initDBAdminMode(RacDB attr, EMConnection con) {
		PreparedStatement stmt = null;
		ResultSet result = null;
		if (con == null)
			return;
		String sql = "";
		try {
			sql = "select status,startup_time,instance_name,version, host_name from v$instance";
			stmt = con.prepareStatement(sql);
			result = stmt.executeQuery();
			// With several rows, the last row's values win.
			while (result.next()) {
				attr.m_instanceName = result.getString(3);
				attr.m_dbVersion = result.getString(4);
				attr.m_host = result.getString(5);
			}

			JDBCUtil.close(stmt, result);

			// Both parameters come back in one query; any row that is not db_name is taken as
			// db_domain.
			sql = "select name, value from v$parameter where name='db_name' or name='db_domain'";
			stmt = con.prepareStatement(sql);
			result = stmt.executeQuery();
			String dbDomain = "";
			while (result.next()) {

				if (result.getString(1).equals("db_name")) {
					attr.m_dbName = result.getString(2);
				} else {
					dbDomain = result.getString(2);
				}
			}
			// an unset db_domain has no value
			if (dbDomain != null && !attr.m_dbName.endsWith(dbDomain)) {
				attr.m_dbName = attr.m_dbName + "." + dbDomain;
			}

			JDBCUtil.close(stmt, result);

		} catch (SQLException e) {
			RacTargetUtil.logStackTrace(s_log,
					"ERROR in RacDBInitializer.initDBAMode(): " + e.toString(), e);
			return;
		} finally {
			// Set in finally, so the refresh time moves forward even when a query fails.
			attr.m_lastUpdatedTime = new Timestamp(System
					.currentTimeMillis());
			JDBCUtil.close(stmt, result);
		}

	}

	/**
	 * Lists every gv$instance row in m_insts as [name, status, host, medium-format start time].
	 * m_dbStatus becomes "OPEN" if any instance is open, otherwise "". m_startupTime becomes the
	 * earliest start, in long format.
	 */
	private static void initInsts(RacDB attr, EMConnection con) {
		attr.m_insts = new ArrayList();
		PreparedStatement stmt = null;
		ResultSet result = null;
		if (con == null)
			return;
		String sql = "";
		try {
			sql = "select instance_name, status, host_name, startup_time from gv$instance";
			stmt = con.prepareStatement(sql);
			result = stmt.executeQuery();
			attr.m_dbStatus = "";
			attr.m_startupTime = "";
			Timestamp instStartTime = null;
			Timestamp startTime = null;
			while (result.next()) {
				Object[] row_iter = new Object[4];
				row_iter[0] = result.getString(1);// inst name
				row_iter[1] = result.getString(2);// inst status
				if (row_iter[1].equals("OPEN")) {
					attr.m_dbStatus = (String)row_iter[1];
				}
				row_iter[2] = result.getString(3);// inst host
				instStartTime = result.getTimestamp(4);
				row_iter[3] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
						DateFormat.MEDIUM).format(instStartTime);
				// Keeps the earliest start seen so far across instances.
				if (startTime==null || instStartTime.before(startTime))
				{
					startTime = instStartTime;
				}
				attr.m_insts.add(row_iter);
			}
			attr.m_startupTime = DateFormat.getDateTimeInstance(
					DateFormat.LONG, DateFormat.LONG).format(startTime);
			JDBCUtil.close(stmt, result);
		} catch (SQLException e) {
			RacTargetUtil.logStackTrace(s_log,
					"ERROR in RacDBInitializer.initInsts(): " + e.toString(), e);
			// On SQL failure, m_insts keeps the rows read so far.
			return;
		} finally {
			JDBCUtil.close(stmt, result);
		}
	}

	/**
	 * Rounds to two decimals through a long; for example, 1.006 becomes round(100.6) = 101, which
	 * gives 1.01.
	 */
	private static double convertTo2DecimalPoints(double value) {
		return (Math.round(value * 100) / 100.00);
	}

	/**
	 * Initializing attributes from metric collectors!
	 */
	private static void initializeFromAgent(RacDB attribute, EMConnection con) {
		// Reads the RAC_HOMETAB metric through DBUtil; only the first value row is used.
		String targetName = attribute.getTargetName();
		String targetType = attribute.getTargetType();
		MetricResult mr = null;
		try {
			mr = DBUtil.getMetricResult(attribute.getServletRequest(),
					targetName, targetType, "RAC_HOMETAB");
			// A null result marks the home tab as still loading and sets max CPU and run queue to
			// -1.
			if (mr == null) {
				attribute.setHomeTabMetricLoading(true);
				attribute.m_maxCpu = -1;
				attribute.m_runQueue = -1;
			} else {
				Vector rs = mr.getValueRows();
				// An empty row vector throws here and is caught by the general handler below. The
				// three cluster CPU and wait figures are rounded to two decimals before storing.
				ValueRow vRow = (ValueRow) rs.elementAt(0);

				// Get user cpu time for the cluster.
				float cpuVal = vRow.getNumValue("user_cpu_time_cnt");
				attribute.m_userCpuTime = convertTo2DecimalPoints(cpuVal);

				// Get userio wait for the cluster.
				float userioVal = vRow.getNumValue("userio_wait_cnt");
				attribute.m_userioWait = convertTo2DecimalPoints(userioVal);

				// Get other wait value for the cluster.
				float otherVal = vRow.getNumValue("other_wait_cnt");
				attribute.m_otherWait = convertTo2DecimalPoints(otherVal);

				// Get host cpu usage percentage.
				attribute.m_cpuUsagePct = vRow
						.getNumValue("host_cpu_usage_pct");

				// Get active cpu usage percentage.
				attribute.m_actInstCPU = vRow
						.getNumValue("avg_user_cpu_time_pct");

				// Get average load and max cpu count for the hosts.
				int maxCount = 0;
				attribute.m_runQueue = vRow.getNumValue("load_average");
				maxCount = (int) vRow.getNumValue("max_cpu_cnt");
				attribute.m_maxCpu = maxCount;

				// On 11 and later, the incidents meter shows critical plus warning, with negative
				// counts treated as 0; for example, -1 and 3 give 3.
				if (attribute.getInstanceVersion_gte11()) {
					// get the number of incidents from newly added fields.
					int critical_count = (int) vRow
							.getNumValue("CRITICAL_INCIDENTS");
					int warning_count = (int) vRow
							.getNumValue("WARNING_INCIDENTS");
					attribute.m_incident_meter_severity = (String) vRow
							.getValue("SEVERITY_INDEX");
					attribute.m_incident_meter_count = ((critical_count < 0) ? 0
							: critical_count)
							+ ((warning_count < 0) ? 0 : warning_count);
				}
				// get the error_msg attribute from agent;
				attribute.m_errorMsg = (String) vRow.getValue("error_msg");
				attribute.setHomeTabMetricLoading(false);
			}
		} catch (MetricCollectorTimeoutException e1) {
			// A collector timeout is treated like a missing result, and the tab is flagged as
			// loading.
			attribute.setHomeTabMetricLoading(true);
			s_log
					.error("Failed to initialize from agent: "
							+ e1.getMessage());
		} catch (Exception e) {
			// Other failures are only logged; fields keep their prior values and the loading flag
			// is unchanged.
			s_log.error("Failed to initialize from agent: " + e.getMessage());
		}

		// Add user cpu time, userio wait and other wait for the cluster,
		// skipping negative values.
		try {
			// Recomputed only when at least one component is positive, and each negative component
			// is left out of the sum; for example, 1.23, -1 and 0.5 give 1.73. If none is
			// positive, m_activeSessCount keeps its previous value.
			if ((attribute.m_userCpuTime > 0) || (attribute.m_userioWait > 0)
					|| (attribute.m_otherWait > 0)) {
				double activeSessCount = 0.0;
				if (attribute.m_userCpuTime >= 0)
					activeSessCount += attribute.m_userCpuTime;

				if (attribute.m_userioWait >= 0)
					activeSessCount += attribute.m_userioWait;

				if (attribute.m_otherWait >= 0)
					activeSessCount += attribute.m_otherWait;
				attribute.m_activeSessCount = convertTo2DecimalPoints(activeSessCount);
			}
		} catch (Exception ee) {

		}
	}

	/**
	 * m_hasLoad holds three states: null means not yet known. Only a completed metric lookup or a
	 * release below 10g R2 sets it, so failed lookups are retried on the next call.
	 */
	private static void initHasLoad(RacDB attribute, EMConnection conn) {
		if (attribute.m_hasLoad == null) {
			// A null connection returns without caching anything.
			if (conn == null)
				return;

			// check version!
			if (attribute.getInstanceVersion_gte10gR2() != true) {
				attribute.m_hasLoad = Boolean.FALSE;
				return;
			}

			try {
				String hostName = null;
				// The EMD value is a key into the host table from locateRacEMDNHosts; if it has no
				// host there, nothing is cached.
				String emd = ClusterUtil.getEMD(conn, attribute
						.getTargetName(), attribute.getTargetType());
				Hashtable hostNemd = RacTargetUtil.locateRacEMDNHosts(conn,
						attribute.getTargetName(), attribute.getTargetType());

				if ((emd != null) && ((hostName = (String) hostNemd.get(emd)) != null)) {
					EMDClient emdClient = EMDClient
							.createRemoteEMDClient(emd);
					if ((hostName != null) && (emdClient != null)) {
						// Asks that agent for the Load metric of the host target. The host counts
						// as having load data when either the cpuLoad_1min or the cpuLoad column
						// is present.
						MetricQuery query = new MetricQuery("host", hostName,
								"Load");
						MetricResult r = emdClient.getMetric(query, true);

						if (r != null) {

							if ((r.findColPos("cpuLoad_1min") > -1)
									|| (r.findColPos("cpuLoad") > -1)) {
								attribute.m_hasLoad = Boolean.TRUE;
							} else
								attribute.m_hasLoad = Boolean.FALSE;
						}
					}
				}
			} catch (NoSuchTargetException e) {
				// Every lookup failure is logged at debug level only and leaves m_hasLoad null.
				if (s_log.isEnabledFor(Priority.DEBUG)) {
					s_log.debug(e, e);
				}
			} catch (NoSuchMetricException e) {
				if (s_log.isEnabledFor(Priority.DEBUG)) {
					s_log.debug(e, e);
				}
			} catch (MetricGetException e) {
				if (s_log.isEnabledFor(Priority.DEBUG)) {
					s_log.debug(e, e);
				}
			} catch (Exception e) {
				if (s_log.isEnabledFor(Priority.DEBUG)) {
					s_log.debug(e, e);
				}
			}
		}
	}

	/**
	 * Builds the list of RAC databases of the cluster of this database.
	 * 
	 * @param attribute
	 * @param conn
	 */
	private static void initRacDBList(RacDB attribute, EMConnection conn) {
		// Always replaced, so the list reflects only the current call.
		attribute.m_racdbList = new ArrayList();
		HttpServletRequest request = attribute.getBajaContext()
				.getServletRequest();

		// Falls back to the ClusterName target property when the overview did not supply a cluster
		// name.
		if (attribute.m_clusterName == null) {
			attribute.m_clusterName = ClusterUtil.getPropValue(conn, attribute
					.getTargetName(), attribute.getTargetType(), "ClusterName");
		}
		String clusterType = "cluster";
		// The servlet context and request are handed over through static setters before the call,
		// because initRacDBList takes neither as an argument.
		RacClusterInitializer.setServletContext(attribute.getBajaContext().getServletContext());
		RacClusterInitializer.setServletRequest(request);
		RacClusterInitializer.initRacDBList(attribute.m_racdbList,
				attribute.m_clusterName, clusterType, conn);
	}

	/**
	 * Parses JDBC timestamp escape text such as "yyyy-mm-dd hh:mm:ss" and formats it with the
	 * shared default-locale df. Malformed input throws IllegalArgumentException from
	 * Timestamp.valueOf.
	 */
	public final static String timestampToTime(String timestamp)
			throws IllegalArgumentException {
		java.sql.Timestamp ts = java.sql.Timestamp.valueOf(timestamp);

		synchronized (df) {
			return df.format((java.util.Date) ts);
		}
	}

	/**
	 * Counts the services of this database that have critical or warning problems. Each cursor row
	 * gives a service name and a severity. problemSrvHT remembers the worst severity recorded per
	 * service, so a service adds to each count at most once.
	 */
	private static void initProblemServices(RacDB attribute, EMConnection conn) {
		OracleCallableStatement stmt = null;
		ResultSet result = null;
		// Defaults are set first so the page has values even if the call fails early; the finally
		// block then overwrites them with the counts reached.
		attribute.setCriticalProblemServices("0");
		attribute.setWarningProblemServices("0");
		int criticalProblemServices = 0;
		int warningProblemServices = 0;
		int srvcount = 0;
		Hashtable problemSrvHT = new Hashtable();

		try {
			if (conn == null)
				throw new SQLException();

			stmt = (OracleCallableStatement) conn
					.prepareCall("begin emd_rac.get_problem_services_for_db(?,?,?);"
							+ "end;");
			stmt.clearParameters();
			stmt.setString(1, attribute.getTargetName());
			stmt.setString(2, attribute.getClusterName());
			stmt.registerOutParameter(3, OracleTypes.CURSOR);
			stmt.setFetchSize(100);
			stmt.execute();
			result = stmt.getCursor(3);
			while (result != null && result.next()) {
				String serviceName = result.getString(1);
				String severity = result.getString(5);
				// A warning is counted only if the service has no entry yet or its entry is
				// normal.
				if ("warning".equalsIgnoreCase(severity)) {
					String sev = (String) problemSrvHT.get(serviceName); // getting
					// severity
					// from
					// hash
					// table
					// We should update critical/warning count only if severity
					// is warning and already in hash table the severity is
					// normal
					// this y no value in hash table or severity in hash table
					// is normal
					if (sev == null || "normal".equalsIgnoreCase(sev)) {
						problemSrvHT.put(serviceName, severity);
						warningProblemServices++;
					}
				} else if ("critical".equalsIgnoreCase(severity)) {
					// We should update critical/warning count only if severity
					// is critical and already in hash table the severity is
					// normal/warning
					// this y no value in hash table or severity in hash table
					// is normal or if in hash table severity is warning.
					String sev = (String) problemSrvHT.get(serviceName); // getting
					// severity
					// from
					// hash
					// table
					if (sev == null || "normal".equalsIgnoreCase(sev)
							|| "warning".equalsIgnoreCase(sev)) {
						// A critical is counted when the entry is absent, normal or warning. So
						// rows S:warning then S:critical add 1 to both counts, while S:critical
						// then S:warning add 1 to critical only.
						problemSrvHT.put(serviceName, severity);
						criticalProblemServices++;
					}
				} else {
					// just add normal to hash table if no value in hash table
					// or value is other than critical and warning
					String sev = (String) problemSrvHT.get(serviceName);
					if (sev == null
							|| (!"critical".equalsIgnoreCase(sev) && !"warning"
									.equalsIgnoreCase(sev)))
						problemSrvHT.put(serviceName, severity);
				}
				// srvcount counts cursor rows, not distinct services; for example, three rows for
				// one service give 3.
				srvcount++;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			s_log.error("Failed to determine problem services: "
					+ e.getMessage());
			return;
		} finally {
			// Runs on every path, including after an SQL failure, so partial counts are published.
			attribute.setCriticalProblemServices(String
					.valueOf(criticalProblemServices));
			attribute.setWarningProblemServices(String
					.valueOf(warningProblemServices));
			attribute.setServicesDefined(srvcount);
			JDBCUtil.close(stmt, result);
		}
	}

	private static void initIntrconnectServerity(RacDB attribute,
			EMConnection conn) {
		// The agent version is always stored, even when interconnect data is not shown.
		attribute.m_agentVersion = RacClusterInitializer
				.getAgentVersionFromRep(conn, attribute.getTargetName(),
						attribute.getTargetType());

		if (!attribute.isShowRacInterconnects()) {
			return;
		}

		// Interconnect alerts are queried only on 10g R2 and later.
		if (attribute.getInstanceVersion_gte10gR2()) {
			PreparedStatement stmt = null;
			ResultSet result = null;
			try {
				if (conn == null) {
					throw new SQLException();
				}
				// Finds current severities of 20 or more on the two interconnect metrics across
				// all members of the composite. As an aggregate without GROUP BY it always returns
				// one row: with no alerts, MAX is NULL (read as 0 by getShort) and the count is 0.
				stmt = conn
						.prepareCall("SELECT  MAX(NVL(sev.severity_code,0)) severity_code, count (*)"
								+ " FROM mgmt_current_severity sev,"
								+ " ( select t.target_guid, m.metric_guid"
								+ " from mgmt_metrics m, mgmt_targets t"
								+ " where (m.metric_name, m.metric_column) in ( ('ha_rac_intrconn_traffic', 'interconnect_rate'), ('ha_rac_intrconn_type', 'if_type') )"
								+ " AND m.type_meta_ver = t.type_meta_ver"
								+ " AND t.target_guid in ( "
								+ " select member_target_guid from mgmt_target_memberships where composite_target_type = ? and composite_target_name = ?"
								+ " ) "
								+ " AND (m.category_prop_1 = t.category_prop_1 OR "
								+ " m.category_prop_1 = ' ')"
								+ " AND (m.category_prop_2 = t.category_prop_2 OR "
								+ " m.category_prop_2 = ' ')"
								+ " AND (m.category_prop_3 = t.category_prop_3 OR "
								+ " m.category_prop_3 = ' ')"
								+ " AND (m.category_prop_4 = t.category_prop_4 OR "
								+ " m.category_prop_4 = ' ')"
								+ " AND (m.category_prop_5 = t.category_prop_5 OR "
								+ " m.category_prop_5 = ' ')"
								+ " ) t1 "
								+ " where sev.target_guid = t1.target_guid AND sev.metric_guid = t1.metric_guid"
								+ " AND sev.severity_code >= " + 20);

				// Placeholder 1 is the composite type and placeholder 2 the composite name; the
				// order of the set calls does not matter.
				stmt.setString(2, attribute.getTargetName());
				stmt.setString(1, attribute.getTargetType());
				result = stmt.executeQuery();
				if (result != null && result.next()) {
					attribute.m_intrconnSeverity = result.getShort(1);
					// this is the total number of alerts on metric associated
					// with this target/ in this cluster
					attribute.m_intrconnAlerts = result.getInt(2);
				}
			} catch (SQLException e) {
				s_log
						.error("Failed to initialize rac interconnect: "
								+ e.getMessage());
				return;
			} finally {
				JDBCUtil.close(stmt, result);
			}
		}
	}

	/**
	 * Sets m_dbmsJobStatusReady to true only when some instance has job_queue_processes above 0
	 * and the last matching EM maintenance job row is not broken. A null connection returns with
	 * the flag left true.
	 */
	private static void initJobStatus(RacDB attribute, EMConnection conn) {
		attribute.m_dbmsJobStatusReady = true;
		PreparedStatement stmt = null;

		PreparedStatement stmt1 = null;
		ResultSet result = null;
		ResultSet result1 = null;
		try {
			if (conn == null)
				return;

			// get queue value
			int queue = 0;
			stmt = conn
					.prepareCall("select inst_id, value from gv$parameter where name = 'job_queue_processes'");

			// stop at the first instance with a value greater than zero
			result = stmt.executeQuery();
			while (result != null && result.next()) {
				queue = result.getInt(2);
				if (queue > 0)
					break;
			}

			// queue is also 0 when gv$parameter returns no rows.
			if (queue == 0) {
				s_log
						.info("##RAC DBCONTROL: the job_queue_processes for the database is 0.");
				attribute.m_dbmsJobStatusReady = false;
				return;
			}

			stmt1 = conn
					.prepareCall("select job, broken, what from  user_jobs where what like 'EMD_MAINTENANCE.EXECUTE_EM_DBMS_JOB_PROCS%'");
			result1 = stmt1.executeQuery();
			// Reset before the scan, so when no matching job exists the flag ends false.
			attribute.m_dbmsJobStatusReady = false;
			while (result1 != null && result1.next()) {
				/*
				 * The status of the last row in the result set decides whether we are ready to display the jobs.
				 */
				attribute.m_dbmsJobStatusReady = (result1.getString(2)
						.equals("N")) ? true : false;
				if (!attribute.m_dbmsJobStatusReady)
					s_log
							.info("##RAC DBCONTROL: EMD_MAINTENANCE.EXECUTE_EM_DBMS_JOB_PROCS job is broken.");
			}
		} catch (Exception e) {
			// Errors are logged and the method returns; the flag keeps whatever it held at that
			// point.
			s_log.error("Failed to get dbms jobs status: " + e.getMessage());
			return;
		} finally {
			JDBCUtil.close(stmt, result);
			JDBCUtil.close(stmt1, result1);
		}
	}

	/**
	 * Builds chart data for whichever tabs are active on the RacDB, then names each chart and sets
	 * headers. Returns without work when request or dds is null, and any exception is logged.
	 */
	public static void initTabFlexCharts(RacDB s, RacChartDataSource dds,
			ServletContext context, HttpServletRequest request) {
		if (request == null || dds == null) {
			return;
		}
		ResourceBundle racrb = NLSUtil.getBundle(
				RacCommonMsg.class.getName(),
				request);
		ResourceBundle rb = NLSUtil.getBundle(
				DBMsg.class.getName(), request);

		try {
			// Throughput charts are built for releases below 11 on any tab, and for 11 and later
			// only on the throughput tab.
			if (s.getInstanceVersion_below11() ||
					(s.getInstanceVersion_gte11() && s
							.getOnThroughputTab())
			) {
				String rateType = s.getRacRateType();
				// The per-second count chart is built only for the statPerSec rate. The block
				// chart is built for every rate and gets the header only when the count chart did
				// not take it.
				if ("statPerSec".equals(rateType)) {
					dds.getThruputSVGChart(context, request,
							"statPerSec", "count", s);
					String chartName = "countthroughPutChart";
					s.m_countChart.setChartName(chartName);
					if (s.getShowThroughputHeader())
						s.m_countChart.setChartHeader(racrb
								.getString("DB_THROUGHPUT"));
				}

				dds.getThruputSVGChart(context, request, s
						.getRacRateType(), "block", s);
				String chartName = "blockthroughPutChart";
				s.m_blockChart.setChartName(chartName);
				if (s.getShowThroughputHeader()
						&& !"statPerSec".equals(rateType))
					s.m_blockChart.setChartHeader(racrb
							.getString("DB_THROUGHPUT"));
			}

			if (s.getInstanceVersion_gte11() && s.getOnIOTab()) {
				String rateType = s.getRacIOType();
				String thruHeader = "";
				String rateHeader = "";
				dds.getIOLatencySVGChart(context, request,
						rateType, s);
				String chartName = "ioLatencyChart";
				s.m_IOLatencyChart.setChartName(chartName);
				s.m_IOLatencyChart.setChartHeader(rb
						.getString("LATENCY_SINGLE_BLOCK_READS"));
				// rate type "0": by function
				if (rateType.equals("0")) {
					// Rate type "0" builds the by-function charts; "1" and "2" below select by IO
					// type and by consumer group.
					dds.getIOFunctionThroughputSVGChart(context,
							request, "0", s);

					thruHeader = "IO_MB_PS_BY_FUNCTION";

					dds.getIOFunctionRateSVGChart(context,
							request, "0", s);

					rateHeader = "IO_REQS_PS_BY_FUNCTION";
				}
				// rate type "1": by IO type, "2": by consumer group
				if (rateType.equals("1")) {
					dds.getIOTypeThroughputSVGChart(context,
							request, rateType, s);

					thruHeader = "IO_MB_PS_BY_IOTYPE";

					dds.getIOTypeRateSVGChart(context, request,
							rateType, s);
					rateHeader = "IO_REQS_PS_BY_IOTYPE";
				} else if (rateType.equals("2")) {
					dds.getIOCGThroughputSVGChart(context,
							request, rateType, s);
					thruHeader = "IO_MB_PS_BY_CG";

					dds.getIOCGRateSVGChart(context, request,
							rateType, s);
					rateHeader = "IO_REQS_PS_BY_CG";
				}

				chartName = "ioThroughputChart";
				s.m_IOThroughputChart.setChartName(chartName);

				s.m_IOThroughputChart.setChartHeader(rb.getString(thruHeader));
				chartName = "ioRateChart";
				s.m_IORateChart.setChartName(chartName);
				s.m_IORateChart.setChartHeader(rb.getString(rateHeader));
			}

			// initialize parallel query charts.
			if (s.getInstanceVersion_gte11() && s.getOnPQTab()) {
				dds.getPQSerialParallelSVGChart(context,
						request, s);
				String chartName = "pqSerialParallelChart";
				s.m_PQParSessChart.setChartName(chartName);

				dds.getPQQCSlaveSVGChart(context,
						request, s);
				// parallel_max_servers stays null when the lookup fails; the failure is only
				// logged.
				Integer parallelMaxServers = null;
				try {
					parallelMaxServers = s.getTargetDBConnection()
							.getDatabaseParameterInt("parallel_max_servers");
				} catch (Exception e) {
					RacTargetUtil.logStackTrace(s_log,
							"RacSitemapController:setRequestAttributes", e);
				}
				s.m_PQQCSlavesChart.m_parallelMaxServers = parallelMaxServers;
				chartName = "pqQCSlaveChart";
				s.m_PQQCSlavesChart.setChartName(chartName);

				dds.getPQDdlDmlSVGChart(context,
						request, s);
				chartName = "pqDdlDmlChart";
				s.m_PQDdlDmlChart.setChartName(chartName);

				dds.getPQDowngradesSVGChart(context,
						request, s);
				chartName = "pqDowngradesChart";
				s.m_PQDowngradesChart.setChartName(chartName);
			}
			if (s.getInstanceVersion_gte11() && s.getOnServicesTab()) {
				dds.getServiceSummarySVGChart(context, request,
						s);
				String chartName = "serviceSummaryChart";
				s.m_servicesChart.setChartName(chartName);
			}
			if (s.getInstanceVersion_gte11() && s.getOnInstancesTab()) {
				dds.getInstanceSummarySVGChart(context,
						request, s);
				String chartName = "instanceSummaryChart";
				s.m_instanceChart.setChartName(chartName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			s_log.error(e, e);
		}
	}

	/**
	 * Wraps the XML of each active tab's charts in one data element, using the same point tags as
	 * outputXML.
	 */
	public static String outputTabXML(RacDB attribute, ServletContext context, HttpServletRequest request) {
		StringBuffer buf = new StringBuffer();
		buf.append("<data>\n");

		// Throughput
		if (attribute.getOnThroughputTab()) {
			// Rate type 0 adds the count series; the block series is always added on this tab.
			if (attribute.getRateType() == 0) {
				attribute.m_countChart.outputXML("ssPoint", buf);
			}
			attribute.m_blockChart.outputXML("sbPoint", buf);
		}

		// IO
		if (attribute.getOnIOTab()) {
			attribute.m_IOLatencyChart.outputXML("latPoint", buf);
			attribute.m_IOThroughputChart.outputXML("iotPoint", buf);
			attribute.m_IORateChart.outputXML("iorPoint", buf);
		}

		// Services
		if (attribute.getOnServicesTab()) {
			attribute.m_servicesChart.outputXML("servicePoint", buf);
		}

		if (attribute.getOnPQTab()) {
			attribute.m_PQParSessChart.outputXML("parSess", buf);
			attribute.m_PQQCSlavesChart.outputXML("pqQC", buf);
			attribute.m_PQDdlDmlChart.outputXML("ddlDml", buf);
			attribute.m_PQDowngradesChart.outputXML("pqDown", buf);
		}

		// Instances
		if (attribute.getOnInstancesTab()) {
			attribute.m_instanceChart.outputXML("instancePoint", buf);

			// Legend mapping must run before the map element is written, because it refills
			// m_instTgtNames and m_instDispNames from this chart's curves.
			getLegendMapping(attribute, attribute.m_instanceChart, context, request);
			buf.append("<map>\n");
			// Each it element is a target name and each dn the matching display name, both in
			// curve order.
			for (int i = 0; i < attribute.m_instTgtNames.size(); i++) {
				buf.append("<it>").append(attribute.m_instTgtNames.get(i)).append("</it>\n");
			}
			for (int i = 0; i < attribute.m_instDispNames.size(); i++) {
				buf.append("<dn>").append(attribute.m_instDispNames.get(i)).append("</dn>\n");
			}
			buf.append("</map>\n");
		}

		buf.append("</data>\n");
		return buf.toString();
	}

	/**
	 * Produces the main chart XML: host, coherency and active-session series, then ADDM icon
	 * marks, then the same per-tab series as outputTabXML.
	 */
	public static String outputXML(RacDB attribute, ServletContext context, HttpServletRequest request) {
		StringBuffer buf = new StringBuffer();
		ResourceBundle rb = ResourceBundle.getBundle(
				DBMsg.class.getName(),
				attribute.getLocale());

		buf.append("<data>\n");
		// If any of the three base charts is missing, the result is just an empty data element.
		if (attribute.m_hostChart == null
				|| attribute.m_coherencySVGChart == null
				|| attribute.m_waitsChart == null) {
			buf.append("</data>\n");
			return buf.toString();
		}

		// Host
		attribute.m_hostChart.outputXML("host", buf);

		// Coherency
		attribute.m_coherencySVGChart.outputXML("cohe", buf);

		// Active Sessions
		attribute.m_waitsChart.outputXML("actSess", buf);

		// Icons are written only when positions and URLs are both present and have equal lengths.
		Object[] addmTimes = attribute.m_waitsChart.getIconPositions();
		String[] addmUrls = attribute.m_waitsChart.getIconURLs();
		if (addmTimes != null && addmTimes.length > 0 && addmTimes.length == addmUrls.length) {
			// Two marks with a time and no value, at the first and last point of curve 0, bound
			// the icon range.
			if (attribute.m_waitsChart.getPointCount(0) > 0) { // add location to get the first point and the last point
				buf.append(" <addmIcon time=\"").append(((Long) attribute.m_waitsChart.getCurvePointX(0, 0)).toString()).append("\"/>");
				buf.append(" <addmIcon time=\"").append(((Long) attribute.m_waitsChart.getCurvePointX(0, attribute.m_waitsChart.getPointCount(0) - 1)).toString()).append("\"/>");
			}

			for (int i = 0; i < addmTimes.length; i++) {
				buf.append(" <addmIcon time=\"").append(((Long) addmTimes[i]).toString()).append("\" value=\"1\" ");
				// task_id is cut from each URL between "task_id=" and the next "&"; for example,
				// "...task_id=57&x=1" yields 57.
				int taskIdIdx = addmUrls[i].indexOf("task_id=");
				int nextIndex = addmUrls[i].indexOf("&", taskIdIdx + "task_id=".length());
				buf.append("task_id=\"").append(addmUrls[i].substring(taskIdIdx + "task_id=".length(), nextIndex)).append("\"/>\n");
			}
		}

		// Throughput
		if (attribute.getOnThroughputTab()) {
			if (attribute.getRateType() == 0)
				attribute.m_countChart.outputXML("ssPoint", buf);
			attribute.m_blockChart.outputXML("sbPoint", buf);
		}

		// IO
		if (attribute.getOnIOTab()) {
			attribute.m_IOLatencyChart.outputXML("latPoint", buf);
			attribute.m_IOThroughputChart.outputXML("iotPoint", buf);
			attribute.m_IORateChart.outputXML("iorPoint", buf);
		}

		// Services
		if (attribute.getOnServicesTab()) {
			attribute.m_servicesChart.outputXML("servicePoint", buf);
		}

		if (attribute.getOnPQTab()) {
			attribute.m_PQParSessChart.outputXML("parSess", buf);
			attribute.m_PQQCSlavesChart.outputXML("pqQC", buf);
			attribute.m_PQDdlDmlChart.outputXML("ddlDml", buf);
			attribute.m_PQDowngradesChart.outputXML("pqDown", buf);
		}

		// Instances
		if (attribute.getOnInstancesTab()) {
			attribute.m_instanceChart.outputXML("instancePoint", buf);

			// names - getOnInstances
			// should support drilldown like host but now only name...
			getLegendMapping(attribute, attribute.m_instanceChart, context, request);
			buf.append("<map>\n");
			for (int i = 0; i < attribute.m_instTgtNames.size(); i++) {
				buf.append("<it>").append(attribute.m_instTgtNames.get(i)).append("</it>\n");
			}
			for (int i = 0; i < attribute.m_instDispNames.size(); i++) {
				buf.append("<dn>").append(attribute.m_instDispNames.get(i)).append("</dn>\n");
			}
			buf.append("</map>\n");
		}

		buf.append("</data>\n");
		return buf.toString();
	}

	/**
	 * Metadata for the host drill-down: target, type and the header of the host detail chart.
	 */
	public static String outputHostsDrillDownXMLMetadata(RacDB attribute) {

		StringBuffer buf = new StringBuffer();
		buf.append("<data>\n");
		buf.append(" <target>").append(attribute.getTargetName()).append("</target>\n");
		buf.append(" <type>").append(attribute.getTargetType()).append("</type>\n");
		BaseSVGChart summarychart = attribute.getHostsSVGDetailChart();
		buf.append("<sumHeader>").append(summarychart.getChartHeader()).append("</sumHeader>\n");
		buf.append("</data>");
		return buf.toString();
	}

	/**
	 * Same shape as the host metadata, with the min-max-average chart header added.
	 */
	public static String outputDrillDownXMLMetadata(RacDB attribute, BaseSVGChart summarychart) {

		StringBuffer buf = new StringBuffer();
		buf.append("<data>\n");
		buf.append(" <target>").append(attribute.getTargetName()).append("</target>\n");
		buf.append(" <type>").append(attribute.getTargetType()).append("</type>\n");
		buf.append("<sumHeader>").append(summarychart.getChartHeader()).append("</sumHeader>\n");
		buf.append("<mmaHeader>").append(attribute.getMinMaxAvgChart().getChartHeader()).append("</mmaHeader>\n");
		buf.append("</data>");

		return buf.toString();
	}

	/**
	 * The first tile chart writes the XML for the whole list, scaled to the shared Y-axis maximum.
	 * Legends are then mapped by host or by instance. An exception prints its trace and returns
	 * whatever was built so far.
	 */
	public static String outputDrillDownTileChartXML(RacDB attribute, boolean isHostDrilldown, ServletContext context, HttpServletRequest request) {

		StringBuffer buf = new StringBuffer();
		try {
			buf.append("<data>\n");
			ArrayList tileChartList = attribute.getTileChartDataList();
			RacGenericChart chart = null;
			double maxValue = attribute.getFlexTileChartYAxisMaxValue();
			// A null or empty list writes no tile data; the wrapper and map elements are still
			// written.
			if (tileChartList != null && tileChartList.size() > 0) {
				chart = (RacGenericChart) tileChartList.get(0);
				chart.outputXMLForTilechart("tile", buf, tileChartList, maxValue);
			}

			// names - getOnInstances
			// should support drilldown like host but now only name...
			if (isHostDrilldown) {
				getHostLegendMapping(attribute, tileChartList, context, request);
			} else {
				getLegendMapping(attribute, tileChartList, context, request);
			}
			buf.append("<map>\n");
			for (int i = 0; i < attribute.m_instTgtNames.size(); i++) {
				buf.append("<it>").append(attribute.m_instTgtNames.get(i)).append("</it>\n");
			}
			for (int i = 0; i < attribute.m_instDispNames.size(); i++) {
				buf.append("<dn>").append(attribute.m_instDispNames.get(i)).append("</dn>\n");
			}
			buf.append("</map>\n");
			buf.append("</data>\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buf.toString();
	}

	/**
	 * Minimal metadata with only target name and type.
	 */
	public static String outputXMLMetadataForTilechart(RacDB attribute) {

		StringBuffer buf = new StringBuffer();
		buf.append("<data>\n");
		buf.append(" <target>").append(attribute.getTargetName()).append("</target>\n");
		buf.append(" <type>").append(attribute.getTargetType()).append("</type>\n");
		buf.append("</data>");
		return buf.toString();
	}

	/**
	 * Maps each curve legend, an instance name, to its oracle_database target through
	 * RacTargetUtil. The lookup key is the RAC target name, "_[INST]" and the legend; for example,
	 * "racdb_[INST]racdb1". Target and display names are stored on attr as two lists of equal
	 * length.
	 */
	public static void getLegendMapping(RacDB attr, BaseSVGChart chart,
			ServletContext context, HttpServletRequest request) {
		ArrayList instTgtName = new ArrayList();
		ArrayList instDispName = new ArrayList();
		String instName;
		String target;
		String rac_target = attr.getTargetName();

		for (int curveIndex = 0; curveIndex < chart.getCurveCount(); curveIndex++) {
			instName = chart.getCurveLegend(curveIndex);
			target = RacTargetUtil.getRacInstTargetName(context, request,
					(rac_target + "_" + "[INST]" + instName),
					"oracle_database");
			instTgtName.add(target);
			instDispName.add(instName);

		}

		attr.setInstTgtNames(instTgtName);
		attr.setInstdispNames(instDispName);
	}

	/**
	 * Tile variant: one chart per instance, taking the legend of curve 0 of each chart.
	 */
	public static void getLegendMapping(RacDB attr, ArrayList tileChartList,
			ServletContext context, HttpServletRequest request) {
		ArrayList instTgtName = new ArrayList();
		ArrayList instDispName = new ArrayList();
		String instName;
		String target;
		String rac_target = attr.getTargetName();

		for (int chartCount = 0; tileChartList != null && chartCount < tileChartList.size(); chartCount++) {
			BaseSVGChart chart = (BaseSVGChart) tileChartList.get(chartCount);
			instName = chart.getCurveLegend(0);
			target = RacTargetUtil.getRacInstTargetName(context, request,
					(rac_target + "_" + "[INST]" + instName),
					"oracle_database");
			instTgtName.add(target);
			instDispName.add(instName);
		}

		attr.setInstTgtNames(instTgtName);
		attr.setInstdispNames(instDispName);
	}

	/**
	 * Host variant: keeps the part of each legend that getInBracket returns, then resolves it to a
	 * host target through RacTargetUtil.
	 */
	public static void getHostLegendMapping(RacDB attr,
			ServletContext context, HttpServletRequest request) {
		ArrayList instTgtName = new ArrayList();
		ArrayList instDispName = new ArrayList();
		String instName;
		String target;

		for (int curveIndex = 0; curveIndex < attr.getHostsSVGDetailChart()
				.getCurveCount(); curveIndex++) {
			instName = attr.getHostsSVGDetailChart().getCurveLegend(curveIndex);
			instName = RacTargetUtil.getInBracket(instName);
			target = RacTargetUtil.getHostTargetFromInstName(context, request,
					attr.getTargetName(), attr.getTargetType(), instName);
			instTgtName.add(target);
			instDispName.add(instName);

		}

		attr.setInstTgtNames(instTgtName);
		attr.setInstdispNames(instDispName);
	}

	/**
	 * Tile form of the host mapping, one chart per host, using curve 0 of each.
	 */
	public static void getHostLegendMapping(RacDB attr,
			ArrayList tileChartList, ServletContext context, HttpServletRequest request) {
		ArrayList instTgtName = new ArrayList();
		ArrayList instDispName = new ArrayList();
		String instName;
		String target;
		for (int chartCount = 0; tileChartList != null && chartCount < tileChartList.size(); chartCount++) {
			BaseSVGChart chart = (BaseSVGChart) tileChartList.get(chartCount);
			instName = chart.getCurveLegend(0);
			instName = RacTargetUtil.getInBracket(instName);
			target = RacTargetUtil.getHostTargetFromInstName(context, request,
					attr.getTargetName(), attr.getTargetType(), instName);
			instTgtName.add(target);
			instDispName.add(instName);
		}
		attr.setInstTgtNames(instTgtName);
		attr.setInstdispNames(instDispName);
	}
}
