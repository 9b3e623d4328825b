package com.brineria.insiderTips;

import java.util.HashMap;

public class MySharedObjects {

    //a common map for activities to share
	public static HashMap<String, Object> map_of_activities=new HashMap<String, Object>();
}
