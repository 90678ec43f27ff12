/*
 * Shows the user's wishlist in a RecyclerView and lets each row open its product, toggle its
 * wishlist state, add it to the cart or open a context dialog. onViewCreated sets up the list,
 * registers a broadcast receiver and calls loadWishlist, whose success path hands the response to
 * showWishlist. showWishlist builds a WishlistAdapter, stores the share hash and invalidates the
 * options menu so the share item can appear. Row events go from the static adapter's shared click
 * listeners, which find the variant by the position stored in each view's tag, to the fragment's
 * actionListener, which makes the API calls and navigation.
 */
package com.calvitra.catalog.fragments;

import app.res.ColorRes;
import app.res.DimenRes;
import app.res.ResourceIdsPrimary;
import app.res.LayoutRes;
import app.res.MenuRes;
import app.res.StringRes;

import analytics.PurchaseEvent;
import analytics.ProductInfo;
import analytics.ProfileEvent;
import analytics.EventKeys;

import app.api.CalviTraApi;

import app.analytics.AnalyticsTracker;
import app.analytics.AppCache;
import app.analytics.AppPreferences;
import app.analytics.AppUtils;

import app.fragments.BaseFragment;

import app.util.FontLoader;
import logging.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.OrderDetailsActivity;
import com.calvitra.catalog.ProductDetailsActivity;
import com.calvitra.catalog.data.cart.UpdateCart;
import com.calvitra.catalog.data.search.Product;
import com.calvitra.catalog.data.taxon.ViewWishlistResponse;
import com.calvitra.catalog.data.taxon.WishlistCompactResponse;
import com.calvitra.catalog.views.IconTextDrawable;
import com.calvitra.catalog.views.WishListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Also acts as the ProductContextDialog listener, so an action chosen in the long-press dialog
 * comes back through onProductAction.
 */
public class WishlistFragment extends BaseFragment implements ProductContextDialog.ProductActionListener {

	/**
	 * Set in onViewCreated; it must exist before any wishlist response arrives, because
	 * showWishlist attaches the adapter to it.
	 */
	private RecyclerView recyclerView;

	/**
	 * Null until the first successful load; the options menu and the broadcast receiver both check
	 * for null before using it.
	 */
	private WishlistAdapter adapter;

	private BroadcastReceiver refreshReceiver;

	/**
	 * Share token taken from the last wishlist response; shareWishlist does nothing while it is
	 * null or empty.
	 */
	private String accessHash;

	/**
	 * Shows the progress indicator and clears any earlier snackbar, then requests the wishlist
	 * asynchronously; the result is handled only in the callbacks below.
	 */
	private void loadWishlist() {
		showProgress(true);
		dismissSnackbar();
		CalviTraApi.getInstance(getActivity()).fetchWishlist(new Callback<ViewWishlistResponse>() {
			@Override
			public void success(ViewWishlistResponse wishlistResponse, Response response) {
				// The response can arrive after the fragment has left its activity, so the
				// callback stops here before touching the UI.
				if (getActivity() == null) {
					return;
				}
				showProgress(false);
				// A response with missing data or a null variants list only hides the progress
				// indicator and leaves the current adapter as it is.
				if (wishlistResponse != null && wishlistResponse.getData() != null && wishlistResponse.getData().getVariants() != null) {
					showWishlist(wishlistResponse);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if (getActivity() == null) {
					return;
				}
				showProgress(false);
				// The error's localized message is shown in the snackbar that loadWishlist
				// dismisses on the next attempt.
				showSnackbar(error.getLocalizedMessage(), 0);
			}
		});
	}

	public static Fragment newInstance() {
		return new WishlistFragment();
	}

	/**
	 * Replaces the adapter on every load rather than updating the old one, so each response fully
	 * rebuilds the list.
	 */
	private void showWishlist(final ViewWishlistResponse wishlistResponse) {
		accessHash = wishlistResponse.getData().getAccessHash();
		adapter = new WishlistAdapter(Glide.with(getActivity()), getActivity().getApplicationContext(), wishlistResponse.getData().getVariants(), actionListener);
		// Makes onCreateOptionsMenu run again so the share item's visibility matches the list that
		// has just loaded.
		getActivity().invalidateOptionsMenu();
		adapter.getItemCount();
		recyclerView.setAdapter(adapter);

	}

	/**
	 * Listens for two app broadcasts: one rebinds the rows that are already shown, the other
	 * reloads the wishlist after connectivity returns.
	 */
	private void registerNetworkReceiver() {
		refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction() == null) {
					return;
				}
				if (intent.getAction().equals("com.calvitra.intent.action.REFRESH_LIST") && adapter != null) {
					// Rebinding makes onBindViewHolder read each row's liked state again from
					// FontLoader.isInWishlist without refetching the list.
					adapter.notifyDataSetChanged();
				}
				if (intent.getAction().equals("com.calvitra.intent.action.NETWORK_AVAILABLE")) {
					// getItemCount reports at least 1 (the empty row), so once an adapter exists
					// this returns early; a reload happens only while no load has succeeded yet.
					if (adapter != null && adapter.getItemCount() > 0) {
						return;
					}
					refresh();
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.calvitra.intent.action.NETWORK_AVAILABLE");
		intentFilter.addAction("com.calvitra.intent.action.REFRESH_LIST");
		registerReceiver(refreshReceiver, intentFilter);
	}

	private void shareWishlist() {
		// The share text is the localized message followed by a URL built from accessHash.
		if (!TextUtils.isEmpty(accessHash)) {
			AppUtils.shareText(getActivity(), getString(StringRes.shareWishlistMessage) + AppUtils.buildWishlistUrl(getContext(), accessHash));
		}
	}

	private void openOrderDetails() {
		Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
		// CLEAR_TOP reuses an OrderDetailsActivity already in the back stack and closes the
		// activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Builds a Product with only its identifying fields and the template, which is what the dialog
	 * receives.
	 */
	private void showProductContextMenu(String productId, int variantId, String productTemplate) {
		Product product = new Product();
		product.setProductId(String.valueOf(productId));
		product.setId(variantId);
		product.setProductTemplate(productTemplate);

		ProductContextDialog dialog = ProductContextDialog.newInstance(product);
		dialog.setListener(this);
		// The fixed tag names this dialog in the fragment manager.
		dialog.show(getFragmentManager(), "com.calvitra.catalog.PRODUCT_LIST_CONTEXT_DIALOG");
	}

	private void openProductDetails(String productSlug, int variantId, String sku, String productTemplate, boolean fetchSimilar) {
        // Products with the "Wardrobe" template send the user to the app's Play Store listing
        // instead of the details screen.
        boolean isWardrobe = "Wardrobe".equals(productTemplate);
        if (isWardrobe) {
            AppUtils.openPlayStoreListing(getActivity());
        } else {
            // "WISHLIST" is passed as the source screen; fetchSimilar is false for a row tap and
            // true when the product is opened from the context dialog.
            ProductDetailsActivity.startById(getActivity(), productSlug, variantId, sku, "WISHLIST", fetchSimilar);
        }
	}

	@Override
	protected void refresh() {
		loadWishlist();
	}

	/**
	 * Static, so it keeps no reference to the fragment; it reaches the fragment only through the
	 * WishlistActionListener passed in.
	 */
	private static class WishlistAdapter extends RecyclerView.Adapter {

		/**
		 * Raw list whose entries are cast to WishlistVariant wherever they are read.
		 */
		private List variants;

		/**
		 * Application context from showWishlist, used for image loading, colors and the wishlist
		 * lookup.
		 */
		private Context context;

		private WishlistActionListener listener;

		private RequestManager imageLoader;

		/**
		 * One listener instance is shared by every row; the row's position comes from the view's
		 * tag, set in onBindViewHolder.
		 */
		private View.OnClickListener itemClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				ViewWishlistResponse.WishlistVariant variant = (ViewWishlistResponse.WishlistVariant) variants.get(position);
				listener.onProductClick(String.valueOf(variant.getProductId()), variant.getId(), variant.getSku(), variant.getProductTemplate());
			}

		};

		private View.OnClickListener likeClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				ViewWishlistResponse.WishlistVariant variant = (ViewWishlistResponse.WishlistVariant) variants.get(position);
				WishListView wishlistButton = (WishListView) v;
				// The button's state is flipped at once, before the server answers, and the new
				// state is passed on as the isAdding flag.
				if (!wishlistButton.isLiked()) {
					wishlistButton.setLiked(true);
					listener.onWishlistToggled(variant, true);
				} else {
					wishlistButton.setLiked(false);
					listener.onWishlistToggled(variant, false);
				}
			}

		};

		private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				int position = (Integer) view.getTag();
				ViewWishlistResponse.WishlistVariant variant = (ViewWishlistResponse.WishlistVariant) variants.get(position);
				listener.onProductLongPress(String.valueOf(variant.getProductId()), variant.getId(), variant.getProductTemplate());
				// Returning true consumes the long press, so a normal click does not also fire.
				return true;
			}
		};

		private View.OnClickListener addToCartClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				int position = (Integer) view.getTag();
				ViewWishlistResponse.WishlistVariant variant = (ViewWishlistResponse.WishlistVariant) variants.get(position);
				// Only the variant id is passed; the quantity is decided in the fragment's
				// onAddToCart.
				listener.onAddToCart(variant.getId());
			}

		};

		public WishlistAdapter(RequestManager imageLoader, Context context, List variants, WishlistActionListener listener) {
			this.imageLoader = imageLoader;
			this.context = context;
			this.variants = variants;
			this.listener = listener;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Type 1 is the empty wishlist row, which has no data to bind.
			int viewType = getItemViewType(position);
			switch (viewType) {
				case 1:
					// no need to setup anything for the empty view holder
					break;

				default:
					ViewWishlistResponse.WishlistVariant variant = (ViewWishlistResponse.WishlistVariant) variants.get(position);
					// Guards against a holder of another type reaching the item branch.
					if (!(holder instanceof ItemViewHolder)) {
						break;
					}
					ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
					if (variant.getImageUrl() != null) {
						// A row without an image stays INVISIBLE rather than GONE, so the row
						// keeps the space of its image.
						AppUtils.loadImage(imageLoader, context, variant.getImage().getUrl(), itemViewHolder.imageView);
						itemViewHolder.imageView.setVisibility(View.VISIBLE);
					} else {
						itemViewHolder.imageView.setVisibility(View.INVISIBLE);
					}

					// set name
					String detailedName = "";
					// The detailed display name wins when present and non-empty; otherwise the
					// plain name is used.
					if (variant.getDisplayDetailedName() != null && !variant.getDisplayDetailedName().isEmpty()) {
						detailedName = variant.getDisplayDetailedName();
					} else {
						detailedName = variant.getName();
					}
					itemViewHolder.nameView.setText(detailedName);

					// hide the label
					itemViewHolder.labelView.setVisibility(View.GONE);

					// show either both price and discounted price or just the price
					// based on whether there is a discount
					if (variant.getPrice().doubleValue() == 0.0 && variant.getDiscountedPrice().doubleValue() == 0.0) {
						itemViewHolder.discountPriceView.setVisibility(View.GONE);
						itemViewHolder.originalPriceView.setVisibility(View.GONE);
					} else {
						// Example: price 1000 and discounted price 800 gives true, so the row
						// shows the prefix with the discounted display price and the 1000 struck
						// through; equal prices show only the prefixed regular price.
						boolean discounted = variant.getDiscountedPrice() < variant.getPrice();
						String prefix = "";
						String pricePrefix = variant.getPricePrefix();
						// The prefix gets a trailing space only when it has text, so an empty
						// prefix adds nothing in front of the price.
						if (pricePrefix != null && !TextUtils.isEmpty(variant.getPricePrefix())) {
							prefix = variant.getPricePrefix() + " ";
						}
						if (discounted) {
							String discountPriceText = prefix + variant.getDisplayDiscountPrice();
							itemViewHolder.discountPriceView.setText(discountPriceText);
							itemViewHolder.discountPriceView.setTextColor(context.getResources().getColor(ColorRes.priceText));
							itemViewHolder.originalPriceView.setText(variant.getDisplayPrice());
							itemViewHolder.originalPriceView.setTextColor(context.getResources().getColor(ColorRes.strikedPriceText));
							itemViewHolder.originalPriceView.setPaintFlags(itemViewHolder.originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							itemViewHolder.discountPriceView.setVisibility(View.VISIBLE);
							itemViewHolder.originalPriceView.setVisibility(View.VISIBLE);
						} else {
							String priceText = prefix + variant.getDisplayPrice();
							itemViewHolder.originalPriceView.setText(priceText);
							itemViewHolder.originalPriceView.setTextColor(context.getResources().getColor(ColorRes.priceText));
							// Views are recycled, so the strike-through set for a discounted row
							// must be cleared here or it would carry over to an undiscounted one.
							itemViewHolder.originalPriceView.setPaintFlags(itemViewHolder.originalPriceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
							itemViewHolder.originalPriceView.setVisibility(View.VISIBLE);
							itemViewHolder.discountPriceView.setVisibility(View.GONE);
						}
					}
					// Each row decides on its own whether the add-to-cart button appears, based on
					// the variant's flag.
					if (!variant.isAllowAddToCart()) {
						itemViewHolder.addToCartButton.setVisibility(View.GONE);
					} else {
						itemViewHolder.addToCartButton.setVisibility(View.VISIBLE);
					}

					// Positions are stored in tags so the shared listeners can look up the
					// variant; they are reset on every bind because a recycled view may now show
					// another position.
					itemViewHolder.itemView.setTag(position);
					itemViewHolder.addToCartButton.setTag(position);
					itemViewHolder.wishlistButton.setTag(position);
					// The click listener is detached while the liked state is restored and
					// attached again afterwards.
					itemViewHolder.wishlistButton.setOnClickListener(null);
					int variantId = variant.getId();
					// The liked state comes from FontLoader.isInWishlist by variant id, not from
					// the response list.
					itemViewHolder.wishlistButton.setLiked(FontLoader.isInWishlist(context, variantId));
					itemViewHolder.wishlistButton.setOnClickListener(likeClickListener);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
			switch (viewType) {
				case 1:
					// The empty layout needs no child views or listeners.
					View emptyView = layoutInflater.inflate(LayoutRes.emptyWishlist, parent, false);
					return new EmptyViewHolder(emptyView);
				default:
					View itemView = layoutInflater.inflate(LayoutRes.wishlistItem, parent, false);
					ItemViewHolder viewHolder = new ItemViewHolder(itemView);
					viewHolder.nameView = (TextView) itemView.findViewById(ResourceIdsPrimary.itemName);
					viewHolder.originalPriceView = (TextView) itemView.findViewById(ResourceIdsPrimary.itemPrice);
					viewHolder.discountPriceView = (TextView) itemView.findViewById(ResourceIdsPrimary.itemDiscountPrice);
					viewHolder.imageView = (ImageView) itemView.findViewById(ResourceIdsPrimary.itemImage);
					viewHolder.labelView = (TextView) itemView.findViewById(ResourceIdsPrimary.itemLabel);
					viewHolder.wishlistButton = (WishListView) itemView.findViewById(ResourceIdsPrimary.itemWishlistButton);
					viewHolder.addToCartButton = (ImageButton) itemView.findViewById(ResourceIdsPrimary.itemAddToCart);
					// Listeners are attached once when a holder is created; binding only changes
					// the tags they read.
					itemView.setOnClickListener(itemClickListener);
					viewHolder.wishlistButton.setOnClickListener(likeClickListener);
					itemView.setOnLongClickListener(longClickListener);
					viewHolder.addToCartButton.setOnClickListener(addToCartClickListener);
					return viewHolder;
			}
		}

		@Override
		public int getItemCount() {
			// A null or empty list still counts as one row, so the empty wishlist layout is shown
			// instead of a blank list.
			if (variants == null || variants.size() == 0) {
				return 1;
			}
			return variants.size();
		}

		@Override
		public int getItemViewType(int position) {
			// Returns 1 for the empty row when the list is empty; every real item uses type 0.
			if (variants.size() == 0) {
				return 1;
			}
			return 0;
		}

		public static class ItemViewHolder extends RecyclerView.ViewHolder {

			public ImageView imageView;

			public TextView labelView;

			public TextView originalPriceView;

			public TextView discountPriceView;

			public TextView nameView;

			public WishListView wishlistButton;

			public ImageButton addToCartButton;

			public ItemViewHolder(View itemView) {
				super(itemView);
			}

		}

		public static class EmptyViewHolder extends RecyclerView.ViewHolder {

			public EmptyViewHolder(View itemView) {
				super(itemView);
			}

		}

		/**
		 * Implemented by the fragment's actionListener, which does the network calls and
		 * navigation for the adapter.
		 */
		public interface WishlistActionListener {
			public void onProductLongPress(String productSlug, int variantId, String productTemplate);

			public void onWishlistToggled(ViewWishlistResponse.WishlistVariant variant, boolean isAdding);

			public void onProductClick(String productSlug, int variantId, String sku, String productTemplate);

			public void onAddToCart(int variantId);
		}

	}

	/**
	 * Bridges adapter events to fragment methods and the API; every callback uses getActivity(),
	 * so it expects the fragment to be attached when a row is tapped.
	 */
	private WishlistAdapter.WishlistActionListener actionListener = new WishlistAdapter.WishlistActionListener() {
		@Override
		public void onProductLongPress(String productSlug, int variantId, String productTemplate) {
			showProductContextMenu(productSlug, variantId, productTemplate);
		}

		@Override
		public void onWishlistToggled(final ViewWishlistResponse.WishlistVariant variant, boolean added) {
			// The application context is captured so the callbacks can save and toast even if the
			// fragment is detached before the reply.
			final Context context = getActivity().getApplicationContext();
			CalviTraApi api = CalviTraApi.getInstance(context);
			if (added) {
				api.addToWishlist(variant.getId(), new Callback<WishlistCompactResponse>() {
					@Override
					public void success(WishlistCompactResponse response, Response raw) {
						// The compact wishlist from the reply is cached, which is where later
						// lookups of the liked state can come from.
						AppCache.getInstance(context).saveCompactWishlist(response);
						Toast.makeText(context, StringRes.wishlistAddSuccess, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void failure(RetrofitError error) {
						// If the error text is the app's generic error message, a specific
						// add-failure string is shown; any other error shows the server's message
						// as it is.
						if (context.getString(StringRes.commonErrorMessage).equals(error.getLocalizedMessage())) {
							Toast.makeText(context, StringRes.wishlistAddFailure, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
                // The analytics event is sent right after the request starts, without waiting for
                // the server's answer.
                AnalyticsTracker.trackAddedWishlistVariant("WISHLIST", variant);
            } else {
				api.removeFromWishlist(variant.getId(), new Callback<WishlistCompactResponse>() {
					@Override
					public void success(WishlistCompactResponse response, Response raw) {
						AppCache.getInstance(context).saveCompactWishlist(response);
						Toast.makeText(context, StringRes.wishlistRemoveSuccess, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void failure(RetrofitError error) {
						// Same error-text choice as the add path, with the removal failure string.
						if (context.getString(StringRes.commonErrorMessage).equals(error.getLocalizedMessage())) {
							Toast.makeText(context, StringRes.wishlistRemoveFailure, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
				AnalyticsTracker.trackRemovedWishlistVariant("WISHLIST", variant);
			}
		}

		@Override
		public void onProductClick(String productSlug, int variantId, String sku, String productTemplate) {
			openProductDetails(productSlug, variantId, sku, productTemplate, false);
		}

		@Override
		public void onAddToCart(int variantId) {
			// Both the success and the failure paths below use this context and getActivity(),
			// depending on the step.
			final Context appContext = getActivity().getApplicationContext();
			CalviTraApi api = CalviTraApi.getInstance(appContext);
			showProgress(true);
			// Adds one unit of the variant, to the stored cart for a guest.
			String cartId = AppPreferences.getInstance(getActivity().getApplicationContext()).getCartId();
			// Requests one unit of the variant; the quantity passed to the analytics event below
			// is also 1.
			api.fetchUpdateCart(cartId, variantId, 1, new Callback<UpdateCart>() {
				@Override
				public void success(UpdateCart cart, Response response) {
				    AppPreferences prefs = AppPreferences.getInstance(appContext);
					ArrayList<ProductInfo> analyticsProducts = new ArrayList<ProductInfo>();
					// The single product list for analytics is built from the variant the server
					// returns, not from the wishlist row.
					analyticsProducts.add(new ProductInfo(cart.getVariant().getSku(), cart.getVariant().getName(), cart.getVariant().getCategory(), cart.getVariant().getSubCategory(), cart.getVariant().getModel()));
					// The prices come as strings and are parsed here; a parse failure or any other
					// exception only logs, so the success toast still shows.
					try {
						double discountPercentage = cart.getVariant().getDiscountPercentage();
						PurchaseEvent event = new PurchaseEvent(cart.getVariant().getSku(), cart.getVariant().getName(), cart.getVariant().getCategory(),
								cart.getVariant().getSubCategory(), cart.getVariant().getModel(), 1, prefs.getCartId(), "WISHLIST", analyticsProducts,
								Double.parseDouble(cart.getVariant().getPrice()),
								Double.parseDouble(cart.getVariant().getDiscountedPrice()),
								discountPercentage);
						MainApplication.getInstance().getAnalyticsHelper().notifyAddedToCart(event);
					} catch (Exception ex) {
						Logger.error("ul_analytics", "Failed to send event to analytics, Error:" + ex.getMessage());
					}

					// Analytics is sent even when the fragment is gone; only the UI updates below
					// need the activity.
					if (getActivity() == null) {
						return;
					}
					showProgress(false);
					Toast.makeText(getActivity().getApplicationContext(), StringRes.addToCartSuccess, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void failure(RetrofitError error) {
					if (getActivity() == null) {
						return;
					}
					showProgress(false);
					// Unlike the wishlist callbacks, this failure path needs the fragment
					// attached, since getString is a fragment call.
					if (getString(StringRes.commonErrorMessage).equals(error.getLocalizedMessage())) {
						Toast.makeText(getActivity().getApplicationContext(), StringRes.addToCartFailure, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity().getApplicationContext(), error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
		// called.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(MenuRes.wishlistMenu, menu);
		MenuItem shareMenuItem = menu.findItem(ResourceIdsPrimary.shareWishlist);
		// The share icon is drawn as text from a string resource, sized from a dimension.
		IconTextDrawable drawable = new IconTextDrawable(getActivity().getApplicationContext(), getString(StringRes.shareIconText));
		drawable.setTextSize(getResources().getDimensionPixelSize(DimenRes.menuIconTextSize));
		shareMenuItem.setIcon(drawable);
		// The share item is visible only after a load that returned a non-empty list; with no
		// adapter yet, or an empty list, it stays hidden.
		if (adapter == null || adapter.variants == null) {
			shareMenuItem.setVisible(false);
		} else {
			shareMenuItem.setVisible(adapter.variants.size() != 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.fragmentWishlist, container, false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Returning true marks the item as handled; unknown ids return false so other handlers can
		// take them.
		if (itemId == ResourceIdsPrimary.orderDetails) {
			openOrderDetails();
			return true;
		}
		if (itemId == ResourceIdsPrimary.shareWishlist) {
			shareWishlist();
			AnalyticsTracker.trackLabelledClick("WISHLIST", "Share Wishlist");
			return true;
		}
		return false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerView = (RecyclerView) view.findViewById(ResourceIdsPrimary.wishlistList);
		// The layout manager must be set before the adapter is attached for the list to lay out
		// its rows.
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
		recyclerView.setLayoutManager(layoutManager);
		// setHasFixedSize tells RecyclerView that changes to the list's contents do not change the
		// list's own size.
		recyclerView.setHasFixedSize(true);
		AnalyticsTracker.trackScreenView("WISHLIST");
		// The receiver is registered before the first load, so a connectivity broadcast during
		// that load can start another one.
		registerNetworkReceiver();
		loadWishlist();

        // The same title-cased screen name is passed as both of the event's first two values.
        ProfileEvent event = new ProfileEvent(AppUtils.toTitleCase(getString(StringRes.wishlistScreenName)), AppUtils.toTitleCase(getString(StringRes.wishlistScreenName)), EventKeys.WISHLIST_SCREEN);
        MainApplication.getInstance().getAnalyticsHelper().notifyScreenViewed(event);
	}

    @Override
    public void onProductAction(Product product) {
        // Opened from the context dialog with fetchSimilar true, unlike a plain row tap.
        openProductDetails(product.getProductId(), product.getId(), product.getSku(), product.getProductTemplate(), true);
        AnalyticsTracker.trackButtonClick("WISHLIST", "BUTTON CLICKS", getString(StringRes.productActionLabel));
    }

}
