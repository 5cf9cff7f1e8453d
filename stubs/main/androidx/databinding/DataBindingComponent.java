/* Stand-in for the data binding runtime (androidx.databinding:databinding-runtime is not served):
 * the component that binding adapters may need. */
package androidx.databinding;

public interface DataBindingComponent {
}
