// Stand-in for com.google.android.material.shape.EdgeTreatment (not served): no member is called; the base of the FAB cradle state.
package com.google.android.material.shape;

public class EdgeTreatment {
}
