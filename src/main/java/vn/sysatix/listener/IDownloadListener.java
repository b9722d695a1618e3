/*
 * Callback contract of three no-argument void hooks for implementers.
 */
package vn.sysatix.listener;

public interface IDownloadListener {
  void onDoInBackground();

  void onPreExcute();

  void onPostExcute();

}
