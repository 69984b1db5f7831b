/*
 * Three int colour values for the feedback screen, all final and set once in the constructor.
 */
package feedback;

/**
 * Colours of the feedback screen.
 */
public final class FeedbackStyle {
    public final int primaryColor;
    public final int textPrimaryColor;
    public final int accentColor;

    public FeedbackStyle(int primaryColor, int textPrimaryColor, int accentColor) {
        this.primaryColor = primaryColor;
        this.textPrimaryColor = textPrimaryColor;
        this.accentColor = accentColor;
    }
}
