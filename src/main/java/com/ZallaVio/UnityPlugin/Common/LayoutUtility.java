package com.ZallaVio.UnityPlugin.Common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Finds a layout, its views and animations by name, through getResources().getIdentifier, as a
 * plug-in that Unity loads has no R of its own at hand.
 */
public class LayoutUtility<T extends View> {

    private Context context = null;
    private String layoutName = null;
    private Class<T> layoutClass = null;
    private T root = null;

    public LayoutUtility(Context context, String layoutName, Class<T> layoutClass) {
        this.context = context;
        this.layoutName = layoutName;
        this.layoutClass = layoutClass;
    }

    /**
     * Looks the name up in this app's package. It returns 0 when there is no such resource, and
     * callers pass that 0 on unchecked.
     */
    private int identifier(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Inflates the layout; getView looks in what it gave.
     */
    public T layout() {
        // Inflated with no parent, so the root's own layout params from the XML are not applied.
        // The cast throws ClassCastException when the layout's root is not a T.
        root = layoutClass.cast(LayoutInflater.from(context).inflate(identifier(layoutName, "layout"), null));
        return root;
    }

    /**
     * The first view of the layout that is of the given class.
     */
    public <V extends View> V getView(Class<V> viewClass) {
        // Call layout() first: before it, root is null and this returns null.
        return find(root, viewClass);
    }

    public <V extends View> V getView(String name, Class<V> viewClass) {
        // Before layout() this throws NullPointerException. An id with no such view gives null.
        return viewClass.cast(root.findViewById(identifier(name, "id")));
    }

    public Animation getAnimation(String name) {
        return AnimationUtils.loadAnimation(context, identifier(name, "anim"));
    }

    /**
     * Depth-first in child order, a view before its children, so the first match in layout order
     * wins. Returns null when none matches.
     */
    private <V extends View> V find(View view, Class<V> viewClass) {
        if (viewClass.isInstance(view))
            return viewClass.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), viewClass);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
