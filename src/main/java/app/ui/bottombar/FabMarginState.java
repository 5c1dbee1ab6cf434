package app.ui.bottombar;

import shapes.ShapeTreatment;

/**
 * Plain holder of left, right, top and bottom values on top of ShapeTreatment.
 */
public final class FabMarginState extends ShapeTreatment implements Cloneable {
    public float left;
    public float right;
    public float top;
    public float bottom;
}
