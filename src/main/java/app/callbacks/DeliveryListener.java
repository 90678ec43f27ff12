/*
 * Delivery estimate callback: on success it gets an ETA with a Glide image target, otherwise an
 * error message.
 */
package app.callbacks;

public interface DeliveryListener {
    void onSuccess(String eta, com.bumptech.glide.request.target.SimpleTarget cartImage);

    void onError(String message);
}
