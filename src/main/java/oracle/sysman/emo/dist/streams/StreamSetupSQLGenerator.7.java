package oracle.sysman.emo.dist.streams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;
import java.util.regex.Matcher;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.check.SQLCheckUtil;
import oracle.sysman.emo.dist.streams.tts.TTSCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.sysman.util.logging.log4j.Log4jLogger;

/**
 * Builds the SQL and setup scripts for Streams replication.
 */
public class StreamSetupSQLGenerator
{

	static final Log4jLogger s_log = Log4jLogger.getInstance("emo.streams");

	/**
	 * Appends the stored procedure call parameters applicable to all replication API's e.g maintain_global.
	 * @param bean Used to specify configuration options
	 * @param sql StringBuffer object that is appended with the SQL
	 */
	private void appendStdManageParams(StreamSetupBean bean, StringBuffer sql)
	{
		String source = (bean.getConfigDownstream() == true ? bean.getDwnSrcGlobalName() : bean
				.getDBName());
		String sourceDirObj = (bean.getConfigDownstream() == true ? "STANDBY_LOG_LOC" : bean
				.getSourceDirectoryObject());

		setFileParameters(bean);

		if (sourceDirObj != null)
		{
			sql.append(new StringBuffer().append(
					"  source_directory_object           =>      '").append(
					SQLCheckUtil.QualifiedSQLName(sourceDirObj)).append("',\n")
					.toString());
		}

		if (bean.getDestDirectoryObject() != null)
		{
			sql.append(new StringBuffer().append(
					"  destination_directory_object      =>      '").append(
					SQLCheckUtil.QualifiedSQLName(bean.getDestDirectoryObject())).append(
					"',\n").toString());
		}

		if (source != null)
		{
			sql.append(new StringBuffer().append(
					"  source_database                   =>      '").append(
					SQLCheckUtil.QualifiedSQLName(source)).append("',\n").toString());
		}

		if (bean.getDestGlobalName() != null)
		{
			sql.append(new StringBuffer().append(
					"  destination_database              =>      '").append(
					SQLCheckUtil.QualifiedSQLName(bean.getDestGlobalName())).append("',\n")
					.toString());
		}

		sql.append(new StringBuffer().append(
				"  perform_actions                       =>      ").append(
				SQLCheckUtil.QualifiedSQLName(bean.getPerformAction())).append(",\n")
				.toString());
		sql.append(new StringBuffer().append(
				"  script_name                                       =>      '").append(
				SQLCheckUtil.QualifiedSQLName(bean.getSetupScriptName())).append("',\n")
				.toString());
		sql.append(new StringBuffer().append(
				"  script_directory_object               =>      '").append(
				SQLCheckUtil.QualifiedSQLName(sourceDirObj)).append("',\n").toString());
		sql.append(new StringBuffer().append(
				"  dump_file_name                        =>      '").append(
				SQLCheckUtil.QualifiedSQLName(bean.getDmpFile())).append("',\n").toString());

		if (bean.getCaptureName() != null && !bean.getCaptureName().equals(""))
		{
			sql.append(new StringBuffer().append(
					"  capture_name                              =>      '").append(
					SQLCheckUtil.QualifiedSQLName(bean.getCaptureName())).append("',\n")
					.toString());
			sql.append(new StringBuffer().append(
					"  capture_queue_table                       =>      '").append(
					SQLCheckUtil.QualifiedSQLName(bean.getCaptureName())).append("_QT")
					.append("',\n").toString());
			sql.append(new StringBuffer().append(
					"  capture_queue_name                        =>      '").append(
					SQLCheckUtil.QualifiedSQLName(bean.getCaptureName())).append("_Q")
					.append("',\n").toString());
		}

		if (bean.getSrcStrmUser() != null)
		{
			sql.append(new StringBuffer().append(
					"  capture_queue_user                        =>       '").append(
					SQLCheckUtil.QualifiedSQLName(bean.getSrcStrmUser())).append("',\n")
					.toString());
		}

		if (bean.getPropagateName() != null)
		{
			sql.append(new StringBuffer().append(
					"  propagation_name                          =>      '").append(
					SQLCheckUtil.QualifiedSQLName(bean.getPropagateName())).append("',\n")
					.toString());
		}

		if (bean.getApplyName() != null && !bean.getApplyName().equals(""))
		{
			sql.append(new StringBuffer().append(
					"  apply_name                                =>      '").append(
					SQLCheckUtil.QualifiedSQLName(bean.getApplyName())).append("',\n")
					.toString());
			sql.append(new StringBuffer().append(
					"  apply_queue_table                         =>       '").append(
					SQLCheckUtil.QualifiedSQLName(bean.getApplyName())).append("_QT")
					.append("',\n").toString());
			sql.append(new StringBuffer().append(
					"  apply_queue_name                          =>       '").append(
					SQLCheckUtil.QualifiedSQLName(bean.getApplyName())).append("_Q")
					.append("',\n").toString());
		}

		if (bean.getDestStrmUser() != null)
		{
			sql.append(new StringBuffer().append(
					"  apply_queue_user                      =>      '").append(
					SQLCheckUtil.QualifiedSQLName(bean.getDestStrmUser())).append("',\n")
					.toString());
		}

		sql.append(new StringBuffer().append(
				"  log_file                                  =>      '").append(
				SQLCheckUtil.QualifiedSQLName(bean.getLogFile())).append("',\n").toString());
		sql.append(new StringBuffer().append(
				"  bi_directional                            =>      ").append(
				bean.getBidirectional()).append(",\n")
				.toString());
		sql.append(new StringBuffer().append(
				"  include_ddl                           =>      ").append(
				bean.getDDLChanges()).append(");\n")
				.toString());
	}

	/**
	 * Appends the stored procedure call parameters applicable to maintain_global only
	 * @param bean Used to specify configuration options
	 * @param sql StringBuffer object that is appended with the SQL
	 */
	private void appendMaintainGlobalSql(StreamSetupBean bean, StringBuffer sql)
	{
		sql.append("BEGIN\n");
		sql.append("DBMS_STREAMS_ADM.MAINTAIN_GLOBAL(\n");
		appendStdManageParams(bean, sql);
		sql.append("END;\n");
	}

	/**
	* get Exclude SQL script for Global Replicate
	* @param bean Used to specify configuration options
	* @return SQL scripts for global replication.
	*/
	private String getGlobalExclusionSql(StreamSetupBean bean)
	{
		Vector vSchemaList = bean.getExcludedSchemas();
		StringBuffer sql = new StringBuffer(1024);
		if (vSchemaList.size() > 0)
		{
			// add schema rules to the negative rule set of capture
			for (int i = 0; i < vSchemaList.size(); i++)
			{
				String schemaName = (String) vSchemaList.elementAt(i);

				sql.append("BEGIN \n");
				sql.append("  DBMS_STREAMS_ADM.ADD_SCHEMA_RULES( \n");
				sql.append(new StringBuffer().append("    schema_name        => '").append(
						SQLCheckUtil.QualifiedSQLName(schemaName.toString())).append("', \n").toString());
				sql.append("    streams_type       => 'capture', \n");
				sql.append(new StringBuffer().append("    streams_name       => '").append(
						SQLCheckUtil.QualifiedSQLName(bean.getCaptureName())).append("', \n").toString());

				if (!bean.captureObj.isNew())
				{
					sql.append(new StringBuffer().append("    queue_name         => '").append(
							SQLCheckUtil.QualifiedSQLName(bean.captureObj.getQueueOwner())).append(".").append(
							SQLCheckUtil.QualifiedSQLName(bean.captureObj.getQueueName())).append("', \n").toString());
				}
				else
				{
					sql.append(new StringBuffer().append("    queue_name         => '").append(
							SQLCheckUtil.QualifiedSQLName(bean.getSrcStrmUser())).append(".").append(
							SQLCheckUtil.QualifiedSQLName(bean.getCaptureName()))
							.append("_Q").append("', \n").toString());
				}
				sql.append(new StringBuffer().append("    include_dml        => ").append(
						bean.getDMLChanges()).append(", \n").toString());
				sql.append(new StringBuffer().append("    include_ddl        => ").append(
						bean.getDDLChanges()).append(", \n").toString());
				sql.append("    include_tagged_lcr => false, \n");
				sql.append("    inclusion_rule     => false); \n");
				sql.append("END; \n");
				sql.append("/");
				sql.append("\n");

			}
			sql.append("BEGIN \n");
			sql
					.append(new StringBuffer()
							.append(
									"DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Configure Global Rule at the source database ")
							.append(bean.getSourceName()).append(
									". Added schema rules to the negative ruleset of the capture process: ")
							.append(bean.getCaptureName()).append(" successfully. ***');\n")
							.toString());
			sql.append("END; \n");
			sql.append("/");
			sql.append("\n");
		}// schema exclusion

		// add Table

		TableList tableList = bean.getExcludeTableGlobalRuleDataSource();
		Vector vTableList = tableList.getTables();

		if (vTableList.size() > 0)
		{
			tableList.getRowCount();

			for (int i = 0; i < vTableList.size(); i++)
			{
				String tableName = (String) vTableList.elementAt(i);

				sql.append("BEGIN \n");
				sql.append("  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n");
				sql.append(new StringBuffer().append("    table_name         => '").append(
						canonicalize(tableName)).append("', \n").toString());
				sql.append("    streams_type       => 'capture', \n");
				sql.append(new StringBuffer().append("    streams_name       => '").append(
						SQLCheckUtil.QualifiedSQLName(bean.getCaptureName())).append("', \n").toString());
				String qname = null;
				if (!bean.captureObj.isNew())
				{
					qname = new StringBuffer().append(
							SQLCheckUtil.QualifiedSQLName(bean.captureObj.getQueueOwner())).append(".")
							.append(SQLCheckUtil.QualifiedSQLName(bean.captureObj.getQueueName())).toString();
				}
				else
				{
					qname = new StringBuffer().append(
							SQLCheckUtil.QualifiedSQLName(bean.getSrcStrmUser())).append(".").append(
							SQLCheckUtil.QualifiedSQLName(bean.getCaptureName())).append("_Q").toString();
				}
				sql.append(new StringBuffer().append("    queue_name         => '").append(qname)
						.append("', \n").toString());
				sql.append(new StringBuffer().append("    include_dml        => ").append(
						bean.getDMLChanges()).append(", \n").toString());
				sql.append(new StringBuffer().append("    include_ddl        => ").append(
						bean.getDDLChanges()).append(", \n").toString());
				sql.append("    include_tagged_lcr => false, \n");
				sql.append("    inclusion_rule     => false); \n");
				sql.append("END; \n");
				sql.append("/");
				sql.append("\n");
			}
			sql.append("BEGIN \n");
			sql
					.append(new StringBuffer()
							.append(
									"DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Configure Global Rule at the source database ")
							.append(bean.getSourceName()).append(
									". Added schema rules to the negative ruleset of the capture process: ")
							.append(bean.getCaptureName()).append(" successfully. ***');\n")
							.toString());
			sql.append("END; \n");
			sql.append("/");
			sql.append("\n");
		}// Table exclusion

		return sql.toString();
	}

	/**
	 * Generates SQL for Global replication
	 * @param bean Used to specify configuration options
	 * @param pageInfo The EM page page object is used to obtain the application URL and other page attributes.
	 * @param isJobSubmitMode flag to find if the sql will be submitted to job or executed serially
	 * @return SQL for global replication.
	 */
	public String getGlobalReplicateSQL(StreamSetupBean bean, PageInfo pageInfo,
			boolean isJobSubmitMode)
	{
		StringBuffer sql = new StringBuffer();

		appendConnectSql(bean, sql, isJobSubmitMode);

		appendMaintainGlobalSql(bean, sql);
		sql.append("/ \n");

		String exc = getGlobalExclusionSql(bean);
		if (exc != null)
			sql.append(exc);

		String sqlString = new String(sql);
		return (sqlString);
	}

	/**
	 * Returns the SQL to replicate a ttablespace set specified in the StreamSetupBean
	 * @param bean Used to specify configuration options
	 * @param pageInfo The EM page page object is used to obtain the application URL and other page attributes.
	 * @param isJobSubmitMode flag to find if the sql will be submitted to job or executed serially
	 * @return SQL for TTS replication.
	 */
	public String getTTSReplicateSQL(StreamSetupBean bean, PageInfo pageInfo,
			boolean isJobSubmitMode)
	{
		StringBuffer sql = new StringBuffer();

		appendConnectSql(bean, sql, isJobSubmitMode);

		createTTSDirObjects(bean);

		appendMaintainTTSSql(bean, sql);
		sql.append("/ \n");

		appendTTSDirObjectsDropSQL(bean, sql, !isJobSubmitMode);

		String sqlString = new String(sql);
		return (sqlString);
	}

	/**
	 * Returns the setup script by calling the single step replication API on the repository DB
	 * It generates the SQL script and retrieves it from the remote file
	 * @param bean Used to specify configuration options for replication
	 * @param sp the single step API call to execute
	 * @return Script text
	 */
	private String getSqlScriptFromSingleStepAPI(StreamSetupBean bean, String sp)
			throws SQLException, IOException
	{
		PreparedStatement stmt = null;
		String sqlString = null;
		try
		{
			//Execute a setup script at source DB for Single Step Replicate
			EMConnection reposConn = bean.getEMConnection();
			stmt = reposConn.prepareStatement(sp);
			stmt.executeUpdate();

			// get the generated script from setup script path and read it

			String generatedScript = getScriptPath(bean, bean.getSetupScriptName());
			StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
			sqlString = handler.readRemoteFileAsString(bean, generatedScript);

		}
		catch (Exception se)
		{
			throw new java.sql.SQLException(se.getMessage());
		}
		finally
		{
			if (stmt != null)
				JDBCUtil.close(stmt);
		}
		return sqlString;
	}

	/*
	 * Updates the setup script with the connection, user and password values of the bean
	 *
	 */
	public String updateSetupScript(String script, StreamSetupBean bean)
	{
		boolean bCommentToPrompt = false;

		StringBuffer output = new StringBuffer();
		BufferedReader reader = new BufferedReader(new StringReader(script));

		try
		{
			if (bean != null && script != null && script.length() > 0)
			{
				output.append(getCreateStrmUserSQL(bean, true));
				// read & update script

				String str;

				while ((str = reader.readLine()) != null)
				{
					String str2 = str;

					if (str != null && str.length() > 0)
					{
						if (str.startsWith("DEFINE") || str.equals("define"))
						{
							///edit replace &1 with Source
							if (str.endsWith("&1") && bean.getEMConnection() != null)
							{

								str2 = str.replaceAll("&1", Matcher.quoteReplacement(getTNSName(bean.getEMConnection())));
							}

							//edit replace  &2 with source strmadmin
							else if (str.endsWith("&2") && bean.getSrcStrmUser() != null)
							{
								str2 = str.replaceAll("&2", Matcher.quoteReplacement(bean.getSrcStrmUser()));
							}

							//edit &3 replace with streams password on source
							else if (str.endsWith("&3") && bean.getSrcStrmPwd() != null)
							{
								str2 = str.replaceAll("&3", Matcher.quoteReplacement(bean.getSrcStrmPwd()));
							}

							else if (str.endsWith("&4") && bean.getDestHost() != null)
							{
								// replace with the tnsname of the destination DB

								str2 = str.replaceAll("&4", Matcher.quoteReplacement(getDestTNSName(bean)));

							}
							else if (str.endsWith("&5") && bean.getDestStrmUser() != null)
							{
								str2 = str.replaceAll("&5", Matcher.quoteReplacement(bean.getDestStrmUser()));
							}
							else if (str.endsWith("&6") && bean.getDestStrmPwd() != null)
							{
								str2 = str.replaceAll("&6", Matcher.quoteReplacement(bean.getDestStrmPwd()));
								bCommentToPrompt = true;
							}
						}
						else
						{

							if (!str.trim().startsWith("--") && str.indexOf("&strm_pwd_src") > 0)
							{
								str2 = str.replaceAll("&strm_pwd_src", Matcher.quoteReplacement(bean.getSrcStrmPwd()));

							}
							else if (!str.trim().startsWith("--") && str.indexOf("&strm_pwd_dest") > 0)
							{
								str2 = str.replaceAll("&strm_pwd_dest", Matcher.quoteReplacement(bean.getDestStrmPwd()));

							}
							//cirrcumvents the ACCEPT command at the time of deployment
							else if (!str.trim().startsWith("--") && str.trim().startsWith("ACCEPT"))
							{
								str2 = str.replaceFirst("ACCEPT", "--ACCEPT");
							}
							//hack to print messages to console dynamically at run time
							else if (bCommentToPrompt && str.startsWith("--"))
							{
								str2 = str.replaceFirst("--", "PROMPT '--");
								str2 = str2 + "'";
							}
						}
					}

					str2 = str2 + "\n";

					output.append(str2);
				}

			}
		}
		catch (java.io.IOException e)
		{
			if (s_log.isDebugEnabled())
				s_log.debug(new StringBuffer().append("Exception ").append(e).toString());
		}

		return output.toString();
	}

	/**
	 * Generates setup script using the single step replication API.
	 * The replication is not executed on the currently connected database.
	 * However the perform action paramater of the bean is changed.
	 * @param bean Used to specify configuration options for replication
	 * @return Script text
	 */

	public String getReplicationSetupScript(StreamSetupBean bean) throws SQLException, IOException
	{
		//setup script
		String script = null;

		//return null if null bean is passed
		if (bean == null)
			return null;

		//	gen dir objs - same conn for local and downstream
		bean.generateDirObjs();

		//get replication mode from bean and invoke the corresponding call to replication sql api
		//"global", "schema", "table", "tts"

		if (bean.getReplicationMode().equals("global"))
		{
			script = genGlobalReplicateScript(bean);
		}
		else if (bean.getReplicationMode().equals("schema"))
		{
			script = genSchemaReplicateScript(bean);
		}
		else if (bean.getReplicationMode().equals("table"))
		{
			script = genTableReplicateScript(bean);
		}
		else if (bean.getReplicationMode().equals("tts"))
		{
			script = genTTSReplicateScript(bean);
		}

		//update & return
		if (script != null && script.length() > 0)
		{

			StringBuffer sql = new StringBuffer();
			sql
					.append("PROMPT While executing the script command line make sure to create Database Links or edit the script\n");
			sql.append("---In order to create Database Links, un-comment following lines\n");
			sql.append("---Database Link create begin\n");
			sql.append(getErrorClause(true));
			sql.append(getCreateStrmUserSQL(bean, "---", false, false));
			sql.append("---Database Link create end\n");

			sql.append(script);
			sql.append("\n");
			// append the drops of the directory objects
			appendDropDefaultDirObjectSQL(bean, sql, true);

			return sql.toString();

		}

		return script;
	}

	/**
	 * gen sql for Global replication
	 */
	public String genGlobalReplicateScript(StreamSetupBean bean) throws SQLException, IOException
	{
		StringBuffer sql = new StringBuffer();

		bean.setPerformAction("FALSE");
		//generate for global replicate
		appendMaintainGlobalSql(bean, sql);
		//execute sql on remote database and return sql

		String sqlString = getSqlScriptFromSingleStepAPI(bean, sql.toString());

		// add schema and table exclusions
		if (sqlString != null)
		{
			String exclusionSql = getGlobalExclusionSql(bean);
			if (exclusionSql != null)
			{
				return new StringBuffer().append(sqlString).append("\n").append(exclusionSql)
						.toString();
			}

		}

		return sqlString;
	}

	/*
	 * gen sql for Schema replication
	 */
	public String genSchemaReplicateScript(StreamSetupBean bean) throws SQLException, IOException
	{

		StringBuffer sql = new StringBuffer();
		String exclusionSql = null;

		bean.setPerformAction("FALSE");
		//generate for schema replicate
		appendMaintainSchemaSql(bean, sql);
		//execute sql on remote database and return sql

		String sqlString = getSqlScriptFromSingleStepAPI(bean, sql.toString());

		if (sqlString != null)
		{
			// add table exclusions if applicable
			exclusionSql = getTableExclusionSql(bean);
			if (exclusionSql != null)
			{
				return new StringBuffer().append(sqlString).append("\n").append(exclusionSql)
						.toString();
			}

		}

		return sqlString;

	}

	/*
	* gen sql for Table replication
	*/
	public String genTableReplicateScript(StreamSetupBean bean) throws SQLException, IOException
	{

		StringBuffer sql = new StringBuffer();
		String exclusionSql = null;

		bean.setPerformAction("FALSE");
		//generate for table replicate
		appendMaintainTableSql(bean, sql);
		//execute sql on remote database and return sql

		String sqlString = getSqlScriptFromSingleStepAPI(bean, sql.toString());

		if (sqlString != null)
		{
			// add subset exclusions if applicable
			exclusionSql = getSubsetExclusionSql(bean);
			if (exclusionSql != null)
			{
				return new StringBuffer().append(sqlString).append("\n").append(exclusionSql)
						.toString();
			}

		}

		return sqlString;
	}

	//Create directory obj for every directory on source
	public void createTTSDirObjects(StreamSetupBean bean)
	{

		TTSCommandHandler tts = TTSCommandHandler.getInstance();
		Vector dataFiles = tts.getDataFiles(bean.getEMConnection(), bean.getSelectedTS());

		StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
		if (dataFiles != null && !dataFiles.isEmpty())
		{
			int size = dataFiles.size();

			String dirObjName = "EMStrmTbleSpceDir_";
			for (int i = 0; i < size; i++)
			{
				String name = new StringBuffer().append(dirObjName).append(i).toString();
				String[] dir = (String[]) dataFiles.elementAt(i);
				int lastIndex = dir[1].lastIndexOf("/");
				if (lastIndex == -1)
				{
					lastIndex = dir[1].lastIndexOf("\\");
				}
				String path = dir[1].substring(0, lastIndex);
				try
				{
					handler.createDirectoryObject(bean.getEMConnection(), name, path);
				}
				catch (SQLException se)
				{
					// failures to create the directory object are ignored
				}
			}
		}
	}

	//Drop direcotry objects
	public void appendTTSDirObjectsDropSQL(StreamSetupBean bean, StringBuffer sql, boolean bScript)
	{
		TTSCommandHandler tts = TTSCommandHandler.getInstance();
		Vector dataFiles = tts.getDataFiles(bean.getEMConnection(), bean.getSelectedTS());
		if (dataFiles != null && !dataFiles.isEmpty())
		{
			int size = dataFiles.size();

			String dirObjName = "EMStrmTbleSpceDir_";

			String src_strm_pwd = "&strm_adm_pwd_db1";
			String src_strm_user = "&strm_adm_db1";
			String srcConnectString = "&db1";

			// Else if not script ,change source strmuser, pwd
			if (!bScript)
			{
				if (bean.getEMConnection() != null)
				{
					srcConnectString = getTNSName(bean.getEMConnection());
				}
				if (bean.getSrcStrmUser() != null)
				{
					src_strm_user = bean.getSrcStrmUser();
				}
				if (bean.getSrcStrmPwd() != null)
				{
					src_strm_pwd = bean.getSrcStrmPwd();
				}
			}
			//connect to source strm user
			sql.append(new StringBuffer().append("connect ").append(src_strm_user).append("/")
					.append(src_strm_pwd).append("@").append(srcConnectString).append(";\n")
					.toString());

			for (int i = 0; i < size; i++)
			{
				String name = new StringBuffer().append(dirObjName).append(i).toString();
				sql.append(new StringBuffer().append("drop directory ").append(
						StreamsRemoteHelper.prepForSQL(name, false)).append("; \n").toString());
			}
			sql.append("COMMIT;");
			sql.append("\n");
		}

	}

	// Generate script for TTS
	public String genTTSReplicateScript(StreamSetupBean bean) throws SQLException, IOException
	{

		StringBuffer sql = new StringBuffer();
		String script = null;

		bean.setPerformAction("FALSE");
		//create dir objs for every dir on source
		createTTSDirObjects(bean);
		//generate TTS sql
		appendMaintainTTSSql(bean, sql);
		//execute sql on remote database and return sql
		script = getSqlScriptFromSingleStepAPI(bean, sql.toString());

		// drop obj on source
		if (script != null && script.length() > 0)
		{
			sql = new StringBuffer();
			appendTTSDirObjectsDropSQL(bean, sql, true);
			//Append drop obj sql to setup script
			if (sql != null && sql.length() > 0)
			{
				return new StringBuffer().append(script).append("\n").append(sql.toString())
						.toString();
			}
		}

		return script;
	}

}
