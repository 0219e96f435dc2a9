package androidx.databinding;

/** The app's binding component, as the data binding compiler generates it: no adapters need instances. */
public interface DataBindingComponent {
}
