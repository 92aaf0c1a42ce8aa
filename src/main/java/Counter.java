public final class Counter
{
    public int count;
    public int interval;
    public Unit listener;
    
    /**
     * Starts at count 0 with interval 500 and no listener.
     */
    public Counter() {
        this.count = 0;
        this.interval = 500;
        this.listener = null;
    }
}
