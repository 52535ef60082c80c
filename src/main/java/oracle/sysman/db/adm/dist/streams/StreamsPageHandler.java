package oracle.sysman.db.adm.dist.streams;

import java.util.HashMap;
import java.util.Map;

import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * The console's handler of the streams pages: runs the page's streams controller (one per
 * request) for the event, then fills the request for the sub-page it forwards to.
 */
public class StreamsPageHandler extends PageHandler
{
  /** The controller of each streams page, by page file name. */
  private static final Map s_controllers = new HashMap();

  static
  {
    s_controllers.put("database/dist/streams/setup", SetupController.class);
  }

  protected PageForward handleEvent(PageInfo pageInfo)
  {
    try
    {
      StreamsController controller =
        (StreamsController) ((Class) s_controllers.get(pageInfo.getFileName())).newInstance();
      PageForward forward = controller.handleEvent(pageInfo);
      controller.preparePage(pageInfo, forward);
      return forward;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new IllegalStateException(pageInfo.getFileName() + ": " + e, e);
    }
  }
}
