/*
 * Thread wrapper that runs one task and prints, rather than propagates, any Exception it throws,
 * naming the task in the message.
 */
package cn.galvizo.request.http;

final class TaskThread extends Thread {
  final TaskExecutor executor;
  private Runnable task;

	public TaskThread(TaskExecutor executor, Runnable task) {
    this.executor = executor;
    this.task = task;
  }

	@Override
	public final void run() {      
    	try {
      		this.task.run();
    	}
	    catch(Exception e) {
	    	System.out.println("yc=http-queue --- thread run fail"
	    			+ "  @" + this.task.toString()
	    					+ "  error: " + e.toString());
    }      
  } //- run
  
}
