package oracle.sysman.emSDK.svlt;

import oracle.sysman.emSDK.page.seg.PageSegmentContext;

/**
 * The handler of a page segment, registered in the page registry under the segment's
 * page file name. The page's own handler runs it: updateForm and validate on every
 * request, then handleEvent, then prepareData when no event forwarded elsewhere.
 */
public class PageSegmentHandler
{
  protected void updateForm(PageSegmentContext pageSegmentContext)
  {
  }

  protected void validate(PageSegmentContext pageSegmentContext)
  {
  }

  protected PageForward handleEvent(PageSegmentContext pageSegmentContext)
  {
    return null;
  }

  protected PageForward prepareData(PageSegmentContext pageSegmentContext)
  {
    return null;
  }
}
