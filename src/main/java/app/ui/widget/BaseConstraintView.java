/*
 * Abstract ConstraintLayout base that passes a null context and attribute set to its superclass
 * and defines a zero default state.
 */
package app.ui.widget;

import I.n_2;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class BaseConstraintView extends ConstraintLayout implements n_2 {
    protected BaseConstraintView() {
        super(null, null);
    }

    public static final int DEFAULT_STATE = 0;
}
