package oracle.sysman.eml.ecm;

import oracle.cabo.servlet.BajaContext;
import oracle.cabo.servlet.Page;
import oracle.sysman.emSDK.util.help.Help;

/**
 * The online help topics of the configuration management pages.
 */
public class OnlineHelp
{
  /** The topic of the patching setup pages (support site and agent connections). */
  public static final String PATCH_HELP_TOPIC = "patch_setup";

  public static void setPatchHelpTopic(BajaContext bc, Page page)
  {
    Help.setHelpTopic(bc.getServletRequest(), PATCH_HELP_TOPIC);
  }
}
