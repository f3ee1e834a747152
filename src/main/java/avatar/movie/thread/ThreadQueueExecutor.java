package avatar.movie.thread;

import java.util.ArrayList;

public class ThreadQueueExecutor {

	private static ThreadExecutor instance;
	private static final ArrayList<Thread> threadList = new ArrayList<Thread>();
	
	public ThreadQueueExecutor() {
	}
	
	/**
	 * Threads run one at a time, in order, on one worker. run() is called directly, so the given
	 * Thread is never started itself.
	 */
	public void execute(Thread t){
		synchronized (threadList) {
			if(!threadList.contains(t)){
				threadList.add(t);
				if(instance == null || !instance.isAlive()){
					instance = new ThreadExecutor();
					instance.start();
				}
			}
		}
	}
	
	class ThreadExecutor extends Thread{

		@Override
		public void run() {
			while(true){
				Thread curT;
				synchronized (threadList) {
					// The worker is cleared in the same lock as the emptiness check, so execute
					// starts a new one for any thread added after it.
					if(threadList.size() == 0){
						instance = null;
						return;
					}
					curT = threadList.get(0);
				}
				// A thread that throws is dropped like one that finished, so the rest still run.
				try {
					curT.run();
				} catch (RuntimeException e) {
				}
				// The thread is removed only after it finishes, so contains() rejects a thread
				// that is queued or running.
				synchronized (threadList) {
					threadList.remove(0);
				}
			}
		}
	}
}
