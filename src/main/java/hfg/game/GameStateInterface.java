package hfg.game;

/**
 * Callbacks a game screen receives for pause, resume, exit, stage cleared and stage failed.
 */
public interface GameStateInterface {
	// 1.暂停
	public void onGamePause();

	// 2.恢复
	public void onGameResume();

	// 3.退出
	public void onGameExit();

	// 4.通过关卡
	public void onStageClear();

	// 5.没有通过关卡
	public void onGameOver();
}
