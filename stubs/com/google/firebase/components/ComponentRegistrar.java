// Stand-in for com.google.firebase.components.ComponentRegistrar (not served): only the members this app calls.
package com.google.firebase.components;

import java.util.List;

/**
 * Firebase's getComponents returns Component objects, not factories.
 */
public interface ComponentRegistrar {
    /** The factories of the components this registrar adds. */
    List<ComponentFactory<?>> getComponents();
}
