package game.data;

import java.util.Arrays;
import java.util.List;

import main.rbrs.OWRFile;

/**
 * Game variables by index; a variable never set reads 0.
 */
public class DGameVariables {
	private int[]values=new int[0];
	public int GetVar(int index)
	{
		if(index>=values.length)
			return 0;
		return values[index];
	}
	/**
	 * Grows to index+1 and new slots are 0. For example, index 3 on an empty store gives {0, 0, 0,
	 * value}.
	 */
	public void SetVar(int index,int value)
	{
		if(index>=values.length)
			values=Arrays.copyOf(values,index+1);
		values[index]=value;
	}
	/**
	 * An int32 count, then the values.
	 */
	public void SaveData(List<Byte>buffer)
	{
		OWRFile.writeInt(values.length, buffer);
		for(int i=0;i<values.length;i++)
			OWRFile.writeInt(values[i], buffer);
	}
	public void LoadData(OWRFile read)
	{
		// The saved count sets the length, so reads past it give 0.
		values=new int[read.read_int32()];
		for(int i=0;i<values.length;i++)
			values[i]=read.read_int32();
	}
}
