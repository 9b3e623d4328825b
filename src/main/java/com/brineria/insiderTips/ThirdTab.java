/*
 * Runs a tab as an ActivityGroup that embeds the news activity's window and keeps a public stack
 * of views. replaceView pushes and displays a view. back pops the top view, shows the one below
 * with the TabAnim animation, and messages the news handler so it can update its buttons. With
 * only the root left, back finishes the group. group_ThirdTab exposes the live instance to other
 * classes.
 */
package com.brineria.insiderTips;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

public class ThirdTab extends ActivityGroup
{
	String TAG ="ThirdTab";
	/**
	 * Public so other classes can read it; the last entry is the view on screen.
	 */
	public ArrayList<View> history = new ArrayList<View>();
	public static ThirdTab  group_ThirdTab;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Published before news is started, so news code can reach this group during its own
		// startup.
		group_ThirdTab = this;
		Intent intent = new Intent(this, news.class).setAction("com.brineria.insider_tips.activity_change").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		View view = getLocalActivityManager().startActivity("Insider_tips", intent).getDecorView();
		replaceView(view);
	}

	//Refreshes the current view and adds new view to the history
	public void replaceView(View v)
	{
		v.setAnimation(Insider_tips_tab.inFromRightAnimation()); 
		history.add(v);
		setContentView(v);
	}
	
	/**
	 * Displays v without recording it, so back() returns to the last pushed view.
	 */
	public void  replaceView_without_history(View v)
	{
		v.setAnimation(Insider_tips_tab.inFromRightAnimation()); 
		setContentView(v);
	}
	
	public void RemoveView()
	{
		// Pops without redisplaying anything; with an empty history, remove(-1) throws
		// IndexOutOfBoundsException.
		View view = history.remove(history.size()-1); 
		view.setAnimation(Insider_tips_tab.inFromRightAnimation()); 
	}
	
	public void updateButtons()
	{
		// Sends message 0 to the static handler in news, which must already exist.
		news.MyFourthHandler.fourth_handle.sendEmptyMessage(0);
	}
	
	//Go back to the previous view in the history
	public void back()
	{
		
		// Example: [news, detail] becomes [news], news is shown and its buttons are refreshed;
		// with one entry left, the group finishes.
		if(history.size() > 1)
		{

			history.remove(history.size()-1);
			history.get(history.size()-1).setAnimation(Insider_tips_tab.TabAnim());
			setContentView(history.get(history.size()-1));
			updateButtons();
			
		}
		else
		{
			finish();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    if(keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	        // Uses the static reference, set to this instance in onCreate.
	        group_ThirdTab.back();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
