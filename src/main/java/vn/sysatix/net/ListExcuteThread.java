/*
 * Runs queued network tasks one at a time on a single background worker, newest first, because
 * pending tasks sit in a Stack and the worker pops from its top. Callers get the lazy singleton
 * and push an ObjectNetwork; the worker calls its listener's onExcute. The stack's monitor guards
 * pushes and pops and carries wait/notify. onDestroy empties and drops the stack, interrupts the
 * worker and clears the singleton, so the next getInstance builds a fresh stack and thread.
 */
package vn.sysatix.net;

import java.util.Stack;

import vn.sysatix.object.ObjectNetwork;
import vn.sysatix.utils.RBLog;

public class ListExcuteThread {
	public final String TAG = ListExcuteThread.class.getSimpleName();

	public static ListExcuteThread mListExcuteThread;

	private static Stack<ObjectNetwork> mListObjectNetworks;

	private static NetworkLoaderThread mNetworkLoaderThread;

	private ListExcuteThread() {
		mListObjectNetworks = new Stack<ObjectNetwork>();

		mNetworkLoaderThread = new NetworkLoaderThread();
		// NORM_PRIORITY - 1 is 4.
		mNetworkLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);// slightly
		// below normal priority
	}

	public static synchronized ListExcuteThread getInstance() {

		if (mListExcuteThread == null) {
			mListExcuteThread = new ListExcuteThread();
		}

		return mListExcuteThread;
	}

	public synchronized void queueObjectNetwork(ObjectNetwork mObjectNetwork) {
		if (mListObjectNetworks == null) {
			return;
		}

		if (mObjectNetwork == null) {
			new Exception("ListExcuteThread:Object Network can not null!")
					.printStackTrace();
		} else if (mObjectNetwork.getNetworkTaskListener() == null) {
			new Exception(
					"ListExcuteThread:NetworkTaskListener can not null!")
					.printStackTrace();

		} else {
			synchronized (mListObjectNetworks) {
				mListObjectNetworks.push(mObjectNetwork);
				mListObjectNetworks.notifyAll();// wake up thread
			}

			// A Thread can start only once, and a second start throws IllegalThreadStateException;
			// checking for NEW starts the worker on the first accepted task.
			if (mNetworkLoaderThread.getState() == Thread.State.NEW) {
				mNetworkLoaderThread.start();
			}
		}
	}

	public void onDestroy() {
		if (mListObjectNetworks != null) {
			synchronized (mListObjectNetworks) {
				mListObjectNetworks.clear();
				mListObjectNetworks = null;
			}
		}

		if (mNetworkLoaderThread != null) {
			mNetworkLoaderThread.interrupt();
			mNetworkLoaderThread = null;
		}

		if (mListExcuteThread != null) {
			mListExcuteThread = null;
		}
	}

	protected class NetworkLoaderThread extends Thread {
		public void run() {
			try {
				while (true) {
					// size is read without the lock only to choose a branch; both branches
					// re-check under the lock, so a push in between is not lost before wait.
					int size = mListObjectNetworks.size();
					if (size == 0) {
						synchronized (mListObjectNetworks) {
							if (mListObjectNetworks.isEmpty())
								mListObjectNetworks.wait();// thread wait
						}
					} else if (size > 0) {
						ObjectNetwork mObjectNetwork = null;
						synchronized (mListObjectNetworks) {
							if (!mListObjectNetworks.isEmpty()) {
								mObjectNetwork = mListObjectNetworks.pop();
							}
						}
						if (mObjectNetwork != null && mObjectNetwork.getNetworkTaskListener() != null) {

							RBLog.d(TAG, "------------------>excute");

							// Only RuntimeException is caught, so a failing task is logged and the
							// worker moves on.
							try {
								mObjectNetwork.getNetworkTaskListener()
										.onExcute();
							} catch (RuntimeException e) {
								e.printStackTrace();
							}

							RBLog.d(TAG, "------------------>finish");
						}
					}

					// interrupted() also clears the flag; an interrupt during wait throws
					// InterruptedException instead, which ends the loop.
					if (Thread.interrupted())
						break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
