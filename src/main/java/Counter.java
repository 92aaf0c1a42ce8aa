public final class Counter
{
    public int mark;
    public int steps;
    public Unit occupant;
    
    /**
     * Starts at mark 0 with steps 500 and no occupant.
     */
    public Counter() {
        this.mark = 0;
        this.steps = 500;
        this.occupant = null;
    }
}
