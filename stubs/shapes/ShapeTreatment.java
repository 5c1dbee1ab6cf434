// Stand-in for material's shape EdgeTreatment (not served): no member is called; the base of the FAB cradle state.
package shapes;

public class ShapeTreatment {
}
