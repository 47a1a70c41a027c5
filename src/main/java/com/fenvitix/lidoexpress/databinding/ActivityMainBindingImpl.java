/*
 * Finds each view by id in the inflated root and hands it to the parent constructor. It then tags
 * the root with this binding and requests a single rebind, which does nothing because
 * executeBindings is empty.
 */
package com.fenvitix.lidoexpress.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.fenvitix.lidoexpress.R;

/**
 * activity_main binds no variables, so there is nothing to execute; the views are looked up once.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding {

    public ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root) {
        // A local field count of 0 means no observable fields are tracked, so onFieldChange never
        // has anything to report.
        super(bindingComponent, root, 0,
                root.findViewById(R.id.toolbar),
                root.findViewById(R.id.home_container),
                root.findViewById(R.id.navigation));
        // Any tag left on the root is cleared before setRootTag links the root view to this
        // binding.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
