/*
 * Maps the keys of the workload replay pages' client labels and client start and configuration
 * errors to English text.
 */
package oracle.sysman.db.rsc.workload;

import java.util.ListResourceBundle;

/**
 * Texts of the database workload replay pages.
 */
public class ReplayMsg extends ListResourceBundle
{
  /**
   * The texts are plain, with no {0} placeholders, so they can be shown as looked up;
   * NOT_ALL_CLIENT_HOSTS_CONFIGURED lists every item each client host must have set.
   */
  private static final Object[][] contents =
  {
    {"NUMBER_OF_REPLAY_CLIENTS", "Number of Replay Clients"},
    {"REPLAY_CLIENT_VERSION", "Replay Client Version"},
    {"FAILED_TO_START_CLIENT", "The replay clients could not be started on this host."},
    {"NOT_ALL_CLIENT_HOSTS_CONFIGURED", "Not all replay client hosts are configured. Specify the number of replay clients, the host and database credentials, the Oracle home, the connect identifier and the replay directory of each host."},
  };

  protected Object[][] getContents()
  {
    return contents;
  }
}
