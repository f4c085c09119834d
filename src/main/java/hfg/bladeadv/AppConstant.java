package hfg.bladeadv;

import hfg.data.Enemy;
import hfg.data.Role;
import hfg.data.Stage;

import java.util.ArrayList;

/**
 * Values shared between screens: the screen size and its scale over 320 logical rows, the
 * chosen player role, the selected stage and that stage's enemies.
 */
public final class AppConstant
{
	public static int screenWidth;
	public static int screenHeight;
	public static float screenScale;

	public static Role player;
	public static Stage selectedStage;
	public static ArrayList<Enemy> enemiesConfig;
}
