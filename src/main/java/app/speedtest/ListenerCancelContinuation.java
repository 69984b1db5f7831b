package app.speedtest;

import C3.EventListener;

import I3.Task;
import I3.TaskBase;

import java.util.Iterator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ListenerCancelContinuation extends x3.SuspendImpl implements EventListener {
   public final  CopyOnWriteArraySet listeners;

   public ListenerCancelContinuation(CopyOnWriteArraySet listeners, v3.Continuation completion) {
	  super(2, completion);
      this.listeners = listeners;
   }

   @Override public final Object invoke(Object value, Object completion) {
	  ((ListenerCancelContinuation)create((r3.Unit)value, (v3.Continuation)completion)).invokeSuspend(r3.Unit.INSTANCE);
	  // Not reached in practice, because invokeSuspend always ends by throwing.
	  throw null;
   }

   @Override public final v3.Continuation create(Object value, v3.Continuation completion) {
	  return new ListenerCancelContinuation(listeners, completion);
   }

   @Override public final Object invokeSuspend(Object result) {
	  a4.FailureChecks.throwOnFailure(result);
	  // One exception instance is passed to every task in the set and then thrown, so this body
	  // never returns normally.
	  CancellationException cancellation = new CancellationException();
	  Iterator iterator = this.listeners.iterator();

	  while (iterator.hasNext()) {
		 TaskBase task = (TaskBase)((Task)iterator.next());
		 task.cancel(cancellation);
	  }

	  throw cancellation;
   }
}
