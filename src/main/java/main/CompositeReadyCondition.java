package main;

/**
 * Readiness condition that holds only when testOn and resourceReady are both true.
 */
public final class CompositeReadyCondition extends R.g_2 {
    public final ResultViewModel state;

    public CompositeReadyCondition(ResultViewModel resultViewModel, R.a_2[] dependencies) {
        this.state = resultViewModel;
        // The same callback is attached to every dependency; with no dependencies nothing is
        // attached.
        if (dependencies.length != 0) {
            R.b_2 cursor = new R.b_2(0, this);
            for (int i = 0; i < dependencies.length; i++) {
                dependencies[i].b(cursor);
            }
        }
    }

    @Override // R.g_2
    public final boolean f() {
        ResultViewModel state = this.state;
        return state.testOn.m && state.resourceReady.m;
    }
}
