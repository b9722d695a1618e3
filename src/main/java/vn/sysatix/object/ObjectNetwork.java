/*
 * Holds one INetworkTaskListener reference, set in the constructor and replaceable through the
 * setter; the getter returns whichever was set last.
 */
package vn.sysatix.object;

import vn.sysatix.listener.INetworkTaskListener;

public class ObjectNetwork {

	private INetworkTaskListener mNetworkTaskListener;

	public ObjectNetwork(INetworkTaskListener mNetworkTaskListener) {
		this.mNetworkTaskListener = mNetworkTaskListener;
	}

	public INetworkTaskListener getNetworkTaskListener() {
		return mNetworkTaskListener;
	}

	public void setNetworkTaskListener(INetworkTaskListener mNetworkTaskListener) {
		this.mNetworkTaskListener = mNetworkTaskListener;
	}

}
