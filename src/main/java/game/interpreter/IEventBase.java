package game.interpreter;

/**
 * One running event of a story. IMain calls Init once (true stops the interpreter for this
 * frame), then Update each frame until IsFinish.
 */
public abstract class IEventBase {
	public abstract boolean Init();
	public void Update()
	{
	}
	/**
	 * Done at once by default, so an event that does not override this ends right after Init.
	 */
	public boolean Finish()
	{
		return true;
	}
	public boolean IsFinish()
	{
		return Finish();
	}
}
