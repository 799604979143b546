/*
 * Pairs a value with a time and a non-null unit, with equality based on all three fields.
 */
package scheduling;

import helpers.ObjectHelper;

import java.util.concurrent.TimeUnit;

public final class Timed {

    final Object value;
    final long time;
    final TimeUnit unit;

    public Timed(Object value, long time, TimeUnit unit){
        this.value = value;
        this.time = time;
        this.unit = ObjectHelper.requireNonNull(unit, "unit is null");
    }

    public boolean equals(Object o){
        boolean result;
        if(o instanceof Timed){
            Timed timed = (Timed) o;
            result = ObjectHelper.equals(value, timed.value) && time == timed.time && ObjectHelper.equals(unit, timed.unit);
        } else{
            result = false;
        }
        return result;
    }

    public int hashCode(){
        int i;
        Object o = value;
        if(o != null){
            i = o.hashCode();
        } else{
            i = 0;
        }
        int result = this.unit.hashCode();
        long l = this.time;

        // A null value contributes 0. The time is folded to an int by XOR with its shifted self,
        // then mixed with the unit's hash.
        return ((i * 31 + (int) (l ^ l >>> 31)) * 31 + result);
    }

    public long time(){
        return time;
    }

    public String toString(){

        return "Timed[time=" + time + ", unit=" + unit + ", value=" + value + "]";
    }

    public TimeUnit unit(){
        return unit;
    }

    public Object value(){
        return value;
    }

    /**
     * Converts through TimeUnit.convert, which truncates: a time of 1500 in MILLISECONDS gives 1
     * in SECONDS.
     */
    public long time(TimeUnit unit) {
        return unit.convert(time, this.unit);
    }
}
