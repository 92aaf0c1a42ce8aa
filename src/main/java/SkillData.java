public final class SkillData
{

    /**
     * The five per-skill arrays are parallel, indexed 0 to 9 by the numbers used in classSkills.
     */
    public final static String[] skillNames = {
		"复      生  5", "死 亡 救 赎 10",
		"邪      火  5", "黑 暗 之 雷 10",
		"祝      福  5", "光 之 祝 福 10",
		"神       火 5", "圣 光 降 临 10",
		"暗 黑 复 生  5", "邪 灵 复 活 10"
    };
    public final static byte[] skillRanges = {
		2, 3, 2, 3, 1, 1, 2, 3, 1, 1
    };
    public final static byte[] skillMpCosts = {
		5, 15, 5, 15, 5, 15, 5, 15, 5, 15
    };
    /**
     * Positive values go with the two type 0 skills, negative ones with type 1.
     */
    public final static int[] skillValues = {
		100, 500, -100, -200, -100, 
		-200, -100, -200, -150, -300
    };
    public final static int[] skillTypes = {
		0, 0,
        1, 1,
        1, 1,
        1, 1,
        1, 1
    };
    // 每组技能在skillNames中的索引，以-1结尾
    public static byte[][] classSkills = {
		{8, 9, -1},
        {0, 1, 2, 3, -1},
        {4, 5, -1},
        {6, 7, -1}
    };
    /**
     * Each row has one entry per skill in the classSkills row of the same index, before its -1:
     * 2, 4, 2 and 2.
     */
    public static int[][] skillMinLevels = {
		{1,5},
        {1,5,1,5},
        {1,5},
        {1,5}
    };
    public static byte selectedSkill = 0;

    static {
        // 未被引用的数据
        int[] rtt = {
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0
        };
    }
}
