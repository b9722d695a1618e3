package vn.sysatix.constants;

/**
 * Web view constants; none are in use.
 */
public interface IWebviewConstants {
}
