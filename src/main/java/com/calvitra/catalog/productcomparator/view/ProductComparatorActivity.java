/*
 * Hosts a product comparison screen with a comparison fragment and two sliding picker panels for
 * choosing the products to compare. Fragments call back through the host methods: showPanel and
 * hidePanel switch the visible picker and record it in panelState. loadComparison creates both
 * pickers, and onFilterChanged and onProductAdded route picker events to the right panel.
 * onProductAdded uses panelState to tell the comparison fragment which side a product belongs to.
 * loadComparison must run before onFilterChanged, because the picker fragments are null until
 * then.
 */
package com.calvitra.catalog.productcomparator.view;

import app.res.AnimRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.calvitra.catalog.BaseActivity;
import com.calvitra.catalog.data.search.Product;

import app.analytics.AnalyticsTracker;
import app.comparator.ProductComparatorFragment;
import app.comparator.ProductPickerFragment;
import app.contract.ComparatorHost;

public class ProductComparatorActivity extends BaseActivity implements ComparatorHost {
    private FrameLayout firstPanel;
    private ProductPickerFragment firstFragment;
    private ProductPickerFragment secondFragment;
    private FrameLayout secondPanel;
    private ProductComparatorFragment comparisonFragment;
    private Animation firstEnterAnimation;
    private Animation secondEnterAnimation;
    // 0: comparison only, 1: first picker panel shown, 2: second picker panel shown
    private int panelState = 2;

    /**
     * Passes the variant through the "variant_id" extra, which onCreate reads with a default of 0
     * and gives to the comparison fragment.
     */
    public static void launch(Context context, int variantId) {
        Intent intent = new Intent(context, ProductComparatorActivity.class);
        intent.putExtra("variant_id", variantId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.activity_product_comparator;
    }

    @Override
    public void onFilterChanged(int panelNo, int variantId) {
        // Panel 1 goes to the first picker and panel 2 to the second; any other panel number is
        // ignored.
        if (panelNo != 1) {
            if (panelNo == 2) {
                this.secondFragment.setVariantIdToRemove(variantId);
            }
        } else {
            this.firstFragment.setVariantIdToRemove(variantId);
        }
    }

    @Override
    public void showPanel(int panel) {
        // Closing the open panel first ensures at most one picker is visible when the requested
        // one is shown.
        hidePanel();
        if (panel != 0) {
            if (panel != 1) {
                if (panel == 2) {
                    // Showing panel 2 passes 1 to the comparison fragment, and showing panel 1
                    // passes 2.
                    this.comparisonFragment.showComparison(1);
                    // The enter animation is loaded on first use and then reused for later
                    // openings.
                    if (this.secondEnterAnimation == null) {
                        this.secondEnterAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.second_panel_enter);
                    }
                    this.secondPanel.startAnimation(this.secondEnterAnimation);
                    this.secondPanel.setVisibility(View.VISIBLE);
                }
            } else {
                this.comparisonFragment.showComparison(2);
                if (this.firstEnterAnimation == null) {
                    this.firstEnterAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.first_panel_enter);
                }
                this.firstPanel.startAnimation(this.firstEnterAnimation);
                this.firstPanel.setVisibility(View.VISIBLE);
            }
        } else {
            this.comparisonFragment.showComparison(0);
        }
        // Records the requested panel even when it is outside 0 to 2, in which case nothing was
        // shown.
        this.panelState = panel;
    }

    @Override
    public void hidePanel() {
        // Only the panel that panelState says is open is set to GONE. The state is then reset to
        // 0, so a second call does nothing visible.
        int openPanel = this.panelState;
        if (openPanel != 1) {
            if (openPanel == 2) {
                this.secondPanel.setVisibility(View.GONE);
            }
        } else {
            this.firstPanel.setVisibility(View.GONE);
        }
        this.panelState = 0;
    }

    @Override
    public void loadComparison(String taxonId, int variantIdToRemove) {
        // The second picker is told which variant to exclude, while the first gets -1 so it
        // excludes none.
        this.secondFragment = ProductPickerFragment.newInstance(taxonId, variantIdToRemove);
        this.firstFragment = ProductPickerFragment.newInstance(taxonId, -1);
        // commitAllowingStateLoss lets the replace go ahead even after the activity state has been
        // saved, where commit would throw.
        getSupportFragmentManager().beginTransaction().replace(ResourceIdsPrimary.second_panel_container, this.secondFragment, ProductPickerFragment.TAG).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().replace(ResourceIdsPrimary.first_panel_container, this.firstFragment, ProductPickerFragment.TAG).commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(getString(StringRes.product_comparator_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.firstPanel = (FrameLayout) findViewById(ResourceIdsPrimary.first_panel_container);
        this.secondPanel = (FrameLayout) findViewById(ResourceIdsPrimary.second_panel_container);
        this.comparisonFragment = ProductComparatorFragment.newInstance(getIntent().getIntExtra("variant_id", 0));
        // The comparison fragment goes in at creation, but the pickers are only added later,
        // through loadComparison.
        getSupportFragmentManager().beginTransaction().replace(ResourceIdsPrimary.comparator_container, this.comparisonFragment, ProductComparatorFragment.TAG).commitAllowingStateLoss();
        AnalyticsTracker.trackScreenView("PRODUCT COMPARATOR");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow is treated as a back press; other items go to the default
        // handling.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onProductAdded(Product product) {
        // Maps the open panel to the comparison side: panel 1 gives 1, panel 2 gives 2, and no
        // panel open gives 0.
        int openPanel = this.panelState;
        int toWhichPanel = 1;
        if (openPanel != 1) {
            toWhichPanel = 2;
            if (openPanel != 2) {
                toWhichPanel = 0;
            }
        }
        this.comparisonFragment.requestCompare(toWhichPanel, product.getId());
    }
}
