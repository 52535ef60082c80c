package oracle.sysman.eml.metrics.target;

import java.util.Comparator;

/**
 * Orders policy configs by evaluation order, lowest first.
 */
public class EvalOrderComparator implements Comparator
{
    public int compare(Object o1, Object o2)
    {
        int e1 = ((PolicyConfig)o1).getEvalOrder();
        int e2 = ((PolicyConfig)o2).getEvalOrder();
        return (e1 < e2) ? -1 : ((e1 == e2) ? 0 : 1);
    }
}
