package main.rbrs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import java.util.Hashtable;

public abstract class ODrawBase {

	protected Bitmap bitmap;
	
	public int x=0, y=0, z=0, width=1, height=1, opacity=255;
	
	public float zoom_x=1,zoom_y=1;
	
	public boolean visible=true;
	
	public Paint paint;
	
	protected Canvas g;
	
	protected Matrix matrix;

	protected int tempOpacity = 255;
	
	protected int TextHeight;
	
	protected Paint.FontMetrics TextMetrics;
	
	protected OViewport viewport;

	public Hashtable<String,Object> e;//属性池
	
	public void Init(){
		paint = new Paint();
		matrix = new Matrix();
		e = new Hashtable<String,Object>();
		// Text size scales the system font size by the game's font zoom; TextHeight measures one
		// glyph with this paint.
		paint.setTextSize(TempVar.data.System.FontSize * TempVar.gm.FontZoom);
		TextMetrics = paint.getFontMetrics();
		TextHeight= OFont.GetHeight("|", this.paint);
		paint.setAntiAlias(TempVar.IsAntiAlias);
	}

	public ODrawBase SetXY(int x,int y){
		this.x = x;
		this.y = y;
		return this;
	}
	/**
	 * 透明化画布
	 * */
	public void Clear()
	{
		if(bitmap != null && !bitmap.isRecycled())
		{
			Canvas c = new Canvas(bitmap);
			// CLEAR mode sets every pixel to fully transparent, not just painting black over it.
			c.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
		}
	}
	
	
	
	/*渐变*/
	protected int tmpOpacity = 0,endOpacity = 0;
	protected float diffO = 0f;
	protected int fadeFrames = 0;
	
	/*滑动*/
	protected float tmpX=0,tmpY=0;
	protected int endX = 0, endY=0;
	protected float diffX = 0,diffY=0;
	protected int slideFrames = 0;
	
	/*扩张*/
	protected float tmpZoomX = 0,tmpZoomY = 0;
	protected float endZoomX =0,endZoomY=0;
	protected float diffZoomX =0,diffZoomY=0;
	protected int scaleFrames = 0;
	
	public void update()
	{
		// Advances every running transition by one frame; call once per frame.
		UpdateFade();
		UpdateScale();
		UpdateSlide();
	}
	
	
	/**
	 * 获取渐变状态
	 * @return false为不渐变状态，TRUE为渐变状态
	 */
	public boolean IsFading(){
		return fadeFrames>0;
	}
	
	/**
	 * 获取滑动状态
	 * @return false为不滑动状态，TRUE为滑动状态
	 */
	public boolean IsSliding(){
		return slideFrames>0;
	}

	/**
	 * 获取缩放状态
	 * @return false为不缩放状态，TRUE为缩放状态
	 */
	public boolean IsScaling(){
		return scaleFrames>0;
	}
	
	/**
	 * 停止渐变,滑动,扩张
	 */
	public void StopTrans(){
		fadeFrames=0;
		slideFrames = 0;
		scaleFrames = 0;
	}
	
	/**
	 * 停止渐变,滑动,扩张并直接到达目标值
	 */
	public void StopToGoal(){
		if (fadeFrames>0){
			fadeFrames=0;
			// Jumps to the stored target only when a transition is running; StopTrans instead
			// leaves values wherever the last frame put them.
			opacity=endOpacity;
			visible = (opacity > 0);
		}
		if (slideFrames>0){
			slideFrames = 0;
			x = endX;
			y = endY;
		}
		if(scaleFrames>0){
			scaleFrames = 0;
			zoom_x = endZoomX;
			zoom_y = endZoomY;
		}
	}
	
	/**
	 * 渐变
	 * @param bOpacity 开始透明值
	 * @param eOpacity 结束透明值
	 * @param frames 渐变帧
	 */
	public void Fade(int bOpacity,int eOpacity, int frames){
		// Zero or negative frames apply the end value at once and stop a running fade.
		if(frames <= 0)
		{
			fadeFrames = 0;
			opacity = eOpacity;
			visible =(opacity > 0);
		}
		else
		{
			fadeFrames = frames;
			endOpacity = eOpacity;
			// Per-frame opacity step; with 0 to 255 over 10 frames it is 25.5. Any step between -1
			// and 1 is forced to a whole unit, because tmpOpacity is an int and a smaller step
			// would be lost on each add.
			diffO = (eOpacity-bOpacity)*1f/frames;
			if (diffO < 1.0f && diffO > 0 ) diffO = 1;
			if (diffO > -1.0f && diffO < 0) diffO = -1;
			tmpOpacity = bOpacity;
			opacity = tmpOpacity;
		}
	}
	
	/**
	 * 从当前透明值渐变至目标透明值
	 * @param eOpacity 结束透明值
	 * @param frames 渐变帧
	 */
	public void FadeTo(int eOpacity, int frames)
	{
		this.Fade(opacity, eOpacity, frames);
	}
	
	private void UpdateFade(){
		if (fadeFrames>0){
			fadeFrames--;
			// On the final frame the target is assigned exactly instead of stepped, so every fade
			// ends on eOpacity.
			if (fadeFrames<=0){
				opacity=endOpacity;
			}else{
				// Adding the float step to the int tmpOpacity truncates each frame, so 25.5
				// advances by 25; the last frame snaps to endOpacity to remove the drift. A step
				// forced to a whole unit would pass the target, so opacity stops at it.
				tmpOpacity+=diffO;
				opacity = diffO > 0 ? Math.min(tmpOpacity, endOpacity) : Math.max(tmpOpacity, endOpacity);
			}
			// Visibility follows opacity, so a fade to 0 hides the object and a fade up from 0
			// shows it again.
			visible = (opacity > 0);
		}
	}
	
	/**
	 * 滑动
	 * @param bX 开始X坐标
	 * @param bY 开始Y坐标
	 * @param eX 结束X坐标
	 * @param eY 结束Y坐标
	 * @param frames 滑动帧
	 */
	public void Slide(int bX,int bY,int eX, int eY, int frames){
		if(frames <= 0)
		{
			slideFrames = 0;
			x = eX;
			y = eY;
		}
		else
		{
			slideFrames = frames;
			endX = eX;
			endY = eY;
			diffX = (endX-bX)*1f/frames;
			diffY = (endY-bY)*1f/frames;
			tmpX = bX;
			tmpY = bY;
			x = bX;
			y = bY;
		}
	}
	
	/**
	 * 滑动至新的位置
	 * @param eX 结束X坐标
	 * @param eY 结束Y坐标
	 * @param frames 滑动帧
	 */
	public void SlideTo(int eX, int eY, int frames)
	{
		this.Slide(x, y, eX, eY, frames);
	}
	
	private void UpdateSlide(){
		if (slideFrames>0){
			slideFrames--;
			if (slideFrames<=0){
				x = endX;
				y = endY;
			}else{
				// Positions accumulate in floats and are truncated each frame, so small steps like
				// 0.3 pixels still add up over frames.
				tmpX+=diffX;
				tmpY+=diffY;
				x = (int)tmpX;
				y = (int)tmpY;
			}
		}
	}
	
	/**
	 * 缩放
	 * @param bzx 开始X轴缩放比
	 * @param bzy 开始Y轴缩放比
	 * @param ezx 结束X轴缩放比
	 * @param ezy 结束Y轴缩放比
	 * @param frames 变化帧数
	 */
	public void Scale(float bzx,float bzy,float ezx,float ezy, int frames){
		if(frames <= 0)
		{
			scaleFrames = 0;
			zoom_x = ezx;
			zoom_y = ezy;
		}
		else
		{
			scaleFrames = frames;
			endZoomX = ezx;
			endZoomY = ezy;
			// Per-frame zoom change, e.g. 1.0 to 2.0 over 4 frames gives 0.25.
			diffZoomX = (endZoomX-bzx)/frames;
			diffZoomY = (endZoomY-bzy)/frames;
			tmpZoomX = bzx;
			tmpZoomY = bzy;
			zoom_x = bzx;
			zoom_y = bzy;
		}
	}
	
	/**
	 * 缩放达到新的比例
	 * @param ezx 结束X轴缩放比
	 * @param ezy 结束Y轴缩放比
	 * @param frames 变化帧数
	 */
	public void ScaleTo(float ezx,float ezy, int frames)
	{
		this.Scale(zoom_x, zoom_y, ezx, ezy, frames);
	}
	
	private void UpdateScale(){
		if (scaleFrames>0){
			scaleFrames--;
			if (scaleFrames<=0){
				zoom_x=endZoomX;
				zoom_y=endZoomY;
			}else{
				tmpZoomX+=diffZoomX;
				tmpZoomY+=diffZoomY;
				zoom_x=tmpZoomX;
				zoom_y=tmpZoomY;
			}
		}
	}
	
	public abstract void Dispose();

}
