// Stand-in for the part of androidx.databinding's runtime (databinding-runtime) that is not served here,
// with only the members the app calls.
package androidx.databinding;

/** Makes the listener that ties one local field of a binding to what it observes. */
public interface CreateWeakListener {
    WeakListener create(ViewDataBinding viewDataBinding, int localFieldId);
}
