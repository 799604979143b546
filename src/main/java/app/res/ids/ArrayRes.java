package app.res.ids;

import net.ixtetra.subway.R;

/**
 * Array resource numbers, one per name the code uses. Each field equals the R field of the same name, so
 * it is a compile-time constant like the fields of ResourceIds.
 */
public abstract class ArrayRes {
    public static final int region_array = R.array.region_array;
}
