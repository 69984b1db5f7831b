/*
 * Lets one object serve every clickable view of a binding through a single method.
 */
package callback;

/**
 * Receives the clicks of a binding's views, told apart by their source id.
 */
public interface ClickHandler {
    void onClick(int sourceId);
}
