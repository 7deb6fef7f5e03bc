/*
 * Keeps a process-wide static registry of open WindowActivity instances: a Vector in the order
 * they were added, plus a current activity that is set separately. Activities join with
 * addActivity and leave with removeActivity. The finish methods walk the Vector and call finish()
 * on its entries. finishAll and finishAllActivities then empty the Vector, while
 * finishExemptActivities and finishOthers leave it as it is, so finished entries stay until
 * removeActivity is called for them.
 */
package com.melnero.gpad;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import com.melnero.gpad.util.Logger;

public final class ActivityStack {
    /**
     * Changed only through setCurrent; nothing here derives it from the stack, so it can refer to
     * an activity that is no longer in activityStack.
     */
    private static WindowActivity currentActivity = null;
    /**
     * Raw Vector of WindowActivity in addActivity order, so index 0 is the oldest entry.
     */
    private static Vector activityStack = new Vector();

    public static WindowActivity getCurrent() {
        return currentActivity;
    }

    private static WindowActivity getActivity(int i) {
        return (WindowActivity)activityStack.elementAt(i);
    }

    public static void setCurrent(WindowActivity activity) {
        ActivityStack.currentActivity = activity;
    }

    /**
     * Finishes every entry, including those already finishing, and then removes all of them.
     */
    public static void finishAll() {
        Iterator it = activityStack.iterator();
        while (it.hasNext()) {
            WindowActivity windowActivity = (WindowActivity)it.next();
            windowActivity.finish();
        }
        activityStack.removeAllElements();// 清空栈
    }

    public static void removeActivity(WindowActivity child) {
        activityStack.removeElement(child);
    }

    /**
     * Unlike finishAll, this skips entries already finishing and releases Logger resources before
     * each finish. The size is read once before the loop, so entries added during the loop are not
     * visited.
     */
    public static void finishAllActivities() {
        int len = activityStack.size();
        for (int i = 0; i < len; i++) {
            WindowActivity baseActivity = getActivity(i);
            if (!baseActivity.isFinishing()) {
                baseActivity.toString();
                Logger.releaseResources();
                baseActivity.finish();
            }
        }
        activityStack.removeAllElements();// 清空栈
    }

    public static void addActivity(WindowActivity baseActivity) {
        activityStack.add(baseActivity);
    }

    // 这些界面不会被finishExemptActivities关闭
    private static final ArrayList exemptActivityIds = new ArrayList();

    static {
        // Screen ids that finishExemptActivities leaves open. They are stored as boxed Integer
        // values, and its contains check compares against them with equals.
        int[] exemptIds = { 1000,
                1100,
                1110,
                4001,
                6001,
                6002,
                4500,
                4601,
                4602,
                4603,
                4604,
                4605,
                4606,
                4607,
                4608,
                4609,
                4701,
                4702,
                4703,
                4704,
                4705,
                4706,
                4707,
                4708,
                4709,
                4710,
                4002,
        };
        for (int id : exemptIds) {
            exemptActivityIds.add(id);
        }
    }

    /**
     * Finishes each entry that is not already finishing and whose screenId is not in
     * exemptActivityIds. Nothing happens when the stack holds exactly one activity, so the only
     * screen stays open.
     */
    public static void finishExemptActivities() {
        ArrayList exemptIds = ActivityStack.exemptActivityIds;
        int len = activityStack.size();

        if (len != 1) {
            for (int i = 0; i < len; i++) {
                WindowActivity activity = getActivity(i);
                if (!activity.isFinishing() && !exemptIds.contains(activity.screenId)) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Finishes every other entry, compared by reference and skipping those already finishing.
     * Example: with stack [A, B, C], finishOthers(B) finishes A and C. It does nothing when the
     * stack has a single entry.
     */
    public static void finishOthers(WindowActivity activity) {
        int len = activityStack.size();

        if (len != 1) {
            for (int i = 0; i < len; i++) {
                WindowActivity act = getActivity(i);
                if (!act.isFinishing() && act != activity) {
                    act.finish();
                }
            }
        }
    }

}
