// Stand-in for the old AMap location SDK's AMapLocException: the error state of a fix (0 = none).
package com.amap.api.location.core;

public class AMapLocException extends Exception {

	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
