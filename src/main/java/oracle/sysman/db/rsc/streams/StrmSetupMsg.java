/*
 * Gives the streams replication setup wizard its English page titles, field labels, validation
 * errors and notices by key. The titles follow the wizard's pages: source database, destination
 * database, object selection, replication options, review and save scripts. Three texts take one
 * argument through {0} (the dump file, the copied script's path and the new administrator's name).
 * Two texts end in a colon, so callers append the value after them: SCRIPT_TOO_LARGE, which ends
 * with ": " ready for a file path, and UNSUPPORTED_SQL_NAME, which ends in a bare colon. The ERROR
 * key here has the same text as in the other streams bundles, but each bundle resolves its own
 * copy.
 */
package oracle.sysman.db.rsc.streams;

import java.util.ListResourceBundle;

/** Messages of the streams replication setup wizard. */
public class StrmSetupMsg extends ListResourceBundle
{
  /**
   * Keys are matched exactly and case-sensitively; a key that appears here twice would keep only
   * its later text once ListResourceBundle loads the rows into its map, and a null key or value
   * makes that load throw NullPointerException. Every value is a String, so
   * ResourceBundle.getString returns each one without a cast failure. Texts with {0} keep the
   * placeholder literally until a caller formats them, and the two colon-ended texts expect their
   * value to be appended rather than substituted.
   */
  private static final Object[][] CONTENTS =
  {
    {"ERROR", "Error"},
    {"COMMON_DIR_PATH", "The source and destination directories are the same path on the same host. Choose different directories."},
    {"CONFIG_PROBLEM_MSG", "The database is not in ARCHIVELOG mode. Streams replication needs the source database in ARCHIVELOG mode."},
    {"DEST_CONFIG_PROBLEM_MSG", "The destination database is not in ARCHIVELOG mode. Bidirectional replication needs the destination database in ARCHIVELOG mode."},
    {"ENABLE_ARCHIVE_LOG_MODE", "Enable ARCHIVELOG mode"},
    {"CONN_PROBLEM", "Connection Problem"},
    {"DB_CONN_ISSUE", "Cannot connect to the database."},
    {"CSSD", "Setup Streams Replication: Source Database"},
    {"CSDD", "Setup Streams Replication: Destination Database"},
    {"CSOS", "Setup Streams Replication: Object Selection"},
    {"CSOSMSG", "Select the schemas and tables to leave out of the replication of the whole database."},
    {"CSCR", "Setup Streams Replication: Replication Options"},
    {"CSR", "Setup Streams Replication: Review"},
    {"SDB_CSA", "Source Database: Create Streams Administrator"},
    {"DDB_CSA", "Create Streams Administrator"},
    {"RSS", "Setup Streams Replication: Save Scripts"},
    {"SCHEMAMESG", "Select the schemas to replicate."},
    {"EXLSCHM", "Exclude Schemas"},
    {"EXLTABLE", "Exclude Tables"},
    {"EXLTABLEMSG", "Tables of the replicated schemas that are not replicated."},
    {"EXTTABLEMESG", "Tables of the selected schemas that are not replicated."},
    {"INCSCHM", "Include Schemas"},
    {"INCTABLE", "Include Tables"},
    {"INCTABLEMESG", "Select the tables to replicate."},
    {"INCTABLEPAGEMESG", "Add the tables to replicate; a subset condition replicates only the matching rows."},
    {"CYCLIC_DEP", "Cyclic Dependency"},
    {"CYCLIC_DEP_MESSAGE", "The source and destination databases have the same global name."},
    {"DOMAIN_NAME", "Domain Name"},
    {"DOMAIN_NAME_MESSAGE", "Either both or neither of the source and destination global names should have a domain part."},
    {"DEST_DB_EMPTY", "Select a destination database."},
    {"DMP_FILE", "Dump File"},
    {"DMP_FILE_EXISTS", "The dump file {0} already exists on the source host and will be overwritten."},
    {"DOBJ", "Directory Object"},
    {"DPATH", "Directory Path"},
    {"DP_DIR", "Data Pump Directory"},
    {"MISSING_DIROBJ", "Give both the source and the destination directory objects."},
    {"MISSING_DIRPATH", "Give both the source and the destination directory paths."},
    {"INVALID_DIROBJ", "The directory object does not exist or has no path."},
    {"DOWNSTREAM_DB", "Downstream Database"},
    {"EMPTY_DOWNSTREAM_DB", "Give the global name of the source database of the downstream capture."},
    {"DST_STRM_ADMIN", "The destination streams administrator is not a local streams administrator."},
    {"DST_STRM_ADMIN_PASSWD", "Destination Streams Administrator Password"},
    {"SRSC_STRM_ADMIN_PASSWD", "Source Streams Administrator Password"},
    {"PASSWD_LOWER_CASE_ERR", "Only one of the databases is 11g or later: the streams administrator password should be in upper case."},
    {"EDIT_SCRIPT_WARNING_HEADER", "Changes to the script are not checked. The edited script is run as it stands when the setup job runs."},
    {"INFO_EMPTY_SCRIPT", "The script is empty; the generated script is kept."},
    {"INVALID_STRM_ADMIN", "The destination streams administrator user name or password is not valid."},
    {"MISSING_DWNSRCPASS", "Give the password of the downstream database user."},
    {"MISSING_DWNSRCUSER", "Give the downstream database user."},
    {"MISSING_DWNTAR", "Select the downstream database."},
    {"MISSING_REDOFILELOC", "Give the location of the standby redo log files."},
    {"MISSING_RELATIONSHIP", "The capture, propagation and apply processes do not share their queues."},
    {"NOCREDSMSG", "Give the user name and password."},
    {"NO_SYS_CREDS", "Give the user name and password of a user with DBA privileges."},
    {"NOT_STRM_ADMIN_MESSAGE", "The user is not a local streams administrator."},
    {"NO_SCHEMA_MESG", "Select at least one schema to replicate."},
    {"NO_TABLE_MESG", "Select at least one table to replicate."},
    {"NO_TTS_MESG", "Select at least one tablespace to replicate."},
    {"NO_TTS_SELECTED", "Select the tablespaces to check."},
    {"SCRIPT_GEN_ERROR", "The setup script could not be generated."},
    {"SCRIPT_TOO_LARGE", "The script is too large to show. It is kept in the file: "},
    {"SQL_SCRIPT_COPIED", "The edited script was copied to {0} on the source host."},
    {"SRC_DEST_SAME", "The source and destination databases must differ."},
    {"STRM_ADMIN_SUCC", "The streams administrator {0} was created."},
    {"SUMMARY_WARNING", "Review the following before starting the setup."},
    {"UNSUPPORTED_DTT", "Unsupported Data Types"},
    {"UNSUPPORTED_DTT_MSG", "Some selected tables have columns of data types that streams cannot replicate. Click Next again to continue anyway."},
    {"UNSUPPORTED_SQL_NAME", "The name is not a supported SQL name:"}
  };

  /**
   * ListResourceBundle calls this once, on the first lookup, and caches the map built from the
   * rows. The array returned is the static field itself, so a caller that wrote into its rows
   * would change the texts of every later load of this bundle.
   */
  protected Object[][] getContents()
  {
    // No copy is made here.
    return CONTENTS;
  }
}
