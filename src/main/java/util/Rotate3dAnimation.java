/*
 * Builds each frame's matrix by turning a Camera about the Y axis by an angle interpolated between
 * the two degree values, then shifting the pivot to the given centre. initialize creates the
 * Camera, so applyTransformation relies on the framework calling initialize first.
 */
package util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about the vertical axis through (centerX, centerY), from fromDegrees to toDegrees,
 * like a card being flipped.
 */
public class Rotate3dAnimation extends Animation {
    public final float fromDegrees;
    public final float toDegrees;
    public final float centerX;
    public final float centerY;
    /**
     * True when the view is the face seen at 180 degrees (the callers pass it with the 90-180
     * range). That face is drawn turned a further 180 degrees, as the back of a real card is, so
     * it reads the right way round instead of mirrored.
     */
    public final boolean backFace;
    public Camera camera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, boolean backFace) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.backFace = backFace;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Halfway through a run from 90 to 180 this gives 135; a back face subtracts 180 to get
        // -45, so over the whole run the back face goes from -90 to 0 and ends square to the
        // viewer.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        if (backFace) {
            degrees -= 180f;
        }
        Matrix matrix = t.getMatrix();
        // save and restore keep each frame's rotation separate, so angles do not add up from frame
        // to frame.
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Turn about the given centre rather than the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
