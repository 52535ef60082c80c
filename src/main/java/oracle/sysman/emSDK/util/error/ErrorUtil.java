package oracle.sysman.emSDK.util.error;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.eml.util.MsgUtil;

/**
 * Builds a page's error data from the errors a request flagged.
 */
public class ErrorUtil
{
    /**
     * Fills data with the errors whose flag (the request attribute named at the same index)
     * is set, as MsgUtil.getErrorData does.
     */
    public static void getErrorData(DictionaryData data, HttpServletRequest request, String[] errorPropertyKeys,
                                    ErrorData[] errors, String listKey, String occurredKey)
    {
        List flagged = new ArrayList();
        for (int i = 0; i < errorPropertyKeys.length && i < errors.length; i++)
            if (request.getAttribute(errorPropertyKeys[i]) != null)
                flagged.add(errors[i]);
        MsgUtil.fillErrorData(data, (ErrorData[])flagged.toArray(new ErrorData[flagged.size()]), listKey, occurredKey);
    }
}
