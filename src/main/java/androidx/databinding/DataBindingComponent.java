package androidx.databinding;

/**
 * The component interface data binding generates for an app's binding adapters; this app
 * declares none.
 */
public interface DataBindingComponent {
}
