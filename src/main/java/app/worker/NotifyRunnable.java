/*
 * Delivers a job's result to the dispatcher's listener while holding the dispatcher's lock, so the
 * null check and the call happen together. Does nothing when no listener is set.
 */
package app.worker;

final class NotifyRunnable
  implements Runnable
{
  final Dispatcher dispatcher;
  final Job job;
  
  NotifyRunnable(Dispatcher dispatcher, Job job)
  {
    this.dispatcher = dispatcher;
    this.job = job;
  }
  
  @Override
  public final void run()
  {
    synchronized (Dispatcher.getLock(this.dispatcher))
    {
      if (Dispatcher.getListener(this.dispatcher) != null) {
        Dispatcher.getListener(this.dispatcher).onResult(this.job.getResult());
      }
    }
  }
}
