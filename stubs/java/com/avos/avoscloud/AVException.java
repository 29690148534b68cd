// Stand-in for LeanCloud's AVException: the error a LeanCloud call reports to its callback.
package com.avos.avoscloud;

public class AVException extends Exception {
}
