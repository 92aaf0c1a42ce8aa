/*
 * Represents one combatant on the battle grid: its stats, its sprite and its cell. Position is
 * kept both in col/row and in the occupant fields of GameScreen.cells. setPosition followed by
 * moveTo places a unit, pursue walks it back along the steps a flood fill left, and stepTo
 * animates each cell. meleeAttack, castSpell and castSupport resolve an action against enemy,
 * partner or candidate, animate it with synchronous repaints and set acted. takeTurn plays the
 * computer's side: it floods the reachable area, scores cells against living team-0 units, passes
 * the best cell to GameScreen.onCellTapped, then casts or attacks.
 */
import javax.microedition.lcdui.Graphics;

public final class Unit {
    public AnimSprite sprite = null;
    /**
     * Facing from 0 to 3, as chosen by stepTo: 0 when the row grows, 2 when it shrinks, 1 when the
     * column grows, 3 when it shrinks.
     */
    private int       direction;
    /**
     * Flips between 0 and 1 on each walk substep, so the two walk frames alternate.
     */
    public int        animFrame;
    /**
     * Pixels moved sideways per substep; vertical movement is half of this. The default 4
     * therefore moves 20 by 10 pixels over one cell's five substeps.
     */
    public int        moveSpeed   = 4;
    public int        searchRange;
    public int        attackRange;
    public int        col;
    public int        row;
    public int        coveredCell;
    public boolean    visible     = true;
    public boolean    hasWalkFrames;
    public boolean    dead        = false;
    public boolean    locked;
    public boolean    acted;
    public String     name;
    public int        id;
    public int        tier;
    public int        classType;
    public int        level;
    public int        exp;
    public int        maxHp;
    public int        maxMp;
    public int        hp;
    public int        mp;
    public int        atk;
    public int        def;
    public int        power;
    public int        armor;
    public int        team;
    public boolean    scriptedMove = false;
    public Point      target;
    /**
     * enemy is the melee target, partner the spell target and candidate the support target.
     */
    public Unit       enemy       = null;
    public Unit       partner     = null;
    public Unit       candidate   = null;
    public int        damage;
    public int        magicDamage;
    public int        propValue;
    /**
     * Five skill slots, where -1 marks an empty slot.
     */
    public byte[]     skills      = new byte[]{-1, -1, -1, -1, -1};
    public static int money;
    /**
     * 0 means no buff. castSpell sets 1 or 2 on the caster, and the caster's next meleeAttack
     * moves it on to 3 or 4. Any of 1 to 4 lowers this unit's defence when it is hit; for melee
     * this applies only when classType is 0 or 2.
     */
    public byte       skillState;

    /**
     * The sprite cuts frames of frameW by frameH from sheet image frameIndex. hasWalkFrames
     * selects the frame layout that stepTo and activate use.
     */
    public Unit(int frameIndex, boolean hasWalkFrames, int team, int frameW, int frameH) {
        this.hasWalkFrames = hasWalkFrames;
        this.team          = team;
        this.sprite        = new AnimSprite(frameW, frameH);
        this.sprite.setImage(frameIndex);
    }

    public final void render(Graphics g) {
        if (!this.dead) {
            this.sprite.draw(g);
        }
    }

    /**
     * Sets the cell only, so that the moveTo that follows frees this cell rather than (0, 0).
     */
    public final void setPosition(int col, int row) {
        this.col = col;
        this.row = row;
    }

    /**
     * Frees the current cell before claiming the new one, so col/row must already name the unit's
     * real cell. The sprite is centred across a 40-pixel cell and lifted by its height above 20
     * plus 6. For example, a 30 by 40 sprite at cell pixel (100, 60) goes to (105, 34).
     */
    public final void moveTo(int col, int row) {
        GameScreen.cells[this.row][this.col].occupant = null;
        this.col = col;
        this.row = row;
        GameScreen.cells[row][col].occupant = this;
        Point pixel = GameScreen.cellToScreen(col, row);
        this.sprite.posX = pixel.x + (40 - this.sprite.width) / 2;
        this.sprite.posY = pixel.y - (this.sprite.height - 20) - 6;
    }

    /**
     * Animates one cell of walking in five substeps. Each substep repaints synchronously and
     * scrolls the map the opposite way so the view follows the unit. col/row change only after all
     * five substeps, so a stop partway leaves them at the old cell. cells occupants are not
     * updated here.
     */
    private void stepTo(int toCol, int toRow) {
        int dx = 0, dy = 0;
        if (GameScreen.stopped) return;
        int faceDir;
        if (toCol == this.col) {
            faceDir = toRow < this.row ? 2 : 0;
        } else if (toCol < this.col) {
            faceDir = 3;
        } else {
            faceDir = 1;
        }
        this.direction = faceDir;
        this.updateCoveredCell(toCol, toRow);
        for (int i = 0; i < 5; ++i) {
            this.animFrame ^= 1;
            AnimSprite s = this.sprite;
            int frameIdx;
            if (this.hasWalkFrames) {
                // The walk frames for direction d are 3d + 1 and 3d + 2, so d = 2 gives 7 and 8.
                // activate shows 3d as the standing frame.
                frameIdx = 3 * this.direction + this.animFrame + 1;
            } else {
                frameIdx = this.direction;
            }
            s.setFrame(frameIdx);
            switch (this.direction) {
                case 0: dx = -this.moveSpeed;        dy = this.moveSpeed >> 1;     break;
                case 1: dx = this.moveSpeed;         dy = this.moveSpeed >> 1;     break;
                case 2: dx = this.moveSpeed;         dy = -this.moveSpeed >> 1;   break;
                case 3: dx = -this.moveSpeed;        dy = -this.moveSpeed >> 1;   break;
            }
            s.posX += dx;
            s.posY += dy;
            GameScreen.scrollMap(-dx, -dy, true);
            MLand.gameCanvas.repaint();
            MLand.gameCanvas.serviceRepaints();
            // Holds the animation while the MIDlet is paused. GameScreen.stopped still aborts the
            // step.
            while (MLand.paused) {
                GameScreen.sleepMillis(1L);
                if (GameScreen.stopped) return;
            }
        }
        this.col = toCol;
        this.row = toRow;
    }

    /**
     * Retraces a path from (col, row), whose steps equal cost, back to the cell whose steps is 0.
     * It recurses into a marked neighbour with steps one lower, checking up, down, left, then
     * right, and steps into (col, row) only after that call returns, so the walk plays from the
     * start outward. Example: (5,5) has steps 2, (5,4) steps 1 and (5,3) steps 0; the calls bottom
     * out at (5,3), step to (5,4), then to (5,5). If no neighbour matches, the walk ends there.
     */
    public final void pursue(int col, int row, int cost) {
        if (GameScreen.stopped) return;
        if (cost == 0) return;
        if (row > 0 && GameScreen.cells[row - 1][col].steps == cost - 1
                && GameScreen.cells[row - 1][col].mark != 0) {
            this.pursue(col, row - 1, cost - 1);
            this.stepTo(col, row);
            if (GameScreen.stopped) return;
        } else if (row < GameScreen.mapRows - 1
                && GameScreen.cells[row + 1][col].steps == cost - 1
                && GameScreen.cells[row + 1][col].mark != 0) {
            this.pursue(col, row + 1, cost - 1);
            this.stepTo(col, row);
            if (GameScreen.stopped) return;
        } else if (col > 0
                && GameScreen.cells[row][col - 1].steps == cost - 1
                && GameScreen.cells[row][col - 1].mark != 0) {
            this.pursue(col - 1, row, cost - 1);
            this.stepTo(col, row);
            if (GameScreen.stopped) return;
        } else if (col < GameScreen.mapCols - 1
                && GameScreen.cells[row][col + 1].steps == cost - 1
                && GameScreen.cells[row][col + 1].mark != 0) {
            this.pursue(col + 1, row, cost - 1);
            this.stepTo(col, row);
            if (GameScreen.stopped) return;
        }
    }

    public final void updateCoveredCell(int col, int row) {
        this.coveredCell = GameScreen.tileData[row][col];
    }

    /**
     * Shows the standing frame for the current direction and queues a repaint without waiting for
     * it.
     */
    public final void activate() {
        this.visible = true;
        AnimSprite s = this.sprite;
        int frameIdx;
        if (this.hasWalkFrames) {
            frameIdx = 3 * this.direction;
        } else {
            frameIdx = this.direction;
        }
        s.setFrame(frameIdx);
        MLand.gameCanvas.repaint();
    }

    /**
     * Needs enemy set and within attackRange by Manhattan distance; otherwise nothing happens.
     */
    public final void meleeAttack() {
        if (this.scriptedMove) return;
        if (GameScreen.manhattanDistance(this.enemy.col, this.enemy.row, this.col, this.row) > this.attackRange) return;

        GameScreen.focusOnCell(this.col, this.row);
        GameScreen.infoPanel.unbind();

        int baseDamage;
        // While GameScreen.elapsedTicks is 3, damage is fixed: 1000 from team 0 and 1 from any
        // other team.
        if (GameScreen.elapsedTicks == 3) {
            baseDamage = this.team == 0 ? 1000 : 1;
        } else {
            int atkStat = this.atk;
            int defStat = this.enemy.def;

            // A castSpell buff adds attack once. State 1 gives +5 for class 0 or +3 for class 2,
            // and state 2 gives +9 or +7. The state then moves to 3 or 4, so the bonus is not
            // added again.
            if (this.skillState == 1) {
                this.skillState = 3;
                if (this.classType == 0) {
                    atkStat += 5;
                } else if (this.classType == 2) {
                    atkStat += 3;
                }
            } else if (this.skillState == 2) {
                this.skillState = 4;
                if (this.classType == 0) {
                    atkStat += 9;
                } else if (this.classType == 2) {
                    atkStat += 7;
                }
            }

            if (this.enemy.skillState == 1 || this.enemy.skillState == 3) {
                if (this.enemy.classType == 0 || this.enemy.classType == 2) {
                    defStat -= 3;
                }
            } else if (this.enemy.skillState == 2 || this.enemy.skillState == 4) {
                if (this.enemy.classType == 0 || this.enemy.classType == 2) {
                    defStat -= 7;
                }
            }

            if (defStat < 1) defStat = 1;
            // Damage is attack squared over defence, with defence floored at 1. Attack 10 against
            // defence 4 gives 100 / 4 = 25; with a state-1 class-0 buff it gives 15 * 15 / 4 = 56.
            baseDamage = atkStat * atkStat / defStat;
        }

        this.damage = baseDamage;
        if (this.damage < 1) this.damage = 1;

        int exp;
        // Attacker and target turn to face each other. A column difference decides the facing
        // before a row difference does.
        if (this.col > this.enemy.col) {
            this.direction      = 3;
            this.enemy.direction = 1;
        } else if (this.col < this.enemy.col) {
            this.direction      = 1;
            this.enemy.direction = 3;
        } else if (this.row > this.enemy.row) {
            this.direction      = 2;
            this.enemy.direction = 0;
        } else {
            this.direction      = 0;
            this.enemy.direction = 2;
        }

        this.activate();
        this.enemy.activate();

        GameScreen.animOffset   = 0;
        GameScreen.showDamage   = true;
        // Sheet frame 24 is loaded once and kept. The damage display lasts one 33 ms repaint.
        if (GameScreen.negativeImage == null) {
            GameScreen.negativeImage = MLand.loadImage(24);
        }
        MLand.gameCanvas.repaint();
        MLand.gameCanvas.serviceRepaints();
        GameScreen.sleepMillis(33L);
        GameScreen.showDamage = false;

        this.enemy.hp -= this.damage;
        // hp can go below 0. At 0 or less the target is marked dead and its cell is freed.
        if (this.enemy.hp <= 0) {
            this.enemy.dead = true;
            GameScreen.cells[this.enemy.row][this.enemy.col].occupant = null;
            // exp is 10 plus twice the level gap, and five times that on a kill. An enemy at level
            // 5 against this unit at level 3 gives 14, or 70 on a kill. The value turns negative
            // once this unit is more than 5 levels higher.
            exp = 5 * (10 + (this.enemy.level - this.level << 1));
        } else {
            exp = 10 + (this.enemy.level - this.level << 1);
        }
        this.exp += exp;

        if (this.team == 0) {
            GameScreen.tryLevelUp(this);
        }
        this.acted = true;
        MLand.gameCanvas.repaint();
    }

    /**
     * magicDamage is negative for harm. It is added to partner.hp and capped at maxHp, so positive
     * values heal. A targetType other than 1 uses the skillValues entry as it stands.
     */
    public final void castSpell(int targetType, int range) {
        if (GameScreen.manhattanDistance(this.partner.col, this.partner.row, this.col, this.row) > range) return;

        System.out.println("inmagicdist");
        GameScreen.focusOnCell(this.col, this.row);
        GameScreen.infoPanel.unbind();

        if (targetType == 1) {
            System.out.println("attackemeny");
            int defStat = this.partner.def;

            // Here any buff state from 1 to 4 lowers the target's defence, whatever its classType.
            if (this.partner.skillState == 1 || this.partner.skillState == 3) {
                defStat -= 3;
            } else if (this.partner.skillState == 2 || this.partner.skillState == 4) {
                defStat -= 7;
            }
            if (defStat < 1) defStat = 1;

            // Classes 0 and 2 each have two buff spells, which also set the caster's skillState
            // for its next melee. Class 0 using skill 8 with attack 10 against defence 5 gives
            // -(15 * 15) / 5 = -45.
            if (this.classType == 0) {
                if (SkillData.selectedSkill == 8) {
                    this.skillState = 1;
                    this.magicDamage = -(this.atk + 5) * (this.atk + 5) / defStat;
                } else if (SkillData.selectedSkill == 9) {
                    this.skillState = 2;
                    this.magicDamage = -(this.atk + 10) * (this.atk + 10) / defStat;
                }
            } else if (this.classType == 2) {
                if (SkillData.selectedSkill == 4) {
                    this.skillState = 1;
                    this.magicDamage = -(this.atk + 3) * (this.atk + 3) / defStat;
                } else if (SkillData.selectedSkill == 5) {
                    this.skillState = 2;
                    this.magicDamage = -(this.atk + 7) * (this.atk + 7) / defStat;
                }
            } else {
                // Integer division comes first, then the multiply by 10: power 7 against armor 2
                // gives -3 * 10 = -30 before the skillValues entry is added.
                this.magicDamage = -this.power / this.partner.armor * 10 + SkillData.skillValues[SkillData.selectedSkill];
            }
        } else {
            this.magicDamage = SkillData.skillValues[SkillData.selectedSkill];
        }

        GameScreen.animOffset   = 0;
        GameScreen.spellEffect = SkillData.selectedSkill;
        if (GameScreen.positiveImage != null) {
            GameScreen.positiveImage = null;
        }
        // The effect image is sheet frame 25 plus the skill index.
        GameScreen.positiveImage = MLand.loadImage(25 + SkillData.selectedSkill);

        // Four 33 ms frames while animOffset counts from 0 to 3. Setting spellEffect to -1
        // afterwards ends the effect.
        for (int i = 0; i < 4; ++i) {
            MLand.gameCanvas.repaint();
            MLand.gameCanvas.serviceRepaints();
            GameScreen.sleepMillis(33L);
            GameScreen.animOffset++;
        }
        GameScreen.spellEffect = -1;

        System.out.println(this.id + " magic:" + this.partner.id + "  " + this.magicDamage);

        this.partner.hp += this.magicDamage;
        if (this.partner.hp > this.partner.maxHp) {
            this.partner.hp = this.partner.maxHp;
        }

        // skillMpCosts is spent as MP and floored at 0. takeTurn compares the same value against
        // mp to decide whether a spell is affordable.
        this.mp -= SkillData.skillMpCosts[SkillData.selectedSkill];
        if (this.mp < 0) this.mp = 0;

        int exp;
        if (this.partner.hp <= 0) {
            this.partner.dead = true;
            GameScreen.cells[this.partner.row][this.partner.col].occupant = null;
            // A kill earns 50 exp and anything else 10, whatever the levels.
            exp = 50;
        } else {
            exp = 10;
        }
        this.exp += exp;

        if (this.team == 0) {
            GameScreen.tryLevelUp(this);
        }
        this.acted = true;
        MLand.gameCanvas.repaint();
    }

    public final void castSupport(int range) {
        // Does nothing unless candidate is within range by Manhattan distance.
        if (GameScreen.manhattanDistance(this.candidate.col, this.candidate.row, this.col, this.row) > range) return;

        GameScreen.focusOnCell(this.col, this.row);
        GameScreen.infoPanel.unbind();

        // The amount comes from the selected item. spellEffect 10 selects the support effect
        // while it plays.
        this.magicDamage = Items.itemAmount[Items.selectedItem];
        this.propValue   = this.magicDamage;
        GameScreen.animOffset   = 0;
        GameScreen.spellEffect = 10;
        if (GameScreen.positiveImage != null) {
            GameScreen.positiveImage = null;
        }
        // The effect image is still chosen by SkillData.selectedSkill. partner is pointed at
        // candidate before the animation and before Items.usePotion runs.
        GameScreen.positiveImage = MLand.loadImage(25 + SkillData.selectedSkill);
        this.partner = this.candidate;

        for (int i = 0; i < 4; ++i) {
            MLand.gameCanvas.repaint();
            MLand.gameCanvas.serviceRepaints();
            GameScreen.sleepMillis(33L);
            GameScreen.animOffset++;
        }
        GameScreen.spellEffect = -1;

        System.out.println(this.id + " prop:" + this.candidate.id + "  " + this.propValue);

        Items.usePotion(this);
        this.acted = true;
    }

    public final void takeTurn() {
        // The unit's own cell is forced to mark 1 and steps 0 after the flood, which gives pursue
        // a cell to end on. The search then scans the square of searchRange around the unit.
        GameScreen.activeUnit = this;
        GameScreen.resetCells(false);
        GameScreen.floodRange(this.col, this.row, this.searchRange, (byte)1);
        GameScreen.cells[this.row][this.col].mark    = 1;
        GameScreen.cells[this.row][this.col].steps = 0;
        GameScreen.moveActive = true;
        GameScreen.actionMode = 1;
        MLand.gameCanvas.repaint();
        MLand.gameCanvas.serviceRepaints();
        this.enemy   = null;
        this.partner = null;

        int bestScore = -99999999;
        int u;
        int score;

        int minRow = this.row - this.searchRange;
        int maxRow = this.row + this.searchRange;
        int minCol = this.col - this.searchRange;
        int maxCol = this.col + this.searchRange;

        // cells is indexed [row][col], and target stores (column, row).
        for (int row = minRow; row <= maxRow; ++row) {
            for (int col = minCol; col <= maxCol; ++col) {
                if (row < 0 || row >= GameScreen.mapRows || col < 0 || col >= GameScreen.mapCols) continue;
                if (GameScreen.cells[row][col].mark != 1) continue;
                for (u = 0; u < GameScreen.units.length; ++u) {
                    if (GameScreen.units[u] == null || GameScreen.units[u].team != 0 || GameScreen.units[u].dead) continue;
                    // Fewer steps, a shorter distance (weighted by 8), lower target hp and higher
                    // target atk all raise the score. Steps 2, distance 1, hp 30 and atk 12 give
                    // -2 - 8 - 30 + 12 = -28. Only a strictly higher score replaces the best, so
                    // the first of tied scores is kept.
                    score = -GameScreen.cells[row][col].steps
                            - (GameScreen.manhattanDistance(GameScreen.units[u].col, GameScreen.units[u].row, col, row) << 3)
                            - GameScreen.units[u].hp + GameScreen.units[u].atk;
                    if (score <= bestScore) continue;
                    bestScore   = score;
                    this.target = new Point(col, row);
                    this.enemy  = GameScreen.units[u];
                }
            }
        }

        MLand.gameCanvas.onCellTapped(this.target.x, this.target.y);
        // acted is cleared after the tap so that the checks below can run an action.
        this.acted = false;

        if (this.enemy != null) {
            // Finding an enemy switches class 0 to 2 and class 1 to 3, which opens the spell
            // branch below to them.
            if (this.classType == 0) {
                this.classType = 2;
            } else if (this.classType == 1) {
                this.classType = 3;
            }

            if (this.classType == 2 || this.classType == 3) {
                byte[] spellList;
                // The list from filterItems(classType, level, 1) holds indices into SkillData's
                // tables. When it is empty, melee is tried.
                if ((spellList = GameScreen.filterItems(this.classType, this.level, 1)).length > 0) {
                    // Tries spells from the end of the list. It skips any costing more MP than
                    // held or whose skillRanges entry is short of the enemy, and casts the first
                    // that passes.
                    for (int spell = spellList.length - 1; spell >= 0; --spell) {
                        if (SkillData.skillMpCosts[spellList[spell]] > this.mp) continue;
                        if (GameScreen.manhattanDistance(this.enemy.col, this.enemy.row, this.col, this.row) > SkillData.skillRanges[spellList[spell]]) continue;
                        this.partner = this.enemy;
                        SkillData.selectedSkill = spellList[spell];
                        System.out.println(SkillData.selectedSkill);
                        this.castSpell(1, SkillData.skillRanges[SkillData.selectedSkill]);
                        break;
                    }
                }
                if (!this.acted) {
                    // This does nothing if the enemy is still beyond attackRange.
                    this.meleeAttack();
                }
            }

            // If the chosen enemy is out of reach, any living team-0 unit within attackRange of
            // the current cell is attacked instead. The first attack that lands sets acted, and
            // the rest of the scan is skipped.
            if (!this.acted && GameScreen.manhattanDistance(this.enemy.col, this.enemy.row, this.col, this.row) > this.attackRange) {
                int minR = this.row - this.attackRange;
                int maxR = this.row + this.attackRange;
                int minC = this.col - this.attackRange;
                int maxC = this.col + this.attackRange;
                for (int row = minR; row <= maxR; ++row) {
                    for (int col = minC; col <= maxC; ++col) {
                        if (row < 0 || row >= GameScreen.mapRows || col < 0 || col >= GameScreen.mapCols) continue;
                        if (GameScreen.manhattanDistance(col, row, this.col, this.row) > this.attackRange) continue;
                        if (this.acted) continue;
                        if (GameScreen.cells[row][col].occupant == null) continue;
                        if (GameScreen.cells[row][col].occupant.team != 0) continue;
                        if (GameScreen.cells[row][col].occupant.dead) continue;
                        this.enemy = GameScreen.cells[row][col].occupant;
                        this.meleeAttack();
                    }
                }
            }
        }
    }
}
