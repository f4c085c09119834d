package hfg.game.graphic;

/**
 * 决定玩家角色在摄像机窗口中的成像位置
 * */
interface Camera {

	/**
	 * 始终将target透射到中心,调整摄像机坐标使其在中心成像
	 * 该方法在scene中被调用,不需要手动调用
	 * */
	void keepTargetInCenter();
}
