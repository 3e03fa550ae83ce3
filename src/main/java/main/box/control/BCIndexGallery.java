/*
 * Gallery that reports how far the current swipe has moved, as a fraction of one item's width. On
 * ACTION_DOWN it takes the adapter's tracked item's left edge as the start and that item's width
 * as full travel. On each scroll change it passes the fraction, the selected id and a direction
 * code to OnChange. After release, once the fraction is within 5% of the start, it also calls
 * OnChangeEnd. A fling always moves exactly one item. The adapter must be a BCGameDetail whose
 * linearLayout is already set before the first touch.
 */
package main.box.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class BCIndexGallery extends Gallery {
	public BCGameDetail item;
	private OnChange					changeEvent;
	private OnChangeEnd					changeEndEvent;
	private float m_x;
	private Paint paint;
	private float s_x;
	private boolean isReleased;
	public int height=0;
	public Bitmap b;
	private float left;
	private boolean firstTouch;
	/**
	 * 1 unless onScroll saw the finger to the right of its down point, in which case it is 2.
	 */
	private int Direction;
	private float max_move;
	public int MaxSelect;
	
	public BCIndexGallery(Context context) {
		super(context);
		init();
	}

	public BCIndexGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public BCIndexGallery(Context context,  AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init()
	{
		paint=new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		MaxSelect=0;
		Direction=1;
		firstTouch=true;
	}
	
		
	@Override
	public boolean onTouchEvent(MotionEvent event ) {
	    if (event.getAction() == MotionEvent.ACTION_DOWN)
	    {
	    	// s_x is read from the item only on the first touch; later touches reuse that first
	    	// value stored in left, which is never updated.
	    	if(firstTouch){
				item=(BCGameDetail)this.getAdapter();
		    	s_x=item.linearLayout.getLeft();
		    	left=s_x;
	    	}else{
	    		s_x=this.left;
	    	}
	    	firstTouch=false;
	    	isReleased=false;
	    	// Denominator for the progress fraction computed in onScrollChanged.
	    	max_move=item.linearLayout.getWidth();
	    }
	    else if(event.getAction() == MotionEvent.ACTION_MOVE)
	    {
	    	
	    	isReleased=false;
	    }
	    else if(event.getAction() == MotionEvent.ACTION_UP)
	    {
	    	isReleased=true;
	    }
	    else if(event.getAction()==MotionEvent.ACTION_CANCEL){	    	
	    	isReleased=true;
	    }
	 
	    return super.onTouchEvent(event);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if(!isScrollingLeft(e1,e2))
			Direction=1;
		else 
			Direction=2;
		
		return super.onScroll(e1, e2, distanceX, distanceY);
		
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		item=(BCGameDetail)this.getAdapter();

		// Example: s_x 0, item left now -150, width 600: m_x = 0 - 150 = -150 and per = -0.25.
		// Both positions are taken as absolute values before subtracting.
		m_x=Math.abs(s_x)-Math.abs(item.linearLayout.getLeft());
		float per=m_x/max_move;
		Log.d("WEB", "per"+Math.abs(per));

		if(changeEvent!=null)
		changeEvent.onChange(per, this.getSelectedItemId(),this.Direction);
		// Fires only after ACTION_UP or ACTION_CANCEL. It can fire on several successive scroll
		// changes while |per| stays within 0.05.
		if(changeEndEvent!=null&&Math.abs(per)<=0.05&&isReleased)
		{
			Log.d("WEB", "peraaa"+Math.abs(per));
			Log.d("WEB","TTTT");
			changeEndEvent.onChangeEnd(per,this.getSelectedItemId(), this.Direction);
		}
	}
	
	 
	 @Override  
	 public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)  
	 {  
	        int kEvent;  
	        if(velocityX >= 0){//向右甩动时切到上一项  
	            kEvent = KeyEvent.KEYCODE_DPAD_LEFT;  
	        }  
	        else{  
	            kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;	        }  
	        onKeyDown(kEvent, null);//模拟方向键，每次只切换一项  
	        // Returning true consumes the fling, so the one simulated key step replaces Gallery's
	        // own momentum scrolling.
	        return true;  
	    } 
	 
		private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
			float f1=0;
			float f2=0;
			if(e1!=null)
				f1=e1.getX();
			 if(e2!=null)
				f2=e2.getX();
			// If either event is missing, the result is false, which onScroll maps to Direction 1.
			if(e1!=null&&e2!=null)
				return f2 > f1;
			else {
				return false;
			}
			 
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
		}
		public void SetOnChange(OnChange e ){
			this.changeEvent=e;
		}
		public void SetOnChangeEnd(OnChangeEnd e ){
			this.changeEndEvent=e;
		}
		public interface OnChange{
			public void onChange(float per,long position,int Direction);
		}
		public interface OnChangeEnd{
			public void onChangeEnd(float per,long position,int Direction);
		}

}
