// Stand-in for AMap search's AMapException: a search request that cannot be made.
package com.amap.api.services.core;

public class AMapException extends Exception {
}
