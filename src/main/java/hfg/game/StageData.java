/*
 * Tracks one stage run and turns it into an evaluate score: play time that can be frozen and
 * resumed, enemies defeated, hits taken and combo chains. The timer starts at construction, and
 * freeze and unfreeze calls must alternate for game_time to match the time actually played.
 */
package hfg.game;

/**
 * 关卡数据
 */
public final class StageData {

	private long game_time;

	// 消灭敌人的数量
	private int defeat_cnt;
	// 受伤的次数
	private int hurt_cnt = 0;

	// 最大连击数量
	private int max_combat_cnt = 0;
	// 当前连击数量
	private int current_combat_cnt = 0;
	private long previous_hit_time;

	private long time_start;

	public StageData() {
		time_start = System.currentTimeMillis();
	}

	/**
	 * 游戏暂停
	 */
	public void freezeGameTiming() {
		// A time_start of 0 marks the timer as frozen, so a second freeze adds nothing. game_time
		// only grows here, so getGameTime leaves out any segment that is still running.
		if (time_start > 0)
			game_time += System.currentTimeMillis() - time_start;
		time_start = 0;
	}

	/**
	 * 游戏继续
	 */
	public void unFreezeGameTiming() {
		time_start = System.currentTimeMillis();
	}

	// 更新玩家被击打次数
	public void updateHurtCnt() {
		hurt_cnt++;
	}

	/**
	 * 清除敌人
	 * 
	 * @param cnt 数量
	 */
	public void defeatAdd(int cnt) {
		defeat_cnt = defeat_cnt + cnt;
	}

	/**
	 * 更新玩家连击数字
	 */
	public void updateCombat() {
		long hit_time = System.currentTimeMillis();

		// Hits less than 1500 ms apart extend the chain; a longer gap stores the old chain in
		// max_combat_cnt and starts a new chain at 1. The first hit always starts at 1, since
		// previous_hit_time begins at 0.
		if ((hit_time - previous_hit_time) > 1500) {
			max_combat_cnt = Math.max(max_combat_cnt, current_combat_cnt);
			current_combat_cnt = 1;
		} else {
			current_combat_cnt++;
		}

		previous_hit_time = hit_time;
	}

	public long getGameTime() {
		return game_time;
	}

	public int getDefeatCnt() {
		return defeat_cnt;
	}

	public int getHurtCnt() {
		return hurt_cnt;
	}

	/**
	 * 获取玩家最大连击数
	 * 
	 * @return
	 */
	public int getPlayerMaxCombatCnt() {
		return Math.max(max_combat_cnt, current_combat_cnt);
	}

	/**
	 * 当前攻击连击数量
	 */
	public int getCurrentCombatCnt() {
		return current_combat_cnt;
	}

	public boolean isCombatCntVisible() {
		return current_combat_cnt > 1
				&& (System.currentTimeMillis() - previous_hit_time) < 1500;
	}

	/**
	 * 获取评价
	 * 
	 * @return
	 */
	public int getEvaluate() {
		// 1.没有受伤
		int evaluate = 0;

		// Example: no hits taken (+2), 60 defeats (+2), a best combo of 12 (+1) and 70 s played
		// (+1) gives 6; a run of 10 s or less scores 0 whatever else happened.
		if (hurt_cnt <= 0) {
			evaluate += 2;
		}

		// 2.消灭敌人
		if (defeat_cnt > 9) {
			evaluate += 1;

		}
		if (defeat_cnt > 49) {
			evaluate += 1;

		}
		if (defeat_cnt > 99) {
			evaluate += 1;

		}

		// 3.连击
		int combat = Math.max(max_combat_cnt, current_combat_cnt);
		if (combat > 10) {
			evaluate += 1;
		}
		if (combat > 50) {
			evaluate += 1;
		}
		if (combat > 99) {
			evaluate += 1;
		}

		if (game_time / 1000 <= 10) {
			evaluate = 0;
		} else if (game_time / 1000 > 60) {
			evaluate++;
		}
		return evaluate;
	}

}
