/*
 * Adapts Android's per-view click listener to ClickHandler: each view gets its own instance
 * carrying a fixed id.
 */
package callback;

import android.view.View;

/**
 * A view's click listener that hands the click on to its binding with the view's source id.
 */
public final class ClickListener implements View.OnClickListener {
    public final ClickHandler handler;
    public final int sourceId;

    public ClickListener(ClickHandler handler, int sourceId) {
        this.handler = handler;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is ignored; only the id fixed at construction reaches the handler.
        handler.onClick(sourceId);
    }
}
