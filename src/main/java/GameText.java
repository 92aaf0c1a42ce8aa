/*这里都是文本信息类*/
public final class GameText
{
	//游戏的说明以及游戏规则
    public static String[] helpLines = {
		"游戏描述：", 
		"游戏名称：《邪恶复生》", 
		"当黑暗的势力在地狱里萌动，当",
		"冥王睁开了沉睡千年的双眼，注",
		"定这世界将要再一次被黑暗所笼",
		"罩。而人类还在顽抗着，可是他",
		"们却早已不能阻止这死亡的降临",
		"了。故事就在这里开始了。",
		"游戏规则：", 
		"每场战斗中，玩家必须在规定的",
		"回合内结束战斗，如果死神战死",
		"或是回合用尽而未完成任务，则",
		"表示任务失败，游戏将结束。",
		"操作说明：",
		"移动：",
		"方向键或2、4、6、8键",
		"操作确认：",
		"5、3键和中心键",
		"菜单：",
		"右软键",
		"取消操作：",
		"左软键或1数字键"
    };
    
        //游戏信息
    public static String[] creditLines = {
		"示例星光互动", 
		"娱乐工作室", 
		"Example Studio Ltd.", 
		"www.studio.example", 
		"客服电话及邮箱：", 
		"000-12345678", 
		"support@studio.example", 
		"内容提供：", 
		"示例远景数字", 
		"内容工作室", 
		"更多帮助请访问：", 
		"www.help.example", 
		"游戏版本：Ver1.0"
    };
    
        //角色名称
    public static String[] roleNames = { 
		  "撒那特斯", 	"菲琳",		"维尔",		"道夫",		"拉格",		"艾格",		"",	"",	"",			"人类法师",		"人类战士"
	};
        
    /**
     * roleImages is parallel to roleNames, with 11 entries each, including the three empty names
     * at indexes 6 to 8.
     */
    public static int[] roleImages = {
		      0,  1,   2,   2,   1,   2,   2,   2,   2,    3,    4
	};
    
    	//人物尺寸大小
    public static int roleSizes[][] = {
    		{18, 30}, {18, 30}, {18, 30}, {18, 28}, {18, 28},
    };
    	
    //职业名称及属性
    public static String classNames[] = {"战士", "法师", "卫兵"};
    /**
     * classMoves through classArmor are parallel to classNames: each holds three entries, and
     * index 0, 1 or 2 gives the value for that class.
     */
    public static int classMoves[] = {4, 3, 1};
    public static int classRanges[] = {1, 1, 1};
    /**
     * The entry at index 2 has move 1, range 1 and zero for each of the other stats.
     */
    public static int classMp[] = {20, 50, 0}; 
    public static int classAtk[] = {100, 60, 0}; 
    public static int classDef[] = {100, 60, 0};
    /**
     * classMp, classPower and classArmor hold the same three numbers, 20, 50 and 0, while classAtk
     * and classDef both hold 100, 60 and 0.
     */
    public static int classPower[] =  {20, 50, 0};
    public static int classArmor[] =  {20, 50, 0};

    static {
        // 未被引用的数据
        int[][] layout1 = {{1, 340, -11}, {1, 280, 19}, {1, 300, 89}, {1, 240, 119}, {1, 360, 119}, {1, 340, 209},
                {2, 429, 77}, {2, 249, 167}, {2, 269, 237}, {2, 409, 187}, {3, 365, 31}, {3, 345, 161}};
        int[][] layout2 = {{1, 325, 31}, {1, 225, 121}, {1, 245, 171}, {2, 349, 127}, {2, 129, 177}, {3, 201, 54},
                {3, 301, 144}};
        int[][] layout3 = {{1, 345, 61}, {1, 245, 51}, {1, 205, 131}, {1, 265, 161}, {1, 445, 131}, {2, 109, 87},
                {2, 349, 127}, {3, 301, 104}, {3, 301, 224}};
        int[][] layout4 = {{1, 305, -19}, {1, 245, 131}, {1, 385, 141}, {1, 325, 211}, {2, 149, 147}, {2, 309, 87},
                {3, 241, 94}, {3, 481, 74}};
        int[][] layout5 = {{1, 245, 51}, {1, 185, 161}, {1, 345, 241}, {2, 169, 117}, {2, 249, 157}, {3, 301, 64},
                {3, 241, 214}};
        int[][] layout6 = {{1, 305, 41}, {1, 305, 101}, {1, 225, 121}, {2, 249, 197}, {2, 209, 77}, {3, 361, 94},
                {3, 321, 234}};
    }
}
