/*
 * A coroutine body run once per received value. It removes its own listener Job from the shared
 * set, appends the value to the shared collected list, and returns whether the list has yet to
 * reach targetSize. create copies the shared references into a new instance and binds the incoming
 * value to it. invoke then runs that instance.
 */
package app.speedtest;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.Job;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public final class SetDrainContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
   public Object value;
   public final CopyOnWriteArraySet listeners;
   public final Job listener;
   public final ArrayList collected;
   public final int targetSize;

   public SetDrainContinuation(CopyOnWriteArraySet listeners, Job listener, ArrayList collected, int targetSize, kotlin.coroutines.Continuation completion) {
	  super(2, completion);
	  this.listeners = listeners;
	  this.listener = listener;
	  this.collected = collected;
	  this.targetSize = targetSize;
   }

   @Override public final Object invoke(Object value, Object completion) {
	  return ((SetDrainContinuation)create(value, (kotlin.coroutines.Continuation)completion)).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   @Override public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
	  ArrayList collected = this.collected;
	  int targetSize = this.targetSize;

	 SetDrainContinuation copy = new SetDrainContinuation(listeners, listener, collected, targetSize, completion);
	 // invokeSuspend reads this.value, not its argument, so the value must be stored on the copy
	 // here.
	 copy.value = value;
	  return copy;
   }

   @Override public final Object invokeSuspend(Object result) {
	  kotlin.ResultKt.throwOnFailure(result);
	  Object value = this.value;
	  // The listener leaves the set before the value is recorded, so a later sweep over the set no
	  // longer reaches it.
	  this.listeners.remove(listener);
	  this.collected.add(value);
	  // true while more values are still expected
	  return this.collected.size() != this.targetSize;
   }
}
