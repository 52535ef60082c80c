/*
 * Stand-in for the UI framework's (oracle.cabo) attribute names: the keys a node's
 * attributes are held under.
 */
package oracle.cabo.ui;

public interface UIConstants
{
  /** Whether the node is shown (a Boolean or a bound value). */
  String RENDERED_ATTR = "rendered";
  /** The node's inline CSS style (a CSSStyle or a bound value). */
  String INLINE_STYLE_ATTR = "inlineStyle";
}
