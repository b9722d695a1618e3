package vn.sysatix.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a two-faced card half a turn about its vertical axis. It is started on the view that holds
 * both faces; at half-way, when the card is edge-on, it hides the from face and shows the to face.
 */
public class FlipAnimation extends Animation {

	/**
	 * The face hidden at half-way; reverse swaps it with toView.
	 */
	private View fromView;
	private View toView;
	private boolean forward = true;
	/**
	 * Set at the first frame past half-way, so the faces are swapped only once per run.
	 */
	private boolean swapped;
	private float centerX, centerY;
	private Camera camera;

	public FlipAnimation(View fromView, View toView) {
		this.fromView = fromView;
		this.toView = toView;
		setDuration(700);
		setInterpolator(new AccelerateDecelerateInterpolator());
	}

	/** Flips back the other way: from the to face to the from face. */
	public void reverse() {
		forward = false;
		View face = toView;
		toView = fromView;
		fromView = face;
	}

	public View getToView() {
		return toView;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The pivot is the middle of the view, e.g. 100 and 60 for a 200 x 120 card.
		centerX = width / 2f;
		centerY = height / 2f;
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Runs from 0 to 180 degrees, and past 0.5 the second-half step maps that to -90 to 0.
		float degrees = 180f * interpolatedTime;
		if (interpolatedTime >= 0.5f) {
			// The second half turns the new face from edge-on back to flat, so it is not mirrored.
			degrees -= 180f;
			if (!swapped) {
				swapped = true;
				fromView.setVisibility(View.GONE);
				toView.setVisibility(View.VISIBLE);
			}
		}
		if (!forward) {
			degrees = -degrees;
		}
		Matrix matrix = t.getMatrix();
		camera.save();
		// Pushed back as it turns, so the near edge never comes past the screen.
		camera.translate(0, 0, centerX * (float) Math.abs(Math.sin(Math.toRadians(degrees))));
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Camera rotates about the origin, so the matrix is shifted to turn about the view's
		// middle and then shifted back.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
