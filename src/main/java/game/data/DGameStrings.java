/*
 * Keeps the game's string slots in a growable array and writes or reads them as an int32 count
 * followed by each string.
 */
package game.data;

import java.util.Arrays;
import java.util.List;

import main.rbrs.OWRFile;

/**
 * Game strings by index; a string never set reads "".
 */
public class DGameStrings {
	private String[]values=new String[0];
	public String GetString(int index)
	{
		if(index>=values.length || values[index]==null)
			return "";
		return values[index];
	}
	public void SetString(int index,String value)
	{
		if(index>=values.length)
			values=Arrays.copyOf(values,index+1);
		values[index]=value;
	}
	/**
	 * An int32 count, then the strings.
	 */
	public void SaveData(List<Byte>buffer)
	{
		OWRFile.writeInt(values.length, buffer);
		for(int i=0;i<values.length;i++)
			OWRFile.writeString(GetString(i), buffer);
	}
	public void LoadData(OWRFile read)
	{
		// Loading replaces the whole array, dropping slots set earlier.
		values=new String[read.read_int32()];
		for(int i=0;i<values.length;i++)
			values[i]=read.read_string();
	}
}
