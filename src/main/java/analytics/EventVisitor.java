/*
 * Declares twenty-eight callbacks, each taking an ActionContext, the envelope that
 * PayloadFactory.buildTrackEvent produces, plus one event-specific object. Dispatch is by method
 * name, and each method fixes its second parameter's type: loginSucceeded takes a ClickEvent, for
 * example, and cartOpened takes a TutorialEvent, so a caller must pass exactly the type listed.
 * The interface is package-private, so only types in package analytics can implement or refer to
 * it.
 */
package analytics;

interface EventVisitor {
    void loginSucceeded(ActionContext delegation, ClickEvent event);

    void loginFailed(ActionContext delegation, ViewItemEvent event);

    void signupSucceeded(ActionContext delegation, ShareEvent event);

    void signupFailed(ActionContext delegation, SignUpEvent event);

    void screenViewed(ActionContext delegation, ProfileEvent event);

    void visitLast(ActionContext delegation, ProductViewed event);

    void addedToCart(ActionContext delegation, PurchaseEvent event);

    void visitEmpty(ActionContext delegation, EmptyEvent event);

    void productListViewed(ActionContext delegation, SearchEvent event);

    void productsSearched(ActionContext delegation, LoginEvent loginEvent);

    void productClicked(ActionContext delegation, CartEvent cartEvent);

    void wishlistUpdated(ActionContext delegation, WishlistUpdate event);

    void removedFromCart(ActionContext delegation, RefundEvent event);

    void cartViewed(ActionContext delegation, BooleanEvent event);

    void checkoutStarted(ActionContext delegation, CheckoutStarted event);

    void paymentFailed(ActionContext delegation, PaymentFailed event);

    void orderCreated(ActionContext delegation, OrderCreated event);

    void purchased(ActionContext delegation, Purchase event);

    void refunded(ActionContext delegation, ScreenEvent event);

    void notificationReceived(ActionContext delegation, AnalyticsEvent2 analyticsEvent);

    void pageOpened(ActionContext delegation, AnalyticsEvent analyticsEvent);

    /**
     * Unlike its neighbours, this method takes a DispatchConfig, whose minimum price, maximum
     * price and property map are boxed and may be null.
     */
    void sessionStarted(ActionContext delegation, DispatchConfig analyticsDispatchConfig);

    void sessionEnded(ActionContext delegation, BannerEvent event);

    void userIdentified(ActionContext delegation, ErrorEvent event);

    void checkoutStepStarted(ActionContext delegation, CheckoutStepStarted event);

    void checkoutStepCompleted(ActionContext delegation, CheckoutStepCompleted event);

    void serviceabilityChecked(ActionContext delegation, ServiceabilityCheck event);

    void cartOpened(ActionContext delegation, TutorialEvent event);
}
