package oracle.sysman.emSDK.data;

import java.util.List;

import oracle.sysman.emo.util.UIXDataSource;

/** A read-only table shown a page at a time from its first visible row. */
public class SimpleTableUIDataSource extends UIXDataSource
{
  public SimpleTableUIDataSource(List rows)
  {
    super(rows);
  }
}
