package game.canvas;

import game.data.DButtonIndex;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.OButton;
import main.rbrs.TempVar;

/**
 * A set of choice buttons; waiting until one is clicked, then choiceIndex is the chosen button's
 * index.
 */
public abstract class CChoiceBase {
	protected List<OButton> usedList=new ArrayList<OButton>();
	protected boolean waiting=false;
	public int choiceIndex=-1;

	public void SetupChoice(String[] list)
	{
	}
	public void SetupChoice(DButtonIndex[] list)
	{
	}
	/**
	 * Runs once a frame while waiting. A chosen button sets choiceIndex and ends the choice.
	 */
	public void Update()
	{
		if (waiting) {
			for (OButton b : usedList) {
				if (b != null) {
					if (b.IsClick()) {
						// With double tap on, the first click only marks the button.
						if (!TempVar.IsButtonTwice || b.isMoved) {
							TempVar.data.System.SEClick.Play();
							choiceIndex = b.index;
							CloseChoice();
							// CloseChoice empties usedList, so the loop must stop here or its
							// iterator throws on the next step.
							return;
						}
						// Only one button stays marked: the clicked one is set and every other one
						// is cleared.
						b.isMoved = true;
						for (OButton bt : usedList) {
							if (bt != b) {
								bt.isMoved = false;
							}
						}
					}
					b.update();
				}
			}
		}
	}
	/**
	 * Disposes every button. choiceIndex keeps the chosen value; nothing here resets it to -1.
	 */
	public void CloseChoice()
	{
		waiting=false;
		for(OButton b:usedList)
			b.Dispose();
		usedList.clear();
	}
	public boolean IsFinish()
	{
		return !waiting;
	}
	public void Dispose()
	{
		CloseChoice();
	}
}
