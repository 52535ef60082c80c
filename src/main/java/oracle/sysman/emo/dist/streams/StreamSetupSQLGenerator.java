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

import java.util.StringTokenizer;
import java.util.Vector;
import oracle.sysman.emSDK.svlt.PageInfo;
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
}
