package oracle.sysman.emCLI;

import java.util.ListResourceBundle;

/**
 * English messages of the emcli framework: the start, option reading, user-name syntax and
 * database failures. Values with {0}, {1} are MessageFormat patterns filled by position.
 */
public class CLIMsg extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents =
  {   // LOCALIZE THIS
    {"USAGE", "Usage: emcli <verb> [-option=value ...]"},
    {"VERB_UNKNOWN_ERR", "Error: \"{0}\" is not a known verb"},

    {"OPTION_UNKNOWN_ERR",       "Syntax Error: Unrecognized option \"{0}\""},
    {"OPTION_REQUIRED_ERR",      "Syntax Error: Required option \"-{0}\" is missing"},
    {"OPTION_VALUE_MISSING_ERR", "Syntax Error: Option \"-{0}\" needs a value"},
    {"OPTION_FLAG_VALUE_ERR",    "Syntax Error: Option \"-{0}\" takes no value"},
    {"OPTION_INTEGER_ERR",       "Syntax Error: Value \"{1}\" of option \"-{0}\" is not an integer"},

    {"SYNTAX_CHECK_USERNAME_ERR", "Syntax Error: User name \"{0}\" is not valid. It must begin with an alphabetic char, " +
                                  "contain only alphanumeric chars or any of \"_.\", and have length at most {1} chars."},

    {"DB_FAILURE_ERR", "Error: Repository operation failed: {0}"},
  };
}
