/*
 * Stand-in for the UI framework's page broker (oracle.cabo): the base class of the classes
 * whose static (BajaContext, Page, PageEvent) methods handle a page's events. The console
 * servlet does the dispatch, so it adds nothing.
 */
package oracle.cabo.servlet.xml;

public class UIXPageBroker
{
}
