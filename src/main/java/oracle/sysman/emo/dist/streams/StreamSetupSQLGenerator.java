/*
 * Generates SQL*Plus script text for setting up Oracle Streams replication: capture and
 * propagation schema rules at the source, then instantiation SCNs and startup commands. Each
 * public method reads from a StreamSetupBean, which it first prepares through
 * prepareDataForSQLGeneration unless it is already prepared. Each method then appends PL/SQL
 * blocks, each closed by a "/" line, to a StringBuffer. The two schema methods emit at most five
 * schemas per call, starting at a caller-given index, so callers page through the included
 * schemas. The startup method connects to the destination and then the source, and only there uses
 * the stored passwords or substitution variables.
 */
package oracle.sysman.emo.dist.streams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.check.SQLCheckUtil;
import oracle.sysman.emo.dist.streams.tts.TTSCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.sysman.util.logging.log4j.Log4jLogger;

/*
 * Builds SQL scripts for Streams setup.
 */
public class StreamSetupSQLGenerator
{
    static final Log4jLogger s_log = Log4jLogger.getInstance("emo.streams");
    /**
     * Single shared instance; getInstance creates it lazily on the first call, and the public
     * field stays null until then.
     */
    public static StreamSetupSQLGenerator sqlGen = null;

    private StreamSetupSQLGenerator()
    {
    }

    /**
     * Synchronized so that two threads calling at the same time still see only one instance
     * created.
     */
    public static synchronized StreamSetupSQLGenerator getInstance()
    {
        if (sqlGen == null)
        {
            sqlGen = new StreamSetupSQLGenerator();
        }
        return sqlGen;
    }

    ///////////////////////////////////////////////////////////////////////////
    private String canonicalize(String qualifiedName)
    {
        // Splits on dots and reads exactly two tokens, so "A.B.C" yields only A and B, and a name
        // with no dot makes the second nextToken throw NoSuchElementException.
        StringTokenizer st = new StringTokenizer(qualifiedName, ".");
        String schema = StreamsRemoteHelper.prepForSQL(st.nextToken(), true);
        String table = StreamsRemoteHelper.prepForSQL(st.nextToken(), true);
        return new StringBuffer()
            .append(schema)
            .append(".")
            .append(table)
            .toString();
    }    
    ///////////////////////////////////////////////////////////////////////////
    public String getSrcSchemaSQL(PageInfo pageInfo, StreamSetupBean bean,
	    int start)
	{
	    // Emits at most five ADD_SCHEMA_RULES blocks for the capture, taken from the included
	    // schemas beginning at index start, followed by one progress message block.
	    StringBuffer sql = new StringBuffer();

	    // The bean's derived data must be prepared before any getter below is read; this call runs
	    // once, and later calls reuse the prepared state.
	    if (!bean.getPrepareForSQLGeneration())
	    {
        	bean.prepareDataForSQLGeneration(pageInfo);
	    	
	    }

	    String version = bean.getSrcVersion();

	    // With no included schemas a harmless query is returned instead of an empty script, so the
	    // caller still gets a runnable statement.
	    if (!bean.getIncludedSchemas().isEmpty())
	    {
	        int size = bean.getIncludedSchemas().size();

	        int end = 0; /* end = 0 initially */

	        // Caps the batch at five: with 12 schemas and start 10, end is 12 and two blocks are
	        // emitted; with start 5, end is 10. When start is at or past size, no rule blocks are
	        // emitted but the progress message still is.
	        if ((size) < (start + 5))
	        {
	    	    end = size;
	        }
	        else
	        {
	    	    end = start + 5;
	        }

	        for (int i = start; i < end; i++)
	        {
                    sql.append("BEGIN \n");		    
                    sql.append("  DBMS_STREAMS_ADM.ADD_SCHEMA_RULES( \n");
                    sql.append(
        		new StringBuffer()
        		.append("    schema_name        => '")
        		.append(StreamsRemoteHelper.prepForSQL((String) bean.getIncludedSchemas().elementAt(i), true))
        		.append("', \n")
        		.toString());
	            sql.append("    streams_type       => 'capture', \n");
	            sql.append(
        		new StringBuffer()
                        .append("    streams_name       => '")
                        .append(StreamsRemoteHelper.prepForSQL(bean.getCaptureName(), true))
                        .append("', \n")
                        .toString());
                    // An existing capture keeps its own queue owner and name; a new one uses the
                    // source Streams user and the capture name plus "_Q", e.g. STRMADMIN.CAP1_Q.
                    // The suffix is added before prepForSQL, so that call sees the whole queue
                    // name.
                    String qname = null;
                    if (!bean.captureObj.isNew())
                    {
                        qname = new StringBuffer()
                            .append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueOwner(), true))
                            .append(".")
                            .append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueName(), true))
                            .toString();
                    }
                    else
                    {
                        qname = new StringBuffer()
                            .append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(), true))
                            .append(".")
                            .append(
                                StreamsRemoteHelper.prepForSQL(
                                    new StringBuffer()
                                    .append(bean.getCaptureName())
                                    .append("_Q")
                                    .toString()
                                , true)
                            )
                            .toString();                    
                    }
                    sql.append(
                        new StringBuffer()
                        .append("    queue_name         => '")
                        .append(qname)
                        .append("', \n")
                        .toString());
	            // The DML and DDL flags are appended as they are, unquoted, so the bean values
	            // land directly as PL/SQL literals.
	            sql.append(
        		new StringBuffer()
                        .append("    include_dml        => ")
                        .append(bean.getDMLChanges())
                        .append(", \n")
                        .toString());
	            sql.append(
        		new StringBuffer()
                        .append("    include_ddl        => ")
                        .append(bean.getDDLChanges())
                        .append(", \n")
                        .toString());

	            // The version decides which argument closes the call: 10g or later adds
	            // inclusion_rule => true as the last parameter, while older versions end the
	            // argument list at include_tagged_lcr.
	            if (isVersionEqualOrHigherTo10g(version))
	            {
	    	        sql.append("    include_tagged_lcr => false, \n");
	    	        sql.append("    inclusion_rule     => true); \n");	    	
	            }
	            else
	            {
	    	        sql.append("    include_tagged_lcr => false); \n");
	            }

	            sql.append("END; \n");
                    // The lone "/" line makes SQL*Plus execute the preceding PL/SQL block; every
                    // block in this class ends this way.
                    sql.append("/");
		    sql.append("\n");
	        }
                // One progress message follows the whole batch, not each schema; it reports
                // through DBMS_OUTPUT, so it appears only where server output is on.
                sql.append("BEGIN \n");
	        sql.append(
		    new StringBuffer()
		    .append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Configure Schema Rule at the source database ")
		    .append(StreamsRemoteHelper.prepForSQL(bean.getSourceName(), true))
		    .append(". Added schema rules to the positive ruleset of the capture process: ")
		    .append(StreamsRemoteHelper.prepForSQL(bean.getCaptureName(), true))
		    .append(" successfully. ***');\n")
		    .toString());                
                sql.append("END; \n");
                sql.append("/");		    
	        sql.append("\n");
	    }
	    else
	    {
    	        // Returned without a trailing newline, unlike the block scripts.
    	        sql.append("select sysdate from dual;");
	    }
	    
	    return new String(sql);
    }

    ///////////////////////////////////////////////////////////////////////////
    public String getSrcSchemaPropSQL(PageInfo pageInfo, StreamSetupBean bean,
	    int start)
	{
    	// Same batching and preparation as getSrcSchemaSQL, but emits ADD_SCHEMA_PROPAGATION_RULES
    	// blocks for the propagation, one per schema in the five-item window.
    	StringBuffer sql = new StringBuffer();

	    if (!bean.getPrepareForSQLGeneration())
	    {
        	bean.prepareDataForSQLGeneration(pageInfo);
	    	
	    }

    	String version = bean.getSrcVersion();

    	if (!bean.getIncludedSchemas().isEmpty())
    	{
            int size = bean.getIncludedSchemas().size();

            int end = 0; /* end = 0 initially */

            // Window end is the smaller of size and start + 5; e.g. size 3 with start 0 gives end
            // 3.
            if ((size) < (start + 5))
            {
        	end = size;
            }
            else
            {
        	end = start + 5;
            }

            // Declared outside the loop and reused: each iteration first builds the source queue
            // name, then overwrites it with the destination queue name.
            String qname = null;
            
            for (int i = start; i < end; i++)
            {
                sql.append("BEGIN \n");
        	sql.append("  DBMS_STREAMS_ADM.ADD_SCHEMA_PROPAGATION_RULES( \n");
        	sql.append(
        	    new StringBuffer()
        	    .append("   schema_name            => '")
        	    .append(StreamsRemoteHelper.prepForSQL((String) bean.getIncludedSchemas().elementAt(i), true))
        	    .append("', \n")
        	    .toString());
        	sql.append(
        	    new StringBuffer()
        	    .append("    streams_name           => '")
        	    .append(StreamsRemoteHelper.prepForSQL(bean.getPropagateName(), true))
                    .append("', \n")
                    .toString());

                // An existing propagation keeps its recorded source queue; a new one assumes the
                // capture queue that getSrcSchemaSQL names for a new capture (source Streams user
                // and capture name plus "_Q"), so both scripts refer to the same queue.
                if (!bean.propagateObj.isNew())
                {
                    qname = new StringBuffer()
                        .append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueOwner(), true))
                        .append(".")
                        .append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueName(), true))
                        .toString();
                }
                else
                {
                    qname = new StringBuffer()
                        .append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(), true))
                        .append(".")
                        .append(
                            StreamsRemoteHelper.prepForSQL(
                                new StringBuffer()
                                .append(bean.getCaptureName())
                                .append("_Q")
                                .toString()
                            , true)
                        )
                        .toString();                    
                }
        	
                sql.append(
                        new StringBuffer()
                        .append("    source_queue_name      => '")
                        .append(qname)
                        .append("', \n")
                        .toString());

                // The destination name has the form owner.queue@link. For an existing propagation
                // the link is the recorded database link; for a new one it is the destination
                // global name, with the apply name plus "_Q" as the queue. The part after "@" is
                // appended without prepForSQL.
                if (!bean.propagateObj.isNew())
                {
                    qname = new StringBuffer()
                        .append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueOwner(), true))
                        .append(".")
                        .append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueName(), true))
                        .append("@")
                        .append(bean.propagateObj.getDestDBLink())
                        .toString();
                }
                else
                {
                    qname = new StringBuffer()
                        .append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true))
                        .append(".")
                        .append(
                            StreamsRemoteHelper.prepForSQL(
                                new StringBuffer()
                                .append(bean.getApplyName())
                                .append("_Q")
                                .toString()
                            , true)
                        )
                        .append("@").append(bean.getDestGlobalName())
                        .toString();                    
                }
                sql.append(
                        new StringBuffer()
                        .append("    destination_queue_name => '")
                        .append(qname)
                        .append("', \n")
                        .toString());

        	sql.append(new StringBuffer()
                        .append("    include_dml            => ")
                        .append(bean.getDMLChanges())
                        .append(", \n")
                        .toString());
        	sql.append(
        		new StringBuffer()
        		.append("    include_ddl            => ")
        		.append(bean.getDDLChanges())
        		.append(", \n")
        		.toString());

        	// source_database is always passed; on 10g or later inclusion_rule => true follows and
        	// closes the call, otherwise source_database itself closes it.
        	if (isVersionEqualOrHigherTo10g(version))
        	{
    			sql.append(
    			    new StringBuffer()
                    .append("    source_database        => '")
                    .append(StreamsRemoteHelper.prepForSQL(bean.getDBName(), true))
                    .append("', \n")
                    .toString());
    			sql.append("    inclusion_rule         => true );\n");
        	}
        	else
        	{
    			sql.append(
    			    new StringBuffer()
                    .append("    source_database        => '")
                    .append(StreamsRemoteHelper.prepForSQL(bean.getDBName(), true))
                    .append("'); \n")
                    .toString());    				
        	}

                sql.append("END; \n");
                sql.append("/");		    		    
    			sql.append("\n");

            }

            // A single progress block follows the batch, naming the source database and the
            // propagation.
            sql.append("BEGIN \n");
    	    sql.append(
    		    new StringBuffer()
    		    .append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Configured Schema Propagation Rule at the source database ")
    		    .append(StreamsRemoteHelper.prepForSQL(bean.getSourceName(), true))
    		    .append(" for the propagation : ")
    		    .append(StreamsRemoteHelper.prepForSQL(bean.getPropagateName(), true))
    		    .append(" successfully. ***');\n")
    	    .toString());
            sql.append("END; \n");
            sql.append("/");          
    	    sql.append("\n");
    	}
    	else
        {
	    // Placeholder query for an empty schema list, as in getSrcSchemaSQL.
	    sql.append("select sysdate from dual;");
    	}
	    
	    return new String(sql);
	}

    ///////////////////////////////////////////////////////////////////////////
    /*
     * Following function generates script to set the instantiation scn and
     * start apply at destination and capture at source.
     * The argument "isJobSubmitMode" decides whether the known passwords or
     * substitution variables are written into the connect commands.
     */
    public StringBuffer getSaveConstructStartupSQL(PageInfo pageInfo, StreamSetupBean bean, boolean isJobSubmitMode)
    {		
	// Preparation happens first, because the rule-kind checks and the schema and table lists below
	// read prepared bean state.
	if (!bean.getPrepareForSQLGeneration()) {
    		bean.prepareDataForSQLGeneration(pageInfo);
    	}
    	
        /* Get flashback scn and use it as the instantiation scn at destination */
	StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
	// One flashback SCN is read from the source connection and used as the instantiation SCN for
	// every object below, so all of them are instantiated at the same point.
	long flashbackSCN = handler.getFlashbackSCN(bean.getEMConnection());

	/* Get the tnsname of destination database to connect to the destination database */ 
	String connectString = getDestTNSName(bean);

	/* Get the version of the destination database to execute command which is version specific */
	String destVersion = bean.getDestVersion();
	
	// The destination version, not the source version, decides whether the recursive argument is
	// emitted.
	boolean is10g = isVersionEqualOrHigherTo10g(destVersion);


	StringBuffer sql = new StringBuffer();

    // In job submit mode the known passwords are written into the
	// connect commands; otherwise substitution variables are used
	// in their place.
    String strm_pwd_src = bean.getSrcStrmPwd();
	// The bean's passwords are kept only in job submit mode; otherwise the &strm_pwd_src and
	// &strm_pwd_dest substitution variables are written, and SQL*Plus asks for their values when
	// the script runs.
	String strm_pwd_dest = bean.getDestStrmPwd();

    if (false == isJobSubmitMode) {
    	strm_pwd_src = "&strm_pwd_src";
    	strm_pwd_dest = "&strm_pwd_dest";
    }
    
	// The destination connect names the destination Streams user, the password chosen above and
	// the TNS name, so the apply-side steps run against the destination.
	sql.append(new StringBuffer()
        .append("connect ")
	    .append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true))
	    .append("/")
	    .append(strm_pwd_dest)	    
	    .append("@")
	    .append(StreamsRemoteHelper.prepForSQL(connectString, true))
	    .append(";")
	    .toString()
    	);
    sql.append("\n");
    // Lets the DBMS_OUTPUT progress messages print in SQL*Plus.
    sql.append("set serverout on; \n");

    // The rule kinds form an else-if chain, so only one kind of instantiation call is emitted even
    // if several flags are set: global first, then schema, then table. If none is set, only the
    // startup blocks follow.
    if (bean.isGlobalRule())
    {
        // Set Global Instantiation SCN
    	sql.append("BEGIN \n");
        sql.append("DBMS_APPLY_ADM.SET_GLOBAL_INSTANTIATION_SCN(\n ");
		sql.append(new StringBuffer()
				.append("   source_database_name => '")
				.append(StreamsRemoteHelper.prepForSQL(bean.getDBName(), true))
				.append("', \n")
				.toString());
		// On 10g or later, recursive => true is passed, and the closing parenthesis moves after
		// it; older versions close the call right after instantiation_scn.
		if (is10g) {
		    sql.append(new StringBuffer()
					.append("   instantiation_scn    => ")
					.append(flashbackSCN)
					.append(",\n")
					.toString());

				    // For 10g and later, set recursive to true.
				    sql.append("   recursive            => true); \n");
		} else {
		    sql.append(new StringBuffer()
					.append("   instantiation_scn    => ")
					.append(flashbackSCN)
					.append(");\n")
					.toString());
		}		    	
		sql.append("END; \n");		      
		sql.append("/");
		sql.append("\n");    	
        
    }
    else if (bean.isSchemaRule())
    {	
        // Set Schema Instantiation SCN for each schema
    	Vector schemas = bean.getIncludedSchemas();
    	// Unlike the table lists below, the schema Vector has no null guard here and is walked
    	// fully, not in batches of five.
    	for (int i = 0; i < schemas.size(); i++)
    	{			
	    sql.append("BEGIN \n");
	    sql.append("DBMS_APPLY_ADM.SET_SCHEMA_INSTANTIATION_SCN(\n ");
	    sql.append(new StringBuffer()
			    .append("   source_schema_name   => '")
			    .append(StreamsRemoteHelper.prepForSQL((String) schemas.elementAt(i), true))
			    .append("', \n")
			    .toString());
	    sql.append(new StringBuffer()
			    .append("   source_database_name => '")
			    .append(StreamsRemoteHelper.prepForSQL(bean.getDBName(), true))
			    .append("', \n")
			    .toString());


	    if (is10g) {
			sql.append(new StringBuffer()
				.append("   instantiation_scn    => ")
				.append(flashbackSCN)
				.append(",\n")
				.toString());

			    // For 10g and later, set recursive to true.
			    sql.append("   recursive            => true); \n");
	    } else {
			sql.append(new StringBuffer()
				.append("   instantiation_scn    => ")
				.append(flashbackSCN)
				.append("); \n")
				.toString());
	    }		    	

	    sql.append("END; \n");		      
	    sql.append("/");
	    sql.append("\n");            
    	}
    }
    else if (bean.isTableRule())
    {
        // Set Table Instantiation SCN for each table
    	Vector tables = bean.getIncludedTables();
    	// The null check sits in the loop condition, so a null table list emits nothing. Table
    	// calls never get the recursive argument, whatever the version.
    	for (int i = 0; tables != null && i < tables.size(); i++)
    	{				
	    sql.append("BEGIN \n");
	    sql.append("DBMS_APPLY_ADM.SET_TABLE_INSTANTIATION_SCN(\n ");
	    sql.append(new StringBuffer()
			    .append("   source_object_name   => '")
			    .append(StreamsRemoteHelper.prepForSQL((String) tables.elementAt(i), true))
			    .append("', \n")
			    .toString());
	    sql.append(new StringBuffer()
			    .append("   source_database_name => '")
			    .append(StreamsRemoteHelper.prepForSQL(bean.getDBName(), true))
			    .append("', \n")
			    .toString());
	    sql.append(new StringBuffer()
			    .append("   instantiation_scn    => ")
			    .append(flashbackSCN)
			    .append("); \n")
			    .toString());
	    sql.append("END; \n");		      
	    sql.append("/");
	    sql.append("\n");            
    	}

        // Set Table Instantiation SCN for each common_subset table
    	Vector subset = bean.getIncludedSubset();

    	// Subset entries are String arrays; only element 0, the object name, is used here, and it
    	// gets the same table-level call as a plain table.
    	for (int i = 0; subset != null && i < subset.size(); i++)
    	{				
    	    String[] data = (String[])subset.elementAt(i);
    	    sql.append("BEGIN \n");
    	    sql.append("DBMS_APPLY_ADM.SET_TABLE_INSTANTIATION_SCN(\n ");
    	    sql.append(new StringBuffer()
    			    .append("   source_object_name   => '")
    			    .append(StreamsRemoteHelper.prepForSQL(data[0], true))
    			    .append("', \n")
    			    .toString());
    	    sql.append(new StringBuffer()
    			    .append("   source_database_name => '")
    			    .append(StreamsRemoteHelper.prepForSQL(bean.getDBName(), true))
    			    .append("', \n")
    			    .toString());
    	    sql.append(new StringBuffer()
    			    .append("   instantiation_scn    => ")
    			    .append(flashbackSCN)
    			    .append("); \n")
    			    .toString());
    	    sql.append("END; \n");		      
    	    sql.append("/");
    	    sql.append("\n");			
    	}
    }


    // Get status of apply server of destination database, start the apply if it is
	// not already started
	sql.append("DECLARE \n");
	// The apply block reads the apply's status and calls START_APPLY only when it is not ENABLED,
	// so running the script against an apply that is already enabled does not start it again. If
	// no row matches the apply name, SELECT INTO raises NO_DATA_FOUND.
	sql.append("   v_started number; \n");
	sql.append("BEGIN \n");
	sql.append("SELECT DECODE(status, 'ENABLED', 1, 0) INTO v_started \n");
	sql.append(
	    new StringBuffer()
	    .append(" FROM DBA_APPLY where apply_name = '")
	    .append(StreamsRemoteHelper.prepForSQL(bean.getApplyName(), true))
	    .append("'; \n")
	    .toString()
	    );

	// DECODE has mapped every status other than ENABLED to 0, so a disabled or aborted apply is
	// also started here.
	sql.append(" if (v_started = 0) then \n");

	// Start apply server
	sql.append(
	    new StringBuffer()
	    .append("  DBMS_APPLY_ADM.START_APPLY(apply_name => '")
	    .append(StreamsRemoteHelper.prepForSQL(bean.getApplyName(), true))
	    .append("'); \n")
	    .toString()
	    );

	sql.append(" end if; \n");

	// End check apply status, start apply
	sql.append("END; \n");
	sql.append("/");
	// The source connect that follows has no "@" part, so it reaches whatever database SQL*Plus
	// connects to by default; the apply is started before the capture.
	sql.append("\n");

	/* Connect to source database to start capture */
	sql.append(new StringBuffer()
		.append("connect ")
		.append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(), true))
		.append("/").append(strm_pwd_src)		
		.append("; \n")
		.toString()
        );
	sql.append("\n");
	// Enables progress output again for the session opened by the second connect.
	sql.append("set serverout on; \n");

	// Get status of capture process of source database, start the capture if it is
	// not already started
	sql.append("DECLARE \n");
	sql.append("   v_started number; \n");
	sql.append("BEGIN \n");
	// Same status check as for the apply, run against DBA_CAPTURE with the capture name, so
	// START_CAPTURE runs only when the capture is not ENABLED.
	sql.append("SELECT DECODE(status, 'ENABLED', 1, 0) INTO v_started \n");
	sql.append(
	    new StringBuffer()
	    .append(" FROM DBA_CAPTURE where CAPTURE_NAME = '")
	    .append(StreamsRemoteHelper.prepForSQL(bean.getCaptureName(), true))
	    .append("'; \n")
	    .toString()
	    );

	sql.append(" if (v_started = 0) then \n");

	// Start capture
	sql.append(
	    new StringBuffer()
	    .append("  DBMS_CAPTURE_ADM.START_CAPTURE(capture_name => '")
	    .append(StreamsRemoteHelper.prepForSQL(bean.getCaptureName(), true))
	    .append("'); \n")
	    .toString()
	    );

	sql.append(" end if; \n");

	// End check capture status, start capture

	sql.append("END; \n");
	sql.append("/");
	sql.append("\n");

	// Print progress message	
	sql.append("BEGIN \n");
	// The closing message names the capture, the source database and the apply; it is emitted
	// unconditionally at the end of the script.
	sql.append(
	    new StringBuffer()
	    .append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Started the capture process ")
	    .append(StreamsRemoteHelper.prepForSQL(bean.getCaptureName(), true))
	    .append(" at source database ")
	    .append(StreamsRemoteHelper.prepForSQL(bean.getSourceName(), true))
	    .append(" and the apply process ")
	    .append(StreamsRemoteHelper.prepForSQL(bean.getApplyName(), true))
	    .append(" at the destination database successfully. ***');\n")
	    .toString()
	    );
	sql.append("END; \n");
	sql.append("/");
	sql.append("\n");

	// Returned as a StringBuffer rather than a String, unlike the two schema methods, so the
	// caller gets the buffer that was built.
	return sql;
    }

    ///////////////////////////////////////////////////////////////////////////


  public StringBuffer getSaveExportImportScript(PageInfo pageInfo, StreamSetupBean bean, boolean isJobSubmitMode)
  {
    if (!bean.getPrepareForSQLGeneration())
      bean.prepareDataForSQLGeneration(pageInfo);

    StreamSetupCommandHandler commandHandler = StreamSetupCommandHandler.getInstance();
    long flashbackSCN = commandHandler.getFlashbackSCN(bean.getEMConnection());
    String fileNamePart = "StreamImport_";
    long millis = System.currentTimeMillis();
    String dumpFileName = (new StringBuffer()).append(fileNamePart).append(millis).append(".dmp").toString();
    String logFileName = (new StringBuffer()).append(fileNamePart).append(millis).append(".log").toString();
    String fullDumpFileName = (new StringBuffer()).append(fileNamePart).append(millis).toString();
    String dstConnectionDescr = (new StringBuffer()).append("(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=")
      .append(bean.destDescriptor.getHostName()).append(")(PORT=").append(bean.destDescriptor.getPort())
      .append(")))(CONNECT_DATA=(").append(bean.retToken()).append("=").append(bean.destDescriptor.getServiceName())
      .append(")(server=DEDICATED)))").toString();
    StringBuffer newExportImportScript = new StringBuffer();
    String strm_pwd_dest = bean.getDestStrmPwd();
    if (!isJobSubmitMode)
    	strm_pwd_dest = "&strm_pwd_dest"; 
    newExportImportScript.append((new StringBuffer()).append("connect ").append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true)).append("/").append(strm_pwd_dest)
      .append("@").append(StreamsRemoteHelper.prepForSQL(dstConnectionDescr, true)).append(";").toString());
    newExportImportScript.append("\n");
    newExportImportScript.append("set serverout on; \n");

    newExportImportScript.append("execute dbms_output.enable(50000);\n");
    newExportImportScript.append("DECLARE \n");
    newExportImportScript.append("  handle1 number; \n");
    newExportImportScript.append("  ind number; \n");
    newExportImportScript.append("  percent_done number; \n");
    newExportImportScript.append("  job_state VARCHAR2(30); \n");
    newExportImportScript.append("  le ku$_LogEntry; \n");
    newExportImportScript.append("  js ku$_JobStatus; \n");
    newExportImportScript.append("  jd ku$_JobDesc; \n");
    newExportImportScript.append("  sts ku$_Status; \n");
    newExportImportScript.append("BEGIN   \n");
    newExportImportScript.append("  handle1 := DBMS_DATAPUMP.OPEN('IMPORT',");
    if (bean.isSchemaRule())
      newExportImportScript.append((new StringBuffer()).append("'SCHEMA', '").append(bean.getDBName())
      .append("'); \n").toString());
    else
    if (bean.isGlobalRule())
      newExportImportScript.append((new StringBuffer()).append("'FULL', '").append(bean.getDBName())
      .append("'); \n").toString());
    else
    if (bean.isTableRule())
      newExportImportScript.append((new StringBuffer()).append("'TABLE','").append(bean.getDBName())
      .append("'); \n").toString());
    newExportImportScript.append((new StringBuffer()).append("  DBMS_DATAPUMP.ADD_FILE(handle1, '").append(logFileName)
      .append("', '").append(bean.getDestDirectoryObject())
      .append("', '',  DBMS_DATAPUMP.KU$_FILE_TYPE_LOG_FILE); \n").toString());
    if (bean.isSchemaRule()) {
      StringBuffer schemalist = new StringBuffer();
      Vector data = bean.getIncludedSchemas();
      int listSize = data.size();
      for (int i = 0; i < listSize; i++) {
        schemalist.append("''");
        schemalist.append((String)data.elementAt(i));
        schemalist.append("''");
        if (i < listSize - 1)
          schemalist.append(",");
      }
      newExportImportScript.append((new StringBuffer()).append("   DBMS_DATAPUMP.METADATA_FILTER(handle1, 'SCHEMA_EXPR', 'IN (").append(schemalist.toString()).append(")'); ").toString());
    }
    if (bean.isTableRule()) {
      StringBuffer tablelist = new StringBuffer();
      StringBuffer ownerlist = new StringBuffer();
      String owner = new String();
      Vector vIncTables = bean.getIncludeTableDataSource().getTables();
      int nIncTables = vIncTables.size();
      for (int i = 0; i < nIncTables; i++) {
        String table = (String)vIncTables.elementAt(i);
        int periodIndex = table.lastIndexOf(".");
        owner = table.substring(0, periodIndex);
        if (ownerlist.indexOf("''" + owner + "''") < 0)
          ownerlist.append(ownerlist.length() > 0 ? "," : "").append("''").append(owner).append("''");
        String obj = table.substring(periodIndex + 1, table.length());
        tablelist.append("''");
        tablelist.append(obj);
        tablelist.append("''");
        if (i < nIncTables - 1)
          tablelist.append(",");
      }

      Vector subData = bean.getIncludedSubset();
      nIncTables = subData.size();
      if (vIncTables.size() > 0 && nIncTables > 0)
        tablelist.append(",");
      for (int i = 0; i < nIncTables; i++) {
        String arrayData[] = (String[])subData.elementAt(i);
        String table = arrayData[0];
        int periodIndex = table.lastIndexOf(".");
        owner = table.substring(0, periodIndex);
        if (ownerlist.indexOf("''" + owner + "''") < 0)
          ownerlist.append(ownerlist.length() > 0 ? "," : "").append("''").append(owner).append("''");
        String obj = table.substring(periodIndex + 1, table.length());
        tablelist.append("''");
        tablelist.append(obj);
        tablelist.append("''");
        if (i < nIncTables - 1)
          tablelist.append(",");
      }

      newExportImportScript.append("\n");
      newExportImportScript.append((new StringBuffer()).append("   DBMS_DATAPUMP.METADATA_FILTER(handle1, 'SCHEMA_EXPR', 'IN (").append(ownerlist.toString()).append(")'); ").toString());
      newExportImportScript.append("\n");
      newExportImportScript.append((new StringBuffer()).append("   DBMS_DATAPUMP.METADATA_FILTER(handle1, 'NAME_EXPR', 'IN (").append(tablelist.toString()).append(")'); ").toString());
    }
    newExportImportScript.append("\n");
    if (bean.getCopyData()) {
      newExportImportScript.append("  DBMS_DATAPUMP.SET_PARAMETER(handle1, 'INCLUDE_METADATA', 1); \n");
    } else {
      newExportImportScript.append("  DBMS_DATAPUMP.SET_PARAMETER(handle1, 'INCLUDE_METADATA', 1); \n");
      newExportImportScript.append("  DBMS_DATAPUMP.DATA_FILTER(handle1, 'INCLUDE_ROWS', 0); \n");
    }
    newExportImportScript.append((new StringBuffer()).append("  DBMS_DATAPUMP.SET_PARAMETER(handle1, 'FLASHBACK_SCN', ").append(flashbackSCN).append("); \n").toString());
    newExportImportScript.append("  DBMS_DATAPUMP.START_JOB(handle1);  \n");
    newExportImportScript.append("  percent_done :=0; \n");
    newExportImportScript.append("  job_state := 'UNDEFINED'; \n");
    newExportImportScript.append("  while (job_state != 'COMPLETED') and (job_state != 'STOPPED') loop \n");
    newExportImportScript.append("  dbms_datapump.get_status(handle1, dbms_datapump.ku$_status_job_error + dbms_datapump.ku$_status_job_status + dbms_datapump.ku$_status_wip,-1,job_state,sts); \n");
    newExportImportScript.append("  js := sts.job_status; \n");
    newExportImportScript.append("  if js.percent_done != percent_done \n");
    newExportImportScript.append("  then \n");
    newExportImportScript.append("     dbms_output.put_line('*** Job percent done = ' || to_char(js.percent_done)); \n");
    newExportImportScript.append("     percent_done := js.percent_done; \n");
    newExportImportScript.append("  end if; \n");
    newExportImportScript.append("  if(bitand(sts.mask, dbms_datapump.ku$_status_wip) != 0) \n");
    newExportImportScript.append("  then \n");
    newExportImportScript.append("    le := sts.wip; \n");
    newExportImportScript.append("  else \n");
    newExportImportScript.append("     if(bitand(sts.mask,dbms_datapump.ku$_status_job_error) != 0) \n");
    newExportImportScript.append("     then \n");
    newExportImportScript.append("       le := sts.error; \n");
    newExportImportScript.append("     else \n");
    newExportImportScript.append("       le := null; \n");
    newExportImportScript.append("     end if; \n");
    newExportImportScript.append("  end if; \n");
    newExportImportScript.append("  if le is not null \n");
    newExportImportScript.append("  then \n");
    newExportImportScript.append("    ind := le.FIRST; \n");
    newExportImportScript.append("    while ind is not null loop \n");
    newExportImportScript.append("      dbms_output.put_line(le(ind).LogText); \n");
    newExportImportScript.append("      ind := le.NEXT(ind); \n");
    newExportImportScript.append("    end loop; \n");
    newExportImportScript.append("  end if; \n");
    newExportImportScript.append("  end loop; \n");
    newExportImportScript.append("  dbms_output.put_line('Job has completed'); \n");
    newExportImportScript.append("  dbms_output.put_line('Final job state = ' || job_state); \n");
    newExportImportScript.append("  dbms_datapump.detach(handle1); \n");
    newExportImportScript.append("END;   \n");
    newExportImportScript.append("/");
    newExportImportScript.append("\n");

    if (!bean.getIncludedSubset().isEmpty()) {
      for (int i = 0; i < bean.getIncludedSubset().size(); i++) {
        String subset[] = (String[])bean.getIncludedSubset().get(i);

        // create the subset rules
        newExportImportScript.append("BEGIN \n");
        newExportImportScript.append("  DBMS_STREAMS_ADM.ADD_SUBSET_RULES( \n");
        newExportImportScript.append((new StringBuffer()).append("    table_name         => '").append(canonicalize(subset[0])).
          append("', \n").toString());
        newExportImportScript.append((new StringBuffer()).append("    dml_condition      => '").append(escapeQuotes(subset[1]))
          .append("', \n").toString());
        newExportImportScript.append("    streams_type       => 'apply', \n");
        newExportImportScript.append((new StringBuffer()).append("    streams_name       => '").append(StreamsRemoteHelper.prepForSQL(bean.getApplyName(), true)).append("', \n").toString());
        if (!bean.applyObj.isNew()) {
          newExportImportScript.append((new StringBuffer()).append("    queue_name         => '").append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueOwner(), true)).append(".")
            .append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueName(), true)).append("', \n").toString());
        } else {
          newExportImportScript.append((new StringBuffer()).append("   queue_name         => '").append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true)).append(".")
          .append(StreamsRemoteHelper.prepForSQL(bean.getApplyName() + "_Q", true)).append("', \n").toString());
        }
        newExportImportScript.append((new StringBuffer()).append("    source_database    => '").append(bean.getDBName())
          .append("', \n").toString());
        newExportImportScript.append("    include_tagged_lcr => false); \n");
        newExportImportScript.append("END; \n");
        newExportImportScript.append("/");
        newExportImportScript.append("\n");
      }
    }
  
    return newExportImportScript;
  }


  public StringBuffer getSaveExportImportScript9i(PageInfo pageInfo, StreamSetupBean bean, boolean isJobSubmitMode)
  {
    if (!bean.getPrepareForSQLGeneration())
      bean.prepareDataForSQLGeneration(pageInfo);

    StreamSetupCommandHandler commandHandler = StreamSetupCommandHandler.getInstance();
    long flashbackSCN = commandHandler.getFlashbackSCN(bean.getEMConnection());

    String fileNamePart = "StreamImport_";
    long millis = System.currentTimeMillis();
    String dumpFileName = (new StringBuffer()).append(fileNamePart).append(millis).append(".dmp").toString();
    String logFileName = (new StringBuffer()).append(fileNamePart).append(millis).append(".log").toString();
    String fullDumpFileName = (new StringBuffer()).append(fileNamePart).append(millis).toString();

    String srcDirectoryLocation = null;
    String destDirectoryLocation = null;
    try
    {
      srcDirectoryLocation = commandHandler.getDirectoryPath(bean.getEMConnection(), bean.getSourceDirectoryObject());
      destDirectoryLocation = commandHandler.getDirectoryPath(commandHandler.getDestConnection(bean, pageInfo),
          bean.getDestDirectoryObject());
    }
    catch (SQLException sqex)
    {
      if (s_log.isDebugEnabled())
        s_log.debug("Error getting source & destination directory objects path : " +sqex.toString());
      if (srcDirectoryLocation == null)
        throw new IllegalStateException("Error getting source directory object path : " + sqex.toString(), sqex);
    }

    int periodIndex = -1;
    String fileSep = null;  

    periodIndex = srcDirectoryLocation.lastIndexOf("/");

    String impCmd = "";
    String expCmd = "";

    // no forward slash in the source directory path: treat it as a Windows path
    if (periodIndex == -1)
    {
      fileSep = "\\";
      impCmd = (new StringBuffer()).append("%ORACLE_HOME%").append(fileSep).append("bin").append(fileSep).append("imp")
      .toString();
      expCmd = (new StringBuffer())
      .append("%ORACLE_HOME%").append(fileSep).append("bin").append(fileSep).append("exp").toString();
    }
    else
    {
      fileSep = "/";
      impCmd = (new StringBuffer()).append("$ORACLE_HOME").append(fileSep).append("bin").append(fileSep).append("imp")
      .toString();
      expCmd = (new StringBuffer()).append("$ORACLE_HOME").append(fileSep).append("bin").append(fileSep).append("exp")
      .toString();
    }
    
    boolean endsWithFS = srcDirectoryLocation.endsWith(fileSep);
    String fullDumpPath = null;
    String fullLogPath = null;
    if(endsWithFS)
    {
      fullDumpPath = (new StringBuffer()).append(srcDirectoryLocation).append(dumpFileName).toString();
      fullLogPath = (new StringBuffer()).append(srcDirectoryLocation).append(logFileName).toString();
    }
    else
    {
      fullDumpPath = (new StringBuffer()).append(srcDirectoryLocation).append(fileSep).append(dumpFileName).toString();
      fullLogPath = (new StringBuffer()).append(srcDirectoryLocation).append(fileSep).append(logFileName).toString();
    }
    
    String connectString = getDestTNSName(bean);
    String src_conn_string = getTNSName(bean.getEMConnection());

    StringBuffer newExportImportScript = new StringBuffer();

    //sql plus command line takes in ampersands
    String strm_src_pwd = bean.getSrcStrmPwd();
    String strm_src_pwd_exp = (new StringBuffer()).append("/").append(bean.getSrcStrmPwd()).toString();
    String strm_dest_pwd_imp = (new StringBuffer()).append("/").append(bean.getDestStrmPwd()).toString();
    if(!isJobSubmitMode)
    {
    	strm_src_pwd = "&strm_pwd_src";
    	strm_src_pwd_exp = "/&strm_pwd_src";
    	strm_dest_pwd_imp = "/&strm_pwd_dest";
    }

    newExportImportScript.append((new StringBuffer()).append("connect ").append(bean.getSrcStrmUser()).append("/")
      .append(strm_src_pwd).append(";\n").toString());

    if (bean.isGlobalRule()) {
      newExportImportScript.append((new StringBuffer()).append("host ").append(expCmd).append(" USERID=")
        .append(bean.getSrcStrmUser()).append(strm_src_pwd_exp).append(" FILE=")
        .append(fullDumpPath).append(" LOG=").append(fullLogPath).toString());
      
      newExportImportScript.append(" FULL=Y GRANTS=Y OBJECT_CONSISTENT=Y");
      newExportImportScript.append((new StringBuffer()).append(" FLASHBACK_SCN=").append(flashbackSCN).toString());
      if (bean.getCopyData())
        newExportImportScript.append(" ROWS=Y ");
      else
        newExportImportScript.append(" ROWS=N");
      newExportImportScript.append("\n\n\n");

      newExportImportScript.append((new StringBuffer()).append("host ").append(impCmd).append(" USERID=").append(bean.getDestStrmUser())
        .append(strm_dest_pwd_imp).append("@").append(bean.getDestGlobalName()).append(" FULL=Y FILE=")
        .append(fullDumpPath).append(" LOG=")
        .append(fullLogPath).toString());
      if (bean.getCopyData())
        newExportImportScript.append(" ROWS=Y IGNORE=Y GRANTS=Y COMMIT=Y");
      else
        newExportImportScript.append(" ROWS=N IGNORE=Y GRANTS=Y COMMIT=Y");
      newExportImportScript.append(" CONSTRAINTS=Y STREAMS_CONFIGURATION=Y STREAMS_INSTANTIATION=Y");
      newExportImportScript.append("\n");
    } else
    if (bean.isSchemaRule()) {
      newExportImportScript.append((new StringBuffer()).append("host ").append(expCmd).append(" USERID=").append(bean.getSrcStrmUser())
        .append(strm_src_pwd_exp).append(" FILE=")
        .append(fullDumpPath).append(" LOG=").append(fullLogPath).toString());
      newExportImportScript.append((new StringBuffer()).append(" GRANTS=Y OBJECT_CONSISTENT=Y FLASHBACK_SCN=")
        .append(flashbackSCN).toString());
      newExportImportScript.append(" OWNER=");
      for (int i = 0; i < bean.getIncludedSchemas().size(); i++) {
        newExportImportScript.append((String)bean.getIncludedSchemas().get(i));
        if (i < bean.getIncludedSchemas().size() - 1)
          newExportImportScript.append(",");
      }

      if (bean.getCopyData())
        newExportImportScript.append(" ROWS=Y INDEXES=Y");
      else
        newExportImportScript.append(" ROWS=N INDEXES=Y");
      newExportImportScript.append("\n\n");

      newExportImportScript.append((new StringBuffer()).append("host ").append(impCmd).append(" USERID=").append(bean.getDestStrmUser())
        .append(strm_dest_pwd_imp).append("@").append(bean.getDestGlobalName()).
        append(" FILE=").append(fullDumpPath).append(" LOG=")
        .append(fullLogPath).toString());
      newExportImportScript.append(" FULL=Y CONSTRAINTS=Y IGNORE=Y GRANTS=Y COMMIT=Y");
      if (bean.getCopyData())
        newExportImportScript.append(" ROWS=Y");
      else
        newExportImportScript.append(" ROWS=N");
      newExportImportScript.append(" STREAMS_CONFIGURATION=N STREAMS_INSTANTIATION=Y");
      newExportImportScript.append("\n");
    } else
    if (bean.isTableRule()) {
      newExportImportScript.append((new StringBuffer()).append("host ").append(expCmd).append(" USERID=").append(bean.getSrcStrmUser())
        .append(strm_src_pwd_exp).append(" FILE=")
        .append(fullDumpPath).append(" LOG=").append(fullLogPath).toString());
      newExportImportScript.append(" GRANTS=Y OBJECT_CONSISTENT=Y INDEXES=Y TABLES=");
      Vector vIncTables = bean.getIncludeTableDataSource().getTables();
      for (int i = 0; i < vIncTables.size(); i++) {
        newExportImportScript.append(canonicalize((String)vIncTables.get(i)));
        if (i < vIncTables.size() - 1)
          newExportImportScript.append(",");
      }

      if (bean.getCopyData())
        newExportImportScript.append(" ROWS=Y");
      else
        newExportImportScript.append(" ROWS=N");
      newExportImportScript.append("\n\n");

      newExportImportScript.append((new StringBuffer()).append("host ").append(impCmd).append(" USERID=").append(bean.getDestStrmUser())
        .append(strm_dest_pwd_imp).append("@").append(bean.getDestGlobalName()).
        append(" FILE=").append(fullDumpPath).append(" LOG=")
        .append(fullLogPath).toString());
      newExportImportScript.append(" FULL=Y CONSTRAINTS=Y IGNORE=Y GRANTS=Y COMMIT=Y");
      if (bean.getCopyData())
        newExportImportScript.append(" ROWS=Y");
      else
        newExportImportScript.append(" ROWS=N");
      newExportImportScript.append(" STREAMS_CONFIGURATION=Y STREAMS_INSTANTIATION=Y");
      newExportImportScript.append("\n");
    }

    newExportImportScript.append("\n");

    if (!bean.getIncludedSubset().isEmpty()) {
      newExportImportScript.append((new StringBuffer()).append("connect ").append(bean.getDestStrmUser())
        .append(strm_dest_pwd_imp).append("@").append(connectString).append("\n").toString());

      for (int i = 0; i < bean.getIncludedSubset().size(); i++) {
        String subset[] = (String[])bean.getIncludedSubset().get(i);

        // create the subset rules
        newExportImportScript.append("BEGIN \n");
        newExportImportScript.append("  DBMS_STREAMS_ADM.ADD_SUBSET_RULES( \n");
        newExportImportScript.append((new StringBuffer()).append("    table_name         => '").append(canonicalize(subset[0])).
          append("', \n").toString());
        newExportImportScript.append((new StringBuffer()).append("    dml_condition      => '").append(escapeQuotes(subset[1]))
          .append("', \n").toString());
        newExportImportScript.append("    streams_type       => 'apply', \n");
        newExportImportScript.append((new StringBuffer()).append("    streams_name       => '").append(StreamsRemoteHelper.prepForSQL(bean.getApplyName(), true)).append("', \n").toString());
        if (!bean.applyObj.isNew()) {
          newExportImportScript.append((new StringBuffer()).append("    queue_name         => '").append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueOwner(), true)).append(".")
            .append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueName(), true)).append("', \n").toString());
        } else {
          newExportImportScript.append((new StringBuffer()).append("   queue_name         => '").append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true)).append(".")
          .append(StreamsRemoteHelper.prepForSQL(bean.getApplyName() + "_Q", true)).append("', \n").toString());
        }
        newExportImportScript.append((new StringBuffer()).append("    source_database    => '").append(bean.getDBName())
          .append("', \n").toString());
        newExportImportScript.append("    include_tagged_lcr => false); \n");
        newExportImportScript.append("END; \n");
        newExportImportScript.append("/");
        newExportImportScript.append("\n");
      }

    }

    return newExportImportScript;
  }

  private static String escapeQuotes(String value)
  {
    if (value == null)
      return value;
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      sb.append(c);
      if (c == '\'')
        sb.append('\'');
    }
    return sb.toString();
  }


/*
 * Builds the text of a SQL*Plus script that starts the Streams apply process at the destination
 * and then the capture process at the source, taking names, users and passwords from a
 * StreamSetupBean. The bean's data is prepared first if it has not been already. The script is
 * assembled in order into one buffer: optional password prompts, a connection and start block for
 * apply, then a connection and start block for capture. A separate helper reads the major database
 * version from a dotted version string.
 */
/**
 * Functions to generate the SQL for Streams Setup
 */
  public String getSaveConstructStartupSQL9i(PageInfo aPageInfo, 
                                             StreamSetupBean aBean, 
                                             boolean isJobSubmittedMode)
  {    
    // Preparation runs only when the bean reports it has not been done, so repeated calls reuse
    // the prepared data.
    if (!aBean.getPrepareForSQLGeneration())
      aBean.prepareDataForSQLGeneration(aPageInfo);
    
    // Get the flashback SCN
    StreamSetupCommandHandler aHandler = StreamSetupCommandHandler.getInstance();
    aHandler.getFlashbackSCN(aBean.getEMConnection());

    String aDestTNSName = getDestTNSName(aBean);

    //construct "startup" action
    StringBuffer lCommSBuff = new StringBuffer();

    String strm_pwd_src = aBean.getSrcStrmPwd();
    String strm_pwd_dest = aBean.getDestStrmPwd();
    
    // Outside job mode, SQL*Plus asks for both passwords with hidden input, and the connect
    // strings use the substitution variables instead of the bean's passwords. In job mode, the
    // bean's passwords go into the script text as they are.
    if(!isJobSubmittedMode)
    {
      lCommSBuff.append(" ACCEPT strm_pwd_src PROMPT 'Enter Password of Streams Admin \"" +
                        aBean.getSrcStrmUser() + "\" at Source : ' HIDE  \n");
      lCommSBuff.append(" ACCEPT strm_pwd_dest PROMPT 'Enter Password of Streams Admin \"" +
                        aBean.getDestStrmUser() + "\" at Destination : ' HIDE  \n");
      strm_pwd_src  = "&strm_pwd_src";
      strm_pwd_dest = "&strm_pwd_dest";
    }

     // Start Apply and Capture
    lCommSBuff.append("connect "+
                  StreamsRemoteHelper.prepForSQL(aBean.getDestStrmUser(), true) +
                      "/"+ strm_pwd_dest + "@" +
                      StreamsRemoteHelper.prepForSQL(aDestTNSName, true)+";");
    lCommSBuff.append("\n");      

    //Generate PL/SQL block to start Apply process.
    lCommSBuff.append("DECLARE \n");
    lCommSBuff.append("   v_started number; \n");
    lCommSBuff.append("BEGIN \n");
    // DECODE yields 1 only for status ENABLED, so the process is started only when it is not
    // already enabled. If no row matches the name, SELECT INTO raises NO_DATA_FOUND.
    lCommSBuff.append("SELECT DECODE(status, 'ENABLED', 1, 0) INTO v_started \n");
    lCommSBuff.append(" FROM DBA_APPLY where apply_name = '" +
                        StreamsRemoteHelper.prepForSQL(aBean.getApplyName(), true) + 
                        "'; \n");
    lCommSBuff.append(" if (v_started = 0) then \n");
    lCommSBuff.append("  DBMS_APPLY_ADM.START_APPLY(apply_name => '"+
                                  StreamsRemoteHelper.prepForSQL(
                                  aBean.getApplyName(), true) + 
                                  "'); \n");
    lCommSBuff.append(" end if; \n");
    lCommSBuff.append("END; \n");
    // A lone slash makes SQL*Plus run the preceding PL/SQL block.
    lCommSBuff.append("/");

    lCommSBuff.append("\n");

    // Start Capture
    lCommSBuff.append("connect "+
                          StreamsRemoteHelper.prepForSQL(aBean.getSrcStrmUser(), true) +
                          "/"+strm_pwd_src+"; \n");

    lCommSBuff.append("\n");

    //Generate PL/SQL block to start Capture process.
    lCommSBuff.append("set serverout on; \n");
    lCommSBuff.append("DECLARE \n");
    lCommSBuff.append("   v_started number; \n");
    lCommSBuff.append("BEGIN \n");
    lCommSBuff.append("SELECT DECODE(status, 'ENABLED', 1, 0) INTO v_started \n");
    lCommSBuff.append(" FROM DBA_CAPTURE where CAPTURE_NAME = '" +
                        StreamsRemoteHelper.prepForSQL(aBean.getCaptureName(), true) + 
                        "'; \n");
    lCommSBuff.append(" if (v_started = 0) then \n");
    lCommSBuff.append("  DBMS_CAPTURE_ADM.START_CAPTURE(capture_name => '"+
                 StreamsRemoteHelper.prepForSQL(aBean.getCaptureName(), true) + 
                 "'); \n");
    lCommSBuff.append(" end if; \n");
    lCommSBuff.append("END; \n");
    lCommSBuff.append("/");
    lCommSBuff.append("\n");

    return (new String(lCommSBuff));
  }
  

  /**
   * @param version Database version (e.g., "9.2.0.4")
   * @return true if version is 10.0.0.0 or later
   */
  public boolean isVersionEqualOrHigherTo10g(String version)
  {
    boolean is10g = false;
    String firstBit = "";
    StringTokenizer st = new StringTokenizer(version, ".");
    if (st.hasMoreTokens())
    {
      firstBit = st.nextToken();
    }
    int ver = Integer.parseInt(firstBit);
    if (ver >= 10)
      is10g = true;
    return is10g;
  }

  // ============================================================================================
  //               P U B L I C    M E T H O D S
  // ============================================================================================

  /**
   * Entry point of Constructing streams objects for source or destination databases
   *
   * @param pi oracle.sysman.emSDK.svlt.PageInfo  PageInfo Object
   * @param sb StreamSetupBean                    TaskWizard Bean for Constructing Capture Objects in Source
   * @param isJobSubmitMode boolean               Will Set to True if streams setup is submitted through Job System
   * @return StringBuffer
   */
  public StringBuffer getSaveConstructSetupSQL(PageInfo pi,
                                               StreamSetupBean sb,
                                               boolean isJobSubmitMode)
  {
    StringBuffer sSql = new StringBuffer();
    if(!sb.getPrepareForSQLGeneration())
      sb.prepareDataForSQLGeneration(pi);

    String srcVersion = sb.getSrcVersion();
    String dstVersion = sb.getDestVersion();

    String connectString = "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=" + sb.destDescriptor.getHostName() + ")(PORT="
                              + sb.destDescriptor.getPort() + ")))(CONNECT_DATA=(SID="+ sb.destDescriptor.getServiceName() + ")(server=DEDICATED)))";

    
    StreamSetupCommandHandler ch = StreamSetupCommandHandler.getInstance();

    // if the queue relationship does not validate, the existing user gets a new queue
    try
    {      
      ch.validateQueueRelationship(pi,  sb.getEMConnection(),sb, sb.getCaptureName(), sb.getPropagateName(), sb.getApplyName(), true);
    }
    catch(AdminObjectException ex)
    {      
      sb.setOldUserNewQueue(true);
    }
    
    int cnt = 0;
    String src_sys_pwd  = sb.getSrcSYSPwd();
    String src_strm_pwd = sb.getSrcStrmPwd();

    String dest_sys_pwd  = sb.getDestSYSPwd();
    String dest_strm_pwd = sb.getDestStrmPwd();

    sSql.append("set echo on;\n");

    if(!isJobSubmitMode)
    {
      if(sb.getCreateSrcStrmUser())
      {
        sSql.append(" ACCEPT dba_pwd_src PROMPT 'Enter Password of user \"" + sb.getSrcSYSUser() +
                    "\" to create Streams Admin at Source : ' HIDE  \n");
        sSql.append(" ACCEPT strm_pwd_src PROMPT 'Enter Password of Streams Admin \"" + sb.getSrcStrmUser() +
                    "\" to be created at Source : ' HIDE  \n");
        cnt = 3;
      }
      else
      {
        sSql.append(" ACCEPT strm_pwd_src PROMPT 'Enter Password of Streams Admin \"" + sb.getSrcStrmUser() +
                    "\" at Source : ' HIDE  \n");
        cnt = 2;
      }

      if(sb.getCreateDestStrmUser())
      {
        sSql.append(" ACCEPT dba_pwd_dest PROMPT 'Enter Password of user \"" + sb.getDestSYSUser() +
                    "\" to create Streams Admin at Destination : ' HIDE  \n");
        sSql.append(" ACCEPT strm_pwd_dest PROMPT 'Enter Password of Streams Admin \"" + sb.getDestStrmUser() +
                    "\" to be created at Destination : ' HIDE \n");
      }
      else
      {
        sSql.append(" ACCEPT strm_pwd_dest PROMPT 'Enter Password of Streams Admin \"" + sb.getDestStrmUser() +
                    "\" at Destination : ' HIDE  \n");
      }

      src_sys_pwd   = "&dba_pwd_src";
      src_strm_pwd  = "&strm_pwd_src";
      dest_sys_pwd  = "&dba_pwd_dest";
      dest_strm_pwd = "&strm_pwd_dest";
    }

    // Create Streams administrator user at Source
    if(sb.getCreateSrcStrmUser())
    {
      //connect to source database
      if(sb.getSrcSYSUser().equalsIgnoreCase("sys"))
        sSql.append("connect " + StreamsRemoteHelper.prepForSQL(sb.getSrcSYSUser(), true) + "/" + src_sys_pwd + " as SYSDBA;\n");
      else
        sSql.append("connect " + StreamsRemoteHelper.prepForSQL(sb.getSrcSYSUser(), true) + "/" + src_sys_pwd + ";\n");

      // source version not starting with "1"
      if(!srcVersion.startsWith("1"))
      {
        String[][] aqadmArray = { { "ENQUEUE_ANY"         , "false" },
                                  { "DEQUEUE_ANY"         , "false" },
                                  { "MANAGE_ANY"          , "true"} };

        String[][] ruleadmArray = { { "DBMS_RULE_ADM.CREATE_RULE_SET_OBJ"           ,"true"},
                                    { "DBMS_RULE_ADM.CREATE_RULE_OBJ"               ,"true"},
                                    { "DBMS_RULE_ADM.CREATE_EVALUATION_CONTEXT_OBJ" ,"true"},
                                    { "DBMS_RULE_ADM.CREATE_ANY_RULE_SET"           ,"true"},
                                    { "DBMS_RULE_ADM.ALTER_ANY_RULE_SET"            ,"true"},
                                    { "DBMS_RULE_ADM.EXECUTE_ANY_RULE_SET"          ,"true"},
                                    { "DBMS_RULE_ADM.CREATE_ANY_RULE"               ,"true"},
                                    { "DBMS_RULE_ADM.ALTER_ANY_RULE"                ,"true"},
                                    { "DBMS_RULE_ADM.EXECUTE_ANY_RULE"              ,"true"},
                                    { "DBMS_RULE_ADM.EXECUTE_ANY_EVALUATION_CONTEXT","true"}};

        boolean exists = ch.checkLogMnrTS(sb.getEMConnection(),"LOGMNRTS");
        if(!exists)
        {
          sSql.append("ALTER DATABASE ADD SUPPLEMENTAL LOG DATA(PRIMARY KEY, UNIQUE INDEX) COLUMNS; \n");
          sSql.append("ALTER SYSTEM SWITCH LOGFILE; \n");
          sSql.append("CREATE TABLESPACE LOGMNRTS DATAFILE 'logmnrts_92.dbf' SIZE 25M REUSE AUTOEXTEND ON MAXSIZE UNLIMITED; \n");
          sSql.append("BEGIN \n");
          sSql.append(" DBMS_LOGMNR_D.SET_TABLESPACE('LOGMNRTS'); \n");
          sSql.append("END; \n");
          sSql.append("/");
          sSql.append("\n");
        }

        // Create Streams Administrator user at Source

        sSql.append("create user " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + " identified by " + src_strm_pwd + ";");
        sSql.append("\n");
        sSql.append("grant CONNECT, RESOURCE, AQ_ADMINISTRATOR_ROLE, DBA to  " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + "; \n");

        // run the subsequent grants for newly created capture and propagate owner
        sSql.append("grant SELECT ANY DICTIONARY to  " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + "; \n");
        sSql.append("grant EXECUTE ON sys. dbms_aq to  " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + "; \n");
        sSql.append("grant EXECUTE ON sys. dbms_aqadm to  " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + "; \n");

        for(int x = 0; x < aqadmArray.length; x++)
        {
          String[] data = aqadmArray[x];
          sSql.append("BEGIN \n");
          sSql.append("  DBMS_AQADM.GRANT_SYSTEM_PRIVILEGE( \n");
          sSql.append("    privilege => '" + data[0] + "', \n");
          sSql.append("    grantee => '" + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + "', \n");
          sSql.append("    admin_option => " + data[1] + "); \n");
          sSql.append("END; \n");
          sSql.append("/");
          sSql.append("\n");
        }

        sSql.append("BEGIN \n");
        sSql.append("  DBMS_AQADM.GRANT_TYPE_ACCESS( \n");
        sSql.append("    user_name => '" + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + "'); \n");
        sSql.append("END; \n");
        sSql.append("/");
        sSql.append("\n");

        for(int y = 0; y < ruleadmArray.length; y++)
        {
          String[] data = ruleadmArray[y];
          sSql.append("BEGIN \n");
          sSql.append("  DBMS_RULE_ADM.GRANT_SYSTEM_PRIVILEGE( \n");
          sSql.append("    privilege => " + data[0] + ", \n");
          sSql.append("    grantee => '" + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + "', \n");
          sSql.append("    grant_option => " + data[1] + "); \n");
          sSql.append("END; \n");
          sSql.append("/");
          sSql.append("\n");
        }

        sSql.append("BEGIN \n");
        sSql.append("  DBMS_RULE_ADM.GRANT_OBJECT_PRIVILEGE( \n");
        sSql.append("    privilege   => DBMS_RULE_ADM.EXECUTE_ON_EVALUATION_CONTEXT, \n");
        sSql.append("    object_name => 'SYS.STREAMS$_EVALUATION_CONTEXT', \n");
        sSql.append("    grantee => '" + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + "', \n");
        sSql.append("    grant_option => false); \n");
        sSql.append("END; \n");
        sSql.append("/");
        sSql.append("\n");

        sSql.append("grant EXECUTE ON sys.dbms_capture_adm to  " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + "; \n");
        sSql.append("grant EXECUTE ON sys.dbms_apply_adm to  " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + "; \n");
        sSql.append("grant EXECUTE ON sys.dbms_rule_adm to  " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + "; \n");
        sSql.append("grant SELECT_CATALOG_ROLE to  " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + "; \n");
        sSql.append("grant EXECUTE ON sys.dbms_streams_adm to  " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + "; \n");
        sSql.append("grant ALL PRIVILEGES to  " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + "; \n");
        sSql.append("COMMIT; \n");
        
        //try to connect as streams admin and any grants to the same should go thereafter
        sSql.append("connect  " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + "/" + src_strm_pwd + ";");
        sSql.append("\n");
      }
      else
      {
        sSql.append("create user " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + " identified by " + src_strm_pwd + ";");
        sSql.append("\n");
        sSql.append("grant DBA, IMP_FULL_DATABASE, EXP_FULL_DATABASE to  " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + "; \n");
        sSql.append("BEGIN \n");
        sSql.append("  DBMS_STREAMS_AUTH.GRANT_ADMIN_PRIVILEGE( \n");
        sSql.append("    grantee => '" + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + "', \n");
        sSql.append("    grant_privileges => true); \n");
        sSql.append("END; \n");
        sSql.append("/");
        sSql.append("\n");

        //try to connect as streams admin and any grants to the same should go thereafter
        sSql.append("connect " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + "/" + src_strm_pwd + ";\n");
      }

      // creating database link from source to destination
      sSql.append("CREATE DATABASE LINK " + sb.getDestGlobalName() + " connect to  " +
                  StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + " identified by " + dest_strm_pwd);

      sSql.append(" using");
      sSql.append(" '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=" +
                  sb.destDescriptor.getHostName() + ")(PORT=" +
                  sb.destDescriptor.getPort() + ")))");
      sSql.append("(CONNECT_DATA=(SID=" +
                  sb.destDescriptor.getServiceName() + ")(server=DEDICATED)))';");
      sSql.append("\n");

      // creates queue table as well as the queue associated with it at source
      sSql.append("BEGIN \n");
      sSql.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
      sSql.append("    queue_table => '" + StreamsRemoteHelper.prepForSQL(sb.getCaptureName() + "_QT", true) + "', \n");
      sSql.append("    queue_name  => '" + StreamsRemoteHelper.prepForSQL(sb.getCaptureName() + "_Q", true) + "', \n");
      sSql.append("    queue_user  => '" + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + "'); \n");
      sSql.append("END; \n");
      sSql.append("/");
      sSql.append("\n");
      sSql.append("grant select on AQ$"+ sb.getCaptureName() +"_QT to dbsnmp; \n");
      
      sSql.append("COMMIT;");
      sSql.append("\n");
    }
    else
    {
      //streams admin on source already exists
      //connect to source database
      sSql.append("connect   " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + "/" + src_strm_pwd +
                  ";");
      sSql.append("\n");

      // drop the dblink if already exist.
      //creating database link from source to destination
      sSql.append("DROP DATABASE LINK " + sb.getDestGlobalName() + ";\n");
      sSql.append("CREATE DATABASE LINK " + sb.getDestGlobalName() + " connect to  " +
                  StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + " identified by " + dest_strm_pwd);
      sSql.append(" using");
      sSql.append(" '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=" +
                  sb.destDescriptor.getHostName() + ")(PORT=" +
                  sb.destDescriptor.getPort() + ")))");
      sSql.append("(CONNECT_DATA=(SID=" +
                  sb.destDescriptor.getServiceName() + ")(server=DEDICATED)))';");
      sSql.append("\n");

      if(sb.getOldUserNewQueue())       // create the queue for the existing user
      {
       sSql.append("BEGIN \n");
       sSql.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
       sSql.append("    queue_table => '" + StreamsRemoteHelper.prepForSQL(sb.getCaptureName() + "_QT", true) + "', \n");
       sSql.append("    queue_name  => '" + StreamsRemoteHelper.prepForSQL(sb.getCaptureName() + "_Q", true) + "', \n");
       sSql.append("    queue_user  => '" + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + "'); \n");
       sSql.append("END; \n");
       sSql.append("/");
       sSql.append("\n");
      }
    }
    sSql.append("\n");

    // Preparing for capture and propagation process at source

    // The following ADD_TABLE_RULES procedure adds positive rules to the capture process,
    // specifying the table rule condition not to capture any tagged LCR's
    if(sb.isTableRule())         // if Table Level rule is selected
    {
      Vector vIncTables = sb.getIncludeTableDataSource().getTables();
      if(vIncTables.size() > 0)
      {
        for(int i = 0; i < vIncTables.size(); i++)
        {
          sSql.append("BEGIN \n");
          sSql.append("  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n");
          sSql.append("    table_name         => '" +
                      canonicalize((String)vIncTables.elementAt(i)) + "', \n");
          sSql.append("    streams_type       => 'capture', \n");
          sSql.append("    streams_name       => '" + StreamsRemoteHelper.prepForSQL(sb.getCaptureName(), true) +
                      "', \n");
          String qname = null;
          if(!sb.captureObj.isNew())   //If user has selected an existing capture object i.e; Query Object is populated
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.captureObj.getQueueOwner(), true) + "." +
                    StreamsRemoteHelper.prepForSQL(sb.captureObj.getQueueName(), true);
          }
          else //User has passed and new capture object for creation, queue would have some defaults
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + "." +
                    StreamsRemoteHelper.prepForSQL((sb.getCaptureName() + "_Q"), true);
          }
          sSql.append("    queue_name         => '" + qname + "', \n");
          sSql.append("    include_dml        => " + sb.getDMLChanges() + ", \n");
          sSql.append("    include_ddl        => " + sb.getDDLChanges() + ", \n");
          if(!srcVersion.startsWith("1"))
          {
            sSql.append("    include_tagged_lcr => false); \n");
          }
          else
          {
            sSql.append("    include_tagged_lcr => false, \n");
            sSql.append("    inclusion_rule => true); \n");
          }
          sSql.append("END; \n");
          sSql.append("/");
          sSql.append("\n");

          // The following ADD_TABLE_PROPAGATION_RULES procedure adds positive rules to the
          // propagation, specifying the table rule condition not to capture any tagged LCR's.
          sSql.append("BEGIN \n");
          sSql.append("  DBMS_STREAMS_ADM.ADD_TABLE_PROPAGATION_RULES( \n");
          sSql.append("    table_name             => '" + canonicalize((String)vIncTables.elementAt(i)) + "', \n");
          sSql.append("    streams_name           => '" + StreamsRemoteHelper.prepForSQL(sb.getPropagateName(), true) + "', \n");
          if(!sb.propagateObj.isNew())
          {
            qname =  StreamsRemoteHelper.prepForSQL(sb.propagateObj.getSourceQueueOwner(), true) + "." +
                     StreamsRemoteHelper.prepForSQL(sb.propagateObj.getSourceQueueName(), true);
          }
          else
          {
            qname =  StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + "." +
                     StreamsRemoteHelper.prepForSQL((sb.getCaptureName() + "_Q"), true);
          }
          sSql.append("    source_queue_name      => '" + qname + "', \n");
          if(!sb.propagateObj.isNew())
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.propagateObj.getDestQueueOwner(), true) + "." +
                    StreamsRemoteHelper.prepForSQL(sb.propagateObj.getDestQueueName(), true)+"@" +
                    sb.propagateObj.getDestDBLink();
          }
          else
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true) + "." +
                    StreamsRemoteHelper.prepForSQL((sb.getApplyName() + "_Q"), true) + "@" +
                    sb.getDestGlobalName();
          }
          sSql.append("    destination_queue_name      => '" + qname + "', \n");
          sSql.append("    include_dml            => " + sb.getDMLChanges() + ", \n");
          sSql.append("    include_ddl            => " + sb.getDDLChanges() + ", \n");
          if(!srcVersion.startsWith("1"))
            sSql.append("    source_database        => '" + sb.getDBName() + "'); \n");
          else
          {
            sSql.append("    source_database        => '" + sb.getDBName() + "', \n");
            sSql.append("    inclusion_rule         => true); \n");
          }
          sSql.append("END; \n");
          sSql.append("/");
          sSql.append("\n");
        }
      }

      // Subset based rules adds a rule which has captures only subset of data of a table.
      if(!sb.getIncludedSubset().isEmpty()) // if any user added Subset based rule in UI is preset
      {
        for(int i = 0; i < sb.getIncludedSubset().size(); i++)
        {
          String data[] = (String[])sb.getIncludedSubset().get(i);
          sSql.append("BEGIN \n");
          sSql.append("  DBMS_STREAMS_ADM.ADD_SUBSET_RULES( \n");
          sSql.append("    table_name         => '" + canonicalize(data[0]) + "', \n");
          sSql.append("    dml_condition      => '" + escapeLiteral(data[1]) + "', \n");
          sSql.append("    streams_type       => 'capture', \n");
          sSql.append("    streams_name       => '" +
                      StreamsRemoteHelper.prepForSQL(sb.getCaptureName(), true) + "', \n");
          String qname = null;
          if(!sb.captureObj.isNew())   //If user has selected an existing capture object i.e; Query Object is populated
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.captureObj.getQueueOwner(), true) + "." +
                    StreamsRemoteHelper.prepForSQL(sb.captureObj.getQueueName(), true);

          }
          else //User has passed and new capture object for creation, queue would have some defaults
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + "." +
                    StreamsRemoteHelper.prepForSQL((sb.getCaptureName() + "_Q"), true);

          }
          sSql.append("    queue_name         => '" + qname + "', \n");
          sSql.append("    include_tagged_lcr => false); \n");
          sSql.append("END; \n");
          sSql.append("/");
          sSql.append("\n");

          sSql.append("BEGIN \n");
          sSql.append("  DBMS_STREAMS_ADM.ADD_SUBSET_PROPAGATION_RULES( \n");
          sSql.append("    table_name             => '" + canonicalize(data[0]) + "', \n");
          sSql.append("    dml_condition          => '" + escapeLiteral(data[1]) + "', \n");
          sSql.append("    streams_name           => '" + StreamsRemoteHelper.prepForSQL(sb.getPropagateName(), true) + "', \n");
          if(!sb.propagateObj.isNew())
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.propagateObj.getSourceQueueOwner(), true) + "." +
                    StreamsRemoteHelper.prepForSQL(sb.propagateObj.getSourceQueueName(), true);
          }
          else
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true)+"."+
                    StreamsRemoteHelper.prepForSQL((sb.getCaptureName()+"_Q"), true);
          }
          sSql.append("    source_queue_name      => '" + qname + "', \n");
          if(!sb.propagateObj.isNew())
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.propagateObj.getDestQueueOwner(), true) + "." +
                    StreamsRemoteHelper.prepForSQL(sb.propagateObj.getDestQueueName(), true)+"@" +
                    sb.propagateObj.getDestDBLink();
          }
          else
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true) + "." +
                    StreamsRemoteHelper.prepForSQL((sb.getApplyName() + "_Q"), true) + "@" +
                    sb.getDestGlobalName();
          }
          sSql.append("    destination_queue_name => '" + qname + "', \n");
          sSql.append("    source_database        => '" + sb.getDBName() + "', \n");
          sSql.append("    include_tagged_lcr     => false); \n");
          sSql.append("END; \n");
          sSql.append("/");
          sSql.append("\n");

        }
      }
      sSql.append("COMMIT;");
      sSql.append("\n");
    }

    // schema level changes
    if(sb.isSchemaRule())     // if user has added any schema level rule
    {
      if(!sb.getIncludedSchemas().isEmpty())
      {
        for(int i = 0; i < sb.getIncludedSchemas().size(); i++)
        {
          sSql.append("BEGIN \n");
          sSql.append("  DBMS_STREAMS_ADM.ADD_SCHEMA_RULES( \n");
          sSql.append("    schema_name        => '" + StreamsRemoteHelper.prepForSQL((String)sb.getIncludedSchemas().elementAt(i), true) + "', \n");
          sSql.append("    streams_type       => 'capture', \n");
          sSql.append("    streams_name       => '" + StreamsRemoteHelper.prepForSQL(sb.getCaptureName(), true) + "', \n");
          String qname = null;
          if(!sb.captureObj.isNew())   //If user has selected an existing capture object i.e; Query Object is populated
          {
            qname =  StreamsRemoteHelper.prepForSQL(sb.captureObj.getQueueOwner(), true)+"."+
                     StreamsRemoteHelper.prepForSQL(sb.captureObj.getQueueName(), true);
          }
          else        //User has passed and new capture object for creation, queue would have some defaults
          {
            qname =  StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true)+"."+
                     StreamsRemoteHelper.prepForSQL(sb.getCaptureName()+"_Q", true);
          }
          sSql.append("    queue_name         => '" + qname + "', \n");
          sSql.append("    include_dml        => " + sb.getDMLChanges() + ", \n");
          sSql.append("    include_ddl        => " + sb.getDDLChanges() + ", \n");
          if(!srcVersion.startsWith("1"))
            sSql.append("    include_tagged_lcr => false); \n");
          else
          {
            sSql.append("    include_tagged_lcr => false, \n");
            sSql.append("    inclusion_rule     => true); \n");
          }
          sSql.append("END; \n");
          sSql.append("/");
          sSql.append("\n");

          sSql.append("BEGIN \n");
          sSql.append("  DBMS_STREAMS_ADM.ADD_SCHEMA_PROPAGATION_RULES( \n");
          sSql.append("   schema_name            => '" + StreamsRemoteHelper.prepForSQL((String)sb.getIncludedSchemas().elementAt(i), true) + "', \n");
          sSql.append("   streams_name           => '" + StreamsRemoteHelper.prepForSQL(sb.getPropagateName(), true) + "', \n");
          if(!sb.propagateObj.isNew())
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.propagateObj.getSourceQueueOwner(), true) + "." +
                    StreamsRemoteHelper.prepForSQL(sb.propagateObj.getSourceQueueName(), true);
          }
          else
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + "." +
                    StreamsRemoteHelper.prepForSQL((sb.getCaptureName() + "_Q"), true);
          }
          sSql.append("    source_queue_name      => '" + qname + "', \n");
          if(!sb.propagateObj.isNew())
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.propagateObj.getDestQueueOwner(), true) + "." +
                    StreamsRemoteHelper.prepForSQL(sb.propagateObj.getDestQueueName(), true)+"@" +
                    sb.propagateObj.getDestDBLink();
          }
          else
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true) + "." +
                    StreamsRemoteHelper.prepForSQL((sb.getApplyName() + "_Q"), true) + "@" +
                    sb.getDestGlobalName();
          }
          sSql.append("    destination_queue_name => '" + qname + "', \n");
          sSql.append("    include_dml            => " + sb.getDMLChanges() + ", \n");
          sSql.append("    include_ddl            => " + sb.getDDLChanges() + ", \n");
          if(!srcVersion.startsWith("1"))
            sSql.append("    source_database        => '" + sb.getDBName() + "'); \n");
          else
          {
            sSql.append("    source_database        => '" + sb.getDBName() + "', \n");
            sSql.append("    inclusion_rule           => true); \n");
          }
          sSql.append("END; \n");
          sSql.append("/");
          sSql.append("\n");
        }
      }
      sSql.append("COMMIT;");
      sSql.append("\n");
    }

    if(sb.isGlobalRule())
    {
      sSql.append("BEGIN \n");
      sSql.append("  DBMS_STREAMS_ADM.ADD_GLOBAL_RULES( \n");
      sSql.append("    streams_type => 'capture', \n");
      sSql.append("    streams_name => '" + StreamsRemoteHelper.prepForSQL(sb.getCaptureName(),true) + "', \n");
      if(!sb.captureObj.isNew())   //If user has selected an existing capture object i.e; Query Object is populated
      {
        sSql.append("    queue_name => '" +
                    StreamsRemoteHelper.prepForSQL(sb.captureObj.getQueueOwner(),true) + "." +
                    StreamsRemoteHelper.prepForSQL(sb.captureObj.getQueueName(),true) + "', \n");
      }
      else        //User has passed and new capture object for creation, queue would have some defaults
      {

        sSql.append("    queue_name => '" +
                StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(),true) + "." +
                StreamsRemoteHelper.prepForSQL(sb.getCaptureName()+"_Q",true) + "', \n");
      }
      sSql.append("    include_dml => " + sb.getDMLChanges() + ", \n");
      sSql.append("    include_ddl => " + sb.getDDLChanges() + ", \n");
      sSql.append("    include_tagged_lcr => false, \n");
      if(!srcVersion.startsWith("1"))
        sSql.append("    source_database => NULL); \n");
      else
      {
        sSql.append("    source_database => NULL, \n");
        sSql.append("    inclusion_rule  => true); \n");
      }
      sSql.append("END; \n");
      sSql.append("/");
      sSql.append("\n");

      sSql.append("BEGIN \n");
      sSql.append("  DBMS_STREAMS_ADM.ADD_GLOBAL_PROPAGATION_RULES( \n");
      sSql.append("    streams_name => '" + StreamsRemoteHelper.prepForSQL(sb.getPropagateName(), true) + "', \n");
      if(!sb.propagateObj.isNew())
      {
        sSql.append("    source_queue_name => '" +
                    StreamsRemoteHelper.prepForSQL(sb.propagateObj.getSourceQueueOwner(), true) + "." +
                    StreamsRemoteHelper.prepForSQL(sb.propagateObj.getSourceQueueName(), true) + "', \n");
      }
      else
      {
        sSql.append("    source_queue_name => '" +
                    StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + "." +
                    StreamsRemoteHelper.prepForSQL((sb.getCaptureName() + "_Q"), true) + "', \n");//  default
      }
      if(!sb.propagateObj.isNew())
      {
        sSql.append("    destination_queue_name => '" +
                    StreamsRemoteHelper.prepForSQL(sb.propagateObj.getDestQueueOwner(), true) + "." +
                    StreamsRemoteHelper.prepForSQL(sb.propagateObj.getDestQueueName(), true)+"@" +
                    sb.propagateObj.getDestDBLink() + "', \n");
      }
      else
      {
        sSql.append("    destination_queue_name => '" +
                    StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true) + "." +
                    StreamsRemoteHelper.prepForSQL((sb.getApplyName() + "_Q"), true) + "@" +
                    sb.getDestGlobalName() + "', \n");
      }
      sSql.append("    include_dml => " + sb.getDMLChanges() + ", \n");
      sSql.append("    include_ddl => " + sb.getDDLChanges() + ", \n");
      if(!srcVersion.startsWith("1"))
        sSql.append("    source_database => '" + sb.getDBName() + "'); \n");
      else
      {
        sSql.append("    source_database => '" + sb.getDBName() + "', \n");
        sSql.append("    inclusion_rule  => true); \n");
      }
      sSql.append("END; \n");
      sSql.append("/");
      sSql.append("\n");
      sSql.append("COMMIT;");
      sSql.append("\n");

    }

    // Preparing for Apply Process at target
    if(sb.getCreateDestStrmUser())  //if user has selected to create new Streams Administrator
    {
      //connect to destination database
      connectString = "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=" +
                      sb.destDescriptor.getHostName() + ")(PORT=" +
                      sb.destDescriptor.getPort() + ")))" +
                      "(CONNECT_DATA=(SID=" +
                      sb.destDescriptor.getServiceName() + ")(server=DEDICATED)))";
      if(!dstVersion.startsWith("1"))
      {
        String[][] aqadmArray = { { "ENQUEUE_ANY"    , "false" },
                                  { "DEQUEUE_ANY"    , "false" },
                                  { "MANAGE_ANY"     , "true"} };

        String[][] ruleadmArray = { { "DBMS_RULE_ADM.CREATE_RULE_SET_OBJ"           ,"true"},
                                    { "DBMS_RULE_ADM.CREATE_RULE_OBJ"               ,"true"},
                                    { "DBMS_RULE_ADM.CREATE_EVALUATION_CONTEXT_OBJ" ,"true"},
                                    { "DBMS_RULE_ADM.CREATE_ANY_RULE_SET"           ,"true"},
                                    { "DBMS_RULE_ADM.ALTER_ANY_RULE_SET"            ,"true"},
                                    { "DBMS_RULE_ADM.EXECUTE_ANY_RULE_SET"          ,"true"},
                                    { "DBMS_RULE_ADM.CREATE_ANY_RULE"               ,"true"},
                                    { "DBMS_RULE_ADM.ALTER_ANY_RULE"                ,"true"},
                                    { "DBMS_RULE_ADM.EXECUTE_ANY_RULE"              ,"true"},
                                    { "DBMS_RULE_ADM.EXECUTE_ANY_EVALUATION_CONTEXT","true"}};
        if(sb.getDestSYSUser().equalsIgnoreCase("sys"))
          sSql.append("connect   " + StreamsRemoteHelper.prepForSQL(sb.getDestSYSUser()) + "/" + dest_sys_pwd + "@"+ StreamsRemoteHelper.prepForSQL(connectString, true) + " as SYSDBA;\n");
        else
          sSql.append("connect   " + StreamsRemoteHelper.prepForSQL(sb.getDestSYSUser()) + "/" + dest_sys_pwd + "@"+ StreamsRemoteHelper.prepForSQL(connectString, true) +";\n");

        sSql.append("create user  " + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + " identified by " +
                    dest_strm_pwd + ";");
        sSql.append("\n");
        sSql.append("grant CONNECT, RESOURCE, AQ_ADMINISTRATOR_ROLE, DBA to  "+ StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + "; \n");
        sSql.append("grant SELECT ANY DICTIONARY to  "+ StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + "; \n");
        sSql.append("grant EXECUTE ON sys. dbms_aq to  "+ StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + "; \n");
        sSql.append("grant EXECUTE ON sys. dbms_aqadm to  "+ StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + "; \n");

        for(int x = 0; x < aqadmArray.length; x++)
        {
          String[] data = aqadmArray[x];
          sSql.append("BEGIN \n");
          sSql.append("  DBMS_AQADM.GRANT_SYSTEM_PRIVILEGE( \n");
          sSql.append("    privilege => '" + data[0] + "', \n");
          sSql.append("    grantee => '" + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true)+ "', \n");
          sSql.append("    admin_option => " + data[1] + "); \n");
          sSql.append("END; \n");
          sSql.append("/");
          sSql.append("\n");
        }

        sSql.append("BEGIN \n");
        sSql.append("  DBMS_AQADM.GRANT_TYPE_ACCESS( \n");
        sSql.append("    user_name => '"+ StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true) + "'); \n");
        sSql.append("END; \n");
        sSql.append("/");
        sSql.append("\n");

        for(int y = 0; y < ruleadmArray.length; y++)
        {
          String[] data = ruleadmArray[y];
          sSql.append("BEGIN \n");
          sSql.append("  DBMS_RULE_ADM.GRANT_SYSTEM_PRIVILEGE( \n");
          sSql.append("    privilege => " + data[0] + ", \n");
          sSql.append("    grantee => '" + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true) + "', \n");
          sSql.append("    grant_option => " + data[1] + "); \n");
          sSql.append("END; \n");
          sSql.append("/");
          sSql.append("\n");
        }

        sSql.append("BEGIN \n");
        sSql.append("  DBMS_RULE_ADM.GRANT_OBJECT_PRIVILEGE( \n");
        sSql.append("    privilege   => DBMS_RULE_ADM.EXECUTE_ON_EVALUATION_CONTEXT, \n");
        sSql.append("    object_name => 'SYS.STREAMS$_EVALUATION_CONTEXT', \n");
        sSql.append("    grantee => '" + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true) + "', \n");
        sSql.append("    grant_option => false); \n");
        sSql.append("END; \n");
        sSql.append("/");
        sSql.append("\n");

        sSql.append("grant EXECUTE ON sys.dbms_capture_adm to  " + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + "; \n");
        sSql.append("grant EXECUTE ON sys.dbms_apply_adm to  " + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + "; \n");
        sSql.append("grant EXECUTE ON sys.dbms_rule_adm to  " + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + "; \n");
        sSql.append("grant SELECT_CATALOG_ROLE to  " + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + "; \n");
        sSql.append("grant EXECUTE ON sys.dbms_streams_adm to  " + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + "; \n");
        sSql.append("grant ALL PRIVILEGES to  " + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + "; \n");
      }
      else
      {
        if(sb.getDestSYSUser().equalsIgnoreCase("sys"))
          sSql.append("connect " + StreamsRemoteHelper.prepForSQL(sb.getDestSYSUser(), true) + "/" + dest_sys_pwd + "@"+ StreamsRemoteHelper.prepForSQL(connectString, true) +" as SYSDBA;\n");
        else
          sSql.append("connect " + StreamsRemoteHelper.prepForSQL(sb.getDestSYSUser(), true) + "/" + dest_sys_pwd + "@"+ StreamsRemoteHelper.prepForSQL(connectString, true) +";\n");

        sSql.append("create user " + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true) + " identified by " + dest_strm_pwd + ";");
        sSql.append("\n");
        sSql.append("grant DBA, IMP_FULL_DATABASE, EXP_FULL_DATABASE to  " + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + "; \n");
        sSql.append("BEGIN \n");
        sSql.append("  DBMS_STREAMS_AUTH.GRANT_ADMIN_PRIVILEGE( \n");
        sSql.append("    grantee => '" + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true) + "', \n");
        sSql.append("    grant_privileges => true); \n");
        sSql.append("END; \n");
        sSql.append("/");
        sSql.append("\n");
      }
      sSql.append("COMMIT;");
      sSql.append("\n");

      //try to connect as streams administrator to destination and any further statements should go from there
      sSql.append("connect " + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + "/" + dest_strm_pwd + "@"+ StreamsRemoteHelper.prepForSQL(connectString, true) + ";\n");
      sSql.append("\n");

      // creating database link from destination to source
      sSql.append("CREATE DATABASE LINK " + sb.getDBName() + " connect to " +
                  StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + " identified by " + src_strm_pwd + "");

      sSql.append(" using");
      sSql.append(" '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=" +
                  sb.sourceDescriptor.getHostName() + ")(PORT=" +
                  sb.sourceDescriptor.getPort() + ")))");
      sSql.append("(CONNECT_DATA=(SID=" +
                  sb.sourceDescriptor.getServiceName() + ")(server=DEDICATED)))';");
      sSql.append("\n");


      // queue table and the queue at the destination for apply process
      sSql.append("BEGIN \n");
      sSql.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
      sSql.append("    queue_table => '" + StreamsRemoteHelper.prepForSQL(sb.getApplyName() + "_QT", true) + "', \n");
      sSql.append("    queue_name  => '" + StreamsRemoteHelper.prepForSQL(sb.getApplyName() + "_Q", true) + "', \n");
      sSql.append("    queue_user  => '" + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true) + "'); \n");
      sSql.append("END; \n");
      sSql.append("/");
      sSql.append("\n");
      sSql.append("grant select on AQ$" + sb.getApplyName() +"_QT to dbsnmp;\n");
    }
    else  //user has not selected to create a new Streams Administrator
    {
      sSql.append("connect " + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + "/" + dest_strm_pwd + "@"+ StreamsRemoteHelper.prepForSQL(connectString, true) + ";");
      sSql.append("\n");

      // drop the dblink if already exist.
      // creating database link from dest to source
      sSql.append("DROP DATABASE LINK " + sb.getDBName() + ";\n");
      sSql.append("CREATE DATABASE LINK " + sb.getDBName() + " connect to " +
                  StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + " identified by " + src_strm_pwd + "");
      sSql.append(" using");
      sSql.append(" '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=" +
                  sb.sourceDescriptor.getHostName() + ")(PORT=" +
                  sb.sourceDescriptor.getPort() + ")))");
      sSql.append("(CONNECT_DATA=(SID=" +
                  sb.sourceDescriptor.getServiceName() + ")(server=DEDICATED)))';");
      sSql.append("\n");

      if(sb.getOldUserNewQueue())       // create the queue for the existing user
      {
       sSql.append("BEGIN \n");
       sSql.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
       sSql.append("    queue_table => '" + StreamsRemoteHelper.prepForSQL(sb.getApplyName() + "_QT", true) + "', \n");
       sSql.append("    queue_name  => '" + StreamsRemoteHelper.prepForSQL(sb.getApplyName() + "_Q", true) + "', \n");
       sSql.append("    queue_user  => '" + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true) + "'); \n");
       sSql.append("END; \n");
       sSql.append("/");
       sSql.append("\n");
       sSql.append("grant select on AQ$" + sb.getApplyName() +"_QT to dbsnmp;\n");
      }
      
    }
    if(sb.isGlobalRule())
    {
      sSql.append("BEGIN \n");
      sSql.append("  DBMS_STREAMS_ADM.ADD_GLOBAL_RULES( \n");
      sSql.append("    streams_type => 'apply', \n");
      sSql.append("    streams_name => '" + StreamsRemoteHelper.prepForSQL(sb.getApplyName(), true) + "', \n");
      if(!sb.applyObj.isNew())   //If user has selected an existing apply object i.e; Query Object is populated
      {
        sSql.append("    queue_name => '" +
                    StreamsRemoteHelper.prepForSQL(sb.applyObj.getQueueOwner(), true) + "." +
                    StreamsRemoteHelper.prepForSQL(sb.applyObj.getQueueName(), true) + "', \n");
      }
      else      //User has passed and new apply object for creation, queue would have some defaults
      {
        sSql.append("    queue_name => '" +
                    StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(),true) + "." +
                    StreamsRemoteHelper.prepForSQL(sb.getApplyName() + "_Q",true) + "', \n");
      }
      sSql.append("    include_dml => " + sb.getDMLChanges() + ", \n");
      sSql.append("    include_ddl => " + sb.getDDLChanges() + ", \n");
      sSql.append("    include_tagged_lcr => false, \n");
      if(!dstVersion.startsWith("1"))
        sSql.append("    source_database => NULL); \n");
      else
      {
        sSql.append("    source_database => NULL, \n");
        sSql.append("    inclusion_rule  => true); \n");
      }
      sSql.append("END; \n");
      sSql.append("/");
      sSql.append("\n");
    }

    // schema level rules for apply
    if(sb.isSchemaRule())     // if user has added any schema level rule
    {
      if(!sb.getIncludedSchemas().isEmpty())
      {
        for(int i = 0; i < sb.getIncludedSchemas().size(); i++)
        {
          sSql.append("BEGIN \n");
          sSql.append("  DBMS_STREAMS_ADM.ADD_SCHEMA_RULES( \n");
          sSql.append("    schema_name        => '" + StreamsRemoteHelper.prepForSQL((String)sb.getIncludedSchemas().elementAt(i), true) + "', \n");
          sSql.append("    streams_type       => 'apply', \n");
          sSql.append("    streams_name       => '" + StreamsRemoteHelper.prepForSQL(sb.getApplyName(), true) + "', \n");
          if(!sb.applyObj.isNew())   //If user has selected an existing apply object i.e; Query Object is populated
          {
            sSql.append("    queue_name         => '" +
                        StreamsRemoteHelper.prepForSQL(sb.applyObj.getQueueOwner(), true) + "." +
                        StreamsRemoteHelper.prepForSQL(sb.applyObj.getQueueName(), true) + "', \n");
          }
          else        //User has passed and new apply object for creation, queue would have some defaults
          {
            sSql.append("    queue_name         => '" +
                        StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true) + "." +
                        StreamsRemoteHelper.prepForSQL(sb.getApplyName() + "_Q", true) + "', \n");
          }
          sSql.append("    include_dml        => " + sb.getDMLChanges() + ", \n");
          sSql.append("    include_ddl        => " + sb.getDDLChanges() + ", \n");

          if(!dstVersion.startsWith("1"))
            sSql.append("    include_tagged_lcr => false); \n");
          else
          {
            sSql.append("    include_tagged_lcr => false, \n");
            sSql.append("    inclusion_rule     => true); \n");
          }
          sSql.append("END; \n");
          sSql.append("/");
          sSql.append("\n");
        }
      }
    }

    // table level rules for apply
    if(sb.isTableRule())
    {
      Vector vIncTables = sb.getIncludeTableDataSource().getTables();
      if(vIncTables.size() > 0)
      {
        for(int i = 0; i < vIncTables.size(); i++)
        {
          sSql.append("BEGIN \n");
          sSql.append("  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n");
          sSql.append("    table_name         => '" + canonicalize((String)vIncTables.elementAt(i)) + "', \n");
          sSql.append("    streams_type       => 'apply', \n");
          sSql.append("    streams_name       => '" + StreamsRemoteHelper.prepForSQL(sb.getApplyName(), true) + "', \n");
          if(!sb.applyObj.isNew())   //If user has selected an existing apply object i.e; Query Object is populated
          {
            sSql.append("    queue_name         => '" +
                        StreamsRemoteHelper.prepForSQL(sb.applyObj.getQueueOwner(), true) + "." +
                        StreamsRemoteHelper.prepForSQL(sb.applyObj.getQueueName(), true) + "', \n");
          }
          else        //User has passed and new apply object for creation, queue would have some defaults
          {
            sSql.append("    queue_name         => '" +
                        StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true) + "." +
                        StreamsRemoteHelper.prepForSQL(sb.getApplyName() + "_Q", true) + "', \n");
          }
          sSql.append("    include_dml        => " + sb.getDMLChanges() + ", \n");
          sSql.append("    include_ddl        => " + sb.getDDLChanges() + ", \n");
          if(!dstVersion.startsWith("1"))
            sSql.append("    include_tagged_lcr => false); \n");
          else
          {
            sSql.append("    include_tagged_lcr => false, \n");
            sSql.append("    inclusion_rule     => true); \n");
          }
          sSql.append("END; \n");
          sSql.append("/");
          sSql.append("\n");
        }
      }
    }
    return sSql;
  }

  /**
   * Doubles single quotes so the value can be placed inside a SQL string literal.
   */
  private static String escapeLiteral(String value)
  {
    if(value == null)
      return value;
    return value.replace("'", "''");
  }

  /**
   * This method generates the 9i sql to be provided to the user for
   * migration to 9i
   * @param PageInfo pageInfo
   * @return String
   */
  public String getSrcCreateSQL1For9i(PageInfo pageInfo, StreamSetupBean ssb)
  {
    StringBuffer elem = new StringBuffer();
    
    if(!ssb.getPrepareForSQLGeneration())
    {
      ssb.prepareDataForSQLGeneration(pageInfo);
    }

    String[][] aqadmArray = {
                             {"ENQUEUE_ANY", "false"},
                             {"DEQUEUE_ANY", "false"},
                             {"MANAGE_ANY",  "true"}
                            };

    String[][] ruleadmArray = {
                               {"DBMS_RULE_ADM.CREATE_RULE_SET_OBJ",
                                                      "true"},

                               {"DBMS_RULE_ADM.CREATE_RULE_OBJ",
                                                        "true"},

                               {"DBMS_RULE_ADM.CREATE_EVALUATION_CONTEXT_OBJ",
                                                       "true"},

                               {"DBMS_RULE_ADM.CREATE_ANY_RULE_SET",
                                                               "true"},

                               {"DBMS_RULE_ADM.ALTER_ANY_RULE_SET",
                                                               "true"},

                               {"DBMS_RULE_ADM.EXECUTE_ANY_RULE_SET",
                                                           "true"}
                              };

    // If sys is the user, then we have to connect as sysdba
    if(ssb.getSrcSYSUser().equalsIgnoreCase("sys"))
    {
      elem.append("connect ");
      elem.append(
      StreamsRemoteHelper.prepForSQL(ssb.getSrcSYSUser(), true));
      elem.append("/");
      elem.append(
      StreamsRemoteHelper.prepForSQL(ssb.getSrcSYSPwd(), true));
      elem.append(" as SYSDBA;\n");
    }
    else
    {
      elem.append("connect ");
      elem.append(
      StreamsRemoteHelper.prepForSQL(ssb.getSrcSYSUser(), true));
      elem.append("/");
      elem.append(
      StreamsRemoteHelper.prepForSQL(ssb.getSrcSYSPwd(), true));
      elem.append(";\n");
    }

    // Create the LOGMNRTS tablespace if it is not found in the source database

    StreamSetupCommandHandler sshandler = StreamSetupCommandHandler.getInstance();
    boolean exists = sshandler.checkLogMnrTS(ssb.getEMConnection(), "LOGMNRTS");
    
    if(!exists)
    {
      elem.append(
       "ALTER DATABASE ADD SUPPLEMENTAL LOG DATA(PRIMARY KEY, UNIQUE INDEX) COLUMNS; \n");
      elem.append(
       "ALTER SYSTEM SWITCH LOGFILE; \n");
      elem.append(
       "CREATE TABLESPACE LOGMNRTS DATAFILE 'logmnrts_92.dbf' SIZE 25M "+
       "REUSE AUTOEXTEND ON MAXSIZE UNLIMITED; \n");
      elem.append(
        "BEGIN \n");
      elem.append(
        " DBMS_LOGMNR_D.SET_TABLESPACE('LOGMNRTS'); \n");
      elem.append(
        "END; \n");
      elem.append("/");
      elem.append("\n");
    }      

    elem.append("grant CONNECT, RESOURCE, AQ_ADMINISTRATOR_ROLE to  "
                + StreamsRemoteHelper.prepForSQL(ssb.getSrcStrmUser()) + "; \n");
    elem.append("grant SELECT ANY DICTIONARY to  "
                + StreamsRemoteHelper.prepForSQL(ssb.getSrcStrmUser()) + "; \n");
    elem.append("grant EXECUTE ON sys. dbms_aq to  "
                + StreamsRemoteHelper.prepForSQL(ssb.getSrcStrmUser()) + "; \n");
    elem.append("grant EXECUTE ON sys. dbms_aqadm to  "
                 + StreamsRemoteHelper.prepForSQL(ssb.getSrcStrmUser()) + "; \n");

    for(int x = 0; x<aqadmArray.length; x++)
    {
      String[]  data = aqadmArray[x];
     
      elem.append("BEGIN \n");
      
      elem.append("  DBMS_AQADM.GRANT_SYSTEM_PRIVILEGE( \n");
      elem.append("    privilege => '" + data[0] + "', \n");
      elem.append("    grantee => '" + ssb.getSrcStrmUser() + "', \n");
      elem.append("    admin_option => " + data[1] + "); \n");
      
      elem.append("END; \n");
      elem.append("/");
      elem.append("\n");
    }

    elem.append("BEGIN \n");
    elem.append("  DBMS_AQADM.GRANT_TYPE_ACCESS( \n");
    elem.append("    user_name => '" + ssb.getSrcStrmUser() + "'); \n");
    elem.append("END; \n");
    elem.append("/");
    elem.append("\n");

    for(int y = 0; y<ruleadmArray.length; y++)
    {
      String[] data = ruleadmArray[y];

      elem.append("BEGIN \n");
      elem.append("  DBMS_RULE_ADM.GRANT_SYSTEM_PRIVILEGE( \n");
      elem.append("    privilege => " + data[0] + ", \n");
      elem.append("    grantee => '" + ssb.getSrcStrmUser() + "', \n");
      elem.append("    grant_option => " + data[1] + "); \n");
      elem.append("END; \n");
      elem.append("/");
      elem.append("\n");
      
    }
    elem.append("COMMIT;");
    elem.append("\n");
    String str = new String(elem);
    return str;
  }


  /**
   * This method generates the 9i sql to be provided to the user for
   * migration to 9i
   * @param PageInfo pageInfo
   * @return String
   */
  public String getSrcCreateSQL2For9i(PageInfo pageInfo, StreamSetupBean ssb)
  {
    StringBuffer elem = new StringBuffer();
    
    if(!ssb.getPrepareForSQLGeneration())
    {
      ssb.prepareDataForSQLGeneration(pageInfo);
    }

    String[][] ruleadmArray = {
                               {"DBMS_RULE_ADM.CREATE_ANY_RULE",
                                                      "true"},

                               {"DBMS_RULE_ADM.ALTER_ANY_RULE",
                                                      "true"},

                               {"DBMS_RULE_ADM.EXECUTE_ANY_RULE",
                                                      "true"},

                               {"DBMS_RULE_ADM.EXECUTE_ANY_EVALUATION_CONTEXT",
                                                      "true"}
                              };

    // If sys is the user, then we have to connect as sysdba
    if(ssb.getSrcSYSUser().equalsIgnoreCase("sys"))
    {
      elem.append("connect ");
      elem.append(
      StreamsRemoteHelper.prepForSQL(ssb.getSrcSYSUser(), true));
      elem.append("/");
      elem.append(
      StreamsRemoteHelper.prepForSQL(ssb.getSrcSYSPwd(), true));
      elem.append(" as SYSDBA;\n");
    }
    else
    {
      elem.append("connect ");
      elem.append(
      StreamsRemoteHelper.prepForSQL(ssb.getSrcSYSUser(), true));
      elem.append("/");
      elem.append(
      StreamsRemoteHelper.prepForSQL(ssb.getSrcSYSPwd(), true));
      elem.append(";\n");
    }


    for(int m = 0; m < ruleadmArray.length; m++)
    {
      String[] data = ruleadmArray[m];

      elem.append("BEGIN \n");
      elem.append("  DBMS_RULE_ADM.GRANT_SYSTEM_PRIVILEGE( \n");
      elem.append("    privilege => " + data[0] + ", \n");
      elem.append("    grantee => '" + ssb.getSrcStrmUser() + "', \n");
      elem.append("    grant_option => " + data[1] + "); \n");
      elem.append("END; \n");
      elem.append("/");
      elem.append("\n");
    }


    elem.append("BEGIN \n");
    elem.append("  DBMS_RULE_ADM.GRANT_OBJECT_PRIVILEGE( \n");
    elem.append("    privilege   => DBMS_RULE_ADM.EXECUTE_ON_EVALUATION_CONTEXT, \n");
    elem.append("    object_name => 'SYS.STREAMS$_EVALUATION_CONTEXT', \n");
    elem.append("    grantee => '" + ssb.getSrcStrmUser() + "', \n");
    elem.append("    grant_option => false); \n");
    elem.append("END; \n");
    elem.append("/");
    elem.append("\n");

    elem.append("grant EXECUTE ON sys.dbms_capture_adm to  "
                + ssb.getSrcStrmUser() + "; \n");
    elem.append("grant EXECUTE ON sys.dbms_apply_adm to  "
                + ssb.getSrcStrmUser() + "; \n");
    elem.append("grant EXECUTE ON sys.dbms_rule_adm to  "
                + ssb.getSrcStrmUser() + "; \n");
    elem.append("grant SELECT_CATALOG_ROLE to  "
                + ssb.getSrcStrmUser() + "; \n");
    elem.append("grant EXECUTE ON sys.dbms_streams_adm to  "
                + ssb.getSrcStrmUser() + "; \n");
    elem.append("grant ALL PRIVILEGES to  "
                + ssb.getSrcStrmUser() + "; \n");

    elem.append("COMMIT; \n");


    elem.append("connect  "
       + StreamsRemoteHelper.prepForSQL(ssb.getSrcStrmUser()) + "/"
   + StreamsRemoteHelper.prepForSQL(ssb.getSrcStrmPwd()));
    elem.append("\n");
    elem.append("CREATE DATABASE LINK "
         + ssb.getDestGlobalName() + " connect to  "
         + StreamsRemoteHelper.prepForSQL(ssb.getDestStrmUser()) + " identified by "
         + StreamsRemoteHelper.prepForSQL(ssb.getDestStrmPwd()));

    elem.append(" using");
   
    elem.append(" '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="
                + ssb.destDescriptor.getHostName()
                + ")(PORT=" + ssb.destDescriptor.getPort() + ")))");
    elem.append("(CONNECT_DATA=(SID=" + ssb.destDescriptor.getServiceName()
                + ")(server=DEDICATED)))';");
    elem.append("\n");
    elem.append("BEGIN \n");
    elem.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
    elem.append(
    "    queue_table => '" +
    StreamsRemoteHelper.prepForSQL(ssb.getCaptureName() + "_QT", true) + "', \n");

    elem.append("    queue_name  => '" +
                StreamsRemoteHelper.prepForSQL(ssb.getCaptureName() + "_Q", true) + "', \n");
    elem.append(
      "    queue_user  => '" +
      StreamsRemoteHelper.prepForSQL(ssb.getSrcStrmUser(), true) + "'); \n");
    elem.append("END; \n");
    elem.append("/");
    elem.append("\n");

    elem.append(
    "grant select on AQ$" + ssb.getCaptureName() +
    "_QT to dbsnmp;\n");
    elem.append("COMMIT;");
    elem.append("\n");
    String str = new String(elem);
    return str;
  }


  /**
   * This method generates the 9i sql to be provided to the user for
   * migration to 9i
   * @param PageInfo pageInfo
   * @return String
   */
  public String getDestCreateSQL1For9i(PageInfo pageInfo, StreamSetupBean ssb)
  {
    StringBuffer elem = new StringBuffer();
    
    if(!ssb.getPrepareForSQLGeneration())
    {
      ssb.prepareDataForSQLGeneration(pageInfo);
    }

    String[][] aqadmArray = {
                             {"ENQUEUE_ANY", "false"},
                             {"DEQUEUE_ANY", "false"},
                             {"MANAGE_ANY",  "true"}
                            };

    String[][] ruleadmArray = {
                               {"DBMS_RULE_ADM.CREATE_RULE_SET_OBJ",
                                                      "true"},

                               {"DBMS_RULE_ADM.CREATE_RULE_OBJ",
                                                        "true"},

                               {"DBMS_RULE_ADM.CREATE_EVALUATION_CONTEXT_OBJ",
                                                       "true"},

                               {"DBMS_RULE_ADM.CREATE_ANY_RULE_SET",
                                                               "true"},

                               {"DBMS_RULE_ADM.ALTER_ANY_RULE_SET",
                                                               "true"},

                               {"DBMS_RULE_ADM.EXECUTE_ANY_RULE_SET",
                                                                "true"}
                              };

    String connectString = "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="
                + ssb.destDescriptor.getHostName()
                + ")(PORT=" + ssb.destDescriptor.getPort() + ")))"
                + "(CONNECT_DATA=(SID=" + ssb.destDescriptor.getServiceName() + ")"
                + "(server=DEDICATED)))";

    if(ssb.getDestSYSUser().equalsIgnoreCase("sys"))
    {
      elem.append("connect   "
         + StreamsRemoteHelper.prepForSQL(ssb.getDestSYSUser()) + "/"
   + StreamsRemoteHelper.prepForSQL(ssb.getDestSYSPwd()) + "@"
   + StreamsRemoteHelper.prepForSQL(connectString, true)+" as SYSDBA;\n");
    }
    else
    {
      elem.append("connect   "
         + StreamsRemoteHelper.prepForSQL(ssb.getDestSYSUser()) + "/"
   + StreamsRemoteHelper.prepForSQL(ssb.getDestSYSPwd()) + "@"
   + StreamsRemoteHelper.prepForSQL(connectString, true)+";\n");
    }

    

    elem.append("grant CONNECT, RESOURCE, AQ_ADMINISTRATOR_ROLE to  "
                + ssb.getDestStrmUser() + "; \n");
    elem.append("grant SELECT ANY DICTIONARY to  "
                + ssb.getDestStrmUser() + "; \n");
    elem.append("grant EXECUTE ON sys.dbms_aq to  "
                + ssb.getDestStrmUser() + "; \n");
    elem.append("grant EXECUTE ON sys.dbms_aqadm to "
                 + ssb.getDestStrmUser() + "; \n");

    for(int x = 0; x<aqadmArray.length; x++)
    {
      String[]  data = aqadmArray[x];
     
      elem.append("BEGIN \n");
      
      elem.append("  DBMS_AQADM.GRANT_SYSTEM_PRIVILEGE( \n");
      elem.append("    privilege => '" + data[0] + "', \n");
      elem.append("    grantee => '" + ssb.getDestStrmUser() + "', \n");
      elem.append("    admin_option => " + data[1] + "); \n");
      
      elem.append("END; \n");
      elem.append("/");
      elem.append("\n");
    }

    elem.append("BEGIN \n");
    elem.append("  DBMS_AQADM.GRANT_TYPE_ACCESS( \n");
    elem.append("    user_name => '" + ssb.getDestStrmUser() + "'); \n");
    elem.append("END; \n");
    elem.append("/");
    elem.append("\n");

    for(int y = 0; y<ruleadmArray.length; y++)
    {
      String[] data = ruleadmArray[y];

      elem.append("BEGIN \n");
      elem.append("  DBMS_RULE_ADM.GRANT_SYSTEM_PRIVILEGE( \n");
      elem.append("    privilege => " + data[0] + ", \n");
      elem.append("    grantee => '" + ssb.getDestStrmUser() + "', \n");
      elem.append("    grant_option => " + data[1] + "); \n");
      elem.append("END; \n");
      elem.append("/");
      elem.append("\n");
    }

    String str = new String(elem);
    return str;
  }

  
  /**
   * This method generates the 9i sql to be provided to the user for
   * migration to 9i
   * @param PageInfo pageInfo
   * @return String
   */
  public String getDestCreateSQL2For9i(PageInfo pageInfo, StreamSetupBean ssb)
  {
    StringBuffer elem = new StringBuffer();
    
    if(!ssb.getPrepareForSQLGeneration())
    {
      ssb.prepareDataForSQLGeneration(pageInfo);
    }


    String[][] ruleadmArray = {
                               {"DBMS_RULE_ADM.CREATE_ANY_RULE",
                                                      "true"},

                               {"DBMS_RULE_ADM.ALTER_ANY_RULE",
                                                      "true"},

                               {"DBMS_RULE_ADM.EXECUTE_ANY_RULE",
                                                      "true"},

                               {"DBMS_RULE_ADM.EXECUTE_ANY_EVALUATION_CONTEXT",
                                                      "true"}
                              };


            
    String connectString = "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="
                + ssb.destDescriptor.getHostName()
                + ")(PORT=" + ssb.destDescriptor.getPort() + ")))"
                + "(CONNECT_DATA=(SID=" + ssb.destDescriptor.getServiceName() + ")"
                + "(server=DEDICATED)))";

    if(ssb.getDestSYSUser().equalsIgnoreCase("sys"))
    {
      elem.append("connect   "
         + StreamsRemoteHelper.prepForSQL(ssb.getDestSYSUser()) + "/"
   + StreamsRemoteHelper.prepForSQL(ssb.getDestSYSPwd()) + "@"
   + StreamsRemoteHelper.prepForSQL(connectString, true)+" as SYSDBA;\n");
    }
    else
    {
      elem.append("connect   "
         + StreamsRemoteHelper.prepForSQL(ssb.getDestSYSUser()) + "/"
   + StreamsRemoteHelper.prepForSQL(ssb.getDestSYSPwd()) + "@"
   + StreamsRemoteHelper.prepForSQL(connectString, true)+";\n");
    }


    for(int m = 0; m < ruleadmArray.length; m++)
    {
      String[] data = ruleadmArray[m];

      elem.append("BEGIN \n");
      elem.append("  DBMS_RULE_ADM.GRANT_SYSTEM_PRIVILEGE( \n");
      elem.append("    privilege => " + data[0] + ", \n");
      elem.append("    grantee => '" + ssb.getDestStrmUser() + "', \n");
      elem.append("    grant_option => " + data[1] + "); \n");
      elem.append("END; \n");
      elem.append("/");
      elem.append("\n");
    }


    elem.append("BEGIN \n");
    elem.append("  DBMS_RULE_ADM.GRANT_OBJECT_PRIVILEGE( \n");
    elem.append("    privilege   => DBMS_RULE_ADM.EXECUTE_ON_EVALUATION_CONTEXT, \n");
    elem.append("    object_name => 'SYS.STREAMS$_EVALUATION_CONTEXT', \n");
    elem.append("    grantee => '" + ssb.getDestStrmUser() + "', \n");
    elem.append("    grant_option => false); \n");
    elem.append("END; \n");
    elem.append("/");
    elem.append("\n");

    elem.append("grant EXECUTE ON sys.dbms_capture_adm to "
                + ssb.getDestStrmUser() + "; \n");
    elem.append("grant EXECUTE ON sys.dbms_apply_adm to "
                + ssb.getDestStrmUser() + "; \n");
    elem.append("grant EXECUTE ON sys.dbms_rule_adm to "
                + ssb.getDestStrmUser() + "; \n");
    elem.append("grant SELECT_CATALOG_ROLE to  "
                + ssb.getDestStrmUser() + "; \n");
    elem.append("grant EXECUTE ON sys.dbms_streams_adm to "
                + ssb.getDestStrmUser() + "; \n");
    elem.append("grant ALL PRIVILEGES to "
                + ssb.getDestStrmUser() + "; \n");

    elem.append("COMMIT;");
    elem.append("\n");

    elem.append("connect "
         + StreamsRemoteHelper.prepForSQL(ssb.getDestStrmUser()) + "/"
         + StreamsRemoteHelper.prepForSQL(ssb.getDestStrmPwd()) + "@"
         + StreamsRemoteHelper.prepForSQL(connectString, true)+";\n");

                  
    elem.append("\n");
    elem.append("BEGIN \n");
    elem.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
    elem.append(
    "    queue_table => '" +
    StreamsRemoteHelper.prepForSQL(ssb.getApplyName() + "_QT", true) + "', \n");

    elem.append("    queue_name  => '" +
                StreamsRemoteHelper.prepForSQL(ssb.getApplyName() + "_Q", true) + "', \n");
    elem.append(
      "    queue_user  => '" +
      StreamsRemoteHelper.prepForSQL(ssb.getDestStrmUser(), true) + "'); \n");
    elem.append("END; \n");
    elem.append("/");
    elem.append("\n");

    elem.append(
     "grant select on AQ$" + ssb.getApplyName() +
     "_QT to dbsnmp; \n");

    String str = new String(elem);
    return str;
  }




    
    private  void execute(Connection   conn, String statement) throws SQLException
    {
        PreparedStatement pstmt    = null;
        try
        {
            if((conn!=null) && (statement!=null) && (!statement.trim().equals("")))
            {
                pstmt  = conn.prepareStatement(statement);
            }
            if(pstmt!=null)
            {
                pstmt.executeUpdate();
                pstmt.close();
                pstmt  = null;
            }
        }
        catch(SQLException se)
        {
            if(s_log.isDebugEnabled())
                s_log.debug("Exception in creating stream admin for 9i"+se);
            throw se;
        }
        finally
        {
            if(pstmt!=null)
            {
                pstmt.close();
            }
        } 
    }
    
     public boolean createPre10gStrmAdmin(Connection conn, String strmUser, String pwd) throws SQLException
    {
	StringBuffer sql          = new StringBuffer();	        
        
        if(strmUser == null || conn == null || pwd == null)
            return true;

        strmUser = SQLCheckUtil.QualifiedSQLName(strmUser);
        String quotedPwd = quotePassword(pwd);

        /*
        * Creates the streams administrator and grants it the AQ, rule,
        * capture, apply and streams privileges it needs.
        */
        String _aqadmArray[][] = new String[][]{
            {"ENQUEUE_ANY",       "false"},   
            {"DEQUEUE_ANY",       "false"},  
            {"MANAGE_ANY",        "true"}
        };

        String _ruleadmArray[][] = new String[][]{
            {"DBMS_RULE_ADM.CREATE_RULE_SET_OBJ",              "true"},
            {"DBMS_RULE_ADM.CREATE_RULE_OBJ",                  "true"},
            {"DBMS_RULE_ADM.CREATE_EVALUATION_CONTEXT_OBJ",    "true"},
            {"DBMS_RULE_ADM.CREATE_ANY_RULE_SET",              "true"},
            {"DBMS_RULE_ADM.ALTER_ANY_RULE_SET",               "true"},
            {"DBMS_RULE_ADM.EXECUTE_ANY_RULE_SET",             "true"},
            {"DBMS_RULE_ADM.CREATE_ANY_RULE",                  "true"},
            {"DBMS_RULE_ADM.ALTER_ANY_RULE",                   "true"},
            {"DBMS_RULE_ADM.EXECUTE_ANY_RULE",                 "true"},
            {"DBMS_RULE_ADM.EXECUTE_ANY_EVALUATION_CONTEXT",   "true"}
        };

   	StreamSetupCommandHandler ch = StreamSetupCommandHandler.getInstance();
        boolean logminerTS = ch.checkLogMnrTS(conn, "LOGMNRTS");      

        if(logminerTS == false)
        {
            execute(conn, "ALTER DATABASE ADD SUPPLEMENTAL LOG DATA(PRIMARY KEY, UNIQUE INDEX) COLUMNS \n");
            execute(conn, "ALTER SYSTEM SWITCH LOGFILE \n");
            execute(conn, "CREATE TABLESPACE LOGMNRTS DATAFILE 'logmnrts_92.dbf' SIZE 25M REUSE AUTOEXTEND ON MAXSIZE UNLIMITED \n");

            sql       = new StringBuffer();
            sql.append("BEGIN \n");
            sql.append(" DBMS_LOGMNR_D.SET_TABLESPACE('LOGMNRTS'); \n");
            sql.append("END; \n");    
            execute(conn, sql.toString());
        }          
        execute(conn, new StringBuffer().append("create user ").append(strmUser)
                .append(" identified by ").append(quotedPwd).toString());
        sql       = new StringBuffer();
        sql.append(new StringBuffer().append("grant CONNECT, RESOURCE, AQ_ADMINISTRATOR_ROLE, DBA to  ")
                   .append(strmUser).append(" \n").toString());
        execute(conn, sql.toString());          

        sql       = new StringBuffer();
        sql.append(new StringBuffer().append("grant SELECT ANY DICTIONARY to  ").append(strmUser).append(" \n").toString());
        execute(conn, sql.toString());          
        sql       = new StringBuffer();
        sql.append(new StringBuffer().append("grant EXECUTE ON sys.dbms_aq to  ").append(strmUser).append(" \n").toString());
        execute(conn, sql.toString());
        sql       = new StringBuffer();
        sql.append(new StringBuffer().append("grant EXECUTE ON sys.dbms_aqadm to  ").append(strmUser).append(" \n").toString());
        execute(conn, sql.toString());
        
        sql = new StringBuffer();
        String[] data;
        for(int x=0; x<_aqadmArray.length; x++)
        {
            data = _aqadmArray[x];
            sql.append("BEGIN \n");
            sql.append("  DBMS_AQADM.GRANT_SYSTEM_PRIVILEGE( \n");
            sql.append(new StringBuffer().append("    privilege => '").append(data[0]).append("', \n").toString());
            sql.append(new StringBuffer().append("    grantee => '").append(strmUser).append("', \n").toString());            
            sql.append(new StringBuffer().append("    admin_option => ").append(data[1]).append("); \n").toString());
            sql.append("END; \n");
            execute(conn, sql.toString());   
            sql   = new StringBuffer();
        }
        sql       = new StringBuffer();
        sql.append("BEGIN \n");
        sql.append("  DBMS_AQADM.GRANT_TYPE_ACCESS( \n");
        sql.append(new StringBuffer().append("    user_name => '").append(strmUser).append("'); \n").toString());
        sql.append("END; \n");
        execute(conn, sql.toString());

        sql = new StringBuffer();
        for(int y=0; y< _ruleadmArray.length; y++)
        {
            String[] data1 = _ruleadmArray[y];
            sql.append("BEGIN \n");
            sql.append("  DBMS_RULE_ADM.GRANT_SYSTEM_PRIVILEGE( \n");
            sql.append(new StringBuffer().append("    privilege => ").append(data1[0]).append(", \n").toString());
            sql.append(new StringBuffer().append("    grantee => '").append(strmUser).append("', \n").toString());
            sql.append(new StringBuffer().append("    grant_option => ").append(data1[1]).append("); \n").toString());
            sql.append("END; \n");
    	    execute(conn, sql.toString());   
    	    sql   = new StringBuffer();
        }

        sql       = new StringBuffer();
        sql.append("BEGIN \n");
        sql.append("  DBMS_RULE_ADM.GRANT_OBJECT_PRIVILEGE( \n");
        sql.append("    privilege   => DBMS_RULE_ADM.EXECUTE_ON_EVALUATION_CONTEXT, \n");
        sql.append("    object_name => 'SYS.STREAMS$_EVALUATION_CONTEXT', \n");
        sql.append(new StringBuffer().append("    grantee => '").append(strmUser).append("', \n").toString());
        sql.append("    grant_option => false); \n");
        sql.append("END; \n");

        execute(conn, sql.toString());
      
        sql       = new StringBuffer();
        execute(conn, new StringBuffer().append("grant EXECUTE ON sys.dbms_capture_adm to  ").append(strmUser).append(" \n").toString());
        execute(conn, new StringBuffer().append("grant EXECUTE ON sys.dbms_apply_adm to  ").append(strmUser).append(" \n").toString());
        execute(conn, new StringBuffer().append("grant EXECUTE ON sys.dbms_rule_adm to  ").append(strmUser).append(" \n").toString());
        execute(conn, new StringBuffer().append("grant SELECT_CATALOG_ROLE to  ").append(strmUser).append(" \n").toString());
        execute(conn, new StringBuffer().append("grant EXECUTE ON sys.dbms_streams_adm to  ").append(strmUser).append(" \n").toString());
        execute(conn, new StringBuffer().append("grant ALL PRIVILEGES to  ").append(strmUser).append(" \n").toString());
        return true;       

    }

    private static String quotePassword(String pwd) throws SQLException
    {
        if(pwd.indexOf('"') >= 0 || pwd.indexOf('\0') >= 0)
            throw new SQLException("Invalid password for the streams administrator");
        return "\"" + pwd + "\"";
    }

    public String getReplicateSQLFor101OrBelow(StreamSetupBean bean, PageInfo pageInfo, boolean isJobSubmitMode )
    {  
        /*
         * Generate all the objects if it is not already created.
         */
        bean.generateDirObjs();   
        
        StringBuffer sql   = new StringBuffer();

        if(isVersionEqualOrHigherTo10g(bean.getSrcVersion()) && isVersionEqualOrHigherTo10g(bean.getDestVersion()))
        {
           sql = getSaveConstructSetupSQL(pageInfo, bean, isJobSubmitMode);
           sql.append(getSaveExportImportScript(pageInfo, bean, isJobSubmitMode));
           sql.append(getSaveConstructStartupSQL(pageInfo, bean, isJobSubmitMode));
        }
        else
        {
            sql.append(getSaveConstructSetupSQL(pageInfo, bean, isJobSubmitMode));
            sql.append(getSaveExportImportScript9i(pageInfo, bean, isJobSubmitMode));
            sql.append(getSaveConstructStartupSQL9i(pageInfo, bean, isJobSubmitMode));
        }
        
        
        if( sql.length() > 0 )
        	/*
        	 * Drop the default directory object
        	*/
        appendDropDefaultDirObjectSQL( bean, sql, !isJobSubmitMode);
        
        return new String(sql);  
    }
    
    /**
     * Builds the setup script using the DBMS_STREAMS_ADM MAINTAIN procedures
     */
    public String getReplicateSQL(StreamSetupBean bean, PageInfo pageInfo, boolean isJobSubmitMode)
   {
       StringBuffer sql   = new StringBuffer();

       if(!bean.getPrepareForSQLGeneration())
           bean.prepareDataForSQLGeneration(pageInfo);
       /*
        * Generate all the objects if it is not already created.
        */
       bean.generateDirObjs();    

       sql.append( getErrorClause(true) );
       sql.append( getCreateStrmUserSQL(bean, pageInfo, isJobSubmitMode) );

       if (bean.isSchemaRule() )
       {
           sql.append( getSchemaReplicateSQL(bean, pageInfo, isJobSubmitMode) );
       }
       else if ( bean.isTableRule() )
       {
           sql.append( getTableReplicateSQL(bean, pageInfo, isJobSubmitMode) );
       }
       else if(bean.isGlobalRule())
       {
           sql.append( getGlobalReplicateSQL( bean, pageInfo, isJobSubmitMode));
       }
       else if( bean.isTTS() == true)
       {
           sql.append(getTTSReplicateSQL(bean, pageInfo, isJobSubmitMode));
       }
       else if(bean.getConfigDownstream())
       {
           sql.append( getDownstreamLogSetupSQL( bean, pageInfo) );
       }
       else
       {
           return "select sysdate from dual";
       }
       
       if( sql.length() > 0 )
       {
           /*
            * Now append exit command to the SQL.
           */
           appendErrorCall(sql);
           /*
            * Drop the default directory object
           */
           appendDropDefaultDirObjectSQL( bean, sql, false );
       }

       return new String(sql);  
   }
   
    /**
     * @param exit - This indicates whether you want to exit on errors or continue
     * @return The SQL for SQLERROR
     */
     public String getErrorClause(boolean exit)
     {
         String errorCmd = "WHENEVER SQLERROR ";
         if( exit == true )
         {
         	errorCmd += " EXIT SQL.SQLCODE; \n";
         }
         else
         {
         	errorCmd += " CONTINUE; \n";
         }
         return errorCmd;
    }

    /*
     * This method appends the DBMS_STREAMS_ADM.MAINTAIN_SCHEMAS to the SQL
     * and other parameters needed for setup
     *    
     */
    private void appendMaintainSchemaSql(StreamSetupBean bean, StringBuffer sql)
    {
       sql.append ("  DECLARE\n");
       sql.append ("    schemas DBMS_UTILITY.UNCL_ARRAY;\n");
       sql.append ("  BEGIN\n");
       Vector vIncSchemas = bean.getIncludedSchemas();
       for(int i=0; i<vIncSchemas.size(); i++)
       {
    	   sql.append ("    schemas(" + (i+1) +   ") := '\"" + SQLCheckUtil.QualifiedSQLName((String)vIncSchemas.elementAt(i)) + "\"';\n");
       }
       String downstreamDB = "";
       if (bean.getConfigDownstream())
       {
    	   downstreamDB = "@" + bean.getDwnSrcGlobalName();
       }
       
       sql.append ("  DBMS_STREAMS_ADM.MAINTAIN_SCHEMAS" + SQLCheckUtil.QualifiedSQLName(downstreamDB) + "(\n");
       sql.append ("  schema_names                      =>      schemas,\n");
       appendStdManageParams(bean,sql);
       sql.append ("END;\n");
    }
    
    public String getSchemaReplicateSQL(StreamSetupBean bean, PageInfo pageInfo, boolean isJobSubmitMode)
    {
       StringBuffer sql = new StringBuffer();
    
       appendConnectSql(bean, sql, isJobSubmitMode);
       appendMaintainSchemaSql(bean, sql);
       sql.append ("  / \n");
       String exclude = getTableExclusionSql(bean);
       if (exclude != null)
       {
    	   sql.append (exclude + "\n");
       }
       String sqlString = new String (sql);
       
       return sqlString;
    }
 
    /*
     * This method appends the DBMS_STREAMS_ADM.MAINTAIN_TABLES to the SQL
     * and other parameters needed for setup
     *     
     */
    private void appendMaintainTableSql(StreamSetupBean bean, StringBuffer sql)
    {
     sql.append ("DECLARE\n");
     sql.append ("  tables DBMS_UTILITY.UNCL_ARRAY;\n");
     sql.append ("BEGIN\n");
     
     Vector vIncTables = bean.getIncludeTableDataSource().getTables();
     for(int i=0; i<vIncTables.size(); i++)
     {
        sql.append ("    tables("+(i+1) +") := '"+SQLCheckUtil.QualifiedSQLName((String)vIncTables.elementAt(i))+"';\n");
     }
     sql.append ("DBMS_STREAMS_ADM.MAINTAIN_TABLES(\n");
    
     sql.append ("  table_names   => tables,\n");

     appendStdManageParams(bean, sql);
     sql.append ("END;\n");        
    }

    /*
     * This method appends the DBMS_STREAMS_ADM.MAINTAIN_TTS to the SQL
     * and other parameters needed for setup
     *     
     */
    private void appendMaintainTTSSql(StreamSetupBean bean, StringBuffer sql)
    {
     sql.append ("DECLARE\n");
     sql.append ("  table_spaces DBMS_STREAMS_TABLESPACE_ADM.TABLESPACE_SET;\n");
     sql.append ("BEGIN\n");
     
     Vector vIncTS = bean.getSelectedTS();
     for(int i=0; i<vIncTS.size(); i++)
     {
        sql.append ("    table_spaces("+(i+1) +") := '"+SQLCheckUtil.QualifiedSQLName((String)vIncTS.elementAt(i))+"';\n");
     }
     sql.append ("DBMS_STREAMS_ADM.MAINTAIN_TTS(\n");

     sql.append ("  tablespace_names   => table_spaces,\n");

     appendStdManageParams(bean, sql);
     sql.append ("END;\n");        
    }    
    
    /*
     * This method appends the DBMS_STREAMS_ADM.MAINTAIN_TABLES to the SQL
     * and other parameters needed for setup
     *     
     */
    public String getTableReplicateSQL(StreamSetupBean bean, PageInfo pageInfo, boolean isJobSubmitMode)
    {    
       StringBuffer sql = new StringBuffer();
       
       appendConnectSql(bean, sql, isJobSubmitMode);
       appendMaintainTableSql(bean, sql);
       sql.append("/ \n");
       String exclude = getSubsetExclusionSql(bean);
       if (exclude != null)
       {
    	   sql.append (exclude + "\n");
       }
    
       String sqlString = new String (sql);
       
       return sqlString;
    }

    /*
     * Appends the SQL that drops the default directory objects at the source
     * and destination. In script mode the connect details stay as substitution
     * variables.
     */
    private void appendDropDefaultDirObjectSQL( StreamSetupBean bean, StringBuffer sql, boolean bScript )
    {
        String src_strm_pwd      = "&strm_adm_pwd_db1";
        String src_strm_user     = "&strm_adm_db1";
        String srcConnectString  = "&db1";
        String dest_strm_pwd     = "&strm_adm_pwd_db2";
        String dest_strm_user    = "&strm_adm_db2";
        String destConnectString = "&db2";
        boolean bDropSrc  = true;
        boolean bDropDest = true;

        if(!"ORA_EM_STRM_DPUMP_10205".equals(bean.getSourceDirectoryObject()))
            bDropSrc = false;

        if(!"ORA_EM_STRM_DPUMP_10205".equals(bean.getDestDirectoryObject()))
            bDropDest = false;

        if(!bScript && bDropDest)
        {
            if(bean.getDestHost() != null)
                destConnectString = getDestTNSName(bean);
            if(bean.getDestStrmUser() != null)
                dest_strm_user = bean.getDestStrmUser();
            if(bean.getDestStrmPwd() != null)
                dest_strm_pwd = bean.getDestStrmPwd();
        }

        if(!bScript && bDropSrc)
        {
            if(bean.getEMConnection() != null)
                srcConnectString = getTNSName(bean.getEMConnection());
            if(bean.getSrcStrmUser() != null)
                src_strm_user = bean.getSrcStrmUser();
            if(bean.getSrcStrmPwd() != null)
                src_strm_pwd = bean.getSrcStrmPwd();
        }

        if(bDropSrc)
        {
            sql.append("connect "+src_strm_user+"/"+src_strm_pwd+"@"+srcConnectString+";\n");
            sql.append("DROP DIRECTORY "+bean.getSourceDirectoryObject()+";\n");
            sql.append("COMMIT;");
            sql.append("\n");
        }

        if(bDropDest)
        {
            sql.append("connect "+dest_strm_user+"/"+dest_strm_pwd+"@"+destConnectString+";\n");
            sql.append("\n");
            sql.append("DROP DIRECTORY "+bean.getDestDirectoryObject()+";\n");
            sql.append("COMMIT;");
            sql.append("\n");
        }
    }

    /*
     * Appends the connect statement and the session settings for the source
     * streams administrator.
     */
    private void appendConnectSql( StreamSetupBean bean, StringBuffer sql, boolean isJobSubmitMode  )
    {
        if( isJobSubmitMode )
            sql.append ("connect "+bean.getSrcStrmUser()+"/"+bean.getSrcStrmPwd() + ";\n");
        else
        {
            sql.append ("connect "+bean.getSrcStrmUser()+"/&strm_pwd_src;");
            sql.append("\n");
        }
        sql.append("set serverout on; \n");
        sql.append("WHENEVER SQLERROR EXIT SQL.SQLCODE; \n");
    }
    
    public void setFileParameters(StreamSetupBean bean)
    {
        /*
         * Retrieve a unique time stamp for the file names
        */
        String appendTS    = getUniqueTimeStamp();

        /*
        *set the default file NAMES
       */
        String scriptName  = "streams_setup_" + appendTS + ".sql";
        String dumpFileName= "streams_setup_" + appendTS + ".dmp";
        String logFileName = "streams_setup_" + appendTS + ".log";
        String performAction = "TRUE";
        
        if(bean.getPerformAction() == null )
            bean.setPerformAction(performAction);
        
        if(bean.getSetupScriptName() == null)
            bean.setSetupScriptName(scriptName);
        
        if(bean.getDmpFile() == null)
            bean.setDmpFile(dumpFileName);
               
        if(bean.getLogFile() == null)
           bean.setLogFile(logFileName);
    }
        

/**
 * Builds the SQL and setup scripts for Streams replication.
 */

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


/**
 * Builds SQL scripts and connection strings for setting up Streams between a
 * source and a destination database.
 */


    /**
     * Returns the SQL to define subset rules.
     */
    private String getSubsetExclusionSql(StreamSetupBean bean)
    {
        StringBuffer sql = new StringBuffer();
        HashMap subsetTables = bean.getIncludeTableDataSource().getTablesWithSubsets();

        for(Iterator iterator = subsetTables.keySet().iterator(); iterator.hasNext(); )
        {
            String tableName = (String)iterator.next();
            String subsetcond = (String)subsetTables.get(tableName);

            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_SUBSET_RULES( \n");
            sql.append("    table_name         => '" + quoteLiteral(tableName) + "', \n");
            sql.append("    dml_condition      => '" + quoteLiteral(subsetcond) + "', \n");
            sql.append("    streams_type       => 'capture', \n");
            sql.append("    streams_name       => '" + StreamsRemoteHelper.prepForSQL(bean.getCaptureName(), true) + "', \n");
            String qname = null;
             if( bean.captureObj != null )
             {
               if(!bean.captureObj.isNew())
                  qname = bean.captureObj.getQueueOwner()
                        + "."
                        + bean.captureObj.getQueueName();
               else
                  qname=bean.getSrcStrmUser()+"."+bean.getCaptureName()+"_Q";
             }
             else
                qname = "streams_queue";
            sql.append("    queue_name         => '" + qname + "', \n");
            sql.append("    include_tagged_lcr => false); \n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
        }

        sql.append("BEGIN \n");
	sql.append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Configured Subset Rule at the source database "
		   + bean.getSourceName()
		   + " for the capture process : "
		   + bean.getCaptureName() + " successfully. ***');\n");
	sql.append("END; \n");
	sql.append("/");
        sql.append("\n");
        return sql.toString();
    }

    /**
     * Doubles single quotes so the value can be placed inside a PL/SQL
     * string literal.
     */
    private static String quoteLiteral(String value)
    {
        if (value == null) return null;
        return value.replace("'", "''");
    }



    /**
     * Returns the SQL to define table exclusions for the capture specified in the Bean.
     */
    private String getTableExclusionSql(StreamSetupBean bean)
    {
        StringBuffer sql = new StringBuffer(1000);
        TableList tableList = bean.getExcludeTableSchemaRuleDataSource();
        Vector vTableList = tableList.getTables();
        if(vTableList.size() > 0)
        {
            tableList.getRowCount();
            for(int i = 0; i < vTableList.size(); i++)
            {
                String tableName = (String)vTableList.elementAt(i);
                sql.append("BEGIN \n");
                sql.append("  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n");
                sql.append("    table_name         => '" + canonicalize(tableName) + "', \n");
                sql.append("    streams_type       => 'capture', \n");
                sql.append("    streams_name       => '" + StreamsRemoteHelper.prepForSQL(bean.getCaptureName(), true) + "', \n");
                String qname = null;
                if( bean.captureObj != null )
                {
                    if(!bean.captureObj.isNew())
                      qname = bean.captureObj.getQueueOwner()
                            + "."
                            + bean.captureObj.getQueueName();
                    else
                      qname = bean.getSrcStrmUser()+"."
                            + bean.getCaptureName()+"_Q";
                }
                else
                  qname = "streams_queue";

                sql.append("    queue_name         => '" + qname + "', \n");
                sql.append("    include_dml        => " + bean.getDMLChanges()  + ", \n");
                sql.append("    include_ddl        => " + bean.getDDLChanges() + ", \n");
                sql.append("    include_tagged_lcr => false, \n");
                sql.append("    inclusion_rule     => false); \n");
                sql.append("END; \n");
         	sql.append("/");
                sql.append("\n");

            }
            sql.append("BEGIN \n");

            sql.append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Added tables rules to the negative ruleset of the capture process: "
		 + bean.getCaptureName() + " successfully. ***');\n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
        }
        if (sql != null && sql.length() > 0) return sql.toString();
        return null;
    }


public String getTNSName( EMConnection conn ){
  if(conn!=null) return conn.getConnectionDescriptor();
  return null;
}


  /**
   * This method generates TNS Name for Destination
   */
  public String getDestTNSName(StreamSetupBean bean)
  {
    String connectString = null;
    if (bean != null)
    {
        connectString =
          "(DESCRIPTION=" +
            "(ADDRESS_LIST=" +
              "(ADDRESS=" +
                "(PROTOCOL=TCP)" +
                "(HOST=" + bean.destDescriptor.getHostName() + ")" +
                "(PORT=" + bean.destDescriptor.getPort() + ")" +
              ")" +
            ")" +
                "(CONNECT_DATA=" +
              "(SID=" + bean.destDescriptor.getServiceName() + ")" +
              "(server=DEDICATED)" +
                ")" +
          ")";

    }
    return connectString;
  }

public String getTNSName( String host, String port, String service ){
      String tns = 
	" (DESCRIPTION =" +
	"    (ADDRESS = (PROTOCOL = TCP)(HOST = "+host+")(PORT = "+port+"))" +
	"    (CONNECT_DATA =" +
	"      (SERVER = DEDICATED)" +
	"      (SERVICE_NAME = "+service+")" +
	"    )" +
	"  )";

      return tns;
  }


  /**
   * This method constructs & returns the path of the script to be generated at Source DB
   * This Path is constructed based on the Source Directory Object Path.
   */
public String getScriptPath( StreamSetupBean bean, String scriptName ){
    StreamSetupCommandHandler  handler = StreamSetupCommandHandler.getInstance();
    String scriptFileName = null;
    String	 srcPath = null;
    try{
	srcPath =  handler.getDirectoryPath(
	  bean.getEMConnection(),
	  bean.getSourceDirectoryObject());
    } catch( SQLException sqex ){
	if( s_log.isDebugEnabled() ){
	  s_log.debug("Error getting source & destination directory objects path : "
	    +sqex.toString());
	}
      return null;
    }

    if( srcPath.endsWith("/") )
       scriptFileName = srcPath + scriptName;
    else if( srcPath.endsWith("\\") )
       scriptFileName = srcPath + scriptName;
    else if( srcPath.indexOf("\\") >=0  )
       scriptFileName = srcPath + "\\" + scriptName;
    else
       scriptFileName = srcPath + "/" + scriptName;


    return scriptFileName;
}


//////////////////////////////////////////////////////////////////////////

  /** Generates the Streams user and database link SQL with echo turned on.
   */
  public String getCreateStrmUserSQL(StreamSetupBean bean,
                                     PageInfo pageInfo,
                                     boolean isJobSubmitMode)
  {
    // Takes care of generating the SQL statements as per the inputs
    return getCreateStrmUserSQL(bean, "", isJobSubmitMode, true);
  }


  public String getCreateStrmUserSQL(StreamSetupBean bean, boolean isJobSubmitMode)
  {
    // Takes care of generating the SQL statements as per the inputs
    return getCreateStrmUserSQL(bean, "", isJobSubmitMode, false);
  }

/*
 * Replaces the SERVICE_NAME value in the connect string with the given global name.
 */
 public String updateConnString( String connStr , String globalname){
   String connstrnew = connStr;
   StringTokenizer sttok = new StringTokenizer( connStr, "()= " );
   while( sttok.hasMoreTokens() ){
     String s = sttok.nextToken();
     if( "SERVICE_NAME".equalsIgnoreCase( s ) ){
       String servnm = sttok.nextToken();
       System.out.println("SERVICE_NAME = "+servnm);
       connstrnew = connStr.replaceAll("SERVICE_NAME = "+servnm, "SERVICE_NAME = "+globalname);
     }
   } 
   return connstrnew;
 }


/*
 * Generates the script that creates the Streams administrators at source and
 * destination (when requested) and the database links between them.
 */
  public String getCreateStrmUserSQL(StreamSetupBean bean, String prefix,
    boolean isJobSubmitMode, boolean bEcho)
  {
    StringBuffer sql = new StringBuffer();
    bean.getSrcVersion(); 
    bean.getDestVersion(); 
    String   src_sys_pwd = bean.getSrcSYSPwd();
    String   src_strm_pwd = bean.getSrcStrmPwd();
    String   dest_sys_pwd = bean.getDestSYSPwd();
    String   dest_strm_pwd = bean.getDestStrmPwd();
    String dwnSrcPwd = bean.getDwnSrcPass();
   
    String destConnectString=bean.destDescriptor.getConnectString();
    String  destDBLinkConnectStr =  destConnectString;
    if(destConnectString!=null && !destConnectString.equals(""))
    {
       destConnectString="'"+destConnectString+"'";
        destDBLinkConnectStr = updateConnString( destConnectString, bean.getDestGlobalName());
     }
    else
    {
       destConnectString="'(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="+bean.destDescriptor.getHostName()+")(PORT="+bean.destDescriptor.getPort()+")))(CONNECT_DATA=(SID="+bean.destDescriptor.getServiceName()+")(server=DEDICATED)))'";
       destDBLinkConnectStr=destConnectString;
    }

    destConnectString = destConnectString+";\n" ;
    destDBLinkConnectStr = destDBLinkConnectStr +";\n" ;

    String srcConnectString = bean.sourceDescriptor.getConnectString();
    String  srcDBLinkConnectStr = srcConnectString;

    if(srcConnectString!=null && !srcConnectString.equals(""))
    {
          srcConnectString="'"+srcConnectString+"'";
          srcDBLinkConnectStr = updateConnString( srcConnectString , bean.getDBName());
    }
    else
    {
       srcConnectString ="'(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="+bean.sourceDescriptor.getHostName()+")(PORT="+bean.sourceDescriptor.getPort()+")))(CONNECT_DATA=(SID="+bean.sourceDescriptor.getServiceName()+")(server=DEDICATED)))'";
       srcDBLinkConnectStr=srcConnectString;
    }
    srcConnectString = srcConnectString+";\n" ;
    srcDBLinkConnectStr = srcDBLinkConnectStr +";\n" ;

    // Initialize prefix with empty string to avoid NullPointerExceptions
    if (prefix == null) prefix = "";

    // If echo is true add echo on command for script only
    if( bEcho == true ) sql.append(prefix + "set echo on;\n");

    // Add password prompts and allow updation

    if(!isJobSubmitMode)
    {

	src_sys_pwd=   "&dba_pwd_src";
	src_strm_pwd=  "&strm_pwd_src";
	dest_sys_pwd= "&dba_pwd_dest";
	dest_strm_pwd= "&strm_pwd_dest";
        dwnSrcPwd = "&downstream_source_pwd";

        if( !bean.getConfigDownstream())
        {
	     if( bean.getCreateSrcStrmUser())
	     {
	      sql.append(prefix +" ACCEPT dba_pwd_src PROMPT '"
		+"Enter Password of user "+"\""
		+ bean.getSrcSYSUser()+"\" to create Streams Admin at Source : ' HIDE  \n");
	      sql.append(prefix +" ACCEPT strm_pwd_src PROMPT '"
		+"Enter Password of Streams Admin "+"\""
		+ bean.getSrcStrmUser()+"\" to be created at Source : ' HIDE  \n");
	    }
	    else
	    {
	      sql.append(prefix +" ACCEPT strm_pwd_src PROMPT '"
		+"Enter Password of Streams Admin "+"\""
		+ bean.getSrcStrmUser()+"\" at Source : ' HIDE  \n");
	    }
	    if( bean.getCreateDestStrmUser() )
	    {
	      sql.append(prefix +" ACCEPT dba_pwd_dest PROMPT '"
		+"Enter Password of user "+"\""
		+ bean.getDestSYSUser()+"\" to create Streams Admin at Destination : ' HIDE  \n");
	      sql.append(prefix +" ACCEPT strm_pwd_dest PROMPT '"
		+"Enter Password of Streams Admin "+"\""
		+ bean.getDestStrmUser()+"\" to be created at Destination : ' HIDE \n");
	    }
	    else
	    {
	      sql.append(prefix +" ACCEPT strm_pwd_dest PROMPT '"
		+"Enter Password of Streams Admin "+"\""
		+ bean.getDestStrmUser()+"\" at Destination : ' HIDE  \n");
	   }
       }

     }

    if( bean.getCreateSrcStrmUser())
    {
      if ((bean.getSrcSYSUser()).equalsIgnoreCase("sys"))
      {
          sql.append(prefix + "connect "+bean.getSrcSYSUser()+"/"+src_sys_pwd+" as SYSDBA;\n");
         }
      else
      {
           sql.append(prefix + "connect "+bean.getSrcSYSUser()+"/"+src_sys_pwd+"\n");
      }
      sql.append(prefix+"create user "+bean.getSrcStrmUser()+" identified by "+src_strm_pwd+";");
      sql.append("\n");

      sql.append(prefix +"grant DBA, IMP_FULL_DATABASE, EXP_FULL_DATABASE to  " + bean.getSrcStrmUser() +"; \n");
      sql.append(prefix + "BEGIN \n");
      sql.append(prefix + "  DBMS_STREAMS_AUTH.GRANT_ADMIN_PRIVILEGE( \n");
      sql.append(prefix + "    grantee => '" + bean.getSrcStrmUser() + "', \n");
      sql.append(prefix + "    grant_privileges => true); \n");
      sql.append(prefix + "END; \n");
      sql.append(prefix + "/");
      sql.append("\n");
      sql.append(prefix+"COMMIT;");
      sql.append("\n");

    }
     
Boolean DbLinkSrc = false;

	sql.append(prefix + "connect "+bean.getSrcStrmUser()+"/"+src_strm_pwd+";\n");
        sql.append(getErrorClause(DbLinkSrc));
	sql.append(prefix + "DROP DATABASE LINK "+bean.getDestGlobalName()+";\n");
        sql.append(getErrorClause(!DbLinkSrc));
        sql.append(prefix+"CREATE DATABASE LINK "+bean.getDestGlobalName()+" connect to  "
		   +bean.getDestStrmUser() +" identified by "+dest_strm_pwd);
	sql.append(" using "+destDBLinkConnectStr);

    if( bean.getConfigDownstream())
    {
        sql.append(getErrorClause(DbLinkSrc));
        sql.append(prefix + "DROP DATABASE LINK "+bean.getDwnSrcGlobalName()+";\n");
        sql.append(getErrorClause(!DbLinkSrc));
        sql.append(prefix + "CREATE DATABASE LINK "+bean.getDwnSrcGlobalName()+" connect to  "
		   +bean.getDwnSrcUser() +" identified by "+dwnSrcPwd
		    +" using '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="+bean.dwnSrcDescriptor.getHostName()+")(PORT="+bean.dwnSrcDescriptor.getPort()+")))(CONNECT_DATA=(SID="+bean.dwnSrcDescriptor.getServiceName()+")(server=DEDICATED)))'; \n");
	    
	    if(bean.getLogArchiveDestParam() !=null)
	    {
	      sql.append(prefix+"ALTER SYSTEM SET ");
	      sql.append(bean.getLogArchiveDestParam());
	      sql.append("=ENABLE; \n");
	   }

    }

    sql.append(prefix+"COMMIT;");
    sql.append("\n");


    if( bean.getCreateDestStrmUser())
    {

             if ((bean.getDestSYSUser()).equalsIgnoreCase("sys"))
             {
              sql.append(prefix + "connect "+bean.getDestSYSUser()+"/"+dest_sys_pwd+"@"+ destConnectString.substring(0, destConnectString.length()-2)+" as SYSDBA;\n");
              }
            else
             {
               sql.append(prefix + "connect "+bean.getDestSYSUser()+"/"+dest_sys_pwd+"@"+ destConnectString+";\n");
            }

      sql.append(prefix + "create user "+bean.getDestStrmUser()+" identified by "+dest_strm_pwd+";");
      sql.append("\n");

      sql.append(prefix + "grant DBA, IMP_FULL_DATABASE, EXP_FULL_DATABASE to  " + bean.getDestStrmUser() +"; \n");
      sql.append(prefix + "BEGIN \n");
      sql.append(prefix + "  DBMS_STREAMS_AUTH.GRANT_ADMIN_PRIVILEGE( \n");
      sql.append(prefix + "    grantee => '" + bean.getDestStrmUser() + "', \n");
      sql.append(prefix + "    grant_privileges => true); \n");
      sql.append(prefix + "END; \n");
      sql.append(prefix + "/");
      sql.append("\n");
      sql.append(prefix+"COMMIT;");
      sql.append("\n");

    }

	sql.append(prefix + "connect "+bean.getDestStrmUser()+"/"+dest_strm_pwd+"@" + destConnectString+";\n");
	sql.append("\n");
        sql.append(getErrorClause(DbLinkSrc));
	sql.append(prefix + "DROP DATABASE LINK "+bean.getDBName()+";\n");
        sql.append(getErrorClause(!DbLinkSrc));
        sql.append(prefix+"CREATE DATABASE LINK "+bean.getDBName()+" connect to "
		   +bean.getSrcStrmUser() +" identified by "+src_strm_pwd+"");
	sql.append(" using "+srcDBLinkConnectStr);

   if( bean.getConfigDownstream()) {
            sql.append(getErrorClause(DbLinkSrc));
	     sql.append(prefix + "DROP DATABASE LINK "+bean.getDwnSrcGlobalName()+";\n");
             sql.append(getErrorClause(!DbLinkSrc));
             sql.append(prefix + "CREATE DATABASE LINK "+bean.getDwnSrcGlobalName()+" connect to  "
		          +bean.getDwnSrcUser() +" identified by "+dwnSrcPwd
	                  +" using '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="+bean.dwnSrcDescriptor.getHostName()+")(PORT="+bean.dwnSrcDescriptor.getPort()+")))(CONNECT_DATA=(SID="+bean.dwnSrcDescriptor.getServiceName()+")(server=DEDICATED)))'; \n");
    }

    sql.append(prefix+"COMMIT;");

   sql.append("\n");

    // Convert StringBuffer to String
    String sqlString = new String(sql);
    return sqlString;
  }



// Builds the SQL scripts for Oracle Streams setup.

  /**
   * This is the first step in setting up a downstream capture stream.
   * The generated script will log on to the source database and create
   * a database link to the downstream database. It then sets up the archive logs on
   * the downstream database by logging onto it and creating a similar
   * database link.
   * @param setupBean
   * @param pageInfo
   * @return StringBuffer
   */
  public StringBuffer getDownstreamLogSetupSQL(StreamSetupBean setupBean,PageInfo pageInfo)
  {
    StringBuffer scriptBuff = new StringBuffer();
    String dwnSrcPwd = setupBean.getDwnSrcPass();
    setupBean.getSrcVersion();
    setupBean.getDestVersion();
    setupBean.getSrcSYSPwd();
    String srcStreamsPassword = setupBean.getSrcStrmPwd();
    setupBean.getDestSYSPwd();
    setupBean.getDestStrmPwd();
    scriptBuff.append("connect "+ setupBean.getSrcStrmUser()+ "/"+ srcStreamsPassword + "\n");
    scriptBuff.append("CREATE DATABASE LINK " + setupBean.getDwnSrcGlobalName()
                     +" connect to  "+ setupBean.getDwnSrcUser()+" identified by "+ dwnSrcPwd +
                     " using '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)" +
                     "(HOST="+ setupBean.dwnSrcDescriptor.getHostName() +")(PORT="+ setupBean.dwnSrcDescriptor.getPort()+ ")))" +
                    "(CONNECT_DATA=(SID="+setupBean.dwnSrcDescriptor.getServiceName()+")(server=DEDICATED)))'; \n");
    scriptBuff.append("CREATE DIRECTORY STANDBY_LOG_LOC AS '" + setupBean.getStandbyRedoLoc() +"'; \n");
    scriptBuff.append("ALTER SYSTEM SET LOG_ARCHIVE_CONFIG='DG_CONFIG=(" + setupBean.getDwnSrcDBUniqueName() + "," + setupBean.getDwnDBUniqueName() +")'; \n");
    if (setupBean.isConfigLogParams() && (setupBean.getLogArchiveDestParam()!= null) && !(setupBean.getLogArchiveDestParam().trim().equalsIgnoreCase(""))) {
      if(setupBean.isRealTime())
			{
				scriptBuff.append("ALTER SYSTEM SET " + setupBean.getLogArchiveDestParam() + "='SERVICE=\"" +
				 "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=" + setupBean.dwnSrcDescriptor.getHostName() + 
		 		")(PORT="+ setupBean.dwnSrcDescriptor.getPort() + ")))(CONNECT_DATA=(SID=" + setupBean.dwnSrcDescriptor.getServiceName()  + ")(server=DEDICATED)))" +
				"\"" +
				" ASYNC NOREGISTER  VALID_FOR=(ONLINE_LOGFILES,PRIMARY_ROLE)   DB_UNIQUE_NAME=" + setupBean.dwnSrcDescriptor.getServiceName() + "'; \n");
			}
			else{
      scriptBuff.append("ALTER SYSTEM SET " + setupBean.getLogArchiveDestParam() + "='SERVICE=\"" +
                        "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)" +
                        "(HOST="+setupBean.dwnSrcDescriptor.getHostName() +")"+
                        "(PORT="+setupBean.dwnSrcDescriptor.getPort() + ")))" +
                        "(CONNECT_DATA=(SID="+setupBean.dwnSrcDescriptor.getServiceName() + ")(server=DEDICATED)))" +
                        "\"" +
                        " LGWR ASYNC NOREGISTER   VALID_FOR=(ONLINE_LOGFILES,PRIMARY_ROLE)   DB_UNIQUE_NAME=" + setupBean.dwnSrcDescriptor.getServiceName() + "'; \n");
			}
      String logDestParamNo = setupBean.getLogArchiveDestParam().substring(setupBean.getLogArchiveDestParam().lastIndexOf('_')+1);
      // LOG_ARCHIVE_DEST_STATE_1 is different from LOG_ARCHIVE_DEST_1.  Need to enable it like below
      scriptBuff.append("ALTER SYSTEM SET LOG_ARCHIVE_DEST_STATE_"+logDestParamNo+"=ENABLE ; \n");
      scriptBuff.append("ALTER SYSTEM SET LOG_ARCHIVE_FORMAT='log%t_%s_%r.arc' ; \n");
      scriptBuff.append(" -- CONNECT TO DOWNSTREAM DB AND SETUP LOG PARAMS \n");
      scriptBuff.append("connect "+setupBean.getDwnSrcUser()+ "/" + dwnSrcPwd + "@(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)"+
                        "(HOST="+ setupBean.dwnSrcDescriptor.getHostName()+")" +
                        "(PORT=" + setupBean.dwnSrcDescriptor.getPort()+ ")))(CONNECT_DATA=(SID="+ setupBean.dwnSrcDescriptor.getServiceName() + ")(SERVER=DEDICATED))); \n");
      // Database link back to the source database
      scriptBuff.append("CREATE DATABASE LINK "+ setupBean.getDBName()+
                        " connect to  " + setupBean.getSrcStrmUser() + " identified by "+ setupBean.getSrcStrmPwd()+
                        " using '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)"+
                        "(HOST="+ setupBean.sourceDescriptor.getHostName() +")" +
                        "(PORT="+ setupBean.sourceDescriptor.getPort() +")))" +
                        "(CONNECT_DATA=(SID="+setupBean.sourceDescriptor.getServiceName()+")(server=DEDICATED)))'; \n");
      scriptBuff.append("ALTER SYSTEM SET LOG_ARCHIVE_CONFIG='DG_CONFIG=(" + setupBean.getDwnSrcDBUniqueName() + "," + setupBean.getDwnDBUniqueName() + ")'; \n");
      scriptBuff.append("ALTER SYSTEM SET " +setupBean.getLogArchiveDestParam()+"='LOCATION="+setupBean.getStandbyRedoLoc()+
                        "   VALID_FOR=(STANDBY_LOGFILE,PRIMARY_ROLE)'; \n");
      scriptBuff.append("ALTER SYSTEM SET LOG_ARCHIVE_DEST_STATE_" + logDestParamNo+ "=ENABLE ; \n");
      scriptBuff.append("ALTER SYSTEM SET LOG_ARCHIVE_FORMAT='log%t_%s_%r.arc' ; \n");
      for(int i= setupBean.getOnlineLogFileGroups()+1; i<= (setupBean.getOnlineLogFileGroups()*2)+1; i++)
      {
        scriptBuff.append("ALTER DATABASE " +"ADD STANDBY LOGFILE GROUP "+ i +"   " +
                          "('"+setupBean.getStandbyRedoLoc()+"log"+i +"a.rdo', " +"'"+setupBean.getStandbyRedoLoc()+"slog"+i +"b.rdo') " +
                          "SIZE " + setupBean.getLogFileBytes() + "; \n");
      }
    }
    return scriptBuff;
 }

 /**
  * This fetches the SQL to create the capture on the downstream database.
  * It also creates the capture queue and logons to the database as the downstream
  * capture user.
  * @param setupBean
  * @param pageInfo
  * @return StringBuffer
  */
 public StringBuffer getDownstreamCaptureCreateSQL(StreamSetupBean setupBean,PageInfo pageInfo)
 {
    StringBuffer scriptBuff = new StringBuffer();
    StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
    String queueTableName = null;
    String queueName = null;
    scriptBuff.append("connect "+ setupBean.getDwnSrcUser()+ "/"+ setupBean.getDwnSrcPass()+ "@(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)"+
                      "(HOST="+setupBean.dwnSrcDescriptor.getHostName()+")"+
                      "(PORT="+setupBean.dwnSrcDescriptor.getPort()+ ")))(CONNECT_DATA=(SID="+setupBean.dwnSrcDescriptor.getServiceName()+")(SERVER=DEDICATED))); \n");
    queueTableName = setupBean.getCaptureName()+ "_QT";
    queueName = setupBean.getCaptureName()+ "_Q";
    scriptBuff.append("BEGIN \n");
    scriptBuff.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
    scriptBuff.append("    queue_table => '" + queueTableName + "', \n");
    scriptBuff.append("    queue_name  => '" + queueName + "', \n");
    scriptBuff.append("    queue_user  => '" + setupBean.getDwnSrcUser()+ "'); \n");
    scriptBuff.append("END; \n");
    scriptBuff.append("/");
    scriptBuff.append("\n");
    String logfileAssignment = "implicit";
    String firstSCN = "NULL";
    if(!setupBean.isRealTime() && !setupBean.isImplicitLogFile())
    { // If not Real-Time and it is explicit then only get the buildAndGetFirstSCN.
      logfileAssignment = "explicit";
      try
      {
        firstSCN = String.valueOf(handler.buildAndGetFirstSCN(setupBean.getEMConnection()));
      }
      catch(SQLException se)
      {
        if(s_log.isDebugEnabled())
        {
          s_log.error("Exception getting firstSCN", se);
        }
      }
    }
    scriptBuff.append("BEGIN \n");
    scriptBuff.append("  DBMS_CAPTURE_ADM.CREATE_CAPTURE( \n");
    scriptBuff.append("    queue_name         => '" + queueName + "', \n");
    scriptBuff.append("    capture_name       => '" + setupBean.getCaptureName()+ "', \n");
    scriptBuff.append("    rule_set_name      => NULL, \n");
    scriptBuff.append("    start_scn          => NULL, \n");
    scriptBuff.append("    source_database    => '" + setupBean.getDBName()+ "', \n");
    scriptBuff.append("    use_database_link  => TRUE, \n");
    scriptBuff.append("    first_scn          => "+ firstSCN + ", \n");
    scriptBuff.append("    logfile_assignment => '" + logfileAssignment + "'); \n");
    scriptBuff.append("END; \n");
    scriptBuff.append("/");
    scriptBuff.append("\n");
    if (setupBean.isRealTime()) {
       scriptBuff.append("BEGIN \n");
       scriptBuff.append("  DBMS_CAPTURE_ADM.SET_PARAMETER( \n");
       scriptBuff.append("    capture_name => '"+ setupBean.getCaptureName()+ "', \n");
       scriptBuff.append("    parameter    => '" + "downstream_real_time_mine" + "', \n");
       scriptBuff.append("    value        => 'Y'); \n");
       scriptBuff.append("END; \n");
       scriptBuff.append("/");
       scriptBuff.append("\n");
    }
    return scriptBuff;
 }

  public StringBuffer appendErrorCall(StringBuffer scriptBuff)
  {
    scriptBuff.append("DECLARE\n");
    scriptBuff.append("\t\tERR_MSG VARCHAR2(4000) := '';\n");
    scriptBuff.append("\t\tERR_NUM NUMBER := 0;\n");
    scriptBuff.append("\t\tNUM_ERRS NUMBER := 0;\n");
    scriptBuff.append("\tBEGIN \n");
    scriptBuff.append("\t\tSELECT COUNT(*) INTO NUM_ERRS FROM DBA_RECOVERABLE_SCRIPT_ERRORS;\n");
    scriptBuff.append("\t\tIF (NUM_ERRS <> 0 ) then \n");
    scriptBuff.append("\t\t\tSELECT ERROR_MESSAGE INTO ERR_MSG FROM DBA_RECOVERABLE_SCRIPT_ERRORS;\n");
    scriptBuff.append("\t\t\tRAISE_APPLICATION_ERROR(-20001,ERR_MSG);\n");
    scriptBuff.append("\t\tEND IF; \n");
    scriptBuff.append("\tEND; \n");
    scriptBuff.append("\t/\n");
    return scriptBuff;
  }

	/**
	* Builds up the script for the downstream capture creation.
	* Note that both <code>getDownstreamCaptureCreateSQL()</code>
	* and <code>getDownstreamLogSetupSQL()</code> only build part of the
	* resulting downstream capture creation script; this joins the two.
	* @param setupBean
	* @param pageInfo
	* @return String
	*/
	public String getDownstreamCaptureSetupSQL(StreamSetupBean setupBean, PageInfo pageInfo)
	{
    StringBuffer scriptBuff = new StringBuffer();
    scriptBuff.append(getDownstreamLogSetupSQL(setupBean, pageInfo));
    scriptBuff.append(getDownstreamCaptureCreateSQL(setupBean, pageInfo));
    return scriptBuff.toString();
  }
  private String getUniqueTimeStamp(){
    Calendar c = Calendar.getInstance();
    String s = c.get(Calendar.YEAR)+"_" + (c.get(Calendar.MONTH)+1)+"_"+ c.get(Calendar.DAY_OF_MONTH)+ "_"+ c.get(Calendar.HOUR_OF_DAY)+"_"+ c.get(Calendar.MINUTE)+"_"+ c.get(Calendar.SECOND)+"_"+c.get(Calendar.MILLISECOND);
    return s;
  }
}
