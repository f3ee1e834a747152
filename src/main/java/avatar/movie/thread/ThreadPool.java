/*
 * Runs image loads on a pool of 5 to 10 threads with a 10-slot queue, and runs other threads one
 * at a time through a ThreadQueueExecutor. execute keeps a list of image loads, so a new request
 * for a url that is already loading hands its handlers to that load instead of starting another
 * one.
 */
package avatar.movie.thread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {
	
	/**
	 * KeepAliveTime is in milliseconds, as set by the TimeUnit passed below.
	 */
	public static final int CorePoolSize = 5, MaxiMumPoolSize = 10, KeepAliveTime = 500, BlockQueueSize = 10;
	private static final List<LoadSameImgThread> tasks = new ArrayList<LoadSameImgThread>();
	/**
	 * With 10 threads busy and the 10-slot queue full, the oldest queued task is dropped; it is
	 * interrupted so that it stops reporting running and a later request for its url loads anew.
	 */
	private static ThreadPoolExecutor poolExector = new ThreadPoolExecutor(CorePoolSize, MaxiMumPoolSize, KeepAliveTime, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(BlockQueueSize), new ThreadPoolExecutor.DiscardOldestPolicy() {
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
			if(!e.isShutdown()){
				Runnable oldest = e.getQueue().poll();
				if(oldest instanceof Thread)
					((Thread) oldest).interrupt();
				e.execute(r);
			}
		}
	});
	private static final ThreadQueueExecutor queueExecutor = new ThreadQueueExecutor();
	
	public static void execute(LoadSameImgThread command){
		boolean hasSameThread = false;
		List<LoadSameImgThread> deleteList = new ArrayList<LoadSameImgThread>();
		for(LoadSameImgThread l : tasks){
			if(!l.isRunning())
				deleteList.add(l);
			else if(l.hasSameImgUrl(command) && l.addSuccessHandler(command.getHandlerList())){
				hasSameThread = true;
			}
		}
		// Finished loads are pruned only here and in clearAllTasks.
		tasks.removeAll(deleteList);
		
		if(!hasSameThread){	
			tasks.add(command);
			poolExector.execute(command);
		}
	}
	
	public static void clearAllTasks(){
		for(Thread task : tasks)
			if(!task.isInterrupted())
				task.interrupt();
		tasks.clear();
	}
	
	public static void executeInQueue(Thread t){
		queueExecutor.execute(t);
	}
}
