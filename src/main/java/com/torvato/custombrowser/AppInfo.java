package com.torvato.custombrowser;

/**
 * Message what codes that AppConfRequest sends to MainActivity's handler for configuration failure
 * and success.
 */
public class AppInfo {
	  public static final int GETCONF_FAILED = 0x01;
	  public static final int GETCONF_SUCCESS = 0x02;

}
