/*
 * Exposes the toolbar, the page container and the bottom navigation of activity_main as final
 * fields. A subclass constructor sets them once, and MainActivity then reads them without further
 * lookups.
 */
package com.fenvitix.lidoexpress.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The binding of activity_main: its toolbar, the container of the pages and the bottom
 * navigation.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {

    public final Toolbar toolbar;
    public final FrameLayout homeContainer;
    public final BottomNavigationView navigation;

    /**
     * The views arrive already found, and localFieldCount is passed on unchanged to
     * ViewDataBinding.
     */
    protected ActivityMainBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                  Toolbar toolbar, FrameLayout homeContainer, BottomNavigationView navigation) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
        this.homeContainer = homeContainer;
        this.navigation = navigation;
    }
}
