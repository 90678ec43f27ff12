/*
 * Compound Android view that inflates a layout holding a swatch strip and two spinners, then wires
 * each to an adapter built from a SetConfiguration. Each setPrimary method builds its adapter,
 * installs it, applies the configuration's default position, and only afterwards registers this
 * view as listener, so the default selection is applied before the listener is attached. This view
 * is the single listener for the swatch view and both spinners.
 */
package com.calvitra.catalog.configurator.view;

import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import adapters.PrimaryOptionAdapter;
import adapters.ShowcaseBaseAdapter;

import listeners.OnConfigurationChangeListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.calvitra.catalog.configurator.model.SetConfiguration;
import com.calvitra.catalog.views.SwatchView;

public class SetConfiguratorView extends LinearLayout implements AdapterView.OnItemSelectedListener, SwatchView.OnSwatchItemClickListener
{

    private SwatchView.SwatchAdapter swatchAdapter;
    private ShowcaseBaseAdapter propertyAdapter;
    private ShowcaseBaseAdapter variantAdapter;
    private Spinner propertySpinner;
    private Spinner variantSpinner;
    private SwatchView swatchView;

    private ViewGroup propertyContainer;
    private ViewGroup variantContainer;

    boolean suppressPropertyEvents = false;
    boolean suppressVariantEvents = false;

    /**
     * Constructor used for XML inflation; the child layout is built at once, so the view fields
     * are set before any setter runs.
     */
    public SetConfiguratorView(Context context , AttributeSet attrs)
    {
        super(context, attrs);

        initView();
    }

    private void initView()
    {
        // Passing false returns the inflated root instead of this view, so its children can be
        // found on it and it is added exactly once by addView below.
        View v = LayoutInflater.from(getContext()).inflate(LayoutRes.view_set_configurator, this, false /* attach */);

        propertySpinner = (Spinner) v.findViewById(ResourceIdsPrimary.property_spinner);
        variantSpinner = (Spinner) v.findViewById(ResourceIdsPrimary.variant_spinner);
        swatchView = (SwatchView) v.findViewById(ResourceIdsPrimary.swatch_view);

        propertyContainer = (ViewGroup) v.findViewById(ResourceIdsPrimary.property_container);
        variantContainer = (ViewGroup) v.findViewById(ResourceIdsPrimary.variant_container);

        addView(v);
    }

    public void setOnChangeListener(OnConfigurationChangeListener listener)
    {

    }

    @Override
    public void onItemClick(int position)
    {

    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id)
    {

    }

    @Override
    public void onNothingSelected(AdapterView parent)
    {

    }

    public void setPrimaryOptionTypeConfiguration (SetConfiguration configuration)
    {
        // PrimaryOptionAdapter is held in a SwatchView.SwatchAdapter field, so it must be that
        // type.
        swatchAdapter = new PrimaryOptionAdapter(getContext(), configuration);
        swatchView.setAdapter(swatchAdapter);
                
        // A negative default position skips preselecting a swatch.
        if (configuration.getDefaultSelectedItemPosition() >= 0)
        {
            swatchView.setSelectedItem(configuration.getDefaultSelectedItemPosition());
        }

        swatchView.setOnSwatchItemClickListener(this);
    }

    public void setPrimaryPropertyConfiguration(SetConfiguration configuration)
    {
        propertyAdapter = new ShowcaseBaseAdapter(configuration);
        propertySpinner.setAdapter(propertyAdapter);
        propertySpinner.setSelection(configuration.getDefaultSelectedItemPosition());
        // Both spinners share this view as listener, so onItemSelected must tell them apart by its
        // parent argument.
        propertySpinner.setOnItemSelectedListener(this);
    }

    public void setPrimaryVariantConfiguration(SetConfiguration configuration)
    {
        variantAdapter = new ShowcaseBaseAdapter(configuration);
        variantSpinner.setAdapter(variantAdapter);
        variantSpinner.setSelection(configuration.getDefaultSelectedItemPosition());
        variantSpinner.setOnItemSelectedListener(this);
    }
}
