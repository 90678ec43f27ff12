/*
 * Shows a single-column, paged list of inspirations: either those the user liked or those the user
 * created, chosen by the "filter" argument. Pages of 20 come from CalviTraApi through the shared
 * responseCallback. handleInspirations resets the list and builds a fresh adapter on page 1 and
 * appends later pages. The base class drives refresh and onLoadMore, and currentPage and loading
 * decide when the next page is fetched. Local broadcasts and card actions change items in place
 * and then call refreshAdapter: like counts, review status, saved edits, deletes and like toggles,
 * which also go to the server or to a sync queue.
 */
package app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.analytics.AnalyticsTracker;
import app.analytics.AppCache;
import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.api.CalviTraApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.callbacks.ScreenListener;
import app.catalog.ui.InspirationAdapter2;
import com.bumptech.glide.Glide;
import app.quabetec.InspirationBroadcastReceiver;
import app.quabetec.InspirationSaveListener;
import app.quabetec.SavedLooksAdapter;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import com.calvitra.catalog.api2.model.GetInspirationsResponse;
import com.calvitra.catalog.api2.model.Inspiration;
import com.calvitra.catalog.api2.model.InspirationDeleteResponse;
import com.calvitra.catalog.api2.model.InspirationLikeResponse;
import com.calvitra.catalog.data.enums.ShareType;
import com.calvitra.catalog.fragments.BaseGridFragment;
import com.calvitra.catalog.lookcreator.LookCreatorActivity;
import com.calvitra.catalog.service.LikeSyncService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InspirationListFragment extends BaseGridFragment implements InspirationSaveListener {

  private CalviTraApi apiService;
  /**
   * Holds the page number the server last reported; 0 means no page has loaded yet, and each
   * request asks for currentPage + 1.
   */
  private int currentPage = 0; //Show loader only on first page load
  /**
   * True while a page request is in flight; onLoadMore checks it so scrolling does not start a
   * second request for the same page.
   */
  private boolean loading = false;
  /**
   * Raw list of Inspiration objects handed to each new adapter; every change to it is followed by
   * refreshAdapter.
   */
  private List inspirations;
  private String filter = null;
  /**
   * Set from the filter in onCreate; it picks the adapter type on page 1 and is the label sent
   * with every analytics event.
   */
  private String screenTitle = "";

  private Callback responseCallback = new Callback<GetInspirationsResponse>() {
    @Override public void success(GetInspirationsResponse inspirations, Response response) {
      // loading is cleared before the activity check so that a response arriving after detach does
      // not block later loads.
      loading = false;
      if (getActivity() == null) return;
      showProgress(false);
      if (inspirations.getData() == null) {
        return;
      }

      handleInspirations(inspirations);
    }

    @Override public void failure(RetrofitError error) {
      loading = false;
      if (getActivity() == null) return;
      showProgress(false);
      // A first-page failure replaces the screen with the error layout; later failures only show a
      // snackbar so the loaded items stay visible.
      if (currentPage == 0) {
        showError(error.getLocalizedMessage());
      } else {
        showSnackbar(error.getLocalizedMessage(), 0);
      }
    }
  };
  private InspirationBroadcastReceiver savedLookReceiver;

  public InspirationListFragment() {
  }

  /**
   * The receiver is given this fragment as its InspirationSaveListener; it is unregistered in
   * onDestroy.
   */
  private void registerSavedLookReceiver() {
    savedLookReceiver = new InspirationBroadcastReceiver(this);
    IntentFilter filter = new IntentFilter("com.calvitra.catalog.action.INSPIRATION_SAVED");
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(savedLookReceiver, filter);
  }

  private void registerLikeReceiver() {
    BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        // An intent without an action, or whose id extra is missing and so defaults to -1, leaves
        // the list unchanged.
        if (intent.getAction() == null) return;
        if (intent.getAction().equals("com.calvitra.intent.action.LIKE_COUNT")) {
          int inspirationId = intent.getIntExtra("inspiration_id", -1);
          if (inspirationId != -1) {
            onLikeCountChanged(inspirationId);
            refreshAdapter();
          }
        } else if (intent.getAction().equals("com.calvitra.intent.action.PUBLISH_LOOK")) {
          int inspirationId = intent.getIntExtra("inspiration_id", -1);
          if (inspirationId != -1) {
            // Only the local copy's status changes, so the card shows "Pending Review" without a
            // reload.
            markPendingReview(inspirationId);
            refreshAdapter();
          }
        }
      }
    };
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.calvitra.intent.action.LIKE_COUNT");
    filter.addAction("com.calvitra.intent.action.PUBLISH_LOOK");
    filter.addAction("com.calvitra.intent.action.MY_LIKES");
    registerReceiver(receiver, filter);
  }

  private void showDeleteDialog(final Inspiration inspiration) {
    final AlertDialogFragment dialog = AlertDialogFragment.newInstance(getString(StringRes.delete_look_title),
      getString(StringRes.delete_look_message), getString(StringRes.delete_look_positive),
      getString(StringRes.delete_look_negative), null, true,
      false);
    // Only onDone deletes the look; the other two callbacks just dismiss the dialog.
    dialog.setActionListener(new ScreenListener() {
      @Override public void onViewReady() {
        dialog.dismissAllowingStateLoss();
      }

      @Override public void onRefreshRequested() {
        dialog.dismissAllowingStateLoss();
      }

      @Override public void onDone() {
        deleteInspiration(inspiration);
      }
    });
    dialog.show(getFragmentManager(), "new_dialog");
  }

  private void unregisterSavedLookReceiver() {
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(savedLookReceiver);
  }

  /**
   * Finds the first item with the id and adds one to its like count; an id not in the list changes
   * nothing.
   */
  private void incrementLikeCount(int inspirationId) {
    for (int i = 0; i < inspirations.size(); i++) {
      Inspiration inspiration = (Inspiration) inspirations.get(i);
      if (inspiration.getId() == inspirationId) {
        inspiration.getLikes().setLikeCount(inspiration.getLikes().getLikeCount() + 1);
        return;
      }
    }
  }

  private void onLikeCountChanged(int inspirationId) {
    incrementLikeCount(inspirationId);
    refreshAdapter();
  }

  private void markPendingReview(int inspirationId) {
    Inspiration inspiration;
    for (int i = 0; i < inspirations.size(); i++) {
      inspiration = (Inspiration) inspirations.get(i);
      if (inspiration.getId() == inspirationId) {
        inspiration.setStatus("Pending Review");
        return;
      }
    }
  }

  /**
   * Tells other local listeners that this look lost a like.
   */
  private void broadcastUnlike(int inspirationId) {
    Intent intent = new Intent("com.calvitra.intent.action.UNLIKE_COUNT");
    intent.putExtra("inspiration_id", inspirationId);
    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
  }

  private void deleteInspiration(final Inspiration inspiration) {
    showProgressDialog(getString(StringRes.deleting_look));
    CalviTraApi.getInstance(getActivity().getApplicationContext())
      .deleteInspiration(inspiration.getId(), new Callback<InspirationDeleteResponse>() {
        @Override public void success(InspirationDeleteResponse inspirationDeleteResponse,
          Response response) {
          // The progress dialog is dismissed on both paths before the activity check, so it is
          // closed even when the fragment has detached.
          dismissProgressDialog();
          if (getActivity() == null) return;
          // Removed by object rather than id, so only this same instance is taken out of the list.
          inspirations.remove(inspiration);
          refreshAdapter();
        }

        @Override public void failure(RetrofitError error) {
          dismissProgressDialog();
          if (getActivity() == null) return;
          showSnackbar(error.getLocalizedMessage(), 0);
        }
      });
  }

  private void loadCreatedPage() {
    // Requests page currentPage + 1 with 20 items for "me"; for example after page 2 has loaded it
    // asks for page 3.
    CalviTraApi.getInstance(getActivity().getApplicationContext()).
      fetchInspirationsCreatedBy(currentPage + 1, 20, "me",
        responseCallback);
  }

  private void loadLikedPage() {
    CalviTraApi.getInstance(getActivity().getApplicationContext()).
      fetchLikedInspirations(currentPage + 1, 20, "me",
        responseCallback);
  }

  /**
   * A reset sets currentPage to 0, and only a page-0 load shows the full progress view. Any
   * earlier snackbar or error layout is cleared first. filter must be non-null here, and a value
   * other than the two known filters sends no request.
   */
  private void loadInspirations(boolean reset) {
    if (reset) {
      currentPage = 0;
    }
    if (currentPage == 0) {
      showProgress(true);
    }
    dismissSnackbar();
    hideErrorLayout();
    loading = true;
    if (filter.equals("liked_inspirations")) {
      loadLikedPage();
    } else if (filter.equals("created_inspirations")) {
      loadCreatedPage();
    }
  }

  private void updateLike(Inspiration inspiration, boolean liked) {
    AppCache appCache = AppCache.getInstance(getActivity());
    CalviTraApi apiService =
      CalviTraApi.getInstance(getActivity().getApplicationContext());

    // A like is only recorded as pending in the cache and sent later by LikeSyncService; an unlike
    // is applied locally at once and then sent to the server.
    if (liked) {
      appCache.addPendingInspiration(inspiration.getId());
      refreshAdapter();
      LikeSyncService.enqueueLikeSync(getActivity());
    } else {
      //Instant Update
      appCache.removeInspiration(inspiration.getId());
      int likes = inspiration.getLikes().getLikeCount() - 1;
      // The count is never pushed below zero: 3 becomes 2, while 0 stays 0.
      if (likes >= 0) inspiration.getLikes().setLikeCount(likes);
      refreshAdapter();
      broadcastUnlike(inspiration.getId());
      apiService.unlikeInspiration(inspiration.getId(),
        new Callback<InspirationLikeResponse>() {
          @Override public void success(
            InspirationLikeResponse inspirationLikeResponse, Response response) {
          }

          @Override public void failure(RetrofitError error) {
            // A failed unlike only shows a snackbar; the local count, cache and broadcast stay as
            // already applied.
            showSnackbar(error.getLocalizedMessage(), 0);
          }
        });
    }
  }

  /**
   * The filter is passed through the arguments Bundle, where onCreate reads it back after
   * recreation.
   */
  public static InspirationListFragment newInstance(String filter) {
    Bundle b = new Bundle();
    b.putString("filter", filter);
    InspirationListFragment fragment = new InspirationListFragment();
    fragment.setArguments(b);
    return fragment;
  }

  private void handleInspirations(GetInspirationsResponse inspirationsResponse) {
    // Page 1 starts a new list: old items are cleared and a new adapter is built for the screen
    // title, with the InspirationAdapter2 or SavedLooksAdapter sharing the same listener.
    currentPage = inspirationsResponse.getData().getCurrentPage();
    if (currentPage == 1) {
      inspirations.clear();
      if ("MY LOOKBOOK".equals(screenTitle)) {
        setAdapter(new InspirationAdapter2(Glide.with(getActivity()), getContext(),
            inspirations, filter, itemListener));
      } else if ("SAVED LOOKS".equals(screenTitle)) {
        SavedLooksAdapter adapter =
          new SavedLooksAdapter(Glide.with(getActivity()), getContext(),
            inspirations, true);
        setAdapter(adapter);
        adapter.setActionListener(itemListener);
      }
    }
    currentPage = inspirationsResponse.getData().getCurrentPage();
    // The footer stays shown while more pages exist; with 3 pages and current page 2 it is shown,
    // and at page 3 it hides, which also stops onLoadMore.
    adapter.setFooterShown(
      inspirationsResponse.getData().getPages() > inspirationsResponse.getData().getCurrentPage());
    inspirations.addAll(inspirationsResponse.getData().getInspirations());
    refreshAdapter();
  }

  public void showLoginDialog() {
    return;
  }

  private SavedLooksAdapter.SavedLooksListener itemListener =
    new SavedLooksAdapter.SavedLooksListener() {
      @Override public void onDelete(Inspiration inspiration) {
        showDeleteDialog(inspiration);
      }

      @Override public void onLikeChanged(Inspiration inspiration, boolean isLiked) {
        // Logged-in users go through updateLike. Guests only change the local cache: an unlike
        // removes the id, and a like is added only while fewer than two likes are pending.
        // Otherwise showLoginDialog is called instead.
        if (AppPreferences.getInstance(getActivity()).isLoggedIn()) {
          updateLike(inspiration, isLiked);
        } else {
          AppCache appCache = AppCache.getInstance(getActivity());
          if (!isLiked) {
            appCache.removeInspiration(inspiration.getId());
          } else if (appCache.getPendingInspiration().size() >= 2) {
            showLoginDialog();
          } else {
            appCache.addPendingInspiration(inspiration.getId());
          }
          refreshAdapter();
        }
        // Analytics is tracked for every toggle, logged in or not, using the image title.
        if (isLiked) {
          AnalyticsTracker.trackAddedLookbook(screenTitle, inspiration.getImage().getTitle());
        } else {
          AnalyticsTracker.trackRemovedLookbook(screenTitle, inspiration.getImage().getTitle());
        }
      }

      @Override public void onCardClick(Inspiration inspiration, int position) {
        AppUtils.openInspiration(getActivity(), inspiration);
        AnalyticsTracker.trackBannerImpression(screenTitle, screenTitle,
          inspiration.getImage().getTitle(), position);
      }

      @Override public void onShare(ShareType type, Inspiration inspiration) {
        AppUtils.shareInspiration(getActivity(), screenTitle, type, inspiration);
      }

      @Override public void onDismiss() {

      }

      @Override public void onEmptyStateAction(String action) {
        if (action == null) return;
        // Only the liked-list empty state closes the screen; other actions are ignored.
        if (action.equals("liked_inspirations")) {
          getActivity().finish();
        }
      }

      @Override public void onEditLook(Inspiration inspiration) {
        LookCreatorActivity.start(getActivity(), inspiration);
      }
    };

  @Override protected void refresh() {
    // Reloads only when nothing has loaded yet; once a page exists, refresh leaves the list alone.
    if (currentPage == 0) {
      loadInspirations(true);
    }
  }

  @Override public int getSpanCount() {
    return 1;
  }

  @Override protected void onLoadMore() {
    // Skips the request while another is running or when the footer is hidden, meaning the last
    // page is already loaded.
    if (loading) {
      return;
    }
    if (!adapter.isFooterShown()) {
      return;
    }
    loadInspirations(false);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    filter = getArguments().getString("filter");
    if ("liked_inspirations".equals(filter)) {
      screenTitle = "MY LOOKBOOK";
    } else if ("created_inspirations".equals(filter)) {
      screenTitle = "SAVED LOOKS";
    }
    // The list is only created when there is no adapter yet.
    if (adapter == null) {
      inspirations = new ArrayList();
    }
    if (apiService == null) {
      apiService = CalviTraApi.getInstance(getActivity().getApplicationContext());
    }
    // Paging always restarts here, so the first load after creation asks for page 1.
    currentPage = 0;
    loading = false;
    registerSavedLookReceiver();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(LayoutRes.fragment_inspiration_list, container, false);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    unregisterSavedLookReceiver();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    View cartLayout = view.findViewById(ResourceIdsPrimary.cart_layout);
    cartLayout.setEnabled(false);
    AnalyticsTracker.trackScreenView(screenTitle);
    // The like receiver is registered each time a view is created.
    registerLikeReceiver();
    // A non-empty list, such as one kept across a view rebuild, is shown as is without a new
    // fetch.
    if (inspirations.isEmpty()) {
      loadInspirations(true);
    }
  }

  /**
   * Replaces the item with the same id by the saved object at the same index, so the list order is
   * kept. An unknown id, or a list not yet created, is ignored.
   */
  @Override public void onInspirationSaved(Inspiration inspiration) {
    if (inspirations == null) {
      return;
    }

    //Fetch index of updated inspiration
    int index = -1;
    for (int i = 0; i < inspirations.size(); i++) {
      Inspiration inspirationItem = (Inspiration) inspirations.get(i);
      if (inspirationItem.getId() == inspiration.getId()) {
        index = i;
        break;
      }
    }
    if (index != -1) {
      inspirations.remove(index);
      inspirations.add(index, inspiration);
      refreshAdapter();
    }
  }
}
