/*
 * Draws a shop banner on a SurfaceView: a background filled with pb's color, a 40dp icon and a
 * label, plus a small tip line when isFirst is set. The icon and text shift horizontally by per
 * percent of one sixth of the view's width. A background thread redraws about 60 times a second.
 * While touched, per follows setChange. After setChangePL or setChangePR, per springs back toward
 * zero with damping. Each frame, the thread uses DColorO.isCoolStyle on the background color to
 * choose black text with the dark icon or white text with the light icon.
 */
package main.box.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;

import main.box.MainActive;
import main.box.data.DColorO;
import main.box.data.DRemberValue;
import main.org_alone1412738928217.R;

public class BCMoveLayout extends SurfaceView implements SurfaceHolder.Callback  {
	public BCMoveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both icon variants are decoded once here; the refresh thread only swaps which one bitmap
		// points at.
		InputStream is = getResources().openRawResource(R.drawable.shop_car);
		bitmapW = BitmapFactory.decodeStream(is);
		InputStream iss = getResources().openRawResource(R.drawable.shop_car_b);
		bitmapB = BitmapFactory.decodeStream(iss);
		try {
			is.close();
			iss.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		GetShopLayout();
        holder = getHolder();
        holder.addCallback(this);
        pb=new Paint();
	}
	private Bitmap bitmap;
	private Bitmap bitmapW;
	private Bitmap bitmapB;
	private SurfaceHolder holder;	
	private volatile RefreshThread refresh;
	private int per=0;
	private float vate = 0;
	private Paint pb;
	private float k ;
	private Paint pShopPaint;
	private Paint pFirstPaint;
	private String shopText;
	private String FirstTip;
	private boolean isFirst;
	private boolean isTouch;
	private void GetShopLayout() {
		pShopPaint=new Paint();
		pFirstPaint=new Paint();
		// In edit mode, the strings and sizes are skipped, so shopText and FirstTip stay null
		// there.
		if(this.isInEditMode()){
			
		}else{
			shopText = DRemberValue.BoxContext.getString(R.string.store_shop);
			FirstTip = DRemberValue.BoxContext.getString(R.string.first_tip);
			setShopText(shopText);
			setFirstTip(FirstTip);
		}		
	}
	
	public void setShopText(String text) {
		// Only the text size is applied; the argument is not stored, and shopText comes from
		// GetShopLayout.
		pShopPaint.setTextSize(MainActive.dipToPx(20));
	}
	public void setFirstTip(String text) {
		pFirstPaint.setTextSize(MainActive.dipToPx(12));
	}
	public void setTextColor(int color){
		if(this.isInEditMode()){
			
		}else{
			pShopPaint.setColor(color);		
			pFirstPaint.setColor(color);		
		}		
	}
	public void setBitmapB(){
		this.bitmap = bitmapB;
	}
	public void setBitmapW(){
		this.bitmap = bitmapW;
	}
	public void setShopImag(boolean pisFirst){
		this.isFirst = pisFirst;
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new drawing thread starts each time the surface is created; it loops until the surface
		// is destroyed or a newer thread takes its place.
		refresh = new RefreshThread();
		refresh.start();
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing refresh ends the running thread's loop, since run continues only while refresh
		// == this.
		refresh = null;
	}
	
	
	public void onDraw(){
		// lockCanvas can return null while the surface is not ready; that frame is then skipped.
		Canvas canvas = holder.lockCanvas();
		if(holder!=null&&canvas!=null){
			canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), pb);
			Paint p=new Paint(); 
			p.setAntiAlias(true);
			float bitmapWidth = MainActive.dipToPx(40);
			float bitmapHeight = MainActive.dipToPx(40);
			float left  ;
			if(isFirst){
				// Centers the icon plus an estimated text width: 8dp per character of the tip, or
				// 20dp per character of the shop text.
				left = (float) (( this.getWidth()-bitmap.getWidth()-MainActive.dipToPx(FirstTip.length()*8))/2.0);
			}else{
				left = (float) (( this.getWidth()-bitmap.getWidth()-MainActive.dipToPx(shopText.length()*20))/2.0);
			}
			
			float top = (float) ((this.getHeight()-MainActive.dipToPx(40))/2.0);
			float percent=(float) (per/100.0);
			// getWidth()/6 is integer division. Example: width 600 and per 50 give 100 * 0.5 =
			// 50px shifted left; per -120 shifts 120px right.
			float deltDis =this.getWidth()/6*percent;
			pShopPaint.setAntiAlias(true);
			pFirstPaint.setAntiAlias(true);
			if(isFirst){
				int topText =MainActive.dipToPx(25);
				canvas.drawText(shopText,(left-deltDis+bitmapWidth + MainActive.dipToPx(5)) , topText, pShopPaint);
				int topTipText =MainActive.dipToPx(43);
				canvas.drawText(FirstTip,(left-deltDis+bitmapWidth + MainActive.dipToPx(5)) , topTipText, pFirstPaint);
			}else{
				int topText = (this.getHeight()+MainActive.dipToPx(20))/2;
				canvas.drawText(shopText,(left-deltDis+bitmapWidth + MainActive.dipToPx(5)) , topText, pShopPaint);
			}
			RectF r1=new RectF(left-deltDis,top, (left-deltDis+bitmapWidth), (top+bitmapHeight));
			canvas.drawBitmap(bitmap, null,r1 , p);		 
			
			holder.unlockCanvasAndPost(canvas);
		
		}
	
	}

	//左滑有值，右滑为负
	public void setChange(int p,int color ){
		// The range check uses the current per, not p. After setChangePL or setChangePR sets ±120,
		// calls are ignored until the thread decays per back within ±100.
		if(per<-100||per>100){
		}else{
		 per = p;
		 pb.setColor(color);
			vate = 0.6f;
			isTouch = true;
		}	
	}
	public void setChange(int color ){
		 pb.setColor(color);
	}
	public void setChangePL(){
		// Pushes the content 1.2 × width/6 to the left and clears isTouch, so the thread starts
		// springing it back.
		per = 120;
		vate = 0.8f;
		isTouch = false;
	}
	public void setChangePR(){
		per = -120;
		vate = 0.8f;
		isTouch = false;
	}
	public void SetEnd(boolean istouch){
		this.isTouch = istouch;
	}
	@Override  
    public boolean onTouchEvent(MotionEvent event)
    {
         

        if(event.getAction()==MotionEvent.ACTION_DOWN){
            
        }else if(event.getAction()==MotionEvent.ACTION_MOVE){
            
        }
        else if(event.getAction()==MotionEvent.ACTION_UP)
        {
             
        }
        return super.onTouchEvent(event);
    }
	
	private class RefreshThread extends Thread{
		public void run(){
			// k acts as the spring stiffness and m as the mass. cs is the velocity and persists
			// across frames, so it is not reset when a new release begins.
			k =0.2f;		
			float cs = 0;
			int m = 1;
			// Starting as touched keeps per still until setChangePL or setChangePR clears isTouch.
			isTouch = true;
			while(refresh == this){
			try{
				if(!isTouch){
				  // 松手后按弹簧方式回弹并衰减
				  cs-=(per*k)/m;		   
				  per = (int) (per+ cs); 
				  // Example from per 120 with cs 0: cs becomes -24, per becomes 96, then 72. On
				  // the next frame cs is -38.4, per is 33, then 24.
				  per =(int)(per*(1-0.25)); 
				}
				
				// Text color and icon are rechosen every frame, so a background color change
				// through setChange shows on the next redraw.
				if(!DColorO.isCoolStyle(pb.getColor())){
					setTextColor(Color.BLACK);
					setBitmapB();
				}else{
					setTextColor(Color.WHITE);
					setBitmapW();
				} 
				onDraw();
		        }catch(Exception e){
		        	e.printStackTrace();
		        }
		        try {
		            // 1000 / 60 is integer division, so each frame waits 16 ms.
		            Thread.sleep(1000 / 60);
		        } catch (InterruptedException e) {
		            e.printStackTrace();
		        }
		       }					
			
		}
	}
}
