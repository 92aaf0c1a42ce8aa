/*
 * Runs a small line-based stage script. loadStage picks one of eight built-in scripts by index and
 * splits it on newlines into scriptLines. Each runCommand call then consumes one line, looks up
 * the text before '(' in commandIndexMap, splits the text between the first '(' and the first ')'
 * on commas, and dispatches on the resulting index to GameScreen, HelpScreen, Unit and MLand.
 * scriptLines, the scriptIndex cursor and the scriptEnded flag are public static state shared with
 * the caller and with skipUntil, which the if command uses to jump forward to a "NAME:" label
 * line. initCommandIndex must run before the first runCommand, and loadStage leaves scriptIndex
 * and scriptEnded untouched, so resetting them for a new stage falls to the caller.
 */
import java.util.Hashtable;

public final class StageScript {

    /**
     * Index of the next line nextScriptLine will hand out; it only grows, and both runCommand and
     * skipUntil advance it.
     */
    public static int scriptIndex = 0;
    /**
     * Set once nextScriptLine is asked for a line past the end; nothing in this class clears it,
     * loadStage included.
     */
    public static boolean scriptEnded = false;
    /**
     * Lines of the current stage, produced by splitting the script on newline in loadStage; null
     * until loadStage runs, and nextScriptLine reads its length without a null check.
     */
    public static String[] scriptLines;

    /**
     * A name's position in this array is its command code, and runCommand's switch cases are
     * numbered to match, so reordering or inserting names changes which case each script line
     * runs; for example "ScrollMap" sits at index 11 and lands in case 11.
     */
    private static final String[] commandNames = {
            "BattleStart", "Say", "if", "GameOver",
            "ShowMessage", "NewBattle", "BattleEnd", "GetMoney",
            "AddCharacter", "RemoveChar", "SetPlayer", "ScrollMap",
            "MoveChar", "Attack", "ClearData", "SetCur"
    };

    public static final int[] stageCodes = {1989, 1278, 1107, 1266, 1050, 1854};
    /**
     * Maps each command name to its Integer index; filled by initCommandIndex and read by
     * indexOfCommand, which throws NullPointerException while the table is still null.
     */
    public static Hashtable commandIndexMap;

    /**
     * Per-command scratch state written by runCommand; skipUntil also overwrites currentLine while
     * it scans for a label.
     */
    private static int commandCode;
    private static String currentLine;
    private static String[] currentArgs;

    /**
     * Returns the next script line and advances scriptIndex; past the end it returns a sentinel
     * string instead of null and sets scriptEnded.
     */
    private static String nextScriptLine() {
        String line = null;
        if (scriptIndex < scriptLines.length) {
            line = scriptLines[scriptIndex++];
        } else {
            // The sentinel has no '(' and is not a command name, so runCommand maps it to -1 and
            // runs no case; every call after the end returns it again.
            line = "Script End!";
            scriptEnded = true;
        }
        return line;
    }

    /**
     * Takes the text before the first '(' as the command name, or the whole line when there is
     * none: "if(battleWin=1,LABLE2)" gives "if", while "NewBattle" and "LABLE1:" come back
     * unchanged.
     */
    private static String getCommandName(String line) {
        String name = null;
        int paren = line.indexOf("(");
        // The test is paren > 0, so a line that starts with '(' counts as having no argument list
        // and the whole line becomes its name.
        if (paren > 0) {
            name = line.substring(0, line.indexOf("("));
        } else {
            name = line;
        }
        return name;
    }

    /**
     * Returns -1 for any name not in the table, such as label lines and the end sentinel; no
     * runCommand case matches -1.
     */
    private static int indexOfCommand(String name) {
        Integer value = (Integer) commandIndexMap.get(name);
        if (value != null) {
            return value.intValue();
        }
        return -1;
    }

    /**
     * Returns the comma-separated pieces between the first '(' and the first ')', or null when
     * either is missing or '(' is the first character. Because the list stops at the first ')' and
     * is cut at every ',', text arguments must contain neither character, and empty parentheses
     * make split throw on empty text; "Say(2,x,y)" gives {"2","x","y"}.
     */
    private static String[] parseArgs(String line) {
        String[] args = null;
        int paren = line.indexOf("(");
        int closeParen = line.indexOf(")");
        if (paren > 0 && closeParen > 0) {
            args = split(line.substring(paren + 1, closeParen), ",");
        }
        return args;
    }

    /**
     * Must run before the first runCommand; a duplicate name in commandNames would keep only its
     * last index.
     */
    public static void initCommandIndex() {
        commandIndexMap = new Hashtable();
        for (int i = 0; i < commandNames.length; i++) {
            // Each name is paired with its array position, the same number runCommand's switch
            // uses.
            commandIndexMap.put(commandNames[i], new Integer(i));
        }
    }

    /**
     * Loads the built-in script for stage index 0 to 7 into scriptLines without resetting
     * scriptIndex or scriptEnded. Any other index leaves the script empty, and split then throws
     * StringIndexOutOfBoundsException on the empty text.
     */
    public static void loadStage(int index) {
        String script = "";

        // Stage 0 runs two story scrolls and a scripted prelude (AddCharacter, NewBattle, two
        // MoveChar/Attack pairs), then four RemoveChar lines and ClearData before the playable
        // battle is set up with fresh AddCharacter lines, NewBattle and BattleStart.
        if (index == 0) {
            script = "ShowMessage(\u7ecf\u8fc7\u4e00\u4e2a\u795e\u8bdd\u65f6\u4ee3\u7684\u6f2b\u957f\u7b49\u5f85\uff0c\u9ed1\u6697\u7ec8\u4e8e\u5728\u6c38\u6052\u7684\u7edd\u671b\u5e73\u539f\u4e0a\u590d\u82cf\u4e86\uff0c\u968f\u7740\u9ed1\u6697\u7684\u590d\u82cf\uff0c\u51a5\u738b\u518d\u4e00\u6b21\u5984\u56fe\u5c06\u51a5\u754c\u7684\u7586\u571f\u5ef6\u4f38\u5230\u90a3\u7247\u5149\u660e\u7684\u4e16\u754c\u3002\u800c\u4f5c\u4e3a\u51a5\u738b\u7684\u5f97\u529b\u52a9\u624b\u7684\u6b7b\u795e\u60a8\uff0c\u5219\u9996\u5f53\u5176\u51b2\u7684\u7387\u90e8\u51b2\u5728\u6700\u524d\u9762\u3002\u80fd\u4e0d\u80fd\u8fbe\u5230\u8fd9\u4e00\u4e2a\u6c38\u6052\u7684\u613f\u671b\uff0c\u5c31\u770b\u60a8\u7684\u4f5c\u4e3a\u4e86\u3002)\n"
                    + "ShowMessage(\u4e0d\u8981\u76f8\u4fe1\u8fd9\u4e2a\u6c61\u79fd\u7684\u4e16\u754c\u8fd8\u4f1a\u6709\u795e\u7684\u5e87\u62a4\uff0c\u795e\u65e9\u5df2\u7ecf\u653e\u5f03\u4e86\u8fd9\u4e2a\u4e16\u754c\uff0c\u800c\u5728\u90a3\u4e2a\u4e16\u754c\u4e2d\uff0c\u4e5f\u53ea\u6709\u51e0\u4e2a\u53ef\u7b11\u7684\u81ea\u4ee5\u4e3a\u662f\u6b63\u4e49\u7684\u52c7\u58eb\u5728\u7ef4\u62a4\u7740\u4ed6\u4eec\u8352\u5510\u7684\u6240\u8c13\u6b63\u4e49\uff0c\u6211\u7684\u52c7\u58eb\u4eec\uff0c\u4f60\u4eec\u662f\u6211\u51a5\u738b\u4eb2\u81ea\u6311\u9009\u51fa\u6765\u7684\u771f\u6b63\u7684\u52c7\u58eb\uff0c\u6765\u5427\uff0c\u53bb\u51fb\u8d25\u90a3\u4e9b\u51a0\u5195\u5802\u7687\u7684\u9a91\u58eb\u5427\uff0c\u6211\u4f1a\u4fdd\u4f51\u4f60\u4eec\u7684\u3002)\n"
                    + "AddCharacter(7,1,4,1,0,8,8)\n"
                    + "AddCharacter(7,1,4,1,0,10,8)\n"
                    + "AddCharacter(10,0,2,1,2,8,10)\n"
                    + "AddCharacter(10,0,2,1,2,10,10)\n"
                    + "ScrollMap(8,8)\n"
                    + "NewBattle\n"
                    + "Say(4,\u5e73\u6c11,\u4e3a\u4ec0\u4e48\u6211\u770b\u4e0d\u89c1\u4f20\u8bf4\u7684\u795e\u6765\u62ef\u6551\u6211\u4eec\uff1f)\n"
                    + "Say(2,\u5730\u72f1\u6218\u58eb,\u795e\u62ef\u6551\u4e0d\u5982\u81ea\u5df1\u62ef\u6551\uff0c\u82e5\u4e0d\u60f3\u62ef\u6551\u4f60\u4eec\u5c31\u7b49\u6b7b\u5427\uff01)\n"
                    + "MoveChar(6,8,9)\n"
                    + "Attack(6,0)\n"
                    + "MoveChar(7,10,9)\n"
                    + "Attack(7,1)\n"
                    + "Say(2,\u5730\u72f1\u6218\u58eb,\u4f60\u4eec\u53ea\u7b49\u7740\u88ab\u62ef\u6551\uff0c\u54c8\u54c8\u54c8\uff0c\u65e0\u6240\u4f5c\u4e3a\u7684\u4eba\u795e\u662f\u4e0d\u4f1a\u7737\u987e\u4f60\u4eec\u7684\uff01)\n"
                    + "RemoveChar(0,0)\n"
                    + "RemoveChar(1,0)\n"
                    + "RemoveChar(6,1)\n"
                    + "RemoveChar(7,1)\n"
                    + "ClearData\n"
                    + "AddCharacter(0,0,0,1,0,6,4)\n"
                    + "AddCharacter(1,0,1,1,1,8,4)\n"
                    + "AddCharacter(2,0,2,1,0,7,3)\n"
                    + "AddCharacter(10,1,4,1,0,10,13)\n"
                    + "AddCharacter(10,1,4,1,0,12,13)\n"
                    + "AddCharacter(10,1,4,1,0,9,14)\n"
                    + "AddCharacter(10,1,4,1,0,11,14)\n"
                    + "ScrollMap(6,4)\n"
                    + "NewBattle\n"
                    + "Say(0,\u6b7b\u795e\u6492\u90a3\u7279\u65af,\u52c7\u58eb\u4eec\uff0c\u8fd9\u4e9b\u4eba\u7c7b\u867d\u7136\u61e6\u5f31\uff0c\u53ef\u662f\u6211\u4eec\u4e5f\u4e0d\u80fd\u5c0f\u770b\u4ed6\u4eec\uff0c\u5927\u5bb6\u5c0f\u5fc3\u884c\u4e8b\uff01)\n"
                    + "Say(2,\u536b\u5175,\u6492\u90a3\u7279\u65af\u5927\u4eba\uff0c\u53c8\u6765\u4e86\u4e0d\u5c11\u654c\u4eba\uff01)\n"
                    + "Say(1,\u6cd5\u5e08,\u6492\u90a3\u7279\u65af\u5927\u4eba\uff0c\u654c\u4eba\u4f1a\u5728\u6211\u4eec\u624b\u4e0b\u4e00\u4e2a\u4e00\u4e2a\u6b7b\u53bb\u7684\u3002)\n"
                    + "ScrollMap(10,13)\n"
                    + "Say(4,\u4eba\u7c7b\u58eb\u5175,\u600e\u4e48\u8fd8\u6709\u8fd9\u4e48\u591a\u7684\u654c\u4eba\u5440\uff0c\u6211\u4eec\u7948\u7977\u4fdd\u4f51\u6211\u4eec\u7684\u795e\u5728\u505a\u4ec0\u4e48\uff1f)\n"
                    + "ScrollMap(6,4)\n"
                    + "BattleStart\n"
                    + "if(battleWin=1,LABLE2)\n"
                    + "if(battleLose=1,LABLE1)\n"
                    + "LABLE1:\n"
                    + "Say(0,\u6b7b\u795e\u6492\u90a3\u7279\u65af,\u4f5c\u4e3a\u6b7b\u795e\uff0c\u6211\u600e\u4e48\u4f1a\u3002\u3002\u3002\u3002\u3002\u3002\u3002)\n"
                    + "LABLE2:\n"
                    + "Say(0,\u6b7b\u795e\u6492\u90a3\u7279\u65af,\u7ec8\u4e8e\u901a\u8fc7\u8fd9\u7b2c\u4e00\u9053\u5c01\u5370\uff0c\u6211\u7684\u52c7\u58eb\u4eec\uff0c\u52aa\u529b\u524d\u8fdb\u5427)\n"
                    + "Say(2,\u536b\u5175,\u6cd5\u5e08\uff0c\u5e94\u8be5\u8fd8\u6709\u5f88\u591a\u7684\u654c\u4eba\uff0c\u6211\u4eec\u8fd8\u8981\u5c0f\u5fc3\u5bf9\u5f85\u3002)\n"
                    + "Say(0,\u6b7b\u795e\u6492\u90a3\u7279\u65af,\u597d\u7684\uff0c\u6211\u4eec\u524d\u5f80\u4e0b\u4e00\u4e2a\u5c01\u5370\u4e4b\u5730\u3002)\n"
                    + "GetMoney(150)\n"
                    + "BattleEnd";
        } else if (index == 1) {
            // Stages 1 to 6 share one shape: a ShowMessage scroll, SetPlayer lines that move
            // existing units by index, AddCharacter spawns, ScrollMap and NewBattle, Say lines
            // with a ScrollMap away and back, BattleStart, the battleWin/battleLose if pair with
            // the LABLE1 and LABLE2 label lines, then GetMoney and BattleEnd.
            script = "ShowMessage(\u8fd9\u4e2a\u80dc\u5229\u53ea\u662f\u6211\u4eec\u4f1f\u5927\u590d\u5174\u7684\u4e00\u5c0f\u6b65\uff0c\u52c7\u58eb\u4eec\u52aa\u529b\u5427\uff0c\u90a3\u4e9b\u611a\u8822\u7684\u4eba\u7c7b\u4e0d\u4f1a\u62f1\u624b\u5c06\u4e16\u754c\u9001\u7ed9\u6211\u4eec\uff0c\u6211\u4eec\u4e00\u5b9a\u8981\u7528\u6211\u4eec\u7684\u529b\u91cf\u593a\u53d6\u4e16\u754c\u3002)\n"
                    + "SetPlayer(0,1,2)\n"
                    + "SetPlayer(1,1,4)\n"
                    + "SetPlayer(2,0,1)\n"
                    + "AddCharacter(3,0,2,3,0,0,5)\n"
                    + "AddCharacter(4,0,1,3,1,0,3)\n"
                    + "AddCharacter(10,1,4,2,0,10,13)\n"
                    + "AddCharacter(10,1,4,2,0,12,13)\n"
                    + "AddCharacter(9,1,3,2,1,9,14)\n"
                    + "AddCharacter(10,1,4,2,0,11,14)\n"
                    + "AddCharacter(10,1,4,2,0,10,15)\n"
                    + "ScrollMap(1,3)\n"
                    + "NewBattle\n"
                    + "Say(0,\u6b7b\u795e\u6492\u90a3\u7279\u65af,\u8fd9\u662f\u7b2c\u4e8c\u4e2a\u5c01\u5370\u4e4b\u5730\uff0c\u5927\u5bb6\u5c0f\u5fc3\uff01)\n"
                    + "Say(1,\u6cd5\u5e08,\u654c\u4eba\u7684\u6570\u91cf\u53c8\u591a\u4e86\uff01)\n"
                    + "Say(0,\u6b7b\u795e\u6492\u90a3\u7279\u65af,\u6709\u51a5\u738b\u7684\u76f4\u8f96\u90e8\u961f\u52a0\u5165\uff0c\u6211\u4eec\u4e5f\u4e0d\u4f1a\u76f8\u5dee\u591a\u5c11)\n"
                    + "Say(2,\u58eb\u5175,\u6cd5\u5e08\uff0c\u8fd9\u662f\u4f1f\u5927\u7684\u4e00\u523b\uff01)\n"
                    + "Say(1,\u6cd5\u5e08,\u55ef\uff0c\u786e\u5b9e\u662f\u8fd9\u6837\u3002\uff01)\n"
                    + "ScrollMap(9,14)\n"
                    + "Say(4,\u4eba\u7c7b\u58eb\u5175,\u4ed6\u4eec\u600e\u4e48\u8fc7\u6765\u7684\uff0c\u6211\u4eec\u7684\u7ed3\u754c\u4e3a\u4ec0\u4e48\u6ca1\u6709\u7528\uff1f)\n"
                    + "ScrollMap(1,3)\n"
                    + "BattleStart\n"
                    + "if(battleWin=1,LABLE2)\n"
                    + "if(battleLose=1,LABLE1)\n"
                    + "LABLE1:\n"
                    + "Say(0,\u6b7b\u795e\u6492\u90a3\u7279\u65af,\u4f5c\u4e3a\u6b7b\u795e\uff0c\u6211\u600e\u4e48\u4f1a\u3002\u3002\u3002\u3002\u3002\u3002\u3002)\n"
                    + "LABLE2:\n"
                    + "Say(0,\u6b7b\u795e\u6492\u90a3\u7279\u65af,\u901a\u8fc7\u8fd9\u7b2c\u4e8c\u9053\u5c01\u5370\u4e86\uff0c\u52c7\u58eb\u4eec\u52aa\u529b\u524d\u8fdb\u5427\uff01)\n"
                    + "GetMoney(250)\n"
                    + "BattleEnd";
        } else if (index == 2) {
            script = "ShowMessage(\u9ed1\u6697\u7684\u5929\u7a7a\u4e0b\uff0c\u6709\u5317\u65b9\u5bd2\u51b7\u7684\u7a7a\u6c14\u6765\u88ad\u51fb\uff0c\u5e26\u6765\u6b7b\u4ea1\u65e0\u4ee5\u590d\u751f\u7684\u538b\u8feb\u611f\u3002\u6211\u4eec\u5c31\u662f\u5728\u8fd9\u6837\u7684\u4e16\u754c\u4e2d\u590d\u751f\u7684\u9b54\u9b3c\uff0c\u593a\u53d6\u90a3\u4e9b\u5149\u660e\u7684\u57ce\u5e02\u5427\uff0c\u8ba9\u8fd9\u4e2a\u4e16\u754c\u518d\u4e00\u6b21\u9677\u843d\u5728\u9ed1\u6697\u4e4b\u4e2d\u3002)\n"
                    + "SetPlayer(0,3,13)\n"
                    + "SetPlayer(1,1,13)\n"
                    + "SetPlayer(2,5,13)\n"
                    + "SetPlayer(3,2,14)\n"
                    + "SetPlayer(4,4,14)\n"
                    + "AddCharacter(10,1,4,4,0,2,1)\n"
                    + "AddCharacter(10,1,4,4,0,3,2)\n"
                    + "AddCharacter(10,1,4,4,0,1,2)\n"
                    + "AddCharacter(9,1,3,4,1,12,1)\n"
                    + "AddCharacter(9,1,3,4,1,14,1)\n"
                    + "ScrollMap(3,13)\n"
                    + "NewBattle\n"
                    + "Say(1,\u6cd5\u5e08,\u524d\u9762\u5c31\u662f\u4f20\u8bf4\u7684\u7b2c\u4e09\u4e2a\u5c01\u5370\u4e4b\u57ce\u4e48\uff0c\u4f1a\u6709\u4ec0\u4e48\u4eba\u5728\u7b49\u7740\u6211\u4eec)\n"
                    + "Say(0,\u6b7b\u795e\u6492\u90a3\u7279\u65af,\u4e0d\u8bba\u662f\u4ec0\u4e48\u4eba\uff0c\u90fd\u4e0d\u4f1a\u662f\u6211\u4eec\u7684\u5bf9\u624b\uff01)\n"
                    + "Say(1,\u6cd5\u5e08,\u770b\u6765\u654c\u4eba\u4e0d\u5c11\uff0c\u6211\u4eec\u8981\u6709\u9010\u4e2a\u51fb\u5012\u4ed6\u4eec\u3002)\n"
                    + "ScrollMap(12,1)\n"
                    + "Say(4,\u4eba\u7c7b\u58eb\u5175,\u795e\u5440\uff0c\u6551\u6551\u6211\u4eec\u5427\uff0c\u5e2e\u6211\u4eec\u51fb\u9000\u8fd9\u4e9b\u9b54\u9b3c\u5427\uff01)\n"
                    + "ScrollMap(3,13)\n"
                    + "BattleStart\n"
                    + "if(battleWin=1,LABLE2)\n"
                    + "if(battleLose=1,LABLE1)\n"
                    + "LABLE1:\n"
                    + "Say(0,\u6b7b\u795e\u6492\u90a3\u7279\u65af,\u4f5c\u4e3a\u6b7b\u795e\uff0c\u6211\u600e\u4e48\u4f1a\u3002\u3002\u3002\u3002\u3002\u3002\u3002)\n"
                    + "LABLE2:\n"
                    + "Say(0,\u6b7b\u795e\u6492\u90a3\u7279\u65af,\u901a\u8fc7\u8fd9\u7b2c\u4e09\u9053\u5c01\u5370\u4e86\uff0c\u4eba\u7c7b\u7684\u529b\u91cf\u5f00\u59cb\u51cf\u5f31\u4e86\uff01)\n"
                    + "GetMoney(330)\n"
                    + "BattleEnd";
        } else if (index == 3) {
            script = "ShowMessage(\u9ed1\u6697\u7684\u529b\u91cf\u590d\u82cf\u7684\u662f\u5982\u6b64\u4e4b\u5feb\uff0c\u6211\u5df2\u7ecf\u5728\u8fd9\u91cc\u770b\u5230\u5730\u72f1\u7684\u706b\u7130\u6620\u7ea2\u5728\u4e1c\u65b9\u7684\u5929\u7a7a\uff0c\u5730\u72f1\u7684\u6218\u58eb\u4eec\uff0c\u524d\u8fdb\u5427\uff0c\u5c06\u5149\u660e\u653e\u9010\u5427\u3002)\n"
                    + "SetPlayer(0,14,1)\n"
                    + "SetPlayer(1,13,0)\n"
                    + "SetPlayer(2,15,2)\n"
                    + "SetPlayer(3,14,0)\n"
                    + "SetPlayer(4,15,1)\n"
                    + "AddCharacter(10,1,4,8,0,0,13)\n"
                    + "AddCharacter(10,1,4,8,0,2,13)\n"
                    + "AddCharacter(10,1,4,8,0,4,13)\n"
                    + "AddCharacter(9,1,3,8,1,1,14)\n"
                    + "AddCharacter(9,1,3,9,1,3,14)\n"
                    + "AddCharacter(10,1,4,9,0,0,15)\n"
                    + "AddCharacter(10,1,4,9,0,2,15)\n"
                    + "AddCharacter(9,1,3,9,1,3,15)\n"
                    + "ScrollMap(14,1)\n"
                    + "NewBattle\n"
                    + "Say(0,\u6b7b\u795e\u6492\u90a3\u7279\u65af,\u654c\u4eba\u7684\u62b5\u6297\u8fd8\u662f\u86ee\u5f3a\u7684\u4e48)\n"
                    + "Say(1,\u6cd5\u5e08,\u4ed6\u4eec\u518d\u600e\u4e48\u62b5\u6297\u4e5f\u662f\u6ca1\u6709\u7528\u5904\u7684\u3002)\n"
                    + "Say(2,\u58eb\u5175,\u4ed6\u4eec\u65e0\u6cd5\u62b5\u6321\u6b7b\u4ea1\u7684\u653b\u51fb\u3002)\n"
                    + "ScrollMap(4,13)\n"
                    + "Say(4,\u4eba\u7c7b\u6218\u58eb,\u795e\u5440\uff0c\u4e3a\u4ec0\u4e48\u4ed6\u53ef\u4ee5\u4e00\u76f4\u6765\u5230\u8fd9\u91cc\uff0c\u96be\u9053\u60a8\u4e0d\u5728\u62a4\u4f51\u6211\u4eec\u4e86\u5417\uff0c\u5144\u5f1f\u4eec\uff0c\u6211\u4eec\u53ea\u6709\u6218\u6597\u4e86\u5417\u3002)\n"
                    + "ScrollMap(14,1)\n"
                    + "BattleStart\n"
                    + "if(battleWin=1,LABLE2)\n"
                    + "if(battleLose=1,LABLE1)\n"
                    + "LABLE1:\n"
                    + "Say(0,\u6b7b\u795e\u6492\u90a3\u7279\u65af,\u4f5c\u4e3a\u6b7b\u795e\uff0c\u6211\u600e\u4e48\u4f1a\u3002\u3002\u3002\u3002\u3002\u3002\u3002)\n"
                    + "LABLE2:\n"
                    + "Say(0,\u6b7b\u795e\u6492\u90a3\u7279\u65af,\u4eba\u7c7b\u4e0d\u8fc7\u5982\u6b64\uff0c\u6211\u4eec\u5df2\u7ecf\u8f7b\u610f\u7684\u901a\u8fc7\u8fd9\u7b2c\u56db\u9053\u5c01\u5370\u4e86\uff01)\n"
                    + "GetMoney(750)\n"
                    + "BattleEnd";
        } else if (index == 4) {
            script = "ShowMessage(\u9ed1\u6697\u840c\u751f\u7684\u5982\u6b64\u4e4b\u5feb\uff0c\u4eba\u7c7b\u5728\u6765\u81ea\u5730\u72f1\u7684\u5de8\u5927\u653b\u52bf\u9762\u524d\u663e\u5f97\u5982\u4e9b\u7684\u61e6\u5f31\uff0c\u53ef\u662f\u4e5f\u4e0d\u514d\u4f1a\u6709\u4e00\u4e9b\u79f0\u7684\u4e0a\u82f1\u96c4\u7684\u4eba\u7269\u7ad9\u51fa\u6765\uff0c\u6765\u62b5\u6321\u6211\u4eec\u7684\u8fdb\u653b\uff0c\u53ef\u662f\u6bd5\u7adf\u592a\u5c11\u4e86\uff0c\u676f\u6c34\u8f66\u85aa\uff0c\u59cb\u7ec8\u65e0\u6cd5\u963b\u6b62\u6211\u4eec\u7684\u8fdb\u653b\u3002)\n"
                    + "SetPlayer(0,14,10)\n"
                    + "SetPlayer(1,14,8)\n"
                    + "SetPlayer(2,15,11)\n"
                    + "SetPlayer(3,15,9)\n"
                    + "SetPlayer(4,15,7)\n"
                    + "AddCharacter(10,1,4,11,0,1,7)\n"
                    + "AddCharacter(10,1,4,11,0,1,5)\n"
                    + "AddCharacter(10,1,4,11,0,1,3)\n"
                    + "AddCharacter(9,1,3,11,1,1,1)\n"
                    + "AddCharacter(10,1,4,12,0,0,8)\n"
                    + "AddCharacter(9,1,3,12,1,0,6)\n"
                    + "AddCharacter(10,1,4,12,0,0,4)\n"
                    + "AddCharacter(9,1,3,12,1,0,2)\n"
                    + "ScrollMap(14,10)\n"
                    + "NewBattle\n"
                    + "Say(0,\u6b7b\u795e\u6492\u90a3\u7279\u65af,\u5149\u660e\u5373\u5c06\u8fc7\u53bb\uff0c\u9ed1\u6697\u5c31\u8981\u5230\u6765\u4e86\uff01)\n"
                    + "Say(1,\u6cd5\u5e08,\u6211\u4eec\u5c31\u8981\u51b2\u5f00\u6240\u6709\u7684\u5c01\u5370\u4e86\u3002)\n"
                    + "ScrollMap(1,1)\n"
                    + "Say(3,\u4eba\u7c7b\u6cd5\u5e08,\u5927\u5bb6\u4eec\u52aa\u529b\u5440\uff0c\u522b\u8ba9\u4ed6\u4eec\u901a\u8fc7\u8fd9\u91cc\uff01)\n"
                    + "Say(4,\u4eba\u7c7b\u6218\u58eb,\u600e\u4e48\u963b\u6b62\u5440\uff0c\u4ed6\u4eec\u592a\u5f3a\u5927\u4e86\u3002)\n"
                    + "ScrollMap(14,10)\n"
                    + "BattleStart\n"
                    + "if(battleWin=1,LABLE2)\n"
                    + "if(battleLose=1,LABLE1)\n"
                    + "LABLE1:\n"
                    + "Say(0,\u6b7b\u795e\u6492\u90a3\u7279\u65af,\u4f5c\u4e3a\u6b7b\u795e\uff0c\u6211\u600e\u4e48\u4f1a\u3002\u3002\u3002\u3002\u3002\u3002\u3002)\n"
                    + "LABLE2:\n"
                    + "Say(0,\u6b7b\u795e\u6492\u90a3\u7279\u65af,\u54fc\u54fc\uff0c\u62e5\u6709\u82f1\u96c4\u4f60\u4eec\u4e5f\u4e00\u6837\u62b5\u6321\u4e0d\u4e86\u6211\u4eec\u7684\u90e8\u961f\u3002\uff01)\n"
                    + "GetMoney(850)\n"
                    + "BattleEnd";
        } else if (index == 5) {
            script = "ShowMessage(\u73b0\u5728\u8ddd\u79bb\u6700\u540e\u7684\u80dc\u5229\u5df2\u7ecf\u8d8a\u6765\u8d8a\u8fd1\u4e86\uff0c\u6211\u4eec\u4e0d\u4f1a\u518d\u7406\u4f1a\u4eba\u7c7b\u90a3\u4e9b\u65e0\u8c13\u7684\u62b5\u6297\u548c\u65e0\u52a9\u7684\u547b\u541f\u4e86\uff0c\u7528\u6b7b\u4ea1\u7684\u53f7\u89d2\u6495\u88c2\u8fd9\u4e2a\u80ae\u810f\u7684\u4e16\u754c\u5427\uff0c\u6211\u4eec\u5c06\u8981\u91cd\u65b0\u4e3b\u5bb0\u8fd9\u4e2a\u4e16\u754c\u3002)\n"
                    + "SetPlayer(0,4,1)\n"
                    + "SetPlayer(1,2,1)\n"
                    + "SetPlayer(2,1,0)\n"
                    + "SetPlayer(3,3,0)\n"
                    + "SetPlayer(4,5,0)\n"
                    + "AddCharacter(10,1,4,13,0,8,14)\n"
                    + "AddCharacter(10,1,4,13,0,10,14)\n"
                    + "AddCharacter(10,1,4,13,0,12,14)\n"
                    + "AddCharacter(9,1,3,13,1,14,14)\n"
                    + "AddCharacter(9,1,3,14,1,7,15)\n"
                    + "AddCharacter(10,1,4,14,0,9,15)\n"
                    + "AddCharacter(9,1,3,15,1,11,15)\n"
                    + "AddCharacter(10,1,4,15,0,13,15)\n"
                    + "AddCharacter(9,1,3,15,1,15,15)\n"
                    + "ScrollMap(4,1)\n"
                    + "NewBattle\n"
                    + "Say(0,\u6b7b\u795e\u6492\u90a3\u7279\u65af,\u6218\u58eb\u4eec\uff0c\u6211\u4eec\u5c31\u8981\u5230\u8fbe\u6700\u540e\u7684\u5c01\u5370\u90a3\u91cc\u4e86\uff0c\u5927\u5bb6\u518d\u52aa\u529b\u4e00\u4e0b\u3002)\n"
                    + "Say(1,\u6cd5\u5e08,\u4ee4\u4eba\u671f\u5f85\u7684\u65f6\u523b\u5c31\u8981\u5230\u6765\u4e86\uff01)\n"
                    + "Say(2,\u6218\u58eb,\u6211\u4eec\u5c31\u662f\u9ed1\u6697\u7684\u6563\u6b65\u8005\uff0c\u54c8\u54c8\uff01)\n"
                    + "ScrollMap(8,14)\n"
                    + "Say(3,\u4eba\u7c7b\u6cd5\u5e08,\u6211\u4eec\u8981\u600e\u4e48\u6837\u624d\u80fd\u62b5\u6321\u4ed6\u4eec\u7684\u8fdb\u653b\u5440\uff0c\u795e\u5440\uff0c\u56de\u7b54\u6211\u4eec\u3002)\n"
                    + "ScrollMap(4,1)\n"
                    + "BattleStart\n"
                    + "if(battleWin=1,LABLE2)\n"
                    + "if(battleLose=1,LABLE1)\n"
                    + "LABLE1:\n"
                    + "Say(0,\u6b7b\u795e\u6492\u90a3\u7279\u65af,\u4f5c\u4e3a\u6b7b\u795e\uff0c\u6211\u600e\u4e48\u4f1a\u3002\u3002\u3002\u3002\u3002\u3002\u3002)\n"
                    + "LABLE2:\n"
                    + "Say(0,\u6b7b\u795e\u6492\u90a3\u7279\u65af,\u4eba\u7c7b\u554a\uff0c\u4e0d\u8981\u518d\u505a\u65e0\u8c13\u7684\u62b5\u6297\u4e86\uff01)\n"
                    + "GetMoney(850)\n"
                    + "BattleEnd";
        } else if (index == 6) {
            script = "ShowMessage(\u4eba\u7c7b\u5df2\u7ecf\u5728\u6211\u4eec\u7684\u653b\u51fb\u4e0b\u53d8\u7684\u6ca1\u6709\u8fd8\u624b\u7684\u80fd\u529b\u4e86\uff0c\u53ef\u662f\u4ed6\u4eec\u5374\u4e0d\u7518\u5fc3\u5931\u8d25\uff0c\u4ecd\u7136\u5728\u505a\u7740\u6700\u540e\u7684\u6323\u624e\uff0c\u6211\u7684\u52c7\u58eb\u4eec\uff0c\u6211\u4eec\u6765\u4eab\u53d7\u6218\u4e89\u5427\uff0c\u6765\u4eab\u53d7\u5c60\u6740\u5427\u3002)\n"
                    + "SetPlayer(0,4,1)\n"
                    + "SetPlayer(1,2,1)\n"
                    + "SetPlayer(2,1,0)\n"
                    + "SetPlayer(3,3,0)\n"
                    + "SetPlayer(4,5,0)\n"
                    + "AddCharacter(10,1,4,17,0,8,14)\n"
                    + "AddCharacter(10,1,4,17,0,10,14)\n"
                    + "AddCharacter(10,1,4,17,0,12,14)\n"
                    + "AddCharacter(9,1,3,17,1,14,14)\n"
                    + "AddCharacter(9,1,3,18,1,7,15)\n"
                    + "AddCharacter(10,1,4,18,0,9,15)\n"
                    + "AddCharacter(9,1,3,19,1,11,15)\n"
                    + "AddCharacter(10,1,4,19,0,13,15)\n"
                    + "AddCharacter(9,1,3,19,1,15,15)\n"
                    + "AddCharacter(10,1,4,19,0,14,15)\n"
                    + "ScrollMap(4,1)\n"
                    + "NewBattle\n"
                    + "Say(0,\u6b7b\u795e\u6492\u90a3\u7279\u65af,\u6218\u58eb\u4eec\uff0c\u654c\u4eba\u5df2\u7ecf\u8106\u5f31\u4e0d\u582a\u4e86\uff0c\u6211\u4eec\u8ba9\u4ed6\u4eec\u6765\u4eab\u53d7\u6b7b\u4ea1\u7684\u4e50\u8da3\u5427\u3002)\n"
                    + "Say(1,\u6cd5\u5e08,\u54c8\u54c8\u54c8\uff0c\u6211\u4eec\u9ed1\u6697\u7684\u4f7f\u8005\uff01)\n"
                    + "Say(2,\u6218\u58eb,\u54c8\u54c8\uff01)\n"
                    + "ScrollMap(8,14)\n"
                    + "Say(4,\u4eba\u7c7b\u6218\u58eb,\u4e0a\u5e1d\u5440\uff0c\u6211\u4eec\u8981\u600e\u4e48\u529e\u5440\u3002)\n"
                    + "ScrollMap(4,1)\n"
                    + "BattleStart\n"
                    + "if(battleWin=1,LABLE2)\n"
                    + "if(battleLose=1,LABLE1)\n"
                    + "LABLE1:\n"
                    + "Say(0,\u6b7b\u795e\u6492\u90a3\u7279\u65af,\u4f5c\u4e3a\u6b7b\u795e\uff0c\u6211\u600e\u4e48\u4f1a\u3002\u3002\u3002\u3002\u3002\u3002\u3002)\n"
                    + "LABLE2:\n"
                    + "Say(0,\u6b7b\u795e\u6492\u90a3\u7279\u65af,\u4eba\u7c7b\u554a\uff0c\u5929\u795e\u5df2\u7ecf\u4e0d\u518d\u5e87\u62a4\u4f60\u4eec\u4e86\uff01)\n"
                    + "GetMoney(850)\n"
                    + "BattleEnd";
        } else if (index == 7) {
            // The last stage keeps the same battle layout but ends with a second ShowMessage and
            // GameOver in place of GetMoney and BattleEnd, so chapter is not advanced and control
            // returns to the main menu.
            script = "ShowMessage(\u8fd9\u662f\u6700\u540e\u7684\u4e00\u9053\u5c01\u5370\u4e86\uff0c\u9ed1\u6697\u7684\u5929\u7a7a\u5df2\u7ecf\u8986\u76d6\u4e86\u8fd9\u7247\u5927\u9646\uff0c\u6211\u4eec\u4e0d\u7528\u518d\u72b9\u8c6b\u4e86\uff0c\u4e16\u754c\u5c31\u662f\u6211\u4eec\u7684\uff0c\u6211\u4eec\u7528\u6b7b\u4ea1\u4e3a\u8fd9\u4e2a\u4e16\u754c\u67d3\u4e0a\u6700\u7eda\u4e3d\u7684\u8272\u5f69\u5427\u3002\u524d\u8fdb\u5427\u6211\u7684\u52c7\u58eb\u4eec\u3002)\n"
                    + "SetPlayer(0,4,1)\n"
                    + "SetPlayer(1,2,1)\n"
                    + "SetPlayer(2,1,0)\n"
                    + "SetPlayer(3,3,0)\n"
                    + "SetPlayer(4,5,0)\n"
                    + "AddCharacter(10,1,4,20,0,8,14)\n"
                    + "AddCharacter(10,1,4,20,0,10,14)\n"
                    + "AddCharacter(10,1,4,20,0,12,14)\n"
                    + "AddCharacter(9,1,3,20,1,14,14)\n"
                    + "AddCharacter(9,1,3,21,1,7,15)\n"
                    + "AddCharacter(10,1,4,21,0,9,15)\n"
                    + "AddCharacter(9,1,3,22,1,11,15)\n"
                    + "AddCharacter(10,1,4,22,0,13,15)\n"
                    + "AddCharacter(9,1,3,22,1,15,15)\n"
                    + "AddCharacter(10,1,4,22,0,13,14)\n"
                    + "AddCharacter(9,1,3,22,1,14,15)\n"
                    + "ScrollMap(4,1)\n"
                    + "NewBattle\n"
                    + "Say(0,\u6b7b\u795e\u6492\u90a3\u7279\u65af,\u6218\u58eb\u4eec\uff0c\u8fd9\u662f\u6700\u540e\u7684\u5173\u5361\u4e86\uff0c\u6211\u4eec\u8ba9\u4eba\u7c7b\u5f7b\u5e95\u7684\u7edd\u671b\u5427\uff0c\u628a\u4ed6\u4eec\u5f7b\u5e95\u7684\u9001\u5165\u6b7b\u4ea1\u7684\u6df1\u6e0a\u5427\u3002)\n"
                    + "Say(1,\u6cd5\u5e08,\u6740\u5440\uff01)\n"
                    + "Say(2,\u6218\u58eb,\u6740\u5440\uff01)\n"
                    + "ScrollMap(8,14)\n"
                    + "Say(4,\u4eba\u7c7b\u6218\u58eb,\u6211\u4eec\u5b8c\u4e86\uff0c\u795e\u4e0d\u518d\u7737\u987e\u6211\u4eec\u4e86\u3002)\n"
                    + "ScrollMap(4,1)\n"
                    + "BattleStart\n"
                    + "if(battleWin=1,LABLE2)\n"
                    + "if(battleLose=1,LABLE1)\n"
                    + "LABLE1:\n"
                    + "Say(0,\u6b7b\u795e\u6492\u90a3\u7279\u65af,\u4f5c\u4e3a\u6b7b\u795e\uff0c\u6211\u600e\u4e48\u4f1a\u3002\u3002\u3002\u3002\u3002\u3002\u3002)\n"
                    + "LABLE2:\n"
                    + "Say(0,\u6b7b\u795e\u6492\u90a3\u7279\u65af,\u4eba\u7c7b\u554a\uff0c\u4f60\u4eec\u8fd9\u624d\u9192\u609f\u4e48\uff01)\n"
                    + "ShowMessage(\u6b7b\u795e\u6492\u90a3\u7279\u65af\u7387\u90e8\u51b2\u5f00\u4e86\u795e\u8bdd\u65f6\u4ee3\u7559\u4e0b\u7684\u516b\u9053\u5c01\u5370\uff0c\u8fd9\u65f6\uff0c\u9ed1\u6697\u7684\u529b\u91cf\u4ece\u5730\u72f1\u4e2d\u55b7\u6d8c\u800c\u51fa\uff0c\u77ac\u95f4\u5929\u5730\u8272\u53d8\uff0c\u4e07\u7269\u67af\u7aed\u3002\u6b7b\u4ea1\u5c31\u8fd9\u6837\u5360\u9886\u4e86\u8fd9\u4e2a\u5149\u660e\u7684\u4e16\u754c\uff0c\u51a5\u738b\u7684\u5fc3\u613f\u4e5f\u5728\u8fd9\u9ed1\u6697\u4e2d\u5f97\u5230\u6ee1\u8db3\uff0c\u53ea\u662f\u8fd8\u6709\u4e00\u4e9b\u52bf\u529b\u8fd8\u5728\u62b5\u6297\uff0c\u8bd5\u56fe\u628a\u6b7b\u4ea1\u7684\u9634\u5f71\u9001\u56de\u5730\u72f1\u53bb\u3002\u3002\u3002\u3002)\n"
                    + "GameOver";
        }

        // Drops the reference to the old line array before split allocates its 1024-slot buffer.
        scriptLines = null;
        // The script has no trailing newline, so the last command is kept as its own line; a
        // trailing newline would add nothing either, since split drops an empty final piece.
        scriptLines = split(script, "\n");
    }

    // 读取并执行下一条脚本指令
    public static void runCommand() {
        // Runs before every command, including label lines and the end sentinel, which otherwise
        // do nothing.
        GameScreen.messageBox.position = 0;
        currentLine = null;
        currentArgs = null;

        // One line is read per call; only the if command reads further lines, through skipUntil.
        currentLine = nextScriptLine();
        // A code of -1 falls through every case, so labels such as "LABLE1:" act as no-ops when
        // execution reaches them.
        commandCode = indexOfCommand(getCommandName(currentLine));
        // Null for commands written without parentheses, such as NewBattle, BattleStart and
        // ClearData; only cases that take arguments index into it.
        currentArgs = parseArgs(currentLine);

        switch (commandCode) {
            case 0: // BattleStart - 开始目标点击模式
                // Marks battle mode and clears the selected unit, then shows a turn counter built
                // from GameScreen.turn and GameScreen.maxTurns; unlike most cases it does not call
                // breakTurnLoop.
                GameScreen.inBattle = true;
                GameScreen.inCamp = false;
                GameScreen.activeUnit = null;
                GameScreen.showMessage(new String[]{"\u7b2c " + GameScreen.turn +
                        "\uff0f" + GameScreen.maxTurns + " \u56de\u5408"});
                MLand.gameCanvas.repaint();
                return;

            case 1: // Say - 对话
                // Argument 0 is parsed as an int and arguments 1 and 2 pass through as text; a
                // non-numeric first argument throws NumberFormatException, and fewer than three
                // arguments throw ArrayIndexOutOfBoundsException.
                GameScreen.messageBox.setContent(
                        Integer.parseInt(currentArgs[0]),
                        currentArgs[1], currentArgs[2]);
                GameScreen.messageBox.show();
                MLand.gameCanvas.repaint();
                // serviceRepaints makes the pending repaint finish before runCommand returns, so
                // the dialogue box is drawn before the caller moves on.
                MLand.gameCanvas.serviceRepaints();
                break;

            case 2: // if - 条件跳转
                // A condition such as "battleWin=1" splits on '=' into {"battleWin","1"}; the
                // number becomes cmpValue and the name chooses whether GameScreen.victory or
                // GameScreen.defeat is compared against it.
                int cmpValue = Integer.parseInt(split(currentArgs[0], "=")[1]);
                if (split(currentArgs[0], "=")[0].equals("battleWin")) {
                    if (GameScreen.victory == cmpValue) {
                        // On a match, skipUntil consumes lines up to and including "LABLE2:", so
                        // the next runCommand runs the line after that label; in the stage scripts
                        // a win therefore also skips the battleLose if that follows. With no
                        // match, the next line runs normally.
                        skipUntil(currentArgs[1] + ":");
                    }
                } else if (split(currentArgs[0], "=")[0].equals("battleLose")
                        && GameScreen.defeat == cmpValue) {
                    skipUntil(currentArgs[1] + ":");
                }
                // breakTurnLoop runs whether or not the jump was taken, and skipUntil calls it a
                // second time when it finds the label.
                GameScreen.breakTurnLoop();
                return;

            case 3: // GameOver - 游戏结束
                // Hands the display to the main menu and nulls MLand.gameCanvas; any later command
                // that repaints would dereference that null, so GameOver has to be the script's
                // final line, as it is in stage 7.
                MLand.gameCanvas.releaseResources();
                GameScreen.land.showMainMenu(false);
                MLand.display.setCurrent(MLand.mainMenu);
                MLand.gameCanvas = null;
                break;

            case 4: // ShowMessage - 滚动故事文本
                // This call blocks until the text has scrolled off, is dismissed through
                // isStartScreen, or GameScreen.stopped turns true.
                GameScreen.isStartScreen = true;
                // startY begins at GameScreen.sh and drops by one per frame, moving the text block
                // upward.
                HelpScreen.startY = GameScreen.sh;
                HelpScreen.setText(currentArgs[0]);
                // Keeps scrolling while the bottom of the text block (startY plus lines times line
                // pitch, minus scrollOffset) is still below y = 0. With sh 200, five lines,
                // textHeight 12, lineGap 4 and scrollOffset 0, the block is 80 pixels tall, so the
                // loop runs while startY > -80: 280 frames of about 33 ms, roughly nine seconds.
                while (GameScreen.isStartScreen
                        && HelpScreen.startY + HelpScreen.lines.length
                        * (HelpScreen.textHeight + HelpScreen.lineGap)
                        - HelpScreen.scrollOffset > 0
                        && !GameScreen.stopped) {
                    HelpScreen.startY--;
                    MLand.gameCanvas.repaint();
                    MLand.gameCanvas.serviceRepaints();
                    GameScreen.sleepMillis(33L);
                    // While MLand.paused is set, the scroll halts here and polls every
                    // millisecond; an interrupt during the sleep is ignored.
                    while (MLand.paused) {
                        try {
                            Thread.sleep(1L);
                        } catch (InterruptedException e) {
                        }
                    }
                }
                // These resets run on every way out of the loop, whether the text finished, was
                // dismissed or the screen stopped.
                GameScreen.isStartScreen = false;
                HelpScreen.lines = null;
                GameScreen.breakTurnLoop();
                return;

            case 5: // NewBattle - 进入战斗
                // Turns the map on and places the cursor on units[0]'s cell, col as curX and row
                // as curY, so units[0] must already exist; infoPanel may still be null here and is
                // only unbound when present.
                GameScreen.inCamp = false;
                GameScreen.mapShown = true;
                GameScreen.curX = GameScreen.units[0].col;
                GameScreen.curY = GameScreen.units[0].row;
                if (GameScreen.infoPanel != null) {
                    GameScreen.infoPanel.unbind();
                }
                MLand.gameCanvas.repaint();
                GameScreen.breakTurnLoop();
                return;

            case 6: // BattleEnd - 关卡完成
                // Switches from battle back to the camp menu without calling breakTurnLoop;
                // infoPanel is unbound directly, so it must be non-null by the time a stage
                // reaches BattleEnd.
                GameScreen.mapShown = false;
                GameScreen.inBattle = false;
                GameScreen.inCamp = true;
                // Moves to the next stage. The caller passes chapter to loadStage.
                GameScreen.chapter++;
                GameScreen.notice.hide();
                GameScreen.endTurnMenu.hide();
                GameScreen.infoPanel.unbind();
                GameScreen.campMenu.show();
                MLand.gameCanvas.repaint();
                return;

            case 7: // GetMoney - 获取金币
                // Adds the parsed amount to the shared Unit.money, so GetMoney(150) raises it by
                // 150, and the notice shows the argument text as written.
                Unit.money += Integer.parseInt(currentArgs[0]);
                GameScreen.showMessage(new String[]{"\u5f97\u5230 " + currentArgs[0] + " \u91d1\u5e01"});
                MLand.gameCanvas.repaint();
                MLand.gameCanvas.serviceRepaints();
                // Blocks for two seconds so the money notice stays on screen before the script
                // continues.
                GameScreen.sleepMillis(2000L);
                GameScreen.breakTurnLoop();
                return;

            case 8: // AddCharacter - 生成单位
                // Passes all seven integer arguments to spawnUnit in script order, so
                // AddCharacter(7,1,4,1,0,8,8) becomes spawnUnit(7,1,4,1,0,8,8); fewer than seven
                // arguments throw ArrayIndexOutOfBoundsException.
                GameScreen.spawnUnit(
                        Integer.parseInt(currentArgs[0]),
                        Integer.parseInt(currentArgs[1]),
                        Integer.parseInt(currentArgs[2]),
                        Integer.parseInt(currentArgs[3]),
                        Integer.parseInt(currentArgs[4]),
                        Integer.parseInt(currentArgs[5]),
                        Integer.parseInt(currentArgs[6]));
                GameScreen.breakTurnLoop();
                break;

            case 9: // RemoveChar - 移除单位
                // Both arguments are parsed as ints and handed to removeUnit in the order written.
                GameScreen.removeUnit(
                        Integer.parseInt(currentArgs[0]),
                        Integer.parseInt(currentArgs[1]));
                GameScreen.breakTurnLoop();
                break;

            case 10: // SetPlayer - 设置初始位置
                // Argument 0 indexes GameScreen.units and the next two go to moveTo, so
                // SetPlayer(0,1,2) calls units[0].moveTo(1, 2); the unit at that index must
                // already exist.
                GameScreen.units[Integer.parseInt(currentArgs[0])].moveTo(
                        Integer.parseInt(currentArgs[1]),
                        Integer.parseInt(currentArgs[2]));
                GameScreen.breakTurnLoop();
                return;

            case 11: // ScrollMap - 滚动地图
                // ScrollMap(8,8) becomes focusCell(8, 8); the stage scripts scroll away during
                // dialogue and back to the opening cell before BattleStart.
                GameScreen.focusCell(
                        Integer.parseInt(currentArgs[0]),
                        Integer.parseInt(currentArgs[1]));
                GameScreen.breakTurnLoop();
                break;

            case 12: // MoveChar - 控制移动
                // The first argument picks the unit from GameScreen.units for a one-off takeTurn.
                GameScreen.activeUnit = GameScreen.units[Integer.parseInt(currentArgs[0])];
                // scriptedMove is true only for the takeTurn call and is cleared right after.
                // activeUnit is cleared too, unlike in Attack.
                GameScreen.activeUnit.scriptedMove = true;
                GameScreen.activeUnit.takeTurn();
                GameScreen.activeUnit.scriptedMove = false;
                GameScreen.activeUnit = null;
                GameScreen.breakTurnLoop();
                return;

            case 13: // Attack - 控制攻击
                // Attack(6,0) makes units[6] the active unit and units[0] its enemy before
                // meleeAttack runs.
                GameScreen.activeUnit = GameScreen.units[Integer.parseInt(currentArgs[0])];
                GameScreen.activeUnit.enemy = GameScreen.units[Integer.parseInt(currentArgs[1])];
                // acted is cleared before meleeAttack, so the scripted attack runs whatever the
                // unit's prior state. activeUnit keeps pointing at the attacker afterwards.
                GameScreen.activeUnit.acted = false;
                GameScreen.activeUnit.meleeAttack();
                GameScreen.breakTurnLoop();
                return;

            case 14: // ClearData - 清理数据
                // Passes true to resetCells; in stage 0 this comes right after the prelude's
                // RemoveChar lines and before the playable battle's units are added.
                GameScreen.resetCells(true);
                GameScreen.breakTurnLoop();
                break;

            case 15: // SetCur - 设置光标位置
                // Sets the cursor cell straight from two int arguments, without a repaint or a
                // breakTurnLoop call.
                GameScreen.curX = Integer.parseInt(currentArgs[0]);
                GameScreen.curY = Integer.parseInt(currentArgs[1]);
                break;
        }
    }

    // 代码跳转，跳到下一个指定标签
    private static void skipUntil(String label) {
        // Scans forward from scriptIndex for a line equal to label, consuming every line it passes
        // and the label line itself.
        boolean found = false;
        // If the label never appears, the scan runs to the end, sets scriptEnded through
        // nextScriptLine and leaves scriptIndex past the last line, so every later runCommand
        // reads only the sentinel; if scriptEnded is already true, nothing is scanned.
        while (!scriptEnded) {
            currentLine = nextScriptLine();
            // Matching is exact, so a label line must be just the name followed by ':', with no
            // spaces.
            if (currentLine.equals(label)) {
                found = true;
                break;
            }
        }
        // breakTurnLoop is called only when the label was found.
        if (found) {
            GameScreen.breakTurnLoop();
        }
    }

    // 分割字符串
    public static String[] split(String text, String delimiter) {
        // Splits text on a one-character delimiter into at most 1024 pieces; a 1025th piece throws
        // ArrayIndexOutOfBoundsException, and empty text throws StringIndexOutOfBoundsException
        // from the substring just below.
        String[] result = new String[1024];
        int count = 0;
        boolean firstChar = true;
        String remaining = text;
        String previous = null;
        int segStart = 0;

        // A leading delimiter is skipped without producing an empty first piece: ",a" gives {"a"}.
        if (text.substring(0, 1).equals(delimiter)) {
            previous = remaining;
            segStart = 1;
            firstChar = false;
        }

        // The loop alternates two steps: with firstChar true it cuts off the piece before the next
        // delimiter, and with it false it removes that piece and its delimiter from remaining.
        while (true) {
            if (firstChar) {
                int pos = remaining.indexOf(delimiter);
                if (pos != -1) {
                    // Empty pieces between two delimiters are kept, so "a,,b" gives {"a","","b"}.
                    result[count++] = remaining.substring(0, pos);
                    previous = remaining;
                    // pos + 1 skips exactly one character, which is why the delimiter must be a
                    // single character; a longer one would leave its tail at the start of the next
                    // piece.
                    segStart = pos + 1;
                    firstChar = false;
                } else {
                    // The final piece is stored without incrementing count, and the result length
                    // is count + 1; an empty final piece decrements count instead, so a trailing
                    // delimiter adds nothing. For "a,b," the pieces "a" and "b" raise count to 2,
                    // the last remainder is empty, count drops to 1, and the result is {"a","b"}.
                    if (remaining.length() != 0) {
                        result[count] = remaining;
                    } else {
                        // For the text "," alone, count falls to -1 and an empty array comes back.
                        count--;
                    }
                    break;
                }
            } else {
                // previous equals remaining at this point, so this keeps the text after the
                // delimiter just found.
                remaining = previous.substring(segStart, remaining.length());
                firstChar = true;
            }
        }

        // Copies the used slots into an array of exact length.
        String[] trimmed = new String[count + 1];
        System.arraycopy(result, 0, trimmed, 0, count + 1);
        return trimmed;
    }
}
