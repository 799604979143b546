/*
 * Declares an expandable part that also keeps an integer hint for its expanded component.
 */
package app.expandable;

public interface ExpandableComponent extends Expandable {
    int getExpandedComponentIdHint();

    @Override
    boolean isExpanded();

    @Override
    boolean setExpanded(boolean expanded);

    void setExpandedComponentIdHint(int expandedComponentIdHint);
}
