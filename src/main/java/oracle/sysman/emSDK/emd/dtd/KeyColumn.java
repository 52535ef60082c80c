package oracle.sysman.emSDK.emd.dtd;

/**
 * A key column of a metric as the agent describes it. Holds the rule for key values typed by
 * the user: % is a wildcard, \% stands for a percent sign and \\ for a backslash.
 */
public class KeyColumn
{
    /**
     * The operator a typed key value asks for: 1 (pattern) when it holds a wildcard, 0 (exact
     * value) when not, -1 when a backslash escapes anything but % or \, or ends the value.
     */
    public static int parseInputForOperator(String input)
    {
        int operator = 0;
        for (int i = 0; i < input.length(); i++)
        {
            char c = input.charAt(i);
            if (c == '\\')
            {
                if (i + 1 >= input.length() || (input.charAt(i + 1) != '%' && input.charAt(i + 1) != '\\'))
                    return -1;
                i++;
            }
            else if (c == '%')
            {
                operator = 1;
            }
        }
        return operator;
    }
}
