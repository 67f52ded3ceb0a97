package koala.core.graphic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

/**
 * Draws one rectangular frame of a sprite sheet, a grid of equal frames of widthFrame by
 * heightFrame pixels.
 */
public class Sprite {

	private int heightFrame;
	private int widthFrame;
	private Bitmap bitmap;
	// TODO: Set it up to performance optimize
	// TODO: Try to avoid creation in game
	private Rect rectFrame = new Rect();
	private Rect rectDestination = new Rect();// use in draw method

	/**
	 * Returns the sample size as the rounded ratio of the raw image size to
	 * the required size
	 * 
	 * @param options
	 *            BitmapFactory Options
	 * @param reqWidth
	 *            requied width
	 * @param reqHeight
	 *            required height
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		// Only outWidth and outHeight are read, so options must come from a bounds-only decode.
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Uses the shorter side: for a 400x200 image with a 100x100 request, width > height gives
		// round(200/100) = 2. The result can be 0 when that side is under half the request.
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			if (width > height)
				inSampleSize = Math.round((float) height / (float) reqHeight);
			else
				inSampleSize = Math.round((float) width / (float) reqWidth);

		}
		return inSampleSize;
	}

	public Sprite() {

	}

	/**
	 * Opens sprite from application resources
	 * 
	 * @param res
	 *            The resources object containing the image data
	 * @param id
	 *            Resource ID
	 * @param widthFrame
	 *            Width of the frame, should be less than bitmap width
	 * @param heightFrame
	 *            Height of the frame, should be less than bitmap height
	 */
	public boolean openSprite(Resources res, int id, int widthFrame, int heightFrame) {
		// The bounds-only decode below is used only for the log; the real decode does not take a
		// sample size.
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, id, options);
		Log.d(toString(), "Raw bitmap W:" + options.outWidth + " H: " + options.outHeight);

		System.gc();
		bitmap = BitmapFactory.decodeResource(res, id);
		System.gc();
		return openSprite(bitmap, widthFrame, heightFrame);
	}

	/**
	 * Opens bitmap from created Bitmap
	 * 
	 * @param bitmap
	 *            Bitmap which contains sprite sheet
	 * @param widthFrame
	 *            Width of the frame, should be less than bitmap width
	 * @param heightFrame
	 *            Height of the frame, should be less than bitmap height
	 */
	public boolean openSprite(Bitmap bitmap, int widthFrame, int heightFrame) {
		this.bitmap = bitmap;
		Log.d(toString(), "Bitmap decoded: " + bitmap.getWidth() + " " + bitmap.getHeight());
		setWidthFrame(widthFrame);
		setHeightFrame(heightFrame);
		Log.d(toString(), "Frame " + widthFrame + " " + heightFrame);
		rectFrame.top = 0;
		rectFrame.left = 0;
		rectFrame.bottom = heightFrame;
		rectFrame.right = widthFrame;
		rectDestination.left = 0;
		rectDestination.top = 0;
		rectDestination.right = widthFrame;
		rectDestination.bottom = heightFrame;
		// Frames must be at least 2 pixels on each side and fit inside the bitmap. The fields and
		// rects are already set when this throws.
		if (bitmap.getWidth() < widthFrame || bitmap.getHeight() < heightFrame || heightFrame <= 1 || widthFrame <= 1) {
			throw new BadFrameSizeException("Bitmap width: " + bitmap.getWidth() + " Bitmap height: "
					+ bitmap.getHeight() + " frame width: " + widthFrame + " frame height: " + heightFrame);
		}
		// A null bitmap has already failed on getWidth above, so only the true branch is reached.
		if (bitmap == null) {
			return false;
		} else {
			return true;
		}
	}

	public void draw(Canvas canvas)
	{
		// Copies the current frame rectangle to the canvas origin at the same size, with no
		// scaling.
		canvas.drawBitmap(bitmap, rectFrame, rectDestination, null);
	}

	/**
	 * Sets frame on sprite sheet which will be drawn on next Draw method See
	 * full description at {@link setFrame(int frameNumberX, int frameNumberY)}
	 */
	public void setFrame(int frameNumber) {
		setFrame(frameNumber, 0);
	}

	/**
	 * Sets frame on sprite sheet which will be drawn on next Draw method
	 * 
	 * @param frameNumberX
	 *            Column of the frame, counted from 0 at the top left corner
	 * @param frameNumberY
	 *            Row of the frame, counted from 0 at the top left corner
	 * @throws BadFrameSizeException
	 *             if the frame lies outside the bitmap
	 */
	public void setFrame(int frameNumberX, int frameNumberY) {
		// Column and row scale by the frame size: with 64x32 frames, frame (3, 1) covers x 192 to
		// 256 and y 32 to 64.
		rectFrame.left = getWidthFrame() * frameNumberX;
		rectFrame.right = rectFrame.left + getWidthFrame();

		rectFrame.top = getHeightFrame() * frameNumberY;
		rectFrame.bottom = rectFrame.top + getHeightFrame();
		// Only the right and bottom edges are checked, so negative frame numbers are not caught
		// here.
		if (rectFrame.right > bitmap.getWidth() || rectFrame.bottom > bitmap.getHeight()) {
			throw new BadFrameSizeException("Bitmap width: " + bitmap.getWidth() + " Bitmap height: "
					+ bitmap.getHeight() + " frame width: " + widthFrame + " frame height: " + heightFrame);
		}

	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final int getWidthFrame() {
		return widthFrame;
	}

	public final void setWidthFrame(int widthFrame) {
		this.widthFrame = widthFrame;
	}

	public final int getHeightFrame() {
		return heightFrame;
	}

	public final void setHeightFrame(int heightFrame) {
		this.heightFrame = heightFrame;
	}

	protected final Rect getFrameRect() {
		return rectFrame;
	}

	/**
	 * The bitmap is null after this, so draw and setFrame must not run until openSprite is called
	 * again.
	 */
	public void recycleBitmap() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

}
