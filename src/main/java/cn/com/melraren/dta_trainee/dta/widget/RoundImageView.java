package cn.com.melraren.dta_trainee.dta.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round avatar: the image is drawn clipped to the largest circle that fits the view.
 */
public class RoundImageView extends ImageView {
	private final Path circle = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// clipPath with a path needs a software layer before API 18.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		circle.reset();
		circle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.clipPath(circle);
		super.onDraw(canvas);
	}
}
