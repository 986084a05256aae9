/*
 * Shows a three-page help screen in a ViewFlipper. Pages change either by tapping one of the three
 * indicator images or by a horizontal fling, and both routes go through animFlipper. That method
 * steps the flipper one child at a time with directional animations and moves the highlight to the
 * new indicator. A fling past the first or last page starts a two-step exit: the first one shows a
 * toast and sets a flag for two seconds, and a second one within that window finishes the
 * activity.
 */
package com.torsato.scanning;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 帮助activity
 * 使用ViewFlipper
 * 
 *
 */
public class HelpActivity extends Activity implements OnTouchListener,OnGestureListener{

		private Button about;
		private Button back;
		private ViewFlipper flipper;
		private GestureDetector detector;
		
		private Animation animInRight;
		private Animation animInLeft;
		private Animation animOutRight;
		private Animation animOutLeft;
		
		/**
		 * Static, so the flag is shared by every instance; a Timer thread resets it after 2000 ms.
		 */
		private static Boolean isExit = false;
		/**
		 * Position of the displayed child; animFlipper keeps it in step with the flipper and with
		 * the highlighted indicator.
		 */
		private int index = 0;
		private ImageView[] indexs = new ImageView[3];
		
		/**
		 * The default of 120 is replaced in onCreate by a third of the screen width, e.g. 240 px
		 * on a 720 px wide display.
		 */
		private int FLING_MIN_DISTANCE = 120;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.help);
			
			FLING_MIN_DISTANCE = getWindowManager().getDefaultDisplay().getWidth()/3;
			
			flipper = (ViewFlipper) findViewById(R.id.flipper);
			// Every touch on the flipper is routed to the gesture detector through onTouch.
			flipper.setOnTouchListener(this);
			// The activity itself is the detector's OnGestureListener, so swipes reach onFling.
			detector = new GestureDetector(this);
		
			indexs[0] = (ImageView) findViewById(R.id.help1);
			indexs[0].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					animFlipper(0);
					
				}
			});
			indexs[1] = (ImageView) findViewById(R.id.help2);
			indexs[1].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					animFlipper(1);
					
				}
			});
			indexs[2] = (ImageView) findViewById(R.id.help3);
			indexs[2].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					animFlipper(2);
					
				}
			});
			
			
			animInRight = AnimationUtils.loadAnimation(this, R.anim.in_from_right);
			animInLeft = AnimationUtils.loadAnimation(this, R.anim.in_from_left);
			animOutRight = AnimationUtils.loadAnimation(this, R.anim.out_from_right);
			animOutLeft = AnimationUtils.loadAnimation(this, R.anim.out_from_left);
			
			about = (Button) this.findViewById(R.id.about);
			about.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HelpActivity.this, AboutActivity.class);
					startActivity(intent);
				}
			});
			
			back = (Button) findViewById(R.id.back);
			back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		/**
		 * 用户帮助页动画指示
		 * @param dest 跳转目的地
		 */
		private void animFlipper(int dest){
			// The old position is kept so its indicator can be reset after stepping. Example: from
			// 0 with dest 2, showNext runs twice with right-side animations, index becomes 2,
			// indicator 0 is reset and indicator 2 is highlighted. When dest equals index nothing
			// happens.
			int oldindex = index;
			if(dest>=0 && dest<flipper.getChildCount()){
				if(dest>index){
					while(index<dest){
						flipper.setOutAnimation(animOutRight);
						flipper.setInAnimation(animInRight);
						flipper.showNext();
						index++;
					}
					indexs[oldindex].setImageResource(R.drawable.help_index);
					indexs[index].setImageResource(R.drawable.help_focusindex);
					
				}else if(dest<index){
					while(index>dest){
						flipper.setInAnimation(animInLeft);
						flipper.setOutAnimation(animOutLeft);
						flipper.showPrevious();
						index--;
					}
					indexs[oldindex].setImageResource(R.drawable.help_index);
					indexs[index].setImageResource(R.drawable.help_focusindex);
				}
			}else {
				// Out-of-range targets come only from onFling at either end (index - 1 = -1 or
				// index + 1 = child count); the indicator taps always pass 0 to 2.
				if(dest<0){
					
				   exitBy2Click();
				}else if(dest>=flipper.getChildCount()){
					
				   exitBy2Click();
				}
			}
			
		}
		
		private void exitBy2Click() {  
	        if (isExit == false) {  
	            isExit = true;  
	            Toast.makeText(this, "再划一次退出帮助", Toast.LENGTH_SHORT).show();  
	            // The timer clears the flag and then cancels itself, so its thread stops after a
	            // single run.
	            final Timer tExit = new Timer();  
	            tExit.schedule(new TimerTask() {  
	                @Override  
	                public void run() {  
	                    isExit = false;  
	                    tExit.cancel();  
	                }  
	            }, 2000);  
	  
	        } else {  
	           finish();  
	        }  
	  
	    }  
		 
		@Override
		public boolean onDown(MotionEvent e) {
			
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// e1 is where the gesture started and e2 where it ended: a leftward drag longer than
			// the threshold moves forward, a rightward one moves back, and shorter or mostly
			// vertical drags are ignored.
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) {
				  animFlipper(index + 1);
				 } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE) {
			     animFlipper(index - 1);
			 }
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			
			return false;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The detector's own return value is ignored; returning true keeps the flipper
			// receiving the rest of each gesture, so flings can be detected.
			this.detector.onTouchEvent(event);
			return true;
		}
	}
