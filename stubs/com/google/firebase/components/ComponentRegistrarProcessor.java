// Stand-in for com.google.firebase.components.ComponentRegistrarProcessor (not served): only the members this app calls.
package com.google.firebase.components;

import java.util.List;

public interface ComponentRegistrarProcessor {
    /**
     * Returns Component objects in Firebase, not factories.
     */
    List<ComponentFactory<?>> processRegistrar(ComponentRegistrar registrar);
}
