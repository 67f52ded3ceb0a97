/*
 * A sprite that cycles through cells of its sheet. Animations are registered, each with its own
 * rate, and setAnimation selects one. Each update call then moves to that animation's next cell
 * once its frame interval has passed.
 */
package koala.core.graphic.animation;

import android.graphics.Point;

import java.util.ArrayList;

import koala.core.graphic.Sprite;

public class AnimatedSprite extends Sprite {
	private int currentAnimation;
	private int fps;

	private ArrayList<Animation> animations;
	private long frameTimer;

	public AnimatedSprite(int animationCount) {
		super();
		if (animationCount < 1) {
			throw new IllegalArgumentException(
					"At least must be 1 simply animation can be with one frame or you don't need to use AnimatedSprite");
		}
		animations = new ArrayList<Animation>(animationCount);
	}

	public void update(long systemCurrentTimeMillis) {
		// fps holds milliseconds per frame as stored by Animation.setFPS; for example, 4 fps gives
		// 250, so the cell changes only after more than 250 ms. Before any setAnimation call,
		// index 0 and an interval of 0 are used.
		if (systemCurrentTimeMillis > (frameTimer + fps)) {
			frameTimer = systemCurrentTimeMillis;
			Point pt = animations.get(currentAnimation).nextFrame();
			setFrame(pt.x, pt.y);
		}
	}

	public int addAnimation(Animation animation, int fps) {
		animations.add(animation);
		animation.setFPS(fps);
		return animations.size() - 1;

	}

	public int getFPS() {
		return fps;
	}

	public void setAnimation(int i) {
		currentAnimation = i;
		// Zeroing the timer makes the next update show the restarted animation's first cell at
		// once.
		this.frameTimer = 0;
		if(currentAnimation>=animations.size()){
			throw new IndexOutOfBoundsException("No animation!");
		}
		animations.get(currentAnimation).restart();
		fps=animations.get(currentAnimation).getFPS();
	}
}
