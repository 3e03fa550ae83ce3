/*
 * Writes a name and two integers with OWRFile, and the constructor reads them back from a given
 * path in the same order.
 */
package game.canvas;

import java.util.ArrayList;
import java.util.List;

import main.box.data.DRemberValue;
import main.rbrs.OWRFile;

public class test {

	String name;
	int age;
	int height;
	public void WriteData()
	{
		List<Byte> list=new ArrayList<>();
		OWRFile.writeString(name, list);
		OWRFile.writeInt(age, list);
		OWRFile.writeInt(height, list);
		// The output always goes to the fixed name "we" under PathBase, not to the path the
		// constructor read.
		OWRFile.writeFile(DRemberValue.PathBase+"we", list);
	}
	public  test(String path)
	{
		
		OWRFile read=new OWRFile(path);
		name=read.read_string();
		age=read.read_int32();
		height=read.read_int32();
		read.close_read();
	}
	

}
