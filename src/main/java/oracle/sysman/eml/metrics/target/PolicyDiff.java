/*
 * Compares one policy from a source against its counterpart in a destination and records which
 * fields and threshold configurations differ. The two-argument constructor copies the source
 * policy and builds one PolicyConfigDiff per source config. populateDiff then adds the
 * destination, matches configs by key value and works out isDiff from config results,
 * prevent-override flags, the delete rules for transposed metrics and the metric's applicability
 * to the target. Applicability comes from a count query against the repository, using target
 * properties held by the parent MonitoringSettingsDiff. compareTo orders entries by display name,
 * which is localized through the request taken from that parent.
 */
package oracle.sysman.eml.metrics.target;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.util.mtrx.TargetMetricUtil;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Model for Policy comparison.
 */
public class PolicyDiff implements Comparable {
	/**
	 * Used to log failures of the applicability query.
	 */
	private static final Category m_log =
		Category.getInstance(PolicyDiff.class);

	// keep the context target name
	private String contextTargetName = null;
	private String contextTargetType = null;

	private String policyGuid;
	private String metricGuid;
	private int policyType;
	private String policyName;
	private String policyNameDisplay;
	private String policyLabel;
	private String policyLabelNLSID;
	private String policyUrlLink;
	private int metricType;
	private boolean hasPush = false;
	private String metricName;
	private boolean hasError = false;
	private boolean deletePrevented = false;

	private String description;
	private int violationLevel;
	private int conditionType;
	private String keyColumn;
	private String[] keyColumnPart;
	private int[] keyColumnRenderPart;
	private String condition;

	private String collName;

	/**
	 * Holds the source and destination enabled flags as strings, so the two sides can be shown
	 * together with a diff marker.
	 */
	private CompareObject isEnabled;

    private int    numKeyColumns; // Number of Key Columns for this Policy
    /**
     * Set only in populateDiff from the destination, so it stays 0 when there is no destination.
     */
    private int    destNumKeyColumns;
	private int    numKeyValues;
    private int    isRepository;
    private int    isTransposed;
	private CompareObject message;
    /**
     * Kept at 0 or 1 by setToDelete. populateDiff resets it to 0 when a delete is blocked by a
     * prevented override.
     */
    private int    toDelete = 0;

    private int    keyonlyThresholds;

		
	/**
	 * Never built for policyType 2, so it stays null for those policies.
	 */
	private List policyConfigList;
	private Map policyAgentSideMetricMap = null;

	/**
	 * Becomes 1 in populateDiff as soon as any config reports a prevented override.
	 */
	private int preventOverride = 0;

	// Shortcut to the parent model
	private MonitoringSettingsDiff msDiff = null;

	// Keep these two for the compare
	private Policy src = null;
	private Policy dest = null;

	/**
	 * Together with presentInDest, these flags drive getPresence.
	 */
	private boolean presentInSrc = false;
	private boolean presentInDest = false;
	/**
	 * Defaults to true and is only recomputed when a source policy exists, so a destination-only
	 * diff always counts as applicable.
	 */
	private boolean isApplicable = true;

	// keep request so we can use it in compareTo
	private HttpServletRequest request = null;

	private boolean isDiff = false;
	private boolean udmTypeMismatch = false;

	/**
	 * Builds from the source before diffing, so isApplicable is already known when populateDiff
	 * reads it.
	 */
	public PolicyDiff(Policy src, Policy dest, int compareOption, MonitoringSettingsDiff msDiff) {
		this(src, msDiff);
		populateDiff(dest, compareOption);		
	}

	/**
	 * Constructor for case where there is no match in destination
	 */
	public PolicyDiff(Policy src, MonitoringSettingsDiff msDiff) {
		this.msDiff = msDiff;
		// The request must be stored before isMetricApplicableToTarget runs, because that method
		// may use it to open a connection.
		this.request = msDiff.getRequest();

		// set the src - used during initializations
		setSrc(src);
		// Starts with null on both sides. populateDiff compares the message only if one side has
		// been filled in through getMessage.
		message = new CompareObject(null, null, false);

		if (src != null) {
			// in this case, we copy all objects from src;
			// right now, we have dest == null, so all objects are diff
			this.policyGuid = src.getPolicyGuid();
			this.policyName = src.getPolicyName();
			this.policyLabel = src.getPolicyLabel();
			this.policyLabelNLSID = src.getPolicyLabelNLSID();
			this.policyNameDisplay = src.getPolicyNameDisplay();
			this.metricGuid = src.getMetricGuid();
			this.metricName = src.getMetricName();
			this.keyColumn = src.getKeyColumn();
			this.keyColumnRenderPart = src.getKeyColumnRenderPart();
			this.policyType = src.getPolicyType();
			this.metricType = src.getMetricType();
			this.violationLevel = src.getViolationLevel();
			this.collName = src.getCollName();
			// Only the source side is filled here; populateDiff adds the destination value.
			this.isEnabled = new CompareObject(Integer.toString(src.getIsEnabled()), null, false);

            this.numKeyColumns     = src.getNumKeyColumns();
			this.numKeyValues      = src.getNumKeyValues();
            this.isRepository      = src.getIsRepository();
			this.isTransposed      = src.getIsTransposed();
			this.policyAgentSideMetricMap = src.getPolicyAgentSideMetricMap();
			this.toDelete 		= src.getToDelete();
            this.keyonlyThresholds = src.getKeyonlyThresholds();

			presentInSrc = true;

			// Policy type 2 is the metric-extension case, which is compared through a
			// CollectionDiff instead of per-config entries.
			if (policyType != 2) {
				// This is a metric policy;
				this.policyConfigList = new ArrayList();

				Map srcPolicyConfig = src.getPolicyConfigMap();
				Iterator i = srcPolicyConfig.keySet().iterator();

				while (i.hasNext()) {
					PolicyConfigDiff pcDiff =
						new PolicyConfigDiff((PolicyConfig) 
											 	srcPolicyConfig.get(i.next()), 
											 this);
					policyConfigList.add(pcDiff);
				}
			}
			
			// We also want to see if this metric can be applied to this
			// target; if not, it cannot be copied; thus not a diff
			isApplicable = isMetricApplicableToTarget();
		}
		else {
			presentInSrc = false;
		}
	}
	
	/**
	 * Handles three cases: no destination, destination only, and both sides. Its result depends on
	 * the state left by the constructor.
	 */
	public void populateDiff(Policy dest, int compareOption) {
		setDest(dest);

		// A source-only policy is a diff unless the metric does not apply to the target or it is
		// transposed and marked for delete. For example, isTransposed=1 and toDelete=1 leaves
		// isDiff false, because there is nothing to delete in the destination.
		if (dest == null) {
			presentInDest = false;

			// we are done in this case, isDiff only if this src is applicable to 
			// the target
			if (!isApplicable) {
				isDiff = false;
			}
			else if (!((this.isTransposed == 1) && (this.toDelete == 1))) {
				isDiff = true;
			}

			return;
		}

		// OK, so there is a dest; we may not have a source, 
		// so the dest must have things
		if (!presentInSrc) {
			// in this case, we copy all objects from dest
			this.policyGuid = dest.getPolicyGuid();
			this.policyName = dest.getPolicyName();
			this.policyLabel = dest.getPolicyLabel();
			this.policyLabelNLSID = dest.getPolicyLabelNLSID();
			this.policyNameDisplay = dest.getPolicyNameDisplay();
			this.metricGuid = dest.getMetricGuid();
			this.metricName = dest.getMetricName();
			this.keyColumn = dest.getKeyColumn();
			this.keyColumnRenderPart = dest.getKeyColumnRenderPart();
			this.policyType = dest.getPolicyType();
			this.metricType = dest.getMetricType();
			this.violationLevel = dest.getViolationLevel();
			this.collName = dest.getCollName();
			this.isEnabled = new CompareObject(null, Integer.toString(dest.getIsEnabled()), false);

            this.numKeyColumns     = dest.getNumKeyColumns();

		    // With no source, both key-column counts come from the destination.
		    this.destNumKeyColumns  = this.numKeyColumns;
			this.numKeyValues      = dest.getNumKeyValues();
            this.isRepository      = dest.getIsRepository();
			this.isTransposed      = dest.getIsTransposed();
			this.policyAgentSideMetricMap = dest.getPolicyAgentSideMetricMap();
            this.keyonlyThresholds = dest.getKeyonlyThresholds();
			
			presentInDest = true;

			if (policyType != 2) {
				// This is a metric policy; get the hasPush from dest
				this.hasPush = (dest.getHasPush() == 1) ? true:false;

				this.policyConfigList = new ArrayList();

				Map destPolicyConfig = dest.getPolicyConfigMap();
				Iterator i = destPolicyConfig.keySet().iterator();

				while (i.hasNext()) {
					PolicyConfigDiff pcDiff =
						new PolicyConfigDiff(null, 
											(PolicyConfig) destPolicyConfig.get(i.next()),
											compareOption, 
											this);

					policyConfigList.add(pcDiff);					
				}
			}

			if (!isApplicable) {
				isDiff = false;
			}

			return;
		}
		
		// So now, we have a source and a destination; populate any diffs
		// between the source policy and the destination policy

		presentInDest = true;
        // Only the destination-side values are taken here; every other field keeps the source copy
        // made by the constructor.
        this.destNumKeyColumns  = dest.getNumKeyColumns();
		this.isEnabled.setDest(Integer.toString(dest.getIsEnabled()));
		// The flags are compared as ints. The string form in isEnabled is only for display.
		if (src.getIsEnabled() != dest.getIsEnabled()) {
			isEnabled.setIsDiff(true);
			isDiff = true;
		}

		// For metric extension, we compare the whole value
		if (policyType == 2) {
			// A collection difference counts only while preventOverride is still 0. This branch
			// never changes preventOverride, so only a prior setPreventOverride call can block it.
			CollectionDiff cDiff = getCollectionDiff();
			if (cDiff != null && cDiff.getIsDiff()) {
				if (preventOverride == 0) isDiff = true;
			}
		}
		else {
 			// set the hasPush to dest
			hasPush = (dest.getHasPush() == 1) ? true:false;

			// Get the dest PolicyConfig objects, find its counterpart in src
			// and diff them;
			// keep them in a map to match with the src
			Map destPCMap = (HashMap) ((HashMap) dest.getPolicyConfigMap()).clone();

			// OK, we have all source objects; for each of those objects,
			// find the dest objects; if not found, then they are diff
			Iterator i = policyConfigList.iterator();

			while (i.hasNext()) {
				PolicyConfigDiff pcDiff = (PolicyConfigDiff) i.next();
				String key = pcDiff.getKeyValue();
				// destPC is null when the destination has no config for this key. The null is
				// passed on to the config diff unchanged.
				PolicyConfig destPC = (PolicyConfig) destPCMap.get(key);

				pcDiff.populateDiff(destPC, compareOption);

				// remove the dest from this map; at the end, whatever left over are not
				// in the src
				destPCMap.remove(key);
			}

			// If there are any remaining in the destPCMap, then those are also diff
			i = destPCMap.keySet().iterator();

			// These keys had no source counterpart, so they become destination-only config diffs.
			while (i.hasNext()) {
				PolicyConfig destPC = (PolicyConfig) destPCMap.get(i.next());
				PolicyConfigDiff pcDiff =
				 	new PolicyConfigDiff(null, destPC, compareOption, this);

				policyConfigList.add(pcDiff);
			}

			// preventOverride if an override is prevented
			i = policyConfigList.iterator();
			// Counts configs that are either override-prevented or unchanged. If all of them
			// count, the policy is not a diff, even if the enabled flag differed. Example: 3
			// configs, 1 prevented and 2 equal gives isSame=3=size, so isDiff=false. An empty list
			// also gives 0==0 and clears isDiff.
			int isSame = 0;

			while (i.hasNext()) {
				PolicyConfigDiff pcDiff = (PolicyConfigDiff) i.next();
				if (pcDiff.getPreventOverride() == 1) {
					preventOverride = 1;

					// count it as same
					isSame = isSame + 1;
				}
				else if (pcDiff.getIsDiff()) {
					isDiff = true;
				}
				else { // pcDiff is not diff
					// if all configs are the same, the policy is not a diff
					isSame = isSame + 1;
				}
			}

			if (isSame == policyConfigList.size()) {
				isDiff = false;
			}

			// re-set Configs for UDM metric
			// For MT UDM metric, policy config would be identical
			// if the UDM type is different; this should be flagged
			// as an UDM type mismatch and the configs should not be examined
			int configDiffToSet = -1;

			if (isTransposed == 1) {
				boolean markForDelete = false;

				// check if the message differs
				if ((message.getSrc() != null) || (message.getDest() != null)) {
					// A null message is treated as an empty string, and both sides are trimmed. So
					// " x " and "x" are equal, and null equals "".
					String srcMsg = (message.getSrc() == null) ? 
								"": message.getSrc().trim();
					String destMsg = (message.getDest() == null) ? 
								"": message.getDest().trim();
							
					if ((!srcMsg.equals(destMsg)) && preventOverride == 0) {
						message.setIsDiff(true);
						isDiff = true;
					}
				}

				// A prevented override wins over a delete request. The policy is kept and not
				// shown as a diff, and its configs are hidden as non-diffs.
				if ((toDelete == 1) && preventOverride == 1) {
					toDelete = 0; // not going to delete
					deletePrevented = true;
					isDiff = false;

					// when toDelete = 1, do not display individual config
					configDiffToSet = 0;
				}
				// toDelete = 1 and preventOverride = 0: the metric is to be deleted
				else if ((toDelete == 1) && preventOverride == 0) {
					if (presentInDest) {
						isDiff = true;
						markForDelete = true;
					}
					else {
						isDiff = false;
					}
				}

				// For transposed metrics, different policy or metric names mean a different UDM
				// type. The configs are then not meaningful to compare, so the policy is flagged
				// as a mismatch instead of a diff.
				if ((!src.getPolicyName().equals(dest.getPolicyName())) ||
 					(!src.getMetricName().equals(dest.getMetricName()))) {
					  isDiff = false;
					  udmTypeMismatch = true;
				}

				if (markForDelete || udmTypeMismatch) {
					configDiffToSet = 0;
				}
			}

			// Runs after the transposed checks, so a delete or type mismatch can clear
			// config-level flags that were set earlier by each PolicyConfigDiff.
			if (configDiffToSet >= 0) {
				setAllConfigDiffs(configDiffToSet);				
			}

			// sort the config list; this must be done last
			Collections.sort(policyConfigList);
		}

		// Non-applicability overrides every earlier decision, including diffs found in the
		// configs.
		if (!isApplicable) {
			isDiff = false;
		}
	}
	
	public void setAllConfigDiffs(int diff) {
		// Any other value is ignored and no config is changed.
		if ((diff != 0) && 
				(diff != 1)) {
			// must be 0 or 1
			return;
		}

		Iterator i = policyConfigList.iterator();

		while (i.hasNext()) {
			PolicyConfigDiff pcDiff = (PolicyConfigDiff) i.next();
			// Configs that do not apply to the target keep their own flag.
			if (pcDiff.getIsApplicable()) {
				pcDiff.setIsDiff((diff == 0) ? false:true);
			}
		}
	}

	public void setTargetName(String name) {
		this.contextTargetName = name;
	}

	public void setTargetType(String type) {
		this.contextTargetType = type;
	}

	public String getTargetName() {
		return this.contextTargetName;
	}

	public String getTargetType() {
		return this.contextTargetType;
	}

	public String getPolicyGuid() {
		return policyGuid;
	}
	
	public String getPolicyName() {
		return policyName;
	}
	
	public String getPolicyLabel() {
		return policyLabel;
	}	

	public String getPolicyLabelNLSID() {
		return policyLabelNLSID;
	}

	public String getPolicyNameDisplay() {
		return policyNameDisplay;
	}
	
	public String getDescription() {
		return description;
	}	
	
	public int getViolationLevel() {
		return violationLevel;
	}
	
	public int getConditionType() {
		return conditionType;
	}
	
	public String getCondition() {
		return condition;
	}
	
	public String getMetricGuid() {
		return metricGuid;
	}
	
	public String getMetricName() {
		return metricName;
	}

	public boolean getHasError() {
		return this.hasError;
	}

	public boolean getDeletePrevented() {
		return this.deletePrevented;
	}

	public void setHasError(boolean error) {
		hasError = error;
	}

	public int getToDelete() {
		return toDelete;
	}

	public void setToDelete(int toDelete) {
		// Any value other than 1 is stored as 0. For example, 2 or -1 both become 0.
		if (toDelete != 1) {
			// can only be 1 or 0
			toDelete = 0;
		}

		this.toDelete = toDelete;
	}

	public String getKeyColumn() {
		return keyColumn;
	}

	public String[] getKeyColumnPart() {
		// Splits lazily on ';' into five slots padded with empty strings, then caches the result.
		// StringTokenizer skips empty tokens, so "a;;b" gives ["a","b","","",""]. A null keyColumn
		// returns null.
		if (keyColumn != null && keyColumnPart == null) {
			// populate keyColumnPart
			keyColumnPart = new String[5];
			for (int i = 0; i < 5; i++) {
				keyColumnPart[i] = "";
			}

			StringTokenizer st = new StringTokenizer(keyColumn, ";");

			int i=0;
			while (st.hasMoreTokens()) {
				keyColumnPart[i] = st.nextToken();
				i++;
			}
		}
			
		return keyColumnPart;
	}

	public int[] getKeyColumnRenderPart() {
		// With no render flags, every one of the five key columns is shown.
		if (keyColumnRenderPart == null) {
			// populate all
			keyColumnRenderPart = new int[5];
			for (int i=0; i < 5; i++) {
				keyColumnRenderPart[i] = 1;
			}
		}
		
		// turn off the first key column if a UDM has more than one
		// key column and the metric is transposed
		String searchKey = "UDM";
		// Matches "UDM" anywhere in the metric name, for example SQLUDMNUM. The array is changed
		// in place each call, so the hidden first column persists.
		if ((getMetricName().indexOf(searchKey) >= 0) &&
			(getIsTransposed() == 1) &&
			(getNumKeyColumns() > 1)) {
			keyColumnRenderPart[0] = 0;
		}

		return keyColumnRenderPart;
	}

	public int getPolicyType() {
		return policyType;
	}

	public int getMetricType() {
		return metricType;
	}
	
	public String getCollName() {
		return collName;
	}

	public void setCollName(String collName) {
		this.collName = collName;
	}
	
	public CompareObject getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(CompareObject isEnabled) {
		this.isEnabled = isEnabled;
	}

    public int getNumKeyColumns() {
        return this.numKeyColumns;
    }

    public int getDestNumKeyColumns() {
        return this.destNumKeyColumns;
    }

    public int getNumKeyValues() {
        return numKeyValues;
    }

    public void setNumKeyValues(int numKeyValues) {
		this.numKeyValues = numKeyValues;
	}

	public boolean getHasPush() {
		return this.hasPush;
	}

	public void setHasPush(boolean hasPush) {
		this.hasPush = hasPush;
	}
	
    public int getIsRepository() {
        return isRepository;
    }

	public int getIsTransposed() {
        return isTransposed;
    }

    public CompareObject getMessage() {
        return message;
    }

    public int getKeyonlyThresholds() {
        return keyonlyThresholds;
    }

	public List getPolicyConfigList() {
		return policyConfigList;
	}

	public int getPreventOverride() {
		return this.preventOverride;
	}

	public void setPreventOverride(int preventOverride) {
		this.preventOverride = preventOverride;
	}

	public Policy getSrc() {
		return src;
	}

	public void setSrc(Policy src) {
		this.src = src;
	}

	public Policy getDest() {
		return dest;
	}

	public void setDest(Policy dest) {
		this.dest = dest;
	}

	public boolean getIsDiff() {
		return isDiff;
	}

	public void setIsDiff(boolean isDiff) {
		this.isDiff = isDiff;
	}

	public boolean getUdmTypeMismatch() {
		return udmTypeMismatch;
	}

	public boolean getIsApplicable() {
		return this.isApplicable;
	}

	public int compareTo(PolicyDiff p2) {
		// Both names are resolved with this object's request, including for p2.
		String policyName1 = this.getDisplayName(request);
		String policyName2 = p2.getDisplayName(request);

		return policyName1.compareTo(policyName2);
	}

    public int compareTo(Object o) {
		// Lets raw-typed collections sort PolicyDiff objects. Any other type fails the cast.
		PolicyDiff p2 = (PolicyDiff) o;
		return compareTo(p2);
	}


	// 0 --> present in both
	// 1 --> present only in src
	// 2 --> present only in target
	// 3 --> present in neither
	public int getPresence() {
		// The value 3 only arises when there is no source and populateDiff was given a null
		// destination.
		if (presentInSrc && presentInDest) {
			return 0;
		}
		else if ((!presentInSrc) && presentInDest) {
			return 2;
		}
		else if (presentInSrc && (!presentInDest)) {
			return 1;
		}
		else
			return 3;
	}

	public String getDisplayName() {
		// Non-transposed policies use the policy name. Transposed ones use the collection name for
		// SQL UDMs, or otherwise the key value of the first config after sorting.
		String displayName = this.policyName;

		if (this.isTransposed == 1) {
			// SQL UDM metrics are shown by their collection name
			if ("SQLUDMSTR".equals(metricName) || "SQLUDMNUM".equals(metricName)) {
				displayName = this.collName;
			}
			else if ((policyConfigList.size() > 0) &&
				(policyConfigList.get(0) != null)) {
				// use the key value of the first policyConfig
				displayName = ((PolicyConfigDiff) policyConfigList.get(0)).getKeyValue();
			}
		}						

		return displayName;
	}

	public String getDisplayName(HttpServletRequest request) {
		// Transposed entries are named by collection or key value, and those names are not
		// localized.
		if (this.isTransposed == 1) {
			return getDisplayName();
		}
		else {
			// Looks up the label by its NLS id for the parent's target type, with policyLabel as
			// the given label.
			return TargetMetricUtil.getLocalizedLabel(request, 
				msDiff.getTargetType(), 
				policyLabel, policyLabelNLSID);
		}			
	}

	public boolean isMetricApplicableToTarget() {
		// With no target properties the query is skipped and the metric is treated as applicable.
		Map targetPropsMap = msDiff.getTargetProps();
		boolean applicable = true;
		
		if (targetPropsMap.size() > 0)
		 {
			OracleCallableStatement stmt = null;
			ResultSet resultSet = null;

			boolean isNewConnection = false;
			// A connection shared by the parent is reused and left open. Only a connection opened
			// here is closed in the finally block.
			Connection conn = msDiff.getAvailableConnection();

			try {
				if (conn == null) {
					isNewConnection = true;

					// Get a connection
                    ServletContext svltCtx = request.getSession().getServletContext();
			    	ConnectionService connSrv =
			        	 (ConnectionService)ServiceUtil.getService(svltCtx,
									ConnectionService.class.getName());

			    	conn = (OracleConnection) connSrv.getConnection(request);
				}

				// A metric row applies when each category property equals the target's value or
				// holds a single space, and the metric's type_meta_ver matches the target's.
				final String PROPERTY_QUERY = 
					"SELECT count(1) FROM mgmt_metrics " +
					"WHERE metric_guid = ? AND " +
					"target_type = ? AND " +
					" type_meta_ver = ?  AND ( category_prop_1 = ? " +
					"OR category_prop_1 = ' ' ) AND ( category_prop_2 = ? " +
					"OR category_prop_2 = ' ' ) AND ( category_prop_3 = ? " +
					"OR category_prop_3 = ' ' ) AND ( category_prop_4 = ? " +
					"OR category_prop_4 = ' ' ) AND ( category_prop_5 = ? " +
					"OR category_prop_5 = ' ' )";
		 		stmt = (OracleCallableStatement) conn.prepareCall(PROPERTY_QUERY); 
    			stmt.clearParameters(); 

				String typeMetaVer = (String) targetPropsMap.get("type_meta_ver");
				String categoryProp1 = (String) targetPropsMap.get("category_prop_1");
				String categoryProp2 = (String) targetPropsMap.get("category_prop_2");
				String categoryProp3 = (String) targetPropsMap.get("category_prop_3");
				String categoryProp4 = (String) targetPropsMap.get("category_prop_4");
				String categoryProp5 = (String) targetPropsMap.get("category_prop_5");

    			stmt.setString(1, metricGuid); 
    			stmt.setString(2, msDiff.getTargetType()); 
    			stmt.setString(3, typeMetaVer); 
    			stmt.setString(4, categoryProp1); 
    			stmt.setString(5, categoryProp2); 
    			stmt.setString(6, categoryProp3); 
    			stmt.setString(7, categoryProp4); 
    			stmt.setString(8, categoryProp5); 

    			resultSet = stmt.executeQuery(); 
				int cnt = 0;
    			// The count query returns one row. The loop keeps the last value read, and 0 means
    			// no matching metric row.
    			while ((resultSet != null) && (resultSet.next())) {
					cnt = resultSet.getInt(1);
				}

				if (cnt == 0)
					applicable = false;
				else
					applicable = true;
			}
			catch (Exception e) {
				m_log.error("PolicyDiff:isMetricApplicableToTarget:exception", e);
				// Any failure, including a missing request or connection service, is logged and
				// the metric is treated as applicable, so its differences stay in the diff.
				applicable = true;

            }
            finally
            {
                // Close prepared statement and result set.
                JDBCUtil.close(stmt, resultSet);
                if (isNewConnection)
                    JDBCUtil.close(conn);
            }
        }

		return applicable;
	}	

	/*
	 * get associated CollectionDiff Object for MetricExtension policy
	 */
	public CollectionDiff getCollectionDiff(){
		// With agent-side metrics, each entry scans the parent's collection diffs for a matching
		// metric guid; the first match is the result.
		CollectionDiff cDiff = null;

		if (policyAgentSideMetricMap != null
				&& ! policyAgentSideMetricMap.isEmpty()){
			Map collMap = msDiff.getCollectionDiffMap();

			// get metric guid for agentSideMetric
			Iterator iter = policyAgentSideMetricMap.entrySet().iterator();
			
			while(iter.hasNext()){
				Map.Entry entry = (Map.Entry)iter.next();
				PolicyAgentSideMetric metric = (PolicyAgentSideMetric) entry.getValue();
				String metricGuid = metric.getAgentSideMetricGuid(); 
	
				Iterator j = collMap.entrySet().iterator();
				while(j.hasNext()){
					Map.Entry collEntry = (Map.Entry)j.next();
					cDiff = (CollectionDiff) collEntry.getValue();
					if (cDiff.getMetricGuid().equals(metricGuid)){
						break;
					} else {
						cDiff = null;
					}
				} // inner collection while loop(j)
				if (cDiff != null)
					break;
			} // policyAgentSideMetricMap while loop(iter)
		} else {
			// Without agent-side metrics, the lookup is by this policy's collection name.
			cDiff = msDiff.getCollectionDiff(collName);
		}

		return cDiff;
	}
}
