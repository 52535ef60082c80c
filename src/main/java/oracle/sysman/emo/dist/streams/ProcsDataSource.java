package oracle.sysman.emo.dist.streams;

import oracle.sysman.emo.util.UIXDataSource;

/** The capture or apply processes: rows of name, queue owner, queue name and status. */
public class ProcsDataSource extends UIXDataSource
{
}
