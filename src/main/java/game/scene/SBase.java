package game.scene;

/**
 * A scene; TempVar.scene holds the running one, whose update() is called once a frame.
 */
public abstract class SBase {
	/**
	 * Init runs inside the base constructor, before a subclass's own field initializers. A value
	 * Init sets on such a field is overwritten afterwards.
	 */
	public SBase()
	{
		Init();
	}
	/**
	 * Build(obj) takes the scene's arguments before Init runs.
	 */
	public SBase(Object obj)
	{
		// Build runs first, so Init can use what Build stored.
		Build(obj);
		Init();
	}
	public void Build(Object obj)
	{
	}
	public abstract void Init();
	public abstract void update();
	public abstract void dispose();
}
