/*
 * Holds the saved locals of a suspended collectSamples call, kept in the fields J$0, L$0 to L$2
 * and I$0 to I$1.
 */
package app.speedtest;

import java.util.AbstractCollection;
import java.util.ArrayList;

// Saved state of the suspended collectSamples call
public final class PendingRequestState extends x3.ContinuationState {
   public long J$0;
   public AbstractCollection L$0;
   public ArrayList L$1;
   public K3.IndexIterator L$2;
   public int I$0;
   public int I$1;
   public Object result;
   public int label;

   public PendingRequestState(v3.Continuation completion) {
	  super(completion);
   }

   /**
    * Stores the resumed result, then re-enters collectSamples with null, 0 and 0 plus this object,
    * whose fields carry the saved values.
    */
   @Override public final Object invokeSuspend(Object result) {
	  this.result = result;
	  // Only the top bit of label is set, and the lower bits keep their value.
	  this.label |= Integer.MIN_VALUE;
	  return a4.FailureChecks.collectSamples(null, 0, (long)0, this);
   }
}
