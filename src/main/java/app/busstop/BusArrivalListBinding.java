/*
 * Abstract data-binding class for the bus_arrival_item layout, exposing that layout's LinearLayout
 * as busArrivalList. Every inflate and bind factory ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with the same layout resource. The overloads without a component call
 * DataBindingUtil.getDefaultComponent and then pass null as the component.
 */
package app.busstop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class BusArrivalListBinding extends ViewDataBinding {

    public final LinearLayout busArrivalList;

    /**
     * _localFieldCount goes straight to ViewDataBinding, and the view reference is supplied by the
     * generated subclass after it maps the layout.
     */
    protected BusArrivalListBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout busArrivalList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.busArrivalList = busArrivalList;
    }

    public static BusArrivalListBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        // The default component returned here is not used; the delegate receives null instead.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    @Deprecated
    public static BusArrivalListBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        // inflateInternal inflates the layout and returns the binding created for it, cast here to
        // this type.
        return ((BusArrivalListBinding)ViewDataBinding.inflateInternal(inflater, net.ixtetra.subway.R.layout.bus_arrival_item, root, attachToRoot, component));
    }

    public static BusArrivalListBinding inflate(LayoutInflater inflater) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }

    @Deprecated
    public static BusArrivalListBinding inflate(LayoutInflater inflater,
            Object component) {
        // With no parent and attachToRoot false, the returned binding's root is detached.
        return ((BusArrivalListBinding)ViewDataBinding.inflateInternal(inflater, net.ixtetra.subway.R.layout.bus_arrival_item, null, false, component));
    }

    public static BusArrivalListBinding bind(View view) {
        DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }

    @Deprecated
    public static BusArrivalListBinding bind(View view, Object component) {
        // Binds a view that is already inflated from this layout instead of inflating a new one.
        return (BusArrivalListBinding)ViewDataBinding.bind(component, view, net.ixtetra.subway.R.layout.bus_arrival_item);
    }
}
