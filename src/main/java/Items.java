/**
 * Describes sixteen items as parallel tables indexed by item id: name, class, kind, cost, amount,
 * range and target team. A unit's skills array holds item ids, and -1 marks a free slot. addItem
 * writes the id into the first free slot and adds itemAmount to atk for kind 8, power for kind 9,
 * and def for kinds 16 and 17. If no slot is free, it shows a message, repaints and returns false.
 * removeItem clears only the first slot holding the id and subtracts the same bonus, and does
 * nothing if the id is absent. applyItemBonuses adds every held item's bonus onto the current
 * stats without clearing them first. Kind 1 items change no stat. usePotion reads selectedItem and
 * raises unit.partner's hp for ids 0 to 2, or mp for ids 3 to 5, capped at the maximum. For
 * example, 80 of 150 hp plus 100 becomes 150.
 */
public final class Items
{
	/**
	 * Id of the item picked in a menu. usePotion applies it, so it must be set before that call.
	 */
	public static byte selectedItem;
	public static byte itemAction;
	
	public static final String[] itemNames = {
		"暗之血 HP+100",
		"武士血 HP+200",
		"弑神之血 HP+500",
		"暗之水  MP+30",
		"魂之泪  MP+50",
		"冥河之水 MP+80",
		"铁斧  攻+ 10",
		"钢斧  攻+ 20",
		"恶灵斧  攻+ 30",
		"邪之杖  魔+ 10",
		"冥之杖  魔+ 20",
		"死亡之杖  魔+ 30",
		"邪恶之铠  防+ 15",
		"诅咒之铠  防+ 30",
		"恶灵法袍  防+ 15",
		"死亡暗影  防+ 30",
	};
	
	public static final int[] itemClass = {
		-1, -1, -1, -1, -1, -1, 0, 0, 0,  1, 1,  1, 0, 0, 1, 1,
	};
	
	// 1: potion, 8: attack, 9: magic, 16/17: defense
	public static final int[] itemKind = {
		1, 
		1, 
		1, 
		1, 
		1, 
		1, 
		8, 
		8, 
		8, 
		9, 
		9, 
		9, 
		16, 
		16, 
		17, 
		17,
	};
	
	public static final int[] itemCost = {
		10, 
		18, 
		45,
		10, 
		18, 
		45,
		30, 
		45, 
		60, 
		20,
		30,
		40, 
		30,
		50, 
		30,
		50,
	};
	
	public static final int[] itemAmount = {
		100, 
		200, 
		500,
		30, 
		50, 
		80, 
		10, 
		20, 
		30, 
		10,
		20,
		30, 
		15,
		30, 
		15,
		30,
	};
	
	public static final byte[] itemRange = {
		1, 
		2, 
		3, 
		1, 
		2, 
		3,
		1, 
		1,
		1, 
		1,
		1, 
		1,
		1, 
		1, 
		1,
		1,
	};
	
	public static final int[] itemTargetTeam = {
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
	};
	
	public static boolean addItem(Unit unit, int itemId)
	{
		boolean added = false;
		
		for (int index = 0; index < unit.skills.length; ++index) {
			if (unit.skills[index] == -1) {
				unit.skills[index] = (byte)itemId;
				switch (itemKind[itemId]) {
					case 8:
					unit.atk += itemAmount[itemId];
					break;
					case 9:
					unit.power += itemAmount[itemId];
					break;
					case 16:
					case 17:
					unit.def += itemAmount[itemId];
					break;
				}
				added = true;
				break;
			}
		}
		
		if (!added) {
			GameScreen.showMessage(new String[]{ "道具已满" });
			MLand.gameCanvas.repaint();
		}
		
		return added;
	}
	public static void removeItem(Unit unit, int itemId)
	{
		int index;
		byte slotValue = (byte)itemId;

		for (index = 0; index < unit.skills.length; ++index) {
			if (unit.skills[index] == slotValue) {
				unit.skills[index] = -1;
				switch (itemKind[itemId]) {
					case 8:
					unit.atk -= itemAmount[itemId];
					break;
					case 9:
					unit.power -= itemAmount[itemId];
					break;
					case 16:
					case 17:
					unit.def -= itemAmount[itemId];
					break;
				}
				break;
			}
		}
	}

	public static void applyItemBonuses(Unit unit)
	{
		for (int index = 0; index < unit.skills.length; ++index) {
			byte itemId;
			if ((itemId = unit.skills[index]) == -1) {
				continue;
			}
			

			switch (itemKind[itemId]) {
				case 8:
				unit.atk += itemAmount[itemId];
				break;
				case 9:
				unit.power += itemAmount[itemId];
				break;
				case 16:
				case 17:
				unit.def += itemAmount[itemId];
				break;
			}
		}
	}

	public static void usePotion(Unit unit)
	{
		switch (Items.selectedItem) {
			case 0:
			case 1:
			case 2:
				unit.partner.hp += Items.itemAmount[Items.selectedItem];
				if (unit.partner.hp > unit.partner.maxHp) {
					unit.partner.hp = unit.partner.maxHp;
				}
			break;
			case 3:
			case 4:
			case 5:
				unit.partner.mp += Items.itemAmount[Items.selectedItem];
				if (unit.partner.mp > unit.partner.maxMp) {
					unit.partner.mp = unit.partner.maxMp;
				}
			break;
		}
	}

}
