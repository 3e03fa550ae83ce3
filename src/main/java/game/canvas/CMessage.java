/*
 * Drives a dialogue box. The constructor lays out the background, text, name and face sprites from
 * the message-box data, Talk loads one message's arguments, and repeated update calls reveal the
 * text a glyph at a time. Before drawing, Refresh turns escape sequences into single control
 * characters (codes 200 to 212), which UpdateMessage takes off the front of ShowingText to apply
 * waits, colours, speed, variable text, line breaks and page scrolls. The pause, autoLinepause and
 * WaitPress fields decide whether a frame waits for input instead of drawing. Talk positions the
 * face relative to TalkWin, so it calls SetMessagePosition before placing the face.
 */
package game.canvas;

import android.graphics.Bitmap;

import game.data.DMessageBox;

import java.util.regex.Pattern;

import main.rbrs.OBitmap;
import main.rbrs.OColor;
import main.rbrs.OFont;
import main.rbrs.OInput;
import main.rbrs.OSprite;
import main.rbrs.OViewport;
import main.rbrs.TempVar;

public class CMessage {
	//对话窗口对象
	private OSprite TalkWin;
	//消息内容创建对象
	private OSprite TalkMsg;
	//文字显示范围
	private OViewport MsgViewport;
	//显示文字
	private String ShowingText;
	//显示文字颜色
	private OColor color;
	//名字显示对象
	private OSprite NameWin;
	//名字创建对象
	private OSprite NameMsg;
	//框内头像边框
	private OSprite FaceBorder;
	//头像显示对象
	private OSprite Face;

	//是否自动换行
	private boolean AutoNewLine = !TempVar.IsUserBitmapFont;
	//字体缩放倍率
	private float FontZoom = 1.2f;
	//对话框数据
	private DMessageBox data = TempVar.data.System.MessageBox;
	
	//已绘制内容高度
	private int DrawHeight;
	//消息内容,初始为空
	private String MessageText;
	//对话框是否显示
	private boolean MessageShowing;
	//显示坐标
	private int DrawX, DrawY;
	//头像占用的横向偏移
	private int FaceOfsX;
	//显示的行
	private int NowLine;
	//行间距
	private int LineSpace;
	//行高
	private int LineHeight;
	//最多行
	private int MaxLine;
	//显示速度
	private int DrawSpeed;
	//显示等待时间
	private int DrawWait;
	//自动换页时间
	private int AutoWaitCount;
	//自动换行判断
	private boolean autoLinepause;
	//暂停等待点击
	private boolean pause;
	//翻页判断
	private boolean WaitPress;
	//显示方式判断
	private boolean FastShowText;
	//弹起提示
	private boolean isTouchUp;
	//更新行
	private int updateLine;
	//对话框临时显示
	private boolean TempBackV, TempDrawV, TempNamewV,
			TempNamedV, TempFaceV, TempFacebV;

	//对话参数
	public String[] Args;

	public CMessage() {
		TalkWin = new OSprite();
		TalkWin.SetBitmap(OBitmap.LoadBitmap("Graphics/UI/"
				+ data.Talk.backImage));
		// Anchors the box so its bottom edge sits data.Talk.backY pixels above the bottom of the
		// screen.
		TalkWin.SetXY(data.Talk.backX, TempVar.GameHeight
				- (data.Talk.backY + TalkWin.height));
		TalkWin.visible = false;
		// With auto-wrap on and a box taller than GameHeight-150, the text canvas and viewport are
		// made 1.5 times the game height so scrolled pages have room: GameHeight 480 and a box 400
		// high (over 330) give a 720-pixel canvas.
		boolean isTwoHeight = (AutoNewLine && TalkWin.height > TempVar.GameHeight - 150)
				? true
				: false;
		MsgViewport = new OViewport(0, 0, TempVar.GameWidth,
				(int) (isTwoHeight ? TempVar.GameHeight * 1.5
						: TempVar.GameHeight));
		TalkMsg = new OSprite(MsgViewport);
		TalkMsg.SetBitmap(Bitmap.createBitmap(TempVar.GameWidth,
				(int) (isTwoHeight ? TempVar.GameHeight * 1.5
						: TempVar.GameHeight), Bitmap.Config.ARGB_4444));
		// TalkMsg draws at 0,0 inside this viewport, so page scrolling moves TalkMsg.y while the
		// viewport stays on the box.
		MsgViewport.x = TalkWin.x + data.Talk.textX;
		MsgViewport.y = TalkWin.y + data.Talk.textY;
		TalkMsg.paint.setTextSize(TempVar.data.System.FontSize * FontZoom);
		TalkMsg.visible = false;
		// LineHeight is measured from "|" with the zoomed paint for the system font, or with the
		// bitmap font otherwise; LineSpace is 1.5 times it, e.g. 20 gives 30.
		LineHeight = AutoNewLine ? OFont.GetHeight("|", TalkMsg.paint)
				: TempVar.gm.font.GetHeight("|");
		LineSpace = (int) (LineHeight * 1.5);
		NameWin = new OSprite();
		NameWin.SetBitmap(OBitmap.LoadBitmap("Graphics/UI/"
				+ data.Name.backImage));
		NameWin.SetXY(TalkWin.x + data.Name.backX, TalkWin.y + data.Name.backY);
		NameWin.visible = false;
		NameMsg = new OSprite();
		NameMsg.SetBitmap(Bitmap.createBitmap(NameWin.width, NameWin.height,
				Bitmap.Config.ARGB_4444));
		NameMsg.SetXY(NameWin.x + data.Name.textX, NameWin.y + data.Name.textY);
		NameMsg.visible = false;
		// FaceBorder exists only when the face sits inside the box; other methods check it for
		// null before use.
		if (data.FaceInMessageBox()) {
			FaceBorder = new OSprite();
			FaceBorder.SetBitmap(OBitmap.LoadBitmap("Graphics/UI/"
					+ data.Talk.FaceBorderImage));
			FaceBorder.visible = false;
		}
		Face = new OSprite();
		Face.visible = false;
		// Both strings start empty so the length checks in IsShowing and IsShow work before the
		// first Talk.
		ShowingText = MessageText = "";
		NowLine = 0;
		color = TempVar.data.System.FontTalkColor;
	}

	/**
	 * Sets every layer to the same visibility and overrides the per-message choices Talk made,
	 * such as a hidden name plate.
	 */
	public void visible(boolean show) {
		TalkWin.visible = show;
		TalkMsg.visible = show;
		NameWin.visible = show;
		NameMsg.visible = show;
		Face.visible = show;
		if (FaceBorder != null)
			FaceBorder.visible = show;
	}

	/**
	 * Restores the flags saved by MsgboxFadeOut; called without a prior fade-out, it applies the
	 * default false values and hides everything.
	 */
	public void MsgboxFadeIn() {
		TalkWin.visible = TempBackV;
		TalkMsg.visible = TempDrawV;
		NameWin.visible = TempNamewV;
		NameMsg.visible = TempNamedV;
		Face.visible = TempFaceV;
		if (FaceBorder != null)
			FaceBorder.visible = TempFacebV;
	}

	public void MsgboxFadeOut() {
		TempBackV = TalkWin.visible;
		TempDrawV = TalkMsg.visible;
		TempNamewV = NameWin.visible;
		TempNamedV = NameMsg.visible;
		TempFaceV = Face.visible;
		if (FaceBorder != null)
			TempFacebV = FaceBorder.visible;
		TalkWin.visible = false;
		TalkMsg.visible = false;
		NameWin.visible = false;
		NameMsg.visible = false;
		Face.visible = false;
		if (FaceBorder != null)
			FaceBorder.visible = false;
	}

	public void MsgboxClear() {
		NameMsg.Clear();
		TalkMsg.Clear();
	}

	/**
	 * Stays true while glyphs are still queued, even after MessageShowing is cleared;
	 * TerminateMessage resets both.
	 */
	public boolean IsShowing() {
		return MessageShowing || ShowingText.length() > 0;
	}

	public boolean IsShow() {
		return TalkWin.visible || MessageText.length() > 0;
	}

	/**
	 * Checks only the visibility of the text and name layers, not the strings.
	 */
	public boolean MessageTextIsNull() {
		return !TalkMsg.visible && !NameMsg.visible;
	}

	public int GetHeight() {
		return TalkWin.height;
	}

	/**
	 * Position 0 puts the box backY from the top, 1 centres it (GameHeight 480 and a box 160 high
	 * give y 160), and 2 puts it backY from the bottom; any other value keeps the old y.
	 */
	public void SetMessagePosition(int pos) {
		TalkWin.x = data.Talk.backX;
		switch (pos) {
		case 0:
			TalkWin.y = data.Talk.backY;
			break;
		case 1:
			if (!TempVar.IsUserBitmapFont) {
				TalkWin.y = (int) ((TempVar.GameHeight - TalkWin.height) * 0.5);
			} else {
				TalkWin.y = (int) ((TempVar.GameHeight - TalkWin.height) * 0.5);
			}
			break;
		case 2:
			TalkWin.y = TempVar.GameHeight
					- (data.Talk.backY + TalkWin.height);
			break;
		}
		// Every dependent sprite is moved to follow the box's new position.
		MsgViewport.x = TalkWin.x + data.Talk.textX;
		MsgViewport.y = TalkWin.y + data.Talk.textY;
		NameWin.SetXY(TalkWin.x + data.Name.backX, TalkWin.y + data.Name.backY);
		// A centred name is offset down by half the gap between the plate height and the height of
		// "a".
		if (data.Name.isCenter) {
			if (!TempVar.IsUserBitmapFont) {
				NameMsg.SetXY(NameWin.x, NameWin.y
						+ (NameWin.CHeight - OFont.GetHeight("a",
								NameWin.paint))
								/ 2);
			} else {
				NameMsg.SetXY(NameWin.x, NameWin.y);
			}
		} else
			NameMsg.SetXY(NameWin.x + data.Name.textX, NameWin.y
					+ data.Name.textY);
		// Only y is set here; Talk sets x once it knows which side the face is on.
		if (FaceBorder != null)
			FaceBorder.y = TalkWin.y + data.Talk.FaceBorderY;
	}

	/**
	 * Reads args as: 0 name, 1 name colour, 2 text, 3 face file, 4 side ("0" is left), 5 box
	 * position, 7 "1" to show the window; showUpdate becomes FastShowText, which lets
	 * UpdateMessage run past a \= pause.
	 */
	public void Talk(String[] args, boolean showUpdate) {
		Args = args.clone();
		FastShowText = showUpdate;
		// Integer.valueOf throws NumberFormatException if args[5] is not a number.
		SetMessagePosition(Integer.valueOf(args[5]));
		DrawSpeed = 0;
		TalkWin.visible = args[7].equals("1");
		NameWin.visible = args[7].equals("1") && args[0].length() > 0;
		TalkMsg.visible = args[2].length() > 0;
		if (DrawHeight > 0)
			DrawHeight = 0;
		NameMsg.visible = args[0].length() > 0;
		if (NameMsg.visible) {
			NameMsg.Clear();
			TempVar.system.replay.Add(args[0]);
			if (data.Name.isCenter) {
				// Centres the name horizontally: a 200-pixel plate and a 60-pixel name give x 70.
				int w = TempVar.gm.font.GetWidth(args[0]);
				int h = TempVar.gm.font.GetHeight(args[0]);
				NameMsg.DrawText(args[0], (NameMsg.width - w) / 2,
						AutoNewLine ? -3 : (NameMsg.height - h) / 2,
						new OColor(args[1]));
			} else
				NameMsg.DrawText(args[0], 0, 0, new OColor(args[1]));
		}
		// Only face style 0 on the left shifts the text right, by the face width, because there
		// the face lies inside the text area.
		FaceOfsX = 0;
		Face.visible = TalkMsg.visible && args[3].length() > 0;
		if (FaceBorder != null)
			FaceBorder.visible = Face.visible;
		if (Face.visible) {
			// The old face bitmap is freed before the next one is loaded.
			Face.DisposeBitmap();
			Face.SetBitmap(OBitmap.LoadBitmap("Graphics/Face/" + args[3]));
			if (args[4].equals("0")) {
				switch (data.FaceStyle) {
				case 0:
					FaceOfsX = Face.width;
					Face.x = TalkWin.x;
					Face.y = TalkWin.y + TalkWin.height - Face.height;
					break;
				case 1:
					FaceBorder.x = TalkWin.x + data.Talk.FaceBorderX;
					Face.x = FaceBorder.x;
					Face.y = FaceBorder.y + FaceBorder.height - Face.height;
					FaceOfsX = 0;
					break;
				case 2:
					FaceOfsX = 0;
					Face.x = TalkWin.x;
					Face.y = TalkWin.y - Face.height;
					break;
				}
			} else {
				FaceOfsX = 0;
				switch (data.FaceStyle) {
				case 0:
					Face.x = TalkWin.x + TalkWin.width - Face.width;
					Face.y = TalkWin.y + TalkWin.height - Face.height;
					break;
				case 1:
					FaceBorder.x = TalkWin.x + TalkWin.width
							- (FaceBorder.width + data.Talk.FaceBorderX);
					Face.x = FaceBorder.x;
					Face.y = FaceBorder.y + FaceBorder.height - Face.height;
					break;
				case 2:
					Face.x = TalkWin.x + TalkWin.width - Face.width;
					Face.y = TalkWin.y - Face.height;
					break;
				}
			}
		}
		// The raw text waits in MessageText until UpdateMessage reaches Refresh, which converts it
		// into ShowingText.
		MessageText = args[2];
		MessageShowing = true;
		// a text ended by \> leaves the box waiting; the new text does not wait for that tap
		WaitPress = false;
		UpdateMessage(FastShowText);
	}

	/**
	 * Stacking order from bottom to top is box, text, face, border, name plate, name text, so the
	 * face covers the text.
	 */
	public void SetLevel(int z) {
		TalkWin.SetLevel(z);
		MsgViewport.SetLevel(z + 1);
		NameWin.SetLevel(z + 20);
		NameMsg.SetLevel(z + 21);
		Face.SetLevel(z + 10);
		if (FaceBorder != null)
			FaceBorder.SetLevel(z + 11);
	}

	public void Dispose() {
		Face.Dispose();
		if (FaceBorder != null)
			FaceBorder.Dispose();
		MsgViewport.Dispose();
		TalkWin.Dispose();
		TalkMsg.Dispose();
		NameMsg.Dispose();
		NameWin.Dispose();
	}

	public void update() {
		UpdateMessage(FastShowText);
	}
	
	/**
	 * Empties the queued and pending text but leaves the sprites visible.
	 */
	public void TerminateMessage() {
		MessageText = ShowingText =  "";
		MessageShowing = false;
		DrawWait = 0;
		WaitPress = false;
	}
	/**
	 * A long press or quick-run mode ignores draw waits and \= pauses.
	 */
	public boolean IsSpeedread(){
		return OInput.OnTouchLong || TempVar.system.quickRun;
	}
	public boolean IsNextMessage(){
		return OInput.OnTouchClick();
	}
	public boolean IsAutoNext(){
		return TempVar.system.autoRun;
	}
	/**
	 * Runs once per frame. A \= pause waits for a tap; while the canvas slides nothing else
	 * happens; a scroll pause triggers the slide; after the text ends it waits for a tap or the
	 * auto timer; otherwise it draws.
	 */
	public void UpdateMessage(boolean fastShow) {
		if (pause && !fastShow && !IsSpeedread()) {
			if (IsNextMessage()) {
				pause = false;
			}
		} else if (!TalkMsg.IsSliding()) {
			if (autoLinepause && !IsSpeedread()) {
				// While isTouchUp is still true (Refresh sets it), the scroll waits for a tap;
				// once that tap clears it, later scroll pauses in the same message slide on the
				// next frame without input.
				if (IsNextMessage() || !isTouchUp) {
					if(isTouchUp){
						isTouchUp = false;
					}
					MsgCanvasUp();
					autoLinepause = false;
				}
				return;
			}
			// With auto mode the box closes after AutoWaitCount reaches zero; a tap or speed-read
			// closes it when no text remains, and both reset the draw position.
			if (WaitPress) {
				if (AutoWaitCount > 0)
					AutoWaitCount--;
				if (IsAutoNext() && AutoWaitCount == 0 && ShowingText.length() <= 0) {
					TerminateMessage();
					DrawX = 0;
					DrawY = 0;
					WaitPress = false;
				}
				if (IsSpeedread() || IsNextMessage()) {
					if (ShowingText.length() <= 0) {
						TerminateMessage();
					}
					DrawX = 0;
					DrawY = 0;
					WaitPress = false;
				}
			} else {
				boolean DirectShow = true;
				if(IsSpeedread()){
					DirectShow = false;
					DrawSpeed = 0;
					DrawWait = 0;
				}
				if (ShowingText.length() > 0) {
					// TextNotSkip makes the loop stop after one drawn glyph; a tap this frame
					// clears it, and the rest is drawn until the text ends or a control code
					// breaks out.
					boolean TextNotSkip = (DirectShow || IsSpeedread()) ? true
							:  false;
					if (IsNextMessage()) {
						TextNotSkip = false;
						DrawSpeed = 0;
						DrawWait = 0;
					}
					// DrawWait counts frames to skip before the next glyph; speed-read ignores it.
					if (DrawWait > 0 && !IsSpeedread()) {
						DrawWait--;
						return;
					}
					// Control codes do not end the pass, except 206, 207, 211 and a wrap that
					// needs a new page.
					while (ShowingText.length() > 0) {
						String smin = ShowingText.substring(0, 1);
						ShowingText = ShowingText
								.substring(1, ShowingText.length());
						char c = smin.toCharArray()[0];
						// With the box hidden, lines step 4/5 of LineSpace using integer math (30
						// gives 24); once NowLine reaches MaxLine with auto-wrap on, a 211 is
						// inserted so the page scrolls.
						if (c == 200) {
							DrawX = 0;
							if (!TalkWin.visible) {
								DrawY += LineSpace / 5 * 4;
							} else
								DrawY += LineSpace;
							NowLine++;
							if (AutoNewLine && TalkWin.visible
									&& NowLine >= MaxLine)
								ShowingText = CharToAScII(211) + ShowingText;
						} else if (c == 201) {
							// TextToTemp removes the "[n]" that follows the marker and adds n
							// frames of wait.
							DrawWait += Integer.valueOf(TextToTemp("[", "]",
									"\\[([0-9| ]+)]"));
						} else if (c == 202) {
							// Three numbers separated by commas, either half-width or full-width,
							// give the new text colour.
							color = new OColor(TextToTemp(
									"[",
									"]",
									"\\[([0-9| ]+[，,][0-9| ]+[，,][0-9| ]+)]"));
						} else if (c == 203) {
							// The speed value is added to DrawWait after every pass, so a larger
							// number is slower.
							DrawSpeed = Integer.valueOf(TextToTemp("[", "]",
									"\\[([0-9| ]+)]"));
						} else if (c == 204) {
							DrawWait += 10;
						} else if (c == 205) {
							DrawWait += 5;
						} else if (c == 206) {
							// Ending the text early leads to the end-of-text check below setting
							// WaitPress, so the box still waits for a tap.
							TerminateMessage();
							break;
						} else if (c == 207) {
							if (IsSpeedread())
								continue;
							pause = true;
							break;
						} else if (c == 208) {
							// Codes 208 and 209 put the value of variable n (1-based) in front of
							// the remaining text, so it is drawn like ordinary glyphs.
							int index = Integer.valueOf(TextToTemp("[", "]",
									"\\[([0-9| ]+)]"));
							ShowingText = TempVar.system.vars.GetVar(index - 1)
									+ ShowingText;
						} else if (c == 209) {
							int index = Integer.valueOf(TextToTemp("[", "]",
									"\\[([0-9| ]+)]"));
							ShowingText = TempVar.system.varsEx
									.GetVar(index - 1) + ShowingText;
						} else if (c == 210) {
							int index = Integer.valueOf(TextToTemp("[", "]",
									"\\[([0-9| ]+)]"));
							// The stored string n is expanded through MadeString starting at depth
							// 0; code 210 means backslashes in it become slashes.
							ShowingText = MadeString(
									TempVar.system.string.GetString(index - 1),
									0,210)
									+ ShowingText;
						} else if (c == 211) {
							// updateLine counts scrolls, so MsgCanvasUp slides to
							// -(LineSpace*updateLine): the second pause with LineSpace 30 targets
							// y -60.
							if (!TalkWin.visible)
								continue;
							updateLine += 1;
							autoLinepause = true;
							break;
						} else if (c == 212) {
							// Code 212 comes from a doubled \N; it starts a new line and adds a
							// page scroll once DrawY reaches the box height.
							DrawX = 0;
							DrawY += LineSpace;
							NowLine++;
							if (AutoNewLine && TalkWin.visible
									&& DrawY >= TalkWin.height)
								ShowingText = CharToAScII(211) + ShowingText;
						} else {
							int w;
							if(!TempVar.IsUserBitmapFont){
								// With the system font a space counts double, or four times when
								// the box x is negative: a 5-pixel space becomes 10 or 20.
								w = OFont.GetWidth(smin, TalkMsg.paint);
								w += smin.equals(" ") && TalkWin.x < 0?w:0;
								w += smin.equals(" ")?w:0;
							}else w= TempVar.gm.font.GetWidth(smin);
							// TalkWin.x cancels, so the limit is the box width minus twice textX
							// (600 and 20 give 560); the listed full-width punctuation never
							// wraps, which keeps it off the start of a line.
							if (AutoNewLine
									&& TalkWin.visible
									&& FaceOfsX
											+ DrawX
											+ w > TalkWin.x + TalkWin.width
											- (TalkWin.x + data.Talk.textX * 2)
									&& !Pattern
											.matches(
													"，|。|！|、|…|（|）|《|》|？",
													smin)) {
								DrawX = 0;
								DrawY += LineSpace;
								NowLine++;
								// If the next line would fall within two line heights of the box
								// bottom, the glyph goes back behind a 211 so the page scrolls
								// first: a box 200 high, LineHeight 20 and DrawY 140 give 170 >
								// 160.
								if (DrawY + LineSpace > TalkWin.height
										- (LineHeight * 2)) {
									ShowingText = CharToAScII(211) + smin
											+ ShowingText;
									break;
								}
							}
							TalkMsg.DrawText(smin, FaceOfsX + DrawX, DrawY,
									color);
							DrawX += w;
							DrawHeight = DrawY + LineHeight;	
							if (!TextNotSkip)continue;
							break;
						}
					}
					DrawWait += DrawSpeed;
					// Empty text means the message is fully shown; auto mode then waits 60 frames
					// before closing.
					if (ShowingText.length() <= 0) {
						ShowingText = "";
						WaitPress = true;
						if (IsAutoNext()) {
							AutoWaitCount = 60;
						}
					}
				}
				// A message from Talk is converted only here, after this frame's queued text has
				// been handled.
				if (MessageText.length() > 0) {
					MessageShowing = true;
					Refresh();
				}
			}
		}
	}

	/**
	 * Resets the draw state and scroll count, logs the raw text to replay, then converts it;
	 * ReMakerNn must run before TextAnalysis because it works on the raw \N sequences.
	 */
	private void Refresh() {
		DrawX = 0;
		DrawY = 0;
		DrawWait = 0;
		NowLine = 0;
		TalkMsg.y = 0;
		WaitPress = false;
		ShowingText = "";
		updateLine = 0;
		TalkMsg.Clear();
		isTouchUp = true;
		color = TempVar.data.System.FontTalkColor;
		TempVar.system.replay.Add(MessageText);
		TempVar.system.replay.Add(" ");
		ShowingText = new String(MessageText);
		if (AutoNewLine)
			ShowingText = ReMakerNn(ShowingText);
		ShowingText = TextAnalysis(ShowingText);
		MessageText = "";
	}

	/**
	 * A hidden box uses the base font size and leaves the text unchanged. A visible box uses the
	 * zoomed size, turns \N\N into \M, and removes single \N so auto-wrap sets the lines. MaxLine
	 * is the piece count minus one, but at least 2: four pieces give 3, one piece gives 2.
	 */
	private String ReMakerNn(String str) {
		String nowString;
		if (!TalkWin.visible) {
			TalkMsg.paint.setTextSize(TempVar.data.System.FontSize);
			nowString = new String(str);
		} else {
			TalkMsg.paint.setTextSize(TempVar.data.System.FontSize * FontZoom);
			nowString = new String(str.replaceAll("\\\\[Nn]\\\\[Nn]", "\\\\m"));
			String[] s = nowString.split("\\\\[Nn]");
			if (s.length > 0) {
				MaxLine = s.length > 2 ? s.length - 1 : 2;
				nowString = "";
				for (int i = 0; i < s.length - 1; i++) {
					nowString += s[i];
				}
				return nowString += s[s.length - 1];
			} else
				return nowString;
		}
		return nowString;
	}
	private void MsgCanvasUp() {
		 TalkMsg.SlideTo(TalkMsg.x, -(LineSpace * updateLine), 5);
	}
	private static String CharToAScII(int num) {
		return String.valueOf((char) num);
	}

	//将转义指令替换为内部控制字符
	public static String TextAnalysis(String str) {
		// Bracketed codes keep their "[args]" after the marker for TextToTemp, so "\W[30]" becomes
		// marker 201 followed by "[30]"; "|n", which MadeString produces, is also turned into 200.
		String s = new String(str);
		s = s.replaceAll("\\\\[Nn]", CharToAScII(200));
		s = s.replaceAll("\\|[Nn]", CharToAScII(200));
		s = s.replaceAll("\\\\[Mm]", CharToAScII(212));
		s = s.replaceAll("\\\\[Ww]\\[([0-9| ]+)]", CharToAScII(201) + "[$1]");
		s = s.replaceAll("\\\\[Cc]\\[([0-9| ]+[，,][0-9| ]+[，,][0-9| ]+)]",
				CharToAScII(202) + "[$1]");
		s = s.replaceAll("\\\\[Ss]\\[([0-9| ]+)]", CharToAScII(203) + "[$1]");
		s = s.replaceAll("\\\\\\|", CharToAScII(204));
		s = s.replaceAll("\\\\\\.", CharToAScII(205));
		s = s.replaceAll("\\\\\\>", CharToAScII(206));
		s = s.replaceAll("\\\\\\=", CharToAScII(207));
		s = s.replaceAll("\\\\[Vv]\\[([0-9| ]+)]", CharToAScII(208) + "[$1]");
		s = s.replaceAll("\\\\[Xx]\\[([0-9| ]+)]", CharToAScII(209) + "[$1]");
		s = s.replaceAll("\\\\[Tt]\\[([0-9| ]+)]", CharToAScII(210) + "[$1]");
		s = s.replaceAll("\\\\[Ll]", CharToAScII(211));
		return s;
	}

	/**
	 * Strips the same codes without markers for plain-text use; \M and \L are left in place.
	 */
	public static String TextAnalysisNull(String str) {
		String s = new String(str);
		s = s.replaceAll("\\\\[Nn]", "");
		s = s.replaceAll("\\\\[Ww]\\[([0-9| ]+)]", "");
		s = s.replaceAll("\\\\[Cc]\\[([0-9| ]+[，,][0-9| ]+[，,][0-9| ]+)]", "");
		s = s.replaceAll("\\\\[Ss]\\[([0-9| ]+)]", "");
		s = s.replaceAll("\\\\\\|", "");
		s = s.replaceAll("\\\\\\.", "");
		s = s.replaceAll("\\\\\\>", "");
		s = s.replaceAll("\\\\\\=", "");
		s = s.replaceAll("\\\\[Vv]\\[([0-9| ]+)]", "");
		s = s.replaceAll("\\\\[Xx]\\[([0-9| ]+)]", "");
		s = s.replaceAll("\\\\[Tt]\\[([0-9| ]+)]", "");
		return s;
	}

	/**
	 * Resolves a stored string, recursing into nested \T references until depth reaches 20, where
	 * the result is empty. Line breaks become "|n", variables are inserted, and for a colour code
	 * only the captured numbers are kept.
	 */
	public static String MadeString(String str, int index, int code) {
		index += 1;
		String end = "";
		if (index < 20) {
			String s = TextAnalysis(str);
			while (s.length() > 0) {
				String smin = s.substring(0, 1);
				s = s.substring(1, s.length());
				char c = smin.toCharArray()[0];
				if (c == 200) {
					end += "|n" ;
				} else if (c == 202) {
					String[] s1 = TextToTemp(s, "[", "]",
							"\\[([0-9| ]+[，,][0-9| ]+[，,][0-9| ]+)]");
					s = s1[1];
					end += s1[0];
				} else if (c == 208) {
					String[] s1 = TextToTemp(s, "[", "]", "\\[([0-9| ]+)]");
					s = s1[1];
					int i = Integer.valueOf(s1[0]);
					end += TempVar.system.vars.GetVar(i - 1);
				} else if (c == 209) {
					String[] s1 = TextToTemp(s, "[", "]", "\\[([0-9| ]+)]");
					s = s1[1];
					int i = Integer.valueOf(s1[0]);
					end += TempVar.system.varsEx.GetVar(i - 1);
				} else if (c == 210) {
					String[] s1 = TextToTemp(s, "[", "]", "\\[([0-9| ]+)]");
					s = s1[1];
					int i = Integer.valueOf(s1[0]);
					end += MadeString(TempVar.system.string.GetString(i - 1),
							index,code);
				} else
					end += smin;
			}	
			if(code != 215)
				end = end.replace('\\', '/');
		}
		return end;
	}

	/**
	 * Assumes the bracket starts ShowingText, right after the marker: "[30]abc" returns "30" and
	 * leaves "abc", with spaces removed and full-width commas made ASCII.
	 */
	public String TextToTemp(String s, String e, String rex) {
		String tmp = ShowingText.substring(
				ShowingText.indexOf(s) + 1,
				ShowingText.indexOf(e));
		ShowingText = ShowingText.substring(tmp.length() + s.length()
				+ e.length(), ShowingText.length());
		return tmp.replaceAll(rex, "$1").replaceAll(" ", "").replaceAll("，", ",");
	}

	/**
	 * Works like the instance version on a given string, returning the value and the rest without
	 * normalising spaces or commas.
	 */
	public static String[] TextToTemp(String str, String s, String e, String rex) {
		String tmp = str
				.substring(str.indexOf(s) + 1, str.indexOf(e));
		String s1 = str.substring(tmp.length() + s.length()
				+ e.length(), str.length());
		return new String[] {
				tmp.replaceAll(rex, "$1"),s1 };
	}
}
