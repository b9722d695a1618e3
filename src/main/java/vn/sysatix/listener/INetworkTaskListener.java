/*
 * Callback contract with a single no-argument void hook for implementers.
 */
package vn.sysatix.listener;

public interface INetworkTaskListener {
  void onExcute();

}
