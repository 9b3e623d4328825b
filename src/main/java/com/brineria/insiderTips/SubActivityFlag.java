package com.brineria.insiderTips;

public class SubActivityFlag
{
	public static boolean manual_login_flag = true;
	public static boolean login_btn_flag = true;  // if this flag is true then logout...if false then Login..manual_login_flag =-> is used to check that user has login manually.
	
	/**
	 * Zero makes a logout unwind the first tab's view history.
	 */
	public static int tab_rank = 0;
	public static int check_master = 0;
}
