/*
 * English messages of the agent deployment pages and jobs, supplied to ListResourceBundle as a key
 * to text table.
 */
package oracle.sysman.resources.eml.ecm.agentpush;

import java.util.ListResourceBundle;

/**
 * Messages of the agent deployment pages and jobs (English).
 */
public class AgentPushResourceBundle extends ListResourceBundle
{
  /**
   * Texts containing {0} take one argument when formatted as MessageFormat patterns; the others
   * are shown as they stand.
   */
  private static final Object[][] contents =
  {
    {"NO_AGENT_KITS_FOUND", "No agent software was found on the support site for the selected version and platform."},
    {"DOWNLOADING_TO_OMS", "Downloading the agent software to the OMS"},
    {"VERSION_LABEL", "Version"},
    {"PLATFORM_LABEL", "Platform"},
    {"AGT_SOFTWARE_HEADER_2", "Staging Location"},
    {"UNK_FILE_ERROR", "The file {0} cannot be created or written."},
    {"COPY_TO_OMS_MSG", "Copying the agent software to {0}"},
    {"DOWNLOADED_NOW_UNZIPPING", "Download complete, now unzipping the agent software"},
    {"SW_DNLOADED_TO_MSG", "The agent software was downloaded to {0}"},
  };

  /**
   * Returns the same static table on every call.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
