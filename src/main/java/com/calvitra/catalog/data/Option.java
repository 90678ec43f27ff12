/*
 * A node in a tree of product options. Each node holds one option value, a variant index and the
 * child nodes added through addChild. Each tree level matches a position in an ordered list of
 * option type names. The lookup helpers match nodes or values either by that name or by the option
 * value's name. findSelectedOptionAtLevel picks the node for a level from the selected values, and
 * it falls back to the first candidate rather than failing unless a list is empty.
 */
package com.calvitra.catalog.data;

import com.calvitra.catalog.data.search.OptionValue;
import com.calvitra.catalog.data.taxon.Variant;
import com.calvitra.catalog.exceptions.OptionException;

import java.util.ArrayList;
import java.util.List;

public class Option {
    private OptionValue optionValue;
    /**
     * Stays -1 until setVariantIndex is called.
     */
    private int variantIndex = -1;
    private List<Option> children = new ArrayList<Option>();

    public Option addChild(OptionValue optionValue) {
        Option o = new Option();
        o.setOptionValue(optionValue);
        children.add(o);
        return o;
    }

    public OptionValue getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(OptionValue optionValue) {
        this.optionValue = optionValue;
    }

    public int getVariantIndex() {
        return variantIndex;
    }

    public void setVariantIndex(int variantIndex) {
        this.variantIndex = variantIndex;
    }

    public List<Option> getChildren() {
        return children;
    }

    /**
     * This overloads Object.equals rather than overriding it, so collections that use
     * equals(Object) never call it. It throws NullPointerException when this node has no option
     * value.
     */
    public boolean equals(Option option){

        if(optionValue.equals(option.getOptionValue())){
            return true;
        }
        return false;
    }

    /**
     * Uses none of this node's state. It takes the variant at variantIndex and returns the option
     * value whose type presentation equals the name at reqLevel, or null if there is none. An
     * index out of range throws.
     */
    public OptionValue findOptionValueByPresentation(int reqLevel, int variantIndex,ArrayList<String> optionNamesInOrder, ArrayList<Variant> variants){
        String reqPresentation = optionNamesInOrder.get(reqLevel);
        List<OptionValue> tempOptionValues = variants.get(variantIndex).getOptionValues();

        for (OptionValue optionValue : tempOptionValues) {
            if (reqPresentation.equals(optionValue.getOptionTypePresentation())) {
                return optionValue;
            }
        }
        return null;
    }

    /**
     * Returns -1 when this node's type presentation is not in the list.
     */
    public int findLevelByOption(ArrayList<String> optionNamesInOrder){
        String reqName = getOptionValue().getOptionTypePresentation();
        return optionNamesInOrder.indexOf(reqName);
    }

    /**
     * For example, with names [Color, Size], desLevel 1 and selected values [Red, M], the M value
     * is chosen, and then the node in currentOptions whose value equals M is returned.
     */
    public Option findSelectedOptionAtLevel(int desLevel, List<Option> currentOptions, ArrayList<String> optionNamesInOrder, List<OptionValue> selectedOptionValues) throws OptionException{
        OptionValue selectedOptionAtDesLevel = null;
        Option desOption = null;
        String reqPresentation = optionNamesInOrder.get(desLevel);

        for(OptionValue selectedOption : selectedOptionValues){
            //To find the OptionValue at the req position level
            if(reqPresentation.equals(selectedOption.getOptionTypePresentation())){
                selectedOptionAtDesLevel = selectedOption;
                break;
            }
        }
        //if none matched, fall back to the first selected Option Value
        if(selectedOptionAtDesLevel == null){
            if(selectedOptionValues.isEmpty()){
                throw new OptionException("Array of Selected Option Values empty for SKU = ");
            } else {
                selectedOptionAtDesLevel = selectedOptionValues.get(0);
            }
        }

        for(Option o : currentOptions){
            if(selectedOptionAtDesLevel.equals(o.getOptionValue())){
                desOption = o;
                break;
            }
        }
        // When no node matches, the first option at this level is used, so a node is returned
        // unless the list is empty.
        if(desOption == null){
            if(currentOptions.isEmpty()){
                throw new OptionException("Array of Options At Level "+desLevel+" is empty for SKU = ");
            }else {
                desOption = currentOptions.get(0);
            }
        }
        return desOption;
    }

    public boolean optionExists(OptionValue optionToBeCompared){
        if(optionToBeCompared == null || optionToBeCompared.getName()==null) return false;
        //If iterating over the children of parent Option
        for(Option child : getChildren()){
            // A null child, or a child with no value or name, ends the search with false even if a
            // later child would match.
            if(child == null || child.getOptionValue()==null || child.getOptionValue().getName()==null) return false;

            else if(child.getOptionValue().getName().equals(optionToBeCompared.getName())){
                return true;
            }
        }
        return false;
    }

    public Option findOptionByOptionValue(OptionValue optionValue){
        if(optionValue == null || optionValue.getName()==null) return null;
        for(Option child : getChildren()){
            // The same null rule applies here: a null child, value or name ends the search with
            // null.
            if(child == null || child.getOptionValue()==null || child.getOptionValue().getName()==null) return null;
            else if(optionValue.getName().equals(child.getOptionValue().getName())){
                return child;
            }
        }
        return null;
    }

}
