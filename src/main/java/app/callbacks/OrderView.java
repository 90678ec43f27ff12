package app.callbacks;

/**
 * Marker extension of CartOrderView; it adds no methods of its own.
 */
public interface OrderView extends CartOrderView {
}
