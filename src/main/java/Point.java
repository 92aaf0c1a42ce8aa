/**
 * A pair of ints: screen pixels from GameScreen.cellToScreen, or a cell (column, row) in Unit.target.
 */
public final class Point
{
	public int x;
	public int y;

	public Point(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
