/*
 * Shows one image full-screen. The image name comes from the IMAGE_URL intent extra and is
 * resolved through ImageManager, from the cache or by download, into a bitmap set on an ImageView
 * that becomes the content view. When no bitmap comes back, it shows a toast, reports the failure
 * and finishes.
 */
package koala.core.image;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.Toast;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.data.exceptions.ExceptionResolver;

public class PrezentImageActivity extends GeneralActivity {
	
	public static final String IMAGE_URL = "image_url";

	@Override
	protected void setContentView() {
		ImageView imageView = new ImageView(this);
		ImageManager imageManager = new ImageManager();
		Bitmap bitmap = imageManager.getBitmap(this, getIntent().getExtras()
				.getString(IMAGE_URL));
		if (bitmap == null) {
			Toast.makeText(getApplicationContext(),
					R.string.sorry_loading_image_problem_occurred, Toast.LENGTH_SHORT).show();
			ExceptionResolver.reportExceptionAndShowMsg(new Exception(),
					"I can't get image! "
							+ getIntent().getExtras().getString(IMAGE_URL), true);
			finish();
		}

		imageView.setImageBitmap(bitmap);
		setContentView(imageView);
	}

}
