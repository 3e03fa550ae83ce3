/*
 * Draws a row of page-indicator dots: count gray circles centered horizontally, with a smaller
 * white circle marking the dot at index % count. Set count before drawing; setSelection stores the
 * index and triggers a redraw.
 */
package main.box.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BCPointView extends View {

	private int index;
	private Paint wPaint,gPaint;
	public int count=0;
	public BCPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BCPointView(Context context) {
		super(context);
		init();
	}
	public BCPointView(Context context,AttributeSet attrs ,int defStyle) {
		super(context,attrs,defStyle);
		init();
	}
	public void init()
	{
		wPaint=new Paint();
		wPaint.setColor(Color.WHITE);
		wPaint.setAntiAlias(true);
		gPaint=new Paint();
		gPaint.setColor(Color.GRAY);
		gPaint.setAntiAlias(true);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With count 0 nothing is drawn, which also keeps the modulo below from dividing by zero.
		if(count!=0)
		{
		 	int w=this.getWidth();
        	// Dots are spaced r apart with radius r/4. Example: height 40, width 300, count 5: r =
        	// 20, y = 26, x = 100, and the centers are at 110, 130 … 190.
        	int r=this.getHeight()/2;
        	int y=this.getHeight()/3*2;
        	int x=(w-count*r)/2;
			int i=0;
			// Modulo lets callers pass an unbounded position, such as one from the looping
			// gallery.
			int p=this.index%this.count;
			while(i<this.count)
			{									
					if(p!=i){												
						canvas.drawCircle((float)(x+r*(i+0.5)), y,r/4,gPaint);
					}				
					else{
						canvas.drawCircle((float)(x+r*(i+0.5)), y,r/4,gPaint);
						canvas.drawCircle((float)(x+r*(i+0.5)), y,r/5,wPaint);
					}
				
				i++;
			}
		}
	}
	public void setSelection(int index)
	{
		this.index=index;
		this.invalidate();
		
	}

}
