package app.ui.bottombar;

import com.google.android.material.shape.EdgeTreatment;

/**
 * Plain holder of left, right, top and bottom values on top of EdgeTreatment.
 */
public final class FabMarginState extends EdgeTreatment implements Cloneable {
    public float left;
    public float right;
    public float top;
    public float bottom;
}
