/*
 * Holds the settings of one policy for one key value, as stored in a Policy's config map, together
 * with the threshold parameters for that key value. Policy.configStruct reads these values to
 * build the repository threshold object, sending corrective actions as job IDs and the key parts
 * padded to five. clone gives an editing copy with its own key parts and parameters while the
 * corrective actions stay shared.
 */
package oracle.sysman.eml.metrics.target;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The settings of a policy for one key value (" " stands for all other key values): the key
 * value and its parts, the key operator (bit i set when part i is a wildcard pattern), the
 * evaluation order, the corrective actions, occurrences, messages and the threshold parameters
 * keyed by parameter name.
 */
public class PolicyConfig implements Cloneable
{
    private String m_keyValue;
    /**
     * Read by Policy.configStruct as five entries; a null array sends " " for each part.
     */
    private String[] m_keyValuePart;
    /**
     * Bit mask over key parts; getKeyOperatorPart splits it for five parts, while configStruct
     * sends the whole mask.
     */
    private int m_keyOperator;
    private int m_evalOrder;
    private int m_isException;
    private int m_isPush;
    /**
     * Shared, not copied, by clone; configStruct sends only each action's job ID, or null when the
     * action is null.
     */
    private CorrectiveAction m_critCA;
    private CorrectiveAction m_warnCA;
    private CorrectiveAction m_infoCA;
    private String m_fixitJob;
    private int m_simultaneousActions;
    private int m_importance;
    private int m_numOccurrences;
    /**
     * Sent by configStruct only when saving in template context; target saves send 0.
     */
    private int m_preventOverride;
    /**
     * Policy.configStruct sends neither this flag nor the condition operator below.
     */
    private int m_hasActiveBaseline;
    private int m_conditionOperator;
    private String m_message;
    private String m_messageNLSID;
    private String m_clearMessage;
    private String m_clearMessageNLSID;
    /**
     * Starts at 0; clone copies the current value.
     */
    private int m_selectionType = 0;
    /**
     * Keyed by parameter name; configStruct sends this key as the parameter name.
     */
    private HashMap m_policyConfigParamMap = new HashMap();

    /**
     * Stores each argument as given; the key part array is not copied, so it stays shared with the
     * caller until clone or setKeyValuePart replaces it.
     */
    public PolicyConfig(String keyValue, String[] keyValuePart, int keyOperator, int evalOrder,
                        int isException, int isPush,
                        CorrectiveAction critCA, CorrectiveAction warnCA, CorrectiveAction infoCA,
                        String fixitJob, int simultaneousActions, int importance,
                        int numOccurrences, int preventOverride, int hasActiveBaseline,
                        int conditionOperator, String message, String messageNLSID,
                        String clearMessage, String clearMessageNLSID)
    {
        m_keyValue = keyValue;
        m_keyValuePart = keyValuePart;
        m_keyOperator = keyOperator;
        m_evalOrder = evalOrder;
        m_isException = isException;
        m_isPush = isPush;
        m_critCA = critCA;
        m_warnCA = warnCA;
        m_infoCA = infoCA;
        m_fixitJob = fixitJob;
        m_simultaneousActions = simultaneousActions;
        m_importance = importance;
        m_numOccurrences = numOccurrences;
        m_preventOverride = preventOverride;
        m_hasActiveBaseline = hasActiveBaseline;
        m_conditionOperator = conditionOperator;
        m_message = message;
        m_messageNLSID = messageNLSID;
        m_clearMessage = clearMessage;
        m_clearMessageNLSID = clearMessageNLSID;
    }

    public String getKeyValue() { return m_keyValue; }
    public void setKeyValue(String keyValue) { m_keyValue = keyValue; }
    public String[] getKeyValuePart() { return m_keyValuePart; }
    /**
     * Stores the array itself, so a later change to the caller's array changes this config.
     */
    public void setKeyValuePart(String[] keyValuePart) { m_keyValuePart = keyValuePart; }
    public int getKeyOperator() { return m_keyOperator; }
    public void setKeyOperator(int keyOperator) { m_keyOperator = keyOperator; }

    /** The key operator split per key part: 1 where the part is a wildcard pattern. */
    public int[] getKeyOperatorPart()
    {
        return MonitoringSettingsUtil.getKeyOperatorPart(m_keyOperator, 5);
    }

    public int getEvalOrder() { return m_evalOrder; }
    public void setEvalOrder(int evalOrder) { m_evalOrder = evalOrder; }
    public int getIsException() { return m_isException; }
    public int getIsPush() { return m_isPush; }
    public CorrectiveAction getCritCA() { return m_critCA; }
    public CorrectiveAction getWarnCA() { return m_warnCA; }
    public CorrectiveAction getInfoCA() { return m_infoCA; }
    public String getFixitJob() { return m_fixitJob; }
    public int getSimultaneousActions() { return m_simultaneousActions; }
    public int getImportance() { return m_importance; }
    public int getNumOccurrences() { return m_numOccurrences; }
    public int getPreventOverride() { return m_preventOverride; }
    public int getHasActiveBaseline() { return m_hasActiveBaseline; }
    public int getConditionOperator() { return m_conditionOperator; }
    public String getMessage() { return m_message; }
    public void setMessage(String message) { m_message = message; }
    public String getMessageNLSID() { return m_messageNLSID; }
    public String getClearMessage() { return m_clearMessage; }
    public String getClearMessageNLSID() { return m_clearMessageNLSID; }

    /** 0 none, 1 add, 2 remove. */
    public int getSelectionType() { return m_selectionType; }
    public void setSelectionType(int selectionType) { m_selectionType = selectionType; }

    public PolicyConfigParam getPolicyConfigParam(String paramName)
    {
        return (PolicyConfigParam)m_policyConfigParamMap.get(paramName);
    }

    public void setPolicyConfigParam(String paramName, PolicyConfigParam param)
    {
        // A second call with the same name replaces the earlier parameter; the map key need not
        // equal the parameter's own name, and the key is what gets saved.
        m_policyConfigParamMap.put(paramName, param);
    }

    public Map getPolicyConfigParamMap()
    {
        // The live map: changes through it are saved by the next Policy.toStruct.
        return m_policyConfigParamMap;
    }

    /** A copy with its own key parts and parameters; the corrective actions are shared. */
    public Object clone()
    {
        try
        {
            // super.clone copies all scalars and references; only the key parts and parameters are
            // then replaced with copies, so corrective actions, fixit job and message strings stay
            // shared.
            PolicyConfig copy = (PolicyConfig)super.clone();
            if (m_keyValuePart != null)
                copy.m_keyValuePart = (String[])m_keyValuePart.clone();
            copy.m_policyConfigParamMap = new HashMap();
            for (Iterator it = m_policyConfigParamMap.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry e = (Map.Entry)it.next();
                copy.m_policyConfigParamMap.put(e.getKey(), ((PolicyConfigParam)e.getValue()).clone());
            }
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }
}
