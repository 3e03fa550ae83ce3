package game.canvas;

import game.data.DButton;
import game.data.DButtonIndex;

import main.rbrs.OButton;
import main.rbrs.TempVar;

/*
 * 图片按钮选项
 * */
public class CButtonChoice extends CChoiceBase {


	/**
	 * 初始化选项
	 */
	@Override
	public void SetupChoice(DButtonIndex[] list)
	{
		//创建选项
		if(list!=null&&list.length>0)
		{
			int index=0;
			for(DButtonIndex db:list)
			{
				// A null Buttons entry is skipped without taking an index, so indexes stay packed
				// over the buttons actually created.
				DButton data=TempVar.data.System.Buttons[db.index];
				if(data!=null)
				{
					OButton b=new OButton(data.image01+"",data.image02+"");
					b.index=index;
					b.SetX(db.x);
					b.SetY(db.y);
					b.SetZ(index*10+3010);
					b.SetVisible(true);
					// Inserting at the front means usedList holds the buttons in reverse of the
					// input order; index still follows the order of the entries that had data.
					usedList.add(0,b);
					index++;
				}
			}
			waiting=true;
		}
		

	}

	@Override
	public void Update() {
		// 更新控件
		if (waiting) {
			for (OButton b : usedList) {
				if (b != null) {
					if (b.IsClick()) {
						// In two-tap mode the first click only marks the button as moved and
						// clears that mark on every other button; a second click on the same
						// button picks it.
						if (!TempVar.IsButtonTwice) {
							TempVar.data.System.SEClick.Play();
							choiceIndex = b.index;
							CloseChoice();
							return;
						} else {
							if (b.isMoved) {
								TempVar.data.System.SEClick.Play();
								choiceIndex = b.index;
								CloseChoice();
								return;
							} else {
								b.isMoved = true;
								for (OButton bt : usedList) {
									if (bt != b) {
										bt.isMoved = false;
									}
								}
							}

						}

					}
					b.update();
				}
			}

		}
	}

}
