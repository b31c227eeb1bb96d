// Stands in for the file the data-binding compiler would generate.
package androidx.databinding;

public interface DataBindingComponent {
}
