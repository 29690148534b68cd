// Stand-in for AMap's CloudItemDetail: a cloud point looked up by id.
package com.amap.api.services.cloud;

public class CloudItemDetail extends CloudItem {
}
