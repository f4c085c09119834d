/*
 * Builds a role's on-screen controls and maps their touch events onto the role actions that
 * ControlLayer provides. A left/right lever sits at the bottom left, a compass at the bottom
 * right, and a jump button sits just left of the compass. All three share one listener, which
 * tells them apart by tag. On the lever, a second press in the same direction within 300 ms
 * dodges, and any other press runs. On the compass, a click attacks, a long press blocks, a drag
 * does a dash attack, and a release stands.
 */
package hfg.game.control;

import android.graphics.Bitmap;

import hfg.bladeadv.AppConstant;
import hfg.game.content.TextureCache;
import hfg.game.graphic.Role;

public final class ControlBtns extends ControlLayer {

	/**
	 * Tags are handed to addTouchSprite and read back through getTag, so each one must be unique
	 * within the layer, including the pause tag the base class adds.
	 */
	private static final int COMPASS_RIGHT = 99;

	private static final int TAG_JUMP = 5;
	private static final int TAG_LEFT = 1;

	/** 上次移动按钮点击时间 */
	private long previousPressTime;
	/** 上次移动按钮点击方向 */
	private int previousPressDirection;

	private final TouchSprite.OnTouchListener btnPressListener = new TouchSprite.OnTouchListener() {

		@Override
		public void onPressUp(TouchSprite btn) {

			if (btn.getTag() == COMPASS_RIGHT) {
				setRoleAction("STAND");
			}
			else if (btn.getTag() == TAG_LEFT) {
				// Releasing the lever while blocking leaves BLOCK in place, so the lever cannot
				// cancel a defense that is held on the compass.
				if (!getRoleCurrentActionName().equals("BLOCK")) {
					setRoleAction("STAND");
				}
			}
		}

		@Override
		public void onPressDown(TouchSprite btn) {

			if (btn.getTag() == TAG_LEFT) {
				int newDirection = ((TouchDirection) btn).getCurPressDirection();
				if (newDirection != 0 && !getRoleCurrentActionName().equals("BLOCK")) {
					// previousPressTime starts at 0, so the very first press always runs. Example:
					// right pressed at 1000 ms and again at 1200 ms gives 200 < 300, so the role
					// dodges.
					if (previousPressDirection == newDirection &&
						previousPressTime > 0 &&
						System.currentTimeMillis() - previousPressTime < 300) {
						dodgeAct(newDirection);
					}
					else {
						setRoleAction("RUN", newDirection, SPEED_X_RUN);
					}
					// Time and direction are recorded after a dodge as well, so a third quick tap
					// in the same direction tries another dodge.
					previousPressDirection = newDirection;
					previousPressTime = System.currentTimeMillis();
				}
			}

		}

		@Override
		public void onClick(TouchSprite btn) {
			switch (btn.getTag()) {
			case TAG_JUMP:
				jumpAct();
				break;
			case COMPASS_RIGHT:
				atkCombat();
				break;
			default:
				break;
			}
		}

		@Override
		public void onLongPress(TouchSprite sp) {
			if (sp.getTag() == COMPASS_RIGHT) {
				setRoleAction("BLOCK");
			}
		}

		@Override
		public void onDrag(TouchSprite sp, int drag_area) {
			if (sp.getTag() == COMPASS_RIGHT) {
				dashAtk(drag_area);
			}
		}

	};

	public ControlBtns(Role target) {
		super(target);

		Bitmap img_left = TextureCache.getInstance().getUiImg("ico_left.png");
		Bitmap img_right = TextureCache.getInstance().getUiImg("ico_right.png");
		// The lever's image width sets one scaled size that is reused for the jump button, so both
		// share the same centre row.
		int btn_size = (int) (img_left.getWidth() * AppConstant.screenScale);
		// Example: screenHeight 720, margin 10 and btn_size 100 give center_y = 720 - 10 - 50 =
		// 660, which keeps the bottom edge margin pixels above the screen edge.
		int center_y = AppConstant.screenHeight - margin - btn_size / 2;
		int center_x = btn_size / 2 + margin;
		TouchDirection lever = new TouchDirection(new Bitmap[] { img_left },
				new Bitmap[] { img_right });
		lever.setLeverRect(btn_size, btn_size, center_x, center_y, margin * 2
				+ center_x + btn_size, center_y);
		addTouchSprite(lever, TAG_LEFT, btnPressListener);

		Bitmap img_center = TextureCache.getInstance().getUiImg(
				"compass_center.png");
		Bitmap img_circle = TextureCache.getInstance()
				.getUiImg("compass_bg.png");
		int circle_radius = (int) (53 * AppConstant.screenScale);
		TouchCompass compass_right = new TouchCompass(img_circle, img_center);
		// The compass centre is inset by its radius plus margin, which keeps the whole circle
		// margin pixels from the right and bottom edges.
		compass_right.setPosition(AppConstant.screenWidth - margin
				- circle_radius, AppConstant.screenHeight - margin
				- circle_radius);
		compass_right.setDetectLongPress(true);
		addTouchSprite(compass_right, COMPASS_RIGHT, btnPressListener);

		Bitmap img_jump = TextureCache.getInstance().getUiImg("btn_jump.png");
		// The jump button's right edge is W - margin - 2r, which is exactly the compass's left
		// edge, so the two sit side by side with no gap.
		center_x = AppConstant.screenWidth - margin - circle_radius * 2 - btn_size / 2;
		TouchButton btn_jump = new TouchButton(img_jump);
		btn_jump.setRect(center_x, center_y, btn_size, btn_size);
		addTouchSprite(btn_jump, TAG_JUMP, btnPressListener);
	}

	@Override
	protected int getCurrentPressedDirection() {
		TouchDirection lever = ((TouchDirection) getTouchSpriteByTag(TAG_LEFT));
		return lever.getCurPressDirection();
	}

	@Override
	protected boolean isDefensePressDown() {
		TouchCompass compass_right = (TouchCompass) getTouchSpriteByTag(COMPASS_RIGHT);
		// Returns false when no sprite carries this tag.
		return compass_right == null ? false : compass_right.isLongPressDown();
	}
}
