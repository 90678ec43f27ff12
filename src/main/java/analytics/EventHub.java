/*
 * Fans each analytics event out to every registered EventVisitor. A Dispatcher method, called with
 * an event object, starts a new thread and returns at once; that thread walks the static listeners
 * map and calls the matching visitor method on each sink with a freshly built ActionContext and
 * the same event object. Dispatcher also keeps the application Context in a static field that
 * sinks read when they create their SDK clients. Because each notify call gets its own thread,
 * events sent in quick succession may reach sinks concurrently and out of call order.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class EventHub
{
  /**
   * Filled by PayloadFactory.createIntegrations() during EventHub class initialization, which Java
   * runs at the first active use of EventHub, such as a notify thread reading this field, and not
   * when a Dispatcher is constructed. Sinks created there can therefore see an appContext set
   * beforehand. Iteration follows HashMap order, so no sink is guaranteed to be called first.
   */
  public static HashMap<Integer, EventVisitor> listeners = PayloadFactory.createIntegrations();

  public static class Dispatcher {

     /**
      * Static, so all Dispatcher instances share one Context and each new Dispatcher replaces it
      * for every sink; it stays null until the first Dispatcher is constructed.
      */
     static Context appContext;

    public Dispatcher(Context ctx) {
      // Although written through this, the assignment targets the static field.
      this.appContext = ctx;
    }

    /**
     * Every notify method follows this pattern: the event is captured as a final parameter, a new
     * thread is started per call, and the caller neither waits for the listeners nor sees their
     * results. If a listener throws, the exception ends that thread, so listeners later in the
     * iteration do not receive the event.
     */
    public void notifyRemovedFromCart(final RefundEvent visit) {
      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            // buildContext runs once per listener, so each sink gets its own ActionContext while
            // all of them share the one event object.
            pair.getValue().removedFromCart(EventHub.buildContext(),
                visit);
          }
        }
      }).start();
    }

    public void notifyServiceabilityChecked(final ServiceabilityCheck visit) {
      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().serviceabilityChecked(EventHub.buildContext(),
                visit);
          }
        }
      }).start();
    }

    public void notifySessionStarted(final DispatchConfig visit) {
      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().sessionStarted(EventHub.buildContext(),
                visit);
          }
        }
      }).start();
    }

    public void notifyAddedToCart(final PurchaseEvent visit) {
      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().addedToCart(EventHub.buildContext(), visit);
          }
        }
      }).start();
    }

    public void notifyUserIdentified(final ErrorEvent visit) {
      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().userIdentified(EventHub.buildContext(), visit);
          }
        }
      }).start();
    }

    public void notifyPageOpened(final AnalyticsEvent visit) {
      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().pageOpened(EventHub.buildContext(), visit);
          }
        }
      }).start();
    }

    public void notifyCartViewed(final BooleanEvent visit) {
      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().cartViewed(EventHub.buildContext(), visit);
          }
        }
      }).start();
    }

    public void notifyNotificationReceived(final AnalyticsEvent2 visit) {
      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().notificationReceived(EventHub.buildContext(), visit);
          }
        }
      }).start();
    }

    public void notifyCheckoutStepStarted(final CheckoutStepStarted visit) {

      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().checkoutStepStarted(EventHub.buildContext(), visit);
          }
        }
      }).start();
    }

    public void notifyCartOpened(final TutorialEvent visit) {

      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().cartOpened(EventHub.buildContext(), visit);
          }
        }
      }).start();
    }

    public void notifyProductClicked(final CartEvent visit) {
      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().productClicked(EventHub.buildContext(), visit);
          }
        }
      }).start();
    }

    public void notifyScreenViewed(final ProfileEvent visit) {
      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().screenViewed(EventHub.buildContext(), visit);
          }
        }
      }).start();
    }

    public void notifyLoginFailed(final ViewItemEvent visit) {

      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().loginFailed(EventHub.buildContext(), visit);
          }
        }
      }).start();
    }

    public void notifySignupSucceeded(final ShareEvent visit) {
      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().signupSucceeded(EventHub.buildContext(), visit);
          }
        }
      }).start();
    }

    public void notifySessionEnded(final BannerEvent visit) {

      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().sessionEnded(EventHub.buildContext(), visit);
          }
        }
      }).start();
    }

    public void notifyCheckoutStepCompleted(final CheckoutStepCompleted visit) {

      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().checkoutStepCompleted(EventHub.buildContext(), visit);
          }
        }
      }).start();
    }

    public void notifyWishlistUpdated(final WishlistUpdate visit) {

      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().wishlistUpdated(EventHub.buildContext(), visit);
          }
        }
      }).start();
    }

    public void notifyProductListViewed(final SearchEvent visit) {

      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().productListViewed(EventHub.buildContext(), visit);
          }
        }
      }).start();
    }

    /**
     * Product views are delivered through visitLast rather than a visitor method named after the
     * event.
     */
    public void notifyProductViewed(final ProductViewed visit) {

      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().visitLast(EventHub.buildContext(), visit);
          }
        }
      }).start();
    }

    public void notifyCheckoutStarted(final CheckoutStarted visit) {

      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().checkoutStarted(EventHub.buildContext(), visit);
          }
        }
      }).start();
    }

    public void notifyPaymentFailed(final PaymentFailed visit) {

      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().paymentFailed(EventHub.buildContext(), visit);
          }
        }
      }).start();
    }

    /**
     * CleverTapForwarder's purchased handler iterates visit.items, so for that sink the item list
     * must be non-null.
     */
    public void notifyPurchased(final Purchase visit) {
      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().purchased(EventHub.buildContext(), visit);
          }
        }
      }).start();
    }

    /**
     * CleverTapForwarder and GoogleAnalyticsSink both leave orderCreated empty, so with only those
     * sinks registered this call sends nothing.
     */
    public void notifyOrderCreated(final OrderCreated visit) {

      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().orderCreated(EventHub.buildContext(), visit);
          }
        }
      }).start();
    }

    public void notifyProductsSearched(final LoginEvent visit) {

      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().productsSearched(EventHub.buildContext(), visit);
          }
        }
      }).start();
    }

    /**
     * CleverTapForwarder lowercases visit.email, so a null email throws inside the worker thread
     * and stops delivery to the listeners after it.
     */
    public void notifyLoginSucceeded(final ClickEvent visit) {

      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().loginSucceeded(EventHub.buildContext(), visit);
          }
        }
      }).start();
    }

    public void notifySignupFailed(final SignUpEvent visit) {

      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().signupFailed(EventHub.buildContext(), visit);
          }
        }
      }).start();
    }

    public void notifyRefunded(final ScreenEvent visit) {

      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().refunded(EventHub.buildContext(), visit);
          }
        }
      }).start();
    }

    /**
     * Profile updates are delivered through visitEmpty, with the EmptyEvent passed on unchanged.
     */
    public void notifyProfileUpdated(final EmptyEvent visit) {

      new Thread(new Runnable() {
        @Override public void run() {
          for (Map.Entry<Integer, EventVisitor> pair : listeners.entrySet()) {
            pair.getValue().visitEmpty(EventHub.buildContext(), visit);
          }
        }
      }).start();
    }
  }




  /**
   * Builds the context from constant arguments only, so its content does not depend on the event
   * or the listener; the construction is repeated for every listener call.
   */
  public static ActionContext buildContext()
  {
   FieldNames fields =  new FieldNames("Path","referrer","search","title","url","type");
   PathFields pathFields =  new PathFields("Path","referrer", "search", "url","type");
   BrowserInfo browserInfo = new BrowserInfo("Id","Type");
    return PayloadFactory.buildTrackEvent(pathFields,fields,browserInfo);
  }

  /**
   * Copies the page url and referrer into the Bundle. A null value is skipped, so the Bundle lacks
   * that key instead of holding null.
   */
  static void putFields(ActionContext page, Bundle properties)
  {
    String referrer = page.referrer;
    String url = page.url;
    
    if (url != null) {
      properties.putString(EventKeys.PAGE_URL, url);
    }
    if (referrer != null) {
      properties.putString(EventKeys.PAGE_REFERRER, referrer);
    }
  }
}
