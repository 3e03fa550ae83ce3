/*
 * Holds one story command (code, indent, arguments), read from a stream in that order or built
 * directly from given values.
 */
package game.data;

import main.rbrs.OWRFile;

public class DEvent {
	public int Code;
	public int Indent;
	public int Argc;
	public String[]Argv;
	public DEvent(OWRFile read)
	{
		Code=read.read_int32();
		Indent=read.read_int32();
		Argc=read.read_int32();
		Argv=new String[Argc];
		for(int i=0;i<Argc;i++)
		{
			Argv[i]=read.read_string();
			// Only codes outside these three get their backslashes turned into forward slashes.
			if(Code!=100 && Code!=215 && Code!=107)//100==Text,215==String,107=解释
				Argv[i]=Argv[i].replace('\\','/');
		}
	}
	public DEvent(int make_code,int make_indent,int make_argc,String[]make_args)
	{
		Code=make_code;
		Indent=make_indent;
		Argc=make_argc;
		Argv=make_args;
	}
}
