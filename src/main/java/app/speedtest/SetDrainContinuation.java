package app.speedtest;

import C3.EventListener;

import I3.Task;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public final class SetDrainContinuation extends x3.SuspendImpl implements EventListener {
   public Object value;
   public final CopyOnWriteArraySet listeners;
   public final Task listener;
   public final ArrayList collected;
   public final int targetSize;

   public SetDrainContinuation(CopyOnWriteArraySet listeners, Task listener, ArrayList collected, int targetSize, v3.Continuation completion) {
	  super(2, completion);
	  this.listeners = listeners;
	  this.listener = listener;
	  this.collected = collected;
	  this.targetSize = targetSize;
   }

   @Override public final Object invoke(Object value, Object completion) {
	  return ((SetDrainContinuation)create(value, (v3.Continuation)completion)).invokeSuspend(r3.Unit.INSTANCE);
   }

   @Override public final v3.Continuation create(Object value, v3.Continuation completion) {
	  ArrayList collected = this.collected;
	  int targetSize = this.targetSize;

	 // Each invocation gets its own copy holding its own value; the set, task and list references
	 // are shared, not copied.
	 SetDrainContinuation copy = new SetDrainContinuation(listeners, listener, collected, targetSize, completion);
	 copy.value = value;
	  return copy;
   }

   @Override public final Object invokeSuspend(Object result) {
	  a4.FailureChecks.throwOnFailure(result);
	  Object value = this.value;
	  // The listener is dropped from the shared set before the value is stored, once for each
	  // value received.
	  this.listeners.remove(listener);
	  this.collected.add(value);
	  // true while more values are still expected
	  return this.collected.size() != this.targetSize;
   }
}
