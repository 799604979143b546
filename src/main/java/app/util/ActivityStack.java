/*
 * Process-wide list of activities kept in the order they were added, with the last one treated as
 * the top. addActivity skips an activity that is already listed, compared by identity.
 * deleteActivity removes it again. allEndActivity calls finish on each entry but leaves the
 * entries in the list.
 */
package app.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;

public class ActivityStack {
    private static ActivityStack instance;
    private ArrayList activities;

    private ActivityStack() {
        this.activities = new ArrayList();
    }

    /**
     * Only the first creation takes the class lock; later calls return the existing instance
     * without locking.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!isActivity(activity)) {
            this.activities.add(activity);
        }
    }

    public void allEndActivity() {
        // finish is called on each listed activity, but entries stay in the list until
        // deleteActivity removes them.
        Iterator it = this.activities.iterator();
        while (it.hasNext()) {
            Activity activity = (Activity) it.next();
            activity.finish();
        }
    }

    public void deleteActivity(Activity activity) {
        if (isActivity(activity)) {
            this.activities.remove(activity);
        }
    }

    public Activity getTopActivity() {
        if (this.activities.size() == 0) {
            return null;
        }
        // The most recently added activity is the top; an empty list gives null.
        return (Activity) this.activities.get(this.activities.size() - 1);
    }

    public boolean isActivity(Activity activity) {
        Iterator it = this.activities.iterator();
        while (it.hasNext()) {
            if (((Activity) it.next()) == activity) {
                return true;
            }
        }
        return false;
    }
}
