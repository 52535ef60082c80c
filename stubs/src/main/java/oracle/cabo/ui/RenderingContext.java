/*
 * Stand-in for the UI framework's (oracle.cabo) rendering context, passed to data
 * objects when a page is rendered; no renderer here, so callers pass null.
 */
package oracle.cabo.ui;

public interface RenderingContext
{
}
