package oracle.sysman.emo.dist.streams;

import oracle.sysman.emo.util.UIXDataSource;

/** The directory objects: rows of name and path. */
public class DODataSource extends UIXDataSource
{
}
