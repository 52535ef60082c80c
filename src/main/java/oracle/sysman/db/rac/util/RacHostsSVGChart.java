package oracle.sysman.db.rac.util;

/**
 * A chart of the cluster hosts' metric values, one curve per host.
 */
public class RacHostsSVGChart extends RacGenericChart
{
}
