/*
 * Abstract data-binding class for the bus_arrival_info_item layout. It holds four bound variables
 * (an int type icon and three strings) plus references to two arrival-time views, an icon, the
 * bus-number text and an inner LinearLayout. Getters return the stored fields, while the setters
 * are abstract so the generated subclass can set dirty bits and schedule a rebind. The static
 * inflate and bind overloads mirror each other: those without a component call
 * DataBindingUtil.getDefaultComponent and pass null. Each one casts what ViewDataBinding's
 * inflateInternal or bind returns.
 */
package app.busstop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import net.ixtetra.subway.net.bus.BusArrivalTimeView;

public abstract class BusStopItemBinding extends ViewDataBinding {

    protected int typeIcon;

    protected String busInfo;

    protected String firstArrival;

    protected String secondArrival;

    public final BusArrivalTimeView busArrivalFirst;

    public final BusArrivalTimeView busArrivalSecond;

    public final ImageView mapBusIcon;

    public final TextView mapBusNumber;

    public final LinearLayout mapBusstopItem;

    /**
     * View references arrive in this parameter order from the subclass after it maps the layout;
     * they are kept as final fields.
     */
    protected BusStopItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        BusArrivalTimeView busArrivalFirst, BusArrivalTimeView busArrivalSecond,
        ImageView mapBusIcon, TextView mapBusNumber, LinearLayout mapBusstopItem) {
        super(_bindingComponent, _root, _localFieldCount);
        this.busArrivalFirst = busArrivalFirst;
        this.busArrivalSecond = busArrivalSecond;
        this.mapBusIcon = mapBusIcon;
        this.mapBusNumber = mapBusNumber;
        this.mapBusstopItem = mapBusstopItem;
    }

    /**
     * The subclass setter stores the value and requests a rebind that writes it into mapBusNumber.
     */
    public abstract void setBusInfo(String busInfo);

    public String getBusInfo() {
        return busInfo;
    }

    /**
     * The subclass setter also drives visibility: a null value sets busArrivalFirst to GONE.
     */
    public abstract void setFirstArrival(String firstArrival);

    public String getFirstArrival() {
        return firstArrival;
    }

    /**
     * As with the first arrival, a null value here hides busArrivalSecond.
     */
    public abstract void setSecondArrival(String secondArrival);

    public String getSecondArrival() {
        return secondArrival;
    }

    public abstract void setTypeIcon(int typeIcon);

    public int getTypeIcon() {
        return typeIcon;
    }

    public static BusStopItemBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    @Deprecated
    public static BusStopItemBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        // Inflates bus_arrival_info_item; when attachToRoot is true the new view is added to root.
        return ((BusStopItemBinding)ViewDataBinding.inflateInternal(inflater, net.ixtetra.subway.R.layout.bus_arrival_info_item, root, attachToRoot, component));
    }

    public static BusStopItemBinding inflate(LayoutInflater inflater) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }

    @Deprecated
    public static BusStopItemBinding inflate(LayoutInflater inflater,
            Object component) {
        // No parent is given, so the returned binding's root is detached.
        return ((BusStopItemBinding)ViewDataBinding.inflateInternal(inflater, net.ixtetra.subway.R.layout.bus_arrival_info_item, null, false, component));
    }

    public static BusStopItemBinding bind(View view) {
        DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }

    @Deprecated
    public static BusStopItemBinding bind(View view, Object component) {
        // Binds an already inflated view of this layout.
        return (BusStopItemBinding)ViewDataBinding.bind(component, view, net.ixtetra.subway.R.layout.bus_arrival_info_item);
    }
}
