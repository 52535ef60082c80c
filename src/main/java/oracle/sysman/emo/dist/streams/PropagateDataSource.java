package oracle.sysman.emo.dist.streams;

import oracle.sysman.emo.util.UIXDataSource;

/** The propagations: rows of name, source queue owner and name, destination queue owner and name, and database link. */
public class PropagateDataSource extends UIXDataSource
{
}
