// Stand-in for com.google.firebase.components.ComponentFactory (not served): only the members this app calls.
package components;

public interface InstanceFactory {
    Object provideComponent(DependencyContainer container);
}
