/*
 * Runs a tab as an ActivityGroup that embeds the Tip_History activity's window and keeps a stack
 * of views shown in the tab. replaceView pushes a view and displays it, and back pops the top one
 * and shows the view beneath it. When only the root view is left, back finishes the group.
 * onCreate publishes the instance in the static group_SecondTab so other classes can push views
 * into the live tab.
 */
package com.brineria.insiderTips;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

public class SecondTab extends ActivityGroup
{
	/**
	 * Stack of views; the last entry is the one put on screen by replaceView or back, and the
	 * first is the root Tip_History view.
	 */
	private ArrayList<View> history = new ArrayList<View>();
	public static SecondTab group_SecondTab;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Set before Tip_History is started, so code run by the hosted activity can already reach
		// this group.
		group_SecondTab = this;
		
		Intent intent = new Intent(this, Tip_History.class).setAction("com.brineria.insider_tips.activity_change").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
	 * Shows v without recording it, so a later back() returns to the last pushed view rather than
	 * to v.
	 */
	public void replaceView_without_history(View v)
	{
		v.setAnimation(Insider_tips_tab.inFromRightAnimation()); 
		setContentView(v);
	}
	
	public void RemoveView()
	{
		// Pops the top entry without changing what is displayed; on an empty history, remove(-1)
		// throws IndexOutOfBoundsException.
		View view = history.remove(history.size()-1); 
		view.setAnimation(Insider_tips_tab.inFromRightAnimation()); 
	}
	
	//Go back to the previous view in the history
	public void back()
	{
		// Example: [root, detail] becomes [root] and root is shown; a second back, with one entry
		// left, finishes the group instead of emptying the stack.
		if(history.size() > 1)
		{
			history.remove(history.size()-1);
			history.get(history.size()-1).setAnimation(Insider_tips_tab.inFromRightAnimation());
			
			setContentView(history.get(history.size()-1));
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
	        // Goes through the static reference, which points to this instance once onCreate has
	        // run.
	        group_SecondTab.back();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
