/*
 * Holds the monitoring settings of one target or template in memory: policies with their per-key
 * thresholds, collection schedules and corrective actions, kept in maps keyed by a GUID followed
 * by a collection name. The init methods fill these maps from the cursors an emd_mntr stored
 * procedure returns, loading corrective actions first so that policy rows can link to them by job
 * id. addPolicies and removePolicies apply the selections made in another instance, moving
 * policies, corrective-action references and collections, and cleanUpCollections drops collections
 * that no remaining policy uses. toArray and saveCAs write the result back as Oracle arrays and
 * JobManager calls, and compareTo and equals compare two instances through MonitoringSettingsDiff.
 */
package oracle.sysman.eml.metrics.target;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.jdbc.OracleTypes;
import oracle.sql.ARRAY;
import oracle.sql.RAW;
import oracle.sql.STRUCT;
import oracle.sysman.emSDK.creds.CredRecord;
import oracle.sysman.emSDK.creds.CredRowRecord;
import oracle.sysman.emSDK.creds.CredentialManager;
import oracle.sysman.emSDK.creds.JobCredRecord;
import oracle.sysman.emSDK.job.JobManager;
import oracle.sysman.emSDK.job.MultiTaskJob;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.eml.ecm.policy.util.PolicyJspUtil;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

// Description    : This is a java bean that describes the runtime monitoring settings.
//                  (metric collections and thresholds) for target or template

/**
 *  Bean representing the runtime monitoring settings "thresholds and collections" 
 * for target or template
 *
 **/

public class MonitoringSettings
{
    /**
     * Policies keyed by policy GUID followed by the collection name, which is empty for
     * non-transposed metrics; for example GUID "P1" is stored as "P1", or as "P1cpu" when
     * transposed with collection name "cpu".
     */
    private Map m_policyMap;
    /**
     * Collection configs keyed the same way, by metric GUID (or agent-side metric GUID) followed
     * by the collection name, empty for non-transposed metrics.
     */
    private Map m_collectionMap;
    /**
     * Corrective actions loaded from the database keyed by job id, plus entries from
     * addNewCorrectiveAction stored under generated keys "new0", "new1" and so on.
     */
    private Map m_correctiveActionMap;
    /**
     * Corrective actions to create on save, keyed by name; filled through
     * updateCorrectiveActionMaps and by promoteModifiedCAs.
     */
    private Map m_createdCAs;
    /**
     * Corrective actions to edit on save, keyed by name; replaced by an empty map in
     * promoteModifiedCAs.
     */
    private Map m_modifiedCAs;
    /**
     * Corrective actions referenced by thresholds copied in through addPolicies, keyed by name;
     * saveCAs reads them when create is false.
     */
    private Map m_importedCAs;
    /**
     * Counter that keeps the generated keys of addNewCorrectiveAction distinct within one
     * instance.
     */
    private int m_alternativeKeyIndex = 0;
    /**
     * Job type names from the last initJobTypes call; null until then.
     */
    private ArrayList m_jobTypes;
    private boolean m_hasRemote = false; // flag which identifies
                                         // if there are 'remote' policies
                                         // being used from another target
    private static final Category m_log = Category.getInstance(MonitoringSettings.class);
    /**
     * Connection used only by addPolicies to read default collection settings; set by
     * addPolicies(MonitoringSettings, OracleConnection) and kept after that call returns.
     */
    private OracleConnection conn=null;
    /**
     * Set from the type argument each time the main init method runs.
     */
    private String targetType=null;
    /**
     * Constructor
     *
     */

    public MonitoringSettings()
    {
        // All six maps start empty, while m_jobTypes stays null until initJobTypes runs.
        m_policyMap = new HashMap();
        m_collectionMap = new HashMap();
        m_correctiveActionMap = new HashMap();
        m_createdCAs = new HashMap();
        m_modifiedCAs = new HashMap();
        m_importedCAs = new HashMap();
    }

    /**
     * Retrieves a specific policy for a given metric that has a non-transposed key-
     * value columns
     *
     * @param  policyGuid     the guid for the policy identifying the policy to retrieve.
     *
     */
    public Policy getPolicy(String policyGuid)
    {
        // The empty collection name makes the lookup key the bare policy GUID.
        return getPolicy(policyGuid, "");
    }

    /**
     * Saved a given policy
     *
     * @param  policyGuid the guid for the policy to set.
     * @param  policy     the policy object to save.
     *
     */
    public void setPolicy(String policyGuid, Policy policy)
    {
        // Stores under the bare GUID, the same key getPolicy(String) reads.
        setPolicy(policyGuid, "", policy);
    }

    /**
     * Removes a specific policy for a given metric that has a non-transposed key-
     * value columns
     *
     * @param  policyGuid the guid for the policy identifying the policy to remove.
     *
     */
    public void removePolicy(String policyGuid)
    {
        // Goes through the two-argument removal, so the policy's corrective-action reference
        // counts are lowered as well.
        removePolicy(policyGuid, "");
    }

    /**
     * Retrieves a specific policy for a given metric that has key-
     * value columns. A null collName is treated as "".
     *
     * @param  policyGuid       the guid for the policy identifying the policy to retrieve.
     * @param  collName         the sql collection name
     *
     */
    public Policy getPolicy(String policyGuid, String collName)
    {
        // Normalizing null to empty makes both address the same entry; string concatenation with
        // null would otherwise append the text "null" to the key.
        if (collName == null)
            collName = "";

        // The key is the plain concatenation, e.g. GUID "P1" with collection "disk" looks up
        // "P1disk"; an absent key returns null.
        return (Policy)m_policyMap.get(policyGuid + collName);
    }

    /**
     * Saves a given policy for a given metric that has key-
     * value columns. A null collName is treated as "".
     *
     * @param  policyGuid       the guid for the policy identifying the policy to save.
     * @param  collName         the sql collection name
     * @param  policy           the policy object to save.
     *
     */
    public void setPolicy(String policyGuid, String collName, Policy policy)
    {
        if (collName == null)
            collName = "";

        // Replaces any policy already under this key; the map holds the given object itself, so
        // later changes to it show through the map.
        m_policyMap.put(policyGuid + collName, policy);
    }

    /**
    * Removes a specific policy for a given metric that has key-
    * value columns and decrements the reference counts of its
    * corrective actions. A null collName is treated as "".
    *
    * @param  policyGuid       the guid for the policy identifying the policy to remove.
    * @param  collName         the sql collection name
    *
    */
    public void removePolicy(String policyGuid, String collName)
    {
        if (collName == null)
            collName = "";

        // The policy must be present: a missing key yields null and the getPolicyConfigMap call
        // below throws a NullPointerException.
        Policy policy = (Policy)(m_policyMap.get(policyGuid + collName));

        Map pConfigMap = policy.getPolicyConfigMap();

        if (policy.getPolicyConfigMap() != null)
        {
            // Every config still on the policy releases one reference on its critical and its
            // warning corrective action; info actions are not counted here.
            Iterator iter = policy.getPolicyConfigMap().entrySet().iterator();

            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry)iter.next();
                String key = (String)entry.getKey();
                if (m_log.isDebugEnabled())
                    m_log.debug(" policy config key:" + key);

                PolicyConfig policyConfig = (PolicyConfig)entry.getValue();

                CorrectiveAction critCA = policyConfig.getCritCA();
                CorrectiveAction warnCA = policyConfig.getWarnCA();
                int caReferenceCount;

                if (critCA != null)
                {
                    caReferenceCount = critCA.getCaReferenceCount();
                    if (m_log.isDebugEnabled())
                    {
                        m_log.debug(" critical CA Name (policy) :" + critCA.getName());
                        m_log.debug(" Crit CA reference count :" + caReferenceCount);
                    }
                    // The same CorrectiveAction object is shared by every config that initPolicy
                    // linked to it, so this count reflects all policies pointing at the action.
                    caReferenceCount = caReferenceCount - 1;
                    critCA.setCaReferenceCount(caReferenceCount);
                }
                if (warnCA != null)
                {
                    caReferenceCount = warnCA.getCaReferenceCount();
                    if (m_log.isDebugEnabled())
                    {
                        m_log.debug(" warning  CA Name (policy) :" + warnCA.getName());
                        m_log.debug(" warning CA reference count :" + caReferenceCount);
                    }
                    caReferenceCount = caReferenceCount - 1;
                    warnCA.setCaReferenceCount(caReferenceCount);
                }
            }
        }

        if (m_log.isDebugEnabled())
            m_log.debug(" policy :" +
                policyGuid + collName);

        // Only the policy entry goes; its collection config stays in m_collectionMap until
        // removePolicies or cleanUpCollections decides it is unused.
        m_policyMap.remove(policyGuid + collName);
    }

    /**
     * Return the map of all policies
     * key = policyGuid + collName
     *
     */
    public Map getPolicyMap()
    {
        // Returns the live map, so callers that change it change this instance.
        return m_policyMap;
    }

    /**
     * Retrieve a specific collection config for a given metric that has non-
     * transposed key-value columns
     *
     * @param  metricGuid       the guid for the metric collection identifying
     *                          the metric collection to retrieve.
     *
     */
    public CollectionConfig getCollectionConfig(String metricGuid)
    {
        // Uses the bare metric GUID as the key.
        return getCollectionConfig(metricGuid, "");
    }

    /**
     * Save a given collection config for a given metric that has non-transposed
     * key-value columns
     *
     * @param  metricGuid      the guid for the metric collection identifying
     *                         the collection config to save.
     * @param  collectionConfig the collectionConfig object to save.
     *
     */
    public void setCollectionConfig(String metricGuid, CollectionConfig collectionConfig)
    {
        setCollectionConfig(metricGuid, "", collectionConfig);
    }

    /**
     * Remove a specific collection for a given metric that has non-transposed
     * key-value columns
     *
     * @param  metricGuid       the guid for the metric collection identifying
     *                          the metric collection to remove.

     */
    public void removeCollectionConfig(String metricGuid)
    {
        removeCollectionConfig(metricGuid, "");
    }

    /**
     * Retrieve a specific collection config for a given metric that has key-value
     * columns. A null collName is treated as "".
     *
     * @param  metricGuid       the guid for the metric collection identifying
     *                          the metirc collection to retrieve.
     * @param  collName         the sql collection name
     *
     */
    public CollectionConfig getCollectionConfig(String metricGuid, String collName)
    {
        if (collName == null)
            collName = "";

        // The key is metric GUID plus collection name, e.g. "M1" and "cpu" give "M1cpu"; null when
        // absent.
        return (CollectionConfig) m_collectionMap.get(metricGuid + collName);
    }

    /**
     * Save a given collection config   for a given metric that has key-
     * value columns. A null collName is treated as "".
     *
     * @param  metricGuid      the guid for the metric collection identifying the metric collectionto retrieve.
     * @param  collName        the sql collection name
     * @param  collectionConfig the collectionConfig object to save.
     *
     */
    public void setCollectionConfig(String metricGuid, String collName, CollectionConfig collectionConfig)
    {
        if (collName == null)
            collName = "";

        // Replaces any config already stored under the same key.
        m_collectionMap.put(metricGuid + collName, collectionConfig);
    }

    /**
     * Remove a specific collection for a given metric that has key-
     * value columns. A null collName is treated as "".
     *
     * @param  metricGuid       the guid for the metric collection identifying the metric collection to remove.
     * @param  collName         the sql collection name
     *
     */
    public void removeCollectionConfig(String metricGuid, String collName)
    {
        if (collName == null)
            collName = "";

        // Removing an absent key leaves the map unchanged.
        m_collectionMap.remove(metricGuid + collName);
    }

    /**
     * Return the map of all collections
     * key = metricGuid + collName
     *
     */
    public Map getCollectionMap()
    {
        // Returns the live map shared with callers.
        return m_collectionMap;
    }

    /**
     * Get a specific corrective action given its guid
     *
     * @param jobid the job guid for the corrective action to retrieve.
     */
    public CorrectiveAction getCorrectiveAction(String jobid)
    {
        // Only finds actions stored under their job id; those added by addNewCorrectiveAction sit
        // under generated keys.
        return (CorrectiveAction)m_correctiveActionMap.get(jobid);
    }

    /**
     * Save a corrective action
     *
     * @param jobid the job guid for the correcive actio to save.
     * @param correctiveAction the correctiveAction object to save.
     */
    public void setCorrectiveAction(String jobid, CorrectiveAction correctiveAction)
    {
        // Replaces any action already stored under this job id.
        m_correctiveActionMap.put(jobid, correctiveAction);
    }

    /**
     * Add a new a corrective action.
     *
     * @param correctiveAction the correctiveAction object to save.
     */
    public void addNewCorrectiveAction(CorrectiveAction correctiveAction)
    {
        // The post-increment yields "new0", "new1", ... in call order, so successive additions get
        // distinct keys.
        String alternativeKey = "new" + m_alternativeKeyIndex++;
        m_correctiveActionMap.put(alternativeKey, correctiveAction);

    }

    /**
     * Remove a specific corrective action given its guid.
     *
     * @param jobid the job guid for the corrective action to remove.
     */
    public void removeCorrectiveAction(String jobid)
    {
        // Policy configs that point at the action keep their reference to the object; only the map
        // entry is dropped.
        m_correctiveActionMap.remove(jobid);
    }

    /**
     * Return the map of all corrective actions
     * key =  jobid
     *
     */
    public Map getCorrectiveActionMap()
    {
        return m_correctiveActionMap;
    }


    /**
     * Merges by name; an entry whose name is already present replaces the earlier one, and the
     * argument maps themselves are not stored.
     */
    public void updateCorrectiveActionMaps(Map created, Map modified)
    {
        m_createdCAs.putAll(created);
        m_modifiedCAs.putAll(modified);
    }


    /**
     * Lookup by action name; null when absent.
     */
    public CorrectiveAction getCreatedCA(String name)
    {
        return (CorrectiveAction)m_createdCAs.get(name);
    }

    /**
     * Returns the live map that saveCAs iterates.
     */
    public Map getCreatedCAs()
    {
        return m_createdCAs;
    }


    /**
     * Lookup by action name; null when absent.
     */
    public CorrectiveAction getModifiedCA(String name)
    {
        return (CorrectiveAction)m_modifiedCAs.get(name);
    }

    public Map getModifiedCAs()
    {
        return m_modifiedCAs;
    }

    /**
     * Lookup by action name; filled only by addPolicies.
     */
    public CorrectiveAction getImportedCA(String name)
    {
        return (CorrectiveAction)m_importedCAs.get(name);
    }

    public Map getImportedCAs()
    {
        return m_importedCAs;
    }



    /**
     * Return a list of job types.
     *
     */
    public ArrayList getJobTypeList()
    {
        // Null until initJobTypes has run.
        return m_jobTypes;
    }

    /**
     *
     * Return a flag indicating if there are any transposed policies
     * used by the target.
     *
     */
    public boolean getHasTransposed()
    {
        // Stops at the first type 1 policy whose transposed flag is nonzero; policies of other
        // types never count, and an empty map gives false.
        Iterator iter = m_policyMap.entrySet().iterator();

        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();
            Policy policy = (Policy)entry.getValue();

            if (policy.getPolicyType() == 1 && policy.getIsTransposed() != 0)
                return true;
        }

        return false;
    }

    /**
     *
     * Return a flag indicating if there are any 'remote' policies
     * used by the target.
     *
     */
    public boolean getHasRemote()
    {
        return m_hasRemote;
    }

    /**
     * Any nonzero value sets the flag, matching the integer out parameter read in init.
     */
    public void setHasRemote(int hasRemote)
    {
        if (hasRemote == 0)
            m_hasRemote = false;
        else
            m_hasRemote = true;
    }
    
    /**
     *
     * Return a flag indicating if there is a threshold with
     * a wildcard column value 
     *
     */
    public boolean getHasWildcard()
    {
        // True as soon as any config of a type 1 policy has a key operator above 0; type 1
        // policies are expected to carry a non-null config map here.
        Iterator iter = m_policyMap.entrySet().iterator();

        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();
            Policy policy = (Policy) entry.getValue();

            if (policy.getPolicyType() == 1)
            {
              Iterator i = policy.getPolicyConfigMap().entrySet().iterator();

              while (i.hasNext())
              {
                Map.Entry e = (Map.Entry) i.next();
                PolicyConfig policyConfig = (PolicyConfig) e.getValue();
                if (policyConfig.getKeyOperator() > 0)
                  return true;
              }
            }
        }

        return false;
    }

    /**
     *
     * Return a flag indicating if there are any disabled collections
     * used by the target.
     *
     */
    public boolean getHasDisabledCollection()
    {
        // True when any collection config has an enabled flag of 0; an empty map gives false.
        Iterator iter = m_collectionMap.entrySet().iterator();

        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();
            CollectionConfig collectionConfig = (CollectionConfig)entry.getValue();

            if (collectionConfig.getIsEnabled() == 0)
                return true;
        }

        return false;
    }

    /**
     * Adds the selected policies of the given MonitoringSettings
     * together with their collections.
     */
    public void addPolicies(MonitoringSettings MSBean)
    {
        // Copies collections too, using whatever connection the conn field already holds for
        // default collection lookups.
        addPolicies(MSBean, true);
    }

    /**
     * Adds the selected policies of the given MonitoringSettings
     * together with their collections, using the given connection
     * to look up default collection settings.
     */
    public void addPolicies(MonitoringSettings MSBean, OracleConnection conn)
    {
      // The connection stays in the field after the call, so later addPolicies calls on this
      // instance reuse it.
      this.conn=conn;
      addPolicies(MSBean, true);
    }

    /**
     * Adds policies that have a selection type ADD or REMOVE with key 
     * value(s) and their corresponding collections from the
     * MonitoringSettings given by the argument to this instance
     * of MonitoringSettings.
     */
    public void addPolicies(MonitoringSettings MSBean, boolean addCollections)
    {

        // Policy objects are taken from MSBean and stored here by reference, so the changes made
        // below, such as resetting selection types and rebuilding config maps, are visible in
        // MSBean as well.
        Map policyMap = MSBean.getPolicyMap();

        Iterator iter = policyMap.entrySet().iterator();

        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();
            Policy policy = (Policy)entry.getValue();

            int selectionType = policy.getSelectionType();

            // Only policies with selection type 1 or 3 are taken; everything else in the source is
            // left alone.
            if (selectionType != 1 &&
                selectionType != 3)
                continue;

            String policyGuid = policy.getPolicyGuid();
            // Non-transposed policies are keyed without a collection name, matching how initPolicy
            // stored them.
            String collName = (policy.getIsTransposed() == 0 ? "" : policy.getCollName());

            Map pConfigMap = policy.getPolicyConfigMap(); // map of policy cofig  objects

            // Every warning and critical action on the policy's configs is recorded as imported,
            // by name, before any filtering below, so actions on configs that get dropped are
            // still listed.
            Map tmpPConfigMap = new HashMap(pConfigMap);

            Iterator i =  tmpPConfigMap.entrySet().iterator();

            while (i.hasNext())
            {
                 Map.Entry mapEntry = (Map.Entry) i.next();
                 PolicyConfig pConfig = (PolicyConfig)  mapEntry.getValue();  // policy
                 CorrectiveAction warnCA= pConfig.getWarnCA();
                 CorrectiveAction critCA = pConfig.getCritCA();
                 if (warnCA != null)
                   m_importedCAs.put(warnCA.getName(),warnCA);

                 if (critCA != null)
                   m_importedCAs.put(critCA.getName(),critCA);
            }

            // Type 1 policies are merged key value by key value; other types simply replace any
            // policy under the same key.
            if (policy.getPolicyType() == 1)
            {
                // merge, i.e. remove all REMOVE elements that correspond to
                // ADD elements when metric is multi-key or simple policy.

                if (selectionType == 3)
                {
                    // The copy is read while the live config map is cleared and refilled through
                    // setPolicyConfig, so the loop never iterates the map it is changing.
                    Map policyConfigMap = policy.getPolicyConfigMap();
                    Map tmpPolicyConfigMap = new HashMap(policyConfigMap);

                    policyConfigMap.clear();
                    // The key value count is rebuilt from zero and counts every kept config except
                    // the all-keys entry " ".
                    policy.setNumKeyValues(0);

                    Iterator i1 = tmpPolicyConfigMap.entrySet().iterator();

                    while (i1.hasNext())
                    {
                        Map.Entry e = (Map.Entry) i1.next();
                        PolicyConfig policyConfig = (PolicyConfig) e.getValue();

                        // Only configs with selection type 1 survive; they are reset to 0 so a
                        // later pass does not treat them as selected again.
                        if (policyConfig.getSelectionType() == 1)
                        {
                            String keyVaule = policyConfig.getKeyValue();
                            policyConfig.setSelectionType(0);
                            policy.setPolicyConfig(keyVaule, policyConfig);
                            if (!keyVaule.equals(" ")) 
                                policy.setNumKeyValues(policy.getNumKeyValues()+1);
                        }
                    }

                    // With nothing kept, the policy is removed from MSBean; its config map is
                    // already empty, so that removal changes no reference counts, and the continue
                    // skips all bookkeeping below.
                    if (policyConfigMap.isEmpty()) // no adds found
                    {
                        // Only REMOVE configs were selected, so the entire
                        // metric is removed from the source settings.
                        iter.remove();
                        continue;
                    }
                }

                // Whether the key already exists here decides between adding a new metric and
                // merging into the existing one.
                Policy thePolicy = getPolicy(policyGuid, collName);

                if (thePolicy == null) // new metric
                {
                    //see if we need to clean up a UDM 
                    String removePolicyGuid = getUDMToRemove(policy);
                    // A different transposed UDM policy with the same collection name is dropped
                    // first, together with the collection config under the incoming metric GUID,
                    // so only one such UDM remains for that collection.
                    if (removePolicyGuid != null)
                    {
                        removePolicy(removePolicyGuid, collName);
                        removeCollectionConfig(policy.getMetricGuid(), collName);
                    }
                    setPolicy(policyGuid, collName, policy);
                }
                else // metric exists already in target settings
                {
                    // if multi-key not edited, then just use policy's thresholds.
                    // if multi-key edited, then don't clear policy's thresholds,
                    //     just add new ones that aren't already in target's m_policyMap
                    if (policy.getNumKeyColumns() == 0)
                    {
                        // Metric must be multi-key selected and not edited.
                        // Simply use thesholds from policy.
                        setPolicy(policyGuid, collName, policy);
                    }
                    else  // Multi-key metric that was edited.
                    {
                        // Key values present here but missing from the incoming policy are copied
                        // into it; where both hold a key value, the incoming config wins.
                        Map thePolicyConfigMap = thePolicy.getPolicyConfigMap();

                        Iterator i1 = thePolicyConfigMap.entrySet().iterator();

                        while (i1.hasNext())
                        {
                            Map.Entry e = (Map.Entry) i1.next();
                            String theKeyValue = (String)e.getKey();
                            PolicyConfig thePolicyConfig = (PolicyConfig) e.getValue();

                            PolicyConfig policyConfig = policy.getPolicyConfig(theKeyValue);
                            // null means not in policy config map.
                            if (policyConfig == null)
                            {
                                // The config object is shared with thePolicy, not copied.
                                policy.setPolicyConfig(theKeyValue, thePolicyConfig);
                                // add to policy's key value count so it is
                                // correct when passed to setPolicy()
                                if (!theKeyValue.equals(" "))
                                    policy.setNumKeyValues(policy.getNumKeyValues()+1);
                            }
                        }
                        // The incoming policy, now holding the union of key values, replaces
                        // thePolicy under the same key.
                        setPolicy(policyGuid, collName, policy);
                    }
                }
            }

            else // operation class
            {
                // Operation-class policies replace any existing one without merging.
                setPolicy(policyGuid, collName, policy);
            }


            // Cleared after storing, so a later addPolicies or removePolicies pass on either
            // instance does not pick this policy up again.
            policy.setSelectionType(0);
            

            // update m_createdCAs and m_modifiedCAs
            updateCorrectiveActionMaps(
                policy.getCreatedCAs(), policy.getModifiedCAs());

            // With addCollections false only policies and corrective actions move; collection
            // configs stay as they are.
            if (!addCollections)
                continue;

            // An empty agent-side metric map means the collection is keyed by the policy's own
            // metric GUID; otherwise each agent-side metric has its own collection.
            Map policyAgentSideMetricMap = policy.getPolicyAgentSideMetricMap();

            if (policyAgentSideMetricMap.isEmpty()) // sql collection
            {
                String metricGuid = policy.getMetricGuid();
                // A collection already present here is kept unchanged; only missing ones are
                // filled in.
                CollectionConfig theCollectionConfig = getCollectionConfig(metricGuid, collName);
                if (theCollectionConfig == null)
                {
                    // Look in refreshed settings to see if collection is now there
                    // since it can be removed if threshold removed.
                    CollectionConfig collectionConfig = MSBean.getCollectionConfig(metricGuid, collName);
                    if (collectionConfig == null)
                    {
                        // Load the default collection settings of the target type
                        int interval = 1440;
                        // These fallback values, with the interval above, are used unchanged when
                        // the lookup below fails or returns no row.
                        int store_metric = 0;
                        int upload_frequency = 1;
                        int frequency_code = 2;
                        Timestamp start_time = null;
                        Timestamp end_time = null;
                        int execution_hours = 0;
                        int execution_minutes = 0;
                        int months[] = null;
                        int days[] = null;

                        OraclePreparedStatement pstmt = null;
                        OracleCallableStatement cstmt = null;
                        OracleResultSet rs = null;
                        RAW l_object_guid = null;
                        // Passed as the third bind of default_object_guid, after the policy's
                        // target type.
                        String l_type_meta_ver = "1.0";

                        try {

                          // Errors are only logged, including the case where no connection has
                          // been set; l_object_guid then stays null and the select is skipped,
                          // leaving the fallback values.
                          try { //get object guid for type
                              cstmt = (OracleCallableStatement) conn.prepareCall(
                                  "begin ? := mgmt_collection.default_object_guid(?,?); end;");

                              cstmt.registerOutParameter(1, OracleTypes.RAW);
                              cstmt.setString(2, policy.getTargetType());
                              cstmt.setString(3, l_type_meta_ver);

                              cstmt.execute();

                              l_object_guid = cstmt.getRAW(1);
                          }
                          catch (Exception e) {
                              m_log.error(e);
                          }
                          finally {
                              // The callable statement is closed whether or not the call
                              // succeeded.
                              JDBCUtil.close(cstmt);
                          }

                          if (l_object_guid != null) {

                              // Reads the default row for the policy's collection name under the
                              // type's object GUID; only the first row returned is used.
                              pstmt = (OraclePreparedStatement) conn.prepareStatement(
                                  "select store_metric, upload_frequency, frequency_code, start_time, end_time, execution_hours, execution_minutes, interval, months, days  from mgmt_collections where object_type = '1' and coll_name = ? and object_guid = ?");

                              pstmt.setString(1, policy.getCollName());
                              pstmt.setRAW(2, l_object_guid);

                              rs = (OracleResultSet) pstmt.executeQuery();

                              if (rs.next()) {
                                  store_metric  = rs.getInt("store_metric");
                                  upload_frequency = rs.getInt("upload_frequency");
                                  frequency_code = rs.getInt("frequency_code");
                                  start_time = rs.getTimestamp("start_time");
                                  end_time = rs.getTimestamp("end_time");
                                  execution_hours = rs.getInt("execution_hours");
                                  execution_minutes = rs.getInt("execution_minutes");
                                  interval = rs.getInt("interval");
                                  // Null SQL arrays stay null rather than becoming empty int
                                  // arrays.
                                  months = (rs.getARRAY(9) != null ? rs.getARRAY(9).getIntArray() : null);
                                  days = (rs.getARRAY(10) != null ? rs.getARRAY(10).getIntArray() : null);
                              }
                          }
                        }
                        catch (Exception e) {
                            // Select failures are logged, and the fallback values or whatever was
                            // read before the failure are used.
                            m_log.error(e);
                        }
                        finally {
                            // Only the statement and result set are closed; the connection
                            // stays open for the caller.
                            JDBCUtil.close(rs);
                            JDBCUtil.close(pstmt);
                        }

                        // The new config gets empty label, label NLS id and schedule text, 1 in
                        // the is-required position, and takes its remaining flags from the policy.
                        collectionConfig = new CollectionConfig(policy.getMetricGuid(), policy.getMetricName(),
                            "", "", policy.getMetricType(), policy.getCollName(), policy.getIsEnabled(),"",
                            store_metric, upload_frequency, frequency_code, start_time, end_time, execution_hours, execution_minutes,
                            interval, months, days, 1, policy.getIsRepository(),
                            policy.getIsTransposed(), policy.getHasPush(), policy.getHasPull(), policy.getRemote(),
                            policy.getNonThresholdedAlerts());
                    } // collectionConfig null

                    // Non-null at this point, since the config came either from MSBean or from the
                    // constructor above.
                    if (collectionConfig != null)
                        setCollectionConfig(metricGuid, collName, collectionConfig);
                }
            }
            else  // agent side
            {
                // Agent-side collections are only copied from MSBean; no defaults are built for
                // them.
                Iterator i1 = policyAgentSideMetricMap.entrySet().iterator();

                while (i1.hasNext())
                {
                    Map.Entry e = (Map.Entry) i1.next();
                    PolicyAgentSideMetric policyAgentSideMetric =
                        (PolicyAgentSideMetric)e.getValue();

                    String agentSideMetricGuid =
                        policyAgentSideMetric.getAgentSideMetricGuid();

                    CollectionConfig theCollectionConfig = getCollectionConfig(
                        agentSideMetricGuid, collName);

                    // A collection missing in both instances stays absent.
                    if (theCollectionConfig == null)
                    {
                        // Look in refreshed settings to see if collection is now there
                        // since it can be removed if threshold removed.
                        CollectionConfig collectionConfig = MSBean.getCollectionConfig(agentSideMetricGuid, collName);
                        if (collectionConfig != null)
                            setCollectionConfig(agentSideMetricGuid, collName, collectionConfig);
                    }
                }
            }
        }
    }



    /**
     *
     * For a transposed UDM policy, returns the guid of an existing
     * transposed UDM policy with the same collection name, which is
     * to be replaced; null if there is none.
     *
     */
    private String getUDMToRemove(Policy policy)
    {
        getPolicyMap();
        String tmplPolicyGuid = null;

        // Same key convention as the policy map.
        String collName = (policy.getIsTransposed() == 0 ? "" :
            policy.getCollName());

        // Only policies with a transposed flag of exactly 1 and "UDM" in the metric name can
        // trigger a replacement.
        if (policy.getIsTransposed() != 1)
        {
            return null;
        }
        else  if (policy.getMetricName().indexOf("UDM") < 0)
        {
            return null;
        }
        else
        {
                // The cast holds because the constructor creates m_policyMap as a HashMap.
                HashMap tmplPolicyMap = (HashMap)getPolicyMap();

                Iterator i = tmplPolicyMap.entrySet().iterator();

                while (i.hasNext())
                {
                    Map.Entry tmplEntry = (Map.Entry)i.next();
                    Policy tmplPolicy = (Policy)tmplEntry.getValue();

                    String tmplCollName = (tmplPolicy.getIsTransposed() == 0 ? "" :
                        tmplPolicy.getCollName());

                    // Candidates must share the collection name, be transposed with flag 1 and
                    // contain "UDM" in the metric name; the first match in HashMap iteration order
                    // is returned, so which one wins among several matches is not fixed.
                    if (!tmplCollName.equals(collName))
                        continue;

                    if (tmplPolicy.getIsTransposed() != 1)
                        continue;

                    if (tmplPolicy.getMetricName().indexOf("UDM") < 0)
                        continue;

                    tmplPolicyGuid = tmplPolicy.getPolicyGuid();
                    break;
                }
                return tmplPolicyGuid;
        }
    }



    public void removePolicies()
    {
        // Collections of removed policies are removed too.
        removePolicies(true);
    }
    /**
     * Remove policies that have a selection type REMOVE and the
     * corresponding collections.
     */
    public void removePolicies(boolean removeCollections)
    {
        // Collects collections whose removal depends on whether a remaining policy still uses
        // them; the usage check runs in cleanUpCollections after the loop.
        Map collectionMap = new HashMap();
        Map policyMap = getPolicyMap();

	// Make a copy of the policyMap to iterate over since it may be modified
        Map tmpPolicyMap = new HashMap(policyMap);

        // Iterating a copy lets removePolicy delete entries from the live map inside the loop
        // without a ConcurrentModificationException.
        Iterator iter = tmpPolicyMap.entrySet().iterator();

        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();
            Policy policy = (Policy)entry.getValue();

            int selectionType = policy.getSelectionType();

            // Only policies with selection type 2 or 4 are handled.
            if (selectionType != 2 &&
                selectionType != 4)

                continue;

            String policyGuid = policy.getPolicyGuid();


            // need to decrement reference count in Corrective Action of this policyconfig  because it has been removed.

            String collName = (policy.getIsTransposed() == 0 ? "" :
                policy.getCollName());


            // Stays true unless a type 4 selection leaves configs behind, in which case the policy
            // and its collections are kept.
            boolean policyRemoved = true;

            if (policy.getPolicyType() == 1)
            {
                if (selectionType == 4)


                {

                    Map policyConfigMap = policy.getPolicyConfigMap();

                    // The copy is iterated while removePolicyConfig shrinks the live map.
                    Map tmpPolicyConfigMap = new HashMap(policyConfigMap);


                    Iterator i = tmpPolicyConfigMap.entrySet().iterator();


                    while (i.hasNext())
                    {
                        Map.Entry e = (Map.Entry) i.next();
                        PolicyConfig policyConfig = (PolicyConfig) e.getValue();

                        // Only configs with selection type 2 are removed; each one releases a
                        // reference on its warning and critical actions and lowers the key value
                        // count unless its key is " ".
                        if (policyConfig.getSelectionType() == 2)
                        {
                            String keyVaule = policyConfig.getKeyValue();

                            policy.removePolicyConfig(keyVaule); //remove ref count reduce

                            if (policyConfig.getWarnCA() != null)
                            {
                                CorrectiveAction warnCA = policyConfig.getWarnCA();
                                String caName = warnCA.getName();
                                int caReferenceCount = warnCA.getCaReferenceCount();
                                if (m_log.isDebugEnabled())
                                {
                                    m_log.debug(" Warn CA name :" + caName);
                                    m_log.debug(" Warn CA reference count :" + caReferenceCount);
                                }
                                caReferenceCount = caReferenceCount - 1;
                                warnCA.setCaReferenceCount(caReferenceCount);
                            }

                            if (policyConfig.getCritCA() != null)
                            {
                                CorrectiveAction critCA = policyConfig.getCritCA();
                                String caName = critCA.getName();
                                int caReferenceCount = critCA.getCaReferenceCount();
                                if (m_log.isDebugEnabled())
                                {
                                    m_log.debug(" Crit CA name :" + caName);
                                    m_log.debug(" Crit CA reference count :" + caReferenceCount);
                                }
                                caReferenceCount = caReferenceCount - 1;
                                critCA.setCaReferenceCount(caReferenceCount);
                            }

                            if (!keyVaule.equals(" "))
                                policy.setNumKeyValues(policy.getNumKeyValues()-1);

                        }
                    }

                    // If every config was removed the whole policy goes; removePolicy then finds
                    // an empty config map and changes no further counts.
                    if (policyConfigMap.isEmpty()) // no configs left
                    {
                        removePolicy(policyGuid, collName);
                    }
                    else
                    {
                        // A partly removed policy stays, unselected, and keeps its collections.
                        policy.setSelectionType(0);
                        policyRemoved = false;
                    }
                }
                else  // simple or multi-key
                {
                    // removePolicy still walks every remaining config and lowers the counts of its
                    // warning and critical actions.
                    removePolicy(policyGuid, collName); // ref counts don't matter
                }
            }
            else // operation class
                removePolicy(policyGuid, collName);

            // Collections are touched only when the whole policy was removed and removeCollections
            // is true.
            if (!removeCollections || !policyRemoved)
                continue;

            Map policyAgentSideMetricMap = policy.getPolicyAgentSideMetricMap();

            if (policyAgentSideMetricMap.isEmpty()) // sql collection (no change from multi-key to agent side or wildcard)
            {
                String metricGuid = policy.getMetricGuid();
                CollectionConfig collectionConfig = getCollectionConfig(metricGuid, collName);
                if (collectionConfig != null)
                {
                    // A transposed collection is removed here without checking other policies,
                    // while non-transposed ones wait for the usage check.
                    if (policy.getIsTransposed() != 0) // Can remove immediately
                    {
                        removeCollectionConfig(metricGuid, collName);
                    }
                    else // removed later, only if no remaining policy uses it
                    {
                        collectionMap.put(metricGuid + collName, collectionConfig);
                    }
                }
            }
            else
            {
                Iterator i = policyAgentSideMetricMap.entrySet().iterator();

                while (i.hasNext())
                {
                    Map.Entry e = (Map.Entry) i.next();

                    PolicyAgentSideMetric policyAgentSideMetric =
                        (PolicyAgentSideMetric)e.getValue();

                    String agentSideMetricGuid =
                        policyAgentSideMetric.getAgentSideMetricGuid();

                    CollectionConfig collectionConfig =
                        getCollectionConfig(agentSideMetricGuid, collName);

                    // Agent-side collections always go through the usage check, transposed or not.
                    if (collectionConfig != null)
                    {
                        // easy case, entire policy was removed.
                        collectionMap.put(agentSideMetricGuid + collName,
                            collectionConfig);
                    }
                }
            }
        }

        // Remove collection configs not found corresponding to
        //      any remaining policies.
        cleanUpCollections(collectionMap, true);
    }

    /**
     * Clean up collections that do not have corresponding policies.
     * 1.) Look up the collections of each remaining policy.
     * 2.) If no corresponding policy found, remove from collection map.
     */
    public void cleanUpCollections()
    {
        // Checks a copy of every collection, and unlike the call from removePolicies, transposed
        // policies count as users here.
        Map collectionMap = new HashMap(getCollectionMap());

        cleanUpCollections(collectionMap, false);
    }

    /**
     * Removes the collections of the given map that are not used by any
     * remaining policy. When skipTransposed is set, policies of
     * transposed metrics are not considered.
     */
    private void cleanUpCollections(Map collectionMap, boolean skipTransposed)
    {
        // Nothing to check, so the policy scan is skipped.
        if (collectionMap.isEmpty()) // left over orphan collections don't exist
            return;


        // Each remaining policy strikes the collections it uses from the candidate map; whatever
        // is left afterwards has no user.
        Map policyMap = getPolicyMap();

        Iterator iter = policyMap.entrySet().iterator();

        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();

            Policy policy = (Policy)entry.getValue();

            int isTransposed = policy.getIsTransposed();

            // With skipTransposed set, transposed policies protect no candidate.
            if (skipTransposed && isTransposed != 0)
                continue;

            String collName = (isTransposed == 0 ? "" :
                policy.getCollName());


            Map policyAgentSideMetricMap = policy.getPolicyAgentSideMetricMap();

            if (policyAgentSideMetricMap.isEmpty()) // sql collection?
            {
                // A policy without agent-side metrics uses the collection under its metric GUID
                // plus its key collection name.
                String metricGuid = policy.getMetricGuid();

                // Found it, so don't remove it.
                collectionMap.remove(metricGuid + collName);
            }
            else
            {
                Iterator i = policyAgentSideMetricMap.entrySet().iterator();

                while (i.hasNext())
                {
                    Map.Entry e = (Map.Entry) i.next();
                    PolicyAgentSideMetric policyAgentSideMetric =
                        (PolicyAgentSideMetric)e.getValue();
                    String agentSideMetricGuid =
                        policyAgentSideMetric.getAgentSideMetricGuid();

                    // Found it, so don't remove it.
                    collectionMap.remove(agentSideMetricGuid + collName);
                }
            }
        }


        // Leftover candidates are removed from m_collectionMap; both callers pass a separate map,
        // so this loop does not iterate the map it removes from.
        Iterator iter1 = collectionMap.entrySet().iterator();

        while (iter1.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter1.next();

            CollectionConfig collectionConfig = (CollectionConfig)entry.getValue();

            // The removal key is rebuilt from the config's own metric GUID and transposed flag
            // rather than taken from the candidate map's key.
            String collName =
                (collectionConfig.getIsTransposed() == 0 ? "" : collectionConfig.getCollName());


            // no corresponding policy, so remove it.
            removeCollectionConfig(collectionConfig.getMetricGuid(), collName);
        }
    }

    /**
     * Initiailize a MonitoringSettings java bean from a MonitoringSettings DB entry
     * using the runtime monitoring mutator.
     *
     * @param   context      The servlet context.
     * @param   request      The request, used for the connection and locale.
     * @param   name         The target name.
     * @param   type         The target type.
     */
    public Exception init
    (
        ServletContext context,
        HttpServletRequest request,
        String name,
        String type,
        int theContext
    )
    {
        // The connection service comes from the servlet context and supplies a connection for this
        // request.
        ConnectionService connSrv = (ConnectionService)ServiceUtil.getService(context, ConnectionService.class.getName());

        OracleConnection conn = null;
        Exception ex = null;
        // The client's language, and the country derived by PolicyJspUtil, are passed on to the
        // stored procedure.
        Locale locale = NLSUtil.getClientLocale(request, 1);

        try
        {
            conn = (OracleConnection) connSrv.getConnection(request);
            // Errors are returned rather than thrown: SQL failures here or inside the delegate
            // become the returned Exception, which is null on success.
            ex = init(conn, name, type, theContext,locale.getLanguage(),PolicyJspUtil.getCountry(locale));
        }
        catch (SQLException e)
        {
            ex = e;
        }
        finally
        {
        	// Closed here because this overload obtained the connection; the other init overloads
        	// leave closing it to their caller.
        	JDBCUtil.close(conn);
        }

        return ex;
    }
    /**
     * Shorthand for the main init with no destination target GUID, which contexts 6 and 7 bind.
     */
    public Exception init
        (
        Connection conn,
        String name,
        String type,
        int theContext,
        String language,
        String country
        )
{
          return init(conn,name,type,theContext,language, country,null);
}
    /**
     * Initiailize a MonitoringSettings java bean from a MonitoringSettings DB entry
     * using the runtime monitoring mutator.
     *
     * @param   conn         A connection resource.
     * @param   name         The target name.
     * @param   type         The target type.
     */

    public Exception init
        (
        Connection conn,
        String name,
        String type,
        int theContext,
        String language,
        String country,
        String destTargetGuid
        )
    {
        // Declared up front so the finally block can close whichever cursors were opened.
        OracleCallableStatement stmt = null;
        Exception ex = null;
        ResultSet caMultitaskCur = null;
        OracleResultSet caParamCur = null;
        ResultSet caCredCur = null;
        ResultSet jobTypeCur = null;
        ResultSet policyCtxtCur = null;
        ResultSet policyCur = null;
        OracleResultSet collCur = null;
        OracleResultSet repCollCur =null;
        ResultSet keyRenderCur = null;
        String targetName = null;
	// Assigned before the query runs, so the field is set even when loading fails.
	targetType=type;
        try
        {
            String query = null;

            // theContext picks which emd_mntr procedure runs; contexts 4 to 7 take a fourteenth
            // argument. Only context 0 sets targetName, so only then do loaded policies carry a
            // target name.
            switch (theContext)
            {
                case 0:
                    query = "begin emd_mntr.get_target_mntr_settings(?,?,?,?,?,?,?,?,?,?,?,?,?); end;";
                    targetName = name;
                    break;
                case 1:
                    query = "begin emd_mntr.get_template_mntr_settings(?,?,?,?,?,?,?,?,?,?,?,?,?); end;";
                    break;
                case 2:
                    query = "begin emd_mntr.get_template_copy_settings(?,?,?,?,?,?,?,?,?,?,?,?,?); end;";
                    break;
                case 3:
                    query = "begin emd_mntr.get_mntr_settings_copy(?,?,?,?,?,?,?,?,?,?,?,?,?); end;";
                    break;
                case 4:
                  query = "begin emd_mntr.get_target_lib_mntr_settings(?,?,?,?,?,?,?,?,?,?,?,?,?,?); end;";
                  break;
                case 5:
                query = "begin emd_mntr.get_template_lib_mntr_settings(?,?,?,?,?,?,?,?,?,?,?,?,?,?); end;";
                break;
                case 6:
                query = "begin emd_mntr.get_template_copy_tgt_settings(?,?,?,?,?,?,?,?,?,?,?,?,?,?); end;";
                break;
                case 7:
                  query = "begin emd_mntr.get_template_crt_mntr_settings(?,?,?,?,?,?,?,?,?,?,?,?,?,?); end;";
                  break;
                  
            }

            // Every procedure shares parameters 1 to 13: four inputs followed by nine outputs.
            stmt = (OracleCallableStatement) conn.prepareCall(query);

            stmt.clearParameters();
            stmt.setString(1, name);
            stmt.setString(2, type);
            stmt.setString(3,language);
            stmt.setString(4,country);
            stmt.registerOutParameter(5, Types.NUMERIC); //Remote Exsits
            stmt.registerOutParameter(6, OracleTypes.CURSOR); //PolicyCur 
            stmt.registerOutParameter(7, OracleTypes.CURSOR);// CollectionCur
            stmt.registerOutParameter(8, OracleTypes.CURSOR); //Key Rendering
            stmt.registerOutParameter(9, OracleTypes.CURSOR);//Violation Context
            stmt.registerOutParameter(10, OracleTypes.CURSOR); //CA multiTask
            stmt.registerOutParameter(11, OracleTypes.CURSOR); //CA Param
            stmt.registerOutParameter(12, OracleTypes.CURSOR); // CA cred
            stmt.registerOutParameter(13, OracleTypes.CURSOR); ///Job Typt Cur
            // Parameter 14 is an input GUID in contexts 6 and 7 and an extra collection cursor in
            // contexts 4 and 5.
            if(theContext== 6 || theContext == 7)
              stmt.setString(14, destTargetGuid);
            else if(theContext== 4 || theContext == 5 ) 
              stmt.registerOutParameter(14, OracleTypes.CURSOR); 
	    stmt.execute();

            // Any nonzero value from parameter 5 marks remote policies as present.
            setHasRemote(stmt.getInt(5));

            caMultitaskCur = stmt.getCursor(10);
            caParamCur = (OracleResultSet) stmt.getCursor(11);
            caCredCur = stmt.getCursor(12);
            jobTypeCur = stmt.getCursor(13);


            // Corrective actions must be loaded before policies, because initPolicy resolves each
            // threshold's action job ids through m_correctiveActionMap.
            initCA(conn, caMultitaskCur, caParamCur, caCredCur, jobTypeCur,type);
            policyCur = stmt.getCursor(6);
            keyRenderCur = stmt.getCursor(8);

            // Cursor 8 supplies the key rendering rows that initPolicy turns into per-metric
            // render flags.
            initPolicy(policyCur, keyRenderCur,targetName,type);

            policyCtxtCur = stmt.getCursor(9);
            // Must follow initPolicy: context columns attach only to policies already in the map,
            // and rows for other policies are dropped.
            initPolicyViolationCtxt(policyCtxtCur);

            // Cursor 14 is read before cursor 7; initCollection keeps the first config it sees per
            // key, so for a key in both cursors the schedule from cursor 14 wins and later rows
            // only add properties and credentials.
            if(theContext == 4 || theContext == 5 )
            {
              repCollCur = (OracleResultSet) stmt.getCursor(14);
              initCollection(repCollCur);
            }
            collCur = (OracleResultSet) stmt.getCursor(7);
            initCollection(collCur);
        }
        catch (SQLException e)
        {
            ex = e;
        }
        finally
        {
            // Every cursor and the statement are closed whether or not loading succeeded; the
            // connection stays open for the caller.
            JDBCUtil.close(policyCur);
            JDBCUtil.close(collCur);
            JDBCUtil.close(keyRenderCur);
            JDBCUtil.close(policyCtxtCur);
            JDBCUtil.close(caMultitaskCur);
            JDBCUtil.close(caParamCur);
            JDBCUtil.close(caCredCur);
            JDBCUtil.close(jobTypeCur);
            JDBCUtil.close(repCollCur);
            JDBCUtil.close(stmt);

        }

        // Null on success, otherwise the SQLException caught above.
        return ex;
    }


    public void initCA
    (
        Connection conn,
        ResultSet caMultitaskCur,
        OracleResultSet caParamCur,
        ResultSet caCredCur,
        ResultSet jobTypeCur,
        String targetType
    ) throws SQLException
    {
        // Order matters: multitask actions first, then parameter rows that create or extend plain
        // actions, then credential rows that need those actions to exist under their job ids.
        initCAMultitask(conn, caMultitaskCur);
        initCAParam(caParamCur);
        initCACred(caCredCur,targetType);
        initJobTypes(jobTypeCur);
    }

    /**
     * Creates one CorrectiveAction per row from the job manager's multitask job and stores it
     * under its job id with the row's reference count.
     */
    public void initCAMultitask
    (
        Connection conn,
        ResultSet caMultitaskCur
    ) throws SQLException
    {
        JobManager jobManager = JobManager.instance();

        // Column positions are resolved once by name before the loop.
        int jobIdIdx = caMultitaskCur.findColumn("job_id");
        int caReferenceCountIdx = caMultitaskCur.findColumn("ca_reference_count");

         while (caMultitaskCur != null && caMultitaskCur.next())
         {
             String jobId = caMultitaskCur.getString(jobIdIdx);
             int caReferenceCount = caMultitaskCur.getInt(caReferenceCountIdx);

             // Each row costs one job manager lookup on the given connection.
             MultiTaskJob mtJob = jobManager.getMultiTaskJob(conn, jobId);
             CorrectiveAction ca = new CorrectiveAction(mtJob, jobId, null);
             ca.setCaReferenceCount(caReferenceCount);

             // A later row with the same job id replaces the earlier action.
             setCorrectiveAction(jobId, ca);
             if (m_log.isDebugEnabled())
                 m_log.debug("new multitask corrective action " + mtJob.getName() + "  " + jobId);
         }
    }

    /**
     * Each row is one parameter of one job; the first row for a job id creates the action unless
     * initCAMultitask already did, and every row with a parameter name adds that parameter.
     */
    public void initCAParam
    (
        OracleResultSet caParamCur
    ) throws SQLException
    {
        int jobIdIdx = caParamCur.findColumn("job_id");
        int jobNameIdx = caParamCur.findColumn("job_name");
        int jobDescriptionIdx = caParamCur.findColumn("job_description");
        int jobTypeIdx = caParamCur.findColumn("job_type");
        int jobOwnerIdx = caParamCur.findColumn("job_owner");
        int parameterNameIdx = caParamCur.findColumn("parameter_name");
        int parameterTypeIdx = caParamCur.findColumn("parameter_type");
        int scalarValueIdx = caParamCur.findColumn("scalar_value");
        int vectorValueIdx = caParamCur.findColumn("vector_value");
        int caReferenceCountIdx = caParamCur.findColumn("ca_reference_count");

        while (caParamCur != null && caParamCur.next())
        {
            String jobId = caParamCur.getString(jobIdIdx);
            String jobName = caParamCur.getString(jobNameIdx);
            String jobDescription = caParamCur.getString(jobDescriptionIdx);
            String jobType = caParamCur.getString(jobTypeIdx);
            String jobOwner = caParamCur.getString(jobOwnerIdx);
            String parameterName = caParamCur.getString(parameterNameIdx);
            int parameterType = caParamCur.getInt(parameterTypeIdx);
            String scalarValue = caParamCur.getString(scalarValueIdx);
            ARRAY vectorValue = caParamCur.getARRAY(vectorValueIdx);
            int caReferenceCount = caParamCur.getInt(caReferenceCountIdx);


            // An action already loaded, by initCAMultitask or an earlier row, is reused, so this
            // row's reference count does not overwrite its count.
            CorrectiveAction ca = getCorrectiveAction(jobId);
            if (ca == null)
            {
                ca = new CorrectiveAction(
                    jobName, jobDescription, jobType, jobOwner,
                    new Parameter[0], new JobCredRecord[0], jobId, null);
                ca.setCaReferenceCount(caReferenceCount);
                setCorrectiveAction(jobId, ca);
            }

            // A null parameter name marks a job without parameters; its action was still created
            // above.
            if (parameterName == null)
                continue;

            Parameter parameter = null;

            if (parameterType == 1) // scalar
            {
                parameter = new Parameter(parameterName, scalarValue);
            }
            else if (parameterType == 0) // vector
            {
                // Each element of the SQL array is cast to String, so a vector of another element
                // type throws ClassCastException.
                Object vectorParamObjs[] = (Object[])vectorValue.getArray();

                String vectorParams[] = new String[vectorParamObjs.length];

                for (int j = 0; j < vectorParamObjs.length; j++)
                    vectorParams[j] = (String)vectorParamObjs[j];

                parameter = new Parameter(parameterName, vectorParams);
            }
            else if (parameterType == 2) // no value
            {
                parameter = new Parameter(parameterName);
            }
            else
            {
                m_log.error("unknown parameter type " + parameterType +
                    " for CA " + jobName);
            }

            ca.addParameter(parameter);
        }
    }

    /**
     * Groups consecutive rows with the same credential GUID into one JobCredRecord, each row
     * adding one column and value. Rows of one credential must be adjacent, since a GUID that
     * reappears after a different one starts a new record.
     */
    public void initCACred
    (
        ResultSet caCredCur,
        String targetType
    ) throws SQLException
    {
        int jobIdIdx = caCredCur.findColumn("job_id");
        int credentialGuidIdx = caCredCur.findColumn("credential_guid");
        int containerLocationIdx = caCredCur.findColumn("container_location");
        int credentialSetNameIdx = caCredCur.findColumn("credential_set_name");
        int userNameIdx = caCredCur.findColumn("user_name");
        int credentialSetColumnIdx = caCredCur.findColumn("credential_set_column");
        int credentialValueIdx = caCredCur.findColumn("credential_value");
        int pdpDataIdx = caCredCur.findColumn("pdp_data");

        // Fields of the credential being collected, copied from the first row of each run and used
        // when the run is flushed.
        String prevJobId = null;;
        String prevCredentialGuid = null;
        String prevTargetType = null;
        String prevContainerLocation = null;
        String prevUserName = null;
        String prevCredentialSetName = null;
        String prevPdpData = null;

        ArrayList rowRecords = new ArrayList();

        while (caCredCur != null && caCredCur.next())
        {
            String jobId = caCredCur.getString(jobIdIdx);
            String credentialGuid = caCredCur.getString(credentialGuidIdx);
            String containerLocation = caCredCur.getString(containerLocationIdx);
            String credentialSetName = caCredCur.getString(credentialSetNameIdx);
            String userName = caCredCur.getString(userNameIdx);
            String credentialSetColumn = caCredCur.getString(credentialSetColumnIdx);
            String credentialValue = caCredCur.getString(credentialValueIdx);
            String pdpData = caCredCur.getString(pdpDataIdx);


            // A change of credential GUID flushes the collected rows as a record on the previous
            // row's corrective action, which must already be in m_correctiveActionMap or
            // addOverriddenCred is called on null.
            if (prevCredentialGuid != null && !prevCredentialGuid.equals(credentialGuid))
            {
                CredRowRecord[] credRowArr = new CredRowRecord[rowRecords.size()];

                // The record's target type comes from the method argument rather than the row, and
                // its first argument is null.
                JobCredRecord cred = new JobCredRecord(
                    null, prevTargetType, prevContainerLocation, prevUserName,
                    prevCredentialSetName,
                    (CredRowRecord[])rowRecords.toArray(credRowArr),
                    CredentialManager.getInstance().getPdpValues(prevPdpData));

                CorrectiveAction ca = getCorrectiveAction(prevJobId);
                ca.addOverriddenCred(cred);
            }

            // The first row and every GUID change start a new run; the buffer is cleared only
            // after the flush above has copied it into an array.
            if (prevCredentialGuid == null || !prevCredentialGuid.equals(credentialGuid))
            {
                prevJobId = jobId;
                prevCredentialGuid = credentialGuid;
                prevTargetType = targetType;
                prevContainerLocation = containerLocation;
                prevUserName = userName;
                prevCredentialSetName = credentialSetName;
                prevPdpData = pdpData;

                rowRecords.clear();;
            }

            // Example: rows (A,c1), (A,c2), (B,c1) give a record for A with two pairs when B
            // arrives, and B's single pair is flushed after the loop.
            rowRecords.add(new CredRowRecord(credentialSetColumn, credentialValue));
        }

        // Flushes the last run, which no GUID change follows; an empty cursor leaves the buffer
        // empty and adds nothing.
        if (rowRecords.size() > 0)
        {
            CredRowRecord[] credRowArr = new CredRowRecord[rowRecords.size()];

            JobCredRecord cred = new JobCredRecord(
                null, prevTargetType, prevContainerLocation, prevUserName,
                prevCredentialSetName,
                (CredRowRecord[])rowRecords.toArray(credRowArr),
                CredentialManager.getInstance().getPdpValues(prevPdpData));

            CorrectiveAction ca = getCorrectiveAction(prevJobId);
            ca.addOverriddenCred(cred);
        }
    }

    public void initJobTypes
    (
        ResultSet jobTypeCur
    ) throws SQLException
    {
        int jobTypeIdx = jobTypeCur.findColumn("job_type");

        // Each call replaces the list, so only the latest cursor's job types are kept, in cursor
        // order.
        m_jobTypes = new ArrayList();
        while (jobTypeCur != null  && jobTypeCur.next())
        {
            String jobType = jobTypeCur.getString(jobTypeIdx);

            m_jobTypes.add(jobType);
        }
    }

    public void initPolicy
    (
        ResultSet policyCur,
        ResultSet keyRenderCur
    ) throws SQLException
    {
        // No target name or type is attached to the loaded policies.
        initPolicy(policyCur, keyRenderCur, null, null);
    }

    /**
     * Builds policies from rows that each carry one threshold parameter of one key value: the
     * first row of a policy key creates the Policy, the first row of a key value creates its
     * PolicyConfig, and parameter and agent-side metric columns attach to them. contextTarget and
     * contextType are set only on newly created policies.
     */
    public void initPolicy
    (
        ResultSet policyCur,
        ResultSet keyRenderCur,
        String contextTarget,
        String contextType) throws SQLException
    {
        // Render flags are read first so each new policy can take its metric's array.
        HashMap keyRenderMap = createKeyRenderMap(keyRenderCur);

        int metricNameIdx = policyCur.findColumn("metric_name");
        int metricColumnIdx = policyCur.findColumn("metric_column");
        int columnLabelIdx = policyCur.findColumn("column_label");
        int columnLabelNLSIDIdx = policyCur.findColumn("column_label_nlsid");
        int metricTypeIdx = policyCur.findColumn("metric_type");
        int numKeysIdx = policyCur.findColumn("num_keys");
        int keyColumnIdx = policyCur.findColumn("key_column");
        int isRepositoryIdx = policyCur.findColumn("is_repository");
        int isTransposedIdx = policyCur.findColumn("is_transposed");
        int hasPushIdx = policyCur.findColumn("has_push");
        int hasPullIdx = policyCur.findColumn("has_pull");
        int remoteIdx = policyCur.findColumn("remote");
        int nonThresholdedAlertsIdx = policyCur.findColumn("non_thresholded_alerts");
        int keyonlyThresholdsIdx = policyCur.findColumn("keyonly_thresholds");
	
        int policyGuidIdx = policyCur.findColumn("policy_guid");
        int policyNameIdx = policyCur.findColumn("policy_name");
        int policyNameDisplayIdx = policyCur.findColumn("policy_name_display");
        int metricGuidIdx = policyCur.findColumn("metric_guid");
        int policyTypeIdx = policyCur.findColumn("policy_type");
        int policyLabelNLSIDIdx = policyCur.findColumn("policy_label_nlsid");
        int descriptionIdx = policyCur.findColumn("description");
        int violationLevelIdx = policyCur.findColumn("violation_level");
        int conditionTypeIdx = policyCur.findColumn("condition_type");
        int conditionIdx = policyCur.findColumn("condition");
        int conditionOperatorIdx = policyCur.findColumn("condition_operator");	
        int messageIdx = policyCur.findColumn("message");
        int messageNLSIDIdx = policyCur.findColumn("message_nlsid");
        int clearMessageIdx = policyCur.findColumn("clear_message");
        int clearMessageNLSIDIdx = policyCur.findColumn("clear_message_nlsid");
        int detailedUrlLinkIdx = policyCur.findColumn("detailed_url_link");
        int ownerIdx = policyCur.findColumn("owner");
        int categoryIdx = policyCur.findColumn("category");
        int categoryDisplayIdx = policyCur.findColumn("category_display");
        int collNameIdx = policyCur.findColumn("coll_name");
        int isEnabledIdx = policyCur.findColumn("is_enabled");
        int isToDeleteIdx = policyCur.findColumn("add_or_delete");
        int keyValueIdx = policyCur.findColumn("key_value");
        int keyOperatorIdx = policyCur.findColumn("key_operator");
        int evalOrderIdx = policyCur.findColumn("eval_order");
        int isExceptionIdx = policyCur.findColumn("is_exception");
        int isPushIdx = policyCur.findColumn("is_push");
        int hasActiveBaselineIdx = policyCur.findColumn("has_active_baseline");
        int preventOverrideIdx = policyCur.findColumn("prevent_override");
        int critActionJobIdIdx = policyCur.findColumn("crit_action_job_id");
        int warnActionJobIdIdx = policyCur.findColumn("warn_action_job_id");
        int infoActionJobIdIdx = policyCur.findColumn("info_action_job_id");
        int fixitJobIdx = policyCur.findColumn("fixit_job");
        int simultaneousActionsIdx = policyCur.findColumn("simultaneous_actions");
        int importanceIdx = policyCur.findColumn("importance");
        int numOccurrencesIdx = policyCur.findColumn("num_occurrences");
        
        int paramNameIdx = policyCur.findColumn("param_name");
        int paramNameDisplayIdx = policyCur.findColumn("param_name_display");
        int paramTypeIdx = policyCur.findColumn("param_type");
        int critThresholdIdx = policyCur.findColumn("crit_threshold");
        int warnThresholdIdx = policyCur.findColumn("warn_threshold");
        int infoThresholdIdx = policyCur.findColumn("info_threshold");
        int defaultCritThresholdIdx = policyCur.findColumn("default_crit_threshold");
        int defaultWarnThresholdIdx = policyCur.findColumn("default_warn_threshold");
        int defaultInfoThresholdIdx = policyCur.findColumn("default_info_threshold");
        
        int agentSideMetricGuidIdx = policyCur.findColumn("agent_side_metric_guid");
        int agentSideMetricNameIdx = policyCur.findColumn("agent_side_metric_name");
        int agentSideMetricLabelIdx = policyCur.findColumn("agent_side_metric_label");
        int agentSideMetricLabelNLSIDIdx = policyCur.findColumn("agent_side_metric_label_nlsid");
        

        // Columns key_part1_value to key_part5_value hold up to five key parts.
        int keyIdx[] = new int[5];

        for (int i = 0; i < 5; i++)
            keyIdx[i] = policyCur.findColumn("key_part" + (i + 1) + "_value");

        while (policyCur != null && policyCur.next())
        {
            String metricName = policyCur.getString(metricNameIdx);
            String metricColumn = policyCur.getString(metricColumnIdx);
            String columnLabel = policyCur.getString(columnLabelIdx);
            String columnLabelNLSID = policyCur.getString(columnLabelNLSIDIdx);
            int metricType = policyCur.getInt(metricTypeIdx);
            int numKeys = policyCur.getInt(numKeysIdx);
            String keyColumn = policyCur.getString(keyColumnIdx);
            int isRepository = policyCur.getInt(isRepositoryIdx);
            int isTransposed = policyCur.getInt(isTransposedIdx);
            int hasPush = policyCur.getInt(hasPushIdx);
            int hasPull = policyCur.getInt(hasPullIdx);
            int remote = policyCur.getInt(remoteIdx);
            int nonThresholdedAlerts = policyCur.getInt(nonThresholdedAlertsIdx);
            int keyonlyThresholds = policyCur.getInt(keyonlyThresholdsIdx);
	
            String policyGuid = policyCur.getString(policyGuidIdx);
            String policyName = policyCur.getString(policyNameIdx);
            String policyNameDisplay = policyCur.getString(policyNameDisplayIdx);
            String metricGuid = policyCur.getString(metricGuidIdx);
            int policyType = policyCur.getInt(policyTypeIdx);
            String policyLabelNLSID = policyCur.getString(policyLabelNLSIDIdx);
            String description = policyCur.getString(descriptionIdx);
            int violationLevel = policyCur.getInt(violationLevelIdx);
            int conditionType = policyCur.getInt(conditionTypeIdx);
            String condition = policyCur.getString(conditionIdx);
            int conditionOperator = policyCur.getInt(conditionOperatorIdx);
            String message = policyCur.getString(messageIdx);
            String messageNLSID = policyCur.getString(messageNLSIDIdx);
            String clearMessage = policyCur.getString(clearMessageIdx);
            String clearMessageNLSID = policyCur.getString(clearMessageNLSIDIdx);
            String detailedUrlLink = policyCur.getString(detailedUrlLinkIdx);
            String owner = policyCur.getString(ownerIdx);
            String category = policyCur.getString(categoryIdx);
            String categoryDisplay = policyCur.getString(categoryDisplayIdx);
            String collName = policyCur.getString(collNameIdx);
            int isEnabled = policyCur.getInt(isEnabledIdx);
            int isToDelete = policyCur.getInt(isToDeleteIdx);
            String keyValue = policyCur.getString(keyValueIdx);
            int keyOperator = policyCur.getInt(keyOperatorIdx);
            int evalOrder = policyCur.getInt(evalOrderIdx);
            int isException = policyCur.getInt(isExceptionIdx);
            int isPush = policyCur.getInt(isPushIdx);
            int hasActiveBaseline = policyCur.getInt(hasActiveBaselineIdx);
            int preventOverride = policyCur.getInt(preventOverrideIdx);
            String critActionJobId = policyCur.getString(critActionJobIdIdx);
            String warnActionJobId = policyCur.getString(warnActionJobIdIdx);
            String infoActionJobId = policyCur.getString(infoActionJobIdIdx);
            String fixitJob = policyCur.getString(fixitJobIdx);
            int simultaneousActions = policyCur.getInt(simultaneousActionsIdx);
            int importance = policyCur.getInt(importanceIdx);
            int numOccurrences = policyCur.getInt(numOccurrencesIdx);

            String paramName = policyCur.getString(paramNameIdx);
            String paramNameDisplay = policyCur.getString(paramNameDisplayIdx);
            int paramType =  policyCur.getInt(paramTypeIdx);
            String critThreshold = policyCur.getString(critThresholdIdx);
            String warnThreshold = policyCur.getString(warnThresholdIdx);
            String infoThreshold = policyCur.getString(infoThresholdIdx);
            String defaultCritThreshold = policyCur.getString(defaultCritThresholdIdx);
            String defaultWarnThreshold = policyCur.getString(defaultWarnThresholdIdx);
            String defaultInfoThreshold = policyCur.getString(defaultInfoThresholdIdx);
            
            String agentSideMetricGuid = policyCur.getString(agentSideMetricGuidIdx);
            String agentSideMetricName = policyCur.getString(agentSideMetricNameIdx);
            String agentSideMetricLabel = policyCur.getString(agentSideMetricLabelIdx);
            String agentSideMetricLabelNLSID = policyCur.getString(agentSideMetricLabelNLSIDIdx);


            String keyValuePart[] = new String[5];

            for (int i = 0; i < 5; i++)
            {
                String part = policyCur.getString(keyIdx[i]);
                // Null or blank parts become a single space, the same marker the policy uses for
                // its all-keys config and leaves out of key value counts.
                if (part == null || part.trim().length() == 0)
                    part = " ";
                keyValuePart[i] = part;

            }


            // Non-transposed policies use the bare GUID as key, so rows that differ only in
            // collection name share one policy.
            String collNameKey = (isTransposed == 0 ? "" : collName);

            Policy policy = getPolicy(policyGuid, collNameKey);

            if (policy == null)
            {
                // Null when the key render cursor had no row for this metric.
                int keyColumnRenderPart[] = (int[])keyRenderMap.get(metricName);

                // Type 1 policies take the metric column and its label as name and label; other
                // types use the policy name for both and the policy label NLS id. The key value
                // count starts at 0, and the full collection name is passed even when the map key
                // omits it.
                if (policyType == 1)
                {
                    policy = new Policy(
                        policyGuid, metricColumn,
                        columnLabel,columnLabelNLSID,policyNameDisplay,
                        metricGuid, metricName, keyColumn, keyColumnRenderPart,
                        policyType, metricType,
                        description, violationLevel, 
                        collName, isEnabled, conditionType, condition,conditionOperator,
                        numKeys, 0,
                        isRepository, isTransposed, hasPush, hasPull, remote, nonThresholdedAlerts,keyonlyThresholds,
                        detailedUrlLink, owner, category, categoryDisplay);
                    policy.setToDelete(isToDelete);
                }
                else  // operation class
                {
                    policy = new Policy(
                        policyGuid, policyName, policyName,policyLabelNLSID,policyNameDisplay,
                        metricGuid, metricName, keyColumn, keyColumnRenderPart,
                        policyType, metricType,
                        description,violationLevel, 
                        collName, isEnabled, conditionType, condition,conditionOperator,
                        numKeys,0,
                        isRepository, isTransposed, hasPush, hasPull, remote, nonThresholdedAlerts,keyonlyThresholds,
                        detailedUrlLink, owner, category, categoryDisplay);
                    policy.setToDelete(isToDelete);
                }


                // Set only on creation, so later rows of the same policy cannot change them.
                policy.setTargetName(contextTarget);
                policy.setTargetType(contextType);

                setPolicy(policyGuid, collNameKey, policy);
            }

            // Rows for a key value already configured go straight to the parameter and agent-side
            // steps below.
            PolicyConfig policyConfig = policy.getPolicyConfig(keyValue);

            if (policyConfig == null)
            {
                // simple key because key columns is only
                // one column, i.e. it's a simple key, and the keyValue
                // is the same concatenated value as the one element of the
                // keyValuePart.
                if (numKeys == 1)
                {
                    // With one key column the full key value replaces part 0.
                    keyValuePart[0] = keyValue;
                }

                // Job ids are resolved against the actions loaded by initCA; an id not found there
                // leaves the action null and is only logged at debug level.
                CorrectiveAction critAction = null;
                CorrectiveAction warnAction = null;
                CorrectiveAction infoAction = null;

                if (critActionJobId != null)
                {
                    critAction = getCorrectiveAction(critActionJobId);
                    if (critAction == null)
                        m_log.debug("metric " + policy.getMetricName() + "." + policy.getPolicyName() + "." + keyValue +
                            " has unknown critical CA " + critActionJobId);
                    else
                        m_log.debug("metric " + policy.getMetricName() + "." + policy.getPolicyName() + "." + keyValue +
                            " has critical CA " + critActionJobId + ", " + critAction.getName());
                }

                if (warnActionJobId != null)
                {
                    warnAction = getCorrectiveAction(warnActionJobId);

                    if (warnAction == null)
                        m_log.debug("metric " + policy.getMetricName() + "." + policy.getPolicyName() + "." + keyValue +
                            " has unknown warning CA " + warnActionJobId);
                    else
                        m_log.debug("metric " + policy.getMetricName() + "." + policy.getPolicyName() + "." + keyValue +
                            " has warning CA " + warnActionJobId + ", " + warnAction.getName());
                }

                if (infoActionJobId != null)
                {
                    infoAction = getCorrectiveAction(infoActionJobId);
                    if (infoAction == null)
                        m_log.debug("metric " + policy.getMetricName() + "." + policy.getPolicyName() + "." + keyValue +
                            " has unknown info CA " + infoActionJobId);
                    else
                        m_log.debug("metric " + policy.getMetricName() + "." + policy.getPolicyName() + "." + keyValue +
                            " has info CA " + infoActionJobId + ", " + infoAction.getName());
                }

                // Non-transposed policies, and transposed ones with at most one key, take each key
                // value as it comes.
                if (policy.getIsTransposed() == 0 || numKeys <= 1)
                {
                    policyConfig = new PolicyConfig(keyValue, keyValuePart, keyOperator,
                            evalOrder,isException,isPush,
                            critAction, warnAction, infoAction, 
                            fixitJob,simultaneousActions, importance, numOccurrences, preventOverride, hasActiveBaseline,conditionOperator,
                            message,messageNLSID,clearMessage,clearMessageNLSID);
                    
                    policy.setPolicyConfig(keyValue, policyConfig);

                    // The all-keys value " " is stored but not counted, e.g. key values " ", "a"
                    // and "b" give a count of 2.
                    if (!keyValue.equals(" "))
                        policy.setNumKeyValues(policy.getNumKeyValues()+1);
                }
                else // if only some keyValuePart values are blank,
                     // then just use the 'all' keyvalue, i.e. ignore rest of
                     // the keyValue parts.
                {
                    // For transposed policies with several keys, a key value is kept only when
                    // parts 1 onward are all set with part 0 set, or all blank with part 0 blank;
                    // any other mix collapses into the single " " config.
                    String keyValuePart0 = keyValuePart[0];

                    if (keyValuePart0 == null)
                        keyValuePart0 = " ";

                    // Only parts 1 to numKeys-1 are checked, and numKeys must not exceed 5 or the
                    // index runs past the five-element part array.
                    boolean isBlank = false;
                    for (int i = 1; i < numKeys; i++)
                    {
                        if (null == keyValuePart[i] ||
                            keyValuePart[i].trim().length() == 0)
                        {
                            isBlank = true;
                        }
                    }

                    // Trace with three keys: ("a","b","c") is kept, (" "," "," ") is kept under
                    // its own key value, while ("a"," ","c") and (" ","b","c") fall to the else
                    // branch.
                    if ((keyValuePart0.trim().length() > 0 && !isBlank) ||
                        isBlank && keyValuePart0.trim().length() == 0)
                    {
                        policyConfig = new PolicyConfig(keyValue,
                            keyValuePart, keyOperator,
                            evalOrder,isException,isPush,
                            critAction, warnAction, infoAction, 
                            fixitJob,simultaneousActions, importance, numOccurrences, preventOverride, hasActiveBaseline,conditionOperator,
                            message,messageNLSID,clearMessage,clearMessageNLSID);

                        policy.setPolicyConfig(keyValue, policyConfig);
                       
                        if (!keyValue.equals(" "))
                            policy.setNumKeyValues(policy.getNumKeyValues()+1);

                    }
                    else
                    {
                        // Only the first collapsed row creates the " " config; later ones leave
                        // policyConfig null, so their parameter columns are not attached.
                        if (null == policy.getPolicyConfig(" "))
                        {
                            policyConfig = new PolicyConfig(" ",
                                    keyValuePart, keyOperator,
                                    evalOrder,isException,isPush,
                                    critAction, warnAction, infoAction,
                                    fixitJob,simultaneousActions, importance, numOccurrences, preventOverride, hasActiveBaseline,conditionOperator,
                                    message,messageNLSID,clearMessage,clearMessageNLSID);

                            policy.setPolicyConfig(
                                " ",
                                policyConfig);
                        }
                    }
                }
            }
            
            // The first row for a parameter name wins; later rows with the same name do not change
            // its thresholds.
            if (paramName != null && policyConfig != null)
            {
              
              PolicyConfigParam policyConfigParam = policyConfig.getPolicyConfigParam(paramName);
              
              if (policyConfigParam == null)
              {
                policyConfigParam = new PolicyConfigParam(paramName,paramNameDisplay,paramType,
                    critThreshold,warnThreshold,infoThreshold,
                    defaultCritThreshold,defaultWarnThreshold,defaultInfoThreshold);
                
                policyConfig.setPolicyConfigParam(paramName,policyConfigParam);
              }
            }
            
            // Agent-side metrics are kept per policy by name, the first row winning; a non-empty
            // map switches addPolicies and removePolicies to agent-side collection handling.
            if (agentSideMetricName != null)
            {
              PolicyAgentSideMetric policyAgentSideMetric = policy.getPolicyAgentSideMetric(agentSideMetricName);
              if (policyAgentSideMetric == null)
              {
                policyAgentSideMetric = new PolicyAgentSideMetric(agentSideMetricName,agentSideMetricGuid,agentSideMetricLabel,agentSideMetricLabelNLSID);
                policy.setPolicyAgentSideMetric(agentSideMetricName, policyAgentSideMetric);
              }
            }
        }
    }

    /**
     * Rows repeat a collection once per property or credential column; the first row for a key
     * creates the CollectionConfig, and every row may add a property and one credential column.
     */
    public void initCollection
    (
       OracleResultSet collCur
    ) throws SQLException
    {
        int metricGuidIdx = collCur.findColumn("metric_guid");
        int metricNameIdx = collCur.findColumn("metric_name");
        int metricLabelIdx = collCur.findColumn("metric_label");
        int metricLabelNLSIDIdx = collCur.findColumn("metric_label_nlsid");
        int metricTypeIdx = collCur.findColumn("metric_type");
        int isRepositoryIdx = collCur.findColumn("is_repository");
        int isTransposedIdx = collCur.findColumn("is_transposed");
        int hasPushIdx = collCur.findColumn("has_push");
        int hasPullIdx = collCur.findColumn("has_pull");
        int remoteIdx = collCur.findColumn("remote");
        int nonThresholdedAlertsIdx = collCur.findColumn("non_thresholded_alerts");
        int collNameIdx = collCur.findColumn("coll_name");
        int isEnabledIdx = collCur.findColumn("is_enabled");
        int scheduleExIdx = collCur.findColumn("schedule_ex");
        int storeMetricIdx = collCur.findColumn("store_metric");
        int uploadFrequencyIdx = collCur.findColumn("upload_frequency");
        int frequencyCodeIdx = collCur.findColumn("frequency_code");
        int startTimeIdx = collCur.findColumn("start_time");
        int endTimeIdx = collCur.findColumn("end_time");
        int executionHoursIdx = collCur.findColumn("execution_hours");
        int executionMinutesIdx = collCur.findColumn("execution_minutes");
        int intervalIdx = collCur.findColumn("interval");
        int monthsIdx = collCur.findColumn("months");
        int daysIdx = collCur.findColumn("days");
        int isRequiredIdx = collCur.findColumn("is_required");
        int propertyNameIdx = collCur.findColumn("property_name");
        int propertyValueIdx = collCur.findColumn("property_value");
        int credSetNameIdx = collCur.findColumn("credential_set_name");
        int pdpDataIdx = collCur.findColumn("pdp_data");
        int credSetColumnIdx = collCur.findColumn("credential_set_column");
        int credValueIdx = collCur.findColumn("credential_value");

        while (collCur != null && collCur.next())
        {
            String metricGuid = collCur.getString(metricGuidIdx);
            String metricName = collCur.getString(metricNameIdx);
            String metricLabel = collCur.getString(metricLabelIdx);
            String metricLabelNLSID = collCur.getString(metricLabelNLSIDIdx);
            int metricType = collCur.getInt(metricTypeIdx);
            int isRepository = collCur.getInt(isRepositoryIdx);
            int isTransposed = collCur.getInt(isTransposedIdx);
            int hasPush = collCur.getInt(hasPushIdx);
            int hasPull = collCur.getInt(hasPullIdx);
            int remote = collCur.getInt(remoteIdx);
            int nonThresholdedAlerts = collCur.getInt(nonThresholdedAlertsIdx);
            String collName = collCur.getString(collNameIdx);
            int isEnabled = collCur.getInt(isEnabledIdx);
            String scheduleEx = collCur.getString(scheduleExIdx);
            int storeMetric = collCur.getInt(storeMetricIdx);
            int uploadFrequency = collCur.getInt(uploadFrequencyIdx);
            int frequencyCode = collCur.getInt(frequencyCodeIdx);
            Timestamp startTime = collCur.getTimestamp(startTimeIdx);
            Timestamp endTime = collCur.getTimestamp(endTimeIdx);
            int executionHours = collCur.getInt(executionHoursIdx);
            int executionMinutes = collCur.getInt(executionMinutesIdx);
            int interval = collCur.getInt(intervalIdx);
            ARRAY mArray = collCur.getARRAY(monthsIdx);
            // Null SQL arrays give null int arrays.
            int months[] = mArray != null? mArray.getIntArray() : null;
	    ARRAY dArray = collCur.getARRAY(daysIdx);
            int days[] = dArray != null? dArray.getIntArray() : null;
	    int isRequired = collCur.getInt(isRequiredIdx);
            String propertyName = collCur.getString(propertyNameIdx);
            String propertyValue = collCur.getString(propertyValueIdx);
            String credSetName = collCur.getString(credSetNameIdx);
            String pdpData = collCur.getString(pdpDataIdx);
            String credSetColumn = collCur.getString(credSetColumnIdx);
            String credValue = collCur.getString(credValueIdx);

            // Same key rule as policies: the collection name is part of the key only for
            // transposed metrics.
            String collNameKey = (isTransposed == 0 ? "" : collName);

            CollectionConfig collectionConfig = getCollectionConfig(metricGuid, collNameKey);
            // An existing config, possibly from an earlier cursor, keeps its schedule; this row
            // only contributes properties and credentials.
            if (collectionConfig == null)
            {
                collectionConfig = new CollectionConfig(
                    metricGuid, metricName, metricLabel,
                    metricLabelNLSID, metricType, 
                    collName, isEnabled,scheduleEx,
                    storeMetric, uploadFrequency, frequencyCode, startTime, endTime, executionHours,
                    executionMinutes, interval, months, days, isRequired,
                    isRepository, isTransposed, hasPush, hasPull, remote, nonThresholdedAlerts);
                setCollectionConfig(metricGuid, collNameKey, collectionConfig);
            }

            // A property needs both name and value; a repeated name is passed to setProperty again
            // with the later value.
            if (propertyName != null && propertyValue != null)
            {
                collectionConfig.setProperty(propertyName, propertyValue);
            }

            if (credSetName != null)
            {
                CredRecord credRecord = collectionConfig.getCredRecord(credSetName);
                if (credRecord == null)
                {
                    CredRowRecord[] pdpValues =
                        CredentialManager.getInstance().getPdpValues(pdpData);
                    // A new credential record starts with no column values and with the values
                    // CredentialManager derives from pdp_data; later rows for the same set only
                    // add columns.
                    credRecord = new CredRecord(null, credSetName, new CredRowRecord[0], pdpValues);
                    collectionConfig.setCredRecord(credSetName, credRecord);
                }

                if (credSetColumn != null)
                {
                    CredRowRecord credRowRecord =
                        new CredRowRecord(credSetColumn, credValue);

                    // The record holds a fixed array, so each added column copies the old values
                    // into a new array one element longer.
                    CredRowRecord[] oldValues = credRecord.getValues();
                    Vector credRowRecordVec = new Vector(Arrays.asList(oldValues));
                    credRowRecordVec.addElement(credRowRecord);
                    CredRowRecord[] newValues = new CredRowRecord[credRowRecordVec.size()];
                    credRowRecordVec.toArray(newValues);
                    credRecord.setValues(newValues);
                }
            }
        }
    }

    public void initPolicyViolationCtxt
    (
        ResultSet policyCtxtCur
    ) throws SQLException
    {
        int policyGuidIdx = policyCtxtCur.findColumn("policy_guid");
        int isTransposedIdx = policyCtxtCur.findColumn("is_transposed");
        int collNameIdx = policyCtxtCur.findColumn("coll_name");
        int columnNameIdx = policyCtxtCur.findColumn("column_name");

        while (policyCtxtCur != null && policyCtxtCur.next())
        {
            String policyGuid = policyCtxtCur.getString(policyGuidIdx);
            int isTransposed = policyCtxtCur.getInt(isTransposedIdx);
            String collName = policyCtxtCur.getString(collNameIdx);
            String columnName = policyCtxtCur.getString(columnNameIdx);
	
            // Rows are matched to policies with the same key rule as initPolicy.
            String collNameKey = (isTransposed == 0 ? "" : collName);

            Policy policy = getPolicy(policyGuid, collNameKey);
            // Rows whose policy was not loaded are ignored.
            if (policy != null)
                policy.addViolationCtxtColumn(columnName);
        }
    }

    /**
     * Maps each metric name to five render flags, one per key part, all 1 unless a row marks a
     * part 0; e.g. a row with key_order 2 and is_renderable 0 turns [1,1,1,1,1] into [1,0,1,1,1].
     */
    private HashMap createKeyRenderMap
    (
        ResultSet keyRenderCur
    ) throws SQLException
    {
        HashMap keyRenderMap = new HashMap();

        int metricNameIdx = keyRenderCur.findColumn("metric_name");
        int keyOrderIdx = keyRenderCur.findColumn("key_order");
        int isRenderableIdx = keyRenderCur.findColumn("is_renderable");

        while (keyRenderCur != null && keyRenderCur.next())
        {
            String metricName = keyRenderCur.getString(metricNameIdx);
            int keyOrder = keyRenderCur.getInt(keyOrderIdx);
            int isRenderable = keyRenderCur.getInt(isRenderableIdx);

            int keyColumnRenderPart[] = (int[])keyRenderMap.get(metricName);

            if (keyColumnRenderPart == null)
            {
                keyColumnRenderPart = new int[5];
                for (int i = 0; i < 5; i++)
                    keyColumnRenderPart[i] = 1;
                keyRenderMap.put(metricName, keyColumnRenderPart);
            }

            // key_order counts from 1 and must lie between 1 and 5 to stay inside the array.
            if (isRenderable == 0)
                keyColumnRenderPart[keyOrder - 1] = 0;
        }

        return keyRenderMap;
    }

    /**
     * Builds the collection array for toArray, skipping configs with a nonzero remote flag.
     * Context 1 gives one struct per config; any other context groups configs by collection name
     * and gives one struct per name carrying the metric structs of the whole group.
     */
    private ARRAY createColletionArray
    (
        Connection conn,
        int theContext
    ) throws SQLException
    {
        if (theContext == 1) // template
        {
            Vector collectionVec = new Vector();
            Iterator iter = m_collectionMap.entrySet().iterator();

            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry)iter.next();

                CollectionConfig collectionConfig = (CollectionConfig)entry.getValue();
                
                // Exclude remote collections that are being re-used for a similar metric
                if (collectionConfig.getRemote() != 0)
                  continue;
                          
                // Each config serializes itself for the template context.
                STRUCT struct = collectionConfig.toStruct(conn, theContext);
                collectionVec.addElement(struct);
            }
            Object collectionArray[] = new STRUCT[collectionVec.size()];
            collectionVec.toArray(collectionArray);

            return JDBCUtil.getArray(conn, "MGMT_MNTR_COLLECTION_ARRAY", collectionArray);
        }
        else // target
        {
            HashMap collMap = new HashMap();
            Iterator iter = m_collectionMap.entrySet().iterator();

            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry)iter.next();

                CollectionConfig collectionConfig = (CollectionConfig)entry.getValue();
                
                // Exclude remote collections that are being re-used for a similar metric
                if (collectionConfig.getRemote() != 0)
                  continue;
                
                // Grouping uses the raw collection name, not the map key, so non-transposed
                // configs sharing a collection name land in one group.
                String collName = collectionConfig.getCollName();

                Vector collVec =
                    (Vector)collMap.get(collName);

                if (collVec == null)
                {
                    collVec = new Vector();
                    collMap.put(collName, collVec);
                }

                collVec.addElement(collectionConfig);
            }

            Vector collectionVec = new Vector();

            Iterator iter1 = collMap.entrySet().iterator();

            while (iter1.hasNext())
            {
                Map.Entry entry = (Map.Entry)iter1.next();

                Vector collVec = (Vector)entry.getValue();

                int size = collVec.size();

                // Every config of the group contributes a metric struct, while the
                // collection-level fields come from the first config only.
                STRUCT metricArray[] = new STRUCT[size];
                CollectionConfig firstCC = null;
                for (int i = 0; i < size; i++)
                {
                    CollectionConfig collectionConfig = (CollectionConfig)collVec.elementAt(i);
                    metricArray[i] = collectionConfig.createMetricStruct(conn);
                    // Group order follows insertion, which follows HashMap iteration over
                    // m_collectionMap, so which config comes first is not fixed.
                    if (i == 0)
                        firstCC = collectionConfig;
                }

                if (firstCC != null)
                {
                    // firstCC is set for every group, since groups are created together with their
                    // first element.
                    STRUCT struct = firstCC.toStruct(conn, theContext, metricArray);
                    collectionVec.addElement(struct);
                }
            }

            Object collectionArray[] = new STRUCT[collectionVec.size()];

            collectionVec.toArray(collectionArray);

            return JDBCUtil.getArray(conn, "MGMT_MNTR_COLLECTION_ARRAY", collectionArray);
        }
    }

    /**
     * Returns three Oracle arrays in fixed order: index 0 holds type 1 policies as metric
     * thresholds, index 1 all other policies, index 2 the collections. Policies with a nonzero
     * remote flag are left out.
     */
    public ARRAY[] toArray
    (
        Connection conn,
        int theContext
    ) throws SQLException
    {
        ARRAY[] array = new ARRAY[3];

        Vector metricThrVec = new Vector();
        Vector policyVec = new Vector();
        Iterator iter = m_policyMap.entrySet().iterator();

        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();

            Policy policy = (Policy)entry.getValue();

            if (policy.getRemote() != 0)
              continue;

            // Each policy serializes itself for the given context before being sorted by type.
            STRUCT struct = policy.toStruct(conn, theContext);
            if (policy.getPolicyType() == 1)
                metricThrVec.addElement(struct);
            else
                policyVec.addElement(struct);
        }

        Object metricThrArray[] = new STRUCT[metricThrVec.size()];
        Object policyArray[] = new STRUCT[policyVec.size()];

        metricThrVec.toArray(metricThrArray);
        policyVec.toArray(policyArray);

        array[0] = JDBCUtil.getArray(conn, "MGMT_MNTR_METRIC_ARRAY", metricThrArray);
        array[1] = JDBCUtil.getArray(conn, "MGMT_MNTR_POLICY_ARRAY", policyArray);
        array[2] = createColletionArray(conn, theContext);

        return array;
    }

    /**
     * Writes corrective actions through JobManager: first template copies of loaded or imported
     * actions (context 1 only), then creation of created actions, then edits of modified actions.
     * Creation must come before editing because each new job id is handed to the modified entry of
     * the same name. Contexts other than 0 and 1 do nothing in any pass.
     */
    public void saveCAs
    (
        HttpServletRequest request,
        Connection conn,
        String name,
        String type,
        int theContext,
        boolean create
    ) throws SQLException, IOException
    {
        JobManager jobManager = JobManager.instance();

        // In the template context, CAs with a reference count > 0 are
        // created as template CAs from the target CAs.

        if (create)
        {
            // With create set, every loaded action with a positive reference count is copied from
            // the target action into a template action in context 1; context 0 skips this pass.
            Iterator iterator = m_correctiveActionMap.keySet().iterator();
            while (iterator.hasNext())
            {
                String caName = (String)iterator.next();
                CorrectiveAction ca = (CorrectiveAction)(m_correctiveActionMap.get(caName));
                switch (theContext)
                {
                    case 0:
                        break;
                    case 1:
                        if (m_log.isDebugEnabled())
                            m_log.debug("Create template ca from target ca : " + "ca name:" +
                                        ca.getName() + " ca reference count :" + ca.getCaReferenceCount());
                        // template CAs should always have reference count > 0
                        // put the check here so if for some reason it is 0, no mt template CAs will be created
                        if (ca.getCaReferenceCount() > 0)
                            jobManager.createTemplateCAfromTargetCA(
                                conn, name, type, ca.getJobID());
                        break;

                    default:
                }
            }
        }

        // Without create, the same copy is made from the imported actions, using the name and type
        // passed in.
        if (!create)
        {
        // create a imported ca as a 'template CA' that is referenced.
        // note : name and type are template and not target values..names and types
        // may be imported from targets.
        Iterator iterator = m_importedCAs.keySet().iterator();
        while (iterator.hasNext())
        {
            String caName = (String)iterator.next();
            CorrectiveAction ca = (CorrectiveAction)(m_importedCAs.get(caName));
            switch (theContext)
                {
                    case 0:
                        break;
                    case 1:
                        if (m_log.isDebugEnabled())
                            m_log.debug("Create template ca from target ca : " + "ca name:" +
                                        caName + " ca reference count :" + ca.getCaReferenceCount());
                        // template CAs should always have reference count > 0
                        // put the check here so if for some reason it is 0, no mt template CAs will be created
                        if (ca.getCaReferenceCount() > 0)
                            jobManager.createTemplateCAfromTargetCA(
                                conn, name, type, ca.getJobID());
                        break;

                    default:
                }
            }
        }

        // create the created corrective actions in the target or template context

        Iterator iterator = m_createdCAs.keySet().iterator();
        // m_createdCAs is not cleared here, so a second call creates every entry again.
        while (iterator.hasNext())
        {
            String createdName = (String)iterator.next();
            CorrectiveAction created = (CorrectiveAction)(m_createdCAs.get(createdName));
            CorrectiveAction modified = null;
            // Created actions must carry a CALargeParamIntgBean, since it is used below without a
            // null check.
            CALargeParamIntgBean cALargeParamIntgBean=created.getCALargeParamIntgBean();  
            // A multitask job decides between the multitask and the plain creation call.
            boolean multitask = created.getMultiTaskJob() != null;
            String jobId = null;

            switch (theContext)
            {
                case 0:

                    if (multitask)
                        jobId = jobManager.createMultitaskTargetCA(
                            conn, name, type, created.getMultiTaskJob());
                    else
                        jobId = jobManager.createTargetCA(
                            conn, created.getName(), name, type,
                            created.getDescription(), created.getJobType(),
                            created.getParameters(), created.getOwner(),
                            created.getOverriddenCreds());
                    //Update Job ID in the CALargeParamIntgBean
                    cALargeParamIntgBean.setJobId(jobId); 
                    // The bean receives the new job id before its callbacks run.
                    cALargeParamIntgBean.performCallbacks(request, conn);
                    // need to set new guid/job_id in modifed corrective action
                    // since it may also use a createdCorrectiveAction

                    modified = (CorrectiveAction)(m_modifiedCAs.get(created.getName()));
                    // Links a modification made after creation in the same session to the job just
                    // created.
                    if (modified != null)
                        modified.setJobID(jobId);
                    break;

                case 1:
                    if (multitask)
                        jobId = jobManager.createMultitaskTemplateCA(
                            conn, name, type, created.getMultiTaskJob());
                    else
                        jobId = jobManager.createTemplateCA(
                            conn, created.getName(), name, type,
                            created.getDescription(), created.getJobType(),
                            created.getParameters(), created.getOwner(),
                            created.getOverriddenCreds());
                    //Update Job ID in the CALargeParamIntgBean
                    cALargeParamIntgBean.setJobId(jobId); 
                    cALargeParamIntgBean.performCallbacks(request, conn);
                    // need to set new guid/job_id in modifed corrective action
                    // since it may also use a createdCorrectiveAction

                    modified = (CorrectiveAction)(m_modifiedCAs.get(created.getName()));
                    if (modified != null)
                        modified.setJobID(jobId);
                    break;

                default:
            }
        }

        iterator = m_modifiedCAs.keySet().iterator();
        while (iterator.hasNext())
        {
            String modifiedName = (String)iterator.next();

            CorrectiveAction modified = (CorrectiveAction)(m_modifiedCAs.get(modifiedName));
            // The bean is optional for modified actions and is updated only when present.
            CALargeParamIntgBean cALargeParamIntgBean=modified.getCALargeParamIntgBean();

            boolean multitask = modified.getMultiTaskJob() != null;
            // Read before the edit; for actions created earlier in this call it is the id set by
            // the creation pass.
            String jobid =  modified.getJobID();
            switch (theContext)
            {
                case 0:
                    if (multitask)
                    {
                        jobManager.editMultitaskTargetCA(conn, name, type, modified.getMultiTaskJob());
                        // For multitask edits the bean's job meta info is pointed at the edited
                        // multitask job.
                        if (cALargeParamIntgBean != null)
                            cALargeParamIntgBean.getMTJobMetaInfo().setMultiTaskJob(modified.getMultiTaskJob());
                    }
                    else
                        jobManager.editTargetCA(
                            conn, modified.getName(),
                            name, type, modified.getDescription(),
                            modified.getParameters(), modified.getOverriddenCreds());
                    if(cALargeParamIntgBean !=null)
                    {
                    //Upadte Job ID in the CALargeBean
                    cALargeParamIntgBean.setJobId(jobid);
                    cALargeParamIntgBean.performCallbacks(request, conn);
                    }
                    break;

                case 1:
                    if (multitask)
                    {
                        jobManager.editMultitaskTemplateCA(conn, name, type, modified.getMultiTaskJob());
                        if (cALargeParamIntgBean != null)
                            cALargeParamIntgBean.getMTJobMetaInfo().setMultiTaskJob(modified.getMultiTaskJob());
                    }
                    else
                        jobManager.editTemplateCA(
                            conn, modified.getName(),
                            name, type, modified.getDescription(),
                            modified.getParameters(), modified.getOverriddenCreds());
                    if(cALargeParamIntgBean !=null)
                    {
                    //Upadte Job ID in the CALargeBean
                    cALargeParamIntgBean.setJobId(jobid);
                    cALargeParamIntgBean.performCallbacks(request, conn);
                    }
                    break;

                default:

            }
        }
    }

    public void promoteModifiedCAs()
    {
        // Modified CAs are promoted to created CAs, so that a later save
        // in the same session uses the modified version.


        Iterator iterator = m_modifiedCAs.keySet().iterator();
        while (iterator.hasNext())
        {
            String modifiedName = (String)iterator.next();

            CorrectiveAction modified = (CorrectiveAction)(m_modifiedCAs.get(modifiedName));

            // A modified action whose name is also a created action replaces it, so the next save
            // creates the latest version.
            if (m_createdCAs.get(modifiedName) != null)
            {
                // override created ca with modified for next save in
                // same session.
                m_createdCAs.put(modifiedName, modified);
                continue;
            }

            // Otherwise, if the action was loaded under its job id, it leaves the loaded map and
            // joins the created ones.
            String modifiedJobID = modified.getJobID();

            if (m_correctiveActionMap.get(modifiedJobID) != null)
            {
                m_correctiveActionMap.remove(modifiedJobID);

                // move it to the created cas.
                m_createdCAs.put(modifiedName, modified);
            }
        }

        // Modified actions matched neither way are dropped with the old map.
        m_modifiedCAs = new HashMap();
    }

    public void stripOverrideCredentials()
    {
        // Only entries of m_correctiveActionMap are visited; the created, modified and imported
        // maps are not.
        Iterator iterator = m_correctiveActionMap.keySet().iterator();
        while (iterator.hasNext())
        {
            String caName = (String)iterator.next();
            CorrectiveAction ca = (CorrectiveAction)(m_correctiveActionMap.get(caName));
            ca.stripOverrideCredentials();
        }
    }

    /**
     * Compares two MonitoringSettings
     *
     * @param dest  the destination for comparison
     * @return MonitoringSettingsDiff  the MonitoringSetingsDiff object with differences between MonitoringSettings
     */
    public MonitoringSettingsDiff compareTo(HttpServletRequest request, Connection conn ,MonitoringSettings dest,
                                        String targetType, String targetGuid, int compareOption)
    {
        // this is the source; every loop is driven by source keys, each looked up in dest.
        MonitoringSettings src = this;
        MonitoringSettingsDiff result = new MonitoringSettingsDiff(request, conn, targetType, targetGuid);

        Map srcCollections = src.getCollectionMap(); // instance of MonitoringSettings
        Map destCollections = dest.getCollectionMap(); // instance of MonitoringSettings

        Iterator i = srcCollections.keySet().iterator();
        while(i.hasNext())
        {
          String collectionGuid = (String)i.next();
          CollectionConfig srcCollection = (CollectionConfig) srcCollections.get(collectionGuid);

          // For transposed metrics the key may differ between src and dest,
          // so look the collection up by its collection name if not found by key.
           
          CollectionConfig destCollection =  (CollectionConfig)destCollections.get(collectionGuid);
          // A transposed source collection missing under its key is matched by scanning dest keys
          // that end with its collection name, then confirming the dest config is transposed with
          // exactly that name; e.g. source key "M1cpu" can match dest key "M2cpu".
          if (destCollection == null && srcCollection.getIsTransposed() == 1)
          {
            String collName = srcCollection.getCollName();
            Iterator j = destCollections.keySet().iterator();
            while(j.hasNext())
            {
              String cName = (String)j.next();
              if (cName.endsWith(collName))
              {
                CollectionConfig tempDestCollection = (CollectionConfig) destCollections.get(cName);
                if ( tempDestCollection.getIsTransposed() == 1 && tempDestCollection.getCollName().equals(collName))
                {
                  destCollection = tempDestCollection;
                  break;
                }
              }
            }
          }
          // Collection diffs are registered under the collection name, not the map key; a null
          // destCollection means no counterpart was found.
          result.setCollectionDiff(srcCollection.getCollName(), new CollectionDiff(srcCollection, destCollection));
        }

        Map srcPolicies = src.getPolicyMap(); // instance of MonitoringSettings
        Map destPolicies = dest.getPolicyMap(); // instance of MonitoringSettings

        i = srcPolicies.keySet().iterator();
        while(i.hasNext())
        {
          String policyGuid = (String)i.next();
          Policy srcPolicy = (Policy) srcPolicies.get(policyGuid);

          // For transposed metrics the key may differ between src and dest,
          // so look the policy up by its collection name if not found by key.

          Policy destPolicy =  (Policy)destPolicies.get(policyGuid);
          // Policies use the same fallback match by collection name as collections above.
          if (destPolicy == null && srcPolicy.getIsTransposed() == 1)
          {
            String collName = srcPolicy.getCollName();
            Iterator j = destPolicies.keySet().iterator();
            while(j.hasNext())
            {
              String pName = (String)j.next();
              if (pName.endsWith(collName))
              {
                Policy tempDestPolicy = (Policy) destPolicies.get(pName);
                if ( tempDestPolicy.getIsTransposed() == 1 && tempDestPolicy.getCollName().equals(collName))
                {
                  destPolicy = tempDestPolicy;
                  break;
                }
              }
            }
          }
          // Only diffs whose presence is 0 or 1 are kept in the result.
          PolicyDiff pDiff = new PolicyDiff(srcPolicy, destPolicy, compareOption, result);
          if (pDiff.getPresence() == 0 || 
              pDiff.getPresence() == 1)
            result.addPolicyDiff(pDiff);
        }

        // Sort the policies after all of them have been added.
        result.sortPolicyList(); 

        // Collections of policies that prevent override are not reported as diffs
        i = result.getPolicyList().iterator();
        // Collections of prevent-override policies lose their diff flag before differing
        // collections are gathered, so they cannot mark any policy as differing below.
        while (i.hasNext())
        {
          PolicyDiff pDiff = (PolicyDiff)i.next();
          if (pDiff.getPreventOverride() == 1)
          {  
            CollectionDiff collDiff = pDiff.getCollectionDiff();
            if (collDiff == null)                
                continue;
            collDiff.setIsDiff(false);           
          }
        }

        // find all collections that differ
        HashSet diffingCollections = new HashSet();
        // Gathers the collection diffs still flagged after that suppression.
        Map collMap = result.getCollectionDiffMap();
        i = collMap.keySet().iterator();
        while(i.hasNext())
        {
          CollectionDiff collDiff = (CollectionDiff)collMap.get((i.next()));
          if (collDiff.getIsDiff())
            diffingCollections.add(collDiff);
        } 

        // mark the policies whose collection differs
        i = result.getPolicyList().iterator();
        while (i.hasNext())
        {
          PolicyDiff pDiff = (PolicyDiff)i.next();
          CollectionDiff cDiff = pDiff.getCollectionDiff();
          // A policy becomes a diff through its collection only when override is allowed and there
          // is no UDM type mismatch.
          if ( cDiff != null && diffingCollections.contains(cDiff) && 
               pDiff.getPreventOverride() == 0 && 
               !pDiff.getUdmTypeMismatch())
          {
            // The if below has the setAllConfigDiffs call as its body: type 2 policies are flagged
            // as a whole but their config diffs are not all set.
            pDiff.setIsDiff(true);
            
            // Note : Operation policy can not be marked as diff based on the difference of collection settings
            if (pDiff.getPolicyType() != 2)
                
            // when a PolicyDiff will mark as a diff, have to set all of its Collection Config Diff.
              pDiff.setAllConfigDiffs(1);
          }
        }

        // Holds the sorted policy diffs and the collection diff map.
        return result;
    }

    /**
     * Follows the same steps as compareTo but answers false at the first policy diff, the first
     * policy with presence 1, or any collection still flagged after prevent-override suppression.
     * Source keys drive every loop.
     */
    public boolean equals(HttpServletRequest request, Connection conn, MonitoringSettings dest,
                                        String targetType, String targetGuid, int compareOption)
    {

        MonitoringSettings src = this;
        MonitoringSettingsDiff result = new MonitoringSettingsDiff(request, conn, targetType, targetGuid);

        Map srcCollections = src.getCollectionMap(); // instance of MonitoringSettings
        Map destCollections = dest.getCollectionMap(); // instance of MonitoringSettings

        Iterator i = srcCollections.keySet().iterator();
        while(i.hasNext())
        {
          String collectionGuid = (String)i.next();
          CollectionConfig srcCollection = (CollectionConfig) srcCollections.get(collectionGuid);

          // For transposed metrics the key may differ between src and dest,
          // so look the collection up by its collection name if not found by key.
           
          CollectionConfig destCollection =  (CollectionConfig)destCollections.get(collectionGuid);
          if (destCollection == null && srcCollection.getIsTransposed() == 1)
          {
            String collName = srcCollection.getCollName();
            Iterator j = destCollections.keySet().iterator();
            while(j.hasNext())
            {
              String cName = (String)j.next();
              if (cName.endsWith(collName))
              {
                CollectionConfig tempDestCollection = (CollectionConfig) destCollections.get(cName);
                if ( tempDestCollection.getIsTransposed() == 1 && tempDestCollection.getCollName().equals(collName))
                {
                  destCollection = tempDestCollection;
                  break;
                }
              }
            }
          }
          result.setCollectionDiff(srcCollection.getCollName(), new CollectionDiff(srcCollection, destCollection));
        }

        Map srcPolicies = src.getPolicyMap(); // instance of MonitoringSettings
        Map destPolicies = dest.getPolicyMap(); // instance of MonitoringSettings

        i = srcPolicies.keySet().iterator();
        while(i.hasNext())
        {
          String policyGuid = (String)i.next();
          Policy srcPolicy = (Policy) srcPolicies.get(policyGuid);

          // For transposed metrics the key may differ between src and dest,
          // so look the policy up by its collection name if not found by key.

          Policy destPolicy =  (Policy)destPolicies.get(policyGuid);
          if (destPolicy == null && srcPolicy.getIsTransposed() == 1)
          {
            String collName = srcPolicy.getCollName();
            Iterator j = destPolicies.keySet().iterator();
            while(j.hasNext())
            {
              String pName = (String)j.next();
              if (pName.endsWith(collName))
              {
                Policy tempDestPolicy = (Policy) destPolicies.get(pName);
                if ( tempDestPolicy.getIsTransposed() == 1 && tempDestPolicy.getCollName().equals(collName))
                {
                  destPolicy = tempDestPolicy;
                  break;
                }
              }
            }
          }
          PolicyDiff pDiff = new PolicyDiff(srcPolicy, destPolicy, compareOption, result);
          // Returns before any collection diffs are considered.
          if (pDiff.getIsDiff() ||
              pDiff.getPresence() == 1 )
            return false;
          // Only presence 0 can reach here, since presence 1 already returned above.
          if (pDiff.getPresence() == 0 || 
              pDiff.getPresence() == 1)
            result.addPolicyDiff(pDiff);
        }

        // Sort the policies after all of them have been added.
        result.sortPolicyList(); 

        // Collections of policies that prevent override are not reported as diffs
        i = result.getPolicyList().iterator();
        while (i.hasNext())
        {
          PolicyDiff pDiff = (PolicyDiff)i.next();
          // Suppression must run before the collection check, so collections of prevent-override
          // policies never make the result false.
          if (pDiff.getPreventOverride() == 1)
          {  
            CollectionDiff collDiff = pDiff.getCollectionDiff();
            if (collDiff == null)                
                continue;
            collDiff.setIsDiff(false);           
          }
        }

        Map collMap = result.getCollectionDiffMap();
        i = collMap.keySet().iterator();
        while(i.hasNext())
        {
          CollectionDiff collDiff = (CollectionDiff)collMap.get((i.next()));
          if (collDiff.getIsDiff())
            return false;
        } 
        // True only when no policy and no collection difference was found.
        return true;
    
    }
    
}
