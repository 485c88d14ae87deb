/*
 * A serializable category node that may hold child categories, icon data and an Option.Extend,
 * with a clone that copies its main fields.
 */
package com.taobao.jusdk.model;

import api.mtop.ju.model.option.get.Option;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryMO implements Serializable {
    private static final long serialVersionUID = 4096395759619639980L;
    public String name;
    public String cid;
    public String icon;
    public String iconHl; // hl means highlight
    public String type;
    public String parentCid;
    public String optStr;
    public int itemCount;
    public boolean isAll = false;
    public ArrayList<CategoryMO> children;
    public Option.Extend extend;

    public CategoryImgMO.CategoryImg iconMO;

    /**
     * Being transient, the sort score is left out of serialization and reads back as 0.
     */
    public transient double _sortScore = 0;

    @Override
    public CategoryMO clone() {
        // The new children list holds the same child objects, not copies, and stays null when the
        // source list is empty; optStr, itemCount, isAll, iconMO and _sortScore are not copied and
        // keep their defaults.
        CategoryMO cm = new CategoryMO();
        if (children != null && children.size() > 0) {
            cm.children = new ArrayList<CategoryMO>();
            cm.children.addAll(children);
        }
        cm.cid = cid;
        cm.icon = icon;
        cm.iconHl = iconHl;
        cm.name = name;
        cm.parentCid = parentCid;
        cm.type = type;
        cm.extend = extend;

        return cm;

    }

    public void setCategoryIcon(CategoryImgMO.CategoryImg icon) {
        this.iconMO = icon;
    }
}
