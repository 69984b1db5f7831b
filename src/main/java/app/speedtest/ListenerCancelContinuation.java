/*
 * A coroutine body that cancels every Job held in a shared CopyOnWriteArraySet and then throws, so
 * it never completes normally. create builds a new instance bound to the same set, and invoke runs
 * that new instance at once.
 */
package app.speedtest;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.Job;

import java.util.Iterator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ListenerCancelContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
   public final  CopyOnWriteArraySet listeners;

   public ListenerCancelContinuation(CopyOnWriteArraySet listeners, kotlin.coroutines.Continuation completion) {
	  super(2, completion);
      this.listeners = listeners;
   }

   @Override public final Object invoke(Object value, Object completion) {
	  ((ListenerCancelContinuation)create((kotlin.Unit)value, (kotlin.coroutines.Continuation)completion)).invokeSuspend(kotlin.Unit.INSTANCE);
	  throw null;
   }

   @Override public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
	  return new ListenerCancelContinuation(listeners, completion);
   }

   @Override public final Object invokeSuspend(Object result) {
	  kotlin.ResultKt.throwOnFailure(result);
	  // One exception object is shared, so every cancelled Job gets the same cause, and the caller
	  // receives that same object.
	  CancellationException cancellation = new CancellationException();
	  Iterator iterator = this.listeners.iterator();

	  // The iterator of a CopyOnWriteArraySet walks a snapshot, so Jobs added during the loop are
	  // not cancelled and removals cannot break the loop.
	  while (iterator.hasNext()) {
		 Job task = (Job)iterator.next();
		 task.cancel(cancellation);
	  }

	  // The exception is thrown even when the set is empty.
	  throw cancellation;
   }
}
