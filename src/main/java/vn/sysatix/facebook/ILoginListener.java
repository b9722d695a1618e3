package vn.sysatix.facebook;

/**
 * Facebook login listener interface
 */
public interface ILoginListener {
	/** Login complete **/
	public void onLogin();
	
	/** Login error **/
	public void onLoginError(Throwable e);
}
