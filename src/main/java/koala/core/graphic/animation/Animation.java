package koala.core.graphic.animation;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * Ordered list of grid positions in a sprite sheet, built by chaining addFrame calls.
 */
public class Animation {

	private int selectedFrame = 0;
	private boolean isLooped = false;
	private final ArrayList<Point> selectedFrames;
	private int fps;

	/**
	 * 
	 * @param maxFrames
	 *            Maximum frame in animation
	 */
	private Animation(int maxFrames, ArrayList<Point> array) {
		// maxFrames is not kept; the list grows with each added frame.
		selectedFrames = array;
	}

	Point nextFrame() {
		// Reads the frame at the index and then moves the index, so right after restart the first
		// frame returned is index 0.
		if (selectedFrame >= selectedFrames.size()) {
			if (isLooped) {
				selectedFrame = 0;
			} else {
				// Once a non-looped animation has finished it keeps returning its last frame, and
				// the index stays put. An empty list throws on this get.
				return selectedFrames.get(selectedFrames.size() - 1);
			}
		}
		return selectedFrames.get(selectedFrame++);
	}

	public static Animation build() {
		return new Animation(-1, new ArrayList<Point>(8));
	}

	/**
	 * Add frame to animation
	 * 
	 * @param posX
	 *            frame number
	 * @return Animation builder
	 */
	public Animation addFrame(int posX) {
		// The row is 0, so this is for sheets laid out in one row.
		selectedFrames.add(new Point(posX, 0));
		return this;
	}

	public Animation addFrame(int posX, int posY) {
		selectedFrames.add(new Point(posX, posY));
		return this;
	}

	public Animation addFrame(Point point) {
		selectedFrames.add(point);
		return this;
	}

	// TODO: Add possibility to setup playing animation direction, forward,
	// backward

	/**
	 * Set animation back to start after finish playing last frame
	 * 
	 * @param looped
	 *            is animation looped
	 * @return Animation builder
	 */
	public Animation setLooped(boolean looped) {
		isLooped = looped;
		return this;
	}

	public int getFPS() {
		return fps;
	}

	/**
	 * Set given fps to animation and calculate frame time on backend
	 * 
	 * @param fps
	 *            frame/second
	 */
	public void setFPS(int fps) {
		// Zero or negative rates become 4 frames per second.
		if (fps <= 0)
			fps = 4;
		// Stored in milliseconds per frame: 4 fps gives 250, and rates above 1000 give 0.
		this.fps = 1000 / fps;
	}

	public void restart() {
		this.selectedFrame=0;
		
	}
}
