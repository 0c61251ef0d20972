/*
 * Holds a list of items plus three logs of the items added, removed and replaced since each log
 * was last cleared. add, remove and update test membership with contains, so equals decides, and
 * change the data list and the matching log together; updateData swaps in a list without logging
 * anything.
 */
package com.valdetra.theme;

import java.util.ArrayList;
import java.util.List;

public class AppList<T> {
    List<T> data = new ArrayList<T>();
    List<T> add = new ArrayList<T>();
    List<T> remove = new ArrayList<T>();
    List<T> modified = new ArrayList<T>();

    public void clear() {
        data.clear();
        remove.clear();
        add.clear();
        modified.clear();
    }

    public void updateData(List<T> data) {
        this.data = data;
    }

    public int size() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void add(T userinfo) {
        if (!data.contains(userinfo)) {
            add.add(userinfo);
            data.add(userinfo);
        }
    }

    public void remove(T userinfo) {

        if (data.contains(userinfo)) {
            remove.add(userinfo);
            data.remove(userinfo);
        }
    }

    public void update(T userinfo) {
        if (data.contains(userinfo)) {
            modified.add(userinfo);
            // Puts the passed element in place of the equal one at the same position: with [A, B,
            // C] and B2 equal to B, index is 1, B is removed and B2 goes back in at 1, giving [A,
            // B2, C].
            int index = data.indexOf(userinfo);
            data.remove(userinfo);
            data.add(index, userinfo);
        }
    }

    public List<T> getData() {
        return data;
    }

    public List<T> getAdded() {
        return add;
    }

    public void clearAdded() {
        add.clear();
    }

    public List<T> getRemoved() {
        return remove;
    }

    public void clearRemove() {
        remove.clear();
    }

    public List<T> getModified() {
        return modified;
    }

    public void clearModify() {
        modified.clear();
    }

}
