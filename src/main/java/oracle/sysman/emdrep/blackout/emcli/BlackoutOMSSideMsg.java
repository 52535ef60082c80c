/*
 * Supplies the English message text for blackout command-line operations as a Java
 * ListResourceBundle. getContents returns the static key/value table, and the ResourceBundle
 * lookup code uses it to find strings by key. Keys are either symbolic names or CLI- codes: the
 * 100xx codes hold "Syntax Error" messages and the 200xx codes hold runtime "Error" messages.
 * Values with {0}, {1} or {2} use MessageFormat-style placeholders that callers fill by position.
 */
package oracle.sysman.emdrep.blackout.emcli;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds this table through the class's fully qualified name. A
 * locale-specific variant would be a sibling class with a locale suffix, and any key it lacks
 * falls back to this table.
 */
public class BlackoutOMSSideMsg extends ListResourceBundle
{
        /**
         * ListResourceBundle calls this once, on the first key lookup, and builds a hash map from
         * the rows it gets back. Later lookups use that map, so edits to the array after loading
         * are not seen.
         */
        public Object[][] getContents()
    {
        // Hands out the shared static array itself, not a copy.
        return contents;
    }

    /**
     * Each row must be a two-element {key, value} pair. A null key or value makes
     * ListResourceBundle throw NullPointerException while it loads the rows. If a key appears
     * twice, only the last row's text is kept. No value here contains a single quote; if one is
     * added and the text is passed through MessageFormat, it must be doubled, or the placeholders
     * after it stay unreplaced. For example, CLI-20031 fills {0}, {1} and {2} in order with the
     * current user, the blackout and the blackout's creator.
     */
    static final Object[][] contents =
    {   // LOCALIZE THIS
        {"CREATE_BLACKOUT_SUCCESS", "Blackout \"{0}\" created successfully"},
        {"STOP_BLACKOUT_SUCCESS",   "Blackout \"{0}\" stopped successfully"},
        {"DELETE_BLACKOUT_SUCCESS", "Blackout \"{0}\" deleted successfully"},
        
        {"CLI-10086", "Syntax Error: Blackout name \"{0}\" is not valid. It must begin with an alphabetic char, " +
                      "contain only alphanumeric chars or any of \"- _.:\", and have length at most 64 chars."},
        {"CLI-10087", "Syntax Error: Blackout reason \"{0}\" is not valid. It must have length of 1 to 64 chars."},
        {"CLI-10088", "Syntax Error: Blackout description \"{0}\" is not valid. It must have length of 0 to 2000 chars."},

        {"CLI-10002", "Syntax Error: -target argument may not contain more than one target specification"},


        {"BLK_STATUS_START_PROCESSING", "Start In Progress"},
        {"BLK_STATUS_START_PARTIAL",    "Start Partial"},
        {"BLK_STATUS_STOP_PARTIAL",     "Stop In Progress"},
        {"BLK_STATUS_END_PARTIAL",      "End In Progress"},

        {"CLI-20016", "Error: Blackout \"{0}\" created by user \"{1}\" does not exist"},
        {"CLI-20017", "Error: Cannot delete a blackout that has not ended or was not stopped"},
        {"CLI-20018", "Error: Agent-side blackouts cannot be edited or stopped by emcli (use emctl to stop an agent-side blackout)"},
        {"CLI-20019", "Error: Agent targets cannot be directly blacked out"},
        {"CLI-20020", "Error: The dates specified will never cause this blackout to take effect"},
        {"CLI-20021", "Error: Only the blackout owner can stop, delete, or modify the blackout"},
        {"CLI-20022", "Error: Current user does not have OPERATOR privilege over all blackout targets"},
        {"CLI-20023", "Error: The start of the blackout is currently being processed"},
        {"CLI-20024", "Error: The blackout is already pending stop"},
        {"CLI-20025", "Error: The blackout has already ended or stopped"},
        {"CLI-20026", "Error: The last set of edits to the blackout have not yet been committed"},
        {"CLI-20027", "Error: Target \"{0}\" does not exist"},
        {"CLI-20028", "Error: Some target does not exist"},
        {"CLI-20029", "Error: Only superusers are allowed to add a new reason (the get_blackout_reasons command will list the reasons you can use)"},
        {"CLI-20030", "Error: Blackout \"{0}\" already exists"},
        {"CLI-20031", "Error: You (\"{0}\") do not have the SUPER_USER privilege needed to stop, delete, or modify blackout \"{1}\" created by user \"{2}\""},

        {"CLI-10218", "Syntax Error: Blackout has no targets"},
        {"CLI-10003", "Syntax Error: Target \"{0}\" at position \"{1}\" in the targets list has already been specified earlier in the targets list"},
        {"CLI-10004", "Syntax Error: -target and -hostnames arguments cannot both be specified"},
        {"CLI-10005", "Syntax Error: Hostname \"{0}\" at position \"{1}\" in the hostnames list has already been specified earlier in the hostnames list"},
        {"CLI-20032", "Error: Host \"{0}\" does not exist"},
        {"CLI-20033", "Error: The blackout end_time cannot be in the past"},
        {"CLI-20034", "Error: The difference between the end_time and the start_time must be equal to the duration"},
        {"CLI-20035", "Error: The difference between the repeat interval and the duration must be at least \"{0}\" minutes"},
        {"CLI-20036", "Error: The duration must be -1 (for indefinite blackouts) or positive"},
        {"CLI-20037", "Error: The duration must be at least \"{0}\" minutes"},
        {"CLI-20038", "Error: Timezone region \"{0}\" is not valid"},

        {"SYNTAX_SCHEDULE_TZOFFSET_NEEDED_ERR",     "Syntax Error: -schedule argument \"tzoffset\" must be specified when \"tzinfo\" is the target timezone"},
        {"SYNTAX_SCHEDULE_TZOFFSET_NOT_NEEDED_ERR", "Syntax Error: -schedule argument \"tzoffset\" must only be specified when \"tzinfo\" is specified as the target timezone"},
        {"CLI-20039",    "Error: Stop blackout failed: Error communicating with agent"},

    };
}
