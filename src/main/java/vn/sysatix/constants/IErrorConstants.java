package vn.sysatix.constants;

/**
 * 0 means success for both the request status and the response error field, so the two checks
 * share a value.
 */
public interface IErrorConstants {

	/**
	 * the request url and params send to server success
	 */
	public static final int STATUS_SUCCESS = 0;
	
	/**
	 * the request url and params send to server error
	 */
	public static final int STATUS_ERROR = 1;
	
	/**
	 * the data response from server contain no error
	 */
	public static final int NO_ERROR = 0;
	
	/**
	 * the data from server is json - but needs to parse more 
	 */
	public static final int CAN_NOT_PARSING = -6;
}
