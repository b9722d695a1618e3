/*
 * Callback contract of three no-argument void hooks for dialog choices.
 */
package vn.sysatix.listener;

public interface IOnDialogClickListener {
  void onClickOk();

  void onClickCancel();

  void onClickOtherTask();

}
