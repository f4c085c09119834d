/*
 * Single shared holder of the current run's state: the StageData for the stage in play, the gold
 * collected and the listener for game events. The instance is built on the first getInstance call,
 * and initStageData must run before updateCombat or updatePlayerHitCnt, because stageData is null
 * until then.
 */
package hfg.game;

/**
 * 游戏管理类
 */
public final class GameManager {

	public StageData stageData;
	// defence regained on each tick the player stands
	public float recovery;
	public boolean showEnemyHp;

	private int gold;
	private static GameManager instance = null;

	public static GameManager getInstance() {
		if (instance == null) {
			instance = new GameManager();
		}
		return instance;
	}

	private GameManager() {

	}

	public GameStateInterface stateListener;

	// 开始新游戏
	public void initStageData() {
		stageData = new StageData();
		gold = 0;
	}

	public int getGold() {
		return gold;
	}

	public void setListener(final GameStateInterface listener) {
		this.stateListener = listener;
	}

	public void updateSkillCnt(int cnt) {

	}

	/**
	 * cnt is added as given, so a negative value takes gold away.
	 */
	public void updateMoney(int cnt) {
		gold += cnt;
	}

	public void updateCombat() {
		stageData.updateCombat();
	}

	// 记录玩家被击打的次数
	public void updatePlayerHitCnt() {
		stageData.updateHurtCnt();
	}

}
