/*
 * Shows a horizontally scrolling, paged list of customer testimonials for the SKU in the
 * arguments, requesting 10 per page. The fragment and TestimonialsCallback share items,
 * currentPage and loading. Each callback updates them and tells the adapter whether more pages
 * exist. Scroll-state changes ask for the next page only when the adapter reports more and no
 * request is in flight. Taps open a detail dialog or hand the first variant to the host, and an
 * empty result is reported to the optional ItemCountListener.
 */
package app.fragments;

import app.catalog.ui.TestimonialAdapter2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsTracker;
import app.analytics.TimingTracker;
import app.api.CalviTraApi;
import app.callbacks.ItemClickListener;
import app.callbacks.ItemCountListener;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import com.calvitra.catalog.analytics.analyticshelper.BaseProductDetailsAnalyticsHelper;
import com.calvitra.catalog.data.home.Testimonial;
import com.calvitra.catalog.data.home.TestimonialResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TestimonialsFragment2 extends Fragment {

  /**
   * Set to the simple class name in onCreate, so it stays null until an instance has been created.
   */
  public static String TAG;

  private ProgressBar progressBar;
  private RecyclerView recyclerView = null;
  private TestimonialAdapter2 adapter = null;
  /**
   * The same list object is given to the adapter, so changes here appear after
   * notifyDataSetChanged.
   */
  private List items = null;

  // Product currently being displayed.
  private String productSku = null;

  /**
   * The last page number received, with 0 meaning none yet. The next request asks for currentPage
   * + 1.
   */
  private int currentPage = 0;
  /**
   * Prevents overlapping requests. It is set before each fetch and cleared in both callback paths.
   */
  private boolean loading = false;

  private ItemCountListener listener = null;
  LinearLayoutManager layoutManager;
  private RecyclerView.OnScrollListener scrollListener =
      new RecyclerView.OnScrollListener() {

        int lastVisibleItem;
        int firstVisibleItem;
        int totalItemCount;

        // firstVisibleItem holds the child count and lastVisibleItem the first visible position.
        // When their sum reaches the item count, the end is in view. For example, 3 children
        // starting at position 7 out of 10 items gives 10 >= 10, so a load is tried.
        @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
          firstVisibleItem = layoutManager.getChildCount();
          totalItemCount = layoutManager.getItemCount();
          lastVisibleItem = layoutManager.findFirstVisibleItemPosition();
          if (firstVisibleItem+lastVisibleItem >= totalItemCount) {
            loadMoreIfNeeded();
          }
        }

        @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);
        }
      };

  /**
   * Host notified when a product is picked from a testimonial.
   */
  private ItemClickListener host;

  public static TestimonialsFragment2 newInstance() {
    return new TestimonialsFragment2();
  }

  private void loadNextPage() {
    // The request asks for page currentPage + 1 with a size of 10, and the callback keeps that
    // page number so it can tell the first page apart.
    if (loading) return;

    loading = true;
    if (currentPage == 0) {
      setLoadingVisible(true);
      adapter.notifyDataSetChanged();
    }
    CalviTraApi.getInstance(getActivity().getApplicationContext())
        .fetchCustomerTestimonialsBySku(productSku, 10, currentPage + 1,
            new TestimonialsCallback(currentPage + 1));
  }

  private void openProductFromTestimonial(int position) {
    Testimonial testimonial = (Testimonial) items.get(position);
    // Only the first variant is used. A testimonial without variants does nothing.
    if (testimonial != null && testimonial.getVariants().size() > 0) {
      Testimonial.Variant variant = testimonial.getVariants().get(0);
      host.onItemClicked(variant.getProductId(), variant.getVariantId(),
          variant.getSku(), getString(StringRes.moengage_testimonials));
      AnalyticsTracker.trackButtonClick("PRODUCT DETAILS", "Click Customer Stories",
          testimonial.getVariants().get(0).getVariantName());
    }
  }

  private void loadMoreIfNeeded() {
    // adapter.isLoading() is true only after the last response or a failure said more could be
    // fetched.
    if (!loading && adapter.isLoading()) {
      loadNextPage();
    }
  }

  /**
   * Resets the paging state and starts the first fetch. The adapter must exist before
   * loadNextPage, which calls notifyDataSetChanged on it.
   */
  private void setupRecyclerView() {
    layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    recyclerView.setLayoutManager(layoutManager);
    items = new ArrayList();
    currentPage = 0;
    loading = false;
    adapter = new TestimonialAdapter2(getActivity(), items);
    adapter.setListener(new TestimonialAdapter2.TestimonialActionListener() {
      @Override public void onTestimonialAction(int position, String action) {
        // Two action keys open the detail dialog, one opens the product, and any other key is
        // ignored.
        switch (action) {
          case "main_product_container":
            showTestimonialDialog(position);
            break;
          case "cust_testimonial_view_more":
            showTestimonialDialog(position);
            break;
          case "cust_testimonial_view_product":
            openProductFromTestimonial(position);
            break;
        }
      }
    });
    setLoadingVisible(true);
    loadNextPage();
    recyclerView.setAdapter(adapter);
    recyclerView.addOnScrollListener(scrollListener);
  }

  private void showTestimonialDialog(int position) {
    Testimonial testimonial = (Testimonial) items.get(position);
    TestimonialDialog dialog = TestimonialDialog.newInstance(testimonial);
    // The child fragment manager ties the dialog to this fragment, and the tag comes from the
    // dialog's className.
    dialog.show(getChildFragmentManager().beginTransaction(), dialog.className /* tag */);
    BaseProductDetailsAnalyticsHelper.trackTestimonialExpanded(productSku);
  }

  private void setLoadingVisible(boolean visible) {
    if (visible) {
      progressBar.setVisibility(View.VISIBLE);
    } else {
      progressBar.setVisibility(View.GONE);
    }
  }

  public void setListener(ItemCountListener listener) {
    this.listener = listener;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    host = (ItemClickListener) context;
    // The timer started here ends on each successful page and is cancelled on failure.
    TimingTracker.getInstance().startTiming("CUSTOMER STORIES");
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TAG = getClass().getSimpleName();
    // The caller must set arguments containing "product_sku", because newInstance sets none.
    productSku = getArguments().getString("product_sku");
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(LayoutRes.fragment_testimonial_list, container, false);
    progressBar = (ProgressBar) v.findViewById(ResourceIdsPrimary.loading_progress);
    recyclerView = (RecyclerView) v.findViewById(ResourceIdsPrimary.testimonials_recycler);
    setupRecyclerView();

    return v;
  }

  @Override public void onDetach() {
    super.onDetach();
    // The callbacks check listener for null, so a response that arrives after detaching does not
    // report to a stale listener.
    host = null;
    listener = null;
  }

  class TestimonialsCallback implements Callback<TestimonialResponse> {

    private int page;

    public TestimonialsCallback(int page) {
      this.page = page;
    }

    @Override public void success(TestimonialResponse testimonialResponse, Response response) {
      onTestimonialsLoaded(testimonialResponse, response);
    }

    /**
     * Responses that arrive after the fragment has detached are dropped. Page 1 replaces the list
     * and swaps the spinner for the list. If the list is still empty after adding, 3 is reported
     * to the listener. Otherwise more pages are flagged when pages exceeds currentPage, so pages 4
     * with current page 2 keeps loading enabled.
     */
    public void onTestimonialsLoaded(TestimonialResponse testimonialResponse, Response response) {
      if (getActivity() == null) return;

      loading = false;
      if (page == 1) {
        items.clear();
        setLoadingVisible(false);
        recyclerView.setVisibility(View.VISIBLE);
      }
      items.addAll(testimonialResponse.getTestimonials());
      if (items.size() == 0) {
        if (listener != null) {
          listener.onItemRemoved(3);
        }
      } else {
        currentPage = testimonialResponse.getCurrentPage();
        if (testimonialResponse.getPages() > testimonialResponse.getCurrentPage()) {
          adapter.setLoading(true);
        } else {
          adapter.setLoading(false);
        }
        adapter.notifyDataSetChanged();
      }
      TimingTracker.getInstance().endTiming("CUSTOMER STORIES");
    }

    /**
     * The adapter's loading flag is set to true so a later scroll can retry. 3 is reported only
     * when nothing has loaded at all.
     */
    @Override public void failure(RetrofitError error) {
      if (getActivity() == null) return;

      TimingTracker.getInstance().cancelTiming("CUSTOMER STORIES");
      loading = false;
      setLoadingVisible(false);
      adapter.setLoading(true);
      adapter.notifyDataSetChanged();
      if (items.size()==0 && listener != null) {
        listener.onItemRemoved(3);
      }
    }
  }
}
