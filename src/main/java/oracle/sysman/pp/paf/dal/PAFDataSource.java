/*
 * PAFDataSource is the single shared gateway through which procedure framework code reads and
 * writes the repository. Each public method takes the repository connection from PAFDepot, hands
 * it to one of the data access objects held in the m_ fields, and on SQLException passes the
 * failure to checkLostConnectionAndInvokeAgain. That helper reconnects only when the error counts
 * as a lost connection under an AutoPAFContext, then calls the same DAO method once more by
 * reflection, with the new connection put in front of the arguments. Three caches sit in front of
 * the DAOs: m_objectCache for procedure instances owned by this OMS, the EM cache manager for
 * ProcedureImpl objects, and m_funcCache for function text.
 */
package oracle.sysman.pp.paf.dal;

import java.lang.reflect.InvocationTargetException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.emSDK.sch.Schedule;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.eml.jobs.create.TargetProperty;
import oracle.sysman.pp.paf.api.PAFContext;
import oracle.sysman.pp.paf.api.Procedure;
import oracle.sysman.pp.paf.api.ProcedureInstanceInfo;
import oracle.sysman.pp.paf.api.ProcedureManager;
import oracle.sysman.pp.paf.api.ProcedureType;
import oracle.sysman.pp.paf.api.StatusCode;
import oracle.sysman.pp.paf.engine.impl.BaseStateImpl;
import oracle.sysman.pp.paf.engine.impl.ProcedureInstance;
import oracle.sysman.pp.paf.engine.impl.ProcedureStateImpl;
import oracle.sysman.pp.paf.engine.impl.RuntimeDataImpl;
import oracle.sysman.pp.paf.impl.PAFDepot;
import oracle.sysman.pp.paf.impl.ProcedureImpl;

import org.apache.log4j.Category;

/**
 * PAFDataSource class encapsulates interaction with
 * persistent storage (database) and provides methods to
 * retrieve and store information.
 * This is a singleton class.
 */
public class PAFDataSource {

	private static final Category LOGGER = Category.getInstance(PAFDataSource.class);

	/**
	 * Fixed name pattern passed unchanged to the name-pattern lookup by getGroupCreationClasses,
	 * both on the first attempt and on the reflective retry.
	 */
	private static final String PAF_UPGRADE_GROUP_PARAM_PATTERN  = "paf.groups.%";      	
	
	/**
	 * Returns reference to the singleton PAFDataSource instance
	 */
	public static PAFDataSource instance() {
		// s_instance is built eagerly during class initialization, so every caller shares the same
		// DAO objects and the same caches.
		return s_instance;
	}

	/**
	 * Private so that instance() is the only way to reach the object; all DAO fields and cache
	 * maps are set by field initializers when s_instance is built.
	 */
	private PAFDataSource() {	
	}

    /**
     * Returns a cached entry, but re-checks every cached ProcedureInstance against the repository
     * before handing it out, so each cache hit on an instance still costs one owner lookup.
     * Entries of other types come back unchecked. A null result means the caller must load from
     * the repository.
     */
    private Object getFromCache(Object key) {
		Object obj = m_objectCache.get(key);
        if(obj instanceof ProcedureInstance) {
            // check if the instance was created by current OMS
            // if not then remove from cache
            ProcedureInstance inst = (ProcedureInstance)obj;
            String omsGUID = null;
            try {
                // getInstanceOmsGUID already makes its own reconnect attempt, so this catch runs
                // only when that attempt has failed too.
                omsGUID = getInstanceOmsGUID(inst.getGUID());
            } catch(SQLException sqle) {
                LOGGER.warn("Unable to get OMS guid for instance "+
                        inst.getGUID()+" from repository. " +
                        "Will use the one available in the inst object ("+
                        inst.getOmsGUID()+")",sqle);
                // Falls back to the owner recorded in the cached object, so an instance that was
                // owned by this OMS when cached stays usable while the repository cannot be read.
                omsGUID = inst.getOmsGUID();
            }
            // Example: if the repository now names OMS B as owner while PAFDepot reports this OMS
            // as A, or reports no owner at all, the entry is evicted and null is returned, and
            // getInstance reloads the instance from the repository.
            if(omsGUID == null ||
                    (!omsGUID.equals(PAFDepot.instance().getOmsGUID()))) {
                removeFromCache(key);
                obj = null;
            }
        }
		return obj;
	}

    /**
     * Caches an instance only when its recorded OMS GUID equals this OMS's GUID. Other instances
     * are dropped without a message, so no instance owned by another OMS is ever put in the cache
     * through this method.
     */
    private void putInstanceToCache(Object key, ProcedureInstance value) {
        if(value.getOmsGUID() != null &&
                value.getOmsGUID().equals(PAFDepot.instance().getOmsGUID()))
            putToCache(key,value);
    }
	/**
	 * Thin wrapper over the synchronized map. Each put is atomic, but sequences such as the
	 * check-then-remove in getFromCache are not.
	 */
	private void putToCache(Object key, Object value) {
		m_objectCache.put(key, value);
	}
	/**
	 * Removing a key that is absent leaves the map unchanged, so callers may remove without
	 * checking first.
	 */
	private void removeFromCache(Object key) {
		m_objectCache.remove(key);
	}

    /**
     * Keeps m_objectCache limited to in-flight instances of this OMS. A null instance, one with no
     * GUID, or one owned by another OMS is ignored entirely: it is neither put nor removed, so any
     * older entry under that GUID stays until getFromCache's owner check evicts it.
     */
    private void saveInCacheIfRequired(ProcedureInstance pInst) {
        if(pInst != null &&
            pInst.getGUID() != null &&
            pInst.getOmsGUID() != null &&
            pInst.getOmsGUID().equals(PAFDepot.instance().getOmsGUID())) {
            if(pInst.getProcedureState() != null) {
                StatusCode procStatus = pInst.getProcedureState().getStatus();
                // ABORTED, COMPLETED_WITH_ERROR and COMPLETED are treated as terminal. Finished
                // instances leave the cache, so later getInstance calls for them always read the
                // repository.
                if(StatusCode.ABORTED.equals(procStatus) ||
                    StatusCode.COMPLETED_WITH_ERROR.equals(procStatus) ||
                    StatusCode.COMPLETED.equals(procStatus)) {
                    removeFromCache(pInst.getGUID());
                } else {
                    // Any other status, for example a running instance, replaces the cached entry
                    // with this object so that later reads see the newest in-memory state.
                    putInstanceToCache(pInst.getGUID(), pInst);
                }
            } else {
                // procstate null just put it back
                putInstanceToCache(pInst.getGUID(), pInst);
            }
        }
    }
	/**
	 * When PAFDepot has no cache manager this returns null, so getProcedure then always goes to
	 * the repository. The key is cast to String, so only String keys may be passed.
	 */
	private Object getFromEMCache(Object key) {
		if ( PAFDepot.instance().getCacheManager() != null )
			return PAFDepot.instance().getCacheManager().getCachedObject((String)key);
		return null;
	}
	// Caches the value for 300000 ms (five minutes)
	private void putToEMCache(Object key, Object value) {
		// With no cache manager the value is not stored anywhere, and each getProcedure call
		// becomes a repository read.
		if ( PAFDepot.instance().getCacheManager() != null )		
			PAFDepot.instance().getCacheManager().setCachedObject((String)key, value, 300000L);
	}
	/**
	 * Used only by deleteProcedurePerm, so that a procedure removed for good cannot still be
	 * served from the EM cache.
	 */
	private void removeFromEMCache(Object key) {
		if ( PAFDepot.instance().getCacheManager() != null )		
			PAFDepot.instance().getCacheManager().removeCachedObject((String)key);
	}
	/**
	 * Gets the repository connection from the PAFDepot.
	 * @return     Connection to the persistent storage, such as database.
	 * @throws DALException when there is no connection associated with the PAFDepot
	 *         or the connection is closed.
	 */
	private Connection getConnection() throws DALException {
		// PAFDepot owns the connection. This method checks it and returns it but never closes it;
		// only the reconnect path closes connections, through the AutoPAFContext.
		Connection c = PAFDepot.instance().getRepoConnection();
		if ( c == null)
			throw new NoConnectionException();
		// The first catch passes a ClosedConnectionException through unchanged; only a
		// SQLException raised by isClosed itself is wrapped in a DALException.
		try {		
			if ( c.isClosed() )
				throw new ClosedConnectionException();		
		} catch (ClosedConnectionException cce) {
			throw cce;
		} catch (SQLException sqe) {
			throw new DALException(sqe);
		}
		return c;
	}

	/**
	 * Returns the ProcedureType object for the specified ProcedureType name.
	 * @param applName procedure type name
	 * @return procedure type
	 * @throws SQLException
	 */
	public ProcedureType getProcedureType(String applName) throws SQLException {
		// Typical delegate. On failure the retry is given the DAO, the method name and the
		// argument types without the Connection, which checkLostConnectionAndInvokeAgain adds in
		// front. The name and types must match the DAO's public method exactly, or the retry ends
		// in a DALException for NoSuchMethodException.
		try {
			return m_getProcedureType.getProcedureType(getConnection(), applName);
		} catch (SQLException sqe) {
    		return (ProcedureType)checkLostConnectionAndInvokeAgain(sqe,m_getProcedureType,
                "getProcedureType",new Object[]{applName},
                    new Class[]{
                        String.class
                    });

		}
	}
	
	
	/**
	 * Empty argument and type arrays make the retry look up getAllProcedureTypes(Connection)
	 * alone.
	 */
	public ArrayList getAllProcedureTypes() throws SQLException {
		try {
			return m_getAllProcedureTypes.getAllProcedureTypes(getConnection());
		} catch (SQLException sqe) {
    		return (ArrayList)checkLostConnectionAndInvokeAgain(sqe,m_getAllProcedureTypes,
                "getAllProcedureTypes",new Object[]{},
                    new Class[]{
                    });
		}
	}

	
	/**
	 * Returns ProcedureImpl object  using the given GUID.
	 * @param guid  unique identity of the procedure
	 * @return  ProcedureImpl object
	 * @throws SQLException
	 */
	public ProcedureImpl getProcedure(String guid) throws SQLException {
		// A hit in the EM cache returns at once without touching the repository. On a miss the
		// procedure is loaded, directly or through the retry, and the result is stored in the EM
		// cache even when the lookup returned null.
		ProcedureImpl impl = null;
		try {
			Object obj = getFromEMCache((Object)guid);			
			if ( obj != null && obj instanceof ProcedureImpl )
				return (ProcedureImpl)obj;
			// Reached only on a cache miss or when the cached object is not a ProcedureImpl.
			impl = m_getProcedure.getProcedure(getConnection(), guid);
		} catch (SQLException sqe) {
        	impl = (ProcedureImpl)checkLostConnectionAndInvokeAgain(sqe,m_getProcedure,
                                "getProcedure",new Object[]{guid},
                                new Class[]{
                                    String.class
                                });
		}
		// Runs after both the direct and the retried load. If the retry throws, nothing is cached.
		putToEMCache((Object)guid, impl);		
		return impl;
	}
	
	/**
	 * Returns Latest ProcedureImpl object with specified base GUID from repository
	 * @param baseGUID String base GUID of Procedure
	 * @return  ProcedureImpl object, or null if none is found
	 * @throws SQLException
	 */
	public Procedure getLatestProcedureWithBaseGUID(String baseGUID) throws SQLException {
		ProcedureImpl impl = null;
		// This first lookup is not wrapped in the reconnect logic, so a SQLException here goes
		// straight to the caller. The second step goes through getProcedure and therefore uses the
		// EM cache and the retry.
		String guid = m_getProcedure.getLatestProcedureGUIDWithBaseGUID(getConnection(), baseGUID);
		if(guid != null)
			impl = getProcedure(guid);
		return impl;
	}
	
	/**
	 * Returns Latest ProcedureImpl object for the procedure with the specified GUID from repository
	 * @param guid String GUID of Procedure
	 * @return  ProcedureImpl object, or null if none is found
	 * @throws SQLException
	 */
	public Procedure getLatestProcedure(String guid) throws SQLException {
		ProcedureImpl impl = null;
		// Same two-step pattern as getLatestProcedureWithBaseGUID: find the newest GUID for the
		// given procedure, then fetch it through getProcedure. Only the second step has the
		// reconnect retry.
		String latestGUID = m_getProcedure.getLatestProcedureGUID(getConnection(), guid);
		if(latestGUID != null)
			impl = getProcedure(latestGUID);
		return impl;
	}
	
	/**
	 * Get all procdeures with given guids
	 * @param   guids list of procedure guids
	 * @return  list having Procedure objects
	 */
	public List getProcedures(String[] guids) throws SQLException {
		try {
			// No caching here, so objects returned by this method may be different instances from
			// those getProcedure returns for the same GUIDs.
			return m_getProcedures.getProcedures(getConnection(), guids);		
		} catch (SQLException sqe) {
        	return (List)checkLostConnectionAndInvokeAgain(sqe,m_getProcedures,
                                "getProcedures",new Object[]{guids},
                                new Class[]{
                                    String[].class
                                });
		}
	}
	
	/**
	 * Saves the specified Procedure in the persistent storage.
	 * @param impl the procedure to be stored in the database
	 * @throws SQLException
	 */
	public void saveProcedure(ProcedureImpl impl) throws SQLException {
		try {
			// The EM cache is not updated here, so getProcedure may keep returning an earlier
			// cached ProcedureImpl for the same GUID until that entry expires.
			m_saveProcedure.saveProcedure(getConnection(), impl);
		} catch (SQLException sqe) {
			checkLostConnectionAndInvokeAgain(sqe,m_saveProcedure,
                "saveProcedure",new Object[]{impl},
                    new Class[]{
            	       ProcedureImpl.class
                    });
		}
		
    }
	
	/**
     * Generate a new unique id
	 * @return unique GUID
	 * @throws SQLException
	 */
	public String getGUID() throws SQLException {
		try {
			// Every call asks the DAO for a new id through the repository connection; nothing is
			// cached.
			return m_getGUID.getGUID(getConnection());
		} catch (SQLException sqe) {
        	return (String)checkLostConnectionAndInvokeAgain(sqe,m_getGUID,
                                "getGUID",new Object[]{},
                                new Class[]{
                                });
		}       		
	}
	
	/**
	 * Return list of procedure definitions.
	 * @return list of all procedure definitions.
	 * @throws SQLException
	 */
	public Vector getProcedureListData() throws SQLException {
		try {
			// Unfiltered list: the retry looks up getProcedureList(Connection) with no further
			// arguments.
			return m_getProcedureList.getProcedureList(getConnection());
		} catch (SQLException sqe) {
        	return (Vector)checkLostConnectionAndInvokeAgain(sqe,m_getProcedureList,
                                "getProcedureList",new Object[]{},
                                new Class[]{
                                });
		}
	}

	/**
	 * Return list of procedure definitions based on Procedure Type
     * @param   procedureType procedure type
	 * @param   createdBy     procedure created by, e.g. ORACLE_CORP_USER or NON_ORACLE_CORP_USERS.
     * @param   deleted boolean to indicate that it should get deleted (true), non deleted (false)
	 * 
	 * @return list of all procedure definitions.
	 * @throws SQLException
	 */
	public Vector getProcedureListData(ProcedureType procedureType, String createdBy, String type, Boolean deleted) throws SQLException {
		try {
			// Passes null for the request, so on retry the type array still names
			// HttpServletRequest, which selects the six-parameter getProcedureList overload even
			// though the value is null.
			return m_getProcedureList.getProcedureList(getConnection(), procedureType, createdBy, type, deleted,null);
		} catch (SQLException sqe) {
        	return (Vector)checkLostConnectionAndInvokeAgain(sqe,m_getProcedureList,
                                "getProcedureList",
                                new Object[]{procedureType, createdBy, type, deleted,null},
                                new Class[]{
                                ProcedureType.class,
                                    String.class,
                                    String.class,
                                    Boolean.class,
                                    HttpServletRequest.class
                            });
		}
	}

	/**
	 * Return list of procedure definitions based on Procedure Type
     * @param   procedureType procedure type
	 * @param   createdBy     procedure created by, e.g. ORACLE_CORP_USER or NON_ORACLE_CORP_USERS.
     * @param   deleted boolean to indicate that it should get deleted (true), non deleted (false)
	 * @param   httpServletRequest
	 * 
	 * @return list of all procedure definitions.
	 * @throws SQLException
	 */
	public Vector getProcedureListData(ProcedureType procedureType, String createdBy, String type, Boolean deleted, HttpServletRequest httpServletRequest) throws SQLException {
		try {
			// Same DAO overload as the four-argument form, but with a real request; both forms
			// share the retry's type array.
			return m_getProcedureList.getProcedureList(getConnection(), procedureType, createdBy, type, deleted, httpServletRequest);
		} catch (SQLException sqe) {
        	return (Vector)checkLostConnectionAndInvokeAgain(sqe,m_getProcedureList,
                                "getProcedureList",
                                new Object[]{procedureType, createdBy, type, deleted, httpServletRequest},
                                new Class[]{
                                ProcedureType.class,
                                    String.class,
                                    String.class,
                                    Boolean.class,
                                    HttpServletRequest.class
                            });
		}
	}

    public Vector getProcedureInfoListData(ProcedureType procedureType,
                                       String createdBy,
                                       String type,
                                       Boolean deleted,
                                       HttpServletRequest httpServletRequest)
            throws SQLException{
	    try {
			// Argument order here is type before deleted and createdBy before type; the retry
			// arrays follow the same order so the same overload is found again.
			return m_getProcedureList.getProcedureInfoList(getConnection(),
                    procedureType, createdBy, type, deleted, httpServletRequest);
		} catch (SQLException sqe) {
        	return (Vector)checkLostConnectionAndInvokeAgain(sqe,m_getProcedureList,
                                "getProcedureInfoList",
                                new Object[]{procedureType, createdBy, type, deleted, httpServletRequest},
                                new Class[]{
                                ProcedureType.class,
                                    String.class,
                                    String.class,
                                    Boolean.class,
                                    HttpServletRequest.class
                            });
		}
    }
    public Vector getProcedureInfoListData(ProcedureType procedureType,
                                       String type,
                                       String createdBy,
                                       String searchString, 
                                       Boolean deleted,
                                       HttpServletRequest httpServletRequest)
            throws SQLException{
	    try {
			// This overload takes type before createdBy, unlike the five-argument form, and adds
			// searchString. Callers must pass the arguments in this order, because all three
			// Strings have the same type and a swap would not be caught at compile time.
			return m_getProcedureList.getProcedureInfoList(getConnection(),
                    procedureType,type,createdBy,searchString, deleted, httpServletRequest);
		} catch (SQLException sqe) {
        	return (Vector)checkLostConnectionAndInvokeAgain(sqe,m_getProcedureList,
                                "getProcedureInfoList",
                                new Object[]{procedureType, type, createdBy, searchString, deleted, httpServletRequest},
                                new Class[]{
                                ProcedureType.class,
                                    String.class,
                                    String.class,
                                    String.class,
                                    Boolean.class,
                                    HttpServletRequest.class
                            });
		}
    }
        /**
	 * Return all procedures created by users
	 * @return list of all created by users.
	 * @throws SQLException
	 */
	public Vector getCreatedByList() throws SQLException {
		try {
			// Delegates to getCreatedByList(Connection); the retry uses the same name with no
			// further arguments.
			return m_createdBy.getCreatedByList(getConnection());
		} catch (SQLException sqe) {
        	return (Vector)checkLostConnectionAndInvokeAgain(sqe,m_createdBy,
                                "getCreatedByList",new Object[]{},
                                new Class[]{
                                });
		}
	}

	/**
	 * Return all procedures created by users
	 * @return list of all created by users.
	 * @throws SQLException
	 */
	public Vector getCreatedByList(boolean includeOracleProcs) throws SQLException {
		try {
			return m_createdBy.getCreatedByList(getConnection(), includeOracleProcs);
		} catch (SQLException sqe) {
        	// The Boolean wrapper in the argument array is unboxed by reflection to match the
        	// primitive boolean.class parameter declared in the type array.
        	return (Vector)checkLostConnectionAndInvokeAgain(sqe,m_createdBy,
                                "getCreatedByList",new Object[]{new Boolean(includeOracleProcs)},
                                new Class[]{
										boolean.class
									});
		}
	}


	/**
	 * Return all versions for the given procedure
     * @param   procedureGUID
     * @return list of all procedure versions.
	 * @throws SQLException
	 */
	public Vector getAllVersionsForProcedure(String procedureGUID) throws SQLException {
		try {
			// Returns whatever Vector the DAO builds for all versions of the given procedure;
			// nothing is cached.
			return m_getProcedureList.getAllVersions(getConnection(), procedureGUID);
		} catch (SQLException sqe) {
        	return (Vector)checkLostConnectionAndInvokeAgain(sqe,m_getProcedureList,
                                "getAllVersions",new Object[]{procedureGUID},
                                new Class[]{
                                    String.class
                                });
		}
	}

	/**
	 * Return latest version for the given procedure
     * @param   procedureGUID
     * @return latest procedure version.
	 * @throws SQLException
	 */
	public String getLatestVersionForProcedure(String procedureGUID) throws SQLException {
		try {
			// The result of getLatestVersion is used directly, so callers must pass a GUID for
			// which a latest version exists.
			return (m_getProcedureList.getLatestVersion(getConnection(), procedureGUID)).getVersion();
		} catch (SQLException sqe) {
        	// The retry result comes back as Object and is cast to ProcedureImpl before reading
        	// its version, matching the direct path.
        	return ((ProcedureImpl)checkLostConnectionAndInvokeAgain(sqe,m_getProcedureList,
                                "getLatestVersion",new Object[]{procedureGUID},
                                new Class[]{
                                    String.class
                                })).getVersion();
		}
	}

	/**
	 * Return GUID of latest version for the given procedure
     * @param   procedureGUID
     * @return GUID of latest procedure version.
	 * @throws SQLException
	 */
	public String getLatestVersionGUIDForProcedure(String procedureGUID) throws SQLException {
		try {
			// Same query as getLatestVersionForProcedure, but returns the GUID of the newest
			// version instead of its version string.
			return (m_getProcedureList.getLatestVersion(getConnection(), procedureGUID)).getGUID();
		} catch (SQLException sqe) {
        	return ((ProcedureImpl)checkLostConnectionAndInvokeAgain(sqe,m_getProcedureList,
                                "getLatestVersion",new Object[]{procedureGUID},
                                new Class[]{
                                    String.class
                                })).getGUID();
		}
	}

	
	/**
	 * Gets the ProcedureInstance reference for the specified guid
	 * @param guid      unique id of the procedure instace
	 * @return ProcedureInstance reference.
	 * @exception SQLException
	 */
	public ProcedureInstance getInstance(String guid) throws SQLException {
		// Reads the local instance cache first, whose owner check may evict the entry. On a miss
		// the instance is loaded and saveInCacheIfRequired decides whether to keep it, so a
		// finished instance is read from the repository every time.
		ProcedureInstance impl = null;
		try {
			Object obj = getFromCache(guid);
			if ( obj != null && obj instanceof ProcedureInstance )
				return (ProcedureInstance)obj;
			impl = m_getInstance.getInstance(getConnection(), guid);
		} catch (SQLException sqe) {
        	impl = (ProcedureInstance)checkLostConnectionAndInvokeAgain(sqe,m_getInstance,
                                "getInstance",new Object[]{guid},
                                new Class[]{
                                    String.class
                                });
		}
        // Runs for both the direct and the retried load. A null result is ignored by
        // saveInCacheIfRequired.
        saveInCacheIfRequired(impl);
		return impl;
	}	
	
	
	/**
	 * Saves the instance in repository
	 * @param instance
	 * @throws SQLException
	 */
	public void saveInstance(ProcedureInstance instance) throws SQLException {
		// Delegates with saveRuntimeGUID set to true.
		saveInstance(instance, true);
	}
	
	/**
	 * Saves the instance in repository
     * @param instance
     * @throws SQLException
     */
	public void saveInstance(ProcedureInstance instance, boolean saveRuntimeGUID) throws SQLException {
		try {
			// The saveRuntimeGUID flag is passed straight through to the DAO.
			m_saveInstance.saveInstance(getConnection(), instance, saveRuntimeGUID);
		} catch (SQLException sqe) {
			checkLostConnectionAndInvokeAgain(sqe,m_saveInstance,
                "saveInstance",new Object[]{instance,Boolean.valueOf(saveRuntimeGUID)},
                    new Class[]{
                       ProcedureInstance.class,
                        Boolean.TYPE
                    });
		}
		
        // Runs only after the write has succeeded. If the retry throws, the cache keeps its
        // earlier entry. A save that records a terminal status removes the instance from the
        // cache.
        saveInCacheIfRequired(instance);
	}
	
	
	/**
	 * Save procedure state information to the repository.
	 */
	public void saveState(BaseStateImpl state) throws SQLException {
		// Delegates with saveRuntimeGUID set to true.
		saveState(state, true);
	}
	
	
	/**
	 * Save procedure state information to the repository.
	 * @param state    State object
     * @param saveRuntimeGUID   flag indicating whether to save runtime data or not
     * @throws SQLException
	 */
	public void saveState(BaseStateImpl state, boolean saveRuntimeGUID) throws SQLException {
		try {
			// State writes do not touch m_objectCache, so a cached ProcedureInstance is refreshed
			// only through saveInstance or getInstance.
			m_saveState.saveState(getConnection(), state, saveRuntimeGUID);
        } catch (SQLException sqe) {
        	checkLostConnectionAndInvokeAgain(sqe,m_saveState,
                    "saveState",new Object[]{state,Boolean.valueOf(saveRuntimeGUID)},
                        new Class[]{
                                BaseStateImpl.class,
                            Boolean.TYPE
                    });
		}
	}

	public BaseStateImpl getState(String guid) throws SQLException {
		return (null);
	}
	
	
	/**
	 * Saves the given data in the Textual table.
	 * @param in data to save
	 * @return guid of the saved textual data
	 * @throws SQLException
	 */
	public String saveTextualData(byte[] in) throws SQLException {
		try {
			// The DAO's third argument is always true here; the retry boxes it as a Boolean while
			// declaring Boolean.TYPE, so the primitive overload is found.
			return m_saveTextualData.insertTextualData(getConnection(), in, true);
		} catch (SQLException sqe) {
			return (String)checkLostConnectionAndInvokeAgain(sqe,m_saveTextualData,
                                "insertTextualData",new Object[]{
                                    in,new Boolean(true)
        },new Class[]{
        	byte[].class, Boolean.TYPE
    });
		}        		
    }
	
	/**
	 * Gets the text data represented by guid of Textual table.
	 * @param guid
	 * @return textual data of the given guid
	 * @throws SQLException
	 */
	public byte[] getTextualData(String guid) throws SQLException {
		try {
			// The direct path returns the DAO's byte array as is.
			return m_getTextualData.getTextualData(getConnection(), guid);
		} catch (SQLException sqe) {
        	// The reflective retry returns the DAO's byte array itself.
        	return (byte[])checkLostConnectionAndInvokeAgain(sqe,m_getTextualData,
                                "getTextualData",new Object[]{guid},
                                new Class[]{
                                    String.class
                                });
		}
	}	
	
	/**
	 * Mark the procedure as deleted
	 * @param  guid    GUID of the procedure
	 * @throws SQLException                  for database issues
	 */
	public void deleteProcedure(String guid) throws SQLException {
		try {
			// Only marks the procedure as deleted; unlike deleteProcedurePerm it does not evict
			// the EM cache entry.
			m_deleteProcedure.deleteProcedure(getConnection(), guid);
		} catch (SQLException sqe) {
        	checkLostConnectionAndInvokeAgain(sqe,m_deleteProcedure,
                                "deleteProcedure",new Object[]{guid},
                                new Class[]{
                                    String.class
                                });
		}
	}
	
	public boolean isProcedureDeleteable(String guid) throws SQLException {
		try {
			// The retry result is a Boolean and is unboxed with booleanValue to match this
			// method's return type.
			return m_deleteProcedure.isProcedureDeleteable(getConnection(), guid);
		} catch (SQLException sqe) {
        	return ((Boolean)checkLostConnectionAndInvokeAgain(sqe,m_deleteProcedure,
                                "isProcedureDeleteable",new Object[]{guid},
                                new Class[]{
                                    String.class
                                })).booleanValue();
		}
	}
	
	public boolean deleteProcedurePerm(String guid, boolean validate) throws SQLException {
		boolean status;
		try {
			// The validate flag goes to the DAO unchanged; the retry boxes it and declares
			// Boolean.TYPE.
			status = m_deleteProcedure.deleteProcedurePerm(getConnection(), guid, validate);
		} catch (SQLException sqe) {
        	status = ((Boolean)checkLostConnectionAndInvokeAgain(sqe,m_deleteProcedure,
                                "deleteProcedurePerm",new Object[]{guid,new Boolean(validate)},
                                new Class[]{
                                    String.class, Boolean.TYPE
                                })).booleanValue();			        		
		}
		// The EM cache is cleared only when the DAO reports the delete succeeded; on false the
		// cached procedure stays.
		if ( status )
			removeFromEMCache(guid);
		return status;
	}


	public void deleteProceduresPerm(String[] procGuids, boolean validate) throws SQLException {
		try {
			// Bulk removal does not evict the EM cache, so cached ProcedureImpl objects for these
			// GUIDs can still be returned by getProcedure until they expire.
			m_deleteProcedure.deleteProceduresPerm(getConnection(), procGuids, validate);
		} catch (SQLException sqe) {
        	checkLostConnectionAndInvokeAgain(sqe,m_deleteProcedure,
                                "deleteProceduresPerm",new Object[]{procGuids,new Boolean(validate)},
                                new Class[]{
                                    String[].class,Boolean.TYPE
                                });	        		
		}
	}
	
	/**
	 *  use to undelete procedures previously marked as deleted.
	 */
	public void undeleteProcedures(String[] procedureGuids) throws SQLException {
		try {
			// Reverses the deleted mark set by deleteProcedure; no cache is touched.
			m_deleteProcedure.undeleteProcedures(getConnection(), procedureGuids);
		} catch (SQLException sqe) {
        	checkLostConnectionAndInvokeAgain(sqe,m_deleteProcedure,
                                "undeleteProcedures",new Object[]{procedureGuids},
                                new Class[]{
                                    String[].class
                                });
		}
	}
		
	/**
	 * Deletes the procedure instance and removes it from the cache if deleted
	 */
	public boolean deleteInstance(String guid) throws SQLException {
		boolean status;
		try {
			// Result of the delete, from the direct call or the retry, decides whether the local
			// cache entry is dropped.
			status = m_deleteInstance.deleteInstance(getConnection(), guid);
		} catch (SQLException sqe) {
        	status = ((Boolean)checkLostConnectionAndInvokeAgain(sqe,m_deleteInstance,
                                "deleteInstance",new Object[]{guid},
                                new Class[]{
                                    String.class
                                })).booleanValue();
		}
		// Removing only on success keeps a cached instance available when the DAO reports nothing
		// was deleted.
		if ( status )
			removeFromCache(guid);			
		return status;
	}

    public void deleteInstancesPerm(String[] instanceGuids) throws SQLException {
        try {
            // Bulk removal does not evict m_objectCache entries for these GUIDs.
            m_deleteInstance.deleteInstancesPerm(getConnection(), instanceGuids);
        } catch (SQLException sqe) {
            checkLostConnectionAndInvokeAgain(sqe,m_deleteInstance,
                                "deleteInstancesPerm",new Object[]{instanceGuids},
                                new Class[]{
                                    String[].class
                                });
        }
    }

    public void undeleteInstances(String[] instanceGuids) throws SQLException {
        try {
            // Restores instances marked deleted; m_objectCache is left unchanged.
            m_deleteInstance.undeleteInstances(getConnection(), instanceGuids);
        } catch (SQLException sqe) {
            checkLostConnectionAndInvokeAgain(sqe,m_deleteInstance,
                                "undeleteInstances",new Object[]{instanceGuids},
                                new Class[]{
                                    String[].class
                                });
        }
    }
	/**
	 * Get all component types that exist within data model
	 * @return list of component types.
	 * @throws SQLException database issues.
	 */
	public List getAllComponentTypes() throws SQLException {
		try {
			// Delegates with no filter; the retry looks up getAllComponentTypes(Connection).
			return m_getAllComponentTypes.getAllComponentTypes(getConnection());
		} catch (SQLException sqe) {
        	return (List)checkLostConnectionAndInvokeAgain(sqe,m_getAllComponentTypes,
                                "getAllComponentTypes",new Object[]{},
                                new Class[]{
                                });
		}
	}
	
	public ComponentTypeData getComponentType(String guid) throws DALException, SQLException {
		try {
			// Returns one ComponentTypeData for the GUID; a DALException from getConnection can
			// also reach the caller, as the throws clause allows.
			return m_getComponentType.getComponentType(getConnection(), guid);
		} catch (SQLException sqe) {
        	return (ComponentTypeData)checkLostConnectionAndInvokeAgain(sqe,m_getComponentType,
                                "getComponentType",new Object[]{guid},
                                new Class[]{
                                    String.class
        });
		}
	}
	
	/**
	 * Get all job types that exist within data model
	 * @return list of job types.
	 * 	<code>JobTypeData</code> objects.
	 * @throws SQLException database issues.
	 */
	public List getAllJobTypes() throws SQLException {
		try {
			// Both DAO flags false: all job types. getJobTypes and getPDPJobTypes call the same
			// DAO method with other flag values.
			return m_getAllJobTypes.getAllJobTypes(getConnection(), false, false);
		} catch (SQLException sqe) {
			return (List)checkLostConnectionAndInvokeAgain(sqe,m_getAllJobTypes,
                                "getAllJobTypes",new Object[]{Boolean.FALSE, Boolean.FALSE},
                                new Class[]{
                                	Boolean.TYPE, Boolean.TYPE
                                });
		}
	}


	public List  getJobTypes(boolean needTargetIndependentOnly) throws SQLException {
		try {
			// The first flag comes from the caller and the second stays false; for example
			// getJobTypes(true) calls getAllJobTypes(conn, true, false).
			return m_getAllJobTypes.getAllJobTypes(getConnection(), needTargetIndependentOnly, false);
		} catch (SQLException sqe) {
			return (List)checkLostConnectionAndInvokeAgain(sqe,m_getAllJobTypes,
                                "getAllJobTypes",new Object[]{Boolean.valueOf(needTargetIndependentOnly), Boolean.FALSE},
                                new Class[]{
									Boolean.TYPE, Boolean.TYPE
                                });
		}
	}

	public List getPDPJobTypes() throws SQLException {
		try {
			// Second flag true and first false; this is the only caller that sets the second flag.
			return m_getAllJobTypes.getAllJobTypes(getConnection(), false, true);
		} catch (SQLException sqe) {
			return (List)checkLostConnectionAndInvokeAgain(sqe,m_getAllJobTypes,
				 				"getAllJobTypes",new Object[]{Boolean.FALSE, Boolean.TRUE},
								 		new Class[]{
											Boolean.TYPE, Boolean.TYPE
								});
		}
	}
	
	public JobTypeData getJobType(String guid) throws DALException, SQLException {
		try {
			// Lookup by GUID; getJobTypeByName uses the same DAO with a unique name instead.
			return m_getJobType.getJobType(getConnection(), guid);		
		} catch (SQLException sqe) {
			return (JobTypeData)checkLostConnectionAndInvokeAgain(sqe,m_getJobType,
                                "getJobType",new Object[]{guid},
                                new Class[]{
                                    String.class
				});

		}
	}
	
	public JobTypeData getJobTypeByName(String uniqueName) throws DALException, SQLException {	
		try {
			// Same DAO as getJobType, reached through getJobTypeByName, with the unique name as
			// the only argument after the connection.
			return m_getJobType.getJobTypeByName(getConnection(), uniqueName);	
		} catch (SQLException sqe) {
			return (JobTypeData)checkLostConnectionAndInvokeAgain(sqe,m_getJobType,
                                "getJobTypeByName",new Object[]{uniqueName},
                                new Class[]{
                                    String.class
				});
		}
	}


	/**
	 * gets all job params for a corresponding job type id
	 */
	public ArrayList getJobTypeParams(String id) throws SQLException {
		try {
			// Parameters are looked up by the job type id passed in; the list is not cached.
			return	m_getJobTypeParams.getJobTypeParams(getConnection(), id);
		} catch (SQLException sqe) {
        	return (ArrayList)checkLostConnectionAndInvokeAgain(sqe,m_getJobTypeParams,
                                "getJobTypeParams",new Object[]{id},
                                new Class[]{
                                    String.class
                                });
		}
	}	

	/**
	 * gets a list of instances based on Procedure Type, createdBy
	 * @param procedureType procedure type
	 * @param createdBy
	 * @param status        integer value representing StatusCode
	 * @param type
     * @param deleted  yes (get deleted instances) or no (get non-deleted)
	 * @return list of  instances
	 */
	public Vector getInstances(ProcedureType procedureType, String createdBy, int status, String type, Boolean deleted) throws SQLException {
		try {
			// Passes null for the request. The retry boxes status as an Integer and declares
			// Integer.TYPE, and still names HttpServletRequest for the null so the seven-parameter
			// overload is found.
			return m_getInstances.getInstances(getConnection(), procedureType, createdBy, status, type, deleted, null);
		} catch (SQLException sqe) {
        	return (Vector)checkLostConnectionAndInvokeAgain(sqe,m_getInstances,
                                "getInstances",
                                new Object[]{procedureType, createdBy, new Integer(status), type, deleted, null},
                                new Class[]{
                                    ProcedureType.class,
                                    String.class,
                                    Integer.TYPE,
                                    String.class,
                                    Boolean.class,
                                    HttpServletRequest.class
                                });
		}
	}


	/**
	 * gets a list of instances based on Procedure Type, createdBy
	 * @param procedureType procedure type
	 * @param createdBy
	 * @param status        integer value representing StatusCode
	 * @param instanceType
     * @param deleted  yes (get deleted instances) or no (get non-deleted)
	 * @return list of  instances
	 */
	public Vector getInstances(ProcedureType procedureType, String createdBy, int status, String instanceType, Boolean deleted, HttpServletRequest httpServletRequest) throws SQLException {
		try {
			// Same DAO overload as the five-argument form, with the caller's request.
			return m_getInstances.getInstances(getConnection(), procedureType, createdBy, status, instanceType, deleted, httpServletRequest);
		} catch (SQLException sqe) {
        	return (Vector)checkLostConnectionAndInvokeAgain(sqe,m_getInstances,
                                "getInstances",
                                new Object[]{procedureType, createdBy, new Integer(status), instanceType, deleted, httpServletRequest},
                                new Class[]{
                                    ProcedureType.class,
                                    String.class,
                                    Integer.TYPE,
                                    String.class,
                                    Boolean.class,
                                    HttpServletRequest.class
                                });
		}
	}	

	public void savePAFJob(String stateGuid, String jobId, int jobStatus) throws SQLException {	
		try {
			// Records the job id and its status against the state GUID; jobStatus is boxed as an
			// Integer and matched through Integer.TYPE on retry.
			m_savePAFJob.savePAFJob(getConnection(), stateGuid, jobId, jobStatus);
		} catch (SQLException sqe) {
        	checkLostConnectionAndInvokeAgain(sqe,m_savePAFJob,
                                "savePAFJob",new Object[]{stateGuid, jobId, new Integer(jobStatus)},
                                new Class[]{
                                    String.class,
                                    String.class,
                                    Integer.TYPE
                                });
		}
    }
	
	public void savePAFJobStatus(String stateGuid, int jobStatus) throws SQLException {	
		try {
			// Updates only the status for the state GUID, through the same DAO as savePAFJob.
			m_savePAFJob.savePAFJobStatus(getConnection(), stateGuid, jobStatus);
		} catch (SQLException sqe) {
        	checkLostConnectionAndInvokeAgain(sqe,m_savePAFJob,
                                "savePAFJobStatus",new Object[]{stateGuid, new Integer(jobStatus)},
                                new Class[]{
                                    String.class,
                                    Integer.TYPE
                                });
		}
    }	


	public Vector getPAFJobs(String instanceGuid) throws SQLException {
		try {
			// Jobs are read for one instance GUID; getPAFUpdtdJobs uses the same DAO without a
			// filter.
			return	 m_getPAFJobs.getPAFJobs(getConnection(), instanceGuid);
		} catch (SQLException sqe) {
        	return (Vector)checkLostConnectionAndInvokeAgain(sqe,m_getPAFJobs,
                                "getPAFJobs",new Object[]{instanceGuid},
                                new Class[]{
                                    String.class
                                });
		}
	}
	
	public Vector getPAFUpdtdJobs() throws SQLException {
		try {
			// Takes no arguments besides the connection, so the retry passes empty arrays.
			return	 m_getPAFJobs.getPAFUpdtdJobs(getConnection());
		} catch (SQLException sqe) {
        	return (Vector)checkLostConnectionAndInvokeAgain(sqe,m_getPAFJobs,
                                "getPAFUpdtdJobs",new Object[]{},
                                new Class[]{});
		}
	}
	
	public Timestamp getSysDate() throws SQLException {
		try {
			// The timestamp is obtained through the repository connection by m_getSysDate rather
			// than from the JVM.
			return	m_getSysDate.getSysDate(getConnection());
		} catch (SQLException sqe) {
        	return (Timestamp)checkLostConnectionAndInvokeAgain(sqe,m_getSysDate,
                                "getSysDate",new Object[]{},
                                new Class[]{
                                });
		}
	}
	
	public Map getJobInfo(List jobIds) throws SQLException {
		try {
			return m_getJobInfo.getJobInfo(getConnection(), jobIds);
		} catch (SQLException sqe) {
        	// The type array names java.util.List, the declared parameter type; getMethod matches
        	// exact types, so naming a concrete list class would fail.
        	return (Map)checkLostConnectionAndInvokeAgain(sqe,m_getJobInfo,
                                "getJobInfo",new Object[]{jobIds},
                                new Class[]{
                                    List.class
                                });
		}
	}

	public ProcedureStateImpl getProcedureState(ProcedureInstance instance) throws SQLException {
		try {
			// The DAO result is cast to ProcedureStateImpl on both paths.
			return (ProcedureStateImpl)m_getProcState.getProcedureState(getConnection(), instance);
		} catch (SQLException sqe) {
        	return (ProcedureStateImpl)checkLostConnectionAndInvokeAgain(sqe,m_getProcState,
                                "getProcedureState",new Object[]{instance},
                                new Class[]{
                                    ProcedureInstance.class
                                });
		}
	}
	
	public TargetProperty[] getTargetProperties() throws SQLException {
		try {
			// A TargetProperty[] is also an Object[], so the retry's cast holds; copying into a
			// new TargetProperty[] gives the caller the declared array type.
			return m_getTargetProps.getTargetProperties(getConnection());
		} catch (SQLException sqe) {
        	Object objArray[] = (Object[])checkLostConnectionAndInvokeAgain(sqe,m_getTargetProps,
                                "getTargetProperties",new Object[]{},
                                new Class[]{
		        	});
	        TargetProperty tArray[] = new TargetProperty[objArray.length];
            castArray(objArray, tArray);
			return tArray;
		}
	}
	
	public String getPAFFunction(String fName) throws SQLException {
		String f = null;
		try {
			// m_funcCache entries never expire or get removed, so a function's text is read from
			// the repository once per name for the life of the singleton.
			if(m_funcCache.get(fName) != null)
				return m_funcCache.get(fName).toString();
			f =  m_getPAFFunction.getPAFFunction(getConnection(), fName);
		} catch (SQLException sqe) {
        	f = (String)checkLostConnectionAndInvokeAgain(sqe,m_getPAFFunction,
                                "getPAFFunction",new Object[]{fName},
                                new Class[]{
                                	String.class
                                });
		}		
		// A null result is stored as well, but get returns null for it, so the next call treats it
		// as a miss and queries again. Two threads missing at once both query, and each stores its
		// result.
		m_funcCache.put(fName, f);
		return f;
	}
	
	public HashMap getMessages(String subSystem, String language, String country) throws SQLException {
		try {
			// Messages are read by subsystem, language and country on every call; nothing is
			// cached here.
			return m_getMessage.getMessages(getConnection(), subSystem, language, country);
		} catch (SQLException sqe) {
        	return (HashMap)checkLostConnectionAndInvokeAgain(sqe,m_getMessage,
                                "getMessages",new Object[]{subSystem, language, country},
                                new Class[]{
                                    String.class,
                                    String.class,
                                    String.class
        });
		}		
	}

	
	public String getMGMTParam(String paramName) throws SQLException {
		try {
			// Reads one parameter by name; setMGMTParam writes through a separate DAO.
			return (m_getMGMTParam.getMGMTParam(getConnection(), paramName));
		} catch (SQLException sqe) {
        	return (String)checkLostConnectionAndInvokeAgain(sqe,m_getMGMTParam,
                                "getMGMTParam",new Object[]{paramName},
                                new Class[]{
                                    String.class
        });
		}		
	}

	public void setMGMTParam(String paramName, String paramValue)  throws SQLException {
		try {
			// Writes the named parameter value; the retry declares two Strings for the name and
			// value.
			m_setMGMTParam.setMGMTParam(getConnection(), paramName, paramValue);
		} catch (SQLException sqe) {
			checkLostConnectionAndInvokeAgain(sqe,m_setMGMTParam,
                "setMGMTParam",new Object[]{paramName, paramValue},
                    new Class[]{
                        String.class,
                        String.class
                    });
		}		
	}
	
	public int getStateStatus(String stateGuid) throws SQLException {
		try {
			// The retry returns an Integer that is unboxed with intValue to match the int return
			// type.
			return (m_getStateStatus.getStateStatus(getConnection(), stateGuid));
		} catch (SQLException sqe) {
        	return ((Integer)checkLostConnectionAndInvokeAgain(sqe,m_getStateStatus,
                                "getStateStatus",new Object[]{stateGuid},
                                new Class[]{
                                    String.class
        })).intValue();
		}		
	}
	
	public Map getAgents(List hosts) throws SQLException {
		try {
			// The hosts list is passed on unchanged; the retry names java.util.List to match the
			// DAO's declared parameter.
			return m_getAgents.getAgents(getConnection(), hosts);
		} catch (SQLException sqe) {
        	return (Map)checkLostConnectionAndInvokeAgain(sqe,m_getAgents,
                                "getAgents",new Object[]{hosts},
                                new Class[]{
                                    List.class
        });
		}
	}
	
	public Level getLogLevel() throws SQLException {
		try {
			// The DAO's second argument is always null here; on retry the type array names Object,
			// so the DAO method must declare an Object parameter for getMethod to find it.
			return m_getLogLevel.getLogLevel(getConnection(), null);
		} catch (SQLException sqe) {
        	return (Level)checkLostConnectionAndInvokeAgain(sqe,m_getLogLevel,
                                "getLogLevel",new Object[]{null},
                                new Class[]{
                                    Object.class
        });
		}		
	}
	
	public String getMinAgentVersion() throws SQLException {
		try {
			// No arguments besides the connection.
			return (m_getMinAgentVersion.getMinAgentVersion(getConnection()));
		} catch (SQLException sqe) {
        	return (String)checkLostConnectionAndInvokeAgain(sqe,m_getMinAgentVersion,
                                "getMinAgentVersion",new Object[]{},
                                new Class[]{
        });

		}
	}
	
	public void setEmUser(String user) throws SQLException {
		try {
			// Sets the user on the shared repository connection through the DAO; getCurrentEmUser
			// reads it back through another DAO.
			m_setEmUser.setEmUser(getConnection(), user);
		} catch (SQLException sqe) {
        	checkLostConnectionAndInvokeAgain(sqe,m_setEmUser,
                                "setEmUser",new Object[]{user},
                                new Class[]{
                                    String.class
			 });
		}
	}

	public String getCurrentEmUser() throws SQLException {
		try {
			// Reads the current user through the shared repository connection; the retry runs
			// against the new connection.
			return (m_getCurrentEmUser.getCurrentEmUser(getConnection()));
		} catch (SQLException sqe) {
        	return ((String)checkLostConnectionAndInvokeAgain(sqe,m_getCurrentEmUser,
                                "getCurrentEmUser",new Object[]{},
                                new Class[]{
                               }));
		}
	}
	
	public int getProvisioningDaemonStatus() throws SQLException {
		try {
			// The retry's Integer result is unboxed to the int status.
			return (m_provDaemon.getProvisioningDaemonStatus(getConnection()));
		} catch (SQLException sqe) {
        	return ((Integer)checkLostConnectionAndInvokeAgain(sqe,m_provDaemon,
                                "getProvisioningDaemonStatus",new Object[]{},
                                new Class[]{
        })).intValue();
		}
	}
	
	public void startProvisioningDaemon(int timeout) throws SQLException {
		try {
			// The int timeout is boxed for the retry and matched through Integer.TYPE.
			m_provDaemon.startProvisioningDaemon(getConnection(), timeout);
		} catch (SQLException sqe) {
        	checkLostConnectionAndInvokeAgain(sqe,m_provDaemon,
                                "startProvisioningDaemon",new Object[]{new Integer(timeout)},
                                new Class[]{
                                Integer.TYPE
        });

		}		
	}
	
	public void stopProvisioningDaemon() throws SQLException {
		try {
			// Stops the daemon through the same DAO used to start it and read its status.
			m_provDaemon.stopProvisioningDaemon(getConnection());
		} catch (SQLException sqe) {
        	checkLostConnectionAndInvokeAgain(sqe,m_provDaemon,
                               "stopProvisioningDaemon",new Object[]{},
                                new Class[]{
                                });
		}
	}	
	
	public String[] getSoftwareLibraryDirectories() throws SQLException {
		try {		
			// The retry copies the reflective Object[] into a String[] of the same length.
			return m_swlibDir.getSoftwareLibraryDirectories(getConnection());
		} catch (SQLException sqe) {
			Object objArray[] = (Object[])checkLostConnectionAndInvokeAgain(sqe,m_swlibDir,
                                "getSoftwareLibraryDirectories",new Object[]{},
                                new Class[]{
                                });
            String strArray[] = new String[objArray.length];
            castArray(objArray, strArray);
            return strArray;
		}
	}
	
	public boolean isTargetExists(String targetName, String targetType) throws SQLException {
		try {
			// This method's name differs from the DAO method checkTargetExists, and the retry must
			// use the DAO's name.
			return m_checkEMTarget.checkTargetExists(getConnection(), targetName, targetType);
		} catch (SQLException sqe) {
        	return (((Boolean)checkLostConnectionAndInvokeAgain(sqe,m_checkEMTarget,
                                "checkTargetExists",new Object[]{targetName, targetType},
                                new Class[]{
                                    String.class,
                                    String.class
                        })).booleanValue());
		}		
		
	}
	
	public String getInstanceScheduledDateString(String instanceGuid, HttpServletRequest request) throws SQLException {
		try {
			// getJobScheduledDateString has two overloads; the retry names HttpServletRequest as
			// the second type, which selects this one.
			return (m_getJobScheduledDate.getJobScheduledDateString(getConnection(), instanceGuid, request));
		} catch (SQLException sqe) {
        	return (String)checkLostConnectionAndInvokeAgain(sqe,m_getJobScheduledDate,
                                "getJobScheduledDateString",new Object[]{instanceGuid, request},
                                new Class[]{
                                    String.class,
                                    HttpServletRequest.class
							});
		}
	}

	public String getInstanceScheduledDateString(String instanceGuid, Locale locale) throws SQLException {        
		try {
			// Same DAO method name as the request form; the retry's Locale type is what makes
			// getMethod pick this overload.
			return (m_getJobScheduledDate.getJobScheduledDateString(getConnection(), instanceGuid, locale));        
		} catch (SQLException sqe) {
        	return (String)checkLostConnectionAndInvokeAgain(sqe,m_getJobScheduledDate,
                                "getJobScheduledDateString",new Object[]{instanceGuid, locale},
                                new Class[]{
                                    String.class,
                                    Locale.class
							});
		}
	}

    public ArrayList getGroupCreationClasses() throws SQLException {
		try {
			// Reads every management parameter whose name fits the fixed group pattern in
			// PAF_UPGRADE_GROUP_PARAM_PATTERN.
			return m_getMGMTParams.getMGMTParamsFromNamePattern(getConnection(), PAF_UPGRADE_GROUP_PARAM_PATTERN);
		} catch (SQLException sqe) {
        	return (ArrayList)checkLostConnectionAndInvokeAgain(sqe,m_getMGMTParams,
                                "getMGMTParamsFromNamePattern",new Object[]{PAF_UPGRADE_GROUP_PARAM_PATTERN},
                                new Class[]{
                                    String.class
                                });
		} 
    }	

	public ArrayList getMGMTParamsFromNamePattern(String namePattern) throws SQLException {
		try {
			// Same lookup as getGroupCreationClasses, but with a pattern given by the caller.
			return m_getMGMTParams.getMGMTParamsFromNamePattern(getConnection(), namePattern);
		} catch (SQLException sqe) {
        	return (ArrayList)checkLostConnectionAndInvokeAgain(sqe,m_getMGMTParams,
                                "getMGMTParamsFromNamePattern",new Object[]{namePattern},
                                new Class[]{
                                    String.class
                                });
		} 
    }

	public TimeZone getInstanceTimeZone(String instanceGuid) throws SQLException {
		try {
			// Uses the scheduled-date DAO, which also serves the date string overloads.
			return (m_getJobScheduledDate.getJobTimeZone(getConnection(), instanceGuid));
		} catch (SQLException sqe) {
        	return (TimeZone)checkLostConnectionAndInvokeAgain(sqe,m_getJobScheduledDate,
                                "getJobTimeZone",new Object[]{instanceGuid},
                                new Class[]{
                                    String.class
                                });
		}

	}
	
	public void saveOmsStatus(String hostURL, String guid, String status) throws SQLException {
		try {
			// The DAO takes guid before hostURL, the reverse of this method's parameters, and the
			// retry array keeps the DAO's order; all three are Strings, so a swap would not be
			// caught by the compiler.
			m_saveOmsStatus.saveOmsStatus(getConnection(), guid, hostURL, status);
		} catch (SQLException sqe) {
        	checkLostConnectionAndInvokeAgain(sqe,m_saveOmsStatus,
                                "saveOmsStatus",new Object[]{guid, hostURL, status},
                                new Class[]{
                                    String.class,
                                    String.class,
                                    String.class
                                });
		}
	}
	
	public void enqueueResponse(String omsGUID, String requestID, String xmlData) throws SQLException {
		try {
			// Delegates to the DAO's enqueue method; the retry name must be "enqueue", not this
			// method's name.
			m_enqueueResponse.enqueue(getConnection(), omsGUID, requestID, xmlData);
		} catch (SQLException sqe) {
	        checkLostConnectionAndInvokeAgain(sqe,m_enqueueResponse,
    	                "enqueue",new Object[]{omsGUID, requestID, xmlData},
        	                new Class[]{
                                                String.class,
                                                String.class,
                                                String.class
                                        });
    	}
	}
	
	public AQCommand dequeueRequest(String omsId, int waitTime) throws SQLException {
	    try {
			// waitTime goes to the DAO as an int and, on retry, is boxed and matched through
			// Integer.TYPE; the result is cast to AQCommand.
			return m_dequeueRequest.dequeue(getConnection(), omsId, waitTime);
		} catch (SQLException sqe) {
			return (AQCommand)checkLostConnectionAndInvokeAgain(sqe,m_dequeueRequest,
                                "dequeue",new Object[]{omsId, new Integer(waitTime)},
                                new Class[]{
                                    String.class,
                                    Integer.TYPE
                                });
		}
	}
	
	public Object executeServerCmd(String serverName, AQFunction func) throws SQLException {
	    try {
			// The second retry type names AQFunction, the declared parameter type, so an argument
			// of a subclass still matches.
			return m_executeServerCmd.execute(getConnection(), serverName, func);
		} catch (SQLException sqe) {
			return checkLostConnectionAndInvokeAgain(sqe,m_executeServerCmd,
                                "execute",new Object[]{serverName, func},
                                new Class[]{
                                    String.class,
                                    AQFunction.class
                                });
		}
	}
	
	
	public void lockInstance(String instanceGUID) throws SQLException {
		try {
			// On retry the lock is requested again on the new connection obtained by the reconnect
			// path.
			m_lockInstance.lock(getConnection(), instanceGUID);
		} catch (SQLException sqe) {
			checkLostConnectionAndInvokeAgain(sqe,m_lockInstance,
                "lock",new Object[]{instanceGUID},
                    new Class[]{
                        String.class
                    });
		}
	}

	public String getInstanceOmsGUID(String instanceGUID) throws SQLException {
	    try {
			// Also called from getFromCache on every cached instance hit to check which OMS owns
			// the instance.
			return m_getInstanceOmsGUID.getOmsGUID(getConnection(), instanceGUID);
		} catch (SQLException sqe) {
			return (String)checkLostConnectionAndInvokeAgain(sqe,m_getInstanceOmsGUID,
                                "getOmsGUID",new Object[]{instanceGUID},
                                new Class[]{
                                    String.class
				});
		}
	}
	
	public String[] scheduleProcStartJob(Schedule sch, String instanceGUID, String instanceName) throws SQLException {
		try {
			// The retry copies the reflective Object[] into a String[] of equal length.
			return m_schedProcStartJob.scheduleProcStartJob(getConnection(), sch, instanceGUID, instanceName);
		} catch (SQLException sqe) {
        	Object objArray[] = (Object[])checkLostConnectionAndInvokeAgain(sqe,m_schedProcStartJob,
                                "scheduleProcStartJob",new Object[]{sch, instanceGUID, instanceName},
                                new Class[]{
                                    Schedule.class,
                                    String.class,
                                    String.class
                                });                                         
            String strArray[] = new String[objArray.length];
            castArray(objArray, strArray);
            return strArray;
						
		}		
	}
	
	public String encrypt(String input, String base_guid) throws SQLException {
		try {
			// Returns the DAO's string result; the Encrypt class below shows it is the x_guid out
			// value naming the stored encrypted string.
			return m_encrypt.encrypt(getConnection(), input, base_guid);
		} catch (SQLException sqe) {
        	return (String)checkLostConnectionAndInvokeAgain(sqe,m_encrypt,
                                "encrypt",new Object[]{input, base_guid},
                                new Class[]{
                                    String.class,
                                    String.class
				});
		}
	} 

	public String decrypt(String input, String base_guid) throws SQLException {
		try {
			// The retry declares two Strings, matching decrypt(Connection, String, String).
			return m_decrypt.decrypt(getConnection(), input, base_guid);
		} catch (SQLException sqe) {
        	return (String)checkLostConnectionAndInvokeAgain(sqe,m_decrypt,
                                "decrypt",new Object[]{input, base_guid},
                                new Class[]{
                                    String.class,
                                    String.class
				});
		}
	}
	
	public String getEMDURL(String targetName, String targetType) throws SQLException {
		try {
			// Returns the first out value of the repository function; see GetEMDURL for the binds.
			return m_getEMDURL.getEMDURL(getConnection(), targetName, targetType);
		} catch (SQLException sqe) {
	        return (String)checkLostConnectionAndInvokeAgain(sqe,m_getEMDURL,
                                "getEMDURL",new Object[]{targetName, targetType},
                                new Class[]{
                                    String.class,
                                    String.class
                                });
		}
	}

	public String saveRuntimeData(String oldGuid, RuntimeDataImpl rData, ProcedureImpl pImpl) throws SQLException {
		try {
			// Passes oldGuid, the runtime data and its procedure to the DAO and returns the String
			// it gives back.
			return m_saveRuntimeData.saveRuntimeData(getConnection(), oldGuid, rData, pImpl);
		} catch (SQLException sqe) {
	        return (String)checkLostConnectionAndInvokeAgain(sqe,m_saveRuntimeData,
                                "saveRuntimeData",new Object[]{oldGuid, rData, pImpl},
                                new Class[]{
                                    String.class,
                                    RuntimeDataImpl.class,
                                    ProcedureImpl.class
        });
		}
	}
	
	public RuntimeDataImpl getRuntimeData(String oldGuid, ProcedureImpl pImpl)  throws SQLException {
		try {
			// The retry names RuntimeDataImpl's procedure as ProcedureImpl, the DAO's exact
			// declared type.
			return m_getRuntimeData.getRuntimeData(getConnection(), oldGuid, pImpl);
		} catch (SQLException sqe) {
	        	return (RuntimeDataImpl)checkLostConnectionAndInvokeAgain(sqe,m_getRuntimeData,
                                "getRuntimeData",new Object[]{oldGuid, pImpl},
                                new Class[]{
                                    String.class,
                                    ProcedureImpl.class
                    });
		}
	}
	
	public boolean deleteRuntimeData(String oldGuid) throws SQLException {
		try {
			// The retry's Boolean is unboxed to the primitive result.
			return m_deleteRuntimeData.deleteRuntimeData(getConnection(), oldGuid);
		} catch (SQLException sqe) {
	        return ((Boolean)checkLostConnectionAndInvokeAgain(sqe,m_deleteRuntimeData,
                                "deleteRuntimeData",new Object[]{oldGuid},
                                new Class[]{
                                    String.class
				})).booleanValue();
		}
	}
	
	public String[] getEmailNotificationRecipients(String notifRuleName) throws SQLException {
		try {
			// The notification rule name selects the recipients; the retry result is copied into a
			// String[] of equal length.
			return m_getNotificationParams.getEmailRecipientList(getConnection(), notifRuleName);		
		} catch (SQLException sqe) {
            Object objArray[] = (Object[])checkLostConnectionAndInvokeAgain(sqe,m_getNotificationParams,                      
				"getEmailRecipientList",new Object[]{notifRuleName},
                new Class[]{
                	String.class
                });	
            String strArray[] = new String[objArray.length];
            castArray(objArray, strArray);
            return strArray;
		}
	}
	
	public String[] getNotificationSenderInfo() throws SQLException {
		try {
			// Sender details come back as a String[]; on retry the Object[] result is copied into
			// a new String[].
			return m_getNotificationParams.getSenderInfo(getConnection());		
		} catch (SQLException sqe) {
			Object objArray[] = (Object[])checkLostConnectionAndInvokeAgain(sqe,m_getNotificationParams,
				"getSenderInfo",new Object[]{},
					new Class[]{});
			String strArray[] = new String[objArray.length];
            castArray(objArray, strArray);
			return strArray;
		}
	}
	
    /**
     * Tells whether the exception was due to connection between database and client lost
     */
    public static final boolean isConnectionLost(SQLException e) {
    	// Matches the SQLException's vendor error code against a fixed set; true lets
    	// checkConnectionLostAndGetNew reconnect. Code 0 is in the set, so an exception with no
    	// vendor code also counts as lost. Example: code 3113 returns true and a reconnect is
    	// tried, while a code outside the set, such as 1, returns false and the caught exception
    	// is rethrown.
    	switch (e.getErrorCode()) {
            case 0:
            case 28:   // session killed
            case 1012: // not logged in
    		case 1034: //database not started
    		case 1089: //shutdown in progress
            case 1092: //Oracle instance has terminated
            case 3113: //connection lost to client process
            case 3114: //Not connected
    		case 3121: //Unable to discover phase of distributed transaction since shutdown in progress
            case 6109: //ORA-06109
            case 6110: //ORA-06110
            case 17002: //ORA-17002
            case 17008: //ORA-17008
            case 17027: //ORA-17027
    		case 12224:
    		case 17410:
				return true;
    		default:
	    		return false;
        }
	}


	/**
	 * Returns the GUID of the latest version of the procedure for the given procedure name. The procedures
	 * created by Oracle corp users are looked for if createdByCorpUser equals ORACLE_CORP_USER,
	 * otherwise the procedures created by all other users.
	 * @param request                   servlet request object
	 * @param procedureName             procedure name
	 * @param createdByCorpUser         created by user type
	 * @return GUID of the latest procedure version, or null if none is found.
	 * @throws SQLException
	 */
	public String getLatestProcGUID(HttpServletRequest request, String procedureName, String createdByCorpUser) throws SQLException {

		// createdByCorpUser must not be null, since equals is called on it. Any value other than
		// ORACLE_CORP_USER collapses to NON_ORACLE_CORP_USERS; for example "SOMEONE" searches
		// procedures of all non-corporate users.
		String procCreatedBy = (createdByCorpUser.equals(ORACLE_CORP_USER)) ? ORACLE_CORP_USER : NON_ORACLE_CORP_USERS;
		String latestProcVersionGUID=null;
		Connection conn = null;
		Procedure proc = null;
		// Obtained outside the try, so a missing or closed connection reaches the caller without a
		// retry.
		conn = getConnection();

	    try {
			// Uses the three-parameter getLatestVersion overload with name and creator, not the
			// GUID form; the retry's two String types select the same overload.
			proc = m_getProcedureList.getLatestVersion(conn, procedureName, procCreatedBy);
		} catch (SQLException sqe) {
        	proc = (Procedure)checkLostConnectionAndInvokeAgain(sqe,m_getProcedureList,
                                "getLatestVersion",new Object[]{procedureName, procCreatedBy},
                                new Class[]{
                                    String.class,
                                    String.class
        });
		}

		// A null procedure means no version matched, and null is returned.
		if (proc != null) {
		    latestProcVersionGUID = proc.getGUID();
		}
		return latestProcVersionGUID;
	}
	
	
	/**
	 * Returns the application URL of the procedure type with the given name.
	 * @param request                   servlet request object
	 * @param procedureName             procedure type name
	 * @return application URL, or null if the procedure type is not found.
	 * @throws SQLException
	 */
	public String getApplicationURL(HttpServletRequest request, String procedureName) throws SQLException {
		String applicationURL = null;
		Connection conn = null;
		ProcedureType procTypeInfo = null;
		// Taken outside the try, so a connection error here is not retried.
		conn = getConnection();
		
		try {
			// The name is looked up as a procedure type name, the same query getProcedureType
			// runs.
			procTypeInfo = m_getProcedureType.getProcedureType(conn, procedureName);
		} catch (SQLException sqe) {
        					procTypeInfo = (ProcedureType)checkLostConnectionAndInvokeAgain(sqe,m_getProcedureType,
                                "getProcedureType",new Object[]{procedureName},
                                new Class[]{
                                    String.class
        });
		}
		
		
		// A type that is not found gives a null URL instead of an exception.
		if(procTypeInfo != null) {
			applicationURL = procTypeInfo.getAppURL();
		}
		return (applicationURL);
	}

	/**
	 * Returns the repository mode.
	 */
	public String getRepositoryMode() throws SQLException {
		// Takes the shared repository connection and delegates to the connection form.
		final Connection con = getConnection();

		return getRepositoryMode(con);
	}

	/**
	 * Returns the repository mode using the given connection.
	 */
	public String getRepositoryMode(final Connection conn) throws SQLException {
		try {
			// Works on whatever connection the caller supplies, which may differ from PAFDepot's
			// connection.
			return (m_getRepositoiryMode.getRepositoryMode(conn));
		} catch (SQLException sqe) {
			// The retry ignores the connection passed in and runs against the new repository
			// connection that checkLostConnectionAndInvokeAgain puts in front, with no further
			// arguments.
			return (String)checkLostConnectionAndInvokeAgain(sqe,m_getRepositoiryMode,
					"getRepositoryMode",new Object[]{},
					new Class[]{});
		}
	}	
	/**
	 * Gets a connection for the request from the ConnectionService of the servlet context.
	 * Returns null if the connection could not be obtained.
	 */
	public Connection getConnection(HttpServletRequest request) {
		// Unlike the private getConnection, this connection comes from the servlet context's
		// ConnectionService for this request, not from PAFDepot. On SQLException the stack trace
		// is printed and null is returned, so callers must check for null.
		Connection conn = null;
		// getSession() with no argument creates a session if the request has none.
		HttpSession session = request.getSession();
		ServletContext context = session.getServletContext();

		//Get the connection
		String serviceName = ConnectionService.class.getName();
		// The service is looked up by the ConnectionService class name.
		ConnectionService connDataSrv = (ConnectionService)ServiceUtil.getService(context, serviceName);
		try{
			conn = connDataSrv.getConnection(request);
		}catch (SQLException se) {
			se.printStackTrace();
		}
		return conn;
	}

	public ProcedureInstanceInfo getProcedureInfoDal(String guid) throws SQLException {
		try {
			// Looks up one instance's summary by GUID; no cache is used.
			return	m_getProcedureInstanceInfo.getProcedureInfo(getConnection(), guid);
		} catch (SQLException sqe) {
        	return (ProcedureInstanceInfo)checkLostConnectionAndInvokeAgain(sqe,m_getProcedureInstanceInfo,
                                "getProcedureInfo",new Object[]{guid},
                                new Class[]{
                                    String.class
                                });
		}
	}

	public Iterator getProcedureInstanceInfoDal(StatusCode statusCode, ProcedureType procType) throws SQLException {
		try {
			// The retry names StatusCode and ProcedureType as the declared types; the DAO returns
			// an Iterator.
			return	m_getProcedureInstanceInfo.getProcedureInstanceInfo(getConnection(), statusCode, procType);
		} catch (SQLException sqe) {
        	return (Iterator)checkLostConnectionAndInvokeAgain(sqe,m_getProcedureInstanceInfo,
                                "getProcedureInstanceInfo",new Object[]{statusCode, procType},
                                new Class[]{
                                    StatusCode.class,
                                     ProcedureType.class
                                });
		}
	}	

	public String getTargetPropertyValue(String propertyName, String targetGUID) throws SQLException {
		try {
			// Reads one property of the target with the given GUID.
			return m_getTargetPropertyValue.getTargetPropertyValue(getConnection(), propertyName, targetGUID);
		} catch (SQLException sqe) {
        	return (String)checkLostConnectionAndInvokeAgain(sqe,m_getTargetPropertyValue,
                                "getTargetPropertyValue",new Object[]{propertyName, targetGUID},
                                new Class[]{
                                    String.class,
                                    String.class
        								});
		}
	}

	public String getTargetMetricValue(String targetGuid, String metricName, String metricColumn) throws SQLException {
		// Delegates with a null key value.
		return getTargetMetricValue(targetGuid, metricName, metricColumn, null);
	}

	public String getTargetMetricValue(String targetGuid, String metricName, String metricColumn, String keyVal) throws SQLException {
		try {
			// A null keyVal is allowed through both paths; the retry still declares String for it
			// so the four-String overload is found.
			return m_getTargetMetricValue.getTargetMetricValue(getConnection(), targetGuid, metricName, metricColumn, keyVal);
		} catch (SQLException sqe) {
        	return (String)checkLostConnectionAndInvokeAgain(sqe,m_getTargetMetricValue,
                                "getTargetMetricValue",new Object[]{targetGuid, metricName, metricColumn, keyVal},
                                new Class[]{
                                    String.class,
                                    String.class,
                                    String.class,
                                    String.class 
			 });
		}
	}

	public String getTargetGUIDFromMetricValue(String targetType, String metricName, String metricColumn, String key) throws SQLException {
		try {
			// Reverse lookup: finds the GUID of a target of the given type whose metric column
			// holds the key.
			return m_getTargetGUIDFromMetricValue.getTargetGUIDFromMetricValue(getConnection(), targetType, metricName, metricColumn, key);
		} catch (SQLException sqe) {
        	return (String)checkLostConnectionAndInvokeAgain(sqe,m_getTargetGUIDFromMetricValue,
                                "getTargetGUIDFromMetricValue",new Object[]{targetType, metricName, metricColumn, key},
                                new Class[]{
                                	String.class,
                                	String.class,
                                	String.class,
                                    String.class
			 });
		}
	} 
	
    public void saveJobGrantsForInstance(String jobGrants, String guid) throws SQLException{
		try {
			// Stores the grant string for the instance through the instance-save DAO.
			m_saveInstance.saveJobGrantsForInstance(getConnection(), jobGrants, guid);
		} catch (SQLException sqe) {
			checkLostConnectionAndInvokeAgain(sqe,m_saveInstance,
                	               "saveJobGrantsForInstance",new Object[]{jobGrants, guid},
                	                    new Class[]{
                	                        String.class,
                	                        String.class
										});
			}
	}

    public void updateJobGrantsForInstance(String jobGrants, String guid) throws SQLException{
		try {
			// Same DAO as saveJobGrantsForInstance but calls its update method.
			m_saveInstance.updateJobGrantsForInstance(getConnection(), jobGrants, guid);
		} catch (SQLException sqe) {
			checkLostConnectionAndInvokeAgain(sqe,m_saveInstance,
                	               "updateJobGrantsForInstance",new Object[]{jobGrants, guid},
                	                    new Class[]{
                	                        String.class,
                	                        String.class
										});
			}
	}
	

	public void saveModifiedJobGrants(String jobId, String modifiedJobGrant) throws SQLException {
		try {
			// The single-job form; the retry's first type, String, picks this DAO overload.
			m_saveModifiedJobGrants.saveModifiedJobGrants(getConnection(), jobId, modifiedJobGrant);
		} catch (SQLException sqe) {
			checkLostConnectionAndInvokeAgain(sqe, m_saveModifiedJobGrants,
				"saveModifiedJobGrants",new Object[]{jobId, modifiedJobGrant},
					new Class[] {
						String.class,
						String.class
						});
		}
	}
	

	public void saveModifiedJobGrants(List jobIds, String modifiedJobGrant) throws SQLException {
		try {
			// The list form; the retry names java.util.List first, so getMethod finds the List
			// overload rather than the String one.
			m_saveModifiedJobGrants.saveModifiedJobGrants(getConnection(), jobIds, modifiedJobGrant);
		} catch (SQLException sqe) {
			checkLostConnectionAndInvokeAgain(sqe, m_saveModifiedJobGrants,
				"saveModifiedJobGrants",new Object[]{jobIds, modifiedJobGrant},
					new Class[] {
						List.class,
						String.class
					});
		}
	}
		

	public String getModifiedJobGrantsForInstance(String instGuid) throws SQLException{
		try {
			// Served by the instance-read DAO, which also loads whole instances.
			return m_getInstance.getModifiedJobGrantsForInstance(getConnection(), instGuid);
		} catch (SQLException sqe) {
        	return (String)checkLostConnectionAndInvokeAgain(sqe,m_getInstance,
                                "getModifiedJobGrantsForInstance",new Object[]{instGuid},
                                new Class[]{
                                    String.class
								});
		}
	}


	public JobDisplayParamInfo getDisplayInfoForJobParam(String jobTypeGuid, String internalParamName) throws SQLException {
		try {
			// Returns the display info for one internal parameter name of the given job type.
			return m_getDisplayInfoForJobParam.getDisplayInfoForJobParam(getConnection(), jobTypeGuid, internalParamName);
		} catch (SQLException sqle) {
        	return (JobDisplayParamInfo)checkLostConnectionAndInvokeAgain(sqle,m_getDisplayInfoForJobParam,
					"getDisplayInfoForJobParam",new Object[]{jobTypeGuid, internalParamName}, 
						new Class[]{
							String.class,
                            	String.class
						});
		}
	}


	public Boolean isJobExecRetry(String jobExecID) throws SQLException{
		try {
			// Returns the Boolean object from the DAO on both paths, without unboxing.
			return m_isJobExecRetry.isJobExecRetry(getConnection(), jobExecID);
		} catch (SQLException sqle) {
        	return (Boolean)checkLostConnectionAndInvokeAgain(sqle,m_isJobExecRetry,
					"isJobExecRetry",new Object[]{jobExecID}, 
						new Class[]{
							String.class
						});
		}
	}

	public String updateJobSchedule(String jobName, Schedule newSched) throws SQLException {
		try {
			// The retry names Schedule as the second type, the DAO's declared parameter.
			return m_updateJobSchedule.updateJobSchedule(getConnection(), jobName, newSched);
		} catch (SQLException sqe) {
        	return (String)checkLostConnectionAndInvokeAgain(sqe,m_updateJobSchedule,
                                "updateJobSchedule",new Object[]{jobName, newSched},
                                new Class[]{
                                    String.class,
                                    Schedule.class
								});
		}	
	}

	public String getPDPType(String tName, String ttype) throws SQLException{
		try {
			// getPDPType and getPDPSettingValue share one DAO and differ only in the method
			// called.
			return m_getPDPType.getPDPType(getConnection(), tName, ttype);
		} catch (SQLException sqle) {
			return (String)checkLostConnectionAndInvokeAgain(sqle,m_getPDPType,
				"getPDPType",new Object[]{tName, ttype}, 
					new Class[]{
						String.class,
                        String.class
					});

		}
	}
	
	public String getPDPSettingValue(String tName, String ttype) throws SQLException{
		try {
			// Same target name and type arguments as getPDPType, passed to the DAO's setting-value
			// method.
			return m_getPDPType.getPDPSettingValue(getConnection(), tName, ttype);
		} catch (SQLException sqle) {
			return (String)checkLostConnectionAndInvokeAgain(sqle,m_getPDPType,
				"getPDPSettingValue",new Object[]{tName, ttype}, 
					new Class[]{
						String.class,
                        String.class
					});

		}
	}

	public Map getInstanceDetailsFromExecutionID(String jobexecID) throws SQLException {
		try {
			return m_oGetInstanceDetailsFromExecutionID.getInstanceDetailsFromExecutionID(getConnection(), jobexecID);
		} catch (SQLException sqle) {
			return (Map)checkLostConnectionAndInvokeAgain(sqle,m_oGetInstanceDetailsFromExecutionID,
                                "getInstanceDetailsFromExecutionID",new Object[]{jobexecID},
                                new Class[]{
                                    String.class
								});
		}
	}

	public List getCredentialColumns(String credentialType) throws SQLException {
		try {
			return m_oGetCredentialColumns.getCredentialColumns(getConnection(),credentialType);
		} catch (SQLException sqle){
			return (List)checkLostConnectionAndInvokeAgain(sqle,m_oGetCredentialColumns,
                	"getCredentialColumns", new Object[]{credentialType},
                        new Class[]{
                    		String.class
                    	});
			}
	}

	public Map getAllOmsGuid(boolean excludeCurrent) throws SQLException {
		try {
			// The flag is boxed with Boolean.valueOf and matched through Boolean.TYPE on retry.
			return m_oGetAllOmsGuid.getAllOmsGuid(getConnection(), excludeCurrent);
		} catch (SQLException sqle) {
			return (Map)checkLostConnectionAndInvokeAgain(sqle, m_oGetAllOmsGuid,
				"getAllOmsGuid", new Object[]{Boolean.valueOf(excludeCurrent)}, new Class[]{Boolean.TYPE});
		}
	}
	/**
	 * If the exception means the connection was lost and the PAF context is an AutoPAFContext,
	 * closes the connection and returns a new one; otherwise rethrows the exception.
	 * @param sqe SQLException raised by operation
	 * @return new connection
	 * @throws SQLException the given exception if no new connection can be obtained.
	 */
    private static Connection checkConnectionLostAndGetNew(SQLException sqe) throws SQLException {
        
        // Only an AutoPAFContext can supply a new connection. Any other context, or an error that
        // isConnectionLost rejects, makes the caught SQLException propagate unchanged.
        PAFContext pCtxt = ProcedureManager.instance().getPAFContext();
        if((Object)pCtxt instanceof PAFDepot.AutoPAFContext) {
            PAFDepot.AutoPAFContext aPCtxt = (PAFDepot.AutoPAFContext)(Object)pCtxt;
            if(PAFDataSource.isConnectionLost(sqe)) {
                PAFDepot.instance().debug("Connection Lost, trying to get a new connection",sqe);
                // The old connection is closed first, and getRepositoryConnection then provides
                // the new one handed to the retry.
                aPCtxt.closeConnection();
                return (aPCtxt.getRepositoryConnection());
            } else {
                throw sqe;
            }
        } else {
            throw sqe;
        }
    }

	/**
	 * One reconnect and one retry only, with no loop. If the repeated DAO call fails again, its
	 * exception arrives as InvocationTargetException and is rethrown as a DALException whose cause
	 * is that second failure. argClasses must have the same length as args and list the DAO's
	 * exact declared types, since getMethod does no widening or boxing.
	 */
	private Object checkLostConnectionAndInvokeAgain(SQLException sqe, Object invokingObject, String methodName, Object[] args, Class[] argClasses) throws SQLException {
    	// Get's a valid connection
	    Connection conn = checkConnectionLostAndGetNew(sqe);
    	Class[] classes = null;
		Object[] finalArgs = null;
		// A null replacement connection leaves nothing to retry on, so the caught exception is
		// rethrown.
		if(conn == null)
			throw sqe;
		// All callers pass an array, possibly empty; the else branch with an empty array gives the
		// same single Connection parameter as this branch.
		if(args == null)  {
			// only a connection method
			classes = new Class[] {Connection.class};
			finalArgs = new Object[] {conn};
		} else {
			// Example: a failed getInstance("G1") gives args {"G1"} and argClasses {String}, so
			// classes becomes {Connection, String} and finalArgs {newConn, "G1"}.
			classes = new Class[args.length+1];
			finalArgs = new Object[args.length+1];
			classes[0] = Connection.class;
			finalArgs[0] = conn;
			int cntr=1;
			for(int i=0; i<args.length; i++) {
				// cntr always equals i + 1, shifting each argument one place right to leave slot 0
				// for the connection.
				classes[cntr] = argClasses[cntr-1];
				finalArgs[cntr++] = args[i];
			}
		}
		try {
						
			// The method is looked up on the runtime class of the same DAO instance that failed,
			// so it must be public for getMethod to find it.
			return invokingObject.getClass().getMethod(methodName, classes).invoke(invokingObject, finalArgs);			
		} catch(IllegalAccessException iae) {
			// Reflection failures are turned into DALException with the method name in the
			// message, so a wrong name or type array shows up there.
			throw new DALException("Error executing method: "+methodName, iae);
		} catch(InvocationTargetException ite) {
			throw new DALException("Error executing method: "+methodName, ite.getTargetException());			
		} catch(NoSuchMethodException nsme) {
			throw new DALException("Error executing method: "+methodName, nsme);
		}
    }

    /**
     * Copies element by element from the reflective Object[] into a typed array. destArray must be
     * at least as long, and an element of the wrong type raises ArrayStoreException.
     */
    void castArray(Object[] objArray, Object[] destArray) {
        for(int i=0; i<objArray.length; i++) {            
            destArray[i] = objArray[i];
        }
    }

    /**
     * Each element must be a non-null Byte; it is unboxed into the byte array at the same index.
     */
    void castByteArray(Object[] objArray, byte[] byteArray) {
        for(int i=0; i<objArray.length; i++) {            
            byteArray[i] = ((Byte)objArray[i]).byteValue();
        }
    }

	/**
	 * Each DAO is created once with the singleton and shared by all threads; the reflective retry
	 * calls methods on these same objects.
	 */
	private GetProcedure m_getProcedure = new GetProcedure();			// to retrieve a procedure
	private GetProcedures m_getProcedures = new GetProcedures();	
	private GetProcedureType m_getProcedureType = new GetProcedureType();	
	private GetAllProcedureTypes m_getAllProcedureTypes = new GetAllProcedureTypes();	
	private SaveProcedure m_saveProcedure = new SaveProcedure();		// to save a procedure
	private DeleteProcedure m_deleteProcedure = new DeleteProcedure();		// to delete a procedure
	private DeleteInstance m_deleteInstance = new DeleteInstance();		//to delete a procedure instance
	private GetGUID m_getGUID = new GetGUID();					// to generate unique GUID
	/**
	 * One DAO serves the procedure lists, the info lists, all versions and both latest-version
	 * lookups.
	 */
	private GetProcedureListData m_getProcedureList = new GetProcedureListData();
	private GetInstances m_getInstances = new GetInstances();
	private GetAllJobTypes m_getAllJobTypes = new GetAllJobTypes();
	private GetJobType m_getJobType = new GetJobType();
	private GetAllComponentTypes m_getAllComponentTypes = new GetAllComponentTypes();
	private GetComponentType m_getComponentType = new GetComponentType();	
	private GetPAFJobs m_getPAFJobs = new GetPAFJobs();
	private GetJobTypeParams m_getJobTypeParams = new GetJobTypeParams();
	private SavePAFJob m_savePAFJob = new SavePAFJob();
	private SaveTextualData m_saveTextualData = new SaveTextualData();
	private GetTextualData m_getTextualData = new GetTextualData();
	/**
	 * Also stores and updates the job grants of instances.
	 */
	private SaveInstance m_saveInstance = new SaveInstance();
	/**
	 * Also reads the modified job grants of an instance.
	 */
	private GetInstance m_getInstance = new GetInstance();
	private GetSysDate m_getSysDate = new GetSysDate();
	private GetCreatedByList m_createdBy = new GetCreatedByList();
	private SaveState m_saveState = new SaveState();	
	private GetJobInfo m_getJobInfo = new GetJobInfo();	
	private GetProcedureState m_getProcState = new GetProcedureState();
	private GetTargetProperties m_getTargetProps = new GetTargetProperties();
	private GetPAFFunction m_getPAFFunction = new GetPAFFunction();
	private GetMGMTParam m_getMGMTParam = new GetMGMTParam();
	private SetMGMTParam m_setMGMTParam = new SetMGMTParam();
	private GetAgents m_getAgents = new GetAgents();
	private GetStateStatus m_getStateStatus = new GetStateStatus();
	private GetLogLevel m_getLogLevel = new GetLogLevel();
	private SetEmUser m_setEmUser = new SetEmUser();
	private GetMessage m_getMessage = new GetMessage();
	private GetCurrentEmUser m_getCurrentEmUser = new GetCurrentEmUser();
	private ProvisioningDaemon m_provDaemon = new ProvisioningDaemon();
	private GetSWLibDir m_swlibDir = new GetSWLibDir();
	private GetMinAgentVersion m_getMinAgentVersion = new GetMinAgentVersion();
	private CheckEMTarget m_checkEMTarget = new CheckEMTarget();
	/**
	 * Serves both scheduled date string overloads and the time zone lookup.
	 */
	private GetJobScheduledDate m_getJobScheduledDate = new GetJobScheduledDate();
	private SaveOmsStatus m_saveOmsStatus = new SaveOmsStatus();
	private DequeueRequest m_dequeueRequest = new DequeueRequest();
	private EnqueueResponse m_enqueueResponse = new EnqueueResponse();
	private ExecuteServerCmd m_executeServerCmd = new ExecuteServerCmd();
	private LockInstance m_lockInstance = new LockInstance();
	private GetInstanceOmsGUID m_getInstanceOmsGUID = new GetInstanceOmsGUID();
	private ScheduleProcStartJob m_schedProcStartJob = new ScheduleProcStartJob();
	private Encrypt m_encrypt = new Encrypt();	
	private Decrypt m_decrypt = new Decrypt();
	private GetEMDURL m_getEMDURL = new GetEMDURL();
	private GetRuntimeData m_getRuntimeData = new GetRuntimeData();
	private SaveRuntimeData m_saveRuntimeData = new SaveRuntimeData();
	private DeleteRuntimeData m_deleteRuntimeData = new DeleteRuntimeData();
	private GetMGMTParamsFromNamePattern m_getMGMTParams = new GetMGMTParamsFromNamePattern();
	private GetNotificationParams m_getNotificationParams = new GetNotificationParams();
	private GetRepositoryMode m_getRepositoiryMode = new GetRepositoryMode();
	private SaveModifiedJobGrants m_saveModifiedJobGrants = new SaveModifiedJobGrants();
	private GetTargetPropertyValue m_getTargetPropertyValue = new GetTargetPropertyValue();
	private GetTargetMetricValue m_getTargetMetricValue = new GetTargetMetricValue();
	private GetTargetGUIDFromMetricValue m_getTargetGUIDFromMetricValue = new GetTargetGUIDFromMetricValue();
	private GetProcedureInstanceInfo m_getProcedureInstanceInfo = new GetProcedureInstanceInfo();
	private GetDisplayInfoForJobParam m_getDisplayInfoForJobParam = new GetDisplayInfoForJobParam();
	private UpdateJobSchedule m_updateJobSchedule  = new UpdateJobSchedule();
	/**
	 * Serves both getPDPType and getPDPSettingValue.
	 */
	private GetPDPType m_getPDPType=new GetPDPType();
	private IsJobExecRetry m_isJobExecRetry=new IsJobExecRetry();
	private GetAllOmsGuid m_oGetAllOmsGuid = new GetAllOmsGuid();
	private GetInstanceDetailsFromExecutionID m_oGetInstanceDetailsFromExecutionID = new GetInstanceDetailsFromExecutionID();
	private GetCredentialColumns m_oGetCredentialColumns = new GetCredentialColumns();

	/**
	 * Keys are instance GUIDs and values are ProcedureInstance objects owned by this OMS that are
	 * not in a terminal status. The synchronized wrapper makes each single call atomic.
	 */
	private Map m_objectCache = Collections.synchronizedMap(new HashMap());
	/**
	 * Function name to its text. Entries are only added, never removed; see getPAFFunction.
	 */
	private Map m_funcCache = Collections.synchronizedMap(new HashMap());
	/**
	 * Created during class initialization after LOGGER, so the instance field initializers have
	 * all run before any caller can reach instance().
	 */
	private static final PAFDataSource s_instance = new PAFDataSource();

    /**
     * Compared in getLatestProcGUID; any other creator value is mapped to NON_ORACLE_CORP_USERS.
     */
    public static final String ORACLE_CORP_USER = "ORACLE_CORP_USER";
	
	/**
	 * Non Oracle Corp users
	 */
	public static final String NON_ORACLE_CORP_USERS = "NON_ORACLE_CORP_USERS";


	/**
	 * Calls a repository function with :1 as its return value, :2 and :3 as the target name and
	 * type, and :4 and :5 as out parameters. Only the return value is passed back.
	 */
	private static class GetEMDURL extends DataAccessObject {
        
		public String getEMDURL(Connection conn, String targetName, String targetType) throws SQLException {
	
			CallableStatement stmt = null;        
            try {
				// JDBC index n binds the placeholder :n, so the register and set calls below must
				// keep these positions.
				stmt = conn.prepareCall("BEGIN :1 := MGMT_JOB_ENGINE.get_emd_url(:2,:3,:4,:5);END;");
				stmt.registerOutParameter(1, Types.VARCHAR);
                stmt.setString(2, targetName);
                stmt.setString(3, targetType);
				stmt.registerOutParameter(4, Types.VARCHAR);
                stmt.registerOutParameter(5, Types.VARCHAR);
                stmt.execute();
				return stmt.getString(1);
            } catch (SQLException e) {
                throw e;
            } finally {
				// The statement is closed on both the success and the exception path; the catch
				// rethrows the exception unchanged.
				closeStatement(stmt);
            }
		}
	}

	private static class Decrypt extends DataAccessObject {
        
		Decrypt() {
		}

		public String decrypt(Connection conn, String input, String base_guid) throws SQLException {
	
			CallableStatement stmt = null;        
            try {
				// Named notation binds :1 to p_guid and :2 to x_value. The input is bound as the
				// GUID of a stored value, which pairs with Encrypt returning x_guid.
				stmt = conn.prepareCall("BEGIN MGMT_PAF_UTL.DECRYPT_STRING(p_guid => :1 , x_value => :2 ); END;");
				stmt.registerOutParameter(2, Types.VARCHAR);
                stmt.setString(1, input);        
                stmt.execute();
				// The decrypted text is read from out parameter 2 after execute.
				return stmt.getString(2);
            } catch (SQLException e) {
                throw e;
            } finally {
				// Closed on every path so that repeated calls do not leave statements open on the
				// shared connection.
				closeStatement(stmt);
            }
		}        
	}


	/**
	 * Stores an encrypted string through the repository package and returns the GUID under which
	 * it was stored; Decrypt takes that GUID back.
	 */
	private static class Encrypt extends DataAccessObject {
	
		Encrypt() {
		}

		public String encrypt(Connection conn, String input, String base_guid) throws SQLException {
	
			CallableStatement stmt = null;        
            ResultSet rs = null;
			        
            try {
				stmt = conn.prepareCall("BEGIN MGMT_PAF_UTL.ENCRYPT_STRING(p_base_guid=>:1, p_string=> :2, x_guid => :3); END;");
	            // These parameters are bound to the MGMT_PAF_UTL package
	            // ENCRYPT_STRING procedure; x_guid returns the guid of the encrypted value
	            stmt.setString(1, base_guid);        
	            // Both inputs must be bound before execute; named notation makes the binding
	            // independent of the order of the procedure's declared parameters.
	            stmt.setString(2, input);
				stmt.registerOutParameter(3, Types.VARCHAR);
                stmt.execute();
				// The returned GUID is what callers later pass to decrypt as its input.
				return stmt.getString(3);
            } catch (SQLException e) {
                throw e;
            } finally {
				closeStatement(stmt);
                closeResultSet(rs);
            }
		}
	}

}
