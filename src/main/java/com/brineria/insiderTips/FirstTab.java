/*
 * Hosts a tab's screens inside one ActivityGroup as a stack of decor views. onCreate starts Home
 * and pushes its view, other screens push theirs through the static group_FirstTab, and the back
 * key pops the stack. After a pop, updateButtons asks three static handlers to refresh
 * login-dependent controls. Once onCreate has run, Home's view sits at the bottom of the stack,
 * and back closes the group instead of popping that last entry.
 */
package com.brineria.insiderTips;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

public class FirstTab extends ActivityGroup {
	            /**
	             * Views pushed so far, bottom first; the last element is the one put on screen by
	             * replaceView or back.
	             */
	            public ArrayList<View> history;
	            String TAG = "First Tab";
	            Button b1, b2, b3;
	            /**
	             * Set in onCreate so other activities, such as Home, can push views into this
	             * group and so onKeyDown can route the back key; it refers to the most recently
	             * created group.
	             */
	            public static FirstTab group_FirstTab = null;

	            public FirstTab() {
	                        history = new ArrayList<View>();
	            }

	            protected void onCreate(Bundle savedInstanceState) {
	            	
	                        super.onCreate(savedInstanceState);
	                        group_FirstTab =this;
	                        // Home is started under the id Insider_tips, the same id the Home menu
	                        // passes for every screen it opens, and its decor view becomes the
	                        // first stack entry.
	                        View view = getLocalActivityManager()
	                                                .startActivity(
	                                                                        "Insider_tips",
	                                                                        new Intent(this, Home.class)
	                                                                                                .setAction("com.brineria.insider_tips.activity_change")
	                                                                                                .addFlags(
	                                                                                                                        Intent.FLAG_ACTIVITY_CLEAR_TOP))
	                                                .getDecorView();
	                        replaceView(view);
	            }

	            protected void onResume() {
	                        super.onResume();
	            }

	            /**
	             * Pushes v before showing it, so back can later return to the view below it.
	             */
	            public void replaceView(View v) {
	            	
	                        v.setAnimation(Insider_tips_tab.inFromRightAnimation());
	                        history.add(v);
	                        setContentView(v);
	                    
	                    }

	            /**
	             * Shows v without recording it, so a later back skips it and returns to the last
	             * recorded view.
	             */
	            public void replaceView_without_history(View v) {
                    v.setAnimation(Insider_tips_tab.inFromRightAnimation());
                    setContentView(v);
                }

	            /**
	             * Drops the top entry without changing what is on screen; on an empty stack
	             * ArrayList.remove(-1) throws IndexOutOfBoundsException.
	             */
	            public void RemoveView() {
	                 View v =   history.remove(history.size() - 1);
	                 v.setAnimation(Insider_tips_tab.inFromRightAnimation());
	                 
	            }

	            /**
	             * Sends message 0 to three static handlers; Home's handler uses it to reset the
	             * sign-in label and the sign-up row from the current login flags.
	             */
	            public void updateButtons() {
	            	
	            	Todays_tips.MyFirstHandler.first_handle.sendEmptyMessage(0);
	                Page_Display_Details.MySecondHandler.second_handle.sendEmptyMessage(0);
	            	Home.MyThirdHandler.third_handle.sendEmptyMessage(0); 
	                        
	            }

	            /**
	             * With three entries the top is removed and index 1 is shown; with two, the top is
	             * removed and the remaining bottom view gets the tab animation before it is shown;
	             * with one or none the group finishes.
	             */
	            public void back() {
	                        System.out.println("history size is " + history.size());
	                        if (history.size() > 1) {

	                                    history.remove(history.size() - 1);
	                                    if(history.size() == 1){
	                                    	View v = history.get(history.size() -1);
	                                    	v.setAnimation(Insider_tips_tab.TabAnim());
	                                    }
	                                    
	                                    setContentView(history.get(history.size() - 1));
	                                    updateButtons();
	                        } else {
	                                    finish();
	                        }
	            }
	            
	            /**
	             * The back key is consumed here, so the platform's own back handling does not run
	             * for this group; every other key falls through to the superclass.
	             */
	            public boolean onKeyDown(int keyCode, KeyEvent event) {
	                        if (keyCode == KeyEvent.KEYCODE_BACK) {
	                                    group_FirstTab.back();
	                                   return true;
	                                   
	                        } else {
	                                    return super.onKeyDown(keyCode, event);
	                        }
	            }
	                    
	}
