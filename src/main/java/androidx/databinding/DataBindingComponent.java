// Generated code the app needs, written as the data-binding compiler writes it: the app's
// DataBindingComponent, which the runtime library names but does not ship. The app declares no
// instance binding adapters, so it has no getters.
package androidx.databinding;

/**
 * With no methods, any implementation satisfies it, even an empty anonymous one.
 */
public interface DataBindingComponent {
}
