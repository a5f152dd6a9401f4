/*
 * Runs submitted tasks on background threads through a lazily created shared instance; execute
 * starts a new TaskThread for each runnable and returns at once.
 */
package cn.galvizo.request.http;

import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * HTTP请求执行器，每个请求在独立线程中运行
 */
public final class TaskExecutor {
  private int poolSize;
  private static TaskExecutor instance;
  private LinkedList pending;
  private LinkedList running;
  private ScheduledExecutorService scheduler;

  public TaskExecutor() {
    this.poolSize = 4;  //4个线程
    this.pending = new LinkedList();
    this.running = new LinkedList();
    this.scheduler = Executors.newScheduledThreadPool(this.poolSize);
    
  }

  /**
   * Creates the instance on the first call and returns that same one afterwards.
   */
  public static TaskExecutor getInstance() {
    if(TaskExecutor.instance == null) {
      TaskExecutor.instance = new TaskExecutor();
    }

    return TaskExecutor.instance;
  }

  public final void execute(Runnable runnable) {
    (new TaskThread(this, runnable)).start();
  } //- execute
  
}
