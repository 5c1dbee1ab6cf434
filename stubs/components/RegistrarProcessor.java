// Stand-in for com.google.firebase.components.ComponentRegistrarProcessor (not served): only the members this app calls.
package components;

import com.google.firebase.components.ComponentRegistrar;

import java.util.List;

public interface RegistrarProcessor {
    List<InstanceFactory> getComponents(ComponentRegistrar registrar);
}
