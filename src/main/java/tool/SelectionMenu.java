/*
 * An implicit List built from the given strings and images that adds a confirm OK command and a
 * back BACK command; no CommandListener is set here.
 */
package tool;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class SelectionMenu
extends List
{
	public Command confirmCommand = new Command("确认", Command.OK, 1);
	public Command backCommand = new Command("返回", Command.BACK, 2);
	
	public SelectionMenu(String title, String[] itemStrs, Image[] itemImages)
	{
		super(title, List.IMPLICIT, itemStrs, itemImages);
		addCommand(confirmCommand);
		addCommand(backCommand);
	}
	
}
