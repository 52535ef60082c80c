package oracle.sysman.eml.metrics.target;

import oracle.sysman.emSDK.util.error.ErrorData;

/**
 * The state of the policies table of a target's or template's monitoring settings: the segment
 * type, the model (TargetSettings or Template) and the errors to show with their message type.
 */
public class PoliciesSegmentBean
{
    private String m_type;
    private Object m_modelBean;
    private ErrorData[] m_errorData;
    private String m_messageType = "error";

    public PoliciesSegmentBean(Object modelBean, String type)
    {
        m_modelBean = modelBean;
        m_type = type;
    }

    public String getType() { return m_type; }
    public void setType(String type) { m_type = type; }
    public Object getModelBean() { return m_modelBean; }
    public void setModelBean(Object modelBean) { m_modelBean = modelBean; }
    public ErrorData[] getErrorData() { return m_errorData; }
    public void clearErrorData() { m_errorData = null; }

    /** error or warning. */
    public String getMessageType() { return m_messageType; }
}
