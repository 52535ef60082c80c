package oracle.sysman.eml.util;

import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.emSDK.util.error.ErrorData;
import oracle.sysman.eml.mntr.util.GenDataObjectList;

/**
 * Turns errors into the data of a page's message box.
 */
public class MsgUtil
{
    /**
     * The message box data of the errors: under listKey one row per error (label, message,
     * anchor), under occurredKey TRUE, the first error's text as message and type "error" (or
     * "warning" when every error is a warning), and each error's inline message and type under
     * its own keys.
     */
    public static DictionaryData getErrorData(ErrorData[] errors, String listKey, String occurredKey)
    {
        DictionaryData data = new DictionaryData();
        fillErrorData(data, errors, listKey, occurredKey);
        return data;
    }

    public static void fillErrorData(DictionaryData data, ErrorData[] errors, String listKey, String occurredKey)
    {
        GenDataObjectList list = new GenDataObjectList(false);
        boolean warningsOnly = true;
        for (int i = 0; errors != null && i < errors.length; i++)
        {
            ErrorData error = errors[i];
            if (error == null)
                continue;
            DictionaryData row = new DictionaryData();
            row.put("label", error.getLabel());
            row.put("message", error.getMessage());
            row.put("anchor", error.getAnchor());
            list.addItem(row);
            warningsOnly &= error.getIsWarning();
            if (list.getMax() == 1)
                data.put("message", error.getMessage());
            String type = error.getIsWarning() ? "warning" : "error";
            if (error.getInlineMessageKey() != null)
                data.put(error.getInlineMessageKey(), error.getInlineMessage());
            if (error.getMessageTypeKey() != null)
                data.put(error.getMessageTypeKey(), type);
        }
        if (list.getMax() == 0)
            return;
        data.put(listKey, list);
        data.put(occurredKey, Boolean.TRUE);
        data.put("messageType", warningsOnly ? "warning" : "error");
    }
}
