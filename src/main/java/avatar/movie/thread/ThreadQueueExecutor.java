package avatar.movie.thread;

import java.util.ArrayList;

public class ThreadQueueExecutor {

	private static ThreadExecutor instance;
	private static ArrayList<Thread> threadList;
	
	public ThreadQueueExecutor() {
		threadList = new ArrayList<Thread>();
	}
	
	/**
	 * Threads run one at a time, in order, on one worker. run() is called directly, so the given
	 * Thread is never started itself.
	 */
	public void execute(Thread t){
		if(!threadList.contains(t)){
			threadList.add(t);
			if(instance == null || !instance.isAlive()){
				instance = new ThreadExecutor();
				instance.start();
			}
		}
	}
	
	class ThreadExecutor extends Thread{

		@Override
		public void run() {
			while(threadList.size() > 0){
				Thread curT = threadList.get(0);
				curT.run();
				// The thread is removed only after it finishes, so contains() rejects a thread
				// that is queued or running.
				threadList.remove(0);
			}
		}
	}
}
